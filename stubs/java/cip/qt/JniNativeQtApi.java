/*
 * Stand-in for the native Qt UI of the phone (the JNI library behind cip.qt.JniNativeQtApi), which
 * draws the header, the line keys, the session list, the softkey bar and the pages of the
 * applications. It draws nothing: it prints each call it receives on one line ("QT name(args)"),
 * so that the screen can be read off the output, and it keeps the state it is given (line keys,
 * focused line, softkey set and its page) to answer the getters from.
 *
 * go2HomeScreen(n) reports view n back through cip.comp.JniJavaQtApi.setappView, as the native UI
 * does when it changes view; when the call screen is given sessions while it shows the home view
 * (view 0), it moves to the line view (view 1) and reports that the same way.
 *
 * The console word "touch" stands for touches on the screen; it calls back into
 * cip.comp.JniJavaQtApi as the native UI does:
 *   touch softkey <n>            touches the n-th softkey of the bar shown (1 = leftmost)
 *   touch item <menu> <index>    touches entry <index> of the menu (page) named <menu>
 *   touch view <id>              switches the call screen to view <id>
 *   touch morelist on|off        opens or closes the list of the softkeys that do not fit
 *   touch lineexpand on|off      expands or collapses the line keys
 *   touch key <code> <action>    reports a key press of the UI (key tone, display wake-up)
 *   touch                        shows the softkey bar as it is shown
 */
package cip.qt;

import cip.app.SLApplicationManager;
import cip.comp.JniJavaQtApi;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

public final class JniNativeQtApi {

    /** Line indexes of the line keys, in the order given. */
    private static int[] lineIndexes = new int[0];
    /** Index of the line that has the focus. */
    private static int lineIndex = 0;

    /** Labels and enabled flags of the softkey set, and the number of slots the bar shows. */
    private static String[] softkeyLabels = new String[0];
    private static boolean[] softkeyEnabled = new boolean[0];
    private static int softkeysPerSet = 4;
    /** Index of the first softkey of the page of the bar that is shown. */
    private static int softkeyPage = 0;
    private static boolean softkeyBarShown = true;
    /** View of the call screen that is shown (0 = home view, 1 = line view). */
    private static int view = 0;

    static {
        DeviceConsole.register("touch", new DeviceConsole.Device() {
            public String command(String line) {
                return touch(line);
            }
        });
    }

    private JniNativeQtApi() {
    }

    // ---------------------------------------------------------------- output

    private static void print(String name, Object[] args) {
        print(name, args, null);
    }

    /**
     * @param result the answer of a getter, appended as " = result"; null for none.
     */
    private static synchronized void print(String name, Object[] args, Object result) {
        StringBuffer sb = new StringBuffer("QT ");
        sb.append(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            append(sb, args[i]);
        }
        sb.append(')');
        if (result != null) {
            sb.append(" = ").append(result);
        }
        System.out.println(sb.toString());
    }

    private static void append(StringBuffer sb, Object arg) {
        if (arg instanceof String) {
            sb.append('"').append((String) arg).append('"');
        } else if (arg instanceof int[]) {
            int[] a = (int[]) arg;
            sb.append('[');
            for (int i = 0; i < a.length; i++) {
                sb.append(i > 0 ? "," : "").append(a[i]);
            }
            sb.append(']');
        } else if (arg instanceof boolean[]) {
            boolean[] a = (boolean[]) arg;
            sb.append('[');
            for (int i = 0; i < a.length; i++) {
                sb.append(i > 0 ? "," : "").append(a[i]);
            }
            sb.append(']');
        } else if (arg instanceof String[]) {
            String[] a = (String[]) arg;
            sb.append('[');
            for (int i = 0; i < a.length; i++) {
                sb.append(i > 0 ? "," : "");
                append(sb, a[i]);
            }
            sb.append(']');
        } else {
            sb.append(arg);
        }
    }

    private static Integer i(int value) {
        return new Integer(value);
    }

    private static Boolean b(boolean value) {
        return Boolean.valueOf(value);
    }

    // ---------------------------------------------------------------- UI life cycle

    public static void initializeUI() {
        print("initializeUI", new Object[0]);
    }

    public static void launchApp() {
        print("launchApp", new Object[0]);
    }

    public static void shutdown() {
        print("shutdown", new Object[0]);
    }

    public static void loadPhrases(String phrases) {
        print("loadPhrases", new Object[] {phrases});
    }

