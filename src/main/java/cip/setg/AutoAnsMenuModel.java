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

/**
 * The <code>AutoAnsMenuModel</code> handles the data model
 * for the auto answer menu.
 */
class AutoAnsMenuModel extends MenuModel {
    private static final int MY_PRIORITY = 0;
    
    /**
     * Constructor for the auto answer menu model. 
     * @param id the feature id for this model
     * @param mi the menuitems that this Model is built from
     * @param menu the current menu
     * @param item The menu Item View that created this model
     * @param feature the feature that caused this model to be constructed
     */
    public AutoAnsMenuModel(String id, MenuItems mi, String menu, ItemComponentInterface item, 
            Feature feature) {
        super(id, mi, menu, item, feature, 1015, 1016);
        boolean isOn;
        // The menu is rebuilt from the current lines, replacing whatever the superclass set.
        theMenu = new MenuItems("Line Auto Ans Prefs");
        // Line numbers are 1-based and the count is inclusive.
        for ( int i = 1 ; i <= DeviceLines.getEffectiveLineFeatureCount() ; i++ ) {
            // Only lines with feature id 9 and a non-empty name get an entry.
            if (( SipLineProperty.getInstance(i).featureID == 9 ) && 
                 SipLineProperty.getInstance(i).name.length() != 0) 
            {
                //OK this is auto ans lineFeature check if autoAns is enabled
                isOn = false;
                int val = SipLineProperty.getInstance(i).autoAnswer.autoAnsEnabled;
                // Values 1 and 3 count as enabled; every other value shows "No".
                if ((val == 1)||(val == 3)) {
                    isOn = true;
                }
                
                //Create a menu item for it.
                MenuItem mItem = new MenuItem(
                            PhraseTags.getPhraseText(1048) + " " + i + ": " +
                            SipLineProperty.getInstance(i).name,
                            ((isOn == true) ? "Yes" : "No"),
                             ValueItem.class,
                           PhraseTags.getPhraseText(646),
                           DrawInfo.drawInfo, 1540 );
                // Entries appear as phrase 1048, the line number and name, e.g. "<phrase> 2:
                // name".
                theMenu.itemMenuList.add(mItem);
                
            }
        }
    }
    
    /**
     * Callback for components which can be composite.  This provides 
     * them notification that they have one of their components
     * removed.
     * @param id the notification id
     * @param parentId the parent id from which the model is removed
     * @param child the child which was removed 
     */
    public void childRemoved(int id, Object parentId, Object child) {}

    /** 
     * Initialize the model by initializing the status.
     */
    protected void initialize() {
        setStatus(createStatus(statusText));
    }

    /**
     * Dispose of the resources for the this model
     */
    protected void dispose() {
        // clear the menu items
        Iterator iterator = theMenu.itemMenuList.listIterator();
        // Each item is disposed before the list is cleared.
        while (iterator.hasNext()) {
            MenuItem item = (MenuItem)iterator.next();
            item.dispose();
        }
        theMenu.itemMenuList.clear();
    }
    
    protected void featureInvoked(Feature f, int id) {
        // Handle features that we know about and if we don't get it then
        // let super handle it.
        if (f.getData() == Features.SAVE) {
            //check if mediator wants to handle Config Save, this will ensure this save will happen only if mediator allows
            String msg = SettingsMediatorFactory.getMediator().canCommit(theMenu.name,true);
            // An empty message from canCommit means the save may go ahead; any other text is shown
            // and the model stays open.
            if(msg.equals("")){ 
                // remove this model and tell all the children close and save
                Object [] listItems = getElements().get().toArray();
                for (int i = 0; i < listItems.length; i++) {
                    // Children get 6291457 before the mediator is told of the save.
                    notifyChildModel(SettingsHmvcEvents.COMMIT, getName(), this,((MenuItem)listItems[i]).getName());
                }
                
                // Let the mediator know that the settings need to be saved.
                if(SettingsMediatorFactory.getMediator().isModified()){
                    SettingsMediatorFactory.getMediator().settingsSaved(theMenu.name);
                }
                // The modified flag is cleared whether or not a save was reported.
                SettingsMediatorFactory.getMediator().modified(false); // now mediator is reset unless the mediator determines otherwise
                getApplicationProxy().startNotification(PhraseTags.getPhraseText(364), 
                        3000, 0);
                removeMe();
            }else{
                getApplicationProxy().startNotification(msg, 3000, 0);
            }
        }
        else if (f.getData() == Features.CANCEL) {
            Object [] listItems = getElements().get().toArray();
            // settingsReverted is called only when something changed; the children then get
            // 6291458.
            if(SettingsMediatorFactory.getMediator().isModified()){
                SettingsMediatorFactory.getMediator().settingsReverted(theMenu.name);
            }
            
            // remove this model and tell all the children close and cancel
            for (int i = 0; i < listItems.length; i++) {
                    notifyChildModel(SettingsHmvcEvents.REVERT, getName(), this,((MenuItem)listItems[i]).getName());
            }
            // Let the mediator know that the settings were cancelled
            SettingsMediatorFactory.getMediator().modified(false); // now mediator is reset unless the mediator determines otherwise
            getApplicationProxy().startNotification(PhraseTags.getPhraseText(394), 3000, 0);
            removeMe();
        }
        else if (f.getData() == Features.ERASE) {
            // erase the settings of this menu
            String msg = SettingsMediatorFactory.getMediator().erase(theMenu.name, getLabel());
            // erase returns the text to show, after which the application gives up focus.
            getApplicationProxy().startNotification(msg, 3000, 0);
            getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        }
        else {
            // Features not handled here go to the superclass.
            super.featureInvoked(f, id);
        }
    }
}
