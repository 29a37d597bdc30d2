/*
 * Holds the state a string item needs: its text, a J2ME font, a rendering font and an appearance
 * mode, on top of the label and item kept by ItemData. createItemDisplay wraps this object in a
 * ComponentFeature, so the display it creates reads and writes these same fields through
 * getFeature().getData().
 */
package cip.midp.lcdui;

import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Item;

/**
 * String Item data
 * 
 */
public class StringItemData extends ItemData {
    /** string text*/
    public String text;
    /** string font */
    public Font theFont;//j2me font
    /** string font */
    public cip.g3.r2d.Font theR2dFont;
    /** string default appearanceMode */
    public int appearanceMode = Item.PLAIN;
    
    /**
     * Assigns every field from the arguments; the appearance mode passed here replaces the
     * Item.PLAIN default.
     */
    public StringItemData(String label, String text, Font theFont,cip.g3.r2d.Font theR2dFont,int appearanceMode, Item item) {
        super(item, label);
        this.text = text;
        this.theFont = theFont;
        this.theR2dFont = theR2dFont;
        this.appearanceMode = appearanceMode;
    }

    /**
     * The new feature carries this data object, which is how StringItemDisplay reaches text, fonts
     * and mode.
     */
    public FormItemDisplay createItemDisplay(DrawFactoryIF drawFactory) {
        return new StringItemDisplay(createItemName("StringItem"), drawFactory,
                new ComponentFeature(label, true, 0, this));
    }
}
