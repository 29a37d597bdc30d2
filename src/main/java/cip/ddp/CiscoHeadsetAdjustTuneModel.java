/*
 * Adjust page that also plays test audio after each level step, so the change can be heard. It
 * stops that audio when the page is exited or paused.
 */
package cip.ddp;

import cip.app.Feature;
import cip.go4.Features;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;

public class CiscoHeadsetAdjustTuneModel extends CiscoHeadsetAdjustModel {

    public CiscoHeadsetAdjustTuneModel(String displayName, IntegerProperty property, int maxValue) {
        super(displayName, property, maxValue);
    }


    protected void featureInvoked(Feature theFeature, int theEvent) {
        Object data = theFeature.getData();

        // Audio is stopped before the page is removed. Up and down go through the superclass,
        // which calls the overriding turnDown and turnUp below.
        if (data.equals(Features.EXIT)||data.equals(Features.BACK)) {
            stopPlay();
            removeMe();
        } else {
            super.featureInvoked(theFeature, theEvent);
        }
    }


    /**
     * Start audio play.
     */
    private void startPlay() {
        //Only play when the phone is idle and not ringing.
        if ( isPhoneIdle() && !isRingerActive() ) {
            // Skipped while any call exists or the ringer is active.
            HeadsetUtils.headsetStartPlay(1);
        }
    }

    /**
     * Stop audio play
     */
    private void stopPlay() {
        // Stop is sent only when playback is not already stopped.
        if ( !HeadsetUtils.headsetIsPlayStopped() ) {
            HeadsetUtils.headsetStopPlay();
        }
    }

    protected void pauseMe() {
        stopPlay();
        super.pauseMe();
    }


    protected void turnDown() {
        // The level is changed and saved before playback starts.
        super.turnDown();
		startPlay();
    }


    protected void turnUp() {
        super.turnUp();
        startPlay();
    }

    private boolean isPhoneIdle() {

        IntegerProperty numCalls =
            (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callcount");

        return (numCalls.getValue() == 0) ? true : false;
    }

    private boolean isRingerActive() {
        BooleanProperty numCalls =
            (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.mediamanager.ringeractive");
        return numCalls.getValue();
    }

}
