package cip.util;

/**
 * An ordered {@link Collection} whose elements can be reached by index and
 * walked in both directions with a {@link ListIterator}.
 * <p>
 * This is not <code>java.util.List</code>. The only implementation is
 * {@link DoublyLinkedList}; its documentation gives the exact behaviour of
 * each method (for example, <code>add(int, Object)</code> takes only the index
 * of an existing element).</p>
 *
 */
public interface List extends Collection {

	/**
	 * Inserts the element at the given index; the old occupant moves one place
	 * right.
	 *
	 * @param index
	 *            index of an existing element.
	 * @param element
	 *            the Object to insert.
	 */
	public void add(int index, Object element)
			throws UnsupportedOperationException, ClassCastException,
			IllegalArgumentException, IndexOutOfBoundsException;

	/**
	 * Inserts the elements of the collection at the given index, keeping their
	 * order.
	 *
	 * @param index
	 *            index of an existing element.
	 * @param values
	 *            the elements to insert.
	 * @return boolean true.
	 */
	public boolean addAll(int index, Collection values)
			throws UnsupportedOperationException, ClassCastException,
			IllegalArgumentException, IndexOutOfBoundsException;

	/**
	 * Returns the element at the given index.
	 *
	 * @param index
	 *            index of the element.
	 * @return Object the element.
	 */
	public Object get(int index) throws IndexOutOfBoundsException;

	/**
	 * Replaces the element at the given index.
	 *
	 * @param index
	 *            index of the element.
	 * @param element
	 *            the new element.
	 * @return Object the element that was there before.
	 */
	public Object set(int index, Object element)
			throws UnsupportedOperationException, ClassCastException,
			IllegalArgumentException, IndexOutOfBoundsException;

	/**
	 * Returns the index of the first occurrence of the element, or -1.
	 *
	 * @param element
	 *            the Object to search for.
	 * @return int the index, or -1 if it is not in the list.
	 */
	public int indexOf(Object element);

	/**
	 * Returns the index of the last occurrence of the element, or -1.
	 *
	 * @param element
	 *            the Object to search for.
	 * @return int the index, or -1 if it is not in the list.
	 */
	public int lastIndexOf(Object element);

	/**
	 * Adds an element to the start of the list.
	 *
	 * @param element
	 *            the Object to add.
	 */
	public void addFirst(Object element);

	/**
	 * Adds an element to the end of the list.
	 *
	 * @param element
	 *            the Object to add.
	 */
	public void addLast(Object element);

	/**
	 * Removes the first occurrence of the element from the list.
	 *
	 * @param element
	 *            the Object to remove.
	 */
	public void removeElement(Object element);

	/**
	 * Returns the first element, or <code>null</code> if the list is empty.
	 *
	 * @return Object the first element.
	 */
	public Object getFirst();

	/**
	 * Returns the last element, or <code>null</code> if the list is empty.
	 *
	 * @return Object the last element.
	 */
	public Object getLast();

	/**
	 * Removes the first element. Does nothing if the list is empty.
	 */
	public void removeFirst();

	/**
	 * Removes the last element. Does nothing if the list is empty.
	 */
	public void removeLast();

	/**
	 * Returns the elements of this list as an array.
	 *
	 * @return Object[] the elements in list order.
	 */
	public Object[] getElements();

	/**
	 * Returns a ListIterator positioned at the start of the list.
	 *
	 * @return ListIterator of the elements of this list.
	 */
	public ListIterator listIterator();

	/**
	 * Returns a ListIterator positioned just after the first occurrence of the
	 * given element, or at the end if there is none.
	 *
	 * @param startingElement
	 *            the element to start after.
	 * @return ListIterator of the remaining elements.
	 */
	public ListIterator iterator(Object startingElement);
}
