/*
 * Turns accessory status events into localized toast notifications, and passes accessory list
 * changes to the Bluetooth and accessory list models when those models exist. Every status toast
 * ends in genToast(String, String), which drops the toast while the static toasts_allowed flag is
 * false, so enableToasts must run first. genToast(int, AccDevDataIF) picks a title and a formatted
 * message for each status code, with extra checks for KEM devices. The notifier service is looked
 * up on every toast through a lazily cached Class object.
 */
package cip.accessories;

import cip.app.INotifier;
import cip.cfg.DeviceLines;
import cip.edge.EdgeUtilities;
import cip.embracecc.EmbraceCcAdapter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;

public class AccessoryUIHandler {

    public AccessoryUIHandler() {
    }
    /**
     * Starts false, so every toast routed through genToast(String, String) is discarded until
     * enableToasts is called; the flag is static and shared by all callers.
     */
    private static boolean toasts_allowed = false;

    public static void enableToasts() {
        toasts_allowed = true;
    }

    public static void disableToasts() {
        toasts_allowed = false;
    }

    /**
     * The connected and disconnected cases use different title phrases as well as different
     * messages formatted with the device name.
     */
    public static void genToast(String devicename, boolean connected) {
        String title = null;
        String text = null;
        if (connected) {
            title = PhraseTags.getPhraseText(1271);
            text = PhraseTags.ACCESSORY_CONNECTED_S.toString(new Object[] { devicename });
        } else {
            title = PhraseTags.getPhraseText(1272);
            text = PhraseTags.ACCESSORY_DISCONNECTED_S.toString(new Object[] { devicename });
        }
        genToast(title, text);
    }

