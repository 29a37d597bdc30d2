package cip.util;

/**
 * A {@link List} that remembers whether it changed since it was last read.
 * addLast(), removeElement() and set() mark it modified. get() returns the
 * list and clears the mark, so a caller that changes the list through get()
 * calls markDirty() afterwards; look() returns the list and leaves the mark
 * alone.
 *
 */
public class ListValue {

	private List value;
	private boolean modified;

	/**
	 * Creates an empty list.
	 */
	public ListValue() {

		this.value = new DoublyLinkedList();
	}

	/**
	 * Returns the list and clears the modified mark.
	 *
	 * @return List the list.
	 */
	public synchronized List get() {

		modified = false;
		return value;
	}

	/**
	 * Returns the list without clearing the modified mark.
	 *
	 * @return List the list.
	 */
	public synchronized List look() {

		return value;
	}

	/**
	 * Replaces the list and marks it modified.
	 *
	 * @param value
	 *            the new list.
	 */
	public synchronized void set(List value) {

		this.value = value;
		modified = true;
	}

	/**
	 * Adds an element to the start of the list and marks it modified.
	 *
	 * @param element
	 *            the Object to add.
	 */
	public synchronized void addFirst(Object element) {

		value.addFirst(element);
		modified = true;
	}

	/**
	 * Adds an element to the end of the list and marks it modified.
	 *
	 * @param element
	 *            the Object to add.
	 */
	public synchronized void addLast(Object element) {

		value.addLast(element);
		modified = true;
	}

	/**
	 * Removes the first occurrence of the element and marks the list
	 * modified.
	 *
	 * @param element
	 *            the Object to remove.
	 */
	public synchronized void removeElement(Object element) {

		value.removeElement(element);
		modified = true;
	}

	/**
	 * Returns true if the list changed since it was last read with get().
	 *
	 * @return boolean the modified mark.
	 */
	public synchronized boolean modified() {

		return modified;
	}

	/**
	 * Marks the list modified, so that it is drawn again.
	 */
	public synchronized void markDirty() {

		modified = true;
	}
}
