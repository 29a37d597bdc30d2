package cip.mmgr;

import cip.app.ApplicationFeature;
import cip.app.DynamicFeatureManager;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.IUserActivityListener;
import cip.callagent.CallControlState;
import cip.comp.TaskContainerModel;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyManagerServices;
import cip.push.UriRegistryEntry;
import cip.setg.IpStacksStateProperty;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.ListenerManager;
import cip.sys.MessageQueueManager;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.Service;
import cip.sys.Timer;
import cip.vieo.IVieo;
import cip.xml.XmlFrameable;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.callagent.CallHandle;
import cip.io.FileWriter;
import cip.io.IpAddress;
import cip.props.Property;
import cip.push.IXmlListener;
import cip.push.PendingElement;
import cip.vieo.IVieoListener;
import cip.xml.XmlDocument;
import cip.xml.XmlFrameableImpl;
import cip.xml.XmlStartMediaHandler;
import cip.xml.XmlStartMediaObject;
import cip.xml.XmlStopMediaHandler;
import cip.xml.XmlStopMediaObject;
import cip.l10n.PhraseTags;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.app.IUserActivity;
import cip.app.KeyAction;
import cip.push.UriRegistry;
import cip.sys.InterfaceProxy;
import static cip.mmgr.TraceDefaults.checkLevel;
import static cip.mmgr.TraceDefaults.traceInterface;
import cip.l10n.TonesProperty;
import cip.setg.RecordingToneProperty;
import cip.setg.WideBandAdminHandsetProperty;
import cip.callagent.CallFeature;
import cip.callagent.CallType;
import cip.util.Endian;
import cip.xsi.NotifyUri;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import cip.cfg.DeviceNetworkCapabilities;
import cip.modelif.IDaisyManager;
import cip.sys.Interface;
import cip.sys.MethodCanceledException;
import java.io.FileInputStream;
import cip.io.FileSystem;
import cip.util.JarFileUtil;
import cip.app.KeypadKey;
import cip.props.StringProperty;
import cip.io.NetUtil;
import cip.push.IUriListener;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.StringTokenizer;
import java.io.File;

/**
 * One object acts as feature listener, user-activity listener, XML framer, service and every media
 * manager interface at once, so each of the interface-typed views held further down reaches the
 * same state in this class.
 */
