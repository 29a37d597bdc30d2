/*
 * Runs a table-driven state machine for a phone's media manager. A caller passes an event code to
 * execute, which finds the row for the current state and that event in one of four per-state
 * tables. It then sets CurState to the row's next state and calls the abstract action that the
 * row's function code selects. Each action returns another event code, so one call can run a chain
 * of transitions until an action returns 33 or a lookup fails. The int constants link the tables,
 * the switch and the name arrays, so their numbering must stay consistent across all of them. The
 * name arrays only feed trace messages written through TraceDefaults.
 */
package cip.mmgr;

import cip.logger.Level;

/**
 * Subclasses implement every abstract action. Each action runs after CurState has already moved to
 * the row's next state, and its return value is fed back into execute as the next event.
 */
abstract public class MediaMgrSM 
{
	/**
	 * State codes index StateTbl and stateNames, and table rows store them in their second column.
	 * Only codes 0 to 3 have a table, so StateDIMState (4) is named by stateToString but rejected
	 * by getStateTableEntry.
	 */
	public static final int StateOnHookState = 0;
	public static final int StateHandsetOffHookState = 1;
	public static final int StateHeadsetOffHookState = 2;
	public static final int StateSpeakerOffHookState = 3;
	public static final int StateDIMState = 4;
	
	/**
	 * Event codes form the first column of each table row and index eventNames. EventDIMEvent (33)
	 * is also the value that stops the loop in execute and the starting value of PrevState and
	 * PrevEvent. getStateTableEntry rejects 33, so it is never dispatched to an action.
	 */
	public static final int EventBrightEvent = 0;
	public static final int EventCameraEvent = 1;
	public static final int EventEndcallEvent = 2;
	public static final int EventStartcallEvent = 3;
	public static final int EventHeadsetEvent = 4;
	public static final int EventMuteEvent = 5;
	public static final int EventOffHookEvent = 6;
	public static final int EventOnHookEvent = 7;
	public static final int EventPanEvent = 8;
	public static final int EventSpeakerEvent = 9;
	public static final int EventTimeoutEvent = 10;
	public static final int EventVolDownEvent = 11;
	public static final int EventVolUpEvent = 12;
	public static final int EventZoomEvent = 13;
	public static final int EventDirectHandsetEvent = 14;
	public static final int EventDirectHeadsetEvent = 15;
	public static final int EventDirectSpeakerEvent = 16;
	public static final int EventGotRingerAccessEvent = 17;
	public static final int EventLostRingerAccessEvent = 18;
	public static final int EventAppGotFocusEvent = 19;
	public static final int EventAppLostFocusEvent = 20;
	public static final int EventServicesTxStartEvent = 21;
	public static final int EventServicesTxStopEvent = 22;
	public static final int EventServicesRxStartEvent = 23;
	public static final int EventServicesRxStopEvent = 24;
	public static final int EventICMPUnreachableEvent = 25;
	public static final int EventDSPStartedEvent = 26;
	public static final int EventSetSpeakerModeEvent = 27;
	public static final int EventSpeakerPathChangedEvent = 28;
	public static final int EventMicPathChangedEvent = 29;
	public static final int EventSetSpeakerModeOffEvent = 30;
	public static final int EventHandsetNewAudioPathEvent = 31;
	public static final int EventHeadsetNewAudioPathEvent = 32;
	public static final int EventDIMEvent = 33;

	/**
	 * Function codes form the third column of each row and pick both the case in execute's switch
	 * and the entry in functionNames. A new action needs a constant here, a name at the same
	 * index, an abstract method, a case and a table row. One code can serve several rows:
	 * LostRingerAccessFunc (43) appears in all four tables, and SpeakerOffHookNewAudioPathFunc
	 * (70) in two rows of the speaker table.
	 */
	public static final int GotRingerAccessFunc = 0;
	public static final int HandsetAppGotFocusFunc = 1;
	public static final int HandsetAppLostFocusFunc = 2;
	public static final int HandsetOffHookBrightFunc = 3;
	public static final int HandsetOffHookCameraFunc = 4;
	public static final int HandsetOffHookDSPStartedFunc = 5;
	public static final int HandsetOffHookEndcallFunc = 6;
	public static final int HandsetOffHookHeadsetFunc = 7;
	public static final int HandsetOffHookIcmpUnreachFunc = 8;
	public static final int HandsetOffHookMuteFunc = 9;
	public static final int HandsetOffHookOnHookFunc = 10;
	public static final int HandsetOffHookPanFunc = 11;
	public static final int HandsetOffHookSpeakerFunc = 12;
	public static final int HandsetOffHookSrvRxStartFunc = 13;
	public static final int HandsetOffHookSrvRxStopFunc = 14;
	public static final int HandsetOffHookSrvTxStartFunc = 15;
	public static final int HandsetOffHookSrvTxStopFunc = 16;
	public static final int HandsetOffHookStartcallFunc = 17;
	public static final int HandsetOffHookTimeoutFunc = 18;
	public static final int HandsetOffHookVolDownFunc = 19;
	public static final int HandsetOffHookVolUpFunc = 20;
	public static final int HandsetOffHookZoomFunc = 21;
	public static final int HeadsetAppGotFocusFunc = 22;
	public static final int HeadsetAppLostFocusFunc = 23;
	public static final int HeadsetOffHookBrightFunc = 24;
	public static final int HeadsetOffHookCameraFunc = 25;
	public static final int HeadsetOffHookDSPStartedFunc = 26;
	public static final int HeadsetOffHookEndcallFunc = 27;
	public static final int HeadsetOffHookHeadsetFunc = 28;
	public static final int HeadsetOffHookIcmpUnreachFunc = 29;
	public static final int HeadsetOffHookMuteFunc = 30;
	public static final int HeadsetOffHookOffHookFunc = 31;
	public static final int HeadsetOffHookPanFunc = 32;
	public static final int HeadsetOffHookSpeakerFunc = 33;
	public static final int HeadsetOffHookSrvRxStartFunc = 34;
	public static final int HeadsetOffHookSrvRxStopFunc = 35;
	public static final int HeadsetOffHookSrvTxStartFunc = 36;
	public static final int HeadsetOffHookSrvTxStopFunc = 37;
	public static final int HeadsetOffHookStartcallFunc = 38;
	public static final int HeadsetOffHookTimeoutFunc = 39;
	public static final int HeadsetOffHookVolDownFunc = 40;
	public static final int HeadsetOffHookVolUpFunc = 41;
	public static final int HeadsetOffHookZoomFunc = 42;
	public static final int LostRingerAccessFunc = 43;
	public static final int OnHookDirectHandsetFunc = 44;
	public static final int OnHookDirectHeadsetFunc = 45;
	public static final int OnHookDirectSpeakerFunc = 46;
	public static final int OnHookHeadsetFunc = 47;
	public static final int OnHookIcmpUnreachFunc = 48;
	public static final int OnHookOffHookFunc = 49;
	public static final int OnHookOnHookFunc = 50;
	public static final int OnHookServicesRxStartFunc = 51;
	public static final int OnHookServicesTxStartFunc = 52;
	public static final int OnHookSetSpeakerModeFunc = 53;
	public static final int OnHookSpeakerFunc = 54;
	public static final int OnHookStartcallFunc = 55;
	public static final int OnHookTimeoutFunc = 56;
	public static final int OnHookVolDownFunc = 57;
	public static final int OnHookVolUpFunc = 58;
	public static final int SpeakerAppGotFocusFunc = 59;
	public static final int SpeakerAppLostFocusFunc = 60;
	public static final int SpeakerOffDirectHeadsetFunc = 61;
	public static final int SpeakerOffHookBrightFunc = 62;
	public static final int SpeakerOffHookCameraFunc = 63;
	public static final int SpeakerOffHookDSPStartedFunc = 64;
	public static final int SpeakerOffHookEndcallFunc = 65;
	public static final int SpeakerOffHookHeadsetFunc = 66;
	public static final int SpeakerOffHookIcmpUnreachFunc = 67;
	public static final int SpeakerOffHookModeOffFunc = 68;
	public static final int SpeakerOffHookMuteFunc = 69;
	public static final int SpeakerOffHookNewAudioPathFunc = 70;
	public static final int SpeakerOffHookOffHookFunc = 71;
	public static final int SpeakerOffHookOnHookFunc = 72;
	public static final int SpeakerOffHookPanFunc = 73;
	public static final int SpeakerOffHookSpeakerFunc = 74;
	public static final int SpeakerOffHookSrvRxStartFunc = 75;
	public static final int SpeakerOffHookSrvRxStopFunc = 76;
	public static final int SpeakerOffHookSrvTxStartFunc = 77;
	public static final int SpeakerOffHookSrvTxStopFunc = 78;
	public static final int SpeakerOffHookStartcallFunc = 79;
	public static final int SpeakerOffHookTimeoutFunc = 80;
	public static final int SpeakerOffHookVolDownFunc = 81;
	public static final int SpeakerOffHookVolUpFunc = 82;
	public static final int SpeakerOffHookZoomFunc = 83;
	public static final int HandsetOffHookNewAudioPathFunc = 84;
	public static final int HeadsetOffHookNewAudioPathFunc = 85;
	public static final int HeadsetOffHookOnHookFunc = 86;
	public static final int FuncDIMFunc = 87;
	
