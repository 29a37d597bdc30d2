package cip.midp.midlet;

/**
 * Package constants for the midlet package
 *
 */
final class PackageConstants {
	
	// Message families
	static final short MESSAGE_FAMILY_BASE = 5184;
	/**
	 * The MIDlet family is the package's only family, so it takes the base value.
	 */
	static final short MESSAGE_FAMILY_MIDP_MIDLET = 5184;
	
	/**
	 * Constructor disallowed
	 */
	private PackageConstants () {};
}
