package cip.g3.r2d;

import cip.l10n.SkinProperty;
import cip.l10n.UiAlignment;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.qt.JniNativeQtApi;
import cip.sys.SystemManager;

/**
 * Holds skin constants. All setup, including reading properties and pushing font settings, runs
 * once during class initialization.
 */
public class Skin {


    static Property theProperty = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
    /**
     * The cast runs during class initialization. If the property is not a StringProperty, the
     * class fails to load with ExceptionInInitializerError.
     */
    static String modelNumber = ((StringProperty) theProperty).getValue();

    public static final int BLACK = 0x00000000;
    public static final int DARK_GRAY = 0x00414141;
    public static final int LIGHT_GRAY = 0x00D9D9D9;
    public static final int WHITE = 0x00ffffff;
    public static final int MEDIUM_BLUE = 0x001FA0D5;
    public static final int LIGHT_BLUE = 0x0062A1D6;
    /**
     * Same value as BLACK, so a color of 0 cannot tell the two apart.
     */
    public static final int NO_COLOR = 0x00000000;
    public static final int MEDIUM_GRAY = 0x00C1CA1A;

    public static final String FONT_PATH = "/resources/fonts/";
    public static final String FONT_FILENAME = "Unicode.font";

    public static String FONT_NAME = "Cisco Sans";

    public static final int FADE_IN_TIME = 250;
    public static final int STOP_TIME = 0;

    public static final float TOTAL_ALPHA_VALUE = 1.0f;
    public static final float CONTEXTUAL_WIDGET_ALPHA_VALUE = 0.4f;

    public static final int CONTEXTUAL_FAST_FADE_OUT_TIME = 250;
    public static final int CONTEXTUAL_TOAST_MIN_DISPLAY_TIME = 2000;

    public static final float TRANSIENT_WIDGET_ALPHA_VALUE = 0.8f;
    public static final int TRANSIENT_TOAST_MIN_DISPLAY_TIME = 1750;
    public static final int TRANSIENT_FAST_FADE_OUT_TIME = 500;
    public static final int TRANSIENT_SLOW_FADE_OUT_TIME = 2000;

    public static boolean POINTER_DEVICE_SUPPORTED = true;
    public static boolean POINTER_DRAG_EVENTS_SUPPORTED = true;
    public static boolean KEY_REPEAT_EVENTS_SUPPORTED = true;
    public static boolean DISPLAY_IS_DOUBLE_BUFFERED = true;
    public static boolean DISPLAY_IS_COLOR = true;
    public static int DISPLAY_ALPHA_BIT_DEPTH = 8;
    public static final int DISPLAY_COLOR_BIT_DEPTH = 24;

    public static final int DOUBLE_CLICK_DETECT_WINDOW = 300;

    public static final int ITEM_MARGIN = 5;
    public static final int SPACER = 2;

    public static final int DISPLAY_WIDTH = 800; // inits to 800 by default
    public static final int DISPLAY_HEIGHT = 480; // inits to 480 by default

    public static final int HER_DISPLAY_WIDTH = 240; // inits to 240 by default
    public static final int HER_DISPLAY_HEIGHT = 320; // inits to 320 by default

    public static final int XSI_IMAGEFILE_MAX_LOCATIONX = 559;
    public static final int XSI_IMAGEFILE_MAX_LOCATIONY = 313;

    public static int XSI_IMAGE_MAX_WIDTH = 133;
    public static int XSI_IMAGE_MAX_HEIGHT = 65;
    public static int XSI_IMAGE_MAX_DEPTH = 2;
    /**
     * Derived from the width and height once, at this point. The static block below has to
     * recompute them whenever it changes the size.
     */
    public static int XSI_IMAGE_MAX_LOCATIONX = XSI_IMAGE_MAX_WIDTH - 1;
    public static int XSI_IMAGE_MAX_LOCATIONY = XSI_IMAGE_MAX_HEIGHT - 1;
    public static int XSI_IMAGE_MAX_DATA_SIZE = 2200;

    public static final int XSI_STATUSFILE_MAX_LOCATIONX = 414;
    public static final int XSI_STATUSFILE_MAX_LOCATIONY = 70;

