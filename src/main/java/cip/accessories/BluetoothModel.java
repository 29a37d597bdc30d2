/*
 * Builds and drives the Bluetooth settings menu: row 0 is the on/off toggle, row 1 opens device
 * discovery, and rows from 2 on show one entry per device of the shared accessory list.
 * initialize() fetches the Bluetooth, hands-free and on/off-in-progress properties, builds the two
 * static softkey sets and subscribes a queued listener proxy; the properties' change callbacks
 * then enable or disable those softkeys and rebuild the rows. Outside code keeps rows in step
 * through updateData, addMenuItemAt, removeMenuItemAt and refreshListItem, which take device-list
 * positions and shift them by two. Selecting a row toggles Bluetooth, opens discovery, or connects
 * or disconnects a device. Child alerts confirm deletion and a headset connection while Bluetooth
 * audio is active.
 */
package cip.accessories;

import cip.accessories.bluetooth.HeraclesBTDiscoveryModel;
import cip.accessories.bluetooth.jniNativeBt;
import cip.accessories.bluetooth.utils.BTDevDiplayNameManager;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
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
import cip.embracecc.EmbraceCcAdapter;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.msui.MediaControlUI;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sys.IReset;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;
import cip.util.List;

import java.util.Enumeration;

/**
 * Bluetooth settings menu: on/off toggle, pairing of new devices and the list of paired devices.
 */
public class BluetoothModel extends SLMenuModel implements IPropertyListener, CallUiChildIF

{

    /**
     * Page id handed to the menu base class by the constructor.
     */
    private static final String pageId = "BluetoothMenu";
    /**
     * button to enable or disable the bluetooth <p>true or false</p>
     */
    private BluetoothEnabledProperty btProp = null;

    /**
     * button to enable or disable the Bluetooth profile called phone book <p>true or false</p>
     */
    BluetoothPBAPProperty pbapProp = null;

    /**
     * button to enable or disable the Bluetooth profile called Hands free u <p>true or false</p>
     */
    private BluetoothHFUProperty hfuProp = null;

    /**
     * indicate whether the bt is turning on/off <p>true or false</p>
     */
    private BooleanProperty btOnOffingProp = null;

    /**
     * Active call count from the call agent; any value other than 0 disables both the ON and OFF
     * softkeys.
     */
    private IntegerProperty activeCallCount = null;

    /**
     * While call preservation is active, both the ON and OFF softkeys are disabled, as with a
     * nonzero call count.
     */
    private BooleanProperty callPreservationIsActive = null;

    /**
     * Queued dispatcher wrapping this model, created in initialize. Property callbacks arrive
     * through it, and dispose uses the same object to unsubscribe and remove the proxy.
     */
    private InterfaceProxy propertyListener;

    /**
     * Prefix of the ids of device rows; a number is appended to it.
     */
    private static final String BT_PAIRED_DEVICE_ID_SUFFIX = "accdevice";


    /**
     * Static softkeys shown while Bluetooth is off, shared by every instance and built once: [0]
     * is BACK and [1] is ON.
     */
    private static Feature[] btOnSet;

    /**
     * Static softkeys shown while Bluetooth is on: [0] is BACK and [1] is OFF.
     * performDefaultAction checks [1] of both sets before it toggles.
     */
    private static Feature[] btOffSet;
    /**
     * Set to the selected row when the delete alert is opened. The delete alert
     * uses it to move the selection back one row.
     */
    int selectedIndex = getSelectedIndex();
    /**
     * Set by initialize and cleared by dispose.
     */
    private static BluetoothModel instance = null;


    /**
     * The BluetoothModel contstructor
     */
    public BluetoothModel()
    {
        // Only names the page. Properties and softkeys are fetched in initialize, so the other
        // methods need initialize to have run first.
        super(pageId);

    }

    public static BluetoothModel getInstance()
    {
        // Returns null before initialize and after dispose.
        return instance;
    }

    /**
     * Update the specific data in the list.
     *
     * @param devIf the device data.
     * @param index the index.
     */
    public void updateData(AccDevDataIF devIf, int index)
    {
        debug("updatedata", " index =" + index);
        // Converts a device-list position into a menu row, because rows 0 and 1 are the toggle and
        // the add entry. Device 0 is row 2.
        index += 2;
        ListItemModel listItem = (ListItemModel) getListItem(index);
        // Returns when the row does not exist yet, for example when the list has not been built.
        if (listItem == null)
        {
            return;
        }
        listItem.setData(devIf);
        // Entries of type 8 are treated as BTDevData. The row is enabled only while the device is
        // connected, and its icon state follows the connection.
        if (devIf.getDeviceType() == 8)
        {
            listItem.setEnabled(((BTDevData) devIf).isConnected());
            if (listItem instanceof IconListItemModel)
            {
                updateItemState((IconListItemModel) listItem, (BTDevData) devIf);
            }
        }
        // Rows can be edited only while Bluetooth is enabled.
        listItem.setEditable(btProp.getEnabled());

        updateListItem(index);
        // The softkeys depend on the selected row, so they are pushed again, but only while the
        // app has focus.
        if (proxy.isAppInFocus())
        {
            setDynamicFeatures(getFeatures());
        }
        // Ends the busy indicator that a connect or disconnect started.
        stopThrobber();
    }

