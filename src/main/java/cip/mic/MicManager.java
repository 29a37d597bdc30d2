/*
 * Module that implements microphone control on top of NativeMicManager. onPreload registers the
 * trace category and all mic properties, then initialises the native layer. Only when that returns
 * 0 does it build a queued proxy around a Dispatcher and register itself as the IMicManager
 * service. getInterface then hands out the module itself for that interface, and each control
 * method logs the request, forwards it to the native call, then logs and returns the result.
 */
package cip.mic;

import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.StringProperty;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.SystemManager;

public class MicManager extends Module implements IMicManager {

  public MicManager() {
  }

  private IMicManager micManager;
  public final static String MIC_INFO = "MIC_INFO_";

  public boolean onPreload() {

    // The cip.mic category is registered here on each preload, since that package's TraceDefaults
    // has no static block doing it.
    TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);

    // register status, battery and mute properties for each mic
    for (int i = 1; i <= IMicManager.SUPPORTED_MIC_NUM; i++) {
      SystemManager.getPropertyManager().addProperty(new IntegerProperty(0),
          Properties.MIC_STATUS + i);
      SystemManager.getPropertyManager().addProperty(new IntegerProperty(0),
          Properties.MIC_BATTERY + i);
      SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),
          Properties.MIC_MUTE_STATE + i);
    }

    // register the rf id properties, indexes 0 to SUPPORTED_MIC_NUM
    for (int i = 0; i <= IMicManager.SUPPORTED_MIC_NUM; i++) {
      SystemManager.getPropertyManager().addProperty(new StringProperty(""),
          Properties.RF_ID + i);
    }

    SystemManager.getPropertyManager().addProperty(new IntegerProperty(0),
        Properties.RF_POWER_LEVEL);

    int ret = NativeMicManager.init();
    TraceDefaults.traceInterface.error("", "",
                           "MicManager | return from NativeMicManager.init: " +
                           ret);
    // A failed init leaves the properties registered but skips the proxy and the service
    // registration, so this module is not registered as the IMicManager service.
    if (ret != 0) {
      return false;
    }
    // Messages from this proxy reach this module's own methods through the Dispatcher.
    micManager = (IMicManager)getQueueManager().createProxy(new IMicManager.
        Dispatcher(this), IMicManager.FAMILY);
    // The Class is looked up once and cached in iMicManagerClass, which getInterface shares.
    SystemManager.registerService(iMicManagerClass == null ?
                                  (iMicManagerClass = classForName("cip.mic.IMicManager")) : iMicManagerClass, this);
    return true;
  }

  public boolean onLoad() {

    return true;
  }

  static Class iMicManagerClass;

  public Interface getInterface(Class interfaceClass) {
    final Object id = null;
    Interface serv;
    if (interfaceClass.equals(iMicManagerClass == null ?
                              (iMicManagerClass = classForName("cip.mic.IMicManager")) : iMicManagerClass)) {
      // Requests for IMicManager get the module itself, so those callers invoke its methods
      // directly rather than through the proxy.
      serv = this;
    }
    else {
      serv = super.getInterface(interfaceClass);
    }
    return serv;
  }

  // IMicManager implementation
  public boolean startPairing(int channel) {
    TraceDefaults.traceInterface.error("", "",
                           "MicManager | start pairing for channel: " + channel);
    // Mode 1 starts pairing; stopParing passes 2 to the same native call.
    boolean ret = NativeMicManager.setPairingMode(channel, 1);
    TraceDefaults.traceInterface.error("", "",
                           "MicManager | startPairing returns " + ret);
    return ret;
  }

  public boolean stopParing(int channel) {
    TraceDefaults.traceInterface.error("", "",
                           "MicManager | stop pairing for channel: " + channel);
    boolean ret = NativeMicManager.setPairingMode(channel, 2);
    TraceDefaults.traceInterface.error("", "",
                           "MicManager | stopPairing returns: " + ret);
    return ret;
  }

  public boolean setRFPowerForBase(int powerLevel) {
    TraceDefaults.traceInterface.error("", "",
                           "MicManager | set RF power to " + powerLevel);
    boolean ret = NativeMicManager.setRFPower(powerLevel);
    TraceDefaults.traceInterface.error("", "",
                           "MicManager | setRFPowerForBase returns: " + ret);
    return ret;
  }

  public String getRFID(int channel) {
    TraceDefaults.traceInterface.error("", "",
                           "MicManager | get RF ID for channel: " + channel);
    // The native string is passed on unchanged, including null.
    String rfid = NativeMicManager.getRFID(channel);
    TraceDefaults.traceInterface.error("", "",
                           "MicManager | getRFID returns: " + rfid);
    return rfid;
  }

  public boolean setMute(boolean state) {
    TraceDefaults.traceInterface.error("", "",
                           "MicManager | set Mute for all mic: " +
                           (state ? "mute" : "unmute"));
    boolean ret = NativeMicManager.setMute(state);
    TraceDefaults.traceInterface.error("", "",
                         "MicManager | setMute returns: " + ret);
    return ret;
  }

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      // A missing class becomes an unchecked error carrying the original exception.
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
    }
  }

}
