/*
 * Model of the confirmation dialog. It builds a title from the line model, offers No and Yes keys,
 * and on Yes sends a completion or resume command for the highlighted call. The dialog type, read
 * once from ConfirmDialog.MyData, decides the title, the command, the static OverviewModel flags
 * and views it updates, and whether the dialog closes. The No key or a REMOVE_CONFIRM_DIALOG event
 * closes it by calling deactivated and then removeMe.
 */
package cip.callui.market;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callui.CallComponentFeature;
import cip.callui.CallUiHmvcEvents;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;

public class ConfirmDialogModel extends MenuModel {
    private ConfirmDialog.MyData myData;

    ConfirmDialogModel(MenuItems feats,
                       String classname,
                       String instname,
                       ItemComponentInterface component,
                       Feature data) {
        super(classname, feats, instname, component, data);
        theComponent = component;
        highlited = true;

        Object temp = null;
        String newtitle;
        // MyData must be present, or the listType read throws. REMOTE_RESUME builds the title from
        // the line label; every other type uses the original connected call's label.
        myData = (ConfirmDialog.MyData)data.getData();
        if(myData.listType == ConfirmDialog.MyData.REMOTE_RESUME){
            newtitle = PhraseTags.PICK_UP_A_CALL_ON.toString(myData.lineModel.getLineLabel());
        } else {
            newtitle = PhraseTags.CONNECTED_WITH_CALL_LABEL.toString(myData.lineModel.getOriginalConnectedCallLabel());
        }
        setTitle(newtitle);
    }

    protected void pauseMe() {

    }

    protected void resumeMe() {}

    protected void initialize() {}

    protected void dispose() {
    }


    protected final void myPerformAction(int code, Object source, Object data) {
        switch (code) {
            case CallUiHmvcEvents.REMOVE_CONFIRM_DIALOG:
                super.deactivated();
                removeMe();
                break;
        }

    }

    protected Feature[] getFeatures() {
        // Slot 0 holds No and slot 1 holds Yes; slots 2 and 3 stay null.
        Feature[] feats = new Feature[4];

        feats[0] = Features.createApplicationFeature(Features.NO,
                                                     1016);

        feats[1] = Features.createApplicationFeature(Features.YES,
                                                     1016);

        return feats;
    }

    protected void featureInvoked(Feature theFeature, int state) {

        if (theFeature.getData().equals(Features.NO)) {
            super.deactivated();
            removeMe();
        } else if (theFeature.getData().equals(Features.YES)) {
            // The highlighted row's data must be a CallComponentFeature, or the cast throws. If
            // that data is null, no command is sent, but the steps below still run.
            CallComponentFeature rel = (CallComponentFeature)((MenuItem)getListItem(highlitedName)).data;
            if (rel != null) {
                if(myData.listType == ConfirmDialog.MyData.TRANSFER){
                    rel.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_TRSF, 0);
                    OverviewModel.setTransferComplete(true);
                } else if (myData.listType == ConfirmDialog.MyData.CONFERENCE){
                    rel.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_CONF, 0);
                    OverviewModel.setConfComplete(true);
                } else if(myData.listType == ConfirmDialog.MyData.REMOTE_RESUME){
                    rel.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
                }
            }
            // After a conference or transfer, the overview leaves whichever of those two modes it
            // is showing by passing -1.
            if(myData.listType == ConfirmDialog.MyData.CONFERENCE || myData.listType == ConfirmDialog.MyData.TRANSFER){
               if(OverviewModel.isShowingConferenceModel()){
                  OverviewModel.showConferenceModel(-1);
               } else if(OverviewModel.isShowingTransferModel()){
                  OverviewModel.showTransferModel(-1);
               }

            }
            // TRANSFER leaves the dialog open after Yes. CONFERENCE and REMOTE_RESUME close it
            // with deactivated and then removeMe.
            if(myData.listType != ConfirmDialog.MyData.TRANSFER){
                super.deactivated();
                removeMe();
            }
        }
    }
}
