/*
 * Bluetooth application for the phone's application framework. During preload it registers the
 * connection-status and on/off-in-progress properties, and a default phone name taken from the
 * model number. On load it pushes that name to the native Bluetooth stack and, when hands-free
 * (HFP) is supported, listens to the user id property and subscribes to reset notifications. A
 * user id change and a factory reset request both end in clearBTList, which drops every Bluetooth
 * device from the accessory list. myAppLoad reads the phone name property that onPreload creates
 * when it is absent. Invoking the feature toggles the app on screen, building its model and view
 * when it becomes active.
 */
package cip.accessories;

import cip.accessories.bluetooth.jniNativeBt;
import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.SettingsMediatorFactory;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.InterfaceProxy;
import cip.sys.ResetService;
import cip.sys.SystemManager;

import java.util.Enumeration;

public class Bluetooth extends SLApplication implements IPropertyListener {

    /**
     * Replaced with a new model each time createTopModel runs, so it holds only the tree currently
     * on screen.
     */
    BluetoothModel topItem;
    /**
     * Created in myAppLoad as a queue-dispatched proxy wrapping this object, and removed from the
     * user id property in myAppUnload.
     */
    private InterfaceProxy propertyListener;
    /**
     * Property name for a boolean flag that onPreload registers with the value false.
     */
    private final static String BTSTR_OnOff = "device.accessories.bt.onoffinprogress";
    /**
     * Characters meant for delChar, for example turning "(555) 123-4567" into "5551234567".
     */
    public static final char[] DelChar = { '-', '(', ')', ' ' };
    public static boolean bDebugMode = false;
    private SLApplicationFeature feature =
            new SLApplicationFeature("Bluetooth", 2, true, 0, null,
                                     0);
	/**
	 * The reset proxy and service are set only when HFP is supported; otherwise both stay null.
	 */
	private IResetListener.Proxy resetProxy ;
	private IReset resetService ;

