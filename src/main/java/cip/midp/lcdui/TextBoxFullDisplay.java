/*
 * Full-screen editor for a text box. The text from TextBoxData, plus a pending character or
 * cursor, is wrapped into lines, each shown by a TextItemDisplay inside a TextAreaWidget, while a
 * KateWidget takes keypad input. fullInitialize builds the widgets, fullOpen subscribes to events
 * and draws, and fullClose undoes the subscriptions; fullDispose closes first and then frees the
 * items. Every edit changes tboxData.text, pushes it through theComponent.set and feature.setData,
 * then rebuilds the lines with updateDisplay.
 */
package cip.midp.lcdui;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.IconManagerIF;
import cip.comp.ItemDrawFactoryIF;
import cip.comp.TextAreaWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.KateWidget;
import cip.g3.r2d.KateWidget2DisplayIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.userio.ICharKeyListener;
import cip.g3.userio.InputManager;
import cip.go4.InputDisplayIF;
import cip.go4.TextItemDisplay;
import cip.l10n.KateProperty;
import cip.sys.SystemManager;
import cip.util.StringEnum;

public class TextBoxFullDisplay extends FireboxFullDisplay implements InputDisplayIF, KateWidget2DisplayIF, ICharKeyListener
{
    // Data
    private TextBoxData tboxData;
    
    /**
     * Number of live entries in textDisplayItems; fullDispose disposes exactly this many.
     */
    private int itemCount = 0;

    TextItemDisplay[] textDisplayItems;
    KateWidget kateWidget;
    
    private final ComponentFeature feature;
    
    /**
     * '\0' means no pending character; otherwise getEditValue shows it in place of the cursor.
     */
    private char currentCharacter = '\0';

    /**
     * The feature must be a ComponentFeature holding a TextBoxData, or the casts throw
     * ClassCastException.
     */
    public TextBoxFullDisplay(DrawFactoryIF factory, Feature feature) {
        super(factory, feature);
        this.feature = (ComponentFeature)feature;
        tboxData = (TextBoxData)this.feature.getData();
    }

    protected boolean showTitle() {
        return true;
    }

    protected boolean showIcon() {
        return true;
    }

    protected boolean showStateIcon() {
        return true;
    }

    protected boolean showList() {
        return true;
    }
    
    protected void drawBackground() {
        // Invalidating after the render makes the window repaint the new background.
        fullDisplayResource.render(windowSurface, Point.ORIGIN);
        window.invalidate();
    }

    protected Rect getRectModeStateIcon() {
        BackgroundIF bgI = null;
        BackgroundIF icon = (BackgroundIF)getIcon(feature.getState());

        if (icon == null) {
            // fall back to the uppercase input mode icon for sizing
            IconManagerIF iconmanager = (IconManagerIF) SystemManager.getService(IconManagerIF.class).getInterface(IconManagerIF.class);
            bgI = (BackgroundIF) iconmanager.getIcon(InputModeFeature.MIDP_UPPERCASE_LATIN_STATE.getId());
        } else {
            bgI = icon;
        }

        // Places the icon 2 pixels left of x=396 and centres it in a 25-pixel band. For example, a
        // 20x15 icon gives x=374, y=5.
        final int xx = 396 - bgI.getWidth() - 2;
        final int yy = ((25 - bgI.getHeight()) / 2);

        return new Rect(xx, yy, bgI.getWidth(), bgI.getHeight());
    
    }

    public void drawContent() {
    }
    
    /**
     * kateWidget is created in fullInitialize, so this must not run before it.
     */
    public void setFullData(Object fullData)
    {
        tboxData = (TextBoxData)fullData;
        
        kateWidget.updateInputMode();
        
        updateDisplay();
    }
    
