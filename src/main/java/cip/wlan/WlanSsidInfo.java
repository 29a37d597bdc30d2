package cip.wlan;

import cip.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One access point as scanned: bssid, frequency, level, capabilities and ssid, all kept as
 * strings.
 */
public class WlanSsidInfo {

	private String ssid;
	private String bssid;
	private String capabilities;
	private String frequency;
	private String level;

	public static final String WLAN_SECURITY_WEP = "WEP";
	public static final String WLAN_SECURITY_PSK = "PSK";
	public static final String WLAN_SECURITY_EAP = "EAP";
	public static final String WLAN_SECURITY_CCKM = "CCKM";

	 WlanSsidInfo(String bssid, String frequency, String level, String capabilities, String ssid) {
		this.ssid = ssid;
		this.bssid = bssid;
		this.capabilities = capabilities;
		this.frequency = frequency;
		this.level = level;
	}

	public String getBssid() {
		return bssid;
	}

	public String getFrequency() {
		return frequency;
	}

	public String getLevel() {
		return level;
	}

	public String getCapabilities() {
		return capabilities;
	}

	public String getSSID() {
		return ssid;
	}

	public String getNote() {
		// The order matters: WEP wins over PSK, and PSK over EAP/CCKM. A null capabilities string
		// gives "None".
		if (capabilities != null) {
			if ((capabilities.indexOf(WLAN_SECURITY_WEP) != -1)) {
				// WEP security
				return "WEP";
			} else if ((capabilities.indexOf(WLAN_SECURITY_PSK) != -1)) {
				// PSK indicates WPA-PSK
				return "PSK";
			} else {
				if (capabilities.indexOf(WLAN_SECURITY_EAP) != -1 || capabilities.indexOf(WLAN_SECURITY_CCKM) != -1) {
					// This indicates 802.1x
					return "Secured with 802.1x";
				}
				// neither EAP or CCKM are present; hence 802.1x is not used
				return "None";
			}
		}
		return "None";
	}

	public boolean isSecurity() {
		if (capabilities != null) {
			if ((capabilities.indexOf(WLAN_SECURITY_WEP) != -1)) {
				// WEP
				return true;
			} else if ((capabilities.indexOf(WLAN_SECURITY_PSK) != -1)) {
				// PSK
				return true;
			} else {
				// 802.1x
				if (capabilities.indexOf(WLAN_SECURITY_EAP) != -1 || capabilities.indexOf(WLAN_SECURITY_CCKM) != -1)
					return true;
			}
		}
		return false;
	}

	// maps the signal level and security to a combined level code
	public String getSignalLevel() {
		// The first digit is 2 when secured and 1 otherwise. The second digit is the band: below
		// -67 gives 1, -67..-60 gives 2, -59..-50 gives 3, above -50 gives 4. Example: level "-55"
		// with PSK gives "23". A non-numeric level leaves "11".
		String result = "11";
		try {
			int levelVal = Integer.valueOf(level);
			boolean security = isSecurity();
			if (levelVal < -67) {
				result = (security ? "21" : "11");
			} else if (levelVal >= -67 && levelVal <= -60) {
				result = (security ? "22" : "12");
			} else if (levelVal >= -59 && levelVal <= -50) {
				result = (security ? "23" : "13");
			} else if (levelVal > -50) {
				result = (security ? "24" : "14");
			}
		} catch (NumberFormatException e) {
			System.out.println("NumberFormatException for " + level);
			e.printStackTrace();
		}
		return result;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("bssid:");
		buffer.append(getBssid());
		buffer.append(",");
		buffer.append("ssid:");
		buffer.append(getSSID());
		buffer.append(",");
		buffer.append("frequency:");
		buffer.append(getFrequency());
		buffer.append(",");
		buffer.append("capabilities:");
		buffer.append(getCapabilities());
		buffer.append(",");
		buffer.append("level:");
		buffer.append(level);
		return buffer.toString();
	}

