/*
 * Edits one WEP key held in the device.settings.wlan.wepkey1 property as a masked password item.
 * Save checks the typed key: it passes when it is 10 or 26 hex digits, 5 or 13 characters of value
 * 127 or below, or empty to delete the key, and is then applied before the page closes; otherwise
 * a format alert opens and the page stays. Cancel and Back revert the key and close the page. Save
 * is enabled only when the page is modified, and backspace follows whether text has been typed.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class WlanWEPKeyModel extends SLEditMenuModel
{
	static String pageId = "WEPConfig";
	

	/**
	 * Soft key slots: 0 cancel, 1 save, 2 unused, 3 backspace; only slot 1 depends on isModified.
	 */
	private Feature [] featureSet = new Feature[4];
	private StringPasswordModel sharedSecret;

	private final String DEFAULT_DISPLAY_VALUE = "*****";


	// Constructor
	public WlanWEPKeyModel()
	{
		super(pageId);

		featureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
		featureSet[0].setEnabled(true);
		
		featureSet[1] = Features.createApplicationFeature(Features.SAVE, 0);
		featureSet[2] = null;

		featureSet[3] = bkspFeature;
		bkspFeature.setEnabled(false);
	}

	// Builds the WEP key item
	protected void initialize()
	{
		// Initialize the master list
		List list = new DoublyLinkedList();

		// WEP key Input Item
		sharedSecret = new StringPasswordModel("wepkey", 0, SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey1"), true);
		sharedSecret.setLabel(PhraseTags.getPhraseText(3658));
		sharedSecret.setNeedResetOnInputStart(true);
		if (sharedSecret.getDataString().length() > 0)
			sharedSecret.setEchoTextOnSubmit(DEFAULT_DISPLAY_VALUE);
		else
			sharedSecret.setEchoTextOnSubmit("");
		updateSharedSecret();
		list.add(sharedSecret);

		setList(list);

		setDynamicFeatures(getFeatures());
	}
	
	protected void processSave()
     {
		 // Applies the key, refreshes the placeholder from the saved value, then closes the page.
		 processApply();
		 updateSharedSecret();
		 removeMe();
     }

	protected void processCancel()
     {
		 // Placeholder is refreshed before and after the revert so it matches the restored key
		 // when the page closes.
		 updateSharedSecret();
		 processRevert();
		 updateSharedSecret();
		 removeMe();
     }

	protected void processBack(Feature feature)
     {
		 // make Back work like Cancel
		 processCancel();
     }
     
	protected void featureInvoked(Feature feature, int mode)
    {
		 // Save
		 if (feature.getData().equals(Features.SAVE))
		 {
			 // check for valid wep key format HEX 10 or 26,  ASCII 5 or 13
			 String wepKey = sharedSecret.getDataString();
			 // Examples: "abc" fails both format checks and is not empty, so the alert opens;
			 // "0123456789" passes the hex check and "" is saved, which deletes the key.
			 if (!isWepHex(wepKey) &&
					 !isWepASCII(wepKey) && 
					 wepKey != null  && wepKey.length() != 0) //special handling for delete wep key
			 {
				 displayKeyFormatAlert();
			 }
			 else
			 {
				 processSave();
			 }
		 }
		 else if (feature.getData().equals(Features.CANCEL))
		 {
			 processCancel();
		 }
		 else
		 {
			 super.featureInvoked(feature, mode);
		 }
    }

	// No children
	protected SLComponentModel createChildModel(ListItemModel item)
	{
		return null;
	}

	// Method to set the currently active soft keys for this menu
	protected Feature [] getFeatures()
	{
		// Save follows the modified flag; inputTextChanged only ever sets it to true.
		boolean dirty = isModified();

		// enable save if dirty, else disable save
		featureSet[1].setEnabled(dirty);

		// For non-text items.
		if(!((ListItemModel)getSelectedEntry()).isEditable())
		{
			bkspFeature.setEnabled(false);
		}
	
		return featureSet;
	}

	public void inputTextChanged(String text)
	{
		// Update the features
		Feature [] features =  getFeatures();

		// DEL/BACK button state
		bkspFeature.setEnabled((text.length() > 0));

		ListItemModel model = (ListItemModel )getSelectedEntry();
		if(model instanceof InputItemModel)
		{
			// Compares typed text against the saved key; matching text leaves the flag as it was.
			if (!((InputItemModel)model).getDataString().equals(model.getProperty().getPersistentValue().toString()))
			{
				//if changed from original persistent value
				setModified(true);
			}
		}

		setDynamicFeatures(features);
	}

	// Shows a masked placeholder when a key is set
	private void updateSharedSecret()
	{
		TraceDefaults.traceInterface.debug("StringPasswordModel::updateSharedSecret", "?", "enter");
		// Non-empty key shows "*****", empty key shows nothing.
		if (sharedSecret.getDataString().length() > 0)
		{
			sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
		}
		else
		{
		 	sharedSecret.setDefaultText("");
		}

		// updateListItem is only called once the list exists.
		if(isInitialized())
		{
			updateListItem(sharedSecret.getIndex());
		}
	}

	public void performDefaultAction()
	{
		// On the key row, when no input is in progress, the provisional key and its placeholder
		// are cleared so the inherited default action starts from an empty field.
		if (((ListItemModel)this.getSelectedEntry()).getId().equals("wepkey") && !SLInputProxy.getInstance( (getApplicationProxy()).getAppName()).isEditing())
		{
			StringProperty sp = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey1");
			sp.getProvisionalIF().setProvisionalValue("");
			sharedSecret.setDefaultText("");
			updateListItem(sharedSecret.getIndex());
		}
		super.performDefaultAction();
    }

	protected boolean isWepHex(String str)
	{
		TraceDefaults.traceInterface.debug("WlanWEPKeyModel::isWepHex","?", "enter");
		// Length must be 10 or 26, then each character, scanned from the last, must be 0-9, A-F or
		// a-f; "12345678G0" fails at 'G'.
		if (str.length() != 10 && str.length() != 26)
		{
			return false;
		}

		TraceDefaults.traceInterface.debug("WlanWEPKeyModel::isWepHex","?", "strLength="+str.length());
		int strLength = str.length();
		for (int i=strLength-1; i>=0; i--)
		{
			char ch = str.charAt(i);
			TraceDefaults.traceInterface.debug("WlanWEPKeyModel::isWepHex","?", "i="+i);
			if ((ch<48 || ch>57) && (ch<65 || ch>70) && (ch<97 || ch>102))
			{
				return false;
			}
		}

		return true;
	}

	protected boolean isWepASCII(String str)
	{
		TraceDefaults.traceInterface.debug("WlanWEPKeyModel::isWepASCII","?", "enter");
		// Length must be 5 or 13, then each character must have a value of 127 or less; "héllo"
		// fails at 'é'.
		if (str.length() != 5 && str.length() != 13)
		{
			return false;
		}

		TraceDefaults.traceInterface.debug("WlanWEPKeyModel::isWepASCII","?", "strLength="+str.length());
		int strLength = str.length();
		for (int i=strLength-1; i>=0; i--)
		{
			char ch = str.charAt(i);
			TraceDefaults.traceInterface.debug("WlanWEPKeyModel::isWepASCII","?", "i="+i);
			if (ch>127 || ch<0)
			{
				return false;
			}
		}

		return true;
	}

	 /**
	  * Opens an alert whose only key is OK; inside the alert removeMe closes just the alert,
	  * leaving the typed key on this page to correct.
	  */
	 public void displayKeyFormatAlert()
     {
			String alertTitle = PhraseTags.getPhraseText(3603);
			String alertMessage = PhraseTags.getPhraseText(4855);
			
          // Create the alert model.
		  SLAlertModel alert = new SLAlertModel(alertTitle, alertMessage) {
				  // Override the getFeatures() method to apply the OK button
				  protected Feature[] getFeatures() {
					  Feature [] features = new Feature[3];
					  features[0] = null;
					  
					  features[1] = null;
					  features[2] = Features.createApplicationFeature(Features.OK);
					  features[2].setMode(0);
					  
					  return features;
				  }
				  
				  protected void featureInvoked(Feature feature, int mode)
				  {
					  // OK
					  if (feature.getData().equals(Features.OK))
					  {
						  removeMe();
					  }
				  }
				 };
			SLFullDisplay view = new SLFullDisplay("");
			new SLComponentView(alert, view);
			
          addChild(alert);

          openChild(alert.getName());
	 }

	
}
