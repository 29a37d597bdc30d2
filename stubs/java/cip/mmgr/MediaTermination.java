/*
 * Stand-in for the native media termination library of the media DSP (libMediaTermination) that
 * the older media manager (cip.mmgr) drives: volumes, side tone, mute, tones and DTMF, ringers,
 * RTP channels, pegs, configuration bits and the video endpoint (vieo) messages. No sound is made
 * and no packet is sent; every call keeps the state it is given and the queries answer from that
 * state. A call that fails returns -1 and leaves its code (the codes MediaManager.errorCodeToString
 * names) for getLastError. A ringer started to play once completes at once: its RingerDone event
 * (event 1) is queued for waitForCompletedRing.
 *
 * Console word "mediaterm": prints the state (once the media manager has loaded the library).
 */
package cip.mmgr;

import java.util.Hashtable;
import java.util.Vector;

import cip.stub.DeviceConsole;

/**
 * Keeps each setting it is given in static fields and tables, and most calls that return an int
 * end through ok(), which clears lastError, or fail(), which stores a negative code there and
 * returns -1, so getLastError reports on the call made just before it. start() sets the flag that
 * getVersion and the tone, custom tone, ringer, hoot-n-holler open and RTP channel open calls
 * check first. Open RTP channels share one table keyed by direction letter, interface, key and
 * handle. An open takes the lowest handle from 0 to 3 not yet used for that direction and
 * interface, so a fifth open on one interface fails while four are open. startRinger with playOnce
 * and waitForCompletedRing meet on the ringerEvents monitor: the first queues a RingerDone and
 * notifies, and the second takes queued events oldest first. cancelWaitForCompletedRing wakes the
 * waiter so that, with no event queued, it returns null, and it keeps doing so until
 * initWaitForCompletedRing clears the cancel.
 */
public final class MediaTermination {

    private static final int OK = 0;
    private static final int ERROR = -1;
    private static final int ERR_NOT_STARTED = -2;
    private static final int ERR_TONE_RANGE = -13;
    private static final int ERR_DIRECTION_RANGE = -14;
    private static final int ERR_DTMF_RANGE = -15;
    private static final int ERR_CHANNEL_RANGE = -18;
    private static final int ERR_NO_CHANNEL = -19;
    private static final int ERR_PARAMS = -20;
    private static final int ERR_NO_EGRESS = -23;
    private static final int ERR_NO_INGRESS = -24;
    private static final int ERR_NO_FREE_EGRESS = -25;
    private static final int ERR_NO_FREE_INGRESS = -26;

    /** Egress and ingress channels per interface (the IDS handles 0..3). */
    private static final int MAX_CHANNELS = 4;
    /** Audio modules: 0 handset, 1 headset, 2 speaker, 3 ringer. */
    private static final int MODULES = 4;
    private static final int PEGS = 118;

    private static final Object lock = new Object();

    private static boolean started;
    private static int lastError;
    private static final int[] volumes = {-1, -1, -1, -1};
    private static boolean sideTone;
    private static int sideToneLevel;
    private static boolean handsetHeadsetMonitor;
    private static boolean muted;
    private static int ringPath;
    /** Configuration bits: Integer id to Boolean. */
    private static final Hashtable configuration = new Hashtable();
    /** Device bandwidths: Integer device to Integer bandwidth. */
    private static final Hashtable deviceBandwidths = new Hashtable();
    private static boolean g722Codec;
    private static int localIPv4Addr;
    private static String localIPv6Addr = "::";
    private static int localPort1;
    private static int localPort2;
    private static int dtmfConfig;
    private static int dtmfDigit = -1;
    private static int dtmfDirection;
    /** Tones playing: Integer tone type to Integer direction. */
    private static final Hashtable tones = new Hashtable();
    /** Tone tables: Integer tone type to Object[] {descriptor, cadence, repeat, memory, coefficients, cadence repeats}. */
    private static final Hashtable toneTables = new Hashtable();
    /** Beep tone configurations: Integer type to Object[] of its parameters. */
    private static final Hashtable beepTones = new Hashtable();
    /** Custom tones and tone sequences: Integer channel to short[] frequencies or int[] sequence. */
    private static final Hashtable toneChannels = new Hashtable();
    private static int initializedTone = -1;
    private static boolean ringerPlaying;
    private static int ringerNumber = -1;
    private static String ringerFileName;
    /** Ringer events not yet taken by waitForCompletedRing. */
    private static final Vector ringerEvents = new Vector();
    private static boolean ringWaitCanceled;
    /** Open channels: "E|I/interface/key/handle" to Channel. */
    private static final Hashtable channels = new Hashtable();
    private static int lastOpenEgressChannel = -1;
    /** Hoot-n-holler channels: "E|I/interface/port" to Integer codec. */
    private static final Hashtable hootChannels = new Hashtable();
    /** Reserved channels: "line/call" to Integer mode. */
    private static final Hashtable reservations = new Hashtable();
    /** Pegs: Integer interface to int[PEGS]. */
    private static final Hashtable pegs = new Hashtable();
    private static boolean vieoStarted;
    private static int vieoMessagesSent;