	/**
	 * Only execute writes these two. CurState becomes the matched row's next state and CurEvent
	 * the event that matched, both before the action runs. Starting at 0 puts the machine in
	 * StateOnHook.
	 */
	public int CurState = 0;
	public int CurEvent = 0;
	/**
	 * Hold the state and event in force before the latest lookup. execute overwrites them at the
	 * top of every loop pass, even when that lookup then fails and CurState is left unchanged. The
	 * starting value 33 is the same value execute uses to end an event chain.
	 */
	public int PrevState = 33;
	public int PrevEvent = 33;
	
	private StateOnHook StateOnHookCls = new StateOnHook();
	private StateHandsetOffHook StateHandsetOffHookCls = new StateHandsetOffHook();
	private StateHeadsetOffHook StateHeadsetOffHookCls = new StateHeadsetOffHook();
	private StateSpeakerOffHook StateSpeakerOffHookCls = new StateSpeakerOffHook();
	/**
	 * Lists the table objects in state-code order so that StateTbl[state] works. The array has
	 * exactly four slots, which is why getStateTableEntry accepts only states 0 to 3.
	 */
	private StateTable[] StateTbl = new StateTable[] { 
		StateOnHookCls,
		StateHandsetOffHookCls,
		StateHeadsetOffHookCls,
		StateSpeakerOffHookCls
	};
	
	/**
	 * Indexed by state code, so the order must follow the State constants. The five names cover
	 * codes 0 to 4, including StateDIMState, which has no table.
	 */
	private static final String[] stateNames = new String[] {
		"StateOnHook",
		"StateHandsetOffHook",
		"StateHeadsetOffHook",
		"StateSpeakerOffHook",
		"StateDIMState"
	};
	
	/**
	 * Indexed by event code 0 to 33 in constant order. It only builds trace text, so a wrong order
	 * would mislabel log lines without changing which rows match.
	 */
	private static final String[] eventNames = new String[] {
		"EventBright",
		"EventCamera",
		"EventEndcall",
		"EventStartcall",
		"EventHeadset",
		"EventMute",
		"EventOffHook",
		"EventOnHook",
		"EventPan",
		"EventSpeaker",
		"EventTimeout",
		"EventVolDown",
		"EventVolUp",
		"EventZoom",
		"EventDirectHandset",
		"EventDirectHeadset",
		"EventDirectSpeaker",
		"EventGotRingerAccess",
		"EventLostRingerAccess",
		"EventAppGotFocus",
		"EventAppLostFocus",
		"EventServicesTxStart",
		"EventServicesTxStop",
		"EventServicesRxStart",
		"EventServicesRxStop",
		"EventICMPUnreachable",
		"EventDSPStarted",
		"EventSetSpeakerMode",
		"EventSpeakerPathChanged",
		"EventMicPathChanged",
		"EventSetSpeakerModeOff",
		"EventHandsetNewAudioPath",
		"EventHeadsetNewAudioPath",
		"EventDIMEvent"
	};
	
