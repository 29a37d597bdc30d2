/*
 * Runs the contacts application: loading builds an overview model and view over the top-level menu
 * item, and then subscribes a queued listener to the reset service. On a factory reset request,
 * the listener deletes the saved Bluetooth contacts file and removes the stored mobile phone
 * number property. Invoking the feature refreshes the menu when the app is inactive and then
 * raises it. The context hooks give the base class a ContactsMenuModel when services exist and a
 * ContactsNoServiceModel otherwise. Unloading reverses the reset subscription.
 */
package cip.contacts;

import cip.accessories.BtContactProperty;
import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.LaunchMenuApp;
import cip.go4.LaunchMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.logger.TraceDefaults;
import cip.srvc.ServicesUrl;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;

import java.util.List;

public class Contacts extends LaunchMenuApp {
  LaunchMenuModel topItem;
  private SLApplicationFeature feature = new SLApplicationFeature(
      PhraseTags.getPhraseText(347), 2,
      true, 0, null, 0);
  private IResetListener.Proxy resetProxy;
  private IReset resetService;
  /**
   * Acts only on factory reset requests. The file is deleted before the property is removed, so a
   * RuntimeException from the deletion skips the property removal. That exception is only traced,
   * and only at DEBUG level.
   */
  private IResetListener resetListener = new IResetListener() {
    public void statusChanged(ResetService.ResetStatusData status) {
      if (status.isFactoryResetRequested()) {
        try {
          BtContactProperty btSavedContactProperty = BtContactProperty.getBtSavedContactProperty();
          btSavedContactProperty.deleteSavedFile();
          if (SystemManager.getPropertyManager().propertyExists("device.settings.bt.hfu.mobilephonenumber")) {
            SystemManager.getPropertyManager().removeProperty(
                "device.settings.bt.hfu.mobilephonenumber");
          }
        } catch (RuntimeException e) {
          if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.toString());
          }
        }
      }
    }
  };

  /**
   * onLaunchMenuLoad runs before the top item is read. The overview model is the task container
   * and is initialized before the reset subscription starts.
   */
  protected final boolean myAppLoad() {
    onLaunchMenuLoad();
    topItem = getTopLevelMenuItem();
    overviewModel = new OverviewModel(this, topItem);
    SLFullDisplay display = new SLFullDisplay("");
    overviewView = new OverviewView(overviewModel, display);
    theTaskContainer = overviewModel;
    overviewModel.initialize();

    resetService = (IReset)SystemManager.getService(IReset.class).getInterface(IReset.class);
    // Wraps the listener in a Dispatcher behind a queue-manager proxy, so reset callbacks arrive
    // through the application's queue rather than directly. myAppUnload releases this proxy.
    resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(
        new IResetListener.Dispatcher(resetListener),
        IResetListener.FAMILY);
    resetService.subscribe(resetProxy);

    return true;
  }

  /**
   * Only an inactive app reloads provisioning and rebuilds the top item before raising; an already
   * active app is just raised.
   */
  private void contacts() {
    if (! isActive()) {
      updateProvisioning(); //allow provisioned (custom) dirs
      refreshUI();
      raise();
    } else {
      raise();
    }
  }

  protected void refreshUI(){
    overviewModel.setTopComponent(getTopLevelMenuItem());
   }

  protected final void featureInvoked(Feature f, int tag) {
    contacts();
  }

  protected String getApplicationId() {
    return "contacts";
  }

  protected SLApplicationFeature getApplicationFeature() {
    return feature;
  }

  protected String getInitUri() {
    return "Init:Directories";
  }

  protected int getContextType(){
    return 3;
  }

  protected LaunchMenuModel getContextTopLevelMenuItem(List appList, ServicesUrl url){
    // The view is built around the menu model, but only the model is returned to the caller.
    ContactsMenuModel interim = new ContactsMenuModel(appList, url);
    SLComponentView view = new SLComponentView(interim, new SLMenuFullDisplay(""));
    return interim;
  }

  protected String getContextExternalUrlPropertyName(){
    return "device.settings.config.directoriesurl";
  }

  protected LaunchMenuModel getContextNoServicesMenuItem(){
    ContactsNoServiceModel interim = new ContactsNoServiceModel();
    SLComponentView view = new SLComponentView(interim, new SLFullDisplay(""));
    return interim;
  }

  protected String getContextServiceType(){
    return "1";
  }

  protected void myAppUnload() {
    // Unsubscribes from the reset service before the proxy is removed from the queue manager,
    // reversing the order used in myAppLoad.
    resetService.unsubscribe(resetProxy);
    getQueueManager().removeProxy(resetProxy);
  }

  protected String getResourceName(){
    return null;
  }

  protected void setHelpIds() {
  }

  /**
   * get the id for the features that should be
   * dynamic for applications; dynamic features are determined at runtime based on contexts
   * override to do something different for an Application
   */
 protected Object getDynamicFeatureBundle() {
   return null;
 }

 public int getBundleId(){
   return 0;
 }

 /**
  * Override normal method (check if only one application to invoke) to
  * check if bluetooth contacts exist
  */
 protected boolean checkSingleService(){
   // Returns false whenever either the live or the saved Bluetooth list has entries, so the base
   // single-service check runs only when both lists are empty. For example, 0 live and 3 saved
   // contacts gives false.
   BtContactProperty btContacts = BtContactProperty.getBtContactProperty();
   BtContactProperty savedContacts = BtContactProperty.getBtSavedContactProperty();

   if(btContacts.getContact().size() > 0 ||
      savedContacts.getContact().size()>0){
     return false;
   }

   return super.checkSingleService();
 }

 protected void onGotFocus(ApplicationEnvironment previous){
   //get the top of list from model
   if(!overviewModel.hasTopMenuItemSet()){
     refreshUI(); //service context may have changed, need to reset...
   }
   super.onGotFocus(previous);
}

}
