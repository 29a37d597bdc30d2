/*
 * Holds one list entry: its text, a MIDP image and font, matching R2d image and font resources, a
 * selection flag and the owning ListData. The getters return the fields directly. ListModel writes
 * the public selected field to keep it in step with radio and checkbox states.
 */
package cip.midp.lcdui;

import cip.g3.r2d.BackgroundIF;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class ListItemData implements ListItemDataIF{
	public boolean selected;
	public String stringPart;
	public javax.microedition.lcdui.Image imagePart; // java
	/**
	 * The graphic display reads imageResource and theR2dFont, not the MIDP imagePart and font.
	 */
	public cip.g3.r2d.BackgroundIF imageResource; // R2d
	public cip.g3.r2d.BackgroundIF iconResource; // R2d
	public Font font; // java
	public cip.g3.r2d.Font theR2dFont; // R2d
	public ListData theListData;
	
	/**
	 * Defaults selected to false.
	 */
	public ListItemData(String elementStringPart, Font f, cip.g3.r2d.Font r2dFont,
			Image elementImagePart, BackgroundIF elementImageResource,
			ListData list) {
		this(elementStringPart, f, r2dFont, elementImagePart,
				elementImageResource, false, list);
	}

	public ListItemData(String elementStringPart, Font f, cip.g3.r2d.Font r2dFont,
			Image elementImagePart, BackgroundIF elementImageResource,
			boolean selected, ListData list) {
		this.selected = selected;
		stringPart = elementStringPart;
		imagePart = elementImagePart;
		imageResource = elementImageResource;
		this.font = f;
		theR2dFont = r2dFont;
		theListData = list;
	}
	public String getText() {
		return stringPart;
	}

	public javax.microedition.lcdui.Image getImage() { // java
		return imagePart;
	}

	public cip.g3.r2d.BackgroundIF getImageResource() { // R2d
		return imageResource;
	}

	public Font getFont() {
		return font;
	}

	public cip.g3.r2d.Font getR2dFont() {
		return theR2dFont;
	}

	public final ListData getListData() {
		return theListData;
	}
}
