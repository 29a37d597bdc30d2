package cip.mmgr;

import cip.io.FileWriter;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.StringListProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;
import cip.util.TimeFormat;
import cip.wlan.WlanDHDInfo;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

import java.util.Vector;

/**
 * This property will fetch native statistics information from <code>MediaManager</code>
 * per session. The legacy SNMP-style stats are also handled here.
 */

public class NativeStreamingStatProperty extends StringListProperty implements XmlFrameable
{
    /**
     * Type of the identifier passed to the constructor.
     */
    private int type = 0;

    /**
     * The stream index of this entry.
     */
    private int channel;

    /**
     * The RTP session id that belongs to the stream index.
     */
    private int sessionId;

    /**
     * Counter for the legacy sender and receiver report statistics.
     */
    private int reportCount = 0;

    /*
     * Scaling factors for Q12 and Q16 fixed-point values.
     */
    private static long Q12_FACTOR = 4096;

    private static long Q16_FACTOR = 65536;

    public static final int VQ_TYPE_MOS_LQK = 0;
    public static final int VQ_TYPE_CONCEAL_RATIO = 1;

    /**
     * Time string shown when no time is available - 00:00:00
     */
    private static final String ZERO_TIME_FORMAT = "00:00:00";

    /**
     * The XML version header.
     *
     */
    private static XmlVersionString version = new XmlVersionString();

    // Define the list of statistics
    public static int REMOTE_ADDR = 0;
    public static int LOCAL_ADDR = REMOTE_ADDR + 1;
    public static int START_TIME = LOCAL_ADDR + 1;
    public static int STREAM_STATUS = START_TIME + 1;
    public static int NAME = STREAM_STATUS + 1;
    public static int SENDER_PKTS = NAME + 1;
    public static int SENDER_OCTETS = SENDER_PKTS + 1;
    public static int SENDER_CODEC = SENDER_OCTETS + 1;
    public static int SENDER_REPORTS_SENT = SENDER_CODEC + 1;
    public static int SENDER_REPORT_TIME_SENT = SENDER_REPORTS_SENT + 1;
    public static int RCVR_LOST_PKTS = SENDER_REPORT_TIME_SENT + 1;
    public static int AVG_JITTER = RCVR_LOST_PKTS + 1;
    public static int RCVR_CODEC = AVG_JITTER + 1;
    public static int RCVR_REPORTS_SENT = RCVR_CODEC + 1;
    public static int RCVR_REPORT_TIME_SENT = RCVR_REPORTS_SENT + 1;
    public static int RCVR_PKTS = RCVR_REPORT_TIME_SENT + 1;
    public static int RCVR_OCTETS = RCVR_PKTS + 1;
    public static int TX_TOS = RCVR_OCTETS + 1;
    public static int RX_TOS = TX_TOS + 1;
    public static int WMM_TX_UP = RX_TOS + 1;
    public static int WMM_RX_UP = WMM_TX_UP + 1;
    public static int MOSLQK = WMM_RX_UP + 1;
    public static int AVG_MOSLQK = MOSLQK + 1;
    public static int MIN_MOSLQK = AVG_MOSLQK + 1;
    public static int MAX_MOSLQK = MIN_MOSLQK + 1;
    public static int MOSLQK_VERSION = MAX_MOSLQK + 1;
    public static int CMLT_CONCEAL_RATIO = MOSLQK_VERSION + 1;
    public static int INTR_CONCEAL_RATIO = CMLT_CONCEAL_RATIO + 1;
    public static int MAX_CONCEAL_RATIO = INTR_CONCEAL_RATIO + 1;
    public static int CONCEALED_SECONDS = MAX_CONCEAL_RATIO + 1;
    public static int SEV_CONCEALED_SECONDS = CONCEALED_SECONDS + 1;
    public static int LATENCY = SEV_CONCEALED_SECONDS + 1;
    public static int MAX_JITTER = LATENCY + 1;
    public static int SENDER_SIZE = MAX_JITTER + 1;
    public static int SENDER_REPORTS_RECEIVED = SENDER_SIZE + 1;
    public static int SENDER_REPORT_TIME_RECEIVED = SENDER_REPORTS_RECEIVED + 1;
    public static int RCVR_SIZE = SENDER_REPORT_TIME_RECEIVED + 1;
    public static int RCVR_DISCARDED = RCVR_SIZE + 1;
    public static int RCVR_REPORTS_RECEIVED = RCVR_DISCARDED + 1;
    public static int RCVR_REPORT_TIME_RECEIVED = RCVR_REPORTS_RECEIVED + 1;
    public static int RCVR_ENCRYPTED = RCVR_REPORT_TIME_RECEIVED + 1;
    public static int SENDER_ENCRYPTED = RCVR_ENCRYPTED + 1;