    public synchronized void refreshListItem(int index)
    {
        debug("refreshlistiem ", " index = " + index);
        // Same shift by two as updateData. A row past the end is ignored, so a stale position does
        // nothing.
        index += 2;
        if (index >= getSize())
        {
            return;
        }
        updateListItem(index);
    }

    protected void refreshList()
    {
        // Rebuilds the whole list with the current state.
        refreshDisplayList();
    }

    /**
     * Refresh the list of option menu items.
     */
    public synchronized void refreshDisplayList()
    {
        int curSelectedIdx = 0;
        int total = 0;
        curSelectedIdx = getSelectedIndex();
        // With no selection (-1), row 0 is assumed so that the clamp below has a valid start.
        if (curSelectedIdx == -1)
        {
            curSelectedIdx = 0;
        }

        // Every row is rebuilt from scratch from the properties and the accessory list.
        removeAllElements();
        ListItemModel item;

        // Bluetooth on/off
        item = new ListItemModel(ListItemType.TYPE_TOGGLE, "bluetooth", total++,
                PhraseTags.getPhraseText(7148), "", btProp, true, true);

        // Row 0 is the toggle, bound to btProp.
        theList.addLast(item);

        ListItemModel addBtmenuItem = new ListItemModel(ListItemType.TYPE_VALUEMENU, "addNewBtDevice", total++,
                PhraseTags.getPhraseText(4511), "",
                null, true, btProp.getEnabled());
        // Discovery can be opened only when Bluetooth is on and no on/off switch is in progress.
        boolean devDiscoverEnable = btProp.getEnabled() && !btOnOffingProp.getValue();
        addBtmenuItem.setEditable(devDiscoverEnable);
        addBtmenuItem.setEnabled(devDiscoverEnable);
        theList.addLast(addBtmenuItem);
        ListItemModel devSeparator = null;
        // When the admin has disabled Bluetooth, no device rows are built, and the else branch
        // locks the add entry and shows a toast on every refresh.
        if (btProp.getAdminEnabled())
        {
            // Device rows are numbered from 2, so afterwards total is 2 plus the number of device
            // rows added. The selection clamp below compares against this total.

            for (int i = 0; i < AccessoryData.getDeviceListSize(); i++)
            {
                AccDevDataIF data = AccessoryData.getDeviceAt(i);
                // Null entries add no row and do not increase total, so row numbers can run behind
                // device-list positions.
                if (data == null)
                {
                    debug("refreshDisplayList", "find data =null i =" + i);
                    continue;
                }

                // Only entries of type 8 become rows. Other types are skipped and do not increase
                // total.
                if (data.getDeviceType() == 8 && btProp.getAdminEnabled())
                {
                    String deviceName = ((BTDevData) data).getDisplayName();
                    // Here the id suffix is the loop position i, whereas addMenuItemAt uses the
                    // device id.
                    IconListItemModel tempItem = new IconListItemModel(ListItemType.TYPE_ICONITEM,
                            BT_PAIRED_DEVICE_ID_SUFFIX + i, total++, deviceName, "", null, "bt_headset");
                    tempItem.setEnabled(false);
                    tempItem.setEditable(btProp.getEnabled() && !btOnOffingProp.getValue());
                    // A smartphone row is enabled whenever it is connected. Any other device also
                    // needs its check mark.
                    if (((BTDevData) data).isSmartPhone())
                    {
                        tempItem.setEnabled(((BTDevData) data).isConnected());
                    }
                    else
                    {
                        tempItem.setEnabled(((BTDevData) data).isConnected() && data.getCheckMark());
                    }
                    updateItemState(tempItem, (BTDevData) data);

                    if (((BTDevData) data).isSmartPhone())
                    {
                        tempItem.setIcon("bt_phone");
                    }
                    // The row keeps the device data, which getFeatures and performDefaultAction
                    // read back. The label value holds the device type as text.
                    tempItem.setData(data);
                    ((ListItemModel) tempItem).setLabelValue(new Integer(data.getDeviceType()).toString());
                    theList.addLast(tempItem);
                }
            }
        }
        else
        {
            // Admin-disabled case: the add entry can be neither selected nor edited.
            addBtmenuItem.setEnabled(false);
            addBtmenuItem.setEditable(false);
            performAdminDisabledAction();
        }

        notifyUpdateToView(9);

        debug("refresh", "index= " + total + " curselected =" + curSelectedIdx);
        // Selection clamp: if the old index equals total, step back one row.
        // Otherwise keep it if it is below total, else fall back to total - 1.
        if (curSelectedIdx == total)
        {
            // Example with 3 device rows, so total is 5: an old index of 5 becomes 4, an old index
            // of 3 stays 3, and an old index of 7 becomes 4.
            --curSelectedIdx;
            setSelectedIndex(curSelectedIdx);
        }
        else if (curSelectedIdx < total)
        {
            setSelectedIndex(curSelectedIdx);
        }
        else
        {
            setSelectedIndex(total - 1);
        }

        // The selection may have moved, so the softkeys for the selected row are applied again.
        setDynamicFeatures(getFeatures());

    }

