package cip.callagent;

/**
 * Carries user data from the phone to the call server.
 */
public interface Device2ServerTransportIF {

    /**
     * @param handle the line and call the data belongs to.
     * @param chpn the application's channel on the server.
     * @param connectionId the connection on the server.
     * @param data the user data.
     */
    public void deviceToUserData(CallHandle handle, int chpn, int connectionId, String data);
}
