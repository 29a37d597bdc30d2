/*
 * Stand-in for the device's native property manager (the platform's statistics of the Ethernet
 * and switch ports, the WLAN link, access point, neighbour list and site survey). It keeps the
 * statistics it is given on the device console and hands them to the statistics properties:
 *   stats <type>[.<result>] <index> <value>   sets one value (the value may hold blanks)
 *   stats <type>[.<result>]                    shows the values of a type
 *   stats clear <type>                          clears a type
 *   stats survey <count>                        a site survey is done with <count> results
 * Types: 3 Ethernet, 4 access port, 5 network port, 8 WLAN, 9 access point, 10 site survey
 * (with the result number), 14 neighbour list (its count, index 1, is the number of neighbours
 * given unless it is given).
 */
package cip.props;

import cip.stub.DeviceConsole;

import java.util.Enumeration;
import java.util.Hashtable;

public final class NativePropertyManager {

    /** Type of the WLAN neighbour list: its SSID, its count, then five values a neighbour. */
    private static final int NEIGHBOUR_LIST = 14;

    /** Values by key ("type" or "type.result"): Hashtable of Integer index to String. */
    private static final Hashtable statistics = new Hashtable();

    static {
        DeviceConsole.register("stats", new DeviceConsole.Device() {
            public String command(String line) {
                return consoleCommand(line);
            }
        });
    }

    private NativePropertyManager() {
    }

    /**
     * Fills <i>property</i> with the statistics of <i>type</i>; an entry with no value is left
     * empty.
     *
     * @return the number of values known for the type, or -1 if none are.
     */
    public static int updateNativeStatProperty(StringListProperty property, int type) {
        String key = Integer.toString(type);
        try {
            // A site survey property holds one result, given by its getResultIdx().
            Object result = property.getClass().getMethod("getResultIdx", new Class[0]).invoke(property, new Object[0]);
            key = key + "." + result;
        } catch (Exception e) {
        }
        Hashtable values = (Hashtable) statistics.get(key);
        String[] list = property.getValue();
        int neighbours = 0;
        for (int i = 0; i < list.length; i++) {
            String value = values == null ? null : (String) values.get(new Integer(i));
            property.setValue(i, value == null ? "" : value);
            if (value != null && i >= 2) {
                neighbours = (i - 2) / 5 + 1;
            }
        }
        // The neighbour list counts the neighbours given (five values each from index 2) unless
        // its count was given.
        if (type == NEIGHBOUR_LIST && (values == null || values.get(new Integer(1)) == null)) {
            property.setValue(1, Integer.toString(neighbours));
        }
        return values == null ? -1 : values.size();
    }

    /** Clears the statistics of <i>type</i> (every result of a site survey). */
    public static void clearNativeStatProperty(int type) {
        String prefix = type + ".";
        Enumeration keys = statistics.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (key.equals(Integer.toString(type)) || key.startsWith(prefix)) {
                statistics.remove(key);
            }
        }
    }

    private static String consoleCommand(String line) {
        String[] words = line.trim().split("\\s+", 4);
        if (words.length == 3 && words[1].equals("survey")) {
            PropertyHelper.commitIntegerProperty("device.statistics.wlan.sitesurvey", Integer.parseInt(words[2]));
            return "stats survey " + words[2];
        }
        if (words.length == 3 && words[1].equals("clear")) {
            clearNativeStatProperty(Integer.parseInt(words[2]));
            return "stats " + words[2] + " cleared";
        }
        if (words.length == 2) {
            Hashtable values = (Hashtable) statistics.get(words[1]);
            return "stats " + words[1] + ": " + (values == null ? "none" : values.toString());
        }
        if (words.length == 4) {
            synchronized (statistics) {
                Hashtable values = (Hashtable) statistics.get(words[1]);
                if (values == null) {
                    values = new Hashtable();
                    statistics.put(words[1], values);
                }
                values.put(Integer.valueOf(words[2]), words[3]);
            }
            return "stats " + words[1] + "[" + words[2] + "] = " + words[3];
        }
        return "usage: stats <type>[.<result>] [<index> <value>] | stats clear <type>";
    }
}
