/*
 * Runs the headset application. Before load it creates the headset level and state properties. On
 * load it builds an overview container and listens for headset connection, registration and level
 * changes. Property callbacks go to propertyChanged, which either opens the headset wizard page or
 * resets an out-of-range level to its default. ciscoHeadset opens the page unless it is already
 * focused or a call is active; unplugging the headset closes the app, and unload removes the
 * listeners before disposing the container.
 */
package cip.ddp;

import cip.app.BuiltInAppFactory;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

/**
 *  This class controls the Cisco headset application flows.
 */
public final class CiscoHeadset extends SLApplication implements IPropertyListener {

    /**
     * Created lazily by getApplicationFeature and returned on every later call.
     */
    private SLApplicationFeature appFeature = null;
    /**
     * Wizard page model; null until ciscoHeadset first runs, then reused for every later opening.
     */
    private SLComponentModel headsetModel = null;
    /**
     * Fetched from SystemManager by registerProperties; unRegisterProperties uses it as is, so it
     * depends on registration having run.
     */
    private PropertyManagerServices propertyManager = null;

    /**
     *  default constructor
     */
    public CiscoHeadset() {
        super();
        HeadsetUtils.debug(getClass().getName(), "CiscoHeadset", "New Cisco Headset application");
    }

    /**
     * Return a unique identifier string that identifies this application.
     *
     * @return String   A string that represents this application's id.
     */
    public String getApplicationId() {
        return "ciscoheadset";
    }

    private void initialize() {

        // The null check keeps a second call from building another container. On the first load
        // headsetModel is still null, because only ciscoHeadset creates it, so the overview starts
        // without a page and ciscoHeadset sets one as top component later.
        if (theTaskContainer == null) {
            theTaskContainer = new OverviewModel(this, headsetModel);
            overviewView = new OverviewView((OverviewModel) theTaskContainer, new SLFullDisplay(""));
            overviewModel = (OverviewModel) theTaskContainer;

            // App data is keyed by the same id that getApplicationId returns.
            setAppData(BuiltInAppFactory.createAppData(getApplicationId()));

            // The container is initialized only after its view and the app data are in place.
            theTaskContainer.initialize();
        }
    }

    private void uninitialize() {
        // The null checks let unload run even if initialize never built the container.
        if (overviewModel != null) {
            overviewModel.dispose();
        }

        if (theTaskContainer != null) {
            theTaskContainer.dispose();
        }
    }

    private void registerProperties() {
        if (propertyManager == null) {
            propertyManager = SystemManager.getPropertyManager();
        }

        HeadsetUtils.debug(getClass().getName(), "registerProperties", "add related property listener");
        // Each of these five names has a branch in propertyChanged, and the same five are removed
        // in unRegisterProperties, so the lists must stay in step.
        propertyManager.addListener(this, "device.accessories.usb.cisco.headsetconnected");
        propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetgainlevel");
        propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetequalizationlevel");
        propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetsidetonelevel");
        propertyManager.addListener(this, "device.settings.fullyregistered");

    }

    private void unRegisterProperties() {

        HeadsetUtils.debug(getClass().getName(), "registerProperties", "remove related property listener");
        propertyManager.removeListener(this, "device.accessories.usb.cisco.headsetconnected");
        propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetgainlevel");
        propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetequalizationlevel");
        propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetsidetonelevel");
        propertyManager.removeListener(this, "device.settings.fullyregistered");

    }

    /**
     *  Creates the headset properties in the property repository before
     *  application load.
     *
     *  @return   boolean (true/false) whether successful or not
     */
    protected boolean onPreload() {
        // Defaults are headset state -1, equalization 3, sidetone 2, gain 2 and upgrade status 5;
        // the three level properties are the ones registerProperties later adds listeners to.
        PropertyHelper.createIntegerProperty(
            "device.accessories.usb.cisco.headset.state", -1, true, false);
        PropertyHelper.createIntegerProperty(
            "device.settings.mediamanager.usbheadsetequalizationlevel", 3, false, false);
        PropertyHelper.createIntegerProperty(
            "device.settings.mediamanager.usbheadsetsidetonelevel", 2, false, false);
        PropertyHelper.createIntegerProperty(
            "device.settings.mediamanager.usbheadsetgainlevel", 2, false, false);
        PropertyHelper.createIntegerProperty(
            "device.settings.mediamanager.usbheadsetupgradestatus", 5, true, false);
        return super.onPreload();
    }

    protected boolean myAppLoad() {

        // The container is built before listeners are added, so a connection event arriving right
        // after registration finds overviewModel set.
        initialize();

        registerProperties();
        return true;
    }

    protected void myAppUnload() {

       // Listeners come off first so no property change can reach ciscoHeadset and the overview
       // after it is disposed.
       unRegisterProperties();
       uninitialize();
    }

    protected String getResourceName() {
        return null;
    }

    /*
     * Returns the application feature.
     *
     * @return SLApplicationFeature   Reference to the application feature.
     */
    protected SLApplicationFeature getApplicationFeature() {

        if (appFeature == null) {
            // Built once, with the phrase text for tag 5330 as its label.
            appFeature = new SLApplicationFeature(PhraseTags.getPhraseText(5330), 2, true, 0, null, 0);
        }

        return appFeature;
    }

    /*
     * Opens the headset page when the feature is invoked.
     */
    protected void featureInvoked(Feature theFeature, int theEvent) {
        // Any feature and any event open the page; the arguments are only logged.
        HeadsetUtils.notice(getClass().getName(), "featureInvoked", "theFeature=" + theFeature.toString());
        ciscoHeadset();
    }

