package cip.app;

import cip.alert.Alert;
import cip.comp.QtProvider;
import cip.g3.r2d.ResourceBundle;
import cip.logger.Level;
import cip.qt.JniNativeQtApi;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.toast.Toast;
import cip.userio.ISoftKeyListener;

import java.util.Vector;

/**
 * The frame of the SL applications: what the Qt UI shows around the application in focus. It
 * holds the softkey bar (AppFrameSoftkeyBar, offered as the resource "application.softkeybar"),
 * shows the status of the application in focus on the status bar, and serves INotifier: toasts
 * (shown on the page TOAST_PAGE of the UI), notifications (shown on the status bar, the one of
 * highest priority first) and visual alerts.
 * <p>
 * The application manager creates it at preload and initializes it at load. Its timers run on the
 * manager's queue.
 */
public class AppFrame implements INotifier, cip.comp.Widget2DisplayIF {

    /** The page of the UI the toasts are shown on. */
    private static final String TOAST_PAGE = "Toast";

    /** The prompt last given to promptChanged. */
    private static String prompt = "";

    private final MessageQueueManager queueManager;
    private final SoftkeyBarResource softkeyBarResource;
    private AppFrameSoftkeyBar softKeyBar;
    private final Vector softkeyListeners = new Vector();
    private ITimerListener.Proxy timerProxy;

    // the toast shown
    private boolean toastOn = false;
    private Object toast;
    private int toastType = 0;
    private String[] toastContent = new String[0];
    private int toastIncomingCallNumber = 0;
    private long toastStartTime = 0L;
    private Timer toastTimer;

    /** The notifications started and not yet stopped, each with its timer (or null). */
    private final Vector notifications = new Vector();
    private final Vector notificationTimers = new Vector();

    private Alert alert;
    private boolean unprovisioned = false;

    private final ITimerListener timerListener = new ITimerListener() {
        public void timerFired(Timer timer) {
            timeout(timer);
        }

        public void timerCanceled(Timer timer) {
        }
    };

    /**
     * Creates the frame and registers the (still unavailable) softkey bar resource.
     *
     * @param queueManager the queue of the application manager.
     */
    public AppFrame(MessageQueueManager queueManager) {
        this.queueManager = queueManager;
        this.softkeyBarResource = new SoftkeyBarResource("application.softkeybar", null);
        SystemManager.registerResource(softkeyBarResource);
    }

    public MessageQueueManager getQueueManager() {
        return queueManager;
    }

    /**
     * Creates the softkey bar (which needs the input manager) and makes the softkey bar resource
     * available.
     */
    public void initialize() {
        timerProxy = (ITimerListener.Proxy) queueManager.createProxy(new ITimerListener.Dispatcher(timerListener),
                ITimerListener.FAMILY);
        softKeyBar = new AppFrameSoftkeyBar(this);
        softkeyBarResource.setSoftkeyBar(softKeyBar);
    }

    /**
     * Stops the timers and removes the softkey bar resource.
     */
    public synchronized void dispose() {
        cancelTimer(toastTimer);
        for (int i = 0; i < notificationTimers.size(); i++) {
            cancelTimer((Timer) notificationTimers.elementAt(i));
        }
        notifications.removeAllElements();
        notificationTimers.removeAllElements();
        softkeyBarResource.setSoftkeyBar(null);
        SystemManager.unregisterResource(softkeyBarResource);
        if (softKeyBar != null) {
            softKeyBar.dispose();
        }
        if (timerProxy != null) {
            queueManager.removeProxy(timerProxy);
            timerProxy = null;
        }
    }

    /* Softkeys */

    public AppFrameSoftkeyBar getSoftKeyBar() {
        return softKeyBar;
    }

    public int getNumSoftkeys() {
        return AppFrameSoftkeyBar.NUM_SOFTKEYS_PER_SET;
    }

    /**
     * Adds a listener told when the softkey bar is shown or hidden (showSoftkeyBar).
     */
    public void addSoftkeyListener(ISoftKeyListener listener) {
        if (!softkeyListeners.contains(listener)) {
            softkeyListeners.addElement(listener);
        }
    }

