package cip.mmgr;

import cip.cfg.DeviceMediaOutputCapabilities;

/**
 * Static bridge between the media manager and the other parts of the phone: the name of a codec
 * for the streaming statistics, the manufacturing default of the wideband handset, and the state
 * of the physical hook switch as the media manager last saw it.
 */
public final class MMgrMediator {

    /** Whether the physical hook switch is on hook; the media manager sets it on every change. */
    public static volatile boolean isHookSwitchOn = true;

    private MMgrMediator() {
    }

    /**
     * @param codecType a codec id of the media DSP.
     * @return the name of the codec, as the call statistics show it.
     */
    public static String getCodec(int codecType) {
        return CallStats.getCodec(codecType);
    }

    /**
     * @return whether the hardware makes the handset wideband, the default of the wideband
     *         handset setting.
     */
    public static boolean isMfgBitWidebandHandsetEnabled() {
        return DeviceMediaOutputCapabilities.supportsWideBandHandSetOnly();
    }
}
