/*
 * Builds the five-entry admin settings menu and maps each selected entry's id to a new child model
 * with a full-display view. Its single soft key leaves the application. It is sign-out when a
 * device password is set and back otherwise, and either one closes the app.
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

public class AdminSettingsModel extends SLMenuModel
{
   static final String pageId = "AdminSetting";

   public AdminSettingsModel()
   {
      super(pageId);
   }

   protected void initialize()
   {
      List menuList = new DoublyLinkedList();
      // Item ids here must match the strings compared in createChildModel, including the spelling
      // neoghborList, or no child is created for that entry.
      menuList.add(createListItem(ListItemType.TYPE_MENU, "neoghborList", 1, PhraseTags.getPhraseText(7025), "", null, true, false));
      menuList.add(createListItem(ListItemType.TYPE_MENU, "statusStg", 2, PhraseTags.getPhraseText(357), "", null, true, false));
      menuList.add(createListItem(ListItemType.TYPE_MENU, "systemConfiguration", 3, PhraseTags.getPhraseText(7005), "", null, true, false));
      menuList.add(createListItem(ListItemType.TYPE_MENU, "diagnostics", 4, PhraseTags.getPhraseText(7006), "", null, true, false));
      menuList.add(createListItem(ListItemType.TYPE_MENU, "resetStg", 5, PhraseTags.getPhraseText(1325), "", null, true, false));
      
      setList (menuList);
      setDynamicFeatures(getFeatures());
   }

   protected SLComponentModel createChildModel (ListItemModel data)
   {
      // An id with no matching branch leaves the model null, and null is returned.
      SLComponentModel model = null;
      if (data.getId().equals("neoghborList"))
      {
         model = new WlanNeighborListModel();
         ((WlanNeighborListModel)model).setView(new SLComponentView(model, new SLFullDisplay("")));
      }
      else if (data.getId().equals("systemConfiguration"))
      {
         model = new SystemConfigurationModel();
         new SLComponentView(model, new SLFullDisplay(""));
      }
      else if (data.getId().equals("diagnostics"))
      {
         model = new DiagnosticsModel();
         ((DiagnosticsModel)model).setView(new SLComponentView(model, new SLFullDisplay("")));
      }
      else if (data.getId().equals("statusStg"))
      {
         model = new StatusModel();
         new SLComponentView(model, new SLFullDisplay(""));
      }
      else if (data.getId().equals("resetStg"))
      {
         model = new ResetSettingsModel();
         ((ResetSettingsModel)model).setView(new SLComponentView(model, new SLFullDisplay("")));
      }
      return model;
   }

   protected Feature[] getFeatures()
   {
      Feature[] features = new Feature[1];
      // The property must be a StringProperty; a null or empty value counts as having no password.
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

   protected void featureInvoked(Feature feature, int index)
   {
      // EXIT, BACK and SIGN_OUT all request an app close with the EXIT_INACTIVE cause, so signing
      // out is handled exactly like leaving.
      if (feature.getData().equals(Features.EXIT) ||
          feature.getData().equals(Features.BACK) ||
          feature.getData().equals(Features.SIGN_OUT))
      {
         // exit
         getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
      }
   }
}
