/*
 * Holds the state of one entry in a choice list: its text, fonts, image sources, selection flag,
 * and the widget that draws it. The constructor sets every field except width, height, itemWidget
 * and itemNumber, and the package reads and writes all fields directly.
 */
package cip.midp.lcdui;

import cip.g3.r2d.BackgroundIF;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

/**
 * Storage for a single item of a choice list. The fields are accessed
 * directly by the classes of this package.
 */
public class ChoiceItemData {
    public String			stringPart;
	public Image			imagePart;
	public BackgroundIF		imageResource;
	public BackgroundIF		iconResource;
	public boolean			selected;
	public Font				font;
	public cip.g3.r2d.Font	theR2dFont;
	public int				width, height;
	/**
	 * Starts out null; ChoiceGroupWidget creates this widget the first time it lays out the group.
	 */
	public ChoiceItemWidget	itemWidget;
	/** 1-based index */
	public int				itemNumber;
    /**
     * When this is 4 and there is no icon, ChoiceItemWidget places the text at the menu-item
     * reference rectangle instead of the no-icon name rectangle.
     */
    public int				parentListType;
    
    /**
     * Constructor
     */
    public ChoiceItemData(Item owner, String stringPart, Font font, cip.g3.r2d.Font theR2dFont, 
            Image imagePart, BackgroundIF imageResource) {
    	// The short form creates an unselected item with parent list type 3.
    	this(owner, stringPart, font, theR2dFont, imagePart, imageResource, false, 
    			3);
    }
    
    /**
     * Constructor 
     */
    public ChoiceItemData(Item owner, String stringPart, Font font, cip.g3.r2d.Font theR2dFont, 
            Image imagePart, BackgroundIF imageResource, boolean selected, int parentListType) {
        this.selected = selected;
        this.stringPart = stringPart;
        this.imagePart = imagePart;
        this.imageResource = imageResource;
        this.font = font;
        this.theR2dFont = theR2dFont;
        this.parentListType = parentListType;
    }
}
