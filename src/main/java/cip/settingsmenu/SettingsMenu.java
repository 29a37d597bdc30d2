package cip.settingsmenu;

import cip.accessories.BluetoothEnabledProperty;
import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.LaunchMenuApp;
import cip.go4.LaunchMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.srvc.ServicesUrl;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings launcher. It rebuilds its menu and closes other settings applications when provisioning
 * properties change.
 */
public class SettingsMenu extends LaunchMenuApp
{
    SettingsMenuModel topItem;

    /**
     * Queue proxy for property notifications.
     */
    private IPropertyListener.Proxy propertyListenerProxy;

    private final MyListener myListener = new MyListener();

    private SLApplicationFeature feature = new SLApplicationFeature("settingsmenu", 2, true,
            0, null, 0);


    protected final boolean myAppLoad()
    {
        // The launch-menu base must load before the top-level menu item is requested below.
        onLaunchMenuLoad();
        
        // listen for all of the properties that might result in needing to close this application
        propertyListenerProxy = (IPropertyListener.Proxy)getQueueManager().createProxy(
                new IPropertyListener.Dispatcher( myListener), IPropertyListener.FAMILY);
        // These seven names must match the list tested in MyListener.propertyChanged, so change
        // both together.
        SystemManager.getPropertyManager().addListener( propertyListenerProxy,
                "device.settings.config.vendorconfig.settingsrestriction");
        SystemManager.getPropertyManager().addListener( propertyListenerProxy,
                "device.settings.wlan.securitymode");
        SystemManager.getPropertyManager().addListener( propertyListenerProxy,
                "device.settings.wlan.signin");
        SystemManager.getPropertyManager().addListener( propertyListenerProxy,
                "device.settings.wlan.onoff");
        SystemManager.getPropertyManager().addListener( propertyListenerProxy,
                "device.settings.vpn.configured");
        SystemManager.getPropertyManager().addListener( propertyListenerProxy,
                "device.settings.config.vendorconfig.hotspot");
        SystemManager.getPropertyManager().addListener( propertyListenerProxy,
                "device.settings.accessories.bluetooth");
        
        // if we don't have the https lock enabled property, then make it and set it to false. 
        if ( !SystemManager.getPropertyManager().propertyExists("device.settings.https.httpslock"))
        {
            // Creates the HTTPS lock flag as false when absent, so later lookups of it always find
            // a property.
            BooleanProperty httpsLockProp = new BooleanProperty(false);
            SystemManager.getPropertyManager().addProperty( httpsLockProp, "device.settings.https.httpslock", 
                    new Boolean(false));
        }
       
        // topItem must exist before the overview model is built around it.
        topItem = (SettingsMenuModel)getTopLevelMenuItem();
        overviewModel = new OverviewModel(this, topItem);
        SLFullDisplay disp = new SLFullDisplay("");
        overviewView = new OverviewView(overviewModel, disp);
        // Assigned before initialize() so the task container is set while the overview
        // initializes.
        theTaskContainer = overviewModel;
        overviewModel.initialize();
        return true;
    }

    /**
     * App-specific wrapup.
     */
    protected final void myAppUnload() 
    {
    }

    /**
     * Return the application id.
     */
    protected String getApplicationId() {
        return "settingsmenu";
    }

    /**
     * Return the application feature.
     */
    protected SLApplicationFeature getApplicationFeature(){
        return feature;
    }

    /**
     * Handle a feature being invoked for this application.
     *
     * @param feature The feature selected.
     * @param pos The softkey position from which the feature was invoked.
     */
    protected void featureInvoked(Feature feature, int pos)
    {
        // Deferred property changes are applied only when the app is not active. When active, the
        // listener has already handled them.
        if (!isActive())
        {
            // The remembered selection is reset to -1 before rebuilding, since the rebuilt menu
            // can hold different entries.
            if (needToUpdateProvisioning)
            {
                // clear the remembered selection before the menu is rebuilt
                SettingsMenuModel.lastSelectedEntry = -1;
                updateProvisioning();
            }
            refreshUI();
        }

        // Bring the app in to view irrespective of
        // whether its active or inactive.
        raise();
    }
    
    /**
     * Called by the Application Environment when this application gets focus.
     *
     * @param appEnv the ApplicationEnvironment from which gotFocus() was called
     */
    
    protected void onGotFocus(ApplicationEnvironment appEnv)  {
        // Rebuilds the menu on focus only when the overview has lost its top item.
        if (!overviewModel.hasTopMenuItemSet()) {
            refreshUI();
        }
        super.onGotFocus(appEnv);
    }
    

    /**
     * Sets the top-level menu item as the top component of the overview model.
     */
    protected void refreshUI(){
        if ( overviewModel.theFocusModel != null ) {
        }
        
        overviewModel.setTopComponent(getTopLevelMenuItem());
    }

    /** Return the initUri of the application. If the application should not be
     * launched on the system startup, please return null here.
     *
     * @return the initUri of the settings application.
     */
    protected final String getInitUri(){
        return "Init:SettingsMenu";
    }

    /** Return an ID indicating the type of the subclass of this base menu application.
     * For instance, SiteConfig, SystemConfig or Settings
     *
     * @return An ID indicating the type of the subclass, such as SiteConfig,
     *         SystemConfig or Settings
     */
    protected int getContextType(){
        return 5;
    }

