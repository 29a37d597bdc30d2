package cip.accessories;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

/**
 * The Accessories application ("Cisco/Accessories"): the list of the accessories connected to the
 * phone (AccListModel), and the Bluetooth state and headset type that other screens read.
 */
public class Accessories extends SLApplication {

    private static Accessories instance = null;

    private AccListModel topItem;

    private SLApplicationFeature feature = new SLApplicationFeature("Accessories", 2, true, 0, null, 0);

    public Accessories() {
        instance = this;
    }

    /** Returns the application, or null before it is created. */
    public static Accessories getInstance() {
        return instance;
    }

    /** Starts following the accessory list. */
    protected boolean onPreload() {
        AccessoryData.initialize();
        return super.onPreload();
    }

    protected boolean myAppLoad() {
        AccessoryData.initialize();
        return true;
    }

    protected void myAppUnload() {
    }

    public int getBundleId() {
        return 0;
    }

    protected Object getDynamicFeatureBundle() {
        return null;
    }

    protected void setHelpIds() {
    }

    protected String getApplicationId() {
        return "Cisco/Accessories";
    }

    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

    /** Toggles the application: closes it when in focus, otherwise brings up the list. */
    protected void featureInvoked(Feature feature, int flags) {
        if (isInFocus()) {
            requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
        } else if (!isActive()) {
            topItem = new AccListModel();
            new SLComponentView(topItem, new SLFullDisplay(""));
            if (theTaskContainer == null) {
                theTaskContainer = new OverviewModel(this, topItem);
                overviewView = new OverviewView((OverviewModel) theTaskContainer, new SLFullDisplay(""));
                overviewModel = (OverviewModel) theTaskContainer;
                theTaskContainer.initialize();
            } else {
                ((OverviewModel) theTaskContainer).setTopComponent(topItem);
            }
            raise();
        } else {
            raise();
        }
    }

    /** True if Bluetooth is enabled by the user and the admin. */
    public boolean getBTEnalbled() {
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        if (!pm.propertyExists(BluetoothEnabledProperty.PROPERTY_NAME)) {
            return false;
        }
        return ((BluetoothEnabledProperty) pm.getProperty(BluetoothEnabledProperty.PROPERTY_NAME)).getEnabled();
    }

    /** Returns the headset type kept in the accessory list. */
    public int getHeadsetType() {
        return getAccessoryList().getHeadsetType();
    }

    public void setHeadsetType(int headsetType) {
        getAccessoryList().setHeadsetType(headsetType);
    }

    private static AccessoryListProperty getAccessoryList() {
        AccessoryData.initialize();
        return (AccessoryListProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.accessories.accessorylist");
    }
}
