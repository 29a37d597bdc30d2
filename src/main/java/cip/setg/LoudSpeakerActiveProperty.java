package cip.setg;

import cip.props.BooleanProperty;
import cip.props.Property;

/**
 * This property allows the application to learn if the Loud Speaker
 * is currently being used as a part of an existing call.
 */
public final class LoudSpeakerActiveProperty extends BooleanProperty
{
   /**
    * The name used to register this property with the provider
    */
   public static final String NAME = "device.settings.louad.speaker.active";

   /**
    * The constructor.
    * 
    * @param in_value The value contained in the property.
    */
   public LoudSpeakerActiveProperty(final boolean in_value)
   {
      super(in_value);
   }

   /**
    * Call this to set the boolean flag, registering the property first if needed.
    * 
    * @param in_value state of the loudspeaker
    */
   public static void set(final boolean in_value)
   {
      if (!Property.propertyExists(NAME))
      {
         // The property is registered with false, and the requested value is applied below. A
         // first call with true still goes through setValue.
         Property.addProperty(NAME, new LoudSpeakerActiveProperty(false));
      }

      // Checked again after the add, because the cast below assumes the property under NAME is a
      // LoudSpeakerActiveProperty.
      if ((Property.propertyExists(NAME)))
         ((LoudSpeakerActiveProperty) Property.getProperty(NAME)).setValue(in_value);
   }
}
