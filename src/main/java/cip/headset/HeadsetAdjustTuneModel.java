/*
 * Adjust screen for the headset tuning setting. It starts from the controller's current tuning
 * type, with a fixed argument of 6 passed to the base adjust model, and saves each chosen value
 * back as the tuning type. After every up or down step it plays a headset sample, and it stops
 * playback when the screen is paused or left.
 */
package cip.headset;

import cip.app.Feature;
import cip.base.PhoneHelper;
import cip.go4.Features;

public class HeadsetAdjustTuneModel extends HeadsetAdjustModel {

	public HeadsetAdjustTuneModel(String title, HeadsetController headsetController) {
		super(title, headsetController, headsetController.getTuningType(),
				6);
	}

	protected void featureInvoked(Feature feature, int featureID) {
		Object data = feature.getData();
		// Playback is stopped before the screen removes itself, so the sample does not keep
		// playing once the screen is gone.
		if (data.equals(Features.EXIT) || data.equals(Features.BACK)) {
			stopPlay();
			removeMe();
		} else {
			super.featureInvoked(feature, featureID);
		}
	}

	private void startPlay() {
		// A sample is started only while the phone is idle and the ringer is not active.
		if (PhoneHelper.isIDLE() && !PhoneHelper.isRingerActive()) {
			headsetController.headsetStartPlay(1);
		}
	}

	private void stopPlay() {
		if (!headsetController.headsetIsPlayStopped()) {
			headsetController.headsetStopPlay();
		}
	}

	protected void pauseMe() {
		stopPlay();
		super.pauseMe();
	}

	protected void turnDown() {
		// The base model applies the step first, and the sample is then played.
		super.turnDown();
		startPlay();
	}

	protected void turnUp() {
		super.turnUp();
		startPlay();
	}

	protected void saveSettings(int value) {
		headsetController.setTuningType(value);
	}
}
