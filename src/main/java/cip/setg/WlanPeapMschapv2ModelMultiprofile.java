package cip.setg;

import cip.app.Feature;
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
import cip.sys.SystemManager;

public class WlanPeapMschapv2ModelMultiprofile extends SLEditMenuModel {

	/** Static page identifier */
	final static String pageId = "PeapConfig";
		
	private int length;
	// The current input string, the message passed from runtime
	private String inputString = null;
	private Feature[] featureSet = new Feature[4];

	private StringPasswordModel sharedSecret;
	private final String DEFAULT_DISPLAY_VALUE = "********" ;
	private final int USERNAME_LEN_MAX = 64;
	private final int PASSWD_LEN_MAX = 64;

	private int profileIndex = 0;

	private IntegerProperty profileLock = null;
	private int lockState = 0;
	
	private String itemID = "" ;		//"userid" or "password"

	/**
	 * Constructs the model class. 
	 */
	public WlanPeapMschapv2ModelMultiprofile(int profileIndex) {
		super(pageId);
		this.profileIndex = profileIndex ;
		initializeSoftkeys();
	}
	
	public WlanPeapMschapv2ModelMultiprofile(int profileIndex, String itemID) {
		super(pageId);
		this.itemID = itemID ;
		this.profileIndex = profileIndex ;
		initializeSoftkeys();
	}
	
	public WlanPeapMschapv2ModelMultiprofile() {
		super(pageId);
		initializeSoftkeys();
	}
	

   protected void processLockState() {
	   // As on the PSK page, the listener is removed here and the page closes.
	   profileLock.removeListener(localListener);
	   processCancel();
	   removeMe();
   }
   
   protected void dispose() {
	   profileLock.removeListener(localListener);
	   super.dispose();
   }
   
   private IPropertyListener localListener = new IPropertyListener() {
	 public void propertyAdded(Property property) {}
	 public void propertyRemoved(Property property) {}
	 public void propertyChanged(Property property) {

		if( WlanConstants.WLAN_PROFILE_LOCKED[profileIndex].equalsIgnoreCase(property.getName())) {
			   lockState = ((Integer)property.getPersistentValue()).intValue();
			   
			   if(lockState == 1 || lockState == 2) {
				   processLockState();	
			   }
		   }
	 }		   
 };
	protected void processSave(){
		/** apply any pending changes */
		processApply();

		// sharedSecret exists only on the password page.
		if ( itemID.equals("password") ) {
			this.updateSharedSecret();
		}

		// refresh the main list
		WlanSetupModel theModel = (WlanSetupModel)getParent();
		theModel.initialize();
		removeMe();
	}

	/**
	 * Initializes the model class. Is called by the GUI Engine on runtime. 
	 */
	protected void initialize() {
		profileLock = (IntegerProperty) SystemManager.getPropertyManager().getProperty
		(  WlanConstants.WLAN_PROFILE_LOCKED[profileIndex]  );
		profileLock.addListener(localListener);
		
		theList = this.getList();	

		// Only "userid" builds the user id field. Every other itemID, including the default "",
		// builds the password field. The other methods test for "password", so an empty itemID
		// gets the field but not the password-only handling.
		if ( itemID.equals("userid") ) {
			// Set the title
			this.setTitle(PhraseTags.getPhraseText(4853));
			// Create the necessary model for the user id / Anon ID.
			inputField = createInputItem("userid",
					0,
					PhraseTags.getPhraseText(4853),
					"",
					KateProperty.KATE_ALPHA,
					WlanConstants.WLAN_USER_NAME[profileIndex],
					true,
					false
			);
			// Starts from the persisted user name, which must be non-null.
			inputField.setData(inputField.getProperty().getPersistentValue().toString() );
			inputField.setAllowedMaxChars(USERNAME_LEN_MAX);
			inputField.setType(ListItemType.TYPE_INPUTFIELD_WITH_NOLABEL);
			// Add the necessary model to the list
			theList.addLast( inputField );
		}
		else {
			// Set the title
			this.setTitle(PhraseTags.getPhraseText(3724));
			// Create the necessary model for the password.
			sharedSecret = new StringPasswordModel("passwd", 0,
				 SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_PASSWD[profileIndex]), true); 
			sharedSecret.setLabel(PhraseTags.getPhraseText(3724));
			// Remember length for password model
			length = sharedSecret.getDataString().length();
			if(sharedSecret.getDataString().length() == DEFAULT_DISPLAY_VALUE.length()) {
				sharedSecret.setNeedResetOnInputStart(true);
			} else {
				sharedSecret.setNeedResetOnInputStart(false);
			}
			// Set text which is echoed on submit
				if(sharedSecret.getDataString().length() > 0) {
					sharedSecret.setEchoTextOnSubmit(DEFAULT_DISPLAY_VALUE);
				} else {
					sharedSecret.setEchoTextOnSubmit("");
				}
			((InputItemModel) sharedSecret).setAllowedMaxChars(PASSWD_LEN_MAX);
			this.updateSharedSecret();
			// Add the necessary model to the list
			theList.addLast(sharedSecret);
            sharedSecret.setType(ListItemType.TYPE_INPUTFIELD_WITH_NOLABEL);
            // Aliased so that activated can pass inputField for both modes.
            inputField = sharedSecret ;
		}

		// Refresh the view
		notifyUpdateToView(FIELD_REPLACE_LIST);

