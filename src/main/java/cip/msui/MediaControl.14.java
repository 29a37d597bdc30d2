package cip.msui;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.app.KeyAction;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callui.ActionableNewCallAlertModel;
import cip.callui.CallUi;
import cip.comp.SLComponentModel;
import cip.l10n.PhraseTags;
import cip.l10n.TonesProperty;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.setg.RingListProperty;
import cip.sys.ITimerListener;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.IInputListener;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Drives ringer sessions, ringer volume per audio path, vibration and ring-setting flags. Every
 * ringer loop walks exactly 7 slots of ringerSessions and skips null slots.
 */
public class MediaControl implements IPropertyListener,IFeatureListener,
									ISessionListener,IMediaManager,
									IMediaManagerMultiMedia,IMediaManagerUserInput,
									IMediaManagerStreaming,IMediaManagerPrivate,
									IMediaResourceManager,IVieo,Service, IInputListener {

	private final Object syncObject = new Object();
	private ITimerListener.Proxy timerProxy;
	private Timer delayedRingOutputTimer = null;
	private int DELAYED_RING_TIME_INTERVAL = 5000;
	private MsProvider msProvider = null ;
	private int headsetAvailable = 0 ;
	private int headPhoneAvailable = 0;
	private boolean isDockConnected = false;
	private BooleanProperty vibrateEnabled;

	private int RINGER_PATH = -1;
	private int HEADSET_TYPE = -1;
	private boolean SILENT_ACTIVE = false;
	private boolean disable_setting = false ;
	private boolean ringOnce_setting = false;
	private boolean ringActive_setting = false;
	private boolean MLPP_FLAG = false;

	private int callLineSession = 0;
	private RingListProperty ringListProperty ;
	
	private IntegerProperty ringerVolumeProperty;
	private IntegerProperty dockRingerVolumeProperty;
	private IntegerProperty headsetRingerVolumeProperty;
	private IntegerProperty btheadsetRingerVolumeProperty;

	private BooleanProperty ringerOffProperty;
	private BooleanProperty delayedRingOutputProperty;

	private BooleanProperty viberProperty;
	private BooleanProperty silentProperty;
	private IntegerProperty savedRingerVolumeProperty = null ;
	private int curConnectedBTHeadset = -1;
	private Session primaryRingerSession = null;
	private Session[] ringerSessions = null;
	private HashMap  lineRingerSessionMap = null;
	private Session mlppRingerSession;
	
	

	public void setRingerPath(){
		
		int firstRingerPath =-1,headsetType = -1,pathIndex = -1;
		BooleanProperty showDNDPrompt = null;
		
		if(SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
			showDNDPrompt = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");

		TraceDefaults.traceInterface.debug(getClass().getName(),"setRingerPath " ," Value  curConnectedBTHeadset :: " + curConnectedBTHeadset +"  headsetAvailable :: "+headsetAvailable + " headPhoneAvailable :: "+headPhoneAvailable + "  isDockConnected :: "+isDockConnected);
		
		int level = 0;
		
		// Only the last entry of the map survives this loop. On an empty map both values stay -1,
		// the switch leaves level at 0, and -1 is still passed to setRingerPath below.
		Map ringPathMaps = getRingerPath();
		Iterator ringPathEntryItr = ringPathMaps.entrySet().iterator();
		
		while(ringPathEntryItr.hasNext()){
             Map.Entry e = (Map.Entry)ringPathEntryItr.next();
             firstRingerPath = Integer.parseInt((String)e.getKey());
             headsetType = Integer.parseInt((String)e.getValue());
        }
		
		for(int count = 0; count < 7; count++){
			if( ringerSessions[count] !=  null ){
				Integer c = new Integer(callLineSession);
				Integer ringerSessId = null;
				Integer lineNum = null;
				// lineNum is looked up only for a positive callLineSession. The branch further
				// down tests callLineSession > 0 before it dereferences lineNum.
				if(callLineSession > 0){					
					ringerSessId = ringListProperty.getRingerSessionId(c);					
					lineNum = (Integer)lineRingerSessionMap.get(ringerSessId);					
					if(CallAgent.getInstance().isRinging() && !(disable_setting)){
						if(lineNum.intValue() == ((AVSession)ringerSessions[count]).getSid().intValue()){						
						}				
					}
				}
				
				// ringer path 5 is a headset: type 3 is Bluetooth, type 1 is wired; path 9 is the dock
				switch(firstRingerPath)
		        {
		        	// The handset path does not cancel a pending delayed ring. The headset and
		        	// dock paths do, and that cancel restores the saved handset volume.
		        	case 4:
		        		level = ringerVolumeProperty.getValue();
		        		break;
		        	case 5:
		        		if(headsetType == 3){
		        			level = btheadsetRingerVolumeProperty.getValue();
		                   cancelDelayedRingOutputTimer();		                   
		                }else if(headsetType == 1 ){
		                	level = headsetRingerVolumeProperty.getValue();
		                   cancelDelayedRingOutputTimer();		                   
		                }
		                break;
		          	case 9:
		          		level = dockRingerVolumeProperty.getValue();
		                cancelDelayedRingOutputTimer();
		                break;
		          	default:
		          		break;
		        }
				
				// RINGER_PATH and HEADSET_TYPE are recorded only after the path has been applied.
				// They are rewritten for every non-null slot with the same values.
				setRingerPath(firstRingerPath,headsetType);
				RINGER_PATH = firstRingerPath;
				HEADSET_TYPE = headsetType;
	            ((AVSession)ringerSessions[count]).setLevel(level);
	            ((AVSession)primaryRingerSession).setLevel(level);
				
				TraceDefaults.traceInterface.debug(getClass().getName()," setRingerPath "," SILENT_ACTIVE :::: " + SILENT_ACTIVE +" firstRingerPath " + firstRingerPath + " headsetType  "+ headsetType);
				// With the ringer off, every slot is paused, not just the current one. A silenced
				// or disabled ring skips this whole block.
				if(!SILENT_ACTIVE && CallAgent.getInstance().isRinging() && !(disable_setting)){
					if(ringerOffProperty.getValue()){
						for(int k=0; k< 7; k++){
							if(ringerSessions[k] != null)
								((AVSession)ringerSessions[k]).pause();
						}
					}// the audio path is connected only while the DND control property exists and is off
					else if(!(ringerOffProperty.getValue()) && (callLineSession > 0) && (lineNum.intValue() == ((AVSession)ringerSessions[count]).getSid().intValue())
							&& (showDNDPrompt != null && !showDNDPrompt.getValue())){
						JniNativeMsApi.connectAudioPath(firstRingerPath,headsetType);
					}
				}
			 }
		  }
	    }
	
	/**
	 * SILENT_ACTIVE is set only if at least one slot exists while a call is ringing. Vibration is
	 * switched off even when nothing is ringing.
	 */
	private void silentRingTone(){

		for(int count = 0; count < 7; count++){
			if( ringerSessions[count] !=  null  && CallAgent.getInstance().isRinging()){
				((AVSession)ringerSessions[count]).pause();
				SILENT_ACTIVE = true;
			}
		}
	
		if(CallAgent.getInstance().isRinging() && MLPP_FLAG){
			((AVSession)mlppRingerSession).pause();
		}
		
		if(vibrateEnabled.getValue()){
			vibrateEnabled.setValue(false);
			vibrateEnabled.commit();
		}
	}
	
	public void processInput(int param1, int param2, cip.userio.KeyAction param3) {
		
		// Declining only happens with no active call on any line. Each alert model that allows
		// decline and has a session and command proxy gets IDIVERT.
		if ((param1 == 15) && (param2 == 5) && CallUi.getCallUIModel().getCallState() != CallControlState.HOLDREVERTED.getId()) {
			if(CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0){
					CallControlFeature feature = CallControlFeature.IDIVERT;
					feature.setData(new Integer(31));
					Object[] objs = CallUi.getCallUIModel().getChildrenObjects();
					for (int index = 0; index < objs.length; index++){
						SLComponentModel model = (SLComponentModel) objs[index];
						if (model instanceof ActionableNewCallAlertModel &&
								 ActionableNewCallAlertModel.enableDeclineSoftkey()){
							if((((ActionableNewCallAlertModel)model).session != null) && (((ActionableNewCallAlertModel)model).session.getCallCommandProxy() != null))
								((ActionableNewCallAlertModel)model).session.getCallCommandProxy().featureInvoked(feature, 0);
						}
					}
				}
		}else if(param2 == 12 && param3 == cip.userio.KeyAction.REPEAT){
			// toggle silent mode
			BooleanProperty ringerOffProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.ringeroff");
			String stToastText= PhraseTags.getPhraseText(7268);
			String droToastText= PhraseTags.getPhraseText(7267);
			INotifier notify = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
			// The second test always holds here, so a repeat press always flips the stored
			// ringer-off value and shows the matching toast.
			if(ringerOffProperty.getValue()){
				ringerOffProperty.setValue(false);
				ringerOffProperty.commit();
				notify.startToastNotification(new SLNotification(1, 3000, droToastText, "", 5));
				CallUi.getCallUIModel().setHomeScreen(0);
			}else if(!(ringerOffProperty.getValue())){
				ringerOffProperty.setValue(true);
				ringerOffProperty.commit();
				notify.startToastNotification(new SLNotification(1, 3000, stToastText, "", 5));
				CallUi.getCallUIModel().setHomeScreen(0);
			}
		}else if(param2 == 12 && param3 == cip.userio.KeyAction.UP){
			silent();
		}
	}
	
	/**
	 * Returns 0 on an empty path map, an unknown path, or path 5 with a headset type other than 1
	 * or 3.
	 */
	protected int getCurrentRingerVolume(){
		int level = 0;
		
		Map ringPathMaps = getRingerPath();
		Iterator ringPathEntryItr = ringPathMaps.entrySet().iterator();
		
		int ringerPath = -1,headsetType = -1;
		while(ringPathEntryItr.hasNext()){
            Map.Entry e = (Map.Entry)ringPathEntryItr.next();
            ringerPath = Integer.parseInt((String)e.getKey());
            headsetType = Integer.parseInt((String)e.getValue());
       }
		
		TraceDefaults.traceInterface.debug(getClass().getName()," getCurrentRingerVolume ","  ringerPath :::: "+ringerPath + " headsetType "+ headsetType);

	   // ringer path 5 is a headset: type 3 is Bluetooth, type 1 is wired; path 9 is the dock
	   switch(ringerPath)
       {
       	case 4:
       		level = ringerVolumeProperty.getValue();
       		break;
       	case 5:
       		if(headsetType == 3){
       			level = btheadsetRingerVolumeProperty.getValue();
               }else if(headsetType == 1 )
            	   level = headsetRingerVolumeProperty.getValue();
                break;
       	case 9:
    	   level = dockRingerVolumeProperty.getValue();
           break;
       	default:
            level = 0;
            break;
        }
	  return level;
	}
	

	/**
	 * An unknown path writes nothing. The value goes to the property of the last entry of the path
	 * map.
	 */
	private void setRingerVolume(int value){
		Map ringPathMaps = getRingerPath();
		Iterator ringPathEntryItr = ringPathMaps.entrySet().iterator();
		
		int ringerPath = -1,headsetType = -1;
		while(ringPathEntryItr.hasNext()){
           Map.Entry e = (Map.Entry)ringPathEntryItr.next();
           ringerPath = Integer.parseInt((String)e.getKey());
           headsetType = Integer.parseInt((String)e.getValue());
        }
		TraceDefaults.traceInterface.debug(getClass().getName()," setRingerVolume ","  ringerPath :::: "+ringerPath + " headsetType "+ headsetType);
		
	
		switch(ringerPath)
        {
			case 4:
				ringerVolumeProperty.setValue(value);
				ringerVolumeProperty.commit();
				break;
			case 5:
				if(headsetType == 3){
					btheadsetRingerVolumeProperty.setValue(value);
					btheadsetRingerVolumeProperty.commit();
				}else if(headsetType == 1 ){
					headsetRingerVolumeProperty.setValue(value);
					headsetRingerVolumeProperty.commit();
				}
				break;
			case 9:
				dockRingerVolumeProperty.setValue(value);
				dockRingerVolumeProperty.commit();
            	break;
        }
	}
	
	/**
	 * Sessions receive the stored level for the current path, not the value that changed.
	 */
	private void setRingerVolumePropertyChanged(){
		
		Map ringPathMaps = getRingerPath();
		Iterator ringPathEntryItr = ringPathMaps.entrySet().iterator();
		
		int level = 0,ringerPath = -1,headsetType = -1;

		while(ringPathEntryItr.hasNext()){
			Map.Entry e = (Map.Entry)ringPathEntryItr.next();
			ringerPath = Integer.parseInt((String)e.getKey());
			headsetType = Integer.parseInt((String)e.getValue());
		}
		TraceDefaults.traceInterface.debug(getClass().getName()," setRingerVolumePropertyChanged ","   ringerPath :::: "+ringerPath + " headsetType "+ headsetType);
	
		for(int count = 0; count <7; count++){
			if( ringerSessions[count] !=  null ){
				switch(ringerPath)
		        {
		        	case 4:
		        		// In MediaMgrSM state 3 the handset path plays at level 1 whatever the
		        		// stored volume is.
		        		if(MediaMgrSM.curState == 3)
		        			level = 1;
		        		else
		        			level = ringerVolumeProperty.getValue();
		        		break;
		        	case 5:
		        		if(headsetType == 3){
		                	level = btheadsetRingerVolumeProperty.getValue();
		                }else if(headsetType == 1 ){
		                	level = headsetRingerVolumeProperty.getValue();
		                }
		                break;
		          	case 9:
		          		level = dockRingerVolumeProperty.getValue();
		                
		                break;
		          	default:
		          		level = 0;
		          		break;
		        }
				
				// Levels are set under syncObject so they do not interleave with
				// callStateRingingChangeDevice.
				synchronized(syncObject)
	            {
	                ((AVSession)ringerSessions[count]).setLevel(level);
	                ((AVSession)primaryRingerSession).setLevel(level);
	            }
			}
		}
	}
	private void callStateRingingChangeDevice(){
				
		int level = getCurrentRingerVolume();
		synchronized(syncObject)
        {
			for(int count = 0; count <7; count++){
				if( ringerSessions[count] !=  null ){
					((AVSession)ringerSessions[count]).setLevel(level);
				
				}
			}
			((AVSession)primaryRingerSession).setLevel(level);
        }
	}
	
	/**
	 * disable_setting stays true even when nothing is ringing and nothing is paused.
	 */
	public void ringerDisable(){
		disable_setting = true ;
		for(int k=0; k< 7; k++){
			if(ringerSessions[k] != null && CallAgent.getInstance().isRinging())
				((AVSession)ringerSessions[k]).pause();
		}
	}
	
	public void beepTone(){
		TonesProperty tonesProperty = (TonesProperty)TonesProperty.getProperty("device.localization.tones");
		TraceDefaults.traceInterface.debug(getClass().getName(),"beepTone () "," Ringer  Active SETTING BEEPONLY");
		
		if (tonesProperty != null){
			// Loads the ringing tone description into the BEEP_BONK_TONE slot. A non-zero result
			// is only logged.
			int result = msProvider.updateToneTable (ToneType.BEEP_BONK_TONE.getId(),
							 tonesProperty.getDescriptor (TonesProperty.TONES_RINGING),
							 tonesProperty.getCadencePairs (TonesProperty.TONES_RINGING),
							 tonesProperty.getRepeatCount (TonesProperty.TONES_RINGING),
							 tonesProperty.getMemory (TonesProperty.TONES_RINGING),
							 tonesProperty.getCoefficients (TonesProperty.TONES_RINGING),
							 tonesProperty.getCadenceRepeatCounts(TonesProperty.TONES_RINGING));

			if(result != 0){
				TraceDefaults.traceInterface.debug(getClass().getName(),"beepTone " ," Ringer  Active SETTING BEEPONLY " + result);
			}
		}
		
		for(int k=0; k< 7; k++){
			if(ringerSessions[k] != null && CallAgent.getInstance().isRinging())
				((AVSession)ringerSessions[k]).pause();
		}
		
	}
	
	private void checkVibration(){
		int level = getCurrentRingerVolume();
		
		BooleanProperty showDNDPrompt = null;
		
		if(SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
			showDNDPrompt = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
		
		// Vibration applies when vibrate is on with an audible level, or silent is on with level
		// 0. A connected dock always turns vibration off.
		if( CallAgent.getInstance().isRinging() &&

				((viberProperty.getValue() && level !=0 ) || (silentProperty.getValue() && level == 0))){
			if(isDockConnected){
				if(vibrateEnabled.getValue()){
					vibrateEnabled.setValue(false);
					vibrateEnabled.commit();
				}
			}else if(!isDockConnected && !(disable_setting) && !(vibrateEnabled.getValue()) && !SILENT_ACTIVE && CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0
					&& (showDNDPrompt != null && !showDNDPrompt.getValue())){
				vibrateEnabled.setValue(true);
				vibrateEnabled.commit();
			}
		}
		
	}
	
	/**
	 * Mode 0 applies idleMode and mode 1 applies activeMode. Any other mode leaves every flag
	 * unchanged. Only mode 1 clears ringActive_setting.
	 */
	public void setRingSettingConf(int idleMode,int activeMode,int mode,int line_session,boolean flag){
		
		if( mode == 0){
			disable_setting = false ;
			ringOnce_setting = false;
			callLineSession = line_session;
			MLPP_FLAG = flag;
			switch(idleMode){
				case 1:
					ringerDisable();
					break;
				case 2:
					ringerDisable();	
					break;
				case 3:
					// Sets the ring-once flags without pausing any session.
					disable_setting = true ;
					ringOnce_setting = true;
					break;
				case 4:
					disable_setting = false;
					break;	
				default:
						break;
				}
		}else if( mode == 1){
			// Active mode starts as disabled ring-once. The cases below only add the zip tone and
			// the pause.
			ringOnce_setting = true;	
			disable_setting = true ;
			ringActive_setting = false;
			callLineSession = line_session;
			MLPP_FLAG = flag;
			switch(activeMode){
				case 1:
						ringerDisable();
						break;
				case 2:
						ringerDisable();
						break;
				case 3:
						// Modes 3 and 4 play the zip tone only while some line has an active call.
						// Mode 5 plays it unconditionally.
						if((CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0)){
							msProvider.startTone(ToneType.ZIP_TONE.getId(),ToneDirection.PCM);
							ringerDisable();
							ringActive_setting = true;
						}
						break;
				case 4:
						if((CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0)){
							msProvider.startTone(ToneType.ZIP_TONE.getId(),ToneDirection.PCM);
							ringerDisable();
							ringActive_setting = true;
						}
						break;
				case 5:
						msProvider.startTone(ToneType.ZIP_TONE.getId(),ToneDirection.PCM);
						ringerDisable();
						ringActive_setting = true;
						break;
					default:
						break;
			}
		}

	}
	
	public void cancelDelayedRingOutputTimer(){
		
		// The saved volume is restored whenever the delayed flag is set, even if the timer already
		// expired. The flag is cleared only when a running timer is cancelled.
		if(delayedRingOutputProperty.getValue() ){
			ringerVolumeProperty.setValue(savedRingerVolumeProperty.getValue());
			ringerVolumeProperty.commit();
		}
		
		if (delayedRingOutputTimer != null && delayedRingOutputTimer.getIsRunning()){
			delayedRingOutputTimer.cancel();
			delayedRingOutputProperty.setValue(false);
			delayedRingOutputProperty.commit();
		}
	}
	
	private void delayedRingerOutput(){
		// start a timer for DELAYED_RING_TIME_INTERVAL with the current ringer volume as user data
		int vol = ringerVolumeProperty.getValue();
		Map ringPathMaps = getRingerPath();

		//set the ringer volume to zero
		if(ringPathMaps.containsKey(Integer.toString(4))){
			// The volume is saved before it is zeroed, so the cancel can restore it. For example,
			// 6 is saved, sessions drop to 0, and 6 comes back later.
			savedRingerVolumeProperty.setValue(vol);
			savedRingerVolumeProperty.commit();
			
			// A volume of 0 is saved and flagged but not rewritten.
			if (vol > 0)
				setRingerVolume(0);
			delayedRingOutputProperty.setValue(true);
			delayedRingOutputProperty.commit();
			for(int count = 0; count <7; count++){
				if( ringerSessions[count] !=  null && vol > 0){
					((AVSession)ringerSessions[count]).setLevel(0);
				}
			}
		}


		// A running timer is left alone, so repeated calls do not stretch the delay. The user data
		// holds the volume read on entry.
		if ((delayedRingOutputTimer == null) || (delayedRingOutputTimer == Timer.NULL_TIMER) || ! delayedRingOutputTimer.getIsRunning()){			
				delayedRingOutputTimer = new Timer(timerProxy,DELAYED_RING_TIME_INTERVAL, 1,"delayedRingTimer");
				delayedRingOutputTimer.setUserData(new Integer(vol));
		}
	}
	
	/**
	 * When both checks hold the pause runs twice. That only pauses sessions that are already
	 * paused.
	 */
	public void holdRevertionRinger(){
		if(!(disable_setting))
			ringerDisableParkandHold();
		
		if(ringActive_setting)
			ringerDisableParkandHold();

	}

	public void parkRevertionRinger(){
		if(!(disable_setting))
			ringerDisableParkandHold();
		
		if(ringActive_setting)
			ringerDisableParkandHold();
	}
	
	public void holdRevertionBeep(){
		if(!(disable_setting))
			ringerDisableParkandHold();
		
		// With ringActive_setting, the zip tone plays and sessions pause only while some line has
		// an active call.
		if(ringActive_setting){
			if((CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0)){
				msProvider.startTone(ToneType.ZIP_TONE.getId(),ToneDirection.PCM);
				ringerDisableParkandHold();
				
			}
		}
	}
	
	/**
	 * Unlike ringerDisable, this pauses sessions whether or not a call is ringing.
	 */
	public void ringerDisableParkandHold(){
		disable_setting = true ;
		for(int k=0; k< 7; k++){
			if(ringerSessions[k] != null)
				((AVSession)ringerSessions[k]).pause();
		}
	}
	
	public int getHUDRingTone(){
		int ringvolume = getCurrentRingerVolume();
		int minimumringvolume = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.minimumringvolume")).getValue();
		
		// Gives 3 at volume 0, -1 at the configured minimum, and 1 otherwise. Volume 0 is tested
		// first, so a minimum of 0 still yields 3.
		int RingTone = 1;
		if(ringvolume == 0)
			RingTone = 3;
		else if (ringvolume == minimumringvolume)
			RingTone = -1;
		return RingTone;
		
	}
	
	public int getHUDVolume(){
		int audioPath = getcurrentOrDefaultAudioPath();
		int audioVolumeLevel = 0;

		// Audio paths 10, 2 and 5 report 2. Every other path reports 0.
		if(audioPath == 10 || audioPath == 2 || audioPath == 5){
			audioVolumeLevel = 2;
		}
		return audioVolumeLevel;
	}

	
}
