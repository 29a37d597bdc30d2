package cip.callui.model;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.app.PatternIF;
import cip.callagent.AuthorizationFeature;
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
import cip.go4.EditDisplayModelInformation;
import cip.go4.InputDisplayIF;
import cip.sys.SystemManager;
import cip.util.StringEnum;

/**
 * Full-screen entry field for a FAC or CMC code; FAC codes are masked as a password.
 */
public class FacCmcFullDisplay extends FireboxFullDisplay implements InputDisplayIF, KateWidget2DisplayIF, ICharKeyListener {
    private String title = "";
    private boolean editFullInitialized = false;
    private TextWidget newValue;
    private String value = "", editValue = "";
    private CursorWidget cursor;
    private StringEnum inputMode;
    private boolean useKate;
    private char currentCharacter = 0;
    private BackgroundIF myResource;
    private PatternIF patternManager;
    private boolean reverseUI = false;
    public static final int NO_WORD_LIMIT = -1;
    public int maxEditValuelength = -1;
    private boolean isCursorBelowChar = false;
    private int authFeatureType = AuthorizationFeature.CMC_AUTH_TYPE;
    private boolean fromFullopen = false;

    /**
     * form Constructor<BR>
     * 
    ***************************************************************************/
    public FacCmcFullDisplay(DrawFactoryIF drawFactory, Feature theFeature) {
        super(drawFactory, theFeature);
        reverseUI = Skin.isUserInterfaceReversed();
    }

    /*
     * logic methods
     **************************************************************************/
    /**
     * @return Returns the showTitle.
    ***************************************************************************/
    protected boolean showTitle() {
        return true;
    }

    /**
     * @return Returns the showIcon.
    ***************************************************************************/
    protected boolean showIcon() {
        return true;
    }

    /*
     * ui methods
     **************************************************************************/
    /**
     * This method is overridden by other display types to
     * behave differently<BR>
     * 
    ***************************************************************************/
    protected void drawBackground() {
        if (showTitle())
            fullDisplayResource.render(windowSurface, Point.ORIGIN);
        else
            backGroundResource.render(windowSurface, Point.ORIGIN);

        window.invalidate();
    }

    /**
     * Draws the title when it is shown<BR>
    ***************************************************************************/
    protected void drawTitle() {
        if (showTitle()) {
            title = getTitle();
            titleWidget.setText(title);
            titleWidget.show();
            titleWidget.render();
        }
    }

    /**
     * Draws the edit value and the cursor<BR>
    ***************************************************************************/
    public void drawContent() {
        // Widgets are built lazily because their type depends on useKate, which only arrives
        // through setFullData. Changing useKate after the first draw does not change the widget.
        if (getFeature().getFullData() == null)
            return;

        // widgets are created lazily on the first draw
        if (!editFullInitialized)
            privateInit();

        // Right after fullOpen eight stars are shown until the first character is entered.
        if (getEditValue().length() != 0)
            fromFullopen = false;
        if (fromFullopen)
            newValue.setText("********");
        else if (useKate)
            newValue.setText(getEditValue());
        else {
            newValue.setText(value);
            if (cursor != null)
                cursor.hide();
        }
        newValue.show();
        newValue.render(false);

        // isCursorBelowChar is consumed by one draw only and then cleared.
        if (useKate && cursor != null) {
            cursor.setPoint(isCursorBelowChar);
            isCursorBelowChar = false;
            cursor.show();
            cursor.render(false);
        }

        window.invalidate();
    }

    /**
    ***************************************************************************
    *
    *	value is stored in form and displayed in view
    * @param object
    ***************************************************************************/
    public void setFullData(Object object) {
        EditDisplayModelInformation info = (EditDisplayModelInformation) object;
        value = info.getValue();
        editValue = info.getEditedValue();
        title = getTitle();
        useKate = info.useKate();
        inputMode = info.getInputMode();
        setTitleIconBackground(titleBackground());
        // The auth type is only updated when the data is a FacCmcModel; otherwise it keeps its
        // current value, which starts as CMC (not masked).
        if (object instanceof FacCmcModel)
            authFeatureType = ((FacCmcModel) object).getAuthFeatureType();
    }

    /**
     * sub-classes should override for any initialization<BR>
     * 
    ***************************************************************************/
    protected void fullInitialize() {
    }
    
