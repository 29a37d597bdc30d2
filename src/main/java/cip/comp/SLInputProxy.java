package cip.comp;

import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.g3.r2d.Skin;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.IMediaManagerUserInput;
import cip.props.BooleanProperty;
import cip.props.PropertyException;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.HashMap;

/**
 * Informal API for key stroke listeners to command and control SLInputIF-s of variably styles.
 * <p>
 * Key stroke events are forwarded to the input item currently being edited. The proxy
 * keeps the edit text and cursor position, handles multi-tap (kate) character entry,
 * cursor navigation and the plus-dial timer, and notifies the InputWatcher of changes.
 * </p>
 */
public class SLInputProxy implements ITimerListener {

	/**
	 * One proxy per name. All access synchronizes on this map.
	 */
	private static HashMap mProxyMap = new HashMap();
	
	private SLTaskModel.ApplicationProxy appProxy = null;
	
	private InputItemModel target = null;
	
	private final String DEFAULT_DISPLAY_VALUE = "********";
	
	private String inputStr = "";
	
	private KateProperty kate;
	
	private int currentCharPosition = 0;

	private int currentCursorPosition = 0;

	private KeypadKey lastKey;

	// names of the timers; the kate timer dismisses the current kate session
	private static final String PLUS_DIAL_TIME_OUT = "timer_plus_dial_timeout";
	private static final String KATE_DISPLAY_TIME_OUT = "timer_kate_display_timeout";
	private ITimerListener.Proxy timerProxy;

	private Timer currentTimer = Timer.NULL_TIMER;
	private static final int bubbleTimer = 750; // timer interval for kate

	// plus dial timer
	private Timer plusDialTimer = Timer.NULL_TIMER;
	private static final int PLUS_DIAL_TIMER_INTERVAL = 1000;
	
	private InputValidator validator;


	private InputWatcher inputWatcher;
	
	private boolean isEditing;
	
