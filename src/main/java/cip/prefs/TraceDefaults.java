/*
 * Holds the prefs package's shared trace level and the trace service interfaces, and offers static
 * helpers that print only when that level allows. Four listeners write the single static level in
 * setLevel, so the last level set through any of them governs checkLevel, debug and notice. Three
 * listeners answer user requests with text built from current property values: the contrast, the
 * brightness, or the video bandwidth name. Properties are looked up on each request, and lookup or
 * cast errors are caught and yield partial or empty text.
 */
package cip.prefs;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;
import cip.video.VideoBandwidthProperty;

/**
 * Trace defaults for the prefs package.
 * Generate trace output if and only if the trace level
 *   allows it. The level is set through the
 *   TraceCmdListeners defined here.
 */
public class TraceDefaults
{
    /**
     * Starts at NOTICE and is overwritten by any listener's setLevel.
     */
    private static Level level = Level.NOTICE;

    /**
     * Both services are resolved once, when the class loads. traceInterface is null-checked before
     * each use in the helpers below.
     */
    private static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    private static final Service traceService = SystemManager.getService(ITrace.class);
    public static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

    static final String TRACE_NAME = "cip.prefs";
    static final String TRACE_DISPLAYNAME = "prefs";
    static final String TRACE_TOOLTIP = "";
    /**
     * level.toString() is read at class initialization, so the category carries NOTICE even after
     * setLevel changes the level.
     */
    static final Category category =
        new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

    /*
     * Trace categories for preference, brightness and contrast.
     */
    static final String brightness = "brightness";
    static final String contrast = "contrast";

    /**
     * Local Cache for show brightness details.
     */
    static final Category show_brightness = new Category(TRACE_NAME, "show", brightness, "", "", "");
    /**
     * Local Cache for show contrast details.
     */
    static final Category show_contrast = new Category(TRACE_NAME, "show", contrast, "", "", "");

    /**
     * Listener to interact with the ITraceCmd service details regarding the trace
     * operations.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF()
    {
        public void setLevel(Level l)
        {
            // Writes the field shared by all listeners and by checkLevel.
            level = l;
        }

        public String userRequest(String request)
        {
            // The general listener answers no user request with text.
            return null;
        }
    };

    /**
     * Listener to interact with the ITraceCmd service details regarding the contrast
     * operations.
     */
    static TraceCmdListenerIF listener_contrast = new TraceCmdListenerIF()
    {
        public void setLevel(Level l)
        {
            level = l;
        }

        public String userRequest(String request)
        {
            // Builds a header row and one data row, each field tab-separated and padded to 23
            // characters: "Id, Device, Contrast" then "1, Phone, <current value>".
            StringBuffer ret = new StringBuffer("");

            try
            {
                ContrastProperty contrast = (ContrastProperty) SystemManager.getPropertyManager()
                        .getProperty("device.preferences.contrastproperty");
                ret.append("\n");
                ret.append("Id");
                ret.append("\t");
                ret.append(StringUtil.formatStringByLength("Device", 23));
                ret.append("\t");
                ret.append(StringUtil.formatStringByLength("Contrast", 23));
                ret.append("\n");
                ret.append("1");
                ret.append("\t");
                ret.append(StringUtil.formatStringByLength("Phone", 23));
                ret.append("\t");
                ret.append(StringUtil.formatStringByLength(String.valueOf(contrast.getValue()), 23)); // get current val
                ret.append("\n");
            }
            catch (Exception e)
            {
                // Any exception, including a failed cast from the property lookup, is caught here.
                // The stack trace prints only when ERROR passes checkLevel, and the text built so
                // far is still returned.
                if (checkLevel(Level.ERROR))
                    traceInterface.printStackTrace(e);
            }
            return ret.toString();
        }
    };

