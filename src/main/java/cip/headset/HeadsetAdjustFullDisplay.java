package cip.headset;

import cip.comp.SLFullDisplay;

/**
 * The page of a headset level: the left and right keys step the level of a HeadsetAdjustModel
 * down and up. On a page of another model they do nothing.
 */
public class HeadsetAdjustFullDisplay extends SLFullDisplay {

    public HeadsetAdjustFullDisplay(String name) {
        super(name);
    }

    protected void left() {
        if (getView().getModel() instanceof HeadsetAdjustModel) {
            HeadsetUtils.debug(getClass().getName(), "left", "turn down");
            ((HeadsetAdjustModel) getView().getModel()).turnDown();
        }
    }

    protected void right() {
        if (getView().getModel() instanceof HeadsetAdjustModel) {
            HeadsetUtils.debug(getClass().getName(), "right", "turn up");
            ((HeadsetAdjustModel) getView().getModel()).turnUp();
        }
    }
}
