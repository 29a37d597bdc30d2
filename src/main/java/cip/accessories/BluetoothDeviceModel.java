/*
 * Shows a menu of paired Bluetooth accessories plus an entry for adding a new device, rebuilt from
 * AccessoryData each time one of four watched properties changes: Bluetooth enable, on/off in
 * progress, call count and call preservation. initialize() must run first: it publishes the static
 * instance, fetches the properties, registers a queue-manager listener proxy and builds the list,
 * and dispose() undoes that. Choosing a device item connects or disconnects it through BTDevData,
 * with headsets routed through a confirmation alert while Bluetooth audio is active. Delete,
 * remove and rename act on the selected item's data, and delete and rename open child models.
 */
package cip.accessories;

import cip.accessories.bluetooth.HeraclesBTDiscoveryModel;
import cip.accessories.bluetooth.jniNativeBt;
import cip.accessories.bluetooth.utils.BTDevDiplayNameManager;
import cip.app.Feature;
import cip.app.ModeInfoIF;
import cip.callagent.CallFeature;
import cip.callui.CallUiChildIF;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;
import cip.util.List;

import java.util.Enumeration;

public class BluetoothDeviceModel extends SLMenuModel implements IPropertyListener, CallUiChildIF {

    private static final String pageId = "BluetoothMenu";

    /**
     * Fetched in initialize and dereferenced without null checks by updateData,
     * refreshDisplayList, createChildModel and the other list code, so those need initialize to
     * have run.
     */
    private BluetoothEnabledProperty btProp = null;
    private BooleanProperty btOnOffingProp = null;
    private IntegerProperty activeCallCount = null;
    private BooleanProperty callPreservationIsActive = null;

    /**
     * Proxy built by the queue manager around a dispatcher for this model; it is the object
     * registered with and removed from the property manager, and dispose releases it.
     */
    private InterfaceProxy propertyListener;

    /**
     * Prefix of each device item's id; the device's index in AccessoryData is appended, so index 3
     * gives "accdevice3".
     */
    private static final String BT_PAIRED_DEVICE_ID_SUFFIX = "accdevice";

    /**
     * Set by initialize and cleared by dispose, so getInstance returns null outside that span.
     */
    private static BluetoothDeviceModel instance = null;

    public BluetoothDeviceModel() {
        super(pageId);
        setTitle(PhraseTags.getPhraseText(7149));
    }

    public static BluetoothDeviceModel getInstance() {
        return instance;
    }

    /**
     * Stores fresh data on the item at position. For device type 8 it enables the item only while
     * connected and updates its state icon. Editability then follows the combined user and admin
     * flag. Features are refreshed only when the app is in focus, and the throbber started by a
     * connect or disconnect is stopped. Any exception, such as a bad cast or index, is caught and
     * only logged.
     */
    public void updateData(AccDevDataIF data, int position) {
        try {
            // Positions at or past the end of the list are ignored.
            if (position >= getList().get().size()) return;

            ListItemModel lItem = (ListItemModel) getListItem(position);
            if (lItem == null) return;
            lItem.setData(data);

            if (data.getDeviceType() == 8) {
                lItem.setEnabled(((BTDevData) data).isConnected());
                if (lItem instanceof IconListItemModel) {
                    updateItemState((IconListItemModel) lItem, (BTDevData) data);
                }
            }

            lItem.setEditable(btProp.getEnabled());

            updateListItem(position);

            if (proxy.isAppInFocus() == true) {
                setDynamicFeatures(getFeatures());
            }
            stopThrobber();

        } catch (Exception e) {
            debug("Exception in UpdateData.Index is going out of bound");
        }
    }

    public void refreshListItem(int position) {
        if (position >= getSize()) return;
        updateListItem(position);
    }

    protected void refreshList() {
        refreshDisplayList();
    }

