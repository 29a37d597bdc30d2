/*
 * Builds the volume menu with six entries, one per audio path; selecting an entry opens that
 * path's own volume model with a full-display view. The two dock entries are enabled and editable
 * only while "device.settings.isdevicedefaultaudio" equals 8. initialize reads that value once,
 * and propertyChanged keeps the flag and both dock items in step while the menu is alive. The menu
 * listens to that property from initialize until dispose, shows only a BACK key, and closes on
 * BACK or EXIT.
 */
package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Create the volume menu for controlling volume of ringer and speaker.
 * 
 */
public class VolumeMenuModel extends SLMenuModel implements IPropertyListener {
    static final String pageId = "Volume";

    /**
     * Cached result of the dock test. createChildModel checks it too, so a disabled dock entry
     * opens nothing.
     */
    boolean dockEnabled = false;
    
    IntegerProperty defaultDeviceProp = null;

    public VolumeMenuModel() {
        super(pageId);

        setTitle(PhraseTags.getPhraseText(7001));
        
        // Fetched in the constructor so initialize can test it; propertyChanged replaces it with a
        // fresh lookup.
        defaultDeviceProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
        "device.settings.isdevicedefaultaudio");
    }

    /**
     * Template method for initialization.
     */
    protected void initialize() {
        
        // default audio device value 8 means the dock
        if (defaultDeviceProp.getValue() == 8)
            dockEnabled = true;

        List lItems = new DoublyLinkedList();
        int nextIndex = 0;

        ListItemModel li;

        // These entry ids are the keys that createChildModel and propertyChanged match on, so
        // renaming one here needs the same change there.
        li = createListItem(ListItemType.TYPE_MENU, "ringer", nextIndex++, PhraseTags.getPhraseText(7034), "", null, true, false);
        lItems.add(li);

        li = createListItem(ListItemType.TYPE_MENU, "handset", nextIndex++, PhraseTags.getPhraseText(7037), "", null, true, false);
        lItems.add(li);

        li = createListItem(ListItemType.TYPE_MENU, "speaker", nextIndex++, PhraseTags.getPhraseText(7035), "", null, true, false);
        lItems.add(li);

        li = createListItem(ListItemType.TYPE_MENU, "wiredHeadset", nextIndex++, PhraseTags.getPhraseText(7036), "", null, true, false);
        lItems.add(li);
        
        // Passes dockEnabled as both the enabled and the editable flag; for example, a default
        // audio value of 8 makes both dock entries selectable.
        li = createListItem(ListItemType.TYPE_MENU, "dockRinger", nextIndex++, PhraseTags.getPhraseText(7038), "", null, dockEnabled, dockEnabled);
        lItems.add(li);
        
        li = createListItem(ListItemType.TYPE_MENU, "dockSpeaker", nextIndex++, PhraseTags.getPhraseText(7039), "", null, dockEnabled, dockEnabled);
        lItems.add(li);

        setList(lItems);
        setDynamicFeatures(getFeatures());

        // Registered after the list exists, so propertyChanged can find the dock items; dispose
        // removes the registration.
        SystemManager.getPropertyManager().addListener(this, "device.settings.isdevicedefaultaudio");
    }

    protected SLComponentModel createChildModel(ListItemModel selectedLIM) {

        SLComponentModel componentModel = null;

        // Each branch pairs a new model with an SLComponentView on an empty-titled full display,
        // then hands the model back.
        if (selectedLIM.getId().equals("wiredHeadset")) {

            HeadsetVolumeModel headsetModel = new HeadsetVolumeModel();
            new SLComponentView(headsetModel, new SLMenuFullDisplay(""));
            
            componentModel = headsetModel;
        }

        else if (selectedLIM.getId().equals("handset")) {

            HandsetVolumeModel handsetModel = new HandsetVolumeModel();
            new SLComponentView(handsetModel, new SLMenuFullDisplay(""));
            
            componentModel = handsetModel;
        }

        else if (selectedLIM.getId().equals("ringer")) {

            RingerVolumeModel ringerModel = new RingerVolumeModel();
            new SLComponentView(ringerModel, new SLMenuFullDisplay(""));
            
            componentModel = ringerModel;
        } else if (selectedLIM.getId().equals("speaker")) {

            SpeakerVolumeModel speakerModel = new SpeakerVolumeModel();
            new SLComponentView(speakerModel, new SLMenuFullDisplay(""));
            
            componentModel = speakerModel;
        } else if (selectedLIM.getId().equals("dockRinger") && dockEnabled == true) {
            
            DockRingerVolumeModel ringerModel = new DockRingerVolumeModel();
            new SLComponentView(ringerModel, new SLMenuFullDisplay(""));
            
            componentModel = ringerModel;
        } else if (selectedLIM.getId().equals("dockSpeaker") && dockEnabled == true) {
            
            DockSpeakerVolumeModel speakerModel = new DockSpeakerVolumeModel();
            new SLComponentView(speakerModel, new SLMenuFullDisplay(""));
            
            componentModel = speakerModel;
        }
            


        // Returns null when the id matches no branch, which includes either dock entry while
        // dockEnabled is false.
        return componentModel;
    }

    protected Feature[] getFeatures() {

        Feature features[] = new Feature[1];

        // This is the only soft key shown, but featureInvoked also accepts EXIT.
        features[0] = Features.createApplicationFeature(Features.BACK);

        return features;
    }

    protected void featureInvoked(Feature feature, int key) {
        if (feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK)) {
            removeMe();
        }
        else {
            // Any other feature, such as a select key, falls through to the default action for the
            // highlighted entry.
            performDefaultAction();
        }
    }
    
    protected void dispose() {
        SystemManager.getPropertyManager().removeListener(this,
                "device.settings.isdevicedefaultaudio");    
        super.dispose();
    }

    public void propertyAdded(final Property prop) {
    }

    public void propertyRemoved(final Property prop) {
    }

    public void propertyChanged(final Property prop) {
        // Re-reads the property by name instead of using prop, then recomputes the flag: 8 enables
        // the dock entries and any other value disables them.
        if (prop.getName().equals("device.settings.isdevicedefaultaudio")){
            defaultDeviceProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                            "device.settings.isdevicedefaultaudio");
            if(defaultDeviceProp.getValue() == 8)
                dockEnabled = true;
            else if(defaultDeviceProp.getValue() != 8)
                dockEnabled = false;
            // Items are looked up by id and skipped if absent, so a change that arrives before the
            // list is built does not fail here.
            ListItemModel liModel = (ListItemModel) getListItem("dockRinger");
            if (liModel != null)
            {
                liModel.setEnabled(dockEnabled);
                liModel.setEditable(dockEnabled);
            }
            ListItemModel liModel2 = (ListItemModel) getListItem("dockSpeaker");
            if (liModel2 != null)
            {
                liModel2.setEnabled(dockEnabled);
                liModel2.setEditable(dockEnabled);
            }
        }
        // The view is refreshed on every change notification, not only for the default-audio
        // property.
        notifyUpdateToView(FIELD_LIST);
    }
}
