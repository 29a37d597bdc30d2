/*
 * Property name keys for microphone state. Per-channel keys get the channel number appended
 * directly, so MIC_STATUS + 2 gives device.mic.micstatus2.
 */
package cip.mic;

public final class Properties {

  public final static String MIC_BASE = "device.mic.*";

  public final static String MIC_STATUS = "device.mic.micstatus";
  public final static String MIC_BATTERY = "device.mic.micbattery";
  public final static String MIC_MUTE_STATE = "device.mic.mutestate";

  public final static String RF_POWER_LEVEL = "device.mic.rfpowerlevel";

  // indexed by channel number
  public final static String RF_ID = "device.mic.rfid";

}
