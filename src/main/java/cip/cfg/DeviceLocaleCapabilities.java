package cip.cfg;

/**
 * Provides information on the system capabilities with regard to locales.
 */
public final class DeviceLocaleCapabilities
{
    /**
     * This is a static class so we can never construct one.
     */
    private DeviceLocaleCapabilities() { }

    /**
     * Returns true if the display can lay out right-to-left locales (lists mirrored); whether a
     * locale is right-to-left is decided by its caller.
     */
    public static boolean supportsRightToLeft()
    {
        return true;
    }
}
