/*
 * Builds the fixed softkey arrays that preference screens use; each array holds application
 * features in softkey order and comes from one private factory method. The constructor is the only
 * code that fills them: it runs every factory and stores each result in a protected static field.
 * The fields therefore stay null until an instance has been made, and every further instance
 * replaces all of them with new arrays. Every set except the blank-cancel-save one starts with
 * EXIT, BACK or CANCEL, and a few mark features as disabled or give them a type and an icon.
 */
package cip.prefs;

import cip.app.Feature;
import cip.go4.Features;
import cip.skin.ImageResource;

class PreferencesFeatureSets {
	protected static Feature[] backSetPlayDeleteSet;
	protected static Feature[] backSetPauseDeleteSet;
	protected static Feature[] backSetPlaySet;
	protected static Feature[] backSetPauseSet;
	protected static Feature[] backPlayDeleteSet;
	protected static Feature[] backPauseDeleteSet;
	protected static Feature[] backPlaySet;
	protected static Feature[] backPauseSet;
	protected static Feature[] cancelPlaySet;
	protected static Feature[] cancelPauseSet;
	/**
	 * Built by two separate factory calls, so the two fields never share Feature objects, and a
	 * mode change on one leaves the other unchanged.
	 */
	protected static Feature[] blankCancelSaveSet_Acc;
	protected static Feature[] blankCancelSaveSet_Prf;
	protected static Feature[] backEditApplytoallSet;
	protected static Feature[] backSetPreviewSet;
	protected static Feature[] backSet;
	protected static Feature[] exitSet;
	protected static Feature[] btOnSet;
	protected static Feature[] btOffSet;
        /**
         * Filled with one enabled EXIT key followed by three disabled keys.
         */
        protected static Feature[] cameraSet;
	
	protected static Feature[] videoThroughComputerOnSet;
	protected static Feature[] videoThroughComputerOffSet;
	protected static Feature[] bargeAlertOnSet;
	protected static Feature[] bargeAlertOffSet;
	/**
	 * Both all-calls sets end in a selection key that carries a type and an icon instead of plain
	 * text.
	 */
	protected static Feature[] allCallsSelectSet;
	protected static Feature[] allCallsUnSelectSet;
	protected static Feature[] backViewDupSet;
	protected static Feature[] backEditDupDeleteSet;
	protected static Feature[] applyRevertDeleteSet;
	protected static Feature[] exitSetSet;

	/**
	 * Each factory builds fresh Feature objects and reads no field, so the calls do not depend on
	 * one another's order.
	 */
	protected PreferencesFeatureSets() {
		backSetPlayDeleteSet = createBackSetPlayDeleteSet();
		backSetPauseDeleteSet = createBackSetPauseDeleteSet();
		backSetPlaySet = createBackSetPlaySet();
		backSetPauseSet = createBackSetPauseSet();
		backPlayDeleteSet = createBackPlayDeleteSet();
		backPauseDeleteSet = createBackPauseDeleteSet();
		backPlaySet = createBackPlaySet();
		backPauseSet = createBackPauseSet();
		cancelPlaySet = createCancelPlaySet();
		cancelPauseSet = createCancelPauseSet();
		blankCancelSaveSet_Acc = createBlankCancelSaveSet();
		blankCancelSaveSet_Prf  = createBlankCancelSaveSet();
		backEditApplytoallSet=createBackEditApplyToAllSet();
		
        backSet = createBackSet();
        exitSet = createExitSet();
        btOnSet = createBTEnableSet();
        btOffSet = createBTDisableSet();
        backSetPreviewSet = createBackSetPreviewSet();
        cameraSet = createCameraSet();
        
        videoThroughComputerOnSet = createVideoThroughComputerOnSet();
        videoThroughComputerOffSet = createVideoThroughComputerOffSet();
        bargeAlertOnSet = createBargeAlertEnableSet();
        bargeAlertOffSet = createBargeAlertDisableSet();
        allCallsSelectSet = createAllCallsSelectSet();
        allCallsUnSelectSet = createAllCallsUnSelectSet();
        backViewDupSet = createBackViewDupSet();
        backEditDupDeleteSet = createBackEditDupDeleteSet();
        
		applyRevertDeleteSet = createApplyRevertDeleteSet();
		
		exitSetSet = createExitSetSet();
	}

