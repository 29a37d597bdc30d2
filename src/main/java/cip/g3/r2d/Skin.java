/*
 * Holds the layout and images of the R2d screens as static state. At class load it reads the model
 * number, widens the XSI image limits for one model, and sends the skin property's five font sizes
 * and its alignment to JniNativeQtApi. The constant rectangles, points, colours and fonts follow.
 * Once the renderer is up, loadResources fills the window, surface, image and graphic fields,
 * loadDesktop paints the desktop image onto the root window, and unloadResources disposes
 * everything and nulls the fields. getLineLocations and setCoordinate lay out the line bubbles.
 * Static initializers run in textual order, so the order of fields matters.
 */
package cip.g3.r2d;

import cip.cfg.DeviceLines;
import cip.l10n.SkinProperty;
import cip.l10n.UiAlignment;
import cip.logger.Level;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.qt.JniNativeQtApi;
import cip.sys.SystemManager;

/**
 * Used only through its static members. The first access to any of them runs the whole static
 * initialization below, including the property reads and the JniNativeQtApi calls.
 */
public class Skin {


    /**
     * Read once during class initialization, so a later change to the model number property is not
     * seen by anything in Skin.
     */
    static Property theProperty = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
    /**
     * The property must be a non-null StringProperty, or initialization throws here and the class
     * fails to load. The value itself may be null, and both the static block and modelDigits check
     * for that.
     */
    static String modelNumber = ((StringProperty) theProperty).getValue();

    public static final int BLACK = 0x00000000;
    public static final int DARK_GRAY = 0x00414141;
    public static final int LIGHT_GRAY = 0x00D9D9D9;
    public static final int WHITE = 0x00ffffff;
    public static final int MEDIUM_BLUE = 0x001FA0D5;
    public static final int LIGHT_BLUE = 0x0062A1D6;
    /**
     * Has the same value as BLACK.
     */
    public static final int NO_COLOR = 0x00000000;
    public static final int MEDIUM_GRAY = 0x00C1CA1A;

    public static final String FONT_PATH = "/resources/fonts/";
    public static final String FONT_FILENAME = "Unicode.font";

    /**
     * Read by getFont on every call. It is not final, but the FONT_ fields are made at class load,
     * so a later change reaches only getFont calls made after it.
     */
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

    /**
     * These capability flags and DISPLAY_ALPHA_BIT_DEPTH are public and not final, so any code may
     * change them at run time. DISPLAY_COLOR_BIT_DEPTH is final and cannot change.
     */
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

    /**
     * Not final, because the static block overwrites all six for one model. Any read of them first
     * completes Skin's initialization, so readers always see the final values. With the defaults,
     * the largest zero-based coordinates are 132 and 64, and XSI_IMAGE_MAX_DATA_SIZE is a set 2200
     * rather than a product of the size, unlike in the static block.
     */
    public static int XSI_IMAGE_MAX_WIDTH = 133;
    public static int XSI_IMAGE_MAX_HEIGHT = 65;
    public static int XSI_IMAGE_MAX_DEPTH = 2;
    /**
     * Derived from the width only once, at initialization. Assigning a new XSI_IMAGE_MAX_WIDTH
     * later does not update it, which is why the static block sets both again.
     */
    public static int XSI_IMAGE_MAX_LOCATIONX = XSI_IMAGE_MAX_WIDTH - 1;
    public static int XSI_IMAGE_MAX_LOCATIONY = XSI_IMAGE_MAX_HEIGHT - 1;
    public static int XSI_IMAGE_MAX_DATA_SIZE = 2200;

    public static final int XSI_STATUSFILE_MAX_LOCATIONX = 414;
    public static final int XSI_STATUSFILE_MAX_LOCATIONY = 70;

    public static final int XSI_STATUS_MAX_WIDTH = 106;
    public static final int XSI_STATUS_MAX_HEIGHT = 21;
    /**
     * The status limits are final and the same for every model: 106 - 1 = 105 and 21 - 1 = 20.
     */
    public static final int XSI_STATUS_MAX_LOCATIONX = XSI_STATUS_MAX_WIDTH - 1;
    public static final int XSI_STATUS_MAX_LOCATIONY = XSI_STATUS_MAX_HEIGHT - 1;
    public static final int XSI_STATUS_MAX_DATA_SIZE = 1100;


    /**
     * Stays LEFT when the skin property is absent or reading it throws a PropertyException. It
     * must remain declared above the static block. If it moved below, this initializer would run
     * after loadFonts and undo a RIGHT that loadFonts had read.
     */
    private static UiAlignment uiAlignment = UiAlignment.LEFT; // assume LEFT by default

    /**
     * The same ordering rule applies: this null assignment runs before the static block fills the
     * field in loadFonts. It stays null when the property does not exist.
     */
    private static SkinProperty skinProperty = null;

    static {
        // The null check keeps indexOf from being called when the model property holds no value.
        if (modelNumber != null) {
            // indexOf matches the tested digits anywhere in the model string, so any longer model
            // name that contains them also takes the larger limits.
            if (modelNumber.indexOf("8821") >= 0) {
                XSI_IMAGE_MAX_WIDTH = 240;
                XSI_IMAGE_MAX_HEIGHT = 215;
                XSI_IMAGE_MAX_DEPTH = 2;
                XSI_IMAGE_MAX_LOCATIONX = XSI_IMAGE_MAX_WIDTH - 1;
                XSI_IMAGE_MAX_LOCATIONY = XSI_IMAGE_MAX_HEIGHT - 1;
                // Computed from the fields just set, so the three stay consistent: 240 * 215 * 2 /
                // 8 = 103200 / 8 = 12900.
                XSI_IMAGE_MAX_DATA_SIZE = XSI_IMAGE_MAX_WIDTH * XSI_IMAGE_MAX_HEIGHT * XSI_IMAGE_MAX_DEPTH / 8;
            }
        }
        // Runs during class initialization, after the XSI block. Fields declared after this block,
        // such as builtInFonts, the fonts and SNOOPY_MODEL, are not yet set while it runs, so
        // nothing reached from loadFonts may rely on them.
        preLoadResources();
    }

    private static String builtInFonts[] = {"Dialog", "DialogInput", "Lucida Bright", "Lucida Sans",
            "Lucida Sans Typewriter", "Monospaced", "SansSerif", "Serif", "DejaVu Sans"};

    // loads the skin's fonts
    public static void preLoadResources() {
        // Public, so it can be called again after class load to push a changed skin property to
        // JniNativeQtApi. Each call reads the property afresh.
        loadFonts();
    }

    // does nothing for r2d
    public static boolean fontVerify(String fontName) {
        // Returns true for any name, null included, without looking at it.
        return true;
    }

    // applies the skin's font sizes and alignment
    private static void loadFonts() {
        // Only PropertyException is caught and printed. A ClassCastException from the SkinProperty
        // cast, or any other runtime exception, escapes, and during class initialization that
        // makes Skin fail to load.
        try {
            // Without the property, nothing is traced or sent to JniNativeQtApi, skinProperty
            // stays null and uiAlignment stays LEFT.
            if (SystemManager.getPropertyManager().propertyExists("device.localization.skin")) {

                skinProperty = (SkinProperty) SystemManager.getPropertyManager().getProperty("device.localization.skin");

                // Logs one info line with the five sizes, each read by getFontSize with its index
                // constant.
                TraceDefaults.traceInterface.info("cip.g3.r2d.Skin", "?",
                        "Tiny=" + skinProperty.getFontSize(SkinProperty.TINY_INDEX) + "," +
                                "X-Small=" + skinProperty.getFontSize(SkinProperty.XSMALL_INDEX) + "," +
                                "Small=" + skinProperty.getFontSize(SkinProperty.SMALL_INDEX) + "," +
                                "Regular=" + skinProperty.getFontSize(SkinProperty.REGULAR_INDEX) + "," +
                                "Large=" + skinProperty.getFontSize(SkinProperty.LARGE_INDEX));

                // Passes the sizes in the same tiny, x-small, small, regular, large order as the
                // trace above. Each getFontSize call reads the property again.
                JniNativeQtApi.setFontSize(
                        skinProperty.getFontSize(SkinProperty.TINY_INDEX),
                        skinProperty.getFontSize(SkinProperty.XSMALL_INDEX),
                        skinProperty.getFontSize(SkinProperty.SMALL_INDEX),
                        skinProperty.getFontSize(SkinProperty.REGULAR_INDEX),
                        skinProperty.getFontSize(SkinProperty.LARGE_INDEX));

                // Sends true only for RIGHT. Any other alignment value sends false.
                JniNativeQtApi.setAlignment(
                        (skinProperty.getAlignment() == UiAlignment.RIGHT) ? true : false);  // boolean

                // Stored only after both JniNativeQtApi calls have returned. If one of them
                // throws, uiAlignment keeps its previous value.
                uiAlignment = skinProperty.getAlignment();

                TraceDefaults.traceInterface.info("cip.g3.r2d.Skin", "?",
                        "uiAlignment=" + uiAlignment);

            }
        } catch (PropertyException pe) {
            pe.printStackTrace();
        }
    }


    /**
     * True only after loadFonts has stored RIGHT. Before that, or without the skin property, it is
     * false because uiAlignment starts as LEFT.
     */
    public static boolean isUserInterfaceReversed() {
        return uiAlignment.equals(UiAlignment.RIGHT);
    }

    private static String getCiscoFontName() {
        return null;
    }

    // ------------------------------------------------------------------ layout of the R2d screens

    /**
     * The layout id of the model: the digits of the model number (0 when it has none). The
     * layouts of models 2122, 4142 and 6162 differ from the default one.
     */
    public static final int SNOOPY_MODEL = modelDigits(modelNumber);

    /**
     * On model 4142, true while its lines are shown in the two-line (XX2X) layout; set by the call
     * overview as lines come and go.
     */
    public static boolean MODEL_XX4X_SHOW_XX2X = false;

    public static final boolean IS_LARGE_FONT = false;

    /** The height of one text row of a mode window. */
    public static final int MODE_TEXT_HEIGHT = 20;

    /** The width of a line bubble and of its label. */
    public static final int LINE_WIDTH = 196;
    /**
     * Labels fit inside the 196-wide bubble: RECT_LINE_LABEL starts at x 28, and 28 + 160 = 188
     * leaves 8 pixels before the right edge.
     */
    public static final int LINE_LABEL_WIDTH = 160;

    /**
     * The reverse points are the forward ones mirrored in the 196-wide bubble for a 20-wide icon.
     * mirrorX(4, 20, 196, 0) = 196 - 4 - 20 = 172, and the precedence pair gives 196 - 24 - 20 =
     * 152.
     */
    public static final Point LINE_ICON = new Point(4, 4);
    public static final Point LINE_ICON_WITH_PRECEDENCE = new Point(24, 4);
    public static final Point LINE_REVERSE_ICON = new Point(172, 4);
    public static final Point LINE_REVERSE_ICON_WITH_PRECEDENCE = new Point(152, 4);
    /**
     * The loader icon pair mirrors the same way across the 396-wide root: 396 - 372 - 20 = 4.
     */
    public static final Point POINT_LOADER_ICON = new Point(372, 2);
    public static final Point POINT_LOADER_ICON_MIRROR = new Point(4, 2);