public class MediaManagerModel
      extends TaskContainerModel
      implements MediaManagerModelInformation,
                 IFeatureListener,
                 IUserActivityListener,
                 XmlFrameable,
                 IVieo,
                 IMediaManager,
                 IMediaManagerMultiMedia,
                 IMediaManagerUserInput,
                 IMediaManagerPrivate,
                 IMediaManagerStreaming,
                 Service
{
      private static final int SAVE_FEATURE_ID = 1;

      // Constants used to light leds
      private static final int LED_OFF = 0;
      private static final int LED_ON = 1;

      /**
       * These are the only values held by both hook-switch fields, and both fields start at
       * ON_HOOK.
       */
      private static final int ON_HOOK = 1;
      private static final int OFF_HOOK = 2;

      /**
       * VS_IDLE and VS_DISPLAY_ONLY share the value -1, so volumeSetState alone cannot tell them
       * apart. The save prompt and save result states are 0 and 1.
       */
      private static final int VS_IDLE = -1;
      private static final int VS_DISPLAY_ONLY = -1;
      private static final int VS_DISPLAY_SAVE_PROMPT = 0;
      private static final int VS_DISPLAY_SAVE_RESULT = 1;

      /**
       * All timeouts share one unit. The ringer volume display (10000) stays up five times as long
       * as a save prompt or result (2000), and the ringing-in display (1000) half as long.
       */
      private static final int VS_DISPLAY_SAVE_PROMPT_TIMEOUT = 2000;
      private static final int VS_DISPLAY_SAVE_RESULT_TIMEOUT = 2000;
      private static final int VOLUME_DISPLAY_TIMEOUT = 3000;
      private static final int VOLUME_RINGER_DISPLAY_TIMEOUT = 10000;
      private static final int VOLUME_RINGER_RINGIN_DISPLAY_TIMEOUT = 1000;

      /**
       * 120 lies in the RTP dynamic payload range 96 to 127, so its codec is bound per session
       * rather than by a fixed assignment.
       */
      private static final int DYNAMIC_PAYLOAD_TYPE = 120;

      // Calls to all the services should go through this object.
      private MediaManager theMediaManager;

      // Property listener that is used to listen for volume
      // change from persistent storage.
      private IPropertyListener thePropertyListener;

      // For XML props usage
      private PropertyManagerServices thePropertyManager;

      // Save feature.  Used to store volume levels in persistent storage.
      private Feature[] saveFeature = new Feature[1];

      // Placecholder feature in the case where no features
      // are actually used.
      private final Feature[] noFeatures = new Feature[1];

      // For XML
      private static XmlFrameable myXmlFramer;



      // Hook-switch state
      private int physicalHookSwitchState = ON_HOOK;
      /**
       * physicalHookSwitchState is compared with this class's ON_HOOK/OFF_HOOK constants, while
       * logicalHookSwitchState is assigned HookSwitchFeature ids. Keep the two value sets apart when
       * changing either field.
       */
      private int logicalHookSwitchState = ON_HOOK;

      // State of the headset LED. See constants within class.
      private int headsetLedState = LED_OFF;

      // State of the mute LED.
      private boolean muteState = false;

      // URI string for sending push notification of TX URI.
      private String sendNotifyUrl = "";

      // URI string for sending push notification of RX URI.
      private String receiveNotifyUrl = "";

      // Indicates wheter TX pushes are active.
      private boolean srvTxActive = false;

      // Indicates wheter RX pushes are active.
      private boolean srvRxActive = false;

      private boolean srvMTxActive = false;

      // Indicates wheter RX pushes are active.
      private boolean srvMRxActive = false;

      // Indicates whether a call is active.
      private boolean activeCall = false;

      // This is used to disable modification of Ringer Volume
      // through any user input.
      private boolean allowRingerVolumeModification = true;
      /**
       * When false, ringer audio path property changes are ignored.
       */
      private boolean allowExternalAudio = true;

      // Currently processing Ringer Request
      private MediaRingerRequest ringerReq;

      // Cached ringer request.
      private MediaRingerRequest cachedRingRequest;

      // Ringer number and ringer ring-tone file name.
      private int currentRingerNumber = 0;
      private boolean callStartInProgress;
      /** The current ringer filename. */
      private String currentRingerFilename = "";

      // Last Ringer request
      private MediaRingerRequest ringerRequest;
      // Use to determing whether a media resource is passed
      // into the audio player. Behaves as a flag.
      private boolean ringerPlaying = false;
      private int handsetVolumeSteps;
      private int headsetVolumeSteps;
      private int speakerVolumeSteps;
      private int ringerVolumeSteps;

      private int masterHandsetVolumeLevel = 0;
      private int masterHeadsetVolumeLevel = 0;
      private int masterSpeakerVolumeLevel = 0;
      private int handsetVolumeLevel = 0;
      private int headsetVolumeLevel = 0;
      private int speakerVolumeLevel = 0;
      private int ringerVolumeLevel = 0;
      private boolean ringerVolumeChanged = false;
      /**
       * Holds one of the VS_* values above and starts idle.
       */
      private int volumeSetState = VS_IDLE;
      private int minimumRingerVolumeLevel = 0;

      private UriRegistryEntry playInternalURIRequest;
      /**
       * The entries are held as fields for the lifetime of the model, one per URI scheme.
       */
      private UriRegistryEntry playURIRequest;
      private UriRegistryEntry rTPRxURIRequest;
      private UriRegistryEntry rTPTxURIRequest;
      private UriRegistryEntry rTPMRxURIRequest;
      private UriRegistryEntry rTPMTxURIRequest;

      // The reservations for the phones that will be made.
      private ResourceReservation theHeadsetReservation;
      /** The speaker reservation. */
      private ResourceReservation theSpeakerReservation;
      /** The mute reservation. */
      private ResourceReservation theMuteReservation;
      /** The camera settings reservation. */
      private ResourceReservation theCameraReservation;
      /** The brightness reservation. */
      private ResourceReservation theBrightReservation;
      /** The zoom reservation. */
      private ResourceReservation theZoomReservation;
      /** The pan reservation. */
      private ResourceReservation thePanReservation;
      /** The volume up reservation. */
      private ResourceReservation theVolumeUpReservation;
      /** The volume down reservation. */
      private ResourceReservation theVolumeDownReservation;

      // The resource that is used for streaming.
      private Resource theStreamingResource;
      private Resource theRingerResource;
      private Resource theToneResource;
      private Resource theDTMFResource;
      private ResourceReservation ringerReservation;

      // Listener for play URI requests.
      private PlayUriListener myPlayUriListener;

      // Feature that will be sent up to apps to control
      // audio routing and volume.

      // Audio Features.

      // audioPathFeature is used to swap between paths.
      private final Feature audioPathFeature =
            new AudioPathFeature("", false, 0, null);

      private final Feature servicesStreamFeature =
            new ServicesStreamFeature("", false, 0, null);

      // The following features are used to enable / disable
      // control of muting, speaker and headset volume.  This
      // is based on the resource reservation, i.e., if Media
      // Manager can make the reservation, then the phase is
      // enabled.
      private InputFeature cameraFeature;
      /**
       * The input feature for microphone mute.
       */
      private InputFeature muteFeature;
      /**
       * Set to STATE_ACTIVE when the speaker becomes the audio path and to STATE_INACTIVE when it is
       * released.
       */
      private InputFeature speakerFeature;
      private InputFeature headsetFeature;

      // If the audio path is headset (speaker is possible), then
      // microphone volmue is active.
      private final SliderFeature sliderFeature =
            new SliderFeature("", false, 0, null);
      //  Used for Media Manager MMVieo Events
      private IMediaCameraListener theCameraListener;
      private IMediaBrightListener theBrightListener;
      private IMediaZoomListener theZoomListener;
      private IMediaPanListener thePanListener;

      /**
       * Both start at -1, which is outside every index 0 to NUM_OF_CHANNELS - 1 of the channel
       * arrays.
       */
      private int streamingStatsRxChannel = -1;
      /**
       * Holds the first ingress channel, and is -1 when none is tracked.
       */
      private int streamingStatsTxChannel = -1;

      /**
       * A requested volume as a percentage, or -1 for none. The SrvRxStart handlers scale it to the
       * active device's steps, apply it, then reset it to -1, so each request applies once.
       */
      private short volumeRequested = -1;


      private IFeatureListener featureEventProxy;

      /**
       * Set to -20 when an IDS handle outside 0 to 3 is passed.
       */
      private int lastError;

      // Media Manager Softkey features
      private final Feature[] softkeyBarFeatures = new Feature[1];

      // Activate softkey bar  feature.
      private ApplicationFeature activateBarFeature;

      /** The softkey features manager. */
      private DynamicFeatureManager softkeyFeatureManager;

      /**
       * Fixes the length of both channel arrays. Their entries stay null until filled, so each
       * slot must be checked before use.
       */
      public static final int NUM_OF_CHANNELS = 5;

      private ChannelInfo[] ingressChannels =
	  new ChannelInfo[NUM_OF_CHANNELS];
      private ChannelInfo[] egressChannels =
	  new ChannelInfo[NUM_OF_CHANNELS];

      /** Hookswitch bitmask state property */
      private IntegerProperty hookSwitchStateProperty;
      private BooleanProperty speakerEnabledProperty;
      private BooleanProperty headsetEnabledProperty;
      private BooleanProperty headsetStateProperty;
      /**
       * Property for speaker state.
       */
      private BooleanProperty speakerStateProperty;
      private BooleanProperty muteStateProperty;
      /**
       * Property for whether video is enabled.
       */
      private BooleanProperty videoEnabled;
      /**
       * Set true when a started ringer request asks for LED flash.
       */
      private BooleanProperty ringerActiveProperty;

      /**
       * Armed for 1000 ms by a ring mode 5 request with ring type 2.
       */
      private Timer flashOnceTimer;
      private ITimerListener.Dispatcher theTimerDispatcher;
      private ITimerListener.Proxy timerProxy;

      /**
       * Defines whether we are in whisper mode.
       * */
      private boolean isWhispering = false;

      /**
       * "user" is the resting value; it reads "application" only during XML-requested stream
       * cleanup.
       */
      private String streamStopTrigger = "user";

      /**
       * Defines whether the service streaming Rx URI got fired before.
       *
       */
      private boolean srvRxUriFired = false;

      private CallControlState callState;

      // Private external communication channel to other services.
      private IUserActivityListener.Source userActivityManager;
      private IUserActivityListener.Proxy userActivityProxy;

      /**
       * Only the ringer reservation is acted on. Grants and revocations of any other reservation
       * delivered here are ignored, and resource add and remove events are dropped.
       */
      private IResourceListener reservationListener1 = new IResourceListener()
      {

            public void resourceAdded(
                  ResourceReservation reservation,
                  Resource resource)
            {
            }

            public void resourceRemoved(
                  ResourceReservation reservation,
                  Resource resource)
            {
            }

            public void reservationGranted(
                  ResourceReservation reservation,
                  Resource resource)
            {
                  // equals is called on the delivered reservation, so a ringerReservation that is
                  // still null simply fails to match.
                  if (reservation.equals(ringerReservation))
                  {
                        // Ringer resource gained
                        mediaMgrSm.execute(17);
                  }
            }

            public void reservationRevoked(
                  ResourceReservation reservation,
                  Resource resource,
                  boolean preempted)
            {
                  if (reservation.equals(ringerReservation))
                  {
                        // Ringer resource lost
                        mediaMgrSm.execute(18);
                  }
            }

      }; // End reservationListener1


      // Queue used for low-priority background tasks.
      private MessageQueueManager lowPriorityQueue;

      // Interfaces to avoid seeing the public methods of the MediaManager Class
      private IVieo mediaVieoInterface;
      private IMediaManager mediaInterface;
      private IMediaManagerMultiMedia mediaMultiMediaInterface;
      protected IMediaManagerPrivate mediaPrivateInterface;
      private IMediaManagerStreaming mediaStreamingInterface;
      private IMediaManagerUserInput mediaUserInputInterface;

      // Default duration of the recording tone.
      private int defaultRecToneDuration;

      private final ListenerManager lsnrMgr =
            new ListenerManager( IMediaManagerListener.class );

      /**
       * Grants attach event delivery and revocations detach it. Headset, speaker, mute and volume
       * up/down subscribe the feature proxy on the granted resource. That resource must be a
       * MediaResource, or the cast throws a ClassCastException that is not caught here. Camera,
       * brightness, zoom and pan instead register their listener through this model's own
       * subscribe.
       */
      private final IResourceListener reservationListener =
            new IResourceListener()
            {

            public void resourceAdded(
                  final ResourceReservation reservation,
                  final Resource resource)
            {
            }

            public void resourceRemoved(
                  final ResourceReservation reservation,
                  final Resource resource)
            {
            }

            public void reservationGranted(
                  final ResourceReservation reservation,
                  final Resource resource)
            {
                  try
                  {
                        // The tests form an else-if chain, so each grant matches at most one
                        // reservation, and an unmatched one does nothing.
                        if (reservation.equals(theHeadsetReservation))
                        {
                              ((MediaResource)resource).subscribe(
                                    featureEventProxy);
                        }
                        else if (reservation.equals(theSpeakerReservation))
                        {
                              ((MediaResource)resource).subscribe(
                                    featureEventProxy);
                        }
                        else if (reservation.equals(theMuteReservation))
                        {
                              ((MediaResource)resource).subscribe(
                                    featureEventProxy);
                        }
                        else if (reservation.equals(theCameraReservation))
                        {

                              subscribe(theCameraListener);
                        }
                        else if (reservation.equals(theBrightReservation))
                        {
                              subscribe(theBrightListener);
                        }
                        else if (reservation.equals(theZoomReservation))
                        {
                              subscribe(theZoomListener);
                        }
                        else if (reservation.equals(thePanReservation))
                        {
                              subscribe(thePanListener);
                        }
                        else if (reservation.equals(theVolumeUpReservation))
                        {
                              ((MediaResource)resource).subscribe(
                                    featureEventProxy);
                        }
                        else if (reservation.equals(theVolumeDownReservation))
                        {
                              ((MediaResource)resource).subscribe(
                                    featureEventProxy);
                        }
                  }
                  catch (final MediaManagerException e)
                  {
                        // A failed subscribe or unsubscribe is only traced, and only when ERROR
                        // tracing is enabled. The exception never reaches the caller of the
                        // listener.
                        if (TraceDefaults.checkLevel(Level.ERROR))
                        {
                              TraceDefaults.traceInterface.printStackTrace(e);
                        }
                  }
            }

            public void reservationRevoked(
                  final ResourceReservation reservation,
                  final Resource resource,
                  boolean preempted)
            {
                  try
                  {

                        // Every branch runs the same three steps in this order: detach events,
                        // yield, then setRequested(true). If the detach step throws, the catch
                        // below skips both yield and setRequested for that reservation.
                        if (reservation.equals(theHeadsetReservation))
                        {
                              ((MediaResource)resource).unsubscribe();
                              reservation.yield();
                              reservation.setRequested(true);
                        }
                        else if (reservation.equals(theSpeakerReservation))
                        {
                              ((MediaResource)resource).unsubscribe();
                              reservation.yield();
                              reservation.setRequested(true);
                        }
                        else if (reservation.equals(theMuteReservation))
                        {
                              ((MediaResource)resource).unsubscribe();
                              reservation.yield();
                              reservation.setRequested(true);
                        }
                        else if (reservation.equals(theCameraReservation))
                        {
                              unSubscribe(theCameraListener);
                              reservation.yield();
                              reservation.setRequested(true);
                        }
                        else if (reservation.equals(theBrightReservation))
                        {
                              unSubscribe(theBrightListener);
                              reservation.yield();
                              reservation.setRequested(true);
                        }
                        else if (reservation.equals(theZoomReservation))
                        {
                              unSubscribe(theZoomListener);
                              reservation.yield();
                              reservation.setRequested(true);
                        }
                        else if (reservation.equals(thePanReservation))
                        {
                              unSubscribe(thePanListener);
                              reservation.yield();
                              reservation.setRequested(true);
                        }
                        else if (reservation.equals(theVolumeUpReservation))
                        {
                              ((MediaResource)resource).unsubscribe();
                              reservation.yield();
                              reservation.setRequested(true);

                        }
                        else if (reservation.equals(theVolumeDownReservation))
                        {
                              ((MediaResource)resource).unsubscribe();
                              reservation.yield();
                              reservation.setRequested(true);
                        }
                  }
                  catch (final MediaManagerException e)
                  {
                        if (TraceDefaults.checkLevel(Level.ERROR))
                        {
                              TraceDefaults.traceInterface.printStackTrace(e);
                        }
                  }
            }
      }; // end of resource reservation listener

      /**
       * ringerCompleted is empty, so completing a ringer request triggers nothing through this
       * listener.
       */
      private final IMediaRingerRequestListener theRingerCompleteListener =
            new IMediaRingerRequestListener()
            {
                  public void ringerCompleted(
                        final MediaRingerRequest request)
                  {
                  }

            };

      /*
       * Media state of the device: physical and logical hook switch, audio path, per-device volume, mute
       * and the ringer. The hook and volume behaviour lives in the MediaMgrSM handlers below, and each
       * handler hands its int result back to MediaMgrSM.
       */

	// Features invoked on hook switch changes
	private HookSwitchFeature onHookSwitchFeature, offHookSwitchFeature;

	/*
	 * Media manager state machine actions.
	 */
	private final MediaMgrSM mediaMgrSm = new MediaMgrSM()
	{
		// The first hook event after construction reports the startup hook position. Handlers that
		// see this flag clear it instead of invoking the off-hook feature.
		private boolean initHookState = true;

		protected int OnHookVolUp()
		{
			if (!allowRingerVolumeModification)
			{
				return 33;
			}
			
			// The ringer level stays within minimumRingerVolumeLevel..ringerVolumeSteps-1. A press
			// at the limit changes nothing, but the slider and timer are still refreshed.
			if ( (ringerVolumeLevel+1) < ringerVolumeSteps )
			{
				MediaTermination.setVolume(3, ++ringerVolumeLevel);
				ringerVolumeChanged = true;
			}
			sliderFeature.setValues(0, ringerVolumeSteps, ringerVolumeLevel, 3);
			startTimer(10000);
			// Without the ringer resource the level is changed but access is deferred. If another
			// reservation with priority 30 or lower holds it, only the 1000 ms timer is started
			// and no request is made; otherwise the reservation is requested. GotRingerAccess runs
			// only once access is already granted.
			if (ringerReservation.isGranted() == false)
			{
				ResourceReservation gotRR = ringerReservation.getResource().getGrantedReservation();
				if (gotRR != null && gotRR.getPriority() <= 30)
				{
					startTimer(1000);
				} else 
				{
					ringerReservation.setRequested(true);
				}
				return 33;
			}
			return GotRingerAccess();
		}

		protected int OnHookVolDown()
		{
			if (!allowRingerVolumeModification)
			{
				return 33;
			}
			
			if ((ringerVolumeLevel-1) >= minimumRingerVolumeLevel )
			{
				MediaTermination.setVolume(3, --ringerVolumeLevel);
				ringerVolumeChanged = true;
			}
			sliderFeature.setValues(0, ringerVolumeSteps, ringerVolumeLevel, 3);
			startTimer(10000);
			if (ringerReservation.isGranted() == false)
			{
				ResourceReservation gotRR = ringerReservation.getResource().getGrantedReservation();
				if (gotRR != null && gotRR.getPriority() <= 30)
				{
					startTimer(1000);
				} else 
				{
					ringerReservation.setRequested(true);
				}
				return 33;
			}
			return GotRingerAccess();
		}

		protected int OnHookTimeout()
		{
			ringerReservation.setRequested(false);
			sliderFeature.setEnabled(false);
	
			
			if ( TraceDefaults.checkLevel( Level.DEBUG) )
			{
				TraceDefaults.traceInterface.debug( this.getClass().getName(), "?",
					"OnHooktimeout(): saved ringerVolumeLevel=" + ringerVolumeLevel + " to RMS");
			}
			


			return 33;
		}

		protected int GotRingerAccess()
		{
			// The user activity proxy is registered here and removed in LostRingerAccess, so it
			// only listens while the ringer volume is being adjusted.
			userActivityManager.addListener(userActivityProxy);

			// The ringer is restarted only when no off-hook volume adjustment is pending
			// (volumeSetState -1 or 0) and the current ring has completed. This lets the user hear
			// the new level.
			if ((volumeSetState == -1 || volumeSetState == 0) && ringerRequest.hasRingerCompleted())
			{
				try
				{
					// The inner state is set before each call: (true,false) before stopping and
					// (false,true) before starting. Keep each pair next to its call.
					ringerRequest.setInnerState(true,false);
					stopRinger(ringerRequest);
					ringerRequest.setInnerState(false,true);
					startRinger(ringerRequest);
				} catch (MediaManagerException e)
				{
					TraceDefaults.traceInterface.error( this.getClass().getName(), "?",
						"Excetpion thrown:" + e.getMessage());
				}
			}

			return 33;
		}

		protected int LostRingerAccess()
		{
			// Teardown order: leave volume control, stop any ringer, yield the reservation, clear
			// a pending request, and last remove the activity proxy.
			exitVolumeControl();
			if (ringerRequest != null)
			{
				try
				{
					ringerRequest.setInnerState(true,false);
					stopRinger(ringerRequest );
				} catch (MediaManagerException e)
				{
					TraceDefaults.traceInterface.error( this.getClass().getName(), "?",
						"Excetpion thrown:" + e.getMessage());
				}
			}
			ringerReservation.yield();
			if (ringerReservation.isRequested() == true)
			{
				ringerReservation.setRequested(false);
			}

			userActivityManager.removeListener(userActivityProxy);
			return 33;
		}
		protected int OnHookOnHook()
		{
			if (initHookState)
			{
				initHookState = false;
			}
			return 33;
		}

		protected int OnHookOffHook()
		{
		
			setAudioPath(0);
			// Only a hook change after the initial one is reported as an off-hook event.
			if (initHookState)
			{
				initHookState = false;
			}
			else
			{
				logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId();
				offHookSwitchFeature.invoke();

			}
			return 33;
		}

		protected int OnHookHeadset()
		{
			setAudioPath(1);

			headsetLedState = 1;

			headsetFeature.setState(InputFeature.STATE_ACTIVE.getId());
            headsetStateProperty.setValue(true);
            headsetStateProperty.commit();
            

			logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId();
			offHookSwitchFeature.invoke();

			return 33;
		}

		protected int OnHookSpeaker()
		{
			setAudioPath(2);
			speakerFeature.setState(InputFeature.STATE_ACTIVE.getId());
			logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId();
			offHookSwitchFeature.invoke();

			return 33;
		}

		// The audio path is only switched when the speaker is not already the path. Unlike
		// OnHookSpeaker, this handler does not invoke the off-hook feature.
		protected int OnHookStartcall()
		{
			// Switch to the speaker unless it is already the audio path
			if(audioPathFeature.getState() != AudioPathFeature.SPEAKER_STATE.getId())
	            setAudioPath(2);

			logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId();
			speakerFeature.setState(InputFeature.STATE_ACTIVE.getId());

			return 33;
		}

		protected int OnHookDirectHandset()
		{
			setAudioPath(0);
                        // Unmuting is skipped for RX-only streaming and in whisper mode.
                        if (streamingUriRXonly() == false && isWhispering == false)
                        {
                                // Unmuting is left to the SoftkeyHandler when it is present and mute is enabled
                                Module softKeyHandlerModule = SystemManager.getModule("SoftkeyHandler");
                                Object unusedObject = null;
                                int unusedIndex = 0;
                                // The cast requires this property to be a BooleanProperty; another
                                // type throws ClassCastException.
                                boolean muteEnabled = ((BooleanProperty) (SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.muteenable"))).getValue();
                                // If the SoftkeyHandler module exists and muting is enabled, the
                                // mute state is left untouched here.
                                if(null != softKeyHandlerModule && muteEnabled){
                                          if ( TraceDefaults.checkLevel( Level.DEBUG) )
                                                TraceDefaults.traceInterface.debug( this.getClass().getName(), "?",
                                                        " OnHookDirectHandset,turbocharge model does support SoftkeyHandler");
                                }else{
                                          if ( TraceDefaults.checkLevel( Level.DEBUG) )
                                                TraceDefaults.traceInterface.debug( this.getClass().getName(), "?",
                                                        " OnHookDirectHandset,non-turbocharge model does not support SoftkeyHandler");
                                          if (muted())
                                          {
                                                // Future :: Should we really say this here???
                                                muteState = false;
                                                setMute(muteState, true);
                                          }
	
                                 }
                        }

			// Side tone is switched on only while an audio device is in use.
			if (isAudioDeviceInUse())
			{
				MediaTermination.setSideTone(true);
			}

			return 33;
		}

		protected int OnHookDirectHeadset()
		{
			setAudioPath(1);
			if (streamingUriRXonly() == false && isWhispering == false && muted())
			{
				// Future :: Should we really say this here???
				muteState = false;
				setMute(muteState, true);
			}

			headsetLedState = 1;
			headsetFeature.setState(InputFeature.STATE_ACTIVE.getId());
            headsetStateProperty.setValue(true);
            headsetStateProperty.commit();
            
			if (isAudioDeviceInUse())
			{
				MediaTermination.setSideTone(true);
			}
			return 33;
		}

		protected int OnHookDirectSpeaker()
		{
			setAudioPath(2);
			if (streamingUriRXonly() == false && isWhispering == false)
                        {
                                Module softKeyHandlerModule = SystemManager.getModule("SoftkeyHandler");
                                Object unusedObject = null;
                                int unusedIndex = 0;
                                boolean muteEnabled = ((BooleanProperty) (SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.muteenable"))).getValue();
                                if(null != softKeyHandlerModule && muteEnabled) {
                                    if ( TraceDefaults.checkLevel( Level.DEBUG) )
                                                TraceDefaults.traceInterface.debug( this.getClass().getName(), "?",
                                                        " OnHookDirectSpeaker,turbocharge model does support SoftkeyHandler");
                                } else{
                                           if ( TraceDefaults.checkLevel( Level.DEBUG) )
                                                TraceDefaults.traceInterface.debug( this.getClass().getName(), "?",
                                                        " OnHookDirectSpeaker,non-turbocharge model does not support SoftkeyHandler");
                                           // srvRxUriFired suppresses a single unmute. It is
                                           // cleared right after, but only on this branch.
                                           if(!srvRxUriFired && muted())
					   {
							// Future :: Should we really say unmute here???
							muteState = false;
							setMute(muteState, true);
						   }
                                           srvRxUriFired = false;
                                }
                        }

			speakerFeature.setState(InputFeature.STATE_ACTIVE.getId());
			return 33;
		}

		// The case of Service Streaming RX started
		protected int OnHookServicesRxStart()
		{
			setServicesStreamingIcon();
			
			setAudioPath(2);

			speakerFeature.setState(InputFeature.STATE_ACTIVE.getId());
			// An RX-only stream has nothing to transmit, so the microphone is muted.
			if (streamingUriRXonly())
			{
				// Future :: Should we really say this here???
				muteState = true;
					setMute(true, true);
			}
			logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId();
			// Apply the requested volume, if any, and then clear the request

			// Set volume levels for this device
			if (volumeRequested >= 0)
			{
				// Integer division truncates. For example, 50 percent with 8 speaker steps gives
				// 400/100 = 4, and 33 percent gives 264/100 = 2. The short is widened to int
				// before the multiply.
				speakerVolumeLevel = (volumeRequested * speakerVolumeSteps)/100;

				MediaTermination.setVolume(2, speakerVolumeLevel);
				volumeRequested = -1;
			}

			return 33;
		}

		protected int OnHookServicesTxStart()
		{
			setAudioPath(2);

			setServicesStreamingIcon();
			speakerFeature.setState(InputFeature.STATE_ACTIVE.getId());
			if (muted())
			{
				// Future :: Should we really say unmute here???
				muteState = false;
				setMute(muteState, true);
			}
			logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId();

			return 33;
		}

		protected int OnHookIcmpUnreach()
		{
			if (TraceDefaults.checkLevel( Level.INFO))
			{
				TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
					"SM On Hook ICMP Unreachable - closing all channels");
			}
			closeAllChannels(false);
			return 33;
		}

		protected int OnHookSetSpeakerMode()
		{
			setAudioPath(2);
			speakerFeature.setState(InputFeature.STATE_ACTIVE.getId());
			if (muted())
			{
				// Future :: Should we really say unmute here???
				muteState = false;
				setMute(muteState, false);
			}
			return 33;
		}

		protected int HandsetOffHookVolUp()
		{
			// With no audio device in use, the volume keys adjust the ringer instead of the
			// handset.
			if (!isAudioDeviceInUse())
			{
				return OnHookVolUp();
			}
			
			// The handset level stays within 0..handsetVolumeSteps-1. The same guard pattern is
			// used for the headset and speaker levels.
			if ((handsetVolumeLevel+1) < handsetVolumeSteps )
			{
				MediaTermination.setVolume(0, ++handsetVolumeLevel);
			}
			sliderFeature.setValues(0, handsetVolumeSteps, handsetVolumeLevel, 0);
			startTimer(2000);
			// 0 marks a device volume adjustment. GotRingerAccess treats both -1 and 0 as allowing
			// a ringer restart.
			volumeSetState = 0;

			return 33;
		}

		protected int HandsetOffHookVolDown()
		{
			if (!isAudioDeviceInUse())
			{
				return OnHookVolDown();
			}
			if (handsetVolumeLevel-1 >= 0 )
			{
				MediaTermination.setVolume(0, --handsetVolumeLevel);
			}
			sliderFeature.setValues(0, handsetVolumeSteps, handsetVolumeLevel, 0);
			startTimer(2000);
			volumeSetState = 0;

			return 33;
		}

		protected int HandsetOffHookTimeout()
		{
			// The handset level becomes the saved master only when a device is in use and the
			// ringer volume was not changed. Otherwise the ringer timeout path runs.
			if (isAudioDeviceInUse() && !ringerVolumeChanged)
			{
				cleanupActiveVolumeControls();
				masterHandsetVolumeLevel = handsetVolumeLevel;
				saveIntegerProperty("device.settings.mediamanager.handsetvolumelevel",masterHandsetVolumeLevel, true);
				return 33;
			}
			return OnHookTimeout();
		}

		protected int HandsetAppGotFocus()
		{
			sliderFeature.setValues(0, handsetVolumeSteps, handsetVolumeLevel, 0);
			return 33;
		}

		protected int HandsetAppLostFocus()
		{
			return 33;
		}

		protected int HandsetOffHookMute()
		{
                        Module softKeyHandlerModule = SystemManager.getModule("SoftkeyHandler");
                        Object unusedObject = null;
                        int unusedIndex = 0;
                        boolean muteEnabled = ((BooleanProperty) (SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.muteenable"))).getValue();
                        int pendingMute = MediaTermination.getPendingMute();
                        // If the SoftkeyHandler handles mute and a mute or unmute is still pending
                        // (non-zero), the key press is dropped and logged.
                        if(null != softKeyHandlerModule && muteEnabled && pendingMute != 0) {
                            if ( TraceDefaults.checkLevel( Level.WARN) )
                                TraceDefaults.traceInterface.warn( this.getClass().getName(), "?",
                                        "can not " + (muted() ? "unmute" : "mute") + 
                                        " since there is pending mute/unmute:" + pendingMute);
                            return 33;
                        }

			processMuteRequest();
			return 33;
		}

		protected int HandsetOffHookCamera()
		{
			return 33;
		}

		protected int HandsetOffHookPan()
		{
			return 33;
		}

		protected int HandsetOffHookZoom()
		{
			return 33;
		}

		protected int HandsetOffHookBright()
		{
			return 33;
		}

		protected int HandsetOffHookEndcall()
		{
			// The call is cleaned up first. Hook state, volume and streaming are only reset when
			// no audio device remains in use.
			cleanUpCall();
			
			if (!isAudioDeviceInUse())
			{
				logicalHookSwitchState = HookSwitchFeature.ON_HOOK.getId();
				resetVolumeSettings(true);
				MediaTermination.setVolume(0, handsetVolumeLevel);
				cleanUpStreamingUri(true, true);
			}

			// After the call, the mute state follows the stream: muted for RX-only, unmuted
			// otherwise.
			if (streamingUriRXonly())
			{
				// Future :: Should we really say this here???
				muteState = true;
				setMute(muteState, false);
			} else
			{
				// Future :: Should we really say this here???
				muteState = false;
				setMute(muteState, false);
			}

			return 33;
		}

		protected int HandsetOffHookOnHook()
		{
			// Going on hook: clear streaming, unmute, switch to path 7, clean up the call, and
			// turn the headset indication off if it was on. The logical state is set to on hook
			// before the on-hook feature is invoked.
			cleanUpStreamingUri(true, true);

			// Future :: Should we really say this here???
			muteState = false;
			setMute(muteState, false);

			setAudioPath(7);

			cleanUpCall();

			if (headsetLedState == 1)
			{
				headsetLedState = 0;
				headsetFeature.setState(InputFeature.STATE_INACTIVE.getId());
                headsetStateProperty.setValue(false);
                headsetStateProperty.commit();
                
			}

			logicalHookSwitchState = HookSwitchFeature.ON_HOOK.getId(); 

			onHookSwitchFeature.invoke();

			return 33;
		}

		// Side tone is on for handset and headset calls but off for speaker calls. The master
		// volume is restored only when no call is active, so an in-call adjustment is kept.
		protected int HandsetOffHookStartcall()
		{
			MediaTermination.setSideTone(true);
			logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId();
			// Adjust the volume to the last used level for this device
			if (handsetVolumeLevel != masterHandsetVolumeLevel && activeCall == false)
			{
				handsetVolumeLevel = masterHandsetVolumeLevel;
				MediaTermination.setVolume(0, handsetVolumeLevel);
			}

			return 33;
		}

		protected int HandsetOffHookHeadset()
		{
			// The off-hook feature is invoked only when no audio device is in use, to avoid
			// reporting a second off-hook during use.
			if (!isAudioDeviceInUse())
			{
				logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId();
				offHookSwitchFeature.invoke();
			}

			return 15;
		}

		protected int HandsetOffHookSpeaker()
		{
			if (!isAudioDeviceInUse())
			{
				logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId();
				offHookSwitchFeature.invoke();
			}

			return 16;
		}

		protected int HandsetOffHookIcmpUnreach()
		{
			// When already logically on hook, the channels are simply closed. Otherwise the call
			// is torn down and an on-hook event is reported.
			if(logicalHookSwitchState == HookSwitchFeature.ON_HOOK.getId())
			{
				if ( TraceDefaults.checkLevel( Level.INFO) )
				{
					TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
						"SM Handset Off Hook ICMP Unreachable - closing all channels");
				}
				closeAllChannels(false);
			} else
			{
				cleanUpStreamingUri(true, true);
				// Future :: Should we really say this here???
				muteState = false;
				setMute(muteState, false);
				cleanUpCall();
				logicalHookSwitchState = HookSwitchFeature.ON_HOOK.getId(); 
				onHookSwitchFeature.invoke();
			}
			return 33;
		}

		protected int HandsetOffHookSrvRxStart()
		{
			if (streamingUriRXonly())
			{
				// Future :: Should we really say this here???
				muteState = true;
				setMute(true, true);
			}
			logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId();

			setServicesStreamingIcon();

			// Apply the requested volume, if any, and then clear the request

			// Set volume levels for this device
			if (volumeRequested >= 0)
			{
				handsetVolumeLevel = (volumeRequested * handsetVolumeSteps)/100;

				MediaTermination.setVolume(0, handsetVolumeLevel);
				volumeRequested = -1;
			}
			return 33;
		}

		protected int HandsetOffHookSrvRxStop()
		{
			// While a device is in use, stopping RX returns 21 if any TX stream is still active
			// and 14 if not. Mute and volume are left unchanged.
			if (isAudioDeviceInUse())
			{
				if (srvTxActive || srvMTxActive)
				{
					return 21;
				} 
				return 14;
			}
			// Future :: Should we really say this here???
			muteState = false;
			setMute(muteState, false);
			logicalHookSwitchState = HookSwitchFeature.ON_HOOK.getId(); 
			resetVolumeSettings(true);
			MediaTermination.setVolume(0, handsetVolumeLevel);
			return 33;
		}

		protected int HandsetOffHookSrvTxStart()
		{
			setServicesStreamingIcon();
			if (muted())
			{
				// Future :: Should we really say this here???
				muteState = false;
				setMute(muteState, true);
			}
			logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId();
			return 33;
		}

		protected int HandsetOffHookSrvTxStop()
		{
			if (isAudioDeviceInUse())
			{
				// If an RX-only stream remains after TX stops, the microphone is muted again and
				// 23 is returned.
				if (streamingUriRXonly())
				{
					if (!muted())
					{
						// Future :: Should we really say this here???
						muteState = true;
						setMute(muteState, true);
					}
					return 23;
				}
				return 14;
			}
			// Future :: Should we really say this here???
			muteState = false;
			setMute(muteState, false);
			logicalHookSwitchState = HookSwitchFeature.ON_HOOK.getId(); 
			return 33;
		}

		protected int HandsetOffHookDSPStarted()
		{
			if (TraceDefaults.checkLevel( Level.INFO))
			{
				TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
					"SM Handset Off Hook DSP Started");
			}
			// A DSP start resets a logical off-hook back to on hook and reports it.
			if (logicalHookSwitchState == HookSwitchFeature.OFF_HOOK.getId())
			{
				logicalHookSwitchState = HookSwitchFeature.ON_HOOK.getId();
				onHookSwitchFeature.invoke();
			}
			return 33;
		}

		protected int HeadsetOffHookVolUp()
		{
			if (!isAudioDeviceInUse())
			{
				return OnHookVolUp();
			}
			if ( (headsetVolumeLevel+1) < headsetVolumeSteps )
			{
				MediaTermination.setVolume(1, ++headsetVolumeLevel);
			}
			sliderFeature.setValues(0, headsetVolumeSteps, headsetVolumeLevel, 1);
			startTimer(2000);
			volumeSetState = 0;

			return 33;
		}

		protected int HeadsetOffHookVolDown()
		{
			if (!isAudioDeviceInUse())
			{
				return OnHookVolDown();
			}

			if ((headsetVolumeLevel-1) >= 0 )
			{
				MediaTermination.setVolume(1, --headsetVolumeLevel);
			}
			sliderFeature.setValues(0, headsetVolumeSteps, headsetVolumeLevel, 1);
			startTimer(2000);
			volumeSetState = 0;

			return 33;
		}

		protected int HeadsetOffHookTimeout()
		{
			if (isAudioDeviceInUse() && !ringerVolumeChanged)
			{
				cleanupActiveVolumeControls();

				// Keep the current level as the master level and save it
				masterHeadsetVolumeLevel = headsetVolumeLevel;
				saveIntegerProperty("device.settings.mediamanager.headsetvolumelevel",masterHeadsetVolumeLevel, true);
				return 33;
			}
			return OnHookTimeout();
		}

		protected int HeadsetAppGotFocus()
		{
			return 33;
		}

		protected int HeadsetAppLostFocus()
		{
			return 33;
		}

		protected int HeadsetOffHookMute()
		{
			processMuteRequest();
			return 33;
		}

		protected int HeadsetOffHookCamera()
		{
			return 33;
		}

		protected int HeadsetOffHookPan()
		{
			return 33;
		}

		protected int HeadsetOffHookZoom()
		{
			return 33;
		}

		protected int HeadsetOffHookBright()
		{
			return 33;
		}

		protected int HeadsetOffHookEndcall()
		{
			cleanUpCall();
			if (!isAudioDeviceInUse())
			{
				logicalHookSwitchState = HookSwitchFeature.ON_HOOK.getId();
				resetVolumeSettings(true);
				MediaTermination.setVolume(1, headsetVolumeLevel);
				cleanUpStreamingUri(true, true);
			}

			if (streamingUriRXonly())
			{
				// Future :: Should we really say this here???
				muteState = true;
				setMute(muteState, false);
			} else
			{
				// Future :: Should we really say this here???
				muteState = false;
				setMute(muteState, false);

			}

			return 33;
		}

		protected int HeadsetOffHookOffHook()
		{
			headsetLedState = 0;
			headsetFeature.setState(InputFeature.STATE_INACTIVE.getId());
            headsetStateProperty.setValue(false);
            headsetStateProperty.commit();
            
			// The headset indication is cleared on every call. The off-hook event is reported only
			// after the initial event and when no device is in use.
			if (initHookState)
			{
				initHookState = false;
			} else if (!isAudioDeviceInUse())
			{
				logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId();
				offHookSwitchFeature.invoke();
			}
			return 14;
		}

		protected int HeadsetOffHookHeadset()
		{
			cleanUpCall();

			headsetLedState = 0;

			headsetFeature.setState(InputFeature.STATE_INACTIVE.getId());
            headsetStateProperty.setValue(false);
            headsetStateProperty.commit();

			// With the handset physically off hook, teardown stops after the headset is released
			// and 14 is returned.
			if (physicalHookSwitchState == OFF_HOOK)
			{
				return 14;
			}

			cleanUpStreamingUri(true, true);

			// Future :: Should we really say this here???
			muteState = false;
			setMute(muteState, false);

			logicalHookSwitchState = HookSwitchFeature.ON_HOOK.getId(); 

			onHookSwitchFeature.invoke();

			setAudioPath(7);

			return 33;
		}

		protected int HeadsetOffHookStartcall()
		{
			MediaTermination.setSideTone(true);
			logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId(); 
			// Adjust the volume to the last used level for this device
			if (headsetVolumeLevel != masterHeadsetVolumeLevel && activeCall == false)
			{
				headsetVolumeLevel = masterHeadsetVolumeLevel;
				MediaTermination.setVolume(1, headsetVolumeLevel);
			}

			return 33;
		}

		protected int HeadsetOffHookSpeaker()
		{
			if (!isAudioDeviceInUse())
			{
				logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId(); 
				offHookSwitchFeature.invoke();
			}

			return 16;
		}

		protected int HeadsetOffHookIcmpUnreach()
		{
			if(logicalHookSwitchState == HookSwitchFeature.ON_HOOK.getId())
			{
				if ( TraceDefaults.checkLevel( Level.INFO))
				{
					TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
						"SM Headset Offhook ICMP Unreachable - closing all channels");
				}
				closeAllChannels(false);
			} else
			{
				cleanUpStreamingUri(true, true);
				cleanUpCall();
				// Future :: Should we really say this here???
				muteState = false;
				setMute(muteState, false);
				logicalHookSwitchState = HookSwitchFeature.ON_HOOK.getId(); 
				onHookSwitchFeature.invoke();
			}
			return 33;
		}

		protected int HeadsetOffHookSrvRxStart()
		{
			if (streamingUriRXonly())
			{
				// Future :: Should we really say this here???
				muteState = true;
				setMute(true, true);
			}
			logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId();

			setServicesStreamingIcon();

			// Apply the requested volume, if any, and then clear the request

			// Set volume levels for this device
			if (volumeRequested >= 0)
			{
				headsetVolumeLevel = (volumeRequested * headsetVolumeSteps)/100;

				MediaTermination.setVolume(1, headsetVolumeLevel);
				volumeRequested = -1;
			}
			return 33;
		}

		protected int HeadsetOffHookSrvRxStop()
		{
			if (isAudioDeviceInUse())
			{
				if (srvTxActive || srvMTxActive)
				{
					return 21;
				}
				return 15;
			}
			// Future :: Should we really say this here???
			muteState = false;
			setMute(muteState, false);
			logicalHookSwitchState = HookSwitchFeature.ON_HOOK.getId();
			resetVolumeSettings(true);
			MediaTermination.setVolume(1, headsetVolumeLevel);
			return 33;
		}

		protected int HeadsetOffHookSrvTxStart()
		{
			if (muted())
			{
				// Future :: Should we really say this here???
				muteState = false;
				setMute(muteState, true);
			}
			logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId(); 

			setServicesStreamingIcon();
			return 33;
		}

		protected int HeadsetOffHookSrvTxStop()
		{
			if (isAudioDeviceInUse())
			{
				if (streamingUriRXonly())
				{
					if (!muted())
					{
						// Future :: Should we really say this here???
						muteState = true;
						setMute(muteState, true);
					}
					return 23;
				}
				return 15;
			}
			// Future :: Should we really say this here???
			muteState = false;
			setMute(muteState, false);
			logicalHookSwitchState = HookSwitchFeature.ON_HOOK.getId(); 

			return 33;
		}

		protected int HeadsetOffHookDSPStarted()
		{
			if (TraceDefaults.checkLevel( Level.INFO))
			{
				TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
					"SM Headset Off Hook DSPStarted");
			}
			if (logicalHookSwitchState == HookSwitchFeature.OFF_HOOK.getId())
			{
				logicalHookSwitchState = HookSwitchFeature.ON_HOOK.getId();
				onHookSwitchFeature.invoke();
			}
			return 33;
		}

		//
		// Speaker Offhook State
		//
		protected int SpeakerOffHookVolUp()
		{
			// Speaker steps are saved as the master level on each change, whereas handset and
			// headset levels are saved only on timeout.
			if ((speakerVolumeLevel+1) < speakerVolumeSteps )
			{
				MediaTermination.setVolume(2, ++speakerVolumeLevel);
				// Keep the current level as the master level and save it
				masterSpeakerVolumeLevel = speakerVolumeLevel;
				saveIntegerProperty( "device.settings.mediamanager.speakervolumelevel", masterSpeakerVolumeLevel, true);
			}
			sliderFeature.setValues(0, speakerVolumeSteps, speakerVolumeLevel, 2);
			startTimer(2000);

			volumeSetState = 0;

			return 33;
		}

		protected int SpeakerOffHookVolDown()
		{
			if ((speakerVolumeLevel-1) >= 0 )
			{
				MediaTermination.setVolume(2, --speakerVolumeLevel);
				// Keep the current level as the master level and save it
				masterSpeakerVolumeLevel = speakerVolumeLevel;
				saveIntegerProperty("device.settings.mediamanager.speakervolumelevel", masterSpeakerVolumeLevel, true);
			}
			sliderFeature.setValues(0, speakerVolumeSteps, speakerVolumeLevel, 2);
			startTimer(2000);

			volumeSetState = 0;

			return 33;
		}

		// A changed ringer volume takes precedence: the ringer timeout runs and the speaker level
		// is not saved.
		protected int SpeakerOffHookTimeout()
		{
			if (ringerVolumeChanged)
			{
				return OnHookTimeout();
			}

			cleanupActiveVolumeControls();

			// Keep the current level as the master level and save it
			masterSpeakerVolumeLevel = speakerVolumeLevel;
			saveIntegerProperty("device.settings.mediamanager.speakervolumelevel",masterSpeakerVolumeLevel, true);

			return 33;
		}

		protected int SpeakerAppGotFocus()
		{
			return 33;
		}

		protected int SpeakerAppLostFocus()
		{
			return 33;
		}

		protected int SpeakerOffHookMute()
		{
			processMuteRequest();
			return 33;
		}

		protected int SpeakerOffHookCamera()
		{
			return 33;
		}

		protected int SpeakerOffHookPan()
		{
			return 33;
		}

		protected int SpeakerOffHookZoom()
		{
			return 33;
		}

		protected int SpeakerOffHookBright()
		{
			return 33;
		}

		protected int SpeakerOffHookStartcall()
		{
			MediaTermination.setSideTone(false);
			logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId();
			// Adjust the volume to the last used level for this device
			if (speakerVolumeLevel != masterSpeakerVolumeLevel && activeCall == false)
			{
				speakerVolumeLevel = masterSpeakerVolumeLevel;
				MediaTermination.setVolume(2, speakerVolumeLevel);
			}

			return 33;
		}

		protected int SpeakerOffHookEndcall()
		{
			cleanUpCall();
			// Checks run in order: an active headset returns 15, and a physically off-hook handset
			// returns 14. Otherwise, when no device is in use, the speaker is released. That case
			// falls through to the mute handling, which returns 16 for RX-only streams.
			if (headsetLedState == 1)
			{
				speakerFeature.setState(InputFeature.STATE_INACTIVE.getId());
				return 15;
			} else if (physicalHookSwitchState == OFF_HOOK)
			{
				speakerFeature.setState(InputFeature.STATE_INACTIVE.getId());
				return 14;
			} else if (isAudioDeviceInUse() == false )
			{
				speakerFeature.setState(InputFeature.STATE_INACTIVE.getId());
				setAudioPath(7);
				logicalHookSwitchState = HookSwitchFeature.ON_HOOK.getId(); 
				cleanUpStreamingUri(true, true);
			}

			if (streamingUriRXonly())
			{
				// Future :: Should we really say this here???
				muteState = true;
				setMute(muteState, false);
				return 16;
			} 
			else
			{
				// Future :: Should we really say this here???
				muteState = false;
				setMute(muteState, false);
				return 33;
			}
		}

		protected int SpeakerOffHookOnHook()
		{
			setAudioPath(2);
			if (initHookState)
			{
				initHookState = false;
			}
			return 33;
		}

		protected int SpeakerOffHookSpeaker()
		{
			cleanUpCall();
			speakerFeature.setState(InputFeature.STATE_INACTIVE.getId());
			// Only after the headset and handset checks pass is the streaming cleared and the
			// on-hook event reported.
			if (headsetLedState == 1)
			{
				return 15;
			} 
			else if (physicalHookSwitchState == OFF_HOOK)
			{
				return 14;
			}

			cleanUpStreamingUri(true, true);
                        
                        // Unmuting is left to the SoftkeyHandler when it is present and mute is enabled
                        Module softKeyHandlerModule = SystemManager.getModule("SoftkeyHandler");
                        Object unusedObject = null;
                        int unusedIndex = 0;
                        boolean muteEnabled = ((BooleanProperty) (SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.muteenable"))).getValue();
                        // If the SoftkeyHandler module exists and muting is enabled, it does the
                        // unmute, so the handler does not unmute here.
                        if(null != softKeyHandlerModule && muteEnabled) {
                                if ( TraceDefaults.checkLevel( Level.DEBUG) )
                                        TraceDefaults.traceInterface.debug( this.getClass().getName(), "?",
                                                " SpeakerOffHookSpeaker,unmute will be done in SoftkeyHandler");
                        } else if (muted())
			{
				// Future :: Should we really say this here???
				muteState = false;
				setMute(muteState, false);
			}

			logicalHookSwitchState = HookSwitchFeature.ON_HOOK.getId(); 
			onHookSwitchFeature.invoke();

			setAudioPath(7);

			return 33;
		}

		protected int SpeakerOffHookModeOff()
		{
			// This stops the test tone, clears activeCall and turns side tone off, then follows
			// the end-call path and returns its result.
			TestTone.stop();
			activeCall = false;
			MediaTermination.setSideTone(false);
			return SpeakerOffHookEndcall();
		}

		protected int SpeakerOffHookOffHook()
		{
			speakerFeature.setState(InputFeature.STATE_INACTIVE.getId());
			if (initHookState)
			{
				initHookState = false;
			}
			return 14;
		}

		protected int SpeakerOffHookHeadset()
		{
			// If the headset was active, it is turned off and the handler returns 33. Otherwise
			// the speaker is released and 15 is returned.
			if (headsetLedState == 1)
			{
				headsetLedState = 0;
				headsetFeature.setState(InputFeature.STATE_INACTIVE.getId());
                headsetStateProperty.setValue(false);
                headsetStateProperty.commit();

				return 33;
			} else
			{
				speakerFeature.setState(InputFeature.STATE_INACTIVE.getId());

				return 15;
			}
		}

		protected int SpeakerOffDirectHeadset()
		{
			speakerFeature.setState(InputFeature.STATE_INACTIVE.getId());
			return 15;
		}

		protected int SpeakerOffHookIcmpUnreach()
		{
			return 9;
		}

		protected int SpeakerOffHookSrvRxStart()
		{
			if (streamingUriRXonly())
			{
				// Future :: Should we really say this here???
				muteState = true;
				setMute(true, true);
			}
			logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId();
			setServicesStreamingIcon();
			// Apply the requested volume, if any, and then clear the request
			// Set volume levels for this device
			if (volumeRequested >= 0)
			{
				speakerVolumeLevel = (volumeRequested * speakerVolumeSteps)/100;

				MediaTermination.setVolume(2, speakerVolumeLevel);
				volumeRequested = -1;
			}

			return 33;
		}

		protected int SpeakerOffHookSrvRxStop()
		{
			if (isAudioDeviceInUse())
			{
				if (srvTxActive || srvMTxActive)
				{
					return 21;
				} 
				return 16;
			}
			speakerFeature.setState(InputFeature.STATE_INACTIVE.getId());

			setServicesStreamingIcon();
			// Future :: Should we really say this here???
			muteState = false;
			setMute(muteState, false);

			setAudioPath(7);
			logicalHookSwitchState = HookSwitchFeature.ON_HOOK.getId();

			return 33;
		}

		protected int SpeakerOffHookSrvTxStart()
		{
			if (muted())
			{
				// Future :: Should we really say this here???
				muteState = false;
				setMute(muteState, true);
			}
			logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId(); 
			setServicesStreamingIcon();
			return 33;
		}

		protected int SpeakerOffHookSrvTxStop()
		{
			if (isAudioDeviceInUse())
			{
				if (streamingUriRXonly())
				{
					if (!muted())
					{
						// Future :: Should we really say this here???
						muteState = true;
						setMute(muteState, true);
					}
					return 23;
				}
				return 16;
			}
			speakerFeature.setState(InputFeature.STATE_INACTIVE.getId());

			setServicesStreamingIcon();
			// Future :: Should we really say this here???
			muteState = false;
			setMute(muteState, false);

			setAudioPath(7);
			logicalHookSwitchState = HookSwitchFeature.ON_HOOK.getId();
			return 33;
		}

		protected int SpeakerOffHookNewAudioPath()
		{
			setAudioPath(2);
			return 33;
		}

		protected int SpeakerOffHookDSPStarted()
		{
			if (TraceDefaults.checkLevel( Level.INFO))
			{
				TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
					"SM Speaker Off Hook DSPStarted");
			}
			return 9;
		}

		protected int HandsetOffHookNewAudioPath()
		{
			setAudioPath(0);

			return 33;
		}

		protected int HeadsetOffHookNewAudioPath()
		{
			setAudioPath(1);
			return 33;
		}

		protected int HeadsetOffHookOnHook()
		{
			if (initHookState)
			{
				initHookState = false;
			}
			return 33;
		}

		private void processMuteRequest()
		{
			// Mute toggles only while an audio device is in use and processMuteEvents() allows it.
			// Otherwise the request is ignored.
			if (isAudioDeviceInUse() && processMuteEvents())
			{
				if (muted())
				{
					// Future :: Should we really say this here???
					muteState = false;
				} 
				else
				{
					muteState = true;
				}
				setMute(muteState, true);
			}
		}
	};

    private AudioPathProperty speakerAudioPathProperty;
    private AudioPathProperty micAudioPathProperty;
    private AudioPathProperty ringerAudioPathProperty;
    private IpStacksStateProperty ipStacksStateProp;

    static {
        // A load failure is only printed, so the class still initialises.
        try {
            System.loadLibrary("MediaTermination");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    protected IVieoListener.Proxy  vieoProxy;

    public static final int CastOpenMultiMediaReceiveChannelMessageID    = 5;
    public static final int CastCloseMultiMediaReceiveChannelMessageID   = 7;
    public static final int CastStartMultiMediaTransmissionMessageID     = 8;
    public static final int CastStopMultiMediaTransmissionMessageID      = 9;
    public static final int CastMiscellaneousCommandMessageID            = 10;
    public static final int CastFlowControlCommandMessageID              = 11;
    public static final int CastCallStateMessageID                       = 13;
    public static final int CastCallInfoMessageID                        = 16;
    public static final int CastFlowControlNotifyMessageID               = 22;
    public static final int CastPortReqMessageID                         = 25;
    public static final int CastPortCloseMessageID                       = 33;
    public static final int CastStreamStopMessageID                      = 66;
    public static final int CastMuteStartMessageID                       = 67;
    public static final int CastMuteStopMessageID                        = 68;
    public static final int CastSpeakerStartMessageID                    = 69;
    public static final int CastSpeakerStopMessageID                     = 70;
    public static final int CastStreamStartMessageWithCodecID            = 71;

    private IMediaCameraListener theCameraInterface;
    private IMediaBrightListener theBrightInterface;
    private IMediaZoomListener theZoomInterface;
    private IMediaPanListener thePanInterface;

    /**
     * VIEO Callbacks.
     */
    protected OpenChannelAckIF mediaEgressCallback;
    protected VideoCommandIF videoCommandCallBack = null;
    protected PortReqAckIF portRequestCallback = null;

    /**
     * XmlListener
     *
     */
    private IXmlListener theXmlListener = new IXmlListener() {
        // Dispatch compares exact classes, so a subclass of either document type is not matched,
        // and any other pushed document is ignored without a response.
        public void xmlPushed(XmlDocument document, PendingElement pe) {

            if (document.getClass() == XmlStartMediaObject.class) {

                XmlStartMediaHandler startHandler = new XmlStartMediaHandler(document,pe);

                //set the stream info
                startHandler.setMediaStreamInfo();

                //set the media status info
                startHandler.setMediaStatusFlags(srvMRxActive,srvRxActive,srvMTxActive,srvTxActive);


                // The current active flags are given to the handler before validation, and a
                // receive and a send stream may both be opened from one request, receive first.
                if ( startHandler.validateRequest() ) {

                    if ( startHandler.isOpenReceiveChannelRequest() ) {
                        //Open the receive stream
                        //Set the receive active
                        try {
                            if (startHandler.isMulticastMediaRequest()) {
                                // extract the multicast IPaddress and port from the StartMedia xml post.
                                openHootNHollerEgressChannel(
                                        1,
                                        -1,
                                        startHandler.getCodecType(), 20,
                                        startHandler.getIpAddress(),
                                        (short)startHandler.getPort(),
                                        3);
                                // These active flags are set only after the open returns, because
                                // an exception jumps straight to the catch; they are fed back into
                                // the next request's status check.
                                srvMRxActive=true;
                            }
                            else {
                                short useChannel;
                                useChannel = openEgressChannel(1,
                                        -1,
                                        CallHandle.NO_CALL_HANDLE,
                                        startHandler.getCodecType(),
                                        20,
                                        (short)startHandler.getPort(),
                                        new IpAddress(0),
                                        new int[1],
                                        0,
                                        0,
                                        (short) 0,
                                        (short) 0,
                                        new byte[0],
                                        new byte[0],
                                        0,
                                        MixingMode.MIXING_NONE,
                                        MixingParty.MIXING_PARTY_NONE);

                                srvRxActive=true;
                                // Set the PE to the returned StreamID (Channel#) that the Egress Stream was opened on
                                startHandler.setUsedIpPort(useChannel);
                            }
                            /*
                             * Apply the requested volume unless a call is active
                             */
                            int newVolume = startHandler.getReceivedVolume();
                            // While a call is active the requested volume is dropped; -1 is also
                            // what marks "no volume requested".
                            if(activeCall) {
                                newVolume = -1;
                                if(TraceDefaults.checkLevel(Level.INFO)){
                                    TraceDefaults.traceInterface.info(
                                        this.getClass().getName(),
                                        "?",
                                        "MediaStream volume ignored (active call underway)"
                                    );
                                }
                            }
                            if(newVolume != -1){
                                // Kept as a short; the same value is applied to terminations 0, 1
                                // and 2.
                                volumeRequested = (short)newVolume;
                                MediaTermination.setVolume(0, newVolume);
                                MediaTermination.setVolume(1, newVolume);
                                MediaTermination.setVolume(2, newVolume);

                            }

                            // The state machine event fires only when the open succeeded.
                            mediaMgrSm.execute(23);
                        }
                        catch (MediaManagerException mme) {
                            startHandler.sendErrorResponse(pe,"UnavailableResource","Create Receive Stream Failed ",400);
                           }
                        receiveNotifyUrl = startHandler.getNotifyUrl();
                    }
                    if ( startHandler.isOpenSendChannelRequest() ) {
                        //Open the send stream
                        //Set the send active
                        try {
                            if (startHandler.isMulticastMediaRequest()) {
                                // extract the multicast IPaddress and port from the StartMedia xml post.
                                openHootNHollerIngressChannel(1, -1,
                                                        startHandler.getCodecType(),
                                                        20,
                                                        startHandler.getIpAddress(),
                                                        (short)startHandler.getPort(),
                                                        false);
                                srvMTxActive=true;
                            }
                            else {
                                openIngressChannel(1,
                                                        -1,
                                                        CallHandle.NO_CALL_HANDLE,
                                                        startHandler.getIpAddress(),
                                                        (short) startHandler.getPort(),
                                                        startHandler.getCodecType(),
                                                        20,
                                                        false,
                                                        184,
                                                        0,
                                                        (short) 0,
                                                        (short) 0,
                                                        new byte[0],
                                                        new byte[0],
                                                        0,
                                                        MixingMode.MIXING_NONE,
                                                        MixingParty.MIXING_PARTY_NONE);
                                        srvTxActive=true;
                            }
                            mediaMgrSm.execute(21);
                        }
                        catch (MediaManagerException mme) {
                            startHandler.sendErrorResponse(pe,"UnavailableResource","Create Send Stream Failed ",400);
                        }
                        sendNotifyUrl = startHandler.getNotifyUrl();
                    }
                    // The response always carries stream ID -1.
                    startHandler.setStreamID(-1);
                    // This 200 response is added whenever validation passed, even if opening a
                    // stream failed above and an error response was already sent; the notify URLs
                    // are also recorded in that case.
                    pe.addXmlRspObject(startHandler, 3, 200);
                }

            } else if (document.getClass() == XmlStopMediaObject.class) {

                XmlStopMediaHandler stopHandler = new XmlStopMediaHandler(document, pe);

                String streamID = stopHandler.getStopMediaId();

                // The trigger reads "application" only while the cleanup runs and is then put back
                // to "user"; with no finally block, an exception from the cleanup leaves it at
                // "application". An empty ID is treated like "sendReceive:-1".
                if (streamID.equals("sendReceive:-1") ||
                    streamID.equals("")){
                    //Close both send and receive
                    streamStopTrigger = "application";
                    cleanUpStreamingUri(true,true);
                    streamStopTrigger= "user";
                    pe.addUriResponse("","Success",0);

                    // Closing both fires the receive event 24 before the send event 22, matching
                    // the single-direction cases below.
                    mediaMgrSm.execute(24);
                    mediaMgrSm.execute(22);
                }
                else if (streamID.equals("receive:-1") ){
                    streamStopTrigger = "application";
                    cleanUpStreamingUri(true,false);
                    streamStopTrigger= "user";
                    pe.addUriResponse("","Success",0);
                    mediaMgrSm.execute(24);

                }
                else if (streamID.equals("send:-1") ){
                    streamStopTrigger = "application";
                    cleanUpStreamingUri(false,true);
                    streamStopTrigger= "user";
                    pe.addUriResponse("","Success",0);
                    mediaMgrSm.execute(22);
                }
                else {
                    // Only the three fixed "-1" IDs are accepted, so an ID naming any other stream
                    // number is rejected with 400.
                    stopHandler.sendErrorResponse(pe,"Unknown Media Stream ID: " +
                                      streamID + "",400);

                }

            }
        }

    };

	// cached class references, resolved lazily through class$
	static Class class$cip$vieo$IVieo;
	static Class class$cip$mmgr$IMediaManager;
	static Class class$cip$mmgr$IMediaManagerStreaming;
	static Class class$cip$mmgr$IMediaManagerMultiMedia;
	static Class class$cip$mmgr$IMediaManagerUserInput;
	static Class class$cip$mmgr$InputFeature;
	static Class class$cip$mmgr$MediaFeature;

    protected MessageQueueManager getLowPriorityQueue() {
        return lowPriorityQueue;
    }

    protected boolean isHookSwitchOn() {
        return physicalHookSwitchState == 1;
    }

    /**
     * Replays only the active states to listeners (muted, speaker, streaming); states that are off
     * send nothing.
     */
    protected void sendVieoCurrentStates() {

        if (muted()) {
            vieoAudioMuteChanged(true);
        }


        if (audioPathFeature.getState() == AudioPathFeature.SPEAKER_STATE.getId() ||
            audioPathFeature.getState() == AudioPathFeature.EXT_SPEAKER_STATE.getId()) {

            vieoSpeakerModeChanged(true);
        }

        // -1 means no receive channel is tracked, so no streaming notice is sent.
        if (streamingStatsRxChannel != -1) {
            try {
                // Element 11 of the peg array is passed as the streaming value; a failure is only
                // traced, after the mute and speaker notices already went out.
                int[] pegs = getPegs(getActiveStream());
                int idx = 11;
                vieoStreamingModeChanged(true, pegs[idx]);
            }

            catch (MediaManagerException mi) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(mi);
                }
            }
        }
    }

    /**
     * Reads the stored mute flag, not the mute feature that isMuteOn checks, so the two can
     * differ.
     */
    private final boolean muted() {
        return muteState;
    }


/* accessors */
    public final boolean isMuteOn() { return muteFeature.getState() == InputFeature.STATE_ACTIVE.getId(); }
    public final boolean isHeadsetOn() { return headsetFeature.getState() == InputFeature.STATE_ACTIVE.getId(); }
    public final boolean isSpeakerOn() { return speakerFeature.getState() == InputFeature.STATE_ACTIVE.getId(); }

    /**
     * sets the audio path
     */
    private void setAudioPath(int path) {

        /* remember if the previous path was the speaker */
        boolean wasInSpeakerMode = ((audioPathFeature.getState() == AudioPathFeature.SPEAKER_STATE.getId()) ||
             (audioPathFeature.getState() == AudioPathFeature.EXT_SPEAKER_STATE.getId()));

        /* parse the new path */
        switch (path) {

          case 7:
             if (wasInSpeakerMode) {
                 vieoSpeakerModeChanged(false);
                 speakerStateProperty.setValue(false);
             }
             if (TraceDefaults.checkLevel(Level.INFO)) {
                   TraceDefaults.traceInterface.info(this.getClass().getName(),
                                                  "?",
                                                  "setAudioPath (NONE)");
             }
                   // Clearing the path passes -1 as volume, stores state 0 and resets the volume
                   // settings.
                   AudioPath.setAudioPath(7, -1, isHookSwitchOn());
                   audioPathFeature.setState(0);
                   resetVolumeSettings(true);
                   break;

          case 0:
             if (wasInSpeakerMode) {
                 vieoSpeakerModeChanged(false);
                 speakerStateProperty.setValue(false);
             }
             if (TraceDefaults.checkLevel(Level.INFO)) {
                   TraceDefaults.traceInterface.info(this.getClass().getName(),
                                                  "?",
                                                  "setAudioPath (HANDSET)");
             }
                   sliderFeature.setValues(0, handsetVolumeSteps, handsetVolumeLevel, 0);
                   startTimer(3000);
                   audioPathFeature.setState(AudioPathFeature.HANDSET_STATE.getId());
                   AudioPath.setAudioPath(path, handsetVolumeLevel, isHookSwitchOn());
                   break;

          case 1:
             if (wasInSpeakerMode) {
                 vieoSpeakerModeChanged(false);
                 speakerStateProperty.setValue(false);
             }
             if (TraceDefaults.checkLevel(Level.INFO)) {
                   TraceDefaults.traceInterface.info(this.getClass().getName(),
                                                  "?",
                                                  "setAudioPath (HEADSET)");
             }
                   sliderFeature.setValues(0, headsetVolumeSteps, headsetVolumeLevel, 1);
                   startTimer(3000);
                   audioPathFeature.setState(AudioPathFeature.HEADSET_STATE.getId());
                   AudioPath.setAudioPath(path, headsetVolumeLevel, isHookSwitchOn());
                   break;

          case 2:

             if (TraceDefaults.checkLevel(Level.INFO)) {
                   TraceDefaults.traceInterface.info(this.getClass().getName(),
                                                  "?",
                                                  "setAudioPath (SPEAKER)");
             }


             // Speaker mode is announced and the property set before the branch, even when the
             // phone was already in speaker mode.
             vieoSpeakerModeChanged(true);
             speakerStateProperty.setValue(true);

             if (!allowExternalAudio) {

                 if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(this.getClass().getName(),
                                                   "?",
                                                   "low power mode - overriding settings");
                 }


                 audioPathFeature.setState(AudioPathFeature.SPEAKER_STATE.getId());
                 AudioPath.setAudioPath(path, speakerVolumeLevel, isHookSwitchOn());
                 // The low-power branch returns here, so unlike every other path the active audio
                 // path setting is not saved.
                 return;
             }

             else if (speakerAudioPathProperty.getValue() == 1) {
                audioPathFeature.setState(AudioPathFeature.SPEAKER_STATE.getId());

                if (micAudioPathProperty.getValue() == 1) {

                   AudioPath.setAudioPath(path, speakerVolumeLevel, isHookSwitchOn());
                }
                else {
                   AudioPath.setAudioPath(4, speakerVolumeLevel, isHookSwitchOn());
                }
             }
             else {
                audioPathFeature.setState(AudioPathFeature.EXT_SPEAKER_STATE.getId());

                if (micAudioPathProperty.getValue() == 1) {
                   AudioPath.setAudioPath(5, speakerVolumeLevel, isHookSwitchOn());
                }
                else {
                   AudioPath.setAudioPath(6, speakerVolumeLevel, isHookSwitchOn());
                }
             }
             break;

          // An unknown path leaves the state alone, but the current state is still saved below.
          default:
                break;
        }

        // The setting is written from the feature state after the switch, so it reflects what was
        // actually applied.
        saveIntegerProperty(
              "device.settings.mediamanager.activeaudiopath",
              audioPathFeature.getState(),
              false);
    }

    public MediaManagerModel(Feature feature, MediaManager mediaManager) {
        super("MediaManager", feature);
        // The static instance is published before the constructor has finished setting its
        // properties.
        myXmlFramer = this;

        // Each lookup is cast to its expected property type; a mismatch throws ClassCastException
        // here.
        speakerStateProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
            "device.mediamanager.speakeractive");

        muteStateProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
            "device.mediamanager.muteactive");


        speakerAudioPathProperty = (AudioPathProperty)SystemManager.getPropertyManager().getProperty(
            "device.settings.mediamanager.audiopath.speaker");

        micAudioPathProperty = (AudioPathProperty)SystemManager.getPropertyManager().getProperty(
            "device.settings.mediamanager.audiopath.mic");

        ringerAudioPathProperty = (AudioPathProperty)SystemManager.getPropertyManager().getProperty(
            "device.settings.mediamanager.audiopath.ringer");

        ipStacksStateProp  = (IpStacksStateProperty)Property.getProperty(
                    "device.settings.network.ipstacksstate");

        theMediaManager = mediaManager;
    }

    static XmlFrameable getInstance() {
        return myXmlFramer;
    }

    /**
     * Fifteen values in triples of level, steps, minimum: ringer, speaker, handset, headset, then
     * contrast. Only the ringer has a stored minimum; e.g. index 3 is the speaker level and index
     * 4 its step count. The order matches the XML elements in toXml.
     */
    protected int[] getSettingInfo(){
        return new int[] {
                            ringerVolumeLevel, ringerVolumeSteps, minimumRingerVolumeLevel,
                            speakerVolumeLevel, speakerVolumeSteps, 0,
                            handsetVolumeLevel, handsetVolumeSteps, 0,
                            headsetVolumeLevel, headsetVolumeSteps, 0,
                            0, 0, 0
                         };
    }

    void gotFocus() {
        mediaMgrSm.execute(19);
    }

    void lostFocus() {
        // The slider is disabled before the focus-lost event reaches the state machine.
        sliderFeature.setEnabled(false);
        mediaMgrSm.execute(20);
    }


    /**
     * Checks to see if an RTP Tx or Rx is allowed
     *
     * @return boolean
     */
    private boolean allowRTPTxOrRx(String cmdName, PendingElement pe) {
        int  path = audioPathFeature.getState();
        int  hookSwitch = HookSwitchFeature.ON_HOOK.getId();
        boolean spkrEnabled = speakerEnabledProperty.getValue();
        boolean headsetEnabled = headsetEnabledProperty.getValue();
        boolean headsetOn = headsetStateProperty.getValue();
        boolean bReturn = true;
        if (hookSwitchStateProperty != null){
            hookSwitch = hookSwitchStateProperty.getValue();
        }
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),
                           "allowRTPTxOrRx",
                           "audioPath: " + path +
                           " (" + ((path == AudioPathFeature.SPEAKER_STATE.getId()) ?
                                                                     "speaker":
                                   ((path == AudioPathFeature.HEADSET_STATE.getId()) ?
                                                                     "headset":
                                   ((path == AudioPathFeature.HANDSET_STATE.getId()) ?
                                                                     "handset": "" + path))) + ")" +
                           ", speaker enabled: " + spkrEnabled +
                           ", headset enabled: " + headsetEnabled +
                           ", headset active: " + headsetOn +
                           ", hookSwitch: " + hookSwitch +
                           " (" + ((hookSwitch == HookSwitchFeature.ON_HOOK.getId()) ?
                                                                     "on-hook":
                                   ((hookSwitch == HookSwitchFeature.OFF_HOOK.getId()) ?
                                                                     "off-hook":
                                   ((hookSwitch == HookSwitchFeature.FLASH_HOOK.getId()) ?
                                                                     "flash-hook": "" + hookSwitch))) + ")"

                        );
        }
        // Not allowed when no audio path is active, the phone is on-hook,
        // the speaker is disabled and the headset is not active
        if((path == 0) &&
              (hookSwitch == HookSwitchFeature.ON_HOOK.getId()) &&
             !spkrEnabled && !headsetOn) {
            bReturn = false;
        }


        if(!bReturn) {
            // The refusal is reported to the pending element with code 7 before returning false.
            pe.addUriResponse(cmdName, "Prohibited command when the speaker is disabled and the headset is not active",  7);
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(
                    this.getClass().getName(),
                    "?",
                    cmdName + " is not allowed"
                );
            }
            return bReturn;
        } else {
            return bReturn;
        }
    }

    /**
     * Generates the appropriate XML CiscoIPPhoneMediaInfo element for this object.
     */
    public void toXml(FileWriter fw){

        (new XmlFrameableImpl() {

              // XML WS Tag.
              private static final String MY_TAG = "CiscoIPPhoneMediaInfo";

              // XML Tag name of this object.
              protected void printTagName(FileWriter fw) {
                    fw.print(MY_TAG);
              }

              // Creates (and transmits) the Media related XML elements
              protected void printValue(FileWriter fw){
                  // Same values and order as getSettingInfo; minimums other than the ringer's and
                  // all contrast values are fixed at 0.
                  new IntegerElement("RingVolume", ringerVolumeLevel).toXml(fw);
                  new IntegerElement("MaxRingVolume", ringerVolumeSteps).toXml(fw);
                  new IntegerElement("MinRingVolume", minimumRingerVolumeLevel).toXml(fw);
                  new IntegerElement("SpeakerVolume", speakerVolumeLevel).toXml(fw);
                  new IntegerElement("MaxSpeakerVolume", speakerVolumeSteps).toXml(fw);
                  new IntegerElement("MinSpeakerVolume", 0).toXml(fw);
                  new IntegerElement("HandsetVolume", handsetVolumeLevel).toXml(fw);
                  new IntegerElement("MaxHandsetVolume", handsetVolumeSteps).toXml(fw);
                  new IntegerElement("MinHandsetVolume", 0).toXml(fw);
                  new IntegerElement("HeadsetVolume", headsetVolumeLevel).toXml(fw);
                  new IntegerElement("MaxHeadsetVolume", headsetVolumeSteps).toXml(fw);
                  new IntegerElement("MinHeadsetVolume", 0).toXml(fw);
                  new IntegerElement("Contrast", 0).toXml(fw);
                  new IntegerElement("MaxContrast", 0).toXml(fw);
                  new IntegerElement("MinContrast", 0).toXml(fw);
              }
        }).toXml(fw);
    }

    /**
     * Leaf element written as the given tag around a single integer.
     */
    private class IntegerElement extends XmlFrameableImpl{
        private final String tag;
        private final int value;

        public IntegerElement(String tag, int value) {
            this.tag = tag;
            this.value = value;
        }

        protected void printValue(FileWriter fw) {
            fw.print(value);
        }

        protected void printTagName(FileWriter fw) {
            fw.print(tag);
        }
    }

      /*
       * This is the manager of media -- microphone, speaker, camera, etc.
       */
    
    /**
     * Every button reservation shares the same listener and the same value. Each named resource
     * must exist, since the result of getResource is used without a check.
     */
    private void createButtonResources() {
        /* Create the button reservations */
        theHeadsetReservation = SystemManager.getResource("headset").
            createReservation(reservationListener, 31);

        theSpeakerReservation = SystemManager.getResource("speaker").
            createReservation(reservationListener, 31);

        theMuteReservation = SystemManager.getResource("mute").
            createReservation(reservationListener, 31);

        theCameraReservation = SystemManager.
            getResource("mediamanager.button.camera.resource").
            createReservation(reservationListener, 31);

        theBrightReservation = SystemManager.
            getResource("mediamanager.button.bright.resource").
            createReservation(reservationListener, 31);

        theZoomReservation = SystemManager.
            getResource("mediamanager.button.zoom.resource").
            createReservation(reservationListener, 31);

        thePanReservation = SystemManager.
            getResource("mediamanager.button.pan.resource").
            createReservation(reservationListener, 31);

        theVolumeUpReservation = SystemManager.getResource("volumeup").
            createReservation(reservationListener, 31);

        theVolumeDownReservation = SystemManager.getResource("volumedown").
            createReservation(reservationListener, 31);
    }

    /**
     * Only ever raises the ringer level, never lowers it. A level already at or above the minimum
     * is left alone, and the hardware and property are touched only when the level changes.
     */
    private void updateMinimumRingerVolume() {

        // Check if the minimum ringer volume level has changed and then
        // use it instead.
        if ((thePropertyManager != null) &&
            (thePropertyManager.propertyExists("device.settings.config.vendorconfig.minimumringvolume"))) {
            minimumRingerVolumeLevel = ((IntegerProperty)
                thePropertyManager.getProperty("device.settings.config.vendorconfig.minimumringvolume")).getValue();
        }
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                "updateMinimumRinerVolume | minimumRingerVolumeLevel=" +
                minimumRingerVolumeLevel);
        }
        // For example, ringer 1 with minimum 3 becomes 3. Ringer 5 with minimum 3 stays 5.
        if (ringerVolumeLevel < minimumRingerVolumeLevel) {
            ringerVolumeLevel = minimumRingerVolumeLevel;
            // 3 is the ringer module
            MediaTermination.setVolume(3,
                ringerVolumeLevel);
            saveIntegerProperty("device.settings.mediamanager." +
                "ringervolumelevel", ringerVolumeLevel, true);
        }
    }
    
    /**
     * Create or update all properties.
     */
    private void createAllProperties() {
    
        // Modules: 0 handset, 1 headset, 2 speaker, 3 ringer
        int defaultHandsetVolume = 
            getVolumeDefault(0);
        int defaultHeadsetVolume = 
            getVolumeDefault(1);
        int defaultSpeakerVolume = 
            getVolumeDefault(2);
        int defaultRingerVolume = 
            getVolumeDefault(3);
        
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.
                debug(this.getClass().getName(), "?",
                    "createAllProperties(): retrieved volume defaults" +
                    " from MediaTermination, defaultHandsetVolume=" 
                    + defaultHandsetVolume
                    + " defaultHeadsetVolume=" + defaultHeadsetVolume
                    + " defaultSpeakerVolume=" + defaultSpeakerVolume
                    + " defaultRingerVolume=" + defaultRingerVolume);
        }

        // Master handset volume level
        PropertyHelper.createIntegerProperty(
            "device.settings.mediamanager.handsetvolumelevel", 
            (defaultHandsetVolume < 0 ? 0 : defaultHandsetVolume), 
            (Property.propertyExists(
                "device.settings.mediamanager.handsetvolumelevel") &&
                ((IntegerProperty) Property.getProperty(
                 "device.settings.mediamanager.handsetvolumelevel")).
                    getValue() < 0));
            // The master level is read back from the property rather than the default, so a
            // previously saved value wins over the module default.
            masterHandsetVolumeLevel = 
                ((IntegerProperty) Property.getProperty(
                    "device.settings.mediamanager.handsetvolumelevel")).
                         getValue();
        
        // Master headset volume level
        PropertyHelper.createIntegerProperty(
            "device.settings.mediamanager.headsetvolumelevel", 
            (defaultHeadsetVolume < 0 ? 0 : defaultHeadsetVolume),
            (Property.propertyExists(
                "device.settings.mediamanager.headsetvolumelevel") &&
                ((IntegerProperty) Property.getProperty(
                 "device.settings.mediamanager.headsetvolumelevel")).
                     getValue() < 0));
            masterHeadsetVolumeLevel = 
                ((IntegerProperty) Property.getProperty(
                    "device.settings.mediamanager.headsetvolumelevel")).
                         getValue();
        
        // Master speaker volume level
        PropertyHelper.createIntegerProperty(
            "device.settings.mediamanager.speakervolumelevel", 
            (defaultSpeakerVolume < 0 ? 0 : defaultSpeakerVolume),
            (Property.propertyExists(
                "device.settings.mediamanager.speakervolumelevel") &&
                ((IntegerProperty) Property.getProperty(
                 "device.settings.mediamanager.speakervolumelevel")).
                     getValue() < 0));
            masterSpeakerVolumeLevel = 
                ((IntegerProperty) Property.getProperty(
                    "device.settings.mediamanager.speakervolumelevel")).
                         getValue();

        // Ringer volume, be sure to check the minimum ringer volume
        // level before assigning it.
        PropertyHelper.createIntegerProperty(
            "device.settings.mediamanager.ringervolumelevel", 
            (defaultRingerVolume < minimumRingerVolumeLevel ?
                minimumRingerVolumeLevel : defaultRingerVolume),
            (Property.propertyExists(
                "device.settings.mediamanager.ringervolumelevel") &&
                ((IntegerProperty) Property.getProperty(
                 "device.settings.mediamanager.ringervolumelevel")).
                     getValue() < minimumRingerVolumeLevel));
        // The ringer default was clamped against whatever minimumRingerVolumeLevel held before
        // this call. The next line reads the vendor minimum and raises the level again if needed.
        // For example, stored 2 and vendor minimum 4 give a ringer level of 4, and that value is
        // pushed to module 3 and saved.
        ringerVolumeLevel = ((IntegerProperty) Property.getProperty(
            "device.settings.mediamanager.ringervolumelevel")).getValue();
        updateMinimumRingerVolume();

        //
        // Current Audio path 
        //
        createIntegerProperty("device.settings.mediamanager.activeaudiopath",
                              audioPathFeature.getState(),false);
                          
        //
        // Current Mute state
        //
        createBooleanProperty("device.settings.mediamanager.mutestate",
                              muteState,false);

    
        // Complete set of volumes. Call after setting all master
        // handset, headset, speaker and ringer volumes.
        resetVolumeSettings(false);
        updateRingInfo();
    
        // Unlike the helpers below, these lookups dereference thePropertyManager directly and
        // catch nothing. The manager must be set and these properties must exist before this
        // method runs.
        hookSwitchStateProperty = (IntegerProperty)
            thePropertyManager.getProperty("device.mediamanager.hookswitchstate");
        speakerEnabledProperty = (BooleanProperty)
            thePropertyManager.getProperty("device.settings.config.vendorconfig.speakerenable");
        headsetEnabledProperty = (BooleanProperty)
            thePropertyManager.getProperty("device.settings.config.vendorconfig.headsetenable");
        headsetStateProperty = (BooleanProperty)
            thePropertyManager.getProperty("device.mediamanager.headsetstate");
        ringerActiveProperty = (BooleanProperty)
            thePropertyManager.getProperty("device.mediamanager.ringeractive");

        // Only the video setting is optional. When it is absent, a local false property is used,
        // and it is not registered with the property manager.
        try {    
            videoEnabled = (BooleanProperty)
            thePropertyManager.getProperty("device.settings.config.vendorconfig.videoenable");
        }
        catch (PropertyException pe) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(),
                                                   "?", pe.toString() +
                    " = " + "device.settings.config.vendorconfig.videoenable");
            }
            // Default as disabled
            videoEnabled = new BooleanProperty(false);
        }
    }

    /**
     * Uses the ring assigned to entry 0 of the line ring list. If no ring info is found, the
     * previous number and filename are reused, initially 0 and "". A new request is built in
     * either case.
     */
    private void updateRingInfo() {
        RingListProperty.Ring ri = ((RingListProperty)
            SystemManager.getPropertyManager().getProperty(
                "device.settings.rings.info")).getValue(((LineRingProperty)
                    SystemManager.getPropertyManager().getProperty(
                    "device.settings.rings.lines")).get(0));

        if (ri != null) {
            // The ring number is derived from the display name, not stored separately.
            currentRingerNumber = ri.ringNameToRingNumber(ri.getDisplayName());
            currentRingerFilename = ri.getActualFilename();
        }
        ringerRequest = new MediaRingerRequest(2,
            2, currentRingerNumber,
            currentRingerFilename, 0);
    }

    /**
     * Create-if-absent. An existing property keeps its stored value, and the given value and sync
     * flag are ignored. Returns the effective value, or 0 when there is no property manager.
     */
    private int createIntegerProperty(String name,int value,boolean sync) {
       int result = 0;  // stays 0 when there is no property manager
       if (thePropertyManager != null) {
            if (thePropertyManager.propertyExists(name)) {
                 IntegerProperty prop = (IntegerProperty) 
                 thePropertyManager.getProperty(name);
                 result = prop.getValue(); // Only return the value
            } 
            else { 
                 IntegerProperty property = new IntegerProperty(value);
                 result = value;
                 thePropertyManager.addProperty(property, name, sync);
            }
       }
       return result;
    }

    /**
     * Overwrites and commits an existing property. A missing one is added with the given value.
     */
    private void saveIntegerProperty(String name,int value,boolean sync) {
       if (thePropertyManager != null) {
            if (thePropertyManager.propertyExists(name)) {
                 IntegerProperty property = 
                    (IntegerProperty) thePropertyManager.getProperty(name);
                 property.setValue(value);
                 property.commit();
            } 
            else { 
                 IntegerProperty tprop = new IntegerProperty(value);
                 // A new property is always added with sync enabled.
                 thePropertyManager.addProperty(tprop, name, true);
            }
       }
    }

    /**
     * Same rules as createIntegerProperty. Returns false when there is no property manager.
     */
    private boolean createBooleanProperty(String name,
                                          boolean value, boolean sync) {
       boolean result = false;  // stays false when there is no property manager
       if (thePropertyManager != null) {
            if (thePropertyManager.propertyExists(name)) {
                 BooleanProperty prop = (BooleanProperty) 
                 thePropertyManager.getProperty(name);
                 result = prop.getValue(); // Only return the value
            } 
            else { 
                 BooleanProperty property = new BooleanProperty(value);
                 result = value;
                 thePropertyManager.addProperty(property, name, sync);
            }
       }
       return result;
    }

    /**
     * An existing property is updated and committed. The sync flag applies only when the property
     * has to be added.
     */
    private void saveBooleanProperty(String name,boolean value,boolean sync) {
       // Save the state in the property manager
       if (thePropertyManager != null) {
            if (thePropertyManager.propertyExists(name)) {
                 BooleanProperty prop = (BooleanProperty)
                     thePropertyManager.getProperty(name);
                 prop.setValue(value);
                 prop.commit();
            } 
            else { 
                 BooleanProperty bpState = new BooleanProperty(value);
                 thePropertyManager.addProperty(bpState, name, sync);
            }
       }
    }
    /**
     * Called when a child inside a composite's vector is updated.
     */
    public void childUpdate(int index,Object currentChild,Object data) {
    } 

    /**
     * Called when a child inside a composite's vector is removed.
     */
    public void childRemoved(int index,Object currentChild,Object data) {
    }


    /**
     * Tell the features status to the feature manager.
     */
    private void createFeatures(boolean mute) {
        // While muted, the one-slot noFeatures array, whose entry is null, replaces the save
        // feature.
        if (mute) {
            setDynamicFeatures(noFeatures);
        }
        else{
            // The save feature is built once and then reused on every unmuted call.
            if (saveFeature[0] == null) {
                saveFeature[0] = 
                    new ApplicationFeature(
                        PhraseTags.getPhraseText(579),
                            true,
                            0,
                            new Integer(1),
                            9006);
            }
            setDynamicFeatures(saveFeature);
        }
    }

  /**
   * Tell the softkey manager to display  feature or not.
   */
    private void displaySoftkeys(boolean display) {
        // When ringer volume changes are not allowed, the softkey bar is left exactly as it was
        // last set, in both directions.
        if (allowRingerVolumeModification) {
            if (display) {
                softkeyFeatureManager.setDynamicFeatures(softkeyBarFeatures);
            }
            else {
                softkeyFeatureManager.setDynamicFeatures(null);
            }
        }
    }


    /**
     * Set the timer for the pulse.
     */
    private void startTimer(int time) {
        theMediaManager.startTimer(time);
    }

    /**
     * Stop media manager's pulse timer.
     */
    private void stopTimer() {
        theMediaManager.stopTimer();
    }

    /** Completes and releases the pending ringer request when its ring has finished. */
    private void ringerCompleteCallback(int ringerNo,int udata) {
        // Only requests of ring type 2 are handled here; any other pending request is left
        // untouched.
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(),
                "ringerCompleteCallback",
                "ringerNumber:" + ringerNo +
                ", udata:" + udata + ", ringerReq:" + ringerReq);
        }
        if ((ringerReq != null) && 
            (ringerReq.ringType == 2)) {
            // The LED flag is cleared before the number and user data are compared, so it is reset
            // even when the callback belongs to a different ring.
            if (ringerReq.LedFlash) {
                ringerActiveProperty.setValue(false);
            }
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(this.getClass().getName(),
                   "ringerCompleteCallback",
                   "ringerReq.ringerNumber:" + ringerReq.ringerNumber +
                   ", ringerReq.udata:" + ringerReq.userData);
            }
            // The request is completed and disposed only when both the ringer number and the user
            // data match. Otherwise it stays pending. Clearing the field afterwards makes a
            // repeated callback a no-op.
            if (ringerNo == ringerReq.ringerNumber &&
                (udata == ringerReq.userData)) {
                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.traceInterface.notice(this.getClass().getName(),
                        "ringerCompleteCallback", "ringerCompleted");
                }
                ringerReq.ringerCompleted();
                ringerReq.dispose();
                ringerReq = null;
            }
        }
    }

    public void timeout() {

        mediaMgrSm.execute(10);
    }

    // States 0..3: ringer, handset, headset, speaker
    public int getVolumeLevel() {
        // Any state outside 0..3 yields 0.
        if(mediaMgrSm.CurState == 0) {
            return ringerVolumeLevel;
        } else if(mediaMgrSm.CurState == 1) {
            return handsetVolumeLevel;
        } else if(mediaMgrSm.CurState == 2) {
            return headsetVolumeLevel;
        } else if(mediaMgrSm.CurState == 3) {
            return speakerVolumeLevel;
        }
        return 0;
    }

      /*
       * The MediaManagerModel component fulfills the "model" role of the
       * MediaManager task.
       *
       */

    /**
     * The order here matters. Resources and reservations exist before any proxy can deliver work.
     * The property listener is built before createAllProperties runs, and is registered only after
     * the properties exist. Button resources are created before the hard-key reservations are
     * requested.
     */
    protected void initialize()
    {
        theStreamingResource = new Resource( "mediamanager.streaming.resource", false );
        theRingerResource = new Resource( "mediamanager.ringer.resource", false );
        theToneResource = new Resource( "mediamanager.tone.resource", false );
        theDTMFResource = new Resource( "mediamanager.dtmf.resource", false );

        // Each resource is constructed with false and registered first, then marked available once
        // all four are registered.
        SystemManager.registerResource( theStreamingResource );
        SystemManager.registerResource( theRingerResource );
        SystemManager.registerResource( theToneResource );
        SystemManager.registerResource( theDTMFResource );

        theStreamingResource.setAvailable( true );
        theRingerResource.setAvailable( true );
        theToneResource.setAvailable( true );
        theDTMFResource.setAvailable( true );

        // create the reservations
        createReservations();

        // create interfaces into the model
        mediaUserInputInterface = (IMediaManagerUserInput)theMediaManager.getQueueManager().createProxy( 
                new IMediaManagerUserInput.Dispatcher(this), IMediaManagerUserInput.FAMILY );

        // create the lower priority queue for the thread
        lowPriorityQueue = new MessageQueueManager( theMediaManager, "MediaManagerLow", 64, theMediaManager.getQueuePriority() - 1, false );

        // create interfaces into the model
        mediaInterface = (IMediaManager)lowPriorityQueue.createProxy( new IMediaManager.Dispatcher(this), IMediaManager.FAMILY );
        // Everything except user input is dispatched on the low-priority queue, whose priority is
        // one below the MediaManager's own queue. Calls through these proxies therefore wait
        // behind user-input work rather than running inline.
        mediaPrivateInterface = (IMediaManagerPrivate)lowPriorityQueue.createProxy( new IMediaManagerPrivate.Dispatcher(this), IMediaManagerPrivate.FAMILY );
        mediaStreamingInterface = (IMediaManagerStreaming)lowPriorityQueue.createProxy( new IMediaManagerStreaming.Dispatcher(this), IMediaManagerStreaming.FAMILY );
        mediaMultiMediaInterface = (IMediaManagerMultiMedia)lowPriorityQueue.createProxy( new IMediaManagerMultiMedia.Dispatcher(this), IMediaManagerMultiMedia.FAMILY );
        mediaVieoInterface = (IVieo)lowPriorityQueue.createProxy( new IVieo.Dispatcher(this), IVieo.FAMILY );

        // to subscribe to user activity
        userActivityManager = (IUserActivityListener.Source)SystemManager.getService( IUserActivity.class ).getInterface( 
                IUserActivityListener.Source.class );
        // User activity events are delivered through the application proxy, not directly to this
        // object.
        userActivityProxy = (IUserActivityListener.Proxy)getApplicationProxy().subscribe( IUserActivityListener.FAMILY,
                new IUserActivityListener.Dispatcher( this ) );

        // to subscribe to property changes
        thePropertyManager = SystemManager.getPropertyManager();
        thePropertyListener = new IPropertyListener() {
            public void propertyChanged(Property property) 
            {
                String propertyName = property.getName();
            
                // The listener is registered for the "device.settings.mediamanager*" wildcard, so
                // every sub-property under it also arrives here. Only the exact name rebuilds all
                // properties; the more specific mediamanager names fall through to the branches
                // below. Names that no branch matches are ignored.
                if( propertyName.equals( "device.settings.mediamanager" ) )
                {
                    if( TraceDefaults.checkLevel( Level.INFO ) )
                    {
                        // Inside this anonymous class getClass() returns the anonymous listener
                        // class, not MediaManagerModel, so the trace source carries that generated
                        // name.
                        TraceDefaults.traceInterface.info( getClass().getName(), "?", propertyName + " Changed" ); 
                    }

                    // update the model
                    createAllProperties();
                }
                else if( propertyName.equals( "device.settings.config.vendorconfig.minimumringvolume" ) )
                {
                    if( TraceDefaults.checkLevel( Level.INFO ) )
                    {
                        TraceDefaults.traceInterface.info( getClass().getName(), "?", propertyName + " Changed" ); 
                    }

                    updateMinimumRingerVolume( );
                }
                else if( propertyName.equals( "device.localization.tones" ) )
                {
                    if( TraceDefaults.checkLevel( Level.INFO ) )
                    {
                        TraceDefaults.traceInterface.info( getClass().getName(), "?", propertyName + " Changed" ); 
                    }

                    updateLocalizedInfo();
                }
                else if( propertyName.equals( "device.settings.rings.lines" ) ||
                         propertyName.equals( "device.settings.rings.info" ) )
                {
                    updateRingInfo();
                }
                else if( propertyName.equals( "device.settings.mediamanager.audiopath.speaker" ) )
                {
                    mediaMgrSm.execute( 28 );
                }
                else if( propertyName.equals( "device.settings.mediamanager.audiopath.mic" ) )
                {                                                                    
                    mediaMgrSm.execute( 29 );
                }
                else if( propertyName.equals( "device.settings.mediamanager.audiopath.ringer" ) )
                {
                    // This assumes the ringer audio path property is an IntegerProperty; any other
                    // type fails the cast with a ClassCastException.
                    IntegerProperty audioPathProperty = (IntegerProperty)property;
                    int audioPath = audioPathProperty.getValue();
                                    
                    // Only the values 1 and 3 change the ring path, to 0 and 1 respectively. Any
                    // other value leaves the current ring path as it is, and nothing happens at
                    // all when external audio is not allowed.
                    if( allowExternalAudio )
                    {
                        if( 1 == audioPath )
                        {
                            MediaTermination.setRingPath( 0 );
                        }
                        else if( 3 == audioPath )
                        {
                            MediaTermination.setRingPath( 1 );
                        }
                    }
                }
                else if( propertyName.equals( "device.settings.config.vendorconfig.headsetwidebanduicontrol" ) || 
                         propertyName.equals( "device.settings.config.vendorconfig.headsetwidebandenable" ) || 
                         propertyName.equals( "device.settings.mediamanager.widebandheadset" ) )
                {
                    // A change to the UI control, the enable flag or the setting itself recomputes
                    // the same headset wideband property, so all three stay consistent.
                    setDeviceBandwidth( "device.settings.mediamanager.widebandheadset" );
                }
                else if( propertyName.equals( "device.settings.config.vendorconfig.handsetwidebanduicontrol" ) || 
                         propertyName.equals( "device.settings.config.vendorconfig.handsetwidebandenable" ) || 
                         propertyName.equals( "device.settings.mediamanager.widebandhandset" ) )
                {
                    // This mirrors the headset branch: any of the three handset properties
                    // recomputes the handset wideband property.
                    setDeviceBandwidth( "device.settings.mediamanager.widebandhandset" );
                }
                else if( propertyName.equals( "device.settings.mediamanager.systemg722" ) || 
                         propertyName.equals( "device.settings.mediamanager.deviceg722" ) )
                {
                    if( TraceDefaults.checkLevel( Level.INFO ) )
                    {
                        TraceDefaults.traceInterface.info( getClass().getName(), "?", "G722Codec PROPERTY CHANGED--()\n" ); 
                    }                                            
                    setDeviceG722Codec();
                }
                else if( propertyName.equals( "device.settings.config.vendorconfig.settingsrestriction" ) )
                {
                    // a value of 0 blocks ringer volume modification
                    IntegerProperty settingsRestrictionProperty = (IntegerProperty)property;
                    int settingsRestrictionValue = settingsRestrictionProperty.getValue();
                    // Any nonzero value, including a negative one, allows modification again. The
                    // flag starts as true and this listener only updates it when the property
                    // changes.
                    if( 0 == settingsRestrictionValue )
                    {
                        allowRingerVolumeModification = false;
                    }
                    else
                    {
                        allowRingerVolumeModification = true;
                    }
                }
                else if( propertyName.equals( "device.settings.config.vendorconfig.recordingtonelocalvolume" ) || 
                         propertyName.equals( "device.settings.config.vendorconfig.recordingtoneremotevolume" ) || 
                         propertyName.equals( "device.settings.config.vendorconfig.recordingtoneduration" ) )
                {                                                                    
                    setRecordingToneConfiguration();
                }
                else if( propertyName.equals("device.settings.config.vendorconfig.recordingtone") )
                {
                    int result = controlRecordingToneConfiguration();

                    // A result of -1 or lower counts as failure. It is only traced; the
                    // configuration is not retried and no listener state is changed.
                    if ( result <= -1 )
                    {
                        if( TraceDefaults.checkLevel( Level.WARN ) )
                        {
                            TraceDefaults.traceInterface.warn( getClass().getName(), "?", "propertyChanged--RECORDINGTONE Update Error, (" + MediaTermination.getLastError() + ")" ); 
                        }
                    }
                }
                else if( propertyName.equals( "device.settings.fullyregistered" ) )
                {
                    // Only a transition to true stops the RTPTx streams; a false value does
                    // nothing. The property is assumed to be a BooleanProperty.
                    if ( ((BooleanProperty)property).getValue() )
                    {
                        if( TraceDefaults.checkLevel( Level.INFO ) )
                        {
                            TraceDefaults.traceInterface.info( getClass().getName(), "?", "FullyRegistered [TRUE], Closing RTPTx streams" ); 
                        }
                        UriRegistry.executeUri("RTPTx:Stop");
                    }
                }
            }

            // Removal and addition of watched properties are ignored; only value changes are acted
            // on.
            public void propertyRemoved( Property property )
            {
                // ignored
            }

            public void propertyAdded( Property property )
            {
                // ignored
            }
        };

        // create the properties
        createAllProperties();

        // to look for our properties
        SystemManager.getPropertyManager().addListener( thePropertyListener,
                                                        "device.settings.mediamanager*" );

        // This name sits outside the mediamanager wildcard, so it needs its own registration to
        // reach the minimum ring volume branch.
        SystemManager.getPropertyManager().addListener( thePropertyListener,
                "device.settings.config.vendorconfig.minimumringvolume" );

        // to look for localization changes
        SystemManager.getPropertyManager().addListener( thePropertyListener,
                                                        "device.localization.tones*" );

        // to look for ring changes
        SystemManager.getPropertyManager().addListener( thePropertyListener,
                                                        "device.settings.rings.lines" );
        // The ring properties are matched by exact name, so each one needs a separate
        // registration.
        SystemManager.getPropertyManager().addListener( thePropertyListener,
                                                        "device.settings.rings.info" );

        // Listen for settings restriction changes.
        SystemManager.getPropertyManager().addListener( thePropertyListener, 
                "device.settings.config.vendorconfig.settingsrestriction" );   

        // Listen for Recording Tone property changes
        SystemManager.getPropertyManager().addListener( thePropertyListener, 
                "device.settings.config.vendorconfig.recordingtone" );   
        SystemManager.getPropertyManager().addListener( thePropertyListener, 
                "device.settings.config.vendorconfig.recordingtonelocalvolume" );   
        SystemManager.getPropertyManager().addListener( thePropertyListener, 
                "device.settings.config.vendorconfig.recordingtoneremotevolume" ); 
        SystemManager.getPropertyManager().addListener( thePropertyListener, 
                "device.settings.config.vendorconfig.recordingtoneduration" ); 

        // Listen for fullyRegistered Property change
        SystemManager.getPropertyManager().addListener( thePropertyListener, 
                "device.settings.fullyregistered" );   

        // Register with the Uri Registry
        myPlayUriListener = new PlayUriListener();

        // To listen for PlayInternal: URI requests.
        PlayUriListener playInternalUriListener = new PlayUriListener();
        // The internal listener is flagged so PlayInternal: requests are handled separately from
        // external Play: requests.
        playInternalUriListener.setIsInternal(true);
        playInternalURIRequest = new UriRegistryEntry(playInternalUriListener,"PlayInternal:",false);

        // To listen to Play: URI requests.
        playURIRequest = new UriRegistryEntry(new PlayUriListener(),"Play:");

        // To listen to RTPRx: URI requests
        rTPRxURIRequest = new UriRegistryEntry(new RTPRxUriListener(),"RTPRx:");

        // To listen to RTPTx: URI requests
        rTPTxURIRequest = new UriRegistryEntry(new RTPTxUriListener(),"RTPTx:");

        // To listen to RTPMRx: URI requests
        rTPMRxURIRequest = new UriRegistryEntry(new RTPRxUriListener(),"RTPMRx:");

        // To listen to RTPMTx: URI requests
        rTPMTxURIRequest = new UriRegistryEntry(new RTPTxUriListener(),"RTPMTx:");

        // to subscribe to feature events
        featureEventProxy = (IFeatureListener)getApplicationProxy().subscribe( IFeatureListener.FAMILY,
                new IFeatureListener.Dispatcher( this ) );

        // setup the defaults for the soft key listeners
        theCameraListener = new IMediaCameraListener() {
            // These no-op defaults keep soft-key events harmless until real listeners replace
            // them.
            public void camera(KeyAction keyAction) {
                // default, no implementation
            }
        };

        theBrightListener = new IMediaBrightListener() {
            public void bright(KeyAction keyAction) {
                // default, no implementation                
            };
        };

        theZoomListener = new IMediaZoomListener() {
            public void zoom(KeyAction keyAction) {
                // default, no implementation                
            };
        };

        thePanListener = new IMediaPanListener() {
            public void pan(KeyAction keyAction) {
                // default, no implementation                
            };
        };

        // create the button resources
        createButtonResources();

        // reserve the hard keys
        theHeadsetReservation.setRequested(true);
        theSpeakerReservation.setRequested(true);
        theMuteReservation.setRequested(true);
        theCameraReservation.setRequested(true);
        theBrightReservation.setRequested(true);
        theZoomReservation.setRequested(true);
        thePanReservation.setRequested(true);
        theVolumeUpReservation.setRequested(true);
        theVolumeDownReservation.setRequested(true);

        // create the dynamic features
        activateBarFeature = new ApplicationFeature( "Activate", true, 0, null, 9006 );

        // enable the dynamic features
        setDynamicFeatures(new Feature[] { activateBarFeature });

        // create the softkeys
        ApplicationFeature feature = new ApplicationFeature( PhraseTags.getPhraseText( 579 ), true, 0, null, 9006 );
        // The softkey feature routes its events through the feature listener proxy, so they arrive
        // on the application queue.
        feature.setListener( getFeatureListener() );
        softkeyBarFeatures[0] = feature;
        softkeyFeatureManager = new DynamicFeatureManager( 50, getApplicationProxy().getQueueManager(), 6 );

        setFullData( this );

        // A single timer expiry ends the one-shot ringer flash. A cancelled timer takes no action,
        // so whatever cancels it also owns stopping the flash.
        ITimerListener listener = new ITimerListener() {
            public void timerCanceled( Timer timer )
            {
            }
            public void timerFired( Timer timer )
            {
                stopFlashRinger();
            }
        };
        theTimerDispatcher = new ITimerListener.Dispatcher(listener);
        // The timer proxy is created on the MediaManager's own queue, so stopFlashRinger is
        // delivered through that queue and not called directly by the timer.
        this.timerProxy = (cip.sys.ITimerListener.Proxy)theMediaManager.getQueueManager().createProxy(theTimerDispatcher, ITimerListener.FAMILY);
        flashOnceTimer = new Timer(timerProxy, "Ringer Flash Once Timer");    
        
        // The default recording tone duration is captured before the recording tone configuration
        // is applied below.
        defaultRecToneDuration = getDefaultRecToneDuration();

        // set up recording tone for activity
        int result = controlRecordingToneConfiguration();
        if ( result <= -1 )
        {
            if( TraceDefaults.checkLevel( Level.WARN ) )
            {
                TraceDefaults.traceInterface.warn( getClass().getName(), "?", "initialize--controlRecordingToneConfiguration FAILED, (" + MediaTermination.getLastError() + ")" ); 
            }
        }

        // The vendorconfig wideband properties are outside the mediamanager wildcard. They are
        // registered here, just before the wideband properties are initialized.
        SystemManager.getPropertyManager().addListener( thePropertyListener,
                "device.settings.config.vendorconfig.headsetwidebanduicontrol" );
        SystemManager.getPropertyManager().addListener( thePropertyListener,
                "device.settings.config.vendorconfig.handsetwidebanduicontrol" );
        SystemManager.getPropertyManager().addListener( thePropertyListener,
                "device.settings.config.vendorconfig.headsetwidebandenable" );
        SystemManager.getPropertyManager().addListener( thePropertyListener,
                "device.settings.config.vendorconfig.handsetwidebandenable" );

        // create wideband support properties if necessary
        initDeviceBandwidths();
        // The current G.722 settings are applied once at startup. Only changes made after the
        // listeners below are added trigger this again.
        setDeviceG722Codec();
        SystemManager.getPropertyManager().addListener( thePropertyListener,
                "device.settings.mediamanager.systemg722" );
        SystemManager.getPropertyManager().addListener( thePropertyListener,
                "device.settings.mediamanager.deviceg722" );
    }

      /*
       * Shutdown of the registered properties, listeners and services, hook switch and input
       * feature handling, and the bookkeeping of ingress and egress media channels.
       */

	protected void dispose()
	{
        // Resources are marked unavailable before they are unregistered. Every resource,
        // reservation, proxy and queue field must be set before dispose, or the call throws
        // NullPointerException partway through.
        theStreamingResource.setAvailable(false);
        theRingerResource.setAvailable(false);
        theToneResource.setAvailable(false);
        theDTMFResource.setAvailable(false);
        
        SystemManager.unregisterResource(theStreamingResource);
        SystemManager.unregisterResource(theRingerResource);
        SystemManager.unregisterResource(theToneResource);
        SystemManager.unregisterResource(theDTMFResource);
        
        theStreamingResource = theRingerResource = theToneResource = theDTMFResource = null;

		//
		// remove property listener
		//
		PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
		// A failure on either wildcard pattern is only traced at debug level, so disposal carries
		// on.
		try
		{
			propertyManager.removeListener(thePropertyListener, "device.settings.mediamanager*");
		}
		catch (PropertyException e)
		{
			if (TraceDefaults.checkLevel(Level.DEBUG)) 
			    TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.toString());
		}

		try
		{
			propertyManager.removeListener(thePropertyListener, "device.localization.tones*");
		}
		catch( PropertyException e )
		{
			if (TraceDefaults.checkLevel(Level.DEBUG)) 
			    TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.toString());
		}

		// These single-property listeners are removed only if the property exists, so absent
		// vendor properties are skipped without error.
		if( propertyManager.propertyExists("device.settings.config.vendorconfig.minimumringvolume") )
			SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.vendorconfig.minimumringvolume");
		if( propertyManager.propertyExists("device.settings.config.vendorconfig.speakerenable") )
			SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.vendorconfig.speakerenable");
		if( propertyManager.propertyExists("device.settings.config.vendorconfig.headsetenable") )
			SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.vendorconfig.headsetenable");
		if( propertyManager.propertyExists("device.settings.rings.lines") )
			SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.rings.lines");
		if( propertyManager.propertyExists("device.settings.rings.info") )
			SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.rings.info");
		if( propertyManager.propertyExists("device.settings.config.vendorconfig.settingsrestriction") )
			SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.vendorconfig.settingsrestriction");
		if( propertyManager.propertyExists("device.settings.config.vendorconfig.recordingtone") )
			SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.vendorconfig.recordingtone");
		if( propertyManager.propertyExists("device.settings.config.vendorconfig.recordingtonelocalvolume") )
			SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.vendorconfig.recordingtonelocalvolume");
		if( propertyManager.propertyExists("device.settings.config.vendorconfig.recordingtoneremotevolume") )
			SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.vendorconfig.recordingtoneremotevolume");
		if( propertyManager.propertyExists("device.settings.config.vendorconfig.recordingtoneduration") )
			SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.vendorconfig.recordingtoneduration");
		if( propertyManager.propertyExists("device.settings.config.vendorconfig.headsetwidebanduicontrol") )
			SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.vendorconfig.headsetwidebanduicontrol");
		if( propertyManager.propertyExists("device.settings.config.vendorconfig.handsetwidebanduicontrol") )
			SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.vendorconfig.handsetwidebanduicontrol");
		if( propertyManager.propertyExists("device.settings.config.vendorconfig.headsetwidebandenable") )
			SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.vendorconfig.headsetwidebandenable");
		if( propertyManager.propertyExists("device.settings.config.vendorconfig.handsetwidebandenable") )
			SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.vendorconfig.handsetwidebandenable");
		if (propertyManager.propertyExists( "device.settings.fullyregistered" ) )
			SystemManager.getPropertyManager().removeListener( thePropertyListener, "device.settings.fullyregistered" );
		if (propertyManager.propertyExists( "device.settings.mediamanager.systemg722" ) )
			SystemManager.getPropertyManager().removeListener( thePropertyListener, "device.settings.mediamanager.systemg722" );
		if( propertyManager.propertyExists("device.settings.mediamanager.deviceg722" ) )
			SystemManager.getPropertyManager().removeListener( thePropertyListener, "device.settings.mediamanager.deviceg722" );
		
        // user input
        softkeyFeatureManager.dispose();
        // Cleared only after every removeListener call above, since they all pass this listener.
        thePropertyListener = null;

        // uri listeners
        playURIRequest = null;
        rTPRxURIRequest = null;
        rTPTxURIRequest = null;
        rTPMRxURIRequest = null;
        rTPMTxURIRequest = null;
        playInternalURIRequest = null;

        theHeadsetReservation.dispose();
        theSpeakerReservation.dispose();
        theMuteReservation.dispose();
        theCameraReservation.dispose();
        theBrightReservation.dispose();
        theZoomReservation.dispose();
        thePanReservation.dispose();
        theVolumeUpReservation.dispose();
        theVolumeDownReservation.dispose();
        
        myPlayUriListener.dispose();
        ringerReservation.dispose();

    	// The user input proxy was queued on the MediaManager's own queue. The rest belong to the
    	// low-priority queue.
    	theMediaManager.getQueueManager().removeProxy((InterfaceProxy)mediaUserInputInterface);
		lowPriorityQueue.removeProxy((InterfaceProxy)mediaVieoInterface);
    	lowPriorityQueue.removeProxy((InterfaceProxy)mediaInterface);
		lowPriorityQueue.removeProxy((InterfaceProxy)mediaMultiMediaInterface);
    	lowPriorityQueue.removeProxy((InterfaceProxy)mediaStreamingInterface);
    	lowPriorityQueue.removeProxy((InterfaceProxy)mediaPrivateInterface);
    	lowPriorityQueue.removeProxy(userActivityProxy);
		// The low-priority queue is disposed only after all of its proxies have been removed.
		lowPriorityQueue.dispose();
    	// class$ resolves each interface once and caches it in the static field. Later calls reuse
    	// that cached reference.
    	SystemManager.unregisterService((class$cip$vieo$IVieo == null) ? (class$cip$vieo$IVieo = class$("cip.vieo.IVieo")) : class$cip$vieo$IVieo);
		SystemManager.unregisterService((class$cip$mmgr$IMediaManager == null) ? (class$cip$mmgr$IMediaManager = class$("cip.mmgr.IMediaManager")) : class$cip$mmgr$IMediaManager);
    	SystemManager.unregisterService((class$cip$mmgr$IMediaManagerStreaming == null) ? (class$cip$mmgr$IMediaManagerStreaming = class$("cip.mmgr.IMediaManagerStreaming")) : class$cip$mmgr$IMediaManagerStreaming);
    	SystemManager.unregisterService((class$cip$mmgr$IMediaManagerMultiMedia == null) ? (class$cip$mmgr$IMediaManagerMultiMedia = class$("cip.mmgr.IMediaManagerMultiMedia")) : class$cip$mmgr$IMediaManagerMultiMedia);
    	SystemManager.unregisterService((class$cip$mmgr$IMediaManagerUserInput == null) ? (class$cip$mmgr$IMediaManagerUserInput = class$("cip.mmgr.IMediaManagerUserInput")) : class$cip$mmgr$IMediaManagerUserInput);
	}
	
	/**
	 * New on-hook and off-hook features have been set up
	 */
    final void setHookSwitchFeature(HookSwitchFeature onHookSwitchFeature, HookSwitchFeature offHookSwitchFeature)
    {
		this.onHookSwitchFeature = onHookSwitchFeature;
		this.offHookSwitchFeature = offHookSwitchFeature;
	}

    /**
	 * A new mute feature has been set up
	 */
    final void setMuteFeature(InputFeature muteFeature)
    {
		this.muteFeature = muteFeature;
	}

    /**
	 * A new headset feature has been set up
	 */
    final void setHeadsetFeature(InputFeature headsetFeature)
    {
		this.headsetFeature = headsetFeature;
	}

    /**
	 * A new speaker feature has been set up
	 */
    final void setSpeakerFeature(InputFeature speakerFeature)
    {
		this.speakerFeature = speakerFeature;
	}

    /**
	 * A new camera feature has been set up
	 */
    final void setCameraFeature(InputFeature cameraFeature)
    {
		this.cameraFeature = cameraFeature;
	}

	/**
	 * The hook switch feature has been invoked
	 */
    final void hookSwitch(int featureId)
    {
    	if( featureId == HookSwitchFeature.ON_HOOK.getId() )
    	{
    		physicalHookSwitchState = 1;
    		mediaMgrSm.execute(7);
    	}
    	else if( featureId == HookSwitchFeature.OFF_HOOK.getId() )
    	{
    		physicalHookSwitchState = 2;
    		mediaMgrSm.execute(6);
    	}
    	else if( featureId == HookSwitchFeature.FLASH_HOOK.getId() )
    	{
    		// flash: on hook followed by off hook
    		logicalHookSwitchState = 1;
    		mediaMgrSm.execute(7);
    		logicalHookSwitchState = 2;
    		mediaMgrSm.execute(6);
    	}

    	// Published on every call, including an unknown featureId, which leaves both states
    	// unchanged.
    	MMgrMediator.isHookSwitchOn = physicalHookSwitchState == 1;
	}

	/*#####################################################################################
	 *###################################
	 * features is invoked
	 *###################################
	 *#####################################
	 */
    // IFeatureListener
    public void featureInvoked(Feature feature, int invokedValue)
    {
		// Exact class match, not instanceof, so a subclass of InputFeature or MediaFeature falls
		// through to the last branch and only resets the volume setting.
		if (feature.getClass() == ((class$cip$mmgr$InputFeature==null) ? (class$cip$mmgr$InputFeature = class$("cip.mmgr.InputFeature")) : class$cip$mmgr$InputFeature))
		{
    		InputFeature inputFeature = (InputFeature)feature;
    		if (inputFeature.name.equals("speaker"))
    		{
    			// toggle speaker output
    			mediaMgrSm.execute(9);
    		}
    		else if (inputFeature.name.equals("headset"))
    		{
    			// toggle headset output
    			mediaMgrSm.execute(4);
    		}
    		else if (inputFeature.name.equals("mute"))
    		{
    			// toggle mute on output
    			mediaMgrSm.execute(5);
    		}
		}
		else if (feature.getClass() == ((class$cip$mmgr$MediaFeature==null) ? (class$cip$mmgr$MediaFeature = class$("cip.mmgr.MediaFeature")) : class$cip$mmgr$MediaFeature))
		{
    		MediaFeature mediaFeature = (MediaFeature)feature;
    		if (mediaFeature.name.equals("volumeup"))
    		{
    			mediaMgrSm.execute(12);
    		}
    		else if (mediaFeature.name.equals("volumedown"))
    		{	
    			mediaMgrSm.execute(11);
    		}
		}
		else if (volumeSetState != -1)
		{
            volumeSetState = -1;
            sliderFeature.setEnabled( false );
		 }
	}

	// Adds info to the egress channel used in the Stats reference object
	private int addEgressChannel(int groupId, int partyId, int channelType, int channelId, int encryptType, int rfc2833Support, int ipType)
	{
		StreamingEncryptionTypes encryptionType = StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA;
		if (channelType < 0 || channelType >= 4)
			return -1;
		// channelId must be 0 to 4. Both channel arrays have five slots, so either length gives
		// the same bound.
		if (channelId >= ingressChannels.length || channelId < 0)
			return -1;
		// Only the exact encrypted value counts. Any other encryptType is treated as
		// non-encrypted.
		if( encryptType == StreamingEncryptionTypes.ENCRYPTED_MEDIA.encryptionValue)
			encryptionType = StreamingEncryptionTypes.ENCRYPTED_MEDIA;
		// Slots are created once and then reused. The active flag, not null, marks whether the
		// slot is in use.
		if (egressChannels[channelId] == null)
		{
			egressChannels[channelId] = new ChannelInfo(encryptionType);
		}
		egressChannels[channelId].active = true;
		egressChannels[channelId].groupID = groupId;
		egressChannels[channelId].partyID = partyId;
		egressChannels[channelId].channelType = channelType;
		egressChannels[channelId].encryptionType = encryptionType;
		// Any nonzero rfc2833Support enables it, for example 1 or -1.
		egressChannels[channelId].rfc2833Enabled = rfc2833Support != 0 ? true : false;
		egressChannels[channelId].ipAddrType = ipType;
		return 0;
	}

	// Adds info to the ingress channel used in the Stats reference object
	private int addIngressChannel(int groupId, int partyId, int channelType, int channelId, int encryptType, int rfc2833Support, int ipType)
	{
		StreamingEncryptionTypes encryptionType = StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA;
		if (channelType < 0 || channelType >= 4) 
			return -1;
		if (channelId >= ingressChannels.length || channelId < 0) 
			return -1;
		// An existing ingress slot keeps the encryption type it was first created with. Only a new
		// slot takes it from encryptType, unlike egress, which rewrites it every time.
		if (ingressChannels[channelId] == null)
		{
			if( encryptType == StreamingEncryptionTypes.ENCRYPTED_MEDIA.encryptionValue)
				encryptionType = StreamingEncryptionTypes.ENCRYPTED_MEDIA;
			ingressChannels[channelId] = new ChannelInfo(encryptionType);
		}
		ingressChannels[channelId].active = true;
		ingressChannels[channelId].groupID = groupId;
		ingressChannels[channelId].partyID = partyId;
		ingressChannels[channelId].channelType = channelType;
		ingressChannels[channelId].rfc2833Enabled = (rfc2833Support != 0) ? true : false;
		ingressChannels[channelId].ipAddrType = ipType;
		return 0;
	}

	// Finds and removes the egress channel used in the Stats reference object
	private int findRemoveEgressChannel(int groupId, int partyId, int channelType)
	{
		int i;
		if (channelType < 0 || channelType >= 4)
			return -1;
		// Returns the first active slot matching group, party and type. The loop breaks with i on
		// the match, and i equal to the length means none matched.
		for ( i = 0; i < egressChannels.length; i++)
		{
			if (egressChannels[i] == null) continue;
			if (!egressChannels[i].active) continue;
			if (egressChannels[i].groupID != groupId) continue;
			if (egressChannels[i].partyID != partyId) continue;
			if (egressChannels[i].channelType != channelType) continue;
			break;
		}
		if (i >= egressChannels.length) 
			return -1;
		// Only the active flag is cleared. The ChannelInfo stays in the slot so a later add can
		// reuse it.
		egressChannels[i].active = false;
		return i;
	}
	
	// Finds and removes the ingress channel used in the Stats reference object
	private int findRemoveIngressChannel(int groupId, int partyId, int channelType)
	{
		int i;
		if (channelType < 0 || channelType >= 4) 
			return -1;
		for ( i = 0; i < ingressChannels.length; i++)
		{
			if (ingressChannels[i] == null) continue;
			if (!ingressChannels[i].active) continue;
			if (ingressChannels[i].groupID != groupId) continue;
			if (ingressChannels[i].partyID != partyId) continue;
			if (ingressChannels[i].channelType != channelType) continue;
			break;
		}
		if (i >= ingressChannels.length) 
			return -1;
		ingressChannels[i].active = false;
		return i;
	}

	private int closeAllChannels(boolean alarmOnly)
	{
		return closeTheseIpChannels(2, alarmOnly);
	}

	// ipAddrType 2 matches channels of every address type
	private int closeTheseIpChannels(int ipAddrType, boolean alarmOnly)
	{
		int  i = 0;
        for ( i=0; i<ingressChannels.length; i++)
        {
            if( ingressChannels[i] != null && ingressChannels[i].active && 
                    (ingressChannels[i].ipAddrType == ipAddrType || ipAddrType == 2))
            {
			    // Close the channel before clearing active, so the close call still gets the
			    // slot's group, party and type.
			    if( alarmOnly == false )
			    {
                    MediaTermination.closeIngressChannel( ingressChannels[i].groupID, ingressChannels[i].partyID, ingressChannels[i].channelType  );
				    ingressChannels[i].active = false;
			    }
                if( streamingStatsTxChannel == i )
                {
                    streamingStatsTxChannel = -1;
                }
            }
            if( egressChannels[i] != null && egressChannels[i].active && 
                    (egressChannels[i].ipAddrType == ipAddrType || ipAddrType == 2))
            {
			    if( alarmOnly == false )
			    {
                    MediaTermination.closeEgressChannel( egressChannels[i].groupID, egressChannels[i].partyID, egressChannels[i].channelType );
				    egressChannels[i].active = false;
			    }
                if( streamingStatsRxChannel == i )
                {
                    streamingStatsRxChannel = -1;
                }
            }
        }
		if (ipAddrType == 2 || ipAddrType == 0)
		{
			activeCall = false;
		}
    	// The streaming flags and notify URLs are cleared only when every type (2) or type 0 is
    	// closed. Closing another address type leaves them as they were.
    	if( ipAddrType == 2 || ipAddrType == 0)
    	{
    		srvMTxActive = false;
    		srvMRxActive = false;
    		srvRxActive = false;
    		srvTxActive = false;
    		receiveNotifyUrl = "";
    		sendNotifyUrl = "";
    	}
    	setServicesStreamingIcon();
        // Always returns 1, even when no channel matched.
        return 1;
	}

      /*
       * Tracks stream and call activity that gates mute handling. Pushes localized tones, recording and
       * monitoring tone setup, device bandwidth and G.722 settings to MediaTermination.
       */

    public void updateLocalizedInfo()
    {

        TonesProperty tp = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
        // With no tones property, none of the tone tables, the recording tone or the monitoring
        // tone are updated.
        if (tp != null)
        {

            // Each tone is updated independently. A result of -1 or lower is only logged, and the
            // remaining tones are still attempted.
            if (
                MediaTermination.updateToneTable(
                    ToneType.BUSY_TONE.getId(),
                    tp.getDescriptor(TonesProperty.TONES_BUSY),
                    tp.getCadencePairs(TonesProperty.TONES_BUSY),
                    tp.getRepeatCount(TonesProperty.TONES_BUSY),
                    tp.getMemory(TonesProperty.TONES_BUSY),
                    tp.getCoefficients(TonesProperty.TONES_BUSY),
                    tp.getCadenceRepeatCounts(TonesProperty.TONES_BUSY)
                    ) <= -1
                )
            {
                if (checkLevel(Level.WARN)) traceInterface.warn(
                    getClass().getName(),
                        "?",
                    "Unable to update localization busy tone, (" + MediaTermination.getLastError() + ")");
            }

            if (
                MediaTermination.updateToneTable(
                    ToneType.ALERTING_TONE.getId(),
                    tp.getDescriptor(TonesProperty.TONES_RINGING),
                    tp.getCadencePairs(TonesProperty.TONES_RINGING),
                    tp.getRepeatCount(TonesProperty.TONES_RINGING),
                    tp.getMemory(TonesProperty.TONES_RINGING),
                    tp.getCoefficients(TonesProperty.TONES_RINGING),
                    tp.getCadenceRepeatCounts(TonesProperty.TONES_RINGING)
                    ) <= -1
                )
            {

                if (checkLevel(Level.WARN)) traceInterface.warn(
                    getClass().getName(),
                        "?",
                    "Unable to update localization ringing tone, (" + MediaTermination.getLastError() + ")");
            }

            if (
                MediaTermination.updateToneTable(
                    ToneType.REORDER_TONE.getId(),
                    tp.getDescriptor(TonesProperty.TONES_REORDER),
                    tp.getCadencePairs(TonesProperty.TONES_REORDER),
                    tp.getRepeatCount(TonesProperty.TONES_REORDER),
                    tp.getMemory(TonesProperty.TONES_REORDER),
                    tp.getCoefficients(TonesProperty.TONES_REORDER),
                    tp.getCadenceRepeatCounts(TonesProperty.TONES_REORDER)
                    ) <= -1
                )
            {

                if (checkLevel(Level.WARN)) traceInterface.warn(
                    getClass().getName(),
                        "?",
                    "Unable to update localization reorder tone, (" + MediaTermination.getLastError() + ")");
            }

            if (
                MediaTermination.updateToneTable(
                    ToneType.INSIDE_DIALTONE_TONE.getId(),
                    tp.getDescriptor(TonesProperty.TONES_IDIAL),
                    tp.getCadencePairs(TonesProperty.TONES_IDIAL),
                    tp.getRepeatCount(TonesProperty.TONES_IDIAL),
                    tp.getMemory(TonesProperty.TONES_IDIAL),
                    tp.getCoefficients(TonesProperty.TONES_IDIAL),
                    tp.getCadenceRepeatCounts(TonesProperty.TONES_IDIAL)
                    ) <= -1
                )
            {

                if (checkLevel(Level.WARN)) traceInterface.warn(
                    getClass().getName(),
                        "?",
                    "Unable to update localization inside dial tone, (" + MediaTermination.getLastError() + ")");
            }

            if (
                MediaTermination.updateToneTable(
                    ToneType.OUTSIDE_DIALTONE_TONE.getId(),
                    tp.getDescriptor(TonesProperty.TONES_ODIAL),
                    tp.getCadencePairs(TonesProperty.TONES_ODIAL),
                    tp.getRepeatCount(TonesProperty.TONES_ODIAL),
                    tp.getMemory(TonesProperty.TONES_ODIAL),
                    tp.getCoefficients(TonesProperty.TONES_ODIAL),
                    tp.getCadenceRepeatCounts(TonesProperty.TONES_ODIAL)
                    ) <= -1
                )
            {

                if (checkLevel(Level.WARN)) traceInterface.warn(
                    getClass().getName(),
                        "?",
                    "Unable to update localization outside dial tone, (" + MediaTermination.getLastError() + ")");
            }

            if (checkLevel(Level.DEBUG)) traceInterface.debug(getClass().getName(), "?", "Updating Audible MWI tone");

            if (
                MediaTermination.updateToneTable(
                    ToneType.STUTTER_TONE.getId(),
                    tp.getDescriptor(TonesProperty.TONES_AMWI),
                    tp.getCadencePairs(TonesProperty.TONES_AMWI),
                    tp.getRepeatCount(TonesProperty.TONES_AMWI),
                    tp.getMemory(TonesProperty.TONES_AMWI),
                    tp.getCoefficients(TonesProperty.TONES_AMWI),
                    tp.getCadenceRepeatCounts(TonesProperty.TONES_AMWI)
                    ) <= -1
                )
            {

                if (checkLevel(Level.WARN)) traceInterface.warn(
                    getClass().getName(),
                        "?",
                    "Unable to update localization Audible MWI tone, (" + MediaTermination.getLastError() + ")");
            }

            if (
                MediaTermination.updateToneTable(
                    ToneType.SECURE_WARNING_TONE.getId(),
                    tp.getDescriptor(TonesProperty.TONES_SECURE_WARNING),
                    tp.getCadencePairs(TonesProperty.TONES_SECURE_WARNING),
                    tp.getRepeatCount(TonesProperty.TONES_SECURE_WARNING),
                    tp.getMemory(TonesProperty.TONES_SECURE_WARNING),
                    tp.getCoefficients(TonesProperty.TONES_SECURE_WARNING),
                    tp.getCadenceRepeatCounts(TonesProperty.TONES_SECURE_WARNING)
                    ) <= -1
                )
            {

                if (checkLevel(Level.WARN)) traceInterface.warn(
                    getClass().getName(),
                        "?",
                    "Unable to update localization secure tone, (" + MediaTermination.getLastError() + ")");
            }

            if (
                MediaTermination.updateToneTable(
                    ToneType.NONSECURE_WARNING_TONE.getId(),
                    tp.getDescriptor(TonesProperty.TONES_NONSECURE_WARNING),
                    tp.getCadencePairs(TonesProperty.TONES_NONSECURE_WARNING),
                    tp.getRepeatCount(TonesProperty.TONES_NONSECURE_WARNING),
                    tp.getMemory(TonesProperty.TONES_NONSECURE_WARNING),
                    tp.getCoefficients(TonesProperty.TONES_NONSECURE_WARNING),
                    tp.getCadenceRepeatCounts(TonesProperty.TONES_NONSECURE_WARNING)
                    ) <= -1
                )
            {

                if (checkLevel(Level.WARN)) traceInterface.warn(
                    getClass().getName(),
                        "?",
                    "Unable to update localization nonsecure tone, (" + MediaTermination.getLastError() + ")");
            }

            // Must run before setRecordingToneConfiguration, which reads the recordingtoneduration
            // property that this call may rewrite.
            updateDefaultRecToneDuration();
            setRecordingToneConfiguration();
            setMonitoringToneConfiguration();

        }
    }

    private void setRecordingToneConfiguration()
    {
        IntegerProperty localProp;
        IntegerProperty remoteProp;
        IntegerProperty durationProp;
        try
        {
            localProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtonelocalvolume");
            remoteProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtoneremotevolume");
            durationProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtoneduration");
        } catch (PropertyException pe)
        {
            if (checkLevel(Level.ERROR)) traceInterface.printStackTrace(pe);
            // Returning here is required because all three properties are read unconditionally
            // below.
            return;
        }

        short[] nl_recordingToneInterval = new short[8];
        int recordingToneInterval = 0;
        // The cast keeps only the low 16 bits, so a property value of 40000 becomes -25536.
        short recordingToneDurationValue = (short) durationProp.getValue();
        short[] recordingToneYn1;
        short[] recordingToneCoef;
        int recordingToneRepeatCount;
        short recordingToneResult;

        try
        {

            TonesProperty tp = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
            recordingToneYn1 = tp.getMemory(TonesProperty.TONES_RECORDING);

            recordingToneCoef = tp.getCoefficients(TonesProperty.TONES_RECORDING);
            // copy the first 8 cadence values
            short[] tmpShort = tp.getCadencePairs(TonesProperty.TONES_RECORDING);
            // getCadencePairs must yield at least eight values here. A shorter array throws
            // ArrayIndexOutOfBoundsException, which the PropertyException handler below does not
            // catch.
            for (int i = 0; i < 8; i++)
            {
                nl_recordingToneInterval[i] = tmpShort[i];
            }

            // Summing into an int keeps eight short values from overflowing: eight values of 32767
            // total 262136.
            for (int i = 0; i < 8; i++)
            {
                recordingToneInterval += nl_recordingToneInterval[i];
            }

            recordingToneResult = tp.getDescriptor(TonesProperty.TONES_RECORDING);
            recordingToneRepeatCount = tp.getRepeatCount(TonesProperty.TONES_RECORDING);
            // The configured duration is accepted only up to a third of the summed cadence, using
            // integer division. With cadence values summing to 3000, a duration of 1000 replaces
            // slot 0, while 1001 keeps the localized slot 0 and only logs.
            if (recordingToneDurationValue <= (recordingToneInterval / 3))
            {
                // Only the first cadence slot is overridden; the other seven keep their localized
                // values.
                nl_recordingToneInterval[0] = recordingToneDurationValue;
            } else
            {
                if (checkLevel(Level.INFO))
                {
                    traceInterface.info(
                        getClass().getName(),
                        "?",
                        "setRecordingTone--, WARNING:DURATION VALUE SPECIFIED EXCEEDED LIMIT, USING DEFAULTS(recordingToneDurationValue:" + recordingToneDurationValue + ",nl_recordingToneInterval/3:" + (recordingToneInterval / 3) + ")\n");
                }
            }

            if (checkLevel(Level.INFO))
            {
                traceInterface.info(
                    getClass().getName(),
                    "?",
                    "setPeriodicTone, VALUES PASSED TO MEDIATERMINATION--" + tp.printString(TonesProperty.TONES_RECORDING) + "Local Volume = " + localProp.getValue() + "\nRemote Volume = " + remoteProp.getValue() + "\nToneType = " + ToneType.RECORDING_TONE.getId());
            }
        } catch (PropertyException tpe)
        {

            // if exception occurs during property access
            // use defaults

            recordingToneResult = 1;
            // These are the fallback values used when the tones property read fails. The
            // configured duration and its one-third limit are not applied on this path.
            recordingToneRepeatCount = 0xffff;
            recordingToneYn1 = TonesProperty.DEFAULT_RECORDING_TONE_YN2;
            recordingToneCoef = TonesProperty.DEFAULT_RECORDING_TONE_COEF;
            // This refers to the shared default array itself, since Java assigns arrays by
            // reference, so nothing below may write into it.
            nl_recordingToneInterval = TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES;

            if (checkLevel(Level.INFO))
            {
                traceInterface.info(
                    getClass().getName(),
                    "?",
                    "setRecordingTone--, EXCEPTION, DEFAULTS USED--()\n");
            }
        }

        // Volumes come from the vendorconfig properties, and the tone is routed to NETWORK_PCM
        // like the monitoring tone.
        setBeepToneConfiguration(
            ToneType.RECORDING_TONE.getId(),
            recordingToneResult,
            nl_recordingToneInterval,
            recordingToneRepeatCount,
            recordingToneYn1,
            recordingToneCoef,
            localProp.getValue(),
            remoteProp.getValue(),
            ToneDirection.NETWORK_PCM.getId());
    }

    private void setMonitoringToneConfiguration()
    {
        TonesProperty tp = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
        if (tp != null)
        {
            if (checkLevel(Level.INFO))
            {

                traceInterface.info(
                    getClass().getName(),
                    "?",
                    "setPeriodicTone, VALUES PASSED TO MEDIATERMINATION--" + tp.printString(TonesProperty.TONES_MONITORING) + "Local Volume = " + 100 + "\nRemote Volume = " + 50 + "\nToneType = " + ToneType.MONITORING_TONE.getId());
            }

            // Monitoring tone volumes are fixed at 100 local and 50 remote, independent of the
            // recording-tone volume properties.
            setBeepToneConfiguration(
                ToneType.MONITORING_TONE.getId(),
                tp.getDescriptor(TonesProperty.TONES_MONITORING),
                tp.getCadencePairs(TonesProperty.TONES_MONITORING),
                tp.getRepeatCount(TonesProperty.TONES_MONITORING),
                tp.getMemory(TonesProperty.TONES_MONITORING),
                tp.getCoefficients(TonesProperty.TONES_MONITORING),
                100,
                50,
                ToneDirection.NETWORK_PCM.getId());
        }
    }

    private void setBeepToneConfiguration(int typeId, short descriptor, short[] cadence, int repeatCount, short[] memoryArray, short[] coefficientArray, int localVolume, int remoteVolume, int direction)
    {
        int result = -1;
        result = MediaTermination.beepToneConfiguration(

            typeId,
            descriptor,
            cadence,
            repeatCount,
            memoryArray,
            coefficientArray,
            localVolume,
            remoteVolume,
            direction);

        // Failures are only logged; callers get no result back.
        if (result <= -1)
        {
            if (checkLevel(Level.WARN)) traceInterface.warn(
                getClass().getName(),
                    "?",
                "setBeepToneConfiguration failed, (" + MediaTermination.getLastError() + ")");
        }
    }

    // return the result of the set configuration
    private int controlRecordingToneConfiguration()
    {

        int result = -1;
        // If the property read fails, this stays false, so the recording tone is configured as
        // disabled.
        boolean recordingToneEnabled = false;
        try
        {
            RecordingToneProperty rtpEnabledProp = (RecordingToneProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtone");
            recordingToneEnabled = rtpEnabledProp.isEnabled();
        } catch (PropertyException pe)
        {
            if (checkLevel(Level.ERROR)) traceInterface.printStackTrace(pe);
        }

        if (checkLevel(Level.INFO))
        {
            traceInterface.info(
                getClass().getName(),
                "?",
                "controlRecordingToneConfiguration, VALUES PASSED TO MEDIATERMINATION--(type:" + 5 + ",recordingToneEnabled:" + recordingToneEnabled + ")\n");
        }

        // A negative result is not logged here; it is returned to the caller unchanged.
        result = MediaTermination.setConfiguration(5, recordingToneEnabled);

        return result;

    }

    private static final int getDefaultRecToneDuration()
    {
        short[] tmpShort;
        try
        {
            TonesProperty tp = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
            tmpShort = tp.getCadencePairs(TonesProperty.TONES_RECORDING);
        } catch (Exception e)
        {
            return TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES[0];

        }
        return tmpShort[0];
    }

    private void updateDefaultRecToneDuration()
    {
        int currentDefault = getDefaultRecToneDuration();

        // defaultRecToneDuration starts at 0, so the first call sees a change unless the localized
        // default is itself 0. In that case the stored duration is compared with 0.
        if (currentDefault != defaultRecToneDuration)
        {
            int recToneDurationValue = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtoneduration")).getValue();

            if (checkLevel(Level.INFO))
            {
                traceInterface.info(
                    getClass().getName(),
                    "?",
                    "updateDefaultRecToneDuration--(currentDefault:" + currentDefault + ",defaultRecToneDuration:" + defaultRecToneDuration + ",recToneDurationValue:" + recToneDurationValue + ")\n");
            }

            // A duration still equal to the old default follows the new localized default, while a
            // custom value is kept. With an old default of 200 and a new one of 300, a stored 200
            // becomes 300 and a stored 150 stays 150.
            if (recToneDurationValue == defaultRecToneDuration)
            {
                PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.recordingtoneduration", currentDefault);
            }
            // Updated even when the stored duration was custom, so the next call compares against
            // this default.
            defaultRecToneDuration = currentDefault;
        }
    }

    // Send bandwidth information for both the headset and handset
    private final void initDeviceBandwidths()
    {
        setDeviceBandwidth("device.settings.mediamanager.widebandheadset");
        setDeviceBandwidth("device.settings.mediamanager.widebandhandset");
    }

    private final void setDeviceBandwidth(String thePropertyName)
    {
        int ErrorCode = -1;
        BooleanProperty theProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(thePropertyName);

        int whichDevice = -1;
        int whatBandwidth = 201;

        if (thePropertyName.equals("device.settings.mediamanager.widebandheadset"))
        {
            // Headset device ID for setDeviceBandwidth
            whichDevice = 1;
            BooleanProperty headsetBandControlProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.headsetwidebanduicontrol");
            BooleanProperty headsetBandEnabledProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.headsetwidebandenable");
            // With UI control on, the user-facing widebandheadset property decides. Otherwise the
            // headsetwidebandenable setting decides. A true value sends 201 and a false value
            // sends 200.
            if (headsetBandControlProp.getValue())
            {
                if (theProperty.getValue())
                {
                    whatBandwidth = 201;
                } else
                {
                    whatBandwidth = 200;
                }

            } else
            {
                if (headsetBandEnabledProp.getValue())
                {
                    whatBandwidth = 201;
                } else
                {
                    whatBandwidth = 200;
                }
            }
        } else if (thePropertyName.equals("device.settings.mediamanager.widebandhandset"))
        {
            // Handset device ID for setDeviceBandwidth
            whichDevice = 0;
            BooleanProperty handsetBandControlProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.handsetwidebanduicontrol");
            WideBandAdminHandsetProperty handsetBandEnabledProp = (WideBandAdminHandsetProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.handsetwidebandenable");
            // The same choice is made for the handset, with isAdminWidebandHandsetEnabled deciding
            // when UI control is off.
            if (handsetBandControlProp.getValue())
            {
                if (theProperty.getValue())
                {
                    whatBandwidth = 201;
                } else
                {
                    whatBandwidth = 200;
                }
            } else
            {
                if (handsetBandEnabledProp.isAdminWidebandHandsetEnabled())
                {
                    whatBandwidth = 201;
                } else
                {
                    whatBandwidth = 200;
                }
            }
        } else
        {
            // Any other property name is logged, and nothing is sent to MediaTermination.
            if (checkLevel(Level.ERROR)) traceInterface.error(
                getClass().getName(),
                    "?",
                "setDeviceBandwidth--ERROR(thePropertyName:" + thePropertyName + ")");
            return;
        }

        ErrorCode = MediaTermination.setDeviceBandwidth(whichDevice, whatBandwidth);
        if (ErrorCode <= -1)
        {

            if (checkLevel(Level.WARN)) traceInterface.warn(
                getClass().getName(),
                    "?",
                "setDeviceBandwidth--MediaTermination.setDeviceBandwidth returned ERROR(whichDevice:" + whichDevice + ",whatBandwidth:" + whatBandwidth + ",ErrorCode:" + MediaTermination.getLastError() + ")");
        }
    }

    // Send G.722 capability information
    private final void setDeviceG722Codec()
    {
        SystemG722AdvertiseProperty systemG722Prop = (SystemG722AdvertiseProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.systemg722");
        DeviceG722AdvertiseProperty deviceG722Prop = (DeviceG722AdvertiseProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.deviceg722");

        // Stays false when the device setting is off and does not defer to the system, whatever
        // the system setting says.
        boolean enabled = false;

        // Device overrides any system definition
        if (deviceG722Prop.isEnabled())
        {
            enabled = true;
        } else if (deviceG722Prop.isDefaultToSystem() && systemG722Prop.isEnabled())
        {
            // Default to system enabled if device isn't overriding
            enabled = true;
        }

        if (checkLevel(Level.INFO))
        {
            traceInterface.info(
                getClass().getName(),
                "?",
                "setDeviceG722Codec--(systemG722Property.getValue():" + systemG722Prop.getValue() + ",deviceG722Property.getValue():" + deviceG722Prop.getValue() + ",enabled:" + enabled + ")\n");
        }

        int ErrorCode = -1;
        ErrorCode = MediaTermination.setG722Codec(enabled);

        if (ErrorCode <= -1)
        {
            if (checkLevel(Level.WARN)) traceInterface.warn(
                getClass().getName(),
                    "?",
                "MediaTermination.setG722Codec returned ERROR(,ErrorCode:" + MediaTermination.getLastError() + ")");
        }
    }

    private void playMuteTone(boolean muteState)
    {
        // A tone failure is logged at INFO only and never stops the mute change.
        try
        {
            if (muteState)
                startTone(ToneType.MUTE_ON_TONE, ToneDirection.PCM, 0, false);
            else
                startTone(ToneType.MUTE_OFF_TONE, ToneDirection.PCM, 0, false);
        } catch (MediaManagerException e)
        {
            if (checkLevel(Level.INFO)) traceInterface.info(getClass().getName(), "?", "Failed to play mute/unmute tone");
        }
    }

    // true when only receive streams are active and no call is up
    private boolean streamingUriRXonly()
    {
        // True when at least one receive stream runs with no transmit stream and no active call.
        // In that state processMuteEvents returns false.
        if (((srvRxActive || srvMRxActive) && (!srvTxActive && !srvMTxActive && !activeCall)))
            return true;
        else
            return false;
    }

    private boolean processMuteEvents()
    {
        return !streamingUriRXonly();
    }

    private void setMute(boolean state, boolean postEvent)
    {
        // The two-argument form plays the tone exactly when an event is posted.
        setMute(state, postEvent, postEvent);
    }

    private void setMute(boolean state, boolean postEvent, boolean tonePlay)
    {
        // The slider is disabled only when an event is posted.
        if (postEvent) sliderFeature.setEnabled(false);

        int muteResult;
        // Muting applies mute before the tone, and unmuting plays the tone before releasing mute.
        // Either way the tone starts while still muted, so keep this order.
        if (state)
        {
            // muteFeature changes state even if the mute call below fails; only muteStateProperty
            // waits for success.
            muteFeature.setState(InputFeature.STATE_ACTIVE.getId());
            muteResult = MediaTermination.mute(true);
            if (tonePlay) playMuteTone(state);
        } else
        {
            muteFeature.setState(InputFeature.STATE_INACTIVE.getId());
            if (tonePlay) playMuteTone(state);
            muteResult = MediaTermination.mute(false);

        }

        // Only exactly 0 counts as success here, unlike the <= -1 checks used elsewhere in this
        // class.
        if (muteResult == 0)
        {
            muteStateProperty.setValue(state);
        } else
        {
            if (checkLevel(Level.WARN)) traceInterface.warn(getClass().getName(), "?", "can not " + (state ? "mute" : "unmute") + " since muteResult = " + muteResult);
        }
        // Listeners are notified and the saved mute state is written even when the mute call
        // failed, so these can differ from muteStateProperty.
        vieoAudioMuteChanged(state);
        saveBooleanProperty("device.settings.mediamanager.mutestate", state, false);
    }

      /*
       * The model for the MediaManager CIP Component.
       * 
       */

    /**
     * localOnly only copies the masters into the current levels. Otherwise all four levels go to
     * MediaTermination too. The ringer level is pushed but never taken from a master.
     */
    private void resetVolumeSettings(boolean localOnly) {

        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                "resetVolumeSettings(): setting current volumes to master volumes, "
                + "masterHandsetVolumeLevel=" + masterHandsetVolumeLevel + " "
                + "masterHeadsetVolumeLevel=" + masterHeadsetVolumeLevel + " " + "masterSpeakerVolumeLevel="
                + masterSpeakerVolumeLevel);

        handsetVolumeLevel = masterHandsetVolumeLevel;
        headsetVolumeLevel = masterHeadsetVolumeLevel;
        speakerVolumeLevel = masterSpeakerVolumeLevel;

        if (!localOnly) {

            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "resetVolumeSettings(): setting volumes in MT, " + "handsetVolumeLevel=" + handsetVolumeLevel + " "
                    + "headsetVolumeLevel=" + headsetVolumeLevel + " " + "speakerVolumeLevel=" + speakerVolumeLevel
                    + " ringerVolumeLevel=" + ringerVolumeLevel);

            MediaTermination.setVolume(0, handsetVolumeLevel); /* set handset volume */
            MediaTermination.setVolume(1, headsetVolumeLevel); /* set headset volume */
            MediaTermination.setVolume(2, speakerVolumeLevel); /* set speaker volume */
            MediaTermination.setVolume(3, ringerVolumeLevel); /* set ringer volume */
        }
    }

    /**
     * ringerReservation must already exist from createReservations, otherwise this throws.
     * volumeSetState is reset directly, without the timed 0 to 1 step.
     */
    private void cleanUpCall() {

        stopTimer();
        sliderFeature.setEnabled(false);
        ringerReservation.setRequested(false);

        volumeSetState = -1;

        displaySoftkeys(false);

    }

    /**
     * True while any services stream in either direction or a call holds the audio device.
     */
    public boolean isAudioDeviceInUse() {

        return (srvTxActive || srvRxActive || srvMRxActive || srvMTxActive || activeCall);

    }

    /**
     * tx means srvTxActive or srvMTxActive, and rx means srvRxActive or srvMRxActive. Both give
     * RX_TX, tx alone gives TX_ONLY, rx alone gives RX_ONLY, and neither gives VIEO when video is
     * enabled, otherwise state 0.
     */
    private void setServicesStreamingIcon() {

        if (!(srvTxActive || srvMTxActive) || !(srvRxActive || srvMRxActive)) {
            if (srvTxActive || srvMTxActive) {
                servicesStreamFeature.setState(ServicesStreamFeature.TX_ONLY.getId());
            } else {
                if (!(srvRxActive || srvMRxActive)) {
                    if (videoEnabled.getValue()) {
                        servicesStreamFeature.setState(ServicesStreamFeature.VIEO.getId());
                    } else {
                        servicesStreamFeature.setState(0);
                    }
                } else {
                    servicesStreamFeature.setState(ServicesStreamFeature.RX_ONLY.getId());
                }
            }
        } else {
            servicesStreamFeature.setState(ServicesStreamFeature.RX_TX.getId());
        }

    }

    /**
     * streamStopTrigger is normalized to "application" or "user" and is reset to "user"
     * afterwards, even when nothing is sent. An "application" origin therefore applies to one stop
     * only. Nothing is sent if streamId or notifyUrl is empty.
     */
    private void sendStoppedMediaNotify(String streamId, String notifyUrl) {

        // allow streamStopTrigger to be "application" or "user"

        if (!streamStopTrigger.equals("application"))
            streamStopTrigger = "user";

        if (!streamId.equals("") && !notifyUrl.equals("")) {

            StringBuffer buffer = new StringBuffer();

            buffer.append("<notifyMediaEvent type=\"stopped\" origin=\"" + streamStopTrigger + "\">" + "\r\n");
            buffer.append("<mediaStream id=\"" + streamId + "\"/>" + "\r\n");
            buffer.append("</notifyMediaEvent>" + "\r\n");

            NotifyUri uri = new NotifyUri(notifyUrl);

            // add the data section if not already specified

            if (uri.getData().equals("")) {
                uri.setData(buffer.toString());
            }

            UriRegistry.executeUri(uri.getUri());
        }

        // since this is the end of the stop, reset to value to "user"

        streamStopTrigger = "user";

    }

    /**
     * Only one of the plain and HootNHoller channels is closed per direction. If srvTxActive is
     * set, srvMTxActive is not examined. An active flag is cleared only when its close succeeds,
     * so a failed close leaves the stream marked active.
     */
    private void cleanUpStreamingUri(boolean receiving, boolean sending) {

        // stop attached streams if not already stopped
        // close all channels, if active
        // this may be due to the call being disconnected
        // and no change of state for the services stream

        if (sending) {
            if (srvTxActive) {
                try {
                    closeIngressChannel(1, -1, CallHandle.NO_CALL_HANDLE, 1);
                    srvTxActive = false;
                } catch (MediaManagerException e) {
                    if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(e);
                }
            } else {
                if (srvMTxActive) {
                    try {
                        closeHootNHollerIngressChannel(1, -1);
                        srvMTxActive = false;
                    } catch (MediaManagerException e) {
                        if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
            }
        }

        if (receiving) {
            if (srvRxActive) {
                try {
                    closeEgressChannel(1, -1, CallHandle.NO_CALL_HANDLE, 1);
                    srvRxActive = false;
                    // Restores the master volumes and pushes them to MediaTermination once the
                    // received stream is gone.
                    resetVolumeSettings(false);
                } catch (MediaManagerException e) {
                    if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(e);
                }
            } else {
                if (srvMRxActive) {
                    try {
                        closeHootNHollerEgressChannel(1, -1);
                        srvMRxActive = false;
                        resetVolumeSettings(false);
                    } catch (MediaManagerException e) {
                        if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
            }
        }

        final String streamIdAll = "sendReceive:-1";
        final String streamIdSend = "send:-1";
        final String streamIdRecv = "receive:-1";

        // check to determine if two stopped media notify should be send, one for 
        // telephony and one for the services stream

        if (!sendNotifyUrl.equals("") || !receiveNotifyUrl.equals("")) {

            // When both directions stop and share one URL, a single "sendReceive:-1" notify goes
            // out. Otherwise each direction is notified on its own URL.
            if (sendNotifyUrl.equals(receiveNotifyUrl) && sending && receiving) {

                sendStoppedMediaNotify(streamIdAll, sendNotifyUrl);

                // Clearing the URLs makes every notify fire at most once.
                sendNotifyUrl = receiveNotifyUrl = "";

            } else {

                if (sending && !sendNotifyUrl.equals("")) {
                    sendStoppedMediaNotify(streamIdSend, sendNotifyUrl);

                    sendNotifyUrl = "";
                }

                if (receiving && !receiveNotifyUrl.equals("")) {
                    sendStoppedMediaNotify(streamIdRecv, receiveNotifyUrl);

                    receiveNotifyUrl = "";
                }
            }

        }

        // Runs last so the icon reflects the flags cleared above.
        setServicesStreamingIcon();

    }

    /**
     * The ringer level is saved after the controls are cleaned up, whether or not it changed.
     */
    private void exitVolumeControl() {

        ringerVolumeChanged=false;
        cleanupActiveVolumeControls();
        saveIntegerProperty("device.settings.mediamanager.ringervolumelevel", ringerVolumeLevel, true);
    }
    
    public void pauseMe() {}

    public void resumeMe() {}
    

    private void createReservations() {

        ringerReservation =
            SystemManager.getResource("mediamanager.ringer.resource").createReservation(reservationListener1,
                30);

    }

    /**
     * volumeSetState runs -1 (none), then 0 (setting), then 1 (control). From 0, a 2000 timer is
     * armed and the state moves to 1. A second call moves it back to -1 and hides the softkeys.
     * Any other value leaves everything untouched.
     */
    private void cleanupActiveVolumeControls() {

        switch (volumeSetState) {
        case -1:
            sliderFeature.setEnabled(false);
            break; // no active volume controls
        case 0:
            startTimer(2000);
            volumeSetState = 1;
            sliderFeature.setEnabled(false);
            break; // active mixer in volume set state
        case 1:
            volumeSetState = -1;
            displaySoftkeys(false);
            sliderFeature.setEnabled(false);
            break; // active mixer in volume control state
        default:
            break;

        }

    }

    public Feature getSliderFeature() {
        return sliderFeature;
    }

    public Feature getAudioPathFeature() {
        return audioPathFeature;
    }

    public Feature getServicesStreamFeature() {
        return servicesStreamFeature;
    }

    public Feature getMuteFeature() {
        return muteFeature;
    }

    public Feature getSpeakerFeature() {
        return speakerFeature;
    }

    public Feature getHeadsetFeature() {
        return headsetFeature;
    }

    public Feature getCameraFeature() {
        return cameraFeature;
    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.vieo.IVieo#subscribe(cip.vieo.IVieoListener.Proxy)
     */
    public void subscribe(IVieoListener.Proxy vieoProxy) {

        if (this.vieoProxy == null) {
            if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "IVieoListener subscribed");
            this.vieoProxy = vieoProxy;
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "IVieoListener subscribe failed");
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.vieo.IVieo#unsubscribe(cip.vieo.IVieoListener.Proxy)
     */
    public void unsubscribe(IVieoListener.Proxy vieoProxy) {

        if (this.vieoProxy != null && this.vieoProxy.equals(vieoProxy)) {
            if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "IVieoListener unsubscribed");
            this.vieoProxy = null;
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "IVieoListener unsubscribe failed");
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.vieo.IVieo#vieoAudioMuteChanged(boolean)
     */
    public void vieoAudioMuteChanged(boolean muted) {

        /*
         * Message ID:
         *   VIEO_MESSAGE_ID_MUTE_ON MMGR->VIEO
         *   VIEO_MESSAGE_ID_MUTE_OFF MMGR->VIEO
         */

        int message = muted ? 0x43 : 0x44;

        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(bytesOut);

        try {

            dataOut.writeInt(Endian.swapInt(message));

            byte[] messageBytes = bytesOut.toByteArray();

            // bytesOut.size() equals messageBytes.length, which is 4 here.
            MediaTermination.vieoOutgoingMessage(bytesOut.size(), messageBytes);

        } catch (IOException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(e);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.vieo.IVieo#vieoSpeakerModeChanged(boolean)
     */
    public void vieoSpeakerModeChanged(boolean speakerMode) {

        /*
         * Message ID:
         *   VIEO_MESSAGE_ID_SPEAKER_ON MMGR->VIEO
         *   VIEO_MESSAGE_ID_SPEAKER_OFF MMGR->VIEO
         */

        int message = speakerMode ? 0x45 : 0x46;

        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(bytesOut);

        try {

            dataOut.writeInt(Endian.swapInt(message));

            byte[] messageBytes = bytesOut.toByteArray();

            MediaTermination.vieoOutgoingMessage(bytesOut.size(), messageBytes);

        } catch (IOException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(e);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.vieo.IVieo#vieoStreamingModeChanged(boolean,
     *      int)
     */
    public void vieoStreamingModeChanged(boolean mode, int streamId) {

        /*
         * Message ID:
         *   streaming on / streaming off MMGR->VIEO
         * Data:
         *   If mode = on, send stream id
         */

        int message = mode ? 0x47 : 0x42;
        int data = streamId;

        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(bytesOut);

        try {

            dataOut.writeInt(Endian.swapInt(message));

            // Streaming on sends 8 bytes, with the stream id after the message id. Streaming off
            // sends only the 4-byte id.
            if (mode)
                dataOut.writeInt(Endian.swapInt(data));

            byte[] messageBytes = bytesOut.toByteArray();

            MediaTermination.vieoOutgoingMessage(bytesOut.size(), messageBytes);

        } catch (IOException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(e);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.vieo.IVieo#callStateChanged(cip.callagent.CallHandle,
     *      cip.callagent.CallControlState)
     */
    public void callStateChanged(CallHandle callHandle, CallControlState state) {

        int message = 0;

        // Held while the message is built and sent, so this method is serialized with anything
        // else locked on MediaTermination.class.
        synchronized (MediaTermination.class) {

            // OFFHOOK and DIALING share 0x01, and both hold states share 0x08. Any state not
            // listed keeps 0, the same code as INACTIVE.
            if (state.equals(CallControlState.INACTIVE)) {
                message = 0x00;
            } else if (state.equals(CallControlState.OFFHOOK)) {
                message = 0x01;
            } else if (state.equals(CallControlState.DIALING)) {
                message = 0x01;
            } else if (state.equals(CallControlState.PROCEEDING)) {
                message = 0x0C;
            } else if (state.equals(CallControlState.RINGOUT)) {
                message = 0x03;
            } else if (state.equals(CallControlState.RINGIN)) {
                message = 0x04;
            } else if (state.equals(CallControlState.CONNECTED)) {
                message = 0x05;
            } else if (state.equals(CallControlState.REMOTEINUSE)) {
                message = 0x0D;
            } else if (state.equals(CallControlState.LOCALHOLD) || state.equals(CallControlState.REMOTEHOLD)) {
                message = 0x08;
            } else if (state.equals(CallControlState.HOLDREVERTED)) {
                message = 0x0F;
            }

            // This id shares the value 0x0D with the REMOTEINUSE state code, but the two sit in
            // different fields of the message.
            final int VIEO_MESSAGE_ID_CALL_STATUS = 0x0D;

            int callStateId = message;
            int lineInstance = callHandle.getLineInstance();
            int callId = callHandle.getValue();
            long lastRedirectingParty = 0x00;
            int lastRedirectReason = 0x00;
            long originalCalledParty = 0x00;

            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(bytesOut);

            try {

                // The call status message is seven ints, 28 bytes. DataOutputStream writes each
                // int high byte first, so every field goes through Endian.swapInt before it.
                dataOut.writeInt(Endian.swapInt(VIEO_MESSAGE_ID_CALL_STATUS));
                dataOut.writeInt(Endian.swapInt(callStateId));
                dataOut.writeInt(Endian.swapInt(lineInstance));
                dataOut.writeInt(Endian.swapInt(callId));
                dataOut.writeInt(Endian.swapInt((int) lastRedirectingParty));
                dataOut.writeInt(Endian.swapInt((int) lastRedirectReason));
                dataOut.writeInt(Endian.swapInt((int) originalCalledParty));

                byte[] messageBytes = bytesOut.toByteArray();

                MediaTermination.vieoOutgoingMessage(bytesOut.size(), messageBytes);

            } catch (IOException e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(e);
            }

        } // synch

    }

    /**
     * Always returns exactly maxLength chars, with the last forced to NUL. Shorter input is padded
     * with NULs, and longer input is cut. For example, "Bob" with 8 gives "Bob" plus five NULs,
     * and a 50-char name with 40 keeps 39 chars plus NUL. A maxLength of 0 throws, and so does a
     * null s.
     */
    public static String maxLenString(String s, int maxLength) {

        StringBuffer buf = new StringBuffer(s);
        buf.setLength(maxLength);
        buf.setCharAt(maxLength - 1, (char) 0);
        return buf.toString();

    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.vieo.IVieo#callInfoChanged(cip.callagent.CallHandle,
     *      cip.callagent.CallFeature)
     */
    public void callInfoChanged(CallHandle callHandle, CallFeature callFeature) {

        if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(getClass().getName(), "?",
            "IVieo.callInfoChanged()");

        final int VIEO_MESSAGE_ID_CALL_INFO = 0x10;
        final int VEIO_MAX_NAME_LENGTH = 40;
        final int VEIO_MAX_JABBER_ID_LENGTH = 24;
        final int VIEO_CALL_TYPE_INCOMING = 0x01;
        final int VIEO_CALL_TYPE_OUTGOING = 0x02;
        final int VIEO_CALL_TYPE_FORWARDED_CALL = 0x03;
        final int VIEO_DISCOVERY_STATUS_NONE = 0x03;
        final int VIEO_VIDEO_CAPS_NONE = 0x0001;
        final int VIEO_DEVICE_CAPS_FC = 0xBEEFDEAD;

        // Stays 0 for any call type other than inbound, outbound or forward.
        int callType = 0;
        String callingPartyName = "";
        String callingPartyNumber = "";
        String calledPartyName = "";
        String calledPartyNumber = "";

        if (callFeature.getCallType().equals(CallType.INBOUND)) {
            callType = VIEO_CALL_TYPE_INCOMING;
        } else if (callFeature.getCallType().equals(CallType.OUTBOUND)) {
            callType = VIEO_CALL_TYPE_OUTGOING;
        } else if (callFeature.getCallType().equals(CallType.FORWARD)) {
            callType = VIEO_CALL_TYPE_FORWARDED_CALL;
        }

        int callingVideoDiscoveryStatus = VIEO_DISCOVERY_STATUS_NONE;
        int callingVideoCaps = VIEO_VIDEO_CAPS_NONE;
        int callingDeviceCaps = VIEO_DEVICE_CAPS_FC;
        String redirectParty1 = "";
        String redirectParty2 = "";
        String redirectParty3 = "";
        String redirectParty4 = "";

        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(bytesOut);

        try {

            dataOut.writeInt(Endian.swapInt(VIEO_MESSAGE_ID_CALL_INFO));
            // writeBytes emits only the low byte of each char, so every string field takes exactly
            // its maxLenString width.
            dataOut.writeBytes(maxLenString(callFeature.getCallInfo().callingParty.partyName, VEIO_MAX_NAME_LENGTH));
            dataOut.writeBytes(maxLenString(callFeature.getCallInfo().callingParty.partyNumber,
                VEIO_MAX_JABBER_ID_LENGTH));
            dataOut.writeBytes(maxLenString(callFeature.getCallInfo().calledParty.partyName, VEIO_MAX_NAME_LENGTH));
            dataOut.writeBytes(maxLenString(callFeature.getCallInfo().calledParty.partyNumber, VEIO_MAX_JABBER_ID_LENGTH));
            dataOut.writeInt(Endian.swapInt(callHandle.getLineInstance()));
            dataOut.writeInt(Endian.swapInt(callHandle.getValue()));
            dataOut.writeInt(Endian.swapInt(callType));
            // These second name and number fields are sent as empty strings, so they arrive as
            // all-NUL fields of fixed width.
            dataOut.writeBytes(maxLenString(callingPartyName, VEIO_MAX_NAME_LENGTH));
            dataOut.writeBytes(maxLenString(callingPartyNumber, VEIO_MAX_JABBER_ID_LENGTH));
            dataOut.writeBytes(maxLenString(calledPartyName, VEIO_MAX_NAME_LENGTH));
            dataOut.writeBytes(maxLenString(calledPartyNumber, VEIO_MAX_JABBER_ID_LENGTH));
            dataOut.writeInt(Endian.swapInt(42));
            dataOut.writeInt(Endian.swapInt(43));
            dataOut.writeBytes(maxLenString(redirectParty1, VEIO_MAX_JABBER_ID_LENGTH));
            dataOut.writeBytes(maxLenString(redirectParty2, VEIO_MAX_JABBER_ID_LENGTH));
            dataOut.writeBytes(maxLenString(redirectParty3, VEIO_MAX_JABBER_ID_LENGTH));
            dataOut.writeBytes(maxLenString(redirectParty4, VEIO_MAX_JABBER_ID_LENGTH));
            dataOut.writeInt(Endian.swapInt(callingVideoDiscoveryStatus));
            dataOut.writeInt(Endian.swapInt(callingVideoCaps));
            dataOut.writeInt(Endian.swapInt(callingDeviceCaps));

            byte[] messageBytes = bytesOut.toByteArray();

            MediaTermination.vieoOutgoingMessage(bytesOut.size(), messageBytes);

        } catch (IOException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(e);
        }

    }

    /**
     * Each media listener subscribe replaces any earlier listener. The matching unSubscribe clears
     * it whatever argument is passed. Both always return 0.
     */
    public int subscribe(IMediaCameraListener vc) throws MediaManagerException {

        theCameraInterface = vc;

        return 0;

    }

    public int unSubscribe(IMediaCameraListener vc) throws MediaManagerException {

        theCameraInterface = null;

        return 0;

    }

    public int subscribe(IMediaBrightListener vb) throws MediaManagerException {

        theBrightInterface = vb;

        return 0;

    }

    public int unSubscribe(IMediaBrightListener vb) throws MediaManagerException {

        theBrightInterface = null;

        return 0;

    }

    public int subscribe(IMediaZoomListener vz) throws MediaManagerException {

        theZoomInterface = vz;

        return 0;

    }

    public int unSubscribe(IMediaZoomListener vz) throws MediaManagerException {

        theZoomInterface = null;

        return 0;

    }

    public int subscribe(IMediaPanListener vp) throws MediaManagerException {

        thePanInterface = vp;

        return 0;

    }

    public int unSubscribe(IMediaPanListener vp) throws MediaManagerException {

        thePanInterface = null;

        return 0;

    }

    /**
     * A result of -1 from MediaTermination is replaced by getLastError().
     */
    public int getVersion() throws MediaManagerException {

        int result = MediaTermination.getVersion();
        if (result == -1)
            result = getLastError();

        return result;

    }

    public String getDSPVersion(int dspNumber) throws MediaManagerException {

        return MediaTermination.getDSPVersion(dspNumber);

    }

    public int getRTCPEnabled() throws MediaManagerException {

        return MediaTermination.getRTCPEnabled();
    }

    /**
     * The first active ingress channel decides the result. Egress channels are checked only when
     * no ingress channel is active. With none active, an empty string is returned. Type 0 is IPv4,
     * 1 is IPv6, and anything else gets a localized phrase.
     */
    public String getNetworkProtocol() throws MediaManagerException {
        StringBuffer result = new StringBuffer();
        boolean active = false;
    
        for (int i = 0; i < 5 && !active; i++) {
            if (ingressChannels[i] != null) {
                if (ingressChannels[i].active) {
                    active = true;
    
                    int ipAddrType;
                    ipAddrType = ingressChannels[i].ipAddrType;
    
                    if (ipAddrType == 0)
                        result.append("IPv4");
                    else if (ipAddrType == 1)
                        result.append("IPv6");
                    else
                        result.append(PhraseTags.getPhraseText(879));
    
                }
            }
        }
    
        if (!active) {
            for (int i = 0; i < 5 && !active; i++) {
                if (egressChannels[i] != null) {
                    if (egressChannels[i].active) {
                        active = true;
    
                        int ipAddrType;
                        ipAddrType = egressChannels[i].ipAddrType;
    
                        if (ipAddrType == 0)
                            result.append("IPv4");
                        else if (ipAddrType == 1)
                            result.append("IPv6");
                        else
                            result.append(PhraseTags.getPhraseText(879));
    
                    }
                }
            }
        }
    
        return result.toString();
    }

    /**
     * Returns the tracked receive channel, which starts at -1 rather than being derived from
     * egressChannels.
     */
    public int getActiveStream() {
        return streamingStatsRxChannel;
    }

    /**
     * Returns the lowest index of an active egress channel, or -1 when none is active.
     */
    public int getActiveStreamId() {

        for (int currentIndex = 0; currentIndex < egressChannels.length; currentIndex++) {
            if (egressChannels[currentIndex] != null 
            		&& egressChannels[currentIndex].active) {
            	if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(), "?", " Active Stream Id is " + currentIndex);
                return currentIndex;
        }
        
        }

        return -1;

    }

    /**
     * streamId must lie between 0 and 4, or the array access throws.
     */
    public boolean isActiveStream(int streamId) {       
        if (egressChannels[streamId] != null 
        		&& egressChannels[streamId].active)
        return true;
        else return false;
    }

    public int getNumberOfActiveRxStreams()
    {
     int active =0;
     for (int currentIndex = 0; currentIndex < egressChannels.length; currentIndex++) {
         if (egressChannels[currentIndex] != null 
         		&& egressChannels[currentIndex].active) {
             active ++;
         }
     }
    return active;
    }

    public int getLastActiveStream()
    {
        return 0;
    }

    public int getActiveGroupId() {

        int activeStreamId = getActiveStream();
        if (activeStreamId > -1 && activeStreamId <= egressChannels.length
            && egressChannels[activeStreamId] != null) {
            if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(getClass().getName(), "?",
                egressChannels[activeStreamId].toString());
            return egressChannels[activeStreamId].groupID;
        }
        return -1;
    }

    public int getActiveGroupEncryption() {

        int activeStreamId = getActiveStream();
        if (activeStreamId > -1 && activeStreamId <= egressChannels.length
            && egressChannels[activeStreamId] != null) {
            return egressChannels[activeStreamId].encryptionType.encryptionValue;
        }
        return -1;
    }

    public int getNumberOfEgressChannels(int mode) throws MediaManagerException {

        int result = MediaTermination.getNumberOfEgressChannels(mode);
        // Any negative result, not only -1, is replaced by getLastError().
        if (result <= -1)
            result = getLastError();
        return result;

    }

    public int reserveChannel(int lineInstance, int callId, int mode, short flags)
        throws MediaManagerException {

        return MediaTermination.reserveChannel(lineInstance, callId, mode, flags);

    }

    public int releaseChannel(int lineInstance, int callId, int flags) throws MediaManagerException {

        return MediaTermination.releaseChannel(lineInstance, callId, flags);

    }

    public int setDtmfConfig(int dtmfConfig) throws MediaManagerException {

        return MediaTermination.setDtmfConfig(dtmfConfig);
    }

      /*
       * Media manager model. Channel open and close calls are forwarded to MediaTermination, open
       * regular channels are tracked per interface and key, and IMediaManagerListener listeners are
       * notified only after a successful operation.
       */


    
    /**
     * Return the status of provided IP Type support in the current
     * network configuration.
     * This function will return the status of the IPv4'ness or IPv6'ness 
     * of the current configuration.
     * @param thisIpType 0 for IPv4, any other value for IPv6
     * @return true if provided address type is valid for this configuration, false otherwise
     */
    public boolean getSupportsThisIpStreamFormat(int thisIpType)
    {
        boolean rc = false;
        // Type 0 selects IPv4; any other value, including negative ones, selects IPv6.
        if(thisIpType == 0){
            rc = ipStacksStateProp.isIPv4Valid();
        }else{
            rc = ipStacksStateProp.isIPv6Valid();
        }
        // The level check keeps the trace string from being built when debug is off.
        if(TraceDefaults.checkLevel(cip.logger.Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "MediaManagerModel.getSupportsThisIpStreamFormat() thisIpType=" + thisIpType + " rc=" + rc);
        }
        return rc;
    }

    /**
    * Opens an egress channel. This must be called
    * before any audio data is transmitted.
    * @param interfaceID the interface ID associated with the egress.
    * @param localIDSKey the IDS key used when no call handle is given
    * @param callHandle the ECS-API call handle number
    * @param codecFrameType the media payload type
    * @param packetPeriod the packet period
    * @param localPort the local port
    * @param multicastListenIP the IP address of the stream; its address format selects the host address
    * reported to the listeners
    * @param destinationIPs the destination IP addresses
    * @param numDestinationsIPs the number of destination IP addresses
    * @param streamingEncryptionType the streaming encryption value, see {@link cip.mmgr.StreamingEncryptionTypes}
    * @param destinationPort The destination UDP port to where the RTP data
    * is being sent to in the network.
    * @param destinationRtcpPort The destination UDP port for the RTCP data.
    * @param codecSpecificAdditionalInfo codec specific parameters
    * @param codecMediaSpecificAdditionalInfo specific configuration parameters for
    * the selected codec.
    * @param mixingFlags the MediaManagerConstants mixing modes specified as a bitfield.
    * @param mixingMode One of enumerations {@link cip.mmgr.MixingMode MixingMode.X}. Use MIXING_NONE for non-mixing mode.
    * @param mixingParty One of enumerations {@link cip.mmgr.MixingParty MixingParty.X}. Use MIXING_PARTY_NONE for non-mixed party.
    * @return Returns the media channel handle that is assigned to the requested
    * channel on the successful opening of an egress channel, otherwise the last error.
    * @throws MediaManagerException
    */
    public short openEgressChannel(
        int interfaceID,
        int localIDSKey,
        cip.callagent.CallHandle callHandle,
        int codecFrameType,
        int packetPeriod,
        short localPort,
        cip.io.IpAddress multicastListenIP,
        int destinationIPs[],
        int numDestinationsIPs,
        int streamingEncryptionType,
        short destinationPort,
        short destinationRtcpPort,
        byte[] codecSpecificAdditionalInfo,
        byte[] codecMediaSpecificAdditionalInfo,
        int mixingFlags,
        cip.mmgr.MixingMode mixingMode,
        cip.mmgr.MixingParty mixingParty) throws MediaManagerException{

        // Stays negative unless MediaTermination returns a channel.
        int _ret = -1;
        // The frame time is 2 for payload types 27 to 33 and 1 for every other type, including the
        // offset ones.
        int frameTime = 1;

        if (cip.logger.TraceDefaults.checkLevel(cip.logger.Level.DEBUG) && false)
        {
        }
        // multicastListenIP is null-checked only for the trace text. The calls below dereference
        // it, so it must not be null.
        if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "openEgressChannel, multicastListenIp=" + ((multicastListenIP != null) ? multicastListenIP.toString() : "") + ", localPort="+ localPort + ", mediaPayloadType="+ codecFrameType);
        }


        // Clean up the streaming URIs when a valid IDS key is given.
        if (localIDSKey != -1){
            // This runs only when an IDS key other than -1 is given. The egress open passes (true,
            // false); openIngressChannel passes (false, true).
            cleanUpStreamingUri(true, false);
        }


        switch(codecFrameType) {
              case 27:
              case 28:
              case 29:
              case 30:
              case 31:
              case 32:
              case 33:

                  frameTime = 2;
                  break;

              default:

                  frameTime = 1;
              break;
        }


        // Payload types 39 and 40 are offset before they are passed down
        if (codecFrameType == 39 || codecFrameType == 40){
            // The offset also reaches the listeners and vieoStreamingModeChanged, because
            // codecFrameType is reassigned. For example, 39 becomes 7864359 and 40 becomes
            // 7864360.
            codecFrameType += 7864320;
        }


        // Open the egress channel
        _ret = cip.mmgr.MediaTermination.openEgressChannel(new int[] {
                                                interfaceID,
                                                (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIDSKey : callHandle.getValue()),
                                                frameTime,
                                                codecFrameType,
                                                packetPeriod,
                                                multicastListenIP.getAddressFormat(),
                                                mixingFlags,
                                                mixingMode.getId(),
                                                mixingParty.getId()},
                                                multicastListenIP.toByteStream(),
                                                localPort,
                                                destinationIPs,
                                                numDestinationsIPs,
                                                streamingEncryptionType,
                                                destinationPort,
                                                destinationRtcpPort,
                                                codecSpecificAdditionalInfo,
                                                codecMediaSpecificAdditionalInfo);

        // The int array above is positional: interface, IDS key or call-handle value, frame time,
        // payload type, packet period, address format, mixing flags, mixing mode id, mixing party
        // id. The channel for bookkeeping comes from getLastOpenEgressChannel, not from _ret, so
        // the two checks below are independent of each other.
        int egressChannel = cip.mmgr.MediaTermination.getLastOpenEgressChannel();
        // This just tracks the first EgressChannel
        if (egressChannel >= 0 ) {
            // Only the first egress channel opened while this is -1 is kept. Later channels do not
            // replace it until closeEgressChannel resets it.
            if (streamingStatsRxChannel == -1) streamingStatsRxChannel = egressChannel;

            addEgressChannel(interfaceID, (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIDSKey : callHandle.getValue()), frameTime, egressChannel,
                                     streamingEncryptionType, mixingFlags, multicastListenIP.getAddressFormat());
        }

        // If there is an error set the last error and return to caller
        if ( _ret <= -1 )
        {
            _ret = getLastError();
        } else {
            // notifiy listeners of new connection
            Interface[] listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
            // The address reported as local is chosen from the stream address format and computed
            // once for all listeners.
            String remoteAddr = getHostIpAddress(multicastListenIP.getAddressFormat());
            for (int i = 0; i < listeners.length; i++) {
                IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
                if (listener != null)
                {
                    // Any encryption value other than ENCRYPTED_MEDIA's is reported to listeners
                    // as NON_ENCRYPTED_MEDIA.
                    StreamingEncryptionTypes encTypes = cip.mmgr.StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA;

                    if (streamingEncryptionType == cip.mmgr.StreamingEncryptionTypes.ENCRYPTED_MEDIA.encryptionValue)
                        encTypes = cip.mmgr.StreamingEncryptionTypes.ENCRYPTED_MEDIA;

                    // Egress streams are reported with 2 and ingress streams with 1, and the
                    // matching stopStream calls use the same values. Regular channels pass 1 in
                    // the next argument, while Hoot N Holler channels pass 2.
                    listener.startStream(callHandle,
                                         2,
                                         1,
                                         remoteAddr,
                                         "",
                                         (short)_ret,
                                         (short)0,
                                         codecFrameType,
                                         packetPeriod,
                                         mixingMode.getId(),
                                         mixingParty.getId(),
                                         encTypes.encryptionValue);
                }
            }
        }// valid returned IDS handle

        // The cast keeps only the low 16 bits of either the channel handle or the last error.
        return ((short)_ret);
    }


    /**
     * Updates the packet period of an egress channel. An IDS handle outside 0..3
     * sets the last error to -20 and returns -1.
     */
    public int updateEgressChannelPacketPeriod(
        int interfaceID,
        int localIDSKey,
        cip.callagent.CallHandle callHandle,
        int txIdsHandle,
        int numFramesPerPacket,
        int extendedPacketPeriod) throws MediaManagerException {
        int retCode;
        // The same 0 to 3 range as the close methods applies here. Unlike closeEgressChannel, -1
        // is returned directly rather than passed through getLastError.
        if (txIdsHandle >= 0 && txIdsHandle < 4) {
            retCode = cip.mmgr.MediaTermination.updateEgressChannelPacketPeriod(
                                         interfaceID,   // Interface ID
                                         (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIDSKey : callHandle.getValue()),     // IDS Handle
                                         txIdsHandle,
                                         numFramesPerPacket,
                                         extendedPacketPeriod
                                         );
        } else {
            // Invalid IDSHandle
            lastError = -20;
            retCode = -1;
        }
        return retCode;
    }

    /**
     * Runtime updates to the egress streaming parameters.
     * @param interfaceID the interface ID
     * @param localIdsKey the IDS key used when no call handle is given
     * @param callHandle the ECS-API call handle number
     * @param mediaPayloadType the media payload type
     * @param mediaFramesPerPacket the number of frames per packet
     * @param localPort the local port
     * @param destinationTos the type of service bits
     * @param destinationPort the UDP port to send RTP data
     * @param destinationRtcpPort the UDP port to send RTCP data
     * @param codecSpecificParams codec specific parameters
     * @param codecMediaSpecificParams media specific parameters for the selected codec
     * @param mixingFlags the MediaManagerConstants mixing modes specified as a bitfield.
     * @param mixingMode One of enumerations {@link cip.mmgr.MixingMode MixingMode.X}. Use MIXING_NONE for non-mixing mode.
     * @param mixingParty One of enumerations {@link cip.mmgr.MixingParty MixingParty.X}. Use MIXING_PARTY_NONE for non-mixed party.
     * @return the result of the MediaTermination update
     * @throws MediaManagerException
     * @throws MethodCanceledException
     * @see cip.mmgr.MixingMode
     * @see cip.mmgr.MixingParty
     */
    public int updateEgressChannelAudio(
        int interfaceID,
        int localIdsKey,
        cip.callagent.CallHandle callHandle,
        int mediaPayloadType,
        int mediaFramesPerPacket,
        int localPort,
        int destinationTos,
        short destinationPort,
        short destinationRtcpPort,
        byte[] codecSpecificParams,
        byte[] codecMediaSpecificParams,
        int mixingFlags,
        cip.mmgr.MixingMode mixingMode,
        cip.mmgr.MixingParty mixingParty) throws MediaManagerException, MethodCanceledException{

        // Passes the update straight through. There is no handle range check, no channel
        // bookkeeping and no listener notification. As with the open methods, the IDS key is used
        // only when callHandle equals NO_CALL_HANDLE, and callHandle must not be null.
        return cip.mmgr.MediaTermination.updateEgressChannelAudio(new int[] {
                                                        interfaceID,
                                                        (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIdsKey : callHandle.getValue()),
                                                        mediaPayloadType,
                                                        mediaFramesPerPacket,
                                                        localPort,
                                                        mixingFlags,
                                                        mixingMode.getId(),
                                                        mixingParty.getId()},
                                                        destinationTos,
                                                        destinationPort,
                                                        destinationRtcpPort,
                                                        codecSpecificParams,
                                                        codecMediaSpecificParams
                                                        );

    }

    /**
    * Closes an egress channel.
    * @param interfaceID the interface ID associated with the egress.
    * @param localIDSKey the IDS key used when no call handle is given
    * @param callHandle the ECS-API call handle number
    * @param txIdsHandle the RTP streaming IDS handle that was returned when opening this channel
    * @return the result of the close, or the last error on failure
    * @throws MediaManagerException
    */
    public int closeEgressChannel( int interfaceID,
                                    int localIDSKey,
                                    cip.callagent.CallHandle callHandle,
                                    int txIdsHandle) throws MediaManagerException {
        int _ret = -1;

        // Only IDS handles 0 to 3 are accepted. Other values set lastError to -20 and skip
        // MediaTermination, and then getLastError supplies the result.
        if (txIdsHandle >= 0 && txIdsHandle < 4) {

            // The channel is dropped from the bookkeeping before MediaTermination closes it, so a
            // failed close still forgets it. The stats channel resets to -1 only when the removed
            // channel is the tracked one.
            if(findRemoveEgressChannel(interfaceID, (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIDSKey : callHandle.getValue()), txIdsHandle) == streamingStatsRxChannel ){
                streamingStatsRxChannel = -1;
            }

            _ret = cip.mmgr.MediaTermination.closeEgressChannel(interfaceID,
                                     (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIDSKey : callHandle.getValue()),
                                     txIdsHandle);

        } else{
            // Invalid IDSHandle
            lastError = -20;
            _ret = -1;
        }

        // If there is an error set the last error and return to caller
        if ( _ret <= -1 )
        {
            _ret = getLastError();
        } else {
            // notifiy listeners of removed connection
            Interface[] listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i = 0; i < listeners.length; i++) {
                IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
                if (listener != null)
                {
                    // Listeners are told only after a successful close.
                    listener.stopStream(callHandle,
                                        2);
                }
            }
        }

        return (_ret);
    }

    /** Get Number of Ingress Channels.
     *  Retrieves the number of ingress channels
     *  @param interfaceID the interface ID.
     *  @return the number of ingress channels or the last error on failure.
     *  @throws MediaManagerException
     */
    public int getNumberOfIngressChannels(int interfaceID)
                                                    throws
                                                    MediaManagerException {

        int _ret;

        // A negative count is replaced by getLastError.
        _ret = cip.mmgr.MediaTermination.getNumberOfIngressChannels(interfaceID);

        // If there is an error set the last error and return to caller
        if ( _ret <= -1 )
        {
            _ret = getLastError();
        }

        return (_ret);
    }


    /**
     * Opens an ingress channel.
     * @param interfaceID the interface ID
     * @param localIdsKey the IDS key used when no call handle is given
     * @param callHandle the ECS-API call handle number
     * @param multicastRxIP the remote IP address
     * @param remotePort the remote port
     * @param codecFrameType the media payload type
     * @param mediaFramesPerPacket the number of frames per packet
     * @param multicastHalfSessionFlag the half session flag
     * @param rxRtcpStatisticsFlag the RTCP statistics flag
     * @param streamingEncryptionType the streaming encryption value, see {@link cip.mmgr.StreamingEncryptionTypes}
     * @param localPort the local RTP port
     * @param localRtcpPort the local RTCP port
     * @param codecSpecificAdditionalInfo codec specific parameters
     * @param encryptionAdditionalInfo encryption parameters
     * @param mixingFlags the mixing modes specified as a bitfield
     * @param mixingMode the mixing mode
     * @param mixingParty the mixing party
     * @return the result array of MediaTermination; the first element is the channel, negative on error
     * @throws MediaManagerException
     */
    public int[] openIngressChannel(int interfaceID,
                                   int localIdsKey,
                                   cip.callagent.CallHandle callHandle,
                                   cip.io.IpAddress multicastRxIP,
                                   short remotePort,
                                   int codecFrameType,
                                   int mediaFramesPerPacket,
                                   boolean multicastHalfSessionFlag,
                                   int rxRtcpStatisticsFlag,
                                   int streamingEncryptionType,
                                   short localPort,
                                   short localRtcpPort,
                                   byte[] codecSpecificAdditionalInfo,
                                   byte[] encryptionAdditionalInfo,
                                   int mixingFlags,
                                   cip.mmgr.MixingMode mixingMode,
                                   cip.mmgr.MixingParty mixingParty) throws MediaManagerException{


        int[] _ret;
        int frameTime = 1;

        if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "openIngressChannel, remoteIpAddr=" + ((multicastRxIP != null) ? multicastRxIP.toString() : "") + ", remotePort="+ remotePort + ", mediaPayloadType="+ codecFrameType);
        }

        // Clean up the streaming URIs when a valid IDS key is given.
        if (localIdsKey != -1){
            cleanUpStreamingUri(false, true);
        }

        switch(codecFrameType) {
              case 27:
              case 28:
              case 29:
              case 30:
              case 31:
              case 32:
              case 33:


                  frameTime = 2;

                  break;

              default:

                  frameTime = 1;

              break;
        }


        // Payload types 39 and 40 are offset before they are passed down
        if (codecFrameType == 39 || codecFrameType == 40){
            codecFrameType += 7864320;
        }


        _ret = cip.mmgr.MediaTermination.openIngressChannel(new int[] {
                                                  interfaceID,
                                                  (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIdsKey : callHandle.getValue()),
                                                  frameTime,
                                                  multicastRxIP.getAddressFormat(),
                                                  codecFrameType,
                                                  mediaFramesPerPacket,
                                                  rxRtcpStatisticsFlag,
                                                  mixingFlags,
                                                  mixingMode.getId(),
                                                  mixingParty.getId()},
                                                  multicastRxIP.toByteStream(),
                                                  remotePort,
                                                  multicastHalfSessionFlag,
                                                  streamingEncryptionType,
                                                  localPort,
                                                  localRtcpPort,
                                                  codecSpecificAdditionalInfo,
                                                  encryptionAdditionalInfo);

        // The first element of MediaTermination's array is the ingress channel, so the array must
        // have at least one element.
        int ingressChannel = _ret[0];
        // This just tracks the first IngressChannel
        if (ingressChannel >= 0) {
            // Only the first ingress channel opened while this is -1 is kept, and
            // closeIngressChannel resets it.
            if (streamingStatsTxChannel == -1) streamingStatsTxChannel = ingressChannel;

            addIngressChannel(interfaceID, (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIdsKey : callHandle.getValue()), frameTime, ingressChannel,
                                   streamingEncryptionType, mixingFlags, multicastRxIP.getAddressFormat());
        }

        // This runs whether or not the channel opened, using the possibly offset payload type.
        vieoStreamingModeChanged(true, codecFrameType);

        // If there is an error set the last error and return to caller
        if ( ingressChannel <= -1 )
        {
            // On failure the MediaTermination array is returned as it came, with a negative first
            // element.
            getLastError();
        } else {
            // notifiy listeners of new connection
            Interface[] listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i = 0; i < listeners.length; i++) {
                IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
                if (listener != null)
                {
                    StreamingEncryptionTypes encTypes = cip.mmgr.StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA;

                    if (streamingEncryptionType == cip.mmgr.StreamingEncryptionTypes.ENCRYPTED_MEDIA.encryptionValue)
                        encTypes = cip.mmgr.StreamingEncryptionTypes.ENCRYPTED_MEDIA;

                    // Ingress reports the remote address and remote port. The local slots are left
                    // empty or 0.
                    listener.startStream(callHandle,
                                         1,
                                         1,
                                         "",
                                         multicastRxIP.toString(),
                                         (short)0,
                                         remotePort,
                                         codecFrameType,
                                         mediaFramesPerPacket,
                                         mixingMode.getId(),
                                         mixingParty.getId(),
                                         encTypes.encryptionValue);
                }
            }
        }

        return (_ret);
    }

    /**
    * Closes an ingress channel.
    * @param interfaceID the interface ID associated with the ingress.
    * @param localIDSKey the IDS key used when no call handle is given
    * @param callHandle the ECS-API call handle number
    * @param rxIdsHandle the RTP streaming IDS handle that was returned when opening this channel
    * @return the result of the close, or the last error on failure
    * @throws MediaManagerException
    */
    public int closeIngressChannel(
                                    int interfaceID,
                                    int localIDSKey,
                                    cip.callagent.CallHandle callHandle,
                                    int rxIdsHandle) throws MediaManagerException {
        int _ret = -1;

        if (rxIdsHandle < 0 || rxIdsHandle >= 4) {
            // Invalid IDSHandle
            lastError = -20;
            _ret = -1;
        }

        // Bookkeeping is removed before MediaTermination closes the channel.
        if(findRemoveIngressChannel(interfaceID, (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIDSKey : callHandle.getValue()), rxIdsHandle) == streamingStatsTxChannel ){
            streamingStatsTxChannel = -1;
        }

        // This runs on every close, before the result is known.
        vieoStreamingModeChanged(false, 0);

        _ret = cip.mmgr.MediaTermination.closeIngressChannel(interfaceID,
                                 (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIDSKey : callHandle.getValue()),
                                 rxIdsHandle);

        // If there is an error set the last error and return to caller
        if ( _ret <= -1 )
        {
            _ret = getLastError();
        } else {
            // notifiy listeners of removed connection
            Interface[] listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i = 0; i < listeners.length; i++) {
                IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
                if (listener != null)
                {
                    listener.stopStream(callHandle,
                                        1);
                }
            }
        }

        return (_ret);
    }


    /** Open a Hoot N Holler Egress Channel.
     *  Opens a Hoot N Holler Egress Channel.
     *  @param interfaceId the interface ID.
     *  @param localPort the listening port.
     *  @param codecId the codec to use
     *  @param framesPerPacket the number frames per packet
     *  @param destinationIp the destination Ip.
     *  @param destinationPort the destination port
     *  @param payloadType the payload type
     *  @return the Hoot N Holler egress channel handle or the last error on failure.
     *  @throws MediaManagerException
     */
    public int openHootNHollerEgressChannel(int interfaceId,
                                             int localPort,
                                             int codecId,
                                             int framesPerPacket,
                                             cip.io.IpAddress destinationIp,
                                             short destinationPort,
                                             int payloadType)
                         throws MediaManagerException{

        int _ret;

        // Hoot N Holler channels take no call handle or IDS key, are not tracked in the channel
        // bookkeeping, and are always reported as unencrypted and unmixed.
        _ret = cip.mmgr.MediaTermination.openHootNHollerEgressChannel(interfaceId, localPort, codecId, framesPerPacket, destinationIp.getAddressFormat(), destinationIp.toByteStream(), destinationPort, payloadType);

        // If there is an error set the last error and return to caller
        if ( _ret <= -1 )
        {
            _ret = getLastError();
        } else {
            // notifiy listeners of new connection
            Interface[] listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i = 0; i < listeners.length; i++) {
                IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
                if (listener != null)
                {
                    // This listener call passes the destination port where the regular egress open
                    // passes the channel handle.
                    listener.startStream(CallHandle.NO_CALL_HANDLE,
                                         2,
                                         2,
                                         destinationIp.toString(),
                                         "",
                                         destinationPort,
                                         (short)0,
                                         codecId,
                                         framesPerPacket,
                                         MixingMode.MIXING_NONE.getId(),
                                         MixingParty.MIXING_PARTY_NONE.getId(),
                                         cip.mmgr.StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue);
                }
            }
        }

        return (_ret);
    }

   /** Closes a Hoot N Holler Egress Channel.
    *  @param interfaceId the interface ID.
    *  @param localPort the listening port.
    *  @return the result of the close, or the last error on failure
    *  @throws MediaManagerException
    */
    public int closeHootNHollerEgressChannel(int interfaceId,
                                             int localPort) throws MediaManagerException{
         int _ret;

         _ret = cip.mmgr.MediaTermination.closeHootNHollerEgressChannel(interfaceId, localPort);

        // If there is an error set the last error and return to caller
        if ( _ret <= -1 )
        {
            _ret = getLastError();
        } else {
            // notifiy listeners of removed connection
            Interface[] listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i = 0; i < listeners.length; i++) {
                IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
                if (listener != null)
                {
                    // Uses the same direction value, 2, as the egress open notification.
                    listener.stopStream(CallHandle.NO_CALL_HANDLE, 2);
                }
            }
        }

         return _ret;

     }

    /** Open a Hoot N Holler Ingress Channel.
     *  Opens a Hoot N Holler Ingress Channel.
     *  @param interfaceId the interface ID.
     *  @param localPort the listening port.
     *  @param codecId the codec to use
     *  @param framesPerPacket the number frames per packet
     *  @param remoteIpAddress the remote Ip.
     *  @param remotePort the remote RTP port
     *  @param halfSessionFlag the half session flag
     *  @return the Hoot N Holler ingress channel handle or the last error on failure.
     *  @throws MediaManagerException
     */
     public int openHootNHollerIngressChannel(int interfaceId,
                                               int localPort,
                                               int codecId,
                                               int framesPerPacket,
                                               cip.io.IpAddress remoteIpAddress,
                                               short remotePort,
                                               boolean halfSessionFlag)
                                               throws MediaManagerException{

         int _ret;

         _ret = cip.mmgr.MediaTermination.openHootNHollerIngressChannel(interfaceId,
                                                              localPort,
                                                              codecId,
                                                              framesPerPacket,
                                                              remoteIpAddress.getAddressFormat(),
                                                              remoteIpAddress.toByteStream(),
                                                              remotePort,
                                                              halfSessionFlag);

        // If there is an error set the last error and return to caller
        if ( _ret <= -1 )
        {
            _ret = getLastError();
        } else {
            // notifiy listeners of new connection
            Interface[] listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i = 0; i < listeners.length; i++) {
                IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
                if (listener != null)
                {
                    listener.startStream(CallHandle.NO_CALL_HANDLE,
                                         1,
                                         2,
                                         "",
                                         remoteIpAddress.toString(),
                                         (short)0,
                                         remotePort,
                                         codecId,
                                         framesPerPacket,
                                         MixingMode.MIXING_NONE.getId(),
                                         MixingParty.MIXING_PARTY_NONE.getId(),
                                         cip.mmgr.StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue);
                }
            }
        }

         return _ret;
     }


    /** Closes a Hoot N Holler Ingress Channel.
     *  @param interfaceId the interface ID.
     *  @param localPort the listening port.
     *  @return the result of the close, or the last error on failure
     *  @throws MediaManagerException
     */
    public int closeHootNHollerIngressChannel(int interfaceId,
                                              int localPort)
                                               throws MediaManagerException{

        int _ret;

        _ret = cip.mmgr.MediaTermination.closeHootNHollerIngressChannel(interfaceId, localPort);

        // If there is an error set the last error and return to caller
        if ( _ret <= -1 )
        {
            _ret = getLastError();
        } else {
            // notifiy listeners of removed connection
            Interface[] listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i = 0; i < listeners.length; i++) {
                IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
                if (listener != null)
                {
                    // Uses the same direction value, 1, as the ingress open notification.
                    listener.stopStream(CallHandle.NO_CALL_HANDLE, 1);
                }
            }
        }

        return _ret;

    }



    /** Get the pegs.
     * @param interfaceID the interface ID.
     * @return an array of integers representing the different pegs.
     * @throws MediaManagerException
     */
    public int[] getPegs(int interfaceID)
                        throws
                        MediaManagerException{

        // MediaTermination fills a fixed 118-entry array. Entry 27 is then overwritten with 1 when
        // isActiveStream reports an active stream for the interface, and 0 otherwise.
        int[] pegs = new int[118];
        int _ret;
        // pegs information
        _ret = cip.mmgr.MediaTermination.getPegs(interfaceID, pegs);
        pegs[27] = (isActiveStream(interfaceID) ? 1 : 0);
        // Unlike the channel methods, a pegs failure throws with MediaTermination's code instead
        // of returning getLastError.
        if(_ret <= -1){
            throw new MediaManagerException(_ret, "MediaTermination.getPegs failed");
        }
        return pegs;
    }

    public int[] getPegsByIndex(int interfaceID)
                        throws
                        MediaManagerException{

        int[] pegs = new int[118];
        return pegs;

    }

    /** Clear the pegs.
     * Clears the pegs for the interface specified
     * @param interfaceID the interface ID.
     * @return the result of the clear.
     * @throws MediaManagerException
     */
    public int clearPegs(int interfaceID)
                        throws
                        MediaManagerException{
        int _ret;
        _ret = cip.mmgr.MediaTermination.clearPegs(interfaceID);

        // A negative result throws; any other result is returned as is.
        if(_ret <= -1){
            throw new MediaManagerException(_ret, "MediaTermination.clearPegs failed");
        }
        return _ret;
    }

    /** Get the Codec list from the MediaTermination.
     * @param interfaceID the interface ID.
     * @return the codec list, or the last error on failure.
     * @throws MediaManagerException
     */
    public int getCodecList(int interfaceID)
                            throws
                            MediaManagerException{
        int _ret;
        _ret = cip.mmgr.MediaTermination.getCodecList(interfaceID);
        // If there is an error set the last error and return to caller
        if ( _ret <= -1 )
        {
            // A negative result is replaced by getLastError.
            _ret = getLastError();
        }
        return _ret;
    }

    /**
    * Retrieve the current list of Media Capabilities data structure.<p>
    *
    * @return List of MediaCapabilities data structure elements,. If there is
    *         no list or an error is detected, null is returned.
    */
    public MediaCapabilities.CapabilityList getMediaCapabilityList() throws MediaManagerException{

        // A negative capability count leaves the list null, and null is returned. A count of 0
        // gives an empty list, not null.
        MediaCapabilities.CapabilityList list = null;
        MediaCapabilities.CapabilityElement[] elements = null;

        int retVal;
        int numCapabilities = 0;

        // Retrieve the number of media capabilities contained in the list.
        retVal = cip.mmgr.MediaTermination.getNumMediaCapabilities();

        // If there is an error, get the last error code, otherwise process the media capabilities list
        if (retVal >= 0) {
          numCapabilities = retVal;
          elements = new MediaCapabilities.CapabilityElement[numCapabilities];

          // Populate the media capability list.
          for (int i = 0; i < numCapabilities; i++) {
            // Payload type and max frames per packet are fetched separately for each index from 0
            // to count - 1.
            elements[i] = new MediaCapabilities.CapabilityElement(cip.mmgr.MediaTermination.getMediaCapabilitiesPayloadType(i),
                                                                  cip.mmgr.MediaTermination.getMediaCapabilitiesMaxFramesPerPacket(i));
          }
          list = new MediaCapabilities.CapabilityList(elements);
        } else {
          // The logged error comes straight from MediaTermination, not from getLastError.
          if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.error(getClass().getName(), "?", "getNumMediaCapabilities call failed, error = " + cip.mmgr.MediaTermination.getLastError());
        }

        if(list == null){
            // If there is an error set the last error and return to caller
            retVal = getLastError();
        }

        return list;
    }

    /**
    * Retrieve the current list of VIDEO capabilities <p>
    *
    * @return List of VIDEO capabilities array.
    */
    public int[] getVideoCapabilityList() {

      // Delegates to theMediaManager, which must already be set.
      return theMediaManager.getVideoCapability();
    }

    /** Get information about the currently active ringer
     *  @return The information about the currently active ringer
     */
    public MediaRingerRequest getActiveRinger(){
        // A stored request is returned only while its ringerActive flag is set; otherwise the
        // result is null.
        if (ringerReq != null && ringerReq.ringerActive){
            return ringerReq;
        } else {
            return null;
        }
    }


    /**
     * Start the ringer
     *
     * @param ringerReq specifies the ringer operation to perform
     * @return the MediaTermination result when the ringer is started there, otherwise 0
     */
    public int startRinger(cip.mmgr.MediaRingerRequest ringerReq) throws MediaManagerException{
        // Starts, replaces or stops the ringer described by the request. The result is
        // MediaTermination's code only when the request goes down the voice path, otherwise 0.
        Interface[] listeners;
        int rc = 0;

        // Ring mode 1 means stop. The request is handed to stopRinger and its result returned. The
        // stored request, the LED and the listeners are not touched here.
        if (ringerReq.ringMode == 1) {
            rc = stopRinger(ringerReq);
            return rc;
        }

        // The previous request is marked completed before it is replaced, except when the new
        // request has ring type 2. In that case the old request is replaced without a completion
        // call.
        if (this.ringerReq != null){
            // Last ring completed or was preempted
            if (ringerReq.ringType != 2)
                this.ringerReq.ringerCompleted();
        }

        // The request is stored before the file check, so it becomes the current ringer even if
        // the check below ends the method early.
        this.ringerReq = ringerReq;

        // Test for file based ringers
        if (ringerReq.ringerNumber != 0 &&
            ringerReq.ringerNumber != 1 &&
            ringerReq.ringerNumber != 3 &&
            ringerReq.ringerNumber != 4) {

            // Ringer numbers 0, 1, 3 and 4 skip this check; every other number is treated as file
            // based. A file that yields no byte completes the request and returns 0 with no LED,
            // listener or MediaTermination step. An IOException, including a missing file, is only
            // logged, and the ringer still starts.
            try {
                FileInputStream fin = new FileInputStream(ringerReq.ringerFileName);
                if (fin.read() == -1) {
                    // No data in file
                    ringerReq.ringerCompleted();
                    fin.close();
                    return (rc);
                }
                // Close the file
                fin.close();
            } catch (java.io.IOException e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.error(getClass().getName(), "?", e.getMessage());
            }
        }

        // Light the Ringer LED
        if (ringerReq.LedFlash)
            ringerActiveProperty.setValue(true);

        // Don't send request to Media Termination if ring mode is 5
        if ( !(ringerReq.ringMode == 5) ) {
            // This branch runs for every ring mode except 5. Listeners hear startRinger before
            // MediaTermination is asked to ring, so they are notified even if that call fails. The
            // LED property was set just above only when LedFlash is set; nothing in this method
            // clears it.
            listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i = 0; i < listeners.length; i++) {
                IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
                if (listener != null)
                {
                    listener.startRinger(ringerReq.ringType, ringerReq.ringMode, ringerReq.ringerNumber);
                }
            }
           // Call start ringer using voice path

            rc = MediaTermination.startRinger(ringerReq.ringMode,
                                              ringerReq.ringType == 2,
                                              ringerReq.ringerNumber,
                                              ringerReq.ringerFileName,
                                              ringerReq.userData);
            // This is set whether or not MediaTermination reported success.
            ringerPlaying = true;
            // On daisy devices with role 1, start the voice path as well
            if (DeviceNetworkCapabilities.supportsDaisy()) {
                cip.modelif.IDaisyManager daisyModel;
                cip.props.IntegerProperty prop;

                // On daisy devices the voice path also starts when the integer property
                // device.daisy.role0 equals 1. Both the service lookup and the property must
                // exist, or this throws.
                daisyModel = (cip.modelif.IDaisyManager)cip.sys.SystemManager.getService(IDaisyManager.class).getInterface(IDaisyManager.class);
                prop = (IntegerProperty)cip.sys.SystemManager.getPropertyManager().getProperty("device.daisy.role0");
                if (prop.getValue() == 1) {
                    daisyModel.startVoice();
                }
            }
            // Returning here keeps the trailing notification below from reaching listeners a
            // second time for non-mode-5 requests.
            return (rc);
        } else if (ringerReq.ringMode == 5 && ringerReq.ringType == 2){
            // Set the timer for 1 second
            flashOnceTimer.setInterval(1000L, 1);
            // Since we've set the timer, remember the request
            cachedRingRequest = ringerReq;
        }

        // Notify all MediaManager Clients
        listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
        // Only ring mode 5 reaches this point, and for it MediaTermination is never called, so rc
        // stays 0. With ring type 2, flashOnceTimer was armed for 1000 ms and the request kept in
        // cachedRingRequest before this notification.
        for (int i = 0; i < listeners.length; i++) {
            IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
            if (listener != null)
            {
                listener.startRinger(ringerReq.ringType, ringerReq.ringMode, ringerReq.ringerNumber);
            }
        }

        return (rc);
    }

    /**
     * The flash property is cleared only for a request that flashes the LED. cachedRingRequest is
     * completed in every case, so it must be set before this is called.
     */
    private void stopFlashRinger() {
        if (ringerReq != null) {
            if (ringerReq.LedFlash) {
                ringerActiveProperty.setValue(false);
            }
            ringerReq.dispose();
            ringerReq = null;
        }
        cachedRingRequest.ringerCompleted();
    }


    /**
     * Stops the ringer.
     *
     * @param req the media ringer request object that
     *            holds the information regarding this ringer to stop.
     * @throws MediaManagerException The associated exception
     *                               if an error occurs.
     * @return status of the stop, or -1 on failure.
     */
    public int stopRinger (MediaRingerRequest req) throws MediaManagerException {
        try {
            IMediaManagerListener lsnr = null;
            int result = 0;
            IDaisyManager daisyManager = null;
            boolean isDaisySlave = false;

            // isDaisySlave is set for every ring mode except 5. The daisy voice page is then
            // stopped only when the device supports daisy and device.daisy.role0 is 1.
            if (req.ringMode != 5) {
                // Any ringer other than mode 5 also stops the daisy voice page
                isDaisySlave = true;
            }

            if (ringerReq != null) {
                if (ringerReq.LedFlash) {
                    ringerActiveProperty.setValue(false);
                }
                if (flashOnceTimer != null && flashOnceTimer.getIsRunning()) {
                    flashOnceTimer.cancel();
                }
                ringerReq.dispose();
                ringerReq = null;
            }
            // The native stop runs and the request is completed even when no ringer request is
            // held. ringerPlaying is cleared before the result is checked, so a failed native stop
            // still marks the ringer done.
            result = MediaTermination.stopRinger();
            ringerPlaying = false;
            req.ringerCompleted();
            if (result <= -1) {
                // retrieve the last native method error code
                result = getLastError();
            } else {
                // dispatch event to listeners on successful return from native
                Interface objs[] = lsnrMgr.getListeners(IMediaManagerListener.class);
                for (int i=0; i<objs.length;i++){
                    lsnr = (IMediaManagerListener)objs[i];
                    if (lsnr != null)
                        lsnr.stopRinger();
                }
            }
            if (isDaisySlave && DeviceNetworkCapabilities.supportsDaisy()) {
                daisyManager = (IDaisyManager) SystemManager.getService(IDaisyManager.class)
                        .getInterface(IDaisyManager.class);

                // Stop the daisy voice page when the daisy role is 1
                if (((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.daisy.role0"))
                        .getValue() == 1) {
                    daisyManager.stopVoice();
                }
            }

            return result;

        } catch (Exception e) {
            if (TraceDefaults.checkLevel (Level.ERROR))
                TraceDefaults.traceInterface.error(getClass ().getName (), "?", e.getMessage ());
            return -1;
        }
    }

    /**
     * Set the state of the Microphone to mute or not.
     *
     * @param muteState true to mute the Microphone
     * @param whisper   false to mark the user as whispering
     * @return int     returns integer status of set operations
     */
    public int setMicMode (final boolean muteState, boolean whisper) {
        // check if we are allowed to mute or if we are currently on the phone.
        if (isAudioDeviceInUse() == true || muteState == false) {
            this.muteState = muteState;
            setMute(muteState, false);
        }
        // a disabled mute feature means the user is whispering
        if (!whisper)
            isWhispering = true;
        else
            isWhispering = false;
        muteFeature.setEnabled(whisper);
        return 1;
    }

    /**
     * Enable/Disable the HandsFree Microphone
     * Enable/Disable HandsFree Speakerphone
     *
     * @param enable boolean enable/disable
     * @return int     returns integer status of set operations
     */
    public int setSpeakerMode (final boolean enable) {
        if (enable) {
            // Event 27 enables speaker mode and event 30 disables it. The method always returns 1.
            mediaMgrSm.execute(27);
        } else {
            mediaMgrSm.execute(30);
        }
        return 1;
    }

    /**
     * Start the specified tone.
     *
     * @param toneType  Type of tone to start.
     * @param toneDirection  Direction of the tone.
     * @param duration Duration of the tone.
     * @param speaker  If true, use speaker.
     * @throws MediaManagerException The associated exception if an error occurs.
     * @return integer status
     */
    public int startTone (ToneType toneType, ToneDirection toneDirection,
            int duration, boolean speaker) throws MediaManagerException {
        int result = 0;
        IMediaManagerListener lsnr = null;
        int audioPath = 0x07;// default audio path

        // Determine headset/handset state
        if (speaker == true) {
            // The speaker path is 2 when speakerAudioPathProperty is 1 and 5 otherwise. Without
            // the speaker, 0x07 is used.
            audioPath = (speakerAudioPathProperty.getValue() == 1) ? 2 : 5;
        }

        result = MediaTermination.startTone(toneType.getId(), toneDirection.getId(), duration, audioPath);
        // A negative native result is replaced by the stored error code. Listeners hear of the
        // tone only on a non-negative result.
        if (result <= -1) {
            // retrieve the last native method error code
            result = getLastError();
        } else {
            // dispatch event to listeners on successful return from native
            Interface objs[] = lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i=0; i<objs.length;i++){
                lsnr = (IMediaManagerListener)objs[i];
                if (lsnr != null)
                    lsnr.startTone(toneType.getId(), toneDirection.getId(), duration);
            }
        }
        return result;
    }

    /**
     * Start the specified custom frequency tone.
     *
     * @param channel Tone port to use.
     * @param freqs Array of frequencies.
     * @param volume Volume of tone.
     * @param ontime Array of on-time durations.
     * @param offtime Array of off-time durations.
     * @param toneDirection The direction of the tones.
     * @param speaker  If true, use speaker.
     * @throws MediaManagerException The associated exception if an error occurs.
     * @return integer status
     */
    public int startCustomTone (short channel, short[] freqs, int volume,
            short[] ontime, short[] offtime, ToneDirection toneDirection,
        boolean speaker) throws MediaManagerException {

        int result = 0;
        int audioPath = 0x07; // default audio path

        // Determine headset/handset state
        if (speaker == true) {
            // Same speaker path choice as in startTone.
            audioPath = (speakerAudioPathProperty.getValue() == 1) ? 2 : 5;
        }

        result = MediaTermination.startCustomTone(channel, freqs, volume, ontime, offtime, toneDirection.getId(), audioPath);
        if (result <= -1) {
            // retrieve the last native method error code.
            result = getLastError();
        }
        return result;
    }


    /**
     * Stop the specified tone.
     *
     * @param toneType Type of tone to stop.
     * @param toneDirection Direction of the tone.
     * @return integer status
     * @throws MediaManagerException The associated exception if an error occurs.
     */
    public int stopTone (ToneType toneType, int toneDirection) throws MediaManagerException {

        int result = 0;
        IMediaManagerListener lsnr = null;
        result = MediaTermination.stopTone(toneType.getId(), toneDirection);
        if (result <= -1) {
            // retrieves last native method error code
            result = getLastError();
        } else {
            // dispatch event to listeners on successful return from native method
            Interface objs[] = lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i=0; i<objs.length;i++){
                lsnr = (IMediaManagerListener)objs[i];
                if (lsnr != null)
                    lsnr.stopTone(toneType.getId(), toneDirection);
            }
        }
        return result;
    }

    /**
     * Initialize the tone generator with the specified mode.
     *
     * @param toneType Tone Mode.
     * @return int result of the native tone init
     * @throws MediaManagerException The associated exception if an error occurs.
     * @throws MethodCanceledException The associated exception if the native
     *         method is canceled.
     */
    public int toneInit (int toneType) throws MediaManagerException, MethodCanceledException {

        int result = 0;
        result = MediaTermination.toneInit(toneType);
        if (result <= -1) {
            // retrieves last native method error code and do something with it
            result = getLastError();
        }
        return result;
    }

    /**
     * Specify a sequence of tones to be played.
     *
     * @param channel Channel to play.
     * @param seq Array of encoded tones.
     * @throws MediaManagerException The associated exception if an error occurs.
     * @throws MethodCanceledException The associated exception if the native
     *         method is canceled.
     */
    public void toneSetSeq (int channel, int[] seq) throws MediaManagerException,
        MethodCanceledException {
        MediaTermination.toneSetSeq(channel, seq);
    }

    /**
     * Perform a simple tone action.
     *
     * @param func The tone action.
     * @param channel Channel to use.
     * @param data Data for this action.
     * @throws MediaManagerException The associated exception if an error occurs.
     * @throws MethodCanceledException The associated exception if the native
     *         method is canceled.
     * @return integer containing error code
     */
    public int toneCommon (int func, int channel, int data) throws MediaManagerException,
        MethodCanceledException {
        int result = 0;
        result = MediaTermination.toneCommon(func, channel, data);
        if (result <= -1) {
            // retrieves last native method error code
            result = getLastError();
        }
        return result;
    }

    /**
     * End the current call.
     *
     * @return integer containing status of end call
     */
    public int endCall() {

        // Stop any test tone
        TestTone.stop();

        // A second call to this method returns 0 with no side effects, though the test tone is
        // stopped either way.
        if (activeCall == false) {
            //already not in a call
            return 0;
        } else {
            activeCall = false;
            // Disable the side tone
            MediaTermination.setSideTone(false);
            mediaMgrSm.execute(2);
            return 0;
        }
    }



    /**
     * Start a call.
     *
     * @return int return code
     */
    public int startCall() {
        // This flag is true only while this method runs.
        callStartInProgress = true;
        if (!activeCall) {
            // A new call starts unmuted unless the user is whispering, which keeps the whisper
            // mute in place.
            if (!isWhispering){
                boolean isMuted = muted();
                if (isMuted) {
                    muteState = false;
                    setMute(muteState, false);
                }
            }
            cleanUpStreamingUri(true, true);

            // The ringer reservation request is dropped before state-machine event 3. activeCall
            // is set only after that event has run.
            ringerReservation.setRequested(false);
            mediaMgrSm.execute(3);
            activeCall = true;
        }
        callStartInProgress = false;
        return 0;
    }

    /**
     * Set the call state.
     * @param callState the new call state
     * @param callHandle the handle of the call
     * @return int return code
     */
    public int callState(CallControlState callState, CallHandle callHandle) {
        // Only the state is stored; callHandle is not used.
        this.callState = callState;
        return 0;
    }

    /**
     * Get the current volume state.
     *
     * @return current volume state
     * @throws MediaManagerException if volume state retrieval fails
     */
    public VolumeState getVolumeState() throws MediaManagerException {
        VolumeState volumestate =
            new VolumeState(handsetVolumeLevel, headsetVolumeLevel, speakerVolumeLevel);
        // The constructor never returns null, so this branch does not run.
        if (volumestate == null) {
            getLastError ();
        }
        return volumestate;
    }

    /**
     * Set the volume state.
     *
     * @param volumestate the volume state to set
     * @return int returns 0
     */
    public int setVolumeState (VolumeState volumestate) {
        // A null state is ignored. Levels are cached and pushed to native volume ports 0, 1 and 2
        // in handset, headset, speaker order.
        if (volumestate != null) {
            handsetVolumeLevel = volumestate.getHandsetVolume();
            headsetVolumeLevel = volumestate.getHeadsetVolume();
            speakerVolumeLevel = volumestate.getSpeakerVolume();
            MediaTermination.setVolume(0,handsetVolumeLevel);
            MediaTermination.setVolume(1,headsetVolumeLevel);
            MediaTermination.setVolume(2,speakerVolumeLevel);
        }
        return 0;
    }

    /**
     * Play a short file such as transaction earcon.
     *
     * @param earcon the earcon file
     * @return Status.
     */
    public int playEarcon (String earcon) throws MediaManagerException {
        String ringerFile;
        ringerFile = getRingerFileFromJar (earcon);
        if (ringerFile == null || ringerFile.equals ("")) {
            //Bad ringer earcon file
            return -29;
        }
        // While a ringer request is held, the earcon is skipped and 0 is still returned. -29 is
        // returned only when no file path could be resolved.
        if (ringerReq == null) {
            MediaRingerRequest req =
                new MediaRingerRequest (2, 2, 2, ringerFile, 0);

            // Without LED flash, stopping this earcon leaves ringerActiveProperty untouched.
            req.LedFlash = false;
            startRinger(req);
        }

        return 0;
    }

    /**
     * Preload a short earcon file such as transaction earcon.
     *
     * @param earcon the earcon file
     * @return Status.
     */
    public int preLoadEarcon (String earcon) {
        String ringerFile;
        // Resolving the path builds the RAM copy from the jar if needed, so a later playEarcon
        // finds the file already in RAM.
        ringerFile = getRingerFileFromJar (earcon);
        if (ringerFile == null || ringerFile.equals ("")) {
            //Bad ringer earcon file
            return -29;
        }

        return 0;
    }

    private String getRingerFileFromJar(String ringerName) {
        String path = null;
        String filePath = null;

        // Only the part after the last '/' names the RAM file. For example, "tones/ring.raw" gives
        // "ring.raw" under RAM_FILESYSTEM. ringerName must be non-null, because this runs outside
        // the try.
        int index1 = ringerName.lastIndexOf('/');
        if (index1 != -1) {
            path = ringerName.substring(index1 + 1, ringerName.length());
        } else {
            path = ringerName;
        }

        filePath = FileSystem.RAM_FILESYSTEM + path;
        try {
            try {
                // use the preloaded RAM file if it exists,
                // else generate it from the jar resource
                filePath = FileSystem.getActualPath(filePath);
                (new FileInputStream(filePath)).close();
            } catch (IOException ignore) {
                filePath = JarFileUtil.getSingleton().generateRamFileFromResource(path, ringerName);
            }
        } catch (Throwable t) {
            // keep the path resolved so far
        }

        return filePath;
    }


    /**
     * Set the local IP ports.
     *
     * @param port1 first port
     * @param port2 second port
     * @return int   Success of operation
     */
    public int setLocalIPPorts (int port1, int port2) {
        return (MediaTermination.setLocalIPPorts(port1, port2));
    }

    /**
     * Close all active streaming channels on the device.
     *
     * @return Success of operation
     */
    public int closeAllChannels () {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "closeAllChannels()");
        }
        closeAllChannels(false);
        return 0;
    }

    /**
     * Close all active IP channels on the device for the given IP address.
     *
     * @return Success of operation
     */
    public int closeTheseIpChannels (int ipAddress) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "closeTheseIpChannels() "+ipAddress);
        }
        closeTheseIpChannels( ipAddress, false );
        return 0;
    }

    /**
     * Callback on ICMP UnReachable message.
     *
     * Sets the streaming failure property.
     *
     * @return Success of operation
     */
    public int icmpUnreachableCallback() {
        BooleanProperty streamingFailure =
            (BooleanProperty)SystemManager.getPropertyManager()
                .getProperty("device.mediamanager.streamingfailure");

        // The failure flag is committed right away so property listeners see it.
        // mediaFeaturesUnavailable clears it.
        streamingFailure.setValue(true);
        streamingFailure.commit();

        return 0;

    }

    /**
     * Callback when the ringer has completed.
     *
     * @param priority the priority of the ringer.
     * @param id the id of the ringer.
     * @return Always success.
     */
    public int ringerDoneCallback(int priority, int id) {

        ringerCompleteCallback(priority, id);

        return 0;
    }

    /**
     * Callback to indicate that the DSP is started.
     *
     * @return the status of this operation, always 0
     */
    public int dspStartedCallback() {

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "DSP Started Callback - closing all channels - resetting tones");
        }

        // After a DSP start, the channels are closed and the state machine is reset before media
        // termination starts. The volume, bandwidth and codec settings are then applied to the new
        // instance.
        closeAllChannels(true);

        mediaMgrSm.execute(26);
        theMediaManager.startMediaTermination();
        resetVolumeSettings(false);
        updateLocalizedInfo();
        setDeviceBandwidth("device.settings.mediamanager.widebandheadset");
        setDeviceBandwidth("device.settings.mediamanager.widebandhandset");
        setDeviceG722Codec();
        return 0;
    }

    /**
     * Restores headset mode if its enabled.
     */
    public void restoreHeadsetMode()
    {
        if(headsetStateProperty != null 
            && headsetStateProperty.getValue())
        {
            // The state-machine event runs first. headsetStateProperty is then re-committed as
            // true.
            mediaMgrSm.execute(15);
            headsetStateProperty.setValue(true);
            headsetStateProperty.commit();
        }
    }
    
    

    /**
     * Resets the handset and headset audio paths.
     */
    public void resetHandsetHeadsetAudioPath()
    {
        // Reset handset audio path
        if(hookSwitchStateProperty != null
            && hookSwitchStateProperty.getValue() == HookSwitchFeature.OFF_HOOK.getId())
        {
            // The handset path is reset only when the hook switch property reads off-hook.
            mediaMgrSm.execute(31);
        }

        // Reset headset audio path
        if(headsetEnabledProperty != null 
            && headsetEnabledProperty.getValue()
            && headsetStateProperty != null 
            && headsetStateProperty.getValue())
        {
            // The headset path is reset only when the headset is both enabled and on.
            mediaMgrSm.execute(32);
        }
    }
    
    
    /**
     * Makes the tcp/ip based media features available.
     * @return the status of this operation, always 0
     */
    public int mediaFeaturesAvailable() {

        // Update the state of allowRingerVolumeModification
        IntegerProperty allowRingerVolProperty = (IntegerProperty)thePropertyManager.getProperty("device.settings.config.vendorconfig.settingsrestriction");
        // Only 0 in settingsrestriction disables ringer volume keys; any other value allows them.
        if (allowRingerVolProperty.getValue() == 0x00) {
            allowRingerVolumeModification = false;
        } else {
            allowRingerVolumeModification = true;
        }

        try {
            // A headset that is disabled but currently on is switched off with a press and
            // release. The feature is enabled first so the toggle runs, then set from the
            // property.
            if (!headsetEnabledProperty.getValue() && headsetStateProperty.getValue()) {
                // Enable the feature before toggling it
                theMediaManager.headsetFeature.setEnabled(true);
                // Toggle headset
                theMediaManager.headsetFeature.invoke(KeyAction.DOWN);
                theMediaManager.headsetFeature.invoke(KeyAction.UP);
            }
            // Set the state of the headset feature from the headset
            // enabled property
            theMediaManager.headsetFeature.setEnabled(headsetEnabledProperty.getValue());
        } catch (PropertyException pe) {
            // Without the property, the headset feature is enabled
            theMediaManager.headsetFeature.setEnabled(true);
        }

        try {
            // Same handling for the speaker. The speaker flag in callFeaturesEnabled follows the
            // same enabled value.
            if (!speakerEnabledProperty.getValue() && speakerStateProperty.getValue()) {
                // Enable the feature before toggling it
                theMediaManager.speakerFeature.setEnabled(true);
                // Toggle speaker
                theMediaManager.speakerFeature.invoke(KeyAction.DOWN);
                theMediaManager.speakerFeature.invoke(KeyAction.UP);
            }

            // Set the state of the speaker feature from the speaker
            // enabled property
            theMediaManager.speakerFeature.setEnabled(speakerEnabledProperty.getValue());
            theMediaManager.callFeaturesEnabled.setSpeakerEnabled(speakerEnabledProperty.getValue());
        } catch (PropertyException pe) {
            // Without the property, the speaker feature is enabled
            theMediaManager.speakerFeature.setEnabled(true);
            theMediaManager.callFeaturesEnabled.setSpeakerEnabled(true);
        }

        // Video is started here and stopped in mediaFeaturesUnavailable, both only when
        // videoEnabled is true.
        if (videoEnabled.getValue()) {
            MediaTermination.vieoStart();
        }

        setServicesStreamingIcon();

        return 0;
    }

    /**
     * Makes the tcp/ip based media features unavailable.
     * @return the status of this operation, always 0
     */
    public int mediaFeaturesUnavailable() {

        setServicesStreamingIcon();
        if (videoEnabled.getValue()) {
            MediaTermination.vieoStop();
        }

        // This clears the streaming failure flag set by icmpUnreachableCallback.
        BooleanProperty streamingFailureProperty =
            (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.mediamanager.streamingfailure");
        streamingFailureProperty.setValue(false);
        streamingFailureProperty.commit();

        // Losing media features ends whispering and gives the mute feature back to the user.
        if (isWhispering) {
            isWhispering = false;
            muteFeature.setEnabled(true);
        }

        return 0;
    }

    /**
     * Toggle the HookSwitch.
     *
     */
    public void toggleHeadsetHookSwitch() {
        // off hook w/ headset results in on-hook fx
        if (HookSwitchFeature.OFF_HOOK.getId() == logicalHookSwitchState) {
            if (audioPathFeature.getState() == AudioPathFeature.HEADSET_STATE.getId()) {
                logicalHookSwitchState = HookSwitchFeature.ON_HOOK.getId();
                onHookSwitchFeature.invoke();
            } else if (isHeadsetOn()) {
                // Process fx state machine transition
                mediaMgrSm.execute(15);
            } else {
                mediaMgrSm.execute(4);
            }
        } else {
            // On hook, the headset key takes the line off hook only if the headset is on.
            // Otherwise it runs event 4.
            if (isHeadsetOn()) {
                logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId();
                offHookSwitchFeature.invoke();
            } else {
                mediaMgrSm.execute(4);
            }
        }
    }

    /*
     * Internal Methods.
     */

    /**
     * Get the last error code for the media manager and
     * throw a media manager exception containing the error message.
     *
     * @throws MediaManagerException The associated exception.
     * @return int 0 when there is no error
     */
    private int getLastError() throws MediaManagerException {
        int result = 0;
        
        // A code stored locally by a native callback takes precedence over the native query. It is
        // cleared once read, so it is reported only once.
        if (lastError == 0) {
            result = MediaTermination.getLastError();
        } else {
            // Use last error set locally via callback from native code
            result = lastError;
            lastError = 0;
        }

        // throw exception if an error code was retrieved
        if (result != 0) {
            String errorMsg = theMediaManager.errorCodeToString (result);
            throw new MediaManagerException (result, errorMsg);
        } else {
            return result;
        }
    }

    /**
     * Starts a Multi-Media Stream.
     *
     * @param originatingIP Is the IP of the party transmitting the media.
     * @param ipToSentTo Is the IP that we are to send to.
     * @param modeSend Is the mode of this Stream.
     * @param encryptMode Determines the type of encryption to be used.
     * @param octetKey The key used to encrypt the media.
     * @param encryptAlg Determines the type of encryption algorithm to be used.
     * @param mki Part of AES SRTP.
     * @param callHandle Is the handle used to track which session this is for.
     * @param callback Is the callback that is fired after the channel is opened.
     * @param videoCommandCallBack Is the callback that is called when more video commands come from the video client
     * @throws MediaManagerException The associated exception.
     * 
     * @return int status
     */
    public int openMultiMediaEgress(
            int originatingIP,
            int ipToSentTo,
            int modeSend,
            int encryptMode,
            int[] octetKey,
            int encryptAlg,
            int[] mki,
            CallHandle callHandle,
            OpenChannelAckIF callback,
            VideoCommandIF videoCommandCallBack)
        throws MediaManagerException {

            this.mediaEgressCallback = callback;
            this.videoCommandCallBack = videoCommandCallBack;

            // send the message down to our terminate service (i.e. VieO)
            ByteArrayOutputStream    baos       =  new ByteArrayOutputStream();
            DataOutputStream         dos        =  new DataOutputStream(baos);

            try {
                // Message type 5 opens an egress channel. The message is 24 ints (96 bytes): type,
                // two addresses, send mode, encryption mode, call handle, two key words,
                // algorithm, then 15 MKI words. Each int goes through Endian.swapInt before
                // DataOutputStream writes it big-endian. octetKey needs at least 2 entries and mki
                // at least 15, or an ArrayIndexOutOfBoundsException escapes.
                dos.writeInt(Endian.swapInt(5));
                dos.writeInt(Endian.swapInt(originatingIP));
                dos.writeInt(Endian.swapInt(ipToSentTo));
                dos.writeInt(Endian.swapInt(modeSend));
                dos.writeInt(Endian.swapInt(encryptMode));
                dos.writeInt(Endian.swapInt(callHandle.getValue()));
                dos.writeInt(Endian.swapInt(octetKey[0]));
                dos.writeInt(Endian.swapInt(octetKey[1]));
                dos.writeInt(Endian.swapInt(encryptAlg));
                for (int i=0; i < 15; i++)   {
                    dos.writeInt(Endian.swapInt(mki[i]));
                }

                byte[] pMessage = baos.toByteArray();
                MediaTermination.vieoOutgoingMessage(baos.size(), pMessage);
            } catch (IOException ioEx)  {
                if (TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.printStackTrace(ioEx);
            }

            // notify listeners of the outgoing stream
            Interface objs[] = lsnrMgr.getListeners(IMediaManagerListener.class);
            // Listeners are notified even if building or sending the message failed above. The
            // stream is announced with empty addresses, zero ports and no encryption, whatever was
            // requested.
            for (int i=0; i<objs.length;i++) {
                IMediaManagerListener lsnr = (IMediaManagerListener)objs[i];
                if (lsnr != null)
                    lsnr.startStream(
                            callHandle,
                            2,
                            1,
                            "", // mediaDstIp
                            "",    //mediaSrcIp
                            (short)0, // mediaDstPort
                            (short)0, // mediaSrcPort
                            MediaDefinitions.getMediaType(modeSend, -1, -1),
                            0,
                            MixingMode.MIXING_NONE.getId(),
                            MixingParty.MIXING_PARTY_NONE.getId(),
                            StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue);
            }

            return 0;
    }

       /**
     * command to stop media server.
     *
     * @param originatingIP Is the IP of the party transmitting the media.
     * @param ipToSentTo Is the IP that we are to send to.
     * @param callHandle Is the handle used to track which session this is for.
     * @return int status
     * @throws MediaManagerException The associated exception.
     */
    public int closeMultiMediaEgress(int originatingIP,
                                      int ipToSentTo,
                                      CallHandle callHandle)
            throws MediaManagerException {
            // send the message down to our terminate service (i.e. VieO)
            ByteArrayOutputStream    baos       =  new ByteArrayOutputStream();
            DataOutputStream         dos        =  new DataOutputStream(baos);
            try {
                // Message type 7 closes the channel: 4 swapped ints (16 bytes) carrying type, both
                // addresses and the call handle.
                dos.writeInt(Endian.swapInt(7));
                dos.writeInt(Endian.swapInt(originatingIP));
                dos.writeInt(Endian.swapInt(ipToSentTo));
                dos.writeInt(Endian.swapInt(callHandle.getValue()));

                byte[] pMessage = baos.toByteArray();
                MediaTermination.vieoOutgoingMessage(baos.size(), pMessage);
            } catch (IOException ioEx)  {
                if (TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.printStackTrace(ioEx);
            }
            // notify listeners that the stream stopped
            Interface objs[] = lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i=0; i<objs.length;i++){
                IMediaManagerListener lsnr = (IMediaManagerListener)objs[i];
                if (lsnr != null)
                    lsnr.stopStream(callHandle, 2);
            }

            return 0;
    }

    public int openMultiMediaIngress(int callType, int channel, int mediaType, IpAddress dest, int tele, CallHandle handle, int context[], int streamId, int streamIdContext[], 
            VideoCommandIF videoCallback)
        throws MediaManagerException
    {
        // Only address format 0 is accepted, which the trace and exception text treat as IPv4,
        // because the message below carries a single 32-bit address word. Nothing is sent and no
        // listener is told on rejection.
        if(dest.getAddressFormat() != 0)
        {
            if(TraceDefaults.checkLevel(Level.WARN))
                TraceDefaults.traceInterface.warn(getClass().getName(), "?", (new StringBuffer("OpenMultiMediaChannelMessage rejected - MUST BE AN IPv4 request, ")).append(dest.getAddressFormat()).toString());
            throw new MediaManagerException(-1, "openMultiMediaIngress must have an IPv4 address");
        }
        // The first non-null video callback is kept for good; later calls cannot replace it. Port
        // requests differ: each one overwrites portRequestCallback.
        if(videoCommandCallBack == null)
            videoCommandCallBack = videoCallback;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try
        {
            // Every field except the address goes through Endian.swapInt before DataOutputStream
            // writes it big-endian. The address from getV4Address is written unswapped, so
            // changing either side alters the bytes the receiver sees.
            d.writeInt(Endian.swapInt(8));
            d.writeInt(Endian.swapInt(callType));
            d.writeInt(Endian.swapInt(channel));
            d.writeInt(Endian.swapInt(mediaType));
            d.writeInt(dest.getV4Address());
            d.writeInt(Endian.swapInt(tele));
            d.writeInt(Endian.swapInt(handle.getValue()));
            // context needs at least two entries. streamIdContext may have any length, so the
            // message is 40 bytes plus 4 per entry; two stream ids give 48 bytes.
            d.writeInt(Endian.swapInt(context[0]));
            d.writeInt(Endian.swapInt(context[1]));
            d.writeInt(Endian.swapInt(streamId));
            for(int streamid : streamIdContext)
            {
                d.writeInt(Endian.swapInt(streamid));
            }

            byte dat[] = b.toByteArray();
            // b.size() equals dat.length here, so the length passed always matches the buffer.
            MediaTermination.vieoOutgoingMessage(b.size(), dat);
        }
        catch(IOException e1)
        {
            // An IOException is only traced. Listeners are still told and 0 is still returned, so
            // callers cannot tell whether the message went out.
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(e1);
        }
        Interface mmListeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
        for(int i = 0; i < mmListeners.length; i++)
        {
            IMediaManagerListener mmListener = (IMediaManagerListener) mmListeners[i];
            // Null listener slots are skipped. The stream is reported as unencrypted with no
            // mixing, with the tele value narrowed to short.
            if(mmListener != null)
                mmListener.startStream(handle, 1, 1, "", dest.toString(), (short)0, (short)tele, MediaDefinitions.getMediaType(mediaType, -1, -1), 0, MixingMode.MIXING_NONE.getId(), MixingParty.MIXING_PARTY_NONE.getId(), StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue);
        }

        return 0;
    }

    public int closeMultiMediaIngress(int callType, int channel, CallHandle handle)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try
        {
            // Four words, 16 bytes, with no media type or address; the call handle is enough to
            // identify the stream. Listeners are told to stop even if writing fails.
            d.writeInt(Endian.swapInt(9));
            d.writeInt(Endian.swapInt(callType));
            d.writeInt(Endian.swapInt(channel));
            d.writeInt(Endian.swapInt(handle.getValue()));
            byte dat[] = b.toByteArray();
            MediaTermination.vieoOutgoingMessage(b.size(), dat);
        }
        catch(IOException e1)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(e1);
        }
        Interface mmListeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
        for(int i = 0; i < mmListeners.length; i++)
        {
            IMediaManagerListener mmListener = (IMediaManagerListener) mmListeners[i];
            if(mmListener != null)
                mmListener.stopStream(handle, 1);
        }

        return 0;
    }

    public int requestMultiMediaPort(int callType, CallHandle handle, int channel, int portType, int stream, int requestId, PortReqAckIF callBackInterface)
        throws MediaManagerException
    {
        portRequestCallback = callBackInterface;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try
        {
            // Seven words, 28 bytes. The reply is expected through portRequestCallback, which is
            // set before sending so it is in place when the reply arrives.
            d.writeInt(Endian.swapInt(25));
            d.writeInt(Endian.swapInt(callType));
            d.writeInt(Endian.swapInt(handle.getValue()));
            d.writeInt(Endian.swapInt(channel));
            d.writeInt(Endian.swapInt(portType));
            d.writeInt(Endian.swapInt(stream));
            d.writeInt(Endian.swapInt(requestId));
            byte dat[] = b.toByteArray();
            MediaTermination.vieoOutgoingMessage(b.size(), dat);
        }
        catch(IOException e1)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(e1);
        }
        return 0;
    }

    public int closeMultiMediaPort(int callType, CallHandle handle, int channel, int portType)
        throws MediaManagerException
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try
        {
            // Five words, 20 bytes, in the same field order as the port request minus stream and
            // request id. The stored port callback is left untouched.
            d.writeInt(Endian.swapInt(33));
            d.writeInt(Endian.swapInt(callType));
            d.writeInt(Endian.swapInt(handle.getValue()));
            d.writeInt(Endian.swapInt(channel));
            d.writeInt(Endian.swapInt(portType));
            byte dat[] = b.toByteArray();
            MediaTermination.vieoOutgoingMessage(b.size(), dat);
        }
        catch(IOException e1)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(e1);
        }
        return 0;
    }

    public int miscVideoCommand(int callType, int channel, CallHandle handle, int command, int context[])
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try
        {
            d.writeInt(Endian.swapInt(10));
            d.writeInt(Endian.swapInt(callType));
            d.writeInt(Endian.swapInt(channel));
            d.writeInt(Endian.swapInt(handle.getValue()));
            d.writeInt(Endian.swapInt(command));
            // Exactly nine context words are sent, so context must have at least nine entries or
            // the loop throws ArrayIndexOutOfBoundsException. Extra entries are ignored, and the
            // message is always 56 bytes.
            for(int i = 0; i < 9; i++)
                d.writeInt(Endian.swapInt(context[i]));

            byte dat[] = b.toByteArray();
            MediaTermination.vieoOutgoingMessage(b.size(), dat);
        }
        catch(IOException e1)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(e1);
        }
        return 0;
    }

    public int flowControlNotify(int callType, int channel, int rate, int chancount)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try
        {
            // Unlike the other messages, this one carries no call handle, only type, channel, rate
            // and channel count: 20 bytes.
            d.writeInt(Endian.swapInt(22));
            d.writeInt(Endian.swapInt(callType));
            d.writeInt(Endian.swapInt(channel));
            d.writeInt(Endian.swapInt(rate));
            d.writeInt(Endian.swapInt(chancount));
            byte dat[] = b.toByteArray();
            MediaTermination.vieoOutgoingMessage(b.size(), dat);
        }
        catch(IOException e1)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(e1);
        }
        return 0;
    }

    public int flowControlCommand(int callType, int channel, CallHandle callHandle, int bitRate)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try
        {
            d.writeInt(Endian.swapInt(11));
            d.writeInt(Endian.swapInt(callType));
            d.writeInt(Endian.swapInt(channel));
            d.writeInt(Endian.swapInt(callHandle.getValue()));
            d.writeInt(Endian.swapInt(bitRate));
            byte dat[] = b.toByteArray();
            MediaTermination.vieoOutgoingMessage(b.size(), dat);
        }
        catch(IOException e1)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(e1);
        }
        return 0;
    }

    /**
     * Digits map to their own value, star to 10, pound to 11 and A to D to 12 to 15. Any other key
     * falls back to 11, the same code as POUND.
     */
    private int translateKeypadKey(KeypadKey key)
    {
        if(key.equals(KeypadKey.ONE))
            return 1;
        if(key.equals(KeypadKey.TWO))
            return 2;
        if(key.equals(KeypadKey.THREE))
            return 3;
        if(key.equals(KeypadKey.FOUR))
            return 4;
        if(key.equals(KeypadKey.FIVE))
            return 5;
        if(key.equals(KeypadKey.SIX))
            return 6;
        if(key.equals(KeypadKey.SEVEN))
            return 7;
        if(key.equals(KeypadKey.EIGHT))
            return 8;
        if(key.equals(KeypadKey.NINE))
            return 9;
        if(key.equals(KeypadKey.ZERO))
            return 0;
        if(key.equals(KeypadKey.STAR))
            return 10;
        if(key.equals(KeypadKey.POUND))
            return 11;
        if(key.equals(KeypadKey.A))
            return 12;
        if(key.equals(KeypadKey.B))
            return 13;
        if(key.equals(KeypadKey.C))
            return 14;
        if(key.equals(KeypadKey.D))
            return 15;
        else
            return 11;
    }

    
    /**
     * Returns the direction's own id unless it is one of the three RFC2833-capable directions and
     * the transmit channel has ingress info. AUTO_SELECT and OR_INBAND become PCM_RFC2833 when
     * RFC2833 is on. When it is off, OR_INBAND becomes NETWORK_PCM and AUTO_SELECT stays as it is.
     * RFC2833 keeps its own id either way.
     */
    private int getToneDirectionOrdinal(ToneDirection direction) {
    	int toneOrdinal = direction.getId();
    	if (direction.equals(ToneDirection.PCM_RFC2833_AUTO_SELECT) ||
    			direction.equals(ToneDirection.RFC2833) ||
    			direction.equals(ToneDirection.PCM_RFC2833_OR_INBAND)) {
    		
    		// Only adjust when the current transmit channel has ingress channel info
    		if (streamingStatsTxChannel > -1 && streamingStatsTxChannel < ingressChannels.length &&
    				ingressChannels[streamingStatsTxChannel] != null) {
    			
    			// streamingStatsTxChannel is -1 when no channel is set, and the range check above
    			// also keeps it below the five array slots.
    			int ingressChannel = streamingStatsTxChannel;
    			
    			if (TraceDefaults.checkLevel(Level.INFO)) {
    	            TraceDefaults.traceInterface.info(getClass().getName(), "?", 
    	            		"getToneDirectionOrdinal, ingress channel:" + ingressChannel +
    	                    ", rfc2833enabled:" + ingressChannels[ingressChannel].rfc2833Enabled);
    	        }
    			
    			// Whether RFC2833 is enabled on this ingress channel
    			boolean isRFC2833Enabled = ingressChannels[ingressChannel].rfc2833Enabled;
    			// PCM_RFC2833_AUTO_SELECT or PCM_RFC2833_OR_INBAND
    			if (direction.equals(ToneDirection.PCM_RFC2833_AUTO_SELECT) || 
    					direction.equals(ToneDirection.PCM_RFC2833_OR_INBAND) ) {
    				if (isRFC2833Enabled) {
    					toneOrdinal = ToneDirection.PCM_RFC2833.getId();
    				} else {
    					if (direction.equals(ToneDirection.PCM_RFC2833_OR_INBAND)) {
    						// in band mode with rfc2833 off uses pcm only
    						toneOrdinal = ToneDirection.NETWORK_PCM.getId();
    					}
    				}
    			}
    			else {
    				// RFC2833
    				if (isRFC2833Enabled) {
    					toneOrdinal = ToneDirection.RFC2833.getId();
    				}
    			}
    		} 
    	}
    	return toneOrdinal;
    }
    
    public int dtmfOn(int digit, ToneDirection direction)
    {
        // Unlike the KeypadKey overload, the digit goes through untranslated, PLUS is not filtered
        // and a negative result is returned as is.
        return MediaTermination.dtmfOn(digit, getToneDirectionOrdinal(direction));
    }

    public int dtmfOn(KeypadKey digit, ToneDirection direction)
        throws MediaManagerException
    {
    	// PLUS has no DTMF code, so nothing is played and 0 is reported.
    	if (digit == KeypadKey.PLUS) {
    		return 0;
    	}
    	
    	int result = MediaTermination.dtmfOn(translateKeypadKey(digit), getToneDirectionOrdinal(direction));
    	// Any negative result is replaced by getLastError() so the caller gets the specific error
    	// code.
    	if(result <= -1)
    		result = getLastError();
    	
        return result;
    	
    }

    public int dtmfOff()
        throws MediaManagerException
    {
    	int result = MediaTermination.dtmfOff();
    	if(result <= -1)
    		result = getLastError();
        return result;
    }

    public int dtmfBurst(KeypadKey digit, ToneDirection direction, int duration)
        throws MediaManagerException
    {
    	// Same PLUS rule and error mapping as dtmfOn.
    	if (digit == KeypadKey.PLUS) {
    		return 0;
    	}
    	
        int result =  MediaTermination.dtmfBurst(translateKeypadKey(digit), getToneDirectionOrdinal(direction), duration);
        if(result <= -1)
        	result = getLastError();
        return result;
    }

    public Interface getInterface(Class intf)
    {
        Interface rVal = null;
        if(intf.equals(IMediaManager.class))
        {
            rVal = mediaInterface;
        } else
        if(intf.equals(IMediaManagerStreaming.class))
        {
            TraceDefaults.traceInterface.error("", "", (new StringBuffer("======================= MediaManagerModel.getMMStreamInterface")).append(mediaStreamingInterface == null ? "==null" : "!=null").toString());
            rVal = mediaStreamingInterface;
        } else
        if(intf.equals(IMediaManagerMultiMedia.class))
            rVal = mediaMultiMediaInterface;
        else
        if(intf.equals(IVieo.class))
            rVal = mediaVieoInterface;
        else
        if(intf.equals(IMediaManagerUserInput.class))
            rVal = mediaUserInputInterface;
        // Unrecognised interface classes give null, as does a recognised one whose field is still
        // unset.
        return rVal;
    }

    public int subscribe(IMediaManagerListener intf)
    {
        lsnrMgr.add(intf, IMediaManagerListener.class);
        return 0;
    }

    public int unSubscribe(IMediaManagerListener intf)
    {
        lsnrMgr.remove(intf, IMediaManagerListener.class);
        return 0;
    }

    private final String getHostIpAddress(int opt)
    {
        String rVal = "";
        try
        {
            // opt 0 selects the IPv4 property with "" as default; any other value selects IPv6
            // with "::". The default is set before the lookup, so a PropertyException or a missing
            // property returns it.
            if(opt == 0)
            {
                rVal = "";
                StringProperty hostIP = (StringProperty)thePropertyManager.getProperty("device.settings.network.hostipaddress");
                if(hostIP != null)
                    rVal = hostIP.getValue();
            } else
            {
                rVal = "::";
                StringProperty ipv6hostIP = (StringProperty)thePropertyManager.getProperty("device.settings.network.ipv6hostipaddress");
                if(ipv6hostIP != null)
                    rVal = ipv6hostIP.getValue();
            }
        }
        catch(PropertyException exception)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(exception);
        }
        return rVal;
    }

    private int getVolumeDefault(int audioType)
    {
        int defaultVolume = MediaTermination.getVolumeDefault(audioType);
        String s;
        // -1 marks failure. It is returned unchanged, and the trace only names the audio type and
        // error.
        if(defaultVolume == -1)
        {
            if(TraceDefaults.checkLevel(Level.INFO))
            {
                s = audioTypeToString(audioType);
                TraceDefaults.traceInterface.info(getClass().getName(), "?", (new StringBuffer("MediaTermination.getVolumeDefault( ")).append(s).append(" ) function call failed, error = ").append(MediaTermination.getLastError()).toString());
            }
        }
        return defaultVolume;
    }

    private String audioTypeToString(int audioType)
    {
        String s = "UNKNOWN";
        // Codes 0 to 9 are named; any other value gives "UNKNOWN".
        switch(audioType)
        {
        case 0:
            s = "HANDSET";
            break;

        case 2:
            s = "SPEAKER";
            break;

        case 3:
            s = "RINGER";
            break;

        case 1:
            s = "HEADSET";
            break;

        case 4:
            s = "ALLMIC_INTSPKR";
            break;

        case 5:
            s = "INTMIC_EXTSPKR";
            break;

        case 6:
            s = "ALLMIC_EXTSPKR";
            break;

        case 7:
            s = "NONE";
            break;

        case 8:
            s = "HANDSET_SPEAKER";
            break;

        case 9:
            s = "DIM";
            break;
        }
        return s;
    }

    public void mute(boolean micMute, boolean mute)
    {
        // The new state is the inverse of muted(), so each accepted call toggles. Calls are
        // ignored unless an audio device is in use and mute events are being processed.
        if(isAudioDeviceInUse() && processMuteEvents())
        {
            if(muted())
                muteState = false;
            else
                muteState = true;
            setMute(muteState, micMute, mute);
        }
    }

    public int getPartyID(int channel)
    {
        // channel must be 0 to 4 or the array access throws. An empty slot gives party id 0.
        if(egressChannels[channel] != null)
        {
            System.err.println((new StringBuffer("id = ")).append(egressChannels[channel].partyID).toString());
            return egressChannels[channel].partyID;
        } else
        {
            return 0;
        }
    }

    public boolean setHeadsetAsDefaultAudioPath()
        throws MediaManagerException, MethodCanceledException
    {
        return false;
    }

    public String getCurrentHeadset()
        throws MediaManagerException, MethodCanceledException
    {
        return "";
    }

    public boolean isUsbHeadsetOn()
    {
        return false;
    }

    public int getChannelByStreamId(int streamId)
    {
        // The first egress channel whose partyID matches wins. No match returns 0, which looks the
        // same as a match on channel 0.
        for(int i = 0; i < egressChannels.length; i++)
            if(egressChannels[i] != null && egressChannels[i].partyID == streamId)
            {
                if(TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", (new StringBuffer(" Channel for Stream(")).append(streamId).append(") is ").append(i).toString());
                return i;
            }

        return 0;
    }

    public boolean isRingerPlaying()
    {
        return ringerPlaying;
    }

    public void userActive(Integer level, Integer context, cip.g3.userio.KeyAction keyAction)
    {
        // Releases the ringer reservation request on any activity except media activity with
        // context 4 or 5, and only when the state is 0 and the slider is enabled.
        if(mediaMgrSm.CurState == 0 && sliderFeature.getEnabled())
            if(level.intValue() != IUserActivityListener.ACTIVITY_TYPE_MEDIA.intValue() || context.intValue() != 5 && context.intValue() != 4)
            {
                ringerReservation.setRequested(false);
            }
    }

    public void defaultOffHookProcessing()
    {
    }

      //------------------------------------------------------------------------------
      /*
       * MediaManagerModel
       * The internal implementation of the MediaManager.
       */

//-------------------------------------------------------------------------
/**
 * Concrete implementation of IUriListener for RTPRx/RTPMRx. 
 * This handles the IUriListener for RTPRx/RTPMRx. This
 * will accept all the parameter necessary for a creation
 * of an egress channel.
 * It will also accept the Stop parameter which closes the stream.
 */
    private class RTPRxUriListener implements IUriListener {
// ------------------------------
// The following attributes below are used within the scope of this class only,
// and are recycled between uri's
// ------------------------------

// Name of  RTPRx/RTPMRx command
        private String theCommand;
                                                                                   
// IP address parsed
        private int ipAddress;

        private short ipPort;
        private short usedIpPort;

// Next port handed out when none is given
        private short autoIpPort = 20480;

//-----------------------------------------------------------------------
/**
 * uriFired  [From Callback]
 * Handle a RTPRX/RTPMRx uri
 *
 * @param uri URI fired
 * @param responseCode Response Code
 * @param pe Pending Element associated with URI
 */
        public void uriFired(String uri, int responseCode, PendingElement pe) {
            // Not used
        }

//-----------------------------------------------------------------------
/**
 * uriFired  [From Callback]
 * Handle a RTPRX/RTPMRx uri
 *
 * @param uri URI fired
 * @param pe Pending Element associated with URI
 */
        public void uriFired(String uri, PendingElement pe)
        {
            String blah = "";
            String portStr = "";
            String volumeStr = "";

            ipPort    = 0;
            usedIpPort = 0;
            ipAddress = 0;

            Object tokens = null;
            String tmpStr;

// Parse URI.
// It starts with RTPRx or RTPMRx, optionally followed by a host (plain or with a "//" prefix)
// and further port and volume fields.  A host of "Stop" ends the receive stream.
// Without a port, one is picked here and returned in the response.
                                                                        
// First nibble must be "RTPRx" or "RTPMRx"
            String tmpUri = uri; 
            StringTokenizer tk = new StringTokenizer(tmpUri, ":");
            int count = tk.countTokens();
            if (count < 2) {
                pe.addUriResponse(uri, "Invalid Syntax", 1);
                return;
            }

            if (tk.hasMoreElements()) {
                theCommand = (String) tk.nextToken();
                if (!((theCommand.equals("RTPRx")) || (theCommand.equals("RTPMRx")))) {
                    pe.addUriResponse(uri, "Invalid Command", 1);
                    return;
                }
            }

// Host string as given in the URI, used to locate the port and volume fields
            String ipAddrStr = "";

            if (tk.hasMoreElements()) {
// Get the next string, if it is "Stop", then tear down and leave
// Errors should be returned and throwdown as needed
                String temp = (String)tk.nextToken();

                if (temp.startsWith("//")) {
// Punt first two
                    temp = temp.substring("//".length());
                }

// You call mean you want to stop it, ok, fine, we stop it.
                if (temp.equals("Stop")) {
// If not active, well, say no
                    if ((srvRxActive == false) && (srvMRxActive == false)) {
                        pe.addUriResponse(uri, "Rx Not active", 1);
                        return;
                    }
// Set app stop trigger
                    streamStopTrigger = "application";
// Go take it down bubba, get some rest, kay?
                    cleanUpStreamingUri(true, false);
                    pe.addUriResponse(uri, "Success", 0);
                    mediaMgrSm.execute(24);
                    return;
                }

// OK now, there can be an IP, let's see.
// HMMM, there should always be an IP, so....
                ipAddress = NetUtil.dottedIpToInt(NetUtil.getIPv4HostByName(temp, true));
                if (ipAddress == 0) {
                    pe.addUriResponse(uri, "IP Address is invalid", 1);
                    return;
                }
            
// If we have more strings, they may be port and volume, and there may be more
// if this is a Multicast
                if (tk.hasMoreElements() == false) {
                    if (theCommand.equals("RTPMRx")) {
                        pe.addUriResponse(uri,  "Port is required for Multicast", 1);
                        return;
                    }
                }
                ipAddrStr = temp;
            }
           
// A receive stream must be stopped before another one is opened.
            if ((srvRxActive != false) || (srvMRxActive != false)) {
                pe.addUriResponse(uri,  "Rx already active", 1);
                return;
            }

// Pick out port and volume info.
            portStr = "";
            volumeStr = "";

// If there are more tokens in the parser, then this is RTPRx/RTPMRx
// with parms. So, pick out the advanced tokens to go.
            if (tk.hasMoreElements()) {
// Port and volume are present, or should be, so first
// we will create a string
                blah = (String) uri.substring(uri.indexOf(ipAddrStr) + ipAddrStr.length() + 1);
                blah = blah.trim();
                tk = new StringTokenizer(blah, ":", true);
            
// Pick out the element
                tmpStr = (String) tk.nextToken();
// Parse out port and volume.
                switch (tk.countTokens())
                {
                case 0:
                        portStr = tmpStr;
                        break;

                case 1:
// Have a port or a volume?
                        if (Character.isDigit(tmpStr.charAt(0)) == true) {
                            portStr = tmpStr;
                        }
                        else {
// No port, no problem, pick up the volume
                            volumeStr = (String) tk.nextToken();
                        }
                        break;

// OK, baby, get the port and the volume
                case 2:
                        portStr = tmpStr;
                        tk.nextToken();
                        volumeStr = (String) tk.nextToken();
                        break;

// Blow out for all other cases.
                default:
                        pe.addUriResponse(uri, "Invalid Syntax", 1);
                        return;
                }
            }

// Parse out port
            if (portStr.equals("") == false) {
                try {
                    this.ipPort = Short.parseShort(portStr);
                    if (((this.ipPort < 20480) || (this.ipPort > 32768)) && (this.ipPort != 0)) {                                           
                        pe.addUriResponse(uri, "Port is out of range (20480 to 32768)", 1);
                        return;
                    }
                    if ((this.ipPort % 2) != 0) {
                        pe.addUriResponse(uri, "Port not even", 1);
                        return;
                    }
                }
// Couple 'o catches
                catch (NumberFormatException nfe) { 
                   try {
                       if (Integer.parseInt(portStr) == 32768) {
                           ipPort = -32768;
                       } else {
                           pe.addUriResponse(uri, "Port is out of range (20480 to 32768)", 1);
                           return;
                       }
                   }
                   catch (NumberFormatException nfe2) {
                       pe.addUriResponse(uri, "Port invalid", 1);
                       return;
                   }
               }   
            }

// Parse out volume
            if (volumeStr.equals("") == false) {
                try {
                    volumeRequested = Short.parseShort(volumeStr);
                    if ((volumeRequested < 0)
                        || (volumeRequested > 100)) {
                        volumeRequested = -1;
                        pe.addUriResponse(uri, "Volume invalid", 1);
                        return;
                    }
// If an active call, no volume for you
                    if (activeCall) {
                        volumeRequested = -1;
                        if (TraceDefaults.checkLevel(Level.INFO)) {
                            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                                                              "RTPRx/RTPMRx volume ignored (active call underway)");
                        }
                    }
                }
                catch (NumberFormatException ex) {
                    pe.addUriResponse(uri, "Volume invalid", 1);
                    return;
                }
            }

// Herein a choice has to be made, if no port specified,
// we -must- come up with it here and report it.
            boolean portAssigned = false;
            if (ipPort == 0) {
// Take the next automatic port
                ipPort = autoIpPort;
// Increment by two
                autoIpPort += 2;
// Outside range - wrap around to the lowest port
                if (autoIpPort >= 32767) {
                    autoIpPort = 20480;
                }
                portAssigned = true;
            }

// Check resources, too.
            if (allowRTPTxOrRx(uri, pe) == false) {
                return;
            }

// Now open the channel, reporting a failure on exception
            try {
                IpAddress ipaTmp = new IpAddress(ipAddress);
// Open the right type of Rx, Multicast or Unicast, don't worry, be happy
                if (theCommand.equals("RTPMRx")) {
                    openHootNHollerEgressChannel(1, -1, 4, 20, ipaTmp, ipPort, 3);
                    srvMRxActive = true; 
                    pe.addUriResponse(uri, "Success", 0);
                }
                else {
                    usedIpPort = openEgressChannel(1, -1, CallHandle.NO_CALL_HANDLE, 4, 20, ipPort,
                                                   new IpAddress(0), new int[1], 0, 0, 
                                                   (short)0, (short)0, new byte[0], new byte[0], 0,
                                                   MixingMode.MIXING_NONE, MixingParty.MIXING_PARTY_NONE);
                    srvRxActive = true;
// Return the port used when it was picked here
                    pe.addUriResponse(uri, portAssigned ? ((usedIpPort == -32768) ? "32768": String.valueOf(usedIpPort)) : 
                                          "Success", 0);
                }
// Get it rolling
                srvRxUriFired = true;
                mediaMgrSm.execute(23);                          
            }
            catch (MediaManagerException mme) {
                pe.addUriResponse(uri, "Create Stream Failed", 1);
                return;
            }
        }
    }

