/*
 * Boots the system once from the display module list with a temporary data directory, then drives
 * a toast, two status-line notifications and a power-down alert. Each check looks at both the
 * INotifier state and the UI commands printed to System.out. The screen helper sends System.out to
 * a buffer while a task runs, so those commands can be searched. The three tests share the booted
 * notifier and display manager, and each one ends with its toast, notifications or alert
 * cancelled.
 */
package cip.display;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.INotifier;
import cip.app.Notification;
import cip.sys.SystemManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The display manager's toasts and the application frame's notifications reach the INotifier
 * state and the Qt UI stand-in.
 */
class NotificationTest {

    private static INotifier notifier;
    private static DisplayManager display;

    @BeforeAll
    static void boot() throws Exception {
        // These properties are set before SystemManager.boot so the booted modules can read them.
        System.setProperty("cip.datadir", Files.createTempDirectory("notif").toString());
        System.setProperty("cip.http.port", "0");
        assertTrue(SystemManager.boot("modules-display.txt"));
        // The service lookup returns a holder whose getInterface yields the INotifier, which is
        // then cast.
        notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        display = (DisplayManager) SystemManager.getModule("displaymanager");
    }

    /** Runs the task and returns what the Qt UI stand-in printed meanwhile. */
    private static String screen(Runnable task) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the buffer before the test reads it.
        System.setOut(new PrintStream(out, true));
        try {
            task.run();
        } finally {
            // This runs in finally, so a task that throws still gives System.out back for the rest
            // of the run.
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    void toastIsShownAndHidden() {
        String shown = screen(new Runnable() {
            public void run() {
                display.startToast("toast-text", 60000);
            }
        });
        assertTrue(notifier.isToastOn());
        assertEquals("toast-text", notifier.getToastContent()[0]);
        // The captured output is the failure message, so a miss shows what was printed.
        assertTrue(shown.indexOf("toast-text") >= 0, shown);
        assertTrue(shown.indexOf("showPage") >= 0, shown);

        String hidden = screen(new Runnable() {
            public void run() {
                display.stopToast();
            }
        });
        assertFalse(notifier.isToastOn());
        assertTrue(hidden.indexOf("hidePage") >= 0, hidden);
    }

    @Test
    void notificationOfHighestPriorityIsOnTheStatusLine() {
        final Notification low = new Notification("low-text", 1);
        final Notification high = new Notification("high-text", 5);
        String shown = screen(new Runnable() {
            public void run() {
                notifier.startNotification(low);
                // Priority 5 beats 1, so the status line shows high-text even though low was
                // started first.
                notifier.startNotification(high, 60000);
            }
        });
        assertTrue(shown.indexOf("setStatusBarMessage(\"high-text\")") >= 0, shown);
        String back = screen(new Runnable() {
            public void run() {
                // Once the higher one is cancelled, the status line falls back to the remaining
                // low-priority notification.
                notifier.cancelNotification(high);
            }
        });
        assertTrue(back.indexOf("setStatusBarMessage(\"low-text\")") >= 0, back);
        // This is cancelled outside screen only to leave the shared notifier empty.
        notifier.cancelNotification(low);
    }

    @Test
    void powerDownAlertIsShownUntilCancelled() {
        display.alertPowerDownWhileDisplayIsOff("30");
        assertTrue(display.isEWAlerting());
        assertTrue(notifier.isAlertOn());
        display.cancelEWAlert();
        assertFalse(display.isEWAlerting());
        assertFalse(notifier.isAlertOn());
    }
}
