/*
 * Drives a menu screen whose entries come from a MenuItems list and open voicemail, dial sequences
 * or child components when chosen. initialize copies the menu entries into the displayed list and
 * binds each one to this model. featureInvoked and activate then act on the highlighted entry, and
 * childRemoved returns to the menu when a child closes. The newFeatureSet array holds the soft
 * keys: select, an optional clear key, and exit. Several policy methods depend on whether the
 * "device.settings.config.phoneservices" property exists and on its provisioning type.
 */
package cip.srvc;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.MessageProperty;
import cip.cfg.XmlServicesObject;
import cip.comp.Component;
import cip.comp.ItemComponentInterface;
import cip.go4.DialerFeature;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.props.XmlProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

public final class SrvcMenuModel extends XsiModel {

    private final MenuItems theMenu;
    /**
     * Soft-key slots handed to setDynamicFeatures: index 0 is select, index 1 is clear or null,
     * index 2 is exit; the methods that change slot 1 reuse the same array.
     */
    private Feature newFeatureSet[] = new Feature[3];

    public SrvcMenuModel(String name,
                         Url url,
                         MenuItems menu,
                         ItemComponentInterface interface1,
                         Feature invokingFeature) {
        super(name, url, interface1, invokingFeature);
        theMenu = menu;
    }

    public boolean displayErrors() {
        return false;
    }

