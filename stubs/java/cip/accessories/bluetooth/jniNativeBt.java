/*
 * Stand-in for the Bluetooth stack of the phone (the JNI class
 * cip.accessories.bluetooth.jniNativeBt). It keeps the state it is given: the radio (client,
 * device name, discoverable mode), the remote devices in range, the pairings and connections (it
 * writes them into the accessory list, as the stack does), the calls of a connected mobile phone
 * (hands-free unit) and the indicators and calls it reports to a connected headset (audio
 * gateway). Its events reach the application through btGetEvent. Like the stack, it watches the
 * property tree: when the application raises device.accessories.bt.onoffinprogress, the radio
 * switches to the Bluetooth setting (device.settings.accessories.bluetooth), off dropping every
 * connection, and the stack reports the switch done by clearing the flag. The console word "bt" plays the devices in range:
 *   bt                                          shows the state
 *   bt add <mac> headset|phone|computer <pin|-> <name>   a device comes in range ("-": no PIN)
 *   bt remove <mac>                             a device goes out of range (the stack keeps the
 *                                               pairing of a paired one until it is back: bt add)
 *   bt pair <mac> <pin>                         the device pairs itself, the user giving the PIN
 *   bt connect <mac> | bt disconnect <mac>      a paired device connects or disconnects itself
 *                                               (pair and connect need the radio on)
 *   bt call <mac> incoming|outgoing <number>    a call on a connected mobile phone (HFP)
 *   bt call <mac> answer|end <index>            the phone answers or ends its call <index>
 *   bt number <mac> <number>                    the mobile phone's own number
 *   bt hs <mac> answer|hangup|redial|join|holdaccept|releaseaccept|number
 *   bt hs <mac> dial <number> | memory <n> | dtmf <digit>   a headset button or request (HFG)
 *   bt audio <mac> on|off                       the remote opens or closes the audio link
 *   bt contact <mac> <number> <name>            a contact in the mobile phone's phone book
 *   bt history <mac> missed|received|placed <number> [name]   a call in the mobile phone's call lists
 * The state shows the DTMF digits the phone was given for its calls. Phone book access: the user's
 * answer to the desk phone's prompt (device.settings.accessories.btreturnvalue, type 3) allows or
 * refuses it (flag 8 of btPbapDevGet); a connect to the phone book of a phone not yet allowed waits
 * for that answer. An allowed phone's call lists go into the mobile line's call history
 * (CallHistoryModel.addPBAPItem) and its phone book into device.accessories.bt.contacts; the phone
 * book, which the application asks for last, ends the fetch.
 */
package cip.accessories.bluetooth;

