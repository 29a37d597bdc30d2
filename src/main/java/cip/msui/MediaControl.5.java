package cip.msui;
import cip.accessories.AccessoryListProperty;
import cip.accessories.BTDevice;
import cip.app.IFeatureListener;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHandle;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerListener;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.InputFeature;
import cip.mmgr.MediaFeature;
import cip.prefs.PowerManager;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.sessionmgr.impl.msprovider.RTPSession;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.Resource;
import cip.sys.RingerReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.IInputListener;
import cip.vieo.IVieo;
import cip.vieo.IVieoListener;

import com.cisco.sessionapi.FilePlayerEvent;
import com.cisco.sessionapi.RTPSessionEvent;
import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionEvent;
import java.util.List;

/**
 * Central media controller. Hardware, dock, headset and session events are turned into numeric
 * events for mediaMgrSm, and stream start or stop is reported to every IMediaManagerListener.
 */
public class MediaControl implements IPropertyListener,
    IFeatureListener, ISessionListener, IMediaManager, IMediaManagerMultiMedia,
    IMediaManagerUserInput, IMediaManagerStreaming, IMediaManagerPrivate,
    IMediaResourceManager,
    IVieo, Service, IInputListener
{
    private boolean isRxExisting = false;
    private boolean isRTPClosed = false;

    private HookSwitchFeature onHookSwitchFeature;
    private HookSwitchFeature offHookSwitchFeature;
    private InputFeature headsetFeature;
    private InputFeature speakerFeature;
    private InputFeature muteFeature;
    private MediaFeature volumeUpFeature;
    private MediaFeature volumeDownFeature;

    private MediaControlListener mediaListener;

    private IVieoListener.Proxy vieoProxy;

    private Timer noMediaTimer = null;
    private Timer noMediaFeedbackTimer = null;

    private MsProvider msProvider = null;

    private int headsetAvailable = 0;
    private int headPhoneAvailable = 0;
    private int lastConnectedHeadsetDevice = -1;
    private int lastDisConnectedHeadsetDevice = -1;
    private boolean isDockConnected = false;
    private int curDefaultAudioPath = 0;

    private BooleanProperty ringerActiveProperty;

    private int headsetVolumeMaxSteps = 16; // volume steps of the Bluetooth headset slider
    private IntegerProperty speakerVolumeProperty;
    private IntegerProperty extSpeakerVolumeProperty;
    private HeadsetProperty btHeadsetProperty;
    private boolean isExtSpeaker = false;
    private IntegerProperty usbHeadsetVolumeProperty;

    private int curDefaultHeadset = 1;
    private int newDefaultHeadset = 1;
    private int curConnectedBTHeadset = -1;
    private int curConnectedUSBHeadset = 0;

    private RingerReservation ringerReservation;
    private Session primaryRingerSession = null;
    private boolean volumeRingerDone = true;
    private boolean allowVolumeMod = true;
    private int tmpSpeakerVolume = 0;
    private boolean ringerUpdatePending = false;

    /**
     * Handles ringer playback events and raw RTP stream open and close events. All other session
     * events are ignored.
     */
    public void sessionUpdate(SessionEvent e) {
        if (e instanceof FilePlayerEvent) {
            FilePlayerEvent ev = (FilePlayerEvent) e;
            FilePlayerSession fps = (FilePlayerSession) ev.getSession();
            // Sessions are matched by sid value, not by object identity. Only event 300 on the
            // primary ringer session releases the ringer reservation. Any ringer update deferred
            // in the meantime is then applied.
            if (primaryRingerSession != null &&
                fps.getSid().intValue() == primaryRingerSession.getSid().intValue() && ev.getID() == 300)
            {
                volumeRingerDone = true;
                ringerReservation.yield();
                ringerReservation.setRequested(false);

                if (ringerUpdatePending)
                {
                    updateRingers();
                }
            }
        }
        else if (e instanceof RTPSessionEvent) {
            RTPSessionEvent rtpEvent = (RTPSessionEvent) e;
            RTPSession rtpSession = (RTPSession) rtpEvent.getSession();

            // Only raw RTP sessions are handled here. Other RTP sessions produce neither state
            // machine events nor listener callbacks.
            if (rtpSession.isRawRTP() != true)
            {
                return;
            }

            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "MediaManager: SessionUpdate: raw RTP event: " + rtpEvent.getID() + " direction: " + rtpSession.getDirection());
            }

            // Event 1 takes the stream-start path. isRTPClosed is cleared before the state machine
            // runs.
            if (rtpEvent.getID() == 1)
            {
                isRTPClosed = false;

                if (rtpSession.getDirection() == 1)
                {
                    if (MsRTPHandler.getRTPRxSession() == null)
                    {
                        mediaMgrSm.execute(11);
                    }
                    else
                    {
                        setMicMode(false, true);
                        mediaMgrSm.execute(11);
                    }
                }
                else
                {
                    mediaMgrSm.execute(13);
                }

                // The listener list is fetched fresh on every event. Null entries in it are
                // skipped.
                ListenerManager lm = new ListenerManager(IMediaManagerListener.class);
                Interface[] intf = lm.getListeners(IMediaManagerListener.class);
                for (int i = 0; i < intf.length; i++)
                {
                    IMediaManagerListener l = (IMediaManagerListener) intf[i];
                    if (l != null)
                    {
                        // Raw streams have no call, so NO_CALL_HANDLE is passed with empty
                        // addresses and zero ports. Direction 1 is reported as 1, anything else as
                        // 2.
                        l.startStream(CallHandle.NO_CALL_HANDLE, rtpSession.getDirection() == 1 ? 1 : 2,
                            1, "", "", (short) 0, (short) 0, 0, 0 , 0, 0, 0);
                    }
                }
            }
            else if (rtpEvent.getID() == 2)
            {
                // Event 2 takes the stream-stop path. isRTPClosed is set before the state machine
                // runs.
                isRTPClosed = true;

                if (rtpSession.getDirection() == 1)
                {
                    if (MsRTPHandler.getRTPRxSession() == null)
                    {
                        isRxExisting = false;
                        mediaMgrSm.execute(12);
                    }
                    else
                    {
                        isRxExisting = true;
                        setMicMode(true, false);
                        mediaMgrSm.execute(12);
                    }
                }
                else
                {
                    // Transmit is kept while a call is connected on hook, and while whispering
                    if ((!CallAgent.getInstance().isConnected() || CallAgent.getInstance().isOffHook()) && !CallAgent.getInstance().isWhispering())
                    {
                        isRxExisting = false;

                        mediaMgrSm.execute(14);
                    }
                }

                // stopStream is sent even when event 14 was skipped because transmit is kept.
                ListenerManager lm = new ListenerManager(IMediaManagerListener.class);
                Interface[] intf = lm.getListeners(IMediaManagerListener.class);
                for (int i = 0; i < intf.length; i++)
                {
                    IMediaManagerListener l = (IMediaManagerListener) intf[i];
                    if (l != null)
                    {
                        l.stopStream(CallHandle.NO_CALL_HANDLE, rtpSession.getDirection() == 1 ? 1 : 2);
                    }
                }
            }
        }
    }

    /**
     * The dock flag and the persisted property are updated before checkVibration and event 17.
     * This keeps both in step with the new dock state when they run.
     */
    public void dockConnected(int wo) {
        PowerManager.getInstance().notifyPowerManagerJni(1);
        TraceDefaults.traceInterface.notice(getClass().getName(), "?",
            "AUDIOTEST");
        isDockConnected = true;

        saveBooleanProperty("device.mediamanager.dockconnected", true, false);

        checkVibration();

        mediaMgrSm.execute(17);
    }

    /**
     * Mirror of dockConnected, in the same order, ending with event 18.
     */
    public void dockDisconnected() {
        PowerManager.getInstance().notifyPowerManagerJni(1);
        TraceDefaults.traceInterface.notice(getClass().getName(), "?",
            "AUDIOTEST-");
        isDockConnected = false;

        saveBooleanProperty("device.mediamanager.dockconnected", false, false);

        checkVibration();

        mediaMgrSm.execute(18);
    }

    /**
     * With remote volume support and device type 1, the connected Bluetooth slot volume is reset
     * to 8. Without support, device type 1 sets up the USB headset volume, and any other type
     * clears it to -1. Support combined with any other type does nothing.
     */
    public void setHeadsetRemoteVolumeCapability(boolean remoteVolumeCapabilityFlag, int deviceType_flag)
    {
        // for BT headset
        if (remoteVolumeCapabilityFlag && deviceType_flag == 1)
        {
            // The Bluetooth table has 5 slots, so the index must be 0 to 4. The value -1 means no
            // Bluetooth headset is connected.
            if (curConnectedBTHeadset < 0 ||
                curConnectedBTHeadset >= 5)
            {
                if (TraceDefaults.checkLevel(Level.NOTICE))
                {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "MediaManager: setHeadsetRemoteVolumeCapability: current index is out of bounds");
                }
                return;
            }
            btHeadsetProperty.headsets[curConnectedBTHeadset].volume = 8;
            btHeadsetProperty.setPropertyChanged();
            btHeadsetProperty.commit();
        }
        else if (!remoteVolumeCapabilityFlag)
        {
            // for USB Headset
            if (deviceType_flag == 1)
            {
                // -1 marks an unset USB headset volume. The first use initialises it to 8.
                if (usbHeadsetVolumeProperty.getValue() == -1)
                {
                    usbHeadsetVolumeProperty.setValue(8);
                    usbHeadsetVolumeProperty.commit();
                }

                if (isUsbHeadsetOn())
                {
                    setAudioPathVolume(5, 2,
                        usbHeadsetVolumeProperty.getValue());
                }
            }
            else
            {
                usbHeadsetVolumeProperty.setValue(-1);
                usbHeadsetVolumeProperty.commit();
            }
        }
    }

    /**
     * Both no-media timers must have been created before this is called, because the fields start
     * as null. They are cancelled before the default headset changes.
     */
    public void switchHeadsets()
    {
        if (noMediaTimer.getIsRunning())
        {
            noMediaTimer.cancel();
        }
        if (noMediaFeedbackTimer.getIsRunning())
        {
            noMediaFeedbackTimer.cancel();
        }
        setCurDefaultHeadset(newDefaultHeadset);

        setAudioPath();
    }

    public void setNewDefaultHeadsetToBeBT()
    {
        // 3 is the value this class uses for a Bluetooth default headset. It takes effect only
        // when switchHeadsets runs.
        newDefaultHeadset = 3;
    }

    /**
     * Exact, case-sensitive comparison against the paired Bluetooth accessories. An empty
     * accessory list returns false.
     */
    public boolean isBtHeadsetInAccList(String mac_addr)
    {
        List lstBTDevices
            = ((AccessoryListProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.accessorylist")).getDevices(8);
        for (int i =0; i < lstBTDevices.size(); i++)
        {
            BTDevice bt_device = (BTDevice)lstBTDevices.get(i);
            if (bt_device.getDeviceAddr().equals(mac_addr))
                return true;
        }
        return false;
    }

    /**
     * Frees every slot whose address is no longer paired by clearing the address to empty. The
     * property is committed once, after the loop.
     */
    private void updateHeadsetList()
    {
        int i;
        for (i=0; i < 5; i++)
        {
            if ( (btHeadsetProperty.headsets[i].mac_addr.length() != 0) &&
                (!(isBtHeadsetInAccList(btHeadsetProperty.headsets[i].mac_addr))) )
            {
                btHeadsetProperty.headsets[i].mac_addr = new String("");
            }
        }
        btHeadsetProperty.setPropertyChanged();
        btHeadsetProperty.commit();
    }
    /**
     * mac_address must be non-null for Bluetooth. Wired headsets are told apart by headsetID: 0
     * means headphones, any other value means a headset with a mic.
     */
    public void headsetConnected(boolean isBluetooth, int headsetID, String mac_address)
    {
        int i;

        PowerManager.getInstance().notifyPowerManagerJni(1);
        if (isBluetooth)
        {
            // check if this headset is known
            for (i=0; i < 5; i++)
            {
                if (mac_address.equals(btHeadsetProperty.headsets[i].mac_addr))
                {
                    if (TraceDefaults.checkLevel(Level.NOTICE))
                    {
                        String bt_id = new String("mac_addr=" + mac_address);
                        TraceDefaults.traceInterface.notice(getClass().getName(), "?", "This headset is already known " + bt_id);
                    }
                    break;
                }
            }
            // The first loop ends with i == 5 only when the address is not already stored.
            if (i == 5)
            {
                // new headset
                // add to the list
                for (i = 0; i < 5; i++)
                {
                    // An empty address marks a free slot. A volume of -1 means no stored volume,
                    // and remote volume discovery is started for the new headset.
                    if (btHeadsetProperty.headsets[i].mac_addr.equals(""))
                    {
                        btHeadsetProperty.headsets[i].mac_addr
                            = new String(mac_address);
                        btHeadsetProperty.headsets[i].volume = -1;
                        if (TraceDefaults.checkLevel(Level.NOTICE))
                        {
                            String bt_id = new String("mac_addr=" + mac_address);
                            TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Added new headset to the list " + bt_id);
                        }
                        msProvider.discoverRemoteVolumeCapability(true);
                        break;
                    }
                }
            }
            // After the loops, i is the slot in use, or 5 when the table is full.
            int curBTIndex = i;
            if (curBTIndex == 5)
            {
                if (TraceDefaults.checkLevel(Level.NOTICE))
                {
                    String bt_id = new String("mac_addr=" + mac_address);
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "no empty slots found to store this headset settings " + bt_id);
                }
                // When the table is full, the early return leaves curConnectedBTHeadset unchanged.
                // It also skips the default-headset update and event 9.
                return;
            }
            // A stored volume is reapplied unless bIshfuCall reports true.
            if ((btHeadsetProperty.headsets[curBTIndex].volume != -1) &&
                !mediaListener.bIshfuCall())
            {
                setAudioPathVolume(5,
                    3, btHeadsetProperty.headsets[curBTIndex].volume);
            }
            // document device ID, which will be related to volume change.
            if (headsetID != 0)
            {
                btHeadsetProperty.headsets[curBTIndex].id = headsetID;
            }
            btHeadsetProperty.setPropertyChanged();
            btHeadsetProperty.commit();
            // add the last headset to be the current one.
            curConnectedBTHeadset = curBTIndex;

            IntegerProperty connectedProperty
                =(IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.highestprioritydevice");
            connectedProperty.setValue(1);
            connectedProperty.commit();
        }
        else
        {
            removeMSUIPrompts();
        }
        // lastConnectedHeadsetDevice codes: 0 headset, 1 headphones, 2 Bluetooth.
        if (isBluetooth)
        {
            lastConnectedHeadsetDevice = 2;
            newDefaultHeadset = 3;
        }
        else
        {
            newDefaultHeadset = 1;
            if (headsetID == 0)
            {
                headPhoneAvailable = 1;
                headsetAvailable = 0;
                lastConnectedHeadsetDevice = 1;
            }
            else
            {
                headsetAvailable = 1;
                headPhoneAvailable = 0;
                lastConnectedHeadsetDevice = 0;
            }
        }
        mediaMgrSm.execute(9);
    }

    public void startBTInBandRing() {
        mediaMgrSm.execute(15);
    }

    public void stopBTInBandRing() {
        mediaMgrSm.execute(16);
    }

    /**
     * Returns an empty string when no Bluetooth headset is connected, or when its address is not
     * in the accessory list.
     */
    protected String getConnectedBTHeadsetName()
    {
        if (curConnectedBTHeadset == -1)
        {
            return "";
        }

        String bt_id = btHeadsetProperty.headsets[curConnectedBTHeadset].mac_addr;
        {
            List lstBTDevices = ((AccessoryListProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.accessorylist")).getDevices(8);
            for (int j = 0; j < lstBTDevices.size(); j++)
            {
                BTDevice bt_device = (BTDevice)lstBTDevices.get(j);
                if (bt_device.getDeviceAddr().equals(bt_id))
                {
                    return bt_device.getName();
                }
            }
        }
        return "";
    }

    public void headsetDisconnected(boolean isBluetooth, int headsetID, String bt_id)
    {
        PowerManager.getInstance().notifyPowerManagerJni(1);
        int curBTIndex = -1;
        // The disconnected device is cleared before the new default is chosen. The choice
        // therefore only considers the other headset type.
        if (isBluetooth)
        {
            curConnectedBTHeadset = curBTIndex;// invalid Bluetooth headset index.

            IntegerProperty connectedProperty
                =(IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.highestprioritydevice");
            connectedProperty.setValue(0);
            connectedProperty.commit();
        }
        else
            curConnectedUSBHeadset = 0;

        // When Bluetooth goes, the default falls back to 2 if a USB headset is connected,
        // otherwise to 1.
        if (isBluetooth)
        {
            if (curConnectedUSBHeadset != 0)
                newDefaultHeadset = 2;
            else
            newDefaultHeadset = 1;
            removeMSUIPrompts();
        }
        else
        {
            if (curConnectedBTHeadset >= 0)
                newDefaultHeadset = 3;
            else
            newDefaultHeadset = 1;

        }

        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(getClass().getName(), "headsetdisconnect",
                "isBlueTooth="+isBluetooth+", curDefaultHeadset="+curDefaultHeadset
                    +", newDefaultHeadset="+newDefaultHeadset);

        if (isBluetooth)
        {
            lastDisConnectedHeadsetDevice = 2;
        }
        else
        {
            // A wired headsetID of 0 clears only headphone availability. Any other value clears
            // only headset availability.
            if (headsetID == 0)
            {
                headPhoneAvailable = 0;
                lastDisConnectedHeadsetDevice = 1;
            }
            else
            {
                headsetAvailable = 0;
                lastDisConnectedHeadsetDevice = 0;
            }
        }

        mediaMgrSm.execute(10);
    }

    /**
     * Accepted only for the slot that is both connected and matching headsetID, and only while the
     * headset path is on or Bluetooth is the default. The slider uses headsetVolumeMaxSteps steps.
     */
    public void headsetVolumeUpdate(int headsetID, int volume) {
        PowerManager.getInstance().notifyPowerManagerJni(1);
        for (int i=0; i < 5; i++)
        {
            // only the connected headset, while the headset path is on
            // or the Bluetooth headset is the default headset
            if (btHeadsetProperty.headsets[i].id == headsetID &&
                (isHeadsetOn() || (curDefaultHeadset == 3)) &&
                i == curConnectedBTHeadset)
            {
                btHeadsetProperty.headsets[i].volume = volume;
                btHeadsetProperty.setPropertyChanged();
                btHeadsetProperty.commit();
                showVolumeSlider(false, headsetVolumeMaxSteps, volume);
                break;
            }
        }
    }

    public void ringerActive(boolean ring)
    {
        ringerActiveProperty.setValue(ring); // Ring active
    }

    /**
     * true selects the internal speaker (path 4), false the external speaker (path 7).
     * isExtSpeaker is updated even when the volume properties are not yet created.
     */
    public void setInternalSpeakerChosen(boolean val) {
         debug ("setInternalSpeaker to "+ !val);
        if ( val ) {
            isExtSpeaker = false;
        } else {
            isExtSpeaker = true;
        }
        if ( speakerVolumeProperty == null || extSpeakerVolumeProperty == null)
        {
            return;
        }

        int vol;
        // While allowVolumeMod is false, no path volume is applied.
        if ( !allowVolumeMod ) {
            vol  = tmpSpeakerVolume;
        } else if ( isExtSpeaker ) {
            vol = extSpeakerVolumeProperty.getValue();
            setAudioPathVolume(7, curDefaultHeadset, vol);
        } else {
            vol = speakerVolumeProperty.getValue();
            setAudioPathVolume(4, curDefaultHeadset, vol);
        }
    }

    /**
     * Each feature keeps one listener, so a new subscription replaces the previous one. Unknown
     * resource names are ignored.
     */
    public void subscribe(IFeatureListener listener, Resource resource) {
        if (resource.getName().equals("speaker")) {
            speakerFeature.setListener(listener);
        } else if (resource.getName().equals("headset")) {
            headsetFeature.setListener(listener);
        } else if (resource.getName().equals("mute")) {
            muteFeature.setListener(listener);
        } else if (resource.getName().equals("volumeup")) {
            volumeUpFeature.setListener(listener);
        } else if (resource.getName().equals("volumedown")) {
            volumeDownFeature.setListener(listener);
        } else if (resource.getName().equals("onhookswitch")) {
            onHookSwitchFeature.setListener(listener);
        } else if (resource.getName().equals("offhookswitch")) {
            offHookSwitchFeature.setListener(listener);
        }
    }

    /**
     * The priority argument is ignored.
     */
    public void subscribe(IFeatureListener listener, Resource resource, int priority) {
        subscribe(listener, resource);
    }

    public void setHelpId(Resource resource, int helpId) {
    }

    /**
     * Clears the listener no matter which listener subscribed.
     */
    public void unsubscribe(Resource resource) {
        if (resource.getName().equals("speaker")) {
            speakerFeature.setListener(null);
        } else if (resource.getName().equals("headset")) {
            headsetFeature.setListener(null);
        } else if (resource.getName().equals("mute")) {
            muteFeature.setListener(null);
        } else if (resource.getName().equals("volumeup")) {
            volumeUpFeature.setListener(null);
        } else if (resource.getName().equals("volumedown")) {
            volumeDownFeature.setListener(null);
        } else if (resource.getName().equals("onhookswitch")) {
            onHookSwitchFeature.setListener(null);
        } else if (resource.getName().equals("offhookswitch")) {
            offHookSwitchFeature.setListener(null);
        }
    }

    /**
     * Only the first proxy is kept. Later proxies are ignored until the stored one is
     * unsubscribed.
     */
    public void subscribe(IVieoListener.Proxy proxy) {
        if (vieoProxy == null) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                    "IVieoListener subscribed");
            }
            vieoProxy =  proxy;
        }
    }

    public void unsubscribe(IVieoListener.Proxy proxy) {
        // Only a proxy equal to the stored one can unsubscribe.
        if (vieoProxy != null && vieoProxy.equals(proxy)) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                    "IVieoListener unsubscribed");
            }
            vieoProxy = null;
        }
    }

    public void callStateChanged(CallHandle call, CallControlState state) {
        /* nothing to do */
    }

    public void callInfoChanged(CallHandle call, CallFeature feature) {
        /* nothing to do */
    }

    /**
     * The external audio device state is queried before the default path is set. The path is
     * applied only when curDefaultAudioPath ends up nonzero.
     */
    private void initDefaultAudioPath() {
        msProvider.getExtAudioDevConnectedState();
        setDefaultAudioPath(0x03);
        if( curDefaultAudioPath != 0) {
            setAudioPath();
        }
    }
}
