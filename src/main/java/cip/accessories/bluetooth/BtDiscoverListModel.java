package cip.accessories.bluetooth;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.Timer;

/**
 * Base of the list of discovered Bluetooth devices: it keeps the state of the pairing and
 * connecting of the selected device, which a subclass polls from its timer (timerFired), and the
 * soft-key actions shared by the discovery screens.
 */
public abstract class BtDiscoverListModel extends SLMenuModel implements ITimerListener {

    private BtUiEventManager btevent = null;

    private ITimerListener.Dispatcher theTimerDispatcher;
    private ITimerListener.Proxy theTimerProxy;

    /** The poll timer; a subclass re-arms it on each tick. */
    protected Timer fadeTimer = Timer.NULL_TIMER;

    /** The number of found devices already in the list. */
    private int device_cnt = 0;

    /** True once the user picked a device: discovery stops and the timer polls the results. */
    private boolean stopdiscovery = false;
    private boolean pairingState = false;
    private boolean connectingState = false;

    private final Object lock = new Object();

    public BtDiscoverListModel(String id) {
        super(id);
    }

    public BtUiEventManager getBtevent() {
        return btevent;
    }

    public void setBtevent(BtUiEventManager btevent) {
        this.btevent = btevent;
    }

    public ITimerListener.Dispatcher getTheTimerDispatcher() {
        return theTimerDispatcher;
    }

    public void setTheTimerDispatcher(ITimerListener.Dispatcher dispatcher) {
        theTimerDispatcher = dispatcher;
    }

    public ITimerListener.Proxy getTheTimerProxy() {
        return theTimerProxy;
    }

    public void setTheTimerProxy(ITimerListener.Proxy proxy) {
        theTimerProxy = proxy;
    }

    public void setFadeTimer(Timer timer) {
        fadeTimer = timer;
    }

    public int getDevice_cnt() {
        return device_cnt;
    }

    public void setDevice_cnt(int count) {
        device_cnt = count;
    }

    public boolean isStopdiscovery() {
        return stopdiscovery;
    }

    public boolean isPairingState() {
        return pairingState;
    }

    public void setPairingState(boolean pairing) {
        pairingState = pairing;
    }

    public boolean isConnectingState() {
        return connectingState;
    }

    public void setConnectingState(boolean connecting) {
        connectingState = connecting;
    }

    /** The object the connect delay waits on. */
    public Object getLock() {
        return lock;
    }

    /**
     * Pairs with the selected device, first without a PIN. A device that is already connected is
     * left alone. Discovery stops, and the timer polls for the result.
     */
    public void performDefaultAction() {
        int index = getSelectedIndex();
        if (btevent == null || index < 0 || index >= btevent.getDeviceCnt() || index == btevent.getConnectedIndex()) {
            return;
        }
        if (btevent.getCurrentState() < 3) {
            jniNativeBt.btCancelDiscovery();
        }
        stopdiscovery = true;
        pairingState = true;
        connectingState = false;
        startThrobber();
        btevent.setSelectedIndex(index);
        btevent.doPairing("", index);
        fadeTimer.cancel();
        fadeTimer = new Timer(theTimerProxy, 1000L, "BTPairTimer");
    }

    /**
     * Ends the connecting once its result is in: the screen closes (the Bluetooth list shows the
     * device); until then the timer keeps polling.
     */
    protected void handleConnect() {
        if (btevent.IsConnectResultAvailable()) {
            connectingState = false;
            stopdiscovery = false;
            stopThrobber();
            btevent.clearDiscoverList();
            removeMe();
        } else {
            fadeTimer = new Timer(theTimerProxy, 1000L, "BTConnectTimer");
        }
    }

    /** Empties the list of found devices. */
    protected void clearStatusList() {
        removeAllElements();
        device_cnt = 0;
        btevent.clearDiscoverList();
        notifyUpdateToView(9);
    }

    /** Tells the user that pairing failed; the screen closes with the alert. */
    protected void openAlert() {
        SLAlertModel alert = new SLAlertModel(PhraseTags.getPhraseText(7135), PhraseTags.getPhraseText(7155)) {
            protected void featureInvoked(Feature feature, int index) {
                removeMe();
                BtDiscoverListModel.this.removeMe();
            }

            protected Feature[] getFeatures() {
                Feature[] ok = new Feature[1];
                ok[0] = Features.createApplicationFeature(Features.OK);
                return ok;
            }
        };
        new SLComponentView(alert, new SLFullDisplay(""));
        addChild(alert);
        openChild(alert.getName());
    }

    public void timerCanceled(Timer timer) {
    }

    protected SLComponentModel createChildModel(ListItemModel item) {
        return null;
    }

    protected void dispose() {
        fadeTimer.cancel();
        if (theTimerProxy != null) {
            getApplicationProxy().unsubscribe(theTimerProxy);
            theTimerProxy = null;
        }
        super.dispose();
    }
}
