package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.props.IntegerProperty;
import cip.props.Property;

/**
 * Option list model for an integer setting. It marks the entry whose integer data equals the
 * property's current or provisional value, and it offers only Back and Edit. When a watched port
 * property changes while the list is open and the matching remote-config property is nonzero, it
 * cancels the open edit.
 */
class ToneConfigModel extends ToneOptionItemModel
{

  private Property theItemProperty = null; 
  protected String menuName;
  ToneConfigModel(String inName, MenuItems inMenu,String inMenuName, String inTitle,String inHelp, ItemComponentInterface inView, Feature inFt)
  {
    super(inName, inMenu, inMenuName, inTitle, inHelp, inView, inFt,true);
    menuName = inMenuName;
  }

  protected void processPropertyChanged()
    {
        super.processPropertyChanged();
        String propName = getItemProperty().getName();
        // For a change to the sw port property while the list is open, a nonzero swremoteconfig
        // value sends a new Cancel feature through featureInvoked; the pc port case below works
        // the same way with pcremoteconfig.
        if (propName.equals("device.settings.network.swportconfig") && 
           (((IntegerProperty)Property.getProperty("device.settings.config.vendorconfig.swremoteconfig")).getValue() != 0) &&
           opened)
         {
          featureInvoked(Features.createApplicationFeature(Features.CANCEL, 1047), 0);
         }
        else if (propName.equals("device.settings.network.pcportconfig") &&
                 (((IntegerProperty)Property.getProperty("device.settings.config.vendorconfig.pcremoteconfig")).getValue() != 0) &&
                 opened)
         {
          featureInvoked(Features.createApplicationFeature(Features.CANCEL, 1047), 0);
         }
    } 
    protected void setMinFeatures()
    {
        Feature f[] = new Feature[2];
        f[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
        f[1] = Features.createApplicationFeature(Features.EDIT, 1067);
        setDynamicFeatures(f);
    }
   
    /*
     * Whether the given menu item holds the current value
     */
    protected boolean isSelectedItem(MenuItem inMenuItem)
    {
        boolean result = false;
        Object idata = getItemProperty().getProvisionalIF().getProvisionalValue();
        // Get the value of the selected items
        String itemValue;
        // A pending provisional value takes priority over the committed property value; with no
        // property, the feature data is used as a String.
        if (getItemProperty() != null)
        {
            if (!getItemProperty().getProvisionalIF().hasProvisionalValue())
                itemValue = getItemProperty().toString();
            else
                itemValue = getItemProperty().getProvisionalIF().getProvisionalValue().toString();
        }
        else 
            itemValue = (String)getFeature().getData();
               
        // The result is discarded, but a value that is not a decimal integer throws
        // NumberFormatException here, before any item is checked.
        Integer.parseInt(itemValue);

        // The menu item's data must be an Integer; its value is the option index compared below.
        int indx = ((Integer)inMenuItem.data).intValue();
        // Only indexes 0, 1, 2 and 4 can be marked selected. For example, value "2" with item data
        // 2 gives true, while item data 3 gives false even when the value is "3".
        switch (indx)
        {
            case 0:
                 if ((indx == Integer.parseInt(itemValue)))
                   result = true;
                     break;
            case 1:
                  if ((indx == Integer.parseInt(itemValue)))
                       result = true;
                   break;
             case 2:
                 if ((indx == Integer.parseInt(itemValue)))
                    result = true;
                    break;                         
             case 4:   
                    if ((indx == Integer.parseInt(itemValue)))
                       result = true;
                    break;

             default:                          
                           result = false; 
          }
       return result;
    }
    
    /**
     * Returning false leaves key presses to the parent handling instead of this model.
     */
    protected boolean isModelReceiveKey()
    {
        return false;
    }

    protected Feature[] getEditFeatures()
    {
        return null;       
    }
    
    /**
     * Always returns false, so nothing is accepted through this model's validate.
     */
    protected boolean validate()
    {
        return false;
    }

}
