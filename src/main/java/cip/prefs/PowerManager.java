/*
 * Sends power event codes to native power management, routing some device models through an
 * instance method that also resets the LCD dark-state preference and the native take-action flag.
 * getInstance hands back the stored instance, and the constructor records itself on first use.
 */
package cip.prefs;

import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.pwrman.PowerManagerJni;
import cip.qt.JniNativeQtApi;
import cip.sys.SystemManager;

public class PowerManager {
	private static PowerManager instance;

	private PowerManager() {
		instance = this;
	}

	public static PowerManager getInstance() {
		if (instance == null)
			return new PowerManager();
		else
			return instance;
	}

	public void notifyPowerManagerJni(int nEventType) {
		PowerManagerJni.pm_Notify_Event(nEventType);
		boolean notifySc = false;
		if (SystemManager.getPropertyManager().propertyExists("device.prefs.lcddarkstate")) {
			BooleanProperty property = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.lcddarkstate");
			// Acts only for event codes other than 2, and only while the dark state is true: the
			// property is set false and committed, and native code receives the same false.
			if(nEventType != 2 && property.getValue()){
				property.setValue(notifySc);
				property.commit();
				JniNativeQtApi.setTakeAction(notifySc);
			}
		}
	}
	
	/**
	 * Forwards the event to the native power manager; on 8821 models the
	 * LCD dark state is cleared as well.
	 * 
	 * @param nEventType
	 */
	public static void notifyPowerManager(int nEventType) {
		StringProperty stringProperty = (StringProperty) SystemManager.getPropertyManager()
				.getProperty("device.settings.modelnumber");
		String modelnumber = stringProperty.getValue();
		// A null model number, or one without the substring, gets the plain native call only.
		if (modelnumber != null && modelnumber.indexOf("8821") >= 0) {
			getInstance().notifyPowerManagerJni(nEventType);
		} else {
			PowerManagerJni.pm_Notify_Event(nEventType);
		}
	}

	public static void notifyPowerManagerOn(){
		notifyPowerManager(1);
	}
}
