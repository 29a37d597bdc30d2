/*
 * Models the call-back screen for a message sender. It shows an optional dial-prefix field and a
 * phone-number field pre-filled from the Call, then dials on request. initialize creates the
 * features and then builds the form. getFeatures recomputes whether call and backspace are enabled
 * from the current text, and inputTextChanged reapplies that on every edit. performDefaultAction
 * copies the field text into the Call and dials, but only while the call feature is enabled.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLInputProxy;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.vvm.applayer.Message;
import cip.vvm.log.Log;

/**
 * A class responsible for managing call back screen model.
 */
public class CallBackModel extends SLMenuModel {

    static final String          pageId      = "CallBackScreen";              // $NON-NLS-1$

    private Message              message;

    private InputItemModel       prefixField;
    private InputItemModel       phonenumberField;
    /**
     * Holds exit, call and backspace in that order. initFeatures fills it, and getFeatures returns
     * it after updating the enabled flags.
     */
    Feature[]                    myfeatureSet = new Feature[3];
    Feature                      exitFeature  = null;
    Feature                      callFeature  = null;
    Feature                      bkspFeature  = null;
    /**
     * When null, the prompt falls back to a fixed phrase instead of naming the sender.
     */
    private String               displaySender;                               // Contains caller id
    // phrase to be used in CallBackModel

    private Call                 call;

    public CallBackModel(SLComponentModel parent, Message msg, Call call) {
        this(parent, msg, call, null);
    }

    public CallBackModel(SLComponentModel parent, Message msg, Call call, String displaySender) {
        super(pageId);
        this.message = msg;
        this.call = call;
        this.displaySender = displaySender;
        setTitle(PhraseTags.REPLY_S.toString(PhraseTags.getPhraseText(1470)));
    }

    /**
     * Set up the features and create the view.
     */
    protected void initialize() {
        initFeatures();
        createView();
    }

    protected void activated(int mode) {
        super.activated(mode);
        // inputField was pointed at the phone-number field by populateForm, so activation puts
        // that field into input mode.
        SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField,
                this, getApplicationProxy());
    }

    protected void onItemSelected(ListItemModel item) {
        if (item != null && item instanceof InputItemModel) {
            SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(
                    (InputItemModel) item, this, getApplicationProxy());
        }
    }

    protected void createView() {
        if (Log.isDebugEnabled()) {
            Log.debug(pageId, "message=" + message); // $NON-NLS-1$
        }
        Call.hangupLine();
        displayTickerForCallBackScreen();
        populateForm();
        // The phone-number field is selected at the start. Its index is 1 when the prefix field is
        // shown and 0 otherwise.
        setSelectedIndex(phonenumberField.getIndex());
    }

    public void updateView(UpdateType updateType) {
        displayTickerForCallBackScreen();
    }

    private void displayTickerForCallBackScreen() {
        // Blocked numbers and a missing caller id both use the fixed phrase, so no sender number
        // is shown in either case.
        if (call.isblockedNumber() || displaySender == null) {
            setPrompt(PhraseTags.getPhraseText(4764));
        }
        else {
            setPrompt(PhraseTags.CALL_NUMBER.toString(displaySender));
        }
    }

    private void populateForm() {
        // Gives the positions in order. With a prefix, the prefix field is 0 and the number field
        // is 1. Without one, the number field is 0.
        int index = 0;
        // Clearing first keeps a repeated createView from adding the fields twice.
        getList().get().clear();
        if (call.usePrefix()) {
            prefixField = createInputItem("dialprefix", index++, PhraseTags.getPhraseText(4762),
                    "", KateProperty.KATE_TELEPHONE, null, true, false, false); // $NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-2$
            getList().addLast(prefixField);
        }

        phonenumberField = createInputItem("phonenumber", index++, PhraseTags.getPhraseText(4763),
                "", KateProperty.KATE_TELEPHONE, null, true, true, false); // $NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-2$

        // The call's number is the default text, and the user can edit it before dialling.
        phonenumberField.setDefaultText(call.getNumber());
        getList().addLast(phonenumberField);
        inputField = phonenumberField;
    }

    private String getPrefix() {
        // Returns null when no prefix field was created, and that null is passed to
        // call.setPrefix.
        return prefixField == null ? null : prefixField.getDataString();
    }

    protected void featureInvoked(Feature feature, int mode) {
        // BACK, EXIT, CALL and BKSP are handled here. Any other feature goes to the superclass.
        if (feature.getData().equals(Features.BACK)) {
            removeMe();
        }
        else if (feature.getData().equals(Features.EXIT)) {
            MessageListModel.getInstance().exit();
        }
        else if (feature.getData().equals(Features.CALL)) {
            performDefaultAction();
        }
        else if (feature.getData().equals(Features.BKSP)) {
            backspace();
        }
        else {
            super.featureInvoked(feature, mode);
        }
    }

    public void performDefaultAction() {
        // Uses the enabled flag set by the last getFeatures call, so an empty phone number means
        // nothing is dialled.
        if (callFeature.getEnabled()) {

            ((CallBackView) getView()).setResumeOnML();
            // The edited field values are written into the call before dial reads them.
            call.setNumber(phonenumberField.getDataString());
            call.setPrefix(getPrefix());
            call.dial(this);
        }
    }

    protected void initFeatures() {
        exitFeature = Features.createApplicationFeature(Features.EXIT);
        callFeature = Features.createApplicationFeature(Features.CALL);
        bkspFeature = Features.createBackspaceFeature();
        // set features array
        myfeatureSet[0] = exitFeature;
        myfeatureSet[1] = callFeature;
        myfeatureSet[2] = bkspFeature;
    }

    protected Feature[] getFeatures() {
        // The cast holds for the entries populateForm adds, which are all InputItemModel.
        InputItemModel selectedItem = (InputItemModel) getSelectedEntry();
        if (selectedItem != null) {
            // Call depends only on the phone-number text, whichever field is selected. Backspace
            // needs the selected field to be editable and non-empty. For example, with the empty
            // prefix field selected and the number "123", call is enabled and backspace is
            // disabled.
            boolean isEnabledCall = phonenumberField.getDataString().length() > 0 ? true : false;
            boolean isEnabledBksp = (selectedItem.isEditable() && selectedItem.getDataString()
                    .length() > 0) ? true : false;
            callFeature.setEnabled(isEnabledCall);
            bkspFeature.setEnabled(isEnabledBksp);
        }
        return myfeatureSet;
    }

    protected boolean useNumeric() {
        return false;
    }

    public void inputTextChanged(String input) {
        // Every text change recomputes the enabled flags and pushes the feature set to the screen.
        setDynamicFeatures(getFeatures());
    }

    protected void dispose() {
        // The call reference is released before the superclass disposes the rest.
        call = null;
        super.dispose();
    }
}
