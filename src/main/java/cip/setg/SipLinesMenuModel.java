/*
 * Menu model that lists one entry per available SIP line, each opening a sub menu of that line's
 * settings. The constructor calls buildMenu, which reads the line count from DeviceLines and fills
 * a detail menu per line with seven items: name, feature label, auth name, display name, proxy,
 * port and shared-line flag. Each detail menu is wrapped in an EditMenu entry added to theMenu.
 * childRemoved clears the closed child's component and reopens the menu, and dispose disposes and
 * empties the built entries.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceLines;
import cip.comp.ItemComponentInterface;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.sipcc.SipLineProperty;
import cip.util.Iterator;

/**
 *  Menu model listing the SIP lines, each with a sub menu of its settings.
 *
 */

class SipLinesMenuModel extends MenuModel
{
     
   /**
    *    Constructor.
    *
    * @param name    - The name of this menu.
    * @param menuList- Our sub menu items.
    * @param label      - Menu label.
    * @param comp       - The comp I control.
    * @param myFeat     - The feature that spawned me.
    */

   public SipLinesMenuModel(String name, MenuItems menuList, String label,
                             ItemComponentInterface comp, Feature myFeat)
   {
      super(  name, menuList,label, comp, myFeat,
              1015, 1016);
      
       
      // buildMenu runs after the super constructor and assigns a new list to theMenu, replacing
      // any earlier value of that field.
      buildMenu();
      
   }

   private void  buildMenu(){
      
    int numLines=DeviceLines.getAvailableLines();
      
    theMenu=new MenuItems("Line Settings");  
    
    for (int lineNo = 1; lineNo <= numLines; lineNo++) {
    
       MenuItems detailMenu = new MenuItems(PackageConstants.SIP_LINE_MENU[lineNo-1]);      
     
    //--------one-------------------   
       MenuItem item =new MenuItem(PhraseTags.getPhraseText(1021), SipLineProperty.getInstance(lineNo).name,
               ValueItem.class,
               PhraseTags.getPhraseText(646),
               DrawInfo.drawInfo,
               1522);
       detailMenu.itemMenuList.add(item);
    //---------two-------------------  
       item =new MenuItem(PhraseTags.getPhraseText(1022), SipLineProperty.getInstance(lineNo).featureLabel,
               ValueItem.class,
               PhraseTags.getPhraseText(646),
               DrawInfo.drawInfo,
               1523);
       detailMenu.itemMenuList.add(item);
    //--------three-------------------   
       item =new MenuItem(PhraseTags.getPhraseText(1023), new EditItem.MyData("device.settings.config.sipprofile.sipline"+lineNo+".authname","string","device.settings.config.sipprofile.sipline"),
               EditItem.class,
               PhraseTags.getPhraseText(646),
               DrawInfo.drawInfo,
               1524);
       detailMenu.itemMenuList.add(item);      
      
    //--------four-------------------     
       item =new MenuItem(PhraseTags.getPhraseText(1025), SipLineProperty.getInstance(lineNo).displayName,
               ValueItem.class,
               PhraseTags.getPhraseText(646),
               DrawInfo.drawInfo,
               1526);
       detailMenu.itemMenuList.add(item);
    
    //---------five------------------- 
       String pxy=SipLineProperty.getInstance(lineNo).proxy;
       // A proxy value of USECALLMANAGER, in any letter case, is shown as an empty value.
       if(pxy.equalsIgnoreCase("USECALLMANAGER"))
       pxy="";
       item =new MenuItem(PhraseTags.getPhraseText(1026), pxy,
               ValueItem.class,
               PhraseTags.getPhraseText(646),
               DrawInfo.drawInfo,
               1527);
       detailMenu.itemMenuList.add(item);
       
        //----six-------------------
       item =new MenuItem(PhraseTags.getPhraseText(1027), new Integer(SipLineProperty.getInstance(lineNo).port),
               ValueItem.class,
               PhraseTags.getPhraseText(646),
               DrawInfo.drawInfo,
               1528);
       detailMenu.itemMenuList.add(item);
       
       
       //------seven-----------------
       String  sharedLine="No";
       // The shared-line flag is shown as the literal text Yes or No, not as phrase text.
       if(SipLineProperty.getInstance(lineNo).sharedLine==true)
           sharedLine="Yes";
       item =new MenuItem(PhraseTags.getPhraseText(1028), sharedLine,
               ValueItem.class,
               PhraseTags.getPhraseText(646),
               DrawInfo.drawInfo,
               1529);
       detailMenu.itemMenuList.add(item);
       
       
       
      item =new MenuItem(PhraseTags.getPhraseText(1048)+" "+lineNo+": "+SipLineProperty.getInstance(lineNo).name, 
              new EditMenu.MyData(detailMenu, false), EditMenu.class,
                                                       PhraseTags.getPhraseText(646),
                                                       DrawInfo.drawInfo,
                                                       1520);
      
      theMenu.itemMenuList.add(item);
    
    }
   
            
     }

   /**
    * Find the menu item based on the feature and remove it.
    */
   public void childRemoved(int segment, Object child, Object id)
   {
      MenuItem _tmp;

      // The id is cast to String and used to look up the entry; when none matches, the menu is
      // only reopened.
      _tmp = getMenuItem((String)id);
      if(_tmp != null)
         _tmp.clearComponent();
      openMe();
   }


   /**
    * Set the status bar.  Everything is handled by the factory.
    */
   protected void initialize()
   {
       setStatus(createStatus(statusText));
    }


   /**
    * Get rid of sub components.
    */
   protected void dispose()
   {
      
       // The loop disposes only the top-level line entries, then clearing the list leaves no
       // disposed entry behind.
       Iterator iterator=theMenu.itemMenuList.listIterator();
       while(iterator.hasNext()){    
           MenuItem  it=(MenuItem)iterator.next();
           it.dispose();
       
       }            
             
       theMenu.itemMenuList.clear();
    
   }

}// class SipLinesMenuModel
