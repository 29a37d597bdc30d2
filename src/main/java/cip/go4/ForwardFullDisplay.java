/*
 * Text entry screen that either shows a fixed value or, in Kate mode, lets the user build an
 * edited value one character at a time. setFullData copies the value, edited value, Kate flag and
 * input mode from an EditDisplayModelInformation. The first drawContent then builds either a
 * KateWidget with a CursorWidget or a plain TextWidget, according to that flag. editValue holds
 * committed characters and currentCharacter holds one pending character; drawing and getValue
 * append the pending one, while getCommittedValue does not. fullOpen clears both, registers for
 * keypad, navigation, feature and InputManager character events, and turns pattern matching off;
 * fullClose undoes each of these steps.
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
import cip.sys.SystemManager;
import cip.util.StringEnum;

//! The Graphical User Interface (GUI) class for entering and displaying an edited text value.
public class ForwardFullDisplay extends FireboxFullDisplay implements InputDisplayIF, KateWidget2DisplayIF, ICharKeyListener {
    private String title = "";
    private boolean editFullInitialized = false;
    private TextWidget newValue;
    private String value = "";
    private String editValue = "";
    private CursorWidget cursor;
    private StringEnum inputMode;
    private boolean useKate;
    /**
     * Pending character not yet committed to editValue; 0 means there is none.
     */
    private char currentCharacter = 0;
    private BackgroundIF myResource;
    private PatternIF patternManager;
    private boolean reverseUI = false;

	public static final int NO_WORD_LIMIT = -1;
	/**
	 * Upper bound on the widget's text length while key events are forwarded; NO_WORD_LIMIT
	 * disables the check.
	 */
	public int maxEditValuelength = NO_WORD_LIMIT;

    /**
     * Set by setCurrentCharacter and consumed by the next drawContent, so the cursor sits under
     * the pending character for one redraw only.
     */
    private boolean isCursorBelowChar = false;

    public ForwardFullDisplay(final DrawFactoryIF rFactory, final Feature feature) {
    	super(rFactory, feature);
        reverseUI = Skin.isUserInterfaceReversed();
    }

    protected boolean showTitle() {
        return true;
    }

    protected boolean showIcon() {
        return true;
    }

    @Override
    protected void drawBackground() {
        if (showTitle()) 
        {
            fullDisplayResource.render(windowSurface, Point.ORIGIN);
        } 
        else 
        {
            backGroundResource.render(windowSurface, Point.ORIGIN);
        }
        window.invalidate();
    }

    @Override
    protected void drawTitle() {
        if (showTitle()) 
        {
            title = getTitle();
            titleWidget.setText(title);
            titleWidget.show();
            titleWidget.render();
        }
    }

    @Override
	public void drawContent() {
        // Nothing is built or drawn until the feature holds full data; privateInit reads useKate,
        // which setFullData sets.
        if (getFeature().getFullData() == null) {
            return;
        }
        
        if (!editFullInitialized) {
            privateInit();
        }

        // Kate mode shows the edit buffer plus the pending character, masked when isPassword is
        // true. Otherwise the original value is shown and the cursor is kept hidden.
        if (useKate) {
            newValue.setText(getEditValue());
        } 
        else 
        {
            newValue.setText(value);
            if (cursor != null) {
                cursor.hide();
            }
        }
        
        newValue.show();
        newValue.render(false);
        
        if (useKate && (cursor != null)) 
        {
        	cursor.setPoint(isCursorBelowChar);
        	isCursorBelowChar = false;
        	cursor.show();
        	cursor.render(false);
        }
        
        window.invalidate();
    }


    //! Used for setting the data of the feature.
    @Override
    public void setFullData(final Object o) {
    	EditDisplayModelInformation data = (EditDisplayModelInformation) o;
    	
        value = data.getValue();
        editValue = data.getEditedValue();

        title = getTitle();
        useKate = data.useKate();
        inputMode = data.getInputMode();
		setTitleIconBackground(titleBackground());
    }

    @Override
    protected void fullInitialize() {
    }

    private void privateInit() {
        Rect rect;
		if (showTitle()) {
            myResource = fullDisplayResource;
            rect = new Rect(Skin.RECT_MODE_TITLE);
            rect.setY(rect.getHeight());
        } else {
            myResource = backGroundResource;
            rect = new Rect(window.getClientRect());
        }
        // +2 Pixel to leave some space to edge of the display
        rect.setX(1);
        rect.setY(rect.getY() + 2);

        Rect editRect = new Rect(verifyRect(Skin.RECT_MODE_TEXT), rect.getUpperLeft());
        // Width shrinks by the 1-pixel left offset applied above.
        editRect.setWidth(editRect.getWidth() - rect.getUpperLeft().getX());
        editRect.setHeight(editRect.getHeight() + 2 * (Skin.RECT_MODE_TEXT.getHeight()));

        // The widget type is fixed here on the first draw, and the KateWidget casts elsewhere
        // depend on useKate keeping the value it had at this point.
        if (useKate) {
            newValue = new KateWidget(this, window, editRect, "", reverseUI ? 0 : 1, 0, PaletteEntry.BLACK,
                    Skin.FONT_TEXT, myResource);
            cursor = new CursorWidget(this, window, (KateWidget) newValue, null, myResource);
            cursor.hide(false);
        } else {
            newValue = new TextWidget(this, window, editRect, "", reverseUI ? 0 : 1, 0, PaletteEntry.BLACK,
                    Skin.FONT_TEXT);
        }
        newValue.setBackground(myResource);

        newValue.hide(false);
        editFullInitialized = true;
    }

    @Override
    protected void fullDispose() {
        if (editFullInitialized) {
            patternManager.patternMatch(true);
            if (cursor != null) {
                cursor.dispose();
            }
            newValue.dispose();
            editFullInitialized = false;
        }
    }

    @Override
    protected void fullOpen() 
    {
        // Cancels any input still pending in the Kate widget from an earlier opening before the
        // buffers are reset.
        if (useKate && newValue != null) {
            ((KateWidget) newValue).cancel();
        }

        currentCharacter = 0;
        // Opening starts from an empty buffer, replacing any edited value supplied by setFullData.
        editValue = "";

        // Hook for subclasses, called after the buffers are reset and before events are enabled.
        onFullOpen();

        theComponent.set(this);

        theComponent.receiveKeypadEvents(true);
        theComponent.receiveNavigationEvents(true);
        theComponent.receiveFeatureEvents(true);

        InputManager inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);
        // Registers for processCharacter callbacks; fullClose removes the same listener, so the
        // two calls must stay paired.
        inputManager.addListener(this);
        
        patternManager = (PatternIF) SystemManager.getService(PatternIF.class).getInterface(PatternIF.class);
        patternManager.patternMatch(false);
    }

    protected void onFullOpen() {
    }

    @Override
    protected void fullClose() {
        if (useKate && newValue != null) {
            ((KateWidget) newValue).cancel();
            if (cursor != null) {
                cursor.hide(false);
            }
        }
        theComponent.receiveKeypadEvents(false);
        theComponent.receiveNavigationEvents(false);
        theComponent.receiveFeatureEvents(false);
        
        InputManager inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);
        inputManager.removeListener(this);
        
        patternManager.patternMatch(true);
    }

    @Override
    protected void fullHide() {
        if (editFullInitialized) {
            newValue.hide(false);
            if (cursor != null) {
                cursor.hide(false);
            }
            patternManager.patternMatch(true);
        }
    }

    @Override
    protected void fullShow() {
        if (editFullInitialized) {
            patternManager.patternMatch(false);
        }
    }

    @Override
    public void processCharacter(final char c) {
        addCharacter(c);
    }

    /**
     * Unlike the char variant, this one cancels pending Kate input before appending; outside Kate
     * mode the input is dropped.
     */
    public void addCharacter(final String digit) {
        if (useKate) {
            ((KateWidget) newValue).cancel();
        }

        if (!useKate) {
            return;
        }
        
        editValue += digit;

        theComponent.set(this);
        draw();
    }

    /**
     * Clears the pending character before committing it, so the redraw inside addCharacter does
     * not show it twice. With "ab" and pending 'x', the buffer becomes "abx" and nothing is
     * pending.
     */
    public void addCurrentCharacter() {
        final char c = currentCharacter;
        currentCharacter = 0;
        addCharacter(c);
    }

    public void setCurrentCharacter(final char c) {
        currentCharacter = c;
        if (useKate) {
            isCursorBelowChar = true;
        }
        theComponent.set(this);
        draw();
    }

    /**
     * For editValue "abc" with pending 'd' this gives "abcd", or "***d" when isPassword is true;
     * the pending character itself is never masked.
     */
    private String getEditValue() 
    {
    	if(isPassword())
    	{
    		String tt = new String();
    		for (int i = 0; i < editValue.length(); i++) {
    			tt += "*";
    		}
    		return tt + ((currentCharacter != 0) ? currentCharacter + "" : "");
    	}
    	else
    	{
    		return editValue + ((currentCharacter != 0) ? currentCharacter + "" : "");
    	}
    }

 
    //! Used to change the editValue
    protected void setEditValue(String string){
    	editValue = string;
    }
    
    public void backspace() 
    {
    	// Removes only the last committed character and leaves the pending one alone; an empty
    	// buffer causes no redraw.
    	if ( editValue != null && editValue.length() > 0)
    	{
    		editValue = editValue.substring( 0, editValue.length()-1);
    		theComponent.set(this);
    		draw();
    	}
    }

    
    @Override
    public void addCharacter(final char c) 
    {
        if (!useKate) {
            return;
        }
        
        // A zero character appends nothing but still triggers a redraw.
        editValue += ((c != 0) ? c + "" : "");

        theComponent.set(this);
        draw();
    }

   //!  Get the edited value including the pending character
    @Override
    public String getValue() {
        // Unlike the displayed text, this result is never masked.
        if (currentCharacter != 0) {
            return editValue + currentCharacter;
        } else {
            return editValue;
        }        
    }

    @Override
    public StringEnum getInputMode() {
        return inputMode;
    }

    /**
     * Subclasses return true to show the buffer as asterisks.
     */
    public boolean isPassword() {
        return false;
    }

    public void processKeyDown(KeypadKey key) 
    {
    	// With a limit of 10, keys are dropped once the widget text reaches 10 characters,
    	// counting the pending character and any asterisks. The check reads newValue, so the first
    	// draw must already have happened.
    	if(newValue.getText().length() > maxEditValuelength-1 && maxEditValuelength != NO_WORD_LIMIT){
			return;
    	}
    	
        if (useKate) 
        {
            ((KateWidget)newValue).processKeyDown(key);
        }
    }

    public void processKeyUp(KeypadKey key) 
    {
    	if(newValue.getText().length() > maxEditValuelength-1 && maxEditValuelength != NO_WORD_LIMIT){
			return;
    	}
    	
        if (useKate) 
        {
            ((KateWidget)newValue).processKeyUp(key);
        }
    }

    public boolean hasMaxChars() {
        return false;
    }

    public boolean supportsTouch() {
        return false;
    }

	@Override
	public String getCommittedValue() {
		return editValue;
	}

	
}