    /**
     * Rectangles (x, y, width, height). Windows are placed in the root window; the parts of a
     * window, a menu item (380 x 28), a line bubble (196 x 28), a call bubble (380 x 44) or a
     * toast (328 x 100) are placed in that area.
     */
    public static final Rect RECT_ALERT_EW_LINE1 = new Rect(8, 30, 380, 20);
    /**
     * The three alert rows step by 22 in y, at 30, 52 and 74: each is 20 high with a 2-pixel gap,
     * and all are 380 wide from x 8, ending at 388 in the 396-wide window.
     */
    public static final Rect RECT_ALERT_EW_LINE2 = new Rect(8, 52, 380, 20);
    public static final Rect RECT_ALERT_EW_LINE3 = new Rect(8, 74, 380, 20);
    public static final Rect RECT_CALLER_DETAILS_TEXT = new Rect(8, 4, 364, 20);
    /**
     * Two 186-wide columns: the left spans 8 to 194 and the right 204 to 390, with 10 pixels
     * between them. The rows sit at y 30 and 52, like the first two alert rows.
     */
    public static final Rect RECT_CALL_END_LEFT_LINE1 = new Rect(8, 30, 186, 20);
    public static final Rect RECT_CALL_END_LEFT_LINE2 = new Rect(8, 52, 186, 20);
    public static final Rect RECT_CALL_END_RIGHT_LINE1 = new Rect(204, 30, 186, 20);
    public static final Rect RECT_CALL_END_RIGHT_LINE2 = new Rect(204, 52, 186, 20);
    /**
     * The RECT_CB_CALL_ rectangles lie in the 380 x 44 call bubble. Two text rows sit at y 2 and y
     * 22, each 20 high. Single-row variants use y 12, which centres a 20-high row: (44 - 20) / 2 =
     * 12.
     */
    public static final Rect RECT_CB_CALL_6962_DIALED_NUMBER = new Rect(30, 2, 340, 20);
    /**
     * Each _with_prec variant moves x from 30 to 52 and narrows by the same 22, so the right edge
     * stays put: 30 + 340 = 52 + 318 = 370.
     */
    public static final Rect RECT_CB_CALL_6962_DIALED_NUMBER_with_prec = new Rect(52, 2, 318, 20);
    public static final Rect RECT_CB_CALL_6962_LINES_1_NOTIMER = new Rect(30, 2, 340, 20);
    /**
     * The conference_parked variants end at 280 (30 + 250 and 52 + 228), the same right edge as
     * the name rows that share space with a timer.
     */
    public static final Rect RECT_CB_CALL_6962_LINES_1_NOTIMER_for_conference_parked = new Rect(30, 2, 250, 20);
    public static final Rect RECT_CB_CALL_6962_LINES_1_NOTIMER_with_prec = new Rect(52, 2, 318, 20);
    public static final Rect RECT_CB_CALL_6962_LINES_1_NOTIMER_with_prec_for_conference_parked = new Rect(52, 2, 228, 20);
    public static final Rect RECT_CB_CALL_6962_LINES_2_NOTIMER = new Rect(30, 22, 340, 20);
    public static final Rect RECT_CB_CALL_6962_LINES_2_NOTIMER_with_prec = new Rect(52, 22, 318, 20);
    public static final Rect RECT_CB_CALL_6962_LINES_3_NOTIMER = new Rect(30, 42, 340, 20);
    public static final Rect RECT_CB_CALL_6962_LINES_3_NOTIMER_with_prec = new Rect(52, 42, 318, 20);
    /**
     * Name rows 250 wide end at x 280, which is 10 pixels before RECT_CB_CALL_TIMER at x 290. The
     * timer's 82 width then ends at 372.
     */
    public static final Rect RECT_CB_CALL_CALLER = new Rect(30, 2, 250, 20);
    public static final Rect RECT_CB_CALL_DIAL = new Rect(30, 2, 340, 20);
    public static final Rect RECT_CB_CALL_DIALED = new Rect(30, 2, 340, 20);
    public static final Rect RECT_CB_CALL_DIALED_NUMBER = new Rect(30, 22, 340, 20);
    public static final Rect RECT_CB_CALL_FORWARD_STATE = new Rect(30, 22, 250, 20);
    /**
     * RECT_CB_CALL_ICON_AT spans 352 to 372 inside the 380 bubble. The arrows are 12 wide: the
     * left one starts at 4, and the right one spans 364 to 376.
     */
    public static final Rect RECT_CB_CALL_ICON_AT = new Rect(352, 2, 20, 20);
    public static final Rect RECT_CB_CALL_LEFT_ARROW = new Rect(4, 12, 12, 20);
    public static final Rect RECT_CB_CALL_NO_WRAP = new Rect(30, 2, 250, 20);
    public static final Rect RECT_CB_CALL_PARTY_MID = new Rect(30, 12, 250, 20);
    /**
     * The _34line variants are 60 narrower (190 instead of 250, 168 instead of 228) and end at
     * 220. That is 10 pixels before RECT_CB_CALL_TIMER_34line at 230.
     */
    public static final Rect RECT_CB_CALL_PARTY_MID_34line = new Rect(30, 12, 190, 20);
    /**
     * The _SECURITY variants start at 52 and are 22 narrower. This leaves x 26 to 46 free for the
     * 20-wide secure-mode icon, RECT_CB_CALL_SECURE_MODE_LINE (26 + 20 = 46).
     */
    public static final Rect RECT_CB_CALL_PARTY_MID_SECURITY = new Rect(52, 12, 228, 20);
    public static final Rect RECT_CB_CALL_PARTY_MID_SECURITY_34line = new Rect(52, 12, 168, 20);
    public static final Rect RECT_CB_CALL_PARTY_NAME = new Rect(30, 2, 250, 20);
    public static final Rect RECT_CB_CALL_PARTY_NAME_34line = new Rect(30, 2, 190, 20);
    public static final Rect RECT_CB_CALL_PARTY_NAME_CONNECT_TWO_LINES_6922 = new Rect(30, 2, 250, 20);
    public static final Rect RECT_CB_CALL_PARTY_NAME_SECURITY = new Rect(52, 2, 228, 20);
    public static final Rect RECT_CB_CALL_PARTY_NAME_SECURITY_34line = new Rect(52, 2, 168, 20);
    public static final Rect RECT_CB_CALL_PARTY_NAME_SECURITY_CONNECT_TWO_LINES_6922 = new Rect(52, 2, 228, 20);
    public static final Rect RECT_CB_CALL_PARTY_NAME_SECURITY_SINGLE_LINE_6922 = new Rect(52, 12, 318, 20);
    public static final Rect RECT_CB_CALL_PARTY_NAME_SINGLE_LINE_6922 = new Rect(30, 12, 340, 20);
    public static final Rect RECT_CB_CALL_PARTY_NAME_SINGLE_LINE_WITH_TIMER = new Rect(30, 12, 250, 20);
    public static final Rect RECT_CB_CALL_PARTY_NAME_TWO_LINES_6922 = new Rect(30, 2, 340, 20);
    public static final Rect RECT_CB_CALL_PARTY_NUMBER = new Rect(30, 22, 250, 20);
    public static final Rect RECT_CB_CALL_PARTY_NUMBER_34line = new Rect(30, 22, 190, 20);
    public static final Rect RECT_CB_CALL_PARTY_NUMBER_CONNECT_TWO_LINES_6922 = new Rect(30, 22, 250, 20);
    public static final Rect RECT_CB_CALL_PARTY_NUMBER_SECURITY = new Rect(52, 22, 228, 20);
    public static final Rect RECT_CB_CALL_PARTY_NUMBER_SECURITY_34line = new Rect(52, 22, 168, 20);
    public static final Rect RECT_CB_CALL_PARTY_NUMBER_SECURITY_CONNECT_TWO_LINES_6922 = new Rect(52, 22, 228, 20);
    public static final Rect RECT_CB_CALL_PARTY_NUMBER_SECURITY_TIMER = new Rect(52, 22, 228, 20);
    public static final Rect RECT_CB_CALL_PARTY_NUMBER_SECURITY_TIMER_34line = new Rect(52, 22, 168, 20);
    public static final Rect RECT_CB_CALL_PARTY_NUMBER_TIMER = new Rect(30, 22, 250, 20);
    public static final Rect RECT_CB_CALL_PARTY_NUMBER_TIMER_34line = new Rect(30, 22, 190, 20);
    public static final Rect RECT_CB_CALL_PARTY_NUMBER_TWO_LINES_6922 = new Rect(30, 22, 340, 20);
    /**
     * Icons are 20 x 20. State icons sit at x 4. Precedence icons sit at x 4 on the second row or
     * x 26 on the first. The single-line state icon uses y 12, like the centred text.
     */
    public static final Rect RECT_CB_CALL_PRECEDENCE = new Rect(4, 22, 20, 20);
    public static final Rect RECT_CB_CALL_PRECEDENCE_1 = new Rect(26, 2, 20, 20);
    public static final Rect RECT_CB_CALL_PRECEDENCE_34line = new Rect(4, 22, 20, 20);
    public static final Rect RECT_CB_CALL_REDIRECTED_NUMBER = new Rect(30, 22, 250, 20);
    /**
     * RECT_CB_CALL_REF and RECT_CB_CALL_SELECTED both cover the whole 380 x 44 bubble.
     */
    public static final Rect RECT_CB_CALL_REF = new Rect(0, 0, 380, 44);
    public static final Rect RECT_CB_CALL_RIGHT_ARROW = new Rect(364, 12, 12, 20);
    public static final Rect RECT_CB_CALL_SECURE_MODE_LINE = new Rect(26, 2, 20, 20);
    public static final Rect RECT_CB_CALL_SECURE_MODE_LINE_34line = new Rect(26, 2, 20, 20);
    public static final Rect RECT_CB_CALL_SECURE_MODE_LINE_34line_CONNECTED = new Rect(26, 2, 20, 20);
    public static final Rect RECT_CB_CALL_SECURE_MODE_LINE_CONNECTED = new Rect(26, 2, 20, 20);
    public static final Rect RECT_CB_CALL_SECURE_MODE_SINGLE_LINE = new Rect(26, 12, 20, 20);
    public static final Rect RECT_CB_CALL_SECURE_MODE_TWO_LINE = new Rect(26, 2, 20, 20);
    public static final Rect RECT_CB_CALL_SELECTED = new Rect(0, 0, 380, 44);
    public static final Rect RECT_CB_CALL_STATE = new Rect(4, 2, 20, 20);
    public static final Rect RECT_CB_CALL_STATE_1 = new Rect(4, 22, 20, 20);
    public static final Rect RECT_CB_CALL_STATE_1_34line = new Rect(4, 22, 20, 20);
    public static final Rect RECT_CB_CALL_STATE_34line = new Rect(4, 2, 20, 20);
    public static final Rect RECT_CB_CALL_STATE_SINGLE_LINE = new Rect(4, 12, 20, 20);
    /**
     * Timer rows sit at y 2 on the first row, y 22 under security, and y 12 when single line. The
     * _34line timers move 60 left, from 290 to 230, and keep the 82 width.
     */
    public static final Rect RECT_CB_CALL_TIMER = new Rect(290, 2, 82, 20);
    public static final Rect RECT_CB_CALL_TIMER_34line = new Rect(230, 2, 82, 20);
    public static final Rect RECT_CB_CALL_TIMER_SECURITY = new Rect(290, 22, 82, 20);
    public static final Rect RECT_CB_CALL_TIMER_SECURITY_34line = new Rect(230, 22, 82, 20);
    public static final Rect RECT_CB_CALL_TIMER_SINGLE_LINE = new Rect(290, 12, 82, 20);
    /**
     * Starts at y 24, just below the 22 rows of RECT_MODE_TITLE_BAR, and is 28 high like a menu
     * item.
     */
    public static final Rect RECT_EDIT_DIAL_NUMBER = new Rect(8, 24, 380, 28);
    /**
     * Feature and line labels lie in the 196 x 28 line bubble. Forward labels start at 28 and
     * reverse labels at 8, which is the mirror: mirrorX(28, 160, 196, 0) = 8. Two-line labels are
     * 18 high at y 2 and y 22.
     */
    public static final Rect RECT_FEATURE_LINE_LABEL = new Rect(28, 4, 160, 20);
    public static final Rect RECT_FEATURE_LINE_LABEL_1 = new Rect(28, 2, 160, 18);
    public static final Rect RECT_FEATURE_LINE_LABEL_2 = new Rect(28, 22, 160, 18);
    public static final Rect RECT_FEATURE_LINE_REVERSE_LABEL = new Rect(8, 4, 160, 20);
    public static final Rect RECT_FEATURE_LINE_REVERSE_LABEL_1 = new Rect(8, 2, 160, 18);
    public static final Rect RECT_FEATURE_LINE_REVERSE_LABEL_2 = new Rect(8, 22, 160, 18);
    /**
     * Slider and volume bars are centred in the 396 width: 48 + 300 + 48 = 396.
     */
    public static final Rect RECT_LEVEL_SLIDER = new Rect(48, 60, 300, 20);
    public static final Rect RECT_LEVEL_VOLUME = new Rect(48, 60, 300, 20);
    public static final Rect RECT_LINE_LABEL = new Rect(28, 4, 160, 20);
    public static final Rect RECT_LINE_LABEL_1 = new Rect(28, 2, 160, 18);
    public static final Rect RECT_LINE_LABEL_2 = new Rect(28, 22, 160, 18);
    public static final Rect RECT_LINE_LABEL_AT_TWOLINE_MODE = new Rect(28, 2, 160, 18);
    /**
     * The VOICEMAIL_EXCLUDE_COUNT labels are 30 narrower (130) and end at 158. The reverse form
     * starts at 38 = 196 - 28 - 130, which moves the freed space to the left side.
     */
    public static final Rect RECT_LINE_LABEL_VOICEMAIL_EXCLUDE_COUNT = new Rect(28, 4, 130, 20);
    public static final Rect RECT_LINE_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE = new Rect(28, 2, 130, 18);
    public static final Rect RECT_LINE_REVERSE_LABEL = new Rect(8, 4, 160, 20);
    public static final Rect RECT_LINE_REVERSE_LABEL_AT_TWOLINE_MODE = new Rect(8, 2, 160, 18);
    public static final Rect RECT_LINE_REVERSE_LABEL_VOICEMAIL_EXCLUDE_COUNT = new Rect(38, 4, 130, 20);
    public static final Rect RECT_LINE_REVERSE_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE = new Rect(38, 2, 130, 18);
    public static final Rect RECT_LINE_REVERSE_SECOND_LABEL = new Rect(8, 22, 160, 18);
    public static final Rect RECT_LINE_REVERSE_SECOND_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE = new Rect(38, 22, 130, 18);
    public static final Rect RECT_LINE_SECOND_LABEL = new Rect(28, 22, 160, 18);
    public static final Rect RECT_LINE_SECOND_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE = new Rect(28, 22, 130, 18);
    /**
     * Title bar rows are 22 high. RECT_LINE_TITLE spans x 28 to 368, leaving 28 pixels on each
     * side of the 396 width, where RECT_MODE_ICON (4 to 24) and RECT_MODE_STATE_ICON (372 to 392)
     * sit.
     */
    public static final Rect RECT_LINE_TITLE = new Rect(28, 0, 340, 22);
    public static final Rect RECT_LINE_TITLE_BAR = new Rect(0, 0, 396, 22);
    /**
     * RECT_LINE_WINDOW and RECT_MODE_WINDOW sit under the 24-high RECT_TASK_BAR and fill the rest
     * of the 162-high root: 24 + 138 = 162.
     */
    public static final Rect RECT_LINE_WINDOW = new Rect(0, 24, 396, 138);
    /**
     * Menu item parts lie in the 380 x 28 item (RECT_MENU_ITEM_REF), or a 396-wide one for the
     * _WIDE_ forms. Icons are 20 x 20 at y 4, which centres them: (28 - 20) / 2 = 4.
     */
    public static final Rect RECT_MENU_ITEM_ICON = new Rect(4, 4, 20, 20);
    public static final Rect RECT_MENU_ITEM_ICON_AT = new Rect(332, 4, 20, 20);
    public static final Rect RECT_MENU_ITEM_ICON_BLF = new Rect(4, 4, 20, 20);
    public static final Rect RECT_MENU_ITEM_ICON_DOWNLOAD = new Rect(356, 4, 20, 20);
    public static final Rect RECT_MENU_ITEM_ICON_LEFT = new Rect(4, 4, 20, 20);
    public static final Rect RECT_MENU_ITEM_ICON_NO_REF = new Rect(4, 4, 20, 20);
    public static final Rect RECT_MENU_ITEM_ICON_RIGHT = new Rect(356, 4, 20, 20);
    public static final Rect RECT_MENU_ITEM_IMAGE = new Rect(4, 2, 24, 24);
    public static final Rect RECT_MENU_ITEM_LEFT_ARROW = new Rect(4, 4, 12, 20);
    /**
     * The missed-call icon spans 300 to 320 and its count 324 to 352. That is the same right end
     * that RECT_MENU_ITEM_NAME reaches at 30 + 322.
     */
    public static final Rect RECT_MENU_ITEM_MISSED_ICON = new Rect(300, 4, 20, 20);
    public static final Rect RECT_MENU_ITEM_MISSED_NUM = new Rect(324, 4, 28, 20);
    /**
     * Name widths end at 352, so a 20-wide icon fits between 356 and 376
     * (RECT_MENU_ITEM_ICON_RIGHT). The _WITH_BLF and _WITH_TAILICON forms end at 328, 4 pixels
     * before RECT_MENU_ITEM_ICON_AT at 332. The _HALF forms end at 180 and 176.
     */
    public static final Rect RECT_MENU_ITEM_NAME = new Rect(30, 4, 322, 20);
    public static final Rect RECT_MENU_ITEM_NAME_6962 = new Rect(30, 4, 322, 20);
    public static final Rect RECT_MENU_ITEM_NAME_HALF = new Rect(30, 4, 150, 20);
    public static final Rect RECT_MENU_ITEM_NAME_NO_ICON = new Rect(6, 4, 346, 20);
    public static final Rect RECT_MENU_ITEM_NAME_NO_ICON_HALF = new Rect(6, 4, 170, 20);
    public static final Rect RECT_MENU_ITEM_NAME_NO_ICON_WITH_TAILICON = new Rect(6, 4, 322, 20);
    public static final Rect RECT_MENU_ITEM_NAME_NO_WRAP = new Rect(30, 4, 322, 20);
    public static final Rect RECT_MENU_ITEM_NAME_NO_WRAP_HALF = new Rect(30, 4, 150, 20);
    public static final Rect RECT_MENU_ITEM_NAME_WIDE_ICON = new Rect(38, 4, 314, 20);
    public static final Rect RECT_MENU_ITEM_NAME_WIDE_REF = new Rect(30, 4, 338, 20);
    public static final Rect RECT_MENU_ITEM_NAME_WIDE_REF_BLF = new Rect(30, 4, 338, 20);
    public static final Rect RECT_MENU_ITEM_NAME_WITH_BLF = new Rect(30, 4, 298, 20);
    public static final Rect RECT_MENU_ITEM_NAME_WITH_TAILICON = new Rect(30, 4, 298, 20);
    public static final Rect RECT_MENU_ITEM_REF = new Rect(0, 0, 380, 28);
    public static final Rect RECT_MENU_ITEM_RIGHT_ARROW = new Rect(364, 4, 12, 20);
    public static final Rect RECT_MENU_ITEM_WIDE_ICON = new Rect(4, 2, 30, 24);
    public static final Rect RECT_MENU_ITEM_WIDE_REF = new Rect(0, 0, 396, 28);
    /**
     * RECT_MODE_DATA is the mode window below its 22-high title bar: 22 + 116 = 138, the window
     * height. RECT_SCROLL_BAR takes its last 10 columns over the same rows: 386 + 10 = 396.
     */
    public static final Rect RECT_MODE_DATA = new Rect(0, 22, 396, 116);
    public static final Rect RECT_MODE_ICON = new Rect(4, 2, 20, 18);
    public static final Rect RECT_MODE_STATE_ICON = new Rect(372, 2, 20, 18);
    /**
     * Mode text spans y 24 to 136, and RECT_PROMPT at y 116 covers its last 20 rows.
     */
    public static final Rect RECT_MODE_TEXT = new Rect(8, 24, 380, 112);
    public static final Rect RECT_MODE_TEXT_IP_REALESE = new Rect(8, 24, 380, 112);
    public static final Rect RECT_MODE_TITLE = new Rect(28, 0, 340, 22);
    public static final Rect RECT_MODE_TITLE_BAR = new Rect(0, 0, 396, 22);
    public static final Rect RECT_MODE_WINDOW = new Rect(0, 24, 396, 138);
    public static final Rect RECT_PRE_DIAL_NAME = new Rect(30, 4, 300, 20);
    public static final Rect RECT_PRE_DIAL_NAME_NO_ICON = new Rect(6, 4, 324, 20);
    public static final Rect RECT_PROMPT = new Rect(8, 116, 380, 20);
    /**
     * The whole R2d screen, 396 x 162. SURFACE_DESKTOP is created at this size, and the
     * full-screen windows get copies of it.
     */
    public static final Rect RECT_ROOT_WINDOW = new Rect(0, 0, 396, 162);
    public static final Rect RECT_SCROLL_BAR = new Rect(386, 22, 10, 116);
    /**
     * In the status row, the title spans 4 to 304 with the timer from 310 to 392, or 4 to 392 when
     * there is no timer.
     */
    public static final Rect RECT_STATUS_TIMER = new Rect(310, 2, 82, 20);
    public static final Rect RECT_STATUS_TITLE = new Rect(4, 2, 300, 20);
    public static final Rect RECT_STATUS_TITLE_NO_TIMER = new Rect(4, 2, 388, 20);
    public static final Rect RECT_STATUS_WINDOW = new Rect(0, 24, 396, 24);
    public static final Rect RECT_TASK_BAR = new Rect(0, 0, 396, 24);
    /**
     * Three tabs fill the task bar: 3 * 132 = 396.
     */
    public static final Rect RECT_TASK_BAR_TAB = new Rect(0, 0, 132, 24);
    /**
     * Toast parts lie in the 328 x 100 toast, in three rows at y 8, 38 and 68, 30 apart. Icons are
     * 20 wide at x 8. Text beside an icon starts at 34 (8 + 20 + 6) and ends at 320.
     */
    public static final Rect RECT_TOAST_WO_CONTENT_ICON_1 = new Rect(10, 8, 308, 20);
    public static final Rect RECT_TOAST_WO_CONTENT_ICON_2 = new Rect(10, 38, 308, 20);
    public static final Rect RECT_TOAST_WO_CONTENT_ICON_3 = new Rect(10, 68, 308, 20);
    public static final Rect RECT_TOAST_WO_TITLE_ICON_1 = new Rect(8, 8, 20, 20);
    public static final Rect RECT_TOAST_WO_TITLE_ICON_2 = new Rect(8, 38, 20, 20);
    public static final Rect RECT_TOAST_WO_TITLE_ICON_3 = new Rect(8, 68, 20, 20);
    public static final Rect RECT_TOAST_WO_TITLE_ICON_LINE_1 = new Rect(34, 8, 286, 20);
    public static final Rect RECT_TOAST_WO_TITLE_ICON_LINE_2 = new Rect(34, 38, 286, 20);
    public static final Rect RECT_TOAST_WO_TITLE_ICON_LINE_3 = new Rect(34, 68, 286, 20);
    /**
     * The underscore forms are the same rows moved 15 down, to 23, 53 and 83, with the same x
     * positions and widths.
     */
    public static final Rect _RECT_TOAST_WO_TITLE_ICON_1 = new Rect(8, 23, 20, 20);
    public static final Rect _RECT_TOAST_WO_TITLE_ICON_2 = new Rect(8, 53, 20, 20);
    public static final Rect _RECT_TOAST_WO_TITLE_ICON_3 = new Rect(8, 83, 20, 20);
    public static final Rect _RECT_TOAST_WO_TITLE_ICON_LINE_1 = new Rect(34, 23, 286, 20);
    public static final Rect _RECT_TOAST_WO_TITLE_ICON_LINE_2 = new Rect(34, 53, 286, 20);
    public static final Rect _RECT_TOAST_WO_TITLE_ICON_LINE_3 = new Rect(34, 83, 286, 20);

