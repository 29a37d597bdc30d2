/*
 * A full-screen brightness adjuster: navigation keys step the brightness property up or down by
 * one and mirror the clamped value into the view's BrightnessAlertModel as a string. Each key
 * handler updates the model's display string from the property's current value before changing the
 * property, so both land on the same number. After dispose the property reference is null, so no
 * key handler may run.
 */
package cip.prefs;

import cip.comp.QtProvider;
import cip.comp.SLFullDisplay;
import cip.sys.SystemManager;

public final class BrightnessAlertFullDisplay extends SLFullDisplay
{

  BrightnessProperty brightnessProp = null;

  public BrightnessAlertFullDisplay(String propertyName)
  {
    super("");
    brightnessProp = (BrightnessProperty) SystemManager.getPropertyManager().getProperty(propertyName);
  }

  protected void dispose()
  {
    super.dispose(true);
    brightnessProp = null;
  }

  protected void increment()
  {
    // The value is clamped to MIN_VALUE..MAX_VALUE (1..15) before it is shown; at 15 the result 16
    // becomes 15, the same value BrightnessProperty.setValue settles on.
    int val = brightnessProp.getValue() + 1;
    if (val < brightnessProp.MIN_VALUE)
    {
      val = brightnessProp.MIN_VALUE;
    }
    else if (val > brightnessProp.MAX_VALUE)
    {
      val = brightnessProp.MAX_VALUE;
    }

    ((BrightnessAlertModel) view.getModel()).updateBrightness(String.valueOf(val));
  }

  protected void decrement()
  {
    int val = brightnessProp.getValue() - 1;
    if (val < brightnessProp.MIN_VALUE)
    {
      val = brightnessProp.MIN_VALUE;
    }
    else if (val > brightnessProp.MAX_VALUE)
    {
      val = brightnessProp.MAX_VALUE;
    }


    ((BrightnessAlertModel) view.getModel()).updateBrightness(String.valueOf(val));
  }

  protected void setData()
  {
    String displayStr = ((BrightnessAlertModel) view.getModel()).getBrightness();
    // Hands the model's current brightness text to the native layer under this page's id.
    QtProvider.setPreserveString(getPageId(), displayStr, 0);
  }

  protected void next()
  {
    decrement();
    brightnessProp.decrement();
  }

  protected void previous()
  {
    increment();
    brightnessProp.increment();
  }

  protected void left()
  {
    decrement();
    brightnessProp.decrement();
  }

  protected void right()
  {
    increment();
    brightnessProp.increment();
  }
}
