/*
 * Singleton that sounds the out-of-range alert. startOORAlertTimer maps an interval code to
 * seconds. Code 1 alerts once immediately with the ringer and a toast. Codes 2 to 4 schedule a
 * java.util.Timer that repeats the power-manager wake, the ringer and the toast at a fixed rate.
 * Any other code shows only the toast. Each start first stops the running schedule, so at most one
 * repeating alert exists. The ringer plays on the session created by OutOfRangeUtility.
 */
package cip.setg;

import cip.app.INotifier;
import cip.callui.TraceDefaults;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.prefs.PowerManager;
import cip.sessionmgr.JniNativeMsApi;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.Timer;
import java.util.TimerTask;

/***
 * Out of range alert timer class. This class facilitates timer inteface functions
 * for out of range alert beep ringing interval.
 */
public class OORAlertTimer
{
    private static OORAlertTimer _this = new OORAlertTimer();

    /**
     * True only while a repeating task is scheduled; the one-shot path leaves it false.
     */
    private boolean isActive = false;

    private final int ONCE = 1;

    private final int EVERY_10_SECS = 2;

    private final int EVERY_30_SECS = 3;

    private final int EVERY_60_SECS = 4;

    private Timer timer;

    private TimerTask alertTask;

    static Class iNotifierClass;

    /**
     * Resolved once when the singleton is built, and iNotifierClass caches the loaded interface
     * class for both lookups.
     */
    final Service notificationService = SystemManager.getService((iNotifierClass != null) ? iNotifierClass
								 : (iNotifierClass = loadClass ("cip.app.INotifier")));

    INotifier notifier = (INotifier) notificationService.getInterface
	((iNotifierClass != null) ? iNotifierClass
	    : (iNotifierClass = loadClass ("cip.app.INotifier")));

    public static OORAlertTimer getOORAlertTimer()
    {
	return _this;
    }

    private OORAlertTimer() { }

    public void startOORAlertTimer(int alertInterval)
    {
	// Stopping first prevents a second Timer from running alongside the old one.
	stopOORAlertTimer();
	startTimer(alertInterval);
    }

    public void stopOORAlertTimer()
    {
	// Gated on isActive because timer and alertTask stay null until the first repeating start.
	if (isActive) {
	    alertTask.cancel();
	    timer.cancel();
	    isActive = false;
	}
	TraceDefaults.traceInterface.info(getClass().getName(),
		       " ",
		       "Exit stopOORAlertTimer()...");
    }

    private void startTimer(int beepInterval)
    {
	long  interval = -1;
	// Reads the session id of the OutOfRangeUtility singleton, so that session must already exist.
	int outOfRangeSessionsId = OutOfRangeUtility.getOutOfRangeUtility().getOutOfRangeAlertSession().getSid();

	switch (beepInterval) {
	case ONCE:
	    interval = 0;
	    break;
	case EVERY_10_SECS:
	    interval = 10;
	    break;
	case EVERY_30_SECS:
	    interval = 30;
	    break;
	case EVERY_60_SECS:
	    interval = 60;
	    break;
        default:
            interval = -1;
            break;
	}

	// Example: code 1 gives 0 and plays the ringer once; an unknown code gives -1 and shows only
	// the toast.
	if (interval <= 0) {
        PowerManager.notifyPowerManagerOn();
	    if (interval == 0) {
		JniNativeMsApi.playRinger(outOfRangeSessionsId, true);
	    }
	    SLNotification notify= new SLNotification(1,
						      4000,
						      PhraseTags.getPhraseText(7265),
						      "",
						      13);

            notifier.startToastNotification(notify);
	    isActive = false;
	}
	else {
	    // Example: code 3 gives 30 s, or 30000 ms, with a first run at delay 0, so the alert
	    // sounds at once and then every 30 s.
	    long delay = interval * 1000;

	    isActive = true;
	    timer = new Timer();

	    alertTask = new TimerTask(){
		    public void run() {
                try
                {
                	PowerManager.notifyPowerManagerOn();
                	JniNativeMsApi.playRinger(outOfRangeSessionsId, true);
                	SLNotification notify= new SLNotification(1,
        						      4000,
        						      PhraseTags.getPhraseText(7265),
        						      "",
        						      13);
                    notifier.startToastNotification(notify);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
		    }
		};

   	    try
        {
            timer.scheduleAtFixedRate(alertTask, 0, delay);
        } catch (Exception e)
        {
            TraceDefaults.traceInterface.debug("", "", "Timer stopped for beep unconditionlly");
            e.printStackTrace();
        }
	}
    }

/**
 * Converts a checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps the
 * original as its cause.
 */
static Class loadClass (String className)
{
	try {
		return (java.lang.Class.forName (className));
	} catch (java.lang.ClassNotFoundException e) {
		throw ((java.lang.NoClassDefFoundError)new java.lang.NoClassDefFoundError().initCause(e));
	}
		}
}
