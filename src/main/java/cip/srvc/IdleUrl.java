package cip.srvc;

import cip.app.ApplicationDataIF;
import cip.app.IUserActivity;
import cip.app.IUserActivityListener;
import cip.app.XsiAppData;
import cip.base.PhoneHelper;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.ITimerListener;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.KeyAction;

/**
 * The idle URL of the Services application: once the phone has had no call and no user
 * activity for the idle time (device.settings.config.idletimer, seconds), the page of the idle
 * URL (device.settings.config.idleurl) is shown. A URL pushed to be shown when idle replaces the
 * configured one. While the idle page shows, the application's entry counts as the idle
 * application.
 */
public final class IdleUrl implements ITimerListener, IPropertyListener, IUserActivityListener
{
    private static final String IDLE_URL = "device.settings.config.idleurl";
    private static final String IDLE_TIMER = "device.settings.config.idletimer";

    private final Services services;

    private final ITimerListener.Proxy timerProxy;
    private final Timer idleTimer;

    private IUserActivityListener.Proxy activityProxy;
    private IUserActivityListener.Source activitySource;

    /** The URL pushed to be shown when idle, "" if none. */
    private String pushedUrl = "";

    /** True while the idle page shows. */
    private boolean showing = false;

    IdleUrl(Services services)
    {
        this.services = services;
        timerProxy = (ITimerListener.Proxy) services.getQueueManager().createProxy(
            new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
        idleTimer = new Timer(timerProxy, "IdleUrlTimer");

        SystemManager.getPropertyManager().addListener(this, IDLE_URL);
        SystemManager.getPropertyManager().addListener(this, IDLE_TIMER);

        Service service = SystemManager.getService(IUserActivity.class);
        if (service != null)
        {
            activitySource = (IUserActivityListener.Source) service.getInterface(IUserActivityListener.Source.class);
        }
        if (activitySource != null)
        {
            activityProxy = (IUserActivityListener.Proxy) services.getQueueManager().createProxy(
                new IUserActivityListener.Dispatcher(this), IUserActivityListener.FAMILY);
            activitySource.addListener(activityProxy);
        }
        restartTimer();
    }

    /**
     * Stops the timer and the listeners.
     */
    void dispose()
    {
        idleTimer.cancel();
        SystemManager.getPropertyManager().removeListener(this, IDLE_URL);
        SystemManager.getPropertyManager().removeListener(this, IDLE_TIMER);
        if (activitySource != null)
        {
            activitySource.removeListener(activityProxy);
            services.getQueueManager().removeProxy(activityProxy);
        }
        services.getQueueManager().removeProxy(timerProxy);
        setIdleApp(false);
    }

    /**
     * Returns true while the phone has no call.
     */
    boolean isPhoneIdle()
    {
        return PhoneHelper.isIDLE();
    }

    /**
     * A URL is pushed to be shown when idle: it shows at once if the phone is idle, else when the
     * idle time has passed.
     */
    void pushIdleUrl(String uri)
    {
        pushedUrl = (uri == null) ? "" : uri;
        if (pushedUrl.length() > 0 && isPhoneIdle())
        {
            show(true);
        }
        else
        {
            restartTimer();
        }
    }

    /**
     * The idle page (or the application) is left: the idle time starts again.
     */
    void closingIdleUrl()
    {
        if (showing)
        {
            showing = false;
            setIdleApp(false);
        }
        restartTimer();
    }

    /** Returns the URL to show when idle, "" if none. */
    private String getIdleUrl()
    {
        if (pushedUrl.length() > 0)
        {
            return pushedUrl;
        }
        if (SystemManager.getPropertyManager().propertyExists(IDLE_URL))
        {
            Property p = SystemManager.getPropertyManager().getProperty(IDLE_URL);
            if (p instanceof StringProperty && ((StringProperty) p).getValue() != null)
            {
                return ((StringProperty) p).getValue().trim();
            }
        }
        return "";
    }

    /** Returns the idle time in milliseconds, 0 if none is set. */
    private long getIdleTime()
    {
        if (SystemManager.getPropertyManager().propertyExists(IDLE_TIMER))
        {
            Property p = SystemManager.getPropertyManager().getProperty(IDLE_TIMER);
            if (p instanceof IntegerProperty)
            {
                return ((IntegerProperty) p).getValue() * 1000L;
            }
        }
        return 0;
    }

    /** Starts the idle time again, if there is a URL to show and an idle time. */
    private void restartTimer()
    {
        idleTimer.cancel();
        long time = getIdleTime();
        if (!showing && time > 0 && getIdleUrl().length() > 0)
        {
            idleTimer.setInterval(time, 1);
        }
    }

    /** Shows the idle page. */
    private void show(boolean pushed)
    {
        String url = getIdleUrl();
        if (url.length() == 0)
        {
            return;
        }
        idleTimer.cancel();
        TraceDefaults.notice(getClass().getName(), "show", "idle url " + url);
        if (pushed)
        {
            services.idlePush(new Url(url));
        }
        else
        {
            services.idleUrl(new Url(url));
        }
        showing = true;
        setIdleApp(true);
    }

    /** Marks the application's entry as the idle application, or not. */
    private void setIdleApp(boolean idle)
    {
        ApplicationDataIF appData = services.getAppData();
        if (appData instanceof XsiAppData)
        {
            ((XsiAppData) appData).setIdleAppHandler(idle ? this : null);
        }
    }

    // ITimerListener

    /** The idle time has passed: the idle page shows if the phone is still idle. */
    public void timerFired(Timer timer)
    {
        if (isPhoneIdle())
        {
            show(pushedUrl.length() > 0);
        }
        else
        {
            restartTimer();
        }
    }

    public void timerCanceled(Timer timer)
    {
    }

    // IUserActivityListener

    /** The user did something: the idle time starts again. */
    public void userActive(Integer activityType, Integer value, KeyAction keyAction)
    {
        if (!showing)
        {
            restartTimer();
        }
    }

    // IPropertyListener

    /** The idle URL or time changed: the idle time starts again. */
    public void propertyChanged(Property p)
    {
        if (IDLE_URL.equals(p.getName()))
        {
            pushedUrl = "";
        }
        restartTimer();
    }

    public void propertyAdded(Property p)
    {
        restartTimer();
    }

    public void propertyRemoved(Property p)
    {
        restartTimer();
    }
}