	/**
	 * Indexed by function code 0 to 87 in the same order as the Func constants. The last four
	 * names, 84 to 87, follow the speaker names instead of sitting with their handset and headset
	 * groups, matching where those constants are numbered.
	 */
	private static final String[] functionNames = new String[] {
		"GotRingerAccess",
		"HandsetAppGotFocus",
		"HandsetAppLostFocus",
		"HandsetOffHookBright",
		"HandsetOffHookCamera",
		"HandsetOffHookDSPStarted",
		"HandsetOffHookEndcall",
		"HandsetOffHookHeadset",
		"HandsetOffHookIcmpUnreach",
		"HandsetOffHookMute",
		"HandsetOffHookOnHook",
		"HandsetOffHookPan",
		"HandsetOffHookSpeaker",
		"HandsetOffHookSrvRxStart",
		"HandsetOffHookSrvRxStop",
		"HandsetOffHookSrvTxStart",
		"HandsetOffHookSrvTxStop",
		"HandsetOffHookStartcall",
		"HandsetOffHookTimeout",
		"HandsetOffHookVolDown",
		"HandsetOffHookVolUp",
		"HandsetOffHookZoom",
		"HeadsetAppGotFocus",
		"HeadsetAppLostFocus",
		"HeadsetOffHookBright",
		"HeadsetOffHookCamera",
		"HeadsetOffHookDSPStarted",
		"HeadsetOffHookEndcall",
		"HeadsetOffHookHeadset",
		"HeadsetOffHookIcmpUnreach",
		"HeadsetOffHookMute",
		"HeadsetOffHookOffHook",
		"HeadsetOffHookPan",
		"HeadsetOffHookSpeaker",
		"HeadsetOffHookSrvRxStart",
		"HeadsetOffHookSrvRxStop",
		"HeadsetOffHookSrvTxStart",
		"HeadsetOffHookSrvTxStop",
		"HeadsetOffHookStartcall",
		"HeadsetOffHookTimeout",
		"HeadsetOffHookVolDown",
		"HeadsetOffHookVolUp",
		"HeadsetOffHookZoom",
		"LostRingerAccess",
		"OnHookDirectHandset",
		"OnHookDirectHeadset",
		"OnHookDirectSpeaker",
		"OnHookHeadset",
		"OnHookIcmpUnreach",
		"OnHookOffHook",
		"OnHookOnHook",
		"OnHookServicesRxStart",
		"OnHookServicesTxStart",
		"OnHookSetSpeakerMode",
		"OnHookSpeaker",
		"OnHookStartcall",
		"OnHookTimeout",
		"OnHookVolDown",
		"OnHookVolUp",
		"SpeakerAppGotFocus",
		"SpeakerAppLostFocus",
		"SpeakerOffDirectHeadset",
		"SpeakerOffHookBright",
		"SpeakerOffHookCamera",
		"SpeakerOffHookDSPStarted",
		"SpeakerOffHookEndcall",
		"SpeakerOffHookHeadset",
		"SpeakerOffHookIcmpUnreach",
		"SpeakerOffHookModeOff",
		"SpeakerOffHookMute",
		"SpeakerOffHookNewAudioPath",
		"SpeakerOffHookOffHook",
		"SpeakerOffHookOnHook",
		"SpeakerOffHookPan",
		"SpeakerOffHookSpeaker",
		"SpeakerOffHookSrvRxStart",
		"SpeakerOffHookSrvRxStop",
		"SpeakerOffHookSrvTxStart",
		"SpeakerOffHookSrvTxStop",
		"SpeakerOffHookStartcall",
		"SpeakerOffHookTimeout",
		"SpeakerOffHookVolDown",
		"SpeakerOffHookVolUp",
		"SpeakerOffHookZoom",
		"HandsetOffHookNewAudioPath",
		"HeadsetOffHookNewAudioPath",
		"HeadsetOffHookOnHook",
		"FuncDIMFunc"
	};
	
	/**
	 * Returns the row {event, next state, function code} for the pair. It returns null, with a
	 * WARN trace, when the state or event is out of range or the state's table is empty, and
	 * returns null with no trace when no row matches. The scan walks rows in order and stops once
	 * a row's event exceeds the one sought, which relies on each table being sorted by ascending
	 * event code. The returned array is the table's own row, so callers must not modify it.
	 */
	private final int[] getStateTableEntry(
		int state, 
		int event
		)
	{
	
		// Fail if State is out of range
		if( !( state >= 0 && state < 4 ) )
		{
			// The message string is built only when WARN tracing is enabled, so nothing is
			// concatenated otherwise.
			if (TraceDefaults.checkLevel (Level.WARN))
				TraceDefaults.traceInterface.warn (this.getClass ().getName (), "?", 
					"[MediaMgrSM]: State(" + state + ") is out of range");
			return null;
		}
		
		// Fail if event is out of range
		if( !( event >= 0 && event < 33 ) )
		{
			// The upper bound of 33 leaves out EventDIMEvent, the value that ends a chain in
			// execute.
			if (TraceDefaults.checkLevel (Level.WARN))
				TraceDefaults.traceInterface.warn (this.getClass ().getName (), "?", 
					"[MediaMgrSM]: Event(" + event + ") is out of range");
			return null;
		}
		
		// An empty table would make every event unhandled for that state, and this check reports
		// that case apart from a plain miss.
		if( StateTbl[state].getNumberOfEventEntries() == 0 )
		{
			if (TraceDefaults.checkLevel (Level.WARN))
				TraceDefaults.traceInterface.warn (this.getClass ().getName (), "?",
					"[MediaMgrSM]: State: " + stateToString(state) + " Has zero events");
			return null;
		}
		
		// Find entry
		for( int i=0; i < StateTbl[state].getNumberOfEventEntries(); i++ )
		{
			// Assuming no duplicate entries, since table is sorted, then if the
			// event being searched for is less then the current entry, no match
			int entry[] = StateTbl[state].getEventEntry( i );
			// Matches on column 0. Example: state 0 and event 6 reaches the row {6, 1, 49}, from
			// which execute takes next state 1 and function 49.
			if( entry[0] == event )
			{
				// Found
				return( entry );
			}
			else if( event < entry[0] )
			{
				// Rows ascend by event, so no later row can match. Example: state 2 and event 14
				// stops at the row for 17.
				break;
			}
		}
		
		// Reached after a break, or when the loop runs off the end. Example of the second: state 3
		// and event 31, which exceeds every event in the speaker table.
		return( null );
	}
	
	/**
	 * Used only for trace text. The range test runs first and short-circuits, so a code outside 0
	 * to 33 yields a fixed placeholder instead of indexing past the array.
	 */
	public String eventToString(int event) 
	{
		if (!(event >= 0 && event <= 33) || (null == eventNames[event]))
			return "[Event Not Recognized]";
		else
			return eventNames[event];
	}
	
	/**
	 * Accepts 0 to 4, one more than getStateTableEntry, because stateNames also names
	 * StateDIMState. Any other code gives a fixed placeholder.
	 */
	public String stateToString(int state) 
	{
		if (!(state >= 0 && state <= 4) || (null == stateNames[state]))
			return "State Not Recognized";
		else
			return stateNames[state];
	}
	
	/**
	 * Follows the same pattern for function codes 0 to 87. execute calls it to trace which action
	 * a matched row selects.
	 */
	public String functionToString(int function) 
	{
		if (!(function >= 0 && function <= 87) || (
				null == functionNames[function]))
			return "Function Not Recognized";
		else
			return functionNames[function];
	}
	
