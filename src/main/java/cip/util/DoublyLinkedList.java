package cip.util;

import java.util.NoSuchElementException;

/**
 * Provides an implementation of {@link List} that is a
 * doubly-linked list of <code>Object</code>s.
 * <p>
 * Elements are kept in nodes linked around a head node, so inserting or
 * removing an element never moves other elements in memory.</p>
 *
 * <p>
 * Please note the following about this
 * <code>List</code> implementation:
 * <ul>
 * <li>This list imposes some specific requirements on
 * aspects of those interface contracts it realizes.</li>
 * <li>This list is thread-safe. That is, many
 * <code>java.lang.Thread</code>s can safely access and update it at the
 * same time.</li>
 * </ul>
 * </p>
 *
 */
public final class DoublyLinkedList implements List {

	// Instance Data Members
	private DLLNode head;
	/**
	 * Counts the elements, not the head sentinel. Only DLLNode.insertBefore, insertAfter and
	 * remove change it, so every link change must go through them.
	 */
	private int size;

	/**
	 * Inserting right after the head sentinel makes the node the new first element.
	 */
	public synchronized void addFirst(Object element) {

		DLLNode node = new DLLNode(element);
		head.insertAfter(node);
	}

	public synchronized void add(Object element)
			throws UnsupportedOperationException, ClassCastException,
			IllegalArgumentException {

		DLLNode node = new DLLNode(element);
		// The ring closes back at the head, so inserting before the head puts the node at the
		// tail.
		head.insertBefore(node);
	}

	public synchronized void add(int index, Object element)
			throws UnsupportedOperationException, ClassCastException,
			IllegalArgumentException, IndexOutOfBoundsException {

		// The index must name an existing element. Index == size is rejected, so appending goes
		// through add(Object).
		if (index < 0 || index >= size)
			throw new IndexOutOfBoundsException();

		DLLNode nextNode = head.nextNode;
		// Takes index steps from the first node, e.g. index 2 stops on the third node.
		for (int i = index; i-- != 0;)
			nextNode = nextNode.nextNode;

		DLLNode node = new DLLNode(element);
		// The new node takes position index and the old occupant moves one place right.
		nextNode.insertBefore(node);
	}

	public synchronized boolean addAll(Collection values)
			throws UnsupportedOperationException, ClassCastException,
			IllegalArgumentException {

		// Elements are appended in the collection's iteration order. The method returns true even
		// for an empty collection.
		Iterator iterator = values.iterator();

		while (iterator.hasNext())
			add(iterator.next());

		return true;
	}

	public synchronized boolean addAll(int index, Collection values)
			throws UnsupportedOperationException, ClassCastException,
			IllegalArgumentException, IndexOutOfBoundsException {

		// The same bound as add(int, Object) applies, so an empty list rejects every index.
		if (index < 0 || index >= size)
			throw new IndexOutOfBoundsException();

		DLLNode nextNode = head.nextNode;
		for (int i = index; i-- != 0;)
			nextNode = nextNode.nextNode;

		Iterator iterator = values.iterator();
		while (iterator.hasNext()) {

			Object element = iterator.next();
			DLLNode node = new DLLNode(element);
			// Every element goes in before the same fixed node, so the collection keeps its order
			// at index, index + 1, and so on.
			nextNode.insertBefore(node);
		}

		return true;
	}

	public synchronized Object get(int index) throws IndexOutOfBoundsException {

		if (index < 0 || index >= size)
			throw new IndexOutOfBoundsException();

		DLLNode nextNode = head.nextNode;
		for (int i = index; i-- != 0;)
			nextNode = nextNode.nextNode;

		return nextNode.data;
	}

	public synchronized int indexOf(Object element) {

		int currentIndex = 0;
		DLLNode nextNode = head.nextNode;
		// The walk stops when it comes back round to the head sentinel.
		while (nextNode != head) {

			// equals is called on each stored value, so each stored value before a match must be
			// non-null.
			if (nextNode.data.equals(element))
				return currentIndex;
			nextNode = nextNode.nextNode;
			currentIndex++;
		}

		return -1;
	}

	public synchronized int lastIndexOf(Object element) {

		int currentIndex = 0;
		// The whole list is scanned and the last match wins. The result is -1 when nothing
		// matches.
		int lastIndex = -1;
		DLLNode nextNode = head.nextNode;
		while (nextNode != head) {

			if (nextNode.data.equals(element))
				lastIndex = currentIndex;
			nextNode = nextNode.nextNode;
			currentIndex++;
		}

		return lastIndex;
	}

