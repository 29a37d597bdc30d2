/*
 * Model for an editable settings menu. It watches the settings lock property and turns the Save,
 * Cancel, Erase and Back features into commit, revert, erase and close actions. When the menu is
 * deactivated with unsaved edits, it reverts them. Commit and revert reach each child item through
 * notifyChildModel, while the shared settings mediator holds the modified flag and is told about
 * saves and reverts. initialize must run before dispose, since dispose removes the listener that
 * initialize registers.
 */
package cip.setg;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.LockFeature;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.SystemManager;

class EditMenuModel extends MenuModel
{
    protected static final int MY_PRIORITY = 0;

    protected BooleanProperty lockProperty;

    /**
     * Reacts only to changes of the lock property. It re-highlights highlitedName unless the
     * vendor settings-restriction property holds 1.
     */
    protected IPropertyListener thePropertyListener = new IPropertyListener()
    {
	public void propertyChanged(Property p)
	{
	    if (p.getName().equals("device.settings.lock"))
	    {
            IntegerProperty settingsRestrictProperty =
                (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.settingsrestriction"
                );

            int value =
                settingsRestrictProperty.getValue();
            
            if (value != 1)
            {
                highlite(highlitedName);
            }
	    }
	}

	public void propertyAdded(Property p)
	{
	}

	public void propertyRemoved(Property p)
	{
	}
    };

    protected boolean showLockIcon;	// To disable a locked/unlocked lock icon from setting menu item


    /**
     * This form keeps the lock icon on.
     */
    public EditMenuModel(String name, MenuItems mi, String sid, ItemComponentInterface idi, Feature cf)
    {
	this(name, mi, sid, idi, cf, true);
    }


    public EditMenuModel(String name, MenuItems mi, String sid, ItemComponentInterface idi, Feature cf, boolean lockIcon)
    {
	super(name, mi, sid, idi, cf);
	showLockIcon = lockIcon;
    }

    /**
     * Acts only once the menu is open and the icon is enabled. The lock property's value picks the
     * secured or unsecured state, then the current features are pushed back as dynamic features.
     * lockProperty must already be set by initialize.
     */
    protected void processLock()
    {
	if (opened && showLockIcon == true)
	{
		if(lockProperty.getValue())//if locked
		{
			setState(LockFeature.SECURED_STATE.getId());//set the lock status feature
		}
		else
		{
			setState(LockFeature.UNSECURED_STATE.getId());//set the unlock status feature
		}
		setDynamicFeatures(getFeatures());
	}
    }

    /**
     * The lock listener, soft keys and status widget are set up first. Subclasses then hook in
     * through onInitialize.
     */
    protected void initialize()
    {
	lockProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.lock");
	lockProperty.addListener(thePropertyListener);
	setMinFeatures();
	
	// create a status widget for the settings menu
	setStatus(createStatus(statusText));
	onInitialize();
    }

    /**
     * Undoes initialize: the listener is removed before subclass cleanup and before the parent
     * dispose.
     */
    protected void dispose()
    {
	lockProperty.removeListener(thePropertyListener);
	onDispose();
	super.dispose();
    }

    protected void onInitialize()
    {}

    protected void onDispose()
    {
    }

