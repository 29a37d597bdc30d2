package cip.ddp;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

/**
 * Headset test page. It records from the headset for at most 20000 ms (20 s), plays the recording
 * back and shows a live input-level bar. It listens to the phone-idle property so record and play
 * are disabled while the phone is busy.
 */
public class CiscoHeadsetTestModel extends SLComponentModel implements IPropertyListener, ITimerListener {

    /**
     * ID of The Auto-Update USB Headset Peak Update Timer
     */
    public static final String AUDIO_STRENGTH_UPDATE_TIMER = "audio_strength_update_timer";
    /**
     * ID of the recording timeout timer
     */
    public static final String AUDIO_RECORD_TIMEOUT_TIMER = "audio_record_timeout_timer";

    /**
     * Timer instance for automatically updating USB headset audio peak level
     */
    private Timer   update_strength_timer = Timer.NULL_TIMER;
    /**
     * Also serves as the recording state: isRecording() is true only while this timer runs.
     * NULL_TIMER means not recording.
     */
    private Timer   record_Timer =  Timer.NULL_TIMER;
    /**
     * Timer proxy and we need to dispose it while no use.
     */
    private ITimerListener.Proxy   timerProxy;

    /**
     * default constructor.
     *
     */
    public CiscoHeadsetTestModel() {
        super("WiredHeadsetTest");
    }

    /**
     * Slot 1 is record and slot 3 is play. getFeatures() and handleBusyState() index these slots
     * directly, and the UNDEFINED entry keeps play at index 3.
     */
    private void perpareFeatures() {
        if (myFeatureSet == null) {
            myFeatureSet = new Feature[4];
            myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
            myFeatureSet[1] = Features.createApplicationFeature(Features.RECORD);
            myFeatureSet[2] = Features.createApplicationFeature(Features.UNDEFINED);
            myFeatureSet[3] = Features.createApplicationFeature(Features.PLAY);
        }
    }

    /**
     * Labels and enabled states are recomputed on every call from the current record, play and
     * idle state.
     */
    protected Feature[] getFeatures() {
        if (myFeatureSet == null) {
            perpareFeatures();
        }

        myFeatureSet[1].setEnabled(getRecordkeyState());
        myFeatureSet[1].setLabel(getRecordkeyLabel());
        myFeatureSet[3].setEnabled(getPlaykeyState());
        myFeatureSet[3].setLabel(getPlaykeyLabel());
        return myFeatureSet;
    }
    /**
     * Override initialize method.
     */
    protected void initialize() {
        HeadsetUtils.debug(this.getClass().getName(), "initialize", "CiscoHeadsetTestModel init");
        // Set the Menu Title.
        this.setTitle(PhraseTags.getPhraseText(5345));
        // Subscribed here and released in dispose(). Both timers deliver through this proxy.
        timerProxy = (ITimerListener.Proxy) this.proxy.subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(this));

        if (propertyManager == null) {
            propertyManager = SystemManager.getPropertyManager();
        }
        // Removed again in dispose().
        propertyManager.addListener(this, "device.callagent.phoneidle");

