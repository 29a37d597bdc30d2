package cip.util;

/**
 * A boolean that remembers whether it changed since it was last read.
 * set() marks the value modified when it changes; get() reads it and clears
 * the mark; look() reads it and leaves the mark alone.
 *
 */
public class BooleanValue {

	private boolean value;
	private boolean modified;

	/**
	 * Creates a value of false.
	 */
	public BooleanValue() {

		this(false);
	}

	/**
	 * Creates a value.
	 *
	 * @param value
	 *            the initial value.
	 */
	public BooleanValue(boolean value) {

		this.value = value;
	}

	/**
	 * Returns the value and clears the modified mark.
	 *
	 * @return boolean the value.
	 */
	public synchronized boolean get() {

		modified = false;
		return value;
	}

	/**
	 * Returns the value without clearing the modified mark.
	 *
	 * @return boolean the value.
	 */
	public synchronized boolean look() {

		return value;
	}

	/**
	 * Sets the value; a different value marks it modified.
	 *
	 * @param value
	 *            the new value.
	 */
	public synchronized void set(boolean value) {

		if (this.value != value) {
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
}
