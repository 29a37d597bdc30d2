/*
 * The view puts up no window of its own: openWindow and closeWindow just report success, and items
 * are not hidden on open. When it opens, the UP and DOWN navigation features get help indexes from
 * getNavigationHelpId before the onProcessOpen hook runs. UP and DOWN reach the model as NAV_UP
 * and NAV_DOWN with theControl as data. Other keys get the default handling. Numeric input follows
 * the dial input mode property.
 */
package cip.callui.model6962;

import cip.app.IFeatureListener;
import cip.app.NavigationKey;
import cip.callui.CallUiHmvcEvents;
import cip.callui.InputModeProperty;
import cip.comp.Component2ControlIF;
import cip.comp.ComponentView;
import cip.debug.utility.WiDebug;
import cip.sys.SystemManager;

/**
 * Forwards action CALL_CONTROL to the model as CALL_CONTROL_MODEL. UP and DOWN keys also go to the model instead
 * of default handling.
 */
public class CallList6962View extends ComponentView
{
	/**
	 * Looked up once when the view is created; useNumeric reads its current value on each call.
	 */
	private InputModeProperty inputModeProperty = (InputModeProperty)SystemManager.getPropertyManager().getProperty("device.system.modules.callui.dialinputmode");
    public CallList6962View(Component2ControlIF component2controlif)
    {
        super(component2controlif);
    }

    protected final boolean openWindow()
    {
        return true;
    }

    protected final boolean closeWindow()
    {
        return true;
    }



	protected final boolean hideItemOnOpen()
	{
		return false;
	}

	protected final void onDispose()
	{
	}

	
	protected final void onInitialize()
	{
	}

    protected final void processOpen()
    {
        super.processOpen();
	// The help indexes are set after the base open and before onProcessOpen, so subclasses see
	// them in place.
	getApplicationProxy().getNavigationFeature(NavigationKey.UP).setHelpIndex(getNavigationHelpId(NavigationKey.UP));
   	 getApplicationProxy().getNavigationFeature(NavigationKey.DOWN).setHelpIndex(getNavigationHelpId(NavigationKey.DOWN));
        onProcessOpen();
    }

    protected final void processClose()
    {
        WiDebug.print(this);
        super.processClose();
        onProcessClose();
    }  
    
	protected final void myPerformAction(int eventId, Object source, Object data)
	{
		switch(eventId)
		{
		default:
			break;

		// Only data is passed on; source is dropped.
		case CallUiHmvcEvents.CALL_CONTROL:
			notifyModel(CallUiHmvcEvents.CALL_CONTROL_MODEL, data);
			break;
		}
	}
	public IFeatureListener getFeatureListener()
	{
		return featureListener;
	}
	
	public boolean useNumeric()
	{
		return inputModeProperty.isNumeric();
	}
	
	protected void onProcessOpen()
	{		
	}
	
	protected void onProcessClose()
	{		
	}
	
	/**
	 * UP gets 8084; any other key gets 8085.
	 */
	protected int getNavigationHelpId(NavigationKey navigationkey)
	{
		if(navigationkey.equals(NavigationKey.UP))
			return 8084;
		else
			return 8085;
	}
	public boolean isOpen(){
		if(isOpen)
			return true;
		else
			return false;
		
	}
	/**
	 * Any key other than UP or DOWN goes to the base class.
	 */
	protected void processNavigationKey(NavigationKey navigationkey)
	{	
		if(navigationkey == NavigationKey.DOWN)
			notifyModel(CallUiHmvcEvents.NAV_DOWN, theControl);
		else if(navigationkey == NavigationKey.UP)
			notifyModel(CallUiHmvcEvents.NAV_UP, theControl);
		else
		      super.processNavigationKey(navigationkey);
	}

}
