/*
 * Each image gets its path once, in the constructor: the name "CallForwardIcon" becomes
 * "/images/CallForwardIcon.png". The constructor is private, so the listed constants are the only
 * instances, and two of them can be compared with ==. getPath and toString return the same stored
 * string.
 */
package cip.skin;

/**
 * The images of the skin that the Java side names to the Qt UI, by path. Each constant is a
 * distinct instance; the path is "/images/" followed by the constant's own name and ".png".
 */
public final class ImageResource {
    public static final ImageResource BROKEN_IMAGE_DEFAULT = new ImageResource("BrokenImageDefault");
    public static final ImageResource CALL_ALERT_MLPP_ONE_SELECTED = new ImageResource("CallAlertMlppOneSelected");
    public static final ImageResource CALL_ALERT_MLPP_TWO_SELECTED = new ImageResource("CallAlertMlppTwoSelected");
    public static final ImageResource CALL_ALERT_MLPP_THREE_SELECTED = new ImageResource("CallAlertMlppThreeSelected");
    public static final ImageResource CALL_ALERT_MLPP_FOUR_SELECTED = new ImageResource("CallAlertMlppFourSelected");
    public static final ImageResource CALL_ALERT_MLPP_FIVE_SELECTED = new ImageResource("CallAlertMlppFiveSelected");
    public static final ImageResource CALL_FORWARD_ICON = new ImageResource("CallForwardIcon");
    public static final ImageResource KEY_PAD_LOCK_ICON = new ImageResource("KeyPadLockIcon");
    public static final ImageResource SOFTKEY_ALL = new ImageResource("SoftkeyAll");
    public static final ImageResource SOFTKEY_NONE = new ImageResource("SoftkeyNone");
    public static final ImageResource SOFTKEY_BACK = new ImageResource("SoftkeyBack");
    public static final ImageResource SOFTKEY_BACK_DISABLED = new ImageResource("SoftkeyBackDisabled");
    public static final ImageResource SOFTKEY_DELETE = new ImageResource("SoftkeyDelete");
    public static final ImageResource SOFTKEY_DELETE_DISABLED = new ImageResource("SoftkeyDeleteDisabled");

    /**
     * Set once in the constructor and never changed, so getPath does no work on each call.
     */
    private final String path;

    private ImageResource(String name) {
        this.path = "/images/" + name + ".png";
    }

    public String getPath() {
        return path;
    }

    /**
     * Returning the path means that concatenating or printing a constant yields the image path
     * itself.
     */
    public String toString() {
        return path;
    }
}
