/*
 * Models the concentrator details screen, whose text is the address from one
 * VpnConcentratorProperty under a heading, served through TextAreaIF.getText. initialize sets the
 * title, the status and an EXIT-only soft-key set, then registers for the lock property and the
 * three concentrator properties. dispose removes the same listeners, so the two lists must stay in
 * step. When a concentrator property changes, the text is refreshed, or the screen removes itself
 * once the address is empty.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ComponentModel;
import cip.go4.Features;
import cip.go4.TextAreaIF;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.vpn.VpnConcentratorProperty;

class VpnConcentratorDetailsModel extends ComponentModel implements
                                           IPropertyListener,
                                           TextAreaIF {
    private String status;
    private String title;
    private VpnConcentratorProperty item;
    private BooleanProperty lockProperty;

    public VpnConcentratorDetailsModel(String name, String status,
                                       Feature currentFeature, String title,
                                       VpnConcentratorProperty item) {
        super(name, currentFeature);
        this.status = status;
        this.title = title;
        this.item = item;
        // The model itself is passed as the full data, so the display reads the text through
        // getText.
        setFullData(this);
    }

    protected void featureInvoked(Feature feature, int context) {
        // Only EXIT is handled; every other feature is ignored.
        if (feature.getData().equals(Features.EXIT)) {
            removeMe();
        }
    }

    /**
     * Uses five slots, with EXIT in slot 2 and all others null.
     */
    protected void setMinFeatures() {
        Feature dyn[] = {null, null, null, null, null};

        dyn[0] = null;
        dyn[1] = null;
        dyn[2] = Features.createApplicationFeature(Features.EXIT,
            1016);
        dyn[2].setEnabled(true);
        dyn[3] = null;
        dyn[4] = null;
        // final result
        setDynamicFeatures(dyn);
    }

    protected void initialize() {
        setTitle(title);
        setMinFeatures();
        setStatus(createStatus(status));

        // get to know about changes to the lock property
        lockProperty = (BooleanProperty)SystemManager.
            getPropertyManager().getProperty("device.settings.lock");
        // The lock property is kept in a field so dispose can remove the listener from the same
        // object.
        lockProperty.addListener(this);

        // listen to the vpn service changes
        SystemManager.getPropertyManager().getProperty(
            "device.settings.security.vpn.concentrator1").addListener(this);
        SystemManager.getPropertyManager().getProperty(
            "device.settings.security.vpn.concentrator2").addListener(this);
        SystemManager.getPropertyManager().getProperty(
            "device.settings.security.vpn.concentrator3").addListener(this);
    }

    protected void dispose() {
        lockProperty.removeListener(this);
        SystemManager.getPropertyManager().getProperty(
            "device.settings.security.vpn.concentrator1").removeListener(this);
        SystemManager.getPropertyManager().getProperty(
            "device.settings.security.vpn.concentrator2").removeListener(this);
        SystemManager.getPropertyManager().getProperty(
            "device.settings.security.vpn.concentrator3").removeListener(this);
    }

    /**
     * Builds phrase 1141, a colon, a blank line and then the address followed by a newline. With
     * no item or an empty address the result is empty, which propertyChanged treats as a reason to
     * close.
     */
    public String getValue() {
        StringBuffer sb = new StringBuffer();

        if (item != null) {
            String concentratorAddress = item.getConcentratorAddress();
            if (concentratorAddress.length() > 0) {
                sb.append(PhraseTags.getPhraseText(1141) +":\n\n");
                sb.append(concentratorAddress+"\n");
            }
        }

        return sb.toString();
    }

    public String getText() {
        return getValue();
    }

    protected boolean validate() {
        return true;
    }

    protected void activated(int context) {
        super.activated(context);
    }

    protected void deactivated() {
        super.deactivated();
    }

    public void pauseMe() {
    }


    public void resumeMe() {
    }

    /**
     * A lock change only rebuilds the soft keys; concentrator changes are acted on only after
     * initialization.
     */
    public void propertyChanged(Property property) {
        if (property.getName().equals("device.settings.lock")) {
        // get to know about changes to the lock property
            setMinFeatures();
        }

        // vpn concentrator property is changed
        if (isInitialized()) {
            // A change to any of the three properties re-reads this screen's own item, so the text
            // follows the concentrator the screen was opened for.
            if (property.getName().equals("device.settings.security.vpn.concentrator1") ||
                property.getName().equals("device.settings.security.vpn.concentrator2") ||
                property.getName().equals("device.settings.security.vpn.concentrator3")) {
                // An empty value means the address is gone, so the screen removes itself instead
                // of showing an empty page.
                if (!getValue().equals("")) {
                    setData(getValue());
                } else {
                    // concentrator information does not exist any more
                    // close the current screen
                    removeMe();
                }
            }
        }
    }

    public void propertyRemoved(Property property) {
    }

    public void propertyAdded(Property property) {
    }
}
