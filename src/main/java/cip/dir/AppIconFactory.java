/*
 * Registers a skin icon for each BLF presence state and each of two intercom history states when
 * the factory initializes, and removes those same seven keys when it is disposed. This lets each
 * of these state values be drawn as its matching icon.
 */
package cip.dir;

import cip.comp.IconFactory;
import cip.g3.r2d.Skin;
import cip.snf.BLFStates;

/**
 * Icon factory for make icons for state values.
 */
class AppIconFactory extends IconFactory
{
	@Override
	protected void onInitialize() {
		addIcon(BLFStates.UNKNOWN, Skin.AG_PLK_GENERIC);
		addIcon(BLFStates.IDLE, Skin.AG_BLF_SD_IDLE);
		addIcon(BLFStates.IN_USE, Skin.AG_BLF_SD_INUSE);
		addIcon(BLFStates.DND, Skin.AG_BLF_SD_DND);
		addIcon(BLFStates.ALERTING, Skin.AG_BLF_SD_ALERTING);
		addIcon(IntercomHistoryModel.INTERCOM_WHISPER, Skin.RESOURCE_INTERCOM_WHISPER);
		addIcon(IntercomHistoryModel.INTERCOM_CONNECTED, Skin.RESOURCE_INTERCOM_CONNECTED);
	}

	/**
	 * Removes exactly the keys added in onInitialize, only in a different order; a key added there
	 * but not removed here would stay registered after dispose.
	 */
	@Override
	protected void onDispose() {
		removeIcon(BLFStates.UNKNOWN);
		removeIcon(BLFStates.IN_USE);
		removeIcon(BLFStates.IDLE);
		removeIcon(BLFStates.DND);
		removeIcon(BLFStates.ALERTING);
		removeIcon(IntercomHistoryModel.INTERCOM_WHISPER);
		removeIcon(IntercomHistoryModel.INTERCOM_CONNECTED);
	}
}
