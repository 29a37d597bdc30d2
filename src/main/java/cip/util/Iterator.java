package cip.util;

/**
 * Walks the elements of a {@link Collection} forwards.
 * <p>
 * This is not <code>java.util.Iterator</code>.</p>
 *
 */
public interface Iterator {

	/**
	 * Returns <tt>true</tt> if <tt>next</tt> would return an element.
	 *
	 * @return <tt>true</tt> if the iteration has more elements.
	 */
	public boolean hasNext();

	/**
	 * Returns the next element.
	 *
	 * @return the next element.
	 * @exception java.util.NoSuchElementException
	 *                iteration has no more elements.
	 */
	public Object next();

	/**
	 * Removes the last element returned by <tt>next</tt> from the collection.
	 *
	 * @exception IllegalStateException
	 *                <tt>next</tt> has not been called, or the element was
	 *                already removed.
	 */
	public void remove() throws UnsupportedOperationException,
			IllegalStateException;
}
