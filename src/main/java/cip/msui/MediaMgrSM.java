/*
 * Routes events named for speaker, headset, handset hook, volume, mute, RTP session and dock
 * changes to handler methods that a concrete subclass supplies, using one lookup table per audio
 * state. Each table holds {event, function id} rows. execute finds the row for the current state
 * and the incoming event, switches on the function id to call the matching abstract handler, and
 * feeds that handler's int result back in as the next event. The chain ends with true when an
 * event equals EventMaxEvent, and with false as soon as the current state has no row for an event.
 * The current state is the static curState, which this class reads but never writes, and the plain
 * integer ids are shared by the constants, name arrays, tables, switch and handler list, so all of
 * them must change together.
 */
package cip.msui;

import cip.logger.Level;

/**
 * Concrete subclasses must implement every abstract handler below plus the two hook-switch feature
 * methods. In return they get execute, which serializes dispatch per instance through its
 * synchronized modifier. Each instance builds its own six state-table objects, while curState is
 * static and so holds one value across all instances of every subclass.
 */
public
abstract class MediaMgrSM {
    //States
    public static final int
      StateNoAudio                = 0x00,
      StateActiveSpeaker          = 0x01,
      StateActiveHeadset          = 0x02,
      StateActiveHandset          = 0x03,
      StateActiveDock             = 0x04,
      StateActiveHeadPhoneDock    = 0x05,
      
      StateMaxState               = 0x06;
    
    //Events
    public static final int
      EventSpeakerEvent           = 0x00,
      EventHeadsetEvent           = 0x01,
      EventHandsetOffHookEvent    = 0x02,
      EventHandsetOnHookEvent     = 0x03,
      EventSessionStartedEvent    = 0x04,
      EventSessionEndedEvent      = 0x05,
      EventVolUpEvent             = 0x06,
      EventVolDownEvent           = 0x07,
      EventMuteEvent              = 0x08,
      EventHeadsetConnected       = 0x09,
      EventHeadsetDisconnected    = 0x0A,
      EventRTPTxSessionStarted    = 0x0B,
      EventRTPTxSessionEnded      = 0x0C,
      EventRTPRxSessionStarted    = 0x0D,
      EventRTPRxSessionEnded      = 0x0E,
      EventBTInbandRingStartEvent = 0x0F,
      EventBTInbandRingEndEvent   = 0x10,
      EventDockConnected          = 0x11,
      EventDockDisconnected       = 0x12,
      
      EventMaxEvent               = 0x13;
      
    /**
     * Function ids are dispatch keys: they fill the second column of each state table and are the
     * case labels in execute's switch. Each value must be unique, which the compiler enforces for
     * duplicate case labels, and must lie below FuncMaxFunc. They are not grouped by state; for
     * example, ActiveHandsetHandsetOffHookFunc is 0x39 while the other ActiveHandset ids sit at
     * 0x16..0x1C. Each value is also the index of its text in functionNames: ActiveDockVolUpFunc =
     * 0x43 = 67, and functionNames[67] is "ActiveDockVolUpFunc".
     */
    public static final int
      NoAudioSpeakerFunc = 0x00,
      NoAudioHeadsetFunc = 0x01,
      NoAudioHandsetOffHookFunc = 0x02,
      NoAudioSessionStartedFunc = 0x03,
      NoAudioVolUpFunc = 0x04,
      NoAudioVolDownFunc = 0x05,
      ActiveSpeakerSpeakerFunc = 0x06,
      ActiveSpeakerHeadsetFunc = 0x07,
      ActiveSpeakerHandsetOffHookFunc = 0x08,
      ActiveSpeakerHandsetOnHookFunc = 0x09,
      ActiveSpeakerSessionEndedFunc = 0x0A,
      ActiveSpeakerVolUpFunc = 0x0B,
      ActiveSpeakerVolDownFunc = 0x0C,
      ActiveSpeakerMuteFunc = 0x0D,
      ActiveHeadsetSpeakerFunc = 0x0E,
      ActiveHeadsetHeadsetFunc = 0x0F,
      ActiveHeadsetHandsetOffHookFunc = 0x10,
      ActiveHeadsetHandsetOnHookFunc = 0x11,
      ActiveHeadsetSessionEndedFunc = 0x12,
      ActiveHeadsetVolUpFunc = 0x13,
      ActiveHeadsetVolDownFunc = 0x14,
      ActiveHeadsetMuteFunc = 0x15,
      ActiveHandsetSpeakerFunc = 0x16,
      ActiveHandsetHeadsetFunc = 0x17,
      ActiveHandsetHandsetOnHookFunc = 0x18,
      ActiveHandsetSessionEndedFunc = 0x19,
      ActiveHandsetVolUpFunc = 0x1A,
      ActiveHandsetVolDownFunc = 0x1B,
      ActiveHandsetMuteFunc = 0x1C,
      NoAudioHandsetOnHookFunc = 0x1D,
      NoAudioHeadsetConnectedFunc = 0x1E,
      NoAudioHeadsetDisconnectedFunc = 0x1F,
      ActiveSpeakerHeadsetConnectedFunc = 0x20,
      ActiveSpeakerHeadsetDisconnectedFunc = 0x21,
      ActiveHeadsetHeadsetConnectedFunc = 0x22,
      ActiveHeadsetHeadsetDisconnectedFunc = 0x23,
      ActiveHandsetHeadsetConnectedFunc = 0x24,
      ActiveHandsetHeadsetDisconnectedFunc = 0x25,
      NoAudioRTPTxSessionStartedFunc = 0x26,
      NoAudioRTPTxSessionEndedFunc = 0x27,
      NoAudioRTPRxSessionStartedFunc = 0x28,
      NoAudioRTPRxSessionEndedFunc = 0x29,
      ActiveSpeakerRTPTxSessionStartedFunc = 0x2A,
      ActiveSpeakerRTPTxSessionEndedFunc = 0x2B,
      ActiveSpeakerRTPRxSessionStartedFunc = 0x2C,
      ActiveSpeakerRTPRxSessionEndedFunc = 0x2D,
      ActiveHeadsetRTPTxSessionStartedFunc = 0x2E,
      ActiveHeadsetRTPTxSessionEndedFunc = 0x2F,
      ActiveHeadsetRTPRxSessionStartedFunc = 0x30,
      ActiveHeadsetRTPRxSessionEndedFunc = 0x31,
      ActiveHandsetRTPTxSessionStartedFunc = 0x32,
      ActiveHandsetRTPTxSessionEndedFunc = 0x33,
      ActiveHandsetRTPRxSessionStartedFunc = 0x34,
      ActiveHandsetRTPRxSessionEndedFunc = 0x35,
      ActiveSpeakerSessionStartedFunc = 0x36,
      ActiveHeadsetSessionStartedFunc = 0x37,
      ActiveHandsetSessionStartedFunc = 0x38,
      ActiveHandsetHandsetOffHookFunc = 0x39,
      NoAudioBTInbandRingStartFunc = 0x3A,
      NoAudioBTInbandRingEndFunc = 0x3B,
      ActiveHeadsetBTInbandRingEndFunc = 0x3C,
      ActiveDockSpeakerFunc = 0x3D,
      ActiveDockHeadsetFunc = 0x3E,
      ActiveDockHandsetOffHookFunc = 0x3F,
      ActiveDockHandsetOnHookFunc = 0x40,
      ActiveDockSessionEndedFunc = 0x41,
      ActiveDockSessionStartedFunc = 0x42,
      ActiveDockVolUpFunc = 0x43,
      ActiveDockVolDownFunc = 0x44,
      ActiveDockMuteFunc = 0x45,
      ActiveDockHeadsetConnectedFunc = 0x46,
      ActiveDockHeadsetDisconnectedFunc = 0x47,
      ActiveDockRTPTxSessionStartedFunc = 0x48,
      ActiveDockRTPTxSessionEndedFunc = 0x49,
      ActiveDockRTPRxSessionStartedFunc = 0x4A,
      ActiveDockRTPRxSessionEndedFunc = 0x4B,
      NoAudioDockConnectedFunc = 0x4C,
      NoAudioDockDisconnectedFunc = 0x4D,
      ActiveSpeakerDockConnectedFunc = 0x4E,
      ActiveSpeakerDockDisconnectedFunc = 0x4F,
      ActiveHeadsetDockConnectedFunc = 0x50,
      ActiveHeadsetDockDisconnectedFunc = 0x51,
      ActiveHandsetDockConnectedFunc = 0x52,
      ActiveHandsetDockDisconnectedFunc = 0x53,
      ActiveDockDockDisconnectedFunc = 0x54,
      NoAudioSessionEndFunc = 0x55,
      ActiveHeadPhoneDockSpeakerFunc =           0x56,
      ActiveHeadPhoneDockHeadsetFunc =           0x57,
      ActiveHeadPhoneDockHandsetOffHookFunc =    0x58,
      ActiveHeadPhoneDockHandsetOnHookFunc =     0x59,
      ActiveHeadPhoneDockSessionEndedFunc =      0x5A,
      ActiveHeadPhoneDockSessionStartedFunc =    0x5B,
      ActiveHeadPhoneDockVolUpFunc =             0x5C,
      ActiveHeadPhoneDockVolDownFunc =           0x5D,
      ActiveHeadPhoneDockMuteFunc =              0x5E,
      ActiveHeadPhoneDockHeadsetConnectedFunc =    0x5F,
      ActiveHeadPhoneDockHeadsetDisconnectedFunc = 0x60,
      ActiveHeadPhoneDockRTPTxSessionStartedFunc = 0x61,
      ActiveHeadPhoneDockRTPTxSessionEndedFunc =   0x62,
      ActiveHeadPhoneDockRTPRxSessionStartedFunc = 0x63,
      ActiveHeadPhoneDockRTPRxSessionEndedFunc =   0x64,
      ActiveHeadPhoneDockDockDisconnectedFunc =    0x65,
      
