package cip.util;

/**
 * An object that can be ordered against another object of its kind.
 *
 */
public interface Sortable {

	/**
	 * Determines whether this object sorts before the other one.
	 *
	 * @param other
	 *            the object to compare with.
	 * @return boolean true if this object is less than the other.
	 */
	public boolean lessThan(Sortable other);
}