	/**
	 * Slots in order: EXIT, SET, PLAY, DELETE.
	 */
	private Feature[] createBackSetPlayDeleteSet() {
		int index = 0;
		Feature[] features = new Feature[4];
		features[index++] = Features.createApplicationFeature(
				Features.EXIT, 0);
		features[index++] = Features.createApplicationFeature(
				Features.SET, 0);
		features[index++] = Features.createApplicationFeature(
				Features.PLAY, 0);
		features[index++] = Features.createApplicationFeature(
				Features.DELETE, 0);
		return features;
	}
	
	/**
	 * Slots: EXIT, PLAY, DELETE; the same as the set above without SET.
	 */
	private Feature[] createBackPlayDeleteSet() {
		int index = 0;
		Feature[] features = new Feature[3];
		features[index++] = Features.createApplicationFeature(
				Features.EXIT, 0);
		features[index++] = Features.createApplicationFeature(
				Features.PLAY, 0);
		features[index++] = Features.createApplicationFeature(
				Features.DELETE, 0);
		return features;
	}
	
	/**
	 * Same layout as createBackSetPlayDeleteSet, with PAUSE in place of PLAY in slot 2.
	 */
	private Feature[] createBackSetPauseDeleteSet() {
		int index = 0;
		Feature[] features = new Feature[4];
		features[index++] = Features.createApplicationFeature(
				Features.EXIT, 0);
		features[index++] = Features.createApplicationFeature(
				Features.SET, 0);
		features[index++] = Features.createApplicationFeature(
				Features.PAUSE, 0);
		features[index++] = Features.createApplicationFeature(
				Features.DELETE, 0);
		return features;
	}
	
	/**
	 * Slots: EXIT, PAUSE, DELETE.
	 */
	private Feature[] createBackPauseDeleteSet() {
		int index = 0;
		Feature[] features = new Feature[3];
		features[index++] = Features.createApplicationFeature(
				Features.EXIT, 0);
		features[index++] = Features.createApplicationFeature(
				Features.PAUSE, 0);
		features[index++] = Features.createApplicationFeature(
				Features.DELETE, 0);
		return features;
	}
    
	/**
	 * Slots: CANCEL, SET, PLAY; the leading key is CANCEL, not BACK.
	 */
	private Feature[] createBackSetPlaySet() {
		int index = 0;
		Feature[] features = new Feature[3];
		features[index++] = Features.createApplicationFeature(
				Features.CANCEL, 0);
		features[index++] = Features.createApplicationFeature(
				Features.SET, 0);
		features[index++] = Features.createApplicationFeature(
				Features.PLAY, 0);
		return features;
	}
	
	/**
	 * Slots: BACK, PLAY; this and backPauseSet are the sets that lead with BACK.
	 */
	private Feature[] createBackPlaySet() {
		int index = 0;
		Feature[] features = new Feature[2];
		features[index++] = Features.createApplicationFeature(
				Features.BACK, 0);
		features[index++] = Features.createApplicationFeature(
				Features.PLAY, 0);
		return features;
	}
	
	/**
	 * Slots: CANCEL, PLAY.
	 */
	private Feature[] createCancelPlaySet() {
		int index = 0;
		Feature[] features = new Feature[2];
		features[index++] = Features.createApplicationFeature(
				Features.CANCEL, 0);
		features[index++] = Features.createApplicationFeature(
				Features.PLAY, 0);
		return features;
	}
	
	/**
	 * Slots: CANCEL, SET, STOP. The pause sets without DELETE all end in STOP, while the two
	 * DELETE variants use PAUSE.
	 */
	private Feature[] createBackSetPauseSet() {
		int index = 0;
		Feature[] features = new Feature[3];
		features[index++] = Features.createApplicationFeature(
				Features.CANCEL, 0);
		features[index++] = Features.createApplicationFeature(
				Features.SET, 0);
		features[index++] = Features.createApplicationFeature(
				Features.STOP, 0);
		return features;
	}
	
	/**
	 * Slots: BACK, STOP.
	 */
	private Feature[] createBackPauseSet() {
		int index = 0;
		Feature[] features = new Feature[2];
		features[index++] = Features.createApplicationFeature(
				Features.BACK, 0);
		features[index++] = Features.createApplicationFeature(
				Features.STOP, 0);
		return features;
	}
	
	/**
	 * Slots: CANCEL, STOP.
	 */
	private Feature[] createCancelPauseSet() {
		int index = 0;
		Feature[] features = new Feature[2];
		features[index++] = Features.createApplicationFeature(
				Features.CANCEL, 0);
		features[index++] = Features.createApplicationFeature(
				Features.STOP, 0);
		return features;
	}
	
	/**
	 * One EXIT key; createExitSet builds the same content, but each call returns its own array.
	 */
	private Feature[] createBackSet() {
		int index = 0;
		Feature[] features = new Feature[1];
	    features[index++] =
	        Features.createApplicationFeature(
	                Features.EXIT, 0);
        return features;
	}
	
