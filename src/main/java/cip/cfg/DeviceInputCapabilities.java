/*
 * Answers questions about the device's keys, touch and display features through static methods.
 * Every method returns a constant except numberOfLineKeys, so the answers never vary by model.
 */
package cip.cfg;

/**
 * Provides information on system capabilities with regard to different external
 * input capabilities.
 */
public final class DeviceInputCapabilities
{
    public static boolean supportsTouch()
    {
        return false;
    }

    /**
     * Of the eleven key queries that start here, eight report the key as present; the navigation
     * back, redial and screen-control keys are reported absent.
     */
    public static boolean hasGo4Keys() {
        return true;
    }

    public static boolean hasMediaButtons() {
        return true;
    }

    public static boolean hasHeadsetButton() {
        return true;
    }

    public static boolean hasNavLeftRightButtons() {
        return true;
    }

    public static boolean hasNavBackButton() {
        return false;
    }

    public static boolean hasNavSelectButton() {
        return true;
    }

    public static boolean hasHoldResumeButton() {
        return true;
    }

    public static boolean hasRedialButton() {
        return false;
    }

    public static boolean hasTransferButton() {
        return true;
    }

    public static boolean hasMenuAppButton() {
        return true;
    }

    public static boolean hasScreenCtrlButton() {
        return false;
    }

    /**
     * Delegates to DeviceLines.getLineCount, which returns its constant numberOfLines of 6, and
     * not to the settable getAvailableLines.
     */
    public static int numberOfLineKeys()
    {
       //return the number of line keys of the device
	   return cip.cfg.DeviceLines.getLineCount();
    }

    public static boolean supportsFullDuplex() {
        return false;
    }

   public static boolean isSupportGListen(){
      return false;
   }


   /**
    * Defines whether the devices supports a background image.
    */
   public static boolean supportsBackgroundImage() {
        return true;
   }

   public static boolean supportsEhookDevice()
   {
      return true;
   }

   public static boolean supportsPowerSave()
   {
      return true;
   }

}
