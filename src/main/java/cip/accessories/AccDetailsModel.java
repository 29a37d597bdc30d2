/*
 * Shows the details of one accessory entry as plain text. initialize titles the page with the
 * entry's detail-page name and installs a single Back soft key. getText turns each row of the
 * entry into a "label value" line, and the page removes itself on Back, on Exit, or when close is
 * called with this same entry.
 */
package cip.accessories;

import cip.app.Feature;
import cip.comp.ComponentModel;
import cip.go4.Features;

import java.util.List;

/**
 * Details page of one accessory in the older screens (AccDetailsFactory): the rows of its
 * AccDevData.Info as text, one "label value" line each.
 */
public class AccDetailsModel extends ComponentModel implements AccessoryIf {

    private final AccDevDataIF data;

    /**
     * Built on the first call to getFeatures and reused after that, so every call returns the same
     * one-element array.
     */
    private Feature[] myFeatureSet = null;

    public AccDetailsModel(String name, Feature parentFeature, AccDevDataIF data) {
        super(name, parentFeature);
        this.data = data;
        this.setFullData(this);
    }

    protected Feature[] getFeatures() {
        if (myFeatureSet == null) {
            myFeatureSet = new Feature[1];
            myFeatureSet[0] = Features.createApplicationFeature(Features.BACK);
        }
        return myFeatureSet;
    }

    /**
     * Back and Exit both only remove this page; any other feature is ignored.
     */
    protected void featureInvoked(Feature feat, int i) {
        if (feat.getData().equals(Features.BACK) || feat.getData().equals(Features.EXIT)) {
            removeMe();
        }
    }

    protected void initialize() {
        setTitle(data.getNameForDetailPage());
        setDynamicFeatures(getFeatures());
    }

    protected void pauseMe() {
    }

    protected void resumeMe() {
    }

    protected void dispose() {
    }

    /**
     * Rows are fetched again on every call, so the text follows the entry's latest snapshot; e.g.
     * rows ("Name:", "Foo") and ("Version:", "2") give "Name: Foo\nVersion: 2\n".
     */
    public String getText() {
        StringBuffer sb = new StringBuffer();
        List rows = data.getDetailsData();
        for (int i = 0; i < rows.size(); i++) {
            AccDevData.Info info = (AccDevData.Info) rows.get(i);
            sb.append(info.getName()).append(' ').append(info.getValue()).append('\n');
        }
        return sb.toString();
    }

    /** Closes the page when its accessory goes away. */
    public void close(AccDevDataIF closed) {
        // Compared by reference, so only the page built for that exact entry object closes.
        if (closed == data) {
            removeMe();
        }
    }
}
