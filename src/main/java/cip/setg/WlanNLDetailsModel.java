/*
 * Shows a read-only details page whose text is split on newlines into list rows and refreshed
 * every 3000 ms by a timer while the page is active. The constructor keeps the given text, and
 * updateDisplayStr fills in a six-label template only when that text is empty. initialize builds
 * the rows and the timer dispatcher, so it must run before activated. activated then subscribes
 * that dispatcher and starts or re-arms the timer, deactivated unsubscribes, and dispose cancels
 * the timer.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.LogListModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.ListIterator;

import java.util.StringTokenizer;

public class WlanNLDetailsModel extends LogListModel {
	private static final String pageId = "WlanNLDetailsPage";

	private String displayStr = "";
	
    private ITimerListener.Dispatcher theTimerDispatcher;
	private Timer theTimer;
	private ITimerListener.Proxy timerProxy;	

	
	public WlanNLDetailsModel(String str) {
		super(pageId, null);
		
		displayStr = str;
		updateDisplayStr();
	}

	protected void initialize() {

		updateWlanNLDetailsInfo();
		
		ITimerListener timerListener = new ITimerListener()
        {            
			public void timerFired(Timer t)
			{
				// Ticks that arrive after the timer was cancelled are ignored, so a paused page
				// does not refresh.
				if (theTimer.getIsRunning()) {
					updateDisplayStr();
					updateWlanNLDetailsInfo();
				}
			}

			public void timerCanceled(Timer t)
			{
			}	
		};
		
		theTimerDispatcher = new ITimerListener.Dispatcher(timerListener);

		setTitle(PhraseTags.getPhraseText(861), true);
		setDynamicFeatures(getFeatures());

	}

	protected Feature[] getFeatures() {
		Feature [] f = new Feature[1];
		
		f[0] = Features.createApplicationFeature(Features.BACK);

		// Installs the features itself as well as returning them, so callers that also set the
		// result install them twice.
		setDynamicFeatures(f);
		
		return f;
	}

	protected void updateDisplayStr() {
		synchronized (this) {			
			// Example: the template holds six labels, and because StringTokenizer merges
			// consecutive newlines it yields six tokens, one per row.
			if ("".equals(displayStr)) {
		        displayStr += PhraseTags.getPhraseText(3850) + ": " + "\n" + "\n";        
		        displayStr += PhraseTags.getPhraseText(7313) + ": " + "\n" + "\n";
		        displayStr += PhraseTags.getPhraseText(3718) + ": " + "\n" + "\n";
		        displayStr += PhraseTags.getPhraseText(3860) + ": " + "\n" + "\n";
		        displayStr += PhraseTags.getPhraseText(3852) + ": " + "\n" + "\n";
		        displayStr += PhraseTags.getPhraseText(3866) + ": ";
		        displayStr += "%";
			}
		}
	}

	protected void updateWlanNLDetailsInfo() { 		
		
        String text = getText();
        
        StringTokenizer stk = new StringTokenizer(text,"\n");
        
        int count = getSize();
        
        // When the row count differs from the token count, all rows are rebuilt; otherwise the
        // rows and tokens are paired in order and only changed labels are set.
        if (count != stk.countTokens()) {
			setMenuItems(createMenuItems());
        } 
        else {
        	ListIterator lit = getList().look().listIterator();
        	
        	for (int i = 0; i < count; i++) {
        	
        		ListItemModel li = (ListItemModel) lit.next();
        		
        		String value = li.getLabelValue();
        		String newValue = stk.nextToken();
        		
        		if (!value.equals(newValue)) {        			
                    li.setLabelValue(newValue);
                }
        	}
        	notifyUpdateToView(FIELD_LIST);
        }
	}

	protected void activated(int aState) {
		super.activated(aState);

		//registers current active proxy to service for receiving event notifications
		if(timerProxy == null)
		{
			// Subscribed when no proxy is held; a timer bound to an earlier proxy is replaced.
			timerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe( ITimerListener.FAMILY, theTimerDispatcher );
			if ( theTimer != null ) {
				theTimer.cancel();
				theTimer = null;
			}
		}
 
	    // A timer that is still held is re-armed with the interval instead of being created again.
	    if ( theTimer == null ) {
	    	theTimer = new Timer(timerProxy, 3000L, "WlanNLDetailsModel");
	    } else {
	    	theTimer.setInterval(3000L);
	    }
		
	}
	
	protected void deactivated() {	 	
 		 // Clearing the proxy makes the next activated subscribe again and replace the old timer.
 		 if(timerProxy != null) {
		 	getApplicationProxy().unsubscribe( timerProxy );
		 	timerProxy = null;
		 } 

		 super.deactivated();
	}	
	
	public void pauseMe() {
 		theTimer.cancel();
	}
	
	public void resumeMe() { 
	    // Resumes on the current proxy with the same 3000 ms interval, creating a timer only if
	    // none is held.
	    if ( theTimer == null ) {
	    	theTimer = new Timer(timerProxy, 3000L, "WlanNLDetailsModel");
	    } else {
	    	theTimer.setInterval(3000L);
	    }
	}
	
	protected void dispose() {	
		if (theTimer != null) {
		    theTimer.cancel();
		    theTimer = null;
		}

		super.dispose();
	}

	public String getText() {
		return displayStr;
		
	}
}
