/*
 * Holds a battery health code and turns it into display text: toString gives a phrase for each of
 * the seven known codes, while the web-page pair gives a label plus a shorter value text that
 * tells apart only the good and over-voltage states.
 */
package cip.g3.r2d;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * This property retrieves the health of the device's battery
 *
 */
public final class BatteryHealthProperty extends IntegerProperty {
	/**
	 * -1 marks a health that is not known; codes 1 to 6 are the named states, and 0 or anything
	 * above 6 has no constant.
	 */
	public static final int BATTERY_HEALTH_UNKNOWN = -1;
	public static final int BATTERY_HEALTH_COLD = 1;
	public static final int BATTERY_HEALTH_DEATH = 2;
	public static final int BATTERY_HEALTH_GOOD = 3;
	public static final int BATTERY_HEALTH_OVERHEAT = 4;
	public static final int BATTERY_HEALTH_OVER_VOLTAGE = 5;
	public static final int BATTERY_HEALTH_UNSPECIFIED_FAILURE = 6;
	
	/**
	 * Each known constant gets its own phrase; any other value, such as 0 or 7, falls through to
	 * the final branch and yields "Unknown 0" or "Unknown 7".
	 */
	public String toString() {
		String str = "";
		int health = getValue();
	 	if (health == BATTERY_HEALTH_UNKNOWN) {
			str = PhraseTags.getPhraseText(7471);
		} else if (health == BATTERY_HEALTH_COLD) {
			str = PhraseTags.getPhraseText(7465);
		} else if (health == BATTERY_HEALTH_DEATH) {
			str = PhraseTags.getPhraseText(7466);
		} else if (health == BATTERY_HEALTH_GOOD) {
			str = PhraseTags.getPhraseText(7467);
		} else if (health == BATTERY_HEALTH_OVERHEAT) {
			str = PhraseTags.getPhraseText(7468);
		} else if (health == BATTERY_HEALTH_OVER_VOLTAGE) {
			str = PhraseTags.getPhraseText(7469);
		} else if (health == BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
			str = PhraseTags.getPhraseText(7470);
		} else {
			str = "Unknown " + getValue();
		}
		return str;
	}
	
	/**
	 * Get label of battery health to show in web page.
	 */
	public static String getLabelToShownInWebPage() { 
		return PhraseTags.getPhraseText(7485);
	}
	
	/**
	 * Get battery health to show in web page.
	 */
	public String getValueToShownInWebPage() { 
		int health = getValue();
		
		// Only GOOD and OVER_VOLTAGE get a fixed text here; every other code, including -1 and
		// COLD, goes through UNKNOWN_VALUE formatted with the raw number, e.g. 4 is passed as 4.
		if (health == BATTERY_HEALTH_GOOD) {
			return PhraseTags.getPhraseText(7486);
		} else if (health == BATTERY_HEALTH_OVER_VOLTAGE) {
			return PhraseTags.getPhraseText(7487);
		} else {
			return PhraseTags.UNKNOWN_VALUE.toString(health);
		}
	}
}
