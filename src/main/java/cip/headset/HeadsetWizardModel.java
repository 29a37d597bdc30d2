/*
 * Shows a headset setup prompt with a countdown, leading either into setup or back to headset
 * boarding. initialize must run first because it creates the CountDown that getFeatures, activated
 * and dispose use. Each activation starts the countdown; its first beat swaps the single blank
 * softkey set for Exit and Setup, and every beat rewrites the prompt. Setup stops the countdown
 * and opens HeadsetConfigModel as a child. Exit, Back or the countdown finishing stop it, close
 * the app and request boarding with "headsetconnect".
 */
package cip.headset;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.CountDown;
import cip.sys.ICountDownListener;

public class HeadsetWizardModel extends SLComponentModel implements
        ICountDownListener {

    /**
     * Softkeys shown while the countdown is not running.
     */
    private Feature[] noReadyFatureSet = null;

    /**
     * Softkeys shown while the countdown is running.
     */
    private Feature[] setupFeatureSet = null;

    /**
     * Start value given to CountDown; onBeat receives the remaining count.
     */
    private static final int COUNT_DOWN_NUMBER = 10;

    private static final String SETUP_DISPLAY_TIMER = "setup_display_timer";

    private CountDown countDown;

    private HeadsetController headsetController = null;

    /**
     * Constructor
     *
     * @param headsetController
     */
    public HeadsetWizardModel(HeadsetController headsetController) {
        super("HeadsetWizard");
        this.headsetController = headsetController;
    }

    protected Feature[] getFeatures() {
        // Which set is returned depends on the countdown's live state, so this must not be called
        // before initialize creates countDown.
        if (countDown.isRunning()) {
            return setupFeatureSet;
        } else {
            return noReadyFatureSet;
        }
    }

    /**
     * Both sets are built only once; the two blank slots keep Setup in the fourth position.
     */
    private void prepareSoftkeyset() {

        if (setupFeatureSet == null) {
            setupFeatureSet = new Feature[4];
            //   [Exit] [(empty)] [(empty)] [Setup]

            // Exit softkey
            setupFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);

            setupFeatureSet[1] = Features.createApplicationFeature(Features.UNDEFINED);

            setupFeatureSet[2] = Features.createApplicationFeature(Features.UNDEFINED);

            // Setup softkey
            setupFeatureSet[3] = Features.createApplicationFeature(Features.SETUP);
        }

        if (noReadyFatureSet == null) {
            noReadyFatureSet = new Feature[1];
            noReadyFatureSet[0] = Features.createApplicationFeature(Features.UNDEFINED);
        }
    }

    /**
     * Initializes the model when it is loaded. All initialization related to
     * the model should be done here, if any.
     */
    protected void initialize() {
        HeadsetUtils.debug(getClass().getName(), "initialize",
                "access in it");

        prepareSoftkeyset();
        setTitle("");
        // Created after the softkeys are prepared and before getFeatures, which reads its running
        // state.
        countDown = new CountDown(COUNT_DOWN_NUMBER, SETUP_DISPLAY_TIMER, this);
        // Set features
        setDynamicFeatures(getFeatures());
    }

    protected void activated(int cause){
        HeadsetUtils.debug(getClass().getName(), "activated",
                "headsetWizard is showing");
        super.activated(cause);
        // Started after superclass activation on every activation, so each return to the page
        // restarts the countdown.
        countDown.start();
    }


    protected void dispose() {
        super.dispose();
        // The countdown is disposed together with the page.
        countDown.dispose();
    }

    protected void featureInvoked(Feature feature, int id) {
        Object data = feature.getData();

        if (data.equals(Features.EXIT) || data.equals(Features.BACK) ) {
            exitApp();
        } else if (data.equals(Features.SETUP)) {
            setup();
        } else {
            // Any other feature is only logged.
            HeadsetUtils.debug(getClass().getName(), "featureInvoked",
                    "undefined feature in this page");
        }
    }

      protected SLComponentModel createChildModel(ListItemModel newParent)
    {
        HeadsetUtils.debug(getClass().getName(), "createChildModel",
                "performDefaultAction");
        // List selection never creates children here; the setup page is added through openSetup.
        return null;
    }

    /**
     * Closes the app and hands control back to headset boarding.
     */
    private void exitApp() {
    	// The countdown is stopped first, because this path is also reached from onFinish on
    	// timeout.
    	countDown.stop();
        
        getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        HeadsetUtils.debug(getClass().getName(), "exitApp",
                "Exit button is clicked or timeout in Wizard page, invoke boardingRequest");
        HeadsetBoardingManager.getInstance().boardingRequest("headsetconnect");
    }

    /**
     * Stops the countdown and opens the setup page.
     */
    private void setup() {
    	countDown.stop();
        openSetup();
    }

    private void openSetup()
    {
        HeadsetUtils.debug(getClass().getName(), "openSetup",
                "start to open config page");
        // The view is constructed around the model; the child is then added and opened by its
        // name.
        SLComponentModel model = new HeadsetConfigModel(headsetController);
        SLComponentView view = new SLComponentView(model, new SLFullDisplay(model.getName()));
        addChild(model);
        openChild(model.getName());
    }

    /**
     * Example: 5 gives the formatted prompt with 5 inserted, while 1 or less gives fixed phrase
     * 5351.
     */
    private void setCountDownPrompt(int secondsLeft) {
        String promptText = "";
        if (secondsLeft > 1) {
            promptText = PhraseTags.SETUP_TIMEOUT_IN_SECONDS_PROMPT.toString(secondsLeft);
        } else {
            promptText = PhraseTags.getPhraseText(5351);
        }

        setPrompt(promptText, true);
    }

    public void onBeat(int secondsLeft) {
        // On the first beat the countdown is running, so getFeatures now yields the Exit and Setup
        // set.
        if (countDown.isFirstBeat(secondsLeft)) {
            setDynamicFeatures(getFeatures());
        }
        setCountDownPrompt(secondsLeft);
    }

    public void onFinish() {
        // A timeout is handled exactly like Exit.
        exitApp();
    }
}
