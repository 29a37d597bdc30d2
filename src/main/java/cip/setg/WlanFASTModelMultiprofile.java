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
import cip.props.StringProperty;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * WLAN Username and Password Model multiple profile
 * 
 */
public class WlanFASTModelMultiprofile extends SLEditMenuModel
{
    /** page Id */
    static final String pageId = "EapFastConfig";

    /**
     * Length of the stored password, passed to the input proxy when the
     * input mode is started
     */
    private int length;

    /**
     * Contains the current input string from the InputStringProxy In case of
     * Edit mode, this will change as when then user provides input
     */
    private String inputString = null;

    /**
     * Instance of the array of Features for this model
     */
    private Feature[] featureSet = new Feature[4];

    /**
     * stringProperty Object
     */
    private StringPasswordModel sharedSecret;

    /**
     * Mask text of eight characters. A stored secret of the same length (8) is treated as this
     * mask in initialize().
     */
    private final String DEFAULT_DISPLAY_VALUE = "********";

    /** Maximum permitted length for username input */
    private final int USERNAME_LEN_MAX = 64;
    
    /** Maximum permitted length for password input */
    private final int PASSWD_LEN_MAX = 64;
    
    private int profileIndex =0;

    /**
     * Field initialisers run for every instance. The INotifier class is loaded once and cached in
     * the static iNotifierClass. loadClass() turns a missing class into NoClassDefFoundError.
     */
    final Service notificationService =  SystemManager.getService((iNotifierClass == null) ? (iNotifierClass = loadClass("cip.app.INotifier")) : iNotifierClass );
    INotifier notifier = (INotifier)notificationService.getInterface((iNotifierClass == null) ? (iNotifierClass = loadClass("cip.app.INotifier")) : iNotifierClass );

    /**
     * Only "userid" builds the username field; any other value builds the password field. The
     * password-specific handling elsewhere runs only for exactly "password". The no-argument
     * constructor leaves it as "".
     */
    private String itemID = ""; /* item ID of the chosen entry is saved  */ 

    public WlanFASTModelMultiprofile(int index, String itemName)
    {

        super(pageId);
        itemID = itemName;
        profileIndex = index;
        // The soft keys must exist before initialize(), because getFeatures() reads featureSet[1]
        // and bkspFeature.
        initializeSoftkeys();
    }
    
    public WlanFASTModelMultiprofile(int profileIndex)
    {
        super(pageId); 
        this.profileIndex =  profileIndex; 
        initializeSoftkeys();
    }

    public WlanFASTModelMultiprofile()
    {
        super(pageId);        
        initializeSoftkeys();
    }
    
    private  IntegerProperty  profileLock = null;
    private  int lockState = 0;
    /**
     * A separate listener object, so that only the profile lock property is observed. Lock states
     * 1 and 2 cancel the page. Other names and states are ignored.
     */
    private IPropertyListener localListener = new IPropertyListener() {    
 public void propertyChanged(Property property) {
     if((WlanConstants.WLAN_PROFILE_LOCKED[profileIndex]).equalsIgnoreCase(property.getName()))
     {
         lockState = ((Integer)property.getPersistentValue()).intValue();         
         if( (lockState == 1)  || (lockState ==2) )
         {  
             processLockState();
         }
     }
    }
    public void propertyAdded(Property property) {
    }
	public void propertyRemoved(Property property) {
		
	}        
    };
    
    protected void processLockState() {
        // Detach before cancelling so that a further lock change cannot re-enter processCancel().
        profileLock.removeListener(localListener);
        processCancel();
        removeMe();
    }    
    
    protected void dispose()
    {
        profileLock.removeListener(localListener);
        super.dispose();
    }
    
    protected void processSave()
    {    	
        // Apply first, then refresh the mask from the applied secret. The parent is re-initialised
        // to show the new values before this page closes.
        processApply();                
        if(itemID.equals("password"))
    		updateSharedSecret();
		WlanSetupModel wlanSetupModel = (WlanSetupModel)getParent();
	    wlanSetupModel.initialize();
	    profileLock.removeListener(localListener);
	    removeMe();
    }

