package cip.callagent;

import cip.app.ApplicationFeature;

/**
 * A list of call control features that the call control offers for a call in a menu rather than
 * on the softkeys: its label (the menu's title), the name of the softkey set it is built from,
 * and the features.
 */
public class CallControlFeatureList {

    private final String label;
    private final String featureSetName;
    private ApplicationFeature[] featureSet;

    /**
     * @param label the title of the list.
     * @param featureSetName the name of the softkey set the list is built from.
     * @param featureSet the features, null while the set is not known.
     */
    public CallControlFeatureList(String label, String featureSetName, ApplicationFeature[] featureSet) {
        this.label = label;
        this.featureSetName = featureSetName;
        this.featureSet = featureSet;
    }

    public String getLabel() {
        return label;
    }

    public String getFeatureSetName() {
        return featureSetName;
    }

    public ApplicationFeature[] getFeatureSet() {
        return featureSet;
    }

    public void setFeatureSet(ApplicationFeature[] featureSet) {
        this.featureSet = featureSet;
    }
}
