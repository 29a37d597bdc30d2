package cip.setg;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.comp.DigitPasswordModel;
import cip.comp.ListItemModel;
import cip.comp.QtProvider;
import cip.comp.SLComponentModel;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sec.CertificateProperty;
import cip.sys.SystemManager;

/**
 * Lsc upgrade model
 */
public class LscUpgradeModel extends SLComponentModel
{
	// page id of this UI
   static final String pageId = "LSC";
	
   // certificate property
   private CertificateProperty lscProp;

   // the featureSet currently chosen by this model.
   Feature[] featureSet;

	/**
	 * Read once when the model is built. The cast assumes the model number property is a
	 * StringProperty.
	 */
	private Property theProperty = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
   
	/**
	 * The model number decides the softkey order in initFeatures and the backspace handling in
	 * notifyInputUpdate.
	 */
	private String modelNumber = ((StringProperty)theProperty).getValue();
   
	private Feature[] myFeatureSet = null;
   
	private Feature bkspFeature = null;

   /**
    * Default constructor. Simply call the super 
    */
   public LscUpgradeModel()
   {
      super(pageId);
      bkspFeature = Features.createBackspaceFeature();
   }

   /**
	 * Enters input mode for the input field before passing the key on.
    */
   public void processKeyDown(KeypadKey in_key)
   {
      // Input mode is entered on every key before the default handling, so the key reaches the
      // password field.
      SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
      super.processKeyDown(in_key);
   }

   /**
    * Initialize the model 
    */
   protected void initialize()
   {
		// inputField must exist before initFeatures, which reads its data to enable backspace.
		inputField = new DigitPasswordModel("authStr", 0, null);
		lscProp = (CertificateProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.lscinstalled");
		// Three softkey slots, filled by initFeatures.
		myFeatureSet = new Feature[3];
		
		initFeatures();
		setFocusElement("INPUT_FIELD");
      // getFeatures returns the featureSet built by initFeatures, so this must come after it.
      setDynamicFeatures(getFeatures());
   }
	
	/**
    * This entry point allows the application to provide alternative processing before the default processing occurs.
    */
	protected void activated(int in_reason)
	{
		super.activated(in_reason);
	}

  // ========================================================================
   // Application Button
   // ========================================================================

   /*
    * This entry point is used by the component when an application button is pressed. 
    * Supported app buttons:
    * 		SUBMIT (store the certificate)
    * 		CANCEL / BACK (leave the page)
    * 		BKSP (delete the last character)
    */
   protected void featureInvoked(cip.app.Feature in_featureSelected, int in_origin)
   {
      if ((in_featureSelected.getData()).equals(Features.SUBMIT))
      {
			String theValue = inputField.getData().toString();
			// The entered digits are stored as the certificate, and then the page closes.
			lscProp.setCertificate(theValue);
			removeMe();
      }
		
      else if ((in_featureSelected.getData()).equals(Features.CANCEL) || (in_featureSelected.getData()).equals(Features.BACK))
      {
			removeMe();
      }
		
		else if ((in_featureSelected.getData()).equals(Features.BKSP))
		{
			backspace();
		}
   }

   /**
    * Initialize the button features to go in
    */
    public void initFeatures()
	{	  
		// On models whose number contains "8821", backspace comes first and cancel last. Other
		// models use the reverse order. SUBMIT stays in slot 1 either way.
		if (modelNumber != null && modelNumber.indexOf("8821")>=0)
		{  
			myFeatureSet[0] = bkspFeature;
			myFeatureSet[1] = Features.createApplicationFeature(Features.SUBMIT);
			myFeatureSet[2] = Features.createApplicationFeature(Features.CANCEL);
			// Backspace is enabled only while the field holds at least one character.
			boolean enable = !inputField.getData().toString().equals("");
			bkspFeature.setEnabled(enable);
			
			featureSet = myFeatureSet;
			
		}
		
		else
		{
			myFeatureSet[0] = Features.createApplicationFeature(Features.CANCEL);
			myFeatureSet[1] = Features.createApplicationFeature(Features.SUBMIT);
			boolean enable = !inputField.getData().toString().equals("");
			bkspFeature.setEnabled(enable);
			myFeatureSet[2] = bkspFeature;
			featureSet = myFeatureSet;
		}
	}
   	
	/**Determines the feature set
	 * @return Feature[]
	 */
	public Feature[] getFeatures()
	{
		return featureSet;
	}
	
	   // =================================================================
   // DIALOG INPUT 
   // =================================================================
   /**
    * Updates the backspace softkey when the input changes.
    */
   public void notifyInputUpdate()
   {
		int strLen = inputField.getDataString().length();
		boolean enable = strLen > 0;

		// On "8821" models the backspace key and the feature set are refreshed on every change.
		if (modelNumber != null && modelNumber.indexOf("8821")>=0)
		{		
			if (strLen == 0)
			{ 	
				bkspFeature.setEnabled(enable);
				myFeatureSet[0] = bkspFeature;
			}
			else
		{
		  if(strLen > 0)
		  {
				bkspFeature.setEnabled(enable);
				myFeatureSet[0] = bkspFeature;
		  }
		}
		  featureSet = myFeatureSet;
		  setDynamicFeatures(getFeatures());
	  }
	  else if (strLen == 0 || strLen == 1)
		{
			bkspFeature.setEnabled(enable);
		   setDynamicFeatures(getFeatures());
		}
		if (getFocusElement().equals("INPUT_FIELD"))
		{
			// The view is refreshed only while the input field has focus.
			notifyUpdateToView(FIELD_INPUT_TEXT);
		}
   }

   /**
    * Not used; this page has no child models.
    */
   protected SLComponentModel createChildModel(ListItemModel in_componentSelected)
   {
      return null;
   }

   /**
    * GetPromptText is return the string. If the prompt is null or simply an empty string, 
	 * then query for the correct string. 
    */
   protected String getPromptText()
   {
      String thePrompt = getPrompt();
		
      if (thePrompt == null || thePrompt.length() == 0)
      {
         // If no prompt was set, or it is empty, the page text is used instead.
         thePrompt = QtProvider.getPageInfo(getName(), 2);
		}
      return thePrompt;
   }
}
