package cip.display;

import cip.accessories.AccessoryListProperty;
import cip.app.IUserActivityListener;
import cip.callagent.LineProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.DeviceType;
import cip.g3.r2d.BatteryReportDataProperty;
import cip.g3.r2d.EWProperty;
import cip.g3.r2d.PowerLevelProperty;
import cip.g3.r2d.PowerSavePlusFailureAlarm;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.logger.Level;
import cip.prefs.BrightnessProperty;
import cip.prefs.PowerManager;
import cip.prefs.WallpaperProperty;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.setg.PowerConsumptionProperty;
import cip.setg.ScreenSaveProperty;
import cip.setg.StatusProperty;
import cip.sipcc.JPlatUi;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.sys.UpgradeStatusIF;
import cip.userio.IScreenCtrlListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;
import cip.util.StringTokenizer;
import cip.util.TimeFormat;

import java.util.Date;
import java.util.Enumeration;

/**
 * Manage the handsets display. Additionally manages energywise power down
 * and clean screen mode.
 */
public class EW implements IUpgradeListener, IPropertyListener, ITimerListener, IUriListener, IScreenCtrlListener {
    /**
     * Receives every UI-side call (tracing, toasts, alerts, lowering the app, capability queries);
     * it is set once in the constructor, so every wrapper method near the end of the class depends
     * on it being non-null.
     */
    private IEW displayManager;
    /**
     * Package-visible; it must be set through setQueueManager before onPreload, because every
     * proxy is created from getQueueManager().
     */
    MessageQueueManager queueManager;
    /** Duration of clean screen mode in msecs. */
    public static final int CLEAN_SCREEN_TIMEOUT = 60000;
    /**
     * Used both as the cap for the display on/off schedule timers and as the fallback interval
     * when a Timer rejects a computed interval with IllegalArgumentException.
     */
    private static final int ONE_HOUR = 3600000;
    /**
     * Lifetime of the toast shown when clean-screen mode is switched off, in milliseconds.
     */
    public static final int TOUCH_SCREEN_ENABLED_DURATION = 2000;
    /**
     * Wait between the second and third audible reminders; setPowerOffAudibleTimer uses it for
     * counts 2 and 3.
     */
    private static final int AUDIBLE_ALERT_DURATION = 180000;
    /**
     * Wait before the fourth and last audible reminder (count 4), which plays
     * FINAL_AUDIBLE_LOOP_COUNT loops instead of the normal count.
     */
    private static final int FINAL_AUDIBLE_ALERT_DURATION = 210000;
    /**
     * handlePowerTimer plays a sound for counts 1 to 4; at 4 it uses the final loop count, and the
     * next call to setPowerOffAudibleTimer computes count 5, gets duration -1 and cancels the
     * timer.
     */
    private static final int MAX_AUDIBLE_ALERTS = 4;
    private static final int FINAL_AUDIBLE_LOOP_COUNT = 15;
    private static final int NORMAL_AUDIBLE_LOOP_COUNT = 4;
    /**
     * Ten minutes: the reminder timer fires this long before the scheduled off time, and after the
     * warning the final timer is armed for exactly this long.
     */
    private static final int ALERT_BEFORE_SHUTDOWN_INTERVAL = 600000; // ms
    /**
     * The flashing select lamp holds lamp state 2 for this many ms after even ticks, then lamp
     * state 1 for SELECT_FLASH_OFF_INTERVAL after odd ticks.
     */
    private static final int SELECT_FLASH_ON_INTERVAL = 300;
    private static final int SELECT_FLASH_OFF_INTERVAL = 200;
    /**
     * Initial lamp state, matching none of the others, so the first request for OFF or ON always
     * writes to the lamp.
     */
    protected static final int SELECT_LED_NA = -1;
    protected static final int SELECT_LED_OFF = 0;
    protected static final int SELECT_LED_ON = 1;
    /**
     * Flashing state driven by theSelectLEDTimer; displayOn and displayOff leave the lamp alone
     * while it is in this state.
     */
    protected static final int SELECT_LED_POWERDOWN = 2;
    /**
     * Not a lamp state of its own: setSelectLED resolves it to POWERDOWN, ON or OFF from the alert
     * and display state.
     */
    protected static final int SELECT_LED_DEFAULT = 3;

    /**
     * Last state requested from setSelectLED; used to skip redundant lamp writes and to keep the
     * power-down flash from being overwritten.
     */
    private int ledState = SELECT_LED_NA;

    // State variables
    private IScreenCtrlListener screenCtrlInterface;
    /**
     * Looked up in ewAppLoad; used to light the select lamp and to register for screen-control
     * keys.
     */
    private InputManager inputManager;
    /**
     * Looked up in ewAppLoad; the userActivity listener is registered with it and removed in
     * ewAppUnload.
     */
    private IUserActivityListener.Source userActivityManager;

    /**
     * Only compared in timerCanceled, where a cancellation of this timer is handled as if it had
     * fired.
     */
    private Timer theCleanModeTimer = Timer.NULL_TIMER;

    /** Timer for the scheduled display-on time */
    private Timer theDisplayOnTimer = Timer.NULL_TIMER;

    /** Timer for the scheduled display-off time */
    private Timer theDisplayOffTimer = Timer.NULL_TIMER;

    /** Idle timer that turns the display off */
    private Timer theDisplayOffIdleTimer = Timer.NULL_TIMER;

    /** Timer that disables cleaning mode. */
    protected Timer theDisabledTimer = Timer.NULL_TIMER;

    /** Timer that is set by the Display: uri */
    private Timer uriTimer = Timer.NULL_TIMER;

    /** Timer for power off */
    private Timer thePowerOffTimer = Timer.NULL_TIMER;

    /** Timer for idle power off */
    private Timer thePowerOffIdleTimer = Timer.NULL_TIMER;

    /** audible alert timer for power off */
    private Timer thePowerOffAudibleTimer = Timer.NULL_TIMER;

    /** Timer that controls the flashing pattern of the Select key. */
    private Timer theSelectLEDTimer = Timer.NULL_TIMER;

    /**
     * EW schedule configuration: supplies the durations to the next off and on times, the idle
     * duration and the enabled flags; changes to it arrive as "device.settings.energywise.config".
     */
    private cip.g3.r2d.EWProperty ewProperty;
    /**
     * When true, handleSwitchPropertyChanged may act on switch power levels and
     * doEnergyWiseUserActiveAction may run EW logic even if the schedule is disabled.
     */
    private BooleanProperty allowEnergyWiseOverrides;
    /**
     * Gates only the sound in the audible timer handler; the audible timer keeps running when it
     * is false.
     */
    private BooleanProperty enableAudibleAlerts;

    /** Phone's desired power level set by switch. */
    protected PowerLevelProperty energywiseSwitchPowerLevel;

    /** Phone's current power level. */
    protected PowerLevelProperty energywisePhonePowerLevel;

    /** display sleep timer set by the Display URI */
    private LongProperty xsiDisplaySleepTimer;

    /** energywise domain */
    private StringProperty domain;

    /* power consumption device parameter */
    private PowerConsumptionProperty power;
    /**
     * Last known inline-power state; propertyChanged compares it with the new value so
     * handlePowerSourceChanged only reacts to real transitions, then stores the new value.
     */
    boolean isInLinePower = false;

    /* energywise device parameter */
    private IntegerProperty ewStatusProperty;

    /* cache previous EWCL status to avoid duplicates */
    private int previousEWCLStatus = 0;

    private LineProperty lineProperty;

    /** The upgrade service. */
    private IUpgradeService upgradeService;

    /**
     * Set when the final power-down stage cannot proceed; while true, doEnergyWiseUserActiveAction
     * returns early, statusChanged shows no warning and the idle power-off timer cancels
     * everything. Cleared when the timeshift or the EW configuration changes.
     */
    private boolean powerdownFailed = false;

    /**
     * Idle duration in effect when the power-off idle timer was last armed; setDefaultPowerTimers
     * keeps the running idle timer only if the configured duration still equals this value.
     */
    private long powerOffIdleDuration; // cached power-off idle duration

    /**
     * Cleared at the end of setDefaultPowerTimers, on EW config and status changes, and before the
     * final power-down request.
     */
    private boolean powerOffFromSwitch = false; // true if the alert was triggered by a power-off command from the switch

    // Other variables
    private long lastUserInteraction;
    /**
     * Every Timer reports through this proxy, so firings arrive on the message queue and
     * timerFired matches them against the timer fields.
     */
    protected ITimerListener.Proxy timerProxy; // timer alarms
    /**
     * Registered on most watched properties; the power-level setters detach it while writing so
     * their own writes do not come back into propertyChanged.
     */
    private IPropertyListener.Proxy propertyProxy;
    private IUserActivityListener.Proxy userActivityProxy;

    /**
     * The user's display schedule: active time window, idle duration, durations to the next on and
     * off times, and whether incoming calls wake the display.
     */
    protected ScreenSaveProperty screenSaveProperty;
    /**
     * If the lookup in ewAppLoad fails, a standalone property holding true is used, so the
     * display-off rules behave as if the phone were registered.
     */
    private BooleanProperty fullyRegisteredProperty;
    private BooleanProperty lcdEnabledProperty;
    /**
     * Forced to false in onPreload, so the phone never starts in clean-screen mode.
     */
    protected BooleanProperty cleanScreenEnabledProperty;
    private IntegerProperty activeCallCountProperty;

    // Copy of the last accessory list, used to detect
    // changes in propertyChanged().
    private AccessoryListProperty accessoryListProperty;

    // Property access to reset the IP Phone
    private IResetListener.Proxy resetProxy;
    /**
     * Looked up in onPreload; it receives the power-down reset request from the final power-off
     * timer.
     */
    private IReset resetService;

    /**
     * Created only when supportsDisplayUri() is true, and removed in ewAppUnload under the same
     * test.
     */
    private IUriListener.Proxy uriListener;

    /**
     * The accepted URI form is "Display:<On|Off|Default>[:minutes]" with minutes from 0 to
     * MAX_DISPLAY_URI_INTERVAL.
     */
    private static final String DISPLAY_TOKEN = "Display";
    private static final String TOKEN_ON = "On";
    private static final String TOKEN_OFF = "Off";
    private static final String TOKEN_DEFAULT = "Default";
    private static final String DISPLAY_URI = DISPLAY_TOKEN + ":";
    private static final int MAX_URI_ELEMENTS = 3;
    private static final int MAX_DISPLAY_URI_INTERVAL = 1440; // in minute

    /**
     * Value of device.settings.energywise.servicestatus meaning the EW protocol is active; any
     * other value stops the warning and cancels a running alert.
     */
    private static final int ENERGYWISE_PROTOCOL_STATUS_ACTIVE = 3;

    /**
     * Static and created if missing in ewAppLoad; any change to it counts as user activity in
     * propertyChanged.
     */
    private static IntegerProperty vpnLoginProperty;

    // set once the timeshift has been received
    private static boolean timeshiftChanged = false;

    /**
     * Updated from the call-count property; the handler's decisions use the new value directly, so
     * this only records the last seen count.
     */
    private int callCount = 0;

    /** Instance of this singleton */
    private static EW instance;
    /**
     * Static and written by every constructor call; the substring checks on it pick the
     * model-specific display and URI branches.
     */
    private static String modelNumber = "";

    /**
     * Set true only around the displayOn call in uriFired, so displayOn notifies the PowerManager
     * for URI-driven changes and not for schedule or activity changes.
     */
    private boolean xsiDisplayOn = false;
    private boolean xsiDisplayOff = false;

    /**
     * Set in onPreload when the model check matches; only assigned in the code shown.
     */
    private static boolean isHeracles = false;

    /**
     * Looked up only on the matched model; null otherwise, which displayOn and displayOff check
     * before writing it.
     */
    private BooleanProperty displayOffProperty; // is display on or off
    private BooleanProperty dimProperty; // LCD dimmed
    /**
     * Called through resetProxy on the queue; only a factory-reset request acts, restoring the
     * brightness preference.
     */
    private IResetListener resetListener = new IResetListener() {
        public void statusChanged(ResetService.ResetStatusData data) {
            trace(Level.DEBUG, "ResetListener Status Changed: " + data.resetState);
            if (data.isFactoryResetRequested()) {
                myFactoryReset();
            }
        }
    };

    /**
     * Only key-down actions count as activity, so repeats and releases do not restart the idle
     * timer or wake the display.
     */
    private IUserActivityListener userActivity = new IUserActivityListener() {
        public void userActive(Integer activityType, Integer value, KeyAction keyAction) {
            if (keyAction == KeyAction.DOWN) {
                doDefaultUserActiveAction();
            }
        }
    };

    /**
     * These Class fields are filled lazily by classForName inside the ternaries at each lookup;
     * the first use resolves the name and later uses reuse the cached Class.
     */
    static Class iResetClass;
    static Class inputManagerClass;
    static Class iUserActivityClass;
    static Class iUserActivityListenerSourceClass;
    static Class iScreenCtrlListenerClass;
    static Class iUserActivityListenerClass;
    static Class iUpgradeServiceClass;

