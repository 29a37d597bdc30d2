/*
 * Holds the display state of one key on a key expansion module and reports each change to a single
 * static listener, a KEMFeatureKeyDisplay, that every key shares. Setters for label, pressed
 * state, feature state, call forwarding, waiting messages and missed calls update fields and then
 * notify the listener. Most of them skip the call when the value is unchanged. Call forwarding,
 * waiting messages and missed calls feed updateNotification, which folds them into one
 * notification code and a count sent with each state update.
 */
package cip.accessories.kem;

import cip.logger.Level;

/**
 * A feature key on KEM
 * 
 */
public class KEMFeatureKey {
	/**
	 * DN and LABEL are label flag values; the four-argument constructor and setLabel(String) pass
	 * LABEL.
	 */
	public static final int DN = 1;
	public static final int LABEL = 2;
	
	// instance of this feature key
	private int instance = -1;
	// status parameters for this feature key.
	private int featureId = -1;
	private String label = "";
	private int labelFlag = -1;
	private int featureState = -1;
	private int featureNotification = 0;
	private int selected = 0;
	private boolean callForwardAllActive = false;
	private boolean messagesWaiting = false;
	private int missedCallsCount = 0;
	private int messagesWaitingCount = 0;
	
	/**
	 * Count sent with each state update; updateNotification sets it, capping it at 100 for some
	 * codes, and clearNotification resets it.
	 */
	private int currentCount = 0;

	private boolean isIntercom = false;
	
	/**
	 * Static, so every key instance reports to this same listener object.
	 */
	private static KEMFeatureKeyListener listener = new KEMFeatureKeyDisplay();
	public KEMFeatureKey(int instance, int featureId, String label, int featureState) {
		this(instance,featureId,label,LABEL,featureState);
	}
	
	/**
	 * labelFlag starts at -1, so setLabel here always sees a change: a non-empty label sends
	 * labelUpdated, and an empty or null one sends featureKeyRemoved. setFeatureState then sends
	 * stateUpdated, and featureKeyCreated comes last, only for a non-empty label.
	 */
	public KEMFeatureKey(int instance, int featureId, String label,
			int labelFlag, int featureState) {
		super();
		this.instance = instance;
		this.featureId = featureId;
		setLabel(label, labelFlag);
		setFeatureState(featureState);
		this.selected = 0;
		this.featureNotification = 0;
		if(label != null && !label.equals("")) {
			listener.featureKeyCreated(this);
		}
	}
	
	public void setSecureIntercom(boolean secureIntercom) {
		// Only a key with feature id 23 reacts. Its notification becomes 5 or 0 directly, so a
		// later updateNotification call replaces it.
		if(this.featureId == 23) {
		   debug("Set instance=" + this.instance + " secureIntercom =" + secureIntercom);
		   this.featureNotification = secureIntercom ? 5 : 0;
		   listener.stateUpdated(this.instance, this.featureState, this.selected, this.featureNotification, this.currentCount);
		}
	}
	
	public int getInstance() {
		return instance;
	}
	
	public int getfeatureId() {
		return featureId;
	}
	
	public String getFeatureLabel() {
		return label;
	}
	
    public int getLabelFlag() {		
		return this.labelFlag;
	}
	
	public int getFeatureState() {
		return featureState;
	}
	
	public int getFilterState() {
		return selected;
	}
	
	public int getFeatureNotification() {
		return featureNotification;
	}
	
	public boolean getCallsForwarded() {
		return callForwardAllActive;
	}
	
	public boolean getMessagesWaiting() {
		return messagesWaiting;
	}

        public int getNotification(){
            return featureNotification;
	}
	