    public static void loadPages(boolean color) {
        print("loadPages", new Object[] {b(color)});
    }

    public static void setContrast(String contrast) {
        print("setContrast", new Object[] {contrast});
    }

    public static void setFontSize(int tiny, int xsmall, int small, int regular, int large) {
        print("setFontSize", new Object[] {i(tiny), i(xsmall), i(small), i(regular), i(large)});
    }

    public static void setFontSizeAdjust(int adjust) {
        print("setFontSizeAdjust", new Object[] {i(adjust)});
    }

    public static void setAlignment(boolean rightToLeft) {
        print("setAlignment", new Object[] {b(rightToLeft)});
    }

    /**
     * The image is valid when it can be read and has the given width and height.
     */
    public static boolean isValidImage(String path, int width, int height, int type) {
        boolean valid = false;
        try {
            BufferedImage image = ImageIO.read(new File(path));
            valid = image != null && image.getWidth() == width && image.getHeight() == height;
        } catch (Exception e) {
            valid = false;
        }
        print("isValidImage", new Object[] {path, i(width), i(height), i(type)}, b(valid));
        return valid;
    }

    public static void sendKeyEvent(int qtKey) {
        print("sendKeyEvent", new Object[] {i(qtKey)});
    }

    public static void setTakeAction(boolean takeAction) {
        print("setTakeAction", new Object[] {b(takeAction)});
    }

    public static void go2HomeScreen(int screen) {
        print("go2HomeScreen", new Object[] {i(screen)});
        showView(screen);
    }

    /** Shows view <i>id</i> of the call screen and reports it to the call screen. */
    private static void showView(int id) {
        synchronized (JniNativeQtApi.class) {
            view = id;
        }
        JniJavaQtApi.setappView(id);
    }

    /** Moves from the home view to the line view when the call screen shows a call. */
    private static void showSessions() {
        synchronized (JniNativeQtApi.class) {
            if (view != 0) {
                return;
            }
        }
        showView(1);
    }

    public static void setsettingAppOpen(boolean open) {
        print("setsettingAppOpen", new Object[] {b(open)});
    }

    public static void setApplicationAccess(boolean access) {
        print("setApplicationAccess", new Object[] {b(access)});
    }

    public static void setStatusBarMessage(String message) {
        print("setStatusBarMessage", new Object[] {message});
    }

    // ---------------------------------------------------------------- header

    public static void setHeaderDn(String dn) {
        print("setHeaderDn", new Object[] {dn});
    }

    public static void setHeaderDnInfo(String info) {
        print("setHeaderDnInfo", new Object[] {info});
    }

    public static void setHeaderLabel(String label) {
        print("setHeaderLabel", new Object[] {label});
    }

    public static void setHeaderPrompt(String prompt, boolean busy) {
        print("setHeaderPrompt", new Object[] {prompt, b(busy)});
    }

    public static void setHeaderTextInData(String text, int timeout) {
        print("setHeaderTextInData", new Object[] {text, i(timeout)});
    }

    public static void setHeaderAudioPath(int icon) {
        print("setHeaderAudioPath", new Object[] {i(icon)});
    }

    public static void setHeaderBatteryState(int level) {
        print("setHeaderBatteryState", new Object[] {i(level)});
    }

    public static void setHeaderBatteryCapacity(int percent) {
        print("setHeaderBatteryCapacity", new Object[] {i(percent)});
    }

    public static void showBatteryPercentage(boolean show) {
        print("showBatteryPercentage", new Object[] {b(show)});
    }

    public static void setHeaderBtState(int state) {
        print("setHeaderBtState", new Object[] {i(state)});
    }

    public static void setHeaderDNDState(boolean dnd) {
        print("setHeaderDNDState", new Object[] {b(dnd)});
    }

    public static void setHeaderMobileState(boolean mobile) {
        print("setHeaderMobileState", new Object[] {b(mobile)});
    }

    public static void setHeaderMuteState(int state) {
        print("setHeaderMuteState", new Object[] {i(state)});
    }

    public static void setHeaderRingerState(int state) {
        print("setHeaderRingerState", new Object[] {i(state)});
    }

    public static void setHeaderRTPState(int state) {
        print("setHeaderRTPState", new Object[] {i(state)});
    }

    public static void setHeaderWifiState(int signal) {
        print("setHeaderWifiState", new Object[] {i(signal)});
    }

    public static void setHeaderHeadsetUpgradeState(boolean upgrading) {
        print("setHeaderHeadsetUpgradeState", new Object[] {b(upgrading)});
    }

