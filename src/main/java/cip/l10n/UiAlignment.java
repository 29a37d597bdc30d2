package cip.l10n;

import cip.util.StringEnum;

/**
 * The direction of the user interface of a locale: LEFT for left-to-right scripts, RIGHT for
 * right-to-left ones. Constants are compared by reference.
 */
public final class UiAlignment extends StringEnum {
    public static final UiAlignment LEFT = new UiAlignment("left");
    public static final UiAlignment RIGHT = new UiAlignment("right");

    private UiAlignment(String id) {
        super(id);
    }

    /**
     * The constant named id ("left" or "right", any letter case); LEFT for any other text.
     */
    static UiAlignment getAlignment(String id) {
        return RIGHT.getId().equalsIgnoreCase(id) ? RIGHT : LEFT;
    }
}
