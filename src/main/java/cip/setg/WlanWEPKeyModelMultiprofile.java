/*
 * Edits one WLAN profile's WEP key as a single masked password field that is bound to that
 * profile's WLAN_WEP_KEY1 property. initialize must run first: it creates sharedSecret and
 * subscribes localListener to the profile's lock property. activated then puts the field into
 * input mode, and inputTextChanged records what was typed and whether it differs from the stored
 * key. featureInvoked handles the softkeys: Set validates the key, applies it and closes the page,
 * Cancel reverts and closes, and backspace is handled here too. The listener is removed on every
 * closing path, and it also closes the page itself when the profile becomes locked.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class WlanWEPKeyModelMultiprofile extends SLEditMenuModel
{
    /**
     * Page id that every constructor passes to super.
     */
    static String pageId = "WEPConfig";

    /**
     * Length of the stored key captured in initialize; activated passes it to enterInputMode.
     */
    private int length;

    /**
     * Text obtained from keypresses.
     */
    private String inputString = "";

    /**
     * Softkey slots: 0 is backspace, 1 is Set and 2 is Cancel; slot 3 is never assigned and stays
     * null.
     */
    private Feature[] featureSet = new Feature[4];

    private StringPasswordModel sharedSecret;

    /**
     * Eight-character mask shown in place of an existing key; initialize also compares the stored
     * key's length against it.
     */
    private final String DEFAULT_DISPLAY_VALUE = "********";

    private String property;

    /**
     * Index into the WlanConstants per-profile arrays; constructors that take no index leave it at
     * 0.
     */
    private int profileIndex = 0;
    /**
     * Stays null until initialize runs, yet dispose, processLockState and the Set and Cancel
     * handlers dereference it.
     */
    private IntegerProperty profileLock = null;
    private int lockState = 0;
    /**
     * Field initializers run in textual order, so this lookup loads INotifier into the static
     * cache and the notifier lookup below reuses it.
     */
    final Service notificationService = SystemManager
            .getService(inotifierClass == null ? (inotifierClass = classForName("cip.app.INotifier"))
                    : inotifierClass);
    INotifier notifier = (INotifier) notificationService
            .getInterface(inotifierClass == null ? (inotifierClass = classForName("cip.app.INotifier"))
                    : inotifierClass);
    /**
     * Closes the page when the profile becomes locked.
     */
    private IPropertyListener localListener = new IPropertyListener() {
        public void propertyChanged(Property property) {

            // Case-insensitive name match restricts the reaction to this profile's lock property;
            // only values 1 or 2 close the page, and any other value just updates lockState.
            if (WlanConstants.WLAN_PROFILE_LOCKED[profileIndex].equalsIgnoreCase(property.getName())) {
                lockState = ((Integer) property.getPersistentValue()).intValue();
                if (lockState == 1 || lockState == 2) {
                    processLockState();
                }
            }
        }

        public void propertyAdded(Property property) {

        }

        public void propertyRemoved(Property property) {

        }
    };

    static Class inotifierClass;

    public WlanWEPKeyModelMultiprofile(int profileIndex) {

        super(pageId);

        this.profileIndex = profileIndex;
        property = WlanConstants.WLAN_WEP_KEY1[profileIndex];

        // Title comes from the phrase table; the second and third constructors set none.
        String title = PhraseTags.getPhraseText(4852);
        setTitle(title);

        // Create funcs
        initializeSoftkeys();
    }

    /**
     * Invoke navigation feature.
     */
    protected void invokeNavigationFeature(Feature feature, int pos) {

        // When nothing has been typed, navigation clears the mask instead of moving and re-enables
        // backspace only if a stored key exists; otherwise the base class navigates normally.
        if (inputString.equals("")) {
            sharedSecret.setDefaultText("");
            notifyUpdateToView(FIELD_LIST);
            bkspFeature.setEnabled(!(sharedSecret.getDataString().length() > 0) ? false : true);
            setDynamicFeatures(this.getFeatures());
        } else {
            super.invokeNavigationFeature(feature, pos);
        }
    }

    /**
     * Leaves profileIndex at 0, so initialize still binds to profile 0's properties.
     */
    public WlanWEPKeyModelMultiprofile(String property) {

        super(pageId);

        this.property = property;

        initializeSoftkeys();

    }

    /**
     * Cancel and Set start enabled and backspace starts disabled; getFeatures later sets Set from
     * isModified.
     */
    private void initializeSoftkeys() {
        // Set Softkeys
        Feature feature = Features.createApplicationFeature(Features.CANCEL, 0);
        feature.setEnabled(true);
        featureSet[2] = feature;

        feature = Features.createApplicationFeature(Features.SET, 0);
        feature.setEnabled(true);
        featureSet[1] = feature;

        featureSet[0] = bkspFeature;

        featureSet[0].setEnabled(false);
    }

    public WlanWEPKeyModelMultiprofile()
    {

        super(pageId);

        initializeSoftkeys();

    }

    protected void processLockState() {
        // Removing the listener first prevents a second lock notification from re-entering while
        // processCancel reverts pending changes and removeMe closes the page.
        profileLock.removeListener(localListener);

        processCancel();

        removeMe();

        return;
    }

    protected void dispose() {
        profileLock.removeListener(localListener);
        super.dispose();
    }

    /**
     * Initialize the component.
     */
    protected void initialize()
    {
        // The listener added here is removed again by Set, by Cancel, by processLockState and at
        // dispose.
        profileLock = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                WlanConstants.WLAN_PROFILE_LOCKED[profileIndex]);
        profileLock.addListener(localListener);
        List list = new DoublyLinkedList();

        sharedSecret = new StringPasswordModel("wepkey", 0, SystemManager.getPropertyManager().getProperty(
                WlanConstants.WLAN_WEP_KEY1[profileIndex]), true);

        sharedSecret.setLabel(PhraseTags.getPhraseText(3658));

        length = sharedSecret.getDataString().length();

        // A stored key whose length equals the mask's (8) sets reset-on-input-start; for example,
        // a 5-character key leaves it false.
        if (sharedSecret.getDataString().length() == DEFAULT_DISPLAY_VALUE.length()) {
            sharedSecret.setNeedResetOnInputStart(true);
        } else {
            sharedSecret.setNeedResetOnInputStart(false);
        }

        String displayTxt = sharedSecret.getDataString();
        if (displayTxt.length() > 0) {
            // After submit, the field echoes the mask if a key is stored and nothing otherwise.
            sharedSecret.setEchoTextOnSubmit(DEFAULT_DISPLAY_VALUE);
        } else {
            sharedSecret.setEchoTextOnSubmit("");
        }
        updateSharedSecret();

        list.add(sharedSecret);

        setList(list);

        // The type is set after setList, so the list already contains this item when its type
        // changes.
        sharedSecret.setType(ListItemType.TYPE_INPUTFIELD_WITH_NOLABEL);

        this.setDynamicFeatures(getFeatures());

        notifyUpdateToView(FIELD_REPLACE_LIST);

    }

    /**
     * Refreshes the mask after applying and re-initializes the parent, which this cast requires to
     * be a WlanSetupModel.
     */
    protected void processSave() {
        processApply();
        updateSharedSecret();
        ((WlanSetupModel) getParent()).initialize();

        removeMe();
    }

    protected void featureInvoked(Feature feature, int eventType) {

        // The key must pass either format check. For example, "0123abcDEF" passes isWepHex,
        // "hello" passes isWepASCII, and "abc" fails both, so the alert opens and the page stays.
        if (feature.getData().equals(Features.SET)) {
            String password = sharedSecret.getDataString();
            if (!(isWepHex(password) || isWepASCII(password)))
            {
                displayKeyFormatAlert();
            } else {
                // Prevent unnecessary processing
                profileLock.removeListener(localListener);

                processApply();
                // Flags the WiFiWlanConfig settings as modified only after the key has been
                // applied.
                SettingsMediatorFactory.getMediator().modified(true, "WiFiWlanConfig");
                removeMe();

            }
        } else if (feature.getData().equals(Features.CANCEL)) {
            // Canceling reverts all the changes made here.
            profileLock.removeListener(localListener);
            processCancel();

            removeMe();
        }
        else if(feature.getData().equals(Features.BKSP)){
            // With nothing typed, backspace clears the mask instead of deleting a character.
            if (inputString.equals("")) {
                sharedSecret.setDefaultText("");
                notifyUpdateToView(FIELD_LIST);
                bkspFeature.setEnabled(!(sharedSecret.getDataString().length() > 0) ? false
                                : true);
                setDynamicFeatures(this.getFeatures());
            } else {
                processBackspace();
            }
            }
        else {
            super.featureInvoked(feature, eventType);
        }
    }

    protected SLComponentModel createChildModel(ListItemModel m) {
        return null;
    }

    /**
     * Set is enabled exactly when the page is modified. Backspace is only ever forced off here,
     * never on, and callers receive this same shared array each time.
     */
    protected Feature[] getFeatures() {
        boolean enable = isModified();
        // set
        featureSet[1].setEnabled(enable);

        // if list item is non-editable, disable the backspace feature
        if (!((ListItemModel) getSelectedEntry()).isEditable()) {
            bkspFeature.setEnabled(false);
        }

        return featureSet;
    }

    /**
     * Called when the input text changes.
     */
    public void inputTextChanged(String text) {
       
        // Stored first so that navigation and backspace can tell whether anything has been typed.
        inputString = text;
        Feature[] features = getFeatures();
        bkspFeature.setEnabled(!(sharedSecret.getDataString().length() > 0) ? false
               : true);
       
        // mark as modified when the entry differs from the stored value
        ListItemModel item = (ListItemModel) this.getSelectedEntry();
        // The page is marked modified when the field's string differs from the persistent value's
        // toString. For example, stored "hello" with typed "hellp" sets it, and nothing here
        // clears it again.
        if (item instanceof InputItemModel
                && !((InputItemModel) item).getDataString().equals(
                        item.getProperty().getPersistentValue().toString()))

        {
            setModified(true);
        }
        this.setDynamicFeatures(features);

    }

    /**
     * Shows DEFAULT_DISPLAY_VALUE as default text if a shared secret is set,
     * otherwise an empty text.
     */
    private void updateSharedSecret() {
        TraceDefaults.traceInterface.debug("StringPasswordModel::updateSharedSecret", "?", "enter");
        // Only the emptiness of the data string decides between the mask and blank text.
        String displayTxt = sharedSecret.getDataString();
        if (displayTxt.length() > 0) {
            sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
        } else {
            sharedSecret.setDefaultText("");
        }
        // The list item is refreshed only once the page has been initialized.
        if (isInitialized()) {
            updateListItem(sharedSecret.getIndex());
        }
    }

    public void performDefaultAction() {
        String id = ((ListItemModel) getSelectedEntry()).getId();
        // Applies only to the key field. Outside editing, the property's provisional value is
        // blanked, and base-class handling runs in every case.
        if (id.equals("wepkey")) {
            // When not editing, reset the key back to blank
            if (SLInputProxy.getInstance(this.getApplicationProxy().getAppName()).isEditing() == false) {
                // Reset the property
                Property prop = SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_WEP_KEY1[profileIndex]);
                ((StringProperty) prop).getProvisionalIF().setProvisionalValue("");

                // Change the echoed display text...
                sharedSecret.setDefaultText("");

                updateListItem(sharedSecret.getIndex());
            }
        }
        super.performDefaultAction();
    }

    /**
     * Check if the wepkey is hex
     */

    protected boolean isWepHex(String str) {
        TraceDefaults.traceInterface.debug("WlanWEPKeyModelMultiprofile::isWepHex", "?", "enter");
        // Accepts only lengths 10 or 26 with every character in 0-9, A-F or a-f. The scan runs
        // from the end, so "012345678G" is rejected on its first check.
        if ((str.length() != 10) && (str.length() != 26)) {
            return false;
        }
        TraceDefaults.traceInterface.debug("WlanWEPKeyModelMultiprofile::isWepHex", "?", "strLength="
                + str.length());
        for (int i = str.length() - 1; i >= 0; i--) {
            char ch = str.charAt(i);
            TraceDefaults.traceInterface.debug("WlanWEPKeyModelMultiprofile::isWepHex", "?", "i=" + i);
            if ((ch < '0' || ch > '9') && (ch < 'A' || ch > 'F') && (ch < 'a' || ch > 'f')) {
                return false;
            }
        }
        return true;
    }

    protected boolean isWepASCII(String str) {
        TraceDefaults.traceInterface.debug("WlanWEPKeyModelMultiprofile::isWepASCII", "?", "enter");
        // Accepts only lengths 5 or 13 with every character at most 127; for example, "abcde"
        // passes and "abcd" fails on length.
        if ((str.length() != 5) && (str.length() != 13)) {
            return false;
        }
        TraceDefaults.traceInterface.debug("WlanWEPKeyModelMultiprofile::isWepASCII", "?", "strLength="
                + str.length());
        for (int i = str.length() - 1; i >= 0; i--) {
            char ch = str.charAt(i);
            TraceDefaults.traceInterface.debug("WlanWEPKeyModelMultiprofile::isWepASCII", "?", "i=" + i);
            if (ch < 0 || ch > 127) {
                return false;
            }
        }
        return true;
    }

    /**
     * Display the warning alert
     */
    public void displayKeyFormatAlert() {

        String alertTitleText = PhraseTags.getPhraseText(3603);
        String alertText = PhraseTags.getPhraseText(4855);

        // The alert shows only OK, in slot 2, and pressing it closes just the alert, leaving the
        // key page open for correction.
        final SLAlertModel alert = new SLAlertModel(alertTitleText, alertText) {
            protected Feature[] getFeatures() {
                Feature[] features = new Feature[3];
                features[0] = null;
                features[1] = null;
                features[2] = Features.createApplicationFeature(Features.OK);
                features[2].setMode(0);
                return features;
            }

            protected void featureInvoked(Feature invoked, int softKeyPosition) {

                if (invoked.getData().equals(Features.OK)) {
                    removeMe();
                }
            }
        };

        SLFullDisplay fulldisplay = new SLFullDisplay(""); // bundle not needed
        // The view is attached to the alert through this constructor, so the instance needs no
        // reference here.
        new SLComponentView(alert, fulldisplay);

        // Add the alert as child
        addChild(alert);

        // Open the alert
        openChild(alert.getName());
    }

    protected void activated(int previousEntry) {
        super.activated(previousEntry);
        // The field enters input mode with the key length captured in initialize, and the mask is
        // then restored, because navigation or backspace may have cleared it.
        SLInputProxy.getInstance(this.getApplicationProxy().getAppName()).enterInputMode(sharedSecret, this,
                this.getApplicationProxy(), length);
        // Restore the masked default text when returning to this page
        String displayTxt = sharedSecret.getDataString();
        if (displayTxt.length() > 0) {
            sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
        } else {
            sharedSecret.setDefaultText("");
        }

        notifyUpdateToView(FIELD_LIST);
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the original
     * as its cause, so it can be used in field initializers.
     */
    static Class classForName(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