    /** Construct the top-level menu item of the settings application
     * menu framework.
     *
     * @return Returns the top-level menu item of the settings
     *         application menu framework.
     */
    protected LaunchMenuModel getContextTopLevelMenuItem(List _menuItems, ServicesUrl servicesUrl){
        SettingsMenuModel topItemModel = new SettingsMenuModel(_menuItems);
        SLMenuFullDisplay display = new SLMenuFullDisplay("");
        new SLComponentView(topItemModel, display);
        return topItemModel;
    }

    /** Construct the menu item to display if services are not available.
     * We dont provide that concept for the Settings application.
     *
     * @return LaunchMenuModel
     */
    protected LaunchMenuModel getContextNoServicesMenuItem(){
        return null;
    }

    /** Return the external services URL property name.
     *
     * @return External services URL property name.
     */
    protected String getContextExternalUrlPropertyName(){
        return "device.settings.config.servicesurl";
    }
    /** Return the service type.
     *
     * @return Service type.
     */
    protected String getContextServiceType(){
        return "0";
    }

    /**
     * Return the applications resource name.
     */
    protected String getResourceName() {
        return null;
    }

    /**
     * Set the Help Ids specific to this application.
     */
    protected void setHelpIds(){
        return;
    }

    /**
     * Return a DynamicFeatureBundle for this application.
     */
    protected Object getDynamicFeatureBundle(){
        return null;
    }


    /** Return the application bundle ID.
     *
     * @return The application bundle ID.
     */
    public int getBundleId(){
        return 0;
    }


    /**
     * Listens for property changes that may require updating the menu and
     * closing settings applications.
     */
    private final class MyListener implements IPropertyListener
    {
        /**
         * @see IPropertyListener#propertyChanged(Property)
         */
        public void propertyChanged(Property property)
        {
            // propertyAdded routes here too, so adding any of these seven properties runs the same
            // logic as changing it.
            if ( property.getName().equals("device.settings.config.vendorconfig.settingsrestriction") ||
                 property.getName().equals("device.settings.wlan.securitymode") ||
                 property.getName().equals("device.settings.wlan.signin") ||
                 property.getName().equals("device.settings.wlan.onoff") ||
                 property.getName().equals("device.settings.vpn.configured") ||
                 property.getName().equals("device.settings.config.vendorconfig.hotspot") ||
                 property.getName().equals("device.settings.accessories.bluetooth") )
            {
                // The flag makes featureInvoked rebuild later when the app is not in focus. In
                // focus, the menu is rebuilt at once below.
                needToUpdateProvisioning = true;

                // if the application is running, then we have to deal with it immediately!
                if (isInFocus())
                {
                    updateProvisioning();
                    refreshUI();
                }

                IntegerProperty restrictionProp = (IntegerProperty)SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.settingsrestriction");
                int pushMode = (restrictionProp != null) ? restrictionProp.getValue() : 1;

                // determine all the applications we need to close.
                ArrayList shutDownApps = new ArrayList();
                // Restriction 0 closes every settings application, restriction 2 closes Admin
                // Settings and Phone Info, and any other value closes neither. A missing restriction
                // counts as 1, the value VendorConfig creates it with.
                if ( pushMode == 0 )
                {
                    // close all the settings applications
                    shutDownApps.add("Cisco/UserPrefs");
                    shutDownApps.add("Cisco/Accessories");
                    shutDownApps.add("Cisco/AdminSettings");
                    shutDownApps.add("Cisco/WlanSecurity");
                    shutDownApps.add("Cisco/PhoneInfo");
                    shutDownApps.add("Cisco/Bluetooth");
                }
                else
                {
                    // close Admin Settings and the About Phone
                    if (pushMode == 2)
                    {
                        shutDownApps.add("Cisco/AdminSettings");
                        shutDownApps.add("Cisco/PhoneInfo");
                    }

                    // close WlanSecurity when WLAN or WLAN sign-in is not supported
                    if (!DeviceNetworkCapabilities.supportsWlan() || (DeviceNetworkCapabilities.supportsWlan() && !DeviceNetworkCapabilities.supportsWlanSignin() ))
                    {
                        // For any non-zero restriction, WLAN security closes when the device lacks
                        // WLAN or lacks WLAN sign-in.
                        shutDownApps.add("Cisco/WlanSecurity");
                    }
                }
                // The hotspot and Bluetooth checks apply whatever the restriction is. With
                // restriction 0, Bluetooth can therefore appear in the list twice.
                if (!((BooleanProperty)SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.hotspot")).getValue())
                {
                    shutDownApps.add("Cisco/HotSpot");
                }

                // bluetooth can be turned off as well.
                if (!((BluetoothEnabledProperty)SystemManager.getPropertyManager().getProperty(
                        "device.settings.accessories.bluetooth")).getAdminEnabled() )
                {
                    shutDownApps.add("Cisco/Bluetooth");
                }

                // now shutdown all of the suspect applications
                if ( shutDownApps.size() > 0 )
                {
                    ((SLApplicationManager)SystemManager.getApplicationManager()).closeGivenApplications( shutDownApps);
                }
            }
        }

        /**
         * @see IPropertyListener#propertyRemoved(Property)
         */
        public void propertyRemoved(Property property)
        {
            // Removing the restriction only flags a rebuild. It neither refreshes the menu nor
            // closes applications.
            if ( property.getName().equals("device.settings.config.vendorconfig.settingsrestriction") )
            {
                needToUpdateProvisioning = true;
            }
        }

        /**
         * @see IPropertyListener#propertyAdded(Property)
         */
        public void propertyAdded(Property property)
        {
            // if we have an add, then go ahead and follow the change logic
            propertyChanged(property);
        }


    }

}
