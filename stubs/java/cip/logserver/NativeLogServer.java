/*
 * Stand-in for the native log server client of the phone (the JNI class
 * cip.logserver.NativeLogServer), which sends the device's logs to the remote log servers that
 * the configuration names. It keeps the last request it is given; the console word "logserver"
 * shows it.
 */
package cip.logserver;

import cip.stub.DeviceConsole;

public final class NativeLogServer {

    private static String request = "none";

    static {
        DeviceConsole.register("logserver", new DeviceConsole.Device() {
            public String command(String line) {
                return "logserver: " + request;
            }
        });
    }

    private NativeLogServer() {
    }

    /**
     * Sets the IPv4 and IPv6 log servers (an enabled flag of 0 means the server is used), the log
     * profile, remote logging and console access.
     */
    public static synchronized void setLogServerRequest(String ipv4Address, int ipv4Port, byte ipv4Enabled,
            byte ipv4Level, String ipv6Address, int ipv6Port, byte ipv6Enabled, byte ipv6Level, short logProfile,
            boolean remoteLog, boolean consoleAccess) {
        request = "ipv4 " + (ipv4Enabled == 0 ? ipv4Address + ":" + ipv4Port + " level " + ipv4Level : "off")
                + ", ipv6 " + (ipv6Enabled == 0 ? ipv6Address + ":" + ipv6Port + " level " + ipv6Level : "off")
                + ", profile " + logProfile + ", remote log " + remoteLog + ", console access " + consoleAccess;
    }
}
