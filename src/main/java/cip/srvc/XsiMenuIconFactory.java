package cip.srvc;

import cip.app.State;

import java.util.Hashtable;

/**
 * The icons of the menu pages that carry their own icons (icon menus): each icon index of the
 * page (0 to 9) has a state of XsiResourceStates, and the icon registered for that state is the
 * name the Qt UI knows the icon image by. A page registers its icons before its menu items are
 * built; a later page replaces them.
 *
 * @see XsiIconMenuResponse
 * @see MenuResponse
 */
final class XsiMenuIconFactory
{
    private static final XsiMenuIconFactory theFactory = new XsiMenuIconFactory();

    /** The icon name of each state. */
    private final Hashtable icons = new Hashtable();

    private XsiMenuIconFactory()
    {
    }

    /**
     * Returns the factory.
     */
    static XsiMenuIconFactory getFactory()
    {
        return theFactory;
    }

    /**
     * Returns the state of the icon index, or null if the index is not one of 0 to 9.
     */
    static State getState(int iconIndex)
    {
        return XsiResourceStates.getState(Integer.toString(iconIndex));
    }

    /**
     * Returns the name of the icon registered for the state, or null if none is.
     */
    synchronized String getIcon(State state)
    {
        return (state == null) ? null : (String) icons.get(state);
    }

    /**
     * Registers the icon name for the icon index; an index with no state is ignored.
     */
    synchronized void setIcon(int iconIndex, String icon)
    {
        State state = getState(iconIndex);
        if (state != null && icon != null)
        {
            icons.put(state, icon);
        }
    }
}