      FuncMaxFunc = 0x66;

    public boolean offHookProcessing = false, onHookProcessing = false;

    /**
     * Index of the current state, starting at StateNoAudio (0). On every pass of the execute loop
     * it selects the StateTbl entry used by getStateTableEntry. Nothing in this class assigns it,
     * so a state change happens only when a handler or other code writes it. A value outside 0..5
     * makes every lookup return null, so execute returns false on its first pass.
     */
    public static int curState = 0;

    /**
     * One table object per state, created once per MediaMgrSM instance during construction; they
     * hold only rows built from static constants.
     */
    private StateNoAudio               StateNoAudioCls = new StateNoAudio();
    private StateActiveSpeaker         StateActiveSpeakerCls = new StateActiveSpeaker();
    private StateActiveHeadset         StateActiveHeadsetCls = new StateActiveHeadset();
    private StateActiveHandset         StateActiveHandsetCls = new StateActiveHandset();
    private StateActiveDock            StateActiveDockCls  = new StateActiveDock();
    private StateActiveHeadPhoneDock   StateActiveHeadPhoneDockCls  = new StateActiveHeadPhoneDock();
    /**
     * Indexed by the state constants, so the order here must match StateNoAudio = 0 through
     * StateActiveHeadPhoneDock = 5; for example, StateTbl[StateActiveDock] is StateTbl[4], the
     * dock table. This initializer sees the six fields above already set because Java runs
     * instance field initializers in textual order. Placed above them, it would capture six nulls
     * and the first lookup would throw NullPointerException.
     */
    private StateTable StateTbl[] = {  StateNoAudioCls, 
				       StateActiveSpeakerCls,
				       StateActiveHeadsetCls, 
				       StateActiveHandsetCls,
				       StateActiveDockCls,
				       StateActiveHeadPhoneDockCls
				    };

    // Names used for tracing, indexed by state, event and function number
    private static final String stateNames[] = {"StateNoAudio",
                                                "StateActiveSpeaker",
                                                "StateActiveHeadset",
                                                "StateActiveHandset",
                                                "StateActiveDock",
                                                "StateActiveHeadPhoneDock",
                                                "StateMaxState"};

    /**
     * Positional like stateNames: eventNames[e] is the text for event e, with a final entry for
     * the EventMaxEvent sentinel at index 19. eventToString can return that last entry because its
     * bound check uses > rather than >=.
     */
    private static final String eventNames[] = {"EventSpeakerEvent",
                                                "EventHeadsetEvent",
                                                "EventHandsetOffHookEvent",
                                                "EventHandsetOnHookEvent",
                                                "EventSessionStartedEvent",
                                                "EventSessionEndedEvent",
                                                "EventVolUpEvent",
                                                "EventVolDownEvent",
                                                "EventMuteEvent",
                                                "EventHeadsetConnected",
                                                "EventHeadsetDisconnected",
                                                "EventRTPTxSessionStarted",
                                                "EventRTPTxSessionEnded",
                                                "EventRTPRxSessionStarted",
                                                "EventRTPRxSessionEnded",
                                                "EventBTInbandRingStartEvent",
                                                "EventBTInbandRingEndEvent",
                                                "EventDockConnected",
                                                "EventDockDisconnected",
                                                "EventMaxEvent"};

