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

/**
 * Displays a single call of a line as a list item and handles
 * editing of its dial buffer.
 */
public final class CallItemDisplay extends ListItemDisplay implements KateWidget2DisplayIF, ScrollableDisplayIF {
	private char currentCharacter = 0;
	private TimerWidget timer;

	private KateWidget itemWidget;
	private TextWidget callRef;
	private TextWidget partyName;
	private TextWidget partyNumber;
	private TextWidget dialedNumberWidget;
	private TextWidget redirectedNumberWidget;
	private TextWidget labelOne;
	private TextWidget labelTwo;
	private TextWidget stateLabelWidget;
	private AnimatedGraphicWidget callStateWidget;
	private AnimatedGraphicWidget secureModedWidget;
	private GraphicWidget precedence;
	private GraphicWidget selectedIcon;
	private CursorWidget cursor;

	private static WidgetWindow lineWindow = null;
	/**
	 * Line Bubbles
	 */
	private final BackgroundIF callBubble;
	private final BackgroundIF selectedCallBubble;

	private BackgroundIF currentSelectedBubble;
	private BackgroundIF currentUnSelectedBubble;

	private PaletteEntry currentSelectedColor = Skin.COLOR_CALL_SELECTED_FOREGROUND;
	private PaletteEntry currentUnSelectedColor = Skin.COLOR_CALL_UNSELECTED_FOREGROUND;
	private PaletteEntry currentForeground = currentSelectedColor;
	private Point currentOffset = null;
	private Rect currentLocation = null;
	private Rect hitLocation = new Rect(0, 0, 0, 0);

	private CallPrecedence currentPrecedence = CallPrecedence.ROUTINE;
	private CallComponentFeature currentData;
	private CallComponentFeature savedData;
	private boolean showTimer;
	private boolean collectingDigits;
	private boolean initialized;
	private boolean loaded = false;
	private DrawDisplayItemIF currentDisplayItem;
	private boolean isCallSerialization = false;
	private static final int TYPE_EMPTY = 0;
	private static final int TYPE_COLLECTDIGITS = 1;
	private static final int TYPE_NORMAL = 2;
	private static final int TYPE_MINI = 3;
	private static final int TYPE_SELECTED = 4;
	private static final int TYPE_NOTIMER = 5;
	private static final int TYPE_FORWARD = 6;
	private static final int TYPE_DYNACALLSTATUS = 7;
	private static final int TYPE_PINCODE = 8;
	private static final int BUBBLE_PADDING = 2;
	private static final int BUBBLE_3D_HEIGHT = 1;
	public static final int COLLECT_DIGITS_BUBBLE_HEIGHT = 25;
	public static final int NORMAL_BUBBLE_HEIGHT = 94;
	public static final int FORWARD_BUBBLE_HEIGHT = 94;
	public static final int NOTIMER_BUBBLE_HEIGHT = 48;
	public static final int MINI_BUBBLE_HEIGHT = 25;
	public static final int SELECTED_BUBBLE_HEIGHT = 25;

	private AnimatedGraphic stateIcon;
	private AnimatedGraphic secureModelIcon;
	private BackgroundIF currentBubble;
	private String callReference = "";

	private boolean selected = false;
	private boolean focusDirty = false;
	private boolean locationDirty = false;
	private boolean makeVisible = false;
	private boolean useForward = false;
	private boolean isHunt = false;
	private AnimatedGraphic stateAG;
	private String callerName = "";
	private String callerNumber = "";
	private String dialedName = "";
	private String dialedNumber = "";
	private String redirectedNumber = "";
	private String redirectedName = "";
	private String huntPilotNumber = "";
	private String huntPilotName = "";
	private String[] lineText = new String[4];
	private String previousDialedDigits = "";

	/*
	 * showMutlCalllabel: label shown for a call alongside other calls of the line.
	 * stateLabel: label describing the state of the call.
	 * labelSetInLineItem: label that replaces stateLabel on the next draw.
	 */
	private String showMutlCalllabel = "";
	private String stateLabel = "";
	private String labelSetInLineItem = "";
	
	
	private String calText = "";
	private String huntStateLabel ="";
	
	private StringValue callerNameValue = new StringValue(callerName);

	private StringValue callerNumberValue = new StringValue(callerNumber);
	private StringValue stateLabelValue = new StringValue(stateLabel);

	private StringValue calTextValue = new StringValue(calText);

