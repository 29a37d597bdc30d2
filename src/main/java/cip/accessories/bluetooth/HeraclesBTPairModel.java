/*
 * Collects a numeric PIN for the device selected in BtUiEventManager and asks the manager to pair
 * with it. initialize() builds a one-item list holding a password model and subscribes a timer
 * dispatcher once. OK reads the PIN, starts a 200 ms timer and calls doPairing(). timerFired()
 * polls until a result is available. A failure shows a toast, and a success saves the native
 * device database; either way the model removes itself. dispose() drops the subscription.
 */
package cip.accessories.bluetooth;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.SLEditMenuModel;
import cip.comp.SLInputProxy;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.List;

// PIN entry in this model is numeric only.
public class HeraclesBTPairModel extends SLEditMenuModel  implements ITimerListener{

    /**
     * The shared manager, which holds the selected index that is used for the title, the pairing
     * call and the result polling.
     */
    private BtUiEventManager btevent = null;

    protected Timer pairTimer = null;
    
    private cip.sys.ITimerListener.Dispatcher theTimerDispatcher;
    
    private cip.sys.ITimerListener.Proxy proxy;

    private boolean pairingState = false;

    /**
     * getFeatures() refills slots 0 to 2 and returns this same array, so inputTextChanged() can
     * toggle the backspace key in slot 0; slot 3 is never set.
     */
    Feature[] newFeatureSet = new Feature[4];

    private StringPasswordModel strPasswordModel;
    
    private final String STRING_PASS_MODEL_ID = "BTPairList"; 
    
    private final String PAIR_TIMER_NAME = "PairTimer";
    
    private final int PAIR_TIMER_INTERVAL = 200;
    
    private final int NOTIFICATION_DURATION_MILLISECOND = 3000;
    
    protected cip.comp.SLComponentModel createChildModel(cip.comp.ListItemModel sourceModel)
    {
        return null;
    }

   
    public HeraclesBTPairModel(String name){
        super(name);
        if (btevent == null) {
            btevent = BtUiEventManager.getInstance();
        }
        int selectedIndex = btevent.getSelectedIndex();
        setTitle(btevent.getDeviceName(selectedIndex));
    }
    
    /**
     * The timer is cancelled on every tick, and it is kept alive only by setting the interval
     * again while no result is available.
     */
    public void timerFired(Timer timer)
    {
        pairTimer.cancel();
        if(btevent.IsPairResultAvailable())
        {
            handlePairResult(btevent.getPairResult());
        }else{
            
            // Restart the timer.
            pairTimer.setInterval(PAIR_TIMER_INTERVAL);
        }
    }
    public void timerCanceled(Timer timer) {
    }
    
    protected void onEventOccured(String name, Object target, Object data) {
    }

    protected void initialize() {
        if (btevent == null) {
            btevent = BtUiEventManager.getInstance();
        }
        List list = new DoublyLinkedList();
        
       // The dispatcher and proxy are created once and reused on later initialize() calls;
       // dispose() releases them.
       if (proxy == null) {
       theTimerDispatcher = new ITimerListener.Dispatcher(this);
        
       proxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);
       }
        
         // A new password model is built on every initialize(): it resets when input starts,
         // accepts numeric input only, and has empty echo and default text.
         strPasswordModel = new StringPasswordModel(STRING_PASS_MODEL_ID, 0, null, true);
         strPasswordModel.setNeedResetOnInputStart(true);
         strPasswordModel.setInputMode(KateProperty.KATE_NUMERIC);
         strPasswordModel.setEchoTextOnSubmit("");
         strPasswordModel.setDefaultText("");
        
        if (isInitialized()) {
            updateListItem(strPasswordModel.getIndex());
        }
        list.add(strPasswordModel);
        setList(list);
        setDynamicFeatures(getFeatures());
        // need to notify the view that we've added a list
        notifyUpdateToView(9);
    }

    protected void pauseMe() {
    }

    protected void resumeMe() {
    }
    
    private void alertFailedPin() {
    	// Show a toast that pairing failed
    	INotifier notifif = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        notifif.startToastNotification(
        new SLNotification(1, NOTIFICATION_DURATION_MILLISECOND, PhraseTags.getPhraseText(7155) ,"" , 4));
    }
    
    /**
     * Clears pairingState so that OK is accepted again, then removes the screen whether pairing
     * failed or succeeded.
     */
    private void  handlePairResult(boolean pairResult) {
        pairingState = false;
        if (pairResult == false) {
            // This happens when invalid PIN is entered.
            alertFailedPin();
        } else {
            // Save the device database
            jniNativeBt.btSaveDeviceDatabase();
        }
        removeMe();
    }

    /**
     * Cancel removes the screen only when the application name is "Bluetooth", while back always
     * removes it. OK is ignored while a pairing request is pending, so a second tap cannot send
     * another doPairing().
     */
    protected void featureInvoked(Feature feat, int model) {
        if (feat.getData().equals(Features.CANCEL)) {
            
            if (getApplicationProxy().getAppName().equals("Bluetooth")) {
                removeMe();
            }
        } else if (feat.getData().equals(Features.BACK)) {
            removeMe();
        } else if (feat.getData().equals(Features.OK)) {
            String strPin = "";
            
            if (pairingState) {
                return;
            } else {
                pairingState = true;
                strPin = strPasswordModel.getDataString();
                pairTimer = new Timer(proxy, PAIR_TIMER_INTERVAL, PAIR_TIMER_NAME);
                btevent.doPairing(strPin,btevent.getSelectedIndex());
            }
            
        } else if (feat.getData().equals(Features.BKSP))
        {
            backspace();
        }

    }

    /**
     * Backspace is enabled only for non-empty input, e.g. "12" enables it and "" disables it; this
     * relies on getFeatures() having filled slot 0 first.
     */
    public void inputTextChanged(String newValue) {
        boolean enableBs = newValue.length() > 0;
        newFeatureSet[0].setEnabled(enableBs);
    }

    protected Feature[] getFeatures() {
        newFeatureSet[2] = Features.createApplicationFeature(Features.CANCEL,0);
        newFeatureSet[1] = Features.createApplicationFeature(Features.OK,0);
        newFeatureSet[0] = Features.createBackspaceFeature();
        newFeatureSet[0].setEnabled(false);
        return newFeatureSet;
    }

    protected void activated(int mode) {
        super.activated(mode);
        // Input mode needs the password model that initialize() created, so it must run after
        // initialize().
        SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(strPasswordModel, this, getApplicationProxy());
    }
    
    /**
     * The proxy is set to null after unsubscribing, so a second dispose() does not unsubscribe
     * again.
     */
    protected void dispose()
    {
        // unsubscribing from the corresponding event proxy
        if (proxy!=null)
        {
            getApplicationProxy().unsubscribe(proxy);
            proxy=null;
        }

        super.dispose();
    }
}
