package cip.accessories;

import cip.app.Feature;

import java.util.List;

/**
 * What the accessory screens know of one accessory entry (AccessoryData): its name, kind and
 * identity, its state, the operations on it and its soft keys and details.
 */
public interface AccDevDataIF {

    public String getName();

    /** 1 aux port, 2 USB, 8 Bluetooth, AddBTDevData.AddBTDevType for the add entry. */
    public int getDeviceType();

    public int getDeviceId();

    /** The address of a Bluetooth device, "" for other kinds. */
    public String getMac();

    public String getDeviceClass();

    public String getNameForDetailPage();

    public String getVersion();

    public String getRightStatusText();

    public boolean isOpStatusIdle();

    public boolean isActive();

    public boolean isCiscoKEM();

    /** True if the accessory is the default headset. */
    public boolean getCheckMark();

    public void connect();

    public void disconnect();

    public void remove();

    public void delete();

    /**
     * Takes a new snapshot of the accessory.
     *
     * @return true if the entry changed.
     */
    public boolean update(AccessoryDevice device);

    public Feature[] getFeatures();

    /** Returns the rows of the details page (AccDevData.Info). */
    public List getDetailsData();
}
