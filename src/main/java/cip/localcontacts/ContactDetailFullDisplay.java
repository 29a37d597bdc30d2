package cip.localcontacts;

import cip.comp.QtProvider;
import cip.comp.SLFullDisplay;

/*****************************************************************************
 *
 * Takes the data from ContactDetailModel and sets the order and data for
 * the menu items.
 *
 *****************************************************************************/

public class ContactDetailFullDisplay extends SLFullDisplay
{
    public ContactDetailFullDisplay(String id)
    {
        super(id);
    }

    /**
     * Slots 0 to 4 hold name, company, nickname, email and primary number in that order, and are
     * all set before super.setData() runs.
     */
    protected void setData()
    {
        QtProvider.setPreserveString(getPageId(),((ContactDetailModel)view.getModel()).getFullName(),0);
        QtProvider.setPreserveString(getPageId(),((ContactDetailModel)view.getModel()).getCompany(),1);
        QtProvider.setPreserveString(getPageId(),((ContactDetailModel)view.getModel()).getNickName(),2);
        QtProvider.setPreserveString(getPageId(),((ContactDetailModel)view.getModel()).getEmail(),3);
        QtProvider.setPreserveString(getPageId(),((ContactDetailModel)view.getModel()).getPrimaryNumber(),4);

        super.setData();
    }

    protected void replaceList()
    {
        // Runs after the base class loads the new list, so the selection points at the first item
        // of that list.
        super.replaceList();

        //reset the current selection when new data loads
        view.getModel().setSelectedIndex(0);
    }
}
