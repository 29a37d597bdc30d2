package cip.vpn;

import cip.app.Feature;
import cip.comp.ComponentFeature;
import cip.go4.Features;
import cip.go4.InputItem;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.go4.MenuView;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;

/**
 * The VPN login screen (made by VpnLogin): it asks for the user name and the password
 * (Vpn.USERNAME_PASSWORD_SCREEN) or for the password alone (Vpn.PASSWORD_SCREEN). Sign In keeps
 * them (device.vpn.username, device.passwd) and connects; the screen then shows that the VPN is
 * connecting until the tunnel is up (Vpn.requestClearUIScreen takes it down) or the user cancels.
 */
public class VpnLoginModel extends MenuModel {

    /** True while a login screen shows that the VPN is connecting. */
    public static boolean connectingScreenShowing = false;

    private final int screen;
    private final Vpn vpn;
    private MenuItem usernameItem = null;
    private MenuItem passwordItem = null;
    private boolean connecting = false;

    /**
     * @param screen Vpn.USERNAME_PASSWORD_SCREEN or Vpn.PASSWORD_SCREEN.
     * @param vpn the VPN application.
     * @param itemName the name of the model.
     * @param view the view of the screen.
     * @param itemType the status text of the screen.
     * @param parentFeature the feature of the screen.
     */
    public VpnLoginModel(int screen, Vpn vpn, String itemName, MenuView view, String itemType,
                         ComponentFeature parentFeature) {
        super(itemName, new MenuItems(itemName), itemType, view, parentFeature);
        this.screen = screen;
        this.vpn = vpn;
    }

    protected void initialize() {
        theMenu.itemMenuList.clear();
        if (screen == Vpn.USERNAME_PASSWORD_SCREEN) {
            String username = Property.propertyExists("device.vpn.username")
                    ? ((StringProperty) Property.getProperty("device.vpn.username")).getValue() : "";
            usernameItem = createInputItem(503, username, false);
            theMenu.itemMenuList.add(usernameItem);
        }
        passwordItem = createInputItem(504, "", true);
        theMenu.itemMenuList.add(passwordItem);
        setTitle(PhraseTags.getPhraseText(1133));
        super.initialize();
    }

    private MenuItem createInputItem(int phrase, String value, boolean password) {
        MenuItem item = new MenuItem(PhraseTags.getPhraseText(phrase),
                new InputItem.MyData(PhraseTags.getPhraseText(phrase), "", KateProperty.KATE_ALPHA, value, password, 32),
                InputItem.class, "", getApplicationProxy().getDrawInfo());
        ((InputItem.MyData) item.getFeature().getData()).setInputValue(value);
        return item;
    }

    /**
     * @return Sign In, backspace and Cancel; Cancel alone while connecting.
     */
    protected Feature[] getFeatures() {
        Feature cancel = Features.createApplicationFeature(Features.CANCEL);
        if (connecting) {
            return new Feature[] {cancel};
        }
        return new Feature[] {Features.createApplicationFeature(Features.SIGN_IN),
            Features.createApplicationFeature(Features.BKSP), cancel};
    }

    protected void featureInvoked(Feature feature, int eventType) {
        Object data = feature.getData();
        if (Features.SIGN_IN.equals(data)) {
            signIn();
        } else if (Features.BKSP.equals(data)) {
            backspace();
        } else if (Features.CANCEL.equals(data) || Features.EXIT.equals(data) || Features.BACK.equals(data)) {
            boolean wasConnecting = connecting;
            connecting = false;
            connectingScreenShowing = false;
            vpn.loginCanceled(wasConnecting);
        } else {
            super.featureInvoked(feature, eventType);
        }
    }

    private static String getInput(MenuItem item) {
        String value = ((InputItem.MyData) item.getFeature().getData()).getInputValue();
        return value == null ? "" : value;
    }

    /**
     * Keeps the credentials entered and connects; the screen shows that the VPN is connecting.
     */
    private void signIn() {
        if (connecting) {
            return;
        }
        if (usernameItem != null) {
            PropertyHelper.commitStringProperty("device.vpn.username", getInput(usernameItem));
        }
        ((StringProperty) Property.getProperty("device.passwd")).setValue(getInput(passwordItem));
        connecting = true;
        connectingScreenShowing = true;
        setPrompt(PhraseTags.getPhraseText(1126));
        setDynamicFeatures(getFeatures());
        vpn.loginSubmitted();
    }

    protected void dispose() {
        if (connecting) {
            connecting = false;
            connectingScreenShowing = false;
        }
        super.dispose();
    }
}
