package cip.g3.r2d;

import cip.l10n.PhraseTags;
import cip.l10n.UserLocaleProperty;
import cip.props.IntegerProperty;

import java.text.NumberFormat;

/**
 * Battery temperature property
 *
 */
public final class BatteryTemperatureProperty extends IntegerProperty {
	/**
	 * The value is in tenths of a degree, so 253 becomes 25.3, formatted for the user locale. If
	 * locale formatting throws, the unlocalized form is used instead.
	 */
	public String getLocalizedString() {
		String temp;
		
		try {
			// Using localized string
			temp = NumberFormat.getInstance(UserLocaleProperty.getLocale()).format((float)getValue()/10);
		} catch (Exception e) {
			// use default string if any exception occurs
			temp = String.valueOf((float)getValue()/10);
			// The stack trace is printed only when a trace interface is set.
			if (cip.prefs.TraceDefaults.traceInterface != null) {
				cip.prefs.TraceDefaults.traceInterface.printStackTrace(e);
			}
		}
		
		return PhraseTags.BATTERY_TEMPERATURE.toString(temp);
	}
	
	/**
	 * Get label of battery temperature to show in web page.
	 */
	public static String getLabelToShownInWebPage() { 
		return PhraseTags.getPhraseText(7489);
	}
	
	/**
	 * Get battery temperature to show in web page.
	 */
	public String getValueToShownInWebPage() {
		return getLocalizedString();
	}
}
