/*
 * Menu item display that clears its focus before each draw, so every draw starts unfocused.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.ItemDrawFactoryIF;

public class ResetSettingsItemDisplay extends ExtMenuItemDisplay
{
  public ResetSettingsItemDisplay(String aTitle, ItemDrawFactoryIF drawFactory, Feature lineFeatureInstance)
  {
    super(aTitle, drawFactory, lineFeatureInstance);
  }

  public void onDraw()
  {
    setFocus(false);
    super.onDraw();
  }
}
