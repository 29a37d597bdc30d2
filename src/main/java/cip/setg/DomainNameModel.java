package cip.setg;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLEditMenuModel;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

/*
 * model for WLAN domain name parameter
 */

public class DomainNameModel extends SLEditMenuModel
{
	/**
	 * Index into the per-profile WlanConstants arrays, for both the lock and domain name
	 * properties.
	 */
	private int profileIndex;
	private IntegerProperty profileLock = null;
	private int lockState = 0;
	/** Listens for changes of the lock state of the network configuration profile.
	 */
	private IPropertyListener localListener = new IPropertyListener()
	{
		public void propertyChanged(Property p)
		{
			/* If the profile gets locked while the user has still not
			 * entered save, the changes are reverted back to the saved user profile values.
			 */
			if(WlanConstants.WLAN_PROFILE_LOCKED[profileIndex].equalsIgnoreCase(p.getName()))
			{
				// Only lock values 1 and 2 trigger a revert; any other value is ignored.
				lockState = ((Integer)p.getPersistentValue()).intValue();
				if((lockState == 1) || (lockState == 2))
					processLockState();
			}
		}
		public void propertyAdded( Property p ) {}
		public void propertyRemoved( Property p ) {}
	};
	public DomainNameModel(int index)
	{
		super("DomainName");
		setTitle(PhraseTags.getPhraseText(203));
		profileIndex = index;
	}

	/*
	 * Typically called when the network configuration profile is locked by another destination.
	 * Reverts input data back to last saved value.
	 */
	protected void processLockState()
	{
		// If a item was being edited
		SLInputProxy instance = SLInputProxy.getInstance( getApplicationProxy().getAppName() );
		// Only cancels the edit when this model owns the active input, so another page's edit is
		// left alone.
		if( instance.isEditing() && instance.getInputWatcher() == this)
		{
		   // Revert to pre-editing value
		   cancelEdit();
		}
		if( theList != null )
		{
			// Fetch iterator for list content
			ListIterator it = theList.get().listIterator();
			while( it.hasNext())
			{
				Object o = it.next();
				// If list entry representing property
				if( o instanceof ListItemModel)
				{
					ListItemModel lim = (ListItemModel)o;
					if(lim.getProperty() != null)
					{
						// Revert to old value
						lim.getProperty().getProvisionalIF().revertProvisionalValue();
						lim.setData(lim.getPropertyValue());
					}
				}
			}
		}
		// Stops lock watching before the page closes, so a later lock change does not revert a
		// page that is gone.
		profileLock.removeListener(localListener);
		/*
		 * Back to WLAN menu.
		 */

		((NetworkConfigurationModel)getParent()).initialize();
		
		removeMe();
	}

	/**
	 *  Add network item text field with data label, soft keys and an input control. 
	 */
	protected void initialize()
	{
		/*
		 * watch the lock state of the profile until the processing of changes.
		 */
		profileLock = (IntegerProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_PROFILE_LOCKED[profileIndex]);
		// Paired with removeListener in processLockState, processApply, the CANCEL path and dispose.
		profileLock.addListener(localListener);

		// Construct content container
		List list = new DoublyLinkedList();

		// Add input item menu model
		int entry = 0 ;
		// The input field is bound to this profile's domain name property and is the only list
		// entry.
		inputField = createInputItem( "DomainName", entry++,
			PhraseTags.getPhraseText(203),
			"",
			KateProperty.KATE_ALPHA, WlanConstants.WLAN_DOMAIN_NAME[profileIndex], true, true);
		// Shows the persisted value, so that property must hold a non-null persistent value.
		inputField.setData(inputField.getProperty().getPersistentValue().toString());
		inputField.setType(ListItemType.TYPE_INPUTFIELD_WITH_NOLABEL);
		list.add(inputField);
		

		setList( list );

		setDynamicFeatures(getFeatures());
		notifyUpdateToView(FIELD_REPLACE_LIST);
	}

