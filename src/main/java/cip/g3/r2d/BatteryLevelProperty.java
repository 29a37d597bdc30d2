/*
 * Keeps the battery level indicator as an integer code from 0 to 12 and pushes each change to the
 * native header bar. Both constructors attach one shared static listener, so every instance
 * reports its changes the same way. toString turns a code into a percentage text for display.
 */
package cip.g3.r2d;

import cip.app.INotifier;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.qt.JniNativeQtApi;
import cip.sys.SystemManager;

/**
 * This provides a property for Battery level indication.
 */

public final class BatteryLevelProperty extends IntegerProperty {

	private static final int BATTERY_LVL_0 = 0;
	private static final int BATTERY_LVL_1 = 1;
	private static final int BATTERY_LVL_2 = 2;
	private static final int BATTERY_LVL_3 = 3;
	private static final int BATTERY_LVL_4 = 4;
	private static final int BATTERY_LVL_5 = 5;
	private static final int BATTERY_LVL_NO_BATTERY = 6;
	/**
	 * Each charging code equals its plain level plus 7, e.g. level 2 is 2 and level 2 while
	 * charging is 9; 6 alone means no battery.
	 */
	private static final int BATTERY_LVL_0_CHARGING = 7;
	private static final int BATTERY_LVL_1_CHARGING = 8;
	private static final int BATTERY_LVL_2_CHARGING = 9;
	private static final int BATTERY_LVL_3_CHARGING = 10;
	private static final int BATTERY_LVL_4_CHARGING = 11;
	private static final int BATTERY_LVL_5_CHARGING = 12;
	/**
	 * A single static listener is shared by all instances and keeps no per-instance state.
	 */
	private static IPropertyListener attachPropertyListener = new IPropertyListener() {
		public void propertyChanged(Property prop) {
			// Any exception, such as a failed cast or native call, is swallowed, so a failure here
			// never reaches the code that changed the property.
			try {
				INotifier notifier = (INotifier) SystemManager.getService(INotifier.class)
						.getInterface(INotifier.class);
				int value = ((IntegerProperty) prop).getValue();
				TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
						"battery level property change ["+value+"]");
				// The raw code, not a percentage, is passed on, so the header side receives
				// charging and no-battery codes unchanged.
				JniNativeQtApi.setHeaderBatteryState(value);
			} catch (Exception e) {
			}
		}

		public void propertyAdded(Property prop) {
		}

		public void propertyRemoved(Property prop) {
		}
	};

	public BatteryLevelProperty() {
		// A new property starts at level 0 unless the package-private constructor supplies another
		// code.
		super(BATTERY_LVL_0);
		TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "***BatteryLevelProp Const1");
		this.addListener(attachPropertyListener);
	}

	BatteryLevelProperty(int value) {
		super(value);
		TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "***BatteryLevelProp Const2");
		this.addListener(attachPropertyListener);
	}

	public String toString() {
		String str = "";
		int value = getValue();
		// A level and its charging twin give the same text, e.g. 3 and 10 both give "50%"; codes
		// outside 0 to 12 give "Unknown" plus the number.
		switch (value) {
		case BATTERY_LVL_0:
		case BATTERY_LVL_0_CHARGING:
			str =  "0%";
			break;
		case BATTERY_LVL_1:
		case BATTERY_LVL_1_CHARGING:
			str =  "20%";
			break;
		case BATTERY_LVL_2:
		case BATTERY_LVL_2_CHARGING:
			str =  "25%";
			break;
		case BATTERY_LVL_3:
		case BATTERY_LVL_3_CHARGING:
			str =  "50%";
			break;
		case BATTERY_LVL_4:
		case BATTERY_LVL_4_CHARGING:
			str =  "75%";
			break;
		case BATTERY_LVL_5_CHARGING:
		case BATTERY_LVL_5:
			str =  "100%";
			break;
		case BATTERY_LVL_NO_BATTERY:
			str =  "No battery";
			break;
		default:
			str = "Unknown " + value;
		}
		return str;
	}

}
