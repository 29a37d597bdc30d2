package cip.util;

/**
 * An int that remembers whether it changed since it was last read. set()
 * marks the value modified when it changes; get() reads it and clears the
 * mark.
 *
 */
public class IntegerValue {

	private int value;
	private boolean modified;

	/**
	 * Creates a value of 0.
	 */
	public IntegerValue() {
	}

	/**
	 * Returns the value and clears the modified mark.
	 *
	 * @return int the value.
	 */
	public synchronized int get() {

		modified = false;
		return value;
	}

	/**
	 * Sets the value; a different value marks it modified.
	 *
	 * @param value
	 *            the new value.
	 */
	public synchronized void set(int value) {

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

	/**
	 * Marks the value modified, so that it is drawn again.
	 */
	public synchronized void markDirty() {

		modified = true;
	}
}
