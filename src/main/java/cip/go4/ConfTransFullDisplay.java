package cip.go4;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.app.PatternIF;
import cip.callagent.CallPrecedence;
import cip.callui.model.ConfTransModel;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.CursorWidget;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.KateWidget;
import cip.g3.r2d.KateWidget2DisplayIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.userio.ICharKeyListener;
import cip.g3.userio.InputManager;
import cip.sys.SystemManager;
import cip.util.StringEnum;

/**
 * This class is an edit full display.
 */
public class ConfTransFullDisplay extends FireboxFullDisplay
        implements InputDisplayIF, KateWidget2DisplayIF, ICharKeyListener {

    //Dynamic title of this display.
    private String title = "";
    /**
     * Widgets are built lazily by privateInit on the first drawContent that has data, and
     * fullDispose clears this so the next draw builds them again.
     */
    private boolean editFullInitialized = false;
    //Edit text field
    private TextWidget newValue;
    //Displayed value
    private String value = "";
    //Values entered during edit.
    private String editValue = "";
    //Cursor for kate
    private CursorWidget cursor;
    //Input template for kate
    private StringEnum inputMode;
    //Use Kate or not
    //Time field may not use Kate
    private boolean useKate;
    //Current character that the cursor is on.
    private char currentCharacter = '\0';
    //My Resource to be used when rendering
    private BackgroundIF myResource;
    //The pattern manager
    private PatternIF patternManager;
    //Reverse UI?
    private boolean reverseUI = false;

    /**
     * A maxEditValuelength of -1 turns the length check in processKeyDown and processKeyUp off.
     */
    public static final int NO_WORD_LIMIT = -1;
    /**
     * With a limit of 10, keys are ignored once the shown text reaches 10 characters. The shown
     * text includes the pending character.
     */
    public int maxEditValuelength = NO_WORD_LIMIT;
    //Is the cursor is on the start of the character (below)
    private boolean isCursorBelowChar = false;
    /**
     * Worked out from the feature's full data by getPrecGraphic on every drawContent.
     */
    private boolean isPrecedence = false;
    private Resource precGraphic;
    private GraphicWidget precWidget;
    /**
     * These are laid out once in privateInit. precEditRect is origEditRect with room made on the
     * left for the precedence icon.
     */
    private Rect origEditRect;
    private Rect precRect;
    private Rect precEditRect;

    /**
     * Constructor
     */
    public ConfTransFullDisplay(DrawFactoryIF dfif, Feature f) {
        super(dfif, f);
        // Read once, so a later skin change does not affect this display.
        this.reverseUI = Skin.isUserInterfaceReversed();
    }

    /**
     * Indicates whether to show title in current SSI.
     *
     * @return is showing title or not
     */
    protected boolean showTitle() {
        return true;
    }

    protected boolean showIcon() {
        return true;
    }

    /**
     * Draws the background of the window
     * that can accept input. The greater the width and height of the
     * resource that is used for background, the better.
     * This method MUST be implemented to to use the toolkit.
     */
    protected void drawBackground() {
        if (showTitle()) {
            fullDisplayResource.render(windowSurface, Point.ORIGIN);
        } else {
            backGroundResource.render(windowSurface, Point.ORIGIN);
        }

        // force the redraw of all widgets
        window.invalidate();
    }

    /**
     * Draw the title.
     * This method MUST be implemented to to use the toolkit.
     */
    protected void drawTitle() {

        if (showTitle()) {
            title = getTitle();
            titleWidget.setText(title);
            titleWidget.show();
            titleWidget.render();
        }
    }

    /**
     * Draws specific content in the current SSI.
     * This method MUST be implemented to to use the toolkit.
     */
    public void drawContent() {
        // Without full data no widgets are built; only the title and background are set up.
        if (getFeature().getFullData() != null) {
            // This must run before privateInit so that isPrecedence is known when the edit rect is
            // chosen. On the first draw precWidget does not exist yet, so only the flag is
            // updated.
            boolean wasPrecedence = isPrecedence;
            getPrecGraphic();
            //For the first time
            if (!editFullInitialized) {
                privateInit();
                // Now that precWidget exists, the graphic can be applied.
                getPrecGraphic();
            }
            // The cursor is released while there is no data, so it is built again here.
            if (useKate && cursor == null && newValue instanceof KateWidget) {
                cursor = new CursorWidget(this,
                                          window, (KateWidget) newValue,
                                          null, myResource);
                cursor.hide(false);
            }
            // The background and title are redrawn first so the icon and the narrowed edit field
            // paint over a fresh surface.
            if( isPrecedence ) {
                drawBackground();
                drawTitle();
                precWidget.show();
                precWidget.render(false);
                newValue.setRect(verifyRect(precEditRect));
            } else if (wasPrecedence) {
                precWidget.hide(false);
                newValue.setRect(verifyRect(origEditRect));
                drawBackground();
                drawTitle();
            }
            // Kate mode shows the edit buffer plus the pending character. Otherwise the fixed
            // value from setFullData is shown with no cursor.
            if (useKate) {
                newValue.setText(getEditValue());
            } else {
                newValue.setText(value);
                if (cursor != null)
                    cursor.hide();
            }
            newValue.show();
            newValue.render(false);


            if (useKate && cursor != null) {
                // The below-char flag applies to this placement only and is then reset.
                cursor.setPoint(isCursorBelowChar);
                isCursorBelowChar = false;

                cursor.show();
                cursor.render(false);
            }
            //Draw it
            window.invalidate();

        } else {
            // The cursor is tied to widgets built with data, so it is released while there is
            // none.
            if (cursor != null) {
                cursor.dispose();
                cursor = null;
            }
            //Set up initial data
            setTitleIconBackground(titleBackground());
            drawTitle();
        }
    }

    /**
     * Allows the feature to be initialized with specific content.
     * This method can be left to do-nothing if nothing is to be done.
     */
    public void setFullData(Object data) {
        // data must be an EditDisplayModelInformation. Any other type throws ClassCastException,
        // and null fails on the next line.
        EditDisplayModelInformation edm = (EditDisplayModelInformation)data;
        value = edm.getValue();
        title = getTitle();
        // The widget type is fixed by useKate when privateInit first runs, so a later change here
        // needs fullDispose before it takes effect.
        useKate = edm.useKate();
        inputMode = edm.getInputMode();
        this.setTitleIconBackground(this.titleBackground());
    }

    /**
     * Called when the feature becomes active.
     * This method can be left to do-nothing if nothing is to be done.
     */
    protected void fullInitialize() {
    }

    //Private init method, called on the first draw with data
    private void privateInit() {
        Rect titleRect;
        if (showTitle()) {
            myResource = fullDisplayResource;
            titleRect = new Rect(Skin.RECT_MODE_TITLE);
            // Make it like the icon rect line
            titleRect.setY(titleRect.getHeight());
        } else {
            myResource = backGroundResource;
            titleRect = new Rect(this.window.getClientRect());
        }

        // The title rect is moved to x = 1 and 2 pixels down, and the edit field is anchored at
        // its upper-left corner.
        titleRect.setX(1);
        titleRect.setY(titleRect.getY() + 2);

        // create data edit widget
        // move to below w/ a little spacing...account for the height of the text
        Rect dataRect = new Rect(this.verifyRect(Skin.RECT_MODE_TEXT),
            titleRect.getUpperLeft());
        // The edit field is narrowed by its left offset so it ends where the skin text rect ends.
        dataRect.setWidth(dataRect.getWidth() -
            titleRect.getUpperLeft().getX());

         // Room for two more text lines. With a text rect 20 high, the field becomes 60 high.
         dataRect.setHeight(dataRect.getHeight() +
                            (2 * Skin.RECT_MODE_TEXT.getHeight()));
         origEditRect = dataRect;
         precRect = new Rect(Skin.RECT_MODE_ICON,titleRect.getUpperLeft());
         // With an edit rect at left 1 and width 300 and an icon 20 wide, the precedence edit rect
         // is at left 21 with width 280.
         precEditRect = new Rect(origEditRect.getLeft()+precRect.getWidth(),
                                 origEditRect.getTop(),
                                 origEditRect.getWidth()-precRect.getWidth(),
                                 origEditRect.getHeight());
        if(isPrecedence)
            dataRect = precEditRect;
        // The widget starts with the normal resource, and getPrecGraphic swaps the graphic once
        // the widget exists.
        precWidget = new GraphicWidget(
                       this,
                       window, verifyRect(precRect),
                       myResource, Skin.RESOURCE_MLPP_NORMAL,
                       Point.ORIGIN);
        precWidget.hide(false);

        if (useKate) {
            newValue = new KateWidget(this,
                                      window,
                                      verifyRect(dataRect),
                                      "",
                                      this.reverseUI ? 0 : 1, 0,
                                      PaletteEntry.BLACK,
                                      Skin.FONT_TEXT,
                                      myResource);

            // The cursor is bound to the Kate widget, so it exists only in Kate mode, and later
            // casts of newValue rely on that.
            cursor = new CursorWidget(this,
                                      window, (KateWidget) newValue,
                                      null, myResource);
            //Initial hiding
            cursor.hide(false);
        } else {
            newValue = new TextWidget(this,
                                      window,
                                      verifyRect(dataRect),
                                      "",
                                      this.reverseUI ? 0 : 1, 0,
                                      PaletteEntry.BLACK,
                                      Skin.FONT_TEXT);

        }

        newValue.setBackground(myResource);
        newValue.hide(false);

        this.editFullInitialized = true;
    }

    /**
     * Called when the feature becomes inactive.
     * This method can be left to do-nothing if nothing is to be done.
     */
    protected void fullDispose() {
        // Only a display that built its widgets has anything to release. It also resumes icon
        // notification, which fullOpen suppressed.
        if (editFullInitialized) {
            //Resume icon notification
            patternManager.patternMatch(true);
            if (cursor != null) {
                cursor.dispose();
                cursor = null;
            }
            if(precWidget != null) {
                precWidget.dispose();
                precWidget = null;
            }
            if (newValue != null) {
                newValue.dispose();
                newValue = null;
            }
            editFullInitialized = false;
        }
    }

    /**
     * Called when the display becomes active.
     * This method can be left to do-nothing if nothing is to be done.
     */
    protected void fullOpen() {

        //Recovering when coming back
        if (useKate) {
            // Any pending Kate input is dropped. The buffer becomes what getEditValue shows, which
            // takes in the pending character.
            if (newValue != null) {
                ((KateWidget) newValue).cancel();
            }
            editValue = getEditValue();
            this.currentCharacter = '\0';
        } else {
            // In non-Kate mode each opening starts with an empty buffer and no pending character.
            this.currentCharacter = '\0';
            editValue = "";
        }
        onFullOpen();
        theComponent.set(this);
        theComponent.receiveKeypadEvents(true);
        theComponent.receiveNavigationEvents(true);
        theComponent.receiveFeatureEvents(true);

        // The class is loaded by name on first use and cached in a static field shared by every
        // instance.
        InputManager inputManager = (InputManager) SystemManager.getService(
            inputManagerClass == null ?
            (inputManagerClass = loadClass("cip.g3.userio.InputManager")) :
            inputManagerClass)
            .getInterface(
            inputManagerClass == null ?
            (inputManagerClass = loadClass("cip.g3.userio.InputManager")) :
            inputManagerClass);
        inputManager.addListener(this);
        // Icon notification stays suppressed while this display is open. fullClose, fullHide and
        // fullDispose resume it, and fullShow suppresses it again.
        patternManager = (PatternIF) SystemManager.
                         getService(
                           patternIfClass == null ?
                           (patternIfClass = loadClass("cip.app.PatternIF")) :
                           patternIfClass)
                         .getInterface(
                           patternIfClass == null ?
                           (patternIfClass = loadClass("cip.app.PatternIF")) :
                           patternIfClass);
        //Suppress icon notification
        patternManager.patternMatch(false);
    }

    /**
     * Specific code when the display open under some condition
     */
    protected void onFullOpen() {
    }

    /**
     * Called when the display becomes inactive.
     * This method can be left to do-nothing if nothing is to be done.
     */
    protected void fullClose() {
        // newValue is still null before the first draw with data.
        if (useKate && newValue != null) {
            ((KateWidget) newValue).cancel();
            if (cursor != null)
                cursor.hide(false);
        }

        theComponent.receiveKeypadEvents(false);
        theComponent.receiveNavigationEvents(false);
        theComponent.receiveFeatureEvents(false);
        InputManager inputManager = (InputManager) SystemManager.getService(
            inputManagerClass == null ?
            (inputManagerClass = loadClass("cip.g3.userio.InputManager")) :
            inputManagerClass)
            .getInterface(
            inputManagerClass == null ?
            (inputManagerClass = loadClass("cip.g3.userio.InputManager")) :
            inputManagerClass);
        // Stops key events from the input manager that fullOpen registered.
        inputManager.removeListener(this);
        patternManager.patternMatch(true);
    }

    /**
     * Called immediately before a full is hidden.
     * This method can be left to do-nothing if nothing is to be done.
     */
    protected void fullHide() {
        // When initialized, precWidget and newValue both exist, since privateInit creates them
        // together.
        if (this.editFullInitialized) {
            //Hide
            precWidget.hide(false);
            newValue.hide(false);
            if (cursor != null) {
                cursor.hide(false);
            }
            //Resume icon notification
            patternManager.patternMatch(true);
        }
    }

    /**
     * Prior to displaying the full in response to a Show event, this function is called.
     * This method can be left to do-nothing if nothing is to be done.
     */
    protected void fullShow() {
        if (this.editFullInitialized) {
            this.patternManager.patternMatch(false);
        }
    }

    /**
     * Handler for a Character Key Event from the keypad
     **/
    public void processCharacter(char keyCharacter) {
        this.addCharacter(keyCharacter);
    }

    /**
     * Append a string to the edit buffer (Kate mode only).
     *
     * @param digit the string to append
     */
    public void addCharacter(String digit) {
        //Cancel the kate condition if any
        if (useKate) {
            ((KateWidget) newValue).cancel();
        }
        if (!useKate) {
            return;
        }
        editValue = editValue + digit;
        theComponent.set(this);
        draw();
    }

    /**
     * Commit the current character into edit buffer
     */
    public void addCurrentCharacter() {
        // The pending character is cleared before it is appended, or getEditValue would show it
        // twice. A pending '\0' adds nothing.
        char curChar = currentCharacter;
        currentCharacter = '\0';
        addCharacter(curChar);
    }

    /**
     * Set current character
     *
     * @param key incoming char
     */
    public void setCurrentCharacter(char key) {
        // The pending character is shown after the buffer but is not committed until
        // addCurrentCharacter.
        this.currentCharacter = key;
        if (useKate) {
            this.isCursorBelowChar = true;
        }

        theComponent.set(this);
        draw();
    }

    /**
     * Get edit value (concatenated by editValue and currentCharacter)
     */
    private String getEditValue() {
        if (isPassword()) {
            String stars = new String();
            for (int i = 0; i < editValue.length(); i++) {
                stars += "*";
            }

            return stars + ((currentCharacter != '\0') ? (currentCharacter + "") : "");
        } else {
            return editValue + ((currentCharacter != '\0') ? (currentCharacter + "") : "");
        }
    }

    /**
     * Set edit value buffer
     */
    protected void setEditValue(String value) {
        this.editValue = value;
    }

    /**
     * Delete the edit value buffer (by one character at a time)
     */
    public void backspace() {
        //Delete one character at a time
        if (editValue != null && editValue.length() > 0) {
            editValue = editValue.substring(0, editValue.length() - 1);
            theComponent.set(this);
            draw();
        }
    }

    /**
     * Append a character to the edit buffer (Kate mode only).
     * @param key the character to append
     */
    public void addCharacter(char key) {
        if (!useKate) {
            return;
        }
        // '\0' appends nothing but still triggers a redraw.
        editValue = editValue + (key != '\0' ? key + "" : "");
        theComponent.set(this);
        draw();
    }

    /**
     * Retrive the editied value
     * @return new changed edit buffer value.
     */
    public String getValue() {
        if (currentCharacter != '\0') {
            return editValue + currentCharacter;
        } else {
            return editValue;
        }
    }

    /**
     * Get input mode
     * @return input mode
     */
    public StringEnum getInputMode() {
        return inputMode;
    }

    /**
    * Is using the password mask or not
    * @return true - isPassword
    */
    public boolean isPassword() {
        return false;
    }

    /**
     * Pass a key down event to the Kate widget unless the length limit is reached.
     */
    public void processKeyDown(KeypadKey key) {
        // length > max - 1 is the same as length >= max, so input stops once the limit is reached.
        if (newValue.getText().length() > maxEditValuelength - 1 && maxEditValuelength != NO_WORD_LIMIT) {
            return;
        }
        if (useKate) {
            ((KateWidget) newValue).processKeyDown(key);
        }
    }

    /**
     * Pass a key up event to the Kate widget unless the length limit is reached.
     */
    public void processKeyUp(KeypadKey key) {
        if (newValue.getText().length() > maxEditValuelength - 1 && maxEditValuelength != NO_WORD_LIMIT) {
            return;
        }
        if (useKate) {
            ((KateWidget) newValue).processKeyUp(key);
        }
    }

    /**
     * Not used
     * @return boolean
     */
    public boolean hasMaxChars() {
        return false;
    }

    /**
     * Is using the touch sensitive or not
     * @return false
     */
    public boolean supportsTouch() {
        return false;
    }

    /**
     * Get the committed edit buffer
     */
    public String getCommittedValue() {
        return editValue;
    }

    /**
     * Get the prec graphic for the call if there is one
     */
    private void getPrecGraphic() {

        Object userData = this.getFeature().getFullData();

        // Only a ConfTransModel carries a call precedence. Any other data, or none, means no icon.
        if( userData == null || !(userData instanceof ConfTransModel )) {

            isPrecedence = false;
            return;
        }


        CallPrecedence callPrecedence =
                ((ConfTransModel)userData).getNewCallPrecedence();

        if( callPrecedence == null ) {
            isPrecedence = false;
            return;
        }

        // The five precedence levels each map to their own icon. Any other value shows no icon.
        if( callPrecedence == CallPrecedence.EXEC_OVERRIDE ) {
            precGraphic = Skin.RESOURCE_MLPP_EXECUTIVE_HIGHEST;
            isPrecedence = true;
        } else if( callPrecedence == CallPrecedence.FLASH_OVERRIDE ) {
            precGraphic = Skin.RESOURCE_MLPP_HIGHEST;
            isPrecedence = true;
        } else if( callPrecedence == CallPrecedence.FLASH ) {
            precGraphic = Skin.RESOURCE_MLPP_HIGH;
            isPrecedence = true;
        } else if( callPrecedence == CallPrecedence.OVERRIDE ) {
            precGraphic = Skin.RESOURCE_MLPP_MEDIUM;
            isPrecedence = true;
        } else if( callPrecedence == CallPrecedence.PRIORITY ) {
            precGraphic = Skin.RESOURCE_MLPP_LOW;
            isPrecedence = true;
        } else {
            // reset to normal
            precGraphic = Skin.RESOURCE_MLPP_NORMAL;
            isPrecedence = false;
        }

        // Before privateInit there is no widget, so only the flag and the resource are kept.
        if(isPrecedence && precGraphic != null) {

            if(precWidget != null)
                precWidget.setGraphic(precGraphic);
        }
    }

    // Cached classes, loaded by name on first use
    static Class
            inputManagerClass,
            patternIfClass;

    /**
     * A missing class becomes a NoClassDefFoundError, with the lookup failure as its cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            NoClassDefFoundError ncdfe = new NoClassDefFoundError();
            ncdfe.initCause(cnfe);
            throw ncdfe;
        }
    }
}