	/**
	 * index starts at 1, so slot 0 stays null, CANCEL lands in slot 1 and SAVE in slot 2. index is
	 * not advanced after SAVE, so setMode(0) reaches the SAVE feature and not a slot past the end.
	 */
	private Feature[] createBlankCancelSaveSet() {
		int index = 1;
		Feature[] features = new Feature[3];
		features[index++] = Features.createApplicationFeature(
				Features.CANCEL, 0);
		features[index] = Features.createApplicationFeature(
				Features.SAVE, 0);
		features[index].setMode(0);
		return features;
	}
	
	/**
	 * A single EXIT key in its own array, separate from backSet.
	 */
	private Feature[] createExitSet() {
		int index = 0;
		Feature[] features = new Feature[1];
	    features[index++] =
	        Features.createApplicationFeature(
	                Features.EXIT, 0);
        return features;
	}
	
	/**
	 * Slots: EXIT, EDIT, APPLY_TO_ALL.
	 */
	private Feature[] createBackEditApplyToAllSet() {
		int index = 0;
		Feature[] features = new Feature[3];
	    features[index++] =
	        Features.createApplicationFeature(
	                Features.EXIT, 0);
	    features[index++] =
	        Features.createApplicationFeature(
	                Features.EDIT, 0);
	    features[index++] =
	        Features.createApplicationFeature(Features.APPLY_TO_ALL, 0);
       return features;
	}
	
	/**
	 * Slots: EXIT, ON, AddACC; the disable set differs only in slot 1.
	 */
	private Feature[] createBTEnableSet() {
		int index = 0;
		Feature[] features = new Feature[3];
	    features[index++] =
	        Features.createApplicationFeature(
	                Features.EXIT, 0);
	    features[index++] =
	        Features.createApplicationFeature(Features.ON,
	                0);
	    features[index++] =
	        Features.createApplicationFeature(Features.AddACC, 0);
        return features;
	}
	
	/**
	 * Slots: EXIT, OFF, AddACC.
	 */
	private Feature[] createBTDisableSet() {
		int index = 0;
		Feature[] features = new Feature[3];
	    features[index++] =
	        Features.createApplicationFeature(
	                Features.EXIT, 0);
	    features[index++] =
	        Features.createApplicationFeature(Features.OFF,
	                0);
	    features[index++] =
	        Features.createApplicationFeature(Features.AddACC, 0);
        return features;
	}

	/**
	 * Slots: EXIT, ON; the same content as the barge-alert enable set, built separately.
	 */
	private Feature[] createVideoThroughComputerOnSet() {
		int index = 0;
		Feature[] features = new Feature[2];
		features[index++] = Features.createApplicationFeature(Features.EXIT,
				0);
		features[index++] = Features.createApplicationFeature(Features.ON,
				0);
		return features;
	}
	
	/**
	 * Slots: EXIT, OFF.
	 */
	private Feature[] createVideoThroughComputerOffSet() {
		int index = 0;
		Feature[] features = new Feature[2];
		features[index++] = Features.createApplicationFeature(Features.EXIT,
				0);
		features[index++] = Features.createApplicationFeature(Features.OFF,
				0);
		return features;
	}
	
	/**
	 * Slots: EXIT, ON.
	 */
	private Feature[] createBargeAlertEnableSet() {
		int index = 0;
		Feature[] features = new Feature[2];
		features[index++] = Features.createApplicationFeature(Features.EXIT,
				0);
		features[index++] = Features.createApplicationFeature(Features.ON,
				0);
		return features;
	}
	
	/**
	 * Slots: EXIT, OFF.
	 */
	private Feature[] createBargeAlertDisableSet() {
		int index = 0;
		Feature[] features = new Feature[2];
		features[index++] = Features.createApplicationFeature(Features.EXIT,
				0);
		features[index++] = Features.createApplicationFeature(Features.OFF,
				0);
		return features;
	}
	
	/**
	 * Slots 0 to 2 hold EXIT, APPLY and REVERT. index is left at 3 for SELECTALL, so setType(2)
	 * and the icon from the SOFTKEY_ALL resource both apply to that last key.
	 */
	private Feature[] createAllCallsSelectSet() {
		int index = 0;
		Feature[] features = new Feature[4];
		features[index++] = Features.createApplicationFeature(Features.EXIT,
				0);
		features[index++] = Features.createApplicationFeature(Features.APPLY,
				0);
		features[index++] = Features.createApplicationFeature(Features.REVERT,
				0);
		features[index] = Features.createApplicationFeature(Features.SELECTALL,
				0);
		features[index].setType(2);
		final String iconPath = ImageResource.SOFTKEY_ALL
				.getPath();
		features[index].setIcon(iconPath);
		return features;
	}
	