    protected void featureInvoked(Feature cf, int eventType)
    {
	    String infoText;

	    // canCommit returns an empty info text when a commit is allowed. In that case every child
	    // gets COMMIT, and settingsSaved is reported only if the mediator saw a change. The
	    // modified flag is then cleared and the menu removes itself after a notice. Otherwise the
	    // returned text is shown and the menu stays open.
	    if (cf.getData().equals(Features.SAVE))
	    {
	    	infoText = SettingsMediatorFactory.getMediator().canCommit(theMenu.name, true);
			if (infoText.equals(""))
			{
			    Object[] listItems = getElements().get().toArray();
			    for(int j=0;j<listItems.length;j++)
			    {
					MenuItem model = (MenuItem) listItems[j];
						
					notifyChildModel(SettingsHmvcEvents.COMMIT, getName(), this, model.getName());
			    }
			    if(SettingsMediatorFactory.getMediator().isModified())
			    {
					SettingsMediatorFactory.getMediator().settingsSaved(theMenu.name);
			    }
			    SettingsMediatorFactory.getMediator().modified(false);
			    
				getApplicationProxy().startNotification(PhraseTags.getPhraseText(364), 3000, 0);
				removeMe();
			}
			else
			{
			    getApplicationProxy().startNotification(infoText, 3000, 0);
			}		    	
	    }
	    else if (cf.getData().equals(Features.CANCEL))
	    {
			// Cancel cannot be refused. It reports the revert (only when modified) before sending
			// REVERT to each child, then clears the flag, shows a notice and removes the menu.
			Object[] listItems = getElements().get().toArray();
			if(SettingsMediatorFactory.getMediator().isModified())
			{
			    SettingsMediatorFactory.getMediator().settingsReverted(theMenu.name);
			}
			for(int j=0;j<listItems.length;j++)
			{
			    MenuItem model = (MenuItem) listItems[j];
			    notifyChildModel(SettingsHmvcEvents.REVERT, getName(), this, model.getName());
			}
			SettingsMediatorFactory.getMediator().modified(false);
			
			TraceDefaults.traceInterface.error(getClass().getName(), "CancelFeatureInvoked", "---------------------- Status change to NOT_SAVE");				
			getApplicationProxy().startNotification(PhraseTags.getPhraseText(394), 3000, 0);//settings not saved yet   	
			removeMe();
	    }
	    else if(cf.getData().equals(Features.ERASE))
	    {
			// Erase hands the work to the mediator, shows the text it returns and asks the
			// application to close.
			infoText = SettingsMediatorFactory.getMediator().erase(theMenu.name, getLabel());
			getApplicationProxy().startNotification(infoText, 3000, 0);
			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	    }
	    else if(cf.getData().equals(Features.BACK))
	    {
	    	closeMe();
	    }
	    else
	    {
			// Every other feature is left to MenuModel.
			super.featureInvoked(cf, eventType);
	    }
    }


    protected void activated(int cause)
	{
		super.activated(cause);
	}    
    
    /**
     * Leaving the menu with unsaved edits reverts them the same way Cancel does, but the menu is
     * not removed. The parent's deactivation always runs afterwards.
     */
    protected void deactivated()
    {
    	if (SettingsMediatorFactory.getMediator().isModified()) 
		{
		    Object[] listItems = getElements().get().toArray();
		    
		    SettingsMediatorFactory.getMediator().settingsReverted(theMenu.name);
		    for(int s=0;s<listItems.length;s++)
		    {
				MenuItem model = (MenuItem) listItems[s];
					
				notifyChildModel(SettingsHmvcEvents.REVERT, getName(), this, model.getName());
		    }
		    SettingsMediatorFactory.getMediator().modified(false);
		    
		    TraceDefaults.traceInterface.error(getClass().getName(), "deactivated", "---------------- Status change to NOT_SAVE");
		    
		    getApplicationProxy().startNotification(PhraseTags.getPhraseText(394), 3000, 0);			   
		}
    	super.deactivated();
    }
    
    /**
     * There are three soft-key slots. The first is Back for three particular menu labels and Exit
     * for all others. The other two slots stay empty.
     */
    protected void setMinFeatures()
    {
		Feature[] minFeatures = new Feature[3];
		
		if (getLabel().equals(PhraseTags.getPhraseText(780)) ||
			getLabel().equals(PhraseTags.getPhraseText(733)) ||
			(getLabel().equals(PhraseTags.getPhraseText(905))))
		{
		    minFeatures[0] = Features.createApplicationFeature (Features.BACK, 1016).setSKType(1);
		}
		else
		{
		    minFeatures[0] =  new ApplicationFeature(Features.EXIT.toString(), true , 0, Features.EXIT, 1016);
		}
		minFeatures[1] =  null;
		minFeatures[2] = null;

		setDynamicFeatures(minFeatures);
    }
}
