package cip.go4;

import cip.app.Application;
import cip.comp.ComponentController;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.TaskComponent;
import cip.push.IUriListener;
import cip.push.IXmlListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.push.XmlRegistryEntry;
import cip.xml.XmlDocument;

/**
 *
 * Overview is a task component backed by an {@link OverviewModel}.<br>
 * see {@link OverviewModel} for more information regarding the underlying model<br>
 * <br>
 * This Component provides a {@link GuiControl} that is used to show the corresponding {@link MenuFullDisplay}.
 */
public class Overview extends TaskComponent {

    private boolean softkeyHeld;

    private static int softkeyUsers;

    {
        acquireSoftkeyUri();
    }

    public Overview(Application application, DrawFactoryIF dfif, MenuItem item) {
        super(new OverviewModel(item), new OverviewView(new GuiControl(new MenuFullDisplay(dfif, null))),
                new ComponentController(""), application, dfif);
    }

    public Overview(Application application, DrawFactoryIF dfif, MenuItem item, boolean useProvider) {
        super(new OverviewModel(item, useProvider), new OverviewView(new GuiControl(new MenuFullDisplay(dfif, null))),
                new ComponentController(""), application, dfif);
    }

    public Overview(Application application, DrawFactoryIF dfif, boolean autoSearch, OverviewModel model) {
        super(model, new OverviewView(new GuiControl(new MenuFullDisplay(dfif, null))),
                new ComponentController(""), application, dfif);
    }

    public Overview(Application application, DrawFactoryIF dfif, OverviewModel model) {
        super(model, new OverviewView(new GuiControl(new MenuFullDisplay(dfif, null))),
                new ComponentController(""), application, dfif);
    }

    /**
     * @see cip.comp.Component#initialize()
     */
    public void initialize() {
        super.initialize();
    }

    /**
     * @see cip.comp.Component#disposeHierarchy()
     */
    public void disposeHierarchy() {
        onDispose();
        super.disposeHierarchy();
    }

    /**
     * @see cip.comp.Component#dispose
     */
    public void dispose() {
        onDispose();
        super.dispose();
    }

    /**
     * Clean up used resources.
     */
    private void onDispose() {
        // internalSoftkeyUri is static and shared, so it is disposed only when the last Overview
        // instance holding it is disposed.
        synchronized (Overview.class) {
            if (softkeyHeld) {
                softkeyHeld = false;
                if (--softkeyUsers == 0 && internalSoftkeyUri != null) {
                    internalSoftkeyUri.dispose();
                    internalSoftkeyUri = null;
                }
            }
        }
    }

    private void acquireSoftkeyUri() {
        synchronized (Overview.class) {
            if (!softkeyHeld) {
                softkeyHeld = true;
                softkeyUsers++;
                if (internalSoftkeyUri == null) {
                    internalSoftkeyUri = new UriRegistryEntry(theListener, "SoftKey:", false);
                }
            }
        }
    }

    private static IUriListener theListener = new IUriListener() {

        // Forwards to the registered listener if there is one, then always answers the element
        // with "Success" and code 0, even with no listener registered.
        public void uriFired(String uri, PendingElement element) {
            if (currentUriListener != null) {
                currentUriListener.uriFired(uri, element);
            }
            element.addUriResponse(uri, "Success", 0);
        }

        public void uriFired(String uri, int code, PendingElement element) {
            // ignored
        }
    };

    private static IXmlListener theXmlListener = new IXmlListener() {
        public void xmlPushed(XmlDocument document, PendingElement element) {
            // Xml goes to the current listener only for http requests; other xml, and all xml
            // while no current listener is set, goes to the default listener, which must be
            // registered by then.
            if (currentXmlListener != null && element.isHttpRequest()) {
                currentXmlListener.xmlPushed(document, element);
            }
            else {
                defaultXmlListener.xmlPushed(document, element);
            }
        }
    };

    /**
     * Created when the class loads, recreated when needed after disposal, and shared by all instances; it pairs
     * theListener with the "SoftKey:" prefix.
     */
    private static UriRegistryEntry internalSoftkeyUri = new UriRegistryEntry(theListener, "SoftKey:", false);

    private static XmlRegistryEntry[] xmlObjects;

    private static IUriListener currentUriListener;
    private static IXmlListener currentXmlListener;
    private static IXmlListener defaultXmlListener;

    /**
     * This function registers for xml contents identified by their root element classes.
     * @param xmlTags classes of the supported xml root elements
     */
    public static void setSupportedXml(Class[] xmlTags) {
        // Each call replaces the whole array with one fresh entry per class; an empty array leaves
        // it with no entries.
        xmlObjects = new XmlRegistryEntry[xmlTags.length];
        for (int i = 0; i < xmlTags.length; i++) {
            xmlObjects[i] = new XmlRegistryEntry(theXmlListener, xmlTags[i]);
        }
    }

    /**
     * This function registers for callback when an uri is received.<br>
     * Call the {@link #unregisterForUris()} function if callback is no longer requested.
     * @param listener implementation to be called
     */
    public static void registerForUris(IUriListener listener) {
        currentUriListener = listener;
    }

    /**
     * This function unregisters from receiving uri callbacks.<br>
     * Call the {@link #registerForUris(IUriListener)} to request callback again
     */
    public static void unregisterForUris() {
        currentUriListener = null;
    }

    /**
     * This function registers for callback when xml content is received.<br>
     * The provided listener will be used as long as no other listener registers for xml. If events should be routed
     * to the default xml listener again, {@link #unregisterForXml()} has to be called.<br>
     * Only xml from {@link cip.push.PendingElement} objects that have been sent using http goes to this listener;
     * everything else goes to the default xml listener.
     * @param listener implementation to be called
     */
    public static void registerForXml(IXmlListener listener) {
        currentXmlListener = listener;
    }

    /**
     * This function unregisters from receiving xml callbacks; the default xml listener becomes current again.<br>
     * Call the {@link #registerForXml(IXmlListener)} to request callback again
     */
    public static void unregisterForXml() {
        // If no default listener was registered this sets the current listener to null.
        currentXmlListener = defaultXmlListener;
    }

    /**
     * Registers the default xml listener. It also becomes the current xml listener if none is set yet.
     * @param listener implementation to be called
     */
    public static void registerForDefaultXml(IXmlListener listener){
        // A current listener that is already set keeps receiving http xml; only the default for
        // other xml changes.
        defaultXmlListener = listener;
        if(currentXmlListener == null){
            currentXmlListener = listener;
        }
    }
}