	/**
	 * Get the AP information lines from the given file.
	 * 
	 * @param filename
	 *            the file to read
	 * @return the trimmed lines of the file
	 */
	private static ArrayList getSsidInfoFromFile(String filename) {
		File file = new File(filename);
		ArrayList ssidInfo = new ArrayList();
		// A missing file or a directory gives an empty list. On a read error, the lines read so
		// far are kept.
		if (file.exists() && file.isFile()) {
			InputStreamReader read = null;
			BufferedReader reader = null;
			try {
				read = new InputStreamReader(new FileInputStream(file), "UTF-8");
				reader = new BufferedReader(read);
				String line = null;
				while ((line = reader.readLine()) != null) {
					ssidInfo.add(line.trim());
				}
			} catch (FileNotFoundException fe) {
				TraceDefaults.traceInterface.printStackTrace(fe);
			} catch (IOException ioe) {
				TraceDefaults.traceInterface.printStackTrace(ioe);
			} finally {
				try {
					if (reader != null) {
						// Closing the BufferedReader also closes the InputStreamReader and file
						// stream under it.
						reader.close();
					}
				} catch (Exception e) {
					TraceDefaults.traceInterface.printStackTrace(e);
				}
			}
		}
		return ssidInfo;
	}

	/**
	 * Parse the AP information from the given file.
	 * 
	 * @param filename
	 *            the file holding the AP information
	 * @return the AP information sorted by signal strength
	 */
	public static ArrayList parse(String filename) {
		ArrayList ssidlist = parseSsidList(getSsidInfoFromFile(filename));

		// An empty list is returned unsorted.
		if (!ssidlist.isEmpty()) {
			sortByLevel(ssidlist);
		}

		return ssidlist;
	}

	/**
	 * Parse the AP information list.
	 * 
	 * @param ssidlist
	 *            an array of the AP information
	 * @return the parsed AP information
	 */
	public static ArrayList parseSsidList(ArrayList ssidlist) {
		ArrayList result = new ArrayList();
		for (int i = 0; i < ssidlist.size(); i++) {
			String line = (String) ssidlist.get(i);
			WlanSsidInfo si = parseSsidItem(line);
			// Lines that fail to parse are dropped.
			if (si != null) {
				result.add(si);
			}
		}

		return result;
	}

	/**
	 * Sort the AP information by signal strength
	 * 
	 * @param ssidlist
	 */
	public static void sortByLevel(ArrayList ssidlist) {
		Collections.sort(ssidlist, new Comparator() {
			public int compare(Object o1, Object o2) {
				WlanSsidInfo si1 = (WlanSsidInfo) o1;
				WlanSsidInfo si2 = (WlanSsidInfo) o2;
				// Levels must be integer strings; otherwise parseInt throws out of the sort. The
				// strongest (highest) level comes first.
				int level1 = Integer.parseInt(si1.getLevel());
				int level2 = Integer.parseInt(si2.getLevel());
				if (level1 < level2) {
					return 1;
				} else if (level1 == level2) {
					return 0;
				} else {
					return -1;
				}
			}
		});
	}

	/**
	 * Parse the line to get the AP information
	 * 
	 * @param line
	 *            "bssid,frequency,level,capabilities,ssid"; the ssid may contain commas
	 * @return the AP information, or null for an invalid line
	 */
	public static WlanSsidInfo parseSsidItem(String line) {
		if (line == null) {
			return null;
		}
		String[] attr = StringUtil.split(line, ',');
		int size = attr.length;
		// Fewer than five fields is invalid.
		if (size < 5) {
			TraceDefaults.debug("WlanSsidInfo", "parse", "invalid line " + line);
			return null;
		} else if (size == 5) {
			return new WlanSsidInfo(attr[0], attr[1], attr[2], attr[3], attr[4]);
		} else {
			// Extra fields belong to the ssid. The offset skips the first four fields and their
			// commas. Example: "ab,2412,-40,[WPA],my,net" gives offset 2+1+4+1+3+1+5+1 = 18, so
			// the ssid is "my,net".
			String[] values = new String[5];
			int offset = 0;
			for (int i = 0; i < 4; i++) {
				values[i] = attr[i];
				offset += attr[i].length() + 1;
			}
			values[4] = line.substring(offset, line.length());
			return new WlanSsidInfo(values[0], values[1], values[2], values[3], values[4]);
		}
	}
}