import cip.accessories.AccessoryData;
import cip.accessories.AccessoryListProperty;
import cip.accessories.BTDevice;
import cip.accessories.BTPBAPItem;
import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BtContactProperty;
import cip.accessories.BtPBAPListProperty;
import cip.accessories.BtReturnProperty;
import cip.callagent.CallType;
import cip.callhist.CallHistoryModel;
import cip.embracecc.EmbraceCcAdapter;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public final class jniNativeBt {

    private static final int SVC_HEADSET = 4382;
    private static final int SVC_HANDSFREE = 4383;

    /** A remote device in range. */
    private static final class Remote {
        byte[] addr;
        String mac;
        String name;
        int deviceClass;
        String pin;
        boolean paired;
        int deviceId;
        boolean connected;
        int slId = -1;
        boolean audio;
        int pbap = 0;
        /** Whether the user answered the phone book access prompt since the phone connected. */
        boolean pbapAnswered;
        /** The phone book (String[] { name, number }) and the call lists (Object[] { kind, number, name }). */
        Vector contacts = new Vector();
        Vector history = new Vector();
        String ownNumber = "";
        /** Calls of a mobile phone: Integer index to int[] { state } and the number in callNumbers. */
        Hashtable calls = new Hashtable();
        Hashtable callNumbers = new Hashtable();
        String lastDialed = "";
        /** The DTMF digits the unit sent, in order. */
        StringBuffer dtmf = new StringBuffer();
    }

    private static final Hashtable remotes = new Hashtable();
    /** Paired devices out of range, by address: their pairing is kept. */
    private static final Hashtable away = new Hashtable();
    private static final Vector events = new Vector();

    private static String clientName = null;
    private static boolean radioOn = false;
    private static boolean watching = false;
    private static String deviceName = "";
    private static int discoverable = 0;
    private static boolean discovering = false;
    private static int nextDeviceId = 1;
    private static int nextSlId = 1;

    /* Audio gateway state: indicators and calls reported to the headset */
    private static final BtHfgInfo hfgInfo = new BtHfgInfo();
    private static final Hashtable hfgCalls = new Hashtable();
    private static int nextHfgIndex = 1;
    private static boolean hfgService = false;
    private static boolean hfgRoam = false;
    private static int hfgSignal = 0;
    private static int hfgBattery = 0;
    private static String lastHfgResult = "";

    static {
        DeviceConsole.register("bt", new DeviceConsole.Device() {
            public String command(String line) {
                return console(line);
            }
        });
    }

    private jniNativeBt() {
    }

    /* Events */

    private static void post(BtEventInfo event) {
        synchronized (events) {
            events.addElement(event);
            events.notifyAll();
        }
    }

    /** Returns the next event of the stack, waiting for one. */
    public static BtEventInfo btGetEvent() {
        synchronized (events) {
            while (events.isEmpty()) {
                try {
                    events.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return (BtEventInfo) events.remove(0);
        }
    }

    /* Radio */

    public static synchronized int btClientInit(String name) {
        clientName = name;
        watchSwitch();
        return 0;
    }

    private static final String SWITCH = "device.accessories.bt.onoffinprogress";

    /** Follows the application's on/off switches (see the top of this file). */
    private static void watchSwitch() {
        if (watching) {
            return;
        }
        watching = true;
        radioOn = ((BluetoothEnabledProperty) SystemManager.getPropertyManager().getProperty(
                BluetoothEnabledProperty.PROPERTY_NAME)).getEnabled();
        SystemManager.getPropertyManager().addListener(new IPropertyListener() {
            public void propertyChanged(Property property) {
                if (((BooleanProperty) property).getValue()) {
                    Thread power = new Thread("BtSwitch") {
                        public void run() {
                            switchRadio();
                        }
                    };
                    power.setDaemon(true);
                    power.start();
                }
            }

            public void propertyAdded(Property property) {
            }

            public void propertyRemoved(Property property) {
            }
        }, SWITCH);
        SystemManager.getPropertyManager().addListener(new IPropertyListener() {
            public void propertyChanged(Property property) {
                pbapAnswer((BtReturnProperty) property);
            }

            public void propertyAdded(Property property) {
            }

            public void propertyRemoved(Property property) {
            }
        }, "device.settings.accessories.btreturnvalue");
    }

    /** The user's answer to the phone book access prompt (type 3, 1 for yes) for the phone at data 2. */
    private static synchronized void pbapAnswer(BtReturnProperty answer) {
        Remote remote = (Remote) remotes.get(answer.getData2().toLowerCase());
        if (answer.getReturnType() == 3 && remote != null) {
            remote.pbap = answer.getReturnValue() == 1 ? remote.pbap | 8 : remote.pbap & ~8;
            remote.pbapAnswered = true;
            jniNativeBt.class.notifyAll();
        }
    }

    /** The radio takes the Bluetooth setting, then the stack reports the switch done. */
    private static void switchRadio() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
        }
        Vector links = new Vector();
        synchronized (jniNativeBt.class) {
            radioOn = ((BluetoothEnabledProperty) SystemManager.getPropertyManager().getProperty(
                    BluetoothEnabledProperty.PROPERTY_NAME)).getEnabled();
            for (Enumeration e = remotes.elements(); !radioOn && e.hasMoreElements();) {
                links.addElement(e.nextElement());
            }
        }
        for (int i = 0; i < links.size(); i++) {
            disconnect((Remote) links.elementAt(i)); // the radio off drops every link
        }
        ((BooleanProperty) SystemManager.getPropertyManager().getProperty(SWITCH)).setValue(false);
    }

    public static synchronized int btSetDeviceName(String name) {
        deviceName = name == null ? "" : name;
        return 0;
    }

    public static synchronized int btDiscoverableCtrl(int mode) {
        discoverable = mode;
        return 0;
    }

    /** Starts a discovery of <i>seconds</i>; the devices in range are reported as found. */
    public static int btDiscoverDevices(final int seconds, boolean limited) {
        Vector found = new Vector();
        synchronized (jniNativeBt.class) {
            if (clientName == null || !radioOn) {
                return -1;
            }
            discovering = true;
            for (Enumeration e = remotes.elements(); e.hasMoreElements();) {
                found.addElement(e.nextElement());
            }
        }
        for (int i = 0; i < found.size(); i++) {
            postFound((Remote) found.elementAt(i));
        }
        Thread end = new Thread("BtDiscovery") {
            public void run() {
                try {
                    Thread.sleep(seconds * 1000L);
                } catch (InterruptedException e) {
                }
                endDiscovery();
            }
        };
        end.setDaemon(true);
        end.start();
        return 0;
    }

    private static void postFound(Remote remote) {
        post(new BtEventInfo(BtEventInfo.Type.BT_EVENT_DEVICE_FOUND, -1, 0, 0,
                new BtDeviceInfo(remote.name, remote.addr, remote.deviceClass)));
    }

    private static void endDiscovery() {
        synchronized (jniNativeBt.class) {
            if (!discovering) {
                return;
            }
            discovering = false;
        }
        post(new BtEventInfo(BtEventInfo.Type.BT_EVENT_DISCOVERY_COMPLETE, -1, 0, 0, null));
    }

    public static int btCancelDiscovery() {
        endDiscovery();
        return 0;
    }

    public static synchronized int btSaveDeviceDatabase() {
        return 0;
    }

    /**
     * Pairs with the device at <i>addr</i>: the PIN must be the device's, unless it needs none.
     * The result comes as BT_EVENT_PAIR_COMPLETE (status 0, or 1 when a correct PIN is needed); a
     * paired device joins the accessory list, disconnected.
     */
    public static int btPairDevice(byte[] addr, String pin) {
        Remote remote;
        int status;
        synchronized (jniNativeBt.class) {
            remote = (Remote) remotes.get(addrToString(addr));
            if (remote == null) {
                status = 2;
            } else if (remote.pin.length() == 0 || remote.pin.equals(pin)) {
                status = 0;
                if (!remote.paired) {
                    remote.paired = true;
                    remote.deviceId = nextDeviceId++;
                }
            } else {
                status = BtUiEventManager.PAIR_STATUS_PIN_REQUIRED;
            }
        }
        if (status == 0) {
            publish(remote);
        }
        post(new BtEventInfo(BtEventInfo.Type.BT_EVENT_PAIR_COMPLETE, -1, 0, status, remote == null ? null
                : remote.mac));
        return 0;
    }

    /**
     * Takes a request of the accessory list (AccessoryListProperty.REQUEST_*); the stack carries
     * it out on its own thread and reports the result in the accessory list.
     */
    public static int btAccessoryRequest(final int deviceId, final int request) {
        final Remote remote = findById(deviceId);
        if (remote == null) {
            return -1;
        }
        Thread worker = new Thread("BtRequest") {
            public void run() {
                try {
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                }
                if (request == AccessoryListProperty.REQUEST_CONNECT) {
                    connect(remote);
                } else if (request == AccessoryListProperty.REQUEST_DISCONNECT) {
                    disconnect(remote);
                } else if (request == AccessoryListProperty.REQUEST_DELETE) {
                    disconnect(remote);
                    synchronized (jniNativeBt.class) {
                        remote.paired = false;
                    }
                    accessoryList().removeDevice(8, deviceId);
                }
            }
        };
        worker.setDaemon(true);
        worker.start();
        return 0;
    }

    private static synchronized Remote findById(int deviceId) {
        Vector all = new Vector(remotes.values());
        all.addAll(away.values());
        for (Enumeration e = all.elements(); e.hasMoreElements();) {
            Remote remote = (Remote) e.nextElement();
            if (remote.paired && remote.deviceId == deviceId) {
                return remote;
            }
        }
        return null;
    }

    private static synchronized Remote findBySlId(int slId) {
        for (Enumeration e = remotes.elements(); e.hasMoreElements();) {
            Remote remote = (Remote) e.nextElement();
            if (remote.connected && remote.slId == slId) {
                return remote;
            }
        }
        return null;
    }

    private static AccessoryListProperty accessoryList() {
        AccessoryData.initialize();
        return (AccessoryListProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.accessories.accessorylist");
    }

    /** Writes the state of a paired device into the accessory list (8 connected, 9 not). */
    private static void publish(Remote remote) {
        BTDevice device;
        synchronized (jniNativeBt.class) {
            device = new BTDevice(remote.deviceId, remote.name, remote.deviceClass, remote.connected ? 8 : 9,
                    System.currentTimeMillis(), remote.mac, remote.connected ? remote.slId : 0);
        }
        accessoryList().updateDevice(device);
    }

    private static int svcClass(Remote remote) {
        return remote.deviceClass == BTDevice.CLASS_HEADSET ? SVC_HEADSET : SVC_HANDSFREE;
    }

    private static void connect(Remote remote) {
        synchronized (jniNativeBt.class) {
            if (!remote.paired || remote.connected || away.get(remote.mac) == remote) {
                return;
            }
            remote.connected = true;
            remote.slId = nextSlId++;
            remote.pbapAnswered = false;
        }
        publish(remote);
        post(new BtEventInfo(BtEventInfo.Type.BT_EVENT_SVC_LINK_CONNECT_IND, remote.slId, svcClass(remote), 0,
                remote.mac));
        if (remote.deviceClass == BTDevice.CLASS_HEADSET) {
            cip.msui.JniJMSUIApi.bluetoothHeadset(true, remote.slId, remote.mac);
        }
    }

    private static void disconnect(Remote remote) {
        int slId;
        synchronized (jniNativeBt.class) {
            if (!remote.connected) {
                return;
            }
            slId = remote.slId;
            remote.connected = false;
            remote.audio = false;
            remote.calls.clear();
            remote.callNumbers.clear();
        }
        publish(remote);
        post(new BtEventInfo(BtEventInfo.Type.BT_EVENT_SVC_LINK_DISCONNECT_IND, slId, svcClass(remote), 0,
                remote.mac));
        if (remote.deviceClass == BTDevice.CLASS_HEADSET) {
            cip.msui.JniJMSUIApi.bluetoothHeadset(false, slId, remote.mac);
        }
    }

    /** Returns the service class of link <i>slId</i>, 0 for no link. */
    public static int btGetServiceLinkInfo(int slId) {
        Remote remote = findBySlId(slId);
        return remote == null ? 0 : svcClass(remote);
    }

    /** Returns the device class of the device on link <i>slId</i>, -1 for no link. */
    public static int btGetDeviceTypeFromID(int slId) {
        Remote remote = findBySlId(slId);
        return remote == null ? -1 : remote.deviceClass;
    }

    /* Phone book access */

    /** Returns the phone book access flags of the device at <i>mac</i>, -1 for an unknown one. */
    public static synchronized int btPbapDevGet(String mac) {
        Remote remote = mac == null ? null : (Remote) remotes.get(mac.toLowerCase());
        return remote == null ? -1 : remote.pbap;
    }

    public static synchronized int btDevicePbapCntl(String mac, int flags) {
        Remote remote = mac == null ? null : (Remote) remotes.get(mac.toLowerCase());
        if (remote == null) {
            return -1;
        }
        remote.pbap = flags;
        return 0;
    }

    private static synchronized Remote connectedPhone() {
        for (Enumeration e = remotes.elements(); e.hasMoreElements();) {
            Remote remote = (Remote) e.nextElement();
            if (remote.connected && remote.deviceClass != BTDevice.CLASS_HEADSET) {
                return remote;
            }
        }
        return null;
    }

    /** The phone book of the connected phone can be read only when it allows it (flag 8). */
    private static synchronized Remote allowedPhone() {
        Remote phone = connectedPhone();
        return (phone != null && (phone.pbap & 8) != 0) ? phone : null;
    }

    private static int pbapStatus() {
        return allowedPhone() != null ? 0 : -1;
    }

    /** Waits, a minute at most, for the user to answer the prompt of a phone not yet allowed. */
    public static synchronized int btConnectPbap() {
        long end = System.currentTimeMillis() + 60000L;
        Remote phone;
        while ((phone = connectedPhone()) != null && (phone.pbap & 8) == 0 && !phone.pbapAnswered
                && System.currentTimeMillis() < end) {
            try {
                jniNativeBt.class.wait(500L);
            } catch (InterruptedException e) {
                break;
            }
        }
        return pbapStatus();
    }

    public static int btDisconnectPbap() {
        return 0;
    }

    /**
     * The fetch's first list. The transfer from the phone takes its time, as on the device: the
     * call history takes in the lists the application emptied first (a list filled at once kept
     * the rows of the last read beside the new ones).
     */
    public static int btGetMissing() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }
        return readCalls(BTPBAPItem.PBAP_MISSED_CALL);
    }

    public static int btGetIncoming() {
        return readCalls(BTPBAPItem.PBAP_INCOMING_CALL);
    }

    public static int btGetOutgoing() {
        return readCalls(BTPBAPItem.PBAP_OUTGOING_CALL);
    }

    /** Reads the calls of one kind of the allowed phone into the call history, oldest first. */
    private static int readCalls(int kind) {
        Remote phone = allowedPhone();
        if (phone == null) {
            return -1;
        }
        Vector calls = new Vector();
        synchronized (jniNativeBt.class) {
            for (int i = 0; i < phone.history.size(); i++) {
                Object[] call = (Object[]) phone.history.elementAt(i);
                if (((Integer) call[0]).intValue() == kind) {
                    calls.addElement(kind == BTPBAPItem.PBAP_OUTGOING_CALL
                            ? new BTPBAPItem(kind, (String) call[2], (String) call[1], phone.name, phone.ownNumber,
                                    phone.ownNumber, phone.name, CallType.OUTBOUND)
                            : new BTPBAPItem(kind, phone.name, phone.ownNumber, (String) call[2], (String) call[1],
                                    phone.ownNumber, phone.name, CallType.INBOUND));
                }
            }
        }
        for (int i = 0; i < calls.size(); i++) {
            CallHistoryModel.addPBAPItem((BTPBAPItem) calls.elementAt(i));
        }
        return 0;
    }

    /**
     * Reads the phone book of the allowed phone into its contacts, tells the contacts menu
     * (device.pbapcalls.contacts) and ends the fetch: syncing back to idle, the header's fetch
     * mark off.
     */
    public static int btGetPhonebook() {
        Remote phone = allowedPhone();
        if (phone == null) {
            return -1;
        }
        BtContactProperty contacts = BtContactProperty.getBtContactProperty();
        synchronized (jniNativeBt.class) {
            contacts.getContact().addAll(phone.contacts);
        }
        contacts.setPropertyChanged();
        SystemManager.getPropertyManager().getProperty("device.pbapcalls.contacts").setPropertyChanged();
        BtPBAPListProperty.PBAPSyncing = 1;
        EmbraceCcAdapter.getInstance().setHeaderMobileState(2, false);
        return 0;
    }

    /* Audio link */

    private static int setAudio(int slId, boolean on) {
        Remote remote = findBySlId(slId);
        if (remote == null) {
            return -1;
        }
        synchronized (jniNativeBt.class) {
            if (remote.audio == on) {
                return 0;
            }
            remote.audio = on;
        }
        post(new BtEventInfo(on ? BtEventInfo.Type.BT_EVENT_AUDIO_CONNECTED : BtEventInfo.Type.BT_EVENT_AUDIO_DISCONNECTED,
                slId, svcClass(remote), 0, remote.mac));
        return 0;
    }

    public static int btCreateAudioLink(int slId) {
        return setAudio(slId, true);
    }

    public static int btDisconnectAudioLink(int slId) {
        return setAudio(slId, false);
    }

    /* Hands-free unit: the calls of a connected mobile phone (states: 0 active, 1 held, 2 dialing,
       3 alerting, 4 incoming, 5 waiting; the call events carry the state + 1, as the stack gives it) */

    private static void postCall(Remote remote, BtHfuEventInfo.Type type, int index) {
        Object params;
        synchronized (jniNativeBt.class) {
            int[] state = (int[]) remote.calls.get(new Integer(index));
            String number = (String) remote.callNumbers.get(new Integer(index));
            if (type == BtHfuEventInfo.Type.BT_HFU_EVENT_CALL_REMOVED) {
                params = new BtHfuEventInfo.BtHfuEventParamCallRemoved(index);
            } else if (type == BtHfuEventInfo.Type.BT_HFU_EVENT_CALL_ADDED) {
                params = new BtHfuEventInfo.BtHfuEventParamCallAdded(index, state[0] + 1, number.toCharArray());
            } else {
                params = new BtHfuEventInfo.BtHfuEventParamCallUpdated(index, state[0] + 1, number.toCharArray());
            }
        }
        post(new BtHfuEventInfo(type, remote.slId, params));
    }

    private static int addCall(Remote remote, int state, String number) {
        int index;
        synchronized (jniNativeBt.class) {
            index = 1;
            while (remote.calls.containsKey(new Integer(index))) {
                index++;
            }
            remote.calls.put(new Integer(index), new int[] { state });
            remote.callNumbers.put(new Integer(index), number);
            if (state == 2) {
                remote.lastDialed = number;
            }
        }
        postCall(remote, BtHfuEventInfo.Type.BT_HFU_EVENT_CALL_ADDED, index);
        return index;
    }

    private static boolean setCallState(Remote remote, int index, int state) {
        synchronized (jniNativeBt.class) {
            int[] current = (int[]) remote.calls.get(new Integer(index));
            if (current == null) {
                return false;
            }
            current[0] = state;
        }
        postCall(remote, BtHfuEventInfo.Type.BT_HFU_EVENT_CALL_UPDATED, index);
        return true;
    }

    private static boolean endCall(Remote remote, int index) {
        synchronized (jniNativeBt.class) {
            if (remote.calls.get(new Integer(index)) == null) {
                return false;
            }
        }
        postCall(remote, BtHfuEventInfo.Type.BT_HFU_EVENT_CALL_REMOVED, index);
        boolean last;
        synchronized (jniNativeBt.class) {
            remote.calls.remove(new Integer(index));
            remote.callNumbers.remove(new Integer(index));
            last = remote.calls.isEmpty();
        }
        if (last) {
            setAudio(remote.slId, false); // the phone closes the audio link when its last call ends
        }
        return true;
    }

    /** Returns the index of the first call in <i>state</i>, 0 if none. */
    private static synchronized int findCall(Remote remote, int state) {
        for (Enumeration e = remote.calls.keys(); e.hasMoreElements();) {
            Integer index = (Integer) e.nextElement();
            if (((int[]) remote.calls.get(index))[0] == state) {
                return index.intValue();
            }
        }
        return 0;
    }

    /** The unit answers the call: the phone opens the audio link to it, as for a call it places. */
    public static int btHfuAnswerCall(int slId, int index) {
        Remote remote = findBySlId(slId);
        if (remote == null || !setCallState(remote, index, 0)) {
            return -1;
        }
        return setAudio(slId, true);
    }

    public static int btHfuEndCall(int slId, int index) {
        Remote remote = findBySlId(slId);
        return (remote != null && endCall(remote, index)) ? 0 : -1;
    }

    /** Holds the active call and accepts the waiting (or held) one. */
    public static int btHfuHoldAndAcceptCall(int slId) {
        Remote remote = findBySlId(slId);
        if (remote == null) {
            return -1;
        }
        int active = findCall(remote, 0);
        int other = findCall(remote, 5);
        if (other == 0) {
            other = findCall(remote, 4);
        }
        if (other == 0) {
            other = findCall(remote, 1);
        }
        if (active != 0) {
            setCallState(remote, active, 1);
        }
        if (other != 0) {
            setCallState(remote, other, 0);
        }
        return 0;
    }

    /** Ends the active call and accepts the waiting (or held) one. */
    public static int btHfuReleaseAndAcceptCall(int slId) {
        Remote remote = findBySlId(slId);
        if (remote == null) {
            return -1;
        }
        int active = findCall(remote, 0);
        if (active != 0) {
            endCall(remote, active);
        }
        int other = findCall(remote, 5);
        if (other == 0) {
            other = findCall(remote, 1);
        }
        if (other != 0) {
            setCallState(remote, other, 0);
        }
        return 0;
    }

    public static int btHfuSwapCalls(int slId) {
        Remote remote = findBySlId(slId);
        if (remote == null) {
            return -1;
        }
        int active = findCall(remote, 0);
        int held = findCall(remote, 1);
        if (active != 0) {
            setCallState(remote, active, 1);
        }
        if (held != 0) {
            setCallState(remote, held, 0);
        }
        return 0;
    }

    /** The phone calls the number it dialed last. */
    public static int btHfuRedial(int slId) {
        Remote remote = findBySlId(slId);
        if (remote == null || remote.lastDialed.length() == 0) {
            return -1;
        }
        addCall(remote, 2, remote.lastDialed);
        setAudio(slId, true);
        return 0;
    }

    /**
     * The phone calls <i>number</i> for the hands-free unit: the call dials, alerts the far end
     * and, as for every call the unit places, the phone opens the audio link to the unit.
     */
    public static int btHfuDial(int slId, String number) {
        Remote remote = findBySlId(slId);
        if (remote == null || remote.deviceClass == BTDevice.CLASS_HEADSET || number == null || number.length() == 0) {
            return -1;
        }
        setCallState(remote, addCall(remote, 2, number), 3);
        setAudio(slId, true);
        return 0;
    }

    public static int btHfuSendDtmf(int slId, char key) {
        Remote remote = findBySlId(slId);
        if (remote == null) {
            return -1;
        }
        synchronized (jniNativeBt.class) {
            remote.dtmf.append(key);
        }
        return 0;
    }

    public static int btHfuSendVolume(int slId, int level) {
        return findBySlId(slId) == null ? -1 : 0;
    }

    /** The phone reports its number and its calls again. */
    public static int btHfuRetrieveInfo(int slId) {
        Remote remote = findBySlId(slId);
        if (remote == null) {
            return -1;
        }
        if (remote.ownNumber.length() > 0) {
            post(new BtHfuEventInfo(BtHfuEventInfo.Type.BT_HFU_EVENT_SUBSCRIBER_NUMBER, slId,
                    new BtHfuEventInfo.BtHfuEventParamSubscriberNumber(remote.ownNumber.toCharArray())));
        }
        Vector indexes = new Vector();
        synchronized (jniNativeBt.class) {
            for (Enumeration e = remote.calls.keys(); e.hasMoreElements();) {
                indexes.addElement(e.nextElement());
            }
        }
        for (int i = 0; i < indexes.size(); i++) {
            postCall(remote, BtHfuEventInfo.Type.BT_HFU_EVENT_CALL_ADDED, ((Integer) indexes.elementAt(i)).intValue());
        }
        return 0;
    }

    /* Audio gateway: what the phone reports to a connected headset */

    private static int hfgCallState(int index, int state) {
        synchronized (jniNativeBt.class) {
            if (!hfgCalls.containsKey(new Integer(index))) {
                return -1;
            }
            hfgCalls.put(new Integer(index), new Integer(state));
            updateHfgIndicators();
        }
        return 0;
    }

    /** Derives the call, call setup and call held indicators from the calls. */
    private static void updateHfgIndicators() {
        int active = 0;
        int held = 0;
        int setup = 0;
        for (Enumeration e = hfgCalls.elements(); e.hasMoreElements();) {
            int state = ((Integer) e.nextElement()).intValue();
            if (state == 0) {
                active++;
            } else if (state == 1) {
                held++;
            } else if (state == 4) {
                setup = 1;
            } else if (state == 2 && setup == 0) {
                setup = 2;
            } else if (state == 3 && setup == 0) {
                setup = 3;
            }
        }
        hfgInfo.call = active > 0 ? 1 : 0;
        hfgInfo.callHeld = held > 0 ? (active > 0 ? 1 : 2) : 0;
        hfgInfo.callSetup = setup;
    }

    private static int newHfgCall(BtHfgCallIndex callIdx, int state) {
        synchronized (jniNativeBt.class) {
            if (callIdx == null || callIdx == BtHfgCallIndex.NULL_CALLINDEX) {
                return -1;
            }
            int index = nextHfgIndex++;
            callIdx.set(index);
            hfgCalls.put(new Integer(index), new Integer(state));
            updateHfgIndicators();
        }
        return 0;
    }

    public static int btHfgNotifyIncoming(BtHfgNumber callerId, BtHfgCallIndex callIdx) {
        return newHfgCall(callIdx, 4);
    }

    public static int btHfgNotifyDialing(BtHfgNumber dialed, BtHfgCallIndex callIdx) {
        return newHfgCall(callIdx, 2);
    }

    public static int btHfgNotifyAlerting(int index) {
        return hfgCallState(index, 3);
    }

    public static int btHfgNotifyActive(int index) {
        return hfgCallState(index, 0);
    }

    public static int btHfgNotifyHold(int index) {
        return hfgCallState(index, 1);
    }

    public static int btHfgNotifyHangup(int index) {
        synchronized (jniNativeBt.class) {
            if (hfgCalls.remove(new Integer(index)) == null) {
                return -1;
            }
            updateHfgIndicators();
        }
        return 0;
    }

    public static int btHfgNotifyReleaseAndAccept(int released, int accepted) {
        btHfgNotifyHangup(released);
        return hfgCallState(accepted, 0);
    }

    public static int btHfgNotifyHoldAndAccept(int held, int accepted) {
        hfgCallState(held, 1);
        return hfgCallState(accepted, 0);
    }

    /** The calls join: every held call becomes active. */
    public static int btHfgNotifyJoin(int index) {
        synchronized (jniNativeBt.class) {
            for (Enumeration e = hfgCalls.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                if (((Integer) hfgCalls.get(key)).intValue() == 1) {
                    hfgCalls.put(key, new Integer(0));
                }
            }
            updateHfgIndicators();
        }
        return 0;
    }

    public static synchronized int btHfgSendCallerId(int index, BtHfgNumber number) {
        lastHfgResult = "caller id " + number.getNumber() + " for call " + index;
        return hfgCalls.containsKey(new Integer(index)) ? 0 : -1;
    }

    public static synchronized int btHfgSendSubscriberNumber(BtHfgSubscriberNumber number) {
        lastHfgResult = "subscriber number " + number;
        return 0;
    }

    public static synchronized int btHfgSendOk() {
        lastHfgResult = "OK";
        return 0;
    }

    public static synchronized int btHfgSendError(int error) {
        lastHfgResult = "+CME ERROR: " + error;
        return 0;
    }

    public static synchronized int btHfgNotifyService(boolean service) {
        hfgService = service;
        return 0;
    }

    public static synchronized int btHfgNotifyRoam(boolean roam) {
        hfgRoam = roam;
        return 0;
    }

    public static synchronized int btHfgNotifySignal(int level) {
        hfgSignal = level;
        return 0;
    }

    public static synchronized int btHfgNotifyBattery(int level) {
        hfgBattery = level;
        return 0;
    }

    public static synchronized int btHfgGetCallInfo(int index, BtHfgCallInfo info) {
        Integer state = (Integer) hfgCalls.get(new Integer(index));
        if (state == null) {
            return -1;
        }
        info.index = index;
        info.state = state.intValue();
        info.incoming = state.intValue() == 4;
        return 0;
    }

    public static synchronized int btHfgGetInfo(BtHfgInfo info) {
        info.call = hfgInfo.call;
        info.callSetup = hfgInfo.callSetup;
        info.callHeld = hfgInfo.callHeld;
        info.inbandRingTone = hfgInfo.inbandRingTone;
        return 0;
    }

    public static synchronized int btHfgResetAllCalls() {
        hfgCalls.clear();
        updateHfgIndicators();
        return 0;
    }

    /* Addresses */

    /** Returns "aa:bb:cc:dd:ee:ff" for a 6-byte address. */
    static String addrToString(byte[] addr) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; addr != null && i < addr.length; i++) {
            String b = Integer.toHexString(addr[i] & 0xff);
            text.append(b.length() == 1 ? "0" + b : b);
            if (i < addr.length - 1) {
                text.append(':');
            }
        }
        return text.toString();
    }

    private static byte[] parseAddr(String mac) {
        StringTokenizer parts = new StringTokenizer(mac, ":");
        if (parts.countTokens() != 6) {
            throw new IllegalArgumentException("address " + mac);
        }
        byte[] addr = new byte[6];
        for (int i = 0; i < 6; i++) {
            addr[i] = (byte) Integer.parseInt(parts.nextToken(), 16);
        }
        return addr;
    }

    /* Console */

    static String console(String line) {
        StringTokenizer words = new StringTokenizer(line);
        words.nextToken();
        if (!words.hasMoreTokens()) {
            return show();
        }
        try {
            String what = words.nextToken();
            String mac = addrToString(parseAddr(words.nextToken()));
            Remote remote;
            synchronized (jniNativeBt.class) {
                remote = (Remote) remotes.get(mac);
            }
            if (what.equals("add")) {
                return add(mac, words);
            }
            if (remote == null) {
                return "bt: no device " + mac;
            }
            if (what.equals("remove")) {
                disconnect(remote);
                synchronized (jniNativeBt.class) {
                    remotes.remove(mac);
                    if (remote.paired) {
                        away.put(mac, remote);
                    }
                }
                return null;
            } else if (!radioOn && (what.equals("pair") || what.equals("connect"))) {
                return "bt: radio off";
            } else if (what.equals("pair")) {
                btPairDevice(remote.addr, words.hasMoreTokens() ? words.nextToken() : "");
                return remote.paired ? null : "bt: wrong PIN for " + mac;
            } else if (what.equals("connect")) {
                connect(remote);
                return remote.connected ? null : "bt: " + mac + " is not paired";
            } else if (what.equals("disconnect")) {
                disconnect(remote);
                return null;
            } else if (what.equals("number")) {
                synchronized (jniNativeBt.class) {
                    remote.ownNumber = words.nextToken();
                }
                return null;
            } else if (what.equals("audio")) {
                return setAudio(remote.slId, words.nextToken().equals("on")) == 0 ? null : "bt: not connected";
            } else if (what.equals("call")) {
                return call(remote, words);
            } else if (what.equals("hs")) {
                return headset(remote, words);
            } else if (what.equals("contact")) {
                String number = words.nextToken();
                String name = rest(words);
                synchronized (jniNativeBt.class) {
                    remote.contacts.addElement(new String[] { name, number });
                }
                return null;
            } else if (what.equals("history")) {
                String kind = words.nextToken();
                int type = kind.equals("missed") ? BTPBAPItem.PBAP_MISSED_CALL : kind.equals("received")
                        ? BTPBAPItem.PBAP_INCOMING_CALL : kind.equals("placed") ? BTPBAPItem.PBAP_OUTGOING_CALL : 0;
                String number = words.nextToken();
                String name = words.hasMoreTokens() ? rest(words) : "";
                if (type != 0) {
                    synchronized (jniNativeBt.class) {
                        remote.history.addElement(new Object[] { new Integer(type), number, name });
                    }
                    return null;
                }
            }
        } catch (RuntimeException e) {
        }
        return "usage: bt [add <mac> headset|phone|computer <pin|-> <name> | pair <mac> <pin>"
                + " | remove|connect|disconnect <mac>"
                + " | call <mac> incoming|outgoing <number> | call <mac> answer|end <index> | number <mac> <number>"
                + " | hs <mac> answer|hangup|redial|join|holdaccept|releaseaccept|number|dial <n>|memory <n>|dtmf <d>"
                + " | audio <mac> on|off | contact <mac> <number> <name>"
                + " | history <mac> missed|received|placed <number> [name]]";
    }

    /** The remaining words, joined by a space. */
    private static String rest(StringTokenizer words) {
        StringBuffer text = new StringBuffer(words.nextToken());
        while (words.hasMoreTokens()) {
            text.append(' ').append(words.nextToken());
        }
        return text.toString();
    }

    private static String add(String mac, StringTokenizer words) {
        String kind = words.nextToken();
        Remote remote = new Remote();
        remote.mac = mac;
        remote.addr = parseAddr(mac);
        remote.deviceClass = kind.equals("headset") ? BTDevice.CLASS_HEADSET
                : kind.equals("computer") ? BTDevice.CLASS_COMPUTER : BTDevice.CLASS_SMARTPHONE;
        String pin = words.nextToken();
        remote.pin = pin.equals("-") ? "" : pin;
        remote.name = rest(words);
        boolean report;
        synchronized (jniNativeBt.class) {
            if (remotes.containsKey(mac)) {
                return "bt: " + mac + " is in range already";
            }
            if (away.containsKey(mac)) {
                remote = (Remote) away.remove(mac);
            }
            remotes.put(mac, remote);
            report = discovering;
        }
        if (report) {
            postFound(remote);
        }
        return null;
    }

    private static String call(Remote remote, StringTokenizer words) {
        if (!remote.connected || remote.deviceClass == BTDevice.CLASS_HEADSET) {
            return "bt: " + remote.mac + " is no connected phone";
        }
        String what = words.nextToken();
        if (what.equals("incoming")) {
            boolean busy = findCall(remote, 0) != 0 || findCall(remote, 1) != 0;
            return "bt: call " + addCall(remote, busy ? 5 : 4, words.nextToken());
        } else if (what.equals("outgoing")) {
            int index = addCall(remote, 2, words.nextToken());
            setCallState(remote, index, 3);
            return "bt: call " + index;
        }
        int index = Integer.parseInt(words.nextToken());
        boolean done = what.equals("answer") ? setCallState(remote, index, 0)
                : what.equals("end") && endCall(remote, index);
        return done ? null : "bt: no call " + index;
    }

    private static String headset(Remote remote, StringTokenizer words) {
        if (!remote.connected || remote.deviceClass != BTDevice.CLASS_HEADSET) {
            return "bt: " + remote.mac + " is no connected headset";
        }
        String what = words.nextToken();
        BtHfgEventInfo.Type type;
        Object params = null;
        if (what.equals("answer")) {
            type = BtHfgEventInfo.Type.BT_HFG_EVENT_ANSWER;
        } else if (what.equals("hangup")) {
            type = BtHfgEventInfo.Type.BT_HFG_EVENT_HANGUP;
        } else if (what.equals("join")) {
            type = BtHfgEventInfo.Type.BT_HFG_EVENT_JOIN;
        } else if (what.equals("holdaccept")) {
            type = BtHfgEventInfo.Type.BT_HFG_EVENT_HOLD_AND_ACCEPT;
        } else if (what.equals("releaseaccept")) {
            type = BtHfgEventInfo.Type.BT_HFG_EVENT_RELEASE_AND_ACCEPT;
        } else if (what.equals("number")) {
            type = BtHfgEventInfo.Type.BT_HFG_EVENT_SUBSCRIBER_NUMBER_REQ;
        } else if (what.equals("dtmf")) {
            type = BtHfgEventInfo.Type.BT_HFG_EVENT_DTMF;
            params = new BtHfgEventInfo.BtHfgEventParamDTMF(words.nextToken().charAt(0));
        } else if (what.equals("redial")) {
            type = BtHfgEventInfo.Type.BT_HFG_EVENT_OUTGOING;
            params = new BtHfgEventInfo.BtHfgEventParamOutgoing(
                    BtHfgEventInfo.BtHfgEventParamOutgoing.Action.BT_HFG_EVENT_OUTGOING_REDIAL, 0, null);
        } else if (what.equals("memory")) {
            type = BtHfgEventInfo.Type.BT_HFG_EVENT_OUTGOING;
            params = new BtHfgEventInfo.BtHfgEventParamOutgoing(
                    BtHfgEventInfo.BtHfgEventParamOutgoing.Action.BT_HFG_EVENT_OUTGOING_MEMORY_DIAL,
                    Integer.parseInt(words.nextToken()), null);
        } else if (what.equals("dial")) {
            type = BtHfgEventInfo.Type.BT_HFG_EVENT_OUTGOING;
            params = new BtHfgEventInfo.BtHfgEventParamOutgoing(
                    BtHfgEventInfo.BtHfgEventParamOutgoing.Action.BT_HFG_EVENT_OUTGOING_DIAL_NUMBER, 0,
                    words.nextToken().toCharArray());
        } else {
            throw new IllegalArgumentException(what);
        }
        post(new BtHfgEventInfo(type, remote.slId, params));
        return null;
    }

    private static synchronized String show() {
        StringBuffer text = new StringBuffer("bt: client " + clientName + ", radio " + (radioOn ? "on" : "off")
                + ", name " + deviceName + ", discoverable " + discoverable + (discovering ? ", discovering" : ""));
        for (Enumeration e = remotes.elements(); e.hasMoreElements();) {
            Remote r = (Remote) e.nextElement();
            text.append("\n  " + r.mac + " " + r.name + " (" + AccessoryClass.name(r.deviceClass) + ")"
                    + (r.paired ? " paired id " + r.deviceId : "") + (r.connected ? " connected link " + r.slId : "")
                    + (r.audio ? " audio" : "") + (r.dtmf.length() > 0 ? " dtmf " + r.dtmf : "")
                    + " pbap " + r.pbap + ", " + r.contacts.size() + " contacts, " + r.history.size() + " calls");
            for (Enumeration c = r.calls.keys(); c.hasMoreElements();) {
                Object index = c.nextElement();
                text.append("\n    call " + index + " state " + ((int[]) r.calls.get(index))[0] + " "
                        + r.callNumbers.get(index));
            }
        }
        for (Enumeration e = away.elements(); e.hasMoreElements();) {
            Remote r = (Remote) e.nextElement();
            text.append("\n  " + r.mac + " " + r.name + " paired id " + r.deviceId + ", out of range");
        }
        text.append("\n  headset gateway: " + hfgInfo + " service " + hfgService + " roam " + hfgRoam + " signal "
                + hfgSignal + " battery " + hfgBattery + " calls " + hfgCalls + " last " + lastHfgResult);
        return text.toString();
    }

    private static final class AccessoryClass {
        static String name(int deviceClass) {
            return deviceClass == BTDevice.CLASS_HEADSET ? "headset"
                    : deviceClass == BTDevice.CLASS_COMPUTER ? "computer" : "phone";
        }
    }
}
