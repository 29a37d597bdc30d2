package cip.msui;

import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.app.KeyAction;
import cip.callagent.CallAgent;
import cip.l10n.PhraseTags;
import cip.l10n.TonesProperty;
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
import cip.mmgr.ToneType;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.setg.LoudSpeakerActiveProperty;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.IInputListener;
import cip.vieo.IVieo;
import java.util.Map;

/**
 * Handles system tones, button events and property settings.
 * <p>
 * MediaControl class represents physical buttons on the phone that is used by
 * call application, either through GUI or using dedicated buttons.
 * </p>
 */
public class MediaControl implements IPropertyListener, IFeatureListener, ISessionListener, IMediaManager,
        IMediaManagerMultiMedia,
        IMediaManagerUserInput, IMediaManagerStreaming, IMediaManagerPrivate,
        IMediaResourceManager, IVieo, Service, IInputListener {

    /** Number of repeat events that make a long press of the speaker button */
    private static final int LONG_PRESS_COUNT_STOP = 6;

    /**
     * Compared against headsetEnabled. When that property is false, USB headset events act only if
     * a USB headset is on.
     */
    private static final boolean DEFAULT_USB_HEADSET_STATUS = true;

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

    private InterfaceProxy propertyListener;

    private MsProvider msProvider = null;

    private KeyAction lastKeyAction = null;

    /**
     * Static, so the count is shared by all instances and survives between presses until an UP
     * resets it.
     */
    private static int LONG_PRESS_COUNT = 0;

    private BooleanProperty ringerActiveProperty;

    private BooleanProperty headsetEnabled;

    /**
     * The USB mute and volume handlers act only when this is 2. It starts at 1, so they do nothing
     * until it is changed.
     */
    private int curDefaultHeadset = 1;

    private RingerReservation ringerReservation;

    private IResetListener.Proxy resetProxy;

    private IReset resetService;

    private boolean onHookSwitchSentToSessionUI = false;

    private boolean offHookSwitchSentToSessionUI = false;

    private void updateLocalizedInfo() {
        // If the localization tones property is missing, no tone is updated and the recording and
        // monitoring tone setup below is skipped as well.
        TonesProperty localizationInfo = (TonesProperty) TonesProperty
                .getProperty("device.localization.tones");
        if (localizationInfo != null) {
            int retVal;
            // Each tone is written on its own; a non-zero return is only logged, and the remaining
            // tones are still updated.
            if ((retVal = msProvider
                    .updateToneTable(
                            ToneType.BUSY_TONE.getId(),
                            localizationInfo
                                    .getDescriptor(TonesProperty.TONES_BUSY),
                            localizationInfo
                                    .getCadencePairs(TonesProperty.TONES_BUSY),
                            localizationInfo
                                    .getRepeatCount(TonesProperty.TONES_BUSY),
                            localizationInfo
                                    .getMemory(TonesProperty.TONES_BUSY),
                            localizationInfo
                                    .getCoefficients(TonesProperty.TONES_BUSY),
                            localizationInfo
                                    .getCadenceRepeatCounts(TonesProperty.TONES_BUSY))) != 0) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                            "Unable to update localization busy tone, ("
                                    + retVal + ")");
                }
            }
            if ((retVal = msProvider
                    .updateToneTable(ToneType.ALERTING_TONE.getId(),
                            localizationInfo
                                    .getDescriptor(TonesProperty.TONES_RINGING),
                            localizationInfo
                                    .getCadencePairs(TonesProperty.TONES_RINGING),
                            localizationInfo
                                    .getRepeatCount(TonesProperty.TONES_RINGING),
                            localizationInfo
                                    .getMemory(TonesProperty.TONES_RINGING),
                            localizationInfo
                                    .getCoefficients(TonesProperty.TONES_RINGING),
                            localizationInfo
                                    .getCadenceRepeatCounts(TonesProperty.TONES_RINGING))) != 0) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                            "Unable to update localization alerting tone, ("
                                    + retVal + ")");
                }
            }
            if ((retVal = msProvider
                    .updateToneTable(ToneType.REORDER_TONE.getId(),
                            localizationInfo
                                    .getDescriptor(TonesProperty.TONES_REORDER),
                            localizationInfo
                                    .getCadencePairs(TonesProperty.TONES_REORDER),
                            localizationInfo
                                    .getRepeatCount(TonesProperty.TONES_REORDER),
                            localizationInfo
                                    .getMemory(TonesProperty.TONES_REORDER),
                            localizationInfo
                                    .getCoefficients(TonesProperty.TONES_REORDER),
                            localizationInfo
                                    .getCadenceRepeatCounts(TonesProperty.TONES_REORDER))) != 0) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                            "Unable to update localization reorder tone, ("
                                    + retVal + ")");
                }
            }
            if ((retVal = msProvider
                    .updateToneTable(ToneType.INSIDE_DIALTONE_TONE.getId(),
                            localizationInfo
                                    .getDescriptor(TonesProperty.TONES_IDIAL),
                            localizationInfo
                                    .getCadencePairs(TonesProperty.TONES_IDIAL),
                            localizationInfo
                                    .getRepeatCount(TonesProperty.TONES_IDIAL),
                            localizationInfo
                                    .getMemory(TonesProperty.TONES_IDIAL),
                            localizationInfo
                                    .getCoefficients(TonesProperty.TONES_IDIAL),
                            localizationInfo
                                    .getCadenceRepeatCounts(TonesProperty.TONES_IDIAL))) != 0) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                            "Unable to update localization inside-dial tone, ("
                                    + retVal + ")");
                }
            }
            if ((retVal = msProvider
                    .updateToneTable(ToneType.OUTSIDE_DIALTONE_TONE.getId(),
                            localizationInfo
                                    .getDescriptor(TonesProperty.TONES_ODIAL),
                            localizationInfo
                                    .getCadencePairs(TonesProperty.TONES_ODIAL),
                            localizationInfo
                                    .getRepeatCount(TonesProperty.TONES_ODIAL),
                            localizationInfo
                                    .getMemory(TonesProperty.TONES_ODIAL),
                            localizationInfo
                                    .getCoefficients(TonesProperty.TONES_ODIAL),
                            localizationInfo
                                    .getCadenceRepeatCounts(TonesProperty.TONES_ODIAL))) != 0) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults
                            .traceInterface
                            .warn(getClass().getName(), "?",
                                    "Unable to update localization outside-dial tone, ("
                                            + retVal + ")");
                }
            }
            // The AMWI entries are loaded into the stutter tone slot.
            if ((retVal = msProvider
                    .updateToneTable(ToneType.STUTTER_TONE.getId(),
                            localizationInfo
                                    .getDescriptor(TonesProperty.TONES_AMWI),
                            localizationInfo
                                    .getCadencePairs(TonesProperty.TONES_AMWI),
                            localizationInfo
                                    .getRepeatCount(TonesProperty.TONES_AMWI),
                            localizationInfo
                                    .getMemory(TonesProperty.TONES_AMWI),
                            localizationInfo
                                    .getCoefficients(TonesProperty.TONES_AMWI),
                            localizationInfo
                                    .getCadenceRepeatCounts(TonesProperty.TONES_AMWI))) != 0) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                            "Unable to update localization AMWI tone, ("
                                    + retVal + ")");
                }
            }
            if ((retVal = msProvider
                    .updateToneTable(
                            ToneType.SECURE_WARNING_TONE.getId(),
                            localizationInfo
                                    .getDescriptor(TonesProperty.TONES_SECURE_WARNING),
                            localizationInfo
                                    .getCadencePairs(TonesProperty.TONES_SECURE_WARNING),
                            localizationInfo
                                    .getRepeatCount(TonesProperty.TONES_SECURE_WARNING),
                            localizationInfo
                                    .getMemory(TonesProperty.TONES_SECURE_WARNING),
                            localizationInfo
                                    .getCoefficients(TonesProperty.TONES_SECURE_WARNING),
                            localizationInfo
                                    .getCadenceRepeatCounts(TonesProperty.TONES_SECURE_WARNING))) != 0) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                            "Unable to update localization secure warning tone, ("
                                    + retVal + ")");
                }
            }
            if ((retVal = msProvider
                    .updateToneTable(
                            ToneType.NONSECURE_WARNING_TONE.getId(),
                            localizationInfo
                                    .getDescriptor(TonesProperty.TONES_NONSECURE_WARNING),
                            localizationInfo
                                    .getCadencePairs(TonesProperty.TONES_NONSECURE_WARNING),
                            localizationInfo
                                    .getRepeatCount(TonesProperty.TONES_NONSECURE_WARNING),
                            localizationInfo
                                    .getMemory(TonesProperty.TONES_NONSECURE_WARNING),
                            localizationInfo
                                    .getCoefficients(TonesProperty.TONES_NONSECURE_WARNING),
                            localizationInfo
                                    .getCadenceRepeatCounts(TonesProperty.TONES_NONSECURE_WARNING)))!= 0) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                            "Unable to update localization non-secure warning tone, ("
                                    + retVal + ")");
                }
            }
            // The recording tone duration is updated before the recording and monitoring tone
            // configuration is applied.
            updateDefaultRecToneDuration();
            setRecordingToneConfiguration();
            setMonitoringToneConfiguration();
        }
    }

    /**
     * onUnload() - Releases the button resources and the property listeners.
     */
    public void onUnload() {
        // The native side is unloaded first, then the property proxy is removed from the message
        // queue.
        JniJMSUIApi.unLoad();
        queueManager.removeProxy(propertyListener);

        // Every button resource is marked unavailable before any of them is unregistered.
        theOnHookSwitchResource.setAvailable(false);
        theOffHookSwitchResource.setAvailable(false);
        theHeadsetResource.setAvailable(false);
        theSpeakerResource.setAvailable(false);
        theMuteResource.setAvailable(false);
        theVolumeUpResource.setAvailable(false);
        theVolumeDownResource.setAvailable(false);
        SystemManager.unregisterResource(theOnHookSwitchResource);
        SystemManager.unregisterResource(theOffHookSwitchResource);
        SystemManager.unregisterResource(theHeadsetResource);
        SystemManager.unregisterResource(theSpeakerResource);
        SystemManager.unregisterResource(theMuteResource);
        SystemManager.unregisterResource(theVolumeUpResource);
        SystemManager.unregisterResource(theVolumeDownResource);
        // The reset subscription is dropped while its proxy is still in the queue, and only then
        // is the proxy removed.
        resetService.unsubscribe(resetProxy);
        queueManager.removeProxy(resetProxy);

        TraceDefaults.traceManager
                .unregisterCategory(TraceDefaults.category);
        ringerActiveProperty = null;
        PropertyManagerServices properties = SystemManager
                .getPropertyManager();
        // Each listener is removed only if its property exists. The same proxy object that was
        // registered is passed to every removal.
        if (properties
                .propertyExists("device.settings.config.vendorconfig.speakerenable")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.speakerenable");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.headsetenable")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.headsetenable");
        }
        if (properties
                .propertyExists("device.prefs.dockenabled")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.prefs.dockenabled");
        }
        if (properties
                .propertyExists("device.preferences.rings.lines")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.preferences.rings.lines");
        }

        if (properties
                .propertyExists("device.preferences.rings.info")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.preferences.rings.info");
        }

        if (properties
                .propertyExists("device.settings.configprocessed")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.settings.configprocessed");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.settingsrestriction")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.settingsrestriction");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.recordingtone")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.recordingtone");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.recordingtonelocalvolume")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.recordingtonelocalvolume");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.recordingtoneremotevolume")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.recordingtoneremotevolume");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.recordingtoneduration")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.recordingtoneduration");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.headsetwidebanduicontrol")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.headsetwidebanduicontrol");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.handsetwidebanduicontrol")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.handsetwidebanduicontrol");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.headsetwidebandenable")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.headsetwidebandenable");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.handsetwidebandenable")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.handsetwidebandenable");
        }
        if (properties
                .propertyExists("device.settings.mediamanager.headsetsidetone")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.settings.mediamanager.headsetsidetone");
        }
        if (properties
                .propertyExists("device.settings.mediamanager.handsetbkgndnoisereduction")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.settings.mediamanager.handsetbkgndnoisereduction");
        }
        if (properties
                .propertyExists("device.settings.fullyregistered")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.settings.fullyregistered");
        }
        if (properties
                .propertyExists("device.prefs.camerashutterstate")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.prefs.camerashutterstate");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.videoportchanged")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.videoportchanged");
        }
        if (properties
                .propertyExists("device.settings.config.sipprofile.mediaportchanged")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.sipprofile.mediaportchanged");
        }
        if (properties
                .propertyExists("device.prefs.ringeroff")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.prefs.ringeroff");
        }

        // The ringer reservation is disposed last, after all listeners are gone.
        ringerReservation.dispose();

    }

    /**
     * Handles usb_headset event. Responsible for calling @link #buttonHeadset
     */
    protected void usbHeadset(KeyAction keyAction) {
        // Either an enabled headset property or an active USB headset is enough to forward the
        // event.
        if (DEFAULT_USB_HEADSET_STATUS == headsetEnabled.getValue()
                || isUsbHeadsetOn()) {

            buttonHeadset(keyAction);
        }
    }

    /**
     * Handles usb_mute event. Responsible for calling @link #buttonMute
     */
    protected void usbMute(KeyAction keyAction) {
        // only if usb headset is connected
        if (isHeadsetOn() && this.curDefaultHeadset == 2 ) {
            buttonMute(keyAction);
        }
    }

    /**
     * Handles usb_volumeUp event. Responsible for calling @link #buttonVolumeUp
     */
    protected void usbVolumeUp(KeyAction keyAction) {
        // only if usb headset is connected
        if (isHeadsetOn() && this.curDefaultHeadset == 2 ) {
            buttonVolumeUp(keyAction);
        }
    }

    /**
     * Handles usb_volumeDown event. Responsible for calling
     * 
     * @link #buttonVolumeDown
     */
    protected void usbVolumeDown(KeyAction keyAction) {
        // only if usb headset is connected
        if (isHeadsetOn() && this.curDefaultHeadset == 2 ) {
            buttonVolumeDown(keyAction);
        }
    }

    /**
     * Handles the silent event. Responsible for calling @link #silentRingTone
     */
    protected void silent() {
        this.silentRingTone();
    }

    /**
     * Handles onHookButton event
     * 
     * @link #hookSwitch
     */
    protected void buttonOnHook() {
        this.hookSwitch(HookSwitchFeature.ON_HOOK.getId());
    }

    /**
     * Handles offHookButton event
     * 
     * @link #hookSwitch
     */
    protected void buttonOffHook() {
        this.hookSwitch(HookSwitchFeature.OFF_HOOK.getId());
    }

    /**
     * Handles the onHook and offHook feature execution and passing it to state
     * machine.
     */
    protected void hookSwitch(int buttonType) {
        // Each branch clears its own sent-to-session flag before the state machine runs, so the
        // event can be reported again. Ids other than on-hook and off-hook are ignored.
        if (buttonType == HookSwitchFeature.ON_HOOK.getId()) {
            onHookSwitchSentToSessionUI = false;
            // On-hook drives state machine event 3 and off-hook drives event 2.
            mediaMgrSm.execute(3);
        } else if (buttonType == HookSwitchFeature.OFF_HOOK.getId()) {
            offHookSwitchSentToSessionUI = false;
            mediaMgrSm.execute(2);
        }
    }

    /**
     * Invoke headset feature
     */
    protected void buttonHeadset(KeyAction keyAction) {
        // When the feature is disabled, only DOWN shows the toast, so one press gives one toast
        // rather than one per UP or REPEAT.
        if (headsetFeature.getEnabled()) {
            headsetFeature.invoke(keyAction);
        } else if (keyAction == KeyAction.DOWN) {
            mediaListener.showFeatureIsDisabledToast();
        }
    }

    /**
     * Invoke speaker feature
     */
    protected void buttonSpeaker(KeyAction keyAction) {
        TraceDefaults.traceInterface.debug(getClass().getName(),
                "In the buttonSpeaker",
                "The keyActions is" + keyAction);
        // While a call is ringing every speaker event is dropped before any state changes. A
        // REPEAT is not counted and an UP does not reset the counter or lastKeyAction.
        if (CallAgent.getInstance().isRinging()) {
            return;
        } else if (keyAction == KeyAction.DOWN) {
            lastKeyAction = keyAction;
        } else if (keyAction == KeyAction.REPEAT || keyAction == KeyAction.XSI) {
            // The counter is cleared only by an UP event, so an XSI or an unfinished hold leaves
            // it raised for the next press.
            LONG_PRESS_COUNT++;
            // Fires once per hold. The first REPEAT after DOWN is counted, but lastKeyAction is
            // still DOWN then, so the check passes on the sixth REPEAT. Later repeats pass 6 and
            // never match again, and XSI fires at once whatever the count.
            if ((lastKeyAction == KeyAction.REPEAT && LONG_PRESS_COUNT == LONG_PRESS_COUNT_STOP)
                    || keyAction == KeyAction.XSI) {
                // Picks what a long press does from the number of available audio paths: more than
                // one opens the chooser, exactly one is applied directly, and none may only show a
                // toast.
                Map audioPaths=availableAudioPathsListForModel();
                if(audioPaths.size()>1){
                    // Failures from the chooser are only logged, so a long press never throws out
                    // of the key handler.
                    try {
                        showAudioPathUI();
                        }
                    catch (Exception e) {
                        debug(e.toString());
                    }
                }
                else if(audioPaths.size()==0){
                    // With no path available, the toast appears only when the current or default
                    // path is 3 and the speaker feature is disabled; otherwise the press does
                    // nothing.
                    if(getcurrentOrDefaultAudioPath()==3 && !speakerFeature.getEnabled()){
                        mediaListener.showFeatureIsDisabledToast();
                    }
                }
                else if (audioPaths.size()==1){
                    // With size 1 the first key is the only entry. Both key and value must parse
                    // as integers, or NumberFormatException escapes this handler.
                    int keyValue=Integer.parseInt(audioPaths.keySet().toArray()[0].toString());
                    // The lookup uses an Integer key, so the map must be keyed by Integer for get
                    // to find the entry.
                    String value=audioPaths.get(new Integer(keyValue)).toString();
                    int default_key=Integer.parseInt(value);
                    int actualPath = 0;
                    // Paths 1 and 3 pass through and any other key becomes 0. For example, key 3
                    // with value "1" calls setUserSelectedAudioPath(1, 3) and then sets the
                    // loudspeaker property.
                    switch(keyValue){//map the only available path to the selected audio path
                        case 1:actualPath=1;
                        break;
                        case 3:actualPath=3;
                        break;
                        default:actualPath=0;
                        break;
                    }
                    setUserSelectedAudioPath(default_key, actualPath);
                    if(default_key==1){
                        LoudSpeakerActiveProperty.set(true);
                    }
                }
            }
            // Recorded for REPEAT and XSI alike, so a following UP is not treated as a short
            // press.
            lastKeyAction = keyAction;

        } else if (keyAction == KeyAction.UP) {
            // Only a press released with no REPEAT or XSI in between counts as a short press and
            // shows the toast.
            if (lastKeyAction == KeyAction.DOWN) {
                INotifier notNp = (INotifier) SystemManager
                        .getService(INotifier.class)
                        .getInterface(INotifier.class);
                notNp.startToastNotification(new SLNotification(1, 2000,
                        PhraseTags.getPhraseText(7230),
                        "", 5));
            }
            // Both values are cleared on every UP so the next press starts counting from zero.
            lastKeyAction = null;
            LONG_PRESS_COUNT = 0;
        }
        
    }

    /**
     * Invoke mute feature
     */
    protected void buttonMute(KeyAction keyAction) {
        muteFeature.invoke(keyAction);
    }

    /**
     * Invoke mute feature
     */
    protected void dockButtonMute(KeyAction keyAction) {
        // Same action as buttonMute, but with no headset check, unlike usbMute.
        muteFeature.invoke(keyAction);
    }

    /**
     * Invoke volume_up feature
     */
    protected void buttonVolumeUp(KeyAction keyAction) {
        volumeUpFeature.invoke(keyAction);
    }

    /**
     * Invoke volume_down feature
     */
    protected void buttonVolumeDown(KeyAction keyAction) {
        volumeDownFeature.invoke(keyAction);
    }

    /**
     * Handles creation of reservations for buttons.
     */
    private void createButtonResourcesReservations() {

        // All five button reservations share one listener and the same value 31. The hook switch
        // resources get no reservation here.
        theHeadsetReservation = theHeadsetResource.createReservation(
                reservationListener, 31);
        theSpeakerReservation = theSpeakerResource.createReservation(
                reservationListener, 31);
        theMuteReservation = theMuteResource.createReservation(
                reservationListener, 31);
        theVolumeUpReservation = theVolumeUpResource.createReservation(
                reservationListener, 31);
        theVolumeDownReservation = theVolumeDownResource.createReservation(
                reservationListener, 31);
    }

}
