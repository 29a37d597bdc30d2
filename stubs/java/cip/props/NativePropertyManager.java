/*
 * Stand-in for the device's native property manager (the platform's statistics of the Ethernet
 * and switch ports, the WLAN link, access point, neighbour list and site survey). It keeps the
 * statistics it is given on the device console and hands them to the statistics properties:
 *   stats <type>[.<result>] <index> <value>   sets one value (the value may hold blanks)
 *   stats <type>[.<result>]                    shows the values of a type
 *   stats clear <type>                          clears a type
 * Types: 3 Ethernet, 4 access port, 5 network port, 8 WLAN, 9 access point, 10 site survey
 * (with the result number), 14 neighbour list (its count, index 1, is the number of neighbours
 * given unless it is given). A site survey result is whole once it holds what the WLAN diagnostics
 * page reads: its signal strength (index 2), BSSID (4) and SSID (5). As a finished scan does, the
 * stand-in reports the number of whole results in device.statistics.wlan.sitesurvey each time a
 * whole result changes or the results are cleared, and when the page asks for a scan (-1); the
 * page reads the whole results numbered from 0.
 */
package cip.props;

import cip.stub.DeviceConsole;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class NativePropertyManager {

    /** Type of the WLAN neighbour list: its SSID, its count, then five values a neighbour. */
    private static final int NEIGHBOUR_LIST = 14;

    /** Type of a WLAN site survey result, and the property that counts the results. */
    private static final int SITE_SURVEY = 10;
    private static final String SITE_SURVEY_COUNT = "device.statistics.wlan.sitesurvey";

    /** The values a site survey result holds before it is reported: signal strength, BSSID, SSID. */
    private static final int[] SITE_SURVEY_VALUES = {2, 4, 5};

    /** Values by key ("type" or "type.result"): Hashtable of Integer index to String. */
    private static final Hashtable statistics = new Hashtable();

    static {
        DeviceConsole.register("stats", new DeviceConsole.Device() {
            public String command(String line) {
                return consoleCommand(line);
            }
        });
        if (Property.propertyExists(SITE_SURVEY_COUNT)) {
            // The WLAN diagnostics page asks for a scan with -1; the scan reports the results held.
            Property.getProperty(SITE_SURVEY_COUNT).addListener(new IPropertyListener() {
                public void propertyAdded(Property p) {
                }

                public void propertyRemoved(Property p) {
                }

                public void propertyChanged(Property p) {
                    if (((IntegerProperty) p).getValue() < 0) {
                        PropertyHelper.commitIntegerProperty(SITE_SURVEY_COUNT, siteSurveyResults().size());
                    }
                }
            });
        }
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
            // A site survey property holds one result, given by its getResultIdx(): the whole
            // results are numbered from 0.
            Object result = property.getClass().getMethod("getResultIdx", new Class[0]).invoke(property, new Object[0]);
            Vector results = siteSurveyResults();
            int index = ((Integer) result).intValue();
            key = index < results.size() ? (String) results.elementAt(index) : key + "." + result;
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

    /**
     * A site survey value was given or the results cleared: reports the number of whole results
     * the survey now holds, as the device does when a scan ends; the listeners hear of it whenever
     * the given value's result is whole, even when the number stays.
     */
    private static void reportSiteSurvey(String key) {
        String prefix = SITE_SURVEY + ".";
        if (!(key.equals(Integer.toString(SITE_SURVEY)) || key.startsWith(prefix))
                || !Property.propertyExists(SITE_SURVEY_COUNT)) {
            return;
        }
        Vector results = siteSurveyResults();
        PropertyHelper.commitIntegerProperty(SITE_SURVEY_COUNT, results.size(), results.contains(key));
    }

    /**
     * Returns the keys of the whole site survey results (those holding every value of
     * SITE_SURVEY_VALUES): the results a scan reports, numbered from 0.
     */
    private static Vector siteSurveyResults() {
        String prefix = SITE_SURVEY + ".";
        Vector results = new Vector();
        synchronized (statistics) {
            Enumeration keys = statistics.keys();
            next:
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                Hashtable values = (Hashtable) statistics.get(key);
                if (!key.startsWith(prefix)) {
                    continue;
                }
                for (int i = 0; i < SITE_SURVEY_VALUES.length; i++) {
                    if (values.get(new Integer(SITE_SURVEY_VALUES[i])) == null) {
                        continue next;
                    }
                }
                results.addElement(key);
            }
        }
        return results;
    }

    private static String consoleCommand(String line) {
        String[] words = line.trim().split("\\s+", 4);
        if (words.length == 3 && words[1].equals("clear")) {
            clearNativeStatProperty(Integer.parseInt(words[2]));
            reportSiteSurvey(words[2]);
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
            reportSiteSurvey(words[1]);
            return "stats " + words[1] + "[" + words[2] + "] = " + words[3];
        }
        return "usage: stats <type>[.<result>] [<index> <value>] | stats clear <type>";
    }
}
