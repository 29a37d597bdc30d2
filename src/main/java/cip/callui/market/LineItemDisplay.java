/*
 * Draws one entry of a phone line list and drives that line's lamp, choosing an idle, single-call,
 * remote-in-use or multi-call layout from the line feature's call control state. onDraw is the
 * central path: it lights the lamp, stops while the line's call view is open, lets one draw method
 * fill two text rows, an icon, a call timer and tail icons, lays them out with
 * setWidgetCoordinate, and paints the focused or desktop background. Property listeners registered
 * in itemInitialize feed missed call, history check, mwistatus, DND, privacy, hlog and forward
 * settings into shared fields such as priority and forwardState. One two-second timer later
 * reverts a transient status row by recomputing priority. Widgets are built in onSetLocation and
 * released with the listeners in itemDispose, and per-line missed call counts live in a shared
 * byte array property indexed by getPosition.
 */
package cip.callui.market;

import cip.app.Feature;
import cip.app.IUserActivity;
import cip.app.IUserActivityListener;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallInfo;
import cip.callagent.CallPartyId;
import cip.callagent.CallPrecedence;
import cip.callagent.CallType;
import cip.callagent.ForwardProperty;
import cip.callagent.LineFeature;
import cip.callagent.MessageFeature;
import cip.callagent.SoftkeyHandler;
import cip.callui.CallComponentFeature;
import cip.callui.CallItemDisplay;
import cip.callui.TraceDefaults;
import cip.callui.model.LineModelAreaIF;
import cip.cfg.DeviceLines;
import cip.comp.DrawInformation;
import cip.comp.ItemDisplay;
import cip.comp.ListItemDisplay;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.TimerWidget;
import cip.g3.r2d.WidgetWindow;
import cip.g3.userio.InputManager;
import cip.userio.KeyAction;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.BooleanValue;
import cip.util.IntegerValue;
import cip.util.List;
import cip.util.ListIterator;
import cip.util.StringValue;

import java.util.ArrayList;

/**
 * Methods such as getFeature, getLocation, getState, stateChanged, haveFocus, getLabel and
 * getQueueManager are not defined in this class and come from ItemDisplay. Most draw helpers check
 * each widget for null, since widgets are null before onSetLocation and after itemDispose.
 */
public class LineItemDisplay extends ItemDisplay {
    /**
     * Call duration widget. It is seeded from getCallTime for held, connected and whisper calls,
     * and hidden for ringing, remote-in-use, idle and multi-call displays. onDraw renders it only
     * when flag_show_time_mode is set.
     */
    protected TimerWidget timer = null;
    /**
     * The two text rows of the entry. Label helpers write the start of an overflowing name or
     * label to the first row and carry the rest into the second. onDraw renders the second row
     * only in two-row or long-label mode.
     */
    protected TextWidget lineLabelWidget = null;
    protected TextWidget lineLabelWidget2 = null;
    /**
     * Line state icon. Every draw path sets its graphic, and setWidgetCoordinate moves it when a
     * precedence icon is shown.
     */
    protected AnimatedGraphicWidget lineIconAGW = null;

    /**
     * Tail icon widgets at the right end of the entry. Either the voice mail group or the missed
     * call group is shown, each with the shared slash graphic and a bracketed count. The two
     * groups never show together, because showMissCallIcon requires showVoiceMailIcon to be false.
     */
    protected AnimatedGraphicWidget missedCallIconAGW = null;
    protected AnimatedGraphicWidget voiceMailIconAGW = null;
    protected TextWidget missedCallCount = null;
    protected TextWidget voiceMailCount = null;
    protected AnimatedGraphicWidget slashAGW = null;

    /**
     * Missed call history property. Its listener updates the per-line counts, and hasMissedCall
     * compares its calls with the missedCallItem snapshot.
     */
    private CallHistoryProperty history;
    private BooleanProperty checkModeProperty;
    /**
     * Last value read from the history check property. When it is true, the next missed call event
     * restarts the line's count.
     */
    private boolean isCallHistoryChecked = false;
    /**
     * Snapshot of the history's calls from the previous comparison. It is set in itemInitialize
     * and replaced by each hasMissedCall call, so every comparison only sees entries added since
     * the last event.
     */
    private CallHistoryProperty.CallHistoryItem[] missedCallItem;
    /**
     * Reset to 0 when the history empties or is checked, incremented for each missed call event
     * while unchecked, and set to 1 for the first event after a check.
     */
    public byte missed_call = 0;
    /**
     * mwistatus byte array with one byte per line, indexed by getPosition. hasVoiceMail reads it,
     * and its listener redraws lines that can show the voice mail icon.
     */
    private ByteArrayProperty voiceMail;
    
    
    
    /**
     * Layout flags reset at the start of every onDraw. The draw paths set two-row and timer mode,
     * and adjustForLongChar sets the long-label flag. setWidgetCoordinate reads all three to pick
     * one-row, two-row or timer rectangles.
     */
    protected boolean flag_two_line_mode = false;
    protected boolean flag_show_time_mode = false;
    protected boolean flag_line_label_too_long = false;  //used to mark if line label too long
    protected boolean flag_show_state_label = false;//used to mark if show state label
    /**
     * The line's getDn value, copied in onFeatureChanged. hasMissedCall matches history entries
     * against it, and getDisplayText falls back to it when the label is empty.
     */
    private final StringValue dn = new StringValue();
    /**
     * Number from the line's forward property. An empty or null value means no forward, and
     * drawDFP shows a set number wrapped by PhraseTags.Tos.
     */
    private final StringValue forwardAllNumber = new StringValue();

    /**
     * forwardState is ALL while a forward number is set. It is OFF from the moment the number is
     * cleared until CFATIMER fires two seconds later, and NONE otherwise. During the OFF window
     * drawDFP shows phrase 1405 on the second row.
     */
    protected final int FORWARDSTATE_OFF = -1;
    protected final int FORWARDSTATE_NONE = 0;
    protected final int FORWARDSTATE_ALL = 1;
    protected int forwardState = FORWARDSTATE_NONE;
    /**
     * Starts as Timer.NULL_TIMER and is replaced in timerInitialize. One timer serves all three
     * timer names, and the name set last decides which branch the listener runs.
     */
    private Timer myTimer = Timer.NULL_TIMER;
    private ITimerListener.Proxy timerEventProxy = null;
    protected static final String CFATIMER = "CFATIMER";
    protected static final String PRIVACYTIMER = "PRIVACYTIMER";
    protected static final String HLOGTIMER = "HLOGTIMER";
    /**
     * Phrase texts used as name prefixes. Where a party name starts with one, callers drop the
     * prefix plus one following character, so the prefix, a space and 2001 becomes 2001. Math.min
     * keeps a name equal to the bare prefix from going out of range; it yields an empty string.
     */
    private static final String COACHING = PhraseTags.getPhraseText(70);
    private static final String MONITORING = PhraseTags.getPhraseText(39);
    /**
     * Priority selects which status drawDFP writes on the second row; each value picks one switch
     * case rather than a rank. setPrivacy, setHlog and setForwardAllNumber set it directly on a
     * change, and restoreDFPStatus recomputes it afterwards.
     */
    protected static final int ERR_PRIORITY = 0;
    protected static final int CFA_PRIORITY = 1;
    protected static final int DND_PRIORITY = 2;
    protected static final int HLOG_PRIORITY = 3;
    protected static final int PRIVACY_PRIORITY = 4;
    protected int priority = ERR_PRIORITY;
    private final StringValue topCall = new StringValue();
    private final IntegerValue messageState = new IntegerValue();
    /**
     * One-based line number. The constructor adds 1 to the index it receives, and getPosition
     * subtracts it again for array lookups. isPrimaryLine tests for 1, and the forward property
     * name ends with this value, so index 0 listens to device.callagent.forward.1.
     */
    protected final int position;
    /**
     * Shared by all instances and loaded once in itemInitialize. onDraw casts it to ModeBundle and
     * renders its selected background for the focused line, so it must be loaded before a focused
     * draw.
     */
    protected static ResourceBundle bundle;
    protected boolean midpointIsDirty = false;
    private final BooleanValue registered = new BooleanValue();
    /**
     * Line type from the LineFeature, fixed at construction. Type 2 gets intercom graphics and
     * lamp type 3, and it is ignored by the missed call listener. Type 1 draws CONNECTED like a
     * held call.
     */
    protected final int lineType;
    /**
     * Cleared by pauseMe and set by resumeMe. Only a focused, active line gets the selected
     * background and text color.
     */
    protected boolean isActive = true;

    private IUserActivityListener.Source source;


    /**
     * Null until setLineContainer is called. Every model lookup checks it and falls back to null,
     * an empty string or false.
     */
    private LineContainer lineContainer;
    /**
     * Cached status values and their change flags, written by the property listener handlers.
     * privacyStatusChanged lets drawDFP show the privacy-off phrase. drawDFP clears it in the
     * privacy case or when it draws nothing.
     */
    protected final BooleanValue DNDStatus = new BooleanValue();
    protected boolean DNDStatusChanged;
    protected final BooleanValue privacyStatus = new BooleanValue(false);
    protected boolean privacyStatusChanged;
    protected final BooleanValue HLOGStatus = new BooleanValue();
    protected boolean HLOGStatusChanged = false;
    /**
     * Precedence state refreshed by getPrecGraphic from the focused call. When isPrecedence is
     * set, setWidgetCoordinate makes room for precWidget and onDraw renders precGraphic in it.
     */
    protected boolean isPrecedence = false;
    protected CallPrecedence callPrecedence = CallPrecedence.ROUTINE;
    protected BackgroundIF precGraphic = Skin.RESOURCE_MLPP_NORMAL;
    protected GraphicWidget precWidget = null;
    // label layout used by setWidgetCoordinate: NO_CALL, NORMAL_CALL or MULTI_CALL
    private int labelType = 0;
    private static final int NO_CALL = 0;
    private static final int NORMAL_CALL = 1;
    private static final int MULTI_CALL = 2;


    /**
     * Read once in the constructor. When it is true, verifyRect mirrors rectangles and points
     * inside the line window and getAlignment returns 0.
     */
    protected boolean reverseUI = false;

    // turn the lamp when set LED
    private InputManager inputManager = null;
    // whether the tail icons are currently shown
    private boolean isShowVoiceMailIcon = false;
    private boolean isShowMissedCallIcon = false;
    
    /**
     * Queue proxy that delivers history, check mode and mwistatus events to thePropertyListener.
     * itemInitialize creates it only while it is null, so a repeated call does not register twice.
     * removerPropertyListener drops it.
     */
    private IPropertyListener.Proxy thePropertyListenerProxy;

    // Handle the proxy for my properties
    private IPropertyListener.Proxy myPropertyListenerProxy;
    /**
     * Counts above 99 show as 99+ inside brackets: 120 becomes (99+), while 7 becomes (7).
     */
    private static final int VOICE_MAIL_COUNT_LIMIT = 99;
    private static final String VOICE_MAIL_COUNT_LIMIT_STR = "99+";
    private static final int MISSED_CALL_COUNT_LIMIT = 99;
    private static final String MISSED_CALL_COUNT_LIMIT_STR = "99+";

    /**
     * Handles the three tail icon properties. New missed calls add to the line's stored count, a
     * checked history clears it, and an mwistatus change redraws lines that can show the voice
     * mail icon.
     */
    private IPropertyListener thePropertyListener =new IPropertyListener(){
  /*
     Receive PropertyChanged events
    */
    public void propertyChanged(Property p){

        // Nothing is handled when Skin.SNOOPY_MODEL is 6162. Lines of type 2 ignore these events
        // as well.
        if (Skin.SNOOPY_MODEL != 6162) {
            if (2 == lineType) {
                return;
            }
            String propertyName = p.getName();

            // hasMissedCall runs before the early returns and replaces the snapshot, so the
            // snapshot stays current even when nothing else changes.
            if (propertyName.equals("device.calls.missed")) {
                int newMissedCallNum = hasMissedCall();
                // If this line has no new entry while the history still holds calls, the count is
                // left unchanged.
                if (newMissedCallNum == 0 && history.getCalls().length != 0) {
                    return;
                }
                // An empty history resets both the counter field and the stored count for this
                // line.
                if (history.getCalls().length == 0) {
                    missed_call = 0;
                    clearMissedCallCountOnLine();
                    return;
                }
                isCallHistoryChecked = checkModeProperty.getValue();

                // Unchecked history: the new entries add to the stored count and the entry
                // redraws. For example, a stored 2 plus 1 new entry gives 3.
                if (!isCallHistoryChecked) {
                    missed_call++;
                    addMissedCallCountOnLine(newMissedCallNum);
                    onDraw();
                } else {
                    // Checked history: the check flag is reset and committed so that later events
                    // accumulate again, and the new entries are added to the stored count.
                    checkModeProperty.setValue(false);
                    checkModeProperty.commit();
                    missed_call = 1;
                    addMissedCallCountOnLine(newMissedCallNum);
                }
            } else if (propertyName.equals("device.settings.histroycheck")) {
                // A checked history with a nonzero stored count clears the count and redraws. An
                // unchecked history changes nothing here.
                isCallHistoryChecked = checkModeProperty.getValue();

                if (isCallHistoryChecked && getMissedCallCount() != 0) {
                    // history was checked: clear the line's missed call notice
                    missed_call = 0;
                    clearMissedCallCountOnLine();
                    onDraw();
                }
            } else if (propertyName.equals("device.settings.config.sipprofile.local.mwistatus")) {
                // A voice mail status change redraws an idle or remote-in-use line, the states that
                // show the voice mail icon. An active line picks it up on its next draw.
                if (getCallControlState() == CallControlState.INACTIVE ||
                    getCallControlState() == CallControlState.REMOTEINUSE) {
                    onDraw();
                }
            }
        }
    }

    public void propertyRemoved(Property p){  }
    public void propertyAdded(Property p){  }
}; // end of class definition
    /**
     * Registered with the user activity source in itemInitialize and removed in
     * removerPropertyListener. Its handler ignores every event.
     */
    private IUserActivityListener theUserActivityListener =
        new IUserActivityListener() {
            public final void userActive(Integer id, Integer step,
                                         KeyAction action) {
            }
        };
    /**
     * Applies DND, forward, hlog and privacy property changes through their setters.
     * itemInitialize also feeds it the current DND, privacy and forward values once through the
     * proxy.
     */
    private IPropertyListener myPropertyListener =
        new IPropertyListener() {
        // Property change event handler
        public void propertyChanged(Property property) {

            String name = property.getName();

            if (name.equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol")) {
                setDND(((BooleanProperty)property).getValue());
            } else
            if (name.equals("device.callagent.forward." + position)) {
                setForwardAllNumber(((ForwardProperty)property).
                                    getForwardAllNumber());
            } else
            if (name.equals("device.settings.config.sipprofile.sipcallfeatures.hlog")) {
                setHlog(((BooleanProperty)property).getValue());
            } else
            if (name.equals("device.settings.config.sipprofile.sipcallfeatures.privacy")) {
                setPrivacy(((BooleanProperty)property).getValue());
            }
        } // end propertyChanged()

        public void propertyRemoved(Property property) {
        } // end propertyRemoved()

        public void propertyAdded(Property property) {
        } // end propertyAdded()
    }; // end of myPropertyListener()

