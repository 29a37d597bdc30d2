/*
 * Menu model for the caller-details screen; it reads the call feature, the invalid flag and the
 * details id from CallerDetails.MyData attached to its feature. initialize subscribes this model
 * to timer events and creates a timer. When the details are invalid, the timer is started with
 * DETAIL_TIMEOUT, and its firing closes the screen through back. Invoked features are passed on to
 * the call command proxy and then the screen closes, except transfer and conference, which go to
 * the parent model. The static isDetailsModel flag is shared by all instances; it is set in
 * activate and cleared in deactivated and back.
 */
package cip.callui.model;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callui.CallComponentFeature;
import cip.callui.CallUiHmvcEvents;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.Timer;

public class CallerDetailsModel extends MenuModel implements ITimerListener{

	private CallComponentFeature ccf;
	private boolean invalidDetails=false;
	private static final int DETAIL_TIMEOUT=2000;
	private Timer timer;
	private ITimerListener.Proxy timerEventProxy;
	private String detailsId=null;
	/**
	 * Static, so one flag covers every instance: true while a details model is active.
	 */
	public static boolean isDetailsModel=false;
	
	public CallerDetailsModel(MenuItems menuItems,
			String name,
	        String propertiesSelector,
	        ItemComponentInterface theComponent,Feature feature){
		super(name,menuItems,propertiesSelector,theComponent,feature);
		super.theComponent=theComponent;
		highlited=true;
		// The feature's data must be a CallerDetails.MyData, or these casts throw
		// ClassCastException.
		ccf=((CallerDetails.MyData)feature.getData()).ccf;
		invalidDetails = ((CallerDetails.MyData)feature.getData()).invalidDetails;
		detailsId = ((CallerDetails.MyData)feature.getData()).detailsId;
      	// Invalid details show a title built from the details id; valid ones show a fixed phrase
      	// looked up by id.
      	if(invalidDetails)
      		setTitle(PhraseTags.DETAILS_DETAILSID.toString(detailsId));
      	else
      		setTitle(PhraseTags.getPhraseText(861));
	}

    public InterfaceProxy subscribe(
        MessageFamily family, MessageSink sink){
        return getApplicationProxy().subscribe(family, sink);
    }

    public void unsubscribe(InterfaceProxy proxy){
        getApplicationProxy().unsubscribe(proxy);
    }

    /**
     * Calls super.activate directly, so isDetailsModel is not set here. initialize must run before
     * dispose, because dispose uses the timer it creates.
     */
    protected void initialize(){
        
    	super.activate();

        //subscribe to timer events during call
        //setup the timer event listener
	    timerEventProxy = (ITimerListener.Proxy)subscribe(
	    ITimerListener.FAMILY, new ITimerListener.Dispatcher(this));

        // The timer is always created but only started for invalid details, so dispose can cancel
        // it without a check.
        timer = new Timer(timerEventProxy, "CallerDetailsModel.initialize");
        
        if(invalidDetails)
        	timer.setInterval(DETAIL_TIMEOUT);
    }

    /**
     * Cancels the timer before unsubscribing so that no timer event reaches a model that is being
     * torn down.
     */
    protected void dispose()
    {
        timer.cancel();
        unsubscribe(timerEventProxy);
        super.dispose();
    }
    
	/**
	 * Offers a single Back feature, with soft-key type 1 and always enabled.
	 */
	protected Feature[] getFeatures(){

		Feature[] features=new Feature[1];
		features[0] = Features.createApplicationFeature(Features.BACK,1016).setSKType(1);
		features[0].setEnabled(true);
		return features;
	}

	public void timerFired(Timer timer) {
		
	    // Reacts only to this model's own timer; any other timer that fires is ignored.
	    if (timer.equals(this.timer)) {
	    	back();
	    } 
		
	}

	public void timerCanceled(Timer timerTimer) {
		
	}
	
	
	/**
	 * Matched in order: Back data closes the screen; Cancel or EndCall data sends END to the call
	 * command proxy and then closes it. Transfer and conference go to the parent model and leave
	 * this screen open. Any other CallControlFeature is forwarded and then the screen closes.
	 * Anything else is ignored.
	 */
	public void featureInvoked(Feature feature, int where){
		if(feature.getData()!=null && feature.getData().equals(Features.BACK))
			back();
		else if(feature.getData()!=null &&
				(feature.getData().equals(Features.CANCEL) || feature.getData().equals(Features.ENDCALL))){
			ccf.getCallCommandProxy().featureInvoked(CallControlFeature.END,0);
			back();
		}
		else if(feature instanceof CallControlFeature) {
				if(feature.equals(CallControlFeature.TRANSFER)||
					feature.equals(CallControlFeature.CONFERENCE))
					notifyParentModel(CallUiHmvcEvents.INVOKED_IN_PARENT_MODE, getName(),feature);
				else{

					ccf.getCallCommandProxy().featureInvoked(feature,0);
					back();
				}
			}
	}
	
    /**
     * Deactivates, removes this model and clears the shared flag.
     */
    protected void back(){
        super.deactivated();
        removeMe();
        isDetailsModel=false;
    }
    
	/**
	 * CALL_CONTROL_MODEL goes through featureInvoked, so it follows the same routing as a key
	 * press; unknown action ids are ignored.
	 */
	protected final void myPerformAction(    
        int actionId,
        Object source, Object data 
    ){
		switch(actionId) {
            case CallUiHmvcEvents.CLOSE_CALLER_DETAILS:
                back();
                break;
            case CallUiHmvcEvents.CALL_CONTROL_MODEL:
				// data must be a CallControlFeature for this action.
				CallControlFeature cc=(CallControlFeature) data;
				featureInvoked(cc, 0);
                break;
		}
	}
	
	protected void activate(){
		
    	super.activate();
		isDetailsModel=true;
	}
	
	protected void deactivated(){
		super.deactivated();
		isDetailsModel=false;
	}
}
