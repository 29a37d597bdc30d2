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

public class WlanPSKModelMultiprofile extends SLEditMenuModel {

	/** Static page identifier */
	final static String pageId = "PSKConfig";
		
	private int length;
	// The current input string, the message passed from runtime
	private String inputString = null;
	/**
	 * Slot 0 is backspace, 1 is SET and 2 is CANCEL. Slot 3 is never assigned here.
	 */
	private Feature[] featureSet = new Feature[4];

	private StringPasswordModel sharedSecret;
	private final String DEFAULT_DISPLAY_VALUE = "********" ;

	/**
	 * Indexes the WlanConstants per-profile arrays. The no-argument constructor edits profile 0.
	 */
	private int profileIndex = 0;

	private IntegerProperty profileLock = null;
	private int lockState = 0;

	final Service notificationService = SystemManager.getService(INotifier.class);
	INotifier notifier = (INotifier) notificationService.getInterface(INotifier.class);

	/**
	 * Constructs the model class. 
	 */
	public WlanPSKModelMultiprofile(int profileIndex) {
		super(pageId);
		this.profileIndex = profileIndex ;
		initializeSoftkeys();
	}
	
	public WlanPSKModelMultiprofile() {
		super(pageId);
		initializeSoftkeys();
	}
	protected void invokeNavigationFeature(Feature feature, int baseViewSide)
	   {
		// inputString is null until inputTextChanged has run, in which case navigation proceeds
		// normally. An empty string means the field was cleared, so the masked text is
		// dropped instead of navigating.
		if("".equals(inputString)) {
              //  delete psk shared secret string
			sharedSecret.setDefaultText("");
			this.notifyUpdateToView(FIELD_LIST);
			bkspFeature.setEnabled(sharedSecret.getDataString().length() > 0);
			setDynamicFeatures(getFeatures());
			} else {
			super.invokeNavigationFeature(feature, baseViewSide);
		}
		
	   }
	   
