/*
 * Builds a settings menu with one row per configured line, each showing whether call waiting is
 * on, and handles save, cancel and erase through the settings mediator. The constructor builds the
 * rows from SipLineProperty. Save asks the mediator whether the menu can be committed, sends
 * COMMIT to each row, and closes. Cancel sends REVERT to each row and closes. Erase asks the
 * mediator to erase and gives up application focus. dispose disposes the rows and clears them.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.cfg.DeviceLines;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.sipcc.SipLineProperty;
import cip.util.Iterator;

class CallWaitMenuModel extends MenuModel
{
  private static final int MY_PRIORITY = 0;

  public CallWaitMenuModel(String bName, MenuItems submenu, String status, ItemComponentInterface view, Feature aFeature)
  {
    super(bName, submenu, status, view, aFeature, 1015, 1016);

    // create a data menu and put sub menu items in it
    theMenu = new MenuItems("Line Call Wait Prefs");

    // Lines are numbered from 1 up to and including the effective line count. Only a line whose
    // featureID is 9 and whose name is non-empty gets a row, so the menu that replaces the submenu
    // given to super can end up empty.
    for (int i=1;i<=DeviceLines.getEffectiveLineFeatureCount();i++) {
    if( SipLineProperty.getInstance( i ).featureID == 9
    	&& SipLineProperty.getInstance( i ).name.length() != 0)
    {
      byte lv = SipLineProperty.getInstance( i ).callWaiting;
      // Call waiting shows "Yes" when the stored byte is 1 or 3; for example 3 gives "Yes" and 2
      // gives "No".
      boolean enable = (lv == 1) || (lv == 3);

      MenuItem item = new MenuItem( PhraseTags.getPhraseText( 1048 ) + " " + i + ": " + SipLineProperty.getInstance(i ).name, 
			                              (enable ? "Yes" : "No"), valueItemClass == null ? (valueItemClass = loadClass("cip.setg.ValueItem")) : valueItemClass, PhraseTags.getPhraseText( 646 ), DrawInfo.drawInfo, 1535);
               
      theMenu.itemMenuList.add(item);
    }
  }

  }
  
  public void childRemoved(int type, Object previous, Object kidName )
  {
    

    // clean up but assure it is a real child
    final MenuItem mitem = getMenuItem((String)kidName);

    // Only a name that matches a menu row has its component cleared, and the menu reopens either
    // way.
    if( mitem != null )
      mitem.clearComponent();

    // open me
    openMe();
  }

	//
	// ItemComponentInterface
	// initialize
	//
  protected void initialize()
  {
     this.setStatus(createStatus(this.statusText));
  }

	//
	//  ItemComponentInterface
	//  dispose
	//
 
protected void dispose()
  {
    for (Iterator itr = theMenu.itemMenuList.listIterator(); itr.hasNext();)
    {
      final MenuItem m = (MenuItem)itr.next();
      m.dispose();
    }
    theMenu.itemMenuList.clear();
  }


  protected void featureInvoked(Feature fn, int eventType)
  {

    if (fn.getData() == Features.SAVE)
    {
      String validityCheck = SettingsMediatorFactory.getMediator().canCommit(this.theMenu.name, true);

      // An empty string from canCommit means the menu can be committed. Any other text is shown as
      // a notification for 3000 ms, and the menu stays open.
      if (validityCheck.equals(""))
      {

        //Notify all 
        Object obj[] = this.getElements().get().toArray();
        // Every row is told to commit before the mediator learns the settings were saved, and the
        // modified flag is reset afterwards.
        for (int i = 0; i < obj.length; i++)
          this.notifyChildModel(SettingsHmvcEvents.COMMIT, this.getName(), this, ((MenuItem)obj[i]).getName() );

        if (SettingsMediatorFactory.getMediator().isModified())
        {
          SettingsMediatorFactory.getMediator().settingsSaved(this.theMenu.name);
        }
        SettingsMediatorFactory.getMediator().modified(false);

        getApplicationProxy().startNotification(PhraseTags.getPhraseText(364), 3000, 0);
        removeMe();
      }
      else
      {
        getApplicationProxy().startNotification(validityCheck, 3000, 0);
      }
    }
    else if (fn.getData() == Features.CANCEL)
    {

      //Let all items know of a cancel request
      Object obj[] = this.getElements().get().toArray();

      // On cancel the mediator is told of the revert before the rows receive REVERT; the modified
      // flag is then cleared and the menu closes.
      if (SettingsMediatorFactory.getMediator().isModified())
      {
        SettingsMediatorFactory.getMediator().settingsReverted(this.theMenu.name);
      }

      for (int i = 0; i < obj.length; i++)
        this.notifyChildModel(SettingsHmvcEvents.REVERT, this.getName(), this, ((MenuItem)obj[i]).getName());

      SettingsMediatorFactory.getMediator().modified(false);
      getApplicationProxy().startNotification(PhraseTags.getPhraseText(394), 3000, 0);
      removeMe();

    }  //see if it's one of the group's entries with an erase feature
    else if (fn.getData() == Features.ERASE)
    {
    	// Erase shows the mediator's returned message and requests loss of application focus
    	// without calling removeMe.
    	String message = SettingsMediatorFactory.getMediator().erase(theMenu.name, this.getLabel());
      getApplicationProxy().startNotification(message, 3000, 0);  
      getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		}
		else
		{
			// Any other feature goes to the base MenuModel handling.
			super.featureInvoked(fn, eventType);
		}
  }

  /**
   * Caches the ValueItem class, which loadClass fills when the first row is created.
   */
  static Class valueItemClass;

  

  static Class loadClass(String toClassName)
	{ 
    try
		{ 
        return Class.forName(toClassName); 
    } 
    catch (ClassNotFoundException cnfe)
		{ 
    	//Class to be loaded is not found, rethrown as an error with the cause attached
			NoClassDefFoundError error = new NoClassDefFoundError();
			error.initCause(cnfe);
			throw error;
    } 
	}	 
}
