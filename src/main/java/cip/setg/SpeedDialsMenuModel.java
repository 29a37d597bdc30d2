/*
 * Lists the speed dial lines, one entry per line, each opening a SpeedDialEntry screen. The
 * constructor scans from the speed dial start index through the available line count and keeps
 * only lines whose featureID is 2 or 255. Each entry carries a MenuItems named after its line
 * number, which the entry model parses back into the line index. When an entry closes,
 * childRemoved clears its component and reopens this list.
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

class SpeedDialsMenuModel extends MenuModel
{
    static Class speedDialEntryClass;
    
    public SpeedDialsMenuModel(String inName,    MenuItems inMenu, String inTitle, ItemComponentInterface inView, Feature inFt)
    {
        super(inName, inMenu, inTitle, inView, inFt, 1015, 1016);
        
        MenuItem menuItem = null;
        // The menu passed to super is replaced here, so the items shown come only from the scan
        // below.
        theMenu = new MenuItems("SpeedDial Settings");

        for (int i=DeviceLines.getSpeedDialStartLineIndex() ; i <= DeviceLines.getAvailableLines() ; i++)
        {
            int featureId = SipLineProperty.getInstance(i).featureID;

            if(featureId ==  2 || featureId ==  255 )
            {
                menuItem =  new MenuItem(PhraseTags.getPhraseText(1048)+" " + i, new MenuItems(String.valueOf(i)),
                    ((speedDialEntryClass == null) ? (speedDialEntryClass = loadClass("cip.setg.SpeedDialEntry")) : speedDialEntryClass), PhraseTags.getPhraseText(646),DrawInfo.drawInfo,1520);
                theMenu.itemMenuList.add(menuItem);
            }
        
        }
    }
    
    /**
     * Clears the closed entry's component so it is rebuilt the next time it opens, then reopens
     * this list; an unknown item name only skips the clear.
     */
    public void childRemoved(int inID, Object inParent, Object inItemName)
    {
        MenuItem umenu = getMenuItem((String)inItemName);
        if (null != umenu)
          umenu.clearComponent();
        openMe();
    }    
    protected void initialize()
    {
        setStatus(createStatus(statusText));
    }
    
    /**
     * Each item is disposed before the list is cleared, so no entry keeps its component after the
     * list is gone.
     */
    protected void dispose()
    {
        Iterator pIter=theMenu.itemMenuList.listIterator();
        while (pIter.hasNext())
            ((MenuItem)pIter.next()).dispose();
        
        theMenu.itemMenuList.clear();
    }
    static private Class loadClass(String inName)
    {
    	Class retClass = null;
    	try
    	{
    	   retClass = Class.forName(inName);
    	} catch (ClassNotFoundException e)
    	{
    	   throw( (NoClassDefFoundError) new NoClassDefFoundError().initCause(e));
    	}
    	return retClass;
    }
}
