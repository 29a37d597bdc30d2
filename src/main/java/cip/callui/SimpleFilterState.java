/*
 * Maps call-control states onto a small set of filter states, each holding a state id that also
 * serves as its priority, an LED color and an LED state. mapCallStateToPriority reduces a call
 * state, a meta flag and a call attribute to one of the STATE_ ints; mapPriorityToState turns such
 * an int into one of the shared constant instances, and mapStateToString gives its text name.
 * getLineIconState is a separate int-to-int table for line icons.
 */
package cip.callui;

import cip.callagent.CallControlState;

public class SimpleFilterState
{
    /**
     * State ids, which getPriority also returns. STATE_CALLFWDALL (8) has no matching instance or
     * string, so both map methods treat it like an unknown value and fall to ONHOOK.
     */
    public static final int STATE_ALERTING = 1;
    public static final int STATE_LOCALHOLD = 2;
    public static final int STATE_REMOTEHOLD = 3;    
    public static final int STATE_LOCALINUSE = 4;
    public static final int STATE_VIDEOINUSE = 5;
    public static final int STATE_REMOTEINUSE= 6;
    public static final int STATE_ONHOOK = 7;
    public static final int STATE_CALLFWDALL = 8;
    public static final int STATE_WHISPER = 0;

    /**
     * Text names returned by mapStateToString; no name exists for STATE_CALLFWDALL.
     */
    public static final String STRING_STATE_ALERTING = "ALERTING";
    public static final String STRING_STATE_LOCALHOLD = "LOCALHOLD";
    public static final String STRING_STATE_REMOTEHOLD = "REMOTEHOLD";    
    public static final String STRING_STATE_LOCALINUSE = "LOCALINUSE";
    public static final String STRING_STATE_VIDEOINUSE = "VIDEOINUSE";
    public static final String STRING_STATE_REMOTEINUSE= "REMOTEINUSE";
    public static final String STRING_STATE_ONHOOK = "ONHOOK";
    public static final String STRING_STATE_WHISPER = "WHISPER";

    /**Priority of states are equivalent to its state ids*/
    private int myState;
    /**
     * LED values are stored as given and returned unchanged by the getters; this class applies no
     * meaning or range to them.
     */
    private int myLEDColor;
    private int myLEDState;

    // Arguments: state, LED color, LED state
    public static final SimpleFilterState ALERTING = new SimpleFilterState(STATE_ALERTING, 3, 2);
    /**
     * The constructor is private, so these eight constants are the only instances. IN_USE and
     * IN_USE_VIDEO carry the same LED values and differ only in state id.
     */
    public static final SimpleFilterState LOCAL_HOLD = new SimpleFilterState(STATE_LOCALHOLD, 2, 2);
    public static final SimpleFilterState REMOTE_HOLD = new SimpleFilterState(STATE_REMOTEHOLD, 1, 2);
    public static final SimpleFilterState IN_USE = new SimpleFilterState(STATE_LOCALINUSE, 2, 2);

    public static final SimpleFilterState REMOTE_IN_USE = new SimpleFilterState(STATE_REMOTEINUSE, 1, 2);
    public static final SimpleFilterState WHISPER = new SimpleFilterState(STATE_WHISPER, 3, 2);
    public static final SimpleFilterState ONHOOK = new SimpleFilterState(STATE_ONHOOK, 0, 1);
    public static final SimpleFilterState IN_USE_VIDEO = new SimpleFilterState(STATE_VIDEOINUSE, 2, 2);

    /**
     *@return LED color
     */
    public int getLEDColor()
    {
        return myLEDColor;
    }

    /**
     *@return LED State
     */
    public int getLEDState()
    {
        return myLEDState;
    }

    /**
     *@return state
     */
    public int getState()
    {
        return myState;
    }
    
    /**
     *@return priority
     */
    public int getPriority()
    {
        // Priority is the state id itself, so mapPriorityToState(s.getPriority()) returns s for
        // each of the eight constants.
        return getState();
    }
        
    /**
     *Creates simple filter state object
     */
    private SimpleFilterState(final int inState, final int inLEDColor, final int inLEDState)
    {
        myState = inState;
        myLEDColor = inLEDColor;
        myLEDState = inLEDState;
    }

