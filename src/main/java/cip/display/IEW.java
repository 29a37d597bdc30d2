package cip.display;

import cip.logger.Level;

/**
 * What the energywise controller EW needs from the display manager that owns it: tracing, the
 * power-down alerts, the toast and lowering the application in front.
 */
public interface IEW {
    public void initUIComponents();

    public void trace(Level level, String msg);

    public void playEWAudibleAlert(int loopCount);

    public boolean isEWAlerting();

    public void cancelEWAlert();

    /**
     * Shows the power-down warning while the display is on.
     */
    public void alertPowerDownWhileDisplayIsOn(String upgradeStatusBarText, long idleTimerDurationDiff);

    /**
     * Shows the power-down warning while the display is off.
     */
    public void alertPowerDownWhileDisplayIsOff(String idleTimerDurationDiffStr);

    public void lowerApp();

    public boolean supportsTouch();

    public void startToast(String message, int timeout);

    public void stopToast();

    public boolean supportsDisplayUri();
}
