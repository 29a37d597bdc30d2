/*
 * Shows an administrator password prompt: when activated it puts the password field into input
 * mode, and on sign-in compares the typed text with the stored device password. A match replaces
 * the parent overview's top component, with the admin settings menu on model numbers ending in
 * 8821 and the general settings otherwise. A mismatch shows an alert whose OK returns to input
 * mode. The model number read in the constructor also fixes the soft-key order, and typing toggles
 * the backspace and sign-in keys.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sys.SystemManager;

public class AdminLogIn extends SLComponentModel
{
   static final String pageId = "AdminLogIn";

   private Feature bkspFeature;
   private Feature signInFeature;
   Property theProperty;
   String modelNumber;

   public AdminLogIn()
   {
      super(pageId);
      bkspFeature = Features.createBackspaceFeature();
      signInFeature = Features.createApplicationFeature(Features.SIGN_IN);
      // The property must be a StringProperty; its value is read once here and reused by
      // getFeatures and the sign-in branch.
      theProperty = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");     
      modelNumber = ((StringProperty)theProperty).getValue();
   }

   protected void initialize()
   {
      inputField = new StringPasswordModel("adminPassword", 0, null);
      setFocusElement("INPUT_FIELD");
      setDynamicFeatures(getFeatures());
   }

   protected void activated(int state)
   {
      super.activated(state);
      enterInput();
   }

   /**
    * Key events start before the field is handed to this application's input proxy. The alert
    * calls this again because sign-in stopped both.
    */
   private void enterInput()
   {
      startKeyEvents();

      SLInputProxy.getInstance(getApplicationProxy().getAppName())
         .enterInputMode(inputField, this, getApplicationProxy());
   }

   protected void featureInvoked(Feature feature, int index)
   {
      if (feature.getData().equals(Features.SIGN_IN))
      {
         // disable input mode
         SLInputProxy.getInstance(getApplicationProxy().getAppName()).escapeInputMode();
         stopKeyEvents();

         // get entered and stored password
         String inputDataString = inputField.getDataString();
         String correctPassword = null;
         // If the stored password cannot be read, correctPassword stays null, so the equals check
         // below is false and any entry is rejected.
         try
         {
            correctPassword = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.password")).getValue();
         } catch (PropertyException pe)
         {
            if (TraceDefaults.checkLevel(Level.INFO))
               TraceDefaults.traceInterface.info(getClass().getName(), "?", "Failed to get property: device.settings.password");
         }

         // perform appropriate action
         if (inputDataString.equals(correctPassword))
         {
            // For example, a model number "X8821" opens AdminSettingsModel, while "X1234" opens
            // SettingsModel.
            if(modelNumber.endsWith("8821"))
            {
               AdminSettingsModel adminSettings = new AdminSettingsModel();
               new SLComponentView(adminSettings, new SLFullDisplay(""));
               ((OverviewModel)getParent()).setTopComponent(adminSettings);
            }
            else
            {
               SettingsModel settings = new SettingsModel();
               new SLComponentView(settings, new SLFullDisplay(""));
               ((OverviewModel)getParent()).setTopComponent(settings);
            }
         }
         else
         {
            displayIncorrectPasswordAlert();
            // The field is cleared after the alert, so the next attempt starts empty.
            inputField.setData("");
         }
      }
      else if (feature.getData().equals(Features.CANCEL) ||
         feature.getData().equals(Features.BACK))
      {
         // exit
         removeMe();
      }
      else if (feature.getData().equals(Features.BKSP))
      {
         backspace();
      }
   }

   public Feature[] getFeatures()
   {
      // Slot order depends on the model. For 8821, backspace is first and cancel last; for others
      // it is the reverse, and sign-in sits in the middle either way.
      Feature[] features = new Feature[3];
      // disable backspace button if there is no input
      
      if(modelNumber.endsWith("8821"))
      {
         features[2] = Features.createApplicationFeature(Features.CANCEL,0);
         boolean enable = true;
         features[1] = signInFeature;
         // Backspace is enabled only when the field holds text; both null and empty disable it.
         if ((inputField.getDataString() == null) || (inputField.getDataString().equals("")))
         enable = false;   
         bkspFeature.setEnabled(enable);
         features[0] = bkspFeature;
      }
      else
      {
         features[0] = Features.createApplicationFeature(Features.CANCEL);
         boolean enable = true;
         features[1] = signInFeature;
         if ((inputField.getDataString() == null) || (inputField.getDataString().equals("")))
         enable = false;   
         bkspFeature.setEnabled(enable);
         features[2] = bkspFeature;
      }
      return features;
   }

   /**
    * Backspace and sign-in both follow the new text: a length of 0 disables them, and any longer
    * text enables them.
    */
   public void inputTextChanged(String newPasswordString)
   {
      boolean enable = true;

      if (newPasswordString.length() <= 0)
      {
         enable = false;
      }
      bkspFeature.setEnabled(enable);
      signInFeature.setEnabled(enable);
   }

   /**
    * List items produce no child model on this page.
    */
   protected SLComponentModel createChildModel(ListItemModel list)
   {
      return null;
   }

   private void displayIncorrectPasswordAlert()
   {
      String title = PhraseTags.getPhraseText(3617);
      String message = PhraseTags.getPhraseText(4069);

      SLAlertModel alert = new SLAlertModel(title, message)
         {
            protected Feature[] getFeatures()
            {
               // Only the third slot carries a key; the first two slots stay null.
               Feature[] features = new Feature[3];

               features[0] = null;
               features[1] = null;

               features[2] = Features.createApplicationFeature(Features.OK);
               features[2].setMode(0);

               return features;
            }

            protected void featureInvoked(Feature feature, int index)
            {
               if (feature.getData().equals(Features.OK))
               {
                  performDefaultAction();
               }
            }

            public void performDefaultAction()
            {
               // close model and return to sign in form
               removeMe();
               // The call is qualified to reach the login page, since sign-in left input mode and
               // stopped key events before this alert opened.
               AdminLogIn.this.enterInput();
            }
         };

      alert.setView(new SLComponentView(alert, new SLFullDisplay("")));
      // The alert is added as a child before openChild looks it up by name.
      addChild(alert);
      openChild(alert.getName());
   }
};
