package cip.edge;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The remote access login by hand. First the user enters an activation code (Huron sign-in) or
 * a service domain, optionally followed by ",user id"; a service domain the gateway accepts
 * opens the second screen, the user name and the password of the Edge sign-in. In Edge mode with
 * a known service domain the login starts on that second screen. While the sign-in runs the
 * keys are locked; its state comes from Edge (updateEdgeState): connected closes the
 * application, an error is shown as the prompt.
 */
public class HEdgeManualLoginModel extends SLMenuModel implements IPropertyListener {

    /** Sign In (slot 0) and Back (slot 3); the slots are the soft keys. */
    protected Feature[] myFeatureSet = null;

    /** True for the user name and password screen. */
    boolean credentialsStage = false;

    private boolean connectThrottle = false;

    private InputItemModel codeItem = null;
    private InputItemModel userItem = null;
    private InputItemModel passwordItem = null;

    public HEdgeManualLoginModel() {
        this("HEdgeManualLogin");
    }

    public HEdgeManualLoginModel(String name) {
        super(name);
    }

    protected void initialize() {
        EdgeUtilities.debug(getClass().getName() + "::initialize()");
        if (!credentialsStage) {
            credentialsStage = EdgeUtilities.isInEdgeMode() && HEdgeProvider.getServiceDomain().length() > 0;
        }
        setTitle(PhraseTags.getPhraseText(5051));
        initFeatureSet();
        initItemMenu();
        updateItemMenu();
    }

    /**
     * This method is to be called from the initialize method to initialise the default feature buttons
     */
    protected void initFeatureSet() {
        if (myFeatureSet == null) {
            myFeatureSet = new Feature[4];
            myFeatureSet[0] = Features.createApplicationFeature(Features.SIGN_IN);
            myFeatureSet[1] = null;
            myFeatureSet[2] = null;
            myFeatureSet[3] = Features.createApplicationFeature(Features.BACK);
        }
    }

    /**
     * Builds the input items of the screen.
     */
    protected void initItemMenu() {
        Vector items = new Vector();
        if (credentialsStage) {
            userItem = createInputItem("userid", 0, PhraseTags.getPhraseText(503), HEdgeProvider.getUserName(),
                    KateProperty.KATE_ALPHA, null, false, false);
            passwordItem = createInputItem("password", 1, PhraseTags.getPhraseText(504), "", KateProperty.KATE_ALPHA,
                    null, true, false);
            items.addElement(userItem);
            items.addElement(passwordItem);
        } else {
            codeItem = createInputItem("code", 0, PhraseTags.getPhraseText(5093), "", KateProperty.KATE_ALPHA, null,
                    true, false);
            items.addElement(codeItem);
        }
        setMenuItems(items.toArray());
    }

    /**
     * Refreshes the soft keys.
     */
    protected void updateItemMenu() {
        updateFeatureSet();
    }

    /**
     * Enables the soft keys from the lock state and the input.
     */
    protected void updateFeatureSet() {
        if (myFeatureSet == null) {
            initFeatureSet();
        }
        update_FirstKey();
        setDynamicFeatures(myFeatureSet);
    }

    /**
     * Sign In (the first key) is enabled when something was entered and the login is not locked.
     */
    protected void update_FirstKey() {
        if (myFeatureSet != null && myFeatureSet[0] != null) {
            myFeatureSet[0].setEnabled(!isLoginLocked() && hasInput());
        }
    }

    /**
     * @return true while a sign-in runs, a call is up or the phone upgrades.
     */
    protected boolean isLoginLocked() {
        return connectThrottle || EdgeUtilities.hasCall() || EdgeUtilities.isPhoneUpgrading();
    }

    private static String text(InputItemModel item) {
        return item == null ? "" : item.getDataString().trim();
    }

    private boolean hasInput() {
        if (credentialsStage) {
            return text(userItem).length() > 0 && text(passwordItem).length() > 0;
        }
        String code = getActivationCodeOrServiceDomian();
        return code != null && code.length() > 0;
    }

    /**
     * @return the activation code or the service domain entered, trimmed.
     */
    protected String getActivationCodeOrServiceDomian() {
        return text(codeItem);
    }

    public void inputTextChanged(String text) {
        super.inputTextChanged(text);
        updateFeatureSet();
    }