    /**
     * This is the index of the last normal statistic (41), not a count. The legacy statistics
     * follow from 42 onward.
     */
    private static int MAX_NORMAL_STATS = SENDER_ENCRYPTED;
    private static int DOMAIN = MAX_NORMAL_STATS + 1;
    private static int SENDER_JOINS = DOMAIN + 1;
    private static int RCVR_JOINS = SENDER_JOINS + 1;
    private static int BYES =  RCVR_JOINS + 1;
    private static int ROW_STATUS = BYES + 1;
    private static int SENDER_TOOL = ROW_STATUS + 1;
    private static int SENDER_REPORTS = SENDER_TOOL + 1;
    private static int SENDER_REPORT_TIME = SENDER_REPORTS + 1;
    private static int SENDER_START_TIME = SENDER_REPORT_TIME + 1;
    private static int RCVR_JITTER = SENDER_START_TIME + 1;
    private static int RCVR_TOOLS = RCVR_JITTER + 1;
    private static int RCVR_REPORTS = RCVR_TOOLS + 1;
    private static int RCVR_REPORT_TIME = RCVR_REPORTS + 1;
    private static int RCVR_START_TIME = RCVR_REPORT_TIME + 1;
    public static int IS_VIDEO = RCVR_START_TIME + 1;

    /**
     * This works out to 57, the length of TAG_TABLE.
     */
    private static int MAX_STATISTIC = IS_VIDEO + 1;

/**
     * Session id value used when no RTP session is known.
     */
    public static final int DEFAULT_SESSION_ID = -1;

    /**
     * A type parameter to specify that the 'channel' passed
     * to the constructor is really a stream index.
     */
    public static final int TYPE_STREAM_INDEX = 0;

    /**
     * A type parameter to specify that the 'channel' passed
     * to the constructor is really a sessionId.
     */
    public static final int TYPE_SESSION_ID = 1;

    /**
     * A type parameter to specify that the 'channel' passed
     * to the constructor is really a sessionId.
     */
    public static final int TYPE_SESSION_ID_VALID = 2;

    /**
     * XML tag names, indexed by the statistic constants.
     */
    private static final String [] TAG_TABLE = {
        "RemoteAddr",
        "LocalAddr",
        "StartTime",
        "StreamStatus",
        "Name",
        "SenderPackets",
        "SenderOctets",
        "SenderCodec",
        "SenderReportsSent",
        "SenderReportTimeSent",
        "RcvrLostPackets",
        "AvgJitter",
        "RcvrCodec",
        "RcvrReportsSent",
        "RcvrReportTimeSent",
        "RcvrPackets",
        "RcvrOctets",
        "TxDSCP",
        "RxDSCP",
        "WmmTxUP",
        "WmmRxUP",
        "MOSLQK",
        "AvgMOSLQK",
        "MinMOSLQK",
        "MaxMOSLQK",
        "MOSLQKVersion",
        "CmltveConcealRatio",
        "IntervalConcealRatio",
        "MaxConcealRatio",
        "ConcealSecs",
        "SeverelyConcealSecs",
        "Latency",
        "MaxJitter",
        "SenderSize",
        "SenderReportsReceived",
        "SenderReportTimeReceived",
        "RcvrSize",
        "RcvrDiscarded",
        "RcvrReportsReceived",
        "RcvrReportTimeReceived",
        "RcvrEncrypted",
        "SenderEncrypted",
        "Domain",
        "SenderJoins",
        "ReceiverJoins",
        "Byes",
        "RowStatus",
        "SenderTool",
        "SenderReports",
        "SenderReportTime",
        "SenderStartTime",
        "RcvrJitter",
        "ReceiverTool",
        "RcvrReports",
        "RcvrReportTime",
        "RcvrStartTime",
        "IsVideo",
    };


