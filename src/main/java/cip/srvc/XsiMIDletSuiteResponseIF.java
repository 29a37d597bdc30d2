package cip.srvc;

/**
 * Handles the invocation of MIDlets.
 */
public interface XsiMIDletSuiteResponseIF {

	/**
	 * Gives the response the URI it opens or installs from, together with a frame name.
	 */
	public void set(Uri uri, String frame);
}
