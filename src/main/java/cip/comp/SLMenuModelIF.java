/*
 * Declares what a menu model supplies: property lookup by name, factories that build list items
 * and input items from plain values, and two ways to set the menu's items.
 */
package cip.comp;

import cip.props.Property;
import cip.util.List;
import cip.util.StringEnum;

// TODO: this class seems more like a factory that an interface
public interface SLMenuModelIF {

	public Property getProperty(String name);
    /**
     * Builds one list row from its label, display, symbol and unit strings, passing isEditable and
     * needRefresh to the implementation.
     */
    public ListItemModel createListItem( int listItemId,
                                      String labelString,
                                      int labelCharSet,
                                      String displayString,
                                      String symbolString,
                                      String unitString,
                                      boolean isEditable,
				      		          boolean needRefresh);

    public InputItemModel createInputItem(String inputId, int kateMode,
                                          String data, String dataCharSet,
                                          StringEnum allowedCharSet, String message,
                                          boolean resetOnInputStart, boolean reverseUpDirection);

    /**
     * Takes the same arguments as the eight-argument overload, plus the autoSelectAllOnInputStart
     * flag.
     */
    public InputItemModel createInputItem(String inputId, int kateMode,
                                          String data, String dataCharSet,
                                          StringEnum allowedCharSet, String message,
                                          boolean resetOnInputStart, boolean reverseUpDirection,
	 								      boolean autoSelectAllOnInputStart);

    /**
     * The items can be given either as an array or as a cip.util.List.
     */
    public void setMenuItems(Object items[]);
    public void setMenuItems(cip.util.List items);
}
