package cip.toast;

import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.Skin;

/**
 * The Implmentation class for getting the toast drawing information
 */
public final class DrawInfo implements DrawFactoryIF
{

    /*
     * A public static reference to the DrawInfo singleton.
     */
    public static final DrawFactoryIF drawInfo;

    /*
     * The private constructor to prevent instantiation.
     */
    private DrawInfo ()
    {
    }


    /**
     * Get the draw information for the toast window: the client rectangle and the toast window.
     *
     * @return Object - the DrawInformation for the toast window
     */
    @Override
    public Object getDrawInformation ()
    {
        // A new DrawInformation is built on each call, so it holds the toast client rectangle as
        // it is at call time.
        return new DrawInformation (Skin.WINDOW_TOAST.getClientRect (), Skin.WINDOW_TOAST);
    }

    /**
     * Filled in by getModeBundle on first use. Concurrent first calls may each look the class up,
     * and each stores the same Class.
     */
    static Class modeBundleClass;

    /**
     * Get the mode bundle used by the toast window.
     *
     * @return Object - the mode bundle
     */
    @Override
    public Object getModeBundle ()
    {
        // Resolves the mode bundle class by name only while the cache is null, then reuses it.
        return Skin.getBundle(modeBundleClass == null ?
                              (modeBundleClass = classForName("cip.g3.r2d.ResourceBundle$ModeBundle")) : modeBundleClass,
                              7);
    }

    /**
     * Not used by this Looks implementation - returns null
     *
     * @return Object - null
     */
    public Object getIconBundle ()
    {
        return null;
    }

    public Object getIconBundle ( final int dummyint )
    {
        return null;
    }

    @Override
    public int getBundleId ()
    {
        return -1;
    }

    /**
     * Not used by this Looks implementation - returns null
     *
     * @return Object - null
     */
    public Object getDynamicFeatureBundle ()
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public int getWindowWidth()
    {
        return Skin.WINDOW_TOAST.getClientRect().getWidth();
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public int getWindowHeight()
    {
        return Skin.WINDOW_TOAST.getClientRect().getHeight();
    }

    static {
        // Created during class initialization, so drawInfo is set before any caller can read it.
        drawInfo = new DrawInfo();
    }


    /**
     * Shorthand for <tt>Class.forName(<i>className</i>)</tt> that throws a {@link NoClassDefFoundError} instead of a
     * {@link ClassNotFoundException} if the class cannot be found.
     *
     * @param className
     *            Name of the class to retrieve.
     * @return A Class object for the named class.
     * @throws NoClassDefFoundError
     *             If the specified class is not found.
     */
    static Class classForName (String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // NoClassDefFoundError is unchecked, so callers need no try block; the
            // ClassNotFoundException stays reachable as the cause.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

}
