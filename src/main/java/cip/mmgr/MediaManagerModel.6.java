package cip.mmgr;

import cip.app.DynamicFeatureManager;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.IUserActivityListener;
import cip.comp.TaskContainerModel;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.push.UriRegistryEntry;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.vieo.IVieo;
import cip.xml.XmlFrameable;

/*
 * Shutdown of the registered properties, listeners and services, hook switch and input
 * feature handling, and the bookkeeping of ingress and egress media channels.
 */
public class MediaManagerModel extends TaskContainerModel implements MediaManagerModelInformation, IFeatureListener, 
                                                               IUserActivityListener, XmlFrameable, 
                                                               IVieo, IMediaManager, IMediaManagerMultiMedia,
                                                               IMediaManagerUserInput, IMediaManagerPrivate,
                                                               IMediaManagerStreaming, Service
{
    // HookSwitch state: 1 (on hook), 2 (off hook)
	private int physicalHookSwitchState 		= 1;
	/**
	 * Follows the physical state on real presses and is changed on its own only by a flash hook. 1
	 * is on hook, 2 is off hook.
	 */
	private int logicalHookSwitchState 			= 1;

	// Main reference back to the MediaManager
	private MediaManager theMediaManager;
	private IPropertyListener thePropertyListener;
	
	// notify URLs
	private String sendNotifyUrl = "";
	private String receiveNotifyUrl = "";
	
	// streaming state
	private boolean srvTxActive = false;
	private boolean srvRxActive = false;
	private boolean srvMTxActive = false;
	private boolean srvMRxActive = false;
	private boolean activeCall = false;

	/**
	 * -1 means no volume setting is in progress.
	 */
	private int volumeSetState = -1;

	// entries in the UriRegistry
    private UriRegistryEntry playInternalURIRequest;
    
    private UriRegistryEntry playURIRequest;
    
    private UriRegistryEntry rTPRxURIRequest;
    
    private UriRegistryEntry rTPTxURIRequest;
    
    private UriRegistryEntry rTPMRxURIRequest;
    
    private UriRegistryEntry rTPMTxURIRequest;

	// reservations
	private ResourceReservation theHeadsetReservation;
	private ResourceReservation theSpeakerReservation;
	private ResourceReservation theMuteReservation;
	private ResourceReservation theCameraReservation;
	private ResourceReservation theBrightReservation;
	private ResourceReservation theZoomReservation;
	private ResourceReservation thePanReservation;
	private ResourceReservation theVolumeUpReservation;
	private ResourceReservation theVolumeDownReservation;
	private Resource theStreamingResource;
	private Resource theRingerResource;
	private Resource theToneResource;
	private Resource theDTMFResource;
	private ResourceReservation ringerReservation;
	private PlayUriListener myPlayUriListener;
	
	// input features
	private InputFeature cameraFeature;
	private InputFeature muteFeature;
	private InputFeature speakerFeature;
	private InputFeature headsetFeature;
	private final SliderFeature sliderFeature = new SliderFeature("", false, 0, null);

	// stats channels
	private  int streamingStatsRxChannel = -1;
	private  int streamingStatsTxChannel = -1;

	// display features
	private DynamicFeatureManager softkeyFeatureManager;
	
	// channels for stats service
    private ChannelInfo[] ingressChannels = new ChannelInfo[5]; 
    private ChannelInfo[] egressChannels = new ChannelInfo[5];
    
    private IUserActivityListener.Proxy userActivityProxy;
	private HookSwitchFeature onHookSwitchFeature;
	private HookSwitchFeature offHookSwitchFeature;
    private MessageQueueManager lowPriorityQueue;
	private IVieo mediaVieoInterface;
	private IMediaManager mediaInterface;
	private IMediaManagerMultiMedia mediaMultiMediaInterface;
	protected IMediaManagerPrivate mediaPrivateInterface;
	private IMediaManagerStreaming mediaStreamingInterface;
	private IMediaManagerUserInput mediaUserInputInterface;

	// cached class references, resolved lazily through class$
	static Class class$cip$vieo$IVieo;
	static Class class$cip$mmgr$IMediaManager;
	static Class class$cip$mmgr$IMediaManagerStreaming;
	static Class class$cip$mmgr$IMediaManagerMultiMedia;
	static Class class$cip$mmgr$IMediaManagerUserInput;
	static Class class$cip$mmgr$InputFeature;
	static Class class$cip$mmgr$MediaFeature;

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
}
