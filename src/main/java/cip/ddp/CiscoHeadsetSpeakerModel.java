package cip.ddp;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Wired Headset Speaker page model
 *
 *
 */
public class CiscoHeadsetSpeakerModel extends CiscoHeadsetConfigModel {
	/**
	 * Speaker tuning item ID
	 */
	private static final String SPEAKER_TUNNING = "Speaker_Tunning";

	/**
	 * Speaker sidetone item ID
	 */
	private static final String SPEAKER_SIDETONE = "Speaker_Sidetone";

	/**
	 * Constructor
	 */
	public CiscoHeadsetSpeakerModel() {
		// Page ID passed to the base configuration model.
		super("WiredHeadsetSpeaker");
	}

	/**
	 * Performs initialization and overrides base class.
	 */
	protected void initialize() {
		HeadsetUtils.debug(this.getClass().getName(), "initialize",
				"CiscoHeadsetSpeakerModel init");
		// Set the Menu Title.
		this.setTitle(PhraseTags.getPhraseText(5332));

		// One-time setup of menu items.
		List list = new DoublyLinkedList();
		int position = 0;
		// position++ numbers the rows 0 and 1 in the order they are added.
		list.add(new ListItemModel(1, SPEAKER_TUNNING,
				position++, PhraseTags.getPhraseText(5338),
				"", null, true, false));
		// The right-hand label shows the current sidetone. activate() refreshes it because the
		// value can change on the child page.
		list.add(new ListItemModel(1, SPEAKER_SIDETONE,
				position++, PhraseTags.getPhraseText(5340),
				HeadsetUtils.getReadableUSBHeadsetSidetone(true), null, true, false));

		// Assign menu items to this model
		this.setMenuItems(list.toArray());

		this.setDynamicFeatures(getFeatures());
	}

	/**
	 * feature invoked
	 *
	 * @param feature The <code>Feature</code> invoked on this model.
	 *
	 * @param position The position <code>int</code> of the invocation.
	 */
	protected void featureInvoked(Feature feature, int position) {
		Object featureId = feature.getData();
		if (featureId.equals(Features.BACK) || featureId.equals(Features.EXIT)) {
			removeMe();
		} else {
			super.featureInvoked(feature, position);
		}
	}

	/**
	 * create child model
	 *
	 * @return The component model created.
	 */
   	protected SLComponentModel createChildModel(ListItemModel itemModel) {
   		// Stays null when itemModel is null or its ID matches neither row.
   		SLComponentModel model = null;
        SLComponentView view = null;
        if (itemModel != null) {
            String itemId = itemModel.getId();
            SLFullDisplay fd  = null;
            if (itemId.equals(SPEAKER_TUNNING)) {
            	// Adjusted through the USB headset equalization level property. The cast assumes
            	// this property is an IntegerProperty.
            	IntegerProperty prop = (IntegerProperty) SystemManager
        				.getPropertyManager().getProperty(
        						"device.settings.mediamanager.usbheadsetequalizationlevel");
            	model = new CiscoHeadsetAdjustTuneModel(PhraseTags
        				.getPhraseText(5343),
        				prop, 6);
            	fd = new CiscoHeadsetAdjustFullDisplay("");
        		// Each child model gets its own view before it is returned.
        		view = new SLComponentView(model, fd);
        		model.setView(view);
            } else if (itemId.equals(SPEAKER_SIDETONE)) {
            	model = new CiscoHeadsetSidetoneModel();
                fd = new SLFullDisplay("");
                view = new SLComponentView(model, fd);
                model.setView(view);
            }
        }
        return model;
	}

	/**
	 * Set active actions
	 *
	 */
	protected void activate() {
		// update headset sidetone
		updateSidetoneItem();
		// The label is refreshed before the base activation. The page then shows a sidetone value
		// set on the sidetone page just closed.
		super.activate();
	}

	 /**
     * Update item: headset sidetone
     *
     */
    private void updateSidetoneItem() {
    	ListItemModel listItem = (ListItemModel) this
				.getListItem(SPEAKER_SIDETONE);
		// getListItem gives null when no row has this ID.
		if (listItem != null) {
			listItem.setLabelValue(HeadsetUtils
					.getReadableUSBHeadsetSidetone(true));
		}
    }

}