	// Clears the Bluetooth device list when a factory reset is requested
	private IResetListener resetListener = new IResetListener(){

		public void statusChanged(ResetService.ResetStatusData data){

			if(TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug("Bluetooth", " ",
						"rresetListener for BT called");


			// Only a factory reset request clears devices; any other status change is just traced.
			if(data.isFactoryResetRequested()){
				clearBTList();
			}
		}

	};

	/**
	 *    Prepare bluetooth app for use by application layer
	 * 
	 *  @return true: no errors; false: error occurred
	 *  
	 */
	protected boolean onPreload() {
		// Init Property
		BluetoothConnectionProperty mBTCnntStatus = new BluetoothConnectionProperty(0);
		SystemManager.getPropertyManager().addProperty(mBTCnntStatus,
				BluetoothConnectionProperty.PROPERTY_NAME, false);
		SystemManager.getPropertyManager().addProperty(new BooleanProperty(false), BTSTR_OnOff);

		// The default is created only when no phone name exists yet, so a stored name is kept; the
		// cast assumes the model number is a StringProperty.
		if (!SystemManager.getPropertyManager().propertyExists("device.accessories.bt.phonename"))
		{
			SystemManager.getPropertyManager().addProperty(
					new StringProperty(((StringProperty) SystemManager.getPropertyManager()
							.getProperty("device.settings.modelnumber")).getValue()),
					"device.accessories.bt.phonename", true);
		}

		// The superclass preload runs after the properties exist; the settings mediator is
		// initialized only on success, but HFP trace commands are registered either way.
		boolean res = super.onPreload();
		if (res)
		{
			// set up settings mediations
			SettingsMediatorFactory.getMediator().initialize();
		}
		// These four trace commands are unregistered in myAppUnload under the same HFP check.
		if(DeviceOtherCapabilities.supportsBtHFP()){
			TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showadrnumber,
					TraceDefaults.listener_showadrnumber);
			TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showadrenable,
					TraceDefaults.listener_showadrenable);
			TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showadrdisable,
					TraceDefaults.listener_showadrdisable);
			TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showbtconnecteddevice,
					TraceDefaults.listener_showbtconnecteddevice);

		}
		return res;
	}

	/**
	 *    Load application pre-requisites
	 *  @return true: no errors; false: error occured
	 *  
	 */
	final protected boolean myAppLoad() {
		// set BT name
		jniNativeBt.btSetDeviceName(((StringProperty) SystemManager.getPropertyManager()
				.getProperty("device.accessories.bt.phonename")).getValue());

		PropertyManagerServices pm = SystemManager.getPropertyManager();

		// Property callbacks reach this object's propertyChanged through a proxy made by the
		// application's queue manager.
		propertyListener =
				getQueueManager().createProxy(
						new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

		if(DeviceOtherCapabilities.supportsBtHFP()){

			if (!SystemManager.getPropertyManager().propertyExists("device.accessories.bt.userid"))
			{
				StringProperty prop = new StringProperty("");
				SystemManager.getPropertyManager().addProperty(prop,
						"device.accessories.bt.userid", true);
				// A new empty user id is committed right away; other code here only reads it.
				pm.getProperty("device.accessories.bt.userid").commit();
			}

			// The listener is attached only to the user id property, so propertyChanged is
			// expected to see that name.
			pm.addListener((IPropertyListener) propertyListener, "device.accessories.bt.userid");
			if(TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug("Bluetooth", " ",
						"Bluetooth property added" );
			// The IReset class object is resolved through class$ on first use and cached in the
			// static field.
			resetService = (IReset)SystemManager.getService((class$cip$sys$IReset == null ? (class$cip$sys$IReset = class$("cip.sys.IReset")) : class$cip$sys$IReset)).getInterface(class$cip$sys$IReset == null ? (class$cip$sys$IReset = class$("cip.sys.IReset")) : class$cip$sys$IReset);
			// The reset listener is wrapped in a queue-dispatched proxy before it subscribes, as
			// the property listener is.
			resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(
					new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
			resetService.subscribe(resetProxy );
		}

		// Returns true on every path.
		return true;
	}

	/**
	 * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, keeping
	 * the original exception as its cause.
	 */
	static Class class$(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
		}
	}

	/**
	 * Null until myAppLoad first resolves IReset through class$.
	 */
	static Class class$cip$sys$IReset;
	/**
	 *   Unload app dependencies (remove listen to properties etc) 
	 *  
	 */
	final protected void myAppUnload() {

		// Undoes the HFP-only registrations made in onPreload and myAppLoad.
		if(DeviceOtherCapabilities.supportsBtHFP()){
			SystemManager.getPropertyManager().getProperty("device.accessories.bt.userid")
			.removeListener((IPropertyListener) propertyListener);
			TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showadrnumber);
			TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showadrenable);
			TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showadrdisable);
			TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showbtconnecteddevice);

		}
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug("Bluetooth", " ", "Blueooth unloaded");
	}

	@Override
	protected void onGotFocus(ApplicationEnvironment environment) {
		super.onGotFocus(environment);
		return;
	}

	// Return a string representing the application id
	protected String getApplicationId() {
		return "Cisco/Bluetooth";
	}

	// Return the application feature
	protected SLApplicationFeature getApplicationFeature() {
		return feature;
	}

	protected void featureInvoked(Feature feature, int flags) {
		// The feature and flags are ignored; every invocation toggles the app.
		Bluetooth();
	}

	// Toggles the application: closes it when in focus, otherwise brings it up
	protected void Bluetooth() {
		// Three cases: close when in focus, build a fresh model and raise when inactive, and just
		// raise when active but unfocused.
		if (this.isInFocus()) {
			this.requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
		}
		else if (!this.isActive()) {
			createTopModel();
			overviewModel.setTopComponent(topItem);
			this.raise();
		}
		else {
			this.raise();
		}
	}

	/*
	 * Create Top Model 
	 */
	private void createTopModel() {
		topItem = new BluetoothModel(); 
		new SLComponentView(topItem, new BluetoothFullDisplay( ""));
		// The overview container and its view are built once; later calls only swap in the new top
		// model.
		if (theTaskContainer == null) {
			theTaskContainer = new OverviewModel(this , topItem);
			SLFullDisplay videoDisplay = new SLFullDisplay("");
			overviewView = new OverviewView((OverviewModel) theTaskContainer, videoDisplay);
			overviewModel = (OverviewModel) theTaskContainer;
			theTaskContainer.initialize();
		}
		else {
			((OverviewModel) theTaskContainer).setTopComponent(topItem);
		}
	}

	/**
	 * Returns false before the app is first shown, since topItem is still null then.
	 */
	public boolean isDataUnsaved() {
		return isModelModified((SLComponentModel) topItem);
	}

	/**
	 * Walks the model tree depth first. Each edit menu is checked by name against the settings
	 * mediator, and each menu is searched recursively; the first modified entry found returns
	 * true.
	 */
	private boolean isModelModified(SLComponentModel contentModel) {
		if (contentModel != null) {
			for (Enumeration enumeration = contentModel.getChildren(); enumeration
					.hasMoreElements();) {
				Object tmpModel = enumeration.nextElement();
				if (tmpModel instanceof SLEditMenuModel) {
					if (SettingsMediatorFactory.getMediator().isModified(
							((SLEditMenuModel) tmpModel).getName())) {

						return true;
					}
				}
				if (tmpModel instanceof SLMenuModel) {
					if (isModelModified((SLMenuModel) tmpModel)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	public final int getBundleId() {
		return 0;
	}

	protected final void setHelpIds() {
		return;
	}

	protected final Object getDynamicFeatureBundle() {
		return null;
	}

	// Return a string representing the application Resource Name
	protected String getResourceName() {
		return null;
	}

	public boolean isShownInRunningApps() {
		return true;
	}

	public void propertyAdded(Property property) {};

	public void propertyChanged(Property property) {
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug("Bluetooth", " ", "Bluetooth propertyChanged() " + property.getName());

		// The name match ignores case.
		if (property.getName().equalsIgnoreCase("device.accessories.bt.userid")) {
			// delete the contact from BT device as we set new user id
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug("Bluetooth", " ",
						"BT_USER_ID propertyChanged(): delete pbap" + ((StringProperty) property).getValue());
			// Device entries are removed first, then the saved contacts kept in files.
			clearBTList();

			// delete all the file based contacts
			BtContactProperty.getBtSavedContactProperty().clear(true);
		}
	}

	public void propertyRemoved(Property property) {};

	public void clearBTList () {
		AccessoryDevice ad;
		// The cast assumes the accessory list property holds an AccessoryListProperty.
		AccessoryListProperty prop = (AccessoryListProperty) AccessoryListProperty.getProperty("device.settings.accessories.accessorylist");

		// find all BT hs
		int[] dIds=prop.getDeviceIDs();
		// Devices are looked up by each ID in the array and deleted by ID, skipping non-Bluetooth
		// accessories.
		for (int i=0; i< dIds.length; i++) {
			ad = prop.getDevice(dIds[i]);
			if (ad instanceof BTDevice  ) {
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug("Bluetooth", " ",
							"clearBTList delete " + ad.toString());
				prop.deleteDevice(ad.getDeviceID());
			}
		}

		// The list is committed once after all deletions, then the subsystem status is reset and
		// the operating device id set to 0.
		prop.commit();
		// reset the system operation status
		BTDevData.resetbtSubsysOpStatus();
		BTDevData.setbtOpDevId(0);
	}

	/**
	 * To return string s with all the chars in a [] deleted.
	 * 
	 * @param s
	 *			target string
	 * @param a
	 *			char array to be checked.
	 * @return the newly formed string.
	 */
	public static String delChar(String s, char[] a)
	{
		String myString = "";
		// Each character is kept only if the inner loop scans all of a without a match, ending
		// with j == a.length.
		for (int i = 0; i < s.length(); i++) {
			int j = 0;
			while (j < a.length && s.charAt(i) != a[j]) {
				j++;
			}
			if (j == a.length) {
				myString = myString + s.charAt(i);
			}
		}
		return myString;
	}
	
	/**
	 * Method to call CCAPI to apply app dial rules.
	 * 
	 * @param inputNumber
	 *            Number to parse app dial rules with.
	 * @return the processed number, or inputNumber if the result is empty
	 */
	public static String processADR(String inputNumber) {
	    String phoneNumber = NativeCCAPIDeviceJni.CCAPIDeviceapplyAppDialRules(inputNumber);

	    // An empty result from the dial rules falls back to the input, so "12345" yielding ""
	    // returns "12345".
	    if (phoneNumber.equals("")) {
	    	phoneNumber = inputNumber;
	    }
	    return phoneNumber;
	}


}
