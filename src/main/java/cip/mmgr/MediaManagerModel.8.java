package cip.mmgr;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.IUserActivityListener;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHandle;
import cip.callagent.CallType;
import cip.comp.TaskContainerModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.push.UriRegistry;
import cip.sys.ResourceReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.Endian;
import cip.vieo.IVieo;
import cip.vieo.IVieoListener;
import cip.xml.XmlFrameable;
import cip.xsi.NotifyUri;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The model for the MediaManager CIP Component.
 * 
 */
public class MediaManagerModel extends TaskContainerModel
    implements MediaManagerModelInformation, IFeatureListener, IUserActivityListener, XmlFrameable, IVieo,
               IMediaManager, IMediaManagerMultiMedia, IMediaManagerUserInput, IMediaManagerPrivate,
               IMediaManagerStreaming, Service {

    private String sendNotifyUrl = "";
    private String receiveNotifyUrl = "";

    private boolean srvTxActive;
    private boolean srvRxActive;
    private boolean srvMTxActive;
    private boolean srvMRxActive;
    private boolean activeCall;

    private int masterHandsetVolumeLevel;
    private int masterHeadsetVolumeLevel;
    private int masterSpeakerVolumeLevel;

    private int handsetVolumeLevel;
    private int headsetVolumeLevel;
    private int speakerVolumeLevel;
    private int ringerVolumeLevel;
    private boolean ringerVolumeChanged;
    private int volumeSetState = -1;
    private ResourceReservation ringerReservation;
    private final Feature audioPathFeature = new AudioPathFeature("", false, 0, null);
    private final Feature servicesStreamFeature = new ServicesStreamFeature("", false, 0, null);
    private InputFeature cameraFeature;
    private InputFeature muteFeature;
    private InputFeature speakerFeature;
    private InputFeature headsetFeature;
    private final SliderFeature sliderFeature = new SliderFeature("", false, 0, null);

    private int streamingStatsRxChannel = -1;

    /**
     * A null slot means no channel at that index. Loops elsewhere assume these arrays hold 5
     * entries.
     */
    private ChannelInfo[] ingressChannels = new ChannelInfo[5];

    private ChannelInfo[] egressChannels = new ChannelInfo[5];

    private BooleanProperty videoEnabled;

    private String streamStopTrigger = "user";

    protected IVieoListener.Proxy vieoProxy;

    private IMediaCameraListener theCameraInterface;
    private IMediaBrightListener theBrightInterface;
    private IMediaZoomListener theZoomInterface;
    private IMediaPanListener thePanInterface;

    /**
     * localOnly only copies the masters into the current levels. Otherwise all four levels go to
     * MediaTermination too. The ringer level is pushed but never taken from a master.
     */
    private void resetVolumeSettings(boolean localOnly) {

        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                "resetVolumeSettings(): setting current volumes to master volumes, "
                + "masterHandsetVolumeLevel=" + masterHandsetVolumeLevel + " "
                + "masterHeadsetVolumeLevel=" + masterHeadsetVolumeLevel + " " + "masterSpeakerVolumeLevel="
                + masterSpeakerVolumeLevel);

        handsetVolumeLevel = masterHandsetVolumeLevel;
        headsetVolumeLevel = masterHeadsetVolumeLevel;
        speakerVolumeLevel = masterSpeakerVolumeLevel;

        if (!localOnly) {

            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "resetVolumeSettings(): setting volumes in MT, " + "handsetVolumeLevel=" + handsetVolumeLevel + " "
                    + "headsetVolumeLevel=" + headsetVolumeLevel + " " + "speakerVolumeLevel=" + speakerVolumeLevel
                    + " ringerVolumeLevel=" + ringerVolumeLevel);

            MediaTermination.setVolume(0, handsetVolumeLevel); /* set handset volume */
            MediaTermination.setVolume(1, headsetVolumeLevel); /* set headset volume */
            MediaTermination.setVolume(2, speakerVolumeLevel); /* set speaker volume */
            MediaTermination.setVolume(3, ringerVolumeLevel); /* set ringer volume */
        }
    }

    /**
     * ringerReservation must already exist from createReservations, otherwise this throws.
     * volumeSetState is reset directly, without the timed 0 to 1 step.
     */
    private void cleanUpCall() {

        stopTimer();
        sliderFeature.setEnabled(false);
        ringerReservation.setRequested(false);

        volumeSetState = -1;

        displaySoftkeys(false);

    }

    /**
     * True while any services stream in either direction or a call holds the audio device.
     */
    public boolean isAudioDeviceInUse() {

        return (srvTxActive || srvRxActive || srvMRxActive || srvMTxActive || activeCall);

    }

    /**
     * tx means srvTxActive or srvMTxActive, and rx means srvRxActive or srvMRxActive. Both give
     * RX_TX, tx alone gives TX_ONLY, rx alone gives RX_ONLY, and neither gives VIEO when video is
     * enabled, otherwise state 0.
     */
    private void setServicesStreamingIcon() {

        if (!(srvTxActive || srvMTxActive) || !(srvRxActive || srvMRxActive)) {
            if (srvTxActive || srvMTxActive) {
                servicesStreamFeature.setState(ServicesStreamFeature.TX_ONLY.getId());
            } else {
                if (!(srvRxActive || srvMRxActive)) {
                    if (videoEnabled.getValue()) {
                        servicesStreamFeature.setState(ServicesStreamFeature.VIEO.getId());
                    } else {
                        servicesStreamFeature.setState(0);
                    }
                } else {
                    servicesStreamFeature.setState(ServicesStreamFeature.RX_ONLY.getId());
                }
            }
        } else {
            servicesStreamFeature.setState(ServicesStreamFeature.RX_TX.getId());
        }

    }

    /**
     * streamStopTrigger is normalized to "application" or "user" and is reset to "user"
     * afterwards, even when nothing is sent. An "application" origin therefore applies to one stop
     * only. Nothing is sent if streamId or notifyUrl is empty.
     */
    private void sendStoppedMediaNotify(String streamId, String notifyUrl) {

        // allow streamStopTrigger to be "application" or "user"

        if (!streamStopTrigger.equals("application"))
            streamStopTrigger = "user";

        if (!streamId.equals("") && !notifyUrl.equals("")) {

            StringBuffer buffer = new StringBuffer();

            buffer.append("<notifyMediaEvent type=\"stopped\" origin=\"" + streamStopTrigger + "\">" + "\r\n");
            buffer.append("<mediaStream id=\"" + streamId + "\"/>" + "\r\n");
            buffer.append("</notifyMediaEvent>" + "\r\n");

            NotifyUri uri = new NotifyUri(notifyUrl);

            // add the data section if not already specified

            if (uri.getData().equals("")) {
                uri.setData(buffer.toString());
            }

            UriRegistry.executeUri(uri.getUri());
        }

        // since this is the end of the stop, reset to value to "user"

        streamStopTrigger = "user";

    }

    /**
     * Only one of the plain and HootNHoller channels is closed per direction. If srvTxActive is
     * set, srvMTxActive is not examined. An active flag is cleared only when its close succeeds,
     * so a failed close leaves the stream marked active.
     */
    private void cleanUpStreamingUri(boolean receiving, boolean sending) {

        // stop attached streams if not already stopped
        // close all channels, if active
        // this may be due to the call being disconnected
        // and no change of state for the services stream

        if (sending) {
            if (srvTxActive) {
                try {
                    closeIngressChannel(1, -1, CallHandle.NO_CALL_HANDLE, 1);
                    srvTxActive = false;
                } catch (MediaManagerException e) {
                    if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(e);
                }
            } else {
                if (srvMTxActive) {
                    try {
                        closeHootNHollerIngressChannel(1, -1);
                        srvMTxActive = false;
                    } catch (MediaManagerException e) {
                        if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
            }
        }

        if (receiving) {
            if (srvRxActive) {
                try {
                    closeEgressChannel(1, -1, CallHandle.NO_CALL_HANDLE, 1);
                    srvRxActive = false;
                    // Restores the master volumes and pushes them to MediaTermination once the
                    // received stream is gone.
                    resetVolumeSettings(false);
                } catch (MediaManagerException e) {
                    if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(e);
                }
            } else {
                if (srvMRxActive) {
                    try {
                        closeHootNHollerEgressChannel(1, -1);
                        srvMRxActive = false;
                        resetVolumeSettings(false);
                    } catch (MediaManagerException e) {
                        if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
            }
        }

        final String streamIdAll = "sendReceive:-1";
        final String streamIdSend = "send:-1";
        final String streamIdRecv = "receive:-1";

        // check to determine if two stopped media notify should be send, one for 
        // telephony and one for the services stream

        if (!sendNotifyUrl.equals("") || !receiveNotifyUrl.equals("")) {

            // When both directions stop and share one URL, a single "sendReceive:-1" notify goes
            // out. Otherwise each direction is notified on its own URL.
            if (sendNotifyUrl.equals(receiveNotifyUrl) && sending && receiving) {

                sendStoppedMediaNotify(streamIdAll, sendNotifyUrl);

                // Clearing the URLs makes every notify fire at most once.
                sendNotifyUrl = receiveNotifyUrl = "";

            } else {

                if (sending && !sendNotifyUrl.equals("")) {
                    sendStoppedMediaNotify(streamIdSend, sendNotifyUrl);

                    sendNotifyUrl = "";
                }

                if (receiving && !receiveNotifyUrl.equals("")) {
                    sendStoppedMediaNotify(streamIdRecv, receiveNotifyUrl);

                    receiveNotifyUrl = "";
                }
            }

        }

        // Runs last so the icon reflects the flags cleared above.
        setServicesStreamingIcon();

    }

    /**
     * The ringer level is saved after the controls are cleaned up, whether or not it changed.
     */
    private void exitVolumeControl() {

        ringerVolumeChanged=false;
        cleanupActiveVolumeControls();
        saveIntegerProperty("device.settings.mediamanager.ringervolumelevel", ringerVolumeLevel, true);
    }
    
    public void pauseMe() {}

    public void resumeMe() {}
    

    private void createReservations() {

        ringerReservation =
            SystemManager.getResource("mediamanager.ringer.resource").createReservation(reservationListener1,
                30);

    }

    /**
     * volumeSetState runs -1 (none), then 0 (setting), then 1 (control). From 0, a 2000 timer is
     * armed and the state moves to 1. A second call moves it back to -1 and hides the softkeys.
     * Any other value leaves everything untouched.
     */
    private void cleanupActiveVolumeControls() {

        switch (volumeSetState) {
        case -1:
            sliderFeature.setEnabled(false);
            break; // no active volume controls
        case 0:
            startTimer(2000);
            volumeSetState = 1;
            sliderFeature.setEnabled(false);
            break; // active mixer in volume set state
        case 1:
            volumeSetState = -1;
            displaySoftkeys(false);
            sliderFeature.setEnabled(false);
            break; // active mixer in volume control state
        default:
            break;

        }

    }

    public Feature getSliderFeature() {
        return sliderFeature;
    }

    public Feature getAudioPathFeature() {
        return audioPathFeature;
    }

    public Feature getServicesStreamFeature() {
        return servicesStreamFeature;
    }

    public Feature getMuteFeature() {
        return muteFeature;
    }

    public Feature getSpeakerFeature() {
        return speakerFeature;
    }

    public Feature getHeadsetFeature() {
        return headsetFeature;
    }

    public Feature getCameraFeature() {
        return cameraFeature;
    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.vieo.IVieo#subscribe(cip.vieo.IVieoListener.Proxy)
     */
    public void subscribe(IVieoListener.Proxy vieoProxy) {

        if (this.vieoProxy == null) {
            if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "IVieoListener subscribed");
            this.vieoProxy = vieoProxy;
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "IVieoListener subscribe failed");
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.vieo.IVieo#unsubscribe(cip.vieo.IVieoListener.Proxy)
     */
    public void unsubscribe(IVieoListener.Proxy vieoProxy) {

        if (this.vieoProxy != null && this.vieoProxy.equals(vieoProxy)) {
            if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "IVieoListener unsubscribed");
            this.vieoProxy = null;
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "IVieoListener unsubscribe failed");
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.vieo.IVieo#vieoAudioMuteChanged(boolean)
     */
    public void vieoAudioMuteChanged(boolean muted) {

        /*
         * Message ID:
         *   VIEO_MESSAGE_ID_MUTE_ON MMGR->VIEO
         *   VIEO_MESSAGE_ID_MUTE_OFF MMGR->VIEO
         */

        int message = muted ? 0x43 : 0x44;

        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(bytesOut);

        try {

            dataOut.writeInt(Endian.swapInt(message));

            byte[] messageBytes = bytesOut.toByteArray();

            // bytesOut.size() equals messageBytes.length, which is 4 here.
            MediaTermination.vieoOutgoingMessage(bytesOut.size(), messageBytes);

        } catch (IOException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(e);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.vieo.IVieo#vieoSpeakerModeChanged(boolean)
     */
    public void vieoSpeakerModeChanged(boolean speakerMode) {

        /*
         * Message ID:
         *   VIEO_MESSAGE_ID_SPEAKER_ON MMGR->VIEO
         *   VIEO_MESSAGE_ID_SPEAKER_OFF MMGR->VIEO
         */

        int message = speakerMode ? 0x45 : 0x46;

        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(bytesOut);

        try {

            dataOut.writeInt(Endian.swapInt(message));

            byte[] messageBytes = bytesOut.toByteArray();

            MediaTermination.vieoOutgoingMessage(bytesOut.size(), messageBytes);

        } catch (IOException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(e);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.vieo.IVieo#vieoStreamingModeChanged(boolean,
     *      int)
     */
    public void vieoStreamingModeChanged(boolean mode, int streamId) {

        /*
         * Message ID:
         *   streaming on / streaming off MMGR->VIEO
         * Data:
         *   If mode = on, send stream id
         */

        int message = mode ? 0x47 : 0x42;
        int data = streamId;

        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(bytesOut);

        try {

            dataOut.writeInt(Endian.swapInt(message));

            // Streaming on sends 8 bytes, with the stream id after the message id. Streaming off
            // sends only the 4-byte id.
            if (mode)
                dataOut.writeInt(Endian.swapInt(data));

            byte[] messageBytes = bytesOut.toByteArray();

            MediaTermination.vieoOutgoingMessage(bytesOut.size(), messageBytes);

        } catch (IOException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(e);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.vieo.IVieo#callStateChanged(cip.callagent.CallHandle,
     *      cip.callagent.CallControlState)
     */
    public void callStateChanged(CallHandle callHandle, CallControlState state) {

        int message = 0;

        // Held while the message is built and sent, so this method is serialized with anything
        // else locked on MediaTermination.class.
        synchronized (MediaTermination.class) {

            // OFFHOOK and DIALING share 0x01, and both hold states share 0x08. Any state not
            // listed keeps 0, the same code as INACTIVE.
            if (state.equals(CallControlState.INACTIVE)) {
                message = 0x00;
            } else if (state.equals(CallControlState.OFFHOOK)) {
                message = 0x01;
            } else if (state.equals(CallControlState.DIALING)) {
                message = 0x01;
            } else if (state.equals(CallControlState.PROCEEDING)) {
                message = 0x0C;
            } else if (state.equals(CallControlState.RINGOUT)) {
                message = 0x03;
            } else if (state.equals(CallControlState.RINGIN)) {
                message = 0x04;
            } else if (state.equals(CallControlState.CONNECTED)) {
                message = 0x05;
            } else if (state.equals(CallControlState.REMOTEINUSE)) {
                message = 0x0D;
            } else if (state.equals(CallControlState.LOCALHOLD) || state.equals(CallControlState.REMOTEHOLD)) {
                message = 0x08;
            } else if (state.equals(CallControlState.HOLDREVERTED)) {
                message = 0x0F;
            }

            // This id shares the value 0x0D with the REMOTEINUSE state code, but the two sit in
            // different fields of the message.
            final int VIEO_MESSAGE_ID_CALL_STATUS = 0x0D;

            int callStateId = message;
            int lineInstance = callHandle.getLineInstance();
            int callId = callHandle.getValue();
            long lastRedirectingParty = 0x00;
            int lastRedirectReason = 0x00;
            long originalCalledParty = 0x00;

            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(bytesOut);

            try {

                // The call status message is seven ints, 28 bytes. DataOutputStream writes each
                // int high byte first, so every field goes through Endian.swapInt before it.
                dataOut.writeInt(Endian.swapInt(VIEO_MESSAGE_ID_CALL_STATUS));
                dataOut.writeInt(Endian.swapInt(callStateId));
                dataOut.writeInt(Endian.swapInt(lineInstance));
                dataOut.writeInt(Endian.swapInt(callId));
                dataOut.writeInt(Endian.swapInt((int) lastRedirectingParty));
                dataOut.writeInt(Endian.swapInt((int) lastRedirectReason));
                dataOut.writeInt(Endian.swapInt((int) originalCalledParty));

                byte[] messageBytes = bytesOut.toByteArray();

                MediaTermination.vieoOutgoingMessage(bytesOut.size(), messageBytes);

            } catch (IOException e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(e);
            }

        } // synch

    }

    /**
     * Always returns exactly maxLength chars, with the last forced to NUL. Shorter input is padded
     * with NULs, and longer input is cut. For example, "Bob" with 8 gives "Bob" plus five NULs,
     * and a 50-char name with 40 keeps 39 chars plus NUL. A maxLength of 0 throws, and so does a
     * null s.
     */
    public static String maxLenString(String s, int maxLength) {

        StringBuffer buf = new StringBuffer(s);
        buf.setLength(maxLength);
        buf.setCharAt(maxLength - 1, (char) 0);
        return buf.toString();

    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.vieo.IVieo#callInfoChanged(cip.callagent.CallHandle,
     *      cip.callagent.CallFeature)
     */
    public void callInfoChanged(CallHandle callHandle, CallFeature callFeature) {

        if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(getClass().getName(), "?",
            "IVieo.callInfoChanged()");

        final int VIEO_MESSAGE_ID_CALL_INFO = 0x10;
        final int VEIO_MAX_NAME_LENGTH = 40;
        final int VEIO_MAX_JABBER_ID_LENGTH = 24;
        final int VIEO_CALL_TYPE_INCOMING = 0x01;
        final int VIEO_CALL_TYPE_OUTGOING = 0x02;
        final int VIEO_CALL_TYPE_FORWARDED_CALL = 0x03;
        final int VIEO_DISCOVERY_STATUS_NONE = 0x03;
        final int VIEO_VIDEO_CAPS_NONE = 0x0001;
        final int VIEO_DEVICE_CAPS_FC = 0xBEEFDEAD;

        // Stays 0 for any call type other than inbound, outbound or forward.
        int callType = 0;
        String callingPartyName = "";
        String callingPartyNumber = "";
        String calledPartyName = "";
        String calledPartyNumber = "";

        if (callFeature.getCallType().equals(CallType.INBOUND)) {
            callType = VIEO_CALL_TYPE_INCOMING;
        } else if (callFeature.getCallType().equals(CallType.OUTBOUND)) {
            callType = VIEO_CALL_TYPE_OUTGOING;
        } else if (callFeature.getCallType().equals(CallType.FORWARD)) {
            callType = VIEO_CALL_TYPE_FORWARDED_CALL;
        }

        int callingVideoDiscoveryStatus = VIEO_DISCOVERY_STATUS_NONE;
        int callingVideoCaps = VIEO_VIDEO_CAPS_NONE;
        int callingDeviceCaps = VIEO_DEVICE_CAPS_FC;
        String redirectParty1 = "";
        String redirectParty2 = "";
        String redirectParty3 = "";
        String redirectParty4 = "";

        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(bytesOut);

        try {

            dataOut.writeInt(Endian.swapInt(VIEO_MESSAGE_ID_CALL_INFO));
            // writeBytes emits only the low byte of each char, so every string field takes exactly
            // its maxLenString width.
            dataOut.writeBytes(maxLenString(callFeature.getCallInfo().callingParty.partyName, VEIO_MAX_NAME_LENGTH));
            dataOut.writeBytes(maxLenString(callFeature.getCallInfo().callingParty.partyNumber,
                VEIO_MAX_JABBER_ID_LENGTH));
            dataOut.writeBytes(maxLenString(callFeature.getCallInfo().calledParty.partyName, VEIO_MAX_NAME_LENGTH));
            dataOut.writeBytes(maxLenString(callFeature.getCallInfo().calledParty.partyNumber, VEIO_MAX_JABBER_ID_LENGTH));
            dataOut.writeInt(Endian.swapInt(callHandle.getLineInstance()));
            dataOut.writeInt(Endian.swapInt(callHandle.getValue()));
            dataOut.writeInt(Endian.swapInt(callType));
            // These second name and number fields are sent as empty strings, so they arrive as
            // all-NUL fields of fixed width.
            dataOut.writeBytes(maxLenString(callingPartyName, VEIO_MAX_NAME_LENGTH));
            dataOut.writeBytes(maxLenString(callingPartyNumber, VEIO_MAX_JABBER_ID_LENGTH));
            dataOut.writeBytes(maxLenString(calledPartyName, VEIO_MAX_NAME_LENGTH));
            dataOut.writeBytes(maxLenString(calledPartyNumber, VEIO_MAX_JABBER_ID_LENGTH));
            dataOut.writeInt(Endian.swapInt(42));
            dataOut.writeInt(Endian.swapInt(43));
            dataOut.writeBytes(maxLenString(redirectParty1, VEIO_MAX_JABBER_ID_LENGTH));
            dataOut.writeBytes(maxLenString(redirectParty2, VEIO_MAX_JABBER_ID_LENGTH));
            dataOut.writeBytes(maxLenString(redirectParty3, VEIO_MAX_JABBER_ID_LENGTH));
            dataOut.writeBytes(maxLenString(redirectParty4, VEIO_MAX_JABBER_ID_LENGTH));
            dataOut.writeInt(Endian.swapInt(callingVideoDiscoveryStatus));
            dataOut.writeInt(Endian.swapInt(callingVideoCaps));
            dataOut.writeInt(Endian.swapInt(callingDeviceCaps));

            byte[] messageBytes = bytesOut.toByteArray();

            MediaTermination.vieoOutgoingMessage(bytesOut.size(), messageBytes);

        } catch (IOException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(e);
        }

    }

    /**
     * Each media listener subscribe replaces any earlier listener. The matching unSubscribe clears
     * it whatever argument is passed. Both always return 0.
     */
    public int subscribe(IMediaCameraListener vc) throws MediaManagerException {

        theCameraInterface = vc;

        return 0;

    }

    public int unSubscribe(IMediaCameraListener vc) throws MediaManagerException {

        theCameraInterface = null;

        return 0;

    }

    public int subscribe(IMediaBrightListener vb) throws MediaManagerException {

        theBrightInterface = vb;

        return 0;

    }

    public int unSubscribe(IMediaBrightListener vb) throws MediaManagerException {

        theBrightInterface = null;

        return 0;

    }

    public int subscribe(IMediaZoomListener vz) throws MediaManagerException {

        theZoomInterface = vz;

        return 0;

    }

    public int unSubscribe(IMediaZoomListener vz) throws MediaManagerException {

        theZoomInterface = null;

        return 0;

    }

    public int subscribe(IMediaPanListener vp) throws MediaManagerException {

        thePanInterface = vp;

        return 0;

    }

    public int unSubscribe(IMediaPanListener vp) throws MediaManagerException {

        thePanInterface = null;

        return 0;

    }

    /**
     * A result of -1 from MediaTermination is replaced by getLastError().
     */
    public int getVersion() throws MediaManagerException {

        int result = MediaTermination.getVersion();
        if (result == -1)
            result = getLastError();

        return result;

    }

    public String getDSPVersion(int dspNumber) throws MediaManagerException {

        return MediaTermination.getDSPVersion(dspNumber);

    }

    public int getRTCPEnabled() throws MediaManagerException {

        return MediaTermination.getRTCPEnabled();
    }

    /**
     * The first active ingress channel decides the result. Egress channels are checked only when
     * no ingress channel is active. With none active, an empty string is returned. Type 0 is IPv4,
     * 1 is IPv6, and anything else gets a localized phrase.
     */
    public String getNetworkProtocol() throws MediaManagerException {
        StringBuffer result = new StringBuffer();
        boolean active = false;
    
        for (int i = 0; i < 5 && !active; i++) {
            if (ingressChannels[i] != null) {
                if (ingressChannels[i].active) {
                    active = true;
    
                    int ipAddrType;
                    ipAddrType = ingressChannels[i].ipAddrType;
    
                    if (ipAddrType == 0)
                        result.append("IPv4");
                    else if (ipAddrType == 1)
                        result.append("IPv6");
                    else
                        result.append(PhraseTags.getPhraseText(879));
    
                }
            }
        }
    
        if (!active) {
            for (int i = 0; i < 5 && !active; i++) {
                if (egressChannels[i] != null) {
                    if (egressChannels[i].active) {
                        active = true;
    
                        int ipAddrType;
                        ipAddrType = egressChannels[i].ipAddrType;
    
                        if (ipAddrType == 0)
                            result.append("IPv4");
                        else if (ipAddrType == 1)
                            result.append("IPv6");
                        else
                            result.append(PhraseTags.getPhraseText(879));
    
                    }
                }
            }
        }
    
        return result.toString();
    }

    /**
     * Returns the tracked receive channel, which starts at -1 rather than being derived from
     * egressChannels.
     */
    public int getActiveStream() {
        return streamingStatsRxChannel;
    }

    /**
     * Returns the lowest index of an active egress channel, or -1 when none is active.
     */
    public int getActiveStreamId() {

        for (int currentIndex = 0; currentIndex < egressChannels.length; currentIndex++) {
            if (egressChannels[currentIndex] != null 
            		&& egressChannels[currentIndex].active) {
            	if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(), "?", " Active Stream Id is " + currentIndex);
                return currentIndex;
        }
        
        }

        return -1;

    }

    /**
     * streamId must lie between 0 and 4, or the array access throws.
     */
    public boolean isActiveStream(int streamId) {       
        if (egressChannels[streamId] != null 
        		&& egressChannels[streamId].active)
        return true;
        else return false;
    }

    public int getNumberOfActiveRxStreams()
    {
     int active =0;
     for (int currentIndex = 0; currentIndex < egressChannels.length; currentIndex++) {
         if (egressChannels[currentIndex] != null 
         		&& egressChannels[currentIndex].active) {
             active ++;
         }
     }
    return active;
    }

    public int getLastActiveStream()
    {
        return 0;
    }

    public int getActiveGroupId() {

        int activeStreamId = getActiveStream();
        if (activeStreamId > -1 && activeStreamId <= egressChannels.length
            && egressChannels[activeStreamId] != null) {
            if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(getClass().getName(), "?",
                egressChannels[activeStreamId].toString());
            return egressChannels[activeStreamId].groupID;
        }
        return -1;
    }

    public int getActiveGroupEncryption() {

        int activeStreamId = getActiveStream();
        if (activeStreamId > -1 && activeStreamId <= egressChannels.length
            && egressChannels[activeStreamId] != null) {
            return egressChannels[activeStreamId].encryptionType.encryptionValue;
        }
        return -1;
    }

    public int getNumberOfEgressChannels(int mode) throws MediaManagerException {

        int result = MediaTermination.getNumberOfEgressChannels(mode);
        // Any negative result, not only -1, is replaced by getLastError().
        if (result <= -1)
            result = getLastError();
        return result;

    }

    public int reserveChannel(int lineInstance, int callId, int mode, short flags)
        throws MediaManagerException {

        return MediaTermination.reserveChannel(lineInstance, callId, mode, flags);

    }

    public int releaseChannel(int lineInstance, int callId, int flags) throws MediaManagerException {

        return MediaTermination.releaseChannel(lineInstance, callId, flags);

    }

    public int setDtmfConfig(int dtmfConfig) throws MediaManagerException {

        return MediaTermination.setDtmfConfig(dtmfConfig);
    }

}
