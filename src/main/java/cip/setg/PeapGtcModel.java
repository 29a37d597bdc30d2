/*
 * Edits one field of a WLAN profile's PEAP-GTC settings, chosen by the itemID given at
 * construction. An id of "userid" builds a plain text input bound to the profile's user-name
 * property, and any other id builds a masked password input bound to the profile's password
 * property. initialize registers a listener on the profile's lock property and builds the single
 * list row, and activated then puts that row into input mode. SET, CANCEL, Save, a lock change to
 * 1 or 2, and dispose each remove the listener, and every one of these except dispose also closes
 * the page. Typed text is tracked in inputString, which steers backspace and navigation for the
 * password field.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLEditMenuModel;
import cip.comp.SLInputProxy;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.Service;
import cip.sys.SystemManager;

public class PeapGtcModel extends SLEditMenuModel {
   
    /**
     * Password row model, created only in initialize's non-userid branch, so the password-only
     * paths below rely on initialize having taken that branch.
     */
    private StringPasswordModel sharedSecret;
    /**
     * Stored password length captured in initialize and passed to enterInputMode when the password
     * field is activated.
     */
    private int length;
    /**
     * Latest text reported by inputTextChanged; while it is empty, BKSP and navigation on the
     * password field clear the masked default text instead of acting normally.
     */
    private String inputString = "";
    /**
     * Eight-character mask shown in place of a non-empty stored password.
     */
    private final String DEFAULT_DISPLAY_VALUE = "********";
    static String pageId="GtcConfig";
    /**
     * Index into the per-profile WLAN property-name arrays; the no-argument constructor leaves it
     * at 0.
     */
    private int profileIndex=0;
    private IntegerProperty profileLock=null;
    /**
     * Last value read from the lock property; only the values 1 and 2 close the page.
     */
    private int lockState=0;
    /**
     * The INotifier class is looked up once and cached in the static iNotifierClass, then reused
     * for the interface lookup on the next line.
     */
    final Service notificationService = SystemManager.getService (iNotifierClass == null ? (iNotifierClass= loadClass("cip.app.INotifier")) : iNotifierClass);
    INotifier notifier =  (INotifier)notificationService.getInterface(iNotifierClass == null ? (iNotifierClass=loadClass("cip.app.INotifier")) : iNotifierClass);
    
    /**
     * Reacts only to changes of this profile's lock property; add and remove events are ignored.
     */
    private IPropertyListener localListener = new IPropertyListener(){

        public void propertyAdded(Property p) {
           
        }

        public void propertyRemoved(Property p) {
           
        }
                
        public void propertyChanged(Property p) {
            if(WlanConstants.WLAN_PROFILE_LOCKED[profileIndex].equalsIgnoreCase(p.getName())){
                // The persistent value is expected to be an Integer; any other type fails the
                // cast.
                lockState = ((Integer)p.getPersistentValue()).intValue();
                if(lockState == 1 || lockState == 2)
                    processLockState();
            }
        }       
       
    };
    /**
     * Selects which field the page edits; the empty default from the shorter constructors takes
     * the password branch in initialize but matches none of the "password" checks elsewhere.
     */
    private String itemID ="";
    
    public PeapGtcModel(int profileIndex)
    {
        super(pageId);
        this.profileIndex = profileIndex;
    }

    public PeapGtcModel() {
        super(pageId);
    }
    /**
     * method to be invoked if the profile is locked down.
     */
    protected void processLockState(){
        // The listener is removed before cancelling and the page closes, so it gets no more lock
        // callbacks. This needs initialize to have set profileLock.
        profileLock.removeListener(localListener);
        processCancel();
        removeMe();
    }
    
    protected void dispose()
    {
        // Requires initialize to have set profileLock; removing the listener stops lock changes
        // from reaching a disposed page.
        profileLock.removeListener(localListener);
        super.dispose();
    }
    
    /**
     * constructor of the PeapGtcModel for specifying the input profileIndex.
     * @param profileIndex
     */
    public PeapGtcModel(int profileIndex, String itemID)
    {
        super(pageId);
        this.itemID= itemID;
        this.profileIndex = profileIndex;
    }
    
    /**
     * Applies the edit and refreshes the mask for the password field. It then re-runs initialize
     * on the parent, which must be a WlanSetupModel or the cast fails, before detaching the
     * listener and closing.
     */
    protected void processSave(){
        processApply();
        if(itemID.equals("password"))
            updateSharedSecret();
        ((WlanSetupModel)getParent()).initialize();
        profileLock.removeListener(localListener);
        removeMe();
    }
    
    /**
     * For the password field, a navigation event on empty input resets
     * the default text to "" and enables the backspace feature only if
     * the current password length is not 0.
     */
    protected void invokeNavigationFeature(Feature feature, int mode)
    {
        // Only for the password field with nothing typed yet: the mask is cleared, and backspace
        // stays enabled just while the stored secret is non-empty, e.g. a 6-character secret
        // enables it and an empty one disables it.
        if(itemID.equals("password") && inputString.equals("")){
            sharedSecret.setDefaultText("");
            notifyUpdateToView(FIELD_LIST);
            boolean enable = sharedSecret.getDataString().length() > 0;
            bkspFeature.setEnabled(enable);
            setDynamicFeatures(getFeatures());
        }else
            super.invokeNavigationFeature(feature,mode);
    }
    
    
    
    protected void initialize()
    {
        // The listener is added on every initialize. SET, CANCEL, a lock and dispose each remove it again.
        profileLock = (IntegerProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_PROFILE_LOCKED[profileIndex]);
        profileLock.addListener(localListener);
        // theList is the model's own list; exactly one row is appended to it below.
        theList= getList ();

        if(itemID.equals("userid")){
            setTitle(PhraseTags.getPhraseText(4853));
            // Bound to the profile's user-name property; the row is then seeded with that
            // property's current persistent value as a string.
            inputField =  createInputItem("userid", 0, PhraseTags.getPhraseText(4853), "", KateProperty.KATE_ALPHA, WlanConstants.WLAN_USER_NAME[profileIndex],true, false);
            inputField.setData(inputField.getProperty().getPersistentValue().toString());
            inputField.setType(ListItemType.TYPE_INPUTFIELD_WITH_NOLABEL);
            theList.addLast(inputField);
        }else{
            setTitle(PhraseTags.getPhraseText(3724));
            // Wraps the profile's password property; its data string is the stored secret.
            sharedSecret = new StringPasswordModel("passwd",0  ,SystemManager.getPropertyManager().getProperty (WlanConstants.WLAN_PASSWD[profileIndex]), true);
            sharedSecret.setLabel(PhraseTags.getPhraseText(3724));
            length = sharedSecret.getDataString ().length ();
            

            // Example: a stored secret of 8 characters, the mask's length, makes the field reset
            // when input starts, while a 7- or 9-character secret does not.
            if(sharedSecret.getDataString().length() == DEFAULT_DISPLAY_VALUE.length())                
                sharedSecret.setNeedResetOnInputStart(true);
            else
                sharedSecret.setNeedResetOnInputStart(false);
            
            /**
             * when you press the SET on the existing password,
             * it should retain the '********', if the password length is
             * not 0.
             */
            if(sharedSecret.getDataString().length() > 0)
                sharedSecret.setEchoTextOnSubmit(DEFAULT_DISPLAY_VALUE);
            else
                sharedSecret.setEchoTextOnSubmit("");
            // Sets the mask as default text; when called here, the row is added to the list only
            // afterwards.
            updateSharedSecret();
            theList.addLast(sharedSecret);
            sharedSecret.setType(ListItemType.TYPE_INPUTFIELD_WITH_NOLABEL);
            // inputField is what activated hands to enterInputMode, so both branches must set it.
            inputField = sharedSecret;
                
        }
        notifyUpdateToView (9);
        setDynamicFeatures(getFeatures());
    }
    /**
     * Handles SET, CANCEL and BKSP. A BKSP on empty input for the
     * password field sets the default text to "".
     */
    protected void featureInvoked (Feature feature, int mode)
    {
        // Each branch that closes the page removes the lock listener first, so the closing model
        // gets no further lock callbacks.
        if (feature.getData ().equals (Features.SET))
        {
            profileLock.removeListener(localListener);
            processApply ();
            // Reports the WiFiWlanConfig settings page to the mediator as modified once the value
            // is applied.
            SettingsMediatorFactory.getMediator().modified(true,"WiFiWlanConfig");
            removeMe();
        }
        else
        if (feature.getData ().equals (Features.CANCEL))
        {
            profileLock.removeListener(localListener);
            processCancel ();
            removeMe();
        }
        else
        if (feature.getData ().equals (Features.BKSP))
        {
            // Mirrors the navigation handling: with no typed text on the password field, BKSP
            // clears the mask rather than deleting a character.
            if(inputString.equals("") && itemID.equals("password")){
                sharedSecret.setDefaultText("");
                notifyUpdateToView(FIELD_LIST);
                boolean enable = sharedSecret.getDataString().length() > 0;
                bkspFeature.setEnabled(enable);
                setDynamicFeatures(getFeatures());
            }else
                processBackspace ();
        }else
            super.featureInvoked(feature,mode);
    }
    
    /**
     * No child models are created.
     */
    protected SLComponentModel createChildModel (ListItemModel item)
    {
        return null;
    }

    protected Feature[] getFeatures ()
    {
        // Slot 0 holds the shared backspace feature, slot 1 holds SET and slot 2 holds CANCEL,
        // while slot 3 stays null; SET and CANCEL are created anew on each call.
        Feature[] features = new Feature[4];
        features[2] = Features.createApplicationFeature (Features.CANCEL,0);
        features[2].setEnabled (true);
        features[1] = Features.createApplicationFeature (Features.SET,0);
        features[1].setEnabled (true);
        features[0] = bkspFeature;
        // Backspace is turned off when the selected row is not editable; it is not turned back on
        // here.
        if(!((ListItemModel)getSelectedEntry()).isEditable())
            bkspFeature.setEnabled(false);
        return features;
    }

    public void inputTextChanged (String text)
    {
        // The array holds the same bkspFeature object, so the enable state set below is what
        // setDynamicFeatures publishes, replacing the editable check made inside getFeatures.
        Feature[]features = getFeatures ();
        inputString = text;
        // For the password field, backspace follows the stored secret's length; for the user id it
        // follows the typed text, so "ab" enables it and "" disables it.
        if(itemID.equals("password")){
            boolean enable = sharedSecret.getDataString().length() > 0;
            bkspFeature.setEnabled(enable);
        }else{
            boolean enable = text.length() > 0;
            bkspFeature.setEnabled(enable);
        }
        ListItemModel entry = (ListItemModel)getSelectedEntry();
        if(entry instanceof InputItemModel){
            // Dirty means the row's data string differs from the string form of the persistent
            // value; apply and revert are switched on once and are not switched off here.
            boolean dirty = !(((InputItemModel)entry).getDataString().equals(entry.getProperty ().getPersistentValue ().toString()));
            if(dirty)
            {
                setModified(true);
                if(!applyFeature.getEnabled())
                    applyFeature.setEnabled(true);
                if(!revertFeature.getEnabled())
                    revertFeature.setEnabled(true);
            }
        }
        setDynamicFeatures(features);
    }
    private void updateSharedSecret()
    {
        if(sharedSecret.getDataString().length() > 0)
            sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
        else
            sharedSecret.setDefaultText("");
        // Redraws the row only once the model reports it is initialized.
        if(isInitialized())
            updateListItem(sharedSecret.getIndex ());
    }

    public void performDefaultAction ()
    {
        super.performDefaultAction ();
    }
    
    /**
     * Enters input mode; for a non-empty password the default text '********' is shown.
      */
    protected void activated (int reason){
        super.activated (reason);
        if(itemID.equals("password")){
            // The length stored in initialize is passed so input mode knows the secret's size; the
            // mask is then restored as default text and the list redrawn.
            SLInputProxy.getInstance(getApplicationProxy ().getAppName()).enterInputMode(inputField, this,getApplicationProxy(),length);
            if(sharedSecret.getDataString().length() > 0)
                sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
            else
                sharedSecret.setDefaultText("");
            notifyUpdateToView(FIELD_LIST);
        }else
            SLInputProxy.getInstance(getApplicationProxy ().getAppName()).enterInputMode(inputField, this,getApplicationProxy());
    }

    static Class iNotifierClass;

    static Class loadClass(String className) {
        try {
            // A ClassNotFoundException is rethrown as NoClassDefFoundError with the original as
            // cause, so a missing class fails as an Error while the fields are being initialized.
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