	/**
	 * Constructor. Initializes kate.
	 */
	private SLInputProxy() {
		// If the property lookup fails, a default KateProperty is used, so kate is never null
		// after construction.
		try {
			kate = (KateProperty) SystemManager.getPropertyManager().getProperty("device.localization.kate");
		} catch (PropertyException e){
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.printStackTrace(e);
			}
			kate = new KateProperty();
		}
	}
	
	/**
	 * gets the input Proxy for a given proxyName
	 * could be used for other MMI devices sharing the same menu concept
	 * @param proxyName : name associated with this key navigator
	 * @return a single key navigator per name
	 */
	public static SLInputProxy getInstance(String proxyName) {
		SLInputProxy inputProxy = null;
		// Lookup and insert happen under one lock, so concurrent callers with the same name get
		// the same instance.
		synchronized (mProxyMap) {
			if (!mProxyMap.containsKey(proxyName)) {
				inputProxy = new SLInputProxy();
				mProxyMap.put(proxyName, inputProxy);
			} else {
				
				inputProxy = (SLInputProxy) mProxyMap.get(proxyName);
			}
		}
		return inputProxy;
	}
	
	public static boolean containInputProxy(String proxyName) {
		boolean findProxy = false;
		synchronized(mProxyMap) {
			findProxy = (mProxyMap.containsKey(proxyName))?true:false;
		}
		return findProxy;
	}
	
	public static void removeFromProxyMap(String proxyName){
		synchronized(mProxyMap) {
			// Java monitors are reentrant, so locking mProxyMap again inside containInputProxy
			// does not block.
			if(SLInputProxy.containInputProxy(proxyName)) {
				mProxyMap.remove(proxyName);
			}
		}
	}
	
	/**
	 * Starts the input mode on the supplied input object.
	 * <p>
	 * This class remembers the data contained in the target element and
	 * adds to it if the user starts typing. An explicit 
	 *  call must be made back to stop the input manipulation.
	 * </p>
	 * @param target the item that holds the text data the is being updated.
	 * @param inputWatcher the display element to be notified of text change.
	 */
	public void enterInputMode(InputItemModel target, InputWatcher inputWatcher, SLTaskModel.ApplicationProxy appProxy) {
		// A disabled target leaves the proxy untouched, including any previous target and watcher.
		if(!target.isEnabled()){
		    return;
		}
		this.inputWatcher = inputWatcher;
		this.appProxy = appProxy;
		this.target = target;
		
		// Either clears the item or puts the cursor after its existing text. The buffer and cursor
		// are then read back from the target, so they match either case.
		if (this.target.resetOnInputStart()) {
		    this.target.reset();

		} else {
		    this.target.setCursorPosition(target.getDataString().length());
		}
		this.target.setShowKate(false);
		this.inputStr = this.target.getDataString();
		this.currentCursorPosition = this.target.getCursorPosition();
		this.target.setEditable(true);
		isEditing = true;
		
		inputWatcher.notifyInputUpdate();
		inputWatcher.inputStateChanged(true);
		inputWatcher.inputTextChanged(inputStr);
	}
	 

	public void enterInputMode(InputItemModel target, InputWatcher inputWatcher, SLTaskModel.ApplicationProxy appProxy, int displayChar){
		if(!target.isEnabled()){
		    return;
		}
		this.inputWatcher = inputWatcher;
		this.appProxy = appProxy;
		this.target = target;
		
		if (this.target.resetOnInputStart()) {
		    this.target.reset();

		} else {
		    this.target.setCursorPosition(target.getDataString().length());
		}
		this.target.setShowKate(false);
		// Unlike the other overload, the buffer starts empty with the cursor at 0, whatever data
		// the target still holds.
		this.inputStr = "";
		this.currentCursorPosition = 0 ;
		this.target.setEditable(true);
		isEditing = true;
		
		inputWatcher.notifyInputUpdate();
		inputWatcher.inputStateChanged(true);
		inputWatcher.inputTextChanged(inputStr);
	}



	/**
	 * Stops the input mode.
	 * @param forceExit true if we should exit without validating.
	 * <p>
	 * If requested, validates the current input buffer and either way 
	 * prepares for a fresh input sequence to be started.
	 * </p>
	 */
	public void stopInput(boolean forceExit) {
	    // A failed validation keeps input mode active unless forceExit is true. Without a
	    // validator, input always ends.
	    if(validator != null) {
			if (!validator.validate(inputStr) && !forceExit) {
				return;
			}
	    }
	    escapeInputMode();
	}

	/**
	 * Brutally terminates input mode.
	 * <p>
	 * Destroys all timer instances and does not care for any validation 
	 * operations. Notifies the input watcher that the input state has ended
	 * to indicate that we're done collecting user input.
	 * </p>
	 */
	public void escapeInputMode() {
	    // Makes a second call a no-op; the calls below would fail once target and inputWatcher are
	    // null.
	    if(!isEditing) {
		return;
	    }
	
	    debug("escapeInputMode", "==! escapeInputMode");
	
	    // Kate is hidden here only while its timer is still pending; if the timer has fired,
	    // timerFired has already hidden it.
	    if (currentTimer != Timer.NULL_TIMER  && currentTimer.getIsRunning()) {
			currentTimer.cancel();
			hideKate();
	    }
	    // Resetting to NULL_TIMER makes the next session create new timers instead of re-arming
	    // these.
	    currentTimer = Timer.NULL_TIMER;
	    cancelPlusDialTimer();
	    plusDialTimer = Timer.NULL_TIMER;
	    
	    target.setEditable(false);
	    
	    isEditing = false;
	    
	    // This update is sent while target is still set; the end of input state is reported after
	    // the fields are cleared, and the watcher reference is dropped last.
	    inputWatcher.notifyInputUpdate();
	    removeValidator();    
	    target = null;
	    inputStr = "";
	    currentCursorPosition = 0;
	    currentCharPosition = 0;
	    
	    inputWatcher.inputStateChanged(false);
	    inputWatcher = null;
	    // Cleared so the next session builds its timer proxy from the appProxy it is given.
	    timerProxy = null;  
	    lastKey = null;
	    
	}

    /**
     * Tests if we're working with an active input item in progress.
     * 
     * @return true if any of our click handlers is currently active.
     */
    public boolean isEditing() {
    	return isEditing;
    }

    /**
     * Dispatches on the target's input mode. Hex, telephone, numeric and decimal modes insert one
     * character per press; other modes use multi-tap. Requires an active target.
     */
    protected void processKeyDownEvent(KeypadKey theKey) {

		// * and # are rejected for IPv4, date and time input before any state changes.
		if(!isValidKeyStrike(theKey)){
			error("processKeyDownEvent", " ignore theKey [inValid]");
			return;
		}
		
    	if (target.isEnabled() && target.isEditable()) {
    	    // if SegmentaInputIF and all selected, replace with the keypress
    	    if (target instanceof SegmentalInputIF && target.getSelectionEnd() > 0) {
    	    	inputStr = "";
    	    	currentCursorPosition = 0;
    	        target.setSelectionEnd(0);
    	    }

    	    // Hex keys that map to no characters are ignored entirely, with no state change.
    	    if (target.getInputMode() == KateProperty.KATE_HEX && 
			kate.getListFromKey(target.getInputMode().getId(), theKey).length() == 0) {
				// ignore processing key event on hex mode if 
				// invalid number/character.
	    	return;
    	    } else if (target.getInputMode() == KateProperty.KATE_HEX && 
		       (theKey.value != '2' && theKey.value != '3')) {
				if (currentTimer != Timer.NULL_TIMER) {
					currentTimer.cancel();
					currentTimer = Timer.NULL_TIMER;
					hideKate();
				}

				// At the length limit, the key is dropped silently.
				if (inputStr.length() < target.getAllowedMaxChars()) {
		    	    char ch = kate.getListFromKey(target.getInputMode().getId(), theKey).charAt(0);
		    	    addCharacterToView(ch);
				}
	
				return;
    	    } else if (target.getInputMode() == KateProperty.KATE_TELEPHONE) {
				// check max char
				if (inputStr.length() < target.getAllowedMaxChars()) {
		    		// A * typed at position 0 starts the plus-dial timer and is still inserted
		    		// now. Releasing * or pressing any other key cancels the timer, so only
		    		// holding * for 1000 ms turns it into '+'.
		    		if(KeypadKey.STAR.equals(theKey) && target.getCursorPosition() == 0) {
		    	
		    	// a leading * may turn into + when held
		        startPlusDialTimer();
		    	
						    } else {
							cancelPlusDialTimer();    	    	
					}
				    addCharacterToView(theKey.value);
				}
				    
				return;
			} else if (target.getInputMode() == KateProperty.KATE_NUMERIC || 
							target.getInputMode() == KateProperty.KATE_IPV4ADDR ||
							target.getInputMode() == KateProperty.KATE_DATE ||
							target.getInputMode() == KateProperty.KATE_TIME	) {
    	    	if (inputStr.length() < target.getAllowedMaxChars()) {
    	    		// * and # insert nothing in these modes.
    	    		if (KeypadKey.STAR.equals(theKey) || KeypadKey.POUND.equals(theKey)) {
    	    			return;
    	    		}
    	    	    addCharacterToView(theKey.value);
    	    	}
				
    	    	return;

                 } else if (target.getInputMode() == KateProperty.KATE_IPV4ADDR) {
                     if (target instanceof IPv4ItemModel) {
                         if (KeypadKey.STAR.equals(theKey) || KeypadKey.POUND.equals(theKey)) {
                             return;
                         }
                         IPv4ItemModel targ = (IPv4ItemModel)target;

                         if(targ.getSelectionEnd() > 0) {
                             inputStr = String.valueOf(theKey.value);
                             currentCursorPosition = inputStr.length();
                             targ.setData(inputStr);
                             targ.setCursorPosition(currentCursorPosition);
                             targ.setSelectionEnd(0);
                             if(inputWatcher != null) {
                                 inputWatcher.inputTextChanged(inputStr);
                                 inputWatcher.notifyInputUpdate();
                             }
                         } else if (inputStr.length() < targ.getAllowedMaxChars()) {
                             addCharacterToView(theKey.value);
                             inputWatcher.notifyInputUpdate();
                         }
                     }

        	    	return;
                 } else if (target.getInputMode() == KateProperty.KATE_DECIMAL) {
                     char value;
                     // In decimal mode, * enters '.' and # enters '-'.
                     if (theKey.equals(KeypadKey.STAR)) {
                         value = '.';
                     } else if (theKey.equals(KeypadKey.POUND)) {
                         value = '-';
                     } else {
                         value = theKey.value;
                     }
                     
                     if (inputStr.length() < target.getAllowedMaxChars()) {
                         addCharacterToView(value);
                     }
        	    	return;
		} else {
			    		    	    
			// Multi-tap: pressing the same key again replaces the character just entered with the
			// next one in that key's list, and the cursor does not move. currentCharPosition
			// indexes that list.
			if (lastKey != null && lastKey.value == theKey.value) {
				char ch =  kate.getListFromKey(target.getInputMode().getId(), theKey).charAt(currentCharPosition);
			    updateLastCharacter(ch);
			} else {
			    if (currentTimer != Timer.NULL_TIMER) {
					currentTimer.cancel();
					currentTimer = Timer.NULL_TIMER; 
			    }

				// Do not process any input if the limit has been reached.
				// only hide kate and update the UI.
				if(inputStr.length() >= target.getAllowedMaxChars()) {
					hideKate();
					inputWatcher.notifyInputUpdate();
					return;
				}
			    
			    currentCharPosition = 0;
		    	char ch = kate.getListFromKey(target.getInputMode().getId(), theKey).charAt(currentCharPosition);
		    	addCharacterToView(ch);
			    
		    	lastKey = theKey;
			}
    	    
			target.setKateSelectedIndex(currentCharPosition);
			target.setKateCharSet(kate.getListFromKey(target.getInputMode().getId(), theKey));
    	    
			target.setShowKate(true);
			inputWatcher.notifyInputUpdate();
	
			// Advance and wrap so the next press of the same key picks the following character.
			// With a list of length 3, repeated presses show index 0, 1, 2, then 0 again.
			++currentCharPosition;

			if(currentCharPosition >= kate.getListFromKey(target.getInputMode().getId(), theKey).length()) {
				currentCharPosition = 0;
			}
		}
	
			// start the kate display timer
			if (currentTimer == Timer.NULL_TIMER && getTimerProxy() != null) {
			    currentTimer = new Timer(getTimerProxy(), bubbleTimer, 1, KATE_DISPLAY_TIME_OUT);		
			} else {
		    	currentTimer.setInterval(bubbleTimer, 1);
			}
		} else {
		    error("processKeyDownEvent", " ignore theKey [disable or not editable]");
			return;
		}
    }

    /**
     * Releasing * before the plus-dial interval ends keeps the *.
     */
    protected void processKeyUpEvent(KeypadKey theKey) {
		if(target.getInputMode() == KateProperty.KATE_TELEPHONE) {
			if(KeypadKey.STAR.equals(theKey)) {
				cancelPlusDialTimer();
			}
		}
    }

    //------------------------------ Private Helper APIs --------------------------------

    /**
     * Hide Kate display. 
     */
    private void hideKate() {
		// Clearing lastKey makes the next press, even of the same key, start a new character
		// instead of cycling the previous one.
		target.setShowKate(false);
		target.setKateSelectedIndex(0);
		target.setKateCharSet("");
		currentCharPosition = 0;
	
		lastKey = null;
    }


    /**
     * Inserts at the cursor and advances it. For example, "abc" with the cursor at 1 plus 'x'
     * gives "axbc" with the cursor at 2. If the target auto-selects and a selection exists, the
     * whole text is replaced instead.
     */
    private void addCharacterToView(char addChar) {
		if (target.getSelectionEnd() > 0 && target.isAutoSelectAllOnInputStart() == true) {
		    inputStr = String.valueOf(addChar);
		    currentCursorPosition = inputStr.length();
		    target.setSelectionEnd(0);
		} else {
	     	if (currentCursorPosition == 0) {
			inputStr = String.valueOf(addChar) + inputStr;
		    } else if(currentCursorPosition == inputStr.length()) {
			inputStr = inputStr + String.valueOf(addChar);
		    } else {
			inputStr = inputStr.substring(0, currentCursorPosition) + String.valueOf(addChar) + inputStr.substring(currentCursorPosition);
		    }
		    
		    ++currentCursorPosition;
		}

		target.setData(inputStr);
		applyInputChange(true, true);

    }
    

    /**
     * Replaces the character just before the cursor without moving the cursor. For example, "axbc"
     * with the cursor at 2 plus 'y' gives "aybc".
     */
    private void updateLastCharacter(char nextChar) {

		if (inputStr == "") {
		    inputStr = inputStr + String.valueOf(nextChar);
		} else if (currentCursorPosition == inputStr.length()) {
		    inputStr = inputStr.substring(0, inputStr.length() - 1) + String.valueOf(nextChar);
		} else {
		    inputStr = inputStr.substring(0, currentCursorPosition - 1) + String.valueOf(nextChar) + inputStr.substring(currentCursorPosition);
		}

		target.setData(inputStr);
		applyInputChange(true, false);
    }

    /**
     * Created lazily through the application's queue manager, so timer callbacks are delivered
     * through that queue. Stays null when there is no queue manager. Requires appProxy to be set.
     */
    private ITimerListener.Proxy getTimerProxy() {
    	if (timerProxy == null) {
    		if (appProxy.getQueueManager() != null) {
    			timerProxy = (ITimerListener.Proxy) appProxy.getQueueManager().createProxy(new ITimerListener.Dispatcher(this),ITimerListener.FAMILY);
    		}
    	}
    	return timerProxy;
    }

    public void timerCanceled(Timer theTimer) {
    }	

    /**
     * Both timers share this listener, so they are told apart by name.
     */
    public void timerFired(Timer theTimer) {
		if (theTimer.timerName.equals(KATE_DISPLAY_TIME_OUT)) {
	    	hideKate();
	    	inputWatcher.notifyInputUpdate();
		} else if(theTimer.timerName.equals(PLUS_DIAL_TIME_OUT)){
			plusDialTimerFired();
    	}
    }    

    /**
     * Re-arms the existing timer instead of creating a second one.
     */
    public void startPlusDialTimer(){
		debug("startPlusDialTimer", "Plus Dial Timer Started");
    	if (plusDialTimer == Timer.NULL_TIMER) {
		    plusDialTimer = new Timer(getTimerProxy(), PLUS_DIAL_TIMER_INTERVAL, 1,PLUS_DIAL_TIME_OUT);		
		} else {
		    plusDialTimer.setInterval(PLUS_DIAL_TIMER_INTERVAL);
		}
    }

    private void cancelPlusDialTimer(){
		
		debug("cancelPlusDialTimer", "Plus Dial Timer Canceled");
		
		if (plusDialTimer != Timer.NULL_TIMER) {
		    plusDialTimer.cancel();
		}

    }

    /**
     * Replaces the leading * with '+'. replaceChar runs first, so the '+' stays even if turning
     * DTMF off throws. Exceptions are only logged.
     */
    private void plusDialTimerFired(){
    	debug("", "plus dial timer fired. change * -> +");
		
    	try {
			replaceChar(0,KeypadKey.PLUS.value);
			
			((IMediaManagerUserInput) SystemManager.getService(IMediaManagerUserInput.class).getInterface(IMediaManagerUserInput.class)).dtmfOff();
		} catch (Exception ex) {
			
			this.error("plusDialTimerFired", ex.getMessage());
		}
    }

    //------------------------------ Public Helper APIs --------------------------------

	public void selectAllCharacters() {
		// Applies only to items that auto-select. It selects the whole text and puts the cursor at
		// its end.
		if(target != null) {
			if(target.isAutoSelectAllOnInputStart()) {
				int len = target.getDataString().length();
				target.setCursorPosition(len);
				target.setSelectionEnd(len);
				currentCursorPosition = target.getCursorPosition();
				if(inputWatcher != null) {
					inputWatcher.notifyInputUpdate();
				}
			}
		}
	}

	/**
	 * Deletes the character before the cursor; for example, "abc" with the cursor at 2 gives "ac"
	 * with the cursor at 1. Nothing happens at cursor 0. An active selection clears the whole text
	 * instead.
	 */
	public void backspace() {
	
			if(target instanceof SegmentalInputIF){
				
				boolean update = false;
			if(target.getSelectionEnd() > 0) {
				inputStr = "";
				currentCursorPosition = 0;
				target.setData(inputStr);
				target.setSelectionEnd(0);
				update = true;
			} else if (currentCursorPosition > 0) {
				inputStr = (currentCursorPosition == inputStr.length()) ? 
					 	inputStr.substring(0, inputStr.length() - 1) :
					 	inputStr.substring(0, currentCursorPosition - 1) + inputStr.substring(currentCursorPosition);
				--currentCursorPosition;
				target.setData(inputStr);
				update = true;		 		
			}
			if(inputWatcher != null && update){
				applyInputChange(true, true);
			}
	    	
		} else if (currentCursorPosition > 0) {
			if(target.isAutoSelectAllOnInputStart() && target.getSelectionEnd() > 0) {
				inputStr = "";
			    currentCursorPosition = 0;
			    target.setSelectionEnd(0);
			} else {
				inputStr = (currentCursorPosition == inputStr.length()) ? 
						 	inputStr.substring(0, inputStr.length() - 1) :
//		if text not empty and cursor is not in begining of text
						 	inputStr.substring(0, currentCursorPosition - 1) + inputStr.substring(currentCursorPosition);
			    --currentCursorPosition;
			}
			
		    target.setData(inputStr);
		    // Ends any multi-tap session, so the deleted character cannot be cycled.
		    if (currentTimer != Timer.NULL_TIMER && currentTimer.getIsRunning()) {
				currentTimer.cancel();
				hideKate();
				currentTimer = Timer.NULL_TIMER;
		    }
		    // Runs even when no timer was running, so lastKey is cleared and a following press of
		    // the same key cannot cycle into a deleted character.
		    hideKate();
		    applyInputChange(true, true);
		}
	}

	/**
	 * For segmental items, LEFT and RIGHT switch fields while a neighbouring field exists,
	 * otherwise moving the cursor within the text. Plain text moves only the cursor.
	 */
	protected void processNavigationKey(NavigationKey theKey) {
		if (lastKey != null) {
			if (currentTimer != Timer.NULL_TIMER) {
				currentTimer.cancel();
				currentTimer = Timer.NULL_TIMER;
			}
			hideKate();
		}
		if (target instanceof SegmentalInputIF) {
			
			int cursorPosition = target.getCursorPosition();
			int count = ((SegmentalInputIF)target).getCount();
			int editIndex = ((SegmentalInputIF)target).getEditingIndex();
			String data = ((SegmentalInputIF)target).getEditingString();
			
			if(theKey == NavigationKey.LEFT) {
				// A LEFT press on the item with id "timeSetting" puts it in time mode.
				if(target.getId().equalsIgnoreCase("timeSetting")){
					target.inputMode = KateProperty.KATE_TIME;
				}

				// Move to left edit field.
				if (editIndex > 0) {

					((SegmentalInputIF)target).changeEditingField(editIndex-1);
					currentCursorPosition = target.getCursorPosition();
					inputStr = ((SegmentalInputIF)target).getEditingString();					
					applyInputChange(true, false);
					
				} else if (cursorPosition > 0) {
					currentCursorPosition = cursorPosition;
					currentCursorPosition--;
					applyInputChange(false, true);
					clearSelectionEnd();
				
				} else if (cursorPosition == data.length() && editIndex == count-1){
					// nothing to move; only the selection is cleared
					clearSelectionEnd();
				}
			  
			} else if (theKey == NavigationKey.RIGHT) {

				// Move to right edit field.
				if(editIndex < count - 1) {
					
					((SegmentalInputIF)target).changeEditingField(editIndex+1);
					currentCursorPosition = target.getCursorPosition();
					inputStr = ((SegmentalInputIF)target).getEditingString();
					applyInputChange(true, false);
					
				} else if (cursorPosition < data.length()) {
					// At last field but still room to move forward
					
					currentCursorPosition++;
					applyInputChange(false, true);
					clearSelectionEnd();
					
				} else if (cursorPosition == data.length() && editIndex == count-1){
					// at end of string nothing moves; only the selection is cleared
					clearSelectionEnd();
				}
			}
				
		
	} else if (target.allowLeftRightNavigation()) {
			// Plain text field handling.
			
			boolean rightAlign = Skin.isUserInterfaceReversed();
			if ((theKey == NavigationKey.LEFT && !rightAlign) 
				 || (theKey == NavigationKey.RIGHT && rightAlign)){	
				  
			    // With a leading '+' in telephone mode, the cursor cannot go before position 1, so
			    // nothing can be typed ahead of the '+'.
			    if (currentCursorPosition == 0 
			    	|| (currentCursorPosition == 1 && target.getInputMode() == KateProperty.KATE_TELEPHONE
				&& (inputStr.charAt(0) == '+')) ){
			    	return;
			    }

			    currentCursorPosition--;
			    applyInputChange(false, true);
			    clearSelectionEnd();

			} else if ((theKey == NavigationKey.LEFT && rightAlign) 
				   ||	 (theKey == NavigationKey.RIGHT && !rightAlign)) {
		
			    if (currentCursorPosition < inputStr.length()) {
			    	currentCursorPosition++;
			    }
			    
			    applyInputChange(false, true);
			    clearSelectionEnd();
			}
		}
	}

	protected void invokeNavigationFeature(NavigationKey theKey){
		BooleanProperty timeFormatProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.timeformat");
		if (target instanceof SegmentalInputIF) {
		int editIndex = ((SegmentalInputIF)target).getEditingIndex();
		if((theKey == NavigationKey.UP || theKey == NavigationKey.DOWN) && target.getInputMode() == KateProperty.KATE_TIME){
			if(editIndex ==2){
				// UP or DOWN on field index 2 in time mode swaps between these two phrase texts;
				// any other text is left as is.
				if(inputStr.equalsIgnoreCase(PhraseTags.getPhraseText(999))){
					inputStr = PhraseTags.getPhraseText(998);
				} else	if(inputStr.equalsIgnoreCase(PhraseTags.getPhraseText(998))){
					inputStr = PhraseTags.getPhraseText(999);
				}
			
			}
			
			target.setKateSelectedIndex(currentCharPosition);
			target.setShowKate(true);
			target.setData(inputStr); 
			inputWatcher.notifyInputUpdate();
				
			}
			System.out.println("INSIDE DOWN n UP EVENT.................");
		}
	}

	/**
	 * With no watcher, nothing is pushed, not even the cursor to the target.
	 */
	private void applyInputChange(boolean textChange, boolean cursorChange) {
		if(inputWatcher != null) {
			if(cursorChange) {
				target.setCursorPosition(currentCursorPosition);
			}
			inputWatcher.notifyInputUpdate();
			if(textChange) {
				inputWatcher.inputTextChanged(inputStr);
			}
		}
	}

	/**
	 * Like applyInputChange, this does nothing when no watcher is set.
	 */
	private void clearSelectionEnd() {
		if(inputWatcher != null) {
			target.setSelectionEnd(0);
			inputWatcher.notifyInputUpdate();
		}
	}


	/**
	 * Sets the input string format validator. Used to determine the correctness 
	 * of user input when input is stopped. Could be used for collecting
	 * different types of text data, like phone numbers, IP addresses etc 
	 * besides plain strings.
	 * 
	 * @param v input string format validator.
	 */
	public void setValidator(InputValidator v) {
	    validator = v;
	}
	
	public void removeValidator() {
	    validator = null;
	}
	
	public InputWatcher getInputWatcher() {
		return inputWatcher;
	}
	
	/**
	 * Ignored outside input mode or when the index is past the end of the text.
	 */
	public void replaceChar(int index, char ch ){
		if(!isEditing){
			return;
		}
		char chArr[] = inputStr.toCharArray();
		if(index < chArr.length){
			chArr[index] = ch;	
			inputStr = new String(chArr);
			target.setData(inputStr);
			inputWatcher.notifyInputUpdate();
			if(inputWatcher != null) {
				inputWatcher.inputTextChanged(inputStr);
			}
		}


	}
	
	
    private void debug(String method, String message) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
		    TraceDefaults.traceInterface.debug(getClass().getName(), method, message);
		}
    }
    
    private void error(String method, String message) {
		if (TraceDefaults.checkLevel(Level.ERROR)) {
		    TraceDefaults.traceInterface.error(getClass().getName(), method, message);
		}
    }

	/**
	 * Validate key strikes on IPv4, date and time mode to trap * and #
	 * 
	 * @param theKey the pressed key
	 * @return false for * or # in IPv4, date or time mode, true otherwise
	 */
		private boolean isValidKeyStrike(KeypadKey theKey) {
			
			if(	(KeypadKey.STAR.equals(theKey) || KeypadKey.POUND.equals(theKey)) &&
				(target.getInputMode().equals(KateProperty.KATE_IPV4ADDR) || 
				 target.getInputMode().equals(KateProperty.KATE_DATE) || 
				 target.getInputMode().equals(KateProperty.KATE_TIME))	) {
				return false;
			}
			
			return true;
		}

}
