package cip.util;

/**
 * An {@link Iterator} over a {@link List} that moves in both directions, knows
 * its index and can insert, replace and remove elements.
 * <p>
 * This is not <code>java.util.ListIterator</code>.</p>
 *
 */
public interface ListIterator extends Iterator {

	/**
	 * Returns <tt>true</tt> if <tt>previous</tt> would return an element.
	 *
	 * @return <tt>true</tt> if the list iterator has a previous element.
	 */
	public boolean hasPrevious();

	/**
	 * Returns the previous element in the list.
	 *
	 * @return the previous element.
	 * @exception java.util.NoSuchElementException
	 *                iteration has no previous element.
	 */
	public Object previous();

	/**
	 * Returns the index of the element that <tt>next</tt> would return.
	 *
	 * @return int the next index.
	 */
	public int nextIndex();

	/**
	 * Returns the index of the element that <tt>previous</tt> would return.
	 *
	 * @return int the previous index.
	 */
	public int previousIndex();

	/**
	 * Returns the current position of the cursor.
	 *
	 * @return int the index.
	 */
	public int getIndex();

	/**
	 * Moves the cursor back to the first element.
	 */
	public void resetToBeginning();

	/**
	 * Moves the cursor past the last element.
	 */
	public void resetToEnd();

	/**
	 * Replaces the last element returned by <tt>next</tt> or <tt>previous</tt>.
	 *
	 * @param o
	 *            the new element.
	 */
	public void set(Object o) throws UnsupportedOperationException,
			ClassCastException, IllegalArgumentException, IllegalStateException;

	/**
	 * Inserts the element just before the element that <tt>next</tt> would
	 * return.
	 *
	 * @param o
	 *            the element to insert.
	 */
	public void add(Object o);

	/**
	 * Inserts the element before the element that <tt>previous</tt> would
	 * return.
	 *
	 * @param o
	 *            the element to insert.
	 */
	public void addBefore(Object o);
}
