/*
 * Model of the cross-line prompt. Its title depends on the prompt type, and it offers a single OK
 * key. OK tells the stored line model not to activate after this child is removed, then
 * deactivates and removes the prompt. A REMOVE_CROSSLINE_PROMPTS event removes the prompt without
 * that notice to the line model.
 */
package cip.callui.market;

import cip.app.Feature;
import cip.callui.CallUiHmvcEvents;
import cip.callui.model.LineModelAreaIF;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;

public class CrossLinePromptsModel extends MenuModel {
    private LineModelAreaIF lineModel;
    private int promptsType;

    CrossLinePromptsModel(MenuItems feats,
                       String classname,
                       String instname,
                       ItemComponentInterface component,
                       Feature data) {
        super(classname, feats, instname, component, data);
        theComponent = component;
        highlited = true;

        // The feature data is cast to CrossLinePrompts.MyData twice, once for each field; a data
        // of another type throws ClassCastException.
        lineModel = ((CrossLinePrompts.MyData)data.getData()).lineModel;
        promptsType = ((CrossLinePrompts.MyData)data.getData()).type;
        Object[] temp = null;
        String newtitle;
        // CONFERENCE selects one phrase, and every other type selects the other.
        if(promptsType == CrossLinePrompts.MyData.CONFERENCE){
            newtitle = PhraseTags.getPhraseText(1417);
        } else {
            newtitle = PhraseTags.getPhraseText(1419);
        }
        setTitle(newtitle);
    }

    protected void pauseMe() {

    }
    protected void resumeMe() {}
    protected void initialize() {}
    protected void dispose() {
        super.dispose();
    }

    protected final void myPerformAction(int code, Object source, Object data) {
        switch (code) {
            case CallUiHmvcEvents.REMOVE_CROSSLINE_PROMPTS:
                super.deactivated();
                removeMe();
                break;
        }

    }

    protected Feature[] getFeatures() {
        // Only slot 0, OK, is filled; the other three slots stay null.
        Feature[] feats = new Feature[4];
        feats[0] = Features.createApplicationFeature(Features.OK,
                                                     1016);
        return feats;
    }

    protected void featureInvoked(Feature theFeature, int state) {

        if (theFeature.getData().equals(Features.OK)) {
            // Runs before deactivated and removeMe, so the line model already knows not to
            // activate when this child goes away.
            lineModel.needActivateAfterRemovingChild(false);
            super.deactivated();
            removeMe();

        }
    }
}
