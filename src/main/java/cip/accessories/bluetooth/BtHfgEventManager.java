/*
 * Bridges the phone's call agent and a Bluetooth hands-free gateway in both directions. Headset
 * commands arrive through processBtHfgEvent and become call-agent actions such as answer, end,
 * hold, dial and DTMF. callState turns each call-state change into a processCall* step, and that
 * step reports to the headset through a notify* native call. Most of this work goes through
 * btHfgAudioGateway, a queue-manager proxy whose dispatcher wraps this same object. Each call's
 * headset index is stored as call user data under its call reference; it is made when the incoming
 * or dialing notice succeeds, and recovered later by replaying ringin or ringout. Static flags,
 * set by property listeners and by headset and key events, hold registration, default headset,
 * audio path and audio-connection state. One-shot ignore flags let hold-and-accept and
 * release-and-accept swallow the state events they cause themselves.
 */
package cip.accessories.bluetooth;

import cip.accessories.AccessoryData;
import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.accessories.BluetoothPBAPProperty;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallControlBridgeException;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallPartyId;
import cip.callagent.CallType;
import cip.callagent.ICti;
import cip.callagent.LineInfoIF;
import cip.callagent.SpeedDialProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.embracecc.EmbraceCcAdapter;
import cip.g3.r2d.BatteryLevelProperty;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneDirection;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.qt.JniNativeQtApi;
import cip.sessionmgr.JniNativeMsApi;
import cip.sipcc.ObservedCallList;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.userio.IInputListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;
import cip.userio.KeypadKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This class handles all of the incoming BT HFG events and rasises all the outgoing BT HFG events.
 * It is resonsible for converting incoming HFG events to real CallAgent API calls and listens to CallAgent
 * events and rasise the proper HFG event.
 */
