package cip.srvc;

import cip.comp.SLComponentModel;

import java.util.Hashtable;

/**
 * Coordinates the external applications of the XSI pages of one application (one coordinator
 * per module, getInstance): when a page is shown, replaced, updated by its child or closed, it
 * decides whether the page's external application gained the focus (event 1), lost it (event 0)
 * or is gone (event 3), comparing the page's application with that of its parent page and of
 * its child. It also counts the pages opened as children and keeps the time of the last user
 * interaction.
 *
 * @see XsiModel
 */
final class XsiCoordinator
{
    /** External application event: the application is gone. */
    static final int APP_EVENT_CLOSED = 3;

    /** The coordinators, by module name. */
    private static final Hashtable coordinators = new Hashtable();

    private final String moduleName;

    /** The number of pages opened as children. */
    private int childCount = 0;

    /** The time of the last user interaction with the pages. */
    private long lastUserInteractionTime = System.currentTimeMillis();

    private XsiCoordinator(String moduleName)
    {
        this.moduleName = moduleName;
    }

    /**
     * Returns the coordinator of the module, made on first use.
     */
    static XsiCoordinator getInstance(String moduleName)
    {
        String key = (moduleName == null) ? "" : moduleName;
        synchronized (coordinators)
        {
            XsiCoordinator coordinator = (XsiCoordinator) coordinators.get(key);
            if (coordinator == null)
            {
                coordinator = new XsiCoordinator(key);
                coordinators.put(key, coordinator);
            }
            return coordinator;
        }
    }

    /** A page was opened as a child. */
    synchronized void addChild()
    {
        childCount++;
        TraceDefaults.debug(getClass().getName(), "addChild", moduleName + ": " + childCount + " child pages");
    }

    /** A child page was removed. */
    synchronized void removeChild()
    {
        if (childCount > 0)
        {
            childCount--;
        }
        TraceDefaults.debug(getClass().getName(), "removeChild", moduleName + ": " + childCount + " child pages");
    }

    /** The user interacted with a page. */
    synchronized void userInteraction()
    {
        long now = System.currentTimeMillis();
        TraceDefaults.debug(getClass().getName(), "userInteraction", moduleName + ": " + (now - lastUserInteractionTime) + " ms since the last");
        lastUserInteractionTime = now;
    }

    /** Returns the parent page of the page, or null for a first page. */
    private static XsiModel getParentPage(XsiModel model)
    {
        SLComponentModel parent = model.getParent();
        return (parent instanceof XsiModel) ? (XsiModel) parent : null;
    }

    /**
     * A page was shown: its application gains the focus unless the page's child, or for a child
     * page its parent, already belongs to the same application. A child page with no child yet
     * records its application in its parent.
     */
    synchronized void activatedHandler(XsiModel model)
    {
        String ourExternalAppId = model.getExternalAppId();
        String ourChildExternalAppId = model.getChildExternalAppId();
        XsiModel parent = getParentPage(model);
        TraceDefaults.debug(getClass().getName(), "activatedHandler", moduleName + ": " + model.getName()
                            + ", appId " + ourExternalAppId + ", child appId " + ourChildExternalAppId);
        if (parent == null)
        {
            if (ourChildExternalAppId.equals("") || !ourExternalAppId.equals(ourChildExternalAppId))
            {
                model.onExternalAppEventHandler(XsiResponseAdapter.APP_EVENT_FOCUS_GAINED);
            }
        }
        else if (ourChildExternalAppId.equals(""))
        {
            parent.setChildExternalAppId(ourExternalAppId);
            if (!parent.getExternalAppId().equals(ourExternalAppId))
            {
                model.onExternalAppEventHandler(XsiResponseAdapter.APP_EVENT_FOCUS_GAINED);
            }
        }
        else if (!ourExternalAppId.equals(ourChildExternalAppId))
        {
            model.onExternalAppEventHandler(XsiResponseAdapter.APP_EVENT_FOCUS_GAINED);
        }
    }

    /**
     * A page was closed: a first page's application loses the focus and is gone; a child page's
     * application loses the focus when it differs from its parent's, and is gone when no page
     * above it belongs to it.
     */
    synchronized void deactivatedHandler(XsiModel model)
    {
        String ourExternalAppId = model.getExternalAppId();
        XsiModel parent = getParentPage(model);
        TraceDefaults.debug(getClass().getName(), "deactivatedHandler", moduleName + ": " + model.getName()
                            + ", appId " + ourExternalAppId);
        if (parent == null)
        {
            model.onExternalAppEventHandler(XsiResponseAdapter.APP_EVENT_FOCUS_LOST);
            model.onExternalAppEventHandler(APP_EVENT_CLOSED);
            return;
        }
        if (!ourExternalAppId.equals(parent.getExternalAppId()))
        {
            model.onExternalAppEventHandler(XsiResponseAdapter.APP_EVENT_FOCUS_LOST);
        }
        boolean usedAbove = false;
        for (XsiModel page = parent; page != null && !usedAbove; page = getParentPage(page))
        {
            usedAbove = page.compareExternalAppId(ourExternalAppId);
        }
        if (!usedAbove)
        {
            model.onExternalAppEventHandler(APP_EVENT_CLOSED);
        }
    }

    /**
     * A page is about to be replaced by a page of the same application: nothing to do before
     * the new page is shown.
     */
    synchronized void oldReplacementHandler(XsiModel oldModel)
    {
        TraceDefaults.debug(getClass().getName(), "oldReplacementHandler", moduleName + ": " + oldModel.getName());
    }

    /**
     * A page was replaced by a page of the same application with another focus handler: the
     * application gains the focus for the new page.
     */
    synchronized void newReplacementHandler(XsiModel newModel)
    {
        newModel.onExternalAppEventHandler(XsiResponseAdapter.APP_EVENT_FOCUS_GAINED);
    }

    /**
     * A page's child changed: the page's application loses the focus when the child belongs to
     * another application.
     */
    synchronized void childUpdateHandler(XsiModel model)
    {
        if (!model.getExternalAppId().equals(model.getChildExternalAppId()))
        {
            model.onExternalAppEventHandler(XsiResponseAdapter.APP_EVENT_FOCUS_LOST);
        }
    }
}