    /**
     * Discards every item and rebuilds the list from AccessoryData, then restores the selection as
     * closely as possible and refreshes the features. The method is synchronized, so property
     * callbacks and user actions cannot interleave two rebuilds.
     */
    public synchronized void refreshDisplayList() {

        int i = 0;
        // The selection is read before removeAllElements clears it; no selection (-1) is treated
        // as the first item.
        int elemIndex = getSelectedIndex();
        if (elemIndex == -1)
            elemIndex = 0;

        removeAllElements();

        // With the admin bit off no items are added, componentId stays 0 and the selection ends up
        // at -1.
        boolean isAdminEnabled = btProp.getAdminEnabled();

        // Counts only the items actually added, so it can differ from cnt: for entries [null,
        // device, add entry] the components get 0 and 1 while the device's id string uses cnt 1.
        int componentId = 0;
        if (isAdminEnabled) {
            for (int cnt = 0; cnt < AccessoryData.getDeviceListSize(); cnt++) {
                AccDevDataIF addIf = AccessoryData.getDeviceAt(cnt);
                if (addIf == null) continue;

                if ((addIf.getDeviceType() == 8) && (btProp.getAdminEnabled())) {
                    String btConnectedAccText = ((BTDevData) addIf).getDisplayName();
                    IconListItemModel listItemBT = new IconListItemModel(ListItemType.TYPE_ICONITEM, BluetoothDeviceModel.BT_PAIRED_DEVICE_ID_SUFFIX + cnt, componentId++, btConnectedAccText, "", null, "bt_headset");

                    listItemBT.setEnabled(false);
                    // Editable only when both user and admin enable Bluetooth and no on/off switch
                    // is in progress.
                    listItemBT.setEditable((btProp.getEnabled()) && (btOnOffingProp.getValue() != true));

                    // A smartphone is enabled whenever it is connected; other devices must also
                    // carry a check mark.
                    if (((BTDevData) addIf).isSmartPhone()) {
                        listItemBT.setEnabled(((BTDevData) addIf).isConnected());
                    } else {
                        listItemBT.setEnabled(((BTDevData) addIf).isConnected() && (addIf.getCheckMark()));
                    }

                    updateItemState(listItemBT, (BTDevData) addIf);

                    if (((BTDevData) addIf).isSmartPhone()) {
                        listItemBT.setIcon("bt_phone");
                    }

                    listItemBT.setData(addIf);
                    // The label value holds the device type as text, "8" for these items.
                    listItemBT.setLabelValue(new Integer(addIf.getDeviceType()).toString());

                    theList.addLast(listItemBT);
                } else if (addIf.getDeviceType() == AddBTDevData.AddBTDevType) {
                    // The fixed id "addNewBtDevice" is what createChildModel, canInvokeBySelect
                    // and performDefaultAction match on.
                    ListItemModel li = new ListItemModel(ListItemType.TYPE_VALUEMENU, "addNewBtDevice", componentId++, addIf.getName(), "", null, true, true);
                    li.setData(addIf);
                    theList.addLast(li);
                }
            }
        }

        notifyUpdateToView(9);

        // Clamps the old selection into the new list: index 5 with 3 rebuilt items becomes 2, and
        // with no items it becomes -1.
        if (elemIndex < componentId) {
            i = elemIndex;
        } else {
            i = componentId - 1;
        }

        setSelectedIndex(i);
        setDynamicFeatures(getFeatures());
    }

    /**
     * Ignores both arguments and rebuilds the whole list from AccessoryData.
     */
    public final void addMenuItemAt(AccDevDataIF data, int position) {
        refreshDisplayList();
    }

    public final void removeMenuItemAt(int position) {
        ListItemModel listItem = (ListItemModel) getListItem(position);
        removeListItem(listItem, true);
    }

    /**
     * Maps connection state to the item state: connected gives 2, connecting 1, anything else 0.
     * Connected wins when both flags are set.
     */
    public void updateItemState(IconListItemModel listItemBT, BTDevData btDev) {
        if (btDev.isConnected()) {
            listItemBT.setItemState(2);
        } else if (btDev.isDeviceConnecting()) {
            listItemBT.setItemState(1);
        } else {
            listItemBT.setItemState(0);
        }
    }

    /**
     * Forwards the close only to children that implement AccessoryIf; other children are skipped.
     */
    public void closeAccessory(AccDevDataIF addIf) {
        Enumeration childs = getChildren();
        if (childs == null) return;
        while (childs.hasMoreElements() == true) {
            SLComponentModel m = (SLComponentModel) childs.nextElement();
            if (m instanceof AccessoryIf) {
                ((AccessoryIf) m).close(addIf);
            }
        }
    }


    /**
     * The changed property is not inspected; any change to a watched property causes a full
     * rebuild.
     */
    public void propertyChanged(Property p) {
        refreshDisplayList();
    }

    public void propertyAdded(Property p) {
    }