//-----------------------------------------------------------------------
/**
 * Concrete implementation of IUriListener for RTPTx/RTPMTx. 
 * This will handle the parsing of the uri.
 */
    private class RTPTxUriListener implements IUriListener {
// ------------------------------
// The following attributes below are used within the scope of this class only,
// and are recycled between uri's
// ------------------------------

// Name of command 
        private String theCommand;
// IP address parsed
        private int ipAddress;
// Port parsed
        private short ipPort;

//-----------------------------------------------------------------------
/**
 * uriFired  [From Callback]
 * Handle RTPTx/RTPMTx uri
 *
 * @param uri URI fired
 * @param responseCode Response Code
 * @param pe Pending Element associated with URI
 */
        public void uriFired(String uri, int responseCode, PendingElement pe) {
            // Not used
        }

//-----------------------------------------------------------------------
/**
 * uriFired  [From Callback]
 * Handle RTPTX/RTPMTx uri
 *
 * @param uri URI fired
 * @param pe Pending Element associated with URI
 */
        public void uriFired(String uri, PendingElement pe)
        {
            ipPort = 0;
            ipAddress = 0;

//  grab the url parameters
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                                                  "Got: " + uri);
            }

// Parse operations.  They can be:
//                      RTPTx:IP:RTPPort
//                      RTPTx:Stop (or the // format)
//                      RTPMTx as above
                                                                                
