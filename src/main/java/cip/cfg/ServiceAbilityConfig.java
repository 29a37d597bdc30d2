package cip.cfg;

import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.InputValidation;

/**
 * Reads the serviceability (remote logging) settings of the vendor configuration: the log
 * servers, the log profile, remote logging and console access.
 * <p>
 * A log server is given as <i>address</i>[:<i>port</i>][;<i>level</i>]; an IPv6 address with a
 * port is written in brackets, as [<i>address</i>]:<i>port</i>. The port defaults to the syslog
 * port 514 and the level (a syslog severity, 0 to 7) to -1, which leaves the log server's own
 * level.
 */
public final class ServiceAbilityConfig {

    /** getLogServerEnabled: a log server is configured. */
    public static final int LOG_SERVER_ENABLED = 0;
    /** getLogServerEnabled: no log server is configured. */
    public static final int LOG_SERVER_DISABLED = 1;

    private static final int DEFAULT_PORT = 514;

    private static final String LOG_PROFILE = "device.settings.config.vendorconfig.logProfile";
    private static final String REMOTE_LOG = "device.settings.config.vendorconfig.remoteLog";
    private static final String CONSOLE_ACCESS = "device.settings.config.vendorconfig.consoleaccess";

    /** Log profile masks, by name. */
    private static final String[] PROFILE_NAMES = { "Default", "Preset", "Telephony" };
    private static final short[] PROFILE_MASKS = { 1, 2, 4 };

    private ServiceAbilityConfig() {
    }

    /**
     * Returns LOG_SERVER_ENABLED (0) if <i>logServer</i> names a server, else
     * LOG_SERVER_DISABLED (1): empty, not received, or "disable".
     */
    public static int getLogServerEnabled(String logServer) {
        String address = getAddress(logServer);
        if (address.length() == 0 || address.equalsIgnoreCase("disable")
            || address.equals(XmlVendorConfigObject.STR_NOT_RCVD)) {
            return LOG_SERVER_DISABLED;
        }
        return LOG_SERVER_ENABLED;
    }

    /**
     * Returns the IPv4 address (or host name) of <i>logServer</i>, or "" if it names none.
     */
    public static String getipv4ValidLogServer(String logServer) {
        String address = getAddress(logServer);
        if (getLogServerEnabled(logServer) != LOG_SERVER_ENABLED || address.indexOf(':') >= 0) {
            return "";
        }
        if (isDottedNumbers(address) && !InputValidation.validateIPv4Address(address)) {
            return "";
        }
        return address;
    }

    /**
     * Returns the port of the IPv4 log server, or -1 if it names none.
     */
    public static int getipv4ValidLogServerPort(String logServer) {
        return getipv4ValidLogServer(logServer).length() == 0 ? -1 : getPort(logServer);
    }

    /**
     * Returns the IPv6 address (or host name) of <i>logServer</i>, or "" if it names none.
     */
    public static String getipv6ValidLogServer(String logServer) {
        String address = getAddress(logServer);
        if (getLogServerEnabled(logServer) != LOG_SERVER_ENABLED) {
            return "";
        }
        if (address.indexOf(':') >= 0 && !InputValidation.validateIPv6Address(address)) {
            return "";
        }
        if (isDottedNumbers(address)) {
            return "";
        }
        return address;
    }

    /**
     * Returns the port of the IPv6 log server, or -1 if it names none.
     */
    public static int getipv6ValidLogServerPort(String logServer) {
        return getipv6ValidLogServer(logServer).length() == 0 ? -1 : getPort(logServer);
    }

    /**
     * Returns the level of <i>logServer</i>, or -1 if it gives none.
     */
    public static byte getLogLevel(String logServer) {
        if (logServer == null) {
            return -1;
        }
        int semicolon = logServer.indexOf(';');
        if (semicolon < 0) {
            return -1;
        }
        try {
            int level = Integer.parseInt(logServer.substring(semicolon + 1).trim());
            return (level >= 0 && level <= 7) ? (byte) level : (byte) -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Returns the mask of the configured log profile: a number, or the name of a profile
     * (Default 1, Preset 2, Telephony 4). Without a profile, Default.
     */
    public static short getLogProfile() {
        String profile = "";
        if (SystemManager.getPropertyManager().propertyExists(LOG_PROFILE)) {
            profile = ((StringProperty) SystemManager.getPropertyManager().getProperty(LOG_PROFILE)).getValue().trim();
        }
        for (int i = 0; i < PROFILE_NAMES.length; i++) {
            if (PROFILE_NAMES[i].equalsIgnoreCase(profile)) {
                return PROFILE_MASKS[i];
            }
        }
        try {
            short mask = Short.parseShort(profile);
            if (mask > 0) {
                return mask;
            }
        } catch (NumberFormatException e) {
            // not a number: the default profile
        }
        return PROFILE_MASKS[0];
    }

    /**
     * Returns true if the configuration turns remote logging on.
     */
    public static boolean getRemoteLog() {
        return getBoolean(REMOTE_LOG, false);
    }

    /**
     * Returns true if the configuration allows console access.
     */
    public static boolean getConsoleAccess() {
        return getBoolean(CONSOLE_ACCESS, false);
    }

    private static boolean getBoolean(String name, boolean defaultValue) {
        if (!SystemManager.getPropertyManager().propertyExists(name)) {
            return defaultValue;
        }
        return ((BooleanProperty) SystemManager.getPropertyManager().getProperty(name)).getValue();
    }

    /** Returns the address part of a log server, without brackets, port and level. */
    private static String getAddress(String logServer) {
        if (logServer == null) {
            return "";
        }
        String server = logServer;
        int semicolon = server.indexOf(';');
        if (semicolon >= 0) {
            server = server.substring(0, semicolon);
        }
        server = server.trim();
        if (server.startsWith("[")) {
            int end = server.indexOf(']');
            return end < 0 ? "" : server.substring(1, end).trim();
        }
        int colon = server.indexOf(':');
        if (colon >= 0 && colon == server.lastIndexOf(':')) {
            return server.substring(0, colon).trim();
        }
        return server;
    }

    /** Returns the port of a log server, or the default port. */
    private static int getPort(String logServer) {
        String server = logServer;
        int semicolon = server.indexOf(';');
        if (semicolon >= 0) {
            server = server.substring(0, semicolon);
        }
        server = server.trim();
        int colon = -1;
        if (server.startsWith("[")) {
            int end = server.indexOf(']');
            if (end >= 0 && end + 1 < server.length() && server.charAt(end + 1) == ':') {
                colon = end + 1;
            }
        } else if (server.indexOf(':') >= 0 && server.indexOf(':') == server.lastIndexOf(':')) {
            colon = server.indexOf(':');
        }
        if (colon < 0) {
            return DEFAULT_PORT;
        }
        try {
            int port = Integer.parseInt(server.substring(colon + 1).trim());
            return (port > 0 && port <= 65535) ? port : DEFAULT_PORT;
        } catch (NumberFormatException e) {
            return DEFAULT_PORT;
        }
    }

    private static boolean isDottedNumbers(String address) {
        if (address.length() == 0) {
            return false;
        }
        for (int i = 0; i < address.length(); i++) {
            char c = address.charAt(i);
            if (c != '.' && (c < '0' || c > '9')) {
                return false;
            }
        }
        return true;
    }
}
