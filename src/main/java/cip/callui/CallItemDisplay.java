/*
 * Renders one call of a phone line as a list item on a window that all instances share, and edits
 * that call's dial buffer through a TextPositionRef cursor. onFeatureChanged only stores the
 * incoming call data. Each onDraw copies that data into currentData, builds the shared widgets
 * once through load, and derives the party strings, state label, precedence and state icon into
 * fields. displayItem then decides which bubble layout should show the call. The nested bubble
 * classes all implement DrawDisplayItemIF, borrow the widgets that load created, and read the
 * outer fields when their change hooks fire, so each field must be updated before its hook is
 * called. swapDrawDisplayItem retires the old bubble before building the next one, and unLoad
 * disposes the shared widgets, so load must run again before any bubble is built.
 */
package cip.callui;

import cip.app.Feature;
import cip.app.IApplicationGuiListener;
import cip.app.INotifier;
import cip.app.KeypadKey;
import cip.app.Notification;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallId;
import cip.callagent.CallPrecedence;
import cip.callagent.CallType;
import cip.callui.market.LineModel;
import cip.comp.ComponentView;
import cip.comp.ItemDrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.CursorWidget;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.KateWidget;
import cip.g3.r2d.KateWidget2DisplayIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.ScrollableDisplayIF;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextPositionRef;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.TimerWidget;
import cip.g3.r2d.WidgetWindow;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.Property;
import cip.sys.Interface;
import cip.sys.SystemManager;
import cip.util.StringEnum;
import cip.util.StringValue;
import cip.callagent.CallSecurity;
import cip.callagent.LineFeature;
import cip.g3.r2d.R2d;
import cip.comp.DrawInformation;
import java.util.ArrayList;
import cip.msui.VolumebarProperty;

/**
 * Displays a single call of a line as a list item and handles
 * editing of its dial buffer.
 */
public final class CallItemDisplay extends ListItemDisplay implements KateWidget2DisplayIF, ScrollableDisplayIF {
	/**
	 * Pending character not yet written into the dial buffer; 0 means none. getValue shows it at
	 * the cursor, and addCurrentCharacter commits it and resets this back to 0.
	 */
	private char currentCharacter = 0;
	/**
	 * Duration widget built in load and borrowed by the bubbles that show a call timer
	 * (NormalBubble, MiniBubble and SelectedBubble); unLoad disposes it and sets it to null.
	 */
	private TimerWidget timer;

	/**
	 * Editable text widget that holds the dial buffer. processKeyUp and processKeyDown forward
	 * keys to it, and the two digit-collecting bubbles use it as their dialed-digits line.
	 */
	private KateWidget itemWidget;
	/**
	 * Call id text widget. MiniBubble and ForwardBubble copy callReference into it, and
	 * NormalBubble refreshes it in callRefrenceChanged.
	 */
	private TextWidget callRef;
	/**
	 * First text line for most bubbles (NoTimer, Normal, Forward, Selected, Mini).
	 * CollectDigitsBubble uses it for the leading part of a dial string that is too wide.
	 */
	private TextWidget partyName;
	/**
	 * Second text line for the NoTimer, Normal and Forward bubbles; the label helpers put the
	 * number, wrapped text or CAL text here.
	 */
	private TextWidget partyNumber;
	private TextWidget dialedNumberWidget;
	private TextWidget redirectedNumberWidget;
	/**
	 * labelOne and labelTwo are used only by DynamicCallStatusBubble: the multi-call label goes in
	 * the first, and the wrapped remainder goes in the second when the label is too wide.
	 */
	private TextWidget labelOne;
	private TextWidget labelTwo;
	/**
	 * Holds the current stateLabel text. NormalBubble.stateLabelChanged compares stateLabel with
	 * this widget's text to decide whether anything changed.
	 */
	private TextWidget stateLabelWidget;
	/**
	 * Animated call state icon. The bubbles set it from stateAG, except the digit-collecting
	 * bubbles, which set a fixed off-hook icon.
	 */
	private AnimatedGraphicWidget callStateWidget;
	/**
	 * Shows secureModelIcon; every bubble that owns it only shows and renders it while isSecurity
	 * is true.
	 */
	private AnimatedGraphicWidget secureModedWidget;
	/**
	 * Shows precedenceGraphic; bubbles only show and render it while isPrecedence is true.
	 */
	private GraphicWidget precedence;
	private GraphicWidget selectedIcon;
	/**
	 * Cursor drawn inside itemWidget; created in load with itemWidget as its text source.
	 */
	private CursorWidget cursor;

	/**
	 * Static, so every CallItemDisplay draws into the same window. load, onDraw and onSetLocation
	 * set its rect to this item's CallRect before drawing, because the previous user may have been
	 * another line.
	 */
	private static WidgetWindow lineWindow = null;
	/**
	 * Line Bubbles
	 */
	private final BackgroundIF callBubble;
	/**
	 * Background used while the item has focus; callBubble is the unfocused one. load copies both
	 * into currentSelectedBubble and currentUnSelectedBubble.
	 */
	private final BackgroundIF selectedCallBubble;

	/**
	 * Both are null until load runs. getBubble and the bubbles' setForeground compare
	 * currentBubble with them by reference.
	 */
	private BackgroundIF currentSelectedBubble;
	private BackgroundIF currentUnSelectedBubble;

	/**
	 * Returned by getForeground depending on focus; the bubbles mostly set WHITE or BLACK
	 * themselves instead.
	 */
	private PaletteEntry currentSelectedColor = Skin.COLOR_CALL_SELECTED_FOREGROUND;
	private PaletteEntry currentUnSelectedColor = Skin.COLOR_CALL_UNSELECTED_FOREGROUND;
	/**
	 * The current foreground color depending on the focus.
	 */
	private PaletteEntry currentForeground = currentSelectedColor;
	/**
	 * The current rectangle positioning offset.
	 */
	private Point currentOffset = null;
	/**
	 * The current rectangle location.
	 */
	private Rect currentLocation = null;
	/**
	 * Set to CallRect by clearBackground. contains() tests points against it, and SelectedBubble
	 * and MiniBubble invalidate only this region.
	 */
	private Rect hitLocation = new Rect(0, 0, 0, 0);

	/**
	 * Compared with oldPrecedence in getPrecLevel. Both start at ROUTINE, so a routine call never
	 * fires precedenceChanged, and precedenceGraphic stays null until the precedence first
	 * changes.
	 */
	private CallPrecedence currentPrecedence = CallPrecedence.ROUTINE;
	/**
	 * currentData is the snapshot used by one draw. onFeatureChanged writes only savedData, and
	 * onDraw copies savedData into currentData at its start, so a feature update that arrives
	 * mid-draw is not seen until the next draw.
	 */
	private CallComponentFeature currentData;
	private CallComponentFeature savedData;
	private boolean showTimer;
	private boolean collectingDigits;
	/**
	 * Set by itemInitialize once a location is known. onDraw returns early while it is false, and
	 * getCallReferenceNumber then reports the unspecified call id.
	 */
	private boolean initialized;
	/**
	 * True between a completed load and unLoad. itemHide and itemShow touch widgets only while it
	 * is set, and load returns at once when it is already set.
	 */
	private boolean loaded = false;
	/**
	 * Active bubble. It is null until load installs an EmptyBubble, and only swapDrawDisplayItem
	 * replaces it afterwards.
	 */
	private DrawDisplayItemIF currentDisplayItem;
	/**
	 * Only set, cleared and returned by the three serialization methods of this class.
	 */
	private boolean isCallSerialization = false;
	/**
	 * Bubble codes understood by swapDrawDisplayItem. displayItem passes the same values as plain
	 * literals: 0 empty, 1 collect digits, 2 normal, 3 mini, 5 no timer, 6 forward, 7 dynamic
	 * status, 8 pin code.
	 */
	private static final int TYPE_EMPTY = 0;
	private static final int TYPE_COLLECTDIGITS = 1;
	private static final int TYPE_NORMAL = 2;
	private static final int TYPE_MINI = 3;
	private static final int TYPE_SELECTED = 4;
	private static final int TYPE_NOTIMER = 5;
	private static final int TYPE_FORWARD = 6;
	private static final int TYPE_DYNACALLSTATUS = 7;
	private static final int TYPE_PINCODE = 8;
	/**
	 * The nested *EmptyBubble placeholders repeat these heights as literals (25, 94, 48); the full
	 * bubbles take their size from CallRect instead.
	 */
	private static final int BUBBLE_PADDING = 2;
	private static final int BUBBLE_3D_HEIGHT = 1;
	public static final int COLLECT_DIGITS_BUBBLE_HEIGHT = 25;
	public static final int NORMAL_BUBBLE_HEIGHT = 94;
	public static final int FORWARD_BUBBLE_HEIGHT = 94;
	public static final int NOTIMER_BUBBLE_HEIGHT = 48;
	public static final int MINI_BUBBLE_HEIGHT = 25;
	public static final int SELECTED_BUBBLE_HEIGHT = 25;

	/**
	 * Icon chosen for this draw by setCallStateIcon, or by setStateIcon when multi-call data
	 * exists. stateAG holds the icon last handed to the bubble, and onDraw fires stateChanged only
	 * when they differ.
	 */
	private AnimatedGraphic stateIcon;
	/**
	 * Lock icon shown when isSecurity is set. It is never reset to null, so the bubbles rely on
	 * isSecurity to hide it.
	 */
	private AnimatedGraphic secureModelIcon;
	/**
	 * Background that the widgets paint on. It starts as callBubble. getBubble picks it by focus,
	 * but drawBubble, which every bubble calls on construction and on focus change, sets it back
	 * to the unselected background.
	 */
	private BackgroundIF currentBubble;
	/**
	 * Call id as a decimal string, or "" for the unspecified id. onDraw compares the new value
	 * with it so that callRefrenceChanged fires only when the id changes.
	 */
	private String callReference = "";

	/**
	 * Copied from CallFeature.getCallSelected on each draw while the item has focus.
	 */
	private boolean selected = false;
	/**
	 * focusDirty, locationDirty and makeVisible are set by the focus, location and show events.
	 * The next focused onDraw refreshes the bubble and clears all three.
	 */
	private boolean focusDirty = false;
	private boolean locationDirty = false;
	private boolean makeVisible = false;
	/**
	 * True only for a FORWARD call whose callForward filled both lineText[0] and lineText[1]. It
	 * sends RINGIN and HOLDREVERTED to ForwardBubble, and onDraw then skips callPartyLogic.
	 */
	private boolean useForward = false;
	/**
	 * True when the hunt pilot party has a name or a number; onDraw then routes label logic
	 * through huntLogic.
	 */
	private boolean isHunt = false;
	private AnimatedGraphic stateAG;
	/**
	 * Party strings that setCallParty refills from the call data on every draw; callPartyLogic
	 * then rewrites callerName for display.
	 */
	private String callerName = "";
	private String callerNumber = "";
	private String dialedName = "";
	private String dialedNumber = "";
	private String redirectedNumber = "";
	private String redirectedName = "";
	private String huntPilotNumber = "";
	private String huntPilotName = "";
	/**
	 * Forward-layout lines. callForward fills up to three entries in order (caller, original "for"
	 * line, redirect "by" line) and blanks the rest; ForwardBubble reads [0] and [1] as its two
	 * lines and [2] and [3] for its dialed and redirected widgets.
	 */
	private String[] lineText = new String[4];
	/**
	 * Last visible dial text taken from posRef; onDraw compares it so that dialedDigitsChanged
	 * fires only on a change.
	 */
	private String previousDialedDigits = "";

	/*
	 * showMutlCalllabel: label shown for a call alongside other calls of the line.
	 * stateLabel: label describing the state of the call.
	 * labelSetInLineItem: label that replaces stateLabel on the next draw.
	 */
	private String showMutlCalllabel = "";
	private String stateLabel = "";
	private String labelSetInLineItem = "";
	
	
	/**
	 * CAL display text from the call data, refreshed each draw. When it is non-empty, bubbles use
	 * the CAL label helpers. When it is set while OFFHOOK, displayItem forces a NoTimerBubble.
	 * EmptyBubble clears it.
	 */
	private String calText = "";
	/**
	 * Copy of the label huntLogic built while ringing, so the connected branch knows to clear
	 * stateLabel exactly once.
	 */
	private String huntStateLabel ="";
	
	/**
	 * Change trackers for callPartyLogic: it sets all four each draw and fires callInfoChanged
	 * only when one reports modified().
	 */
	private StringValue callerNameValue = new StringValue(callerName);

	private StringValue callerNumberValue = new StringValue(callerNumber);
	private StringValue stateLabelValue = new StringValue(stateLabel);

	private StringValue calTextValue = new StringValue(calText);

	/**
	 * Precedence icon chosen by getPrecLevel; bubbles copy it into the precedence widget.
	 */
	private BackgroundIF precedenceGraphic;

	boolean prevShowTimer = showTimer;
	
	boolean prevCollectingDigits = collectingDigits;
	BackgroundIF prevBubble = currentBubble;
	/**
	 * The only one of these four previous-value fields read in this class; getPrecLevel compares
	 * it with currentPrecedence and updates it after each change.
	 */
	CallPrecedence oldPrecedence = currentPrecedence;
	/**
	 * Background handed to the KateWidget built in load.
	 */
	protected BackgroundIF display; 
	
	/**
	 * The three arrow and @ icons exist only after initUrlIcons runs in alpha input mode. The
	 * draw* helpers check them for null, and the digit-collecting bubbles touch them only when
	 * useAlpha() is true.
	 */
	private GraphicWidget leftIcon = null;
	private GraphicWidget rightIcon = null;
	private GraphicWidget dialIcon = null;
	
	/**
	 * Starts true and is replaced when setMode reads the dial input mode property. It decides the
	 * input mode, the character limit and whether the dial icon shows.
	 */
	private boolean useAlpha = true;
	
	/**
	 * Notification service resolved once in the constructor; used for the buffer-full and
	 * rejected-key warnings.
	 */
	private final INotifier notifier;
	/**
	 * The notification currently shown, kept so that startNotification can cancel it before
	 * showing the next one.
	 */
	private Notification notification;
	/**
	 * Cursor and index bookkeeping for the dial buffer. Created in the constructor;
	 * swapDrawDisplayItem resets its indexes on every bubble change.
	 */
	private TextPositionRef posRef;
	/**
	 * Set directly or from the call count. When true, a held call without focus uses MiniBubble
	 * instead of NormalBubble.
	 */
	private boolean isThresholdExceeded = false;
	/**
	 * Copied from Skin once in the constructor; verifyRect and the alignment helpers rely on this
	 * copy.
	 */
	private boolean reverseUI = false;
	/**
	 * Only stored and returned by its getter and setter.
	 */
	private int callReferenceForAuto = 0;
	private LineModel lineModel;
	/**
	 * Security mode setting read in the constructor. setCallStateIcon compares its string form
	 * with the ENCRYPT phrase.
	 */
	private Property securityModel;
	
    /**
     * 1-based line number (CallRect uses index lineInstance - 1). Values below 3 select the upper
     * layout; 3 and above select the *_34line rectangles.
     */
    private int lineInstance = 0;
    /**
     * This line's rectangle from Skin.getLineLocations. It serves as window rect, draw location,
     * hit area and the size of every full bubble.
     */
    private Rect CallRect;
    /**
     * Set by getPrecLevel when the precedence maps to a non-routine icon; the bubbles use it to
     * show the precedence widget and to move other widgets.
     */
    private boolean isPrecedence = false;
    /**
     * Recomputed by setCallStateIcon on each draw; the bubbles use it to pick the security
     * rectangles and to show the lock icon.
     */
    private boolean isSecurity = false;
    /**
     * Reset at the start of each displayItem and set when CAL text appears while OFFHOOK;
     * NoTimerBubble then shows the dial buffer as the number.
     */
    private boolean isCalMismatch = false;
    
	/**
	 * Phrase texts resolved once when the class loads. callPartyLogic and the CAL label helpers
	 * match caller names against them by prefix or substring.
	 */
	private static final String COACHING = PhraseTags.getPhraseText(70);
	private static final String ENCRYPT = PhraseTags
			.getPhraseText(732);
	private static final String MONITORING = PhraseTags.getPhraseText(39);
	private static final String PARKED = PhraseTags.getPhraseText(153);
	private static final String CONFERENCE = PhraseTags.getPhraseText(152);
	
	/**
	 * Dial buffer saved by saveDialNumberFacCmc. NoTimerBubble uses it when the caller number is
	 * empty after FAC/CMC finished. onDraw clears it whenever FAC/CMC is neither started nor
	 * finished, or the call is not OFFHOOK.
	 */
	private String dialNumberFacCmc = "";
	/**
	 * Second fallback number, taken by onFeatureChanged from the remote party while FAC/CMC is in
	 * progress and no dial number was saved.
	 */
	private String speedDialNumberFacCmc = "";
	/** The line type */
	private int lineType;
	/**
	 * Stays 0 until setMode calls setMaxCharacters. At 0, hasMaxChars treats even an empty buffer
	 * as full, so setMode must run once itemWidget exists before input is accepted.
	 */
	private int maxCharacters;
	/**
	 * Class objects cached by the class$ lookup; the constructor fills the INotifier entry on
	 * first use and reuses it afterwards.
	 */
	static Class class$cip$app$INotifier;
	static Class class$cip$callui$CallItemDisplay$EmptyBubble;
	static Class class$cip$callui$CallItemDisplay$CollectDigitsBubble;
	static Class class$cip$callui$CallItemDisplay$NoTimerBubble;
	static Class class$cip$callui$CallItemDisplay$DynamicCallStatusBubble;
	static Class class$cip$callui$CallItemDisplay$ForwardBubble;
	static Class class$cip$callui$CallItemDisplay$NormalBubble;
	static Class class$cip$callui$CallItemDisplay$MiniBubble;
	static Class class$cip$callui$CallItemDisplay$CollectPinCodeBubble;
	
	/**
	 * Construct a <CODE>CallItemDisplay</CODE> for a call of the given line.
	 */
	public CallItemDisplay(String name, ItemDrawFactoryIF itemDrawFactory, Feature feature, LineModel lineModel) {
		super(name, itemDrawFactory, feature);
		// The line instance is needed at the end of the constructor to pick CallRect, so it is
		// read before anything else.
		lineInstance = lineModel.getLineInstance();
		this.lineModel = lineModel;
		// The resource bundle set by the superclass must be a ResourceBundle.CallBundle; any other
		// type throws ClassCastException here.
		callBubble = ((ResourceBundle.CallBundle)resourceBundle).bubble;
		selectedCallBubble = ((ResourceBundle.CallBundle)resourceBundle).selected;
		
		display = ((ResourceBundle.CallBundle)resourceBundle).display;

		// Start with the unselected background so that currentBubble is non-null for the
		// placeholder bubbles, which size themselves from it.
		currentBubble = callBubble;
		// Read once here; setCallStateIcon later compares its toString() with the ENCRYPT phrase.
		securityModel = SystemManager.getPropertyManager().getProperty("device.settings.security.securityMode2");
		// Looks up the notifier service by its interface class, filling the cached Class field
		// through class$ when it is still null.
		notifier = (INotifier) SystemManager.getService(class$cip$app$INotifier != null ? class$cip$app$INotifier
				: (class$cip$app$INotifier = class$("cip.app.INotifier"))).getInterface(
				class$cip$app$INotifier != null ? class$cip$app$INotifier
						: (class$cip$app$INotifier = class$("cip.app.INotifier")));
		// posRef is always null at this point, so each display gets its own TextPositionRef bound
		// to it.
		if (posRef == null) {
			posRef = new TextPositionRef(this);
		}
		reverseUI = Skin.isUserInterfaceReversed();
		// Skin.getLineLocations is indexed from 0, so line instance 1 takes the first rectangle.
		CallRect = Skin.getLineLocations()[lineInstance - 1];
	}
	

	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Returns the dial buffer. While a character is pending, it is
	 * shown inserted at the cursor position.
	 * 
	 * @return current value
	 */
	public String getValue() {
		// Example: buffer "1234", cursor at 2 and pending '5' give "12534". The buffer itself is
		// not changed until the character is committed.
		if (currentData != null) {
			if (currentCharacter != 0) {
				return getCommittedValue().substring(0, posRef.cursorPosition)
						+ currentCharacter
						+ getCommittedValue().substring(posRef.cursorPosition,
								getCommittedValue().length());

			}
			// With no pending character the raw dial buffer is returned unchanged.
			return currentData.getDialBuffer();
		}
		return "";
	}

	/**
	 * Returns whatever the active bubble reports. NoTimer, Normal and Forward bubbles join their
	 * two lines with a newline; EmptyBubble and CallItemDisplay without a bubble give "".
	 */
	public String getInFocusCallLabel(){
		
		String label = "";
		if(currentDisplayItem != null){
			label = currentDisplayItem.getLabel();
		}
		return label;
	}
	
	
	public String getStateLabel(){
		return stateLabel;
	}

	/**
	 * Thin entry point; the limit check, insertion, redraw and notification all happen in
	 * setCharacter.
	 */
	public void addCharacter(char c) {

		setCharacter(c);
	}

	public void forward() {

		// Moves only when the cursor is not already after the last character. Example: buffer
		// "123" with cursor 3 does nothing; with cursor 1 posRef advances it, then the item
		// redraws and listeners are told.
		if (posRef.cursorPosition != getCommittedValue().length()) {
			posRef.moveIndexPosition(3);
			draw();
			notifyDataChange();
		}
	}

	public void backward() {

		// Mirror of forward: a cursor at 0 is left alone, otherwise posRef steps it back, then the
		// item redraws and listeners are notified.
		if (posRef.cursorPosition != 0) {
			posRef.moveIndexPosition(4);
			draw();
			notifyDataChange();
		}
	}

	public void left() {
		// Same movement as backward, whatever the UI direction.
		backward();
	}

	/**
	 * Same movement as forward, whatever the UI direction.
	 */
	public void right() {
		forward();
	}

	public void backspace() {

		String str = "";

		// An empty buffer leaves everything untouched, including the cursor and listeners.
		if (getCommittedValue() != null && getCommittedValue().length() > 0) {
			// if we are at the beginning we are still at the beginning 
			String nl = (posRef.cursorPosition > 0) ? getCommittedValue()
					.substring(0,posRef.cursorPosition - 1): "";
			String nr = getCommittedValue().substring(posRef.cursorPosition,
					getCommittedValue().length());

			str = nl + nr;

			// The buffer is written into the current snapshot, so the following draw, which copies
			// savedData into currentData, shows it only if both refer to the same feature object.
			currentData.setDialBuffer(str,false);

			posRef.moveIndexPosition(2);

			// Hands the edited item back to the owning component before the redraw.
			theComponent.set(this);
			draw();
			notifyDataChange();

		}
	}

	/**
	 * Insert the character at the current position.
	 * 
	 * @see #getValue
	 */
	private void setCharacter(char c) {
		// A full buffer makes hasMaxChars show the warning and drops the character.
		if (!hasMaxChars()) {
			String nl_str = "";
			String nr_str = "";
			String str = "";

			// Builds left + c + right around the cursor. Example: "1234" with cursor 2 and c '9'
			// gives "12" + "9" + "34" = "12934". On an empty buffer with the cursor at 0 both
			// parts are "" and the result is "9".
			if(posRef.cursorPosition > 0)
				nl_str = getCommittedValue().substring(0, posRef.cursorPosition);

			if (getCommittedValue().length() > 0)
				nr_str = getCommittedValue().substring(
						posRef.cursorPosition, getCommittedValue().length());

			str = nl_str + c + nr_str;
			currentData.setDialBuffer(str,false);
			
			((ComponentView)theComponent).addCharacter(String.valueOf(c));


			// posRef advances the cursor past the inserted character before the redraw reads it.
			posRef.moveIndexPosition(0);
			draw();
			notifyDataChange();
		}
	}

	/**
	 * Set the current character.
	 */
	public void setCurrentCharacter(char c) {
		// Only redraws; the buffer is unchanged until addCurrentCharacter commits the character.
		currentCharacter = c;
		draw();
	}

	/**
	 * Commit the current character.
	 */
	public void addCurrentCharacter() {
		char c = currentCharacter;
		// Cleared before inserting, because setCharacter redraws and onDraw builds the visible
		// text from currentCharacter; leaving it set would show the character twice.
		currentCharacter = 0;

		addCharacter(c);
	}

