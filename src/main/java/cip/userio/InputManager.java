/*
 * Receives raw input events from the native layer on a dedicated thread and routes each one by its
 * numeric type to the single registered listener for that kind of input (keypad, navigation, soft,
 * line, hook, media, character, feature and others) or to generic listeners registered per event
 * family. Before routing, processEvent drops everything until the system state property reports
 * running, turns a repeated down into a repeat, wakes a dark display, and diverts input while the
 * more soft-key list shows or the keypad is locked. Nested services match keypad digit patterns,
 * switch the pacifier and fan out user-activity notifications; they are registered with
 * SystemManager in onPreload and removed in onUnload. Key URIs simulate keypad, KEM page and PTT
 * presses through the same paths. Long presses are timed with counters that several key types
 * share (LONG_PRESS_COUNT, lastKeyAction, KeyDownFlag).
 */
package cip.userio;

import cip.accessories.kem.IKeyExpansionModule;
import cip.app.Application;
import cip.app.Feature;
import cip.app.IPatternListener;
import cip.app.IUserActivity;
import cip.app.IUserActivityListener;
import cip.app.PacifierIF;
import cip.app.PatternIF;
import cip.app.SLApplicationManager;
import cip.app.XsiAppHolder;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callhist.CallHistoryDetailModel;
import cip.callhist.CallHistoryModel;
import cip.callui.CallUi;
import cip.callui.CallUiModel;
import cip.callui.DialingProperty;
import cip.callui.RecentMenuModel;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.ComponentApplication;
import cip.comp.EditDialModel;
import cip.comp.SLTaskModel;
import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.localcontacts.ContactDetailModel;
import cip.localcontacts.Favorites;
import cip.localcontacts.LocalContactsModel;
import cip.localcontacts.SearchLocalContacts;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.msui.MediaControlUI;
import cip.prefs.LockScreenUI;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.push.UriRegistryEntry;
import cip.qt.JniNativeQtApi;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.RTPSession;
import cip.srvc.XsiModel;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.SystemThread;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;
import cip.xsi.XmlSoftKeyElement;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public final class InputManager extends Module
		implements IKeypadListener.Source, INavigationListener.Source, ISoftKeyListener.Source,
		IFeatureKeyListener.Source, IGo4ButtonListener.Source, ILineKeyListener.Source,
		IMediaButtonListener.Source, IHookSwitchListener.Source, IScreenCtrlListener.Source,
		IInputListener.Source, IUriListener, Interface {

	/**
	 * Reads native events in a loop; created and started in onPreload, and only its reference is
	 * cleared in onUnload.
	 */
	private NativeEventThread nativeEventThread;
	/**
	 * One slot per listener kind: addListener replaces whatever was there and removeListener
	 * clears the slot only when handed the same instance, so at most one listener of each kind
	 * receives events.
	 */
	private INavigationListener theNavigationListener;
	private IKeypadListener theKeypadListener;
	private ISoftKeyListener theSoftKeyListener;
	private IGo4ButtonListener theGo4ButtonListener;
	private ILineKeyListener theLineListener;
	private IHookSwitchListener theHookSwitchListener;
	private ICharKeyListener theCharKeyListener;
	private IMediaButtonListener theMediaButtonListener;
	private IScreenCtrlListener theScreenCtrlListener;
	private IFeatureKeyListener theFeatureKeyListener;
	private IKeyExpansionModule theKEMListener;

	/**
	 * Set when a hook DOWN answers an alerting call, so the matching UP, after calling offHook,
	 * returns early and clears it instead of running the call-services handling.
	 */
	private boolean processingIncomingCall = false;
	/**
	 * EventListener pairs for generic IInputListener registrations; a listener may appear several
	 * times, and normally receives only events whose type equals its family, except in
	 * forwardHookSwitchEvent where every entry is called.
	 */
	private final ArrayList inputListeners = new ArrayList();
	private final PatternManager patternManager = new PatternManager();
	private final UserActivityManager userActivityManager = new UserActivityManager();
	private final PacifierService pacifierService = new PacifierService();

	/**
	 * Maps each dial key's URI string (KeypadKey.uri) to the key itself; read by onLoad to
	 * register the URIs and by uriFired to resolve them.
	 */
	private static final Hashtable URI_KEYPAD_MAP = new Hashtable();

	/**
	 * Registry entries created in onLoad for each keypad URI and each KEM page URI; onUnload
	 * disposes every one and empties the list.
	 */
	private final ArrayList uriEntries = new ArrayList();

	/*
	 * This property indicates if the system is in the running state (3).
	 */
	private IntegerProperty systemStateProperty = null;

	/**
	 * Returns false while the property is null, which holds until onLoad looks it up, so events
	 * arriving before then are dropped and the native thread keeps waiting.
	 */
	private boolean isSystemStateRunning() {
		return systemStateProperty == null ? false
				: (systemStateProperty.getValue() == SystemManager.SYSTEM_STATE_RUNNING);
	}

	/**
	 * Passes the request straight to the native layer and returns what it reports.
	 */
	public boolean lightLamp(int type, int lampId, int lampState, int lampColor) {
		return NativeInputManager.lightLamp(type, lampId, lampState, lampColor);
	}

	static {
		// Only these twelve dial keys get a URI mapping; any other KeypadKey cannot be pressed
		// through uriFired.
		KeypadKey[] k = { KeypadKey.ONE, KeypadKey.TWO, KeypadKey.THREE, KeypadKey.FOUR,
				KeypadKey.FIVE, KeypadKey.SIX, KeypadKey.SEVEN, KeypadKey.EIGHT, KeypadKey.NINE,
				KeypadKey.ZERO, KeypadKey.STAR, KeypadKey.POUND };
		for (int i = 0; i < k.length; i++) {
			URI_KEYPAD_MAP.put(k[i].uri, k[i]);
		}
	}

	/**
	 * Runs only when the superclass preload succeeds: the trace category is registered first
	 * because the event thread and handlers log through it, then the native thread is started,
	 * then this module and the pattern, pacifier and user-activity services are registered under
	 * their interface classes. The thread itself waits for the running system state before reading
	 * any event.
	 */
	protected boolean onPreload() {
		boolean result = super.onPreload();
		if (result) {
			TraceDefaults.traceManager.registerCategory(TraceDefaults.category,
					TraceDefaults.listener);
			// Start up the user input thread that waits for events:
			nativeEventThread = new NativeEventThread();
			nativeEventThread.start();

			patternManager.initialize();
			SystemManager.registerService(getClass(), this);
			// Each interface class comes from the static cache, so onUnload unregisters with the
			// same Class objects used here.
			SystemManager
					.registerService(
							patternIfClass == null ? (patternIfClass = InputManager
									.classForName("cip.app.PatternIF")) : patternIfClass,
							patternManager);
			SystemManager
					.registerService(
							pacifierIfClass == null ? (pacifierIfClass = InputManager
									.classForName("cip.app.PacifierIF")) : pacifierIfClass,
							pacifierService);
			SystemManager
					.registerService(
							userActivityClass == null ? (userActivityClass = InputManager
									.classForName("cip.app.IUserActivity")) : userActivityClass,
							userActivityManager);
		}
		return result;
	}

	/**
	 * Builds the URI entries: one per keypad URI, two page URIs per supported KEM, and the PTT
	 * entry. Example: with three KEMs supported the nested loops add Key:Kem1Page1, Key:Kem1Page2
	 * through Key:Kem3Page2, six entries. It also looks up the system state property that gates
	 * all event processing.
	 */
	protected boolean onLoad() {
		Enumeration keys = URI_KEYPAD_MAP.keys();
		while (keys.hasMoreElements()) {
			String uri = (String) keys.nextElement();
			uriEntries.add(new UriRegistryEntry(this, uri));
		}
		// Register KEM page keys
		for (int kem = 1; kem <= DeviceLines.getMaxKEMSupported(); kem++) {
			for (int page = 1; page <= 2; page++) {
				String uri = "Key:Kem" + kem + "Page" + page;
				uriEntries.add(new UriRegistryEntry(this, uri));
			}
		}
		keyPTTUri = new UriRegistryEntry(this, URI_PTT);
		systemStateProperty = (IntegerProperty) IntegerProperty.getProperty("device.system.systemstate");
		return true;
	}

	/**
	 * Undoes the setup: clears the thread reference, disposes the pattern and user-activity
	 * managers, unregisters the four services, disposes every URI entry and the trace category,
	 * then calls the superclass. keyPTTUri is assigned only in onLoad, so this expects onLoad to
	 * have run.
	 */
	protected void onUnload() {
		if (nativeEventThread != null) {
			nativeEventThread = null;
		}

		if (patternManager != null) {
			patternManager.dispose();
		}

		if (userActivityManager != null) {
			userActivityManager.dispose();
		}

		SystemManager.unregisterService(getClass());
		SystemManager.unregisterService(patternIfClass == null ? (patternIfClass = InputManager
				.classForName("cip.app.PatternIF")) : patternIfClass);
		SystemManager.unregisterService(pacifierIfClass == null ? (pacifierIfClass = InputManager
				.classForName("cip.app.PacifierIF")) : pacifierIfClass);
		SystemManager
				.unregisterService(userActivityClass == null ? (userActivityClass = InputManager
						.classForName("cip.app.IUserActivity")) : userActivityClass);

		keyPTTUri.dispose();
		for (int n = 0; n < uriEntries.size(); n++) {
			((UriRegistryEntry) uriEntries.get(n)).dispose();
		}
		uriEntries.clear();
		TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
		super.onUnload();
	}

	/**
	 * Answers with this module only for the InputManager class; any other interface request goes
	 * to Module.
	 */
	public Interface getInterface(Class c) {
		if (c.equals(inputManagerClass == null ? (inputManagerClass = InputManager
				.classForName("cip.userio.InputManager")) : inputManagerClass))
			return this;
		else
			return super.getInterface(c);
	}

	public void addListener(INavigationListener listener) {
		theNavigationListener = listener;
	}

	public void addListener(IKeypadListener listener) {
		theKeypadListener = listener;
	}

	public void addListener(ISoftKeyListener listener) {
		theSoftKeyListener = listener;
	}

	public void addListener(IGo4ButtonListener listener) {
		theGo4ButtonListener = listener;
	}

	public void addListener(IMediaButtonListener listener) {
		theMediaButtonListener = listener;
	}

	public void addListener(IHookSwitchListener listener) {
		theHookSwitchListener = listener;
	}

	public void addListener(ILineKeyListener listener) {
		theLineListener = listener;
	}

	public void addListener(ICharKeyListener listener) {
		theCharKeyListener = listener;
	}

	public void addListener(IScreenCtrlListener listener) {
		theScreenCtrlListener = listener;
	}

	public void addListener(IFeatureKeyListener listener) {
		theFeatureKeyListener = listener;
	}

	public void addListener(IKeyExpansionModule listener) {
		theKEMListener = listener;
	}

	public void removeListener(IKeyExpansionModule listener) {
		if (theKEMListener == listener) {
			theKEMListener = null;
		}
	}

	public void removeListener(INavigationListener listener) {
		if (theNavigationListener == listener) {
			theNavigationListener = null;
		}
	}

	public void removeListener(IKeypadListener listener) {
		if (theKeypadListener == listener) {
			theKeypadListener = null;
		}
	}

	public void removeListener(ISoftKeyListener listener) {
		if (theSoftKeyListener == listener) {
			theSoftKeyListener = null;
		}
	}

	public void removeListener(IGo4ButtonListener listener) {
		if (theGo4ButtonListener == listener) {
			theGo4ButtonListener = null;
		}
	}

	public void removeListener(ILineKeyListener listener) {
		if (theLineListener == listener) {
			theLineListener = null;
		}
	}

	public void removeListener(IMediaButtonListener listener) {
		if (theMediaButtonListener == listener) {
			theMediaButtonListener = null;
		}
	}

	public void removeListener(IHookSwitchListener listener) {
		if (theHookSwitchListener == listener) {
			theHookSwitchListener = null;
		}
	}

	public void removeListener(ICharKeyListener listener) {
		if (theCharKeyListener == listener) {
			theCharKeyListener = null;
		}
	}

	public void removeListener(IScreenCtrlListener listener) {
		if (theScreenCtrlListener == listener) {
			theScreenCtrlListener = null;
		}
	}

	public void removeListener(IFeatureKeyListener listener) {
		if (theFeatureKeyListener == listener) {
			theFeatureKeyListener = null;
		}
	}

	/**
	 * Each call adds a new pair, so adding the same listener twice for one family delivers every
	 * matching event to it twice.
	 */
	public void addListener(IInputListener listener, int eventFamily) {
		EventListener eventListener = new EventListener(listener, eventFamily);
		inputListeners.add(eventListener);
	}

	public void removeListener(IInputListener listener, int eventFamily) {
		// Entries are matched on the listener alone; after a removal n is stepped back so the
		// element that shifted into slot n is checked too. Example: list [A, B, A] with A removed
		// leaves [B].
		for (int n = 0; n < inputListeners.size(); n++) {
			EventListener listenerPair = (EventListener) inputListeners.get(n);
			if (listenerPair.listener.equals(listener)) {
				inputListeners.remove(n);
				n--;
			}
		}
	}

	/**
	 * Dispatches to the typed addListener by comparing iface with the cached interface classes in
	 * a fixed order; an unmatched iface is ignored, and a listener that does not implement the
	 * matched interface fails the cast with ClassCastException.
	 */
	public void addListener(Interface listener, Class iface) {
		if (iface.equals(navigationListenerClass == null ? (navigationListenerClass = InputManager
				.classForName("cip.userio.INavigationListener"))
				: navigationListenerClass)) {
			this.addListener((INavigationListener) listener);
		} else if (iface.equals(keypadListenerClass == null ? (keypadListenerClass = InputManager
				.classForName("cip.userio.IKeypadListener")) : keypadListenerClass)) {
			this.addListener((IKeypadListener) listener);
		} else if (iface.equals(softKeyListenerClass == null ? (softKeyListenerClass = InputManager
				.classForName("cip.userio.ISoftKeyListener")) : softKeyListenerClass)) {
			this.addListener((ISoftKeyListener) listener);
		} else if (iface.equals(go4ButtonListenerClass == null ? (go4ButtonListenerClass = InputManager
				.classForName("cip.userio.IGo4ButtonListener")) : go4ButtonListenerClass)) {
			this.addListener((IGo4ButtonListener) listener);
		} else if (iface.equals(lineKeyListenerClass == null ? (lineKeyListenerClass = InputManager
				.classForName("cip.userio.ILineKeyListener")) : lineKeyListenerClass)) {
			this.addListener((ILineKeyListener) listener);
		} else if (iface
				.equals(mediaButtonListenerClass == null ? (mediaButtonListenerClass = InputManager
						.classForName("cip.userio.IMediaButtonListener"))
						: mediaButtonListenerClass)) {
			this.addListener((IMediaButtonListener) listener);
		} else if (iface
				.equals(hookSwitchListenerClass == null ? (hookSwitchListenerClass = InputManager
						.classForName("cip.userio.IHookSwitchListener"))
						: hookSwitchListenerClass)) {
			this.addListener((IHookSwitchListener) listener);
		} else if (iface.equals(charKeyListenerClass == null ? (charKeyListenerClass = InputManager
				.classForName("cip.userio.ICharKeyListener")) : charKeyListenerClass)) {
			this.addListener((ICharKeyListener) listener);
		} else if (iface
				.equals(screenCtrlListenerClass == null ? (screenCtrlListenerClass = InputManager
						.classForName("cip.userio.IScreenCtrlListener"))
						: screenCtrlListenerClass)) {
			this.addListener((IScreenCtrlListener) listener);
		} else if (iface
				.equals(featureKeyListenerClass == null ? (featureKeyListenerClass = InputManager
						.classForName("cip.userio.IFeatureKeyListener")) : featureKeyListenerClass)) {
			this.addListener((IFeatureKeyListener) listener);
		} else if (iface
				.equals(keyExpansionModuleClass == null ? (keyExpansionModuleClass = InputManager
						.classForName("cip.accessories.kem.IKeyExpansionModule"))
						: keyExpansionModuleClass)) {
			this.addListener((IKeyExpansionModule) listener);
		}
	}

	/**
	 * Mirror of the Class-based addListener with the same lookup order; an unmatched iface does
	 * nothing.
	 */
	public void removeListener(Interface listener, Class iface) {
		if (iface.equals(navigationListenerClass == null ? (navigationListenerClass = InputManager
				.classForName("cip.userio.INavigationListener"))
				: navigationListenerClass)) {
			this.removeListener((INavigationListener) listener);
		} else if (iface.equals(keypadListenerClass == null ? (keypadListenerClass = InputManager
				.classForName("cip.userio.IKeypadListener")) : keypadListenerClass)) {
			this.removeListener((IKeypadListener) listener);
		} else if (iface.equals(softKeyListenerClass == null ? (softKeyListenerClass = InputManager
				.classForName("cip.userio.ISoftKeyListener")) : softKeyListenerClass)) {
			this.removeListener((ISoftKeyListener) listener);
		} else if (iface.equals(go4ButtonListenerClass == null ? (go4ButtonListenerClass = InputManager
				.classForName("cip.userio.IGo4ButtonListener")) : go4ButtonListenerClass)) {
			this.removeListener((IGo4ButtonListener) listener);
		} else if (iface.equals(lineKeyListenerClass == null ? (lineKeyListenerClass = InputManager
				.classForName("cip.userio.ILineKeyListener")) : lineKeyListenerClass)) {
			this.removeListener((ILineKeyListener) listener);
		} else if (iface
				.equals(mediaButtonListenerClass == null ? (mediaButtonListenerClass = InputManager
						.classForName("cip.userio.IMediaButtonListener"))
						: mediaButtonListenerClass)) {
			this.removeListener((IMediaButtonListener) listener);
		} else if (iface
				.equals(hookSwitchListenerClass == null ? (hookSwitchListenerClass = InputManager
						.classForName("cip.userio.IHookSwitchListener"))
						: hookSwitchListenerClass)) {
			this.removeListener((IHookSwitchListener) listener);
		} else if (iface.equals(charKeyListenerClass == null ? (charKeyListenerClass = InputManager
				.classForName("cip.userio.ICharKeyListener")) : charKeyListenerClass)) {
			this.removeListener((ICharKeyListener) listener);
		} else if (iface
				.equals(screenCtrlListenerClass == null ? (screenCtrlListenerClass = InputManager
						.classForName("cip.userio.IScreenCtrlListener"))
						: screenCtrlListenerClass)) {
			this.removeListener((IScreenCtrlListener) listener);
		} else if (iface
				.equals(featureKeyListenerClass == null ? (featureKeyListenerClass = InputManager
						.classForName("cip.userio.IFeatureKeyListener")) : featureKeyListenerClass)) {
			this.removeListener((IFeatureKeyListener) listener);
		} else if (iface
				.equals(keyExpansionModuleClass == null ? (keyExpansionModuleClass = InputManager
						.classForName("cip.accessories.kem.IKeyExpansionModule"))
						: keyExpansionModuleClass)) {
			this.removeListener((IKeyExpansionModule) listener);
		}
	}

	// Number of repeat events needed for the configured application button timer
	private int getReqdPressCount(int rate) {
		// Settings 1 to 5 give 8, 21, 34, 46 and 59 repeats; any other setting gives 0. A result
		// of 0 makes the application button act on its first event instead of after a hold, and
		// makes a simulated PTT press a single down and up.
		int pressCount = 0;
		if (rate == 1)
			pressCount = 8;
		else if (rate == 2)
			pressCount = 21;
		else if (rate == 3)
			pressCount = 34;
		else if (rate == 4)
			pressCount = 46;
		else if (rate == 5)
			pressCount = 59;
		return pressCount;
	}

	/**
	 * True between a raw down and the next raw up; it is global across key types and is updated
	 * for the current event before the dark-display and soft-list checks read it.
	 */
	private boolean KeyDownFlag = false;
	/**
	 * Set when the settings or app-menu gang-of-four key fires; the next navigation down or right
	 * event is then swallowed once and the flag cleared.
	 */
	private boolean isGo4Event = false;
	/**
	 * Looked up from SystemManager on each release of a type 15, value 5 key that follows a
	 * recorded press.
	 */
	private SessionManagerImpl sessionMgr = null;

	/**
	 * Set when the application button action fires, cleared on that button's UP.
	 */
	public static boolean appButtonPushed = false;

	/**
	 * Entry point for events that do not come from the native thread; type 9 passes an empty
	 * string as the extra value and every other type null, then the event follows the same path as
	 * native ones.
	 */
	public void processKeyAndTouchEvents(int type, int value, int action, int xCoord, int yCoord) {
		if (type == 9)
			processEvent(type, value, action, "", xCoord, yCoord);
		else
			processEvent(type, value, action, null, xCoord, yCoord);
	}

	/**
	 * Unpacks a native event; its two parameters travel in the coordinate arguments of
	 * processEvent.
	 */
	private void forwardEvent(NativeEvent event) {
		processEvent(event.getType(), event.getValue(), event.getAction(), event.getJValue(),
				event.getParam1(), event.getParam2());
	}

	/**
	 * Static counter of consecutive repeats shared by keypad long presses, the application button
	 * and the type 15 value 5 key; each path resets it on its own release or after acting.
	 */
	private static int LONG_PRESS_COUNT = 0;

	/**
	 * Previous action seen by the long-press paths; a hold only counts toward its action once the
	 * previous event was already a repeat, and release sets it back to null.
	 */
	private KeyAction lastKeyAction = null;

	public static boolean cmeIntercomCalled = false;

	/**
	 * Keeps the application button URL to one launch per hold; cleared on the button's UP.
	 */
	private boolean nonPTTAppInvoked = false;

	/**
	 * Stores type and value in eventType and eventValue before any check, so getters and simulated
	 * URI presses see the latest event even when it is then dropped. Ends with a user-activity
	 * notification unless a branch returns early or clears propagate; a break inside the switch
	 * still reaches that notification.
	 */
	private void processEvent(int type, int value, int action, Object jValue, int xCoord, int yCoord) {
		boolean propagate = true;
		eventType = type;
		eventValue = value;
		// Do not forward any events when the system state is not in Running
		// state
		if (!isSystemStateRunning()) {
			return;
		}

		// raw action codes: 1 = up, 2 = down, 3 = repeat
		if (KeyDownFlag && action == 2) {
			// A down arriving while KeyDownFlag is set becomes a repeat; since the flag is shared,
			// a down on one key while another is held counts as a repeat too. Example: native
			// actions 2, 2, 2, 1 for a hold are processed as 2, 3, 3, 1.
			action = 3;
		} else if (action == 2) {
			KeyDownFlag = true;
		} else if (action == 1) {
			KeyDownFlag = false;
		}

		KeyAction keyAction = KeyActionFactory.getKeyAction(action);

		SLApplicationManager appManager = (SLApplicationManager)
				SystemManager.getApplicationManager();
		// appInFocus is null when there is no application manager or nothing in focus, and
		// taskContainer is null with it.
		Application appInFocus = appManager == null ? null : appManager.getApplicationInFocus();

		ComponentApplication compApp = (ComponentApplication) appInFocus;
		SLTaskModel taskContainer = compApp == null ? null : compApp.getTaskContainer();

		BooleanProperty lcdDarkState = (BooleanProperty) SystemManager.getPropertyManager()
				.getProperty("device.prefs.lcddarkstate");
		// While the display is dark: a keypad down or repeat for an application other than callui
		// is dropped; a release wakes the display, commits that and tells the Qt side to act, and
		// navigation, gang-of-four and line keys, or any key while the more soft-key list shows,
		// stop there. Other downs fall through and are handled while the display stays dark.
		if (lcdDarkState != null && lcdDarkState.getValue()) {
			if (type == 1 && appInFocus != null
					&& !appInFocus.getShortName().equals("callui") && KeyDownFlag) {
				return;
			} else if (!KeyDownFlag) {
				lcdDarkState.setValue(false);
				lcdDarkState.commit();
				JniNativeQtApi.setTakeAction(true);
				// Gang-of-four, navigation and line keys only wake up the display
				if (type == 4 || type == 2
						|| type == 3 || CallUi.getCallUIModel().isMoreSoftListState()) {
					return;
				}
			}
		}

		// While the more soft-key list is showing, every event except soft, media and type 15
		// keys, and any value 5, is consumed; a keypad key invokes the soft key at index value -
		// 1, with action 1 on release and 0 otherwise. Example: keypad value 3 released invokes
		// index 2 with action 1.
		if (CallUi.getCallUIModel().isMoreSoftListState() && type != 5
				&& type != 6 && type != 15
				&& value != 5) {
			if (type == 1) {
				int softKeyAction = 0;
				if (!KeyDownFlag)
					softKeyAction = 1;
				String callbackToken = SystemManager.getApplicationManager().getFrame()
						.getSoftKeyBar().getCallbackToken();
				SystemManager.getApplicationManager().getFrame().getSoftKeyBar()
						.invokeSoftKey(value - 1, softKeyAction, callbackToken);
			}
			return;
		}

		// Read once per event; 2 lets the application button through a locked keypad, and 0 limits
		// its URL to the callui home page with no active calls.
		int appButtonPriority = EdgeUtilities.getApplicationButtonPriority();

		// if the phone keypad is locked
		if (LockScreenUI.getInstance().isKeypadLocked()) {
			// if the event is xSI button and priority is high...then it
			// shd be executed
			if ((type != 14 || appButtonPriority != 2)) {
				// Every locked-keypad event other than a high-priority application button is
				// handled by handleKeypadLock and goes no further, so it also produces no
				// user-activity notification.
				handleKeypadLock(keyAction, type, value);

				return;
			} else {
				/*
				 * if priority is high for xSI button and keys are locked then
				 * execute the IM or Nonpresence appl
				 */

				LockScreenUI.getInstance().setPreviouskeyPadLockState(true);
				LockScreenUI.getInstance().unLockKeypad();
			}
		}

		switch (type) {
		case 1:

			// The key is looked up before any branch; the long-press branches below test the raw
			// value instead.
			KeypadKey keypadKey = KeypadKey.getKeypadKey(value);

			// DOWN of values 1, 11 or 12 records lastKeyAction so their repeats can be timed; DOWN
			// of other keys reaches forwardKeyEvent through the final else.
			if (keyAction == KeyAction.DOWN
					&& (value == 1 || value == 11 || value == 12)) {
				lastKeyAction = keyAction;
				forwardKeyEvent(keypadKey, keyAction);
			}
			// long press of keys 1, 11 and 12 while idle
			else if (keyAction == KeyAction.REPEAT
					&& (value == 1 || value == 11 || value == 12)) {

				// The counter grows on every repeat, but acting also needs lastKeyAction to
				// already be REPEAT, so the first repeat after DOWN only counts. Example: DOWN
				// then ten repeats leaves the counter at 10 with a repeat before it, so the
				// value-specific action runs, provided the phone is on-hook, not ringing and
				// callui has focus.
				LONG_PRESS_COUNT++;

				if (!CallAgent.getInstance().isOffHook() && !CallAgent.getInstance().isRinging()) {
					if (lastKeyAction == KeyAction.REPEAT) {
						if (LONG_PRESS_COUNT >= 10) {
							if (appInFocus != null
									&& appInFocus.getShortName().equals("callui")) {
								int minRingVolume = ((IntegerProperty) SystemManager
										.getPropertyManager().getProperty(
												"device.settings.config.vendorconfig.minimumringvolume")).getValue();

								// Value 1: with exactly one digit in the on-hook input and
								// voicemail access enabled it opens messages; with more digits and
								// no connected call it dials a favourite and resets the counter.
								if (value == 1) {
									BooleanProperty isAccessVoiceMailEnable = (BooleanProperty) SystemManager
											.getPropertyManager().getProperty(
													"device.settings.config.vendorconfig.accessvoicemail");
									if (CallUi
											.getCallUIModel()
											.getOnHookDialModel()
											.getInputField()
											.getData()
											.toString()
											.length() == 1
											&& isAccessVoiceMailEnable.getValue()) {
										theGo4ButtonListener.messages(KeyAction.DOWN);

									} else if (CallUi.getCallUIModel().getOnHookDialModel()
											.getInputField().getData().toString().length() > 1
											&& !CallAgent.getInstance().isConnected()) {
										CallUi.getCallUIModel().getOnHookDialModel().processFavorite();
										// reset counter
										LONG_PRESS_COUNT = 0;

									}
								} else if (value == 11) {

									// Value 11 with no active calls: when registered, only a
									// single-digit input removes the dial screen, returns home and
									// locks the keypad; when not registered it returns home and
									// locks whatever was typed.
									if (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {

										if (EdgeUtilities.isRegistered()) {
											if (CallUi
													.getCallUIModel()
													.getOnHookDialModel()
													.getInputField()
													.getData()
													.toString()
													.length() == 1) {
												CallUi.getCallUIModel().removeChild(
														CallUi.getCallUIModel()
																.getOnHookDialModel());
												CallUi.getCallUIModel().setHomeScreen(0);
												LockScreenUI.getInstance().lockKeypad();
											}
										} else {
											CallUi.getCallUIModel().setHomeScreen(0);
											LockScreenUI.getInstance().lockKeypad();
										}
									}

									// Separately from the lock step, a longer input with no
									// connected call dials a favourite.
									if (CallUi.getCallUIModel().getOnHookDialModel()
											.getInputField().getData().toString().length() > 1
											&& !CallAgent.getInstance().isConnected()) {
										CallUi.getCallUIModel().getOnHookDialModel().processFavorite();
										// reset counter
										LONG_PRESS_COUNT = 0;
									}

								} else if (value == 12) {

									// Value 12 acts only when the configured minimum ring volume
									// is 0 and no call is active; with 0 or 1 digits typed it
									// drops the dial screen and sends a ringer-off event. The
									// counter resets whenever this condition holds, even when more
									// digits were typed.
									if (minRingVolume == 0
											&& CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
										int len = CallUi.getCallUIModel().getOnHookDialModel()
												.getInputField().getData().toString().length();
										if (len == 0 || len == 1) {
											CallUi.getCallUIModel().removeChild(
													CallUi.getCallUIModel()
															.getOnHookDialModel());

											forwardRingerOffEvent(value, keyAction);
										}
										// reset counter
										LONG_PRESS_COUNT = 0;

									}
								}
							}
						}
					}
				}
				// Recorded after acting, so the next repeat sees REPEAT as the previous action.
				lastKeyAction = keyAction;
			} else if (keyAction == KeyAction.REPEAT
					&& (value >= 0 && value <= 9)) {

				// Digits 0 to 9 other than 1, which the branch above takes, dial a favourite after
				// ten repeats, only while on-hook, not ringing or connected, and with callui in
				// focus.
				LONG_PRESS_COUNT++;

				if (!CallAgent.getInstance().isOffHook() && !CallAgent.getInstance().isRinging()
						&& !CallAgent.getInstance().isConnected()) {
					if (lastKeyAction == KeyAction.REPEAT) {
						if (LONG_PRESS_COUNT >= 10) {
							if (appInFocus != null
									&& appInFocus.getShortName().equals("callui")) {
								CallUi.getCallUIModel().getOnHookDialModel().processFavorite();
								// reset counter
								LONG_PRESS_COUNT = 0;

							}
						}
					}
				}
				lastKeyAction = keyAction;

			} else if (keyAction == KeyAction.UP
					&& (value == 1 || value == 11 || value == 12)) {
				// Release of 1, 11 or 12 clears the long-press state; for 12 the ringer-off event
				// goes out before the key itself is forwarded.
				lastKeyAction = null;
				LONG_PRESS_COUNT = 0;

				if (value == 12) {
					forwardRingerOffEvent(value, keyAction);
				}
				forwardKeyEvent(keypadKey, keyAction);

			} else
				forwardKeyEvent(keypadKey, keyAction);
			break;

		case 2:
			forwardNavigationEvent(value, keyAction);
			TraceDefaults.info(getClass().getName(), "processEvent", "Received Navigation: " + value);
			break;

		case 4:
			forwardGangOfFourEvent(value, keyAction);
			TraceDefaults.info(getClass().getName(), "processEvent", "Received GOF4: " + value);
			break;

		case 3:
			// Line keys above the effective line feature count, or with no line listener, are only
			// logged. When fully registered, a CME intercom line sets cmeIntercomCalled before the
			// listener handles the key.
			if (theLineListener != null && value <= DeviceLines.getMaxEffectiveLineFeatureCount()) {
				// Determine if we need to suppress ringer on intercom call.
				if (((BooleanProperty) SystemManager.getPropertyManager().getProperty(
						"device.settings.fullyregistered")).getValue()) {
					if (CallAgent.getInstance().isCmeIntercom(value))
						cmeIntercomCalled = true;
				}

				theLineListener.processLineKey(value, keyAction);
			} else
				TraceDefaults.warn(getClass().getName(), "processEvent",
						"theLineListener == NULL");
			TraceDefaults.info(getClass().getName(), "processEvent", "Received Line: " + value);
			break;

		case 7:
			// Only hook values 6, 7 and 8 produce a user-activity notification; repeats never
			// reach the hook handling.
			propagate = value == 6 || value == 7 || value == 8;

			if (!keyAction.equals(KeyAction.REPEAT))
				forwardHookSwitchEvent(value, keyAction);
			TraceDefaults.info(getClass().getName(), "processEvent", "Received HOOK: " + value);
			break;

		case 5:
			TraceDefaults.debug(getClass().getName(), "processEvent", "[wfdebug]: <"
					+ System.currentTimeMillis() + ">" + " Received SOFT: " + value);
			if (theSoftKeyListener != null) {
				theSoftKeyListener.processSoftKey(value, keyAction);

				// leaving the intercom call screen deselects the intercom line
				if ((keyAction == KeyAction.UP) && (cmeIntercomCalled)) {
					cmeIntercomCalled = false;
					CallUi.getCallUIModel().selectLine(0);
				}
			} else
				TraceDefaults.warn(getClass().getName(), "processEvent",
						"theSoftKeyListener == NULL");
			TraceDefaults.info(getClass().getName(), "processEvent", "Received SOFT: " + value);
			break;

		case 6:
			TraceDefaults.debug(getClass().getName(), "processEvent", "[wfdebug]: <"
					+ System.currentTimeMillis() + ">" + " Received SOFT: " + value);
			forwardMediaEvent(value, keyAction);
			TraceDefaults.info(getClass().getName(), "processEvent", "Received Media: " + value);
			break;

		case 10:
			if (theScreenCtrlListener != null) {
				theScreenCtrlListener.display(keyAction);
			} else
				TraceDefaults.warn(getClass().getName(), "processEvent",
						"theScreenCtrlListener == NULL");
			TraceDefaults.info(getClass().getName(), "processEvent", "Received Screen Ctrl: " + value);
			break;

		case 13:
			if (theCharKeyListener != null) {
				// The value is treated as a character code; backspace goes to its own callback and
				// every other code to processCharacter.
				if ((char) value == '\b') {
					theCharKeyListener.backspace();
				} else {
					theCharKeyListener.processCharacter((char) value);
				}
			} else
				TraceDefaults.warn(getClass().getName(), "processEvent",
						"theCharacterListener == NULL");
			TraceDefaults.info(getClass().getName(), "processEvent", "Received Character: " + value);
			break;

		case 14:

			// Application button handling runs in stages, each of which may end the case with
			// break: an application button URL on the focused XsiModel, then a position -1
			// feature, then intercom dialling on DOWN, then the hold counter. This first loop only
			// reads the URLs of a PTT dynamic feature, used later to recognise the IPICS page.
			String rtUrl = "";
			String rtUrlDown = "";
			Feature[] models = null;

			if (taskContainer != null && taskContainer.theFocusModel instanceof XsiModel) {

				XsiModel model = (XsiModel) taskContainer.theFocusModel;
				if (model != null) {
					models = model.getDynamicFeatures();
				}
			}
			if (models != null) {
				for (int i = 0; i < models.length; i++) {

					if (models[i] != null) {
						if (models[i].getLabel().toString().equals("PTT")) {
							rtUrl = ((XmlSoftKeyElement) models[i].getData())
									.getUrl();
							rtUrlDown = ((XmlSoftKeyElement) models[i].getData())
									.getUrlDown();
						}
					}
				}

			}

			// A non-empty application button URL takes over: UP runs the URL, DOWN runs the down
			// URL, and a repeat falls through to the later stages.
			if (taskContainer != null && taskContainer.theFocusModel instanceof XsiModel) {

				XsiModel model = (XsiModel) taskContainer.theFocusModel;
				String appUrl = model.getApplicationButtonUrl();

				if (!appUrl.equals("")) {

					if (keyAction == KeyAction.UP) {
						TraceDefaults
								.warn(this.getClass().getName(), "processEvent",
										"KeyItem-PushToTalk KeyAction Up execute url =  " + appUrl);
						UriRegistry.executeUri(appUrl);
						break;

					} else if (keyAction == KeyAction.DOWN) {

						String urlDown = model.getApplicationButtonUrlDown();

						TraceDefaults
								.warn(this.getClass().getName(), "processEvent",
										"KeyItem-PushToTalk KeyAction DOWN execute urlDown =  "
												+ urlDown);
						UriRegistry.executeUri(urlDown);
						break;
					}
				}
			}

			// A feature at position -1 takes the button: UP and DOWN run its URL and down URL, and
			// repeats are ignored. Other positions fall through; position starts at -2 so a
			// missing feature never counts as -1.
			if (taskContainer != null && taskContainer.theFocusModel instanceof XsiModel) {
				XsiModel model = (XsiModel) taskContainer.theFocusModel;

				Feature feature = model.getNegativeOneFeature();

				int position = -2;

				if (feature != null && feature.getData() instanceof XmlSoftKeyElement) {
					position = ((XmlSoftKeyElement) feature.getData()).getPosition();
					if (position == -1) {

						if (keyAction == KeyAction.UP) {
							String url = ((XmlSoftKeyElement) feature.getData()).getUrl();

							TraceDefaults.warn(this.getClass().getName(), "processEvent",
									"KeyAction Up execute url =  " + url);
							UriRegistry.executeUri(url);
							break;

						} else if (keyAction == KeyAction.DOWN) {
							String urlDown = ((XmlSoftKeyElement) feature.getData()).getUrlDown();

							TraceDefaults.warn(this.getClass().getName(), "processEvent",
									"KeyAction Down execute urlDown=  " + urlDown);
							UriRegistry.executeUri(urlDown);
							break;
						} else if (keyAction == KeyAction.REPEAT) {
							break;
						}

					}

				}
			}

			String applicationUrl = EdgeUtilities.getApplicationURL();
			int appButtonTimer = EdgeUtilities.getApplicationButtonTimer();

			// A DOWN with no intercom in progress and no active calls dials the intercom line
			// CallAgent finds, if any, by selecting it and sending its line key UP; not being
			// fully registered ends the case here.
			if (keyAction == KeyAction.DOWN && !cmeIntercomCalled) {
				if (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
					// if not registered, don't dial intercom line
					if (!((BooleanProperty) SystemManager.getPropertyManager().getProperty(
							"device.settings.fullyregistered")).getValue())
						break;

					int intercomLine = CallAgent.getInstance().findIntercomLine();
					if (intercomLine > 0) {
						cmeIntercomCalled = true;
						CallUi.getCallUIModel().setHomeScreen(1);
						CallUi.getCallUIModel().selectLine(intercomLine);
						theLineListener.processLineKey(intercomLine, KeyAction.UP);
					}
				}
			}
			int pressCount = 0;
			boolean isIPICS = false;
			// The IPICS page is recognised from the PTT feature: an UP URL of RTPTx:Stop and a
			// down URL starting with RTPMTx. There pressCount stays 0 and soft key 2 stands in for
			// the button.
			if (appInFocus != null && taskContainer.theFocusModel != null
					&& taskContainer.theFocusModel instanceof XsiModel) {
				if (rtUrl.equals("RTPTx:Stop") && (rtUrlDown.startsWith("RTPMTx"))) {
					isIPICS = true;
				}
			}

			if (!isIPICS)
				pressCount = getReqdPressCount(appButtonTimer);

			// With a non-zero count, DOWN starts the hold with the counter at 1. UP ends any hold:
			// it releases soft key 2 on the IPICS page, ends an intercom call and returns home,
			// and resets the hold state. The last condition parses as (lastKeyAction != null &&
			// REPEAT) || pressCount == 0, so with a count of 0 a DOWN or repeat acts at once.
			if (keyAction == KeyAction.DOWN && pressCount != 0) {
				lastKeyAction = keyAction;
				LONG_PRESS_COUNT++;
			} else if (keyAction == KeyAction.UP) {
				appButtonPushed = false;
				if (isIPICS) {
					TraceDefaults.warn(this.getClass().getName(), "processEvent",
							"Sending Key UP on IPICS page");
					theSoftKeyListener.processSoftKey(2, KeyAction.UP);
				}

				if (cmeIntercomCalled) { // only do this if intercom button was
					// pressed, or we take the soft keys
					// of a talking call
					cmeIntercomCalled = false;
					CallUiModel callUIModel = CallUi.getCallUIModel();
					callUIModel.featureInvoked(CallControlFeature.END, 4);
					callUIModel.selectLine(0);
					CallUi.getCallUIModel().setHomeScreen(0);
				}
				lastKeyAction = null;
				LONG_PRESS_COUNT = 0;
				nonPTTAppInvoked = false;
			} else if (lastKeyAction != null && keyAction == KeyAction.REPEAT || pressCount == 0) {

				// The action fires when the counter equals the count exactly, so once per hold.
				// Example: timer setting 1 gives a count of 8; DOWN sets the counter to 1 and the
				// seventh repeat brings it to 8.
				LONG_PRESS_COUNT++;
				if (LONG_PRESS_COUNT == pressCount || pressCount == 0) {

					if (taskContainer != null && taskContainer.theFocusModel instanceof XsiModel) {
						XsiModel xsiModel = (XsiModel) taskContainer.theFocusModel;
						Feature feature = xsiModel.getNegativeOneFeature();

						String url = "";
						int position = -2;

						if (feature != null && feature.getData() instanceof XmlSoftKeyElement) {
							position = ((XmlSoftKeyElement) feature.getData()).getPosition();
							if (position == -1) {

								url = ((XmlSoftKeyElement) feature.getData()).getUrl();
								if ("".equals(url)) {
									url = ((XmlSoftKeyElement) feature.getData()).getUrlDown();
								}

								TraceDefaults.warn(this.getClass().getName(), "processEvent",
										"The special feature's url is=  " + url);
								UriRegistry.executeUri(url);
								break;
							}

						}
					}
					// On the IPICS page the button presses soft key 2; otherwise the configured
					// application URL runs, with priority 0 only on the callui page with no active
					// calls and any other priority from any page, and nonPTTAppInvoked keeps it to
					// one launch per hold.
					appButtonPushed = true;
					if (isIPICS) {
						if (appButtonPriority == 0) {
							TraceDefaults.warn(this.getClass().getName(), "processEvent",
									"Low P, Executing - PTT Soft Key down");
						} else {
							TraceDefaults.warn(this.getClass().getName(), "processEvent",
									"High P, Executing - PTT Soft Key down");
						}
						theSoftKeyListener.processSoftKey(2, KeyAction.DOWN);
					} else if (!"".equals(applicationUrl)) {
						if (appButtonPriority == 0) {
							if (appInFocus != null && appInFocus.getShortName().equals("callui")) {
								if (CallAgent.getInstance() != null
										&& CallAgent.getInstance().getNumActiveCallsOnAllLines() <= 0) {
									if (!nonPTTAppInvoked) {
										TraceDefaults.warn(this.getClass().getName(),
												"processEvent",
												"Low P, Executing on home page appl URL= "
														+ applicationUrl);
										UriRegistry.executeUri(applicationUrl);
										nonPTTAppInvoked = true;
									} else
										TraceDefaults.debug(getClass().getName(), "processEvent",
												"Low P, ignore duplicated app open");
								}
							}

						} else {
							if (!nonPTTAppInvoked) {
								TraceDefaults.warn(this.getClass().getName(), "processEvent",
										"High P, Executing on any page URL = " + applicationUrl);
								UriRegistry.executeUri(applicationUrl);
								nonPTTAppInvoked = true;
							} else
								TraceDefaults.debug(getClass().getName(), "processEvent",
										"High P, ignore duplicated app open");
						}
					}

					// After acting, an idle, fully registered phone also dials the intercom line,
					// as the DOWN stage does.
					if (!cmeIntercomCalled) {
						if (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
							// if not registered, don't dial intercom line
							if (!((BooleanProperty) SystemManager.getPropertyManager()
									.getProperty("device.settings.fullyregistered")).getValue())
								break;

							int intercomLine = CallAgent.getInstance().findIntercomLine();
							if (intercomLine > 0) {
								cmeIntercomCalled = true;
								CallUi.getCallUIModel().setHomeScreen(1);
								CallUi.getCallUIModel().selectLine(intercomLine);
								theLineListener.processLineKey(intercomLine, KeyAction.UP);
							}
						}
					}
				}
			}

			TraceDefaults.info(getClass().getName(), "processEvent",
					"Received Application event: " + value);
			break;

		case 16:
			if (theFeatureKeyListener != null) {
				theFeatureKeyListener.processFeatureKey(value, keyAction);
			} else
				TraceDefaults.warn(getClass().getName(), "processEvent",
						"theFeatureKeyListener == NULL");
			TraceDefaults.info(getClass().getName(), "processEvent", "Received Feature Key: "
					+ value);
			break;

		case 9:
			TraceDefaults.info(getClass().getName(), "processEvent", "Received R2D: " + value);
			break;

		case 18:
			if (theLineListener != null) {
				theLineListener.processSessionKey(value, keyAction);
			} else
				TraceDefaults.warn(getClass().getName(), "processEvent",
						"theLineListener == NULL");
			TraceDefaults.info(getClass().getName(), "processEvent", "Received Session: " + value);
			break;

		case 19:
			forwardShutterEvent(value, keyAction);
			TraceDefaults.info(getClass().getName(), "processEvent", "Received Shutter event: " + value);
			break;

		case 15:
			TraceDefaults.info(getClass().getName(), "processEvent", "Received: " + type
					+ ", value=" + value);

			// Stop ringing and vibrating
			UriRegistry.executeUri("Play:Stop");

			UriRegistry.executeUri("Vibrate:Stop");

			// Only UP runs the red key URL; DOWN and repeats are consumed without effect. Ringing
			// and vibration have already been stopped above, so even a consumed press silences
			// them.
			if (taskContainer != null && taskContainer.theFocusModel instanceof XsiModel) {
				XsiModel model = (XsiModel) taskContainer.theFocusModel;
				String redKeyUrl = model.getRedKeyUrl();

				// a configured red key URL takes over the key
				if (!redKeyUrl.equals("")) {
					if (keyAction == KeyAction.UP) {
						UriRegistry.executeUri(redKeyUrl);
					}
					break;
				}
			}

			// DOWN records itself so the later UP knows the press began here.
			if (value == 5) {
				if (keyAction == KeyAction.DOWN) {
					lastKeyAction = keyAction;
				}
			}
			if (value == 5) {

				if (keyAction == KeyAction.REPEAT) {

					lastKeyAction = keyAction;
					LONG_PRESS_COUNT++;
					// Compared with == so the shutdown UI appears once per hold, on the 40th
					// repeat; exceptions from showing it are ignored.
					if (LONG_PRESS_COUNT == 40) {
						try {
							MediaControlUI.getInstance().showShutdownUI();
						} catch (Exception ex) {
						}
					}
				}
			}
			if (value == 5 && keyAction.equals(KeyAction.UP)) {

				// If no DOWN or REPEAT was recorded, lastKeyAction is null and the release does
				// nothing. The counter is reset either way.
				try {
					if ((KeyAction.DOWN.equals(lastKeyAction))
							|| (KeyAction.REPEAT.equals(lastKeyAction))) {
						if (cmeIntercomCalled) {
							cmeIntercomCalled = false;
							CallUi.getCallUIModel().selectLine(0);
						}

						// Returns home when the call UI shows view 0 or 1 and no call is active.
						if ((CallUi.getCallUIModel().getViewID() == 1 || CallUi
								.getCallUIModel().getViewID() == 0)
								&& CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
							CallUi.getCallUIModel().setHomeScreen(0);
						}

						// The RTP session decides the next step: a non-callui application in focus
						// without raw RTP counts as a third-party application, and after call
						// services run all applications are closed and the home screen shown.
						sessionMgr = (SessionManagerImpl) SystemManager
								.getService(sessionManagerImplClass == null ? (sessionManagerImplClass = InputManager
										.classForName("cip.sessionmgr.impl.SessionManagerImpl"))
										: sessionManagerImplClass);
						RTPSession rtpSession = (RTPSession) sessionMgr.getRTPSession();
						boolean isRawRTP = false;
						if (rtpSession != null)
							isRawRTP = rtpSession.isRawRTP();
						boolean isThirdAPP = (appInFocus != null
								&& !appInFocus.getShortName().equals("callui") && !isRawRTP);
						CallUi.getCallUIModel().doActionForCallServices(0,
								value, keyAction, isThirdAPP);
						if (isThirdAPP) {
							TraceDefaults.debug(getClass().getName(), "processEvent",
									"to close all applications");
							appManager.closeAllApplications();
							CallUi.getCallUIModel().setHomeScreen(0);
						} else {
							if (isRawRTP) {
								TraceDefaults.debug(getClass().getName(), "processEvent",
										"isRawRTP:" + isRawRTP);
								// With raw RTP: return home when callui has focus after an
								// XsiAppHolder and no call is active, or when an XsiModel has
								// focus; otherwise close every non-Xsi application first.
								SLApplicationManager manager = (SLApplicationManager) SystemManager
										.getApplicationManager();
								Application appPreInFocus = manager.getApplicationPreInFocus();
								if (appPreInFocus != null && appInFocus != null
										&& appInFocus.getShortName().equals("callui")
										&& appPreInFocus instanceof XsiAppHolder
										&& (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0)) {
									CallUi.getCallUIModel().setHomeScreen(0);
								} else if (appInFocus != null
										&& taskContainer.theFocusModel instanceof XsiModel) {
									CallUi.getCallUIModel().setHomeScreen(0);
								} else {
									TraceDefaults
											.debug(getClass().getName(), "processEvent",
													"to close all applications except xsi");
									appManager.closeAllNonXsiApplications();
									CallUi.getCallUIModel().setHomeScreen(0);
								}
							} else {
								// Without raw RTP and with callui handling, generic listeners of
								// this family receive the release once the call is disconnected.
								if (CallUi.getCallUIModel().isCallDisconnected()) {
									for (int n = 0; n < inputListeners.size(); n++) {
										EventListener listenerPair = (EventListener) inputListeners
												.get(n);
										if (listenerPair.eventFamily == type) {
											TraceDefaults.debug(
													getClass().getName(),
													"processEvent",
													"pass Release key event to "
															+ inputListeners.get(n).getClass()
																	.getName());
											listenerPair.listener.processInput(type, value,
													keyAction);
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// Any exception in the release handling is logged, and the finally block still
					// clears the hold state so the next press starts fresh.
					TraceDefaults.printException(e);
				} finally {
					lastKeyAction = null;
					LONG_PRESS_COUNT = 0;
				}
			}

			break;

		default:
			// Unlisted types go to generic listeners of the same family; type 0 is delivered but
			// produces no user activity.
			for (int n = 0; n < inputListeners.size(); n++) {
				EventListener listenerPair = (EventListener) inputListeners.get(n);
				if (listenerPair.eventFamily == type) {
					listenerPair.listener.processInput(type, value, keyAction);
				}
			}
			if (type == 0) {
				if (TraceDefaults.checkLevel(Level.NOTICE)) {
					TraceDefaults.traceInterface.notice(getClass().getName(), "?",
							"to ignore userActivity for invalid eventType:" + type);
				}
				propagate = false;
			}

			break;
		}

		if (propagate) {
			userActivityManager.userActivity(new Integer(type), new Integer(value), keyAction);
		}

	}

	/**
	 * Maps navigation values 1 to 10 to listener callbacks and ignores others; select goes through
	 * EdgeUtilities before the listener.
	 */
	private void forwardNavigationEvent(int value, KeyAction keyAction) {
		if (theNavigationListener == null) {
			TraceDefaults.warn(getClass().getName(), "forwardNavigationEvent",
					"theNavigationListener == NULL");
		} else {
			switch (value) {
			case 1:
				theNavigationListener.navUp(keyAction);
				break;
			case 2:
				// swallow the navigation event that follows a gang-of-four key
				if (isGo4Event) {
					isGo4Event = false;
					return;
				}

				theNavigationListener.navDown(keyAction);
				break;
			case 3:
				theNavigationListener.navLeft(keyAction);
				break;
			case 4:
				// swallow the navigation event that follows a gang-of-four key
				if (isGo4Event) {
					isGo4Event = false;
					return;
				}

				theNavigationListener.navRight(keyAction);
				break;
			case 5:
				theNavigationListener.navUpLeft(keyAction);
				break;
			case 6:
				theNavigationListener.navUpRight(keyAction);
				break;
			case 7:
				theNavigationListener.navDownLeft(keyAction);
				break;
			case 8:
				theNavigationListener.navDownRight(keyAction);
				break;
			case 9:

				EdgeUtilities.handleSelectKeyAction(keyAction);
				theNavigationListener.navSelect(keyAction);
				break;
			case 10:
				theNavigationListener.navBack(keyAction);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Acts on UP and repeat but not DOWN, yet always passes KeyAction.DOWN to the listener, so
	 * each repeat of a held key calls it again. Value 3 opens the app menu only when app access is
	 * enabled; settings and app menu set isGo4Event. Exceptions from the listener are logged at
	 * debug level and dropped.
	 */
	private void forwardGangOfFourEvent(int value, KeyAction keyAction) {
		if (keyAction == KeyAction.DOWN)
			return;

		if (theGo4ButtonListener == null) {
			TraceDefaults.warn(getClass().getName(), "forwardGangOfFourEvent",
					"theGo4ButtonListener == NULL");
		} else {
			try {
				switch (value) {
				case 4:
					theGo4ButtonListener.directories(KeyAction.DOWN);
					break;
				case 3:

					// G04 apps
					BooleanProperty accessapps = (BooleanProperty) SystemManager
							.getPropertyManager()
							.getProperty("device.settings.config.vendorconfig.accessapps");

					if (accessapps.getValue()) {
						isGo4Event = true;
						theGo4ButtonListener.appMenu(KeyAction.DOWN);
					}
					break;
				case 5:
					theGo4ButtonListener.information(KeyAction.DOWN);
					break;
				case 2:
					theGo4ButtonListener.messages(KeyAction.DOWN);
					break;
				case 1:
					isGo4Event = true;
					theGo4ButtonListener.settings(KeyAction.DOWN);
					break;
				case 6:
					theGo4ButtonListener.callhistory(KeyAction.DOWN);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				TraceDefaults
						.debug(this.getClass().getName(),
								"forwardGangOfFourEvent",
								"Timer error:In forwardGangOfFourEvent() of InputManager  "
										+ e.getMessage());
			}
		}
	}

	/**
	 * Maps media values 1 to 11 to listener callbacks with the key action passed through; value 10
	 * has no callback of its own.
	 */
	private void forwardMediaEvent(int value, KeyAction keyAction) {
		if (theMediaButtonListener == null) {
			TraceDefaults.warn(getClass().getName(), "forwardMediaEvent",
					"theMediaButtonListener == NULL");
		} else {
			switch (value) {
			case 1:
				theMediaButtonListener.speaker(keyAction);
				break;
			case 2:
				theMediaButtonListener.headset(keyAction);
				break;
			case 3:
				theMediaButtonListener.mute(keyAction);
				break;
			case 4:
				theMediaButtonListener.volumeUp(keyAction);
				break;
			case 5:
				theMediaButtonListener.volumeDown(keyAction);
				break;
			case 6:
				theMediaButtonListener.usbMute(keyAction);
				break;
			case 7:
				theMediaButtonListener.usbVolumeDown(keyAction);
				break;
			case 8:
				theMediaButtonListener.usbVolumeUp(keyAction);
				break;
			case 9:
				theMediaButtonListener.usbHeadset(keyAction);
				break;
			case 10:
				try {
					IMediaManager iMediaManager = (IMediaManager) SystemManager.getService(mediaManagerClass == null ? (mediaManagerClass = InputManager
							.classForName("cip.mmgr.IMediaManager")) : mediaManagerClass)
							.getInterface(mediaManagerClass == null ? (mediaManagerClass = InputManager
									.classForName("cip.mmgr.IMediaManager")) : mediaManagerClass);
					// Only while a USB headset is on, generic listeners whose family equals
					// eventType, the type of the event being processed, receive the fixed
					// mediaType and noneAction codes. Exceptions, including a failed service
					// lookup, are printed and ignored.
					if (iMediaManager.isUsbHeadsetOn()) {
						int noneAction = 15;
						int mediaType = 1;

						for (int n = 0; n < inputListeners.size(); n++) {
							EventListener listenerPair = (EventListener) inputListeners.get(n);
							if (listenerPair.eventFamily == getEventType()) {
								listenerPair.listener.processInput(mediaType, noneAction, keyAction);
							}
						}
					}
				} catch (Exception exc) {
					exc.printStackTrace();
				}
				break;
			case 11:
				theMediaButtonListener.dockMute(keyAction);

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs in two stages: for value 7 a dialable screen in focus may take the event and return,
	 * then the hook listener and call UI handle it. Example of the answer path: DOWN while
	 * alerting runs doActionForIncomingCall, sets processingIncomingCall and returns; the UP calls
	 * offHook, sees the flag, clears it, removes the shutdown UI and returns.
	 */
	private void forwardHookSwitchEvent(int value, KeyAction keyAction) {
		SLApplicationManager appManager = (SLApplicationManager)
				SystemManager.getApplicationManager();
		Application appInFocus = appManager == null ? null : appManager.getApplicationInFocus();

		if (appInFocus != null) {
			ComponentApplication compApp = (ComponentApplication) appInFocus;
			SLTaskModel taskContainer = compApp.getTaskContainer();

			if (taskContainer.theFocusModel == null) {
				TraceDefaults.info(getClass().getName(), "forwardHookSwitchEvent",
						"The focus model is invalid.");
			} else {
				String modelName = taskContainer.theFocusModel.getName();
				String modelTitle = taskContainer.theFocusModel.getTitle();
				TraceDefaults.notice(getClass().getName(), "forwardHookSwitchEvent",
						"in-focus model name:" + modelName + ", in-focus model title:" + modelTitle);

				// On an XsiModel, DOWN is always consumed and UP only when greenDial reports it
				// handled; the named list and detail screens consume every action and dial on UP.
				// Favorites is recognised by its localized title rather than its model name.
				if (value == 7) {
					if (taskContainer.theFocusModel instanceof XsiModel) {
						boolean done = keyAction == KeyAction.DOWN
								|| ((XsiModel) taskContainer.theFocusModel).greenDial();
						if (done) {
							return;
						}
					} // of "if (model instanceof XsiModel)"
					else if ("SearchLocalContacts".equals(modelName)) {
						if (keyAction == KeyAction.UP) {
							((SearchLocalContacts) taskContainer.theFocusModel).greenDial();
						}
						return;
					} // of "SearchLocalContacts"
					else if ("ShowLocalContacts".equals(modelName)) {
						if (keyAction == KeyAction.UP) {
							((LocalContactsModel) taskContainer.theFocusModel).greenDial();
						}
						return;
					} // of "ShowLocalContacts"
					else if ("SingleContactDetail".equals(modelName)) {
						if (keyAction == KeyAction.UP) {
							((ContactDetailModel) taskContainer.theFocusModel).greenDial();
						}
						return;
					} // of "SingleContactDetail"
					else if ("EditDial".equals(modelName)) {
						if (keyAction == KeyAction.UP) {
							String dialString = ((EditDialModel) taskContainer.theFocusModel)
									.getDialString();

							// An empty or null dial string consumes the UP without dialling.
							if (dialString != null && dialString.length() != 0) {
								((EditDialModel) taskContainer.theFocusModel).greenDial();
							} else {
								TraceDefaults
										.info(getClass().getName(), "forwardHookSwitchEvent",
												"Dial string is NULL, so ignore this HookSwitch event.");
							}
						}
						return;
					} // of "EditDial"
					else if (PhraseTags.getPhraseText(7269).equals(
							modelTitle)) {
						if (keyAction == KeyAction.UP) {
							((Favorites) taskContainer.theFocusModel).greenDial();
						}
						return;
					} // of "Favorites"
					else if ("CallHistoryList".equals(modelName)) {
						if (keyAction == KeyAction.UP) {
							((CallHistoryModel) taskContainer.theFocusModel).greenDial();
						}
						return;
					} // of "CallHistoryList"
					else if ("HomeRecents".equals(modelName)) {
						if (keyAction == KeyAction.UP) {
							((RecentMenuModel) taskContainer.theFocusModel).greenDial();
						}
						return;
					} // of "HomeRecents"
					else if ("CallHistoryDetail".equals(modelName)) {
						if (keyAction == KeyAction.UP) {
							((CallHistoryDetailModel) taskContainer.theFocusModel).greenDial();
						}
						return;
					} // of "CallHistoryDetail"
				} // of "value == 7"

			}
		}

		// Values 7 and 9 take the off-hook path and 6 and 10 the on-hook path; any other value
		// only reaches the call-services step below.
		if (theHookSwitchListener != null) {
			if (value == 7 || value == 9) {
				if (keyAction == KeyAction.UP) {
					DialingProperty.setDialing(false);
					theHookSwitchListener.offHook();
				}
				if (processingIncomingCall) {
					if (keyAction == KeyAction.UP) {
						processingIncomingCall = false;
					}
					TraceDefaults.info(this.getClass().getName(), "forwardHookSwitchEvent",
							"to remove shutdown ui");
					MediaControlUI.getInstance().removeShutdownUI();
					return;
				}
				// While a call alerts or a session rings, the event answers it and stops here;
				// only a DOWN arms processingIncomingCall for the UP that follows.
				if (CallUi.getCallUIModel().isAnAlertingState()
						|| CallUi.getCallUIModel().getLineListModel().getRingingSession() != null) {
					TraceDefaults.info(this.getClass().getName(), "forwardHookSwitchEvent",
							"to do action for incoming call");
					CallUi.getCallUIModel().doActionForIncomingCall();
					if (keyAction == KeyAction.DOWN)
						processingIncomingCall = true;
					return;
				}
			} else if (value == 6 || value == 10) {
				theHookSwitchListener.onHook();
			}
		} else
			TraceDefaults.warn(getClass().getName(), "forwardHookSwitchEvent",
					"theHookSwitchListener == NULL");
		MediaControlUI.getInstance().removeShutdownUI();
		// Skipped while the call history application has focus. For values other than 7, call
		// services run with the fixed codes 0 and 5, view 1 returns home when idle, and after a
		// disconnect every generic listener, whatever its family, gets type 15 value 5. Value 7
		// runs call services with 1 and the hook value.
		if (!"Cisco/CallHistory".equalsIgnoreCase(SystemManager.getApplicationManager()
				.getApplicationInFocus().getShortName())) {
			if (value != 7) {
				CallUi.getCallUIModel().doActionForCallServices(0, 5,
						keyAction, false);

				if (CallUi.getCallUIModel().getViewID() == 1
						&& CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0)
					CallUi.getCallUIModel().setHomeScreen(0);

				if (CallUi.getCallUIModel().isCallDisconnected()) {
					for (int n = 0; n < inputListeners.size(); n++) {
						EventListener listenerPair = (EventListener) inputListeners.get(n);
						listenerPair.listener.processInput(15, 5, keyAction);
					}
				}
			} else
				CallUi.getCallUIModel().doActionForCallServices(1, value,
						keyAction, false);
		}
	}

	/**
	 * Flash-hook request for the hook listener, independent of any native event.
	 */
	public void forwardAutoFlshHookEvent() {

		if (theHookSwitchListener != null) {
			theHookSwitchListener.flashHook();
		} else {
			TraceDefaults.warn(getClass().getName(), "forwardAutoFlshHookEvent",
					"theHookSwitchListener == NULL");
		}
	}

	/**
	 * The key applies its own action first, then the pattern manager sees it, then the keypad
	 * listener. Without a keypad listener none of this runs, so patterns are not matched either.
	 */
	private void forwardKeyEvent(KeypadKey keyValue, KeyAction keyAction) {
		if (theKeypadListener != null) {
			keyValue.doKeyAction(keyAction);
			patternManager.processKeyPadKey(keyAction, keyValue);
			theKeypadListener.processKeyPadKey(keyAction, keyValue);
		} else
			TraceDefaults.warn(getClass().getName(), "forwardKeyEvent", "theKeypadListener == NULL");
	}

	/**
	 * Acts only on UP and only when the shutter property exists; value 1 stores true and any other
	 * value false.
	 */
	private void forwardShutterEvent(int value, KeyAction keyAction) {

		// verify it is UP action
		if (!keyAction.equals(KeyAction.UP)) {
			return;
		}

		if (Property.propertyExists("device.prefs.camerashutterstate")) {
			BooleanProperty cameraState = (BooleanProperty) Property.getProperty("device.prefs.camerashutterstate");
			cameraState.setValue(value == 1);
			cameraState.commit();
		}
	}

	/**
	 * Thread that blocks on the native layer for events and feeds each into processEvent; native
	 * input and output are initialized on this thread before onRun.
	 */
	private class NativeEventThread extends SystemThread {

		NativeEventThread() {
			super(InputManager.this, "NativeUserInput");
		}

		protected boolean onInitialize() {
			NativeInputManager.initOutput();
			NativeInputManager.initInput(DeviceLines.getMaxLinePosition());
			return true;
		}

		/**
		 * Polls every 500 ms until the system state is running, which also needs onLoad to have
		 * set the property, then reads events at maximum priority until stopped or the native side
		 * returns null.
		 */
		protected void onRun() {
			// wait until the system state is running
			while (isSystemStateRunning() == false) {

				try {
					sleep(500L);
				} catch (InterruptedException e) {
				}
			}

			setPriority(Thread.MAX_PRIORITY);
			while (isRunning()) {
				//
				// This might be a long-lived call that blocks until an event is passed in...
				//
				TraceDefaults.notice(getClass().getName(), "NativeEventThread.onRun",
						"about to call getEvent()");

				NativeEvent event = NativeInputManager.getEvent();
				TraceDefaults.notice(getClass().getName(), "NativeEventThread.onRun",
						"return from getEvent()");
				// A null event ends the loop, and with it all native input handling.
				if (event == null) {
					TraceDefaults.warn(getClass().getName(), "NativeEventThread.onRun",
							"Native code returned null event - exiting");
					break;
				} // if( event == null )
				else {
					// delay an off-hook that arrives right after an answer
					if (Call.AnswerEvent && event.getType() == 7
							&& event.getValue() == 7) {
						// An off-hook (type 7, value 7) arriving within 200 ms of an answer is
						// held for the rest of that window. Example: answer at t and off-hook at
						// t+50 ms give an interval of 50 and a 150 ms sleep. A clock earlier than
						// AnswerTime skips the delay.
						long now = System.currentTimeMillis();
						long interval = now - Call.AnswerTime;
						if (now >= Call.AnswerTime && interval < 200L) {
							try {
								sleep(200L - interval);
							} catch (InterruptedException e) {
							}
							TraceDefaults.warn(
									getClass().getName(),
									"NativeEventThread.onRun",
									"when offhook issued immediately after answer, sleep for "
											+ (200L - interval));
						}
					}
					// Exceptions from processing are logged so one failing event does not end the
					// loop.
					try {
						forwardEvent(event);
					} catch (Exception e) {
						TraceDefaults.printException(e);
					}
				} // else if( event == null )
			}
			TraceDefaults.notice(getClass().getName(), "NativeEventThread.onRun",
					"exit InputManager.onRun()");
		}

		/**
		 * Shutdown is handed to the native layer.
		 */
		protected void provokeShutDown() {
			NativeInputManager.shutDown();
		}

	}

	/**
	 * Delivers a ringer-off as a type 15 event to generic listeners of family 15; the local
	 * eventType hides the field of the same name, which stays unchanged.
	 */
	private void forwardRingerOffEvent(int value, KeyAction keyAction) {

		int eventType = 15;

		for (int n = 0; n < inputListeners.size(); n++) {
			EventListener listenerPair = (EventListener) inputListeners.get(n);

			if (listenerPair.eventFamily == eventType) {
				listenerPair.listener.processInput(eventType, value, keyAction);

			}
		}
	}

	// IUriListener implementation

	private static final String URI_PTT = "Key:PTT";
	private static final String URI_KEY = "Key:";
	private UriRegistryEntry keyPTTUri;
	/**
	 * eventType and eventValue hold the last event passed to processEvent; uriFired reuses them
	 * for its user-activity notifications and simulated PTT events.
	 */
	private int eventType;
	private int eventValue;

	/**
	 * The priority variant does nothing and adds no response to pe.
	 */
	public void uriFired(String uri, int priority, PendingElement pe) {
		// Not implemented
	}

	/**
	 * Every URI this handles gets a response through pe: Success with code 0, or Invalid URI with
	 * code 1. Keypad URIs must match a key of URI_KEYPAD_MAP exactly.
	 */
	public void uriFired(String uri, PendingElement pe) {
		int startIndex;
		boolean success = true;

		if (uri.startsWith(URI_KEY + "KeyPad")) {
			KeypadKey key = (KeypadKey) URI_KEYPAD_MAP.get(uri);
			if (null == key) {
				success = false;
			} else {
				// simulate a press and release
				forwardKeyEvent(key, KeyAction.DOWN);
				forwardKeyEvent(key, KeyAction.UP);
				// These notifications carry the last real event's type and value, not the
				// simulated key.
				userActivityManager.userActivity(new Integer(eventType), new Integer(eventValue),
						KeyAction.DOWN);
				userActivityManager
						.userActivity(new Integer(eventType), new Integer(eventValue), KeyAction.UP);
			}
		} else if (uri.startsWith(URI_KEY + "Kem")) {
			// KEM page key press, e.g. Key:Kem<kem>Page<page>
			success = false;
			// Example: Key:Kem2Page1 splits at Page into Key:Kem2 and Page1, giving kemID 2 and
			// page 1; after the range check kemID becomes 1 and pressPageKey(1, 1) runs. A URI
			// without Page, out of range, or with no KEM listener reports Invalid URI; a
			// non-numeric part makes parseInt throw NumberFormatException before any response is
			// added.
			int idx = uri.indexOf("Page");
			if (idx > -1) {
				String kemPart = uri.substring(0, idx);
				String pagePart = uri.substring(idx);
				int kemID = Integer.parseInt(kemPart.substring((URI_KEY + "Kem").length()));
				int page = Integer.parseInt(pagePart.substring("Page".length()));
				if (kemID > 0 && kemID <= DeviceLines.getMaxKEMSupported() && page > 0 && page <= 2) {
					kemID--;
					int index = kemID * 2 + page;
					if (theKEMListener != null) {
						theKEMListener.pressPageKey(kemID, page);
						userActivityManager.userActivity(new Integer(eventType),
								new Integer(eventValue), KeyAction.DOWN);
						userActivityManager.userActivity(new Integer(eventType),
								new Integer(eventValue), KeyAction.UP);
						success = true;
					}
				}
			}
		} else if (uri.toLowerCase().startsWith(URI_PTT.toLowerCase())) {
			// simulates holding the PTT button for the configured time
			startIndex = uri.indexOf(':');
			String keyID = uri.substring(startIndex + 1, uri.length());
			// The prefix test ignores case but this comparison does not, so key:PTT is simulated
			// while Key:ptt is not.
			if ((URI_KEY + keyID).equals(URI_PTT)) {
				// Sends one down, then delay - 1 further downs that processEvent turns into
				// repeats, then an up; a count of 8 gives 1 down, 7 repeats and 1 up, enough for
				// the hold to fire. With a count of 0 the loop does not run. Every event still
				// passes the system-state, display and lock checks.
				int delay = getReqdPressCount(EdgeUtilities.getApplicationButtonTimer());
				processEvent(14, eventValue, 2, null, -1, -1);
				// further down events are turned into repeats
				while (--delay > 0)
					processEvent(14, eventValue, 2, null, -1, -1);
				processEvent(14, eventValue, 1, null, -1, -1);
			}
		}

		pe.addUriResponse(uri, success ? "Success" : "Invalid URI", success ? 0 : 1);
	}

	/**
	 * Lets other code report activity; the type goes through the same mapping as input events.
	 */
	public void userActivity(int type, int value, KeyAction keyAction) {
		userActivityManager.userActivity(new Integer(type), new Integer(value), keyAction);
	}

	/**
	 * Lazily filled Class caches; the ternaries call classForName on first use and reuse the
	 * result afterwards.
	 */
	static Class patternIfClass;
	static Class pacifierIfClass;
	static Class userActivityClass;

	/**
	 * Keeps user-activity listeners in a ListenerManager keyed by IUserActivityListener and fans
	 * each activity out to them; registered as the IUserActivity service.
	 */
	private final class UserActivityManager implements IUserActivityListener.Source, IUserActivity,
			Service {
		private final ListenerManager listenerManager = new ListenerManager(userActivityListenerClass==null?
																		userActivityListenerClass = classForName(
																			"cip.app.IUserActivityListener"):
																		userActivityListenerClass );

		void initialize() {
		}

		void dispose() {
			listenerManager.removeListenerType(userActivityListenerClass==null?
							userActivityListenerClass = classForName(
							"cip.app.IUserActivityListener"):
						userActivityListenerClass);
		}

		public Interface getInterface(Class ifClass) {
			return this; // Singleton
		}

		public void addListener(IUserActivityListener listener) {
			listenerManager.add(listener, userActivityListenerClass==null?
					userActivityListenerClass = classForName(
							"cip.app.IUserActivityListener"):
						userActivityListenerClass);
		}

		public void removeListener(IUserActivityListener listener) {
			listenerManager.remove(listener,userActivityListenerClass==null?
									userActivityListenerClass = classForName(
									"cip.app.IUserActivityListener"):
									userActivityListenerClass);
		}

		public void addListener(Interface listener, Class verifyingClass) {
			listenerManager.add(listener, verifyingClass);
		}

		public void removeListener(Interface listener, Class verifyingClass) {
			listenerManager.remove(listener, verifyingClass);
		}

		/**
		 * Maps the input event type to an activity type and notifies the
		 * user activity listeners.
		 * 
		 * @param type
		 *            Integer instance
		 * @param value
		 *            Integer instance
		 */
		public void userActivity(Integer type, Integer value, KeyAction keyAction) {
			// Known input types become activity-type constants; any other type, such as 13 or 14,
			// is passed on as given.
			int sourceType = type.intValue();

			switch (sourceType) { // Map discrete source type to generic value
			case 3:
				type = new Integer(IUserActivityListener.ACTIVITY_TYPE_LINE.intValue());
				break;
			case 6:
				type = new Integer(IUserActivityListener.ACTIVITY_TYPE_MEDIA.intValue());
				break;
			case 1:
				type = new Integer(IUserActivityListener.ACTIVITY_TYPE_DTMF.intValue());
				break;
			case 4:
				type = new Integer(IUserActivityListener.ACTIVITY_TYPE_G04.intValue());
				break;
			case 7:
				type = new Integer(IUserActivityListener.ACTIVITY_TYPE_HOOK.intValue());
				break;
			case 5:
				type = new Integer(IUserActivityListener.ACTIVITY_TYPE_SOFTKEY.intValue());
				break;
			case 2:
				type = new Integer(IUserActivityListener.ACTIVITY_TYPE_NAV.intValue());
				break;
			case 10:
				type = new Integer(IUserActivityListener.ACTIVITY_TYPE_DISPLAY.intValue());
				break;
			case 16:
				type = new Integer(IUserActivityListener.ACTIVITY_TYPE_PAGING.intValue());
				break;
			default:
				break;
			}

			// null entries in the listener array are skipped.
			Interface[] listenerArray = listenerManager.getListeners(userActivityListenerClass==null?
																					userActivityListenerClass = classForName(
																						"cip.app.IUserActivityListener"):
																					userActivityListenerClass );
			for (int i = 0; i < listenerArray.length; i++) {
				IUserActivityListener listener = (IUserActivityListener) listenerArray[i];
				if (listener != null) {
					listener.userActive(type, value, keyAction);
				}
			} // for
		} // public void userActivity(Integer type, Integer value, KeyAction keyAction)
	} // private class UserActivityManager

	/**
	 * Matches sequences of released keypad keys against registered digit patterns and notifies
	 * listeners of full matches, waiting on a timer when one pattern is complete while a longer
	 * one is still matching.
	 */
	private final class PatternManager implements IKeypadListener, Service, PatternIF,
			ITimerListener {
		/**
		 * Gap after which partial matches are dropped before the next key is checked.
		 */
		private static final long INTERDIGIT_KEY_TIMEOUT = 2000L; // 2 sec
		/**
		 * Wait before notifying a full match while another pattern is still a partial match.
		 */
		private static final int OVERLAPPING_PATTERN_CASE_TIMEOUT = 1500; // 1.5
																			// sec

		private final List registeredPatterns = new DoublyLinkedList();
		private long lastKeyTime;
		private boolean enabled = true;

		private ITimerListener.Proxy timerProxy;
		private Timer theTimer;

		void initialize() {
		}

		void dispose() {
			registeredPatterns.clear();
			if (null != timerProxy) {
				getQueueManager().removeProxy(timerProxy);
			}
		}

		public Interface getInterface(Class ifClass) {
			return this;
		} // getInterface()

		/**
		 * Duplicates are allowed; each registration is its own entry and is notified separately.
		 */
		public void registerPattern(String digitPattern, IPatternListener listener) {

			PatternDesc patternDescriptor = new PatternDesc(digitPattern, listener);
			registeredPatterns.add(patternDescriptor);

		} // registerPattern()

		/**
		 * Removes every entry with the same listener and pattern.
		 */
		public void unRegisterPattern(String digitPattern, IPatternListener listener) {
			for (ListIterator it = registeredPatterns.listIterator(); it.hasNext();) {
				PatternDesc patDesc = (PatternDesc) it.next();
				if (patDesc.listener.equals(listener) && patDesc.pattern.equals(digitPattern))
					it.remove();
			}
		} // unRegisterPattern()

		public void patternMatch(boolean value) {
			enabled = value;
		} // patternMatch()

		public boolean isEnabled() {
			return enabled;
		}

		/**
		 * Any key action cancels a pending overlap timer, so a further key resolves an overlap in
		 * favour of continuing to type. Only UP events are matched, and only while enabled.
		 * lastKeyTime starts at 0, so the first key always resets first; keys released 2.5 s apart
		 * likewise reset every pattern before the second is checked.
		 */
		public void processKeyPadKey(KeyAction keyAction, KeypadKey key) {
			if (theTimer != null && theTimer.getIsRunning() == true) {
				theTimer.cancel();
			}
			if (enabled && keyAction == KeyAction.UP) {
				long keyTime = System.currentTimeMillis();

				long elapsedTime = keyTime - lastKeyTime;
				if (elapsedTime > INTERDIGIT_KEY_TIMEOUT) {
					reset();
				}

				checkForMatch(key);

				lastKeyTime = keyTime;
			}
		} // processKeyPadKey()

		private void reset() {
			for (ListIterator it = registeredPatterns.listIterator(); it.hasNext();) {
				((PatternDesc) it.next()).reset();
			}

		} // reset()

		private void checkForMatch(KeypadKey key) {
			int patternPartialMatchCount = 0;
			int patternFullMatchCount = 0;

			for (ListIterator it = registeredPatterns.listIterator(); it.hasNext();) {
				PatternDesc kpaPat = (PatternDesc) it.next();
				int state = kpaPat.checkForMatch(key);

				if (state == PatternDesc.PARTIAL_MATCH)
					++patternPartialMatchCount;

				if (state == PatternDesc.FULL_MATCH)
					++patternFullMatchCount;
			}

			// Full matches are notified at once unless another pattern is still partial. Example:
			// patterns 12 and 123 after keys 1, 2: 12 is full and 123 partial, so the timer
			// starts; pressing 3 within 1.5 s cancels it, 12 restarts and fails on 3, and 123
			// becomes full and is notified at once.
			if (patternFullMatchCount > 0) {
				if (patternPartialMatchCount > 0) { // concurrent pattern
													// match, need to resolve
					startOverlapCaseTimer();
				} else {
					calledMatchedListeners();
				}
			}
		}

		private void calledMatchedListeners() {
			for (ListIterator it = registeredPatterns.listIterator(); it.hasNext();) {
				((PatternDesc) it.next()).ifPatternMatchedNotifyListener();
			}
		}

		/**
		 * Creates the timer proxy on first use; if the queue manager returns null no timer is set
		 * and the overlap stays open until the next key. An existing timer is reused with its
		 * interval set again.
		 */
		private void startOverlapCaseTimer() {
			if (null == timerProxy) {
				timerProxy = (ITimerListener.Proxy) getQueueManager().createProxy(new ITimerListener.Dispatcher(this),
						ITimerListener.FAMILY);
				if (null == timerProxy)
					return;
			}
			if (null == theTimer) {
				theTimer = new Timer(timerProxy, OVERLAPPING_PATTERN_CASE_TIMEOUT, 1, null);
			} else {
				theTimer.setInterval(OVERLAPPING_PATTERN_CASE_TIMEOUT);
			}
		}

		/**
		 * When the overlap wait ends, full matches are notified if matching is still enabled, and
		 * every pattern restarts either way, dropping the longer partial match.
		 */
		public void timerFired(Timer timer) {
			if (enabled) {
				calledMatchedListeners();
			}
			reset();
		}

		public void timerCanceled(Timer timer) {
		}

	} // private class PatternManager

	/**
	 * Match state for one registered pattern: how many characters have matched so far and whether
	 * that is no, partial or full match.
	 */
	private static final class PatternDesc {
		public static final int NO_MATCH = 0;
		public static final int PARTIAL_MATCH = 1;
		public static final int FULL_MATCH = 2;

		private final String pattern;
		private final IPatternListener listener;

		private int matchPosition;
		private int matchState;

		private PatternDesc(String digitPattern, IPatternListener kpaListener) {
			this.pattern = digitPattern;
			this.listener = kpaListener;

			reset();

		} // end PatternDesc()

		/**
		 * A pattern that fully matched starts over on the next key. A mismatch resets to the start
		 * without testing this key as the first character; example: pattern 112 with keys 1, 1, 1
		 * ends with NO_MATCH. An empty pattern makes charAt throw.
		 */
		private int checkForMatch(KeypadKey key) {
			if (matchState == FULL_MATCH)
				reset();

			char patChar = pattern.charAt(matchPosition);
			if (patChar == key.applicationKeypadKey.value) {
				++matchPosition;

				if (matchPosition == pattern.length()) {
					matchState = FULL_MATCH;
				} else {
					matchState = PARTIAL_MATCH;
				}

			} // pattern char matches incoming key
			else {
				reset();
			}

			return matchState;

		} // end checkForMatch()

		/**
		 * Notifies only full matches, and not at all when the RT-like soft key template is in use;
		 * the state resets in both cases.
		 */
		private void ifPatternMatchedNotifyListener() {
			if (matchState == PatternDesc.FULL_MATCH) {
				if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == false) {
					listener.patternMatched(pattern);
				}
				reset();
			}
		}

		private void reset() {
			matchPosition = 0;
			matchState = NO_MATCH;

		} // end reset()

	} // private class PatternDesc

	/**
	 * Exposes the KeypadKey pacifier switches as the PacifierIF service.
	 */
	private final class PacifierService implements PacifierIF, Service {

		public void enablePacifier() {
			KeypadKey.enablePacifier();
		}

		public void disablePacifier() {
			KeypadKey.disablePacifier();
		}

		public Interface getInterface(Class ifClass) {
			return this; // Singleton
		} // end getInterface()

	}

	public int getEventType() {
		return eventType;
	}

	public int getEventValue() {
		return eventValue;
	}

	public boolean isHookSwitchOnHook() {
		return NativeInputManager.isHookSwitchOnHook();
	}

	public boolean isShutterOpen() {
		return NativeInputManager.isShutterOpen();
	}

	/**
	 * Handles every locked-keypad event except a high-priority application button, and nothing
	 * here notifies user activity. The first matching branch wins: unlock key, soft keys 1 and 2,
	 * ringer and hook while ringing, keys for the emergency dial window, navigation for an
	 * actionable new call alert, keypad keys, volume while ringing, and otherwise a DOWN only
	 * resets the status bar and unlock timer.
	 */
	private void handleKeypadLock(KeyAction keyAction, int eventType, int eventValue) {
		if ((keyAction == KeyAction.DOWN) && (eventType == 1)
				&& (eventValue == 11)
				&& LockScreenUI.getInstance().isUnLockedActionTriggered()) {
			LockScreenUI.getInstance().unLockKeypad();
		} else {
			// To enable the received event to fall-through to rest of handling
			if ((eventType == 5)
					&& ((eventValue == 1) || (eventValue == 2))) {
				if (theSoftKeyListener != null) {
					theSoftKeyListener.processSoftKey(eventValue, keyAction);
				}

				if ((eventValue == 1) && !CallAgent.getInstance().isRinging()) {
					LockScreenUI.getInstance().resetStatusBarAndUnlockTimer();
				}
			} else if ((eventType == 15) && (keyAction == KeyAction.DOWN)
					&& (CallAgent.getInstance().isRinging())) {

				for (int n = 0; n < inputListeners.size(); n++) {
					EventListener listenerPair = (EventListener) inputListeners.get(n);
					if (listenerPair.eventFamily == eventType) {
						listenerPair.listener.processInput(eventType, eventValue, keyAction);
					}
				}
			} else if ((eventType == 7) && (CallAgent.getInstance().isRinging())) {
				forwardHookSwitchEvent(eventValue, keyAction);
			} else if ((eventType == 15)
					&& LockScreenUI.getInstance().isEmergencyDialWindowShowing()) {
				if (theSoftKeyListener != null) {
					theSoftKeyListener.processSoftKey(2, keyAction);
				}
			} else if ((eventType == 7)
					&& LockScreenUI.getInstance().isEmergencyDialWindowShowing()) {
				if (theSoftKeyListener != null) {
					theSoftKeyListener.processSoftKey(1, keyAction);
				}
			} else if ((eventType == 2)
					&& LockScreenUI.getInstance().isEmergencyDialWindowShowing()) {
				forwardNavigationEvent(eventValue, keyAction);
			} else if ((eventType == 2)
					&& !LockScreenUI.getInstance().isEmergencyDialWindowShowing()
					&& CallUi.getCallUIModel().childExists("ActionableNewCallAlert")
					&& CallAgent.getInstance().isRinging()) {
				forwardNavigationEvent(eventValue, keyAction);
			} else if (eventType == 1) {
				// Star or pound DOWN resets the unlock timer and pound UP while ringing sends
				// ringer-off; every keypad event then also goes to the emergency dialing handler.
				KeypadKey key = KeypadKey.getKeypadKey(eventValue);

				if ((keyAction == KeyAction.DOWN)
						&& (key.equals(KeypadKey.STAR) || key.equals(KeypadKey.POUND))) {
					LockScreenUI.getInstance().resetStatusBarAndUnlockTimer();
				}
				else if ((keyAction == KeyAction.UP) && (key.equals(KeypadKey.POUND))
						&& (CallAgent.getInstance().isRinging())) {
					forwardRingerOffEvent(eventValue, keyAction);

				}

				// Launch-Emergency window handler
				handleEmergencyDialing(keyAction, eventValue);

			} else if (eventType == 6) {
				if ((keyAction == KeyAction.DOWN)
						&& ((eventValue == 5) || (eventValue == 4))
						&& (CallAgent.getInstance().isRinging())) {
					// volume keys still reach the media listener while ringing
					forwardMediaEvent(eventValue, keyAction);
				}

			} else if (keyAction == KeyAction.DOWN) {
				LockScreenUI.getInstance().resetStatusBarAndUnlockTimer();
			}
		}
	}

	/**
	 * Handles keypad keys while the keypad is locked: a DOWN event on an
	 * emergency number key launches the emergency dial window or passes the
	 * key to it, other DOWN events close the window or reset the timer; other
	 * events are passed to the emergency dial window while it is showing.
	 * 
	 * @param keyAction
	 *            DOWN or UP
	 * @param value
	 */
	private void handleEmergencyDialing(KeyAction keyAction, int value) {
		KeypadKey key = KeypadKey.getKeypadKey(value);

		// Handler for registered DOWN events
		if ((keyAction == KeyAction.DOWN) && EdgeUtilities.isRegistered()
				&& !CallAgent.getInstance().isRinging()) {
			// An emergency-number key opens the dial window, or is typed into it if already open,
			// and restarts the no-input timer; any other key closes an open window or resets the
			// unlock timer.
			if (LockScreenUI.getInstance().isEmergencyNumberPattern(key)) {

				// verify whether emergency dialer is already showing if not
				// launch it
				if (!LockScreenUI.getInstance().isEmergencyDialWindowShowing()) {
					LockScreenUI.getInstance().launchEmergencyDialWindow();
				} else {
					forwardKeyEvent(key, keyAction);
				}
				LockScreenUI.getInstance().startNoInputTimer();
			} else {
				if (LockScreenUI.getInstance().isEmergencyDialWindowShowing()) {
					LockScreenUI.getInstance().closeEmergencyDialWindow();
				} else {
					LockScreenUI.getInstance().resetStatusBarAndUnlockTimer();
				}
			}
		} else {
			// UP events, and DOWN while ringing, reach the window only when registered and it is
			// showing; an unregistered DOWN only resets the timer.
			if (EdgeUtilities.isRegistered()) {
				if (LockScreenUI.getInstance().isEmergencyDialWindowShowing()) {
					forwardKeyEvent(key, keyAction);
				}
			} else if (keyAction == KeyAction.DOWN) {
				LockScreenUI.getInstance().resetStatusBarAndUnlockTimer();
			}
		}
	}

	/**
	 * Returns false and does nothing unless the speaker-enable property exists and is true;
	 * otherwise it feeds a speaker media press through processEvent and returns true whether or
	 * not the events got past the state, display and lock checks.
	 */
	public boolean toggleSpeaker() {
		boolean speakerEnable = false;
		if (Property.propertyExists("device.settings.config.vendorconfig.speakerenable")) {
			BooleanProperty prop = (BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.speakerenable");
			speakerEnable = prop.getValue();
		}
		// if speaker is disabled
		if (!speakerEnable)
			return false;
		// simulate a speaker key press: down, repeats, up
		processEvent(6, 1, 2, null, -1, -1);
		// The repeats pass action 3 directly; the first down sets KeyDownFlag and the final up
		// clears it.
		for (int i = 0; i < 6; i++) {
			processEvent(6, 1, 3, null, -1, -1);
		}
		processEvent(6, 1, 1, null, -1, -1);
		return true;
	}

	/**
	 * Pairs a generic input listener with the event family (type) it wants.
	 */
	class EventListener {
		public int eventFamily;
		public IInputListener listener;

		public EventListener(IInputListener listener, int eventFamily) {
			this.eventFamily = eventFamily;
			this.listener = listener;
		}

	}

	/**
	 * More lazily filled Class caches, used by the listener dispatch and service lookups above.
	 */
	static Class userActivityListenerClass;
	static Class inputManagerClass;
	static Class screenCtrlListenerClass;
	static Class keypadListenerClass;
	static Class navigationListenerClass;
	static Class softKeyListenerClass;
	static Class go4ButtonListenerClass;
	static Class lineKeyListenerClass;
	static Class mediaButtonListenerClass;
	static Class hookSwitchListenerClass;
	static Class charKeyListenerClass;
	static Class sessionManagerImplClass;
	static Class mediaManagerClass;
	static Class featureKeyListenerClass;
	static Class keyExpansionModuleClass;

	/**
	 * Turns a missing class into NoClassDefFoundError with the original exception as cause, so the
	 * caching ternaries need no checked-exception handling.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}//class InputManager