    /**
     * Reacts only to its own timer. CFATIMER acts only if forwardState is still OFF, meaning no
     * new number arrived, and first clears the forward state to NONE. Each branch that acts then
     * recomputes priority with restoreDFPStatus and redraws.
     */
    private ITimerListener myTimerListener = new ITimerListener() {
            public void timerFired(Timer timer) {
                if (timer == myTimer) {
                    myTimer.cancel();
                    if (CFATIMER.equals(timer.timerName)) {
                        if (forwardState == FORWARDSTATE_OFF) {
                            setForwardAllNumber("");
                            restoreDFPStatus();
                            onDraw();
                        }
                    } else if (PRIVACYTIMER.equals(timer.timerName)) {
                        restoreDFPStatus();
                        onDraw();
                    } else if (HLOGTIMER.equals(timer.timerName)) {
                        restoreDFPStatus();
                        onDraw();
                    }
                }
            }

            public void timerCanceled(Timer timer) {
            }
        };
    /**
     * Requires getFeature().getData() to be a LineFeature, since the line type is read from it
     * here. A non-null message feature gets this display as its manager, and both features are
     * marked changed.
     */
    public LineItemDisplay(Feature messageFeature, Feature feature,
                           int position) {
        super(feature, "");

        reverseUI = Skin.isUserInterfaceReversed();

        this.position = position + 1;

        lineType = ((LineFeature)getFeature().getData()).getLineType();

        setMessageFeature(messageFeature);
        getFeature().changed();
    }

    /**
     * Reverses itemInitialize's registrations after the subclass hook runs. history,
     * checkModeProperty, voiceMail and source are dereferenced without null checks, so
     * itemInitialize must have run first.
     */
    protected void removerPropertyListener() {
        onRemoverPropertyListener();
        history.removeListener(thePropertyListenerProxy);
        checkModeProperty.removeListener(thePropertyListenerProxy);
        voiceMail.removeListener(thePropertyListenerProxy);
        SystemManager.getPropertyManager().removeListener(
                thePropertyListenerProxy);
        getQueueManager().removeProxy(thePropertyListenerProxy);
        thePropertyListenerProxy = null;
        source.removeListener(theUserActivityListener);
        SystemManager.getPropertyManager().removeListener(
                myPropertyListenerProxy);
        getQueueManager().removeProxy(myPropertyListenerProxy);
        myPropertyListener = null;
        myPropertyListenerProxy = null;
    }
    protected void onRemoverPropertyListener() {
    }
    /**
     * Recomputes priority from the persistent states: forward all first, then DND, then privacy.
     * For example, DND on with forward all set gives CFA_PRIORITY. HLOG_PRIORITY is never chosen
     * here, so once HLOGTIMER fires the hlog row gives way.
     */
    private void restoreDFPStatus() {
        if (forwardState == FORWARDSTATE_ALL) {
            priority = CFA_PRIORITY;
        } else if (getDNDStatus()) {
            priority = DND_PRIORITY;
        } else if (getPrivacyStatus()) {
            priority = PRIVACY_PRIORITY;
        } else {
            priority = ERR_PRIORITY;
        }
    }

    /**
     * The message feature is optional; a null one is ignored.
     */
    void setMessageFeature(Feature feature) {
        if (feature != null) {
            (feature).setManager(this);
            feature.changed();
        }
    }

    private void setDn(String dn) {
        this.dn.set(dn);
    }

    public String getDn() {
        return this.dn.get();
    }

    protected boolean dnChanged() {
        return dn.modified();
    }

    /**
     * A changed value selects PRIVACY_PRIORITY, marks the change so drawDFP can show the
     * privacy-off phrase, redraws, and arms PRIVACYTIMER for 2000 ms. When the timer fires,
     * priority is recomputed. An unchanged value clears the change flag and recomputes priority
     * without a redraw.
     */
    private void setPrivacy(boolean privacy) {
        if (this.privacyStatus.get() != privacy) {
            //conflict priority
            priority = PRIVACY_PRIORITY;
            this.setPrivacyStatus(privacy);
            privacyStatusChanged = true;
            onDraw();
            myTimer.setName(PRIVACYTIMER);
            myTimer.setInterval(2 * 1000);
        } else {
            privacyStatusChanged = false;
            restoreDFPStatus();
        }
    }
    /**
     * DND has no timer. A change recomputes priority and redraws, so the DND row stays for as long
     * as restoreDFPStatus keeps choosing DND_PRIORITY.
     */
    private void setDND(boolean onOff) {

        if (this.DNDStatus.get() != onOff) {
            this.setDNDStatus(onOff);
            restoreDFPStatus();
            onDraw();
        }
    }

    /**
     * The number is stored first, then one of three outcomes follows. An empty or null number
     * while ALL moves to OFF, selects CFA_PRIORITY, redraws and arms CFATIMER for 2000 ms. An
     * empty number otherwise moves to NONE and drops CFA_PRIORITY. Any other number moves to ALL
     * and redraws.
     */
    private void setForwardAllNumber(String number) {
        forwardAllNumber.set(number);
        if ( (number == null) || number.equals("")) {
            if (this.forwardState == FORWARDSTATE_ALL) {
                this.forwardState = FORWARDSTATE_OFF;
                //conflict priority
                priority = CFA_PRIORITY;
                onDraw();
                myTimer.setName(CFATIMER);
                myTimer.setInterval(2 * 1000);
            } else {
                this.forwardState = FORWARDSTATE_NONE;
                if (priority == CFA_PRIORITY) {
                    priority = ERR_PRIORITY;
                }
            }

        } else {
            forwardState = FORWARDSTATE_ALL;
            //conflict priority
            priority = CFA_PRIORITY;
            onDraw();
        }
    }


    /**
     * set Hlog on or off
     * @param hlog ON or OFF(true or false)
     */
     private void setHlog( boolean hlog ) {
         // Turning hlog on selects HLOG_PRIORITY, redraws and arms HLOGTIMER for 2000 ms. Turning
         // it off only records the value and the change flag. A repeated value clears the change
         // flag and resets priority to ERR_PRIORITY.
         if (this.HLOGStatus.get() != hlog ) {
             this.HLOGStatus.set(hlog);
             HLOGStatusChanged = true;
             if ( hlog ) {
                 priority = HLOG_PRIORITY;
                 onDraw();
                 myTimer.setName(HLOGTIMER);
                 myTimer.setInterval(2 * 1000);
             }
         } else {
             HLOGStatusChanged = false;
             priority = ERR_PRIORITY;
         }
     }

    protected boolean getPrivacyStatus() {
        return this.privacyStatus.get();
    }

    protected void setPrivacyStatus(boolean status) {
        this.privacyStatus.set(status);
    }
    protected boolean getDNDStatus() {
        return this.DNDStatus.get();
    }

    protected void setDNDStatus(boolean status) {
        this.DNDStatus.set(status);
    }

    protected String getForwardAllNumber() {
        return forwardAllNumber.get();
    }

    protected boolean forwardAllNumberChanged() {
        return forwardAllNumber.modified();
    }

    protected void setMessageState(int state) {
        this.messageState.set(state);
    }

    protected int getMessageState() {
        return messageState.get();
    }

    protected boolean messageStateChanged() {
        return messageState.modified();
    }

    private void setTopCall(String name) {
        topCall.set(name);
    }

    private void setRegistered(boolean onOff) {
        registered.set(onOff);
    }

    protected boolean registeredChanged() {
        return registered.modified();
    }

