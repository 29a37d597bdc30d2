/*
 * Drives the phone display and an EW power-save cycle from one module. It turns the LCD, touch and
 * lamps on or off from screen-save schedules, idle timeouts, call state, registration and
 * "Display:" URIs, and it schedules power-off alerts and a power-down request from the EW property
 * settings. Every timer is created on timerProxy, so each expiry comes back through timerFired,
 * which dispatches on the field the firing timer matches. Property changes enter through
 * thePropertyListener and key releases through userActivity. onPreload must run before onLoad,
 * because onLoad relies on the timer proxy and properties set up there, and onUnload detaches
 * listeners, proxies and timers again; much of the power-save state is static and is also read
 * through the public static accessors.
 */
package cip.g3.r2d;

import cip.alert.Alert;
import cip.app.Application;
import cip.app.ApplicationManager;
import cip.app.Feature;
import cip.app.INotifier;
import cip.app.IUserActivityListener;
import cip.app.Notification;
import cip.callagent.LineProperty;
import cip.callui.market.OverviewModel;
import cip.cfg.DeviceInputCapabilities;
import cip.g3.userio.IScreenCtrlListener;
import cip.g3.userio.InputManager;
import cip.g3.userio.KeyAction;
import cip.go4.Features;
import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.setg.DesktopProperty;
import cip.setg.LineRingProperty;
import cip.setg.PowerConsumptionProperty;
import cip.setg.RingListProperty;
import cip.setg.ScreenSaveProperty;
import cip.setg.StatusProperty;
import cip.sidecar.ISidecar;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.sys.UpgradeStatusIF;
import cip.util.StringTokenizer;

import com.cisco.sessionapi.SessionEvent;

import java.util.Enumeration;

/**
 * Subclasses supply the display properties, the load, unload and factory-reset hooks, and whether
 * the Display URI is supported. This class owns the timers, listeners and the power-off alert
 * state machine that use them.
 */
public abstract class DisplayTask extends Module implements Service, IScreenCtrlListener, ITimerListener, IUriListener, ISessionListener {
    // Object references
    private static final IconManager iconManager = new IconManager(); // Instance of icon manager interface
    /**
     * Used for the clean-mode notifications and the standby notification shown on user activity
     * during alerting.
     */
    private static final int NOTIFICATION_TIMEOUT = 10000; // ten seconds

    /**
     * Length of clean mode. Touch stays disabled until theCleanModeTimer fires after 60,000 ms or
     * is cancelled.
     */
    private static final int TOUCH_TIMEOUT = 60000;
    /**
     * The screen control feature must stay pressed this long before clean mode starts. A release
     * before 1,000 ms cancels theHoldTimer.
     */
    private static final int HOLD_TIME = 1000;
    /**
     * Cap for the display on/off timers and fallback when Timer rejects an idle interval. Waits
     * longer than this are covered by re-arming the timer each hour.
     */
    private static final int ONE_HOUR = 3600000;
    /**
     * Queued proxy of this object that is registered with the input manager, so display() calls
     * are delivered on this module's queue.
     */
    private IScreenCtrlListener screenCtrlInterface;
    private ISidecar sidecarInterface;
    /**
     * Feature whose invoke drives the hold and clean-mode logic. Its help index is switched to
     * 9013 when clean mode starts and back to 9014 when it ends.
     */
    private MyFeature screenCtrlFeature;
    private InputManager inputManager;
    private IUserActivityListener.Source userActivityManager;
    /**
     * Static alert object reused for every EW visual alert that showEWAlert starts. onUnload sets
     * it to null.
     */
    private static Alert visual_alert = new Alert();
    /**
     * Ringer session for the audible alert. It is null while no session is open, is created lazily
     * by createAlertRingerSession and is released by closeAlertRingerSession.
     */
    private FilePlayerSession alertSession = null;
    /**
     * Queued session listener proxy created in onLoad and attached to each new alert ringer
     * session, so sessionUpdate runs on this module's queue.
     */
    private ISessionListener alertSessionListener = null;

    // Timers references
    private Timer theCleanModeTimer = Timer.NULL_TIMER;
    /**
     * Fires after the screen-save duration to the next on time, capped at one hour, and re-arms
     * itself on every expiry.
     */
    private Timer theDisplayOnTimer = Timer.NULL_TIMER;
    /**
     * Fires after the screen-save duration to the next off time, capped at one hour, and re-arms
     * itself on every expiry.
     */
    private Timer theDisplayOffTimer = Timer.NULL_TIMER;
    /**
     * Screen-save idle timeout measured from the last user interaction. NULL_TIMER means not
     * running, which is what isIdleTimerSet tests.
     */
    private Timer theIdleTimer = Timer.NULL_TIMER;
    /**
     * Started on a feature press and cancelled on release. If it fires, clean mode starts.
     */
    private Timer theHoldTimer = Timer.NULL_TIMER;
    /**
     * While set, call-count, registration, schedule and display-timer events leave the display
     * state alone, so a Display URI override holds until this timer expires or user activity
     * clears it.
     */
    private Timer uriTimer = Timer.NULL_TIMER;
    /**
     * Expires at the scheduled power-off or at the end of an alert period. It is static, like
     * thePowerOffIdleTimer, and is NULL_TIMER when no power-off is pending.
     */
    private static Timer thePowerOffTimer = Timer.NULL_TIMER;
    /**
     * Restarted by user activity or power-save actions during off time. While it is set,
     * inPowerOffIdleState is true and inPowerOnState is false.
     */
    private static Timer thePowerOffIdleTimer = Timer.NULL_TIMER;
    /**
     * Fires one alert period before power-off, or 3 s after alerting is requested.
     * handleAlertExpired then replaces it with the timer for the next round, so timerFired always
     * compares against the current round's timer.
     */
    private Timer thePowerOffAlertTimer = Timer.NULL_TIMER;
    /**
     * One-second gap between consecutive audible alert plays within a round. It is scheduled from
     * handleAlertRingerCompletedEvent.
     */
    private Timer thePowerOffAlertLoopTimer = Timer.NULL_TIMER;
    /**
     * Time in milliseconds from System.currentTimeMillis, set on each user activity and compared
     * against the screen-save idle duration.
     */
    private long lastUserInteraction;
    /**
     * Created in onPreload. Every Timer in this class is built on it, so no timer can be started
     * before onPreload has run.
     */
    private ITimerListener.Proxy timerProxy;
    private IUserActivityListener.Proxy userActivityProxy;
    /**
     * Static notifier service looked up in onLoad. It is used for alert and notification display
     * and to check whether an alert of type 1 is showing.
     */
    private static INotifier notifier;
    /**
     * Clean-mode notification. Any previous one is cancelled before a new one starts, so only one
     * is shown at a time.
     */
    private Notification notification;
    /**
     * Notification started while alerting. clearPowerOffAlertTimer cancels it and sets it back to
     * null.
     */
    private Notification notificationFullMode = null;
    /**
     * Notification shown when the user becomes active during alerting outside the power-on time
     * while the display is off.
     */
    private Notification notificationStbMode = null;
    // EWTask references
    
    private boolean isDisplayOn; // Boolean flag to control the display
    /**
     * Found or created in onPreload. It supplies the idle duration, the active-time window and the
     * on/off durations for the display timers.
     */
    private ScreenSaveProperty screenSaveProperty;
    /**
     * Falls back in onLoad to a BooleanProperty built with true when the registration property
     * cannot be found, so isFullyRegistered then reports true.
     */
    private BooleanProperty fullyRegisteredProperty;
    private DesktopProperty desktopProperty;
    private LineProperty lineProperty = null;
    /**
     * Switch-side requested power level. The task writes its accept or reject answer back into it
     * with thePropertyListener detached.
     */
    private PowerLevelProperty ewSWPowerLevelProperty;
    /**
     * Phone-side power level. It chooses the lamp state in clearPowerOffAlertTimer and the alert
     * notifications, and its value is echoed back when a Nop request is accepted.
     */
    private PowerLevelProperty ewPhonePowerLevelProperty;
    /**
     * Power-off schedule: on and off times, alert period, idle timeout, audible-alert flag and the
     * time-changed flag that gates rescheduling.
     */
    private EWProperty ewProperty;
    /**
     * Written with the minutes until power-on to request a power-down. Its later changes carry the
     * response: 0, -1, or -2 when there is no switch connection.
     */
    private IntegerProperty ewPowerDownStatusProperty;
    /**
     * Static, so isAllowEnergywiseOverrides can read it without an instance. If it is false, every
     * switch-side level request is rejected.
     */
    private static BooleanProperty allowEnergyWiseOverrides;
    /**
     * When true, resetCurrentPowerState sets EW_EMCC_MODE in ew_unavailable.
     */
    private static BooleanProperty emccModeProperty;
    /**
     * An empty value sets EW_INVALID_DOMAIN, which also blocks the power-down request in
     * timerFired.
     */
    private StringProperty domain;
    /**
     * An empty value sets EW_INVALID_SECRET. Only its presence is traced, never its value.
     */
    private StringProperty secret;
    /**
     * Supplies isInlinePowered, which gates alerting, power-down and switch-side level overrides.
     */
    private PowerConsumptionProperty power;

    /**
     * Last seen inline-power state. It is refreshed whenever the power consumption property
     * changes.
     */
    boolean isInLinePower = false ;

    /**
     * Fetched in handleAlertExpired and in the alert loop branch of timerFired before
     * playAlertRinger runs, because createAlertRingerSession reads it without fetching it.
     */
    private RingListProperty theRingsProperty;
    private LineRingProperty theLineRingProperty;
    private IResetListener.Proxy resetProxy;
    /**
     * Used to subscribe the reset listener in onPreload and to issue powerDownResetRequest once
     * the power-down request succeeds.
     */
    private IReset resetService;
    private IUpgradeListener.Proxy upgradeProxy;
    /**
     * May be null. canPowerOffBasedOnUpgradeStatus treats a missing service as no download in
     * progress, and onLoad subscribes only when both the service and the proxy exist.
     */
    private IUpgradeService ugradeService;
    /**
     * True while the EW visual alert has replaced the focused application's dynamic features.
     * showEWAlert sets it, and closeEWAlert or any key release clears it.
     */
    public boolean getINEWAlerting() {
		return isINEWAlerting;
	}



	public void setINEWAlerting(boolean isinEWAlerting) {
		this.isINEWAlerting = isinEWAlerting;
	}



	/**
	 * While true, showEWAlert keeps the features it captured earlier instead of capturing again,
	 * and a key release dims lamp 2 without closing the alert. restoreEWAlert clears it before
	 * showing the alert again.
	 */
	public boolean getHideEWAlertByCall() {
		return hideEWAlertByCall;
	}



	public void setHideEWAlertByCall(boolean hidEWAlertByCall) {
		this.hideEWAlertByCall = hidEWAlertByCall;
	}



    /**
     * Created only when supportsDisplayUri is true, and removed in onUnload under the same
     * condition.
     */
    private IUriListener uriListener;

    /**
     * Display URIs have the form Display:On, Display:Off or Display:Default, optionally followed
     * by a colon and a number of minutes.
     */
    private static final String DISPLAY_TOKEN = "Display";
    private static final String TOKEN_ON = "On";
    private static final String TOKEN_OFF = "Off";
    private static final String TOKEN_DEFAULT = "Default";

    /**
     * Prefix registered with the URI registry. It is also used as the uri timer's name.
     */
    private static final String DISPLAY_URI = DISPLAY_TOKEN + ":";
    private static final int MAX_URI_ELEMENTS = 3;
    /**
     * Upper bound in minutes for a URI interval. 1440 minutes is 24 hours.
     */
    private static final int MAX_DISPLAY_URI_INTERVAL = 1440;

    /**
     * Number of the final alert round. In round 4 no further alert timer is created and up to
     * LAST_ALERT_LOOPING_TIMES plays are allowed.
     */
    private static final int MAX_ALERT_TIMES = 4;
    /**
     * 3 × 60 × 1000 = 180,000 ms. This is the gap after rounds 1 and 2 and the length of their
     * notifications.
     */
    private static final int FIRST_ALERT_INTERVAL = 3*60*1000;
    /**
     * 3 × 70 × 1000 = 210,000 ms. This is the gap after round 3 and the length of its
     * notification.
     */
    private static final int LAST_ALERT_INTERVAL= 3*70*1000;
    /**
     * Play limit in rounds 1 to 3. Counting starts at 1 with the play started by
     * handleAlertExpired, so four plays are made in total.
     */
    private static final int FIRST_ALERT_LOOPING_TIMES = 4;
    /**
     * Play limit in round 4. Plays continue until alert_times reaches 15.
     */
    private static final int LAST_ALERT_LOOPING_TIMES = 15;
    /**
     * Static count of alert rounds. It is 0 when not alerting, is incremented before each
     * handleAlertExpired call, and is reset by clearPowerOffAlertTimer.
     */
    private static int alert_round = 0;
    /**
     * Ringer plays in the current round. It is set to 1 on the first play, incremented by the loop
     * timer, and reset to 0 when the limit is reached or the alert timers are cleared.
     */
    private int alert_times = 0;
    /**
     * Bitmask of the EW_* reasons that block power-off scheduling; it starts with EW_DISABLED set.
     * For example, EW enabled with an empty domain in EMCC mode gives 0x02 | 0x08 = 10, so
     * getEWAvailable stays false until both bits clear.
     */
    private static int ew_unavailable = 1;//Zero means available for the power down
    /**
     * Set by resetCurrentPowerState when ewProperty.isEWEnabled is false. It is cleared there or
     * in onPreload when EW is enabled.
     */
    private static final int EW_DISABLED = 0x01;//1
    private static final int EW_INVALID_DOMAIN = 0x02;//2
    private static final int EW_INVALID_SECRET = 0x04;//4
    /**
     * Set while the EMCC mode property is true. Unlike the domain and secret bits, it does not
     * stop a power-down requested through a Nop level.
     */
    private static final int EW_EMCC_MODE = 0x08;//8

    /**
     * Set when a power-down request gets the -1 response, and cleared at the next full
     * registration.
     */
    private static boolean reRegisterForPSPFailure = false;
  //Check the phone get the power down time setting
    private static boolean isPoweringDown = false;
    //Check if a call or upgrade is active while in alerting
    private static boolean pspPendingForCallOrUpgrade = false;
    //Check the SW-side and phone-side NOP status;
    private static boolean swNopPowerLevelSetting = false;
    //Check the EW client connect or disconnect to the switch
    private static boolean bEWConnectedToSwitch = false;
    /**
     * Lines produced by setEWAlertString. showEWAlert displays up to three of them starting at a
     * given index.
     */
    private String[] ew_alert_str;
    private int ew_str_array_len;
    /**
     * Index last shown by showEWAlert, reused by restoreEWAlert.
     */
    private int current_ew_alert_index;
    private boolean isINEWAlerting = false;
    private boolean hideEWAlertByCall = false;
    /**
     * Set to true by canPowerOffBasedOnLineCallStates whenever a call blocks power-off. It is
     * cleared only through its setter.
     */
    private boolean delayEWAlertByCallState = false;
    /**
     * Application that was in focus when the alert first replaced its features. closeEWAlert
     * restores features only if the same short name is still in focus.
     */
    private Application theOldApplicationInFocus;
    private Application theCurApplicationInFocus;
    /**
     * Dynamic features saved from theOldApplicationInFocus and put back by closeEWAlert.
     */
    private Feature[] oldDynamicFeatures;

