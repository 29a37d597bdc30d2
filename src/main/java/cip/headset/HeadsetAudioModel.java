/*
 * Builds the headset audio settings menu with three entries: noise cancellation, sidetone and
 * microphone. Each selected entry opens its own child screen with its own view. The sidetone and
 * noise-cancellation entries show the controller's current readable values as labels. Back or exit
 * closes the menu, and any other feature goes to the base config model.
 */
package cip.headset;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class HeadsetAudioModel extends HeadsetConfigModel {

	/**
	 * Item ids link the list entries built in initialize to the branches in createChildModel and
	 * to the getListItem lookups; the same string must be used in each place.
	 */
	private static final String AUDIO_NOISE_CANCELLATION = "Audio_Noise_Cancellation";
	private static final String AUDIO_EQUALIZER = "Audio_Equalizer";
	private static final String AUDIO_SIDETONE = "Audio_Sidetone";
	private static final String AUDIO_MICROPHONE = "Audio_Microphone";

	public HeadsetAudioModel(HeadsetController headsetController) {
		super("HeadsetAudio", headsetController);
	}

	protected void initialize() {
		HeadsetUtils.debug(getClass().getName(), "initialize",
				"HeadsetAudioModel init");
		setTitle(PhraseTags.getPhraseText(3763));
		// Gives each entry a position in the order it is added: noise cancellation gets 0,
		// sidetone 1 and microphone 2.
		int index = 0;
		List listItems = new DoublyLinkedList();

		listItems.add(new ListItemModel(1,
				AUDIO_NOISE_CANCELLATION, index++, PhraseTags
						.getPhraseText(5460),
				"", null, true, false));

		// The label is taken from the controller when the menu is built, and activate refreshes it
		// later.
		listItems.add(new ListItemModel(1,
				AUDIO_SIDETONE, index++, PhraseTags
						.getPhraseText(5340),
				headsetController.getReadableHeadsetSidetone(true), null, true,
				false));
		listItems.add(new ListItemModel(1,
				AUDIO_MICROPHONE, index++, PhraseTags
						.getPhraseText(3761), "",
				null, true, false));

		// The menu shows the entries in the order they were added to the list.
		setMenuItems(listItems.toArray());
		setDynamicFeatures(getFeatures());
	}

	protected void featureInvoked(Feature feature, int featureID) {
		Object data = feature.getData();
		if (data.equals(Features.BACK) || data.equals(Features.EXIT)) {
			removeMe();
		} else {
			super.featureInvoked(feature, featureID);
		}
	}

	/**
	 * Returns null for a null item or an id that matches no branch. Each child model is paired
	 * with a new view and bound to it through setView before it is returned.
	 */
	protected SLComponentModel createChildModel(ListItemModel listItem) {
		SLComponentModel model = null;
		if (listItem != null) {
			String id = listItem.getId();

			SLComponentView view = null;

			if (id.equals(AUDIO_NOISE_CANCELLATION)) {
				model = new HeadsetNoiseCancellationModel(headsetController);
				// Both adjust-style children use HeadsetAdjustFullDisplay, while sidetone and
				// microphone use the generic SLComponentView full display.
				view = new SLComponentView(model, new HeadsetAdjustFullDisplay(
						""));
				model.setView(view);
			} else if (id.equals(AUDIO_EQUALIZER)) {
				model = new HeadsetAdjustTuneModel(PhraseTags
						.getPhraseText(5343),
						headsetController);
				view = new SLComponentView(model, new HeadsetAdjustFullDisplay(
						""));
				model.setView(view);
			} else if (id.equals(AUDIO_SIDETONE)) {
				model = new HeadsetSidetoneModel(headsetController);
				view = new SLComponentView(model, new SLFullDisplay(""));
				model.setView(view);
			} else if (id.equals(AUDIO_MICROPHONE)) {
				model = new HeadsetMicrophoneModel(headsetController);
				view = new SLComponentView(model, new SLFullDisplay(""));
				model.setView(view);
			}
		}
		return model;
	}

	/**
	 * Reloads both value labels from the controller before base activation, so each activation
	 * shows the controller's current sidetone and noise-cancellation values.
	 */
	protected void activate() {
		updateSidetoneItem();
		updateNoiseCancellationItem();
		super.activate();
	}

	private void updateSidetoneItem() {
		// getListItem can return null when no entry has this id; the update is then skipped.
		ListItemModel item = (ListItemModel) getListItem(AUDIO_SIDETONE);
		if (item != null) {
			item
					.setLabelValue(headsetController
							.getReadableHeadsetSidetone(true));
		}
	}

	private void updateNoiseCancellationItem() {
		ListItemModel item = (ListItemModel) getListItem(AUDIO_NOISE_CANCELLATION);
		if (item != null) {
			item.setLabelValue(headsetController
					.getReadableHeadsetNoiseCancellation(true));
		}
	}
}
