package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.LockFeature;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sec.CertificateFeature;
import cip.sec.CtlInfoProperty;
import cip.sys.SystemManager;

/**
 ** The <code>CUCMTFTPItemModel</code> class represents a collection of items and actions that together will exercise
 ** and modify the CTL file selections for a single CTL entry.
 */
class CUCMTFTPItemModel extends EditMenuModel implements IPropertyListener {
    /**
     * Replaced by the property passed to each propertyChanged call.
     */
    private CtlInfoProperty ctlProperty;
    private IPropertyListener ctlLockPropertyListener;
    private BooleanProperty ctlLockProperty;
    private StringProperty ctlHashProperty;

    public CUCMTFTPItemModel(String name, MenuItems theMenu, String title, Feature feature, ItemComponentInterface tv) {
        super(name, theMenu, title, tv, feature);
    }

    /**
     ** Set up the lock property and listener.  Then initiate the property change processing
     ** on the CTL file information and continue to the next initialize.
     */
    protected void initialize() {
        ctlLockProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.ctllock");
        ctlProperty = (CtlInfoProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
        ctlHashProperty = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.ctlhash");
        ctlProperty.addListener(this);
        // The CTL property itself listens to the hash property. dispose() unregisters it.
        ctlHashProperty.addListener(ctlProperty);
        // ctlLockProperty must be fetched before this line and before propertyChanged, since both
        // read its value.
        setState(this.getOrdinalState(ctlLockProperty.getValue()));
        // Builds theMenu for the first time.
        propertyChanged(ctlProperty);
        ctlLockPropertyListener = new IPropertyListener() {
            public void propertyChanged(Property prop) {
                // The first menu item is the main CTL entry that propertyChanged adds first. Only
                // its state follows the lock value.
                if (prop.equals(ctlLockProperty)) {
                    ((MenuItem) theMenu.itemMenuList.getFirst()).setState(getOrdinalState(ctlLockProperty.getValue()));
                    setDynamicFeatures(getFeatures());
                }
            }

            public void propertyRemoved(Property prop) {
            }

            public void propertyAdded(Property prop) {
            }
        };
        if (ctlLockProperty != null)
            ctlLockProperty.addListener(ctlLockPropertyListener);
        super.initialize();
    }

    /**
     ** Remove the listener off the CTL properties.
     */
    protected void dispose() {
        ctlProperty.removeListener(this);
        ctlHashProperty.removeListener(ctlProperty);
        if (ctlLockProperty != null)
            ctlLockProperty.removeListener(ctlLockPropertyListener);
        super.dispose();
    }

    /**
     ** Take the locked flag and transform it into an state representative of the CTL file support
     ** on this phone:  i.e. is it supported at all, if so is it locked or not.
     */
    private int getOrdinalState(boolean locked) {
        // 0 when no CTL file is installed. Otherwise the secured or unsecured state id, chosen by
        // locked.
        if (ctlProperty.isCtlInstalled())
            if (locked)
                return LockFeature.SECURED_STATE.getId();
            else
                return LockFeature.UNSECURED_STATE.getId();
        else {
            return 0;
        }
    }

    /**
     ** When highlighted, set the minimum available features in order to exit the detailed information.
     */
    protected void highlite(String itemName) {
        // highlited is set even when the name does not match. Features are reduced only for this
        // model while it is closed.
        highlited = true;
        if (!opened && getName().equals(itemName)) {
            this.setMinFeatures();
            super.highlite(itemName);
        }
    }


    /**
     ** Sets the minimum feature.
     */
    protected void setMinFeatures() {
        Feature[] dynamicFeatures = new Feature[1];
        dynamicFeatures[0] = Features.createApplicationFeature(Features.EXIT, 1016);
        setDynamicFeatures(dynamicFeatures);
    }

    /**
     ** Finds and return the full list of features that are currently available.  These depend
     ** on the current state of the lock on the detailed CTL information.
     */
    protected Feature[] getFeatures() {
        // Slots 2 and 3 stay null. Exit is always in slot 0. Lock/Unlock (slot 1) and Erase (slot
        // 4) appear only while lockProperty is false. Unlock is shown when the CTL lock is set.
        Feature[] dynamicFeatures = new Feature[5];
        if (!lockProperty.getValue()) {
            if (ctlLockProperty.getValue())
                dynamicFeatures[1] = Features.createApplicationFeature(Features.UNLOCK, 1155);
            else dynamicFeatures[1] = Features.createApplicationFeature(Features.LOCK, 1156);
            dynamicFeatures[4] = Features.createApplicationFeature(Features.ERASE, 1066);
        }
        dynamicFeatures[0] = Features.createApplicationFeature(Features.EXIT, 1016);
        return dynamicFeatures;
    }

    /**
     ** Activate this model.  Indicate that it is highlighted.
     */
    protected void activate() {
        super.activate();
        highlited = true;
    }

    /**
     ** Exit, toggle the CTL lock or erase; other features are deferred.
     */
    protected void featureInvoked(Feature feature, int flags) {
        // Exit while not opened matches no other branch, so it is deferred.
        if (feature.getData().equals(Features.EXIT) && opened)
            closeMe();
        else if (feature.getData().equals(Features.UNLOCK) || feature.getData().equals(Features.LOCK))
            ctlLockProperty.toggleValue();
        else if (feature.getData().equals(Features.ERASE)) {
            // Erase is handled by EditMenuModel.
            super.featureInvoked(feature, flags);
        } else {
            this.deferFeature(feature, flags);
        }
    }

    /**
     ** Reset the state of this model from the current CTL lock value.
     */
    protected void deactivated() {
        super.deactivated();
        // Resyncs the state after the superclass has run its deactivation.
        setState(this.getOrdinalState(ctlLockProperty.getValue()));
    }

    /**
     ** Activate the model attached to this class, only when a CTL file is installed.
     */
    protected void activate(int index) {
        // Does nothing when no CTL file is installed. Otherwise the feature in slot 0 is disabled
        // and the array is reapplied.
        if (ctlProperty.isCtlInstalled()) {
            if (getDynamicFeatures()[0] != null) {
                getDynamicFeatures()[0].setEnabled(false);
                this.setDynamicFeatures(this.getDynamicFeatures());
            }
            activate();
        }
    }

    /**
     ** Handle CTL file information change events.  We construct the new model of the
     ** CTL information.  This consists of one main entry, followed by x number of items.
     ** Each of the items represents a role.
     */
    public void propertyChanged(Property prop) {
        // prop must be a CtlInfoProperty, since it is cast without a check. The menu is rebuilt
        // from scratch on every call.
        String value;

        ctlProperty = (CtlInfoProperty) prop;
        if (!ctlProperty.isCtlInstalled()) {
            value = PhraseTags.getPhraseText(758);
        } else {
            value = ctlProperty.getCtlHash();

        }
        setData(value);

        setState(this.getOrdinalState(ctlLockProperty.getValue()));

        theMenu = new MenuItems("CTL");

        MenuItem item;
        // Main entry showing the lock state, and the hash or the not-installed phrase.
        item = new MenuItem(
                getState(),
                getLabel(),
                getFeature().getData(),
                (valueItemClass == null ?
                        (valueItemClass = loadClass("cip.setg.ValueItem")) :
                        valueItemClass),
                PhraseTags.getPhraseText(646),
                DrawInfo.drawInfo, 1146
        );
        theMenu.itemMenuList.add(item);
        for (int i = 0; i < ctlProperty.getCtlCount(); i++) {
            // Roles 0 and -1 get no entry. A role not listed below keeps phrase id 0.
            if (ctlProperty.getCtlItemRole(i) != 0 && ctlProperty.getCtlItemRole(i) != -1) {

                int phraseRoleId = 0;
                switch (ctlProperty.getCtlItemRole(i)) {
                    case 4:
                        phraseRoleId = 1173;
                        break;
                    case 1:
                        phraseRoleId = 1171;
                        break;
                    case 2:
                        phraseRoleId = 1172;
                        break;
                    case 3:
                        phraseRoleId = 1170;
                        break;
                    case 7:
                        phraseRoleId = 1555;
                        break;
                    default:
                        break;

                }
                item = new MenuItem(
                        ctlProperty.getLocalizedCtlItemRole(i),
                        ctlProperty.getCtlSubjectName(i),        // entry value to display
                        (valueItemClass == null ?
                                (valueItemClass = loadClass("cip.setg.ValueItem")) :
                                valueItemClass),
                        PhraseTags.getPhraseText(646),
                        DrawInfo.drawInfo, phraseRoleId
                );
                // Each entry shows whether its certificate flag is set.
                if (ctlProperty.getCtlItemCert(i)) {
                    item.setState(CertificateFeature.CERTIFIED_STATE);
                } else {
                    item.setState(CertificateFeature.UNCERTIFIED_STATE);
                }
                theMenu.itemMenuList.add(item);
            }
        }
    }

    /**
     ** Empty method required by interface IPropertyListener.
     */
    public void propertyAdded(Property prop) {
    }

    /**
     ** Empty method required by interface IPropertyListener.
     */
    public void propertyRemoved(Property prop) {
    }

    /**
     ** Use this for runtime class loading.
     */
    static Class loadClass(String className) {
        // A missing class surfaces as NoClassDefFoundError, with the ClassNotFoundException kept
        // as its cause.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
        }
    }

    /**
     ** Cached class of the value item.
     */
    static Class valueItemClass;
}
