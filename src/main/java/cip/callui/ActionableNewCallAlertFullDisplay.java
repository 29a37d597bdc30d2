/*
 * Copies five text values from the incoming-call alert model into preserved-string slots 0 to 4 of
 * this page, in the order caller id, number or URI, forwarding text, embrace-line marker and
 * precedence image path, then calls replaceList to refresh the list.
 */
package cip.callui;

import cip.comp.QtProvider;
import cip.comp.SLFullDisplay;

public class ActionableNewCallAlertFullDisplay extends SLFullDisplay{

    public ActionableNewCallAlertFullDisplay(String pageId) {
        super(pageId);
    }

    protected void setData() {

        // The model is cast to ActionableNewCallAlertModel for every slot, so this display only
        // works with that model type; any other model type throws ClassCastException.
        QtProvider.setPreserveString(getPageId(),
                                     ((ActionableNewCallAlertModel) view.getModel()).callId, 0);
        QtProvider.setPreserveString(getPageId(),
                                     ((ActionableNewCallAlertModel) view.getModel()).callNumberOrUri, 1);
        QtProvider.setPreserveString(getPageId(),
                                     ((ActionableNewCallAlertModel) view.getModel()).callFwdInfo, 2);
        QtProvider.setPreserveString(getPageId(),
                                     ((ActionableNewCallAlertModel) view.getModel()).embraceLine, 3);
        QtProvider.setPreserveString(getPageId(), ((ActionableNewCallAlertModel) view.getModel()).precCall, 4);
        replaceList();
    }

}