    private void updateDisplay()
    {
        // Wraps the edit value to the menu-item width; each resulting string becomes one line
        // item.
        String[] tstrings = Skin.FONT_TEXT.textParse(getEditValue(), Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth());
        
        setTitleIconBackground(fullDisplayResource);
        
        TextItemDisplay[] unusedItems = null;
        // Existing items are reused. The array is resized only when the line count changes, and
        // new items are registered and initialized.
        if(textDisplayItems != null)
        {
            if(textDisplayItems.length != tstrings.length)
            {
                TextItemDisplay[] ni = new TextItemDisplay[tstrings.length];
                System.arraycopy(textDisplayItems, 0, ni, 0, (textDisplayItems.length < ni.length ? textDisplayItems.length : ni.length));

                // For example, going from 3 lines to 2 copies items 0 and 1 and moves item 2 into
                // unusedItems.
                if(textDisplayItems.length > tstrings.length)
                {
                    unusedItems = new TextItemDisplay[textDisplayItems.length - tstrings.length];
                    
                    for(int i = tstrings.length; i < textDisplayItems.length; i++)
                    {
                        unusedItems[i-tstrings.length] = textDisplayItems[i];
                    }
                }
                else
                {
                    for(int i = textDisplayItems.length; i < tstrings.length; i++)
                    {
                        ni[i] = new TextItemDisplay(tstrings[i],
                                (ItemDrawFactoryIF)drawInfoFactory,
                                new ComponentFeature(tstrings[i], true, 0, null));
                        ni[i].register(theComponent);
                        ni[i].initialize();
                    }
                }
                
                textDisplayItems = ni;

                itemCount = tstrings.length;
            }
            
            // When the count is unchanged, itemCount keeps its old value, which equals
            // tstrings.length.
            for(int i=0;i<itemCount;i++)
            {
                Feature f = textDisplayItems[i].getFeature();
                
                // Compares references, so setLabel is skipped only when the identical String
                // object is already the label.
                if(f.getLabel() != tstrings[i])
                    f.setLabel(tstrings[i]);
            }
        }
        else
        {
            itemCount = tstrings.length;
        
            textDisplayItems = new TextItemDisplay[tstrings.length];
            
            for(int i = 0; i < itemCount; i++)
            {
                textDisplayItems[i] = new TextItemDisplay(tstrings[i],
                        (ItemDrawFactoryIF)drawInfoFactory,
                        new ComponentFeature(tstrings[i], true, 0, null));
                textDisplayItems[i].register(theComponent);
                textDisplayItems[i].initialize();
            }
        }
        
        theWidget.set(textDisplayItems, isVisible);
        listChanged = true;
        
        draw();
        
        // Dropped items are disposed only after the widget has been given the new array and
        // redrawn.
        if(unusedItems != null)
        {
            for(int i = 0; i < unusedItems.length; i++)
            {
                unusedItems[i].dispose();
            }
        }
        
    }
    
    protected void fullInitialize()
    {
        // The widget and KateWidget must exist before setData and updateDisplay use them.
        theWidget = new TextAreaWidget(this);

        backGroundResource = fullDisplayResource;
        
        kateWidget = new KateWidget(this, window, Skin.RECT_MODE_WINDOW, getEditValue(),1, 0, PaletteEntry.BLACK, Skin.FONT_KATE, fullDisplayResource);
        kateWidget.setBackground(fullDisplayResource);
        kateWidget.hide(false);

        setData(tboxData);
    }
    
    protected void fullDispose()
    {
        // Stops events and removes the character listener before the items and KateWidget are
        // freed.
        fullClose();
        
        for(int i = 0; i < itemCount; i++)
        {
            textDisplayItems[i].dispose();
        }
        
        itemCount = 0;

        kateWidget.dispose();
    }
    
    protected void fullOpen()
    {
        theComponent.receiveKeypadEvents(true);
        theComponent.receiveNavigationEvents(true);
        theComponent.receiveFeatureEvents(true);

        InputManager inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);
        inputManager.addListener(this);

