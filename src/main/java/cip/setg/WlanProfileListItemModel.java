package cip.setg;

import cip.comp.ListItemModel;
import cip.comp.QtProvider;
import cip.props.Property;

import java.util.List;

/*
 *  This extended ListItemModel is used to pass the Locked/Lock-Type status
 *  to the view.
 */

public class WlanProfileListItemModel extends ListItemModel {

	/**
	 * Bit 3 (value 8) of the inherited changeMask flags a lock type change.
	 */
	private final static int LOCK_TYPE = 1 << 3;
	private int lockType = 0;
	
	public void setLockType(int locktype) {
		this.lockType = locktype;
		changeMask = changeMask | LOCK_TYPE;
	}
	
	public WlanProfileListItemModel(int itemDesignator, String profName, int itemType,
			String mainLabel, String dependentLabel, Property prop,
			boolean editable, boolean editRequest, int locktype) {
		// prop, editable and editRequest are not passed on. The item is built with no property, as
		// editable and with no edit request.
		super(itemDesignator, profName, itemType, mainLabel, dependentLabel, null, true, false);
		// The mask bit is not set here, so the initial lock type appears only in the full
		// attribute list.
		this.lockType = locktype;
	}
	   /** Returns all attributes which represent current settings (always active) */
   protected List getAllAttrsInJson()   {

	   List jObjL = super.getAllAttrsInJson();
	   jObjL.add(QtProvider.makeJsonAttribute("locktype", this.lockType));
	   return jObjL;
   }

   /** Returns only the attributes which have changed. */
   protected List getChangedAttrsInJson()   {
	   List jObjL = super.getChangedAttrsInJson();

	   // The bit is never cleared in this class.
	   if ((changeMask & LOCK_TYPE) != 0) {
		   jObjL.add(QtProvider.makeJsonAttribute("locktype", lockType));
	   }
	   return jObjL;

   }

}
