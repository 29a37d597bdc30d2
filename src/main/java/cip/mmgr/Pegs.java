package cip.mmgr;

/**
 * Peg ids, RTP payload types and a DSCP helper. Many peg ids share the value 0, so a value alone
 * cannot tell them apart, and they cannot all be case labels in one switch.
 */
public final class Pegs {

  private Pegs() {}

  /**
   * The number of RTP data packets received from other devices.
   */
  public static final int RX_COUNT = 1;

  /**
   * The number of RTP data packets sent to other devices.
   */
  public static final int TX_COUNT = 2;

  /**
   * Reserved
   */
  public static final int AVG_JITTER = 3;

  /**
   * Reserved
   */
  public static final int MAX_JITTER = 4;

  /**
   * Reserved
   */
  public static final int RX_DISCARDED = 5;

  /**
   * Reserved
   */
  public static final int RX_LOST = 6;

  /**
   * Reserved
   */
  public static final int FLUSHED = 0;

  /**
   * Reserved
   */
  public static final int DSP_LATE = 0;

  /**
   * A peg is returned with this value when it contains a value that is naturally N/A. For instance, if writing is set to
   * true for the receive stream at creation, Playout statistics do not exist.
   */
  public static final int NF = 0;

  /**
   * Reserved
   */
  public static final int A = 0;

  /**
   * Reserved
   */
  public static final int INV_PAYLOAD = 0;

  /**
   * Reserved
   */
  public static final int InvalidNoFrameType = 0;

  /**
   * Reserved
   */
  public static final int DEPTH1 = 0;

  /**
   * Reserved
   */
  public static final int DEPTH2 = 0;

  /**
   * Reserved. Returned for chassis in fixed delay mode
   */
  public static final int DELAY = 0x2C;

  /**
   * Reserved.
   */
  public static final int AVG1 = 0;

  /**
   * Reserved.
   */
  public static final int AVG2 = 0;

  /**
   * Reserved.
   */
  public static final int STD1 = 0;

  /**
   * Reserved.
   */
  public static final int STD2 = 0;

  /**
   * Reserved.
   */
  public static final int CUR = 0;

  /**
   * Reserved.
   */
  public static final int CMP = 0;

  /**
   * Reserved.
   */
  public static final int OFF1 = 0;

  /**
   * Reserved.
   */
  public static final int OFF2 = 0;

  /**
   * Reserved.
   */
  public static final int PWM_LATE = 0;

  /**
   * Reserved.
   */
  public static final int TX_MS = 0x09;

  /**
   * Reserved.
   */
  public static final int RX_MS = 0x0A;

  /**
   * Sample rate of transmitted frames.
   */
  public static final int TX_CODEC = 0x0B;

  /**
   * Sample rate of received frames.
   */
  public static final int RX_CODEC = 0x0C;

  /**
   * Reserved.
   */
  public static final int REMOTE_IP = 0x0D;

  /**
   * Reserved.
   */
  public static final int REMOTE_IP2 = 0x0E;

  /**
   * Reserved.
   */
  public static final int REMOTE_IP3 = 0x0F;

  /**
   * Reserved.
   */
  public static final int REMOTE_IP4 = 0x10;

  /**
   * Remote port.
   */
  public static final int REMOTE_PORT = 0x11;

  /**
   * Reserved.
   */
  public static final int LOCAL_IP = 0x12;

  /**
   * Reserved.
   */
  public static final int LOCAL_IP2 = 0x13;

  /**
   * Reserved.
   */
  public static final int LOCAL_IP3 = 0x14;

  /**
   * Reserved.
   */
  public static final int LOCAL_IP4 = 0x15;

  /**
   * Local port
   */
  public static final int LOCAL_PORT = 0x16;

  /**
   * Octets transmitted on the stream.
   */
  public static final int TX_OCTETS = 0x07;

  /**
   * Octets received on the stream.
   */
  public static final int RX_OCTETS = 0x08;

  /**
   * TOS bits in the IP headers of the transmitted frames.
   */
  public static final int TX_TOS = 0x77;

  /**
   * TOS bits in the IP headers of the received frames.
   */
  public static final int RX_TOS = 0x78;

  /**
   * Reserved.
   */
  public static final int START_TIME = 0x1C;

  /**
   * Reserved.
   */
  public static final int START_TIME_MS = 0x1D;

  /**
   * Reserved.
   */
  public static final int TX_START_TIME = 0x17;

  /**
   * Reserved.
   */
  public static final int TX_START_TIME_MS = 0x18;

  /**
   * Reserved.
   */
  public static final int RX_START_TIME = 0x19;

  /**
   * Reserved.
   */
  public static final int RX_START_TIME_MS = 0x1A;

  /**
   * Reserved.
   */
  public static final int REPORT_TIME = 0x1E;

  /**
   * Reserved.
   */
  public static final int REPORT_TIME_MS = 0x1F;

  /**
   * Reserved.
   */
  public static final int CHANNEL_STATE = 0x1B;

  /**
   * Reserved.
   */
  public static final int TX_JOINS = 0x29;

  /**
   * Reserved.
   */
  public static final int RX_JOINS = 0x2A;

  /**
   * Reserved.
   */
  public static final int BYES = 0x2B;

  /**
   * Reserved.
   */
  public static final int CONCEAL_SECS = 0x20;

  /**
   * Reserved.
   */
  public static final int SCONCEAL_SECS = 0x21;