    static {
        DeviceConsole.register("mediaterm", new DeviceConsole.Device() {
            public String command(String line) {
                return state();
            }
        });
    }

    private MediaTermination() {
    }

    private static String state() {
        synchronized (lock) {
            StringBuffer b = new StringBuffer();
            b.append("started=").append(started).append(" lastError=").append(lastError);
            b.append(" volumes(handset,headset,speaker,ringer)=").append(volumes[0]).append(',').append(volumes[1])
                .append(',').append(volumes[2]).append(',').append(volumes[3]);
            b.append("\nsideTone=").append(sideTone).append(" level=").append(sideToneLevel)
                .append(" monitor=").append(handsetHeadsetMonitor).append(" muted=").append(muted)
                .append(" ringPath=").append(ringPath).append(" g722=").append(g722Codec);
            b.append("\nconfiguration=").append(configuration).append(" bandwidths=").append(deviceBandwidths);
            b.append("\nlocal ipv4=").append(localIPv4Addr).append(" ipv6=").append(localIPv6Addr)
                .append(" ports=").append(localPort1).append('-').append(localPort2).append(" dtmfConfig=").append(dtmfConfig);
            b.append("\ntones=").append(tones).append(" tone tables=").append(toneTables.size())
                .append(" beep tones=").append(beepTones.size()).append(" tone channels=").append(toneChannels.size())
                .append(" initialized tone=").append(initializedTone);
            b.append("\ndtmf digit=").append(dtmfDigit).append(" direction=").append(dtmfDirection);
            b.append("\nringer playing=").append(ringerPlaying).append(" number=").append(ringerNumber)
                .append(" file=").append(ringerFileName).append(" events=").append(ringerEvents.size());
            b.append("\nchannels=").append(channels.keySet()).append(" hoot=").append(hootChannels.keySet())
                .append(" reservations=").append(reservations);
            b.append("\nvieo started=").append(vieoStarted).append(" messages sent=").append(vieoMessagesSent);
            return b.toString();
        }
    }

    /** An open RTP channel. */
    private static final class Channel {
        final int interfaceId;
        final int key;
        final int handle;
        int codec;
        int framesPerPacket;

        Channel(int interfaceId, int key, int handle, int codec, int framesPerPacket) {
            this.interfaceId = interfaceId;
            this.key = key;
            this.handle = handle;
            this.codec = codec;
            this.framesPerPacket = framesPerPacket;
        }
    }

    private static int fail(int code) {
        lastError = code;
        return ERROR;
    }

    private static int ok() {
        lastError = OK;
        return OK;
    }

    /* Start and errors */

    public static int start() {
        synchronized (lock) {
            started = true;
            return ok();
        }
    }

    public static int getLastError() {
        return lastError;
    }

    /** @return the version of the library: 1 for this stand-in, -1 before start. */
    public static int getVersion() {
        return started ? 1 : fail(ERR_NOT_STARTED);
    }

    public static String getDSPVersion(int dspNumber) {
        return dspNumber == 0 ? "MediaTermination stand-in" : "";
    }

    /* Configuration */