    public void propertyRemoved(Property p) {
    }

    /**
     * Only the add-device entry yields a child, and only while Bluetooth is fully enabled and not
     * switching on or off; every other case returns null. The view is constructed only to bind it
     * to the new model.
     */
    protected SLComponentModel createChildModel(ListItemModel lItem) {
        HeraclesBTDiscoveryModel l = null;
        if (lItem != null) {

            if (lItem.getId().equals("addNewBtDevice")) {
                boolean enableOnOff = btOnOffingProp.getValue();
                if ((btProp.getEnabled()) && (enableOnOff != true)) {
                    l = new HeraclesBTDiscoveryModel("BluetoothList");
                    new SLComponentView(l, new SLFullDisplay(""));
                }
            }
        }
        return l;
    }

    /**
     * Order matters: theList is set before the list is cleared, and the properties are fetched
     * before refreshDisplayList, which dereferences btProp and btOnOffingProp.
     */
    public void initialize() {
        instance = this;
        theList = getList();
        removeAllElements();
        propertyListener = getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

        btProp = (BluetoothEnabledProperty) SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
        btOnOffingProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.accessories.bt.onoffinprogress");
        AccessoryData.addBTAccBtn(true);  // Add bluetooth menu item.
        jniNativeBt.btDiscoverableCtrl(2);
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.accessories.bt.onoffinprogress");
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.accessories.bluetooth");

        // Changes to the call properties also reach propertyChanged and so rebuild the list.
        activeCallCount = (IntegerProperty) Property.getProperty("device.callagent.callcount");
        activeCallCount.addListener((IPropertyListener) propertyListener);
        
        callPreservationIsActive = (BooleanProperty) Property.getProperty("device.callagent.callpreservationisactive");
        callPreservationIsActive.addListener((IPropertyListener) propertyListener);

        refreshDisplayList();
    }

    /**
     * Returns BACK alone when nothing is selected or the item has no data. For the add-device
     * entry it returns a two-slot array whose second slot is null. Otherwise the selected device
     * data supplies its own features.
     */
    protected Feature[] getFeatures() {

        Feature[] retVal = new Feature[1];
        retVal[0] = Features.createApplicationFeature(Features.BACK, 0);

        ListItemModel li = (ListItemModel) getSelectedEntry();
        if (li == null || li.getData() == null) {
            return retVal;
        }
        
        if (((ListItemModel) getSelectedEntry()).getData() instanceof AddBTDevData) {
            Feature[] retVal2 = new Feature[2];
            retVal2[0] = Features.createApplicationFeature(Features.BACK, 0);
            return retVal2;
        }
        
        return ((AccDevDataIF) ((ListItemModel) getSelectedEntry()).getData()).getFeatures();
        
    }