    private void ciscoHeadset() {

        // Two early exits: the page is already active and focused, or a call is in progress (call
        // count above zero); in both cases nothing is raised.
        if (isActive() && isInFocus()) {

            HeadsetUtils.notice(getClass().getName(), "ciscoHeadset", "Cisco Headset has been opened ");
            return;

        } else if (isPhoneBusy()) {

            HeadsetUtils.notice(getClass().getName(), "ciscoHeadset", "No notifcation page when phone busy");
            return;

        }

        // The wizard model is made once and kept, so reopening shows the same model instance.
        if (headsetModel == null) {
            headsetModel = new CiscoHeadsetWizardModel();
            HeadsetUtils.notice(getClass().getName(), "ciscoHeadset", "try to new CiscoHeadsetWizardModel headsetModel=" + headsetModel);
        }

        // overviewModel is null only before initialize runs; in that case the page is not attached
        // but raise still runs.
        if (overviewModel != null && headsetModel != null) {
            HeadsetUtils.debug(getClass().getName(), "ciscoHeadset", "assgin to topComponent" + headsetModel);
            // The view instance is not stored here; it is built around the model before the model
            // becomes the top component.
            new SLComponentView(headsetModel, new SLFullDisplay(headsetModel.getName()));
            overviewModel.setTopComponent(headsetModel);
        }

        HeadsetUtils.debug(getClass().getName(), "ciscoHeadset", "****** try to raise ******");

        raise();
    }

    /**
     * True when the call agent reports one or more calls, e.g. a count of 1 gives true and 0 gives
     * false.
     */
    private boolean isPhoneBusy() {

        IntegerProperty numCalls =
            (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callcount");

        return (numCalls.getValue() > 0) ? true : false;
    }

    protected void setHelpIds() {
    }

    protected Object getDynamicFeatureBundle() {
        return null;
    }

    public int getBundleId() {
        return 0;
    }

    public boolean isLoginWindowRunning() {
        return isActive();
    }

    public boolean isLoginWindowShowing() {
        return isInFocus();
    }

    /**
     * Dispatches on the property name; each branch casts to the type that property holds, so every
     * name must map to the matching Boolean or Integer property.
     */
    public void propertyChanged(Property property) {

       String propertyName = property.getName();
       HeadsetUtils.debug(getClass().getName(), "propertyChanged", " propertyName="+propertyName);
       if (propertyName.equals("device.accessories.usb.cisco.headsetconnected")) {
           handleHeadsetConnected(((BooleanProperty) property).getValue());
       }else if (propertyName.equals("device.settings.fullyregistered")) {
           // Registration finishing while the headset is already plugged in is treated like a
           // fresh connection, so a headset inserted before registration still gets its page.
           boolean result = ((BooleanProperty) property).getValue();
           if (result && HeadsetUtils.isCiscoUsbHeadsetConnected())
            handleHeadsetConnected(true);
       }else if (propertyName.equals("device.settings.mediamanager.usbheadsetgainlevel")) {
           int value = ((IntegerProperty)property).getValue();
           // An invalid gain is not clamped; the whole setting is reset to its default.
           if (!HeadsetUtils.isUsbHeadsetGainValid(value)) {
               HeadsetUtils.warn(getClass().getName(), "propertyChanged", "gain value out of range, set to default");
               HeadsetUtils.setDefaultUsbHeadsetGain();
           }
       }else if (propertyName.equals("device.settings.mediamanager.usbheadsetequalizationlevel")) {
          int result = ((IntegerProperty)property).getValue();
          // Equalization and sidetone follow the same validate-then-reset-to-default rule as gain.
          if (!HeadsetUtils.isUsbHeadsetTunningValid(result)) {
               HeadsetUtils.warn(getClass().getName(), "propertyChanged", "eq value out of range, set to default");
               HeadsetUtils.setDefaultUsbHeadsetTunning();
          }
      }else if (propertyName.equals("device.settings.mediamanager.usbheadsetsidetonelevel")) {
          int value = ((IntegerProperty)property).getValue();
          if (!HeadsetUtils.isUsbHeadsetSidetoneValid(value)) {
               HeadsetUtils.warn(getClass().getName(), "propertyChanged", "sidetone value out of range, set to default");
               HeadsetUtils.setDefaultUsbHeadsetSidetone();
          }
      }else
          HeadsetUtils.warn(getClass().getName(), "propertyChanged", "it is not my interested properties");
    }

    /**
     * Additions and removals of properties are ignored; only value changes are handled.
     */
    public void propertyAdded(Property property) {
        //not used yet
    }

    public void propertyRemoved(Property property) {
         //not used yet
    }


    /**
     * Connect and disconnect are not symmetric: connect only acts once the phone is fully
     * registered, disconnect only acts while the application is active.
     */
    private void handleHeadsetConnected(boolean connected) {

        HeadsetUtils.debug(getClass().getName(), "handleHeadsetConnected", "cisco usb headset connected :" + connected);

        if (connected) {
            boolean isRegistered =
                ((BooleanProperty) (SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered"))).getValue();

            // Without full registration nothing happens here; the fullyregistered branch in
            // propertyChanged opens the page later.
            if (isRegistered) {
               // The state is marked detected before the page is opened.
               HeadsetUtils.setUsbHeadsetState(HeadsetUtils.WIRED_HEADSET_STATE_DETECTED);

               ciscoHeadset();

            } else {

               HeadsetUtils.debug(getClass().getName(), "handleHeadsetConnected", "Do not break phone register");
            }
        } else {

            // If the app is not active the headset state stays as it was.
            if (isActive()) {

                // Close is requested first, then the state is reset to unknown.
                requestToClose(closeCause);
                HeadsetUtils.setUsbHeadsetState(HeadsetUtils.WIRED_HEADSET_STATE_UNKNOWN);

            }

        }  // else
    } // handleHeadsetConnected
}
