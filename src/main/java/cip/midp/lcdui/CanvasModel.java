/*
 * Model for a canvas feature that reads CanvasData from the base feature and republishes its
 * commands as dynamic features each time they change.
 */
package cip.midp.lcdui;

import cip.app.Feature;

public class CanvasModel extends DisplayableModel {
    
    CanvasData canvasData;

    public CanvasModel(String appName, Feature baseFeature) {
        super(appName, baseFeature);
        canvasData = (CanvasData) baseFeature.getData();
    }

    public void onCommandsChanged() {
        setDynamicFeatures(null, canvasData.commands, null);
    }

    protected void dispose() {
    }

    public void resumeMe() {
    }

    public void pauseMe() {
    }
}
