package cip.srvc;

import cip.app.Application;
import cip.comp.SLComponentModel;
import cip.go4.OverviewModel;

/**
 * The task model of an application that shows XSI pages: its top model is the first page. It
 * tells the page in focus when the application pauses, resumes or is minimized, so that the
 * page's external application hears of it (focus lost, gained, minimized).
 */
public class XsiOverviewModel extends OverviewModel
{
    /** External application event: the application was minimized. */
    static final int APP_EVENT_MINIMIZED = 2;

    public XsiOverviewModel(Application app, SLComponentModel topModel)
    {
        super(app, topModel);
    }

    /**
     * The page in focus loses the focus with the application.
     */
    public void pauseApp()
    {
        XsiModel page = getFocusPage();
        if (page != null)
        {
            page.onExternalAppEventHandler(XsiResponseAdapter.APP_EVENT_FOCUS_LOST);
        }
        super.pauseApp();
    }

    /**
     * The page in focus gains the focus again, if it has not had it since it was shown.
     */
    public void resumeApp()
    {
        super.resumeApp();
        XsiModel page = getFocusPage();
        if (page != null && page.needToActivate())
        {
            page.onExternalAppEventHandler(XsiResponseAdapter.APP_EVENT_FOCUS_GAINED);
        }
    }

    /**
     * The page in focus hears that the application was minimized.
     */
    public void minimizeApp()
    {
        XsiModel page = getFocusPage();
        if (page != null)
        {
            page.onExternalAppEventHandler(APP_EVENT_MINIMIZED);
        }
        super.minimizeApp();
    }

    /** Returns the XSI page in focus, or null. */
    private XsiModel getFocusPage()
    {
        return (theFocusModel instanceof XsiModel) ? (XsiModel) theFocusModel : null;
    }
}
