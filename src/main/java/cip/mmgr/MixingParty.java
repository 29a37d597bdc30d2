package cip.mmgr;

import cip.util.IntEnum;

/**
 * The party of a mixed stream (MIXING_PARTY_NONE: a stream that is not mixed).
 */
public final class MixingParty extends IntEnum {

    public static final MixingParty MIXING_PARTY_NONE = new MixingParty(0);

    private MixingParty(int id) {
        super(id);
    }
}