// We parse the string to get the IP and the port.
            StringTokenizer tk = new StringTokenizer(uri, ":");
            if ((tk.countTokens() != 2) &&
                (tk.countTokens() != 3)) {
                pe.addUriResponse(uri, "Invalid Syntax", 1);
                return;
            }
                                                                                
// Grab command 
            theCommand = (String) tk.nextToken();
            if (!((theCommand.equals("RTPTx")) || (theCommand.equals("RTPMTx")))) {
                pe.addUriResponse(uri, "Invalid Command", 1);
                return;
            }

// If in call go away
            if (activeCall) {
                pe.addUriResponse(uri, "RTPTx and RTPMTx are rejected during an active call", 7);
                return;
            }

// Grab the IP 
            String str = (String) tk.nextToken();
            if (str.startsWith("//")) {
                str = str.substring("//".length());
            }
                  
// Check for STOP command
            if (str.equals("Stop")) {
// Trigger stop
                streamStopTrigger = "application";
                cleanUpStreamingUri(false, true);
                pe.addUriResponse(uri, "Success", 0);
                mediaMgrSm.execute(22);
                return;
            }

            String ipAddrStr = NetUtil.getIPv4HostByName(str, true);
            ipAddress = NetUtil.dottedIpToInt(ipAddrStr);
            if (ipAddress == 0) {
                pe.addUriResponse(uri, "IP Address is invalid", 1);
                return;
            }