    // Cached service interface classes, looked up by name
    static Class iconManagerIFClass;
    /**
     * Class objects are filled lazily by the pattern field == null ? (field = loadClass(name)) :
     * field, so each name is resolved at most once per class.
     */
    static Class iResetClass;
    static Class inputManagerClass;
    static Class userActivityClass;
    static Class userActivityListenerSourceClass;
    static Class notifierClass;
    static Class sidecarClass;
    static Class screenCtrlListenerClass;
    static Class userActivityListenerClass;
    static Class upgradeServiceClass;
 
    /**
     * Lets callers replace the feature set that closeEWAlert restores.
     */
    public void setEWOldDynamicFeatures(Feature[] oldFeatures) {
        oldDynamicFeatures = oldFeatures;
    }
   
    /**
     * Lets callers clear or set the flag that canPowerOffBasedOnLineCallStates raises when a call
     * blocks power-off.
     */
    public void setEWAlertDelayByCallState(boolean alertDelay) {
        delayEWAlertByCallState = alertDelay;
    }
    
    public boolean getEWAlertDelayByCallState() {
        return delayEWAlertByCallState;
    }

    /**
     * Writes the message through TraceDefaults, checking the level first so disabled levels cost
     * only the check. The level is compared by equals.
     */
    private void trace(Level level, String message) {
        if (level.equals(Level.WARN) && TraceDefaults.checkLevel(Level.WARN))
            TraceDefaults.traceInterface.warn("DisplayTask", "?", message);
        else if (level.equals(Level.INFO) && TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info("DisplayTask", "?", message);
        else if (level.equals(Level.DEBUG) && TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug("DisplayTask", "?", message);
    }

    /**
     * Cancelling and resetting to NULL_TIMER makes isUriTimerSet false, so the display logic that
     * a URI override suspends runs again.
     */
    private void clearUriTimer() {
        trace(Level.DEBUG, "clearUriTimer");
        if (uriTimer != Timer.NULL_TIMER) {
            uriTimer.cancel();
            uriTimer = Timer.NULL_TIMER;
        }
    }

    /**
     * Same cancel-and-reset pattern as clearUriTimer. Callers re-arm the timer with
     * setDisplayOnTimer afterwards.
     */
    private void clearDisplayOnTimer() {
        trace(Level.DEBUG, "theDisplayOnTimer");
        if (theDisplayOnTimer != Timer.NULL_TIMER) {
            theDisplayOnTimer.cancel();
            theDisplayOnTimer = Timer.NULL_TIMER;
        }
    }

    /**
     * Same cancel-and-reset pattern for the display off timer.
     */
    private void clearDisplayOffTimer() {
        trace(Level.DEBUG, "theDisplayOffTimer");
        if (theDisplayOffTimer != Timer.NULL_TIMER) {
            theDisplayOffTimer.cancel();
            theDisplayOffTimer = Timer.NULL_TIMER;
        }
    }
    /**
     * Leaves the idle and alert timers alone. clearEWTimers clears all three.
     */
    private void clearPowerOffTimer() {
        trace(Level.DEBUG, "Clear thePowerOffTimer");
        if (thePowerOffTimer != Timer.NULL_TIMER) {
        	thePowerOffTimer.cancel();
        	thePowerOffTimer = Timer.NULL_TIMER;
        }        
    }
    
    /**
     * Clearing this timer makes inPowerOffIdleState false.
     */
    private void clearPowerOffIdleTimer() {
        trace(Level.DEBUG, "Clear thePowerOffIdleTimer");
        if (thePowerOffIdleTimer != Timer.NULL_TIMER) {
            thePowerOffIdleTimer.cancel();
            thePowerOffIdleTimer = Timer.NULL_TIMER;
        }       
    }

    /**
     * Ends any alerting: cancels the round and loop timers, cancels the alert notification and
     * returns lamp 10 from flashing to a steady state.
     */
    private void clearPowerOffAlertTimer() {
        trace(Level.DEBUG, "Clear thePowerOffAlertTimer");
        if (thePowerOffAlertTimer != Timer.NULL_TIMER) {
        	thePowerOffAlertTimer.cancel();
        	thePowerOffAlertTimer = Timer.NULL_TIMER;
        }
        // Resetting the round here is required, because setPowerOffAlertTimer refuses to start
        // while alert_round is not 0, and inPowerAlertingState turns false.
        alert_round = alert_times = 0;
        if (thePowerOffAlertLoopTimer != Timer.NULL_TIMER) {
            thePowerOffAlertLoopTimer.cancel();
            thePowerOffAlertLoopTimer = Timer.NULL_TIMER;
        }
        // The notifier is only asked to cancel a notification that was actually started, and the
        // field is cleared afterwards.
        if (notificationFullMode != null) {
            notifier.cancelNotification(notificationFullMode);
            notificationFullMode = null; 
        }
        // Uses the lamp arguments displayOff uses when the phone level is ENERGYWISE_SB_MEDIUM,
        // and the ones displayOn uses otherwise.
        if (ewPhonePowerLevelProperty.getValue() == PowerLevelProperty.ENERGYWISE_SB_MEDIUM)
            inputManager.lightLamp(10, (byte)1, (byte)2, 0);
        else
            inputManager.lightLamp(10, (byte)1, (byte)1, 0);          
    }
    
    /**
     * Clears alert state first, then the idle and power-off timers. Every set* method for the
     * power timers calls this before creating new ones.
     */
    private void clearEWTimers() {
        trace(Level.DEBUG, "Clear clearEWTimers");
        clearPowerOffAlertTimer();
        clearPowerOffIdleTimer();
        clearPowerOffTimer();
    }

    /**
     * With onCfg true, the power-off timer waits the configured duration to the off time; with
     * false it waits one alert period and alerting begins 3 s later. Example: 30 min to off with a
     * 10 min alert period gives a 30 min power-off timer and an alert timer at 20 min.
     */
    private void setPowerOffTimer(boolean onCfg) {
        long interval;     
        if (onCfg)
        	interval = ewProperty.getDurationToOff();
        else// for in alerting 
            interval = ewProperty.getAlertPeriod();
        trace(Level.DEBUG, "Set thePowerOffTimer");
        //If the NOP power level setting is existed or power on time is not equal to off time
        if (interval > 0 && (swNopPowerLevelSetting || !ewProperty.getPowerOnTime().equals(ewProperty.getPowerOffTime()))) {
            // Clearing first resets alert_round to 0, which setPowerOffAlertTimer needs before it
            // will start.
            clearEWTimers();
            thePowerOffTimer = new Timer(timerProxy,interval, 1,
            "PowerOffTimer" );
            trace(Level.INFO, "Created PowerOffTimer with interval of: " + (int)(interval/60/1000));
            // Example: 5 min to off with a 10 min alert period leaves 5 - 10 ≤ 0, so no alert
            // timer is created and the power-off timer expires without a warning.
            if (interval - ewProperty.getAlertPeriod() <= 0 && onCfg) {               
            	trace(Level.INFO, "Ignore the PowerOffAlertTimer creation for no time to alert");
            } else {                
                setPowerOffAlertTimer(onCfg, interval - ewProperty.getAlertPeriod());
            }
        } else {
        	trace(Level.INFO, "Power on time is same with power off time, never start power off timer");
            // Also reached when the interval is 0 or less, for example when there is no time left
            // to the off time.
            clearEWTimers();
        }
    }
    /**
     * With onCfg true the interval is the delay until alerting; with false the given interval is
     * ignored and alerting starts after 3000 ms.
     */
    private void setPowerOffAlertTimer(boolean onCfg, long interval) {      
        trace(Level.INFO, "Set thePowerOffAlertTimer: onCfg = " + onCfg + "; interval of " + (int)(interval/60/1000));
        // Guard against starting a second alert sequence while rounds are still counting. Callers
        // clear the EW timers first.
        if (alert_round != 0) {
            trace(Level.WARN, "Invalid alert round before starting");
            return;
        }
        if(onCfg) {            
            thePowerOffAlertTimer = new Timer(timerProxy, interval,
            1, "PowerOffAlertTimer" );
        }
        else {            
            thePowerOffAlertTimer = new Timer(timerProxy,3000,
            1, "PowerOffAlertTimer" );
        }
    }
    /**
     * Starts the idle power-off countdown after user activity during off time. Example: a 15 min
     * idle timeout with a 10 min alert period gives an idle timer at 15 min and an alert timer at
     * 5 min.
     */
    private void setPowerOffIdleTimer() {
        long interval;
        interval = ewProperty.getIdleTimeout();
        trace(Level.DEBUG, "Set thePowerOffIdleTimer");
        clearEWTimers();
        // If the idle timeout does not exceed the alert period, no idle timer is created. Because
        // clearEWTimers already ran, no power-off is then pending at all.
        if (interval - ewProperty.getAlertPeriod() <= 0) {
        	trace(Level.WARN, "Failed in power off idle timer started for invalid interval");
            return;
        }
        thePowerOffIdleTimer = new Timer(timerProxy,interval,
        1,
        "PowerOffIdleTimer" );
        trace(Level.INFO, "Created PowerOffIdleTimer with interval of: " + (int)(interval/60/1000));
        setPowerOffAlertTimer(true, interval - ewProperty.getAlertPeriod());
    }
    /**
     * Shows the EW visual alert with up to three lines from ew_alert_str and replaces the focused
     * application's dynamic features with a single OK feature.
     */
    private void showEWAlert(int ew_alert_index) {
        String alert_str[] = new String[3];
        ApplicationManager appManager = SystemManager.getApplicationManager();
        // Single OK feature shown in place of the application's own features while the alert is
        // up.
        Feature[] newDynamicFeatures = new Feature[1];    	
        if(Skin.WINDOW_UNREGI.getVisible()) 
        	Skin.WINDOW_UNREGI.hide();
        newDynamicFeatures[0] = Features.createApplicationFeature(Features.OK);
        
        // Rejects a negative index or one past the end of the lines. An index equal to the length
        // falls through to the loop, which then copies nothing.
        if ((ew_alert_index < 0)||(ew_alert_index > ew_str_array_len))
            return;
        for (int i = 0;i < 3; i++) {
            if (i >= ew_str_array_len - ew_alert_index)
                break;
            if(ew_alert_str[ew_alert_index + i].equals(""))
            	break;
            else
            	alert_str[i] = new String(ew_alert_str[ew_alert_index + i]);
        }
        // Without a first line there is nothing to show, so neither the alert nor the feature swap
        // happens.
        if(alert_str[0] == null || alert_str[0].equals("")) {
        	return;
        }  
        // Type 1 is the value that other code checks with getAlertType() == 1 to recognise this
        // alert before closing it.
        visual_alert.setType(1);
        visual_alert.setTitle(PhraseTags.getPhraseText(1367));
        visual_alert.setContent(alert_str);
        visual_alert.setTimeOut(-1);
        notifier.startAlertNotification(visual_alert);
        current_ew_alert_index = ew_alert_index;
        // Features are captured only on the first show. Re-showing the alert, for example from
        // restoreEWAlert, must not overwrite the saved set with the OK feature.
        if (!getINEWAlerting() && !getHideEWAlertByCall()) {

       
       // Get the application and all features, as they require adding/removing from a feature list.
            theOldApplicationInFocus = appManager.getApplicationInFocus();
            oldDynamicFeatures = theOldApplicationInFocus.getDynamicFeatures();
        }
               
            // Add new dynamic feature
            theOldApplicationInFocus.setDynamicFeatures(newDynamicFeatures);
            isINEWAlerting = true;
    }
    
    
    
   
    /**
     * Re-shows the last alert when it is still logically active, no call blocks power-off and no
     * idle power-off countdown is running.
     */
    public void restoreEWAlert() {
        if(canPowerOffBasedOnLineCallStates()&&  !inPowerOffIdleState()&& isINEWAlerting) {
            //Restore only when in alert status and no active call
           setHideEWAlertByCall(false);
            showEWAlert(current_ew_alert_index);
        }
    }
    
    /**
     * Hides the alert, shows the unregistered window again when needed, restores the saved
     * features, and stops lamps 2 and 10 flashing.
     */
    private void closeEWAlert() {
        theCurApplicationInFocus = SystemManager.getApplicationManager().getApplicationInFocus();
        isINEWAlerting = false;
        notifier.hideAlertNotification();
        
        // The unregistered window that showEWAlert hid is shown again only when the phone is not
        // registered and the call UI has focus.
        if(!OverviewModel.registerState.look()&& theCurApplicationInFocus.getShortName().equals("callui"))
            Skin.WINDOW_UNREGI.show();
        
        
        trace(Level.DEBUG, "DisplayTask----------------closeEWAlert----------theCurApplicationInFocus .getShortName()="+theCurApplicationInFocus .getShortName());
         trace(Level.DEBUG, "DisplayTask----------------closeEWAlert----------theOldApplicationInFocus .getShortName()="+theOldApplicationInFocus .getShortName());
        // Saved features are restored only to the application that lost them. A saved list that is
        // empty or starts with null clears the dynamic features instead, and a different
        // application in focus is left untouched.
        if ((oldDynamicFeatures != null) && (oldDynamicFeatures.length > 0) && (oldDynamicFeatures[0] != null) && (theCurApplicationInFocus .getShortName().equals(theOldApplicationInFocus .getShortName()))) {
            theCurApplicationInFocus.setDynamicFeatures(oldDynamicFeatures); 
        } else if (((oldDynamicFeatures == null) || (oldDynamicFeatures.length == 0) ||((oldDynamicFeatures != null) && (oldDynamicFeatures[0] == null)))  && (theCurApplicationInFocus .getShortName().equals(theOldApplicationInFocus .getShortName())) ) {
            theCurApplicationInFocus.setDynamicFeatures(null);
        }
       // Returns lamps 2 and 10 to the arguments used when they are not flashing, undoing the
       // flash started in handleAlertExpired.
       inputManager.lightLamp(2, (byte)9, (byte)1, 0);       
        inputManager.lightLamp(10, (byte)1, (byte)1, 0);          
    }
    
    /**
     * Splits the alert text into display lines with the skin font, and records their count for the
     * bounds checks in showEWAlert.
     */
    private void setEWAlertString(String content) {
        ew_alert_str = Skin.FONT_TEXT.textParse(content, 393);
        ew_str_array_len = ew_alert_str.length;
    }
    
    /**
     * Runs one alert round, where round is the already-incremented alert_round. Alerting happens
     * only when the EW client is connected to the switch and the phone is inline powered;
     * otherwise a status message is stored and the idle countdown is restarted.
     */
    private void handleAlertExpired( int round) {
        trace(Level.DEBUG, "DisplayTask---------------handleAlertExpired()");
        
        // Both conditions are needed because a power-down cannot be requested without a switch
        // connection or without inline power, so alerting would be pointless.
        if (bEWConnectedToSwitch && power.isInlinePowered()) {
            trace(Level.DEBUG, "handleAlertExpired with round " + round);        
            theRingsProperty = (RingListProperty) SystemManager.getPropertyManager().getProperty("device.settings.rings.info");
            theLineRingProperty = (LineRingProperty) SystemManager.getPropertyManager().getProperty("device.settings.rings.lines");        
            RingListProperty.Ring ringToDisplay = theRingsProperty.getValue(theLineRingProperty.get(1));
            int ringerNumber = ringToDisplay.ringNameToRingNumber(ringToDisplay.getDisplayName());
            String ringerFileName = ringToDisplay.getActualFilename();       
            trace(Level.DEBUG, "handleAlertExpired():get ringer number = " + ringerNumber + "; ringerFileName = " + ringerFileName);
       
            int ewPhonePowerLevel = ewPhonePowerLevelProperty.getValue();
            trace(Level.INFO, "handleAlertExpired():power level is " + ewPhonePowerLevel);
            // Created every round. It is started only in the branches below, and
            // clearPowerOffAlertTimer cancels it.
            notificationFullMode = new Notification(PhraseTags.getPhraseText(1219), 1);
            
            //Restart the timers when new call is existing.
            if (!canPowerOffBasedOnLineCallStates()) {   
                trace(Level.WARN, "Cancel the alerting for ACTIVE call existed");
                clearEWTimers();
                setPowerOffTimer(true);
                pspPendingForCallOrUpgrade = true;
                return;
            }   
            // Round 1 has no break, so it runs the round 2 code as well. Rounds 1 and 2 then wait
            // 180,000 ms, round 3 waits 210,000 ms, and round 4 sets no further alert timer.
            switch(round) {
            case 1:
                // Example: an idle timeout of 900,000 ms gives 900,000 / 60 / 1000 = 15 minutes in
                // the alert text.
                long minutes = ewProperty.getIdleTimeout()/60/1000;
                setEWAlertString(PhraseTags.POWER_OFF_FOR_MINUTES.toString((int)minutes));
                showEWAlert(0);
            case 2:    
                trace(Level.INFO, "handleAlertExpired():flash the display key" );
                inputManager.lightLamp(10, (byte)1, (byte)3, 0);               
                inputManager.lightLamp(2, (byte)9, (byte)3, 0);   
                if (ewProperty.getEnableAudibleAlert()) {
                    trace(Level.INFO, "handleAlertExpired():start audible alert in round " + round);
                    playAlertRinger();
                    alert_times = 1;
                }
                // In rounds 1 and 2 the notification is also shown on devices without power-save
                // support, whatever the phone level.
                if (inOpPowerMode(ewPhonePowerLevel)||(!DeviceInputCapabilities.supportsPowerSave())) {
                    trace(Level.INFO, "handleAlertExpired():start notification in op mode");
                    notifier.startNotification(notificationFullMode, FIRST_ALERT_INTERVAL);
                }
                // Replacing the field makes the next expiry match thePowerOffAlertTimer in
                // timerFired again, which moves to the next round.
                thePowerOffAlertTimer = new Timer(timerProxy, FIRST_ALERT_INTERVAL,
                1, "createNextPowerOffAlertTimer" );
                trace(Level.DEBUG, "Created  PowerOffAlertTimer with interval of: 3");
                break;
            case 3:    
                trace(Level.INFO, "handleAlertExpired():flash the display key" );
                inputManager.lightLamp(10, (byte)1, (byte)3, 0);               
                inputManager.lightLamp(2, (byte)9, (byte)3, 0);   
                if (ewProperty.getEnableAudibleAlert()) {
                    trace(Level.INFO, "handleAlertExpired():start audible alert in round " + round);
                    playAlertRinger();
                    alert_times = 1;
                }
                // In rounds 3 and 4 the notification appears only when the phone level is in the
                // Op range.
                if (inOpPowerMode(ewPhonePowerLevel)) {
                    trace(Level.INFO, "handleAlertExpired():start notification in op mode");
                    notifier.startNotification(notificationFullMode, LAST_ALERT_INTERVAL);  
                }
                thePowerOffAlertTimer = new Timer(timerProxy, LAST_ALERT_INTERVAL,
                1, "createNextPowerOffAlertTimer" );
                trace(Level.DEBUG, "Created  PowerOffAlertTimer with interval of: 3");
                break;
            case 4:    
                trace(Level.INFO, "handleAlertExpired():flash the display key" );
                inputManager.lightLamp(10, (byte)1, (byte)3, 0);               
                inputManager.lightLamp(2, (byte)9, (byte)3, 0);   
                if (ewProperty.getEnableAudibleAlert()) {
                    trace(Level.INFO, "handleAlertExpired():start audible alert in round " + round);
                    playAlertRinger();
                    alert_times = 1;
                }
                if ((inOpPowerMode(ewPhonePowerLevel))) {
                    trace(Level.INFO, "handleAlertExpired():start notification in op mode");
                    // The last round's notification lasts 30,000 ms. The power-off timer set
                    // earlier decides when the power-down happens.
                    notifier.startNotification(notificationFullMode, 30000);  
                }
                // No alert timer remains after the last round, but alert_round stays at 4, so
                // inPowerAlertingState remains true until the timers are cleared.
                thePowerOffAlertTimer = Timer.NULL_TIMER;
                break;
            }
        }
        else {
            trace(Level.WARN, "handleAlertExpired():the Ew miss the connection with the switch, do not alert,"+
            		"restart the power off idle timer");
            // Stores a different status message depending on whether the phone is inline powered.
            StatusProperty statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
            if (power.isInlinePowered()) {
                statusProperty.persistValue(PhraseTags.getPhraseText(1368));
            }
            else {
                statusProperty.persistValue(PhraseTags.getPhraseText(1370));
            }
            // An open EW alert is closed before the idle countdown restarts.
            if(notifier.isAlertOn() && notifier.getAlertType() == 1) { 
                closeEWAlert();
            }
            // setPowerOffIdleTimer clears the alert state, so a later idle expiry or alert starts
            // again from round 0.
            setPowerOffIdleTimer();
        }        
    }
    /**
     * Power-on means neither alert rounds nor the idle power-off countdown are running.
     */
    private boolean inPowerOnState() {
        return (0 == alert_round && Timer.NULL_TIMER == thePowerOffIdleTimer);
    }
    //Whether phone in alert or not 
    public static boolean inPowerAlertingState() {
        return (alert_round != 0);
    }
    /**
     * Static so other code can ask without an instance. It reflects only the idle power-off timer,
     * not thePowerOffTimer.
     */
    private static boolean inPowerOffIdleState() {
        return (thePowerOffIdleTimer != Timer.NULL_TIMER);
    }

    /**
     * Op range is levels 8 to 10. Values outside 0 to 10 match none of the three range checks, so
     * the switch level branch ignores them.
     */
    public static boolean inOpPowerMode(int pLevel) {
        return (pLevel <= 10 && pLevel >= 8) ? true : false ;
    }

    /**
     * Stb range is levels 3 to 7. displayOff writes 7 when the phone level is outside this range.
     */
    public static boolean inStbPowerMode(int pLevel) {
        return (pLevel <= 7 && pLevel >= 3) ? true : false ;
    }

    /**
     * Nop range is levels 0 to 2. Such a request asks for alerting and power-down without waiting
     * for the schedule.
     */
    private boolean inNopPowerMode(int pLevel) {
        return (pLevel <= 2 && pLevel >= 0) ? true : false;
    }

    /**
     * Example: with a 10 min idle duration and the last interaction 12 min ago, 12 ≥ 10 gives
     * true.
     */
    private boolean isInteractionDeltaExpired() {
        trace(Level.DEBUG, "isInteractionDeltaExpired=" + (System.currentTimeMillis() - lastUserInteraction >= screenSaveProperty.getIdleDuration()));
        return (System.currentTimeMillis() - lastUserInteraction >= screenSaveProperty.getIdleDuration());    
    }
    /**
     * The priority argument is ignored, and the request is handled like any other Display URI.
     */
    public void uriFired(String uri, int priority, PendingElement pendingElement) {
        uriFired(uri, pendingElement);
    }

    /**
     * Parses "Display:<state>[:<minutes>]" token by token. On success it applies the state, arms
     * uriTimer for the override period and answers "Success" with 0; on any error it answers with
     * a message and 1 and changes nothing.
     */
    public void uriFired(String uri, PendingElement pendingElement) {
        trace(Level.INFO, "uriFired: "+uri);
        String state = "";
        long interval = 0;
        // Tokens are split on ":". The switch below checks each one by its position.
        StringTokenizer st = new StringTokenizer(uri, ":");
        for(int i=0 ; i < st.countTokens(); i++) {
            String token = (String)st.nextToken();
            switch(i) {
            // The first token must be exactly Display.
            case 0:
                if(!token.equals(DISPLAY_TOKEN)) {
                    pendingElement.addUriResponse(uri, "Invalid URI", 1);
                    return;
                }
                break;
            // The second token must be On, Off or Default. Matching is case sensitive.
            case 1:
                if(token.equals(TOKEN_ON) || token.equals(TOKEN_OFF) || token.equals(TOKEN_DEFAULT)) {
                    state = new String(token);
                }
                else {
                    trace(Level.WARN, "Invalid URI - invalid state: " + token);
                    pendingElement.addUriResponse(uri, "Invalid URI - invalid state: " + token, 1);
                    return;
                }
                break;
            // The third token is minutes from 0 to 1440. A non-number or an out-of-range value is
            // answered with the same range message.
            case 2:
                try{
                    interval = Long.parseLong(token);
                    if (interval > MAX_DISPLAY_URI_INTERVAL || interval < 0) {
                        throw new NumberFormatException("Not within Range: 0 - " + MAX_DISPLAY_URI_INTERVAL);
                    }
                }
                catch (NumberFormatException nfe) {
                    trace(Level.WARN, "Invalid URI"+nfe);
                    pendingElement.addUriResponse(uri, "Interval(" + token + ") is out of range 0 -" + MAX_DISPLAY_URI_INTERVAL, 1);
                    return;
                }
                break;
            // Any token past the third rejects the whole URI.
            default:
                trace(Level.WARN, "Invalid URI too many elements");
                pendingElement.addUriResponse(uri, "Invalid URI too many elements", 1);
                return;
            }
        }
        // Any earlier override is cancelled before the new one is applied.
        clearUriTimer();
        // If Default, keep current state
        if(state.equals(TOKEN_DEFAULT)) {
            // Default ends the override: no uriTimer is armed, and the schedule decides the
            // display state again.
            resetToCurrentDisplayState();
        }
        else {
            // Process On or Off
            if(state.equals(TOKEN_ON)) {
                displayOn();
            }
            else if (state.equals(TOKEN_OFF)){
                displayOff();
            }
            // Determine interval to use
            if(interval == 0) { // No interval given, use the long default
                // A missing or zero interval uses this fixed long period, so the override holds
                // until user activity or a new URI clears it.
                interval = 1471228928L;
            }
            else {
                // Example: Display:Off:30 turns the display off and arms uriTimer for 30 × 60 ×
                // 1000 = 1,800,000 ms.
                interval = interval * 60 * 1000;
            }
            // Set timer to clear this
            uriTimer = new Timer(timerProxy, interval, 1, DISPLAY_URI );
        }
        // return success
        pendingElement.addUriResponse(uri, "Success", 0);    
    }

    /**
     * Answers a switch-side level request with the rejection value.
     */
    private void rejectEWPowerSetting(int level) {
        trace(Level.WARN, "rejectEWPowerSetting(): level " + level);
        // Detaching thePropertyListener around the write keeps the swpowerlevel branch from
        // handling the task's own answer as a new switch request.
        ewSWPowerLevelProperty.removeListener(thePropertyListener);
        ewSWPowerLevelProperty.setValue(PowerLevelProperty.ENERGYWISE_POWERSETTING_REJECTION);
        ewSWPowerLevelProperty.commit();
        ewSWPowerLevelProperty.addListener(thePropertyListener);
    }

    /**
     * Echoes the accepted level back to the switch-side property, using the same
     * detach-write-commit-reattach order as rejectEWPowerSetting.
     */
    private void acceptEWPowerSetting(int level) {
        trace(Level.WARN, "acceptEWPowerSetting(): level " + level);
        ewSWPowerLevelProperty.removeListener(thePropertyListener);
        ewSWPowerLevelProperty.setValue(level);
        ewSWPowerLevelProperty.commit();
        ewSWPowerLevelProperty.addListener(thePropertyListener);
    }

    /**
     * Re-derives the display state from the schedule. Both schedule timers are re-armed because
     * their durations may have changed; then the display is turned on inside the active time, or
     * else the idle countdown is continued or the display is turned off.
     */
    private void resetToCurrentDisplayState() {
        // Remove current Timers
        clearDisplayOnTimer();
        clearDisplayOffTimer();
        // Setup a new on and off timer as they may have changed
        setDisplayOnTimer();
        setDisplayOffTimer();
        // Outside the active time, a running idle countdown that has not yet expired is shortened
        // to the time remaining.
        if(!isWithinActiveTime()) { // If not in active time
            if(isIdleTimerSet() && !isInteractionDeltaExpired()) { // Idle timer set and not expired
                // Reset Idle Timer
                if (isIdleTimerSet())
                {
                    // Example: a 10 min idle duration with the last interaction 4 min ago re-arms
                    // the idle timer for 6 min.
                    long interval = System.currentTimeMillis() - lastUserInteraction;
                    setIdleTimer(screenSaveProperty.getIdleDuration() - interval);
                }
            } // Idle timer not set or delta has expired
            else {
                // If no idle countdown is running, or it has expired, the display goes off unless
                // a URI override is active.
                clearIdleTimer();
                if(!isUriTimerSet()) { // don't turn off from uri timer set
                    displayOff();
                }
            }
        } // We're within an active time
        else {
            // Inside the active time the idle countdown is irrelevant and the display stays on.
            clearIdleTimer();
            displayOn();
        }
    }
    /**
     * Recomputes the ew_unavailable bits from the current settings. Only when ewProperty reports
     * that the times changed does it close the alert and reschedule timers for the current period:
     * power-on, power-off or alert time.
     */
    private void resetCurrentPowerState() {
        //clear SW-side NOP power level setting 
        swNopPowerLevelSetting = false;
        // Setting the bit for disabled and clearing it for enabled keeps the other reason bits
        // unchanged.
        if (!ewProperty.isEWEnabled()) {
            trace(Level.WARN, "resetCurrentPowerState(): Energywise is disabled");
            ew_unavailable |= EW_DISABLED; //1
        }
        else {
            trace(Level.DEBUG, "resetCurrentPowerState(): Energywise is enabled");
            ew_unavailable &= ~EW_DISABLED;
        }
        // An empty domain raises an alarm and stores a status message, but only while EW is
        // enabled.
        if (domain.getValue().length() == 0) {
            trace(Level.WARN, "resetCurrentPowerState(): Energywise null domain");
            ew_unavailable |= EW_INVALID_DOMAIN;//2
            if (ewProperty.isEWEnabled()) {
                Alarmer.alarm(new PowerSavePlusFailureAlarm(1));
                StatusProperty statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                statusProperty.persistValue(PhraseTags.getPhraseText(1372));
            }
        }
        else {
            trace(Level.DEBUG, "resetCurrentPowerState(): Energywise valid domain");
            ew_unavailable &= ~EW_INVALID_DOMAIN;
        }
        if (secret.getValue().length() == 0) {
            trace(Level.WARN, "resetCurrentPowerState(): Energywise null secret");
            ew_unavailable |= EW_INVALID_SECRET;//4
            if (ewProperty.isEWEnabled()) {
                Alarmer.alarm(new PowerSavePlusFailureAlarm(2));
                StatusProperty statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                statusProperty.persistValue(PhraseTags.getPhraseText(1373));
            }
        }
        else {
            trace(Level.DEBUG, "resetCurrentPowerState(): Energywise valid secret");
            ew_unavailable &= ~EW_INVALID_SECRET;
        }
        // EMCC mode only sets its bit; it raises no alarm.
        if (emccModeProperty.getValue()) {
            ew_unavailable |= EW_EMCC_MODE;//8
            trace(Level.WARN, "resetCurrentPowerState(): Energywise disabled for EMCC mode");
        }
        else {
            ew_unavailable &= ~EW_EMCC_MODE;
            trace(Level.DEBUG, "resetCurrentPowerState(): Non EMCC mode");
        }
        // Without a time change, existing timers keep running even if a reason bit changed here.
        if (ewProperty.getEWTimeChanged()) {
            trace(Level.INFO, " resetCurrentPowerState(): ewProperty.getEWTimeChanged() return " + ewProperty.getEWTimeChanged());
            if(notifier.isAlertOn() && notifier.getAlertType() == 1) 
                closeEWAlert();
            clearEWTimers();
            // Timers are cleared in every case above, but restarted only when no reason bit is
            // set.
            if (ew_unavailable == 0) {
                // This value selects the power period that the following on, off and alert checks
                // test against.
                int which_off_time = ewProperty.isWhichPowerPeriod();
            //If get times changed , restart the timer according to the running status
                if (isWithinPowerOnTime(which_off_time)) {	
                    trace(Level.INFO, " resetCurrentPowerState(): within on time");
                    setPowerOffTimer(true);
                }                
                else if (isWithinPowerOffTime(which_off_time)) {
                    trace(Level.INFO, " resetCurrentPowerState(): within off time");
                        setPowerOffIdleTimer();
                    }
                else if( isWithinPowerOffAlertTime(which_off_time)) {
                        trace(Level.INFO, " resetCurrentPowerState(): within alert time");
                        // Inside the alert window alerting starts at once unless a call blocks it.
                        // In that case timers restart toward the next off time and the pending
                        // flag defers alerting until the call ends.
                        if (canPowerOffBasedOnLineCallStates()) {	
                            trace(Level.INFO, " resetCurrentPowerState(): within alert time and no active call");
                            setPowerOffTimer(false);
                    }                
                        else {
                            trace(Level.WARN, " resetCurrentPowerState(): within alert time and active call existing");
                        setPowerOffTimer(true);
                        pspPendingForCallOrUpgrade = true;
                    }                
                }     
            } else{
                trace(Level.WARN, " resetCurrentPowerState(): energywise is not available now");    
            }
        }
        else {
            trace(Level.WARN, " resetCurrentPowerState(): no time changed, so needn't reschedule existing timer");
        }
    }
    /**
     * Re-uses a running idle timer by changing its interval; otherwise it creates one. If Timer
     * rejects the interval, the method calls itself with ONE_HOUR instead.
     */
    private void setIdleTimer(long interval) {
        trace(Level.DEBUG, "setIdleTimer(" + interval +")");
        try {
            if(isIdleTimerSet()) {
                
                theIdleTimer.setInterval(interval);
            }
            else {
                theIdleTimer = new Timer(timerProxy, interval,
                1, "DisplayTaskIdleTimer");
            }
        }
        catch(IllegalArgumentException iae) {
            // Recursion depth is one as long as Timer accepts ONE_HOUR.
            trace(Level.WARN, iae + " using a default IDLE timer: " + ONE_HOUR);
            setIdleTimer( ONE_HOUR );
        }
    }
    private void clearIdleTimer() {
        trace(Level.DEBUG, "clearIdleTimer()");
        if(theIdleTimer!=Timer.NULL_TIMER) {
            theIdleTimer.cancel();
            theIdleTimer = Timer.NULL_TIMER;
        }
    }
  
    /**
     * Handles user activity: it ends any URI override, records the interaction time, updates the
     * power-off timers unless a power-down is in progress, and restarts the screen-save idle
     * countdown before turning the display on.
     */
    public void doDefaultUserActiveAction() {
        // Clear the uri timer if it was fired
        clearUriTimer();
        lastUserInteraction = System.currentTimeMillis();
        trace(Level.INFO, " ----> EWTask.doDefaultUserActiveAction()");

        //clear SW-side NOP power level setting 
        swNopPowerLevelSetting = false;
        
        // While a power-down request is in progress, user activity does not touch the power-off
        // timers.
        if (!isPoweringDown) {
            trace(Level.INFO, " doDefaultUserActiveAction(): processing");
            int which_off_time = ewProperty.isWhichPowerPeriod();
            //In the alert status, just clear the power down idle timer
            if(inPowerAlertingState()) {
                trace(Level.INFO, " doDefaultUserActiveAction(): alerting period");
                if (isWithinPowerOnTime(which_off_time)) {
                    trace(Level.INFO, " doDefaultUserActiveAction(): on period and reset power timers");
                    setPowerOffTimer(true);
                } else {
                    clearPowerOffTimer();
                    // A standby notification is shown only when the display is off, because the
                    // display is turned on later in this method.
                    if (!isDisplayOn()) {
                        trace(Level.INFO, " doDefaultUserActiveAction(): stb state");
                        notificationStbMode = new Notification(PhraseTags.getPhraseText(1220) + " " + 
                                ewProperty.getIdleTimeout()/60/1000 + " " + PhraseTags.getPhraseText(1221), 
                                1);
                        notifier.startNotification(notificationStbMode, NOTIFICATION_TIMEOUT);              
                    }
                    setPowerOffIdleTimer();
                }
            }
            
            //Cancel power down ,in idle ,restart idle timer
            else if (inPowerOffIdleState() || isWithinPowerOffTime(which_off_time) || isWithinPowerOffAlertTime(which_off_time)) {
                // Inside the off or alert period, activity restarts the idle countdown. Within
                // power-on time with no countdown running, nothing changes here.
                trace(Level.INFO, " doDefaultUserActiveAction(): idle started or in off time");
                clearPowerOffTimer();
                setPowerOffIdleTimer();
            }
        } else
            trace(Level.INFO, " doDefaultUserActiveAction(): No EW processing for isPoweringDown = " + isPoweringDown + "ew_unavailable = " + ew_unavailable);
        
        // The screen-save idle countdown restarts on every activity, whatever the power state.
        setIdleTimer(screenSaveProperty.getIdleDuration());
        displayOn();
        
    }

    /**
     * Applies the power timer part of a switch-side Stb request, without touching the display idle
     * countdown or the interaction time.
     */
    private void doPowerSaveAction() {
        trace(Level.INFO, " ----> DisplayTask.doPowerSaveAction()");
        //clear SW-side NOP power level setting 
        swNopPowerLevelSetting = false;
        if (!isPoweringDown) {
            trace(Level.INFO, " doPowerSaveAction(): processing");
            int which_off_time = ewProperty.isWhichPowerPeriod();
            //Restart probation timer at (on to off time) or (in off to on time)
            //Only in alerting set the idle timer
            if (inPowerAlertingState() && isWithinPowerOnTime(which_off_time)) {
                // Stb during alerting inside power-on time restarts the power-off timer for the
                // next off time.
                trace(Level.INFO, " doPowerSaveAction(): within power on status start power off timer");
                setPowerOffTimer(true);
            }    
            else if (isWithinPowerOffTime(which_off_time) || isWithinPowerOffAlertTime(which_off_time)) {
                // Inside off or alert time, the pending power-off is replaced by the idle
                // countdown.
                clearPowerOffTimer();
                setPowerOffIdleTimer();
                trace(Level.INFO, " doPowerSaveAction(): within power off time or power off alert time, restart power off idle timer.");
            }         
        } else
            trace(Level.INFO, " doPowerSaveAction(): No EW processing for isPoweringDown = " + isPoweringDown + "ew_unavailable = " + ew_unavailable);
    }

    private String getEnergywiseKeywords()
    {
    	StringProperty    modelNumberProperty = (StringProperty)StringProperty.getProperty("device.settings.modelnumber");
    	ByteArrayProperty macProperty = (ByteArrayProperty)ByteArrayProperty.getProperty("device.settings.network.macaddress");
    	StringBuffer keywordsString = new StringBuffer();
    	
    	// Mac address
    	keywordsString.append(macProperty.toString());
    	keywordsString.append(",");
    	
    	// Primary Line
    	keywordsString.append("DN-" + ((lineProperty != null) ? lineProperty.getDn() : ""));
    	keywordsString.append(",");
    	
    	// Model Number
    	keywordsString.append(modelNumberProperty.getValue());
    	
    	trace(Level.INFO, " getEnergywiseKeywords(): set the keywords = " + keywordsString.toString());
    	return keywordsString.toString();
    }
    /**
     * Queue priority for this module, as required by Module.
     */
    protected int getQueuePriority() { 
        return 7; 
    }
    /**
     * Read fresh on each call, so displayOn follows the current backlight setting.
     */
    private boolean isBacklightOn() {
        return ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.backlight")).getValue();
    }
    /**
     * The trace also reports whether the timer is running, but only the NULL_TIMER test decides
     * the result.
     */
    private boolean isIdleTimerSet() {
        trace(Level.DEBUG, "IsIdleTimerSet=" + (theIdleTimer != Timer.NULL_TIMER) + " isRunning=" + theIdleTimer.getIsRunning());
        return (theIdleTimer != Timer.NULL_TIMER);
    }
    private boolean isUriTimerSet() {
        trace(Level.DEBUG, "isUriTimerSet=" + (uriTimer != Timer.NULL_TIMER));
        return (uriTimer != Timer.NULL_TIMER);
    }
    private boolean isFullyRegistered() {
        trace(Level.DEBUG, "isFullyRegisted=" + fullyRegisteredProperty.getValue());
        return fullyRegisteredProperty.getValue();
    }
    private boolean isWithinActiveTime() {
        trace(Level.DEBUG, "isWithinActiveTime=" + screenSaveProperty.isWithinActiveTime());
        return screenSaveProperty.isWithinActiveTime();
    }
    /**
     * These three helpers delegate to ewProperty with the period number from isWhichPowerPeriod.
     */
    private boolean isWithinPowerOnTime(int whichPowerPeriod) {
        return ewProperty.isWithinPowerOnTime(whichPowerPeriod);
    }
    private boolean isWithinPowerOffTime(int whichPowerPeriod) {
        
        return ewProperty.isWithinPowerOffTime(whichPowerPeriod);
    }
    private boolean isWithinPowerOffAlertTime(int whichPowerPeriod) {
        
        return ewProperty.isWithinPowerOffAlertTime(whichPowerPeriod);
    }    
    /**
     * Static so other code can check whether switch-side overrides are allowed.
     * allowEnergyWiseOverrides must have been set in onLoad before this is called.
     */
    public static boolean isAllowEnergywiseOverrides() {
        return allowEnergyWiseOverrides.getValue();
    }    

    // Module methods
    protected boolean onPreload() {
        // Runs before onLoad. It loads graphics resources, registers the icon manager service,
        // creates the timer proxy and finds or creates the screen-save and EW config properties;
        // if the graphics setup fails, the rest of that setup is skipped and the load is refused.
        boolean continueLoad = super.onPreload();
        if(continueLoad) { // If we can continue
            // We need to get a reference to the DesktopProperty
            // if it doesn't exist, we need to create it
            if(!SystemManager.getPropertyManager().propertyExists("device.settings.desktop")) {
                // A missing desktop property is created and added here. If adding fails, only a
                // trace is written and desktopProperty stays set to the new object.
                try {
                    desktopProperty = new DesktopProperty();
                    SystemManager.getPropertyManager().addProperty(desktopProperty, "device.settings.desktop", true);
                }
                catch(PropertyException pe) {
                    trace(Level.INFO, "Failed to add: " + "device.settings.desktop" + " excep: " + pe.getMessage());
                }
            }
            else{
                try {
                    desktopProperty = (DesktopProperty) SystemManager.getPropertyManager().getProperty("device.settings.desktop");
                }
                catch(PropertyException pe) {
                    trace(Level.INFO, "Failed to get property: " + "device.settings.desktop" + " excep: " + pe.getMessage());
                }
            }
            // Graphics must be initialized before the desktop property loads its skin resources.
            // Any exception here, including a null desktopProperty, sets continueLoad to false.
            try {
                // Initialize the graphic classes and new dispatchers
                R2d.initialize();
                desktopProperty.init();
                Skin.loadResources((Resource) desktopProperty.getResource());
            }
            catch(Exception e) {
                if (TraceDefaults.checkLevel(Level.CRIT)) {
                    TraceDefaults.traceInterface.crit(this.getClass().getName(), "?", toString() + e.toString());
                }
                continueLoad = false;
            }

            // Initialize our icon manager properties
            if( continueLoad ) {
            	// The icon manager is registered as a service under the IconManagerIF class.
            	// getInterface returns it for that key.
            	iconManager.initialize();
                // Register our icon manager interface
                SystemManager.registerService(iconManagerIFClass == null ? (iconManagerIFClass = loadClass("cip.comp.IconManagerIF")) : iconManagerIFClass, this);
                
                // Subclass properties are created before the timer proxy and the property lookups
                // below.
                createDisplayProperties(); // Create all the properties used by display
                // All Timers depend on this proxy. Their expiries are queued to timerFired on this
                // module's queue.
                timerProxy = (ITimerListener.Proxy)getQueueManager().createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY );
                screenSaveProperty = null;
                // A missing screen-save property is created with default values and added, so
                // screenSaveProperty is usable afterwards.
                try {
                    screenSaveProperty =  (ScreenSaveProperty)SystemManager.getPropertyManager().getProperty("device.settings.powersave");
                } catch (NoSuchPropertyException nspe) {
                    // Create new screen save property with default values
                    screenSaveProperty = new ScreenSaveProperty();
                    try {
                        SystemManager.getPropertyManager().addProperty(screenSaveProperty, "device.settings.powersave", true);
                    }
                    catch(PropertyException pe) {
                        trace(Level.INFO, "Failed to add property: " + "device.settings.powersave" + " excep: " + pe.getMessage());
                    }
                } catch (PropertyException pe) {
                    trace(Level.INFO, "Failed to get property: " + "device.settings.powersave" + " excep: " + pe.getMessage());
                }
                // Schedule changes reach the powersave branch of thePropertyListener.
                screenSaveProperty.addListener(thePropertyListener);
                
                ewProperty = null;
                try {                	
                    ewProperty =  (EWProperty)SystemManager.getPropertyManager().getProperty("device.settings.energywise.config");
                } catch (NoSuchPropertyException nspe) {               	
                    ewProperty = new EWProperty();                   
                    try {
                        SystemManager.getPropertyManager().addProperty(ewProperty, "device.settings.energywise.config", true);
                    }
                    catch(PropertyException pe) {
                        trace(Level.WARN, "Failed to add property: " + "device.settings.energywise.config" + " excep: " + pe.getMessage());
                    }
                } catch (PropertyException pe) {
                    trace(Level.WARN, "Failed to get property: " + "device.settings.energywise.config" + " excep: " + pe.getMessage());
                }
                // Config changes reach resetCurrentPowerState through thePropertyListener.
                ewProperty.addListener(thePropertyListener);
                trace(Level.INFO, "EWTask.getEWProperty():daysPSPEnabled = " + ewProperty.getDaysEnablePSPStr(null)
                      + " powerOnTime =" + ewProperty.getPowerOnTime() + ", powerOffTime = "+ ewProperty.getPowerOffTime() 
                      + ", powerOffIdleTimeout = " + (int)(ewProperty.getIdleTimeout()/60/1000) 
                      + ", enableAudibleAlert = " + ewProperty.getEnableAudibleAlert());
                // Only the disabled bit is updated here. The domain, secret and EMCC bits are
                // first computed in resetCurrentPowerState.
                if(ewProperty.isEWEnabled()) {
                    ew_unavailable &= ~EW_DISABLED;
                }
                // Time shift changes re-run the display schedule and mark the EW times as changed.
                try {
                    SystemManager.getPropertyManager().addListener(thePropertyListener, "device.settings.config.timeshift");
                } catch (PropertyException pe) {
                    trace(Level.INFO, "Failed to get add listener: " + "device.settings.config.timeshift" + " excep: " + pe.getMessage());
                }
            }
        } 
        // Create our feature.
        screenCtrlFeature = new MyFeature();
		// Get the ResetService 
		resetService = (IReset) SystemManager.getService(iResetClass == null ? (iResetClass = loadClass("cip.sys.IReset")) : iResetClass).getInterface(iResetClass == null ? (iResetClass = loadClass("cip.sys.IReset")) : iResetClass);
        // Runs even when continueLoad is false, so a factory reset still reaches resetListener.
        resetProxy = (IResetListener.Proxy)getQueueManager().createProxy(new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY );
        resetService.subscribe(resetProxy);
        return continueLoad;
    }

    /**
     * Looks up the services and creates queued proxies, attaches thePropertyListener to the call,
     * registration, sidecar, power and EW properties, runs myLoad, registers the Display URI if
     * supported, records whether the EW client is connected to the switch and subscribes to
     * upgrade status.
     */
    protected boolean onLoad() {
        
        // Cache the service interfaces
        inputManager = (InputManager)SystemManager.getService(inputManagerClass == null ? (inputManagerClass = loadClass("cip.g3.userio.InputManager")) : inputManagerClass).getInterface(inputManagerClass == null ? (inputManagerClass = loadClass("cip.g3.userio.InputManager")) : inputManagerClass);
        userActivityManager = (IUserActivityListener.Source)SystemManager.getService(userActivityClass == null ? (userActivityClass = loadClass("cip.app.IUserActivity")) : userActivityClass).getInterface(userActivityListenerSourceClass == null ? (userActivityListenerSourceClass = loadClass("cip.app.IUserActivityListener$Source")) : userActivityListenerSourceClass);
        notifier = (INotifier)SystemManager.getService(notifierClass == null ? (notifierClass = loadClass("cip.app.INotifier")) : notifierClass).getInterface(notifierClass == null ? (notifierClass = loadClass("cip.app.INotifier")) : notifierClass);

        // User activity is queued through this proxy to the userActivity listener.
        userActivityProxy = (IUserActivityListener.Proxy)getQueueManager().createProxy(new IUserActivityListener.Dispatcher(userActivity), IUserActivityListener.FAMILY);
        
        // Get a proxied reference to ourselves so display can be changed from within R2d.
        screenCtrlInterface = (IScreenCtrlListener)getQueueManager().createProxy(new IScreenCtrlListener.Dispatcher(this), IScreenCtrlListener.FAMILY);
        sidecarInterface = (ISidecar)SystemManager.getService(sidecarClass == null ? (sidecarClass = loadClass("cip.sidecar.ISidecar")) : sidecarClass).getInterface(sidecarClass == null ? (sidecarClass = loadClass("cip.sidecar.ISidecar")) : sidecarClass);
        // Listen for input manager events        
        inputManager.addListener(screenCtrlInterface, screenCtrlListenerClass == null ? (screenCtrlListenerClass = loadClass("cip.g3.userio.IScreenCtrlListener")) : screenCtrlListenerClass);  
        userActivityManager.addListener(userActivityProxy, userActivityListenerClass == null ? (userActivityListenerClass = loadClass("cip.app.IUserActivityListener")) : userActivityListenerClass);
        try	{
            ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callcount")).addListener(thePropertyListener);        
        } catch(PropertyException pe) {
            trace(Level.WARN, "Caught(" + pe + ") while adding listener");
            
        }
        try	{
            fullyRegisteredProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
            fullyRegisteredProperty.addListener(thePropertyListener);
        } catch (PropertyException e) {
           // Without the registration property, isFullyRegistered reports true, so the display
           // logic behaves as if the phone were registered.
           fullyRegisteredProperty = new BooleanProperty(true);
            trace(Level.WARN, "Caught(" + e + ") while adding listener");
            
        }
        // Listen for sidecar online changes
        try	{
            ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.1")).addListener(thePropertyListener);
            ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.2")).addListener(thePropertyListener);
        } catch (PropertyException pe) {
            trace(Level.WARN, "Caught(" + pe + ") while adding listener");
        }
         // Added for energywise 
        domain = (StringProperty)Property.getProperty("device.settings.energywise.domain");
        secret = (StringProperty)Property.getProperty("device.settings.energywise.secret");
        allowEnergyWiseOverrides = (BooleanProperty)Property.getProperty("device.settings.energywise.overrides");
        power = (PowerConsumptionProperty)Property.getProperty("device.settings.powerconsumption");
        // The initial inline state is only recorded when the property exists.
        if (power != null) {
        	isInLinePower = power.isInlinePowered();
            power.addListener(thePropertyListener);
            trace(Level.DEBUG, "PowerConsumptionProperty info isInLinePower=>" + isInLinePower);
        }
        else {
            trace(Level.ERROR, "failed to get PowerConsumptionProperty");
        }
        trace(Level.INFO, "EWTask.onLoad() get energywise info: domain = " + domain.getValue() + ", secret = "
                + (secret.getValue() != null && secret.getValue().length() > 0 ? "<set>" : "<empty>") +
                ", overrides = " + allowEnergyWiseOverrides.getValue());
        // Queued listener for alert ringer sessions. It must exist before createAlertRingerSession
        // attaches it.
        alertSessionListener = (ISessionListener)getQueueManager().createProxy(new ISessionListener.Dispatcher(this), ISessionListener.FAMILY);
        ewSWPowerLevelProperty = (PowerLevelProperty)Property.getProperty("device.settings.energywise.swpowerlevel");
        TraceDefaults.traceInterface.debug("", "", "------- addListener for ewSWPowerLevelProperty");
        // Switch-side level requests arrive in the swpowerlevel branch of thePropertyListener.
        ewSWPowerLevelProperty.addListener(thePropertyListener);
        ewPhonePowerLevelProperty = (PowerLevelProperty)Property.getProperty("device.settings.energywise.phonepowerlevel");
        ewPowerDownStatusProperty = (IntegerProperty)Property.getProperty("device.settings.energywise.powerdownstatus");
        ewPowerDownStatusProperty.addListener(thePropertyListener);
        SystemManager.getPropertyManager().addListener(thePropertyListener, LineProperty.createPropertyName(1));
        PropertyHelper.commitStringProperty("device.settings.energywise.keywords", getEnergywiseKeywords());
        emccModeProperty = (BooleanProperty)Property.getProperty("device.settings.config.emccmode");
        emccModeProperty.addListener(thePropertyListener);
        // Process request to load
        myLoad();
        // Register with Uri Registry if DisplayUri is supported
        if(supportsDisplayUri()) { 
            uriListener = (IUriListener) super.getQueueManager().createProxy(new IUriListener.Dispatcher(this), IUriListener.FAMILY);
            new UriRegistryEntry(uriListener, DISPLAY_URI, true);
        }
        // Any value other than -2 counts as connected at load. Later changes are tracked in the
        // powerdownstatus branch.
        if (ewPowerDownStatusProperty.getValue() != (-2)) {
            trace(Level.DEBUG, " The EW client connected to the switch");
            bEWConnectedToSwitch = true;
        } else {
            trace(Level.WARN, " The EW client do not connected to the switch");
        }
        ugradeService = (IUpgradeService)SystemManager.getService(upgradeServiceClass == null ? (upgradeServiceClass = loadClass("cip.sys.IUpgradeService")) : upgradeServiceClass).getInterface(upgradeServiceClass == null ? (upgradeServiceClass = loadClass("cip.sys.IUpgradeService")) : upgradeServiceClass);          
        upgradeProxy = (IUpgradeListener.Proxy)getQueueManager().createProxy(new IUpgradeListener.Dispatcher(upgradeListener), IUpgradeListener.FAMILY);
        // The upgrade subscription is skipped when either the service or the proxy is missing.
        if(ugradeService!= null && upgradeProxy != null ){
            ugradeService.subscribe(upgradeProxy);
        }       
        return super.onLoad();     
      }

    /**
     * Tears down what the load methods set up: graphics, listeners, proxies and every timer, and
     * it closes any alert ringer session before myUnload runs.
     */
    protected void onUnload() {
        trace(Level.INFO, toString() + " unLoading...");
        // The static alert object is dropped, so showEWAlert cannot be used after unload.
        visual_alert = null;
        inputManager.lightLamp(10, (byte)1, (byte)1, 0);  
        // Unregister service
        SystemManager.unregisterService(iconManagerIFClass == null ? (iconManagerIFClass = loadClass("cip.comp.IconManagerIF")) : iconManagerIFClass);
        iconManager.dispose();
        //Free graphics resources here
        Skin.unloadResources();
        R2d.dispose();
        inputManager.removeListener(screenCtrlInterface, screenCtrlListenerClass == null ? (screenCtrlListenerClass = loadClass("cip.g3.userio.IScreenCtrlListener")) : screenCtrlListenerClass);
        userActivityManager.removeListener(userActivityProxy, userActivityListenerClass == null ? (userActivityListenerClass = loadClass("cip.app.IUserActivityListener")) : userActivityListenerClass);
        getQueueManager().removeProxy((InterfaceProxy) screenCtrlInterface);
        getQueueManager().removeProxy(timerProxy);
        getQueueManager().removeProxy(userActivityProxy);
        getQueueManager().removeProxy(resetProxy);
        getQueueManager().removeProxy(upgradeProxy);
        if(supportsDisplayUri()) {
            getQueueManager().removeProxy((InterfaceProxy) uriListener);
        }
        if(screenSaveProperty != null) {
            screenSaveProperty.removeListener(thePropertyListener);
            screenSaveProperty = null;
        }
        if(ewProperty != null ){
            ewProperty.removeListener(thePropertyListener);
            ewProperty = null;
        }
        if (fullyRegisteredProperty != null) {
            fullyRegisteredProperty.removeListener(thePropertyListener);
            fullyRegisteredProperty = null;
        }
        try {
            ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callcount")).removeListener(thePropertyListener);
        } catch (PropertyException pe) {
            trace(Level.WARN, "Caught(" + pe + ") while unloading");
        }
        try {
            ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.1")).removeListener(thePropertyListener);
            ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.2")).removeListener(thePropertyListener);
        } catch (PropertyException pe) {
            trace(Level.WARN, "Caught(" + pe + ") while unloading");
        }
        try {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, LineProperty.createPropertyName(1));
        } catch (PropertyException pe) {
            trace(Level.WARN, "Caught(" + pe + ") while unloading");
        }
        if (power != null) {
            power.removeListener(thePropertyListener);
        }
        ewSWPowerLevelProperty.removeListener(thePropertyListener);
        ewPowerDownStatusProperty.removeListener(thePropertyListener);
        emccModeProperty.removeListener(thePropertyListener);
		try {
		    SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.timeshift");
		} catch (PropertyException pe) {
			trace(Level.WARN, "Caught(" + pe + ") while unloading");
		}
        // Every timer is cancelled so that no expiry reaches timerFired after the proxies are
        // gone.
        clearDisplayOnTimer();
        clearDisplayOffTimer();
        clearIdleTimer();
        clearUriTimer();

        // Call cleanup stuff
        clearEWTimers();
        // Removes the session listener before closing the session.
        closeAlertRingerSession();
        myUnload();
        super.onUnload();
    }
    
