/*
 * Starts the media termination driver, publishes the media manager's device properties and button
 * resources, and wires them to the model, view and feature objects that do the media work. The
 * platform drives the lifecycle: the constructor records the singleton, and onPreload starts the
 * driver, adds properties, registers resources and services, and builds the component.
 * onApplicationLoad then makes the resources available and pushes current settings into the
 * driver, and onApplicationUnload tears these down in reverse. Property changes arrive through a
 * queued proxy and become MediaTermination calls in propertyChanged. A background
 * RingerDoneNotificationThread blocks on the driver and turns each event code or incoming message
 * into a model, VIEO or tone player callback, sharing the model and the video capability array
 * with the application thread.
 */
package cip.mmgr;

import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHandle;
import cip.comp.ComponentApplication;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.logger.Level;
import cip.midp.media.TonePlayer;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.ITimerListener;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;
import cip.sys.SystemThread;
import cip.sys.Timer;
import cip.vieo.IVieoListener;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Application component that owns the media buttons and features; the object itself is passed as
 * the property listener, timer target and resource owner in the calls below.
 */
public class MediaManager
  extends ComponentApplication
  implements IPropertyListener, ITimerListener, cip.sys.Service, IMediaResourceManager
{
  /**
   * Button resources created in onPreload, made available in onApplicationLoad and unregistered in
   * onApplicationUnload; subscribe and unsubscribe find their features by these resource names.
   */
  private cip.mmgr.MediaResource theOnHookSwitchResource;
  private cip.mmgr.MediaResource theOffHookSwitchResource;
  private cip.mmgr.MediaResource theHeadsetResource;
  private cip.mmgr.MediaResource theSpeakerResource;
  private cip.mmgr.MediaResource theMuteResource;

  /**
   * Plain system resources for the camera controls; they go through the same register, enable,
   * disable and unregister steps as the media resources but have no feature object behind them.
   */
  private cip.sys.Resource theCameraResource;
  private cip.sys.Resource theBrightResource;
  private cip.sys.Resource theZoomResource;
  private cip.sys.Resource thePanResource;
  private MediaResource theVolumeUpResource;
  private MediaResource theVolumeDownResource;

  /**
   * Feature objects are built in onPreload, so subscribe, unsubscribe and setHelpId only work
   * after it; before that these fields are null.
   */
  private cip.mmgr.HookSwitchFeature onHookSwitchFeature;
  private cip.mmgr.HookSwitchFeature offHookSwitchFeature;
  /**
   * Published as device.mediamanager.hookswitchstate; it starts at the on-hook id and is rewritten
   * by the three hook button methods.
   */
  private IntegerProperty hookswitchStateProperty;

  /**
   * Protected, so subclasses reach the same feature objects; speaker and headset are enabled from
   * hardware config in onApplicationLoad, the others unconditionally.
   */
  protected cip.mmgr.InputFeature headsetFeature;
  protected cip.mmgr.InputFeature speakerFeature;
  protected cip.mmgr.InputFeature muteFeature;
  protected cip.mmgr.MediaFeature volumeUpFeature;
  protected cip.mmgr.MediaFeature volumeDownFeature;

  /**
   * Created and initialized in onApplicationLoad and disposed in onApplicationUnload.
   */
  private cip.mmgr.MediaStimulusManager buttonManager;

  /**
   * Queue proxy wrapping this object, so property changes are delivered on the application's
   * queue; every property listener registration in this class passes this proxy, so it must be
   * created before any of them.
   */
  private cip.sys.InterfaceProxy propertyListener;
  /**
   * Video command callback copied from the model by the ringer thread each time a misc or flow
   * control message arrives; a VIEO link-down event sets it to null.
   */
  private VideoCommandIF videoCallBack = null;

  /**
   * Set by the constructor, so getInstance returns the last MediaManager constructed.
   */
  private static cip.mmgr.MediaManager instance;

  /**
   * Created in onPreload and set to null at the end of onApplicationUnload; getGlobalSink hands it
   * out for feature listener messages.
   */
  private MediaManagerComponent theMediaManagerComponent;
  /**
   * Static so getMediaManagerModel works without an instance; it stays null until onPreload has
   * built the component.
   */
  private static MediaManagerModel theMediaManagerModel;
  private MediaManagerView theView;

  /**
   * Created together with the manager but started only by startMediaTermination, after the driver
   * has started.
   */
  private cip.mmgr.MediaManager.RingerDoneNotificationThread ringerDoneThread =
    new cip.mmgr.MediaManager.RingerDoneNotificationThread(this);

  private IMediaManager mediaInterface;
  /**
   * Assigned in onApplicationLoad and used by the ringer thread for the ringer, ICMP, DSP-start
   * and capability callbacks.
   */
  private IMediaManagerPrivate mediaPrivateInterface;
  /**
   * Created in onApplicationLoad; startTimer hands it to the Timer, so no timer can be started
   * before that.
   */
  private ITimerListener.Proxy timerProxy;
  /**
   * One timer object reused by every startTimer call.
   */
  private Timer theTimer;

  /**
   * Refreshed from the model's vieoProxy by the ringer thread before each VIEO action it takes.
   */
  private IVieoListener.Proxy vieoProxy;
  /**
   * Read from device.callagent.callfeaturesenabled in onApplicationLoad.
   */
  protected CallFeaturesProperty callFeaturesEnabled;
  /**
   * Number of ints in the video capability set; it sizes theVideoCaps, is the count read from a
   * capabilities-changed message and the count zeroed on an empty-capabilities event.
   */
  private final int videoCapSize = 387;


  // The video capabilities
  protected int[] theVideoCaps = new int[videoCapSize];

  /** Returns the MediaManagerModel instance.
   */
  public static MediaManagerModel getMediaManagerModel() {
    // Null until onPreload has created the component; because the field is static, every caller
    // sees the model of the last loaded instance.
    return theMediaManagerModel;
  }

  /** Returns the MediaManager instance.
   */
  public static MediaManager getInstance() {
    // Null before any MediaManager has been constructed.
    return instance;
  }

  /** Returns the MediaManagerModel instance.
   */
  public MediaManagerModel getModel() {
    // Same static model that getMediaManagerModel returns, reached through an instance.
    return theMediaManagerModel;
  }

  /**
   * Only records the singleton; all setup happens later in onPreload and onApplicationLoad.
   */
  public MediaManager() {
    instance = this;
  }

  protected int getQueuePriority() {
    return 9;
  }

  /**
   * Delivered through timerProxy on the application queue; each firing of theTimer becomes one
   * model timeout call.
   */
  public void timerFired(cip.sys.Timer timer) {
    theMediaManagerModel.timeout();
  }

  /**
   * Needs no action because stopTimer keeps theTimer and the next startTimer reuses it.
   */
  public void timerCanceled(cip.sys.Timer timer) {

  }

  /**
   * Maps a driver error code to log text. Codes 0 to -31 are general driver results, the -100s
   * ringer, the -200s audio and the -300s mixer errors, and 1000 and above the non-fatal group.
   * For example -102 gives the ringer device-not-found text and 1026 the no-channels-available
   * text; a code not listed, such as 42 or -32, falls out of the switch to the unknown text.
   */
  String errorCodeToString(int errorCode) {
    
    switch(errorCode) {
      case 0:
        return "Media Termination OK";
      case -1:
        return "Media Termination Error";
      case -2:
        return "Media Termination not started";
      case -3:
        return "Media Termination unable to find device driver";
      case -4:
        return "Media Termination driver and dll versions not the same";
      case -5:
        return "Media Termination unable to update driver";
      case -6:
        return "Media Termination unable to start driver";
      case -7:
        return "Media Termination unable to stop driver";
      case -8:
        return "Media Termination unable to create event";
      case -9:
        return "Media Termination unable to create thread";
      case -10:
        return "Media Termination operation failed";
      case -11:
        return "Media Termination ringer configuration not set";
      case -12:
        return "Media Termination audio control not started";
      case -13:
        return "Media Termination device tone out of range";
      case -14:
        return "Media Termination tone mix mode (direction) out of range";
      case -15:
        return "Media Termination DTMF digit out of range";
      case -16:
        return "Media Termination set mix mode failed";
      case -17:
        return "Media Termination sidetone mode out of range";
      case -18:
        return "Media Termination channel out of range";
      case -19:
        return "Media Termination unable to find channel";
      case -20:
        return "Media Termination parameters out of range";
      case -21:
        return "Media Termination conference create failed";
      case -22:
        return "Media Termination unable to find conference";
      case -23:
        return "Media Termination unable to find egress channel";
      case -24:
        return "Media Termination unable to find ingress channel";
      case -25:
        return "Media Termination out of free egress channels";
      case -26:
        return "Media Termination out of free ingress channels";
      case -27:
        return "Media Termination unable to add egress channel";
      case -28:
        return "Media Termination unable to add ingress channel";
      case -29:
        return "Media Termination requested file not found in jar file";
        // Initialization error codes
      case -30:
        return "Media Termination Unable to open device driver";
      case -31:
        return "Media Termination Unable to get handle to main window";
        // Ringer error codes
      case -100:
        return "Media Termination ringer unable to create event";
      case -101:
        return "Media Termination ringer unable to create thread";
      case -102:
        return "Media Termination ringer selected device not found";
      case -103:
        return "Media Termination ringer unable to process ring off";
      case -104:
        return "Media Termination ringer out of queue request";
      case -105:
        return "Media Termination ringer line out of range";
      case -106:
        return "Media Termination ringer file not found";
        // Audio error codes   
      case -200:
        return "Media Termination audio unable to create event";
      case -201:
        return "Media Termination audio unable to create thread";
      case -202:
        return "Media Termination audio selected device not found";
      case -203:
        return "Media Termination audio error in echo cancel init";
        // Mixer error codes
      case -300:
        return "Media Termination mixer unable to create event";
      case -301:
        return "Media Termination mixer unable to create thread";
      case -302:
        return "Media Termination mixer error in register class name";
      case -303:
        return "Media Termination mixer error in create window";
        //~~ 1xxx and beyond are non-fatal errors
      case 1000:
        return "catch-all non-fatal errors follow";
      case 1001:
        return "dsp process terminates by MediaTerminationStop (a normal exit)";   
      case 1002:
        return "dsp process can not open a zsp driver";       
      case 1003:
        return "dsp process can not map to shared memeory between sp and dsp (mips)";          
      case 1004:
        return "libmt timeouts in a door call, no response from dsp to a synchonous command";
      case 1005:
        return "IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process)";
      // 1005 through 1009 all return the same IPC door text, so the logged message cannot tell
      // them apart.
      case 1006:
        return "IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process)";
      case 1007:
        return "IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process)";
      case 1008:
        return "IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process)"; 
      case 1009:
        return "IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process)"; 
      case 1010:
        return "libmt try to access dsp before MedeaTerminationStart sucessfully open IPC doors";
      case 1020:
        return "catch-all non-fatal errors follow";
      case 1021:
        return "dsp process detects Bad user input in a MT command";
      case 1022:
        return "Not Used Error";
      case 1023:
        return "out of order";
      case 1024:
        return "libmt read file error (read response from dsp )";
      case 1025:
        return "dsp process determines another stream has been assigned with this channel already";
      case 1026:
        return "dsp process determines no channels avaliable for a new stream";
      case 1027:
        return "dsp process determines that libmt try to access/close a channel not opened before";
      case 1028:
        return "dsp process determines that libmt try to release a non-reserved stream";
      case 1029:
        return "resource is busy- e.g a) DTMF is playing for a digit b)a reserved channel still active" ;
	    case 1030:
	      return "channel limit exceeded";
	    case 1031:
	      return "codec is too complexed, relative to the available cpu time budget" ;
	    case 1032:
	      return "codec type is invalid or not same (forking is not possible)" ;
	    case 1033:
	      return "failed to open an dsp encoder or decoder (e.g. out of memory) ";
    }
    // Reached only when no case matched, since every case returns.
    return "Unknown error code";
  }

  /**
   * Routes a listener and help index to the feature whose name matches the resource name exactly;
   * any other name, including a different letter case, matches nothing and the call has no effect.
   * A later subscribe for the same resource replaces the earlier listener.
   */
  public void subscribe(cip.app.IFeatureListener listener, cip.sys.Resource resource, int helpIndex) {
    if (resource.getName().equals("speaker")) {
      speakerFeature.setListener(listener);
      speakerFeature.setHelpIndex(helpIndex);
    }
    else if (resource.getName().equals("headset")) {
      headsetFeature.setListener(listener);
      headsetFeature.setHelpIndex(helpIndex);
    }
    else if (resource.getName().equals("mute")) {
      muteFeature.setListener(listener);
      muteFeature.setHelpIndex(helpIndex);
    }
    else if (resource.getName().equals("volumeup")) {
      volumeUpFeature.setListener(listener);
      volumeUpFeature.setHelpIndex(helpIndex);
    }
    else if (resource.getName().equals("volumedown")) {
      volumeDownFeature.setListener(listener);
      volumeDownFeature.setHelpIndex(helpIndex);
    }
    else if (resource.getName().equals("onhookswitch")) {
      onHookSwitchFeature.setListener(listener);
      onHookSwitchFeature.setHelpIndex(helpIndex);
    }
    else if (resource.getName().equals("offhookswitch")) {
      offHookSwitchFeature.setListener(listener);
      offHookSwitchFeature.setHelpIndex(helpIndex);
    }
  }

  /**
   * Clears the listener by setting null, using the same seven names as subscribe; the help indexes
   * keep their values.
   */
  public void unsubscribe(cip.sys.Resource resource) {
    if (resource.getName().equals("speaker"))
      speakerFeature.setListener(null);
    else if (resource.getName().equals("headset"))
      headsetFeature.setListener(null);
    else if (resource.getName().equals("mute"))
      muteFeature.setListener(null);
    else if (resource.getName().equals("volumeup"))
      volumeUpFeature.setListener(null);
    else if (resource.getName().equals("volumedown"))
      volumeDownFeature.setListener(null);
    else if (resource.getName().equals("onhookswitch"))
      onHookSwitchFeature.setListener(null);
    else if (resource.getName().equals("offhookswitch"))
      offHookSwitchFeature.setListener(null);
  }

  /**
   * Handles only the speaker, headset, mute and two volume resources; the hook switch names match
   * nothing here, unlike in subscribe.
   */
  public void setHelpId(cip.sys.Resource resource, int helpIndex) {
    if (resource.getName().equals("speaker"))
      speakerFeature.setHelpIndex(helpIndex);
    else if (resource.getName().equals("headset"))
      headsetFeature.setHelpIndex(helpIndex);
    else if (resource.getName().equals("mute"))
      muteFeature.setHelpIndex(helpIndex);
    else if (resource.getName().equals("volumeup"))
      volumeUpFeature.setHelpIndex(helpIndex);
    else if (resource.getName().equals("volumedown"))
      volumeDownFeature.setHelpIndex(helpIndex);
  }

  /**
   * Returns the live array, not a copy, so a caller later sees the values the ringer thread writes
   * on capability events.
   */
  protected int[] getVideoCapability() {
    return theVideoCaps;
  }

  private int stringIpToInt(String ipAddr) {
    int ip = 0;
    try {
      // indexOf gives -1 when a dot is missing, which makes one of the substring calls below throw
      // StringIndexOutOfBoundsException and the method return 0.
      int idx1 = ipAddr.indexOf('.');
      int idx2 = ipAddr.indexOf('.', idx1 + 1);
      int idx3 = ipAddr.indexOf('.', idx2 + 1);
      ip =
        (Integer.valueOf(ipAddr.substring(0, idx1)).intValue() << 24) +
          (Integer.valueOf(ipAddr.substring(idx1 + 1, idx2)).intValue() << 16) +
            (Integer.valueOf(ipAddr.substring(idx2 + 1, idx3)).intValue() << 8) +
              Integer.valueOf(ipAddr.substring(idx3 + 1)).intValue();
    }
    catch (StringIndexOutOfBoundsException ex) {
      // Only a missing dot lands here; a part that is not a number throws NumberFormatException,
      // which this method does not catch.
      ip = 0;
    }

    return ip;
  }

  /**
   * Applies one changed property to the driver, NetUtil or the model, chosen by the property's
   * name. It runs through propertyListener for registered properties and is also called directly
   * by onApplicationLoad to push current values; a name with no branch below, such as an audio
   * path or wideband property, only produces the trace line.
   */
  public void propertyChanged(Property property) {
    // Looked up on every call, though only the IP stacks state branch reads it.
    IPAddressingModeProperty addrMode = (IPAddressingModeProperty)
      Property.getProperty("device.settings.config.ipaddressingmode");
    // Logged at error level on every call, without the level check used for the other traces.
    TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "\nMediaManager propertyChanged called  " + property.getName() + "\n");
    if (property.getName().equals("device.settings.network.hostipaddress")) {
      MediaTermination.setLocalIPv4Addr(stringIpToInt(((StringProperty)property).getValue()));
    }
    else if (property.getName().equals("device.settings.network.ipv6hostipaddress")) {
      MediaTermination.setLocalIPv6Addr(((StringProperty)property).getValue());
    }
    // If either the IPv4 or the IPv6 stack is no longer valid, close the channels of that stack.
    else if (property.getName().equals("device.settings.network.ipstacksstate")) {
      // If IPv4 failed
      if (!((IpStacksStateProperty)property).isIPv4Valid()) {
        if (TraceDefaults.checkLevel(Level.INFO))
          TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "MediaManager: IPv4 not VALID - closing IPv4 ingress/egress channels");
        int closeMask;
        // When only IPv4 is in use the mask is 2, otherwise 0; the model receives the value
        // unchanged and decides which channels to close.
        closeMask = addrMode.onlyOperateIpV4Mode() ? 2 : 0;
        theMediaManagerModel.closeTheseIpChannels(closeMask);
      }
      // If IPv6 failed
      if (!((IpStacksStateProperty)property).isIPv6Valid()) {
        if (TraceDefaults.checkLevel(Level.INFO))
          TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "MediaManager: IPv6 not VALID - closing IPv6 ingress/egress channels");
        int closeMask;
        // When only IPv6 is in use the mask is 2, otherwise 1. The IPv4 and IPv6 checks are
        // independent, so with both stacks invalid in a mixed mode the model gets two close calls,
        // 0 and then 1.
        closeMask = addrMode.onlyOperateIpV6Mode() ? 2 : 1;
        theMediaManagerModel.closeTheseIpChannels(closeMask);
      }
    }
    else if (property.getName().equals("device.settings.config.ipaddressingmode")) {
      // Keeps NetUtil's addressing mode in step with the setting; startMediaTermination sets the
      // same value once when the driver starts.
      NetUtil.setIPAddressingMode(((IPAddressingModeProperty)property).getValue());
    }
    else if (property.getName().equals(
        "device.settings.config.vendorconfig.eightybitsrtcp")) {
      // Set the configuration bits
      boolean value = ((BooleanProperty)property).getValue();
      TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "\n80-Bit-Srtcp value changed to " + value + "\n");
      // Each of these two flags goes as a boolean into one driver configuration setting, 6 here
      // and 4 for RTCP below; both properties get their listeners and a first forced call in
      // onApplicationLoad.
      MediaTermination.setConfiguration(6, value);
    }
    else if (property.getName().equals(
        "device.settings.config.vendorconfig.rtpcontrolprotocol")) {
      // Set the configuration bits
      boolean value = ((BooleanProperty)property).getValue();
      TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "RTCP " + value);
      MediaTermination.setConfiguration(4, value);
    }
    else if (property.getName().equals(
        "device.settings.config.vendorconfig.sidetonelevel")) {
      // The integer side tone level goes straight to the driver with no range check in this class.
      MediaTermination.setSideToneLevel(((IntegerProperty)property).getValue());
    }
    else if (property.getName().equals(
        "device.settings.config.vendorconfig.handsetheadsetmonitor") ||
      property.getName().equals(
        "device.settings.config.vendorconfig.headsetenable")) {
      // Either of the two properties changing leads here; the changed one is read from the event
      // and the other from the property manager, and the driver gets the AND of both. For example,
      // monitor true with headsetenable false turns the monitor off.
      boolean handsetHeadsetMonitor = false;
      boolean headsetMonitorEnabled = false;
      PropertyManagerServices pm = SystemManager.getPropertyManager();

      if (property.getName().equals(
          "device.settings.config.vendorconfig.handsetheadsetmonitor")) {
        handsetHeadsetMonitor = ((BooleanProperty)property).getValue();
        headsetMonitorEnabled =
          ((BooleanProperty)pm.getProperty(
              "device.settings.config.vendorconfig.headsetenable")).getValue();
      }
      else if (property.getName().equals(
          "device.settings.config.vendorconfig.headsetenable")) {
        headsetMonitorEnabled = ((BooleanProperty)property).getValue();
        handsetHeadsetMonitor =
          ((BooleanProperty)pm.getProperty(
              "device.settings.config.vendorconfig.handsetheadsetmonitor")).getValue();
      }

      // If either flag is not enabled, turn off handset/headset monitor.
      MediaTermination.setHandsetHeadsetMonitor(
        handsetHeadsetMonitor && headsetMonitorEnabled);
      // Runs after the driver update, so the model resets the audio path with the new monitor
      // state already set.
      theMediaManagerModel.resetHandsetHeadsetAudioPath();
    }
  }

  /**
   * Removal and addition of properties need no action here.
   */
  public void propertyRemoved(Property property) {

  }

  public void propertyAdded(Property property) {

  }

  /**
   * Starts the driver and, when that succeeds, loads the local IPv4 and IPv6 addresses and the
   * addressing mode into it and starts the ringer thread. Returns false only when start reports an
   * error.
   */
  protected boolean startMediaTermination() {
    boolean retVal = true;
    int ip4 = 0;

    String ip6 = "::";
    // A start result of -1 or lower counts as failure; the code from getLastError is only traced,
    // and no address or thread setup follows.
    if (MediaTermination.start() <= -1) {
      int errCode = MediaTermination.getLastError();
      if (TraceDefaults.checkLevel(Level.INFO))
        TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Unable to start MediaTermination (" + errCode + ")");
      retVal = false;
    }
    else {
      // An absent IPv4 property leaves 0 and an absent IPv6 property leaves "::", so both address
      // setters still run with a value.
      PropertyManagerServices pm = SystemManager.getPropertyManager();
      try {
        StringProperty ip4Property = (StringProperty)pm.getProperty(
          "device.settings.network.hostipaddress");
        if (ip4Property != null)
          ip4 = stringIpToInt(ip4Property.getValue());
      }
      catch (PropertyException ex) {
        ip4 = 0;
      }
      MediaTermination.setLocalIPv4Addr(ip4);

      try {
        StringProperty ip6Property = (StringProperty)pm.getProperty(
          "device.settings.network.ipv6hostipaddress");
        if (ip6Property != null)
          ip6 = ip6Property.getValue();
      }
      catch (PropertyException ex) {
        ip6 = "::";
      }
      MediaTermination.setLocalIPv6Addr(ip6);
      IPAddressingModeProperty addrModeProp = (IPAddressingModeProperty)
        pm.getProperty("device.settings.config.ipaddressingmode");
      NetUtil.setIPAddressingMode(addrModeProp.getValue());
      // The isRunning check keeps a repeated call from starting the thread a second time.
      if (!ringerDoneThread.isRunning())
        ringerDoneThread.start();
    }

    return retVal;
  }

  /**
   * onPreload is called immediately after the application in instantiated,
   * but before any other applications are running. An application must call 
   * super.onPreload at some point in order to get all of the variables 
   * properly initialized. Memory budgeting and initialization should be
   * performed in this method.
   * 
   * @return True if there is enough memory to start the application and 
   * proceed with initialization. False, if there is not enough memory to
   * start the applicaiton (onStart should not be called).
   * 
   */
  public boolean onPreload() {
    boolean retVal;

    // The trace category and command registrations below run before the super result is checked,
    // so they happen even when the base class refuses to preload.
    retVal = super.onPreload();
    TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);

    TraceDefaults.traceManager.registerCmd(
      TraceDefaults.category_streamindex, 
      TraceDefaults.listener_streamindex);
    TraceDefaults.traceManager.registerCmd(
      TraceDefaults.category_confignetwork,
      TraceDefaults.listener_confignetwork);
    TraceDefaults.traceManager.registerCmd(
      TraceDefaults.category_configsecurity,
      TraceDefaults.listener_configsecurity);

    // When the base preload fails, the driver is not started and nothing else is set up.
    if (!retVal)
      return retVal;

    // The driver is started before any property, resource or service is created; on failure
    // onPreload returns false with none of them in place.
    if (startMediaTermination()) {
      if (TraceDefaults.checkLevel(Level.INFO))
        TraceDefaults.traceInterface.info("", "", "startTermination() return success!");
    }
    else {
      retVal = false;
      return retVal;
    }

    // Created before every listener registration in this method, in initBandwidthProperties and in
    // onApplicationLoad, since all of them pass this proxy.
    propertyListener = getQueueManager().createProxy(
      new cip.props.IPropertyListener.Dispatcher(this),
      cip.props.IPropertyListener.FAMILY);

    // Get a reference to the PropertyManager
    PropertyManagerServices propertyManager = SystemManager.getPropertyManager();

    // register the MediaManager as a property listener
    propertyManager.addListener((IPropertyListener)propertyListener,
                                "device.settings.network.hostipaddress");
    // Six properties are registered by name with the property manager here; the speaker, headset,
    // RTCP and 80-bit SRTCP flags are hooked up in onApplicationLoad by calling addListener on the
    // property objects themselves.
    propertyManager.addListener((IPropertyListener)propertyListener,
                                "device.settings.network.ipv6hostipaddress");
    propertyManager.addListener((IPropertyListener)propertyListener,
                                "device.settings.network.ipstacksstate");
    propertyManager.addListener((IPropertyListener)propertyListener,
                                "device.settings.config.ipaddressingmode");
    propertyManager.addListener((IPropertyListener)propertyListener,
                                "device.settings.config.vendorconfig.sidetonelevel");
    propertyManager.addListener((IPropertyListener)propertyListener,
                                "device.settings.config.vendorconfig.handsetheadsetmonitor");

    // These state flags start false on each preload and are added without checking whether they
    // already exist, unlike the audio path properties below.
    BooleanProperty sp = new BooleanProperty(false);
    SystemManager.getPropertyManager().addProperty(
                                                   sp, "device.mediamanager.speakeractive", false);
    BooleanProperty mute = new BooleanProperty(false);
    SystemManager.getPropertyManager().addProperty(
                                                   mute, "device.mediamanager.muteactive", false);

    // Holds the on-hook id until a hook button method changes it.
    hookswitchStateProperty = new IntegerProperty(HookSwitchFeature.ON_HOOK.getId());
    SystemManager.getPropertyManager().addProperty(hookswitchStateProperty, "device.mediamanager.hookswitchstate", false);

    AudioPathProperty audpath;

    // Each audio path property is reused when it already exists and only created when missing, so
    // an existing value is kept rather than replaced; either way the proxy is added as its
    // listener.
    if (propertyManager.propertyExists("device.settings.mediamanager.audiopath.speaker"))
      audpath = (AudioPathProperty)propertyManager.getProperty("device.settings.mediamanager.audiopath.speaker");
    else {
      audpath = new AudioPathProperty();
      propertyManager.addProperty(audpath, "device.settings.mediamanager.audiopath.speaker", true);
    }
    audpath.addListener((IPropertyListener)propertyListener);

    if (propertyManager.propertyExists("device.settings.mediamanager.audiopath.mic"))
      audpath = (AudioPathProperty)propertyManager.getProperty("device.settings.mediamanager.audiopath.mic");
    else {
      audpath = new AudioPathProperty();
      propertyManager.addProperty(audpath, "device.settings.mediamanager.audiopath.mic", true);
    }
    audpath.addListener((IPropertyListener)propertyListener);

    if (propertyManager.propertyExists("device.settings.mediamanager.audiopath.ringer"))
      audpath = (AudioPathProperty)propertyManager.getProperty("device.settings.mediamanager.audiopath.ringer");
    else {
      audpath = new AudioPathProperty();
      propertyManager.addProperty(audpath, "device.settings.mediamanager.audiopath.ringer", true);
    }
    audpath.addListener((IPropertyListener)propertyListener);

    // Init bandwidth properties.
    initBandwidthProperties();

    // Add the capabilities property
    // It gets filled in onApplicationLoad
    if (!propertyManager.propertyExists("device.settings.mediamanager.capabilities"))
      propertyManager.addProperty(new MediaCapabilitiesProperty(), "device.settings.mediamanager.capabilities", false);

    //property for headset removed/inserted state
    if (!propertyManager.propertyExists("device.mediamanager.headsetstate") ) {
      // Created only when missing, like the capabilities property above it.
      BooleanProperty headsetState = new BooleanProperty(false);
      SystemManager.getPropertyManager().addProperty(
                                                     headsetState, "device.mediamanager.headsetstate", true);
    }

    // The streaming failure and ringer active flags are added unconditionally with a false start
    // value.
    BooleanProperty streamingFailureIndicator = new BooleanProperty(false);
    SystemManager.getPropertyManager().addProperty(
                                                   streamingFailureIndicator, "device.mediamanager.streamingfailure", false);

    BooleanProperty ringerActive = new BooleanProperty(false);
    SystemManager.getPropertyManager().addProperty(ringerActive, "device.mediamanager.ringeractive", false);

    // The last constructor argument is 0 for the hook switches and 9000 through 9004 for the other
    // media resources; it is passed to MediaResource unchanged.
    theOnHookSwitchResource =
      new cip.mmgr.MediaResource("onhookswitch", false, this, 0);
    theOffHookSwitchResource =
      new cip.mmgr.MediaResource("offhookswitch", false, this, 0);
    theHeadsetResource =
      new cip.mmgr.MediaResource("headset", false, this, 9000);
    theSpeakerResource =
      new cip.mmgr.MediaResource("speaker", false, this, 9002);
    theMuteResource =
      new cip.mmgr.MediaResource("mute", false, this, 9001);
    // Camera, brightness, zoom and pan resources get only a name and a false flag, with no owner
    // and no number.
    theCameraResource = new cip.sys.Resource("mediamanager.button.camera.resource", false);
    theBrightResource = new cip.sys.Resource("mediamanager.button.bright.resource", false);
    theZoomResource   = new cip.sys.Resource("mediamanager.button.zoom.resource", false);
    thePanResource    = new cip.sys.Resource("mediamanager.button.pan.resource", false);    
    theVolumeUpResource =
      new cip.mmgr.MediaResource("volumeup", false, this, 9003);
    theVolumeDownResource =
      new cip.mmgr.MediaResource("volumedown", false, this, 9004);

    // Every resource is registered here and set available only in onApplicationLoad.
    cip.sys.SystemManager.registerResource(theOnHookSwitchResource);
    cip.sys.SystemManager.registerResource(theOffHookSwitchResource);
    cip.sys.SystemManager.registerResource(theHeadsetResource);
    cip.sys.SystemManager.registerResource(theSpeakerResource);
    cip.sys.SystemManager.registerResource(theMuteResource);
    cip.sys.SystemManager.registerResource(theCameraResource);
    cip.sys.SystemManager.registerResource(theBrightResource);
    cip.sys.SystemManager.registerResource(theZoomResource);
    cip.sys.SystemManager.registerResource(thePanResource);
    cip.sys.SystemManager.registerResource(theVolumeUpResource);
    cip.sys.SystemManager.registerResource(theVolumeDownResource);

    // The component builds the model and view; the static model field is assigned here, so
    // getMediaManagerModel returns null before this point. All five services registered next are
    // backed by this one model, and each interface class is loaded once and cached in its static
    // field.
    theMediaManagerComponent = new MediaManagerComponent(this);
    theMediaManagerModel = (MediaManagerModel)theMediaManagerComponent.getModel();
    theView = (MediaManagerView)theMediaManagerComponent.getView();

    // Register the IUserInput service
    cip.sys.SystemManager.registerService(
      userInputClass != null ? userInputClass : (userInputClass = loadClass("cip.mmgr.IMediaManagerUserInput")),
      theMediaManagerModel);

    // Register the IVieo service
    cip.sys.SystemManager.registerService(
      vieoClass != null ? vieoClass : (vieoClass = loadClass("cip.vieo.IVieo")),
      theMediaManagerModel);

    // Register the IMultiMedia service
    cip.sys.SystemManager.registerService(
      multiMediaClass != null ? multiMediaClass : (multiMediaClass = loadClass("cip.mmgr.IMediaManagerMultiMedia")),
      theMediaManagerModel);

    // Register the IMediaManager service
    cip.sys.SystemManager.registerService(
      mediaManagerClass != null ? mediaManagerClass : (mediaManagerClass = loadClass("cip.mmgr.IMediaManager")),
      theMediaManagerModel);

    // Register the IMediaManagerStreaming service
    cip.sys.SystemManager.registerService(
      streamingClass != null ? streamingClass : (streamingClass = loadClass("cip.mmgr.IMediaManagerStreaming")),
      theMediaManagerModel);

    // The model is given the hook switch, speaker, headset and mute features below; the two volume
    // features are kept only in this class.
    onHookSwitchFeature =
      new cip.mmgr.HookSwitchFeature("", true, 0, "onhookswitch", "onhookswitch");
    offHookSwitchFeature =
      new cip.mmgr.HookSwitchFeature("", true, 0, "offhookswitch", "offhookswitch");

    // The three input features start in the inactive state; onApplicationLoad later calls
    // setEnabled on each.
    headsetFeature =
      new cip.mmgr.InputFeature("", false, 2, InputFeature.STATE_INACTIVE.getId(), null,
      "headset");
    speakerFeature =
      new cip.mmgr.InputFeature("", false, 2, InputFeature.STATE_INACTIVE.getId(), null,
      "speaker");
    muteFeature =
      new cip.mmgr.InputFeature("", false, 2, InputFeature.STATE_INACTIVE.getId(), null,
      "mute");
    volumeUpFeature =
        new cip.mmgr.MediaFeature("", false, 0, null, "volumeup");
    volumeDownFeature =
        new cip.mmgr.MediaFeature("", false, 0, null, "volumedown");

    theMediaManagerModel.setHookSwitchFeature(onHookSwitchFeature, offHookSwitchFeature);
    theMediaManagerModel.setSpeakerFeature(speakerFeature);
    theMediaManagerModel.setHeadsetFeature(headsetFeature);
    theMediaManagerModel.setMuteFeature(muteFeature);

    return retVal;
  }

  /**
   * Removes the obsolete headset wideband property and sets up the
   * wideband headset and wideband handset properties.
   */
  private final void initBandwidthProperties() {
    // remove the old property if it exists
    if (SystemManager.getPropertyManager().propertyExists(
      "device.settings.mediamanager.headsetwideband")) {
      // The older single headsetwideband property is removed before the wideband headset and
      // handset properties are set up.
      SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.headsetwideband");
    }

    // The handset property takes the manufacturing wideband bit only as its start value when it is
    // created; an existing handset property keeps its value.
    initWideBandHeadsetBandwidthProperty("device.settings.mediamanager.widebandheadset");
    initWideBandHandsetBandwidthProperty("device.settings.mediamanager.widebandhandset",
                                         MMgrMediator.isMfgBitWidebandHandsetEnabled());
  }

  /**
   * Acts only for the fixed widebandheadset name; any other name leaves everything unchanged.
   */
  private final void initWideBandHeadsetBandwidthProperty(String name) {
    PropertyManagerServices propertyManager = SystemManager.getPropertyManager();

    if (name.equals("device.settings.mediamanager.widebandheadset")) {
      WidebandHeadsetProperty widebandHeadset = null;
      if (propertyManager.propertyExists(name)) {
        widebandHeadset = (WidebandHeadsetProperty)propertyManager.getProperty(
          name);
      }
      else {
        widebandHeadset = new WidebandHeadsetProperty();
        propertyManager.addProperty(widebandHeadset, name, true);
      }
      widebandHeadset.addListener((IPropertyListener)propertyListener);
    }
  }

  /**
   * setting is used only as the start value when the property has to be created; an existing
   * property keeps its stored value.
   */
  private final void initWideBandHandsetBandwidthProperty(String name,
    boolean setting) {
    PropertyManagerServices propertyManager = SystemManager.getPropertyManager();

    BooleanProperty widebandHandset = null;
    if (propertyManager.propertyExists(name)) {
      widebandHandset = (BooleanProperty)propertyManager.getProperty(name);
    }
    else {
      widebandHandset = new BooleanProperty(setting);
      propertyManager.addProperty(widebandHandset, name, true);
    }
    widebandHandset.addListener((IPropertyListener)propertyListener);
  }

  /**
   * An application must call super.onApplicationLoad before returning from 
   * this method. Memory budgeting and initialization should be performed in
   * onPreload and not in this method.
   *
   * This method is called by the system after the onPreload method, when there 
   * are no higher priority interrupts. It indicates that no higher priority 
   * system interrupts are pending, and also that all system services have been
   * initialized. If initialization of an application makes use of system 
   * services, that initialization should happen in this method.
   * @return boolean
   */
  public boolean onApplicationLoad() {
    // Every step below runs only when the base load succeeds; the base result is returned unless
    // loading the capabilities fails.
    boolean isLoaded = super.onApplicationLoad(); 

    if (isLoaded) {
      // The timer proxy is created here, so startTimer must not be called before
      // onApplicationLoad.
      timerProxy = (cip.sys.ITimerListener.Proxy)getQueueManager().createProxy(
        new cip.sys.ITimerListener.Dispatcher(this), cip.sys.ITimerListener.FAMILY);

      //make resources available
      theOnHookSwitchResource.setAvailable(true);
      theOffHookSwitchResource.setAvailable(true);
      theHeadsetResource.setAvailable(true);
      theSpeakerResource.setAvailable(true);
      theMuteResource.setAvailable(true);
      theCameraResource.setAvailable(true);
      theBrightResource.setAvailable(true);
      theZoomResource.setAvailable(true);
      thePanResource.setAvailable(true);
      theVolumeUpResource.setAvailable(true);
      theVolumeDownResource.setAvailable(true);
      theMediaManagerComponent.initialize();

      //button stimulus manager
      buttonManager = new MediaStimulusManager(this);
      // The stimulus manager is created here and disposed in onApplicationUnload.
      buttonManager.initialize();

      // Uses the same lazily loaded interface class that onPreload used to register the service.
      mediaInterface = (IMediaManager)(theMediaManagerModel.getInterface(
        mediaManagerClass != null ? mediaManagerClass : (mediaManagerClass = loadClass("cip.mmgr.IMediaManager"))));

      // The ringer thread calls through this field for ringer, ICMP, DSP-start and capability
      // events.
      mediaPrivateInterface = theMediaManagerModel.mediaPrivateInterface;
      callFeaturesEnabled = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");

      try {
        // The model's audio capability list is written into the capabilities property added in
        // onPreload; a MediaManagerException here makes the whole load return false.
        MediaCapabilitiesProperty mediaCapProp = (MediaCapabilitiesProperty)SystemManager.
          getPropertyManager().
          getProperty("device.settings.mediamanager.capabilities");
        MediaCapabilities.CapabilityList audioCaps = theMediaManagerModel.getMediaCapabilityList();
        mediaCapProp.setAudioCapabilities(audioCaps);
        if (TraceDefaults.checkLevel(Level.INFO))
          TraceDefaults.traceInterface.info(this.getClass().getName(), "?", audioCaps.toString());
      }
      catch (MediaManagerException mme) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
          TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Can't load the MediaManager because getMediaCapabilityList failed.");
          TraceDefaults.traceInterface.printStackTrace(mme);
        }
        return false;
      }

      BooleanProperty speakerActive = (BooleanProperty)SystemManager.
        getPropertyManager().getProperty(
          "device.settings.config.vendorconfig.speakerenable");
      BooleanProperty headsetActive = (BooleanProperty)SystemManager.
        getPropertyManager().getProperty(
          "device.settings.config.vendorconfig.headsetenable");
      // Logged at error level on every load.
      TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Added listener for 80-bit-srtcp");
      BooleanProperty eightyBitSrtcp = (BooleanProperty)SystemManager.
        getPropertyManager().getProperty(
          "device.settings.config.vendorconfig.eightybitsrtcp");
      // Listeners are added to the vendor flag properties themselves, with the same proxy, so
      // their changes reach propertyChanged.
      eightyBitSrtcp.addListener((IPropertyListener)propertyListener);

      BooleanProperty rtcp = (BooleanProperty)SystemManager.
        getPropertyManager().getProperty(
          "device.settings.config.vendorconfig.rtpcontrolprotocol");

      // After the listeners are added, propertyChanged is run directly on the current values so
      // the driver matches the RTCP, 80-bit SRTCP and headset monitor settings before any change
      // event arrives; the headsetenable call also reads the handset monitor flag.
      speakerActive.addListener((IPropertyListener)propertyListener);
      headsetActive.addListener((IPropertyListener)propertyListener);
      rtcp.addListener((IPropertyListener)propertyListener);
      // Force the state of the MediaTermination for the current property values
      propertyChanged(speakerActive);
      propertyChanged(headsetActive);
      propertyChanged(rtcp);
      propertyChanged(eightyBitSrtcp);

      theMediaManagerModel.updateLocalizedInfo();

      // Enable the speaker and headset inputs based on hardware config properties
      speakerFeature.setEnabled(speakerActive.getValue());
      // Speaker and headset follow the hardware enable flags read above, while mute and both
      // volume features are always enabled.
      headsetFeature.setEnabled(headsetActive.getValue());
      muteFeature.setEnabled(true);
      volumeUpFeature.setEnabled(true);
      volumeDownFeature.setEnabled(true);

      // Headset mode is restored only when the headset is enabled.
      if (headsetActive.getValue()) {
        theMediaManagerModel.restoreHeadsetMode();
      }
    }
    return isLoaded;
  }

  /**
   * An application must always call super.onApplicationUnload as the last
   * thing done in the method.
   * This method is called when the system is shutting down. The application
   * should perform any cleanup necessary before the real shutdown begins, 
   * possibly including such things as removing listeners in other 
   * applications, or resetting hardware (e.g. turning off the backlight).
   * It is important that no system services be used after the call to 
   * super.onApplicationUnload.
   * onApplicationUnload frees any resources used by the application. 
   * 
   */
  public void onApplicationUnload() {
    // Teardown runs roughly in reverse of loading, with the base unload last, as its contract
    // above requires.
    TraceDefaults.traceInterface.info("", "", "-----------> MediaManager start unload.");
    getQueueManager().removeProxy(propertyListener);
    //make resources not available
    theOnHookSwitchResource.setAvailable(false);
    theOffHookSwitchResource.setAvailable(false);
    theHeadsetResource.setAvailable(false);
    theSpeakerResource.setAvailable(false);
    theMuteResource.setAvailable(false);
    theCameraResource.setAvailable(false);
    theBrightResource.setAvailable(false);
    theZoomResource.setAvailable(false);
    thePanResource.setAvailable(false);
    theVolumeUpResource.setAvailable(false);
    theVolumeDownResource.setAvailable(false);

    TraceDefaults.traceInterface.info("", "", "- unregister the button resources");
    // Resources were made unavailable just before and are now unregistered, undoing the
    // registration done in onPreload.
    SystemManager.unregisterResource(theOnHookSwitchResource);
    SystemManager.unregisterResource(theOffHookSwitchResource);
    SystemManager.unregisterResource(theHeadsetResource);
    SystemManager.unregisterResource(theSpeakerResource);
    SystemManager.unregisterResource(theMuteResource);
    SystemManager.unregisterResource(theCameraResource);
    SystemManager.unregisterResource(theBrightResource);
    SystemManager.unregisterResource(theZoomResource);
    SystemManager.unregisterResource(thePanResource);
    SystemManager.unregisterResource(theVolumeUpResource);
    SystemManager.unregisterResource(theVolumeDownResource);

    TraceDefaults.traceInterface.info("", "", "- dispose theMediaManagerComponent");
    theMediaManagerComponent.dispose();
    buttonManager.dispose();
    TraceDefaults.traceInterface.info("", "", "- shutdown ringerDoneThread");
    // provokeShutDown, defined below, cancels the blocking driver wait so the thread's loop can
    // leave waitForCompletedRing.
    ringerDoneThread.shutDown();
    TraceDefaults.traceInterface.info("", "", "- remove proxies");
    // After this, getGlobalSink returns null for feature listener messages.
    theMediaManagerComponent = null;
    //proxies cleanup
    getQueueManager().removeProxy(timerProxy);
    TraceDefaults.traceInterface.info("", "", "-----------> MediaManager unload success.");

    // The trace registrations made in onPreload are undone just before the base unload.
    TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
    TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_streamindex);
    TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_confignetwork);
    TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_configsecurity);
    super.onApplicationUnload();
  }

  /**
   * The first call creates theTimer with timerProxy; later calls only change the interval of that
   * same object, including after stopTimer has canceled it.
   */
  protected void startTimer(int interval) {
    if (theTimer == null)
      theTimer =
        new cip.sys.Timer(timerProxy, interval, 1, null);
    else {
      theTimer.setInterval(interval);
    }
  }

  /**
   * theTimer is kept after cancel, so the next startTimer goes to setInterval on it.
   */
  protected void stopTimer() {
    if (theTimer != null)
      theTimer.cancel();
  }

  /**
   * theView is set in onPreload, so this check skips the model call if focus arrives before the
   * component exists.
   */
  protected void onGotFocus(cip.app.ApplicationEnvironment environment) {
    if (theView != null)
      theMediaManagerModel.gotFocus();
  }

  protected void onLostFocus(
    cip.app.ApplicationEnvironment environment, boolean isUnpaused) {
    if (theView != null)
      theMediaManagerModel.lostFocus();

    // Focus is yielded on every loss of focus, whether or not the model was told.
    yieldFocus();
  }

  /**
   * Feature listener messages go to the component; every other family uses the base class sink.
   */
  public cip.sys.MessageSink getGlobalSink(cip.sys.MessageFamily family) {
    if (family.equals(cip.app.IFeatureListener.FAMILY))
      return theMediaManagerComponent;
    else
      return super.getGlobalSink(family);
  }

  /**
   * The model handles the hook change before the published property is updated, so property
   * listeners see the new state only after the model has acted on it.
   */
  protected void buttonOnHook() {
    theMediaManagerModel.hookSwitch(HookSwitchFeature.ON_HOOK.getId());
    hookswitchStateProperty.setValue(HookSwitchFeature.ON_HOOK.getId());
    return;
  }
  protected void buttonOffHook() {
    theMediaManagerModel.hookSwitch(HookSwitchFeature.OFF_HOOK.getId());
    hookswitchStateProperty.setValue(HookSwitchFeature.OFF_HOOK.getId());
    return;
  }
  protected void buttonFlashHook() {
    theMediaManagerModel.hookSwitch(HookSwitchFeature.FLASH_HOOK.getId());
    hookswitchStateProperty.setValue(HookSwitchFeature.FLASH_HOOK.getId());
    return;
  }
  /**
   * The key action is passed straight to the feature, which decides what it does.
   */
  protected void buttonHeadset(final cip.app.KeyAction action) {  
    headsetFeature.invoke(action); 
    return;
  }
  protected void buttonSpeaker(final cip.app.KeyAction action) {
    speakerFeature.invoke(action);
    return;
  }
  
  protected void buttonMute(final cip.app.KeyAction action) {
    muteFeature.invoke(action);
    return;
  }
  protected void buttonVolumeUp(final cip.app.KeyAction action) {
      volumeUpFeature.invoke(action);
      return;
    }
  protected void buttonVolumeDown(final cip.app.KeyAction action) {
    volumeDownFeature.invoke(action);
    return;
 }

  protected void setHelpIds() {
  }

  protected Object getDynamicFeatureBundle() {
    return null;
  }

  public int getBundleId() {
    return -1;
  }

  protected void onMinimized(cip.app.ApplicationEnvironment appEnvironment) {
  }

  /**
   * Background thread that blocks on the driver for completion events and dispatches each by its
   * event number; it is created with the MediaManager, started by startMediaTermination and shut
   * down in onApplicationUnload.
   */
  class RingerDoneNotificationThread
    extends SystemThread {
    /**
     * Runs under the owning manager with the thread name "Media Manager".
     */
    RingerDoneNotificationThread(MediaManager manager) {
      super(manager, "Media Manager");
    }

    /**
     * Writes output only when debug tracing is on.
     */
    protected void sysoutDbg(String val) {
      if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", val);
    }

    /**
     * Each pass blocks in waitForCompletedRing until the driver reports an event or the wait is
     * canceled, and the loop ends once the thread is no longer running.
     */
    protected void onRun() {
      while (isRunning()) {
        final RingerDone rdone = (RingerDone)MediaTermination.waitForCompletedRing();

        // An event is handled only when it is not null and getSystemState returns 3; otherwise it
        // is traced and dropped, so events that arrive in any other state are lost.
        if (rdone != null && SystemManager.getSystemState() == 3) {
          sysoutDbg("Processing RingerDone event=0x" + Integer.toHexString(rdone.eventNumber));

          switch (rdone.eventNumber) {
            case 1:
              try {
                // Passes the ringer number and user data back through the private interface; both
                // exception types are traced at debug level and otherwise ignored, so the loop
                // keeps running.
                mediaPrivateInterface.ringerDoneCallback(rdone.ringerNumber, rdone.uData);
              }
              catch (MediaManagerException me) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                  TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Media Manager Exception!" + me.toString());
              }
              catch (MethodCanceledException mce) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                  TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Media Manager Exception!" + mce.toString());
              }
              break;
            // Per its trace text, event 3 reports ICMP unreachable; it is forwarded with no
            // arguments.
            case 3:
              try {
                mediaPrivateInterface.icmpUnreachableCallback();
                if (TraceDefaults.checkLevel(Level.INFO))
                  TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "ICMP UNREACHABLE!!!");
              }
              catch (MediaManagerException me) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                  TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Media Manager Exception!" + me.toString());
              }
              catch (MethodCanceledException mce) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                  TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Media Manager Exception!" + mce.toString());
              }
              break;
            // Event 4 calls the DSP-started callback, with the same exception handling as the
            // ringer case.
            case 4:
              try {
                mediaPrivateInterface.dspStartedCallback();
              }
              catch (MediaManagerException me) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                  TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Media Manager Exception!" + me.toString());
              }
              catch (MethodCanceledException mce) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                  TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Media Manager Exception!" + mce.toString());
              }
              break;
            // Hands the event's user data to the tone player's end-of-media callback.
            case 6:
              TonePlayer.endOfMediaCallback(rdone.uData);
              break;
            // On link up the VIEO proxy is enabled and then sent the current states; when the
            // model has no proxy nothing happens.
            case 14:
              if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "VIEO CVL_LINK_UP received");
              vieoProxy = theMediaManagerModel.vieoProxy;

              if (vieoProxy != null) {
                vieoProxy.enable();
                theMediaManagerModel.sendVieoCurrentStates();
              }
              break;
            // On link down the proxy is disabled and the stored video callback dropped; both steps
            // are skipped when the model has no proxy.
            case 15:
              if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "VIEO CVL_LINK_DOWN received");
              vieoProxy = theMediaManagerModel.vieoProxy;

              if (vieoProxy != null) {
                vieoProxy.disable();
                videoCallBack = null;
              }
              break;
            // Event 18 carries a message byte stream from the driver; a length of -1 means the
            // bytes could not be fetched, and the event is skipped.
            case 18:
              if (rdone.byteStreamLen == -1) {
                if (TraceDefaults.checkLevel(Level.ERROR))
                  TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Could not retrieve CAST msg bytes");
                break;
              }
              // Every field is read as a 4-byte int through readInt and, except where noted,
              // passed through Endian.swapInt; the first field is the message id.
              ByteArrayInputStream bas = new ByteArrayInputStream(rdone.byteStream);
              DataInputStream dis = new DataInputStream(bas);
              try {
                int msgID = cip.util.Endian.swapInt(dis.readInt());
                sysoutDbg("MM: INCOMING_CAST_MSG_STREAM  msgId=0x" + Integer.toHexString(msgID));
                // The egress ack carries, after the id, a return code, the recipient address, a
                // port, a stream reserver id and one trailing int, six ints in all.
                if (msgID == 6) {
                  sysoutDbg("MM: MULTI_MEDIA_EGRESS_ACK rcvd");
                  int returnCode = cip.util.Endian.swapInt(dis.readInt());
                  // The recipient address is built from the raw readInt value, without swapInt.
                  IpAddress recipient = new IpAddress(dis.readInt());
                  int multiMediaPort = cip.util.Endian.swapInt(dis.readInt());
                  // The port is later cut to a short, so a value above 32767 wraps; 40000 becomes
                  // -25536.
                  Integer index = new Integer(multiMediaPort);
                  int dspMediaStreamReserverId = cip.util.Endian.swapInt(dis.readInt());
                  // trailing field is read but not used
                  cip.util.Endian.swapInt(dis.readInt());

                  // The egress callback is one-shot: it receives this ack and is then cleared, so
                  // a second ack without a new request is dropped.
                  if (theMediaManagerModel.mediaEgressCallback != null) {
                    theMediaManagerModel.mediaEgressCallback.sendAck(returnCode, recipient, index.shortValue(), dspMediaStreamReserverId);
                    theMediaManagerModel.mediaEgressCallback = null;
                  }
                }
                else if (msgID == 10) {
                  // For a misc command the callback is fetched from the model first, and with none
                  // the break leaves the switch before the rest of the message is read.
                  sysoutDbg("MM: VIEO MISC_COMMAND rcvd");
                  videoCallBack =
                    theMediaManagerModel.videoCommandCallBack;

                  if (videoCallBack == null) {
                    sysoutDbg("  ..leaving, videoCallBack == null");
                    break;
                  }
                  // Four header ints, then nine option ints go into misc and the tenth slot is set
                  // to 0, so fourteen ints are read counting the id.
                  int requestHandle = cip.util.Endian.swapInt(dis.readInt());
                  int command = cip.util.Endian.swapInt(dis.readInt());
                  int callID = cip.util.Endian.swapInt(dis.readInt());
                  int streamID = cip.util.Endian.swapInt(dis.readInt());
                  int[] misc = new int[10];

                  for (int optIdx = 0;
                    optIdx < 10 - 1;
                    optIdx++)
                    misc[optIdx] = cip.util.Endian.swapInt(dis.readInt());

                  misc[10 - 1] = 0;

                  videoCallBack.sendMiscCommand(requestHandle,
                                                command,
                                                new CallHandle(callID),
                                                streamID,
                                                misc);
                }
                else if (msgID == 3) {
                  // The next 387 ints overwrite theVideoCaps in place; if the stream ends early,
                  // readInt throws, the catch below traces it and the entries already read stay
                  // written. Audio capabilities are then recomputed, both sets stored, and the
                  // change announced with setPropertyChanged.
                  sysoutDbg("MM: CAPABILITYIES_CHANGED rcvd");
                  //put the video caps in the array
                  for (int idx = 0;
                    idx < videoCapSize; idx++) {
                    theVideoCaps[idx] = cip.util.Endian.swapInt(dis.readInt());
                  }
                  MediaCapabilitiesProperty mediaCapProp = (MediaCapabilitiesProperty)SystemManager.
                    getPropertyManager().
                    getProperty("device.settings.mediamanager.capabilities");
                   
                  //calculate the audiocapabilities and set the values 
                  MediaCapabilities.CapabilityList audioCaps = mediaPrivateInterface.getMediaCapabilityList();
                 
                  mediaCapProp.setAudioCapabilities(audioCaps);
                  mediaCapProp.setVideoCapabilities(theVideoCaps);
                  mediaCapProp.setPropertyChanged();
                }
                else if (msgID == 19) {
                  // For a make-call message, a 24-byte field is read and turned into a string with
                  // the platform default charset, followed by one more int, destIP.
                  byte[] ipBytes = new byte[24];
                  dis.read(ipBytes, 0, 24);

                  String uriStr =
                    new String(ipBytes);

                  int destIP =
                    cip.util.Endian.swapInt(dis.readInt());
                  sysoutDbg("MM: VIEO MAKE_CALL call string="+ uriStr);

                  vieoProxy =
                    theMediaManagerModel.vieoProxy;

                  // The call is made only when a VIEO proxy exists; uriStr comes from a String
                  // constructor, so it is never null here.
                  if (vieoProxy != null && uriStr != null) {
                    vieoProxy.makeCall(1,
                                       uriStr);
                  }
                }
                else if (msgID == 20) {
                  // Hang up and answer each carry one int call handle, wrapped in a CallHandle
                  // before it reaches the proxy.
                  int callHandleVal =
                    cip.util.Endian.swapInt(dis.readInt());
                  sysoutDbg("MM: VIEO HANG_UP_CALL call handle="+ callHandleVal);

                  vieoProxy =
                    theMediaManagerModel.vieoProxy;

                  if (vieoProxy != null) {
                    vieoProxy.endCall(new CallHandle(callHandleVal));
                  }
                }
                else if (msgID == 21) {
                  int callHandleVal =
                    cip.util.Endian.swapInt(dis.readInt());
                  sysoutDbg("MM: VIEO ANSWER_CALL call handle="+ callHandleVal);

                  vieoProxy =
                    theMediaManagerModel.vieoProxy;

                  if (vieoProxy != null) {
                    vieoProxy.answerCall(new CallHandle(callHandleVal));
                  }
                }
                else if (msgID == 11) {
                  // Flow control carries four ints; the callback receives them only when the model
                  // has one.
                  sysoutDbg("MM: VIEO_FLOW_CONTROL rcvd");
                  int requestHandle = cip.util.Endian.swapInt(dis.readInt());
                  int parameter = cip.util.Endian.swapInt(dis.readInt());
                  int callID = cip.util.Endian.swapInt(dis.readInt());
                  int streamID = cip.util.Endian.swapInt(dis.readInt());
                  videoCallBack =
                    theMediaManagerModel.videoCommandCallBack;

                  if (videoCallBack != null) {
                    videoCallBack.sendFlowControl(requestHandle,
                                                  parameter,
                                                  new CallHandle(callID),
                                                  streamID);
                  }
                }
                else if (msgID == 32) {
                  // The port response carries, after the id, a request handle, return code,
                  // transport id, stream id, 16 address bytes, remote port, local port and
                  // reservation id.
                  sysoutDbg("MM: VIEO_PORT_RES rcvd");
                  byte[] ipBytes = new byte[16];
                  int requestHandle = cip.util.Endian.swapInt(dis.readInt());
                  int returnCode = cip.util.Endian.swapInt(dis.readInt());
                  int mediaTransportId = cip.util.Endian.swapInt(dis.readInt());
                  int streamID = cip.util.Endian.swapInt(dis.readInt());
                  dis.read(ipBytes);
                  sysoutDbg("MM: VIEO PORT_RES ipBytes="+ ipBytes);
                  // The IpAddress is built from the stream id and the 16 raw address bytes.
                  IpAddress ipAddr = new IpAddress(streamID,
                    ipBytes);
                 
                  // Both ports are cut to short when passed on; 50000 becomes -15536.
                  int rtpRemotePort = cip.util.Endian.swapInt(dis.readInt());
                  int rtpLocalPort = cip.util.Endian.swapInt(dis.readInt());
                  int reservationID = cip.util.Endian.swapInt(dis.readInt());

                  if (theMediaManagerModel.portRequestCallback != null) {
                    theMediaManagerModel.portRequestCallback.sendAck(
                      requestHandle, returnCode,
                      mediaTransportId, ipAddr,
                      (short) (rtpRemotePort),
                      (short) (rtpLocalPort), reservationID);
                    // Like the egress callback, the port request callback is cleared after one
                    // ack.
                    theMediaManagerModel.portRequestCallback = null;
                  }
                }
                else {
                  // Unknown message ids are traced and otherwise dropped.
                  if (TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Unknown CAST msg rcvd, msgID=0x" + Integer.toHexString(msgID));
                }
              }
              catch (Exception e) {
                // Any exception while parsing or dispatching ends here; the text names event 0x12,
                // not the message id, and the loop carries on.
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                  TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Unknown RingerDone event rcvd =0x" + Integer.toHexString(rdone.eventNumber));
                  TraceDefaults.traceInterface.printStackTrace(e);
                }
              }
              break;
            // For empty capabilities every video capability entry is set to 0, then audio
            // capabilities are recomputed and both sets stored and announced, the same final steps
            // as a capabilities-changed message.
            case 19:
              sysoutDbg("MM: EMPTY_CAPABILITIES");
              //we wiped our video capabilities-set entries to 0 !!!!!!!!
              for (int idx = 0;
                idx < videoCapSize; idx++) {
                theVideoCaps[idx] = 0;
              }

              try {
                MediaCapabilitiesProperty mediaCapProp = (MediaCapabilitiesProperty)SystemManager.
                  getPropertyManager().
                  getProperty("device.settings.mediamanager.capabilities");

                //calculate the audiocapabilities and set the values 
                MediaCapabilities.CapabilityList audioCaps = mediaPrivateInterface.getMediaCapabilityList();

                mediaCapProp.setAudioCapabilities(audioCaps);
                mediaCapProp.setVideoCapabilities(theVideoCaps);
                mediaCapProp.setPropertyChanged();
              }
              catch (MethodCanceledException mce) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                  TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Media Manager Exception!" + mce.toString());
              }
              catch (MediaManagerException mme) {
                // This exception goes to standard output rather than the trace interface.
                System.out.println("Media Manager Exception!" + mme.toString());
              }
              break;
            // Recomputes and stores only the audio capabilities; the video array keeps its current
            // contents.
            case 20:
              try {
              MediaCapabilitiesProperty mediaCapProp = (MediaCapabilitiesProperty)SystemManager.
                getPropertyManager().
                getProperty("device.settings.mediamanager.capabilities");

              //calculate the audiocapabilities and set the values 
              MediaCapabilities.CapabilityList audioCaps = mediaPrivateInterface.getMediaCapabilityList();

              mediaCapProp.setAudioCapabilities(audioCaps);
              if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", audioCaps.toString());
              mediaCapProp.setPropertyChanged();
              } catch (MethodCanceledException mce) {
            	  if (TraceDefaults.checkLevel(Level.DEBUG))
            		  TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ERROR-MeethodCanceledException!" + mce.toString());
              }
              catch (MediaManagerException mme) {
            	  if (TraceDefaults.checkLevel(Level.ERROR))
            		  TraceDefaults.traceInterface.error(getClass().getName(), "?", "ERROR--Media Manager Exception!" + mme.toString());
              }

              break;
            // Any other event number is traced at error level and dropped.
            default:
              if (TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Unknown RingerDone event rcvd =0x" + Integer.toHexString(rdone.eventNumber));
              break;
          }
        }
        else {
          // The text shows either that the event was null or its user data, together with the
          // system state, to show why it was skipped.
          if (TraceDefaults.checkLevel(Level.INFO)) {
            String MSG =
              ((rdone == null) ?
                "rdone == NULL" :
                ("rdone.uData=" + String.valueOf(rdone.uData))) +
                ", SystemState=" + SystemManager.getSystemState();
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Not processing RingerDoneEvent. " + MSG);
          }
        }
      }
    }
    /**
     * Cancels the driver wait so a thread blocked in waitForCompletedRing can return; the return
     * code is only traced.
     */
    protected void provokeShutDown() {
      TraceDefaults.traceInterface.error(this.getClass().getName(), "?", " - RingerDoneNotificationThread provokeShutdown");
      int retv = MediaTermination.cancelWaitForCompletedRing();
      TraceDefaults.traceInterface.error(this.getClass().getName(), "?", " - MT.cancelWaitForCompletedRing returns " + retv);
      return;
    }
    /**
     * Prepares the driver wait before the loop first calls waitForCompletedRing, and always
     * returns true.
     */
    public boolean onInitialize() {
      MediaTermination.initWaitForCompletedRing();
      return true;
    }

  }

  /**
   * Interface classes cached in static fields shared by all instances; each is loaded by loadClass
   * on first use in onPreload or onApplicationLoad.
   */
  static Class userInputClass;
  static Class vieoClass;
  static Class multiMediaClass;
  static Class mediaManagerClass;
  static Class streamingClass;

  /**
   * Loads a class by name; a ClassNotFoundException is rethrown as NoClassDefFoundError with the
   * original as its cause, so callers handle no checked exception.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

}