    public void removeSoftkeyListener(ISoftKeyListener listener) {
        softkeyListeners.removeElement(listener);
    }

    /**
     * Shows or hides the softkey bar: each softkey listener is told.
     */
    public void showSoftkeyBar(boolean show) {
        Object[] listeners = softkeyListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((ISoftKeyListener) listeners[i]).showSoftkeyBar(show);
        }
    }

    /**
     * Shows a new softkey set. The bundle and the help id belong to drawn softkeys; the Qt UI
     * draws its own.
     */
    public void softkeySetChanged(FireboxSoftkey[] softkeys, ResourceBundle.SoftKeyBundle bundle, int moreHelpId) {
        if (softKeyBar != null) {
            softKeyBar.softkeySetChanged(softkeys == null ? new FireboxSoftkey[0] : softkeys);
        }
    }

    public void softkeyChanged(FireboxSoftkey softkey) {
        if (softKeyBar != null) {
            softKeyBar.softkeyChanged(softkey);
        }
    }

    public void softkeyInvoked(FireboxSoftkey softkey) {
        if (softKeyBar != null) {
            softKeyBar.softkeyInvoked(softkey);
        }
    }

    /* Status, task bar and prompt */

    /**
     * Shows the status of the application in focus on the status bar. A null status (the
     * application has none) leaves the status bar as it is; a status without text clears it.
     */
    public void statusChanged(Status status) {
        if (status != null) {
            String text = status.getText();
            QtProvider.setStatusBarMessage(text == null ? "" : text);
        }
    }

    /**
     * The task bar of the application in focus changed. The Qt UI shows no task bar, so there is
     * nothing to show.
     */
    public void taskBarChanged(TaskBar taskBar) {
    }

    /**
     * Keeps the prompt the prompt line shows.
     */
    public static void promptChanged(String newPrompt) {
        prompt = newPrompt;
    }

    public String getPrompt() {
        return prompt;
    }

    /* Toasts */

    public void startToastNotification(Notification notification) {
        if (notification == null) {
            return;
        }
        showToast(notification, notification.getTitle(), new String[] {notification.getContents()},
                notification.getType(), 0, notification.getDuration());
    }

    public void startToastNotification(Toast toast) {
        if (toast == null) {
            return;
        }
        // The toast's time-out is in seconds; -1 (or 0) shows it until it is hidden.
        int timeOut = toast.getTimeOut();
        showToast(toast, toast.getTitle(), toast.getContent(), toast.getType(), toast.getIncomingCallNumber(),
                timeOut > 0 ? timeOut * 1000L : 0L);
    }

    public synchronized void updateToast(Toast toast) {
        if (toastOn) {
            startToastNotification(toast);
        }
    }

    public synchronized void hideToastNotification() {
        if (!toastOn) {
            return;
        }
        cancelTimer(toastTimer);
        toastTimer = null;
        toastOn = false;
        toast = null;
        toastType = 0;
        toastContent = new String[0];
        toastIncomingCallNumber = 0;
        JniNativeQtApi.hidePage(TOAST_PAGE);
    }

    public synchronized void hideToastNotification(Notification notification) {
        if (toastOn && toast == notification) {
            hideToastNotification();
        }
    }

    /**
     * Hides the toast on user activity: the given notification (or, for null, the toast shown),
     * if it was shown before the activity.
     *
     * @param notification the toast to hide, or null for the one shown.
     * @param activityTime the time of the user activity (System.currentTimeMillis).
     */
    public synchronized void hideToastNotification(Notification notification, Long activityTime) {
        if (toastOn && (notification == null || toast == notification)
                && (activityTime == null || toastStartTime <= activityTime.longValue())) {
            hideToastNotification();
        }
    }

    public synchronized boolean isToastOn() {
        return toastOn;
    }

    public synchronized int getToastType() {
        return toastType;
    }

    public synchronized String[] getToastContent() {
        return toastContent;
    }

    public synchronized int getToastIncomingCallNumber() {
        return toastIncomingCallNumber;
    }

    private synchronized void showToast(Object theToast, String title, String[] content, int type,
            int incomingCallNumber, long duration) {
        cancelTimer(toastTimer);
        toastTimer = null;
        toast = theToast;
        toastType = type;
        toastContent = (content == null) ? new String[0] : content;
        toastIncomingCallNumber = incomingCallNumber;
        toastStartTime = System.currentTimeMillis();
        toastOn = true;

        StringBuffer text = new StringBuffer();
        for (int i = 0; i < toastContent.length; i++) {
            if (toastContent[i] != null && toastContent[i].length() > 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(toastContent[i]);
            }
        }
        JniNativeQtApi.setTitle(TOAST_PAGE, title == null ? "" : title);
        JniNativeQtApi.setLabel(TOAST_PAGE, text.toString());
        JniNativeQtApi.showPage(TOAST_PAGE);
        if (duration > 0 && timerProxy != null) {
            toastTimer = new Timer(timerProxy, duration, 1, "AppFrame.toast");
        }
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "showToast", "type " + type + ": " + text);
        }
    }

    /* Notifications */

    public void startNotification(Notification notification) {
        startNotification(notification, 0L);
    }

    public synchronized void startNotification(Notification notification, long duration) {
        if (notification == null) {
            return;
        }
        removeNotification(notification);
        // A notification replaces the one of its topic.
        for (int i = notifications.size() - 1; i >= 0; i--) {
            if (((Notification) notifications.elementAt(i)).getTopicId() == notification.getTopicId()
                    && notification.getTopicId() != 0) {
                cancelTimer((Timer) notificationTimers.elementAt(i));
                notifications.removeElementAt(i);
                notificationTimers.removeElementAt(i);
            }
        }
        Timer timer = null;
        if (duration > 0 && timerProxy != null) {
            timer = new Timer(timerProxy, duration, 1, notification, "AppFrame.notification");
        }
        notifications.addElement(notification);
        notificationTimers.addElement(timer);
        showNotification();
    }

    public synchronized void cancelNotification(Notification notification) {
        if (removeNotification(notification)) {
            showNotification();
        }
    }

    private boolean removeNotification(Notification notification) {
        int index = notifications.indexOf(notification);
        if (index < 0) {
            return false;
        }
        cancelTimer((Timer) notificationTimers.elementAt(index));
        notifications.removeElementAt(index);
        notificationTimers.removeElementAt(index);
        return true;
    }

    /**
     * Shows the notification of highest priority (of equal ones, the latest) on the status bar, or
     * clears it when none is left.
     */
    private void showNotification() {
        Notification shown = null;
        for (int i = 0; i < notifications.size(); i++) {
            Notification notification = (Notification) notifications.elementAt(i);
            if (shown == null || notification.getPriority() >= shown.getPriority()) {
                shown = notification;
            }
        }
        QtProvider.setStatusBarMessage(shown == null || shown.getContents() == null ? "" : shown.getContents());
    }

    /* Alerts */

    public synchronized void startAlertNotification(Alert alert) {
        this.alert = alert;
    }

    public synchronized void hideAlertNotification() {
        this.alert = null;
    }

    public synchronized boolean isAlertOn() {
        return alert != null;
    }

    public synchronized int getAlertType() {
        return alert == null ? 0 : alert.getType();
    }

    public synchronized void setUnprovisioned(boolean unprovisioned) {
        this.unprovisioned = unprovisioned;
    }

    public synchronized boolean isUnprovisioned() {
        return unprovisioned;
    }

    /* Timers */

    private synchronized void timeout(Timer timer) {
        if (timer == toastTimer) {
            hideToastNotification();
            return;
        }
        int index = notificationTimers.indexOf(timer);
        if (index >= 0) {
            notifications.removeElementAt(index);
            notificationTimers.removeElementAt(index);
            showNotification();
        }
    }

    private static void cancelTimer(Timer timer) {
        if (timer != null && timer.getIsRunning()) {
            timer.cancel();
        }
    }
}
