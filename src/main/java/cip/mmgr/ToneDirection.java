package cip.mmgr;

import cip.util.IntEnum;

/**
 * Where a tone or DTMF digit is played: to the local speaker (PCM), to the network, to both, as
 * RFC 2833 events, or in the combinations the media service chooses from.
 */
public final class ToneDirection extends IntEnum {

    private ToneDirection(int id) {
        super(id);
    }

    /** Played locally only. */
    public static final ToneDirection PCM = new ToneDirection(0);
    /** Sent to the network in band only. */
    public static final ToneDirection NETWORK = new ToneDirection(1);
    /** Played locally and sent in band. */
    public static final ToneDirection NETWORK_PCM = new ToneDirection(2);
    /** Sent as RFC 2833 events only. */
    public static final ToneDirection RFC2833 = new ToneDirection(3);
    /** Played locally and sent as RFC 2833 events. */
    public static final ToneDirection PCM_RFC2833 = new ToneDirection(4);
    /** Played locally and sent as RFC 2833 events, or in band where RFC 2833 is off. */
    public static final ToneDirection PCM_RFC2833_OR_INBAND = new ToneDirection(5);
    /** Played locally; sent the way the stream negotiated. */
    public static final ToneDirection PCM_RFC2833_AUTO_SELECT = new ToneDirection(6);
}