    /**
     * private init for display<BR>
     * 
    ***************************************************************************/
    private void privateInit() {
        Rect elementRect;

        if (showTitle()) {
            myResource = fullDisplayResource;
            elementRect = new Rect(Skin.RECT_MODE_TITLE);
            // The content starts one title height down, so it sits below the title bar, then
            // shifts a further 2 down and 1 across.
            elementRect.setY(elementRect.getHeight());
        }
        else {
            myResource = backGroundResource;
            elementRect = new Rect(window.getClientRect());
        }

        elementRect.setX(1);

        elementRect.setY(elementRect.getY() + 2);

        Rect textRect = new Rect(verifyRect(Skin.RECT_MODE_TEXT), elementRect.getUpperLeft());
        textRect.setWidth(textRect.getWidth() - elementRect.getUpperLeft().getX());
        // Grows the text area by two text-line heights.
        textRect.setHeight(textRect.getHeight() + 2 * Skin.RECT_MODE_TEXT.getHeight());

        if (useKate) {
            newValue = new KateWidget(this, window, textRect, "", reverseUI ? 0
                    : 1, 0, PaletteEntry.BLACK, Skin.FONT_TEXT, myResource);
            // A cursor exists only for the Kate widget, so cursor stays null on the plain text
            // path.
            cursor = new CursorWidget(this, window, (KateWidget) newValue, null, myResource);
            cursor.hide(false);
        }
        else
            newValue = new TextWidget(this, window, textRect, "", reverseUI ? 0
                    : 1, 0, PaletteEntry.BLACK, Skin.FONT_TEXT);

        newValue.setBackground(myResource);
        newValue.hide(false);

        editFullInitialized = true;
    }

    /**
     * sub-classes should override for feature disposal<BR>
     * 
    ***************************************************************************/
    protected void fullDispose() {
        // Pattern matching is switched back on here and in fullClose and fullHide, and off again
        // in fullOpen and fullShow.
        if (editFullInitialized) {
            // Allows all pattern matches
            patternManager.patternMatch(true);
            if (cursor != null)
                cursor.dispose();
            newValue.dispose();
            editFullInitialized = false;
        }
    }

    /**
     * method to keep track of whether we are open
     * or not<BR>
     * 
     * @see cip.g3.r2d.FireboxFullDisplay
    ***************************************************************************/
    protected void fullOpen() {
        // Each open drops any pending Kate animation and clears the edit string and pending
        // character.
        if (useKate && newValue != null)
            ((KateWidget) newValue).cancel();
        currentCharacter = 0;
        editValue = "";
        fromFullopen = true;
        onFullOpen();
        theComponent.set(this);
        theComponent.receiveKeypadEvents(true);
        theComponent.receiveNavigationEvents(true);
        theComponent.receiveFeatureEvents(true);
        ((InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class)).addListener(this);
        // patternManager is first fetched here; the close, hide, dispose and show paths use it.
        patternManager = (PatternIF) SystemManager.getService(PatternIF.class).getInterface(PatternIF.class);
        // Allows no pattern matches while editing
        patternManager.patternMatch(false);
    }

    /**
    ***************************************************************************
    *	Can be overridden by anything needing extra actions on open. It is
    *	called by fullOpen before the component is set up.
    ***************************************************************************/
    protected void onFullOpen() {
    }

    /**
     * method to keep track of whether we are open
     * or not<BR>
     * 
     * @see cip.g3.r2d.FireboxFullDisplay
    ***************************************************************************/
    protected void fullClose() {
        if (useKate && newValue != null) {
            ((KateWidget) newValue).cancel();
            if (cursor != null)
                cursor.hide(false);
        }
        theComponent.receiveKeypadEvents(false);
        theComponent.receiveNavigationEvents(false);
        theComponent.receiveFeatureEvents(false);
        ((InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class)).removeListener(this);
        // Allows all pattern matches
        patternManager.patternMatch(true);
    }

    /**
     * method is called by base class when this display
     * should disappear
     *
    ***************************************************************************/
    protected void fullHide() {
        if (editFullInitialized) {
            newValue.hide(false);
            if (cursor != null)
                cursor.hide(false);
            // Allows all pattern matches
            patternManager.patternMatch(true);
        }
    }

    /**
     * method is called by base class when this display
     * should appear
     *
    ***************************************************************************/
    protected void fullShow() {
        if (editFullInitialized)
            // Allows no pattern matches
            patternManager.patternMatch(false);
    }

