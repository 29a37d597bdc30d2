package cip.callagent;

/**
 * Read access to one call: its handle, state and feature, and the proxy that takes its commands.
 */
public interface CallInfoIF {

    public CallHandle getCallHandle();

    public CallControlState getCallState();

    public CallFeature getCallFeature();

    public ICall getCallCmdSink();
}
