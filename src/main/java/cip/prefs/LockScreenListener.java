package cip.prefs;

/**
 * A simple interface used for the listen about the change of
 * the LockScreen
 */
public interface LockScreenListener {

	public void setPreviouskeyPadLockState(boolean prevKeyPadLockState);
	
	public void unLockKeypad();
	
	public void closeEmergencyDialWindow();
	
	public String[] getSpecialNumbers();

}