    /**
     * 103 entries: the ids 0x00..0x65 in order, then FuncMaxFunc at 102. Only tracing reads this
     * array, so reordering it would make NOTICE lines name the wrong handler while dispatch, which
     * switches on the id, stays unchanged.
     */
    private static final String functionNames[] = {"NoAudioSpeakerFunc",
                                                   "NoAudioHeadsetFunc",
                                                   "NoAudioHandsetOffHookFunc",
                                                   "NoAudioSessionStartedFunc",
                                                   "NoAudioVolUpFunc",
                                                   "NoAudioVolDownFunc",
                                                   "ActiveSpeakerSpeakerFunc",
                                                   "ActiveSpeakerHeadsetFunc",
                                                   "ActiveSpeakerHandsetOffHookFunc",
                                                   "ActiveSpeakerHandsetOnHookFunc",
                                                   "ActiveSpeakerSessionEndedFunc",
                                                   "ActiveSpeakerVolUpFunc",
                                                   "ActiveSpeakerVolDownFunc",
                                                   "ActiveSpeakerMuteFunc",
                                                   "ActiveHeadsetSpeakerFunc",
                                                   "ActiveHeadsetHeadsetFunc",
                                                   "ActiveHeadsetHandsetOffHookFunc",
                                                   "ActiveHeadsetHandsetOnHookFunc",
                                                   "ActiveHeadsetSessionEndedFunc",
                                                   "ActiveHeadsetVolUpFunc",
                                                   "ActiveHeadsetVolDownFunc",
                                                   "ActiveHeadsetMuteFunc",
                                                   "ActiveHandsetSpeakerFunc",
                                                   "ActiveHandsetHeadsetFunc",
                                                   "ActiveHandsetHandsetOnHookFunc",
                                                   "ActiveHandsetSessionEndedFunc",
                                                   "ActiveHandsetVolUpFunc",
                                                   "ActiveHandsetVolDownFunc",
                                                   "ActiveHandsetMuteFunc",
                                                   "NoAudioHandsetOnHookFunc",
                                                   "NoAudioHeadsetConnectedFunc",
                                                   "NoAudioHeadsetDisconnectedFunc",
                                                   "ActiveSpeakerHeadsetConnectedFunc",
                                                   "ActiveSpeakerHeadsetDisconnectedFunc",
                                                   "ActiveHeadsetHeadsetConnectedFunc",
                                                   "ActiveHeadsetHeadsetDisconnectedFunc",
                                                   "ActiveHandsetHeadsetConnectedFunc",
                                                   "ActiveHandsetHeadsetDisconnectedFunc",
                                                   "NoAudioRTPTxSessionStartedFunc",
                                                   "NoAudioRTPTxSessionEndedFunc",
                                                   "NoAudioRTPRxSessionStartedFunc",
                                                   "NoAudioRTPRxSessionEndedFunc",
                                                   "ActiveSpeakerRTPTxSessionStartedFunc",
                                                   "ActiveSpeakerRTPTxSessionEndedFunc",
                                                   "ActiveSpeakerRTPRxSessionStartedFunc",
                                                   "ActiveSpeakerRTPRxSessionEndedFunc",
                                                   "ActiveHeadsetRTPTxSessionStartedFunc",
                                                   "ActiveHeadsetRTPTxSessionEndedFunc",
                                                   "ActiveHeadsetRTPRxSessionStartedFunc",
                                                   "ActiveHeadsetRTPRxSessionEndedFunc",
                                                   "ActiveHandsetRTPTxSessionStartedFunc",
                                                   "ActiveHandsetRTPTxSessionEndedFunc",
                                                   "ActiveHandsetRTPRxSessionStartedFunc",
                                                   "ActiveHandsetRTPRxSessionEndedFunc",
                                                   "ActiveSpeakerSessionStartedFunc",
                                                   "ActiveHeadsetSessionStartedFunc",
                                                   "ActiveHandsetSessionStartedFunc",
                                                   "ActiveHandsetHandsetOffHookFunc",
                                                   "NoAudioBTInbandRingStartFunc",
                                                   "NoAudioBTInbandRingEndFunc",
                                                   "ActiveHeadsetBTInbandRingEndFunc",
                                                   "ActiveDockSpeakerFunc",
                                                   "ActiveDockHeadsetFunc",
                                                   "ActiveDockHandsetOffHookFunc",
                                                   "ActiveDockHandsetOnHookFunc",
                                                   "ActiveDockSessionEndedFunc",
                                                   "ActiveDockSessionStartedFunc",
                                                   "ActiveDockVolUpFunc",
                                                   "ActiveDockVolDownFunc",
                                                   "ActiveDockMuteFunc",
                                                   "ActiveDockHeadsetConnectedFunc",
                                                   "ActiveDockHeadsetDisconnectedFunc",
                                                   "ActiveDockRTPTxSessionStartedFunc",
                                                   "ActiveDockRTPTxSessionEndedFunc",
                                                   "ActiveDockRTPRxSessionStartedFunc",
                                                   "ActiveDockRTPRxSessionEndedFunc",
                                                   "NoAudioDockConnectedFunc",
                                                   "NoAudioDockDisconnectedFunc",
                                                   "ActiveSpeakerDockConnectedFunc",
                                                   "ActiveSpeakerDockDisconnectedFunc",
                                                   "ActiveHeadsetDockConnectedFunc",
                                                   "ActiveHeadsetDockDisconnectedFunc",
                                                   "ActiveHandsetDockConnectedFunc",
                                                   "ActiveHandsetDockDisconnectedFunc",
                                                   "ActiveDockDockDisconnectedFunc",
                                                   "NoAudioSessionEndFunc",
                                                   "ActiveHeadPhoneDockSpeakerFunc",
                                                   "ActiveHeadPhoneDockHeadsetFunc",
                                                   "ActiveHeadPhoneDockHandsetOffHookFunc",
                                                   "ActiveHeadPhoneDockHandsetOnHookFunc",
                                                   "ActiveHeadPhoneDockSessionEndedFunc",
                                                   "ActiveHeadPhoneDockSessionStartedFunc",
                                                   "ActiveHeadPhoneDockVolUpFunc",
                                                   "ActiveHeadPhoneDockVolDownFunc",
                                                   "ActiveHeadPhoneDockMuteFunc",
                                                   "ActiveHeadPhoneDockHeadsetConnectedFunc",
                                                   "ActiveHeadPhoneDockHeadsetDisconnectedFunc",
                                                   "ActiveHeadPhoneDockRTPTxSessionStartedFunc",
                                                   "ActiveHeadPhoneDockRTPTxSessionEndedFunc",
                                                   "ActiveHeadPhoneDockRTPRxSessionStartedFunc",
                                                   "ActiveHeadPhoneDockRTPRxSessionEndedFunc",
                                                   "ActiveHeadPhoneDockDockDisconnectedFunc",
                                                   "FuncMaxFunc"};

    /**
     * Finds the {event, function id} row for a state and event by a linear scan of that state's
     * table; the first match wins, so row order matters only if an event appears twice. Returns
     * null when state is outside 0..5, event is outside 0..18, the table is empty, or the state
     * has no row for the event; execute treats each null alike. Example: state StateActiveDock (4)
     * with EventHeadsetConnected (9) scans rows 0..9 and returns {0x09, 0x46}; the same state with
     * EventDockConnected (0x11) finds no row and returns null without tracing here.
     */
    private final int[] getStateTableEntry(int state, int event) {
	String methodName = "getStateTableEntry";

        // The upper bound is exclusive: StateMaxState (6) is a count, not a state, so curState = 6
        // is rejected here even though stateToString still prints a name for it.
        if (state < 0 || state >= StateMaxState) {
	    if (TraceDefaults.checkLevel(Level.WARN))
                TraceDefaults.traceInterface.warn(this.getClass().getName(),
				                  "msui.stateOutOfRange", 
				                  "State is out of range: State = " +
			                          state);
            // Every failure returns the same null to the caller; only the WARN trace tells the
            // reasons apart, and it is emitted only when that level is enabled.
            return null;
	}

        // EventMaxEvent (19) fails this check too, but execute never passes it because its loop
        // stops on that value first.
        if (event < 0 || event >= EventMaxEvent) {
	    if (TraceDefaults.checkLevel(Level.WARN))
                TraceDefaults.traceInterface.warn(this.getClass().getName(),
				                  "msui.eventOutOfRange", 
				                  "Event is out of range: State = " +
			                          state);
            return null;
	}

	// None of the six tables is empty, and an empty one would also fall through the loop below to
	// null; this check only adds a distinct WARN naming the state.
	if (StateTbl[state].getNumOfEvents() == 0) {
	    if (TraceDefaults.checkLevel(Level.WARN))
                TraceDefaults.traceInterface.warn(this.getClass().getName(),
				                  "msui.stateZeroEvents", 
					          "State Has zero events:State = "+
					          stateToString(state));
            return null;
        }

        // x is a row position, not an event number; rows are read in order until column 0 equals
        // the requested event.
        for (int x = 0; x < StateTbl[state].getNumOfEvents(); x++) {
            // getEventEntry cannot return null here because x stays below the length tested by the
            // loop, so eventEntry[0] needs no null test.
            int[] eventEntry = StateTbl[state].getEventEntry(x);

            if (eventEntry[0] == event) {
	        // Returns the table's own row array, not a copy, so a caller that wrote to it would
	        // change every later lookup; execute only reads it.
	        return eventEntry;
            }
        }
        // Reached when the state has rows but none for this event; for example, EventMuteEvent in
        // StateNoAudio, whose table has no mute row.
        return null;
    }

    /**
     * Maps an event id to its trace text, accepting 0..19 inclusive so the sentinel prints by
     * name. The range tests come first in the || chain, so an out-of-range id returns the
     * placeholder before any array index is attempted. Example: 5 gives "EventSessionEndedEvent",
     * 20 gives "[Event Not Recognized]".
     */
    public String eventToString (int event) {
	if (event < 0 || event > EventMaxEvent || eventNames[event] == null){
	    return "[Event Not Recognized]";
	}
	return eventNames[event];

    }

    /**
     * Accepts 0..6, so stateToString(6) returns "StateMaxState" rather than the placeholder. The
     * range tests short-circuit before the array is indexed.
     */
    public String stateToString (int state) {
	if (state < 0 || state > StateMaxState || stateNames[state] == null){
	    return "[State Not Recognized]";
	}
	return stateNames[state];
    }
    
