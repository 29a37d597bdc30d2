package cip.msui;
import cip.app.IFeatureListener;
import cip.callagent.CallFeaturesProperty;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.logger.Level;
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
import cip.prefs.RingerOutputProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.StringProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.IInputListener;
import cip.userio.InputManager;
import cip.vieo.IVieo;
import com.cisco.sessionapi.SessionFilter;

/**
 * Media service covering hook switch, headset, speaker, mute and volume inputs, ringers and audio
 * paths. onLoad loads each persisted setting, creating it with a default when it does not exist
 * yet.
 */
public class MediaControl implements IPropertyListener,
		IFeatureListener,
		ISessionListener,
		IMediaManager,
		IMediaManagerMultiMedia,
		IMediaManagerUserInput,
		IMediaManagerStreaming,
		IMediaManagerPrivate,
		IMediaResourceManager,
		IVieo, Service, IInputListener
{

	private ISessionListener.Proxy sessionLsnrProxy = null;
	private static int USB_INIT_CHECK_TIMER = 5000;//5 sec
	
	private MediaResource theOnHookSwitchResource;
	private MediaResource theOffHookSwitchResource;
	private MediaResource theHeadsetResource;
	private MediaResource theSpeakerResource;
	private MediaResource theMuteResource;
	private MediaResource theVolumeUpResource;
	private MediaResource theVolumeDownResource;
	
	private ResourceReservation theHeadsetReservation;	
	private ResourceReservation theSpeakerReservation;	

	private ResourceReservation theMuteReservation;	
	private ResourceReservation theVolumeUpReservation;	
	private ResourceReservation theVolumeDownReservation;		
	
	private InputFeature headsetFeature;
	private InputFeature speakerFeature;
	private InputFeature muteFeature;
	private MediaFeature volumeUpFeature;
	private MediaFeature volumeDownFeature;

	private MediaControlListener mediaListener;

	private MessageQueueManager queueManager;

	private InputManager inputManager;

	private InterfaceProxy propertyListener;
	private IFeatureListener featureEventProxy;
	private ITimerListener.Proxy timerProxy;
	private Timer noMediaTimer = null;
	private Timer noMediaFeedbackTimer = null;

	private SessionManagerImpl sessionMgr = null;

	private MsProvider msProvider = null;

	private BooleanProperty vibrateEnabled;

	private Timer usbShutDownCheckTimer;

	/*
	 * This variable indicates the current audio path of the Media Stack.
	 */
    private int currentAudioPath = curDefaultAudioPath;
		
	/*
	 * This variable indicates the current state of the Handset (on the cradle or not)
	 */
	private boolean isHandsetOnTheCradle = false;

	private LineRingProperty lineRingProperty;
	private RingListProperty ringListProperty;
	private BooleanProperty videoMutedProperty;
    
    /**
     * The floor for every ringer volume. It is 0 unless vendor configuration sets
     * minimumringvolume.
     */
    private int minimumRingerVolumeLevel = 0;

	/*
	 * This variable indicates the current ringer volume level set by the user.
	 */
	private IntegerProperty ringerVolumeProperty;
	
	/*
	 * This variable indicates the current speaker volume level set by the user.
	 */
	private IntegerProperty speakerVolumeProperty;
      
	/*
	 * This variable indicates the current external speaker volume level set by the user.
	 */
	private IntegerProperty extSpeakerVolumeProperty;
	
	
	/*
	 * This variable indicates the current headset volume level set by the user.
	 */
	private IntegerProperty headsetVolumeProperty;
	
	/*
	 * This variable indicates the current handset volume level set by the user.
	 */
	private IntegerProperty handsetVolumeProperty;	
	
	private RingerOutputProperty ringerOutputProperty;
	private HeadsetProperty btHeadsetProperty;
    
    /*
     *  This variable indicates the current dock speaker volume level
     */
    private IntegerProperty dockSpeakerVolumeProperty;
    
    private IntegerProperty dockRingerVolumeProperty;
    
	private IntegerProperty headsetRingerVolumeProperty;	
	
	private IntegerProperty btheadsetRingerVolumeProperty;
	
    private boolean isExtSpeaker = false;
	
	/*
	 * This variable indicates if feature has been enabled by configuration processing
	 */
	private BooleanProperty headsetEnabled;
	
	private BooleanProperty ringerOffProperty;
	private BooleanProperty delayedRingOutputProperty;
	private BooleanProperty viberProperty;
	private BooleanProperty silentProperty;
	private BooleanProperty keypadToneProperty;
	private IntegerProperty deviceStateChangeProperty;	
	private static int DEVICE_STATE = 0;
	private IntegerProperty savedRingerVolumeProperty = null;

	private BooleanProperty dockEnabled;

	/**
	 * Set on load to the lowercased network locale name. It is left unchanged when that property
	 * does not exist.
	 */
	public static String NETWORK_LOCALE_FOR_RINGER   = "";
	
	private IntegerProperty usbHeadsetVolumeProperty;
	
	private IntegerProperty headsetSidetoneProperty;

    private IntegerProperty handsetBkgndNoiseReductionProperty;

	private IntegerProperty curDefaultHeadsetProperty;
	
	private IntegerProperty currentHeadsetProperty;	
	
	private IntegerProperty currentAudioPathProperty;
	
	private int curDefaultHeadset = 1;
	private int currentHeadset = 1;
	/**
	 * Keeps the default headset loaded at start, even after curDefaultHeadset is changed by the
	 * selection in onLoad.
	 */
	private int defaultHeadsetPriorReboot = curDefaultHeadset;
	private int newDefaultHeadset = 1;
	/**
	 * -1 means no Bluetooth headset is connected. The selection in onLoad treats any index of 0 or
	 * more as connected.
	 */
	private int curConnectedBTHeadset = -1;
	/**
	 * 0 means no USB headset is connected. Any other value counts as connected in the default
	 * headset selection.
	 */
	private int curConnectedUSBHeadset = 0;
	
	private IntegerProperty hookSwitchStateProperty;

	private int defaultRecToneDuration;
	
	private RingerReservation ringerReservation;
	
	private CallFeaturesProperty callFeaturesEnabled;

	private IInputListener inputListener;
	
	/**
	 * Loads or creates every media setting, registers property, input, feature, session and timer
	 * listeners, and applies the resulting volumes, audio path and ringer mappings. The setting
	 * loads must come before the volume and audio path calls that read them.
	 */
	public boolean onLoad(){

		boolean success = true;

		// success starts true and nothing here changes it, so this block always runs and the
		// method always returns true.
		if (success) {

			sessionMgr = (SessionManagerImpl) SystemManager
					.getService(SessionManagerImpl.class);
			// msProvider must be obtained first, since the handset status, factory volume,
			// sidetone and audio device calls below all go through it.
			this.msProvider = (MsProvider) sessionMgr.getProvider("MSPROVIDER");

			TraceDefaults.traceManager.registerCategory(TraceDefaults.category,
					TraceDefaults.listener);

			Service service = SystemManager.getService(InputManager.class);
			this.inputManager = (InputManager) service
					.getInterface(InputManager.class);

			JniNativeMsApi.setMediaLED(0, 1);
			JniNativeMsApi.setMediaLED(0, 2);
			JniNativeMsApi.setMediaLED(0, 3);
			JniNativeMsApi.setMediaLED(0, 4);

			// These resource fields are dereferenced here but never assigned in this method, so
			// they must be set before onLoad runs.
			theOnHookSwitchResource.setAvailable(true);
			theOffHookSwitchResource.setAvailable(true);
			theHeadsetResource.setAvailable(true);
			theSpeakerResource.setAvailable(true);
			theMuteResource.setAvailable(true);
			theVolumeUpResource.setAvailable(true);
			theVolumeDownResource.setAvailable(true);
			
			// Stored and then overwritten just below, so the provider and hookSwitchStateProperty
			// always start in the off-hook state.
			isHandsetOnTheCradle = mediaListener.isHookSwitchOnHook();
            
            // The handset is always reported as off the cradle.
            isHandsetOnTheCradle = false;
			
			msProvider.setHandsetStatus(isHandsetOnTheCradle);
			
			/***********************************************************************
			 * Load the configuration Values for the various setting parameters. If these stored value is present in 
			 * the mentioned property names, then it will be fetched , else we will set the Default Values and store it 
			 * in the same property names.
			 ***********************************************************************/
            if (!SystemManager.getPropertyManager().propertyExists(
                    "device.settings.mediamanager.speakervolumelevel")) {
                speakerVolumeProperty = new IntegerProperty(7);
                SystemManager.getPropertyManager().addProperty(
                        this.speakerVolumeProperty, "device.settings.mediamanager.speakervolumelevel",
                        true);
            } else {
                speakerVolumeProperty = (IntegerProperty) SystemManager
                        .getPropertyManager().getProperty(
                                "device.settings.mediamanager.speakervolumelevel");
            }
            
            if (!SystemManager.getPropertyManager().propertyExists(
            												"device.settings.mediamanager.extspeakervolumelevel")) {
            	// Unlike the other volumes, the external speaker default is taken from the
            	// provider's factory volume rather than a fixed 7.
            	extSpeakerVolumeProperty = new IntegerProperty(msProvider
            			.getFactoryVolume(4));
            	SystemManager.getPropertyManager().addProperty(
            			this.extSpeakerVolumeProperty, "device.settings.mediamanager.extspeakervolumelevel", true);
            } else {
            	extSpeakerVolumeProperty = (IntegerProperty) SystemManager
            			.getPropertyManager().getProperty("device.settings.mediamanager.extspeakervolumelevel");
            }
			

			if (!SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.headsetvolumelevel")) {
				headsetVolumeProperty = new IntegerProperty(7);
				SystemManager.getPropertyManager().addProperty(
						headsetVolumeProperty, "device.settings.mediamanager.headsetvolumelevel",
						true);
			} else {
				headsetVolumeProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.mediamanager.headsetvolumelevel");
			}

			if (!SystemManager.getPropertyManager().propertyExists(
			        "device.settings.mediamanager.usbheadsetvolumelevel")) {
			    usbHeadsetVolumeProperty = new IntegerProperty(7);
			    SystemManager.getPropertyManager().addProperty(
			            usbHeadsetVolumeProperty, "device.settings.mediamanager.usbheadsetvolumelevel", true);
	        } else {
	            usbHeadsetVolumeProperty = (IntegerProperty) SystemManager
                                .getPropertyManager().getProperty(
                                        "device.settings.mediamanager.usbheadsetvolumelevel");
	        }

			if (!SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.handsetvolumelevel")) {
				handsetVolumeProperty = new IntegerProperty(7);
				SystemManager.getPropertyManager().addProperty(
						handsetVolumeProperty, "device.settings.mediamanager.handsetvolumelevel",
						true);
			} else {
				handsetVolumeProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.mediamanager.handsetvolumelevel");
			}
            
            if (!SystemManager.getPropertyManager().propertyExists(
                	"device.prefs.dockspeakervolume")) {
            	dockSpeakerVolumeProperty = new IntegerProperty(7);
				SystemManager.getPropertyManager().addProperty(
						this.dockSpeakerVolumeProperty, "device.prefs.dockspeakervolume",
						true);
            } else {
            	dockSpeakerVolumeProperty = (IntegerProperty) SystemManager
						.getPropertyManager()
						.getProperty("device.prefs.dockspeakervolume");
            }
            
			if (!SystemManager.getPropertyManager().propertyExists(
				"device.preferences.ringeroutput")) {
			ringerOutputProperty = new RingerOutputProperty(
					0);
			SystemManager.getPropertyManager().addProperty(
					this.ringerOutputProperty, "device.preferences.ringeroutput",
					true);
			} else {
			ringerOutputProperty = (RingerOutputProperty) SystemManager.getPropertyManager().getProperty("device.preferences.ringeroutput");
			}
			
			/*********************************************************************************
            * Retrieve the Minimum Ringer Volume Level defined in Vendor Config. By Default it is 0.
            **********************************************************************************/
		  if(SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.minimumringvolume") == true)
            {
             // This must be read before the four ringer volume blocks below, which use it as their
             // floor. When the vendor setting is absent the floor stays 0, so no stored volume is
             // raised.
             minimumRingerVolumeLevel =  ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.minimumringvolume")).getValue();
            }
		  
			if (!SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.ringervolumelevel")) {					
				// A new ringer volume defaults to 7, raised to the vendor minimum when that is
				// higher. A minimum of 9 gives 9, and a minimum of 3 gives 7. The same rule is
				// repeated for the dock, headset and Bluetooth headset ringer volumes.
				ringerVolumeProperty = new IntegerProperty(
						7  < minimumRingerVolumeLevel ? minimumRingerVolumeLevel : 7);
				SystemManager.getPropertyManager().addProperty(
						ringerVolumeProperty, "device.settings.mediamanager.ringervolumelevel",
						true);
			} else {
				ringerVolumeProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.mediamanager.ringervolumelevel");
				
				// A stored ringer volume below the vendor minimum is raised to it and committed so
				// the raised value is kept. Values at or above the minimum are left as the user
				// set them.
				if (ringerVolumeProperty.getValue() < minimumRingerVolumeLevel) {
					ringerVolumeProperty.setValue(minimumRingerVolumeLevel);
					ringerVolumeProperty.commit();
				}				
			}
			
            if (!SystemManager.getPropertyManager().propertyExists(
					"device.prefs.dockringervolume")) {
				dockRingerVolumeProperty = new IntegerProperty(
						7  < minimumRingerVolumeLevel ? minimumRingerVolumeLevel : 7);
				SystemManager.getPropertyManager().addProperty(
						this.dockRingerVolumeProperty, "device.prefs.dockringervolume",
						true);
			} else {
				dockRingerVolumeProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.prefs.dockringervolume");
				
				if (dockRingerVolumeProperty.getValue() < minimumRingerVolumeLevel) {
					dockRingerVolumeProperty.setValue(minimumRingerVolumeLevel);
					dockRingerVolumeProperty.commit();
				}				
			}
            
            if (!SystemManager.getPropertyManager().propertyExists(
            		"device.settings.devicestatechange")) {				
				deviceStateChangeProperty = new IntegerProperty(DEVICE_STATE);
				SystemManager.getPropertyManager().addProperty(
						this.deviceStateChangeProperty, "device.settings.devicestatechange",
						false);
			} else {
				deviceStateChangeProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.devicestatechange");
			}

            if (!SystemManager.getPropertyManager().propertyExists(
					"device.prefs.headsetringervolume")) {
				headsetRingerVolumeProperty = new IntegerProperty(
						7  < minimumRingerVolumeLevel ? minimumRingerVolumeLevel : 7);
				SystemManager.getPropertyManager().addProperty(
						this.headsetRingerVolumeProperty, "device.prefs.headsetringervolume",
						true);
			} else {
				headsetRingerVolumeProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.prefs.headsetringervolume");
			
				if (headsetRingerVolumeProperty.getValue() < minimumRingerVolumeLevel) {
					headsetRingerVolumeProperty.setValue(minimumRingerVolumeLevel);
					headsetRingerVolumeProperty.commit();
				}				
			}
            
            if (!SystemManager.getPropertyManager().propertyExists(
					"device.prefs.btheadsetringervolume")) {
            	btheadsetRingerVolumeProperty = new IntegerProperty(
						7  < minimumRingerVolumeLevel ? minimumRingerVolumeLevel : 7);
            	SystemManager.getPropertyManager().addProperty(
						this.btheadsetRingerVolumeProperty, "device.prefs.btheadsetringervolume",
						true);
			} else {
				btheadsetRingerVolumeProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.prefs.btheadsetringervolume");
			
				if (btheadsetRingerVolumeProperty.getValue() < minimumRingerVolumeLevel) {
					btheadsetRingerVolumeProperty.setValue(minimumRingerVolumeLevel);
					btheadsetRingerVolumeProperty.commit();
				}				
			}

			if (!SystemManager.getPropertyManager().propertyExists(
					"device.prefs.ringeroff")) {
				ringerOffProperty = new BooleanProperty(false);
				SystemManager.getPropertyManager().addProperty(
						this.ringerOffProperty, "device.prefs.ringeroff", true);
			} else {
				ringerOffProperty = (BooleanProperty) SystemManager
						.getPropertyManager().getProperty("device.prefs.ringeroff");
			}
			
			if (!SystemManager.getPropertyManager().propertyExists(
					"device.prefs.delayedringoutput")) {
				this.delayedRingOutputProperty = new BooleanProperty(false);
				SystemManager.getPropertyManager().addProperty(
						this.delayedRingOutputProperty, "device.prefs.delayedringoutput", false);
			} else {
				this.delayedRingOutputProperty = (BooleanProperty) SystemManager
						.getPropertyManager().getProperty("device.prefs.delayedringoutput");
			}			
			
			if (!SystemManager.getPropertyManager().propertyExists(
					"device.prefs.savedringvolume")) {
				// The saved ring volume defaults to 0 and, unlike the ringer volumes, is not
				// raised to the vendor minimum.
				this.savedRingerVolumeProperty = new IntegerProperty(0);
				SystemManager.getPropertyManager().addProperty(
						savedRingerVolumeProperty, "device.prefs.savedringvolume",
						true);
			} else {
				this.savedRingerVolumeProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.prefs.savedringvolume");
			}
			
			if (!SystemManager.getPropertyManager()
					.propertyExists("device.prefs.viberate")) {
				// Vibrate and silent default to true on first load, and the keypad tone below
				// defaults to false.
				viberProperty = new BooleanProperty(true);
				SystemManager.getPropertyManager().addProperty(viberProperty,
						"device.prefs.viberate", true);
			}
			else
				viberProperty = (BooleanProperty) SystemManager
							.getPropertyManager().getProperty("device.prefs.viberate");
			
			if (!SystemManager.getPropertyManager()
					.propertyExists("device.prefs.silent")) {
				silentProperty = new BooleanProperty(true);
				SystemManager.getPropertyManager().addProperty(silentProperty,
						"device.prefs.silent", true);
			}
			else
				silentProperty = (BooleanProperty) SystemManager
							.getPropertyManager().getProperty("device.prefs.silent");
			
			if (!SystemManager.getPropertyManager()
					.propertyExists("device.settings.sound.keypadtone")) {
				keypadToneProperty = new BooleanProperty(false);
				SystemManager.getPropertyManager().addProperty(keypadToneProperty,
						"device.settings.sound.keypadtone", true);
			}
			else
				keypadToneProperty = (BooleanProperty) SystemManager
							.getPropertyManager().getProperty("device.settings.sound.keypadtone");

			
			if (!SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.btheadsetsettings")) {
				btHeadsetProperty = new HeadsetProperty();
				SystemManager.getPropertyManager().addProperty(
						btHeadsetProperty, "device.settings.mediamanager.btheadsetsettings",
						true);
			} else {
				btHeadsetProperty = (HeadsetProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.mediamanager.btheadsetsettings");
			}
			
			if (!SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.currentdefaultheadset")) {
				curDefaultHeadsetProperty = new IntegerProperty(curDefaultHeadset);
				SystemManager.getPropertyManager().addProperty(
						curDefaultHeadsetProperty, "device.settings.mediamanager.currentdefaultheadset",
						true);
			} else {
				curDefaultHeadsetProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.mediamanager.currentdefaultheadset");
				// Both the current default and the value from before this load take the stored
				// headset. When the property is new, both keep their initial value of 1.
				curDefaultHeadset = curDefaultHeadsetProperty.getValue();
				defaultHeadsetPriorReboot = curDefaultHeadsetProperty.getValue();
			}
			
			if (!SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.currentaudiopath")) {
				currentAudioPathProperty = new IntegerProperty(currentAudioPath);
				SystemManager.getPropertyManager().addProperty(
						currentAudioPathProperty, "device.settings.mediamanager.currentaudiopath",
						false);
			} else {
				currentAudioPathProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.mediamanager.currentaudiopath");
				// The audio path restored here replaces the field's initial value before any audio
				// path is set up below.
				currentAudioPath = currentAudioPathProperty.getValue();
			}
			
			if (!SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.currentheadsetpath")) {
				currentHeadsetProperty = new IntegerProperty(currentHeadset);
				SystemManager.getPropertyManager().addProperty(
						currentHeadsetProperty, "device.settings.mediamanager.currentheadsetpath",
						false);
			} else {
				currentHeadsetProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.mediamanager.currentheadsetpath");
				currentHeadset = currentHeadsetProperty.getValue();
			}
			
			if (!SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.headsetsidetone")) {
				headsetSidetoneProperty = new IntegerProperty(0);
				SystemManager.getPropertyManager().addProperty(
						headsetSidetoneProperty, "device.settings.mediamanager.headsetsidetone",
						true);
			} else {
				headsetSidetoneProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.mediamanager.headsetsidetone");
			}

            if (!SystemManager.getPropertyManager().propertyExists(
                    "device.settings.mediamanager.handsetbkgndnoisereduction")) {
                handsetBkgndNoiseReductionProperty = new IntegerProperty(0);
                SystemManager.getPropertyManager().addProperty(
                        handsetBkgndNoiseReductionProperty,
                        "device.settings.mediamanager.handsetbkgndnoisereduction",
                        true);
            } else {
                handsetBkgndNoiseReductionProperty = (IntegerProperty) SystemManager
                        .getPropertyManager()
                        .getProperty("device.settings.mediamanager.handsetbkgndnoisereduction");
            }
            
         // set user region variable for ringer purposes 
         if((SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.ringlocale") == true))
            {
            	// The ring locale is passed to the native layer only when the vendor configuration
            	// defines one. Otherwise the native default is left unchanged.
            	JniNativeMsApi.setRingLocale(((IntegerProperty) SystemManager.getPropertyManager().
        				getProperty("device.settings.config.vendorconfig.ringlocale")).getValue());
            }
			
			vibrateEnabled = (BooleanProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.prefs.ringviberate");
			
			vibrateEnabled.addListener((IPropertyListener) propertyListener);
			
			/*********************************************************************************************************************************************
			* The Media Ms_ShutterState resource and the Device Ms_ShutterState resource are in opposite states
			**********************************************************************************************************************************************/
			
			BooleanProperty tmp = null;
			if (SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")) {
				tmp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.camerashutterstate");
		
			} else
				tmp = new BooleanProperty(false);
			
			if (!SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.videomutestate")) { 
				// Video mute is the inverse of the camera shutter state. With no shutter property,
				// tmp is false, so a new video mute property starts as true.
				videoMutedProperty = new BooleanProperty(!tmp.getValue());
				SystemManager.getPropertyManager().addProperty(
						videoMutedProperty, "device.settings.mediamanager.videomutestate",
						false);
			} else {
				videoMutedProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.videomutestate");
				// An existing video mute value is replaced on every load by the inverse of the
				// shutter state, so the stored value never survives a restart.
				videoMutedProperty.setValue(!tmp.getValue());
			}

            BooleanProperty speakerEnabled = (BooleanProperty) SystemManager.
            			getPropertyManager().getProperty("device.settings.config.vendorconfig.speakerenable");
            headsetEnabled = (BooleanProperty) SystemManager.getPropertyManager()
					.getProperty("device.settings.config.vendorconfig.headsetenable");
            dockEnabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.dockenabled");
            
            speakerEnabled.addListener((IPropertyListener) propertyListener);
 			headsetEnabled.addListener((IPropertyListener) propertyListener);
 			dockEnabled.addListener((IPropertyListener) propertyListener);
 			            
 			// Speaker and headset features start from the current vendor configuration. The
 			// listeners added just above pick up later changes.
 			speakerFeature.setEnabled(speakerEnabled.getValue());
 			headsetFeature.setEnabled(headsetEnabled.getValue());
 			
 			//Now register for the config processing event so that we get notified if feature will be disabled by config
 			SystemManager
					.getPropertyManager()
					.addListener(
							(IPropertyListener) propertyListener,
							"device.settings.configprocessed");	
					
		// Read and process the feature restriction
		if (SystemManager.getPropertyManager().propertyExists(
			"device.settings.config.vendorconfig.settingsrestriction")) {
					// Applies the restriction in force now. The listener registered next only
					// reports later changes.
					propertyChanged(SystemManager.getPropertyManager().
						getProperty("device.settings.config.vendorconfig.settingsrestriction"));
		}
			
		// register for any changes to the feature restriction
		SystemManager
					.getPropertyManager()
					.addListener((IPropertyListener) propertyListener,
						"device.settings.config.vendorconfig.settingsrestriction");

			// Mute and volume keys are enabled whatever the configuration says.
			muteFeature.setEnabled(true);
			volumeUpFeature.setEnabled(true);
			volumeDownFeature.setEnabled(true);
			
			// Feature events reach this object through a queue manager proxy rather than by direct
			// calls. The input and session listeners below are created the same way.
			featureEventProxy = (IFeatureListener) queueManager
					.createProxy(
							new IFeatureListener.Dispatcher(this),
							IFeatureListener.FAMILY);			

			// This must run before the setRequested calls below, which dereference the five
			// reservation fields.
			createButtonResourcesReservations();
			
			theHeadsetReservation.setRequested(true);
			theSpeakerReservation.setRequested(true);
			theMuteReservation.setRequested(true);
			theVolumeUpReservation.setRequested(true);
			theVolumeDownReservation.setRequested(true);
			
			callFeaturesEnabled = (CallFeaturesProperty) SystemManager.getPropertyManager()
					.getProperty("device.callagent.callfeaturesenabled");

			InputManager im = (InputManager) service
					.getInterface(InputManager.class);

			inputListener = (IInputListener) queueManager.createProxy(
					new IInputListener.Dispatcher(this),
					IInputListener.FAMILY);

			im.addListener(this, 15);

			SessionFilter filter = new SessionFilter();
			sessionLsnrProxy = (ISessionListener.Proxy) queueManager.createProxy(new ISessionListener.Dispatcher(this),
					ISessionListener.FAMILY);

			sessionMgr.addSessionListener(sessionLsnrProxy, filter);	

			// -------------- Simple Ring Alert Settings Start------------------//
			this.ringListProperty = (RingListProperty) SystemManager
					.getPropertyManager()
					.getProperty("device.preferences.rings.info");
			this.ringListProperty.addListener((IPropertyListener) propertyListener);
			
			this.lineRingProperty = (LineRingProperty) SystemManager
					.getPropertyManager()
					.getProperty("device.preferences.rings.lines");
			this.lineRingProperty.addListener((IPropertyListener) propertyListener);
			// Runs after both ring properties have listeners attached, so the ringers start from
			// the current settings and later edits still arrive.
			updateRingers();
			// -------------- Simple Ring Alert Settings Ends------------------//

		    // -----Recording Tone on all calls feature begin-------------------//
			defaultRecToneDuration = getDefaultRecToneDuration();
			controlRecordingToneConfiguration();
			// -----Recording Tone on all calls feature end------------------//
			defaultRecToneDuration = getDefaultRecToneDuration(); 
			
            setDeviceBandwidth("device.settings.mediamanager.widebandheadset");
            setDeviceBandwidth("device.settings.mediamanager.widebandhandset");
            setDeviceG722Codec();
			
			// Out-of-band ringing depends on the network locale
			if((SystemManager.getPropertyManager().propertyExists("device.settings.config.localization.networklocale.name") == true))
            {
				String temp_network_locale = ((StringProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.config.localization.networklocale.name")).getValue().toLowerCase();
				NETWORK_LOCALE_FOR_RINGER= temp_network_locale;				
				// The locale was lowercased above, so the match ignores case and finds "australia"
				// anywhere in the name. Any other locale explicitly sets configuration 4 to false.
				// When the locale property is absent, setConfiguration is not called and
				// NETWORK_LOCALE_FOR_RINGER keeps its initial value.
				if(-1 != temp_network_locale.indexOf("australia")){                    	
					msProvider.setConfiguration(4, true);
					if(TraceDefaults.checkLevel(Level.DEBUG))
						TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", 
							"Out-Of-Band Ringing for Australia");
				}else{
					msProvider.setConfiguration(4, false);}
			}

			SystemManager
				.getPropertyManager()
				.addListener((IPropertyListener) propertyListener,"device.localization.tones*");			
		
			SystemManager
		    	.getPropertyManager()
		    	.addListener((IPropertyListener) propertyListener,"device.settings.config.vendorconfig.recordingtone");
		
			
			SystemManager
			    .getPropertyManager()
			    .addListener((IPropertyListener) propertyListener,"device.settings.config.vendorconfig.recordingtonelocalvolume");
			
			SystemManager
			    .getPropertyManager()
			    .addListener((IPropertyListener) propertyListener,"device.settings.config.vendorconfig.recordingtoneremotevolume");

			SystemManager
                .getPropertyManager()
                .addListener((IPropertyListener) propertyListener,"device.settings.config.vendorconfig.recordingtoneduration");
		
			//------------------- Line Ring Change Start --------------------------------//
			SystemManager
            .getPropertyManager()
            .addListener((IPropertyListener) propertyListener, "device.mediamanager.ringeractive");
			//------------------- Line Ring Change End ---------------------------------//

			SystemManager
        		.getPropertyManager()
        		.addListener((IPropertyListener) propertyListener, "device.settings.configprocessed" );
			
			SystemManager
	        	.getPropertyManager()
	        	.addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.settingsrestriction" );  

		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
				"device.settings.mediamanager.deviceg722");
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
				"device.settings.mediamanager.systemg722");
		
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
				"device.settings.config.sipprofile.dscpforaudio");
		
		// Listens to any changes to the Network Locale specification
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
                                    "device.settings.config.localization.networklocale.name");
		                            
		// add listener for headset sidetone
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
	                                "device.settings.mediamanager.headsetsidetone");
            
        // add listener for handset background noise reduction
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
                                     "device.settings.mediamanager.handsetbkgndnoisereduction");

		// Interested in fully registered property in MSUI
		SystemManager.getPropertyManager().addListener( (IPropertyListener) propertyListener, "device.settings.fullyregistered");

		SystemManager.getPropertyManager().addListener( (IPropertyListener) propertyListener, "device.settings.config.vendorconfig.sidetonelevel" );

		SystemManager.getPropertyManager().addListener( (IPropertyListener) propertyListener, "device.settings.config.vendorconfig.minimumringvolume" );
		SystemManager.getPropertyManager().addListener( (IPropertyListener) propertyListener, "device.settings.config.vendorconfig.ringlocale");
		SystemManager .getPropertyManager() .addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.handsetwidebandenable");
		updateLocalizedInfo();

            //Report setting changes to the phone state
            hookSwitchStateProperty.setValue(isHandsetOnTheCradle ?
                    HookSwitchFeature.ON_HOOK.getId() : HookSwitchFeature.OFF_HOOK.getId());
            hookSwitchStateProperty.commit();
			
			// Report the speaker and headset volume level based on the Property value.
			if (isExtSpeaker)
			{ setAudioPathVolume(7, curDefaultHeadset, extSpeakerVolumeProperty.getValue()); } 
			else
			{ setAudioPathVolume(4, curDefaultHeadset, speakerVolumeProperty.getValue()); }
			
			// The volumes are pushed only after every volume property has been loaded or created,
			// so the stored values are the ones applied.
			setAudioPathVolume(5, curDefaultHeadset, headsetVolumeProperty.getValue());
			
            setAudioPathVolume(6, curDefaultHeadset, handsetVolumeProperty.getValue());
		
			msProvider.setHeadsetSidetone(headsetSidetoneProperty.getValue());

		SystemManager.getPropertyManager().addListener( (IPropertyListener) propertyListener, "device.settings.accessories.accessorylist" );

		// All three timers share one queue proxy bound to theTimerListener, so their expiries are
		// handled on the queue manager's thread.
		this.timerProxy = (ITimerListener.Proxy) queueManager.createProxy(new ITimerListener.Dispatcher(theTimerListener), ITimerListener.FAMILY);
		this.noMediaTimer = new Timer(	this.timerProxy, "NoMediaTimer");		
        this.noMediaFeedbackTimer = new Timer( this.timerProxy, "NoMediaFeedbackTimer");
        
        if (DeviceOtherCapabilities.supportsUsb())
        {
        	// This timer exists only on devices that support USB. Elsewhere usbShutDownCheckTimer
        	// stays null, so any code using it must check first.
        	this.usbShutDownCheckTimer = new Timer(this.timerProxy, "usbShutDownCheckTimer");
        	// The interval is in milliseconds: 5000 is the five seconds noted on the constant.
        	this.usbShutDownCheckTimer.setInterval(MediaControl.USB_INIT_CHECK_TIMER, 1);
        }

            // This is the stored default: the value just loaded from the property, or
            // curDefaultHeadset's initial 1 when the property was created on this load.
            int oldDefaultAudioPath = curDefaultHeadsetProperty.getValue();
			// The selection below reads only the stored default and the two connected-headset
			// fields. Bluetooth counts as connected at any index of 0 or more, and USB at any
			// value other than 0.
			msProvider.getAvailableAudioDevices();        	        	

        	// Compute the default headset from the stored one and the connected headsets
        	if ((oldDefaultAudioPath == 2) && (curConnectedUSBHeadset != 0))
	        { newDefaultHeadset = 2; } 
	        else
        	{
	        	if ((oldDefaultAudioPath == 3) && (curConnectedBTHeadset >= 0))
				{ newDefaultHeadset = 3; } 
				else
            	{
					if(curConnectedBTHeadset >= 0)
					{ newDefaultHeadset = 3; } 
					else 
	            	{
						if(curConnectedUSBHeadset != 0) 
						{ newDefaultHeadset = 2; }
						else 
						{ newDefaultHeadset = 1; }
	            	}            				
            	}
        	}
        	
        	// The chosen default is applied before initDefaultAudioPath and the ringing device
        	// update that follow.
        	setCurDefaultHeadset(newDefaultHeadset);
        		
            initDefaultAudioPath();
			 		
			callStateRingingChangeDevice();

			Resource resource = SystemManager.getResource("mediamanager.ringer.resource");
			this.ringerReservation = new RingerReservation(resource, reservationListener, 30);	
	        TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "In the MediaControlUI and the ringerReservation is created: " + ringerReservation.getRRID());
		}

		/*********************************************************************
		 * Register for changes to USB status
		 *********************************************************************/
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
				"device.settings.config.vendorconfig.usb1status");
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
				"device.settings.config.vendorconfig.usb2status");
/*Listener for changes of video port settings*/
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
				"device.settings.config.vendorconfig.videoportchanged");
/*Listener for changes of local SIP media port range*/
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
					"device.settings.config.sipprofile.mediaportchanged");

		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
				"device.prefs.ringeroff");

        // Native Bluetooth and USB setup runs once when either one is supported, and is skipped
        // when neither is.
        if (DeviceOtherCapabilities.supportsBt() ||
            DeviceOtherCapabilities.supportsUsb())
        {
            /** used to initialize USB and Bluetooth functionality */
        	JniNativeMsApi.initMsBtUsb();
        }

		// map each line to the ringer configured for it
		ringListProperty.createRingerPerLineMap();
		// Lines are numbered from 1 up to and including the effective line count. A count of 2
		// maps lines 1 and 2, and a count of 0 adds no entries.
		for(int i=1; i<= DeviceLines.getEffectiveLineFeatureCount(); i++)
		{
			// The ringer id for each line comes from the line ring settings and is stored against
			// that line.
			int ringerSessionId = lineRingProperty.get(i);	
			Integer lineId = new Integer(i);	
			Integer ringerId = new Integer(ringerSessionId);	
			ringListProperty.setRingerSessionId(lineId, ringerId);
		}
		return success;
	}


}
