/*
 * Shows a headset firmware upgrade alert with Postpone and Upgrade softkeys and a 30-step
 * countdown whose remaining count is written into the prompt on each beat. Upgrade, or the
 * countdown running out, stops the timer, removes the alert and calls applyFirmare on the stored
 * controller. Postpone, or dismiss, stops the timer, removes the alert, ends the pending upgrade
 * and requests boarding with "headsetconnect".
 */
package cip.headsetupgrade;

import cip.app.Feature;
import cip.comp.SLAlertModel;
import cip.display.EW;
import cip.go4.Features;
import cip.headset.HeadsetBoardingManager;
import cip.headset.HeadsetController;
import cip.l10n.PhraseTags;
import cip.sys.CountDown;
import cip.sys.ICountDownListener;

public class HeadsetUpgradeAlertModel extends SLAlertModel implements 
ICountDownListener {	
	
	private Feature[] alertFeatureSet = null;
	
	private HeadsetController controller = null;
	
	private static final int COUNT_DOWN_SECONDS = 30;
	private static final String HEADSET_UPGRADE_DISPLAY_TIMER = "headset_upgrade_display_timer";
    private CountDown countDown;
	
	/**
	 * The prompt is set to the full count before the countdown exists, so the alert reads
	 * correctly before the first beat.
	 */
	HeadsetUpgradeAlertModel(HeadsetController headsetController){
		
		controller = headsetController;
		setTitle(PhraseTags.getPhraseText(5212));
    	setCountDownPrompt(COUNT_DOWN_SECONDS);
    	countDown = new CountDown(COUNT_DOWN_SECONDS, HEADSET_UPGRADE_DISPLAY_TIMER, this);
	}
	
	protected Feature[] getFeatures() {
		  
		// Slot 0 is left blank so that Postpone and Upgrade take the next two positions; the array
		// is built once.
		if (alertFeatureSet == null){
			alertFeatureSet = new Feature[3];
			alertFeatureSet[0] = Features.createApplicationFeature(Features.UNDEFINED);
			alertFeatureSet[1] = Features.createApplicationFeature(Features.POSTPONE);
			alertFeatureSet[2] = Features.createApplicationFeature(Features.UPGRADE);
		}		
		return alertFeatureSet;
	}
    
    protected void featureInvoked(Feature feature, int code) {

        Object data = feature.getData();
        // Features other than Postpone and Upgrade are ignored.
        if (data.equals(Features.POSTPONE)) {
        	handlePostpone();
        }
        else if (data.equals(Features.UPGRADE)) {
        	handleUpgrade();
        }
    }
    
	public void activated(int code) {
		// The default toast action runs before superclass activation, and the countdown starts
		// afterwards.
		EW.getInstance().doDefaultToastAction();
		super.activated(code);
        countDown.start();
	}
    
    protected void dispose() {
        super.dispose();
        countDown.dispose();
    }

	protected HeadsetController getHeadsetController() {
		return controller;
	}
	
	/**
	 * The countdown stops first so no further beat or finish follows the removal.
	 */
	private void handlePostpone() {
		countDown.stop();
		removeMe();
		HeadsetController.upgradePendingEnd();
		HeadsetBoardingManager.getInstance().boardingRequest("headsetconnect");
	}
	
	private void handleUpgrade() {
		countDown.stop();
		removeMe();
		controller.applyFirmare();
	}

	private void setCountDownPrompt(int secondsLeft) {
        // The prompt is rebuilt from the remaining count on each beat.
        setPrompt( PhraseTags.HEADSET_UPGRADE_PROMPT_IN_SECONDS.toString(secondsLeft) , true);
	}
	public void onBeat(int secondsLeft) {
		  setCountDownPrompt(secondsLeft);
	}

	public void onFinish() {
		// A timeout counts as accepting the upgrade.
		handleUpgrade();
	}

	/**
	 * Dismiss the dialog, handling any cleanup. 
	 * 
	 */
	public void dismiss() {
		// Dismissal takes the postpone path, so the pending upgrade is ended and boarding is
		// requested.
		handlePostpone();
	}

}
