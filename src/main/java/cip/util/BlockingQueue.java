package cip.util;

import java.util.Vector;

import cip.sys.SystemThread;

/**
 * A first-in, first-out queue with a bounded size between producer threads
 * and the one {@link SystemThread} that takes from it. put() waits while the
 * queue is full; take() waits while it is empty. interrupt() wakes the taker
 * with an InterruptedException, which is how the thread is asked to recheck
 * whether it should still run.
 *
 */
public class BlockingQueue {

	private final String name;
	private final int maxSize;
	private final Vector elements;
	/**
	 * Set by interrupt() and cleared by the take() it wakes.
	 */
	private boolean interrupted;

	/**
	 * Creates an empty queue.
	 *
	 * @param name
	 *            name of the queue, used in toString().
	 * @param initialSize
	 *            room reserved at the start.
	 * @param maxSize
	 *            the most elements the queue holds; put() waits beyond it.
	 * @param thread
	 *            the thread that takes from the queue.
	 */
	public BlockingQueue(String name, int initialSize, int maxSize,
			SystemThread thread) {

		this.name = name;
		this.maxSize = maxSize < 1 ? 1 : maxSize;
		this.elements = new Vector(initialSize < 1 ? 1 : initialSize);
	}

	/**
	 * Adds an element at the tail, waiting while the queue is full.
	 *
	 * @param element
	 *            the Object to add.
	 * @throws InterruptedException
	 *             if the calling thread is interrupted while it waits.
	 */
	public synchronized void put(Object element) throws InterruptedException {

		while (elements.size() >= maxSize)
			wait();
		elements.addElement(element);
		notifyAll();
	}

	/**
	 * Removes and returns the element at the head, waiting while the queue is
	 * empty.
	 *
	 * @return Object the oldest element.
	 * @throws InterruptedException
	 *             if interrupt() was called, or the calling thread is
	 *             interrupted, before an element arrives.
	 */
	public synchronized Object take() throws InterruptedException {

		while (elements.isEmpty() && !interrupted)
			wait();
		if (interrupted) {
			interrupted = false;
			throw new InterruptedException(name);
		}
		Object element = elements.elementAt(0);
		elements.removeElementAt(0);
		notifyAll();
		return element;
	}

	/**
	 * Wakes the thread waiting in take(), or the next call to take(), with an
	 * InterruptedException.
	 */
	public synchronized void interrupt() {

		interrupted = true;
		notifyAll();
	}

	public synchronized String toString() {

		return "BlockingQueue " + name + " [" + elements.size() + "/" + maxSize
				+ "]";
	}
}
