package cip.cfg;

/**
 * Provides information on the system capabilities with regard to the audio outputs.
 */
public final class DeviceMediaOutputCapabilities
{
    /**
     * This is a static class so we can never construct one.
     */
    private DeviceMediaOutputCapabilities() { }

    /**
     * Returns true if the handset of the device is always wideband, so that the wideband handset
     * settings of the configuration do not apply to it.
     */
    public static boolean supportsWideBandHandSetOnly()
    {
        return true;
    }
}
