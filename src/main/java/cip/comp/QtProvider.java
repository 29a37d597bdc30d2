package cip.comp;

import cip.app.AppFrameSoftkeyBar;
import cip.app.FireboxSoftkey;
import cip.qt.JniNativeQtApi;

/**
 * The Java side of the Qt UI: starts and stops it, loads its pages and phrases, and passes it the
 * page data, the softkeys and the status bar. Page data goes as JSON text, built with the
 * makeJson methods.
 */
public final class QtProvider {

    private QtProvider() {
    }

    // ------------------------------------------------------------------ UI life cycle

    public static void initializeUI() {
        JniNativeQtApi.initializeUI();
    }

    public static void launchApp() {
        JniNativeQtApi.launchApp();
    }

    public static void shutdown() {
        JniNativeQtApi.shutdown();
    }

    public static void loadPhrases(String phrases) {
        JniNativeQtApi.loadPhrases(phrases);
    }

    /**
     * @param color true to load the pages for a colour display.
     */
    public static void loadPages(boolean color) {
        JniNativeQtApi.loadPages(color);
    }

    public static void setContrast(String contrast) {
        JniNativeQtApi.setContrast(contrast);
    }

    public static void setFontSizeAdjust(int adjust) {
        JniNativeQtApi.setFontSizeAdjust(adjust);
    }

    public static void setHeaderHeadsetUpgradeState(boolean upgrading) {
        JniNativeQtApi.setHeaderHeadsetUpgradeState(upgrading);
    }

    public static void setStatusBarMessage(String message) {
        JniNativeQtApi.setStatusBarMessage(message);
    }

    /**
     * @return the index of the line key that has the focus.
     */
    public static int getLineIndex() {
        return JniNativeQtApi.getLineIndex();
    }

    /**
     * Returns what the page definition gives for the page: 1 its title, 2 its prompt. The
     * pages loaded by loadPages carry no such text, so the answer is empty.
     *
     * @param pageId the page (the name of its model).
     * @param info the id of the info.
     * @return the text, empty when the page has none.
     */
    public static String getPageInfo(String pageId, int info) {
        return "";
    }

    // ------------------------------------------------------------------ page data

    static void showPage(String pageId) {
        JniNativeQtApi.showPage(pageId);
    }

    static void hidePage(String pageId) {
        JniNativeQtApi.hidePage(pageId);
    }

    /**
     * Sets one text field of the page.
     *
     * @param field one of the SLComponentModel.FIELD_ ids of a text.
     */
    static void setPageText(String pageId, int field, String text) {
        if (text == null) {
            text = "";
        }
        switch (field) {
            case SLComponentModel.FIELD_LABEL:
                JniNativeQtApi.setLabel(pageId, text);
                break;
            case SLComponentModel.FIELD_TITLE:
                JniNativeQtApi.setTitle(pageId, text);
                break;
            case SLComponentModel.FIELD_SUB_TITLE:
                JniNativeQtApi.setSubTitle(pageId, text);
                break;
            case SLComponentModel.FIELD_PROMPT:
                JniNativeQtApi.setPrompt(pageId, text);
                break;
            case SLComponentModel.FIELD_INPUT_TEXT:
                JniNativeQtApi.setInputText(pageId, text);
                break;
            default:
                break;
        }
    }

    static void setPageState(String pageId, int state) {
        JniNativeQtApi.setPageState(pageId, state);
    }

    static void setList(String pageId, String jsonList) {
        JniNativeQtApi.setList(pageId, jsonList);
    }

    static void insertListItem(String pageId, int index, String jsonItem) {
        JniNativeQtApi.insertListItem(pageId, index, jsonItem);
    }

    static void updateListItem(String pageId, int index, String jsonItem) {
        JniNativeQtApi.updateListItem(pageId, index, jsonItem);
    }

    static void removeListItem(String pageId, int index) {
        JniNativeQtApi.removeListItem(pageId, index);
    }