    private IMediaManager mediaManager;

    /**
     * Constructor<p>
     * Fill in the fields of this instance with stat values
     * corresponding to the identified stream.
     * @param streamIndex the stream index
     */
    public NativeStreamingStatProperty(int streamIndex)
    {
        // There is one slot per TAG_TABLE entry, 57 in all, so every statistic constant, including
        // the legacy ones and IS_VIDEO, indexes a valid slot.
        super(new String [TAG_TABLE.length]);
        this.channel = streamIndex;

        // determine sessionId from streamIndex
        sessionId = streamIndex2Sid(streamIndex);

        // Now fill in the data...
        update();
    }

    /**
     * Constructor<p>
     * Fill in the fields of this instance with stat values
     * corresponding to the identified stream.
     * @param chanIdx If type is TYPE_STREAM_INDEX, chanIdx is an stream index.
     *           If type is TYPE_SESSION_ID|TYPE_SESSION_ID_VALID, chanIdx is a sessionId.
     * @param type identifies the type of information contained in chanIdx
     */
    public NativeStreamingStatProperty(int chanIdx, int type)
    {

        super(new String [TAG_TABLE.length]);
        this.type = type;
        // Any other type value leaves channel and sessionId at 0, so update reads stream index 0.
        if (type == TYPE_STREAM_INDEX)
        {
            this.channel = chanIdx;
            sessionId = streamIndex2Sid(chanIdx);
        }
        else if (type == TYPE_SESSION_ID || type == TYPE_SESSION_ID_VALID)
        {
            // TYPE_SESSION_ID and TYPE_SESSION_ID_VALID are resolved the same way here. The type
            // is only stored.
            this.sessionId = chanIdx;
            this.channel = sid2StreamingIndex(chanIdx);
        }
        // Now fill in the data...
        update();
    }

    /**
     * Returns the session id of this stream.
     */
    public int getChannelId()
    {
        // This returns the session id, not the stream index. It is -1 when the stream index had no
        // RTP session.
        return sessionId;
    }

    static Class mediaManagerClass;

    private IMediaManager getMediaManager() {
        if(mediaManager == null) {
            // The service interface is looked up once per instance, and the Class object is cached
            // in a static field shared by all instances.
            mediaManager = (IMediaManager) SystemManager.getService(mediaManagerClass == null ? (mediaManagerClass = classForName("cip.mmgr.IMediaManager")) : mediaManagerClass)
                    .getInterface(mediaManagerClass == null ? (mediaManagerClass = classForName("cip.mmgr.IMediaManager")) : mediaManagerClass);
        }
        return mediaManager;
    }

    static Class ownClass;

    private void debug(String method, String msg) {
        // The level is checked first, so the trace call is skipped when debug output is off.
        if(cip.msui.TraceDefaults.checkLevel(Level.DEBUG))
            cip.msui.TraceDefaults.traceInterface.debug(((ownClass == null ? (ownClass = classForName("cip.mmgr.NativeStreamingStatProperty")) : ownClass)).getName(), method, msg);
    }