    /**
     * Accepts 0..102, and its placeholder has no brackets, unlike the event and state versions.
     * Example: 0x3A = 58 gives "NoAudioBTInbandRingStartFunc".
     */
    public String functionToString (int function) {
	if (function < 0 || function > FuncMaxFunc || functionNames[function]==null){
	    return "Function Not Recognized";
	}
	return functionNames[function];
    }

    //Handlers
    protected abstract int NoAudioSpeakerFunc(); 
    /**
     * Every handler in this block takes no arguments and is called by execute only when the
     * current state's table maps the incoming event to that handler's id. Its int result is the
     * next event, looked up against curState as it stands after the handler returns. Returning
     * EventMaxEvent ends the chain with true, and returning an event the current state has no row
     * for ends it with false. Returning events that lead back to the same handler forms a loop
     * that execute does not cap.
     */
    protected abstract int NoAudioHeadsetFunc();
    protected abstract int NoAudioHandsetOffHookFunc();
    /**
     * Declared among the NoAudio handlers but has id 0x1D, after the ActiveHandset ids;
     * declaration order here has no effect on dispatch.
     */
    protected abstract int NoAudioHandsetOnHookFunc();
    protected abstract int NoAudioSessionStartedFunc();
    protected abstract int NoAudioVolUpFunc();
    protected abstract int NoAudioVolDownFunc();
    /**
     * Called when EventSpeakerEvent arrives while already in StateActiveSpeaker. All six tables
     * have a row for EventSpeakerEvent, so while curState is in range, that event always reaches
     * some handler.
     */
    protected abstract int ActiveSpeakerSpeakerFunc();
    protected abstract int ActiveSpeakerHeadsetFunc();
    protected abstract int ActiveSpeakerHandsetOffHookFunc();
    protected abstract int ActiveSpeakerHandsetOnHookFunc();
    protected abstract int ActiveSpeakerSessionEndedFunc();
    protected abstract int ActiveSpeakerVolUpFunc();
    protected abstract int ActiveSpeakerVolDownFunc();
    /**
     * Mute handlers exist for every state except StateNoAudio, whose table has no EventMuteEvent
     * row, so mute there returns false with no handler called.
     */
    protected abstract int ActiveSpeakerMuteFunc();
    protected abstract int ActiveHeadsetSpeakerFunc();
    protected abstract int ActiveHeadsetHeadsetFunc();
    protected abstract int ActiveHeadsetHandsetOffHookFunc();
    protected abstract int ActiveHeadsetHandsetOnHookFunc();
    protected abstract int ActiveHeadsetSessionEndedFunc();
    protected abstract int ActiveHeadsetVolUpFunc();
    protected abstract int ActiveHeadsetVolDownFunc();
    protected abstract int ActiveHeadsetMuteFunc();
    protected abstract int ActiveHandsetSpeakerFunc();
    protected abstract int ActiveHandsetHeadsetFunc();
    /**
     * Its id is 0x39, away from the other ActiveHandset ids (0x16..0x1C). The StateActiveHandset
     * table maps EventHandsetOffHookEvent to it.
     */
    protected abstract int ActiveHandsetHandsetOffHookFunc();
    protected abstract int ActiveHandsetHandsetOnHookFunc();
    protected abstract int ActiveHandsetSessionEndedFunc();
    protected abstract int ActiveHandsetVolUpFunc();
    protected abstract int ActiveHandsetVolDownFunc();
    protected abstract int ActiveHandsetMuteFunc();
    /**
     * All six tables have rows for both EventHeadsetConnected and EventHeadsetDisconnected, so
     * each state has its own pair of headset connection handlers.
     */
    protected abstract int NoAudioHeadsetConnectedFunc();
    protected abstract int NoAudioHeadsetDisconnectedFunc();
    protected abstract int ActiveSpeakerHeadsetConnectedFunc();
    protected abstract int ActiveSpeakerHeadsetDisconnectedFunc();
    protected abstract int ActiveHeadsetHeadsetConnectedFunc();
    protected abstract int ActiveHeadsetHeadsetDisconnectedFunc();
    protected abstract int ActiveHandsetHeadsetConnectedFunc();
    protected abstract int ActiveHandsetHeadsetDisconnectedFunc();
    /**
     * RTP Tx and Rx start and end events each have a row in all six states, giving four RTP
     * handlers per state and 24 in all.
     */
    protected abstract int NoAudioRTPTxSessionStartedFunc();
    protected abstract int NoAudioRTPTxSessionEndedFunc();
    protected abstract int NoAudioRTPRxSessionStartedFunc();
    protected abstract int NoAudioRTPRxSessionEndedFunc();
    /**
     * EventBTInbandRingStartEvent has a row only in StateNoAudio, so this is its only handler; the
     * same event in any other state makes execute return false.
     */
    protected abstract int NoAudioBTInbandRingStartFunc();
    protected abstract int NoAudioBTInbandRingEndFunc();
    /**
     * Handles EventSessionEndedEvent in StateNoAudio (id 0x55). Its name reads SessionEnd where
     * the other states use SessionEnded, so a search for session-end handling needs both
     * spellings.
     */
    protected abstract int NoAudioSessionEndFunc();
    /**
     * EventBTInbandRingEndEvent has rows only in StateNoAudio and StateActiveHeadset, so this and
     * NoAudioBTInbandRingEndFunc are its only two handlers.
     */
    protected abstract int ActiveHeadsetBTInbandRingEndFunc();
    protected abstract int ActiveSpeakerRTPTxSessionStartedFunc();
    protected abstract int ActiveSpeakerRTPTxSessionEndedFunc();
    protected abstract int ActiveSpeakerRTPRxSessionStartedFunc();
    protected abstract int ActiveSpeakerRTPRxSessionEndedFunc();
    protected abstract int ActiveHeadsetRTPTxSessionStartedFunc();
    protected abstract int ActiveHeadsetRTPTxSessionEndedFunc();
    protected abstract int ActiveHeadsetRTPRxSessionStartedFunc();
    protected abstract int ActiveHeadsetRTPRxSessionEndedFunc();
    protected abstract int ActiveHandsetRTPTxSessionStartedFunc();
    protected abstract int ActiveHandsetRTPTxSessionEndedFunc();
    protected abstract int ActiveHandsetRTPRxSessionStartedFunc();
    protected abstract int ActiveHandsetRTPRxSessionEndedFunc();
    /**
     * The session-started handlers for the speaker, headset and handset states use ids 0x36..0x38,
     * apart from the rest of their states' ids.
     */
    protected abstract int ActiveSpeakerSessionStartedFunc();
    protected abstract int ActiveHeadsetSessionStartedFunc();
    protected abstract int ActiveHandsetSessionStartedFunc();
    /**
     * The two dock states, StateActiveDock and StateActiveHeadPhoneDock, have no row for
     * EventDockConnected or either EventBTInbandRing event. Those events therefore make execute
     * return false while either dock state is current.
     */
    protected abstract int ActiveDockSpeakerFunc();
    protected abstract int ActiveDockHeadsetFunc();
    protected abstract int ActiveDockHandsetOffHookFunc();
    protected abstract int ActiveDockHandsetOnHookFunc();
    protected abstract int ActiveDockSessionEndedFunc();
    protected abstract int ActiveDockSessionStartedFunc();
    protected abstract int ActiveDockVolUpFunc();
    protected abstract int ActiveDockVolDownFunc();
    protected abstract int ActiveDockMuteFunc();
    protected abstract int ActiveDockHeadsetConnectedFunc();
    protected abstract int ActiveDockHeadsetDisconnectedFunc();
    protected abstract int ActiveDockRTPTxSessionStartedFunc();
    protected abstract int ActiveDockRTPTxSessionEndedFunc();
    protected abstract int ActiveDockRTPRxSessionStartedFunc();
    protected abstract int ActiveDockRTPRxSessionEndedFunc();
    /**
     * Dock connect and disconnect rows exist in the four non-dock states. The two dock states
     * handle only the disconnect, through ActiveDockDockDisconnectedFunc and
     * ActiveHeadPhoneDockDockDisconnectedFunc.
     */
    protected abstract int NoAudioDockConnectedFunc();
    protected abstract int NoAudioDockDisconnectedFunc();
    protected abstract int ActiveSpeakerDockConnectedFunc();
    protected abstract int ActiveSpeakerDockDisconnectedFunc();
    protected abstract int ActiveHeadsetDockConnectedFunc();
    protected abstract int ActiveHeadsetDockDisconnectedFunc();
    protected abstract int ActiveHandsetDockConnectedFunc();
    protected abstract int ActiveHandsetDockDisconnectedFunc();
    protected abstract int ActiveDockDockDisconnectedFunc();
    /**
     * The StateActiveHeadPhoneDock handlers match the StateActiveDock set one for one: ids
     * 0x56..0x65 against 0x3D..0x4B plus 0x54.
     */
    protected abstract int ActiveHeadPhoneDockSpeakerFunc();
    protected abstract int ActiveHeadPhoneDockHeadsetFunc();
    protected abstract int ActiveHeadPhoneDockHandsetOffHookFunc();
    protected abstract int ActiveHeadPhoneDockHandsetOnHookFunc();
    protected abstract int ActiveHeadPhoneDockSessionEndedFunc();
    protected abstract int ActiveHeadPhoneDockSessionStartedFunc();
    protected abstract int ActiveHeadPhoneDockVolUpFunc();
    protected abstract int ActiveHeadPhoneDockVolDownFunc();
    protected abstract int ActiveHeadPhoneDockMuteFunc();
    protected abstract int ActiveHeadPhoneDockHeadsetConnectedFunc();
    protected abstract int ActiveHeadPhoneDockHeadsetDisconnectedFunc();
    protected abstract int ActiveHeadPhoneDockRTPTxSessionStartedFunc();
    protected abstract int ActiveHeadPhoneDockRTPTxSessionEndedFunc();
    protected abstract int ActiveHeadPhoneDockRTPRxSessionStartedFunc();
    protected abstract int ActiveHeadPhoneDockRTPRxSessionEndedFunc();
    protected abstract int ActiveHeadPhoneDockDockDisconnectedFunc();

