/*
 * Stand-in for the JNI binding of the device's power manager (cip.pwrman.PowerManagerJni). It keeps
 * what it is told: the last event, the settings by id, the activity locks held, the Wi-Fi power
 * mode and the system active timer. The console word "pwrman" prints that state; "pwrman display
 * off|on" is the handset's display going off or on (device.display.off, which only the 8821 has).
 */
package cip.pwrman;

import cip.props.Property;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;

import java.util.Hashtable;
import java.util.Vector;

public final class PowerManagerJni {

    private static int lastEvent = -1;
    private static final Hashtable settings = new Hashtable();
    private static final Vector activityLocks = new Vector();
    private static String wifiMode = "";
    private static int activeTimer = 0;
    private static int activeTimerSource = 0;

    static {
        DeviceConsole.register("pwrman", new DeviceConsole.Device() {
            public String command(String line) {
                String[] words = line.trim().split("\\s+");
                if (words.length == 3 && words[1].equals("display")) {
                    return display(words[2].equals("off"));
                }
                return status();
            }
        });
    }

    private PowerManagerJni() {
    }

    /** An event of the user interface (key press, display on or off ...). */
    public static synchronized void pm_Notify_Event(int eventType) {
        lastEvent = eventType;
    }

    /** A setting of the phone the power manager follows, by id. */
    public static synchronized void pm_Notify_Setting(int setting, int value) {
        settings.put(new Integer(setting), new Integer(value));
    }

    /** Keeps the system awake for a holder (subsystem and reason) until it is unset. */
    public static synchronized void pmpSetActivityLock(int subsystem, int reason) {
        String lock = subsystem + "/" + reason;
        if (!activityLocks.contains(lock)) {
            activityLocks.addElement(lock);
        }
    }

    public static synchronized void pmpUnsetActivityLock(int subsystem, int reason) {
        activityLocks.removeElement(subsystem + "/" + reason);
    }

    public static synchronized void pmpSystemActiveTimer(int time, int source) {
        activeTimer = time;
        activeTimerSource = source;
    }

    public static synchronized void pmpSet_WiFi_Active_Mode(int source) {
        wifiMode = "active/" + source;
    }

    public static synchronized void pmpSet_WiFi_Phone_Call_Mode(int source) {
        wifiMode = "call/" + source;
    }

    public static synchronized void pmpSet_WiFi_Phone_Idle_Mode(int source) {
        wifiMode = "idle/" + source;
    }

    /** The handset's display goes off or on; a model without that display has no such property. */
    private static String display(boolean off) {
        if (!Property.propertyExists("device.display.off")) {
            return "no handset display";
        }
        PropertyHelper.commitBooleanProperty("device.display.off", off);
        return "display " + (off ? "off" : "on");
    }

    private static synchronized String status() {
        return "power manager: last event " + lastEvent + ", settings " + settings + ", activity locks " + activityLocks
                + ", Wi-Fi mode " + wifiMode + ", active timer " + activeTimer + "/" + activeTimerSource;
    }
}