    /**
     * Only the icon manager key is answered here. Other keys go to Module.
     */
    public Interface getInterface(Class key) {
        if(key == (iconManagerIFClass == null ? (iconManagerIFClass = loadClass("cip.comp.IconManagerIF")) : iconManagerIFClass)) {
            return iconManager;
        }
        return super.getInterface(key);
    }
    
    /**
     * Implements ResetListener; on a factory reset the DesktopProperty is
     * removed and subclasses are notified.
     */
    private IResetListener resetListener = new IResetListener() {
        // Only factory resets are acted on. Other reset states are only traced.
        public void statusChanged(ResetService.ResetStatusData rsd) {
            trace(Level.INFO, "ResetListener Status Changed: " + rsd.resetState);
            if(rsd.isFactoryResetRequested()) {
                // we need to factory reset the DesktopProperty as well
                try {
                    SystemManager.getPropertyManager().removeProperty(desktopProperty);
                }
                catch(PropertyException pe) {
                    trace(Level.WARN, "Caught(" + pe + ") when factory resetting.");
                }
                // and further, we notify anyone who cares about this that
                // this is happening
                myFactoryReset();
            }
        }
    };

    // Closes an open EnergyWise alert when the upgrade status changes to 0
    private IUpgradeListener upgradeListener = new IUpgradeListener() {
        // Status 0 closes an open EW alert, identified by alert type 1.
        public void statusChanged(UpgradeStatusIF usif) {
        	int statusVal  = usif.getStatus();
        	
            trace(Level.WARN, "DispayTask---------------upgradeStatus-----statusChanged-----------statusVal="+statusVal);
            if(statusVal == 0 && notifier.isAlertOn() && notifier.getAlertType() == 1 )
                closeEWAlert();                                             
        }
    };
    

