/*
 * Menu model that lets the user pick a call precedence from a list and writes the choice into the
 * call feature carried by the highlighted item. Selecting, cancelling or a call-view-closing event
 * each deactivate the model and then remove it.
 */
package cip.callui.model;

import cip.app.Feature;
import cip.callagent.CallFeature;
import cip.callagent.CallPrecedence;
import cip.callui.CallComponentFeature;
import cip.callui.CallUiHmvcEvents;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;

public class PrecedenceListModel extends MenuModel
{

    PrecedenceListModel( MenuItems itemList,String item,String name, ItemComponentInterface ici,Feature iCF)
    {
	super( item,itemList, name,ici, iCF);
	theComponent = ici;
	highlited = true;
	setTitle(PhraseTags.getPhraseText(1243));
    }

    protected void initialize() {
	super.activate();
    }

    protected final void myPerformAction( int code, Object dest, Object argument )
    {
	switch(code)
	    {
	    default:
		break;

	    case CallUiHmvcEvents.CALL_VIEW_CLOSING:
		super.deactivated();
		removeMe();
		break;
	    } // switch()

	return;
    }

    /**
     * Offers exactly two soft features, CANCEL and SELECT, both enabled.
     */
    protected Feature[] getFeatures()
    {
	Feature []  fea = new Feature[2];

	fea[0] = Features.createApplicationFeature( Features.CANCEL,1016 );
	fea[0].setEnabled(true);
	fea[1] = Features.createApplicationFeature( Features.SELECT,1016 );
	fea[1].setEnabled(true);
	return fea;
    }

    /**
     * A feature was invoked.
     *
     * @param f The feature invoked 
     * @param sk The key for this feature invocation, no current use!
     */
    protected void featureInvoked(Feature f, int sk)
    {
	if (f.getData().equals(Features.CANCEL))
	    {
		super.deactivated();
		removeMe();
	    }
	else if(f.getData().equals(Features.SELECT))
	    {		
		// The highlighted item's data must be a CallComponentFeature whose data is a CallFeature,
		// or the casts below fail.
		MenuItem hl = (MenuItem)getListItem(highlitedName);
		int index =getListItemNumber(hl.getName());

		CallComponentFeature ccf = (CallComponentFeature)hl.data; 
		CallPrecedence cpd = CallPrecedence.ROUTINE;
		// The list position maps to a precedence: 0 is PRIORITY, 1 OVERRIDE, 2 FLASH, 3
		// FLASH_OVERRIDE and 4 EXEC_OVERRIDE, and any other position keeps ROUTINE. For example,
		// highlighting the item at position 2 sets FLASH.
		switch(index)
		    {
		    case 0:
			cpd = CallPrecedence.PRIORITY;
			break;
		    case 1:
			cpd = CallPrecedence.OVERRIDE;
			break;
		    case 2:
			cpd = CallPrecedence.FLASH;
			break;
		    case 3:
			cpd = CallPrecedence.FLASH_OVERRIDE;
			break;
		    case 4:
			cpd = CallPrecedence.EXEC_OVERRIDE;
			break;
		    }
		((CallFeature)ccf.getData()).setCallPrecedence(cpd);
		super.deactivated();
		removeMe();
	    }
	return;
    }
}
