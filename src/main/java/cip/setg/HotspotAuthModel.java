package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLEditMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * The class provides the user with the ability to select a hotspot auth mode.  
 * Currently the available auth modes are None, WEP, PSK,EAP-FAST and PEAP.
 * The selected Hotspot auth is represented by enabling
 * the seleceted item in the list and disabling the other items in the list.
 */

public class HotspotAuthModel extends SLEditMenuModel
{
	/**
	 * Must be a HotspotAuthConfigProperty: isSelected() casts it when no provisional value is
	 * pending, and it also reads it without a null check.
	 */
	Property itemProperty = null;

	/**
	 * Handles the save soft key; other soft keys are handled by the base class.
	 */
	protected void featureInvoked(Feature feat, int buttonid)
	{
		if(feat.getData().equals(Features.SAVE))
		{
			processSave();
		}
		else // super class will deal with other code.
			super.featureInvoked(feat, buttonid);
	}

	/**
	 * Creates the model for the given auth mode property.
	 */
	public HotspotAuthModel(String label, Property item)
	{
		super(label);
		itemProperty = item;
	}
	
	protected void initialize()
	{
		List aList =  new DoublyLinkedList();

		//Create the Hotspot Auth items.
		int index = 0;
		ListItemModel model = new ListItemModel(ListItemType.TYPE_NORMAL, 
				"hotspot_auth_none",
				index++,
				PhraseTags.getPhraseText(3657),
				PhraseTags.getPhraseText(3657),
				null,true, false);
		// The data values 0 to 4 are what processSave() writes into the property for the chosen
		// mode.
		model.setData(new Integer(0));
		aList.add(model);
		
		model = new ListItemModel(ListItemType.TYPE_NORMAL, 
				"hotspot_auth_wep",
				index++,
				PhraseTags.getPhraseText(3658),
				PhraseTags.getPhraseText(3658),
				null,false, false);
		model.setData(new Integer(1));
		aList.add(model);

		model = new ListItemModel(ListItemType.TYPE_NORMAL, 
				"hotspot_auth_psk",
				index++,
				PhraseTags.getPhraseText(3659),
				PhraseTags.getPhraseText(3659),
				null,false, false);
		model.setData(new Integer(2));
		aList.add(model);		

		model = new ListItemModel(ListItemType.TYPE_NORMAL, 
				"hotspot_auth_eap_fast",
				index++,
				PhraseTags.getPhraseText(3660),
				PhraseTags.getPhraseText(3660),
				null,false,false);
		model.setData(new Integer(3));
		aList.add(model);

		model = new ListItemModel(ListItemType.TYPE_NORMAL, 
				"hotspot_auth_peap_ms",
				index++,
				PhraseTags.getPhraseText(3661),
				PhraseTags.getPhraseText(3661),
				null,false,false);
		model.setData(new Integer(4));
		aList.add(model);

		// Notify List model for change
		setList( aList );

		// Notify Component model for change
		setSelection();
		notifyUpdateToView( FIELD_LIST );
		// Configure Features
		setDynamicFeatures(getFeatures());
	}

	/**
	 * called when OK button is selected in which case the auth mode
	 * is stored.
	 */
	@Override
	public void performDefaultAction()
	{
		processSave();
	}

	/**
	 * called when SAVE button is selected in which case the auth mode
	 * is stored.
	 */
	protected void processSave()
	{
		// Refreshes the enabled flags from the property before the selected entry is read.
		setSelection();
		//Get the selected item.
		ListItemModel model = (ListItemModel)getSelectedEntry();
		if (itemProperty != null)
		{
			// Stores the entry's Integer data (0 to 4) as the new auth mode and commits it at
			// once.
			itemProperty.getProvisionalIF().setProvisionalValue( model.getData());
			itemProperty.getProvisionalIF().commitProvisionalValue();
		}
		removeMe();
	}

	/**
	 * sets the selected item by enabling the selected item
	 * and disabling others.
	 */
	public void setSelection()
	{
		List contentList = getList().get();
		for(int index = 0 ; index < contentList.size(); index++)
		{
			ListItemModel item = (ListItemModel)contentList.get(index);
			boolean newA = false;
			if (isSelected(item)) 
			{
				newA = true;
				item.setEnabled(newA);
			}
			else
			{
				newA = false;
				item.setEnabled(newA);
			}
			
			// Each item is redrawn individually after its enabled flag changes.
			updateListItem( item.getIndex());
		}
	}
	
	private boolean isSelected(ListItemModel item)
	{
		HotspotAuthConfigProperty prop = null;
		boolean selectedItem = false;
		// A pending provisional value takes precedence over the stored one. It is wrapped in a new
		// HotspotAuthConfigProperty only to test the mode flags, and it must be an Integer.
		if(itemProperty.getProvisionalIF().hasProvisionalValue())
		{
			Integer port = (Integer)itemProperty.getProvisionalIF().getProvisionalValue();
			prop = new HotspotAuthConfigProperty(port.intValue());
		}
		else
			prop = (HotspotAuthConfigProperty)itemProperty;
		
		if("hotspot_auth_none".equals(item.getId()))
		{
			if(prop.isAuthNONE())
				selectedItem = true;
		}
		else if("hotspot_auth_wep".equals(item.getId()))
		{
			if(prop.isAuthWEP())
				selectedItem = true;
		}
		else if("hotspot_auth_psk".equals(item.getId()))
		{
			if(prop.isAuthPSK())
				selectedItem = true;
		}
		else if("hotspot_auth_eap_fast".equals(item.getId()))
		{
			if(prop.isAuthEAPFAST())
				selectedItem = true;
		}
		else if("hotspot_auth_peap_ms".equals(item.getId()))
		{
			if(prop.isAuthPEAPMS())
				selectedItem = true;
		}
		// An unknown item id is never selected.
		return selectedItem;
	}
	
	/**
	 * Make the selected menu item active and the previously active item in-active
	 */
	public void propertyChanged(Property p)
	{
		setSelection();
	}
	public void propertyAdded(Property p)
	{
	}
	public void propertyRemoved(Property p)
	{
	}
	
	/**
	 * This method should be used to set any sn-content specific soft
	 * keys associated with this SLComponentModel.
	 */
	protected Feature[] getFeatures()
	{
		// Only SAVE is handled here; EXIT falls through to the base class.
		Feature[] fArray = new Feature[2];
		fArray[0]= Features.createApplicationFeature(Features.EXIT);
		fArray[1]= Features.createApplicationFeature(Features.SAVE);
		return fArray ;
	} // end getFeatures()
}
