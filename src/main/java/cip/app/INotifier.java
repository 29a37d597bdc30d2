package cip.app;

import cip.alert.Alert;
import cip.sys.Interface;
import cip.toast.Toast;

/**
 * The notification service of the application frame (AppFrame): toasts (a titled message shown
 * in front of the screen for a while), notifications (a text shown for a while, by priority) and
 * visual alerts. The application manager registers it; getInterface gives the frame itself, so
 * the calls are direct and may come from any thread.
 */
public interface INotifier extends Interface {

    /**
     * Shows a notification as a toast: its title, its contents, for its duration (see
     * Notification.getTitle, getDuration and getType).
     */
    public void startToastNotification(Notification notification);

    /**
     * Shows a toast; its time-out is in seconds, -1 for none.
     */
    public void startToastNotification(Toast toast);

    /**
     * Shows the toast anew if a toast is shown.
     */
    public void updateToast(Toast toast);

    /** Hides the toast shown. */
    public void hideToastNotification();

    /** Hides the toast if it is the one shown. */
    public void hideToastNotification(Notification notification);

    /** Returns true while a toast is shown. */
    public boolean isToastOn();

    /** Returns the type of the toast shown (0 when none is shown). */
    public int getToastType();

    /** Returns the content lines of the toast shown. */
    public String[] getToastContent();

    /** Returns the incoming call number of the toast shown (0 for none). */
    public int getToastIncomingCallNumber();

    /** Starts a notification without a time-out. */
    public void startNotification(Notification notification);

    /**
     * Starts a notification for the given time.
     *
     * @param duration milliseconds; 0 or less for no time-out.
     */
    public void startNotification(Notification notification, long duration);

    /** Stops a notification. */
    public void cancelNotification(Notification notification);

    /** Shows a visual alert. */
    public void startAlertNotification(Alert alert);

    /** Hides the visual alert. */
    public void hideAlertNotification();

    /** Returns true while a visual alert is shown. */
    public boolean isAlertOn();

    /** Returns the type of the visual alert shown (0 when none is shown). */
    public int getAlertType();

    /** Sets whether the phone is unprovisioned. */
    public void setUnprovisioned(boolean unprovisioned);

    /** Returns true while the phone is unprovisioned. */
    public boolean isUnprovisioned();
}
