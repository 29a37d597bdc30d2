package cip.midp.io.j2me;

import cip.midp.midlet.MIDletInfo;
import cip.stub.ConnectionBase;
import cip.sys.SystemThreadGroup;

/**
 * The abstract super class of MIDP connections.
 * <p/>
 */
public abstract class MidpConnectionBase extends ConnectionBase {

    /**
     * Returns permission name of the particular connection type.
     *
     * @return permission identifier string
     * @see javax.microedition.io.Connector
     */
    protected abstract String getPermissionName();

    /**
     * Checks the permission of a particular connection type
     *
     * @throws SecurityException when there's no permissions granted for access to the connection, specified in URL
     * @see MIDletInfo#isPermissionAllowed
     */
    protected void checkPermission() {
        Thread thread = Thread.currentThread();
        ThreadGroup threadGroup = thread.getThreadGroup();

        if (threadGroup instanceof SystemThreadGroup) {
            MIDletInfo midletInfo = (MIDletInfo) ((SystemThreadGroup) threadGroup).getData();
            if (midletInfo != null) {
                if (!midletInfo.isPermissionAllowed(getPermissionName()))
                    throw new SecurityException("Permission " + getPermissionName() + " not" +
                            " granted by security domain");

            }
        }
    }

    protected boolean queueConnection(Object connectionBase) {
        throw new UnsupportedOperationException("Connection does not support PushRegistry:" + this);
    }

    protected Object removeQueuedConnection() {
        throw new UnsupportedOperationException("Connection does not support PushRegistry:" + this);
    }

    public abstract boolean isSupportedPushConnection(String midlet);

}