// Port is required
            if (tk.hasMoreElements() == false) {
                pe.addUriResponse(uri, "Port is required for TX", 1);
                return;
            }
                                                                                
// If MTx, address should be in range
            if ((theCommand.equals("RTPMTx") == true) && (NetUtil.isMulticastMediaRequest(ipAddress)) == false) {
                pe.addUriResponse(uri, "IP is outside multicast range (224.0.0.0 to 239.255.255.255)", 1);
                return;
            }

// Create the IP address
            IpAddress ipaAddr = new IpAddress(ipAddress);

// Grab the port
            str = (String) tk.nextToken();
            try {
                ipPort = Short.parseShort(str);
                if ((ipPort < 20480) || (ipPort > 32768)) {
                    pe.addUriResponse(uri, "Port is out of range (20480 to 32768)", 1);
                    return;
                }
                                                                                           
                if ((ipPort % 2) != 0) {
                        pe.addUriResponse(uri, "Port not even", 1);
                        return;
                }
            }
            catch (NumberFormatException nfe) { 
                try {
                    if (Integer.parseInt(str) == 32768) {
                        ipPort = -32768;
                    } else {
                        pe.addUriResponse(uri, "Port is out of range (20480 to 32768)", 1);
                        return;
                    }
                }
                catch (NumberFormatException nfe2) {
                    pe.addUriResponse(uri, "Port invalid", 1);
                    return;
                }
            }   
                                                                                                                                                      