	/**
	 * Later checks override earlier ones: missed calls give 3, waiting messages give 2, call
	 * forwarding gives 1, and waiting messages with forwarding give 4. The count is summed only in
	 * the first two branches, so with forwarding alone it stays 0. Example: 2 missed calls,
	 * messages waiting with count 3 and no forwarding give code 2 and count 5.
	 */
	public void updateNotification() {
		int pcount = 0;
		int nNotification = 0;
		if(missedCallsCount > 0 ) {
			nNotification = 3;
			pcount= missedCallsCount + messagesWaitingCount;
		}
		if(messagesWaiting){
			nNotification = 2;
			pcount= messagesWaitingCount + missedCallsCount;
		}
                if(callForwardAllActive){
			nNotification = 1;
 		}
		if(messagesWaiting && callForwardAllActive) {
			nNotification = 4;
		}
 		
		if(featureNotification != nNotification) {
			debug("update notification from {" + KEMLineStates.getNotificationStr(featureNotification) + "} to {" + KEMLineStates.getNotificationStr(nNotification) + "}");
			featureNotification = nNotification;
		}
		
		// For codes 2 and 3, counts above 99 are sent as 100, so 150 missed calls become 100. With
		// code 4 the summed count passes unchanged.
		if((nNotification == 3 || nNotification == 2) && (pcount > 0 && pcount > 99)) {
			pcount = 100; // set 100 for large number
		}
		
		currentCount = pcount;
		debug("notification {" + KEMLineStates.getNotificationStr(nNotification) + "}, missedCallsCount {" + missedCallsCount + "}, messagesWaiting {" + messagesWaiting + "}, messagesWaitingCount {" + messagesWaitingCount + "}, count {" + currentCount + "}");
		listener.stateUpdated(instance, featureState, selected, featureNotification, pcount);
	}
	
	public void setLabel(String label) {
		setLabel(label, LABEL);
	}
	
	public void setLabel(String label, int labelFlag) {
		// Null-safe comparison; the update is skipped only when both the label and the flag match.
		if((this.label == null ? label == null : this.label.equals(label)) && this.labelFlag == labelFlag) {
			debug("no change on label {"+ label +"}, ignore it");
			return;
		}
		this.label = label;
		this.labelFlag = labelFlag; 
		if(label != null && !label.equals("")) {
			listener.labelUpdated(this.instance, label, labelFlag);
		}else {
			listener.featureKeyRemoved(this.instance);
		}
	}
	
	public void setPressedState( int selected ) {
		if(this.selected != selected) {
			debug("update pressed state: " + selected);
			this.selected = selected;
			listener.stateUpdated(this.instance, this.featureState, this.selected, this.featureNotification, this.currentCount);
		}else {
			debug("No state changed {"+selected +"}, ingore setPressedState on instance {"+this.instance+"}");
		}
	}
	
	public void setFeatureState (int featureState) {
		// Unlike the other setters, this one notifies the listener even when the state is
		// unchanged.
		this.featureState = featureState;
		debug("set feature state: " +this.featureState);
        listener.stateUpdated(this.instance, this.featureState, this.selected, this.featureNotification, this.currentCount);
	}
	
	public void setCallForward ( boolean callForwardAllActive ) {
		if(this.callForwardAllActive != callForwardAllActive) {
			this.callForwardAllActive = callForwardAllActive;
			updateNotification();
		}else {
			debug("no change on callForwardAllActive {"+this.callForwardAllActive+"}, ignore it");
		}
	}
	
	/**
	 * Skips only when both the flag and the count are unchanged; a change in either recomputes the
	 * notification.
	 */
	public void setMessageWaiting ( boolean wait , int count) {
		if(this.messagesWaiting == wait && this.messagesWaitingCount == count) {
			debug("no change on messagewaiting flag {"+wait+"}, count {"+count+"} for instance {"+this.instance+"}, ignore it");
			return;
		}
		this.messagesWaiting = wait;
		this.messagesWaitingCount = count;
        updateNotification();
	}
	
	public void setIntercom(boolean isIntercom) {
		this.isIntercom = isIntercom;
	}
	
	public boolean isIntercom() {
		return this.isIntercom;
	}
	
	public int getMessagesWaitingCount() {
		return messagesWaitingCount;
	}
	
	public int getMissedCallsCount() {
		return missedCallsCount;
	}
	
	public void setMissedCallsCount(int count) {
		if(this.missedCallsCount != count) {
			this.missedCallsCount = count;
			updateNotification();
		}else {
			debug("no change on missedCallsCount {"+this.missedCallsCount+"}, ignore it");
		}
	}
	
	public int getCurrentCount() {
		return this.currentCount;
	}
	
	// clear notification status and counters for call forward and message waiting,
	// unless a missed call notification is shown.
	public void clearNotification() {
		// Returns early while code 3 is current. Otherwise fields are reset without a listener
		// call, and missedCallsCount is kept, so the listener learns of the reset only through a
		// later state update.
		if ( featureNotification == 3 )
			return;
		
		featureNotification = 0;
		this.callForwardAllActive = false;
		this.messagesWaiting = false;
		this.messagesWaitingCount = 0;
		currentCount = 0;
	}
	
	private static void debug(String m) {

		// Messages are passed on only at debug level, but callers build the string before this
		// check.
		if( TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(KEMFeatureKey.class.getName(), "?", m);
		}
	}
}
