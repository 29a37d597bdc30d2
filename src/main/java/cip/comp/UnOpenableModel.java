package cip.comp;

import cip.app.Feature;
import cip.go4.Features;

/**
 * <p>Title: </p>
 * <p>Description:
 * Some Component will be displayed as Item in a Screen and
 * thus, this setting Item is only to see info
 * rather than to <code>open</code>.
 * </p>
 */

public class UnOpenableModel extends ComponentModel {

    public UnOpenableModel(String name, Feature feature) {
        super(name, feature);
    }

    protected void initialize() {
    }

    /**
     * The entry is ignored; this only prints a line.
     */
    public void activate(final int entry) {
        System.out.println(" go in  this.......................  activate( final int entry ) !!!!!!!");
    }

    protected void highlite(final String itemName) {
            // Only an unopened model replaces its soft keys with a single back feature before the
            // superclass highlight.
            if (!opened) {
                setMinFeatures();

                super.highlite(itemName);
            }
    }

    protected void setMinFeatures() {
        System.out.println(getClass().getName() +
                           "      setMinFeatures .. .!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

        Feature[] dynFeatures = {
            null};

        // setSKType's result is stored in the array, so it must return a Feature.
        dynFeatures[0] = Features.createApplicationFeature(Features.BACK,
            1016).setSKType(1);

        setDynamicFeatures(dynFeatures);
    }

    protected void featureInvoked(Feature feature, int eventType) {

        // Invoked features are deferred rather than handled here.
        deferFeature(feature, eventType);
    }

    /**
     * Pause, resume and dispose do nothing for this model.
     */
    protected void pauseMe() {
    }

    protected void resumeMe() {
    }

    protected void dispose() {
    }

}
