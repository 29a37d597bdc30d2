package cip.callagent;

import cip.sys.Interface;

/**
 * The service by which a second call control (the mobile phone's) reaches the call agent with
 * the same call and management messages as the phone's own.
 */
public interface CallControlServiceIF extends Interface {

    public ICallControl getEmbraceCCApi();

    public IManagement getEmbraceMgmtApi();
}
