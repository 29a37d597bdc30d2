/*
 * Holds, in final fields, a menu's item set together with a property name and the name of its
 * parent menu.
 */
package cip.setg;

import cip.go4.MenuItems;

public class OptionItemData
{
    public final MenuItems menu;
    public final String propertyName;
    public final String parentMenuName;

    public OptionItemData(MenuItems menu, String propertyName, String parentMenuName)
    {
        this.menu = menu;
        this.propertyName = propertyName;
        this.parentMenuName = parentMenuName;
    }
}
