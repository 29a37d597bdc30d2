package cip.setg;

import cip.props.Property;
import cip.props.StringListProperty;

/**
 * The status messages of the phone (device.settings.status.messages), oldest first. persistValue
 * adds a message at the end and commits the list, so the messages last across restarts; the
 * screens show them newest first. Past MAX_MESSAGES the oldest message is dropped.
 */
public class StatusProperty extends StringListProperty {

	public static final String PROPERTY_NAME = "device.settings.status.messages";

	/** Number of messages kept. */
	public static final int MAX_MESSAGES = 30;

	public StatusProperty() {
		super();
	}

	/**
	 * Adds <i>message</i> as the newest entry, drops the oldest past MAX_MESSAGES, tells the
	 * listeners and commits the list. A null message is ignored.
	 */
	public synchronized void persistValue(String message) {
		if (message == null) {
			return;
		}
		String[] old = getValue();
		int keep = Math.min(old.length, MAX_MESSAGES - 1);
		String[] list = new String[keep + 1];
		System.arraycopy(old, old.length - keep, list, 0, keep);
		list[keep] = message;
		setValue(list);
		commit();
	}

	/**
	 * Adds <i>message</i> to the status messages of the property tree, if the tree holds them.
	 */
	public static void logStatusMessage(String message) {
		if (Property.propertyExists(PROPERTY_NAME)) {
			((StatusProperty) Property.getProperty(PROPERTY_NAME)).persistValue(message);
		}
	}

}//StatusProperty
