/*
 * Stand-in for the phone's native security library (the JNI class cip.sec.NativeSecurity): the
 * host that keeps the certificate trust lists (CTL and ITL), the MIC and LSC certificates, the
 * 802.1X device authentication, the secured files, the SSH credentials, the TFTP and SRST
 * entities, the TVS servers and the CAPF requests. It keeps what it is told; the console word
 * "security" plays the network side:
 *   security                                  shows the state
 *   security ctl|itl add <role> <cert 0|1> <subject name>   adds a trust list entry (installs the list)
 *   security ctl|itl clear                    removes the list
 *   security mic|lsc on|off                   installs or removes a certificate
 *   security lsc done|fail                    ends the pending LSC operation
 *   security auth <state 0-4> [<eap method>]  sets the 802.1X transaction state
 */
package cip.sec;

import cip.props.Property;
import cip.stub.DeviceConsole;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public final class NativeSecurity {

    /** One trust list: its entries ("role \t cert \t subject") and its signature hash. */
    private static final class TrustList {
        final Vector entries = new Vector();
        String hash;
    }

    private static final TrustList ctl = new TrustList();
    private static final TrustList itl = new TrustList();

    private static final String[] certs = new String[2]; // MIC, LSC: the certificate text, null if none
    private static String lscAuthString;                   // pending LSC operation, null if none
    private static int authState;
    private static String eapMethod = "NONE";
    private static String authSecret = "";
    private static String sshUser = "";
    private static String sshPassword = "";
    private static int emccStatus;
    private static final Hashtable securedFiles = new Hashtable();
    private static final Vector tftpEntities = new Vector();
    private static final Vector srstEntities = new Vector();
    private static String[] tvsServers = new String[0];
    private static int tvsPreference;
    private static final int[] tos = new int[8];
    private static String capfRequest = "";

    static {
        DeviceConsole.register("security", new DeviceConsole.Device() {
            public String command(String line) {
                return console(line);
            }
        });
    }

    private NativeSecurity() {
    }

    /* Trust lists */

    /** Returns the signature hash of the CTL (<i>isCtl</i>) or ITL, or null if it is not installed. */
    public static synchronized String getTrustListHash(boolean isCtl) {
        return (isCtl ? ctl : itl).hash;
    }

    /** Returns the entries of the CTL or ITL, each "role \t cert(0|1) \t subject name". */
    public static synchronized String[] getTrustListEntries(boolean isCtl) {
        Vector entries = (isCtl ? ctl : itl).entries;
        String[] copy = new String[entries.size()];
        entries.copyInto(copy);
        return copy;
    }

    static synchronized int lookupCTL(int role) {
        if (ctl.hash == null && itl.hash == null) {
            return ISecurity.CTL_NOT_INSTALLED;
        }
        for (int i = 0; i < 2; i++) {
            Vector entries = (i == 0 ? ctl : itl).entries;
            for (int j = 0; j < entries.size(); j++) {
                String entry = (String) entries.elementAt(j);
                if (entry.substring(0, entry.indexOf('\t')).equals(String.valueOf(role))) {
                    return ISecurity.CTL_ROLE_FOUND;
                }
            }
        }
        return ISecurity.CTL_INSTALLED;
    }

    static void eraseTrustLists() {
        synchronized (NativeSecurity.class) {
            ctl.entries.removeAllElements();
            ctl.hash = null;
            itl.entries.removeAllElements();
            itl.hash = null;
        }
    }

    /* Certificates */

    static synchronized boolean isCertInstalled(int certType) {
        return certs[certType] != null;
    }

    static synchronized String getCertHash(int certType) {
        return certs[certType] == null ? null : hash(certs[certType]);
    }

    /**
     * Starts an LSC operation with the authentication string; it stays pending until the
     * console ends it or cancelLsc is called.
     */
    public static synchronized void requestLsc(String authString) {
        lscAuthString = authString == null ? "" : authString;
    }

    /** Drops the pending LSC operation. */
    public static synchronized void cancelLsc() {
        lscAuthString = null;
    }

    /** Returns true while an LSC operation is pending. */
    public static synchronized boolean isLscPending() {
        return lscAuthString != null;
    }

    /** Records a request for the CAPF server. */
    public static synchronized void requestCapf(String server, int port, int authMode, int reason) {
        capfRequest = server + ":" + port + " mode " + authMode + " reason " + reason;
    }

    /* 802.1X */

    static synchronized DeviceAuthStateObject getAuthInfo() {
        return new DeviceAuthStateObject(authState, eapMethod, "SEP" + macAddress(), authSecret.length());
    }

    static synchronized void setAuthSecret(String secret) {
        authSecret = secret == null ? "" : secret;
    }

    /* Other state */

    static synchronized int setEmccStatus(int status) {
        emccStatus = status;
        return 0;
    }

    static synchronized void removeTftpEntities() {
        tftpEntities.removeAllElements();
    }

    static synchronized void addTftpEntity(String ipv4, String ipv6, String name) {
        tftpEntities.addElement(ipv4 + "/" + ipv6 + "/" + name);
    }

    static synchronized void removeSrstEntities() {
        srstEntities.removeAllElements();
    }

    static synchronized void setSSHInfo(String user, String password) {
        sshUser = user == null ? "" : user;
        sshPassword = password == null ? "" : password;
    }

    static synchronized int secureFileOp(int op, String name, String path) {
        if (op == ISecurity.FILE_OP_STORE) {
            try {
                securedFiles.put(name, new String(readFile(path), "UTF-8"));
                return 0;
            } catch (IOException e) {
                return 1;
            }
        }
        if (op == ISecurity.FILE_OP_DELETE) {
            return securedFiles.remove(name) != null ? 0 : 1;
        }
        return 1;
    }

    static byte[] readFile(String path) throws IOException {
        if (path == null) {
            throw new IOException("no file");
        }
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    /* Called by TvsProperty */

    public static synchronized void setTvsServer(String ip1, String ip1v6, int port1, String ip2, String ip2v6,
            int port2, String ip3, String ip3v6, int port3, int preference) {
        tvsServers = new String[] {ip1 + "/" + ip1v6 + ":" + port1, ip2 + "/" + ip2v6 + ":" + port2,
            ip3 + "/" + ip3v6 + ":" + port3};
        tvsPreference = preference;
    }

    public static synchronized void setTos(int type, int value) {
        if (type >= 0 && type < tos.length) {
            tos[type] = value;
        }
    }

    /* Helpers */

    static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                buf.append(Character.toUpperCase(Character.forDigit((digest[i] >> 4) & 15, 16)));
                buf.append(Character.toUpperCase(Character.forDigit(digest[i] & 15, 16)));
            }
            return buf.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String macAddress() {
        if (Property.propertyExists("device.settings.network.macaddress")) {
            return Property.getProperty("device.settings.network.macaddress").toString();
        }
        return "";
    }

    /** Tells the properties that show the host's state to read it again. */
    private static void refresh() {
        if (Property.propertyExists("device.settings.security.ctlinfo")) {
            ((CtlInfoProperty) Property.getProperty("device.settings.security.ctlinfo")).update();
        }
        String[] names = {"device.settings.security.micinstalled", "device.settings.security.lscinstalled"};
        for (int i = 0; i < names.length; i++) {
            if (Property.propertyExists(names[i])) {
                ((CertificateProperty) Property.getProperty(names[i])).update();
            }
        }
    }

    static String console(String line) {
        StringTokenizer words = new StringTokenizer(line);
        words.nextToken();
        if (!words.hasMoreTokens()) {
            return show();
        }
        String what = words.nextToken();
        String op = words.hasMoreTokens() ? words.nextToken() : "";
        try {
            synchronized (NativeSecurity.class) {
                if (what.equals("ctl") || what.equals("itl")) {
                    TrustList list = what.equals("ctl") ? ctl : itl;
                    if (op.equals("clear")) {
                        list.entries.removeAllElements();
                        list.hash = null;
                    } else if (op.equals("add")) {
                        int role = Integer.parseInt(words.nextToken());
                        int cert = Integer.parseInt(words.nextToken());
                        String subject = words.nextToken("").trim();
                        list.entries.addElement(role + "\t" + (cert != 0 ? 1 : 0) + "\t" + subject);
                        list.hash = hash(list.entries.toString());
                    } else {
                        return usage();
                    }
                } else if (what.equals("mic") || what.equals("lsc")) {
                    int type = what.equals("mic") ? ISecurity.CERT_TYPE_MIC : ISecurity.CERT_TYPE_LSC;
                    if (op.equals("on")) {
                        certs[type] = what + "-" + macAddress() + "-" + System.currentTimeMillis();
                    } else if (op.equals("off")) {
                        certs[type] = null;
                    } else if (type == ISecurity.CERT_TYPE_LSC && (op.equals("done") || op.equals("fail"))) {
                        if (lscAuthString == null) {
                            return "no LSC operation pending";
                        }
                        if (op.equals("done")) {
                            certs[type] = "lsc-" + macAddress() + "-" + lscAuthString + "-" + System.currentTimeMillis();
                        }
                        lscAuthString = null;
                    } else {
                        return usage();
                    }
                } else if (what.equals("auth")) {
                    authState = Integer.parseInt(op);
                    if (words.hasMoreTokens()) {
                        eapMethod = words.nextToken();
                    }
                } else {
                    return usage();
                }
            }
        } catch (RuntimeException e) {
            return usage();
        }
        refresh();
        return show();
    }

    private static String usage() {
        return "usage: security [ctl|itl add <role> <cert 0|1> <subject> | ctl|itl clear | mic|lsc on|off"
                + " | lsc done|fail | auth <state 0-4> [<eap>]]";
    }

    private static synchronized String show() {
        StringBuffer buf = new StringBuffer();
        buf.append("CTL: ").append(ctl.hash == null ? "none" : ctl.hash + " " + ctl.entries);
        buf.append("\nITL: ").append(itl.hash == null ? "none" : itl.hash + " " + itl.entries);
        buf.append("\nMIC: ").append(certs[0] != null).append(", LSC: ").append(certs[1] != null);
        buf.append(lscAuthString != null ? " (operation pending)" : "");
        buf.append("\n802.1X: state ").append(authState).append(", ").append(eapMethod);
        buf.append(", secret set ").append(authSecret.length() > 0);
        buf.append("\nEMCC: ").append(emccStatus).append(", SSH user: ").append(sshUser);
        buf.append(", secured files: ");
        for (Enumeration e = securedFiles.keys(); e.hasMoreElements();) {
            buf.append(e.nextElement()).append(' ');
        }
        buf.append("\nTFTP entities: ").append(tftpEntities).append(", SRST entities: ").append(srstEntities);
        buf.append("\nTVS: ");
        for (int i = 0; i < tvsServers.length; i++) {
            buf.append(tvsServers[i]).append(' ');
        }
        buf.append("preference ").append(tvsPreference).append(", CAPF request: ").append(capfRequest);
        return buf.toString();
    }
}
