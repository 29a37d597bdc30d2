/*
 * Holds the state of one phone key: its key type, line type, feature id, dynamic feature state, UI
 * flags, counters and the Feature that invoke() passes to. Feature keys are built with the
 * constructor that takes a featureID. Line keys are built with the constructor that takes an ILine
 * command sink and an event proxy. setDynamicFeatureState turns a raw state into a DFEAT_STATE_*
 * value, chosen by featureID. getCallState reports a different value while call forward all is
 * set. The static getLineKeyTypeString and isDFeatureLine derive a text name and a category from
 * the key type and line type.
 */
package cip.callui;

import cip.app.Feature;
import cip.callagent.DynamicFeature;
import cip.callagent.LineFeature;
import cip.snf.BLFStates;

/**
 * {@link LineItemModel} represents a logical model of a Line key or one may say a line appearance
 * on the phone. This model has UI state of the line like selected.
 */
public class LineItemModel
{
    /**
     * Key type values 0 to 3; getLineKeyTypeString and isDFeatureLine compare lineKeyType against
     * these.
     */
    public static final int LINEKEYTYPE_LINE        = 0;
    public static final int LINEKEYTYPE_SPEED_DIAL  = 1;
    public static final int LINEKEYTYPE_DFEATURE    = 2;
    public static final int LINEKEYTYPE_URI         = 3;

    private int             index;
    private int             lineKeyType;
    /**
     * Only read when lineKeyType is LINEKEYTYPE_LINE; getLineKeyTypeString names the values 1, 2
     * and 3, and isDFeatureLine treats 2 specially.
     */
    private int 			lineType;
    /**
     * Set only by the first constructor; the line constructor leaves it 0, so
     * mapToDynamicFeatureState passes states through unchanged for those items.
     */
    private int             featureID;
    /**
     * Holds the output of mapToDynamicFeatureState, which is a raw input value when featureID
     * belongs to neither mapped group.
     */
    private int             dynamicFeatureState;
    // Possible values of state
    public static final int DFEAT_STATE_UNKNOWN     = 0;
    /**
     * Output values of mapToDynamicFeatureState; callers pass raw BLFStates or DynamicFeature ids,
     * not these.
     */
    public static final int DFEAT_STATE_BLF_IDLE    = 1;
    public static final int DFEAT_STATE_BLF_INUSE   = 2;
    public static final int DFEAT_STATE_BLF_DND     = 3;
    public static final int DFEAT_STATE_BLF_ALERTING = 4;
    public static final int DFEAT_STATE_ON          = 5;
    public static final int DFEAT_STATE_OFF         = 6;

    // Whether this item is currently selected in the UI.
    private boolean         selected;


    // Whether this item has been chosen to handle the next call.
    private boolean         chosen;
    private String          label;

    private int             callState;
    private int             missedCallCount;
    private int             messagesWaitingCount;
    private boolean         messagesWaiting;
    private boolean         secureIntercom;
    private boolean         callFwdAll;

    private Feature         feature;
    private boolean         service;
    /**
     * Battery and signal levels start at 6 until a setter changes them.
     */
    private int 						batteryLevel=6;
    private int 						singalLevel=6;
    private boolean 				connected;
    /**
     * Set only by the line constructor; both stay null for items built with the featureID
     * constructor.
     */
    private cip.callagent.ILine	lineCommandSink; 
    private cip.callagent.ILineListener.Proxy	lineEventProxy;
    
    
    /**
     * Plain flags, all false until set; nothing else in this class reads them.
     */
    private boolean keyPressed=false;
    private boolean featureCanceled=false;
    private boolean filterNotChanged=false;
    private boolean sharedLine=false;
    
    public boolean isKeyPressed() {
		return keyPressed;
	}

	public void setKeyPressed(boolean keyPressed) {
		this.keyPressed = keyPressed;
	}

	public boolean isFeatureCanceled() {
		return featureCanceled;
	}

	public void setFeatureCanceled(boolean featureCanceled) {
		this.featureCanceled = featureCanceled;
	}
	
	public boolean isFilterNotChanged() {
		return filterNotChanged;
	}

	public void setFilterNotChanged(boolean filterNotChanged) {
		this.filterNotChanged = filterNotChanged;
	}

	public boolean isSharedLine() {
		return sharedLine;
	}