    /**
     * Maps colour roles onto PaletteEntry values. Changing one entry here recolours every widget
     * that reads that role.
     */
    public static final PaletteEntry COLOR_UNSELECTED_FOREGROUND = PaletteEntry.BLACK;
    public static final PaletteEntry COLOR_UNSELECTED_DISABLED = PaletteEntry.MEDIUM_GRAY;
    public static final PaletteEntry COLOR_SELECTED_FOREGROUND = PaletteEntry.WHITE;
    public static final PaletteEntry COLOR_SELECTED_DISABLED = PaletteEntry.LIGHT_GRAY;
    public static final PaletteEntry COLOR_TEXT_HIGHLIGHT = PaletteEntry.SKY_BLUE;
    public static final PaletteEntry COLOR_LINE_FOREGROUND = PaletteEntry.BLACK;
    public static final PaletteEntry COLOR_LINE_BACKGROUND = PaletteEntry.WHITE;
    public static final PaletteEntry COLOR_LINE_DEFAULT_TEXT = PaletteEntry.BLACK;
    public static final PaletteEntry COLOR_LINE_SELECTED_TEXT = PaletteEntry.WHITE;
    public static final PaletteEntry COLOR_CALL_UNSELECTED_FOREGROUND = PaletteEntry.BLACK;
    public static final PaletteEntry COLOR_CALL_SELECTED_FOREGROUND = PaletteEntry.WHITE;
    public static final PaletteEntry COLOR_CALL_REFERENCE = PaletteEntry.DARK_GRAY;
    public static final PaletteEntry COLOR_CALL_TIMER = PaletteEntry.BLACK;
    public static final PaletteEntry COLOR_KATE_CHAR_HIGHLIGHT = PaletteEntry.BLACK;
    public static final PaletteEntry COLOR_KATE_CHAR_NOHIGHLIGHT = PaletteEntry.DARK_GRAY;
    public static final PaletteEntry PALETTE_SERVICES_FOREGND = PaletteEntry.BLACK;

