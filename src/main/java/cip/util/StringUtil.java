package cip.util;

/**
 * Provides string utility methods. All the methods are static.
 *
 */
public class StringUtil {

	/**
	 * Constant for a tab character.
	 */
	public static final String TAB = "\t";

	/**
	 * Constant for EMPTY String "".
	 */
	public static final String EMPTY_STRING = "";

	/**
	 * Constant for a PLACE_HOLDER String "-".
	 */
	public static final String PLACE_HOLDER = "-";

	/**
	 * Splits the input string using the given delimiter. Only one delimiter
	 * character is allowed. Return the trimmed strings in an array.
	 * @param in String to be split in pieces, separated by the delimiter.
	 * @param delim Delimiter.
	 * @return String[] elements of the input string.
	 */
	public static final String[] split(String in, char delim) {
		// Without the delimiter the input comes back as the only element, not trimmed.
		if (in.indexOf(delim) == -1) {
			String[] oneElem = new String[1];
			oneElem[0] = in;
			return oneElem;
		}

		// Example: "a.b.c" has two delimiters and gives three elements. "a..b" gives "a", "", "b".
		int numStrings = 1; //such is the case for a string containing a delimiter, there will be one more string than delimiters
		int pos = 0;
		while ((pos = in.indexOf(delim, pos)) != -1) {
			numStrings++;
			pos++;
		}

		String[] elements = new String[numStrings];
		int index = 0;

		pos = 0;
		int old_pos = 0;
		while ((pos = in.indexOf(delim, pos)) != -1) {
			elements[index++] = in.substring(old_pos, pos).trim();
			pos++;
			old_pos = pos;
		}
		// The last piece is stored without trim().
		elements[index] = in.substring(old_pos);

		return elements;
	}

	/**
	 * Replace all occurrences in a string, of a specified substring with
	 * another. Returns the input string if target is an empty string.
	 *
	 * @param string input to be modified.
	 * @param target String to be replaced by replacement String.
	 * @param replacement String to be replaced in instead of target.
	 * @return String with replaced target all occurrences by replacement
	 * string.
	 */
	public static final String replaceText(String string, String target,
			String replacement) {
		// don't allow an endless loop by replacing something by nothing
		// ""->"r" is an example
		if (target.equals(""))
			return string;

		// A non-empty target makes sourceStart advance on every match. Matches are replaced left
		// to right without overlap, e.g. "aXbX" with "X" replaced by "-" gives "a-b-".
		StringBuffer buff = new StringBuffer();
		int sourceStart = 0, count = 0;
		int foundAt;

		while ((foundAt = string.indexOf(target, sourceStart)) >= 0) {
			buff.append(string.substring(sourceStart, foundAt));
			buff.append(replacement);
			sourceStart = foundAt + target.length();
		}

		buff.append(string.substring(sourceStart));

		return buff.toString();
	}

	/**
	 * Replace, in turn, every target with the replacement at the same position.
	 *
	 * @param string input to be modified.
	 * @param targets Strings to be replaced.
	 * @param replacements Strings put in place of the targets, paired by position.
	 * @return String with every target replaced.
	 */
	public static final String replaceMultipleText(String string, String[] targets,
			String[] replacements) {
		for (int i = 0; i < targets.length; i++)
			string = replaceText(string, targets[i], replacements[i]);
		return string;
	}

	/**
	 * Format a string for a tab separated column. If the string is shorter
	 * than the given length, tabs are appended (one per started 8 missing
	 * characters). Otherwise it is cut to the given length and one tab is
	 * appended.
	 * @param value String to be formatted.
	 * @param defaultLength int Size of the column to be formatted.
	 * @return String the value padded with tab characters, or its cut form
	 * followed by a tab.
	 */
	public static String formatStringByLength(String value, int defaultLength) {

		int len = value.length();

		// Example: a length of 3 in a column of 20 gives (17 / 8) + 1 = 3 tabs. An equal length
		// goes to the else branch and gets one tab.
		if (len < defaultLength) { // the string is shorter than the length
			// fill with tabs cause of window style
			for (int i = 0; i < ((defaultLength - len) / 8) + 1; i++)
				value = value + StringUtil.TAB;
		} else {
			value = value.substring(0, defaultLength) + StringUtil.TAB;
		}

		return value;
	}