    /** Create the display energywise controller. */
    public EW(IEW displayManager) {
        // read the model number first
        modelNumber = ((StringProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.modelnumber")).getValue();
        // The model number is read before anything else because onPreload and ewAppLoad already
        // branch on it.
        this.displayManager = displayManager;
    }

    /**
     * Return the singleton instance of this Object.
     *
     * @return a reference to the singleton instance.
     */
    public static EW getInstance() {
        return instance;
    }

    /**
     * Must be called before onPreload; every proxy is created from this queue manager.
     */
    public void setQueueManager(MessageQueueManager queueManager) {
        this.queueManager = queueManager;
    }

    /**
     * @return the energywise service status
     */
    int getEWStatus() {
        // Read fresh on each call rather than cached, so shouldPopAlert and the timer traces see
        // the current service status.
        return ((IntegerProperty) Property.getProperty("device.settings.energywise.servicestatus")).getValue();
    }

    /**
     * Return boolean indicates whether application should popup alert/display BeforePowerOff warning.
     *
     * @return boolean
     */
    private boolean shouldPopAlert() {
        // Checks run in a fixed order and the first failure decides; only the inline-power and
        // EW-status failures also persist a status message and raise an alarm.
        if (!ewProperty.isEnabledToday()) {
            trace(Level.WARN, "power-off is cancelled since the PSP feature is disabled today");
            return false;
        }

        // A phone not on inline power cannot be powered down by the switch, so the alert is
        // dropped and the power-source failure recorded.
        if (!power.isInlinePowered()) {
            trace(Level.WARN, "power-off is cancelled since the phone is being powered through non-inline-power");
            recordPowerSourceFailure();
            return false;
        }

        if (getEWStatus() != ENERGYWISE_PROTOCOL_STATUS_ACTIVE) {
            trace(Level.WARN, "power-off is cancelled since energywise-protocol is not active");
            recordPSPFailure();
            return false;
        }

        // An image download in progress blocks power-off; the caller re-arms the timer for the
        // next off time instead.
        if (upgradeService.downloadInProgress().booleanValue()) {
            // SIP Phone is not allowed to be powered-off when a SW image is being upgraded
            trace(Level.WARN, "power-off is cancelled since the phone is upgrading");
            return false;
        }

        if (!canPowerOffBasedOnLineCallStates()) {
            trace(Level.WARN, "power-off is cancelled since the phone line has call");
            return false;
        }

        // Passes the already-known alerting flag, so a running alert only skips the "not alerting"
        // part of the check instead of failing it.
        if (!inStateToAlert(isEWAlerting())) {
            trace(Level.WARN, "power-off is cancelled since the phone is not in state to alert");
            return false;
        }

        // Until a timeshift change has been seen the phone's clock may be wrong, so scheduled
        // power-off is not attempted.
        if (!timeshiftChanged) {
            trace(Level.WARN, "should not attempt to do energywise power-off before time is set into phone");
            return false;
        }

        return true;
    }

    private void recordPowerSourceFailure() {
        // Persists the phrase text as the status message and raises the failure alarm; used when
        // inline power is missing.
        String id = PhraseTags.getPhraseText(4310);
        ((StatusProperty) Property.getProperty("device.settings.status.messages")).persistValue(id);
        Alarmer.alarm(new PowerSavePlusFailureAlarm(3));
    }

    private void recordPSPFailure() {
        // The alarm code and status phrase depend on whether an EW domain is configured: an empty
        // domain gets one pair, any other value another.
        if (this.domain.getValue().length() == 0) {
            String id = PhraseTags.getPhraseText(4307);
            ((StatusProperty) Property.getProperty("device.settings.status.messages")).persistValue(id);
            Alarmer.alarm(new PowerSavePlusFailureAlarm(1));
        } else {
            Alarmer.alarm(new PowerSavePlusFailureAlarm(4));
            String id = PhraseTags.getPhraseText(4309);
            ((StatusProperty) Property.getProperty("device.settings.status.messages")).persistValue(id);
        }
    }

    /**
     * Show the power-down warning, or re-arm the power-off timer if no alert should be shown.
     */
    private void displayPowerDownWarning(boolean isPowerOffTimer) {
        // Both durations are in milliseconds from now and are read only for the trace and the
        // re-arm below.
        long durationToOn = this.ewProperty.getDurationToOn(); // ms
        long durationToOff = this.ewProperty.getDurationToOff(); // ms

        trace(Level.DEBUG, "durationToOff: " + TimeFormat.formatDurationString(durationToOff)
                + ", duration to on:" + TimeFormat.formatDurationString(durationToOn));

        // With isPowerOffTimer true this is the timed path and shouldPopAlert may veto it; the
        // false path, from user activity while the display is off, always shows the display-off
        // variant.
        if (isPowerOffTimer && shouldPopAlert() == false) {
            // but should NOT alert power-down
            trace(Level.DEBUG, "reset power-off timer");
            // Re-arms with displayReminder true, so the timer fires ALERT_BEFORE_SHUTDOWN_INTERVAL
            // before the next off time; any alert already shown is lowered.
            setPowerOffTimer(durationToOff, true);
            lowerAppHelper();
            return;
        }

        // should alert power-down
        if (isPowerOffTimer) {
            // The warning text shows the shutdown time ten minutes ahead: at 14:00:00 it formats
            // 14:10:00. The final timer is then armed for 600000 ms without a reminder offset, so
            // it fires at that same moment.
            alertPowerDownWhileDisplayIsOn(TimeFormat.formatTimeString(new Date(System.currentTimeMillis()
                    + ALERT_BEFORE_SHUTDOWN_INTERVAL), false, true, ""), this.ewProperty.getIdleDurationMinutes()/* minutes */);
            setPowerOffTimer(ALERT_BEFORE_SHUTDOWN_INTERVAL, false);
        } else {
            alertPowerDownWhileDisplayIsOff(String.valueOf(this.ewProperty.getIdleDurationMinutes()));
        }
    }

    /**
     * Set the LED on the Select key.
     *
     * @param newLedState
     *            One of the SELECT_LED_ states.
     */
    protected void setSelectLED(int newLedState) {
        // ledState is updated before the switch, so the recursive call from DEFAULT sees DEFAULT
        // as the previous state and always rewrites the lamp: a lamp already OFF resolves to OFF
        // again and is relit.
        int prevLedState = ledState;
        ledState = newLedState;
        switch (newLedState) {
            case SELECT_LED_OFF:
                // Any flashing stops before the steady lamp state is written; the lamp is written
                // only when the state actually changes.
                cancelLEDTimer();
                if (prevLedState != SELECT_LED_OFF) {
                    inputManager.lightLamp(2, 9, 1, 0);
                }
                break;
            case SELECT_LED_ON:
                cancelLEDTimer();
                if (prevLedState != SELECT_LED_ON) {
                    inputManager.lightLamp(2, 9, 2, 0);
                }
                break;
            case SELECT_LED_POWERDOWN:
                // A running flash is left alone; otherwise flashing starts 10 ms later with tick
                // count 0, and handlePowerTimer keeps it going.
                if (!theSelectLEDTimer.getIsRunning()) {
                    theSelectLEDTimer = new Timer(timerProxy, 10L, new Integer(0), "SELECT_LED_POWERDOWN");
                }
                break;
            case SELECT_LED_DEFAULT:
                // Resolution order: a running EW alert flashes, a dark display lights the lamp, a
                // lit display turns it off.
                if (isEWAlerting()) {
                    setSelectLED(SELECT_LED_POWERDOWN);
                } else {
                    if (!isDisplayOn()) {
                        setSelectLED(SELECT_LED_ON);
                    } else {
                        setSelectLED(SELECT_LED_OFF);
                    }
                }
                break;
        }
    }

    public void statusChanged(UpgradeStatusIF upgradeStatus) {
        // Called by the upgrade service on every status change; the status codes are compared as
        // raw numbers.
        int status = upgradeStatus.getStatus();

        trace(Level.DEBUG, "upgrade status:" + upgradeStatus);

        // Status 2, or status 4 with a non-empty load id, lets the power-down schedule resume.
        if (status == 2
          || (status == 4 && !upgradeStatus.getLoadId().equals("")))
        {
            if (powerdownFailed == false)
            {
                // A warning is shown only when the phone is in a state to alert and no call blocks
                // it; otherwise, if no alert is running, the reminder timer is re-armed for the
                // next off time.
                if (inStateToAlert() && canPowerOffBasedOnLineCallStates() && !isEWAlerting()) {
                    displayPowerDownWarning(true);
                } else if (!isEWAlerting()) {
                    setPowerOffTimer(this.ewProperty.getDurationToOff(), true);
                }
            }
        } else if (status == 0 || status == 3) {
            // Other listed codes cancel the power timers, keeping the idle timer if it is running,
            // and lower any alert.
            cancelAllPowerTimers(isPowerOffIdleTimerRunning());
            lowerAppHelper();
        } else {
            // Any other status only traces its name from the status string table.
            trace(Level.DEBUG, "statusChanged do nothing for status=" + UpgradeStatusIF.UPGRADE_STATUS_STRING[status]);
        }
    }

    /**
     * Disable the clean screen mode, re-enabling UI elements.
     */
    void disableScreenCleanMode() {
        // Turning clean-screen mode off cancels its expiry timer, replaces the enabled-mode toast
        // with the disabled-mode toast, and does nothing on phones without touch.
        trace(Level.DEBUG, "disableScreenCleanMode: " + supportsTouch());
        // Disable the Clean Screen Enabled property.
        if (supportsTouch() && cleanScreenEnabledProperty.getValue()) {
            // Cleared before the toasts, so a key press after this sees the mode as off and
            // enables it again.
            cleanScreenEnabledProperty.setValue(false);
            // If the timer is running we need to cancel it.
            if (theDisabledTimer != Timer.NULL_TIMER) {
                if (theDisabledTimer.getIsRunning()) {
                    theDisabledTimer.cancel();
                    theDisabledTimer = Timer.NULL_TIMER;
                }
            }
            // Reset even when the timer was not running, so a later equals check in timerFired
            // cannot match an old timer.
            theDisabledTimer = Timer.NULL_TIMER;
            stopToast();
            // The new toast stops after TOUCH_SCREEN_ENABLED_DURATION, 2000 ms.
            startToast(PhraseTags.getPhraseText(691), 
                TOUCH_SCREEN_ENABLED_DURATION);
            if (isDisplayOn()) {
            }
        }
    }

    /**
     * Enable the clean screen mode. The clean screen mode times out after 1 minute and a toast indicates that the mode has been enabled.
     */
    void enableScreenCleanMode() {

        // don't do this for non-touchscreen phones
        trace(Level.DEBUG, "enableScreenCleanMode");
        // Only on touch phones and only when the mode is off; the timer and the toast both last
        // CLEAN_SCREEN_TIMEOUT, so the mode and its toast end together when timerFired calls
        // disableScreenCleanMode.
        if (supportsTouch() && cleanScreenEnabledProperty.getValue() == false) {
            // Set Clean Screen Enabled to True
            cleanScreenEnabledProperty.setValue(true);
            // Start timer to cancel
            theDisabledTimer = new Timer(timerProxy, CLEAN_SCREEN_TIMEOUT, 1, "Clean Screen Mode");
            startToast(PhraseTags.getPhraseText(690),
              CLEAN_SCREEN_TIMEOUT);
        }
    }

    /**
     * Update the phone "switch power level" property.
     *
     * @param newPowerLevel
     *            The new value of the power level.
     * @param commit
     *            Flag whether to commit new value to persistent property storage.
     */
    private void setSwitchPowerLevel(int newPowerLevel, boolean commit) {
        // The listener is detached around setValue and commit so this write does not re-enter
        // handleSwitchPropertyChanged through propertyChanged.
        trace(Level.DEBUG, "setSwitchPowerLevel( " + newPowerLevel + ")");
        energywiseSwitchPowerLevel.removeListener(propertyProxy);
        energywiseSwitchPowerLevel.setValue(newPowerLevel);

        if (commit) {
            energywiseSwitchPowerLevel.commit();
        }
        energywiseSwitchPowerLevel.addListener(propertyProxy);
    }

    /**
     * Used to set the power level. Sets the properties to whatever is passed in.
     *
     * @param newPowerLevel
     *            The new power level.
     * @param commit
     *            Commit the property values?
     */
    private void setPhonePowerLevel(int newPowerLevel, boolean commit) {
        // Same detach, write and reattach pattern as the switch level; without commit the value is
        // set but not persisted.
        trace(Level.DEBUG, "setPhonePowerLevel( " + newPowerLevel + ")");
        energywisePhonePowerLevel.removeListener(propertyProxy);
        energywisePhonePowerLevel.setValue(newPowerLevel);
        if (commit) {
            energywisePhonePowerLevel.commit();
        }
        energywisePhonePowerLevel.addListener(propertyProxy);
    }

    /**
     * The duration is in milliseconds and is committed at once; the property is looked up only on
     * the matched model and is null otherwise.
     */
    public void setXsiDisplaySleepTimer(long duration) {
        xsiDisplaySleepTimer.setValue(duration);
        xsiDisplaySleepTimer.commit();
    }

    /**
     * Calling any of these clear methods when the timer is not set only traces; when set, it
     * cancels the timer and resets the field to NULL_TIMER, which isUriTimerSet and the other
     * checks rely on.
     */
    private void clearUriTimer() {
        trace(Level.DEBUG, "clearUriTimer");
        if (uriTimer != Timer.NULL_TIMER) {
            uriTimer.cancel();
            uriTimer = Timer.NULL_TIMER;
        }
    }

    private void clearDisplayOnTimer() {
        trace(Level.DEBUG, "clearDisplayOnTimer");
        if (theDisplayOnTimer != Timer.NULL_TIMER) {
            theDisplayOnTimer.cancel();
            theDisplayOnTimer = Timer.NULL_TIMER;
        }
    }

    private void clearDisplayOffTimer() {
        trace(Level.DEBUG, "clearDisplayOffTimer");
        if (theDisplayOffTimer != Timer.NULL_TIMER) {
            theDisplayOffTimer.cancel();
            theDisplayOffTimer = Timer.NULL_TIMER;
        }
    }

    /**
     * @return Returns true if the time delta since the interaction tirgger has expired.
     */
    private boolean isInteractionDeltaExpired() {

        // True once the idle duration has passed since the last key-down: with a 300000 ms idle
        // duration and an interaction 200000 ms ago, it returns false.
        trace(Level.DEBUG, "isInteractionDeltaExpired="
                + (System.currentTimeMillis() - lastUserInteraction >= screenSaveProperty.getIdleDuration()));

        return (System.currentTimeMillis() - lastUserInteraction >= screenSaveProperty.getIdleDuration());
    }

    /**
     * The priority is ignored; both overloads share one parser.
     */
    public void uriFired(String uri, int priority, PendingElement element) {
        uriFired(uri, element);
    }

    /**
     * Handle a "Display:state[:interval]" uri.
     */
    public void uriFired(String uri, PendingElement element) {
        // Parses the URI in full before acting, so a malformed URI reports an error and changes
        // nothing; each early return adds an error response with code 1.
        trace(Level.DEBUG, "uriFired: " + uri);
        String displayState;
        long interval = 0;
        displayState = "";

        // Tokens are split on ':', and the index i decides which part of the grammar each token
        // must satisfy.
        cip.util.StringTokenizer tok = new cip.util.StringTokenizer(uri, ":");
        String token;
        for (int i = 0; i < tok.countTokens(); i++) {
            token = (String) tok.nextToken();
            String tokenImportance = "";
            boolean isXsiDisplaySleepTimer = false;
            // The model number is read from the property again for every token instead of using
            // the static field.
            StringProperty smodelProp = (StringProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.modelnumber");
            String sModelVal = smodelProp.getValue();
            switch (i) {
                // The first token must be "Display": exact case in general, any case on the
                // matched model.
                case 0:
                    // the 8821 accepts the display token in any case
                    if (sModelVal == null || sModelVal.indexOf("8821") < 0) {
                        if (!token.equals(DISPLAY_TOKEN)) {
                            element.addUriResponse(uri, "Invalid URI", 1);
                            return;
                        }
                    } else {
                        if (!token.equalsIgnoreCase(DISPLAY_TOKEN)) {
                            element.addUriResponse(uri, "Invalid URI", 1);
                            return;
                        }
                    }
                    break;
                case 1:

                    // On the matched model all three states are case-insensitive and stored in
                    // canonical spelling.
                    isXsiDisplaySleepTimer = (sModelVal != null && sModelVal.indexOf("8821") >= 0);

                    if (isXsiDisplaySleepTimer) {
                        if (token.equalsIgnoreCase(TOKEN_ON)) {
                            displayState = "On";
                            break;
                        } else if (token.equalsIgnoreCase(TOKEN_OFF)) {
                            displayState = "Off";
                            break;
                        } else if (token.equalsIgnoreCase(TOKEN_DEFAULT)) {
                            displayState = "Default";
                            break;
                        } else {
                            trace(Level.WARN, "Invalid URI - invalid state: " + token);
                            element.addUriResponse(uri, "Invalid URI - invalid state: " + token, 1);
                            return;
                        }
                    } else {

                        // On other models "On" may be any case and is normalized to TOKEN_ON,
                        // while "Off" and "Default" must match exactly; "off" is rejected.
                        if (token.equalsIgnoreCase(TOKEN_ON) || token.equals(TOKEN_OFF) || token.equals(TOKEN_DEFAULT)) {
                            displayState = token.equalsIgnoreCase(TOKEN_ON) ? TOKEN_ON : new String(token);
                        } else {
                            trace(Level.WARN, "Invalid URI - invalid state: " + token);
                            element.addUriResponse(uri, "Invalid URI - invalid state: " + token, 1);
                            return;
                        }
                    }

                    break;
                case 2:
                    try {
                        // The optional third token is a whole number of minutes from 0 to 1440; a
                        // non-number and an out-of-range value both end in the same catch and the
                        // same range message.
                        interval = Long.parseLong(token);
                        if (interval > MAX_DISPLAY_URI_INTERVAL || interval < 0) {
                            throw new NumberFormatException("Not within Range: 0 - " + MAX_DISPLAY_URI_INTERVAL);
                        }
                    } catch (NumberFormatException e) {
                        trace(Level.WARN, "Invalid URI" + e);
                        element.addUriResponse(uri, "Interval(" + token
                                + ") is out of range 0 -" + MAX_DISPLAY_URI_INTERVAL, 1);
                        return;
                    }
                    break;
                // A fourth token makes the whole URI invalid.
                default:
                    trace(Level.WARN, "Invalid URI too many elements");
                    element.addUriResponse(uri, "Invalid URI too many elements", 1);
                    return;
            }
        }
        // Any earlier URI hold is dropped first, so a new URI always replaces the previous one.
        clearUriTimer();
        if (displayState.equals(TOKEN_DEFAULT)) {
            // Default drops the hold and re-applies the schedule, idle timer and registration
            // rules, and arms no new URI timer.
            resetToCurrentDisplayState();
        } else {
            if (displayState.equals(TOKEN_ON)) {
                if (modelNumber != null && modelNumber.indexOf("8821") >= 0) {
                    // Minutes become milliseconds (5 becomes 300000); a zero interval is replaced
                    // by the fixed constant. The value is committed as the sleep timer before the
                    // display is turned on.
                    interval = (interval == 0 ? 1471228928 : interval * 60 * 1000);
                    trace(Level.NOTICE, "received Display:On:" + interval);
                    setXsiDisplaySleepTimer(interval);
                    // The flag is raised only for this call, so displayOn notifies the
                    // PowerManager; it is lowered right after.
                    xsiDisplayOn = true;
                    displayOn();
                    xsiDisplayOn = false;
                } else {
                    displayOn();
                }

            } else if (displayState.equals(TOKEN_OFF)) {
                if (modelNumber != null && modelNumber.indexOf("8821") >= 0) {
                    interval = (interval == 0 ? 1471228928 : interval * 60 * 1000);
                    setXsiDisplaySleepTimer(interval);
                    xsiDisplayOff = true;
                    displayOff();
                    xsiDisplayOff = false;
                } else {
                    displayOff();
                }
            }

            // no uri timer for the 8821
            if ((modelNumber != null) && (modelNumber.indexOf("8821") == -1)) {
                // On other models a URI timer holds the forced state: while it is set, the
                // schedule, idle and registration handlers leave the display alone. Display:Off:30
                // arms it for 1800000 ms; when it fires, the schedule is re-applied.
                long clockInterval = (interval == 0 ? 1471228928 : interval * 60 * 1000);
                uriTimer = new Timer(timerProxy, clockInterval, 1, DISPLAY_URI);
            }
        }

        // Reached only when every token was valid; code 0 reports success.
        element.addUriResponse(uri, "Success", 0);

    } // uriFired

    /**
     * Cancels the audible, power-off and power-off idle timers.
     */
    protected void cancelAllPowerTimers() {
        cancelAllPowerTimers(false);
    }

    /**
     * Also handles a null field, and always leaves NULL_TIMER so a later POWERDOWN request starts
     * a fresh flash.
     */
    private void cancelLEDTimer() {
        if (theSelectLEDTimer != null && theSelectLEDTimer != Timer.NULL_TIMER) {
            if (theSelectLEDTimer.getIsRunning()) {
                theSelectLEDTimer.cancel();
            }
        }
        theSelectLEDTimer = Timer.NULL_TIMER;
    }

    /** Cancel the power timers; the idle timer is kept when idleOnly is set. */
    protected void cancelAllPowerTimers(boolean idleOnly) {
        // The audible and power-off timers are always cancelled; idleOnly keeps the power-off idle
        // countdown running.
        cancelAudibleTimer();
        cancelPowerOffTimer();
        if (!idleOnly) {
            cancelPowerOffIdleTimer();
        }
    }

    /**
     * Rebuilds all power timers from the current schedule; it runs when the timeshift or EW config
     * changes.
     */
    private void setDefaultPowerTimers() {
        trace(Level.DEBUG, "setDefaultPowerTimers()" + "\nisWithinPowerOnTime()=" + isWithinPowerOnTime()
                + "\nisPowerOffIdleTimerRunning()=" + isPowerOffIdleTimerRunning() + "\npowerOffIdleDuration = " + powerOffIdleDuration
                + "\nenergySaveProperty.getIdleDuration() = " + ewProperty.getIdleDuration()
                + "\nisWithinPowerDownAlertTime() = " + isWithinPowerDownAlertTime() + "\nisEWAlerting() = " + isEWAlerting()
                + "\nisUpgradeInProgress() = " + isUpgradeInProgress() + "\nenergySaveProperty.isEnabled() = "
                + ewProperty.isEnabled() + "\npowerOffFromSwitch = " + powerOffFromSwitch);

        // Outside the alert window an idle countdown no longer applies, so it is cancelled first.
        if (!isWithinPowerDownAlertTime()) {
            cancelPowerOffIdleTimer();
        }
        // The idle timer survives only when outside power-on time, already running and armed with
        // the same idle duration as now; otherwise every power timer is cancelled.
        cancelAllPowerTimers(/* idleOnly= */!isWithinPowerOnTime() && isPowerOffIdleTimerRunning() && powerOffIdleDuration == ewProperty.getIdleDuration());

        // Any alert is lowered unless the phone is inside the alert window, alerting and in
        // power-on time, except an alert started by a switch power-off command, which stays up.
        if (!isWithinPowerDownAlertTime() || !isEWAlerting() || !isWithinPowerOnTime()) {
            if (isEWAlerting() && powerOffFromSwitch) {
                // do not close psp-alert triggered by switch
                trace(Level.NOTICE, "[CSCuu77835] do not close psp-alert triggered by power-off cmd from switch");
            } else {
                lowerAppHelper();
            }
        }
        // Outside power-on time an idle countdown is armed even when EW is disabled or an upgrade
        // runs.
        if (!isPowerOffIdleTimerRunning() && !isWithinPowerOnTime()) {
            setPowerOffIdleTimer();
        }

        // With EW enabled and no upgrade, inside power-on time, either the warning is shown now
        // (alert window reached, next on time more than ten minutes away) or the reminder timer is
        // armed.
        if (ewProperty.isEnabled() && !isUpgradeInProgress()) {
            if (!isWithinPowerOnTime()) {
                if (!isPowerOffIdleTimerRunning()) {
                    setPowerOffIdleTimer();
                }
            } else {
                if (isWithinPowerDownAlertTime()) {
                    // When the next on time is within ten minutes, powering down is pointless; the
                    // alert is lowered and the timer aims at the following off time, the duration
                    // to off plus 86400000 ms.
                    if (EWProperty.getDurationToOn() > ALERT_BEFORE_SHUTDOWN_INTERVAL) {
                        displayPowerDownWarning(true);
                    } else {
                        if (isEWAlerting()) {
                            lowerAppHelper();
                        }
                        setPowerOffTimer(ewProperty.getDurationToOff() + 86400000L, true);
                    }
                } else {
                    setPowerOffTimer(this.ewProperty.getDurationToOff(), true);
                }
            }
        }

        // The switch origin only protects the alert during this one pass.
        powerOffFromSwitch = false; // reset after used
    }

    /** Reject power level. */
    private void rejectPowerLevel() {
        // Raises the failure alarm, then writes and commits the rejection value, marks it changed
        // and reverts, so the rejection is published while the property returns to its earlier
        // value; the listener is detached so none of this re-enters the switch handler.
        trace(Level.DEBUG, "rejectPowerLevel()");

        // raise alarm
        Alarmer.alarm(new PowerSavePlusFailureAlarm(5));

        energywiseSwitchPowerLevel.removeListener(propertyProxy);
        energywiseSwitchPowerLevel.setValue(PowerLevelProperty.ENERGYWISE_POWERSETTING_REJECTION);
        energywiseSwitchPowerLevel.commit();
        energywiseSwitchPowerLevel.setPropertyChanged(true);
        energywiseSwitchPowerLevel.revert();
        energywiseSwitchPowerLevel.addListener(propertyProxy);
    }

    private void acceptPowerLevel() {
        // Marks the received level as changed and commits it unchanged through
        // setSwitchPowerLevel.
        trace(Level.DEBUG, "acceptPowerLevel(), switch-power-level: " + energywiseSwitchPowerLevel.getValue());
        energywiseSwitchPowerLevel.setPropertyChanged(true);
        setSwitchPowerLevel(energywiseSwitchPowerLevel.getValue(), /* commit= */true);
    }

    /*
     * Handle power-level-property changed event.
     */
    private void handleSwitchPropertyChanged(PowerLevelProperty property) {
        // Levels 0 to 2 start the power-off warning, 3 to 7 turn the display off, 8 to 10 act as
        // user activity, and any other level is rejected; first the phone must be on inline power
        // with overrides allowed.
        int level = property.getValue();

        trace(Level.DEBUG, "handleSwitchPropertyChanged() level:" + level + ", is power-off-idle-timer running?"
                + isPowerOffIdleTimerRunning() + ",ew-enabled?" + this.ewProperty.isEWEnabled() + ",ew-alerting?"
                + isEWAlerting() + ",upgrading?" + upgradeService.downloadInProgress().booleanValue() + ",no-call?"
                + canPowerOffBasedOnLineCallStates() + ", display-on?" + isDisplayOn());

        if (!power.isInlinePowered() || !allowEnergyWiseOverrides.getValue()) {
            rejectPowerLevel();
            return;
        }
        switch (level) {
            case 0:
            case 1:
            case 2:
                // Power-off from the switch is refused when EW is off, an alert or idle countdown
                // is running, an upgrade is downloading, or a line is busy.
                if (!this.ewProperty.isEWEnabled() || isEWAlerting() || isPowerOffIdleTimerRunning() || upgradeService.downloadInProgress().booleanValue()
                        || !canPowerOffBasedOnLineCallStates()) {
                    rejectPowerLevel();
                    break;
                }

                // Existing timers are cancelled, the warning shows with -1 as the idle figure, and
                // the final timer is armed for 600000 ms, so the phone powers down ten minutes
                // after the command.
                cancelAllPowerTimers();

                // start power0ff timer for alert
                acceptPowerLevel();
                alertPowerDownWhileDisplayIsOn(TimeFormat.formatTimeString(new Date(System.currentTimeMillis()
                        + ALERT_BEFORE_SHUTDOWN_INTERVAL), false, true, ""), -1);
                setPowerOffTimer(ALERT_BEFORE_SHUTDOWN_INTERVAL, false);
                // set only for power-off cases triggered from switch
                powerOffFromSwitch = true;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // A lit display is turned off only when no call blocks it; a dark display needs no
                // check. The EW activity step runs in both cases.
                if (isDisplayOn()) {
                    if (!canTurnOffBasedOnLineCallStates()) {
                        rejectPowerLevel();
                        break;
                    }
                    acceptPowerLevel();
                    doEnergyWiseUserActiveAction(/* ew= */true);
                    displayOff(/* ew= */true);
                } else {
                    acceptPowerLevel();
                    doEnergyWiseUserActiveAction(/* ew= */true);
                }
                break;
            case 8:
            case 9:
            case 10:
                // Behaves like a key press with the EW flag set, so displayOn copies the switch
                // level into the phone level instead of forcing full power.
                acceptPowerLevel();
                doDefaultUserActiveAction(/* ew= */true);
                break;
            default:
                rejectPowerLevel();
                break;
        }
    }

    private void handleCallCountChanged(IntegerProperty property) {
        // First applies the call count to the display, then to the power-down state.
        int newCallCount = property.getValue();
        trace(Level.DEBUG, "handleCallCountChanged() call-count:" + newCallCount + ",old call-count:" + callCount);

        if (callCount != newCallCount) {
            callCount = newCallCount;
        }

        // A call wakes a dark display only when a line state needs it; with the display already
        // on, it turns off only outside active time with no URI hold or idle timer, when no line
        // blocks it.
        if (newCallCount > 0) {
            if (!isDisplayOn()) {
                if (canTurnOnBasedOnLineCallStates()) {
                    clearUriTimer();
                    displayOn();
                }
            } else {
                if (!isUriTimerSet() && !isWithinActiveTime() && !isIdleTimerSet() && canTurnOffBasedOnLineCallStates()) {
                    displayOff();
                }
            }
        } else {
            // With no calls a lit display goes dark only outside active time, with no URI hold,
            // once registered, with no idle timer pending and no line blocking.
            if (!isUriTimerSet() && !isWithinActiveTime() && isDisplayOn()) {
                if (isFullyRegistered() && !isIdleTimerSet()) {
                    if (canTurnOffBasedOnLineCallStates()) {
                        displayOff();
                    }
                }
            }
        }

        // A busy line counts as EW activity, which lowers or aborts a pending power-down alert.
        if (newCallCount > 0) {
            if (!canPowerOffBasedOnLineCallStates()) {
                doEnergyWiseUserActiveAction(/* ew= */false);
            }
        }
        // When the last call ends, the warning is shown again if power-down has not failed, the
        // phone is in a state to alert, no upgrade is running and no line is busy.
        if((newCallCount == 0) && (this.powerdownFailed == false) && (inStateToAlert() == true) && (!isUpgradeInProgress())) {
            if (canPowerOffBasedOnLineCallStates())
                displayPowerDownWarning(true);
        }
    }

    /*
     * Handle device.settings.energywise.servicestatus changed event.
     */
    private void handleEWStatusChanged(IntegerProperty property) {
        // Repeated notifications of the same status are ignored; previousEWCLStatus is seeded in
        // ewAppLoad so the first change compares with the real starting value.
        int ewcl_status = property.getValue();

        trace(Level.DEBUG, "ewcl status changed from " + EWCLStatusProperty.toString(this.previousEWCLStatus) + " to "
                + EWCLStatusProperty.toString(ewcl_status));

        if (this.previousEWCLStatus == ewcl_status) {
            trace(Level.DEBUG, "duplicated ewcl status changed to " + EWCLStatusProperty.toString(property.getValue()));
        } else {
            // cache EWCL status to avoid duplicates
            this.previousEWCLStatus = ewcl_status;
            trace(Level.DEBUG, "ewcl status changed to " + EWCLStatusProperty.toString(property.getValue()));

            // Leaving the active status aborts a running alert and records a failure, unless the
            // alert came from a switch command; the switch flag is cleared in every branch.
            if (ewcl_status != ENERGYWISE_PROTOCOL_STATUS_ACTIVE) {
                trace(Level.DEBUG, "will cancel all PSP-timers and lower PSP-Alert since EW has changed to inactive ");
                if (isEWAlerting() && !powerOffFromSwitch) {
                    // do not record a failure for an alert triggered by the switch
                    recordPSPFailure();
                    cancelAllPowerTimers();
                    lowerAppHelper();
                }
                this.powerOffFromSwitch = false;
            } else {
                // Returning to the active status retries the warning only when no alert is
                // showing.
                if (!isEWAlerting()) {
                    trace(Level.DEBUG, "try to pop-up PSP-Alert");
                    displayPowerDownWarning(true);
                } else {
                    trace(Level.DEBUG, "try to pop-up PSP-Alert");
                }
                this.powerOffFromSwitch = false;
            }
        }
    }

    /**
     * This method handles energywise studd that needs to happen when the power source changes.
     *
     * @param old True if line power was previously on.
     * @param inline True if line power is supplying power to the phone.
     */
    private void handlePowerSourceChanged(boolean old, boolean inline) {
        // Losing inline power aborts a running alert and records the power-source failure;
        // regaining it retries the warning; unchanged values do nothing.
        if (old != inline) {
            if (old == true && inline == false) {
                trace(Level.DEBUG, "will cancel all PSP-timers and lower PSP-Alert since power-source has changed to non-inline-power");
                if (isEWAlerting()) {
                    recordPowerSourceFailure();
                    cancelAllPowerTimers(); // turn off possible pending alert dialog
                    lowerAppHelper();
                }
            } else if (old == false && inline == true) {
                trace(Level.DEBUG, "try to pop-up PSP-Alert");
                displayPowerDownWarning(true);
            }
        }
    }

    /**
     * Listener call for app that is receiving property changes.
     *
     * @param p
     *            Property that just changed.
     */
    public void propertyChanged(Property p) {
        // Dispatches on the property name; each branch handles one property and the rest are
        // ignored.
        String name = p.getName();
        trace(Level.DEBUG, "propertyChanged: " + name);

        if (name.equals("device.settings.energywise.servicestatus")) {
            trace(Level.DEBUG, "energywise status changed to " + ((IntegerProperty) p).getValue());

            handleEWStatusChanged((IntegerProperty) p);
        } else if (name.equals("device.settings.powerconsumption"))/* power consumption device parameter */{
            // The new inline flag is read before the handler, which compares it with the cached
            // value; the cache is updated only afterwards.
            boolean currentPower = ((PowerConsumptionProperty) p).isInlinePowered();
            trace(Level.DEBUG, "currentPower changed, Property info:" + (((PowerConsumptionProperty) p).toString()));

            {
                handlePowerSourceChanged(isInLinePower, currentPower);
            }

            isInLinePower = currentPower;

        } else if (name.equals("device.callagent.callcount")) {
            handleCallCountChanged((IntegerProperty) p);
        } else if (name.equals(fullyRegisteredProperty.getName())) {
            // While a URI hold is active, registration changes leave the display alone.
            if (!isUriTimerSet()) {
                if (isFullyRegistered() && !isWithinActiveTime()) {
                    if (!isIdleTimerSet()) {
                        if (canTurnOffBasedOnLineCallStates()) {
                            displayOff();
                            clearIdleTimer();
                        }
                    }
                } else {
                    /* if DARK_STATE property is enabled, disable it */
                    BooleanProperty isDarkState = null;
                    // The dark-state preference is created as false when missing; if it is true it
                    // is reset to false before the display is turned on.
                    if (SystemManager.getPropertyManager().propertyExists("device.prefs.lcddarkstate")) {
                        isDarkState = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.lcddarkstate");
                    } else {
                        isDarkState = new BooleanProperty(false);
                        SystemManager.getPropertyManager().addProperty(isDarkState, "device.prefs.lcddarkstate", false);
                    }
                    if (isDarkState.getValue() == true) {
                        trace(Level.DEBUG, "1. LCD_DARK_STATE property is true");
                        trace(Level.DEBUG, "1. reset LCD_DARK_STATE property to false...");
                        isDarkState.setValue(false);
                        isDarkState.commit();
                    }
                    // Losing registration, or registering during active time, turns the display
                    // on.
                    displayOn();
                }
            }
        } else if (name.equals("device.settings.powersave") || // ScreenSaveProperty changes
          name.equals("device.settings.config.timeshift"))
        {
            // Schedule and timeshift changes re-apply the display state unless a URI hold is
            // active; an unregistered phone is then forced on.
            if (!isUriTimerSet()) {
                resetToCurrentDisplayState();
                if (!isFullyRegistered()) {
                    /* if DARK_STATE property is enabled, disable it */
                    BooleanProperty isDarkState = null;
                    if (SystemManager.getPropertyManager().propertyExists("device.prefs.lcddarkstate")) {
                        isDarkState = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.lcddarkstate");
                    } else {
                        isDarkState = new BooleanProperty(false);
                        SystemManager.getPropertyManager().addProperty(isDarkState, "device.prefs.lcddarkstate", false);
                    }
                    if (isDarkState.getValue() == true) {
                        trace(Level.DEBUG, "2. LCD_DARK_STATE property is true");
                        trace(Level.DEBUG, "2. reset LCD_DARK_STATE property to false...");
                        isDarkState.setValue(false);
                        isDarkState.commit();
                    }
                    displayOn();
                }
            }

            // if the timeshift changed, we have to reset energywise stuff.
            if (name.equals("device.settings.config.timeshift")) {
                // Once a timeshift is seen the flag stays true, letting the power-down schedule
                // run and EW config changes rebuild the timers.
                timeshiftChanged = true;
                setDefaultPowerTimers();
                this.powerdownFailed = false;
            }
        } else if (name.equals("device.settings.energywise.config")) // EnergyWise Property
        {
            // An EW config change rebuilds the power timers only after the clock has been set;
            // when EW is disabled, or disabled today, the phone level follows the display (full
            // when on, medium standby when off).
            this.powerOffFromSwitch = false;
            if (timeshiftChanged) {
                setDefaultPowerTimers();
            }
            this.powerdownFailed = false;
            if (!this.ewProperty.isEnabled() || !this.ewProperty.isEnabledToday()) {
                setPhonePowerLevel((isDisplayOn() ? PowerLevelProperty.ENERGYWISE_OP_FULL : PowerLevelProperty.ENERGYWISE_SB_MEDIUM), true);
            }
        } else if (name.equals("device.settings.energywise.swpowerlevel")) // Switch Power Level
                                                                           // Property
        {
            // Switch power-level commands arrive here; the handler either accepts or rejects them.
            handleSwitchPropertyChanged((PowerLevelProperty) p);
        } else if (name.equals("device.settings.accessories.accessorylist")) {
            // Simulate user activity when the accessory list has changed.
            if (!this.accessoryListProperty.isEqual((AccessoryListProperty) p))
                doDefaultUserActiveAction();

            // NOTE: This MUST be executed after the compare above!
            this.accessoryListProperty = ((AccessoryListProperty) p).getCopy();
        } else if (name.equals(LineProperty.createPropertyName(1))) {
            PropertyHelper.commitStringProperty("device.settings.energywise.keywords", getEnergywiseKeywords());
        }
        else if (name.equals("device.vpn.login")) {
            // A VPN login change counts as user activity.
            doDefaultUserActiveAction();
        } else if (name.equals("device.display.off")) // 8821 property
        {
            // When the display reports off, the LCD-enabled preference is cleared and committed so
            // isDisplayOn agrees; when it reports on, the battery data is refreshed.
            trace(Level.DEBUG, "" + name + " changed to " + displayOffProperty.getValue());
            logDisplayPowerInfo("device.display.off");
            if (displayOffProperty.getValue() == true) {
                trace(Level.NOTICE, "to set LCD-enabled to false");
                lcdEnabledProperty.setValue(false);
                lcdEnabledProperty.commit();
            } else {
                trace(Level.DEBUG, "LCD is turned on, to notify batteryD to report battery information");
                BatteryReportDataProperty.notifyBatteryDToUpdateData();
            }
        } else if (name.equals("device.display.dim")) // 8821 property
        {
            // Dim changes are only logged.
            trace(Level.DEBUG, "" + name + " changed to " + dimProperty.getValue());
            logDisplayPowerInfo("device.display.dim");
        }
    }

    /**
     * Listener call for app when property is removed.
     *
     * @param p
     *            Property that just changed.
     */
    public void propertyRemoved(Property p) {
    }

    /**
     * Listener call for when new properties are possible to listen for.
     *
     * @param p
     *            Property that just changed.
     */
    public void propertyAdded(Property p) {
        if (p.getName().equals(LineProperty.createPropertyName(1))) {
            lineProperty = (LineProperty) p;
            PropertyHelper.commitStringProperty("device.settings.energywise.keywords", getEnergywiseKeywords());
        }
    }

    /**
     * Re-arms both schedule timers, then either keeps the display on in active time or, outside
     * it, restarts the idle countdown for the time left or turns the display off.
     */
    private void resetToCurrentDisplayState() {
        clearDisplayOnTimer();
        clearDisplayOffTimer();

        setDisplayOnTimer();
        setDisplayOffTimer();

        // Only outside active time does the idle countdown decide the display.
        if (!isWithinActiveTime()) {

            // reset the idle timer or set a new one
            if (isIdleTimerSet() && !isInteractionDeltaExpired()) {
                if (isIdleTimerSet()) {
                    // Restarts for the time left: with a 300000 ms idle duration and 120000 ms
                    // since the last key-down, the timer is set to 180000 ms.
                    long timeSinceLastInteraction = System.currentTimeMillis() - lastUserInteraction;
                    setIdleTimer(screenSaveProperty.getIdleDuration() - timeSinceLastInteraction);
                }
            } else {
                // The idle period has passed or no idle timer exists, so the display goes dark
                // when no URI hold, no busy line and full registration allow it.
                clearIdleTimer();
                if (!isUriTimerSet() && canTurnOffBasedOnLineCallStates() && isFullyRegistered()) {
                    displayOff();
                }
            }
        } else {
            clearIdleTimer();
            displayOn();
        }
    }

    /**
     * A set timer gets a new interval instead of a second timer; if Timer rejects the duration,
     * for example a negative remainder, the call repeats with ONE_HOUR.
     */
    private void setIdleTimer(long duration) {
        trace(Level.DEBUG, "setIdleTimer(" + duration + ")");
        try {
            if (isIdleTimerSet()) {
                theDisplayOffIdleTimer.setInterval(duration);
            } else {
                theDisplayOffIdleTimer = new Timer(timerProxy, duration, 1, "DisplayTaskIdleTimer");
            }
        } catch (IllegalArgumentException e) {
            setIdleTimer(ONE_HOUR);
        }
    }

    /**
     * Both conditions are needed: an idle timer that has fired and was not reset still counts as
     * not running.
     */
    public boolean isPowerOffIdleTimerRunning() {
        boolean result = false;
        result = (thePowerOffIdleTimer != Timer.NULL_TIMER);
        result = result && thePowerOffIdleTimer.getIsRunning();
        return result;
    }

    /**
     * Fires ten minutes before the idle power-off point: with an idle duration of 3600000 ms it is
     * armed for 3000000 ms; a rejected interval falls back to ONE_HOUR after cancelling any old
     * timer.
     */
    private void setPowerOffIdleTimer() {
        this.powerOffIdleDuration = this.ewProperty.getIdleDuration();
        long interval = this.powerOffIdleDuration - ALERT_BEFORE_SHUTDOWN_INTERVAL;

        trace(Level.DEBUG, "setPowerOffIdleTimer" + " duration: "
                + TimeFormat.formatDurationString(interval));

        try {
            if (isPowerOffIdleTimerRunning()) {
                thePowerOffIdleTimer.setInterval(interval);
            } else {
                thePowerOffIdleTimer = new Timer(timerProxy, interval, 1, "PowerOffIdleTimer");
            }
        } catch (IllegalArgumentException e) {
            trace(Level.WARN, e + " using a default POWER OFF IDLE timer: " + ONE_HOUR);
            cancelPowerOffIdleTimer();
            thePowerOffIdleTimer = new Timer(timerProxy, ONE_HOUR, 1, "PowerOffIdleTimer");
        }
    }

    private void clearIdleTimer() {
        trace(Level.DEBUG, "clearIdleTimer()");
        if (theDisplayOffIdleTimer != Timer.NULL_TIMER) {
            theDisplayOffIdleTimer.cancel();
            theDisplayOffIdleTimer = Timer.NULL_TIMER;
        }
    }

    /**
     * Return true if EW Alert Window need be popup.
     */
    private boolean inStateToAlert() {
        // A new alert needs no idle countdown, no alert already showing, more than ten minutes
        // until the next on time, and either time outside power-on or inside the alert window.
        boolean alert = !isPowerOffIdleTimerRunning() && !isEWAlerting() && EWProperty.getDurationToOn() > ALERT_BEFORE_SHUTDOWN_INTERVAL
                && (!isWithinPowerOnTime() || isWithinPowerDownAlertTime());
        trace(Level.DEBUG, "inStateToAlert() = " + alert);
        return alert;
    }

    /**
     * Return true if EW Alert Window need be popup.We use param alerting instead of isAlerting() to reduce overcheck times.
     */
    private boolean inStateToAlert(boolean alerting) {
        // Same test as the overload but without the not-alerting condition, for callers that
        // already know an alert is up.
        if (alerting) {
            return !isPowerOffIdleTimerRunning() && EWProperty.getDurationToOn() > ALERT_BEFORE_SHUTDOWN_INTERVAL
                    && (!isWithinPowerOnTime() || isWithinPowerDownAlertTime());
        } else
            return inStateToAlert();
    }

    /**
     * Return true if within PowerOff Alert time.
     */
    private boolean isWithinPowerDownAlertTime() {
        // False on days the schedule is disabled; otherwise true within ten minutes of the off
        // time or any time outside power-on time: 300000 ms to off gives true.
        boolean ret;
        if (!this.ewProperty.isEnabledToday()) {
            ret = false;
        } else {
            ret = (this.ewProperty.getDurationToOff() <= ALERT_BEFORE_SHUTDOWN_INTERVAL)
                    || (!isWithinPowerOnTime());
        }

        return ret;
    }

    /**
     * Plain user activity, not caused by an EW switch command.
     */
    private void doDefaultUserActiveAction() {
        doDefaultUserActiveAction(/* ew= */false);
    }

    /**
     * An alert that needs the user was shown: the display wakes and its idle timer restarts, as on
     * user activity.
     */
    public void doDefaultToastAction() {
        doDefaultUserActiveAction();
    }

    /**
     * Handle user activity, optionally triggered by energywise.
     */
    private void doDefaultUserActiveAction(boolean ew) {
        // A key-down drops any URI hold, stamps the interaction time, restarts the idle timer,
        // runs the EW step and wakes the display, in that order, so the EW step sees the display
        // still in its earlier state.
        trace(Level.DEBUG, "[doDefaultUserActiveAction] ew:" + ew);
        clearUriTimer();
        lastUserInteraction = System.currentTimeMillis();
        setIdleTimer(screenSaveProperty.getIdleDuration());
        doEnergyWiseUserActiveAction(ew);

        displayOn(ew);
    }

    /**
     * Do the EW logic.
     */
    private void doEnergyWiseUserActiveAction(boolean ew) {
        // The alert-window test is taken once at the start. The method returns at once after a
        // failed power-down, or when EW is disabled with no alert running and no allowed override.
        boolean stateToAlert = isWithinPowerDownAlertTime();
        trace(Level.DEBUG, "doEnergyWiseUserActiveAction()" + "\new = " + ew + "\nenergySaveProperty.isEnabled() = "
                + this.ewProperty.isEnabled() + "\new-enabled-today:" + this.ewProperty.isEnabledToday() + "\nisAlerting() = "
                + isEWAlerting() + "\nallowEnergyWiseOverrides.getValue() = " + allowEnergyWiseOverrides.getValue()
                + "\nin ew-alert timeframe?" + (this.ewProperty.getDurationToOff() <= ALERT_BEFORE_SHUTDOWN_INTERVAL)
                + "\nisWithinPowerOnTime()?" + isWithinPowerOnTime() + "\nisWithinPowerDownAlertTime = " + stateToAlert
                + "\nisDisplayOn() = " + isDisplayOn() + "\nisPowerOffTimerRunning() = " + isPowerOffTimerRunning()

                + "\npowerdownFailed=" + powerdownFailed);

        // ensure OK to proceed with EW activity.
        if ((!this.ewProperty.isEnabled() && !isEWAlerting() && !(ew
                && allowEnergyWiseOverrides.getValue()))
          || this.powerdownFailed == true) {
            return;
        }

        // With an alert up, the power timers are cancelled but the idle countdown is kept so it
        // can be re-armed below.
        if (isEWAlerting()) {
            // cancel the EW Alert
            cancelAllPowerTimers(/* idleOnly= */true);

            // Inside the alert window, a lit display just lowers the alert, while a dark display
            // shows the display-off warning and turns the select lamp off.
            if (stateToAlert) {
                if (isDisplayOn()) {
                    lowerAppHelper();
                } else {
                    displayPowerDownWarning(false);
                    setSelectLED(SELECT_LED_OFF);
                }
            } else {
                // Set EW status failure status message
                String id = PhraseTags.getPhraseText(4316);
                ((StatusProperty) Property.getProperty("device.settings.status.messages")).persistValue(id);

                // Outside the window the power-down is abandoned: a status message is persisted
                // and the phone level set to full without commit.
                energywisePhonePowerLevel.setValue(PowerLevelProperty.ENERGYWISE_OP_FULL);

                lowerAppHelper();
            }
        } else {
            lowerAppHelper();
        }

        // Inside the window activity restarts the idle power-off countdown; outside it the
        // countdown is cancelled and the reminder timer armed if none is set.
        if (stateToAlert) {
            trace(Level.NOTICE, "doEnergyWiseUserActiveAction()=>set ew-power-off-idle-timer");
            setPowerOffIdleTimer();
        } else {
            trace(Level.NOTICE, "doEnergyWiseUserActiveAction()=>cancel ew-power-off-idle-timer");
            cancelPowerOffIdleTimer();
            if (!isPowerOffTimerRunning())
                setPowerOffTimer(this.ewProperty.getDurationToOff(), true);
        }
    }

    /**
     * @return The type of queue this app requires.
     */
    protected int getQueuePriority() {
        return 6;
    }

    /**
     * Only tests for NULL_TIMER; a timer that fired without being cleared still counts as set.
     */
    private boolean isIdleTimerSet() {
        trace(Level.DEBUG, "IsIdleTimerSet NULL=" + (theDisplayOffIdleTimer != Timer.NULL_TIMER));
        return (theDisplayOffIdleTimer != Timer.NULL_TIMER);
    }

    /**
     * @return A value of true indicates that the timer is set.
     */
    private boolean isUriTimerSet() {
        trace(Level.DEBUG, "isUriTimerSet=" + (uriTimer != Timer.NULL_TIMER));
        return (uriTimer != Timer.NULL_TIMER);
    }

    /**
     * @return Returns true if we are fully registered.
     */
    private boolean isFullyRegistered() {
        // Also traces the value on every check.
        trace(Level.DEBUG, "isFullyRegisted=" + fullyRegisteredProperty.getValue());
        return fullyRegisteredProperty.getValue();
    }

    /**
     * Check to see if we are within the "work day" set by users preferences.
     */
    private boolean isWithinActiveTime() {
        // Delegates to the screen-save schedule and traces the result.
        boolean activeTime = screenSaveProperty.isWithinActiveTime();
        trace(Level.DEBUG, "isWithinActiveTime=" + activeTime);
        return (activeTime);
    }

    /**
     * Check to see if we are within the energywise power-on time.
     */
    private boolean isWithinPowerOnTime() {
        return this.ewProperty.isWithinPowerOnTime();
    }

    protected int getInitialQueueLength() {
        return 264;
    }

    protected void onPreload() {
        // Runs before ewAppLoad: registers tracing, creates the display preferences and the timer
        // and property proxies, and makes sure the schedule properties exist so later handlers can
        // use them.
        TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);

        // make sure these properties exist sometime during initialization.
        createDisplayProperties();

        timerProxy = (ITimerListener.Proxy) getQueueManager().createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
        propertyProxy = (IPropertyListener.Proxy) getQueueManager().createProxy(new IPropertyListener.Dispatcher(this),IPropertyListener.FAMILY);

        // Missing schedule properties are created with defaults and added persistent.
        if (Property.propertyExists("device.settings.powersave")) {
            screenSaveProperty = (ScreenSaveProperty) Property.getProperty("device.settings.powersave");
        } else {
            screenSaveProperty = new ScreenSaveProperty();
            Property.addProperty("device.settings.powersave", screenSaveProperty, true);
        }

        if (Property.propertyExists("device.settings.energywise.config")) {
            this.ewProperty = (EWProperty) Property.getProperty("device.settings.energywise.config");
        } else {
            this.ewProperty = new EWProperty();
            Property.addProperty("device.settings.energywise.config", this.ewProperty, true);
        }

        // Looked up without a fallback; isDisplayOn and every display change depend on it.
        lcdEnabledProperty = (BooleanProperty) Property.getProperty("device.prefs.lcdenabled");

        if (!Property.propertyExists("device.display.screencleanenabled")) {
            cleanScreenEnabledProperty = new BooleanProperty(false);
            Property.addProperty("device.display.screencleanenabled", cleanScreenEnabledProperty, false);
        } else {
            cleanScreenEnabledProperty = (BooleanProperty) Property.getProperty("device.display.screencleanenabled");
            cleanScreenEnabledProperty.setValue(false);
        }

        // The Class lookups fill the cached fields on first use.
        resetService = (IReset) SystemManager.getService(
          (iResetClass == null) ? iResetClass = classForName("cip.sys.IReset") : iResetClass)
          .getInterface(iResetClass == null ? iResetClass = classForName("cip.sys.IReset") : iResetClass);

        // Reset notifications are queued through their own proxy before subscribing.
        resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);

        resetService.subscribe(resetProxy);

        // On the matched model the display reports off and dim through two properties created
        // here, both starting false, and listened to.
        if (modelNumber != null && modelNumber.indexOf("8821") >= 0) {
            isHeracles = true;
            // The handset's display reports its state: on and not dimmed until it does.
            PropertyHelper.createBooleanProperty("device.display.off", false, false, false);
            PropertyHelper.createBooleanProperty("device.display.dim", false, false, false);
            displayOffProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.display.off");

            SystemManager.getPropertyManager().addListener(propertyProxy, "device.display.off");
            dimProperty = (BooleanProperty) Property.getProperty("device.display.dim");
            SystemManager.getPropertyManager().addListener(propertyProxy, "device.display.dim");
        }

    }

    /*
     * Build the energywise keywords string: mac address, model number and DN.
     */
    private String getEnergywiseKeywords() {

        StringProperty smodelProp = (StringProperty) StringProperty.getProperty("device.settings.modelnumber");

        ByteArrayProperty addrProp = (ByteArrayProperty) ByteArrayProperty.getProperty("device.settings.network.macaddress");

        StringBuffer buffer = new StringBuffer();

        buffer.append(addrProp.toString());
        buffer.append(",");
        buffer.append(smodelProp.getValue());
        buffer.append(",");
        buffer.append("DN-" + ((lineProperty != null) ? lineProperty.getDn() : ""));

        return buffer.toString();
    }

    protected boolean ewAppLoad() {
        // Loads after onPreload: looks up services, sets the singleton, registers every listener,
        // reads the EW properties, then publishes keywords and wakes the display.
        inputManager = (InputManager) SystemManager.getService(
          (inputManagerClass == null) ? inputManagerClass = classForName("cip.userio.InputManager") : inputManagerClass
          ).getInterface(inputManagerClass == null ? inputManagerClass = classForName("cip.userio.InputManager") : inputManagerClass);
        // The first instance loaded becomes the singleton: before that it has no input manager to
        // light the select key with, so getInstance answers null until the display manager loads.
        if (instance == null) {
            instance = this;
        }
        userActivityManager = (IUserActivityListener.Source) SystemManager.getService(
          (iUserActivityClass == null) ? iUserActivityClass = classForName("cip.app.IUserActivity") : iUserActivityClass
          ).getInterface(iUserActivityListenerSourceClass == null ? iUserActivityListenerSourceClass = classForName(
          "cip.app.IUserActivityListener$Source") : iUserActivityListenerSourceClass);
        // Both proxies are created on the queue so listener callbacks run on this module's queue.
        userActivityProxy = (IUserActivityListener.Proxy) getQueueManager().createProxy(new IUserActivityListener.Dispatcher(userActivity),IUserActivityListener.FAMILY);
        screenCtrlInterface = (IScreenCtrlListener) getQueueManager().createProxy(new IScreenCtrlListener.Dispatcher(this),IScreenCtrlListener.FAMILY);

        // Screen-control keys and user activity are registered with their services through the
        // cached listener classes.
        inputManager.addListener(screenCtrlInterface, iScreenCtrlListenerClass == null ? iScreenCtrlListenerClass = classForName(
          "cip.userio.IScreenCtrlListener") : iScreenCtrlListenerClass);
        userActivityManager.addListener(userActivityProxy, iUserActivityListenerClass == null ? iUserActivityListenerClass = classForName(
          "cip.app.IUserActivityListener") : iUserActivityListenerClass);
        try {
            // A missing call-count property only traces; call-driven display changes then never
            // arrive.
            activeCallCountProperty = (IntegerProperty) Property.getProperty("device.callagent.callcount");
            activeCallCountProperty.addListener(propertyProxy);
        } catch (PropertyException e) {
            trace(Level.WARN, "Caught(" + e + ") while adding listener");
        }
        try {
            fullyRegisteredProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
              "device.settings.fullyregistered");
            fullyRegisteredProperty.addListener(propertyProxy);

        } catch (PropertyException e) {
            // A missing registration property leaves a standalone true value, so the display-off
            // paths see the phone as registered.
            fullyRegisteredProperty = new BooleanProperty(true);
            trace(Level.WARN, "Caught(" + e + ") while adding listener");
        }

        try {
            AccessoryListProperty p = (AccessoryListProperty) Property.getProperty("device.settings.accessories.accessorylist");
            p.addListener(propertyProxy);
            // A copy is kept so propertyChanged can compare the next list against it.
            this.accessoryListProperty = p.getCopy();
        } catch (PropertyException e) {
            this.accessoryListProperty = new AccessoryListProperty();
            trace(Level.WARN, "Caught(" + e + ") while adding listener");
        }

        allowEnergyWiseOverrides = (BooleanProperty) Property.getProperty("device.settings.energywise.overrides");

        enableAudibleAlerts = (BooleanProperty) Property.getProperty("device.settings.display.audiblealerts");

        // The switch level is listened to; the phone level is only written.
        energywiseSwitchPowerLevel = (PowerLevelProperty) Property.getProperty("device.settings.energywise.swpowerlevel");
        energywiseSwitchPowerLevel.addListener(propertyProxy);

        energywisePhonePowerLevel = (PowerLevelProperty) Property.getProperty("device.settings.energywise.phonepowerlevel");

        // The sleep timer property exists only for the matched model.
        if (modelNumber != null && modelNumber.indexOf("8821") >= 0) {
            xsiDisplaySleepTimer = (LongProperty) Property.getProperty("device.prefs.xsidisplaysleeptimer");
        }

        // energywise device parameters
        this.domain = (StringProperty) Property.getProperty("device.settings.energywise.domain");

        // power consumption device parameters
        this.power = (PowerConsumptionProperty) Property.getProperty("device.settings.powerconsumption");

        // A missing property only traces, leaving isInLinePower false and no listener.
        if (this.power != null) {
            trace(Level.DEBUG, "PowerConsumptionProperty info =>" + this.power.toString());
            isInLinePower = this.power.isInlinePowered();
            this.power.addListener(propertyProxy);
        } else {
            trace(Level.ERROR, "failed to get PowerConsumptionProperty");
        }

        // energywise status
        this.ewStatusProperty = (IntegerProperty) Property.getProperty("device.settings.energywise.servicestatus");

        // The status is seeded from the property so the first change notification is compared with
        // the real value.
        if (this.ewStatusProperty != null) {
            trace(Level.DEBUG, "energywise status =>" + this.ewStatusProperty.getValue());
            this.ewStatusProperty.addListener(propertyProxy);
            this.previousEWCLStatus = this.ewStatusProperty.getValue();
        } else {
            trace(Level.ERROR, "failed to get energywise status");
        }

        // upgrade listener
        upgradeService = (IUpgradeService) SystemManager.getService(
          (iUpgradeServiceClass == null) ? iUpgradeServiceClass = classForName("cip.sys.IUpgradeService") : iUpgradeServiceClass
          ).getInterface(iUpgradeServiceClass == null ? iUpgradeServiceClass = classForName("cip.sys.IUpgradeService") : iUpgradeServiceClass);

        // Upgrade status changes now arrive in statusChanged.
        upgradeService.subscribe(this);

        // The display schedule is listened to once loaded: its handlers use the state set above
        // (a configuration applied before this module loads changes it at boot).
        screenSaveProperty.addListener(propertyProxy);
        this.ewProperty.addListener(propertyProxy);

        // add listener for property "device.settings.config.timeshift"
        try {
            // A failure to listen for timeshift is only traced at info level; without it the
            // power-down schedule never starts.
            SystemManager.getPropertyManager().addListener(propertyProxy, "device.settings.config.timeshift");
        } catch (PropertyException e) {
            trace(Level.INFO, "Failed to get add listener: " + "device.settings.config.timeshift" +
              " excep: " + e.getMessage());
        }

        // listen to the right properties
        SystemManager.getPropertyManager().addListener(propertyProxy, LineProperty.createPropertyName(1));

        PropertyHelper.commitStringProperty("device.settings.energywise.keywords", getEnergywiseKeywords());

        // The VPN login property is created with 0 when missing, then listened to.
        if (!SystemManager.getPropertyManager().propertyExists("device.vpn.login")) {
            vpnLoginProperty = new IntegerProperty(0);
            SystemManager.getPropertyManager().addProperty(vpnLoginProperty, "device.vpn.login", false);
        } else {
            vpnLoginProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.vpn.login");
        }
        vpnLoginProperty.addListener(propertyProxy);
        // The IEW builds its UI components after the properties and listeners are in place.
        displayManager.initUIComponents();

        // The Display: URI handler is registered only when the display manager supports it.
        if (supportsDisplayUri()) {
            uriListener = (IUriListener.Proxy) getQueueManager().createProxy(new IUriListener.Dispatcher(this),IUriListener.FAMILY);
            new UriRegistryEntry(uriListener, DISPLAY_URI, true);
        }

        // On that device type the power manager is notified once when the display is already on at
        // load.
        if (isDisplayOn() && DeviceType.isHeracles()) {
            PowerManager.getInstance().notifyPowerManagerJni(1);
        }

        // The display always starts on after loading.
        displayOn();

        if (DeviceOtherCapabilities.supportyBattery()) {
            BatteryReportDataProperty.notifyBatteryDToUpdateData();
        }
        return true;
    }