    /**
     * Implements property listener for the display, registration and
     * EnergyWise properties of interest.
     */  
    private IPropertyListener thePropertyListener = new IPropertyListener() {
        // Single entry point for every watched property. It dispatches on the property name, and
        // each branch applies the display or power-off rules for that property.
        public void propertyChanged(Property property) {
            trace(Level.INFO, property.getName() + " changed");
            TraceDefaults.traceInterface.debug("", "", "---------- detecting property change for " + property.getName());

            TraceDefaults.traceInterface.debug("", "", "DisplayTask-----propertyChanged-----PowerOffTime=" + ewProperty.getPowerOffTime());
            TraceDefaults.traceInterface.debug("", "", "DisplayTask-----propertyChanged-----PowerOnTime=" + ewProperty.getPowerOnTime());
            String fqn = property.getName();
            // Call count changes drive the display outside the active time, and also release a
            // power-off that a call had deferred.
            if (fqn.equals("device.callagent.callcount")) {
                // The display is left alone during a URI override or inside the active time.
                if(!isUriTimerSet() && !isWithinActiveTime()) { // don't change display from a call from a URI changed interval
                    trace(Level.DEBUG, "Active Call Count: " + ((IntegerProperty)property).getValue());
                    // With calls present, a display that is off is turned on when a line is
                    // ringing (if so configured), connected, whispering or reverted. A display
                    // that is on with no idle countdown is turned off when no line state needs it.
                    if(((IntegerProperty)property).getValue() > 0) {
                        if (!isDisplayOn()) {
                            if (canTurnOnBasedOnLineCallStates()) {
                                displayOn();
                            }
                        } else if (!isIdleTimerSet() && canTurnOffBasedOnLineCallStates()) { // display is on and no idle timer set
                            displayOff();
                        }
                    }else{
                        // With no calls, a display that is on goes off only when registered, with
                        // no idle countdown running and no line state needing it.
                        if(isDisplayOn() && isFullyRegistered() && !isIdleTimerSet() && canTurnOffBasedOnLineCallStates()) {
                            displayOff();
                        }
                    }
                 }
                // A deferred power-off is rescheduled once the phone is registered and no call
                // blocks it. The pending flag is cleared whether or not rescheduling happens.
                if (isFullyRegistered() && pspPendingForCallOrUpgrade && canPowerOffBasedOnLineCallStates()) {
                    if (inPowerOnState() && ew_unavailable == 0) {
                        int which_off_time = ewProperty.isWhichPowerPeriod();
                        //restart time in power on period (not power off, power off alerting and power off idle)
                        if(isWithinPowerOffTime(which_off_time) || isWithinPowerOffAlertTime(which_off_time)) {
                            // Still inside off or alert time, alerting starts at once, with the
                            // alert timer in 3 s.
                            setPowerOffTimer(false);
                        } else {
                            trace(Level.WARN, "Call ended but out of off time, restart power off timerd");
                            setPowerOffTimer(true);
                        }
                    }
                    pspPendingForCallOrUpgrade = false;
                }
            } else if(fullyRegisteredProperty.getName().equals(fqn)) {
                // Registration outside the active time turns the display off when the line states
                // allow it; otherwise the display is turned on.
                if(!isUriTimerSet()) { // don't change display from a call from a URI changed interval
                    if(isFullyRegistered() && !isWithinActiveTime()) {
                        if (canTurnOffBasedOnLineCallStates()) {
                            displayOff();
                            clearIdleTimer();
                        }
                    }else {
                        displayOn();
                    } 
                }

                // Full registration after a failed power-down clears the failure flag.
                if (isFullyRegistered() && true == reRegisterForPSPFailure) {
                    trace(Level.WARN, " Phone process the time changed after failback from powering down");
                	reRegisterForPSPFailure = false;
                }              
                // While the EW alert is logically active, its window follows registration: it is
                // hidden when registration is lost and shown again when it returns.
                if(getINEWAlerting()) { 
                    if(!((BooleanProperty)property).getValue())
                        Skin.WINDOW_EW_VISUAL_ALERT.hide();
                    else
                        Skin.WINDOW_EW_VISUAL_ALERT.show();
                }
            }
            else if (fqn.equals("device.settings.powersave") || fqn.equals("device.settings.config.timeshift")) {
                // After a schedule or time-shift change, the display state is re-derived unless a
                // URI override is active. An unregistered phone is forced on.
                if(!isUriTimerSet()) { // don't change display from a call from a URI changed interval
                    resetToCurrentDisplayState();
                    if(!isFullyRegistered()) { // If we're not manually registered
                        // this means we're at power on, and should reset to full on state
                        displayOn();
                    }
                }
                // Added for energywise client
                if (fqn.equals("device.settings.config.timeshift")) {
                    // A time shift marks the EW times as changed, so resetCurrentPowerState
                    // reschedules the power-off timers.
                    ewProperty.setEWTimeChanged(true);
                    if (!isPoweringDown)
                        resetCurrentPowerState();                    
                }

            } else if (fqn.equals("device.settings.energywise.config")) {
                // Config changes that arrive during a power-down request are ignored.
                if (!isPoweringDown)
                    resetCurrentPowerState();
                else
                    trace(Level.WARN, " Phone can't process the EW property changed during powering down");
            }
            // Sidecar online
            else if (fqn.equals("device.settings.sidecar.online.1") ||
                      		fqn.equals("device.settings.sidecar.online.2")) {
            	// A sidecar that comes online while the display is off is turned off as well, on
            	// power-save capable devices.
            	if (((BooleanProperty)property).getValue() && !isDisplayOn() && DeviceInputCapabilities.supportsPowerSave())
            	     sidecarInterface.displayOff();           	     
            	
            } else if (fqn.equals("device.settings.energywise.swpowerlevel")) {
                // Switch-side level requests are answered here: accepted, rejected, or acted on,
                // depending on the level range, call state and device capability.
                int pLevel = ((PowerLevelProperty)property).getValue();   
                // Without override permission or inline power, every level is rejected.
                if (isAllowEnergywiseOverrides() && power.isInlinePowered()) {
                    // Op levels are accepted at once: they close any EW alert and are treated as
                    // user activity, which turns the display on.
                    if (inOpPowerMode(pLevel)) {
                        //Short-path for op level setting
                        trace(Level.INFO, " Accept the Op power level setting");
                        if(notifier.isAlertOn() && notifier.getAlertType() == 1 ) { 
                            closeEWAlert();
                        }
                        acceptEWPowerSetting(pLevel);
                        doDefaultUserActiveAction();
                    } else if (inStbPowerMode(pLevel)) {
                        //Accept only when registered and no active call existing
                        if (DeviceInputCapabilities.supportsPowerSave() && isFullyRegistered() && canTurnOffBasedOnLineCallStates()) {
                            trace(Level.INFO, " Accept the Stb power level setting");
                            // An Stb level on a power-save device requires registration and no
                            // call that needs the display. The display then goes off, and the idle
                            // countdown is cleared so it cannot turn the display on again.
                            acceptEWPowerSetting(pLevel);  
                            clearIdleTimer();
                            doPowerSaveAction(); 
                            displayOff();
                        }
                        else if (!DeviceInputCapabilities.supportsPowerSave()) {
                            trace(Level.INFO, " Accept the Stb power level setting between 3~7, set as full power");
                            // Without power-save support the Stb level is accepted, but the
                            // display stays on.
                            acceptEWPowerSetting(pLevel);  
                            doPowerSaveAction(); 
                        }
                        else {
                            trace(Level.INFO, " Reject the Stb power level setting for unsupported power save or unregistered or call existing");
                            rejectEWPowerSetting(pLevel);
                        }
                    } else if (inNopPowerMode(pLevel)) {
                        trace(Level.DEBUG, "DisplayTask----------propertyChanged----inNopPowerNode----alert_round=" + alert_round);
                        trace(Level.DEBUG, "DisplayTask----------propertyChanged----inNopPowerNode----thePowerOffIdleTimer != Timer.NULL_TIMER=" + (thePowerOffIdleTimer != Timer.NULL_TIMER));
                        // During alerting a Nop request lets the current alert run to power-off.
                        // The answer written back is the phone's own level, not the requested one.
                        if (inPowerAlertingState()) {
                            trace(Level.INFO, " Accept the Nop power level setting and continue the impending power down");
                            acceptEWPowerSetting(ewPhonePowerLevelProperty.getValue());
                            swNopPowerLevelSetting = true;
                        } else if (canPowerOffBasedOnLineCallStates()) {
                            // Outside alerting, with no blocking call, a Nop request starts
                            // alerting in 3 s and power-off after one alert period, even if the on
                            // and off times are equal.
                            trace(Level.INFO, " Accept the Nop power level setting and start alerting now");
                            swNopPowerLevelSetting = true;
                            setPowerOffTimer(false);
                            acceptEWPowerSetting(ewPhonePowerLevelProperty.getValue());
                        } else {
                            trace(Level.WARN, " Reject the Nop power level setting for existing call");
                            rejectEWPowerSetting(pLevel);
                        }
                    }
                } else {
                    // Rejection writes ENERGYWISE_POWERSETTING_REJECTION back into the switch-side
                    // property.
                    trace(Level.WARN, "Reject the power level setting for override disabled");
                    rejectEWPowerSetting(pLevel);
                }
            } else if (fqn.equals("device.settings.energywise.powerdownstatus")) {
                // A status of -2 means the EW client lost the switch; any other value means it is
                // connected. Both transitions reschedule through resetCurrentPowerState. The value
                // is then read as the answer to a pending power-down request.
                int powerDownStatus = ewPowerDownStatusProperty.getValue();
                // Only a change of connection state reschedules. Repeated -2 values do nothing.
                if (powerDownStatus == -2 && bEWConnectedToSwitch) {
                    trace(Level.WARN, " The EW client do not connect to the switch");
                    bEWConnectedToSwitch = false;
                    ewProperty.setEWTimeChanged(true);
                    if (!isPoweringDown)
                        resetCurrentPowerState();
                    
                } else if (powerDownStatus != -2 && !bEWConnectedToSwitch) {
                    bEWConnectedToSwitch = true;
                    trace(Level.WARN, " The EW client connect to the switch");
                    ewProperty.setEWTimeChanged(true);
                    if (!isPoweringDown)
                        resetCurrentPowerState();                  
                }
                
                // Without a pending request, status changes only update the connection state.
                if (!isPoweringDown) {
                	trace(Level.WARN, "Not requesting power down.");
                    return;
                }
              
                // Response of the EW client: 0 for success, -1 for failure
                isPoweringDown = false;
                // Any status change ends the pending request. 0 triggers the power-down reset, -1
                // marks the failure, and any other value just clears the pending flag.
                if(powerDownStatus == 0) {
                    // send a *reset*
                    trace(Level.WARN, " Received the power down successful response");
                    resetService.powerDownResetRequest();    
                    if( ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.1")).getValue() ){
                        sidecarInterface.displayOff();
                    }                
                }else if (powerDownStatus == -1) {
                    // Clearing isPoweringDown lets display and power handling resume; the next
                    // registration clears the failure flag.
                    trace(Level.WARN, " Received the power down failure response");
                    reRegisterForPSPFailure = true;
                }
            }            else if (fqn.equals("device.settings.config.emccmode")) {
                // An EMCC mode change is treated like a time change, so that the EMCC bit and the
                // timers are recomputed.
                boolean isEMCCModeEnabled = emccModeProperty.getValue();
                trace(Level.WARN, " EMCC mode changed to " + isEMCCModeEnabled );
                ewProperty.setEWTimeChanged(true);
                if (!isPoweringDown)
                    resetCurrentPowerState();                
            }
            else if(fqn.equals(LineProperty.createPropertyName(1))) {
            	lineProperty = (LineProperty) property;
                trace(Level.WARN, " Line 1 property changed with dn " + lineProperty.getDn() );
                PropertyHelper.commitStringProperty("device.settings.energywise.keywords", getEnergywiseKeywords());
            }
            else if (fqn.equals("device.settings.powerconsumption")) {
            	boolean currentPower = ((PowerConsumptionProperty)property).isInlinePowered();
                trace(Level.DEBUG, "currentPower changed, Property info IsInLinePower=:" + currentPower);
                if(isInLinePower && !currentPower) {
                	            	
                }
                // The inline state is refreshed on every change of the power consumption property.
                isInLinePower = currentPower;
            }
         }
        public void propertyRemoved(Property property) { }

        public void propertyAdded(Property property) {
            String fqn = property.getName();
            if(fqn.equals(LineProperty.createPropertyName(1))) {
            	lineProperty = (LineProperty) property;
                trace(Level.WARN, " Line 1 property added with dn " + lineProperty.getDn() );
                PropertyHelper.commitStringProperty("device.settings.energywise.keywords", getEnergywiseKeywords());    
            }
        }
    };
    
