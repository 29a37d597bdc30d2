package cip.go4;

import cip.app.Application;
import cip.app.IApplicationListener;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLTaskModel;
import cip.dir.DirItemData;
import cip.srvc.FullDisplayFactory;
import cip.srvc.Uri;
import cip.srvc.XsiModel;
import cip.xml.XmlDocument;

/**
 * Task model of an application whose pages hang below one top model (topComponent). Activating
 * the task opens the top model; setTopComponent swaps it, opening the new one at once while the
 * task is active.
 */
public class OverviewModel extends SLTaskModel
{
    /**
     * The model opened first when the task is activated; null until one is set.
     */
    public SLComponentModel topComponent;
    private boolean activated = false;

    public OverviewModel(Application app, SLComponentModel topModel)
    {
        super(app);
        if (topModel != null)
            setTopComponent(topModel);
    }

    /**
     * Replaces the top model. The previous one and its children are removed from the task; while
     * the task is active the new one is opened at once.
     */
    public void setTopComponent(SLComponentModel model)
    {
        if (topComponent != null && topComponent != model)
        {
            if (getChild(topComponent.getName()) == topComponent)
                removeChild(topComponent, false);
            topComponent.disposeHierarchyControl();
        }
        topComponent = model;
        if (topComponent == null)
            return;
        topComponent.setApplicationProxy(getApplicationProxy());
        if (activated)
            activate();
    }

    /**
     * Shows the page of a menu item of the older menus as the top model. The XSI content the item
     * carries opens as an XSI page: a URI (or its text), an XML object, or the URL of a top level
     * menu (DirItemData). An item without such content has no page here; the top model stays.
     */
    public void setMenuItem(MenuItem item)
    {
        Object content = item.data;
        if (content instanceof DirItemData)
            content = ((DirItemData) content).url;
        else if (content instanceof String && ((String) content).length() > 0)
            content = Uri.createUri((String) content);
        if (!(content instanceof Uri) && !(content instanceof XmlDocument))
            return;
        XsiModel model = new XsiModel(content);
        new SLComponentView(model, FullDisplayFactory.createFullDisplay(content, model, getApplicationProxy()));
        setTopComponent(model);
    }

    /**
     * True when a top model is set.
     */
    public boolean hasTopMenuItemSet()
    {
        return topComponent != null;
    }

    public void initialize()
    {
    }

    public void dispose()
    {
        if (topComponent != null)
            topComponent.disposeHierarchyControl();
    }

    /**
     * Opens the task and its top model. A task already active whose top model is open stays as
     * it is, so a page opened over the top model stays in front.
     */
    public void activate()
    {
        if (activated && topComponent != null && getChild(topComponent.getName()) == topComponent)
            return;
        activated = true;
        if (topComponent == null)
            return;
        if (getChild(topComponent.getName()) == null)
            addChild(topComponent);
        openMe();
        openChild(topComponent.getName());
    }

    /**
     * The top model removing itself (Exit or Back at the root) closes the application; removed
     * while the task closes, it is only gone. Any other child activates the task again.
     */
    public void childRemoved(String child)
    {
        if (topComponent != null && topComponent.getName().equals(child))
        {
            if (activated)
                getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
            return;
        }
        super.childRemoved(child);
    }

    /**
     * Activates the task; in the foreground the application also asks for the focus.
     */
    public void activateInForeground(boolean foreground)
    {
        activate();
        if (foreground)
            getApplicationProxy().requestAppFocus();
    }

    /**
     * Closes the task: every child, the top model included, is removed.
     */
    public void deactivated()
    {
        activated = false;
        super.deactivated();
        removeAllChildren();
    }

    /**
     * Closing the application hides the page shown and gives up the focus, as a pause does.
     */
    public void closeApp()
    {
        pauseApp();
    }

    protected SLComponentModel createChildModel(ListItemModel item)
    {
        return null;
    }

    protected Feature[] getFeatures()
    {
        return null;
    }

    public void featureInvoked(Feature feature, int eventType)
    {
    }
}