		// Update the SK states
		this.setDynamicFeatures(this.getFeatures());
	}

	   protected void invokeNavigationFeature(Feature feature, int baseViewSide)
	   {
			// itemID is tested first, so on the user id page a null inputString is never
			// dereferenced here.
			if(itemID.equals("password") && "".equals(inputString)) {
	              //  delete shared secret string
				sharedSecret.setDefaultText("");
				this.notifyUpdateToView(FIELD_LIST);
				bkspFeature.setEnabled(sharedSecret.getDataString().length() > 0);
				setDynamicFeatures(getFeatures());
				} else {
				super.invokeNavigationFeature(feature, baseViewSide);
			}
		
	   }
	   
	/**
	 * Feature invoked. Handles special wlan processing. 
	 * @param feature the feature which was invoked.
	 */
	protected void featureInvoked(Feature feature, int eventType) {
		// Unlike the PSK page, no format check is made before applying.
		if (feature.getData().equals(Features.SET)) {
			processApply();
			SettingsMediatorFactory.getMediator().modified(true, "WiFiWlanConfig");
			removeMe();
 			// Detached after removeMe, as on CANCEL and lock.
 			profileLock.removeListener(localListener);
		} // if
		else if (feature.getData().equals(Features.CANCEL)) {
			processCancel();
			removeMe();
			profileLock.removeListener(localListener);
		} // else if
		else if (feature.getData().equals(Features.BKSP)) {
			// Here inputString is tested first, so it must be non-null even on the user id page.
			if(inputString.equals("") && itemID.equals("password")) {
				// delete shared secret string
				sharedSecret.setDefaultText("");
				this.notifyUpdateToView(FIELD_LIST);
				bkspFeature.setEnabled(sharedSecret.getDataString().length() > 0);
				setDynamicFeatures(getFeatures());
			} 
				else {processBackspace();}
		} // else if
		else {

			super.featureInvoked(feature, eventType);
		}
	}

	
	// No child models are created from this page
        protected SLComponentModel createChildModel(ListItemModel item){
        return null;
        }
        
    protected Feature[] getFeatures() {
		// Set the SET softkey state
		boolean bModified = isModified();
		featureSet[1].setEnabled(bModified);

		// Disable the BKSP softkey if the current model is not editable
			if (!((ListItemModel) (getSelectedEntry())).isEditable()) {
				bkspFeature.setEnabled(false);
			}
		return featureSet;
	}

	   public void inputTextChanged(String inputStr) {
		   // The same featureSet array is returned each time, so the backspace changes below still
		   // reach the view.
		   Feature[] features = this.getFeatures();
		   this.inputString = inputStr;

		// enable / disable bksp feature
			if ( itemID.equals("password") ) {
				boolean enableBksp = sharedSecret.getDataString().length() > 0;
				bkspFeature.setEnabled(enableBksp);
			}
			else {
				  // For the user id, backspace follows the typed text rather than a stored value.
				  boolean enableBksp = inputStr.length() > 0;
				  bkspFeature.setEnabled(enableBksp);		}
		   ListItemModel model = (ListItemModel) getSelectedEntry();
		   if(model instanceof InputItemModel) {
			   if(!(((InputItemModel) model).getDataString()).equals(model.getProperty().getPersistentValue().toString())) {
				   this.setModified(true);
			   }
		   }

		   setDynamicFeatures(features);
	   }
		private void updateSharedSecret() {
			if(sharedSecret.getDataString().length() > 0) {
				sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
			} else {
				sharedSecret.setDefaultText("");
			}
			if (this.isInitialized()) {
				this.updateListItem(sharedSecret.getIndex());
			}
		}
		/**
		 * Performs the default action. Inherit to handle wlan keyboard input.
		 */
		public void performDefaultAction() {
			// Only react if the input proxy is not in editing mode
			if(itemID.equals("password") &&
					!SLInputProxy.getInstance(getApplicationProxy().getAppName()).isEditing()) {
					// set string to empty string
					((StringProperty) SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_PASSWD[profileIndex])).getProvisionalIF().setProvisionalValue("");
					sharedSecret.setDefaultText("");
					updateListItem(sharedSecret.getIndex());
			}
			
			super.performDefaultAction();
		}
		
		   protected void onItemSelected(ListItemModel selectedItem) {
			   if ( itemID.equals("password") &&
					((StringProperty) SystemManager.getPropertyManager().getProperty(
							WlanConstants.WLAN_PASSWD[profileIndex])).getProvisionalIF().hasProvisionalValue() ) {
					updateSharedSecret();
			   }
			}

	/**
	 * Creates the view softkeys.
	 */
	private void initializeSoftkeys() {
		featureSet[2] = Features.createApplicationFeature(Features.CANCEL, 0);
		featureSet[2].setEnabled(true);
		featureSet[1] = Features.createApplicationFeature(Features.SET, 0);
		featureSet[1].setEnabled(true);
		featureSet[0] = bkspFeature;
		bkspFeature.setEnabled(false);
	}

	/**
	 * Called by the GUI engine when the model has becomes active.
	 * @param baseViewSide the reason for activation
	 */
	protected void activated(int baseViewSide) {
			super.activated(baseViewSide);
			// Only the password field passes a starting length to the input proxy.
			if ( itemID.equals("password") ) {	
				SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField,
						this, this.getApplicationProxy(), length);
				if(sharedSecret.getDataString().length() > 0) {
					sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
				} else {
					sharedSecret.setDefaultText("");
				}
					notifyUpdateToView(FIELD_LIST);
			}
			else { 	SLInputProxy.getInstance(getApplicationProxy().getAppName())
			.enterInputMode(inputField, this, this.getApplicationProxy());	
			}
	}

}
