package cip.mmgr;

import cip.util.IntEnum;

/**
 * How a stream is mixed with the other streams of its group (MIXING_NONE: not mixed).
 */
public final class MixingMode extends IntEnum {

    public static final MixingMode MIXING_NONE = new MixingMode(0);

    private MixingMode(int id) {
        super(id);
    }
}
