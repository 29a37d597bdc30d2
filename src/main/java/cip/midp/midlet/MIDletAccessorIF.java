package cip.midp.midlet;

// This is abstract interface which used for accessing main-class
// of MIDlet.

public interface MIDletAccessorIF
{
  /**
   * These methods mirror the MIDlet lifecycle calls on the main class.
   */
  void startApp();
  void pauseApp();
  void destroyApp(boolean unconditional );

  int getState();
  void dispose();
}
