/*
 * Stand-in for the device part of the native call control API of the SIP stack (the JNI class
 * cip.sipcc.NativeCCAPIDeviceJni): a loopback stack. When the adapter starts it, it takes the lines
 * of the SIP profile (device.settings.config.sipprofile.sipline<N>.*, featureid 9; lines 1 and 2
 * are seeded when the profile names none) and brings them into service; a commit of
 * device.settings.config.callmanager.changed = true registers them and sets
 * device.settings.fullyregistered. As the device's stack writes its profile, it then takes the
 * lines the downloaded configuration names (sipProfile/sipLines/line) and the profile's own values
 * (sipProfile/softKeyFile...) into those properties and
 * brings them into service in place of the ones it had; the profile's buttons after the lines with
 * featureid 140 (all calls) or 142 (alerting calls) it reports as those session filter keys, those
 * with featureid 20 as service URL keys (featureLabel, serviceURI), those with featureid 192 to 198
 * as local feature keys (services, settings, messages, directories, information, applications,
 * headset), and
 * once registered it tells the call agent to take the speed dial buttons (featureid 2). It
 * keeps the call server kind (console
 * "call server"), DND (reported in device.settings.config.sipprofile.sipcallfeatures.dndcontrol), the WLAN out-of-range flag, the dial plan file and the user data for the
 * call server (UserData: URIs, shown by "call list") and the voice mail message counts (console
 * "call mwi") it is given. Its events reach the adapter
 * (SipCcAdapter) in order on one thread of its own, as the native stack's callbacks would; the
 * calls are kept by NativeCCAPICallJni.
 */
package cip.sipcc;

