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
      private boolean allowExternalAudio = true;

      // Currently processing Ringer Request
      private MediaRingerRequest ringerReq;

      // Cached ringer request.
      private MediaRingerRequest cachedRingRequest;

      // Ringer number and ringer ring-tone file name.
      private int currentRingerNumber = 0;
      private boolean callStartInProgress;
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
      private UriRegistryEntry playURIRequest;
      private UriRegistryEntry rTPRxURIRequest;
      private UriRegistryEntry rTPTxURIRequest;
      private UriRegistryEntry rTPMRxURIRequest;
      private UriRegistryEntry rTPMTxURIRequest;

      // The reservations for the phones that will be made.
      private ResourceReservation theHeadsetReservation;
      private ResourceReservation theSpeakerReservation;
      private ResourceReservation theMuteReservation;
      private ResourceReservation theCameraReservation;
      private ResourceReservation theBrightReservation;
      private ResourceReservation theZoomReservation;
      private ResourceReservation thePanReservation;
      private ResourceReservation theVolumeUpReservation;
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
      private InputFeature muteFeature;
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
      private int streamingStatsTxChannel = -1;

      private short volumeRequested = -1;


      private IFeatureListener featureEventProxy;

      private int lastError;

      // Media Manager Softkey features
      private final Feature[] softkeyBarFeatures = new Feature[1];

      // Activate softkey bar  feature.
      private ApplicationFeature activateBarFeature;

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

      private IntegerProperty hookSwitchStateProperty;
      private BooleanProperty speakerEnabledProperty;
      private BooleanProperty headsetEnabledProperty;
      private BooleanProperty headsetStateProperty;
      private BooleanProperty speakerStateProperty;
      private BooleanProperty muteStateProperty;
      private BooleanProperty videoEnabled;
      private BooleanProperty ringerActiveProperty;

      private Timer flashOnceTimer;
      private ITimerListener.Dispatcher theTimerDispatcher;
      private ITimerListener.Proxy timerProxy;

      private boolean isWhispering = false;

      private String streamStopTrigger = "user";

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


}
