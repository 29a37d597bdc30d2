package cip.prefs;

import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Brightness level, kept in sync with the native brightness property.
 **/
public class BrightnessProperty extends IntegerProperty
{

  public static final String PROPERTY_NAME = "device.preferences.brightnessproperty";

  public static final String NATIVE_PROPERTY_NAME = "device.prefs.brightness";
  private IntegerProperty nativeBrightnessPorperty = null;

  public BrightnessProperty(int defaultVal)
  {
    super();
    setPersistentValue(new Integer(defaultVal));
    setValue(defaultVal);
  }

  public BrightnessProperty()
  {
    super();
    setPersistentValue(new Integer(DEFAULT_VALUE));
    setValue(DEFAULT_VALUE);
  }

  /**
   * Out-of-range values are clamped, e.g. 20 becomes 15 and 0 becomes 1. The native property is
   * written and committed first, so the screen follows every step. A value equal to the current
   * one returns true untouched.
   */
  public boolean setValue(int val)
  {
    boolean success = true;
    if (val != getValue())
    {
      // make sure the value is in range... adjust accordingly if not
      if (val < MIN_VALUE)
      {
        val = MIN_VALUE;
      }
      else if (val > MAX_VALUE)
      {
        val = MAX_VALUE;
      }

      // this part is to update the native UI to match the BrightnessProperty value
      if (nativeBrightnessPorperty == null)
      {
        // Looked up on the first real change, then cached.
        nativeBrightnessPorperty = (IntegerProperty) IntegerProperty.getProperty(NATIVE_PROPERTY_NAME);
      }
      nativeBrightnessPorperty.setValue(val);
      nativeBrightnessPorperty.commit();
      
      // now, set the property value
      success = super.setValue(val);
    }
    return success;
  }

  /**
   * Pushes this property's value to the native property, e.g. after a revert. Failures are
   * printed, not thrown.
   */
  public void restorePreviousBrightness()
  {
    // update native UI to this property's value
    try
    {
      ((IntegerProperty) IntegerProperty.getProperty(NATIVE_PROPERTY_NAME)).setValue(this.getValue());
      ((IntegerProperty) IntegerProperty.getProperty(NATIVE_PROPERTY_NAME)).commit();
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  public boolean increment()
  {
    // At the limits the clamp holds the value: 15 + 1 gives 16, stored as 15.
    return setValue(getValue() + 1);
  }

  public boolean decrement()
  {
    return setValue(getValue() - 1);
  }

  public int getClassVersion()
  {
    return 1;
  }
  /**
   * Valid range 1..15, default 5.
   */
  public static final int MIN_VALUE = 1;
  public static final int MAX_VALUE = 15;
  public static final int DEFAULT_VALUE = 5;

  public int getMinValue()
  {
    return MIN_VALUE;
  }

  public int getMaxValue()
  {
    return MAX_VALUE;
  }

  public int getDefaultValue()
  {
    return DEFAULT_VALUE;
  }

  public void readAttributes(DataInput in) throws EOFException, IOException
  {
    // Stored values go through setValue, so they are clamped and also pushed to the native
    // property.
    this.setValue(in.readInt());
  }
}