    // ------------------------------------------------------------------ fonts

    /** Pixels per inch a font is drawn at, normal and condensed. */
    public static final int FONT_NORMAL_HPPI = 72;
    public static final int FONT_NORMAL_VPPI = 72;
    /**
     * Condensed narrows text only horizontally: 60 against 72 pixels per inch, while both vertical
     * values stay 72.
     */
    public static final int FONT_CONDENSED_HPPI = 60;
    public static final int FONT_CONDENSED_VPPI = 72;

    /** Font heights by the names getFont takes: tiny, xsmall, small, regular, large. */
    private static final String[] FONT_SIZE_NAMES = {"tiny", "xsmall", "small", "regular", "large"};
    /**
     * Parallel to FONT_SIZE_NAMES by index, so "small" at index 2 maps to 14. Both arrays must
     * keep the same length and order. Both must also stay declared above the FONT_ fields, which
     * call getFont during class initialization; declared below them, they would still be null at
     * that point.
     */
    private static final int[] FONT_SIZES = {10, 12, 14, 16, 20};

    /**
     * The fonts only measure and draw text through the renderer's font calls, so they are made
     * here, when the class loads, and serve the text layout of the SL screens too.
     */
    public static final Font FONT_TEXT = getFont("regular", Font.STYLE_NORMAL);
    /**
     * Each font is made by getFont during class initialization. A misspelled size name silently
     * gives null here, since the match is case sensitive: "Small" finds nothing.
     */
    public static final Font FONT_TITLE = getFont("regular", Font.STYLE_BOLD);
    public static final Font FONT_PROMPT = getFont("small", Font.STYLE_NORMAL);
    public static final Font FONT_TASKBAR = getFont("small", Font.STYLE_NORMAL);
    public static final Font FONT_MENUITEM = getFont("large", Font.STYLE_NORMAL);
    public static final Font FONT_MENUITEMNUMBER = getFont("regular", Font.STYLE_BOLD);
    public static final Font FONT_OVERVIEW = getFont("regular", Font.STYLE_NORMAL);
    public static final Font FONT_CALLERID = getFont("large", Font.STYLE_NORMAL);
    public static final Font FONT_TIMER = getFont("small", Font.STYLE_NORMAL);
    public static final Font FONT_KATE = getFont("small", Font.STYLE_NORMAL);
    public static final Font FONT_NUMERIC_SMALL = getFont("xsmall", Font.STYLE_NORMAL);