    /**
     * Refreshes all statistic values from the media manager pegs.
     */
    public void update()
    {
        debug("update", "NativeStreamingStatProperty.update()");

        int []stats = null;

        // A stream index of -1 means no stream was found for the session id. The whole value list
        // is replaced by a single blank and nothing is fetched.
        if(this.channel == -1) {
        debug("update", "stream index should not be -1");
        this.setValue(new String[]{" "});
        return;
        }

    try {
        // The pegs array is read at indices up to 128, so it must hold at least 129 entries.
        stats = getMediaManager().getPegsByIndex(this.channel);
    }
    catch(MediaManagerException x) {
        if(cip.msui.TraceDefaults.checkLevel(Level.WARN))
            cip.msui.TraceDefaults.traceInterface.printStackTrace(x);
        this.setValue(new String[]{" "});
        return;
    }
    catch(MethodCanceledException x) {
        if(cip.msui.TraceDefaults.checkLevel(Level.WARN))
            cip.msui.TraceDefaults.traceInterface.printStackTrace(x);
        this.setValue(new String[]{" "});
        return;
    }

    debug("update", "NativeStreamingStatProperty.update() Rx:" + stats[127]+", Tx:"+stats[128]);

    // The stream is shown as active only when the connection state and the Rx or Tx value are set
    if( (stats[27] > 1)  && ( stats[127] > 1 || stats[128] > 1))
    {
        this.setValue(STREAM_STATUS, PhraseTags.getPhraseText(415));
    }
    else
    {
        this.setValue(STREAM_STATUS, PhraseTags.getPhraseText(258));
    }

    // Set remote address
    int addrRemote[] = new int[4];
    addrRemote[0] = stats[13];
    // A -1 in pieces 1 to 3 is read as 0, so an address reported that way is still formatted as
    // IPv4. Piece 0 is taken unchanged.
    addrRemote[1] = stats[14] == -1 ? 0 : stats[14];
    addrRemote[2] = stats[15] == -1 ? 0 : stats[15];
    addrRemote[3] = stats[16] == -1 ? 0 : stats[16];
    this.setValue(REMOTE_ADDR, convertAndFormatAddressAndPort(addrRemote, stats[17]));

    // Set local address
    int addrLocal[] = new int[4];
    addrLocal[0] = stats[18];
    addrLocal[1] = stats[19] == -1 ? 0 : stats[19];
    addrLocal[2] = stats[20] == -1 ? 0 : stats[20];
    addrLocal[3] = stats[21] == -1 ? 0 : stats[21];
    this.setValue(LOCAL_ADDR, convertAndFormatAddressAndPort(addrLocal, stats[22]));

    if(stats[28] == 0)
    {
        this.setValue(START_TIME, ZERO_TIME_FORMAT);
    }
    else
    {
        // The value is widened to long before multiplying by 1000, so large second counts cannot
        // overflow int. For example, 3,000,000 s becomes 3,000,000,000 ms.
        this.setValue(START_TIME, TimeFormat.formatTimeString(new Integer(stats[28]).longValue() * 1000));
    }

    // Set device host name
    Object hostName = SystemManager.getPropertyManager().getProperty("device.settings.network.hostname");
    // The host name is read on every update, so a change shows on the next refresh.
    this.setValue(NAME, hostName.toString());

    this.setValue (SENDER_PKTS, toUnsigned32BitIntValue(stats[2]));
    this.setValue (SENDER_OCTETS, toUnsigned32BitIntValue(stats[7]));

    // display the TOS values as DSCP values
    this.setValue (SENDER_OCTETS, toUnsigned32BitIntValue(stats[7]));
    this.setValue (TX_TOS        , Pegs.convertTOSToDSCP(stats[119]));
    this.setValue (RX_TOS        , Pegs.convertTOSToDSCP(stats[120]));

    // The same start-time peg that drives START_TIME also decides whether WMM priorities are
    // shown. They are blank when there is no start time.
    if (stats[28] != 0)
    {
        this.setValue(WMM_TX_UP, WlanDHDInfo.getWmmTxUP());
        this.setValue(WMM_RX_UP, WlanDHDInfo.getWmmRxUP());
    }
    else
    {
        this.setValue(WMM_TX_UP, "");
        this.setValue(WMM_RX_UP, "");
    }
    if(stats[11] == 0)
    {
        this.setValue (SENDER_CODEC, PhraseTags.getPhraseText(862));
    }
    else
    {
        this.setValue (SENDER_CODEC  , MMgrMediator.getCodec(stats[11]));
    }

    this.setValue (SENDER_REPORTS_SENT    , toUnsigned32BitIntValue(stats[45]));

    if(stats[46] == 0)
    {
        this.setValue (SENDER_REPORT_TIME_SENT, ZERO_TIME_FORMAT);
    }
    else
    {
        this.setValue(SENDER_REPORT_TIME_SENT, TimeFormat.formatTimeString(new Integer(stats[46]).longValue() * 1000));
    }
    this.setValue (RCVR_LOST_PKTS, toUnsigned32BitIntValue(stats[6]));
    this.setValue (AVG_JITTER    , String.valueOf(stats[3]));

    if(stats[12] == 0)
    {
        this.setValue (RCVR_CODEC, PhraseTags.getPhraseText(862));
    }
    else
    {
        this.setValue (RCVR_CODEC    , MMgrMediator.getCodec(stats[12]));
    }

    this.setValue (RCVR_REPORTS_SENT    , toUnsigned32BitIntValue(stats[49]));

    if(stats[50] == 0)
    {
        this.setValue (RCVR_REPORT_TIME_SENT, ZERO_TIME_FORMAT);
    }
    else
    {
        this.setValue(RCVR_REPORT_TIME_SENT, TimeFormat.formatTimeString(new Integer(stats[50]).longValue() * 1000));
    }
    this.setValue (RCVR_PKTS    , toUnsigned32BitIntValue(stats[1]));
    this.setValue (RCVR_OCTETS    , toUnsigned32BitIntValue(stats[8]));
    // MOS values are Q12 fixed point. For example, 16384 / 4096 prints as "4.0000".
    this.setValue (MOSLQK        , toFloatValue(stats[34], Q12_FACTOR));
    this.setValue (AVG_MOSLQK    , toFloatValue(stats[35], Q12_FACTOR));
    this.setValue (MIN_MOSLQK    , toFloatValue(stats[36], Q12_FACTOR));
    this.setValue (MAX_MOSLQK    , toFloatValue(stats[37], Q12_FACTOR));

    try
    {
        // A failure here only blanks the version field. The statistics already set are kept, and
        // the update continues.
        String vqm = getMediaManager().getDSPVersion(3);
        this.setValue(MOSLQK_VERSION, vqm);
    }
    catch(MediaManagerException x) {this.setValue(MOSLQK_VERSION, "");}
    catch(MethodCanceledException x) {this.setValue(MOSLQK_VERSION, "");}

    // Conceal ratios are Q16 fixed point. For example, 32768 / 65536 prints as "0.5000".
    this.setValue (CMLT_CONCEAL_RATIO, toFloatValue(stats[38],  Q16_FACTOR));
    this.setValue (INTR_CONCEAL_RATIO, toFloatValue(stats[39],  Q16_FACTOR));
    this.setValue (MAX_CONCEAL_RATIO, toFloatValue(stats[40],  Q16_FACTOR));
    this.setValue (CONCEALED_SECONDS, toUnsigned32BitIntValue(stats[32]));
    this.setValue (SEV_CONCEALED_SECONDS, toUnsigned32BitIntValue(stats[33]));

    this.setValue (LATENCY       , String.valueOf(stats[44]));
    this.setValue (MAX_JITTER    , String.valueOf(stats[4]));

    // Sender Size is displayed in milliseconds.
    this.setValue (SENDER_SIZE   , PhraseTags.MILLISECONDS_ADDENDUM.toString(stats[9]));

    this.setValue (SENDER_REPORTS_RECEIVED, toUnsigned32BitIntValue(stats[47]));

    if(stats[48] == 0)
    {
        this.setValue (SENDER_REPORT_TIME_RECEIVED, ZERO_TIME_FORMAT);
    }
    else
    {
        this.setValue(SENDER_REPORT_TIME_RECEIVED, TimeFormat.formatTimeString(new Integer(stats[48]).longValue() * 1000));
    }

    // Receiver Size is displayed in milliseconds.
    this.setValue (RCVR_SIZE, PhraseTags.MILLISECONDS_ADDENDUM.toString(stats[10]));
    this.setValue (RCVR_DISCARDED          , toUnsigned32BitIntValue(stats[5]));

    this.setValue (RCVR_REPORTS_RECEIVED    , toUnsigned32BitIntValue(stats[51]));

    if(stats[52] == 0)
    {
        this.setValue (RCVR_REPORT_TIME_RECEIVED, ZERO_TIME_FORMAT);
    }
    else
    {
        this.setValue(RCVR_REPORT_TIME_RECEIVED, TimeFormat.formatTimeString(new Integer(stats[52]).longValue() * 1000));
    }
    this.setValue (RCVR_ENCRYPTED  , String.valueOf(stats[57]));
    this.setValue (SENDER_ENCRYPTED, String.valueOf(stats[58]));
    if(stats[53] == 2) {
        this.setValue(IS_VIDEO, PhraseTags.getPhraseText(583));
    }
    else {
        this.setValue(IS_VIDEO, PhraseTags.getPhraseText(584));
    }
    updateLegacyStats(stats);
    }

