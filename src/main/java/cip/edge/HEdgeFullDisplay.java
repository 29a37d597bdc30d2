package cip.edge;

import cip.comp.SLFullDisplay;

/**
 * The page of the remote access login screens; the page id is the name of the login model.
 */
public class HEdgeFullDisplay extends SLFullDisplay {

    public HEdgeFullDisplay(String pageId) {
        super(pageId);
    }
}
