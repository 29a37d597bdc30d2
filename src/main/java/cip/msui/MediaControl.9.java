package cip.msui;
import cip.app.IFeatureListener;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.io.FileSystem;
import cip.l10n.TonesProperty;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionImpl;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.setg.LineRingProperty;
import cip.setg.RecordingToneProperty;
import cip.setg.RingListProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.IInputListener;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;
import java.util.HashMap;

public class MediaControl implements IPropertyListener, IFeatureListener, ISessionListener, IMediaManager, IMediaManagerMultiMedia,
		IMediaManagerUserInput, IMediaManagerStreaming, IMediaManagerPrivate,
		IMediaResourceManager, IVieo, Service, IInputListener {

    // Private members
    private ISessionListener.Proxy sessionLsnrProxy = null;
    private SessionManagerImpl sessionMgr = null;
    private MsProvider msProvider         = null;

    private LineRingProperty lineRingProperty;
    private RingListProperty ringListProperty;
    private BooleanProperty  ringerActiveProperty;
    private int defaultRecToneDuration;

    /**
     * Ringer session built from the ring assigned to line 1
     */
    private Session primaryRingerSession = null;

    /** False while the ringer is playing; ringer updates wait until it is done */
    private boolean volumeRingerDone = true;

    /** Update has been delayed because phone was ringing */
    private boolean ringerUpdatePending = false;

    /* Last ring names used for each ring entry */
    private String[] ringfiles = null;

    private Session[] ringerSessions = null;
    private int[] lineRingerMap = null;
    private HashMap lineRingerSessionMap = null; 
    private Session mlppRingerSession;

    private void closeSession(Session s) {
        if (s != null) {
            s.close();
	    SessionManagerImpl.getInstance().getSessionProvider().removeSession(s);
        }
    }

    /**
     * Rebuilds ringer sessions from the ring list and line ring properties, and skips the work
     * while a ring is in progress. Sessions are recreated only for entries whose ring name
     * changed. The primary and MLPP ringers are always recreated.
     */
    private void updateRingers() {
        if (ringerActiveProperty.getValue()) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "Phone is ringing. Delay ringer update until phone stops ringing");
            }
            // Records that an update was skipped so it can be retried later. Nothing else changes
            // on this path.
            ringerUpdatePending = true;
            return;
        }

        // Returns without touching ringerUpdatePending, so the flag keeps whatever value an
        // earlier call left.
        if (!volumeRingerDone) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "Ringer is playing. Delay ringer update until sessionUpdate for FILEPLAYER_PLAYED is processed");
            }
            return;
        }

        // The flag is cleared only once an update actually proceeds.
        ringerUpdatePending = false;
        ringListProperty =
            (RingListProperty) SystemManager.getPropertyManager().getProperty("device.preferences.rings.info");

        lineRingProperty = (LineRingProperty)
            SystemManager.getPropertyManager().getProperty("device.preferences.rings.lines");

        if (ringfiles == null) {
            // One slot per ring list entry, matching the 0..6 loop below.
            ringfiles = new String[7];
        }
        if (ringerSessions == null) {
            ringerSessions = new Session[7];
        }
        if (lineRingerMap == null) {
            // Sized from the line count seen on the first update. The array keeps that size
            // afterwards.
            lineRingerMap = new int [DeviceLines.getEffectiveLineFeatureCount()];
            for(int i =0; i< DeviceLines.getEffectiveLineFeatureCount(); i++) {
                lineRingerMap[i] = 0;
            }
        }
        if(lineRingerSessionMap == null) {
            lineRingerSessionMap = new HashMap();
        }
        
        // recreate the ringer sessions whose ring has changed
        for (int i = 0; i < 7; i++) {
            // The two templates compare different fields and call different getRingUri overloads.
            // The non-RT path converts the display name to a ring number instead of passing a
            // ringtone type.
            if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() ) {
                 if( ringListProperty.getValue(i).getRingtoneType() == 2) {
                   // An empty display name leaves the existing session for this entry in place. It
                   // is not closed.
                   if ( (ringListProperty.getValue(i).getDisplayName().length() != 0) &&
                        ( ( !ringListProperty.getValue(i).getDisplayName().equals(ringfiles[i]) ))) {
                        closeSession(ringerSessions[i]);
                        TraceDefaults.traceInterface.error(getClass().getName(),"?","++++++++++creating a ringer for file: " +
                                                    ringListProperty.getValue(i).getDisplayName() + 
                                                    "and Filename is: " + ringListProperty.getValue(i).getFilename());
                       String uri = ringListProperty.getRingUri(ringListProperty.getValue(i).getDisplayName(),
		                                               FileSystem.CACHE_FILESYSTEM+ringListProperty.getValue(i).getFilename(),
                                                        ringListProperty.getValue(i).getRingtoneType() , 0, 0);
		       ringerSessions[i] = sessionMgr.createSession(uri);
                       ringfiles[i] = new String(ringListProperty.getValue(i).getDisplayName());
                    }
                  } 
                  else {
                       if( ( (ringListProperty.getValue(i).getFilename().length() != 0)
                            && !ringListProperty.getValue(i).getFilename().equals(ringfiles[i]) ) ||
                              ( ringListProperty.getValue(i).getRingtoneType() == 2 ) ) {
                            closeSession(ringerSessions[i]);
                            String uri = ringListProperty.getRingUri(ringListProperty.getValue(i).getDisplayName(),
		                                               FileSystem.CACHE_FILESYSTEM+ringListProperty.getValue(i).getFilename(),
                                                        ringListProperty.getValue(i).getRingtoneType() , 0, 0);
                            ringerSessions[i] = sessionMgr.createSession(uri);
                            // This branch remembers the filename rather than the display name.
                            // Later comparisons for this entry are therefore made against the
                            // filename.
                            ringfiles[i] = new String(ringListProperty.getValue(i).getFilename());
                       }
                  }
              } else {
		if (ringListProperty.getValue(i).getDisplayName().length() != 0 &&
			!ringListProperty.getValue(i).getDisplayName().equals(ringfiles[i])) {
		closeSession(ringerSessions[i]);
			String uri = ringListProperty.getRingUri(
			FileSystem.CACHE_FILESYSTEM +
				ringListProperty.getValue(i).getFilename(),
				ringListProperty.getValue(i).ringNameToRingNumber(ringListProperty.getValue(i).getDisplayName()) ,
				0, 0);
                        TraceDefaults.traceInterface.error(getClass().getName(),"?","++++++++++creating a ringer for file: " + 
                                                     ringListProperty.getValue(i).getDisplayName() + 
                                                    "and Filename is: " + ringListProperty.getValue(i).getFilename() + "getRingUir: " + uri) ;
			ringerSessions[i] = sessionMgr.createSession(uri);
			ringfiles[i] = new String(ringListProperty.getValue(i).getDisplayName());
		}

               }
            // Build the session map
            if(ringerSessions[i] != null) {
                // Keyed by ring index. An entry is overwritten on each pass where a session
                // exists, and never removed when none does.
                Integer ringerSessionKey = new Integer(i);
                lineRingerSessionMap.put(ringerSessionKey, ringerSessions[i].getSid());
            }
        }
 
        TraceDefaults.traceInterface.error(getClass().getName(), "?", "Checkpoint: LineCount: " + 
                                        DeviceLines.getEffectiveLineFeatureCount() + " lineRingProperty length: " + lineRingProperty.get().length) ;
        // make sure the ringers used by the lines are the ones specified by the property and
        // inform the MSProvider the identity of the ringers associated with the lines.
        // lineRingerMap maps each line to the session id of its ringer
        // lineRingerSessionMap maps each ringer index to its session id
        for (int i = 0; i < DeviceLines.getEffectiveLineFeatureCount(); i++) {
            // Line ring values index ringerSessions directly, so they must lie in 0..6. Line
            // numbers in the property start at 1 while lineRingerMap starts at 0. The MsProvider
            // is told only when a line's ringer session id differs from the one last sent.
            if ( ringerSessions[lineRingProperty.get(i+1)] != null && 
            	 ringerSessions[lineRingProperty.get(i+1)].getSid().intValue() != lineRingerMap[i]) {
            	 lineRingerMap[i] = ringerSessions[lineRingProperty.get(i+1)].getSid();
                 msProvider.setLineRingerHandle(i+1, lineRingerMap[i]);
            }
        }

        // always recreate the primary ringer session
        if (primaryRingerSession != null) {
            ((SessionImpl)primaryRingerSession).removeListener(sessionLsnrProxy);
            // The listener is removed before closing so the old session no longer delivers updates
            // to this object.
            closeSession(primaryRingerSession);
        }
        // Every line's primary ringer comes from line 1's ring selection.
        int primaryRingIndex = lineRingProperty.get(1); //..Always use line 1 to retrieve primaryRingIndex

        String uri=null;
        if ( DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() ) {
            uri = ringListProperty.getRingUri(ringListProperty.getValue(primaryRingIndex).getDisplayName(),
	                          FileSystem.CACHE_FILESYSTEM+ringListProperty.getValue(primaryRingIndex).getFilename(),
                           ringListProperty.getValue(primaryRingIndex).getRingtoneType() , 0, 1);
        } else {
            uri = ringListProperty.getRingUri(
                   FileSystem.CACHE_FILESYSTEM +
		           ringListProperty.getValue(primaryRingIndex).getFilename(),
                         ringListProperty.getValue(primaryRingIndex).ringNameToRingNumber(ringListProperty.getValue(primaryRingIndex).getDisplayName()) ,
		                        0, 1);
        }
        // If creation yields null, no listener is attached and the next update skips the removal
        // above.
        primaryRingerSession = sessionMgr.createSession(uri);
        if (primaryRingerSession != null) {
            // Listen for the primary ringer's session updates
            ((SessionImpl)primaryRingerSession).addListener(sessionLsnrProxy);
        }


	    // Reset the mlpp rings handle in the msprovider
	    if(mlppRingerSession != null) {
		    closeSession(mlppRingerSession);
	    }
        if ( DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() ) {
            uri = ringListProperty.getRingUri( "Chirp1",
                   "token/chirp1.raw"  , 2, 0, 1);
        } else {
            uri = ringListProperty.getRingUri("token/chirp1.raw",
                                                1, 0, 1);
        }
	    // The MLPP ringer uses a fixed chirp token regardless of the ring list, and is recreated
	    // on every update.
	    mlppRingerSession = sessionMgr.createSession(uri);
	    msProvider.setMlppRingerHandle(mlppRingerSession.getSid());
	    return;
    }
    
    /*******************************************************************************/

    private static final int getDefaultRecToneDuration() {
      // Returns the first cadence value of the recording tone. Any exception falls back to the
      // first built-in default cadence time.
      short[] tmpTab;
      
      try {            
        tmpTab = ((TonesProperty) TonesProperty.getProperty("device.localization.tones")).getCadencePairs(TonesProperty.TONES_RECORDING);
      }
      catch (Exception pe) {
        return TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES[0];
      }
      return tmpTab[0];
    }
    
    /**
     * Follows a changed default only when the configured duration still equals the previous
     * default. Example: the old default is 300 and the new one is 400. A configured 300 becomes
     * 400 and is committed, while a configured 250 is left alone. The remembered default is
     * updated in both cases.
     */
    private void updateDefaultRecToneDuration() {
	int currentDefault;
	int recToneDurationValue;
	
	currentDefault = getDefaultRecToneDuration();
	if (currentDefault != defaultRecToneDuration) {
	    IntegerProperty recToneDurationProperty = (IntegerProperty) 
		SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtoneduration");
	    recToneDurationValue = recToneDurationProperty.getValue();
	    if (TraceDefaults.checkLevel(Level.INFO)) {
  	      TraceDefaults.traceInterface.info(getClass().getName(), "?",
		"updateDefaultRecToneDuration--(currentDefault:"+
		   currentDefault+",defaultRecToneDuration:"+defaultRecToneDuration+",recToneDurationValue:"+recToneDurationValue+")\n");
	    }	    
	    if (recToneDurationValue == defaultRecToneDuration) {
		recToneDurationProperty.setValue(currentDefault);
		recToneDurationProperty.commit();
	    }
	    defaultRecToneDuration = currentDefault;	    
	}
  
    }
    /*******************************************************************************/

    private void setRecordingToneConfiguration() {

      IntegerProperty recordingToneLocalVolumeProperty;
      IntegerProperty recordingToneRemoteVolumeProperty;
      IntegerProperty recordingToneDurationProperty;

      TonesProperty tProp;	
      short[] cadencePairs = new short[8];
      short[] tmpTab;
      short[] yn2MemoryPair;
      short[] coefficients;
      short duration;
      short recordingToneDurationValue;

      int ii=0, numRepeats = 0, nl_recordingToneInterval = 0;

      // If any of the three properties cannot be fetched, nothing is sent to the MsProvider.
      try {
	recordingToneLocalVolumeProperty = (IntegerProperty) 
 	  SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtonelocalvolume");
	recordingToneRemoteVolumeProperty = (IntegerProperty)
	  SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtoneremotevolume");
	recordingToneDurationProperty = (IntegerProperty) 
 	  SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtoneduration");
      }
      catch (PropertyException pe) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
          TraceDefaults.traceInterface.printStackTrace(pe);
        }
	return;
      }

      // The narrowing cast wraps values above 32767.
      recordingToneDurationValue = (short) recordingToneDurationProperty.getValue();
      try {
        tProp = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
        yn2MemoryPair = tProp.getMemory(TonesProperty.TONES_RECORDING);
        coefficients = tProp.getCoefficients(TonesProperty.TONES_RECORDING);
	tmpTab = tProp.getCadencePairs(TonesProperty.TONES_RECORDING);
	// Copied element by element so that changing cadencePairs[0] leaves the property's table
	// untouched. The table must hold at least 8 entries.
	for (ii=0;ii < 8;ii++) {
	    cadencePairs[ii] = tmpTab[ii]; 
	}
	for (ii=0;ii < 8;ii++) {
	    nl_recordingToneInterval += cadencePairs[ii];
	}
	duration = tProp.getDescriptor(TonesProperty.TONES_RECORDING);
	numRepeats = tProp.getRepeatCount(TonesProperty.TONES_RECORDING);

	// The configured duration is accepted only up to a third of the whole cadence, using integer
	// division. Example: cadence times summing to 3000 allow at most 1000, so 1200 keeps the
	// localized first cadence value.
	if (recordingToneDurationValue <= (nl_recordingToneInterval/3)) {
	    cadencePairs[0] = recordingToneDurationValue;
	}
	else {
	   if (TraceDefaults.checkLevel(Level.INFO)) {
	     TraceDefaults.traceInterface.info(getClass().getName(), "?",
		"setRecordingTone--, WARNING:DURATION VALUE SPECIFIED EXCEEDED LIMIT, USING DEFAULTS(recordingToneDurationValue:"+
		   recordingToneDurationValue+",nl_recordingToneInterval/3:"+(nl_recordingToneInterval/3)+")\n");
	   }
	}

      if (TraceDefaults.checkLevel(Level.INFO)) {
	TraceDefaults.traceInterface.info(getClass().getName(), "?",
	  "setPeriodicTone, VALUES PASSED TO MEDIATERMINATION--"+
	  tProp.printString(TonesProperty.TONES_RECORDING)+"Local Volume = "+
	  recordingToneLocalVolumeProperty.getValue()+"\nRemote Volume = "+recordingToneRemoteVolumeProperty.getValue()+"\nToneType = "+
	  ToneType.RECORDING_TONE.getId());
      }

      } catch (PropertyException pe) {
	  // Built-in defaults are used when the tones property fails. The configured duration is not
	  // applied on this path, and cadencePairs then refers to the default array itself.
	  duration = 1;
          numRepeats = 65535;
          yn2MemoryPair = TonesProperty.DEFAULT_RECORDING_TONE_YN2;
          coefficients = TonesProperty.DEFAULT_RECORDING_TONE_COEF;
          cadencePairs = TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES;
          if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                 "setRecordingTone--, EXCEPTION, DEFAULTS USED--()\n");
          }
      }

      msProvider.setBeepToneConfiguration(ToneType.RECORDING_TONE.getId(), duration, cadencePairs, 
	           numRepeats, yn2MemoryPair, coefficients,
		   recordingToneLocalVolumeProperty.getValue(), recordingToneRemoteVolumeProperty.getValue(), 
		   ToneDirection.NETWORK_PCM.getId()); 
    }


    private void setMonitoringToneConfiguration() {
      
      // Monitoring volumes are fixed here rather than read from configuration.
      int leg1Volume = 100;
      int leg2Volume = 50;

      TonesProperty tProp = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
      // When the tones lookup yields null, no monitoring tone configuration is sent.
      if (tProp != null) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
	  TraceDefaults.traceInterface.info(getClass().getName(), "?",
	     "setPeriodicTone, VALUES PASSED TO MEDIATERMINATION--"+
	     tProp.printString(TonesProperty.TONES_MONITORING)+"Local Volume = "+
	     leg1Volume+"\nRemote Volume = "+leg2Volume+"\nToneType = "+
	     ToneType.MONITORING_TONE.getId());
        }
        System.out.println("setting beep tone configuration");
        msProvider.setBeepToneConfiguration(ToneType.MONITORING_TONE.getId(),
        tProp.getDescriptor(TonesProperty.TONES_MONITORING), 
	tProp.getCadencePairs(TonesProperty.TONES_MONITORING), 
	tProp.getRepeatCount(TonesProperty.TONES_MONITORING),
        tProp.getMemory(TonesProperty.TONES_MONITORING), 
	tProp.getCoefficients(TonesProperty.TONES_MONITORING),
         leg1Volume, leg2Volume, ToneDirection.NETWORK_PCM.getId()); 
      }
    }
       
    /*******************************************************************************/
    private int controlRecordingToneConfiguration() {
      //Get the property first

      int configuration = -1;
      boolean recordingToneEnabled = false;

      try {
        RecordingToneProperty recordingToneProperty;
        recordingToneProperty = (RecordingToneProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtone");
        // If the lookup fails, recordingToneEnabled stays false and the disabled state is still
        // sent below.
        recordingToneEnabled = recordingToneProperty.isEnabled();
      } catch (PropertyException pe) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
          TraceDefaults.traceInterface.printStackTrace(pe);
        }
      }

      if (TraceDefaults.checkLevel(Level.INFO)) {
	TraceDefaults.traceInterface.info(getClass().getName(), "?",
          "controlRecordingToneConfiguration, VALUES PASSED TO MEDIATERMINATION--(type:"+
	  2+",recordingToneEnabled:"+recordingToneEnabled+")\n");
      }

      configuration = msProvider.setConfiguration(2, recordingToneEnabled); 

      // Returns whatever the MsProvider reports. The initial -1 is always replaced.
      return configuration;
    }

}
