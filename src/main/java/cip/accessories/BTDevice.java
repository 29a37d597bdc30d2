/*
 * Holds one Bluetooth device's notification data: ID and timestamp through the base class, plus
 * name, class code, status, address and service link ID. Display names are stored separately in a
 * shared name manager keyed by device ID, and getDisplayName() falls back to the raw name when no
 * display name is stored. Copies are made through getCopy() and the copy constructor, values are
 * refreshed in place by setValues, and equals compares every field.
 */
package cip.accessories;

import cip.accessories.bluetooth.utils.BTDevDiplayNameManager;

/**
 * It represents derived RCSL Bluetooth device information.
 *
 */

public class BTDevice extends AccessoryDevice {

  /**
   * It represents BT Headset device class
   */
  public static final int CLASS_HEADSET = 0x22;

  /**
   * It represents BT Keyboard device class
   */
  public static final int CLASS_KEYBOARD = 0x23;

  /**
   * It represents BT Mouse device class
   */
  public static final int CLASS_MOUSE = 0x24;

  /**
   * It represents BT smartphone device class
   */
  public static final int CLASS_SMARTPHONE = 0x26;

  /**
   * It represents BT computer device class
   */
  public static final int CLASS_COMPUTER = 0x27;

  /**
   * It represents unknown BT device class
   */
  public static final int CLASS_ALL = 0xFF;

  private String name;
  private int deviceClass;
  private int deviceStatus;
  private String addr;
  private long slID;
  /**
   * A singleton manager keyed by device ID, so a name set through one instance is seen by every
   * instance with the same ID.
   */
  private BTDevDiplayNameManager btDevDispNameMan = BTDevDiplayNameManager.getInstance();

  public BTDevice(int deviceID, String name, int deviceClass, int deviceStatus, long timeStamp, String addr, long slID) {
    super(deviceID, timeStamp);
    this.name = name;
    this.deviceClass = deviceClass;
    this.deviceStatus = deviceStatus;
    this.addr = addr;
    this.slID = slID;
  }

  /**
   * Copies field by field with fresh String objects for the name and address; a null name or
   * address makes new String throw NullPointerException.
   */
  protected BTDevice(BTDevice obj) {
    super(obj.getDeviceID(), obj.getTimeStamp());
    this.name = new String(obj.getName());
    this.deviceClass = obj.getDeviceClass();
    this.deviceStatus = obj.getDeviceStatus();
    this.addr = new String(obj.getDeviceAddr());
    this.slID = obj.getSLID();
  }

  /**
   * The base fields are written before the cast, so a non-BTDevice argument updates the ID and
   * timestamp and then throws ClassCastException.
   */
  void setValues(AccessoryDevice dev) {
    super.setValues(dev.getDeviceID(), dev.getTimeStamp());
    this.deviceClass = ((BTDevice)dev).getDeviceClass();
    this.deviceStatus = ((BTDevice)dev).getDeviceStatus();
    this.name = ((BTDevice)dev).getName();
    this.addr = ((BTDevice)dev).getDeviceAddr();
    this.slID = ((BTDevice)dev).getSLID();
  }

  public String getName() {
    return name;
  }

  /**
   * A null or empty stored display name falls back to the device name.
   */
  public String getDisplayName(){
    String displayName = btDevDispNameMan.getDeviceDisplayName(getDeviceID());
    if (displayName == null || displayName.length() == 0){
      displayName = getName();
    }
    return displayName;
  }

  public void setDisplayName(String displayName){
    btDevDispNameMan.setDeviceDisplayName(getDeviceID(), displayName);
  }

  public int getDeviceClass() {
    return deviceClass;
  }

  public int getDeviceStatus() {
    return deviceStatus;
  }

  public String getDeviceAddr() {
    return addr;
  }

  public long getSLID() {
    return slID;
  }

  AccessoryDevice getCopy() {
    return new BTDevice(this);
  }

  /**
   * Compares all fields, including timestamp and status, so two snapshots of the same device with
   * different statuses are unequal; a non-BTDevice or null argument returns false.
   */
  public boolean equals(Object obj) {
    boolean status = false;
    if(obj instanceof BTDevice) {
      BTDevice ptDev = (BTDevice)obj;
      status = ((ptDev.getDeviceID() == getDeviceID()) &&
                (ptDev.getTimeStamp() == getTimeStamp()) &&
                name.equals(ptDev.getName()) &&
                (ptDev.getDeviceClass() == deviceClass) &&
                (ptDev.getDeviceStatus() == deviceStatus) &&
                (addr.equals(ptDev.getDeviceAddr())) &&
                (ptDev.getSLID() == slID));
    }
    return status;
  }

  public String toString() {
    StringBuffer buff = new StringBuffer();
    buff.append("BTDevice \n");
    buff.append(super.toString() + "\n");
    buff.append("name: " + name + "\n");
    buff.append("deviceClass: " + classToString(deviceClass) + "\n");
    buff.append("deviceStatus: " + statusToString(deviceStatus) + "\n");
    buff.append("Addr: " + addr + "\n");
    buff.append("slID: " + slID + "\n");
    return buff.toString();
  }
}