        this.setDynamicFeatures(getFeatures());
        hasRecorded = false;
        isPlaying = false;
    }

    /**
     * Override dispose method.
     *
     */
    protected void dispose() {
        // Stops the hardware first, then cancels both timers. Resetting them to NULL_TIMER makes
        // isRecording() report false afterwards.
        HeadsetUtils.headsetStopRec();
        HeadsetUtils.headsetStopPlay();
        update_strength_timer.cancel();
        record_Timer.cancel();
        update_strength_timer = Timer.NULL_TIMER;
        record_Timer =  Timer.NULL_TIMER;
        timerProxy.dispose();
        hasRecorded = false;
        isPlaying = false;
        propertyManager.removeListener(this, "device.callagent.phoneidle");
        super.dispose();
    }

    /**
     * Override pauseMe method.
     *
     */
    protected void pauseMe() {
        // Uses the toggle methods so an active recording or playback is stopped and the softkeys
        // are updated.
        if (isRecording()) {
            this.handleRecord();
        }
        if (isPlaying) {
            this.handlePlay();
        }
        super.pauseMe();
    }

    /**
     * Handles the feature invocation.
     *
     * @param feature The <code>Feature</code> invoked on this model.
     *
     * @param position The position <code>int</code> of the invocation.
     */
    protected void featureInvoked(Feature feature, int position) {
        Object featureId = feature.getData();
        if (featureId.equals(Features.BACK) || featureId.equals(Features.EXIT)) {
            removeMe();
        } else if (featureId.equals(Features.RECORD)) {
            handleRecord();
        } else if (featureId.equals(Features.PLAY)) {
            handlePlay();
        }
    }

    /**
     * Toggles playback. isPlaying is flipped only after the start or stop call.
     */
    private void handlePlay() {
        if (isPlaying) {
            HeadsetUtils.headsetStopPlay();
            this.stopAutomaticUpdate();
        } else {
            HeadsetUtils.headsetStartPlay(0);
            this.automaticUpdate();
        }
        isPlaying = !isPlaying;
        setDynamicFeatures(getFeatures());
    }

    private String getPlaykeyLabel() {
        return isPlaying ? PhraseTags.getPhraseText(761) : PhraseTags.getPhraseText(582) ;
    }
    private boolean getPlaykeyState() {
        // Play needs a finished recording, no recording in progress and an idle phone.
        return hasRecorded && !isRecording() && this.isPhoneIdle();
    }
    /**
     * Toggles recording. A start also arms the 20000 ms timeout, which ends the recording in
     * timerFired().
     */
    private void handleRecord() {
        if (isRecording()) {
            HeadsetUtils.headsetStopRec();
            this.stopAutomaticUpdate();
            // Cancelled so the timeout cannot stop a later recording.
            record_Timer.cancel();
            record_Timer = Timer.NULL_TIMER;
            hasRecorded = true; //If we enter here, means we already started recording before.
        } else {
            record_Timer = new Timer(timerProxy, 20000L, 1, AUDIO_RECORD_TIMEOUT_TIMER);
            HeadsetUtils.headsetStartRec();
            this.automaticUpdate();
        }
        setDynamicFeatures(getFeatures());
    }

    private String getRecordkeyLabel() {
        return isRecording() ?  PhraseTags.getPhraseText(1235) : PhraseTags.getPhraseText(1234);
    }

    private  boolean getRecordkeyState() {
        return (!isPlaying && this.isPhoneIdle());
    }
    private boolean isRecording() {
        return record_Timer.getIsRunning();
    }
    /**
     * Update the USB Headset Audio Input Level strength bar
     */
    private void updateAudioInputLevel() {
        int cur_level = HeadsetUtils.GetHeadsetInputLev();
        if (isRecording()) {
            // Scales the raw level by 15; for example, level 6 gives 0.4 and level 15 gives 1.0.
            float m = cur_level / 15.0F;
            HeadsetUtils.debug(this.getClass().getName(), "updateAudioInputLevel", " update current audio input level: " + m);
            this.setReservedField(String.valueOf(m), true);
        } else {
            // Shown whenever not recording, including during playback.
            this.setReservedField("0", true);
        }
    }

    private void mointorPlayingState() {
        HeadsetUtils.debug(getClass().getName(), "mointorPlayingState", "isPlaying: "+isPlaying+", msPlaying:" + HeadsetUtils.headsetIsPlayStopped());
        // Playback that ended on its own is handled through the toggle, which resets isPlaying and
        // stops the update timer.
        if (isPlaying && HeadsetUtils.headsetIsPlayStopped()) {
            this.handlePlay();
        }
    }
    /**
     * Perform the set automatically method. Starts the automatic
     * update if it isn't already started.
     */
    private void automaticUpdate() {
        // Avoids a second update timer. The timer fires every 50 ms.
        if (!update_strength_timer.getIsRunning()) {
            // Setup timer to automatically update the input level
            update_strength_timer = new Timer(timerProxy, 50L,
                    0, AUDIO_STRENGTH_UPDATE_TIMER);
        }
        //update immediately
        this.updateAudioInputLevel();
    }

    /**
     * Perform the stop automatic method to end the scheduling
     * of automatic update timers.
     */
    private void stopAutomaticUpdate() {
        if (update_strength_timer.getIsRunning()) {
            // Cancel the scheduled automatic update task
            update_strength_timer.cancel();
            update_strength_timer = Timer.NULL_TIMER;
        }
      //update the level whether or not the timer was running
        this.updateAudioInputLevel();
    }

    /**
     * Handles the Timer Events
     * @param timer The expired <code>Timer</code>.
     */
    public void timerFired(Timer timer) {
        // The 50 ms timer both refreshes the level bar and checks whether playback has ended.
        if (timer.timerName.equals(AUDIO_STRENGTH_UPDATE_TIMER)) {
            this.updateAudioInputLevel();
            this.mointorPlayingState();
        } else if (timer.timerName.equals(AUDIO_RECORD_TIMEOUT_TIMER)) {
           // Timeout path. record_Timer is not reset here, so isRecording() depends on the fired
           // timer no longer reporting itself as running.
           hasRecorded = true; //we have already record audio
           HeadsetUtils.headsetStopRec();
           this.stopAutomaticUpdate();
           setDynamicFeatures(getFeatures());
        }
    }

    /**
     * Handles the canceling of a Timer.
     * @param timer The <code>Timer</code> which is canceled.
     */
    public void timerCanceled(Timer timer){
        HeadsetUtils.debug(this.getClass().getName(), "timerCanceled", " stop timer " + timer.timerName);
    }

    protected SLComponentModel createChildModel(ListItemModel itemModel) {
        return null;
    }

    public void propertyChanged(Property property) {
        String propertyName = property.getName();
        HeadsetUtils.debug(this.getClass().getName(), "propertyChanged", "propertyName="+propertyName);
        if (propertyName.equals("device.callagent.phoneidle")) {
            // Reads the current value from the property manager rather than from the passed
            // property.
            handleBusyState(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.phoneidle")).getValue());
        } else {
            HeadsetUtils.warn(this.getClass().getName(), "propertyChanged", "it is not my interested properties");
        }
    }

    public void propertyAdded(Property prop) {
        // Do nothing

    }

    public void propertyRemoved(Property prop) {
        // Do nothing
    }
    private void handleBusyState(boolean phoneIdle) {
        // Going busy stops any active recording or playback through the toggles. Record is then
        // set from the idle state, and play also needs a finished recording.
        if (!phoneIdle && isRecording()) {
            handleRecord();
        }
        if (!phoneIdle && isPlaying) {
            handlePlay();
        }
        myFeatureSet[1].setEnabled(phoneIdle);
        myFeatureSet[3].setEnabled(phoneIdle && hasRecorded && !isRecording());
    }
    private boolean isPhoneIdle() {
        return ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.phoneidle")).getValue();
    }
    private PropertyManagerServices propertyManager = null;
    private boolean hasRecorded = false;
    private boolean isPlaying = false;
    private Feature[] myFeatureSet = null;
}
