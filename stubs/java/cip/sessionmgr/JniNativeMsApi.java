/*
 * Stand-in for the native media service library of the SL generation (the media DSP host behind
 * cip.sessionmgr.JniNativeMsApi): audio paths, media LEDs, mute, tones and DTMF, ringers, volumes,
 * the ringer channel reservations, RTP stream statistics and the USB/analog headset controls. No
 * sound is made; every call keeps the state it is given, and the queries answer from that state.
 * Ringer reservations are arbitrated here as on the device: one reservation holds the ringer
 * channel; a request is granted when the channel is free or held by a weaker reservation (a lower
 * priority value wins), and the changes are reported through RingerReservation.update on a thread
 * of their own, as native up-calls are.
 * A line rings as the SIP stack alerts it (ringLine, from the SIP stack stand-in): the ringer of the
 * line (the session given by setLineRingerHandle) plays until no call rings on the line, and the
 * media UI is told that the ringer started or stopped (JniJMSUIApi.ringerActive).
 *
 * Console word "media": "media" prints the state (with whether the audio loopback test of the
 * admin settings' diagnostics runs, audiodiagnostics); "media inputlevel <n>" sets the headset input
 * level; "media extdevices on|off" sets whether an external audio device is connected; "media usb
 * <port> shutdown" reports that USB port 1 or 2 was shut down for drawing too much current, as the
 * device does through the port's status property (device.settings.config.vendorconfig.usb<port>status).
 */
package cip.sessionmgr;

import java.util.Hashtable;
import java.util.Vector;

import cip.stub.DeviceConsole;
import cip.sys.RingerReservation;

public final class JniNativeMsApi {

    private static final Object lock = new Object();

    /** The connected audio path (one at a time), "type/id"; null for none. */
    private static String connectedPath;
    private static int selectedPathType;
    private static int selectedPathId;
    /** Media LEDs: Integer led to Integer state. */
    private static final Hashtable leds = new Hashtable();
    private static boolean mute;
    private static boolean handsetUp;
    private static boolean nativeDtmf;
    private static int dtmfConfig;
    private static int currentTone;
    private static int currentToneDirection;
    private static int dtmfDigit = -1;
    private static int note = -1;
    private static int mediaPortMin;
    private static int mediaPortMax;
    private static int ringLocale;
    private static int headsetSidetone;
    private static int headsetType;
    private static boolean cameraShutterOpen;
    private static boolean audioDiagnostics;
    private static boolean btRinger;
    /** HFP ringers: Integer device to Boolean in-band. */
    private static final Hashtable hfpRingers = new Hashtable();
    /** Ringers playing: Integer session id. */
    private static final Vector ringers = new Vector();
    /** Line ringer handles: Integer line to Integer session id. */
    private static final Hashtable lineRingers = new Hashtable();
    private static int mlppRinger = -1;
    /** Lines the SIP stack alerts, Integer line, the first one alerted first. */
    private static final Vector ringingLines = new Vector();
    /** Ringer path: Integer interface to Integer state mask. */
    private static final Hashtable ringerPaths = new Hashtable();
    /** Volumes: Integer interface to Integer volume. */
    private static final Hashtable volumes = new Hashtable();
    private static boolean extAudioDevices;
    private static boolean btUsbReady;
    private static boolean headsetRecording;
    private static boolean headsetPlaying;
    private static int headsetInputLevel;
    /** USB headset settings by name (and transparent parameters by usage id). */
    private static final Hashtable usbHeadset = new Hashtable();
    /** Tone table entries that were loaded: Integer tone level to short[] frequencies. */
    private static final Hashtable toneTable = new Hashtable();
    private static short[] beepTone;

    /** Ringer reservations: Integer id to Integer priority. */
    private static final Hashtable reservations = new Hashtable();
    private static int nextReservation = 1;
    private static int ringerHolder = -1;

    /** Steps of every audio interface (the device's volume range). */
    private static final int VOLUME_MAX_STEPS = 16;
    /** The volume every interface has before it is set. */
    private static final int FACTORY_VOLUME = 8;

    static {
        DeviceConsole.register("media", new DeviceConsole.Device() {
            public String command(String line) {
                return console(line);
            }
        });
    }

