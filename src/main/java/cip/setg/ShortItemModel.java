package cip.setg;

import cip.app.Feature;

class ShortItemModel extends OpenableItemModel
{

   /**
    *   Constructor.
    *
    * @param	name 		- Name of this model.
    * @param	label		- Label for entry on menu.
    * @param	menuName	- Name of my parent's parent menu.
    * @param	propertyName	- Name of property to modify.
    * @param    disp            - Look handler.
    */
   public ShortItemModel(	String name, String label,
			String menuName, String propertyName, Feature disp)
   {
      super(name, label, menuName, propertyName, disp);
   }

   public ShortItemModel(  String name, String label,
                        String menuName, String propertyName,
                                Feature disp, boolean canShade)
   {
      super(name, label, menuName, propertyName, disp, canShade);
   }


    /**
     * editValue must parse as a short (-32768 to 32767). Empty or out-of-range text fails
     * without touching the provisional value.
     */
    protected boolean validate()
    {
        try {
            return(getItemProperty().getProvisionalIF().setProvisionalValue(new Short(
               Short.parseShort(editValue))));
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    protected Feature[] getEditFeatures()
    {
        return(SettingsFeatureSets.bkspBlankValidateCancelSet);
    }

}