	private void notifyDataChange() {

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "notifyDataChange",
					"@@  In EditDial: Notifying data change");
		}
		// Every registered application GUI listener is told that the focused item's data changed.
		// Each entry is cast to IApplicationGuiListener, so any other type throws
		// ClassCastException.
		Interface[] appGuiLstnrs = SystemManager.getApplicationManager()
				.getAppGuiLstnrs();
		for (int i = 0; i < appGuiLstnrs.length; i++) {
			((IApplicationGuiListener) appGuiLstnrs[i]).inFocusItemDataChanged();
		}

	}
	
	  /**
     * Returns the input mode for this view.
     * @return the input mode for this view.
     */
	public StringEnum getInputMode() 
	{
		// Only the two modes are returned: alpha when useAlpha is true, telephone otherwise.
		if (useAlpha())
			return KateProperty.KATE_ALPHA;
		else
			return KateProperty.KATE_TELEPHONE;
	}


	/**
	 * Returns true and warns the user when the dial buffer is full.
	 */
	public boolean hasMaxChars() {
		// Also shows a warning each time it reports full. Example: with a limit of 3, buffer "12"
		// returns false; buffer "123" starts the phrase 684 notification and returns true.
		if (getCommittedValue().length() < this.maxCharacters) {
			return false;
		} else {
			startNotification(PhraseTags.getPhraseText(684));
			return true;

		}
	}
	/**
	 * Shows a timed notification, replacing any pending one.
	 */
	private void startNotification(String message)    			
	{		
		// Cancelling first keeps at most one of these notifications alive; rapid key presses
		// replace the message instead of stacking it.
		if( notification != null )
		{
			notifier.cancelNotification(notification);
		}
		notification = new Notification(message,3);			
		notifier.startNotification(notification,3000L);
	}

	public void processKeyUp(KeypadKey k) {
		// Once the buffer is full, key events are not passed on at all and the warning is shown
		// again.
		if (!hasMaxChars()) {
			// In numeric input mode star and pound are rejected with phrase 398; every other key
			// goes to the dial widget.
			if ((getInputMode()== KateProperty.KATE_NUMERIC)&&  (k == KeypadKey.STAR || k == KeypadKey.POUND)) {
				startNotification(PhraseTags.getPhraseText(398));
			} else {
				itemWidget.processKeyUp(k);
			}
		}
	}

	public void processKeyDown(KeypadKey k) {
		// Same rules as processKeyUp for the key-down half of a press.
		if (!hasMaxChars()) {
			if ((getInputMode()== KateProperty.KATE_NUMERIC)&&  (k == KeypadKey.STAR || k == KeypadKey.POUND)) {
				startNotification(PhraseTags.getPhraseText(398));
			} else {
				itemWidget.processKeyDown(k);
			}
		}
	}
	private Rect mirrorRect(Rect r) {
		// Mirrors across the line window width: Skin.mirrorX computes the new x, while y, width
		// and height are kept.
		int screenWidth = Skin.RECT_LINE_WINDOW.getWidth();
		int x = Skin.mirrorX(r.getX(), r.getWidth(), screenWidth, 0);
		return new Rect(x, r.getY(), r.getWidth(), r.getHeight());
	}
	
	protected Rect verifyRect(Rect r) {
		// Every layout rectangle goes through this so that reversed-direction UIs get mirrored
		// positions.
		return reverseUI ? mirrorRect(r) : r;
	}

	protected Rect verifyRect(Rect r, int xx) {
		// Works on new Rect(r) rather than r, applies deltaLeft(xx) to it, then mirrors it in
		// reversed UI. Callers pass the precedence icon width to make room for that icon.
		Rect r2 = new Rect(r);
		r2.deltaLeft(xx);
		return reverseUI ? mirrorRect(r2) : r2;
	}
	
	

	/**
	 * Draws the call, loading the view first if needed.
	 */
	public synchronized void onDraw() {
		// The static window is shared by every line. Once loaded, it is pointed at this line
		// before any drawing happens.
		if(loaded){
		lineWindow.setRect(CallRect);
		}

		// Takes the latest feature update as the snapshot for this draw.
		currentData = savedData;
		if (!loaded) {
			// Builds the widgets the first time. load returns without effect while no draw
			// information exists, and is retried on the next draw.
			load();
		}
		CallFeature callFeature = (CallFeature) currentData.getData();
		
		// Nothing is drawn until there is call data and itemInitialize has run.
		if (callFeature == null || !initialized) {
			return;
		}
		
		if(TraceDefaults.checkLevel(Level.DEBUG)) {
			String msg = ":=> Call View: " + callFeature.getLabel() + " draw";
            if(TraceDefaults.decide(msg))
                TraceDefaults.traceInterface.debug(this.getClass().getName(),"?", msg);
        }
		
		// Converts the raw state number into a CallControlState that all later branches compare
		// against.
		CallControlState callControlState = cip.callagent.CallControlState
				.getState(callFeature.getState());
		
		CallType callType = callFeature.getCallType();
        // Runs before the focus check, so the party strings, hunt flag and forward lines stay
        // current even for items that are not drawn.
        setCallParty();
        
        // FAC/CMC numbers survive only while FAC/CMC is started or finished and the call is still
        // OFFHOOK; any other combination clears both saved numbers.
        if(!(currentData.isFacCmcStarted() || currentData.isFacCmcFinished()) || callControlState != CallControlState.OFFHOOK) {
        	clearDialNumberFacCmc();
        }
        
        // Items without focus hide their bubble and skip the rest of the draw, including the
        // bubble choice.
        if (!haveFocus()) {
            if (currentDisplayItem != null){
                currentDisplayItem.hide();
            }
    		return;
        }
        
		// Opens the batch that batchComplete closes at the end of this method. No return follows
		// this point, so the two calls stay paired.
		if (currentDisplayItem != null){
			currentDisplayItem.batchBegin();
		}
		
		selected = callFeature.getCallSelected();
		// For line type 2 the label is rebuilt on every draw: the WHISPER or CONNECTED phrase, or
		// "" for other states.
		if (lineType == 2) {
			stateLabel = "";
			if (callControlState == CallControlState.WHISPER)
			{
				stateLabel = PhraseTags.getPhraseText(1412);
			}else if (callControlState == CallControlState.CONNECTED)
			{
				stateLabel = PhraseTags.getPhraseText(1138);
			}
			currentDisplayItem.stateLabelChanged();
		}
		
		/*
		 * A label set on the line item replaces the state label once.
		 */
		if (!labelSetInLineItem.equals("")){
			stateLabel = labelSetInLineItem;
			labelSetInLineItem = "";
			currentDisplayItem.stateLabelChanged();
		}
		
		

		// Call Id
			if (!callFeature.getCallId().equals(CallId.UNSPECIFIED_CALL_ID)) {
			// Example: call id 17 gives "17". An unspecified id clears any earlier reference, and
			// each change notifies the bubble.
			String callReference1 = Integer.toString(callFeature.getCallId()
					.getId());
				if (!callReference.equals(callReference1)) 
				{
					callReference = callReference1;
					currentDisplayItem.callRefrenceChanged();
				}
				} else if (!callReference.equals("")) {
				callReference = "";
				currentDisplayItem.callRefrenceChanged();
			}
			// Hunt calls go through huntLogic. Other calls use callPartyLogic unless the forward
			// layout or a FORWARD call type applies; those keep the text callForward built.
			if (isHunt) {
			huntLogic(callControlState, callFeature);
			} else if (!useForward
				&& !(callType == CallType.FORWARD)) {
			callPartyLogic(callControlState, callFeature);
			}
			
		// Must run before displayItem so that any new bubble reads the current isPrecedence and
		// precedenceGraphic.
		getPrecLevel();
		
		// Also updates isSecurity and secureModelIcon, which the bubble chosen next uses for its
		// layout.
		setCallStateIcon(callControlState, callFeature);
		// Seeds the timer with the active duration; bubbles without a timer ignore it.
		currentDisplayItem.timerChanged(((CallFeature) currentData.getData())
						.getCallDuration().getActiveDuration());
		// force false means a full bubble is built if the layout must change; otherwise the
		// current bubble is simply redrawn.
		displayItem(callControlState,false);

		/*
		 * On focus, location or visibility changes, refresh the bubble
		 */
		if (focusChanged() || focusDirty || locationDirty || makeVisible) {
		currentBubble = getBubble();
		if(TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(this.getClass().getName(), "onDraw", "ISVISIBLE:"+isVisible());
		}
			if(isVisible()) {
			currentDisplayItem.show();
		}
		
			// Lets the bubble repaint its background and colours and mark the window for
			// invalidation at batchComplete.
			currentDisplayItem.focusChanged();
		focusDirty = false;
		locationDirty = false;
		makeVisible = false;
	}
	// The dynamic bubble re-reads the multi-call label on every draw while one is set.
	if (!showMutlCalllabel.equals("") && (currentDisplayItem instanceof DynamicCallStatusBubble)){
		currentDisplayItem.labelChanged();
	}
	// stateAG tracks the icon the bubble last received, so stateChanged fires only when
	// setCallStateIcon or setStateIcon picked a different one.
	if (!stateIcon.equals(stateAG)) {
		stateAG = stateIcon;
		currentDisplayItem.stateChanged();
	}

	// getSelectedText gives the visible part of the buffer including any pending character; the
	// bubble is told only when that text changes.
	if (!previousDialedDigits.equals(posRef.getSelectedText(currentCharacter))) {
		previousDialedDigits = posRef.getSelectedText(currentCharacter);
		currentDisplayItem.dialedDigitsChanged();
	}
	currentDisplayItem.batchComplete();
	// After each focused draw the line model refreshes the task bar.
	lineModel.setTaskBar();
	}
	
	public final void setStateLabel(String state)
	{
		// Takes effect on the next draw, where line type 2, huntLogic, callPartyLogic or a
		// one-shot line-item label may still replace it.
		stateLabel = state;
		draw();
		notifyDataChange();
	}



	public final void setDormant() {
		// Retires any non-empty bubble before the superclass makes the item dormant; swapping with
		// focused false and type 0 installs a plain EmptyBubble.
		if (currentDisplayItem != null)
		{
			if (!(currentDisplayItem instanceof EmptyBubble))
		{
			swapDrawDisplayItem(TYPE_EMPTY, false);
		}
			}
		super.setDormant();
	}
	
	/**
	 * Contract for the bubble layouts. The hooks take no arguments: each bubble reads the outer
	 * fields (callerName, stateAG, precedenceGraphic and so on), so CallItemDisplay must update a
	 * field before calling the hook that reflects it.
	 */
	private interface DrawDisplayItemIF
	{
		/**
		 *  Called when the focus of this object has changed so that
		 *  the proper bubble can be displayed
		 */
		void focusChanged();
		
		/**
		 *  Called when the callRef has changed so that
		 *  the proper displays can be updated.
		 */
		void callRefrenceChanged();
		
		/**
		 *  Called when the state of the corresponding call has changed so that
		 *  the proper displays can be updated.
		 */
		void stateChanged();
		
		/**
		 *  Called when the dialed digits have
		 *  changed so that the representative text can be displayed
		 */
		void dialedDigitsChanged();
		
		/**
		 *  Called when the caller's name has
		 *  changed so that the representative text can be displayed
		 */
		void callerNameChanged();
		
		/**
		 *  Called when the caller's number
		 *  changes so that the number can be displayed
		 */
		void callerNumberChanged();
		
		/**
		 *  Called when the caller's secure flag
		 *  changes so that the secure state can be displayed
		 */
		void callerSecureChanged();
		
		/**
		 *  Called when the redirected number
		 *  changes so that it can be displayed
		 */
		void redirectedNumberChanged();
		
		/**
		 *  Called when the dialed number
		 *  changes so that the number can be displayed
		 */
		void dialedNumberChanged();
		
		/**
		 *  Called when the precedence icon of one call is changed
		 */
		void precedenceChanged();
		
		/**
		 *  Called when the label of PA call is changed
		 */
		void stateLabelChanged();
		
		/**
		 *  Called when any of the PA call's info is changed
		 */
		void callInfoChanged();
		
		/**
		 *  Called when the location of this object has changed,
		 *  and it is necessary to adjust the offsets for our Widgets
		 **/
		void locationChanged();
		
		/**
		 * Called when the timer that we keep tracks of has changed
		 */
		void timerChanged(long duration);
		
		/** view the local label in label area*/
		void labelChanged();
		
		/**
		 *  Called when it is time to update the animation of our widgets
		 **/
		void render();
		
		/**
		 *  Called to cleanup the children of this instance
		 *  when we need to go away
		 **/
		void dispose();
		
		/**
		 *  Called when it is time to reset the bounding boxes of the item's widgets
		 **/
		void setRect();
		
		/**
		 *  Called when it is time to remove all the widgets of this item
		 **/
		void hide();
		
		/**
		 *  Called when it is time add the widgets of this item
		 **/
		void show();
		
		/**
		 *  Called when it is time to start a batch of updates
		 *  so that all updates for this instance can be done at once,
		 *  rather than incrementally.
		 **/
		void batchBegin();
		
		/**
		 *  Called when the batch of updates is done.
		 **/
		void batchComplete();
		
		/**
		 *  Returns the size of the object.
		 **/
		Size getSize();

		/**
		 * Text that getInFocusCallLabel reports for the focused call.
		 */
		String getLabel();
	}

    private final void displayItem(CallControlState callControlState, boolean force) {
        // Stays -1 when the current bubble already fits, in which case the bubble is only redrawn
        // at the end.
        int valueToSet = -1;

        // The checks run in a fixed order and later ones override earlier results. Example:
        // OFFHOOK with FAC/CMC started first selects 1 and then 8; if CAL text is also present,
        // the final check forces 5.
        if (callControlState == CallControlState.INACTIVE) {
            // An inactive call hides its bubble and swaps to EmptyBubble, unless one is already in
            // place.
            if (currentDisplayItem.getClass() != EmptyBubble.class) {
                currentDisplayItem.hide();
                valueToSet = 0;
            }
        } else if (callControlState == CallControlState.OFFHOOK) {

            // call back barge call
            if (((CallComponentFeature) feature).getCallHandle()
                    .isCBargingCall()) {
                valueToSet = 2;
            } else if (currentDisplayItem.getClass() != CollectDigitsBubble.class) {
                valueToSet = 1;
            }

        } else if (callControlState == CallControlState.DIALING) {
            if (currentDisplayItem.getClass() != CollectDigitsBubble.class) {
                valueToSet = 1;
            }

        } else if (callControlState == CallControlState.PROCEEDING) {
            // PROCEEDING and RINGOUT both use the no-timer layout.
            if (currentDisplayItem.getClass() != NoTimerBubble.class) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "SWAPPING to NOTIMER");
                valueToSet = 5;
            }

        } else if (callControlState == CallControlState.RINGOUT) {
            if (currentDisplayItem.getClass() != NoTimerBubble.class) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "SWAPPING to RINGOUT");
                valueToSet = 5;
            }

        } else if (setMutlCallDisplayData() != null) {
            if (currentDisplayItem.getClass() != DynamicCallStatusBubble.class) {
                valueToSet = 7;
            }

        } else if (callControlState == CallControlState.RINGIN) {
            // A ringing call uses the forward layout when callForward produced both forward lines,
            // and the no-timer layout otherwise.
            if (useForward) {
                if (currentDisplayItem.getClass() != ForwardBubble.class) {
                    valueToSet = 6;
                }
            } else {
                if (currentDisplayItem.getClass() != NoTimerBubble.class) {
                    valueToSet = 5;
                }
            }

        } else if (callControlState == CallControlState.CONNECTED) {
            if (currentDisplayItem.getClass() != NormalBubble.class) {
                valueToSet = 2;
            }

        } else if (callControlState == CallControlState.WHISPER) {
            if (currentDisplayItem.getClass() != NormalBubble.class) {
                valueToSet = 2;
            }

        } else if (callControlState == CallControlState.REMOTEINUSE) {
            if (currentDisplayItem.getClass() != NoTimerBubble.class) {
                valueToSet = 5;
            }

        } else if ((callControlState == CallControlState.LOCALHOLD)
                || (callControlState == CallControlState.REMOTEHOLD)) {
            // A held call keeps the full layout while it has focus or while the call count is
            // below the threshold. Otherwise it shrinks to the mini layout: for example, with two
            // calls and no focus, MiniBubble is chosen.
            if ((haveFocus()) || !isThresholdExceeded) {
                if (currentDisplayItem.getClass() != NormalBubble.class) {
                    valueToSet = 2;
                }
            } else {
                if (currentDisplayItem.getClass() != MiniBubble.class) {
                    valueToSet = 3;
                }
            }
        }

        // Evaluated after the chain, so it can replace a dynamic-bubble choice made there. A
        // reverted hold uses the forward layout when available, otherwise the normal one.
        if (callControlState == CallControlState.HOLDREVERTED) {
            if (useForward) {
                if (currentDisplayItem.getClass() != ForwardBubble.class) {
                    valueToSet = 6;
                }
            } else {

                if (currentDisplayItem.getClass() != NormalBubble.class) {
                    valueToSet = 2;
                }
            }
        }

        // While FAC/CMC is started the pin code bubble always wins over the choices above, and an
        // existing pin code bubble is kept as it is.
        if (currentData.isFacCmcStarted()) {
            if (currentDisplayItem.getClass() != CollectPinCodeBubble.class) {
                valueToSet = 8;

            } else {
                valueToSet = -1;
            }
        }
        // After FAC/CMC finishes, OFFHOOK always rebuilds a NoTimerBubble, even over an existing
        // one, so that it picks up the fallback numbers; RINGOUT keeps an existing NoTimerBubble.
        if (currentData.isFacCmcFinished()
                && (callControlState == CallControlState.OFFHOOK || callControlState == CallControlState.RINGOUT)) {
            if (currentDisplayItem.getClass() != NoTimerBubble.class) {
                valueToSet = 5;
            } else {
                if (callControlState == CallControlState.OFFHOOK) {
                    valueToSet = 5;
                } else {// CallControlState.RINGOUT
                    valueToSet = -1;
                }
            }

        }

        // Cleared each time; only the CAL-while-OFFHOOK case below sets it, before NoTimerBubble
        // reads it.
        isCalMismatch = false;

        // CAL text while OFFHOOK overrides every choice above and rebuilds NoTimerBubble each
        // time.
        if (!calText.equals("") && callControlState == CallControlState.OFFHOOK) {
            isCalMismatch = true;
            valueToSet = 5;
        }
        if (valueToSet != -1) {
            swapDrawDisplayItem(valueToSet, force);

        } else {
            // The current bubble is kept; it is hidden, re-laid out, shown and repainted.
            itemRedraw();
        }
    }

    private final void setCallStateIcon(CallControlState callControlState,
            CallFeature callFeature) {

        // The first matching branch wins. A connected call with end-to-end encryption is marked
        // secure and gets the lock icon first.
        if (callControlState == CallControlState.CONNECTED
                && callFeature.getCallEndToEndSecurity() == CallSecurity.ENCRYPTED_CALL_SECURITY) {
            isSecurity = true;
            currentDisplayItem.callerSecureChanged();

            // Line type 2 uses the intercom icon even when encrypted.
            if (lineType == 2) {

                // If callerEndToEndsecurity is encrypted,use Secure icon.
                stateIcon = Skin.AG_INTERCOM_CONNECTED_LINE;

            } else {
                stateIcon = Skin.AG_CONNECTED_SELECTED_LINE;
            }
            secureModelIcon = Skin.AG_ENCRYPTED_WHITE;// Encrypted Model
        }

        else if (lineType == 2
                && (callControlState == CallControlState.CONNECTED)) {
            isSecurity = false;
            stateIcon = Skin.AG_INTERCOM_CONNECTED_LINE;
        } else if (lineType == 2
                && callControlState.isOffhook()
                && callControlState != CallControlState.RINGOUT) {
            isSecurity = false;
            stateIcon = Skin.AG_INTERCOM_ONHOOK_WHITE_LINE;
        }

        else if (lineType == 2
                && (callControlState == CallControlState.WHISPER)) {
            if (callFeature.getCallAgentSecurity() == CallSecurity.ENCRYPTED_CALL_SECURITY) {
                isSecurity = true;
                secureModelIcon = Skin.AG_ENCRYPTED_WHITE;
            } else {
                isSecurity = false;
            }

            stateIcon = Skin.AG_WHISPER_LINE;
        }

        else if (lineType == 2
                && (callControlState == CallControlState.RINGOUT)) {
            isSecurity = false;
            stateIcon = Skin.AG_INTERCOM_ONHOOK_WHITE_LINE;
        }

        else {
            // The default path starts unsecured with the superclass icon for the state; the
            // branches below replace it for the listed states, and any other state keeps that
            // superclass icon.
            isSecurity = false;
            stateIcon = (AnimatedGraphic) getIcon(callControlState);

            if (callControlState == CallControlState.CONNECTED) {
                stateIcon = Skin.AG_CONNECTED_SELECTED_LINE;
            } else if (callControlState == CallControlState.PROCEEDING) {
                stateIcon = Skin.AG_OFFHOOK_SELECTED_LINE;
            } else if (callControlState == CallControlState.RINGOUT) {
                // A ringing-out call counts as secure from the device security setting alone.
                if (securityModel.toString().equals(ENCRYPT)) {
                    isSecurity = true;
                    secureModelIcon = Skin.AG_ENCRYPTED_WHITE;// Encrypted
                    // Model
                }
                // an outgoing call uses a different icon than an incoming call.
                stateIcon = Skin.AG_OFFHOOK_SELECTED_LINE;
            } else if (callControlState == CallControlState.OFFHOOK) {

                // A call-back barge call whose caller name is the conference phrase (152) is never
                // marked secure.
                if (callerName.equals(PhraseTags
                        .getPhraseText(152))
                        && ((CallComponentFeature) this.feature)
                                .getCallHandle().isCBargingCall()) {
                    isSecurity = false;
                } else if (securityModel.toString().equals(ENCRYPT)) {
                    if (callFeature.getCallAgentSecurity() != CallSecurity.UNAUTHENTICATED_CALL_SECURITY) {
                        if (callFeature.getCallAgentSecurity() == CallSecurity.UNKNOWN_CALL_SECURITY) {
                            if (callFeature.getCallType() != CallType.INBOUND) {
                                // if callType is Inbound, it will show nosecure
                                // icon.
                                isSecurity = true;
                                secureModelIcon = Skin.AG_ENCRYPTED_WHITE;
                            }
                        } else {
                            isSecurity = true;
                            secureModelIcon = Skin.AG_ENCRYPTED_WHITE;
                        }
                    }
                }

                stateIcon = Skin.AG_OFFHOOK_SELECTED_LINE;
            } else if (callControlState == CallControlState.REMOTEHOLD) {
                stateIcon = Skin.AG_REMOTE_HOLD_SELECTED_LINE;
            } else if (callControlState == CallControlState.LOCALHOLD) {
                stateIcon = Skin.AG_HOLD_SELECTED_LINE;
            } else if (callControlState == CallControlState.HOLDREVERTED) {
                stateIcon = Skin.AG_RINGIN_SELECTED_LINE;
            } else if (callControlState == CallControlState.REMOTEINUSE) {
                stateIcon = Skin.AG_INUSE_SELECTED;
            } else if (callControlState == CallControlState.RINGIN) {
                stateIcon = Skin.AG_RINGIN_SELECTED_LINE;
            }
        }
    }

    private final void huntLogic(CallControlState callControlState,
            CallFeature callFeature) {
        String huntPilot;
        // Ringing inbound or forwarded hunt calls show the pilot in the state label instead of
        // running the normal party logic.
        if ((callFeature.getCallType() == CallType.INBOUND || callFeature
                .getCallType() == CallType.FORWARD)
                && callControlState == CallControlState.RINGIN) {
            if (callerName.equals("")) {
                // An empty caller name falls back to phrase 879.
                callerName = PhraseTags.getPhraseText(879);
            }
            // Prefers the pilot name and falls back to the number. Example: name "" and number
            // "5000" give "5000", formatted through PhraseTags.Fors.
            huntPilot = huntPilotName.equals("") ? huntPilotNumber : huntPilotName;
            stateLabel = PhraseTags.Fors.toString(huntPilot);
            huntStateLabel = stateLabel;
            // This branch notifies through the name and number hooks, not through callInfoChanged.
            this.currentDisplayItem.callerNameChanged();
            this.currentDisplayItem.callerNumberChanged();
        } else if ((callFeature.getCallType() == CallType.INBOUND || callFeature
                .getCallType() == CallType.FORWARD)
                && callControlState == CallControlState.CONNECTED) {
            // Once the hunt call connects, a label left by the ringing branch is cleared, and only
            // once, because huntStateLabel is reset with it.
            if (!huntStateLabel.equals("")) {
                stateLabel = "";
                huntStateLabel = "";
            }
            callPartyLogic(callControlState, callFeature);
        } else {
            callPartyLogic(callControlState, callFeature);
        }

    }

    private final void callPartyLogic(CallControlState callControlState,
            CallFeature callFeature) {

        // displayName starts as the raw caller name, and the rules below may replace it; only the
        // final else branch writes it back into callerName.
        String displayName;
        String temp_callerNumber = callerNumber;
        displayName = callerName;

        // Phrase 154 or 319 with no number stays as it is; a number without a name shows phrase
        // 879; phrase 154 with a number keeps phrase 154.
        if ((callerName.equals(PhraseTags
                .getPhraseText(154)) && callerNumber.equals(""))
                || (callerName.equals(PhraseTags
                        .getPhraseText(319)) && callerNumber
                        .equals(""))) {
            displayName = callerName;
        } else if (callerName.equals("") && !callerNumber.equals("")) {
            displayName = PhraseTags.getPhraseText(879);
        } else if (callerName.equals(PhraseTags
                .getPhraseText(154))
                && !callerNumber.equals("")) {
            displayName = PhraseTags.getPhraseText(154);
        }

        // A remote-in-use call with no party information shows the line's label, or the line's DN
        // when the label is empty.
        if (getCurrentState() == CallControlState.REMOTEINUSE
                && callerNumber.equals("") && callerName.equals("")) {
            // no party info: show the line label, or its DN
            LineFeature lineData = (LineFeature) lineModel.getFeature()
                    .getData();
            displayName = lineData.getLabel().equals("") ? lineData.getDn()
                    : lineData.getLabel();

        }

        // A parked call displays only the PARKED phrase. This branch does not copy displayName
        // into callerName, so callerName keeps the full parked text.
        if (callerName.startsWith(PARKED)) {
            displayName = PARKED;
        } else if (callerName.startsWith(COACHING)
                && ((callFeature.getCallType() == CallType.OUTBOUND && callFeature
                        .getCalledParty().partyNumber.equals("")) || (callFeature
                        .getCallType() == CallType.INBOUND && callFeature
                        .getCallingParty().partyNumber.equals("")))) {

            // The model check (SNOOPY_MODEL 2122 or MODEL_XX4X_SHOW_XX2X) puts the label in
            // parentheses; other models show it bare.
            if ((Skin.SNOOPY_MODEL == 2122)
                    || Skin.MODEL_XX4X_SHOW_XX2X == true) {
                stateLabel = "(" + COACHING + ")";
            } else {
                stateLabel = COACHING;
            }

            // strip the state prefix off callerName
            callerName = callerName.substring(Math.min(COACHING.length() + 1, callerName.length()));
        } else if (callerName.startsWith(MONITORING)
                && ((callFeature.getCallType() == CallType.OUTBOUND && callFeature
                        .getCalledParty().partyNumber.equals("")) || (callFeature
                        .getCallType() == CallType.INBOUND && callFeature
                        .getCallingParty().partyNumber.equals("")))) {

            if ((Skin.SNOOPY_MODEL == 2122)
                    || Skin.MODEL_XX4X_SHOW_XX2X == true) {
                stateLabel = "(" + MONITORING + ")";
            } else {
                stateLabel = MONITORING;
            }

            // strip the state prefix off callerName
            callerName = callerName.substring(Math.min(MONITORING.length() + 1, callerName.length()));
        } else if (callerName.startsWith(MONITORING)
                && callFeature.getCallType() == CallType.INBOUND) {
            if ((Skin.SNOOPY_MODEL == 2122)
                    || Skin.MODEL_XX4X_SHOW_XX2X == true) {
                stateLabel = "(" + MONITORING + ")";
            } else {
                stateLabel = MONITORING;
            }

            // strip the state prefix off callerName
            callerName = callerName.substring(Math.min(MONITORING.length() + 1, callerName.length()));
        } else {
            // A monitoring or coaching label left from an earlier draw is cleared. The phrase 1427
            // label is cleared once the call is connected.
            if (stateLabel.indexOf(MONITORING) > -1
                    || stateLabel.indexOf(COACHING) > -1) {

                // a coaching or monitoring label left over from before is
                // cleared so it won't get displayed.
                stateLabel = "";
            } else if (stateLabel.equals(PhraseTags
                    .getPhraseText(1427))
                    && callControlState == CallControlState.CONNECTED) {
                // reset the stateLabel once the call is connected
                stateLabel = "";
            }
            // The display name chosen above becomes the caller name the bubbles read.
            callerName = displayName;
        }

        // reversed UI: wrap the display name in left-to-right embedding marks
        if (Skin.isUserInterfaceReversed()
                && displayName.equals(R2d.getDisplayString(displayName))) {
            int hppaIndex = callerName.indexOf(displayName);
            if (hppaIndex >= 0) {
                callerName = callerName.substring(0, hppaIndex) + '\u202a'
                        + displayName + '\u202c'
                        + callerName.substring(hppaIndex + displayName.length());
            }
        }

        // callerNumber is written back from the copy taken on entry.
        callerNumber = temp_callerNumber;

        callerNameValue.set(callerName);
        callerNumberValue.set(callerNumber);
        stateLabelValue.set(stateLabel);
        calTextValue.set(calText);
        // The bubble rebuilds its text only when name, number, state label or CAL text changed
        // since the last draw.
        if (callerNameValue.modified() || callerNumberValue.modified()
                || stateLabelValue.modified() || calTextValue.modified()) {
            callerNameValue.get();
            callerNumberValue.get();
            stateLabelValue.get();
            calTextValue.get();
            currentDisplayItem.callInfoChanged();
        }

    }

    private final void setCallParty() {

        CallFeature callData = (CallFeature) currentData.getData();
        CallType callType = callData.getCallType();
        huntPilotNumber = callData.getHuntPilotParty().partyNumber;
        huntPilotName = callData.getHuntPilotParty().partyName;
        calText = callData.getCalDisplayText();

        // The forward lines are rebuilt from scratch on every draw.
        for (int i = 0; i < lineText.length; i++) {
            lineText[i] = "";
        }

        // Any hunt pilot name or number marks the call as a hunt call.
        if (huntPilotNumber.equals("") && huntPilotName.equals("")) {
            isHunt = false;
        } else {
            isHunt = true;
        }

        // For inbound and forwarded calls the calling party is the other side; outbound and
        // unknown calls use the called party. Other call types leave the party strings and
        // useForward as the previous draw left them.
        if (callType == CallType.INBOUND || callType == CallType.FORWARD) {
            callerNumber = callData.getCallInfo().callingParty.partyNumber;
            callerName = callData.getCallInfo().callingParty.partyName;

            if (callType == CallType.FORWARD) {

                // Forwarded calls also record the original and redirect parties, which callForward
                // reads.
                redirectedName = callData.getRedirectParty().partyName;
                dialedName = callData.getOriginalParty().partyName;
                redirectedNumber = callData.getRedirectParty().partyNumber;
                dialedNumber = callData.getOriginalParty().partyNumber;

                // Assumed to be forwarded call...
                callForward();

                // The forward layout needs both a caller line and a second line; if either is
                // empty, the normal layout is used.
                if (lineText[0].equals("") || lineText[1].equals("")) {
                    useForward = false;
                } else {
                    useForward = true;
                }
            } else {
                useForward = false;
            }
        } else if (callType == CallType.OUTBOUND || callType == CallType.UNKNOWN) {
            callerNumber = callData.getCallInfo().calledParty.partyNumber;
            callerName = callData.getCallInfo().calledParty.partyName;

            useForward = false;
        }

    }

	/*
	 * List item that displays a single call.
	 */

    private void callForward () {

        // These two display flags decide whether the caller line may show the name or only the
        // number.
        boolean displayCallingNameId = currentData.getDisplayCallingNameId();
        boolean displayCallingLineId = currentData.getDisplayCallingLineId();

        // guard against name and number not being present
        int index = 0;
        // Number-only display: the number when known, otherwise phrase 319, unless the name is
        // phrase 154, in which case nothing is added.
        if (!displayCallingNameId && displayCallingLineId) {
            if (!callerNumber.equals ("")) {
                if (index == 0) {
                    // if a number is available show it
                    lineText[index++] = callerNumber;
                }
            }
            else if (!callerName.equals (PhraseTags.getPhraseText (154))) {
                lineText[index++] = PhraseTags.getPhraseText (319);
            }
        }
        else {
            // Otherwise the name comes first; a number without a name gives phrase 879, and
            // neither gives phrase 319 unless the name is phrase 154.
            if (!callerName.equals ("")) {
                lineText[index++] = callerName;
            }
            else if (!callerNumber.equals ("")) {
                if (index == 0) {
                    lineText[index++] = PhraseTags.getPhraseText (879);
                }
            }
            else if (!callerName.equals (PhraseTags.getPhraseText (154))) {
                lineText[index++] = PhraseTags.getPhraseText (319);
            }
        }

        // Guarantees a caller line: when nothing was added above, phrase 705 is used.
        if (index == 0) {
            lineText[index++] = PhraseTags.getPhraseText (705);
        }

        // The original dialed party becomes a "for" line (PhraseTags.Fors) and also the state
        // label. When neither its name nor its number is known, no line is added and stateLabel is
        // cleared.
        if (currentData.getDisplayOriginalDialedNumber()) {
            if (!dialedName.equals ("")) {
                lineText[index++] = PhraseTags.Fors.toString (dialedName);

            }
            else if (!dialedNumber.equals ("")) {
                lineText[index++] = PhraseTags.Fors.toString (dialedNumber);
            }

            if (dialedName.equals ("") && dialedNumber.equals ("")) {
                stateLabel = "";
            }
            else {
                // index - 1 is the entry just written, so the state label equals the "for" line.
                stateLabel = lineText[index-1];
            }
        }
        else {
            // With the original-dialed display off, the "for" line carries phrase 879 instead.
            lineText[index++] = PhraseTags.Fors.toString (PhraseTags.getPhraseText (879));
        }

        if (currentData.getDisplayRedirectedDialedNumber()) {
            // The redirect name is used only when calling-name display is on, with the number
            // appended in brackets. Example: name "Front Desk" and number "200" give the BY_S form
            // of the name followed by " (200)".
            if (!redirectedName.equals ("") && displayCallingNameId) {
                lineText[index++] = PhraseTags.BY_S.toString (redirectedName);

                if (!redirectedNumber.equals ("") ) {
                    lineText [index - 1] = new StringBuffer ().append (lineText [index - 1]).append (
                                               " ").append ("(").append
                                           (redirectedNumber).append (")").toString();
                }
            }
            else if(!redirectedNumber.equals ("")) {
                lineText[index++] = PhraseTags.BY_S.toString (redirectedNumber);
            }
            else {
                lineText[index++] = PhraseTags.BY_S.toString (PhraseTags.getPhraseText (319));
            }
        }

        // Clears every entry after the last one written, so no text from an earlier draw remains.
        for (int idx = index; idx < lineText.length; ++idx) {
            lineText[idx] = "";
        }


        // Tells the bubble about the new lines; the hooks are skipped before load has created a
        // bubble.
        if (currentDisplayItem != null) {
            currentDisplayItem.callerNameChanged();
            currentDisplayItem.callerNumberChanged();
            currentDisplayItem.dialedDigitsChanged();
            currentDisplayItem.redirectedNumberChanged();
        }
    }

    /* Returns the current background based upon focus.
    * @return  the drawing style
    */
    private final BackgroundIF getBubble() {
        // Picks the background by the superclass focus state; null before load has set the two
        // backgrounds.
        if (haveFocus()) {
            return currentSelectedBubble;
        }
        else {
            return currentUnSelectedBubble;
        }
    }

    /* Returns the current focus state color.
    * @return  the current foreground color
    */
    protected final PaletteEntry getForeground() {
        if (haveFocus()) {
            return currentSelectedColor;
        }
        else {
            return currentUnSelectedColor;
        }
    }

    /**
     * Clear the background and grow the scroller child if necessary to manage
     * any revised rectangle ground.
     */
    private final void clearBackground() {
        // Needs currentOffset, which onSetLocation sets to the origin; it is null before that.
        int y = currentOffset.getY();
        Size size;

        // The size built here uses CallRect's x and y as its dimensions. When the offset plus
        // CallRect's y exceeds the client height, the height is cut to what remains below the
        // offset.
        if (y + CallRect.getY() > lineWindow.getClientRect().getHeight()) {
            size = new Size (CallRect.getX(),
                                lineWindow.getClientRect().getHeight() - y);
        }
        else {
            size = new Size (CallRect.getX(), CallRect.getY());
        }

        // The hit area is reset to the line rectangle on every background clear.
        hitLocation = CallRect;

        // grow the extent when the item reaches beyond it
        int h = size.getY();
        // Example: offset y 0 with a resulting height of 40 gives a bottom of 40; an extent whose
        // height is only 30 is grown to 40.
        int bottom = y + h;
        Size ex = lineWindow.getExtent();

        if (bottom > ex.getY()) {

            ex = new Size (ex.getX(), bottom);
            lineWindow.setExtent (ex);
        }

        // After the extent check the whole client area is painted white from the origin, whatever
        // was computed above.
        int m = lineWindow.getClientRect().getHeight();
        size = new Size (lineWindow.getClientRect().getWidth(), m);

        Point origin = new Point (0, 1);
        Rect r = new Rect (Point.ORIGIN, size);
        lineWindow.getSurface().drawRect (r, origin, PaletteEntry.WHITE, 0,
                                          4);
    }

    public DrawInformation getDrawCompleteInformation (DrawInformation copy) {
        // Returned unchanged when no bubble exists yet or nothing was passed in.
        if ( (currentDisplayItem == null) || (copy == null)) {
            return copy;
        }

        // Writes CallRect into the passed object's location in place and returns that same object.
        Rect r = (Rect) copy.location;
        r.setX (CallRect.getX());
        r.setY (CallRect.getY());
        r.setWidth (CallRect.getWidth());
        r.setHeight (CallRect.getHeight());

        return copy;
    }


    protected synchronized void onFeatureChanged (Feature feature) {
        // Only stores the update; the next onDraw copies it into currentData.
        savedData = (CallComponentFeature)feature;

        // While FAC/CMC is in progress (per the previous snapshot) and no dial number was saved,
        // the remote party number from the new data is remembered as a fallback.
        if (dialNumberFacCmc != null && dialNumberFacCmc.equals ("") &&
                currentData != null && currentData.isFacCmcStarted () &&
                !currentData.isFacCmcFinished ()) {
            CallFeature data = (CallFeature) savedData.getData ();

            if (data != null) {
                CallType ctype = data.getCallType ();
                // Inbound and forwarded calls take the calling party; outbound and unknown calls
                // take the called party. Empty numbers do not overwrite an earlier value.
                if (ctype == CallType.INBOUND || ctype == CallType.FORWARD) {
                    if (!data.getCallInfo ().callingParty.partyNumber.equals ("")) {
                        speedDialNumberFacCmc = data.getCallInfo ().callingParty.partyNumber;
                    }
                }
                else if (ctype == CallType.OUTBOUND || ctype == CallType.UNKNOWN) {
                    if (!data.getCallInfo ().calledParty.partyNumber.equals ("")) {
                        speedDialNumberFacCmc = data.getCallInfo ().calledParty.partyNumber;
                    }
                }
            }
        }
    }

    /*
     * Loads the display component.
     */
    public void load() {

        if (loaded) {
            return;
        }

        // Without draw information there is no window yet; loaded stays false, so a later call
        // retries.
        if (getDrawInformation() == null) {
            return;
        }

        // Set before the widgets are built, so the EmptyBubble created at the end can hide them
        // through itemHide.
        loaded = true;

        // Overwrites the static window with this item's window; every instance shares whichever
        // value was set last.
        lineWindow = (WidgetWindow)getDrawInformation().window;

        lineWindow.setRect (CallRect);


        // Fixes which backgrounds getBubble and the bubbles' colour checks compare against.
        currentSelectedBubble = selectedCallBubble;
        currentUnSelectedBubble = callBubble;

        currentBubble = getBubble();

        // Writes CallRect into the draw information's location in place.
        Rect r = (Rect) getDrawInformation().location;
        r.setX (CallRect.getX());
        r.setY (CallRect.getY());
        r.setWidth (CallRect.getWidth());
        r.setHeight (CallRect.getHeight());

        // Zero-size placeholders; each bubble sets the real rectangles in its setRect.
        Rect buttonRect = new Rect (0, 0, 0, 0);
        Rect ptxt = new Rect (0, 0, 0, 0);
        Rect agp = new Rect (0, 0, 0, 0);
        Rect prompt = new Rect (0, 0, 0, 0);
        Rect partyText = new Rect (0, 0, 0, 0);
        Rect dialedNumber = new Rect (0, 0, 0, 0);
        Rect singleLinePrompt = new Rect (0, 0, 0, 0);

        // The timer starts at 0 and hidden; bubbles that show a duration place and seed it.
        timer = new TimerWidget (this, lineWindow,
                                 verifyRect (buttonRect), 0L,
                                 reverseUI ? 0 : 1,
                                 2,
                                 Skin.COLOR_CALL_TIMER,
                                 Skin.FONT_TIMER,
                                 2);
        timer.hide (false);
        timer.setTextFlags (25165824);

        // A disabled feature draws the dial text in dark grey instead of the focus colour.
        itemWidget = new KateWidget (this, lineWindow,
      verifyRect (ptxt), getCommittedValue(),
      reverseUI ? 0 : 1, 2,
                                     feature.getEnabled() ? currentForeground :
                                     PaletteEntry.DARK_GRAY,
                                     Skin.FONT_MENUITEM,
                                     display);

        itemWidget.hide (false);
        itemWidget.setBatch (536870912);


        // Lets posRef work out how many characters fit in the dial box before any text is edited.
        posRef.detNumCharsToFitInBox (0);

        // A first state icon widget; it is disposed and replaced by an identical one further down.
        callStateWidget = new AnimatedGraphicWidget (
                              this, lineWindow, verifyRect (agp).getUpperLeft(),
                              Skin.AG_OFFHOOK, currentBubble, 0);

        callStateWidget.hide (false);

        // secureMode
        secureModedWidget = new AnimatedGraphicWidget (
                              this, lineWindow, verifyRect (agp).getUpperLeft(),
                              Skin.AG_ENCRYPTED_WHITE, currentBubble, 0);

        secureModedWidget.hide (false);

        // Cursor
        cursor = new CursorWidget (this, lineWindow, itemWidget,
                                   null,
                                   currentBubble);
        cursor.hide (false);
        cursor.setBatch (536870912);


        // The call reference widget is the only one built here with a Skin rectangle instead of a
        // placeholder.
        callRef = new TextWidget (this, lineWindow, verifyRect (Skin.RECT_CB_CALL_REF), "",
                                  2, 2,
                                  Skin.COLOR_CALL_REFERENCE,
                                  Skin.FONT_MENUITEMNUMBER);

        callRef.setTextFlags (16777216);
        callRef.setBatch (536870912);
        callRef.hide (false);


        labelOne = new TextWidget (this, lineWindow, verifyRect (prompt), "",
                                   reverseUI ? 0 : 1,
                                   2,
                                   currentForeground,
                                   Skin.FONT_CALLERID);

        labelOne.setTextFlags (R2d.getDefaultEllipsis());

        labelOne.hide (false);

        labelOne.setBatch (536870912);

        labelTwo = new TextWidget (this, lineWindow, verifyRect (prompt), "",
                                   reverseUI ? 0 : 1,
                                   2,
                                   currentForeground,
                                   Skin.FONT_CALLERID);

        labelTwo.setTextFlags (R2d.getDefaultEllipsis());

        labelTwo.hide (false);

        labelTwo.setBatch (536870912);

        partyName = new TextWidget (this, lineWindow, verifyRect (prompt), "",
                                     reverseUI ? 0 : 1,
                                     2,
                                     currentForeground,
                                     Skin.FONT_CALLERID);

        partyName.setTextFlags (R2d.getDefaultEllipsis());
        

        partyName.hide (false);

        partyName.setBatch (536870912);

        partyNumber = new TextWidget (this, lineWindow, verifyRect (partyText), "",
                                       reverseUI ? 0 : 1,
                                       2,
                                       currentForeground,
                                       Skin.FONT_CALLERID);

        partyNumber.setTextFlags (R2d.getDefaultEllipsis());

        partyNumber.hide (false);

        partyNumber.setBatch (536870912);


        dialedNumberWidget = new TextWidget (this, lineWindow, verifyRect (dialedNumber), "",
                                       reverseUI ? 0 : 1,
                                       2,
                                       currentForeground,
                                       Skin.FONT_CALLERID);

        dialedNumberWidget.setTextFlags (R2d.getDefaultEllipsis());

        dialedNumberWidget.hide (false);

        dialedNumberWidget.setBatch (536870912);

        redirectedNumberWidget = new TextWidget (this, lineWindow,
                                                 verifyRect (Skin.RECT_CB_CALL_REDIRECTED_NUMBER), "",
                                                 reverseUI ?
                                                 0 : 1,
                                                 2,
                                                 currentForeground,
                                                 Skin.FONT_CALLERID);

        redirectedNumberWidget.setTextFlags (R2d.getDefaultEllipsis());

        redirectedNumberWidget.hide (false);

        redirectedNumberWidget.setBatch (536870912);

        // The earlier state icon widget is released before its replacement is assigned.
        callStateWidget.dispose ();


        callStateWidget = new AnimatedGraphicWidget (
                              this, lineWindow, verifyRect (agp).getUpperLeft(),
                              Skin.AG_OFFHOOK, currentBubble, 0);

        callStateWidget.hide (false);

        precedence = new GraphicWidget (this, lineWindow,
                                        verifyRect (Skin.RECT_CB_CALL_PRECEDENCE),
                                        null,
                                        Skin.RESOURCE_MLPP_NORMAL_WHITE,
                                        Point.ORIGIN);
        precedence.hide (false);
        precedence.setBatch (536870912);

        selectedIcon = new GraphicWidget (this, lineWindow,
                                          verifyRect (Skin.RECT_CB_CALL_SELECTED),
                                          null,
                                          Skin.RESOURCE_ICON_CB_CHECKED,
                                          Point.ORIGIN);
        selectedIcon.hide (false);
        selectedIcon.setBatch (536870912);

        stateLabelWidget = new TextWidget (this, lineWindow,
                                           verifyRect (singleLinePrompt), "",
                                           reverseUI ? 0 : 1,
                                           2,
                                           currentForeground,
                                           Skin.FONT_CALLERID);

        stateLabelWidget.setTextFlags (R2d.getDefaultEllipsis());


        stateLabelWidget.hide (false);
        stateLabelWidget.setBatch (536870912);


        // In reversed UI these widgets get background-relative rectangles so that the bubble
        // background behind them lines up with the mirrored layout.
        if (reverseUI) {
            precedence.setBackgroundRelativeRect(Skin.RECT_CB_CALL_PRECEDENCE);
            redirectedNumberWidget.setBackgroundRelativeRect(
                    Skin.RECT_CB_CALL_REDIRECTED_NUMBER);
            dialedNumberWidget.setBackgroundRelativeRect(
                    Skin.RECT_CB_CALL_DIALED_NUMBER);
            selectedIcon.setBackgroundRelativeRect(
                    Skin.RECT_CB_CALL_SELECTED);
            partyNumber.setBackgroundRelativeRect(
                    Skin.RECT_CB_CALL_PARTY_NUMBER);
            partyName.setBackgroundRelativeRect(
                    Skin.RECT_CB_CALL_PARTY_NAME);
            callRef.setBackgroundRelativeRect(
                    Skin.RECT_CB_CALL_REF);
            callStateWidget.setBackgroundRelativeRect(
                    Skin.RECT_CB_CALL_STATE_SINGLE_LINE);
            secureModedWidget.setBackgroundRelativeRect(
                    Skin.RECT_CB_CALL_SECURE_MODE_SINGLE_LINE);
            itemWidget.setBackgroundRelativeRect(
                    Skin.RECT_CB_CALL_DIAL);

        }

        // The first bubble is an EmptyBubble, which hides all widgets just built and clears
        // stateLabel and calText.
        currentDisplayItem = new EmptyBubble();

        // When call data is already present, a bubble is chosen at once with force true, which
        // yields the sized *EmptyBubble placeholders for types 1 to 6.
        if (currentData != null) {
            CallFeature callFeature = (CallFeature)savedData.getData();

            if (callFeature != null) {
                displayItem (CallControlState.getState(callFeature.getState()), true);
            }
        }
    }

    /**
     * Loads the item once a location is known.
     */
    protected final void itemInitialize() {

        // Loading waits for a location, which onSetLocation provides; initialized then lets onDraw
        // proceed.
        if (!initialized && currentLocation != null) {
            load();
            initialized = true;
        }
    }

    /**
     * Releases the widgets created by load.
     */
    public boolean unLoad() {
        // Unloading twice is harmless; the second call just reports success.
        if (!loaded) {
            return true;
        }

        loaded = false;

        // The bubble is hidden and released first; it drops only its references, and the widgets
        // themselves are disposed below.
        if (currentDisplayItem != null) {
            currentDisplayItem.hide();
            currentDisplayItem.dispose();
        }

        // Each shared widget is disposed and nulled, so a later load builds fresh ones.
        if (timer != null) {
            timer.dispose();
            timer = null;
        }

        if (callRef != null) {
            callRef.dispose();
            callRef = null;
        }

        if (labelOne != null) {
            labelOne.dispose();
            labelOne = null;
        }

        if (labelTwo != null) {
            labelTwo.dispose();
            labelTwo = null;
        }

        if (partyName != null) {
            TraceDefaults.traceInterface.error (getClass().getName(), "?",
                                                "partyName was dispose");
            partyName.dispose();
            partyName = null;
        }

        if (partyNumber != null) {
            partyNumber.dispose();
            partyNumber = null;
        }

        if (dialedNumberWidget != null) {
            dialedNumberWidget.dispose();
            dialedNumberWidget = null;
        }

        if (redirectedNumberWidget != null) {
            redirectedNumberWidget.dispose();
            redirectedNumberWidget = null;
        }


        if (callStateWidget != null) {
            callStateWidget.dispose();
            callStateWidget = null;
        }

        if (secureModedWidget != null) {
            secureModedWidget.dispose();
            secureModedWidget = null;
        }

        if (cursor != null) {
            cursor.dispose();
            cursor = null;
        }

        if (precedence != null) {
            precedence.dispose();
            precedence = null;
        }

        if (itemWidget != null) {
            itemWidget.dispose();
            itemWidget = null;
        }

        if (selectedIcon != null) {
            selectedIcon.dispose();
            selectedIcon = null;
        }

        if (stateLabelWidget != null) {
            stateLabelWidget.dispose();
            stateLabelWidget = null;
        }


        return true;
    }

    /**
     * Determine if this component is currently loaded.
     *
     * @return true if it is loaded
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Determine if this component supports the de-load and re-load behavior.
     */
    public boolean supportsLoading() {
        return true;
    }

    /**
     * Release component's held resources.
     */
    protected final void itemDispose() {
        // Releases the widgets first, then the data and offset only when the item was initialized.
        unLoad();

        if (initialized) {
            initialized = false;
            currentData = null;
            savedData = null;
            currentOffset = null;
        }
    }

    public void itemGainFocus() {
        // Only marks the focus as dirty; the next focused draw refreshes the background.
        focusDirty = true;
    }

    public void itemLoseFocus() {
        // Same as gaining focus: the repaint is deferred to the next draw.
        focusDirty = true;
    }

    /**
     * Redraws the current display item.
     */
    public void itemRedraw() {
        // A full relayout of the current bubble: hide, recompute rectangles, show, then repaint
        // the background and colours.
        currentDisplayItem.hide();
        currentDisplayItem.setRect();
        currentDisplayItem.show();
        currentDisplayItem.focusChanged();
    }

    /**
     * Hides all widgets of this display item.
     */
    protected void itemHide() {

        // Hides every shared widget, not just those of the current bubble; EmptyBubble relies on
        // this.
        if (!loaded) {
            return;
        }

        timer.hide (false);
        itemWidget.hide (false);
        callStateWidget.hide (false);
        secureModedWidget.hide (false);
        callRef.hide (false);
        labelOne.hide (false);
        labelTwo.hide (false);
        partyName.hide (false);
        partyNumber.hide (false);
        dialedNumberWidget.hide (false);
        redirectedNumberWidget.hide (false);
        precedence.hide (false);
        selectedIcon.hide (false);
        cursor.hide (false);
        stateLabelWidget.hide (false);
    }

    /**
     * Shows the current display item when this item has the focus.
     */
    protected void itemShow() {
        // Recorded even before load, so the next focused draw shows the bubble.
        makeVisible = true;

        if (!loaded) {
            return;
        }

        // Only a focused item shows its bubble right away.
        if (currentDisplayItem != null && haveFocus()) {
            currentDisplayItem.show();
        }
    }

    /**
     * Activates the feature.
     */
    public void invoke () {
        getFeature().invoke ();
    }

    /**
     * Handles a new location of this item.
     */
    protected void onSetLocation() {
        // The shared window is pointed at this line before the location is recorded.
        if (loaded) {
            lineWindow.setRect (CallRect);
        }


        // The location is always this line's rectangle with a zero offset, whatever position the
        // list assigns.
        currentLocation = CallRect;
        currentOffset = Point.ORIGIN;

        // Focus is read before super.initialize, because re-initialising would lose it and it is
        // restored below.
        boolean beenInited = haveFocus();

        // preserve the focus information, otherwise upon re-initialize
        // the focus will be lost
        if (!initialized) {
            super.initialize();

            if (beenInited) {
                setFocus (true);
            }
        }

        // Widgets are built here the first time a location arrives.
        if (!loaded) {
            load();
        }

        if (currentDisplayItem == null) {
            if (TraceDefaults.checkLevel (Level.INFO)) {
                TraceDefaults.traceInterface.info (getClass().getName(), "?",
                                                   "CallItemDisplay.onSetLocation  UNEXPECTED null displayItem");
            }
        }
        else {
            // The bubble adjusts to the new location; most bubbles leave this hook empty.
            currentDisplayItem.locationChanged();
        }

        //we need to repaint
        locationDirty = true;

    }

    public DrawInformation getDrawCompleteInformation() {
        return getDrawCompleteInformation(getDrawInformation());
    }


    public boolean contains (Object p) {
        // The argument is cast to cip.g3.r2d.Point; any other type throws ClassCastException.
        return hitLocation.contains ( (cip.g3.r2d.Point) p);
    }
   /**
    * The *EmptyBubble variants are placeholders used when a swap is forced. They keep the full
    * bubble's height (25, 94 or 48) at the current background's width, but show nothing.
    */
   private class CollectDigitsEmptyBubble
      extends EmptyBubble
   {
      CollectDigitsEmptyBubble()
        {
            super();
            // Uses currentBubble's width, so currentBubble must be non-null; the constructor
            // ensures that.
            mySize = new Size(currentBubble.getSize().getX(),25);
        }
   }
   private class SelectedEmptyBubble
      extends EmptyBubble
   {
      SelectedEmptyBubble()
      {
         super();
         mySize = new Size( currentBubble.getSize().getX(), 25 );
      }
   }
   private class ForwardEmptyBubble
      extends EmptyBubble
   {
      ForwardEmptyBubble()
      {
         super();
         mySize = new Size( currentBubble.getSize().getX(), 94  );
      }
   }
   private class NoTimerEmptyBubble
      extends EmptyBubble
   {
      NoTimerEmptyBubble()
      {
         super();
         mySize = new Size( currentBubble.getSize().getX(), 48  );
      }
   }
   private class NormalEmptyBubble
      extends EmptyBubble
   {
      NormalEmptyBubble()
      {
         super();
         mySize = new Size( currentBubble.getSize().getX(), 94  );
      }
   }
   private class MiniEmptyBubble
      extends EmptyBubble
   {
      MiniEmptyBubble()
      {
         super();
         mySize = new Size( currentBubble.getSize().getX(), 25 );
      }
   }

   private void swapDrawDisplayItem(int type, boolean focused)
   {
      // Cursor indexes restart with every layout change.
      posRef.resetIndexes();
      if (isLoaded())
      {
         // The old bubble hides its widgets only when they still exist.
         currentDisplayItem.hide();
      }
      // Released before the new bubble is built. The old bubble nulls only its own references;
      // NormalBubble's dispose also clears stateLabel, and EmptyBubble's constructor clears
      // stateLabel and calText.
      currentDisplayItem.dispose();

      // focused true picks the sized empty placeholder for types 1 to 6. Types 7 and 8 always
      // build the real bubble, and any other value builds a plain EmptyBubble.
      switch (type)
      {
         case 1:
            if (!focused)
            {
               currentDisplayItem = new CollectDigitsBubble();
            }
            else
            {
               currentDisplayItem = new CollectDigitsEmptyBubble();
            }
            break;
         case 2:
            if (!focused)
            {
               currentDisplayItem = new NormalBubble();
            }
            else
            {
               currentDisplayItem = new NormalEmptyBubble();
            }
            break;
         case 3:
            if (!focused)
            {
               currentDisplayItem = new MiniBubble();
            }
            else
            {
               currentDisplayItem = new MiniEmptyBubble();
            }
            break;
         case 4:
            if (!focused)
            {
               currentDisplayItem = new SelectedBubble();
            }
            else
            {
               currentDisplayItem = new SelectedEmptyBubble();
            }
            break;
         case 5:
            if (!focused)
            {
               currentDisplayItem = new NoTimerBubble();
            }
            else
            {
               currentDisplayItem = new NoTimerEmptyBubble();
            }
            break;
         case 6:
            if (!focused)
            {
               currentDisplayItem = new ForwardBubble();
            }
            else
            {
               currentDisplayItem = new ForwardEmptyBubble();
            }
            break;
         case 7:
            if (!focused)
            {
               currentDisplayItem = new DynamicCallStatusBubble();
            }
            else
            {
               currentDisplayItem = new DynamicCallStatusBubble();
            }
            break;
         case 8:
            currentDisplayItem = new CollectPinCodeBubble();
            break;
         default:
            currentDisplayItem = new  EmptyBubble();
            break;
      }
   }

   private CallControlState getCurrentState()
   {
      // Assumes currentData and its call data are non-null.
      return CallControlState.getState(((CallFeature)currentData.getData()).getState());
   }

   private void drawBubble( Size bubbleSize,boolean focused)
   {
         // The size and focus arguments are not read. The background is cleared, then the
         // unselected background becomes current.
         clearBackground();

         currentBubble = currentUnSelectedBubble;
   }

   private void getPrecLevel()
   {
       CallFeature feature = (CallFeature) currentData.getData();
       // Before initialization the icon is hidden; without call data nothing else happens.
       if (feature == null || !initialized)
       {
           isPrecedence = false;
       }
       if (feature == null)
       {
           return;
       }

       currentPrecedence = feature.getCallPrecedence();

       // Work happens only on a change. Example: ROUTINE to FLASH sets RESOURCE_MLPP_HIGH, turns
       // isPrecedence on and fires precedenceChanged; FLASH back to ROUTINE sets
       // RESOURCE_MLPP_NORMAL_WHITE and turns it off.
       if (currentPrecedence.equals(oldPrecedence) == false)
       {
           if (currentPrecedence == CallPrecedence.EXEC_OVERRIDE)
           {
               precedenceGraphic = Skin.RESOURCE_MLPP_EXECUTIVE_HIGHEST;
               isPrecedence = true;
           }
           else if (currentPrecedence == CallPrecedence.FLASH_OVERRIDE)
           {
               precedenceGraphic = Skin.RESOURCE_MLPP_HIGHEST;
               isPrecedence = true;
           }
           else if (currentPrecedence == CallPrecedence.FLASH)
           {
               precedenceGraphic = Skin.RESOURCE_MLPP_HIGH;
               isPrecedence = true;
           }
           else if (currentPrecedence == CallPrecedence.OVERRIDE)
           {
               precedenceGraphic = Skin.RESOURCE_MLPP_MEDIUM;
               isPrecedence = true;
           }
           else if (currentPrecedence == CallPrecedence.PRIORITY)
           {
               precedenceGraphic = Skin.RESOURCE_MLPP_LOW;
               isPrecedence = true;
           }
           else if (currentPrecedence == CallPrecedence.ROUTINE)
           {
               precedenceGraphic = Skin.RESOURCE_MLPP_NORMAL_WHITE;
               isPrecedence = false;
           }
           else
           {
               isPrecedence = false;
           }
           // Recording the new level stops the same change from firing again on the next draw.
           oldPrecedence = currentPrecedence;
           currentDisplayItem.precedenceChanged();
       }
   }

   protected void drawDialIcon()
   {
      // The dial, left and right icons exist only after initUrlIcons. Each draw helper skips a
      // missing icon; otherwise it shows and renders the icon, or hides it, depending on its own
      // condition.
      if (dialIcon != null)
      {
         if (showDialIcon())
         {
            dialIcon.show();
            dialIcon.render();
         }
         else
         {
            dialIcon.hide();
         }
      }
   }

   protected void drawLeftIcon()
   {
      if (leftIcon != null)
      {
         // posRef decides whether text lies beyond the left edge of the box.
         if (posRef.showLeftIcon())
         {
            leftIcon.show();
            leftIcon.render();
         }
         else
         {
            leftIcon.hide();
         }
      }
   }

   protected void drawRightIcon()
   {
      if (rightIcon != null)
      {
         // posRef decides whether text lies beyond the right edge of the box.
         if (posRef.showRightIcon())
         {
            rightIcon.show();
            rightIcon.render();
         }
         else
         {
            rightIcon.hide();
         }
      }
   }

   protected boolean showDialIcon()
   {
		// The dial icon is shown only in alpha input mode.
		return useAlpha;
   }

   public TextWidget getWidget()
   {
      return itemWidget;
   }

   private void setMaxCharacters()
   {
     // Alpha input allows the URL-length limit; numeric input allows the shorter numeric limit.
     if (useAlpha())
     {
          maxCharacters = TextPositionRef.MAX_CHARACTERS_URL;
     }
     else
     {
           maxCharacters = TextPositionRef.MAX_CHARACTERS_NUMERIC;
     }
   }

   protected int getMaxCharacters()
   {
     return maxCharacters;
   }

   private void initUrlIcons()
   {
      // Each icon is created once and kept. Their Skin rectangles are used as given, without
      // verifyRect, and they start hidden on the current background.
      if (leftIcon == null)
      {
         leftIcon = new GraphicWidget(this, lineWindow, Skin.RECT_CB_CALL_LEFT_ARROW, null, Skin.RESOURCE_ICON_LEFT_ARROW, Point.ORIGIN);
         leftIcon.hide(false);
         leftIcon.setBackground(currentBubble);
         leftIcon.setBatch(536870912);
      }

      if (rightIcon == null)
      {
         rightIcon = new GraphicWidget(this, lineWindow, Skin.RECT_CB_CALL_RIGHT_ARROW, null, Skin.RESOURCE_ICON_RIGHT_ARROW, Point.ORIGIN);
         rightIcon.hide(false);
         rightIcon.setBackground(currentBubble);
         rightIcon.setBatch(536870912);
      }

      if (dialIcon == null)
      {
         dialIcon = new GraphicWidget(this, lineWindow, Skin.RECT_CB_CALL_ICON_AT, null, Skin.RESOURCE_ICON_AT, Point.ORIGIN);
         dialIcon.hide(false);
         dialIcon.setBackground(currentBubble);
         dialIcon.setBatch(536870912);
      }
   }

   public void setInputMode()
   {
      // Passes the value useAlpha held before setMode re-reads the input mode property below.
      theComponent.receiveNavigationEvents(useAlpha);
      setMode();
      // Marks the location dirty so that the following draw refreshes the bubble for the new mode.
      locationDirty = true;
      draw();
   }

   public void setMode()
   {
      // A numeric dial input mode disables alpha; any other mode enables it.
      useAlpha = !( (InputModeProperty) SystemManager.getPropertyManager().getProperty(
         "device.system.modules.callui.dialinputmode")).isNumeric();

      // Before load there is no dial widget, so the rectangle, flags and character limit are not
      // set yet.
      if (itemWidget == null)
      {
         return;
      }
      // Alpha mode creates the arrow and @ icons and uses the no-wrap rectangle; numeric mode uses
      // the dial rectangle with no text flags.
      if (useAlpha())
      {
         initUrlIcons();
         itemWidget.setRect(new Rect(verifyRect(Skin.RECT_CB_CALL_NO_WRAP)));
         itemWidget.setTextFlags(25165824);
      }
      else
      {
         itemWidget.setRect(new Rect(verifyRect(Skin.RECT_CB_CALL_DIAL)));
         itemWidget.setTextFlags(0);
      }
      itemWidget.updateInputMode();
      // The character limit follows the newly chosen mode.
      setMaxCharacters();
   }

   public boolean useAlpha()
   {
      return useAlpha;
   }
   public String getCommittedValue()
   {
      // Reads the snapshot and returns "" before the first draw.
      if (currentData != null)
         return currentData.getDialBuffer();
      else
         return "";
   }

   /**
    * Gets the call reference number.
    **************************************************************************/
    public final int getCallReferenceNumber() {
       int callReferenceNumber = CallId.UNSPECIFIED_CALL_ID.getId();
       // The real id is returned only after initialization and when call data with an id exists;
       // otherwise a notice is traced and the unspecified id is returned.
       if(savedData!=null)
       {
          final CallFeature feature = (CallFeature) savedData.getData();

          if (feature != null && initialized)
          {
              final CallId callId = feature.getCallId();
              if (callId != null)
              {
                  callReferenceNumber = callId.getId();
                  return callReferenceNumber;
              }
          }
       }

       if (TraceDefaults.checkLevel(Level.NOTICE))
       {
           TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
               "****CallItemDisplay::getCallReferenceNumber::(RETURNING INAVLID CALLID)\n");
       }

       return callReferenceNumber;
    }

   /**
    * Sets whether the thresholds are exceeded.
    **************************************************************************/
   public final void setThresholdExceeded(boolean thresholdExceeded)
   {
     isThresholdExceeded = thresholdExceeded;
   }
     /**
    * Thresholds are exceeded from two calls on.
    **************************************************************************/
   public final void setNumberOfCalls(int currNumberOfCalls)
   {
      // Example: one call gives false, two or more give true.
      isThresholdExceeded = currNumberOfCalls >= 2;
   }

   public void setLineType(int lineType)
   {
      this.lineType = lineType;
   }

   public void stopIconAnimationRender()
   {
      // Intentionally empty; the icons animate through their own widgets.
      ;
   }

   public void startIconAnimationRender()
   {
      ;
   }

   public int getCallReferenceForAuto()
   {
      return callReferenceForAuto;
   }

   public void setCallReferenceForAuto( int callReferenceForAuto )
   {
      this.callReferenceForAuto = callReferenceForAuto;
   }

   public CallComponentFeature getCallComponentFeature()
   {
      // Returns the snapshot taken by the last onDraw, which is null before any draw.
      return currentData;
   }

   public DrawDisplayItemIF getCurrentDisplayItem()
   {
      return currentDisplayItem;
   }

   private LineModel.MutlCallDisplayData setMutlCallDisplayData()
   {
      // Reads the line's multi-call data. When present, it sets stateIcon from its icon type and
      // copies its label; otherwise the label is cleared. It returns the data so that displayItem
      // can test for null.
      LineModel.MutlCallDisplayData multData = lineModel.getMutlCallDisplayData();
      if (multData != null )
      {
         setStateIcon( multData.iconType );
         showMutlCalllabel = multData.label;
      }
      else
      {
         showMutlCalllabel="";
      }
      return multData;

   }

   private void setStateIcon( CallControlState state )
   {
      // A null state or a state not listed below leaves the current icon unchanged.
      if( state == null )
         return;

      if( state == CallControlState.CONNECTED )
         stateIcon = Skin.AG_CONNECTED_SELECTED_LINE;
      else if( state == CallControlState.RINGOUT )
         stateIcon = Skin.AG_OFFHOOK_SELECTED_LINE;
      else if( state == CallControlState.LOCALHOLD )
         stateIcon = Skin.AG_HOLD_SELECTED_LINE;
      else if( state == CallControlState.REMOTEHOLD )
         stateIcon = Skin.AG_REMOTE_HOLD_SELECTED_LINE;
      else if( state == CallControlState.REMOTEINUSE )
         stateIcon = Skin.AG_INUSE_SELECTED;
      else if( state == CallControlState.RINGIN )
         stateIcon = Skin.AG_RINGIN_SELECTED_LINE;
   }

   public void CallSerialization()
   {
     isCallSerialization = true;
   }

   public void unCallSerialization()
   {
   	isCallSerialization = false;
   }

   public boolean isCallSerialization()
   {
     return isCallSerialization;
   }

   public int getLineInstance()
   {
      return lineInstance;
   }

    /**
	 * Sets the label set in the line item.
	 */
	public void setLabelSetInLineItem(String labelSetInLineItem)
	{
		// Consumed once by the next focused onDraw, which moves it into stateLabel and clears it.
		this.labelSetInLineItem = labelSetInLineItem;
	}
    /**
     *    Sets the call line label text and calling number text
     * @param label - the first line widget
     * @param extraLabel - the second line widget
     * @param labelText - the label
     * @param numberText - the call number
     */

    public void setCallLabelText( TextWidget label, TextWidget extraLabel, String labelText, String numberText)
    {
       // just bounds the number or label.
       int containerWidth = label.getRect().getWidth();
       // Stays 0 unless the label is too wide, in which case getSubStringIndex gives where the
       // first line ends.
       int startIndex=0;

      // Phrase 879 means no real name, so the number alone is shown, wrapping onto the second line
      // when it is too wide. When it fits, the second line is not touched.
      if (labelText.equals(PhraseTags.getPhraseText(879)))
      {
        label.setText(numberText);
        if (label.getUnboundedExtentWidth() > containerWidth)
        {
           // Example: if the font breaks the number after 12 characters, the first 12 characters
           // (trimmed) stay on the first line and the rest goes below.
           startIndex =getSubStringIndex(numberText, containerWidth);
           if (startIndex!=-1)
           {
              label.setText(numberText.substring(0,startIndex).trim());
              extraLabel.setHorizontalAlignment( ( lineInstance < 3 ) ? ( ( Skin.SNOOPY_MODEL == 2122 ) || ( Skin.MODEL_XX4X_SHOW_XX2X ) ? getAlignment12() : 1 ) : 0 );
              extraLabel.setText(numberText.substring(startIndex).trim());
           }
           else
           {
              label.setText(numberText);
           }
        }
        else
        {
           label.setText(numberText);
        }
      }
      else
      {
        // A name that fits goes on the first line with the number below.
        label.setText(labelText);
        extraLabel.setText(numberText);
        if (label.getUnboundedExtentWidth() <= containerWidth)
        {
            label.setText(labelText);
            extraLabel.setText(numberText);
        }
        else
        {
            // A name too wide for one line is split at the font's line break, and its remainder is
            // combined with the number on the second line.
            startIndex =getSubStringIndex(labelText, containerWidth);
            if (startIndex!=-1)
            {
                label.setText(labelText.substring(0,startIndex).trim());
                extraLabel.setHorizontalAlignment( ( lineInstance < 3 ) ? ( ( Skin.SNOOPY_MODEL == 2122 ) || ( Skin.MODEL_XX4X_SHOW_XX2X ) ? getAlignment12() : 1 ) : 0 );
                String tempLabel = labelText.substring(startIndex).trim();
                String tempNumber = numberText;
                combineNameNumber(extraLabel, tempLabel, tempNumber);
            }
            else
            {
                // When no break point is found, the full name stays on the first line and the
                // number goes below, left-aligned (0).
                extraLabel.setText(numberText);
                extraLabel.setHorizontalAlignment(0);
            }
         }
      }
    }
    /**
     *    Sets the call line label text and the CAL text
     * @param label - the first line widget
     * @param extraLabel - the second line widget
     * @param labelText - the label
     * @param numberText - the call number
     * @param calText - the text for the second line
     * @param calText2 - the extra text for the first line
     */

    public void setCallLabelTextWithCAL( TextWidget label, TextWidget extraLabel, String labelText, String numberText, String calText, String calText2)
    {
       // just bounds the number or label.
       if((calText2.indexOf(MONITORING) > -1 ) || (calText2.indexOf(COACHING) > -1 ) )
       {
           // A monitoring or coaching state forces the label plus that state on the first line.
           combineNumberWithExtra( label, labelText, calText2);
       }
       else if(labelText.startsWith(PARKED)==true && !calText.equals(""))
       {
           // A parked call with CAL text shows only its label on the first line.
           combineNumberWithExtra( label, labelText, "");
       }
       else if(labelText.startsWith(CONFERENCE)==true && !calText.equals(""))
       {

           // A conference with CAL text shows "label (number)" when a number exists, and the label
           // alone otherwise.
           if (!numberText.equals(""))
           {
               combineNameNumber(label,labelText, numberText);
           }
           else
           {
               combineNumberWithExtra( label, labelText, "");
           }
       }
       else if (!numberText.equals(""))
       {
           // In the remaining cases the number, or the label when there is no number, is combined
           // with the extra text on the first line.
           combineNumberWithExtra( label, numberText, calText2);
       }
       else
       {
           combineNumberWithExtra( label, labelText, calText2);
       }
       // The CAL text always goes on the second line.
       extraLabel.setText(calText);
    }

    /**
     *    Sets the call line label text and the CAL text
     * @param label - the first line widget
     * @param extraLabel - the second line widget
     * @param labelText - the label
     * @param numberText - the call number
     * @param calText - the text for the second line
     * @param calText2 - the extra text for the first line
     * @param matched - whether the second line is shown with brackets
     */

    public void setCallLabelTextWithCAL( TextWidget label, TextWidget extraLabel, String labelText, String numberText, String calText, String calText2, boolean matched)
    {
       // just bounds the number or label.
       if((calText2.indexOf(MONITORING) > -1 ) || (calText2.indexOf(COACHING) > -1 ) )
       {
           // Same first-line rules as the six-argument version.
           combineNumberWithExtra( label, labelText, calText2);
       }
       else if(labelText.startsWith(PARKED)==true && !calText.equals(""))
       {
           combineNumberWithExtra( label, labelText, "");
       }
       else if(labelText.startsWith(CONFERENCE)==true && !calText.equals(""))
       {

           if (!numberText.equals(""))
           {
               combineNameNumber(label,labelText, numberText);
           }
           else
           {
               combineNumberWithExtra( label, labelText, "");
           }
       }
       else if (!numberText.equals(""))
       {
           combineNumberWithExtra( label, numberText, calText2);
       }
       else
       {
           combineNumberWithExtra( label, labelText, calText2);
       }
       // matched true puts the CAL text in brackets, shortening it to fit.
       if (matched)
       {
         setCalWithBracket(extraLabel,calText);
      }
      else
      {
         extraLabel.setText(calText);
      }

    }
    /**
     *    Sets the call line label text, calling number text and extra text
     * @param label - the first line widget
     * @param extraLabel - the second line widget
     * @param labelText - the label
     * @param numberText - the call number
     * @param calText - the extra text for the second line
     */

    public void setCallLabelTextWithExtra( TextWidget label, TextWidget extraLabel, String labelText, String numberText, String calText)
    {
       // just bounds the number or label.
       int containerWidth = label.getRect().getWidth();
       int startIndex=0;
       // Set first so that its width can be measured.
       label.setText(labelText);
       // Phrase 879 means no name. combineNameNumber then shows only the number, and the extra
       // text goes on the second line.
       if (labelText.equals(PhraseTags.getPhraseText(879)))
       {
          combineNameNumber(label, labelText, numberText);
          extraLabel.setText(calText);
       }
       else
       {
        // A label too wide for one line is split; its remainder, a space and the extra text share
        // the second line.
        if (label.getUnboundedExtentWidth() > containerWidth)
        {
            startIndex =getSubStringIndex(labelText, containerWidth);
            if (startIndex!=-1)
            {
                label.setText(labelText.substring(0,startIndex).trim());
                extraLabel.setHorizontalAlignment( ( lineInstance < 3 ) ? ( ( Skin.SNOOPY_MODEL == 2122 ) || ( Skin.MODEL_XX4X_SHOW_XX2X ) ? getAlignment12() : 1 ) : 0 );
                String tempCalText = labelText.substring(startIndex).trim() + " " + calText;
                extraLabel.setText(tempCalText);
                       }
            else
            {
                // When no break point is found the full label stays and only the extra text goes
                // below.
                extraLabel.setText(calText);
            }

         }
         else
         {
            // A label that fits is combined with the number as "label (number)".
            combineNameNumber(label, labelText, numberText);
            extraLabel.setText(calText);
         }
      }
    }

    /**
     *    Sets the call line name text, wrapping it onto the second line
     * @param label - the first line widget
     * @param extraLabel - the second line widget
     * @param nameText - the name
     */
    public void setCallLabelNameOnly( TextWidget label, TextWidget extraLabel, String nameText)
    {
       // just bounds the number or label.
       int containerWidth = label.getRect().getWidth();
       int startIndex=0;
       // Set first so that its width can be measured.
       label.setText(nameText);
       // A fitting name leaves the second line untouched. A wider one is split at the font's line
       // break with the remainder below. If no break point is found the first line keeps the full
       // name and the second is not changed.
       if (label.getUnboundedExtentWidth() <= containerWidth)
       {
            label.setText(nameText);
       }
       else
      {
           startIndex =getSubStringIndex(nameText, containerWidth);
           if (startIndex!=-1)
           {
               label.setText(nameText.substring(0,startIndex).trim());
               extraLabel.setHorizontalAlignment( ( lineInstance < 3 ) ? ( ( Skin.SNOOPY_MODEL == 2122 ) || ( Skin.MODEL_XX4X_SHOW_XX2X ) ? getAlignment12() : 1 ) : 0 );
               extraLabel.setText(nameText.substring(startIndex).trim());
            }
         }
    }
    /**
     *    Sets Connected Call line label text and calling number  text
     * @param label - the widget
     * @param tempLabel - the label
     * @param tempNumber - the calling number
     */
    public void setConnectedCallNameNumber( TextWidget label, String tempLabel, String tempNumber)
    {
       // Shares the name-and-number shortening rules of combineNameNumber.
       combineNameNumber(label, tempLabel, tempNumber);
    }

    /**
     *    Sets Connected Call line label text extra info in brackets
     * @param label - the widget
     * @param tempNumber - the extra info
     */
    public void setConnectedCallExtraInfo( TextWidget label, String tempNumber)
    {
       String bracketNumber = "("+tempNumber+")";
       int containerWidth = label.getRect().getWidth();
       label.setText(bracketNumber);
       // Shortens from the end when the bracketed text is too wide. Example: "123456" where
       // "(...)1234" fits but "(...)12345" does not gives "(1234...)". If no character fits the
       // result is "(...)".
       if (label.getUnboundedExtentWidth() > containerWidth)
       {
          //right is truncated so show left in snooky form (..)
          int maxChars =0;
          String bracket="(...)";
          for (int currentChr=1; currentChr<=tempNumber.length(); currentChr++)
          {
             // "(...)" plus a prefix has the same characters as the final "(prefix...)", so this
             // width stands in for the final text.
             label.setText(bracket+tempNumber.substring(0,currentChr));
             if (label.getUnboundedExtentWidth() > containerWidth)
             {
                break;
             }
             maxChars=currentChr;
          }
          label.setText("("+tempNumber.substring(0,maxChars)+"...)");
       }

    }

    public void combineNumberWithExtra( TextWidget label, String tempLabel, String numberText)
    {
       // Without extra text the label stands alone.
       if (numberText.equals(""))
       {
          label.setText(tempLabel);
       }
       else
       {
          int startBracket = numberText.indexOf("(");
          int endBracket = numberText.indexOf(")");
          String bracktLabel ="";
          // Extra text without brackets is simply appended after a space.
          if (startBracket < 0 && endBracket < 0)
          {
             // no brackets then just combine name number
             bracktLabel = tempLabel + " " + numberText;
          }
          else if (startBracket > -1 && endBracket > -1)
          {
            // we have brackets so check if everything else to fit
            int mainWidth = label.getRect().getWidth();
            // check do we need to snook
            bracktLabel= tempLabel + " " + numberText;
            // With brackets the combined text is tried first; only the part inside the brackets is
            // shortened when it is too wide.
            label.setText(bracktLabel);
            if (label.getUnboundedExtentWidth() > mainWidth)
            {
               //need to snooky number in brackets rest OK
               String bracketPart = "";
               int maxChars =0;
               // Example: label "Lobby" with "(On hold)" that is too wide grows a prefix of "On
               // hold" after "Lobby (...)" until it no longer fits, giving "Lobby (On h...)". If
               // no character fits, only the label remains.
               bracketPart = numberText.substring(startBracket+1, endBracket);
               bracktLabel=tempLabel+" (...)";
               for (int currentChr=1; currentChr<=bracketPart.length(); currentChr++)
               {
                  label.setText(bracktLabel+bracketPart.substring(0,currentChr));
                  if (label.getUnboundedExtentWidth() > mainWidth)
                  {
                     break;
                  }
                  maxChars=currentChr;
               }
               if (maxChars >0)
               {
                  bracktLabel = tempLabel + " ("+bracketPart.substring(0, maxChars)+ "...)";
               }
               else
               {
                  bracktLabel = tempLabel;
               }
            }
         }
         label.setText(bracktLabel);
      }
    }

	/*
	 * Class CallItemDisplay
	 *
	 * This represents a call "button" in the call list.
	 *
	 **/


    /**
     * Shows the text in brackets, shortening it with "..." when it does not fit.
     */
    public void setCalWithBracket(TextWidget textWidget, String label){
        // Wrapped in brackets first; if that is too wide, the inside is shortened to
        // "(prefix...)". If not even one character fits, the plain text is shown without brackets.
        String tempText="(" + label + ")";
        int start = tempText.indexOf("(");
        int end= tempText.indexOf(")");
        textWidget.setText(tempText);
        int width = textWidget.getRect().getWidth();
        if (textWidget.getUnboundedExtentWidth() > width){
            String tempStr = tempText.substring(start+1,end);
            String tempStrOut = "(...)";
            int count = 0;
            for (int i=1; i <= tempStr.length(); i++) {
                // The trial string has the same characters as the final "(prefix...)" form, so its
                // width matches the text that will be shown.
                textWidget.setText(tempStrOut + tempStr.substring(0,i));
                if (textWidget.getUnboundedExtentWidth() > width){
                    break;
                }
                count = i;
            }
            if (count > 0)
                tempText = "(" + tempStr.substring(0,count) +  "...)";
            else
                tempText = tempStr;
        }
        textWidget.setText(tempText);

    }


    /**
     * Shows name and number as "name (number)", shortening either with "..."
     * when the combination does not fit.
     */
    public void combineNameNumber(TextWidget textWidget, String name, String number){
        // Name, number and " ()" together have the same length as "name (number)", so this
        // measures the final combined form.
        String tempText = name + number + " ()";
        int count = 0;
        int width = textWidget.getRect().getWidth();
        textWidget.setText(tempText);
        if (textWidget.getUnboundedExtentWidth() > width){
            // Phrase 879 means no name, so only the number is shown.
            if (name.equals(PhraseTags.getPhraseText(879))){
                textWidget.setText(number);
            }
            else {
                int MAX_NAME_OR_NUM_CHAR=5;
                String fixTempText="";
                if (number.equals("")){
                    tempText = name;
                }
                else if (number.length() > MAX_NAME_OR_NUM_CHAR + 1){
                    fixTempText = " (" +number.substring(0,MAX_NAME_OR_NUM_CHAR) + "...)";
                    tempText = name + fixTempText;
                    textWidget.setText(tempText);
                    if (textWidget.getUnboundedExtentWidth() > width){
                        for (int i=1; i <= name.length(); i++) {
                            // The trial string has the same characters as "prefix... (12345...)",
                            // so its width predicts the final text.
                            textWidget.setText( fixTempText + name.substring(0,i) +  "...");
                            if (textWidget.getUnboundedExtentWidth() > width){
                                break;
                            } else{
                                count =i ;
                            }
                        }
                        tempText = name.substring(0,count) + "... (" +number.substring(0,MAX_NAME_OR_NUM_CHAR) + "...)";
                    }
                    else{ // combination of name and number is smaller than screen
                        // When the cut number fits, as many number characters as possible are kept
                        // after the full name.
                        for (int i=1; i <= number.length(); i++) {
                            textWidget.setText(name + " (" +number.substring(0,i) + "...)");
                            if (textWidget.getUnboundedExtentWidth() > width){
                                break;
                            } else
                                count =i ;
                        }
                        tempText = name + " (" +number.substring(0,count) + "...)";
                    }
                }
                else if (number.length()<= MAX_NAME_OR_NUM_CHAR + 1){
                    fixTempText = number + " (...)";
                    for (int i=1; i <= name.length(); i++) {
                        textWidget.setText(fixTempText + name.substring(0,i));
                        if (textWidget.getUnboundedExtentWidth() > width){
                            break;
                        }
                        else {
                            count = i ;
                        }
                    }
                    tempText = name.substring(0,count) + "... (" +number + ")";
                }
                textWidget.setText(tempText);
            }
        }else {   // combination of name and number is smaller than the screen
           // When everything fits, phrase 879 shows only the number, an empty number shows only
           // the name, and otherwise "name (number)" is shown.
           if (name.equals(PhraseTags.getPhraseText(879))){
                textWidget.setText(number);
           }
           else if (number.equals("")){
                textWidget.setText(name);
           }
           else {
                tempText = name + " (" + number + ")";
                textWidget.setText(tempText);
           }
        }
    }

    /**
     * get the length of the first line of text when broken at the boundary of width.
     * @param text
     * @param width
     * @return the length of the first line, or -1 if the text fits in one line
     */
    public int getSubStringIndex(String text, int width)
    {
        int index = -1;
        // Line breaks are computed with Skin.FONT_TEXT. Example: a text broken into lines of 12
        // and 5 characters returns 12; a text that stays on one line returns -1.
        ArrayList lineBreak = Skin.FONT_TEXT.getLineBreaks(text, width);
        if(lineBreak.size() > 1)
            index = ((String) lineBreak.get(0)).length();

        return index;
    }

   /**
     * Returns the length of the leading part of text which can be fit in a line
     * @param text
     * @param width
     * @return
     */
    public int extraSubString(String text, int width)
    {
       String tempText = text;

       // Drops characters from the end until the text fits. Example: "12345678" in a width that
       // holds 6 characters returns 6.
       while (Skin.FONT_TEXT.getExtent(tempText).getX() > width)
              tempText = tempText.substring(0,tempText.length() - 1);

       return tempText.length();
    }

    /**
     * check if needs vertical align in middle
     * @param textWidget
     * @return
     */
    public boolean needVerticalAlignMid(TextWidget textWidget, String textWidgetLabelstr, String textWidgetCallername, String textWidgetCallernumber, String textWidgetCallresult )
    {
        boolean b_retCode = false;


            // Also sets the widget's rectangle: the security variant when isSecurity is set, and
            // the two-line rectangles under the model check.
            if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
                if (isSecurity) {
                    /* use another rect if number display area is needed:*/
                    textWidget.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_SECURITY_CONNECT_TWO_LINES_6922));
                }
                else textWidget.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_CONNECT_TWO_LINES_6922));
            }
            else{
                if(isSecurity)
                    textWidget.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_SECURITY));
                else textWidget.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME));
            }


        // if this is a parked call, then vertical align in middle.
        if (textWidgetLabelstr.startsWith(PARKED))
        {
            // Parked calls are always drawn on one centred line.
            b_retCode = true;
        }
        else
        {
            int maxWidth = textWidget.getRect().getWidth();
            // Leaves the widget holding the measured text; callers set the real text afterwards.
            textWidget.setText(textWidgetLabelstr);
            // One centred line is used when the first string fits and the other three are empty.
            if ((textWidget.getUnboundedExtentWidth() <= maxWidth) && textWidgetCallername.equals("") && textWidgetCallernumber.equals("") && textWidgetCallresult.equals(""))
            {
                        b_retCode = true;
            }
            else
            {
                // For the phrase 879 label, one centred line is used when the third and fourth
                // strings are empty and the second string fits.
                if(textWidgetLabelstr.equals(PhraseTags.getPhraseText(879)) && textWidgetCallernumber.equals("") && textWidgetCallresult.equals(""))
                {
                        textWidget.setText(textWidgetCallername);
                    if (textWidget.getUnboundedExtentWidth() <= maxWidth)
                        b_retCode = true;
                }
            }
        }
        return b_retCode;
    }

    public void saveDialNumberFacCmc()
    {
      // Reads the live feature's buffer rather than the draw snapshot.
      dialNumberFacCmc = ((CallComponentFeature) getFeature()).getDialBuffer();
    }

    public void clearDialNumberFacCmc()
    {
      dialNumberFacCmc = "";
      speedDialNumberFacCmc = "";
    }

    protected int getAlignment12()
    {
        // Alignment 1 normally and 0 in reversed UI; getAlignment34 is the opposite.
        return reverseUI ? 0 : 1;
    }

    protected int getAlignment34()
    {
        return reverseUI ? 1 : 0;
    }


        /**
         * Layout for a call while the line model supplies multi-call data. It shows the line
         * model's label with the state and precedence icons, and wraps the label onto labelTwo
         * when it is too wide.
         */
        final class DynamicCallStatusBubble implements CallItemDisplay.DrawDisplayItemIF
    {
        /**
         * The shared widgets are captured when the bubble is built; dispose drops these references
         * without disposing the widgets, which unLoad owns.
         */
        private TextWidget myCallRef = callRef;
        private TextWidget myPartyName = partyName;
        private TextWidget myPartyNumber = partyNumber;
        private AnimatedGraphicWidget myCallStateWidget = callStateWidget;
        private GraphicWidget myPrecedence = precedence;
        private TextWidget myLabelOne = labelOne;
        private TextWidget myLabelTwo = labelTwo;
        private boolean mutlCalllabelTooLong = false;
        private final Size mySize;
        private boolean invalidate = true;

        public DynamicCallStatusBubble()
        {
            // Full line size from CallRect.
            mySize = new Size(CallRect.getWidth(), CallRect.getHeight());
            // Also fills the call reference and party widgets, which this bubble's show() never
            // makes visible.
            myCallRef.setText(callReference);
            myPartyName.setText(callerName);
            myPartyNumber.setText(callerNumber);
            myCallStateWidget.setAG(stateAG);
            myPrecedence.setGraphic(precedenceGraphic);
            myLabelOne.setText(showMutlCalllabel);
            // setRect runs before drawBubble because it also splits an over-long label through
            // adjustForLongChar.
            setRect();
            drawBubble( mySize, false );
            setBackground();
            setForeground();
            show();
            render();
        }

        public void setRect( )
	    {
          if ( lineInstance < 3 )
          {
            myLabelOne.setRect( verifyRect(Skin.RECT_CB_CALL_PARTY_NAME ));
            if(Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X){
             /* for model MODEL_XX4X_SHOW_XX2X, besides line label's alignment,
              * other line related displays are kept the same as in Snoopy model.
              */
                myLabelOne.setHorizontalAlignment(getAlignment12());
                myLabelOne.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME));
                myPrecedence.setRect(verifyRect(Skin.RECT_CB_CALL_PRECEDENCE_1), false);
                myCallStateWidget.setPoint(verifyRect(Skin.RECT_CB_CALL_STATE).getUpperLeft());

               /* narrow the label to leave room for the precedence icon */
                if(isPrecedence)
                {
                  // The label is narrowed by the precedence icon width so that the icon does not
                  // overlap the text.
                  int precdWidth = myPrecedence.getRect().getWidth();
                  myLabelOne.setRect(verifyRect(myLabelOne.getRect(), precdWidth));
                }
            }
            else{
                myLabelOne.setHorizontalAlignment( 1 );
                myLabelOne.setRect(Skin.RECT_LINE_LABEL);
                if (isPrecedence == true)
                    myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1.getUpperLeft());
                else
                    myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE.getUpperLeft());
                myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE, false);
            }
          }
          else
          {
            myLabelOne.setRect(Skin.RECT_LINE_REVERSE_LABEL);
            myLabelOne.setHorizontalAlignment( 0 );
            if (isPrecedence == true)
                myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1_34line.getUpperLeft());
            else
                myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_34line.getUpperLeft());
            myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE_34line, false);
          }
            // Recomputed after every layout, so the label wraps again whenever its text or
            // rectangle changes.
            adjustForLongChar();
	    }

       public String getLabel()
       {
           return showMutlCalllabel;
       }

        private void setBackground()
        {
            myLabelOne.setBackground(currentBubble);
            myCallStateWidget.setBackground(currentBubble);
            myPrecedence.setBackground(currentBubble);
        }

        private void setForeground()
        {
            // White text on the selected background, black on the unselected one; any other
            // background keeps the current colour.
            if(currentBubble == currentSelectedBubble)
                myLabelOne.setTextColor(PaletteEntry.WHITE);

            else if (currentBubble == currentUnSelectedBubble)
                myLabelOne.setTextColor(PaletteEntry.BLACK);
        }

        /**
         *  Called when the focus of this object has changed so that
         *  the proper bubble can be displayed
         */
        public void focusChanged()
        {
            // The arguments to drawBubble are ignored; it clears the window and resets
            // currentBubble, and the widgets then repaint on it.
            drawBubble( mySize, false );
            setBackground();
            setForeground();
            render();
            invalidate = true;
        }

        /**
         *  Called when the callRef has changed so that
         *  the proper displays can be updated.
         */
        public void callRefrenceChanged()
        {
        }

        /**
         *  Called when the state of the corresponding call has changed so that
         *  the proper displays can be updated.
         */
        public void stateChanged()
        {
            // Takes the icon onDraw just recorded in stateAG.
            myCallStateWidget.setAG( stateAG );
            myCallStateWidget.render();
        }

        /**
         *  Called when the dialed digits have
         *  changed so that the representative text can be displayed
         */
        public void dialedDigitsChanged()
        {
        }

        /**
         *  Called when the caller's name has
         *  changed so that the representative text can be displayed
         */
        public void callerNameChanged()
        {
        }

        /**
         *  Called when the caller's number
         *  changes so that the number can be displayed
         */
        public void callerNumberChanged()
        {
        }

        /**
         *  Called when the caller's secure flag
         *  changes so that the secure icon to be displayed.
         */
        public void callerSecureChanged()
        {
        }

        /**
         *  Called when the callers redirected number
         *  changes so that the number can be displayed
         */
        public void redirectedNumberChanged()
        {
        }

        /**
         *  Called when the callers dialed number
         *  changes so that the number can be displayed
         */
        public void dialedNumberChanged()
        {
        }

        /**
         *  Called when the precedence icon of one call is changed
         */
        public void precedenceChanged()
        {
            // Re-places the icons for the new precedence, then repaints only the precedence and
            // state widgets.
            myPrecedence.setGraphic(precedenceGraphic);
          if ( lineInstance < 3 )
          {
            if(Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X)
            {
                myPrecedence.setRect(verifyRect(Skin.RECT_CB_CALL_PRECEDENCE_1), false);

                 /* narrow the label to leave room for the precedence icon */
                if(isPrecedence)
                {
                  // The label is narrowed from its current rectangle by the icon width.
                  int precdWidth = myPrecedence.getRect().getWidth();
                  myLabelOne.setRect(verifyRect(myLabelOne.getRect(), precdWidth));
                }
            }
            else{
                if (isPrecedence == true)
                    myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1.getUpperLeft());
                else
                    myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE.getUpperLeft());
                myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE, false);
            }
          }
          else
          {
              if (isPrecedence == true)
                myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1_34line.getUpperLeft());
              else
                myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_34line.getUpperLeft());
            myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE_34line, false);
          }
            myPrecedence.render();
            myCallStateWidget.render();
        }

        /**
         *  Called when the label of PA call is changed
         */
        public void stateLabelChanged()
        {
        }

        /**
         *  Called when any of the PA call's info is changed
         */
        public void callInfoChanged()
        {
        }

        /**
         *  Called when the location of this object has changed
         **/
        public void locationChanged()
        {
        }

        protected void setLocation()
        {
            // setLocation has no caller in this class.
            myLabelOne.setRelativeLocation(currentOffset);
            myCallStateWidget.setRelativeLocation(currentOffset);
        }

        /**
         * Called when the timer that we keep tracks of has changed
         */
        public void timerChanged( long timer )
        {
        }

        /**
         *  Called when it is time to update the animation of our widgets
         **/
        public void render()
        {
            // The second label is drawn only when the first one had to be wrapped.
            myLabelOne.render(false);
            myCallStateWidget.render(false);
            if (isPrecedence)
                myPrecedence.render(false);
            if ( mutlCalllabelTooLong )
                myLabelTwo.render(false);
        }

        public void dispose()
        {
            // Drops only the references; the widgets stay alive in the outer class.
            myPartyName = null;
            myPartyNumber = null;

            myLabelOne = null;
            myCallRef = null;
            myCallStateWidget = null;
            myPrecedence = null;
        }

        /**
         *  Called when it is time to remove all the widgets of this item
         **/
        public void hide()
        {
            myPartyName.hide(false);
            myPartyNumber.hide(false);

            myLabelOne.hide(false);
            myCallRef.hide(false);
            myCallStateWidget.hide(false);
            myPrecedence.hide(false);
        }

        /**
         *  Called when it is time add the widgets of this item
         **/
        public void show()
        {
            myLabelOne.show();
            myCallStateWidget.show();
            if (isPrecedence)
            myPrecedence.show();
            if ( mutlCalllabelTooLong )
                myLabelTwo.show();
        }


        /**
         *  Called when it is time to start a batch of updates
         *  so that all updates for this instance can be done at once,
         *  rather than incrementally.
         **/
        public void batchBegin()
        {
            // Batch flag values are shared by every bubble; onDraw opens and closes the batch
            // through these calls.
            R2d.batchBegin( 536870912 );
        }

        /**
         *  Called when the batch of updates is done; invalidates
         *  the lineWindow if needed.
         **/
        public void batchComplete()
        {
            R2d.batchEnd( 536870912 );
            // The whole window is invalidated once after a focus change, not on every batch.
            if (invalidate)
            {
                lineWindow.invalidate();
                invalidate = false;
            }
        }

        /**
         *  Returns the size of the object.
         **/
        public Size getSize()
        {
            return mySize;
        }

        /** view the local label in label area*/
        public void labelChanged()
        {
          // The label text, layout and wrapping are all recomputed whenever the line model's label
          // changes.
          myLabelOne.setText(showMutlCalllabel);
          setRect();
          show();
          render();
        }

        private void adjustRectForLongChar()
        {
            int mylinenumber =lineInstance;
            if ( mylinenumber < 3 )
            {
               if(Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X)
               {
                    myLabelOne.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_TWO_LINES_6922));
                    myLabelTwo.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NUMBER_TWO_LINES_6922));
               }
               else
           {
               myLabelOne.setRect(verifyRect(Skin.RECT_LINE_LABEL_AT_TWOLINE_MODE));
               myLabelTwo.setRect(verifyRect(Skin.RECT_LINE_SECOND_LABEL));
           }
            }
            else
            {
                myLabelOne.setRect(Skin.RECT_LINE_REVERSE_LABEL_AT_TWOLINE_MODE);
                myLabelTwo.setRect(Skin.RECT_LINE_REVERSE_SECOND_LABEL);
            }
        }

        private void adjustForLongChar()
        {
            int index = 0;
            int subStringIndex = 0;
            // Starts as not wrapped each time, so a label that becomes shorter goes back to one
            // line.
            mutlCalllabelTooLong = false;
            myLabelOne.setText(showMutlCalllabel);
            int partyNameWidth = myLabelOne.getUnboundedExtentWidth();
            if ( myLabelOne.getRect().getWidth() < partyNameWidth)
            {
                String labelString = myLabelOne.getText();
                /*
                 * Get the SubString width (max forced index) at the boundary of Rect Width to fit in One Line
                 */
                subStringIndex = getSubStringIndex(labelString, myLabelOne.getRect().getWidth());
                // A break index of 0 or -1 leaves the label on one line.
                if (subStringIndex > 0)
                {
                    mutlCalllabelTooLong = true;
                    // The first line gets the text up to the break, trimmed; the rest goes on the
                    // second label.
                    myLabelOne.setText(labelString.substring(0,subStringIndex).trim());
                    myLabelTwo.setText(labelString.substring(subStringIndex).trim());
                    adjustRectForLongChar();
                }
            }
        }

    }


