package cip.callui.model;

import cip.app.Feature;
import cip.callui.CallUiHmvcEvents;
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
        // Action CLOSE_UNREG_PAGE removes this component, and UPDATE_UNREG_PAGE forwards param as new display data.
        // Both run while holding this model's lock. Other actions are ignored.
        switch (action)
        {
        case CallUiHmvcEvents.CLOSE_UNREG_PAGE:
            synchronized (this)
            {
                this.myRemoveMe();
            }
            break;
            
        case CallUiHmvcEvents.UPDATE_UNREG_PAGE:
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