    /** Invoked when a user action occurs. */
    private IUserActivityListener userActivity = new IUserActivityListener() {
        // Only key releases (UP) count as activity here. Each one ends the EW alert state and runs
        // doDefaultUserActiveAction.
        public void
        userActive(Integer eventType, Integer eventValue, cip.userio.KeyAction keyAction) {
        	 trace(Level.DEBUG, "DisplayTask----------userActive---eventType.intValue()="+eventType.intValue());
        	 trace(Level.DEBUG, "DisplayTask----------userActive---eventValue.intValue()="+eventValue.intValue());	
            if (keyAction == cip.userio.KeyAction.UP) {
                // An open alert of type 1 is closed before the activity handling restarts timers.
                if(notifier.isAlertOn() && notifier.getAlertType() == 1 ) {  
                    closeEWAlert();
                    doDefaultUserActiveAction();
                } else if (getHideEWAlertByCall()) {
                    // Do not close the EW alert
                    isINEWAlerting = false;
                    // When a call hid the alert, only lamp 2 stops flashing and the alert is left
                    // for restoreEWAlert.
                    inputManager.lightLamp(2, (byte)9, (byte)1, 0);  
                    doDefaultUserActiveAction();
                } else {
                    isINEWAlerting = false;
                    doDefaultUserActiveAction();
                }
            }      
        }
    };

