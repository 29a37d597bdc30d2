/*
 * Draws one dial directory row. Selecting the row activates its component. onSetLocation lays out
 * an item-number widget and a scrolling name widget, and mirrorRect flips rectangles horizontally
 * for reversed layouts.
 */
package cip.dir;

import cip.app.Feature;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ScrollTextWidget;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;

public class DialDirItemDisplay extends DirItemDisplay {

	public DialDirItemDisplay(String itemName, ItemDrawFactoryIF idfif, Feature feature) {
		super(itemName, idfif, feature);
	}

	public DialDirItemDisplay(String itemName, ItemDrawFactoryIF idfif, Feature feature, boolean mhi) {
		super(itemName, idfif, feature,mhi);
	}
	
	public void invoke() {
		theComponent.activate();
	}

	/**
	 * Reflects the rectangle across the width of Skin.RECT_MODE_DATA with offset 0, keeping y,
	 * width and height.
	 */
	protected Rect mirrorRect(Rect rect) {
		int w = Skin.RECT_MODE_DATA.getWidth() ;
		int x = Skin.mirrorX(rect.getX(),rect.getWidth(),w,0);
		return new Rect(x,rect.getY(),rect.getWidth(),rect.getHeight());
	}

	public void onSetLocation() {
		// itemref
		if (itemRef == null && showItemNumber()) {
			// Created once, and only when item numbers are shown, so later layout passes reuse the
			// same widget.
			itemRef = new TextWidget(this,null,verifyRect(Skin.RECT_MENU_ITEM_REF),
                                "",
                                2, 2,
                                PaletteEntry.WHITE,Skin.FONT_MENUITEMNUMBER);
 			itemRef .hide(false);
		}        
		
	    // name area depends on item number and icon
        if (showItemNumber()) {
            if (hasIcon) {
               menuItemName = new Rect(Skin.RECT_MENU_ITEM_NAME_WIDE_ICON);
            } else {
               menuItemName = new Rect(Skin.RECT_MENU_ITEM_NAME);
            }
        } else {
            if (hasIcon) {
                menuItemName = new Rect(Skin.RECT_MENU_ITEM_REF.getX(), Skin.RECT_MENU_ITEM_REF.getY(),
									    Skin.RECT_MENU_ITEM_NAME.getWidth(), Skin.RECT_MENU_ITEM_NAME.getHeight());
            } else {
                menuItemName = new Rect(Skin.RECT_MENU_ITEM_REF.getX(), Skin.RECT_MENU_ITEM_REF.getY(),
									    Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(), 
									    Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight());
			}
		}

		// itemname
		if (itemName == null) {
			// Built only on the first pass. Its rectangle, alignment argument (0 when reversed, 1
			// otherwise) and colour come from the state at that moment.
			itemName = new ScrollTextWidget(this,null,
				(showItemNumber() ? Skin.RECT_PRE_DIAL_NAME : Skin.RECT_PRE_DIAL_NAME_NO_ICON),
				"",
				(reverseUI ? 0 : 1), 
				2,
				(feature.getEnabled() ? forgroundColor : disabledColor),Skin.FONT_MENUITEM);
			itemName.setTextFlags(R2d.getDefaultEllipsis());
			itemName.hide(false);
		}
        // In reversed layouts the background rectangles are set again on every pass. itemName is
        // non-null here because the block above creates it.
        if (reverseUI) {
            if (itemRef != null) {
                itemRef.setBackgroundRelativeRect(Skin.RECT_MENU_ITEM_REF);
            }
            itemName.setBackgroundRelativeRect(menuItemName);
        }
	}
}
