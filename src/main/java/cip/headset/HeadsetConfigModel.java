package cip.headset;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * The setup menu of the vendor headset connected, opened from the setup wizard: for a DDP
 * headset the speaker and microphone pages, for the others the general, audio and audio
 * notification pages. It is also the base of those pages, which share its soft keys (Exit,
 * Select) and its controller.
 */
public class HeadsetConfigModel extends SLMenuModel {

    protected static final String HEADSET_SETUP_ID_GENERAL = "GENERAL";
    protected static final String HEADSET_SETUP_ID_AUDIO = "AUDIO";
    protected static final String HEADSET_SETUP_ID_AUDIO_NOTIFICATIONS = "AUDIO_NOTIFICATIONS";
    protected static final String HEADSET_SETUP_ID_SPEAKER = "SPEAKER";
    protected static final String HEADSET_SETUP_ID_MICROPHONE = "MICROPHONE";

    /** The controller of the headset the pages set up. */
    protected HeadsetController headsetController;

    /** Refilled by getFeatures on each call. */
    private Feature[] myFeatureSet = new Feature[4];

    public HeadsetConfigModel(HeadsetController headsetController) {
        this("HeadsetSetup", headsetController);
    }

    /**
     * @param name The name of the page.
     */
    public HeadsetConfigModel(String name, HeadsetController headsetController) {
        super(name);
        this.headsetController = headsetController;
    }

    /**
     * Exit, two empty keys, Select.
     */
    protected Feature[] getFeatures() {
        myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
        myFeatureSet[1] = Features.createApplicationFeature(Features.UNDEFINED);
        myFeatureSet[2] = Features.createApplicationFeature(Features.UNDEFINED);
        myFeatureSet[3] = Features.createApplicationFeature(Features.SELECT);
        return myFeatureSet;
    }

    protected void initialize() {
        HeadsetUtils.debug(getClass().getName(), "initialize", "HeadsetConfigModel init");
        setTitle(PhraseTags.getPhraseText(5331));
        int index = 0;
        List itemList = new DoublyLinkedList();
        if ("ddp".equals(headsetController.getModelType())) {
            itemList.add(new ListItemModel(1, HEADSET_SETUP_ID_SPEAKER, index++,
                    PhraseTags.getPhraseText(3762), "", null, true, false));
            itemList.add(new ListItemModel(1, HEADSET_SETUP_ID_MICROPHONE, index++,
                    PhraseTags.getPhraseText(3761), "", null, true, false));
        } else {
            itemList.add(new ListItemModel(1, HEADSET_SETUP_ID_GENERAL, index++,
                    PhraseTags.getPhraseText(3765), "", null, true, false));
            itemList.add(new ListItemModel(1, HEADSET_SETUP_ID_AUDIO, index++,
                    PhraseTags.getPhraseText(3763), "", null, true, false));
            itemList.add(new ListItemModel(1, HEADSET_SETUP_ID_AUDIO_NOTIFICATIONS, index++,
                    PhraseTags.getPhraseText(3764), "", null, true, false));
        }
        setMenuItems(itemList.toArray());
        setDynamicFeatures(getFeatures());
    }

    /**
     * On this menu Back and Exit close the headset application; Select opens the page of the
     * selected row. The pages override Back and Exit to close only themselves.
     */
    protected void featureInvoked(Feature theFeature, int theEvent) {
        Object data = theFeature.getData();
        if (data.equals(Features.BACK) || data.equals(Features.EXIT)) {
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        } else if (data.equals(Features.SELECT)) {
            performDefaultAction();
        } else {
            super.featureInvoked(theFeature, theEvent);
        }
    }

    /**
     * Returns the page of the row, or null for a null row or an unknown id.
     */
    protected SLComponentModel createChildModel(ListItemModel menuItem) {
        if (menuItem == null) {
            return null;
        }
        String id = menuItem.getId();
        SLComponentModel child = null;
        if (id.equals(HEADSET_SETUP_ID_GENERAL)) {
            child = new HeadsetGeneralModel(headsetController);
        } else if (id.equals(HEADSET_SETUP_ID_AUDIO)) {
            child = new HeadsetAudioModel(headsetController);
        } else if (id.equals(HEADSET_SETUP_ID_AUDIO_NOTIFICATIONS)) {
            child = new HeadsetAudioNotificationsModel(headsetController);
        } else if (id.equals(HEADSET_SETUP_ID_SPEAKER)) {
            child = new HeadsetSpeakerModel(headsetController);
        } else if (id.equals(HEADSET_SETUP_ID_MICROPHONE)) {
            child = new HeadsetMicrophoneModel(headsetController);
        }
        if (child != null) {
            child.setView(new SLComponentView(child, new SLFullDisplay("")));
        }
        return child;
    }
}
