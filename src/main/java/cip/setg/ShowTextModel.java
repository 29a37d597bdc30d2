/*
 * Full-screen display model that shows a text string carried as the data of the feature that
 * created it, with Back as its only soft key. initialize sets the title from the label, registers
 * the model itself as the full-display data source and installs Back; activate marks it
 * highlighted and opens it, and activated installs the same Back set again. getValue supplies the
 * shown text straight from the feature data.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ComponentModel;
import cip.go4.Features;
import cip.go4.FullDisplayModelInformation;

public class ShowTextModel extends ComponentModel implements FullDisplayModelInformation {

	public ShowTextModel(String name, Feature disp) {
		super(name, disp);
	}

	protected void pauseMe() {
	}

	protected void resumeMe() {
	}

	protected Feature[] getFeatures() {
        Feature roleOptFeatures[] = { null };
        roleOptFeatures[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
		return (roleOptFeatures);
	}

	protected void setMinFeatures() {
        Feature minFeatures[] = { null };
        minFeatures[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
        setDynamicFeatures(minFeatures);
	}

	protected void featureInvoked(Feature fe, int index) {
		// Back closes the model; any other feature is ignored.
		if(fe.getData().equals(Features.BACK)) {
			closeMe();
		}
	}

    protected void deactivated()
    {
        // Back is reinstalled only after the model has been initialized and is no longer open.
        if(!opened && isInitialized())   // re-activated means deactivated
        {
            setMinFeatures();
        }
        super.deactivated();
    }  


    protected void initialize()
    {
        setTitle(getLabel());
        setFullData((FullDisplayModelInformation)this);
        setMinFeatures();
        onInitialize();
    }


    protected void onInitialize()
    {
     
    }


    protected void activate()
    {
        highlited = true;
        openMe();
    }


    /**
     * This overload does nothing, so an activation by event count does not open the model.
     */
    protected void activate(int eventCount) {}
    

    protected void activated(int eventCount)
    {
        setDynamicFeatures(getFeatures());
        super.activated(eventCount);
    }


    protected void dispose() {}

    /**
     * The feature data must be a String, or this cast throws ClassCastException.
     */
    public String getValue() {	
    	return (String)getFeature().getData();
    }

}
