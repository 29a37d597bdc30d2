/*
 * Runs a device discovery and shows what it finds. initialize sets the shared BtUiEventManager up
 * for discovering, makes sure its thread runs, asks the native stack to discover and offers a
 * Cancel feature. getText reads the manager's found-device list each time it is called. Cancel or
 * Back stops the discovery, empties that list and removes the page.
 */
package cip.accessories.bluetooth;

import cip.app.Feature;
import cip.comp.ComponentModel;
import cip.go4.Features;

/**
 * Discovery page of the older screens (AccDetailsFactory): starts a discovery through the
 * BtUiEventManager and shows the names of the devices found, one line each.
 */
public class BtDiscoverModel extends ComponentModel {

    private static final int BT_DISCOVERY_INQUIRY_TIME = 10;

    private BtUiEventManager btevent;

    /**
     * Built on the first getFeatures call and reused after that.
     */
    private Feature[] myFeatureSet = null;

    public BtDiscoverModel(String name, Feature parentFeature) {
        super(name, parentFeature);
        this.setFullData(this);
    }

    protected Feature[] getFeatures() {
        if (myFeatureSet == null) {
            myFeatureSet = new Feature[1];
            myFeatureSet[0] = Features.createApplicationFeature(Features.CANCEL);
        }
        return myFeatureSet;
    }

    protected void featureInvoked(Feature feat, int i) {
        if (feat.getData().equals(Features.CANCEL) || feat.getData().equals(Features.BACK)) {
            jniNativeBt.btCancelDiscovery();
            btevent.clearDiscoverList();
            removeMe();
        }
    }

    protected void initialize() {
        btevent = BtUiEventManager.getInstance();
        btevent.setCurrentState(1);
        btevent.setThreadRun(true);
        try {
            // A thread starts only once, so on every later visit the shared manager throws here
            // and keeps running.
            btevent.start();
        } catch (IllegalThreadStateException e) {
            // the manager already runs
        }
        jniNativeBt.btDiscoverDevices(BT_DISCOVERY_INQUIRY_TIME, false);
        setDynamicFeatures(getFeatures());
    }

    protected void pauseMe() {
    }

    protected void resumeMe() {
    }

    protected void dispose() {
    }

    public String getText() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < btevent.getDeviceCnt(); i++) {
            sb.append(btevent.btDeviceList[i].getName()).append('\n');
        }
        return sb.toString();
    }
}