        // Subscriptions come first so the freshly drawn screen already receives input.
        updateDisplay();
    }
    
    protected void fullClose()
    {
        theComponent.receiveKeypadEvents(false);
        theComponent.receiveNavigationEvents(false);
        theComponent.receiveFeatureEvents(false);

        InputManager inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);
        inputManager.removeListener(this);
    }
    
    protected void fullHide() {}
    protected void fullShow() {}
    
    // ICharKeyListener interface methods
    
    public void processCharacter(char ch) {
        
        addCharacter(ch);

    }

    /**
     * The pending character is cleared before adding, so the cursor returns even if validation
     * rejects the character.
     */
    public void addCurrentCharacter() {
        char c = currentCharacter;
        currentCharacter = '\0';
        addCharacter(c);
    }

    /**
     * The character is only shown, not yet stored in tboxData.text.
     */
    public void setCurrentCharacter(char c) {
        currentCharacter = c;
        theComponent.set(this);
        updateDisplay();
    }

    public void backspace() {
        // Null or empty text makes this a no-op.
        if (tboxData.text != null && tboxData.text.length() > 0) {
            tboxData.text = tboxData.text.substring(0, tboxData.text.length() - 1);
            
            theComponent.set(this);

            feature.setData(tboxData, true); 

            updateDisplay();
         
        }
    }

    /**
     * Uses only the first character; an empty string throws StringIndexOutOfBoundsException.
     */
    public void addCharacter(String digit) {
        addCharacter(digit.charAt(0));
    }

    public void addCharacter(char ch) {
        
        // The candidate text is validated against the constraints before anything changes. On
        // rejection, the text stays as it was and only the pending character is dropped.
        if(TextFieldDisplay.validateText(tboxData.text + ch, tboxData.getConstraints(), false)) {

            tboxData.text += ch;

            theComponent.set(this);
            
            feature.setData(tboxData, true);

            updateDisplay();
            
        }
        else {
            currentCharacter = '\0';
            updateDisplay();
        }
        
    }

    //
    // InputDisplayIF methods
    //
    
    public boolean hasMaxChars() {
        // True only at exactly maxSize.
        return (tboxData.text.length() == tboxData.maxSize);
    }

    public String getValue() {
        return tboxData.text;
    }

    public String getCommittedValue() {
        return tboxData.text;
    }

    /**
     * Builds the displayed string. With bit 0x10000 set, each stored character becomes '*'. The
     * tail is the pending character if any, otherwise '_', unless bit 0x20000 is set. For example,
     * text "ab" with 0x10000 and no pending character gives "**_"; with pending 'c' it gives
     * "**c".
     */
    private String getEditValue() 
    {
        final int constraints = tboxData.getConstraints(); 
        
        final String cursor;
        
        if((constraints & 0x20000) == 0) {
            cursor = "_";
        } else {
            cursor = "";
        }
        
        if((constraints & 0x10000) != 0)
        {
            String ret = new String();
 
            for(int i = 0; i < tboxData.text.length(); i++)
            {
                ret += "*";
            }
 
            return ret + (currentCharacter != '\0' ? currentCharacter + "" : cursor);
        }
        else
        {
            return tboxData.text + (currentCharacter != '\0' ? currentCharacter + "" : cursor);
        }
    }
    
    public StringEnum getInputMode()
    {
        // Types 5, 2 and 3 force decimal, numeric and telephone modes regardless of inputMode.
        // Other types follow the stored alias, and UCB_BASIC_LATIN or any unknown alias gives
        // alpha.
        switch(tboxData.getConstraints() & 0xffff)
        {
            case 5:
                return KateProperty.KATE_DECIMAL;
            case 2:
                return KateProperty.KATE_NUMERIC;
            case 3:
                return KateProperty.KATE_TELEPHONE;
            default:
                if(tboxData.inputMode.equals("MIDP_UPPERCASE_LATIN")) {
                    return KateProperty.KATE_UPPER;
                }
                if(tboxData.inputMode.equals("MIDP_LOWERCASE_LATIN")) {
                    return KateProperty.KATE_LOWER;
                }
                if(tboxData.inputMode.equals("IS_LATIN_DIGITS")) {
                    return KateProperty.KATE_NUMERIC;
                }
                return KateProperty.KATE_ALPHA;
        }
    }
    
    public void processKeyDown(KeypadKey key) {
        // With bit 0x20000 set, key presses are not forwarded, so the text cannot change from the
        // keypad.
        if((tboxData.getConstraints() & 0x20000) == 0)
        {
            kateWidget.processKeyDown(key);
        }
    }

    public void processKeyUp(KeypadKey key)
    {
        final int constraints = tboxData.getConstraints();
        
        if((constraints & 0x20000) == 0)
        {
            final int constr = constraints & 0xffff;
            // '#' toggles a leading minus sign in numeric and decimal fields
            if(key == KeypadKey.POUND && (constraints & 0x10000) == 0 && (constr == 5 || constr == 2))
            {
                // For example, with maxSize 4, "12" becomes "-12" and a second '#' restores "12".
                // Adding the sign needs room for one more character and maxSize above 1.
                if(tboxData.text.startsWith("-"))
                {
                    tboxData.text = tboxData.text.substring(1, tboxData.text.length());
                    theComponent.set(this);
                    feature.setData(tboxData, true);
                    updateDisplay();
                }
                else if(tboxData.text.length() < tboxData.maxSize && tboxData.maxSize > 1)
                {
                    tboxData.text = "-" +  tboxData.text;
                    theComponent.set(this);
                    feature.setData(tboxData, true);
                    updateDisplay();
                }
            }

            // Every key, including '#', is still passed to the KateWidget after the sign toggle.
            kateWidget.processKeyUp(key);
        }
    }

    public boolean supportsTouch()
    {
        return false;
    }
    
}