// Response status when trying to RTPxx during streaming
            if ((srvTxActive != false) || (srvMTxActive != false)) {
                pe.addUriResponse(uri, "Tx already active", 1);
                return;
            }

// Check resources
            if (allowRTPTxOrRx(uri, pe) == false) {
                return;
            }

// Fire the open based on if MC or not
            try {
                if (theCommand.equals("RTPMTx")) {
// Open a MC Tx
                    openHootNHollerIngressChannel(1, -1, 4, 20, ipaAddr, ipPort, false);
                    srvMTxActive = true; 
                }
                else {
                    openIngressChannel(1, -1, CallHandle.NO_CALL_HANDLE, ipaAddr, ipPort, 4,
                                       20, false, 184, 0, (short)0, (short)0, new byte[0],
                                       new byte[0], 0, MixingMode.MIXING_NONE, MixingParty.MIXING_PARTY_NONE);
                    srvTxActive = true; 
                }

// Stream opened
                pe.addUriResponse(uri, "Success", 0);
// Notify the state machine
                mediaMgrSm.execute(21);                          
            }
            catch (MediaManagerException mme) {
                    pe.addUriResponse(uri, "Create Stream Failed", 1);
            }
        }
    }

//-----------------------------------------------------------------------
/**
 * PlayListener
 * Specific instantiation of a Play Uri Listener for Ringer.
 */
    private class PlayUriListener implements IUriListener {
// The TFTP interface for getting files from the server
        private final ITftp tftpInterface;
// Full filename being played
        private String fullPlayRingerFilename;
// Is this internal (not from URI)
        private boolean isInternal;
// File stream used to load the Ringer for play
        private FileInputStream theFileStream;
// The reservation
        private final ResourceReservation ringerReservation;
// Yield pending?
        private boolean ringerReservationYieldRequest;
// Ringer active?
        private boolean ringerActive;
//
// Just a queue for the ringers
        private final List playReqList;


//------------------------------------------------------------------------
/**
 * Inner class for play requests. Just a container for some data items in play
 */
        private final class PlayRequest {
            String uri;
            PendingElement element;
            String playRingerFilename;
        }

// Private dispatcher for ringer complete events    
      
        private IMediaRingerRequestListener.Dispatcher ringerCompleteDispatcher;
      
        private IMediaRingerRequestListener.Proxy ringerProxy;

//------------------------------------------------------------------------
/**
 * IMediaRingerRequestListener for Ringer queue idenfifier complete
 */
        private final IMediaRingerRequestListener theRingerCompleteListener = new IMediaRingerRequestListener() {

            public void ringerCompleted(MediaRingerRequest req)
            {
    
                if (ringerReservationYieldRequest) {
                    ringerReservation.yield();
                    ringerReservationYieldRequest = false;
                }
// closeRing uses theFileStream to close
                closeRing();

                PlayUriListener.PlayRequest oos = (PlayUriListener.PlayRequest)playReqList.getFirst();
                if (oos != null) {
                    oos.element.addUriResponse(oos.uri, "Success", 0);
                    RemoveRequestFromQueue();
                }

//  allowed another ringer
                ringerActive = false;

                ringerReservation.setRequested(false);
              
                kickStartReq();
            }
        };

//------------------------------------------------------------------------
/**
 * PlayListener Ringer Reservation Listener
 */

        private IResourceListener reservationListener = new IResourceListener() {

            public void resourceAdded(ResourceReservation r, Resource res) {
                                                                                
// We dont care when a resource is added
                                                                                
            }
                                                                                
            public void resourceRemoved(ResourceReservation r, Resource res) {
                                                                                
// We dont track resource changes
                                                                                
            }

            public void reservationGranted(ResourceReservation r, Resource res) {
              

                if (callStartInProgress) {
                    ringerReservation.yield();
                    ringerActive = false;
                }
                else if (r.equals(ringerReservation)) {
                    playRing();
                }
            }

            public void reservationRevoked(ResourceReservation r, Resource res,boolean k) {
                if (r.equals(ringerReservation)) {
                    if (ringerActive) {
                        ringerReservationYieldRequest = true;
                    } 
                    else {
                        ringerReservation.yield();
                        ringerReservationYieldRequest = false;    
                    }
                }
            }
        };


//------------------------------------------------------------------------
/**
 * ITftpListener for listening for our TFTP file arrivals
 */
        private final ITftpListener tftpListener = new ITftpListener() {

            public void tftpRequest(String remoteHost, String localFileName, int status)
            {
// Status 0 or 18 means the file can be played
                PlayUriListener.PlayRequest oos = (PlayUriListener.PlayRequest)playReqList.getFirst();
               
                if ((status == 0) || (status == 18)) {
                    String f1 = FileSystem.getActualPath(localFileName);
                    processAndPlayTheFile(f1);
                }
                else {
// TFTP error
                    closeRing();
                    (new File(FileSystem.getActualPath(localFileName))).delete();
                    if (oos != null) {
                        oos.element.addUriResponse(oos.uri, "TFTP Error",
                                                   3);
                    }
                    RemoveRequestFromQueue();
// allowed another ringer
                    ringerActive = false;
                    kickStartReq();
                }
            }
        };

//------------------------------------------------------------------------
/**
 * Cstor for the Play Uri Listener.  Set up ringer complete listener and disp.
 */
        PlayUriListener()
        {
            playReqList = new DoublyLinkedList();

// For TFTP GET Operation
            tftpInterface = (ITftp)SystemManager.getService(ITftp.class).getInterface(ITftp.class);
// Set up reservation for the ringer resource
            ringerReservation = SystemManager.getResource("mediamanager.ringer.resource").
                createReservation(reservationListener, 15);
            ringerCompleteDispatcher =
                new IMediaRingerRequestListener.Dispatcher(theRingerCompleteListener);
            ringerProxy = (IMediaRingerRequestListener.Proxy)theMediaManager.getQueueManager().
                createProxy(ringerCompleteDispatcher, IMediaRingerRequestListener.FAMILY);
        }

//-----------------------------------------------------------------------
/**
 * setIsInternal
 * Set method for is Internal flag to override the interal flag in our listener when
 * setting up.  Used for Internal ringer
 */
        public void setIsInternal(boolean IsInternal)
        {
            isInternal = IsInternal;
        }

//-----------------------------------------------------------------------
/**
 * dispose
 * called when media manager takes down so this does not linger and cause trouble
 */
        private void dispose()
        {
// Take down our reservation and proxy
            ringerReservation.dispose();
            theMediaManager.getQueueManager().removeProxy(ringerProxy);
        }

//-----------------------------------------------------------------------
/**
 * closeRing
 * close the current input stream for ringer file
 */
        private void closeRing()
        {
// Close the existing stream if necessary
            if (theFileStream != null) {
                try {
                    theFileStream.close();
                }
                catch (IOException ioe) {
                    if (TraceDefaults.checkLevel(Level.ERROR)) {
                        TraceDefaults.traceInterface.printStackTrace(ioe);
                    }
                }
            }
        }

//-----------------------------------------------------------------------
/**
 * playRing
 * When the successful TFTP of a ringer is done, or demand after existing ringer on playback,
 * thie routine is called to start another ringer
 */
        private boolean playRing() 
        {
            if (fullPlayRingerFilename != null) {
// Build the ringer request for the loaded file
                MediaRingerRequest rr = new MediaRingerRequest(ringerProxy, 2,
                                                               2,
                                                               2, fullPlayRingerFilename, 0);
// The file name is consumed by this request
                fullPlayRingerFilename = null;
// Start the ringer
                rr.startRinger();
                return true;
            }
            else {
// No file name - just prevents launch, in this case ignored
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(toString(), "playRing",
                                                       "fullPlayRingerFilename null");
                }
                return false;
            }
        }

