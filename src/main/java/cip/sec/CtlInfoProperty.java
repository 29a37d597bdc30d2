package cip.sec;

import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * The installed certificate trust lists (device.settings.security.ctlinfo): for the CTL and the
 * ITL, whether it is installed, its signature hash and its entries (role, subject name and
 * whether the entry's certificate is present). update reads them again from the security host
 * and tells the listeners when they changed.
 * <p>
 * Roles: 1 call manager, 2 call manager and TFTP, 3 TFTP, 4 CAPF, 7 application server, 21 TVS.
 * An index outside the list gives the role -1.
 * <p>
 * It also listens to the property of the CTL hash (device.settings.security.ctlhash): a new hash
 * means a new trust list, and it reads the lists again.
 */
public class CtlInfoProperty extends Property implements IPropertyListener {

    private static final int PROPERTY_VERSION = 1;

    /** Per list (0 CTL, 1 ITL): the hash (null if not installed), and the entries. */
    private final String[] hash = new String[2];
    private final int[][] roles = new int[2][0];
    private final boolean[][] certs = new boolean[2][0];
    private final String[][] subjects = new String[2][0];

    public CtlInfoProperty() {
        super();
    }

    /**
     * Reads the trust lists from the security host; a change marks the property changed and
     * tells the listeners.
     */
    public void update() {
        boolean changed = false;
        for (int list = 0; list < 2; list++) {
            boolean isCtl = list == 0;
            String newHash = NativeSecurity.getTrustListHash(isCtl);
            String[] entries = newHash == null ? new String[0] : NativeSecurity.getTrustListEntries(isCtl);
            int[] newRoles = new int[entries.length];
            boolean[] newCerts = new boolean[entries.length];
            String[] newSubjects = new String[entries.length];
            for (int i = 0; i < entries.length; i++) {
                int tab1 = entries[i].indexOf('\t');
                int tab2 = entries[i].indexOf('\t', tab1 + 1);
                newRoles[i] = Integer.parseInt(entries[i].substring(0, tab1));
                newCerts[i] = entries[i].substring(tab1 + 1, tab2).equals("1");
                newSubjects[i] = entries[i].substring(tab2 + 1);
            }
            synchronized (this) {
                if (!equal(hash[list], newHash) || !java.util.Arrays.equals(roles[list], newRoles)
                        || !java.util.Arrays.equals(certs[list], newCerts)
                        || !java.util.Arrays.equals(subjects[list], newSubjects)) {
                    hash[list] = newHash;
                    roles[list] = newRoles;
                    certs[list] = newCerts;
                    subjects[list] = newSubjects;
                    changed = true;
                }
            }
        }
        if (changed) {
            setPropertyChanged();
        }
    }

    /** A property it listens to changed: reads the trust lists again. */
    public void propertyChanged(Property property) {
        update();
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /* CTL */

    public synchronized boolean isCtlInstalled() {
        return hash[0] != null;
    }

    /** Returns the signature hash of the CTL, or "" if it is not installed. */
    public synchronized String getCtlHash() {
        return hash[0] == null ? "" : hash[0];
    }

    public synchronized int getCtlCount() {
        return roles[0].length;
    }

    public int getCtlItemRole(int index) {
        return getRole(0, index);
    }

    /** Returns the role of entry <i>index</i> as text, localized or as a fixed identifier. */
    public String getCtlItemRole(int index, boolean localized) {
        return roleToString(getRole(0, index), localized);
    }

    public String getLocalizedCtlItemRole(int index) {
        return getCtlItemRole(index, true);
    }

    public String getUnLocalizedCtlItemRole(int index) {
        return getCtlItemRole(index, false);
    }

    public boolean getCtlItemCert(int index) {
        return getCert(0, index);
    }

    /** Returns the subject name of entry <i>index</i>, its parts separated by ';'. */
    public String getCtlSubjectName(int index) {
        return getSubject(0, index);
    }

    /* ITL */

    public synchronized boolean isItlInstalled() {
        return hash[1] != null;
    }

    /** Returns the signature hash of the ITL, or "" if it is not installed. */
    public synchronized String getItlHash() {
        return hash[1] == null ? "" : hash[1];
    }

    public synchronized int getItlCount() {
        return roles[1].length;
    }

    public int getItlItemRole(int index) {
        return getRole(1, index);
    }

    public String getItlItemRole(int index, boolean localized) {
        return roleToString(getRole(1, index), localized);
    }

    public String getLocalizedItlItemRole(int index) {
        return getItlItemRole(index, true);
    }

    public String getUnLocalizedItlItemRole(int index) {
        return getItlItemRole(index, false);
    }

    public boolean getItlItemCert(int index) {
        return getCert(1, index);
    }

    public String getItlSubjectName(int index) {
        return getSubject(1, index);
    }

    /**
     * Returns the first part of the subject name of entry <i>index</i> of the CTL (<i>ctl</i>
     * true) or the ITL: the common name, without its "CN=" key.
     */
    public String getFirstTLSubjectName(boolean ctl, int index) {
        String subject = getSubject(ctl ? 0 : 1, index);
        int end = subject.indexOf(';');
        String first = end < 0 ? subject : subject.substring(0, end);
        int equals = first.indexOf('=');
        return equals < 0 ? first.trim() : first.substring(equals + 1).trim();
    }

    private synchronized int getRole(int list, int index) {
        return index >= 0 && index < roles[list].length ? roles[list][index] : -1;
    }

    private synchronized boolean getCert(int list, int index) {
        return index >= 0 && index < certs[list].length && certs[list][index];
    }

    private synchronized String getSubject(int list, int index) {
        return index >= 0 && index < subjects[list].length ? subjects[list][index] : "";
    }

    /**
     * Gives the label of a role (localized) or its fixed identifier; an unknown role gives "".
     */
    static String roleToString(int role, boolean localized) {
        switch (role) {
            case 1:
                return localized ? PhraseTags.getPhraseText(777) : "CucmServer";
            case 2:
                return localized ? PhraseTags.getPhraseText(777) + " / " + PhraseTags.getPhraseText(776)
                        : "CucmTftpServer";
            case 3:
                return localized ? PhraseTags.getPhraseText(776) : "TftpServer";
            case 4:
                return localized ? PhraseTags.getPhraseText(775) : "CapfServer";
            case 7:
                return localized ? PhraseTags.getPhraseText(1103) : "AppServer";
            case 21:
                return localized ? PhraseTags.getPhraseText(1162) : "Tvs";
            default:
                return "";
        }
    }

    /* Persistence */

    public synchronized void readAttributes(DataInput input) throws EOFException, IOException {
        for (int list = 0; list < 2; list++) {
            hash[list] = input.readBoolean() ? input.readUTF() : null;
            int count = input.readInt();
            roles[list] = new int[count];
            certs[list] = new boolean[count];
            subjects[list] = new String[count];
            for (int i = 0; i < count; i++) {
                roles[list][i] = input.readInt();
                certs[list][i] = input.readBoolean();
                subjects[list][i] = input.readUTF();
            }
        }
    }

    public synchronized void writeAttributes(DataOutput output) throws IOException {
        for (int list = 0; list < 2; list++) {
            output.writeBoolean(hash[list] != null);
            if (hash[list] != null) {
                output.writeUTF(hash[list]);
            }
            output.writeInt(roles[list].length);
            for (int i = 0; i < roles[list].length; i++) {
                output.writeInt(roles[list][i]);
                output.writeBoolean(certs[list][i]);
                output.writeUTF(subjects[list][i]);
            }
        }
    }

    public int getClassVersion() {
        return PROPERTY_VERSION;
    }
}
