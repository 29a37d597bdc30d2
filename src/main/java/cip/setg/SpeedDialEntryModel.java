/*
 * Builds and drives the edit screen for one speed dial, whose line index is the name of the menu
 * it is given. initialize reads a device property that turns off local speed dial setup. When it
 * is set, the screen shows the stored label and number as two value items under the parent's
 * softkeys. Otherwise it shows two text inputs filled from the line's properties, with the submit,
 * backspace and exit softkeys from getFeatures. updateData copies typed text into the highlighted
 * input, and activate and deactivated swap the keypad help indexes so the entry-specific help
 * applies only while this screen is active.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.comp.ItemComponentInterface;
import cip.comp.ListItemInterface;
import cip.go4.Features;
import cip.go4.InputDisplayIF;
import cip.go4.InputItem;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.sipcc.SipLineProperty;
import cip.sys.SystemManager;

public class SpeedDialEntryModel extends MenuModel
{    
    /**
     * Name of the label item, set by initialize in both layouts and highlighted by activate; it is
     * null until initialize has run.
     */
    String focusItem;
    
    /**
     * Maximum input length given to the label entry; NAME_LEN below is the limit given to the
     * number entry.
     */
    static final int SHORT_NAME_LEN = 32;
    static final int NAME_LEN = 256;

    SpeedDialEntryModel(String inName,MenuItems inMenu,
    String inTitle, ItemComponentInterface inView, Feature inFt)
    {
        super(inName, inMenu, inTitle, inView, inFt, 1015, 1016);

    }
    
    protected void initialize()
    {
        setTitle(PhraseTags.getPhraseText(825)  + ": " + PhraseTags.getPhraseText(1048) + " " + theMenu.name);
        
        // getFeatures reads the same disable property as the branch below, so the softkeys always
        // match the item layout chosen here.
        setDynamicFeatures(getFeatures());

        // The menu name must be a decimal integer; a name such as "5" selects SipLineProperty
        // instance 5, and a non-numeric name throws NumberFormatException here.
        Integer instance = new Integer(theMenu.name);
        // Clearing first means that running initialize again rebuilds the two items instead of
        // appending duplicates.
        theMenu.itemMenuList.clear();
        
        
         // Check if SpeedDial Config from Local is disabled
        boolean isLocalSpeedDialConfigDisabled =  ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.disableLocalSpeedDialConfig")).getValue();
			
        // When local setup is disabled, the values are only displayed; when it is enabled, they
        // are editable inputs.
        if(isLocalSpeedDialConfigDisabled)
		{
			// The item class is loaded on first use and cached in a static field, so later screens
			// reuse the same Class object.
			MenuItem aNameItem = new MenuItem(PhraseTags.getPhraseText(1049),SipLineProperty.getInstance(instance.intValue()).featureLabel, 
                            ((valueItemClass == null) ? (valueItemClass = loadClass("cip.setg.ValueItem")) : valueItemClass),"", DrawInfo.drawInfo,1523);
            theMenu.itemMenuList.add(aNameItem);
            // The label item gets the initial focus, so the cursor starts on the name rather than
            // the number.
            focusItem = aNameItem.getName();
            
            MenuItem aItem = new MenuItem(PhraseTags.getPhraseText(1050),SipLineProperty.getInstance(instance.intValue()).speedDialNumber, 
                            ((valueItemClass == null) ? (valueItemClass = loadClass("cip.setg.ValueItem")) : valueItemClass),"", DrawInfo.drawInfo,1522);
            theMenu.itemMenuList.add(aItem);

		}
        else
        {
                // Create speed dial name entry
            MenuItem aNameItem = new MenuItem(PhraseTags.News.toString(PhraseTags.getPhraseText(1049)), 
                            new InputItem.MyData(PhraseTags.EnterNews.toString(PhraseTags.getPhraseText(1049)),"", KateProperty.KATE_ALPHA,SipLineProperty.getInstance(instance.intValue()).featureLabel,true,SHORT_NAME_LEN), 
                            ((inputItemClass == null) ? (inputItemClass = loadClass("cip.go4.InputItem")) : inputItemClass),"",DrawInfo.drawInfo,1523);
            ((InputItem.MyData)aNameItem.getFeature().getData()).setInputValue(SipLineProperty.getInstance(instance).featureLabel);
            // The label entry takes alphabetic input up to SHORT_NAME_LEN characters and starts
            // out holding the line's current label.
            theMenu.itemMenuList.add(aNameItem);
            focusItem = aNameItem.getName();
            
            // Create speed dial number entry
            MenuItem aItem = new MenuItem(PhraseTags.News.toString(PhraseTags.getPhraseText(1050)), 
                            new InputItem.MyData(PhraseTags.EnterNews.toString(PhraseTags.getPhraseText(1050)),"", KateProperty.KATE_ALPHA,SipLineProperty.getInstance(instance.intValue()).speedDialNumber,true,NAME_LEN), 
                            ((inputItemClass == null) ? (inputItemClass = loadClass("cip.go4.InputItem")) : inputItemClass),"",DrawInfo.drawInfo,1522);
            ((InputItem.MyData)aItem.getFeature().getData()).setInputValue(SipLineProperty.getInstance(instance.intValue()).speedDialNumber);
            // The number entry also uses alphabetic input, up to NAME_LEN characters, and starts
            // out holding the stored speed dial number.
            theMenu.itemMenuList.add(aItem);
        }
        
    }
    
   protected void activate(int num) { }
   
   
   
    /**
     * Feature data is compared by identity with the Features constants, so only the exact constant
     * objects installed by getFeatures match. Submit and Exit both close the screen through
     * removeMe, and Backspace deletes one character.
     */
    protected void featureInvoked(Feature inFt, int eventType)
    {
      Object featureData = inFt.getData();
      SystemManager.getPropertyManager();
      
      if (featureData == Features.SUBMIT)
      {
           // Index 0 is the label entry added first in initialize.
           ListItemInterface menuItem = (ListItemInterface)getListItem(0);
           String inValue = ((InputItem.MyData)menuItem.getFeature().getData()).getInputValue();
           removeMe();
      }
      else if (featureData == Features.BKSP)
        backspace();
      
      else if (featureData == Features.EXIT) {
          removeMe();
      }
    }
    
    protected void dispose()
    {
    }

    /**
     * While paused, the default keypad help is restored, and resumeMe applies the entry help
     * again.
     */
    public void pauseMe()
    {
        setHelpIds(false);
    }
    
    /**
     * resuming after a pause
     */
    public void resumeMe()
    {
        setHelpIds(true);
    }
    
  /**
   * Writes the typed text into whichever item is highlighted. It assumes that item carries
   * InputItem.MyData and that obj implements InputDisplayIF; the first holds only in the editable
   * layout.
   */
  protected void updateData(Object obj,int deviceId)
    {
        MenuItem menuItem = getMenuItem(highlitedName);
        ((InputItem.MyData)menuItem.getFeature().getData()).setInputValue(((InputDisplayIF)obj).getValue());        
    }
  
  /**
   * When local setup is allowed, the three softkeys are Submit, Backspace and Exit, in that order;
   * when it is disabled, the parent's set is used unchanged.
   */
  protected Feature[] getFeatures()
  {   
      boolean disableLocalSpeeddialCfg =  ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.disableLocalSpeedDialConfig")).getValue();
     if(!disableLocalSpeeddialCfg)
     {
        Feature f[] = new Feature[3];
        f[0] = Features.createApplicationFeature(Features.SUBMIT,1160);     
        f[1] = Features.createApplicationFeature(Features.BKSP,1070);
        f[2] = Features.createApplicationFeature(Features.EXIT,1016);
        return f;
     }
     else
     {
          return super.getFeatures();
     }
  }
    
  /**
   * The help indexes are reset before the parent deactivates the screen.
   */
  protected void deactivated()
  {
        setHelpIds(false);
    super.deactivated();
  }

  /**
   * The highlight depends on focusItem, so this screen must have been initialized before it is
   * activated.
   */
  protected void activate() 
  {
      setHelpIds(true);
      super.activate();
      notifyHighliteThisToView(focusItem);
  }
    
    /**
     * true gives the keys 0–9 the help indexes 1104–1113 and false gives them 1000–1009. Star and
     * pound are crossed: star gets 1115 or 1011, and pound gets 1114 or 1010.
     */
    private void setHelpIds(boolean visible)
    {
        if (visible)
        {
            getApplicationProxy().getKeypadFeature(KeypadKey.ZERO).setHelpIndex(1104);
            getApplicationProxy().getKeypadFeature(KeypadKey.ONE).setHelpIndex(1105);
            getApplicationProxy().getKeypadFeature(KeypadKey.TWO).setHelpIndex(1106);
            getApplicationProxy().getKeypadFeature(KeypadKey.THREE).setHelpIndex(1107);
            getApplicationProxy().getKeypadFeature(KeypadKey.FOUR).setHelpIndex(1108);
            getApplicationProxy().getKeypadFeature(KeypadKey.FIVE).setHelpIndex(1109);
            getApplicationProxy().getKeypadFeature(KeypadKey.SIX).setHelpIndex(1110);
            getApplicationProxy().getKeypadFeature(KeypadKey.SEVEN).setHelpIndex(1111);
            getApplicationProxy().getKeypadFeature(KeypadKey.EIGHT).setHelpIndex(1112);
            getApplicationProxy().getKeypadFeature(KeypadKey.NINE).setHelpIndex(1113);
            getApplicationProxy().getKeypadFeature(KeypadKey.STAR).setHelpIndex(1115);
            getApplicationProxy().getKeypadFeature(KeypadKey.POUND).setHelpIndex(1114);
        } else
        {
            getApplicationProxy().getKeypadFeature(KeypadKey.ZERO).setHelpIndex(1000);
            getApplicationProxy().getKeypadFeature(KeypadKey.ONE).setHelpIndex(1001);
            getApplicationProxy().getKeypadFeature(KeypadKey.TWO).setHelpIndex(1002);
            getApplicationProxy().getKeypadFeature(KeypadKey.THREE).setHelpIndex(1003);
            getApplicationProxy().getKeypadFeature(KeypadKey.FOUR).setHelpIndex(1004);
            getApplicationProxy().getKeypadFeature(KeypadKey.FIVE).setHelpIndex(1005);
            getApplicationProxy().getKeypadFeature(KeypadKey.SIX).setHelpIndex(1006);
            getApplicationProxy().getKeypadFeature(KeypadKey.SEVEN).setHelpIndex(1007);
            getApplicationProxy().getKeypadFeature(KeypadKey.EIGHT).setHelpIndex(1008);
            getApplicationProxy().getKeypadFeature(KeypadKey.NINE).setHelpIndex(1009);
            getApplicationProxy().getKeypadFeature(KeypadKey.STAR).setHelpIndex(1011);
            getApplicationProxy().getKeypadFeature(KeypadKey.POUND).setHelpIndex(1010);
        }
    }
    /**
     * Cached classes for the item types, each filled the first time loadClass is needed.
     */
    static private Class valueItemClass;
    static private Class inputItemClass;
    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError whose cause is the original
     * exception, so callers need no checked-exception handling.
     */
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