//======================================================================================================================================
// EMPTY BUBBLE
//======================================================================================================================================
class EmptyBubble implements DrawDisplayItemIF{
  /**
   * Zero size unless a placeholder subclass sets a height.
   */
  protected Size mySize = new Size(0,0);

  public EmptyBubble(){
    // Building an empty bubble wipes the state label and CAL text, so they must be derived again
    // before the next real bubble.
    CallItemDisplay.this.stateLabel = "";
    CallItemDisplay.this.calText = "";
    // Hides every shared widget through the outer itemHide, which is skipped before load.
    CallItemDisplay.this.itemHide();
  }
  public void setRect(){}
  protected void setBackground(){}
  protected void setForeground(){}

  public void focusChanged(){}
  public void callRefrenceChanged(){}
  public void stateChanged(){}
  public void dialedDigitsChanged(){}

  public void callerNameChanged(){}
  public void callerNumberChanged(){}
  public void callerSecureChanged(){}
	public void redirectedNumberChanged(){}
  public void dialedNumberChanged(){}
	public void precedenceChanged(){}
	public void stateLabelChanged(){}

  protected void setLocation(){}
  public void locationChanged() {}

  public void timerChanged(long t) {}
  public void render(){}
  public void dispose() {}
	public void hide(){
    // Hides all shared widgets again.
    itemHide();
  }
  public void show(){}

