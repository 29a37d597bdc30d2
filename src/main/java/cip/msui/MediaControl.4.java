package cip.msui;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.KeyAction;
import cip.app.KeypadKey;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.LineProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.io.IpAddress;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.InputFeature;
import cip.mmgr.MediaCapabilities;
import cip.mmgr.OpenChannelAckIF;
import cip.mmgr.PortReqAckIF;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.mmgr.VideoCommandIF;
import cip.mmgr.VolumeState;
import cip.props.BooleanProperty;
import cip.props.ByteProperty;
import cip.props.IPropertyListener;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.Interface;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.IInputListener;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;

import java.util.BitSet;

/**
 * This class handles call state changes for media, audio path, ringer, vibrate and Bluetooth. Most
 * of the media manager channel and tone methods are no-ops that return 0 or null.
 */
public class MediaControl
    implements IPropertyListener, IFeatureListener, ISessionListener, IMediaManager,
    IMediaManagerMultiMedia, IMediaManagerUserInput, IMediaManagerStreaming , IMediaManagerPrivate,
    IMediaResourceManager, IVieo, Service, IInputListener
{
  private boolean EHOOKRingin = false;
  private final Object syncVibrate = new Object();
  private InputFeature speakerFeature;
  private InputFeature muteFeature;
  private MediaControlListener mediaListener;
  private IMediaManager mediaManagerInterface;
  private IMediaManagerMultiMedia mediaMultiMediaInterface;
  private IMediaManagerStreaming mediaStreamingInterface;
  private IMediaManagerUserInput mediaUserInputInterface;
  private IVieo vieoInterface;
  private boolean isDockConnected = false;
  private BooleanProperty vibrateEnabled;
  private boolean SILENT_ACTIVE = false;
  private boolean MLPP_FLAG = false;
  private int callLineSession = 0;
  private BooleanProperty ringerActiveProperty;
  private BooleanProperty ringerOffProperty;
  private boolean newSetOfRingInCalls = false;
  private BitSet isHeldStateUpdated = new BitSet();
  private Session[] ringerSessions = null;

  /**
   * A down followed by an up makes one complete press of the headset hook switch.
   */
  public void toggleHeadsetHookSwitch()
  {
    buttonHeadset(KeyAction.DOWN);
    buttonHeadset(KeyAction.UP);
  }

  public Feature getMuteFeature()
  {
    return muteFeature;
  }

  //**************************************************************************
  // Call agent implementation
  //**************************************************************************
  public int callState(CallControlState oldState, CallControlState cs, CallHandle ch)
  {
    LineProperty ownerLine = null;
    boolean ownerLineFeatTypeSingleChan = false;

    // setMediaLED(0, 2) is called when leaving a hold or park reversion, except when getCcmMode()
    // returns 1.
    if (FeatureKeyHandler.getInstance().getCcmMode() != 1 &&
        (oldState.equals(CallControlState.HOLDREVERTED) || oldState.equals(CallControlState.PARKREVERTED)))
    {
      JniNativeMsApi.setMediaLED(0, 2);
    }

    // Any state other than ringing or a reversion turns vibrate off, unless EHOOKRingin is set.
    // The check and the write share the syncVibrate lock so they are not split by another thread.
    if (!cs.equals(CallControlState.RINGIN) && !cs.equals(CallControlState.HOLDREVERTED) && !cs.equals(CallControlState.PARKREVERTED))
    {
      synchronized (syncVibrate)
      {
        if (EHOOKRingin == false) {
          if (vibrateEnabled.getValue())
          {
            vibrateEnabled.setValue(false);
            vibrateEnabled.commit();
          }
        }
      }
      // Both properties must exist before they are read. Only dndActiveProperty is null-checked,
      // and the LED is set only when DND is active and the call alert value is 2.
      if (SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndcontrol") &&
          SystemManager.getPropertyManager().propertyExists("device.settings.config.dndcallalert"))
      {
        BooleanProperty dndActiveProperty = (BooleanProperty) SystemManager.getPropertyManager().
                                            getProperty(
            "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
        ByteProperty dndCallAlertProperty = (ByteProperty) SystemManager.getPropertyManager().
                                            getProperty(
            "device.settings.config.dndcallalert");

        if ( (dndActiveProperty != null) && (dndActiveProperty.getValue()) &&
            (dndCallAlertProperty.getValue() == 2))
          JniNativeMsApi.setMediaLED(0, 2);
      }
    }
    //Blue tooth feature
    try
    {
      // Any failure looking up the owner line, including a missing property, is swallowed.
      // ownerLineFeatTypeSingleChan then stays false, so the Bluetooth updates still run for that
      // call.
      ownerLine =
          (LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.
          createPropertyName(ch.getLineInstance()));

      // Only line type 3 counts as a single channel line. For such lines, REMOTEINUSE is handled
      // like a hold and the Bluetooth updates are skipped.
      if (ownerLine.getLineFeature().getLineType() == 3)
        ownerLineFeatTypeSingleChan = true;
    }
    catch (Exception e)
    {}

    //update BT only if the owner line is not a single channel line
    if (cs.equals(CallControlState.INACTIVE) && DeviceOtherCapabilities.supportsBt() &&
        ownerLineFeatTypeSingleChan == false)
    {
      // An INACTIVE state is passed to the Bluetooth handler before the media teardown below;
      // every other state is passed only after the media handling at the end of this method. Keep
      // that order when moving either block.
      processBtCallState(oldState, cs, ch);
    }

    // The beep and the ringer are played only when the reverted call moves to a live state, not
    // when it closes.
    if (oldState.equals(CallControlState.HOLDREVERTED) && ! (cs.equals(CallControlState.INACTIVE)))
      holdRevertionBeep();

    if (oldState.equals(CallControlState.PARKREVERTED) && ! (cs.equals(CallControlState.INACTIVE)))
      parkRevertionRinger();

    if (cs.equals(CallControlState.INACTIVE))    // close
    {
      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
        TraceDefaults.traceInterface.debug(getClass().getName(),
                                           "?",
                                           "MediaManager: SessionUpdate: closed/parked");
      }

      // The ringer stays marked active while any other call is still ringing.
      if (!CallAgent.getInstance().isRinging())
      {
        ringerActiveProperty.setValue(false);
        ringerActiveProperty.commit();
      }
      // Silent ringing is cleared on every close and again when a call connects.
      SILENT_ACTIVE = false;

      callStateRingingChangeDevice();

      // These per-call flags are reset on every close, even when another call remains.
      callLineSession = 0;
      MLPP_FLAG = false;

      /**
       * While in a call, If another line goes to CONNECTED state,
       * e.g line 1 is active and someone dials line 2...
       * Do not do anything to the mediaManagerSM
       */
      if (! (CallAgent.getInstance().isConnected()) && ! (CallAgent.getInstance().isWhispering()))
      {
        // The RTP sessions decide the path. With neither session open, the state machine gets
        // event 5. With only a receive session open, the microphone mode is changed. If a transmit
        // session is still open, nothing is done here.
        if ( (MsRTPHandler.getRTPRxSession() == null) && (MsRTPHandler.getRTPTxSession() == null))
        {
          mediaMgrSm.execute(5);
        }
        else if ( (MsRTPHandler.getRTPRxSession() != null) && (MsRTPHandler.getRTPTxSession() == null))
        {
          setMicMode(true, false);
        }
      }
    }
    else if (cs.equals(CallControlState.LOCALHOLD) || cs.equals(CallControlState.PARKED) ||
             (ownerLineFeatTypeSingleChan == true && cs.equals(CallControlState.REMOTEINUSE))
       )

    {
      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
        TraceDefaults.traceInterface.debug(getClass().getName(),
                                           "?",
                                           "MediaManager: SessionUpdate: held/parked/(embrace line on remoteinuse)");
      }

      /**
       * Proceed with the MediaManager only when no other call is connected
       * (or the phone is off hook), nothing is whispering and the call
       * is not coming back from a hold reversion.
       */
      if ( (! (CallAgent.getInstance().isConnected()) || CallAgent.getInstance().isOffHook()) &&
          ! (CallAgent.getInstance().isWhispering()) && !oldState.equals(CallControlState.HOLDREVERTED))
      {
        if (MsRTPHandler.getRTPRxSession() == null)
        {
          // Each call handle is processed for held or parked only once. Its bit in
          // isHeldStateUpdated stays set until the handle reaches any other state, so repeated
          // LOCALHOLD or PARKED updates do not run mediaMgrSm.execute(5) again. ch.getValue() must
          // not be negative, because BitSet rejects negative indexes.
          if (!isHeldStateUpdated.get(ch.getValue()))
          {
            isHeldStateUpdated.set(ch.getValue(), true);
            mediaMgrSm.execute(5);
          }
          else
          {
            if (TraceDefaults.checkLevel(Level.DEBUG))
              TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                                 "MediaManager: SessionUpdate: held/parked has already been updated, skip this update");
          }
        }
        else
        {
          setMicMode(true, false);
        }
      }
    }
    else
    {
      // Clearing the bit here lets the next hold or park of this handle drive the media state
      // machine again.
      isHeldStateUpdated.set(ch.getValue(), false);

      // Connected, whisper and all outgoing or off-hook states send the same event 4 to the state
      // machine.
      if (cs.equals(CallControlState.CONNECTED) || cs.equals(CallControlState.WHISPER))
      {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
          TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                             "MediaManager: SessionUpdate: connected/whisper/conference");
        }
        // Stop the delayed ring output before the media is opened for the connected call
        cancelDelayedRingOutputTimer();
        SILENT_ACTIVE = false;

        mediaMgrSm.execute(4);
      }
      else if (cs.equals(CallControlState.DIALING) || cs.equals(CallControlState.PROCEEDING) ||
               cs.equals(CallControlState.RINGOUT) || cs.equals(CallControlState.OFFHOOK))
      {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
          TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                             "MediaManager: SessionUpdate: offhook");
        }
        mediaMgrSm.execute(4);
      }
      else if (cs.equals(CallControlState.RINGIN))
      {
        //check if the session exists
        newSetOfRingInCalls = true;
        // A RINGIN requires ringerSessions to be non-null with at least 7 entries; the field
        // starts as null. Empty slots are skipped.
        for (int i = 0; i < 7; ++i)
        {
          if (ringerSessions[i] != null)
          {
            // When the ringer is off, the session level is forced to 0; otherwise it takes the
            // current ringer volume.
            if (ringerOffProperty.getValue())
              ( (AVSession) ringerSessions[i]).setLevel(0);
            else if (!ringerOffProperty.getValue())
              ( (AVSession) ringerSessions[i]).setLevel(getCurrentRingerVolume());
          }
        }

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
          TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                             "MediaManager: SessionUpdate: ringin");
        }
        mediaListener.removeAudioPathUI();
      }
    }

    // BT update for every state other than INACTIVE, after the media handling
    if (!cs.equals(CallControlState.INACTIVE) && DeviceOtherCapabilities.supportsBt() &&
        ownerLineFeatTypeSingleChan == false)
    {
      processBtCallState(oldState, cs, ch);
    }

    // This method always returns 0, whatever the state.
    return 0;
  }


  /**
   * The range end is portmin + nports. For example, 16384 and 100 give 16384 to 16484.
   */
  public int setLocalIPPorts(int portmin, int nports)
  {
    return JniNativeMsApi.cfgMediaPort(portmin, portmin + nports, 0);
  }

  /**
   * This is a no-op that always returns 0.
   */
  public int setVolumeState( VolumeState v )
  {
    return 0;
  }

  /**
   * This always returns null, so callers must handle a null volume state.
   */
  public VolumeState getVolumeState( )
  {
    return null;
  }