    public static void setEmbraceStatus(int index, int battery, int signal, boolean connected, int mobile,
                                        boolean line) {
        print("setEmbraceStatus", new Object[] {i(index), i(battery), i(signal), b(connected), i(mobile), b(line)});
    }

    // ---------------------------------------------------------------- call screen

    public static void setPhoneIdle(boolean idle) {
        print("setPhoneIdle", new Object[] {b(idle)});
    }

    public static void setPhoneNoActiveCalls(boolean noActiveCalls) {
        print("setPhoneNoActiveCalls", new Object[] {b(noActiveCalls)});
    }

    public static void setRegistered(boolean registered) {
        print("setRegistered", new Object[] {b(registered)});
    }

    public static void setCallState(int state) {
        print("setCallState", new Object[] {i(state)});
    }

    public static void setSessionVisible(boolean visible) {
        print("setSessionVisible", new Object[] {b(visible)});
    }

    public static void setLineExpand(boolean expand) {
        print("setLineExpand", new Object[] {b(expand)});
    }

    public static void setLineKeys(int[] index, int[] lineKeyType, int[] lineType, int[] callState,
                                   int[] featureId, String[] label, boolean[] selected, boolean[] chosen,
                                   int[] dynamicFeatureState, int[] lineSubType, int[] missedCallCount,
                                   int[] messagesWaitingCount, boolean[] shared) {
        synchronized (JniNativeQtApi.class) {
            lineIndexes = index.clone();
        }
        print("setLineKeys", new Object[] {index, lineKeyType, lineType, callState, featureId, label, selected,
            chosen, dynamicFeatureState, lineSubType, missedCallCount, messagesWaitingCount, shared});
    }

    public static void setLineKey(int index, int lineKeyType, int lineType, int callState, int featureId,
                                  String label, boolean selected, boolean chosen, int dynamicFeatureState,
                                  int lineSubType, int messagesWaitingCount, int missedCallCount,
                                  boolean shared) {
        synchronized (JniNativeQtApi.class) {
            boolean known = false;
            for (int k = 0; k < lineIndexes.length; k++) {
                known |= lineIndexes[k] == index;
            }
            if (!known) {
                int[] grown = new int[lineIndexes.length + 1];
                System.arraycopy(lineIndexes, 0, grown, 0, lineIndexes.length);
                grown[lineIndexes.length] = index;
                lineIndexes = grown;
            }
        }
        print("setLineKey", new Object[] {i(index), i(lineKeyType), i(lineType), i(callState), i(featureId), label,
            b(selected), b(chosen), i(dynamicFeatureState), i(lineSubType), i(messagesWaitingCount),
            i(missedCallCount), b(shared)});
    }

    /**
     * @return the index of the line that has the focus.
     */
    public static int getLineIndex() {
        int index;
        synchronized (JniNativeQtApi.class) {
            index = lineIndex;
        }
        print("getLineIndex", new Object[0], i(index));
        return index;
    }

    /**
     * Moves the focus to the first line key after the given line.
     *
     * @return the line that has the focus now, or -1 when no line key follows.
     */
    public static int getNextIndex(int index) {
        int next = -1;
        synchronized (JniNativeQtApi.class) {
            for (int k = 0; k < lineIndexes.length; k++) {
                if (lineIndexes[k] > index && (next < 0 || lineIndexes[k] < next)) {
                    next = lineIndexes[k];
                }
            }
            if (next >= 0) {
                lineIndex = next;
            }
        }
        print("getNextIndex", new Object[] {i(index)}, i(next));
        return next;
    }

    /**
     * Moves the focus to the last line key before the given line.
     *
     * @return the line that has the focus now, or -1 when no line key comes before.
     */
    public static int getPrevIndex(int index) {
        int prev = -1;
        synchronized (JniNativeQtApi.class) {
            for (int k = 0; k < lineIndexes.length; k++) {
                if (lineIndexes[k] < index && lineIndexes[k] > prev) {
                    prev = lineIndexes[k];
                }
            }
            if (prev >= 0) {
                lineIndex = prev;
            }
        }
        print("getPrevIndex", new Object[] {i(index)}, i(prev));
        return prev;
    }

    public static void setSessions(int[] index, int[] dataType, int[] callId, String[] primaryLabel,
                                   String[] secondaryLabel, int[] callState, boolean[] selected, int[] count,
                                   String[] duration, boolean[] secured, int[] precedence) {
        print("setSessions", new Object[] {index, dataType, callId, primaryLabel, secondaryLabel, callState,
            selected, count, duration, secured, precedence});
        if (index != null && index.length > 0) {
            showSessions();
        }
    }