    /**
     * Public and abstract, so any concrete subclass must supply both alongside the handlers.
     * Unlike the handlers, they take and return nothing.
     */
    public abstract void invokeOnHookSwitchFeature();
    public abstract void invokeOffHookSwitchFeature();

    /**
     * Gives one state's table as a row count plus a row by position. getStateTableEntry uses only
     * these two calls, so any class answering them can serve as a state's table.
     */
    private abstract class StateTable {
        public abstract int getNumOfEvents();

        /**
         * eventNumber is a row position from 0 to getNumOfEvents() - 1, not an event constant. The
         * implementations return null outside that range.
         */
        public abstract int[] getEventEntry(int eventNumber);
    }

    /**
     * Has 18 of the 19 events; EventMuteEvent is the one missing. Row order differs from event
     * order, with EventSessionEndedEvent after the EventBTInbandRing rows, which makes no
     * difference because lookup compares column 0 instead of using the position.
     */
    private class StateNoAudio extends StateTable {
        //  {Event,function}
        private int[][] eventTbl = {{EventSpeakerEvent,NoAudioSpeakerFunc},
                                    {EventHeadsetEvent,NoAudioHeadsetFunc},
				    {EventHandsetOffHookEvent,NoAudioHandsetOffHookFunc},
                                    {EventHandsetOnHookEvent,NoAudioHandsetOnHookFunc},
                                    {EventSessionStartedEvent,NoAudioSessionStartedFunc},
        			    {EventVolUpEvent,NoAudioVolUpFunc},
                                    {EventVolDownEvent,NoAudioVolDownFunc},
				    {EventHeadsetConnected,NoAudioHeadsetConnectedFunc},
                                    {EventHeadsetDisconnected,NoAudioHeadsetDisconnectedFunc},
                                    {EventRTPTxSessionStarted,NoAudioRTPTxSessionStartedFunc},
                                    {EventRTPTxSessionEnded,NoAudioRTPTxSessionEndedFunc},
        			    {EventRTPRxSessionStarted,NoAudioRTPRxSessionStartedFunc},
                                    {EventRTPRxSessionEnded,NoAudioRTPRxSessionEndedFunc},
                                    {EventBTInbandRingStartEvent,NoAudioBTInbandRingStartFunc},
                                    {EventBTInbandRingEndEvent,NoAudioBTInbandRingEndFunc},
				    {EventSessionEndedEvent,NoAudioSessionEndFunc},
                                    {EventDockConnected,NoAudioDockConnectedFunc},
				    {EventDockDisconnected,NoAudioDockDisconnectedFunc}};

                                    

        public int getNumOfEvents() {
            return eventTbl.length;
        }

        public int[] getEventEntry(int eventNumber) {
	    // A bad position yields null instead of an ArrayIndexOutOfBoundsException;
	    // getStateTableEntry never passes one because its loop stays below getNumOfEvents().
	    if (eventNumber < 0 || eventNumber >= eventTbl.length) {
	        return null;
	    } 
            return eventTbl[eventNumber];
        }

    }

    /**
     * 17 rows: every event except EventBTInbandRingStartEvent and EventBTInbandRingEndEvent.
     */
    private class StateActiveSpeaker extends StateTable {
        //  {Event,function}
        private int[][] eventTbl = {{EventSpeakerEvent,ActiveSpeakerSpeakerFunc},
                                    {EventHeadsetEvent,ActiveSpeakerHeadsetFunc},
                                    {EventHandsetOffHookEvent,ActiveSpeakerHandsetOffHookFunc},
                                    {EventHandsetOnHookEvent,ActiveSpeakerHandsetOnHookFunc},
                                    {EventSessionEndedEvent,ActiveSpeakerSessionEndedFunc},
                                    {EventSessionStartedEvent,ActiveSpeakerSessionStartedFunc},
                                    {EventVolUpEvent,ActiveSpeakerVolUpFunc},
                                    {EventVolDownEvent,ActiveSpeakerVolDownFunc},
                                    {EventMuteEvent,ActiveSpeakerMuteFunc},
                                    {EventHeadsetConnected,ActiveSpeakerHeadsetConnectedFunc},
                                    {EventHeadsetDisconnected,ActiveSpeakerHeadsetDisconnectedFunc},
                                    {EventRTPTxSessionStarted,ActiveSpeakerRTPTxSessionStartedFunc},
                                    {EventRTPTxSessionEnded,ActiveSpeakerRTPTxSessionEndedFunc},
                                    {EventRTPRxSessionStarted,ActiveSpeakerRTPRxSessionStartedFunc},
                                    {EventRTPRxSessionEnded,ActiveSpeakerRTPRxSessionEndedFunc},
                                    {EventDockConnected, ActiveSpeakerDockConnectedFunc},
                                    {EventDockDisconnected, ActiveSpeakerDockDisconnectedFunc},
                                    };
        public int getNumOfEvents() {
            return eventTbl.length;
        }

        public int[] getEventEntry(int eventNumber) {
	    if (eventNumber < 0 || eventNumber >= eventTbl.length) {
	        return null;
	    } 
            return eventTbl[eventNumber];
        }

    }

