/*
 * Stand-in for the native VPN client of the phone (the JNI class cip.vpn.VpnJni). It keeps the
 * configuration it is given and the state of its tunnel; like the native client it reads the
 * credentials the login screen leaves in the property tree (device.vpn.username, device.passwd),
 * or its cached password when none was entered.
 * The console word "vpnclient" plays the concentrator:
 *   vpnclient                      shows the configuration and the state
 *   vpnclient state <0-5>          sets the client state (5 connected, 4 connecting)
 *   vpnclient password <text>      sets the cached password ("-" clears it)
 *   vpnclient account <user> <password>   the concentrator's account ("-" for no user name): from
 *                                  then on a started tunnel connects when the credentials match
 *                                  it and is refused (back to idle) when not; without an account
 *                                  a started tunnel stays connecting until "vpnclient state"
 */
package cip.vpn;

import cip.props.Property;
import cip.props.StringProperty;
import cip.stub.DeviceConsole;

import java.util.StringTokenizer;

public class VpnJni {

    private static final int STATE_IDLE = 0;
    private static final int STATE_CONNECTING = 4;
    private static final int STATE_CONNECTED = 5;

    private int state = STATE_IDLE;
    private String url = "";
    private String savedUrl = "";
    private String certFile = "";
    private String keyFile = "";
    private String password = "";
    private String accountUser = null;
    private String accountPassword = null;
    private String lastLogin = "";

    public VpnJni() {
        DeviceConsole.register("vpnclient", new DeviceConsole.Device() {
            public String command(String line) {
                return console(line);
            }
        });
    }

    public synchronized int getVpnClientState() {
        return state;
    }

    public synchronized void setVpnClientUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public synchronized void setVpnClientPhoneCertFilePath(String path) {
        certFile = path == null ? "" : path;
    }

    public synchronized void setVpnClientPhoneKeyFilePath(String path) {
        keyFile = path == null ? "" : path;
    }

    /** Makes the configuration given so far the one the tunnel uses. */
    public synchronized void saveVpnClientConfiguration() {
        savedUrl = url;
    }

    public synchronized String getVpnClientPassword() {
        return password;
    }

    /**
     * Starts (1) or stops (0) the tunnel; a started tunnel is connecting until the console says
     * otherwise.
     */
    public synchronized void controlVpnClientTunnel(int control) {
        state = control == 1 ? STATE_CONNECTING : STATE_IDLE;
        if (control == 1 && accountPassword != null) {
            String user = credential("device.vpn.username");
            String entered = credential("device.passwd");
            boolean accepted = (accountUser.length() == 0 || accountUser.equals(user))
                    && accountPassword.equals(entered.length() > 0 ? entered : password);
            state = accepted ? STATE_CONNECTED : STATE_IDLE;
            lastLogin = (accepted ? "accepted " : "refused ") + user;
        }
    }

    private static String credential(String name) {
        return Property.propertyExists(name) ? ((StringProperty) Property.getProperty(name)).getValue() : "";
    }

    synchronized String console(String line) {
        StringTokenizer words = new StringTokenizer(line);
        words.nextToken();
        if (words.hasMoreTokens()) {
            String what = words.nextToken();
            String value = words.hasMoreTokens() ? words.nextToken() : "";
            try {
                if (what.equals("state")) {
                    state = Integer.parseInt(value);
                } else if (what.equals("password")) {
                    password = value.equals("-") ? "" : value;
                } else if (what.equals("account") && words.hasMoreTokens()) {
                    accountUser = value.equals("-") ? "" : value;
                    accountPassword = words.nextToken();
                } else {
                    return "usage: vpnclient [state <0-5> | password <text>|- | account <user>|- <password>]";
                }
            } catch (NumberFormatException e) {
                return "usage: vpnclient [state <0-5> | password <text>|- | account <user>|- <password>]";
            }
        }
        return "state " + state + ", concentrator " + savedUrl + ", certificate " + certFile + ", key " + keyFile
                + ", password set " + (password.length() > 0) + ", last login " + lastLogin;
    }
}