    public static void updateSession(int index, int dataType, int callId, String primaryLabel,
                                     String secondaryLabel, int callState, boolean selected, int count,
                                     String duration, boolean secured, int precedence) {
        print("updateSession", new Object[] {i(index), i(dataType), i(callId), primaryLabel, secondaryLabel,
            i(callState), b(selected), i(count), duration, b(secured), i(precedence)});
    }

    public static void updateSessionsDuration(int[] index, String[] duration) {
        print("updateSessionsDuration", new Object[] {index, duration});
    }

    public static void selectSession(int first, int last) {
        print("selectSession", new Object[] {i(first), i(last)});
    }

    public static void clearSessions() {
        print("clearSessions", new Object[0]);
    }

    public static void setAppStsTitle(String title) {
        print("setAppStsTitle", new Object[] {title});
    }

    public static void setAppStsTimer(int seconds) {
        print("setAppStsTimer", new Object[] {i(seconds)});
    }

    public static void setAppStsVisible(boolean visible) {
        print("setAppStsVisible", new Object[] {b(visible)});
    }

    public static void setAppStsImageData(String json) {
        print("setAppStsImageData", new Object[] {json});
    }

    public static void setVideoData(String pageId, String json) {
        print("setVideoData", new Object[] {pageId, json});
    }

    // ---------------------------------------------------------------- pages

    /**
     * Brings the page to the front.
     */
    public static void showPage(String pageId) {
        print("showPage", new Object[] {pageId});
    }

    public static void hidePage(String pageId) {
        print("hidePage", new Object[] {pageId});
    }

    public static void setLabel(String pageId, String label) {
        print("setLabel", new Object[] {pageId, label});
    }

    public static void setTitle(String pageId, String title) {
        print("setTitle", new Object[] {pageId, title});
    }

    public static void setSubTitle(String pageId, String subTitle) {
        print("setSubTitle", new Object[] {pageId, subTitle});
    }

    public static void setPrompt(String pageId, String prompt) {
        print("setPrompt", new Object[] {pageId, prompt});
    }

    public static void setInputText(String pageId, String text) {
        print("setInputText", new Object[] {pageId, text});
    }

    public static void setPageState(String pageId, int state) {
        print("setPageState", new Object[] {pageId, i(state)});
    }

    public static void setList(String pageId, String jsonList) {
        print("setList", new Object[] {pageId, jsonList});
    }

    public static void insertListItem(String pageId, int index, String jsonItem) {
        print("insertListItem", new Object[] {pageId, i(index), jsonItem});
    }

    public static void updateListItem(String pageId, int index, String jsonItem) {
        print("updateListItem", new Object[] {pageId, i(index), jsonItem});
    }

    public static void removeListItem(String pageId, int index) {
        print("removeListItem", new Object[] {pageId, i(index)});
    }

    public static void setSelectedIndex(String pageId, int index) {
        print("setSelectedIndex", new Object[] {pageId, i(index)});
    }

    public static void setPreserveString(String pageId, String value, int slot) {
        print("setPreserveString", new Object[] {pageId, value, i(slot)});
    }

    // ---------------------------------------------------------------- softkeys

    /**
     * Takes a new softkey set; the bar shows its first page.
     *
     * @param perSet the number of slots of the bar.
     */
    public static void setSoftkeySet(String[] labels, boolean[] enabled, int perSet) {
        synchronized (JniNativeQtApi.class) {
            softkeyLabels = labels.clone();
            softkeyEnabled = enabled.clone();
            softkeysPerSet = perSet;
            softkeyPage = 0;
        }
        print("setSoftkeySet", new Object[] {labels, enabled});
    }

    public static void updateSoftkey(int index, String label, boolean enabled) {
        synchronized (JniNativeQtApi.class) {
            if (index >= 0 && index < softkeyLabels.length) {
                softkeyLabels[index] = label;
                softkeyEnabled[index] = enabled;
            }
        }
        print("updateSoftkey", new Object[] {i(index), label, b(enabled)});
    }

    public static void showSoftkeyBar(boolean show) {
        synchronized (JniNativeQtApi.class) {
            softkeyBarShown = show;
        }
        print("showSoftkeyBar", new Object[] {b(show)});
    }

