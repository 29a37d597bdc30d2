/*
 * Keeps a plugged-in headset in step with the phone. Port type 2 is the USB port and port type 1
 * is the aux port, going by the property names used with each. The class listens to headset and
 * phone properties and records the headset's identity values in firmwareProperties. From that map
 * it decides when to configure the headset natively and when to send one inventory metric.
 * propertyChanged routes each change: connect events go to handleHeadsetConnected, and firmware
 * values go to handleHeadsetFirmwareProperty, which ends in checkServiceability. The configured
 * and inventoried flags limit configuration and metrics to once per connect or pairing change. The
 * lifecycle runs onPreload, then myAppLoad (initialize before registerProperties), then
 * myAppUnload (unregisterProperties before uninitialize).
 */
package cip.headset;

import cip.accessories.AuxDevice;
import cip.app.Application;
import cip.app.ApplicationEnvironment;
import cip.app.BuiltInAppFactory;
import cip.app.Feature;
import cip.app.INotifier;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.app.XsiAppData;
import cip.base.HeadsetHelper;
import cip.base.PhoneHelper;
import cip.callagent.CallAgentListProperty;
import cip.cfg.IConfig;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.headsetmgr.NativeHeadSetManager;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sipcc.JPlatUi;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.MessageQueueManager;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.util.StringUtil;
import cip.xsi.XmlDisplayableObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class Headset extends SLApplication implements IPropertyListener, IHeadsetStatus {
    /**
     * Created lazily by getApplicationFeature on first request, then reused.
     */
    private SLApplicationFeature appFeature = null;
    private SLComponentModel headsetModel = null;
    private PropertyManagerServices propertyManager = null;
    /**
     * Replaced by handleHeadsetConnected on every connect event for the port reported. It stays
     * null until the first connect, so the wizard and ringer code can see null.
     */
    private HeadsetController headsetController;
    /**
     * Built anew on each connect, after the previous one is disposed. It is disposed again in
     * myAppUnload.
     */
    private HeadsetFirmwareConfig firmwareConfig = null;

    /**
     * Set by the constructor to the most recently created object. The static initConfigInfo
     * reaches the flags and checkMetric through it.
     */
    private static Headset instance = null;
    /**
     * Passed as the second argument to every NativeHeadSetManager.configureHeadset call in this
     * class.
     */
    static final int HEADSET = 1;
    /**
     * Written only by initConfigInfo. headsetInventoryPostUrl keeps the last inventory URL so a
     * repeated call with the same value does not resend the metric.
     */
    private static String headsetConfigUrl = null;
    private static String headsetInventoryPostUrl = null;

    /**
     * Both are obtained in onPreload. The proxy dispatches resetListener through this
     * application's queue manager, and the same proxy is handed back in factoryResetComplete.
     */
    private IResetListener.Proxy resetProxy;
    private IReset resetService;

    // Message queue manager
    static MessageQueueManager moduleQueue = null;
    // Status viewer
    static IHeadsetStatus statusViewer = null;

    /** true if headset config (NativeHeadSetManager.configureHeadset) executed already */
    private boolean configured = false;

    /** true if headset inventory metrics (NativeHeadSetManager.sendInventoryMetrics) sent already */
    private boolean inventoried = false;

    /** headset pairing status */
    private String preHeadsetPairingStatus = "";
    /**
     * Holds the latest pairing status string, and preHeadsetPairingStatus holds the one before it.
     * The code compares them against "in_range", "out_range", "unpaired" and "upgrading";
     * resetFirmwareProperties clears only the current one.
     */
    private String headsetPairingStatus = "";

    /** headset out of range indication after upgrading */
    private boolean isHeadsetOutRangeAfterUpgrading = false;

    /** the map recording headset properties */
    private Map firmwareProperties = createFirmwareMap();

    /**************************
     * Phone feature bits sent
     * to the headset
     **************************/
    private static final int FEATURE_LOCAL_RING = 0x01;
    private static final int FEATURE_VOICE_ONLY = 0x02;
    private static final int FEATURE_STATISTICS = 0x04;
    /**
     * A bit mask of the FEATURE_ constants, sent whole through
     * HeadsetController.setUsePhoneFeature. It is rebuilt from 0 on each connect, so with the
     * ringer not always disabled it becomes 0x01|0x02|0x04 = 0x07.
     */
    private int feature = 0;

    /**
     * Both are singletons fetched in initialize. The boarding manager receives this object so it
     * can call back into launchBoardingWindow.
     */
    private HeadsetBoardingManager boardingManager;
    private HeadsetCCManager ccManager;

    /** xsi app instance for MD onboarding*/
    private static XsiAppData boardingXsiApp = null;

    /**
     * Captured from JPlatUi when registration drops. It is read when registration returns to
     * choose between a boarding request, no action, or replaying the connect handling; it starts
     * at 0.
     */
    int phoneUnregReason = 0;

    /** completes a requested factory reset */
    private IResetListener resetListener = new IResetListener() {
      // Acts only when the status reports a requested factory reset. It then acknowledges
      // completion through the same proxy it was subscribed with.
      public void statusChanged(ResetService.ResetStatusData data) {
        if (data.isFactoryResetRequested()) {
          HeadsetUtils.notice(getClass().getName(), "factory reset", "performed factory reset");
          resetService.factoryResetComplete(resetProxy);
        }
      }
    };

    /** the headset firmware property names */
    private static Map createFirmwareMap() {
      // Each key marks a property whose value counts as headset identity; isFirmwareProperty tests
      // membership only. A null value means "not reported yet", and the readiness checks rely on
      // that by testing entries against null.
      Map map = new HashMap();
      map.put("device.accessories.usb.headsetconnected", null);
      map.put("device.settings.mediamanager.usbheadsetfirmwareversion", null);
      map.put("device.settings.mediamanager.usbdockmodelname", null);
      map.put("device.settings.mediamanager.usbheadsetmodelname", null);
      map.put("device.settings.mediamanager.usbheadsetserialnumber", null);
      map.put("device.accessories.aux.headsetconnected", null);
      map.put("device.settings.mediamanager.auxheadsetfirmwareversion", null);
      map.put("device.settings.mediamanager.auxdockmodelname", null);
      map.put("device.settings.mediamanager.auxheadsetmodelname", null);
      map.put("device.settings.mediamanager.auxheadsetserialnumber", null);
      map.put("device.settings.mediamanager.skdonglefirmwareversion", null);
      map.put("device.settings.mediamanager.skdonglemodelname", null);
      map.put("device.settings.mediamanager.skdongleserialnumber", null);
      return map;
    }

    /** reset the property values for the map */
    private synchronized void resetFirmwareProperties(int portType) {
      // Replaces the whole map, so every entry goes back to null and the readiness checks fail
      // until fresh values arrive. Then it blanks the port's published properties.
      HeadsetUtils.notice(getClass().getName(), "resetFirmwareProperties", "");
      firmwareProperties = createFirmwareMap();
      clearFirmwareProperties(portType);
      headsetPairingStatus = "";
    }

    /** initialize property values for the map */
    private synchronized void initFirmwareProperties() {
      // Seeds the map from properties that already hold values, so a headset attached before load
      // is still handled. The raw Set cast is needed because the map is declared without type
      // parameters.
      for (String name : (Set<String>) firmwareProperties.keySet()) {
        //skip the headset connected properties
        if (!name.equals("device.accessories.usb.headsetconnected")
          && !name.equals("device.accessories.aux.headsetconnected")) {
          // Only existing properties are read. Skipping the two connected keys keeps the
          // configured/inventoried flags untouched here and leaves those entries null, so
          // metricReady stays false until a connect event arrives.
          if (propertyManager.propertyExists(name)) {
            setFirmwareProperty(propertyManager.getProperty(name));
          }
        }
      }
      // Configuring can happen at load because configureReady does not need the connected entries.
      // The metric must wait, as explained above.
      checkServiceability();
    }

    /** clear the property values */
    private void clearFirmwareProperties(int portType) {
      // Any value other than 2 is treated as the aux port. The aux model and serial number are
      // cleared through AuxDevice rather than as plain properties.
      if (portType == 2) {
        PropertyHelper.setStringPropertyValue("device.settings.mediamanager.usbheadsetfirmwareversion", "");
        PropertyHelper.setStringPropertyValue("device.settings.mediamanager.usbheadsetmodelname", "");
        PropertyHelper.setStringPropertyValue("device.settings.mediamanager.usbheadsetserialnumber", "");
        PropertyHelper.setStringPropertyValue("device.settings.mediamanager.usbdockmodelname", "");
        PropertyHelper.setStringPropertyValue("device.settings.mediamanager.usbdockserialnumber", "");
        PropertyHelper.setStringPropertyValue("device.settings.mediamanager.skdonglefirmwareversion", "");
        PropertyHelper.setStringPropertyValue("device.settings.mediamanager.skdonglemodelname", "");
        PropertyHelper.setStringPropertyValue("device.settings.mediamanager.skdongleserialnumber", "");
        PropertyHelper.setStringPropertyValue("device.accessories.usb.headsetpairingstatus", "");
      }
      else {
        PropertyHelper.setStringPropertyValue("device.settings.mediamanager.auxheadsetfirmwareversion", "");
        PropertyHelper.setStringPropertyValue("device.settings.mediamanager.auxdockmodelname", "");
        AuxDevice.getInstance().setHeadsetModelName("");
        AuxDevice.getInstance().setHeadsetSerialNum("");
        PropertyHelper.setStringPropertyValue("device.accessories.aux.headsetpairingstatus", "");
      }
    }

    /** set a firmware property with its value */
    private synchronized void setFirmwareProperty(Property prop) {
      // The two connected properties are booleans and are stored as "connected" or "disconnected".
      // Every other key is read as a string, and an empty string is ignored so the entry keeps its
      // previous value (null after a reset).
      String name = prop.getName();
      if (name.equals("device.accessories.usb.headsetconnected") || name.equals("device.accessories.aux.headsetconnected")) {
        setFirmwareProperty(name, ((BooleanProperty) prop).getValue() ? "connected" : "disconnected");
      }
      else if (!"".equals(((StringProperty)prop).getValue())) {
        setFirmwareProperty(name, ((StringProperty)prop).getValue());
      }
    }

    /** set a firmware property with name and value */
    private synchronized void setFirmwareProperty(String name, String value) {
      //reset headset configure and inventory metric status when connect event changes
      if(name.equals("device.accessories.usb.headsetconnected") && "connected".equals(value)){
        // On connect, configuration is allowed again and a fresh metric is due. On disconnect,
        // configured is set true so checkConfigure does nothing while the headset is absent, but
        // inventoried is still cleared so a disconnect metric can be sent.
        configured = false;
        inventoried = false;
      }else if(name.equals("device.accessories.usb.headsetconnected") && "disconnected".equals(value)){
        configured = true;
        inventoried = false;
      }else if(name.equals("device.accessories.aux.headsetconnected") && "disconnected".equals(value)){
        configured = true;
        inventoried = false;
      }else if(name.equals("device.accessories.aux.headsetconnected") && "connected".equals(value)){
        configured = false;
        inventoried = false;
      }

      // Passing a null value, as handleHeadsetPairingStatus does, puts the entry back into the
      // "not reported" state.
      firmwareProperties.put(name, value);
      HeadsetUtils.notice(getClass().getName(), "setFirmwareProperty", name+"="+value);
    }

    /** set phone-hs feature bit to be sent to driver */
    private void setBitPhoneFeature(int sFeatureBit) {
      // Bitwise OR, so setting an already set bit changes nothing. Example: 0x06 | 0x01 gives
      // 0x07.
      feature |= sFeatureBit;
    }

    /** unset phone-hs feature bit to be sent to driver */
    private void unsetBitPhoneFeature(int sFeatureBit) {
      // Clears only the given bit. Example: 0x07 & ~0x01 gives 0x06.
      feature &= ~(sFeatureBit);
    }

    /**
     * Constructor
     */
    public Headset() {
      super();
      HeadsetUtils.debug(getClass().getName(), "Headset", "New Cisco Headset application");
      // The last constructed object wins. Static callers such as initConfigInfo depend on this
      // assignment having happened.
      instance = this;
    }

    /**
     * Get Unique application id associated with this Application
     * @return The unique Id
     */
    public String getApplicationId() {
      return "ciscoheadset";
    }

    /**
     * Override the application registration to not display in running applications list.
     */
    public boolean isShownInRunningApps() {
      return false;
    }

    /**
     * Initialization of the components
     */
    private void initialize() {
      // Guarded by theTaskContainer so that a second load does not rebuild the overview or
      // reinitialise the native manager.
      if (theTaskContainer == null) {
        theTaskContainer = new OverviewModel(this, headsetModel);
        overviewView = new OverviewView((OverviewModel)theTaskContainer, new SLFullDisplay(""));
        overviewModel = (OverviewModel)theTaskContainer;
        setAppData(BuiltInAppFactory.createAppData(getApplicationId()));

        // The static moduleQueue and statusViewer let other classes in the package reach this
        // application. uninitialize sets both back to null.
        moduleQueue = this.getQueueManager();

        statusViewer = this;

        // A missing native method or library is logged and swallowed, so the application still
        // loads without native headset support.
        try {
          NativeHeadSetManager.init();
        }
        catch (NoSuchMethodError x) {
          HeadsetUtils.printStackTrace(getClass().getName(), "initialize", x);
        }
        catch (UnsatisfiedLinkError ule) {
          HeadsetUtils.printStackTrace(getClass().getName(), "initialize", ule);
        }

        // These must exist before registerProperties runs, because propertyChanged and the pairing
        // handling call the boarding manager.
        boardingManager = HeadsetBoardingManager.getInstance();
        boardingManager.setHeadsetApp(this);
        ccManager = HeadsetCCManager.getInstance();
      }
    }

    /**
     * Un-initialization of the components
     */
    private void uninitialize() {
      // The native manager is shut down only when the components were initialized. The boarding
      // manager and headset services are disposed in either case.
      if (theTaskContainer != null) {
        theTaskContainer.dispose();
        NativeHeadSetManager.deinit();

        moduleQueue = null;
        statusViewer = null;
      }
      boardingManager.dispose();
      HeadsetServicesManager.getInstance().dispose();
    }

    /**
     * Register the properties to monitor
     */
    private void registerProperties() {
      // The property manager is fetched once and kept. unRegisterProperties uses the same object,
      // so this method must have run first.
      if (propertyManager == null) {
        propertyManager = SystemManager.getPropertyManager();
      }

      HeadsetUtils.debug(getClass().getName(), "registerProperties", "add related property listener");

      // This listener set has to match unRegisterProperties one for one, otherwise callbacks keep
      // arriving after unload.
      propertyManager.addListener(this, "device.accessories.usb.headsetconnected");
      propertyManager.addListener(this, "device.accessories.usb.headsetpairingstatus");
      propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetfirmwareversion");
      propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetmodelname");
      propertyManager.addListener(this, "device.settings.mediamanager.usbdockmodelname");
      propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetserialnumber");
      propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetgainlevel");
      propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetequalizationlevel");
      propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetsidetonelevel");
      propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetnoisecancellationlevel");
      propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetautomute");
      propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetautoanswercall");
      propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetautoplaypause");
      propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetdndsync");
      propertyManager.addListener(this, "device.settings.mediamanager.skdonglefirmwareversion");
      propertyManager.addListener(this, "device.settings.mediamanager.skdonglemodelname");
      propertyManager.addListener(this, "device.settings.mediamanager.skdongleserialnumber");

      propertyManager.addListener(this, "device.accessories.aux.headsetpairingstatus");
      propertyManager.addListener(this, "device.accessories.aux.headsetconnected");
      propertyManager.addListener(this, "device.settings.mediamanager.auxheadsetfirmwareversion");
      propertyManager.addListener(this, "device.settings.mediamanager.auxdockmodelname");
      propertyManager.addListener(this, "device.settings.mediamanager.auxheadsetmodelname");
      propertyManager.addListener(this, "device.settings.mediamanager.auxheadsetserialnumber");
      propertyManager.addListener(this, "device.settings.mediamanager.auxheadsetgainlevel");
      propertyManager.addListener(this, "device.settings.mediamanager.auxheadsetequalizationlevel");
      propertyManager.addListener(this, "device.settings.mediamanager.auxheadsetsidetonelevel");

      propertyManager.addListener(this, "device.settings.fullyregistered");
      propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetsettingdone");
      propertyManager.addListener(this, "device.settings.mediamanager.auxheadsetsettingdone");
      propertyManager.addListener(this, "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
      propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetuserready");
      propertyManager.addListener(this, "device.settings.mediamanager.auxheadsetuserready");

      propertyManager.addListener(this, "device.preferences.headsetringer");

      // Registers the numbered variants 1 to 3 for each port. propertyChanged accepts them but
      // deliberately does nothing with them.
      for (int i = 1; i < 4; i++) {
        propertyManager.addListener(this, "device.accessories.usb.headsetconnected" + i);
        propertyManager.addListener(this, "device.accessories.aux.headsetconnected" + i);
      }

      propertyManager.addListener(this, "device.callagent.callcount");

      propertyManager.addListener(this, "device.settings.ccmlist");

      //initialize firmware properties
      initFirmwareProperties();
    }

    /**
     * Unregister the properties to monitor
     */
    private void unRegisterProperties() {
      HeadsetUtils.debug(getClass().getName(), "unregisterProperties", "remove related property listener");

      // Removes exactly the listeners added in registerProperties, in the same groups.
      propertyManager.removeListener(this, "device.accessories.usb.headsetconnected");
      propertyManager.removeListener(this, "device.accessories.usb.headsetpairingstatus");
      propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetfirmwareversion");
      propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetmodelname");
      propertyManager.removeListener(this, "device.settings.mediamanager.usbdockmodelname");
      propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetserialnumber");
      propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetgainlevel");
      propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetequalizationlevel");
      propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetsidetonelevel");
      propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetnoisecancellationlevel");
      propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetautomute");
      propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetautoanswercall");
      propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetautoplaypause");
      propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetdndsync");
      propertyManager.removeListener(this, "device.settings.mediamanager.skdonglefirmwareversion");
      propertyManager.removeListener(this, "device.settings.mediamanager.skdonglemodelname");
      propertyManager.removeListener(this, "device.settings.mediamanager.skdongleserialnumber");

      propertyManager.removeListener(this, "device.accessories.aux.headsetconnected");
      propertyManager.removeListener(this, "device.accessories.aux.headsetpairingstatus");
      propertyManager.removeListener(this, "device.settings.mediamanager.auxheadsetfirmwareversion");
      propertyManager.removeListener(this, "device.settings.mediamanager.auxdockmodelname");
      propertyManager.removeListener(this, "device.settings.mediamanager.auxheadsetmodelname");
      propertyManager.removeListener(this, "device.settings.mediamanager.auxheadsetserialnumber");
      propertyManager.removeListener(this, "device.settings.mediamanager.auxheadsetgainlevel");
      propertyManager.removeListener(this, "device.settings.mediamanager.auxheadsetequalizationlevel");
      propertyManager.removeListener(this, "device.settings.mediamanager.auxheadsetsidetonelevel");

      propertyManager.removeListener(this, "device.settings.fullyregistered");
      propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetsettingdone");
      propertyManager.removeListener(this, "device.settings.mediamanager.auxheadsetsettingdone");
      propertyManager.removeListener(this, "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
      propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetuserready");
      propertyManager.removeListener(this, "device.settings.mediamanager.auxheadsetuserready");

      propertyManager.removeListener(this, "device.preferences.headsetringer");

      for (int i = 1; i < 4; i++) {
        propertyManager.removeListener(this, "device.accessories.usb.headsetconnected" + i);
        propertyManager.removeListener(this, "device.accessories.aux.headsetconnected" + i);
      }

      propertyManager.removeListener(this, "device.callagent.callcount");

      propertyManager.removeListener(this, "device.settings.ccmlist");
    }

    /**
     * onPreload event handling function
     */
    protected boolean onPreload() {
      //
      // Create the headset properties
      //
      PropertyHelper.createStringProperty("device.accessories.usb.headsetpairingstatus", "", false, false);
      // Creates every headset property with its default before load, so the later reads and
      // listener registrations find existing properties. The integer defaults are 3 for
      // equalization, 1 for sidetone and 2 for gain.
      PropertyHelper.createStringProperty("device.settings.mediamanager.usbheadsetfirmwareversion", "", false, false);
      PropertyHelper.createStringProperty("device.settings.mediamanager.usbheadsetmodelname", "", false, false);
      PropertyHelper.createStringProperty("device.settings.mediamanager.usbheadsetserialnumber", "", false, false);
      PropertyHelper.createStringProperty("device.settings.mediamanager.usbdockserialnumber", "", false, false);
      PropertyHelper.createStringProperty("device.settings.mediamanager.usbdockmodelname", "", false, false);
      PropertyHelper.createStringProperty("device.settings.mediamanager.skdonglefirmwareversion", "", false, false);
      PropertyHelper.createStringProperty("device.settings.mediamanager.skdonglemodelname", "", false, false);
      PropertyHelper.createStringProperty("device.settings.mediamanager.skdongleserialnumber", "", false, false);
      PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetequalizationlevel", 3, false, false);
      PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetsidetonelevel", 1, false, false);
      PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetgainlevel", 2, false, false);
      PropertyHelper.createBooleanProperty("device.settings.mediamanager.usbheadsetsettingdone", false, false, false);
      PropertyHelper.createBooleanProperty("device.settings.mediamanager.usbheadsetdndsync", false, false, true);
      // The DND sync switch is copied into a static field once, right after its property is
      // created. The DND checks in propertyChanged read this copy.
      HeadsetGeneralModel.DNDSyncSwitch = PropertyHelper.getBooleanPropertyValue("device.settings.mediamanager.usbheadsetdndsync");
      PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetuserready", 2, false, false);

      // The numbered connected flags 1 to 3 are created false for each port.
      // handleHeadsetConnected re-creates the USB ones on disconnect.
      for (int i = 1; i < 4; i++) {
        PropertyHelper.createBooleanProperty("device.accessories.usb.headsetconnected" + i, false, true, false);
      }

      PropertyHelper.createStringProperty("device.accessories.aux.headsetpairingstatus", "", false, false);
      PropertyHelper.createStringProperty("device.settings.mediamanager.auxheadsetfirmwareversion", "", false, false);
      PropertyHelper.createStringProperty("device.settings.mediamanager.auxdockmodelname", "", false, false);
      PropertyHelper.createStringProperty("device.settings.mediamanager.auxheadsetmodelname", "", false, false);
      PropertyHelper.createStringProperty("device.settings.mediamanager.auxheadsetserialnumber", "", false, false);
      PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetequalizationlevel", 3, false, false);
      PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetsidetonelevel", 1, false, false);
      PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetgainlevel", 2, false, false);
      PropertyHelper.createBooleanProperty("device.settings.mediamanager.auxheadsetsettingdone", false, false, false);
      PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetuserready", 2, false, false);

      for (int i = 1; i < 4; i++) {
        PropertyHelper.createBooleanProperty("device.accessories.aux.headsetconnected" + i, false, true, false);
      }

      // The factory-reset subscription is made at preload rather than at load. resetListener is
      // wrapped in a queue proxy so its callback runs on this application's queue.
      resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
      resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
      HeadsetUtils.notice(getClass().getName(), "onPreload", "[Headset] to subscribe factory-reset listener");
      resetService.subscribe(resetProxy, true);

      // Returns the result of the superclass preload after all properties exist.
      return super.onPreload();
    }

  /**
   * myAppLoad event handling function
   */
  protected boolean myAppLoad() {
    // Constants are set first. initialize must then run before registerProperties, because
    // registering immediately seeds the map and calls checkServiceability, and later events use
    // the managers that initialize creates.
    HeadsetHelper.setConstants();

    // Initialize the application components
    initialize();

    //
    // Add all the listeners related with the properties
    //
    registerProperties();

    return true;
  }

  /**
   * myAppUnload event handling function
   */
  protected void myAppUnload() {
    //
    // Delete all the listeners
    //
    unRegisterProperties();

    //
    // Unload the application components
    //
    uninitialize();

    // Set only after a headset connect, so it may still be null at unload.
    if (firmwareConfig != null) {
      firmwareConfig.dispose();
    }
  }

  /**
   * return a string point to the directory of the resource
   */
  protected String getResourceName(){
    return null;
  }

  /**
   * The Feature available in the CiscoHeadset.
   */
  protected SLApplicationFeature getApplicationFeature() {
    // The title comes from a phrase tag. The remaining constructor arguments are passed as they
    // stand.
    if (appFeature == null) {
      appFeature = new SLApplicationFeature(PhraseTags.getPhraseText(5330),
          2, true, 0, null, 0);
    }
    return appFeature;
  }

  /**
   * Bring up the application if previously subscribed.
   *
   * @param theFeature Feature invoked.
   * @param theOption The feature display reason(on or off hook).
   *
   */
  protected void featureInvoked(Feature theFeature, int theOption) {
    // The option argument is not used; every invocation goes through ciscoHeadset.
    HeadsetUtils.notice(getClass().getName(), "featureInvoked", "theFeature=" + theFeature.toString());
    ciscoHeadset();
  }

  /**
   * Bring up the application if previously subscribed.
   */
  private void ciscoHeadset() {
    // Nothing happens when the application is already running and focused. Otherwise the wizard
    // opens only on an idle phone.
    if (isActive() && isInFocus()) {
      HeadsetUtils.notice(getClass().getName(), "ciscoHeadset", "Cisco Headset has been opened " );
      return;
    }

    if (PhoneHelper.isIDLE()) {
      startHeadsetWizard();
    }
    else {
      HeadsetUtils.notice(getClass().getName(), "ciscoHeadset", "No wizard only toast when phone busy");
      // While the phone is busy, a 2000 ms toast is shown instead of the wizard. Boarding is still
      // requested so onboarding can go ahead.
      genToast(PhraseTags.getPhraseText(5330),
                PhraseTags.getPhraseText(5335), 2000);
      //we cannot open the wizard yet, but still need to start boarding process
      boardingManager.boardingRequest("headsetconnect");
    }
  }

  /**
   * Empty stub, no help ids are set
   *
   */
  protected void setHelpIds() {
  }

  /**
   * Not used by this application
   */
  protected Object getDynamicFeatureBundle()
  {
    return null;
  }

  /**
   * Not used by this application
   */
  public int getBundleId()
  {
    return 0;
  }

    /**
     * Returns whether the login window is running
     *
     * @return True if window is running otherwise False
     */
    public boolean isLoginWindowRunning() {
      // Both login-window queries simply report this application's own active and focus state.
      return isActive();
    }

    /**
     * Returns whether the login window is shown
     *
     * @return True if window is shown otherwise False
     */
    public boolean isLoginWindowShowing() {
      return isInFocus();
    }

    /**
     * Ignores the incoming loseFocus flag and always passes true, so losing focus always closes
     * the application.
     */
    protected void onLostFocus(ApplicationEnvironment appEnv, boolean loseFocus) {
      HeadsetUtils.debug(getClass().getName(), "onLostFocus", "close the app after focus lost");

      //always close the app when focus is lost
      super.onLostFocus(appEnv, true);
    }

    /**
     * Property change event handler
     */
    public void propertyChanged(Property prop) {
      // Dispatches on the property name through one if/else chain. The two connected properties
      // are tested before isFirmwareProperty, so their firmware handling happens inside their own
      // branches.
      String propertyName = prop.getName();
      HeadsetUtils.debug(getClass().getName(), "propertyChanged", " propertyName=" + propertyName);

      if (propertyName.equals("device.accessories.usb.headsetconnected")) {
        // The native headset type is refreshed on every USB connect change, before the connect
        // handling runs.
        JniNativeMsApi.setHeadsetType(HeadsetHelper.getHeadsetType());

        //only handle when connect/disconnect state changes
        if (HeadsetHelper.isCiscoHeadset()) {
          handleHeadsetConnected(((BooleanProperty) prop).getValue(), 2);
        }
        else {
          // reset the ringer preference of a non-Cisco USB headset
          HeadsetController.setRingerPref(2, 0);
        }

        // Runs whether or not the headset is a Cisco headset, so the map and the metric also track
        // other USB headsets.
        handleHeadsetFirmwareProperty(prop);

        // DND state is pushed on connect changes only for headsets that support DND sync, and only
        // when the sync switch read at preload is on.
        if(HeadsetHelper.isCiscoDNDSyncSupportUSBHeadset() && HeadsetGeneralModel.DNDSyncSwitch){
          sendHeadsetDNDState();
        }
      }
      else if (propertyName.equals("device.accessories.aux.headsetconnected")) {
        // Same steps as the USB branch, but for the aux port, and without DND sync.
        JniNativeMsApi.setHeadsetType(HeadsetHelper.getHeadsetType());

        //only handle when connect/disconnect state changes
        if (HeadsetHelper.isCiscoAuxHeadset()) {
          handleHeadsetConnected(((BooleanProperty) prop).getValue(), 1);
        }
        else {
          // reset the ringer preference of a non-Cisco analog headset
          HeadsetController.setRingerPref(1, 0);
        }

        handleHeadsetFirmwareProperty(prop);
      }
      else if (propertyName.equals("device.settings.mediamanager.usbheadsetsettingdone") ||
          propertyName.equals("device.settings.mediamanager.auxheadsetsettingdone")  ||
          propertyName.equals("device.accessories.aux.headsetconnected1")||
          propertyName.equals("device.accessories.aux.headsetconnected2")||
          propertyName.equals("device.accessories.aux.headsetconnected3")||
          propertyName.equals("device.accessories.usb.headsetconnected1")||
          propertyName.equals("device.accessories.usb.headsetconnected2")||
          propertyName.equals("device.accessories.usb.headsetconnected3")) {
        // nothing to do
      }
      else if (propertyName.equals("device.settings.fullyregistered")) {
        // On re-registration, a connected Cisco USB headset takes priority over an aux one for the
        // port choice.
        if (((BooleanProperty) prop).getValue()) {
          // handle a connected Cisco headset again once the phone is registered
          int portType = -1;
          if (HeadsetHelper.isCiscoUsbHeadsetConnected()) {
            portType = 2;
          } else if (HeadsetHelper.isCiscoAuxHeadsetConnected()) {
            portType = 1;
          }
          if (portType != -1) {
            // The reason recorded when registration dropped picks the action. 23 sends a boarding
            // request, 104 does nothing, and any other value replays the connect handling.
            // Example: with the initial value 0, the first registration after load replays the
            // connect handling for a connected headset.
            if (phoneUnregReason == 23) {
              boardingManager.boardingRequest("headsetconnect");
            }
            else if (phoneUnregReason != 104) {
              handleHeadsetConnected(true, portType);
            }
          }
        }
        else {
          // Only the unregistered transition records a reason; the registered transition reads it.
          phoneUnregReason = JPlatUi.getUnregReason();
          HeadsetUtils.debug(getClass().getName(), "propertyChanged", "phone become unregistered, reason: "+phoneUnregReason);
        }
      }
      else if (isFirmwareProperty(propertyName)) {
        // Reached for map keys other than the two connected properties. Pairing status properties
        // are not map keys, so they fall through to the branches below.
        HeadsetUtils.notice(getClass().getName(), "propertyChanged", "fw prop: " + propertyName);
        handleHeadsetFirmwareProperty(prop);

        //check if headset is in range in MD usecase
        if (propertyName.equals("device.settings.mediamanager.usbheadsetserialnumber") ||
            propertyName.equals("device.settings.mediamanager.auxheadsetserialnumber")) {
          // A non-empty serial number on a dock-type headset that just came back in range starts
          // boarding. The pairing state persists, so a serial that arrives after the in_range
          // event still sees the transition.
          String serialNum = ((StringProperty)prop).getValue();
          if (serialNum != null && !serialNum.equals("") && HeadsetHelper.isCiscoMDDockHeadsetConnected()) {
            if (isMDHeadsetInRangeAgain()) {
              HeadsetUtils.notice(getClass().getName(), "propertyChanged", "serial number property changed after headset in range, invoke boardingRequest");
              boardingManager.boardingRequest("headsetconnect");
            }
          }
        }
      }
      else if (propertyName.equals("device.accessories.usb.headsetpairingstatus")) {
        // The USB and aux pairing statuses feed the same handler and share the pairing state
        // fields, with port type 2 or 1 passed along.
        String status = ((StringProperty)prop).getValue();
        handleHeadsetPairingStatus(status, 2);
      }
      else if (propertyName.equals("device.accessories.aux.headsetpairingstatus")) {
        String status = ((StringProperty)prop).getValue();
        handleHeadsetPairingStatus(status, 1);
      }
      else if ((propertyName.equals("device.settings.mediamanager.usbheadsetuserready") && HeadsetHelper.isCiscoHeadset()) ||
               (propertyName.equals("device.settings.mediamanager.auxheadsetuserready") && HeadsetHelper.isCiscoHeadset())) {
        // nothing to do
      }
      else if (propertyName.equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol")) {
        // Follows the SIP DND control setting, under the same support and switch conditions as the
        // USB connect branch.
        if(HeadsetHelper.isCiscoDNDSyncSupportUSBHeadset() && HeadsetGeneralModel.DNDSyncSwitch){
          sendHeadsetDNDState();
        }

      }
      else if(propertyName.equals("device.callagent.callcount")){
        //if phone is idle and boarding process is required send boarding request
        if (PhoneHelper.isIDLE() && boardingManager.isBoardingWaitPhoneIdle()) {
          // A call count change is how this class learns the phone went idle. Boarding or
          // agent-status sync that was deferred while the phone was busy is resumed here.
          HeadsetUtils.notice(getClass().getName(), "propertyChanged", "phone return to idle and boarding needed, invoke boardingRequest");
          boardingManager.boardingRequest();
        }

        //if phone is idle and CC sync is required
        if (PhoneHelper.isIDLE() && ccManager.isCCWaitPhoneIdle()) {
          // Runs independently of the boarding check above, so both can fire on the same change.
          HeadsetUtils.notice(getClass().getName(), "propertyChanged", "sync status to headset when phone return to idle.");
          ccManager.syncAgentStatus();
        }
      }
      else if(propertyName.equals("device.settings.ccmlist")){
        // Acts only when registered and when the active CUCM status changed. checkMetric then
        // sends only if no metric was sent since the flag was last cleared.
        if (CallAgentListProperty.isRegistered() && CallAgentListProperty.isActiveCucmStatusChanged()) {
          HeadsetUtils.debug(getClass().getName(), "propertyChanged", "active cucm status changed");

          //discover headset services
          HeadsetServicesManager.getInstance().discoverHeadsetServices();

          //send metrics
          checkMetric();
        }
      }
      else if(propertyName.equals("device.preferences.headsetringer")) {
        // Applied only while a Cisco headset is connected. The controller used is the one from the
        // last connect event.
        if (HeadsetHelper.isCiscoHeadsetConnected()) {
          headsetController.setRingerPref(((HeadsetRingerProperty)prop).getValue());
          // The local-ring bit follows the ringer preference. The full mask is resent each time,
          // because setUsePhoneFeature takes the whole value rather than a single bit.
          if(((HeadsetRingerProperty)prop).alwaysDisabled()){
            unsetBitPhoneFeature(FEATURE_LOCAL_RING);
          }else{
            setBitPhoneFeature(FEATURE_LOCAL_RING);
          }
          headsetController.setUsePhoneFeature(feature);
        }
      }
      else{
        // Reached for any registered property not handled above, including usbheadsetuserready
        // when no Cisco headset is present.
        HeadsetUtils.warn(getClass().getName(), "propertyChanged", "it is not my interested properties");
      }
    }

    /**
     * Property added event handler
     */
    public void propertyAdded(Property prop) {
    }

    /**
     * Property removed event handler
     */
    public void propertyRemoved(Property prop) {
    }

    /** true if it's one headset firmware property */
    private boolean isFirmwareProperty(String propertyName) {
      // Membership in the map's key set is the only test. Keys holding null still count as
      // firmware properties.
      return firmwareProperties.containsKey(propertyName);
    }

    /**
     * if the firmware properites have been set, then we can send CCX headset
     * inventory metrics
     */
    private boolean metricReady() {
      // Returns true when at least one port has enough identity values recorded, and never before
      // some CUCM is registered.
      boolean usbReady = false;
      boolean auxReady = false;
      int count = 0;

      boolean registered = CallAgentListProperty.isRegistered();
      if (!registered) {
        return false; //do not send metrics to CCX until at least one CUCM is registered
      }

      // A Cisco USB headset needs model, serial and connected state, plus the dock model when the
      // model type is a dock. Example: a non-dock model with model and serial but no connected
      // entry is not ready.
      if (HeadsetHelper.isCiscoUsbHeadset()) {
        String modelType = HeadsetHelper.getUsbHeadsetModelType();
        usbReady = firmwareProperties.get("device.settings.mediamanager.usbheadsetmodelname") != null &&
          (!HeadsetHelper.isCiscoDockHeadset(modelType) || firmwareProperties.get("device.settings.mediamanager.usbdockmodelname") != null) &&
          firmwareProperties.get("device.settings.mediamanager.usbheadsetserialnumber") != null &&
          firmwareProperties.get("device.accessories.usb.headsetconnected") != null;
      }
      else if (HeadsetHelper.isUsbHeadset()) {
        // A non-Cisco USB headset needs only a model or a dock model, plus the connected state.
        usbReady = (firmwareProperties.get("device.settings.mediamanager.usbheadsetmodelname") != null ||
          firmwareProperties.get("device.settings.mediamanager.usbdockmodelname") != null) &&
          firmwareProperties.get("device.accessories.usb.headsetconnected") != null;
      }

      // A Cisco aux headset needs model, serial and connected state. A non-Cisco aux headset needs
      // model and connected state.
      if (HeadsetHelper.isCiscoAuxHeadset()) {
        auxReady = firmwareProperties.get("device.settings.mediamanager.auxheadsetmodelname") != null &&
          firmwareProperties.get("device.settings.mediamanager.auxheadsetserialnumber") != null &&
          firmwareProperties.get("device.accessories.aux.headsetconnected") != null;
      }
      else if (HeadsetHelper.isAuxHeadset()) {
        auxReady = firmwareProperties.get("device.settings.mediamanager.auxheadsetmodelname") != null &&
          firmwareProperties.get("device.accessories.aux.headsetconnected") != null;
      }

      HeadsetUtils.notice(getClass().getName(), "metricReady",
        "usbReady? "+ usbReady + ", auxReady? " + auxReady + ", isPhoneRegistered? " + registered);

      return usbReady || auxReady;
    }

    /** check if it can configure the headset firmware or send CCX inventory metrics */
    private synchronized void checkServiceability() {
      // Configuration is always attempted before the metric, and each step is gated by its own
      // flag.
      checkConfigure();
      checkMetric();
    }

    /** configure the headset firmware */
    private synchronized void checkConfigure() {
      // Runs at most once until setFirmwareProperty or the pairing handling clears configured. The
      // port comes from HeadsetHelper at call time, not from the event that triggered the call.
      if (!configured && configureReady()) {

        int port = HeadsetHelper.getConnectedPortType();
        HeadsetUtils.notice(getClass().getName(), "handleHeadsetFirmwareProperty", "configureHeadset for port type: " + port);

        NativeHeadSetManager.configureHeadset(port, HEADSET);
        configured = true;
      }
    }

    /** send a inventory metric for the headset firmware */
    private synchronized void checkMetric() {
      // Runs at most once until inventoried is cleared. Every caller that wants a new metric
      // clears the flag first.
      if (!inventoried && metricReady()) {
        int port = HeadsetHelper.getConnectedPortType();
        HeadsetUtils.notice(getClass().getName(), "handleHeadsetFirmwareProperty", "sendInventoryMetric for port type: " + port);
        // The status is derived from the connection and the latest pairing status. Example: a
        // docked headset that is plugged in but whose pairing status is "out_range" is reported as
        // "disconnected".
        String status = "connected";
        if (HeadsetHelper.isHeadsetDisconnected()) {
          status = "disconnected";
        }else if ("out_range".equals(headsetPairingStatus)) {
          status = "disconnected";
        }else if ("unpaired".equals(headsetPairingStatus)) {
          status = "disconnected";
        }
        NativeHeadSetManager.sendInventoryMetrics(port, HeadsetHelper.getHeadsetConnectionType(), status);
        // Set even if the native call failed, so a retry needs a fresh flag reset.
        inventoried = true;
      }
    }

    /** true if headset can be configured, i.e. required properites already set */
    private boolean configureReady() {
      // Ready means the port's firmware version is recorded, plus the dock model for dock types or
      // the headset model otherwise. Either port being ready is enough.
      boolean usbReady = false;
      boolean auxReady = false;

      if (HeadsetHelper.isCiscoUsbHeadsetConnected() &&
          firmwareProperties.get("device.settings.mediamanager.usbheadsetfirmwareversion") != null) {
        String usbHeadsetModelType = HeadsetHelper.getUsbHeadsetModelType();
          usbReady = HeadsetHelper.isCiscoDockHeadset(usbHeadsetModelType) ?
            firmwareProperties.get("device.settings.mediamanager.usbdockmodelname") != null :
            firmwareProperties.get("device.settings.mediamanager.usbheadsetmodelname") != null;
      }

      if (HeadsetHelper.isCiscoAuxHeadsetConnected()  &&
          firmwareProperties.get("device.settings.mediamanager.auxheadsetfirmwareversion") != null) {
        String auxHeadsetModelType = HeadsetHelper.getAuxHeadsetModelType();
        auxReady = (HeadsetHelper.isCiscoDockHeadset(auxHeadsetModelType) ?
          firmwareProperties.get("device.settings.mediamanager.auxdockmodelname") != null :
          firmwareProperties.get("device.settings.mediamanager.auxheadsetmodelname") != null);
      }

      HeadsetUtils.notice(getClass().getName(), "configureReady", "usbReady? "+ usbReady + ", auxReady? " + auxReady);

      return usbReady || auxReady;
    }

    /** handle headset firmware properties changes */
    private void handleHeadsetFirmwareProperty(Property prop) {
      // Updates the map, then tries to configure and to send the metric.
      String propertyName = prop.getName();

      // ignore if its not a firmware property
      if (!isFirmwareProperty(propertyName)) {
        HeadsetUtils.warn(getClass().getName(), "handleHeadsetFirmwareProperty", "ignored " + propertyName);
        return;
      }

      setFirmwareProperty(prop);

      // try to configure the headset and send the inventory metrics
      checkServiceability();

      // On disconnect the map is reset only after checkServiceability, so the disconnect metric is
      // sent while the model and serial entries are still present.
      if (propertyName.equals("device.accessories.usb.headsetconnected") ||
          propertyName.equals("device.accessories.aux.headsetconnected")) {
        if (!((BooleanProperty) prop).getValue()) {
          resetFirmwareProperties(propertyName.equals("device.accessories.usb.headsetconnected") ?
              2 : 1);
        }
      }
    }

    private void handleHeadsetPairingStatus(String status, int portType) {
      // The previous status is kept so that isMDHeadsetInRangeAgain and the upgrade check can spot
      // transitions.
      preHeadsetPairingStatus = headsetPairingStatus;
      headsetPairingStatus = status;

      HeadsetUtils.notice(getClass().getName(), "handleHeadsetPairingStatus", "headsetPairingStatus: " + headsetPairingStatus + ", preHeadsetPairingStatus: " + preHeadsetPairingStatus);

      // Holds the boarding action to request at the end. An empty string means no request.
      String boading = "";
      if ("unpaired".equals(status)) {
        HeadsetUtils.debug(getClass().getName(), "handleHeadsetPairingStatus", "clear hs props + send disconnect metric");

        // headsetPairingStatus is already "unpaired" here, so this metric reports "disconnected".
        // It is sent before the model and serial entries are cleared, because metricReady needs
        // them for a Cisco headset.
        inventoried = false;
        checkServiceability();
      	// Puts these entries back to null. If the blanking writes below come back through
      	// propertyChanged, setFirmwareProperty ignores the empty strings and the entries stay
      	// null.
      	setFirmwareProperty("device.settings.mediamanager.usbheadsetmodelname", null);
        setFirmwareProperty("device.settings.mediamanager.auxheadsetmodelname", null);
        setFirmwareProperty("device.settings.mediamanager.usbheadsetserialnumber", null);
        setFirmwareProperty("device.settings.mediamanager.auxheadsetserialnumber", null);

        //clear headset model and serial number
        PropertyHelper.setStringPropertyValue("device.settings.mediamanager.usbheadsetmodelname", "");
        PropertyHelper.setStringPropertyValue("device.settings.mediamanager.usbheadsetserialnumber", "");
        AuxDevice.getInstance().setHeadsetModelName("");
        AuxDevice.getInstance().setHeadsetSerialNum("");
      }else if ("out_range".equals(status)) {
        HeadsetUtils.debug(getClass().getName(), "handleHeadsetPairingStatus", "send disconnect metric");

        // Sends a "disconnected" metric, since the stored status is now "out_range".
        inventoried = false;
        checkServiceability();

        // Going out of range right after "upgrading" is only flagged and requests no boarding. Any
        // other out_range requests "headsetdisconnect".
        if (preHeadsetPairingStatus.equals("upgrading")) {
          isHeadsetOutRangeAfterUpgrading = true;
        } else { // normal out of range
          boading = "headsetdisconnect";
        }
      }else if ("in_range".equals(status)) {
        // Clearing inventoried lets a "connected" metric replace the earlier disconnect one.
        inventoried = false;
        checkServiceability();

        isHeadsetOutRangeAfterUpgrading = false; //indicates in range after upgrading or normal out of range

        // Boarding is requested only when the headset returns from out_range or unpaired.
        // Returning from upgrading does not request it.
        if (isMDHeadsetInRangeAgain()) {
          boading = "headsetconnect";
        }
        // Guarded because pairing events can arrive before initialize has set the managers. The
        // boarding request below is guarded the same way.
        if(ccManager != null){
          ccManager.syncAgentStatus();
        }
      }

      HeadsetUtils.notice(getClass().getName(), "handleHeadsetPairingStatus", "action: " + boading + ", isHeadsetOutRangeAfterUpgrading: " + isHeadsetOutRangeAfterUpgrading);
      if (boardingManager != null && !boading.equals("")) {
        boardingManager.boardingRequest(boading);
      }
    }

    /** if headset encounters out of range or unpaired, then headsetPairingStatus will be changed to in_range later, so we will send verify/init boarding in this situation*/
    private boolean isMDHeadsetInRangeAgain(){
      // Example: a previous status of out_range followed by in_range gives true, while upgrading
      // followed by in_range gives false.
      boolean result = headsetPairingStatus.equals("in_range") &&
                       (preHeadsetPairingStatus.equals("out_range") || preHeadsetPairingStatus.equals("unpaired"));
      HeadsetUtils.debug(getClass().getName(), "isMDHeadsetInRangeAgain", "result: " + result);
      return result;
    }

    /**
     * Handle headset connected event.
     */
    private void handleHeadsetConnected(boolean headsetConnected, int headsetPortType) {
      HeadsetUtils.debug(getClass().getName(), "handleHeadsetConnected", "headset connected :" + headsetConnected+ ", portType" + headsetPortType);
      // Port type 2 builds a controller for the USB port and port type 1 for the aux port, through
      // HeadsetController.create.
      if (headsetConnected) {
        headsetController = HeadsetController.create(headsetPortType);
        //check the headset firmware against the firmware configuration of the TFTP server
        if (firmwareConfig != null) {
          // Only one firmware check is kept alive; the old one is disposed before it is replaced.
          firmwareConfig.dispose();
        }
        firmwareConfig = new HeadsetFirmwareConfig(headsetController);
        firmwareConfig.checkFirmwareVersion();

        //set ringer preferences
        feature = 0;
        // The feature mask is rebuilt from the current ringer preference. Voice-only and
        // statistics are always set, giving 0x07, or 0x06 when the ringer is always disabled.
        HeadsetRingerProperty autoPick = (HeadsetRingerProperty)SystemManager.getPropertyManager().getProperty("device.preferences.headsetringer");
        headsetController.setRingerPref(autoPick.getValue());
        if(!autoPick.alwaysDisabled()){
          setBitPhoneFeature(FEATURE_LOCAL_RING);
        }

        setBitPhoneFeature(FEATURE_VOICE_ONLY);
        setBitPhoneFeature(FEATURE_STATISTICS);
        headsetController.setUsePhoneFeature(feature);

        //get general setting
        headsetController.getAuxAdminSettings();

        // open hs gui
        if (PhoneHelper.isRegistered()) {
            // The headset UI opens only on a registered phone, so a connect during registration
            // does not disturb it.
            ciscoHeadset();
        }
        else {
          // do not break phone registration
          HeadsetUtils.debug(getClass().getName(), "handleHeadsetConnected", "Do not break phone register");
        }

        //sync CC status after attaching headset
        if(HeadsetCCManager.isAgentLogin()){
          // Agent status is pushed to a newly attached headset whenever an agent is logged in.
          HeadsetCCManager.getInstance().syncAgentStatus();
        }
      }
      else {
        // Only the USB port has its setting-done flag and numbered connected flags re-created as
        // false on disconnect.
        if (headsetPortType == 2) {
          PropertyHelper.createBooleanProperty("device.settings.mediamanager.usbheadsetsettingdone", false, true, false);

          // make sure to reset
          for (int i = 1; i < 4; i++) {
            PropertyHelper.createBooleanProperty("device.accessories.usb.headsetconnected" + i, false, true, false);
          }
        }

        // close hs gui
        if (isActive()) {
          // Closes the headset UI if it is open. Statistics format and upgrade info are then reset
          // for the port.
          requestToClose(closeCause);
        }

        HeadsetStatisticsMgr.getInstance().resetStatisticFmt();

        //clear headset upgrade information
        HeadsetHelper.setUpgradeInfoDefault(headsetPortType);

        // show the headset removed toast
        genToast(PhraseTags.getPhraseText(5330),
          PhraseTags.getPhraseText(1272), 2000);

        // The update/upgrade is cancelled as we have unplugged now
        if (headsetController != null && HeadsetController.isUpgradePending()) {
          // A pending upgrade is ended instead of requesting boarding, so a disconnect produces
          // exactly one of the two actions.
          HeadsetController.upgradePendingEnd();
        }
        else if (boardingManager != null) {
          HeadsetUtils.debug(getClass().getName(), "handleHeadsetConnected", "invoke boardingRequest when headset disconnected");
          boardingManager.boardingRequest("headsetdisconnect");
        }
      }
    }

    /**
     * Called through the IHeadsetStatus interface, which the static statusViewer exposes. -1 and 0
     * open the wizard, 1 shows a 20000 ms toast, and any other value is ignored.
     */
    public void updateStatus(int status) {
      HeadsetUtils.debug(getClass().getName(), "updateStatus", " status=" + status);
      switch (status) {
        case -1:
        case 0:
          // bring up the wizard
          startHeadsetWizard();
          break;
        case 1:
          genToast(PhraseTags.getPhraseText(5330),
            PhraseTags.getPhraseText(5336), 20000);
          break;
        default:
          break;
      }
    }

    /** Bring up headset Wizard */
    private void startHeadsetWizard(){
      // headsetController is set by handleHeadsetConnected and may still be null before any
      // connect event, in which case the log line reports no port.
      headsetModel = new HeadsetWizardModel(headsetController);
      HeadsetUtils.notice(getClass().getName(), "ciscoHeadset", "new CiscoHeadsetWizardModel headsetModel=" + headsetModel +
          ",port=" + (headsetController == null ? "none" : (headsetController.isUSBHeadset() ? "USB" : "AUX")));
      // A new wizard model is built on every call. It becomes the top component only when the
      // overview exists, but raise() runs in either case.
      if (overviewModel != null) {
          HeadsetUtils.debug(getClass().getName(), "ciscoHeadset", "assgin to topComponent" + headsetModel);
          new SLComponentView(headsetModel, new SLFullDisplay(headsetModel.getName()));
          overviewModel.setTopComponent(headsetModel);
      }
      //Forcing to bring the app so that we do not have any UI execution issues
      raise();
    }

    /**
     * Generate toast notification
     * @param messageTitle String title
     * @param messageBody String message body
     * @param duration - display time in millisec
     */
    private static void genToast(String messageTitle, String messageBody, int duration) {
      // The toast goes through the INotifier service, with the duration given in milliseconds.
      INotifier theNotifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
      theNotifier.startToastNotification(SLNotification.create(1,
          duration,
          messageBody,
          messageTitle,
          1));
    }

    /**
     * Headset Config parameter initialization
     */
    public static void initConfigInfo(String hsConfigUrl, String hsInventoryPostUrl, String hsServiceInfoUrl) {
      HeadsetUtils.notice(Headset.class.getName(), "initConfigInfo", "hsConfigUrl=" + hsConfigUrl + " hsInventoryPostUrl=" +
        hsInventoryPostUrl + " hsServiceInfoUrl=" + hsServiceInfoUrl);
      // Native setup errors are swallowed here too. Because the assignments come after the try
      // block, the URLs are stored even when the native call fails.
      try {
        NativeHeadSetManager.init(hsConfigUrl, hsInventoryPostUrl, hsServiceInfoUrl);
        // An empty config URL makes the config service update the headset configuration file.
        if (StringUtil.isEmpty(hsConfigUrl)) {
          HeadsetUtils.notice(Headset.class.getName(), "initConfigInfo", "legacy cucm, start download defaultheadsetconfig.json");
          IConfig configS = (IConfig)SystemManager.getService(IConfig.class).getInterface(IConfig.class);
          configS.updateHeadsetConfigFile();
        }

        // Resends the metric only when the inventory URL is non-empty and differs from the stored
        // one. Example: the first non-empty value differs from null and resends, and a repeat of
        // the same value does not.
        if (!StringUtil.isEmpty(hsInventoryPostUrl) && !hsInventoryPostUrl.equals(headsetInventoryPostUrl)) {
          HeadsetUtils.notice(Headset.class.getName(), "initConfigInfo", "headsetInventoryPostUrl changed, try to send inventory");
          // Locks the same monitor that the synchronized instance methods use, so the flag reset
          // and checkMetric are not interleaved with property handling.
          synchronized (instance) {
            instance.inventoried = false;
            instance.checkMetric();
          }
        }
      }
      catch (NoSuchMethodError x) {
        HeadsetUtils.printStackTrace(Headset.class.getName(), "initialize", x);
      }
      catch (UnsatisfiedLinkError ule) {
        HeadsetUtils.printStackTrace(Headset.class.getName(), "initialize", ule);
      }

      headsetConfigUrl = hsConfigUrl;
      headsetInventoryPostUrl = hsInventoryPostUrl;
    }

    /** send configureHeadset with the token version stamp received from CUCM */
    public static void onConfigVersionReceived(String versionStamp) {
      HeadsetUtils.notice(Headset.class.getName(), "onConfigVersionReceived", "ENTER");
      // When both ports qualify, aux takes precedence. A headset is configured only if its port's
      // setting-done flag is set.
      if (HeadsetHelper.isCiscoAuxHeadsetConnected() && HeadsetHelper.isAuxHeadsetSettingDone()) {
        HeadsetUtils.notice(Headset.class.getName(), "onConfigVersionReceived", "aux connected and configureHeadset for aux with version stamp " + versionStamp);
        NativeHeadSetManager.configureHeadset(1, HEADSET, versionStamp);
      }
      else if (HeadsetHelper.isCiscoUsbHeadsetConnected() && HeadsetHelper.isUsbHeadsetSettingDone()) {
        HeadsetUtils.notice(Headset.class.getName(), "onConfigVersionReceived", "usb settings done and configureHeadset for usb with version stamp " + versionStamp);
        NativeHeadSetManager.configureHeadset(2, HEADSET, versionStamp);
      }
    }

    /**
     * Headset DND Sync
     */
    public void sendHeadsetDNDState(){
      BooleanProperty dndCtrlProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
      if(dndCtrlProp != null){
        // The SIP DND control property maps to 1 or 0 and goes to the USB headset through the
        // native API. Nothing is sent when the property does not exist.
        int DNDEnabled = (dndCtrlProp.getValue() ? 1 : 0);
        JniNativeMsApi.usbHeadsetSetParamTransparently(10, DNDEnabled);
      }
    }

    /**
     * launch headset onboarding window
     * @param data request data to pass to UI
     * @param appId appId of currently top-most MD boarding window requesting for launch
     */
    public void launchBoardingWindow(XmlDisplayableObject data, String appId) {
      // A running boarding application gets the new data through a launch request. Otherwise the
      // single shared XsiAppData is created once and then updated with the new id and data for
      // each launch.
      if (isBoardingWindowRunning(appId)) {
        HeadsetUtils.debug(getClass().getName(), "launchBoardingWindow", "replace the content of existing app");
        //get app manager
        SLApplicationManager appMgr =(SLApplicationManager)(SystemManager.getApplicationManager());
        appMgr.appLaunchRequest(appId, 5, data);
      }
      else {
        HeadsetUtils.debug(getClass().getName(), "launchBoardingWindow", "create a new app");
        if (boardingXsiApp == null) {
          boardingXsiApp = new XsiAppData("headset onboarding", null, "icon not needed", appId, data);
        }
        else {
          boardingXsiApp.setApplicationId(appId);
          boardingXsiApp.setModuleName();
          boardingXsiApp.setData(data);
        }
        boardingXsiApp.launchApp(5);
      }
    }

    /**
     * Return if MD boarding window is already running or not
     * @param appId appId of currently top-most MD boarding window
     * @return boolean : true if MD boarding window already running otherwise false
     */
    public boolean isBoardingWindowRunning(String appId) {
      // Running means only that the application manager returns an application for the id. Its
      // focus and active state are logged but do not affect the result.
      boolean result = false;
      //get app manager
      SLApplicationManager appMgr =(SLApplicationManager)(SystemManager.getApplicationManager());
      Application app= appMgr.getRunningAppByAppId(appId);
      if(app == null){
        HeadsetUtils.debug(getClass().getName(), "isBoardingWindowRunning", "not found app: " + appId);
      }else{
        HeadsetUtils.debug(getClass().getName(), "isBoardingWindowRunning", "found app: " + appId +
          ", isInFocus: " + app.isInFocus() + ", isActive: " + app.isActive());
        result = true;
      }
      HeadsetUtils.debug(getClass().getName(), "isBoardingWindowRunning", "result: " + result);
      return result;
    }
}