	public synchronized boolean remove(Object element) {

		DLLNode nextNode = head.nextNode;
		while (nextNode != head) {
			// element must be non-null. Only the first match is removed.
			if (element.equals(nextNode.data)) {
				// Unlinks the node, which also lowers size, and then drops its data and links.
				nextNode.remove();
				nextNode.clear();
				return true;
			}
			nextNode = nextNode.nextNode;
		}

		return false;
	}

	public synchronized Object set(int index, Object element)
			throws UnsupportedOperationException, ClassCastException,
			IllegalArgumentException, IndexOutOfBoundsException {

		if (index < 0 || index >= size)
			throw new IndexOutOfBoundsException();

		DLLNode nextNode = head.nextNode;
		for (int i = index; i-- != 0;)
			nextNode = nextNode.nextNode;

		// The old value is returned, as List.set requires.
		Object snapshot = nextNode.data;
		nextNode.data = element;
		return snapshot;
	}

	/**
	 * Adds an element to the end of the list.
	 *
	 * @param element
	 *            the Object to add.
	 */
	public void addLast(Object element) {

		// This takes no lock itself. The lock is held by add.
		add(element);
	}

	/**
	 * Removes the element from the list. If element is duplicated in the list,
	 * only the first occurrence of the element in the list is removed.
	 *
	 * @param element
	 *            the Object to remove.
	 */
	public void removeElement(Object element) {

		remove(element);
	}

	/**
	 * Returns the first element in the list.
	 *
	 * @return Object the first element in the list, or <code>null</code> if
	 *         the list is empty.
	 */
	public synchronized Object getFirst() {

		// On an empty list head.nextNode is the head, whose data is null, so null is returned.
		return head.nextNode.data;
	}

	/**
	 * Returns the last element in the list.
	 *
	 * @return Object the last element in the list, or <code>null</code> if
	 *         the list is empty.
	 */
	public synchronized Object getLast() {

		// On an empty list head.previousNode is the head itself, giving null.
		return head.previousNode.data;
	}

	/**
	 * Removes the first element from the list. Does nothing if the list is
	 * empty.
	 */
	public synchronized void removeFirst() {

		// Without this check an empty list would unlink the head sentinel itself.
		if (size > 0) {

			DLLNode firstNode = head.nextNode;
			firstNode.remove();
			firstNode.clear();
		}
	}

	/**
	 * Removes the last element from the list. Does nothing if the list is
	 * empty.
	 */
	public synchronized void removeLast() {

		if (size > 0) {

			DLLNode lastNode = head.previousNode;
			lastNode.remove();
			lastNode.clear();
		}
	}

	/**
	 * Returns the quantity of elements in this list.
	 *
	 * @return int the number of elements in this list.
	 */
	public synchronized int size() {

		return size;
	}

	/**
	 * Removes all of the elements from this list.
	 */
	public synchronized void clear() {

		DLLNode nextNode = head.nextNode;
		while (nextNode != head) {
			DLLNode node = nextNode;
			// The next link must be read before clear() sets it to null.
			nextNode = nextNode.nextNode;
			node.clear();
		}

		// A fresh self-linked sentinel stands for the empty ring.
		head = new DLLNode();
		size = 0;
	}

	/**
	 * Returns true if this list contains the specified element.
	 *
	 * @param element
	 *            the Object to search for.
	 * @return boolean true if the Object is in the list, false otherwise.
	 */
	public synchronized boolean contains(Object element) {

		return (indexOf(element) != -1);
	}

	/**
	 * Returns true if this list contains no elements.
	 *
	 * @return boolean true if the list is empty, false otherwise.
	 */
	public synchronized boolean isEmpty() {

		return size == 0;
	}

	/**
	 * Returns an Object array containing the elements of this DoublyLinkedList.
	 *
	 * @return Object[] containing all of the elements in this list.
	 */
	public synchronized Object[] toArray() {

		// The array length equals size and the elements are copied in list order.
		Object[] array = new Object[size];
		DLLNode nextNode = head.nextNode;

		for (int i = 0; i < size; i++) {

			array[i] = nextNode.data;
			nextNode = nextNode.nextNode;
		}

		return array;
	}

	/**
	 * Returns the elements of this list as an array.
	 */
	public Object[] getElements() {

		return toArray();
	}

	/**
	 * Returns an Iterator for the elements of this list. An Iterator
	 * allows the caller to remove elements from the DoublyLinkedList during
	 * iteration with well-defined semantics.
	 *
	 * @return Iterator of the elements of this list.
	 */
	public Iterator iterator() {

		// DLLIterator methods are not synchronized. The list lock is held while the iterator is
		// built and while its add, addBefore and remove change the links.
		return dllIterator();
	}

