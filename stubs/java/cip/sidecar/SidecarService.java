/*
 * Stand-in for the side-car service of the phone (ISidecar): the keys of an add-on key module
 * (text, icon and line state of each key, the display) and the aux headset port behind it (DECT
 * link, mute, ringer preference). It keeps what it is told; the console word "kem" shows it.
 */
package cip.sidecar;

import cip.callagent.CallControlState;
import cip.stub.DeviceConsole;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.SystemManager;

import java.util.Hashtable;

public class SidecarService extends Module implements ISidecar {

    /** Key number to "text|icon|state" as told. */
    private final Hashtable keys = new Hashtable();
    private boolean displayOn = true;
    private boolean stopped = false;
    private boolean dectLink = false;
    private boolean mute = false;
    private int ringerPref = 0;

    protected boolean onPreload() {
        SystemManager.registerService(ISidecar.class, this);
        DeviceConsole.register("kem", new DeviceConsole.Device() {
            public String command(String line) {
                return show();
            }
        });
        return true;
    }

    public Interface getInterface(Class iface) {
        if (iface == ISidecar.class) {
            return this;
        }
        return super.getInterface(iface);
    }

    private void key(int key, String what, Object value) {
        keys.put(new Integer(key) + " " + what, value);
    }

    public synchronized void setText(int key, String text, boolean inverse, boolean bold, boolean focus) {
        key(key, "text", text);
        displayOn = true;
    }

    public synchronized void setIcon(int key, int iconId) {
        key(key, "icon", new Integer(iconId));
    }

    public synchronized void setState(int key, CallControlState state, int messageState, int lineType) {
        key(key, "state", String.valueOf(state));
    }

    public synchronized void displayOff() {
        displayOn = false;
    }

    public synchronized void stop() {
        stopped = true;
    }

    public synchronized void setHeadsetDectLink(boolean linked) {
        dectLink = linked;
    }

    public synchronized void syncHeadsetMute(boolean mute) {
        this.mute = mute;
    }

    public synchronized void auxHeadsetRingerPref(int ringerPref) {
        this.ringerPref = ringerPref;
    }

    synchronized String show() {
        return "kem: display " + (displayOn ? "on" : "off") + (stopped ? ", stopped" : "") + ", keys " + keys
                + "; aux headset: dect link " + dectLink + ", mute " + mute + ", ringer preference " + ringerPref;
    }
}
