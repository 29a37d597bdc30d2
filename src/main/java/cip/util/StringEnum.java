package cip.util;

/**
 * Base class of type-safe enumerations whose constants are named by a string.
 * Each constant is a distinct instance, so constants are compared by
 * reference; the string is only their id.
 *
 */
public class StringEnum {

	private final String id;

	/**
	 * Creates a constant with the given id.
	 *
	 * @param id
	 *            the string naming this constant.
	 */
	public StringEnum(String id) {

		this.id = id;
	}

	/**
	 * Returns the string naming this constant.
	 *
	 * @return String the id.
	 */
	public final String getId() {

		return id;
	}

	/**
	 * Returns the id.
	 */
	public String toString() {

		return id;
	}
}
