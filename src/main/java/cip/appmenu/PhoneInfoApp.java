package cip.appmenu;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;

/**
 * The phone information application.
 */
public class PhoneInfoApp extends SLApplication
{
    // The model for the top level menu.
    
    PhoneInfoMenuModel topItem;

    /**
     * Create the Application Feature.
     */
    private SLApplicationFeature feature = 
        new SLApplicationFeature(PhraseTags.getPhraseText(3620),
                                 2,
                                 true,
                                 0,
                                 null,
                                 0);
    
        
    // Do nothing.
    protected final boolean myAppLoad()
    {
        // Loading always succeeds; nothing is prepared up front.
        return true;
    }
    
    
    // Do nothing.
    protected final void myAppUnload()
    {
    }
    
    // Nothing beyond the default focus handling.
    protected void onGotFocus(ApplicationEnvironment env)
    {
	super.onGotFocus(env);
    }

    
    /**
     * Get the AppId.
     */
    protected String getApplicationId()
    {
        return "Cisco/PhoneInfo";
    }

    
    /**
     * Return the Application Feature.
     */
    protected SLApplicationFeature getApplicationFeature()
    {
        return feature;
    }
    
    
    /**
     * A user-selection occurred.  Recreate or reuse the overview Model.
     */
    protected void featureInvoked(Feature f, int eventType)
    {
        // When inactive, a fresh menu model replaces the old one, so the app reopens at its top
        // menu. When already active it is only raised, and the current menu position is kept.
        if (!isActive())
        {
            createTopModel();

            // overviewModel is assigned in createTopModel the first time, so createTopModel must
            // run before this line.
            overviewModel.setTopComponent(topItem);
            
            this.raise();
        }
        else
        {
            this.raise();
        }
    }


    /**
     * Create the models and views and then recreate or reuse the overview stuff.
     **/
    private void createTopModel()
    {
        // create the models
        topItem = new PhoneInfoMenuModel();
        
        // attach views
        new SLComponentView(topItem, new SLMenuFullDisplay(""));

        // create the task container and view for the running apps list
        // only the first time
        if (theTaskContainer == null)
        {
            // create the container
            theTaskContainer = new OverviewModel(this, topItem);
        
            // create the task container view             
            SLFullDisplay display = new SLFullDisplay("");
        	// The view is attached before initialize(), and overviewModel is set here because
        	// featureInvoked uses it right after this method returns.
        	overviewView = new OverviewView((OverviewModel)theTaskContainer, display);
        	
        	overviewModel = (OverviewModel)theTaskContainer;
            theTaskContainer.initialize();
        }
        else
        {
            // Reuse the existing container with the new top Model.
            ((OverviewModel)theTaskContainer).setTopComponent(topItem);
        }
    }
    
    
	// is shown in overview screen
	public boolean isShownInRunningApps()
	{
		// Makes the app appear in the running apps overview.
		return true;
	}
    
    ///////////////////////// Empty Implementations /////////////////////////////
    
    
    protected final void setHelpIds()
    {
    }

    
    protected final Object getDynamicFeatureBundle()
    {
        return null;
    }


    public final int getBundleId()
    {
        return 0;
    }
    

    protected String getResourceName()
    {
        return null;
    }


}
