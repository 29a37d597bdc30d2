package cip.srvc;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.push.UriRegistry;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlKeyElement;

import java.util.ListIterator;

/**
 * Base of the responses that hold an XSI page (a displayable object): it runs the page's key
 * bindings (KeyItem) and its focus-gained handler (onAppFocusGained) when the page's external
 * application gains the focus, and gives the page its default soft keys when it defines none.
 */
abstract class XsiResponseAdapter extends XsiResponse
{
    /** External application event: the application lost the focus. */
    static final int APP_EVENT_FOCUS_LOST = 0;
    /** External application event: the application gained the focus. */
    static final int APP_EVENT_FOCUS_GAINED = 1;

    XsiResponseAdapter(XsiRequestor xsiRequestor, HttpClientResponse response, XmlDisplayableObject xsiDispObject)
    {
        super(xsiRequestor, response, xsiDispObject);
    }

    /**
     * When the page's application gains the focus, the page's onAppFocusGained URIs run.
     */
    protected void onExternalAppEventHandler(int eventId)
    {
        if (eventId == APP_EVENT_FOCUS_GAINED && xsiDispObject != null)
        {
            String handler = xsiDispObject.getOnAppFocusGained();
            if (handler.length() > 0)
            {
                TraceDefaults.debug(getClass().getName(), "onExternalAppEventHandler", "focus gained: " + handler);
                executeUrl(handler);
            }
        }
    }

    /**
     * A key the page binds runs its URLDown when pressed; the key is consumed.
     */
    protected boolean processKeyDownEvent(KeypadKey keypadKey)
    {
        XmlKeyElement key = getKeyElement(keypadKey);
        if (key == null)
        {
            return false;
        }
        executeUrl(key.getUrlDown());
        return true;
    }

    /**
     * A key the page binds runs its URL when released; the key is consumed.
     */
    protected boolean processKeyUpEvent(KeypadKey keypadKey)
    {
        XmlKeyElement key = getKeyElement(keypadKey);
        if (key == null)
        {
            return false;
        }
        executeUrl(key.getUrl());
        return true;
    }

    /**
     * Returns the binding of the keypad key on this page, or null.
     */
    private XmlKeyElement getKeyElement(KeypadKey keypadKey)
    {
        if (xsiDispObject == null || keypadKey == null)
        {
            return null;
        }
        XmlKeyElement[] keys = xsiDispObject.getKeys();
        for (int i = 0; i < keys.length; i++)
        {
            if (keys[i].getKeyValue().equals(keypadKey.toString()))
            {
                return keys[i];
            }
        }
        return null;
    }

    /**
     * Runs the URIs of a URL or macro in order: http and https are requested, SoftKey: URIs act
     * on this page, the dial URIs go to the page's model, anything else to the URI registry.
     * An empty or invalid macro does nothing.
     */
    final void executeUrl(String url)
    {
        if (url == null || url.length() == 0)
        {
            return;
        }
        XsiMacro macro = new XsiMacro(url);
        if (!macro.isValid())
        {
            TraceDefaults.warn(getClass().getName(), "executeUrl", "Macro:(" + url + ") is INVALID");
            return;
        }
        ListIterator uris = macro.getUriList().listIterator();
        while (uris.hasNext())
        {
            String uri = (String) uris.next();
            if (uri.startsWith("http:") || uri.startsWith("https:"))
            {
                makeHttpRequest(uri);
            }
            else if (uri.startsWith("SoftKey:"))
            {
                processSoftkeyUri(uri);
            }
            else if (uri.startsWith("Dial:") || uri.startsWith("DialLine:") || uri.startsWith("SendDigits:")
                     || uri.startsWith("EditDial:"))
            {
                uriFired(uri, null);
            }
            else
            {
                UriRegistry.executeUri(uri);
            }
        }
    }

    /**
     * Shows the default soft keys when the page defines none (slot 1, if left empty, gets Update
     * or Next), unless the keypad lock shows Unlock alone.
     */
    protected final void setDefaultSoftKeys(Feature[] defaults)
    {
        if (xsiDispObject != null && xsiDispObject.getSoftKeys().length > 0)
        {
            return;
        }
        if (tryToShowUnLockSoftkey("setDefaultSoftKeys"))
        {
            return;
        }
        setFeatures(defaults);
    }

    /**
     * Returns the application feature of the XSI soft key function.
     */
    static Feature feature(Features f)
    {
        return Features.createApplicationFeature(f);
    }
}