    public MessageQueueManager getQueueManager() {
        return queueManager;
    }

    /**
     * Cleanup resources that will not be available after this call is complete.
     */
    protected void ewAppUnload() {
        // Undoes ewAppLoad: turns the lamp off, removes listeners and proxies, clears the display
        // and URI timers and unsubscribes from upgrades.
        trace(Level.DEBUG, this.toString() + " myAppUnload...");

        // Reset lamp state
        setSelectLED(SELECT_LED_OFF);

        // remove all listeners
        inputManager.removeListener(screenCtrlInterface, iScreenCtrlListenerClass == null ? iScreenCtrlListenerClass = classForName(
          "cip.userio.IScreenCtrlListener") : iScreenCtrlListenerClass);
        userActivityManager.removeListener(userActivityProxy, iUserActivityListenerClass == null ? iUserActivityListenerClass = classForName(
          "cip.app.IUserActivityListener") : iUserActivityListenerClass);
        // The proxies are removed from the queue after their listeners are removed.
        getQueueManager().removeProxy((InterfaceProxy) screenCtrlInterface);
        getQueueManager().removeProxy(userActivityProxy);

        if (supportsDisplayUri())
            getQueueManager().removeProxy(uriListener);
        // Removes the property proxy from every property it was added to through the manager.
        SystemManager.getPropertyManager().removeListener(propertyProxy);
        getQueueManager().removeProxy(propertyProxy);

        // The power timers are not cancelled here; the timer proxy is removed afterwards.
        clearDisplayOnTimer();
        clearDisplayOffTimer();
        clearIdleTimer();
        clearUriTimer();
        upgradeService.unsubscribe(this);
        getQueueManager().removeProxy(timerProxy);

        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
    }

