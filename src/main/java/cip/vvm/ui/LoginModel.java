/*
 * Builds and runs the voicemail sign-in screen: an extension input, a PIN input and, when the
 * phone's cached record allows password caching, a remember-me toggle. Each text edit, toggle or
 * change of the fully-registered device property recomputes which softkeys are enabled, by editing
 * the shared VVMFeatureSets arrays that getFeatures hands back. Sign-in calls LoginHandler; on
 * success it either goes to the message list or hands the credentials to the redirector, and on an
 * application error it shows an alert and clears the PIN. initialize must run before features are
 * computed, because it creates the feature sets and the property listener proxy that dispose later
 * removes.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.DigitPasswordModel;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.TraceDefaults;
import cip.msg.Messages;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.vvm.ModuleRegistry;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.data.phone.RecordStoreData;
import cip.vvm.log.Log;
import cip.vvm.ui.serverproxy.RetCode;

public final class LoginModel extends SLMenuModel implements IPropertyListener {

    final static String pageId = "LoginScreen";
    final static public String TAG = pageId;
    /**
     * Holds a reference to one of the static VVMFeatureSets arrays, so the setEnabled calls below
     * change that shared array. Slot 1 is sign-in, slot 2 is backspace or the toggle, slot 3 is
     * the audio inbox.
     */
    private Feature[] myFeatureSet;
    InputItemModel extensionField = null;
    DigitPasswordModel pinField = null;
    ListItemModel yesNoSlider = null;
    private RecordStoreData cachedDataFromPhone = null;
    /**
     * Last extension text seen, compared in inputTextChanged to detect edits and read by
     * manageSlider.
     */
    private String extension = "";
    private IPropertyListener.Proxy propertyListener;
    /**
     * Alert type codes used by the switch statements in getAlertTitle, getAlertMessage and
     * getAlertFeatures; any other value falls through to their default branches.
     */
    public final static int LOGIN_FAILED = 0;
    public final static int SERVER_UNAVAILBALE = 1;
    /**
     * Set in initialize, so isAudioInboxEnabled cannot be used before initialize has run.
     */
    BooleanProperty fullyRegistered = null;

    public LoginModel() {

        super(pageId);

        // Read once per screen instance; null means the phone has no cached record, which changes
        // the default extension and leaves out the remember-me toggle.
        cachedDataFromPhone = ServiceRegistry.get().getPhone().getCachedRecordStoreData();
    }

    protected void initialize() {
        // The feature sets must exist before getFeatures indexes into them.
        VVMFeatureSets.createLogInFeatureSets();
        // Property callbacks reach this screen through a proxy on the application's queue manager,
        // not by direct calls.
        propertyListener = (Proxy)getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        fullyRegistered = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
        // The proxy is registered rather than this, and dispose must remove the same proxy.
        SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.fullyregistered");
        createView();
    }


    protected void createView() {
        //contains list items: input items and menu items
        getList();
        // Clears earlier items so that rebuilding the view does not add duplicates.
        removeAllElements();
        // Running item index: extension gets 0, PIN gets 1 and the toggle, when present, gets 2.
        int i = 0; 
        
        extensionField = createInputItem("extension", i++, PhraseTags.getPhraseText(4550), "", KateProperty.KATE_NUMERIC, null, true, false, false);
        
        String exten = "";

        // The default extension comes from the cached record when there is one, otherwise from the
        // phone's DTMF ID.
        if ( cachedDataFromPhone != null )
            exten = cachedDataFromPhone.getUserExtension();
        else
            exten = ModuleRegistry.get().getPhoneControl().getPhoneDTMFID();


        if ( cachedDataFromPhone != null )
            Log.d("LoginModel", "!==! constructor, cachedData.extension=" + cachedDataFromPhone.getUserExtension());
        else
            Log.d("LoginModel", "!==! constructor, dtmfID=" + ModuleRegistry.get().getPhoneControl().getPhoneDTMFID());
        
        extensionField.setDefaultText(exten);
        // Seeds the change detector, so the first edit is compared against the value the field
        // starts with.
        extension = exten;
        getList().addLast(extensionField);

        pinField = new DigitPasswordModel("pin", i++, null, true);
        pinField.setLabel(PhraseTags.getPhraseText(1307));
        pinField.setDefaultText("");
        getList().addLast(pinField);

        // Set the slider.  If password caching is not allowed then the slider is not added.
        if  (cachedDataFromPhone != null && cachedDataFromPhone.isPasswordCachingAllowedByUnityServerForUser()) { 
        
            boolean isSelected = false;
            
            // A keep-me-logged-in value of 1 or 2 starts the toggle on; a toggle label of "yes"
            // means on and "" means off.
            if ( cachedDataFromPhone != null
                 && (cachedDataFromPhone.getKeepMeLoggedIn() == 1
                     || cachedDataFromPhone.getKeepMeLoggedIn() == 2) ) {
                isSelected = true;
            }
            yesNoSlider = createListItem(ListItemType.TYPE_TOGGLE, "rememberme" , i++, PhraseTags.getPhraseText(4551), ((isSelected) ? "yes" : ""), null, true, true);
            getList().addLast(yesNoSlider);
        }
        
        // Set the focus.
        // If no extension is cached, put the focus in the extension field.
        if ( cachedDataFromPhone != null  && (cachedDataFromPhone.getUserExtension() == null)) 
        {
               setFocusOnItem(extensionField);
        }
        else
        {
            setFocusOnItem(pinField);
        }
        
    }


    protected void setFocusOnItem(ListItemModel item) {
        // inputField is the inherited field that activated uses; the cast relies on callers
        // passing input items, as both do here.
        inputField = (InputItemModel) item;
        setSelectedIndex(item.getIndex());
    }

    protected void activated(int from) {
        super.activated(from);
        // Each activation re-enters input mode on the focused field.
        SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
    }


    protected void dispose() {
        extensionField = null;
        pinField = null;
        yesNoSlider = null;
        cachedDataFromPhone = null;
        extension = "";
        // Unregisters the listener before its proxy is removed from the queue manager.
        SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.fullyregistered");
        getApplicationProxy().getQueueManager().removeProxy(propertyListener);
        propertyListener = null;
        super.dispose();
    }


    protected Feature[] getFeatures() {
        ListItemModel currentItem = (ListItemModel)this.getSelectedEntry();  // currently highlighted item

        // Chooses the feature set from the id given to the item in createView.
        String data = currentItem.getId();

        if ( data == "extension")
        {
            myFeatureSet = getExtensionOrPinFeature(extensionField);
        }
        else if ( data == "pin" )
        {
            myFeatureSet = getExtensionOrPinFeature(pinField);
        }
        else if ( data == "rememberme" )
        {
            // A non-empty label means the toggle is on, which selects exitSignInNoAudioSet; an
            // empty label selects exitSignInYesAudioSet.
            if ( currentItem.getLabelValue() != null &&  currentItem.getLabelValue().length() > 0 )
            {
                myFeatureSet = VVMFeatureSets.exitSignInNoAudioSet;
            }
            else
            {
                myFeatureSet = VVMFeatureSets.exitSignInYesAudioSet;
            }
            
            myFeatureSet[1].setEnabled(isPinAndExtNotNull());
            // Slot 2 here follows whether the toggle is enabled, which manageSlider controls.
            myFeatureSet[2].setEnabled(currentItem.isEnabled());
        }

        // The audio inbox slot is refreshed whichever set was picked.
        myFeatureSet[3].setEnabled(isAudioInboxEnabled());
        
        return myFeatureSet;
    }


    private Feature[] getExtensionOrPinFeature(InputItemModel currentItem) {
        myFeatureSet = VVMFeatureSets.exitSignInBkspAudioSet;
        myFeatureSet[1].setEnabled(isPinAndExtNotNull());  // Signin feature
        // Backspace is enabled only when the given field holds text.
        myFeatureSet[2].setEnabled( (currentItem.getDataString().length() > 0) ? true : false); // Backspace feature
        myFeatureSet[3].setEnabled(isAudioInboxEnabled());  // Audio Inbox feature
        
        return myFeatureSet;
    }


    private boolean isAudioInboxEnabled() {
        // The audio inbox needs a fully registered device, provisioned voicemail and an empty PIN,
        // so typing any PIN digit disables it.
        return fullyRegistered.getValue() && Messages.isVoiceMailProvisioned() && pinField.getDataString().equals("");
    }


    private boolean isPinAndExtNotNull() {
        // Sign-in needs both fields non-empty; for example, extension "1234" with an empty PIN
        // leaves it disabled.
        return  !pinField.getDataString().equals("") && !extensionField.getDataString().equals("");
    }

  

    public void inputTextChanged(String newDataString) {

        // if the field that is get the new text is the extension and extension
        // has changed, then clear the password field.
        int inputItemIndex = getSelectedIndex(); // index of item that got the text

        // Only an edit of the extension field clears the PIN and re-evaluates the toggle; PIN
        // edits only refresh the features.
        if (inputItemIndex == extensionField.getIndex() && extension != extensionField.getDataString()) {
            extension = extensionField.getDataString();
            updatePasswordField();
        }
        // update the features now
        setDynamicFeatures(getFeatures());
    }



    protected void featureInvoked(Feature f, int index) {
        
  		TraceDefaults.traceInterface.info(getClass().getName(), "?", "featureInvoked : " + f.getData());
 
        if ( f.getData().equals(Features.BACK) || f.getData().equals(Features.EXIT)) {
            // With a cached record, the typed extension is saved before the field is reset to the
            // stored one, so manageSlider, called through updatePasswordField, judges the typed
            // value.
            if ( cachedDataFromPhone != null) {
                // remember the typed extension
                extension = extensionField.getDataString();

                // reset extension field with rms version
                extensionField.setDefaultText(cachedDataFromPhone.getUserExtension());
                this.updateListItem(extensionField.getIndex());

            }
            
            // The PIN is cleared before the app closes.
            updatePasswordField();
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        }
        else if ( f.getData().equals(Features.BKSP)) {
            backspace();
        }
        else if ( f.getData().equals(Features.SIGN_IN)) {
            // Ends any pending input so the field values read next are final, and stops key events
            // during the login.
            SLInputProxy.getInstance(getApplicationProxy().getAppName()).escapeInputMode();  //make sure no input awaiting completion
            stopKeyEvents();
        	userLogin(extensionField.getDataString(), pinField.getDataString());
        }
        else if ( f.getData().equals(Features.YES) || f.getData().equals(Features.NO) ) {
                // YES and NO go through performDefaultAction, so they flip the toggle when it is
                // selected and enabled, and otherwise sign in if allowed.
                performDefaultAction();
        } 
        else if ( f.getData().equals(Features.AUDIO) )
        {
            Messages.invokeUnityMessaging();
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE); // Exit app if go to audio inbox
        }
        else {
            // Features not handled here are passed on through deferFeature.
            deferFeature(f, index);
        }
    }


    protected void editToggle(ListItemModel item) {
        // Flips between "" (off) and "yes" (on), the same values createView and getFeatures use.
        if (item.getLabelValue() == "") {
            item.setLabelValue("yes");
        } else {
            item.setLabelValue("");
        }
        updateListItem(item.getIndex());
        // getFeatures reads the selected entry, so the softkeys are refreshed only when the
        // toggled item is the selected one.
        if (item.getIndex() == getSelectedIndex())
            setDynamicFeatures(getFeatures());

    }

    //called when the extension changes or the screen is left:
    //updates the remember-me slider and clears the password field.
    private void updatePasswordField() {
        Log.d(pageId, "updatePasswordField()");
        // The toggle is re-evaluated against the current extension before the PIN is blanked and
        // redrawn.
        manageSlider();   //sets remember-me enabled on or off.
        pinField.setDefaultText("");
        updateListItem(pinField.getIndex());
    }


    public void userLogin(String username, String password) //login after these were filled in
    {

        // An existing session is logged out first, so the new credentials replace it.
        if (ServiceRegistry.get().getVoicemailServerProxy().isUserLoggedIn()) {
            // let User login while already logged in, but log a message.
            TraceDefaults.traceInterface.debug(getClass().getName(), "", "userLogin() User already logged in");

            // If we are already logged on lets logout first.
            ServiceRegistry.get().getFailoverService().getVoicemailServerProxy_noNullCheck().logout();
        }

        
        UserCredentials userCreds = new UserCredentials(username, password);

        startThrobber();
        
        // Remember-me is requested only when the toggle exists, is enabled and has a non-empty
        // label; with no cached record the toggle is absent, so this passes false.
        RetCode retcode = LoginHandler.login(userCreds, (yesNoSlider == null || !yesNoSlider.isEnabled()) ? false : !yesNoSlider.getLabelValue().equals("") );
        stopThrobber();

        //---------------- error handling
        if ( retcode.isFatalError() ) {
            return;
        }
        // An application error shows the login-failed alert, blanks the PIN and recomputes the
        // features, which disables sign-in again.
        if ( retcode.isApplicationError() ) {
            //invalid user or password
            this.displayAlert(LOGIN_FAILED);
            pinField.setDefaultText("");
            updateListItem(pinField.getIndex());
            setDynamicFeatures(getFeatures());
            stopThrobber();
            return;
        }


        //no error! go to the message list
        if ( !ServiceRegistry.get().getTuiRedirector().redirectOnLogin() )
            LoginHandler.gotoMessageListScreenFromLoginScreen(userCreds);
        else {
            //keep the credentials for the login after redirection.
            ServiceRegistry.get().getTuiRedirector().setUserCredentialsForPostRedirectLogin(userCreds);
        }
    }


    /**
     * The toggle is enabled only when the current extension equals the cached credentials'
     * extension and caching is allowed; for example, a cached "1234" with typed "1235" disables
     * it.
     */
    private void manageSlider() {
        if ( yesNoSlider == null )
            return; //not present!

        boolean result =   false;
        if ( cachedDataFromPhone != null )
            result = ( extension.equals(cachedDataFromPhone.getUserCredentials().getExtension()) &&
                       cachedDataFromPhone.isPasswordCachingAllowedByUnityServerForUser() );

        Log.d(pageId, "manageSlider() matchCachedExtension= " + result);
        yesNoSlider.setEnabled(result);

        updateListItem(yesNoSlider.getIndex());
    }


    protected SLComponentModel createChildModel(ListItemModel item) {
        // No list item opens a child screen.
        return null;
    }


    protected boolean canInvokeBySelect() {
        return true;
    }


    //selecting an input item starts input mode on it.
    protected void onItemSelected(ListItemModel item) {
        // Only input items start input mode; selecting the toggle does nothing here.
        if (item == null )
            return;
        if ( !(item instanceof InputItemModel) )
            return;
        SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode((InputItemModel)item, this, getApplicationProxy());
    }


    /**
     *  Toggles the selected toggle item if it is enabled, otherwise signs in
     *  when the sign-in feature is enabled.
     */
    public void performDefaultAction() {

        ListItemModel currentItem = (ListItemModel)this.getSelectedEntry();
        
        // Needs myFeatureSet to have been set by an earlier getFeatures call, since slot 1 is read
        // as the sign-in state.
        if ( ListItemType.TYPE_TOGGLE == currentItem.getType() && currentItem.isEnabled() )
        {
            editToggle(currentItem);
        }
        else if ( myFeatureSet[1].getEnabled() )
        {
            SLInputProxy.getInstance(getApplicationProxy().getAppName()).escapeInputMode();  //make sure no input awaiting completion
            stopKeyEvents();
            userLogin(extensionField.getDataString(), pinField.getDataString());
        }
        
    }


    public void displayAlert(int type) {

        TraceDefaults.traceInterface.debug(getClass().getName(), "displayVVMAlert", "   type=" + type);

        // Alerts are shown only while this screen is opened.
        if ( !opened ) {
            ///show up only if we're opened!
            return;
        }
            

        String alertTitle = getAlertTitle(type);
        String alertMessage = getAlertMessage(type);
        Feature features[] = getAlertFeatures(type);

        // The alert gets its own full-display view and opens as a child of this screen by its
        // name.
        VVMAlertModel cModel = new VVMAlertModel(alertTitle, alertMessage, features, type);

        SLFullDisplay display = new SLFullDisplay("");
        new SLComponentView(cModel, display);
        addChild(cModel);
        openChild(cModel.getName());
    }

    
    private String getAlertTitle(int type) {
        String alertTitle = "";
        switch ( type )
        {
        case LOGIN_FAILED:
            alertTitle = PhraseTags.getPhraseText(4728);
            break;
        case SERVER_UNAVAILBALE:
            alertTitle = PhraseTags.getPhraseText(4632);
            break;
        default:
            alertTitle = PhraseTags.getPhraseText(550);
        }
        
        return alertTitle;
    }


    private String getAlertMessage(int type) {
        String alertMessage = "";
        
        switch ( type )
        {
        case LOGIN_FAILED:
            alertMessage = PhraseTags.getPhraseText(4729);
            break;
        case SERVER_UNAVAILBALE:
            // Builds three lines: a fixed phrase, an error line with the typed extension, and the
            // server name reported by the voicemail server proxy.
            alertMessage = PhraseTags.getPhraseText(4633) + "\n" +
                PhraseTags.SERVER_UNAVAILABLE_ERROR.toString(extensionField.getDataString()) + "\n" +
                PhraseTags.SERVER_NAME.toString(ServiceRegistry.get().getVoicemailServerProxy().getCurrentServer());
            break;
        default:
            alertMessage = "Add a mapping for this alert in getAlertMesage method";  
        }
        
        return alertMessage;
    }


    private Feature[] getAlertFeatures(int type) {
        Feature features[] = null;

        switch ( type ) {
        case LOGIN_FAILED:
        case SERVER_UNAVAILBALE:
            // The alert has three softkey slots, and only the third holds OK.
            features = new Feature[3];
            features[0] = null;
            features[1] = null;
            features[2] = Features.createApplicationFeature(Features.OK);
            features[2].setMode(0);
            break;
        default:
            break;
        }
        
        // Returns null for any type other than the two defined codes.
        return features; 
    }
    
    

    /**
     * An alert whose features come from getAlertFeatures, and whose OK and BACK are both routed to
     * the login screen's default action.
     */
    class VVMAlertModel extends SLAlertModel {
        int alertType;
        Feature features[] = null;

        VVMAlertModel(String title, String message, Feature features[], int type) {
            super(title, message);
            this.alertType = type;
            this.features = features;
        }

        protected void featureInvoked(Feature f, int func) {
            boolean actionDefaults = false;
            Object featureData = f.getData();
            if ( featureData.equals(Features.OK) ) 
                actionDefaults = true;
            else if ( featureData.equals(Features.BACK) )
                actionDefaults = true;
            // performDefaultAction acts on the login screen's selected item, so closing the alert
            // may flip the toggle or start sign-in again.
            if (actionDefaults)
                performDefaultAction();
        }

        protected Feature[] getFeatures() {
            // Returns the array given to the constructor, which is null for unknown alert types.
            return features;
        }
    }


    protected String getPromptText() {
        return "";
    }

    public void propertyAdded(Property property) {
    }
    public void propertyRemoved(Property property) {
    }
    /**
     * Only the fully-registered property is handled; when it turns true, voicemail provisioning is
     * fetched again, and the features are recomputed in either case because the audio inbox slot
     * depends on both values.
     */
    public void propertyChanged(Property property) {
        if (property.getName().equals("device.settings.fullyregistered"))
        {
            if (fullyRegistered.getValue())
            {
                Messages.retrieveVoiceMailProvisioned();
            }
            setDynamicFeatures(getFeatures());
        }
    }

}