	/**
	 * Returns a ListIterator for the elements of this list. A
	 * <code>ListIterator</code> allows the caller to walk through the entire
	 * list with the ability to retrieve index values and remove or insert
	 * elements in the DoublyLinkedList during iteration with well-defined
	 * semantics.
	 *
	 * @return ListIterator of the elements of this list.
	 */
	public ListIterator listIterator() {

		return dllIterator();
	}

	/**
	 * Returns a new DLLIterator positioned at the start of this list.
	 *
	 * @return DLLIterator over the elements of this list.
	 */
	private synchronized DLLIterator dllIterator() {

		return new DLLIterator();
	}

	/**
	 * Returns a ListIterator for the elements of this list positioned just
	 * after the first occurrence of the given element. A
	 * <code>ListIterator</code> allows the caller to walk through the entire
	 * list with the ability to retrieve index values and remove or insert
	 * elements in the DoublyLinkedList during iteration with well-defined
	 * semantics.
	 *
	 * @param startingElement
	 *            the element to start the iterator on in this list.
	 *
	 * @return ListIterator of the remaining elements of this list.
	 */
	public synchronized ListIterator iterator(Object startingElement) {

		DLLIterator iterator = dllIterator();
		// Advances until an element equal to startingElement has been returned. If none matches,
		// the iterator ends up at the end with hasNext false. startingElement must be non-null.
		while (iterator.hasNext() && !startingElement.equals(iterator.next()))
			;
		return iterator;
	}

	public DoublyLinkedList() {

		super();
		// The head sentinel holds no element and always stays in the ring.
		head = new DLLNode();
		size = 0;
	}

	/**
	 * Node of a circular ring. This is an inner class so that insert and remove can keep the
	 * enclosing list's size in step.
	 */
	private final class DLLNode {

		private DLLNode nextNode;
		private DLLNode previousNode;
		private Object data;

		private DLLNode(Object data) {

			super();
			this.data = data;
		}

		private DLLNode() {

			this(null);
			// Self-links make an empty ring, so head.nextNode == head means the list is empty.
			nextNode = this;
			previousNode = this;
		}

		/**
		 * previousNode is read before it is reassigned on the last step. Example: with ring head,
		 * A, calling A.insertBefore(B) gives head, B, A.
		 */
		private void insertBefore(DLLNode node) {

			previousNode.nextNode = node;
			node.previousNode = previousNode;
			node.nextNode = this;
			previousNode = node;
			size += 1;
		}

		/**
		 * The old nextNode's back link is set and copied into node before nextNode is overwritten.
		 */
		private void insertAfter(DLLNode node) {

			nextNode.previousNode = node;
			node.previousNode = this;
			node.nextNode = nextNode;
			nextNode = node;
			size += 1;
		}

		/**
		 * The neighbours are joined first, then this node's links are nulled. This must not be
		 * called on the head sentinel.
		 */
		private void remove() {

			previousNode.nextNode = nextNode;
			nextNode.previousNode = previousNode;
			nextNode = null;
			previousNode = null;
			size -= 1;
		}

		/**
		 * Does not change size. A linked node must be removed before it is cleared.
		 */
		private void clear() {

			nextNode = null;
			previousNode = null;
			data = null;
		}
	}

	/**
	 * currenNextNode is the node next() would return, or the head at the end. previousNextNode is
	 * the node last returned by next or previous, or null. currentIndex rises on next and
	 * falls on previous.
	 */
	private final class DLLIterator implements ListIterator {

		private DLLNode currenNextNode;
		private DLLNode previousNextNode;
		private int currentIndex;

		/**
		 * Returns <tt>true</tt> if this list iterator has more elements when
		 * traversing the list in the forward direction. (In other words, returns
		 * <tt>true</tt> if <tt>next</tt> would return an element rather than
		 * throwing an exception.)
		 *
		 * @return <tt>true</tt> if the list iterator has next element.
		 */
		public boolean hasNext() {

			return currenNextNode != head;
		}

		/**
		 * Returns <tt>true</tt> if this list iterator has more elements when
		 * traversing the list in the reverse direction. (In other words, returns
		 * <tt>true</tt> if <tt>previous</tt> would return an element rather than
		 * throwing an exception.)
		 *
		 * @return <tt>true</tt> if the list iterator has previous element.
		 */
		public boolean hasPrevious() {

			// True when at least one element lies between the head and the cursor.
			return currenNextNode.previousNode != head;
		}

