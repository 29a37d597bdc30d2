/*
 * Drives the settings menu and keeps its entries in step with two properties. The integer settings
 * restriction closes the application at 0, leaves only the UserPrefs entry enabled at 2, and
 * enables every entry for other values. After the first application in the constructor, a later
 * change also exits the menu. The background image access flag enables or disables the Desktop
 * entries inside UserPrefs. Every received URI becomes an EXIT that removes the menu, and dispose
 * toggles the settings lock when a password is stored before dropping its listener proxies.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ComponentFeature;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.Menu;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.sys.SystemManager;
import cip.util.ListIterator;

final class SettingsMenuModel extends EditMenuModel implements IPropertyListener,
                                                               IUriListener {
    /**
     * The flags are ignored; both overloads end in the same EXIT.
     */
    public void uriFired(String uri, int flags, PendingElement e) {
        uriFired(uri,e);
    }

    public void uriFired(String uri, PendingElement pendingElement) {
        // The URI text is not read, so any URI, including the "SoftKey:Exit" sent from
        // propertyChanged, removes the menu through featureInvoked.
        featureInvoked(Features.createApplicationFeature(Features.EXIT), 0);
    }

    protected void initialize() {
        super.initialize();
        // These proxies deliver listener calls to this model through the application's queue
        // manager; propertyChanged later calls uriFired on this proxy rather than on the model
        // itself.
        uriListenerProxy =
            (IUriListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new IUriListener.Dispatcher(this),
                                                                                    IUriListener.FAMILY);
        propertyListenerProxy =
            (IPropertyListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this),
                                                                                          IPropertyListener.FAMILY);
        // Only the background image flag is watched through the proxy; the restriction property
        // has this model added directly in activate and resumeMe.
        SystemManager.getPropertyManager().addListener(propertyListenerProxy,
                                                       "device.settings.config.backgroundimageaccess");
    }

    protected void dispose() {
        String pwd = (String)SystemManager.getPropertyManager().getProperty("device.settings.password").getPersistentValue();

        // With no stored password the lock is left as it is; otherwise its value is flipped on
        // every dispose.
        if (!pwd.equals("")) {
            BooleanProperty lock = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.lock");
            lock.toggleValue();
        }

        getApplicationProxy().getQueueManager().removeProxy(uriListenerProxy);

        // The property proxy is unhooked from the property manager before it is removed from the
        // queue manager, so the property manager keeps no listener whose proxy has been dropped.
        SystemManager.getPropertyManager().removeListener(propertyListenerProxy);
        getApplicationProxy().getQueueManager().removeProxy(propertyListenerProxy);

        super.dispose();
    }

    public SettingsMenuModel(String name, MenuItems mi, String sid,
                             ItemComponentInterface idi,
                             ComponentFeature cf) {
        super(name, mi, sid, idi, cf);
        try {
            settingsAccess = (IntegerProperty)SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.vendorconfig.settingsrestriction");
            // bInitProperty is false during this first call, so the current restriction is applied
            // to the entries without sending the exit URI; a value of 0 still requests closing the
            // application.
            bInitProperty = false;
            propertyChanged(this.settingsAccess);
            bInitProperty = true;
        } catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
            }
        }
    }

    /**
     * Finds the first top-level entry named UserPrefs and sets the enabled state of each child
     * whose data is exactly a Desktop.MyData; the loop breaks after that entry, so later entries
     * are not scanned.
     */
    private final void setBackgroudImageMenuAccess(boolean b) {
        for (ListIterator li = theMenu.itemMenuList.listIterator();
             li.hasNext(); ) {
            MenuItem item = (MenuItem)li.next();
            String itemName = "";
            if (item.data != null) {
                // An entry's name depends on its data class: MenuItems gives its own name,
                // EditMenu.MyData its menuItems name, and any other data is read as Menu.MyData.
                // Classes are compared with ==, so subclasses fall to the last branch; each class
                // object is loaded once and cached in a static field.
                if (item.data.getClass() ==
                    (class$cip$go4$MenuItems == null ? (class$cip$go4$MenuItems =
                                                        classForName("cip.go4.MenuItems")) :
                     class$cip$go4$MenuItems))
                    itemName = ((MenuItems)item.data).name;
                else if (item.data.getClass() ==
                         (class$cip$setg$EditMenu$MyData == null ?
                          (class$cip$setg$EditMenu$MyData =
                           classForName("cip.setg.EditMenu$MyData")) :
                          class$cip$setg$EditMenu$MyData))
                    itemName = ((EditMenu.MyData)item.data).menuItems.name;
                else
                    itemName = ((Menu.MyData)item.data).menu.name;
            }

            if (itemName.equals("UserPrefs")) {
                // The UserPrefs entry's data is cast to Menu.MyData so its submenu can be walked.
                for (ListIterator li1 =
                     ((Menu.MyData)item.data).menu.itemMenuList.listIterator();
                     li1.hasNext(); ) {
                    MenuItem item1 = (MenuItem)li1.next();
                    if (item1.data.getClass() ==
                        (class$cip$setg$Desktop$MyData == null ? (class$cip$setg$Desktop$MyData =
                                                          classForName("cip.setg.Desktop$MyData")) :
                         class$cip$setg$Desktop$MyData))
                        item1.getFeature().setEnabled(b);
                }

                break;

            }

        }

    }

    protected void featureInvoked(Feature feature, int eventType) {
        // ERASE hands off to the mediator's factory method, EXIT removes this menu, and every
        // other feature takes the inherited path.
        if (feature.getData().equals(Features.ERASE))
        {
            SettingsMediatorFactory.getMediator().factory();
        }
        else if (feature.getData().equals(Features.EXIT))
        {
            removeMe();
        }
        else
        {
            super.featureInvoked(feature, eventType);
        }
    }

    protected void activate() {
        super.activate();
        // Listening on the restriction property follows the active and resumed states and is
        // dropped again in deactivated and pauseMe.
        if (settingsAccess != null)
            settingsAccess.addListener(this);
    }

    protected void deactivated() {
        super.deactivated();
        if (settingsAccess != null)
            settingsAccess.removeListener(this);
    }

    public void pauseMe() {
        super.pauseMe();
        if (settingsAccess != null)
            settingsAccess.removeListener(this);
    }

    public void resumeMe() {
        super.resumeMe();
        if (settingsAccess != null)
            settingsAccess.addListener(this);
    }

    public final void propertyChanged(Property property) {
        if (property.getName().equals("device.settings.config.vendorconfig.settingsrestriction")) {
            settingsAccess = (IntegerProperty)property;
            // 0 requests closing the application, 2 disables all entries but UserPrefs, and any
            // other value, e.g. 1, enables every entry.
            if (settingsAccess.getValue() == 0) {
                getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
            } else if (settingsAccess.getValue() == 2) {
                // Only the user preferences stay enabled
                boolean disableEn = false;
                for (ListIterator li = theMenu.itemMenuList.listIterator();
                     li.hasNext(); ) {
                    MenuItem item = (MenuItem)li.next();
                    String itemName = "";
                    if (item.data != null) {
                        if (item.data.getClass() ==
                            (class$cip$go4$MenuItems == null ? (class$cip$go4$MenuItems =
                                                                classForName("cip.go4.MenuItems")) :
                             class$cip$go4$MenuItems))
                            itemName = ((MenuItems)item.data).name;
                        else if (item.data.getClass() ==
                                 (class$cip$setg$EditMenu$MyData == null ?
                                  (class$cip$setg$EditMenu$MyData =
                                   classForName("cip.setg.EditMenu$MyData")) :
                                  class$cip$setg$EditMenu$MyData))
                            itemName =
                          ((EditMenu.MyData)item.data).menuItems.name;
                        else
                            itemName = ((Menu.MyData)item.data).menu.name;
                    }

                    // Entries with null data keep the empty name and so are disabled as well.
                    if (!itemName.equals("UserPrefs"))
                        item.getFeature().setEnabled(disableEn);
                }

                // After construction, a change of restriction exits the menu through the URI proxy
                // rather than leaving it open with the updated entries.
                if (bInitProperty) {
                    uriListenerProxy.uriFired("SoftKey:Exit", null);
                }

            } else {
                boolean enableEn = true;
                for (ListIterator li = theMenu.itemMenuList.listIterator();
                     li.hasNext(); ) {
                    MenuItem item = (MenuItem)li.next();
                    item.getFeature().setEnabled(enableEn);
                }

                if (bInitProperty) {
                    uriListenerProxy.uriFired("SoftKey:Exit", null);
                }

            }
            return;
        } else if (property.getName().equals("device.settings.config.backgroundimageaccess")) {
            boolean enableEn = true;
            try {
                // The value is read again from the property manager instead of from the passed
                // property; if that lookup or cast throws, the Desktop entries are enabled.
                enableEn =
                        ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.backgroundimageaccess")).getValue();
            } catch (Exception e) {
                enableEn = true;
            }
            setBackgroudImageMenuAccess(enableEn);
            return;
        }
    }

    public final void propertyAdded(Property property) {
    }

    public final void propertyRemoved(Property property) {
    }

    /**
     * Offers only EXIT and disables it while the highlighted entry's own feature is disabled; when
     * no item matches the highlighted name, EXIT is returned as created.
     */
    protected Feature[] getFeatures() {
        Feature features[] =
        {Features.createApplicationFeature(Features.EXIT, 1016)};
        MenuItem menuItem =
            (MenuItem)getListItem(highlitedName);
        if (menuItem != null) {
            Feature action = menuItem.getFeature();
            if (!action.getEnabled()) {
                if (features[0] != null) {
                    features[0].setEnabled(false);
                }
            }
        }
        return features;
    }

    IntegerProperty settingsAccess;
    BooleanProperty lockAccess;
    private IUriListener.Proxy uriListenerProxy;
    private IPropertyListener.Proxy propertyListenerProxy;
    boolean bInitProperty = false;
    /**
     * Caches of the classes compared against in the menu scans, filled on first use through
     * classForName.
     */
    static Class class$cip$go4$MenuItems;
    static Class class$cip$setg$Desktop$MyData;
    static Class class$cip$setg$EditMenu$MyData;


    /**
     * Turns a missing class into a NoClassDefFoundError that keeps the ClassNotFoundException as
     * its cause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
