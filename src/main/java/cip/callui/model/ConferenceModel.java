/*
 * Drives the screen for setting up a conference and sends the user's choices to the call agent. On
 * creation it either reuses the already invoked call as the new call (reactivation) or asks the
 * invoked call to start a conference. Afterwards softkey, line-key and call-control features are
 * routed to one of three calls held in fields from ConfTransModel: the new call, the invoked call,
 * or whichever of them is focused. Swap and a press of this model's own line key both resume
 * whichever call is on local hold and move the focus to it. Completing, cancelling, holding or
 * ending closes the model through removeMe.
 */
package cip.callui.model;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.ILine;
import cip.callagent.LineFeature;
import cip.callui.CallComponentFeature;
import cip.callui.market.OverviewModel;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.sipcc.FeatureController;
import cip.sipcc.NativeCCAPIDeviceInfoJni;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.util.List;

public class ConferenceModel extends ConfTransModel implements IFeatureListener {

    /**
     * ConferenceModel Constructor<BR>
     */
    public ConferenceModel(String name, String title, ItemComponentInterface componentInterface, Feature functionBar,
            List newCallFeatureList, CallComponentFeature focusFeature, ILine line, int lineType, boolean reactivate,
            ILine lineRollover) {
        // The menu holds the single "Complete conference" entry; pressLineKey only treats line
        // keys specially while this menu has entries.
        super(name, title, componentInterface, new MenuItems("Complete conference"), functionBar, newCallFeatureList,
                focusFeature, line, lineType);
        // isReactivate chooses the path in initialize; a non-null rollover line keeps initialize
        // from sending CONFERENCE to the invoked call.
        this.isReactivate = reactivate;
        this.lineCommandSinkRollover = lineRollover;
    }

    /**
     * initialize this item<BR>
     ***************************************************************************/
    protected void initialize() {
        // Reactivation sends no request: init copies the invoked call into the new-call and focus
        // fields and then runs the base initialization itself.
        if (isReactivate) {
            setTitle(getTitleString());
            init();
        }
        else {
            setTitle(PhraseTags.getPhraseText(1417));

            // With a rollover line given, the conference request is skipped and only the base
            // initialization runs.
            if (lineCommandSinkRollover == null)
                invokedFeature.getCallCommandProxy().featureInvoked(CallControlFeature.CONFERENCE, 0);
            super.initialize();
        }
    }

    /**
     * dispose of this item<BR>
     ***************************************************************************/
    protected void dispose() {
        super.dispose();
    }

    /**
     * Handles a line key press while the conference is being set up<BR>
     ***************************************************************************/
    public void pressLineKey(LineFeature lineFeature) {
        // An empty menu or a new call that is still ringing out leaves the line key with its
        // normal action.
        if (theMenu == null || theMenu.getMenuList().size() <= 0 || newCallState == CallControlState.RINGOUT) {
            lineFeature.invoke(0);
        }
        else {
            // For this model's own line the key swaps calls. The new call is checked first, so if
            // both calls are on hold the new call is resumed; if neither is held nothing happens.
            if (lineFeature.getInstance() == lineInstance) {
                if (newCallState == CallControlState.LOCALHOLD) {
                    newCallFeature.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
                    focusCallFeature = newCallFeature;
                    focusCallHandle = newCallHandle;
                }
                else if (invokedCallState == CallControlState.LOCALHOLD) {
                    invokedCallFeature.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
                    focusCallFeature = invokedCallFeature;
                    focusCallHandle = invokedCallHandle;
                }
            }
            else {
                // Any other line is taken as leaving the setup: that line is invoked, the pending
                // conference on the focused call is cancelled, and the model closes.
                lineFeature.invoke(0);
                if (focusCallFeature != null) {
                    focusCallFeature.getCallCommandProxy().featureInvoked(CallControlFeature.CANCEL_XFRCONF, 0);
                }
                removeMe();
            }
        }

    }