    /**
     * Signs in with what was entered: the activation code to Huron, the user name and password to
     * Edge; a service domain accepted by the gateway opens the user name and password screen.
     */
    protected void connectHEdge() {
        if (connectThrottle) {
            return;
        }
        HEdgeProvider provider = HEdgeProvider.getInstance();
        if (credentialsStage) {
            String user = text(userItem);
            String password = passwordItem == null ? "" : passwordItem.getDataString();
            PropertyHelper.setProvisionalValue("device.settings.config.edge.userid", user);
            PropertyHelper.setProvisionalValue("device.settings.config.edge.password", password);
            startConnectThrottle();
            provider.signIn(user, password);
            return;
        }
        String code = getActivationCodeOrServiceDomian();
        if (code == null || code.length() == 0) {
            return;
        }
        if (HEdgeProvider.isActivationCode(code)) {
            startConnectThrottle();
            provider.signIn(code);
            return;
        }
        String domain = EdgeUtilities.parseQRCode(code);
        if (HEdgeProvider.isServiceDomain(domain) && provider.setServiceDomain(domain)) {
            openCredentials();
        } else {
            EdgeUtilities.canNotParseServiceDomain();
            if (!HEdgeProvider.isServiceDomain(domain)) {
                HEdgeProvider.setHedgeErrorMsg(PhraseTags.EDGE_ERROR_MSG_INVALID_VALUE.toString(code));
            }
            setErrorMsg();
            updateFeatureSet();
        }
    }

    /**
     * Opens the user name and password screen as a child.
     */
    private void openCredentials() {
        HEdgeManualLoginModel credentials = new HEdgeManualLoginModel(getName() + "Credentials");
        credentials.credentialsStage = true;
        new SLComponentView(credentials, new HEdgeFullDisplay(credentials.getName()));
        addChild(credentials);
        openChild(credentials.getName());
    }

    private void startConnectThrottle() {
        connectThrottle = true;
        startThrobber();
        updateFeatureSet();
    }

    /**
     * Ends the locked state of a sign-in.
     */
    protected void stopConnectThrottle() {
        if (connectThrottle) {
            connectThrottle = false;
            stopThrobber();
        }
        updateFeatureSet();
    }

    /**
     * Shows the message of the last sign-in as the prompt.
     */
    protected void setErrorMsg() {
        String msg = HEdgeProvider.getHedgeErrorMsg();
        if (msg != null) {
            setPrompt(msg, true);
        }
    }

    /**
     * The state of the sign-in changed (EdgeStateProperty): connecting locks the keys, connected
     * closes the application, an error (connect error, service error) is shown. Open login
     * screens below this one are told too.
     */
    public void updateEdgeState(int updateType) {
        EdgeUtilities.debug(getClass().getName() + "::updateEdgeState(" + updateType + ")");
        if (updateType == EdgeStateProperty.CONNECTING) {
            if (!connectThrottle) {
                startConnectThrottle();
            }
        } else if (updateType == EdgeStateProperty.CONNECTED) {
            stopConnectThrottle();
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
            return;
        } else if (updateType == EdgeStateProperty.CONNECT_ERROR || updateType == EdgeStateProperty.SERVICE_ERROR) {
            stopConnectThrottle();
            setErrorMsg();
        }
        for (Enumeration e = getChildren(); e.hasMoreElements();) {
            Object child = e.nextElement();
            if (child instanceof HEdgeManualLoginModel) {
                ((HEdgeManualLoginModel) child).updateEdgeState(updateType);
            }
        }
    }

    protected void childOpened(String childName) {
        EdgeUtilities.debug(getClass().getName() + "::childOpened(), child:" + childName);
        super.childOpened(childName);
    }

    protected void featureInvoked(Feature feature, int eventType) {
        if (Features.SIGN_IN.equals(feature.getData())) {
            connectHEdge();
        } else {
            super.featureInvoked(feature, eventType);
        }
    }

    protected SLComponentModel createChildModel(ListItemModel item) {
        return null;
    }

    protected Feature[] getFeatures() {
        return myFeatureSet;
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    /**
     * A property this screen follows changed: the soft keys are enabled again.
     */
    public void propertyChanged(Property property) {
        updateFeatureSet();
    }
}
