package cip.vvm.ui;

import cip.comp.SLFullDisplay;

/**
 * The page of the message list.
 */
public class MessageFullDisplay extends SLFullDisplay {

    public MessageFullDisplay(String pageId) {
        super(pageId);
    }
}
