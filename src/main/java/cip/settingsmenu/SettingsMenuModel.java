/*
 * Builds the settings launch menu from a list of application entries, turning each entry into a
 * list item and disabling items according to an integer restriction property. initialize reads
 * that property, registers this model as its listener, fills the menu, restores the remembered
 * selection and installs the feature set. Each later property change re-runs updateListEnabled
 * over the same menu list. dispose saves the selection, removes the listener and passes false to
 * JniNativeQtApi.setsettingAppOpen.
 */
package cip.settingsmenu;

import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.go4.LaunchMenuModel;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.qt.JniNativeQtApi;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

public final class SettingsMenuModel extends LaunchMenuModel implements IPropertyListener {

   static final String pageId = "settingsmenu";
   /**
    * Static, so one value is shared by every instance; it is written in dispose and read back in
    * initialize.
    */
   static int lastSelectedEntry = -1;     // Launch menu entry to remember
                              // across menu invocations, set to non-positive number to disable.

   private int exitHelpId;
   private int openHelpId;
   private int detailsHelpId;

   private ApplicationDataIF[] appList;

   private List menu = new DoublyLinkedList();
   private Feature[] myFeatureSet;

   private Feature exitFeature;
   private Feature openFeature;
   private Feature detailsFeature;

   private BooleanProperty lockProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.https.httpslock");
   /**
    * Also fetched again in initialize; updateListEnabled tries to fetch it again whenever it is
    * null.
    */
   private IntegerProperty settingsAccess = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.settingsrestriction");


    public SettingsMenuModel(java.util.List aAppList) {
       super(pageId);
       if ( aAppList != null ) {
          // Copies the list into an array; appList stays null when no list is given.
          appList = (ApplicationDataIF[]) aAppList.toArray(new ApplicationDataIF[0]);
       }
       
       
    }

   /** Get a Feature[] which must always include the 'Exit' action. */
   protected Feature[] getFeatures() {
      // Built only once per instance. Slot 0 always holds Exit, and slot 1 stays null until
      // updateData fills it with the details feature.
      if ( myFeatureSet == null ) {
         myFeatureSet = new Feature[2];
         exitFeature = Features.createApplicationFeature(Features.EXIT,exitHelpId);
         detailsFeature = Features.createApplicationFeature(Features.DETAILS,detailsHelpId);
         myFeatureSet[0] = exitFeature;
      }

      return myFeatureSet;
   }
    
    
    protected void initialize() 
    {
        // Counts only non-blank entries and bounds the restored selection. For example, 5 entries
        // including one blank give 4, so a saved 3 is restored but a saved 4 is not.
        int menuIndex = 0;
        
        settingsAccess = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.settingsrestriction");
        settingsAccess.addListener(this);

        
        for (int i = 0; i < appList.length; i++) {
           if ( appList[i] == ApplicationDataIF.BLANK_DATA )
              {
                 menu.add(new ListItemModel(ListItemType.TYPE_BLANK,appList[i].getApplicationId(), i, appList[i].getDisplayName(),
                                         appList[i].getIconName(),null, true, false, appList[i]));
              }
              else
              {
                    ListItemModel item = new ListItemModel(ListItemType.TYPE_APPMENU,appList[i].getApplicationId(), i, appList[i].getDisplayName(),
                        appList[i].getIconName(),null, true, false, appList[i]);
                   // A value of 0 disables every application item, while 2 disables only the two
                   // listed ids. Any other value leaves items enabled. Blank rows are never
                   // disabled here.
                   if(settingsAccess.getValue() == 0) {
                           item.setEnabled(false);
                   }else if(settingsAccess.getValue() == 2) {
                           if(item.getId().equalsIgnoreCase("Cisco/WlanSetup") || item.getId().equalsIgnoreCase("Cisco/AdminSettings") ) {
                    	   item.setEnabled(false);
                           }
                   }
                                         menu.add(item);
            menuIndex++;
                                 }
        }

        // The list must be set before any selection index can be applied.
        setList(menu);
        
        if ( lastSelectedEntry > 0 && lastSelectedEntry < menuIndex ) {
           setSelectedIndex(lastSelectedEntry);
        }
        
        setDynamicFeatures(getFeatures());
        // Falls back to 0 when the saved entry is non-positive or out of range.
        setSelectedIndex(lastSelectedEntry > 0 && lastSelectedEntry < menuIndex ? lastSelectedEntry : 0);
        
        JniNativeQtApi.setsettingAppOpen(true);
    }
    
