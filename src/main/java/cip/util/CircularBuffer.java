package cip.util;

/**
 * A buffer that keeps the most recent objects added to it. When it is full,
 * adding an object drops the oldest one.
 *
 */
public class CircularBuffer {

	private Object[] buffer;
	/**
	 * Index of the oldest element.
	 */
	private int start;
	private int count;

	/**
	 * Creates an empty buffer.
	 *
	 * @param size
	 *            the most objects kept.
	 */
	public CircularBuffer(int size) {

		buffer = new Object[size < 0 ? 0 : size];
	}

	/**
	 * Adds an object as the newest element, dropping the oldest one if the
	 * buffer is full.
	 *
	 * @param element
	 *            the Object to add.
	 */
	public synchronized void add(Object element) {

		if (buffer.length == 0)
			return;
		if (count < buffer.length) {
			buffer[(start + count) % buffer.length] = element;
			count++;
		} else {
			buffer[start] = element;
			start = (start + 1) % buffer.length;
		}
	}

	/**
	 * Returns the number of objects held.
	 *
	 * @return int the number of elements.
	 */
	public synchronized int length() {

		return count;
	}

	/**
	 * Returns an element, 0 being the oldest.
	 *
	 * @param index
	 *            index from 0 to length() - 1.
	 * @return Object the element.
	 */
	public synchronized Object getElement(int index) {

		if (index < 0 || index >= count)
			throw new IndexOutOfBoundsException();
		return buffer[(start + index) % buffer.length];
	}

	/**
	 * Changes the number of objects kept. When the buffer shrinks, the newest
	 * objects stay.
	 *
	 * @param size
	 *            the new most objects kept.
	 */
	public synchronized void resize(int size) {

		if (size < 0)
			size = 0;
		Object[] newBuffer = new Object[size];
		int keep = count < size ? count : size;
		for (int i = 0; i < keep; i++)
			newBuffer[i] = buffer[(start + count - keep + i) % buffer.length];
		buffer = newBuffer;
		start = 0;
		count = keep;
	}
}