    private JniNativeMsApi() {
    }

    /* audio paths */

    public static void connectAudioPath(int type, int id) {
        synchronized (lock) {
            connectedPath = type + "/" + id;
        }
    }

    /**
     * The audio path is disconnected whatever type and id name it: MediaControl connects the speaker
     * with the headset id 0 it was given, and moves a call's audio by selecting another path, and
     * disconnects with the path it holds then.
     */
    public static void disconnectAudioPath(int type, int id) {
        synchronized (lock) {
            connectedPath = null;
        }
    }

    /** Selecting a path while one is connected moves the audio there (MediaControl's path switch in a call). */
    public static void setSelectedAudioPath(int type, int id) {
        synchronized (lock) {
            selectedPathType = type;
            selectedPathId = id;
            if (connectedPath != null) {
                connectedPath = type + "/" + id;
            }
        }
    }

    public static int getSelectedAudioPath() {
        synchronized (lock) {
            return selectedPathType;
        }
    }

    public static void getAvailableAudioDevices() {
    }

    public static boolean getExtAudioDevicesConnectedState() {
        return extAudioDevices;
    }

    public static void initMsBtUsb() {
        btUsbReady = true;
    }

    public static void setMediaLED(int led, int state) {
        synchronized (lock) {
            leds.put(new Integer(led), new Integer(state));
        }
    }

    public static void setMute(boolean state) {
        mute = state;
    }

    public static int setHandsetStatus(boolean up) {
        handsetUp = up;
        return 0;
    }

    public static void setCameraShutterState(boolean open) {
        cameraShutterOpen = open;
    }

    public static void discoverRemoteVolumeCapability(boolean receiveOnly) {
    }

    /* volumes */

    public static int getFactoryVolume(int mediaInterface) {
        return FACTORY_VOLUME;
    }

    public static int getVolumeMaxSteps(int mediaInterface) {
        return VOLUME_MAX_STEPS;
    }

    /**
     * Sets the volume of an audio interface, as the media control calls it: the interface, the
     * headset kind and the volume asked for.
     *
     * @return the volume set, held within the interface's steps (0 to 15).
     */
    public static int setAudioPathVolume(int mediaInterface, int headset, int volume) {
        int set = Math.max(0, Math.min(volume, VOLUME_MAX_STEPS - 1));
        synchronized (lock) {
            volumes.put(new Integer(mediaInterface), new Integer(set));
        }
        return set;
    }

    /* tones and DTMF */

    public static void startTone(int toneId, int direction) {
        synchronized (lock) {
            currentTone = toneId;
            currentToneDirection = direction;
        }
    }

    /** Stops the tone <i>toneId</i> if it plays; 0 stops whatever tone plays. */
    public static void stopTone(int toneId) {
        synchronized (lock) {
            if (toneId == 0 || toneId == currentTone) {
                currentTone = 0;
            }
        }
    }

    public static int dtmfOn(int digit, int direction) {
        synchronized (lock) {
            dtmfDigit = digit;
            currentToneDirection = direction;
        }
        return 0;
    }

    public static int dtmfOff() {
        dtmfDigit = -1;
        return 0;
    }

    /** A burst ends by itself after <i>duration</i>; nothing is left playing. */
    public static int dtmfBurst(int digit, int direction, int duration) {
        dtmfDigit = -1;
        return 0;
    }

    public static int configureDTMF(int config) {
        dtmfConfig = config;
        return 0;
    }

    public static void setNativeDtmf(boolean on) {
        nativeDtmf = on;
    }

    public static int startNote(int keyRelease, int rate, int toneId) {
        note = toneId;
        return 0;
    }

    public static int stopNote() {
        note = -1;
        return 0;
    }

    public static int updateToneTable(int toneLevel, short minTones, short[] freq, int channel, short[] amp1,
            short[] amp2, short[] maxFreq) {
        synchronized (lock) {
            toneTable.put(new Integer(toneLevel), freq);
        }
        return 0;
    }

    public static int setBeepToneConfiguration(int volume, short minTones, short[] freq, int channel,
            short[] amp1, short[] amp2, int maxFreq, int maxAmp1, int maxAmp2) {
        beepTone = freq;
        return 0;
    }