    /**
     * 18 rows. Unlike the other active states, it has a row for EventBTInbandRingEndEvent, but
     * none for EventBTInbandRingStartEvent.
     */
    private class StateActiveHeadset extends StateTable {
        //  {Event,function}
        private int[][] eventTbl = {{EventSpeakerEvent,ActiveHeadsetSpeakerFunc},
                                    {EventHeadsetEvent,ActiveHeadsetHeadsetFunc},
                                    {EventHandsetOffHookEvent,ActiveHeadsetHandsetOffHookFunc},
                                    {EventHandsetOnHookEvent,ActiveHeadsetHandsetOnHookFunc},
                                    {EventSessionEndedEvent,ActiveHeadsetSessionEndedFunc},
                                    {EventSessionStartedEvent,ActiveHeadsetSessionStartedFunc},
                                    {EventVolUpEvent,ActiveHeadsetVolUpFunc},
                                    {EventVolDownEvent,ActiveHeadsetVolDownFunc},
                                    {EventMuteEvent,ActiveHeadsetMuteFunc},
                                    {EventHeadsetConnected,ActiveHeadsetHeadsetConnectedFunc},
                                    {EventHeadsetDisconnected,ActiveHeadsetHeadsetDisconnectedFunc},
                                    {EventRTPTxSessionStarted,ActiveHeadsetRTPTxSessionStartedFunc},
                                    {EventRTPTxSessionEnded,ActiveHeadsetRTPTxSessionEndedFunc},
                                    {EventRTPRxSessionStarted,ActiveHeadsetRTPRxSessionStartedFunc},
                                    {EventRTPRxSessionEnded,ActiveHeadsetRTPRxSessionEndedFunc},
				    {EventBTInbandRingEndEvent,ActiveHeadsetBTInbandRingEndFunc},
                                    {EventDockConnected, ActiveHeadsetDockConnectedFunc},
                                    {EventDockDisconnected, ActiveHeadsetDockDisconnectedFunc},
                                    };
        public int getNumOfEvents() {
            return eventTbl.length;
        }

        public int[] getEventEntry(int eventNumber) {
	    if (eventNumber < 0 || eventNumber >= eventTbl.length) {
	        return null;
	    } 
            return eventTbl[eventNumber];
        }

    }

    /**
     * 17 rows, lacking both EventBTInbandRing events. Its off-hook row maps to
     * ActiveHandsetHandsetOffHookFunc (0x39).
     */
    private class StateActiveHandset extends StateTable {
        //  {Event,function}
        private int[][] eventTbl = {{EventSpeakerEvent,ActiveHandsetSpeakerFunc},
                                    {EventHeadsetEvent,ActiveHandsetHeadsetFunc},
				    {EventHandsetOffHookEvent,ActiveHandsetHandsetOffHookFunc},
                                    {EventHandsetOnHookEvent,ActiveHandsetHandsetOnHookFunc},
                                    {EventSessionEndedEvent,ActiveHandsetSessionEndedFunc},
                                    {EventSessionStartedEvent,ActiveHandsetSessionStartedFunc},
                                    {EventVolUpEvent,ActiveHandsetVolUpFunc},
                                    {EventVolDownEvent,ActiveHandsetVolDownFunc},
                                    {EventMuteEvent,ActiveHandsetMuteFunc},
                                    {EventHeadsetConnected,ActiveHandsetHeadsetConnectedFunc},
                                    {EventHeadsetDisconnected,ActiveHandsetHeadsetDisconnectedFunc},
                                    {EventRTPTxSessionStarted,ActiveHandsetRTPTxSessionStartedFunc},
                                    {EventRTPTxSessionEnded,ActiveHandsetRTPTxSessionEndedFunc},
                                    {EventRTPRxSessionStarted,ActiveHandsetRTPRxSessionStartedFunc},
                                    {EventRTPRxSessionEnded,ActiveHandsetRTPRxSessionEndedFunc},
                                    {EventDockConnected, ActiveHandsetDockConnectedFunc},
                                    {EventDockDisconnected, ActiveHandsetDockDisconnectedFunc},
                                    };
        public int getNumOfEvents() {
            return eventTbl.length;
        }

        public int[] getEventEntry(int eventNumber) {
	    if (eventNumber < 0 || eventNumber >= eventTbl.length) {
	        return null;
	    } 
            return eventTbl[eventNumber];
        }

    }

    /**
     * 16 rows, lacking both EventBTInbandRing events and EventDockConnected. EventDockDisconnected
     * maps to ActiveDockDockDisconnectedFunc (0x54), outside the 0x3D..0x4B run of the other dock
     * ids.
     */
    private class StateActiveDock extends StateTable {
        //  {Event,function}
        private int[][] eventTbl = {{EventSpeakerEvent,ActiveDockSpeakerFunc},
                                    {EventHeadsetEvent,ActiveDockHeadsetFunc},
                                    {EventHandsetOffHookEvent,ActiveDockHandsetOffHookFunc},
                                    {EventHandsetOnHookEvent,ActiveDockHandsetOnHookFunc},
                                    {EventSessionEndedEvent,ActiveDockSessionEndedFunc},
                                    {EventSessionStartedEvent,ActiveDockSessionStartedFunc},
                                    {EventVolUpEvent,ActiveDockVolUpFunc},
                                    {EventVolDownEvent,ActiveDockVolDownFunc},
                                    {EventMuteEvent,ActiveDockMuteFunc},
                                    {EventHeadsetConnected,ActiveDockHeadsetConnectedFunc},
                                    {EventHeadsetDisconnected,ActiveDockHeadsetDisconnectedFunc},
                                    {EventRTPTxSessionStarted,ActiveDockRTPTxSessionStartedFunc},
                                    {EventRTPTxSessionEnded,ActiveDockRTPTxSessionEndedFunc},
                                    {EventRTPRxSessionStarted,ActiveDockRTPRxSessionStartedFunc},
                                    {EventRTPRxSessionEnded,ActiveDockRTPRxSessionEndedFunc},
                                    {EventDockDisconnected, ActiveDockDockDisconnectedFunc},
                                    };
        public int getNumOfEvents() {
            return eventTbl.length;
        }

        public int[] getEventEntry(int eventNumber) {
	    if (eventNumber < 0 || eventNumber >= eventTbl.length) {
	        return null;
	    } 
            return eventTbl[eventNumber];
        }

    }

    /**
     * 16 rows covering the same events as StateActiveDock, each mapped to the matching
     * HeadPhoneDock id. For example, EventVolUpEvent (6) maps to 0x5C here where the dock table
     * gives 0x43.
     */
    private class StateActiveHeadPhoneDock extends StateTable {
        //  {Event,function}
        private int[][] eventTbl = {{EventSpeakerEvent,          ActiveHeadPhoneDockSpeakerFunc},
                                    {EventHeadsetEvent,          ActiveHeadPhoneDockHeadsetFunc},
                                    {EventHandsetOffHookEvent,   ActiveHeadPhoneDockHandsetOffHookFunc},
                                    {EventHandsetOnHookEvent,    ActiveHeadPhoneDockHandsetOnHookFunc},
                                    {EventSessionEndedEvent,     ActiveHeadPhoneDockSessionEndedFunc},
                                    {EventSessionStartedEvent,   ActiveHeadPhoneDockSessionStartedFunc},
                                    {EventVolUpEvent,            ActiveHeadPhoneDockVolUpFunc},
                                    {EventVolDownEvent,          ActiveHeadPhoneDockVolDownFunc},
                                    {EventMuteEvent,             ActiveHeadPhoneDockMuteFunc},
                                    {EventHeadsetConnected,      ActiveHeadPhoneDockHeadsetConnectedFunc},
                                    {EventHeadsetDisconnected,   ActiveHeadPhoneDockHeadsetDisconnectedFunc},
                                    {EventRTPTxSessionStarted,   ActiveHeadPhoneDockRTPTxSessionStartedFunc},
                                    {EventRTPTxSessionEnded,     ActiveHeadPhoneDockRTPTxSessionEndedFunc},
                                    {EventRTPRxSessionStarted,   ActiveHeadPhoneDockRTPRxSessionStartedFunc},
                                    {EventRTPRxSessionEnded,     ActiveHeadPhoneDockRTPRxSessionEndedFunc},
                                    {EventDockDisconnected, ActiveHeadPhoneDockDockDisconnectedFunc},
                                    };
        public int getNumOfEvents() {
            return eventTbl.length;
        }
    