    /**
     * Methods 4, 5, 12 and 13 are valid by default, but provisioning can widen or narrow that.
     * With the property absent, any method passes. With it present but unparsed, every method
     * fails. With type "1", any method passes; with type "0", method 7 fails and method 5 passes.
     */
    public boolean isValidResponseType(int responseMethod) {
        boolean valid = responseMethod == 5
            || responseMethod == 4
            || responseMethod == 13
            || responseMethod == 12;

        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
        {
            XmlServicesObject phoneServicesXml = (XmlServicesObject) ((XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices")).getParsedItem();
            if (phoneServicesXml == null)
               return false;
            //provisioning type "1" accepts any response method
        if (phoneServicesXml.getProvisioningType().equals("1"))
            return true;
        }
        else
           return true;

        return valid;
    }

    protected void featureInvoked(Feature feature, int fidx) {
        if(feature.getData() == Features.SELECT)
        {
            // Selection is resolved from the highlighted name to its list position, so activate
            // receives an index and not the item.
            activate(getListItemNumber(highlitedName));
        }
        else if (feature.getData() == Features.CLEAR) {
            Object item = getListItem(highlitedName);
            if(item != null && item instanceof MenuItem) {
                MenuItem menuItem = (MenuItem)item;
                Object data = menuItem.data;
                if(data != null && data instanceof String) {
                    String dataString = (String)data;
                    // Only String data that names a call-history list can be cleared; any other
                    // entry ignores the clear key.
                    if(isCallHistoryItem(dataString)) {
                        clearCallHistory(dataString);
                        // Notification id 1 is the one pauseMe stops, so the confirmation does not
                        // outlive the screen.
                        getApplicationProxy().startNotification(
                            PhraseTags.getPhraseText(350),
                            3000,
                            1);
                    }
                }
            }
        }
        else if (feature.getData() == Features.EXIT) {
            removeMe();
        }
        else {
            super.featureInvoked(feature, fidx);
        }
    }

    /**
     * The third argument is taken as the removed child's name. A name that matches a menu entry
     * means that entry's child has closed.
     */
    public void childRemoved(int i, Object obj, Object obj1) {
        
        String item = (String)obj1;
        MenuItem menuItem = getMenuItem(item);
        if(menuItem!=null) {
            // activate hid the soft keys with nullFeatureSet before opening the child, so they are
            // put back here before the menu reopens.
            setDynamicFeatures(newFeatureSet);            
            menuItem.clearComponent();
            notifyHighliteThisToView(item);
            openMe();
        }
        else {
            super.childRemoved(i,obj,obj1);
        }
    }

    /**
     * Indexes at or beyond the menu's own entry count but inside the displayed list belong to the
     * superclass. With 3 menu entries and 5 listed, index 4 goes to super and index 1 is handled
     * here. Indexes outside both ranges do nothing.
     */
    protected final void activate(int index){
        if(theMenu==null) {
            super.activate(index);
            return;
        }

        List lst = theList.look();

        if(index>=theMenu.itemMenuList.size() &&
           index <  lst.size())
        {
            super.activate(index);
        }
        else if(index >=0 && index <  theMenu.itemMenuList.size())
        {
            MenuItem mi = (MenuItem)(lst.get(index));
            MenuItemFactory itemFactory = (MenuItemFactory)mi.getItemFactory();

            // The voicemail entry opens no child: it invokes the message feature of message
            // property 0 and asks to close this app.
            if(mi.data.equals("Application:Cisco/Voicemail")) {
                MessageProperty messageProperty =
                    (MessageProperty)
                    SystemManager.getPropertyManager().getProperty(
                        MessageProperty.createPropertyName(0));
                messageProperty.getMessageFeature().invoke();
                getApplicationProxy().requestCloseApp(
                        IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
                return;
            }
            else if(mi.data instanceof Uri && ((Uri)mi.data).getUri().startsWith("Dial:")) {
                DialUri dialUri = new DialUri(((Uri)(mi.data)).getUri());
                // A Dial: URI that parses becomes a DialerFeature, routed through featureInvoked
                // with index 0. A URI that fails to parse is only logged, and no child opens.
                if(dialUri.parseUri()) {
                    Feature feature = new DialerFeature(dialUri.getDialSequence());
                    ((DialerFeature)feature).setExternalAppInfo(dialUri.getExternalAppId(),
                                                                dialUri.getUseExternalAppUI(),
                                                                dialUri.getAudibleFeedback());
                    featureInvoked(feature, 0);
                    return;
                } 
                else {
                   //URI is not constructed correctly
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?", "DialURI parse Failed:");
                    return;
                } 
            }
           
            setDynamicFeatures(nullFeatureSet);

            // When the factory needs no prebuilt component, one is created from the item, added as
            // a child and opened by its own name. Otherwise the child is opened by the item's
            // name.
            if(itemFactory.needComponent(mi.data) == false)
            {
                Component cmp = mi.getItemComponent(getApplicationProxy());
                addChild(cmp);
                openChild(cmp.getName());
            }
            else
            {
                openChild(mi.getName());
            }
        }
    }

    protected void initialize() {
        
        // The soft keys are set before the list is built, so select and exit are present even when
        // the menu is null or empty.
        newFeatureSet[0] = Features.createApplicationFeature(Features.SELECT, 3015);
        newFeatureSet[1] = null;
        newFeatureSet[2] = Features.createApplicationFeature(Features.EXIT, 3018);        
        setDynamicFeatures(newFeatureSet);
        
        if(theMenu!=null && theMenu.getMenuList().size() > 0)
        {
            ListIterator it = theMenu.itemMenuList.listIterator();
            List iList = new DoublyLinkedList();

            // Each entry gets the application proxy, this menu and theComponent before it is
            // listed. setList runs before super.initialize.
            for(it = theMenu.itemMenuList.listIterator();it.hasNext();)
            {
                MenuItem  mi = (MenuItem)it.next();
                mi.setApplicationProxy(getApplicationProxy());
                mi.setMenu(this);
                mi.register(theComponent);
                iList.add(mi);
            }

            setList(iList);
        }

        super.initialize();
    }

    public void pauseMe() {
        getApplicationProxy().stopNotification(1);
        super.pauseMe();
    }

    public void resumeMe() {
        super.resumeMe();
    }
    
    /**
     * A missing phoneservices property counts as external provisioning, which turns on the
     * alternate-feature, new-feature and expiration policies below.
     */
    private boolean isExternalProvisioning() {
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            return true;
        }
        return XmlServicesObject.isExternalProvisioning();
    }
    
    protected void setClearSoftKey() {
        // Only the middle slot changes; select and exit stay as initialize set them.
        newFeatureSet[1] = Features.createApplicationFeature(Features.CLEAR, 3051);
        setDynamicFeatures(newFeatureSet);
    }

    protected void resetClearSoftKey() {
        newFeatureSet[1] = null;
        setDynamicFeatures(newFeatureSet);
    }
    
    protected boolean allowAlternateFeatures() {
        return isExternalProvisioning();
    }

    protected boolean allowNewFeatures() {
        return isExternalProvisioning();        
    }

    public boolean allowExpiration() {
        return isExternalProvisioning();
    }
    
    protected boolean retainFocus() {
        return true;
    }
    
    /**
     * Replacement is refused only when the parsed provisioning type is "0". A missing property or
     * a null parse result allows it.
     */
    protected boolean allowReplacement() {
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            return true;
        }
        XmlServicesObject phoneServicesXml = (XmlServicesObject) ((XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices")).getParsedItem();
        if (phoneServicesXml == null)
            return true;
        //if provisioning type is "0", replacement is not allowed
        if (phoneServicesXml.getProvisioningType().equals("0"))
            return false;
  
        return true;
    }

    /**
     * Gives each call-history entry its own help index by matching its String data. Entries with
     * other or non-String data keep their help index.
     */
    protected void preSetList(List theList) {
        ListIterator it = theList.listIterator();
    
        for(int i = 0; it.hasNext(); ++i) {
            MenuItem menuItem = (MenuItem)it.next();
            Object data = menuItem.data;
            if(data instanceof String) {
                String dataString = (String)data;
                if(dataString.equals("Application:Cisco/MissedCalls")) {
                    menuItem.getFeature().setHelpIndex(3047);
                }
                else if(dataString.equals("Application:Cisco/ReceivedCalls")) {
                    menuItem.getFeature().setHelpIndex(3048);
                }
                else if(dataString.equals("Application:Cisco/PlacedCalls")) {
                    menuItem.getFeature().setHelpIndex(3049);
                }
                else if(dataString.equals("Application:Cisco/IntercomCalls")) {
                    menuItem.getFeature().setHelpIndex(3050);
                }
            }        
        }
    }    
}
