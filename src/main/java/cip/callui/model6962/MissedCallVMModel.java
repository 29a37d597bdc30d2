/*
 * Shows a prompt offering softkeys for missed calls and voicemail, based on per-line data carried
 * by the launching feature and on a shared missed-call total. At initialization it registers a
 * user-activity listener, starts key events, builds up to three dynamic features and activates.
 * Choosing a softkey removes the model first and then opens call history or voicemail. The
 * listener watches key presses while the "callui" application has focus: it clears the shared
 * missed-page state, then either passes DTMF digits to the parent model or dismisses the prompt. A
 * redraw event from the parent replaces the line data and rebuilds the softkeys, and dispose
 * unregisters the listener.
 */
package cip.callui.model6962;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.IUserActivityListener;
import cip.app.KeypadKey;
import cip.callagent.CallAgent;
import cip.callagent.MessageProperty;
import cip.callui.CallUiHmvcEvents;
import cip.callui.LineResource;
import cip.callui.TraceDefaults;
import cip.callui.market.OverviewModel6962;
import cip.comp.ComponentModel;
import cip.debug.utility.WiDebug;
import cip.userio.KeyAction;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.push.UriRegistry;
import cip.sys.IResourceListener;
import cip.sys.InterfaceProxy;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;

public class MissedCallVMModel extends ComponentModel implements IFeatureListener,IResourceListener {	
	/**
	 * Per-line data; null entries are skipped when counting lines with voicemail, and the array is
	 * replaced whenever a redraw event arrives.
	 */
	public MissedCallVMFactory.MyData[] MyLineitemsData=null;
	//Interface proxies
    private InterfaceProxy featureEventProxy;
    
    private IUserActivityListener.Source source;
    private IUserActivityListener.Source userActivityManager;
    private IUserActivityListener.Proxy userActivityProxy;
    
     
    public MissedCallVMModel(String name, Feature feature) {
        super(name, feature);
        
        // The field ends up referring to the array returned by feature.getData(), which must be a
        // MyData[] or both casts throw ClassCastException.
        MyLineitemsData = new MissedCallVMFactory.MyData[((MissedCallVMFactory.MyData[])feature.getData()).length];
        MyLineitemsData = (MissedCallVMFactory.MyData[])feature.getData();
        
    }
	
    /**
     * Writes and commits a persistent boolean setting; the cast assumes the property exists and is
     * a BooleanProperty.
     */
    private void setMissedPageState(boolean state)
    {
    	BooleanProperty miscallpagestate = (BooleanProperty)(SystemManager.getPropertyManager().getProperty("device.settings.config.miscallpagestate"));
    	miscallpagestate.setValue(state);
        miscallpagestate.commit();		
    }
	
	protected void pauseMe() {
	    WiDebug.log_brian(this,"");

	}
	
	protected void resumeMe() {
		WiDebug.log_brian(this,"");
	}
    
    /**
     * The listener is registered and key events started before the softkeys are built, and
     * setMinFeatures runs before activate so the first display already shows them.
     */
    protected void initialize() {
			onInitialize();	
			startKeyEvents();	
			

			/*
			 * In SRST mode with no calls, show the Register task.
			 */
			if( OverviewModel6962.isSRST && CallAgent.getInstance().getAllCallsOnAllLines().length==0){
				setTaskBar(createTask(PhraseTags.getPhraseText(1411), null,null));
			}
			
		setMinFeatures();
		super.activate();
    }
    
    

