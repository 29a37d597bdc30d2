/*
 * Static hooks that log each change at error level and write the new value into the property named
 * for it. Names are built by appending the channel, and each name must already be registered, as
 * MicManager.onPreload does for channels 1 to 2 (and 0 to 2 for the rf id).
 */
package cip.mic;

import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.StringProperty;
import cip.sys.SystemManager;

/**
 * Mirrors microphone state changes into the mic properties.
 */
public class MicInfoUpdateSink {

  /**
   * Example: chan 1 with status 3 sets device.mic.micstatus1 to 3.
   */
  static void micStatusChanged(int chan, int status) {
    TraceDefaults.traceInterface.error("", "",
                           "MicInfoUpdateSink | micStatus changed on channel " +
                           chan + " : " + status);
    ((IntegerProperty)SystemManager.getPropertyManager().getProperty(Properties.MIC_STATUS + chan)).setValue(status);
  }

  static void micBatteryChanged(int chan, int batLevel) {
    TraceDefaults.traceInterface.error("", "",
                           "MicInfoUpdateSink | batteryLevel changed on channel " +
                           chan + " : " + batLevel);
    ((IntegerProperty)SystemManager.getPropertyManager().getProperty(Properties.MIC_BATTERY + chan)).setValue(batLevel);
  }

  /**
   * Only 1 means muted and any other value unmutes; the single state is copied to every channel's
   * mute property.
   */
  static void muteStateChanged(int state) {
    TraceDefaults.traceInterface.error("", "",
                           "MicInfoUpdateSink | muteState changed on all mics : " +
                           (state == 1 ? "mute" : "unmute"));
    for(int i=1; i<=IMicManager.SUPPORTED_MIC_NUM; i++) {
      ((BooleanProperty)SystemManager.getPropertyManager().getProperty(Properties.MIC_MUTE_STATE + i)).setValue((state == 1));
    }
  }

  static void rfPowerChanged(int chan, int powerLevel) {
    rfPowerChanged(powerLevel); // the channel is ignored
  }

  /**
   * A single property for the base, not indexed by channel.
   */
  static void rfPowerChanged(int powerLevel) {
    TraceDefaults.traceInterface.error("", "",
                           "MicInfoUpdateSink | mic rf power changed to " + powerLevel);
    ((IntegerProperty)SystemManager.getPropertyManager().getProperty(Properties.RF_POWER_LEVEL)).setValue(powerLevel);

  }

  /**
   * Channel 0 also has a registered rf id property, so chan may be 0 here.
   */
  static void rfIdChanged(int chan, String rfid) {
    TraceDefaults.traceInterface.error("", "",
                           "MicInfoUpdateSink | rf id changed to " + rfid +
                           " for channel-" + chan);
    ((StringProperty)SystemManager.getPropertyManager().getProperty(Properties.RF_ID + chan)).setValue(rfid);
  }
}
