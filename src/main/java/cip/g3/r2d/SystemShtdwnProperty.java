/*
 * Watches its own integer value and, when it changes, may power the device down. Values 1 and 3
 * show a toast and request a power-down reset. Value 2 does the same only when a vendor boolean
 * setting is true. That setting is looked up through the property manager, cached in a static
 * field under the class lock, and dropped from the cache when the property is removed. Service
 * interfaces are resolved through the system manager by class objects that are loaded on first use
 * and kept in static fields.
 */
package cip.g3.r2d;

import cip.app.INotifier;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.setg.TraceDefaults;
import cip.sys.IReset;
import cip.sys.SystemManager;

public final class SystemShtdwnProperty extends IntegerProperty {

	/**
	 * Cached vendor setting; null means not yet found or removed, and the next read retries the
	 * lookup.
	 */
	private static BooleanProperty powerOffMultiChargeProp = null;
	private static IPropertyListener powerOffMultiChargeListener =

		new IPropertyListener() {
			@Override
			public void propertyAdded(Property property) {
			}

			@Override
			public void propertyRemoved(Property property) {
				// Clears the cache only when the removed property is the cached one; the next
				// check then looks it up again.
				setPowerOffMultiChargeProp(null, property);
			}

			@Override
			public void propertyChanged(Property property) {
			}
		};

	public SystemShtdwnProperty() {
		addListener(attachPropertyListener);
	}

	private static IPropertyListener attachPropertyListener =

			new IPropertyListener() {
	public void propertyAdded(Property property) {
	}
	public void propertyRemoved(Property property) {
	}
	public void propertyChanged(Property property) {
		INotifier notifier;
		try {

			// Each class is loaded on first use and reused after. A missing class surfaces as
			// NoClassDefFoundError, an Error that the surrounding catch of Exception does not
			// stop.
			notifier = (INotifier) SystemManager.getService(notifierClass == null ? (notifierClass = loadClass("cip.app.INotifier")) : notifierClass).getInterface(notifierClass == null ? (notifierClass = loadClass("cip.app.INotifier")) : notifierClass);

			int state = ((IntegerProperty) property).getValue();
			TraceDefaults.notice("SystemShtdwnProperty", "propertyChanged", "battery shutdown state:" + state);

			switch (state) {
			case 1:
			case 3: {
				final SLNotification n = new SLNotification(1, 2000, PhraseTags.getPhraseText(7275), "", 4);
				notifier.startToastNotification(n);
				((IReset) SystemManager.getService(resetClass == null ? (resetClass = loadClass("cip.sys.IReset")) : resetClass).getInterface(resetClass == null ? (resetClass = loadClass("cip.sys.IReset")) : resetClass)).powerDownResetRequest();
			}
			break;
			case 2: {
				// only power off while charging if the vendor config asks for it
				if (testMultiChargerEnable() ) {
					final SLNotification n = new SLNotification(1, 2000, PhraseTags.getPhraseText(7275), "", 4);
					notifier.startToastNotification(n);
					((IReset) SystemManager.getService(resetClass == null ? (resetClass = loadClass("cip.sys.IReset")) : resetClass).getInterface(resetClass == null ? (resetClass = loadClass("cip.sys.IReset")) : resetClass)).powerDownResetRequest();
				}
			}
			break;
			default:
				break;
			}
		}catch (Exception cnfe) {
		}
	}
};

private static synchronized boolean testMultiChargerEnable() {
		BooleanProperty prop = getPowerOffMultiChargeProp();
		return prop != null && prop.getValue() == true;
}

private static synchronized BooleanProperty getPowerOffMultiChargeProp() {
		if(powerOffMultiChargeProp != null)	return powerOffMultiChargeProp;
		// On a hit the listener is attached once, because later calls return the cached object
		// before reaching here.
		powerOffMultiChargeProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.poweroffwhencharging");
	if (powerOffMultiChargeProp != null)	powerOffMultiChargeProp.addListener(powerOffMultiChargeListener);
	return powerOffMultiChargeProp;
}

private static synchronized void setPowerOffMultiChargeProp(Property prop, Property root) {
		if(powerOffMultiChargeProp == root)	powerOffMultiChargeProp=(BooleanProperty) prop;
}

	SystemShtdwnProperty(final boolean defaultValue) {
		addListener(attachPropertyListener);
	}

	static Class notifierClass, resetClass;

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException cnfe) {
			NoClassDefFoundError cdnfe = new NoClassDefFoundError();
			cdnfe.initCause(cnfe);
			throw cdnfe;
		}
	}

}
