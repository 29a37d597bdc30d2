/*
 * Model for the barge confirmation dialog: it offers Cancel plus the line model's remote-in-use
 * features and reacts when one is chosen. Barge and new-call choices go to the first call's
 * command proxy unless JPlatUi.getMncReached reports true for the line, in which case a toast is
 * shown instead. Every handled choice removes the dialog after telling the line model whether to
 * reactivate.
 */
package cip.callui.model;

import cip.app.Feature;
import cip.app.INotifier;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callui.CallComponentFeature;
import cip.callui.CallUiHmvcEvents;
import cip.comp.ComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sipcc.JPlatUi;
import cip.sys.SystemManager;
import cip.toast.Toast;
import cip.util.List;

public class BargeConfirmModel extends ComponentModel {
  private LineModelAreaIF lineModel;
  private List callList;

  private int lineInstance;

public BargeConfirmModel(String parentId, Feature dynFeature) {
    super(parentId, dynFeature);
    this.lineModel = ( (BargeConfirmDialog.MyData)dynFeature.getData()).lineModel;
    // The line instance is cached for the getMncReached checks in featureInvoked.
    this.lineInstance = (lineModel).getLineInstance();
    this.callList = ( (BargeConfirmDialog.MyData)dynFeature.getData()).callList;
    setTitle(PhraseTags.getPhraseText(167));
  }

  protected void initialize() {
  		setDynamicFeatures(getFeatures());
  }

   protected void pauseMe() {
  }
  protected void resumeMe() {
  }

  protected void dispose() {
  }

  protected void featureInvoked(Feature feature, int order) {
    CallComponentFeature call = (CallComponentFeature)callList.getFirst();
	// Choices are matched by label text; a feature matching neither label and not carrying CANCEL
	// data is ignored and leaves the dialog open.
	if (feature.getLabel().equals(PhraseTags.getPhraseText(181)) ){//feat .BARGE
	  if (JPlatUi.getMncReached(lineInstance)) {
		showNotifyToast(PhraseTags.getPhraseText(1408),5);
	  } else if(call != null){
        call.getCallCommandProxy().
          featureInvoked(CallControlFeature.CBARGE, 0);
	  }
      // getMncReached is queried again here, so the line model is asked to reactivate only when it
      // reports false at this point.
      removeMyself(!JPlatUi.getMncReached(lineInstance));
    }
	else if (feature.getLabel().equals(CallControlFeature.NEW_CALL.getLabel())){
	  if (JPlatUi.getMncReached(lineInstance)) {
		showNotifyToast(PhraseTags.getPhraseText(1094),5);
	  } else if(call != null){
		  call.getCallCommandProxy().
		  featureInvoked(CallControlFeature.NEW_CALL, 0);
	  }
	  removeMyself(!JPlatUi.getMncReached(lineInstance));
	}
    else if (feature.getData() != null
             && feature.getData().equals(Features.CANCEL)) {
      removeMyself(false);
    }
  }

  /**
   * Cancel always comes first. With three remote-in-use features the array has four entries,
   * Cancel at index 0 and the others shifted by one; a null or empty result gives Cancel alone.
   */
  protected Feature[] getFeatures() {
    Feature[] features = null;
    Feature mFeature = null;
    Feature[] myFeatures = null;
    Feature[] plusFeatures = null;

	features = lineModel.getDynamicFeatures(CallControlState.REMOTEINUSE);
    if ( (features != null) && (features.length > 0)) {
      myFeatures = new Feature[features.length + 1];
      myFeatures[0] = Features.createApplicationFeature(Features.CANCEL,
          1016);
      for (int i = 0; i < features.length; i++) {
        myFeatures[i + 1] = features[i];
      }
	} else {
		myFeatures = new Feature[1];
		myFeatures[0] = Features.createApplicationFeature(Features.CANCEL,
			1016);
	}


    return myFeatures;

  }

  /**
   * Both removal events deactivate first; the second removes without feedback. Other actions are
   * ignored.
   */
  protected void myPerformAction(int action, Object source, Object data) {
    switch (action) {
    case CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG:
      deactivated();
      removeMe();
      break;
	case CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG_NOT_OPEN_PARENT:
		deactivated();
	    removeMeWithoutFeedBack();
      break;
	default:break;
	}
  }

  private void removeMyself(boolean activate){
    // The line model receives the reactivation flag before this model deactivates and removes
    // itself.
    lineModel.needActivateAfterRemovingChild(activate);
	deactivated();
    removeMe();
  }

  protected void showNotifyToast(String toastString,int TimeOutVal){
	INotifier notifier = (INotifier)SystemManager.getService(notifierClass==null ? (notifierClass=classForName("cip.app.INotifier")) : notifierClass).getInterface(notifierClass==null ? (notifierClass=classForName("cip.app.INotifier")) : notifierClass);
	// An empty string shows nothing, though the notifier is still looked up.
	if(!toastString.equals("")) {
	  Toast newToast = new Toast();
	  newToast.setContent(toastString);
	  newToast.setTimeOut(TimeOutVal);
	  notifier.startToastNotification(newToast);
	}
  }

    static Class notifierClass;

	/**
	 * Turns a missing class into a NoClassDefFoundError carrying the original exception as its
	 * cause.
	 */
	static Class classForName(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
		}
	}
}
