package cip.accessories.bluetooth;

import cip.accessories.AccDevDataIF;
import cip.accessories.AccessoryData;
import cip.accessories.BTDevData;
import cip.accessories.BTDevice;
import cip.embracecc.EmbraceCcAdapter;
import cip.logger.Level;

/**
 * The thread that takes the events of the Bluetooth stack (jniNativeBt.btGetEvent) and hands them
 * on: the devices found by discovery (btDeviceList), the results of pairing and connecting the
 * device the user selected, and the hands-free events, which go to EmbraceCcAdapter (mobile
 * phone) and BtHfgEventManager (headset). There is one instance (getInstance).
 * <p>
 * The thread runs for the life of the program once started; the thread-run flag tells whether a
 * discovery screen uses it.
 */
public class BtUiEventManager extends Thread {

    private static final int MAX_DEVICES = 32;

    /** PIN attempts a device gets before pairing is given up. */
    private static final int MAX_PIN_REQUESTS = 3;

    /** Status of a pairing that needs a (correct) PIN. */
    public static final int PAIR_STATUS_PIN_REQUIRED = 1;

    private static BtUiEventManager instance = null;

    /** The devices found by the current discovery; getDeviceCnt() of them are set. */
    public BtDeviceInfo[] btDeviceList = new BtDeviceInfo[MAX_DEVICES];

    private int deviceCnt = 0;
    private int selectedIndex = -1;
    private int connectedIndex = -1;
    private int currentState = 0;
    private boolean discoveryState = false;
    private volatile boolean threadRun = false;

    private boolean pairResultAvailable = false;
    private boolean pairResult = false;
    private boolean needPIN = false;
    private int pinRequestCount = MAX_PIN_REQUESTS;

    private boolean connectResultAvailable = false;
    private boolean connectResult = false;

    private BtUiEventManager() {
        super("BtUiEventManager");
        setDaemon(true);
    }

    public static synchronized BtUiEventManager getInstance() {
        if (instance == null) {
            instance = new BtUiEventManager();
        }
        return instance;
    }

    public void run() {
        AccessoryData.initialize();
        while (true) {
            BtEventInfo event = jniNativeBt.btGetEvent();
            if (event != null) {
                try {
                    processEvent(event);
                } catch (RuntimeException e) {
                    if (TraceDefaults.checkLevel(Level.ERROR)) {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
            }
        }
    }

    private void processEvent(BtEventInfo event) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("BtUiEventManager", "processEvent", event.toString());
        }
        BtEventInfo.Type type = BtEventInfo.Type.get(event.eventType);
        if (BtEventInfo.Type.BT_EVENT_DEVICE_FOUND == type) {
            addDevice((BtDeviceInfo) event.getParams());
        } else if (BtEventInfo.Type.BT_EVENT_DISCOVERY_COMPLETE == type) {
            setDiscoveryState(true);
        } else if (BtEventInfo.Type.BT_EVENT_PAIR_COMPLETE == type) {
            synchronized (this) {
                pairResult = event.status == 0;
                needPIN = event.status == PAIR_STATUS_PIN_REQUIRED;
                pairResultAvailable = true;
            }
        } else if (BtEventInfo.Type.BT_EVENT_SVC_LINK_CONNECT_IND == type) {
            synchronized (this) {
                if (currentState == 3 && isSelectedAddress((String) event.getParams())) {
                    connectResult = event.status == 0;
                    if (connectResult) {
                        connectedIndex = selectedIndex;
                    }
                    connectResultAvailable = true;
                }
            }
        }
        EmbraceCcAdapter embraceCc = EmbraceCcAdapter.getInstance();
        if (embraceCc != null && embraceCc.isSupportedEvent(event)) {
            embraceCc.processBtHfuEvent(event);
        }
        if (BtHfgEventManager.isSupportedEvent(event)) {
            BtHfgEventManager.getInstance().processBtHfgEvent(event);
        }
    }

    private synchronized void addDevice(BtDeviceInfo info) {
        for (int i = 0; i < deviceCnt; i++) {
            if (sameAddress(btDeviceList[i].getAddr(), info.getAddr())) {
                return;
            }
        }
        if (deviceCnt < MAX_DEVICES) {
            btDeviceList[deviceCnt++] = info;
        }
    }

    private static boolean sameAddress(byte[] a, byte[] b) {
        return java.util.Arrays.equals(a, b);
    }

    private boolean isSelectedAddress(String mac) {
        return selectedIndex >= 0 && selectedIndex < deviceCnt && mac != null
                && mac.equalsIgnoreCase(addrToString(btDeviceList[selectedIndex].getAddr()));
    }

