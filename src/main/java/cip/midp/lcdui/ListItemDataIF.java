package cip.midp.lcdui;

import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.Font;

/**
 * implement this interface to create item Data for this Java-like list API.
 */
public interface ListItemDataIF {
	/**
	 * get the String part of this item.
	 * @return Text string for this item.
	 */
	public String getText();
	
	/**
	 * get the Image Resource for this item.
	 * @return Image for this item.
	 */
	public cip.g3.r2d.BackgroundIF getImageResource(); // R2d
	
	/**
	 * get the Font for this item.
	 * @return Font for this item.
	 */
	public cip.g3.r2d.Font getR2dFont(); // R2d
	
	/**
	 * get the List configuration data for this item.
	 * @return List configuration data.
	 */
	public ListData getListData();
}
