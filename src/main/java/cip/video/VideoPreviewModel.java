package cip.video;

import cip.comp.SLMenuModel;

/**
 * Base of the pages that show the picture of the phone's camera (the self view) while a video
 * setting is edited, such as the exposure page of the preferences. The page itself shows the
 * camera picture; a subclass adds its items, soft keys and actions.
 */
public abstract class VideoPreviewModel extends SLMenuModel {

    /**
     * @param name the name of the page.
     */
    public VideoPreviewModel(String name) {
        super(name);
    }
}