    /**
     * Maps a stream index to its RTP session id, or -1 if there is none.
     */
    private int streamIndex2Sid(int streamIndex)
    {
        int sid = -1;
        // At most 6 streams exist. An index outside 0 to 5 returns -1 without calling the native
        // layer.
        if(streamIndex < 0 || streamIndex >= 6 )
            return sid;

        int []sessions = new int[6];
        // getRTPSessions returns how many entries it filled. An index at or beyond that count has
        // no session and yields -1.
        if ( streamIndex < JniNativeMsApi.getRTPSessions(6,sessions))
           sid = sessions[streamIndex];
        return sid;
    }

    /**
     * Maps an RTP session id to its stream index, or -1 if it is not found.
     */
    private int sid2StreamingIndex(int sid)
    {
        int idx = -1;
        int [] sessionIds =  new int[6];
        int numSessions = JniNativeMsApi.getRTPSessions(6, sessionIds);
        // Only the filled entries are searched, and the first match wins. If nothing matches, the
        // result is -1, which later makes update blank all values.
        for (int i = 0; i < numSessions; i++) {
        if (sessionIds[i] == sid) {
        idx = i;
        break;
        }
        }
    return idx;
    }

   /**
    * Nothing to release.
    */
    public void dispose()
    {
    }

    /**
     * Utility function to convert an address string and port number to
     * a formatted string
     * @return an empty string if the address is null or empty.
    */
    private final String convertAndFormatAddressAndPort(String address, int port)
    {
        // A null or empty address gives an empty field and no port.
        if(address == null || "".equals(address)) {
        return "";
        }
        // An unbracketed IPv4 address is written as address/port, and an IPv6 address is wrapped
        // as [address]:port.
        if (address.indexOf("[") == -1 && address.indexOf("]") == -1) { // neither "[" nor "]" is present
        if (!NetUtil.isIpv6Address(address)) {
        return "" + address + "/" + String.valueOf(port);
        }
        else {// this is the IPv6 address
        return "[" + address + "]:" + String.valueOf(port);
        }
        }
        // An address that already has both brackets only gets :port appended.
        if (address.indexOf("[") != -1 && address.indexOf("]") != -1) {
        return "" + address + ":" + String.valueOf(port);
        }
        // An address with only one bracket falls back to the slash form.
        return "" + address + "/" + String.valueOf(port);
    }

