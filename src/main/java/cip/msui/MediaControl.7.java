package cip.msui;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.mmgr.AudioPathFeature;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.InputFeature;
import cip.mmgr.MediaFeature;
import cip.mmgr.MediaResource;
import cip.mmgr.WidebandHeadsetProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.api.ISessionListener;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.IInputListener;
import cip.vieo.IVieo;

/**
 * Media control service: owns the local media resources, features and media properties
 * and registers the media manager interfaces as services.
 *
 * @see cip.sys.SystemManager#getService(Class)
 */
public class MediaControl
    implements IPropertyListener
             , IFeatureListener
             , ISessionListener
             , IMediaManager                  // request and notification methods
             , IMediaManagerMultiMedia        // request and notification methods
             , IMediaManagerUserInput         // request and notification methods
             , IMediaManagerStreaming         // request and notification methods
             , IMediaManagerPrivate           // private methods.
             , IMediaResourceManager          // private methood for resource updates embedded media events.
             , IVieo                          // media retrieval methods
             , Service
             , IInputListener
    {

    // These resources are local to the MediaControl.
    private MediaResource theOnHookSwitchResource;
    /**
     * All resources are created and registered in onPreload and are null before it runs.
     */
    private MediaResource theOffHookSwitchResource;
    private MediaResource theHeadsetResource;
    private MediaResource theSpeakerResource;
    private MediaResource theMuteResource;
    private MediaResource theVolumeUpResource;
    private MediaResource theVolumeDownResource;


    /**
     * All features are created in onPreload and are null before it runs.
     */
    private HookSwitchFeature onHookSwitchFeature;
    private HookSwitchFeature offHookSwitchFeature;
    private InputFeature headsetFeature;
    private InputFeature speakerFeature;
    private InputFeature muteFeature;
    private MediaFeature volumeUpFeature;
    private MediaFeature volumeDownFeature;

    // mainly used to create proxy.
    private MessageQueueManager queueManager;

    // a proxy to listen to property changes.
    private InterfaceProxy propertyListener;

    // media manager consumer interface.
    private IMediaManager mediaManagerInterface;

    // media manager video interface.
    private IMediaManagerMultiMedia mediaMultiMediaInterface;

    // media manager streaming interface.
    private IMediaManagerStreaming mediaStreamingInterface;

    // media manager user interface.
    private IMediaManagerUserInput mediaUserInputInterface;

    private IVieo vieoInterface;

    // current active audio path.
    private final Feature audioPathFeature = new AudioPathFeature("",false,0,null);

    // current active audio path prior reboot.
    private int defaultAudioPathPriorReboot = curDefaultAudioPath;
    /**
     * Keeps 4 only when the highestprioritydevice property is created below; the created property
     * itself starts at 3. When the property exists, its stored value replaces this.
     */
    private int highPrioritydevicePriorReboot = 4;
    /**
     * Overwritten from the stored btdeviceavailability value when that property exists; otherwise
     * it stays 0, the same as the property created below.
     */
    private int btDevicePriorReboot = 0;

    // Properties
    private BooleanProperty ringerActiveProperty;
    /**
     * These property fields hold either the stored instance or a newly added one, and stay null
     * until onPreload has run.
     */
    private IntegerProperty hookSwitchStateProperty;
    private BooleanProperty speakerActiveProperty;
    private BooleanProperty headsetActiveProperty;
    private BooleanProperty dockActiveProperty;
    private BooleanProperty dockConnectedProperty;

    /** This variable is set when we have job to resume when the appropriate default audio property is loaded */
    private boolean configLoadRequired = false;

    /** listening to reset events. */
    private IResetListener.Proxy resetProxy;
    /** reset service interface reference to request reset events.*/
    private IReset resetService;



    /**
     * Registers the trace commands, media resources, features, properties and service interfaces.
     *
     */

    public boolean onPreload()
    {
	// Never changed below, so this method always returns true. queueManager must already be set
	// before this runs, since every proxy here is created from it.
	boolean result = true;

	// All stream trace commands are registered before any resource or property is set up.
	TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamActiveAll,TraceDefaults.showStreamActiveAllListener);
	TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamActiveAudio,TraceDefaults.showStreamActiveAudioListener);
	TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamActiveVideo,TraceDefaults.showStreamActiveVideoListener);
	TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamIndex,TraceDefaults.showStreamIndexListener);
	TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamSession,TraceDefaults.showStreamSessionListener);
	TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamSummary,TraceDefaults.showStreamSummaryListener);

	// the IPropertyListener monitors changes to selected system properties.
	propertyListener =
	    queueManager.createProxy(new IPropertyListener.Dispatcher(this),IPropertyListener.FAMILY);


	// Getting the property manager
	PropertyManagerServices propertyManager = SystemManager.getPropertyManager();

	// Creating the physical resources.
	theOnHookSwitchResource = new MediaResource("onhookswitch", false, this);
	// Each resource name is repeated as the last argument of the matching feature below, so a
	// rename has to change both places.
	theOffHookSwitchResource = new MediaResource("offhookswitch", false, this);
	theHeadsetResource = new MediaResource("headset", false, this);
	theSpeakerResource = new MediaResource("speaker", false, this);
	theMuteResource = new MediaResource("mute", false, this);
	theVolumeUpResource = new MediaResource("volumeup", false, this);
	theVolumeDownResource = new MediaResource("volumedown", false, this);


	// Registering the resources with the system manager
	SystemManager.registerResource(theOnHookSwitchResource);
	// Every resource is registered before any feature that names it is created.
	SystemManager.registerResource(theOffHookSwitchResource);
	SystemManager.registerResource(theHeadsetResource);
	SystemManager.registerResource(theSpeakerResource);
	SystemManager.registerResource(theMuteResource);
	SystemManager.registerResource(theVolumeUpResource);
	SystemManager.registerResource(theVolumeDownResource);


	// Create the features.

	onHookSwitchFeature = new HookSwitchFeature
	    ("",true,0,"onhookswitch"
	     ,"onhookswitch");
	offHookSwitchFeature = new HookSwitchFeature
	    ("",true,0,"offhookswitch"
	     ,"offhookswitch");
	headsetFeature = new InputFeature("",false,4,InputFeature.STATE_INACTIVE.getId()
					  ,null,"headset");
	speakerFeature = new InputFeature("",false,2,InputFeature.STATE_INACTIVE.getId()
					  ,null,"speaker");
	muteFeature = new InputFeature("",false,2,InputFeature.STATE_INACTIVE.getId()
				       ,null,"mute");
	volumeUpFeature = new MediaFeature("",false,10,0
					   ,null,"volumeup");
	// Volume up and volume down are the only features here with the annunciator turned off.
	volumeUpFeature.setAnnunciatorEnabled(false);
	volumeDownFeature = new MediaFeature("",false,10,0
					     ,null,"volumedown");
	volumeDownFeature.setAnnunciatorEnabled(false);

	// Subscribe to reset events.

	resetService =
	    (IReset)SystemManager.getService(IReset.class)
	    .getInterface(IReset.class);
	// Reset events reach resetListener through the message queue rather than by a direct call on
	// the reset service's thread.
	resetProxy = (IResetListener.Proxy)queueManager.createProxy
	    (new IResetListener.Dispatcher(resetListener),IResetListener.FAMILY);
	resetService.subscribe(resetProxy);


	// create the device.settings.isheadsetdefaultaudio property if it does not exist.
	if (!SystemManager.getPropertyManager().propertyExists("device.settings.isheadsetdefaultaudio"))
	{
	    // Created here only if absent; this method never reads it back.
	    BooleanProperty isHeadsetDefaultAudioProperty = new BooleanProperty(false);
	    SystemManager.getPropertyManager().addProperty(isHeadsetDefaultAudioProperty,
							   "device.settings.isheadsetdefaultaudio",
							   true);
	}

	// if the device.settings.isdevicedefaultaudio property does not exist,
	// create it, otherwise load the value saved in the config file.
	if (!SystemManager.getPropertyManager().propertyExists("device.settings.isdevicedefaultaudio"))
	{
	    IntegerProperty isDeviceDefaultAudioProperty = new IntegerProperty(3);
	    SystemManager.getPropertyManager().addProperty(isDeviceDefaultAudioProperty,
							   "device.settings.isdevicedefaultaudio",
							   true);
	    // On a fresh property there is no stored path to restore, so nothing is left to resume.
	    configLoadRequired = false;
	}
	else
	{
	    // A stored default audio path overrides the initial value from curDefaultAudioPath, and
	    // configLoadRequired records that this value still has to be applied once the
	    // configuration is loaded.
	    defaultAudioPathPriorReboot =
		((IntegerProperty)SystemManager.getPropertyManager().getProperty
		 ("device.settings.isdevicedefaultaudio")).getValue();
	    configLoadRequired = true;
	}

	// if the device.settings.highestprioritydevice property does not exist,
	// create it, otherwise load the value saved in the config file.
	if (!SystemManager.getPropertyManager().propertyExists("device.settings.highestprioritydevice"))
	{
	    IntegerProperty prioritydevice = new IntegerProperty(3);
	    SystemManager.getPropertyManager().addProperty(prioritydevice,
							   "device.settings.highestprioritydevice",
							   true);
	}
	else
	{
	    highPrioritydevicePriorReboot =
		((IntegerProperty)SystemManager.getPropertyManager().getProperty
		 ("device.settings.highestprioritydevice")).getValue();
	}

	// if the device.settings.btdeviceavailability property does not exist,
	// create it, otherwise load the value saved in the config file.
	if (!SystemManager.getPropertyManager().propertyExists("device.settings.btdeviceavailability"))
	{
	    IntegerProperty btdevice = new IntegerProperty(0);
	    SystemManager.getPropertyManager().addProperty(btdevice,
							   "device.settings.btdeviceavailability",
							   true);
	}
	else
	{
	    btDevicePriorReboot =
		((IntegerProperty)SystemManager.getPropertyManager().getProperty
		 ("device.settings.btdeviceavailability")).getValue();
	}


	// Uses the two-argument addProperty, unlike the other properties added here.
	if (!SystemManager.getPropertyManager().propertyExists("device.mediamanager.muteactive"))
	{
	    BooleanProperty muteProperty = new BooleanProperty(false);
	    SystemManager.getPropertyManager().addProperty(muteProperty,
							   "device.mediamanager.muteactive");
	}

	// Load the headset state property from the config file if it exists otherwise create it.
	if (!SystemManager.getPropertyManager().propertyExists("device.mediamanager.headsetstate"))
	{
	    headsetActiveProperty = new BooleanProperty(false);
	    SystemManager.getPropertyManager().addProperty(headsetActiveProperty
							   ,"device.mediamanager.headsetstate"
							   ,true);
	}
	else
	{
	    // Reuses the stored instance, so its value and any listeners already attached are kept.
	    headsetActiveProperty =
		(BooleanProperty) SystemManager.getPropertyManager().getProperty
		("device.mediamanager.headsetstate");
	}

	// Load the speaker state property from the config file if it exists otherwise create it.
	if (!SystemManager.getPropertyManager().propertyExists("device.mediamanager.speakeractive"))
	{
	    speakerActiveProperty = new BooleanProperty(false);
	    SystemManager.getPropertyManager().addProperty(speakerActiveProperty
							   ,"device.mediamanager.speakeractive"
							   ,false);
	}
	else
	{
	    speakerActiveProperty =
		(BooleanProperty) SystemManager.getPropertyManager().getProperty
		("device.mediamanager.speakeractive");
	}

	// Load the dock state property from the config file if it exists otherwise create it.
	if (!SystemManager.getPropertyManager().propertyExists("device.mediamanager.dockactive"))
	{
	    dockActiveProperty = new BooleanProperty(false);
	    SystemManager.getPropertyManager().addProperty(dockActiveProperty
							   ,"device.mediamanager.dockactive"
							   ,false);
	}
	else
	{
	    dockActiveProperty =
		(BooleanProperty) SystemManager.getPropertyManager().getProperty
		("device.mediamanager.dockactive");
	}

	// Load the dock connected property from the config file if it exists otherwise create it.
	if (!SystemManager.getPropertyManager().propertyExists("device.mediamanager.dockconnected"))
	{
	    dockConnectedProperty = new BooleanProperty(false);
	    SystemManager.getPropertyManager().addProperty(dockConnectedProperty
							   ,"device.mediamanager.dockconnected"
							   ,false);
	}
	else
	{
	    dockConnectedProperty =
		(BooleanProperty) SystemManager.getPropertyManager().getProperty
		("device.mediamanager.dockconnected");
	}

	// Load the onhook/offhook switch status property if it exists otherwise create it.
	if (!SystemManager.getPropertyManager().propertyExists("device.mediamanager.hookswitchstate"))
	{
	    // With no stored state, the hook switch starts on-hook.
	    hookSwitchStateProperty = new IntegerProperty(HookSwitchFeature.ON_HOOK.getId());
	    SystemManager.getPropertyManager().addProperty(hookSwitchStateProperty
							   ,"device.mediamanager.hookswitchstate"
							   ,false);
	}
	else
	{
	    hookSwitchStateProperty =
		(IntegerProperty) SystemManager.getPropertyManager().getProperty
		("device.mediamanager.hookswitchstate");
	}

	// Create and add the ringer active property.
	ringerActiveProperty = new BooleanProperty(false);
	// Added without an existence check, unlike the properties above, so it always starts as false.
	SystemManager.getPropertyManager().addProperty(ringerActiveProperty,
						       "device.mediamanager.ringeractive"
						       ,false);

	// Create and add the streaming failure property.
	BooleanProperty streamingFailureProperty = new BooleanProperty(false);
	// Also added unconditionally, and no reference to it is kept after this method.
	SystemManager.getPropertyManager().addProperty(streamingFailureProperty,
						       "device.mediamanager.streamingfailure"
						       ,false);

	WidebandHeadsetProperty wbHeadset;
	BooleanProperty wbHandset;

	// create the widebandheadset property if it is not defined within the
	// property manager.
	if (propertyManager.propertyExists("device.settings.mediamanager.widebandheadset"))
	{
	    // Throws ClassCastException if a property of another type is already stored under this
	    // name.
	    wbHeadset = (WidebandHeadsetProperty)
		SystemManager.getPropertyManager()
		.getProperty("device.settings.mediamanager.widebandheadset");
	}
	else
	{
	    wbHeadset = new WidebandHeadsetProperty();
	    SystemManager.getPropertyManager()
		.addProperty(wbHeadset,"device.settings.mediamanager.widebandheadset",true);
	}

	// create the widebandhandset property if it is not defined within the
	// property manager.
	if (propertyManager.propertyExists("device.settings.mediamanager.widebandhandset"))
	{
	    // Throws ClassCastException if the stored property is not a BooleanProperty.
	    wbHandset = (BooleanProperty)
		SystemManager.getPropertyManager()
		.getProperty("device.settings.mediamanager.widebandhandset");
	}
	else
	{
	    wbHandset = new BooleanProperty();
	    SystemManager.getPropertyManager()
		.addProperty(wbHandset,"device.settings.mediamanager.widebandhandset",true);
	}


	// create the active audiopath property if it is not defined within the
	// property manager.
	if (!propertyManager.propertyExists("device.settings.mediamanager.activeaudiopath"))
	{
	    // Starts from the state of audioPathFeature at construction, but only when no value is
	    // already stored.
	    SystemManager.getPropertyManager()
		.addProperty
		(new IntegerProperty(audioPathFeature.getState()),
		 "device.settings.mediamanager.activeaudiopath",false);
	}

	// create the mutestate property if it is not defined within the
	// property manager.
	if (!propertyManager.propertyExists("device.settings.mediamanager.mutestate"))
	{
	    SystemManager.getPropertyManager()
		.addProperty
		(new BooleanProperty(false),
		 "device.settings.mediamanager.mutestate",false);
	}

	// create the ehookactive property if it is not defined within the
	// property manager.
	if (!propertyManager.propertyExists("device.settings.mediamanager.ehookactive"))
	{
	    SystemManager.getPropertyManager()
		.addProperty
		(new BooleanProperty(false),
		 "device.settings.mediamanager.ehookactive",false);
	}

	// These listeners are attached whether the wideband properties were loaded or just created, so
	// changes arrive through the queued proxy in both cases.
	wbHeadset.addListener((IPropertyListener)propertyListener);
	wbHandset.addListener((IPropertyListener)propertyListener);

	// Proxies dispatch queued calls to this object; the services registered below are this object
	// itself.
	mediaManagerInterface =
	    (IMediaManager)queueManager.createProxy
	    (new IMediaManager.Dispatcher(this),IMediaManager.FAMILY);


	mediaUserInputInterface =
	    (IMediaManagerUserInput)queueManager.createProxy
	    (new IMediaManagerUserInput.Dispatcher(this),IMediaManagerUserInput.FAMILY);


	mediaStreamingInterface =
	    (IMediaManagerStreaming)queueManager.createProxy
	    (new IMediaManagerStreaming.Dispatcher(this),IMediaManagerStreaming.FAMILY);


	mediaMultiMediaInterface =
	    (IMediaManagerMultiMedia)queueManager.createProxy
	    (new IMediaManagerMultiMedia.Dispatcher(this),IMediaManagerMultiMedia.FAMILY);


	vieoInterface =
	    (IVieo)queueManager.createProxy
	    (new IVieo.Dispatcher(this),IVieo.FAMILY);

	// registering the interface as a service so that it may be accesible in query

	SystemManager.registerService
	    (IMediaManager.class
	     , this);

	// Each interface this class implements is registered under its own class key, so a lookup by
	// any of these classes returns this instance.
	SystemManager.registerService
	    (IMediaManagerUserInput.class
	     , this);

	SystemManager.registerService
	    (IMediaManagerStreaming.class
	     , this);

	SystemManager.registerService
	    (IMediaManagerMultiMedia.class
	     , this);

	SystemManager.registerService
	    (IVieo.class
	     , this);

	return result;
    }

}
