/*
 * Stand-in for the native input/output library of the SL generation (the keypad, navigation
 * cluster, soft keys, line and session keys, application keys, media keys, hook switch, camera
 * shutter and the key lamps). Events come from the device console instead of the hardware:
 *
 *   key <name> [press|down|release|up|repeat|long [n]]
 *       <name>: 0..9, star (*), pound (#); up, down, left, right, upleft, upright, downleft,
 *       downright, select, back; softkey <n>; line <n>; session <n>; settings, messages,
 *       applications, contacts, information, callhistory; speaker, headset, mute, volup,
 *       voldown; hold, transfer, conference, release (call service keys); display; ptt.
 *       hold, transfer and conference reach the call screen as the device's fixed feature keys
 *       do, by their URIs Key:FixedFeature3, Key:FixedFeature1 and Key:FixedFeature2, on the press.
 *       No action word gives a press and release (DOWN then UP); down/press and up/release send
 *       one of them; long sends DOWN, n REPEATs (default 12) and UP.
 *   hook off|on [action]   lifts or hangs up the handset (type 7, value 7 or 6); alone prints it.
 *   shutter open|closed    moves the camera shutter (type 19, UP); alone prints it.
 *   lamp                   prints the lamps lit through lightLamp.
 *
 * getEvent() blocks on the queue of events these words produce; shutDown() makes it return null.
 */
package cip.userio;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import cip.push.UriRegistry;
import cip.stub.DeviceConsole;

final class NativeInputManager {

    /** Repeats sent by "long" when no count is given. */
    private static final int DEFAULT_LONG_REPEATS = 12;

    private static final Object lock = new Object();
    private static final Vector queue = new Vector();
    private static boolean shutDown;
    private static boolean onHook = true;
    private static boolean shutterOpen;
    /** The last setting of each lamp: "type/id" (String) to int[] {state, color}. */
    private static final Hashtable lamps = new Hashtable();

    /** Named keys: name to {type, value}. */
    private static final Hashtable keys = new Hashtable();
    /** Fixed feature keys: name to the URI a press fires. */
    private static final Hashtable fixedFeatures = new Hashtable();

    static {
        String[] digits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        for (int i = 1; i <= 9; i++) {
            key(digits[i], NativeEventTypes.DTMF, i);
        }
        key("0", NativeEventTypes.DTMF, 11);
        key("star", NativeEventTypes.DTMF, 10);
        key("*", NativeEventTypes.DTMF, 10);
        key("pound", NativeEventTypes.DTMF, 12);
        key("#", NativeEventTypes.DTMF, 12);
        String[] nav = { "up", "down", "left", "right", "upleft", "upright", "downleft", "downright",
                "select", "back" };
        for (int i = 0; i < nav.length; i++) {
            key(nav[i], NativeEventTypes.NAVIGATION, i + 1);
        }
        key("settings", NativeEventTypes.GANGOFFOUR, 1);
        key("messages", NativeEventTypes.GANGOFFOUR, 2);
        key("applications", NativeEventTypes.GANGOFFOUR, 3);
        key("contacts", NativeEventTypes.GANGOFFOUR, 4);
        key("information", NativeEventTypes.GANGOFFOUR, 5);
        key("callhistory", NativeEventTypes.GANGOFFOUR, 6);
        key("speaker", NativeEventTypes.MEDIA, NativeMediaValues.SPEAKER);
        key("headset", NativeEventTypes.MEDIA, NativeMediaValues.HEADSET);
        key("mute", NativeEventTypes.MEDIA, NativeMediaValues.MUTE);
        key("volup", NativeEventTypes.MEDIA, NativeMediaValues.VOLUME_UP);
        key("voldown", NativeEventTypes.MEDIA, NativeMediaValues.VOLUME_DOWN);
        fixedFeatures.put("hold", "Key:FixedFeature3");
        fixedFeatures.put("transfer", "Key:FixedFeature1");
        fixedFeatures.put("conference", "Key:FixedFeature2");
        key("release", NativeEventTypes.CALLSERVICES, 5);
        key("display", NativeEventTypes.SCREENCTRL, 1);
        key("ptt", NativeEventTypes.APPLICATION, 1);
    }

