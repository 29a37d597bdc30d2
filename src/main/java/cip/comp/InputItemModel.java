package cip.comp;

import cip.l10n.KateProperty;
import cip.props.Property;
import cip.util.StringEnum;

/**
 * A list item the user types into. It holds the text (its data), the input mode of the keypad
 * (a KateProperty.KATE_ mode), the cursor and selection, and the multi-tap bubble (kate) that
 * SLInputProxy shows while a key is pressed repeatedly.
 * <p>
 * Bound to a property, the item starts with the value of the property. SLInputProxy edits it
 * between enterInputMode and escapeInputMode, while it is editable.
 */
public class InputItemModel extends ListItemModel {

    /** Change flags added to the ones of ListItemModel. */
    protected static final int FIELD_CURSOR = 0x8;
    protected static final int FIELD_SELECTION = 0x10;
    protected static final int FIELD_KATE = 0x20;
    protected static final int FIELD_INPUT_MODE = 0x40;

    private static final int DEFAULT_MAX_CHARS = 255;

    /** The input mode of the keypad. */
    protected StringEnum inputMode;

    private int cursorPosition = 0;
    private int selectionEnd = 0;
    private boolean showKate = false;
    private String kateCharSet = "";
    private int kateSelectedIndex = 0;

    private String defaultText = "";
    private int allowedMaxChars = DEFAULT_MAX_CHARS;
    private boolean needResetOnInputStart;
    private boolean reverseUpDirection = false;
    private boolean autoSelectAllOnInputStart = false;
    private boolean leftRightNavigation = true;
    private String echoTextOnSubmit = null;

    /**
     * @param id the id of the item.
     * @param index its position in the list.
     * @param inputMode the input mode of the keypad.
     * @param property the property holding the value, or null.
     */
    public InputItemModel(String id, int index, StringEnum inputMode, Property property) {
        this(id, index, inputMode, property, false);
    }

    /**
     * @param resetOnInputStart whether the text is cleared when editing starts.
     */
    public InputItemModel(String id, int index, StringEnum inputMode, Property property,
                          boolean resetOnInputStart) {
        super(ListItemType.TYPE_TEXTFILED, id, index, "", null, property, true, false);
        this.inputMode = inputMode == null ? KateProperty.KATE_ALPHA : inputMode;
        this.needResetOnInputStart = resetOnInputStart;
        this.data = property != null ? getPropertyValue() : "";
    }

    /**
     * @param label the label shown for it.
     * @param data the text it starts with.
     * @param reverseUpDirection whether UP and DOWN are swapped while editing.
     * @param autoSelectAllOnInputStart whether the text is selected when editing starts, so that
     *        the first key replaces it.
     */
    public InputItemModel(String id, int index, String label, String data, StringEnum inputMode,
                          Property property, boolean resetOnInputStart, boolean reverseUpDirection,
                          boolean autoSelectAllOnInputStart) {
        this(id, index, inputMode, property, resetOnInputStart);
        this.label = label;
        if (data != null) {
            this.data = data;
        }
        this.reverseUpDirection = reverseUpDirection;
        this.autoSelectAllOnInputStart = autoSelectAllOnInputStart;
    }

    /**
     * @return the text of the item.
     */
    public String getDataString() {
        return data == null ? "" : data.toString();
    }

    /**
     * The text is what the item shows, for an item bound to a property too.
     */
    protected String getValue() {
        return getDisplayValue();
    }

    /**
     * @return the text, or the echo text of a submitted item that is no longer edited.
     */
    public String getDisplayValue() {
        if (!editable && echoTextOnSubmit != null && getDataString().length() > 0) {
            return echoTextOnSubmit;
        }
        return getDataString();
    }

    /**
     * Sets the text back to the default text, with the cursor at its end.
     */
    public void reset() {
        setData(defaultText);
        setCursorPosition(defaultText.length());
        setSelectionEnd(0);
    }

    /**
     * Sets the default text, which the item shows from now on, as reset does.
     */
    public void setDefaultText(String text) {
        defaultText = text == null ? "" : text;
        setData(defaultText);
    }

    public String getDefaultText() {
        return defaultText;
    }

