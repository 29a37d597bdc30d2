/*
 * Runs a toast's lifetime as a component model. It takes its title from the feature label,
 * registers a user-activity listener with the IUserActivity service, and removes itself when its
 * timer fires or a softkey feature is invoked. activated subscribes for timer events once and then
 * starts or restarts the timer at toastTimer; pauseMe cancels the timer and resumeMe restarts it.
 * The pressed feature and its reason are kept so callers can read them after removal, and dispose
 * unregisters the activity listener.
 */
package cip.toast;

import cip.app.Feature;
import cip.app.IUserActivityListener;
import cip.callui.TraceDefaults;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.userio.KeyAction;
import cip.logger.Level;
import cip.props.Property;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

public class ToastModel extends ComponentModel
{
	/**
	 * Set only by featureInvoked, just before the model removes itself; it stays null, and the
	 * reason 0, until then.
	 */
	private Feature pressSoftkey;
	private int softkey_reason;
    private ITimerListener.Dispatcher theTimerDispatcher;
    private Timer theTimer;
    /**
     * The interval given to the Timer both when it is created and when it is restarted; nothing
     * here changes it.
     */
    private int toastTimer = 5000;
    /**
     * The timer subscription, created on the first activated call and reused after that.
     */
    private ITimerListener.Proxy proxy;

    public ToastModel(final String name, final ItemComponentInterface view, final Feature feature)
	{
		super(name, feature);
		setTitle(feature.getLabel());
		
	      // The service and listener interfaces are looked up by name and cached in static fields.
	      // If the lookup or registration throws an Exception, it is only traced at debug level
	      // and source stays null.
	      try {
	          source = (IUserActivityListener.Source) 
	                  SystemManager.getService(iUserActivityClass == null ? 
	                         (iUserActivityClass = classForName("cip.app.IUserActivity")) :
	                         iUserActivityClass).getInterface(iUserActivityListenerSourceClass == null ?
	                         (iUserActivityListenerSourceClass = classForName("cip.app.IUserActivityListener$Source")) :
	                         iUserActivityListenerSourceClass);
	          
	            source.addListener(theUserActivityListener,iUserActivityListenerClass == null ?
	                   (iUserActivityListenerClass = classForName("cip.app.IUserActivityListener")) : 
	                       iUserActivityListenerClass);
	        	
	              }  catch (Exception e) {
	                  if (TraceDefaults.checkLevel (Level.DEBUG))  {
	                      TraceDefaults.traceInterface.debug (getClass().getName(), "?", e.getMessage());
	                  }
	              }
	        

		  // removes the toast when the timer fires
		  ITimerListener theItemImpl = new ITimerListener()
		    {
		       // Timer expiry removes the toast just as a softkey press does, but records no
		       // feature.
		       public void timerFired(final Timer timer)
		       {
		           ToastModel.this.removeMe();
		       }

		       // A cancelled timer, as from pauseMe, leaves the toast shown.
		       public void timerCanceled(final Timer timer)
		       {
		       }
		    };

	      // activated subscribes with this dispatcher, so timer events reach the listener only
	      // after activation.
	      theTimerDispatcher = new ITimerListener.Dispatcher(theItemImpl);
	}
	
	
	private void colse(){
	    super.deactivated();
	    this.removeMe();
	}
	
	protected void initialize()
	{
	    // The feature data must be a ToastAreaIF, or the cast throws.
	    setToastFeatures();
	}

	/*
	 * Sets the toast dynamic features.
	 */
	private void setToastFeatures()
	{
		//  Get the data from ToastArea interface, which contains the feature data that
	    // should be added to the toast Go4 softkey bar. 
		setDynamicFeatures(((ToastAreaIF) getFeature().getData()).getToastDynamicFeatures());
	}
	
   
	protected void featureInvoked(final Feature pressSoftkey, final int softkey_reason)
	{
		// Stored before removeMe so that getPressFeatrue and getFeatureReason can report the
		// softkey after the toast is gone.
		this.pressSoftkey = pressSoftkey;
		this.softkey_reason = softkey_reason;
		this.removeMe();
	}

	 /**
     * Called when component is activated. Initiates a timeout.
     */
	protected void activated(final int entry)
	{
        // The subscription and the timer are made once and reused, so a second activation restarts
        // the same timer instead of adding another.
        if(proxy == null){
            proxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);      
        }

        if (theTimer == null)
        {
            theTimer = new Timer(proxy, toastTimer, "ToastModel");
        }
        else
        {
            theTimer.setInterval(toastTimer);
        }
        
        super.activated(entry);

	}
	
	public Feature getPressFeatrue(){
		return this.pressSoftkey;
	}
	
	public int getFeatureReason(){
		return this.softkey_reason;
	}
	
    /**
     * Pause the toast timer
     */
    public void pauseMe() 
    {
        // Needs an earlier activated call, which is what creates theTimer.
        theTimer.cancel();
    }
    
    /**
     * Resume the toast timer
     */
    public void resumeMe() 
    {
        // Sets the interval back to the full toastTimer value; the time left when the timer was
        // paused is not kept.
        if (theTimer == null)
        {
            theTimer = new Timer(proxy,toastTimer,"ToastModel");
        }
        else
        {
            theTimer.setInterval(toastTimer);
        }
    }
    
	
	protected void dispose(){
        try
        {
            // Any exception, including one caused by source being null after a failed lookup in
            // the constructor, is printed instead of thrown.
            source.removeListener (theUserActivityListener, iUserActivityListenerClass == null ? (iUserActivityListenerClass = classForName("cip.app.IUserActivityListener")) : iUserActivityListenerClass);
        } 
        catch (Exception e) 
        {
            System.out.println(e);
        }
	}
	
      private IUserActivityListener.Source source;

      private IUserActivityListener theUserActivityListener = new IUserActivityListener() 
      {
  
        /**
         * Called when user activity has been detected.
         *
         * @param activityType The type of activity.
         * @param activityInfo Additional information related to the activity.
         * @param keyAction    The {@link cip.userio.KeyAction} object associated with this activity.
         */
        public final void userActive (Integer activityType, Integer activityInfo, KeyAction keyAction) 
        {       
            if (activityType.intValue() != IUserActivityListener.ACTIVITY_TYPE_DISPLAY.intValue())
            {
            }
        }	
      };
      
    /**
     * Do nothing
     */
    public void propertyAdded(final Property property)
    {
    }

    /**
     * Do nothing
     */
    public void propertyRemoved(final Property property)
    {

    }

    /**
     * Class objects cached on first use by the lazy lookups in the constructor and in dispose.
     */
    static Class iUserActivityClass;
    static Class iUserActivityListenerSourceClass;
    static Class iUserActivityListenerClass;

    /**
     * A missing class becomes a NoClassDefFoundError, which is an Error, so the catch (Exception)
     * blocks in the constructor and in dispose do not catch it.
     */
    static Class classForName (String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }
}