	/**
	 * Mirrors the select set, with UNSELECTALL in slot 3 and its icon taken from the SOFTKEY_NONE
	 * resource.
	 */
	private Feature[] createAllCallsUnSelectSet() {
		int index = 0;
		Feature[] features = new Feature[4];
		features[index++] = Features.createApplicationFeature(Features.EXIT,
				0);
		features[index++] = Features.createApplicationFeature(Features.APPLY,
				0);
		features[index++] = Features.createApplicationFeature(Features.REVERT,
				0);
		features[index] = Features.createApplicationFeature(Features.UNSELECTALL,
				0);
		features[index].setType(2);
		final String iconPath = ImageResource.SOFTKEY_NONE
				.getPath();
		features[index].setIcon(iconPath);
		return features;
	}

	/**
	 * Slots: EXIT, VIEW, DUPLICATE.
	 */
	private Feature[] createBackViewDupSet() {
		int index = 0;
		Feature[] features = new Feature[3];
		features[index++] =
			Features.createApplicationFeature(
					Features.EXIT, 0);
		features[index++] =
			Features.createApplicationFeature(Features.VIEW,
					0);
		features[index++] =
			Features.createApplicationFeature(Features.DUPLICATE,
					0);
	        return features;
	}
	
	/**
	 * Slots: EXIT, EDIT, DUPLICATE, DELETE.
	 */
	private Feature[] createBackEditDupDeleteSet() {
		int index = 0;
		Feature[] features = new Feature[4];
		features[index++] =
			Features.createApplicationFeature(
					Features.EXIT, 0);
		features[index++] =
			Features.createApplicationFeature(Features.EDIT,
					0);
		features[index++] =
			Features.createApplicationFeature(Features.DUPLICATE,
					0);
		features[index++] =
			Features.createApplicationFeature(Features.DELETE,
					0);
	        return features;
	}
	
	/**
	 * Slots: EXIT, APPLY, REVERT, then a backspace key that comes from createBackspaceFeature
	 * rather than createApplicationFeature.
	 */
	private Feature[] createApplyRevertDeleteSet() {
		int index = 0;
		Feature[] features = new Feature[4];
		features[index++] =
			Features.createApplicationFeature(
					Features.EXIT, 0);
		features[index++] =
			Features.createApplicationFeature(Features.APPLY,
					0);
		features[index++] =
			Features.createApplicationFeature(Features.REVERT,
					0);
		features[index++] = Features.createBackspaceFeature();
	        return features;
	}
	
	/**
	 * Slots: EXIT, SET, PREVIEW.
	 */
	private Feature[] createBackSetPreviewSet() {
		int index = 0;
		Feature[] features = new Feature[3];
		features[index++] =
			Features.createApplicationFeature(
					Features.EXIT, 0);
		features[index++] =
			Features.createApplicationFeature(Features.SET,
					0);
		features[index++] =
			Features.createApplicationFeature(Features.PREVIEW,
					0);
	        return features;
	}
	
	/**
	 * EXIT goes in slot 0, then DETAILS, CONFIGURE and RESET in slots 1 to 3, each created
	 * disabled. index is advanced only after each setEnabled call, so each call reaches the key
	 * just stored, and it is never advanced past slot 3.
	 */
	private Feature[] createCameraSet() {
		int index = 0;
		Feature[] features = new Feature[4];
	    features[index++] =
	        Features.createApplicationFeature(
	                Features.EXIT, 0);
	    features[index] =
	        Features.createApplicationFeature(Features.DETAILS,
	                0);
	    features[index].setEnabled(false);
	    index++;
	    features[index] =
	        Features.createApplicationFeature(Features.CONFIGURE,
	                0);
	    features[index].setEnabled(false);
	    index++;
	    features[index] =
	        Features.createApplicationFeature(Features.RESET,
	                0);
	    features[index].setEnabled(false);
        return features;
	}
	
	/**
	 * Slots in order: EXIT, then SET.
	 */
	private Feature[] createExitSetSet() {
		int index = 0;
		Feature[] features = new Feature[3];
	    features[index++] =
	        Features.createApplicationFeature(
	                Features.EXIT, 0);
	    features[index++] =
	        Features.createApplicationFeature(Features.SET,
	                0);
        return features;
	}
}
