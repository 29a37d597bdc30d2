package cip.util;

/**
 * Creates objects from class names, checking that each one is of the
 * expected type.
 *
 */
public final class ObjectFactory {

	private ObjectFactory() {
	}

	/**
	 * Loads the named class and creates an instance with its constructor
	 * without arguments.
	 *
	 * @param className
	 *            fully qualified name of the class.
	 * @param base
	 *            the class or interface the instance must be assignable to.
	 * @return Object the new instance, or <code>null</code> if the class
	 *         cannot be found or created, or is not a <code>base</code>.
	 */
	public static Object create(String className, Class base) {

		try {
			Class cls = Class.forName(className);
			if (base != null && !base.isAssignableFrom(cls)) {
				System.err.println("ObjectFactory: " + className + " is not a "
						+ base.getName());
				return null;
			}
			return cls.newInstance();
		} catch (Exception e) {
			System.err.println("ObjectFactory: cannot create " + className
					+ ": " + e);
			return null;
		} catch (LinkageError e) {
			System.err.println("ObjectFactory: cannot create " + className
					+ ": " + e);
			return null;
		}
	}
}
