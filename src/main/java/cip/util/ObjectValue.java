package cip.util;

/**
 * An Object reference that remembers whether it changed since it was last
 * read. setObject() marks the value modified when another object is set;
 * get() reads it and clears the mark.
 *
 */
public class ObjectValue {

	private Object value;
	private boolean modified;

	/**
	 * Creates a null value.
	 */
	public ObjectValue() {
	}

	/**
	 * Returns the value and clears the modified mark.
	 *
	 * @return Object the value.
	 */
	public synchronized Object get() {

		modified = false;
		return value;
	}

	/**
	 * Sets the value; another object marks it modified.
	 *
	 * @param value
	 *            the new value.
	 */
	public synchronized void setObject(Object value) {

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