	   protected void processLockState() {
		   // The listener is detached before cancelling so that further lock changes cannot cancel
		   // again.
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
	
			// Matches this profile's lock property by name, ignoring case. The persistent value
			// must be an Integer. Values 1 and 2 end editing, and any other value is ignored.
			if( WlanConstants.WLAN_PROFILE_LOCKED[profileIndex].equalsIgnoreCase(property.getName())) {
				   lockState = ((Integer)property.getPersistentValue()).intValue();
				   
				   if(lockState == 1 || lockState == 2) {
					   processLockState();	
				   }
			   }
		 }		   
	 };
		 
	
	/**
	 * Initializes the model class. Is called by the GUI Engine on runtime. 
	 */
	protected void initialize() {
		// Retrieve the profile lock property.
		profileLock = (IntegerProperty) SystemManager.getPropertyManager().getProperty
								(WlanConstants.WLAN_PROFILE_LOCKED[profileIndex]);
		// The listener is removed on a valid SET, on CANCEL, on lock, in processSave and at dispose.
		profileLock.addListener(localListener);
		
		List list = new DoublyLinkedList();
		// Create the necessary model for the shared secret. 
		TraceDefaults.traceInterface.debug("WlanPSKModelMultiprofile::initialize", "?", "initialize psk shared secret");
		// The id "psk_phrase" is what performDefaultAction checks for.
		sharedSecret = new StringPasswordModel("psk_phrase", 0,
			 SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_PASS_PHRASE[profileIndex]), true); 
		sharedSecret.setLabel(PhraseTags.getPhraseText(3659));
		// Remember length for password model
		length = sharedSecret.getDataString().length();
		// Only lengths are compared, so any stored secret of exactly 8 characters, not just the
		// mask text, makes the field reset when input starts.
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
		this.updateSharedSecret();
		// Add the necessary model to the list
		list.add(sharedSecret);

		// Set the title
		this.setTitle(PhraseTags.getPhraseText(4863));

		// Set the internal list representation and update the GUI
		this.setList(list);
                sharedSecret.setType(ListItemType.TYPE_INPUTFIELD_WITH_NOLABEL);

		// Update the SK states
		this.setDynamicFeatures(this.getFeatures());
	}



	/**
	 * Applies pending changes and re-masks before the parent list is rebuilt. The parent must be a
	 * WlanSetupModel.
	 */
	protected void processSave(){
		/** apply any pending changes */
		processApply();

		this.updateSharedSecret();

		// refresh the main list
		WlanSetupModel theModel = (WlanSetupModel)getParent();
		theModel.initialize();

		profileLock.removeListener(localListener);
		removeMe();
	}

	/**
	 * Feature invoked. Handles special wlan processing. 
	 * @param feature the feature which was invoked.
	 */
	protected void featureInvoked(Feature feature, int eventType) {
		if (feature.getData().equals(Features.SET)) {
			String strPsk = sharedSecret.getDataString();
			// SET closes the page only for a valid hex key or passphrase. Otherwise an alert opens
			// and this page stays open with its lock listener still attached.
			if(isPskHex(strPsk) || isPskASCII(strPsk))
			{
				// Detached before applying, so lock changes caused by the save do not trigger a
				// cancel.
				profileLock.removeListener(localListener);
			processApply();
			SettingsMediatorFactory.getMediator().modified(true, "WiFiWlanConfig");
			removeMe();
			}
			else
			{
				// Display PSK format alert
				displayPskFormatAlert();
			}
		} // if
		else if (feature.getData().equals(Features.CANCEL)) {
			profileLock.removeListener(localListener);
			processCancel();
			removeMe();
		} // else if
		else if (feature.getData().equals(Features.BKSP)) 
		{
			
			if(inputString.equals("")) 
			{
				// delete psk shared secret string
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
        
    /**
     * SET is enabled exactly when the page is modified. Backspace is only forced off here, never
     * switched on, and the selected entry must be a ListItemModel.
     */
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

	   /**
	    * The input is stored before anything else so that later BKSP and navigation handling see
	    * it. Backspace follows the stored secret's length, not the typed text. The modified flag
	    * is only ever set here, never cleared.
	    */
	   public void inputTextChanged(String inputStr) {
		   this.inputString = inputStr;
		   Feature[] features = this.getFeatures();
				// enable / disable bksp feature
					boolean enableBksp = sharedSecret.getDataString().length() > 0;
					bkspFeature.setEnabled(enableBksp);
		   
		   ListItemModel model = (ListItemModel) getSelectedEntry();
		   if(model instanceof InputItemModel) {
			   // Compares against the persisted value's text, so the property must hold a non-null
			   // persistent value.
			   if(!(((InputItemModel) model).getDataString()).equals(model.getProperty().getPersistentValue().toString())) {
				   this.setModified(true);
			   }
		   }

		   setDynamicFeatures(features);
	   }
		/**
		 * A non-empty secret always shows as the 8-character mask, never as its real text. The
		 * list item is refreshed only once the model is initialized.
		 */
		private void updateSharedSecret() {
			TraceDefaults.traceInterface.debug("StringPasswordModel::updateSharedSecret", "?", "enter");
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
			if(((ListItemModel) (getSelectedEntry())).getId().equals("psk_phrase") && 
					!SLInputProxy.getInstance(getApplicationProxy().getAppName()).isEditing()) {
					// set string to empty string
					((StringProperty) SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_PASS_PHRASE[profileIndex])).getProvisionalIF().setProvisionalValue("");
					// Clears the shown mask to match the provisional value that was just emptied.
					sharedSecret.setDefaultText("");
					updateListItem(sharedSecret.getIndex());
			}
			
			// The inherited default action runs whether or not the passphrase was cleared.
			super.performDefaultAction();
		}
                
     protected boolean isPskHex(String str) 
      {
	// return true if string is a 64 character HEX string
	TraceDefaults.traceInterface.debug("WlanPSKModelMultiprofile::isPskHex", "?", "checking passphrase");
	if(str.length() == 64) {
		TraceDefaults.traceInterface.debug("WlanPSKModelMultiprofile::isPskHex", "?", "strLength=" + str.length());
		for (int i = str.length()-1; i >=0 ; --i) {
			char ch = str.charAt(i);
			TraceDefaults.traceInterface.debug("WlanPSKModelMultiprofile::isPskHex", "?", "i=" + i);
			if ( (ch < '0' || ch > '9') && (ch < 'A' || ch > 'F') && (ch < 'a' || ch > 'f') ) {
				return false;
			}
		}
		return true;
	} else {
		return false;
	}
     }
	protected boolean isPskASCII(String str) 
      {
	// return true if string is an 8 to 63 character ASCII string (0000 to 007F)
	TraceDefaults.traceInterface.debug("WlanPSKModelMultiprofile::isPskASCII", "?", "checking passphrase");
	if((str.length() >= 8) && (str.length() <= 63)) {
		TraceDefaults.traceInterface.debug("WlanPSKModelMultiprofile::isPskASCII", "?", "strLength=" + str.length());
		for (int i = str.length()-1; i >=0 ; --i) {
			char ch = str.charAt(i);
			TraceDefaults.traceInterface.debug("WlanPSKModelMultiprofile::isPskASCII", "?", "i=" + i);
			if ( (ch < 0x0000)  || (ch > 0x007f)) {
				return false;
			}
		}
		return true;
	} else {
		return false;
	}
      }
           
       public void displayPskFormatAlert() {
    	   String msg1 = PhraseTags.getPhraseText(3603);
    	   String msg2 = PhraseTags.getPhraseText(4856);
       		// Create an alert model with an OK softkey
       		SLAlertModel alertModel = new SLAlertModel(msg1, msg2) {
       			/** Called by the GUI engine to query the available softkeys. */
       			protected Feature[] getFeatures() {
       				// Only the right-hand slot gets a softkey, OK. The other two stay empty.
       				Feature[] featureSet = new Feature[3];
       				featureSet[0] = null;
       				featureSet[1] = null;
       				featureSet[2] = Features.createApplicationFeature(Features.OK);
       				featureSet[2].setMode(0);
       				return featureSet;
       			} // getFeatures()

       			/** Called by the GUI engine when a feature was invoked. */
       			protected void featureInvoked(Feature feature, int eventType) {
       				if (feature.getData().equals(Features.OK)) {
       					// OK closes only the alert, not the PSK page.
       					removeMe();
       				} // if
       			} // featureInvoked(Feature, int)
       		}; // SLAlertModel



       		// Create an empty view
       		SLFullDisplay view = new SLFullDisplay("");
       		new SLComponentView(alertModel, view);

       		// add the model
       		this.addChild(alertModel);

       		// and activate the model
       		this.openChild(alertModel.getName());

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
			// Requires initialize to have run, since sharedSecret and length are set there.
			SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(sharedSecret, 
				this, getApplicationProxy(), length);
			if(sharedSecret.getDataString().length() > 0) {
				sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
			} else {
				sharedSecret.setDefaultText("");
			}
				this.notifyUpdateToView(FIELD_LIST);

	}

}
