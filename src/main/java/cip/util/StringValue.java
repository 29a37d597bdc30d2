package cip.util;

/**
 * A String that remembers whether it changed since it was last read. set()
 * marks the value modified when it changes; get() reads it and clears the
 * mark.
 *
 */
public class StringValue {

	private String value;
	private boolean modified;

	/**
	 * Creates a null value.
	 */
	public StringValue() {

		this(null);
	}

	/**
	 * Creates a value.
	 *
	 * @param value
	 *            the initial value.
	 */
	public StringValue(String value) {

		this.value = value;
	}

	/**
	 * Returns the value and clears the modified mark.
	 *
	 * @return String the value.
	 */
	public synchronized String get() {

		modified = false;
		return value;
	}

	/**
	 * Sets the value; a different value marks it modified.
	 *
	 * @param value
	 *            the new value.
	 */
	public synchronized void set(String value) {

		if (value == null ? this.value != null : !value.equals(this.value)) {
			this.value = value;
			modified = true;
		}
	}

	/**
	 * Returns true if the value changed since it was last read with get().
	 *
	 * @return boolean the modified mark.
	 */
	public synchronized boolean modified() {

		return modified;
	}

	/**
	 * Marks the value modified, so that it is drawn again.
	 */
	public synchronized void markDirty() {

		modified = true;
	}
}