    public static void setRingLocale(int locale) {
        ringLocale = locale;
    }

    /* ringers */

    /** Plays or stops the ringer of session <i>sid</i>. */
    public static void playRinger(int sid, boolean enabled) {
        synchronized (lock) {
            ringers.removeElement(new Integer(sid));
            if (enabled) {
                ringers.addElement(new Integer(sid));
            }
        }
        if (enabled) {
            JniNativeSessionApi.startSession(sid);
        } else {
            JniNativeSessionApi.stopSession(sid);
        }
    }

    public static void setLineRingerHandle(int line, int sid) {
        synchronized (lock) {
            lineRingers.put(new Integer(line), new Integer(sid));
        }
    }

    /**
     * The SIP stack alerts line <i>line</i> (<i>ringing</i>) or stops alerting it. The ringer of
     * the first line alerted plays; when the last line stops, the ringer stops.
     */
    public static void ringLine(int line, boolean ringing) {
        int stop = -1;
        int start = -1;
        boolean changed;
        boolean active;
        synchronized (lock) {
            Integer key = new Integer(line);
            int before = ringingLines.size();
            Integer playing = before == 0 ? null : (Integer) lineRingers.get(ringingLines.elementAt(0));
            ringingLines.removeElement(key);
            if (ringing) {
                ringingLines.addElement(key);
            }
            Integer next = ringingLines.isEmpty() ? null : (Integer) lineRingers.get(ringingLines.elementAt(0));
            if (playing != null && !playing.equals(next)) {
                stop = playing.intValue();
            }
            if (next != null && !next.equals(playing)) {
                start = next.intValue();
            }
            active = !ringingLines.isEmpty();
            changed = (before != 0) != active;
        }
        if (stop != -1) {
            playRinger(stop, false);
        }
        if (start != -1) {
            playRinger(start, true);
        }
        if (changed) {
            cip.msui.JniJMSUIApi.ringerActive(active);
        }
    }

    public static void setMlppRingerHandle(int sid) {
        mlppRinger = sid;
    }

    public static int setRingerPath(int mediaInterface, int stateMask) {
        synchronized (lock) {
            ringerPaths.put(new Integer(mediaInterface), new Integer(stateMask));
        }
        return 0;
    }

    public static void startBTRinger() {
        btRinger = true;
    }

    public static void stopBTRinger() {
        btRinger = false;
    }

    public static void startHFPRinger(int device, boolean inBand) {
        synchronized (lock) {
            hfpRingers.put(new Integer(device), new Boolean(inBand));
        }
    }

    public static void stopHFPRinger(int device, boolean inBand) {
        synchronized (lock) {
            hfpRingers.remove(new Integer(device));
        }
    }

    /* ringer channel reservations */

    public static int createReservation(int resource, int priority) {
        synchronized (lock) {
            int id = nextReservation++;
            reservations.put(new Integer(id), new Integer(priority));
            return id;
        }
    }

    /**
     * Grants the ringer channel when it is free, already held by <i>id</i>, or held by a
     * reservation of a weaker (higher) priority value, which is then revoked.
     */
    public static int request(int id) {
        int revoked = -1;
        synchronized (lock) {
            Integer priority = (Integer) reservations.get(new Integer(id));
            if (priority == null) {
                return RingerReservation.RESERVATION_FAILED;
            }
            if (ringerHolder != -1 && ringerHolder != id) {
                Integer held = (Integer) reservations.get(new Integer(ringerHolder));
                if (held != null && held.intValue() <= priority.intValue()) {
                    return RingerReservation.RESERVATION_NOT_GRANTED;
                }
                revoked = ringerHolder;
            }
            ringerHolder = id;
        }
        if (revoked != -1) {
            report(revoked, RingerReservation.RESERVATION_REVOKED);
        }
        return RingerReservation.RESERVATION_GRANTED;
    }

    /** Frees the ringer channel if <i>id</i> holds it; the holder is told it has yielded. */
    public static void release(int id) {
        synchronized (lock) {
            if (ringerHolder != id) {
                return;
            }
            ringerHolder = -1;
        }
        report(id, RingerReservation.RESERVATION_YIELDED);
    }