import cip.cfg.DeviceLines;
import cip.cfg.FeatureID;
import cip.cfg.SipPropertyNames;
import cip.io.FileSystem;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class NativeCCAPIDeviceJni {

    /** The kinds of call server (console "call server cucm|srst|cme"). */
    static final int SERVER_CUCM = 0;
    static final int SERVER_SRST = 1;
    static final int SERVER_CME = 2;

    private static final int DEVICE_ID = 1;
    private static final String CALLMANAGER_CHANGED = "device.settings.config.callmanager.changed";
    private static final String FULLY_REGISTERED = "device.settings.fullyregistered";

    /** One line of the device. */
    static final class Line {
        final int instance;
        final String name;
        final String dn;
        final String label;
        boolean registered;

        Line(int instance, String name, String dn, String label) {
            this.instance = instance;
            this.name = name;
            this.dn = dn;
            this.label = label;
        }
    }

    /** The lines in order of instance. */
    private static final Vector lines = new Vector();
    /** Device info handle (Integer) to the server kind it was taken with (Integer). */
    private static final Hashtable deviceInfos = new Hashtable();
    private static int nextDeviceInfo = 1;
    private static int server = SERVER_CUCM;
    private static boolean started;
    private static boolean dnd;
    private static int wlanOutOfRange;
    private static int hfuCallsEnded;
    private static String dialPlanFile = "";
    /** The user data sent to the call server, one line each. */
    private static final Vector userData = new Vector();

    /** The voice mail message counts the server reported, by line instance (Integer to Integer; 0 the phone's summary). */
    private static final Hashtable messages = new Hashtable();

    /** Pending events: {Long due time, Runnable}, delivered in order of time, then of posting. */
    private static final Vector events = new Vector();
    private static Thread eventThread;

    private static final IPropertyListener registrationListener = new IPropertyListener() {
        public void propertyChanged(Property property) {
            if (CALLMANAGER_CHANGED.equals(property.getName())
                    && "true".equals(String.valueOf(property.getPersistentValue()))) {
                if (applyProfileLines()) {
                    synchronized (NativeCCAPIDeviceJni.class) {
                        readLines();
                    }
                    announceLines();
                }
                register();
                // As the device's stack does once its lines are in service: the call agent takes
                // the speed dial buttons (featureid 2) of the profile.
                post(0, new Runnable() {
                    public void run() {
                        PropertyHelper.commitBooleanProperty("device.settings.config.speeddialapplied", true, true);
                    }
                });
            }
        }

        public void propertyAdded(Property property) {
        }

        public void propertyRemoved(Property property) {
        }
    };

    private NativeCCAPIDeviceJni() {
    }

    public static int CCAPIDevicegetDeviceID() {
        return DEVICE_ID;
    }

    /** Takes a snapshot of the device's info; released by CCAPIDevicereleaseDeviceInfo. */
    public static synchronized int CCAPIDevicegetDeviceInfo(int deviceId) {
        int handle = nextDeviceInfo++;
        deviceInfos.put(new Integer(handle), new Integer(server));
        return handle;
    }

    public static synchronized void CCAPIDevicereleaseDeviceInfo(int deviceInfo) {
        deviceInfos.remove(new Integer(deviceInfo));
    }

    /** The server kind of a device info snapshot, -1 for an unknown or released handle. */
    static synchronized int getServer(int deviceInfo) {
        Integer value = (Integer) deviceInfos.get(new Integer(deviceInfo));
        return value == null ? -1 : value.intValue();
    }

    /**
     * User data for the call server: kept in the order given.
     *
     * @param line the line instance, -1 for none.
     * @param call the call id, -1 for none.
     * @param chpn the application's channel number.
     * @param connectionId the connection id, 0 for none.
     */
    public static synchronized void CCAPIDevicesendUserData(int deviceId, int line, int call, int chpn,
            int connectionId, String data) {
        userData.addElement("userdata line " + line + " call " + call + " chpn " + chpn + " connection "
                + connectionId + " " + data);
    }

    public static void CCAPIDevicetoggleDND(int deviceId) {
        boolean on;
        synchronized (NativeCCAPIDeviceJni.class) {
            dnd = !dnd;
            on = dnd;
        }
        PropertyHelper.commitBooleanProperty(SipPropertyNames.DND_CONTROL, on);
    }

    public static synchronized void CCAPIDevicesetWlanOOR(int outOfRange) {
        wlanOutOfRange = outOfRange;
    }

    /** The adapter of the mobile phone line tells the stack that its calls are over. */
    public static synchronized void CCAPIDeviceEndHFUCall(int deviceId) {
        hfuCallsEnded++;
    }

    /** The loopback stack holds no application dial rules: the number stays as it is. */
    public static String CCAPIDeviceapplyAppDialRules(String number) {
        return number;
    }

    /** The dial plan file the adapter downloaded. */
    public static synchronized void CCAPIDevicesetDialPlan(int deviceId, String fileName) {
        dialPlanFile = fileName == null ? "" : fileName;
    }

    /**
     * Starts the stack: reads the lines of the SIP profile, brings them into service and listens
     * for registration requests.
     */
    public static void CCAPIDevicestart(int deviceId) {
        synchronized (NativeCCAPIDeviceJni.class) {
            if (started) {
                return;
            }
            started = true;
            readLines();
        }
        NativeCCAPICallJni.init();
        PropertyHelper.createBooleanProperty(SipPropertyNames.DND_CONTROL, dnd, true, false);
        SystemManager.getPropertyManager().addListener(registrationListener, CALLMANAGER_CHANGED);
        announceLines();
        if (PropertyHelper.getBooleanPropertyValue(FULLY_REGISTERED)) {
            register();
        }
    }

    /**
     * Brings the lines into service: the adapter takes them in place of the ones it had, with room
     * for as many lines as the device has (the mobile phone's line takes a free one).
     */
    private static void announceLines() {
        post(0, new Runnable() {
            public void run() {
                Line[] all = getLines();
                SipCcAdapter adapter = SipCcAdapter.getInstance();
                adapter.onDeviceInService(DeviceLines.getLineCount());
                for (int i = 0; i < all.length; i++) {
                    adapter.onLineCreated(all[i].instance, all[i].name, all[i].dn, all[i].label);
                }
                for (int i = all.length + 1; i <= DeviceLines.getLineCount(); i++) {
                    SipLineProperty p = SipLineProperty.getInstance(i);
                    if (p.featureID == FeatureID.FEATURE_ALLCALLS || p.featureID == FeatureID.FEATURE_ALERTINGCALLS) {
                        adapter.onFeatureCreated(i, p.featureID, p.featureLabel);
                    } else if (p.featureID == FeatureID.FEATURE_SERVICES) {
                        adapter.onUriCreated(i, p.featureLabel, p.serviceUri);
                    } else if (p.featureID >= FeatureID.FEATURE_LOCAL_SERVICES && p.featureID <= FeatureID.FEATURE_HEADSET) {
                        adapter.onLocalFeatureCreated(i, p.featureID);
                    }
                }
            }
        });
    }

    /**
     * Takes the lines of the SIP profile of the configuration file the phone downloaded last
     * (sipProfile/sipLines/line, the instance from its button attribute) into
     * device.settings.config.sipprofile.sipline<N>.<element name in lower case>, and the profile's
     * own values (e.g. softKeyFile) into device.settings.config.sipprofile.<name in lower case>
     * (a value of another type than text stays as it is); a button it no longer names goes out
     * of the profile. Returns true when a line's property changed.
     */
    private static boolean applyProfileLines() {
        File[] files = new File(FileSystem.getActualPath(FileSystem.RAM_FILESYSTEM)).listFiles();
        File file = null;
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().indexOf(".cnf.xml") > 0
                    && (file == null || files[i].lastModified() > file.lastModified())) {
                file = files[i];
            }
        }
        if (file == null) {
            return false;
        }
        Node sipLines;
        Node sipProfile;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            org.w3c.dom.Document doc = factory.newDocumentBuilder().parse(file);
            sipLines = doc.getElementsByTagName("sipLines").item(0);
            sipProfile = doc.getElementsByTagName("sipProfile").item(0);
        } catch (Exception e) {
            return false;
        }
        for (Node item = sipProfile == null ? null : sipProfile.getFirstChild(); item != null; item = item.getNextSibling()) {
            if (item.getNodeType() == Node.ELEMENT_NODE && ((Element) item).getElementsByTagName("*").getLength() == 0) {
                String name = SipPropertyNames.SIP_PROPERTIES + "." + item.getNodeName().toLowerCase();
                if (!SystemManager.getPropertyManager().propertyExists(name)) {
                    PropertyHelper.createStringProperty(name, item.getTextContent().trim(), false);
                } else if (Property.getProperty(name) instanceof StringProperty) {
                    PropertyHelper.commitStringProperty(name, item.getTextContent().trim());
                }
            }
        }
        int last = 0;
        boolean changed = false;
        Hashtable named = new Hashtable();
        for (Node line = sipLines == null ? null : sipLines.getFirstChild(); line != null; line = line.getNextSibling()) {
            if (!"line".equals(line.getNodeName())) {
                continue;
            }
            String button = ((Element) line).getAttribute("button");
            int instance = button.length() > 0 ? Integer.parseInt(button.trim()) : last + 1;
            last = Math.max(last, instance);
            named.put(new Integer(instance), line);
            for (Node item = line.getFirstChild(); item != null; item = item.getNextSibling()) {
                if (item.getNodeType() == Node.ELEMENT_NODE && ((Element) item).getElementsByTagName("*").getLength() == 0) {
                    String name = SipPropertyNames.SIP_LINE + instance + "." + item.getNodeName().toLowerCase();
                    String value = item.getTextContent().trim();
                    if (SystemManager.getPropertyManager().propertyExists(name)) {
                        if (value.equals(Property.getProperty(name).toString())) {
                            continue;
                        }
                        Property.removeProperty(name);
                    }
                    PropertyHelper.createStringProperty(name, value, false);
                    changed = true;
                }
            }
        }
        for (int i = 1; last > 0 && i <= DeviceLines.getMaxEffectiveLineFeatureCount(); i++) {
            String unnamed = SipPropertyNames.SIP_LINE + i + SipPropertyNames.FEATURE_ID;
            if (!named.containsKey(new Integer(i)) && SystemManager.getPropertyManager().propertyExists(unnamed)) {
                Property.removeProperty(unnamed);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Reads the lines of the profile: instances 1 on with featureid 9; seeds lines 1 and 2 when
     * there is none (ringing when idle, a beep when another call is active).
     */
    private static void readLines() {
        lines.removeAllElements();
        if (SipLineProperty.getInstance(1).featureID != SipLineProperty.FEATURE_LINE) {
            seedLine(1, "1001");
            seedLine(2, "1002");
        }
        for (int i = 1; SipLineProperty.getInstance(i).featureID == SipLineProperty.FEATURE_LINE; i++) {
            SipLineProperty p = SipLineProperty.getInstance(i);
            String dn = p.name;
            String label = p.featureLabel.length() > 0 ? p.featureLabel : dn;
            String name = p.proxy.length() > 0 ? dn + "@" + p.proxy : dn;
            lines.addElement(new Line(i, name, dn, label));
        }
    }

    private static void seedLine(int instance, String dn) {
        String prefix = SipPropertyNames.SIP_LINE + instance;
        PropertyHelper.createIntegerProperty(prefix + SipPropertyNames.FEATURE_ID, SipLineProperty.FEATURE_LINE, false);
        PropertyHelper.createStringProperty(prefix + SipPropertyNames.NAME, dn, false);
        PropertyHelper.createStringProperty(prefix + SipPropertyNames.DISPLAY_NAME, dn, false);
        PropertyHelper.createStringProperty(prefix + SipPropertyNames.FEATURE_LABEL, dn, false);
        PropertyHelper.createIntegerProperty(prefix + SipPropertyNames.MAXNUMCALLS, JPlatUi.DEFAULT_MAX_NUM_CALLS, false);
        PropertyHelper.createIntegerProperty(prefix + SipPropertyNames.RING_SETTING_IDLE, 4, false);
        PropertyHelper.createIntegerProperty(prefix + SipPropertyNames.RING_SETTING_ACTIVE, 5, false);
    }

    /** Registers every line and reports the device registered. */
    private static void register() {
        post(0, new Runnable() {
            public void run() {
                Line[] all = getLines();
                SipCcAdapter adapter = SipCcAdapter.getInstance();
                for (int i = 0; i < all.length; i++) {
                    synchronized (NativeCCAPIDeviceJni.class) {
                        all[i].registered = true;
                    }
                    adapter.onLineRegistered(all[i].instance, true);
                }
                adapter.onDeviceRegistered(true);
                PropertyHelper.commitBooleanProperty(FULLY_REGISTERED, true, true);
            }
        });
    }

    static synchronized Line[] getLines() {
        Line[] all = new Line[lines.size()];
        lines.copyInto(all);
        return all;
    }

    /** The line with instance <i>instance</i>, else null. */
    static synchronized Line getLine(int instance) {
        for (int i = 0; i < lines.size(); i++) {
            Line line = (Line) lines.elementAt(i);
            if (line.instance == instance) {
                return line;
            }
        }
        return null;
    }

    /**
     * The voice mail server reports <i>count</i> messages waiting for line <i>instance</i> (0: the
     * phone's summary): the adapter hears of it.
     */
    static void messageWaiting(final int instance, final int count) {
        synchronized (NativeCCAPIDeviceJni.class) {
            messages.put(new Integer(instance), new Integer(count));
        }
        post(0, new Runnable() {
            public void run() {
                SipCcAdapter.getInstance().onMessageWaiting(instance, count);
            }
        });
    }

    /** Sets the server kind; the lines register again with it. */
    static void setServer(int kind) {
        synchronized (NativeCCAPIDeviceJni.class) {
            server = kind;
        }
        register();
    }

    /** The device state for the console. */
    static synchronized String describe() {
        StringBuffer sb = new StringBuffer();
        sb.append("server ").append(server == SERVER_SRST ? "srst" : server == SERVER_CME ? "cme" : "cucm")
                .append(" dnd ").append(dnd).append(" wlanoor ").append(wlanOutOfRange)
                .append(" hfucallsended ").append(hfuCallsEnded).append(" dialplan ").append(dialPlanFile);
        for (int i = 0; i < lines.size(); i++) {
            Line line = (Line) lines.elementAt(i);
            sb.append("\nline ").append(line.instance).append(' ').append(line.dn)
                    .append(line.registered ? " registered" : " in service");
        }
        for (int i = 0; i < userData.size(); i++) {
            sb.append('\n').append(userData.elementAt(i));
        }
        for (Enumeration e = messages.keys(); e.hasMoreElements();) {
            Object instance = e.nextElement();
            sb.append("\nmessages line ").append(instance).append(' ').append(messages.get(instance));
        }
        return sb.toString();
    }

    /**
     * Delivers <i>event</i> on the stack's thread after <i>delay</i> ms, after the events due
     * before it.
     */
    static void post(long delay, Runnable event) {
        Long due = new Long(System.currentTimeMillis() + delay);
        synchronized (events) {
            int i = 0;
            while (i < events.size() && ((Long) ((Object[]) events.elementAt(i))[0]).longValue() <= due.longValue()) {
                i++;
            }
            events.insertElementAt(new Object[] {due, event}, i);
            if (eventThread == null) {
                eventThread = new Thread("NativeCCAPI") {
                    public void run() {
                        deliver();
                    }
                };
                eventThread.setDaemon(true);
                eventThread.start();
            }
            events.notifyAll();
        }
    }

    private static void deliver() {
        while (true) {
            Runnable event;
            synchronized (events) {
                while (true) {
                    if (events.isEmpty()) {
                        waitEvents(0);
                        continue;
                    }
                    long left = ((Long) ((Object[]) events.elementAt(0))[0]).longValue() - System.currentTimeMillis();
                    if (left > 0) {
                        waitEvents(left);
                        continue;
                    }
                    event = (Runnable) ((Object[]) events.elementAt(0))[1];
                    events.removeElementAt(0);
                    break;
                }
            }
            try {
                event.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private static void waitEvents(long timeout) {
        try {
            events.wait(timeout);
        } catch (InterruptedException e) {
            // checked again by the caller
        }
    }
}