    /**
     * Toggle the clean screen mode on a display key press.
     */
    public void display(KeyAction key) {
        // Key-down and repeat toggle clean-screen mode; release does nothing.
        if (key.equals(KeyAction.DOWN) || key.equals(KeyAction.REPEAT)) {
            if (cleanScreenEnabledProperty.getValue()) {
                disableScreenCleanMode();

            } else {
                enableScreenCleanMode();
            }
        }
    }

    /**
     * Each schedule timer re-arms itself after handling, so the checks repeat at least hourly.
     */
    private void handleDisplayTimer(Timer t) {
        if (t.equals(theDisplayOnTimer)) {
            // A scheduled on time wakes the display and drops the idle countdown unless a URI hold
            // is active.
            if (!isUriTimerSet() && isWithinActiveTime()) {
                displayOn();
                clearIdleTimer();
            }
            setDisplayOnTimer();
        } else if (t.equals(theDisplayOffTimer)) {
            // At a scheduled off time, outside active time with no hold or idle timer and when
            // registered, the display goes dark if the idle period has passed; otherwise the idle
            // timer is armed for the time left.
            if (!isUriTimerSet() && !isWithinActiveTime() && !isIdleTimerSet() && isFullyRegistered()) {
                if (isInteractionDeltaExpired()) {
                    if (canTurnOffBasedOnLineCallStates()) {
                        displayOff();
                    }
                } else {
                    setIdleTimer(screenSaveProperty.getIdleDuration()
                            - (System.currentTimeMillis() - lastUserInteraction));
                }
            }
            setDisplayOffTimer();
        } else if (t.equals(theDisplayOffIdleTimer)) {
            // An expired idle timer turns the display off only outside active time, with no URI
            // hold, when registered and no line blocks; the idle timer is cleared either way.
            if (!isUriTimerSet() && !isWithinActiveTime()) {
                if (isFullyRegistered()) {
                    if (canTurnOffBasedOnLineCallStates()) {
                        displayOff();
                    }
                }
            }
            clearIdleTimer();
        }

    } // displayTimerHandler

