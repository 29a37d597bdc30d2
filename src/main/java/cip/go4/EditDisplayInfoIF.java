package cip.go4;

/**
* Interface giving access to information about an edit display and accessed by the
* edit display's controller.
*/

public interface EditDisplayInfoIF
{
	/**
	 * Get the edited value from the full display.
	 *
	 * @return the value displayed by the full display.
	 */
	String getEditedValue();

	/**
	 * No contract is given beyond the name. Implementing displays decide what it returns.
	 */
	String getValue();

}

//end interface EditDisplayInfoIF