	/**
	 * Checks if the given string is Not <code>null</code> or empty if so
	 * this string is to PLACE_HOLDER string "-".
	 *
	 * @param value
	 *            Actual string to be marked.
	 * @return "-" if the string inserted isn't filled with characters.
	 */
	public static String markIfStringIsBlank(String value) {
		// null, empty and whitespace-only values all become "-".
		if (value != null && !value.trim().equals(""))
			return value;
		else
			return StringUtil.PLACE_HOLDER;
	}

	/**
	 * Format String by its size. If its size is bigger than the length, the
	 * String is cut. Otherwise it is filled with spaces till it has a
	 * number of characters equals to the length.
	 *
	 * @param value String to be formatted.
	 * @param defaultLength int Size of the String to be formatted.
	 * @return The prepared String, same size of the defaultSize.
	 */
	public static String formatStringByLengthSpaces(String value, int defaultLength) {

		int len = value.length();

		// The result is exactly defaultLength long, e.g. "ab" with 5 gives "ab" followed by three
		// spaces.
		if (len < defaultLength) { // the string is shorter than the length
			// fill with spaces
			for (int i = 0; i < defaultLength - len; i++)
				value = value + " ";
		} else {
			value = value.substring(0, defaultLength);
		}

		return value;
	}

	/**
	 * Transform a binary array to an upper case hexadecimal string.
	 * @param todecode array to be transformed.
	 * @return a transformed string, having two hex digits per byte of the
	 * array.
	 */
	public static String bytesToHex(byte[] todecode) {
		char[] outputchar = new char[todecode.length * 2];

		final char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F', };

		int v;
		for (int j = 0; j < todecode.length; j++) {
			// Masking maps a signed byte to 0..255 so both table indexes stay in range, e.g. -1
			// becomes 255, written "FF".
			v = todecode[j] & 0xFF;
			outputchar[j * 2] = hex[v >>> 4];
			outputchar[j * 2 + 1] = hex[v & 0x0F];
		}

		return new String(outputchar);
	}

	/**
	 * Replace first instance of a specified substring with another. Returns
	 * the input string if the substring is not found.
	 *
	 * @param string
	 *            input to be modified.
	 * @param target
	 *            String to be replaced by replacement String.
	 * @param replacement
	 *            String to be replaced in instead of target.
	 * @return String with the first occurrence of target replaced by
	 *         replacement string.
	 */
	public static final String replaceFirstInstance(String string,
			String target, String replacement) {
		int sourceStart = 0;

		int foundAt = string.indexOf(target, sourceStart);
		// An empty target is found at 0, so a non-empty string gets the replacement prepended and
		// an empty string comes back unchanged.
		if (string.length() > 0 && foundAt >= 0) {
			StringBuffer buff = new StringBuffer();
			buff.append(string.substring(sourceStart, foundAt));
			buff.append(replacement);
			buff.append(string.substring(foundAt + target.length()));
			return buff.toString();
		} else {
			return string;
		}
	}

	public static boolean isInteger(String input) {
		try {
			// A leading + or - is accepted. Null, blank and values outside the int range throw
			// NumberFormatException and give false.
			Integer.parseInt(input);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	public static boolean isEmpty(String string) {
		// A string of only spaces counts as not empty.
		return string == null || string.length() == 0;
	}

	public static boolean isNotEmpty(String string) {
		return !isEmpty(string);
	}

	/**
	 * An empty string gives true, and non-ASCII letters pass.
	 */
	public static boolean isAlpha(String string) {
		char[] chars = string.toCharArray();
		for (int i = 0; i < chars.length; i++)
			if (!Character.isLetter(chars[i]))
				return false;
		return true;
	}

	public static boolean isAlphaNum(String string) {
		char[] chars = string.toCharArray();
		for (int i = 0; i < chars.length; i++)
			if (!Character.isLetter(chars[i]) && !Character.isDigit(chars[i]))
				return false;
		return true;
	}

	/**
	 * Only the characters are checked, not length or where '=' appears. isLetter and isDigit also
	 * accept non-ASCII letters and digits.
	 */
	public static boolean isBase64(String string) {
		char[] chars = string.toCharArray();
		char[] specialChars = { '=', '/', '+' };
		boolean valid;
		for (int i = 0; i < chars.length; i++) {
			valid = false;
			if (Character.isLetter(chars[i]) || Character.isDigit(chars[i]))
				valid = true;
			else
				for (int j = 0; j < specialChars.length; j++)
					if (specialChars[j] == chars[i])
						valid = true;
			if (!valid)
				return false;
		}
		return true;
	}
}