    public static int setConfiguration(int id, boolean value) {
        synchronized (lock) {
            configuration.put(new Integer(id), Boolean.valueOf(value));
            return ok();
        }
    }

    /** @return 1 when RTCP (configuration bit 4) is on, else 0. */
    public static int getRTCPEnabled() {
        Boolean value = (Boolean) configuration.get(new Integer(4));
        return value != null && value.booleanValue() ? 1 : 0;
    }

    public static int setDeviceBandwidth(int device, int bandwidth) {
        synchronized (lock) {
            deviceBandwidths.put(new Integer(device), new Integer(bandwidth));
            return ok();
        }
    }

    public static int setG722Codec(boolean enabled) {
        g722Codec = enabled;
        return ok();
    }

    public static int setLocalIPv4Addr(int address) {
        localIPv4Addr = address;
        return ok();
    }

    public static int setLocalIPv6Addr(String address) {
        localIPv6Addr = address == null ? "::" : address;
        return ok();
    }

    public static int setLocalIPPorts(int port1, int port2) {
        if (port1 < 0 || port2 < port1) {
            return fail(ERR_PARAMS);
        }
        localPort1 = port1;
        localPort2 = port2;
        return ok();
    }

    public static int setDtmfConfig(int config) {
        dtmfConfig = config;
        return ok();
    }

    /* Volumes, side tone and mute */

    public static int setVolume(int module, int level) {
        if (module < 0 || module >= MODULES || level < 0) {
            return fail(ERR_PARAMS);
        }
        synchronized (lock) {
            volumes[module] = level;
        }
        return ok();
    }

    /**
     * @return the volume last set for the module; -1 while none was set (the stand-in has no
     *         built-in defaults).
     */
    public static int getVolumeDefault(int module) {
        if (module < 0 || module >= MODULES) {
            return fail(ERR_PARAMS);
        }
        synchronized (lock) {
            return volumes[module] < 0 ? fail(ERR_PARAMS) : volumes[module];
        }
    }

    public static int setSideTone(boolean on) {
        sideTone = on;
        return ok();
    }

    public static int setSideToneLevel(int level) {
        sideToneLevel = level;
        return ok();
    }

    public static int setHandsetHeadsetMonitor(boolean on) {
        handsetHeadsetMonitor = on;
        return ok();
    }

    public static int mute(boolean on) {
        muted = on;
        return ok();
    }

    /** @return the mute change not yet carried out: always 0, a mute is carried out at once. */
    public static int getPendingMute() {
        return 0;
    }

    public static int setRingPath(int path) {
        ringPath = path;
        return ok();
    }

    /* Tones and DTMF */

    public static int updateToneTable(int toneType, short descriptor, short[] cadencePairs, int repeatCount,
                                      short[] memory, short[] coefficients, short[] cadenceRepeatCounts) {
        if (toneType < 0) {
            return fail(ERR_TONE_RANGE);
        }
        toneTables.put(new Integer(toneType), new Object[] {new Short(descriptor), cadencePairs,
            new Integer(repeatCount), memory, coefficients, cadenceRepeatCounts});
        return ok();
    }

    public static int beepToneConfiguration(int typeId, short descriptor, short[] cadence, int repeatCount,
                                            short[] memory, short[] coefficients, int localVolume,
                                            int remoteVolume, int direction) {
        if (typeId < 0) {
            return fail(ERR_TONE_RANGE);
        }
        beepTones.put(new Integer(typeId), new Object[] {new Short(descriptor), cadence, new Integer(repeatCount),
            memory, coefficients, new Integer(localVolume), new Integer(remoteVolume), new Integer(direction)});
        return ok();
    }

    public static int startTone(int toneType, int direction, int duration, int audioPath) {
        if (!started) {
            return fail(ERR_NOT_STARTED);
        }
        if (toneType < 0) {
            return fail(ERR_TONE_RANGE);
        }
        if (direction < 0) {
            return fail(ERR_DIRECTION_RANGE);
        }
        tones.put(new Integer(toneType), new Integer(direction));
        return ok();
    }

