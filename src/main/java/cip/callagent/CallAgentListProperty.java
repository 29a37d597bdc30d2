package cip.callagent;

import cip.l10n.PhraseTags;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.Vector;

/**
 * The property device.settings.ccmlist: the call servers the call control knows, in its order,
 * with the status of each (active, standby or none), its type and security level. The call
 * control sets the list (setItems); the settings screens, the web pages and the headset read it.
 * The property manifest creates the one instance; its state is not stored.
 */
public class CallAgentListProperty extends Property {

    /** Status of a server. */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_STANDBY = 1;
    public static final int STATUS_ACTIVE = 2;

    /** Type of a server: a call server, a TFTP server standing in as call server, an SRST gateway. */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_TFTP = 1;
    public static final int TYPE_SRST = 2;

    /** The instance the manifest created (the last one made). */
    private static CallAgentListProperty instance;
    private static boolean activeStatusChanged;

    private ListItem[] items = new ListItem[0];

    /**
     * An empty list, as the property manifest creates it.
     */
    public CallAgentListProperty() {
        synchronized (CallAgentListProperty.class) {
            instance = this;
        }
    }

    /**
     * True while a server of the list is active (the phone is registered to it).
     */
    public static synchronized boolean isRegistered() {
        return instance != null && instance.getActiveValidCcm() != null;
    }

    /**
     * True when the last change of the list changed which server is active.
     */
    public static synchronized boolean isActiveCucmStatusChanged() {
        return activeStatusChanged;
    }

    /**
     * The name of a server as shown: its name, else its IPv6 name; "" for null.
     */
    public static String getServerName(ListItem item) {
        if (item == null) {
            return "";
        }
        return item.getName().length() > 0 ? item.getName() : item.getV6Name();
    }

    /**
     * The call control reports the servers: the list is replaced and the listeners are told.
     */
    public void setItems(ListItem[] newItems) {
        synchronized (CallAgentListProperty.class) {
            synchronized (this) {
                ListItem before = getActiveValidCcm();
                items = newItems == null ? new ListItem[0] : newItems;
                ListItem after = getActiveValidCcm();
                activeStatusChanged = before == null ? after != null
                        : after == null || !getServerName(before).equals(getServerName(after));
            }
        }
        setPropertyChanged();
    }

    public synchronized int getListSize() {
        return items.length;
    }

    /**
     * The server at <i>index</i> of the list, null outside the list.
     */
    public synchronized ListItem getCcmItem(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }

    /**
     * The call servers (not TFTP) that have an address, in the list's order.
     */
    public synchronized Vector getAllValidCcm() {
        Vector valid = new Vector();
        for (int i = 0; i < items.length; i++) {
            if (items[i].isValid() && items[i].getTypeOrdinal() != TYPE_TFTP) {
                valid.addElement(items[i]);
            }
        }
        return valid;
    }

    /**
     * The TFTP servers that have an address, in the list's order.
     */
    public synchronized Vector getAllValidTftp() {
        Vector valid = new Vector();
        for (int i = 0; i < items.length; i++) {
            if (items[i].isValid() && items[i].getTypeOrdinal() == TYPE_TFTP) {
                valid.addElement(items[i]);
            }
        }
        return valid;
    }

    /**
     * The <i>index</i>-th valid call server, null when there are fewer.
     */
    public synchronized ListItem getValidCcm(int index) {
        Vector valid = getAllValidCcm();
        return index >= 0 && index < valid.size() ? (ListItem) valid.elementAt(index) : null;
    }

    /**
     * The valid call server that is active, null when there is none.
     */
    public synchronized ListItem getActiveValidCcm() {
        Vector valid = getAllValidCcm();
        for (int i = 0; i < valid.size(); i++) {
            if (((ListItem) valid.elementAt(i)).getStatusOrdinal() == STATUS_ACTIVE) {
                return (ListItem) valid.elementAt(i);
            }
        }
        return null;
    }

    /**
     * The first valid TFTP server, null when there is none.
     */
    public synchronized ListItem getTftpCcm() {
        Vector valid = getAllValidTftp();
        return valid.isEmpty() ? null : (ListItem) valid.elementAt(0);
    }

    /** Nothing is stored: the call control reports the servers after each start. */
    public void readAttributes(DataInput input) {
    }

    public void writeAttributes(DataOutput output) {
    }

    public int getClassVersion() {
        return 1;
    }

    public synchronized String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < items.length; i++) {
            sb.append(i == 0 ? "" : ",").append(getServerName(items[i])).append(' ')
                    .append(items[i].getStatusStringNoTrans());
        }
        return sb.toString();
    }

    /**
     * One server of the list.
     */
    public static final class ListItem {
        private final String name;
        private final String v6Name;
        private final String ipv4Address;
        private final String ipv6Address;
        private final int status;
        private final int type;
        private final int securityLevel;

        /**
         * @param name the server's name (or IPv4 address).
         * @param v6Name the server's IPv6 name.
         * @param ipv4Address its IPv4 address, "" for none.
         * @param ipv6Address its IPv6 address, "" for none.
         * @param status STATUS_NONE, STATUS_STANDBY or STATUS_ACTIVE.
         * @param type TYPE_NONE, TYPE_TFTP or TYPE_SRST.
         * @param securityLevel the security level of the link to it.
         */
        public ListItem(String name, String v6Name, String ipv4Address, String ipv6Address, int status, int type,
                int securityLevel) {
            this.name = name == null ? "" : name;
            this.v6Name = v6Name == null ? "" : v6Name;
            this.ipv4Address = ipv4Address == null ? "" : ipv4Address;
            this.ipv6Address = ipv6Address == null ? "" : ipv6Address;
            this.status = status;
            this.type = type;
            this.securityLevel = securityLevel;
        }

        /** True when the server has an address. */
        boolean isValid() {
            return ipv4Address.length() > 0 || ipv6Address.length() > 0;
        }

        public String getName() {
            return name;
        }

        public String getV6Name() {
            return v6Name;
        }

        public String getIPv4Address() {
            return ipv4Address;
        }

        public String getIPv6Address() {
            return ipv6Address;
        }

        /** The IPv4 address, else the IPv6 address. */
        public String getIpAddress() {
            return ipv4Address.length() > 0 ? ipv4Address : ipv6Address;
        }

        /** The address as a URI takes it: an IPv6 address in brackets. */
        public String getIpAddressForUri() {
            return ipv4Address.length() > 0 ? ipv4Address : "[" + ipv6Address + "]";
        }

        public int getSecurityLevel() {
            return securityLevel;
        }

        public int getStatusOrdinal() {
            return status;
        }

        public int getTypeOrdinal() {
            return type;
        }

        /** The status as shown (a phrase), "" for none. */
        public String getStatusString() {
            switch (status) {
            case STATUS_ACTIVE:
                return PhraseTags.getPhraseText(1138);
            case STATUS_STANDBY:
                return PhraseTags.getPhraseText(1140);
            default:
                return "";
            }
        }

        /** The status by its constant's name, for pages that are not translated. */
        public String getStatusStringNoTrans() {
            switch (status) {
            case STATUS_ACTIVE:
                return "ACTIVE";
            case STATUS_STANDBY:
                return "STANDBY";
            default:
                return "";
            }
        }

        /** The type by its constant's name, "" for none. */
        public String getTypeString() {
            switch (type) {
            case TYPE_TFTP:
                return "TFTP";
            case TYPE_SRST:
                return "SRST";
            default:
                return "";
            }
        }
    }
}