	/**
	 * Each action runs after the transition is applied and returns the next event to run through
	 * the table, or 33 to stop. If it returns an event that has no row for the new state, execute
	 * returns false after the action's own work is already done.
	 */
	protected abstract int GotRingerAccess();
	protected abstract int HandsetAppGotFocus();
	protected abstract int HandsetAppLostFocus();
	protected abstract int HandsetOffHookBright();
	protected abstract int HandsetOffHookCamera();
	protected abstract int HandsetOffHookDSPStarted();
	protected abstract int HandsetOffHookEndcall();
	protected abstract int HandsetOffHookHeadset();
	protected abstract int HandsetOffHookIcmpUnreach();
	protected abstract int HandsetOffHookMute();
	protected abstract int HandsetOffHookOnHook();
	protected abstract int HandsetOffHookPan();
	protected abstract int HandsetOffHookSpeaker();
	protected abstract int HandsetOffHookSrvRxStart();
	protected abstract int HandsetOffHookSrvRxStop();
	protected abstract int HandsetOffHookSrvTxStart();
	protected abstract int HandsetOffHookSrvTxStop();
	protected abstract int HandsetOffHookStartcall();
	protected abstract int HandsetOffHookTimeout();
	protected abstract int HandsetOffHookVolDown();
	protected abstract int HandsetOffHookVolUp();
	protected abstract int HandsetOffHookZoom();
	protected abstract int HeadsetAppGotFocus();
	protected abstract int HeadsetAppLostFocus();
	protected abstract int HeadsetOffHookBright();
	protected abstract int HeadsetOffHookCamera();
	protected abstract int HeadsetOffHookDSPStarted();
	protected abstract int HeadsetOffHookEndcall();
	protected abstract int HeadsetOffHookHeadset();
	protected abstract int HeadsetOffHookIcmpUnreach();
	protected abstract int HeadsetOffHookMute();
	protected abstract int HeadsetOffHookOffHook();
	protected abstract int HeadsetOffHookPan();
	protected abstract int HeadsetOffHookSpeaker();
	protected abstract int HeadsetOffHookSrvRxStart();
	protected abstract int HeadsetOffHookSrvRxStop();
	protected abstract int HeadsetOffHookSrvTxStart();
	protected abstract int HeadsetOffHookSrvTxStop();
	protected abstract int HeadsetOffHookStartcall();
	protected abstract int HeadsetOffHookTimeout();
	protected abstract int HeadsetOffHookVolDown();
	protected abstract int HeadsetOffHookVolUp();
	protected abstract int HeadsetOffHookZoom();
	protected abstract int LostRingerAccess();
	protected abstract int OnHookDirectHandset();
	protected abstract int OnHookDirectHeadset();
	protected abstract int OnHookDirectSpeaker();
	protected abstract int OnHookHeadset();
	protected abstract int OnHookIcmpUnreach();
	protected abstract int OnHookOffHook();
	protected abstract int OnHookOnHook();
	protected abstract int OnHookServicesRxStart();
	protected abstract int OnHookServicesTxStart();
	protected abstract int OnHookSetSpeakerMode();
	protected abstract int OnHookSpeaker();
	protected abstract int OnHookStartcall();
	protected abstract int OnHookTimeout();
	protected abstract int OnHookVolDown();
	protected abstract int OnHookVolUp();
	protected abstract int SpeakerAppGotFocus();
	protected abstract int SpeakerAppLostFocus();
	protected abstract int SpeakerOffDirectHeadset();
	protected abstract int SpeakerOffHookBright();
	protected abstract int SpeakerOffHookCamera();
	protected abstract int SpeakerOffHookDSPStarted();
	protected abstract int SpeakerOffHookEndcall();
	protected abstract int SpeakerOffHookHeadset();
	protected abstract int SpeakerOffHookIcmpUnreach();
	protected abstract int SpeakerOffHookModeOff();
	protected abstract int SpeakerOffHookMute();
	protected abstract int SpeakerOffHookNewAudioPath();
	protected abstract int SpeakerOffHookOffHook();
	protected abstract int SpeakerOffHookOnHook();
	protected abstract int SpeakerOffHookPan();
	protected abstract int SpeakerOffHookSpeaker();
	protected abstract int SpeakerOffHookSrvRxStart();
	protected abstract int SpeakerOffHookSrvRxStop();
	protected abstract int SpeakerOffHookSrvTxStart();
	protected abstract int SpeakerOffHookSrvTxStop();
	protected abstract int SpeakerOffHookStartcall();
	protected abstract int SpeakerOffHookTimeout();
	protected abstract int SpeakerOffHookVolDown();
	protected abstract int SpeakerOffHookVolUp();
	protected abstract int SpeakerOffHookZoom();
	protected abstract int HandsetOffHookNewAudioPath();
	protected abstract int HeadsetOffHookNewAudioPath();
	protected abstract int HeadsetOffHookOnHook();
	