//*****************************************************************************
// MediaManager impl
// *****************************************************************************
  public int openMultiMediaEgress(   int arg1,
                                     int arg2,
                                     int arg3,
                                     int arg4,
                                     int [] arg5,
                                     int arg6,
                                     int [] arg7,
                                     CallHandle ch,
                                     OpenChannelAckIF arg9,
                                     VideoCommandIF arg10 )
  {
    return 0;
  }

  public int closeMultiMediaEgress( int arg1, int arg2, CallHandle ch )
  {
    return 0;
  }


  public int preLoadEarcon( String s )
  {
    return 0;
  }

  public int reserveChannel(int chan, int dir, int type, short pri)
  {
    return 0;
  }


  public int releaseChannel(int chan, int dir, int type)
  {
    return 0;
  }

  /**
   * The mode argument is not used. When the speaker feature is enabled, the audio path is 8 if
   * docked and 1 otherwise. This always returns 0.
   */
  public int setSpeakerMode(boolean mode)
  {
    int ret = 0;

    if (speakerFeature.getEnabled())
    {
      if (isDockConnected)
      {
        setActiveAudioPath(8,
                           getcurrentOrDefaultHeadset());
      }
      else
      {
        setActiveAudioPath(1,
                           getcurrentOrDefaultHeadset());
      }
    }

    return ret;
  }

  //**************************************************************************
  // Multimedia
  // ************************************************************************
  public short openEgressChannel(int ch, int e1, CallHandle ch1, int n, int n1,
                                 short a, IpAddress ip, int[] p, int n4, int n5,
                                 short a1, short a2, byte[] a3, byte[] a4,
                                 int n7, cip.mmgr.MixingMode mm,
                                 cip.mmgr.MixingParty mp)
  {
    return 0;
  }

  public int closeEgressChannel(int ch, int p, CallHandle ch1, int p1)
  {
    return 0;
  }

  public int updateEgressChannelPacketPeriod(int ch, int p, CallHandle ch1,
                                             int p1, int n1, int n2)
  {
    return 0;
  }

  public int[] openIngressChannel(int ch, int p, CallHandle ch1, IpAddress ip,
                                  short a, int n1, int n2, boolean b, int p1,
                                  int n3, short a1, short a2, byte[] a3,
                                  byte[] a4, int n5, cip.mmgr.MixingMode mm,
                                  cip.mmgr.MixingParty mp)
  {
    return null;
  }

  public int closeIngressChannel(int ch, int p, CallHandle ch1, int p1)
  {
    return 0;
  }

  /**
   * This removes every session in the session manager, not only IP channels, and always returns 0.
   */
  public int closeAllChannels()
  {
   SessionManagerImpl.getInstance().removeAllSessions();
   return 0;
  }

  public int closeTheseIpChannels(int ch)
  {
    return 0;
  }

  public int openHootNHollerEgressChannel(int ch, int p, int n2, int n3,
                                          IpAddress ip, short a, int n4)
  {
    return 0;
  }

  public int closeHootNHollerEgressChannel(int ch, int p)
  {
    return 0;
  }

  public int openHootNHollerIngressChannel(int ch, int p, int n2, int n3,
                                           IpAddress ip, short a, boolean b)
  {
    return 0;
  }

  public int closeHootNHollerIngressChannel(int ch, int p)
  {
    return 0;

  }

  public int openMultiMediaIngress(int ch, int p, int n1, IpAddress ip, int p1,
                                   CallHandle ch1, int[] n2, int n3, int[] n4,
                                   VideoCommandIF vid)
  {
    return 0;
  }

  public int requestMultiMediaPort(int ch, CallHandle ch1, int n1, int n2,
                                   int n3, int n4, PortReqAckIF prif)
  {
    return 0;
  }

  public int closeMultiMediaPort(int ch, CallHandle ch1, int p, int n)
  {
    return 0;
  }

  public int closeMultiMediaIngress(int ch, int p, CallHandle ch1)
  {
    return 0;
  }

  public int startTone(ToneType t, ToneDirection td, int n1, boolean b)
  {
    return 0;
  }

  public int startCustomTone(short a, short[] a1, int n1, short[] a2, short[] a3,
                             ToneDirection td, boolean b)
  {
    return 0;
  }

  public int miscVideoCommand(int ch, int p, CallHandle ch1, int n1,
                              int[] n2)
  {
    return 0;
  }

  public int flowControlNotify(int ch, int p, int n1, int n2)
  {
    return 0;
  }

  public int flowControlCommand(int ch, int p, CallHandle ch1, int n1)
  {
    return 0;
  }

  public MediaCapabilities.CapabilityList getMediaCapabilityList()
  {
    return null;
  }

  public int[] getVideoCapabilityList()
  {
    return null;
  }

  public int ringerDoneCallback(int ch, int p)
  {
    return 0;
  }

  public int dspStartedCallback()
  {
    return 0;
  }

  public int playEarcon(String s2)
  {
    return 0;
  }

  public int toneInit(int i)
  {
    return 0;
  }

  public void toneSetSeq(int i, int[] a)
  {}

  public int toneCommon(int p, int n1, int n2)
  {
    return 0;
  }

  public int setDtmfConfig(int ch)
  {
    return JniNativeMsApi.configureDTMF(ch);
  }

  //--------------------------------------------------------------------------
  // private implementation
  // -------------------------------------------------------------------------

  /**
   * Maps a keypad key to its numeric key code.
   * @param key - the cip.app.KeypadKey key
   * @return int - the key code value; unknown keys map to the pound code
   */
  private int translateKeypadKey(KeypadKey key)
  {
    if (key.equals(KeypadKey.ONE))
    {
      return (1);
    }
    else if (key.equals(KeypadKey.TWO))
    {
      return (2);
    }
    else if (key.equals(KeypadKey.THREE))
    {
      return (3);
    }
    else if (key.equals(KeypadKey.FOUR))
    {
      return (4);
    }
    else if (key.equals(KeypadKey.FIVE))
    {
      return (5);
    }
    else if (key.equals(KeypadKey.SIX))
    {
      return (6);
    }
    else if (key.equals(KeypadKey.SEVEN))
    {
      return (7);
    }
    else if (key.equals(KeypadKey.EIGHT))
    {
      return (8);
    }
    else if (key.equals(KeypadKey.NINE))
    {
      return (9);
    }
    else if (key.equals(KeypadKey.ZERO))
    {
      return (0);
    }
    else if (key.equals(KeypadKey.STAR))
    {
      return (10);
    }
    else if (key.equals(KeypadKey.POUND))
    {
      return (11);
    }
    else if (key.equals(KeypadKey.A))
    {
      return (12);
    }
    else if (key.equals(KeypadKey.B))
    {
      return (13);
    }
    else if (key.equals(KeypadKey.C))
    {
      return (14);
    }
    else if (key.equals(KeypadKey.D))
    {
      return (15);
    }
    return (11);
  }

    /**
     * Only the five listed interface classes are served. Any other class, including
     * IMediaManagerPrivate and IMediaResourceManager, returns null. The fields returned are null
     * until they are assigned.
     */
    public Interface getInterface(Class intfClass)
    {
      Interface i = null;
      if (intfClass.equals(IMediaManager.class))
      {
        // return MediaManager Interface
        i = mediaManagerInterface;
      }
      else if (intfClass.equals(IMediaManagerStreaming.class))
      {
        // Return Streaming Interface
        i = mediaStreamingInterface;
      }
      else if (intfClass.equals(IMediaManagerMultiMedia.class))
      {
        // Return MultiMedia Interface
        i = mediaMultiMediaInterface;
      }
      else if (intfClass.equals(IMediaManagerUserInput.class))
      {
        // Return User Input Interface
        i = mediaUserInputInterface;
      }
      else if (intfClass.equals(IVieo.class))
      {
        i = vieoInterface;
      }

      return (i);
    }

}
