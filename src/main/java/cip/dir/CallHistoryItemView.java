package cip.dir;

import cip.app.NavigationKey;
import cip.comp.Component2ControlIF;
import cip.setg.ItemView;

/**
 * CallHistoryItemView is an ItemView i.e. a "leaf" view
 * which has only one view element. The ItemView can
 * be inserted as the child of other views such as in the
 * view element inserted to the model.
 *
 */

public final class CallHistoryItemView extends ItemView

{

    public CallHistoryItemView(Component2ControlIF com)
    {
        super(com);
    }

    public boolean useNumeric()
    {
        // This item does not take numeric key input.
        return false;
    }

    protected void processNavigationKey(NavigationKey navigationKey)
    {
        // SELECT goes to the model as NAV_KEY_SELECT, which dials; other keys get the default
        // handling.
        if (navigationKey == NavigationKey.SELECT)
        {
            notifyModel(CallHistoryItemModel.NAV_KEY_SELECT);
        }
        else
        {
            super.processNavigationKey(navigationKey);
        }
    }
}