	/**
	 * Handles one external event plus any chain of events that actions return, holding this
	 * object's lock for the whole chain so threads cannot interleave transitions through execute.
	 * Returns true when the chain ends by an action returning 33, by FuncDIMFunc or by an unknown
	 * function code. Returns false as soon as any lookup fails, including one for an event an
	 * action produced; transitions already made in the chain stay in place. Passing 33 returns
	 * true at once with no change.
	 */
	public synchronized boolean execute( int event )
	{
		// Example: in StateOnHook, event 6 matches {6, 1, 49}, CurState becomes 1 and
		// OnHookOffHook runs. If that action returns 26, the next pass finds {26, 1, 5} in the
		// handset table and runs HandsetOffHookDSPStarted. The loop goes on as long as actions
		// keep returning events other than 33.
		while( event != 33 )
		{
			// Traced once per pass, so a chain of three events writes three execute lines.
			if (TraceDefaults.checkLevel (Level.INFO))
				TraceDefaults.traceInterface.info (this.getClass ().getName (), "?",
					"[MediaMgrSM]: execute(" + eventToString(event) + ")");
			
			// Taken before the lookup. After a failed lookup, PrevState still equals CurState and
			// PrevEvent holds the event that last matched.
			PrevState = CurState;
			PrevEvent = CurEvent;
					
			// Looked up with PrevState, which equals CurState at this point.
			int[] entry = getStateTableEntry( PrevState, event );
			// A miss leaves CurState and CurEvent untouched, so the machine stays in its last
			// matched state.
			if( entry == null )
			{
				if (TraceDefaults.checkLevel (Level.WARN))
				{
					// Built only when WARN is enabled. stateToString(CurState) names the state in
					// which the event went unhandled.
					String warning = "[MediaMgrSM]: ".concat(
						"Unhandled Event, State = ").concat(stateToString(CurState)).concat(
						" Event = ").concat(eventToString(event));
					TraceDefaults.traceInterface.warn (this.getClass ().getName (), 
						"?", warning);
				}
			
				// Returning here skips any action. Because event is a local, the caller learns
				// only that some step of the chain failed, not which one.
				return( false );
			}
			
			// The state changes before the action runs. An action that reads CurState therefore
			// sees the new state and PrevState the old one, and the event it returns is looked up
			// against the new state.
			CurState = entry[1];
			CurEvent = event;

			if (TraceDefaults.checkLevel (Level.INFO))
				TraceDefaults.traceInterface.info (this.getClass ().getName (), "?",
					"[MediaMgrSM]: Function: " + functionToString(entry[2]));
			
			// Maps the row's function code to its action. The action's result replaces event and
			// decides whether the loop runs again.
			switch( entry[2] )
			{
				// Unlike the other cases, this one calls no action, so the only effect of a row
				// with this code is the state change already applied above.
				case FuncDIMFunc:
				{
					// Ends the event chain
					event = 33;
					break;
				}
				// Rows in the tables for states 0, 1 and 2 share this action. It runs with
				// CurState already set to whichever of those states the row names.
				case GotRingerAccessFunc:
				{
					event = GotRingerAccess();
					break;
				}
				case HandsetAppGotFocusFunc:
				{
					event = HandsetAppGotFocus();
					break;
				}
				case HandsetAppLostFocusFunc:
				{
					event = HandsetAppLostFocus();
					break;
				}
				case HandsetOffHookBrightFunc:
				{
					event = HandsetOffHookBright();
					break;
				}
				case HandsetOffHookCameraFunc:
				{
					event = HandsetOffHookCamera();
					break;
				}
				case HandsetOffHookDSPStartedFunc:
				{
					event = HandsetOffHookDSPStarted();
					break;
				}
				case HandsetOffHookEndcallFunc:
				{
					event = HandsetOffHookEndcall();
					break;
				}
				case HandsetOffHookHeadsetFunc:
				{
					event = HandsetOffHookHeadset();
					break;
				}
				case HandsetOffHookIcmpUnreachFunc:
				{
					event = HandsetOffHookIcmpUnreach();
					break;
				}
				case HandsetOffHookMuteFunc:
				{
					event = HandsetOffHookMute();
					break;
				}
				case HandsetOffHookOnHookFunc:
				{
					event = HandsetOffHookOnHook();
					break;
				}
				case HandsetOffHookPanFunc:
				{
					event = HandsetOffHookPan();
					break;
				}
				case HandsetOffHookSpeakerFunc:
				{
					event = HandsetOffHookSpeaker();
					break;
				}
				case HandsetOffHookSrvRxStartFunc:
				{
					event = HandsetOffHookSrvRxStart();
					break;
				}
				case HandsetOffHookSrvRxStopFunc:
				{
					event = HandsetOffHookSrvRxStop();
					break;
				}
				case HandsetOffHookSrvTxStartFunc:
				{
					event = HandsetOffHookSrvTxStart();
					break;
				}
				case HandsetOffHookSrvTxStopFunc:
				{
					event = HandsetOffHookSrvTxStop();
					break;
				}
				case HandsetOffHookStartcallFunc:
				{
					event = HandsetOffHookStartcall();
					break;
				}
				case HandsetOffHookTimeoutFunc:
				{
					event = HandsetOffHookTimeout();
					break;
				}
				case HandsetOffHookVolDownFunc:
				{
					event = HandsetOffHookVolDown();
					break;
				}
				case HandsetOffHookVolUpFunc:
				{
					event = HandsetOffHookVolUp();
					break;
				}
				case HandsetOffHookZoomFunc:
				{
					event = HandsetOffHookZoom();
					break;
				}
				case HeadsetAppGotFocusFunc:
				{
					event = HeadsetAppGotFocus();
					break;
				}
				case HeadsetAppLostFocusFunc:
				{
					event = HeadsetAppLostFocus();
					break;
				}
				case HeadsetOffHookBrightFunc:
				{
					event = HeadsetOffHookBright();
					break;
				}
				case HeadsetOffHookCameraFunc:
				{
					event = HeadsetOffHookCamera();
					break;
				}
				case HeadsetOffHookDSPStartedFunc:
				{
					event = HeadsetOffHookDSPStarted();
					break;
				}
				case HeadsetOffHookEndcallFunc:
				{
					event = HeadsetOffHookEndcall();
					break;
				}
				case HeadsetOffHookHeadsetFunc:
				{
					event = HeadsetOffHookHeadset();
					break;
				}
				case HeadsetOffHookIcmpUnreachFunc:
				{
					event = HeadsetOffHookIcmpUnreach();
					break;
				}
				case HeadsetOffHookMuteFunc:
				{
					event = HeadsetOffHookMute();
					break;
				}
				case HeadsetOffHookOffHookFunc:
				{
					event = HeadsetOffHookOffHook();
					break;
				}
				case HeadsetOffHookPanFunc:
				{
					event = HeadsetOffHookPan();
					break;
				}
				case HeadsetOffHookSpeakerFunc:
				{
					event = HeadsetOffHookSpeaker();
					break;
				}
				case HeadsetOffHookSrvRxStartFunc:
				{
					event = HeadsetOffHookSrvRxStart();
					break;
				}
				case HeadsetOffHookSrvRxStopFunc:
				{
					event = HeadsetOffHookSrvRxStop();
					break;
				}
				case HeadsetOffHookSrvTxStartFunc:
				{
					event = HeadsetOffHookSrvTxStart();
					break;
				}
				case HeadsetOffHookSrvTxStopFunc:
				{
					event = HeadsetOffHookSrvTxStop();
					break;
				}
				case HeadsetOffHookStartcallFunc:
				{
					event = HeadsetOffHookStartcall();
					break;
				}
				case HeadsetOffHookTimeoutFunc:
				{
					event = HeadsetOffHookTimeout();
					break;
				}
				case HeadsetOffHookVolDownFunc:
				{
					event = HeadsetOffHookVolDown();
					break;
				}
				case HeadsetOffHookVolUpFunc:
				{
					event = HeadsetOffHookVolUp();
					break;
				}
				case HeadsetOffHookZoomFunc:
				{
					event = HeadsetOffHookZoom();
					break;
				}
				// Reached from all four tables, and each of those rows keeps the current state.
				case LostRingerAccessFunc:
				{
					event = LostRingerAccess();
					break;
				}
				case OnHookDirectHandsetFunc:
				{
					event = OnHookDirectHandset();
					break;
				}
				case OnHookDirectHeadsetFunc:
				{
					event = OnHookDirectHeadset();
					break;
				}
				case OnHookDirectSpeakerFunc:
				{
					event = OnHookDirectSpeaker();
					break;
				}
				case OnHookHeadsetFunc:
				{
					event = OnHookHeadset();
					break;
				}
				case OnHookIcmpUnreachFunc:
				{
					event = OnHookIcmpUnreach();
					break;
				}
				case OnHookOffHookFunc:
				{
					event = OnHookOffHook();
					break;
				}
				case OnHookOnHookFunc:
				{
					event = OnHookOnHook();
					break;
				}
				case OnHookServicesRxStartFunc:
				{
					event = OnHookServicesRxStart();
					break;
				}
				case OnHookServicesTxStartFunc:
				{
					event = OnHookServicesTxStart();
					break;
				}
				case OnHookSetSpeakerModeFunc:
				{
					event = OnHookSetSpeakerMode();
					break;
				}
				case OnHookSpeakerFunc:
				{
					event = OnHookSpeaker();
					break;
				}
				case OnHookStartcallFunc:
				{
					event = OnHookStartcall();
					break;
				}
				case OnHookTimeoutFunc:
				{
					event = OnHookTimeout();
					break;
				}
				case OnHookVolDownFunc:
				{
					event = OnHookVolDown();
					break;
				}
				case OnHookVolUpFunc:
				{
					event = OnHookVolUp();
					break;
				}
				case SpeakerAppGotFocusFunc:
				{
					event = SpeakerAppGotFocus();
					break;
				}
				case SpeakerAppLostFocusFunc:
				{
					event = SpeakerAppLostFocus();
					break;
				}
				case SpeakerOffDirectHeadsetFunc:
				{
					event = SpeakerOffDirectHeadset();
					break;
				}
				case SpeakerOffHookBrightFunc:
				{
					event = SpeakerOffHookBright();
					break;
				}
				case SpeakerOffHookCameraFunc:
				{
					event = SpeakerOffHookCamera();
					break;
				}
				case SpeakerOffHookDSPStartedFunc:
				{
					event = SpeakerOffHookDSPStarted();
					break;
				}
				case SpeakerOffHookEndcallFunc:
				{
					event = SpeakerOffHookEndcall();
					break;
				}
				case SpeakerOffHookHeadsetFunc:
				{
					event = SpeakerOffHookHeadset();
					break;
				}
				case SpeakerOffHookIcmpUnreachFunc:
				{
					event = SpeakerOffHookIcmpUnreach();
					break;
				}
				case SpeakerOffHookModeOffFunc:
				{
					event = SpeakerOffHookModeOff();
					break;
				}
				case SpeakerOffHookMuteFunc:
				{
					event = SpeakerOffHookMute();
					break;
				}
				// Reached from both event 28 and event 29 in the speaker table. CurEvent, set
				// before the switch, tells the action which one fired.
				case SpeakerOffHookNewAudioPathFunc:
				{
					event = SpeakerOffHookNewAudioPath();
					break;
				}
				case SpeakerOffHookOffHookFunc:
				{
					event = SpeakerOffHookOffHook();
					break;
				}
				case SpeakerOffHookOnHookFunc:
				{
					event = SpeakerOffHookOnHook();
					break;
				}
				case SpeakerOffHookPanFunc:
				{
					event = SpeakerOffHookPan();
					break;
				}
				case SpeakerOffHookSpeakerFunc:
				{
					event = SpeakerOffHookSpeaker();
					break;
				}
				case SpeakerOffHookSrvRxStartFunc:
				{
					event = SpeakerOffHookSrvRxStart();
					break;
				}
				case SpeakerOffHookSrvRxStopFunc:
				{
					event = SpeakerOffHookSrvRxStop();
					break;
				}
				case SpeakerOffHookSrvTxStartFunc:
				{
					event = SpeakerOffHookSrvTxStart();
					break;
				}
				case SpeakerOffHookSrvTxStopFunc:
				{
					event = SpeakerOffHookSrvTxStop();
					break;
				}
				case SpeakerOffHookStartcallFunc:
				{
					event = SpeakerOffHookStartcall();
					break;
				}
				case SpeakerOffHookTimeoutFunc:
				{
					event = SpeakerOffHookTimeout();
					break;
				}
				case SpeakerOffHookVolDownFunc:
				{
					event = SpeakerOffHookVolDown();
					break;
				}
				case SpeakerOffHookVolUpFunc:
				{
					event = SpeakerOffHookVolUp();
					break;
				}
				case SpeakerOffHookZoomFunc:
				{
					event = SpeakerOffHookZoom();
					break;
				}
				case HandsetOffHookNewAudioPathFunc:
				{
					event = HandsetOffHookNewAudioPath();
					break;
				}
				case HeadsetOffHookNewAudioPathFunc:
				{
					event = HeadsetOffHookNewAudioPath();
					break;
				}
				case HeadsetOffHookOnHookFunc:
				{
					event = HeadsetOffHookOnHook();
					break;
				}
				
				// A function code with no case stops the chain instead of failing. execute still
				// returns true, with the new state already applied.
				default:
				{
					event = 33;
					break;
				}
			}
		}

		// Reached only when event became 33, whether an action returned it or the DIM or default
		// case set it.
		return( true );
	}
	
