package cip.display;

import cip.alert.Alert;
import cip.app.INotifier;
import cip.app.Notification;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.IconManagerIF;
import cip.g3.r2d.IconManager;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.toast.Toast;

/**
 * The display module: it owns the display controller EW (display on/off schedule, idle timer,
 * dimming, the Display: URI and the energywise power-down) and gives it what it needs from the
 * rest of the phone: tracing, the power-down alert, the alert ringer and the toasts, through the
 * application frame (INotifier). It also serves the icon cache (IconManagerIF) of the item
 * displays.
 */
public class DisplayManager extends Module implements IEW {
    /** The type of the power-down alert given to the notifier. */
    private static final int EW_ALERT_TYPE = 1;

    private final EW ew;
    private final IconManager iconManager = new IconManager();
    private INotifier notifier;
    /** The power-down alert shown, null when none is shown. */
    private Alert ewAlert;
    private Notification toast;
    private FilePlayerSession alertSession;

    public DisplayManager() {
        ew = new EW(this);
    }

    protected int getQueuePriority() {
        return ew.getQueuePriority();
    }

    protected int getInitialQueueLength() {
        return ew.getInitialQueueLength();
    }

    /**
     * Registers the icon cache and creates the display state (device.prefs.lcdenabled) that EW
     * reads at preload.
     */
    protected boolean onPreload() {
        if (!super.onPreload()) {
            return false;
        }
        iconManager.initialize();
        SystemManager.registerService(IconManagerIF.class, this);
        if (!Property.propertyExists("device.prefs.lcdenabled")) {
            Property.addProperty("device.prefs.lcdenabled", new BooleanProperty(true), false);
        }
        ew.setQueueManager(getQueueManager());
        ew.onPreload();
        return true;
    }

    protected boolean onLoad() {
        return ew.ewAppLoad() && super.onLoad();
    }

    protected void onUnload() {
        ew.ewAppUnload();
        closeAlertSession();
        SystemManager.unregisterService(IconManagerIF.class);
        iconManager.dispose();
        super.onUnload();
    }

    /**
     * Returns the icon cache for IconManagerIF.
     */
    public Interface getInterface(Class iface) {
        if (iface == IconManagerIF.class) {
            return iconManager;
        }
        return super.getInterface(iface);
    }

    public void initUIComponents() {
        notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
    }

    public void trace(Level level, String msg) {
        if (!TraceDefaults.checkLevel(level)) {
            return;
        }
        if (level == Level.CRIT) {
            TraceDefaults.traceInterface.crit("EW", "?", msg);
        } else if (level == Level.ERROR) {
            TraceDefaults.traceInterface.error("EW", "?", msg);
        } else if (level == Level.WARN) {
            TraceDefaults.traceInterface.warn("EW", "?", msg);
        } else if (level == Level.NOTICE) {
            TraceDefaults.traceInterface.notice("EW", "?", msg);
        } else if (level == Level.INFO) {
            TraceDefaults.traceInterface.info("EW", "?", msg);
        } else {
            TraceDefaults.traceInterface.debug("EW", "?", msg);
        }
    }

    /**
     * Plays the ring of line 1 <i>loopCount</i> times; a ring still playing is stopped first.
     */
    public void playEWAudibleAlert(int loopCount) {
        closeAlertSession();
        RingListProperty rings = (RingListProperty) Property.getProperty("device.settings.rings.info");
        LineRingProperty lineRings = (LineRingProperty) Property.getProperty("device.settings.rings.lines");
        RingListProperty.Ring ring = rings.getValue(lineRings.get(1));
        String uri = rings.getRingUri(ring.getActualFilename(), ring.ringNameToRingNumber(ring.getDisplayName()), 0, loopCount);
        alertSession = (FilePlayerSession) SessionManagerImpl.getInstance().createSessionInternal(uri);
        if (alertSession != null && alertSession.start() < 0) {
            closeAlertSession();
        }
    }

    private void closeAlertSession() {
        if (alertSession != null) {
            alertSession.close();
            alertSession = null;
        }
    }

    public boolean isEWAlerting() {
        return ewAlert != null;
    }

    /**
     * Hides the power-down alert, stops its ringer and gives the select key its steady light.
     */
    public void cancelEWAlert() {
        if (ewAlert == null) {
            return;
        }
        ewAlert = null;
        if (notifier.isAlertOn() && notifier.getAlertType() == EW_ALERT_TYPE) {
            notifier.hideAlertNotification();
        }
        ew.cancelAudibleTimer();
        closeAlertSession();
        ew.setSelectLED(EW.SELECT_LED_DEFAULT);
    }

    /**
     * Shows the power-down alert with the power-off time, starts the audible alerts and flashes the
     * select key. <i>idleTimerDurationDiff</i> is the idle time in minutes, -1 when the switch asked
     * for the power-down.
     */
    public void alertPowerDownWhileDisplayIsOn(String upgradeStatusBarText, long idleTimerDurationDiff) {
        if (idleTimerDurationDiff < 0) {
            showEWAlert(new String[] {upgradeStatusBarText});
        } else {
            showEWAlert(new String[] {PhraseTags.POWER_OFF_FOR_MINUTES.toString(new Integer((int) idleTimerDurationDiff)),
                upgradeStatusBarText});
        }
        ew.cancelAudibleTimer();
        ew.setPowerOffAudibleTimer();
        ew.setSelectLED(EW.SELECT_LED_POWERDOWN);
    }

    /**
     * Shows the power-down alert with the idle time while the display is off, without sound.
     */
    public void alertPowerDownWhileDisplayIsOff(String idleTimerDurationDiffStr) {
        showEWAlert(new String[] {PhraseTags.POWER_OFF_FOR_MINUTES.toString(idleTimerDurationDiffStr)});
    }

    private void showEWAlert(String[] content) {
        Alert alert = new Alert();
        alert.setType(EW_ALERT_TYPE);
        alert.setTitle(PhraseTags.getPhraseText(1367));
        alert.setContent(content);
        alert.setTimeOut(-1);
        ewAlert = alert;
        notifier.startAlertNotification(alert);
    }

    /**
     * Takes the power-down alert off the screen if it is still shown.
     */
    public void lowerApp() {
        if (ewAlert == null && notifier.isAlertOn() && notifier.getAlertType() == EW_ALERT_TYPE) {
            notifier.hideAlertNotification();
        }
    }

    public boolean supportsTouch() {
        return DeviceInputCapabilities.supportsTouch();
    }

    /**
     * Shows a toast for <i>timeout</i> milliseconds.
     */
    public void startToast(String message, int timeout) {
        toast = new SLNotification(Toast.DEFAULT_TYPE, timeout, message, "", 0);
        notifier.startToastNotification(toast);
    }

    public void stopToast() {
        if (toast != null) {
            notifier.hideToastNotification(toast);
            toast = null;
        }
    }

    public boolean supportsDisplayUri() {
        return true;
    }
}
