package cip.accessories;

import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.PhraseTags;

/**
 * The "add a Bluetooth device" entry of the accessory list; selecting it opens discovery. There
 * is one instance (getInstance), which AccessoryData.addBTAccBtn puts into the list.
 */
public class AddBTDevData extends AccDevData {

    /** The device type of this entry, distinct from every accessory kind. */
    public static final int AddBTDevType = 16;

    private static final AddBTDevData instance = new AddBTDevData();

    private static Feature[] addFList = new Feature[1];

    static {
        addFList[0] = Features.createApplicationFeature(Features.BACK, 0);
    }

    private AddBTDevData() {
    }

    public static AddBTDevData getInstance() {
        return instance;
    }

    public String getName() {
        return PhraseTags.getPhraseText(4511);
    }

    public int getDeviceType() {
        return AddBTDevType;
    }

    public int getDeviceId() {
        return -1;
    }

    public boolean update(AccessoryDevice device) {
        return false;
    }

    public Feature[] getFeatures() {
        return addFList;
    }
}
