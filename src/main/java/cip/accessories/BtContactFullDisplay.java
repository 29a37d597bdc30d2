package cip.accessories;

import cip.comp.SLFullDisplay;

/**
 * Full display of the list of a mobile phone's contacts.
 */
public class BtContactFullDisplay extends SLFullDisplay {

    public BtContactFullDisplay(String pageId) {
        super(pageId);
    }
}
