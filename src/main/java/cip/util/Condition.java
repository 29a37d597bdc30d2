package cip.util;

/**
 * A boolean flag that threads can wait on. set() makes it true and wakes
 * every waiter; it stays true until clear() is called.
 *
 */
public class Condition {

	private boolean value;

	/**
	 * Creates a condition that is false.
	 */
	public Condition() {

		this(false);
	}

	/**
	 * Creates a condition with the given initial value.
	 *
	 * @param value
	 *            the initial value.
	 */
	public Condition(boolean value) {

		this.value = value;
	}

	/**
	 * Makes the condition true and wakes all waiting threads.
	 */
	public synchronized void set() {

		value = true;
		notifyAll();
	}

	/**
	 * Makes the condition false.
	 */
	public synchronized void clear() {

		value = false;
	}

	/**
	 * Waits until the condition is true. An interrupt ends the wait early and
	 * leaves the thread's interrupt status set.
	 */
	public synchronized void waitTrue() {

		while (!value) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * Waits until the condition is true or the time is up. An interrupt ends
	 * the wait early and leaves the thread's interrupt status set.
	 *
	 * @param timeout
	 *            the longest wait in milliseconds; 0 or less waits for ever.
	 * @return boolean the value of the condition when the wait ends.
	 */
	public synchronized boolean waitTrue(long timeout) {

		if (timeout <= 0) {
			waitTrue();
			return value;
		}
		long end = System.currentTimeMillis() + timeout;
		while (!value) {
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				break;
			try {
				wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		return value;
	}
}