    public boolean resetOnInputStart() {
        return needResetOnInputStart;
    }

    public void setNeedResetOnInputStart(boolean reset) {
        needResetOnInputStart = reset;
    }

    public boolean isReverseUpDirection() {
        return reverseUpDirection;
    }

    public boolean isAutoSelectAllOnInputStart() {
        return autoSelectAllOnInputStart;
    }

    public void setAutoSelectAllOnInputStart(boolean autoSelect) {
        autoSelectAllOnInputStart = autoSelect;
    }

    public StringEnum getInputMode() {
        return inputMode;
    }

    public void setInputMode(StringEnum mode) {
        inputMode = mode;
        changeMask |= FIELD_INPUT_MODE;
    }

    public int getAllowedMaxChars() {
        return allowedMaxChars;
    }

    public void setAllowedMaxChars(int max) {
        allowedMaxChars = max;
    }

    public int getCursorPosition() {
        return cursorPosition;
    }

    public void setCursorPosition(int position) {
        cursorPosition = position;
        changeMask |= FIELD_CURSOR;
    }

    /**
     * @return the end of the selection, which starts at 0; 0 for no selection.
     */
    public int getSelectionEnd() {
        return selectionEnd;
    }

    public void setSelectionEnd(int end) {
        selectionEnd = end;
        changeMask |= FIELD_SELECTION;
    }

    public boolean allowLeftRightNavigation() {
        return leftRightNavigation;
    }

    /**
     * @param enable whether LEFT and RIGHT move the cursor while editing.
     */
    public void enableLeftRightNavigation(boolean enable) {
        leftRightNavigation = enable;
    }

    /**
     * @param text the text shown instead of the text typed once the item is no longer edited,
     *        such as a mask for a secret; empty to show nothing.
     */
    public void setEchoTextOnSubmit(String text) {
        echoTextOnSubmit = text;
        changeMask |= FIELD_VALUE;
    }

    public boolean isShowKate() {
        return showKate;
    }

    public void setShowKate(boolean show) {
        showKate = show;
        changeMask |= FIELD_KATE;
    }

    public void setKateCharSet(String charSet) {
        kateCharSet = charSet == null ? "" : charSet;
        changeMask |= FIELD_KATE;
    }

    public void setKateSelectedIndex(int index) {
        kateSelectedIndex = index;
        changeMask |= FIELD_KATE;
    }

    protected java.util.List getAllAttrsInJson() {
        java.util.List attrs = super.getAllAttrsInJson();
        attrs.add(QtProvider.makeJsonAttribute("inputMode", inputMode.getId()));
        attrs.add(QtProvider.makeJsonAttribute("cursorPosition", cursorPosition));
        attrs.add(QtProvider.makeJsonAttribute("selectionEnd", selectionEnd));
        attrs.add(QtProvider.makeJsonAttribute("showKate", showKate));
        attrs.add(QtProvider.makeJsonAttribute("kateCharSet", kateCharSet));
        attrs.add(QtProvider.makeJsonAttribute("kateSelectedIndex", kateSelectedIndex));
        return attrs;
    }

    protected java.util.List getChangedAttrsInJson() {
        java.util.List attrs = super.getChangedAttrsInJson();
        if ((changeMask & FIELD_INPUT_MODE) != 0) {
            attrs.add(QtProvider.makeJsonAttribute("inputMode", inputMode.getId()));
        }
        if ((changeMask & FIELD_CURSOR) != 0) {
            attrs.add(QtProvider.makeJsonAttribute("cursorPosition", cursorPosition));
        }
        if ((changeMask & FIELD_SELECTION) != 0) {
            attrs.add(QtProvider.makeJsonAttribute("selectionEnd", selectionEnd));
        }
        if ((changeMask & FIELD_KATE) != 0) {
            attrs.add(QtProvider.makeJsonAttribute("showKate", showKate));
            attrs.add(QtProvider.makeJsonAttribute("kateCharSet", kateCharSet));
            attrs.add(QtProvider.makeJsonAttribute("kateSelectedIndex", kateSelectedIndex));
        }
        return attrs;
    }
}