		/**
		 * Returns the next element in the list.  This method may be called
		 * repeatedly to iterate through the list, or intermixed with calls to
		 * <tt>previous</tt> to go back and forth.  (Note that alternating calls
		 * to <tt>next</tt> and <tt>previous</tt> will return the same element repeatedly.)
		 *
		 * @return the next element in the list.
		 *
		 * @exception NoSuchElementException iteration has no next element.
		 */
		public Object next() {

			if (!hasNext())
				throw new NoSuchElementException(
						"Attempt to retrieve next value from DoublyLinkedList " +
								"after all values have already been " +
								"retrieved. Verify hasNext method returns true " +
								"before calling next method.");

			// goNext moves past the cursor node, so the element is read from previousNextNode.
			goNext();
			return previousNextNode.data;
		}

		/**
		 * Replaces the last element returned by <tt>next</tt> or <tt>previous</tt>
		 * with the specified element (optional operation). This call can be made
		 * only if neither <tt>remove</tt> nor <tt>add</tt> have been called after
		 * the last call to <tt>next</tt> or <tt>previous</tt>.
		 *
		 * @param o the element with which to replace the last element returned by
		 *          <tt>next</tt> or <tt>previous</tt>.
		 *
		 * @exception UnsupportedOperationException if the <tt>set</tt> operation
		 *                  is not supported by this list iterator.
		 *
		 * @exception ClassCastException if the class of the specified element
		 *               prevents it from being added to this list.
		 * @exception IllegalArgumentException if some aspect of the specified
		 *                  element prevents it from being added to this list.
		 * @exception IllegalStateException if neither <tt>next</tt> nor
		 * <tt>previous</tt> have been called, or <tt>remove</tt> or <tt>add</tt>
		 * have been called after the last call to <tt>next</tt> or <tt>previous</tt>.
		 *
		 */
		public void set(Object o) throws UnsupportedOperationException, ClassCastException, IllegalArgumentException, IllegalStateException {

			// This is null before any move and after add, addBefore or remove.
			if (previousNextNode == null)
				throw new IllegalStateException();
			previousNextNode.data = o;
		}

		/**
		 * Inserts the specified element into this list (optional operation).
		 * The element is inserted immediately before the next element that
		 * would be returned by <tt>next</tt>, if any, and after the next
		 * element that would be returned by <tt>previous</tt>, if any. (If
		 * the list contains no elements, the new element becomes the sole
		 * element on the list.)  The new element is inserted before the
		 * implicit cursor: a subsequent call to <tt>next</tt> would be
		 * unaffected, and a subsequent call to <tt>previous</tt> would
		 * return the new element.  (This call increases by one the value
		 * that would be returned by a call to  <tt>nextIndex</tt> or
		 * <tt>previousIndex</tt>.)
		 *
		 * @param o the element to insert.
		 *
		 * @exception UnsupportedOperationException if the <tt>add</tt> operation
		 *               is not supported by this list iterator.
		 *
		 * @exception ClassCastException if the class of the specified element
		 *               prevents it from being added to this list.
		 * @exception IllegalArgumentException if some aspect of this element
		 *               prevents it from being added to this list.
		 *
		 */
		public void add(Object o) {

			DLLNode node = new DLLNode(o);
			// The node goes before the cursor, so a following next() is unaffected. Clearing
			// previousNextNode blocks set and remove until the next move.
			synchronized (DoublyLinkedList.this) {
				currenNextNode.insertBefore(node);
				currentIndex += 1;
				previousNextNode = null;
			}
		}

		/**
		 * Inserts the specified element into this list (optional operation).
		 * This list will contain this element before the element that would
		 * be returned by<tt>next</tt>, if any, which will just be the next
		 * element in the list.
		 *
		 * @param o the element to insert.
		 *
		 * @exception UnsupportedOperationException if the <tt>add</tt> operation
		 *               is not supported by this list iterator.
		 */
		public void addBefore(Object o) {

			DLLNode node = new DLLNode(o);
			// Inserts one place further back than add. With A, B and the cursor on B, add gives A,
			// X, B and this gives X, A, B. With the cursor on the first element there is no
			// previous element, so X goes before the cursor as with add.
			synchronized (DoublyLinkedList.this) {
				(currenNextNode.previousNode == head ? currenNextNode : currenNextNode.previousNode).insertBefore(node);
				currentIndex += 1;
				previousNextNode = null;
			}
		}