    /** Returns "aa:bb:cc:dd:ee:ff" for a 6-byte address, as BTDevice.getDeviceAddr gives it. */
    private static String addrToString(byte[] addr) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < addr.length; i++) {
            String b = Integer.toHexString(addr[i] & 0xff);
            text.append(b.length() == 1 ? "0" + b : b);
            if (i < addr.length - 1) {
                text.append(':');
            }
        }
        return text.toString();
    }

    public boolean getThreadRun() {
        return threadRun;
    }

    public void setThreadRun(boolean run) {
        threadRun = run;
    }

    public synchronized int getCurrentState() {
        return currentState;
    }

    /** 1 discovering, 2 pairing, 3 connecting. */
    public synchronized void setCurrentState(int state) {
        currentState = state;
    }

    public synchronized boolean getDiscoveryState() {
        return discoveryState;
    }

    /** True once the discovery is complete. */
    public synchronized void setDiscoveryState(boolean complete) {
        discoveryState = complete;
    }

    public synchronized int getDeviceCnt() {
        return deviceCnt;
    }

    public synchronized String getDeviceName(int index) {
        return (index >= 0 && index < deviceCnt) ? btDeviceList[index].getName() : "";
    }

    public synchronized int getSelectedIndex() {
        return selectedIndex;
    }

    public synchronized void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public synchronized int getConnectedIndex() {
        return connectedIndex;
    }

    /** Forgets the devices found and the results of the last selection. */
    public synchronized void clearDiscoverList() {
        for (int i = 0; i < deviceCnt; i++) {
            btDeviceList[i] = null;
        }
        deviceCnt = 0;
        selectedIndex = -1;
        connectedIndex = -1;
        discoveryState = false;
        pairResultAvailable = false;
        connectResultAvailable = false;
        pinRequestCount = MAX_PIN_REQUESTS;
    }

    /**
     * Pairs with found device <i>index</i>, with <i>pin</i> ("" to try without one); the result
     * comes later (IsPairResultAvailable, getPairResult). Each PIN given uses up one attempt.
     */
    public void doPairing(String pin, int index) {
        byte[] addr;
        synchronized (this) {
            if (index < 0 || index >= deviceCnt) {
                return;
            }
            selectedIndex = index;
            currentState = 2;
            pairResultAvailable = false;
            if (pin != null && pin.length() > 0 && pinRequestCount > 0) {
                pinRequestCount--;
            }
            addr = btDeviceList[index].getAddr();
        }
        jniNativeBt.btPairDevice(addr, pin == null ? "" : pin);
    }

    public synchronized boolean IsPairResultAvailable() {
        return pairResultAvailable;
    }

    public synchronized boolean getPairResult() {
        return pairResult;
    }

    /** True if the last pairing failed for want of a correct PIN. */
    public synchronized boolean getNeedPIN() {
        return needPIN;
    }

    /** Returns the PIN attempts left. */
    public synchronized int GetPINRequestCount() {
        return pinRequestCount;
    }

    /**
     * Connects the paired device found as <i>index</i>; the result comes later
     * (IsConnectResultAvailable, getConnectResult).
     */
    public void doConnect(int index) {
        String mac;
        synchronized (this) {
            if (index < 0 || index >= deviceCnt) {
                return;
            }
            selectedIndex = index;
            currentState = 3;
            connectResultAvailable = false;
            mac = addrToString(btDeviceList[index].getAddr());
        }
        for (int i = 0; i < AccessoryData.getDeviceListSize(); i++) {
            AccDevDataIF data = AccessoryData.getDeviceAt(i);
            if (data != null && data.getDeviceType() == 8 && mac.equalsIgnoreCase(data.getMac())) {
                if (((BTDevData) data).isConnected()) {
                    synchronized (this) {
                        connectResult = true;
                        connectedIndex = index;
                        connectResultAvailable = true;
                    }
                } else {
                    data.connect();
                }
                return;
            }
        }
        synchronized (this) {
            connectResult = false;
            connectResultAvailable = true;
        }
    }

    public synchronized boolean IsConnectResultAvailable() {
        return connectResultAvailable;
    }

    public synchronized boolean getConnectResult() {
        return connectResult;
    }

    /** True for the device type of a computer (BTDevice.CLASS_COMPUTER). */
    public boolean isComputer(int deviceType) {
        return deviceType == BTDevice.CLASS_COMPUTER;
    }
}
