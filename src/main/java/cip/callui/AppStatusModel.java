package cip.callui;

import cip.cfg.DeviceLines;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;

import java.util.Vector;

/**
 * The application status strip of the call screen: a title, a timer and images that a service
 * shows for a time while the session list leaves room for it. Each second the timer counts down;
 * at zero the strip is cleared. The URI Init:AppStatus clears it at once.
 */
public class AppStatusModel
{
    private String xmlTitle = "";
    private int timer = 0;
    private Vector images = new Vector();
    private boolean visible = false;
    /** Whether the session list leaves room for the strip. */
    private boolean roomForStatus = true;
    private UriRegistryEntry initUri = null;

    private final IUriListener uriListener = new IUriListener()
    {
        public void uriFired(String uri, PendingElement pendingElement)
        {
            clearAppStatus();
            pendingElement.addUriResponse(uri, "Success", 0);
        }

        public void uriFired(String uri, int priority, PendingElement pendingElement)
        {
            uriFired(uri, pendingElement);
        }
    };

    public void initialize()
    {
        if (initUri == null)
        {
            initUri = new UriRegistryEntry(uriListener, CallUiConstants.APPSTATUS_URI);
        }
    }

    public void dispose()
    {
        if (initUri != null)
        {
            initUri.dispose();
            initUri = null;
        }
        xmlTitle = "";
        timer = 0;
        images = new Vector();
        visible = false;
    }

    public String getXmlTitle()
    {
        return xmlTitle;
    }

    /**
     * @return the seconds the strip is still shown.
     */
    public int getTimer()
    {
        return timer;
    }

    /**
     * @return the images of the strip (XsiGraphicItem).
     */
    public Vector getImages()
    {
        return images;
    }

    public boolean getVisible()
    {
        return visible;
    }

    /**
     * Shows a status in the strip.
     *
     * @param title the text of the status.
     * @param timer the seconds the strip is shown, 0 for as long as it is not replaced.
     * @param images the images of the strip (XsiGraphicItem).
     */
    public void setAppStatus(String title, int timer, Vector images)
    {
        xmlTitle = title;
        this.timer = timer;
        this.images = images;
        CallUiModel model = CallUi.getCallUIModel();
        if (model != null)
        {
            model.updateAppStsTitle();
            model.updateAppStsTimer();
            model.updateAppStsImageData();
        }
        updateVisible();
    }

    /**
     * Removes the status from the strip.
     */
    public void clearAppStatus()
    {
        boolean wasVisible = visible;
        xmlTitle = "";
        timer = 0;
        images = new Vector();
        visible = false;
        CallUiModel model = CallUi.getCallUIModel();
        if (model != null)
        {
            model.updateAppStsTitle();
            model.updateAppStsTimer();
            model.updateAppStsImageData();
            if (wasVisible)
            {
                model.updateAppStsVisible();
            }
        }
    }

    /**
     * The session list was filtered again: the strip shows only while the list leaves a session key
     * free.
     *
     * @param sessionCount the number of sessions the list shows.
     */
    public void listRefiltered(int sessionCount)
    {
        roomForStatus = sessionCount < DeviceLines.getLineCount();
        updateVisible();
    }

    /**
     * Counts the timer down; at zero the status is cleared.
     */
    public void oneSecTick()
    {
        if (timer > 0)
        {
            timer--;
            if (timer == 0)
            {
                clearAppStatus();
            }
            else if (CallUi.getCallUIModel() != null)
            {
                CallUi.getCallUIModel().updateAppStsTimer();
            }
        }
    }

    /**
     * The clock was shifted: the timer counts seconds shown, so it keeps its value, and the strip
     * is sent again.
     *
     * @param shift the shift of the clock in milliseconds.
     */
    public void timeShifted(long shift)
    {
        if (visible && CallUi.getCallUIModel() != null)
        {
            CallUi.getCallUIModel().updateAppStsTimer();
        }
    }

    private void updateVisible()
    {
        boolean show = roomForStatus && (xmlTitle.length() > 0 || images.size() > 0);
        if (show != visible)
        {
            visible = show;
            if (CallUi.getCallUIModel() != null)
            {
                CallUi.getCallUIModel().updateAppStsVisible();
            }
        }
    }
}
