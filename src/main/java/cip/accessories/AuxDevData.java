/*
 * Presents the AuxDevice state as accessory data for lists and detail pages, with a fixed device
 * id of 0, a device type of 1 and a three-entry feature list built once per instance.
 */
package cip.accessories;

import cip.app.Feature;
import cip.base.HeadsetHelper;
import cip.go4.Features;
import cip.l10n.PhraseTags;

public class AuxDevData extends AccDevData {

    protected AuxDevice device;

    private Feature[] auxCiscoHeadsetFList;

    /**
     * Creates the exit, details and setup features only on the first call; the null check keeps a
     * repeated call from replacing the array.
     */
    private void initFeatureList() {
        if (auxCiscoHeadsetFList == null) {
            auxCiscoHeadsetFList = new Feature[3];
            auxCiscoHeadsetFList[0] = Features.createApplicationFeature(Features.EXIT, 0);
            auxCiscoHeadsetFList[1] = Features.createApplicationFeature(Features.DETAILS, 0);
            auxCiscoHeadsetFList[2] = Features.createApplicationFeature(Features.SETUP, 0);
        }
    }

    public AuxDevData(AuxDevice device) {
        this.device = device;
        initFeatureList();
    }

    public int getDeviceId() {
        return 0;
    }

    public int getDeviceType() {
        return 1;

    }

    public String getName() {
        return device.getProductName();
    }

    /**
     * A Cisco aux device gets a name built from its dock and headset model names; any other device
     * uses the inherited name.
     */
    public String getNameForDetailPage() {
        if (device.isCiscoAuxDevice()) {
            return HeadsetHelper.getMdNameForDetailsPage(device.getDockModelName(), device.getHeadsetModelName());
        }
        return super.getNameForDetailPage();
    }

    public String getVersion() {
        return device.getLoadId();
    }

    public String getDeviceClass() {
        return PhraseTags.getPhraseText(1261);
    }

    /**
     * Always reports no change and ignores ad.
     */
    public boolean update(AccessoryDevice ad) {
        return false;
    }

    public Feature[] getFeatures() {
        return auxCiscoHeadsetFList;
    }
}