    protected void initialize()
    {
          // Lock property for this profile. The listener is removed on Set, on Cancel, on a lock
          // event, in processSave and at dispose.
          profileLock = (IntegerProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_PROFILE_LOCKED[profileIndex]);
          profileLock.addListener(localListener);
          theList = getList();
         if(itemID.equals("userid")) 
          {
	  setTitle(PhraseTags.getPhraseText(4853));
            inputField = createInputItem("userid", 0,
                                         PhraseTags
                                             .getPhraseText(4853),
                                         "", KateProperty.KATE_ALPHA, WlanConstants.WLAN_USER_NAME[profileIndex], true, false);
            // The stored value's text becomes the field data. toString() requires a non-null
            // persistent value.
            inputField.setData(inputField.getProperty().getPersistentValue()
                .toString());
            inputField.setAllowedMaxChars(USERNAME_LEN_MAX);
            theList.addLast(inputField);
            inputField.setType(ListItemType.TYPE_INPUTFIELD_WITH_NOLABEL);
   }else
            {
            setTitle(PhraseTags.getPhraseText(3724));
               sharedSecret = new StringPasswordModel("passwd", 0, SystemManager.getPropertyManager()
                       .getProperty(WlanConstants.WLAN_PASSWD[profileIndex]), true);            
               sharedSecret.setLabel(PhraseTags.getPhraseText(3724));
               // The stored length is kept and passed to enterInputMode() in activated().
               length = sharedSecret.getDataString().length(); /*  original password length used for editing */
               // Example: a stored secret of length 8 equals the mask length, so the field is
               // reset when input starts. Lengths 7 or 9 keep their contents.
               if (sharedSecret.getDataString().length() == DEFAULT_DISPLAY_VALUE.length())
               {
                   sharedSecret.setNeedResetOnInputStart(true);
               }
               else
               {
                   sharedSecret.setNeedResetOnInputStart(false);
               }
               sharedSecret.setType(ListItemType.TYPE_INPUTFIELD_WITH_NOLABEL);
               // After submit, a non-empty secret echoes as the mask and an empty one as "".
               if (sharedSecret.getDataString().length() > 0)
                   sharedSecret.setEchoTextOnSubmit(DEFAULT_DISPLAY_VALUE);
               else
                   sharedSecret.setEchoTextOnSubmit("");
               sharedSecret.setAllowedMaxChars(PASSWD_LEN_MAX);
               // Runs before the item is in the list. updateListItem() is skipped until
               // isInitialized() is true.
               updateSharedSecret();

               theList.addLast(sharedSecret);
            inputField = sharedSecret;
           }
            
        notifyUpdateToView(FIELD_REPLACE_LIST);
        setDynamicFeatures(getFeatures());
    }

    protected void featureInvoked(Feature feature, int eventType)
    {
        // Set detaches the lock listener, applies, tells the mediator "WiFiWlanConfig" changed and
        // closes. Cancel closes without notifying.
        if (feature.getData().equals(Features.SET))
        {
        	 profileLock.removeListener(localListener);
            processApply();
            SettingsMediatorFactory.getMediator().modified(true,"WiFiWlanConfig");
            removeMe();
        }
        else if (feature.getData().equals(Features.CANCEL))
        {
        	profileLock.removeListener(localListener);
            processCancel();
            removeMe();
        }
        else if (feature.getData().equals(Features.BKSP))
        {
            // With nothing typed in password mode, Backspace clears the masked placeholder instead
            // of deleting a character. It stays enabled only while stored data remains.
            if (inputString.equals("")
                && (itemID.equals("password")))
            {
                sharedSecret.setDefaultText("");
                notifyUpdateToView(FIELD_LIST);
                bkspFeature.setEnabled(sharedSecret.getDataString().length() > 0);
                setDynamicFeatures(getFeatures());
            }
            else
            {
                processBackspace();
            }
        }
        else
        {
            super.featureInvoked(feature, eventType);
        }
    }
    
    protected SLComponentModel createChildModel(ListItemModel model)
    {
        return null;
    }
    
    /**
     * Returns the array of features at this level
     * 
     * @return the array of features at this level
     */
    protected Feature[] getFeatures()
    {
        // Set follows isModified(). Backspace is forced off when the selected entry cannot be
        // edited, but is never re-enabled here.
        boolean isModified = isModified();
        // Set
        featureSet[1].setEnabled(isModified);
        if (!((ListItemModel) getSelectedEntry()).isEditable())
            bkspFeature.setEnabled(false);
        return (featureSet);
    }

    /**
     * Navigates the view to one level up the menu hierarchy
     * 
     * @param feature the back feature invoked
     * @param runStyle the feature execution type
     */
    protected void invokeNavigationFeature(Feature feature, int runStyle)
    {
        // The same placeholder clearing as Backspace: with an empty password input the first
        // navigation clears the mask, and only a later one navigates.
        if ((itemID.equals("password")) && "".equals(inputString))
        {
            sharedSecret.setDefaultText("");
            notifyUpdateToView(FIELD_LIST);
            bkspFeature.setEnabled(sharedSecret.getDataString().length() > 0);
            setDynamicFeatures(getFeatures());
        }
        else
        {
            super.invokeNavigationFeature(feature, runStyle);
        }
    }