    private static void key(String name, int type, int value) {
        keys.put(name, new int[] { type, value });
    }

    private NativeInputManager() {
    }

    /** Output side up: the console can show the lamps. */
    static void initOutput() {
        DeviceConsole.register("lamp", new DeviceConsole.Device() {
            public String command(String line) {
                return lampState();
            }
        });
    }

    /**
     * Input side up: the console words start producing events.
     *
     * @param maxLinePosition the highest line key position (line keys above it are refused).
     */
    static void initInput(final int maxLinePosition) {
        synchronized (lock) {
            shutDown = false;
        }
        DeviceConsole.register("key", new DeviceConsole.Device() {
            public String command(String line) {
                return keyCommand(line, maxLinePosition);
            }
        });
        DeviceConsole.register("hook", new DeviceConsole.Device() {
            public String command(String line) {
                return hookCommand(line);
            }
        });
        DeviceConsole.register("shutter", new DeviceConsole.Device() {
            public String command(String line) {
                return shutterCommand(line);
            }
        });
    }

    /**
     * Waits for the next event.
     *
     * @return the event, or null once shutDown has been called.
     */
    static NativeEvent getEvent() {
        synchronized (lock) {
            while (!shutDown && queue.isEmpty()) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
            if (shutDown) {
                return null;
            }
            NativeEvent event = (NativeEvent) queue.elementAt(0);
            queue.removeElementAt(0);
            return event;
        }
    }

    /** Ends input: a waiting getEvent returns null, queued events are dropped. */
    static void shutDown() {
        DeviceConsole.unregister("key");
        DeviceConsole.unregister("hook");
        DeviceConsole.unregister("shutter");
        synchronized (lock) {
            shutDown = true;
            queue.removeAllElements();
            lock.notifyAll();
        }
    }

    /**
     * Sets a lamp.
     *
     * @param type the event type of the key the lamp belongs to (3 line, 6 media, 8 message...).
     * @param id the key's value within the type.
     * @param state the lamp state (1 off, 2 on, 3 wink, 4 flash, 5 blink ...).
     * @param color the lamp color (0 fixed, 1 red, 2 green, 3 amber).
     * @return true.
     */
    static boolean lightLamp(int type, int id, int state, int color) {
        synchronized (lamps) {
            lamps.put(type + "/" + id, new int[] { state, color });
        }
        return true;
    }

    static boolean isHookSwitchOnHook() {
        synchronized (lock) {
            return onHook;
        }
    }

    static boolean isShutterOpen() {
        synchronized (lock) {
            return shutterOpen;
        }
    }

    private static String keyCommand(String line, int maxLinePosition) {
        String[] w = words(line);
        if (w.length < 2) {
            return "usage: key <name> [press|down|release|up|repeat|long [n]]";
        }
        String name = w[1].toLowerCase();
        int type;
        int value;
        int next = 2;
        if (name.equals("softkey") || name.equals("line") || name.equals("session")) {
            if (w.length < 3) {
                return "usage: key " + name + " <n>";
            }
            try {
                value = Integer.parseInt(w[2]);
            } catch (NumberFormatException e) {
                return "key: not a number: " + w[2];
            }
            if (value < 1 || (name.equals("line") && value > maxLinePosition)) {
                return "key: no " + name + " " + value;
            }
            type = name.equals("softkey") ? NativeEventTypes.SOFT
                    : name.equals("line") ? NativeEventTypes.LINE : NativeEventTypes.SESSION;
            next = 3;
        } else if (fixedFeatures.containsKey(name)) {
            String action = w.length > 2 ? w[2].toLowerCase() : "";
            if (action.length() == 0 || action.equals("down") || action.equals("press") || action.equals("long")) {
                UriRegistry.executeUri((String) fixedFeatures.get(name));
            }
            return null;
        } else {
            int[] code = (int[]) keys.get(name);
            if (code == null) {
                return "key: unknown key " + w[1];
            }
            type = code[0];
            value = code[1];
        }
        return send(type, value, w, next, "key");
    }