    /**
     * A softkey of the bar was pressed (0 down, 1 up, 2 repeat). The last slot of a bar with more
     * softkeys than slots turns the page on release; the other slots invoke their softkey.
     */
    public static void softkeyEvent(int slot, int eventType, String token) {
        print("softkeyEvent", new Object[] {i(slot), i(eventType), token});
        int index = softkeyIndex(slot, eventType == 1);
        if (index >= 0) {
            JniJavaQtApi.invokeSoftkey(index, eventType, token);
        }
    }

    /**
     * @param turnPage whether a press of the "more" slot turns the page.
     * @return the index in the set of the softkey in the slot, or -1 for none.
     */
    private static synchronized int softkeyIndex(int slot, boolean turnPage) {
        int count = softkeyLabels.length;
        while (count > 0 && softkeyLabels[count - 1] == null) {
            count--;
        }
        if (count > softkeysPerSet && slot == softkeysPerSet - 1) {
            if (turnPage) {
                softkeyPage += softkeysPerSet - 1;
                if (softkeyPage >= count) {
                    softkeyPage = 0;
                }
            }
            return -1;
        }
        int index = (count > softkeysPerSet ? softkeyPage : 0) + slot;
        if (slot < 0 || slot >= softkeysPerSet || index >= count || softkeyLabels[index] == null) {
            return -1;
        }
        return index;
    }

    /**
     * @return the softkeys of the page of the bar shown, as "[1] label" entries.
     */
    private static synchronized String softkeyBar() {
        if (!softkeyBarShown) {
            return "softkey bar hidden";
        }
        int count = softkeyLabels.length;
        while (count > 0 && softkeyLabels[count - 1] == null) {
            count--;
        }
        StringBuffer sb = new StringBuffer("softkeys:");
        int first = count > softkeysPerSet ? softkeyPage : 0;
        for (int slot = 0; slot < softkeysPerSet; slot++) {
            int index = first + slot;
            sb.append(" [").append(slot + 1).append("] ");
            if (count > softkeysPerSet && slot == softkeysPerSet - 1) {
                sb.append("(more)");
            } else if (index < count && softkeyLabels[index] != null) {
                sb.append('"').append(softkeyLabels[index]).append('"');
                if (!softkeyEnabled[index]) {
                    sb.append(" (disabled)");
                }
            } else {
                sb.append("-");
            }
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- console

    private static String touch(String line) {
        StringTokenizer st = new StringTokenizer(line);
        st.nextToken();
        if (!st.hasMoreTokens()) {
            return softkeyBar();
        }
        String what = st.nextToken();
        try {
            if (what.equals("softkey") && st.countTokens() == 1) {
                int slot = Integer.parseInt(st.nextToken()) - 1;
                boolean shown;
                synchronized (JniNativeQtApi.class) {
                    shown = softkeyBarShown;
                }
                if (!shown) {
                    return "softkey bar hidden";
                }
                int index = softkeyIndex(slot, true);
                if (index < 0) {
                    return softkeyBar();
                }
                String token = ((SLApplicationManager) SystemManager.getApplicationManager()).getFrame()
                    .getSoftKeyBar().getCallbackToken();
                JniJavaQtApi.invokeSoftkey(index, 0, token);
                JniJavaQtApi.invokeSoftkey(index, 1, token);
                return null;
            } else if (what.equals("item") && st.countTokens() == 2) {
                String menu = st.nextToken();
                JniJavaQtApi.highlightItem(menu, Integer.parseInt(st.nextToken()));
                return null;
            } else if (what.equals("view") && st.countTokens() == 1) {
                showView(Integer.parseInt(st.nextToken()));
                return null;
            } else if (what.equals("morelist") && st.countTokens() == 1) {
                JniJavaQtApi.setMoreListState(st.nextToken().equals("on"));
                return null;
            } else if (what.equals("lineexpand") && st.countTokens() == 1) {
                JniJavaQtApi.setLineExpandState(st.nextToken().equals("on"));
                return null;
            } else if (what.equals("key") && st.countTokens() == 2) {
                int code = Integer.parseInt(st.nextToken());
                JniJavaQtApi.setlcdOn(code, Integer.parseInt(st.nextToken()));
                return null;
            }
        } catch (NumberFormatException e) {
            // answered with the usage below
        }
        return "usage: touch [softkey <n> | item <menu> <index> | view <id> | morelist on|off"
            + " | lineexpand on|off | key <code> <action>]";
    }
}