    public static int startCustomTone(short channel, short[] frequencies, int volume, short[] onTimes,
                                      short[] offTimes, int direction, int audioPath) {
        if (!started) {
            return fail(ERR_NOT_STARTED);
        }
        if (channel < 0) {
            return fail(ERR_CHANNEL_RANGE);
        }
        toneChannels.put(new Integer(channel), frequencies == null ? new short[0] : frequencies);
        return ok();
    }

    public static int stopTone(int toneType, int direction) {
        if (tones.remove(new Integer(toneType)) == null) {
            return fail(ERR_TONE_RANGE);
        }
        return ok();
    }

    public static int toneInit(int toneType) {
        if (toneType < 0) {
            return fail(ERR_TONE_RANGE);
        }
        initializedTone = toneType;
        return ok();
    }

    public static void toneSetSeq(int channel, int[] sequence) {
        toneChannels.put(new Integer(channel), sequence == null ? new int[0] : sequence);
    }

    /** Function 0 stops what plays on the channel; any other function keeps it. */
    public static int toneCommon(int function, int channel, int data) {
        if (!toneChannels.containsKey(new Integer(channel))) {
            return fail(ERR_NO_CHANNEL);
        }
        if (function == 0) {
            toneChannels.remove(new Integer(channel));
        }
        return ok();
    }

    public static int dtmfOn(int digit, int direction) {
        if (digit < 0 || digit > 15) {
            return fail(ERR_DTMF_RANGE);
        }
        dtmfDigit = digit;
        dtmfDirection = direction;
        return ok();
    }

    public static int dtmfOff() {
        dtmfDigit = -1;
        return ok();
    }

    /** A burst plays for its duration and ends by itself: it leaves no digit on. */
    public static int dtmfBurst(int digit, int direction, int duration) {
        if (digit < 0 || digit > 15) {
            return fail(ERR_DTMF_RANGE);
        }
        if (duration < 0) {
            return fail(ERR_PARAMS);
        }
        dtmfDirection = direction;
        return ok();
    }

    /* Ringers */

    public static int startRinger(int ringMode, boolean playOnce, int number, String fileName, int userData) {
        if (!started) {
            return fail(ERR_NOT_STARTED);
        }
        synchronized (ringerEvents) {
            ringerPlaying = !playOnce;
            ringerNumber = number;
            ringerFileName = fileName;
            if (playOnce) {
                ringerEvents.addElement(new RingerDone(1, number, userData));
                ringerEvents.notifyAll();
            }
        }
        return ok();
    }

    public static int stopRinger() {
        synchronized (ringerEvents) {
            ringerPlaying = false;
        }
        return ok();
    }

    public static int initWaitForCompletedRing() {
        synchronized (ringerEvents) {
            ringWaitCanceled = false;
        }
        return ok();
    }

