/*
 * Builds the admin settings menu as a list of four entries and opens a child page for the entry
 * chosen. initialize fills the list, then sets the single soft key from the admin password.
 * createChildModel maps each entry id to its page model and pairs that model with a full-screen
 * view. featureInvoked closes the whole application for the exit-type keys and passes any other
 * key to the base menu.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.StringProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * The admin settings menu of the models other than the 8821, opened after the admin password
 * was given (AdminLogIn): status, system configuration, diagnostics and reset, as the admin menu
 * of the 8821 (AdminSettingsModel) without its WLAN neighbor list.
 */
public class SettingsModel extends SLMenuModel
{
   static final String pageId = "Settings";

   public SettingsModel()
   {
      super(pageId);
   }

   protected void initialize()
   {
      List menuList = new DoublyLinkedList();
      // The ids given here are the keys createChildModel compares against, and the indexes 0 to 3
      // follow the order of adding. An entry whose id has no branch there would open no page.
      menuList.add(createListItem(ListItemType.TYPE_MENU, "statusStg", 0, PhraseTags.getPhraseText(357), "", null, true, false));
      menuList.add(createListItem(ListItemType.TYPE_MENU, "systemConfiguration", 1, PhraseTags.getPhraseText(7005), "", null, true, false));
      menuList.add(createListItem(ListItemType.TYPE_MENU, "diagnostics", 2, PhraseTags.getPhraseText(7006), "", null, true, false));
      menuList.add(createListItem(ListItemType.TYPE_MENU, "resetStg", 3, PhraseTags.getPhraseText(1325), "", null, true, false));

      setList(menuList);
      setDynamicFeatures(getFeatures());
   }

   /**
    * Each call creates a fresh model and a fresh SLComponentView for the chosen entry. This method
    * keeps no reference to the view.
    */
   protected SLComponentModel createChildModel(ListItemModel data)
   {
      SLComponentModel model = null;
      if (data.getId().equals("systemConfiguration"))
      {
         model = new SystemConfigurationModel();
         new SLComponentView(model, new SLFullDisplay(""));
      }
      else if (data.getId().equals("diagnostics"))
      {
         model = new DiagnosticsModel();
         new SLComponentView(model, new SLFullDisplay(""));
      }
      else if (data.getId().equals("statusStg"))
      {
         model = new StatusModel();
         new SLComponentView(model, new SLFullDisplay(""));
      }
      else if (data.getId().equals("resetStg"))
      {
         model = new ResetSettingsModel();
         new SLComponentView(model, new SLFullDisplay(""));
      }
      // An id that matches no branch gives null.
      return model;
   }

   /**
    * Sign Out while an admin password is set, Back otherwise.
    */
   protected Feature[] getFeatures()
   {
      Feature[] features = new Feature[1];
      // The cast requires the property to be a StringProperty. A null or empty password gives
      // Back; a password such as "1234" gives Sign Out.
      String password = ((StringProperty) getProperty("device.settings.password")).getValue();
      if (password != null && !password.equals(""))
      {
         features[0] = Features.createApplicationFeature(Features.SIGN_OUT);
      }
      else
      {
         features[0] = Features.createApplicationFeature(Features.BACK);
      }
      return features;
   }

   /**
    * Exit, Back and Sign Out close the application.
    */
   protected void featureInvoked(Feature feature, int index)
   {
      if (feature.getData().equals(Features.EXIT) ||
          feature.getData().equals(Features.BACK) ||
          feature.getData().equals(Features.SIGN_OUT))
      {
         // All three keys close the application with the same cause, so Sign Out does nothing here
         // beyond what Back does.
         getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
      }
      else
      {
         super.featureInvoked(feature, index);
      }
   }
}