   /**
     * Utility function to convert IP address pieces and port number to
     * a formatted string
     * @return an empty string if the address is the any-local address.
    */
    private final String convertAndFormatAddressAndPort(int []ipPieces, int port)
    {
        byte []byteIpAddr = new byte[16];
        // Piece i fills bytes 4i to 4i+3 with its least significant byte first. For example, the
        // piece 0x0A0B0C0D is stored as 0D 0C 0B 0A.
        for (int i=0; i<16; i+=4){
        byteIpAddr[3+i] = (byte) (ipPieces[i/4] >>> 24);
        byteIpAddr[2+i] = (byte) (ipPieces[i/4] >>> 16);
        byteIpAddr[1+i] = (byte) (ipPieces[i/4] >>> 8);
        byteIpAddr[0+i] = (byte) (ipPieces[i/4]);
        }
        IpAddress addr = null;
        // only the first piece set: IPv4 address (0), otherwise IPv6 (1)
        if(ipPieces[1] == 0 && ipPieces[2] == 0 && ipPieces[3] == 0){
        addr = new IpAddress(0, byteIpAddr);
        // The any-local address gives an empty field rather than an all-zero address with a port.
        if(addr.isAnyLocalAddress()){
        return "";
        }
        return ""+ addr.toString() + "/" + String.valueOf(port);
        }

        addr = new IpAddress(1, byteIpAddr);
        if(addr.isAnyLocalAddress()) {
        return "";
        }
        return "["+addr.toString()+"]"+":"+String.valueOf(port);
    }

