/*
 * Adds simplified-dialing behaviour to a CallUiModel: it finds the simplified or fake simplified
 * new-call entry among the leading call session entries, keeps a header prompt for it, opens a
 * speed dial list and forwards key events to the selected entry's call command proxy. Pressing
 * star while the entry's number is empty starts a timer; when it fires, a plus key is sent to the
 * entry and plusPressed makes the following star release get swallowed. initialize must run before
 * the timer can start, because it subscribes the timer proxy; dispose cancels the timer and
 * unsubscribes.
 */
package cip.callui;

import cip.app.KeypadKey;
import cip.callagent.CallControlFeature;
import cip.comp.SLComponentView;
import cip.comp.SLListFullDisplay;
import cip.comp.SLTaskModel;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.Timer;

public class SimplifiedCallModel{

    private CallUiModel callUiModel = null;
    private String callSessionPrompt = null;
    private SLTaskModel.ApplicationProxy appProxy = null;
    /**
     * Timer.NULL_TIMER marks "no timer": startPlusDialTimer compares against it to choose between
     * building a timer and resetting one, and cancelPlusDialTimer puts it back.
     */
    private Timer plusDialTimer = Timer.NULL_TIMER;
    private ITimerListener.Proxy timerProxy;

    private static final String PLUS_DIAL_TIMER = "timer_plus_dial";
    /**
     * Interval handed to the Timer constructor and to setInterval.
     */
    private static final int PLUS_DIAL_TIMER_INTERVAL = 1000;

    /**
     * Set when the timer sends plus, cleared on every key-down on a simplified entry, and read on
     * star key-up to decide whether the release is forwarded.
     */
    private boolean plusPressed = false;

    /**
     * Fired timers go to plusDialTimerFired; cancellations need no action.
     */
    private ITimerListener theTimerListener = new ITimerListener(){
        public void timerFired(Timer theSubject){
            plusDialTimerFired();
        }
        public void timerCanceled(Timer theSubject){}
    };

    public SimplifiedCallModel(CallUiModel callUiModel)
    {
        this.callUiModel = callUiModel;
        appProxy = callUiModel.getApplicationProxy();
    }

    protected void initialize()
    {
        appProxy = callUiModel.getApplicationProxy();
        // timerProxy is what startPlusDialTimer needs; until this runs, a star press starts no
        // timer.
        timerProxy = (ITimerListener.Proxy)appProxy.subscribe(ITimerListener.FAMILY,new ITimerListener.Dispatcher(theTimerListener));
    }

    protected void dispose()
    {
        plusDialTimer.cancel();
        plusDialTimer = null;
        if(timerProxy!= null)
        {
            appProxy.unsubscribe(timerProxy);
            timerProxy = null;
        }
    }

    /**
     * Find simplified Dialing SessionItemModel if one exists
     */
    protected SessionItemModel getSimplifiedNewCall()
    {
        // With simplified new call disabled, no entry is reported even if one has the flag set.
        if(!callUiModel.isSimplifiedNewCallEnabled())
            return null;

        // The scan starts at index 0 and stops at the first null or non-session item, so only the
        // leading run of session entries is searched; e.g. [session, simplified session, other]
        // returns index 1, while [other, simplified session] returns null.
        for(int i = 0; i < callUiModel.getSize(); i++)
        {
            SessionItemModel entry = (SessionItemModel)callUiModel.getListItem(i);
            // session entries have data type 4
            if(entry != null && entry.getDataType() == CallUiConstants.TYPE_CALLSESSION)
            {
                if(entry.isSimplifiedDialing())
                    return entry;
            }
            else
                break;
        }
        return null;
    }

    /**
     *Find out, if there is possible "NewCall" and SimplifiedDialing entry except created by user
     */
    protected SessionItemModel getFakeSimplifiedNewCall()
    {
        // Same scan as getSimplifiedNewCall, but without the enabled check and testing the fake
        // flag.
        for(int i = 0; i < callUiModel.getSize(); i++)
        {
            SessionItemModel entry = (SessionItemModel)callUiModel.getListItem(i);
            if(entry != null && entry.getDataType() == CallUiConstants.TYPE_CALLSESSION)
            {
                    if(entry.isFakeSimplifiedDialing())
                        return entry;
            }
            else
                    break;
        }
        return null;
}
    /**
     * Clear the simplified dialing flag of the given entry.
     */
    protected void clearSimplifiedNewCall(SessionItemModel simplifiedNewCallEntry)
    {
        // The prompt is restored only when the flag was actually set.
        if(simplifiedNewCallEntry != null && simplifiedNewCallEntry.isSimplifiedDialing())
        {
            simplifiedNewCallEntry.setSimplifiedDialing(false);
            restoreHeaderPrompt();
        }
    }