    /**
     * Invoked when input text is modified. Takes care of enabling backspace
     * feature when input text length is more than zero.
     * 
     * @param inputText the input text
     */
    public void inputTextChanged(String inputText)
    {
        Feature[] fs = getFeatures();
        inputString = inputText; /* modified the user name or password */
        // For the password, Backspace depends on the stored data length rather than the typed
        // text.
        if (itemID.equals("password"))
            bkspFeature.setEnabled(sharedSecret.getDataString().length() > 0);
        else
            bkspFeature.setEnabled(inputText.length() > 0);

        ListItemModel selectedItem = (ListItemModel) getSelectedEntry();
        // Marks the page modified once the text differs from the stored value. Nothing here clears
        // the flag when the text is typed back.
        if ((selectedItem instanceof InputItemModel)
                && !(((InputItemModel) selectedItem).getDataString()
                    .equals(selectedItem.getProperty().getPersistentValue()
                        .toString())))
            setModified(true);
        

        setDynamicFeatures(fs);
   
    }

    /**
     * Updates the display format of the Shared secret based on the input string
     */
    private void updateSharedSecret()
    {
        // The mask is shown only for a non-empty secret, so an empty password displays blank.
        if (sharedSecret.getDataString().length() > 0)
        {
            sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
        }
        else
        {
            sharedSecret.setDefaultText("");
        }
        if (isInitialized())
        {
            updateListItem(sharedSecret.getIndex());
        }

    }

    public void performDefaultAction()
    {
        // Outside an active edit, the default action on the password first stages "" and clears
        // the mask, so editing starts from an empty secret.
        if (itemID.equals("password")
                && !SLInputProxy.getInstance(
                    getApplicationProxy().getAppName()).isEditing())
        {
            ((StringProperty) SystemManager.getPropertyManager().getProperty(
            		WlanConstants.WLAN_PASSWD[profileIndex])).getProvisionalIF()
                .setProvisionalValue("");
            sharedSecret.setDefaultText("");
            updateListItem(sharedSecret.getIndex());

        }

        super.performDefaultAction();
    }

    protected void onItemSelected(ListItemModel item)
    {
        // Refresh the shared secret display when the password property
        // holds a pending value
        if (itemID.equals("password"))
        {
            // On the password page, a pending password value refreshes the password mask.
            StringProperty psk = (StringProperty) SystemManager
                .getPropertyManager().getProperty(WlanConstants.WLAN_PASSWD[profileIndex]);
            if (psk.getProvisionalIF().hasProvisionalValue())
            {
                updateSharedSecret();
            }
        }

    }

    /**
     * Load the soft key for this model
     */
    private void initializeSoftkeys()
    {
        // Cancel
        featureSet[2] = Features.createApplicationFeature(
            Features.CANCEL, 0);
        featureSet[2].setEnabled(true);
        // Set
        featureSet[1] = Features.createApplicationFeature(
            Features.SET, 0);
        featureSet[1].setEnabled(true);

        // Backspace
        featureSet[0] = bkspFeature;
        bkspFeature.setEnabled(false);

    }

    /**
     * Enters input mode for the username or password field
     * 
     * @param runStyle the style of feature selection
     */
    protected void activated(int runStyle)
    {
        super.activated(runStyle);
        if (itemID.equals("password"))
        {
            // The password input mode receives the stored length captured in initialize().
            SLInputProxy.getInstance(getApplicationProxy().getAppName())
                .enterInputMode(inputField, this, getApplicationProxy(), length);
            if (sharedSecret.getDataString().length() > 0)
                sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
            else
                sharedSecret.setDefaultText("");

            notifyUpdateToView(FIELD_LIST);

        }
        else
        {
            SLInputProxy.getInstance(getApplicationProxy().getAppName())
                .enterInputMode(inputField, this, getApplicationProxy());
        }

    }
    /**
     * Cache for the INotifier class, filled on first use by the field initialisers.
     */
    static Class iNotifierClass;
    
    /** Loads a class by name, failing with NoClassDefFoundError if it is missing */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrown as an unchecked NoClassDefFoundError with the cause kept, so that field
            // initialisers can call this without a try block.
            throw (NoClassDefFoundError)(new NoClassDefFoundError().initCause(e));
        }
    }

}