    /**
     * Utility function to update the legacy SNMP-style stats.
     */
    private final void updateLegacyStats(int []stats)
    {
            this.setValue(DOMAIN, "snmpUDPDomain");
            this.setValue(SENDER_JOINS, toUnsigned32BitIntValue(stats[41]));
            this.setValue(RCVR_JOINS,   toUnsigned32BitIntValue(stats[42]));
            this.setValue(BYES,         toUnsigned32BitIntValue(stats[43]));
        // The legacy row status depends only on the connection-state peg, unlike STREAM_STATUS in
        // update.
        if(stats[27] > 1) {
                this.setValue(ROW_STATUS, PhraseTags.getPhraseText(415));
                }
        else {
                this.setValue(ROW_STATUS, PhraseTags.getPhraseText(258));
                }

        if(stats[11] == 0)
        {
            this.setValue (SENDER_TOOL, PhraseTags.getPhraseText(862));
        }
        else
        {
            this.setValue (SENDER_TOOL, MMgrMediator.getCodec(stats[11]));
        }
            // The counter grows on every legacy update. RCVR_REPORTS below reuses the same value,
            // so sender and receiver reports always show the same count.
            this.setValue(SENDER_REPORTS, String.valueOf(++reportCount));

        if(stats[30] == 0)
        {
            this.setValue(SENDER_REPORT_TIME, ZERO_TIME_FORMAT);
        }
        else
        {
            this.setValue(SENDER_REPORT_TIME, TimeFormat.formatTimeString(new Integer(stats[30]).longValue() * 1000));
        }

        if(stats[23] == 0)
        {
            this.setValue(SENDER_START_TIME, ZERO_TIME_FORMAT);
        }
        else
        {
            this.setValue(SENDER_START_TIME, TimeFormat.formatTimeString(new Integer(stats[23]).longValue() * 1000));
        }
        this.setValue(RCVR_JITTER, String.valueOf(stats[4]));

        if(stats[12] == 0)
        {
            this.setValue(RCVR_TOOLS, PhraseTags.getPhraseText(862));
        }
        else
        {
            this.setValue(RCVR_TOOLS, MMgrMediator.getCodec(stats[12]));
        }
            this.setValue(RCVR_REPORTS, String.valueOf(reportCount));

        if(stats[30] == 0)
        {
            this.setValue(RCVR_REPORT_TIME, ZERO_TIME_FORMAT);
        }
        else
        {
            this.setValue(RCVR_REPORT_TIME, TimeFormat.formatTimeString(new Integer(stats[30]).longValue() * 1000));
        }

        if(stats[25] == 0)
        {
            this.setValue(RCVR_START_TIME, ZERO_TIME_FORMAT);
        }
        else
        {
            this.setValue(RCVR_START_TIME, TimeFormat.formatTimeString(new Integer(stats[25]).longValue() * 1000));
        }
    }

    /**
     * Send the xml represented by the List of Tags and Values
     *
     * @param xmlmsg the <code> FileWriter </code> which receives
     *                          the XML data.
     */
    public void toXml(final FileWriter xmlmsg)
    {
        XmlFrameableListImpl helper =
        new XmlFrameableListImpl()
        {
            private final static String MY_TAG = "StreamingStatistics";

            protected String[] getTagList()
            {
                return TAG_TABLE;
            }

            protected void printValue(final FileWriter xmlmsg,
                                      final int index)
            {
                String val = NativeStreamingStatProperty.this.getValue(index);
                // A slot that was never set is written as an empty element value.
                if (val == null)
                {
                    val = "";
                }
                xmlmsg.print(val);
            }

            protected void printTagName(FileWriter xmlmsg)
            {
                xmlmsg.print(MY_TAG);
            }
        };

        // The XML version header is written on every call, directly before the StreamingStatistics
        // element.
        xmlmsg.print(new XmlVersionString().xmlToString());
        helper.toXml(xmlmsg);

    }


