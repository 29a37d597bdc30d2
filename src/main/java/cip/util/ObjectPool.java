package cip.util;

import java.util.Vector;

import cip.sys.Message;

/**
 * A pool of reusable objects of one class. get() hands out a free object;
 * put() gives it back. A {@link Message} taken from the pool remembers the
 * pool, so that its release() returns it.
 *
 */
public class ObjectPool {

	private final String name;
	private final Class objectClass;
	private final int max;
	private final Vector free;
	/**
	 * Number of objects this pool has made.
	 */
	private int created;
	private boolean disposed;

	/**
	 * Creates a pool and fills it with <code>size</code> new objects.
	 *
	 * @param name
	 *            name of the pool, used in toString().
	 * @param objectClass
	 *            class of the pooled objects; it needs a public constructor
	 *            without arguments.
	 * @param size
	 *            number of objects made at once.
	 * @param max
	 *            the most objects the pool makes in all.
	 */
	public ObjectPool(String name, Class objectClass, int size, int max) {

		this.name = name;
		this.objectClass = objectClass;
		this.max = max < size ? size : max;
		this.free = new Vector(this.max);
		for (int i = 0; i < size; i++)
			free.addElement(newObject());
	}

	private Object newObject() {

		try {
			Object o = objectClass.newInstance();
			created++;
			return o;
		} catch (Exception e) {
			throw new IllegalArgumentException("ObjectPool " + name
					+ " cannot create " + objectClass.getName() + ": " + e);
		}
	}

	/**
	 * Returns true if get() has no object to hand out: none is free and the
	 * pool has made its most.
	 *
	 * @return boolean true if the pool is empty.
	 */
	public synchronized boolean isEmpty() {

		return disposed || (free.isEmpty() && created >= max);
	}

	/**
	 * Hands out a free object, making a new one while the pool is below its
	 * most.
	 *
	 * @return Object a pooled object, or <code>null</code> if the pool is
	 *         empty.
	 */
	public synchronized Object get() {

		if (isEmpty())
			return null;
		Object o;
		if (free.isEmpty()) {
			o = newObject();
		} else {
			o = free.lastElement();
			free.removeElementAt(free.size() - 1);
		}
		if (o instanceof Message)
			((Message) o).setPool(this);
		return o;
	}

	/**
	 * Gives an object back to the pool. It is dropped if the pool is disposed
	 * or already holds it.
	 *
	 * @param o
	 *            an object handed out by get().
	 */
	public synchronized void put(Object o) {

		if (!disposed && o != null && !free.contains(o) && free.size() < max)
			free.addElement(o);
	}

	/**
	 * Empties the pool. Objects still handed out are dropped when they come
	 * back.
	 */
	public synchronized void dispose() {

		disposed = true;
		free.removeAllElements();
	}

	public synchronized String toString() {

		return "ObjectPool " + name + " [" + objectClass.getName() + ", free "
				+ free.size() + ", made " + created + "/" + max + "]";
	}
}
