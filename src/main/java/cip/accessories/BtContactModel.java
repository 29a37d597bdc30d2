package cip.accessories;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;

import java.util.List;

/**
 * The list of a mobile phone's contacts: those of the phone connected now, or the saved ones. A
 * row shows the name and the number of a contact.
 */
public class BtContactModel extends SLMenuModel {

    private final boolean saved;

    /** @param saved true for the saved contacts, false for the connected phone's. */
    public BtContactModel(boolean saved) {
        super(saved ? "SavedBtContacts" : "BtContacts");
        this.saved = saved;
    }

    protected void initialize() {
        BtContactProperty property = saved ? BtContactProperty.getBtSavedContactProperty()
                : BtContactProperty.getBtContactProperty();
        setTitle(saved ? property.getSavedName() : AccessoryData.getConnectedPhoneName());
        removeAllElements();
        List contacts = property.getContact();
        for (int i = 0; i < contacts.size(); i++) {
            String[] contact = (String[]) contacts.get(i);
            getList().addLast(new ListItemModel(ListItemType.TYPE_VALUE, "btcontact" + i, i, contact[0], contact[1],
                    null, true, false));
        }
        notifyUpdateToView(9);
        setDynamicFeatures(getFeatures());
    }

    protected Feature[] getFeatures() {
        Feature[] back = new Feature[1];
        back[0] = Features.createApplicationFeature(Features.BACK, 0);
        return back;
    }

    protected void featureInvoked(Feature feature, int index) {
        if (feature.getData().equals(Features.BACK) || feature.getData().equals(Features.EXIT)) {
            removeMe();
        }
    }

    protected SLComponentModel createChildModel(ListItemModel item) {
        return null;
    }
}