   /**
    * Utility function to convert values
    */
   public static String formatFloat(long value, int vqType) {
       // Any vqType other than the two known ones yields "0.0000".
       switch (vqType) {
       case VQ_TYPE_MOS_LQK:
           return toFloatValue(value, Q12_FACTOR);
       case VQ_TYPE_CONCEAL_RATIO:
           return toFloatValue(value, Q16_FACTOR);
       default:
           return "0.0000";
       }
   }

// format a fixed-point value as a decimal string with FRACTION_LENGTH fraction digits

    private static String toFloatValue(long value, long factor)
    {
        String intportionVal = Long.toString(value / factor);
        // The remainder is scaled to four decimal digits and truncated. For example, with a Q12
        // value of 4137 the integer part is 1 and the fraction is 41*10000/4096 = 100, which
        // prints as "1.0100".
        String fracportionVal = Long.toString(((value % factor)*10000) / factor );

        if ( fracportionVal.length() > FRACTION_LENGTH ) {
        Integer num = new Integer(fracportionVal.substring(FRACTION_LENGTH,FRACTION_LENGTH+1));
        // round off
        if ( num.intValue() > 4 )
            fracportionVal = Long.toString(((value % factor)*10000) / factor + ( 10 - num.intValue()));
        fracportionVal = fracportionVal.substring(0,FRACTION_LENGTH);
        }
        while ( fracportionVal.length() < FRACTION_LENGTH ) fracportionVal = "0" + fracportionVal;
        return intportionVal + '.' + fracportionVal;
    }

       /**
        * Converts a 32 bit integer value to unsigned 32 bit metric value (for readability purposes).
       *
        * @param value 32 bit value to be converted.
        *
        * @return String representation of unsigned 32 bit integer.
        */
    private String toUnsigned32BitIntValue(int value) {
      // Widening to long and shifting left then unsigned-right by 32 keeps only the low 32 bits,
      // zero-extended. For example, -1 becomes 0xFFFFFFFF, which is 4294967295, and 5 stays 5.
      long temp = (long) value << 32; // copy bit pattern to long
      temp = temp >>> 32; // shift back, keeping only the low 32 bits

      // Handling the Sign appropriately.
       long sign = (temp & 0xFFFFFFFF80000000L); // get MSB
       // Bit 31 is the only bit that can survive the mask above, so a positive result means the
       // original int was negative.
       if(sign > 0L)
       {
           sign = 0x80000000L;
       }
       else
       {
           sign = 0L;
       }
       long temp1 = 0x7FFFFFFFL; // store 1's except MSB
       temp = temp & temp1; // clear MSB

       // The result always lies in the range 0 to 4294967295. For example, -2 prints as
       // "4294967294".
       return Long.toString(sign + temp); // convert to string. This will not get truncated even if it contains MSB.
    }

    /**
     *
     * @return each tag with its value as "tag : value"
     *
     */
    public String[] dumpInfo()
    {
        Vector vector = new Vector();
        for(int i = 0; i < this.TAG_TABLE.length; i ++)
        {
            vector.add(TAG_TABLE[i] + " : " + getValue(i));
        }
        // A zero-length array is passed so toArray allocates a String array of the right size.
        String[] attributes = new String[]{};
        return (String[]) vector.toArray(attributes);
    }


    /**
     * Maximum length for decimal part of the float value.
     */
    static final int FRACTION_LENGTH = 4;
    /**
     * This resolves a class by name for the lazily cached Class fields above.
     */
    static Class classForName(String className) {
        try {
        return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
        // The checked exception is rethrown as an error that carries it as the cause, so the lazy
        // class lookups need no try blocks.
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
