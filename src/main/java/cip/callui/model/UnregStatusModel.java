package cip.callui.model;

import cip.app.Feature;
import cip.comp.ComponentModel;

public class UnregStatusModel extends ComponentModel 
{

    public UnregStatusModel(String itemShortName,
                                       Feature itemFeature)
    {
        super(itemShortName,itemFeature); 
    }
    
    protected void pauseMe(){}
    protected void resumeMe(){}

	protected void initialize()
    {
    }

    protected void dispose()
    {
    }
    
    protected void featureInvoked(Feature f, int action)
    {
    }
    
    /** React to various actions and take appropriate action. */
    protected void myPerformAction(int action, Object source, Object param)
    {
        // Action 3146552 removes this component, and 3146553 forwards param as new display data.
        // Both run while holding this model's lock. Other actions are ignored.
        switch (action)
        {
        case 3146552:
            synchronized (this)
            {
                this.myRemoveMe();
            }
            break;
            
        case 3146553:
            synchronized (this)
            {
            	setFullData(param);
            	break;
            }
    
        default:
            break;
        }
    }


    // custom method to allow myRemoveMe from this models perform action 
    public void myRemoveMe()
    {
        removeMe();
    }
}