  public String getLabel(){return "";}

  /**
   * Even the empty bubble keeps onDraw's batch begin and end paired.
   */
  public void batchBegin() { R2d.batchBegin(536870912); }
  public void batchComplete() { R2d.batchEnd(536870912); }

  public Size getSize() { return mySize;}
  public void labelChanged() {}
  public void callInfoChanged(){}
}



//======================================================================================================================================
//SELECTED BUBBLE
//======================================================================================================================================
final class SelectedBubble implements DrawDisplayItemIF {
  private AnimatedGraphicWidget myCallStateWidget = callStateWidget;
  private TimerWidget myTimer = timer;
  private TextWidget myPartyName = partyName;
  private GraphicWidget mySelectedIcon = selectedIcon;
  /**
   * Built with currentBubble's width and a height of 25.
   */
  private final Size mySize = new Size(currentBubble.getSize().getX(),25);
  private boolean invalidate = true;

  public SelectedBubble() {
    myPartyName.setText(callerName);
    // Name placed on the single-line rectangle that leaves room for the timer.
    myPartyName.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_SINGLE_LINE_WITH_TIMER));
    myCallStateWidget.setAG(stateAG);
    myCallStateWidget.setPoint(verifyRect(Skin.RECT_CB_CALL_STATE_SINGLE_LINE).getUpperLeft());
    mySelectedIcon.setGraphic(Skin.RESOURCE_ICON_CB_CHECKED);
    mySelectedIcon.setRect(verifyRect(Skin.RECT_CB_CALL_SELECTED),false);
    myTimer.setRect(verifyRect(Skin.RECT_CB_CALL_TIMER_SINGLE_LINE));
    drawBubble(mySize,false);
    // Moves the widgets by currentOffset, which onSetLocation sets; the offset is read here as it
    // stands.
    setLocation();
    setBackground();
    setForeground();
    setRect();
    show();
  }

  public void setRect(){
    if(reverseUI){
      myPartyName.setBackgroundRelativeRect(Skin.RECT_CB_CALL_PARTY_NAME_SINGLE_LINE_WITH_TIMER);
      myCallStateWidget.setBackgroundRelativeRect(Skin.RECT_CB_CALL_STATE_SINGLE_LINE);
      mySelectedIcon.setBackgroundRelativeRect(Skin.RECT_CB_CALL_SELECTED);
    }
  }

  public String getLabel() { return myPartyName.getText(); }

  private void setBackground(){
    myPartyName.setBackground(currentBubble);
    myTimer.setBackground(currentBubble);
    myCallStateWidget.setBackground(currentBubble);
    mySelectedIcon.setBackground(currentBubble);
  }

  private void setForeground(){
    // Starts from the focus colour, then white or black by background, the same rule as the other
    // bubbles.
    myPartyName.setTextColor(currentForeground);
    if(currentBubble == currentSelectedBubble){
      myPartyName.setTextColor(PaletteEntry.WHITE);
    } else if(currentBubble == currentUnSelectedBubble) {
      myPartyName.setTextColor(PaletteEntry.BLACK);
    }
  }

  public void focusChanged() {
    // The true focus argument is ignored by drawBubble.
    drawBubble(mySize,true);
    setBackground();
    setForeground();
    render();
    invalidate = true;
  }
  public void callRefrenceChanged(){}

  public void stateChanged() {
    myCallStateWidget.setAG(stateAG);
    myCallStateWidget.render();
  }

  public void dialedDigitsChanged(){}

  public void callerNameChanged(){
    // Repaints the name only when it actually changed.
    if(!callerName.equals(myPartyName.getText())) {
      myPartyName.setText(callerName);
      myPartyName.render();
    }
  }
  public void callerNumberChanged(){}
  public void callerSecureChanged(){}
	public void redirectedNumberChanged(){}
  public void dialedNumberChanged(){}
	public void precedenceChanged(){}
	public void stateLabelChanged(){}

  private void setLocation(){
    myPartyName.setRelativeLocation(currentOffset);
    myTimer.setRelativeLocation(currentOffset);
    myCallStateWidget.setRelativeLocation(currentOffset);
    mySelectedIcon.setRelativeLocation(currentOffset);
  }
  public void locationChanged() {
    setLocation();
  }

  public void timerChanged(long seed) {
    // Seeds the timer with the background and offset so that it redraws in place.
    myTimer.setSeed(seed,currentBubble,currentOffset);
  }

  public void render(){
    myPartyName.render(false);
    myTimer.render(false);
    myCallStateWidget.render(false);
    mySelectedIcon.render(false);
  }
  public void dispose() {
    myPartyName = null;
    // The timer is hidden before its reference is dropped; it would otherwise stay visible,
    // because only the bubble draws it.
    if(myTimer != null){
      myTimer.hide(false);
    }
    myTimer = null;
    myCallStateWidget = null;
    mySelectedIcon = null;
  }

  public void hide(){
    myPartyName.hide(false);
    myTimer.hide(false);
    myCallStateWidget.hide(false);
    mySelectedIcon.hide(false);
  }
  public void show(){
    myPartyName.show();
    myTimer.show();
    myCallStateWidget.show();
    mySelectedIcon.show();
  }

  public void batchBegin() { R2d.batchBegin(536870912); }
  public void batchComplete() {
    R2d.batchEnd(536870912);
    if(invalidate) {
      // Invalidates only the hit area instead of the whole window.
      lineWindow.invalidate(hitLocation);
      invalidate = false;
    }
  }

  public Size getSize() { return mySize; }

  public void labelChanged(){}
  public void callInfoChanged(){
    if(!callerName.equals(myPartyName.getText())) {
      myPartyName.setText(callerName);
      myPartyName.render();
    }
  }
}

