/*
 * Presents a page that lists held calls first, then a dial input field, then filtered call
 * history, so the user can conference or join a held call, or dial a history entry or a typed
 * number. initialize collects the held sessions, adds the input field and calls populateList,
 * which loads history newer than what is cached and then calls refilterForSessions to rebuild
 * itemsList in that same order. Each keystroke goes to inputTextChanged, which updates the dial
 * string and starts or adjusts a one-shot timer, and theTimerListener then runs
 * refilterForSessions again. Call events reach callFeatureChanged, which adopts or follows
 * callNumber and closes the page when that call changes state. The feature arrays and
 * offHookSwitchToUriDialPending are static, so every instance shares them, and dispose undoes
 * initialize fully or partly depending on isModelCached.
 */
package cip.callui;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.app.ModeInfoIF;
import cip.callagent.AbbreviatedDialFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.callagent.ICall;
import cip.callagent.LineProperty;
import cip.callhist.CallHistoryItemModel;
import cip.callhist.CallHistoryModel;
import cip.callhist.PBAPCallHistoryProperty;
import cip.cfg.DeviceLines;
import cip.comp.Component;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLInputProxy;
import cip.comp.SLListFullDisplay;
import cip.comp.SLMenuModelIF;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.TraceDefaults;
import cip.msui.MediaStimulusManager;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sipcc.FeatureKeyHandler;
import cip.snf.BLFSubscriptionData;
import cip.srch.SearchListItemModel;
import cip.srch.SearchListModel;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.StringEnum;
import cip.util.TimeFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.Vector;

/**
 * CallUiChildIF brings call events and ticks from the parent call UI, DialReservationIF brings the
 * dialer's callbacks (callBusy, callComplete, callError, emptyStrDialed), and SLMenuModelIF adds
 * the menu factory methods, which here return null or do nothing.
 */