    protected boolean privacyStatusChanged() {
        return privacyStatusChanged;
    }
    public void invoke(int invocationTypeId) {
        super.invoke(invocationTypeId);
    }
    /**
     * Updates the line LED and redraws the line's icon, labels and tail icons.
     */
    protected void onDraw() {
        // update line led
        if (OverviewModel.isNetworkUnavailble) {
            // While the network is unavailable, the lamp is driven as if the line were INACTIVE,
            // whatever its calls.
            TraceDefaults.traceInterface.debug(getClass().getName(), "onDraw", "network is unavailable");
            // turn off line led
            controlLed(CallControlState.INACTIVE.getId());
        } else if (this.stateChanged() ||
                   (this.getFeature().getState() != CallControlState.INACTIVE.getId())) {
            if (this.stateChanged()) {
                this.getState();
            }
            // The lamp is refreshed only on a state change or while the line is not idle. With a
            // model tool and LineFeature data, the tool lights it from the call order; otherwise
            // controlLed maps the line state directly.
            LineModelTool modelTool = getLineModelTool();

            if (modelTool != null && getFeature().getData() != null) {
                modelTool.lightLineLed(getCallOrder(), (LineFeature)getFeature().getData());
            } else {
                controlLed(getFeature().getState());
            }
        }

        // line is open, do not display
        if (this.isCallOpen()) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "onDraw", "call is open...");
            }
            // The lamp step has already run, so an open call view still gets lamp updates while
            // the entry's widgets are left as they are.
            return;
        }

        // the normal line's display
        DrawInformation dInfo = this.getLocation();
        // Without a draw location no widget can be placed, so drawing stops here.
        if (dInfo== null) return;
        WidgetWindow window = (WidgetWindow)dInfo.window;
        Rect drawRect = ((Rect)dInfo.location);
        Point relativeLoc = drawRect.getUpperLeft();

        // The flags are rebuilt on every draw so that a previous two-row or timer layout cannot
        // carry over into the next state.
        flag_show_time_mode = false;
        flag_two_line_mode = false;
        flag_show_state_label = false;
        flag_line_label_too_long = false;


        //Control show state
        if (lineIconAGW != null) {
            lineIconAGW.hide(false);
        }
        if (timer != null) {
            timer.hide(false);
        }

        // Resets labelType to NO_CALL. Only the draw paths for the layout used when SNOOPY_MODEL
        // is 2122 or MODEL_XX4X_SHOW_XX2X is set (called the 2122 layout below) assign another
        // value.
        labelType=0;

        // Refreshes isPrecedence and precGraphic first, because setWidgetCoordinate in the draw
        // methods shifts widgets when a precedence icon is shown.
        getPrecGraphic();

        // Multi-call data from the model takes priority over the line's own state.
        if (this.getMutlCallDisplayData() != null) { //in mutl calls status

            drawMultiCallInfo();
        }

        else {
            // get information
            CallControlState callCtrlState = CallControlState.getState(this.getFeature().getState());
            // Active call states use the single-call layout and REMOTEINUSE uses its own. Any
            // other state, including INACTIVE, uses the idle label layout.
            if (callCtrlState == CallControlState.LOCALHOLD
                    || callCtrlState == CallControlState.REMOTEHOLD
                    || callCtrlState == CallControlState.HOLDREVERTED
                    || callCtrlState == CallControlState.CONNECTED
                    || callCtrlState == CallControlState.WHISPER
                    || callCtrlState == CallControlState.RINGIN
                    || callCtrlState == CallControlState.RINGOUT) {

                drawOneCallInfo();
            }
            else if(callCtrlState == CallControlState.REMOTEINUSE){

                drawRemoteInuseInfo();
            }

            else  {
                drawLineLabel();
            }
        }


        //Control Background Display
        if (this.haveFocus() && this.isActive ) {//has focus and line is in foreground

            // The focused line in the foreground gets selected text colors and the bundle's
            // selected background behind its icons. Other lines use default colors and the desktop
            // surface. The background is painted before the widgets render, so the widgets draw
            // over it.
            if (this.lineLabelWidget != null){
                lineLabelWidget.setTextColor(Skin.COLOR_LINE_SELECTED_TEXT);
            }
            if (this.lineLabelWidget2 != null){
                lineLabelWidget2.setTextColor(Skin.COLOR_LINE_SELECTED_TEXT);
            }
            if (this.lineIconAGW != null){
                this.lineIconAGW.setBackgroundRelative(false);
                this.lineIconAGW.setBackground(((ResourceBundle.ModeBundle)bundle).selected);
            }
            if (this.precWidget != null){
                this.precWidget.setBackgroundRelative(false);
                this.precWidget.setBackground(((ResourceBundle.ModeBundle)bundle).selected);
            }
            ((ResourceBundle.ModeBundle)bundle).
            selected.render(new Rect(Point.ORIGIN, drawRect.getSize()),
                            window.getSurface(), relativeLoc, 0);

        } else {
            if (this.lineLabelWidget != null){
                lineLabelWidget.setTextColor(Skin.COLOR_LINE_DEFAULT_TEXT);
            }
            if (this.lineLabelWidget2 != null){
                lineLabelWidget2.setTextColor(Skin.COLOR_LINE_DEFAULT_TEXT);
            }
            if (this.missedCallCount != null){
                missedCallCount.setTextColor(Skin.COLOR_LINE_DEFAULT_TEXT);
            }
            if (this.voiceMailCount != null){
                voiceMailCount.setTextColor(Skin.COLOR_LINE_DEFAULT_TEXT);
            }
            if (this.lineIconAGW != null){
            this.lineIconAGW.setBackgroundRelative(true);
            this.lineIconAGW.setBackground(Skin.SURFACE_DESKTOP);
            }
            if (this.precWidget != null){
                this.precWidget.setBackgroundRelative(true);
                this.precWidget.setBackground(Skin.SURFACE_DESKTOP);
            }
            Skin.SURFACE_DESKTOP.render(drawRect,
                                        window.getSurface(), relativeLoc, 0);

        }

        //Control Widget Display
       if (isPrecedence && precWidget != null && precGraphic != null){
           // The precedence icon is drawn only when getPrecGraphic found a precedence and a
           // graphic exists.
           precWidget.setGraphic(precGraphic);
           precWidget.show();
           precWidget.render(false);
       }

       if(this.lineIconAGW!= null){
           this.lineIconAGW.show();
           this.lineIconAGW.render(false);
       }
        if (lineLabelWidget != null){
            lineLabelWidget.render(false);
        }
       // The second row renders only in two-row or long-label mode; otherwise whatever text it
       // holds is not drawn.
       if (flag_two_line_mode || flag_line_label_too_long) {
           if(lineLabelWidget2!=null){
              lineLabelWidget2.render(false);
          }
       }
        if (flag_show_time_mode) {
            if ( timer != null) {
                timer.show();
                timer.render(false);
            }
        }

        // Follows the same choice as drawTailIcon: voice mail first, missed calls only when voice
        // mail is not shown. The voice mail count renders only when it is greater than 0.
        if (showVoiceMailIcon()) {
            if (voiceMailIconAGW != null) {
                voiceMailIconAGW.show();
                voiceMailIconAGW.render(false);
            }
            if (getVoiceMailCount() > 0 && voiceMailCount != null) {
                voiceMailCount.render(false);
            }
            if (slashAGW != null) {
                slashAGW.render(false);
            }
        } else if (showMissCallIcon()) {
            if (missedCallIconAGW != null) {
                missedCallIconAGW.show();
                missedCallIconAGW.render(false);
            }
            if (missedCallCount != null) {
                missedCallCount.render(false);
            }
            if (slashAGW != null) {
                slashAGW.render(false);
            }
        }

        // Marks the whole entry for repaint after all widgets have rendered.
        window.invalidate(drawRect);
    }

    /**
     * Shows the model's multi-call summary: its icon, its label and no timer. The icon is the
     * selected in-use icon when this focus line's summary is REMOTEINUSE. Layout runs before
     * adjustForLongChar so that the label has its rectangle when it is measured.
     */
    protected void drawMultiCallInfo() {
        LineModel.MutlCallDisplayData data = this.getMutlCallDisplayData();
        if(data!=null){
            if(isFocusLine() && data.iconType==CallControlState.REMOTEINUSE && lineIconAGW!=null)
                lineIconAGW.setAG(Skin.AG_INUSE_SELECTED);
                else if (lineIconAGW != null){
                    lineIconAGW.setAG((AnimatedGraphic) getIcon(data.iconType));
                }
            if (lineLabelWidget != null)
                lineLabelWidget.setText(data.label);

            //Hide the time
            if (timer != null)
                timer.hide(false);

            if (Skin.SNOOPY_MODEL==2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
                labelType=MULTI_CALL;
            }

            setWidgetCoordinate();
            adjustForLongChar();
            // Tail icons are drawn only when every call on the line is remote in use. For example,
            // totals of 2 and 2 draw them; 2 and 1 do not.
            int callStateCountList[] = ((LineModel)this.getLineContainer().getModel()).calcCallCount();
            if(callStateCountList[LineModel.INDEX_TOTAL_CALL_COUNT] == callStateCountList[LineModel.INDEX_REMOTE_IN_USE_CALL_COUNT]) {
                drawTailIcon();
            }
        }
    }

    /**
     * Fills the rows for one active call from the top call and the focused call item; nothing
     * happens without a non-empty call order. Hold states, and CONNECTED on line type 1, show
     * name, number, state or CAL text with a timer. CONNECTED on type 2 and WHISPER add phrases
     * 1138 and 1412, and ringing states hide the timer. CONNECTED on any other line type sets
     * nothing.
     */
    protected void drawOneCallInfo() {
        //Get icon,time,text,dial,forward information from CallItemDisplay's feature
        List list = getCallOrder();
        if (list == null || list.size()<1)
            return;

        // get information
        CallControlState callCtrlState = CallControlState.getState(this.getFeature().getState());
        if ((callCtrlState == CallControlState.LOCALHOLD ||
                callCtrlState == CallControlState.REMOTEHOLD ||
                callCtrlState == CallControlState.HOLDREVERTED) ||
                (callCtrlState == CallControlState.CONNECTED && lineType == 1) ) {

            // Set logo of call state(call Connect, Holding, etc.)
            if (lineIconAGW != null){
                lineIconAGW.setAG((AnimatedGraphic) getIcon(callCtrlState));
            }

            //Configure and show the style of time displayed
            if (timer != null)
                timer.setSeed(getCallTime());
            String nameString = getCallerName();//get SIP name info
            String numberString =getCallerNumber();//get SIP number info
            String stateText = getStateLabel();
            String calString = getCalText();
            // On the 2122 layout a single row is used when needVerticalAlignMid allows it or the
            // name starts with phrase 153. Other layouts always use two rows here.
            if ( (  Skin.SNOOPY_MODEL==2122 ) || Skin.MODEL_XX4X_SHOW_XX2X) {
                if ( needVerticalAlignMid( lineLabelWidget, nameString, numberString, stateText, calString) ||
                        nameString.startsWith( PhraseTags.getPhraseText(153) ) )
                    flag_two_line_mode = false;
                else
                    flag_two_line_mode = true;

                labelType=NORMAL_CALL;
            }else {
                flag_two_line_mode = true;
            }

            flag_show_time_mode = true;

            // Layout must follow the mode choice, since setWidgetCoordinate reads the flags. The
            // label helpers then measure text against the rectangles it set.
            setWidgetCoordinate();
            // Text order on the 2122 layout: CAL text first, then the name alone when number and
            // state are empty, then name, number and state, then name and number.
            if ( (  Skin.SNOOPY_MODEL==2122 ) || Skin.MODEL_XX4X_SHOW_XX2X) {
                if (!calString.equals("")) {
                    setCallLabelTextWithCAL( lineLabelWidget, lineLabelWidget2, nameString, numberString, calString, stateText, false);
                }
                else if (numberString.equals("") && stateText.equals("")) {
                    setCallLabelNameOnly(lineLabelWidget, lineLabelWidget2, nameString);
                }
                else if (!stateText.equals("")) {
                    setCallLabelTextWithExtra(lineLabelWidget, lineLabelWidget2, nameString, numberString, stateText);
                }
                else {
                    setCallLabelText(lineLabelWidget, lineLabelWidget2, nameString, numberString);
                }
            }
            // Case 1 : calling line text available, name and number go to the first line
            else if (!calString.equals("")){
                setCallLabelTextWithCAL( lineLabelWidget, lineLabelWidget2, nameString, numberString, calString, stateText, true);
            }
            else {
                // Other layouts put name and number on the first row and the state in brackets on
                // the second. The second row is blanked when there is no state.
                setConnectedCallNameNumber(lineLabelWidget, nameString, numberString);

                if (  ! stateText.equals("")  )
                    setConnectedCallExtraInfo(lineLabelWidget2, stateText);
                else if(lineLabelWidget2 != null)
                    lineLabelWidget2.setText("");
            }

        } else if (callCtrlState == CallControlState.CONNECTED && lineType == 2) {
            // CONNECTED on line type 2 and WHISPER use a fixed intercom or whisper icon and a
            // fixed phrase in place of the state label, with the timer shown.
            if (timer != null)
                timer.setSeed(getCallTime());

            flag_show_time_mode = true;
            flag_two_line_mode = true;

            // Set logo of call state(call Connect, Holding, etc.)
            if (lineIconAGW != null)
                lineIconAGW.setAG(Skin.AG_INTERCOM_CONNECTED_NORMAL_COPY);

        if ( ( Skin.SNOOPY_MODEL==2122 ) || Skin.MODEL_XX4X_SHOW_XX2X)
                labelType=NORMAL_CALL;

            setWidgetCoordinate();
            if ( (  Skin.SNOOPY_MODEL == 2122 ) ||Skin.MODEL_XX4X_SHOW_XX2X) {
                setCallLabelTextWithExtra( lineLabelWidget, lineLabelWidget2, getCallerName(), getCallerNumber() , PhraseTags.getPhraseText(1138));
            }else {
                setConnectedCallNameNumber(lineLabelWidget, getCallerName(), getCallerNumber());
                setConnectedCallExtraInfo(lineLabelWidget2, PhraseTags.getPhraseText(1138) );
            }

        } else if (callCtrlState == CallControlState.WHISPER  ) {//callCtrlState is whisper

            if (timer != null)
                timer.setSeed(getCallTime());

            flag_show_time_mode = true;
            flag_two_line_mode = true;

            // Set logo of call state(call Connect, Holding, etc.)
            if (this.lineIconAGW != null)
                lineIconAGW.setAG(Skin.AG_WHISPER_NORMAL);
            if ( ( Skin.SNOOPY_MODEL==2122 ) || Skin.MODEL_XX4X_SHOW_XX2X)
                labelType=NORMAL_CALL;

            setWidgetCoordinate();
            if ( ( Skin.SNOOPY_MODEL==2122 ) ||Skin.MODEL_XX4X_SHOW_XX2X) {
                setCallLabelTextWithExtra(lineLabelWidget, lineLabelWidget2, getCallerName(), getCallerNumber(), PhraseTags.getPhraseText(1412));
            }else {
                setConnectedCallNameNumber(lineLabelWidget, getCallerName(), getCallerNumber());
                setConnectedCallExtraInfo(lineLabelWidget2, PhraseTags.getPhraseText(1412));
            }
        } else  if (callCtrlState == CallControlState.RINGOUT) { //callCtrlState is ringOut

            // Ringing out: an empty state label falls back to the forward label, and a single row
            // is used only when needVerticalAlignMid allows it.
            if (lineIconAGW != null)
                lineIconAGW.setAG((AnimatedGraphic) getIcon(callCtrlState));
            //Hide the time
            if (timer != null)
                timer.hide(false);

            String nameString = getCallerName();//get SIP name info
            String numberString =getCallerNumber();//get SIP number info
            String stateText = getStateLabel();
            String calString = "";
            calString = getCalText();

            if ( (  Skin.SNOOPY_MODEL==2122 ) || Skin.MODEL_XX4X_SHOW_XX2X)
                labelType=NORMAL_CALL;

            // if there is no state label, use the forward label
            if ( stateText.equals("") ) {
                stateText = getForwardLabel();
            }

            // While measuring, needVerticalAlignMid also sets the first row's rectangle and text.
            // setWidgetCoordinate and the label helpers then overwrite both.
            if ( needVerticalAlignMid( lineLabelWidget, nameString, numberString, stateText, calString) )
                flag_two_line_mode = false;
            else
                flag_two_line_mode = true;

            flag_show_time_mode = false;
            setWidgetCoordinate();
            // Case 1 : calling line text available, name and number go to the first line
            if (! calString .equals("") ) {
                setCallLabelTextWithCAL( lineLabelWidget, lineLabelWidget2, nameString, numberString, calString, stateText, false);
            }
            // Case 2 : no extra text, only name and number
            else if ( stateText.equals("")) {
                setCallLabelText( lineLabelWidget, lineLabelWidget2, nameString, numberString);
            }
            else {
                setCallLabelTextWithExtra(lineLabelWidget, lineLabelWidget2, nameString, numberString,  stateText);
            }

        } else if (callCtrlState == CallControlState.RINGIN) { // callCtrlState is ringIn
            if (lineIconAGW != null)
                lineIconAGW.setAG((AnimatedGraphic) getIcon(callCtrlState));
            //Hide the time
            if (timer != null)
                timer.hide(false);

            // Ringing in also checks the first call in RINGIN state for a hunt pilot party.
            CallFeature callFeature = getCallFeature(callCtrlState);
            String nameString = getCallerName();//get SIP name info
            String numberString =getCallerNumber();//get SIP number info
            // Without a ringing call feature both hunt strings are empty, so the state and forward
            // label rules apply.
            String huntNumber = callFeature != null ? callFeature.getHuntPilotParty().partyNumber : "";
            String huntInfo = callFeature != null ? callFeature.getHuntPilotParty().partyName : "";

            // set number/name to be displayed
            huntInfo = huntInfo.equals( "" ) ? huntNumber : huntInfo ;
            String stateText = getStateLabel();
            String calString = "";
            calString = getCalText();

            if ( (  Skin.SNOOPY_MODEL==2122 ) || Skin.MODEL_XX4X_SHOW_XX2X)
                labelType=NORMAL_CALL;
                
            // hunt pilot first, otherwise the forward label if there is no state label
            if ( ! huntInfo.equals("") ) {
                // A hunt pilot name, or its number when the name is empty, replaces any state
                // label, wrapped by PhraseTags.Fors. Only without a hunt pilot does an empty state
                // label fall back to the forward label.
                stateText = PhraseTags.Fors.toString(huntInfo);
            } else
                if ( stateText.equals("") ) {
                stateText = getForwardLabel();
                }

            if ( needVerticalAlignMid( lineLabelWidget, nameString, numberString, stateText, calString) )
                flag_two_line_mode = false;
            else
                flag_two_line_mode = true;

            flag_show_time_mode = false;
            setWidgetCoordinate();
            // Case 1 : calling line text available, name and number go to the first line
            if ( ! calString.equals("") ) {
                setCallLabelTextWithCAL( lineLabelWidget, lineLabelWidget2, nameString, numberString, calString, stateText, false);
            }
            // Case 2 : no extra text, only name and number
            else if ( stateText.equals("" )) {
                setCallLabelText(lineLabelWidget, lineLabelWidget2, nameString, numberString);
            }
            else {
                setCallLabelTextWithExtra( lineLabelWidget, lineLabelWidget2, nameString, numberString, stateText);
            }

        }
    }

    /**
     * Shows the party of the first REMOTEINUSE call: the calling party for inbound or forwarded
     * calls, the called party otherwise. With no such call, a call with privacy, or no party text,
     * the line's own label is shown instead. Tail icons are refreshed at the end in every case.
     */
    protected void drawRemoteInuseInfo() {

        if (lineIconAGW != null)
            lineIconAGW.setAG(isFocusLine() ? Skin.AG_INUSE_SELECTED
                      : Skin.AG_INUSE);

        if (timer != null)
            timer.hide(false);



        String nameString = "";
        String numberString = "";
        String calString = "";
        String huntString = "";

        CallFeature callFeature = this.getCallFeature(CallControlState.REMOTEINUSE);

        if (callFeature != null) {
            if ( callFeature.getCallType().equals(CallType.INBOUND)||callFeature.getCallType().equals(CallType.FORWARD)) {
                nameString = callFeature.getCallingParty().partyName;
                numberString = callFeature.getCallingParty().partyNumber;
            }
            else {
                nameString = callFeature.getCalledParty().partyName;
                numberString=callFeature.getCalledParty().partyNumber;
            }
            calString = callFeature.getCalDisplayText();
        }
        
        // no party to show: display the line's own label
        if ( callFeature == null || callFeature.callHasPrivacy() ||
          (  nameString.equals("") && numberString.equals("")  ) ) {

            if (lineLabelWidget != null)
                lineLabelWidget.setText(getDisplayText());
            if ( (  Skin.SNOOPY_MODEL==2122 ) || Skin.MODEL_XX4X_SHOW_XX2X) {
                labelType=NO_CALL;
            }

            setWidgetCoordinate();
            adjustForLongChar();

        }
        else {
            // Cal priority highest, if cal exists,set it in lineLabelWidget2
            if (  ! calString.equals("") ) {
                // CAL text takes the second row, and an empty name becomes phrase 879. huntString
                // is always empty on this path.
                flag_two_line_mode = true;

                if ( (  Skin.SNOOPY_MODEL==2122 ) ||Skin.MODEL_XX4X_SHOW_XX2X) {
                    labelType=NORMAL_CALL;
                }

                if ( nameString.equals("") ) {
                    nameString = PhraseTags.getPhraseText(879);
                 }
                 setWidgetCoordinate();
                setCallLabelTextWithCAL( lineLabelWidget, lineLabelWidget2, nameString, numberString, calString, huntString, false );
            }
            // name only, no number
            else if ( numberString.equals("") ) {
                // For a name without a number that starts with a prefix phrase, the stripped name
                // is passed as both name and number, with the prefix as the extra text. The prefix
                // is bracketed on the 2122 layout.
                if ( nameString.startsWith(COACHING) ) {
                    String coaching_name = nameString.substring(Math.min(COACHING.length() + 1, nameString.length()) );
                    String coac;
                    if ( Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X ) {
                        coac = "(" + COACHING + ")";
                        labelType = NORMAL_CALL;
                    } else {
                        coac = COACHING;
                    }
                    flag_two_line_mode = true;
                    setWidgetCoordinate();
                    setCallLabelTextWithExtra( lineLabelWidget, lineLabelWidget2,  coaching_name, coaching_name, coac);
                }
                else if( nameString.startsWith(MONITORING) ) {
                    String monitoring_name = nameString.substring(Math.min(MONITORING.length() + 1, nameString.length()) );
                    String moi;
                    if ( Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X ) {
                        moi = "(" + MONITORING + ")";
                        labelType = NORMAL_CALL;
                    } else {
                        moi = MONITORING;
                    }
                    flag_two_line_mode = true;
                    setWidgetCoordinate();
                    setCallLabelTextWithExtra( lineLabelWidget, lineLabelWidget2,  monitoring_name, monitoring_name, moi);
                } else {
                    flag_two_line_mode = false;

                    if ( ( Skin.SNOOPY_MODEL==2122 ) || Skin.MODEL_XX4X_SHOW_XX2X) {
                        labelType=NORMAL_CALL;
                    }

                    setWidgetCoordinate();
                    setCallLabelText( lineLabelWidget, lineLabelWidget2, nameString, numberString);
                }
            }
            // number available: name in the first line, number in the second line
            else {

                if ( ( Skin.SNOOPY_MODEL==2122 ) || Skin.MODEL_XX4X_SHOW_XX2X) {
                    labelType=NORMAL_CALL;
                }

                // An empty name becomes phrase 879 in a single row, which setCallLabelText renders
                // as the number alone. A named party uses name and number on two rows.
                if ( nameString.equals("") ) {
                    nameString = PhraseTags.getPhraseText(879);
                    flag_two_line_mode = false;
                }
                else
                    flag_two_line_mode = true;
                setWidgetCoordinate();
                setCallLabelText( lineLabelWidget, lineLabelWidget2, nameString, numberString);
            }
        }

        this.drawTailIcon();
    }

    /**
     * Idle layout. Chooses the intercom icon, AG_ONHOOK_PRIMARY for the focus line, or AG_ONHOOK,
     * and shows the line label or dn. drawDFP and drawTailIcon then set second-row text, flags and
     * count texts before setWidgetCoordinate measures them. adjustForLongChar runs last to split a
     * label too wide for one row.
     */
    protected void drawLineLabel() {
        if (lineIconAGW != null) {
            if(lineType == 2) {
                lineIconAGW.setAG(Skin.AG_INTERCOM_ONHOOK);
            }
            else if (isFocusLine())
                lineIconAGW.setAG(Skin.AG_ONHOOK_PRIMARY);
            else
                lineIconAGW.setAG(Skin.AG_ONHOOK);
        }
        //Hide the time
        if (timer != null)
            timer.hide(false);

        if (lineLabelWidget != null)
            lineLabelWidget.setText(getDisplayText());
        drawDFP();

        this.drawTailIcon();

        if ( (  Skin.SNOOPY_MODEL==2122 )|| Skin.MODEL_XX4X_SHOW_XX2X)
            labelType=NO_CALL;

        setWidgetCoordinate();
        adjustForLongChar();
    }

    /**
     * Places labels, timer, icon and tail icons for the current flags. Tail icon states are
     * checked first and narrow the label rectangles. Otherwise the 2122 layout picks rectangles by
     * labelType, and other layouts pick by timer and row mode. Precedence handling comes last; it
     * moves the line icon and makes room for precWidget.
     */
    protected void setWidgetCoordinate(){


        // voice mail/missed call icons are only shown
        // in inactive and remote in use line state
        if (this.showVoiceMailIcon()) {
            Rect rect1;
            Rect rect2;

            // Single-row mode uses the plain exclusion rectangle for the first row. Both modes use
            // the two-row rectangle for the second row.
            if (!(flag_two_line_mode || flag_line_label_too_long)) {
                rect1 = new Rect(Skin.RECT_LINE_LABEL_VOICEMAIL_EXCLUDE_COUNT);
                rect2 = new Rect(Skin.
                                 RECT_LINE_SECOND_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE);
            } else {
                rect1 = new Rect(Skin.RECT_LINE_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE);
                rect2 = new Rect(Skin.
                                 RECT_LINE_SECOND_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE);
            }

            // Each row's right edge is moved by -3 minus the count's width, so a count 20 wide
            // gives deltaRight(-23). With no count, only the second row is pulled in by 3.
            if (getVoiceMailCount() > 0) {
                rect1.deltaRight( -3 -voiceMailCount.getUnboundedExtentWidth());
                rect2.deltaRight( -3 -voiceMailCount.getUnboundedExtentWidth());
            } else {
                rect2.deltaRight( -3);
            }


            // The 2122 layout mirrors through verifyRect and uses getAlignment. Other layouts keep
            // the rectangles as they are and use the default alignment.
            if ( Skin.SNOOPY_MODEL==2122  || Skin.MODEL_XX4X_SHOW_XX2X) {

                if (lineLabelWidget != null){
                    lineLabelWidget.setRect(verifyRect(rect1));
                    lineLabelWidget.setHorizontalAlignment(getAlignment());
                }
                if (lineLabelWidget2 != null){
                    lineLabelWidget2.setRect(verifyRect(rect2));
                    lineLabelWidget2.setHorizontalAlignment(getAlignment());
                }

            } else {
                if (lineLabelWidget != null){
                    lineLabelWidget.setRect(rect1);
                    lineLabelWidget.setHorizontalAlignment(getDefaultAlignment());
                }
                if (lineLabelWidget2 != null){
                    lineLabelWidget2.setRect(rect2);
                    lineLabelWidget2.setHorizontalAlignment(getDefaultAlignment());
                }
            }
            setVoiceMailPoint();
        } else if (this.showMissCallIcon()) {
            Rect rect1;
            Rect rect2;

            if (!(flag_two_line_mode || flag_line_label_too_long)) {
                rect1 = new Rect(Skin.RECT_LINE_LABEL_VOICEMAIL_EXCLUDE_COUNT);
                rect2 = new Rect(Skin.
                                 RECT_LINE_SECOND_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE);
            } else {
                rect1 = new Rect(Skin.RECT_LINE_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE);
                rect2 = new Rect(Skin.
                                 RECT_LINE_SECOND_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE);
            }

            // Unlike the voice mail branch, the missed count width is always subtracted, since the
            // missed icon requires a count above 0.
            if (missedCallCount != null){
                rect1.deltaRight( -3 -missedCallCount.getUnboundedExtentWidth());
                rect2.deltaRight( -3 -missedCallCount.getUnboundedExtentWidth());
            }

            if (  Skin.SNOOPY_MODEL==2122 || Skin.MODEL_XX4X_SHOW_XX2X) {

                if (lineLabelWidget != null){
                    lineLabelWidget.setRect(verifyRect(rect1));
                    lineLabelWidget.setHorizontalAlignment(getAlignment());
                }
                if (lineLabelWidget2 != null){
                    lineLabelWidget2.setRect(verifyRect(rect2));
                    lineLabelWidget2.setHorizontalAlignment(getAlignment());
                }

            } else {

                if (lineLabelWidget != null){
                    lineLabelWidget.setRect(rect1);
                    lineLabelWidget.setHorizontalAlignment(getDefaultAlignment());
                }
                if (lineLabelWidget2 != null){
                    lineLabelWidget2.setRect(rect2);
                    lineLabelWidget2.setHorizontalAlignment(getDefaultAlignment());
                }
            }
            setMissedCallPoint();
        } else if (  (  Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X)  ) {
            // MULTI_CALL splits into two rows only when adjustForLongChar marked the label too
            // long. NORMAL_CALL uses the two-row party rectangles with a timer, or the single-row
            // ones. NO_CALL uses the line label rectangles.
            if ( labelType == MULTI_CALL ) {
                if (flag_line_label_too_long) {
                    if (lineLabelWidget != null){
                        lineLabelWidget.setRect(verifyRect(Skin.RECT_LINE_LABEL_1));
                        lineLabelWidget.setHorizontalAlignment(getAlignment());
                    }
                    if (lineLabelWidget2 != null){
                        lineLabelWidget2.setRect(verifyRect(Skin.RECT_LINE_LABEL_2));
                        lineLabelWidget2.setHorizontalAlignment(getAlignment());
                    }
                } else {
                    if (lineLabelWidget != null){
                        lineLabelWidget.setRect(verifyRect(Skin.RECT_LINE_LABEL));
                        lineLabelWidget.setHorizontalAlignment(getAlignment());
                    }
                }
            } else if ( labelType == NORMAL_CALL) {
                if ( flag_two_line_mode || flag_line_label_too_long) {

                    if (lineLabelWidget != null)
                        lineLabelWidget.setRect( verifyRect(  Skin.RECT_CB_CALL_PARTY_NAME_CONNECT_TWO_LINES_6922));
                    if (lineLabelWidget2 != null)
                        lineLabelWidget2.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NUMBER_CONNECT_TWO_LINES_6922));

                    if (timer != null) {
                        timer.setRect( verifyRect(Skin.RECT_CB_CALL_TIMER) );
                        timer.setHorizontalAlignment( getAlignment() );
                    }
                    if (lineLabelWidget != null)
                        lineLabelWidget.setHorizontalAlignment(getAlignment());
                    if (lineLabelWidget2 != null)
                        lineLabelWidget2.setHorizontalAlignment(getAlignment());

                } else {
                    if (lineLabelWidget != null) {
                        lineLabelWidget.setRect( verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_SINGLE_LINE_6922) );
                        lineLabelWidget.setHorizontalAlignment(getAlignment());
                    }
                    if (timer != null) {
                        timer.setRect( verifyRect(Skin.RECT_CB_CALL_TIMER_SINGLE_LINE) );
                        timer.setHorizontalAlignment( getAlignment() );
                    }
                }
            } else {
                if ( flag_two_line_mode || flag_line_label_too_long) {
                    if (lineLabelWidget != null) {
                        lineLabelWidget.setRect( verifyRect(Skin.RECT_LINE_LABEL_1) );
                        lineLabelWidget.setHorizontalAlignment(getAlignment());
                    }
                    if (lineLabelWidget2 != null) {
                        lineLabelWidget2.setRect( verifyRect(Skin.RECT_LINE_LABEL_2) );
                        lineLabelWidget2.setHorizontalAlignment(getAlignment());
                    }

                } else {
                    if (lineLabelWidget != null) {
                        lineLabelWidget.setRect( verifyRect(Skin.RECT_LINE_LABEL) );
                        lineLabelWidget.setHorizontalAlignment(getAlignment());
                    }
                }
            }


        } else {

            // Other layouts: timer mode always uses the two party rows with the timer; otherwise
            // one or two rows follow the flags. Alignment is 1 throughout.
            if (flag_show_time_mode) {
                if (lineLabelWidget != null) {
                    lineLabelWidget.setRect(Skin.RECT_CB_CALL_PARTY_NAME);
                    lineLabelWidget.setHorizontalAlignment(1);
                }
                if (lineLabelWidget2 != null) {
                    lineLabelWidget2.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_TIMER);
                    lineLabelWidget2.setHorizontalAlignment(1);
                }
                if (timer != null) {
                    timer.setRect(Skin.RECT_CB_CALL_TIMER);
                    timer.setHorizontalAlignment(1);
                }
            } else if ( !(flag_two_line_mode || flag_line_label_too_long )) {
                if (lineLabelWidget != null) {
                    lineLabelWidget.setRect(Skin.RECT_LINE_LABEL);
                    lineLabelWidget.setHorizontalAlignment(1);
                }
            } else {
                if (lineLabelWidget != null) {
                    lineLabelWidget.setRect(Skin.RECT_CB_CALL_PARTY_NAME);
                    lineLabelWidget.setHorizontalAlignment(1);
                }
                if (lineLabelWidget2 != null) {
                    lineLabelWidget2.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER);
                    lineLabelWidget2.setHorizontalAlignment(1);
                }
            }
        }

        if(isPrecedence) {
            if (  ( Skin.SNOOPY_MODEL == 2122 )|| Skin.MODEL_XX4X_SHOW_XX2X) {
                // Fixed precedence icon rectangle on the 2122 layout. The label rows then have
                // their left edges adjusted by its width, plus 2 on the first row.
                Rect precRect = new Rect(25, 17, 20, 20);
                if (lineIconAGW != null){
                    lineIconAGW.setPoint(verifyRect(Skin.LINE_ICON, lineIconAGW.getRect().getWidth()));
                }
                if (precWidget != null){
                    precWidget.setRect(verifyRect(precRect));
                }
                if (lineLabelWidget != null){
                    lineLabelWidget.setRect(verifyRect(new Rect(lineLabelWidget.getRect()).deltaLeft( precWidget.getRect().getWidth() + 2 ) ));
                }
                if (lineLabelWidget2 != null){
                    lineLabelWidget2.setRect(verifyRect(new Rect(lineLabelWidget2.getRect()).deltaLeft( precWidget.getRect().getWidth() ) ));
                }
            } else {
                if (lineIconAGW != null)
                lineIconAGW.setPoint(Skin.LINE_ICON_WITH_PRECEDENCE);
                if (precWidget != null)
                precWidget.setRect(Skin.RECT_CB_CALL_PRECEDENCE);
            }
        } else {
            // Without precedence, the icon returns to the plain LINE_ICON point, mirrored on the
            // 2122 layout.
            if (lineIconAGW != null) {
                if ( Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
                    lineIconAGW.setPoint(verifyRect(Skin.LINE_ICON, lineIconAGW.getRect().getWidth()));
                } else {
                    lineIconAGW.setPoint(Skin.LINE_ICON);
                }
            }
        }
    }


    /**
     * Positions the missed call group from the right end at y 17. Each deltaX moves the same point
     * further left: the count starts at LINE_WIDTH minus its width, the icon 23 further left, and
     * the slash 7 beyond that. For example, a count 24 wide gives offsets of 24, 47 and 54 from
     * LINE_WIDTH.
     */
    protected void setMissedCallPoint() {
        Point startPoint = new Point(Skin.LINE_WIDTH, 17);
        if(missedCallCount != null){
            startPoint.deltaX(0 -missedCallCount.getUnboundedExtentWidth());
        }

        if (  ( Skin.SNOOPY_MODEL == 2122 )||Skin.MODEL_XX4X_SHOW_XX2X) {
            if(missedCallCount != null){
                // On the 2122 layout the count rectangle sits one further left before mirroring.
                this.missedCallCount.setRect(verifyRect(new Rect(startPoint.getX()-1,startPoint.getY(),missedCallCount.getUnboundedExtentWidth(),20)));
                this.missedCallCount.setHorizontalAlignment(getAlignment());
            }
            if(missedCallIconAGW != null){
                this.missedCallIconAGW.setPoint(verifyRect(startPoint.deltaX( -23),missedCallIconAGW.getRect().getWidth()));
            }
            if(slashAGW != null){
                this.slashAGW.setPoint(verifyRect(startPoint.deltaX( -7),slashAGW.getRect().getWidth()));
            }
        } else {
            if(missedCallCount != null){
                this.missedCallCount.setRect(new Rect(startPoint.getX(),startPoint.getY(),missedCallCount.getUnboundedExtentWidth(),20));
                this.missedCallCount.setHorizontalAlignment(getDefaultAlignment());
            }
            if(missedCallIconAGW != null){
                this.missedCallIconAGW.setPoint(startPoint.deltaX( -23));
            }
            if(slashAGW != null){
                this.slashAGW.setPoint(startPoint.deltaX( -7));
            }
        }
    }

    /**
     * Same right-to-left placement as the missed call group, but the count takes room only when it
     * is greater than 0. With no count, the icon sits at LINE_WIDTH minus 23 and the slash at
     * minus 30.
     */
    protected void setVoiceMailPoint() {
        Point startPoint = new Point(Skin.LINE_WIDTH, 17);

        if (  ( Skin.SNOOPY_MODEL == 2122 ) ||Skin.MODEL_XX4X_SHOW_XX2X) {
            if (voiceMailCount != null) {
                if (this.getVoiceMailCount() > 0) {
                    startPoint.deltaX(0 -voiceMailCount.getUnboundedExtentWidth());
                    this.voiceMailCount.setRect(verifyRect(
                            new Rect(startPoint.getX(), startPoint.getY(),
                        voiceMailCount.getUnboundedExtentWidth(), 20)));
                    this.voiceMailCount.setHorizontalAlignment(getAlignment());
                }
            }

            if (voiceMailIconAGW != null) {
                this.voiceMailIconAGW.setPoint(verifyRect(startPoint.deltaX( -23),voiceMailIconAGW.getRect().getWidth()));
            }

            if (slashAGW != null) {
                this.slashAGW.setPoint(verifyRect(startPoint.deltaX( -7),slashAGW.getRect().getWidth()));
            }
        } else {
            if (voiceMailCount != null) {
                if (this.getVoiceMailCount() > 0) {
                    startPoint.deltaX(0 -voiceMailCount.getUnboundedExtentWidth());
                    this.voiceMailCount.setRect(new Rect(startPoint.getX(), startPoint.getY(),
                            voiceMailCount.getUnboundedExtentWidth(), 20));
                    this.voiceMailCount.setHorizontalAlignment(getDefaultAlignment());
                }
            }

            if (voiceMailIconAGW != null) {
                this.voiceMailIconAGW.setPoint(startPoint.deltaX( -23));
            }

            if (slashAGW != null) {
                this.slashAGW.setPoint(startPoint.deltaX( -7));
            }
        }
    }

    /**
     * Writes the status row of the label layout from priority. It runs only when every call on
     * every line is remote in use and this line itself is not REMOTEINUSE. With no calls at all
     * the counts are 0 and 0, so it still runs.
     */
    protected void drawDFP() {
             // draw only if all calls on all lines are remote in use and this line is not
        if (CallAgent.getInstance().getAllCallsOnAllLines().length ==
            OverviewModel.getNumActiveCallsOnAllLines(CallControlState.REMOTEINUSE)
            && !CallControlState.REMOTEINUSE.equals(CallControlState.getState(this.
                                                                              getState()))) {
            switch (priority) {
            case ERR_PRIORITY:
                break;
            // Forward all shows the number wrapped by PhraseTags.Tos and a forward icon; the OFF
            // window after clearing shows phrase 1405 instead. Unlike the other cases, this one is
            // not limited to the primary line.
            case CFA_PRIORITY:
                if (forwardState == FORWARDSTATE_ALL) {
                   if (lineLabelWidget2 != null)
                        lineLabelWidget2.setText(PhraseTags.Tos.toString(this.getForwardAllNumber()));
                    flag_two_line_mode = true;
                    if (lineIconAGW != null)
                        lineIconAGW.setAG( isPrimaryLine() ?
                                          Skin.AG_FORWARDALL_FOCUS :
                                          Skin.AG_FORWARD_CALL);

                } else if (forwardState == FORWARDSTATE_OFF) {
                    if (lineLabelWidget2 != null)
                        lineLabelWidget2.setText(PhraseTags.getPhraseText(1405));
                    flag_two_line_mode = true;
                }
                break;
            // DND text appears only on the primary line, whose icon also shows forward all when it
            // is set.
            case DND_PRIORITY:
                if ( isPrimaryLine() ) {
                    if ( forwardState == FORWARDSTATE_ALL && lineIconAGW != null ) {
                        lineIconAGW.setAG( isFocusLine() ? Skin.AG_FORWARDALL_FOCUS
                                                      : Skin.AG_FORWARD_CALL);
                    } else if (lineIconAGW != null){
                        lineIconAGW.setAG( isFocusLine() ? Skin.AG_ONHOOK_PRIMARY
                                                      : Skin.AG_ONHOOK);
                    }
                    if (getDNDStatus() ) {
                        flag_two_line_mode = true;
                        if (lineLabelWidget2 != null)
                            lineLabelWidget2.setText(PhraseTags.getPhraseText(1391));

                    }
                }
                break;

            // The hlog text is written only while HLOGStatus.equals(true) holds; two-row mode is
            // set either way on the primary line.
            case HLOG_PRIORITY:

                if ( isPrimaryLine()) {
                    if ( forwardState == FORWARDSTATE_ALL && lineIconAGW != null ) {
                        lineIconAGW.setAG( isFocusLine() ? Skin.AG_ONHOOK_PRIMARY
                                                      : Skin.AG_ONHOOK);
                    }
                    flag_two_line_mode = true;
                    if (HLOGStatus.equals(true) && lineLabelWidget2 != null) {
                        lineLabelWidget2.setText(PhraseTags.getPhraseText(1406));

                    }
                }
                break;

            // Privacy phrases require SoftkeyHandler.hasPrivacyFeature: phrase 1393 while privacy
            // is on, and 1394 right after it was turned off.
            case PRIVACY_PRIORITY:
                if (isPrimaryLine()) {
                    if (forwardState == FORWARDSTATE_ALL && lineIconAGW != null) {
                        lineIconAGW.setAG(isFocusLine() ?
                                          Skin.AG_FORWARDALL_FOCUS :
                                          Skin.AG_FORWARD_CALL);
                    } else if (lineIconAGW != null) {
                        lineIconAGW.setAG(isFocusLine() ?
                                          Skin.AG_ONHOOK_PRIMARY :
                                          Skin.AG_ONHOOK);
                    }
                    if ( SoftkeyHandler.hasPrivacyFeature ) {
                         if (getPrivacyStatus()) {
                             flag_two_line_mode = true;
                             if (lineLabelWidget2 != null) {
                                 lineLabelWidget2.setText(PhraseTags.
                                         getPhraseText(1393));
                             }

                        } else if (!getPrivacyStatus() && privacyStatusChanged()) {
                             flag_two_line_mode = true;
                             if (lineLabelWidget2 != null) {
                                 lineLabelWidget2.setText(PhraseTags.
                                         getPhraseText(1394));
                             }

                         }
                     }
                }
                // Clearing the change flag here means the off phrase appears on one draw only.
                privacyStatusChanged = false;
                break;

            // An unknown priority is reset to ERR_PRIORITY.
            default:
                priority = ERR_PRIORITY;
                break;
            }

        } else {
            // Skipping the draw also clears the privacy change flag, so an off phrase that was not
            // shown is not shown later.
            privacyStatusChanged = false;
        }
    }


    /**
     * Shows the tail icon group chosen by showVoiceMailIcon and showMissCallIcon and formats its
     * count. With neither, it hides only the widgets recorded as shown, then clears those records.
     */
    protected void drawTailIcon() {
        if (this.showVoiceMailIcon()) {
            if (voiceMailIconAGW != null) {
                voiceMailIconAGW.setBackgroundRelative(true);
                voiceMailIconAGW.setBackground(Skin.SURFACE_DESKTOP);
                voiceMailIconAGW.show();
                isShowVoiceMailIcon = true;
            }
            if (slashAGW != null) {
                slashAGW.show();
            }
            // The voice mail count text is set only when the count is above 0: 5 gives (5) and 120
            // gives (99+).
            if (getVoiceMailCount() > 0) {
                String countStr = (getVoiceMailCount() > VOICE_MAIL_COUNT_LIMIT) ?
                                  VOICE_MAIL_COUNT_LIMIT_STR :
                                 getVoiceMailCount() + "";
                if (voiceMailCount != null) {
                    voiceMailCount.setText("(" + countStr + ")");
                    voiceMailCount.show();
                }
            }
        } else if (this.showMissCallIcon()) {
            if (missedCallIconAGW != null) {
                missedCallIconAGW.setBackgroundRelative(true);
                missedCallIconAGW.setBackground(Skin.SURFACE_DESKTOP);
                missedCallIconAGW.show();
                isShowMissedCallIcon = true;
            }
            if (slashAGW != null) {
                slashAGW.show();
            }
            // The missed count is always written, since showMissCallIcon already requires a count
            // above 0.
            String countStr = (getMissedCallCount() > MISSED_CALL_COUNT_LIMIT) ?
                              MISSED_CALL_COUNT_LIMIT_STR :
                              getMissedCallCount() + "";

            if (missedCallCount != null) {
                missedCallCount.setText("(" + countStr + ")");
                missedCallCount.show();
            }
        }
        else {
            if (voiceMailIconAGW != null && isShowVoiceMailIcon) {
                this.voiceMailIconAGW.hide(true);
            }

            if (voiceMailCount != null && isShowVoiceMailIcon) {
                voiceMailCount.hide(true);
            }

            if (missedCallCount != null && isShowMissedCallIcon) {
                missedCallCount.hide(true);
            }

            if (missedCallIconAGW != null && isShowMissedCallIcon) {
                missedCallIconAGW.hide(true);
            }

            if (slashAGW != null &&
                (isShowMissedCallIcon || isShowVoiceMailIcon)) {
                slashAGW.hide(true);
            }

            isShowVoiceMailIcon = false;
            isShowMissedCallIcon = false;
        }
    }

    /**
     * Builds every widget at the draw location's upper left. The location must be set, since it is
     * dereferenced without a check. getPrecGraphic runs first so that the line icon point and the
     * precWidget graphic match the current precedence.
     */
    protected void onSetLocation() {
        DrawInformation dInfo = this.getLocation();
        WidgetWindow window = (WidgetWindow)dInfo.window;
        Point relativeLoc = ((Rect)dInfo.location).getUpperLeft();

        getPrecGraphic();

        lineLabelWidget =
            new TextWidget(this, window, Skin.RECT_LINE_LABEL, "", 1, 2,
                           Skin.COLOR_LINE_FOREGROUND,
                           Skin.FONT_OVERVIEW);
        lineLabelWidget.setRelativeLocation(relativeLoc);
        lineLabelWidget.addTextFlags( R2d.getDefaultEllipsis() );

        lineLabelWidget2 =
            new TextWidget(this,window, Skin.RECT_LINE_SECOND_LABEL, "",1,2,
                           Skin.COLOR_LINE_FOREGROUND, Skin.FONT_OVERVIEW);
        lineLabelWidget2.addTextFlags( R2d.getDefaultEllipsis() );
        lineLabelWidget2.setRelativeLocation(relativeLoc);

        // The initial icon depends on isPrimaryLine; the draw paths later replace it.
        lineIconAGW =
            new AnimatedGraphicWidget(this, window, isPrecedence?Skin.LINE_ICON_WITH_PRECEDENCE:
                                      Skin.LINE_ICON,
                                      isPrimaryLine()? Skin.AG_ONHOOK_PRIMARY:
                                      Skin.AG_ONHOOK,
                                      Skin.SURFACE_DESKTOP, 0);
        lineIconAGW.setRelativeLocation(relativeLoc);
        lineIconAGW.setBackgroundRelative(true);
        lineIconAGW.hide(false);

        precWidget =
                new GraphicWidget(this, window,
                                  Skin.RECT_CB_CALL_PRECEDENCE,
                                  Skin.SURFACE_DESKTOP,
                                  precGraphic, Point.ORIGIN);
        precWidget.setRelativeLocation(relativeLoc);
        precWidget.setBackgroundRelative(true);
        precWidget.hide(false);

        missedCallCount =
                new TextWidget(this,window, Skin.RECT_LINE_LABEL, "",1,2,
                               Skin.COLOR_LINE_FOREGROUND, Skin.FONT_OVERVIEW);
        missedCallCount.setRelativeLocation(relativeLoc);
        voiceMailCount =
                     new TextWidget(this,window, Skin.RECT_LINE_LABEL, "",1,2,
                                    Skin.COLOR_LINE_FOREGROUND, Skin.FONT_OVERVIEW);
        voiceMailCount.setRelativeLocation(relativeLoc);
        missedCallIconAGW =
                new AnimatedGraphicWidget(this, window, new Point(0,0), Skin.AG_MISSED_CALL,
                                          Skin.SURFACE_DESKTOP, 0);
        missedCallIconAGW.setRelativeLocation(relativeLoc);
        missedCallIconAGW.setBackgroundRelative(true);
        missedCallIconAGW.hide(false);
        voiceMailIconAGW=
                new AnimatedGraphicWidget(this, window, new Point(0,0), Skin.AG_VOICE_MAIL,
                                          Skin.SURFACE_DESKTOP, 0);
        voiceMailIconAGW.setRelativeLocation(relativeLoc);
        voiceMailIconAGW.setBackgroundRelative(true);
        voiceMailIconAGW.hide(false);

        slashAGW =
        new AnimatedGraphicWidget(this, window, new Point(0,0), Skin.AG_SLASH,
                                  Skin.SURFACE_DESKTOP, 0);
        slashAGW.setRelativeLocation(relativeLoc);
        slashAGW.setBackgroundRelative(true);

        timer =
            new TimerWidget(this, window, Skin.RECT_CB_CALL_TIMER, 0L, 1, 2,
                            Skin.COLOR_CALL_TIMER, Skin.FONT_TIMER,
                            2);
        timer.hide(false);
        timer.setTextFlags(25165824);
        timer.setTextColor(PaletteEntry.BLACK);
        timer.setRelativeLocation(relativeLoc);
        timer.setBackgroundRelative(true);
        timer.setBackground(Skin.SURFACE_DESKTOP);
    }

    // set the line lamp according to the call state
    protected void controlLed(int state) {
        // The default lamp is color 1 with type 2, or type 3 for line type 2. isOffhook is tested
        // first, so any state it accepts keeps the default type. CONNECTED forces type 2 even on
        // line type 2, and states not listed keep the defaults.
        int lightColor = 1;
        int lightType = 2;

        if (this.lineType == 2) {
            lightType = 3;
        }

        CallControlState callState = CallControlState.getState(state);

        if (callState.isOffhook() || callState == CallControlState.RINGOUT) {
            lightColor = 2;
        } else if (callState == CallControlState.CONNECTED) {
            lightColor = 2;
            lightType = 2;
        }

            else if (callState == CallControlState.RINGIN ||
                     callState == CallControlState.HOLDREVERTED) {
                lightColor = 7;
                lightType = 3;
            } else if (callState == CallControlState.LOCALHOLD) {
                lightColor = 3;
                lightType = 2;
            } else if (callState == CallControlState.REMOTEHOLD) {
                lightColor = 3;
                lightType = 1;
            } else if (callState == CallControlState.REMOTEINUSE) {
                lightColor = 2;
                lightType = 1;
            } else if (callState == CallControlState.WHISPER) {
                lightColor = 2;
                lightType = 3;
            }

        lightLamp(lightColor, lightType);
    }

    /**
     * Looks up the InputManager on first use and caches it; itemDispose clears the cache after
     * switching the lamp. The lamp is addressed by DeviceLines.getLinePosition of the one-based
     * position.
     */
    private void lightLamp( int i, int j ) {
        if( inputManager == null ) {
            inputManager = (InputManager) SystemManager.getService( InputManager.class ).getInterface( InputManager.class );
        }
        inputManager.lightLamp( 3, DeviceLines.getLinePosition(position), i, j );
    }

    /*
       Invoked when LineFeature changes
    */
    protected void onFeatureChanged(Feature feature) {
        // Compares classes exactly, so subclasses of LineFeature or MessageFeature are ignored.
        // For a line, it records the dn, the top call's party text and the registration flag.
        if (feature.getData() != null &&
            feature.getData().getClass() == LineFeature.class) {

            this.setDn(((LineFeature)feature.getData()).getDn());

            CallPartyId callParty = CallPartyId.NULL_CALL_PARTY;
            CallInfo callinfo = ((LineFeature)feature.getData()).getTopCall();

            // Inbound and forwarded calls use the calling party and outbound calls the called
            // party. Any other type leaves the null party, which gives an empty top call text.
            if ( callinfo.callType == CallType.INBOUND ||
               callinfo.callType == CallType.FORWARD ) {
                callParty = callinfo.callingParty;
            } else if ( callinfo.callType == CallType.OUTBOUND ) {
                callParty = callinfo.calledParty;
            }

            // The party name is preferred; an empty name falls back to the number.
            if (callParty != CallPartyId.NULL_CALL_PARTY ) {
                if (callParty.partyName.equals( "" )) {
                    setTopCall( callParty.partyNumber);
                } else {
                    setTopCall(callParty.partyName);
                }
            } else {
                setTopCall( "" );
            }
            setRegistered(((LineFeature)feature.getData()).isRegistered());
        } else
        if (feature.getClass() == MessageFeature.class) {
            setMessageState(((MessageFeature)feature).getState());
        }


    }

    public CallControlState getCallControlState() {

      return CallControlState.getState( this.getFeature().getState() );
    }

    public DrawInformation getDrawCompleteInformation() {
        return getDrawInformation();
    }

    protected void onItemInitialize7861() {
    }

    /**
     * Do not override this method.
     * Instead use <b>onItemInitialize7861</b>.
     */
    protected void itemInitialize() {
        // Registers the history, check mode and mwistatus listeners once, guarded by the null
        // proxy. It also snapshots the history so that hasMissedCall only counts later additions.
        if (getQueueManager() != null && thePropertyListenerProxy == null) {

            thePropertyListenerProxy = (IPropertyListener.Proxy) getQueueManager().
                                       createProxy(new IPropertyListener.Dispatcher(thePropertyListener),
                                                                                    IPropertyListener.FAMILY);
            
            history = (CallHistoryProperty) SystemManager.getPropertyManager().getProperty("device.calls.missed"); 
            history.addListener(thePropertyListenerProxy);
            
            if (history != null){
                missedCallItem = history.getCalls();
            }
            

            checkModeProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.histroycheck");
            checkModeProperty.addListener( thePropertyListenerProxy);
            // Pushes the current check mode through the proxy, so a history already checked at
            // startup clears any stored count.
            thePropertyListenerProxy.propertyChanged(checkModeProperty);
            voiceMail = (ByteArrayProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.local.mwistatus");
            voiceMail.addListener( thePropertyListenerProxy);
        }

        onItemInitialize7861();

        // A missing user activity service is logged at debug level and otherwise ignored.
        try {
            source = (IUserActivityListener.Source)SystemManager.
                     getService(IUserActivity.class).
                     getInterface(IUserActivityListener.Source.class);

            source.addListener(theUserActivityListener,
                               IUserActivityListener.class);
        } catch (Exception ex) {

            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    ex.getMessage());
            }
        }
        // Each of the four properties is registered in its own try block, so one failure does not
        // skip the rest. The DND, privacy and forward values are then pushed through the proxy as
        // changes.
        if (getQueueManager() != null && myPropertyListenerProxy == null) {
            myPropertyListenerProxy =
                (IPropertyListener.Proxy) getQueueManager().createProxy(new
                    IPropertyListener.Dispatcher(myPropertyListener),
                    IPropertyListener.FAMILY);
            try {
            SystemManager.getPropertyManager().addListener(
                    myPropertyListenerProxy, "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
            Property property = SystemManager.
                                getPropertyManager().
                                getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
            myPropertyListenerProxy.propertyChanged(property);
            } catch (Exception e) {}

            try {
                SystemManager.getPropertyManager().addListener(
                        myPropertyListenerProxy, "device.settings.config.sipprofile.sipcallfeatures.privacy");
                Property property = SystemManager.
                                    getPropertyManager().
                                    getProperty("device.settings.config.sipprofile.sipcallfeatures.privacy");
                myPropertyListenerProxy.propertyChanged(property);
            } catch (Exception e) {}
            try {
            SystemManager.getPropertyManager().addListener(
                    myPropertyListenerProxy, "device.callagent.forward." + position);
            ForwardProperty property = (ForwardProperty) SystemManager.
                                       getPropertyManager().
                                       getProperty("device.callagent.forward." + position);
            // invoke property changed to retrieve current forward settings
            myPropertyListenerProxy.propertyChanged(property);
            } catch (Exception e) {}

            try {
            SystemManager.getPropertyManager().addListener(
                    myPropertyListenerProxy, "device.settings.config.sipprofile.sipcallfeatures.hlog");
            Property property = SystemManager.
                              getPropertyManager().
                              getProperty("device.settings.config.sipprofile.sipcallfeatures.hlog");
            // hlog is stored directly rather than through setHlog, so startup neither selects
            // HLOG_PRIORITY, redraws nor arms the timer.
            HLOGStatus.set(((BooleanProperty) property).getValue());
        } catch (Exception ex) {}
        }
        // Loaded once and shared by every line.
        if (bundle == null) {
            bundle = Skin.getBundle(ResourceBundle.ModeBundle.class, 6);
        }
        // The timer exists only from this point on; before it, myTimer is Timer.NULL_TIMER.
        timerInitialize();
    }


    /**
     * Switches the lamp with lightLamp(1, 0), then hides, disposes and nulls every widget so that
     * later draw paths skip them. It repaints the desktop over the entry, removes the listeners
     * and drops the timer and its proxy.
     */
    protected void itemDispose() {
        // turn off lamp
        lightLamp(1, 0);

        // clean widgets
        if (lineLabelWidget != null) {
            lineLabelWidget.hide(false);
            lineLabelWidget.dispose();
            lineLabelWidget = null;
        }
        if (lineLabelWidget2 != null) {
            lineLabelWidget2.hide(false);
            lineLabelWidget2.dispose();
            lineLabelWidget2 = null;
        }
        if (lineIconAGW != null) {
            lineIconAGW.hide(false);
            lineIconAGW.dispose();
            lineIconAGW = null;
        }
        if (precWidget != null) {
            precWidget.hide(false);
            precWidget.dispose();
            precWidget = null;
        }


        if (missedCallCount != null) {
            missedCallCount.hide(false);
            missedCallCount.dispose();
            missedCallCount = null;
        }
        if (voiceMailCount !=null) {
            voiceMailCount.hide(false);
            voiceMailCount.dispose();
            voiceMailCount = null;
        }
        if (missedCallIconAGW != null) {
            missedCallIconAGW.hide(false);
            missedCallIconAGW.dispose();
            missedCallIconAGW = null;
        }
        if (voiceMailIconAGW != null) {
            voiceMailIconAGW.hide(false);
            voiceMailIconAGW.dispose();
            voiceMailIconAGW = null;
        }
        if (slashAGW != null) {
            slashAGW.hide(false);
            slashAGW.dispose();
            slashAGW = null;
        }

        if (timer != null) {
            timer.hide(false);
            timer.dispose();
            timer = null;
        }
        if (inputManager != null) {
            inputManager = null;
        }

        // Paints the desktop over the vacated entry so that no widget image remains on screen.
        DrawInformation dInfo = this.getLocation();
        if (dInfo != null) {
            WidgetWindow window = (WidgetWindow) dInfo.window;
            Rect drawRect = ((Rect) dInfo.location);
            Point relativeLoc = drawRect.getUpperLeft();
             Skin.SURFACE_DESKTOP.render(drawRect,
                                         window.getSurface(), relativeLoc, 0);
             window.invalidate(drawRect);
        }
        // remove all listener no need now
        removerPropertyListener();

        timerDispose();
    }

    /**
     * Timer events reach myTimerListener through a queue proxy. timerDispose cancels the timer and
     * removes the proxy.
     */
    protected void timerInitialize() {
        timerEventProxy = (ITimerListener.Proxy) getQueueManager().
                          createProxy(new ITimerListener.Dispatcher(
                                              myTimerListener),
                                              ITimerListener.FAMILY);
        myTimer = new Timer(timerEventProxy, "LineItemDisplay.myTimer");
    }
    protected void timerDispose() {
        if (myTimer != Timer.NULL_TIMER) {
            myTimer.cancel();
            myTimer = Timer.NULL_TIMER;
        }
        if (timerEventProxy != null) {
            getQueueManager().removeProxy(timerEventProxy);
            timerEventProxy = null;
        }
    }

    /**
     * Zero-based index used for all per-line byte arrays.
     */
    public int getPosition() {
        return position - 1;
    }

    /**
     * Redraws at once so that the background and text colors follow the new foreground state.
     */
    public void pauseMe() {
        isActive = false;
        onDraw();
    }

    public void resumeMe() {
        isActive = true;
        onDraw();
    }    

    /**
     * Counts the missed calls of this line that were not in the previous history snapshot.
     */
    int hasMissedCall() {
        // Walks the history, counting entries on this line's dn that match no snapshot entry by
        // dn, calling number, timestamp and calling name. Counting stops at the first entry found
        // in the snapshot: snapshot [A] with history [B, C, A] gives 2, while [B, A, C] gives 1.
        // Entries of other lines are skipped without stopping the count.
        int newMisedCount = 0;
        int i = 0, j = 0;
        boolean isExist = false;
        CallHistoryProperty.CallHistoryItem[] calls = history.getCalls();

        for ( i = 0; i < calls.length; i++) {
            if (isExist) {
                break;
            }
            if( calls[i].getDn().equals(dn.get())){
                for ( j = 0; j < missedCallItem.length; j++) {
                    if( calls[i].getDn().equals(missedCallItem[j].getDn()) &&
                            calls[i].getCallingPartyNumber().equals(missedCallItem[j].getCallingPartyNumber())
                            && calls[i].getTimestamp() == missedCallItem[j].getTimestamp()
                            && calls[i].getCallingPartyName().equals(missedCallItem[j].getCallingPartyName())
                            ) {
                        isExist = true;
                        break;
                    }
                }
                if ( !isExist ) {
                    newMisedCount++;
                }
            }
        }
        // The snapshot is replaced with every line's entries, so the next call compares against
        // the history as it is now.
        missedCallItem = calls;
        return newMisedCount;
    }

    /**
    * Returns the missed call count of the current line
    */
    public byte getMissedCallCount() {
        byte count = 0;
        // Reads this line's byte from the shared count array at getPosition, so the array must
        // hold an entry for every line.
        ByteArrayProperty miscountoneachline = (ByteArrayProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.miscallcountforallline");
        byte [] misc =miscountoneachline.getValue();
        count = misc[getPosition()];
        return count;

    }

    /**
    * Add  new miss call count on current lineItemDisplay
    */
    public void addMissedCallCountOnLine() {
        ByteArrayProperty miscountoneachline = (ByteArrayProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.miscallcountforallline");
        byte [] misc =miscountoneachline.getValue();
        // Increments only while the stored count is at most 99, then writes and commits the whole
        // array, so the stored value stops at 100.
        if(misc[getPosition()] <= VOICE_MAIL_COUNT_LIMIT){
            misc[getPosition()]++;
            miscountoneachline.setValue(misc);
            miscountoneachline.commit();
        }
    }

    /**
     * Add new miss call count based on given number on current lineItemDisplay
     */
    public void addMissedCallCountOnLine(int num) {
        ByteArrayProperty miscountoneachline = (ByteArrayProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.miscallcountforallline");
        byte [] misc =miscountoneachline.getValue();
        // The limit is tested before the addition, and the sum is narrowed to a byte. For example,
        // 98 plus 3 stores 101, after which further additions are skipped. A sum above 127 wraps
        // negative.
        if(misc[getPosition()] <= VOICE_MAIL_COUNT_LIMIT){
            misc[getPosition()]+=num;
            miscountoneachline.setValue(misc);
            miscountoneachline.commit();
        }
    }

    /**
    * Clear a missed call count on a specific line
    */
    public void clearMissedCallCountOnLine() {
        // Sets this line's byte to 0 and commits; other lines' counts are kept.
        ByteArrayProperty miscountoneachline = (ByteArrayProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.miscallcountforallline");
        byte [] misc =miscountoneachline.getValue();
        misc[getPosition()] = 0;
        miscountoneachline.setValue(misc);
        miscountoneachline.commit();
    }

    public void setLineContainer(LineContainer lineContainer) {
        this.lineContainer = lineContainer;
    }

    public LineContainer getLineContainer() {
        return this.lineContainer;
    }

    public LineModel.MutlCallDisplayData getMutlCallDisplayData() {
        if (getLineContainer() != null)
            return ( (LineModel) getLineContainer().getModel()).
                    getMutlCallDisplayData();
        else
            return null;
    }

    /**
     * Returns null without a container or when the model has no last focused call name; otherwise
     * the model looks up that name.
     */
    public CallItemDisplay getCallItem() {
        if (getLineContainer() == null)
            return null;

        LineModel lineModel = (LineModel) getLineContainer().getModel();
        if (lineModel.getLastFocusCallName().equals(""))
            return null;

        else
            return lineModel.getCall(this.getFocusCallName());
    }

    /**
     * Get the name of the focused call
     *
     * @return The name of the focused call
     */
    public String getFocusCallName() {
        if (getLineContainer() != null)
            return ( (LineModel) getLineContainer().getModel()).
                    getLastFocusCallName();
        else
            return "";
    }

    /**
    * Return call active duration.
    */
    public long getCallTime() {
        // Active duration from the focused call item's CallFeature, or 0 when there is no call
        // item or displayed item.
        long result = 0;

        CallItemDisplay callItem = getCallItem();
        if (callItem != null && callItem.getCurrentDisplayItem() != null) {
            CallComponentFeature callComponentFeature = callItem.
                    getCallComponentFeature();
            result = ( (CallFeature) callComponentFeature.getData()).
                     getCallDuration().
                     getActiveDuration();
        }
        return result;
    }

    /**
     * A line without a container or view counts as not open.
     */
    public boolean isCallOpen() {
        if (getLineContainer() == null)
            return false;

        LineView lineView = (LineView) getLineContainer().getView();
        if (lineView != null)
            return lineView.isOpen();
        else
            return false;
    }

    public String getStateLabel() {
        String resultDisplayText = "";

        CallItemDisplay tempCallItem = getCallItem();
        if (tempCallItem != null)
            resultDisplayText = tempCallItem.getStateLabel();

        return resultDisplayText;
    }

    /**
     * CAL text of the first call in the call order whose state equals the line's state, or empty
     * when none matches.
     */
    public String getCalText() {
        String calText="";
        CallControlState callCtrlState = CallControlState.getState(this.getFeature().getState());
        CallFeature callFeature = getCallFeature( callCtrlState );

        if (callFeature != null) {
            calText = callFeature.getCalDisplayText();
        }

        return calText;
    }

    /**
     * The configured label, or the dn when the label is empty.
     */
    public String getDisplayText() {
        if (getLabel().equals(""))
            return getDn();
        else
            return getLabel();
    }


    /**
     * Check if there is voice mail on the line represented by this object
     *
     * @return true if there is A Voice Mail on this line
     * false otherwise
     */
    public boolean hasVoiceMail() {
        // Voice mail is present when this line's mwistatus byte is positive; a zero or negative
        // byte counts as none. voiceMail is set in itemInitialize.
        if (voiceMail.getValue()[ getPosition()] > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns number of  voice mail on the line this object represents
     *
     * @return the voice mail count of this line
     */
    public int getVoiceMailCount() {
        int voiceMailCount = 0;

        // mwicount is fetched on every call. The byte widens to an int, so counts reach at most
        // 127 and a negative byte fails every greater-than-0 test.
        voiceMailCount = (int)((ByteArrayProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.local.mwicount")).getValue()[ getPosition()];

        return voiceMailCount;
    }

    // the voice mail icon is shown only in inactive and remote in use line state
    public boolean showVoiceMailIcon() {
        return hasVoiceMail() && (getCallControlState() == CallControlState.INACTIVE ||
                                  getCallControlState() == CallControlState.REMOTEINUSE);
    }

    /**
     * Missed call icons need a positive count, an INACTIVE or REMOTEINUSE line, and no voice mail
     * icon.
     */
    public boolean showMissCallIcon() {
        return getMissedCallCount() > 0 && (getCallControlState() == CallControlState.INACTIVE ||
        getCallControlState() == CallControlState.REMOTEINUSE) && !showVoiceMailIcon();
    }

    /**
     * Returns the value of the Do Not Disturb setting
     *
     * @return true if DND is on
     * false otherwise
     */
    public boolean getDND() {
        // Reads the property itself rather than the cached DNDStatus; getPrivacy does the same for
        // privacy.
        return ((BooleanProperty)
                SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol")).getValue();
    }


    /**
     * Returns Privacy status
     *
     * @return true if privacy control is on
     * false otherwise
     *
     */
    public boolean getPrivacy() {
        return ((BooleanProperty)
            SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.privacy")).
                 getValue();
    }


    /**
     * Splits a first-row text that is too wide into two rows, sets flag_line_label_too_long, and
     * lays out again for two rows. The 2122 layout checks only single-row entries without a timer,
     * against the width left by any tail icon. Other layouts also skip entries with tail icons and
     * compare against the widget's own width.
     */
    protected void adjustForLongChar() {
        this.flag_line_label_too_long = false;

        if (  ( Skin.SNOOPY_MODEL == 2122 ) || Skin.MODEL_XX4X_SHOW_XX2X) {
            if (!flag_two_line_mode && !flag_show_time_mode) {
            int singleLabelWidth=lineLabelWidget.getUnboundedExtentWidth();
            int lineLabelWidth = Skin.RECT_LINE_LABEL.getWidth();
            if (this.showMissCallIcon()) {
                lineLabelWidth = new Rect(Skin.
                                          RECT_LINE_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE).
                                 deltaRight( -3 -missedCallCount.getUnboundedExtentWidth()).getWidth();
            } else if (this.showVoiceMailIcon()) {
                if (this.getVoiceMailCount() > 0) {
                    lineLabelWidth = new Rect(Skin.
                                RECT_LINE_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE).
                                deltaRight( -3 -voiceMailCount.getUnboundedExtentWidth()).getWidth();
                } else {
                    lineLabelWidth = new Rect(Skin.
                                              RECT_LINE_LABEL_VOICEMAIL_EXCLUDE_COUNT_AT_TWOLINE_MODE).
                                     deltaRight( -3).getWidth();
                }
            }
            // The split point is the length of the first wrapped line, and one more character is
            // tried on the first row. For a 12-character first line, if 13 characters reach the
            // width the rows split at 11; otherwise they split at 12.
            if(singleLabelWidth>lineLabelWidth){
                String realString=lineLabelWidget!=null?lineLabelWidget.getText():"";

                int subStringEnd = this.getSubStringIndex(realString, lineLabelWidth);

                if (subStringEnd > 0) {
                    if (lineLabelWidget != null) {
                        lineLabelWidget.getRect().setWidth(lineLabelWidth);
                        lineLabelWidget.setText(realString.substring(0,
                            subStringEnd).trim());
                    }
                    if (lineLabelWidget != null && lineLabelWidget2 != null) {
                        lineLabelWidget.setText(realString.substring(0,
                            subStringEnd + 1).trim());
                        if (lineLabelWidget.getUnboundedExtentWidth() >=
                            lineLabelWidth) {
                            {
                                lineLabelWidget.setText(realString.substring(0,
                                    subStringEnd - 1).trim());
                                lineLabelWidget2.setText(realString.substring(
                                    subStringEnd - 1).trim());
                            }
                        } else {
                            lineLabelWidget.setText(realString.substring(0,
                                subStringEnd).trim());
                            lineLabelWidget2.setText(realString.substring(
                                subStringEnd).trim());
                        }

                    }
                    this.flag_line_label_too_long = true;
                    setWidgetCoordinate();
                }
            }
            }
        } else {
            // Other layouts split at Skin.LINE_LABEL_WIDTH, and lineLabelWidget2 is written
            // without a null check.
            if (!(flag_two_line_mode || flag_show_time_mode || this.showVoiceMailIcon() || this.showMissCallIcon() )) {
                int singleLabelWidth=lineLabelWidget!=null?lineLabelWidget.getUnboundedExtentWidth():0;
                if (lineLabelWidget != null &&
                    lineLabelWidget.getRect().getWidth() < singleLabelWidth) {
                    String realString = new String(lineLabelWidget.getText());

                    int subStringEnd = this.getSubStringIndex(realString, Skin.
                        LINE_LABEL_WIDTH);

                    if (subStringEnd > 0) {
                        lineLabelWidget.setText(realString.substring(0,
                            subStringEnd).trim());
                        lineLabelWidget2.setText(realString.substring(
                            subStringEnd).trim());
                        this.flag_line_label_too_long = true;
                        setWidgetCoordinate();
                    }
                }
            }
        }
    }

    /**
     * Returns the length of the first line Skin.FONT_TEXT wraps the text into, or -1 when the text
     * fits on one line. For example, a first wrapped line of Front Desk gives 10.
     */
    public int getSubStringIndex(String text, int width) {
        int subStringEnd = -1;
        ArrayList list = Skin.FONT_TEXT.getLineBreaks(text, width);

        if (list.size() > 1) {
            String subString = (String) list.get(0);

            subStringEnd = subString.length();
        }
        return subStringEnd;
    }

    /**
     * Text for a remote-in-use line: the called party for outbound calls, or the calling party for
     * inbound calls, each as the name or else the number. A prefix phrase is stripped from the
     * outbound text only when its number is empty. Any other state, type or blank party gives
     * getDisplayText; unlike getCallLabel, FORWARD calls are not shown here.
     */
    protected String getInUseString() {
        LineFeature lineFeature = (LineFeature) this.getFeature().getData();
        CallInfo callInfo = lineFeature.getTopCall();
        if (callInfo == CallInfo.NULL_CALL_INFO ||
            !CallControlState.REMOTEINUSE.equals(CallControlState.getState(
                                                 lineFeature.getState())))
            return getDisplayText();

        /* outbound call party */
        String calledPartyName = "";
        if ( callInfo.calledParty.partyName.equals( "" ) )
            calledPartyName = callInfo.calledParty.partyNumber ;
        else
            calledPartyName = callInfo.calledParty.partyName ;
        
        /* inbound call party */
        String callingPartyName = "";
        if ( callInfo.callingParty.partyName.equals( "" ) )
            callingPartyName= callInfo.callingParty.partyNumber;
        else
            callingPartyName= callInfo.callingParty.partyName;
        
        CallType callType = callInfo.callType;
        if (  (callType == CallType.OUTBOUND )  && !calledPartyName.trim().equals("") ) {
            if ( callInfo.calledParty.partyNumber.equals("") ) {
                if (  calledPartyName.startsWith(COACHING)) {
                    calledPartyName=calledPartyName.substring(Math.min(COACHING.length()+1, calledPartyName.length()) ); 
                } else if(  calledPartyName.startsWith(MONITORING) ) {
                    calledPartyName=calledPartyName.substring(Math.min(MONITORING.length()+1, calledPartyName.length()));                    
                }
            }
            
            return calledPartyName;
        } else if ( (callType == CallType.INBOUND) && !callingPartyName .trim().equals("")) {
            return callingPartyName;
        } else {
            return getDisplayText();
        }
    }

    /**
     * Counterpart of getInUseString for states other than REMOTEINUSE. Inbound and forwarded calls
     * both show the calling party, and no prefix is stripped.
     */
    protected String getCallLabel() {
        LineFeature lineFeature = (LineFeature) this.getFeature().getData();
        CallInfo callInfo = lineFeature.getTopCall();
        if (callInfo == CallInfo.NULL_CALL_INFO ||
            CallControlState.REMOTEINUSE.equals(CallControlState.getState(
                                                lineFeature.getState())))
            return getDisplayText();
        /* outbound call party */
        String calledPartyName = "";
        if ( callInfo.calledParty.partyName.equals( "" ) )
            calledPartyName = callInfo.calledParty.partyNumber ;
        else
            calledPartyName = callInfo.calledParty.partyName ;
        
        /* inbound call party */
        String callingPartyName = "";
        if ( callInfo.callingParty.partyName.equals( "" ) )
            callingPartyName= callInfo.callingParty.partyNumber;
        else
            callingPartyName= callInfo.callingParty.partyName;
        
        CallType callType = callInfo.callType;

        if (  (callType == CallType.OUTBOUND ) && !calledPartyName.trim().equals("") ) {

            return calledPartyName;
        } else if ( (callType == CallType.INBOUND || callType == CallType.FORWARD) && !callingPartyName .trim().equals("")) {

            return callingPartyName;
        } else {

            return getDisplayText();
        }
   }

    /**
     * Text only for a FORWARD call in RINGIN state on the focused call item. The component flags
     * choose the original dialed party, wrapped by PhraseTags.Fors, before the redirecting party,
     * wrapped by PhraseTags.BY_S, with the name before the number. The chosen text is also passed
     * to the call item. Otherwise the result is empty.
     */
    protected String getForwardLabel() {

        CallFeature tempCallFeature = null;
        CallItemDisplay tempCallItem = this.getCallItem();
        String resultDisplayText = "";
        String originPartyName = "";
        String originPartyNum = "";
        String redirectPartyName = "";
        String redirectPartyNum = "";
        CallComponentFeature tempCallComponentFeature = null;

        if (tempCallItem != null && tempCallItem.getCurrentDisplayItem() != null) {
            tempCallComponentFeature = tempCallItem.getCallComponentFeature();
            tempCallFeature = (CallFeature) tempCallComponentFeature.getData();
        }

        if (tempCallFeature != null &&
            (tempCallFeature.getCallType() == CallType.FORWARD) &&
            (CallControlState.RINGIN.equals(CallControlState.getState(tempCallFeature.getState())))) {
            redirectPartyName = tempCallFeature.getRedirectParty().partyName;
            originPartyName = tempCallFeature.getOriginalParty().partyName;
            redirectPartyNum =tempCallFeature.getRedirectParty().partyNumber;
            originPartyNum = tempCallFeature.getOriginalParty().partyNumber;

            if (tempCallComponentFeature.getDisplayOriginalDialedNumber()) {
                if (!originPartyName.equals("")) {
                    resultDisplayText = PhraseTags.Fors.toString(originPartyName);
                    tempCallItem.setLabelSetInLineItem(resultDisplayText);
                } else if (!originPartyNum.equals("")) {
                    resultDisplayText = PhraseTags.Fors.toString(originPartyNum);
                    tempCallItem.setLabelSetInLineItem(resultDisplayText);
                }
            } else if (tempCallComponentFeature.getDisplayRedirectedDialedNumber()) {
                if (!redirectPartyName.equals("")) {
                    resultDisplayText = PhraseTags.BY_S.toString(redirectPartyName);
                    tempCallItem.setLabelSetInLineItem(resultDisplayText);
                } else if (!redirectPartyNum.equals("")) {
                    resultDisplayText = PhraseTags.BY_S.toString(redirectPartyNum);
                    tempCallItem.setLabelSetInLineItem(resultDisplayText);
                }
            }
        }
        return resultDisplayText;
    }

    protected boolean isPrimaryLine() {
        return this.position == 1;
    }

    /**
     * False without a container or while OverviewModel reports the call-ended display; otherwise
     * the model decides.
     */
    protected boolean isFocusLine() {
          return ( getLineContainer() == null || OverviewModel.isShowingCallEnded() ) ?
                   false :  ( (LineModel) getLineContainer().getModel()).isFocusLine();
    }

    /**
     * Reads the focused call's precedence. An inactive call or null precedence clears isPrecedence
     * and leaves precGraphic unchanged. Each level from PRIORITY to EXEC_OVERRIDE selects its own
     * graphic, using the WHITE variant when the entry has focus.
     */
    protected void getPrecGraphic() {
        CallItemDisplay callItemDisplay = this.getCallItem();
        if (callItemDisplay != null &&
            callItemDisplay.getCallComponentFeature() != null &&
            callItemDisplay.getCallComponentFeature().getData() != null) {
            CallFeature cf = (CallFeature) callItemDisplay.
                             getCallComponentFeature().getData();
            callPrecedence = cf.getCallPrecedence();
            if (cf.getState() == CallControlState.INACTIVE.getId() ||
                callPrecedence == null)  {
                isPrecedence = false;
            } else if (callPrecedence == CallPrecedence.EXEC_OVERRIDE) {
                if (haveFocus())
                    precGraphic = Skin.RESOURCE_MLPP_EXECUTIVE_HIGHEST_WHITE;
                else
                    precGraphic = Skin.RESOURCE_MLPP_EXECUTIVE_HIGHEST;

                isPrecedence = true;
            } else if (callPrecedence == CallPrecedence.FLASH_OVERRIDE) {
                if (haveFocus())
                    precGraphic = Skin.RESOURCE_MLPP_HIGHEST_WHITE;
                else
                    precGraphic = Skin.RESOURCE_MLPP_HIGHEST;

                isPrecedence = true;
            } else if (callPrecedence == CallPrecedence.FLASH) {
                if (haveFocus())
                    precGraphic = Skin.RESOURCE_MLPP_HIGH_WHITE;
                else
                    precGraphic = Skin.RESOURCE_MLPP_HIGH;

                isPrecedence = true;
            } else if (callPrecedence == CallPrecedence.OVERRIDE) {
                if (haveFocus())
                    precGraphic = Skin.RESOURCE_MLPP_MEDIUM_WHITE;
                else
                    precGraphic = Skin.RESOURCE_MLPP_MEDIUM;

                isPrecedence = true;
            } else if (callPrecedence == CallPrecedence.PRIORITY) {
                if (haveFocus())
                    precGraphic = Skin.RESOURCE_MLPP_LOW_WHITE;
                else
                    precGraphic = Skin.RESOURCE_MLPP_LOW;

                isPrecedence = true;
            } else {
                // Any other precedence, such as ROUTINE, keeps the normal graphic but shows no
                // icon.
                if(haveFocus())
                    precGraphic = Skin.RESOURCE_MLPP_NORMAL_WHITE;
                else
                    precGraphic = Skin.RESOURCE_MLPP_NORMAL;

                isPrecedence = false;
            }
        } else
            isPrecedence = false;
    }

    /**
     * Name of the top call's party. It returns phrase 879 when the name is blank, when there is no
     * top call, or when the type is neither inbound, forward nor outbound. A leading prefix phrase
     * and the character after it are removed, so the prefix, a space and Sales becomes Sales.
     */
    public String getCallerName() {

        String nameLabel = "";
        CallInfo callInfo = ((LineFeature)this.getFeature().getData()).getTopCall();
        if ( callInfo != CallInfo.NULL_CALL_INFO ) {
            CallType callType = callInfo.callType;
            if ( callType == CallType.OUTBOUND ) {
                if (callInfo.calledParty.partyName.trim().equals(""))
                        nameLabel = PhraseTags.getPhraseText(879);
                else
                        nameLabel = callInfo.calledParty.partyName;
                if (  nameLabel.startsWith(COACHING) ) {
                    nameLabel=nameLabel.substring(Math.min(COACHING.length()+1, nameLabel.length()));
                } else if(  nameLabel.startsWith(MONITORING) ) {
                    nameLabel=nameLabel.substring(Math.min(MONITORING.length()+1, nameLabel.length()));
                }
            } else if ( callType == CallType.INBOUND || callType == CallType.FORWARD ) {
                if ( callInfo.callingParty.partyName.trim().equals("") )
                    nameLabel = PhraseTags.getPhraseText(879);
                else
                    nameLabel = callInfo.callingParty.partyName;
                
                if (  nameLabel.startsWith(COACHING) ) {
                    nameLabel=nameLabel.substring( Math.min(COACHING.length()+1, nameLabel.length()));
                } else if(  nameLabel.startsWith(MONITORING) ) {
                    nameLabel=nameLabel.substring( Math.min(MONITORING.length()+1, nameLabel.length()));
                }
            }
            else{
                nameLabel = PhraseTags.getPhraseText(879);
            }
        } else{
           nameLabel = PhraseTags.getPhraseText(879);
        }

        return nameLabel;
    }

    /**
     * Number of the top call's party; empty when there is no top call or for other call types.
     */
    public String getCallerNumber() {

        String numberLabel = "";
        CallInfo callInfo= ((LineFeature)this.getFeature().getData()).getTopCall();
        if ( callInfo != CallInfo.NULL_CALL_INFO ) {
            CallType callType = callInfo.callType;
            if ( callType == CallType.OUTBOUND )
                numberLabel = callInfo.calledParty.partyNumber;
            else if ( callType == CallType.INBOUND || callType == CallType.FORWARD )
                numberLabel = callInfo.callingParty.partyNumber;

        }

        return numberLabel;
    }

    /**
     * Name and number on two rows. A name equal to phrase 879 puts the number on the first row and
     * wraps its overflow onto the second. Otherwise a fitting name keeps name and number on
     * separate rows. An overflowing name keeps its first wrapped line on row one, and the rest is
     * combined with the number on row two.
     */
    public void setCallLabelText( TextWidget lineLabelWidget,TextWidget lineLabelWidget2, String nameString, String numberString) {
        if (lineLabelWidget == null || lineLabelWidget2 == null) //in case that the TextWidget is disposed during this process.
           return ;
        int labelWidth = lineLabelWidget.getRect().getWidth();
        String tempString1 = nameString;
        String tempString2 = numberString;
        int subStringEnd = 0;

        if ( nameString.equals( PhraseTags.getPhraseText(879) ) ) {
            //one line mode ,and display the numberString
            lineLabelWidget.setText( numberString );
            if ( lineLabelWidget.getUnboundedExtentWidth() > labelWidth ) {
                subStringEnd = getSubStringIndex(numberString, labelWidth);
                if (subStringEnd!= -1) {
                    lineLabelWidget.setText( numberString.substring( 0, subStringEnd ).trim() );
                    lineLabelWidget2.setText( numberString.substring( subStringEnd ).trim() );
                } else
                    lineLabelWidget.setText( numberString);
            } else
                lineLabelWidget.setText( numberString);
        } else {
            lineLabelWidget.setText( tempString1 );
            lineLabelWidget2.setText( tempString2 );
            // tempString1 and tempString2 equal the name and number, so the first two setText
            // calls only set up the measurement.
            if ( lineLabelWidget.getUnboundedExtentWidth() <= labelWidth ) {
                lineLabelWidget.setText( nameString );
                lineLabelWidget2.setText( numberString );
            } else {
                // If the name cannot be wrapped, the first row keeps the full name and the second
                // shows the number.
                subStringEnd = getSubStringIndex(nameString, labelWidth);
                if (subStringEnd!= -1) {
                    lineLabelWidget.setText( nameString.substring( 0, subStringEnd ).trim() );
                    combineNameNumber( lineLabelWidget2, nameString.substring( subStringEnd ).trim(), numberString );
                } else
                    lineLabelWidget2.setText( numberString );
            }
        }
    }

    /**
     * Name on row one, extra text on row two. An overflowing name, unless it equals phrase 879,
     * keeps its first wrapped line, and the rest is prefixed to the extra text. For example, Front
     * Desk East breaking after Front Desk gives East followed by the extra text. Otherwise row one
     * combines name and number.
     */
    public void setCallLabelTextWithExtra( TextWidget lineLabelWidget, TextWidget lineLabelWidget2, String nameString, String numberString, String extraString) {
        if (lineLabelWidget == null || lineLabelWidget2 == null) //in case that the TextWidget is disposed during this process.
         return ;
        int labelWidth = lineLabelWidget.getRect().getWidth();
        String tempString1 = nameString;
        String tempString2 = extraString;
        int subStringEnd = 0;

        lineLabelWidget.setText( tempString1 );
        if ( ! nameString.equals( PhraseTags.getPhraseText(879) ) && lineLabelWidget.getUnboundedExtentWidth() > labelWidth ) {

        subStringEnd = getSubStringIndex(nameString, labelWidth);
        if (subStringEnd!= -1) {
                    lineLabelWidget.setText( nameString.substring( 0, subStringEnd ).trim() );
                    tempString1 = nameString.substring( subStringEnd ).trim();
                    lineLabelWidget2.setText( tempString1+" "+ tempString2 );
            } else
                lineLabelWidget2.setText( tempString2 );

        } else {
            combineNameNumber( lineLabelWidget, nameString, numberString );
            lineLabelWidget2.setText( tempString2 );
        }

    }

    /**
     * Name alone. A fitting name stays on row one, and an overflowing one is split at its first
     * wrapped line. If it cannot be wrapped, row one keeps it whole and row two is left unchanged.
     */
    public void setCallLabelNameOnly( TextWidget lineLabelWidget, TextWidget lineLabelWidget2, String nameString) {
        if (lineLabelWidget == null || lineLabelWidget2 == null) //in case that the TextWidget is disposed during this process.
         return ;
        int labelWidth = lineLabelWidget.getRect().getWidth();
        String tempString1 = nameString;
        int subStringEnd = 0;

        lineLabelWidget.setText( tempString1 );

        if ( lineLabelWidget.getUnboundedExtentWidth() <= labelWidth ) {
            lineLabelWidget.setText( nameString );
        } else {
        subStringEnd = getSubStringIndex(nameString, labelWidth);
        if (subStringEnd!= -1) {
                    lineLabelWidget.setText( nameString.substring( 0, subStringEnd ).trim() );
                    lineLabelWidget2.setText( nameString.substring( subStringEnd ).trim() );
            }
        }


    }


    public void setConnectedCallNameNumber( TextWidget lineLabelWidget, String nameString, String numberString) {
        //display as much as possible of the name and number on one line

        combineNameNumber( lineLabelWidget,  nameString,numberString);

    }

    /**
     * Bracketed state text. When (state) is too wide, the longest prefix p such that (...) plus p
     * fits is found and shown as (p...). For example, Conference with 4 fitting characters gives
     * (Conf...), and with none fitting the result is (...).
     */
    public void setConnectedCallExtraInfo( TextWidget lineLabelWidget,String stateText) {
        String stateText_tmp = "(" + stateText + ")";
        if (lineLabelWidget == null)
            return ;
        int labelWidth = lineLabelWidget.getRect().getWidth();
        int stateText_index = 0;

        lineLabelWidget.setText( stateText_tmp );

        // check if will fit on line
        if ( lineLabelWidget.getUnboundedExtentWidth() > labelWidth ) {
            String strWithoutBracket =  "(...)";
            for ( int i = 1;  i <= stateText.length(); i++ ) {
                lineLabelWidget.setText( strWithoutBracket+ stateText.substring( 0,i ) );
                if ( lineLabelWidget.getUnboundedExtentWidth() > labelWidth ) {
                    break;
                }
                stateText_index = i;
            }

            lineLabelWidget.setText("(" + stateText.substring( 0,stateText_index)+"...)" );
        }
    }

    /**
     * Name and number on one row. The fit test measures name, number and " ()" run together. When
     * it fits: phrase 879 as the name shows the number alone, an empty number shows the name,
     * otherwise name (number). When it does not fit: phrase 879 shows the number, and a fitting
     * name gets as much of the number as fits, such as Front Desk (20...).
     */
    public void  combineNameNumber( TextWidget lineLabelWidget, String nameString,String numberString) {
        String combinedString= nameString+ numberString+ " ()"  ; //add () to space for name and number
        if (lineLabelWidget == null)
            return ;
        int labelWidth = lineLabelWidget.getRect().getWidth();
        String stateText_tmp;
        String prefixString;
        String suffixString;
        String fullString="";
        int numberIndex=0;

        // first check to see if name and number fit on one line
        lineLabelWidget.setText( combinedString );
        if ( lineLabelWidget.getUnboundedExtentWidth() <= labelWidth ) {
            if ( nameString.equals( PhraseTags.getPhraseText(879) )  )
                lineLabelWidget.setText( numberString);
            else if ( ! numberString.equals( "") )
                lineLabelWidget.setText( nameString+ " ("+ numberString+ ")"  );
            else
                lineLabelWidget.setText( nameString  );
        } else {
            // otherwise show the number only, or the name with as much of the number as fits
            suffixString = "...)" ;
            if ( nameString.equals( PhraseTags.getPhraseText(879) ) ) {
                lineLabelWidget.setText( numberString );
            } else {
                lineLabelWidget.setText( nameString );
                if ( lineLabelWidget.getUnboundedExtentWidth() <= labelWidth ) {
                    if ( ! (numberString.equals( "")  ) ) {
                        stateText_tmp = nameString+ " (...)";
                        prefixString  = stateText_tmp;
                        for ( int i = 1;  i <= numberString.length(); i++ ) {
                            lineLabelWidget.setText( prefixString+ numberString.substring( 0,i ) );
                            if ( lineLabelWidget.getUnboundedExtentWidth() > labelWidth ) {
                                break;
                            }
                            numberIndex = i ;
                        }
                        if (  numberIndex > 0  ) {
                            fullString=nameString+ " ("+ numberString.substring( 0,numberIndex )+ suffixString  ;
                            lineLabelWidget.setText( fullString);
                        } else
                            lineLabelWidget.setText( nameString);
                    } else
                        lineLabelWidget.setText( nameString);
                }
            }
        }
    }
    /**
     * Row one comes from combineNumberWithExtra: the name when the state text contains a prefix
     * phrase, else the number, else the name. Row two gets the CAL text, bracketed and shortened
     * when isConnected, or plain otherwise.
     */
    public void setCallLabelTextWithCAL( TextWidget lineLabelWidget, TextWidget lineLabelWidget2, String nameString, String numberString, String calText, String stateText, boolean isConnected) {
        if (lineLabelWidget == null || lineLabelWidget2 == null) //in case that the TextWidget is disposed during this process.
         return ;
        String tempString2 = calText;

        if ( stateText.indexOf( MONITORING ) > -1 ||  stateText.indexOf( COACHING )  > -1 ) {
            combineNumberWithExtra(lineLabelWidget, nameString, stateText);
        }else if (!numberString.equals("")) {
            combineNumberWithExtra(lineLabelWidget, numberString, stateText);
        }else{
                combineNumberWithExtra(lineLabelWidget, nameString, stateText);
        }

        if (isConnected) {
          setCalWithBracket( lineLabelWidget2, tempString2 );
        } else
            lineLabelWidget2.setText( tempString2 );

    }

    /**
     * Wraps the CAL text in brackets. If that is too wide, it finds the longest prefix that fits
     * after (...) and shows (prefix...), e.g. (Sal...) for Sales Floor. If no character fits, the
     * unbracketed text is shown. The caller has already checked the widget for null.
     */
    public void setCalWithBracket(  TextWidget lineLabelWidget, String tempString) {
        int beginIdx = 0;
        int endIdx = 0;
        String prefixString = "";
        String tempCal = "";
        int subStringEnd = 0;
        int labelWidth = 0;

        tempCal = ("(" + tempString + ")");
        beginIdx = tempCal.indexOf("(");
        // endIdx is the first closing bracket, so when shortening, a CAL text that itself contains
        // one is cut at that point.
        endIdx = tempCal.indexOf(")");

        lineLabelWidget.setText(tempCal);
        labelWidth = lineLabelWidget.getRect().getWidth();
        if (lineLabelWidget.getUnboundedExtentWidth() > labelWidth) { // if cal not fit for a line
            tempCal = tempCal.substring(beginIdx + 1, endIdx); //get substring of cal

            prefixString = "(...)";
            for (int i = 1; i <= tempCal.length(); i++) {
                lineLabelWidget.setText(prefixString + tempCal.substring(0, i));
                if (lineLabelWidget.getUnboundedExtentWidth() > labelWidth) {
                    break;
                }
                subStringEnd = i;
            }
            if (subStringEnd > 0) {
                lineLabelWidget.setText("(" + tempCal.substring(0, subStringEnd) + "...)");
            } else {
                lineLabelWidget.setText(tempCal);
            }
        } else {
            lineLabelWidget.setText(tempCal);
           }

       }
    /**
     * Builds a row from a number and state text; an empty state gives the number alone. Without
     * brackets, the two are joined by a space. With both brackets, an overflow keeps the number
     * and as much of the bracketed part as fits, such as 2001 (On h...), or the number alone if
     * none fits. With exactly one bracket, the row is emptied.
     */
    public void combineNumberWithExtra( TextWidget lineLabelWidget, String numberString, String stateText ) {

            int beginIdx=0;
            int endIdx=0;
            
            if (lineLabelWidget == null)
                return ;
            if (stateText.equals(""))
                lineLabelWidget.setText(numberString);
            else {
                beginIdx = stateText.indexOf( "(" );
                endIdx = stateText.indexOf( ")" );
                if (  (beginIdx < 0) && (endIdx < 0) ) { //if there are no brackets, just add the text, no worry about too-long
                    lineLabelWidget.setText( numberString + " " + stateText );
                } else if (  ( beginIdx > -1 ) && ( endIdx > -1 ) ) {//with brackets
                    int labelWidth = lineLabelWidget.getRect().getWidth();
                    int subStringEnd =0;
                    lineLabelWidget.setText( numberString + " "+ stateText);
                    if ( lineLabelWidget.getUnboundedExtentWidth() > labelWidth ) { // if cal not fit for a line
                        String strWithoutBracket = numberString + " (...)";
                        String strNeedCal = stateText.substring( beginIdx+1, endIdx );
                        for ( int i = 1;  i <= strNeedCal.length(); i++ ) {
                            lineLabelWidget.setText( strWithoutBracket + strNeedCal.substring( 0,i ) );
                            if ( lineLabelWidget.getUnboundedExtentWidth() > labelWidth ) {
                            break;
                            }
                            subStringEnd = i ;
                        }
                        if (  subStringEnd > 0 ) {
                            lineLabelWidget.setText( numberString + " ("+ strNeedCal.substring( 0,subStringEnd )+"...)"  );
                        } else
                            lineLabelWidget.setText( numberString );
                        }
                    else
                        lineLabelWidget.setText( numberString + " " + stateText );
                    }
                else {
                    // only one bracket: nothing is shown
                    lineLabelWidget.setText( "" );
                }
                }
        }

    /**
     * Decides whether a single row is enough. While measuring, it leaves the single-line party
     * rectangle (2122 layout) or the party name rectangle on the widget, along with the measured
     * text. True when the name fits and nothing else is present, or when the name is phrase 879,
     * there is no state or CAL text, and the number fits.
     */
    public boolean needVerticalAlignMid( TextWidget lineLabelWidget, String nameString,String numberString, String stateText,  String calText ) {
        boolean needVerticalAlignMid = false;
        if (lineLabelWidget == null)
            return needVerticalAlignMid;

        if (  ( Skin.SNOOPY_MODEL == 2122 )|| Skin.MODEL_XX4X_SHOW_XX2X ) {
            lineLabelWidget.setRect( Skin.RECT_CB_CALL_PARTY_NAME_SINGLE_LINE_6922 );
        } else {
            lineLabelWidget.setRect( Skin.RECT_CB_CALL_PARTY_NAME );
        }

        int labelWidth = lineLabelWidget.getRect().getWidth();
        lineLabelWidget.setText( nameString );
        if ( lineLabelWidget.getUnboundedExtentWidth() <= labelWidth && numberString.equals("") && stateText.equals("")  && calText.equals("") ) {
            needVerticalAlignMid = true;
        } else if ( nameString.equals( PhraseTags.getPhraseText(879) )   && stateText.equals("")  && calText.equals("") ) {
            lineLabelWidget.setText( numberString );
            if ( lineLabelWidget.getUnboundedExtentWidth() <= labelWidth ) {
                needVerticalAlignMid = true;
            }
        }

        return needVerticalAlignMid;
    }

    /**
     * First call in the call order whose CallFeature state id matches, or null. Each list item
     * must be a ListItemDisplay whose feature is a CallComponentFeature.
     */
    protected CallFeature getCallFeature(CallControlState callControlState) {
        List list = getCallOrder();
        CallFeature callFeature ;
        if (list != null) {
            ListIterator it = list.listIterator();
            while (it.hasNext()) {
                callFeature = (CallFeature)((CallComponentFeature)((
                        ListItemDisplay)it.next()).getFeature()).getData();
                if ( callFeature != null &&  callFeature.getState() == callControlState.getId())
                    return callFeature;
            }
        }

        return null;
    }

    /*
       Return the callOrder list
    */
    protected List getCallOrder() {
        // Call order from the container's model, or null without a container or model;
        // getLineModelTool follows the same rule.
        if (this.getLineContainer() != null &&
            this.getLineContainer().getModel() != null) {
            return ( (LineModelAreaIF) getLineContainer().getModel()).
                   getMyCallOrder();
        }
        return null;
    }

    protected LineModelTool getLineModelTool() {
        if (this.getLineContainer() != null &&
            this.getLineContainer().getModel() != null) {
            return ((LineModelAreaIF) getLineContainer().getModel()).
                   getLineModelTool();
        }
        return null;
    }


    /**
     * overview item display should translate Rect here in case of rtl ui mode
     */
    protected Rect verifyRect(Rect srcRect) {
         // With reverseUI, the rectangle is mirrored into a new one inside the line window;
         // otherwise the same rectangle is returned.
         return reverseUI ? mirrorRect(srcRect) : srcRect;
    }

    /**
     * overview item display should translate Rect here in case of rtl ui mode
     */
    protected Point verifyRect(Point srcPoint, int accideltaX) {
        return reverseUI ? mirrorRect(srcPoint, accideltaX) : srcPoint;
    }

    /**
     * In RTL ui mode, mirror rect according to line window rect,
     * caution that rect of window must have been verified first.
     */
    protected Point mirrorRect(Point srcPoint, int accideltaX) {
        // Mirrors only the x coordinate, through Skin.mirrorX with the line window width and the
        // given widget width, and keeps y.
        int containerWidth = Skin.RECT_LINE_WINDOW.getWidth();
        int x = Skin.mirrorX(srcPoint.getX(), accideltaX, containerWidth, 0);
        return new Point(x, srcPoint.getY());
    }

    /**
     * In RTL ui mode, mirror rect according to line window rect,
     * caution that rect of window must have been verified first.
     */
    protected Rect mirrorRect(Rect srcRect) {
        int containerWidth = Skin.RECT_LINE_WINDOW.getWidth();
        int x = Skin.mirrorX(srcRect.getX(),srcRect.getWidth(), containerWidth, 0);
        return new Rect(x, srcRect.getY(), srcRect.getWidth(), srcRect.getHeight());
    }

    /**
     * return accurate alignment value
     */
    protected int getAlignment() {
        // Returns 0 in reversed layouts and 1 otherwise; getDefaultAlignment always returns 1.
        return reverseUI ? 0 : 1;
    }

    /**
     * return default alignment value
     */
    protected int getDefaultAlignment() {
        return 1;
    }
}