		/**
		 * Removes the last element that was returned by <tt>next</tt> or
		 * <tt>previous</tt> (optional operation).  This call can
		 * only be made once per call to <tt>next</tt> or <tt>previous</tt>. It
		 * can be made only if <tt>add</tt> has not been
		 * called after the last call to <tt>next</tt> or
		 * <tt>previous</tt>.
		 *
		 * @exception UnsupportedOperationException if the <tt>remove</tt>
		 *                 operation is not supported by this list iterator.
		 * @exception IllegalStateException neither <tt>next</tt> nor
		 *                <tt>previous</tt> have been called, or <tt>remove</tt>
		 *               or <tt>add</tt> have been called after the last call
		 *             to <tt>next</tt> or <tt>previous</tt>.
		 */
		public void remove()
				throws UnsupportedOperationException, IllegalStateException {

			if (previousNextNode == null)
				throw new IllegalStateException();
			// The removed node is unlinked and cleared, and the index drops by one unless the
			// node was returned by previous.
			synchronized (DoublyLinkedList.this) {
				if (previousNextNode == currenNextNode)
					currenNextNode = currenNextNode.nextNode;
				else
					currentIndex -= 1;
				previousNextNode.remove();
				previousNextNode.clear();
				previousNextNode = null;
			}
		}

		/**
		 * Works like next() but returns the node rather than its data.
		 */
		private DLLNode getNextNode() {

			if (!hasNext())
				throw new NoSuchElementException(
						"Attempt to retrieve next value from DoublyLinkedList " +
								"after all values have already been " +
								"retrieved. Verify hasNext method returns true " +
								"before calling next method.");

			goNext();
			return previousNextNode;
		}

		/**
		 * Returns the previous element in the list.  This method may be called
		 * repeatedly to iterate through the list backwards, or intermixed with
		 * calls to <tt>next</tt> to go back and forth.  (Note that alternating
		 * calls to <tt>next</tt> and <tt>previous</tt> will return the same
		 * element repeatedly.)
		 *
		 * @return the previous element in the list.
		 * @exception NoSuchElementException iteration has no previous element.
		 */
		public Object previous() {

			if (! hasPrevious())
				throw new NoSuchElementException("Attempt to retrieve previous " +
						"value from head node of DoublyLinkedList. Verify " +
						"hasPrevious method returns true before calling " +
						"previous method.");

			goPrevious();
			// goPrevious moved the cursor back one, so previousNextNode is the new
			// cursor node.
			return previousNextNode.data;
		}

		/**
		 * Returns the index of the element that would be returned by a subsequent
		 * call to <tt>next</tt>. (Returns list size if the list iterator is at
		 * the end of the list.)
		 *
		 * @return the index of the element that would be returned by a subsequent
		 *                call to <tt>next</tt>, or list size if list iterator is
		 *                at end of list.
		 */
		public int nextIndex() {

			// Example: a fresh iterator with currentIndex 0 gives 0, and with size 3 and
			// currentIndex 3 it gives 3.
			return currentIndex;
		}

		/**
		 * Returns the index of the element that would be returned by a subsequent
		 * call to <tt>previous</tt>. (Returns -1 if the list iterator is at
		 * the beginning of the list.)
		 *
		 * @return the index of the element that would be returned by a subsequent
		 *                call to <tt>previous</tt>, or -1 if list iterator is at
		 *                beginning of list.
		 */
		public int previousIndex() {

			// Example: currentIndex 0 gives -1, and currentIndex 2 gives 1.
			return currentIndex < 0 ? -1 : currentIndex - 1;
		}

		public int getIndex() {

			return currentIndex;
		}

		public void resetToBeginning() {

			currenNextNode = head.nextNode;
			currentIndex = 0;
		}

		public void resetToEnd() {

			// The cursor on the head makes hasNext false. The index becomes size, e.g. 3 for
			// three elements. previousNextNode is left unchanged.
			currenNextNode = head;
			currentIndex = size;
		}

		private DLLIterator() {

			super();
			// On an empty list head.nextNode is the head, so hasNext is false at once.
			currenNextNode = head.nextNode;
			previousNextNode = null;
			currentIndex = 0;
		}

		private void goNext() {

			// This does nothing at the end, so callers check hasNext first to report the error.
			if (hasNext()) {
				previousNextNode = currenNextNode;
				currenNextNode = currenNextNode.nextNode;
				currentIndex += 1;
			}
		}

		private void goPrevious() {

			if (hasPrevious()) {
				currenNextNode = currenNextNode.previousNode;
				previousNextNode = currenNextNode;
				currentIndex -=1;
			}
		}
	}
}
