package cip.callagent;

import cip.sys.Interface;

/**
 * The service by which the call controls reach the call agent: the phone's own (SIP) call
 * control and a second one (the mobile phone's, "Embrace") send the same call and management
 * messages, and each hears the requests for its own lines.
 */
public interface CallControlServiceIF extends Interface {

    /** The call messages of the phone's own call control. */
    public ICallControl getCallControlApi();

    /** The management messages of the phone's own call control. */
    public IManagement getMgmtApi();

    public ICallControl getEmbraceCCApi();

    public IManagement getEmbraceMgmtApi();
}