    /**
     *@return Simplefilter state based on given priority
     *@param inPriority
     */
    public static SimpleFilterState mapPriorityToState(final int inPriority)
    {
        // Reverse of getPriority over the known ids; e.g. 5 returns IN_USE_VIDEO.
        switch(inPriority)
        {
            case STATE_ALERTING:
                return SimpleFilterState.ALERTING;
            case STATE_LOCALINUSE:
                return SimpleFilterState.IN_USE;         
            case STATE_VIDEOINUSE:
                return SimpleFilterState.IN_USE_VIDEO;  
            case STATE_REMOTEINUSE:
                return SimpleFilterState.REMOTE_IN_USE;
            case STATE_LOCALHOLD:
                return SimpleFilterState.LOCAL_HOLD;
            case STATE_REMOTEHOLD:
                return SimpleFilterState.REMOTE_HOLD;
            case STATE_WHISPER:
                return SimpleFilterState.WHISPER;
            default:
                // Reached by STATE_ONHOOK, STATE_CALLFWDALL and any other int, e.g. -1 or 9.
                return SimpleFilterState.ONHOOK;
        }
    }

    /**
     *@return State in String representation based on given state.
     *@param inState
     */    
    public static String mapStateToString(final int inState)
    {
        switch(inState)
        {
            case STATE_ALERTING:
                return STRING_STATE_ALERTING;
            case STATE_WHISPER:
                return STRING_STATE_WHISPER;
            case STATE_LOCALINUSE:
                return STRING_STATE_LOCALINUSE;
            case STATE_VIDEOINUSE:
                return STRING_STATE_VIDEOINUSE;
            case STATE_REMOTEINUSE:
                return STRING_STATE_REMOTEINUSE;
            case STATE_LOCALHOLD:
                return STRING_STATE_LOCALHOLD;
            case STATE_REMOTEHOLD:
                return STRING_STATE_REMOTEHOLD;
            default:
                // As in mapPriorityToState, 7, 8 and any unlisted value all read "ONHOOK".
                return STRING_STATE_ONHOOK;
        }
    }

    /**
     *@return priority based on given call state, bMeta and call attribute
     *@param callState, bMeta and attr
     */
    public static int mapCallStateToPriority(final int callState, final boolean bMeta, int attr)
    {
        // Call states matched by none of the branches below stay ONHOOK.
        int retment = STATE_ONHOOK;
        if(callState == CallControlState.RINGIN.getId()
               || callState == CallControlState.HOLDREVERTED.getId()
               || callState == CallControlState.PARKREVERTED.getId())
            retment = STATE_ALERTING;
        else if(callState == CallControlState.LOCALHOLD.getId()
                    || callState == CallControlState.PARKED.getId())
            retment = STATE_LOCALHOLD;
        else if(callState == CallControlState.REMOTEHOLD.getId())
            retment = STATE_REMOTEHOLD;
        else if(callState == CallControlState.OFFHOOK.getId()
                    || callState == CallControlState.PROCEEDING.getId()
                    || callState == CallControlState.RINGOUT.getId()
                    || callState == CallControlState.DIALING.getId())
        {
            // With bMeta set, an outgoing-setup state counts as on-hook; e.g. DIALING with bMeta
            // true gives 7, and with bMeta false gives 4.
            if(bMeta)
                retment = STATE_ONHOOK;
            else
                retment = STATE_LOCALINUSE;
        }

        else if(callState == CallControlState.CONNECTED.getId())
        {
            //localinuse should be given precedence, so putting it as default.
            retment = STATE_LOCALINUSE;
            // video call attributes
            switch(attr)
            {
                // Attributes 1 to 3 turn a connected call into video; e.g. CONNECTED with attr 2
                // gives 5, while attr 0 or 4 keeps 4.
                case 1:
                case 2:
                case 3:
                    retment = STATE_VIDEOINUSE;
                    break;
            }
        }
        else if(callState == CallControlState.REMOTEINUSE.getId())
        {
            retment = STATE_REMOTEINUSE;
        }
        else if(callState == CallControlState.WHISPER.getId())
            retment = STATE_WHISPER;
        // The branches are tested in order and each call state id appears in only one branch, so
        // the first match decides the result.
        return retment;
    }
    public static int getLineIconState(int iLineState){
        // Line states not listed below return 0.
        int l_iLineIconState = 0;
        switch(iLineState)
        {
            // Table: 0 gives 7, 1 gives 3, 2 and 3 give 4, 4, 5 and 6 give 1, 7 gives 2, 8 gives
            // 6.
            case 0:
                l_iLineIconState = 7;
                break;
            case 1:
                l_iLineIconState = 3;
                break; 
            case 2:
            case 3:
                l_iLineIconState = 4;
                break;     
            case 4:
            case 6:
                l_iLineIconState = 1;
                break;                 
            case 5:
                l_iLineIconState = 1;
                break;    
            case 7:
                l_iLineIconState = 2;
                break;      
            case 8:
                l_iLineIconState = 6;
                break;    
            }
        return l_iLineIconState;
    }
}