	private BackgroundIF precedenceGraphic;

	boolean prevShowTimer = showTimer;
	
	boolean prevCollectingDigits = collectingDigits;
	/**
	 * Field initializers run before the constructor body, so prevBubble starts null even though
	 * the constructor later sets currentBubble.
	 */
	BackgroundIF prevBubble = currentBubble;
	CallPrecedence oldPrecedence = currentPrecedence;
	protected BackgroundIF display; 
	
	private GraphicWidget leftIcon = null;
	private GraphicWidget rightIcon = null;
	private GraphicWidget dialIcon = null;
	
	private boolean useAlpha = true;
	
	private final INotifier notifier;
	private Notification notification;
	private TextPositionRef posRef;
	private boolean isThresholdExceeded = false;
	private boolean reverseUI = false;
	private int callReferenceForAuto = 0;
	private LineModel lineModel;
	private Property securityModel;
	
    private int lineInstance;
    private Rect CallRect;
    private boolean isPrecedence = false;
    private boolean isSecurity = false;
    private boolean isCalMismatch = false;
    
	private static final String COACHING = PhraseTags.getPhraseText(70);
	private static final String ENCRYPT = PhraseTags
			.getPhraseText(732);
	private static final String MONITORING = PhraseTags.getPhraseText(39);
	private static final String PARKED = PhraseTags.getPhraseText(153);
	private static final String CONFERENCE = PhraseTags.getPhraseText(152);
	
	private String dialNumberFacCmc = "";
	private String speedDialNumberFacCmc = "";
	private int lineType;
	private int maxCharacters;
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
		lineInstance = lineModel.getLineInstance();
		this.lineModel = lineModel;
		// The resource bundle must be a ResourceBundle.CallBundle, or these casts throw during
		// construction.
		callBubble = ((ResourceBundle.CallBundle)resourceBundle).bubble;
		selectedCallBubble = ((ResourceBundle.CallBundle)resourceBundle).selected;
		
		display = ((ResourceBundle.CallBundle)resourceBundle).display;

