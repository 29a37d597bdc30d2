package cip.headset;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;

import java.text.DecimalFormat;

/**
 * A level page of the vendor headset: the left and right keys (or the soft keys) step a level
 * between 0 and a maximum, each step shown as a fraction of the maximum and saved at once
 * (saveSettings, which the pages override to send the level to the headset).
 */
public class HeadsetAdjustModel extends SLComponentModel {

    /** The controller of the headset the level is for. */
    protected HeadsetController headsetController;

    private Feature[] myFeatureSet = null;
    private final String title;
    private int adjustLevel;
    private final int maxLevel;

    /**
     * @param title             The title of the page.
     * @param headsetController The controller of the headset.
     * @param level             The level to start with.
     * @param maxLevel          The highest level.
     */
    public HeadsetAdjustModel(String title, HeadsetController headsetController, int level, int maxLevel) {
        super("HeadsetAdjust");
        this.title = title;
        this.headsetController = headsetController;
        this.adjustLevel = level;
        this.maxLevel = maxLevel;
    }

    /**
     * Exit, down (&lt;&lt;) and up (&gt;&gt;).
     */
    protected Feature[] getFeatures() {
        if (myFeatureSet == null) {
            myFeatureSet = new Feature[3];
            myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
            myFeatureSet[1] = Features.createApplicationFeature(Features.DOWN);
            myFeatureSet[1].setLabel("<<");
            myFeatureSet[2] = Features.createApplicationFeature(Features.UP);
            myFeatureSet[2].setLabel(">>");
        }
        return myFeatureSet;
    }

    protected void initialize() {
        setTitle(title);
        setReservedField(getFractionString(), true);
        setDynamicFeatures(getFeatures());
    }

    protected void featureInvoked(Feature theFeature, int theEvent) {
        Object data = theFeature.getData();
        if (data.equals(Features.EXIT) || data.equals(Features.BACK)) {
            removeMe();
        } else if (data.equals(Features.DOWN)) {
            turnDown();
        } else if (data.equals(Features.UP)) {
            turnUp();
        } else {
            HeadsetUtils.debug(getClass().getName(), "featureInvoked", "undefined feature in this page");
        }
    }

    protected SLComponentModel createChildModel(ListItemModel theItem) {
        return null;
    }

    /**
     * One level down, not below 0.
     */
    protected void turnDown() {
        HeadsetUtils.debug(getClass().getName(), "turnDown", "adjustLevel=" + adjustLevel);
        adjustLevel = (adjustLevel > 0) ? adjustLevel - 1 : 0;
        setReservedField(getFractionString(), true);
        saveSettings(adjustLevel);
    }

    /**
     * One level up, not above the maximum.
     */
    protected void turnUp() {
        HeadsetUtils.debug(getClass().getName(), "turnUp", "adjustLevel=" + adjustLevel);
        adjustLevel = (adjustLevel < maxLevel) ? adjustLevel + 1 : maxLevel;
        setReservedField(getFractionString(), true);
        saveSettings(adjustLevel);
    }

    /**
     * Saves the level; a page sends it to the headset.
     */
    protected void saveSettings(int value) {
        HeadsetUtils.debug(getClass().getName(), "saveSettings", "level=" + value);
    }

    /** The level as a fraction of the maximum, e.g. "0.50" for 2 of 4. */
    private String getFractionString() {
        return new DecimalFormat("##0.00").format(maxLevel == 0 ? 0f : (float) adjustLevel / maxLevel);
    }
}
