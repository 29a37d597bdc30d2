package cip.util;

/**
 * The root interface of this library's collections: a group of
 * <code>Object</code>s that can be added, removed, searched and iterated.
 * <p>
 * This is not <code>java.util.Collection</code>. The only implementation is
 * {@link DoublyLinkedList}, reached through {@link List}.</p>
 *
 */
public interface Collection {

	/**
	 * Appends the element to this collection.
	 *
	 * @param element
	 *            the Object to add.
	 */
	public void add(Object element) throws UnsupportedOperationException,
			ClassCastException, IllegalArgumentException;

	/**
	 * Appends every element of the given collection, in its iteration order.
	 *
	 * @param values
	 *            the elements to add.
	 * @return boolean true.
	 */
	public boolean addAll(Collection values)
			throws UnsupportedOperationException, ClassCastException,
			IllegalArgumentException;

	/**
	 * Removes the first occurrence of the element.
	 *
	 * @param element
	 *            the Object to remove; must not be <code>null</code>.
	 * @return boolean true if an element was removed.
	 */
	public boolean remove(Object element);

	/**
	 * Removes all of the elements from this collection.
	 */
	public void clear();

	/**
	 * Returns true if this collection contains the specified element.
	 *
	 * @param element
	 *            the Object to search for.
	 * @return boolean true if the Object is in the collection.
	 */
	public boolean contains(Object element);

	/**
	 * Returns true if this collection contains no elements.
	 *
	 * @return boolean true if the collection is empty.
	 */
	public boolean isEmpty();

	/**
	 * Returns the quantity of elements in this collection.
	 *
	 * @return int the number of elements.
	 */
	public int size();

	/**
	 * Returns the elements of this collection in a new array.
	 *
	 * @return Object[] containing all of the elements, in iteration order.
	 */
	public Object[] toArray();

	/**
	 * Returns an Iterator over the elements of this collection.
	 *
	 * @return Iterator of the elements.
	 */
	public Iterator iterator();
}