    /**
     * Insert a menu item at the specific position.
     *
     * @param accInf the accessory data
     * @param index  the index position
     */
    public final void addMenuItemAt(AccDevDataIF accInf, int index)
    {
        debug("addmenuitemat ", "  index = " + (index + 2) + " name =" + accInf.getName());
        // Same shift by two as the other row methods. The id built below uses the device id
        // instead of a position.
        index += 2;
        IconListItemModel listItem = new IconListItemModel(ListItemType.TYPE_ICONITEM, BT_PAIRED_DEVICE_ID_SUFFIX
                + accInf.getDeviceId(), index, accInf.getName(), "", null, "bt_headset");
        listItem.setEnabled(false);
        listItem.setEditable(btProp.getEnabled() && !btOnOffingProp.getValue());
        // Entries of the add-device type get an empty icon.
        if (accInf.getDeviceType() == AddBTDevData.AddBTDevType)
        {
            listItem.setIcon("");
        }
        if (accInf.getDeviceType() == 8)
        {
            // Smartphones and computers are enabled when connected. Other devices also need their
            // check mark.
            if (((BTDevData) accInf).isSmartPhone() == true || ((BTDevData) accInf).isComputer() == true)
            {
                listItem.setEnabled(((BTDevData) accInf).isConnected());
            }
            else
            {
                listItem.setEnabled(((BTDevData) accInf).isConnected() && accInf.getCheckMark());
            }
            updateItemState(listItem, (BTDevData) accInf);

            // Icon choice: phone for smartphones, tablet for computers, otherwise the headset icon
            // set above.
            if (((BTDevData) accInf).isSmartPhone())
            {
                listItem.setIcon("bt_phone");
            }
            else if (((BTDevData) accInf).isComputer())
            {
                listItem.setIcon("bt_tablet");
            }
        }

        listItem.setData(accInf);
        ((ListItemModel) listItem).setLabelValue(new Integer(accInf.getDeviceType()).toString());
        // Inserts at the shifted row, moving later rows down.
        addListItem(listItem, index);
    }

    /**
     * Remove a menu item at the specific position.
     *
     * @param index the index position
     */
    public final synchronized void removeMenuItemAt(int index)
    {
        // Shift by two to find the device's row.
        index += 2;
        ListItemModel m = (ListItemModel) getListItem(index);
        removeListItem(m, true);
    }


    public void updateItemState(IconListItemModel item, BTDevData data)
    {
        // Connected takes precedence over connecting. States: 2 when connected, 1 when connecting,
        // 0 otherwise.
        if (data.isConnected())
        {
            item.setItemState(2);
        }
        else if (data.isDeviceConnecting())
        {
            item.setItemState(1);
        }
        else
        {
            item.setItemState(0);
        }
    }

    /**
     * Close port
     *
     * @param data the bluetooth data
     */
    public void closeAccessory(AccDevDataIF data)
    {
        // Passes the close request to every child that implements AccessoryIf. When there are no
        // children, nothing is done.
        Enumeration e = this.getChildren();
        if (e == null)
        {
            return;
        }
        while (e.hasMoreElements())
        {
            SLComponentModel child = (SLComponentModel) e.nextElement();
            if (child instanceof AccessoryIf)
            {
                ((AccessoryIf) child).close(data);
            }
        }
    }

