/*
 * Implements a full-screen editor for a single text value. setFullData loads the value, the edited
 * value, the input mode and the Kate flag, plus an optional label, length limit and shown value.
 * The widgets are built lazily on the first drawContent. fullOpen starts editing from the stored
 * value, registers for keypad, navigation and feature events and as a character listener, and
 * turns pattern matching off; fullClose, fullHide and fullDispose undo these steps. In Kate mode
 * keypad keys go to the KateWidget, whose callbacks (addCharacter, setCurrentCharacter, backspace)
 * change editValue and redraw, with one uncommitted pending character shown after it.
 */
package cip.go4;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.app.PatternIF;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.CursorWidget;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.KateWidget;
import cip.g3.r2d.KateWidget2DisplayIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.userio.ICharKeyListener;
import cip.g3.userio.InputManager;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;
import cip.util.StringEnum;

public class EditFullDisplay extends FireboxFullDisplay implements
        InputDisplayIF, KateWidget2DisplayIF, ICharKeyListener {
    /**
     * Value supplied by setFullData; fullOpen copies it into editValue, and non-Kate drawing shows
     * it when showValue is empty.
     */
    protected String value = "";

    /**
     * Committed characters only; the pending currentCharacter is kept apart, and the length limit
     * is checked against this string.
     */
    private String editValue = "";

    private String title = "";

    /**
     * When non-empty, non-Kate drawing shows this instead of value.
     */
    private String showValue = "";

    /**
     * When non-empty, privateInit places a label widget before the value area and adjusts the
     * value area by the label's width.
     */
    private String contentLabel = "";

    private TextWidget currentLabel;

    private TextWidget newLabel;

    private TextWidget newValue;

    private CursorWidget cursor;

    /**
     * Set by privateInit and cleared by fullDispose; hide, show and dispose touch the widgets and
     * patternManager only while this is true.
     */
    private boolean editFullInitialized = false;

    private StringEnum inputMode;

    private boolean useKate;

    /**
     * Pending character not yet committed; 0 means none, and both getValue and getEditValue append
     * it only when it is non-zero.
     */
    private char currentCharacter = 0;

    private BackgroundIF myResource;

    /**
     * Fetched in fullOpen, so fullOpen must run before fullHide, fullShow or fullDispose use it
     * once the widgets exist.
     */
    private PatternIF patternManager;

    protected boolean reverseUI = false;

    public static final int NO_WORD_LIMIT = -1;

    /**
     * Example: limit 4 with editValue "abcd" gives 4 + 1 > 4, so processKeyDown and processKeyUp
     * drop the key and hasMaxChars returns true; NO_WORD_LIMIT skips both checks.
     */
    public int maxEditValuelength = NO_WORD_LIMIT; // -1 (default) bypasses

    // word limit

    private boolean isCursorBelowChar = false;

    /**
     * Constructor
     */
    public EditFullDisplay(DrawFactoryIF dfif, Feature feature) {
        super(dfif, feature);
        // Read once here; it decides text alignment (0 or 1), the order of title and value, and
        // the placement of the label.
        reverseUI = Skin.isUserInterfaceReversed();
    }

    protected boolean showTitle() {
        return true;
    }

    protected boolean showIcon() {
        return true;
    }

    protected void drawBackground() {
        if (showTitle()) {
            fullDisplayResource.render(windowSurface, Point.ORIGIN);
        } else {
            backGroundResource.render(windowSurface, Point.ORIGIN);
        }
        window.invalidate();
    }

    protected void drawTitle() {
        if (showTitle()) {
            // The title strip is filled black before the new text is rendered, so a shorter title
            // leaves none of the older one visible.
            window.getSurface().fill(PaletteEntry.BLACK,
                    new Rect(0, 0, 396, 25), 0);
            // For these two titles only, the value is joined to the title: title "T" and value "5"
            // give "T: 5", or "5 :T" in reversed layout.
            if (getTitle().equals(PhraseTags.getPhraseText(481))
                    || getTitle().equals(PhraseTags.getPhraseText(973))) {
                title = reverseUI ? value + " :" + getTitle() : getTitle()
                        + ": " + value;
            } else {
                title = getTitle();
            }

            titleWidget.setText(title);
            titleWidget.show();
            titleWidget.render();
        }
    }

    /**
     * Displays value entered before it is committed.
     *
     * @see cip.go4.InputDisplayIF#drawContent()
     */
    public void drawContent() {
        // Widgets are built here, not at construction, because useKate and contentLabel from
        // setFullData decide which widgets are made and where they go.
        if (!editFullInitialized) {
            privateInit();
        }

        if (currentLabel != null) {

            currentLabel.show();
            currentLabel.render(false);
        }

        // Kate mode shows editValue plus the pending character, masked if isPassword is true; the
        // cursor flag from setCurrentCharacter is used for this draw only, then reset.
        if (useKate) {
            newValue.setText(getEditValue());
            // move the cursor to an appropriate location.
            cursor.setPoint(isCursorBelowChar);
            isCursorBelowChar = false;
        } else {
            // Non-Kate mode prefers a non-empty showValue over the stored value.
            if (showValue != null && !showValue.equals("")) {
                newValue.setText(showValue); // Dynamic Update
            } else {
                newValue.setText(value);
            }
        }
        newValue.show();
        newValue.render(false);
        if (useKate) {
            cursor.show();
            cursor.render(false);
        } else if (cursor != null) {
            cursor.hide();
        }
        window.invalidate();
    }

    /** Sets the data displayed by this display. */
    public void setFullData(Object data) {

        // Extended data is optional; without it the label, limit and shown value keep their
        // earlier contents.
        if (data instanceof ExtEditDisplayModeInformation) {
            ExtEditDisplayModeInformation info = (ExtEditDisplayModeInformation) data;
            contentLabel = info.contentLabel();
            maxEditValuelength = info.getMaxEditValuelength();
            showValue = info.showValue();
        }

        // The argument must implement EditDisplayModelInformation, since any other type fails this
        // cast with ClassCastException.
        EditDisplayModelInformation dataInfo = (EditDisplayModelInformation) data;
        value = dataInfo.getValue();
        editValue = dataInfo.getEditedValue();
        this.title = this.getTitle();
        useKate = dataInfo.useKate();
        inputMode = dataInfo.getInputMode();
        setTitleIconBackground(titleBackground());
    }

    /** InputDisplayIF required by subclasses. */
    protected void fullInitialize() {
    }

    /** Initialize the display. */
    private void privateInit() {
        Rect location;
        // With a title, the area starts at the title rect's height; otherwise it starts at the
        // client rect. Both then get x = 1 and move down 2 pixels.
        if (showTitle()) {
            // have title, need to offset by title
            myResource = fullDisplayResource;
            location = new Rect(Skin.RECT_MODE_TITLE);
            location.setY(location.getHeight());
        } else {
            // no title, abut the top of the window.
            myResource = backGroundResource;
            location = new Rect(window.getClientRect());
        }
        location.setX(1);
        location.setY(location.getY() + 2);

        int labelWidth = 0;
        if ((!contentLabel.equals(""))) {
            labelWidth = Skin.FONT_MENUITEM.getExtent(contentLabel).getX();
            Rect tempRect1 = new Rect(verifyRect(Skin.RECT_MODE_TEXT));
            tempRect1.setWidth(labelWidth);
            currentLabel = new TextWidget(this, window, new Rect(tempRect1,
                    location.getUpperLeft()), contentLabel, reverseUI ? 0 : 1, 0,
                    PaletteEntry.BLACK, Skin.FONT_MENUITEM);
            location.deltaLeft(labelWidth);
        }
        Rect tempRect = verifyRect(Skin.RECT_MODE_TEXT);
        Rect loc = new Rect(tempRect, location.getUpperLeft());
        // Width is reduced by the area's x offset, and height becomes the verified text rect's
        // height plus two more RECT_MODE_TEXT heights.
        loc.setWidth(loc.getWidth() - location.getUpperLeft().getX());
        loc.setHeight(loc.getHeight() + Skin.RECT_MODE_TEXT.getHeight() * 2);
        // Only in Kate mode is newValue a KateWidget, with a cursor tied to it; every cast of
        // newValue to KateWidget is guarded by useKate.
        if (useKate) {
            newValue = new KateWidget(this, window, verifyRect(loc), "",
                    reverseUI ? 0 : 1, 0, PaletteEntry.BLACK, Skin.FONT_TEXT,
                    myResource);
            cursor = new CursorWidget(this, window, (KateWidget) newValue,
                    null, myResource);
            cursor.hide(false);
        } else {
            newValue = new TextWidget(this, window, verifyRect(loc), "",
                    reverseUI ? 0 : 1, 0, PaletteEntry.BLACK, Skin.FONT_TEXT);
        }
        // Widgets start hidden; drawContent shows and renders them.
        newValue.setBackground(myResource);
        newValue.hide(false);

        editFullInitialized = true;

    }

    /** Disposes all of the widgets. */
    protected void fullDispose() {
        // Pattern matching is restored, and clearing the flag makes the next drawContent rebuild
        // every widget.
        if (editFullInitialized) {
            patternManager.patternMatch(true);
            if (currentLabel != null)
                currentLabel.dispose();
            if (newLabel != null)
                newLabel.dispose();
            if (cursor != null)
                cursor.dispose();
            newValue.dispose();
            editFullInitialized = false;
        }
    }

    /**
     * Do initialization when the display is open.
     */
    protected void fullOpen() {

        // Cancels any Kate entry left over from an earlier session before editing restarts.
        if (useKate && newValue != null) {
            ((KateWidget) newValue).cancel();
        }

        currentCharacter = 0;
        // Editing starts from the stored value with no pending character.
        editValue = value;
        // Subclass hook, run before any event registration.
        onFullOpen();
        theComponent.set(this);

        theComponent.receiveKeypadEvents(true);
        theComponent.receiveNavigationEvents(true);

        theComponent.receiveFeatureEvents(true);
        ((InputManager) SystemManager.getService(inputManagerClass == null ? (inputManagerClass = loadClass("cip.g3.userio.InputManager")) : inputManagerClass)
                .getInterface(inputManagerClass == null ? (inputManagerClass = loadClass("cip.g3.userio.InputManager")) : inputManagerClass))
                .addListener(this);

        // The service classes are resolved once through loadClass and kept in static fields;
        // pattern matching stays off while the editor is open.
        patternManager = (PatternIF) SystemManager.getService(patternIfClass == null ? (patternIfClass = loadClass("cip.app.PatternIF")) : patternIfClass)
                .getInterface(patternIfClass == null ? (patternIfClass = loadClass("cip.app.PatternIF")) : patternIfClass);
        patternManager.patternMatch(false);
    }

    protected void onFullOpen() {
    }

    /**
     * Do tidying when done displaying.
     */
    protected void fullClose() {

        // Reverses fullOpen: cancels Kate entry, hides the cursor, stops events, removes the
        // listener and re-enables pattern matching.
        if (useKate && newValue != null) {
            ((KateWidget) newValue).cancel();
            if (cursor != null)
                cursor.hide(false);
        }
        theComponent.receiveKeypadEvents(false);
        theComponent.receiveNavigationEvents(false);
        theComponent.receiveFeatureEvents(false);

        ((InputManager) SystemManager.getService(inputManagerClass == null ? (inputManagerClass = loadClass("cip.g3.userio.InputManager")) : inputManagerClass)
                .getInterface(inputManagerClass == null ? (inputManagerClass = loadClass("cip.g3.userio.InputManager")) : inputManagerClass))
                .removeListener(this);

        patternManager.patternMatch(true);

    }

    /**
     * Returns whether a list is shown; this display shows none.
     *
     * @return false
     */
    protected boolean showList() {
        return false;
    }

    /**
     * Hide edit components.
     */
    protected void fullHide() {

        // Nothing is done before privateInit has built the widgets.
        if (editFullInitialized) {
            if (currentLabel != null)
                currentLabel.hide(false);
            if (newLabel != null)
                newLabel.hide(false);
            newValue.hide(false);
            if (cursor != null)
                cursor.hide(false);
            patternManager.patternMatch(true);
        }
    }

    /**
     * Show edit components.
     */
    protected void fullShow() {

        if (editFullInitialized) {
            // Only pattern matching is switched off again; the widgets reappear on the next
            // drawContent.
            patternManager.patternMatch(false);
        }

    }

    /**
     * ICharKeyListener interface. Processes an entered character
     *
     * @param character
     *                The character to process
     * @see cip.g3.userio.ICharKeyListener#processCharacter(char)
     */
    public void processCharacter(char character) {
        addCharacter(character);
    }

    /**
     * ICharKeyListener method to add a character to the list of edited chars.
     *
     * @param character
     *                Character to be added
     */
    public void addCharacter(String character) {
        // Unlike the char overload, this appends the whole string and first cancels Kate entry;
        // outside Kate mode input is ignored.
        if (useKate) {
            ((KateWidget) newValue).cancel();
        }
        if (!useKate) {
            return;
        }
        editValue = editValue + character;
        theComponent.set(this);
        draw();
    }

    /**
     * ICharKeyListener method to add the current character to the edit string.
     * This puts the character at the end of the current character list.
     */
    public void addCurrentCharacter() {
        // The pending character is cleared before it is appended, so the redraw inside
        // addCharacter does not show it twice; a 0 here appends nothing but still redraws in Kate
        // mode.
        char currChar = currentCharacter;
        currentCharacter = 0;
        addCharacter(currChar);
    }

    /**
     * ICharKeyListener method to set the current character to show on the
     * display.
     *
     * @param characterToDisplay
     *                Character to display.
     */
    public void setCurrentCharacter(char characterToDisplay) {
        // The character stays pending, drawn after editValue but not committed, until
        // addCurrentCharacter runs.
        currentCharacter = characterToDisplay;
        if (useKate) {
            isCursorBelowChar = true;
        }
        theComponent.set(this);

        draw();
    }

    /**
     * Returns edit value
     *
     * @return Edit value to display
     */
    private String getEditValue() {
        // Each committed character is masked with "*" but the pending one is shown: "abc" with
        // pending 'd' shows "***d".
        if (isPassword()) {
            String password = new String();
            for (int i = 0; i < editValue.length(); i++) {
                password = password + "*";
            }
            return password + ((currentCharacter != 0) ? currentCharacter + "" : "");
        } else {
            return editValue + ((currentCharacter != 0) ? currentCharacter + "" : "");
        }
    }

    /**
     * Sets the Edit string
     *
     * @param editValue
     */
    protected void setEditValue(String editValue) {
        this.editValue = editValue;
    }

    /**
     * ICharKeyListener method to backspace editValue string.
     */
    public void backspace() {
        // Removes only the last committed character, never the pending one; an empty or null
        // editValue does nothing.
        if (editValue != null && editValue.length() > 0) {
            editValue = editValue.substring(0, editValue.length() - 1);
            theComponent.set(this);
            draw();
        }
    }

    /**
     * ICharKeyListener method to add a character to the list of edited chars.
     *
     * @param character
     *                Character to be added
     */
    public void addCharacter(char character) {
        if (!useKate) {
            return;
        }
        // A 0 character appends nothing, though the display is still redrawn.
        editValue = editValue + ((character != 0) ? character + "" : "");
        theComponent.set(this);
        draw();
    }

    public String getValue() {
        // Includes the pending character, unlike getCommittedValue: "ab" with pending 'c' returns
        // "abc".
        if (currentCharacter != 0) {
            return editValue + currentCharacter;
        } else {
            return editValue;
        }
    }

    public StringEnum getInputMode() {
        return inputMode;
    }

    public boolean isPassword() {
        return false;
    }

    public void processKeyDown(KeypadKey key) {
        // Both key down and key up are dropped at the limit, so the KateWidget never sees half a
        // key press.
        if (((getCommittedValue().length() + 1) > maxEditValuelength)
                && (maxEditValuelength != NO_WORD_LIMIT)) {
            return;
        }
        if (useKate) {
            ((KateWidget) newValue).processKeyDown(key);
        }
    }

    public void processKeyUp(KeypadKey key) {
        if (((getCommittedValue().length() + 1) > maxEditValuelength)
                && (maxEditValuelength != NO_WORD_LIMIT)) {
            return;
        }
        if (useKate) {
            ((KateWidget) newValue).processKeyUp(key);
        }
    }

    public boolean hasMaxChars() {

        // True once the committed length reaches the limit; with limit 3, "abc" gives true.
        if ((getCommittedValue().length() >= maxEditValuelength)
                && (maxEditValuelength != NO_WORD_LIMIT)) {
            return true;
        }
        return false;
    }

    public boolean supportsTouch() {
        return false;
    }

    public String getCommittedValue() {
        return editValue;
    }

    // Lazily resolved service classes.
    static Class inputManagerClass;

    static Class patternIfClass;

    /**
     * ClassNotFoundException is rethrown as NoClassDefFoundError with the cause kept, so callers
     * need no checked handling.
     */
    static Class loadClass(String _className) {
        try {
            return Class.forName(_className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            throw (NoClassDefFoundError) error.initCause(e);
        }
    }

}