    /**
     * Close simplified Newcall if exists
     * if a simplified NewCall exists and has a call command feature
     * return true if simplified NewCall exists and close call is pending
     */
    protected boolean closeSimplifiedNewCall(boolean restorePrompt)
    {
        // Returns true only when a simplified entry exists and has a command proxy to receive END;
        // with no entry or no proxy nothing is sent and false is returned.
        SessionItemModel newCallEntry = getSimplifiedNewCall();
        if(newCallEntry != null)
        {
            if(newCallEntry.getCallCommandProxy() != null)
            {    // End the call
                   newCallEntry.getCallCommandProxy().featureInvoked(CallControlFeature.END,0);
                return true;
            }
        }
        return false;
    }

    protected void updateCallSessionPrompt(SessionItemModel sessionItemModel)
    {
        // Non-session entries and null are ignored; the prompt is left as it is.
        if(sessionItemModel != null && sessionItemModel.getDataType() == CallUiConstants.TYPE_CALLSESSION)
        {
            if(sessionItemModel.isSimplifiedDialing())
            {
                SessionItemModel selectedEntry = (SessionItemModel)callUiModel.getSelectedEntry();

                // Only the selected entry's update changes the prompt, matched by call number.
                if(selectedEntry != null && selectedEntry.getCallNumber() == sessionItemModel.getCallNumber())
                {
                    // The -1 defaults cannot equal 11, so an entry without a call feature gets
                    // phrase 3924.
                    int callAttribute = -1;
                    int iCallState = -1;
                    if(sessionItemModel.getCallFeature() != null)
                    {
                        callAttribute = sessionItemModel.getCallFeature().getCallAttr();
                        iCallState = sessionItemModel.getCallFeature().getState();
                    }
                    // Choose the prompt based on the call attribute
                    if(callAttribute == 11)
                        callSessionPrompt = PhraseTags.getPhraseText(4013);
                else
                        callSessionPrompt = PhraseTags.getPhraseText(3924);

                    callUiModel.updateCallSessionPrompt();
                }
            }
            else
            {
                restoreHeaderPrompt();
            }
        }
    }

    protected void restoreHeaderPrompt()
    {
        // Skips the refresh when no prompt was set.
        if(callSessionPrompt != null)
        {
            callSessionPrompt = null;
            callUiModel.updateCallSessionPrompt();
        }
    }

    protected String getCallSessionPrompt()
    {
        return callSessionPrompt;
    }

    /**
     * Open the speed dial list for the given simplified Newcall entry.
     */
    protected void handleSpeedDialKey(SessionItemModel simplifiedNewCallEntry)
    {
        // The speed dial list is bound to this entry's command proxy and call number, added as a
        // child of callUiModel and then opened by its name.
        SpeedDialModel result = new SpeedDialModel(null,simplifiedNewCallEntry.getCallCommandProxy(),simplifiedNewCallEntry.getCallNumber());
        SLComponentView view = new SLComponentView(result,new SLListFullDisplay(""));
        callUiModel.addChild(result);
        callUiModel.openChild(result.getName());
    }

