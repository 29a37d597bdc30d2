/*
 * Builds the headset audio notifications menu of eight entries: language, headset on, headset off,
 * low battery, calls, mutes, busy light and out of range. Each entry has a fixed string id, a
 * localized phrase as its title and an empty label value. Back or exit closes the menu, and any
 * other feature goes to the base config model. Selection is routed through createChildModel by
 * comparing the item id against these constants.
 */
package cip.headset;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class HeadsetAudioNotificationsModel extends HeadsetConfigModel {

	/**
	 * Each id must stay unique, because createChildModel tells the selected entry apart only by
	 * comparing against these strings.
	 */
	private static final String AUDIO_NOTIFICATIONS_LANGUAGE = "Audio_Notification_Language";
	private static final String AUDIO_NOTIFICATIONS_HEADSET_ON = "Audio_Notifications_Headset_On";
	private static final String AUDIO_NOTIFICATIONS_HEADSET_OFF = "Audio_Notifications_Headset_Off";
	private static final String AUDIO_NOTIFICATIONS_LOW_BATTERY = "Audio_Notifications_Low_Battery";
	private static final String AUDIO_NOTIFICATIONS_CALLS = "Audio_Notifications_Calls";
	private static final String AUDIO_NOTIFICATIONS_MUTES = "Audio_Notifications_Mutes";
	private static final String AUDIO_NOTIFICATIONS_BUSY_LIGHT = "Audio_Notifications_Busy_Light";
	private static final String AUDIO_NOTIFICATIONS_OUT_OF_RANGE = "Audio_Notifications_Out_Of_Range";

	public HeadsetAudioNotificationsModel(HeadsetController headsetController) {
		super("HeadsetAudioNotifications", headsetController);
	}

	protected void initialize() {
		HeadsetUtils.debug(getClass().getName(), "initialize",
				"HeadsetAudioNotificationsModel init");
		setTitle(PhraseTags.getPhraseText(3764));
		// Positions follow the order of addition, from 0 for language to 7 for out of range.
		int index = 0;
		List listItems = new DoublyLinkedList();
		// languages:
		listItems.add(new ListItemModel(1,
				AUDIO_NOTIFICATIONS_LANGUAGE, index++, PhraseTags
						.getPhraseText(5462),
				"", null, true, false));
		// headset on:
		listItems.add(new ListItemModel(1,
				AUDIO_NOTIFICATIONS_HEADSET_ON, index++, PhraseTags
						.getPhraseText(5463), "",
				null, true, false));
		// headset off:
		listItems.add(new ListItemModel(1,
				AUDIO_NOTIFICATIONS_HEADSET_OFF, index++, PhraseTags
						.getPhraseText(5464), "",
				null, true, false));
		// low battery:
		listItems.add(new ListItemModel(1,
				AUDIO_NOTIFICATIONS_LOW_BATTERY, index++, PhraseTags
						.getPhraseText(5465), "",
				null, true, false));

		// Calls:
		listItems.add(new ListItemModel(1,
				AUDIO_NOTIFICATIONS_CALLS, index++, PhraseTags
						.getPhraseText(0x5FE), "", null, true, false));
		// Mutes:
		listItems.add(new ListItemModel(1,
				AUDIO_NOTIFICATIONS_MUTES, index++, PhraseTags
						.getPhraseText(0x49A), "", null, true, false));
		// busy light:
		listItems.add(new ListItemModel(1,
				AUDIO_NOTIFICATIONS_BUSY_LIGHT, index++, PhraseTags
						.getPhraseText(5466), "",
				null, true, false));
		// out of range:
		listItems.add(new ListItemModel(1,
				AUDIO_NOTIFICATIONS_OUT_OF_RANGE, index++, PhraseTags
						.getPhraseText(5467), "",
				null, true, false));

		// The entries are handed to the base model as an array in list order, and the current
		// feature set is then installed as the dynamic features.
		setMenuItems(listItems.toArray());
		setDynamicFeatures(getFeatures());
	}

	/**
	 * Back and exit both remove this screen; every other feature is left to the base model.
	 */
	protected void featureInvoked(Feature feature, int featureID) {
		Object data = feature.getData();
		if (data.equals(Features.BACK) || data.equals(Features.EXIT)) {
			removeMe();
		} else {
			super.featureInvoked(feature, featureID);
		}
	}

	/**
	 * A null item produces a null result without reading any id.
	 */
	protected SLComponentModel createChildModel(ListItemModel item) {
		SLComponentModel child = null;
		// Ids are compared with equals, so an id that matches none of the branches falls through
		// with child left as null.
		if (item != null) {
			String id = item.getId();
			if (id.equals(AUDIO_NOTIFICATIONS_LANGUAGE)) {
			} else if (id.equals(AUDIO_NOTIFICATIONS_HEADSET_ON)) {
			} else if (id.equals(AUDIO_NOTIFICATIONS_HEADSET_OFF)) {
			} else if (id.equals(AUDIO_NOTIFICATIONS_LOW_BATTERY)) {
			} else if (id.equals(AUDIO_NOTIFICATIONS_CALLS)) {
			}
		}
		return child;
	}

	/**
	 * Adds no label refresh of its own; activation is left entirely to the base model.
	 */
	protected void activate() {
		super.activate();
	}
}
