package cip.util;

/**
 * Base class of type-safe enumerations whose constants carry an int id. Each
 * constant is a distinct instance, so constants are compared by reference.
 *
 */
public class IntEnum {

	/**
	 * Next id handed to a constant that does not name its own.
	 */
	private static int nextId = 0;

	private final int id;

	/**
	 * Creates a constant with a new id, one above the last one handed out this
	 * way.
	 */
	protected IntEnum() {

		this(newId());
	}

	/**
	 * Creates a constant with the given id.
	 *
	 * @param id
	 *            the value of this constant.
	 */
	protected IntEnum(int id) {

		this.id = id;
	}

	private static synchronized int newId() {

		return nextId++;
	}

	/**
	 * Returns the value of this constant.
	 *
	 * @return int the id.
	 */
	public final int getId() {

		return id;
	}
}