    public static void removeReservation(int id) {
        boolean held;
        synchronized (lock) {
            reservations.remove(new Integer(id));
            held = ringerHolder == id;
            if (held) {
                ringerHolder = -1;
            }
        }
        if (held) {
            report(id, RingerReservation.RESERVATION_YIELDED);
        }
    }

    private static void report(final int id, final int status) {
        new Thread("MsApiReservation") {
            public void run() {
                RingerReservation.update(id, status);
            }
        }.start();
    }

    /* RTP streams and statistics */

    public static int cfgMediaPort(int from, int to, int flags) {
        synchronized (lock) {
            mediaPortMin = from;
            mediaPortMax = to;
        }
        return 0;
    }

    public static void setDscpForRtcp() {
    }

    /** Fills <i>handles</i> with the handles of the RTP streams and returns their number. */
    public static int getRTPSessions(int max, int[] handles) {
        return JniNativeSessionApi.getStreamHandles(max, handles);
    }

    /** Fills <i>pegs</i> with the counters of stream <i>handle</i>; -1 if there is no such stream. */
    public static int getMediaStatistics(int handle, int[] pegs) {
        return JniNativeSessionApi.getStreamStatistics(handle, pegs);
    }

    public static String getDspVersion(int direction) {
        return "stand-in";
    }

    public static int setDeviceBandwidth(int device, int kbps) {
        return 0;
    }

    public static int setConfiguration(int mediaInterface, boolean dump) {
        return 0;
    }

    public static void setHandsetBkgndNRLevel(int level) {
        synchronized (lock) {
            usbHeadset.put("handsetnr", new Integer(level));
        }
    }

    public static void startAudioDiagnostics() {
        audioDiagnostics = true;
    }

    public static void stopAudioDiagnostics() {
        audioDiagnostics = false;
    }

    /* headsets */

    public static void setHeadsetSidetone(int level) {
        headsetSidetone = level;
    }

    public static void setHeadsetType(int type) {
        headsetType = type;
    }

    public static int headsetStartRec(int input) {
        headsetRecording = true;
        return 0;
    }

    public static int headsetStopRec() {
        headsetRecording = false;
        return 0;
    }

    public static int headsetStartPlay(int output, int mixer) {
        headsetPlaying = true;
        return 0;
    }

    public static int headsetStopPlay() {
        headsetPlaying = false;
        return 0;
    }

    public static boolean headsetIsPlayStopped() {
        return !headsetPlaying;
    }

    public static int headsetGetInputLev() {
        return headsetInputLevel;
    }

    private static void setUsb(String name, int value) {
        synchronized (lock) {
            usbHeadset.put(name, new Integer(value));
        }
    }

    public static void usbHeadsetAdjustEq(int eq) {
        setUsb("eq", eq);
    }

    public static void usbHeadsetMicGain(int gain) {
        setUsb("micgain", gain);
    }

    public static void usbHeadsetSetSidetoneLevel(int level) {
        setUsb("sidetone", level);
    }

    public static void usbHeadsetCallState(int state) {
        setUsb("callstate", state);
    }

    public static void usbHeadsetSetAgentStatus(int status) {
        setUsb("agentstatus", status);
    }

    public static void usbHeadsetSetBTAdmin(int admin) {
        setUsb("btadmin", admin);
    }

    public static void usbHeadsetSetCNFFeature(int feature) {
        setUsb("cnf", feature);
    }

    public static void usbHeadsetSetUsePhoneFeature(int feature) {
        setUsb("usephone", feature);
    }

    public static void usbHeadsetSetRadioRange(int range) {
        setUsb("radiorange", range);
    }

    public static void usbHeadsetSetVoiceWb(int bandwidth) {
        setUsb("voicewb", bandwidth);
    }

    public static void usbHeadsetSetMusicWb(int bandwidth) {
        setUsb("musicwb", bandwidth);
    }

    public static void usbHeadsetSetLogLevel(int level) {
        setUsb("loglevel", level);
    }

    public static void setUsbHeadsetRingerPref(int pref) {
        setUsb("ringerpref", pref);
    }

    public static void usbHeadsetSetParamTransparently(int usageId, int value) {
        setUsb("param" + usageId, value);
    }

