package cip.vvm.applayer;

import cip.vvm.appproperties.VMServerParams;

/**
 * Makes the voicemail server of the client and keeps the one made last.
 */
public final class VMAppFactory {

    private static VMServer server;

    private VMAppFactory() {
    }

    /**
     * Makes the server for the parameters; it becomes the server of the client.
     */
    public static synchronized VMServer createVMServer(VMServerParams serverParams) {
        server = new VMServer(serverParams);
        return server;
    }

    /**
     * @return the server made last, or null.
     */
    public static synchronized VMServer getServer() {
        return server;
    }
}