    /**
     * Listener to interact with the ITraceCmd service details regarding the brightness
     * operations.
     */
    static TraceCmdListenerIF listener_brightness = new TraceCmdListenerIF()
    {
        public void setLevel(Level l)
        {
            level = l;
        }

        public String userRequest(String request)
        {
            // Same two-row layout as the contrast listener, with the brightness value in the last
            // column.
            StringBuffer ret = new StringBuffer("");

            try
            {
                BrightnessProperty brightness = (BrightnessProperty) SystemManager.getPropertyManager()
                        .getProperty("device.preferences.brightnessproperty");
                ret.append("\n");
                ret.append("Id");
                ret.append("\t");
                ret.append(StringUtil.formatStringByLength("Device", 23));
                ret.append("\t");
                ret.append(StringUtil.formatStringByLength("Brightness", 23));
                ret.append("\n");
                ret.append("1");
                ret.append("\t");
                ret.append(StringUtil.formatStringByLength("Phone", 23));
                ret.append("\t");
                ret.append(StringUtil.formatStringByLength(String.valueOf(brightness.getValue()), 23)); // get current val
                ret.append("\n");
            }
            catch (Exception e)
            {
                if (checkLevel(Level.ERROR))
                    traceInterface.printStackTrace(e);
            }
            return ret.toString();
        }
    };

    /*
     *Trace categories for the show bandwidth command
     */
    static final String TRACE_NAME_BANDWIDTH = "auto.ShowBandwidth";
    static final String TRACE_DISPLAYNAME_BANDWIDTH = "bandwidth";
    /**
     * local cache for show bandwidth details.
     */
    static final Category showBandwidth = new Category(TRACE_NAME_BANDWIDTH, "show", TRACE_DISPLAYNAME_BANDWIDTH, "", "",
            "");
    /**
     * Reports the configured video bandwidth.
     */
    public static TraceCmdListenerIF showBandwidthListener;
    /**
     * Assigns the public bandwidth listener when the class loads, after the static fields declared
     * above it are set.
     */
    static
    {
        showBandwidthListener = new TraceCmdListenerIF()
        {
            /**
             * Set the trace level.
             */
            public void setLevel(Level l)
            {
                level = l;
            }

            /**
             * User has requested the show bandwidth command.
             */
            public String userRequest(String cmd)
            {
                StringBuffer result = new StringBuffer();

                try
                {
                    result.append("Show Bandwidth:");
                    result.append("\n");
                    VideoBandwidthProperty videoBandwidthProperty = (VideoBandwidthProperty) SystemManager.getPropertyManager()
                            .getProperty("device.preferences.video.bandwidth");
                    // Output is "Show Bandwidth:" and a newline, followed by the command-output
                    // name of the current bandwidth value.
                    result.append(videoBandwidthProperty.getCommandOutputName(videoBandwidthProperty.getValue()));
                }
                catch (RuntimeException e)
                {
                    // Only RuntimeException is caught here, unlike the other listeners, which
                    // catch Exception.
                    if (checkLevel(Level.ERROR))
                        traceInterface.printStackTrace(e);
                }
                return result.toString();
            }
        };
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private TraceDefaults()
    {
    }

    static boolean decide(String callId)
    {
        // Returns true for every call id.
        return true;
    }

    public static boolean checkLevel(Level lvl)
    {
        // True when lvl ranks at or above the shared level, as Level.isGreaterOrEqual decides.
        // Lowering the level through setLevel lets more messages through.
        return lvl.isGreaterOrEqual(level);
    }

    public static void debug(String id, String text, String detail)
    {
        if (checkLevel(Level.DEBUG))
        {
            if (null != traceInterface)
            {
                // Concatenating with "" turns null arguments into the text "null" before they
                // reach the trace service.
                traceInterface.debug("" + id, "" + text, "" + detail);
            }
        }
    }

    public static void notice(String id, String text, String detail)
    {
        if (checkLevel(Level.NOTICE))
        {
            if (null != traceInterface)
            {
                traceInterface.notice("" + id, "" + text, "" + detail);
            }
        }
    }

    public static void logException(Throwable t)
    {
        // Prints the stack trace regardless of the trace level; a null throwable is skipped.
        if (null != traceInterface)
        {
            if (t != null)
                traceInterface.printStackTrace(t);
        }
    }
}
