package cip.edge;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.SLComponentView;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sys.SystemManager;
import cip.video.IVideoListener;

/**
 * QR-code login screen built on the manual login model. It scans only while the shutter is open
 * and no retry is pending; it also scans only while focused or resumed.
 */
public class HEdgeAutoLoginModel extends HEdgeManualLoginModel implements IQrCodeHandler {

    private IVideoListener.Proxy videoProxy; // Video listener proxy used to register with the camera

    private IQrCodeHandler.Proxy qrHandlerProxy; // Proxy for us to recieve the results

    private IPropertyListener.Proxy propListenerProxy;

    private String QRcode = null;

    private BooleanProperty shutterState;

    private boolean failedAndRetry = false;

    private QrScanThread scanThread = null;

    /**
     * These are cached lazily on first use. loadClass turns a missing class into
     * NoClassDefFoundError.
     */
    static Class videoListenerClass;

    static Class sessionManagerImplClass;

    /**
     * HEdgeAutoLoginModel constructor
     */
    protected HEdgeAutoLoginModel() {
        super("HEdgeAutoLogin");
    }

    protected void initialize() {
        EdgeUtilities.debug(getClass().getName() + "::initialize()");
        super.initialize();

        // set the video proxy
        videoProxy = (IVideoListener.Proxy) SystemManager.getService(((videoListenerClass == null) ? (videoListenerClass = loadClass("cip.video.IVideoListener")) : videoListenerClass))
                .getInterface(videoListenerClass == null ? (videoListenerClass = loadClass("cip.video.IVideoListener")) : videoListenerClass);
        // create qrcode proxy
        qrHandlerProxy = (IQrCodeHandler.Proxy) getApplicationProxy().getQueueManager().createProxy(
                new IQrCodeHandler.Dispatcher(this), IQrCodeHandler.FAMILY);

        // create the listener for changes in the shuttershade state
        propListenerProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy(
                new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

        // Shutter changes come through the queue proxy created above and are dispatched to
        // propertyChanged here.
        shutterState = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.camerashutterstate");
        shutterState.addListener(propListenerProxy);
    }

    /**
     * Update the sub-title based on the shutter state
     */
    private void updateSubTitle() {
        setSubTitle((shutterState.getValue()) ? PhraseTags.getPhraseText(5081) /* scan qr code */
        : PhraseTags.getPhraseText(5097),true); /* open the shutter cover */
    }

    /**
     * This method is to be called from the initialize method to initialise the default feature buttons
     */
    protected void initFeatureSet() {
        if (myFeatureSet == null) {
            EdgeUtilities.debug(getClass().getName() + "::initFeatureSet() for Automatic");
            // Slots 0 to 3 map to the soft keys. Slot 3 is always Enter Manually, slot 2 holds
            // Retry only after a failure, and slots 0 and 1 stay empty.
            myFeatureSet = new Feature[4];
            myFeatureSet[0] = null;
            myFeatureSet[1] = null;
            myFeatureSet[2] = null;
            myFeatureSet[3] = Features.createApplicationFeature(Features.ENTER_MANUALLY);
                      
        }
    }

    /**
     * This method is to be called if an error happens
     */
    protected void errorHappened() {
        failedAndRetry = true;
        updateFeatureSet();
    }

    /**
     * This method is to be called to update the feature set
     */
    protected void updateFeatureSet() {
        EdgeUtilities.debug(getClass().getName() + "::updateFeatureSet(), failedAndRetry=" + failedAndRetry + " highlighted="
                + highlited);

        if (myFeatureSet == null)
            initFeatureSet();

        // system busy check
        update_FirstKey();

        // While the login is locked, every present key is disabled.
        boolean disableOK = isLoginLocked();

        if (myFeatureSet != null) {
            if (myFeatureSet[0] != null)
                myFeatureSet[0].setEnabled(disableOK ? false : true);

            // Retry is recreated on each update while failedAndRetry is set. It is dropped once
            // the flag is cleared.
            if (failedAndRetry) {
                myFeatureSet[2] = Features.createApplicationFeature(Features.RETRY);
                myFeatureSet[2].setEnabled(disableOK ? false : true);
            } else
                myFeatureSet[2] = null;

            // Slot 3 has no null check because initFeatureSet always fills it.
            myFeatureSet[3].setEnabled(disableOK ? false : true);
            
        }

        setDynamicFeatures(myFeatureSet);
    }

    protected void activated(int cause) {
        EdgeUtilities.debug(getClass().getName() + "::activated() shutterState=" + shutterState.getValue());
        setPrompt(PhraseTags.getPhraseText(5083), true);
        updateSubTitle();
        super.activated(cause);
    }

    protected void resumeMe() {
        EdgeUtilities.debug(getClass().getName() + "::resumeMe()");
        super.resumeMe();
        // Scanning starts after the parent resumes. On pause it is stopped before the parent
        // pauses.
        startAction();
    }

    protected void pauseMe() {
        EdgeUtilities.debug(getClass().getName() + "::pauseMe()");
        stopAction();
        super.pauseMe();
    }

    /**
     * This method is called when a model's child has been activated.
     * This implementation stops the scan and resets the retry state.
     * 
     * @param childName
     */
    protected void childOpened(String childName) {
        EdgeUtilities.debug(getClass().getName() + "::childOpened(), child:" + childName);
        stopAction();

        // Clearing the retry state lets startAction scan again when this screen is resumed.
        if (failedAndRetry) {
            failedAndRetry = false;
            updateFeatureSet();
        }

        super.childOpened(childName);

    }

    protected void dispose() {
        EdgeUtilities.debug(getClass().getName() + "::dispose()");
        // remove the proxy we were using
        getApplicationProxy().getQueueManager().removeProxy(videoProxy);
        getApplicationProxy().getQueueManager().removeProxy(qrHandlerProxy);
        shutterState.removeListener(propListenerProxy);
        getApplicationProxy().getQueueManager().removeProxy(propListenerProxy);

        super.dispose();
    }

    protected void initItemMenu() {
        EdgeUtilities.debug(getClass().getName() + "::initItemMenu()");
    }

    protected void updateItemMenu() {
        EdgeUtilities.debug(getClass().getName() + "::updateItemMenu()");
        updateFeatureSet();
    }

    /**
     * Actions to take on starting the workflow. Starts the qr code scan thread.
     */
    protected void startAction() {
        // Returns without scanning while a retry is pending or the shutter is closed. A leftover
        // thread blocks a second one from starting.
        if (failedAndRetry) {
            return;
        }

        // if the shutter is closed, return now
        if (!shutterState.getValue()) {
            return;
        }

        // scan in a separate thread
        if (scanThread == null) {
            setState(0, true);

            scanThread = new QrScanThread(videoProxy, qrHandlerProxy);
            scanThread.start();
        } else {
            EdgeUtilities.debug(getClass().getName() + "::startAction(): scanThread did't clean up last time");
        }

    }

    /**
     * Stop the scantread if it is running
     */
    protected void stopAction() {
        // Stop scan thread if running
        if (scanThread != null) {
            if (scanThread.isAlive()) {
                // Only asks the thread to shut down and does not wait for it. The reference is
                // dropped either way, so the next startAction creates a new thread.
                scanThread.invokeShutdown();
            }

            scanThread = null;
        }
    }

    protected String getActivationCodeOrServiceDomian() {
        // Trimmed scan result. Returns null until a code has been decoded.
        return QRcode != null ? QRcode.trim() : QRcode;
    }

    /**
     * Feature has been pressed. Launch the appropriate model.
     * 
     * @param feature the feature being pressed.
     * @param keyNum the key number passed on to the parent model.
     */
    protected void featureInvoked(Feature feature, int keyNum) {
        // See what the feature was assigned by the label attached to it
        Object data = feature.getData();

        // ENTER_MANUALLY
        if (data.equals(Features.ENTER_MANUALLY)) {
            enterManual();
        } else if (data.equals(Features.BACK)) {
            // nothing to do
        } else if (data.equals(Features.RETRY)) {
            // They selected Retry. Reset the state and restart the scan.
            failedAndRetry = false;
            updateFeatureSet();
            setPrompt(PhraseTags.getPhraseText(5083), true);
            startAction();
        } else {
            super.featureInvoked(feature, keyNum);
        }
    }

    /**
     * Open the manual login screen so the user can enter the credentials.
     */
    protected void enterManual() {
        EdgeUtilities.debug(getClass().getName() + "::enterManual()-input all credential needs");
        HEdgeManualLoginModel manualLoginModel = new HEdgeManualLoginModel();
        
        new SLComponentView(manualLoginModel,
                new HEdgeFullDisplay(manualLoginModel.getName()));
        
        addChild(manualLoginModel);
        openChild(manualLoginModel.getName());
        
    }

    /**
     * Callback for the qr code decoder
     */
    public void qrCodeDecoded(String qrcode) {

        // got the qr code scanned result, so just stop scan first.
        this.QRcode = qrcode;
        // The code is stored before connecting because getActivationCodeOrServiceDomian returns
        // it.
        stopAction();

        // beep on successful decoding
        beepOnQrCodeDecoded();

        EdgeUtilities.debug(getClass().getName() + "::qrCodeDecoded(): got scanned qr code"
                + ", about to connect HEdge");

        // now try to connect to the HEdge
        connectHEdge();
    }

    public void updateEdgeState(int updateType) {
        if (updateType == EdgeStateProperty.CONNECTED) {
            // Type 3 shows the error and then blocks the calling thread for 1000 ms so it stays
            // visible before the app closes. An interrupt is printed and the close still happens.
            stopConnectThrottle();
            setState(2, true);
            HEdgeProvider.setHedgeErrorMsg(PhraseTags.getPhraseText(5099));
            setErrorMsg();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        } else {
            super.updateEdgeState(updateType);

            // token refresh error happened and no child logged in, just update the FeatureMenu here
            if (!hasChildren() 
                    && ((updateType == EdgeStateProperty.CONNECT_ERROR)
                            ||(updateType == EdgeStateProperty.SERVICE_ERROR))){
               errorHappened();
               updateSubTitle();
            }

        }

    }

    private static void beepOnQrCodeDecoded() {
        // Catches Throwable, so a missing provider, a failed cast or NoClassDefFoundError from
        // loadClass only skips the beep.
        try {
            ((MsProvider) ((SessionManagerImpl) SystemManager
                    .getService(((sessionManagerImplClass == null) ? (sessionManagerImplClass = loadClass("cip.sessionmgr.impl.SessionManagerImpl")) : sessionManagerImplClass)))
                    .getProvider("MSPROVIDER"))
                    .startTone(ToneType.MUTE_ON_TONE.getId(), ToneDirection.PCM);
        } catch (Throwable t) {
            // ignore if not supported
        }
    }

    public void propertyChanged(Property property) {

        if (property == shutterState) {
            EdgeUtilities.debug("HEdgeAutoLoginModel::PropertyChanged - shutterState changed to "
                    + shutterState.getValue());
            updateSubTitle();
            // When the screen is not focused, only the subtitle changes; resumeMe starts the scan
            // later.
            if (getApplicationProxy().getTheFocusComponent() == this) {

                // scan only while the shutter is open
                if (shutterState.getValue()) {
                    startAction();
                } else {
                    stopAction();
                }
            }

        } else {
            super.propertyChanged(property);
        }
    }
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);

        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