    static void setSelectedIndex(String pageId, int index) {
        JniNativeQtApi.setSelectedIndex(pageId, index);
    }

    /**
     * Sets a text the page keeps in the given slot (a value the page shows besides its list).
     */
    public static void setPreserveString(String pageId, String value, int slot) {
        JniNativeQtApi.setPreserveString(pageId, value == null ? "" : value, slot);
    }

    // ------------------------------------------------------------------ softkeys

    public static void setSoftkeySet(FireboxSoftkey[] softkeys) {
        String[] labels = new String[softkeys.length];
        boolean[] enabled = new boolean[softkeys.length];
        for (int i = 0; i < softkeys.length; i++) {
            if (softkeys[i] != null && softkeys[i].getFeature() != null) {
                labels[i] = softkeys[i].getFeature().getLabel();
                enabled[i] = softkeys[i].isEnabled();
            }
        }
        JniNativeQtApi.setSoftkeySet(labels, enabled, AppFrameSoftkeyBar.NUM_SOFTKEYS_PER_SET);
    }

    public static void updateSoftkey(int index, FireboxSoftkey softkey) {
        JniNativeQtApi.updateSoftkey(index, softkey.getFeature().getLabel(), softkey.isEnabled());
    }

    public static void showSoftkeyBar(boolean show) {
        JniNativeQtApi.showSoftkeyBar(show);
    }

    /**
     * Passes a softkey press to the UI, which invokes the softkey back through
     * JniJavaQtApi.invokeSoftkey with the token.
     *
     * @param key the slot of the bar, from 0.
     * @param eventType 0 down, 1 up, 2 repeat.
     * @param callbackToken the token of the softkey set.
     */
    public static void softkeyEvent(int key, int eventType, String callbackToken) {
        JniNativeQtApi.softkeyEvent(key, eventType, callbackToken);
    }

    // ------------------------------------------------------------------ JSON

    public static String makeJsonAttribute(String name, String value) {
        StringBuffer sb = new StringBuffer();
        quote(sb, name);
        sb.append(':');
        if (value == null) {
            sb.append("null");
        } else {
            quote(sb, value);
        }
        return sb.toString();
    }

    public static String makeJsonAttribute(String name, int value) {
        StringBuffer sb = new StringBuffer();
        quote(sb, name);
        return sb.append(':').append(value).toString();
    }

    public static String makeJsonAttribute(String name, long value) {
        StringBuffer sb = new StringBuffer();
        quote(sb, name);
        return sb.append(':').append(value).toString();
    }

    public static String makeJsonAttribute(String name, boolean value) {
        StringBuffer sb = new StringBuffer();
        quote(sb, name);
        return sb.append(':').append(value).toString();
    }

    /**
     * @param attributes attributes made by makeJsonAttribute.
     * @return the object holding the attributes.
     */
    public static String makeJsonObject(String[] attributes) {
        StringBuffer sb = new StringBuffer("{");
        for (int i = 0; i < attributes.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(attributes[i]);
        }
        return sb.append('}').toString();
    }

    /**
     * @return an object with the one member id, whose value is the object of the attributes.
     */
    public static String makeJsonObject(String id, String[] attributes) {
        StringBuffer sb = new StringBuffer("{");
        quote(sb, id == null ? "" : id);
        return sb.append(':').append(makeJsonObject(attributes)).append('}').toString();
    }

    /**
     * @param objects JSON values.
     * @return the array of the values.
     */
    public static String makeJsonArray(String[] objects) {
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < objects.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(objects[i]);
        }
        return sb.append(']').toString();
    }

    private static void quote(StringBuffer sb, String text) {
        sb.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        String hex = Integer.toHexString(c);
                        sb.append("\\u");
                        for (int k = hex.length(); k < 4; k++) {
                            sb.append('0');
                        }
                        sb.append(hex);
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
