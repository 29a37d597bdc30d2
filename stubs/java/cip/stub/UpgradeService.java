/*
 * Stand-in for the device's firmware upgrade service (IUpgradeService), the platform service that
 * downloads and installs new loads. It keeps the status it is told: a request for a load other
 * than the running one (device.settings.loadid) starts a download (status 0); the console word
 * "upgrade" ends it, as the download would on the device:
 *   upgrade success         the download succeeded (status 1)
 *   upgrade fail <error>    the download failed with the error code (status 2)
 *   upgrade installed       the new image is installed (status 3)
 *   upgrade                 shows the status
 */
package cip.stub;

import cip.props.StringProperty;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.Interface;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps one immutable Status (status 4 at first), which is replaced under the instance lock.
 * request drops a trailing ".loads" from the IPv4 load name (else the IPv6 one) and ignores
 * peerFirmwareSharing and the log server. It returns at once for an empty name, for the load in
 * device.settings.loadid, or while status is 0; otherwise it sets status 0. The "upgrade" console
 * word moves the status to 1, 2 or 3. report then passes the new status to each subscribed
 * listener, working from a copy of the listener list.
 */
public class UpgradeService implements Service, IUpgradeService {

    private final Vector listeners = new Vector();
    private Status status = new Status(4, "", "", 0);

    public UpgradeService() {
        DeviceConsole.register("upgrade", new DeviceConsole.Device() {
            public String command(String line) {
                return console(line);
            }
        });
    }

    public Interface getInterface(Class iface) {
        return iface == IUpgradeService.class ? this : null;
    }

    public void subscribe(IUpgradeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void unsubscribe(IUpgradeListener listener) {
        listeners.removeElement(listener);
    }

    public synchronized UpgradeStatusIF getUpgradeStatus() {
        return status;
    }

    public synchronized Boolean downloadInProgress() {
        return status.status == 0 ? Boolean.TRUE : Boolean.FALSE;
    }

    /** No image files of a seamless upgrade are known here. */
    public List getStatus() {
        return new Vector();
    }

    public void request(String ipv4LoadServer, String ipv6LoadServer, String ipv4LoadName, String ipv6LoadName,
            boolean peerFirmwareSharing, String ipv4LogServer) {
        String name = ipv4LoadName.length() > 0 ? ipv4LoadName : ipv6LoadName;
        if (name.endsWith(".loads")) {
            name = name.substring(0, name.length() - ".loads".length());
        }
        if (name.length() == 0 || name.equals(loadIdProperty("device.settings.loadid"))) {
            return;
        }
        synchronized (this) {
            if (status.status == 0) {
                return;
            }
            status = new Status(0, name, ipv4LoadServer.length() > 0 ? ipv4LoadServer : ipv6LoadServer, 0);
        }
        report();
    }

    private String console(String line) {
        StringTokenizer words = new StringTokenizer(line);
        words.nextToken();
        String word = words.hasMoreTokens() ? words.nextToken() : "";
        String code = words.hasMoreTokens() ? words.nextToken() : "0";
        if (word.equals("fail") && !code.matches("-?[0-9]+")) {
            word = "?";
        }
        synchronized (this) {
            if (word.equals("success")) {
                status = new Status(1, status.loadId, status.server, 0);
            } else if (word.equals("fail")) {
                status = new Status(2, status.loadId, status.server, Integer.parseInt(code));
            } else if (word.equals("installed")) {
                status = new Status(3, status.loadId, status.server, 0);
            } else if (word.length() > 0) {
                return "upgrade success | fail <error> | installed";
            }
        }
        if (word.length() > 0) {
            report();
        }
        return getUpgradeStatus().toString();
    }

    private void report() {
        UpgradeStatusIF current = getUpgradeStatus();
        IUpgradeListener[] all = new IUpgradeListener[listeners.size()];
        listeners.copyInto(all);
        for (int i = 0; i < all.length; i++) {
            all[i].statusChanged(current);
        }
    }

    private static String loadIdProperty(String name) {
        if (SystemManager.getPropertyManager() != null && SystemManager.getPropertyManager().propertyExists(name)) {
            return ((StringProperty) SystemManager.getPropertyManager().getProperty(name)).getValue();
        }
        return "";
    }

    /** One upgrade status, as reported. */
    private static final class Status implements UpgradeStatusIF {

        final int status;
        final String loadId;
        final String server;
        final int error;

        Status(int status, String loadId, String server, int error) {
            this.status = status;
            this.loadId = loadId;
            this.server = server;
            this.error = error;
        }

        public int getStatus() {
            return status;
        }

        public String getLoadId() {
            return loadId;
        }

        /** The load comes from the load server. */
        public int getMethod() {
            return 0;
        }

        public String getActiveLoadId() {
            return loadIdProperty("device.settings.loadid");
        }

        public String getInactiveLoadId() {
            return loadIdProperty("device.settings.inactiveloadid");
        }

        public String getServer() {
            return server;
        }

        public int getError() {
            return error;
        }

        public String toString() {
            return "upgrade " + UPGRADE_STATUS_STRING[status] + " load " + loadId + " server " + server
                    + (status == 2 ? " error " + error : "");
        }
    }
}