    private boolean isUpgradeInProgress() {
        return upgradeService.downloadInProgress().booleanValue();
    }

    /*
     * Handle the power-off, power-off idle, audible alert and select LED timers.
     */
    private void handlePowerTimer(Timer t) {
        // The power-off timer carries a Boolean: false for the reminder stage, true for the final
        // stage.
        if (t == thePowerOffTimer) {
            boolean finalTimer = ((Boolean) t.getUserData()).booleanValue();

            trace(Level.DEBUG, "thePowerOffTimer:" + "\nisUpgradeInProgress()=" + isUpgradeInProgress()
                    + "\newProperty.isEnabledToday()=" + this.ewProperty.isEnabledToday()
                    + "\ncanPowerOffBasedOnLineCallStates()=" + canPowerOffBasedOnLineCallStates()
                    + "\nisWithinPowerDownAlertTime()=" + isWithinPowerDownAlertTime() + "\npowerDownFailedd="
                    + this.powerdownFailed + "\nallowEnergyWiseOverrides=" + allowEnergyWiseOverrides.getValue()
                    + "\newProperty.getDurationToOn()="
                    + TimeFormat.formatDurationString(EWProperty.getDurationToOn())
                    + "\newProperty.getDurationToOff()="
                    + TimeFormat.formatDurationString(this.ewProperty.getDurationToOff()) + "\nEW-Status="
                    + getEWStatus() + "\nisInlinePower=" + this.power.isInlinePowered() + "\nisFinalTimer="
                    + finalTimer);

            // An upgrade or a busy line aborts the whole sequence without re-arming.
            if (isUpgradeInProgress() || !canPowerOffBasedOnLineCallStates()
              ) {
                cancelAllPowerTimers();
                lowerAppHelper();
                return;
            }

            // The sequence proceeds when the schedule is enabled today or switch overrides are
            // allowed; otherwise the reminder timer is re-armed for the next off time.
            if (this.ewProperty.isEnabledToday() || allowEnergyWiseOverrides.getValue()) {
                if (!finalTimer) // 1st timer case
                {// do powerdown warning
                    // Reminder stage: show the warning, which also arms the final timer.
                    displayPowerDownWarning(true);
                } else { // 2nd timer case
                    trace(Level.DEBUG, "try to cancel all EW timers");
                    // Final stage: cancels the timers, then checks the domain and inline power;
                    // either failure persists a status, raises an alarm, re-arms for the next off
                    // time and sets powerdownFailed.
                    cancelAllPowerTimers();
                    if (this.domain.getValue().length() == 0) {
                        String id = PhraseTags.getPhraseText(4307);
                        ((StatusProperty) Property.getProperty("device.settings.status.messages")).persistValue(id);
                        Alarmer.alarm(new PowerSavePlusFailureAlarm(1));
                        setPowerOffTimer(this.ewProperty.getDurationToOff(), true/* displayReminder= */);
                        powerdownFailed = true;
                    }
                    else if (!this.power.isInlinePowered()) {
                        // Inline power was lost after the warning: the failure is recorded like a
                        // missing domain, with its own phrase and alarm code.
                        String id = PhraseTags.getPhraseText(4310);
                        ((StatusProperty) Property.getProperty("device.settings.status.messages")).persistValue(id);
                        Alarmer.alarm(new PowerSavePlusFailureAlarm(3));
                        setPowerOffTimer(this.ewProperty.getDurationToOff(), true);
                        powerdownFailed = true;
                    } else {
                        // With a domain and inline power, the time until the next on time in
                        // seconds is committed, and only a successful commit leads to the
                        // power-down reset.
                        powerOffFromSwitch = false; // reset any waiting power-off transaction

                        IntegerProperty prop = (IntegerProperty) Property.getProperty("device.settings.energywise.powerdownstatus");

                        int offDurInSecs = (int) (this.ewProperty.getDurationToOnInSeconds());
                        prop.setValue(offDurInSecs);

                        if (prop.commit()) {
                            trace(Level.DEBUG, "try to do EW power-down reset, switch will power-on phone "
                                    + offDurInSecs + " seconds later");
                            // The unregistration reason is set before the reset request.
                            JPlatUi.setUnregReason(32);

                            resetService.powerDownResetRequest();
                        } else {
                            trace(Level.DEBUG, "failed to do EW power-down reset");
                            // A failed commit raises the alarm and sets powerdownFailed, which
                            // blocks later attempts until the timeshift or EW config changes.
                            Alarmer.alarm(new PowerSavePlusFailureAlarm(4));
                            String id = PhraseTags.getPhraseText(4309);
                            ((StatusProperty) Property.getProperty("device.settings.status.messages")).persistValue(id);
                            powerdownFailed = true;
                        }
                    }
                    // The alert is lowered whatever the final-stage outcome.
                    lowerAppHelper();
                }
            } else {
                trace(Level.NOTICE, "cancelAllPowerTimers, PSP and EW override not enable. \n");
                cancelAllPowerTimers();

                setPowerOffTimer(this.ewProperty.getDurationToOff(), true);

                lowerAppHelper();
            }
        } else if (t == thePowerOffIdleTimer) {
            trace(Level.DEBUG, "thePowerOffIdleTimer:" + "\nisUpgradeInProgress()=" + isUpgradeInProgress()
                    + "\nenergySaveProperty.isEnabledToday()=" + this.ewProperty.isEnabledToday()
                    + "\ncanPowerOffBasedOnLineCallStates()=" + canPowerOffBasedOnLineCallStates() + "\npowerdownFailed="
                    + this.powerdownFailed + "\nisWithinPowerDownAlertTime()=" + isWithinPowerDownAlertTime()
                    + "\nenergySaveProperty.getDurationToOn()="
                    + TimeFormat.formatDurationString(EWProperty.getDurationToOn())
                    + "\nenergySaveProperty.getDurationToOff()="
                    + TimeFormat.formatDurationString(this.ewProperty.getDurationToOff()) + "\nEW-Status="
                    + getEWStatus() + "\nisInlinePower=" + this.power.isInlinePowered());

            // Cleared first because it has fired, so the checks below see no idle countdown
            // running.
            thePowerOffIdleTimer = Timer.NULL_TIMER;

            // Upgrades, busy lines and an earlier failure abort everything.
            if (isUpgradeInProgress() || !canPowerOffBasedOnLineCallStates()
              || powerdownFailed) {
                cancelAllPowerTimers();

                lowerAppHelper();
            }
            else if (this.ewProperty.isEnabledToday() && isWithinPowerDownAlertTime()) {
                // Inside the alert window any alert is cancelled and the warning shown again.
                if (isEWAlerting()) {
                    cancelEWAlert();
                }
                displayPowerDownWarning(true);
            } else {
                // Outside the window, idle power-off does not apply; the reminder timer aims at
                // the next scheduled off time.
                setPowerOffTimer(this.ewProperty.getDurationToOff(), true);

                lowerAppHelper();
            }
        } else if (t == thePowerOffAudibleTimer) {
            // The count starts at 1 and increases by one on each re-arm; sound plays for counts 1
            // to 4 and the timer stops at 5.
            int numLoops = ((Integer) thePowerOffAudibleTimer.getUserData()).intValue();

            if (numLoops <= MAX_AUDIBLE_ALERTS) {
                // Play sound
                if (enableAudibleAlerts.getValue()) {
                    // Counts 1 to 3 play NORMAL_AUDIBLE_LOOP_COUNT loops; count 4 plays
                    // FINAL_AUDIBLE_LOOP_COUNT.
                    playEWAudibleAlert(numLoops < MAX_AUDIBLE_ALERTS ? NORMAL_AUDIBLE_LOOP_COUNT
                            : FINAL_AUDIBLE_LOOP_COUNT);
                }

                setPowerOffAudibleTimer();
            } else {
                cancelAudibleTimer();
            }
        } else if (t == theSelectLEDTimer) {
            // Tick 0 lights state 2 and waits 300 ms, tick 1 lights state 1 and waits 200 ms, and
            // so on until the timer is cancelled.
            int count = ((Integer) theSelectLEDTimer.getUserData()).intValue();
            int interval = (count % 2) == 0 ? SELECT_FLASH_ON_INTERVAL : SELECT_FLASH_OFF_INTERVAL;
            int state = (count % 2) == 0 ? 2 : 1;
            inputManager.lightLamp(2, 9, state, 0);
            theSelectLEDTimer.setInterval(interval);
            theSelectLEDTimer.setUserData(new Integer(count + 1));
        }
    } // handlePowerTimer()

