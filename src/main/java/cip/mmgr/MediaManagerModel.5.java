package cip.mmgr;

import cip.app.ApplicationFeature;
import cip.app.DynamicFeatureManager;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.IUserActivity;
import cip.app.IUserActivityListener;
import cip.app.KeyAction;
import cip.comp.TaskContainerModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.push.UriRegistry;
import cip.push.UriRegistryEntry;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.vieo.IVieo;
import cip.xml.XmlFrameable;

/**
 * The MediaManagerModel component fulfills the "model" role of the
 * MediaManager task.
 *
 */
public class MediaManagerModel extends TaskContainerModel implements
                                                        MediaManagerModelInformation,
                                                        IFeatureListener,
                                                        IUserActivityListener,
                                                        XmlFrameable,
                                                        IVieo,
                                                        IMediaManager,
                                                        IMediaManagerMultiMedia,
                                                        IMediaManagerUserInput,
                                                        IMediaManagerPrivate,
                                                        IMediaManagerStreaming,
                                                        Service {

    // this is the component that contains us
    private MediaManager theMediaManager;

    // For the ringer volume property. The allowRingerVolumeModification flag
    // follows the settings restriction property.
    private IPropertyListener thePropertyListener;
    private PropertyManagerServices thePropertyManager;
    /**
     * This starts as true and changes only when the settings restriction property changes; 0
     * disables modification.
     */
    private boolean allowRingerVolumeModification = true;
    /**
     * When false, ringer audio path property changes are ignored.
     */
    private boolean allowExternalAudio = true;

    // play requests registered with the UriRegistry
    // PlayInternal: - used to play internal requests
    // Play: - used to play all external UriRegistry requests
    private UriRegistryEntry playInternalURIRequest;
    /**
     * The entries are held as fields for the lifetime of the model, one per URI scheme.
     */
    private UriRegistryEntry playURIRequest;
    private UriRegistryEntry rTPRxURIRequest;
    private UriRegistryEntry rTPTxURIRequest;
    private UriRegistryEntry rTPMRxURIRequest;
    private UriRegistryEntry rTPMTxURIRequest;

    // button resources additions
    private ResourceReservation theHeadsetReservation;
    private ResourceReservation theSpeakerReservation;
    private ResourceReservation theMuteReservation;
    private ResourceReservation theCameraReservation;
    private ResourceReservation theBrightReservation;
    private ResourceReservation theZoomReservation;
    private ResourceReservation thePanReservation;
    private ResourceReservation theVolumeUpReservation;
    private ResourceReservation theVolumeDownReservation;

    // internal resources 
    private Resource theStreamingResource;
    private Resource theRingerResource;
    private Resource theToneResource;
    private Resource theDTMFResource;

    // For Play UriRegistry requests
    private PlayUriListener myPlayUriListener;
    
    // Listeners for the soft button events
    private IMediaCameraListener theCameraListener;
    private IMediaBrightListener theBrightListener;
    private IMediaZoomListener theZoomListener;
    private IMediaPanListener thePanListener;

    // soft keys
    private IFeatureListener featureEventProxy;
    /**
     * This holds exactly one softkey feature, filled in during initialize.
     */
    private final Feature[] softkeyBarFeatures = new Feature[1];
    private ApplicationFeature activateBarFeature;
    private DynamicFeatureManager softkeyFeatureManager;

    // ringer flash once timer
    private Timer flashOnceTimer;
    private ITimerListener.Dispatcher theTimerDispatcher;
    private ITimerListener.Proxy timerProxy;

    // user activity
    private IUserActivityListener.Source userActivityManager;
    private IUserActivityListener.Proxy userActivityProxy;

    // low priority thread
    private MessageQueueManager lowPriorityQueue;

    // mediamanager interfaces
    private IVieo mediaVieoInterface;
    private IMediaManager mediaInterface;
    private IMediaManagerMultiMedia mediaMultiMediaInterface;
    protected IMediaManagerPrivate mediaPrivateInterface;
    private IMediaManagerStreaming mediaStreamingInterface;
    private IMediaManagerUserInput mediaUserInputInterface;

    // default recording tone duration value 
    private int defaultRecToneDuration;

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

}
