package cip.mmgr;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.IUserActivityListener;
import cip.comp.TaskContainerModel;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.sys.Module;
import cip.sys.ResourceReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.vieo.IVieo;
import cip.xml.XmlFrameable;

/**
 * Media state of the device: physical and logical hook switch, audio path, per-device volume, mute
 * and the ringer. The hook and volume behaviour lives in the MediaMgrSM handlers below, and each
 * handler hands its int result back to MediaMgrSM.
 */
public class MediaManagerModel extends TaskContainerModel implements MediaManagerModelInformation, IFeatureListener,
		IUserActivityListener, XmlFrameable, IVieo, IMediaManager, IMediaManagerMultiMedia,  IMediaManagerUserInput,
		IMediaManagerPrivate, IMediaManagerStreaming, Service
{

	// Hook switch state identifiers
	private static final int ON_HOOK = 1;
	private static final int OFF_HOOK = 2;

	// Physical and logical hook switch states
	private int physicalHookSwitchState = ON_HOOK;
	/**
	 * physicalHookSwitchState is compared with this class's ON_HOOK/OFF_HOOK constants, while
	 * logicalHookSwitchState is assigned HookSwitchFeature ids. Keep the two value sets apart when
	 * changing either field.
	 */
	private int logicalHookSwitchState = ON_HOOK;

	/*
	 * Headset State LED off / on (0/1)
	 */
	private int headsetLedState = 0;

	/*
	 * Microphone Mute boolean, e.g. true/false
	 */
	private boolean muteState = false;
	
	
	/*
	 * Whether service streaming Tx / MTx is active
	 */
	private boolean srvTxActive = false;
	private boolean srvMTxActive = false;

	/**
	 * While true, the StartCall handlers keep the current device level instead of restoring the
	 * master level.
	 */
	private boolean activeCall = false;

	// Ringer support
	private boolean allowRingerVolumeModification = true;
	private MediaRingerRequest ringerRequest;

	/*
	 * Keeps track of the number of volume steps of each audio device (e.g. handset, headset).
	 */
	private int handsetVolumeSteps;
	private int headsetVolumeSteps;
	private int speakerVolumeSteps;
	private int ringerVolumeSteps;

	/*
	 * Master volume levels per device.
	 */
	private int masterHandsetVolumeLevel;
	private int masterHeadsetVolumeLevel;
	private int masterSpeakerVolumeLevel;

	/*
	 * Current volume level for each device that the MediaManager is controlling.
	 */
	private int handsetVolumeLevel;
	private int headsetVolumeLevel;
	private int speakerVolumeLevel;
	private int ringerVolumeLevel;
	/**
	 * Set by the ringer volume handlers. It makes the device timeouts run OnHookTimeout instead of
	 * saving the device level.
	 */
	private boolean ringerVolumeChanged;

	/*
	 * Keeps track of the volume control state; -1 means none.
	 */
	private int volumeSetState = -1;
	
	 /* Minimum ringer volume level */
	private int minimumRingerVolumeLevel;
	
	/*
	 * Reservation of the ringer resource.
	 */
	private ResourceReservation ringerReservation;

	// The Feature tracking the audio path
	private final Feature audioPathFeature = new AudioPathFeature("", false, 0, null);
	/**
	 * Set to STATE_ACTIVE when the speaker becomes the audio path and to STATE_INACTIVE when it is
	 * released.
	 */
	private InputFeature speakerFeature;
	private InputFeature headsetFeature;

	/**
	 * Shared by all devices. The last setValues argument selects the device: 0 handset, 1 headset,
	 * 2 speaker, 3 ringer.
	 */
	private final SliderFeature sliderFeature = new SliderFeature("", false, 0, null);

	/**
	 * A requested volume as a percentage, or -1 for none. The SrvRxStart handlers scale it to the
	 * active device's steps, apply it, then reset it to -1, so each request applies once.
	 */
	private short volumeRequested = -1;

    
    private BooleanProperty headsetStateProperty;

	/**
	 * Defines whether we are in whisper mode.
	 * */
	private boolean isWhispering = false;

	/**
	 * Defines whether the service streaming Rx URI got fired before.
	 *
	 */
        private boolean srvRxUriFired = false;

	/*
	 * User activity source and proxy; the proxy is registered while the ringer volume is adjusted.
	 */
	private IUserActivityListener.Source userActivityManager;
	private IUserActivityListener.Proxy userActivityProxy;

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
				saveIntegerProperty("device.mediamanager.headsetstate",masterHeadsetVolumeLevel, true);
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
}
