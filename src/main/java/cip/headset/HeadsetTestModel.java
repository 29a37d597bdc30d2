package cip.headset;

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
 * The microphone test page of the vendor headset: Record records from the headset microphone
 * (at most 20 s) while the input level shows, Play plays the recording back. Both work only while
 * the phone is idle; a call stops them.
 */
public class HeadsetTestModel extends SLComponentModel implements IPropertyListener, ITimerListener {

    /** The timer that refreshes the input level. */
    public static final String AUDIO_STRENGTH_UPDATE_TIMER = "audio_strength_update_timer";
    /** The timer that ends a recording. */
    public static final String AUDIO_RECORD_TIMEOUT_TIMER = "audio_record_timeout_timer";

    private static final long RECORD_TIMEOUT = 20000L;
    private static final long UPDATE_INTERVAL = 50L;
    private static final float MAX_INPUT_LEVEL = 15.0F;

    private final HeadsetController headsetController;

    private Timer updateStrengthTimer = Timer.NULL_TIMER;
    /** Runs while recording: isRecording is true only while it runs. */
    private Timer recordTimer = Timer.NULL_TIMER;
    private ITimerListener.Proxy timerProxy;

    private Feature[] myFeatureSet = null;
    private PropertyManagerServices propertyManager = null;
    private boolean hasRecorded = false;
    private boolean isPlaying = false;

    public HeadsetTestModel(HeadsetController headsetController) {
        super("HeadsetTest");
        this.headsetController = headsetController;
    }

    /**
     * Exit, Record (Stop while recording), an empty key, Play (Stop while playing).
     */
    protected Feature[] getFeatures() {
        if (myFeatureSet == null) {
            myFeatureSet = new Feature[4];
            myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
            myFeatureSet[1] = Features.createApplicationFeature(Features.RECORD);
            myFeatureSet[2] = Features.createApplicationFeature(Features.UNDEFINED);
            myFeatureSet[3] = Features.createApplicationFeature(Features.PLAY);
        }
        myFeatureSet[1].setEnabled(!isPlaying && isPhoneIdle());
        myFeatureSet[1].setLabel(isRecording() ? PhraseTags.getPhraseText(1235) : PhraseTags.getPhraseText(1234));
        myFeatureSet[3].setEnabled(hasRecorded && !isRecording() && isPhoneIdle());
        myFeatureSet[3].setLabel(isPlaying ? PhraseTags.getPhraseText(761) : PhraseTags.getPhraseText(582));
        return myFeatureSet;
    }

    protected void initialize() {
        HeadsetUtils.debug(getClass().getName(), "initialize", "HeadsetTestModel init");
        setTitle(PhraseTags.getPhraseText(5345));
        timerProxy = (ITimerListener.Proxy) proxy.subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(this));
        propertyManager = SystemManager.getPropertyManager();
        propertyManager.addListener(this, "device.callagent.phoneidle");
        hasRecorded = false;
        isPlaying = false;
        setDynamicFeatures(getFeatures());
    }

    protected void dispose() {
        headsetController.headsetStopRec();
        headsetController.headsetStopPlay();
        updateStrengthTimer.cancel();
        recordTimer.cancel();
        updateStrengthTimer = Timer.NULL_TIMER;
        recordTimer = Timer.NULL_TIMER;
        if (timerProxy != null) {
            proxy.unsubscribe(timerProxy);
            timerProxy = null;
        }
        hasRecorded = false;
        isPlaying = false;
        if (propertyManager != null) {
            propertyManager.removeListener(this, "device.callagent.phoneidle");
        }
        super.dispose();
    }

    protected void pauseMe() {
        if (isRecording()) {
            handleRecord();
        }
        if (isPlaying) {
            handlePlay();
        }
        super.pauseMe();
    }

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

    protected SLComponentModel createChildModel(ListItemModel itemModel) {
        return null;
    }

    /** Starts or stops the playback. */
    private void handlePlay() {
        if (isPlaying) {
            headsetController.headsetStopPlay();
            stopAutomaticUpdate();
        } else {
            headsetController.headsetStartPlay(0);
            automaticUpdate();
        }
        isPlaying = !isPlaying;
        setDynamicFeatures(getFeatures());
    }

    /** Starts or stops the recording; a recording ends by itself after 20 s. */
    private void handleRecord() {
        if (isRecording()) {
            headsetController.headsetStopRec();
            recordTimer.cancel();
            recordTimer = Timer.NULL_TIMER;
            stopAutomaticUpdate();
            hasRecorded = true;
        } else {
            recordTimer = new Timer(timerProxy, RECORD_TIMEOUT, 1, AUDIO_RECORD_TIMEOUT_TIMER);
            headsetController.headsetStartRec();
            automaticUpdate();
        }
        setDynamicFeatures(getFeatures());
    }

    private boolean isRecording() {
        return recordTimer.getIsRunning();
    }

    /** Shows the input level while recording, 0 otherwise. */
    private void updateAudioInputLevel() {
        if (isRecording()) {
            setReservedField(String.valueOf(headsetController.GetHeadsetInputLevel() / MAX_INPUT_LEVEL), true);
        } else {
            setReservedField("0", true);
        }
    }

    /** A playback that ended by itself is stopped. */
    private void monitorPlayingState() {
        if (isPlaying && headsetController.headsetIsPlayStopped()) {
            handlePlay();
        }
    }

    private void automaticUpdate() {
        if (!updateStrengthTimer.getIsRunning()) {
            updateStrengthTimer = new Timer(timerProxy, UPDATE_INTERVAL, 0, AUDIO_STRENGTH_UPDATE_TIMER);
        }
        updateAudioInputLevel();
    }

    private void stopAutomaticUpdate() {
        if (updateStrengthTimer.getIsRunning()) {
            updateStrengthTimer.cancel();
            updateStrengthTimer = Timer.NULL_TIMER;
        }
        updateAudioInputLevel();
    }

    public void timerFired(Timer timer) {
        if (timer.timerName.equals(AUDIO_STRENGTH_UPDATE_TIMER)) {
            updateAudioInputLevel();
            monitorPlayingState();
        } else if (timer.timerName.equals(AUDIO_RECORD_TIMEOUT_TIMER)) {
            recordTimer = Timer.NULL_TIMER;
            hasRecorded = true;
            headsetController.headsetStopRec();
            stopAutomaticUpdate();
            setDynamicFeatures(getFeatures());
        }
    }

    public void timerCanceled(Timer timer) {
    }

    /** A call stops the recording or playback. */
    public void propertyChanged(Property property) {
        if (property.getName().equals("device.callagent.phoneidle")) {
            boolean phoneIdle = isPhoneIdle();
            if (!phoneIdle && isRecording()) {
                handleRecord();
            }
            if (!phoneIdle && isPlaying) {
                handlePlay();
            }
            setDynamicFeatures(getFeatures());
        }
    }

    public void propertyAdded(Property prop) {
    }

    public void propertyRemoved(Property prop) {
    }

    private boolean isPhoneIdle() {
        Property p = SystemManager.getPropertyManager().getProperty("device.callagent.phoneidle");
        return (p instanceof BooleanProperty) && ((BooleanProperty) p).getValue();
    }
}
