/*
 * Edits the WLAN pre-shared key passphrase through one password list item bound to the
 * "device.settings.wlan.passphrase" property. Saving first validates the typed text: 64 hex
 * digits, 8 to 63 characters each at most code 127, or an empty string are accepted; anything else
 * opens an alert child and nothing is applied. A valid save applies the edits, while cancel or
 * back reverts to the persistent value, and both then remove the screen. After each change the
 * list item shows a fixed mask when a passphrase exists and empty text when none does.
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

public class WlanPSKModel extends SLEditMenuModel
{ 
    static final String pageId = "PSKConfig";

    /**
     * The slots are cancel, save, an empty slot and the inherited backspace feature; getFeatures
     * returns this same array each time and only changes enabled flags.
     */
    private Feature[] featureSet = new Feature[4];
    
    private StringPasswordModel sharedSecret;
    
    /**
     * Shown in place of the real passphrase whenever one exists, so the stored value itself is
     * never displayed.
     */
    private final String DEFAULT_DISPLAY_VALUE = "*****";

    public WlanPSKModel()
    {
        super(pageId);
        featureSet[0] = Features.createApplicationFeature(Features.CANCEL,  0);
        featureSet[0].setEnabled(true);
        featureSet[1] = Features.createApplicationFeature(Features.SAVE,  0);
        featureSet[2] = null;
        // bkspFeature starts disabled; inputTextChanged enables it only while the typed text is
        // non-empty.
        featureSet[3] = bkspFeature;
        bkspFeature.setEnabled(false);
        
    }
    
    protected void initialize()
    {
        List theList = new DoublyLinkedList();
        //Add the shared secret entry to the list
        TraceDefaults.traceInterface.debug("WlanPSKModel::initialize", "?", "initialize psk shared secret");
        // The id "psk_phrase" is what performDefaultAction matches to recognise this entry.
        sharedSecret = new StringPasswordModel("psk_phrase", 0,SystemManager.getPropertyManager().getProperty("device.settings.wlan.passphrase"), true);
        sharedSecret.setLabel(PhraseTags.getPhraseText(3659));
        sharedSecret.setNeedResetOnInputStart(true);
        // The echo after submit follows the same rule as the default text: mask when there is
        // data, empty otherwise.
        if (sharedSecret.getDataString().length()>0)
        	sharedSecret.setEchoTextOnSubmit(DEFAULT_DISPLAY_VALUE);
        else 
        	sharedSecret.setEchoTextOnSubmit("");
        updateSharedSecret();
        theList.add(sharedSecret);
        
        setList(theList);
        setDynamicFeatures(getFeatures());
        
    }
    
    /**
     * Applying before updateSharedSecret makes the mask-or-empty choice from the value just saved.
     */
    protected void processSave()
    {
        // Save the list
        processApply();
        
        //Make sure the model stays populated with current values
        updateSharedSecret();
        
        //Remove the screen
        removeMe();
    }

    /**
     * The second refresh after the revert makes the displayed text match the reverted value, not
     * the discarded edit.
     */
    protected void processCancel()
    {
        //Make sure the model stays populated with current values
        updateSharedSecret();
        
        //Revert back to persistent values
        processRevert();
        
        //Make sure the model stays populated with current values
        updateSharedSecret();
        
        // Remove the screen
        removeMe();

    }

    /**
     * Back behaves the same as Cancel and discards unsaved edits.
     */
    protected void processBack(Feature f)
    {
        processCancel();
    }
    
    protected void featureInvoked(Feature f, int slot)
    {
        if (f.getData().equals(Features.SAVE))
        {
            String pass_phrase = sharedSecret.getDataString();
            boolean goodSecret = false;

            // For example, "abc" fails both checks and is not empty, so the alert opens;
            // "password1" has 9 characters and is saved; "" passes through the length check.
            if (isPskHex(pass_phrase) || isPskASCII(pass_phrase) || pass_phrase == null || pass_phrase.length() == 0)
            {
                goodSecret = true;
            }

            if (goodSecret)
                processSave(); 
            else
                displayPskFormatAlert();
        }
        else if (f.getData().equals(Features.CANCEL))
        {
            processCancel();
        }
        else
        {
            // Features other than save and cancel, such as backspace, are left to the base edit
            // menu.
            super.featureInvoked(f,slot);
        }
    }
    
    protected SLComponentModel createChildModel(ListItemModel entry)
    {
        // No child screen is opened for entries; the passphrase is edited in place.
        return null;
    }

    /* (non-Javadoc)
     * @see cip.comp.SLEditMenuModel#getFeatures()
     */
    protected Feature[] getFeatures()
    {
    	boolean isModded = isModified();
        //Save is only enabled when something was modified
        featureSet[1].setEnabled(isModded);
        ListItemModel newEntry = (ListItemModel)getSelectedEntry();
        // Backspace is forced off for entries that cannot be edited; for editable entries its flag
        // is left as inputTextChanged set it.
        if (!newEntry.isEditable()) 
        	bkspFeature.setEnabled(false);
        return featureSet;
    }
    
    /* (non-Javadoc)
     * @see cip.comp.SLComponentModel#inputTextChanged(java.lang.String)
     */
    public void inputTextChanged(String text)
    {
        // Get the current Features.
        Feature[] features = getFeatures();
        bkspFeature.setEnabled((text.length() > 0));
        ListItemModel inp = (ListItemModel)getSelectedEntry();
        
        // The screen is marked modified only when the typed text differs from the persistent
        // value; typing the stored value again does not clear an earlier modified flag.
        if (inp instanceof InputItemModel &&
            !((InputItemModel)inp).getDataString().equals(
            inp.getProperty().getPersistentValue().toString()))
              setModified(true);

        setDynamicFeatures(features);
    }
    
    private void updateSharedSecret()
    {
        TraceDefaults.traceInterface.debug("StringPasswordModel::updateSharedSecret", "?", "enter");
        if (sharedSecret.getDataString().length()>0)
        	sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
        else
        	sharedSecret.setDefaultText("");
        // Before the model is initialized only the default text is set, without refreshing the
        // list item.
        if (isInitialized())
            updateListItem(sharedSecret.getIndex());
    }
    
    public void performDefaultAction()
    {
        // Choosing the passphrase entry while not already editing clears the provisional property
        // value and the shown text, so input starts empty instead of from the mask; the base
        // action runs in every case.
        if (((ListItemModel)getSelectedEntry()).getId().equals("psk_phrase") && 
        		!SLInputProxy.getInstance(this.getApplicationProxy().getAppName()).isEditing())
        {
        	((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.passphrase")).getProvisionalIF().setProvisionalValue("");
        	sharedSecret.setDefaultText("");
        	updateListItem(sharedSecret.getIndex());
        }
        super.performDefaultAction();
        
    }

    /**
     * Function that validates a Hex PSK.
     * 
     * @param - str  string entered by the user for WPA-PSK.
     * @return  - true if the string consists of exactly 64 hex digits
     */

    protected boolean isPskHex(String str) 
    {
        TraceDefaults.traceInterface.debug("WlanPskModel::isPskHex", "?", "enter");
    	// Only a length of exactly 64 is accepted; the scan runs from the last character and
    	// returns false at the first one outside 0-9, A-F or a-f.
    	if(str.length() == 64)
    	{
        TraceDefaults.traceInterface.debug("WlanPSKModel::isPskHex", "?", "strLength="+str.length());
    		for (int i = str.length()-1; i >= 0; i--)
    		{
    			char c = str.charAt(i);
    	        TraceDefaults.traceInterface.debug("WlanPSKModel::isPskHex", "?", "i="+i);
    			// Check ranges for hex
    			if ((c < '0' || c > '9') && (c < 'A' || c > 'F') && (c < 'a' || c > 'f'))
    			{
    				return  false;
    			}
    		}
    		return  true;
    	}
    	return false;
    }

    /**
     * Function that validates a ASCII PSK.
     * 
     * @param - str  string entered by the user for WPA-PSK.
     * @return  - true if the string consists of 8 to 63 ASCII characters
     */

    protected boolean isPskASCII(String str)
    {
        int i;
        TraceDefaults.traceInterface.debug("WlanPSKModel::isPskASCII", "?", "enter");
        // Lengths from 8 to 63 inclusive pass; for example, 7 or 64 characters are rejected before
        // any character is checked.
        if(str.length() < 8 || str.length() >63)
            return  false;
        TraceDefaults.traceInterface.debug("WlanPSKModel::isPskASCII", "?", "strLength="+str.length());
        for (i = str.length()-1; i >= 0; i--)
        {
            char c = str.charAt(i);
            TraceDefaults.traceInterface.debug("WlanPSKModel::isPskASCII", "?", "i="+i);
            // Check ranges for ASCII 
            if (c < '\0' || c > '\177')
            {
                return  false;
            }
        }
        return  true;
    }

    public void displayPskFormatAlert()
    {

        String theTitle = PhraseTags.getPhraseText(3603);
        String theText = PhraseTags.getPhraseText(4856);

        // The alert shows only an OK feature in its third slot, and OK removes only the alert.
        SLAlertModel invalidModel = new SLAlertModel(theTitle, theText)
        {
            protected Feature[] getFeatures()
            {
               Feature[] def =  new Feature[3];
               def[0] = null;
               def[1] = null;
               def[2] = Features.createApplicationFeature(Features.OK);
               def[2].setMode(0);
               return def;
            }
            protected void featureInvoked(Feature f, int slot)
            {
                if (f.getData().equals(Features.OK))
                {
                    removeMe();
                }
            }
        };

        new SLComponentView(invalidModel, 
                                                        new SLFullDisplay(""));
        // The alert must be added as a child before openChild can open it by name.
        addChild(invalidModel);
        // trigger creation of the component
        // and open the alert.
        openChild(invalidModel.getName());
     }

}