    /**
     * Property change notified.
     *
     * @param prop the property.
     */
    public void propertyChanged(Property prop)
    {
        // The on/off-in-progress property changed.
        if (prop.getName().equals("device.accessories.bt.onoffinprogress"))
        {
            // While a switch runs, both softkeys of both sets are disabled, so the user cannot
            // start a second toggle.
            if (btOnOffingProp.getValue())
            {
                btOffSet[0].setEnabled(false);
                btOnSet[0].setEnabled(false);
                btOffSet[1].setEnabled(false);
                btOnSet[1].setEnabled(false);
            }
            else
            {
                // After the switch, OFF needs no active call and no call preservation. ON needs
                // the same and the admin setting on.
                btOffSet[0].setEnabled(activeCallCount.getValue() == 0 && !callPreservationIsActive.getValue());
                btOnSet[0].setEnabled(btProp.getAdminEnabled() && activeCallCount.getValue() == 0 && !callPreservationIsActive.getValue());
                btOffSet[1].setEnabled(activeCallCount.getValue() == 0 && !callPreservationIsActive.getValue());
                btOnSet[1].setEnabled(btProp.getAdminEnabled() && activeCallCount.getValue() == 0 && !callPreservationIsActive.getValue());

                //update bluetooth device name
                if (btProp.getEnabled())
                {
                    // Once Bluetooth is on, the stored phone name is pushed to the native stack
                    // and the call agent adapter is told.
                    jniNativeBt.btSetDeviceName(((StringProperty) SystemManager.getPropertyManager()
                            .getProperty("device.accessories.bt.phonename")).getValue());
                    EmbraceCcAdapter.getInstance().btOn();
                }
                else
                //turn BT off on callagent side
                {
                    EmbraceCcAdapter.getInstance().btOff();
                }

            }
            // The rebuild shows the rows' new enabled and editable state.
            refreshDisplayList();
        }
        else if ("device.settings.accessories.bluetooth".equals(prop.getName()))
        {
            // The Bluetooth setting changed. Only the ON softkeys are updated here, from the
            // switch state and the admin setting; OFF keeps its last state.
            btOnSet[0].setEnabled(!btOnOffingProp.getValue() && btProp.getAdminEnabled());
            btOnSet[1].setEnabled(!btOnOffingProp.getValue() && btProp.getAdminEnabled());
            setDynamicFeatures(getFeatures());
        }
        else if ("device.callagent.callcount".equals(prop.getName())
                || "device.callagent.callpreservationisactive".equals(prop.getName()))
        {
            // Same softkey rule as after a completed switch, applied whenever the call count or
            // call preservation changes.
            if (btOnOffingProp.getValue())
            {
                btOffSet[0].setEnabled(false);
                btOnSet[0].setEnabled(false);
                btOffSet[1].setEnabled(false);
                btOnSet[1].setEnabled(false);
            }
            else
            {
                btOffSet[0].setEnabled(activeCallCount.getValue() == 0 && !callPreservationIsActive.getValue());
                btOnSet[0].setEnabled(btProp.getAdminEnabled() && activeCallCount.getValue() == 0 && !callPreservationIsActive.getValue());
                btOffSet[1].setEnabled(activeCallCount.getValue() == 0 && !callPreservationIsActive.getValue());
                btOnSet[1].setEnabled(btProp.getAdminEnabled() && activeCallCount.getValue() == 0 && !callPreservationIsActive.getValue());
            }
            setDynamicFeatures(getFeatures());
        }
    }

    /**
     * Property added notified.
     *
     * @param prop the property.
     */
    public void propertyAdded(Property prop)
    {
    }

    /**
     * Property removed notified.
     *
     * @param prop the property.
     */
    public void propertyRemoved(Property prop)
    {
    }