		currentBubble = callBubble;
		securityModel = SystemManager.getPropertyManager().getProperty("device.settings.security.securityMode2");
		// The INotifier class is looked up once and cached in the static field, so later instances
		// reuse it.
		notifier = (INotifier) SystemManager.getService(class$cip$app$INotifier != null ? class$cip$app$INotifier
				: (class$cip$app$INotifier = class$("cip.app.INotifier"))).getInterface(
				class$cip$app$INotifier != null ? class$cip$app$INotifier
						: (class$cip$app$INotifier = class$("cip.app.INotifier")));
		if (posRef == null) {
			posRef = new TextPositionRef(this);
		}
		reverseUI = Skin.isUserInterfaceReversed();
		// lineInstance is 1-based: line instance 1 uses entry 0 of the skin's line locations, so a
		// value of 0 or beyond the table length throws here.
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
		// The pending character is not in the dial buffer yet; it is only shown at the cursor.
		// With "123", cursor 1 and pending '9', this returns "1923".
		if (currentData != null) {
			if (currentCharacter != 0) {
				return getCommittedValue().substring(0, posRef.cursorPosition)
						+ currentCharacter
						+ getCommittedValue().substring(posRef.cursorPosition,
								getCommittedValue().length());

			}
			return currentData.getDialBuffer();
		}
		return "";
	}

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

	public void addCharacter(char c) {

		setCharacter(c);
	}

	public void forward() {

		// At the end of the buffer nothing moves and there is no redraw or notification.
		if (posRef.cursorPosition != getCommittedValue().length()) {
			posRef.moveIndexPosition(3);
			draw();
			notifyDataChange();
		}
	}

	public void backward() {

		// At position 0 nothing moves and there is no redraw or notification.
		if (posRef.cursorPosition != 0) {
			posRef.moveIndexPosition(4);
			draw();
			notifyDataChange();
		}
	}

	public void left() {
		backward();
	}

	public void right() {
		forward();
	}

	public void backspace() {

		String str = "";

		// An empty buffer is left untouched. With "123" and cursor 2 the result is "13". At cursor
		// 0 the buffer is unchanged but is still redrawn and listeners are notified.
		if (getCommittedValue() != null && getCommittedValue().length() > 0) {
			// if we are at the beginning we are still at the beginning 
			String nl = (posRef.cursorPosition > 0) ? getCommittedValue()
					.substring(0,posRef.cursorPosition - 1): "";
			String nr = getCommittedValue().substring(posRef.cursorPosition,
					getCommittedValue().length());

			str = nl + nr;

			currentData.setDialBuffer(str,false);

			posRef.moveIndexPosition(2);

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
		if (!hasMaxChars()) {
			String nl_str = "";
			String nr_str = "";
			String str = "";

			// At cursor 0 the left part stays empty. With "123", cursor 1 and 'c' = '9', the
			// buffer becomes "1923".
			if(posRef.cursorPosition > 0)
				nl_str = getCommittedValue().substring(0, posRef.cursorPosition);

			// An empty buffer has no right part; substring is only taken when there is text.
			if (getCommittedValue().length() > 0)
				nr_str = getCommittedValue().substring(
						posRef.cursorPosition, getCommittedValue().length());

			str = nl_str + c + nr_str;
			currentData.setDialBuffer(str,false);
			
			((ComponentView)theComponent).addCharacter(String.valueOf(c));


			posRef.moveIndexPosition(0);
			draw();
			notifyDataChange();
		}
	}

	/**
	 * Set the current character.
	 */
	public void setCurrentCharacter(char c) {
		currentCharacter = c;
		draw();
	}

	/**
	 * Commit the current character.
	 */
	public void addCurrentCharacter() {
		// Cleared before committing so getValue no longer inserts it as pending. If the buffer is
		// full, the character is dropped, because it is already cleared.
		char c = currentCharacter;
		currentCharacter = 0;

		addCharacter(c);
	}

	private void notifyDataChange() {

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "notifyDataChange",
					"@@  In EditDial: Notifying data change");
		}
		Interface[] appGuiLstnrs = SystemManager.getApplicationManager()
				.getAppGuiLstnrs();
		// Every registered GUI listener must implement IApplicationGuiListener, or the cast
		// throws. With no listeners this does nothing.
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
		if (useAlpha())
			return KateProperty.KATE_ALPHA;
		else
			return KateProperty.KATE_TELEPHONE;
	}


	/**
	 * Returns true and warns the user when the dial buffer is full.
	 */
	public boolean hasMaxChars() {
		// Full means length >= maxCharacters, so a maxCharacters of 0 reports every buffer as
		// full. Each full check also shows the warning again.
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
		// Only one notification is pending at a time; it is shown for 3000 ms.
		if( notification != null )
		{
			notifier.cancelNotification(notification);
		}
		notification = new Notification(message,3);			
		notifier.startNotification(notification,3000L);
	}

	public void processKeyUp(KeypadKey k) {
		// Key presses and releases reach the widget only while the buffer has room, so a full
		// buffer warns on both.
		if (!hasMaxChars()) {
			if ((getInputMode()== KateProperty.KATE_NUMERIC)&&  (k == KeypadKey.STAR || k == KeypadKey.POUND)) {
				startNotification(PhraseTags.getPhraseText(398));
			} else {
				itemWidget.processKeyUp(k);
			}
		}
	}

	public void processKeyDown(KeypadKey k) {
		if (!hasMaxChars()) {
			if ((getInputMode()== KateProperty.KATE_NUMERIC)&&  (k == KeypadKey.STAR || k == KeypadKey.POUND)) {
				startNotification(PhraseTags.getPhraseText(398));
			} else {
				itemWidget.processKeyDown(k);
			}
		}
	}
	/**
	 * Mirrors x within the line window width and keeps y and size.
	 */
	private Rect mirrorRect(Rect r) {
		int screenWidth = Skin.RECT_LINE_WINDOW.getWidth();
		int x = Skin.mirrorX(r.getX(), r.getWidth(), screenWidth, 0);
		return new Rect(x, r.getY(), r.getWidth(), r.getHeight());
	}
	
	protected Rect verifyRect(Rect r) {
		return reverseUI ? mirrorRect(r) : r;
	}

	/**
	 * Shifts the left edge by xx, then mirrors it when the UI is reversed.
	 */
	protected Rect verifyRect(Rect r, int xx) {
		Rect r2 = new Rect(r);
		r2.deltaLeft(xx);
		return reverseUI ? mirrorRect(r2) : r2;
	}
	
	

	/**
	 * Draws the call, loading the view first if needed.
	 */
	public synchronized void onDraw() {
		// lineWindow is static and shared by all call items; it is only positioned once this item
		// has loaded, and on the first draw load() runs instead.
		if(loaded){
		lineWindow.setRect(CallRect);
		}

		// Every draw restores currentData from savedData.
		currentData = savedData;
		if (!loaded) {
			load();
		}
		CallFeature callFeature = (CallFeature) currentData.getData();
		
		// Without a call feature, or before initialization, nothing on screen is updated.
		if (callFeature == null || !initialized) {
			return;
		}
		
		if(TraceDefaults.checkLevel(Level.DEBUG)) {
			String msg = ":=> Call View: " + callFeature.getLabel() + " draw";
            if(TraceDefaults.decide(msg))
                TraceDefaults.traceInterface.debug(this.getClass().getName(),"?", msg);
        }
		
		CallControlState callControlState = cip.callagent.CallControlState
				.getState(callFeature.getState());
		
		CallType callType = callFeature.getCallType();
        setCallParty();
        
        // The FAC/CMC dial number is kept only while off-hook with FAC/CMC started or finished.
        if(!(currentData.isFacCmcStarted() || currentData.isFacCmcFinished()) || callControlState != CallControlState.OFFHOOK) {
        	clearDialNumberFacCmc();
        }
        
        // Returns before batchBegin, so an unfocused item never leaves a batch open.
        if (!haveFocus()) {
            if (currentDisplayItem != null){
                currentDisplayItem.hide();
            }
    		return;
        }
        
		// Paired with batchComplete at the end of the draw.
		if (currentDisplayItem != null){
			currentDisplayItem.batchBegin();
		}
		
		selected = callFeature.getCallSelected();
		// For line type 2 the state label is recomputed on every draw: whisper and connected get a
		// phrase, and any other state clears it.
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
			// Hunt display takes precedence; the party logic runs only for calls that are neither
			// forwarded nor hunt calls.
			if (isHunt) {
			huntLogic(callControlState, callFeature);
			} else if (!useForward
				&& !(callType == CallType.FORWARD)) {
			callPartyLogic(callControlState, callFeature);
			}
			
		getPrecLevel();
		
		setCallStateIcon(callControlState, callFeature);
		currentDisplayItem.timerChanged(((CallFeature) currentData.getData())
						.getCallDuration().getActiveDuration());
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
		
			currentDisplayItem.focusChanged();
		focusDirty = false;
		locationDirty = false;
		makeVisible = false;
	}
	if (!showMutlCalllabel.equals("") && (currentDisplayItem instanceof DynamicCallStatusBubble)){
		currentDisplayItem.labelChanged();
	}
	// The state icon is reported only when it differs from the last one reported.
	if (!stateIcon.equals(stateAG)) {
		stateAG = stateIcon;
		currentDisplayItem.stateChanged();
	}

	// Dialed digits are reported only when the selected text changes.
	if (!previousDialedDigits.equals(posRef.getSelectedText(currentCharacter))) {
		previousDialedDigits = posRef.getSelectedText(currentCharacter);
		currentDisplayItem.dialedDigitsChanged();
	}
	currentDisplayItem.batchComplete();
	lineModel.setTaskBar();
	}
	
	public final void setStateLabel(String state)
	{
		stateLabel = state;
		draw();
		notifyDataChange();
	}



	public final void setDormant() {
		if (currentDisplayItem != null)
		{
			// Swaps to the empty bubble unless one is already in use.
			if (!(currentDisplayItem instanceof EmptyBubble))
		{
			swapDrawDisplayItem(TYPE_EMPTY, false);
		}
			}
		super.setDormant();
	}
	
	/**
	 * Change callbacks through which the draw tells the current bubble what to update; batchBegin
	 * and batchComplete bracket one draw's updates.
	 */
	private interface DrawDisplayItemIF
	{
		void focusChanged();
		
		void callRefrenceChanged();
		
		void stateChanged();
		
		void dialedDigitsChanged();
		
		void callerNameChanged();
		
		void callerNumberChanged();
		
		void callerSecureChanged();
		
		void redirectedNumberChanged();
		
		void dialedNumberChanged();
		
		void precedenceChanged();
		
		void stateLabelChanged();
		
		void callInfoChanged();
		
		void locationChanged();
		
		void timerChanged(long duration);
		
		void labelChanged();
		
		void render();
		
		void dispose();
		
		void setRect();
		
		void hide();
		
		void show();
		
		void batchBegin();
		
		void batchComplete();
		
		Size getSize();

		String getLabel();
	}
}