public class BtHfgEventManager extends Module
        implements IPropertyListener,
        IBtHfgAudioGtwy,
        IInputListener        
{   
    /**
     * Tag passed as the class name to every trace call in this class.
     */
    private final static String shortClassName="BtHfgEventManager";

    /**
     * Media manager service, looked up in onLoad and set to null in onUnload;
     * setHeadsetAsDefaultAudioPath and processAnswerOrHangup call through it, so they depend on
     * onLoad having run.
     */
    private static IMediaManager mm;
    // The single instance of this class.
    private static BtHfgEventManager instance = null;
    /**
     * UI event manager. It stays null until onPreload or the first full registration starts it,
     * and the null check in both places makes sure the client init and thread start happen only
     * once.
     */
    private static BtUiEventManager btevent = null;
    
    /**
     * Values of the default-headset property; only HEADSET_BT is compared, in propertyChanged, to
     * set defaultHeadsetBT.
     */
    private static final int HEADSET_NONE = 0;
    private static final int HEADSET_WIRED_ANALOG = 1;
    private static final int HEADSET_USB = 2;
    private static final int HEADSET_BT = 3;
//  Proxy to the UI hosted interface and a dispatcher to service requests.
    private static IBtHfgAudioGtwy.Proxy btHfgAudioGateway = null;
//  Property proxy.
    private IPropertyListener.Proxy propertyListener = null;
    
    /**
     * Set from the default-headset property. It can also be forced to true when registration finds
     * a current headset string containing a colon; this class never clears it except through the
     * property.
     */
    private static volatile boolean defaultHeadsetBT = false; // is current default Headset is Bluetooth?
    /**
     * Read once in onLoad, because the listener only reports later changes, and then kept in step
     * with device.settings.isheadsetdefaultaudio.
     */
    private static volatile boolean defaultAudioPathBT = false; // is default audio path is BT (includes HFU headset audio)?
    /**
     * Raised on an AUDIO_CONNECTED event and cleared on AUDIO_DISCONNECTED. While it is false and
     * in-band ringing is on, caller ID and alerting notices to the headset are held back.
     */
    public static volatile boolean hfgAudioConnected = false; // is HFG audio connected to a headset?
    private static volatile boolean btEnabled = false; // is Bluetooth enabled on this device?

//  The following needed due to the asynchronous nature of the callAgent and the order
//  in which session events get received. For example, when a call placed on hold (i.e. session),
//  the session event for occurs before the corresponding feature event. So when a HoldAndAccept is
//  invoked on the new ringin call, HFG got two notificaiton events - one for ringin call accepted and the
//  other for previous call placed on hold. To ignore the latter event, use this variable to filter.
    private static volatile boolean ignoreProcessSessionHold = false;
    /**
     * One-shot flag: set before an ANSWER issued by hold-and-accept or release-and-accept, and
     * cleared by the next processCallConnected, which then skips its notifications.
     */
    private static volatile boolean ignoreProcessSessionConnected = false;
    /**
     * One-shot flag read by processCallRingout; it is only consulted when the call already has a
     * headset index, and it is cleared once used.
     */
    private static volatile boolean ignoreProcessSessionRingout = false;
    /**
     * One-shot flag set just before release-and-accept ends the current call, so the next
     * processCallOnhook returns without sending a hangup notice and clears it.
     */
    private static volatile boolean ignoreProcessSessionOnhook = false;
    
    // device is fully registered
    private static volatile boolean fullyRegistered = false;

    // Set when the hold key is pressed on the device.
    private static volatile boolean holdKeyPressed = false;

    // battery Level for BT
    private BatteryLevelProperty battLvlProp = null;
    /**
     * Last battery level sent to the headset. The battery listener compares against it so that
     * unchanged mapped levels are not sent again.
     */
    private Integer lastBattLvl = new Integer(0);

    // signal level for BT
    private IntegerProperty sigLvlProp = null;
    /**
     * Last signal level sent to the headset; used the same way as lastBattLvl by the signal
     * listener.
     */
    private Integer lastSigLvl = new Integer(0);
    

    // Cache speeddials for BT
    private Set speedDialInstances = Collections.synchronizedSet(new HashSet());
    
    
    /**
     * Vendor-config switch read in onLoad. The property object is kept, and its value is read at
     * each headset event: when it is false, call-control commands and audio connection are refused
     * with OP_NOT_ALLOWED.
     */
    private BooleanProperty headsetEnabled;
    
    
	/**
	 * Queue-manager proxy registered with the input manager for origin 15 so that key events reach
	 * processInput; it is removed again in onUnload.
	 */
	private IInputListener inputListener;
	
	/**
	 * Class objects resolved lazily by classForName the first time each ternary expression runs,
	 * then reused for later service lookups and registrations.
	 */
	static Class btHfgAudioGtwyClass;
	static Class inputManagerClass;
	static Class iMediaManagerClass;
	static Class mediaControlUIClass;
	static Class iMediaManagerUserInputClass;

    /**
     * Reads the current headset path fresh on each call; the cast assumes the property exists and
     * is an IntegerProperty.
     */
    private static final int getCurrentHeadset()
    {
        return ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.currentheadsetpath")).getValue();
    }

    /**
     * Reads the current audio path fresh on each call; processCallConnected compares it with
     * getCurrentHeadset before forcing an audio connection.
     */
    private static final int getCurrentAudioPath()
    {
        return ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.currentaudiopath")).getValue();
    }

    // Listen for battery level changes and forward them to the headset
    private void setBattLvlProp()
    {
        // A new listener object is built on every call, but it is only registered when battLvlProp
        // is still null, so at most one listener is attached to the battery property.
        IPropertyListener battLvlListener = new IPropertyListener()
        {
            public void propertyChanged(Property p)
            {
                // getBattLvl maps the raw property value to 0..5. It also calls setBattLvlProp
                // again, which does nothing once the property is cached.
                Integer level = getBattLvl();
                // Only a change in the mapped level is forwarded. For example, a raw change from
                // 12 to 5 maps to 5 both times, so no notice is sent.
                if (!lastBattLvl.equals(level))
                {
                    btHfgAudioGateway.notifyBattery(level);
                    lastBattLvl = level;
                }
            }

            public void propertyAdded(Property p) {}

            public void propertyRemoved(Property p) {}
        };
        if (null == battLvlProp)
        {
            // The property may be missing. In that case battLvlProp stays null, no listener is
            // attached, and getBattLvl reports 5.
            battLvlProp = (BatteryLevelProperty)SystemManager.getPropertyManager().getProperty("device.settings.energywise.batterylvl");
            if (null != battLvlProp)
            {
                battLvlProp.addListener(battLvlListener);
            }
        }
    }

    // Listen for signal level changes and forward them to the headset
    private void setSigLvlProp()
    {
        IPropertyListener sigLvlListener = new IPropertyListener()
        {
            public void propertyChanged(Property p)
            {
                Integer level = getSignal();
                if (!lastSigLvl.equals(level))
                {
                    btHfgAudioGateway.notifySignal(level);
                    lastSigLvl = level;
                }
            }

            public void propertyAdded(Property p) {}

            public void propertyRemoved(Property p) {}
        };
        if (null == sigLvlProp)
        {
            sigLvlProp = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.signal");
            if (null != sigLvlProp)
            {
                sigLvlProp.addListener(sigLvlListener);
            }
        }
    }

    // Map the battery property value to the HFG battery indicator (0-5)
    private Integer getBattLvl()
    {
        // Makes sure the property is looked up and the listener attached before the value is read,
        // so the first query also arms change tracking.
        setBattLvlProp();
        if (null == battLvlProp)
        {
            // With no battery property the headset is told the level is 5.
            return new Integer(5);
        }
        int level;
        // Two raw ranges fold onto the same indicator: 12 and 5 give 5, 11 and 4 give 4, and so on
        // down to 8 and 1, which give 1. Any other value, such as 0, 6 or 13, gives 0.
        switch (battLvlProp.getValue())
        {
        case 12: case 5: level = 5; break;
        case 11: case 4: level = 4; break;
        case 10: case 3: level = 3; break;
        case 9: case 2: level = 2; break;
        case 8: case 1: level = 1; break;
        default: level = 0; break;
        }
        return new Integer(level);
    }

    // Map the wlan signal property value to the HFG signal indicator (0-5)
    private Integer getSignal()
    {
        // Same pattern as getBattLvl: the property is looked up and the listener attached before
        // the first read, and a missing property reports 5.
        setSigLvlProp();
        if (null == sigLvlProp)
        {
            return new Integer(5);
        }
        int value = sigLvlProp.getValue();
        int level;
        // Raw values 0..4 shift up by one to 1..5. For example, 3 gives 4, while -1 or 5 fall
        // outside the range and give 0.
        if ((value >= 0) && (value <= 4))
        {
            level = value + 1;
        }
        else
        {
            level = 0;
        }
        return new Integer(level);
    }
 
    /** Constructor. */
    public BtHfgEventManager() 
    {
        // Each construction replaces the stored instance, so getInstance returns the object built
        // most recently.
        instance = this;
    }

    /**
     * @return The single instance hosted by this application.
     */

    public static BtHfgEventManager getInstance() 
    {
        // Creates an object only when none has been constructed yet.
        if (instance==null) 
        {
            instance = new BtHfgEventManager();
        }
        return instance;
    }


    
	public Interface getInterface(Class type) 
	{
		Interface result = null;
		// The gateway interface is offered only on devices that support Bluetooth. Before onLoad
		// has created the proxy, the result is still null.
		if (isBluetoothSupported())
		{
			// Only IBtHfgAudioGtwy is served. Any other requested type returns null.
			if (type.equals(btHfgAudioGtwyClass==null?(btHfgAudioGtwyClass=classForName("cip.accessories.bluetooth.IBtHfgAudioGtwy")):btHfgAudioGtwyClass)) 
			{
				result = btHfgAudioGateway;
			}
		}
		return result;
	}
	
	
  //  Perform preload activities for this application.
	public boolean onPreload() 
	{    		    
	    if (TraceDefaults.checkLevel(Level.INFO)) 
	    {
	        TraceDefaults.traceInterface.info(shortClassName, "onPreLoad", "BT HFG: onPreLoad");
	    }	    
	
	    // When the base module fails to preload, nothing here is registered or started.
	    if (!super.onPreload())
	    {
	        return false;
	    }
	    if (isBluetoothSupported())
	    {
			// Registers this module as the IBtHfgAudioGtwy service so that other modules reach
			// getInterface.
			SystemManager.registerService((btHfgAudioGtwyClass==null?(btHfgAudioGtwyClass=classForName("cip.accessories.bluetooth.IBtHfgAudioGtwy")):btHfgAudioGtwyClass), this);
	    }
	  
	    // Create event manager, initialize BT client and enable events
	    if(null == btevent)
	    {
	        if (TraceDefaults.checkLevel(Level.INFO)) 
	        {
	            TraceDefaults.traceInterface.info(shortClassName, "propertyChanged", "BT HFG: Ready to - initializing BT client and starting UI event manager thread");
	        }
	
	        // Gets the UI event manager and initialises the native Bluetooth client as BTUI, then
	        // marks the thread runnable before starting it. propertyChanged repeats these steps on
	        // registration only if this block did not run.
	        btevent = BtUiEventManager.getInstance();
	        jniNativeBt.btClientInit("BTUI");
	        // Adds the integer property, starting at 0, only if it does not exist yet, so running
	        // preload again does not add it twice.
	        if(!SystemManager.getPropertyManager().propertyExists("device.accessories.bt.confirmreqinprogress"))
	        {
	            SystemManager.getPropertyManager().addProperty(
	                    new IntegerProperty(0), 
	                    "device.accessories.bt.confirmreqinprogress", 
	                    true);
	        }
	        // The run flag is set before start so the thread loop is allowed to run from its first
	        // pass.
	        btevent.setThreadRun(true);
	        BtUiEventManager.getInstance().start();
	    }

	    return true;
	}


   //  Initialize the application once the context is loaded.
	public boolean onLoad() 
	{
		// When the base module fails to load, no listeners or proxies are created.
		if (!super.onLoad())
		{
			return false;
		}
	
		if (isBluetoothSupported())
		{
			// Create proxies for calling other modules
			propertyListener = (IPropertyListener.Proxy)getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
			// The property listener is a queue-manager proxy, so property callbacks are delivered
			// through the module queue rather than straight from the property manager.
			SystemManager.getPropertyManager().addListener(propertyListener,"device.settings.mediamanager.currentdefaultheadset");
			SystemManager.getPropertyManager().addListener(propertyListener,"device.settings.isheadsetdefaultaudio");
			SystemManager.getPropertyManager().addListener(propertyListener,"device.settings.fullyregistered");
			SystemManager.getPropertyManager().addListener(propertyListener,"device.settings.accessories.bluetooth");
            // The wildcard subscription makes propertyAdded and propertyRemoved fire for each
            // speed dial, and those callbacks keep speedDialInstances in step.
            SystemManager.getPropertyManager().addListener(propertyListener,"device.callagent.speeddials.*");
			// Calls made through this proxy are dispatched back to this object's own gateway
			// methods by the queue manager.
			btHfgAudioGateway = (IBtHfgAudioGtwy.Proxy)getQueueManager().createProxy(new IBtHfgAudioGtwy.Dispatcher(this),IBtHfgAudioGtwy.FAMILY);
			
		    // Looks up the input manager service and registers the input proxy for origin 15,
		    // which is the only origin processInput acts on.
		    InputManager inputManager = (InputManager)SystemManager.getService(inputManagerClass==null?(inputManagerClass=classForName("cip.userio.InputManager")):inputManagerClass).getInterface(inputManagerClass==null?(inputManagerClass=classForName("cip.userio.InputManager")):inputManagerClass);
		    inputListener = (IInputListener)getQueueManager().createProxy(new IInputListener.Dispatcher(this), IInputListener.FAMILY);
		    inputManager.addListener(inputListener, 15);
		    mm = (IMediaManager)SystemManager.getService(iMediaManagerClass==null?(iMediaManagerClass=classForName("cip.mmgr.IMediaManager")):iMediaManagerClass).getInterface(iMediaManagerClass==null?(iMediaManagerClass=classForName("cip.mmgr.IMediaManager")):iMediaManagerClass);
		    defaultAudioPathBT = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.isheadsetdefaultaudio")).getValue();

            // The property object is held rather than its value, so each headset event sees the
            // current setting.
            headsetEnabled = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.headsetenable");
		    
		    // Sets the header Bluetooth icon state once at load time from the enabled flag and the
		    // connection state.
		    refreshBTHeaderStatus();
		}
	
		return true;
	}
	
	// Release the application once the context is unloaded.
	public void onUnload() 
	{
		if (isBluetoothSupported())
		{
			// Unregister property and service listeners.
			try 
			{
				// Removes each subscription added in onLoad. A PropertyException from any removal
				// skips the rest of the try block and is only traced.
				SystemManager.getPropertyManager().removeListener(propertyListener,"device.settings.mediamanager.currentdefaultheadset");
				SystemManager.getPropertyManager().removeListener(propertyListener,"device.settings.isheadsetdefaultaudio");
				SystemManager.getPropertyManager().removeListener(propertyListener,"device.settings.fullyregistered");
			      SystemManager.getPropertyManager().removeListener(propertyListener,"device.settings.accessories.bluetooth");
	            SystemManager.getPropertyManager().removeListener(propertyListener,"device.callagent.speeddials.*");
			    InputManager inputManager = (InputManager)SystemManager.getService(inputManagerClass==null?(inputManagerClass=classForName("cip.userio.InputManager")):inputManagerClass).getInterface(inputManagerClass==null?(inputManagerClass=classForName("cip.userio.InputManager")):inputManagerClass);
			    // Clears the media manager reference, after which setHeadsetAsDefaultAudioPath and
			    // processAnswerOrHangup can no longer reach it.
			    mm = null;
			} 
			catch (PropertyException e) 
			{
			    if (TraceDefaults.checkLevel(Level.DEBUG))
			    {
			        TraceDefaults.traceInterface.debug(shortClassName, "onUnload", e.toString());
			    }
			}
			
			// Release the proxies.
			getQueueManager().removeProxy(propertyListener);
		    // Looks up the input manager again so the input proxy can be unregistered before the
		    // proxy itself is removed.
		    InputManager inputManager = (InputManager)SystemManager.getService(inputManagerClass==null?(inputManagerClass=classForName("cip.userio.InputManager")):inputManagerClass).getInterface(inputManagerClass==null?(inputManagerClass=classForName("cip.userio.InputManager")):inputManagerClass);
		    inputManager.removeListener(inputListener, 15);
		    getQueueManager().removeProxy((InterfaceProxy)inputListener);
			// The service is unregistered before its gateway proxy is removed, so lookups through
			// SystemManager stop before the proxy goes away.
			SystemManager.unregisterService((btHfgAudioGtwyClass==null?(btHfgAudioGtwyClass=classForName("cip.accessories.bluetooth.IBtHfgAudioGtwy")):btHfgAudioGtwyClass));
			getQueueManager().removeProxy(btHfgAudioGateway);
		}
		super.onUnload();
	}
	
	// PROPERTY interface
	public void propertyChanged(Property p)
	{
		// Dispatches on the property name; properties outside these four names, such as speed
		// dials, are ignored here.
		if (p.getName().equals("device.settings.mediamanager.currentdefaultheadset"))
		{
		    // Example: a value of 3 (HEADSET_BT) sets the flag to true, while 0, 1 or 2 set it to
		    // false.
		    defaultHeadsetBT =  (HEADSET_BT == (((IntegerProperty)p).getValue()));
		    if (TraceDefaults.checkLevel(Level.DEBUG)) 
		    {
		        TraceDefaults.traceInterface.debug(shortClassName, "propertyChanged", "BT HFG: Default headset BT - " + defaultHeadsetBT);
		    }	    
		    // A switch of default headset drops any pending hold-key press, so that press cannot
		    // later be taken as a key-initiated hold.
		    clearCCKeyEvents();
		}
		else if (p.getName().equals("device.settings.isheadsetdefaultaudio"))
		{
		    defaultAudioPathBT =  ((BooleanProperty)p).getValue();
		    if (TraceDefaults.checkLevel(Level.DEBUG)) 
		    {
		        TraceDefaults.traceInterface.debug(shortClassName, "propertyChanged", "BT HFG: Default Audio Path BT - " + defaultAudioPathBT);
		    }	    
		}
		else if (p.getName().equals("device.settings.fullyregistered"))
		{
            // The registration flag is also read by initIndicators to decide the service
            // indicator.
            fullyRegistered = ((BooleanProperty)p).getValue();
		    if (TraceDefaults.checkLevel(Level.INFO)) 
	        {
				TraceDefaults.traceInterface.info(shortClassName, "propertyChanged", "BT HFG: Fully Registered - " + fullyRegistered + ", Device supports BT - " + BtHfgEventManager.isBluetoothSupported() + ", Bluetooth enabled - " + BtHfgEventManager.isBluetoothEnabled());
			}
	
		    // On registration the steps run in this order: start the client if needed, detect a
		    // connected headset, reset all headset calls, and send the indicators. Then the
		    // Bluetooth profiles are enabled from the settings.
		    if(fullyRegistered)
		    {
	            // Create BT client and enable events
	            try
	            {
	                if(null == btevent)
                    {
                        if (TraceDefaults.checkLevel(Level.INFO)) 
                        {
                            TraceDefaults.traceInterface.info(shortClassName, "propertyChanged", "BT HFG: Fully Registered - initializing BT client and starting UI event manager thread");
                        }

                        btevent = BtUiEventManager.getInstance();
                        // Unlike onPreload, this path logs the client init status through
                        // logBtApiStatus.
                        logBtApiStatus("btClientInit", jniNativeBt.btClientInit("BTUI"));
                        btevent.setThreadRun(true);
                        BtUiEventManager.getInstance().start();
	                }
                    
                    // If HU connected to any headset to set current default headset accordingly
                    try
                    {
                        // The media-control service is fetched again to ask for its current
                        // headset; any failure here is traced, and the steps that follow still
                        // run.
                        if(null != (IMediaManager)SystemManager.getService(mediaControlUIClass==null?(mediaControlUIClass=classForName("cip.msui.MediaControlUI")):mediaControlUIClass))
                        {
                            String curHeadset = ((IMediaManager)SystemManager.getService(mediaControlUIClass==null?(mediaControlUIClass=classForName("cip.msui.MediaControlUI")):mediaControlUIClass).getInterface(iMediaManagerClass==null?(iMediaManagerClass=classForName("cip.mmgr.IMediaManager")):iMediaManagerClass)).getCurrentHeadset();
                            if (TraceDefaults.checkLevel(Level.INFO)) 
                            {
                                TraceDefaults.traceInterface.info(shortClassName, "propertyChanged", "BT HFG: Fully Registered - current headset mac addr = " );
                            }
                            // Only a headset string with a colon after its first character turns
                            // the flag on; an empty string or one without a colon leaves it as it
                            // is.
                            if(curHeadset.indexOf(":")>0 && !defaultHeadsetBT)
                            {
                                defaultHeadsetBT = true;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
	                // Both calls go to the headset in sequence: every call index is cleared first,
	                // then service, roam, battery and signal are sent fresh.
	                btHfgAudioGateway.resetAllCalls();
	                initIndicators();
	            }
                catch (Exception ite)
                {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) 
                    {
                        TraceDefaults.traceInterface.debug(shortClassName, "propertyChanged", "BT HFG: Fully Registered - Thread already started exception = " + ite);
                    }   
                }
                // These casts assume the three accessory properties exist. The HFU and PBAP flags
                // are read only for tracing and for the checks below.
                BluetoothEnabledProperty btEnabledProperty = (BluetoothEnabledProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
                BluetoothHFUProperty btHFUEnabledProperty = (BluetoothHFUProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bthfu");
                BluetoothPBAPProperty  btPBAPEnabledProperty = (BluetoothPBAPProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.btpbap");
                if (TraceDefaults.checkLevel(Level.DEBUG)) 
                {
                    TraceDefaults.traceInterface.debug(shortClassName, "propertyChanged", "BT HFG: Fully Registered - user_enabled_bt:"+btEnabledProperty.getUserEnabled()+",admin_enabled_bt:"+btEnabledProperty.getAdminEnabled()+", bt_enabled:"+btEnabledProperty.getEnabled()+", user_enabled_hfu:"+btHFUEnabledProperty.getUserEnabled()+", admin_enabled_hfu:"+btHFUEnabledProperty.getAdminEnabled()+", hfu_enabled:"+btHFUEnabledProperty.getEnabled() );
                } 
                // When Bluetooth is enabled, the headset profile setting is set to true and
                // committed. If hands-free-unit mode is also enabled, the call-control adapter is
                // switched on.
                if(btEnabledProperty.getEnabled())
                {
                    ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.profile.headset")).setValue(true);
                    ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.profile.headset")).commit();
                    if(btHFUEnabledProperty.getEnabled()) {
                  	  EmbraceCcAdapter.getInstance().btOn();
                    } 
                    if(btPBAPEnabledProperty.getEnabled()) {
                    }
                }
            }
		    else
		    {
	            // Losing registration turns off the service indicator and empties the speed-dial
	            // cache, so memory dials fail until propertyAdded fills it again.
	            btHfgAudioGateway.notifyService(Boolean.FALSE);
	            speedDialInstances.clear();
		    }
		}
		else if (p.getName().equals("device.settings.accessories.bluetooth"))
		{
		    // Keeps the flag that isBluetoothEnabled returns in step with the property.
		    btEnabled =  ((BluetoothEnabledProperty)p).getEnabled();
		    if (TraceDefaults.checkLevel(Level.DEBUG)) 
            {
                TraceDefaults.traceInterface.debug(shortClassName, "propertyChanged", "BT HFG: Bluetooth enabled - " + btEnabled);
            }
		}
	}

    public void propertyAdded(Property p) 
    {
        // An added property first goes through propertyChanged, so a watched setting that appears
        // late also updates the flags.
        propertyChanged(p);
        
        // Cache speeddial instances
        if(p.getName().startsWith("device.callagent.speeddials"))
        {
            // The set stores Integer instance numbers, so adding a number that is already present
            // changes nothing; doOutgoing looks numbers up here for memory dials.
            int instance = ((SpeedDialProperty)p).getInstance();
            if (TraceDefaults.checkLevel(Level.DEBUG)) 
            {
                TraceDefaults.traceInterface.debug(shortClassName, "featureKeyAdded", "BT HFG: speedDial added to cache, instance =  "  + instance);
            }

            speedDialInstances.add(new Integer(instance));
        }   
    }

    public void propertyRemoved(Property p) 
    {
        if(p.getName().startsWith("device.callagent.speeddials"))
        {
            int instance = ((SpeedDialProperty)p).getInstance();
            if (TraceDefaults.checkLevel(Level.DEBUG)) 
            {
                TraceDefaults.traceInterface.debug(shortClassName, "featureKeyAdded", "BT HFG: speedDial remove from cache, instance =  "  + instance);
            }

            // A new Integer with the same value matches the stored entry, because Integer equality
            // is by value.
            speedDialInstances.remove(new Integer(instance));
        }   
    }

	// CALLAGENT callbacks
	public void callState(CallControlState prevCallControlState, CallControlState callControlState, CallHandle callHandle) 
	{
	    TraceDefaults.traceInterface.error(getClass().getName(), "callState", "The prevCallControlState is "+prevCallControlState.toString()+", CallControlState is "+callControlState.toString()+" and the CallHandle is "+callHandle);
	    // A change with no handle is only traced and produces no headset notice.
	    if (null == callHandle)
	    {
			if (TraceDefaults.checkLevel(Level.INFO)) 
		    {
			    TraceDefaults.traceInterface.info(shortClassName, "callState", "BT HFG: Null Call Handle");
			}
	    }
	    else
	    {
	        // When the normal lookup fails, the idle lookup is tried only for INACTIVE. If both
	        // fail, the event is dropped.
	        Call c = CallAgent.getInstance().getCallByCallHandle(callHandle);
	        if (null == c)
	        {
	            if (TraceDefaults.checkLevel(Level.ERROR)) 
	            {
	                TraceDefaults.traceInterface.info(shortClassName, "callState", "BT HFG: Null Call for the CallHandle");
	            }
	            if(callControlState.equals(CallControlState.INACTIVE)){
	      		   c = CallAgent.getInstance().getCallByCallHandleInIdle(callHandle);
            }
	            if (c==null)
	              return;
	        }
	            // Ignore calls with line type 3
	            if (c.getLinetype() == 3)
	            	return;

            // process call states
            if (callControlState.equals(CallControlState.CONNECTED))
            {
                // Each state goes to the headset through the gateway proxy, so the processCall*
                // work runs in queue order. States such as WHISPER or HOLDREVERTED have no branch
                // and send nothing.
                btHfgAudioGateway.processCallConnected(c);
            }
            else if (callControlState.equals(CallControlState.RINGIN))
            {
                btHfgAudioGateway.processCallRingin(c);
            }
            else if (callControlState.equals(CallControlState.RINGOUT))
            {
                // A RINGOUT that follows another RINGOUT is a repeat and is dropped, so
                // notifyDialing is not called twice for the same call.
                if(!prevCallControlState.equals(CallControlState.RINGOUT))
                {
                    btHfgAudioGateway.processCallRingout(c);
                }
                else
                {
                    TraceDefaults.traceInterface.error(getClass().getName(), "callState", "Ignore call state(ringout) event as this is duplicate message");
                }
            }
            else if (callControlState.equals(CallControlState.LOCALHOLD))
            {
                // The same repeat check applies to LOCALHOLD, so one hold produces at most one
                // hold notice.
                if(!prevCallControlState.equals(CallControlState.LOCALHOLD))
                {
                    btHfgAudioGateway.processCallHold(c);
                }
                else
                {
                    TraceDefaults.traceInterface.info(getClass().getName(), "callState", "Ignore call state(localhold) event as this is duplicate message");
                }
            }
            else if (callControlState.equals(CallControlState.INACTIVE))
            {
                // INACTIVE and a first REMOTEINUSE both report the call as ended to the headset.
                btHfgAudioGateway.processCallOnhook(c);
            }
			else if (callControlState.equals(CallControlState.REMOTEINUSE))
			{
				// Repeated REMOTEINUSE events are dropped, so the hangup notice is sent only on
				// entering that state.
				if (!prevCallControlState.equals(CallControlState.REMOTEINUSE))
				{
				    btHfgAudioGateway.processCallOnhook(c);
				}
			}
        }
	}
	
    public void processInput(int origin, int input, KeyAction state)
    {   
        // Only origin 15 is handled: input 1 goes to the hold handler, 3 to transfer and 4 to
        // conference. Any other input is ignored.
        if (origin == 15 && input == 1)
        {
            processHoldKey(state);
        }
        if (origin == 15 && input == 3)
        {
            processXferKey(state);
        }
        if (origin == 15 && input == 4)
        {
            processConfKey(state);
        }
    }

   public void processHoldKey(KeyAction state)
   {
       if (state.equals(KeyAction.DOWN))
       {
           if (TraceDefaults.checkLevel(Level.INFO)) 
           {
               TraceDefaults.traceInterface.info(shortClassName, "processHoldKey", "BT HFG: PROCESS HOLD KEY" );
           }
           // Only the DOWN action records the press. processCallHold reads the flag and clears it,
           // and clearCCKeyEvents also clears it.
           holdKeyPressed = true;
       }
   }

   public void processConfKey(KeyAction state)
   {
       if (state.equals(KeyAction.DOWN))
       {
           if (TraceDefaults.checkLevel(Level.INFO)) 
           {
               // The conference key is only traced; it has no effect on headset state.
               TraceDefaults.traceInterface.info(shortClassName, "processConfKey", "BT HFG: PROCESS CON KEY" );
           }
       }
   }
   
   public void processXferKey(KeyAction state)
   {
       if (state.equals(KeyAction.DOWN))
       {
           if (TraceDefaults.checkLevel(Level.INFO)) 
           {
               // The transfer key is only traced as well.
               TraceDefaults.traceInterface.info(shortClassName, "processXferKey", "BT HFG: PROCESS XFER KEY" );
           }
       }
   }

   // Utilities
	
    private void logCallInfo(Call c)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG)) 
        {
            // Reads both party numbers through the call feature, so the call must have its feature
            // set up when this is called.
            TraceDefaults.traceInterface.debug(shortClassName, "logCallInfo", "BT HFG: Calling Party:" 
                    + c.getCallFeature().getCallingParty().partyNumber 
                    + " Called Party:"
                    + c.getCallFeature().getCalledParty().partyNumber);
        }
    }

    public static void logBtApiStatus(String str, int status)
    {
        // Status 0 is success and is traced only at DEBUG. Any other status is traced at ERROR
        // with its value and then explained below.
        if (status == 0)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG)) 
            {
                TraceDefaults.traceInterface.debug(shortClassName, "logBtApiStatus", "BT HFG: API:"+str+", STATUS:SUCCESS");
            }
        }
        else
        {
            if (TraceDefaults.checkLevel(Level.ERROR)) 
            {
                TraceDefaults.traceInterface.error(shortClassName, "logBtApiStatus", "BT HFG: STATUS:" + status);
            }
            // When the top bit is clear, the status is read as an errno value; a status with the
            // top bit set is negative as an int and is reported as a protocol stack error.
            if((status & 0x80000000)==0)
            {
                // Values with no case below keep this text, which has no leading comma. For
                // example, status 40 logs the API name followed directly by this text.
                String reason = "error defined in <errno.h>";
                //handle errno cases
                switch(status)
                {
                // Example: status 16 logs the API name followed by ", Device or resource busy".
                case 1: reason = ", Operation not permitted";break; 
                case 2: reason = ", No such file or directory";break; 
                case 3: reason = ", No such process";break; 
                case 4: reason = ", Interrupted system call";break; 
                case 5: reason = ", I/O error";break;
                case 6: reason = ", No such device or address";break; 
                case 7: reason = ", Argument list too long";break; 
                case 8: reason = ", Exec format error";break; 
                case 9: reason = ", Bad file number";break; 
                case 10: reason = ", No child processes";break;
                case 11: reason = ", Try again";break; 
                case 12: reason = ", Out of memory";break; 
                case 13: reason = ", Permission denied";break; 
                case 14: reason = ", Bad address";break; 
                case 15: reason = ", Block device required";break;
                case 16: reason = ", Device or resource busy";break; 
                case 17: reason = ", File exists";break; 
                case 18: reason = ", Cross-device link";break; 
                case 19: reason = ", No such device";break; 
                case 20: reason = ", Not a directory";break;
                case 21: reason = ", Is a directory";break; 
                case 22: reason = ", Invalid argument";break; 
                case 23: reason = ", File table overflow";break; 
                case 24: reason = ", Too many open files";break; 
                case 25: reason = ", Not a typewriter";break;
                case 26: reason = ", Text file busy";break; 
                case 27: reason = ", File too large";break; 
                case 28: reason = ", No space left on device";break; 
                case 29: reason = ", Illegal seek";break; 
                case 30: reason = ", Read-only file system";break;
                case 31: reason = ", Too many links";break; 
                case 32: reason = ", Broken pipe";break; 
                case 33: reason = ", Math argument out of domain of func";break; 
                case 34: reason = ", Math result not representable";break; 


                default: break;

                }

                if (TraceDefaults.checkLevel(Level.ERROR)) 
                {
                    TraceDefaults.traceInterface.error(shortClassName, "logBtApiStatus", "BT HFG: API:"+str+reason);
                }
            }
            else
            {
                if (TraceDefaults.checkLevel(Level.ERROR)) 
                {
                    TraceDefaults.traceInterface.error(shortClassName, "logBtApiStatus", "BT HFG: API:"+str+", protocol stack internal error");
                }
            }
        }
    }

    // initialize indicators and last notification holder
    private void initIndicators()
    {
        if (TraceDefaults.checkLevel(Level.DEBUG)) 
        {
            TraceDefaults.traceInterface.debug(shortClassName, "onConnectToHeadset", "BT HFG: Initialize indicators: service, roam, battery, signal");
        }

        // The service indicator follows the registration flag at the moment the indicators are
        // pushed.
        if(fullyRegistered)
        {
            btHfgAudioGateway.notifyService(Boolean.TRUE);
        }
        else
        {
            btHfgAudioGateway.notifyService(Boolean.FALSE);
        }
        btHfgAudioGateway.notifyRoam(Boolean.TRUE); // always set to roam

        // The current levels are stored as the new baseline before being sent, so the listeners
        // only forward levels that differ from what the headset was just given.
        setBattLvlProp();
        lastBattLvl = getBattLvl();
        btHfgAudioGateway.notifyBattery(lastBattLvl);

        setSigLvlProp();
        lastSigLvl = getSignal();
        btHfgAudioGateway.notifySignal(lastSigLvl);

        // query info
        BtHfgInfo info = new BtHfgInfo();
        // The query result is traced inside getInfo and not used further here.
        btHfgAudioGateway.getInfo(info);

    }
    
    // initialize call info
    private void initCallInfo()
    {
        // initialize all call info -if none selected
        if (!isDefaultHeadsetBT())
        {
            btHfgAudioGateway.resetAllCalls();
        }
    }
    
    // clear cc-key state events when device need to swithc between BT and CC
    private void clearCCKeyEvents()
    {
        // Only the hold key has state to clear.
        holdKeyPressed = false;
    }

	// BL functions
    public static boolean isBluetoothSupported() 
    {
        // Reads the device capability directly each time and keeps no cached copy.
        return (DeviceOtherCapabilities.supportsBt());
    }

    public static boolean isBluetoothEnabled()
    {
        // Returns the value last set by the Bluetooth property listener; it is false until that
        // property reports.
        return btEnabled;
    }
    
    public static boolean isDefaultHeadsetBT()
    {
        if (TraceDefaults.checkLevel(Level.DEBUG)) 
        {
            TraceDefaults.traceInterface.debug(shortClassName, "isDefaultHeadsetBT", "BT HFG: Default headset BT - " + defaultHeadsetBT);
        }

        return defaultHeadsetBT;    
    }

    public static boolean isDefaultAudioPathBT()
    {
        if (TraceDefaults.checkLevel(Level.DEBUG)) 
        {
            TraceDefaults.traceInterface.debug(shortClassName, "isDefaultAudioPathBT", "BT HFG: Default Audio Path BT - " + defaultAudioPathBT);
        }

        return defaultAudioPathBT;    
    }

    public void setHeadsetAsDefaultAudioPath()
    {
        try
        {
            if (TraceDefaults.checkLevel(Level.DEBUG)) 
            {
                TraceDefaults.traceInterface.debug(shortClassName, "setHeadsetAsDefaultAudioPath", "BT HFG: Invoking MediaManager setHeadsetAsDefaultAudioPath API");
            }
            // Media-manager and cancel exceptions are printed and swallowed, so callers cannot
            // tell whether the path change took place.
            mm.setHeadsetAsDefaultAudioPath();
        }
        catch (MediaManagerException e)
        {
            e.printStackTrace();
        }
        catch (MethodCanceledException e)
        {
            e.printStackTrace();
        }

    }

    public boolean processAnswerOrHangup()
    {
        try
        {
            if (TraceDefaults.checkLevel(Level.DEBUG)) 
            {
                TraceDefaults.traceInterface.debug(shortClassName, "processAnswerOrHangup", "BT HFG: Invoking MediaManager processAnswerOrHangup API");
            }

            // Returns the media manager's answer. It returns false when either exception is
            // caught, and processBtHfgEvent then holds back the hangup.
            return(mm.processAnswerOrHangup());
        }
        catch (MediaManagerException e)
        {
            e.printStackTrace();
        }
        catch (MethodCanceledException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isHfgAudioConnected()
    {
        if (TraceDefaults.checkLevel(Level.DEBUG)) 
        {
            TraceDefaults.traceInterface.debug(shortClassName, "isHfgAudioConnected", "BT HFG: HFG Audio connected - " + hfgAudioConnected);
        }

        return hfgAudioConnected;    
    }

    // Check if inband ring tone is enabled or disabled
    public boolean isInBandRingToneEnabled()
    {
        // Builds a fresh info object and queries the native stack directly, not through the proxy,
        // so each call reflects the stack's current in-band ring setting.
        BtHfgInfo info = new BtHfgInfo();

        // perform query
        getInfo(info);

        return(info.getInbandRingTone());
    }

    public static boolean isSupportedEvent(BtEventInfo eventInfo)
    {
        BtEventInfo.Type evt = BtEventInfo.Type.get(eventInfo.eventType);
        // Exactly four event types are handled here: HFG commands, service-link connect, audio
        // connect and audio disconnect.
        if ((BtEventInfo.Type.BT_EVENT_HFG == evt)
                || (BtEventInfo.Type.BT_EVENT_SVC_LINK_CONNECT_IND == evt)
                || (BtEventInfo.Type.BT_EVENT_AUDIO_CONNECTED == evt)
                || (BtEventInfo.Type.BT_EVENT_AUDIO_DISCONNECTED == evt))
        {
            return true;
        }

        return false;
    }

    public void processBtHfgEvent(BtEventInfo eventInfo)
    {
        BtEventInfo.Type evt = BtEventInfo.Type.get(eventInfo.eventType);
        if (TraceDefaults.checkLevel(Level.DEBUG)) 
        {
            TraceDefaults.traceInterface.debug(shortClassName, "processBtHfgEvent", "BT HFG: EventType - " + evt);
        }

        // An HFG event is cast to BtHfgEventInfo; the event type guarantees that subclass.
        if (BtEventInfo.Type.BT_EVENT_HFG == evt)
        {
            BtHfgEventInfo hfgEventInfo = (BtHfgEventInfo)eventInfo;
            int status = hfgEventInfo.status;
            BtHfgEventInfo.Type type = hfgEventInfo.getType();

            // With the headset enabled, every HFG command also makes the headset the default audio
            // path before it is dispatched below.
            if (headsetEnabled.getValue())
            {
                // When a call on line type 3 is answered from the BT headset, turn off the answer toast
                Call ringingCall = pickCall(CallControlState.RINGIN, true);
                if((ringingCall != null) && (ringingCall.getLinetype() == 3)){
                    // Answering such a call from the headset turns the answer toast off, but only
                    // if the toast property exists.
                    if((BtHfgEventInfo.Type.BT_HFG_EVENT_ANSWER == type) && (SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.btheadsetanswertoastenabled"))) 
                        ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.btheadsetanswertoastenabled")).setValue(false);
                }
                setHeadsetAsDefaultAudioPath();
            }
            else if((BtHfgEventInfo.Type.BT_HFG_EVENT_OUTGOING == type) 
                    || (BtHfgEventInfo.Type.BT_HFG_EVENT_HOLD_AND_ACCEPT == type) 
                    || (BtHfgEventInfo.Type.BT_HFG_EVENT_ANSWER == type) 
                    || (BtHfgEventInfo.Type.BT_HFG_EVENT_RELEASE_AND_ACCEPT == type) 
                    || (BtHfgEventInfo.Type.BT_HFG_EVENT_HANGUP == type) ){
                // With the headset disabled, outgoing, answer, hangup, hold-and-accept and
                // release-and-accept are refused. DTMF, join and subscriber-number requests still
                // go on to the dispatch below.
                sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
                return;
            }
            // Each command is forwarded through the gateway proxy, so the do* handler runs on the
            // module queue and not on this caller's thread.
            if (BtHfgEventInfo.Type.BT_HFG_EVENT_OUTGOING == type)
            {
                btHfgAudioGateway.doOutgoing(hfgEventInfo);
            }
            else if (BtHfgEventInfo.Type.BT_HFG_EVENT_DTMF == type)
            {
                btHfgAudioGateway.doDtmf(hfgEventInfo);
            }
            else if (BtHfgEventInfo.Type.BT_HFG_EVENT_HANGUP == type)
            {
                // Hangup reaches doHangUp only when the media manager reports true; a false result
                // or an exception ends the command here.
                if(processAnswerOrHangup()){ // Silence stop stream, so not HFG ringer
                    btHfgAudioGateway.doHangUp();
                }
            }
            else if (BtHfgEventInfo.Type.BT_HFG_EVENT_HOLD_AND_ACCEPT == type)
            {
                btHfgAudioGateway.doHoldAndAccept();
            }
            else if (BtHfgEventInfo.Type.BT_HFG_EVENT_JOIN == type)
            {
                btHfgAudioGateway.doJoin();
            }
            else if (BtHfgEventInfo.Type.BT_HFG_EVENT_ANSWER == type)
            {
                // Answer is forwarded whatever the media manager returns.
                processAnswerOrHangup(); // Silence stop stream, so not HFG ringer 
                btHfgAudioGateway.doAnswer();
            }
            else if (BtHfgEventInfo.Type.BT_HFG_EVENT_SUBSCRIBER_NUMBER_REQ == type)
            {
                btHfgAudioGateway.doSubscriberNumberReq();
            }
            else if (BtHfgEventInfo.Type.BT_HFG_EVENT_RELEASE_AND_ACCEPT == type)
            {
                btHfgAudioGateway.doReleaseAndAccept();
            }
            else
            {
                if (TraceDefaults.checkLevel(Level.WARN)) 
                {
                    TraceDefaults.traceInterface.warn(shortClassName, "processBtHfgEvent", "Unsupported HFG event");
                }
            }
        }
        else if (BtEventInfo.Type.BT_EVENT_SVC_LINK_CONNECT_IND == evt)
        {
            // Indicators are pushed only when the service-link connect reports status 0; any other
            // status is only traced.
            if (0 == eventInfo.status)
            {
                initIndicators();
            }
            else
            {
                if (TraceDefaults.checkLevel(Level.WARN)) 
                {
                    TraceDefaults.traceInterface.warn(shortClassName, "processBtHfgEvent", "BT HFG: Ignoring SVC_LINK_CONNECTED_IND, event status not zero");
                }
            }
        }
        else if (BtEventInfo.Type.BT_EVENT_AUDIO_CONNECTED == evt)
        {
            // With the headset disabled, audio connection is refused, and hfgAudioConnected stays
            // false.
            if(!headsetEnabled.getValue()) {
            	sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
            	return;
            }
            
        	// Once audio is marked connected, later caller-ID and alerting notices are no longer
        	// held back by the in-band ring check.
        	hfgAudioConnected = true;      

        	if(headsetEnabled.getValue()) {
        		setHeadsetAsDefaultAudioPath(); 
        	}

        	// Calls already ringing may have had their caller ID held back while audio was down,
        	// so each indexed ringing call gets its caller ID sent now.
        	Call calls[] = getCallsByState(CallControlState.RINGIN); // incoming calls
        	if(calls.length>0)
        	{
        		for (int i = 0; i<calls.length; i++)
        		{
        			Call newCall = calls[i];
        			if(newCall.getLinetype() == 3) {
        				continue; // skip calls with line type 3
        			}
        			// The index is looked up with a new key built from the call reference; a call
        			// whose notifyIncoming failed has no index and is skipped.
        			BtHfgCallIndex callIdx = (BtHfgCallIndex)newCall.getUserData(new BtHfgSessionUserDataKey(newCall.getCallHandle().getCallReference()));

        			if ((null != callIdx) && (BtHfgCallIndex.NULL_CALLINDEX != callIdx)) // session is incoming    
        			{
        				// For caller ID use 129 for unknown, 145 for known
        				BtHfgNumber caller = new BtHfgNumber(129, newCall.getCallFeature().getCallInfo().callingParty.partyNumber);
        				// Goes through the proxy, and sendCallerId itself sends nothing while a
        				// streaming call exists.
        				btHfgAudioGateway.sendCallerId(callIdx,caller);

        			}
        		}
        	}
            // Outgoing calls still ringing may have had their alerting notice held back in
            // notifyDialing, so each indexed one is alerted now.
            calls = getCallsByState(CallControlState.RINGOUT); // outgoing calls
            if(calls.length>0)
            {
                for (int i = 0; i<calls.length; i++)
                {
                    Call newCall = calls[i];
        			if(newCall.getLinetype() == 3) {
        				continue; // skip calls with line type 3
        			}

        			BtHfgCallIndex callIdx = (BtHfgCallIndex)newCall.getUserData(new BtHfgSessionUserDataKey(newCall.getCallHandle().getCallReference()));

                    if ((null != callIdx) && (BtHfgCallIndex.NULL_CALLINDEX != callIdx))    
                    {
                        // For caller ID use 129 for unknown, 145 for known
                        BtHfgNumber dialing = new BtHfgNumber(129, newCall.getCallFeature().getCallInfo().calledParty.partyNumber);
                        btHfgAudioGateway.notifyAlerting(newCall, callIdx);
                    }
                }
            }
        }
        else if (BtEventInfo.Type.BT_EVENT_AUDIO_DISCONNECTED == evt)
        {
            // Only the flag changes; no call notices are sent on disconnect.
            hfgAudioConnected = false;
        }
    }
	
	// HFG API
	public void notifyIncoming(Call call, BtHfgNumber callerId, BtHfgCallIndex callIdx)
	{
	     if (TraceDefaults.checkLevel(Level.DEBUG)) 
          {
              TraceDefaults.traceInterface.debug(shortClassName, "notifyIncoming", "BT HFG: "+callerId+", "+callIdx);
          }
	     if (call.getLinetype() == 3)
	    	 return;
	     // The native call is given the new index object; the return status decides whether the
	     // call is linked to it.
	     int status = jniNativeBt.btHfgNotifyIncoming(callerId, callIdx);
	     logBtApiStatus("btHfgNotifyIncoming",status);
	     // The index is stored only on success. A failed notice leaves the call without an index,
	     // and getMissingBtHfgCallIndex later tries to recover one by replaying ringin.
	     if (0 == status)
             call.setUserData(new BtHfgSessionUserDataKey(call.getCallHandle().getCallReference()), callIdx);
	}

	public void notifyDialing(Call call, BtHfgNumber dialedNum, BtHfgCallIndex callIdx)
	{
	     if (TraceDefaults.checkLevel(Level.DEBUG)) 
         {
	         TraceDefaults.traceInterface.debug(shortClassName, "notifyDialing", "BT HFG: "+dialedNum+", "+callIdx);
         }
	     if (call.getLinetype() == 3)
	    	 return;
	     // Same pattern as notifyIncoming: the index is stored under the call reference only when
	     // the native dialing notice returns 0.
	     int status = jniNativeBt.btHfgNotifyDialing(dialedNum, callIdx);
	     logBtApiStatus("btHfgNotifyDialing",status);
	     if (0 == status)
	     {
              call.setUserData(new BtHfgSessionUserDataKey(call.getCallHandle().getCallReference()), callIdx);
              // Alerting is sent right away only when audio is connected or in-band ringing is
              // off. Otherwise the AUDIO_CONNECTED handling sends it once audio comes up.
              if (isHfgAudioConnected() || (!isInBandRingToneEnabled()))
               {			
                   // Alert only when HFG audio is connected or in-band ring tone is off
                   notifyAlerting(call, callIdx);
               }
	     }
	}
	
	public void notifyAlerting(Call call, BtHfgCallIndex callIdx)
	{
	     if (TraceDefaults.checkLevel(Level.DEBUG)) 
         {
	         TraceDefaults.traceInterface.debug(shortClassName, "notifyAlerting", "BT HFG: "+callIdx);
         }
	     if (call.getLinetype() == 3)
	    	 return;
	     if (null != callIdx)
	     {
	         // A null index is skipped without an error, unlike notifyActive and the later
	         // notices, which send INVALID_INDEX.
	         logBtApiStatus("btHfgNotifyAlerting", jniNativeBt.btHfgNotifyAlerting(callIdx.get()));
	     }
	}
	
	public void notifyActive(Call call, BtHfgCallIndex callIdx)
	{
	     if (TraceDefaults.checkLevel(Level.DEBUG)) 
         {
	         TraceDefaults.traceInterface.debug(shortClassName, "notifyActive", "BT HFG: "+callIdx);
         }
	     if (call.getLinetype() == 3)
	    	 return;
	     if (null != callIdx)
         {
             // The native call receives the raw index value from callIdx.get(), not the wrapper
             // object.
             logBtApiStatus("btHfgNotifyActive", jniNativeBt.btHfgNotifyActive(callIdx.get()));
         }
	     else
	     {
	         // A missing index is reported to the headset as INVALID_INDEX.
	         sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
	     }
	}
	
	public void notifyHangup(Call call, BtHfgCallIndex callIdx)
	{
	     if (TraceDefaults.checkLevel(Level.DEBUG)) 
         {
	         TraceDefaults.traceInterface.debug(shortClassName, "notifyHangup", "BT HFG: "+callIdx);
         }
	     if (call.getLinetype() == 3)
	    	 return;
         if (null != callIdx)
         {
             // The hangup notice is sent with the raw index value; a null index sends
             // INVALID_INDEX instead.
             logBtApiStatus("btHfgNotifyHangup", jniNativeBt.btHfgNotifyHangup(callIdx.get()));
         }
         else
         {
             sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
         }
	}
	
	public void notifyHold(Call call, BtHfgCallIndex callIdx)
	{
	     if (TraceDefaults.checkLevel(Level.DEBUG)) 
         {
	         TraceDefaults.traceInterface.debug(shortClassName, "notifyHold", "BT HFG: "+callIdx);
         }
	     if (call.getLinetype() == 3)
	    	 return;
         if (null != callIdx)
         {
             // The hold notice follows the same rule: raw index value on success, INVALID_INDEX
             // when the index is null.
             logBtApiStatus("btHfgNotifyHold", jniNativeBt.btHfgNotifyHold(callIdx.get()));
         }
         else
         {
             sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
         }
	}
	
	public void notifyReleaseAndAccept(BtHfgCallIndex callIdxRel, BtHfgCallIndex callIdxAcc)
	{
	     if (TraceDefaults.checkLevel(Level.DEBUG)) 
	     {
             TraceDefaults.traceInterface.debug(shortClassName, "notifyReleaseAndAccept", "BT HFG: release-"+callIdxRel+", accept-"+callIdxAcc);
         }
	     // Both indices must be present; if either is null, nothing is released or accepted on the
	     // headset and an error is sent.
	     if ((null != callIdxRel) && (null != callIdxAcc))
         {
	         logBtApiStatus("notifyReleaseAndAccept", jniNativeBt.btHfgNotifyReleaseAndAccept(callIdxRel.get(), callIdxAcc.get()));
         }
         else
         {
             sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
         }
    }
	
	public void notifyHoldAndAccept(BtHfgCallIndex callIdxHld, BtHfgCallIndex callIdxAcc)
	{
	     if (TraceDefaults.checkLevel(Level.DEBUG)) 
         {
	         TraceDefaults.traceInterface.debug(shortClassName, "notifyHoldAndAccept", "BT HFG: hold-"+callIdxHld+", accept-"+callIdxAcc);
         }
         // The held index comes first and the accepted index second, matching the order the native
         // call expects.
         if ((null != callIdxHld) && (null != callIdxAcc))
         {
             logBtApiStatus("notifyHoldAndAccept", jniNativeBt.btHfgNotifyHoldAndAccept(callIdxHld.get(), callIdxAcc.get()));
         }
         else
         {
             sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
         }
    }
	
	public void notifyJoin(BtHfgCallIndex callIdx)
	{
	     if (TraceDefaults.checkLevel(Level.DEBUG)) 
         {
	         TraceDefaults.traceInterface.debug(shortClassName, "notifyJoin", "BT HFG: join-"+callIdx);
         }
         // Unlike the other notices, join takes no call, so there is no line-type check.
         if (null != callIdx)
         {
             logBtApiStatus("btHfgNotifyJoin", jniNativeBt.btHfgNotifyJoin(callIdx.get()));
         }
         else
         {
             sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
         }
	}
	
	public void sendCallerId(BtHfgCallIndex callIdx, BtHfgNumber BtHfgNumber)
	{
	     if (TraceDefaults.checkLevel(Level.DEBUG)) 
	     {
             TraceDefaults.traceInterface.debug(shortClassName, "sendCallerId", "BT HFG: "+callIdx+", "+BtHfgNumber);
         }
         // A null index or a null number sends INVALID_INDEX. With both present, caller ID is
         // still held back while a streaming call exists.
         if ((null != callIdx) && (null != BtHfgNumber))
         {	      
        	 if(null == getStreamingCall()) {
                 logBtApiStatus("sendCallerId", jniNativeBt.btHfgSendCallerId(callIdx.get(), BtHfgNumber));
        	 }
         }
         else
         {
             sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
         }
	}
	
	   public Call getStreamingCall()
	    {
	        Call call = CallAgent.getInstance().getStreamingCall();
	        // A streaming call on line type 3 is hidden from every caller of this helper, such as
	        // doDtmf, doHangUp and doHoldAndAccept.
	        if(call != null && call.getLinetype() == 3)
	        	return null;
	        
	        return call;
	    }
	
	public void sendSubscriberNumber(BtHfgSubscriberNumber subNum)
	{
	     if (TraceDefaults.checkLevel(Level.DEBUG)) 
	     {
             TraceDefaults.traceInterface.debug(shortClassName, "sendSubscriberNumber", "BT HFG: "+subNum);
         }
         // A null number is ignored without sending any error.
         if (null != subNum)
	     {
             logBtApiStatus("sendSubscriberNumber", jniNativeBt.btHfgSendSubscriberNumber(subNum));
	     }
	}
	
	public void sendOk()
	{
	    if (TraceDefaults.checkLevel(Level.DEBUG)) 
	    {
	        TraceDefaults.traceInterface.debug(shortClassName, "sendOk", "BT HFG: send ok");
	    }

        logBtApiStatus("btHfgSendOk", jniNativeBt.btHfgSendOk());
	}
	
	public void sendError(BtHfgCmeError error)
	{
	     if (TraceDefaults.checkLevel(Level.DEBUG)) 
	     {
	         TraceDefaults.traceInterface.debug(shortClassName, "sendError", "BT HFG: BtHfgCmeError-"+error);
	     }
	     // A null error code is ignored, so nothing is sent to the headset.
	     if (null != error)
	     {
             logBtApiStatus("btHfgSendError", jniNativeBt.btHfgSendError(error.getValue()));
	     }
	}
	
	public void notifyService(Boolean notify)
	{
	     if (TraceDefaults.checkLevel(Level.DEBUG)) 
	     {
	         TraceDefaults.traceInterface.debug(shortClassName, "notifyService", "BT HFG: Boolean-"+notify);
	     }
	     // The null checks in this method and the indicator methods below exist because the values
	     // are boxed objects passed through the proxy; a null value sends nothing.
	     if (null != notify)
	     {
             logBtApiStatus("btHfgNotifyService", jniNativeBt.btHfgNotifyService(notify));
	     }
	}

	public void notifyRoam(Boolean notify)
	{
	     if (TraceDefaults.checkLevel(Level.DEBUG)) 
	     {
             TraceDefaults.traceInterface.debug(shortClassName, "notifyRoam", "BT HFG: active("+notify+")");
         }
         if (null != notify)
         {
             logBtApiStatus("btHfgNotifyRoam", jniNativeBt.btHfgNotifyRoam(notify));
         }
	}
	
	public void notifySignal(Integer level)
	{
	     if (TraceDefaults.checkLevel(Level.DEBUG)) 
	     {
	         TraceDefaults.traceInterface.debug(shortClassName, "notifySignal", "BT HFG: level("+level+")");
	     }
	     if (null != level)
	     {
             logBtApiStatus("btHfgNotifySignal", jniNativeBt.btHfgNotifySignal(level));
	     }
	}

	public void notifyBattery(Integer level)
	{
	     if (TraceDefaults.checkLevel(Level.DEBUG)) 
	     {
	         TraceDefaults.traceInterface.debug(shortClassName, "notifyBattery", "BT HFG: level("+level+")");
	     }
	     if (null != level)
	     {
             logBtApiStatus("btHfgNotifyBattery", jniNativeBt.btHfgNotifyBattery(level));
	     }
	}
	
	public void getCallInfo(BtHfgCallIndex callIdx, BtHfgCallInfo callInfo)
	{
	     if ((null != callIdx) && (null != callInfo))
	     {
            // The native call fills callInfo in place, and the filled object is then traced.
            logBtApiStatus("getCallInfo", jniNativeBt.btHfgGetCallInfo(callIdx.get(), callInfo));
	        if (TraceDefaults.checkLevel(Level.DEBUG)) 
            {
                TraceDefaults.traceInterface.debug(shortClassName, "getInfo", "BT HFG: "+callInfo);
            }
	     }
	}
	
	public void getInfo(BtHfgInfo info)
	{
	     if (null != info)
	     {
	    	// The native call fills info in place; callers read fields such as in-band ring, call
	    	// setup and call count afterwards.
	    	logBtApiStatus("btHfgGetInfo", jniNativeBt.btHfgGetInfo(info)); 
	        if (TraceDefaults.checkLevel(Level.DEBUG)) 
            {
                TraceDefaults.traceInterface.debug(shortClassName, "getInfo", "BT HFG: "+info);
            }
	     }
	}
	
	public void resetAllCalls()
	  {
	      if (TraceDefaults.checkLevel(Level.INFO)) 
	      {
	          TraceDefaults.traceInterface.info(shortClassName, "resetAllCalls", "BT HFG: #### RESET ALL BT HFG CALLS ####");
	      }
	      // Clears every call index held by the headset side. It runs through the proxy on
	      // registration, before the indicators are sent again.
	      logBtApiStatus("btHfgResetAllCalls", jniNativeBt.btHfgResetAllCalls());
	  }

	public void doHangUp()
	{
	    // End a queued incoming session or connected call.
        if (TraceDefaults.checkLevel(Level.DEBUG)) 
        {
			TraceDefaults.traceInterface.debug(shortClassName, "doHangUp", "BT HFG: DO_HANGUP");
		}

		// Find the first incoming session after picking the active or connected.
		Call call = getSelectedCall();
		// getSelectedCall always returns null, so the search order is the streaming call, then a
		// ringing call, then an outgoing ringing call. If none exists, the headset gets
		// OP_NOT_ALLOWED.
		if (null == call)
	    {
            call = getStreamingCall();
            if (null == call)
            {
                if (TraceDefaults.checkLevel(Level.WARN)) 
                {
                    TraceDefaults.traceInterface.warn(shortClassName, "doHangUp", "BT HFG: Could not find an active call");
                }
                call = getRinginCall();
                if (null == call)
                {
                    call = getRingoutCall();
                    if (null == call)
                    {
                       sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
                       return;
                    }
                }
            }
        }

	      // If we're already on terminal 'inert' states, nothing to do here.
	      CallControlState state = call.getCallState();
	      // For these states only RINGIN does anything; a held, inactive or remote call is left as
	      // it is and the method returns.
	      if (state == CallControlState.INACTIVE ||
	          state == CallControlState.LOCALHOLD ||
	          state == CallControlState.RINGIN ||
	          state == CallControlState.HOLDREVERTED ||
	          state == CallControlState.REMOTEINUSE ||
	          state == CallControlState.REMOTEHOLD)
	      {
	             // For a ringing call, divert it if a divert feature is offered, otherwise end it.
	         if (state == CallControlState.RINGIN)
	         {
	          // Scans the call's features for one whose data is 31 and stops at the first match.
	          // The cast assumes each non-null feature carries Integer data.
	          boolean hasCFV = false;
	           ApplicationFeature fv = null;
	           // Look for a divert feature on the call.
	           ApplicationFeature[] features = (ApplicationFeature[])call.getCurrentFeatures();
	           for (int i = 0; i < features.length; i++)
	           {
	             fv = features[i];
	             if (fv != null)
	             {
	               if (((Integer) fv.getData()).intValue() == 31)
	               {
	                   hasCFV = true;
	                   break;
	               }
	             }
	           }

	           if (TraceDefaults.checkLevel(Level.DEBUG)) 
	           {
                TraceDefaults.traceInterface.debug(shortClassName, "doHangUp", "BT HFG: Can divert... "+hasCFV);
             }

	           // When such a feature is present it is invoked instead of END; otherwise the
	           // ringing call is ended.
	           if (hasCFV)
	           {
	             call.featureInvoked((Feature)fv, 0);
	           }
	           else
	           {
                 call.featureInvoked(CallControlFeature.END, 0);
	           }
	         }
	         return;
	       }
	      else
	      {
	             if (TraceDefaults.checkLevel(Level.DEBUG)) 
	             {
	                 TraceDefaults.traceInterface.debug(shortClassName, "doHandUp", "BT HFG: Found a session... invoking endCall");
	             }
	             // Any other state, such as connected or ring-out, is ended directly.
	             call.featureInvoked(CallControlFeature.END, 0);
	      }
	}
 
   //  Headset issued ATA
   public void doAnswer()
   {
		// Answer a queued incoming session.
		if (TraceDefaults.checkLevel(Level.DEBUG)) 
		{
			TraceDefaults.traceInterface.debug(shortClassName, "doAnswer", "BT HFG: DO_ANSWER");
		}
		
		// Find the first ringin session after picking the active or connected.
    Call call = getSelectedCall();
    // With no selected call, the first ringing call, excluding line type 3, is answered. If there
    // is none, the headset gets OP_NOT_ALLOWED.
    if (null == call)
    {
        call = getRinginCall();
        if (null == call)
        {
            if (TraceDefaults.checkLevel(Level.WARN)) 
            {
                TraceDefaults.traceInterface.warn(shortClassName, "doAnswer", "BT HFG: Could not find a ringin session");
            }
            sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
            return;
        }
    }

		call.featureInvoked(CallControlFeature.ANSWER, 0);
   }

   // translate the dtmf key
	private KeypadKey translateKey(char dtmf)
	{
		if (TraceDefaults.checkLevel(Level.DEBUG))
		{
			TraceDefaults.traceInterface.debug(shortClassName, "doDtmf", "translate key: "+dtmf );
		}
		// Maps a DTMF character to a keypad key. Example: '#' gives POUND, and any character
		// outside 0-9, '*' and '#', such as 'A', also gives STAR.
		if (dtmf == '0')
		{
			return KeypadKey.ZERO;
		}
		else if (dtmf == '1')
		{
			return KeypadKey.ONE;
		}
		else if (dtmf == '2')
        {
            return KeypadKey.TWO;
        }
        else if (dtmf == '3')
		{
			 return KeypadKey.THREE;
		}
		else if (dtmf == '4')
		{
			 return KeypadKey.FOUR;
		}
		else if (dtmf == '5')
        {
			return KeypadKey.FIVE;
        }
		else if (dtmf == '6')
		{
			return KeypadKey.SIX;
		}
		else if (dtmf == '7')
		{
			return KeypadKey.SEVEN;
		}
		else if (dtmf == '8')
		{
			return KeypadKey.EIGHT;
		}
		else if (dtmf == '9')
		{
			return KeypadKey.NINE;
		}
		else if (dtmf == '*')
		{
			return KeypadKey.STAR;
		}
		else if (dtmf == '#')
		{
			return KeypadKey.POUND;
		}
		else
		{
			return KeypadKey.STAR;
		}
	}

   public void doDtmf(BtHfgEventInfo eventInfo)
   {
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
           TraceDefaults.traceInterface.debug(shortClassName, "doDtmf", "BT HFG: DO_DTMF");
       }

       BtHfgEventInfo.BtHfgEventParamDTMF param = (BtHfgEventInfo.BtHfgEventParamDTMF)eventInfo.getParams();
       // -1 marks a missing parameter, and the check below then rejects the command.
       int tone = (null != param) ? param.getTone() : -1;

    // Send DTMF only a streaming call
		Call call = getStreamingCall();
		// DTMF needs a streaming call that is not on line type 3 and a tone; otherwise the headset
		// gets OP_NOT_ALLOWED.
		if ((null != call) && (-1 != tone))
		{
		    // Sends the digit into the call first; the media-manager steps below only play the
		    // local tone.
		    call.dialCharacter((char) tone);
		    // Also needed to generate sound
		    try
			{
				// Plays the tone locally for 300 ms. Any failure here is only traced and does not
				// undo the digit already dialled.
				IMediaManagerUserInput mgr = (IMediaManagerUserInput)SystemManager.getService(iMediaManagerUserInputClass==null?(iMediaManagerUserInputClass=classForName("cip.mmgr.IMediaManagerUserInput")):iMediaManagerUserInputClass).getInterface(iMediaManagerUserInputClass==null?(iMediaManagerUserInputClass=classForName("cip.mmgr.IMediaManagerUserInput")):iMediaManagerUserInputClass);
				mgr.dtmfOn(translateKey((char) tone).applicationKeypadKey, ToneDirection.PCM_RFC2833_AUTO_SELECT);
				// This sleep blocks the thread running the handler for 300 ms between tone on and
				// tone off.
				Thread.sleep(300);
				mgr.dtmfOff();
			}
            catch (Exception e)
            {
    			if (TraceDefaults.checkLevel(Level.DEBUG)) 
    			{
    	   			TraceDefaults.traceInterface.printStackTrace(e);
    			}
			}
		}
		else
		{
			sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
		}
   }

   public void doSubscriberNumberReq()
   {
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
           TraceDefaults.traceInterface.debug(shortClassName, "doSubscriberNumberReq", "BT HFG: DO_SUBSCRIBER_NUMBER_REQ");
       }

       LineInfoIF line[] = CallAgent.getInstance().getAllLines();
       for (int i = 0; i < line.length; i++)
       {
           // Lines of type 2 and 3 are skipped; every other line with a non-empty directory number
           // is sent as one subscriber-number entry.
           if(line[i].getLineFeature().getLineType() != 2
                   && line[i].getLineFeature().getLineType() != 3)
           {
           String dn = line[i].getLineFeature().getDn();
           if ((null != dn) && (dn.length() > 0))
           {
               // The number is copied into a char array, because the subscriber-number type takes
               // characters.
               char c[] = new char[dn.length()];
               dn.getChars(0, dn.length(), c, 0);
               BtHfgSubscriberNumber btNumber = new BtHfgSubscriberNumber(0, c, BtHfgSubscriberNumber.Service.VOICE);
               sendSubscriberNumber(btNumber);
           }
           }
       }

       // OK is sent once after all entries, even when no line qualified.
       sendOk();
   }
   
	private Call getConnectedCall()
	{
	    Call call = CallAgent.getInstance().getConnectedCall();
	    // Hides a connected call on line type 3, so waitConnectedCall does not count it.
	    if(call != null && call.getLinetype() == 3)
	    	return null;
	    
	    return call;
    }

   private Call getHeldCallIncludeHfu(){
	   Call call = null;
	   
	   // Uses the call-agent list, so held calls on line type 3 count here. This lets doOutgoing
	   // see a hold on that line type complete. LOCALHOLD is tried first, then HOLDREVERTED.
	   call = pickCall(CallControlState.LOCALHOLD,true);

       if(null == call) {
           call = pickCall(CallControlState.HOLDREVERTED, true);
       }
	   return call;
   }

   /**
    * Polls until a connected call or any WHISPER call appears. With timeout 15, the loop allows up
    * to 16 waits of about 100 ms, roughly 1.6 s, before returning false.
    */
   private boolean waitConnectedCall(int timeout){
       int count = 0;
       Object waitSignal = new Object();

       synchronized(waitSignal) {
           while (count <= timeout) { // poll every 100ms until a connected or whisper call appears
               // A WHISPER call in this filtered list also counts as the redial having succeeded.
               if ((null != getConnectedCall()) || (null != getCallsByState(CallControlState.WHISPER) && (0 != (getCallsByState(CallControlState.WHISPER)).length))){
                   TraceDefaults.traceInterface.debug(
                           shortClassName,
                           "doOutgoing",
                           "Redial success");
                   break;
               } else {
                   TraceDefaults.traceInterface.debug(
                           shortClassName,
                           "doOutgoing",
                           "Redial call, Going to sleep ");
                   try{
                       // Nothing notifies this private object, so the wait is a plain 100 ms
                       // pause.
                       waitSignal.wait(100);
                   } catch (InterruptedException ie){}
                   count++;
                   TraceDefaults.traceInterface.debug(
                           shortClassName,
                           "doOutgoing",
                           "Redial call, Out of sleep ");
               }
           }
       }

       // The count is above the timeout only when the loop ran out of waits without finding a
       // call.
       if (count > timeout) {
           TraceDefaults.traceInterface.debug(
                   shortClassName,
                   "doOutgoing", "redial call error, timeout");
           return false;
       }
       
       return true; 
   }

   public void doOutgoing(BtHfgEventInfo eventInfo)
   {
       if (TraceDefaults.checkLevel(Level.DEBUG))
       {
           TraceDefaults.traceInterface.debug(shortClassName, "doOutgoing", "BT HFG: DO_OUTGOING");
       }
       
       int count = 0;
       // The loop condition allows count values from 0 to 15, so the hold wait ends after at most
       // 16 pauses of 100 ms.
       int _15_secs = 15; // max number of 100ms waits
      // Create a new session by redialing, speeddialing, or making a place call.

       Call call = CallAgent.getInstance().getStreamingCall();
       // Uses the call agent directly, so a streaming call on line type 3 is also found. That call
       // goes through the call-control bridge, while any other call gets the HOLD feature.
       if(null != call) {
         if (TraceDefaults.checkLevel(Level.DEBUG))
         {
            TraceDefaults.traceInterface.debug(shortClassName, "doOutgoing", "BT HFG: Hold Active Call ");
         }
         if(call.getLinetype() == 3) {
        	 try {
				EmbraceCcAdapter.getInstance().getCCBridgeProxy().waitingToStartNewCall(1000);
			} catch (CallControlBridgeException e) {
				e.printStackTrace();
			} catch (MethodCanceledException e) {
				e.printStackTrace();
			}        	 
         }
         else
             call.featureInvoked(CallControlFeature.HOLD, 0);

         Object waitSignal = new Object();
         synchronized (waitSignal)
         {
              // Waits until some call reaches a held state. For example, a hold seen after 3
              // pauses leaves count at 3 and dialling goes ahead; if no hold appears after 16
              // pauses, the headset gets OP_NOT_ALLOWED and nothing is dialled.
              while ((null == getHeldCallIncludeHfu()) && (count<=_15_secs)) {  // 15 x 100ms hold call, timeout 

                 TraceDefaults.traceInterface.debug(
                        shortClassName,
                        "doOutgoing",
                        "Hold call, Going to sleep ");
                 try{
                    waitSignal.wait(100);
                 } catch (InterruptedException ie){}
                 count++;
                 TraceDefaults.traceInterface.debug(
                            shortClassName,
                            "doOutgoing",
                            "Hold call, Out of sleep ");
               }
              if (count > _15_secs)
                 {
                    TraceDefaults.traceInterface.debug(
                    shortClassName,
                    "doOutgoing", "hold call error, timeout");
                    sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
                 return;
                 }
         }
       }

		// Look for a number to be redialed and place that.
		 BtHfgEventInfo.BtHfgEventParamOutgoing param = (BtHfgEventInfo.BtHfgEventParamOutgoing) eventInfo.getParams();
		 // The cast assumes that outgoing events always carry outgoing parameters.
		 BtHfgEventInfo.BtHfgEventParamOutgoing.Action action = param.getAction();
		 // Redial needs at least one entry in the placed-call history. OK is sent only after
		 // waitConnectedCall sees the new call, and an error is sent otherwise.
		 if (BtHfgEventInfo.BtHfgEventParamOutgoing.Action.BT_HFG_EVENT_OUTGOING_REDIAL == action)
		 {
				CallHistoryProperty callHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.placed");
				if(null != callHistory && callHistory.getNumberCalls()>0){ 
					CallAgent.getInstance().featureInvoked(CallControlFeature.REDIAL,0); 

					// Wait for the redialed call to connect
					if (waitConnectedCall(_15_secs))
					{		
						sendOk();
					}else{
						sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
                	} 
				} else{
					sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
				}
      }
		else if(BtHfgEventInfo.BtHfgEventParamOutgoing.Action.BT_HFG_EVENT_OUTGOING_MEMORY_DIAL == action)
		{
			// Find a speed dial from the speed dial sets based on param
			if (speedDialInstances.contains(new Integer(param.getMemory())))
			{
				// For a memory dial, OK is sent before the speed dial is invoked, so a later
				// failure in the invoke is only printed. A memory number not found in the
				// speed-dial cache gets OP_NOT_ALLOWED instead.
				sendOk();
				// Builds the property name from the memory number and fetches that speed dial's
				// property.
				String speedDial = SpeedDialProperty.createPropertyName(param.getMemory());		
				try 
				{
					SpeedDialProperty p = (SpeedDialProperty) SystemManager.getPropertyManager().getProperty(speedDial);
					p.getSpeedDialFeature().invoke();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
			}
		}
		else if(BtHfgEventInfo.BtHfgEventParamOutgoing.Action.BT_HFG_EVENT_OUTGOING_DIAL_NUMBER == action)
		{
			// OK is sent before the call is placed. The call is made with the hold dispatch
			// option, and the dial characters are copied into a new String.
			sendOk();
			if (param.getDialNumber()!= null){
				CallAgent.getInstance().call(new String (param.getDialNumber()),ICti.CtiDispatchFeature.CALL_DISPATCH_HOLD);
			}				
		}
		else 
		{
			if (TraceDefaults.checkLevel(Level.WARN))
			{
				TraceDefaults.traceInterface.warn(shortClassName, "doOutgoing", "BT HFG: Unknown HFG OUTGOING event" );
			}
		}
   }

   // this feature is not supported.
   public void doJoin()
   {
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
           TraceDefaults.traceInterface.debug(shortClassName, "doJoin", "BT HFG: DO_JOIN");
       }
       
       // Sends OK and then a not-supported error.
       sendOk();
       sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_SUPPORTED);
   }
  
   public void doHoldAndAccept()
   {
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
           TraceDefaults.traceInterface.debug(shortClassName, "doHoldAndAccept", "BT HFG: DO_HOLD_AND_ACCEPT");
       }

       // OK is sent before any check, so the outcome reported below follows this OK.
       sendOk();
       // get active or streaming session
       Call hldCall = getStreamingCall();
       if (null == hldCall)
       {
           if (TraceDefaults.checkLevel(Level.WARN)) 
           {
               TraceDefaults.traceInterface.warn(shortClassName, "doHoldAndAccept", "BT HFG: Could not find active call... looking for held session");
           }
           // With no streaming call, a held call becomes the call to keep on hold.
           hldCall = getHeldCall();
       }
       if (null != hldCall)
       {
           // The call kept on hold must have a headset index; otherwise the method falls through
           // to OP_NOT_ALLOWED.
           BtHfgCallIndex hldIdx = (BtHfgCallIndex)hldCall.getUserData(new BtHfgSessionUserDataKey(hldCall.getCallHandle().getCallReference()));
           if ((null != hldIdx) && (BtHfgCallIndex.NULL_CALLINDEX != hldIdx))
           {
               // get next ringin session
               Call accCall = getRinginCall();
               if (null == accCall)
               {
                   if (TraceDefaults.checkLevel(Level.WARN)) 
                   {
                       TraceDefaults.traceInterface.warn(shortClassName, "doHoldAndAccept", "BT HFG: Could not find ringin call... looking for held session");
                   }
                   // With no ringing call, a held call is accepted instead. When this is the same
                   // held call chosen above, the two indices are the same object.
                   accCall = getHeldCall();
               }
               if (null != accCall)
               {
                   BtHfgCallIndex accIdx = (BtHfgCallIndex)accCall.getUserData(new BtHfgSessionUserDataKey(accCall.getCallHandle().getCallReference()));

                   // do not process session connected when we answer this session
                   ignoreProcessSessionHold = true;
                   // Both flags are set before ANSWER, so the hold and connected events the answer
                   // causes are each swallowed once, by processCallHold and processCallConnected.
                   ignoreProcessSessionConnected = true; 
                   // invoke the answer command
                   accCall.featureInvoked(CallControlFeature.ANSWER, 0);

                   // notify that the next session is accepted
                   if ((null != accIdx) && (BtHfgCallIndex.NULL_CALLINDEX != accIdx) && (hldIdx != accIdx))
                   {
                       // Only a distinct, valid accepted index produces the combined
                       // hold-and-accept notice.
                       notifyHoldAndAccept(hldIdx, accIdx);
                   }
                   else
                   {
                       // When no notice is sent, the flags are cleared so later genuine events are
                       // not swallowed. An error is sent only when the indices differ, so
                       // accepting the same held call returns without an error.
                       ignoreProcessSessionHold = false;
                       ignoreProcessSessionConnected = false;
                       if (hldIdx != accIdx)
                       {
                           sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
                       }
                   }
                   // Every path that found a call to accept returns here, skipping the trailing
                   // error.
                   return;
               }
               else
               {
                   if (TraceDefaults.checkLevel(Level.WARN)) 
                   {
                       TraceDefaults.traceInterface.warn(shortClassName, "doHoldAndAccept", "BT HFG: Could not find ringin or held session");
                   }
               }
           }
           else
           {
               if (TraceDefaults.checkLevel(Level.WARN)) 
               {
                   TraceDefaults.traceInterface.warn(shortClassName, "doHoldAndAccept", "BT HFG: Could not find active session");
               }
           }
       }

       // Reached when no call to hold, no index for it, or no call to accept was found.
       sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
   }

   public void doReleaseAndAccept()
   {
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
           TraceDefaults.traceInterface.debug(shortClassName, "doReleaseAndAccept", "BT HFG: DO_RELEASE_AND_ACCEPT");
       }

       sendOk();
       // get active or connected call. 
       Call relCall = CallAgent.getInstance().getStreamingCall();
       // The streaming call comes straight from the call agent. It must carry a headset index, or
       // the method falls through to OP_NOT_ALLOWED.
       if (null != relCall)
       {
           BtHfgCallIndex relIdx = (BtHfgCallIndex)relCall.getUserData(new BtHfgSessionUserDataKey(relCall.getCallHandle().getCallReference()));
           if ((null != relIdx) && (BtHfgCallIndex.NULL_CALLINDEX != relIdx)) 
           {
               // get the next incoming call
               Call accCall = getRinginCall();
               if (null == accCall)
               {
                   if (TraceDefaults.checkLevel(Level.WARN)) 
                   {
                       TraceDefaults.traceInterface.warn(shortClassName, "doReleaseAndAccept", "BT HFG: Could not find ringin call... looking for held call");
                   }
                   // With no ringing call, a held call is accepted instead.
                   accCall = getHeldCall();
               }
               if (null != accCall)
               {
                   // The onhook flag is set before END and the connected flag before ANSWER, so
                   // the hangup and connected events these two actions cause are each swallowed
                   // once.
                   BtHfgCallIndex accIdx = (BtHfgCallIndex)accCall.getUserData(new BtHfgSessionUserDataKey(accCall.getCallHandle().getCallReference()));

                   // do not process session onhook when we end this session
                   ignoreProcessSessionOnhook = true;
                   // end this session
                   relCall.featureInvoked(CallControlFeature.END, 0);                    

                   // do not process session connected when we answer this session
                   ignoreProcessSessionConnected = true;
                   // answer the saved session
                   accCall.featureInvoked(CallControlFeature.ANSWER, 0);

                   // notify that the next session is accepted
                   if ((null != accIdx) && (BtHfgCallIndex.NULL_CALLINDEX != accIdx) && (relIdx != accIdx))
                   {
                       // Only a valid accepted index that differs from the released one produces
                       // the combined notice; anything else sends OP_NOT_ALLOWED.
                       notifyReleaseAndAccept(relIdx, accIdx);
                   }
                   else
                   {
                       sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
                   }
                   // Returns after acting so the trailing error is not sent.
                   return;
               }
               else
               {
                   if (TraceDefaults.checkLevel(Level.WARN)) 
                   {
                       TraceDefaults.traceInterface.warn(shortClassName, "doReleaseAndAccept", "BT HFG: Could not find ringin or held call");
                   }
               }
           }
           else
           {
               if (TraceDefaults.checkLevel(Level.WARN)) 
               {
                   TraceDefaults.traceInterface.warn(shortClassName, "doReleaseAndAccept", "BT HFG: Could not find active call");
               }
           }
       }

       // Reached when there is no streaming call, it has no index, or there is no call to accept.
       sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
   }
   
   // state handler helpers
   public void processCallConnected(Call c)
   {
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
           TraceDefaults.traceInterface.debug(shortClassName, "processCallConnected", "BT HFG: stop BT Ringer" );
       }
       // The ringer is stopped before the ignore check, so even a swallowed connected event
       // silences it.
       JniNativeMsApi.stopBTRinger();
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
    	   TraceDefaults.traceInterface.debug(shortClassName, "processCallConnected", "BT HFG: PROCESS SESSION CONNECTED - ignore = " + ignoreProcessSessionConnected);
       }

       // if we are ignoring state changes (due to an invoked an Answer)
       if (ignoreProcessSessionConnected)
       {
           if (TraceDefaults.checkLevel(Level.DEBUG)) 
           {
               TraceDefaults.traceInterface.debug(shortClassName, "processSessionConnected", "BT HFG: IGNORING PROCESS SESSION CONNECTED as HoldAndAccept or ReleaseAndAccept invoked");
           }
           // Consumes the one-shot flag; the next connected event is processed normally.
           ignoreProcessSessionConnected = false;
           return;
       }
       
       boolean doHoldAndAccept = false;

       // A held call combined with native state call setup 1 and a call count above 0 means an
       // incoming call was accepted while another call was on hold. Example: setup 1 and call 1
       // choose hold-and-accept, while setup 0 leads to a plain active notice.
       Call holdCall = getHeldCall();
       if (null != holdCall)
       {
           BtHfgInfo btHfgInfo = new BtHfgInfo();
           getInfo(btHfgInfo);
           System.out.println("CALL SETUP = " + btHfgInfo.getCallSetup());
           System.out.println("CALL  = " + btHfgInfo.getCall());
           if ((btHfgInfo.getCallSetup() == 1) && (btHfgInfo.getCall() > 0))
           {
               if (TraceDefaults.checkLevel(Level.DEBUG)) 
               {
                   TraceDefaults.traceInterface.debug(shortClassName, "processCallConnected", "BT HFG: Found held call, will invoke notifyHoldAndAccept api");
               }
               doHoldAndAccept = true;
           }
       }
       else
       {
           if (TraceDefaults.checkLevel(Level.DEBUG)) 
           {
               TraceDefaults.traceInterface.debug(shortClassName, "processCallConnected", "BT HFG: No held call found, will invoke notifyActive api");
           }
       }

       // A call without an index gets one by replaying its ringin or ringout. The result can still
       // be null when the replayed native notice fails.
       BtHfgCallIndex c1Idx = (BtHfgCallIndex)c.getUserData(new BtHfgSessionUserDataKey(c.getCallHandle().getCallReference()));
       if ((null == c1Idx) || (BtHfgCallIndex.NULL_CALLINDEX == c1Idx))
       {
           c1Idx = getMissingBtHfgCallIndex(c);
       }

       if (!doHoldAndAccept)
       {
           if (null != c1Idx)
           {
               notifyActive(c, c1Idx);
           }
       }
       else
       {
           // The held call also needs an index. A recovered one is first reported active and then
           // held, so the headset has it in held state before the combined notice.
           BtHfgCallIndex c2Idx = (BtHfgCallIndex)holdCall.getUserData(new BtHfgSessionUserDataKey(holdCall.getCallHandle().getCallReference()));
           if ((null == c2Idx) || (BtHfgCallIndex.NULL_CALLINDEX == c2Idx))
           {
               c2Idx = getMissingBtHfgCallIndex(holdCall);
               if (null !=  c2Idx)
               {
                   // There is a missed not active call - send active and held notifications before proceeding
                   notifyActive(holdCall, c2Idx);
                   notifyHold(holdCall, c2Idx);
               }
           }

           // The combined notice needs both indices; with only the connected call's index, a plain
           // active notice is sent.
           if ((null != c2Idx) && (null !=  c1Idx))
           {
               // Both indices are known here. Without a held index, only the active notice is
               // sent below.
               notifyHoldAndAccept(c2Idx, c1Idx);
           }
           else if (null != c1Idx)
           {
               notifyActive(c, c1Idx);
           }
       }

       // When the audio path reads 2 and the headset type reads 3 (the HEADSET_BT value), the
       // audio path is connected explicitly after the notices.
       int forcePath = getCurrentAudioPath();
       int defHeadsetType = getCurrentHeadset();

       if ((forcePath == 2) && (defHeadsetType == 3)){
       	JniNativeMsApi.connectAudioPath(2,3);
       }
   }
   
   public void processCallRingin(Call c)
   {
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
           TraceDefaults.traceInterface.debug(shortClassName, "processCallRingin", "BT HFG: PROCESS CALL RINGIN" );
       }

       logCallInfo(c);

       // The calling number falls back to the observed call list when the call feature has no
       // calling party. The lookup uses the handle value, not the call reference.
       String calling = "";

       // it happens that the calling party is not handed over by the ring in
       // primitive. If so we shall attempt to get it from the observedCallList.
       CallPartyId callingParty = c.getCallFeature().getCallingParty();
       if (callingParty.equals(CallPartyId.NULL_CALL_PARTY))
       {
      	 TraceDefaults.traceInterface.warn(shortClassName, "processCallRingin", "Calling party not set. Using ObservedCall calling number.");
      	 
         calling = ObservedCallList.getCall(c.getCallHandle().getValue()).getClngNumber();
       }                                  
       else{
    	   calling = callingParty.partyNumber;         
       }

       // For caller ID use 129 for unknown, 145 for known
       BtHfgNumber callingFormatted = new BtHfgNumber(129, calling);

       // check if we already have a call index stashed as user data
       Object o = (BtHfgCallIndex)c.getUserData(new BtHfgSessionUserDataKey(c.getCallHandle().getCallReference()));
       // A call that already has an index is a repeated ringin. It only refreshes caller ID and
       // returns without a new incoming notice or starting the ringer.
       if (null != o)
       {
           if (TraceDefaults.checkLevel(Level.DEBUG)) 
           {
               TraceDefaults.traceInterface.debug(shortClassName, "processCallRingin", "BT HFG: The callIndex is already generated"  );
           }

           // Caller ID is sent only for a number whose first character is not zero, and only when
           // audio is connected or in-band ringing is off.
           if ((null != callingFormatted.number) && (callingFormatted.number[0] != 0))
           {
        	   if(isHfgAudioConnected() || (!isInBandRingToneEnabled())) { // send only if HFG audio is connected or in-band ring tone is off
        		   sendCallerId((BtHfgCallIndex)o, callingFormatted);
        	   }
           }
           return;
       }

       // notify - create call index
    	BtHfgCallIndex callIdx = new BtHfgCallIndex();
       // Called directly rather than through the proxy, so the index is stored, when the native
       // notice succeeds, before this method returns. getMissingBtHfgCallIndex relies on that.
       notifyIncoming(c, callingFormatted, callIdx);
	   if (TraceDefaults.checkLevel(Level.DEBUG)) 
	   {
			TraceDefaults.traceInterface.debug(shortClassName, "processCallRingin", "BT HFG: start BT Ringer" );
	   }
	   // The ringer starts on every first ringin, whether or not notifyIncoming succeeded.
	   JniNativeMsApi.startBTRinger();
   }
   
   public void processCallRingout(Call c)
   {
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
           TraceDefaults.traceInterface.debug(shortClassName, "processCallRingout", "BT HFG: PROCESS CALL RINGOUT" );
       }

       logCallInfo(c);

       // For caller ID use 129 for unknown, 145 for known
       BtHfgNumber dialed = new BtHfgNumber(129, c.getCallFeature().getCalledParty().partyNumber);

       BtHfgCallIndex callIdx = (BtHfgCallIndex)c.getUserData(new BtHfgSessionUserDataKey(c.getCallHandle().getCallReference()));

       
       // The ringout-ignore flag is checked only for a call that already has a valid index. If the
       // flag is set, it is cleared and the ringout is dropped.
       if ((null != callIdx) && (BtHfgCallIndex.NULL_CALLINDEX != callIdx))
       {
    	   
           //ignore the ringout for park call since its the unpark
           if(ignoreProcessSessionRingout)
           {
               ignoreProcessSessionRingout = false;
               if (TraceDefaults.checkLevel(Level.DEBUG)) 
               {
                   TraceDefaults.traceInterface.debug(shortClassName, "processSessionRingout", "BT HFG: PROCESS SESSION RINGOUT - Not processed as parked call just resumed.");
               }
           return;  
           } 
       }
       // if we are in here it's probably the first time we see this call.
       callIdx = new BtHfgCallIndex();
       
       // Otherwise a fresh index is made and a dialing notice sent, even for a call that already
       // had an index while the flag was clear. Called directly, so getMissingBtHfgCallIndex can
       // read back the stored index.
       notifyDialing(c, dialed, callIdx);
       
   }
   
   public void processCallHold(Call c)
   {
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
           TraceDefaults.traceInterface.debug(shortClassName, "processSessionHold", "BT HFG: PROCESS SESSION HOLD - ignore = " + ignoreProcessSessionHold + " keypressed = " + holdKeyPressed);
       }

       // if we are ignoring session state changes (due to an invoked an HoldAndAccept)
       // Ignore only when hold key not pressed, then process this call to start BT ringer
       if ( !holdKeyPressed && ignoreProcessSessionHold)
       {
           if (TraceDefaults.checkLevel(Level.DEBUG)) 
           {
               TraceDefaults.traceInterface.debug(shortClassName, "processSessionHold", "BT HFG: IGNORING PROCESS SESSION HOLD as HoldAndAccept invoked");
           }
           // Swallows the hold caused by hold-and-accept once, but only when the hold key was not
           // pressed; a key press makes the hold count as a real one.
           ignoreProcessSessionHold = false;
           return;
       }

       // if hold not initiated by key press then it was AG initiated
       if (!holdKeyPressed){
           // A hold not started by the key is dropped while the native call setup reads 1, because
           // an incoming call is being set up and hold-and-accept reporting covers that case.
           BtHfgInfo btHfgInfo = new BtHfgInfo();
           getInfo(btHfgInfo);

           if (btHfgInfo.getCallSetup()==1){
                return;
           }
       }
       else
       {
           // Consumes the key press so the next hold is judged afresh.
           holdKeyPressed = false;
       }

       
       Object o = (BtHfgCallIndex)c.getUserData(new BtHfgSessionUserDataKey(c.getCallHandle().getCallReference()));
       // A call with a valid index gets a hold notice straight away.
       if ((null != o) && (BtHfgCallIndex.NULL_CALLINDEX != o))
       {
           notifyHold(c, (BtHfgCallIndex)o);
       }
      else
       {
	   // Otherwise the index is recovered, and the call is run through processCallConnected so the
	   // headset sees it active before the hold notice.
	   BtHfgCallIndex idx = getMissingBtHfgCallIndex(c); 
	   if (null != idx)
	   {
		   processCallConnected(c);
		   notifyHold(c, idx);
	   }
       }
   }
   
   public void processCallOnhook(Call c)
   {
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
           TraceDefaults.traceInterface.debug(shortClassName, "processCallOnhook", "BT HFG: stop BT Ringer" );
       }

       // The ringer stops on every end-of-call event, including ones swallowed below.
       JniNativeMsApi.stopBTRinger();
       
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
           TraceDefaults.traceInterface.debug(shortClassName, "processSessionOnhook", "BT HFG: PROCESS SESSION ONHOOK - ignore = " + ignoreProcessSessionOnhook);
       }
       // if we are ignoring session state changes (due to an invoked ReleaseAndAccept)
       if (ignoreProcessSessionOnhook)
       {
           if (TraceDefaults.checkLevel(Level.DEBUG)) 
           {
               TraceDefaults.traceInterface.debug(shortClassName, "processSessionOnhook", "BT HFG: IGNORING PROCESS SESSION ONHOOK as ReleaseAndAccept invoked");
           }
           // Consumes the flag set by release-and-accept; the next onhook is processed normally.
           ignoreProcessSessionOnhook = false;
           return;
       }
       Object o = (BtHfgCallIndex)c.getUserData(new BtHfgSessionUserDataKey(c.getCallHandle().getCallReference()));
       // A hangup can only be sent for a call with a valid index; otherwise the end of the call is
       // only traced.
       if ((null != o) && (BtHfgCallIndex.NULL_CALLINDEX != o))
       {
           notifyHangup(c, (BtHfgCallIndex)o);
       }
       else
       {
           if (TraceDefaults.checkLevel(Level.WARN)) 
           {
               TraceDefaults.traceInterface.warn(shortClassName, "processSessionOnhook", "BT HFG: No HFG call index associated with session... unable to notify headset of end call"); 
           }
       }
   }
   
   public void processCallConference(Call c)
   {
       // Conference changes are only traced and send nothing to the headset.
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
           TraceDefaults.traceInterface.debug(shortClassName, "processCallConference", "BT HFG: PROCESS SESSION CONFERENCE");
       }
   }
   
   // state detection helpers
   private boolean isHfgStateIdle(BtHfgInfo info)
   {
       boolean idle = false;
       // Idle means the call, held and call-setup indicators are all 0.
       if ((info.getCall() == 0) &&
               (info.getCallHeld() == 0) &&
               (info.getCallSetup() == 0))
       {
           idle = true;
       }
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
           TraceDefaults.traceInterface.debug(shortClassName, "isHfgStateIdle", "BT HFG: STATE IDLE " + idle);
       }
       return idle;
   }
   
   private boolean isHfgStateIncoming(BtHfgInfo info)
   {
       boolean incoming = false;
       // Incoming means no active call and call setup 1, with any held count.
       if ((info.getCall() == 0) &&
               (info.getCallHeld() >= 0) &&
               (info.getCallSetup() == 1))
       {
           incoming = true;
       }
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
           TraceDefaults.traceInterface.debug(shortClassName, "isHfgStateIncoming", "BT HFG: STATE INCOMING " + incoming);
       }
       return incoming;
   }
   
   private boolean isHfgStateOutgoing(BtHfgInfo info)
   {
       boolean outgoing = false;
       // Outgoing means no active call and call setup 2 or 3. Example: call 0, held 1, setup 2
       // counts as outgoing.
       if ((info.getCall() == 0) &&
               (info.getCallHeld() >= 0) &&
               ((info.getCallSetup() == 2) || (info.getCallSetup() == 3)))
       {
           outgoing = true;
       }
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
           TraceDefaults.traceInterface.debug(shortClassName, "isHfgStateOutgoing", "BT HFG: STATE OUTGOING " + outgoing);
       }
       return outgoing;
   }
   
   private boolean isHfgStateHeld(BtHfgInfo info)
   {
       boolean held = false;
       // Held means no active call, at least one held call and no call setup in progress.
       if ((info.getCall() == 0) &&
               (info.getCallHeld() > 0) &&
               (info.getCallSetup() == 0))
       {
           held = true;
       }
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
           TraceDefaults.traceInterface.debug(shortClassName, "isHfgStateHeld", "BT HFG: STATE HELD " + held);
       }
       return held;
   }
   
   private boolean isHfgStateActive(BtHfgInfo info)
   {
       boolean active = false;
       // Active means at least one call with setup 0 or 1, so an active call with a second call
       // ringing still counts as active.
       if ((info.getCall() > 0) &&
               (info.getCallHeld() >= 0) &&
               ((info.getCallSetup() == 0 ) || (info.getCallSetup() == 1)))
       {
           active = true;
       }
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
           TraceDefaults.traceInterface.debug(shortClassName, "isHfgStateActive", "BT HFG: STATE ACTIVE " + active);
       }
       return active;
   }
   
   // call handle helpers
   private Call getSelectedCall()
   {
       // Returns null, so doHangUp and doAnswer skip straight to their fallbacks and pickCall
       // always takes the first call in the list.
       return null;
   }
   
   private Call getHeldCall()
   {
       Call c = null;

       // LOCALHOLD is preferred over HOLDREVERTED. Calls on line type 3 are excluded, unlike
       // getHeldCallIncludeHfu.
       c = pickCall(CallControlState.LOCALHOLD);
       if(null == c) {
           c = pickCall(CallControlState.HOLDREVERTED);
       }
       return c;
   }
   
   private Call getRinginCall()
   {
       return pickCall(CallControlState.RINGIN);
   }
   
   private Call getRingoutCall()
   {
       return pickCall(CallControlState.RINGOUT);
   }

   private Call[] getCallsByState(CallControlState callState)
   {
	  // Removes calls on line type 3 from the call agent's list for the state.
	  Call[] allcalls = CallAgent.getInstance().getCallsByState(callState); 
	  
	  ArrayList filteredCalls = new ArrayList();
	  
	  for (int i=0;i < allcalls.length; i ++)
	  {
		  if(allcalls[i].getLinetype() != 3)
			  filteredCalls.add(allcalls[i]);
	  }
	  
	  // An empty list returns a new zero-length array, so callers can read length without a null
	  // check.
	  if(filteredCalls.size() == 0)
		  return new Call[0];
	  else
		  return (Call[]) filteredCalls.toArray(new Call[filteredCalls.size()]);
   }

   private Call pickCall(CallControlState state)
   {
       // The default lookup uses the filtered list, so calls on line type 3 are never picked.
       return pickCall(state, false);
   }
   
   private Call pickCall(CallControlState state, boolean byCallAgent)
   {
       Call c = null;
       Call[] callsInState;
       // With byCallAgent true, the unfiltered call-agent list is used, so calls on line type 3
       // can be returned.
       if(byCallAgent){
           callsInState = CallAgent.getInstance().getCallsByState(state);        
       } else {
    	   callsInState = getCallsByState(state);    
       }

       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
           TraceDefaults.traceInterface.debug(shortClassName, "pickCallSession", "BT HFG: Found " + callsInState.length + " sessions in state " + state);
       }

       // a call exists in this state
       if (callsInState.length != 0)
       {
           // can't make it simpler than this. I must see  
           // if there's a multiple call state the user has
           // already selected else take the first one.
           if (callsInState.length > 1)
           {
               Call selectedCall = getSelectedCall();
               if ((null != selectedCall) && (selectedCall.getCallState().equals(state)))
               {
                   if (TraceDefaults.checkLevel(Level.DEBUG)) 
                   {
                       TraceDefaults.traceInterface.debug(shortClassName, "pickCallSession", "BT HFG: Found a selected call in state:  " + state );
                   }
                   c = selectedCall;
               }
           }

           if (null == c)
           {
               if (TraceDefaults.checkLevel(Level.DEBUG)) 
               {
                   TraceDefaults.traceInterface.debug(shortClassName, "pickCallSession", "BT HFG: Picking the first call in state " + state);
               }
               // With several calls in the state and no selected call, the first one in the list
               // is chosen.
               c = callsInState[0];
           }
       }
       return c;
   }

   // recover a lost call index by replaying ringin or ringout for the call
   private BtHfgCallIndex getMissingBtHfgCallIndex(Call session)
   {
       if (TraceDefaults.checkLevel(Level.INFO)) 
       {
           TraceDefaults.traceInterface.info(shortClassName, "getMissingBtHfgCallIndex", "BT HFG: #### GET MISSING HFG CALL INDEX ####");
       }
       BtHfgCallIndex btHfgCallIndex = null;

       // check if session is incoming or outgoing
       CallType callType = session.getCallFeature().getCallType();
       // Inbound and forwarded calls replay ringin and outbound calls replay ringout; both store
       // an index only when their native notice succeeds. Any other call type only logs a warning.
       if ((CallType.INBOUND == callType) || (CallType.FORWARD == callType))
       {
           processCallRingin(session);
       }
       else if (CallType.OUTBOUND == callType)
       {
           processCallRingout(session);
       }
       else
       {
           if (TraceDefaults.checkLevel(Level.WARN)) 
           {
               TraceDefaults.traceInterface.warn(shortClassName, "processSessionConnected", "BT HFG: No HFG call index associated with session... unknown call type");
           }
       }

       // The index is read back from the call's user data after the replay and returned even when
       // recovery failed, so callers still need their own null checks.
       btHfgCallIndex = (BtHfgCallIndex)session.getUserData(new BtHfgSessionUserDataKey(session.getCallHandle().getCallReference()));
       if ((null == btHfgCallIndex) || (BtHfgCallIndex.NULL_CALLINDEX == btHfgCallIndex))
       {
           if (TraceDefaults.checkLevel(Level.INFO)) 
           {
               TraceDefaults.traceInterface.info(shortClassName, "getMissingBtHfgCallIndex", "BT HFG: Unable to recover missing bt hfg call index");
           }
       }
       return btHfgCallIndex;
   }

   private void refreshBTHeaderStatus()
   {
       BluetoothEnabledProperty btEnabledProperty = (BluetoothEnabledProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
       // The header shows 0 when Bluetooth is disabled. When it is enabled, it shows 1 if
       // getConnectedSLID(255) returns 0 and 2 otherwise.
       if(btEnabledProperty.getEnabled())

       {
           if(AccessoryData.getConnectedSLID(255)==0L)
           {
               JniNativeQtApi.setHeaderBtState(1);
           }
           else
           {
               JniNativeQtApi.setHeaderBtState(2);
           }
       }
       else
       {
           JniNativeQtApi.setHeaderBtState(0);
       }
   }

   // Resolve a class by name for the cached class references
   static Class classForName(String name)
   {
       try
       {
           // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that
           // keeps the cause, so the cached-class expressions can call this inline.
           return Class.forName(name);
       }
       catch (ClassNotFoundException e)
       {
           throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
       }
   }
   
   // Key under which the HFG call index is stored as call user data
   private final class BtHfgSessionUserDataKey
   {
      /**
       * Call reference under which a call's headset index is stored as user data.
       */
      Integer sessionId;

       public BtHfgSessionUserDataKey(Integer sessionId)
       {
           this.sessionId = sessionId;
       }
      
       public boolean equals(Object that)
       {
           boolean result = false;

           // Two keys are equal only when both are this key class and both ids are non-null and
           // equal. A key built fresh from the same call reference therefore finds the stored
           // index.
           if ((this.getClass() == that.getClass()) &&  (that instanceof BtHfgSessionUserDataKey))
           {
               BtHfgSessionUserDataKey objref = (BtHfgSessionUserDataKey)that; 
               if ((null != this.sessionId) && (null != objref.sessionId))
               {
                   result = this.sessionId.equals(objref.sessionId);
               }
           }

           return result;
       }

       public int hashCode()
       {
           // The hash comes from the id, so equal keys hash the same, as the call's user-data
           // store needs.
           return sessionId.hashCode();
       }
   }
}
