/*
 * Builds the phone information menu from the phone's live state. The upgrade service's per-image
 * status and overall status produce an upgrade text: a fixed phrase, or the formatted last upgrade
 * time with its AM/PM marker replaced by localized text and words reordered for reversed
 * interfaces. getServerSecurity then turns the call agent list into activeState and standbyState,
 * and createMenus rebuilds the static item list, so createMenus must run before getMenus returns
 * current items. Class objects passed to menu items as factories are loaded on first use through
 * loadClass and cached in static fields.
 */
package cip.setg;

import cip.callagent.CallAgentListProperty;
import cip.g3.r2d.Skin;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.SecurityFeature;
import cip.l10n.PhraseTags;
import cip.props.LongProperty;
import cip.props.Property;
import cip.sec.CertificateFeature;
import cip.sys.IUpgradeService;
import cip.sys.ImageFileStatusIF;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.util.TimeFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * BuildPhoneInfoMenuItem.
 */
public class PhoneInfoMenuBuilder
{
    /**
     * Held in a static field, so every builder instance hands out the same MenuItems object from
     * getMenus until the next createMenus replaces it.
     */
    private static MenuItems thePhoneInfoMenu = new MenuItems ("ModelInfo");
    /**
     * Feature ids computed by getServerSecurity and passed into the active and standby server
     * items; 0 means no matching server, or a security level other than 1 or 2.
     */
    private int activeState = 0;
    private int standbyState = 0;

