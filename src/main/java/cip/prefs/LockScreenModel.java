/*
 * Drives the keypad lock screen. On initialize it shows the Unlock soft key, raises a lock toast
 * unless noToast is set, and starts a status bar timer that switches every four seconds between
 * the lock message and the current date and time. Invoking Unlock shows an unlock toast, hides the
 * soft key for four seconds through a one-shot timer, and restarts the status bar cycle. The flags
 * toggle, hideSoftKey and unLockedAction are read and written both by callers and by the timer
 * threads.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.QtProvider;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.qt.JniNativeQtApi;
import cip.skin.ImageResource;
import cip.sys.SystemManager;
import cip.util.TimeFormat;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Model of the keypad lock screen, showing the lock status in the status bar and offering an Unlock soft key.
 */
public class LockScreenModel extends SLMenuModel {

	static final String pageId = "LockScreen";

	Feature[] newFeatureSet = new Feature[1];
	/**
	 * When true, getFeatures puts null in its single slot instead of Unlock; the unlock timer or
	 * resetStatusBarAndUnlockTimer sets it back to false.
	 */
	boolean hideSoftKey = false;
	private Timer unlockTimer = null;
	private Timer statusBarTimer = null;
	/**
	 * True while the lock message is shown, so the next timer tick switches to date and time.
	 */
	boolean toggle = false;
	/**
	 * Stays true from an Unlock until the four-second unlock timer fires or
	 * resetStatusBarAndUnlockTimer runs, and isUnLockedActionTriggered reports it.
	 */
	boolean unLockedAction = false;
	/**
	 * When true, initialize skips both the lock toast and the setsettingAppOpen call.
	 */
	boolean noToast = false;
	INotifier iNotifier = null;
	SLNotification slNotif = null;
	private String statusMessage = null;
	
	public LockScreenModel(boolean noToast) {
		super(pageId);
		this.noToast = noToast;
	}

	/**
	 * Initialization method for this model.
	 */
	protected void initialize() {
		
		setDynamicFeatures(getFeatures());
		// Joins two phrases and the lock icon path into one status bar string.
		statusMessage = new StringBuffer()
							.append(PhraseTags.getPhraseText(7284))
							.append(PhraseTags.getPhraseText(7401))
							.append(ImageResource.KEY_PAD_LOCK_ICON.getPath()) //icon
							.toString();
		
		if(! noToast){
			iNotifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
			String m =PhraseTags.getPhraseText(7284);
			slNotif = new SLNotification(1, 4000, m, "", 5);
			iNotifier.startToastNotification(slNotif);

			JniNativeQtApi.setsettingAppOpen(false);
		}
		updateStatusBar();
	}

	private void updateStatusBar() {

		// Guards calls made before initialize has built the message, such as resetStatusBar on a
		// fresh model.
		if (statusMessage == null) {
			TraceDefaults.traceInterface.debug("","", "updateStatusBar: statusMessage not initialized");
			return;
		}
		QtProvider.setStatusBarMessage(statusMessage);
		toggle = true;
		// set timer to run every 4 seconds, toggle between statusMessage & date
		try {
			// The field is overwritten, so resetStatusBar cancels the previous timer before
			// calling here. Ticks run at 4 s (date), 8 s (message), 12 s (date), and so on.
			statusBarTimer = new Timer();
			statusBarTimer.schedule(new TimerTask() {
				public void run() {
					if (toggle) {
						QtProvider.setStatusBarMessage(getDateTimeString());
						toggle = false;
					} else {
						QtProvider.setStatusBarMessage(statusMessage);
						toggle = true;
					}
				}
			}, 4000, 4000);
		} catch (Exception e) {

			TraceDefaults.traceInterface.debug("","","updateStatusBar Timer error: " + e.getMessage());
		}
	}

	private String getDateTimeString() {
		Date dt = new Date(System.currentTimeMillis());
		String date = TimeFormat.formatDateString(dt, false);
		String time = TimeFormat.formatTimeString(dt, false, true, " ");
		return date + " " + time;
	}

	protected Feature[] getFeatures() {
		newFeatureSet = new Feature[1];
		if (hideSoftKey) {
			// The array keeps length one; the null entry leaves the soft key empty.
			newFeatureSet[0] = null;
		} else {
			newFeatureSet[0] = Features.createApplicationFeature(Features.UNLOCK);
		}
		return newFeatureSet;
	}

	protected void featureInvoked(Feature theFeature, int eventType) {

		// Any feature other than Unlock is ignored here, not deferred.
		if (theFeature.getData().equals(Features.UNLOCK)) {
			iNotifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
			String m = PhraseTags.getPhraseText(7283);
			slNotif = new SLNotification(1, 4000, m, "", 5);
			iNotifier.startToastNotification(slNotif);
			unlockKeypad();
			resetStatusBar();
			hideSoftKey = true;

			setDynamicFeatures(getFeatures());
		}
	}

	public void unlockKeypad() {

		unLockedAction = true;
		// after 4 seconds clear the unlock action and show the Unlock soft key again
		try {
			// Cancelling first means repeated unlocks restart the four-second window instead of
			// stacking timers.
			if (unlockTimer != null)
				unlockTimer.cancel();
			unlockTimer = new Timer();
			unlockTimer.schedule(new TimerTask() {
				public void run() {

					if (unLockedAction) {
						unLockedAction = false;
					}
					hideSoftKey = false;
					setDynamicFeatures(getFeatures());

					// Ends this one-shot timer's task after it has restored the soft key.
					this.cancel();
				}
			}, 4000); // 4 second delay
		} catch (Exception e) {
			TraceDefaults.traceInterface.debug("","","Unlock Keypad Timer error: " + e.getMessage());
		}
	}

	/**
	 * Clears the status bar, cancels the toast and the timers and releases the model's resources.
	 */
	public void dispose() {

		QtProvider.setStatusBarMessage("");
		if(iNotifier != null){
			iNotifier.cancelNotification(slNotif);
		}
		if (statusBarTimer != null)
			statusBarTimer.cancel();
		if(unlockTimer != null)
			unlockTimer.cancel();
		super.dispose();
	}

	public void resetStatusBar() {
		if (statusBarTimer != null)
			statusBarTimer.cancel();
		updateStatusBar();
	}
	
	public void hideStatusBar() {
		// Acts only while a cycle runs; nulling the field makes isStatusBarShowing return false.
		if (statusBarTimer != null) {
			statusBarTimer.cancel();
			QtProvider.setStatusBarMessage("");
			statusBarTimer = null;
		}
	}

	public boolean isStatusBarShowing() {
		return (statusBarTimer != null);
	}

	/**
	 * Ends the unlock window early: restarts the status bar, restores the Unlock soft key, and
	 * cancels the pending timer and any toast.
	 */
	public void resetStatusBarAndUnlockTimer() {
		resetStatusBar();
		if (unlockTimer != null) {
			if (unLockedAction)
				unLockedAction = false;
			hideSoftKey = false;
			setDynamicFeatures(getFeatures());
			unlockTimer.cancel();
		}
		if(iNotifier!=null)
		iNotifier.cancelNotification(slNotif);
	}
	
	public boolean isUnLockedActionTriggered(){
		return unLockedAction;
	}
	
	public void removeUnlockToast(){
		if(iNotifier!=null)
		iNotifier.cancelNotification(slNotif);
	}
}