    /**
     * Blocks until a ringer event is queued or the wait is canceled.
     *
     * @return the RingerDone event, or null when the wait was canceled.
     */
    public static Object waitForCompletedRing() {
        synchronized (ringerEvents) {
            while (ringerEvents.isEmpty() && !ringWaitCanceled) {
                try {
                    ringerEvents.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
            if (ringerEvents.isEmpty()) {
                return null;
            }
            Object event = ringerEvents.elementAt(0);
            ringerEvents.removeElementAt(0);
            return event;
        }
    }

    public static int cancelWaitForCompletedRing() {
        synchronized (ringerEvents) {
            ringWaitCanceled = true;
            ringerEvents.notifyAll();
        }
        return ok();
    }

    /* Channel reservations */

    public static int reserveChannel(int lineInstance, int callId, int mode, short flags) {
        reservations.put(lineInstance + "/" + callId, new Integer(mode));
        return ok();
    }

    public static int releaseChannel(int lineInstance, int callId, int flags) {
        if (reservations.remove(lineInstance + "/" + callId) == null) {
            return fail(ERR_NO_CHANNEL);
        }
        return ok();
    }

    /* RTP channels */

    private static int countChannels(String prefix) {
        int count = 0;
        java.util.Enumeration keys = channels.keys();
        while (keys.hasMoreElements()) {
            if (((String) keys.nextElement()).startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    private static int freeHandle(String prefix) {
        for (int handle = 0; handle < MAX_CHANNELS; handle++) {
            boolean used = false;
            java.util.Enumeration values = channels.elements();
            java.util.Enumeration keys = channels.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                Channel channel = (Channel) values.nextElement();
                if (key.startsWith(prefix) && channel.handle == handle) {
                    used = true;
                }
            }
            if (!used) {
                return handle;
            }
        }
        return -1;
    }

    /**
     * @param params interface, IDS key, frame time, payload type, packet period, address format,
     *        mixing flags, mixing mode, mixing party.
     */
    public static int openEgressChannel(int[] params, byte[] listenAddress, short localPort, int[] destinations,
                                        int numDestinations, int encryptionType, short destinationPort,
                                        short destinationRtcpPort, byte[] codecInfo, byte[] mediaInfo) {
        if (!started) {
            return fail(ERR_NOT_STARTED);
        }
        if (params == null || params.length < 5) {
            return fail(ERR_PARAMS);
        }
        synchronized (lock) {
            int handle = freeHandle("E/" + params[0] + "/");
            if (handle < 0) {
                lastOpenEgressChannel = -1;
                return fail(ERR_NO_FREE_EGRESS);
            }
            channels.put("E/" + params[0] + "/" + params[1] + "/" + handle,
                new Channel(params[0], params[1], handle, params[3], params[4]));
            lastOpenEgressChannel = handle;
            return ok();
        }
    }

    public static int getLastOpenEgressChannel() {
        return lastOpenEgressChannel;
    }

    public static int updateEgressChannelPacketPeriod(int interfaceId, int key, int handle, int framesPerPacket,
                                                      int extendedPacketPeriod) {
        Channel channel = (Channel) channels.get("E/" + interfaceId + "/" + key + "/" + handle);
        if (channel == null) {
            return fail(ERR_NO_EGRESS);
        }
        channel.framesPerPacket = framesPerPacket;
        return ok();
    }

    /**
     * @param params interface, IDS key, payload type, frames per packet, local port, mixing flags,
     *        mixing mode, mixing party.
     */
    public static int updateEgressChannelAudio(int[] params, int destinationTos, short destinationPort,
                                               short destinationRtcpPort, byte[] codecInfo, byte[] mediaInfo) {
        if (params == null || params.length < 4) {
            return fail(ERR_PARAMS);
        }
        synchronized (lock) {
            boolean found = false;
            java.util.Enumeration values = channels.elements();
            while (values.hasMoreElements()) {
                Channel channel = (Channel) values.nextElement();
                if (channel.interfaceId == params[0] && channel.key == params[1]
                    && channels.containsKey("E/" + channel.interfaceId + "/" + channel.key + "/" + channel.handle)) {
                    channel.codec = params[2];
                    channel.framesPerPacket = params[3];
                    found = true;
                }
            }
            return found ? ok() : fail(ERR_NO_EGRESS);
        }
    }

    public static int closeEgressChannel(int interfaceId, int key, int handle) {
        if (channels.remove("E/" + interfaceId + "/" + key + "/" + handle) == null) {
            return fail(ERR_NO_EGRESS);
        }
        return ok();
    }

    public static int getNumberOfEgressChannels(int interfaceId) {
        return countChannels("E/" + interfaceId + "/");
    }

    /**
     * @param params interface, IDS key, frame time, address format, payload type, frames per
     *        packet, RTCP statistics flag, mixing flags, mixing mode, mixing party.
     * @return an array whose first element is the ingress channel opened, or -1.
     */
    public static int[] openIngressChannel(int[] params, byte[] receiveAddress, short remotePort, boolean halfSession,
                                           int encryptionType, short localPort, short localRtcpPort,
                                           byte[] codecInfo, byte[] mediaInfo) {
        if (!started) {
            return new int[] {fail(ERR_NOT_STARTED)};
        }
        if (params == null || params.length < 6) {
            return new int[] {fail(ERR_PARAMS)};
        }
        synchronized (lock) {
            int handle = freeHandle("I/" + params[0] + "/");
            if (handle < 0) {
                return new int[] {fail(ERR_NO_FREE_INGRESS)};
            }
            channels.put("I/" + params[0] + "/" + params[1] + "/" + handle,
                new Channel(params[0], params[1], handle, params[4], params[5]));
            ok();
            return new int[] {handle};
        }
    }

    public static int closeIngressChannel(int interfaceId, int key, int handle) {
        if (channels.remove("I/" + interfaceId + "/" + key + "/" + handle) == null) {
            return fail(ERR_NO_INGRESS);
        }
        return ok();
    }

    public static int getNumberOfIngressChannels(int interfaceId) {
        return countChannels("I/" + interfaceId + "/");
    }

    public static int openHootNHollerEgressChannel(int interfaceId, int localPort, int codecId, int framesPerPacket,
                                                   int addressFormat, byte[] destination, short destinationPort,
                                                   int payloadType) {
        return openHoot("E/" + interfaceId + "/" + localPort, codecId);
    }

    public static int closeHootNHollerEgressChannel(int interfaceId, int localPort) {
        return closeHoot("E/" + interfaceId + "/" + localPort, ERR_NO_EGRESS);
    }

    public static int openHootNHollerIngressChannel(int interfaceId, int localPort, int codecId, int framesPerPacket,
                                                    int addressFormat, byte[] remoteAddress, short remotePort,
                                                    boolean halfSession) {
        return openHoot("I/" + interfaceId + "/" + localPort, codecId);
    }

    public static int closeHootNHollerIngressChannel(int interfaceId, int localPort) {
        return closeHoot("I/" + interfaceId + "/" + localPort, ERR_NO_INGRESS);
    }

    private static int openHoot(String key, int codecId) {
        if (!started) {
            return fail(ERR_NOT_STARTED);
        }
        hootChannels.put(key, new Integer(codecId));
        return ok();
    }

    private static int closeHoot(String key, int error) {
        if (hootChannels.remove(key) == null) {
            return fail(error);
        }
        return ok();
    }

    /**
     * @return the payload type of the first egress channel open on the interface, else of the
     *         first ingress channel; -1 when none is open.
     */
    public static int getCodecList(int interfaceId) {
        synchronized (lock) {
            int ingress = -1;
            java.util.Enumeration keys = channels.keys();
            java.util.Enumeration values = channels.elements();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                Channel channel = (Channel) values.nextElement();
                if (channel.interfaceId != interfaceId) {
                    continue;
                }
                if (key.startsWith("E/")) {
                    return channel.codec;
                }
                ingress = channel.codec;
            }
            return ingress < 0 ? fail(ERR_NO_CHANNEL) : ingress;
        }
    }

    /* Pegs and capabilities */

    public static int getPegs(int interfaceId, int[] out) {
        if (out == null) {
            return fail(ERR_PARAMS);
        }
        int[] stored = (int[]) pegs.get(new Integer(interfaceId));
        for (int i = 0; i < out.length; i++) {
            out[i] = stored != null && i < stored.length ? stored[i] : 0;
        }
        return ok();
    }

    public static int clearPegs(int interfaceId) {
        pegs.put(new Integer(interfaceId), new int[PEGS]);
        return ok();
    }

    /** @return the number of media capabilities: none, the stand-in has no codecs of its own. */
    public static int getNumMediaCapabilities() {
        return 0;
    }

    public static int getMediaCapabilitiesPayloadType(int index) {
        return fail(ERR_PARAMS);
    }

    public static int getMediaCapabilitiesMaxFramesPerPacket(int index) {
        return fail(ERR_PARAMS);
    }

    /* Video endpoint */

    public static int vieoStart() {
        vieoStarted = true;
        return ok();
    }

    public static int vieoStop() {
        vieoStarted = false;
        return ok();
    }

    public static int vieoOutgoingMessage(int length, byte[] message) {
        if (!vieoStarted) {
            return fail(ERR_NOT_STARTED);
        }
        if (message == null || length < 0 || length > message.length) {
            return fail(ERR_PARAMS);
        }
        vieoMessagesSent++;
        return ok();
    }
}
