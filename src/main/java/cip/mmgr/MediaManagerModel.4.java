package cip.mmgr;

import cip.app.ApplicationFeature;
import cip.app.DynamicFeatureManager;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.IUserActivityListener;
import cip.comp.TaskContainerModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.ResourceReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.vieo.IVieo;
import cip.xml.XmlFrameable;

/**
 * This is the manager of media -- microphone, speaker, camera, etc.
 */

public class MediaManagerModel
    extends TaskContainerModel
    implements MediaManagerModelInformation,
               IFeatureListener, IUserActivityListener,
               XmlFrameable, IVieo,
               IMediaManager, IMediaManagerMultiMedia,
               IMediaManagerUserInput, IMediaManagerPrivate, IMediaManagerStreaming, Service

{
    private MediaManager theMediaManager;

    /** The Property Manager */
    private PropertyManagerServices 
        thePropertyManager;

    /** The Save feature. */
    private Feature[] saveFeature = new Feature[1];

    /** No features. */
    private final Feature[] noFeatures = new Feature[1];

    /** Current mute state. */
    private boolean muteState;

    /** Configured state of the AllowRingerVolumeModification property */
    private boolean allowRingerVolumeModification = true;

    /** The current mediamanager ringer request. */
    private MediaRingerRequest ringerReq;

    /** The current ringer number. */
    private int currentRingerNumber;

    /** The current ringer filename. */
    private String currentRingerFilename = "";

    /** The current ringer request. */
    private MediaRingerRequest ringerRequest;

    /** The master volume level for handset. */
    private int masterHandsetVolumeLevel;

    /** The master volume level for headset. */
    private int masterHeadsetVolumeLevel;

    /** The master volume level for speaker. */
    private int masterSpeakerVolumeLevel;

    /** The current volume level for handset. */
    private int handsetVolumeLevel;

    /** The current volume level for headset. */
    private int headsetVolumeLevel;

    /** The current volume level for speaker. */
    private int speakerVolumeLevel;

    /** The current volume level for ringer. */
    private int ringerVolumeLevel;

    /** The minimal volume level for ringer. */
    private int minimumRingerVolumeLevel;

    /** The headset reservation. */
    private ResourceReservation
        theHeadsetReservation;

    /** The speaker reservation. */
    private ResourceReservation
        theSpeakerReservation;

    /** The mute reservation. */
    private ResourceReservation
        theMuteReservation;

    /** The camera settings reservation. */
    private ResourceReservation
        theCameraReservation;

    /** The brightness reservation. */
    private ResourceReservation
        theBrightReservation;

    /** The zoom reservation. */
    private ResourceReservation
        theZoomReservation;

    /** The pan reservation. */
    private ResourceReservation
        thePanReservation;

    /** The volume up reservation. */
    private ResourceReservation
        theVolumeUpReservation;

    /** The volume down reservation. */
    private ResourceReservation
        theVolumeDownReservation;

    /** The active audio path feature. */
    private final Feature audioPathFeature = new AudioPathFeature("", false, 0, null);
    
    /** The softkeys features. */
    private final Feature[] softkeyBarFeatures = new Feature[1];
    
    /** The softkey features manager. */
    private DynamicFeatureManager softkeyFeatureManager;
    
    /** Hookswitch bitmask state property */
    private IntegerProperty 
        hookSwitchStateProperty;

    private BooleanProperty
        speakerEnabledProperty;

    private BooleanProperty
        headsetEnabledProperty;

    private BooleanProperty
        headsetStateProperty;

    private BooleanProperty
        videoEnabled;

    private BooleanProperty
        ringerActiveProperty;
    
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

}
