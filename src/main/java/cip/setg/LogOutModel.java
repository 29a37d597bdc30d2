/*
 * Logout confirmation dialog model with two softkey sets: Back alone while the item is initialized
 * but not open, and Back plus OK once it is activated. Selecting the entry opens the dialog
 * directly through activate. Either softkey then closes the dialog and asks the focused
 * application to close.
 */
package cip.setg;

import cip.app.Application;
import cip.app.ApplicationManager;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.go4.Features;
import cip.go4.FullDisplayModelInformation;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;

/* This model is used to show the dialog for the Logout feature. Back toggles the
 * settings lock; both Back and OK close the dialog and request the application
 * in focus to close.
 */

public class LogOutModel extends ComponentModel implements FullDisplayModelInformation
{

    public LogOutModel(String name, Feature feature)
    {
        super(name, feature);
    }

    protected void pauseMe() { }
    protected void resumeMe() { }

    protected Feature[] getFeatures()
    {
        Feature[] logouts = new Feature[2];
        logouts[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
        logouts[1] = Features.createApplicationFeature(Features.OK, 1015);                
        return logouts;
    }

    protected void setMinFeatures()
    {
        Feature[] logouts = new Feature[1];
        logouts[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
        setDynamicFeatures(logouts);
    }

    protected void featureInvoked(Feature feature, int index)
    {
		ApplicationManager applicationManager = SystemManager.getApplicationManager();
		applicationManager.getApplications();
		// The focused application is fetched before closeMe and is cast to ComponentApplication
		// for the close request.
		Application app = applicationManager.getApplicationInFocus();
        if (feature.getData().equals(Features.BACK))
        {
	        // Only Back flips the lock property; OK leaves it unchanged.
	        BooleanProperty prop = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.lock");
	        prop.toggleValue();
            closeMe();
			((ComponentApplication)app).requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE );
        }
        else if (feature.getData().equals(Features.OK))
        {            
            closeMe();
			((ComponentApplication)app).requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE );
        }
    }

    protected void deactivated() 
    {
        // When the dialog is not open, the softkeys shrink back to Back alone before the parent
        // handles the deactivation.
        if(!opened && isInitialized())
        {
            setMinFeatures();
        }
        super.deactivated();
    }

    protected void initialize()
    {
        // The title comes from the label, the model serves as its own full-display data, and the
        // onInitialize hook runs last.
        setTitle(getLabel());
        setFullData(this);
        setMinFeatures();
        onInitialize();
    }

    protected void onInitialize() { }

    //@overide ComponentModel
    protected void activate()
    {
    // Selecting the entry highlights it and opens it at once; the indexed activate does nothing.
    highlited = true;
    openMe();
    }

    //@overide ComponentModel.activate()
    protected void activate(int index)
    {
    }

    //@inheritDoc
	protected void activated(int index) 
	{
		// The full Back and OK set is installed each time the item is activated.
		setDynamicFeatures(getFeatures());
        super.activated(index);
	}


    protected void dispose() { }
	/**
	 * Text shown for the entry in the menu list.
	 */
	public String getValue()
	{
        //Log-out
		return PhraseTags.getPhraseText(1450);
	}

}
