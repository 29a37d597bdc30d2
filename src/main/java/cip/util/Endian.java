package cip.util;

/**
 * Converts values between big-endian (Java, network) and little-endian (the
 * native media layer) byte order.
 *
 */
public final class Endian {

	private Endian() {
	}

	/**
	 * Reverses the byte order of an int, e.g. 0x01020304 gives 0x04030201.
	 *
	 * @param value
	 *            the int to convert.
	 * @return int the value with its four bytes reversed.
	 */
	public static int swapInt(int value) {

		return ((value & 0x000000ff) << 24) | ((value & 0x0000ff00) << 8)
				| ((value >>> 8) & 0x0000ff00) | (value >>> 24);
	}
}