    // Kate character processing methods
    /**
     * Process character<BR>
     * 
     * @see cip.g3.userio.ICharKeyListener
    ***************************************************************************/
    public void processCharacter(char character) {
        addCharacter(character);
    }

    /**
     * Add the text into the current Kate edit string<BR>
     * 
    ***************************************************************************/
    public void addCharacter(String character) {
        // Cancel character animation
        if (useKate)
            ((KateWidget) newValue).cancel();

        if (useKate) {
            editValue += character;
            theComponent.set(this);
            draw();
        }
    }

    /**
     * Add the current character into the current Kate edit string
     * and reset current character to 0<BR>
     * 
    ***************************************************************************/
    public void addCurrentCharacter() {
        // currentCharacter is reset before the add, so the redraw does not show the character
        // twice, once committed and once pending.
        char currentCharacterCopy = currentCharacter;
        currentCharacter = 0;
        addCharacter(currentCharacterCopy);
    }

    /**
     * call draw when setting current character<BR>
     * 
    ***************************************************************************/
    public void setCurrentCharacter(char newCurrentCharacter) {
        currentCharacter = newCurrentCharacter;
        // Makes the next drawContent place the cursor under the pending character.
        if (useKate)
            isCursorBelowChar = true;
        theComponent.set(this);
        draw();
    }

    /**
     * get the current edit field value so we can display<BR>
     * 
    ***************************************************************************/
    private String getEditValue() {
        if (isPassword()) {
            // committed characters are masked, the pending one stays visible
            String editValueStars = "";
            for (int i = 0; i < editValue.length(); i++) {
                editValueStars += "*";
            }

            // For example, editValue "12" with pending '3' displays as "**3".
            return editValueStars + ((currentCharacter != 0) ? currentCharacter + "" : "");
        }
        else {
            return editValue + ((currentCharacter != 0) ? currentCharacter + "" : "");
        }
    }

    protected void setEditValue(String text) {
        editValue = text;
    }

    /**
     * Removes the last character of the edit string<BR>
     * 
    ***************************************************************************/
    public void backspace() {
        if (editValue != null && editValue.length() > 0) {
            editValue = editValue.substring(0, editValue.length() - 1);
            theComponent.set(this);
            draw();
        }
    }

    /**
     * Add the character into the current edit string<BR>
     * 
    ***************************************************************************/
    public void addCharacter(char newChar) {
        if (!useKate)
            return;
        // A zero char is ignored, but a redraw still happens.
        editValue += ((newChar != 0) ? newChar + "" : "");
        theComponent.set(this);
        draw();
    }

    /**
     * Return the string being modified<BR>
     * 
    ***************************************************************************/
    public String getValue() {
        // Includes the pending character; getCommittedValue does not.
        return ((currentCharacter != 0) ? editValue + currentCharacter : editValue);
    }

    /**
     * Return the current input mode associated with this field<BR>
     * 
    ***************************************************************************/
    public StringEnum getInputMode() {
        return inputMode;
    }

    /**
     * get ispassword<BR>
     * 
    ***************************************************************************/
    public boolean isPassword() {
        if (authFeatureType == AuthorizationFeature.FAC_AUTH_TYPE)
            return true;
        else
            return false;
    }

    /**
     * Process key down<BR>
     * 
    ***************************************************************************/
    public void processKeyDown(KeypadKey key) {
        // -1 means no limit. With a limit of 8, input stops once the shown text reaches 8
        // characters, and the shown text includes the pending character.
        if (newValue.getText().length() > maxEditValuelength - 1 && maxEditValuelength != NO_WORD_LIMIT)
            return;

        if (useKate)
            ((KateWidget) newValue).processKeyDown(key);
    }

    /**
     * Process key up<BR>
     * 
     * @param key
    ***************************************************************************/
    public void processKeyUp(KeypadKey key) {
        if (newValue.getText().length() > maxEditValuelength - 1 && maxEditValuelength != NO_WORD_LIMIT)
            return;

        if (useKate)
            ((KateWidget) newValue).processKeyUp(key);
    }

    /**
     * check max chars<BR>
     * 
    ***************************************************************************/
    public boolean hasMaxChars() {
        return false;
    }

    /**
     * supports touch screen<BR>
     * 
    ***************************************************************************/
    public boolean supportsTouch() {
        return false;
    }

    /**
     * get committed value<BR>
     * 
    ***************************************************************************/
    public String getCommittedValue() {
        return editValue;
    }
}