    /**
     * createMenus - builds the phone info menu items based on state of phone
     */
    public void createMenus()
    {
        // Stays empty when the status is neither 0 nor 2 and no last upgrade time property exists;
        // it is then appended as an empty suffix to the seamless upgrade label.
        String up="";
        // The class literal is resolved once through loadClass and cached in iUpgradeServiceClass;
        // both the service lookup and getInterface use the same Class object.
        IUpgradeService iUpgradeService = (IUpgradeService)SystemManager.getService(iUpgradeServiceClass == null ? (iUpgradeServiceClass = loadClass("cip.sys.IUpgradeService")) : iUpgradeServiceClass).getInterface(iUpgradeServiceClass == null ? (iUpgradeServiceClass = loadClass("cip.sys.IUpgradeService")) : iUpgradeServiceClass);
        List statusList=iUpgradeService.getStatus();
        int imagestate;
        int seamlessUpgrade=0;
        String strTemp;

        if(statusList!=null)
        {
            for(int k=0;k<statusList.size();k++)
            {
                strTemp=((ImageFileStatusIF)statusList.get(k)).toString();
                // Cuts the state number out of the status text: it starts 7 characters after
                // "State: " (the length of that marker) and ends one character before "Erate:".
                // For "State: 41 Erate: ..." this yields "41". Text lacking either marker makes
                // substring or parseInt throw, ending createMenus before any menu is rebuilt.
                imagestate=Integer.parseInt(strTemp.substring(strTemp.indexOf("State: ")+7,strTemp.indexOf("Erate:")-1));
                cip.callui.TraceDefaults.traceInterface.info("PhoneInfoMenuBuilder", "?", "PhoneInfoMenuBuilder----------------createMenus--------imagestate="+imagestate);
                // Counts images in state 40, 41 or 44; any count above zero turns the upgrade item
                // into a submenu instead of a plain info line.
                if(imagestate==41 ||imagestate==40 || imagestate==44)
                {
                    seamlessUpgrade++;
                }
            }
        }
        UpgradeStatusIF upgradeStatus=  iUpgradeService.getUpgradeStatus();

        PhraseTags.getPhraseText(879);
        cip.callui.TraceDefaults.traceInterface.info("PhoneInfoMenuBuilder", "?", "PhoneInfoMenuBuilder----------------createMenus--------upgradeStatus.getStatus()="+upgradeStatus.getStatus());

        // Status 0 and 2 each map to a fixed phrase; any other status falls back to the stored
        // last upgrade time, when that property exists.
        if(upgradeStatus.getStatus()==0)
        {
            up=PhraseTags.getPhraseText(1365);
        }
        else if(upgradeStatus.getStatus()==2)
        {
            up=PhraseTags.getPhraseText(1364);
        }
        else if (SystemManager.getPropertyManager().propertyExists("device.settings.lastupgradetime"))
        {
            LongProperty lt = (LongProperty)SystemManager.getPropertyManager().getProperty("device.settings.lastupgradetime");
            // The LongProperty value is used directly as milliseconds for the Date constructor.
            Date lastUpgradeTime = new Date(lt.getValue());
            Calendar c = Calendar.getInstance();
            c.setTime(lastUpgradeTime);    
            c.setTimeZone(c.getTimeZone());        
            up = TimeFormat.formatDateTimeString(lastUpgradeTime, false );
            // The last character of the formatted time is the only part inspected; it is matched
            // against a localized marker phrase or a literal p/P, and then against the AM phrase
            // and a/A below.
            String command=up.substring(up.length()-1,up.length());
            if(command.equals(PhraseTags.getPhraseText(751)) || command.equals("p") || command.equals("P") )
            {
                // The one-character marker is dropped, and localized PM text is appended in its
                // place. For "D 5:30p" the normal result is "D 5:30 <PM>"; the reversed result is
                // "5:30 <PM> D".
                up=up.substring(0,up.length()-1);
                if (Skin.isUserInterfaceReversed()) 
                {
                    // Only the text before the first space moves to the end. Index 0 (leading
                    // space) or -1 (no space) skips the move and just appends the suffix.
                    int index = up.indexOf(" ");

                    if (index > 0)
                    {
                        String leftPart  = up.substring(0, index);
                        up = up.substring(index+1) + " " + PhraseTags.getPhraseText(998) ;
                            up = up + " " + leftPart;
                    }    
                    else    
                    {
                        up = up + " " + PhraseTags.getPhraseText(998) ;
                    }
                } 
                else
                {
                    up = up + " " + PhraseTags.getPhraseText(998) ;
                }            
            }
            else if(command.equals(PhraseTags.getPhraseText(752)) || command.equals("a") || command.equals("A") )
            {
                // Mirrors the PM branch with the AM phrase: "D 9:15a" becomes "D 9:15 <AM>", or
                // "9:15 <AM> D" when reversed.
                up=up.substring(0,up.length()-1);
                if (Skin.isUserInterfaceReversed()) 
                {
                    int index = up.indexOf(" ");

                    if (index > 0)
                    {
                        String leftPart  = up.substring(0, index);
                        up = up.substring(index+1) + " " + PhraseTags.getPhraseText(999) ;
                            up = up + " " + leftPart;
                    }    
                    else    
                    {
                        up = up + " " + PhraseTags.getPhraseText(999) ;
                    }
                } 
                else
                {
                    up = up + " " + PhraseTags.getPhraseText(999) ;
                }            
            }
            else
            {
                // No AM/PM marker was found, as with a 24-hour format, so no suffix is added; a
                // reversed interface still gets its first word moved to the end.
                if (Skin.isUserInterfaceReversed()) 
                {
                    int index = up.indexOf(" ");

                    if (index > 0)
                    {
                        String leftPart  = up.substring(0, index);
                        up = up.substring(index+1);
                        {
                            up = up + " " + leftPart;
                        }
                    }    
                }
        
            }

        }

        // Must run before the server items are built, because they read activeState and
        // standbyState when they are constructed.
        getServerSecurity();

        // Empties the previously returned list before a fresh MenuItems replaces it, so a caller
        // still holding the old object sees no items.
        thePhoneInfoMenu.itemMenuList.clear();
        thePhoneInfoMenu = new MenuItems ("ModelInfo");
        // Each info item combines a label phrase, a PhoneInfoEditItem.MyData naming the backing
        // property, a tag and the owning menu, the PhoneInfoEditItem factory class, a second
        // phrase, the shared drawInfo renderer and a numeric id.
        MenuItem item1 = new MenuItem(PhraseTags.getPhraseText(625),
                                      new PhoneInfoEditItem.MyData("device.settings.modelnumber",
                                                                   "New Item","ModelInfo"),
                                                                   phoneInfoEditItemClass == null ? (phoneInfoEditItemClass = loadClass("cip.setg.PhoneInfoEditItem")) : phoneInfoEditItemClass,
                                                                   PhraseTags.getPhraseText(624),
                                                                   cip.g3.menuapp.DrawInfo.drawInfo,1095);
        thePhoneInfoMenu.itemMenuList.add(item1);

        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.ipaddressingmode"))
        {
            IPAddressingModeProperty ipaddressingmode = (IPAddressingModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");                  
            int val = ipaddressingmode.getValue();

            // Addressing mode selects which address lines appear: value 0 shows only the IPv4
            // item, 1 only the IPv6 item, and any other value shows both. Without the property,
            // neither appears.
            if (val != 1)
            {           
                MenuItem item15 = new MenuItem(PhraseTags.getPhraseText(204),                                           
                                               new PhoneInfoEditItem.MyData("device.settings.network.hostipaddress",
                                                                            "New Item","Network"),
                                                                            phoneInfoEditItemClass == null ? (phoneInfoEditItemClass = loadClass("cip.setg.PhoneInfoEditItem")) : phoneInfoEditItemClass,
                                                                            PhraseTags.getPhraseText(374),
                                                                            cip.g3.menuapp.DrawInfo.drawInfo,1053);
                thePhoneInfoMenu.itemMenuList.add(item15);
            }

            if (val != 0)
            {
                MenuItem item16 = new MenuItem(PhraseTags.getPhraseText(974),                                           
                                               new PhoneInfoEditItem.MyData("device.settings.network.ipv6hostipaddress",
                                                                            "New Item","Network"),
                                                                            phoneInfoEditItemClass == null ? (phoneInfoEditItemClass = loadClass("cip.setg.PhoneInfoEditItem")) : phoneInfoEditItemClass,
                                                                            PhraseTags.getPhraseText(374),
                                                                            cip.g3.menuapp.DrawInfo.drawInfo,1246);
                thePhoneInfoMenu.itemMenuList.add(item16);

            }
            
        }

        MenuItem item12 = new MenuItem(PhraseTags.getPhraseText(201),
                                       new PhoneInfoEditItem.MyData("device.settings.network.macaddress",
                                                                    "macaddress","ModelInfo"),
                                                                    phoneInfoEditItemClass == null ? (phoneInfoEditItemClass = loadClass("cip.setg.PhoneInfoEditItem")) : phoneInfoEditItemClass,
                                                                    PhraseTags.getPhraseText(624),
                                                                    cip.g3.menuapp.DrawInfo.drawInfo,1050);
        thePhoneInfoMenu.itemMenuList.add(item12);

        MenuItem item13 = new MenuItem(PhraseTags.getPhraseText(1456),
                                       new PhoneInfoEditItem.MyData("device.settings.config.vendorconfig.videoenable",
                                                                    "Unified Video Advantage","ModelInfo"),
                                                                    phoneInfoEditItemClass == null ? (phoneInfoEditItemClass = loadClass("cip.setg.PhoneInfoEditItem")) : phoneInfoEditItemClass,
                                                                    PhraseTags.getPhraseText(624),
                                                                    cip.g3.menuapp.DrawInfo.drawInfo,1136);
        thePhoneInfoMenu.itemMenuList.add(item13);
        MenuItem item14 = new MenuItem(PhraseTags.getPhraseText(1457),
                                       new PhoneInfoEditItem.MyData("device.settings.loadid",
                                                                    "New Item", "ModelInfo"),
                                                                    phoneInfoEditItemClass == null ? (phoneInfoEditItemClass = loadClass("cip.setg.PhoneInfoEditItem")) : phoneInfoEditItemClass,
                                                                    PhraseTags.getPhraseText(624),
                                                                    cip.g3.menuapp.DrawInfo.drawInfo,1050);
        thePhoneInfoMenu.itemMenuList.add(item14);

        MenuItem item2;
        // With any image in a counted state, the label carries the upgrade text and opens
        // SeamlessUpgradeMenu with an empty MenuItems. Otherwise a plain info item shows the last
        // upgrade time property.
        if(seamlessUpgrade>0)
        {
            item2 = new MenuItem(PhraseTags.getPhraseText(1459)+ ": " + up,
                                 new MenuItems ("ModelInfo"),
                                 seamlessUpgradeMenuClass == null ? (seamlessUpgradeMenuClass = loadClass("cip.setg.SeamlessUpgradeMenu")) : seamlessUpgradeMenuClass,                                          
                                 "",
                                 cip.g3.menuapp.DrawInfo.drawInfo, 1022);
        }
        else
        {
            item2 = new MenuItem(PhraseTags.getPhraseText(1459),
                                 new PhoneInfoEditItem.MyData("device.settings.lastupgradetime",
                                                              "upgrade","ModelInfo"),
                                                              phoneInfoEditItemClass == null ? (phoneInfoEditItemClass = loadClass("cip.setg.PhoneInfoEditItem")) : phoneInfoEditItemClass,                                          
                                                              PhraseTags.getPhraseText(624),
                                                              cip.g3.menuapp.DrawInfo.drawInfo,1050);
        }
        thePhoneInfoMenu.itemMenuList.add(item2);

        // Both server items depend on the call agent list property. This MenuItem constructor
        // takes the state computed by getServerSecurity as its leading argument.
        if (SystemManager.getPropertyManager().propertyExists("device.settings.ccmlist"))
        {
            MenuItem item3 = new MenuItem(activeState,
                                          PhraseTags.getPhraseText(1460),
                                          new PhoneInfoEditItem.MyData("device.settings.ccmlist",
                                                                       "Active Server","ModelInfo"),                    
                                                                       phoneInfoEditItemClass == null ? (phoneInfoEditItemClass = loadClass("cip.setg.PhoneInfoEditItem")) : phoneInfoEditItemClass,                                          
                                                                       PhraseTags.getPhraseText(624),
                                                                       cip.g3.menuapp.DrawInfo.drawInfo,1050);
            thePhoneInfoMenu.itemMenuList.add(item3);
            MenuItem item4 = new MenuItem(standbyState,
                                          PhraseTags.getPhraseText(1461), 
                                          new PhoneInfoEditItem.MyData("device.settings.ccmlist",
                                                                       "Stand-by-Server","ModelInfo"),                    
                                                                       phoneInfoEditItemClass == null ? (phoneInfoEditItemClass = loadClass("cip.setg.PhoneInfoEditItem")) : phoneInfoEditItemClass,                                          
                                                                       PhraseTags.getPhraseText(624),
                                                                       cip.g3.menuapp.DrawInfo.drawInfo,1050);        
            thePhoneInfoMenu.itemMenuList.add(item4);
        }

        // All four backlight items read the same powersave property and differ only in the tag
        // string inside MyData.
        MenuItem item5 = new MenuItem(PhraseTags.getPhraseText(1462),
                                      new PhoneInfoEditItem.MyData("device.settings.powersave",
                                                                   "Backlight On Time","ModelInfo"),
                                                                   phoneInfoEditItemClass == null ? (phoneInfoEditItemClass = loadClass("cip.setg.PhoneInfoEditItem")) : phoneInfoEditItemClass,
                                                                   PhraseTags.getPhraseText(624),
                                                                   cip.g3.menuapp.DrawInfo.drawInfo,1050);
        thePhoneInfoMenu.itemMenuList.add(item5);

        MenuItem item6 = new MenuItem(PhraseTags.getPhraseText(1463),
                                      new PhoneInfoEditItem.MyData("device.settings.powersave",
                                                                   "Backlight On Duration ","ModelInfo"),
                                                                   phoneInfoEditItemClass == null ? (phoneInfoEditItemClass = loadClass("cip.setg.PhoneInfoEditItem")) : phoneInfoEditItemClass,
                                                                   PhraseTags.getPhraseText(624),
                                                                   cip.g3.menuapp.DrawInfo.drawInfo,1050);
        thePhoneInfoMenu.itemMenuList.add(item6);

        MenuItem item7 = new MenuItem(PhraseTags.getPhraseText(1464),
                                      new PhoneInfoEditItem.MyData("device.settings.powersave",
                                                                   "Backlight Idle Timeout","ModelInfo"),
                                                                   phoneInfoEditItemClass == null ? (phoneInfoEditItemClass = loadClass("cip.setg.PhoneInfoEditItem")) : phoneInfoEditItemClass,
                                                                   PhraseTags.getPhraseText(624),
                                                                   cip.g3.menuapp.DrawInfo.drawInfo,1050);
        thePhoneInfoMenu.itemMenuList.add(item7);

        MenuItem item8 = new MenuItem(PhraseTags.getPhraseText(1465),
                                      new PhoneInfoEditItem.MyData("device.settings.powersave",
                                                                   "Days Backlight Not Active","ModelInfo"),
                                                                   phoneInfoEditItemClass == null ? (phoneInfoEditItemClass = loadClass("cip.setg.PhoneInfoEditItem")) : phoneInfoEditItemClass,
                                                                   PhraseTags.getPhraseText(624),
                                                                   cip.g3.menuapp.DrawInfo.drawInfo,1050);
        thePhoneInfoMenu.itemMenuList.add(item8);
    }

    /**
     * Public that return the Menu Items
     */
    public MenuItems getMenus()
    {
        // Returns whatever createMenus built last; before the first call it is the empty list
        // created in the static initializer.
        return thePhoneInfoMenu;
    }

    /**
     * determine server's security state
     */
    private void getServerSecurity()

    {
        int serStat;
        int serSecurityLevel;
        boolean BF = false;
        boolean SF = false;

        // activeState and standbyState are reset only when the property exists; otherwise values
        // from an earlier call remain.
        if  (SystemManager.getPropertyManager().propertyExists("device.settings.ccmlist"))
        {
            CallAgentListProperty ccmlist = (CallAgentListProperty) Property.getProperty("device.settings.ccmlist");
            CallAgentListProperty.ListItem aListItem = null;

            activeState = 0; standbyState = 0;
            if(ccmlist != null)
            {
                // Takes the first entry with status ordinal 2 as the active server and the first
                // with ordinal 1 as the standby server. Security level 2 maps to the
                // SecurityFeature id, level 1 to the CertificateFeature id, and any other level
                // leaves 0.
                for (int ccmIndex = 0; ccmIndex < ccmlist.getListSize(); ccmIndex++)
                {
                    aListItem = ccmlist.getCcmItem(ccmIndex);
                    if( aListItem != null )
                    {
                        serStat = aListItem.getStatusOrdinal();
                        // BF and SF keep later entries with the same status from overwriting the
                        // first match. Example: the list [status 1 level 2, status 2 level 1] sets
                        // standbyState to the security id, then activeState to the certified id,
                        // and the loop breaks.
                        if (serStat == 2 && !BF)
                        {
                            BF = true;
                            serSecurityLevel = aListItem.getSecurityLevel();
                            if (serSecurityLevel == 2)
                            {
                                activeState = SecurityFeature.SECURITY_STATE.getId();
                            }
                            else if (serSecurityLevel == 1)
                            {
                                activeState = CertificateFeature.CERTIFIED_STATE.getId();
                            }
                            
                            // Stops scanning once both roles are found; otherwise the loop runs to
                            // the end of the list.
                            if (SF)
                                break;
                        }
                        else if (serStat == 1 && !SF)
                        {
                            SF = true;
                            serSecurityLevel = aListItem.getSecurityLevel();
                            if (serSecurityLevel == 2)
                            {
                                standbyState = SecurityFeature.SECURITY_STATE.getId();
                            }
                            else if (serSecurityLevel == 1)
                            {
                                standbyState = CertificateFeature.CERTIFIED_STATE.getId();
                            }
                            
                            if (BF)
                                break;
                        }
                    }
                }
            }
        }
    }
    /**
     * Lazily filled Class caches used by the inline conditional expressions; being static, they
     * are shared by every instance.
     */
    private static Class iUpgradeServiceClass;
    private static Class phoneInfoEditItemClass;
    private static Class seamlessUpgradeMenuClass;
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
     * the original as its cause, so the call can sit inside expressions and constructor arguments.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