    /**
     * Create the component model at the specific position.
     *
     * @param item the specific component model.
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        HeraclesBTDiscoveryModel btSearchModel = null;

        // Only the add entry opens a child, namely the discovery model. Every other row, or a null
        // item, gets null.
        if (item != null && item.getId().equals("addNewBtDevice"))
        {
            boolean currentBtOnOffState = btOnOffingProp.getValue();
            // Discovery opens only while Bluetooth is on and not switching. Otherwise null is
            // returned and nothing opens.
            if (btProp.getEnabled() && !currentBtOnOffState)
            {
                btSearchModel = new HeraclesBTDiscoveryModel("BluetoothList");
                // The view is made for its side effect on the model; its reference is not kept.
                new SLComponentView(btSearchModel, new SLFullDisplay(""));
            }
        }
        return btSearchModel;
    }

    /**
     * Initialize the modal.
     */
    public void initialize()
    {
        // Order matters: instance is set first, the listener proxy exists before any subscription,
        // and the properties are read before the softkeys and the list use them.
        instance = this;
        theList = getList();
        removeAllElements();
        // Callbacks are routed through the application queue instead of being called directly on
        // this model.
        propertyListener = getApplicationProxy().getQueueManager().createProxy(
                new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        btProp = (BluetoothEnabledProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.accessories.bluetooth");
        hfuProp = (BluetoothHFUProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.accessories.bthfu");
        btOnOffingProp = (BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.accessories.bt.onoffinprogress");
        AccessoryData.addBTAccBtn(true);

        // The static sets are built only on the first initialize; later instances reuse and
        // re-enable the same Feature objects.
        if (btOnSet == null)
        {
            btOnSet = createBTEnableSet();
        }

        if (btOffSet == null)
        {
            btOffSet = createBTDisableSet();
        }
        // The state is read once, before the listeners are added, to seed the softkeys below.
        boolean isBTOnOffInProgress = btOnOffingProp.getValue();
        jniNativeBt.btDiscoverableCtrl(2);
        // Subscriptions for the switch-in-progress and Bluetooth setting properties. The call
        // properties are subscribed on the property objects themselves.
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
                "device.accessories.bt.onoffinprogress");

        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
                "device.settings.accessories.bluetooth");

        activeCallCount = (IntegerProperty) Property.getProperty("device.callagent.callcount");
        activeCallCount.addListener((IPropertyListener) propertyListener);
        callPreservationIsActive = (BooleanProperty) Property.getProperty("device.callagent.callpreservationisactive");
        callPreservationIsActive.addListener((IPropertyListener) propertyListener);
        // Starting softkey state: same rule as in propertyChanged, with the switch state folded
        // in.
        btOffSet[0].setEnabled(!isBTOnOffInProgress && activeCallCount.getValue() == 0 && !callPreservationIsActive.getValue());
        btOnSet[0].setEnabled(!isBTOnOffInProgress && btProp.getAdminEnabled()
                && activeCallCount.getValue() == 0 && !callPreservationIsActive.getValue());
        btOffSet[1].setEnabled(!isBTOnOffInProgress && activeCallCount.getValue() == 0 && !callPreservationIsActive.getValue());
        btOnSet[1].setEnabled(!isBTOnOffInProgress && btProp.getAdminEnabled() && activeCallCount.getValue() == 0 && !callPreservationIsActive.getValue());
        setTitle(PhraseTags.getPhraseText(7148));
        // Builds the rows and applies the softkeys once everything above is ready.
        refreshDisplayList();
    }

    protected Feature[] getFeatures()
    {
        // Default when no branch applies: an array holding one null entry.
        Feature[] selectedFeatures = new Feature[1];
        Feature[] backFeatures = new Feature[2];
        backFeatures[0] = Features.createApplicationFeature(Features.BACK, 0);
        ListItemModel listItem = (ListItemModel) getSelectedEntry();
        // Toggle row: OFF softkeys while Bluetooth is on, ON softkeys while it is off.
        if (listItem != null && listItem.getId().equals("bluetooth"))
        {
            if (btProp.getEnabled())
            {
                selectedFeatures = btOffSet;
            }
            else
            {
                selectedFeatures = btOnSet;
            }
        }
        else if (listItem != null && ((ListItemModel) getSelectedEntry()).getData() != null)
        {
            // The add-device entry gets BACK with an empty second slot.
            if (((ListItemModel) getSelectedEntry()).getData() instanceof AddBTDevData)
            {
                Feature[] addDevFeatures = new Feature[2];
                addDevFeatures[0] = Features.createApplicationFeature(Features.BACK, 0);
                return addDevFeatures;
            }
            else
            {
                // Other device rows use the softkeys the device data supplies.
                return ((AccDevDataIF) ((ListItemModel) getSelectedEntry()).getData()).getFeatures();
            }
        }

        return selectedFeatures;
    }

    private void debug(String func, String message)
    {
        // The class name is looked up only when debug tracing is on.
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            final String className = getClass().getName();
            TraceDefaults.traceInterface.debug(className, func, message);
        }
    }

    protected void dispose()
    {
        // Every subscription goes through the same proxy, and the proxy itself is then removed
        // from the queue manager.
        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                "device.accessories.bt.onoffinprogress");

        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                "device.settings.accessories.bluetooth");

        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                "device.callagent.callcount");

        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                "device.callagent.callpreservationisactive");
        getApplicationProxy().getQueueManager().removeProxy(propertyListener);
        // After this, getInstance returns null.
        instance = null;
        debug("dispose", "()");
        // The native call runs on a separate thread, so dispose does not wait on it.
        new Thread()
        {
            public void run()
            {
                jniNativeBt.btDiscoverableCtrl(2);
            }
        }.start();
        super.dispose();
    }

    /**
     * Perform the action when select a specific item.
     */
    public void performDefaultAction()
    {
        BTDevData data = null;
        ListItemModel item = null;
        int index = getSelectedIndex();
        item = (ListItemModel) getListItem(index);
        // Returns when nothing is selected or the row is missing.
        if (index == -1 || item == null)
        {
            return;
        }
        if (item.getId().equals("bluetooth"))
        {
            // Toggling needs the admin setting on, an idle session and no switch in progress.
            if (btProp.getAdminEnabled() && SessionManagerImpl.getInstance().isIdle() && !btOnOffingProp.getValue())
            {
                // Index 1 holds ON and OFF, which are disabled during calls or call preservation,
                // so this check blocks toggling in those cases.
                if (btOnSet[1].getEnabled() && btOffSet[1].getEnabled())
                {
                    // Flips the user's setting and commits it.
                    boolean enableBT = !btProp.getEnabled();
                    btProp.setUserEnabled(enableBT);
                    btProp.commit();
                    if (!enableBT)
                    {
                        // When turning off, the hands-free connected flag is cleared right away.
                        BooleanProperty hfuConnectedProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                                "device.accessories.bt.hfuconnected");
                        hfuConnectedProp.setValue(false);
                    }

                    // Marks a switch as in progress. Through propertyChanged this disables the
                    // softkeys until the property turns false again.
                    btOnOffingProp.setValue(true);
                    // Soft reset when the Bluetooth hands-free unit is enabled.
                    if (hfuProp.getEnabled())
                    {
                        invokeSoftReset();
                    }
                }
            }
        }
        else if (item.getId().equals("addNewBtDevice"))
        {
            super.performDefaultAction();
        }
        else
        {
            // Any other row is a device row, whose data is taken to be BTDevData.
            data = (BTDevData) item.getData();

            if (data.isConnected())
            {
                // Disconnects only when no operation is running; otherwise the selection does
                // nothing.
                if (data.isOpStatusIdle())
                {
                    data.disconnect();

                    TraceDefaults.traceInterface.notice("BluetoothModel", "performDefaultAction",
                            "AMR in performDefaultAction inside : : : :");
                    startThrobber();
                }
            }
            else
            {
                // Headsets go through connectBTHeadset, which may ask for confirmation first.
                if (data.isHeadset())
                {
                    connectBTHeadset((IconListItemModel) item, data);
                    updateListItem(index);
                }
                else if (data.isOpStatusIdle())
                {
                    // Other devices connect directly when idle, and their row state is updated at
                    // once.
                    data.connect();
                    startThrobber();
                    if (item instanceof IconListItemModel)
                    {
                        updateItemState((IconListItemModel) item, data);
                        updateListItem(index);
                    }
                }
            }
        }

    }


    /**
     * Feature invoked notified. e.g. select the option in the menu list.
     *
     * @param feature the specific feature.
     * @param index   the index in the list.
     */
    protected void featureInvoked(Feature feature, int index)
    {
        // The row is read from the current selection; the index argument is not used.
        ListItemModel item = (ListItemModel) getListItem(getSelectedIndex());

        if (feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK))
        {
            // In the standalone Bluetooth app, BACK and EXIT close the app and refresh the display
            // name map when Bluetooth is usable. Otherwise only this menu is closed.
            if (getApplicationProxy().getAppName().equals("Bluetooth"))
            {
                getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
                if (btProp.getEnabled() && btProp.getAdminEnabled())
                {
                    BTDevDiplayNameManager.getInstance().refreshBTDevDispNameMap();
                }
                return;
            }
            else
            {
                removeMe();
                return;
            }
        }
        else if (feature.getData().equals(Features.ON) || feature.getData().equals(Features.OFF) || feature.getData().equals(Features.SELECT))
        {
            // ON and OFF both go to performDefaultAction, which decides from btProp whether to
            // turn Bluetooth on or off.
            performDefaultAction();
            return;
        }
        else if (feature.getData().equals(Features.SELECT) || feature.getData().equals(Features.DISCONNECT) ||
                feature.getData().equals(Features.CONNECT))
        {
            // DISCONNECT and CONNECT act on the selected device and then rebuild the rows.
            performDefaultAction();
            refreshDisplayList();
            return;
        }

        // The features below act on the selected row's device data.
        AccDevDataIF data = (AccDevDataIF) item.getData();
        if (feature.getData().equals(Features.DELETE))
        {
            // Opens the confirmation alert; the deletion happens only when the alert's DELETE is
            // chosen.
            deleteAccessoryAlert(data);
            refreshDisplayList();
            // When the accessory list has exactly 2 entries, the selection moves to row 1, the add
            // entry.
            if (AccessoryData.getDeviceListSize() == 2)
            {
                setSelectedIndex(1);
            }
            return;
        }
        else if (feature.getData().equals(Features.REMOVE))
        {
            // Removal is requested only when the device is idle.
            if (data.isOpStatusIdle())
            {
                data.remove();
            }
        }
        else if (feature.getData().equals(Features.RENAME))
        {
            renameBluetoothDevice(data);
        }

        // After REMOVE, RENAME or an unmatched feature, the rows are rebuilt.
        refreshDisplayList();
    }

    protected void resumeMe()
    {
        super.resumeMe();
        // Same native discoverability call as in pause and dispose, followed by a rebuild of the
        // rows.
        jniNativeBt.btDiscoverableCtrl(2);
        refreshList();

    }

    private void renameBluetoothDevice(AccDevDataIF accData)
    {
        // Only BTDevData can be renamed; any other data is ignored.
        if (accData instanceof BTDevData)
        {
            final RenameBluetoothDeviceModel renameBluetoothDeviceModel = new RenameBluetoothDeviceModel((BTDevData) accData);
            new SLComponentView(renameBluetoothDeviceModel,
                    new SLFullDisplay(""));
            addChild(renameBluetoothDeviceModel);
            openChild(renameBluetoothDeviceModel.getName());
        }
    }

    public void deleteAccessoryAlert(final AccDevDataIF accData)
    {
        // Saves the selected row for the alert, which moves the selection back one row after
        // deleting.
        selectedIndex = getSelectedIndex();

        // The message names the device by its display name, so accData must be BTDevData.
        String message = PhraseTags.DELETE_ACC.toString(((BTDevData) accData).getDisplayName());
        String title = PhraseTags.getPhraseText(1298);
        final AccessoryDeleteAlertModel accessoryDeleteAlertModel = new AccessoryDeleteAlertModel(accData, message, title);
        new SLComponentView(accessoryDeleteAlertModel, new SLFullDisplay(""));
        addChild(accessoryDeleteAlertModel);
        openChild(accessoryDeleteAlertModel.getName());

    }

    private void alertHeadsetDisconnect(final AccDevDataIF data)
    {
        // The YES softkey or the default action connects the device if it is idle. Any other
        // feature closes the alert.
        SLAlertModel disconnectAlertModel = new SLAlertModel(PhraseTags.getPhraseText(1275),
                PhraseTags.getPhraseText(1274))
        {

            public void performDefaultAction()
            {
                // If the device is busy, no connect is started, but the alert still closes.
                if (data.isOpStatusIdle())
                {
                    data.connect();
                    startThrobber();
                }
                removeMe();
            }

            protected void featureInvoked(Feature feature, int index)
            {
                if (feature.getData().equals(Features.YES))
                {
                    performDefaultAction();
                }
                else
                {
                    removeMe();
                }
            }

            protected Feature[] getFeatures()
            {
                // Slot 0 stays empty, slot 1 is YES and slot 2 is NO.
                Feature[] featureArray = new Feature[3];
                featureArray[0] = null;
                featureArray[1] = Features.createApplicationFeature(Features.YES);
                featureArray[1].setMode(0);
                featureArray[2] = Features.createApplicationFeature(Features.NO);
                return featureArray;
            }
        };
        new SLComponentView(disconnectAlertModel,
                new SLFullDisplay(""));
        addChild(disconnectAlertModel);
        openChild(disconnectAlertModel.getName());

    }

    private void connectBTHeadset(IconListItemModel item, final AccDevDataIF data)
    {

        // Nothing happens while the device is busy.
        if (!data.isOpStatusIdle())
        {
            return;
        }
        // While Bluetooth audio is active, the user must confirm before the headset is connected.
        if (MediaControlUI.getInstance().isBTAudioActive())
        {
            alertHeadsetDisconnect(data);

        }
        else
        {
            data.connect();
            startThrobber();
            if (data instanceof BTDevData)
            {
                updateItemState(item, (BTDevData) data);
            }
        }
    }

    private Feature[] createBTEnableSet()
    {
        // [0] BACK, [1] ON. The toggle logic relies on index 1.
        Feature[] btEnableSet = new Feature[2];
        btEnableSet[0] = Features.createApplicationFeature(Features.BACK, 0);
        btEnableSet[1] = Features.createApplicationFeature(Features.ON, 0);
        return btEnableSet;
    }

    private Feature[] createBTDisableSet()
    {
        // [0] BACK, [1] OFF, the same positions as the ON set.
        Feature[] btDisableSet = new Feature[2];
        btDisableSet[0] = Features.createApplicationFeature(Features.BACK, 0);
        btDisableSet[1] = Features.createApplicationFeature(Features.OFF, 0);
        return btDisableSet;
    }

    protected boolean canInvokeBySelect(ListItemModel item)
    {
        // Only the add entry can be opened by select, and only while it is editable.
        if (item != null && item.isEditable() && item.getId().equals("addNewBtDevice"))
        {
            return true;
        }
        return false;
    }

    public class AccessoryDeleteAlertModel extends SLAlertModel
    {
        /**
         * Device this alert deletes.
         */
        private AccDevDataIF accData;

        public AccessoryDeleteAlertModel(AccDevDataIF accData, String message, String displayMessage)
        {
            super(displayMessage, message);
            this.accData = accData;
        }

        protected void featureInvoked(Feature feature, int index)
        {
            // CANCEL closes. DELETE deletes and closes. Any other feature is ignored.
            if (feature.getData().equals(Features.CANCEL))
            {
                removeMe();
            }
            else if (feature.getData().equals(Features.DELETE))
            {
                // Deletes and drops the display name mapping only if the device is idle; the menu
                // is refreshed and the alert closes either way.
                if (accData.isOpStatusIdle())
                {
                    accData.delete();
                    BTDevDiplayNameManager.getInstance().removeMapping(accData.getDeviceId());
                }
                BluetoothModel.this.updateWholeMenu();
                // Moves back one row from the row saved by deleteAccessoryAlert. Example: deleting
                // from row 3 selects row 2.
                setSelectedIndex(BluetoothModel.this.selectedIndex - 1);
                removeMe();
            }
        }

        protected Feature[] getFeatures()
        {

            Feature[] tmpFeatureSet = new Feature[2];
            // CANCEL first, DELETE second.
            tmpFeatureSet[0] = Features.createApplicationFeature(Features.CANCEL);
            tmpFeatureSet[1] = Features.createApplicationFeature(Features.DELETE);
            return tmpFeatureSet;
        }

    }

    /**
     * Invoke Soft Reset
     */
    private void invokeSoftReset()
    {
        // Looks up the reset service and requests a soft reset.
        IReset iReset = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
        iReset.softResetRequest();
    }


    /**
     * Builds the mode info entries for the items of the list.
     */

    protected ModeInfoIF.ModeInfoItemData[] getModeInfoData()
    {
        // Builds one entry per row, with its display name and type.
        List listitems = getList().get();

        if (listitems != null && listitems.size() > 0)
        {
            String addMenuText = PhraseTags.getPhraseText(4511);
            int listSize = listitems.size();
            ModeInfoIF.ModeInfoItemData[] modeInfoData = new ModeInfoIF.ModeInfoItemData[listSize];

            for (int i = 0; i < listSize; i++)
            {
                ListItemModel selModel = (ListItemModel) listitems.get(i);
                modeInfoData[i] = new ModeInfoIF.ModeInfoItemData();
                modeInfoData[i].name = selModel.getDisplayName();
                modeInfoData[i].type = selModel.getType();
                // Values are left out while the label equals the add-device text.
                if (!addMenuText.equalsIgnoreCase(getLabel()))
                {
                    modeInfoData[i].value = selModel.getDisplayValue();
                }
            }
            return modeInfoData;
        }
        // Returns null when the list is empty or missing.
        return null;

    }

    public void callFeatureChanged(int callId, CallFeature feature)
    {
    }

    public void selectFeatureSet(int callID, Feature[] fset)
    {
    }

    public void closeFeature(boolean resetHelp)
    {
        // Closing a call UI feature closes this menu.
        removeMe();
    }

    public void sessionListFiltered()
    {
    }

    public boolean sessionKeyEvent(int keyCode, int keyCount)
    {
        // Key events are not consumed here.
        return false;
    }

    public boolean callControlKeyEvent(int keyCode)
    {
        return false;
    }

    public void oneSecondTick()
    {
    }

    public void alertShowing(boolean isShowing)
    {
    }

    protected void pauseMe()
    {
        // Sets native discoverability before the base class pauses.
        jniNativeBt.btDiscoverableCtrl(2);
        super.pauseMe();
    }

    private void performAdminDisabledAction()
    {
        // Shown from refreshDisplayList when the admin has disabled Bluetooth.
        String message = PhraseTags.getPhraseText(4916);
        showMessageToast(message);
    }

    private void showMessageToast(String message)
    {
        // A null message shows no toast.
        if (message != null)
        {
            SLNotification msg = new SLNotification(
                    1, 2000, message,
                    "", 1);

            ((INotifier) SystemManager.getService(INotifier.class)
                    .getInterface(INotifier.class)).startToastNotification(msg);
        }
    }
}