    protected void openSelectedApp() {
       super.openSelectedApp();
    }
        	  
    protected String getExternalAppDisplayName() {
       return PhraseTags.getPhraseText(4010);
    }

    protected ListItemModel getExtAppListItem(ApplicationDataIF adif, int index) {
       if ( adif == ApplicationDataIF.BLANK_DATA ) {
          return new ListItemModel(ListItemType.TYPE_BLANK, adif.getApplicationId(), index, adif.getDisplayName(), adif
                .getIconName(), null, true, false, adif);
       }
       else {
          return new ListItemModel(ListItemType.TYPE_APPMENU, adif.getApplicationId(), index, adif.getDisplayName(), adif
                .getIconName(), null, true, false, adif);
        }
     }

     protected void updateData(Object userObj, int index)
     {
         // Indexes outside the current list size are ignored.
         if ( index < 0 || index >= getSize() ) return;

         if ( proxy != null )
         {
            ApplicationDataIF appData = getAppAtIndex(index);
            // Makes sure myFeatureSet exists before slot 1 is written.
            getFeatures();
            // Details is offered only for applications that report support for it. The same array
            // is then installed again so the change takes effect.
            if ( appData.supportsDetails() ) { myFeatureSet[1] = detailsFeature; }
            else                             { myFeatureSet[1] = null;           }
            setDynamicFeatures( getFeatures() );
         }
     }

     protected int getLaunchContext() {
        return 5;
     }

     protected void featureInvoked(Feature feature,int index) {
        // Exit and Back both close the menu, and every other feature is passed on to the parent
        // class.
        if ( feature.getData().equals(Features.EXIT) ) {
           removeMe();
        }
        else if ( feature.getData().equals(Features.BACK) ) {
           removeMe();
        }
        else {
           deferFeature(feature,index);     // Handle in parent.
        }
     }
 
     public void performDefaultAction()
     {
         ListItemModel sli = (ListItemModel) getSelectedEntry(); 
         
         // Only enabled application rows open, so blank rows and restricted items do nothing.
         if (sli.getType() == ListItemType.TYPE_APPMENU && sli.isEnabled()) {
             openSelectedApp();
         }
     }
       
     protected void pauseMe() {
     }
     
     protected void resumeMe() {
        // Marks settings as open again after a resume, matching initialize.
        JniNativeQtApi.setsettingAppOpen(true);
     }
     
     protected void dispose() { 
        // The index is saved before super.dispose runs, so the next menu instance can restore it.
        lastSelectedEntry = getSelectedIndex();
        settingsAccess.removeListener(this);
        JniNativeQtApi.setsettingAppOpen(false); 
        super.dispose();
     }


   //-------------------------------------------
   // returns a SLComponentModel for a specific child of the SLViewList based on the type attribute of the given ListItemModel.
   //-------------------------------------------
   protected SLComponentModel createChildModel(ListItemModel item) 
   {
         // Returns null for every item type.
         return null;
    }  

   public void updateListEnabled()
   {
       try
       {
           ListIterator list = menu.listIterator();
           
           while (list.hasNext())
           {
               ListItemModel tempLi = (ListItemModel)list.next();
               
               // The property is fetched only if it exists; otherwise this item is skipped
               // unchanged.
               if (settingsAccess == null) {
                       if(SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.settingsrestriction")){
                               settingsAccess = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.settingsrestriction");
                       }
               }               
               if (settingsAccess == null) {
                       continue;
               }
               
               // Unlike initialize, this also toggles editability. Value 1 is the only case that
               // re-enables items.
               if (settingsAccess.getValue() == 0) {
                       tempLi.setEnabled(false);
                       tempLi.setEditable(false);
               }else if(settingsAccess.getValue() == 2 && (tempLi.getId().equalsIgnoreCase("Cisco/WlanSetup") || tempLi.getId().equalsIgnoreCase("Cisco/AdminSettings"))) {
                     	  tempLi.setEnabled(false);
                           tempLi.setEditable(false);
               }else if(settingsAccess.getValue() == 1) {
                 tempLi.setEnabled(true);
                 tempLi.setEditable(true);
               }
           }        
       } catch (Exception ex)
       {
           // Any exception is printed and swallowed, which stops the loop at the item that failed.
           ex.printStackTrace();
       }
   }

	public void propertyChanged(Property property) {
		// Reacts to any change reported by a registered property, re-checking every menu item.
		updateListEnabled();
	}

	public void propertyRemoved(Property property) {
	}

	public void propertyAdded(Property property) {
	}   
}
