package cip.accessories;

import cip.l10n.PhraseTags;

import java.util.List;
import java.util.Vector;

/**
 * Base of the accessory entries: what every kind shares. An operation that a kind does not offer
 * does nothing.
 */
public abstract class AccDevData implements AccDevDataIF {

    /** One row of a details page: a label and its value. */
    public static class Info {
        private final String name;
        private final String value;

        public Info(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /** Set by AccessoryData.setDefaultHeadset for the entry of the default headset. */
    private boolean checkMark = false;

    /**
     * Returns the text of a device class (BTDevice.CLASS_*), or null for a class that has none.
     */
    public static String classToString(int deviceClass) {
        if (deviceClass == BTDevice.CLASS_HEADSET) {
            return PhraseTags.getPhraseText(1261);
        }
        return null;
    }

    public String getNameForDetailPage() {
        return getName();
    }

    public String getMac() {
        return "";
    }

    public String getDeviceClass() {
        return null;
    }

    public String getVersion() {
        return "";
    }

    public String getRightStatusText() {
        return "";
    }

    public boolean isOpStatusIdle() {
        return true;
    }

    public boolean isActive() {
        return true;
    }

    public boolean isCiscoKEM() {
        return false;
    }

    public boolean getCheckMark() {
        return checkMark;
    }

    void setCheckMark(boolean checkMark) {
        this.checkMark = checkMark;
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public void remove() {
    }

    public void delete() {
    }

    /** The name row and, when known, the class and version rows. */
    public List getDetailsData() {
        List list = new Vector();
        list.add(new Info(PhraseTags.getPhraseText(1021) + ":", getNameForDetailPage()));
        if (getDeviceClass() != null) {
            list.add(new Info(PhraseTags.getPhraseText(1256) + ":", getDeviceClass()));
        }
        if (getVersion() != null && getVersion().length() > 0) {
            list.add(new Info(PhraseTags.getPhraseText(1457) + ":", getVersion()));
        }
        return list;
    }
}