public class MergeSelectCallModel extends SearchListModel implements
		CallUiChildIF, DialReservationIF, SLMenuModelIF {

	/**
	 * Page name handed to the SearchListModel constructor.
	 */
	public static final String pageId = "SessionList";

	/**
	 * One history list for each effective line feature plus one more, because index 0 holds
	 * history for all lines and index n holds the history of line n when history is shown per
	 * line. For example, 4 line features give 5 lists with indexes 0 to 4. The value is static and
	 * is computed once, when the class loads.
	 */
	private static final int LISTS_SUPPORTED = DeviceLines.getEffectiveLineFeatureCount() + 1;

	/**
	 * Absolute time in milliseconds until which further keystrokes share the current refilter
	 * window; inputTextChanged reads and advances it.
	 */
	private long filterUnlockTime; // temporary private variables used
	// while refiltering the input data
	private int targetFeature = -1; // non -1 means a target feature was given

	/**
	 * Static, so every instance writes into the same array. Slot 0 is cancel, and getFeatures
	 * fills slots 1 and 2 with fresh conference and join copies whenever a session is selected.
	 */
	protected static Feature[] confFeatures = new Feature[3];
	/**
	 * Cancel and call, offered when a history item is selected; getFeatures resets the call
	 * entry's enabled state each time it runs.
	 */
	protected static Feature[] listItemFeatures = new Feature[2];
	/**
	 * Backspace, call, cancel, URI-dial toggle and abbreviated dial, offered while the input field
	 * is focused; the label of slot 3 follows abcmode.
	 */
	private static Feature[] onHookDialingFeatures = new Feature[5];
	private MyPropertyListener myPropertyListener;
	/**
	 * Queue proxy built around MyPropertyListener; it is the object registered on every watched
	 * property, so dispose must remove this same proxy from each property and from the queue
	 * manager.
	 */
	private IPropertyListener.Proxy propertyListenerProxy;
	/**
	 * Starts as NULL_TIMER so that the cancel() calls in dispose work before any key is typed. A
	 * full dispose sets it to null, which is why inputTextChanged checks for null before reusing
	 * it.
	 */
	private Timer refilterTimer = Timer.NULL_TIMER;
	/**
	 * Timer name that theTimerListener matches; other timers delivered through the same proxy are
	 * ignored.
	 */
	private static final String REFILTER_TIME_OUT = "timer_list_refilter";

	private boolean[] selectedSessions = null;
	protected DialReservationProxy dialerReservation;

	/**
	 * Refilter delay in milliseconds, so a burst of keystrokes causes one refilter per 200 ms
	 * window rather than one per key.
	 */
	private static final int FILTER_LOCK_INTERVAL = 200;
	/**
	 * Domain that DialStringHandler adds to typed dial strings. initialize reads it again each
	 * time the page opens, because a cached dispose resets it to empty.
	 */
	private String defaultDomain = "";

	/**
	 * Set by closeFeature(boolean, boolean). While true, the refilter timer does nothing, and
	 * sessionListFiltered removes the page unless a switch to URI dialing is pending.
	 */
	private boolean closeOnNextRefilter = false;
	protected CallFeaturesProperty callFeaturesEnabled = null;

	// the current line type opened in off-hook form the call list
	private int lastOpenedLineType = -1;
	/**
	 * Display order is held sessions first, then inputField, then history items. initialize and
	 * refilterForSessions each rebuild it, and setList hands it to the base list.
	 */
	public List itemsList = null;
	private boolean onHookDialMode = false;
	/**
	 * The constructor and an OFFHOOK event set this, and it keeps isOnHookDialMode false while
	 * set. dispose clears it only when onHookDialMode is true.
	 */
	private boolean offHookStarted = false;
	/**
	 * Set after URI_DIAL is pressed in off-hook mode. When the ended call then turns INACTIVE,
	 * callFeatureChanged reopens on-hook dialing with the old filter, and meanwhile
	 * sessionListFiltered does not close the page.
	 */
	private boolean offHookSwitchToUriDial = false;
	/**
	 * Blocks a second dialSelectedListItem until callComplete or dispose clears it.
	 */
	private boolean isDialingInProgress = false;
	/**
	 * While true, getListEnabled reports the list as disabled, and dispose stops the throbber.
	 */
	protected boolean isThrobberRunning = false;
	/**
	 * The call this page follows; 0 means none. callCreated sets it, or callFeatureChanged adopts
	 * the first RINGOUT, PROCEEDING or OFFHOOK call it sees.
	 */
	protected int callNumber = 0;
	protected ICall callCommandProxy = null;
	/**
	 * True when the keypad is in alpha mode; getFeatures labels the URI_DIAL key from it.
	 */
	private boolean abcmode = false;
	private boolean speedDialFeatureInvoked = false;
	/**
	 * Static, so it is shared by every instance. It is set when an off-hook call is ended to
	 * switch to URI dialing, and cleared in dispose only in on-hook mode.
	 */
	private static boolean offHookSwitchToUriDialPending = false;
	/**
	 * Only sessions in these three hold states are listed. CONNECTED is not among them, although
	 * isAllowedState accepts it.
	 */
	private static int[] _allowedStates = {
        	CallControlState.LOCALHOLD.getId(),
        	CallControlState.REMOTEHOLD.getId(),
        	CallControlState.HOLDREVERTED.getId()};

	/**
	 * Setting offHookStarted here makes isOnHookDialMode false from the start, whatever
	 * onHookDialMode holds.
	 */
	public MergeSelectCallModel(int targetFeature) {
		super(pageId, LISTS_SUPPORTED);
		this.targetFeature = targetFeature;
		offHookStarted = true;
	}

	/**
	 * dialerReservation is created in initialize, so the null check covers a pause that comes
	 * before the first initialize.
	 */
	protected void pauseMe() {
		if (dialerReservation != null) {
			dialerReservation.pause();
		}
	}//pauseMe

	/**
	 * Registers again before resuming, so the reservation gets dial callbacks after a pause.
	 */
	protected final void resumeMe() {
		if (dialerReservation != null) {
			dialerReservation.register();
			dialerReservation.resume();
		}
	}

	/**
	 * Either reuses the listeners, the dialer reservation and the cached history of a cached
	 * model, or creates them all; both paths then rebuild the session part of the list, add the
	 * input field and fill the history.
	 */
	protected void initialize() {
		super.initialize();

		// This path keeps the listeners and history cache from an earlier open, and only
		// reactivates the dialer and the media button. The rest of the method still runs.
		if (isModelCached && isListPopulated) {
			dialerReservation.register();
			dialerReservation.resume();
       		MediaStimulusManager.enableMediaButton(true);
		} else {
			// Placeholder list; it is replaced further down once the sessions have been gathered.
			itemsList = new DoublyLinkedList();
			myPropertyListener = new MyPropertyListener();
			// Property callbacks are delivered through a Dispatcher on the application's queue
			// manager, not by calling MyPropertyListener directly.
			propertyListenerProxy = (IPropertyListener.Proxy) getApplicationProxy()
					.getQueueManager().createProxy(
							new IPropertyListener.Dispatcher(myPropertyListener),
							IPropertyListener.FAMILY);
			dialerReservation = new DialReservationProxy(this, getApplicationProxy());
			dialerReservation.initialize();
			//Set the default NULL String into Channel Dial String
			dialerReservation.setDialString("");
			// These eleven property registrations must match the removals in dispose one for one,
			// or the proxy stays attached after the page closes.
			Property.getProperty("device.callhist.missedcallscleared").addListener(
					propertyListenerProxy);
			Property.getProperty("device.callhist.receivedcallscleared").addListener(
					propertyListenerProxy);
			Property.getProperty("device.callhist.placedcallscleared").addListener(
					propertyListenerProxy);
			Property.getProperty("device.callhist.missedcallsprovisioned")
					.addListener(propertyListenerProxy);
			Property.getProperty("device.callhist.placedcallsprovisioned")
					.addListener(propertyListenerProxy);
			Property.getProperty("device.callhist.receivedcallsprovisioned")
					.addListener(propertyListenerProxy);
			Property.getProperty(
					"device.settings.config.vendorconfig.showcallhistoryforselectedline")
					.addListener(propertyListenerProxy);
			Property.getProperty("device.sessionui.activefilter").addListener(
					propertyListenerProxy);
			Property.getProperty("device.pbapcalls.missed").addListener(
					propertyListenerProxy);
			Property.getProperty("device.pbapcalls.received").addListener(
					propertyListenerProxy);
			Property.getProperty("device.pbapcalls.placed").addListener(
					propertyListenerProxy);

			// The timer proxy must exist before inputTextChanged builds its first Timer, because
			// each Timer is created with timerProxy.
			this.timerProxy = (ITimerListener.Proxy) this.proxy.subscribe(
                ITimerListener.FAMILY, 
           		new ITimerListener.Dispatcher(theTimerListener));

			// Read by isAvailableToCall. It is fetched only on the fresh path, so a cached model
			// keeps the instance it got before.
			callFeaturesEnabled = (CallFeaturesProperty) SystemManager
				.getPropertyManager().getProperty(
					"device.callagent.callfeaturesenabled");
		}

		// Without the property, defaultDomain keeps its current value, which is empty after a
		// cached dispose.
		if (SystemManager.getPropertyManager().propertyExists(
				"device.settings.config.organizationtopleveldomain")) {
			defaultDomain = ((StringProperty) SystemManager.getPropertyManager()
					.getProperty("device.settings.config.organizationtopleveldomain"))
					.getValue();
		}

		// A line index of 0 or below leaves lineType at 0, so no line property is read.
		int lineIndexToDialWith = CallUi.getCallUIModel().getLineIndexToDialWith();
		int lineType = 0;
		if (lineIndexToDialWith > 0) {
			lineType = ((LineProperty)
					Property.getProperty(LineProperty.createPropertyName(lineIndexToDialWith)))
					.getLineType();
		}

		// if the line changed or the headset setting has changed
		if (lastOpenedLineType != lineType || ((BooleanProperty)
				SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected"))
				.getValue() && lineType == 3) {
			// Because && binds tighter than ||, the cache is cleared when the line type differs
			// from the last open, or when the Bluetooth hands-free flag is true and the line type
			// is 3.
			clearUnFilteredList(); // clear the cache
		}

		// Saved so the next initialize can tell whether the line type changed.
		lastOpenedLineType = lineType;

		// A new input field on each open, in telephone keymap, without left and right navigation.
		inputField = new InputItemModel("EditDialField", 0,
				KateProperty.KATE_TELEPHONE, null);
		inputField.enableLeftRightNavigation(false);
		inputField.setDefaultText("");

		LineListModel lineListModel = CallUi.getCallUIModel().getLineListModel();
		java.util.List sessionList = new ArrayList();

		if (lineListModel != null) {
			// Gathers sessions state by state, skipping any whose call cause is 23. For example,
			// two local-hold sessions and one remote-hold session give three entries before
			// sorting.
			for (int i = 0; i < _allowedStates.length; i++) {
				java.util.List sl = lineListModel.getSessionsByState(_allowedStates[i]);
				for (int j = 0; j < sl.size(); j++) {
					SessionItemModel model = (SessionItemModel) sl.get(j);
					if (model.getCallFeature().getCallCause() == 23) {
						continue;
					}

					sessionList.add(sl.get(j));
				}
			}
		}

		// Sorts by the sessions' natural ordering, so the list order does not depend on the order
		// of the states above.
		Collections.sort(sessionList);
		// Sessions come first and the input field comes right after them; populateList appends
		// history after the input field.
		itemsList = new DoublyLinkedList();
		for (int i = 0; i < sessionList.size(); i++) {
			itemsList.add(sessionList.get(i));
		}
		itemsList.add(inputField);
		// populateList ends by calling refilterForSessions, which builds itemsList again with the
		// same session-then-input order.
		populateList();
		addSubscriptions();

        setList(itemsList);
        notifyUpdateToView(FIELD_REPLACE_LIST);

		// Selects the input field, whose index equals the number of held sessions; with two held
		// sessions it is index 2.
		setFocusElement("INPUT_FIELD");
		inputField.setEnabled(true);
		setSelectedIndex(itemsList.indexOf(inputField));
		updateListItems(0, theList.get().size());
	}




	/**
	 * Links the page to a call created for it; later call events are compared with this number,
	 * and key and END events go to this proxy.
	 */
	protected void callCreated(int callNumber, ICall callCommandProxy) {
		this.callNumber = callNumber;
		this.callCommandProxy = callCommandProxy;
	}

	/**
	 * Row 0 is a fixed heading and row i describes list item i - 1, so 3 items give 4 rows. Rows
	 * for items that are not history items keep a null name and value.
	 */
	protected ModeInfoIF.ModeInfoItemData[] getModeInfoData() {
		List filteredList = getListItems();

		if ((filteredList == null) || (filteredList.size() == 0)) {
			return null;
		}

		int size = filteredList.size() + 1;
		ModeInfoIF.ModeInfoItemData[] modeInfoData = new ModeInfoIF.ModeInfoItemData[size];

		// Preprocessing required for the below logic for the modeInfo Row i.e
		// the 0 th row .
		modeInfoData[0] = new ModeInfoIF.ModeInfoItemData();
		modeInfoData[0].helpIndex = "0";
		modeInfoData[0].name = PhraseTags.getPhraseText(4510);
		modeInfoData[0].value = "";
		modeInfoData[0].type = ListItemType.TYPE_NORMAL;

		for (int i = 1; i < size; i++) {
			modeInfoData[i] = new ModeInfoIF.ModeInfoItemData();

			Object getItem = filteredList.get(i - 1);

			if (getItem instanceof CallHistoryItemModel) {
				CallHistoryItemModel item = (CallHistoryItemModel) getItem;

				// The name and the combined call count are joined with no separator.
				modeInfoData[i].name = item.getName() + item.getCombinedCallCount();

				String timeString = TimeFormat.formatRelativeDateString(
						item.getCallTime().getTime(), true, true);
				modeInfoData[i].value = item.getDn() + ", " + timeString;
			}
		}

		return modeInfoData;
	}


	/**
	 * Per-open state is reset first, so a cached model opens next time with an empty input field,
	 * the telephone keymap and no tracked call.
	 */
	protected void dispose() {
		isDialingInProgress = false;
		abcmode = false;
		callNumber = 0;
		closeOnNextRefilter = false;
		offHookSwitchToUriDial = false;
		inputField.setData("");
		inputField.setEnabled(true);
		inputField.setInputMode(KateProperty.KATE_TELEPHONE);
		callCommandProxy = null;

		if (isThrobberRunning) {
			stopThrobber();
			isThrobberRunning = false;
		}

		// A full teardown that mirrors the registrations made on initialize's fresh path.
		if (!isModelCached) {
			dialerReservation.dispose();
			Property.getProperty("device.callhist.missedcallscleared")
					.removeListener(propertyListenerProxy);
			Property.getProperty("device.callhist.receivedcallscleared")
					.removeListener(propertyListenerProxy);
			Property.getProperty("device.callhist.placedcallscleared")
					.removeListener(propertyListenerProxy);
			Property.getProperty("device.callhist.missedcallsprovisioned")
					.removeListener(propertyListenerProxy);
			Property.getProperty("device.callhist.placedcallsprovisioned")
					.removeListener(propertyListenerProxy);
			Property.getProperty("device.callhist.receivedcallsprovisioned")
					.removeListener(propertyListenerProxy);
			Property.getProperty(
					"device.settings.config.vendorconfig.showcallhistoryforselectedline")
					.removeListener(propertyListenerProxy);
			Property.getProperty("device.sessionui.activefilter").removeListener(
					propertyListenerProxy);
			Property.getProperty("device.pbapcalls.missed").removeListener(
					propertyListenerProxy);
			Property.getProperty("device.pbapcalls.received").removeListener(
					propertyListenerProxy);
			Property.getProperty("device.pbapcalls.placed").removeListener(
					propertyListenerProxy);
			getApplicationProxy().getQueueManager()
					.removeProxy(propertyListenerProxy);

			refilterTimer.cancel();
			// After this, inputTextChanged creates a new Timer because refilterTimer is null.
			refilterTimer = null;

			if (onHookDialMode) {
				offHookStarted = false;
				offHookSwitchToUriDialPending = false;
			}

			if (this.timerProxy != null) {
				proxy.unsubscribe(timerProxy);
				this.timerProxy = null;
			}
		} else { // Is a cached model, so cleanup bits that need cleanin up.
			defaultDomain = "";
			dialerReservation.pause();
			MediaStimulusManager.enableMediaButton(true);
			refilterTimer.cancel();
			refilterTimer = Timer.NULL_TIMER;

			if (onHookDialMode) {
				offHookStarted = false;
				offHookSwitchToUriDialPending = false;
			}

			opened = false;
		}

		// BLF subscriptions are removed on both paths, before the base class disposes.
		blfSubscribeProxy.removeSubscriptions(false);
		super.dispose();
	}

	/**
	 * Debounces refiltering. The first key at t=1000 sets the unlock time to 1200 with a 200 ms
	 * interval; a key at t=1050 falls inside that window, so the running timer gets the remaining
	 * 150 ms; a key at t=1300 opens a new 200 ms window.
	 */
	public void inputTextChanged(String newText) {
		filter = newText;

		long filterInterval = 0;
		long now = System.currentTimeMillis();
		if (now < filterUnlockTime) {
			// still inside the lock interval, wait out the remainder
			filterInterval = filterUnlockTime - now;
		} else {
			// use FILTER_LOCK_INTERVAL as the default interval
			filterInterval = FILTER_LOCK_INTERVAL;
			filterUnlockTime = now + filterInterval;
		}

		if (refilterTimer != null && refilterTimer.getIsRunning()) {
			refilterTimer.setInterval(filterInterval);
		} else {
			refilterTimer = new Timer(timerProxy, filterInterval, 1, REFILTER_TIME_OUT);
		}

		// The dialer gets the new string on every key, domain included, and the media button is
		// enabled only while the string is a valid number or URI.
		String dialString = DialStringHandler.updateDialStringWithDomain(
				newText, defaultDomain);
		dialerReservation.setDialString(dialString);
   		MediaStimulusManager.enableMediaButton( DialStringHandler.validDN(dialString) || 
                                                DialStringHandler.validURI(dialString, false));
	}

	/**
	 * Makes this model the input watcher of inputField, so keypad edits arrive in
	 * inputTextChanged.
	 */
	protected void activated(int direction) {
		// enter input mode w/this input watcher.
		super.activated(direction);

		SLInputProxy sliProxy = SLInputProxy.getInstance(getApplicationProxy()
				.getAppName());
		sliProxy.enterInputMode(inputField, this, getApplicationProxy());
	}

	static {
		// Slots 1 and 2 stay null until getFeatures first sees a selected session.
		confFeatures[0] = Features.createApplicationFeature(Features.CANCEL);

		confFeatures[1]= null;
		confFeatures[2]= null;

		listItemFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
		listItemFeatures[1] = Features.createApplicationFeature(Features.CALL);

		onHookDialingFeatures[0] = Features.createBackspaceFeature();
		// Call, cancel, URI dial and abbreviated dial are created with the second argument 1016;
		// backspace is not.
		onHookDialingFeatures[1] = Features.createApplicationFeature(Features.CALL,
				1016);
		onHookDialingFeatures[2] = Features.createApplicationFeature(
				Features.CANCEL, 1016);
		onHookDialingFeatures[3] = Features.createApplicationFeature(
				Features.URI_DIAL, 1016);
		onHookDialingFeatures[4] = Features.createApplicationFeature(
				Features.ABBREVIATED_DIAL, 1016);
	}

	/**
	 * Picks a feature set from the type of the selected entry and returns one of the shared static
	 * arrays, so callers must not keep the array and expect it to stay unchanged.
	 */
	public Feature[] getFeatures() {

		Feature[] localFeatures = confFeatures;

		// Get Selected Item
		ListItemModel activeItem = (ListItemModel) getSelectedEntry();


		if (activeItem instanceof SessionItemModel) {
			// Copies are used so that setting the label and enabled state does not change the
			// shared CONFERENCE and JOIN constants.
			confFeatures[1] = CallControlFeature.CONFERENCE.copy();
			confFeatures[1].setLabel(PhraseTags.getPhraseText(4935));
			confFeatures[1].setEnabled(true);
			confFeatures[2] = CallControlFeature.JOIN.copy();
			confFeatures[2].setLabel(PhraseTags.getPhraseText(115));
			confFeatures[2].setEnabled(true);
			return confFeatures;
		} else if (activeItem instanceof CallHistoryItemModel) {
			// check to see if we should disable call
			listItemFeatures[1].setEnabled(isAvailableToCall());
			return listItemFeatures;
		} else {
			// just a normal "dial a number" case.
			setFocusElement("INPUT_FIELD");

			if (!abcmode) {
				onHookDialingFeatures[3].setLabel("A B C");
			} else {
				onHookDialingFeatures[3].setLabel("1 2 3");
			}

			// Backspace is enabled only while the input field holds text.
			if (inputField.getDataString().length() > 0) {
				onHookDialingFeatures[0].setEnabled(true);
			} else {
				onHookDialingFeatures[0].setEnabled(false);
				onHookDialingFeatures[0].getDisabledIcon();
			}
			return onHookDialingFeatures;

		}
	}


    /**
     * Accepts the three hold states and CONNECTED. Both handleConsultFeature and processJoin use
     * it.
     */
    private boolean isAllowedState(int state) {
        boolean retval = false;

        if ((state == CallControlState.LOCALHOLD.getId()) ||
                (state == CallControlState.REMOTEHOLD.getId()) ||
                (state == CallControlState.HOLDREVERTED.getId()) ||
                (state == CallControlState.CONNECTED.getId())) {
            retval = true;
        }

        return retval;
    }

	/**
	 * Linear scan that returns the index of the first session item with the given call number, or
	 * -1 if there is none.
	 */
	private int lookForSession(int currentCallNumber) {
		int foundIndex = -1;
		for (int i = 0; i < getSize(); i++) {
			if (getListItem(i) instanceof SessionItemModel) {
				if (currentCallNumber
						== (((SessionItemModel) getListItem(i)).getCallNumber())) {
					foundIndex = i;
					break;
				}
			}
		}
		return foundIndex;
	}

	/**
	 * Rebuilds the list for a filter: it saves the selection, clears the list, takes matching
	 * history from one cached map, rebuilds itemsList as sessions then input field then matches,
	 * and restores the selection within the new size. It also stores newFilter as the current
	 * filter.
	 */
	public synchronized void refilterForSessions(String newFilter,
			boolean animate) {
		int selectedIndex = getSelectedIndex();
		filter = newFilter;
		filteredItemListBeforeGrouping.clear();
        removeAllElements();
		// With no cached data the list stays empty and only the selection clamp below runs.
		if (dataArray != null) {
			// Get selected line
			boolean areCallsShownForSelectedLine = ((BooleanProperty)
					Property.getProperty("device.settings.config.vendorconfig.showcallhistoryforselectedline"))
					.getValue();
			int selectedLine = CallUi.getCallUIModel().getLineIndexToDialWith();

			if (selectedLine <= 0) {
				selectedLine = 1;
			}

			// Check to see if call history is shown for all lines or just
			// selected line.
			int index = 0;
			// Index 0 is the all-lines map; a per-line map is used only when history is shown per
			// line and grouped items are not being refiltered.
			if (areCallsShownForSelectedLine && !refilterForGroupedItem) {
				index = selectedLine;
			}


			SortedMap mapToUse = null;
			if (dataArray[index].items != null) {
				mapToUse = (SortedMap) dataArray[index].items;
				java.util.List filteredList = null;
				// An empty filter takes every value. Otherwise subMap takes the keys from
				// newFilter up to toKey(newFilter), which is the sorted-map range of entries whose
				// keys start with the filter.
				if (newFilter.equals("")) {
					filteredList = new ArrayList(mapToUse.values());
				} else {
					// The values are copied to an array first, so the fixed-size list that
					// Arrays.asList returns can be sorted.
					filteredList = Arrays.asList(mapToUse.subMap(newFilter,
							toKey(newFilter)).values().toArray());
				}

				Collections.sort(filteredList);

				SearchListItemModel item = null;
				Iterator iter = filteredList.iterator();
				LineListModel lineListModel = CallUi.getCallUIModel().getLineListModel();
				java.util.List sessionList = new ArrayList();

				if (lineListModel != null) {
					for (int i = 0; i < _allowedStates.length; i++) {
						java.util.List sl = lineListModel.getSessionsByState(_allowedStates[i]);
						for (int j = 0; j < sl.size(); j++) {
							SessionItemModel model = (SessionItemModel) sl.get(j);
							if (model.getCallFeature().getCallCause() == 23) {
								continue;
							}
							sessionList.add(sl.get(j));
						}
					}
				}

				Collections.sort(sessionList);
				itemsList = new DoublyLinkedList();
				for (int i = 0; i < sessionList.size(); i++) {
					itemsList.add(sessionList.get(i));
				}

				itemsList.add(inputField);

				// allowSearchFromMiddle returns false in this class, so the grouped path keeps
				// every non-null item from the range and then groups them; each group is added
				// both to the base list and to itemsList.
				if (refilterForGroupedItem) {
					while (iter.hasNext()) {
						item = (SearchListItemModel) iter.next();
						if (item != null) {
							if (allowSearchFromMiddle()) {
								if (matchedCriteria(newFilter, item)) {
									filteredItemListBeforeGrouping.add(item);
								}
							} else {
								filteredItemListBeforeGrouping.add(item);
							}
						}
					}

					if (!filteredItemListBeforeGrouping.isEmpty()) {
						Vector groupedItem = createGroupedItems(filteredItemListBeforeGrouping);

						for (int i = 0; i < groupedItem.size(); i++) {
							getList().addLast(groupedItem.get(i));
							itemsList.add(groupedItem.get(i));
						}
					}
				} else {
					// Here the inner branch is the one taken, and an item is kept only if
					// matchedCriteria accepts it, which includes the call type check against the
					// selected line.
					while (iter.hasNext()) {
						item = (SearchListItemModel) iter.next();
						if (item != null) {
							if (!allowSearchFromMiddle()) {
								if (matchedCriteria(newFilter, item)) {
									getList().addLast(item);
									itemsList.add(item);
								}
							}
						}
					}
				}
				// Replaces the base list with itemsList, putting sessions and the input field
				// ahead of the history matches.
				setList(itemsList);
			}
		}

        // populateList and the property listener pass false, so the view is not told to replace
        // the list on those calls.
        if (animate) {
            notifyUpdateToView(FIELD_REPLACE_LIST);
        }
        // Clamps the old selection; index 7 with 5 items becomes 4, and an empty list gives -1,
        // which is not applied.
        if (selectedIndex >= getSize()) {
            selectedIndex = getSize() - 1;
        }
        if (selectedIndex >= 0) {
            setSelectedIndex(selectedIndex);
        }
	}

	/**
	 * If the page shows only this item, the page is removed instead of the item.
	 */
	private void removedSession(int index) {
		if (index >= 0) {
			if (getSize() == 1) {
				closeFeature(true);
			} else {
				if (getListItem(index) instanceof SessionItemModel) {
					removeListItem((SessionItemModel) getListItem(index), true);
				}
				notifyUpdateToView(FIELD_REPLACE_LIST);
			}
		}
	}

	/**
	 * True only while onHookDialMode is set and no off-hook dialing has started.
	 */
	protected boolean isOnHookDialMode() {
		return onHookDialMode && !offHookStarted;
	}

	/**
	 * Decides whether the call key is enabled. It is only called when the selection is a history
	 * item, or through the on-hook path.
	 */
	protected boolean isAvailableToCall() {
		CallHistoryItemModel activeCallHistoryItem = (CallHistoryItemModel)
				getSelectedEntry();

		if (activeCallHistoryItem != null) {
			String callPartyDn = activeCallHistoryItem.getDisplayString();
			// With CCM mode 0 and an '@' in the display string, a URI entry such as user@host is
			// callable on-hook or with no tracked call, if call features are enabled.
			if (FeatureKeyHandler.getInstance().getCcmMode() == 0 &&
					callPartyDn.indexOf('@') >= 0) {
				// if the call party DN contains an @
				if (isOnHookDialMode() || callNumber == 0) {
					// on hook dial mode
					return callFeaturesEnabled.getValue();
				} else {
					// we are in off hook, dial out mode
					SessionItemModel relatedSession = CallUi.getCallUIModel().
							getLineListModel().getSession(new Integer(callNumber));

					// Off-hook, the tracked call must still be taking digits, and an MLPP dial
					// needs a non-empty number.
					if ((relatedSession.getCallState() == CallControlState.OFFHOOK.getId()) &&
							!relatedSession.isWaitingForDigits()) {
						return false;
					}

					if (relatedSession.isMlppOn() && relatedSession.isMlppDial() &&
							(activeCallHistoryItem.getDn() == null ||
							activeCallHistoryItem.getDn().length() == 0) ) {
						return false;
					}

					return callFeaturesEnabled.getValue();
				}
			}

			// Any other history entry needs a non-empty number.
			return activeCallHistoryItem.getDn().length() > 0 && callFeaturesEnabled.getValue();
		} else if (isOnHookDialMode()){
			String dialString = DialStringHandler.updateDialStringWithDomain(
					inputField.getDataString(), defaultDomain);
			return callFeaturesEnabled.getValue() && (DialStringHandler
					.validDN(dialString) || DialStringHandler.validURI(
					dialString, false));
		} else {
			return false;
		}
	}

	/**
	 * Sends COMPLETE_CONF to the selected session when its state is a hold state or CONNECTED; the
	 * result tells the caller whether to close the page.
	 */
	private boolean handleConsultFeature() {
		boolean consultInvoked = false;

		if (getSelectedEntry() instanceof SessionItemModel) {
            SessionItemModel sessionItem = (SessionItemModel)getSelectedEntry();

            if (isAllowedState(sessionItem.getCallState())) { 
                ICall callProxy = sessionItem.getCallCommandProxy();
                callProxy.featureInvoked(CallControlFeature.COMPLETE_CONF, 0);
				consultInvoked = true;
			}
		}

		return consultInvoked;
	}

	/**
	 * A session is acted on only when it is in LOCALHOLD, which is narrower than isAllowedState. A
	 * history item is dialed only when isAvailableToCall agrees.
	 */
	public void performDefaultAction() {
		Object activeItem = getSelectedEntry();
		if (activeItem != null && activeItem instanceof SessionItemModel) {
			SessionItemModel selectedSession = (SessionItemModel) activeItem;
            if (selectedSession.getCallState() == CallControlState.LOCALHOLD.getId()) {
    			if (handleConsultFeature()) {
	    			closeFeature(false);
		    	}
            }
		} else if (activeItem != null && activeItem instanceof CallHistoryItemModel) {
			if (isAvailableToCall()) {
				dialSelectedListItem();
			}
		}
	}

	private int getSelectedLine() {
		int selectedLine = CallUi.getCallUIModel().getLineIndexToDialWith();
		if (selectedLine == 0) {
			selectedLine = 1;
		}
		return selectedLine;
	}

	/**
	 * Builds a dial string from the selected history item or from the typed text, then dials it en
	 * bloc on the chosen line.
	 */
	public void dialSelectedListItem() {
		String dial_string = "";
		String dialably = "";

		ListItemModel selectedItem = (ListItemModel) getSelectedEntry();

		if (!isDialingInProgress) {
			InputItemModel inputField = getInputField();
			String inputString = "";
			if (inputField.getData() != null) {
				inputString = inputField.getData().toString();
			}

			if (selectedItem instanceof CallHistoryItemModel) {
				// get the DN from the history item that was selected
				CallHistoryItemModel callHistoryItem = (CallHistoryItemModel) getSelectedEntry();
				// When supportUriDail is true the display string, which may be a URI, is dialed;
				// otherwise the number is.
				dialably = supportUriDail() ? callHistoryItem.getDisplayString() :
						callHistoryItem.getDn();
				if (isOnHookDialMode() || CallUi.getCallUIModel().bIsEmbraceLineSelected()) {
					dial_string = dialably;
				} else {
					// Off-hook, as many leading characters as the input holds are removed; for
					// example a number of 5551234 with input 555 dials 1234.
					dial_string = dialably.substring(inputString.length());
				}

			} else {
				// For the input field, the page takes input mode again and the domain is added to
				// the typed text.
				SLInputProxy sliProxy = SLInputProxy.getInstance(
						getApplicationProxy().getAppName());
				sliProxy.enterInputMode(this.inputField, this,
						getApplicationProxy());
				dialably = inputString;
				dial_string = DialStringHandler.updateDialStringWithDomain(
						dialably, defaultDomain);
			}

            // Both branches dial en bloc on getLineIndexToDialWith(); off-hook mode also stores
            // the string on the reservation first.
            if (isOnHookDialMode()) {
				dialerReservation.dialEnblocOnLine(CallUi.getCallUIModel()
						.getLineIndexToDialWith(), dial_string);
			} else {  //if in off-hook dial mode
				CallUi.getCallUIModel().getLineListModel().getSession(
						new Integer(callNumber));
				dialerReservation.setDialString(dial_string);
				int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
				dialerReservation.dialEnblocOnLine(lineIndex, dial_string);

				CallHistoryItemModel selItem = selectedItem instanceof CallHistoryItemModel ?
						(CallHistoryItemModel) selectedItem : null;
			}

			// An empty string leaves the flag false, so the user can try again at once.
			isDialingInProgress = dial_string.length() > 0;
		}
	}

	public void emptyStrDialed() {

	}

	/**
	 * Switches the keypad mapping and keeps the URI_DIAL label naming the other mode: "A B C"
	 * while in telephone mode, "1 2 3" while in alpha.
	 */
	private void changeInputMode(StringEnum aMode) {
		//Change input mode so keypad gives correct associated letters.
		setInputMode(aMode);

		if (aMode == KateProperty.KATE_TELEPHONE) {
			onHookDialingFeatures[3].setLabel("A B C");
		} else {
			onHookDialingFeatures[3].setLabel("1 2 3");
		}
	}

	private void toggleABC123SwitchKey() {
		if (!abcmode) {
			//Switch to Alphanumeric Keymap
			changeInputMode(KateProperty.KATE_ALPHA);
			abcmode = true;
		} else {
			//Revert to telaphony mode
			changeInputMode(KateProperty.KATE_TELEPHONE);
			abcmode = false;
		}
	}

	/**
	 * Adds to the cache only history that is newer than the newest cached entry, then trims the
	 * cache and refilters. It appends new items to itemsList and marks the list as populated.
	 */
	protected void populateList() {
		boolean areCallsShownForSelectedLine = ((BooleanProperty)
				Property.getProperty("device.settings.config.vendorconfig.showcallhistoryforselectedline"))
				.getValue();
		String selectedLineDn = ((LineProperty)
				Property.getProperty(LineProperty.createPropertyName(getSelectedLine())))
				.getDn();
		int selectedLineType = ((LineProperty)
				Property.getProperty(LineProperty.createPropertyName(getSelectedLine())))
				.getLineType();
		int index = 0;

		// A tracked intercom session clears the whole cache and refilters, so no history is
		// loaded.
		if (callNumber != 0) {
			SessionItemModel session = CallUi.getCallUIModel().getLineListModel()
					.getSession(new Integer(callNumber));
			if (session != null && CallSessionFilter.isIntercomSession(session)) {
				clearUnFilteredList();
				refilterForSessions(filter, true);
				return;
			}
		}

		// A per-line cache slot whose stored number no longer matches the line's number is
		// cleared, so it fills again from scratch.
		if (areCallsShownForSelectedLine) {
			index = getSelectedLine();
			String dnFromIndex = getListDataDn(index);

			// if the DN of the selected line no longer matches the DN of the cache index
			// clear the cache index.
			if (dnFromIndex != null && !dnFromIndex.equalsIgnoreCase(selectedLineDn)) {
				clearUnFilteredList(index);
			}
		}

		List filteredList = getList().get();

		// Starts just after the input field, so the held sessions and the input field are never
		// read. Every later entry must be a CallHistoryItemModel.
		long newerThanTimeStamp = getNewestTimeStamp(filteredList,
				(filteredList == null) ? 0 : filteredList.indexOf(inputField) + 1);

		// Line type 3 takes the PBAP branch below; every other type reads the device.calls
		// properties.
		if (selectedLineType != 3) {

			// Types 0, 1 and 2 are missed, received and placed calls, and the same number is
			// stored in each CallHistoryItemModel.
			for (int callHistoryType = 0; callHistoryType <= 2; callHistoryType++) {
				CallHistoryProperty callHistoryProperty = null;
				switch (callHistoryType) {
				case 0:
					if (CallHistoryModel.isMissedCallProvisioned()) {
						// Get missed calls
						callHistoryProperty = (CallHistoryProperty) Property
								.getProperty("device.calls.missed");
					}
					break;
				case 1:
					if (CallHistoryModel.isReceivedCallProvisioned()) {
						// Get received calls
						callHistoryProperty = (CallHistoryProperty) Property
								.getProperty("device.calls.received");
					}
					break;
				case 2:
					if (CallHistoryModel.isPlacedCallProvisioned()) {
						// Get placed calls
						callHistoryProperty = (CallHistoryProperty) Property
								.getProperty("device.calls.placed");
					}
					break;
				default:
					return;
				}

				if (callHistoryProperty != null) {
					int numCalls = callHistoryProperty.getNumberCalls();

					// Reading stops at the first entry that is not newer than the cached newest
					// time, so it relies on each property listing newest calls first. With a
					// cached newest time of 5000 and entries at 7000, 6000 and 5000, two entries
					// are read.
					for (int nCallNumber = 0; nCallNumber < numCalls; nCallNumber++) {
						CallHistoryProperty.CallHistoryItem callHistoryItem =
								callHistoryProperty.getCall(nCallNumber);

						String name = "";
						String dn = "";
						String uri = "";
						String displayString = "";

						Date dateTime = new Date(callHistoryItem.getTimestamp());

						name = null;
						dn = null;
						uri = null;

						if (callHistoryItem.getTimestamp() <= newerThanTimeStamp) {
							break;
						}

						if (callHistoryType == 2) { // Placed calls
							name = callHistoryItem.getCalledPartyName();
							dn = callHistoryItem.getCalledPartyNumber();
							uri = callHistoryItem.getCalledPartyUri();

							// Per-line display keeps a placed call only when its calling number is
							// this line's number.
							if (areCallsShownForSelectedLine && !selectedLineDn.equals(
									callHistoryItem.getCallingPartyNumber()) ||
									selectedLineType == 3) {
								continue; // Call history not applicable to the selected line
							}
						} else {
							name = callHistoryItem.getCallingPartyName(0);
							// The alternate calling number is preferred; an empty one falls back
							// to the plain calling number.
							dn = callHistoryItem.getAlternateCallingPartyNumber(0);
							if (dn.length() <= 0) {
								dn = callHistoryItem.getCallingPartyNumber(0);
							}
							uri = callHistoryItem.getCallingPartyUri(0);

							// Per-line display keeps a received or missed call only when its
							// called number is this line's number.
							if (areCallsShownForSelectedLine && !selectedLineDn.equals(
									callHistoryItem.getCalledPartyNumber()) ||
									selectedLineType == 3) {
								continue; // Call history not applicable to the selected line
							}
						}

						// When both name and number are empty, phrase 3995 becomes the name.
						if (name.length() == 0 && dn.length() == 0) {
							name = PhraseTags.getPhraseText(3995);
						}

						// Cached items are keyed by their display string, so calls to the same
						// party share one key.
						CallHistoryItemModel historyItem = new CallHistoryItemModel(
								name, dn, uri, callHistoryType, dateTime, callHistoryItem.getLineIndex(),
								callHistoryItem, new BLFSubscriptionData(callHistoryItem.getDn(), dn));
						displayString = historyItem.getDisplayString();
						CallHistoryItemModel itemFromMap = (CallHistoryItemModel) getItem(displayString,
								index);

						// Compare item from proprety with that already cached, newer calls
						// get cached first we don't want to overwrite them

            			boolean addHistoryItem = itemFromMap == null ? true :
            					historyItem.compareTo(itemFromMap) <= 0 ? true : false;
            			// An item is added when nothing is cached under its key or when compareTo
            			// with the cached item is 0 or less.
            			if (addHistoryItem) {
            				// A per-line slot also records the line's number, which populateList
            				// later compares to detect a number change.
            				if (index > 0) {
               					addItem(historyItem, index, displayString, false, selectedLineDn);
            					itemsList.add(historyItem);
            				} else {
               					addItem(historyItem, index, displayString, false);
            					itemsList.add(historyItem);
            				}
            			}
					}
				}
			}
		} else { // HFU type call history
			// Same reading logic, but from the PBAP properties.
			for (int callHistoryType = 0; callHistoryType <= 2; callHistoryType++) {
				PBAPCallHistoryProperty callHistoryProperty = null;
				switch (callHistoryType) {
				case 0:
					if (CallHistoryModel.isMissedCallProvisioned()) {
						// Get missed calls
						callHistoryProperty = PBAPCallHistoryProperty.getPBAPCallHistoryProperty(
								"device.pbapcalls.missed");
					}
					break;
				case 1:
					if (CallHistoryModel.isReceivedCallProvisioned()) {
						// Get received calls
						callHistoryProperty = PBAPCallHistoryProperty.getPBAPCallHistoryProperty(
								"device.pbapcalls.received");
					}
					break;
				case 2:
					if (CallHistoryModel.isPlacedCallProvisioned()) {
						// Get placed calls
						callHistoryProperty = PBAPCallHistoryProperty.getPBAPCallHistoryProperty(
								"device.pbapcalls.placed");
					}
					break;
				default:
					return;
				}

				if (callHistoryProperty != null) {
					int numCalls = callHistoryProperty.getNumberCalls();

					for (int nCallNumber = 0; nCallNumber < numCalls; nCallNumber++) {
						CallHistoryProperty.CallHistoryItem callHistoryItem =
								callHistoryProperty.getCall(nCallNumber);

						String name = "";
						String dn = "";
						String uri = "";
						String displayString = "";

						Date dateTime = new Date(callHistoryItem.getTimestamp());

						name = null;
						dn = null;
						uri = null;

						if (callHistoryItem.getTimestamp() <= newerThanTimeStamp) {
							break;
						}

						if (callHistoryType == 2) { // Placed calls
							name = callHistoryItem.getCalledPartyName();
							dn = callHistoryItem.getCalledPartyNumber();
							uri = callHistoryItem.getCalledPartyUri();

							// Within this branch selectedLineType is 3, so this check never skips
							// an entry and every PBAP entry goes on to the cache.
							if (areCallsShownForSelectedLine && !selectedLineDn.equals(
									callHistoryItem.getCallingPartyNumber()) &&
									selectedLineType != 3) {
								continue; // Call history not applicable to the selected line
							}
						} else {
							name = callHistoryItem.getCallingPartyName(0);
							dn = callHistoryItem.getAlternateCallingPartyNumber(0);
							if (dn.length() <= 0) {
								dn = callHistoryItem.getCallingPartyNumber(0);
							}
							uri = callHistoryItem.getCallingPartyUri(0);

							// Same as the placed-call check: with line type 3 it never skips.
							if (areCallsShownForSelectedLine && !selectedLineDn.equals(
									callHistoryItem.getCalledPartyNumber()) &&
									selectedLineType != 3) {
								continue; // Call history not applicable to the selected line
							}
						}

						if (name.length() == 0 && dn.length() == 0) {
							name = PhraseTags.getPhraseText(3995);
						}

						CallHistoryItemModel historyItem = new CallHistoryItemModel(
								name, dn, uri, callHistoryType, dateTime, callHistoryItem.getLineIndex(),
								callHistoryItem, new BLFSubscriptionData(callHistoryItem.getDn(), dn));
						displayString = historyItem.getDisplayString();
						CallHistoryItemModel itemFromMap = (CallHistoryItemModel) getItem(displayString,
								index);

						// Compare item from proprety with that already cached, newer calls
						// get cached first we don't want to overwrite them

            			boolean addHistoryItem = itemFromMap == null ? true :
            					historyItem.compareTo(itemFromMap) <= 0 ? true : false;
            			if (addHistoryItem) {
            				if (index > 0) {
               					addItem(historyItem, index, displayString, false, selectedLineDn);
            					itemsList.add(historyItem);
            				} else {
               					addItem(historyItem, index, displayString, false);
            					itemsList.add(historyItem);
            				}
            			}
					}
				}
			}
		}

		// The cache is trimmed before refiltering, so the new list never shows more than the
		// limit. isListPopulated then lets a cached initialize skip this rebuild.
		enforceMaxCallsLimit(index);
		refilterForSessions(filter, false);
		isListPopulated = true;
	}

	/**
	 * Returning false makes refilterForSessions rely on the prefix range plus matchedCriteria
	 * rather than on a middle-of-string search.
	 */
	protected boolean allowSearchFromMiddle() {
		return false;
	}

	/**
	 * Removes items from the end of the sorted list until the count is back to the limit; a list 3
	 * over the limit loses its last three items.
	 */
	protected void enforceMaxCallsLimit(int index) {
		int itemCount = getUnfilteredSize(index);
		int maxSize = CallHistoryProperty.MAX_NUMBER_CALLS;

		if (itemCount > maxSize) {
			java.util.List itemList = getUnfilteredSortedList(index);
			for (int i = itemList.size() - 1;
			i >= 0 && getUnfilteredSize(index) > maxSize; i--) {
				removeItem((CallHistoryItemModel)itemList.get(i), false);
			}
		}
	}

	/**
	 * Returns the timestamp of the first item at or after startIndex whose time is earlier than
	 * now, skipping items stamped in the future; 0 means nothing is cached and all history is
	 * read. Every item from startIndex on must be a CallHistoryItemModel, or the cast fails.
	 */
	protected long getNewestTimeStamp(List filteredList, int startIndex) {
		long newerThanTimeStamp = 0;
		CallHistoryItemModel itemToCheck = null;
		long now = System.currentTimeMillis();

		for (int i = startIndex; null != filteredList && i <
				filteredList.size(); i++) {
			itemToCheck = (CallHistoryItemModel) filteredList.get(i);
			long timeInMSFromEpoch =
					itemToCheck.getCallHistoryItem().getTimestamp();
			if (now > timeInMSFromEpoch) {
				newerThanTimeStamp = timeInMSFromEpoch;
				break;
			}
		}

		return newerThanTimeStamp;
	}

	/**
	 * Trimmed input "12" dials entry 12, empty input sends 0, and text such as "1a" fails to parse
	 * and does nothing. The page is removed after the feature is sent.
	 */
	private void speedDial() {
		String inputSpeedDialNumber = inputField.getDataString().trim();
		int speedDialNumber = 0;

		if (!inputSpeedDialNumber.equals("")) {
			try {
				speedDialNumber = Integer.parseInt(inputSpeedDialNumber);
			} catch (NumberFormatException nfe) {
				speedDialNumber = -1;
			}
		}

		if (speedDialNumber == -1) {
			return;
		}

		CallUi.getCallUIModel().getLineListModel()
				.featureInvoked(new AbbreviatedDialFeature(speedDialNumber), 0);
		removeMe();
	}

	/**
	 * URI dialing needs CCM mode 0 and is refused only for an off-hook MLPP dial on the tracked
	 * call.
	 */
	private boolean supportUriDail() {
		if (FeatureKeyHandler.getInstance().getCcmMode() == 0) {
			if (isOnHookDialMode() || callNumber == 0) {
				// on hook dial mode
				return true;
			} else {
				// we are in off hook, dial out mode
				SessionItemModel relatedSession = CallUi.getCallUIModel().
						getLineListModel().getSession(new Integer(callNumber));

				if (relatedSession.isMlppOn() && relatedSession.isMlppDial()) {
					return false;
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Sets the keypad mode and abcmode together, so the URI_DIAL label and the mode stay in step.
	 */
	protected void setUriMode(boolean uriMode) {
		if (uriMode) {
			changeInputMode(KateProperty.KATE_ALPHA);
			abcmode = true;
		} else {
			changeInputMode(KateProperty.KATE_TELEPHONE);
			abcmode = false;
		}
	}

	/**
	 * closeOnNextRefilter is set before anything else so a pending refilter timer does nothing
	 * once the page is closing. END goes only to the tracked call.
	 */
	protected void closeFeature(boolean destroyCall, boolean remove) {
		closeOnNextRefilter = true;
		if (destroyCall && callCommandProxy != null) {
			callCommandProxy.featureInvoked(CallControlFeature.END, 0);
		}
		if (remove) {
			removeMe();
		}
	}

	/**
	 * Data checks run before the class check, so CANCEL, BACK, CALL, BKSP and URI_DIAL are handled
	 * here before any CallControlFeature branch.
	 */
	protected void featureInvoked(Feature feature, int linembutton) {
		if (feature.getData().equals(Features.CANCEL)
				|| feature.getData().equals(Features.BACK)) {
			// The single-argument closeFeature only removes the page; no END is sent to the call
			// here.
			closeFeature(true);
		} else if (feature.equals(CallControlFeature.CONFERENCE)) {
			if (handleConsultFeature()) {
                closeFeature(false);
			}
		} else if (feature.getData().equals(Features.CALL)) {
			dialSelectedListItem();
		} else if (feature.getData().equals(Features.BKSP)) {
			backspace();
		} else if (feature.getData().equals(Features.URI_DIAL)) {
			if (isOnHookDialMode()) {
				// we are in dial waiting mode--just toggle the dial mode
				toggleABC123SwitchKey();
			} else {
				// we are in off hook dial mode--end this call
				// and switch to URI dialing
				offHookSwitchToUriDialPending = true;
				closeFeature(true, false);
				offHookSwitchToUriDial = true;
			}
		} else if (feature.getClass() == CallControlFeature.class) {
			if (feature.equals(CallControlFeature.BACKSPACE)) {
				backspace();
				if (callCommandProxy != null) {
					callCommandProxy.featureInvoked(feature, linembutton);
				}
			} else if (feature.equals(CallControlFeature.JOIN)) {
				processJoin();
				closeFeature(false);
			} else if (feature.equals(CallControlFeature.ABBRDIAL)) {
				handleSpeedDialKey(feature);
				if (callCommandProxy != null) {
					callCommandProxy.featureInvoked(feature, linembutton);
				}
			} else if (
					feature.equals(CallControlFeature.DND) ||
					((CallControlFeature) feature).getFeatureId() == 35 ||
					((CallControlFeature) feature).getFeatureId() == 22
				) {

				// DND and the feature ids 35 and 22 are deferred instead of being sent to the
				// tracked call.
				deferFeature(feature, linembutton);

			} else if (callCommandProxy != null) {
				callCommandProxy.featureInvoked(feature, linembutton);
			}
		} else if (feature.getData().equals(Features.ABBREVIATED_DIAL)) {
			speedDial();
		} else {
			// Every feature not matched above is deferred.
			deferFeature(feature, linembutton);
		}
	}

	/**
	 * Releasing STAR while the input is exactly "+" sends a PLUS press instead of a STAR release.
	 */
	protected void processKeyUpEvent(KeypadKey key) {
		if (callCommandProxy != null) {
			if ((key == KeypadKey.STAR) && (inputField.getDataString().equals("+"))) {
				callCommandProxy.keyPressed(KeypadKey.PLUS);
			} else {
				callCommandProxy.keyReleased(key);
			}
		}
	}

	protected void processKeyDownEvent(KeypadKey key) {
		if (callCommandProxy != null) {
			callCommandProxy.keyPressed(key);
		}
	}

	/**
	 * Opens a SpeedDialModel child, with its own view, on the same call proxy and number.
	 */
	private void handleSpeedDialKey(Feature feature) {
		speedDialFeatureInvoked = true;

		SpeedDialModel m2 = new SpeedDialModel(feature, callCommandProxy,
				callNumber);
		SLListFullDisplay view = new SLListFullDisplay("");
		new SLComponentView(m2, view);

		addChild(m2);
		openChild(m2.getName());
	}

	/**
	 * Needs more than one session. It gathers sessions in the three hold states and CONNECTED, and
	 * sends COMPLETE_CONF to each one still in an allowed state. Each step first sleeps 150 ms on
	 * the calling thread, so three sessions hold that thread for about 450 ms.
	 */
	public void processJoin() {
        int states[] = {
                CallControlState.LOCALHOLD.getId(),
                CallControlState.REMOTEHOLD.getId(),
                CallControlState.HOLDREVERTED.getId(),
                CallControlState.CONNECTED.getId()
        };

        // is there more than 1 Session in the LineListModel
        // (includes current session)
        if (CallUi.getCallUIModel().getLineListModel().getAllSessions().size()
                > 1) {

            // to be used for the join.
            java.util.List toBeJoined = new ArrayList();

            // collect the sessions whose state allows a join
            LineListModel lineListModel = CallUi.getCallUIModel().getLineListModel();

            if (lineListModel != null) {
                for (int i = 0; i < states.length; i++) {
                    java.util.List sl = lineListModel.getSessionsByState(states[i]);
                    for (int j = 0; j < sl.size(); j++) {
                        toBeJoined.add(sl.get(j));
                    }
                }
            }

            // invoke complete-conference on each session to be joined
            for (int m = 0; m < toBeJoined.size(); m++) {
                SessionItemModel item = (SessionItemModel)toBeJoined.get(m);

                //Delay a smudge
                try {
                    Thread.sleep(150);
                } catch (InterruptedException ie) {
                    //Ignore the Interrupted Exception
                }

				if (isAllowedState(item.getCallState())) {
                	ICall cmdProxy = item.getCallCommandProxy();
                	cmdProxy.featureInvoked(CallControlFeature.COMPLETE_CONF, 0);
                }

            }
        }
    }


	/**
	 * Follows the tracked call: INACTIVE, RINGOUT, PROCEEDING and other states may close the page,
	 * while OFFHOOK switches on-hook dialing to off-hook or refreshes the soft keys.
	 */
	public void callFeatureChanged(int callIndex, CallFeature feature) {
		int state = feature.getState();

		if (state == CallControlState.INACTIVE.getId()) {
			// The filter and the switch flag are saved before closing, because closing ends this
			// page's part in the switch.
			String priorFilter = this.filter;
			boolean priorOffHookSwitchToUriDial = (offHookSwitchToUriDial &&
					!isOnHookDialMode());
			if (callIndex == this.callNumber) {
				closeFeature(false, true);
			}
			if (priorOffHookSwitchToUriDial) {
				CallUi.getCallUIModel().openOnHookDialing(true, priorFilter);
			}
		} else if (state == CallControlState.RINGOUT.getId() ||
				state == CallControlState.PROCEEDING.getId()) {
			// The first ringing-out or proceeding call is adopted when none is tracked, and then
			// the page closes.
			if (this.callNumber == 0) {
				// no call tracked yet, adopt this one
				this.callNumber = callIndex;
			}
			if (callIndex == this.callNumber) {
				closeFeature(false, true);
			}
		} else if (state == CallControlState.OFFHOOK.getId()) {
			// An OFFHOOK that is not an intercom call on the active session starts off-hook
			// dialing in telephone mode.
			if (isOnHookDialMode()) {
				// we are in on hook dial mode, so set our callback to enter
				// off-hook dialing mode and not close on next fliter

				LineListModel lineListModel = CallUi.getCallUIModel().getLineListModel();
				SessionItemModel activeSession = lineListModel.getActiveSession();
				if (activeSession == null || activeSession.getCallNumber() != callIndex
						|| !activeSession.isIntercomCall()) {
					if (this.callNumber == 0) {
						this.callNumber = callIndex; // adopt the new call number
					}
					offHookStarted = true;
					offHookSwitchToUriDial = false;
					setUriMode(false);
					inputField.enableLeftRightNavigation(false);
				}
			} else { //the state is not on hook dial mode.
				if (callIndex == this.callNumber) {
					// A reorder closes the page; an interdigit timeout returns without refreshing
					// the soft keys; call attribute 10 sets the title from phrase 4005.
					if (feature.isReorder()) {
						closeFeature(false, true);
						return;
					} else if (!feature.isInterdigitTimeout()) {
						if (feature.getCallAttr() == 10) {
							setTitle(PhraseTags.getPhraseText(4005), true);
						}
					} else {
						return;
					}
				}
				// With nothing selected, the soft keys are refreshed, from getFeatures for an
				// embrace line and from confFeatures otherwise.
				if (this.getSelectedIndex() == -1) {
					if (CallUi.getCallUIModel().bIsEmbraceLineSelected()) {
						setDynamicFeatures(getFeatures());
					} else {
						setDynamicFeatures(confFeatures);
					}
				}
			}
		} else {
			// In on-hook mode any active session outside WHISPER closes the page. Otherwise the
			// page closes only for the tracked call.
			if (isOnHookDialMode()) {
				LineListModel lineListModel = CallUi.getCallUIModel().getLineListModel();
				SessionItemModel activeSession = lineListModel.getActiveSession();
				if (activeSession != null) {
					if (activeSession.getCallState() != CallControlState.WHISPER.getId()) {
						closeFeature(false, true);
					}
					return;
				}
			}
			if (callIndex == this.callNumber) {
				closeFeature(false, true);
			}
		}
	}

	protected boolean getListEnabled() {
		return !isThrobberRunning;
	}

	/**
	 * Only acts for the tracked call. Children, if any, each get the set; otherwise the URI_DIAL
	 * label in the set is reset and the soft keys are rebuilt from getFeatures, not from the
	 * passed array.
	 */
	public void selectFeatureSet(int callIndex, Feature[] features) {
		TraceDefaults.traceInterface.info(getClass().getName(),
				"featureInvoked():selectFeatureSet==========", features != null ?
						"setLength:" + features.length : "null");
		if (callIndex == this.callNumber) {
			Object[] children = getChildrenObjects();

			if (children.length > 0) {
				for (int i = 0; i < children.length; i++) {
					SLComponentModel child = (SLComponentModel) children[i];
					if (child instanceof CallUiChildIF) {
						((CallUiChildIF) child).selectFeatureSet(callIndex, features);
					}
				}
			} else {
				if (features != null && features.length != 0) {
					for (int i = 0; i < features.length; i++) {
						if (features[i] != null) {
							if (features[i].getData().equals(Features.URI_DIAL)) {
								features[i].setLabel("A B C");
							}
						}
					}

					setDynamicFeatures(getFeatures());
				}
			}
		}
	}

	/**
	 * The argument is not used; the page is removed either way.
	 */
	public void closeFeature(boolean forward) {
		removeMe();
	}

	/**
	 * Called once the session list has been filtered; it removes the page only after
	 * closeFeature(boolean, boolean) and while no URI-dial switch is pending.
	 */
	public void sessionListFiltered() {
		if (closeOnNextRefilter && !offHookSwitchToUriDial) {
			closeFeature(false, true);
		}
	}

	public boolean sessionKeyEvent(int sessionId, int id) {
		// Returns false in every case, and closes the page and ends the call for this session.
		if (sessionId == CallUiConstants.IDLE_SESSION_NEW_CALL_ID) {
			// closeFeature(boolean) only removes the page, so the call itself is not ended here.
			closeFeature(true);
		}
		return false;
	}

	/**
	 * Always returns true. Only a click count of 0 on a page opened for CONFERENCE acts, by
	 * sending COMPLETE_CONF to the selected session.
	 */
	public boolean callControlKeyEvent(int clickCount) {
		if (clickCount == 0 && targetFeature == CallControlFeature.CONFERENCE.getFeatureId()) {
			if (handleConsultFeature()) {
				closeFeature(false);
			}
		}
		return true;
	}

	/**
	 * Passes the tick to each child that accepts call UI events; the page itself keeps no timing
	 * state.
	 */
	public void oneSecondTick () {
		Object[] children = getChildrenObjects();

		for (int i = 0; i < children.length; i++) {
			SLComponentModel child = (SLComponentModel) children[i];
			if (child instanceof CallUiChildIF) {
				((CallUiChildIF) child).oneSecondTick();
			}
		}

	}

	/**
	 * The highlight is turned off while an alert shows and turned back on when it goes away.
	 */
	public void alertShowing(boolean isShowing) {
		if (isShowing) {
			highlited = false;
		} else {
			highlited = true;
		}
	}

	private final class MyPropertyListener implements IPropertyListener {
		public void propertyAdded(Property property) {

		}

		/**
		 * Cleared or provisioning flags rebuild the list from an empty cache and renew
		 * subscriptions, animating only while the page is open. Line-filter changes refilter with
		 * an empty filter, which also resets the stored filter.
		 */
		public void propertyChanged(Property property) {
			if (property.getName().equals("device.callhist.missedcallscleared")
					|| property.getName().equals("device.callhist.receivedcallscleared")
					|| property.getName().equals("device.callhist.placedcallscleared")) {
				clearUnFilteredList();
				refilterForSessions(filter, opened);
				addSubscriptions();
			} else if (property.getName().equals("device.callhist.missedcallsprovisioned")
					|| property.getName().equals("device.callhist.placedcallsprovisioned")
					|| property.getName().equals("device.callhist.receivedcallsprovisioned")) {
				clearUnFilteredList();
				refilterForSessions(filter, opened);
				addSubscriptions();
			} else if (property.getName().equals(
					"device.settings.config.vendorconfig.showcallhistoryforselectedline")) {
				refilterForSessions("", false);
			} else if (property.getName().equals(
					"device.sessionui.activefilter")) {
				// The active-filter property matters only when history is shown per line.
				boolean areCallsShownForSelectedLine = ((BooleanProperty)
						Property.getProperty("device.settings.config.vendorconfig.showcallhistoryforselectedline"))
						.getValue();
				if (areCallsShownForSelectedLine) {
					refilterForSessions("", false);
				}
			}
		}

		public void propertyRemoved(Property property) {

		}
	}

	/**
	 * These SLMenuModelIF factory methods return null, so this page builds no menu items.
	 */
	public Property getProperty(String name) {
		return null;
	}

	public SLComponentModel createChildModel(ListItemModel childModel) {
		return null;
	}

	public ListItemModel createListItem(int bitfield, String txtData, int temp,
			String access, String icon, String flag4, boolean enable, boolean isVisible) {
		return null;
	}

	/**
	 * Subscriptions are made through the application proxy, so they share its message queue.
	 */
	public InterfaceProxy subscribe(MessageFamily mf, MessageSink ms) {
		return getApplicationProxy().subscribe(mf, ms);
	}

	public void unsubscribe(InterfaceProxy iProxy) {
		getApplicationProxy().unsubscribe(iProxy);
	}

	public InputItemModel createInputItem(
			String name,
			int data,
			String flags,
			String title,
			StringEnum mask,
			String streamString,
			boolean enabled,
			boolean dummy) {
		return null;
	}

	public InputItemModel createInputItem(
			String name,
			int data,
			String flags,
			String title,
			StringEnum mask,
			String streamString,
			boolean cTypeText,
			boolean enabled,
			boolean visible) {
		return null;
	}

	/**
	 * Closes the page but sends no END, so the call is left as it is.
	 */
	public void callBusy(Component comp) {
		closeFeature(false, true);
	}

	/**
	 * Allows dialSelectedListItem to dial again.
	 */
	public void callComplete () {
		isDialingInProgress = false;
	}

	public void callError () {
	}

	public void setMenuItems(Object[] optionsArray) {
	}

	public void setMenuItems(List optionsArray) {
	}

	public void updateWholeMenu() {
	}

	/**
	 * Acts only while this model holds the keypad and is the active input watcher: it replaces the
	 * first character with '+', stops DTMF, and sends PLUS to the tracked call. Errors are logged,
	 * not rethrown.
	 */
	protected void plusDialTimerFired() {
		SLInputProxy sliProxy = SLInputProxy.getInstance(getApplicationProxy()
				.getAppName());
		if (isModelReceivingKeypad && sliProxy.isEditing()
				&& sliProxy.getInputWatcher() == this) {
			try {
				sliProxy.replaceChar(0, KeypadKey.PLUS.value);
				getMediaManager().dtmfOff();
				if (callCommandProxy != null) {
					callCommandProxy.keyPressed(KeypadKey.PLUS);
				}
			} catch (Exception e) {
				TraceDefaults.traceInterface.error(getClass().getName(),
						"plusDialTimerFired", e.getMessage());
			}
		}
	}

	/**
	 * A history item must have a call type equal to the selected line's type, which is 0 when no
	 * line is selected, before the base text match is applied; other items go straight to the base
	 * check.
	 */
	protected boolean matchedCriteria(String filterStr, Object item) {
		if(item instanceof CallHistoryItemModel) {
			int lineIndex = CallUi.getCallUIModel()
					.getLineIndexToDialWith();
			int lineType = 0;
			if(lineIndex > 0) {
				lineType = ((LineProperty)Property.getProperty(
						LineProperty.createPropertyName(lineIndex))).getLineType();
			}
			if(((CallHistoryItemModel)item).getCallType() != lineType) {
				return false;
			}
		}
		return super.matchedCriteria(filterStr, item);
	}

	// Classes
	private ITimerListener theTimerListener = new ITimerListener() {
		// Locks the listener object itself, not the model. Only the refilter timer is handled, and
		// nothing is done once the page is closing.
		public void timerFired(Timer expiredTimer) {
			synchronized (this) {
				if (!expiredTimer.timerName.equals(REFILTER_TIME_OUT)) {
					return;
				}

				if (!closeOnNextRefilter) {
					refilterForSessions(filter, true);
					addSubscriptions();
				}
			}
		}

		public void timerCanceled(Timer canceledTimer) {

		}

	};
}//MergeSelectCallModel