    public static final int XSI_STATUS_MAX_WIDTH = 106;
    public static final int XSI_STATUS_MAX_HEIGHT = 21;
    public static final int XSI_STATUS_MAX_LOCATIONX = XSI_STATUS_MAX_WIDTH - 1;
    public static final int XSI_STATUS_MAX_LOCATIONY = XSI_STATUS_MAX_HEIGHT - 1;
    public static final int XSI_STATUS_MAX_DATA_SIZE = 1100;


    /**
     * Declared before the static block so these initializers run first. Moved below it, they would
     * overwrite what loadFonts sets, resetting alignment to LEFT and skinProperty to null.
     */
    private static UiAlignment uiAlignment = UiAlignment.LEFT; // assume LEFT by default

    private static SkinProperty skinProperty = null;

    static {
        if (modelNumber != null) {
            if (modelNumber.indexOf("8821") >= 0) {
                XSI_IMAGE_MAX_WIDTH = 240;
                XSI_IMAGE_MAX_HEIGHT = 215;
                XSI_IMAGE_MAX_DEPTH = 2;
                XSI_IMAGE_MAX_LOCATIONX = XSI_IMAGE_MAX_WIDTH - 1;
                XSI_IMAGE_MAX_LOCATIONY = XSI_IMAGE_MAX_HEIGHT - 1;
                // Integer division: 240 * 215 * 2 / 8 = 12900. A product not divisible by 8 would
                // round down.
                XSI_IMAGE_MAX_DATA_SIZE = XSI_IMAGE_MAX_WIDTH * XSI_IMAGE_MAX_HEIGHT * XSI_IMAGE_MAX_DEPTH / 8;
            }
        }
        // Static initializers run in text order, so builtInFonts below is still null while this
        // call runs.
        preLoadResources();
    }

    private static String builtInFonts[] = {"Dialog", "DialogInput", "Lucida Bright", "Lucida Sans",
            "Lucida Sans Typewriter", "Monospaced", "SansSerif", "Serif", "DejaVu Sans"};

    // loads the skin's fonts
    public static void preLoadResources() {
        loadFonts();
    }

    // does nothing for r2d
    public static boolean fontVerify(String fontName) {
        // Returns true for any name, including null.
        return true;
    }

    // applies the skin's font sizes and alignment
    private static void loadFonts() {
        try {
            // When the property is absent, nothing is applied and alignment stays LEFT. Only
            // PropertyException is caught; any other exception escapes into class initialization.
            if (SystemManager.getPropertyManager().propertyExists("device.localization.skin")) {

                skinProperty = (SkinProperty) SystemManager.getPropertyManager().getProperty("device.localization.skin");

                TraceDefaults.traceInterface.info("cip.g3.r2d.Skin", "?",
                        "Tiny=" + skinProperty.getFontSize(SkinProperty.TINY_INDEX) + "," +
                                "X-Small=" + skinProperty.getFontSize(SkinProperty.XSMALL_INDEX) + "," +
                                "Small=" + skinProperty.getFontSize(SkinProperty.SMALL_INDEX) + "," +
                                "Regular=" + skinProperty.getFontSize(SkinProperty.REGULAR_INDEX) + "," +
                                "Large=" + skinProperty.getFontSize(SkinProperty.LARGE_INDEX));

                JniNativeQtApi.setFontSize(
                        skinProperty.getFontSize(SkinProperty.TINY_INDEX),
                        skinProperty.getFontSize(SkinProperty.XSMALL_INDEX),
                        skinProperty.getFontSize(SkinProperty.SMALL_INDEX),
                        skinProperty.getFontSize(SkinProperty.REGULAR_INDEX),
                        skinProperty.getFontSize(SkinProperty.LARGE_INDEX));

                // Passes true only for RIGHT; every other alignment is sent as false.
                JniNativeQtApi.setAlignment(
                        (skinProperty.getAlignment() == UiAlignment.RIGHT) ? true : false);  // boolean

                uiAlignment = skinProperty.getAlignment();

                TraceDefaults.traceInterface.info("cip.g3.r2d.Skin", "?",
                        "uiAlignment=" + uiAlignment);

            }
        } catch (PropertyException pe) {
            pe.printStackTrace();
        }
    }


    /**
     * Reflects the alignment read at class load or on the latest preLoadResources call. Later
     * changes to the property are not seen until preLoadResources runs again.
     */
    public static boolean isUserInterfaceReversed() {
        return uiAlignment.equals(UiAlignment.RIGHT);
    }

    private static String getCiscoFontName() {
        return null;
    }

}
