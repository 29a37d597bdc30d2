package cip.g3.r2d;

import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.qt.JniNativeQtApi;

/**
 * This property helps notify user about battery capacity
 */
public final class BatteryCapacityProperty extends IntegerProperty {
	/**
	 * Name of property.
	 */
	public static final String NAME = "device.settings.battery.batterycapacity";
	
	/**
	 * Init value of property 
	 */
	public static final int INIT_VALUE = -1;
	
	/**
	 * The variable sought to keep percentage value of battery before trigger to update.
	 */
	private static int valueBeforeTriggerToUpdate = 0;
	
	/**
	 * Only real readings reach the header bar. A reset to INIT_VALUE (-1) is not forwarded, so the
	 * header keeps showing the last reading.
	 */
	private static IPropertyListener propertyListener = new IPropertyListener() {
		public void propertyChanged(Property prop) {
			try {
				BatteryCapacityProperty capacityProp = (BatteryCapacityProperty)prop;
				
				if(capacityProp.getValue() != INIT_VALUE) {
					// Only a real capacity value is passed on to the header bar
					cip.setg.TraceDefaults.debug("BatteryCapacityProperty", "propertyChanged", 
							"to notify HeaderBar of Battery capacity:" + capacityProp.getValue());
					
					JniNativeQtApi.setHeaderBatteryCapacity(capacityProp.getValue());
				}
			} catch (Exception e) { }
		}

		public void propertyAdded(Property prop) { }
		public void propertyRemoved(Property prop) { }
	};


	public BatteryCapacityProperty() {
		// The property starts at -1, so nothing is sent to the header until a real reading is set.
		super(INIT_VALUE);
		addListener(propertyListener);
	}
	
	/**
	 * Getter of valueBeforeTriggerToUpdate.
	 * 
	 * @return the value
	 */
	public static int getValueBeforeTriggerToUpdate() {
		return valueBeforeTriggerToUpdate;
	}

	/**
	 * Try to reset battery capacity by set property to default value,
	 * remembering the previous value.
	 */
	public static void triggerToUpdate() {
		// If the property is not registered, nothing is reset and the saved value keeps whatever
		// it held before.
		if(Property.propertyExists(NAME)) {
			BatteryCapacityProperty capacityProp = (BatteryCapacityProperty)Property.getProperty(NAME);
			// The reading is saved before the reset. For example, 57 is stored here while the
			// property itself becomes -1.
			valueBeforeTriggerToUpdate = capacityProp.getValue();
			capacityProp.setValue(INIT_VALUE);
		}
	}

	/**
	 * To check if show battery percentage preference is set as ENABLE.
	 * @return if battery percentage is enabled
	 */
	public static boolean batteryPercentageEnabled() {
		boolean batteryPercentageEnabled = false;

		// This returns false when the preference property does not exist.
		if (Property.propertyExists("device.settings.battery.show.percentage")) {

			BooleanProperty prop = (BooleanProperty) Property.getProperty("device.settings.battery.show.percentage");
			batteryPercentageEnabled = prop.getValue();

		}

		return batteryPercentageEnabled;
	}
	
	/**
	 * Get label of battery capacity to show in web page.
	 */
	public static String getLabelToShownInWebPage() {
		return PhraseTags.getPhraseText(7491);
	}
	
	/**
	 * Get battery capacity to show in web page.
	 */
	public String getValueToShownInWebPage() {
		// The raw value is formatted, so during a reset this shows -1.
		return PhraseTags.PERCENTAGE_VALUE.toString(getValue());
	}
}