	/**
	 * Defines what each per-state table provides: a row count and indexed access to rows sorted by
	 * event code. getStateTableEntry scans these rows linearly.
	 */
	private abstract class StateTable
	{
		public abstract int getNumberOfEventEntries();
		/**
		 * Returns null for an index outside the table.
		 */
		public abstract int[] getEventEntry( int ix );
	}
	
	/**
	 * Holds the rows for state 0. Off-hook, headset, speaker, direct-device, services-start and
	 * speaker-mode events move to state 1, 2 or 3. Timeout, volume, ringer-access, ICMP and OnHook
	 * events keep the machine in state 0.
	 */
	private class StateOnHook extends StateTable
	{
		
		/**
		 * Each row is {event, next state, function code}, sorted by event code with no duplicates.
		 * getStateTableEntry's early break depends on this order, so a new row must go in its
		 * sorted place. Events with no row here, such as Mute (5), are unhandled in this state.
		 */
		private int[][] mTbl = new int[][] {
			{ 3, 3, 55 },	// StartcallEvent		StateSpeakerOffHook	OnHookStartcallFunc
			{ 4, 2, 47 },	// HeadsetEvent			StateHeadsetOffHook	OnHookHeadsetFunc
			{ 6, 1, 49 },	// OffHookEvent			StateHandsetOffHook	OnHookOffHookFunc
			{ 7, 0, 50 },	// OnHookEvent			StateOnHook			OnHookOnHookFunc
			{ 9, 3, 54 },	// SpeakerEvent			StateSpeakerOffHook	OnHookSpeakerFunc
			{ 10, 0, 56 },	// TimeoutEvent			StateOnHook			OnHookTimeoutFunc
			{ 11, 0, 57 },	// VolDownEvent			StateOnHook			OnHookVolDownFunc
			{ 12, 0, 58 },	// VolUpEvent			StateOnHook			OnHookVolUpFunc
			{ 14, 1, 44 },	// DirectHandsetEvent	StateHandsetOffHook	OnHookDirectHandsetFunc
			{ 15, 2, 45 },	// DirectHeadsetEvent	StateHeadsetOffHook	OnHookDirectHeadsetFunc
			{ 16, 3, 46 },	// DirectSpeakerEvent	StateSpeakerOffHook	OnHookDirectSpeakerFunc
			{ 17, 0, 0 },	// GotRingerAccessEvent	StateOnHook			GotRingerAccessFunc
			{ 18, 0, 43 },	// LostRingerAccessEvent	StateOnHook			LostRingerAccessFunc
			{ 21, 3, 52 },	// ServicesTxStartEvent	StateSpeakerOffHook	OnHookServicesTxStartFunc
			{ 23, 3, 51 },	// ServicesRxStartEvent	StateSpeakerOffHook	OnHookServicesRxStartFunc
			{ 25, 0, 48 },	// ICMPUnreachableEvent	StateOnHook			OnHookIcmpUnreachFunc
			{ 27, 3, 53 }	// SetSpeakerModeEvent	StateSpeakerOffHook	OnHookSetSpeakerModeFunc			
		};
		
