/*
 * Immutable request carrying a first displayed index, a feature array and the ModeInfoIF listener;
 * TaskContainerView.getModeInfo sends one with index 0, null features.
 */
package cip.comp;

import cip.app.Feature;
import cip.app.ModeInfoIF;

class ModeInfoData {
    public final int firstDisplayed;
    public final Feature[] features;
    public final ModeInfoIF listener;

    public ModeInfoData(int firstDisplayed, Feature[] features, ModeInfoIF listener) {
        this.features = features;
        this.firstDisplayed = firstDisplayed;
        this.listener = listener;
    }
}