//-----------------------------------------------------------------------
/**
 * processAndPlayTheFile
 * Standard fireup file and play
 *
 * @param filePath Path for the file for playback
 */
        private void processAndPlayTheFile(String filePath)
        {
            PlayUriListener.PlayRequest oos = (PlayUriListener.PlayRequest) playReqList.getFirst();

            try {
// Close the stream
                closeRing();

                theFileStream= new FileInputStream(filePath);

// Save the full path file name for playback when ringer resource grants this
                fullPlayRingerFilename = filePath;
// if reservation already granted, we have no delay
                if (ringerReservation.isGranted()) {
                        playRing();
                }
                else {
                    ringerReservation.setRequested(true);
                }
            }
            catch (IOException ioe) {
// The file could not be opened, report the error and drop the request
                closeRing();
                if (oos != null) {
                    if (isInternal == false) {
                        oos.element.addUriResponse(oos.uri,  "TFTP Error", 3);
                    }
                }
                RemoveRequestFromQueue();

// allowed another ringer
                ringerActive = false;

// In case updated
                kickStartReq();
            }
        }

//-----------------------------------------------------------------------
/**
 * kickStartReq
 * Pull the next ringer from the Q if it exist.
 */
        private void kickStartReq()
        {

// Only kick start if we are in a defined system
            if (ringerReservation != null) {
    
                synchronized (playReqList) { 
         
                    PlayUriListener.PlayRequest sos;
                    sos = (PlayUriListener.PlayRequest) playReqList.getFirst();
                    if (sos != null) {
                        if (ringerActive != true) {
                            ringerActive = true;
                            if (isInternal == false) {
                                String playBackName = sos.playRingerFilename;
// In case there is a path attached to name
                                if (sos.playRingerFilename.indexOf(FileSystem.getDirectorySeparator()) 
                                    != -1) {
                                    String fpath = sos.playRingerFilename.substring(0,
                                                    sos.playRingerFilename.indexOf(FileSystem.getDirectorySeparator()));

                                    char c = FileSystem.getDirectorySeparator().charAt(0);
                                    int idx = sos.playRingerFilename.lastIndexOf(c);
                                    String fname = sos.playRingerFilename.substring(idx + 1);
                                    playBackName = fpath + fname;
                                }

                                tftpInterface.tftpRequest(
                                    sos.playRingerFilename,
                                    (FileSystem.CACHE_FILESYSTEM + playBackName),
                                     tftpListener);
                            }
                            else {
                                processAndPlayTheFile(sos.playRingerFilename);
                            }
                        }
                    }
                    else {
// Nothing to process, so - tell the world!
                        ringerReservation.setRequested(false);
                    }
                }
            }
        }