  /**
   * Reserved.
   */
  public static final int MOS_LQK = 0x22;

  /**
   * Reserved.
   */
  public static final int AVG_MOS_LQK = 0x23;

  /**
   * Reserved.
   */
  public static final int MIN_MOS_LQK = 0x24;

  /**
   * Reserved.
   */
  public static final int MAX_MOS_LQK = 0x25;

  /**
   * Reserved.
   */
  public static final int CMLT_CONCEAL_RATIO = 0x26;

  /**
   * Reserved.
   */
  public static final int INTR_CONCEAL_RATIO = 0x27;

  /**
   * Reserved.
   */
  public static final int MAX_CONCEAL_RATIO = 0x28;

  /**
   * Reserved.
   */
  public static final int TX_REPORT_COUNT_TX = 0x2D;

  /**
   * Reserved.
   */
  public static final int TX_REPORT_TIME_TX = 0x2E;

  /**
   * Reserved.
   */
  public static final int TX_REPORT_COUNT_RX = 0x2F;

  /**
   * Reserved.
   */
  public static final int TX_REPORT_TIME_RX = 0x30;

  /**
   * Reserved.
   */
  public static final int RX_REPORT_COUNT_TX = 0x31;

  /**
   * Reserved.
   */
  public static final int RX_REPORT_TIME_TX = 0x32;

  /**
   * Reserved.
   */
  public static final int RX_REPORT_COUNT_RX = 0x33;

  /**
   * Reserved.
   */
  public static final int RX_REPORT_TIME_RX = 0x34;

  /**
   * Reserved.
   */
  public static final int RX_STREAM_STATE = 0x7F;

  /**
   * Reserved.
   */
  public static final int TX_STREAM_STATE = 0x80;

  /**
   * Reserved.
   */
  public static final int MAX_PEG_ID = 0x81;

  /**
   * Static payload type according to RFC 3551 for G.711 mu-Law.
   */
  public static final int CODEC_G711_MULAW_PAYLOAD_TYPE = 0;

  /**
   * Static payload type according to RFC 3551 for GSM-FR.
   */
  public static final int CODEC_GSM_FR_PAYLOAD_TYPE = 3;

  /**
   * Static payload type according to RFC 3551 for G.723.
   */
  public static final int CODEC_G723_PAYLOAD_TYPE = 4;

  /**
   * Static payload type according to RFC 3551 for G.711 A.Law.
   */
  public static final int CODEC_G711_ALAW_PAYLOAD_TYPE = 8;

  /**
   * Payload type for Linear, 8 kHz sampling rate.
   */
  public static final int CODEC_LINEAR_8KHZ_PAYLOAD_TYPE = 12;

  /**
   * Static payload type according to RFC 3551 for Comfort Noise frames.
   */
  public static final int CODEC_TYPE13_SID_PAYLOAD_TYPE = 13;

  /**
   * Static payload type according to RFC 3551 for G.729.
   */
  public static final int CODEC_G729_PAYLOAD_TYPE = 18;

  /**
   * Dynamic codec payload type used by Internal GSM EFR.
   */
  public static final int CODEC_GSM_EFR_PAYLOAD_TYPE = 20;

  /**
   * Payload type for Linear, 16 KHz sampling rate.
   */
  public static final int CODEC_LINEAR_16KHZ_PAYLOAD_TYPE = 25;

  /**
   * One more than the highest payload type listed (25 + 1 = 26), so an array indexed by payload
   * type covers 0 through 25.
   */
  public static final int CODEC_RTP_PAYLOAD_TYPES_SIZE = 26;

  /**
   * Return string definition of TOS value.
   */
  public static String convertTOSToDSCP(int tos) {

    // The DSCP is the top six bits of the TOS byte, so the two low bits are shifted out. For
    // example, TOS 0xB8 (184) >> 2 = 46 gives "EF". The input is not masked, so 0x1B8 gives 110
    // and a negative tos stays negative; both fall to the default.
    int dscpValue = tos >> 2;

    // The trace is tagged with NativeStreamingStatProperty's class name rather than this class, so
    // filter on that name to see it.
    TraceDefaults.traceInterface.debug(NativeStreamingStatProperty.class.getName(), "dscpValue: ", Integer
        .toString(dscpValue));

    // use the DSCP value to return the DSCP per the RFCs
    switch (dscpValue) {
      // The class selectors are multiples of 8 (CS5 = 40). The AF codes are class * 8 + drop * 2,
      // so AF41 = 4 * 8 + 2 * 1 = 34.
      case 46:
        return ("EF");

      case 48:
        return ("CS6");

      case 56:
        return ("CS7");

      case 10:
        return ("AF11");

      case 12:
        return ("AF12");

      case 14:
        return ("AF13");

      case 18:
        return ("AF21");

      case 20:
        return ("AF22");

      case 22:
        return ("AF23");

      case 26:
        return ("AF31");

      case 28:
        return ("AF32");

      case 30:
        return ("AF33");

      case 34:
        return ("AF41");

      case 36:
        return ("AF42");

      case 38:
        return ("AF43");

      case 8:
        return ("CS1");

      case 16:
        return ("CS2");

      case 24:
        return ("CS3");

      case 32:
        return ("CS4");

      case 40:
        return ("CS5");

      // This case and the default both give "Default". Any DSCP not listed, such as 44, is
      // reported the same as 0.
      case 0:
        return ("Default");

      default:
        return ("Default");
    }
  }

}