    /**
     * Note this method will only handle call session related key events and ignore all other keypad events
     */
    protected boolean processKeyDownEvent(KeypadKey key)
    {
        // Keys go to the entry only when the list has focus; otherwise they are blocked only while
        // the active session is in simplified dialing.
        if(callUiModel.getFocusElement().equals("LIST"))
        {
            SessionItemModel selectedEntry = (SessionItemModel)callUiModel.getSelectedEntry();
            if(selectedEntry != null && (selectedEntry.isSimplifiedDialing() || selectedEntry.isFakeSimplifiedDialing()))
            {
                String simplifiedNewCallNumberField = selectedEntry.getDirectoryNumber();
                plusPressed = false;

                // Star on an empty number starts the plus timer; any other key, or star after
                // digits, cancels a running timer. In both cases the key is still forwarded below,
                // so star reaches the proxy at once.
                if(key == KeypadKey.STAR && (simplifiedNewCallNumberField == null || simplifiedNewCallNumberField.length() == 0))
                {
                    startPlusDialTimer();
                }
                else
                {
                    if(plusDialTimer.getIsRunning())
                        cancelPlusDialTimer();
            }
                selectedEntry.getCallCommandProxy().keyPressed(key);
                return true;
            }
            else
            {    //Block all other key events while the active session is in simplified dialing
                // Even when the selected entry is not simplified, keys are swallowed while the
                // active session is.
                SessionItemModel simplifiedNewCallEntry = callUiModel.getLineListModel().getActiveSession();
                if(simplifiedNewCallEntry != null && simplifiedNewCallEntry.isSimplifiedDialing())
                    return true;
        }
        }    
            else
            { //Block all keypress key events while the active session is in simplified dialing
            SessionItemModel simplifiedNewCallEntry = callUiModel.getLineListModel().getActiveSession();
            if(simplifiedNewCallEntry != null && simplifiedNewCallEntry.isSimplifiedDialing())
                return true;                    
        }    

        // false leaves the key to the caller.
        return false;
    }

    protected boolean processKeyUpEvent(KeypadKey key)
    {
        if(callUiModel.getFocusElement().equals("LIST"))
        {
            SessionItemModel selectedEntry = (SessionItemModel)callUiModel.getSelectedEntry();
            if(selectedEntry != null && (selectedEntry.isSimplifiedDialing() || selectedEntry.isFakeSimplifiedDialing()))
            {
                // If plus was already sent, the star release is swallowed; otherwise the timer is
                // cancelled so a short star press never becomes plus, and the release is
                // forwarded.
                if(key == KeypadKey.STAR)
                {
                    if(plusPressed)
                        return true;
                    else
                        cancelPlusDialTimer();
                }
                selectedEntry.getCallCommandProxy().keyReleased(key);
                return true;
            }
        else
        {    //Block all other key events while the active session is in simplified dialing
                SessionItemModel simplifiedNewCallEntry = callUiModel.getLineListModel().getActiveSession();
                if(simplifiedNewCallEntry != null && simplifiedNewCallEntry.isSimplifiedDialing())
                    return true;
            }
        }
        else
        { //Block all keypress key events while the active session is in simplified dialing
            SessionItemModel simplifiedNewCallEntry = callUiModel.getLineListModel().getActiveSession();
            if(simplifiedNewCallEntry != null && simplifiedNewCallEntry.isSimplifiedDialing())
                return true;
        }
        return false;
    }


    /**
     * Start the + dial timer
     *
     */
    private void startPlusDialTimer()
    {
        // Without a subscribed proxy (before initialize or after dispose) no timer is started.
        if(timerProxy != null)
        {
            // A timer is built only when none is held; a held one has its interval set again.
            if(plusDialTimer.equals(Timer.NULL_TIMER))
            {
                plusDialTimer = new Timer(timerProxy,PLUS_DIAL_TIMER_INTERVAL,1,PLUS_DIAL_TIMER);
        }
        else
            {
                plusDialTimer.setInterval(PLUS_DIAL_TIMER_INTERVAL);
            }
        }    
    }

    private void cancelPlusDialTimer()
    {
        plusDialTimer.cancel();
        // Resetting to the sentinel makes the next start build a fresh timer.
        plusDialTimer = Timer.NULL_TIMER;
    }

    /** Plus Dial Timer has expired so send the + key to the simplified Newcall entry.
     *
     */
    protected void plusDialTimerFired()
    {
        try
        {
            // A real simplified entry is preferred; the fake one is used only when none exists.
            SessionItemModel simplifiedNewCallEntry = getSimplifiedNewCall();
            if(simplifiedNewCallEntry == null)
            {
                simplifiedNewCallEntry = getFakeSimplifiedNewCall();
            }
            if(simplifiedNewCallEntry != null)
            {
                // DTMF is switched off before plus is sent to the entry.
                CallUiModel.getMediaManager().dtmfOff();
                if(simplifiedNewCallEntry.getCallCommandProxy() != null)
                {
                    simplifiedNewCallEntry.getCallCommandProxy().keyPressed(KeypadKey.PLUS);
                    plusPressed = true;
                }
            }
        }
        catch (Exception ex)
        {
            // Exceptions are logged here and not rethrown to the timer callback.
            TraceDefaults.traceInterface.error(getClass().getName(),"plusDialTimerFired",ex.getMessage());
        }
    }

}
