/*
 * Stand-in for the native headset manager of the phone (the JNI class
 * cip.headsetmgr.NativeHeadSetManager), which fetches headset configuration and posts inventory
 * metrics for the connected vendor headsets. It keeps the URLs, the configured ports, the local
 * settings and the last HTTP response it is given; the console word "headsetmgr" shows them.
 * Like the device, it reports a headset plugged in or out on a port in the property tree:
 *   headsetmgr                     shows the state
 *   headsetmgr plug usb <vendor id> <product id> <model type> <model name> <serial> <firmware>
 *                                  a headset is plugged in (ids decimal or 0x hex)
 *   headsetmgr unplug usb          it is unplugged
 *   headsetmgr plug aux <module index> <dock model name>   a headset base comes online on the aux
 *                                  port (the side-car manager reports it through AuxDevice)
 *   headsetmgr unplug aux          it goes offline
 */
package cip.headsetmgr;

import cip.accessories.AuxDevice;
import cip.props.PropertyHelper;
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
                java.util.StringTokenizer words = new java.util.StringTokenizer(line);
                words.nextToken();
                if (!words.hasMoreTokens()) {
                    return console();
                }
                return plug(words);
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

    /** The device reports a headset plugged in or out of the USB port. */
    private static String plug(java.util.StringTokenizer words) {
        String usage = "usage: headsetmgr [plug usb <vendor id> <product id> <model type> <model name> <serial>"
                + " <firmware> | unplug usb | plug aux <module index> <dock model name> | unplug aux]";
        try {
            String what = words.nextToken();
            String port = words.nextToken();
            if (port.equals("aux")) {
                if (what.equals("plug")) {
                    AuxDevice.getInstance().init(Integer.parseInt(words.nextToken()), "aux");
                    AuxDevice.getInstance().setDockModelName(words.nextToken("").trim());
                    AuxDevice.getInstance().onLine();
                } else if (what.equals("unplug")) {
                    AuxDevice.getInstance().offLine();
                } else {
                    return usage;
                }
                return null;
            }
            if (!port.equals("usb")) {
                return usage;
            }
            if (what.equals("unplug")) {
                PropertyHelper.setBooleanPropertyValue(USB + "headsetconnected", false);
                return null;
            }
            if (!what.equals("plug")) {
                return usage;
            }
            PropertyHelper.commitIntegerProperty(USB + "headsetvendorid", Integer.decode(words.nextToken()).intValue());
            PropertyHelper.commitIntegerProperty(USB + "headsetproductid", Integer.decode(words.nextToken()).intValue());
            PropertyHelper.setStringPropertyValue(USB + "headsetmodeltype", words.nextToken());
            PropertyHelper.setStringPropertyValue(MEDIA + "usbheadsetmodelname", words.nextToken());
            PropertyHelper.setStringPropertyValue(MEDIA + "usbheadsetserialnumber", words.nextToken());
            PropertyHelper.setStringPropertyValue(MEDIA + "usbheadsetfirmwareversion", words.nextToken());
            PropertyHelper.setBooleanPropertyValue(USB + "headsetconnected", true);
            return null;
        } catch (RuntimeException e) {
            return usage;
        }
    }

    private static final String USB = "device.accessories.usb.";
    private static final String MEDIA = "device.settings.mediamanager.";

    static synchronized String console() {
        return "headsetmgr: " + (initialized ? "initialized" : "not initialized") + "\n  config url " + configUrl
                + "\n  inventory url " + inventoryPostUrl + "\n  service info url " + serviceInfoUrl
                + "\n  configured ports " + configuredPorts + "\n  local config " + localConfig
                + "\n  inventory " + inventory + "\n  last http response " + lastHttpResponse;
    }
}