        public int[] getEventEntry(int eventNumber) {
	    if (eventNumber < 0 || eventNumber >= eventTbl.length) {
	        return null;
	    } 
            return eventTbl[eventNumber];
        }
    
    }

  /**
   * Runs one incoming event and any events its handlers chain on, holding this instance's monitor
   * so two threads cannot interleave handler calls on the same object. Returns true when the chain
   * ends with EventMaxEvent. Returns false as soon as an event has no row in the current state,
   * even if earlier handlers in the same call already ran. Passing EventMaxEvent itself skips the
   * loop and returns true with no handler run.
   */
  public
  synchronized 
  boolean execute(int thisEvent) {
      String methodName = "execute";
      // Kept in a local so each pass can replace it with the handler's return value while
      // thisEvent keeps the caller's original.
      int event = thisEvent;
      // EventMaxEvent (19) is the stop signal. A handler returns it when nothing more should
      // happen, and the switch's default branch sets it for an id with no case.
      while (event != EventMaxEvent) {
	  // The check runs on every pass, so a chain of three events writes three INFO lines when INFO
	  // is enabled; the message text is built only if the check passes.
	  if (TraceDefaults.checkLevel(Level.INFO))
	      TraceDefaults.traceInterface.info(this.getClass().getName(),
			                      methodName,
					      "[TR] received event in state: Event =" +
					      eventToString(event) +
					      "; State =" +
					      stateToString(curState));
          // curState is read fresh on each pass, so the event a handler returns is looked up in
          // whatever state that handler left. Example: in StateNoAudio, execute(EventSpeakerEvent)
          // finds {0, NoAudioSpeakerFunc}. If that handler set curState to StateActiveSpeaker and
          // returned EventVolUpEvent, the next pass would find {6, 0x0B} and call
          // ActiveSpeakerVolUpFunc.
          int[] stateTableEntry = getStateTableEntry(curState, event);
	  if (stateTableEntry != null ) {
	    // This NOTICE line is the only place functionNames feeds the dispatch path, through
	    // functionToString.
	    if (TraceDefaults.checkLevel(Level.NOTICE))
                TraceDefaults.traceInterface.notice(this.getClass().getName(),
			                            methodName,
					            "[TR] executing the state-event handler"+
					            "Function=" + functionToString(stateTableEntry[1]));
	    
            // stateTableEntry[1] is the function id. Each case calls the one handler with that id
            // and stores its result as the next event. The order of the cases does not affect
            // which handler runs; only the label values matter.
            switch (stateTableEntry[1]) {
                case NoAudioSpeakerFunc: event = NoAudioSpeakerFunc(); break;
                case NoAudioHeadsetFunc: event = NoAudioHeadsetFunc(); break;
                case NoAudioSessionStartedFunc: event = NoAudioSessionStartedFunc(); break;
                case NoAudioHandsetOffHookFunc: event = NoAudioHandsetOffHookFunc(); break;
                case NoAudioVolUpFunc: event = NoAudioVolUpFunc(); break;
                case NoAudioVolDownFunc: event = NoAudioVolDownFunc(); break;
                case ActiveSpeakerSpeakerFunc: event = ActiveSpeakerSpeakerFunc(); break;
                case ActiveSpeakerHeadsetFunc: event = ActiveSpeakerHeadsetFunc(); break;
                case ActiveSpeakerHandsetOffHookFunc: event = ActiveSpeakerHandsetOffHookFunc(); break;
                case ActiveSpeakerHandsetOnHookFunc: event = ActiveSpeakerHandsetOnHookFunc(); break;
                case ActiveSpeakerSessionEndedFunc: event = ActiveSpeakerSessionEndedFunc(); break;
                case ActiveSpeakerVolUpFunc: event = ActiveSpeakerVolUpFunc(); break;
                case ActiveSpeakerVolDownFunc: event = ActiveSpeakerVolDownFunc(); break;
                case ActiveSpeakerMuteFunc: event = ActiveSpeakerMuteFunc(); break;
                case ActiveHeadsetSpeakerFunc: event = ActiveHeadsetSpeakerFunc(); break;
                case ActiveHeadsetHeadsetFunc: event = ActiveHeadsetHeadsetFunc(); break;
                case ActiveHeadsetHandsetOffHookFunc: event = ActiveHeadsetHandsetOffHookFunc(); break;
                case ActiveHeadsetHandsetOnHookFunc: event = ActiveHeadsetHandsetOnHookFunc(); break;
                case ActiveHeadsetSessionEndedFunc: event = ActiveHeadsetSessionEndedFunc(); break;
                case ActiveHeadsetVolUpFunc: event = ActiveHeadsetVolUpFunc(); break;
                case ActiveHeadsetVolDownFunc: event = ActiveHeadsetVolDownFunc(); break;
                case ActiveHeadsetMuteFunc: event = ActiveHeadsetMuteFunc(); break;
                case ActiveHandsetSpeakerFunc: event = ActiveHandsetSpeakerFunc(); break;
                case ActiveHandsetHeadsetFunc: event = ActiveHandsetHeadsetFunc(); break;
                case ActiveHandsetHandsetOnHookFunc: event = ActiveHandsetHandsetOnHookFunc(); break;
                case ActiveHandsetSessionEndedFunc: event = ActiveHandsetSessionEndedFunc(); break;
                case ActiveHandsetVolUpFunc: event = ActiveHandsetVolUpFunc();break;
                case ActiveHandsetVolDownFunc: event = ActiveHandsetVolDownFunc();break;
                case ActiveHandsetMuteFunc: event = ActiveHandsetMuteFunc();break;
                case ActiveHandsetHandsetOffHookFunc: event = ActiveHandsetHandsetOffHookFunc();break;
                case NoAudioHandsetOnHookFunc: event = NoAudioHandsetOnHookFunc();break;
                case NoAudioHeadsetConnectedFunc: event = NoAudioHeadsetConnectedFunc();break;
                case NoAudioHeadsetDisconnectedFunc: event = NoAudioHeadsetDisconnectedFunc();break;
                case ActiveSpeakerHeadsetConnectedFunc: event = ActiveSpeakerHeadsetConnectedFunc();break;
                case ActiveSpeakerHeadsetDisconnectedFunc: event = ActiveSpeakerHeadsetDisconnectedFunc();break;
                case ActiveHeadsetHeadsetConnectedFunc: event = ActiveHeadsetHeadsetConnectedFunc();break;
                case ActiveHeadsetHeadsetDisconnectedFunc: event = ActiveHeadsetHeadsetDisconnectedFunc();break;
                case ActiveHandsetHeadsetConnectedFunc: event = ActiveHandsetHeadsetConnectedFunc();break;
                case ActiveHandsetHeadsetDisconnectedFunc: event = ActiveHandsetHeadsetDisconnectedFunc();break;
                case NoAudioRTPTxSessionStartedFunc: event = NoAudioRTPTxSessionStartedFunc();break;
                case NoAudioRTPTxSessionEndedFunc: event = NoAudioRTPTxSessionEndedFunc();break;
                case NoAudioRTPRxSessionStartedFunc: event = NoAudioRTPRxSessionStartedFunc();break;
                case NoAudioRTPRxSessionEndedFunc: event = NoAudioRTPRxSessionEndedFunc();break;
                case ActiveSpeakerRTPTxSessionStartedFunc: event = ActiveSpeakerRTPTxSessionStartedFunc();break;
                case ActiveSpeakerRTPTxSessionEndedFunc: event = ActiveSpeakerRTPTxSessionEndedFunc();break;
                case ActiveSpeakerRTPRxSessionStartedFunc: event = ActiveSpeakerRTPRxSessionStartedFunc();break;
                case ActiveSpeakerRTPRxSessionEndedFunc: event = ActiveSpeakerRTPRxSessionEndedFunc();break;
                case ActiveHeadsetRTPTxSessionStartedFunc: event = ActiveHeadsetRTPTxSessionStartedFunc();break;
                case ActiveHeadsetRTPTxSessionEndedFunc: event = ActiveHeadsetRTPTxSessionEndedFunc();break;
                case ActiveHeadsetRTPRxSessionStartedFunc: event = ActiveHeadsetRTPRxSessionStartedFunc();break;
                case ActiveHeadsetRTPRxSessionEndedFunc: event = ActiveHeadsetRTPRxSessionEndedFunc();break;
                case ActiveHandsetRTPTxSessionStartedFunc: event = ActiveHandsetRTPTxSessionStartedFunc();break;
                case ActiveHandsetRTPTxSessionEndedFunc: event = ActiveHandsetRTPTxSessionEndedFunc();break;
                case ActiveHandsetRTPRxSessionStartedFunc: event = ActiveHandsetRTPRxSessionStartedFunc();break;
                case ActiveHandsetRTPRxSessionEndedFunc: event = ActiveHandsetRTPRxSessionEndedFunc();break;
                case ActiveSpeakerSessionStartedFunc: event = ActiveSpeakerSessionStartedFunc();break;
                case ActiveHeadsetSessionStartedFunc: event = ActiveHeadsetSessionStartedFunc();break;
                case ActiveHandsetSessionStartedFunc: event = ActiveHandsetSessionStartedFunc();break;
                case NoAudioBTInbandRingStartFunc: event = NoAudioBTInbandRingStartFunc();break;
                case NoAudioBTInbandRingEndFunc: event = NoAudioBTInbandRingEndFunc();break;
                case ActiveHeadsetBTInbandRingEndFunc: event = ActiveHeadsetBTInbandRingEndFunc();break;
                case ActiveDockSpeakerFunc: event = ActiveDockSpeakerFunc();break;
                case ActiveDockHeadsetFunc: event = ActiveDockHeadsetFunc();break;
                case ActiveDockHandsetOffHookFunc: event = ActiveDockHandsetOffHookFunc();break;
                case ActiveDockHandsetOnHookFunc: event = ActiveDockHandsetOnHookFunc();break;
                case ActiveDockSessionEndedFunc: event = ActiveDockSessionEndedFunc();break;
                case ActiveDockSessionStartedFunc: event = ActiveDockSessionStartedFunc();break;
                case ActiveDockVolUpFunc: event = ActiveDockVolUpFunc();break;
                case ActiveDockVolDownFunc: event = ActiveDockVolDownFunc();break;
                case ActiveDockMuteFunc: event = ActiveDockMuteFunc();break;
                case ActiveDockHeadsetConnectedFunc: event = ActiveDockHeadsetConnectedFunc();break;
                case ActiveDockHeadsetDisconnectedFunc: event = ActiveDockHeadsetDisconnectedFunc();break;
                case ActiveDockRTPTxSessionStartedFunc: event = ActiveDockRTPTxSessionStartedFunc();break;
                case ActiveDockRTPTxSessionEndedFunc: event = ActiveDockRTPTxSessionEndedFunc();break;
                case ActiveDockRTPRxSessionStartedFunc: event = ActiveDockRTPRxSessionStartedFunc();break;
                case ActiveDockRTPRxSessionEndedFunc: event = ActiveDockRTPRxSessionEndedFunc();break;
		case NoAudioDockConnectedFunc: event = NoAudioDockConnectedFunc();break;
		case NoAudioDockDisconnectedFunc: event = NoAudioDockDisconnectedFunc();break;
                case ActiveSpeakerDockConnectedFunc: event = ActiveSpeakerDockConnectedFunc();break;
                case ActiveSpeakerDockDisconnectedFunc: event = ActiveSpeakerDockDisconnectedFunc();break;
                case ActiveHeadsetDockConnectedFunc: event = ActiveHeadsetDockConnectedFunc();break;
                case ActiveHeadsetDockDisconnectedFunc: event = ActiveHeadsetDockDisconnectedFunc();break;
                case ActiveHandsetDockConnectedFunc: event = ActiveHandsetDockConnectedFunc();break;
                case ActiveHandsetDockDisconnectedFunc: event = ActiveHandsetDockDisconnectedFunc();break;
                case ActiveDockDockDisconnectedFunc: event = ActiveDockDockDisconnectedFunc();break;
                case NoAudioSessionEndFunc: event = NoAudioSessionEndFunc();break;
                case ActiveHeadPhoneDockSpeakerFunc: event = ActiveHeadPhoneDockSpeakerFunc(); break;
                case ActiveHeadPhoneDockHeadsetFunc: event = ActiveHeadPhoneDockHeadsetFunc(); break;
                case ActiveHeadPhoneDockHandsetOffHookFunc: event = ActiveHeadPhoneDockHandsetOffHookFunc(); break;
                case ActiveHeadPhoneDockHandsetOnHookFunc: event = ActiveHeadPhoneDockHandsetOnHookFunc(); break;
                case ActiveHeadPhoneDockSessionEndedFunc: event = ActiveHeadPhoneDockSessionEndedFunc(); break;
                case ActiveHeadPhoneDockSessionStartedFunc: event = ActiveHeadPhoneDockSessionStartedFunc(); break;
                case ActiveHeadPhoneDockVolUpFunc: event = ActiveHeadPhoneDockVolUpFunc(); break;
                case ActiveHeadPhoneDockVolDownFunc: event = ActiveHeadPhoneDockVolDownFunc(); break;
                case ActiveHeadPhoneDockMuteFunc: event = ActiveHeadPhoneDockMuteFunc(); break;
                case ActiveHeadPhoneDockHeadsetConnectedFunc: event = ActiveHeadPhoneDockHeadsetConnectedFunc(); break;
                case ActiveHeadPhoneDockHeadsetDisconnectedFunc: event = ActiveHeadPhoneDockHeadsetDisconnectedFunc(); break;
                case ActiveHeadPhoneDockRTPTxSessionStartedFunc: event = ActiveHeadPhoneDockRTPTxSessionStartedFunc(); break;
                case ActiveHeadPhoneDockRTPTxSessionEndedFunc: event = ActiveHeadPhoneDockRTPTxSessionEndedFunc(); break;
                case ActiveHeadPhoneDockRTPRxSessionStartedFunc: event = ActiveHeadPhoneDockRTPRxSessionStartedFunc(); break;
                case ActiveHeadPhoneDockRTPRxSessionEndedFunc: event = ActiveHeadPhoneDockRTPRxSessionEndedFunc(); break;
                case ActiveHeadPhoneDockDockDisconnectedFunc: event = ActiveHeadPhoneDockDockDisconnectedFunc(); break;
                // An id without a case ends the loop as if a handler had returned EventMaxEvent,
                // so execute returns true even though no handler ran for that row.
                default: event = EventMaxEvent; break;
            }
	} else {
            // Unhandled events are traced at DEBUG here. The range and empty-table cases have
            // already raised a WARN inside getStateTableEntry before this point.
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                String handlerMess = new String("[MediaMgrSM]: Unhandled Event, State = "
						+ stateToString(curState) 
						+ " Event = "
						+ eventToString(event));
				    
	        TraceDefaults.traceInterface.debug(this.getClass().getName(),
		                                   "?",
				                  handlerMess);
            } // end if
	    // Returns at once instead of breaking out, so no further chaining happens and curState
	    // keeps whatever the last handler left. Example: in StateActiveDock,
	    // execute(EventDockConnected) finds no row and returns false on the first pass with no
	    // handler called.
	    return false;
	}
      }        //end while
    // Reached only after event became EventMaxEvent, either returned by a handler, set by the
    // default branch, or passed in by the caller.
    return true;
  }

}
