package cip.util;

import java.net.InetAddress;

/**
 * Provides methods for validating input of some common formats.
 *
 */
public class InputValidation {

	/**
	 * Validate an IP v4 address is in the required format.
	 *
	 * @return boolean True if address format is correct, false if not valid.
	 */
	public static boolean validateIPv4Address(String IPv4Address) {
		// A null address or a non-numeric part throws here and is reported as invalid.
		try {// Any parse failure makes the address invalid

			// Get the four parts separated by "."
			String[] parts = StringUtil.split(IPv4Address, '.');
			boolean total255 = true;
			boolean total0 = true;

			// There must be four parts to an IP address
			if (parts.length != 4)
				return false;

			for (int i = 0; i < parts.length; i++) {

				String part = parts[i];
				// There must be a value in each part
				// Value must be an int
				// Value must be between 0 and 255 inclusive
				int val = Integer.parseInt(part);
				// parseInt accepts a leading sign, so the range check is what rejects a value like
				// -1.
				if (part.length() == 0 || val < 0 || val > 255)
					return false;
				// Each flag stays true only if every part so far equals 255, or 0 for the other
				// flag.
				total255 = total255 && val == 255;
				total0 = total0 && val == 0;
			}
			// Must not be 255.255.255.255 or 0.0.0.0
			if (total255 || total0)
				return false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Validate an IP v6 address is in the required format.
	 *
	 * @return boolean True if address format is correct, false if not valid.
	 */
	public static boolean validateIPv6Address(String IPv6Address) {

		try {
			// Value must be an hexa lower or upper case number
			boolean total66f = true;
			boolean existTwoColon = false;

			// Get the parts separated by ":"
			String[] parts = StringUtil.split(IPv6Address, ':');

			if (IPv6Address.equals("::"))
				return false;

			if (parts.length > 8)
				return false;

			for (int i = 0; i < parts.length; i++) {

				String part = parts[i].toLowerCase();

				// Each group may hold at most four hex digits. An empty group passes isHexNumber.
				if (part.length() > 4)
					return false;

				if (!isHexNumber(part))
					return false;

				// An empty part marks "::", and only one "::" is allowed. A leading or trailing
				// "::" yields two adjacent empty parts.
				if (part.equals("")) {
					if (existTwoColon == true && !(i > 0 && parts[i - 1].equals("")
							&& (i == 1 || i == parts.length - 1)))
						return false;
					existTwoColon = true;
				}
				total66f = total66f && part.equals("ffff");
			}
			// Without "::" all eight groups must be present
			if (!existTwoColon && parts.length != 8)
				return false;
			// Must not be an address made only of "ffff" parts
			if (total66f)
				return false;
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * An empty string returns true.
	 */
	public static boolean isHexNumber(String value) {
		for (int i = 0; i < value.length(); i++)
			if (value.charAt(i) != '0' && value.charAt(i) != '1' && value.charAt(i) != '2' &&
					value.charAt(i) != '3' && value.charAt(i) != '4' && value.charAt(i) != '5' &&
					value.charAt(i) != '6' && value.charAt(i) != '7' && value.charAt(i) != '8' &&
					value.charAt(i) != '9' && value.charAt(i) != 'A' && value.charAt(i) != 'B' &&
					value.charAt(i) != 'C' && value.charAt(i) != 'D' && value.charAt(i) != 'E' &&
					value.charAt(i) != 'F' && value.charAt(i) != 'a' && value.charAt(i) != 'b' &&
					value.charAt(i) != 'c' && value.charAt(i) != 'd' && value.charAt(i) != 'e' &&
					value.charAt(i) != 'f')
				return false;

		return true;
	}

	/**
	 * Returns whether or not the given address is a valid IPv4 subnet mask
	 * with a host part between 1 and 31 bits, e.g. 255.255.255.128.
	 *
	 * @return <code>true</code> if the address is such a mask,
	 *         <code>false</code> otherwise.
	 */
	public static boolean validateIPv4Subnet(String ipAddress) {
		if (!validateIPv4Address(ipAddress))
			return false;

		long ipAsLong;
		byte[] rawIP;
		try {
			rawIP = InetAddress.getByName(ipAddress).getAddress();
		} catch (Exception e) {
			return false;
		}
		ipAsLong = ((((long) rawIP[0]) << 24) & 0xFF000000)
				| ((((long) rawIP[1]) << 16) & 0x00FF0000)
				| ((((long) rawIP[2]) << 8) & 0x0000FF00)
				| ((((long) rawIP[3]) << 0) & 0x000000FF);

		// Host length in bits: the exponent of the lowest set bit, read from
		// its float representation
		int length = (Float.floatToIntBits(ipAsLong & -ipAsLong) >> 23) - 0x7F;

		// Length too long/short
		if (length <= 0)
			return false;
		// A length of 0 means the lowest bit is set, as in an odd last octet. The largest accepted
		// length is 31, as for 128.0.0.0.
		if (length >= 32)
			return false;

		// All bits above the host part must be set
		if ((~ipAsLong & ~((1L << length) - 1L)) != 0L)
			return false;
		return true;
	}
}
