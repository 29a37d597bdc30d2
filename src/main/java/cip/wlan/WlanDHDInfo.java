/*
 * Reports two WMM user-priority settings as strings. getWmmRxUP reads the first line of a bcmdhd
 * module parameter under sysfs, and getWmmTxUP reads a string property through the property
 * manager. Both return an empty string when the value is absent or unusable, and the two methods
 * share no state apart from the cached transmit value.
 */
package cip.wlan;

import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class WlanDHDInfo {
	private static String cachedTxWmmUP;

	public static String getWmmRxUP() {
		File f = new File("/sys/module/bcmdhd/parameters/rx_rtp_priority");
		BufferedReader in = null;
		try {
			TraceDefaults.traceInterface.debug("WlanDHDInfo", "?", "reading /sys/module/bcmdhd/parameters/rx_rtp_priority...");
			in = new BufferedReader(new FileReader(f));
			String line;
			if ((line = in.readLine()) != null) {
				TraceDefaults.traceInterface.debug("WlanDHDInfo", "?", "line:  " + line.toString());
			}
			// Only an exact first line of "6" gives a result, namely "UP6"; any other value, an
			// empty file or a line with trailing spaces returns an empty string.
			if (line != null && line.equals("6")) {
				return "UP" + line;
			} else {
				return "";
			}
		} catch (FileNotFoundException fne) {
			TraceDefaults.traceInterface.error("WlanDHDInfo", "?", "FileNotFoundException: " + fne.getStackTrace());
			return "";
		} catch (IOException ioe) {
			TraceDefaults.traceInterface.error("WlanDHDInfo", "?", "IOException: " + ioe.getStackTrace());
			return "";
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
	}

	public static String getWmmTxUP() {

		if (!Property.propertyExists("device.settings.wlan.wmmup")) {
			TraceDefaults.traceInterface.error("WlanDHDInfo", "?", "device.settings.wlan.wmmup does not exists!");
			return "";
		}

		StringProperty wmmup = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.wmmup");
		final String p_up=wmmup.getNativeValue();

		if (p_up == null || p_up.length() == 0) {
			cachedTxWmmUP = "";
			return cachedTxWmmUP;
		}

		cachedTxWmmUP=p_up;
		return cachedTxWmmUP;
	}
}
