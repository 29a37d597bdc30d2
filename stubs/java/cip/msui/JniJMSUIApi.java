/*
 * Stand-in for the native media UI bridge of the SL generation (cip.msui.JniJMSUIApi): the native
 * media service registers the MediaControlUI here and calls it when a dock or a headset is plugged
 * or unplugged, when a headset reports its volume and when the ringer starts or stops. The
 * Bluetooth stack stand-in (cip.accessories.bluetooth.jniNativeBt) hands on the connect and
 * disconnect of a Bluetooth headset, as the device's native side does.
 *
 * Console word "msui": "msui dock on <changer>|off", "msui headset on|off <bt true|false> <id> [mac]",
 * "msui headsetvolume <id> <volume>", "msui ringer on|off"; "msui" alone prints the state.
 */
package cip.msui;

import java.util.StringTokenizer;

import cip.stub.DeviceConsole;

public final class JniJMSUIApi {

    private static MediaControlUI manager;

    static {
        DeviceConsole.register("msui", new DeviceConsole.Device() {
            public String command(String line) {
                return console(line);
            }
        });
    }

    private JniJMSUIApi() {
    }

    /** Registers the media UI that the native side calls. */
    public static synchronized void addMSUIManager(MediaControlUI ui) {
        manager = ui;
    }

    /** Unloads the bridge: the media UI is no longer called. */
    public static synchronized void unLoad() {
        manager = null;
    }

    /** The media service tells the media UI that the ringer started or stopped. */
    public static void ringerActive(boolean active) {
        MediaControlUI ui;
        synchronized (JniJMSUIApi.class) {
            ui = manager;
        }
        if (ui != null) {
            ui.ringerActive(active);
        }
    }

    /**
     * The Bluetooth stack connected or disconnected a headset (link <i>id</i>): the media service
     * tells the media UI, which makes it the headset of the calls that follow.
     */
    public static void bluetoothHeadset(boolean on, int id, String mac) {
        MediaControlUI ui;
        synchronized (JniJMSUIApi.class) {
            ui = manager;
        }
        if (ui != null && on) {
            ui.headsetConnected(true, id, mac);
        } else if (ui != null) {
            ui.headsetDisconnected(true, id, mac);
        }
    }

    private static String console(String line) {
        MediaControlUI ui;
        synchronized (JniJMSUIApi.class) {
            ui = manager;
        }
        StringTokenizer st = new StringTokenizer(line);
        st.nextToken();
        if (!st.hasMoreTokens()) {
            return "msui: " + (ui == null ? "no media UI registered" : "media UI registered");
        }
        if (ui == null) {
            return "msui: no media UI registered";
        }
        String what = st.nextToken();
        try {
            if (what.equals("dock")) {
                if (st.nextToken().equals("on")) {
                    ui.dockConnected(st.hasMoreTokens() ? Integer.parseInt(st.nextToken()) : 1);
                } else {
                    ui.dockDisconnected();
                }
            } else if (what.equals("headset")) {
                boolean on = st.nextToken().equals("on");
                boolean bt = Boolean.valueOf(st.nextToken()).booleanValue();
                int id = Integer.parseInt(st.nextToken());
                String mac = st.hasMoreTokens() ? st.nextToken() : "";
                if (on) {
                    ui.headsetConnected(bt, id, mac);
                } else {
                    ui.headsetDisconnected(bt, id, mac);
                }
            } else if (what.equals("headsetvolume")) {
                int id = Integer.parseInt(st.nextToken());
                ui.headsetVolumeUpdate(id, Integer.parseInt(st.nextToken()));
            } else if (what.equals("ringer")) {
                ui.ringerActive(st.nextToken().equals("on"));
            } else {
                return "msui: unknown event " + what;
            }
        } catch (RuntimeException e) {
            return "msui: bad line: " + line;
        }
        return null;
    }
}
