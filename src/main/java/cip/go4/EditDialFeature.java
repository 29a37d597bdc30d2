package cip.go4;

/**
 * Opens the dial-string editor (EditDial: URI) on a number; the number is its data.
 */
public final class EditDialFeature
				extends
				DialableFeature
{
	public EditDialFeature(String phoneNumber)
	{
	    super(phoneNumber, true, phoneNumber);
	}
}
