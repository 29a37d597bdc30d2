package cip.setg;

import cip.comp.LogListFullDisplay;

/**
 * The page of the status messages (StatusMessagesModel), newest first, one a line.
 */
public class StatusMessagesFullDisplay extends LogListFullDisplay {

    public StatusMessagesFullDisplay(String pageId) {
        super(pageId);
    }
}