    /**
     * Power and display timers are matched by identity, the others by equals; NULL_TIMER fields
     * never match a real timer.
     */
    public void timerFired(Timer t) {
        if (t == thePowerOffIdleTimer || t == thePowerOffTimer || t == thePowerOffAudibleTimer || t == theSelectLEDTimer) {
            handlePowerTimer(t);
        } else if (t == theDisplayOnTimer || t == theDisplayOffTimer || t == theDisplayOffIdleTimer) {
            handleDisplayTimer(t);
        } else if (t.equals(theDisabledTimer)) {
            disableScreenCleanMode();
        } else if (t.equals(uriTimer)) {
            clearUriTimer();
            resetToCurrentDisplayState();
        }
    }

    public void timerCanceled(Timer t) {
        // Only this timer's cancellation is forwarded to timerFired.
        if (t.equals(theCleanModeTimer)) {
            timerFired(t);
        }
    }

    /**
     * Start the timer for the scheduled display-on time, at most one hour.
     */
    private void setDisplayOnTimer() {
        // Capped to one hour and floored: a next on time two hours away still fires after 3600000
        // ms, and a zero or negative value also becomes one hour.
        long timeToOn = screenSaveProperty.getDurationToOn();
        if (timeToOn > ONE_HOUR || timeToOn <= 0)
            timeToOn = ONE_HOUR;

        try {
            theDisplayOnTimer = new Timer(timerProxy, timeToOn, 1, "createDisplayOnTimer");
            trace(Level.DEBUG, "Created TimeToOnTimer with interval of: " + timeToOn);
        } catch (IllegalArgumentException e) {
            trace(Level.WARN, e + " using a default timer");
            theDisplayOnTimer = new Timer(timerProxy, ONE_HOUR, 1, "createDisplayOnTimer");
        }

    }

