/*
 * Provides a remote call list item whose icon follows the call state and focus. A precedence icon
 * is added for precedence lists, item numbers are hidden and an arrow is drawn.
 */
package cip.callui.market;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callui.model.RemoteCallListItemDisplay;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.Skin;

/**
 * Remote call list item display that picks its icon from the call state
 * and shows no item number.
 */

public class MyMenuItemDisplay extends RemoteCallListItemDisplay
{

    public MyMenuItemDisplay (String           itemName,
							  ItemDrawFactoryIF ICIFactory,
							  Feature           callHandler)
    {
        super (itemName,ICIFactory,callHandler);
    }
	

    protected final void getIconOrTailIcon()
    {

        // Both flags are cleared first, so states without a mapped icon, or items outside a
        // precedence list, draw none.
        hasIcon = false;
        hasPrecedenceIcon = false;

        final CallControlState state =  CallControlState.getState(getState());

        if (state == CallControlState.REMOTEINUSE)
        {
            hasIcon = true;
            // Each mapped state uses its selected variant while the item has focus.
            iconObject = haveFocus() ? Skin.AG_INUSE_ITEM_SELECTED:Skin.AG_INUSE;
        }

        else if (state == CallControlState.REMOTEHOLD)
        {
            hasIcon = true;
            iconObject = haveFocus() ? Skin.AG_REMOTE_HOLD_SELECTED : Skin.AG_REMOTE_HOLD;
        }
        
        else  if (state == CallControlState.LOCALHOLD)
        {
            hasIcon = true;
            iconObject = haveFocus()? Skin.AG_HOLD_SELECTED : Skin.AG_HOLD;
        }
        
        else if (state == CallControlState.CONNECTED)
        {
            hasIcon     = true;
            iconObject  = haveFocus() ? Skin.AG_CONNECTED_SELECTED : 
				Skin.AG_CONNECTED;
        }
        
        if (isPrecedenceList.get())
        {
            hasPrecedenceIcon = true;
            precedenceObject = getPrecedenceIcon(callFeature);
            
        }
    }

    /**
     * Most applications don't show items numbers,
     * those that do will override this method.
     */
    public boolean showItemNumber()
    {
        // Returns false, so this item never shows its number.
        return false;
    }
    
    protected boolean drawArrow()
    {
      return true;
    }

}
