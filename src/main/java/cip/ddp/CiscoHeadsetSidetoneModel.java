package cip.ddp;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Headset Audio Sidetone Menu Model
 *
 *
 */
public class CiscoHeadsetSidetoneModel extends SLMenuModel {

	/**
	 * Constructor
	 */
	public CiscoHeadsetSidetoneModel() {
		// pageId is a static field, so it is already set when the superclass constructor runs even
		// though it is declared below.
		super(pageId);
		setTitle(PhraseTags.getPhraseText(1452));
	}

	/**
	 * Performs initialization and overrides base class.
	 */
	protected void initialize() {
		// One-time setup of menu items.
		List list = new DoublyLinkedList();
		// Rows run from High to Off at positions 0-3, and their data values run from 3 down to 0.
		// The data value is what gets written as the USB headset sidetone. A row starts enabled
		// only when its value matches the current setting.
		list.add(new ListItemModel(3, "High", 0, PhraseTags
				.getPhraseText(4363), "", null, (isItemEnabled(3)), true,
				new Integer(3)));
		list.add(new ListItemModel(3, "Low", 1, PhraseTags
				.getPhraseText(4365), "", null, (isItemEnabled(2)), true,
				new Integer(2)));
		list.add(new ListItemModel(3, "Very low", 2, PhraseTags
				.getPhraseText(4366), "", null, (isItemEnabled(1)),
				true, new Integer(1)));
		list
				.add(new ListItemModel(3, "Off", 3, PhraseTags
						.getPhraseText(4367), "", null, (isItemEnabled(0)), true,
						new Integer(0)));
		// Assign menu items to this model
		setMenuItems(list.toArray());

		// Set the menu prompt.
		this.setPrompt(PhraseTags.getPhraseText(1452));

		// Set softkey
		setDynamicFeatures(getFeatures());
	}

	/**
	 * Get dynamic feature set.
	 *
	 * @return feature set.
	 */
	protected Feature[] getFeatures() {
		// Built once and reused by later calls.
		if (myFeatureSet == null) {
			myFeatureSet = new Feature[2];

			myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
			myFeatureSet[1] = Features.createApplicationFeature(Features.SET);

		}
		return myFeatureSet;
	}

	/**
	 * feature invoked
	 *
	 * @param feature The <code>Feature</code> invoked on this model.
	 *
	 * @param position The position <code>int</code> of the invocation.
	 */
	protected void featureInvoked(Feature feature, int position) {
		if (feature.getData().equals(Features.EXIT)) {
			removeMe();
		} else if (feature.getData().equals(Features.SET)) {
			performDefaultAction();
		} else {
			super.featureInvoked(feature, position);
		}
	}

	/**
	 * Enables only the selected row, so the enabled flag always marks the active sidetone value.
	 */
	private void processSelect() {
		int selectedIndex = this.getSelectedIndex();
		for (int x = 0; x < this.getSize(); ++x) {
			ListItemModel item = (ListItemModel) getListItem(x);
			boolean newState = selectedIndex == x;
			item.setEnabled(newState);
		}
		this.notifyUpdateToView(8);
	}

	public void performDefaultAction() {
		ListItemModel listItem = (ListItemModel) getSelectedEntry();
		if (null != listItem) {
			Integer data = (Integer) listItem.getData();
			// Does nothing when the selected value is already the current setting.
			if (data.intValue() != HeadsetUtils.getUsbHeadsetSidetone()) {
				processSelect();
				HeadsetUtils.setUsbHeadsetSidetone(data);
			}
		}
	}

	/**
	 * True only for the row whose data value equals the current sidetone setting.
	 */
	private boolean isItemEnabled(int itemData) {
		int selected = HeadsetUtils.getUsbHeadsetSidetone();
		return selected == itemData;
	}

	/**
	 * Headset sidetone page ID.
	 */
	static final String pageId = "HeadsetSidetone";

	private Feature[] myFeatureSet = null;
}
