/*
 * Stand-in for the side-car service of the phone (ISidecar): the keys of an add-on key module
 * (text, icon and line state of each key, the display) and the aux headset port behind it (DECT
 * link, mute, ringer preference). It is also the key expansion module manager
 * (IKeyExpansionModule): the page each module shows, chosen by its page keys (Key:Kem<n>Page<p>,
 * which the input manager hands on), and the backlight brightness of each module link. It keeps
 * what it is told; the console word "kem" shows it.
 */
package cip.sidecar;

import cip.accessories.kem.IKeyExpansionModule;
import cip.callagent.CallControlState;
import cip.stub.DeviceConsole;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.userio.InputManager;

import java.util.Hashtable;

public class SidecarService extends Module implements ISidecar, IKeyExpansionModule {

    /** Key number to "text|icon|state" as told. */
    private final Hashtable keys = new Hashtable();
    private boolean displayOn = true;
    private boolean stopped = false;
    private boolean dectLink = false;
    private boolean mute = false;
    private int ringerPref = 0;
    /** KEM id (from 0) to the page it shows, as its page keys chose. */
    private final Hashtable pages = new Hashtable();
    /** KEM link id to the brightness it was given. */
    private final Hashtable brightness = new Hashtable();

    protected boolean onPreload() {
        SystemManager.registerService(ISidecar.class, this);
        SystemManager.registerService(IKeyExpansionModule.class, this);
        DeviceConsole.register("kem", new DeviceConsole.Device() {
            public String command(String line) {
                return show();
            }
        });
        return true;
    }

    protected boolean onLoad() {
        InputManager inputManager = (InputManager) SystemManager.getService(InputManager.class)
                .getInterface(InputManager.class);
        inputManager.addListener(getQueueManager().createProxy(new IKeyExpansionModule.Dispatcher(this),
                IKeyExpansionModule.FAMILY), IKeyExpansionModule.class);
        return true;
    }

    public Interface getInterface(Class iface) {
        if (iface == ISidecar.class || iface == IKeyExpansionModule.class) {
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

    public synchronized void pressPageKey(int kemID, int page) {
        pages.put(new Integer(kemID), new Integer(page));
    }

    public synchronized void setBrightness(int linkId, int brightness) {
        this.brightness.put(new Integer(linkId), new Integer(brightness));
    }

    synchronized String show() {
        return "kem: display " + (displayOn ? "on" : "off") + (stopped ? ", stopped" : "") + ", keys " + keys
                + "; aux headset: dect link " + dectLink + ", mute " + mute + ", ringer preference " + ringerPref
                + "; pages " + pages + ", brightness " + brightness;
    }
}