	protected void onInitialize()
    {
        try
        {
        	// Class objects are looked up by name once and cached in static fields; any failure in
        	// this block is only traced at debug level, leaving the listener unregistered.
        	userActivityManager = (IUserActivityListener.Source) SystemManager.getService((userActivityClass == null?userActivityClass = loadClass("cip.app.IUserActivity"):userActivityClass)).getInterface(sourceClass == null ? sourceClass = loadClass("cip.app.IUserActivityListener$Source") : sourceClass);
            // Wraps the anonymous listener in a dispatcher proxy from the application's queue
            // manager; dispose removes this same proxy.
            userActivityProxy = (IUserActivityListener.Proxy) getApplicationProxy().getQueueManager().createProxy(new IUserActivityListener.Dispatcher(theUserActivityListener), IUserActivityListener.FAMILY);
            userActivityManager.addListener(userActivityProxy,userActivityListenerClass == null ? userActivityListenerClass = loadClass("cip.app.IUserActivityListener") : userActivityListenerClass);
        }
        catch(Exception e)
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
        }
    }
	
	/**
	 * Fills a fixed three-slot array in order and leaves unused slots null, e.g. total 2 and one
	 * voicemail line gives MISSED, VOICEMAIL, IGNORE; total 2 and none gives MISSED, IGNORE; total
	 * 0 and one gives VOICEMAIL, IGNORE; both 0 leaves all three null.
	 */
	private void setMinFeatures() {
		int count=0;
		int voice_count=0; 
		for (  int i=0;i<MyLineitemsData.length;i++)
	    {
	       if (MyLineitemsData[i]!=null)
	    	if(MyLineitemsData[i].has_voicemail)
	    		voice_count++;	   		
	    		
	    }   	
		// The missed-call total comes from the shared static counter across all lines, not from
		// MyLineitemsData.
		count=OverviewModel6962.AllLine_missed_call_cnt;
				
		Feature[] combinedFeatures = new Feature[3];
		if ( count > 0 )
		{
			combinedFeatures[0] = (Features.createApplicationFeature(Features.MISSED));
			if ( voice_count > 0 ){
				combinedFeatures[1] = (Features.createApplicationFeature(Features.VOICEMAIL));
				combinedFeatures[2] = (Features.createApplicationFeature(Features.IGNORE));
			}
			else
			{
				combinedFeatures[1] = (Features.createApplicationFeature(Features.IGNORE));
			}
		}
		else if (voice_count > 0)
		{
			combinedFeatures[0] = (Features.createApplicationFeature(Features.VOICEMAIL));
			combinedFeatures[1] = (Features.createApplicationFeature(Features.IGNORE));
		}

		
		
		setDynamicFeatures(combinedFeatures);

	}
	     
    
    
    
    /**
     * If onInitialize failed, userActivityManager is null and the resulting NullPointerException
     * is caught and traced like any other failure here.
     */
    protected void dispose()
    {
        WiDebug.log_brian(this,"");
            
		try
		{
			userActivityManager.removeListener(userActivityProxy,userActivityListenerClass == null ? userActivityListenerClass = loadClass("cip.app.IUserActivityListener") : userActivityListenerClass);
			getApplicationProxy().getQueueManager().removeProxy(userActivityProxy);
		}
		catch(Exception e)
		{
			if(TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
		}
        
    }
	
        
    /**
     * Every branch calls back() before acting, so the prompt is removed before call history or
     * voicemail opens; unmatched feature data does nothing.
     */
    public final void featureInvoked(Feature feature, int reason)
    {
    	if(feature.getData().equals(Features.MISSED)){  
    	back();
    	if(OverviewModel6962.getlineInstanceOfMissedCall()==0)
   			UriRegistry.executeUri("Key:CallHistory?missed");
   		else{
   			UriRegistry.executeUri("Key:CallHistory?missed"+"&line="+OverviewModel6962.getlineInstanceOfMissedCall());
   			}
    	}   		
    	else if (feature.getData().equals(Features.IGNORE)) 
    	{
    		back();
    	}
		else if(feature.getData().equals(Features.VOICEMAIL))
		{
		   	back();
			
		  	// Voicemail is started through the message property built for index 0 by invoking its
		  	// message feature.
		  	MessageProperty mailprop;
		    (mailprop=(MessageProperty)SystemManager.getPropertyManager().getProperty(MessageProperty.createPropertyName(0))).getMessageFeature().invoke();
		}
        
    }
	
   /**
    * Deactivates this model and removes it.
    */
   protected void back()
   {
	   // Deactivation comes before removal, so the model is no longer active when it is taken out.
	   super.deactivated();
       removeMe();
   }
           
   /**
    * CLOSE dismisses the prompt; REDRAW stores the new line data, recomputes the softkeys from it
    * and the shared total, and reactivates so they are shown.
    */
   protected final void myPerformAction(int action, Object dest, Object data)
   {
       WiDebug.log_brian(this,"type = "+Integer.toHexString(action));
       switch (action) {
           case CallUiHmvcEvents.CLOSE_6962_MCVM:
          	   back();
             break;
            case CallUiHmvcEvents.NOTIFY_MV_REDRAW_6962:
                WiDebug.log_brian(this,"NOTIFY_MV_REDRAW_6962");
                setData(data);
                MyLineitemsData = (MissedCallVMFactory.MyData[])data;
                setMinFeatures();
                super.activate(); 
            break;
       }
   }
   
    
    /**
     * @see cip.sys.IResourceListener#resourceAdded(cip.sys.ResourceReservation, cip.sys.Resource)
     */
    public final void resourceAdded(ResourceReservation reservation, Resource resource)
    {
        WiDebug.log_brian(this,"");
    }
    
    /**
     * @see cip.sys.IResourceListener#resourceRemoved(cip.sys.ResourceReservation, cip.sys.Resource)
     */
    public final void resourceRemoved(ResourceReservation reservation, Resource resource)
    {
        WiDebug.log_brian(this,"");
    }
    
    /**
     * @see cip.sys.IResourceListener#reservationGranted(cip.sys.ResourceReservation, cip.sys.Resource)
     */
    public final void reservationGranted(ResourceReservation reservation, Resource resource)
    {
        // Casts the granted resource to LineResource and subscribes the stored feature proxy to
        // it.
        WiDebug.log_brian(this,"");
        ((LineResource)resource).subscribe((IFeatureListener)featureEventProxy);
    }
    
    /**
     * @see cip.sys.IResourceListener#reservationRevoked(cip.sys.ResourceReservation, cip.sys.Resource, boolean)
     */
    public final void reservationRevoked(ResourceReservation reservation, Resource resource, boolean forced)
    {
        WiDebug.log_brian(this,"");
    }
    
    /**
     * The key itself is not inspected; any key-down is only reported to the parent as a flag
     * event.
     */
    protected final void processKeyDownEvent(KeypadKey key)
    {
            TraceDefaults.traceInterface.debug(getClass().getName(), "processKeyDownEvent", "Key from CVCM");
            notifyParentModel(CallUiHmvcEvents.SET_MCVM_TO_DIAL_FLAG_6962);
    }
	
	/**
	 * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError that
	 * keeps the original as its cause.
	 */
	static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException ex)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
	
	// Cached class lookups
	static Class userActivityClass;
    static Class sourceClass;
    static Class userActivityListenerClass;
    private IUserActivityListener theUserActivityListener = new IUserActivityListener() 
    {
        public final void userActive(Integer eventType, Integer eventValue, KeyAction keyAction) 
        {
            WiDebug.log_brian(this, "evenTtype= "+eventType.intValue() + " eventValue = "+eventValue);
           // Acts only while "callui" has focus and only on key-down, so releases and repeats are
           // ignored.
           if (SystemManager.getApplicationManager().getApplicationInFocus().getShortName().equals("callui") ) 
           {
        	   if ( keyAction != KeyAction.DOWN )
        		   return;
        	   // These fixed-feature and media values return early, leaving the prompt and the
        	   // shared flags untouched.
        	   if (eventType.intValue() == IUserActivityListener.ACTIVITY_TYPE_FIXED_FEATURE.intValue()) 
        		   if ( eventValue.intValue() == 1 || 
        		        eventValue.intValue() == 3 ||
        		        eventValue.intValue() == 4 )
        			   return;
				   	   
        	   if (eventType.intValue() == IUserActivityListener.ACTIVITY_TYPE_MEDIA.intValue()) 
        		   if ( eventValue.intValue() == 3 )
        			   return;
			   // From here on any handled key clears the shared flag and the persisted missed-page
			   // state before deciding what to do.
			   OverviewModel6962.isMCVM = false;
			   setMissedPageState(false);
			   // Softkeys keep the prompt because featureInvoked handles them; a DTMF key passes
			   // its value to the parent to start dialing, and any other key dismisses.
			   if (eventType.intValue() != IUserActivityListener.ACTIVITY_TYPE_SOFTKEY.intValue())   //Any key other than a softkey
			   {
				   if ( eventType.intValue() == IUserActivityListener.ACTIVITY_TYPE_DTMF.intValue())
					      notifyParentModel(CallUiHmvcEvents.RETURN_MCVM_TO_DIAL_6962,eventValue);
				   else
					   back();
			   }
           }
        }
    }; 

}