	/**
	 * Toggles the profile's network configuration update flag twice to signal the change
	 * and stops listening for lock changes.
	 */
	protected void processApply()
	{
		// The flag is flipped and committed, then restored and committed again. For example, false
		// becomes true and then false. This gives two commits while the stored value ends
		// unchanged.
		BooleanProperty configProfile = (BooleanProperty)
		SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_PROFILE_UPDATE_NETWORK_CONFIG[profileIndex]);
		boolean currentState = configProfile.getValue();
		configProfile.setValue(!currentState);
		configProfile.commit();
		configProfile.setValue(currentState);
		configProfile.commit();
		profileLock.removeListener(localListener);
	}
	//Soft key handling
	protected void featureInvoked(Feature feat, int buttonid)
	{

		if(feat.getData().equals(Features.SAVE))
		{

			
			// Index 0 is the domain name input field added in initialize().
			ListItemModel model1 = (ListItemModel) theList.get().get(0);
			// Null text is saved as "", and surrounding blanks are trimmed, so " corp " is stored
			// as "corp".
			String val = (model1.getData() == null)? "" :model1.getData().toString().trim();
			inputField.getProperty().getProvisionalIF().setProvisionalValue(val);
			inputField.getProperty().getProvisionalIF().commitProvisionalValue();
			if(inputField.isShowKate())
			{
				inputField.setShowKate(false);
				notifyUpdateToView( FIELD_LIST );
			}
			// The page is removed before processApply() toggles the update flag and drops the lock
			// listener.
			removeMe();
			processApply();
		}
		else if(feat.getData().equals(Features.CANCEL))
		{
			// Lock watching ends before the revert so the revert is not triggered twice.
			profileLock.removeListener(localListener);
			processRevert();
		}
		else
			super.featureInvoked(feat, buttonid);
	}
	
	/**
	 *  processRevert is called when user selects cancel or revert soft key 
	 *  
	 *  reverts input data back to last saved value.
	 *  reverts list-items model data back to last saved value
	 *  reverts properties data back to last persistent value
	 *  revert data to last saved value
	 */
	protected void processRevert()
	{
		// if a item was being edited
		SLInputProxy instance = SLInputProxy.getInstance( getApplicationProxy().getAppName() );
		if( instance.isEditing() && instance.getInputWatcher() == this)
		{
		    // Revert to pre-editing value
		    cancelEdit();
		}
		if( theList != null )
		{
			// Fetch iterator for list content
			ListIterator it = theList.get().listIterator();
			while( it.hasNext())
		 	{
			Object o = it.next();
	  			//If list entry representing property
	  			if( o instanceof ListItemModel)
	  			{
	  				ListItemModel lim = (ListItemModel)o;
	  				if(lim.getProperty() != null)
	  				{
		  			// Revert to old value
		  				lim.getProperty().getProvisionalIF().revertProvisionalValue();
		  				lim.setData(lim.getPropertyValue());
	  				}
	  			}
			}
		}
		setModified( false );
		updateWholeMenu();
		{
			// self destruction
			removeMe();
		}
	}

	protected void dispose()
	{
		profileLock.removeListener(localListener);
		super.dispose();
	}

	protected SLComponentModel createChildModel( ListItemModel aModel )
	{
		return null;
	 }

	protected Feature[] getFeatures()
	{
		// Backspace comes first; SAVE and CANCEL are created anew on every call.
		Feature[] fArray = new Feature[3];
		fArray[0]= bkspFeature ;
		fArray[1]= Features.createApplicationFeature(Features.SAVE, 0);
		fArray[1].setEnabled(true);
		fArray[2]= Features.createApplicationFeature(Features.CANCEL, 0);
		fArray[2].setEnabled(true);
		return fArray ;
	}

	/**
	 * User entering (or modifying) the domain name field;
	 * the backspace key is disabled when no characters are left
	 * @see cip.comp.SLInputProxy
	 */
	@Override
	public void inputTextChanged( String text )
	{
		// Obtain current soft-key feature list
		Feature[] fArray = getFeatures();

		// Backspace is enabled only while the field holds at least one character.
		if( text.length()> 0)
			bkspFeature.setEnabled(true);
		else
			bkspFeature.setEnabled(false);

		// selected item in menu
		ListItemModel model = (ListItemModel)getSelectedEntry();
		// Compare with property value
		if( model instanceof InputItemModel
			&& !((InputItemModel)model).getDataString().equals(model.getProperty().getPersistentValue().toString()) )
		{
			// Flags a change only when the text differs from the persisted value. Typing the old
			// value back does not clear the flag here.
			SettingsMediatorFactory.getMediator().modified(true, "DomainName");
			// Only need to enable if currently disabled
			if( !applyFeature.getEnabled() )
				applyFeature.setEnabled(true);

			if( !revertFeature.getEnabled())
				revertFeature.setEnabled(true);
		}

		setDynamicFeatures(fArray );
	}

	/**
	 * Puts the input field into input mode when the page is activated.
	 */
	protected void activated(int listPosition)
	{
		super.activated(listPosition);

        SLInputProxy instance = SLInputProxy.getInstance( getApplicationProxy().getAppName() );
	  	// Input mode starts as soon as the page is shown, so the user can type without selecting
	  	// the field.
	  	instance.enterInputMode( inputField, this, getApplicationProxy() );
	}
}