    /**
     * Maps a status code to at most one toast; codes with no case, such as 0, 15, 16 or 18,
     * produce nothing. Codes 1 and 3 share the connected branch, and 2, 7 and 17 share the
     * not-supported message.
     */
    public static void genToast(int status, AccDevDataIF addev) {
        switch (status) {
            case 3:
            case 1:
                // For a KEM, the fully-registered property is read first; while it is false a
                // fixed phrase replaces the connected message, and the break skips the normal
                // toast.
                if (addev.isCiscoKEM()) {
                    BooleanProperty fullyReg = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                            "device.settings.fullyregistered");
                    if (fullyReg.getValue() == false) {
                        genToast(PhraseTags.getPhraseText(1271), PhraseTags.getPhraseText(4812));
                        break;
                    }
                    genToast(addev.getName(), true);
                } else {
                    genToast(addev.getName(), true);
                }
                break;

            case 5:
                // Only a KEM in Huron mode gets the added message; any other device, including a
                // KEM outside Huron mode, gets the disabled message.
                if (addev.isCiscoKEM() && EdgeUtilities.isInHuronMode()) {
                    genToast(PhraseTags.getPhraseText(1271), PhraseTags.ACCESSORY_ADDED_S.toString(new Object[] { addev.getName() }));
                } else {
                    genToast(PhraseTags.getPhraseText(1271), PhraseTags.ACCESSORY_DISABLED_S.toString(new Object[] { addev.getName() }));
                }
                break;

            case 6:
                genToast(PhraseTags.getPhraseText(1271), PhraseTags.getPhraseText(1280));
                break;

            case 2:
            case 7:
            case 17:
                genToast(PhraseTags.getPhraseText(1271), PhraseTags.ACCESSORY_NOT_SUP_REL_S.toString(new Object[] { addev
                        .getName() }));
                break;

            case 4:
                genToast(PhraseTags.getPhraseText(1272), PhraseTags.ACCESSORY_SAFE_UNPLUG_S.toString(new Object[] { addev
                        .getName() }));
                break;

            case 8:
                genToast(PhraseTags.getPhraseText(1288), PhraseTags.ACCESSORY_CONNECTED_S.toString(new Object[] { addev
                        .getName() }));
                break;
            case 9:
                genToast(PhraseTags.getPhraseText(1289), PhraseTags.ACCESSORY_DISCONNECTED_S.toString(new Object[] { addev
                        .getName() }));
                break;
            case 10:
                genToast(PhraseTags.getPhraseText(1288), PhraseTags.ACCESSORY_BT_ATTACH_FAILED.toString(new Object[] { addev
                        .getName() }));
                break;
            case 11:
                genToast(PhraseTags.getPhraseText(1289), PhraseTags.ACCESSORY_BT_DETTACH_FAILED.toString(new Object[] { addev
                        .getName() }));
                break;
            case 12:
                 // The limit only blocks the usual message for an inactive KEM: with a maximum of
                 // 2 and a count of 2, an inactive KEM gets the limit phrase, while an active one
                 // falls through to the Huron-dependent added or disabled message.
                 if (addev.isCiscoKEM()) {
                    if (AccessoryData.getKEMCount() == DeviceLines.getMaxKEMSupported() && !addev.isActive()) {
                        genToast(PhraseTags.getPhraseText(1271), PhraseTags.getPhraseText(4810));
                        break;
                    } else {
                        genToast(PhraseTags.getPhraseText(1271), EdgeUtilities.isInHuronMode() ? PhraseTags.ACCESSORY_ADDED_S
                                .toString(new Object[] { addev.getName() }) : PhraseTags.ACCESSORY_DISABLED_S.toString(new Object[] { addev.getName() }));
                    }
                } else {
                    genToast(PhraseTags.getPhraseText(1271), PhraseTags.ACC_MAX_NUMBER_OF.toString(new Object[] { addev.getName() }));
                }
                break;
            case 13:
                genToast(PhraseTags.getPhraseText(1271), PhraseTags.ACCESSORY_ERROR_S.toString(new Object[] { addev.getName() }));
                break;

            case 14:
                genToast(PhraseTags.getPhraseText(1271), PhraseTags.getPhraseText(1284));
                break;

            case 19:
                genToast(PhraseTags.getPhraseText(1271), PhraseTags.getPhraseText(1283));
                break;

            case 20:
                genToast(PhraseTags.getPhraseText(1271), PhraseTags.getPhraseText(4818));
                break;
                
            default:
                break;
            
        }
    }

    /**
     * The request is traced before the flag check, so suppressed toasts still appear in the debug
     * trace; type is the title and status is the message text.
     */
    static void genToast(final String type, final String status) {
        debug("genToast", "toasts_allowed = " + toasts_allowed + "Toast title = " + type + " text = " + status);
        if (!toasts_allowed) {
            return;
        }
        // Both ternaries fill iNotifierClass on first use and reuse it afterwards, so the service
        // lookup and getInterface use the same Class.
        final INotifier notifier = (INotifier) SystemManager.getService(iNotifierClass == null ? (iNotifierClass = classForName("cip.app.INotifier"))
                : iNotifierClass).getInterface(iNotifierClass == null ? (iNotifierClass = classForName("cip.app.INotifier")) : iNotifierClass);
        // 5000 goes in the argument position where genToast(String, int) passes its toasttimeout.
        int l = 5000;
        notifier.startToastNotification(new SLNotification(1, l, status, type, 1));

    }

    /**
     * Shows a toast with an empty title and the caller's timeout; this overload never reads
     * toasts_allowed.
     */
    public static void genToast(String status, int toasttimeout) {
        INotifier notifier = (INotifier) SystemManager.getService(iNotifierClass == null ? (iNotifierClass = classForName("cip.app.INotifier"))
                : iNotifierClass).getInterface(iNotifierClass == null ? (iNotifierClass = classForName("cip.app.INotifier")) : iNotifierClass);
        notifier.startToastNotification(new SLNotification(1, toasttimeout, status, "", 5));
    }

    /**
     * The Bluetooth helpers do not use data to add or refresh an item; they rebuild the whole
     * display list. Each helper does nothing when its model singleton does not exist.
     */
    public static void addBtMenuItem(AccDevDataIF data) {
        if (BluetoothModel.getInstance() != null) {
            BluetoothModel.getInstance().refreshDisplayList();
        }
    }
    
    public static void addAccMenuItem(AccDevDataIF data) {
        if (AccListModel.getInstance() != null) {
            AccListModel.getInstance().addMenuItemAt(data);
        }

    }

    /**
     * Refreshes the list first and then passes data to closeAccessory.
     */
    public static void removeBtMenuItem(AccDevDataIF data) {
        if (BluetoothModel.getInstance() != null) {
            BluetoothModel.getInstance().refreshDisplayList();
            BluetoothModel.getInstance().closeAccessory(data);
        }
    }
    
    /**
     * Removes the entry first and then passes data to closeAccessory, in the same order as the
     * Bluetooth removal.
     */
    public static void removeAccMenuItem(AccDevDataIF data) {
        if (AccListModel.getInstance() != null) {
            AccListModel.getInstance().removeMenuItemAt(data);
            AccListModel.getInstance().closeAccessory(data);
        }
    }
    
    public static void refreshBtListItem(AccDevDataIF data) {
        if (BluetoothModel.getInstance() != null) {
            BluetoothModel.getInstance().refreshDisplayList();
        }
    }
    public static void refreshAccListItem(AccDevDataIF data) {
        if (AccListModel.getInstance() != null) {
            AccListModel.getInstance().refreshListItem(data);
        }
    }
    /**
     * Passes data and updateFiredFrom through unchanged.
     */
    public static void updateDataInFocus(AccDevDataIF data, int updateFiredFrom) {
        if (AccListModel.getInstance() != null) {
            AccListModel.getInstance().updateDataInFocus(data, updateFiredFrom);
          }
        
    }
    public static void updateBtData(AccDevDataIF data) {
        if (BluetoothModel.getInstance() != null) {
            BluetoothModel.getInstance().refreshDisplayList();
        }
        
    }
    /**
     * Forwards all four arguments unchanged to the HFU proxy of the EmbraceCcAdapter singleton.
     */
    public static void HfuUpdateLineDn(String name, String dn, String label, int type) {
        EmbraceCcAdapter ad = EmbraceCcAdapter.getInstance();
        ad.getHfuProxy().HfuUpdateLineDn(name, dn, label, type);
    }
    public static boolean isBtDebugMode() {
        return Bluetooth.bDebugMode;
    }
    /**
     * The message string is built by the caller even when the DEBUG level check discards it.
     */
    private static void debug(String method, String msg) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("AccessoryUtils", method, msg);
        }

    }
    /**
     * Filled lazily by the notifier lookups in the genToast overloads and reused afterwards.
     */
    static Class iNotifierClass;
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError and keeps the original exception as the
     * cause, so callers need no checked-exception handling.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