    /**
     * Completes the conference when the new call is on hold, ringing out or connected<BR>
     ***************************************************************************/
    public void invokeConference() {
        // A held new call gets COMPLETE_CONF and a ringing or connected one gets CONFERENCE; in
        // any other state the method returns without marking completion or closing.
        if (newCallState == CallControlState.LOCALHOLD) {
            newCallFeature.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_CONF, 0);
        }
        else if (newCallState == CallControlState.RINGOUT || newCallState == CallControlState.CONNECTED) {
            newCallFeature.getCallCommandProxy().featureInvoked(CallControlFeature.CONFERENCE, 0);
        }
        else
            return;
        OverviewModel.setConfComplete(true);
        removeMe();
    }

    /**
     * override in sub-classes<BR>
     ***************************************************************************/
    protected Feature[] getRingOutFeatures() {
        // Softkeys offered while the new call rings out: cancel and conference.
        Feature[] func = new Feature[2];
        func[0] = Features.createApplicationFeature(Features.CANCEL);
        func[1] = Features.createApplicationFeature(Features.CONFERENCE);
        return func;
    }

    /**
     * override in sub-classes<BR>
     ***************************************************************************/
    protected Feature[] getConnectedFeatures() {
        // Softkeys offered once the new call is connected; the array always has three slots.
        Feature[] func = new Feature[3];
        func[0] = Features.createApplicationFeature(Features.ENDCALL);
        func[1] = Features.createApplicationFeature(Features.CONFERENCE);
        // the third slot stays empty when swap is disabled
        if (FeatureController.isSwapEnabled()) {
            func[2] = Features.createApplicationFeature(Features.SWAP);
        }
        return func;
    }

    /**
     * process conference feature<BR>
     * 
     * @see cip.app.IFeatureListener
     ***************************************************************************/
    public void featureInvoked(Feature feature, int causeCode) {
        // Every path below except the line-key one uses newCallFeature or focusCallFeature, so
        // without a new call the model simply closes.
        if (newCallFeature == null) {
            System.out.println("#####When conference, callAgent can't produce a new call.");
            removeMe();
            return;
        }

        // Exact class match: a subclass of CallControlFeature is not taken by this branch and
        // falls through to the data checks.
        if (feature.getClass() == CallControlFeature.class) {
            if (feature.equals(CallControlFeature.CONFERENCE)) {
                // The CUCM mode is read through a temporary device-info handle, which is released
                // before the value is used.
                int deviceHandle = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
                int handle = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(deviceHandle);
                int cucmMode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(handle);
                NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(handle);

                // When the mode reads 1 and the new call is still ringing out, the conference
                // request is ignored.
                if (cucmMode == 1 && newCallState == CallControlState.RINGOUT)
                    return;
                invokeConference();
            }
            else if (feature.getData() != null
                    && (((Integer) feature.getData()).intValue() == 104 || ((Integer) feature
                            .getData()).intValue() == 101)) {

                // Call-control features whose data is the Integer 104 or 101 also complete the
                // conference.
                invokeConference();
            }
            else if (feature.equals(CallControlFeature.HOLD)) {
                // Hold first cancels the conference setup, then holds the focused call, and closes
                // the model.
                focusCallFeature.getCallCommandProxy()
                        .featureInvoked(CallControlFeature.CANCEL_XFRCONF, 0);
                focusCallFeature.getCallCommandProxy().featureInvoked(feature, 0);
                removeMe();
            }
            else if (feature.equals(CallControlFeature.TRANSFER))
                return;
            else {
                // Any other call-control feature, TRANSFER excepted, is passed on unchanged to the
                // focused call.
                focusCallFeature.getCallCommandProxy().featureInvoked(feature, 0);
            }
        }
        else if (feature.getData() != null
                && feature.getData().getClass() == LineFeature.class) {
            // A line key wrapped as feature data follows the same rules as a direct line-key
            // press.
            pressLineKey((LineFeature) feature.getData());
        }
        else if (feature.getData().equals(Features.NEW_DELETE)) {
            // The remaining branches map application softkeys, compared by their data, to commands
            // on the new call.
            newCallFeature.getCallCommandProxy().featureInvoked(CallControlFeature.BACKSPACE, 0);
        }
        else if (feature.getData().equals(Features.REDIAL)) {
            newCallFeature.getCallCommandProxy().featureInvoked(CallControlFeature.REDIAL, 0);
        }
        else if (feature.getData().equals(Features.CANCEL)) {
            // Cancel ends the new call and closes the model.
            newCallFeature.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
            removeMe();
        }
        else if (feature.getData().equals(Features.CONFERENCE)) {
            newCallFeature.getCallCommandProxy().featureInvoked(CallControlFeature.CONFERENCE, 0);
        }
        else if (feature.getData().equals(Features.SWAP)) {
            // Same swap rule as pressing this model's own line key.
            if (newCallState == CallControlState.LOCALHOLD) {
                newCallFeature.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
                focusCallFeature = newCallFeature;
                focusCallHandle = newCallHandle;
            }
            else if (invokedCallState == CallControlState.LOCALHOLD) {
                invokedCallFeature.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
                focusCallFeature = invokedCallFeature;
                focusCallHandle = invokedCallHandle;
            }

        }
        else if (feature.getData().equals(Features.ENDCALL)) {
            // End call hangs up the focused call, not necessarily the new one, and closes the
            // model.
            focusCallFeature.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
            removeMe();
        }
    }

    /**
     * Title shown when the model is reactivated<BR>
     ***************************************************************************/
    protected String getTitleString() {
        return PhraseTags.getPhraseText(1416);
    }

    /**
     * Sets the invoked call up as the new and focused call when the
     * model is reactivated<BR>
     ***************************************************************************/
    protected void init() {
        // On reactivation the invoked call becomes both the new and the focused call, and its
        // feature data must be a CallFeature. saveNewCallState starts equal to newCallState.
        focusCallFeature = invokedFeature;
        focusCallHandle = invokedFeature.getCallHandle();
        callFeatureList = preCallFeatureList;
        newCallFeature = invokedFeature;
        newCallHandle = invokedFeature.getCallHandle();
        newCallState = CallControlState.getState(invokedFeature.getState());
        newCallAgentFeature = (CallFeature) invokedFeature.getData();
        saveNewCallState = newCallState;

        super.initialize();
    }
}
