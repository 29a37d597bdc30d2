package cip.util;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Splits a string into tokens at any of the given delimiter characters.
 * <p>
 * Unlike <code>java.util.StringTokenizer</code>, the whole string is split
 * when the tokenizer is built, and countTokens() returns the total number of
 * tokens, which does not drop as tokens are read. Empty tokens are skipped;
 * with <code>returnDelims</code> each delimiter is also a token.</p>
 *
 */
public class StringTokenizer {

	private final Vector tokens = new Vector();
	private int position;

	/**
	 * Splits the string; delimiters are not returned as tokens.
	 *
	 * @param str
	 *            the string to split.
	 * @param delims
	 *            each character of this string is a delimiter.
	 */
	public StringTokenizer(String str, String delims) {

		this(str, delims, false);
	}

	/**
	 * Splits the string.
	 *
	 * @param str
	 *            the string to split.
	 * @param delims
	 *            each character of this string is a delimiter.
	 * @param returnDelims
	 *            true to return each delimiter as a one-character token.
	 */
	public StringTokenizer(String str, String delims, boolean returnDelims) {

		int begin = 0;
		for (int i = 0; i < str.length(); i++) {
			if (delims.indexOf(str.charAt(i)) >= 0) {
				if (i > begin)
					tokens.addElement(str.substring(begin, i));
				if (returnDelims)
					tokens.addElement(str.substring(i, i + 1));
				begin = i + 1;
			}
		}
		if (str.length() > begin)
			tokens.addElement(str.substring(begin));
	}

	/**
	 * Returns true if nextToken() has a token to return.
	 *
	 * @return boolean true if tokens are left.
	 */
	public boolean hasMoreTokens() {

		return position < tokens.size();
	}

	/**
	 * Same as hasMoreTokens().
	 *
	 * @return boolean true if tokens are left.
	 */
	public boolean hasMoreElements() {

		return hasMoreTokens();
	}

	/**
	 * Returns the next token, a String.
	 *
	 * @return Object the next token.
	 * @exception NoSuchElementException
	 *                if no tokens are left.
	 */
	public Object nextToken() {

		if (!hasMoreTokens())
			throw new NoSuchElementException();
		return tokens.elementAt(position++);
	}

	/**
	 * Returns the total number of tokens in the string, read or not.
	 *
	 * @return int the number of tokens.
	 */
	public int countTokens() {

		return tokens.size();
	}
}