    /* ---- Screen Control Interface implementation ---- */

    /**
     * Called when the screen control feature is invoked. A press (2) starts
     * the hold timer, a release (4) cancels it.
     *
     * @param keyAction The key action of the invocation.
     */
    public void featureInvoked(int keyAction) {            	
        // A press starts the hold timer. When it fires one second later, clean mode begins.
        if(keyAction == 2) { 
            theHoldTimer = new Timer(timerProxy, HOLD_TIME, 1, "DisplayTask featureInvoked");
        }
        else if(keyAction == 4 && theHoldTimer != Timer.NULL_TIMER) {
        theHoldTimer.cancel();
        }
   }
    
    
    /**
     * Passes the <code>keyAction</code> on to the screen control feature.
     *
     * @param keyAction The key action for this feature.
     */
    public void display(KeyAction keyAction) {
       // Key actions from the input manager are translated and passed to the feature, whose
       // onInvoke calls featureInvoked.
       screenCtrlFeature.invoke(translateAction(keyAction));
    }
    
    /**
     * Maps the four userio key actions to their cip.app equivalents; any other action maps to
     * null.
     */
    private cip.app.KeyAction translateAction(KeyAction incomingAction) {
        cip.app.KeyAction retVal = null;
        if (incomingAction == KeyAction.DOWN) {
            retVal = cip.app.KeyAction.DOWN;
        }
        else if (incomingAction == KeyAction.UP) {
            retVal = cip.app.KeyAction.UP;
        }
        else if (incomingAction == KeyAction.REPEAT) {
            retVal = cip.app.KeyAction.REPEAT;
        }
        else if (incomingAction == KeyAction.RELEASE) {
            retVal = cip.app.KeyAction.RELEASE;
        }
        return retVal;
    }

