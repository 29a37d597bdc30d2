package cip.util;

/**
 * Converts text to and from the escaped form it takes inside XML documents.
 *
 */
public final class XmlUtil {

	private XmlUtil() {
	}

	/**
	 * Escapes text for use in XML content or attribute values: &amp;, &lt;,
	 * &gt;, &quot; and &apos; become entity references. Control characters
	 * that XML does not allow (all below 0x20 except tab, line feed and
	 * carriage return) become '?'.
	 *
	 * @param text
	 *            the plain text; <code>null</code> gives <code>null</code>.
	 * @return String the escaped text.
	 */
	public static String encode(String text) {

		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				if (c < 0x20 && c != '\t' && c != '\n' && c != '\r')
					sb.append('?');
				else
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces the entity references &amp;amp;, &amp;lt;, &amp;gt;,
	 * &amp;quot;, &amp;apos; and numeric character references (&amp;#65; or
	 * &amp;#x41;) with the characters they stand for. Any other '&amp;' is
	 * kept as it is.
	 *
	 * @param text
	 *            the escaped text; <code>null</code> gives <code>null</code>.
	 * @return String the plain text.
	 */
	public static String decode(String text) {

		if (text == null || text.indexOf('&') < 0)
			return text;
		StringBuffer sb = new StringBuffer(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			int end = c == '&' ? text.indexOf(';', i) : -1;
			if (end > i + 1) {
				String ref = text.substring(i + 1, end);
				int decoded = decodeReference(ref);
				if (decoded >= 0) {
					sb.append((char) decoded);
					i = end + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/**
	 * Returns the character a reference (the text between '&amp;' and ';')
	 * stands for, or -1 if it is not one this class knows.
	 */
	private static int decodeReference(String ref) {

		if (ref.equals("amp"))
			return '&';
		if (ref.equals("lt"))
			return '<';
		if (ref.equals("gt"))
			return '>';
		if (ref.equals("quot"))
			return '"';
		if (ref.equals("apos"))
			return '\'';
		if (ref.length() > 1 && ref.charAt(0) == '#') {
			try {
				int value;
				if (ref.charAt(1) == 'x' || ref.charAt(1) == 'X')
					value = Integer.parseInt(ref.substring(2), 16);
				else
					value = Integer.parseInt(ref.substring(1));
				if (value >= 0 && value <= 0xffff)
					return value;
			} catch (NumberFormatException e) {
				// not a number: kept as text
			}
		}
		return -1;
	}
}
