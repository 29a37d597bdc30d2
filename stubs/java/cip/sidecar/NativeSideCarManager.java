/*
 * Stand-in for the native side-car manager of the phone (the JNI class
 * cip.sidecar.NativeSideCarManager), which drives the modules on the aux port (the wireless
 * headset base). It keeps, per module index, the settings it is given and the firmware it is asked
 * to load; the console word "sidecar" shows them.
 */
package cip.sidecar;

import cip.stub.DeviceConsole;

import java.util.Enumeration;
import java.util.Hashtable;

public final class NativeSideCarManager {

    /** Settings by module index: Hashtable of setting name to value. */
    private static final Hashtable modules = new Hashtable();

    static {
        DeviceConsole.register("sidecar", new DeviceConsole.Device() {
            public String command(String line) {
                return console();
            }
        });
    }

    private NativeSideCarManager() {
    }

    private static synchronized void set(int module, String name, Object value) {
        Integer key = new Integer(module);
        Hashtable settings = (Hashtable) modules.get(key);
        if (settings == null) {
            settings = new Hashtable();
            modules.put(key, settings);
        }
        settings.put(name, value);
    }

    public static void setVolume(int module, int volume) {
        set(module, "volume", new Integer(volume));
    }

    public static void setEQ(int module, int type) {
        set(module, "eq", new Integer(type));
    }

    public static void setMicGain(int module, int gain) {
        set(module, "micgain", new Integer(gain));
    }

    public static void setSidetone(int module, int level) {
        set(module, "sidetone", new Integer(level));
    }

    public static void setVoiceWb(int module, int bandwidth) {
        set(module, "voicewb", new Integer(bandwidth));
    }

    public static void setMusicWb(int module, int bandwidth) {
        set(module, "musicwb", new Integer(bandwidth));
    }

    public static void setBTAdmin(int module, int btAdmin) {
        set(module, "btadmin", new Integer(btAdmin));
    }

    public static void setParamTransparently(int module, int usageId, int value) {
        set(module, "param." + usageId, new Integer(value));
    }

    public static void setCNFFeature(int module, int feature) {
        set(module, "cnf", new Integer(feature));
    }

    public static void setRadioRange(int module, int range) {
        set(module, "radiorange", new Integer(range));
    }

    public static void setUsePhoneFeature(int module, int feature) {
        set(module, "usephone", new Integer(feature));
    }

    public static void setAgentStatus(int module, int agentStatus) {
        set(module, "agentstatus", new Integer(agentStatus));
    }

    /** Asks the module for its admin settings; the stand-in records the request. */
    public static void getAdminSettings(int module) {
        set(module, "adminsettingsrequested", Boolean.TRUE);
    }

    /**
     * Loads firmware <i>version</i> from <i>path</i> into the module.
     *
     * @return 0, or -1 if the version or the path is missing.
     */
    public static int requestUpgrade(int module, String version, String path) {
        if (version == null || version.length() == 0 || path == null || path.length() == 0) {
            return -1;
        }
        set(module, "upgrade", version + " " + path);
        return 0;
    }

    /** Makes the loaded firmware the running one. */
    public static void requestApply(int module) {
        Hashtable settings;
        synchronized (NativeSideCarManager.class) {
            settings = (Hashtable) modules.get(new Integer(module));
        }
        if (settings != null && settings.get("upgrade") != null) {
            set(module, "firmware", settings.remove("upgrade"));
        }
    }

    /**
     * Sends a test command to the module. The stand-in module answers with the bytes it received,
     * in hex, when a reply is wanted.
     */
    public static String mdTestCMD(int module, byte[] parms, boolean needReply) {
        StringBuffer hex = new StringBuffer();
        for (int i = 0; parms != null && i < parms.length; i++) {
            String b = Integer.toHexString(parms[i] & 0xff);
            hex.append(b.length() == 1 ? "0" + b : b);
        }
        set(module, "testcmd", hex.toString());
        return needReply ? hex.toString() : "";
    }

    static synchronized String console() {
        StringBuffer text = new StringBuffer("sidecar:");
        for (Enumeration e = modules.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            text.append("\n  module " + key + ": " + modules.get(key));
        }
        return text.toString();
    }
}
