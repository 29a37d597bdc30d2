package cip.callagent;

/**
 * What the call agent offers the call control adapter: its service proxy, its ringer control,
 * and the place to register the transport of user data to the server.
 */
public interface CallAgentServiceIF {

    public ICallAgent getCallAgentServiceApi();

    public RingControlIF getRingControlApi();

    public void registerDevice2ServerTransport(Device2ServerTransportIF d2sTrans);
}
