package cip.setg;

import cip.props.BooleanProperty;
import cip.props.Property;

/**
 * This class is used to indicate whether or not Media streaming is currently active.
 */

public final class MediaStreamingProperty extends BooleanProperty
{
	/**
	 * NAME is the key for this application property.
	 */
	public static final String NAME = "device.settings.media.streaming";

	/**
	 * The initial value of the property is false.
	 */
	public static final boolean INIT_VALUE = false;

	/**
	 * Construct it.
	 */
	public MediaStreamingProperty(final boolean in_streaming)
	{
		super(in_streaming);
	}

	/**
	 * Set to initial value of false.
	 */
	public static void reset()
	{
		// setValue is called even when the value is already false.
		getProp().setValue(INIT_VALUE);
	}

	/**
	 * Set to true. If it is already true, set to false, and set back to true
	 * in order to get the change listeners to fire.
	 */
	public static void start()
	{
		MediaStreamingProperty theProp = getProp();
		if (theProp.getValue())
			theProp.setValue(false);
		theProp.setValue(true);
	}

	/**
	 * Set to false.
	 */
	public static void stop()
	{
		MediaStreamingProperty theProp = getProp();
		// setValue is called only when streaming is on, so stopping an idle stream fires no
		// listeners.
		if (theProp.getValue())
			theProp.setValue(false);
	}

	/**
	 * This is how to get the property.
	 * 
	 * @return the property
	 */
	public static MediaStreamingProperty getProp()
	{
		if (!Property.propertyExists(NAME))
			Property.addProperty(NAME, new MediaStreamingProperty(INIT_VALUE), false);
		return (MediaStreamingProperty) Property.getProperty(NAME);
	}
}
