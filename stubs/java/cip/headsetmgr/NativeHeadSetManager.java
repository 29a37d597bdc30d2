/*
 * Stand-in for the native headset manager of the phone (the JNI class
 * cip.headsetmgr.NativeHeadSetManager), which fetches headset configuration and posts inventory
 * metrics for the connected vendor headsets. It keeps the URLs, the configured ports, the local
 * settings and the last HTTP response it is given; the console word "headsetmgr" shows them.
 */
package cip.headsetmgr;

import cip.stub.DeviceConsole;

import java.util.Hashtable;

public final class NativeHeadSetManager {

    private static boolean initialized = false;
    private static String configUrl = "";
    private static String inventoryPostUrl = "";
    private static String serviceInfoUrl = "";
    /** Configuration version stamp by port ("" when configured without one). */
    private static final Hashtable configuredPorts = new Hashtable();
    /** Local settings by "device.usageId". */
    private static final Hashtable localConfig = new Hashtable();
    private static final Hashtable inventory = new Hashtable();
    private static String lastHttpResponse = "";

    static {
        DeviceConsole.register("headsetmgr", new DeviceConsole.Device() {
            public String command(String line) {
                return console();
            }
        });
    }

    private NativeHeadSetManager() {
    }

    public static synchronized void init() {
        initialized = true;
    }

    public static synchronized void init(String hsConfigUrl, String hsInventoryPostUrl, String hsServiceInfoUrl) {
        initialized = true;
        configUrl = hsConfigUrl == null ? "" : hsConfigUrl;
        inventoryPostUrl = hsInventoryPostUrl == null ? "" : hsInventoryPostUrl;
        serviceInfoUrl = hsServiceInfoUrl == null ? "" : hsServiceInfoUrl;
    }

    public static synchronized void deinit() {
        initialized = false;
        configuredPorts.clear();
    }

    public static synchronized void configureHeadset(int port, int device) {
        configuredPorts.put(new Integer(port), "");
    }

    public static synchronized void configureHeadset(int port, int device, String versionStamp) {
        configuredPorts.put(new Integer(port), versionStamp == null ? "" : versionStamp);
    }

    public static synchronized void updateLocalConfig(int device, int usageId, int value) {
        localConfig.put(device + "." + usageId, new Integer(value));
    }

    public static synchronized void resetToAdminDefaults(int device) {
        String prefix = device + ".";
        java.util.Enumeration keys = localConfig.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (key.startsWith(prefix)) {
                localConfig.remove(key);
            }
        }
    }

    public static synchronized void onHttpResponse(int device, String response) {
        lastHttpResponse = response == null ? "" : response;
    }

    public static synchronized void sendInventoryMetrics(int port, String connectionType, String status) {
        inventory.put(new Integer(port), connectionType + " " + status);
    }

    static synchronized String console() {
        return "headsetmgr: " + (initialized ? "initialized" : "not initialized") + "\n  config url " + configUrl
                + "\n  inventory url " + inventoryPostUrl + "\n  service info url " + serviceInfoUrl
                + "\n  configured ports " + configuredPorts + "\n  local config " + localConfig
                + "\n  inventory " + inventory + "\n  last http response " + lastHttpResponse;
    }
}