	public void setSharedLine(boolean sharedLine) {
		this.sharedLine = sharedLine;
	}

	/**
	 * Constructor for keys bound to a feature id; lineType stays 0, so a LINE key built here is
	 * named "unknown lineType:0" by getLineKeyTypeString.
	 */
	public LineItemModel(int index, int lineKeyType, 
                         String label,
			                   int callState,
			                   Feature feature,
                         int featureID)
    {
        this.lineKeyType = lineKeyType;
        this.index = index;
        this.label = label;
        this.callState = callState;
        this.feature = feature;
        this.featureID = featureID;
        selected = false;
        chosen = false;
        dynamicFeatureState = DFEAT_STATE_UNKNOWN;
        missedCallCount = 0;
        messagesWaitingCount = 0;
        messagesWaiting = false;
        secureIntercom = false;
    }

	/**
	 * Constructor for line keys; featureID stays 0, so setDynamicFeatureState stores raw values
	 * unchanged.
	 */
	public LineItemModel(int index, int lineKeyType, String label,int callState,Feature feature,int lineType,
			cip.callagent.ILine line, cip.callagent.ILineListener.Proxy lineEventProxy)
	{
		
        this.lineKeyType = lineKeyType;
        this.index = index;
        this.label = label;
        this.callState = callState;
        this.feature = feature;
        this.lineType = lineType;
        selected = false;
        chosen = false;
        dynamicFeatureState = DFEAT_STATE_UNKNOWN;
        missedCallCount = 0;
        messagesWaitingCount = 0;
        messagesWaiting = false;
        secureIntercom = false;
        lineCommandSink=line;
       this.lineEventProxy=lineEventProxy;
	}
    public int getLineKeyType()
    {
        return lineKeyType;
    }
    
    public int getLineType()
    {
        return lineType;
    }
    
    public int getFeatureID(){
    	return featureID;
    }
    
    public int getIndex()
    {
        return index;
    }