    /**
     * The skin font of the given size name ("tiny", "xsmall", "small", "regular" or "large") in
     * the given comma separated styles (null for normal), or null for an unknown name.
     */
    public static Font getFont(String sizeName, String styles) {
        // Searches the five names in order. equals is exact and case sensitive, and a null
        // sizeName matches nothing, so the loop falls through to null.
        for (int i = 0; i < FONT_SIZE_NAMES.length; i++) {
            if (FONT_SIZE_NAMES[i].equals(sizeName)) {
                // A null styles argument becomes Font.STYLE_NORMAL, and the height comes from
                // FONT_SIZES at the matching index.
                return Font.getFont(FONT_NAME, FONT_SIZES[i], styles == null ? Font.STYLE_NORMAL : styles);
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ windows and images

    /**
     * The windows, the desktop surface and the images need the renderer: loadResources makes them
     * once R2d is initialized, unloadResources frees them. They are null before.
     */
    public static Surface SURFACE_DESKTOP;
    /**
     * Null before loadResources and after unloadResources. Each is a WidgetWindow under the root
     * window, sized from the rectangles above.
     */
    public static WidgetWindow WINDOW_MODE;
    public static WidgetWindow WINDOW_MODE_F;
    public static WidgetWindow WINDOW_STATUS;
    public static WidgetWindow WINDOW_LINE;
    public static WidgetWindow WINDOW_LINE_SET;
    public static WidgetWindow WINDOW_6962;
    public static WidgetWindow WINDOW_TRANSFER;
    public static WidgetWindow WINDOW_CALLEND;
    public static WidgetWindow WINDOW_UNREGI;
    public static WidgetWindow WINDOW_KATE;
    public static WidgetWindow WINDOW_TOAST;
    public static WidgetWindow WINDOW_VOLUME;
    public static WidgetWindow WINDOW_EW_VISUAL_ALERT;

    /**
     * Filled by loadResources from /images/<name>.png through image(), then disposed and set back
     * to null by unloadResources.
     */
    public static Resource RESOURCE_BLANK_ICON;
    public static Resource RESOURCE_ICON_ALERT;
    public static Resource RESOURCE_ICON_AT;
    public static Resource RESOURCE_ICON_AUTHENTICATEDCALLMANAGER;
    public static Resource RESOURCE_ICON_BLANK_BLACK;
    public static Resource RESOURCE_ICON_BLUETOOTH_CONNECTED_SELECTED;
    public static Resource RESOURCE_ICON_BLUETOOTH_PLUS;
    public static Resource RESOURCE_ICON_BT_SELECTED;
    public static Resource RESOURCE_ICON_CB_CHECKED;
    public static Resource RESOURCE_ICON_CB_UNCHECKED;
    public static Resource RESOURCE_ICON_CERTIFICATE;
    public static Resource RESOURCE_ICON_CHECKED;
    public static Resource RESOURCE_ICON_CHECKED_WHITE;
    public static Resource RESOURCE_ICON_CONTRAST;
    public static Resource RESOURCE_ICON_DIRECTORIES;
    public static Resource RESOURCE_ICON_ENCRYPTED;
    public static Resource RESOURCE_ICON_HEADSET;
    public static Resource RESOURCE_ICON_HEADSET_SELECTED;
    public static Resource RESOURCE_ICON_HELP;
    public static Resource RESOURCE_ICON_KATE_ARROW;
    public static Resource RESOURCE_ICON_LEFT_ARROW;
    public static Resource RESOURCE_ICON_LOCKED;
    public static Resource RESOURCE_ICON_MESSAGES;
    public static Resource RESOURCE_ICON_MISSEDCALL;
    public static Resource RESOURCE_ICON_MISSEDCALL_SELECTED;
    public static Resource RESOURCE_ICON_PLACEDCALL;
    public static Resource RESOURCE_ICON_PLACEDCALL_SELECTED;
    public static Resource RESOURCE_ICON_RB_OFF;
    public static Resource RESOURCE_ICON_RB_ON;
    public static Resource RESOURCE_ICON_RECEIVEDCALL;
    public static Resource RESOURCE_ICON_RECEIVEDCALL_SELECTED;
    public static Resource RESOURCE_ICON_RIGHT_ARROW;
    public static Resource RESOURCE_ICON_SERVICES;
    public static Resource RESOURCE_ICON_SETTINGS;
    public static Resource RESOURCE_ICON_THROBBER;
    public static Resource RESOURCE_ICON_UNLOCKED;
    public static Resource RESOURCE_IMAGE_BAD_IMAGE;
    public static Resource RESOURCE_INTERCOM_CONNECTED;
    public static Resource RESOURCE_INTERCOM_WHISPER;
    public static Resource RESOURCE_MIDP_INPUT_123;
    public static Resource RESOURCE_MIDP_INPUT_ABC;
    public static Resource RESOURCE_MIDP_INPUT_abc;
    public static Resource RESOURCE_MLPP_EXECUTIVE_HIGHEST;
    public static Resource RESOURCE_MLPP_EXECUTIVE_HIGHEST_WHITE;
    public static Resource RESOURCE_MLPP_HIGH;
    public static Resource RESOURCE_MLPP_HIGHEST;
    public static Resource RESOURCE_MLPP_HIGHEST_WHITE;
    public static Resource RESOURCE_MLPP_HIGH_WHITE;
    public static Resource RESOURCE_MLPP_LOW;
    public static Resource RESOURCE_MLPP_LOW_WHITE;
    public static Resource RESOURCE_MLPP_MEDIUM;
    public static Resource RESOURCE_MLPP_MEDIUM_WHITE;
    public static Resource RESOURCE_MLPP_NORMAL;
    public static Resource RESOURCE_MLPP_NORMAL_WHITE;
    public static Resource RESOURCE_PLK_CONFERENCE;
    public static Resource RESOURCE_PLK_GENERIC;
    public static Resource RESOURCE_PLK_HOLD;
    public static Resource RESOURCE_PLK_TRANSFER;
    public static Resource RESOURCE_RINGTONE_BAR_DYN;
    public static Resource RESOURCE_RINGTONE_BAR_SHAFT;
    public static Resource RESOURCE_SCROLL_BAR_DYN;
    public static Resource RESOURCE_SCROLL_BOT_END;
    public static Resource RESOURCE_SCROLL_BOT_MORE;
    public static Resource RESOURCE_SCROLL_SHAFT;
    public static Resource RESOURCE_SCROLL_TOP_END;
    public static Resource RESOURCE_SCROLL_TOP_MORE;
    public static Resource RESOURCE_SLIDER_BAR;
    public static Resource RESOURCE_SLIDER_MARKER;

    /**
     * Made by graphic(), which uses the same name both as the graphic's name and as its file name.
     */
    public static AnimatedGraphic AG_AUTHENTICATEDCALL;
    public static AnimatedGraphic AG_BLF_ALERTING_BLACK;
    public static AnimatedGraphic AG_BLF_ALERTING_WHITE;
    public static AnimatedGraphic AG_BLF_DND;
    public static AnimatedGraphic AG_BLF_DND_WHITE;
    public static AnimatedGraphic AG_BLF_DPARK_BUSY;
    public static AnimatedGraphic AG_BLF_DPARK_IDLE;
    public static AnimatedGraphic AG_BLF_IDLE;
    public static AnimatedGraphic AG_BLF_IDLE_WHITE;
    public static AnimatedGraphic AG_BLF_INUSE;
    public static AnimatedGraphic AG_BLF_INUSE_WHITE;
    public static AnimatedGraphic AG_BLF_SD_ALERTING;
    public static AnimatedGraphic AG_BLF_SD_DND;
    public static AnimatedGraphic AG_BLF_SD_IDLE;
    public static AnimatedGraphic AG_BLF_SD_INUSE;
    public static AnimatedGraphic AG_BLF_UNKNOW_BLACK;
    public static AnimatedGraphic AG_BLF_UNKNOW_WHITE;
    public static AnimatedGraphic AG_CERTIFIED;
    public static AnimatedGraphic AG_CERTIFIED_WHITE;
    public static AnimatedGraphic AG_CONNECTED;
    public static AnimatedGraphic AG_CONNECTED_SELECTED;
    public static AnimatedGraphic AG_CONNECTED_SELECTED_LINE;
    public static AnimatedGraphic AG_CURSOR;
    public static AnimatedGraphic AG_DOWNLOAD;
    public static AnimatedGraphic AG_DOWNLOAD_FAIL;
    public static AnimatedGraphic AG_DOWNLOAD_NA;
    public static AnimatedGraphic AG_DOWNLOAD_SUCCESS;
    public static AnimatedGraphic AG_ENCRYPTED;
    public static AnimatedGraphic AG_ENCRYPTED_NA;
    public static AnimatedGraphic AG_ENCRYPTED_WHITE;
    public static AnimatedGraphic AG_FORWARDALL_FOCUS;
    public static AnimatedGraphic AG_FORWARD_CALL;
    public static AnimatedGraphic AG_HANDSET;
    public static AnimatedGraphic AG_HEADSET;
    public static AnimatedGraphic AG_HOLD;
    public static AnimatedGraphic AG_HOLDREVERTED;
    public static AnimatedGraphic AG_HOLD_SELECTED;
    public static AnimatedGraphic AG_HOLD_SELECTED_LINE;
    public static AnimatedGraphic AG_INTERCOM_CONNECTED;
    public static AnimatedGraphic AG_INTERCOM_CONNECTED_LINE;
    public static AnimatedGraphic AG_INTERCOM_CONNECTED_NORMAL;
    public static AnimatedGraphic AG_INTERCOM_CONNECTED_NORMAL_COPY;
    public static AnimatedGraphic AG_INTERCOM_ONHOOK;
    public static AnimatedGraphic AG_INTERCOM_ONHOOK_WHITE;
    public static AnimatedGraphic AG_INTERCOM_ONHOOK_WHITE_LINE;
    public static AnimatedGraphic AG_INUSE;
    public static AnimatedGraphic AG_INUSE_ITEM_SELECTED;
    public static AnimatedGraphic AG_INUSE_SELECTED;
    public static AnimatedGraphic AG_MESSAGEWAITING;
    public static AnimatedGraphic AG_MISSED_CALL;
    public static AnimatedGraphic AG_NOICON;
    public static AnimatedGraphic AG_OFFHOOK;
    public static AnimatedGraphic AG_OFFHOOK_SELECTED;
    public static AnimatedGraphic AG_OFFHOOK_SELECTED_LINE;
    public static AnimatedGraphic AG_ONHOOK;
    public static AnimatedGraphic AG_ONHOOK_PRIMARY;
    public static AnimatedGraphic AG_PLK_GENERIC;
    public static AnimatedGraphic AG_PLK_MOBILITY;
    public static AnimatedGraphic AG_PRIORITY_1;
    public static AnimatedGraphic AG_PRIORITY_1_WHITE;
    public static AnimatedGraphic AG_PRIORITY_2;
    public static AnimatedGraphic AG_PRIORITY_2_WHITE;
    public static AnimatedGraphic AG_PRIORITY_3;
    public static AnimatedGraphic AG_PRIORITY_3_WHITE;
    public static AnimatedGraphic AG_PRIORITY_4;
    public static AnimatedGraphic AG_PRIORITY_4_WHITE;
    public static AnimatedGraphic AG_PRIORITY_5;
    public static AnimatedGraphic AG_PRIORITY_5_WHITE;
    public static AnimatedGraphic AG_PRIORITY_NA;
    public static AnimatedGraphic AG_PRIORITY_NA_WHITE;
    public static AnimatedGraphic AG_REMOTE_HOLD;
    public static AnimatedGraphic AG_REMOTE_HOLD_SELECTED;
    public static AnimatedGraphic AG_REMOTE_HOLD_SELECTED_LINE;
    public static AnimatedGraphic AG_RINGER;
    public static AnimatedGraphic AG_RINGIN;
    public static AnimatedGraphic AG_RINGIN_SELECTED;
    public static AnimatedGraphic AG_RINGIN_SELECTED_LINE;
    public static AnimatedGraphic AG_RINGIN_TOAST;
    public static AnimatedGraphic AG_SECURECALL;
    public static AnimatedGraphic AG_SLASH;
    public static AnimatedGraphic AG_SPEAKER;
    public static AnimatedGraphic AG_SPEAKERS;
    public static AnimatedGraphic AG_STREAMING_RX;
    public static AnimatedGraphic AG_STREAMING_RX_TX;
    public static AnimatedGraphic AG_STREAMING_TX;
    public static AnimatedGraphic AG_THROBBER;
    public static AnimatedGraphic AG_THROBBER_BLACK;
    public static AnimatedGraphic AG_THROBBER_BLACK_LSC;
    public static AnimatedGraphic AG_THROBBER_UNREG;
    public static AnimatedGraphic AG_THROBBER_WHITE;
    public static AnimatedGraphic AG_VERTICAL_LINE;
    public static AnimatedGraphic AG_VIEO;
    public static AnimatedGraphic AG_VOICE_MAIL;
    public static AnimatedGraphic AG_WARNING;
    public static AnimatedGraphic AG_WHISPER;
    public static AnimatedGraphic AG_WHISPER_LINE;
    public static AnimatedGraphic AG_WHISPER_NORMAL;

    /** The desktop image last given to loadDesktop. */
    private static Resource desktop;

    /** Where the line bubbles sit in the line window, as setCoordinate laid them out. */
    private static Rect[] lineLocations;

    /**
     * Makes the skin's windows, desktop surface and images. Runs once R2d is initialized; the
     * desktop image is drawn on the desktop surface.
     */
    public static synchronized void loadResources(Resource desktopResource) {
        // SURFACE_DESKTOP serves as the loaded marker. Once it is set, a repeated call only
        // repaints with the given desktop image and creates nothing more. The method is
        // synchronized like unloadResources and loadDesktop, so a load cannot interleave with an
        // unload.
        if (SURFACE_DESKTOP != null) {
            loadDesktop(desktopResource);
            return;
        }
        // Fetched once and used as the parent of every window below.
        Window root = R2d.windowGetRoot();
        // Sized 396 x 162 from RECT_ROOT_WINDOW. It is created before the windows, so the marker
        // tested above is set first.
        SURFACE_DESKTOP = new Surface(RECT_ROOT_WINDOW.getWidth(), RECT_ROOT_WINDOW.getHeight(), 0);
        WINDOW_MODE = new WidgetWindow("Mode", root, RECT_MODE_WINDOW, 0);
        // Full-screen windows get a new Rect built from RECT_ROOT_WINDOW, while the other windows
        // are given the shared constant rectangles themselves.
        WINDOW_MODE_F = new WidgetWindow("ModeFull", root, new Rect(RECT_ROOT_WINDOW), 0);
        WINDOW_STATUS = new WidgetWindow("Status", root, RECT_STATUS_WINDOW, 0);
        // WINDOW_LINE, WINDOW_LINE_SET and WINDOW_6962 all take the same RECT_LINE_WINDOW area.
        // WINDOW_TRANSFER, WINDOW_CALLEND and WINDOW_UNREGI share the RECT_MODE_WINDOW area with
        // WINDOW_MODE.
        WINDOW_LINE = new WidgetWindow("Line", root, RECT_LINE_WINDOW, 0);
        WINDOW_LINE_SET = new WidgetWindow("LineSet", root, RECT_LINE_WINDOW, 0);
        WINDOW_6962 = new WidgetWindow("Line6962", root, RECT_LINE_WINDOW, 0);
        WINDOW_TRANSFER = new WidgetWindow("Transfer", root, RECT_MODE_WINDOW, 0);
        WINDOW_CALLEND = new WidgetWindow("CallEnd", root, RECT_MODE_WINDOW, 0);
        WINDOW_UNREGI = new WidgetWindow("Unregistered", root, RECT_MODE_WINDOW, 0);
        // Covers the bottom 42 rows of the root: 120 + 42 = 162.
        WINDOW_KATE = new WidgetWindow("Kate", root, new Rect(0, 120, 396, 42), 0);
        // Centred across the root: 34 + 328 + 34 = 396. The toast rectangles above are placed
        // inside this 328 x 100 area.
        WINDOW_TOAST = new WidgetWindow("Toast", root, new Rect(34, 30, 328, 100), 0);
        WINDOW_VOLUME = new WidgetWindow("Volume", root, new Rect(RECT_ROOT_WINDOW), 0);
        WINDOW_EW_VISUAL_ALERT = new WidgetWindow("EWVisualAlert", root, new Rect(RECT_ROOT_WINDOW), 0);

        // first, so that the images after it that cannot be read take its size
        RESOURCE_IMAGE_BAD_IMAGE = new Resource("/images/BadImage.png");
        // image("BlankIcon") loads /images/BlankIcon.png, and each call makes its own Resource.
        RESOURCE_BLANK_ICON = image("BlankIcon");
        RESOURCE_ICON_ALERT = image("IconAlert");
        RESOURCE_ICON_AT = image("IconAt");
        RESOURCE_ICON_AUTHENTICATEDCALLMANAGER = image("IconAuthenticatedcallmanager");
        RESOURCE_ICON_BLANK_BLACK = image("IconBlankBlack");
        RESOURCE_ICON_BLUETOOTH_CONNECTED_SELECTED = image("IconBluetoothConnectedSelected");
        RESOURCE_ICON_BLUETOOTH_PLUS = image("IconBluetoothPlus");
        RESOURCE_ICON_BT_SELECTED = image("IconBtSelected");
        RESOURCE_ICON_CB_CHECKED = image("IconCbChecked");
        RESOURCE_ICON_CB_UNCHECKED = image("IconCbUnchecked");
        RESOURCE_ICON_CERTIFICATE = image("IconCertificate");
        RESOURCE_ICON_CHECKED = image("IconChecked");
        RESOURCE_ICON_CHECKED_WHITE = image("IconCheckedWhite");
        RESOURCE_ICON_CONTRAST = image("IconContrast");
        RESOURCE_ICON_DIRECTORIES = image("IconDirectories");
        RESOURCE_ICON_ENCRYPTED = image("IconEncrypted");
        RESOURCE_ICON_HEADSET = image("IconHeadset");
        RESOURCE_ICON_HEADSET_SELECTED = image("IconHeadsetSelected");
        RESOURCE_ICON_HELP = image("IconHelp");
        RESOURCE_ICON_KATE_ARROW = image("IconKateArrow");
        RESOURCE_ICON_LEFT_ARROW = image("IconLeftArrow");
        RESOURCE_ICON_LOCKED = image("IconLocked");
        RESOURCE_ICON_MESSAGES = image("IconMessages");
        RESOURCE_ICON_MISSEDCALL = image("IconMissedcall");
        RESOURCE_ICON_MISSEDCALL_SELECTED = image("IconMissedcallSelected");
        RESOURCE_ICON_PLACEDCALL = image("IconPlacedcall");
        RESOURCE_ICON_PLACEDCALL_SELECTED = image("IconPlacedcallSelected");
        RESOURCE_ICON_RB_OFF = image("IconRbOff");
        RESOURCE_ICON_RB_ON = image("IconRbOn");
        RESOURCE_ICON_RECEIVEDCALL = image("IconReceivedcall");
        RESOURCE_ICON_RECEIVEDCALL_SELECTED = image("IconReceivedcallSelected");
        RESOURCE_ICON_RIGHT_ARROW = image("IconRightArrow");
        RESOURCE_ICON_SERVICES = image("IconServices");
        RESOURCE_ICON_SETTINGS = image("IconSettings");
        RESOURCE_ICON_THROBBER = image("IconThrobber");
        RESOURCE_ICON_UNLOCKED = image("IconUnlocked");
        RESOURCE_INTERCOM_CONNECTED = image("IntercomConnected");
        RESOURCE_INTERCOM_WHISPER = image("IntercomWhisper");
        RESOURCE_MIDP_INPUT_123 = image("MidpInput123");
        RESOURCE_MIDP_INPUT_ABC = image("MidpInputAbc");
        RESOURCE_MIDP_INPUT_abc = image("MidpInputabc");
        RESOURCE_MLPP_EXECUTIVE_HIGHEST = image("MlppExecutiveHighest");
        RESOURCE_MLPP_EXECUTIVE_HIGHEST_WHITE = image("MlppExecutiveHighestWhite");
        RESOURCE_MLPP_HIGH = image("MlppHigh");
        RESOURCE_MLPP_HIGHEST = image("MlppHighest");
        RESOURCE_MLPP_HIGHEST_WHITE = image("MlppHighestWhite");
        RESOURCE_MLPP_HIGH_WHITE = image("MlppHighWhite");
        RESOURCE_MLPP_LOW = image("MlppLow");
        RESOURCE_MLPP_LOW_WHITE = image("MlppLowWhite");
        RESOURCE_MLPP_MEDIUM = image("MlppMedium");
        RESOURCE_MLPP_MEDIUM_WHITE = image("MlppMediumWhite");
        RESOURCE_MLPP_NORMAL = image("MlppNormal");
        RESOURCE_MLPP_NORMAL_WHITE = image("MlppNormalWhite");
        RESOURCE_PLK_CONFERENCE = image("PlkConference");
        RESOURCE_PLK_GENERIC = image("PlkGeneric");
        RESOURCE_PLK_HOLD = image("PlkHold");
        RESOURCE_PLK_TRANSFER = image("PlkTransfer");
        RESOURCE_RINGTONE_BAR_DYN = image("RingtoneBarDyn");
        RESOURCE_RINGTONE_BAR_SHAFT = image("RingtoneBarShaft");
        RESOURCE_SCROLL_BAR_DYN = image("ScrollBarDyn");
        RESOURCE_SCROLL_BOT_END = image("ScrollBotEnd");
        RESOURCE_SCROLL_BOT_MORE = image("ScrollBotMore");
        RESOURCE_SCROLL_SHAFT = image("ScrollShaft");
        RESOURCE_SCROLL_TOP_END = image("ScrollTopEnd");
        RESOURCE_SCROLL_TOP_MORE = image("ScrollTopMore");
        RESOURCE_SLIDER_BAR = image("SliderBar");
        RESOURCE_SLIDER_MARKER = image("SliderMarker");
        // graphic("Authenticatedcall") builds an AnimatedGraphic named Authenticatedcall from
        // /images/Authenticatedcall.png.
        AG_AUTHENTICATEDCALL = graphic("Authenticatedcall");
        AG_BLF_ALERTING_BLACK = graphic("BlfAlertingBlack");
        AG_BLF_ALERTING_WHITE = graphic("BlfAlertingWhite");
        AG_BLF_DND = graphic("BlfDnd");
        AG_BLF_DND_WHITE = graphic("BlfDndWhite");
        AG_BLF_DPARK_BUSY = graphic("BlfDparkBusy");
        AG_BLF_DPARK_IDLE = graphic("BlfDparkIdle");
        AG_BLF_IDLE = graphic("BlfIdle");
        AG_BLF_IDLE_WHITE = graphic("BlfIdleWhite");
        AG_BLF_INUSE = graphic("BlfInuse");
        AG_BLF_INUSE_WHITE = graphic("BlfInuseWhite");
        AG_BLF_SD_ALERTING = graphic("BlfSdAlerting");
        AG_BLF_SD_DND = graphic("BlfSdDnd");
        AG_BLF_SD_IDLE = graphic("BlfSdIdle");
        AG_BLF_SD_INUSE = graphic("BlfSdInuse");
        AG_BLF_UNKNOW_BLACK = graphic("BlfUnknowBlack");
        AG_BLF_UNKNOW_WHITE = graphic("BlfUnknowWhite");
        AG_CERTIFIED = graphic("Certified");
        AG_CERTIFIED_WHITE = graphic("CertifiedWhite");
        AG_CONNECTED = graphic("Connected");
        AG_CONNECTED_SELECTED = graphic("ConnectedSelected");
        AG_CONNECTED_SELECTED_LINE = graphic("ConnectedSelectedLine");
        AG_CURSOR = graphic("Cursor");
        AG_DOWNLOAD = graphic("Download");
        AG_DOWNLOAD_FAIL = graphic("DownloadFail");
        AG_DOWNLOAD_NA = graphic("DownloadNa");
        AG_DOWNLOAD_SUCCESS = graphic("DownloadSuccess");
        AG_ENCRYPTED = graphic("Encrypted");
        AG_ENCRYPTED_NA = graphic("EncryptedNa");
        AG_ENCRYPTED_WHITE = graphic("EncryptedWhite");
        AG_FORWARDALL_FOCUS = graphic("ForwardallFocus");
        AG_FORWARD_CALL = graphic("ForwardCall");
        AG_HANDSET = graphic("Handset");
        AG_HEADSET = graphic("Headset");
        AG_HOLD = graphic("Hold");
        AG_HOLDREVERTED = graphic("Holdreverted");
        AG_HOLD_SELECTED = graphic("HoldSelected");
        AG_HOLD_SELECTED_LINE = graphic("HoldSelectedLine");
        // AG_INTERCOM_CONNECTED and RESOURCE_INTERCOM_CONNECTED read the same file, as do
        // AG_PLK_GENERIC and RESOURCE_PLK_GENERIC. Each is a separate object and is disposed on
        // its own.
        AG_INTERCOM_CONNECTED = graphic("IntercomConnected");
        AG_INTERCOM_CONNECTED_LINE = graphic("IntercomConnectedLine");
        AG_INTERCOM_CONNECTED_NORMAL = graphic("IntercomConnectedNormal");
        AG_INTERCOM_CONNECTED_NORMAL_COPY = graphic("IntercomConnectedNormalCopy");
        AG_INTERCOM_ONHOOK = graphic("IntercomOnhook");
        AG_INTERCOM_ONHOOK_WHITE = graphic("IntercomOnhookWhite");
        AG_INTERCOM_ONHOOK_WHITE_LINE = graphic("IntercomOnhookWhiteLine");
        AG_INUSE = graphic("Inuse");
        AG_INUSE_ITEM_SELECTED = graphic("InuseItemSelected");
        AG_INUSE_SELECTED = graphic("InuseSelected");
        AG_MESSAGEWAITING = graphic("Messagewaiting");
        AG_MISSED_CALL = graphic("MissedCall");
        AG_NOICON = graphic("Noicon");
        AG_OFFHOOK = graphic("Offhook");
        AG_OFFHOOK_SELECTED = graphic("OffhookSelected");
        AG_OFFHOOK_SELECTED_LINE = graphic("OffhookSelectedLine");
        AG_ONHOOK = graphic("Onhook");
        AG_ONHOOK_PRIMARY = graphic("OnhookPrimary");
        AG_PLK_GENERIC = graphic("PlkGeneric");
        AG_PLK_MOBILITY = graphic("PlkMobility");
        AG_PRIORITY_1 = graphic("Priority1");
        AG_PRIORITY_1_WHITE = graphic("Priority1White");
        AG_PRIORITY_2 = graphic("Priority2");
        AG_PRIORITY_2_WHITE = graphic("Priority2White");
        AG_PRIORITY_3 = graphic("Priority3");
        AG_PRIORITY_3_WHITE = graphic("Priority3White");
        AG_PRIORITY_4 = graphic("Priority4");
        AG_PRIORITY_4_WHITE = graphic("Priority4White");
        AG_PRIORITY_5 = graphic("Priority5");
        AG_PRIORITY_5_WHITE = graphic("Priority5White");
        AG_PRIORITY_NA = graphic("PriorityNa");
        AG_PRIORITY_NA_WHITE = graphic("PriorityNaWhite");
        AG_REMOTE_HOLD = graphic("RemoteHold");
        AG_REMOTE_HOLD_SELECTED = graphic("RemoteHoldSelected");
        AG_REMOTE_HOLD_SELECTED_LINE = graphic("RemoteHoldSelectedLine");
        AG_RINGER = graphic("Ringer");
        AG_RINGIN = graphic("Ringin");
        AG_RINGIN_SELECTED = graphic("RinginSelected");
        AG_RINGIN_SELECTED_LINE = graphic("RinginSelectedLine");
        AG_RINGIN_TOAST = graphic("RinginToast");
        AG_SECURECALL = graphic("Securecall");
        AG_SLASH = graphic("Slash");
        AG_SPEAKER = graphic("Speaker");
        AG_SPEAKERS = graphic("Speakers");
        AG_STREAMING_RX = graphic("StreamingRx");
        AG_STREAMING_RX_TX = graphic("StreamingRxTx");
        AG_STREAMING_TX = graphic("StreamingTx");
        AG_THROBBER = graphic("Throbber");
        AG_THROBBER_BLACK = graphic("ThrobberBlack");
        AG_THROBBER_BLACK_LSC = graphic("ThrobberBlackLsc");
        AG_THROBBER_UNREG = graphic("ThrobberUnreg");
        AG_THROBBER_WHITE = graphic("ThrobberWhite");
        AG_VERTICAL_LINE = graphic("VerticalLine");
        AG_VIEO = graphic("Vieo");
        AG_VOICE_MAIL = graphic("VoiceMail");
        AG_WARNING = graphic("Warning");
        AG_WHISPER = graphic("Whisper");
        AG_WHISPER_LINE = graphic("WhisperLine");
        AG_WHISPER_NORMAL = graphic("WhisperNormal");
        // Comes last, because loadDesktop returns at once while SURFACE_DESKTOP is null; by this
        // point it is set.
        loadDesktop(desktopResource);
    }

    /**
     * Frees what loadResources made.
     */
    public static synchronized void unloadResources() {
        // Each field goes to dispose and takes the null it returns in one step. A field that is
        // already null stays null, so calling this twice, or before loadResources, does nothing.
        WINDOW_MODE = (WidgetWindow) dispose(WINDOW_MODE);
        WINDOW_MODE_F = (WidgetWindow) dispose(WINDOW_MODE_F);
        WINDOW_STATUS = (WidgetWindow) dispose(WINDOW_STATUS);
        WINDOW_LINE = (WidgetWindow) dispose(WINDOW_LINE);
        WINDOW_LINE_SET = (WidgetWindow) dispose(WINDOW_LINE_SET);
        WINDOW_6962 = (WidgetWindow) dispose(WINDOW_6962);
        WINDOW_TRANSFER = (WidgetWindow) dispose(WINDOW_TRANSFER);
        WINDOW_CALLEND = (WidgetWindow) dispose(WINDOW_CALLEND);
        WINDOW_UNREGI = (WidgetWindow) dispose(WINDOW_UNREGI);
        WINDOW_KATE = (WidgetWindow) dispose(WINDOW_KATE);
        WINDOW_TOAST = (WidgetWindow) dispose(WINDOW_TOAST);
        WINDOW_VOLUME = (WidgetWindow) dispose(WINDOW_VOLUME);
        WINDOW_EW_VISUAL_ALERT = (WidgetWindow) dispose(WINDOW_EW_VISUAL_ALERT);
        // With SURFACE_DESKTOP null again, the next loadResources rebuilds everything, and
        // loadDesktop returns at once until then.
        SURFACE_DESKTOP = (Surface) dispose(SURFACE_DESKTOP);
        // Clearing desktop means the next loadDesktop with any non-null resource disposes nothing
        // and copies it afresh.
        desktop = (Resource) dispose(desktop);
        RESOURCE_BLANK_ICON = (Resource) dispose(RESOURCE_BLANK_ICON);
        RESOURCE_ICON_ALERT = (Resource) dispose(RESOURCE_ICON_ALERT);
        RESOURCE_ICON_AT = (Resource) dispose(RESOURCE_ICON_AT);
        RESOURCE_ICON_AUTHENTICATEDCALLMANAGER = (Resource) dispose(RESOURCE_ICON_AUTHENTICATEDCALLMANAGER);
        RESOURCE_ICON_BLANK_BLACK = (Resource) dispose(RESOURCE_ICON_BLANK_BLACK);
        RESOURCE_ICON_BLUETOOTH_CONNECTED_SELECTED = (Resource) dispose(RESOURCE_ICON_BLUETOOTH_CONNECTED_SELECTED);
        RESOURCE_ICON_BLUETOOTH_PLUS = (Resource) dispose(RESOURCE_ICON_BLUETOOTH_PLUS);
        RESOURCE_ICON_BT_SELECTED = (Resource) dispose(RESOURCE_ICON_BT_SELECTED);
        RESOURCE_ICON_CB_CHECKED = (Resource) dispose(RESOURCE_ICON_CB_CHECKED);
        RESOURCE_ICON_CB_UNCHECKED = (Resource) dispose(RESOURCE_ICON_CB_UNCHECKED);
        RESOURCE_ICON_CERTIFICATE = (Resource) dispose(RESOURCE_ICON_CERTIFICATE);
        RESOURCE_ICON_CHECKED = (Resource) dispose(RESOURCE_ICON_CHECKED);
        RESOURCE_ICON_CHECKED_WHITE = (Resource) dispose(RESOURCE_ICON_CHECKED_WHITE);
        RESOURCE_ICON_CONTRAST = (Resource) dispose(RESOURCE_ICON_CONTRAST);
        RESOURCE_ICON_DIRECTORIES = (Resource) dispose(RESOURCE_ICON_DIRECTORIES);
        RESOURCE_ICON_ENCRYPTED = (Resource) dispose(RESOURCE_ICON_ENCRYPTED);
        RESOURCE_ICON_HEADSET = (Resource) dispose(RESOURCE_ICON_HEADSET);
        RESOURCE_ICON_HEADSET_SELECTED = (Resource) dispose(RESOURCE_ICON_HEADSET_SELECTED);
        RESOURCE_ICON_HELP = (Resource) dispose(RESOURCE_ICON_HELP);
        RESOURCE_ICON_KATE_ARROW = (Resource) dispose(RESOURCE_ICON_KATE_ARROW);
        RESOURCE_ICON_LEFT_ARROW = (Resource) dispose(RESOURCE_ICON_LEFT_ARROW);
        RESOURCE_ICON_LOCKED = (Resource) dispose(RESOURCE_ICON_LOCKED);
        RESOURCE_ICON_MESSAGES = (Resource) dispose(RESOURCE_ICON_MESSAGES);
        RESOURCE_ICON_MISSEDCALL = (Resource) dispose(RESOURCE_ICON_MISSEDCALL);
        RESOURCE_ICON_MISSEDCALL_SELECTED = (Resource) dispose(RESOURCE_ICON_MISSEDCALL_SELECTED);
        RESOURCE_ICON_PLACEDCALL = (Resource) dispose(RESOURCE_ICON_PLACEDCALL);
        RESOURCE_ICON_PLACEDCALL_SELECTED = (Resource) dispose(RESOURCE_ICON_PLACEDCALL_SELECTED);
        RESOURCE_ICON_RB_OFF = (Resource) dispose(RESOURCE_ICON_RB_OFF);
        RESOURCE_ICON_RB_ON = (Resource) dispose(RESOURCE_ICON_RB_ON);
        RESOURCE_ICON_RECEIVEDCALL = (Resource) dispose(RESOURCE_ICON_RECEIVEDCALL);
        RESOURCE_ICON_RECEIVEDCALL_SELECTED = (Resource) dispose(RESOURCE_ICON_RECEIVEDCALL_SELECTED);
        RESOURCE_ICON_RIGHT_ARROW = (Resource) dispose(RESOURCE_ICON_RIGHT_ARROW);
        RESOURCE_ICON_SERVICES = (Resource) dispose(RESOURCE_ICON_SERVICES);
        RESOURCE_ICON_SETTINGS = (Resource) dispose(RESOURCE_ICON_SETTINGS);
        RESOURCE_ICON_THROBBER = (Resource) dispose(RESOURCE_ICON_THROBBER);
        RESOURCE_ICON_UNLOCKED = (Resource) dispose(RESOURCE_ICON_UNLOCKED);
        RESOURCE_IMAGE_BAD_IMAGE = (Resource) dispose(RESOURCE_IMAGE_BAD_IMAGE);
        RESOURCE_INTERCOM_CONNECTED = (Resource) dispose(RESOURCE_INTERCOM_CONNECTED);
        RESOURCE_INTERCOM_WHISPER = (Resource) dispose(RESOURCE_INTERCOM_WHISPER);
        RESOURCE_MIDP_INPUT_123 = (Resource) dispose(RESOURCE_MIDP_INPUT_123);
        RESOURCE_MIDP_INPUT_ABC = (Resource) dispose(RESOURCE_MIDP_INPUT_ABC);
        RESOURCE_MIDP_INPUT_abc = (Resource) dispose(RESOURCE_MIDP_INPUT_abc);
        RESOURCE_MLPP_EXECUTIVE_HIGHEST = (Resource) dispose(RESOURCE_MLPP_EXECUTIVE_HIGHEST);
        RESOURCE_MLPP_EXECUTIVE_HIGHEST_WHITE = (Resource) dispose(RESOURCE_MLPP_EXECUTIVE_HIGHEST_WHITE);
        RESOURCE_MLPP_HIGH = (Resource) dispose(RESOURCE_MLPP_HIGH);
        RESOURCE_MLPP_HIGHEST = (Resource) dispose(RESOURCE_MLPP_HIGHEST);
        RESOURCE_MLPP_HIGHEST_WHITE = (Resource) dispose(RESOURCE_MLPP_HIGHEST_WHITE);
        RESOURCE_MLPP_HIGH_WHITE = (Resource) dispose(RESOURCE_MLPP_HIGH_WHITE);
        RESOURCE_MLPP_LOW = (Resource) dispose(RESOURCE_MLPP_LOW);
        RESOURCE_MLPP_LOW_WHITE = (Resource) dispose(RESOURCE_MLPP_LOW_WHITE);
        RESOURCE_MLPP_MEDIUM = (Resource) dispose(RESOURCE_MLPP_MEDIUM);
        RESOURCE_MLPP_MEDIUM_WHITE = (Resource) dispose(RESOURCE_MLPP_MEDIUM_WHITE);
        RESOURCE_MLPP_NORMAL = (Resource) dispose(RESOURCE_MLPP_NORMAL);
        RESOURCE_MLPP_NORMAL_WHITE = (Resource) dispose(RESOURCE_MLPP_NORMAL_WHITE);
        RESOURCE_PLK_CONFERENCE = (Resource) dispose(RESOURCE_PLK_CONFERENCE);
        RESOURCE_PLK_GENERIC = (Resource) dispose(RESOURCE_PLK_GENERIC);
        RESOURCE_PLK_HOLD = (Resource) dispose(RESOURCE_PLK_HOLD);
        RESOURCE_PLK_TRANSFER = (Resource) dispose(RESOURCE_PLK_TRANSFER);
        RESOURCE_RINGTONE_BAR_DYN = (Resource) dispose(RESOURCE_RINGTONE_BAR_DYN);
        RESOURCE_RINGTONE_BAR_SHAFT = (Resource) dispose(RESOURCE_RINGTONE_BAR_SHAFT);
        RESOURCE_SCROLL_BAR_DYN = (Resource) dispose(RESOURCE_SCROLL_BAR_DYN);
        RESOURCE_SCROLL_BOT_END = (Resource) dispose(RESOURCE_SCROLL_BOT_END);
        RESOURCE_SCROLL_BOT_MORE = (Resource) dispose(RESOURCE_SCROLL_BOT_MORE);
        RESOURCE_SCROLL_SHAFT = (Resource) dispose(RESOURCE_SCROLL_SHAFT);
        RESOURCE_SCROLL_TOP_END = (Resource) dispose(RESOURCE_SCROLL_TOP_END);
        RESOURCE_SCROLL_TOP_MORE = (Resource) dispose(RESOURCE_SCROLL_TOP_MORE);
        RESOURCE_SLIDER_BAR = (Resource) dispose(RESOURCE_SLIDER_BAR);
        RESOURCE_SLIDER_MARKER = (Resource) dispose(RESOURCE_SLIDER_MARKER);
        AG_AUTHENTICATEDCALL = (AnimatedGraphic) dispose(AG_AUTHENTICATEDCALL);
        AG_BLF_ALERTING_BLACK = (AnimatedGraphic) dispose(AG_BLF_ALERTING_BLACK);
        AG_BLF_ALERTING_WHITE = (AnimatedGraphic) dispose(AG_BLF_ALERTING_WHITE);
        AG_BLF_DND = (AnimatedGraphic) dispose(AG_BLF_DND);
        AG_BLF_DND_WHITE = (AnimatedGraphic) dispose(AG_BLF_DND_WHITE);
        AG_BLF_DPARK_BUSY = (AnimatedGraphic) dispose(AG_BLF_DPARK_BUSY);
        AG_BLF_DPARK_IDLE = (AnimatedGraphic) dispose(AG_BLF_DPARK_IDLE);
        AG_BLF_IDLE = (AnimatedGraphic) dispose(AG_BLF_IDLE);
        AG_BLF_IDLE_WHITE = (AnimatedGraphic) dispose(AG_BLF_IDLE_WHITE);
        AG_BLF_INUSE = (AnimatedGraphic) dispose(AG_BLF_INUSE);
        AG_BLF_INUSE_WHITE = (AnimatedGraphic) dispose(AG_BLF_INUSE_WHITE);
        AG_BLF_SD_ALERTING = (AnimatedGraphic) dispose(AG_BLF_SD_ALERTING);
        AG_BLF_SD_DND = (AnimatedGraphic) dispose(AG_BLF_SD_DND);
        AG_BLF_SD_IDLE = (AnimatedGraphic) dispose(AG_BLF_SD_IDLE);
        AG_BLF_SD_INUSE = (AnimatedGraphic) dispose(AG_BLF_SD_INUSE);
        AG_BLF_UNKNOW_BLACK = (AnimatedGraphic) dispose(AG_BLF_UNKNOW_BLACK);
        AG_BLF_UNKNOW_WHITE = (AnimatedGraphic) dispose(AG_BLF_UNKNOW_WHITE);
        AG_CERTIFIED = (AnimatedGraphic) dispose(AG_CERTIFIED);
        AG_CERTIFIED_WHITE = (AnimatedGraphic) dispose(AG_CERTIFIED_WHITE);
        AG_CONNECTED = (AnimatedGraphic) dispose(AG_CONNECTED);
        AG_CONNECTED_SELECTED = (AnimatedGraphic) dispose(AG_CONNECTED_SELECTED);
        AG_CONNECTED_SELECTED_LINE = (AnimatedGraphic) dispose(AG_CONNECTED_SELECTED_LINE);
        AG_CURSOR = (AnimatedGraphic) dispose(AG_CURSOR);
        AG_DOWNLOAD = (AnimatedGraphic) dispose(AG_DOWNLOAD);
        AG_DOWNLOAD_FAIL = (AnimatedGraphic) dispose(AG_DOWNLOAD_FAIL);
        AG_DOWNLOAD_NA = (AnimatedGraphic) dispose(AG_DOWNLOAD_NA);
        AG_DOWNLOAD_SUCCESS = (AnimatedGraphic) dispose(AG_DOWNLOAD_SUCCESS);
        AG_ENCRYPTED = (AnimatedGraphic) dispose(AG_ENCRYPTED);
        AG_ENCRYPTED_NA = (AnimatedGraphic) dispose(AG_ENCRYPTED_NA);
        AG_ENCRYPTED_WHITE = (AnimatedGraphic) dispose(AG_ENCRYPTED_WHITE);
        AG_FORWARDALL_FOCUS = (AnimatedGraphic) dispose(AG_FORWARDALL_FOCUS);
        AG_FORWARD_CALL = (AnimatedGraphic) dispose(AG_FORWARD_CALL);
        AG_HANDSET = (AnimatedGraphic) dispose(AG_HANDSET);
        AG_HEADSET = (AnimatedGraphic) dispose(AG_HEADSET);
        AG_HOLD = (AnimatedGraphic) dispose(AG_HOLD);
        AG_HOLDREVERTED = (AnimatedGraphic) dispose(AG_HOLDREVERTED);
        AG_HOLD_SELECTED = (AnimatedGraphic) dispose(AG_HOLD_SELECTED);
        AG_HOLD_SELECTED_LINE = (AnimatedGraphic) dispose(AG_HOLD_SELECTED_LINE);
        AG_INTERCOM_CONNECTED = (AnimatedGraphic) dispose(AG_INTERCOM_CONNECTED);
        AG_INTERCOM_CONNECTED_LINE = (AnimatedGraphic) dispose(AG_INTERCOM_CONNECTED_LINE);
        AG_INTERCOM_CONNECTED_NORMAL = (AnimatedGraphic) dispose(AG_INTERCOM_CONNECTED_NORMAL);
        AG_INTERCOM_CONNECTED_NORMAL_COPY = (AnimatedGraphic) dispose(AG_INTERCOM_CONNECTED_NORMAL_COPY);
        AG_INTERCOM_ONHOOK = (AnimatedGraphic) dispose(AG_INTERCOM_ONHOOK);
        AG_INTERCOM_ONHOOK_WHITE = (AnimatedGraphic) dispose(AG_INTERCOM_ONHOOK_WHITE);
        AG_INTERCOM_ONHOOK_WHITE_LINE = (AnimatedGraphic) dispose(AG_INTERCOM_ONHOOK_WHITE_LINE);
        AG_INUSE = (AnimatedGraphic) dispose(AG_INUSE);
        AG_INUSE_ITEM_SELECTED = (AnimatedGraphic) dispose(AG_INUSE_ITEM_SELECTED);
        AG_INUSE_SELECTED = (AnimatedGraphic) dispose(AG_INUSE_SELECTED);
        AG_MESSAGEWAITING = (AnimatedGraphic) dispose(AG_MESSAGEWAITING);
        AG_MISSED_CALL = (AnimatedGraphic) dispose(AG_MISSED_CALL);
        AG_NOICON = (AnimatedGraphic) dispose(AG_NOICON);
        AG_OFFHOOK = (AnimatedGraphic) dispose(AG_OFFHOOK);
        AG_OFFHOOK_SELECTED = (AnimatedGraphic) dispose(AG_OFFHOOK_SELECTED);
        AG_OFFHOOK_SELECTED_LINE = (AnimatedGraphic) dispose(AG_OFFHOOK_SELECTED_LINE);
        AG_ONHOOK = (AnimatedGraphic) dispose(AG_ONHOOK);
        AG_ONHOOK_PRIMARY = (AnimatedGraphic) dispose(AG_ONHOOK_PRIMARY);
        AG_PLK_GENERIC = (AnimatedGraphic) dispose(AG_PLK_GENERIC);
        AG_PLK_MOBILITY = (AnimatedGraphic) dispose(AG_PLK_MOBILITY);
        AG_PRIORITY_1 = (AnimatedGraphic) dispose(AG_PRIORITY_1);
        AG_PRIORITY_1_WHITE = (AnimatedGraphic) dispose(AG_PRIORITY_1_WHITE);
        AG_PRIORITY_2 = (AnimatedGraphic) dispose(AG_PRIORITY_2);
        AG_PRIORITY_2_WHITE = (AnimatedGraphic) dispose(AG_PRIORITY_2_WHITE);
        AG_PRIORITY_3 = (AnimatedGraphic) dispose(AG_PRIORITY_3);
        AG_PRIORITY_3_WHITE = (AnimatedGraphic) dispose(AG_PRIORITY_3_WHITE);
        AG_PRIORITY_4 = (AnimatedGraphic) dispose(AG_PRIORITY_4);
        AG_PRIORITY_4_WHITE = (AnimatedGraphic) dispose(AG_PRIORITY_4_WHITE);
        AG_PRIORITY_5 = (AnimatedGraphic) dispose(AG_PRIORITY_5);
        AG_PRIORITY_5_WHITE = (AnimatedGraphic) dispose(AG_PRIORITY_5_WHITE);
        AG_PRIORITY_NA = (AnimatedGraphic) dispose(AG_PRIORITY_NA);
        AG_PRIORITY_NA_WHITE = (AnimatedGraphic) dispose(AG_PRIORITY_NA_WHITE);
        AG_REMOTE_HOLD = (AnimatedGraphic) dispose(AG_REMOTE_HOLD);
        AG_REMOTE_HOLD_SELECTED = (AnimatedGraphic) dispose(AG_REMOTE_HOLD_SELECTED);
        AG_REMOTE_HOLD_SELECTED_LINE = (AnimatedGraphic) dispose(AG_REMOTE_HOLD_SELECTED_LINE);
        AG_RINGER = (AnimatedGraphic) dispose(AG_RINGER);
        AG_RINGIN = (AnimatedGraphic) dispose(AG_RINGIN);
        AG_RINGIN_SELECTED = (AnimatedGraphic) dispose(AG_RINGIN_SELECTED);
        AG_RINGIN_SELECTED_LINE = (AnimatedGraphic) dispose(AG_RINGIN_SELECTED_LINE);
        AG_RINGIN_TOAST = (AnimatedGraphic) dispose(AG_RINGIN_TOAST);
        AG_SECURECALL = (AnimatedGraphic) dispose(AG_SECURECALL);
        AG_SLASH = (AnimatedGraphic) dispose(AG_SLASH);
        AG_SPEAKER = (AnimatedGraphic) dispose(AG_SPEAKER);
        AG_SPEAKERS = (AnimatedGraphic) dispose(AG_SPEAKERS);
        AG_STREAMING_RX = (AnimatedGraphic) dispose(AG_STREAMING_RX);
        AG_STREAMING_RX_TX = (AnimatedGraphic) dispose(AG_STREAMING_RX_TX);
        AG_STREAMING_TX = (AnimatedGraphic) dispose(AG_STREAMING_TX);
        AG_THROBBER = (AnimatedGraphic) dispose(AG_THROBBER);
        AG_THROBBER_BLACK = (AnimatedGraphic) dispose(AG_THROBBER_BLACK);
        AG_THROBBER_BLACK_LSC = (AnimatedGraphic) dispose(AG_THROBBER_BLACK_LSC);
        AG_THROBBER_UNREG = (AnimatedGraphic) dispose(AG_THROBBER_UNREG);
        AG_THROBBER_WHITE = (AnimatedGraphic) dispose(AG_THROBBER_WHITE);
        AG_VERTICAL_LINE = (AnimatedGraphic) dispose(AG_VERTICAL_LINE);
        AG_VIEO = (AnimatedGraphic) dispose(AG_VIEO);
        AG_VOICE_MAIL = (AnimatedGraphic) dispose(AG_VOICE_MAIL);
        AG_WARNING = (AnimatedGraphic) dispose(AG_WARNING);
        AG_WHISPER = (AnimatedGraphic) dispose(AG_WHISPER);
        AG_WHISPER_LINE = (AnimatedGraphic) dispose(AG_WHISPER_LINE);
        AG_WHISPER_NORMAL = (AnimatedGraphic) dispose(AG_WHISPER_NORMAL);
    }

    private static Object dispose(Object o) {
        // Disposes by runtime type, checking Window first, then BackgroundIF, then
        // AnimatedGraphic. null and objects of any other type are left untouched, yet the caller's
        // field is still cleared by the null return.
        if (o instanceof Window) {
            ((Window) o).dispose();
        } else if (o instanceof BackgroundIF) {
            ((BackgroundIF) o).dispose();
        } else if (o instanceof AnimatedGraphic) {
            ((AnimatedGraphic) o).dispose();
        }
        return null;
    }

    private static Resource image(String name) {
        // Builds the path from the name alone: image("SliderBar") gives /images/SliderBar.png.
        return new Resource("/images/" + name + ".png");
    }

    private static AnimatedGraphic graphic(String name) {
        // Follows the same path rule as image() and also passes the name as the graphic's name.
        return new AnimatedGraphic(name, "/images/" + name + ".png", 0, 0);
    }

    /**
     * Draws the desktop image (white where there is none) on the desktop surface and shows it on
     * the root window.
     */
    public static synchronized void loadDesktop(Resource desktopResource) {
        // Nothing happens, and the given resource is not kept, until loadResources has made the
        // surface. The image must then be passed again, either to loadResources or to a later call
        // here.
        if (SURFACE_DESKTOP == null) {
            return;
        }
        // A reference comparison: the held image is kept only when desktopResource is the very
        // object stored in desktop, or both are null. Otherwise the old one is disposed and the
        // new one copied.
        if (desktopResource != desktop) {
            dispose(desktop);
            // Skin disposes the object that copy() returned, never desktopResource itself, either
            // on the next change here or in unloadResources.
            desktop = desktopResource == null ? null : desktopResource.copy();
        }
        // Filled white first, so any part the image does not cover stays white, and with no image
        // the whole surface is white.
        SURFACE_DESKTOP.fill(PaletteEntry.WHITE);
        if (desktop != null) {
            desktop.render(SURFACE_DESKTOP, Point.ORIGIN);
        }
        // Without a root window, the surface is painted but not shown. The next loadDesktop or
        // loadResources call repeats the transfer.
        Window root = R2d.windowGetRoot();
        if (root != null) {
            SURFACE_DESKTOP.render(root.getSurface(), Point.ORIGIN);
            // The root is invalidated only after the copy, so a redraw sees the new desktop.
            root.invalidate();
        }
    }

    /**
     * A new bundle of the given ResourceBundle class (ModeBundle, TaskBundle, CallBundle or
     * SoftKeyBundle) with its own images; id picks the icon. The caller disposes it.
     */
    public static ResourceBundle getBundle(Class bundleClass, int id) {
        // A null class gives an empty name, which matches no suffix and ends in the
        // IllegalArgumentException below.
        String name = bundleClass == null ? "" : bundleClass.getName();
        // Matches on the end of the binary class name, so a nested class named TaskBundle in any
        // outer class matches. The checks run in the order Task, Call, SoftKey, Mode.
        if (name.endsWith("$TaskBundle")) {
            // id only names the icon file: id 7 loads /images/Icon_7.png, and id -1 loads
            // /images/Icon_-1.png.
            return new ResourceBundle.TaskBundle(image("Icon_" + id), image("ModeBubble"), image("ModeBubbleSelected"));
        }
        if (name.endsWith("$CallBundle")) {
            // Gets its own copy of the desktop image, or null if loadDesktop has not stored one
            // yet.
            return new ResourceBundle.CallBundle(desktop == null ? null : desktop.copy(), image("ModeBubble"),
                    image("ModeBubbleSelected"), image("ModeBubbleRef"), image("ModeBubbleRefWide"));
        }
        if (name.endsWith("$SoftKeyBundle")) {
            // An empty BackgroundIF array goes in the fourth position, between the disabled and
            // highlight images.
            return new ResourceBundle.SoftKeyBundle(image("SoftKey"), image("SoftKeyDown"), image("SoftKeyDisabled"),
                    new BackgroundIF[0], image("SoftKeyHighlight"));
        }
        if (name.endsWith("$ModeBundle")) {
            // Like CallBundle, takes a desktop copy first, then the mode bubble images, the id
            // icon and the Midp images. The arguments are positional, so their order must match
            // the ModeBundle constructor.
            return new ResourceBundle.ModeBundle(desktop == null ? null : desktop.copy(), image("ModeBubble"),
                    image("ModeBubbleSelected"), image("ModeBubbleRef"), image("Icon_" + id),
                    image("MidpAlertError"), image("MidpAlertInfo"), image("MidpAlertWarning"),
                    image("MidpArrowLeftDisabled"), image("MidpArrowLeftEnabled"), image("MidpArrowRightDisabled"),
                    image("MidpArrowRightEnabled"), image("MidpButtonDefault"), image("MidpButtonDown"),
                    image("MidpButtonFocus"), image("MidpCalendarFocusCell"), image("MidpCalendarSelectedRing"),
                    image("MidpCalendar"), image("MidpCheckbox"), image("MidpCheckboxEmpty"), image("MidpCheckmark"),
                    image("MidpClockArrowDown"), image("MidpClockArrowUp"), image("MidpClockEntryFocus"),
                    image("MidpClockEntryText"), image("MidpFocusRingGroup"), image("MidpNofocusRingGroup"),
                    image("MidpGaugeIdle"), image("MidpGaugeIdleFocus"), image("MidpImageLinkFocus"),
                    image("MidpImageLinkNofocus"), image("MidpInput123"), image("MidpInputABC"), image("MidpInputabc"),
                    image("MidpProgressbar"), image("MidpRadioEmpty"), image("MidpRadioSel"),
                    image("MidpStringLinkFocus"), image("MidpStringLinkNofocus"), image("MidpTextfield"),
                    image("MidpAlertAlarm"));
        }
        // Reached for a null class or any class whose name ends in none of the four suffixes, with
        // that name in the message.
        throw new IllegalArgumentException("No bundle of class " + name);
    }

    /**
     * The x of an area (x, width) mirrored inside the area that starts at parentX and is
     * parentWidth wide, for the right-to-left user interface.
     */
    public static int mirrorX(int x, int width, int parentWidth, int parentX) {
        // Reflects the offset inside the parent. With parentX 0 and parentWidth 196, an area at x
        // 4 that is 20 wide maps to 196 - 4 - 20 = 172. With parentX 10, the same area at x 14
        // maps to 10 + 196 - 4 - 20 = 182. Applying the method twice returns the original x.
        return parentX + parentWidth - (x - parentX) - width;
    }

    /**
     * Where each line bubble sits in the line window, one rectangle a line.
     */
    public static synchronized Rect[] getLineLocations() {
        // Rebuilt on first use and whenever the line count changes. Zero lines still count as 1,
        // so there is always at least one rectangle. A change to MODEL_XX4X_SHOW_XX2X alone does
        // not trigger a rebuild here; setCoordinate must be called for that.
        if (lineLocations == null || lineLocations.length != Math.max(DeviceLines.getLineCount(), 1)) {
            setCoordinate();
        }
        // Returns the cached array itself, so a caller that changes an element changes it for
        // every later caller.
        return lineLocations;
    }

    /**
     * Lays the line bubbles out again for the current layout: one column on models 2122 and 6162
     * and in the XX2X layout, else two columns.
     */
    public static synchronized void setCoordinate() {
        // At least one slot, the same count that getLineLocations compares against.
        int count = Math.max(DeviceLines.getLineCount(), 1);
        boolean oneColumn = SNOOPY_MODEL == 2122 || SNOOPY_MODEL == 6162 || MODEL_XX4X_SHOW_XX2X;
        Rect[] locations = new Rect[count];
        for (int i = 0; i < count; i++) {
            if (oneColumn) {
                // One column: each bubble takes the full 396 width and is 28 high, stacked from y
                // 0, so index 3 gets y 84. Index 5 starts at y 140, below the 138 height of
                // RECT_LINE_WINDOW.
                locations[i] = new Rect(0, i * 28, RECT_LINE_WINDOW.getWidth(), 28);
            } else {
                // Two columns of 196 with a 4-pixel gap: even indices sit at x 0 and odd ones at x
                // 200, so index 3 gets (200, 28). A row spans 196 + 4 + 196 = 396.
                locations[i] = new Rect((i % 2) * (LINE_WIDTH + 4), (i / 2) * 28, LINE_WIDTH, 28);
            }
        }
        // The array is fully built before it replaces the cache.
        lineLocations = locations;
    }

    /**
     * Traces a rectangle of a display, named by what, for layout checks.
     */
    public static void showGraficPara(String what, Rect rect) {
        // The level check comes first, so the trace string is built only when DEBUG tracing is on.
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("cip.g3.r2d.Skin", "?", what + " " + rect);
        }
    }

    private static int modelDigits(String model) {
        // Joins every digit in the string and skips everything else: "AB-12C3" gives 123, and null
        // or a string without digits gives 0. The loop stops once the value reaches 100000, so at
        // most six significant digits are read and the int cannot overflow: "1234567" gives
        // 123456.
        int value = 0;
        if (model != null) {
            for (int i = 0; i < model.length() && value < 100000; i++) {
                char c = model.charAt(i);
                if (c >= '0' && c <= '9') {
                    value = value * 10 + (c - '0');
                }
            }
        }
        return value;
    }

}