    /** The headset answers with a parameter report; with no headset attached nothing comes. */
    public static void usbHeadsetGetParamTransparently(int usageId) {
    }

    public static void usbHeadsetGetAdminSettings() {
    }

    /** Makes the firmware the headset took (usbHeadsetUpgrade) the running one. */
    public static void usbHeadsetApply() {
        synchronized (lock) {
            if (usbHeadset.get("upgrade") != null) {
                usbHeadset.put("firmware", usbHeadset.remove("upgrade"));
            }
        }
    }

    /**
     * Starts a firmware upgrade from <i>path</i>; with no headset attached there is nothing to do.
     * An attached USB headset takes the firmware and reports it ready to apply
     * (HeadsetHelper.notifyUpgrade), as the device does.
     */
    public static void usbHeadsetUpgrade(String path) {
        synchronized (lock) {
            usbHeadset.put("upgrade", path);
        }
        if (cip.props.PropertyHelper.getBooleanPropertyValue("device.accessories.usb.headsetconnected")) {
            new Thread("UsbHeadsetUpgrade") {
                public void run() {
                    cip.base.HeadsetHelper.notifyUpgrade(cip.base.HeadsetHelper.HEADSET_IN_USB);
                }
            }.start();
        }
    }

    /** A test command to the USB headset; with no headset attached there is no reply. */
    public static String mdTestCMD(byte[] params, boolean needReply) {
        return "";
    }

    /* console */

    private static String console(String line) {
        java.util.StringTokenizer words = new java.util.StringTokenizer(line);
        words.nextToken();
        if (words.hasMoreTokens()) {
            String what = words.nextToken();
            String value = words.hasMoreTokens() ? words.nextToken() : "";
            if (what.equals("inputlevel")) {
                try {
                    headsetInputLevel = Integer.parseInt(value);
                    return "media: headset input level " + headsetInputLevel;
                } catch (NumberFormatException e) {
                    return "media: inputlevel <number>";
                }
            }
            if (what.equals("extdevices")) {
                extAudioDevices = value.equals("on");
                return "media: external audio devices " + (extAudioDevices ? "on" : "off");
            }
            if (what.equals("usb") && words.hasMoreTokens() && words.nextToken().equals("shutdown")) {
                cip.props.PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.usb" + value
                        + "status", cip.setg.USBPortStatusProperty.SHUTDOWN);
                return "media: usb port " + value + " shut down";
            }
            return "media [inputlevel <n> | extdevices on|off | usb <port> shutdown]";
        }
        StringBuffer sb = new StringBuffer();
        synchronized (lock) {
            sb.append("media: paths=").append('[').append(connectedPath == null ? "" : connectedPath).append(']');
            sb.append(" selected=").append(selectedPathType).append('/').append(selectedPathId);
            sb.append(" handset=").append(handsetUp ? "up" : "down");
            sb.append(" mute=").append(mute);
            sb.append(" leds=").append(leds);
            sb.append(" volumes=").append(volumes);
            sb.append("\nmedia: tone=").append(currentTone).append(" dtmf=").append(dtmfDigit);
            sb.append(" note=").append(note);
            sb.append(" ringers=").append(ringers);
            if (!ringingLines.isEmpty()) {
                Integer sid = (Integer) lineRingers.get(ringingLines.elementAt(0));
                sb.append(" ringing lines=").append(ringingLines).append(" tone=")
                        .append(sid == null ? "none" : JniNativeSessionApi.describe(sid.intValue()));
            }
            sb.append(" lineringers=").append(lineRingers);
            sb.append(" mlpp=").append(mlppRinger).append(" ringerpaths=").append(ringerPaths);
            sb.append(" btringer=").append(btRinger).append(" hfpringers=").append(hfpRingers);
            sb.append("\nmedia: reservations=").append(reservations).append(" holder=").append(ringerHolder);
            sb.append(" ports=").append(mediaPortMin).append('-').append(mediaPortMax);
            sb.append(" headset rec=").append(headsetRecording).append(" play=").append(headsetPlaying);
            sb.append(" usb=").append(usbHeadset);
            sb.append(" audiodiagnostics=").append(audioDiagnostics);
        }
        return sb.toString();
    }
}
