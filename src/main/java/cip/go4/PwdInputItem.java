/*
 * A menu item factory for password-entry rows. createItemDisplay unpacks the MyData carried by the
 * feature into a PwdInputItemDisplay, and createItem builds no component. MyData holds the fixed
 * prompt settings plus a mutable inputValue that the owning model writes as the user types.
 */
package cip.go4;

import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.util.StringEnum;

public class PwdInputItem extends MenuItemFactory
{
  public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactoryIF,
                                           ComponentFeature componentFeature)
  {
    // The feature data must be a MyData, or the cast throws ClassCastException.
    MyData myData = (MyData) componentFeature.getData();
    ListItemDisplay listItemDisplay = new PwdInputItemDisplay(itemName,
        myData.
        displayName, drawFactoryIF, componentFeature, myData.queryString,
        myData.inputMode, myData.defaultValue, myData.isPassword, myData.maxInputData);
    return listItemDisplay;
  }

  protected String getNamePrefix()
  {
    return "PwdINPUT";
  }

  public Component createItem(Object context, String name, TaskComponent.ApplicationProxy applicationProxy,
                              ComponentFeature componentFeature)
  {
    // Returns null, so rows made here have no component of their own.
    return null;
  }

  public static final class MyData
  {
    public final String queryString;
    public final StringEnum inputMode;
    public final String defaultValue;
    public final String displayName;
    public final int maxInputData;
    /**
     * Only inputValue and isPassword can change. inputValue stays null until setInputValue runs,
     * which PwdAuthenticationModel calls right after building the row.
     */
    public String inputValue;
    public boolean isPassword;

    public void setInputValue(String inputValue)
    {
      this.inputValue = inputValue;
    }

    public String getInputValue()
    {
      return inputValue;
    }

    /**
     * inputValue is left unset here, so it starts as null.
     */
    public MyData(String displayName, String queryString, StringEnum inputMode, String defaultValue,
                  boolean isPassword, int maxInputData)
    {
      this.queryString = queryString;
      this.inputMode = inputMode;
      this.defaultValue = defaultValue;
      this.displayName = displayName;
      this.isPassword = isPassword;
      this.maxInputData = maxInputData;
    }
  }

}