//======================================================================================================================================
//MINI BUBBLE
//======================================================================================================================================
final class MiniBubble implements DrawDisplayItemIF {
  private TextWidget myCallRef = callRef;
  private TextWidget myPartyName = partyName;
  private TimerWidget myTimer = timer;
  private AnimatedGraphicWidget myCallStateWidget = callStateWidget;
  private final Size mySize = new Size(currentBubble.getSize().getX(),25);
  private boolean invalidate = true;

  public MiniBubble() {
    // The call reference gets its text and rectangle, but this bubble's show() never makes it
    // visible.
    myCallRef.setText(callReference);
    myCallRef.setRect(verifyRect(Skin.RECT_CB_CALL_REF));
    myPartyName.setText(callerName);
    myPartyName.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_SINGLE_LINE_WITH_TIMER));
    myCallStateWidget.setAG(stateAG);
    myTimer.setRect(verifyRect(Skin.RECT_CB_CALL_TIMER_SINGLE_LINE));
    drawBubble(mySize,true);
    setBackground();
    setForeground();
    setRect();
    show();
    render();
  }

  public void setRect(){
    if(reverseUI){
      myCallRef.setBackgroundRelativeRect(Skin.RECT_CB_CALL_REF);
      myPartyName.setBackgroundRelativeRect(Skin.RECT_CB_CALL_PARTY_NAME_SINGLE_LINE_WITH_TIMER);
      myCallStateWidget.setBackgroundRelativeRect(Skin.RECT_CB_CALL_STATE_SINGLE_LINE);
    }
  }

  public String getLabel() { return myPartyName.getText(); }

  private void setBackground(){
    myPartyName.setBackground(currentBubble);
    myCallRef.setBackground(currentBubble);
    myTimer.setBackground(currentBubble);
    myCallStateWidget.setBackground(currentBubble);
  }

  private void setForeground(){
    // White on the selected background, black on the unselected; other backgrounds keep the
    // current colour.
    if(currentBubble == currentSelectedBubble){
      myPartyName.setTextColor(PaletteEntry.WHITE);
    } else if(currentBubble == currentUnSelectedBubble) {
      myPartyName.setTextColor(PaletteEntry.BLACK);
    }
  }
  public void focusChanged() {
    drawBubble(mySize,true);
    setBackground();
    setForeground();
    render();
    invalidate = true;
  }

  public void callRefrenceChanged(){
    // Updates the text only; no render is requested.
    if(!callReference.equals(myCallRef.getText())) {
      myCallRef.setText(callReference);
    }
  }

  public void stateChanged() {
    myCallStateWidget.setAG(stateAG);
    myCallStateWidget.render();
  }

  public void dialedDigitsChanged(){}

  public void callerNameChanged(){
    // Repaints the name only when it changed.
    if(!callerName.equals(myPartyName.getText())) {
      myPartyName.setText(callerName);
      myPartyName.render();
    }
  }
  public void callerNumberChanged(){}
  public void callerSecureChanged(){}
	public void redirectedNumberChanged(){}
  public void dialedNumberChanged(){}
	public void precedenceChanged(){}
	public void stateLabelChanged(){}

  protected void setLocation(){
    myPartyName.setRelativeLocation(currentOffset);
    myCallRef.setRelativeLocation(currentOffset);
    myTimer.setRelativeLocation(currentOffset);
    myCallStateWidget.setRelativeLocation(currentOffset);
  }
  public void locationChanged() {}

  public void timerChanged(long seed) {
    myTimer.setSeed(seed,currentBubble,currentOffset);
  }

  public void render(){
    myPartyName.render(false);
    myTimer.render(false);
    myCallStateWidget.render(false);
  }
  public void dispose() {
    myPartyName = null;
    myCallRef = null;
    // Hides the timer before dropping the reference, as SelectedBubble does.
    if(myTimer != null){
      myTimer.hide(false);
    }
    myTimer = null;
    myCallStateWidget = null;
  }

  public void hide(){
    myPartyName.hide(false);
    myCallRef.hide(false);
    myTimer.hide(false);
    myCallStateWidget.hide(false);
  }
  public void show(){
    myPartyName.show();
    myTimer.show();
    myCallStateWidget.show();
  }

  public void batchBegin() { R2d.batchBegin(536870912); }
  public void batchComplete() {
    R2d.batchEnd(536870912);
    if(invalidate) {
      // Invalidates only the hit area.
      lineWindow.invalidate(hitLocation);
      invalidate = false;
    }
  }
  public Size getSize() { return mySize; }

  public void labelChanged(){}
  public void callInfoChanged(){
    if(!callerName.equals(myPartyName.getText())) {
      myPartyName.setText(callerName);
      myPartyName.render();
    }
  }
}

    /**
     * Layout without a timer for proceeding, ringing, remote-in-use and finished FAC/CMC calls,
     * and for CAL text while off-hook. Up to two text lines sit beside the state, precedence and
     * lock icons.
     */
    final class NoTimerBubble implements DrawDisplayItemIF {

	private TextWidget myLineOne;
	private TextWidget myLineTwo;
	private TextWidget myCallRef; 
	private GraphicWidget myPrecedence;
	private AnimatedGraphicWidget myCallStateWidget;
	private AnimatedGraphicWidget mySecureModedWidget;
	private TextWidget myStateLabelWidget;
	/**
	 * Last name and number drawn; callerNameChanged and callerNumberChanged skip work when the
	 * outer values still match.
	 */
	private String callerNameSave, callerNumberSave;
	private boolean invalidate = true; 
	/**
	 * True when everything fits on one centred line; the second line is then neither shown nor
	 * rendered.
	 */
	private boolean callInfoAlignMid = false;  
	private final Size mySize = new Size(CallRect.getWidth(), 
						CallRect.getHeight());

	public NoTimerBubble() {
	    // In this function, callReference, callerName, callerNumber
	    // secureModelIcon, stateAG, precedenceGraphic, stateLabel
		// needs to be set in advance.
	    myCallRef = callRef;
	    // The widgets are captured in the constructor rather than in field initialisers, so they
	    // must exist when the bubble is built.
	    myCallStateWidget = callStateWidget;
	    myPrecedence = precedence;
	    mySecureModedWidget = secureModedWidget;
	    myStateLabelWidget = stateLabelWidget;
	    myLineOne = partyName;
	    myLineTwo = partyNumber; 

	    // Fall back to the FAC/CMC dialed numbers once FAC/CMC is finished
	    if(callerNumber.equals("") &&
		  currentData.isFacCmcFinished())
		callerNumber = dialNumberFacCmc;
	    if(callerNumber.equals("") &&
		  currentData.isFacCmcFinished())
		callerNumber = speedDialNumberFacCmc;
	    // With CAL text while OFFHOOK, the number shown is the raw dial buffer.
	    if(isCalMismatch)
		callerNumber = currentData.getDialBuffer();

	    myCallRef.setText(callReference);
	    callerNameSave = callerName;
	    callerNumberSave = callerNumber;
	    myCallStateWidget.setAG(stateAG);
	    String labelText = "";
	    // Both the layout decision and the state label widget get the state label only when it is
	    // non-empty.
	    if(stateLabel.length() != 0) labelText = stateLabel;
	    if(stateLabel.length() != 0)
		myStateLabelWidget.setText(stateLabel);
	    myPrecedence.setGraphic(precedenceGraphic);
	    mySecureModedWidget.setAG(secureModelIcon);
	    // Chooses between one centred line and two lines before the rectangles are set.
	    if(needVerticalAlignMid(myLineOne, callerName,
		 callerNumber, labelText, calText))
		callInfoAlignMid  = true;
	    else
		callInfoAlignMid  = false;
	    setRect();

	// Set text when creating the bubble
	    if(!calText.equals("")) 
		setCallLabelTextWithCAL(myLineOne, myLineTwo, callerName,
						callerNumber,calText,stateLabel);
	    else if(callerNumber.equals("") && stateLabel.equals("")) {
		setCallLabelNameOnly(myLineOne, myLineTwo, callerName);
	    } else {
		if(!stateLabel.equals(""))
		    setCallLabelTextWithExtra(myLineOne, myLineTwo, callerName,
							callerNumber,stateLabel);
		else
		    setCallLabelText(myLineOne, myLineTwo, callerName,
							callerNumber);
	    }

	    drawBubble(mySize, false);
	    setBackground();
	    setForeground();

	// Reverse UI layout
	    if((Skin.SNOOPY_MODEL == 2122 ||
		   Skin.MODEL_XX4X_SHOW_XX2X) && reverseUI) {
		myCallRef.setBackgroundRelativeRect(Skin.RECT_CB_CALL_REF);
		myCallStateWidget.setBackgroundRelativeRect(
						   Skin.RECT_CB_CALL_STATE);
	    }

	    show();
	    render();
	} 

	public void setRect() {
	    if(lineInstance < 3) {
		   // sub is the precedence icon width, applied only when an icon is shown and the model
		   // check holds; the lines shift by it.
		   int sub = isPrecedence && 
			 (Skin.SNOOPY_MODEL == 2122 ||
			Skin.MODEL_XX4X_SHOW_XX2X)? 
			(Skin.RECT_CB_CALL_PRECEDENCE_1.getWidth()):0;
	// Add position according to precedence width and CI type.
		if(Skin.SNOOPY_MODEL == 2122 ||
			   Skin.MODEL_XX4X_SHOW_XX2X) {
		    myLineOne.setHorizontalAlignment(getAlignment12());
		    myLineTwo.setHorizontalAlignment(getAlignment12());
		    // Under the model check the first line uses the centred, plain or security rectangle,
		    // and the second line uses the two-line number rectangle; the lock icon is placed only
		    // for secure calls.
		    if(callInfoAlignMid) {
			myLineOne.setRect(verifyRect(Skin.
				RECT_CB_CALL_PARTY_NAME_SINGLE_LINE_6922, sub));
		    } else if(!isSecurity) {
			myLineOne.setRect(verifyRect(Skin.
					RECT_CB_CALL_CALLER, sub));
		    } else {
			myLineOne.setRect(verifyRect(Skin.
			RECT_CB_CALL_PARTY_NAME_CONNECT_TWO_LINES_6922, sub));
		    }
		    myLineTwo.setRect(verifyRect(Skin.
			RECT_CB_CALL_PARTY_NUMBER_CONNECT_TWO_LINES_6922, sub));
		    if(isSecurity)
			mySecureModedWidget.setPoint(
			    verifyRect(Skin.RECT_CB_CALL_SECURE_MODE_SINGLE_LINE).
				getUpperLeft());
		}  else {
		// Other models align right (1). The security rectangles apply when isSecurity is set, and
		// the centred rectangle replaces both lines when callInfoAlignMid is true.
		myLineOne.setHorizontalAlignment(1);
		myLineTwo.setHorizontalAlignment(1);
		  if(isSecurity) {

		    if(callInfoAlignMid)   
			myLineOne.setRect(Skin.
				RECT_CB_CALL_PARTY_MID_SECURITY);
		    else {
			myLineOne.setRect(Skin.
				RECT_CB_CALL_PARTY_NAME_SECURITY);
			myLineTwo.setRect(Skin.
				RECT_CB_CALL_PARTY_NUMBER_SECURITY);
		    }
		    mySecureModedWidget.setRect(Skin.
			RECT_CB_CALL_SECURE_MODE_LINE_CONNECTED);
		  } else {
		    if(callInfoAlignMid)
			myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_MID);
		    else {
			myLineOne.setRect(Skin.
				RECT_CB_CALL_PARTY_NAME);
			myLineTwo.setRect(Skin.
				RECT_CB_CALL_PARTY_NUMBER);
		    }
		  }
	    }

	    if(Skin.SNOOPY_MODEL == 2122 || 
				Skin.MODEL_XX4X_SHOW_XX2X) {
		myCallStateWidget.setPoint(verifyRect(Skin.
			RECT_CB_CALL_STATE).getUpperLeft());
		myPrecedence.setRect(verifyRect(Skin.
			RECT_CB_CALL_PRECEDENCE_1), false);
	    }  else {
		// The state icon moves to the alternate position when a precedence icon is shown.
		if(isPrecedence)
		    myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1.
				getUpperLeft());
		else
		    myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE.
			    getUpperLeft());
		myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE, false);
	    }
	} else { //34lines
	    if(isSecurity) {

		if(callInfoAlignMid) {
		    myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_MID_SECURITY_34line);
		    myLineOne.setHorizontalAlignment(0);
		} else {
		    myLineOne.setRect(Skin.
			    RECT_CB_CALL_PARTY_NAME_SECURITY_34line);
		    myLineOne.setHorizontalAlignment(0);
		    myLineTwo.setRect(Skin.
			    RECT_CB_CALL_PARTY_NUMBER_SECURITY_34line);
		    myLineTwo.setHorizontalAlignment(0);
		}
		mySecureModedWidget.setRect(Skin.
		    RECT_CB_CALL_SECURE_MODE_LINE_34line_CONNECTED);
	    } else {
		if(callInfoAlignMid) {
		    myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_MID_34line);
		    myLineOne.setHorizontalAlignment(0);
		} else {
		    myLineOne.setRect(Skin.
			    RECT_CB_CALL_PARTY_NAME_34line);
		    myLineOne.setHorizontalAlignment(0);
		    myLineTwo.setRect(Skin.
			    RECT_CB_CALL_PARTY_NUMBER_34line);
		    myLineTwo.setHorizontalAlignment(0);
		}
	    }

	    if(isPrecedence) {
		myCallStateWidget.setPoint(Skin.
		    RECT_CB_CALL_STATE_1_34line.getUpperLeft());
	    } else {
		myCallStateWidget.setPoint(Skin.
		    RECT_CB_CALL_STATE_34line.getUpperLeft());
	    }
	    myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE_34line, false);
	  }
	}

	public String getLabel() {
	    // Both lines joined by a newline for getInFocusCallLabel.
	    StringBuffer buf = new StringBuffer();
	    buf.append(myLineOne.getText());
	    buf.append("\n");
	    buf.append(myLineTwo.getText());
	    return buf.toString();
	}


	private void setBackground() {
	    myLineOne.setBackground(currentBubble);
	    myLineTwo.setBackground(currentBubble);
	    myCallStateWidget.setBackground(currentBubble);
	    myPrecedence.setBackground(currentBubble);
	    mySecureModedWidget.setBackground(currentBubble);
	}

	private void setForeground() {
	    // Foreground
	    if (currentBubble == currentSelectedBubble) {
		myLineOne.setTextColor(PaletteEntry.WHITE); 
		myLineTwo.setTextColor(PaletteEntry.WHITE); 
	    } else if (currentBubble == currentUnSelectedBubble) {
		myLineOne.setTextColor(PaletteEntry.BLACK); 
		myLineTwo.setTextColor(PaletteEntry.BLACK); 
	    }
	}

	public void focusChanged() { 
	    drawBubble(mySize, false);
	    setBackground();
	    setForeground();			
	    render();
	    invalidate = true;
	}
	/**
	 * The condition has an empty body, so a reference change draws nothing here.
	 */
	public void callRefrenceChanged() {
	    // Do not support
	    if(!callReference.equals(myCallRef.getText())) {
	    }       
	}
	public void stateChanged() {
	    myCallStateWidget.setAG(stateAG);
	    myCallStateWidget.render();
            // The lock icon is updated but rendered only by render() while isSecurity is true.
            mySecureModedWidget.setAG(secureModelIcon);
	 }

	public void dialedDigitsChanged() { 
	   // Do not support
	}

	public void callerNameChanged() {
	 // Runs only when the name differs from the one last drawn; the alignment check passes "" in
	 // place of the state label.
	 if(!callerName.equals(callerNameSave)) {
	    callerNameSave = callerName;
	    if(needVerticalAlignMid(myLineOne, callerName,
		     callerNumber, "", calText))
		callInfoAlignMid = true;
	    else
		callInfoAlignMid = false;
	    setRect();
	// Set the text when it changes
	    if(!calText.equals("")) 
		setCallLabelTextWithCAL(myLineOne, myLineTwo, callerName,
					    callerNumber, calText, stateLabel);
	    else if(callerNumber.trim().equals("") && stateLabel.equals("")) {
		setCallLabelNameOnly(myLineOne, myLineTwo, callerName);
	    } else {
		if(!stateLabel.equals(""))
		    setCallLabelTextWithExtra(myLineOne, myLineTwo, callerName,
					    callerNumber, stateLabel);
		else
		    setCallLabelText(myLineOne, myLineTwo, callerName,
					    callerNumber);
	    }

	    myLineOne.render();

	    if(!callInfoAlignMid)
		myLineTwo.render();
	 }
	}

	public void callerNumberChanged() {
	 // Runs only when the number differs from the one last drawn; the same text ladder as for a
	 // name change applies.
	 if(!callerNumber.equals(callerNumberSave)) {
	    callerNumberSave = callerNumber;
	    if(needVerticalAlignMid(myLineOne, callerName,
		 callerNumber, "", calText))
		callInfoAlignMid  = true;
	    else
		callInfoAlignMid  = false;
	    setRect();

	// Set the text when it changes
	    if(!calText.equals("")) 
		setCallLabelTextWithCAL(myLineOne, myLineTwo, callerName,
					    callerNumber, calText, stateLabel);
	    else if(callerNumber.trim().equals("") && stateLabel.equals("")) {
		setCallLabelNameOnly(myLineOne, myLineTwo, callerName);
	    } else {
		if(!stateLabel.equals(""))
		    setCallLabelTextWithExtra(myLineOne, myLineTwo, callerName,
					    callerNumber, stateLabel);
		else
		    setCallLabelText(myLineOne, myLineTwo, callerName,
					callerNumber);
	    }

	    myLineOne.render();
	    if(!callInfoAlignMid)
		myLineTwo.render();
	 }
	}

	public void callerSecureChanged() {
	    //Do not support
	}

	public void redirectedNumberChanged() {
	    //Do not support
	}

	public void dialedNumberChanged() {
	    //Do not support
	}

	public void precedenceChanged() {
	    myPrecedence.setGraphic(precedenceGraphic);
	    if(lineInstance < 3) {
		if(Skin.SNOOPY_MODEL == 2122 || 
				Skin.MODEL_XX4X_SHOW_XX2X) {
		    myPrecedence.setRect(verifyRect(Skin.
			RECT_CB_CALL_PRECEDENCE_1), false);

	/* Shift call ref and lines by the precedence icon width */
		    if(isPrecedence) {
			// Shifts the reference and both lines left by the icon width from their current
			// rectangles.
			int sub = myPrecedence.getRect().getWidth();
			myCallRef.setRect(verifyRect(myCallRef.getRect(), sub));
			myLineOne.setRect(verifyRect(myLineOne.getRect(), sub));
			myLineTwo.setRect(verifyRect(myLineTwo.getRect(), sub));
		    }
		} else {
		    if(isPrecedence)
			myCallStateWidget.setPoint(Skin.
			   RECT_CB_CALL_STATE_1.getUpperLeft());
		    else
			myCallStateWidget.setPoint(Skin.
			   RECT_CB_CALL_STATE.getUpperLeft());
		    myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE, false);
		}
	    } else {
		if(isPrecedence)
		    myCallStateWidget.setPoint(verifyRect(Skin.
			RECT_CB_CALL_STATE_1_34line).getUpperLeft());
		else
		    myCallStateWidget.setPoint(verifyRect(Skin.
			RECT_CB_CALL_STATE_34line).getUpperLeft());
		myPrecedence.setRect(verifyRect(Skin.
					RECT_CB_CALL_PRECEDENCE_34line), false);
	    }

	    myPrecedence.render();
	    myCallStateWidget.render();
	}

	/**
	 * Empty because the name and number paths already read stateLabel.
	 */
	public void stateLabelChanged() {
	  // This label is already handled in callerName changed
	}

	protected void setLocation() {
	    myLineOne.setRelativeLocation(currentOffset);
	    myLineTwo.setRelativeLocation(currentOffset);
	    myCallStateWidget.setRelativeLocation(currentOffset);
	}

	public void locationChanged() {     	
	    // DO not support
	}

	public void timerChanged(long time) {
	  // Do not support

	}

	public void render() { 
	    myLineOne.render(false);
	    // The second line is drawn only in the two-line layout.
	    if(!callInfoAlignMid)
		myLineTwo.render(false);
	    myCallStateWidget.render(false);
	    if(isPrecedence)
		myPrecedence.render(false);
	    if(isSecurity)
		mySecureModedWidget.render(false);
	}

	public void dispose() {
	    // Drops references only; unLoad disposes the widgets.
	    myLineOne = null;
	    myLineTwo = null;	
	    myCallRef = null;
	    myCallStateWidget = null;
	    myPrecedence = null;
	    mySecureModedWidget = null;	
	}

	public void hide() {
	    myLineOne.hide(false);
	    myLineTwo.hide(false);
	    myCallRef.hide(false);
	    myCallStateWidget.hide(false);
	    myPrecedence.hide(false);
	    mySecureModedWidget.hide(false);
	}
	public void show() {
	    myLineOne.show();
	    if(!callInfoAlignMid)
		myLineTwo.show();
	    myCallStateWidget.show();
	    if(isPrecedence)
		myPrecedence.show();
	    if(isSecurity)
		mySecureModedWidget.show();
	}
	public void batchBegin() {
	    R2d.batchBegin(536870912); 
	}
	public void batchComplete() {
	    R2d.batchEnd(536870912);
	    if(invalidate) {
		// Invalidates the whole window once after a focus change.
		lineWindow.invalidate(); 
		invalidate = false;
	    }
	}
	public Size getSize() {
	    return mySize;
	}
	public void labelChanged() { }
	/**
	 * Unlike the name and number hooks, this always recomputes, because any of the four tracked
	 * values may have changed.
	 */
	public void callInfoChanged() {
	    if(needVerticalAlignMid(myLineOne, callerName,
		 callerNumber, "", calText))
		callInfoAlignMid  = true;
	    else
		callInfoAlignMid  = false;
	    setRect();

	// Set the text when it changes
	    if(!calText.equals("")) 
		setCallLabelTextWithCAL(myLineOne, myLineTwo, callerName,
					    callerNumber, calText, stateLabel);
	    else if(callerNumber.trim().equals("") && stateLabel.equals("")) {
		setCallLabelNameOnly(myLineOne, myLineTwo, callerName);
	    } else {
		if(!stateLabel.equals(""))
		    setCallLabelTextWithExtra(myLineOne, myLineTwo, callerName,
					    callerNumber, stateLabel);
		else
		    setCallLabelText(myLineOne, myLineTwo, callerName,
					    callerNumber);
	    }

	    myLineOne.render();
	    if(!callInfoAlignMid)
		myLineTwo.render();
	}
    }

    
    /**
     * Layout for connected, whispering and held calls, with caller text, a running timer and the
     * state, precedence and lock icons. Under the model check it uses the wrapping label helpers;
     * other models use "name (number)" on line one and the bracketed state label on line two.
     */
    final class NormalBubble implements DrawDisplayItemIF{
        
        private TextWidget myCallRef = callRef;
        private TimerWidget myTimer = timer;
        private AnimatedGraphicWidget myCallStateWidget = callStateWidget;
        private TextWidget myStateLabelWidget = stateLabelWidget;
        private TextWidget myLineOne = partyName;
        private TextWidget myLineTwo = partyNumber;
        private boolean callInfoAlignMid = false;
        private String callerNameSave;
        private String callerNumberSave;
        /**
         * Lock and precedence widgets captured at construction like the rest.
         */
        private AnimatedGraphicWidget mySecureModedWidget = secureModedWidget;
        private GraphicWidget myPrecedence = precedence;
        
        private final Size mySize = new Size(CallRect.getWidth(), CallRect.getHeight());
        private boolean invalidate = true;

        public NormalBubble(){
            
            invalidate = true;
            
            // Colours are applied once before the text is set and again after drawBubble, which
            // may change currentBubble.
            setBackground();
            setForeground();
            
            // The reference starts hidden, although show() shows it again.
            myCallRef.hide();
            // Remembers the values drawn so that the change hooks can skip unchanged updates.
            callerNameSave = callerName;
            callerNumberSave = callerNumber;
            myStateLabelWidget.setText(stateLabel);
            
            myCallStateWidget.setAG(stateAG);
            mySecureModedWidget.setAG(secureModelIcon);
            myPrecedence.setGraphic(precedenceGraphic);
            
            // Only the model-check layouts may centre on one line; other models keep
            // callInfoAlignMid false here.
            if(Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X){
                if((needVerticalAlignMid(myLineOne,callerName,callerNumber,stateLabel,calText))){
                    callInfoAlignMid = true;
                }else{
                    callInfoAlignMid = false;
                }
            }
           
            setRect();
            if(Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X){
                if(!calText.equals("")){
                    setCallLabelTextWithCAL(myLineOne,myLineTwo,callerName,callerNumber,calText,stateLabel);
                }else{
                    if(callerNumber.equals("") && stateLabel.equals(""))
                    {
                        setCallLabelNameOnly(myLineOne,myLineTwo,callerName);
                    }else{
                        if (!stateLabel.equals(""))
                        {
                            setCallLabelTextWithExtra(myLineOne,myLineTwo,callerName,callerNumber,stateLabel);
                        }else{
                            setCallLabelText(myLineOne, myLineTwo, callerName, callerNumber);
                        }
                    }
                }
            }else{
                // Other models put CAL text on the second line in brackets; without CAL they show
                // "name (number)" and the bracketed state label, or clear the second line.
                if(!calText.equals("")){
                    setCallLabelTextWithCAL(myLineOne,myLineTwo,callerName,callerNumber,calText,stateLabel,true);
                }else{
                    setConnectedCallNameNumber(myLineOne,callerName,callerNumber);
                    if (!stateLabel.equals("")){
                        setConnectedCallExtraInfo(myLineTwo,stateLabel);
                    }else{
                        myLineTwo.setText("");
                    }
                }
            }
            
            // Seeds the timer with the active duration from the current snapshot; later updates
            // come through timerChanged.
            myTimer.setSeed(((CallFeature)currentData.getData()).getCallDuration().getActiveDuration());
            drawBubble(mySize, true);
            setBackground();
            setForeground();
            show();
            render();
        }

        public void setRect() {
            if (CallItemDisplay.this.lineInstance < 3) {
                // Precedence icon width, applied only under the model check while an icon is
                // shown.
                int pWidth = 0;
                if (CallItemDisplay.this.isPrecedence && (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X)) {
                    pWidth = Skin.RECT_CB_CALL_PRECEDENCE_1.getWidth();
                }

                // Non-secure calls use the plain rectangles and secure calls the security ones.
                // Under the model check, centring also moves the timer to the single-line
                // position.
                if (!CallItemDisplay.this.isSecurity) {
                    if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
                        this.myLineOne.setHorizontalAlignment(CallItemDisplay.this.getAlignment12());
                        this.myLineTwo.setHorizontalAlignment(CallItemDisplay.this.getAlignment12());
                        this.myTimer.setHorizontalAlignment(CallItemDisplay.this.getAlignment12());
                        if (this.callInfoAlignMid) {
                            this.myLineOne.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_SINGLE_LINE_6922, pWidth));
                            this.myTimer.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_TIMER_SINGLE_LINE));
                        } else {
                            this.myLineOne.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_CONNECT_TWO_LINES_6922, pWidth));
                            this.myTimer.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_TIMER));
                            this.myLineTwo.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_PARTY_NUMBER_CONNECT_TWO_LINES_6922, pWidth));
                        }
                    } else {
                        this.myLineOne.setHorizontalAlignment(1);
                        this.myLineTwo.setHorizontalAlignment(1);
                        this.myTimer.setHorizontalAlignment(1);
                        this.myTimer.setRect(Skin.RECT_CB_CALL_TIMER);
                        this.myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME);
                        this.myLineTwo.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_TIMER);
                    }
                } else if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
                    this.myLineOne.setHorizontalAlignment(CallItemDisplay.this.getAlignment12());
                    this.myLineTwo.setHorizontalAlignment(CallItemDisplay.this.getAlignment12());
                    this.myTimer.setHorizontalAlignment(CallItemDisplay.this.getAlignment12());
                    if (this.callInfoAlignMid) {
                        this.mySecureModedWidget.setPoint(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_SECURE_MODE_SINGLE_LINE).getUpperLeft());
                        this.myLineOne.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_SECURITY_SINGLE_LINE_6922, pWidth));
                        this.myTimer.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_TIMER_SINGLE_LINE));
                    } else {
                        this.mySecureModedWidget.setPoint(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_SECURE_MODE_TWO_LINE).getUpperLeft());
                        this.myLineOne.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_SECURITY_CONNECT_TWO_LINES_6922, pWidth));
                        this.myTimer.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_TIMER));
                        this.myLineTwo.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_PARTY_NUMBER_SECURITY_CONNECT_TWO_LINES_6922, pWidth));
                    }
                } else {
                    this.myLineOne.setHorizontalAlignment(1);
                    this.myLineTwo.setHorizontalAlignment(1);
                    this.myTimer.setHorizontalAlignment(1);
                    this.myTimer.setRect(Skin.RECT_CB_CALL_TIMER_SECURITY);
                    this.myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME_SECURITY);
                    this.myLineTwo.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_SECURITY_TIMER);
                    this.mySecureModedWidget.setPoint(Skin.RECT_CB_CALL_SECURE_MODE_LINE_CONNECTED.getUpperLeft());
                }

                // Under the model check the state icon and precedence take fixed mirrored places;
                // in reversed UI the reference and state icon also get background-relative
                // rectangles.
                if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
                    this.myCallStateWidget.setPoint(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_STATE).getUpperLeft());
                    this.myPrecedence.setRect(CallItemDisplay.this.verifyRect(Skin.RECT_CB_CALL_PRECEDENCE_1), false);
                    if (CallItemDisplay.this.reverseUI) {
                        this.myCallRef.setBackgroundRelativeRect(Skin.RECT_CB_CALL_REF);
                        this.myCallStateWidget.setBackgroundRelativeRect(Skin.RECT_CB_CALL_STATE);
                    }
                } else {
                    if (CallItemDisplay.this.isPrecedence) {
                        this.myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1.getUpperLeft());
                    } else {
                        this.myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE.getUpperLeft());
                    }

                    this.myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE, false);
                }
            } else {
                if (!CallItemDisplay.this.isSecurity) {
                    this.myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME_34line);
                    this.myLineOne.setHorizontalAlignment(0);
                    this.myLineTwo.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_TIMER_34line);
                    this.myLineTwo.setHorizontalAlignment(0);
                    this.myTimer.setRect(Skin.RECT_CB_CALL_TIMER_34line);
                    this.myTimer.setHorizontalAlignment(1);
                } else {
                    this.myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME_SECURITY_34line);
                    this.myLineOne.setHorizontalAlignment(0);
                    this.myLineTwo.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_SECURITY_TIMER_34line);
                    this.myLineTwo.setHorizontalAlignment(0);
                    this.myTimer.setRect(Skin.RECT_CB_CALL_TIMER_SECURITY_34line);
                    this.myTimer.setHorizontalAlignment(1);
                    this.mySecureModedWidget.setRect(Skin.RECT_CB_CALL_SECURE_MODE_LINE_34line_CONNECTED);
                }

                if (CallItemDisplay.this.isPrecedence) {
                    this.myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1_34line.getUpperLeft());
                } else {
                    this.myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_34line.getUpperLeft());
                }

                this.myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE_34line, false);
            }

        }

        public String getLabel() {
            // Both lines joined by a newline for getInFocusCallLabel.
            return (new StringBuffer()).append(this.myLineOne.getText()).append("\n").append(this.myLineTwo.getText()).toString();
        }

        private void setBackground() {
            this.myLineOne.setBackground(CallItemDisplay.this.currentBubble);
            this.myLineTwo.setBackground(CallItemDisplay.this.currentBubble);
            this.myCallRef.setBackground(CallItemDisplay.this.currentBubble);
            this.myTimer.setBackground(CallItemDisplay.this.currentBubble);
            this.myCallStateWidget.setBackground(CallItemDisplay.this.currentBubble);
            this.myPrecedence.setBackground(CallItemDisplay.this.currentBubble);
            this.mySecureModedWidget.setBackground(CallItemDisplay.this.currentBubble);
        }

        private void setForeground() {
            // Timer text follows the same white or black rule as the two lines.
            if (CallItemDisplay.this.currentBubble == CallItemDisplay.this.currentSelectedBubble) {
                this.myLineOne.setTextColor(PaletteEntry.WHITE);
                this.myLineTwo.setTextColor(PaletteEntry.WHITE);
                this.myTimer.setTextColor(PaletteEntry.WHITE);
            } else if (CallItemDisplay.this.currentBubble == CallItemDisplay.this.currentUnSelectedBubble) {
                this.myLineOne.setTextColor(PaletteEntry.BLACK);
                this.myLineTwo.setTextColor(PaletteEntry.BLACK);
                this.myTimer.setTextColor(PaletteEntry.BLACK);
            }

        }

        public void focusChanged() {
            CallItemDisplay.this.drawBubble(this.mySize, true);
            this.setBackground();
            this.setForeground();
            this.render();
            this.invalidate = true;
        }

        public void callRefrenceChanged() {
            if (!CallItemDisplay.this.callReference.equals(this.myCallRef.getText())) {
                this.myCallRef.setText(CallItemDisplay.this.callReference);
            }

        }

        public void stateChanged() {
            // The lock icon is updated on every state change; render() draws it only while
            // isSecurity is true.
            this.mySecureModedWidget.setAG(CallItemDisplay.this.secureModelIcon);
            this.myCallStateWidget.setAG(CallItemDisplay.this.stateAG);
            this.myCallStateWidget.render();
        }

        public void dialedDigitsChanged() {
        }

        public void callerNameChanged() {
            // Runs only when the name changed. The model check path recomputes centring, layout
            // and the text ladder; other models with CAL use the bracketed CAL form; otherwise
            // only line one is rebuilt.
            if (!CallItemDisplay.this.callerName.equals(this.callerNameSave)) {
                this.callerNameSave = CallItemDisplay.this.callerName;
                if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
                    if (CallItemDisplay.this.needVerticalAlignMid(this.myLineOne, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.stateLabel, CallItemDisplay.this.calText)) {
                        this.callInfoAlignMid = true;
                    } else {
                        this.callInfoAlignMid = false;
                    }

                    this.setRect();
                    if (!CallItemDisplay.this.calText.equals("")) {
                        CallItemDisplay.this.setCallLabelTextWithCAL(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.calText, CallItemDisplay.this.stateLabel);
                    } else if (CallItemDisplay.this.callerNumber.equals("") && CallItemDisplay.this.stateLabel.equals("")) {
                        CallItemDisplay.this.setCallLabelNameOnly(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName);
                    } else if (!CallItemDisplay.this.stateLabel.equals("")) {
                        CallItemDisplay.this.setCallLabelTextWithExtra(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.stateLabel);
                    } else {
                        CallItemDisplay.this.setCallLabelText(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber);
                    }

                    this.myLineOne.render();
                    if (!this.callInfoAlignMid) {
                        this.myLineTwo.render();
                    }
                } else if (!CallItemDisplay.this.calText.equals("")) {
                    if (CallItemDisplay.this.needVerticalAlignMid(this.myLineOne, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.stateLabel, CallItemDisplay.this.calText)) {
                        this.callInfoAlignMid = true;
                    } else {
                        this.callInfoAlignMid = false;
                    }

                    this.setRect();
                    CallItemDisplay.this.setCallLabelTextWithCAL(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.calText, CallItemDisplay.this.stateLabel, true);
                    this.myLineOne.render();
                    if (!this.callInfoAlignMid) {
                        this.myLineTwo.render();
                    }
                } else {
                    CallItemDisplay.this.setConnectedCallNameNumber(this.myLineOne, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber);
                    this.myLineOne.render();
                }
            }

        }

        public void callerNumberChanged() {
            // Same structure as callerNameChanged, keyed on the number last drawn.
            if (!CallItemDisplay.this.callerNumber.equals(this.callerNumberSave)) {
                this.callerNumberSave = CallItemDisplay.this.callerNumber;
                if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
                    if (CallItemDisplay.this.needVerticalAlignMid(this.myLineOne, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.stateLabel, CallItemDisplay.this.calText)) {
                        this.callInfoAlignMid = true;
                    } else {
                        this.callInfoAlignMid = false;
                    }

                    this.setRect();
                    if (!CallItemDisplay.this.calText.equals("")) {
                        CallItemDisplay.this.setCallLabelTextWithCAL(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.calText, CallItemDisplay.this.stateLabel);
                    } else if (CallItemDisplay.this.callerNumber.equals("") && CallItemDisplay.this.stateLabel.equals("")) {
                        CallItemDisplay.this.setCallLabelNameOnly(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName);
                    } else if (!CallItemDisplay.this.stateLabel.equals("")) {
                        CallItemDisplay.this.setCallLabelTextWithExtra(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.stateLabel);
                    } else {
                        CallItemDisplay.this.setCallLabelText(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber);
                    }

                    this.myLineOne.render();
                    if (!this.callInfoAlignMid) {
                        this.myLineTwo.render();
                    }
                } else if (!CallItemDisplay.this.calText.equals("")) {
                    if (CallItemDisplay.this.needVerticalAlignMid(this.myLineOne, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.stateLabel, CallItemDisplay.this.calText)) {
                        this.callInfoAlignMid = true;
                    } else {
                        this.callInfoAlignMid = false;
                    }

                    this.setRect();
                    CallItemDisplay.this.setCallLabelTextWithCAL(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.calText, CallItemDisplay.this.stateLabel, true);
                    this.myLineOne.render();
                    if (!this.callInfoAlignMid) {
                        this.myLineTwo.render();
                    }
                } else {
                    CallItemDisplay.this.setConnectedCallNameNumber(this.myLineOne, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber);
                    this.myLineOne.render();
                }
            }

        }

        /**
         * Called when encryption is detected. The layout is recomputed so that text moves to the
         * security rectangles, with no check of the saved name or number.
         */
        public void callerSecureChanged() {
            if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
                if (CallItemDisplay.this.needVerticalAlignMid(this.myLineOne, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.stateLabel, CallItemDisplay.this.calText)) {
                    this.callInfoAlignMid = true;
                } else {
                    this.callInfoAlignMid = false;
                }

                this.setRect();
                if (!CallItemDisplay.this.calText.equals("")) {
                    CallItemDisplay.this.setCallLabelTextWithCAL(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.calText, CallItemDisplay.this.stateLabel);
                } else if (CallItemDisplay.this.callerNumber.equals("") && CallItemDisplay.this.stateLabel.equals("")) {
                    CallItemDisplay.this.setCallLabelNameOnly(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName);
                } else if (!CallItemDisplay.this.stateLabel.equals("")) {
                    CallItemDisplay.this.setCallLabelTextWithExtra(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.stateLabel);
                } else {
                    CallItemDisplay.this.setCallLabelText(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber);
                }

                this.myLineOne.render();
                if (!this.callInfoAlignMid) {
                    this.myLineTwo.render();
                }
            } else if (!CallItemDisplay.this.calText.equals("")) {
                if (CallItemDisplay.this.needVerticalAlignMid(this.myLineOne, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.stateLabel, CallItemDisplay.this.calText)) {
                    this.callInfoAlignMid = true;
                } else {
                    this.callInfoAlignMid = false;
                }

                this.setRect();
                CallItemDisplay.this.setCallLabelTextWithCAL(this.myLineOne, this.myLineTwo, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber, CallItemDisplay.this.calText, CallItemDisplay.this.stateLabel, true);
                this.myLineOne.render();
                if (!this.callInfoAlignMid) {
                    this.myLineTwo.render();
                }
            } else {
                this.setRect();
                CallItemDisplay.this.setConnectedCallNameNumber(this.myLineOne, CallItemDisplay.this.callerName, CallItemDisplay.this.callerNumber);
                this.myLineOne.render();
            }

        }

        public void redirectedNumberChanged() {
        }

        public void dialedNumberChanged() {
        }


    /**
     * Places the icons for the new precedence. Under the model check the lines are shifted by the
     * icon width from their current rectangles.
     */
    public void precedenceChanged() {
      myPrecedence.setGraphic(precedenceGraphic);
      if (lineInstance < 3) {
        if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
          myPrecedence.setRect(verifyRect(Skin.RECT_CB_CALL_PRECEDENCE_1), false);
          if (isPrecedence) {
            int width = myPrecedence.getRect().getWidth();
            myLineOne.setRect(verifyRect(myLineOne.getRect(), width));
            myLineTwo.setRect(verifyRect(myLineTwo.getRect(), width));
          }
        } else {
          if (isPrecedence) {
            myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1.getUpperLeft());
          } else {
            myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE.getUpperLeft());
          }
          myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE, false);
        }
      } else {
        if (isPrecedence) {
          myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1_34line.getUpperLeft());
        } else {
          myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_34line.getUpperLeft());  
        }
        myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE_34line, false);
      }
      myPrecedence.render();
      myCallStateWidget.render();
    }

    public void stateLabelChanged() {
      // Acts only when the label text differs from the one held in the state label widget.
      if (!stateLabel.equals(myStateLabelWidget.getText())) {
        myStateLabelWidget.setText(stateLabel);
        if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
          if (!calText.equals("")) {
            setCallLabelTextWithCAL(myLineOne, myLineTwo, callerName, callerNumber, calText, stateLabel);
          } else if (!stateLabel.equals("")) {
            setCallLabelTextWithExtra(myLineOne, myLineTwo, callerName, callerNumber, stateLabel);
          } else {
            setCallLabelText(myLineOne, myLineTwo, callerName, callerNumber);
          }
          myLineOne.render();
          if (!callInfoAlignMid) {
            myLineTwo.render();
          }
        } else {
          // Other models with CAL text rebuild both lines; without CAL only the second line
          // changes, to the bracketed label or to "".
          if (!calText.equals("")) {
            setCallLabelTextWithCAL(myLineOne, myLineTwo, callerName, callerNumber, calText, stateLabel, true);
            myLineOne.render();
            if (!callInfoAlignMid) {
              myLineTwo.render();
            }
          } else {
            if (stateLabel.equals("")) {
              myLineTwo.setText("");
            } else {
              setConnectedCallExtraInfo(myLineTwo, stateLabel);
            }
            myLineTwo.render();
          }
        }
      }
    }

    protected void setLocation() {
      myLineOne.setRelativeLocation(currentOffset);
      myLineTwo.setRelativeLocation(currentOffset);
      myTimer.setRelativeLocation(currentOffset);
      myCallStateWidget.setRelativeLocation(currentOffset);
    }

    public void locationChanged() { }

    public void  timerChanged(long timeSeed) {
      // Reseeds the timer in place with the current background and offset.
      myTimer.setSeed(timeSeed, currentBubble, currentOffset);
    }

    public void render() {
      myLineOne.render(false);
      if (!callInfoAlignMid) {
        myLineTwo.render(false);
      }
      myCallStateWidget.render(false);
      if (isPrecedence) {
        myPrecedence.render(false);
      }
      if (isSecurity) {
        mySecureModedWidget.render(false);
      }
      myTimer.render(false);
    }

    public void dispose() {
      myLineOne = null;
      myLineTwo = null;
      myCallRef = null;
      // The timer is hidden before its reference is dropped.
      if(myTimer != null) myTimer.hide(false);
      myTimer = null;
      myCallStateWidget = null;
      myPrecedence = null;
      mySecureModedWidget = null;
      // Disposing also wipes the outer state label, so the next bubble starts without one until it
      // is derived again.
      stateLabel = "";
      myStateLabelWidget = null;   
    }

    public void hide() {
      myLineOne.hide(false);
      myLineTwo.hide(false);
      myCallRef.hide(false);
      myTimer.hide(false);
      myCallStateWidget.hide(false);
      myPrecedence.hide(false);
      mySecureModedWidget.hide(false);
    }

    public void show() {
      myLineOne.show();
      if (!callInfoAlignMid) {
        myLineTwo.show();
      }
      myCallRef.show();
      myTimer.show();
      myCallStateWidget.show();
      if (isPrecedence) {
        myPrecedence.show();
      }
      if (isSecurity) {
        mySecureModedWidget.show();
      }
    }

    public void batchBegin() {
      R2d.batchBegin(536870912);
    }

    public void batchComplete() {
      R2d.batchEnd(536870912);
      if (invalidate){
        lineWindow.invalidate();
        invalidate = false;
      }       
    }

    public Size getSize() {
      return mySize;
    }

    public void labelChanged() {
    }

    /**
     * The saved name and number are only brought up to date here; the text is rebuilt whether or
     * not they changed.
     */
    public void callInfoChanged() {
      if (!callerName.equals(callerNameSave)) {
        callerNameSave = callerName;
      }

      if (!callerNumber.equals(callerNumberSave)) {
        callerNumberSave = callerNumber;
      }
      if (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X) {
        if (needVerticalAlignMid(myLineOne, callerName, callerNumber, stateLabel, calText)) {
          callInfoAlignMid = true;
        } else {
          callInfoAlignMid = false;
        }
        setRect();
        if (!calText.equals("")) {
          setCallLabelTextWithCAL(myLineOne, myLineTwo, callerName, callerNumber, calText, stateLabel);
        } else if (callerNumber.equals("") && stateLabel.equals("")) {
          setCallLabelNameOnly(myLineOne, myLineTwo, callerName);
        } else if (!stateLabel.equals("")) {
          setCallLabelTextWithExtra(myLineOne, myLineTwo, callerName, callerNumber, stateLabel);
        } else {
          setCallLabelText(myLineOne, myLineTwo, callerName, callerNumber);
        }
        myLineOne.render();
        if (!callInfoAlignMid) {
          myLineTwo.render();
        }
      } else {
        if (!calText.equals("")) {
          if (needVerticalAlignMid(myLineOne, callerName, callerNumber, stateLabel, calText)) {
            callInfoAlignMid = true;
          } else {
            callInfoAlignMid = false;
          }
          setRect();
          setCallLabelTextWithCAL(myLineOne, myLineTwo, callerName, callerNumber, calText, stateLabel, true);
          myLineOne.render();
          if (!callInfoAlignMid) {
            myLineTwo.render();
          }
        } else {
          setConnectedCallNameNumber(myLineOne, callerName, callerNumber);
          myLineOne.render();
          if (!stateLabel.equals("")) {
            setConnectedCallExtraInfo(myLineTwo, stateLabel);
          } else {
            myLineTwo.setText("");
          }
          myLineTwo.render();
        }
      }

    }
    }
    
    /**
     * Layout for a ringing or hold-reverted call whose forward lines are complete. It shows the
     * caller line and the "for" line from lineText, plus the dialed and redirected widgets.
     */
    final class ForwardBubble implements DrawDisplayItemIF{
        
        private TextWidget myCallRef = callRef;
        private AnimatedGraphicWidget myCallStateWidget = callStateWidget;
        private TextWidget myLineOne = partyName;
        private TextWidget myLineTwo = partyNumber;
        
        /**
         * Read from lineText[2] and lineText[3].
         */
        private TextWidget myDialedNumberWidget = dialedNumberWidget;
        private TextWidget myRedirectedNumberWidget = redirectedNumberWidget;
        private GraphicWidget myPrecedence = precedence;
        
        private String callerNameSave;
        private String callerNumberSave;
        private final Size mySize = new Size(CallRect.getWidth(), CallRect.getHeight());
        private boolean invalidate;
        
        public ForwardBubble(){
            
            invalidate = true;
            // shift the texts by the width of the precedence icon when it is shown
            int offset = 0;
            if(isPrecedence && (Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X)){
                offset = Skin.RECT_CB_CALL_PRECEDENCE_1.getWidth();
            }
            myCallRef.setText(callReference);
            myCallRef.setRect(verifyRect(Skin.RECT_CB_CALL_REF,offset));
            
            callerNameSave = callerName;
            callerNumberSave = callerNumber;
            myDialedNumberWidget.setText(lineText[2]);
            myDialedNumberWidget.setRect(verifyRect(Skin.RECT_CB_CALL_DIALED_NUMBER,offset));
            myRedirectedNumberWidget.setText(lineText[3]);
            myRedirectedNumberWidget.setRect(verifyRect(Skin.RECT_CB_CALL_REDIRECTED_NUMBER,offset));
            
            myCallStateWidget.setAG(stateAG);
            myPrecedence.setGraphic(precedenceGraphic);
            
            if(Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X){
                myPrecedence.setRect(verifyRect(Skin.RECT_CB_CALL_PRECEDENCE_1),false);
            }else{
                myPrecedence.setRect(verifyRect(Skin.RECT_CB_CALL_PRECEDENCE),false);
            }
            setRect();
            
            // With CAL text the CAL helper is used with lineText[1] as extra text; otherwise
            // lineText[0] heads the first line and lineText[1] follows.
            if(!calText.equals(""))
                setCallLabelTextWithCAL(myLineOne,myLineTwo,callerName,callerNumber,
                                        calText,lineText[1]);
            else
                setCallLabelTextWithExtra(myLineOne,myLineTwo,lineText[0],
                                          callerNumber,lineText[1]);
        
            
            drawBubble(mySize, false);
            setBackground();
            setForeground();
            show();
            render();
        }
               
        public void setRect(){
            if(lineInstance >= 3){
                myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME_34line);
                myLineOne.setHorizontalAlignment(0);
                
                myLineTwo.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_34line);
                myLineTwo.setHorizontalAlignment(0);
   
                if(isPrecedence){
                    myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1_34line.getUpperLeft());
                }else{
                    myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_34line.getUpperLeft());
                }
                
                myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE_34line , false);
                
            }else{       
                if(Skin.SNOOPY_MODEL == 2122 || Skin.MODEL_XX4X_SHOW_XX2X){
       
                    myLineOne.setHorizontalAlignment(getAlignment12());
                    myLineTwo.setHorizontalAlignment(getAlignment12());
   
                    myPrecedence.setRect(verifyRect(Skin.RECT_CB_CALL_PRECEDENCE_1),false);
                    
                    // Under the model check the caller and dialed rectangles are shifted by the
                    // icon width while a precedence icon is shown.
                    if (isPrecedence){
                        int offset = myPrecedence.getRect().getWidth();
                        myLineOne.setRect(verifyRect(Skin.RECT_CB_CALL_CALLER, offset));
                        myLineTwo.setRect(verifyRect(Skin.RECT_CB_CALL_DIALED, offset));
                        myCallStateWidget.setPoint(verifyRect(Skin.RECT_CB_CALL_STATE).getUpperLeft());
                    } else {
                        myLineOne.setRect(verifyRect(Skin.RECT_CB_CALL_CALLER));
                        myLineTwo.setRect(verifyRect(Skin.RECT_CB_CALL_DIALED));
                        myCallStateWidget.setPoint(verifyRect(Skin.RECT_CB_CALL_STATE).getUpperLeft());
                    }
                    
                    if(reverseUI){
                        myCallRef.setBackgroundRelativeRect(Skin.RECT_CB_CALL_REF);
                        myDialedNumberWidget.setBackgroundRelativeRect(Skin.RECT_CB_CALL_DIALED_NUMBER);
                        myRedirectedNumberWidget.setBackgroundRelativeRect(Skin.RECT_CB_CALL_REDIRECTED_NUMBER);
                        myCallStateWidget.setBackgroundRelativeRect(Skin.RECT_CB_CALL_FORWARD_STATE);
                        
                    }
                }else{
                    myLineOne.setHorizontalAlignment(1);
                    myLineTwo.setHorizontalAlignment(1);
                    
                    myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME);
                    myLineTwo.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER);
 
                    if(isPrecedence){
                        myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE_1.getUpperLeft());
                    }else{
                        myCallStateWidget.setPoint(Skin.RECT_CB_CALL_STATE.getUpperLeft());
                    }
                    
                    myPrecedence.setRect(Skin.RECT_CB_CALL_PRECEDENCE , false);
                }
           
            }
        }
        
        
        private void setBackground(){
           
            myLineOne.setBackground(currentBubble);
            myLineTwo.setBackground(currentBubble);
            myCallRef.setBackground(currentBubble);
            myCallStateWidget.setBackground(currentBubble);
            myPrecedence.setBackground(currentBubble);
            myDialedNumberWidget.setBackground(currentBubble);
            myRedirectedNumberWidget.setBackground(currentBubble);
        }
        public String getLabel(){
            return (myLineOne.getText()+"\n"+myLineTwo.getText());
        }
       
        private void setForeground() {
            
            // The dialed and redirected widgets follow the same white or black rule as the two
            // lines.
            if (currentBubble == currentSelectedBubble){

                myLineOne.setTextColor(PaletteEntry.WHITE);
                myLineTwo.setTextColor(PaletteEntry.WHITE);
                
                myDialedNumberWidget.setTextColor(PaletteEntry.WHITE);
                myRedirectedNumberWidget.setTextColor(PaletteEntry.WHITE);
                
            }else if(currentBubble == currentUnSelectedBubble){
                
                myLineOne.setTextColor(PaletteEntry.BLACK);
                myLineTwo.setTextColor(PaletteEntry.BLACK);
                
                myDialedNumberWidget.setTextColor(PaletteEntry.BLACK);
                myRedirectedNumberWidget.setTextColor(PaletteEntry.BLACK);
                
            } 
         }
        public void focusChanged(){
                 drawBubble(mySize, false);
                 setBackground();
                 setForeground();
                 render();
                 invalidate = true;
            }
       
        public void callRefrenceChanged(){
            // Updates the text only; no render is requested.
            if(!callReference.equals(myCallRef.getText()))
        	    myCallRef.setText(callReference);
          
        }

        public void stateChanged(){
            myCallStateWidget.setAG(stateAG);
            myCallStateWidget.render();
        }     

        public void dialedDigitsChanged(){
        }

        public void callerNameChanged(){
            // Change detection uses lineText[0], which callForward rebuilds, rather than
            // callerName.
            if(!lineText[0].equals(callerNameSave)){

                callerNameSave = lineText[0];
                if(!calText.equals("")){
                    setCallLabelTextWithCAL(myLineOne,myLineTwo,callerName,callerNumber,
                                            calText,lineText[1]);
                }else{
                    setCallLabelTextWithExtra(myLineOne,myLineTwo,lineText[0],callerNumber,lineText[1]);
                }
                myLineOne.render();
                myLineTwo.render();
            }
        }

        public void callerNumberChanged(){
            // Keyed on lineText[1], the "for" line, not on the raw number.
            if(!lineText[1].equals(callerNumberSave)){

                callerNumberSave = lineText[1];                
                if(!calText.equals("")){
                    setCallLabelTextWithCAL(myLineOne,myLineTwo,callerName,callerNumber,
                                            calText,lineText[1]);
                }else{
                    setCallLabelTextWithExtra(myLineOne,myLineTwo,lineText[0],callerNumber,lineText[1]);
                }
                myLineOne.render();
                myLineTwo.render();
            }
        }

     
        public void callerSecureChanged(){
        }

     
        public void redirectedNumberChanged(){
           
            // Updates the text only when it changed; no render is requested.
            if(!lineText[3].equals(myRedirectedNumberWidget.getText()))
                myRedirectedNumberWidget.setText(lineText[3]);   // lineText[3] redirected number
                
        }

        public void dialedNumberChanged(){
            if(!lineText[2].equals(myDialedNumberWidget.getText()))
                myDialedNumberWidget.setText(lineText[2]);
        }

   
        public void precedenceChanged(){
            // Only the graphic is swapped; the layout is not recomputed here.
            myPrecedence.setGraphic(precedenceGraphic); 
            myPrecedence.render();
        }

        public void stateLabelChanged(){
        }
   

        protected void setLocation()
        {
            myLineOne.setRelativeLocation(currentOffset);
            myLineTwo.setRelativeLocation(currentOffset);
            myCallRef.setRelativeLocation(currentOffset);
            myCallStateWidget.setRelativeLocation(currentOffset);
            myPrecedence.setRelativeLocation(currentOffset);
            myDialedNumberWidget.setRelativeLocation(currentOffset);
            myRedirectedNumberWidget.setRelativeLocation(currentOffset);

        }

        public void locationChanged(){
        }

        
        public void timerChanged(long duration){
            
        }
     
        public void render(){
           
            myLineOne.render(false);
            myLineTwo.render(false);
            myCallStateWidget.render(false);
            // The precedence widget is drawn only while isPrecedence is true.
            if(isPrecedence){
                myPrecedence.render(false);
            }
            
        }

     
        public void dispose(){
            // Drops references only; unLoad disposes the widgets.
            myLineOne = null;
            myLineTwo = null;
            myCallRef = null;
            myCallStateWidget = null;
            myPrecedence = null;
            myDialedNumberWidget = null;
            myRedirectedNumberWidget = null;
        }
        
        public void labelChanged(){
        
        }
  
        public void hide() {
            myLineOne.hide(false);
            myLineTwo.hide(false);
            myCallRef.hide(false);
            myCallStateWidget.hide(false);
            myPrecedence.hide(false);
            myDialedNumberWidget.hide(false);
            myRedirectedNumberWidget.hide(false);
        }
        public void show(){
            
            myLineOne.show();
            myLineTwo.show();
            myCallStateWidget.show();
            if(isPrecedence){
                myPrecedence.show();
            }
        }
        
        public void batchBegin() {
            R2d.batchBegin(536870912);
        }

        public void batchComplete() {
            R2d.batchEnd(536870912);
           
            if (invalidate) {
                lineWindow.invalidate();
                invalidate = false;
            }
        }
        
        public Size getSize(){
            return mySize;    
        }
        public void callInfoChanged() {
            // Refreshes the saved lines, then always rebuilds both lines from lineText.
            if(!lineText[0].equals(callerNameSave)){
            	callerNameSave = lineText[0];
            }
            if(!lineText[1].equals(callerNumberSave)){
            	callerNumberSave = lineText[1];
            }
            if(!calText.equals("")){
                setCallLabelTextWithCAL(myLineOne,myLineTwo,callerName,callerNumber,
                        calText,lineText[1]);
            }else{
            	setCallLabelTextWithExtra(myLineOne,myLineTwo,lineText[0],
                        callerNumber,lineText[1]);
            }
            myLineOne.render();
            myLineTwo.render();
		}
    }

  /** Draw display around a call. */
  final class CollectPinCodeBubble implements DrawDisplayItemIF
  {
    private KateWidget myDialedDigits = itemWidget;
    private AnimatedGraphicWidget myCallStateWidget = callStateWidget;
    private CursorWidget myCursor = cursor;
    private GraphicWidget myPrecedence = precedence;
    
    /**
     * Fixed rectangles local to this bubble, used in place of the Skin ones of the same names.
     */
    final Rect RECT_CB_CALL_STATE = new Rect( 3, 17, 20, 20);
    final Rect RECT_CB_CALL_DIALED_NUMBER = new Rect( 28, 17, 164, 20);
    final Rect RECT_CB_CALL_DIALED_NUMBER_1 = new Rect( 50, 17, 164, 20);
    final Rect RECT_CB_CALL_STATE_1= new Rect( 3, 5, 20, 20); 
    final Rect RECT_CB_CALL_PRECEDENCE= new Rect( 3, 29, 20, 20);
    final Rect RECT_CB_CALL_PRECEDENCE_1= new Rect( 25, 17, 20, 20);
    final Rect RECT_CB_CALL_STATE_34line = new Rect( 173, 17, 20, 20);
    final Rect RECT_CB_CALL_DIALED_NUMBER_34line = new Rect( 4, 17, 160, 20);
    final Rect RECT_CB_CALL_STATE_1_34line= new Rect( 173, 5, 20, 20);
    final Rect RECT_CB_CALL_PRECEDENCE_34line= new Rect( 173, 29, 20, 20);    

    private final Size mySize = new Size(CallRect.getWidth(), CallRect.getHeight());
    private boolean invalidate = true;

    public CollectPinCodeBubble()
    {
      // Applies the current input mode first, which can create the alpha icons that setBackground
      // and show then touch.
      setMode();

      myDialedDigits.setText(callerName);
      
      // Line type 2 shows the intercom on-hook icon; other lines show the off-hook icon. stateAG
      // is not used.
      if (lineType == 2)
      myCallStateWidget.setAG( Skin.AG_INTERCOM_ONHOOK_WHITE_LINE);
      else
      myCallStateWidget.setAG( Skin.AG_OFFHOOK_SELECTED_LINE );  
      
      myPrecedence.setGraphic( precedenceGraphic);
      
      setRect();     

      //draw bubble
      drawBubble(mySize, false);
      setBackground();
      setForeground();

      show();
      render();
      // Draws the dial text and places the cursor once everything is laid out.
      callerNameChanged();
      invalidate = true;
    }

    public void setRect()
    {
      if( lineInstance < 3)
      {
      if((Skin.SNOOPY_MODEL == 2122)||(Skin.MODEL_XX4X_SHOW_XX2X))
      {  	  
    	myCallStateWidget.setPoint( verifyRect(RECT_CB_CALL_STATE).getUpperLeft());
        myPrecedence.setRect( verifyRect(RECT_CB_CALL_PRECEDENCE_1), false);
        myDialedDigits.setHorizontalAlignment( getAlignment12() );
        
        if(isPrecedence)
        {
         myDialedDigits.setRect( verifyRect( RECT_CB_CALL_DIALED_NUMBER_1));	
        } else
         {myDialedDigits.setRect( verifyRect( RECT_CB_CALL_DIALED_NUMBER));
         }
         
       }else
       {
    	  if( isPrecedence)
    	  {
    		  myCallStateWidget.setPoint( verifyRect( RECT_CB_CALL_STATE_1).getUpperLeft());
    	  }else
    	  {
    		  myCallStateWidget.setPoint( verifyRect( RECT_CB_CALL_STATE).getUpperLeft());
    	  }
        myPrecedence.setRect( verifyRect( RECT_CB_CALL_PRECEDENCE), false);        
        myDialedDigits.setHorizontalAlignment(1);
        myDialedDigits.setRect( verifyRect( RECT_CB_CALL_DIALED_NUMBER));    
       }
      } else
      {
        myDialedDigits.setRect( verifyRect( RECT_CB_CALL_DIALED_NUMBER_34line));
        myDialedDigits.setHorizontalAlignment( 0);
        if( isPrecedence)
        {
          myCallStateWidget.setPoint( verifyRect( RECT_CB_CALL_STATE_1_34line).getUpperLeft());
        }	else
        {
          myCallStateWidget.setPoint( verifyRect( RECT_CB_CALL_STATE_34line).getUpperLeft());
        }	

        myPrecedence.setRect( verifyRect( RECT_CB_CALL_PRECEDENCE_34line), false);
      }
      if ( reverseUI )
        myCallStateWidget.setBackgroundRelativeRect( Skin.RECT_CB_CALL_STATE );

      // The cursor position is recomputed after every layout change.
      myCursor.setPoint( false);
    }

    public String getLabel() { return myDialedDigits.getText(); }

    private void setBackground()
    {
      myDialedDigits.setBackground( currentBubble);
      myCallStateWidget.setBackground( currentBubble);
      myCursor.setBackground( currentBubble);
      myPrecedence.setBackground( currentBubble);
      // The alpha icons exist only in alpha mode, so they are touched only then.
      if ( useAlpha())
      {
        leftIcon.setBackground( currentBubble );
        rightIcon.setBackground( currentBubble );
        dialIcon.setBackground( currentBubble );
      }
    }

    private void setForeground()
    {
      if( currentBubble == currentSelectedBubble )
        myDialedDigits.setTextColor( PaletteEntry.WHITE );
      else if ( currentBubble == currentUnSelectedBubble )
        myDialedDigits.setTextColor( PaletteEntry.BLACK );
    }

    public void focusChanged()
    {
      drawBubble(mySize, false);
      setBackground();
      setForeground();
      render();
      invalidate = true;
    }

    public void callRefrenceChanged()
    {
    }

    public void stateChanged()
    {
      // The icon is rendered as it stands; the constructor fixed it.
      myCallStateWidget.render();
    }

    public void dialedDigitsChanged()
    {
      // Icons, text and cursor are refreshed together so that the cursor follows the new text.
      drawDialIcon();          
      drawLeftIcon();
      drawRightIcon();
      // Shows callerName, not the dial buffer, in this bubble.
      myDialedDigits.setText( callerName);
      myDialedDigits.render(); 
      myCursor.setPoint(false);
      myCursor.render(false);
      
    }

    public void callerNameChanged()
    {
    	drawDialIcon();          
        drawLeftIcon();
        drawRightIcon();
        myDialedDigits.setText( callerName);
        myDialedDigits.render(); 
        myCursor.setPoint(false);
        myCursor.render(false);    	
    }

    public void callerNumberChanged()
    {
     
    }

    public void callerSecureChanged()
    {
     
    }

    public void redirectedNumberChanged() 
    { 
      
    }

    public void dialedNumberChanged() 
    { 
      
    }

    public void precedenceChanged() 
    { 
      myPrecedence.setGraphic( precedenceGraphic);
      if( lineInstance < 3)
      {
      	if((Skin.SNOOPY_MODEL == 2122)||(Skin.MODEL_XX4X_SHOW_XX2X))
      	{
         myPrecedence.setRect( verifyRect(RECT_CB_CALL_PRECEDENCE_1), false);  
      	 if( isPrecedence)
         {
          myDialedDigits.setRect( verifyRect( RECT_CB_CALL_DIALED_NUMBER_1));
     
         } else
          {myDialedDigits.setRect( verifyRect( RECT_CB_CALL_DIALED_NUMBER));
          }	      
        }else
        	{
        	  	if( isPrecedence)
        	    {
        	  		myCallStateWidget.setPoint( verifyRect( RECT_CB_CALL_STATE_1).getUpperLeft());
        	   	} else
        	    {
        	        myCallStateWidget.setPoint( verifyRect( RECT_CB_CALL_STATE).getUpperLeft());
        	    }
               myPrecedence.setRect( verifyRect( RECT_CB_CALL_PRECEDENCE), false);
        	}
        
      }else
      {
        if( isPrecedence)
        {
          myCallStateWidget.setPoint( verifyRect( RECT_CB_CALL_STATE_1_34line).getUpperLeft());
        } 	else
        {
          myCallStateWidget.setPoint( verifyRect( RECT_CB_CALL_STATE_34line).getUpperLeft());
        }	
        myPrecedence.setRect( verifyRect( RECT_CB_CALL_PRECEDENCE_34line), false);  
      }

      // The cursor is re-placed because the dial widget may have moved.
      myCursor.setPoint( false);
      myPrecedence.render();
      myCallStateWidget.render();  
    
    }

    public void stateLabelChanged() 
    { 
    }

    protected void setLocation()
    {
      myDialedDigits.setRelativeLocation( currentOffset );
      myCallStateWidget.setRelativeLocation( currentOffset );

      if ( useAlpha())
      {
        leftIcon.setRelativeLocation( currentOffset );
        rightIcon.setRelativeLocation( currentOffset );
        dialIcon.setRelativeLocation( currentOffset );
      }
    }

    public void locationChanged()
    {
    }

    public void timerChanged(long time) 
    { 
    	
    }

    public void render() 
    {
      drawDialIcon();          
      drawLeftIcon();
      drawRightIcon();
      myDialedDigits.render(false);
      myCursor.render(false);
      if( isPrecedence)
      myPrecedence.render(false);
      
    }

    public void dispose() 
    { 
      myDialedDigits = null;
      myCallStateWidget = null;
      
      // Clears the outer icon fields in alpha mode, so initUrlIcons builds new icons the next time
      // it runs.
      if ( useAlpha())
      {
      leftIcon = null;
      rightIcon = null;
      dialIcon = null;
      }
      
      myCursor = null;  
  
      myPrecedence = null;
     
    }

    public void hide() 
    { 
      myDialedDigits.hide(false);
      myCallStateWidget.hide(false);
      // The alpha icons are hidden only when they can exist.
      if ( useAlpha() )
      {
      leftIcon.hide( false );
      rightIcon.hide( false );
      dialIcon.hide( false );
      }
      myCursor.hide(false);
      myPrecedence.hide(false);
    
    }

    public void show() 
    { 
        myDialedDigits.show();
        myCallStateWidget.show();
        if ( useAlpha() )
        {
        leftIcon.show();
        rightIcon.show();
        dialIcon.show();
        }
        myCursor.show();
        if( isPrecedence)
        myPrecedence.show();
        
    }

    public void batchBegin()
    {
      R2d.batchBegin( 536870912);
    }

    public void batchComplete()
    {
      R2d.batchEnd( 536870912);
      // Invalidates the whole window once after a focus change.
      if ( invalidate )
      {
        lineWindow.invalidate();
        invalidate = false;
      }
    }

    public Size getSize() { return mySize; }

    public void labelChanged() 
    { 
      
    }

    public void callInfoChanged()
    {
    	drawDialIcon();          
        drawLeftIcon();
        drawRightIcon();
        myDialedDigits.setText( callerName);
        myDialedDigits.render(); 
        myCursor.setPoint(false);
        myCursor.render(false);	
    }
  }

	/**
	 * Layout for OFFHOOK and DIALING calls collecting digits. The dial text starts on one centred
	 * line and moves to two lines when it no longer fits beside the cursor.
	 */
	final class CollectDigitsBubble implements DrawDisplayItemIF
	{
		
		private KateWidget                 myDialedDigits;           /* displayed dialing digits */
		private AnimatedGraphicWidget      myCallStateWidget;        /* displayed Call state */
		private CursorWidget               myCursor;                 /* mini cursor */
		private AnimatedGraphicWidget      mySecureModedWidget;     /* displayed  secureModedWidget*/
		private GraphicWidget              myPrecedence;             /* displayed  Precedence */
		/**
		 * Fixed rectangles local to this bubble for the state, dial text and precedence positions.
		 */
		final Rect                         RECT_CB_CALL_STATE = new Rect(3, 17, 20, 20);
		final Rect                         RECT_CB_CALL_STATE_1 = new Rect(3, 5, 20, 20);
		final Rect                         RECT_CB_CALL_DIALED_NUMBER = new Rect(28, 17, 164, 20);
		final Rect                         RECT_CB_CALL_DIALED_NUMBER_1 = new Rect(50, 17, 164, 20);
		final Rect                         RECT_CB_DIAL_UNDER_LINE = new Rect(28, 16, 22, 20);
		final Rect                         RECT_CB_DIAL_UNDER_LINE_1 = new Rect(50, 16, 22, 20);
		
		final Rect                         RECT_CB_CALL_PRECEDENCE = new Rect(3, 29, 20, 20);
		final Rect                         RECT_CB_CALL_PRECEDENCE_1 = new Rect(25, 17, 20, 20);
		//----------------------------------------------
		final Rect                         RECT_CB_CALL_STATE_34line = new Rect(173, 17, 20, 20);
		final Rect                         RECT_CB_CALL_DIALED_NUMBER_34line = new Rect(4, 17, 160, 20);
		final Rect                         RECT_CB_DIAL_UNDER_LINE_34line = new Rect(145, 19, 20, 20);
		final Rect                         RECT_CB_CALL_STATE_1_34line = new Rect(173, 5, 20, 20);
		final Rect						   RECT_CB_CALL_PRECEDENCE_34line=new Rect(173, 29, 20, 20);	
		

		private final Size                 mySize;
		private boolean                    invalidate = true;
		private TextWidget                 myLineOne;
		/**
		 * Starts true in the constructor: dialing begins on the single centred line.
		 */
		private boolean					   callInfoAlignMid=false;       

		public CollectDigitsBubble() 
		{
			// The widgets are captured in the constructor, so load must have built them.
			myDialedDigits = itemWidget;
			myCallStateWidget = callStateWidget;
			myCursor = cursor;
			mySecureModedWidget = secureModedWidget;
			myPrecedence = precedence;
			mySize = new Size(CallRect.getWidth(), CallRect.getHeight());
			myLineOne = partyName;
			// Create the new bubble to contain the digits in collect state.
			setMode();  
			// Shows the visible part of the buffer, including any pending character.
			myDialedDigits.setText(posRef.getSelectedText(useAlpha(), false, currentCharacter));
			// Line type 2 shows the intercom on-hook icon; other lines show the off-hook icon.
			if(lineType==2)
				myCallStateWidget.setAG(Skin.AG_INTERCOM_ONHOOK_WHITE_LINE);
			else
				myCallStateWidget.setAG(Skin.AG_OFFHOOK_SELECTED_LINE);
			myPrecedence.setGraphic(precedenceGraphic);
			mySecureModedWidget.setAG(secureModelIcon);
			
			callInfoAlignMid=true;
			// The overflow line starts empty.
			myLineOne.setText("");
			setRect();
			
			drawBubble(mySize, false);
			setBackground();
			setForeground();
			show();
			render();

			// Disable volume bar when we enter Collect Digit
			((VolumebarProperty)SystemManager.getPropertyManager().getProperty("device.settings.volumebar")).setState(false);
		}

		public void setRect()
		{
			if(lineInstance<3)
			{
				/******* >2121 start *********/
				if(Skin.SNOOPY_MODEL==2122|| Skin.MODEL_XX4X_SHOW_XX2X)
				{
					
					// Precedence icon width for shifting the text. The model check is repeated
					// inside a branch that already requires it.
					int shrink = 0;
					if(isPrecedence==true && (Skin.SNOOPY_MODEL==2122|| Skin.MODEL_XX4X_SHOW_XX2X)){
						shrink = Skin.RECT_CB_CALL_PRECEDENCE_1.getWidth();
					}
					
					myDialedDigits.setHorizontalAlignment(getAlignment12());
					myLineOne.setHorizontalAlignment(getAlignment12());
					if(isSecurity==true)
					{
						mySecureModedWidget.setPoint(verifyRect(Skin.RECT_CB_CALL_SECURE_MODE_SINGLE_LINE).getUpperLeft());
					}
					// Centred mode uses one rectangle for the dial text; two-line mode gives line
					// one the name rectangle and the dial text the number rectangle.
					if(true==callInfoAlignMid)
					{
						myDialedDigits.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_SINGLE_LINE_6922,shrink));
					}
					else
					{
						myLineOne.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NAME_CONNECT_TWO_LINES_6922,shrink));
						myDialedDigits.setRect(verifyRect(Skin.RECT_CB_CALL_PARTY_NUMBER_CONNECT_TWO_LINES_6922,shrink));
					}
			
					myCallStateWidget.setPoint(verifyRect(Skin.RECT_CB_CALL_STATE).getUpperLeft());
					myPrecedence.setRect(verifyRect(Skin.RECT_CB_CALL_PRECEDENCE_1), false);
					
					// only RTL, set background rect
					if(reverseUI)
						myCallStateWidget.setBackgroundRelativeRect(Skin.RECT_CB_CALL_STATE);
		
				}
				/******* >2121 end *********/
				else {	
	
					myDialedDigits.setHorizontalAlignment(getAlignment12());
					myLineOne.setHorizontalAlignment(getAlignment12());  
					// Other models pick security or plain rectangles, and for secure calls the
					// lock position depends on centring.
					if(isSecurity)
					{
						if(true==callInfoAlignMid)
						{
							myDialedDigits.setRect(Skin.RECT_CB_CALL_PARTY_MID_SECURITY);
							mySecureModedWidget.setPoint(Skin.RECT_CB_CALL_SECURE_MODE_LINE.getUpperLeft());
						}
						else
						{
							myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME_SECURITY);
							myDialedDigits.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_SECURITY);
							mySecureModedWidget.setPoint(Skin.RECT_CB_CALL_SECURE_MODE_LINE_CONNECTED.getUpperLeft());
						}
					}
					else
					{
						if(true==callInfoAlignMid)
							myDialedDigits.setRect(Skin.RECT_CB_CALL_PARTY_MID);
						else
						{
							myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME);
							myDialedDigits.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER);
						}	
					}
					
					// The local state rectangles move the icon up when a precedence icon is shown.
					if(isPrecedence==true){
						myCallStateWidget.setPoint(RECT_CB_CALL_STATE_1.getUpperLeft());
					}else{
						myCallStateWidget.setPoint(RECT_CB_CALL_STATE.getUpperLeft());
					}
						myPrecedence.setRect(RECT_CB_CALL_PRECEDENCE, false);
					
				}
			}else{
				//3 or 4 line 
				myDialedDigits.setHorizontalAlignment(0);
				myLineOne.setHorizontalAlignment(0);  
				if(isSecurity)
				{
					if(true==callInfoAlignMid)
					{
						myDialedDigits.setRect(Skin.RECT_CB_CALL_PARTY_MID_SECURITY_34line);
						mySecureModedWidget.setPoint(Skin.RECT_CB_CALL_SECURE_MODE_LINE_34line.getUpperLeft());
					}
					else
					{
						myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME_SECURITY_34line);
						myDialedDigits.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_SECURITY_34line);
						mySecureModedWidget.setPoint(Skin.RECT_CB_CALL_SECURE_MODE_LINE_34line_CONNECTED.getUpperLeft());
					}
				}
				else
				{
					if(true==callInfoAlignMid)
						myDialedDigits.setRect(Skin.RECT_CB_CALL_PARTY_MID_34line);
					else
					{
						myLineOne.setRect(Skin.RECT_CB_CALL_PARTY_NAME_34line);
						myDialedDigits.setRect(Skin.RECT_CB_CALL_PARTY_NUMBER_34line);
					}	
				}
				
				if(isPrecedence){
					myCallStateWidget.setPoint(RECT_CB_CALL_STATE_1_34line.getUpperLeft());	
				}else{
					myCallStateWidget.setPoint(RECT_CB_CALL_STATE_34line.getUpperLeft());
				}
	
					myPrecedence.setRect(RECT_CB_CALL_PRECEDENCE_34line, false);
				
			}
			
			// The cursor is re-placed after every layout.
			myCursor.setPoint(false);
		}
		
		public String getLabel() {
			return myDialedDigits.getText();
		}


		/**
		 * Set the background for the lineWindow.
		 */
		private void setBackground() {
			myLineOne.setBackground(currentBubble);
			myDialedDigits.setBackground(currentBubble);
			myCallStateWidget.setBackground(currentBubble);
			myCursor.setBackground(currentBubble);
			myPrecedence.setBackground(currentBubble);
			mySecureModedWidget.setBackground(currentBubble);
			// The alpha icons exist only in alpha mode, so they are touched only then.
			if(useAlpha())
			{
				leftIcon.setBackground(currentBubble);
				rightIcon.setBackground(currentBubble);
				dialIcon.setBackground(currentBubble);
			}
		}

		/**
		 * Set the foreground for the lineWindow.
		 */
		private void setForeground() {

			if (currentBubble == currentSelectedBubble) {
				myDialedDigits.setTextColor(PaletteEntry.WHITE);
			} else if (currentBubble == currentUnSelectedBubble) {
				myDialedDigits.setTextColor(PaletteEntry.BLACK);
			}
		}

		public void focusChanged() {
			drawBubble(mySize, false);
			setBackground();
			setForeground();
			render();
			invalidate = true;
			// When focus changed in Collect Digits, disable volume bar
			((VolumebarProperty)SystemManager.getPropertyManager().getProperty("device.settings.volumebar")).setState(false);
		}

		public void callRefrenceChanged() {
			// These Widgets are not used in this bubble
		}


		public void stateChanged() {
			// The icon is rendered as it stands; the lock icon is updated for render() to draw
			// while isSecurity is true.
			myCallStateWidget.render();
			mySecureModedWidget.setAG(secureModelIcon);
		}
	
		public void dialedDigitsChanged() {

			String dialedNumber;
			drawDialIcon();       /* Display the dial icon */
			drawLeftIcon();       /* Display the dial set up left  icon */
			drawRightIcon();      /* Display the dial set up Right  icon */

			// Reads the visible dial text including the pending character.
			dialedNumber = posRef.getSelectedText(useAlpha(), false, currentCharacter);
			myDialedDigits.setText(dialedNumber);
			// Switch between the single centered line and two lines depending on the text width
			if(myDialedDigits.getUnboundedExtentWidth()>myDialedDigits.getActualTextWidthWithCursor())
			{
				if(true==callInfoAlignMid)
				{
					myDialedDigits.setText("");
					myDialedDigits.render();
					callInfoAlignMid = false;
					setRect();
				}
				// Line one gets the longest leading part that fits. Example: "0123456789" where 6
				// characters fit puts "012345" on line one, while the dial widget keeps the whole
				// string.
				int rangeOne=extraSubString(dialedNumber,myDialedDigits.getActualTextWidthWithCursor());
				myLineOne.setText(dialedNumber.substring(0, rangeOne));
				myDialedDigits.setText(dialedNumber);
				myLineOne.render();
				myDialedDigits.render();
				
			}
			else
			{
				if(false==callInfoAlignMid)
				{
					myLineOne.setText("");
					myDialedDigits.setText("");
					myLineOne.render();
					myDialedDigits.render();
					callInfoAlignMid = true;
					setRect();
				}
				// The centred layout shows the whole text in the dial widget.
				myDialedDigits.setText(dialedNumber);
				myDialedDigits.render(false);
			}
			
			// The cursor follows the new text.
			myCursor.setPoint(false);
			myCursor.render(false);   /* Display the cursor component in the desired postion */      
		}

		public void callerNameChanged() {
			// This Widget is not used in this bubble
		}
		
		public void callerNumberChanged() {
			// This Widget is not used in this bubble
		}
		
		public void callerSecureChanged() {
			// This Widget is not used in this bubble
		}
		
		
		public void redirectedNumberChanged() {
			// This Widget is not used in this bubble
		}
		
		public void dialedNumberChanged() {
			// This Widget is not used in this bubble
		}
		
		public void precedenceChanged() {
			myPrecedence.setGraphic(precedenceGraphic);
			

			if(lineInstance<3)
			{
				/*********************>2121 start ************************/
				if(Skin.SNOOPY_MODEL==2122|| Skin.MODEL_XX4X_SHOW_XX2X)
				{
					
					// Under the model check only the precedence and dial rectangles move; the
					// state icon keeps its place.
					myPrecedence.setRect(verifyRect(RECT_CB_CALL_PRECEDENCE_1), false);
					if(isPrecedence==true){
						myDialedDigits.setRect(verifyRect(RECT_CB_CALL_DIALED_NUMBER_1));
					}
					else{
						myDialedDigits.setRect(verifyRect(RECT_CB_CALL_DIALED_NUMBER));
					}
				}
				/*********************>2121 end ************************/
				else {
					
					
					if(isPrecedence==true){
						myCallStateWidget.setPoint(RECT_CB_CALL_STATE_1.getUpperLeft());	
					}else{
						myCallStateWidget.setPoint(RECT_CB_CALL_STATE.getUpperLeft());
					}
		
						myPrecedence.setRect(RECT_CB_CALL_PRECEDENCE, false);
				}
			}else{
				//3 or 4 line 
				
				if(isPrecedence){
					myCallStateWidget.setPoint(RECT_CB_CALL_STATE_1_34line.getUpperLeft());	
				}else{
					myCallStateWidget.setPoint(RECT_CB_CALL_STATE_34line.getUpperLeft());
				}
	
					myPrecedence.setRect(RECT_CB_CALL_PRECEDENCE_34line, false);
			}
			
			// The cursor is re-placed because the dial widget may have moved.
			myCursor.setPoint(false);
			myPrecedence.render();
			myCallStateWidget.render();
			
			
		}

		public void stateLabelChanged() {
			// This Widget is not used in this bubble
		}

		public void callInfoChanged() {
			// This Widget is not used in this bubble
		}

		protected void setLocation() {
			myLineOne.setRelativeLocation(currentOffset);
			myDialedDigits.setRelativeLocation(currentOffset);
			myCallStateWidget.setRelativeLocation(currentOffset);
			if(useAlpha())
			{
				leftIcon.setRelativeLocation(currentOffset);
				rightIcon.setRelativeLocation(currentOffset);
				dialIcon.setRelativeLocation(currentOffset);
			}
		}

		public void locationChanged() {
			// This Widget is not used in this bubble
		}

		public void timerChanged(long time) {
			// This Widget is not used in this bubble
		}

		public void render() {
			drawDialIcon();       /* Display the dial icon */
			drawLeftIcon();    /* Display  left icon*/
			drawRightIcon();     /* Display  right icon*/
			myLineOne.render(false);
			myDialedDigits.render(false);
			myCursor.render(false);   /* Display the cursor component in the desired postion */	
			if(isPrecedence==true){
				myPrecedence.render(false);
			}
			
			if(isSecurity==true)
			{
				mySecureModedWidget.render(false);
			}
			
		}

		public void dispose() 
		{
			TraceDefaults.traceInterface.info(getClass().getName(), "?", "Widgets are disposed");

			// Drops references only; unLoad disposes the shared widgets. In alpha mode the outer
			// icon fields are cleared so that they are rebuilt later.
			myLineOne = null;
			myDialedDigits = null;
			myCallStateWidget = null;
			
			if(useAlpha())
			{
				leftIcon = null;
				rightIcon = null;
				dialIcon = null;
			}
			myCursor = null;
			myPrecedence = null;
			mySecureModedWidget = null;
		}

		public boolean isValidComponent() {

			// Checks every captured widget, and in alpha mode the outer icons too. A null
			// reference, such as after dispose, logs an error and returns false.
			if ((myLineOne == null) || (myDialedDigits == null)  || (myCallStateWidget == null) || (myCursor == null) || (myPrecedence ==  null) || (mySecureModedWidget ==  null )) {
				TraceDefaults.traceInterface.error(getClass().getName(), "?", "invalid Widget");
				return false;
			} else {
				if(useAlpha())
				{
					if ((leftIcon == null)  || (rightIcon == null) || (dialIcon == null)) {
						TraceDefaults.traceInterface.error(getClass().getName(), "?", "invalid Widget");
						return false;
					}
				}
				return true;
			}
		}

		public void hide()
		{
			// Hiding after dispose is skipped instead of failing on a null widget.
			if (isValidComponent()) {
				myLineOne.hide(false);
				myDialedDigits.hide(false);
				myCallStateWidget.hide(false);
				if(useAlpha())
				{
					leftIcon.hide(false);
					rightIcon.hide(false);
					dialIcon.hide(false);
				}
				myCursor.hide(false);
				myPrecedence.hide(false);
				mySecureModedWidget.hide(false);
			}

		}

		public void show()
		{
			// Showing is skipped on the same condition; the precedence and lock icons appear only
			// while their flags are set.
			if (isValidComponent()) {
				myLineOne.show();
				myDialedDigits.show();
				myCallStateWidget.show();
				if(useAlpha())
				{
					leftIcon.show();
					rightIcon.show();
					dialIcon.show();
				}
				myCursor.show();
				if(isPrecedence==true){
					myPrecedence.show();
				}
				if(isSecurity==true)
				{
					mySecureModedWidget.show();
				}
			}

		}

		public void batchBegin() {
			R2d.batchBegin(536870912);
		}

		public void batchComplete() {
			R2d.batchEnd(536870912);
			if (invalidate) {
				// Invalidates the whole window once after a focus change.
				lineWindow.invalidate();
				invalidate = false;
			}
		}

		public Size getSize() {
			return mySize;
		}

		public void labelChanged() {
			// This Widget is not used in this bubble
		}

	}

	/**
	 * Resolves a class by name for the cached class literals above. A missing class surfaces as
	 * NoClassDefFoundError with the ClassNotFoundException as its cause.
	 */
	static Class class$(String className) {
		try {
			// Class.forName loads and initialises the named class, so a missing class surfaces
			// when the cached field is first filled.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
		}
	}
}