		public int getNumberOfEventEntries() 
		{
			return( mTbl.length );
		}
		
		/**
		 * Returns the stored row itself. An index outside 0 to length-1 gives null.
		 */
		public int[] getEventEntry( int ix )
		{
			int[] result = null;
			
			if( ix >= 0 && ix < mTbl.length )
				result = mTbl[ix];
			
			return( result );	
		}
	}
	
	/**
	 * Holds the rows for state 1. Headset, OnHook and Speaker events move to state 0 before their
	 * actions run, and every other listed event stays in state 1.
	 */
	private class StateHandsetOffHook extends StateTable
	{
		
		/**
		 * OffHook (6) has no row here, so that event is unhandled in this state. The last row is
		 * event 31, the handset audio-path event.
		 */
		private int[][] mTbl = new int[][] {
			{ 0, 1, 3 },	// BrightEvent				StateHandsetOffHook	HandsetOffHookBrightFunc
			{ 1, 1, 4 },	// CameraEvent				StateHandsetOffHook	HandsetOffHookCameraFunc
			{ 2, 1, 6 },	// EndcallEvent				StateHandsetOffHook	HandsetOffHookEndcallFunc
			{ 3, 1, 17 },	// StartcallEvent			StateHandsetOffHook	HandsetOffHookStartcallFunc
			{ 4, 0, 7 },	// HeadsetEvent				StateOnHook			HandsetOffHookHeadsetFunc
			{ 5, 1, 9 },	// MuteEvent				StateHandsetOffHook	HandsetOffHookMuteFunc
			{ 7, 0, 10 },	// OnHookEvent				StateOnHook			HandsetOffHookOnHookFunc
			{ 8, 1, 11 },	// PanEvent					StateHandsetOffHook	HandsetOffHookPanFunc
			{ 9, 0, 12 },	// SpeakerEvent				StateOnHook			HandsetOffHookSpeakerFunc
			{ 10, 1, 18 },	// TimeoutEvent				StateHandsetOffHook	HandsetOffHookTimeoutFunc
			{ 11, 1, 19 },	// VolDownEvent				StateHandsetOffHook	HandsetOffHookVolDownFunc
			{ 12, 1, 20 },	// VolUpEvent				StateHandsetOffHook	HandsetOffHookVolUpFunc
			{ 13, 1, 21 },	// ZoomEvent				StateHandsetOffHook	HandsetOffHookZoomFunc
			{ 17, 1, 0 },	// GotRingerAccessEvent		StateHandsetOffHook	GotRingerAccessFunc
			{ 18, 1, 43 },	// LostRingerAccessEvent	StateHandsetOffHook	LostRingerAccessFunc
			{ 19, 1, 1 },	// AppGotFocusEvent			StateHandsetOffHook	HandsetAppGotFocusFunc
			{ 20, 1, 2 },	// AppLostFocusEvent		StateHandsetOffHook	HandsetAppLostFocusFunc
			{ 21, 1, 15 },	// ServicesTxStartEvent		StateHandsetOffHook	HandsetOffHookSrvTxStartFunc
			{ 22, 1, 16 },	// ServicesTxStopEvent		StateHandsetOffHook	HandsetOffHookSrvTxStopFunc
			{ 23, 1, 13 },	// ServicesRxStartEvent		StateHandsetOffHook	HandsetOffHookSrvRxStartFunc
			{ 24, 1, 14 },	// ServicesRxStopEvent		StateHandsetOffHook	HandsetOffHookSrvRxStopFunc
			{ 25, 1, 8 },	// ICMPUnreachableEvent		StateHandsetOffHook	HandsetOffHookIcmpUnreachFunc
			{ 26, 1, 5 },	// DSPStartedEvent			StateHandsetOffHook	HandsetOffHookDSPStartedFunc	
			{ 31, 1, 84 }	// HandsetNewAudioPathEvent	StateHandsetOffHook	HandsetOffHookNewAudioPathFunc	
		};
		
		public int getNumberOfEventEntries() 
		{
			return( mTbl.length );
		}
		
		/**
		 * Uses the same bounds check as the other tables. getStateTableEntry passes only indexes
		 * below getNumberOfEventEntries.
		 */
		public int[] getEventEntry( int ix )
		{
			int[] result = null;
			
			if( ix >= 0 && ix < mTbl.length )
				result = mTbl[ix];
			
			return( result );	
		}
	}
	
	/**
	 * Holds the rows for state 2. Headset, OffHook and Speaker events move to state 0, while
	 * OnHook (7) stays in state 2 and runs HeadsetOffHookOnHook.
	 */
	private class StateHeadsetOffHook extends StateTable
	{
		
