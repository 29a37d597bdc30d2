/*
 * Menu page that shows an error alert. On initialize it sets a single OK feature and opens a child
 * SLAlertModel that carries a translated title and the given content, displayed through
 * AppErrorFullDisplay. The alert has no features of its own, so OK is handled here by asking
 * MediaControlUI to remove the error UI. removeMe and dispose remove the alert child first when
 * one exists.
 */
package cip.prefs;

import cip.app.Feature;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.msui.MediaControlUI;

public class AppErrorModel extends SLMenuModel {
  String alertContent;

  static final String pageId = "ShutDownScreen";
  static int lastSelectedEntry = -1;
  SLAlertModel alertModel=null;

  public AppErrorModel (String alertContent) {
    super(pageId);
    this.alertContent = alertContent;
  }

  protected void initialize(){
    setDynamicFeatures(getFeatures());
    showAlert();
  }

  protected Feature[] getFeatures() {
    Feature[] features = new Feature[1];
    features[0] = Features.createApplicationFeature (Features.OK, 0);
    return features;
  }

  protected void featureInvoked (Feature feature, int mode) {
    if (feature.getData().equals(Features.OK)) {
      MediaControlUI.getInstance().removeAppErrorUI();
    }
  }

  public void removeAlert(){
    removeChild(alertModel);
  }

  public void showAlert() {
    String title = PhraseTags.getPhraseText(556);
    // The alert returns null features and ignores presses, leaving all input to this page.
    alertModel = new SLAlertModel(title, alertContent) {
      protected Feature[] getFeatures() {
        return null;
      }

      protected void featureInvoked (Feature feature, int mode) {}
    };

    SLComponentView ddView = new SLComponentView(alertModel,
        new AppErrorFullDisplay(""));

    addChild(alertModel);
    openChild(alertModel.getName());

  }

  protected void removeMe() {
    if (alertModel != null) {
      removeChild(alertModel);
    }
    super.removeMe();
  }
    protected void  dispose(){
     if ( alertModel!=null) { 
          removeChild(alertModel);
     }
     super.dispose();
    }
}