    private static String hookCommand(String line) {
        String[] w = words(line);
        if (w.length < 2) {
            return "hook " + (isHookSwitchOnHook() ? "on" : "off");
        }
        boolean on;
        if (w[1].equalsIgnoreCase("on")) {
            on = true;
        } else if (w[1].equalsIgnoreCase("off")) {
            on = false;
        } else {
            return "usage: hook off|on [press|down|release|up]";
        }
        synchronized (lock) {
            onHook = on;
        }
        return send(NativeEventTypes.HOOK_SWITCH, on ? 6 : 7, w, 2, "hook");
    }

    private static String shutterCommand(String line) {
        String[] w = words(line);
        if (w.length < 2) {
            return "shutter " + (isShutterOpen() ? "open" : "closed");
        }
        boolean open;
        if (w[1].equalsIgnoreCase("open")) {
            open = true;
        } else if (w[1].equalsIgnoreCase("closed") || w[1].equalsIgnoreCase("close")) {
            open = false;
        } else {
            return "usage: shutter open|closed";
        }
        synchronized (lock) {
            shutterOpen = open;
        }
        post(new NativeEvent[] { new NativeEvent(NativeEventTypes.SHUTTER, open ? 1 : 0,
                KeyActionValues.KEY_UP) });
        return null;
    }

    /**
     * Queues the events of one key use, chosen by the action word at w[next] (none: DOWN and UP).
     */
    private static String send(int type, int value, String[] w, int next, String word) {
        String action = w.length > next ? w[next].toLowerCase() : "";
        NativeEvent[] events;
        if (action.length() == 0) {
            events = new NativeEvent[] { new NativeEvent(type, value, KeyActionValues.KEY_DOWN),
                    new NativeEvent(type, value, KeyActionValues.KEY_UP) };
        } else if (action.equals("down") || action.equals("press")) {
            events = new NativeEvent[] { new NativeEvent(type, value, KeyActionValues.KEY_DOWN) };
        } else if (action.equals("up") || action.equals("release")) {
            events = new NativeEvent[] { new NativeEvent(type, value, KeyActionValues.KEY_UP) };
        } else if (action.equals("repeat")) {
            events = new NativeEvent[] { new NativeEvent(type, value, KeyActionValues.KEY_REPEAT) };
        } else if (action.equals("long")) {
            int repeats = DEFAULT_LONG_REPEATS;
            if (w.length > next + 1) {
                try {
                    repeats = Integer.parseInt(w[next + 1]);
                } catch (NumberFormatException e) {
                    return word + ": not a number: " + w[next + 1];
                }
            }
            events = new NativeEvent[repeats < 0 ? 2 : repeats + 2];
            events[0] = new NativeEvent(type, value, KeyActionValues.KEY_DOWN);
            for (int i = 1; i < events.length - 1; i++) {
                events[i] = new NativeEvent(type, value, KeyActionValues.KEY_REPEAT);
            }
            events[events.length - 1] = new NativeEvent(type, value, KeyActionValues.KEY_UP);
        } else {
            return word + ": unknown action " + w[next];
        }
        post(events);
        return null;
    }

    private static void post(NativeEvent[] events) {
        synchronized (lock) {
            if (shutDown) {
                return;
            }
            for (int i = 0; i < events.length; i++) {
                queue.addElement(events[i]);
            }
            lock.notifyAll();
        }
    }

    private static String lampState() {
        StringBuffer sb = new StringBuffer();
        synchronized (lamps) {
            for (Enumeration e = lamps.keys(); e.hasMoreElements();) {
                String k = (String) e.nextElement();
                int[] s = (int[]) lamps.get(k);
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append("lamp ").append(k).append(" state ").append(s[0]).append(" color ")
                        .append(s[1]);
            }
        }
        return sb.length() == 0 ? "lamp: none set" : sb.toString();
    }

    private static String[] words(String line) {
        StringTokenizer st = new StringTokenizer(line);
        String[] w = new String[st.countTokens()];
        for (int i = 0; i < w.length; i++) {
            w[i] = st.nextToken();
        }
        return w;
    }
}
