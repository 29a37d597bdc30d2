package cip.midp.midletsuite;

import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.Font;
import cip.midp.lcdui.ListData;
import cip.midp.lcdui.ListItemData;
import cip.midp.lcdui.ListItemDataIF;

/**
 * A class for carrying more than one data field.
 * This class is only useful when used with data items.
 */
 public class SuiteSettingsData
	implements ListItemDataIF
{
    private final MIDletSuite suite;
    private final ListItemData itemData;

	/**
	 * Package-private. Neither argument is checked, so a null itemData makes every ListItemDataIF
	 * getter throw NullPointerException.
	 */
	SuiteSettingsData(MIDletSuite suite, ListItemData itemData){
		this.suite=suite;
		this.itemData=itemData;
	}

//From ListItemDataIF

	public String getText(){return itemData.getText();}
	public BackgroundIF getImageResource(){return itemData.getImageResource();}
	public Font getR2dFont(){return itemData.getR2dFont();}

// Class specific

	public MIDletSuite getMIDletSuite(){return suite;}

	/**
	 * Returns the item data's own list data field, not a copy.
	 */
	public ListData getListData(){return itemData.theListData;}
}