    /**
     * Start the timer for the scheduled display-off time, at most one hour.
     */
    private void setDisplayOffTimer() {
        // Same clamp as the on timer: at most one hour, with zero or negative replaced by one
        // hour.
        long timeToOff = screenSaveProperty.getDurationToOff();

        if (timeToOff > ONE_HOUR || timeToOff <= 0)
            timeToOff = ONE_HOUR;

        try {
            theDisplayOffTimer = new Timer(timerProxy, timeToOff, 1, "createDisplayOffTimer");
            trace(Level.DEBUG, "Created TimeToOffTimer with interval of: " + timeToOff);
        } catch (IllegalArgumentException e) {
            trace(Level.WARN, e + " using a default timer");
            theDisplayOffTimer = new Timer(timerProxy, ONE_HOUR, 1, "createDisplayOffTimer");
        }

    }

    private boolean isPowerOffTimerRunning() {
        // Tests only for NULL_TIMER, not whether the timer is still running.
        boolean ret = (thePowerOffTimer != cip.sys.Timer.NULL_TIMER);
        trace(Level.DEBUG, "isPowerOffTimerRunning(): " + ret);
        return ret;
    }

    protected void cancelAudibleTimer() {
        trace(Level.DEBUG, "cancelAudibleTimer");
        if (thePowerOffAudibleTimer != cip.sys.Timer.NULL_TIMER) {
            thePowerOffAudibleTimer.cancel();
            thePowerOffAudibleTimer = cip.sys.Timer.NULL_TIMER;
        }
    }

    /**
     * Sets the timer for the next audible alert.
     */
    protected void setPowerOffAudibleTimer()
    {
        trace(Level.DEBUG,"setPowerOffAudibleTimer: enableAudibleAlerts=" +enableAudibleAlerts.getValue());
        int count;
        // The count comes from the current timer's user data: the first call gives 1 and each
        // later call adds one.
        if(thePowerOffAudibleTimer == cip.sys.Timer.NULL_TIMER)
            count = 1;
        else
            count = ((Integer)thePowerOffAudibleTimer.getUserData()).intValue() + 1;

        try
        {
            int duration;
            // Count 1 fires after 100 ms, counts 2 and 3 after 180000 ms, count 4 after 210000 ms;
            // count 5 and above cancel the timer.
            switch(count)
            {
            case 1: duration = 100;                             break;
            case 2: duration = AUDIBLE_ALERT_DURATION;          break;
            case 3: duration = AUDIBLE_ALERT_DURATION;        break;
            case 4: duration = FINAL_AUDIBLE_ALERT_DURATION;    break;
            default: duration = -1;
            }

            if(duration > 0)
            {
                thePowerOffAudibleTimer = new Timer(timerProxy, duration, 1,
                  new Integer(count), "setPowerOffAudibleTimer");
            }
            else
                cancelAudibleTimer();

        }
        catch(IllegalArgumentException e)
        {
            trace(Level.WARN,e +"in setPowerOffAudibleTimer()" );
        }
    }

    /**
     * Cancel the power-off timer.
     */
    private void cancelPowerOffTimer() {
        trace(Level.DEBUG, "cancelPowerOffTimer");
        if (thePowerOffTimer != cip.sys.Timer.NULL_TIMER) {
            thePowerOffTimer.cancel();
        }
        thePowerOffTimer = cip.sys.Timer.NULL_TIMER;
    }

    private void cancelPowerOffIdleTimer() {
        trace(Level.DEBUG, "cancelPowerOffIdleTimer");
        // Only a running timer is cancelled, but the field is always reset.
        if (thePowerOffIdleTimer != cip.sys.Timer.NULL_TIMER && thePowerOffIdleTimer.getIsRunning()) {
            thePowerOffIdleTimer.cancel();
        }
        thePowerOffIdleTimer = Timer.NULL_TIMER;
    }