    /**
     * This method is an implementation of the ITimerListener interface.
     */
    public void timerFired(Timer t) {
        // Dispatches on which field the timer matches. Each timer field is set to NULL_TIMER or
        // replaced when it no longer applies.
        trace(Level.INFO, "TimerFired: " + t.timerName);
        // End of clean mode: the help index, lamp 10 and touch are restored and an
        // end-of-clean-mode notification is shown.
        if(t.equals(theCleanModeTimer)) {
            screenCtrlFeature.setHelpIndex(9014);
            theCleanModeTimer = Timer.NULL_TIMER;
            // Turn back on the smudge lamp
            inputManager.lightLamp(10, (byte)1, (byte)1, 0);
            // The previous notification is cancelled first, so only one clean-mode notification is
            // visible.
            if (notification != null) {
                notifier.cancelNotification(notification);
            }
            // Notify the user
            notification = new Notification(PhraseTags.getPhraseText(691), 1);
            notifier.startNotification(notification, NOTIFICATION_TIMEOUT);
            R2d.setTouchState(true);
        }
        else if(t.equals(theDisplayOnTimer)) {
            // Set DisplayOnTimer for next day
            if(!isUriTimerSet() && isWithinActiveTime()) { // don't change display from a call from a URI changed interval
                // Entering the active time turns the display on, unless a URI override holds, and
                // the idle countdown is dropped.
                displayOn();
                clearIdleTimer();
            }
            // Re-armed on every expiry, because the timer is capped at one hour and must keep
            // tracking the next on time.
            setDisplayOnTimer();
        }
        else if(t.equals(theDisplayOffTimer)) {
            // Outside the active time, with a registered phone and no override or idle countdown
            // running, the display goes off only if the user has been idle long enough.
            if(!isUriTimerSet() && !isWithinActiveTime() && !isIdleTimerSet() && isFullyRegistered()) { // don't change display from a call from a URI changed interval or outside of active time
                if(isInteractionDeltaExpired()) {
                    if (canTurnOffBasedOnLineCallStates()) {
                        displayOff();
                    }
                }
                else {
                    // If the user was active recently, an idle countdown is started for the
                    // remainder. Example: 10 min idle duration with activity 3 min ago gives 7
                    // min.
                    long interval = System.currentTimeMillis() - lastUserInteraction;
                    setIdleTimer(screenSaveProperty.getIdleDuration() - interval);
                }
            }
            // Re-armed on every expiry, like the on timer.
            setDisplayOffTimer();
        }
        else if(t.equals(theIdleTimer)) {
            // we need to turn the display off if we're outside the active period
            if(!isUriTimerSet() && !isWithinActiveTime() && isFullyRegistered()) { // don't change display from a call from a URI changed interval
                // At the end of the idle time the display goes off only if the line states allow
                // it, but the idle timer is cleared either way.
                if (canTurnOffBasedOnLineCallStates()) {
                    displayOff();
                }
            }
            clearIdleTimer();
        }
        else if(t.equals(theHoldTimer)) {
            // Clean mode disables touch for 60 s, lights lamp 10 with the clean-mode arguments and
            // shows a notification.
            if (R2d.touchEnabled()) { 
                if (notification != null) {
                    notifier.cancelNotification(notification);
                }
                notification = new Notification(PhraseTags.getPhraseText(690), 1);
                notifier.startNotification(notification, NOTIFICATION_TIMEOUT);
                theCleanModeTimer = new Timer(timerProxy, TOUCH_TIMEOUT, 1, "DisplayTask theCleanModeTimer");
                inputManager.lightLamp(10, (byte)1, (byte)4, 0);
                R2d.setTouchState(false);
                screenCtrlFeature.setHelpIndex(9013);  
            }else {
                // On a device without touch, no clean mode starts.
                theCleanModeTimer.cancel();
            }
        }
        else if(t.equals(uriTimer)) {
            // Clearing first makes isUriTimerSet false, so resetToCurrentDisplayState is free to
            // turn the display off.
            clearUriTimer();
            resetToCurrentDisplayState();
        }
        else if(t.equals(thePowerOffAlertTimer)) {  //alert timer is pended at on time, cancel the alert if there is a powered off timer.
           trace(Level.INFO, "TimerFired: alert timer fired");
           int which_off_time = ewProperty.isWhichPowerPeriod();
           // An alert timer that fires inside power-on time was set for a later off time. Instead
           // of alerting, the power-off timer is rescheduled, unless a Nop request forces the
           // alert.
           if (!swNopPowerLevelSetting && isWithinPowerOnTime(which_off_time)) {   
               //Use tow conditions to decide whether alert timer is expired at ON time.
               //In on time, don't handle alert at first time and set power off timer directly.
               trace(Level.WARN, "TimerFired: within the on time and start next round power off timer if possible");
               // Rescheduling happens only while no reason bit blocks EW.
               if(ew_unavailable == 0) {
                   setPowerOffTimer(true);
               }
            }
            else {
    	        // Pre-increment makes the first expiry run round 1. alert_round stays above 0
    	        // afterwards, which marks the alerting state.
    	        handleAlertExpired(++alert_round);  //pspPendingForCallOrUpdate is set inside
            }
       }
       else if (t.equals(thePowerOffTimer) || t.equals(thePowerOffIdleTimer)) {//Power Off Timer expired, need power down
            // The power-off and idle timers share one handler: outside off time, the next off time
            // is scheduled; inside it, a power-down is requested if nothing blocks it.
            trace(Level.INFO, "TimerFired: off timer or idle timer fired");
            int which_off_time = ewProperty.isWhichPowerPeriod();            
            // Any open EW alert is closed before the power decision.
            if(notifier.isAlertOn() && notifier.getAlertType() == 1 ) {  
                closeEWAlert();
            }
            // Expiry outside off time, without a Nop request, means the schedule moved, so the
            // next cycle is scheduled instead of powering down.
            if (!swNopPowerLevelSetting && !isWithinPowerOffTime(which_off_time)) {    //Use tow conditions to decide whether real off timer is expired.
                if(ew_unavailable == 0) {
                    trace(Level.WARN, "TimerFired: not within the off time and start next round power off timer");
                    setPowerOffTimer(true);
                }
            } else {//request usrActive if no call and last round(allowed total times)
                // Power-down requires no blocking call and no download in progress.
                if(canPhonePowerOff()) {	
                    trace(Level.WARN, "TimerFired: still within off time and no active call");
                    // Domain and secret must both be set, even for a Nop request.
                    if((ew_unavailable & EW_INVALID_DOMAIN) == 0 && (ew_unavailable & EW_INVALID_SECRET) == 0) {
                        // Example: ew_unavailable = 1 (disabled) with a valid domain and secret
                        // still proceeds when swNopPowerLevelSetting is true.
                        if(ew_unavailable == 0 || swNopPowerLevelSetting) { // EW dynamic feature has enabled
                            // Without a switch connection, the power-down is replaced by a new
                            // idle countdown and the Nop request is dropped.
                            if (!bEWConnectedToSwitch) {
                                trace(Level.WARN, "DisplayTask,timerFired:the Ew miss the connection with the switch, the phone can not power down,"+
                                		"restart the power off idle timer");
                                StatusProperty statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                                statusProperty.persistValue(PhraseTags.getPhraseText(1368));
                                if (notifier.isAlertOn() && notifier.getAlertType() == 1) {
                                    closeEWAlert();
                                }
                                setPowerOffIdleTimer();
                                swNopPowerLevelSetting = false;
                                return;
                            }
                            else if (!power.isInlinePowered()) {
                                // On non-inline power the phone cannot be powered down by the
                                // switch, so the idle countdown restarts instead.
                                trace(Level.WARN, "DisplayTask,timerFired:the phone can not power down due to powered by wall-brick ,"+
                                		"restart the power off idle timer");
                                StatusProperty statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                                statusProperty.persistValue(PhraseTags.getPhraseText(1370));
                                if(notifier.isAlertOn() && notifier.getAlertType() == 1 ) {  
                                    closeEWAlert();
                                }
                                setPowerOffIdleTimer();
                                swNopPowerLevelSetting = false;
                                return;
                            } 
                            else
    	                    {                               
                                // Example: 8 h until power-on is 28,800,000 ms, and 28,800,000 /
                                // 60 / 1000 = 480 is written as the request.
                                long durationToOn = EWProperty.getDurationToOn();
                                IntegerProperty ewPowerDownStatusProperty = (IntegerProperty)IntegerProperty.getProperty("device.settings.energywise.powerdownstatus");
                                trace(Level.WARN, "PowerDownRequest:duration to on is " + (int)(durationToOn/60/1000));
                                // Detaching thePropertyListener keeps this request value from
                                // being handled as a switch response in the powerdownstatus
                                // branch.
                                ewPowerDownStatusProperty.removeListener(thePropertyListener);
                                ewPowerDownStatusProperty.setValue((int)(durationToOn/60/1000));
                                boolean ok = ewPowerDownStatusProperty.commit();
                                ewPowerDownStatusProperty.addListener(thePropertyListener);
                                                                
      	                        // If the commit fails, a status message is stored and the phone
      	                        // stays up; the next cycle is scheduled below.
      	                        if (ok) {
                                    trace(Level.WARN, "TimerFired: start power down request");
                                    ((EnhancedAlarmInfo)EnhancedAlarmInfo.getProperty("device.deregistration.alarm.info.0")).setLastDeregistrationReason(27);
                                    // The deregistration reason and last reset cause are recorded
                                    // before the power-down response arrives.
                                    IntegerProperty lastResetCause2 = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.status.lastresetcause2");
                                    lastResetCause2.setValue(1223);
                                    lastResetCause2.commit();
                                    // Set only after a successful commit. It suspends the
                                    // display-off and power handling until a status change
                                    // arrives.
                                    isPoweringDown = true;
                                    StatusProperty statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                                    statusProperty.persistValue(PhraseTags.getPhraseText(1369));                                                           
                                } else {
                                    TraceDefaults.traceInterface.error("", "", "EW client rejected, failed to power down");
                                    StatusProperty statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                                    statusProperty.persistValue(PhraseTags.getPhraseText(1368));
                                }                                  
    	                    }    
                       	}
                    } else {
                        // Power-down is refused without both a domain and a secret; only a status
                        // message is stored.
                        trace(Level.WARN, "TimerFired: power down failure for invalid domain and secret");
                        StatusProperty statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");        
                        statusProperty.persistValue(PhraseTags.getPhraseText(1222));
                    } 
                    
                } else {
                  // A blocked power-down is marked as pending only for scheduled power-offs. A Nop
                  // request is dropped instead.
                  trace(Level.WARN, "TimerFired: still within off time but active call existing or upgrading");
                  if (!swNopPowerLevelSetting)
                      pspPendingForCallOrUpgrade = true;
                }                
                // Every path that reaches here ends the Nop request and schedules the next
                // power-off cycle.
                swNopPowerLevelSetting = false;
                setPowerOffTimer(true);    
            }  
       }else if(t.equals(thePowerOffAlertLoopTimer))
	     {
            // Each loop expiry plays the ringer again while the round's play limit allows it.
            trace(Level.WARN, "TimerFired: alert loop timer fired alert_round = " + alert_round +
            "; alert_times = " + alert_times);
    		   // Rounds 1 to 3 allow up to four plays and round 4 up to fifteen. alert_times
    		   // counts the plays already made.
    		   if (( alert_round > 0 && alert_round < MAX_ALERT_TIMES && alert_times < FIRST_ALERT_LOOPING_TIMES) ||
    			        ( alert_round == MAX_ALERT_TIMES && alert_times < LAST_ALERT_LOOPING_TIMES) )
       	    {
    			// The ring properties are refetched here because createAlertRingerSession reads
    			// them through the fields.
    			theRingsProperty = (RingListProperty)SystemManager.getPropertyManager().getProperty("device.settings.rings.info");     
    			theLineRingProperty = (LineRingProperty)SystemManager.getPropertyManager().getProperty("device.settings.rings.lines");  
    			RingListProperty.Ring ringToDisplay = theRingsProperty.getValue(theLineRingProperty.get(1));
    			int ringerNumber = ringToDisplay.ringNameToRingNumber(ringToDisplay.getDisplayName());
    			String ringerFileName = ringToDisplay.getActualFilename();
                trace(Level.DEBUG, "handleAlertExpired():get ringer number = " + ringerNumber + "; ringerFileName = " + ringerFileName);
    	        // playAlertRinger opens a new session each time, because the previous one was
    	        // closed when its play completed.
    	        playAlertRinger();
        		alert_times++;				
    		 }else {
                trace(Level.WARN, "TimerFired: stop alerting for invalid round and times ");
          }
    	   }
     }
    /**
     * This method is an implementation of the ITimerListener interface.
     */
    public void timerCanceled(Timer timer) {
        // Cancelling the clean-mode timer runs the same restore path as its expiry, so touch, lamp
        // and help index come back either way.
        if(timer.equals(theCleanModeTimer)) {
            timerFired(timer);
        }
    }
    