//-----------------------------------------------------------------------
/**
 * AddReqToQueue
 * Add URI requests from Server to the end of the Q
 *
 * @param theUri URI to add to Queue
 * @param pe Pending Element associated with URI to add top queue
 * @param playFilename Filename for play
 */
        private void AddReqToQueue(String theUri, PendingElement pe, String playFilename)
        {

            PlayUriListener.PlayRequest sos = null;

            synchronized (playReqList) {
                sos = new PlayUriListener.PlayRequest();
                sos.uri  = theUri;
                sos.element = pe;
                sos.playRingerFilename = playFilename;
                playReqList.add(sos);
            }
        }

//-----------------------------------------------------------------------
/**
 * RemoveRequestFromQueue
 *  Pull current request out of Q.
 */
        private void RemoveRequestFromQueue() {
            synchronized (playReqList) {
                    playReqList.removeFirst();
            }
        }

//------------------------------------------------------------------------
/**
 * uriFired with a response code. Not Implemented
 *
 * @param uri The URI
 * @param responseCode The Response Code
 * @param pe The Pending Element for this URI
 */
        public void uriFired(String uri, int responseCode, PendingElement pe) {
            // Not implemented
        }

//------------------------------------------------------------------------
/**
 * When URI is triggered, trigger the TFTP action for the playback url.
 *
 * @param uri The URI
 * @param pe The Pending Element for this URI
 */
        public void uriFired(String uri, PendingElement pe)
        {
// The ringer file name follows the first colon

            int idx = uri.indexOf(':');
            String rf = null;
            if (idx != -1) {
		rf = uri.substring(idx+1, uri.length());
		if ( rf.equals("") != true) {
                    AddReqToQueue(uri, pe, rf);
                    kickStartReq();
                }
                else {
                    closeRing();
                    if (isInternal == false) {
                        pe.addUriResponse(uri, "Bad Ringer name", 1);
                    }
                }
            }
            else {
                    closeRing();
                    if (isInternal == false) {
                        pe.addUriResponse(uri, "Bad Ringer name", 1);
                    }
                    else {
// May be bad, so trace it
                        if (TraceDefaults.checkLevel(Level.INFO)) {
                            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                                                              "Invalid PlayInternal URI " + uri);
                        }
                    }
            }
        }
    }

      /**
       * Resolves a class by name for the cached class literals above. A missing class surfaces as
       * NoClassDefFoundError with the ClassNotFoundException as its cause.
       */
      static Class class$(String x0) {
            try {
                  return Class.forName(x0);
            } catch (ClassNotFoundException x1) {
                  throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(x1);
            }
      }


}
