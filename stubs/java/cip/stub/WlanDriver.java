/*
 * Stand-in for the device's Wi-Fi driver, as far as it reports the authentication of a WLAN
 * profile to the property tree. The console word is
 *   wlan <profile 1-4> failed|connected
 * As the driver does when it authenticates with an enabled profile that has an SSID, it reports
 * that profile's security mode (device.settings.wlan.securitymode), the profile it is connected
 * with (device.settings.wlan.connected.profile.index, from 0; -1 after a failure) and then the
 * result: device.settings.wlan.connectionfail 1 for a failed authentication, 0 for a connection.
 * "wlan" alone shows what it reported last.
 */
package cip.stub;

import cip.props.PropertyHelper;
import cip.setg.WlanConstants;

public final class WlanDriver {

    private static String reported = "none";

    static {
        DeviceConsole.register("wlan", new DeviceConsole.Device() {
            public String command(String line) {
                String[] words = line.trim().split("\\s+");
                if (words.length == 1) {
                    return "wlan: " + reported;
                }
                int profile = -1;
                try {
                    profile = Integer.parseInt(words[1]) - 1;
                } catch (NumberFormatException e) {
                }
                if (words.length != 3 || profile < 0 || profile >= WlanConstants.WLAN_SSID.length
                        || !(words[2].equals("failed") || words[2].equals("connected"))) {
                    return "usage: wlan [<profile 1-4> failed|connected]";
                }
                return authenticated(profile, words[2].equals("connected"));
            }
        });
    }

    private WlanDriver() {
    }

    /** Reports how the authentication with profile <i>index</i> (0 to 3) went. */
    private static synchronized String authenticated(int index, boolean connected) {
        String ssid = PropertyHelper.getStringPropertyValue(WlanConstants.WLAN_SSID[index]);
        if (!PropertyHelper.getBooleanPropertyValue(WlanConstants.WLAN_LOCAL_ON_OFF[index])
                || !PropertyHelper.getBooleanPropertyValue(WlanConstants.WLAN_PROFILE_ENABLED[index])
                || ssid.length() == 0) {
            return "wlan: profile " + (index + 1) + " is not an enabled profile with an SSID (or Wi-Fi is off)";
        }
        int mode = PropertyHelper.getIntegerPropertyValue(WlanConstants.WLAN_SECURITY_MODE[index]);
        PropertyHelper.commitIntegerProperty("device.settings.wlan.securitymode", mode);
        PropertyHelper.commitIntegerProperty("device.settings.wlan.connected.profile.index", connected ? index : -1);
        // each authentication is reported, also when its result is the last one's
        PropertyHelper.commitIntegerProperty("device.settings.wlan.connectionfail", connected ? 0 : 1, true);
        reported = "profile " + (index + 1) + " (" + ssid + ", security mode " + mode + ") "
                + (connected ? "connected" : "failed");
        return "wlan: " + reported;
    }
}