		/**
		 * Uses the same row layout and ordering as the handset table, with the headset audio-path
		 * event 32 as the last row.
		 */
		private int[][] mTbl = new int[][] {
			{ 0, 2, 24 },	// BrightEvent				StateHeadsetOffHook	HeadsetOffHookBrightFunc
			{ 1, 2, 25 },	// CameraEvent				StateHeadsetOffHook	HeadsetOffHookCameraFunc
			{ 2, 2, 27 },	// EndcallEvent				StateHeadsetOffHook	HeadsetOffHookEndcallFunc
			{ 3, 2, 38 },	// StartcallEvent			StateHeadsetOffHook	HeadsetOffHookStartcallFunc
			{ 4, 0, 28 },	// HeadsetEvent				StateOnHook			HeadsetOffHookHeadsetFunc
			{ 5, 2, 30 },	// MuteEvent				StateHeadsetOffHook	HeadsetOffHookMuteFunc
			{ 6, 0, 31 },	// OffHookEvent				StateOnHook			HeadsetOffHookOffHookFunc
			{ 7, 2, 86 },	// OnHookEvent				StateHeadsetOffHook	HeadsetOffHookOnHookFunc
			{ 8, 2, 32 },	// PanEvent					StateHeadsetOffHook	HeadsetOffHookPanFunc
			{ 9, 0, 33 },	// SpeakerEvent				StateOnHook			HeadsetOffHookSpeakerFunc
			{ 10, 2, 39 },	// TimeoutEvent				StateHeadsetOffHook	HeadsetOffHookTimeoutFunc
			{ 11, 2, 40 },	// VolDownEvent				StateHeadsetOffHook	HeadsetOffHookVolDownFunc
			{ 12, 2, 41 },	// VolUpEvent				StateHeadsetOffHook	HeadsetOffHookVolUpFunc
			{ 13, 2, 42 },	// ZoomEvent				StateHeadsetOffHook	HeadsetOffHookZoomFunc
			{ 17, 2, 0 },	// GotRingerAccessEvent		StateHeadsetOffHook	GotRingerAccessFunc
			{ 18, 2, 43 },	// LostRingerAccessEvent	StateHeadsetOffHook	LostRingerAccessFunc
			{ 19, 2, 22 },	// AppGotFocusEvent			StateHeadsetOffHook	HeadsetAppGotFocusFunc
			{ 20, 2, 23 },	// AppLostFocusEvent		StateHeadsetOffHook	HeadsetAppLostFocusFunc
			{ 21, 2, 36 },	// ServicesTxStartEvent		StateHeadsetOffHook	HeadsetOffHookSrvTxStartFunc
			{ 22, 2, 37 },	// ServicesTxStopEvent		StateHeadsetOffHook	HeadsetOffHookSrvTxStopFunc
			{ 23, 2, 34 },	// ServicesRxStartEvent		StateHeadsetOffHook	HeadsetOffHookSrvRxStartFunc
			{ 24, 2, 35 },	// ServicesRxStopEvent		StateHeadsetOffHook	HeadsetOffHookSrvRxStopFunc
			{ 25, 2, 29 },	// ICMPUnreachableEvent		StateHeadsetOffHook	HeadsetOffHookIcmpUnreachFunc
			{ 26, 2, 26 },	// DSPStartedEvent			StateHeadsetOffHook	HeadsetOffHookDSPStartedFunc
			{ 32, 2, 85 }	// HeadsetNewAudioPathEvent	StateHeadsetOffHook	HeadsetOffHookNewAudioPathFunc	
		};
		
		public int getNumberOfEventEntries() 
		{
			return( mTbl.length );
		}
		
		public int[] getEventEntry( int ix )
		{
			int[] result = null;
			
			if( ix >= 0 && ix < mTbl.length )
				result = mTbl[ix];
			
			return( result );	
		}
	}
	
	/**
	 * Holds the rows for state 3. Endcall, OffHook, Speaker, DirectHeadset, ServicesTxStop,
	 * ServicesRxStop, DSPStarted and SetSpeakerModeOff move to state 0, and the rest keep state 3.
	 * GotRingerAccess (17) has no row here, so unlike the other three tables it is unhandled in
	 * this state.
	 */
	private class StateSpeakerOffHook extends StateTable
	{
		
		/**
		 * Events 28 and 29 share function 70. The last row is event 30, so a lookup of 31 or 32
		 * scans every row and falls through to null.
		 */
		private int[][] mTbl = new int[][] {
			{ 0, 3, 62 },	// BrightEvent					StateSpeakerOffHook	SpeakerOffHookBrightFunc
			{ 1, 3, 63 },	// CameraEvent					StateSpeakerOffHook	SpeakerOffHookCameraFunc
			{ 2, 0, 65 },	// EndcallEvent					StateOnHook			SpeakerOffHookEndcallFunc
			{ 3, 3, 79 },	// StartcallEvent				StateSpeakerOffHook	SpeakerOffHookStartcallFunc
			{ 4, 3, 66 },	// HeadsetEvent					StateSpeakerOffHook	SpeakerOffHookHeadsetFunc
			{ 5, 3, 69 },	// MuteEvent					StateSpeakerOffHook	SpeakerOffHookMuteFunc
			{ 6, 0, 71 },	// OffHookEvent					StateOnHook			SpeakerOffHookOffHookFunc
			{ 7, 3, 72 },	// OnHookEvent					StateSpeakerOffHook	SpeakerOffHookOnHookFunc
			{ 8, 3, 73 },	// PanEvent						StateSpeakerOffHook	SpeakerOffHookPanFunc
			{ 9, 0, 74 },	// SpeakerEvent					StateOnHook			SpeakerOffHookSpeakerFunc
			{ 10, 3, 80 },	// TimeoutEvent					StateSpeakerOffHook	SpeakerOffHookTimeoutFunc
			{ 11, 3, 81 },	// VolDownEvent					StateSpeakerOffHook	SpeakerOffHookVolDownFunc
			{ 12, 3, 82 },	// VolUpEvent					StateSpeakerOffHook	SpeakerOffHookVolUpFunc
			{ 13, 3, 83 },	// ZoomEvent					StateSpeakerOffHook	SpeakerOffHookZoomFunc
			{ 15, 0, 61 },	// DirectHeadsetEvent			StateOnHook			SpeakerOffDirectHeadsetFunc
			{ 18, 3, 43 },	// LostRingerAccessEvent		StateSpeakerOffHook	LostRingerAccessFunc
			{ 19, 3, 59 },	// AppGotFocusEvent				StateSpeakerOffHook	SpeakerAppGotFocusFunc
			{ 20, 3, 60 },	// AppLostFocusEvent			StateSpeakerOffHook	SpeakerAppLostFocusFunc
			{ 21, 3, 77 },	// ServicesTxStartEvent			StateSpeakerOffHook	SpeakerOffHookSrvTxStartFunc
			{ 22, 0, 78 },	// ServicesTxStopEvent			StateOnHook			SpeakerOffHookSrvTxStopFunc
			{ 23, 3, 75 },	// ServicesRxStartEvent			StateSpeakerOffHook	SpeakerOffHookSrvRxStartFunc
			{ 24, 0, 76 },	// ServicesRxStopEvent			StateOnHook			SpeakerOffHookSrvRxStopFunc
			{ 25, 3, 67 },	// ICMPUnreachableEvent			StateSpeakerOffHook	SpeakerOffHookIcmpUnreachFunc
			{ 26, 0, 64 },	// DSPStartedEvent				StateOnHook			SpeakerOffHookDSPStartedFunc
			{ 28, 3, 70 },	// SpeakerPathChangedEvent		StateSpeakerOffHook	SpeakerOffHookNewAudioPathFunc	
			{ 29, 3, 70 },	// MicPathChangedEvent			StateSpeakerOffHook	SpeakerOffHookNewAudioPathFunc	
			{ 30, 0, 68 }	// SetSpeakerModeOffEvent		StateOnHook			SpeakerOffHookModeOffFunc	
		};
		
		public int getNumberOfEventEntries() 
		{
			return( mTbl.length );
		}
		
		/**
		 * Returns the row array itself, or null for an out-of-range index, like the other three
		 * tables.
		 */
		public int[] getEventEntry( int ix )
		{
			int[] result = null;
			
			if( ix >= 0 && ix < mTbl.length )
				result = mTbl[ix];
			
			return( result );	
		}
	}
}
