/*
 * Chooses the list row display for a caller entry from the type code stored in the feature's
 * MyData. MyData pairs a call feature with that code.
 */
package cip.setg;

import cip.callui.CallComponentFeature;
import cip.callui.market.MyMenuItemDisplay;
import cip.callui.model.NoItemExtMenuItemDisplay;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.go4.ExtMenuItemDisplay;

public class CallerItem extends Item
{

  public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactory,
    ComponentFeature aFeature)
  {
    ListItemDisplay lid = null;
    // aFeature.getData() must be a MyData, or the cast fails. Types 1 and 2 get a no-item row with
    // its state reset to 0; types 3, 5, 6, 7 and 9 get a MyMenuItemDisplay; type 4 gets a no-item
    // row with its state untouched. Any other code, such as 8, gets the extended default row.
    switch (((MyData)aFeature.getData()).type)
    {
      case 1:
      case 2:

        lid = new NoItemExtMenuItemDisplay(itemName, drawFactory, aFeature);
        lid.setState(0);
        break;

      case 3:
      case 5:
      case 6:
      case 7:
      case 9:

        lid = new MyMenuItemDisplay(itemName, drawFactory, aFeature);
        break;

      case 4:

        lid = new NoItemExtMenuItemDisplay(itemName, drawFactory, aFeature);
        break;

        //create the default for the menu
      default:
        lid = new ExtMenuItemDisplay(itemName, drawFactory, aFeature);
        break;
    }


    return lid;
  }
  
  public final static class MyData
  {
    final public CallComponentFeature callFeature;
    final int type;


    public MyData(CallComponentFeature csf, int p)
    {
      this.callFeature = csf;
      this.type = p;
    }

  }


}
