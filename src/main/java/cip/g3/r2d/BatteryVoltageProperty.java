/*
 * Holds the battery voltage as an integer and writes a debug trace line with the new value each
 * time it changes, through a static listener shared by all instances.
 */
package cip.g3.r2d;

import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;

/**
 * This property holds the battery voltage and logs its changes
 * 
 */
public final class BatteryVoltageProperty extends IntegerProperty {
	
	private static IPropertyListener propertyListener = new IPropertyListener() {
		public void propertyChanged(Property prop) {
			try {
				BatteryVoltageProperty voltageProp = (BatteryVoltageProperty)prop;
				
				cip.setg.TraceDefaults.debug("BatteryVoltageProperty", "propertyChanged", 
							"battery voltage changed to " + voltageProp.getValue());
			} catch (Exception e) { }
		}

		public void propertyAdded(Property prop) { }
		public void propertyRemoved(Property prop) { }
	};


	public BatteryVoltageProperty() {
		// Registering here makes every instance log its changes; the listener keeps no state of
		// its own.
		addListener(propertyListener);
	}
}
