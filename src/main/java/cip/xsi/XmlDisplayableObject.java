package cip.xsi;

import cip.http.HttpClientResponse;
import cip.util.StringEnum;
import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Vector;

/**
 * Base of the XSI objects that show a page: a title, a prompt, the soft keys (SoftKeyItem) and
 * the key bindings (KeyItem) of the page, and the id of the external application the page
 * belongs to (appId attribute) with its focus-gained handler (onAppFocusGained attribute). It
 * also keeps the HTTP response it came in, when one is attached, and whether the page's
 * application has had the focus.
 */
public abstract class XmlDisplayableObject extends XmlDocument {

    private static final String TITLE = "Title";
    private static final String PROMPT = "Prompt";
    private static final String SOFT_KEY_ITEM = "SoftKeyItem";
    private static final String KEY_ITEM = "KeyItem";
    private static final String APP_ID = "appId";
    private static final String ON_APP_FOCUS_GAINED = "onAppFocusGained";

    /** The soft keys a page may define. */
    private static final int MAX_SOFT_KEYS = 18;

    /** The key bindings a page may define: one for each key. */
    private static final int MAX_KEYS = 20;

    /** The window mode of a page, read by the image objects (WindowMode attribute). */
    protected static final StringEnum ENUM_WINDOWMODE_NORMAL = new StringEnum("Normal");

    protected static final StringEnum[] VALID_WINDOWMODE_VALUES = new StringEnum[] { ENUM_WINDOWMODE_NORMAL };

    /** The HTTP response the object came in, or null. */
    private HttpClientResponse httpResponse;

    /** Whether the page's application has gained the focus. */
    private boolean appFocusGained = false;

    protected XmlDisplayableObject(XmlPathName pathName) {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new StringValue.ElementFactory(TITLE, false, 0, Integer.MAX_VALUE, ""),
                new StringValue.ElementFactory(PROMPT, false, 0, Integer.MAX_VALUE, ""),
                new ComplexElementFactory(SOFT_KEY_ITEM, XmlSoftKeyElement.class, 0, MAX_SOFT_KEYS),
                new ComplexElementFactory(KEY_ITEM, XmlKeyElement.class, 0, MAX_KEYS),
                new StringValue.AttributeFactory(APP_ID, false, 0, Integer.MAX_VALUE, ""),
                new StringValue.AttributeFactory(ON_APP_FOCUS_GAINED, false, 0, Integer.MAX_VALUE, "")
            });
    }

    /**
     * Returns the title, "" if none.
     */
    public final String getTitle() {
        return getString(TITLE, false);
    }

    /**
     * Returns the prompt, "" if none.
     */
    public final String getPrompt() {
        return getString(PROMPT, false);
    }

    /**
     * Returns the id of the external application the page belongs to, "" if none.
     */
    public final String getAppId() {
        return getString(APP_ID, true);
    }

    /**
     * Returns the URI to run when the page's application gains the focus, "" if none.
     */
    public final String getOnAppFocusGained() {
        return getString(ON_APP_FOCUS_GAINED, true);
    }

    /**
     * Returns the soft keys of the page, in document order.
     */
    public final XmlSoftKeyElement[] getSoftKeys() {
        Vector v = getElements(SOFT_KEY_ITEM);
        XmlSoftKeyElement[] keys = new XmlSoftKeyElement[v.size()];
        v.copyInto(keys);
        return keys;
    }

    /**
     * Returns the key bindings of the page, in document order.
     */
    public final XmlKeyElement[] getKeys() {
        Vector v = getElements(KEY_ITEM);
        XmlKeyElement[] keys = new XmlKeyElement[v.size()];
        v.copyInto(keys);
        return keys;
    }

    /**
     * Returns the HTTP response the object came in, or null.
     */
    public final HttpClientResponse getHttpResponse() {
        return httpResponse;
    }

    /**
     * Attaches the HTTP response the object came in.
     */
    public final void setHttpResponse(HttpClientResponse httpResponse) {
        this.httpResponse = httpResponse;
    }

    /**
     * Returns the character encoding of the object: that of the HTTP response it came in, else
     * UTF-8 (objects built on the phone).
     */
    public final String getEncoding() {
        String encoding = (httpResponse == null) ? null : httpResponse.getEncoding();
        return (encoding == null || encoding.length() == 0) ? "UTF-8" : encoding;
    }

    public final boolean getAppFocusGained() {
        return appFocusGained;
    }

    public final void setAppFocusGained(boolean appFocusGained) {
        this.appFocusGained = appFocusGained;
    }

    public void dispose() {
        super.dispose();
        httpResponse = null;
    }

    private String getString(String name, boolean attribute) {
        try {
            return attribute ? getStringAttribute(name) : getStringElement(name);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