    /**
     * Returns false as soon as any line is connected or reverted; other states, such as off-hook
     * or held, do not block power-off. No lines at all gives true.
     */
    public boolean canPowerOffBasedOnLineCallStates() {
        boolean poweroffState = false;
        try {
            Enumeration lines = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
            while(lines.hasMoreElements()) {
                LineProperty line = (LineProperty)lines.nextElement();
                // Only these two states block power-off. The trace that follows names the first
                // matching state of each line.
                poweroffState = line.getLineFeature().getIsReverted() || line.getLineFeature().getIsConnected();
                
                trace(Level.INFO, " Line call state is " +(line.getLineFeature().getIsOffHook() ? "OffHook" :
                    (line.getLineFeature().getIsConnected() ? "Connected" :
                        (line.getLineFeature().getIsWhispering() ? "Whispering" : 
                            (line.getLineFeature().getIsReverted() ? "Reverted" :
                                (line.getLineFeature().getHeldCallCountForLine() != 0 ? "Hold" : "Inactive"))))));
                if (poweroffState) {
                    break;
                }                
            }
        }                
        catch (PropertyException pe) {
            trace(Level.WARN, "Caught(" + pe + ") in canPowerOffBasedOnLineCallStates() ");
        }
        // Side effect: a blocking call also sets the alert delay flag, which only its setter
        // clears.
        if (poweroffState)
            setEWAlertDelayByCallState(true);
        
        trace(Level.WARN, "canPowerOffBasedOnLineCallStates=" + !poweroffState);
        return !poweroffState;
    } 
    
    /**
     * A download in progress blocks power-down; a missing service does not.
     */
    private boolean canPowerOffBasedOnUpgradeStatus() {
        if(ugradeService!= null) {
            return !ugradeService.downloadInProgress(); 
        }
        return true;
    }
    
    /**
     * Line states are checked first, so the alert delay flag is set even when an upgrade would
     * also block power-down.
     */
    private boolean canPhonePowerOff() {
        return (canPowerOffBasedOnLineCallStates() && canPowerOffBasedOnUpgradeStatus());
    }
    /**
     * Static view of ew_unavailable: true only when no reason bit is set.
     */
    public static boolean getEWAvailable() {
        
        return (ew_unavailable == 0);
    }
    public static boolean getEWPoweringDown() {
        return isPoweringDown;
    }  
    /**
     * Returns true for the first line that is ringing (with display-on-for-incoming-call set),
     * whispering, reverted or connected. No lines, or a property error, gives false.
     */
    private boolean canTurnOnBasedOnLineCallStates() {
        boolean turnOn = false;
        try {
            Enumeration lines = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");

            while(lines.hasMoreElements()) 
            {
                LineProperty line = (LineProperty)lines.nextElement();

                // Ringing counts only when the screen-save setting asks for the display on
                // incoming calls.
                turnOn = (line.getLineFeature().getIsRinging() && screenSaveProperty.getDisplayOnWhenIncomingCall()) ||		 // Phone rings
                         line.getLineFeature().getIsWhispering() ||   
                         line.getLineFeature().getIsReverted() ||	// Blind transfer
                         line.getLineFeature().getIsConnected();                                                   // Call processing or CFA activated
                if(turnOn) break;

            }
        }                
        catch (PropertyException pe) {
            trace(Level.DEBUG, "Caught(" + pe + ") in canTurnOnBasedOnLineCallStates() ");
        }
        trace(Level.DEBUG, "canTurnOnBasedOnLineCallStates=" + turnOn);
        return turnOn;
    } 

    
    /*
     * return true if okay to turn off the display
     */
    private boolean canTurnOffBasedOnLineCallStates() {
        // Returns false when any line needs the display on. Off-hook also counts here, unlike in
        // canTurnOnBasedOnLineCallStates.
        boolean turnOff = false;
        
 
        try {

            Enumeration lines = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");

            while(lines.hasMoreElements()) 
            {
                LineProperty line = (LineProperty)lines.nextElement();

                // Example: a single off-hook line makes turnOff true, so the method returns false
                // and the display stays on.
                turnOff = line.getLineFeature().getIsConnected() ||		   // Call processing
                               line.getLineFeature().getIsOffHook() ||	   // Offhook
                               line.getLineFeature().getIsReverted() ||	  // Blind transfer
                               line.getLineFeature().getIsWhispering() ||   // Forced divert for example
                               (line.getLineFeature().getIsRinging() && screenSaveProperty.getDisplayOnWhenIncomingCall());                                                   // Ringing with display on for incoming calls
                if(turnOff) break;
            }
        }                
        catch (PropertyException pe) {
            trace(Level.DEBUG, "Caught(" + pe + ") in canTurnOffBasedOnLineCallStates() ");
        }
        trace(Level.DEBUG, "canTurnOffBasedOnLineCallStates=" + !turnOff);
        return !turnOff;
    }

    /**
     * Durations above one hour, zero or negative are replaced by one hour. Example: 5 h until on
     * gives a one-hour timer that re-arms on expiry.
     */
    private void setDisplayOnTimer() {
        long interval = screenSaveProperty.getDurationToOn();
        // Example: a zero duration becomes ONE_HOUR, so the timer cannot fire at once in a loop.
        if(interval > ONE_HOUR || interval <= 0) {
            interval = ONE_HOUR;
        }
        try {
            theDisplayOnTimer = new Timer(timerProxy,
                                                interval, 1,
                                                "createDisplayOnTimer" );
            trace(Level.INFO, "Created TimeToOnTimer with interval of: " + interval);
        }
        catch(IllegalArgumentException iae) {
            // If Timer rejects the interval, the one-hour fallback is used.
            trace(Level.WARN, iae + " using a default timer");
            theDisplayOnTimer = new Timer(timerProxy,
                                                ONE_HOUR, 1,
                                                "createDisplayOnTimer" );
        }
    }    

    /**
     * Same capping and fallback as setDisplayOnTimer, using the duration until the off time.
     */
    private void setDisplayOffTimer() {
        long interval = screenSaveProperty.getDurationToOff();
        if(interval > ONE_HOUR || interval <= 0) {
            interval = ONE_HOUR;
        }
        try {
            theDisplayOffTimer = new Timer(timerProxy,
                                                interval, 1,
                                                "createDisplayOffTimer" );
            trace(Level.INFO, "Created TimeToOffTimer with interval of: " + interval);
        }
        catch(IllegalArgumentException iae) {
            trace(Level.WARN, iae + " using a default timer");
            theDisplayOffTimer = new Timer(timerProxy,
                                                ONE_HOUR, 1,
                                                "createDisplayOffTimer" );
        }
    }
    
    /**
     * Turns the LCD and touch on only if the backlight property is on; otherwise it forces them
     * off, so isDisplayOn can remain false after this call. It also raises the switch-side level
     * to 10 when the phone is not in Op.
     */
    private void displayOn() {
        trace(Level.DEBUG, "DisplayOn(): is display currently on? " + isDisplayOn);
        // During alerting lamp 10 is left flashing, and the alert notification is shown again
        // instead.
        if (!isDisplayOn()) { 
        	if(!inPowerAlertingState()) {
                inputManager.lightLamp(10, (byte)1, (byte)1, 0);               
            }
            else {
                notificationFullMode = new Notification(PhraseTags.getPhraseText(1219), 1);
                notifier.startNotification(notificationFullMode, FIRST_ALERT_INTERVAL);  
        	}
        }
       // Writes 10 into the switch-side level property with the listener detached.
       if (!inOpPowerMode(ewPhonePowerLevelProperty.getValue())) {
            acceptEWPowerSetting(10);
        }
        // The backlight setting decides the final LCD and touch state and the isDisplayOn flag.
        if(isBacklightOn()) { // if backlight is on
            R2d.adjustLCD(1, 1);
            R2d.setTouchState(true);
            isDisplayOn = true;
        }
        else {
            R2d.adjustLCD(1, 0);
            R2d.setTouchState(false);
            isDisplayOn = false;
        }    
    }
    /**
     * Turns the LCD and touch off, lights lamp 10 for the off state and writes level 7 when the
     * phone is not in Stb.
     */
    private void displayOff() {
        // Devices without power-save support never turn the display off.
        if(!DeviceInputCapabilities.supportsPowerSave()) {
            trace(Level.DEBUG, "Device doesn't now support display off");
            return;
        }
        // During a power-down request the display is left as it is.
        if (isPoweringDown) {
            trace(Level.DEBUG, "DisplayOff() power save plus mode override power save mode ");
            return;
        }
        trace(Level.DEBUG, "DisplayOff(): is display currently off? " + !isDisplayOn);
        if(isDisplayOn()) {
            R2d.setTouchState( false);
            R2d.adjustLCD(1, 0);
        }
        if(!inPowerAlertingState()) {
            inputManager.lightLamp(10, (byte)1, (byte)2, 0);
        }else { // For incoming call when with alerting							
            trace(Level.ERROR, "DisplayOff(): ignore turn on display key for display key flashing for EW");						
        }
        // Writes 7 into the switch-side level with the listener detached.
        if(!inStbPowerMode(ewPhonePowerLevelProperty.getValue())) {
            acceptEWPowerSetting(7);
        }
        // Set even when the display was already off, so the flag always ends false.
        isDisplayOn = false;
    }
    private boolean isDisplayOn() {
        trace(Level.DEBUG, "isDisplayOn=" + isDisplayOn);
        return isDisplayOn;
    }
    
    /**
     * Session event ID 300 is routed to handleAlertRingerCompletedEvent; the switch ignores other
     * IDs.
     */
    public void sessionUpdate(SessionEvent sessionEvent)
    {
        int eventID = sessionEvent.getID();
        trace(Level.DEBUG, "DisplayTask-------sessionUpdate()----------Received session update");
        switch (eventID) {
            case 300:
            handleAlertRingerCompletedEvent();
            default:
            break;
        }
    }
    
    public void createAlertRingerSession() {
        if(alertSession == null) { 
            trace(Level.DEBUG, "createRingerSession-------1----------alertSession == null");
	        //Get ringer number and ringer path from the ring properties
            int line = theLineRingProperty.get(1);
            String locatorUri = theRingsProperty.getRingUri(FileSystem.CACHE_FILESYSTEM + theRingsProperty.getValue(line).getFilename(), theRingsProperty.getValue(line).ringNameToRingNumber(theRingsProperty.getValue(line).getDisplayName()), 0, 1); 
    	    
    	    // Create a new RingerSession from a Locator
    	    // Note: This will return null if there are no more RingerSessions available to allocate
    	    alertSession = (FilePlayerSession)SessionManagerImpl.getInstance().createSessionInternal(locatorUri);
    	    trace(Level.DEBUG, "createRingerSession-------2----------alertSession == null");
    	    // If no session is available, nothing is played; playAlertRinger checks for null.
    	    if(alertSession == null) {
    	        trace(Level.DEBUG, "createRingerSession-----The Ringer  Session create fialed");
               return;
            }        
            alertSession.addListener(alertSessionListener);
            trace(Level.DEBUG, "createRingerSession-----Created Ringer Session URI");
        }
    }
    
    /**
     * After a play completes, a one-second loop timer is scheduled while the round's play limit
     * allows it; otherwise alert_times returns to 0. The finished session is closed either way.
     */
    public void handleAlertRingerCompletedEvent()
    {
    	//resubmit alerting times and then request for active call
    	trace(Level.INFO, "############ handleAlertRingerCompletedEvent(): continue alerting for round = " 
                + alert_round + "; timers = " + alert_times);    	
        trace(Level.INFO, "############ ringerComplete(): continue alerting for round = " 
              + alert_round + "; timers = " + alert_times);

        // Same limits as the loop branch in timerFired. Example: in round 2 with alert_times = 4
        // no timer is set, so four plays were made.
        if (( alert_round > 0 && alert_round < MAX_ALERT_TIMES && alert_times < FIRST_ALERT_LOOPING_TIMES) ||
            ( alert_round == MAX_ALERT_TIMES && alert_times < LAST_ALERT_LOOPING_TIMES) ) {      
            thePowerOffAlertLoopTimer = new Timer(timerProxy, 1000, 1,
                      "PowerOffAlertLoopTimer" );
            trace(Level.DEBUG, "Created PowerOffAlertLoopTimer with interval of 1 min");
        } else {
            // Resetting here lets the next round start counting again from 1.
            alert_times = 0;
        }
		
	    // Remember to remove the listener here as well
	    closeAlertRingerSession();
	    
	}
	
    /**
     * The listener is removed before closing, and the field is cleared so that the next play
     * creates a new session.
     */
    public void closeAlertRingerSession() {
        if(alertSession != null) {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Close Ringer Session URI");
            }
            trace(Level.INFO, "############ closeAlertRingerSession(): Close Ringer Alert Session");
    	    // Remember to remove the listener here as well
            alertSession.removeListener(alertSessionListener);
            alertSession.close();
            alertSession = null;
    	}
	}
	/**
	 * Opens a session if needed and starts it. A negative result from start closes the session, so
	 * the next play tries a fresh one.
	 */
	public void playAlertRinger() {

        createAlertRingerSession();
    
	    // Play the ringer
	    if (alertSession != null) {
    	    trace(Level.DEBUG, "DisplayTask---------playAlertRinger--------alertSession");
            if(alertSession.start() < 0) {
                closeAlertRingerSession();
            }
        }
	}
	
	// Abstract method declarations    
    abstract void createDisplayProperties();
    /**
     * Called near the end of onLoad, after all properties and listeners are in place and before
     * Display URI registration.
     */
    abstract void myLoad();
    /**
     * Called in onUnload after all timers are cleared and before Module's unload.
     */
    abstract void myUnload();
    /**
     * Called from resetListener after the desktop property has been removed on a factory reset.
     */
    abstract void myFactoryReset();
    /**
     * Decides in onLoad and onUnload whether the Display URI listener is registered and removed.
     */
    abstract boolean supportsDisplayUri();
    
    /**
     * Resolves a class by name. A missing class is turned into NoClassDefFoundError with the
     * original exception as its cause.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(classnotfoundexception);
            throw error;
        }
    }

    /**
     * Screen control feature. Each invocation is forwarded to featureInvoked with the raw key
     * action value.
     */
    class MyFeature extends Feature {

        protected MyFeature() {
            super("", 6, true, 0, null,9014,0);
        }

        /**
         * Press and release values are handled in featureInvoked; other values are ignored there.
         */
        public void onInvoke(int keyAction) {
           DisplayTask.this.featureInvoked(keyAction);
        }
    }
}