    /**
     * Unregisters all four properties by name before dropping the proxy, then clears the static
     * instance before the superclass disposal.
     */
    protected void dispose() {
        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener, "device.accessories.bt.onoffinprogress");
        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener, "device.settings.accessories.bluetooth");
        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener, "device.callagent.callcount");
        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener, "device.callagent.callpreservationisactive");
        
        getApplicationProxy().getQueueManager().removeProxy(propertyListener);
        instance = null;
        jniNativeBt.btDiscoverableCtrl(2);
        super.dispose();
    }

    /**
     * Selecting invokes a child only for the editable add-device entry; device items are handled
     * by performDefaultAction.
     */
    protected boolean canInvokeBySelect(ListItemModel listitem) {
        if (listitem != null && listitem.isEditable() && listitem.getId().equals("addNewBtDevice")) {
            return true;
        }
        return false;

    }

    /**
     * The add-device entry goes to the superclass. Any other item's data is cast to BTDevData. A
     * connected device is disconnected when idle, a disconnected headset goes through
     * connectBTHeadset, and other devices are connected when idle and their state icon updated.
     * Each connect or disconnect starts the throbber, which updateData stops.
     */
    public void performDefaultAction() {
        int i = getSelectedIndex();
        ListItemModel selectedModel = (ListItemModel) getListItem(i);
        if (i == -1 || selectedModel == null) {
            return;
        } else if (selectedModel.getId().equals("addNewBtDevice")) {
            super.performDefaultAction();
            return;
        }
        // If selectedModel was none of the above, then It must be a previously paired BT Device.
        BTDevData btDev = (BTDevData) selectedModel.getData();

        if (btDev.isConnected()) {
            if (btDev.isOpStatusIdle()) {
                btDev.disconnect();
                startThrobber();
            }
        } else if(btDev.isHeadset()) {
            connectBTHeadset((IconListItemModel)selectedModel, btDev);
            updateListItem(i);
        } else {
            if (btDev.isOpStatusIdle()) {
                btDev.connect();
                startThrobber();

                if (selectedModel instanceof IconListItemModel) {
                    updateItemState((IconListItemModel) selectedModel, btDev);
                    updateListItem(i);
                }
            }
        }
    }

    /** Notify of feature selection
     *
     * @param feat - The selected feature
     * @param context - The feature context
     */
    protected void featureInvoked(Feature feat, int context) {
        // Read before the feature checks but used only by delete, remove and rename.
        ListItemModel sModel = (ListItemModel) getListItem(getSelectedIndex());

        // EXIT and BACK close this menu without a rebuild.
        if (feat.getData().equals(Features.EXIT) || feat.getData().equals(Features.BACK)) {
            removeMe();
            return;
        } else if (feat.getData().equals(Features.SELECT)
                || feat.getData().equals(Features.DISCONNECT)
                || feat.getData().equals(Features.CONNECT)) {
            // Select, connect and disconnect all take the same toggle path, followed by a rebuild.
            performDefaultAction();
            refreshDisplayList();
            return;
        }

        // The remaining features act on the selected item's data, and each ends with a rebuild.
        AccDevDataIF accData = (AccDevDataIF) sModel.getData();
        if (feat.getData().equals(Features.DELETE)) {
            deleteAccessoryAlert(accData);
        } else if (feat.getData().equals(Features.REMOVE)) {
            // Removal is skipped without notice while another operation is pending.
            if (accData.isOpStatusIdle()) {
                accData.remove();
            }
        } else if (feat.getData().equals(Features.RENAME)) {
            renameBluetoothDevice(accData);
        }
        refreshDisplayList();
    }

    /**
     * Only BTDevData can be renamed; other accessory types are ignored.
     */
    private void renameBluetoothDevice(AccDevDataIF accData) {
        if (accData instanceof BTDevData) {
            BTDevData btdev = (BTDevData) accData;

            RenameBluetoothDeviceModel rename = new RenameBluetoothDeviceModel(btdev);
            new SLComponentView(rename, new SLFullDisplay(""));
            addChild(rename);
            openChild(rename.getName());
        }

    }

    /**
     * Confirmation alert that holds the accessory to delete until the user answers.
     */
    public class AccessoryDeleteAlertModel extends SLAlertModel {

        private AccDevDataIF accData;

        public AccessoryDeleteAlertModel(AccDevDataIF accData, String text, String title) {
            super(title, text);
            this.accData = accData;
        }

        /**
         * Deletion happens only when the accessory is idle and also drops its display-name mapping
         * by device id. CANCEL and DELETE both close the alert, and other features leave it open.
         */
        protected void featureInvoked(Feature feat, int context) {
            if (feat.getData().equals(Features.CANCEL)) {
                removeMe();
            } else if (feat.getData().equals(Features.DELETE)) {
                if (accData.isOpStatusIdle()) {
                    accData.delete();
                    BTDevDiplayNameManager.getInstance().removeMapping(accData.getDeviceId());
                }
                removeMe();
            }
        }

        /**
         * CANCEL is placed in the first slot with mode 0 and DELETE in the second.
         */
        protected Feature[] getFeatures() {
            Feature[] retVal = new Feature[2];
            retVal[0] = Features.createApplicationFeature(Features.CANCEL);
            retVal[0].setMode(0);
            retVal[1] = Features.createApplicationFeature(Features.DELETE);
            return retVal;
        }
    }

    /**
     * The message is built from DELETE_ACC with the device's display name, which requires accData
     * to be a BTDevData.
     */
    public void deleteAccessoryAlert(AccDevDataIF accData) {
        String currAccount = PhraseTags.DELETE_ACC.toString(((BTDevData) accData).getDisplayName());
        String title = PhraseTags.getPhraseText(1298);
        AccessoryDeleteAlertModel confirm = new AccessoryDeleteAlertModel(accData, currAccount, title);
        new SLComponentView(confirm, new SLFullDisplay(""));
        addChild(confirm);
        openChild(confirm.getName());
    }

    /**
     * YES, or the alert's default action, connects the device when idle and starts the throbber.
     * Any other feature just closes the alert. The first feature slot is left null.
     */
    private void alertHeadsetDisconnect(final AccDevDataIF data) {
        String title = PhraseTags.getPhraseText(1275);
        String text = PhraseTags.getPhraseText(1274);

        SLAlertModel theMessageAlert = new SLAlertModel(title, text) {

            public void performDefaultAction() {
                if (data.isOpStatusIdle()) {
                    data.connect();
                    startThrobber();
                }
                removeMe();
            }

            protected void featureInvoked(Feature feat, int se) {
                if (feat.getData().equals(Features.YES)) {
                    performDefaultAction();
                } else {
                    removeMe();
                }
            }

            protected Feature[] getFeatures() {
                Feature[] ftrs = new Feature[3];
                ftrs[0] = null;
                ftrs[1] = Features.createApplicationFeature(Features.YES);
                ftrs[1].setMode(0);
                ftrs[2] = Features.createApplicationFeature(Features.NO);
                return ftrs;
            }
        };

        // create component view for the model
        new SLComponentView(theMessageAlert, new SLFullDisplay(""));
        addChild(theMessageAlert);
        openChild(theMessageAlert.getName());
    }


    /**
     * Does nothing while an operation is pending. When media control reports Bluetooth audio
     * active, the connect is deferred to the confirmation alert; otherwise it connects at once and
     * updates the item state.
     */
    private void connectBTHeadset(IconListItemModel btDevItem, final AccDevDataIF data) {
        if (!data.isOpStatusIdle()) return;

        if((MediaControlUI.getInstance()).isBTAudioActive()) {
            // Bluetooth audio is in use: ask before connecting
            alertHeadsetDisconnect(data);
        } else {
            data.connect();
            startThrobber();

            if (data instanceof BTDevData) {
                    updateItemState(btDevItem, (BTDevData)data);
            }
        }

    }

    /**
     * Each time the menu comes back it clears the status text and rebuilds the list.
     */
    protected void resumeMe() {
        super.resumeMe();
        
        jniNativeBt.btDiscoverableCtrl(2);
        setStatusText("");
        refreshList();
    }

    /**
     * Produces one entry per list item with name and type. The value is added only when this
     * model's label differs, ignoring case, from phrase 4511. An empty or missing list yields
     * null.
     */
    protected ModeInfoIF.ModeInfoItemData[] getModeInfoData() {

        ModeInfoIF.ModeInfoItemData[] result = null;
        String selInfo = "";
        List l = getList().get();
        if ((l != null) && (l.size() > 0)) {
            selInfo = PhraseTags.getPhraseText(4511);

            ModeInfoIF.ModeInfoItemData[] itemData = new ModeInfoIF.ModeInfoItemData[l.size()];
            for (int i = 0; i < l.size(); i++) {
                ListItemModel item = (ListItemModel) l.get(i);
                itemData[i] = new ModeInfoIF.ModeInfoItemData();
                itemData[i].name = item.getDisplayName();
                itemData[i].type = item.getType();

                if (!selInfo.equalsIgnoreCase(getLabel())) {
                    itemData[i].value = item.getDisplayValue();
                }
                // Assigned on every pass but always to the same array.
                result = itemData;
            }
        }
        return result;
    }

    // CallUiChildIF implementation

    public void callFeatureChanged(int oldFeatureSetIndex, CallFeature newFeature) {
    }

    public void selectFeatureSet(int featureSetIndex, Feature[] containedFeatures) {
    }

    /**
     * Closing the call feature closes this menu; the other CallUiChildIF callbacks do nothing.
     */
    public void closeFeature(boolean didHidePlane) {
        removeMe();
    }

    public void sessionListFiltered() {
    }

    public boolean sessionKeyEvent(int sessi, int keyCode) {
        return false;
    }

    public boolean callControlKeyEvent(int keyCode) {
        return false;
    }

    public void oneSecondTick() {
    }

    public void alertShowing(boolean showing) {
    }

    /**
     * Discoverability control runs before the superclass pause.
     */
    protected void pauseMe() {
        jniNativeBt.btDiscoverableCtrl(2);
        super.pauseMe();
    }
    
    private void debug(String msg) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "BluetoothDeviceModel", msg);
    }

}
