package cip.go4;

import cip.app.ApplicationEnvironment;
import cip.app.ApplicationManager;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.comp.ComponentApplication;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;

/**
 * Base of the applications whose screens the Qt UI draws. The subclass builds its task in
 * myAppLoad (an OverviewModel as theTaskContainer, with its OverviewView); the application
 * feature that launches it is then registered under the application id with the
 * SLApplicationManager. Gaining the focus resumes the task and, the first time, activates it;
 * losing it pauses the task, or closes it when the application closes.
 */
public abstract class SLApplication extends ComponentApplication
{
    protected OverviewModel overviewModel;
    protected OverviewView overviewView;
    private IFeatureListener appFeatureListener;

    /**
     * Builds the application's task; false when it cannot load.
     */
    protected abstract boolean myAppLoad();

    protected abstract void myAppUnload();

    /**
     * The id the application is launched and closed by (see Go4Manager): here the label of its
     * application feature, null when it has none.
     */
    protected String getApplicationId()
    {
        SLApplicationFeature feature = getApplicationFeature();
        return feature == null ? null : feature.getLabel();
    }

    /**
     * The feature that launches the application; here null, as the application is not launched
     * by id.
     */
    protected SLApplicationFeature getApplicationFeature()
    {
        return null;
    }

    public OverviewView getOverviewView()
    {
        return overviewView;
    }

    protected boolean onApplicationLoad()
    {
        if (!myAppLoad())
            return false;
        // The application feature reaches featureInvoked on the application's thread; the
        // environment's feature listener leads to the focus model of the task instead.
        appFeatureListener = (IFeatureListener) getQueueManager().createProxy(
                new IFeatureListener.Dispatcher(new IFeatureListener()
                {
                    public void featureInvoked(Feature feature, int reason)
                    {
                        SLApplication.this.featureInvoked(feature, reason);
                    }
                }), IFeatureListener.FAMILY);
        SLApplicationFeature feature = getApplicationFeature();
        ApplicationManager manager = SystemManager.getApplicationManager();
        if (feature != null && manager instanceof SLApplicationManager)
        {
            feature.setListener(appFeatureListener);
            ((SLApplicationManager) manager).appRegister(getApplicationId(), feature);
        }
        return true;
    }

    protected void onApplicationUnload()
    {
        ApplicationManager manager = SystemManager.getApplicationManager();
        if (getApplicationFeature() != null && manager instanceof SLApplicationManager)
            ((SLApplicationManager) manager).appUnregister(getApplicationId());
        getQueueManager().removeProxy((InterfaceProxy) appFeatureListener);
        myAppUnload();
        if (theTaskContainer != null)
            theTaskContainer.disposeHierarchy();
        super.onApplicationUnload();
    }

    protected void onGotFocus(ApplicationEnvironment environment)
    {
        if (theTaskContainer == null)
            return;
        theTaskContainer.resumeApp();
        if (!isActive())
        {
            if (theTaskContainer instanceof OverviewModel)
                ((OverviewModel) theTaskContainer).activate();
            setActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
        }
    }

    protected void onLostFocus(ApplicationEnvironment environment, boolean closing)
    {
        if (theTaskContainer == null)
            return;
        theTaskContainer.disableFeatures();
        if (closing)
        {
            if (theTaskContainer instanceof OverviewModel)
                ((OverviewModel) theTaskContainer).deactivated();
            setActive(false, closeCause);
            theTaskContainer.closeApp();
        }
        else
        {
            theTaskContainer.pauseApp();
        }
    }

    protected void onMinimized(ApplicationEnvironment environment)
    {
        if (theTaskContainer != null)
            theTaskContainer.minimizeApp();
    }
}
