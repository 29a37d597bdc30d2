package cip.appstatus;

interface PackageConstants
{
	/** AppStatus URI string
	 */
	public static final String APP_STATUS_URI = "Init:AppStatus";
	
	/**-----------------------------------------------------------------------------------------------------
	*	Message families and message code numbers
	*/

	public static final short MESSAGE_FAMILY_BASE = 4098;

	/**
	 * The app status family is the base value itself, 4098, with no offset.
	 */
	public static final short MESSAGE_FAMILY_APP_STATUS = MESSAGE_FAMILY_BASE;

}