    /**
     * @param duration time until power-off
     * @param displayReminder fire early enough to show the alert first
     */
    private void setPowerOffTimer(long duration, boolean displayReminder) {
        // With a reminder the timer fires ten minutes early; a negative result wraps by 86400000
        // ms: 300000 ms to off gives -300000, then 86100000.
        long timeToOff = duration;
        if (displayReminder)// in this case, when timer is up, there will be an light notification & popup Alert
            timeToOff -= ALERT_BEFORE_SHUTDOWN_INTERVAL;

        if (timeToOff < 0) {
            trace(Level.WARN, "setPowerOffTimer: adjust timeToOff  " + timeToOff + " -> "
                    + TimeFormat.formatDurationString(
                      timeToOff + 86400000L));
            timeToOff += 86400000L;
        }

        trace(Level.DEBUG, "setPowerOffTimer:" + "\ndurationToOff=" + duration + "\ntimeToOff="
                + TimeFormat.formatDurationString(timeToOff) + "\ndisplayReminder="
                + displayReminder);
        try {
            // An existing timer gets the new interval instead of a second timer.
            if (thePowerOffTimer != Timer.NULL_TIMER)
                thePowerOffTimer.setInterval(timeToOff);
            else
                thePowerOffTimer = new Timer(timerProxy, timeToOff, 1, "createPowerOffTimer");

            // The final-stage flag is the inverse of displayReminder; if Timer rejects the
            // interval, no power-off timer is set.
            thePowerOffTimer.setUserData(new Boolean(!displayReminder));// used to identify the final timer
        } catch (IllegalArgumentException e) {
            // if any exceptions, no power-off timer can be set
            trace(Level.WARN, e + " No Power Off Timer Set");
        }
    }

    public void displayOn() {
        displayOn(/* ew= */false);
    }

    /**
     * Traces dim, off, LCD-enabled and dark-state values that exist, tagged with the caller.
     */
    public void logDisplayPowerInfo(String calledFrom) {

        if (Property.propertyExists("device.display.dim") == true) {
            trace(Level.NOTICE, "\"" + calledFrom + "\"=>" + "device.display.dim" + ":" + dimProperty.getValue());
        }

        if (Property.propertyExists("device.display.off") == true) {
            BooleanProperty displayOffProperty = (BooleanProperty) Property.getProperty("device.display.off");
            trace(Level.NOTICE, "\"" + calledFrom + "\"=>" + "device.display.off" + ":" + displayOffProperty.getValue());
        }

        if (Property.propertyExists("device.prefs.lcdenabled") == true) {
            trace(Level.NOTICE, "\"" + calledFrom + "\"=>" + "device.prefs.lcdenabled" + ":"
                    + lcdEnabledProperty.getValue());
        }

        if (Property.propertyExists("device.prefs.lcddarkstate") == true) {
            BooleanProperty darkStateProperty = (BooleanProperty) Property.getProperty("device.prefs.lcddarkstate");
            trace(Level.NOTICE, "\"" + calledFrom + "\"=>" + "device.prefs.lcddarkstate" + ":"
                    + darkStateProperty.getValue());
        }
    }

    /**
     * Does nothing to the LCD when it is already on and not dimmed, apart from the lamp and
     * brightness restore.
     */
    private void displayOn(boolean ew) {
        trace(Level.DEBUG,
          "displayOn(): is display currently on? " + lcdEnabledProperty.getValue() + ",ew:" + ew);

        logDisplayPowerInfo("displayOn");

        // The lamp turns off unless it is flashing for power-down.
        if (ledState != SELECT_LED_POWERDOWN) {
            setSelectLED(SELECT_LED_OFF);
        }

        // A dimmed display counts as not fully on, so the turn-on steps run again.
        if (!isDisplayOn() || (dimProperty != null && dimProperty.getValue())) {
            if (!cleanScreenEnabledProperty.getValue()) {
                disableSleepModeAction();
            }

            // turn on display
            if (modelNumber != null && modelNumber.indexOf("8821") >= 0) {
                // The matched model sets no power level; only URI-driven changes notify the
                // PowerManager.
                if (xsiDisplayOn == true) {
                    PowerManager.getInstance().notifyPowerManagerJni(16);

                }
            } else {
                // power level will be set only for non-xsi display timer
                if (ew) {
                    // An EW-driven wake copies the switch level; any other wake forces full power.
                    setPhonePowerLevel(energywiseSwitchPowerLevel.getValue(), true);
                } else {
                    setPhonePowerLevel(PowerLevelProperty.ENERGYWISE_OP_FULL, true);
                }
            } // end non-xsi display

            // set properties
            if (dimProperty != null) {
                dimProperty.setValue(false); // set dim to false
            }

            if (displayOffProperty != null) {
                // we turn on display
                displayOffProperty.setValue(false);
            }

            // LCD-enabled is set false before true, so the final write is a change even when the
            // display was only dimmed.
            if (lcdEnabledProperty.getValue()) {
                lcdEnabledProperty.setValue(false);
            }

            lcdEnabledProperty.setValue(true);
            lcdEnabledProperty.commit();
        }

        // The previous brightness is restored on every call, including when the display was
        // already on.
        if (Property.propertyExists("device.preferences.brightnessproperty")) {
            ((BrightnessProperty) SystemManager.getPropertyManager().getProperty(
              "device.preferences.brightnessproperty")).restorePreviousBrightness();
        }
    }

    /** Turn off the LCD display. */
    public void displayOff() {
        displayOff(/* ew= */false);
    }

    /**
     * Does nothing but the lamp when the display is already off.
     */
    private void displayOff(boolean ew) {
        trace(Level.DEBUG,
          "DisplayOff(): is display currently off? " + (!lcdEnabledProperty.getValue()) + ",ew:" + ew);

        // The lamp turns on while the display is dark, unless it is flashing for power-down.
        if (ledState != SELECT_LED_POWERDOWN) {
            setSelectLED(SELECT_LED_ON);
        }

        if (isDisplayOn()) {
            if (!cleanScreenEnabledProperty.getValue()) {
                enableSleepModeAction();
            }

            if (modelNumber != null && modelNumber.indexOf("8821") >= 0) {
                if (xsiDisplayOff == true) {
                    PowerManager.getInstance().notifyPowerManagerJni(15);

                }
            } else {
                // power level will be set only for non-xsi display timer
                if (ew) {
                    // An EW-driven off copies the switch level; any other off sets medium standby.
                    setPhonePowerLevel(energywiseSwitchPowerLevel.getValue(), true);
                } else {
                    setPhonePowerLevel(PowerLevelProperty.ENERGYWISE_SB_MEDIUM, true);
                }
            }

            // set properties
            if (dimProperty != null) {
                dimProperty.setValue(false);
            }
            // LCD-enabled is committed false, which isDisplayOn reads next.
            lcdEnabledProperty.setValue(false);
            lcdEnabledProperty.commit();
        }
    }

    /**
     * Reads the LCD-enabled preference, so another writer of that property changes the answer.
     */
    protected boolean isDisplayOn() {
        return lcdEnabledProperty.getValue();
    }

    /**
     * Create the wallpaper and brightness properties if they do not exist.
     */
    void createDisplayProperties() {
        // Each missing property is created with its default and persisted; a failure only prints a
        // stack trace when error tracing is on.
        if (!Property.propertyExists("device.preferences.wallpaper")) {
            try {
                Property.addProperty("device.preferences.wallpaper", new WallpaperProperty(), true);
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.printStackTrace(e);
            }
        }

        if (!Property.propertyExists("device.preferences.brightnessproperty")) {
            try {
                // The default brightness is 5.
                Property.addProperty("device.preferences.brightnessproperty", new BrightnessProperty(5), true);
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
    }

    /** Disable the sleep timers associated with the LCD. */
    void disableSleepModeAction() {
    }

    /** Enable the sleep timers when the LCD is off. */
    void enableSleepModeAction() {
    }

    /**
     * Setup the context id's for onscreen context help.
     */
    protected void setHelpIds() {
    }

    /**
     * No dynamic feature bundle.
     */
    protected Object getDynamicFeatureBundle() {
        return null;
    }

    public int getBundleId() {
        return 0;
    }

    // Method to check if line is in the right state for
    // the phone to be able to turn on.
    public boolean canTurnOnBasedOnLineCallStates() {
        // True as soon as one line is whispering, hold-reverted, park-reverted, connected, or
        // ringing with wake-on-incoming-call set; with no lines, or on a property error, it stays
        // false.
        boolean result = false;
        try {
            Enumeration enum2 = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
            while (enum2.hasMoreElements()) {
                LineProperty line = (LineProperty) enum2.nextElement();
                boolean isRinging = line.getLineFeature().getIsRinging();
                boolean isAlerting = line.getLineFeature().getIsHoldReverted();
                boolean isParkReverted = line.getLineFeature().getIsParkReverted();
                boolean isConnected = line.getLineFeature().getIsConnected();
                boolean isWhispering = line.getLineFeature().getIsWhispering();

                // Ringing wakes the display only when the schedule allows it.
                result = (isRinging && screenSaveProperty.getDisplayOnWhenIncomingCall()) || isWhispering || isAlerting
                        || isParkReverted || isConnected;
                if (result == true) {
                    break;
                }
            }

        } catch (PropertyException e) {
            trace(Level.DEBUG, "Caught(" + e + ") in canTurnOnBasedOnLineCallStates() ");
        }

        return result;
    }

    // Method to check if line is in the right state for
    // the phone to be able to lower the power.
    public boolean canPowerOffBasedOnLineCallStates() {
        // False as soon as any line is ringing, reverted, dialing, off hook, connected or
        // whispering; with no lines, or after a property error, it stays true.
        boolean ret = true;
        try {
            Enumeration enum2 = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
            while (enum2.hasMoreElements()) {
                LineProperty line = (LineProperty) enum2.nextElement();
                boolean isRinging = line.getLineFeature().getIsRinging();
                boolean isAlerting = line.getLineFeature().getIsHoldReverted();
                boolean isParkReverted = line.getLineFeature().getIsParkReverted();
                isAlerting = isRinging || isAlerting || isParkReverted;

                boolean isDialing = line.getLineFeature().getIsDialing();
                boolean isTalking = line.getLineFeature().getIsOffHook();
                boolean isConnected = line.getLineFeature().getIsConnected();
                boolean isWhispering = line.getLineFeature().getIsWhispering();
                // Any activity on the line, alerting or in a call, blocks a power-down.
                isTalking = isDialing || isTalking || isAlerting || isConnected || isWhispering;

                if (isTalking) {
                    ret = false;
                    break;
                }
            }
        } catch (PropertyException e) {
            trace(Level.WARN, "Caught(" + e + ") in canPowerOffBasedOnLineCallStates() ");
        }

        return ret;
    }

    // method to check if appropriate for the phone
    // to be able to turn the display off
    public boolean canTurnOffBasedOnLineCallStates() {
        // False when any line is off hook, dialing, connected, whispering, reverted, or ringing
        // with wake-on-incoming-call set; with no lines it stays true.
        boolean ret = true;
        try {
            Enumeration enum2 = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
            while (enum2.hasMoreElements()) {
                LineProperty line = (LineProperty) enum2.nextElement();
                boolean isRinging = line.getLineFeature().getIsRinging();
                boolean isAlerting = line.getLineFeature().getIsHoldReverted();
                boolean isParkReverted = line.getLineFeature().getIsParkReverted();
                boolean isDialing = line.getLineFeature().getIsDialing();

                boolean isTalking = line.getLineFeature().getIsOffHook();
                boolean isConnected = line.getLineFeature().getIsConnected();
                boolean isWhispering = line.getLineFeature().getIsWhispering();
                isTalking = ((isRinging == true) && (screenSaveProperty.getDisplayOnWhenIncomingCall() == true)) || isTalking
                        || isAlerting || isParkReverted || isWhispering || isDialing || isConnected;

                if (isTalking) {
                    ret = false;
                    break;
                }
            }
        } catch (PropertyException e) {
            trace(Level.DEBUG, "Caught(" + e + ") in canTurnOffBasedOnLineCallStates() ");
        }

        return ret;
    }

    /**
     * A factory reset restores brightness to 5 and commits it; a missing property is only traced.
     */
    void myFactoryReset() {
        try {
            IntegerProperty p = (IntegerProperty) IntegerProperty.getProperty("device.prefs.brightness");
            p.setValue(5);
            p.commit();
        } catch (PropertyException e) {
            trace(Level.WARN, e.toString());
        }
    }

    public void trace(Level value, String msg) {
        // All tracing goes through the display manager.
        displayManager.trace(value, msg);
    }

    void playEWAudibleAlert(int loopCount) {
        displayManager.playEWAudibleAlert(loopCount);
    }

    public boolean isEWAlerting() {
        return displayManager.isEWAlerting();
    }

    void cancelEWAlert() {
        displayManager.cancelEWAlert();
    }

    void alertPowerDownWhileDisplayIsOn(String upgradeStatusBarText, long idleTimerDurationDiff) {
        displayManager.alertPowerDownWhileDisplayIsOn(upgradeStatusBarText, idleTimerDurationDiff);
    }

    void alertPowerDownWhileDisplayIsOff(String idleTimerDurationDiffStr) {
        displayManager.alertPowerDownWhileDisplayIsOff(idleTimerDurationDiffStr);
    }

    /**
     * Any running EW alert is cancelled before the app is lowered.
     */
    private void lowerAppHelper() {
        if (isEWAlerting()) {
            cancelEWAlert();
        }
        displayManager.lowerApp();
    }

    boolean supportsTouch() {
        return displayManager.supportsTouch();
    }

    void startToast(String message, int timeout) {
        displayManager.startToast(message, timeout);
    }

    void stopToast() {
        displayManager.stopToast();
    }

    boolean supportsDisplayUri() {
        return displayManager.supportsDisplayUri();
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError with the original exception as its
     * cause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