    public void setIndex(int i)
    {
        index = i;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public boolean isChosen()
    {
        return chosen;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    // changes this to be the next outgoing line
    public void setChosen(boolean chosen)
    {
		  this.chosen=chosen;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * The stored callState is not changed, so clearing call forward all brings back the real
     * value: callState 7 with the flag set reads 8, and after setCallForwardAll(false) it reads 7
     * again.
     */
    public int getCallState()
    {
        // Call state 7 is reported as 8 while call forward all is set
        if ((callState == 7) && isCallForwardAll())
        {
            return 8;
        }
        return callState;
    }

    public void setCallState(int callState)
    {
        this.callState = callState;
    }

    public int getDynamicFeatureState()
    {
        return dynamicFeatureState;
    }

    /**
     * The mapping uses featureID at the time of this call; a stored state is not remapped later.
     */
    public void setDynamicFeatureState(int state)
    {
        dynamicFeatureState = mapToDynamicFeatureState(state);
    }

    public int getMissedCallCount()
    {
        return missedCallCount;
    }

    public void setMissedCallCount(int count)
    {
        missedCallCount = count;
    }

    public int getMessagesWaitingCount()
    {
        return messagesWaitingCount;
    }

    public void setMessagesWaitingCount(int count)
    {
        messagesWaitingCount = count;
    }

    /**
     * Independent of messagesWaitingCount; setting one does not update the other.
     */
    public boolean getMessageWaiting()
    {
        return messagesWaiting;
    }

    public void setMessageWating(boolean stat)
    {
        messagesWaiting = stat;
    }

    public boolean isSecureIntercom()
    {
        return secureIntercom;
    }

    public void setSecureIntercom(boolean stat)
    {
        secureIntercom = stat;
    }

    public Feature getFeature()
    {
        return feature;
    }

    public void setFeature(Feature feature)
    {
        this.feature = feature;
    }

    /**
     * Does nothing when no feature is attached; the indexed overload below does the same.
     */
    public void invoke()
    {
        if (feature != null)
            feature.invoke();
    }

    public void invoke(int id)
    {
        if (feature != null)
            feature.invoke(id);
    }

	public cip.callagent.ILine getLineCommandSink() {
		return lineCommandSink;
	}

	public cip.callagent.ILineListener.Proxy getLineEventProxy() {
		return lineEventProxy;
	}

   public boolean isCallForwardAll()
    {
        return callFwdAll;
    }

    public void setCallForwardAll(boolean status)
    {
        callFwdAll = status;
    }

    /**
     * Starts from the raw value and only overwrites it on a match. For featureIDs outside both
     * groups the raw value is returned as is, so getDynamicFeatureState can hold numbers outside
     * the DFEAT_STATE_* range.
     */
    private int mapToDynamicFeatureState(int tbtState)
    {
        int callUiState = tbtState;
        // Features whose state is reported as a BLF state
        if (featureID == 21 ||
            featureID == 22)
        {
            // A raw value that matches none of the five BLF ids keeps its raw value.
            if (tbtState == BLFStates.ALERTING.getId())
                callUiState = DFEAT_STATE_BLF_ALERTING;
            else if (tbtState == BLFStates.DND.getId())
                callUiState = DFEAT_STATE_BLF_DND;
            else if (tbtState == BLFStates.IN_USE.getId())
                callUiState = DFEAT_STATE_BLF_INUSE;
            else if (tbtState == BLFStates.IDLE.getId())
                callUiState = DFEAT_STATE_BLF_IDLE;
            else if (tbtState == BLFStates.UNKNOWN.getId())
                callUiState = DFEAT_STATE_UNKNOWN;
        }
        // Features with a plain on/off state
        else if (featureID == 130 ||
            featureID == 19 ||
            featureID == 139 ||
            featureID == 129)
        {
            // Every value other than STATE_ON's id maps to OFF (6), unknown ids included.
            if (tbtState == DynamicFeature.STATE_ON.getId())
                callUiState = DFEAT_STATE_ON;
            else
                callUiState = DFEAT_STATE_OFF;
        }
        return callUiState;
    }

	public boolean isService() {
		return service;
	}

	public void setService(boolean service) {
		this.service = service;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public int getSingalLevel() {
		return singalLevel;
	}

	public void setSingalLevel(int singalLevel) {
		this.singalLevel = singalLevel;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}
	/**
	 * Returns the fully qualified DN if the line feature instance is 1, otherwise the DN;
	 * an empty string if the feature is not a line feature.
	 **/
    public String getCallFWAToastDN() {
        // Stays empty when there is no feature or the feature is not a LineFeature.
        String ret = "";
        if (feature != null && feature instanceof LineFeature) {
            LineFeature f = (LineFeature)feature;
            // Instance 1 gets the fully qualified DN; any other instance gets the plain DN.
            if (f.getInstance() == 1) {
                ret = f.getFullyQualifiedDn();
            } else {
                ret = f.getDn();
            }
        }
        return ret;
    }

    /**
     * A pure static lookup that reads lineType only for LINE keys: (0, 2) gives "InterCom-Line",
     * (1, anything) gives "Speed-Dial", and (5, 1) gives "unkown lineKeyType:5".
     */
    public static String getLineKeyTypeString(int lineKeyType,int lineType){
    	
        if(lineKeyType == LineItemModel.LINEKEYTYPE_LINE) {
        	if(lineType==1)
        		return "Normal-Line";
        	else if( lineType==2)
        		return "InterCom-Line";
        	else if( lineType==3)
        		return "Embrace-Line";
        	else
        		return "unknown lineType:"+lineType;
        }
        else if(lineKeyType == LineItemModel.LINEKEYTYPE_SPEED_DIAL) 
        {
        	return "Speed-Dial";
        }
        else if(lineKeyType == LineItemModel.LINEKEYTYPE_DFEATURE )
        {
        	return "DFeature";
        }
        else if(lineKeyType == LineItemModel.LINEKEYTYPE_URI )
        	return "URI";
        else{
        	return "unkown lineKeyType:"+lineKeyType;
        }
        	
    }

	/**
	 * True for the speed dial, dynamic feature and URI key types, and for LINE keys whose lineType
	 * is 2. A LINE key with lineType 1 or 3 is false, and so is any key type outside 0 to 3.
	 */
	public boolean isDFeatureLine(){
	 	return (lineKeyType == LINEKEYTYPE_DFEATURE || 
	 			lineKeyType == LINEKEYTYPE_SPEED_DIAL || 
	 			lineKeyType == LINEKEYTYPE_URI ||
	 			(lineKeyType == LINEKEYTYPE_LINE && lineType==2));
	}
}
