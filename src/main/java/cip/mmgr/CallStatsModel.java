package cip.mmgr;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.comp.ComponentModel;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.Timer;

/**
 * Model for Call Statistics
 */
public class CallStatsModel extends ComponentModel implements ITimerListener {
    private String status = "";
    private Timer theTimer;
    private ITimerListener.Proxy timerProxy;
    private TestTone testTone;

    /**
     * Instantiates a CallStatsModel. Pass up to super class constructor.
     */
    public CallStatsModel(String namePrefix, Feature createdFor, String theStatus) {

        super(namePrefix, createdFor);
        status = theStatus;
        testTone = new TestTone();
    }

    /**
     * Overrides super class method, where user selections are processed in this some feature is invoked.
     * Removes this component if the quit item is selected, plays the test tone if the test tone item is selected.
     */
    protected void featureInvoked(Feature f, int why) {
        // 9013 and 9014 match the help indexes given to the Quit and Test Tone features in
        // setMinFeatures.
        if (f.getHelpIndex() == 9013) removeMe();
        else if (f.getHelpIndex() == 9014) testTone.play();
    }

    public void childUpdate(int i, Object arg1, Object arg2) {

    }

    protected void initialize()
    {
        setFullData(getFeature().getData());
        setMinFeatures();
        setTitle(PhraseTags.getPhraseText(339)); // Call Statistics
        setStatus(getApplicationProxy().createStatus(status));
        // Create timerProxy:
        timerProxy = (ITimerListener.Proxy) getApplicationProxy().getQueueManager().createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
        // force pop-up
        openMe();
        getApplicationProxy().requestAppFocus();
    }

    /**
     *  Set Min Feature
     */
    private void setMinFeatures() {
        // Slot 0 is filled only when the test tone is enabled, otherwise left null; Quit always
        // sits in slot 2.
        Feature[] f = new Feature[3];
        if (testTone.isEnabled()) {
            f[0] = new ApplicationFeature(PhraseTags.getPhraseText(1114), true, 0, null, 9014); // Test Tone
        }
        f[2] = new ApplicationFeature(PhraseTags.getPhraseText(589), true, 0, null, 9013); // Quit
        setDynamicFeatures(f);
    }

    protected void dispose() {
        // The timer is null if the model was never activated.
        if (theTimer != null)
            theTimer.cancel();
        getApplicationProxy().getQueueManager().removeProxy(timerProxy);
    }

    protected void activated(int reason) {
        super.activated(reason);
        // Fires every 1000 ms; each firing marks the feature changed so the statistics refresh
        // once a second.
        theTimer = new Timer(timerProxy, 1000L, "CallStatsModel.activated");
    }

    protected void pauseMe() {
        if (theTimer != null)
            theTimer.cancel();
    }

    protected void resumeMe() {
        // Rebuilt on resume because test tone availability may have changed while paused.
        setMinFeatures();
        // Resumes the existing timer by resetting its interval instead of creating a new one.
        if (theTimer != null)
            theTimer.setInterval(1000L);
    }

    public void timerFired(Timer theTimer) {
        getFeature().changed();
    }

    public void timerCanceled(Timer theTimer) {
    }

};
