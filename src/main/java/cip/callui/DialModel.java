/*
 * Drives the dialing window. It takes typed input and a list of call-history entries drawn from
 * the SIP or PBAP call properties, narrowed by the typed text. It turns a chosen entry or the
 * typed string into a call, either en bloc through the DialReservationProxy or one character at a
 * time through callCommandProxy. onHookDialMode is fixed at construction, and offHookStarted flips
 * it off once the call goes off hook; isOnHookDialMode combines the two and controls softkeys,
 * timers and the dial path. initialize must run first, because it creates dialerReservation, the
 * property listener, timerProxy and callFeaturesEnabled. dispose either pauses (cached model) or
 * tears those down. theTimerListener receives the 200 ms refilter timer and the 10 s on-hook
 * timeout.
 */
package cip.callui;

import cip.app.Feature;
import cip.app.INotifier;
import cip.app.KeypadKey;
import cip.app.ModeInfoIF;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.callagent.AbbreviatedDialFeature;
import cip.callagent.CallAgent;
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
import cip.comp.QtProvider;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLInputProxy;
import cip.comp.SLListFullDisplay;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.localcontacts.Favorites;
import cip.logger.Level;
import cip.msui.MediaStimulusManager;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.qt.JniNativeQtApi;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sipcc.FeatureController;
import cip.sipcc.FeatureKeyHandler;
import cip.snf.BLFSubscriptionData;
import cip.srch.SearchListModel;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.List;
import cip.util.StringEnum;
import cip.util.TimeFormat;

import java.util.ArrayList;
import java.util.Date;

/**
 * Model for Dialer application.
 */
public class DialModel extends SearchListModel implements DialReservationIF, CallUiChildIF {

    /**
     * Number of separate lists handed to the search list base: one per line index plus index 0,
     * which populateList uses when call history is not split by line. For example, 2 effective
     * line features give 3 lists, indexed 0 to 2.
     */
    private static final int LISTS_SUPPORTED = DeviceLines.getEffectiveLineFeatureCount()+1;

    /**
     * Session id of the call this window dials into; 0 means no call yet. It is set by
     * callCreated, or adopted in callFeatureChanged from the first RINGOUT, PROCEEDING or OFFHOOK
     * event seen while 0. It is zeroed again by on-hook initialize and by dispose.
     */
    protected int callNumber = 0;
    /**
     * Reloaded on each initialize when the organization domain property exists, and reset to ""
     * when a cached model is disposed.
     */
    private String defaultDomain="";        // holds the top-level domain value that will be added to invalid DN.
    /**
     * Command channel for the current call; while null, keypad events are dropped and off-hook
     * character dialing is skipped.
     */
    protected ICall callCommandProxy=null;
    /**
     * Off-hook softkeys delivered by selectFeatureSet; while null, maskSoftkeys returns an empty
     * array, so no softkeys are shown.
     */
    protected Feature[] featureSet = null;
    /**
     * Read by isAvailableToCall and dialSelectedListItem's callers, so it must be set by the first
     * initialize before any call check runs.
     */
    protected CallFeaturesProperty callFeaturesEnabled = null;
    /**
     * Created in initialize; pauseMe and resumeMe guard against null because they can run before
     * that.
     */
    protected DialReservationProxy dialerReservation;
	// Variables for PROP_CALLHIST_XXX_CLEARED property
    private MyPropertyListener myPropertyListener;
    /**
     * Queue proxy wrapping myPropertyListener; the same proxy must be removed from every property
     * in dispose that initialize added it to.
     */
    private IPropertyListener.Proxy propertyListenerProxy;
    /**
     * Delivers both timers to theTimerListener; it must exist before any Timer is constructed with
     * it.
     */
    private ITimerListener.Proxy timerProxy;
    
    /**
     * Debounce timer for list refiltering; null until the first text change and after dispose.
     */
    private Timer refilterTimer;
    private static final String REFILTER_TIME_OUT = "timer_list_refilter";
    private static final int FILTER_LOCK_INTERVAL = 200;  // milliseconds
    
    /**
     * Uses Timer.NULL_TIMER instead of null so the equals checks in setSelectedIndex and
     * inputTextChanged never meet a null; a real timer is made only by on-hook initialize.
     */
    private Timer onHookTimer = Timer.NULL_TIMER;
    private static final String ONHOOK_TIME_OUT = "timer_onhook_dial_timeout";
    /**
     * After this interval with no selection or text change, the on-hook timeout closes the window
     * unless an embrace line is selected.
     */
    private static final int ONHOOK_TIMER_INTERVAL = 10000; // milliseconds
    
    
    /**
     * Fixed for the life of the model; the effective mode is isOnHookDialMode, which also looks at
     * offHookStarted.
     */
    private boolean onHookDialMode = false; // On-hook dialing mode indicator
    private boolean offHookStarted = false; // user hits keypad on home screen, this flag to negative on-hook dial mode.
    
    /**
     * Set by URI_DIAL in off-hook mode; sessionListFiltered will not close while it is set, and
     * callFeatureChanged reopens on-hook dialing when the call goes inactive.
     */
    private boolean offHookSwitchToUriDial = false; //user hits UriDial softkey in onhook dial. From on-hook to off-hook.
    /**
     * Blocks a second dial until callComplete or dispose clears it.
     */
    private boolean isDialingInProgress = false; // indicator for dialer context on dialing
    /**
     * Tracks the throbber so start and stop run once each; getListEnabled also reads it.
     */
    protected boolean isThrobberRunning = false; // indicator for if throbber is running
    /**
     * True while the input is in alpha mode; the URI_DIAL softkey label shows the mode a press
     * would switch to.
     */
    private boolean abcmode = false; // indicator for ABCMode enabled
    private boolean speedDialFeatureInvoked = false;    //keep track if speed dial feature softkey is invoked
    /**
     * Set by closeFeature; the refilter timer then does nothing, and sessionListFiltered acts on
     * it.
     */
    private boolean closeOnNextRefilter = false;
    /**
     * Starts at -1 so it differs from the 0 used when no line is chosen, making the first
     * initialize clear the cached list.
     */
    private int lastOpenedLineType = -1;    
    /**
     * Static, so it is shared by every DialModel. It is set when URI dialing is requested off
     * hook, hides the ABBREVIATED_DIAL softkey in maskSoftkeys, and is cleared only when an
     * on-hook model is disposed.
     */
    private static boolean offHookSwitchToUriDialPending = false;
    
    
    /**
     * Softkeys used while a list entry is selected; index 1 is CALL, whose enabled state is
     * recomputed each time they are shown.
     */
    protected static Feature[] listItemFeatures = new Feature[2];
    /**
     * Index 3 must stay URI_DIAL, because changeInputMode and getFeatures relabel that slot
     * directly.
     */
    private static Feature[] onHookDialingFeatures = new Feature[5]; // common features for off/on hook dialing mode
    
    /**
     * Rebuilds the static softkey arrays on every construction, so all instances end up sharing
     * the feature objects made by the latest constructor.
     */
    private void initFeature() {
        listItemFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
        listItemFeatures[1] = Features.createApplicationFeature(Features.CALL);
        
        onHookDialingFeatures[0] = Features.createBackspaceFeature();
        onHookDialingFeatures[1] = Features.createApplicationFeature(Features.CALL,
                                                                         1016);
        onHookDialingFeatures[2] = Features.createApplicationFeature(Features.CANCEL,
                                                                                 1016);
        onHookDialingFeatures[3] = Features.createApplicationFeature(Features.URI_DIAL,
                                                                         1016);
    	onHookDialingFeatures[4] = Features.createApplicationFeature(Features.ABBREVIATED_DIAL,
    	                                                                 1016);       
    }
    
    /**
     * Construct model for off hook dialing window.
     */
    public DialModel(){
        // Delegates to the main constructor with on-hook mode off.
        this(false);
    }
    
    /**
     * Construct model for on/off hook dialing window.
     * 
     * @param onHookDialMode indicate wether it is on or off hook dialing mode.  true for on hook dialing.
     */
    public DialModel(boolean onHookDialMode) {
        // The model is registered as "NewCall" with LISTS_SUPPORTED lists. Marking it cached makes
        // a later initialize reuse the existing listeners once the list is populated, and makes
        // dispose pause rather than tear down.
        super("NewCall", LISTS_SUPPORTED);
        isModelCached = true;
        this.onHookDialMode= onHookDialMode;
        if (onHookDialMode) this.offHookStarted = false;        
        initFeature();
    }
    
    // Support on/off hooking dialing model
    
    protected void callCreated(int callNumber, ICall cmd) {
        // Binds this window to the call created for it, so later key events and feature presses
        // reach that call.
        this.callNumber = callNumber;
        this.callCommandProxy = cmd;
    }
    
    /**
     * Each setter is called with true, as the base class expects for pushing the change to the
     * view.
     */
    protected void setDialInfo(String title, String subTitle, String prompt, int selMode) {
        setTitle(title, true);
        setSubTitle(subTitle, true);
        setPrompt(prompt, true);
        setState(selMode, true); // update item selection state
    }
    
    protected boolean allowSearchFromMiddle() {
        return false;
    }
    /**
     * Pauses the dial reservation while another window takes over; it is safe before initialize
     * because of the null check.
     */
    protected void pauseMe() {
        if ( dialerReservation !=null ) {
            dialerReservation.pause();
        }
    }
    /**
     * register must precede resume, matching the order initialize uses on the cached path.
     */
    protected final void resumeMe() {
        if ( dialerReservation !=null ) {
            dialerReservation.register();
            dialerReservation.resume();
        }
    }
    
    /**
     * On a cached, already populated model this only re-registers the reservation and the media
     * button. Otherwise it builds the reservation, the property listener and the timer proxy. Both
     * paths then reload the domain, decide whether the cached list is stale, repopulate, and set
     * up on-hook or off-hook input behaviour.
     */
    protected void initialize() {
        super.initialize();
        if (isModelCached && isListPopulated) {
            dialerReservation.register();
            dialerReservation.resume();
            MediaStimulusManager.enableMediaButton(true);            
        } else {
            dialerReservation = new DialReservationProxy(this, getApplicationProxy());
            dialerReservation.initialize();
            myPropertyListener = new MyPropertyListener();
            propertyListenerProxy = (IPropertyListener.Proxy)
                    getApplicationProxy().getQueueManager().
                    createProxy(new IPropertyListener.Dispatcher(myPropertyListener), IPropertyListener.FAMILY);
            // Each property added here has a matching removeListener in dispose's uncached branch;
            // adding one without the other leaves a dangling listener.
            Property.getProperty("device.callhist.missedcallscleared").
                addListener(propertyListenerProxy);
            Property.getProperty("device.callhist.receivedcallscleared").
                addListener(propertyListenerProxy);
            Property.getProperty("device.callhist.placedcallscleared").
                addListener(propertyListenerProxy);
            Property.getProperty("device.callhist.missedcallsprovisioned").
                addListener(propertyListenerProxy);
            Property.getProperty("device.callhist.placedcallsprovisioned").
                addListener(propertyListenerProxy);
            Property.getProperty("device.callhist.receivedcallsprovisioned").
                addListener(propertyListenerProxy);
            
            Property.getProperty("device.settings.config.vendorconfig.showcallhistoryforselectedline").
                addListener(propertyListenerProxy);
            Property.getProperty("device.sessionui.activefilter").
                addListener(propertyListenerProxy); 
            Property.getProperty("device.pbapcalls.missed").
            addListener(propertyListenerProxy);
            Property.getProperty("device.pbapcalls.received").
            addListener(propertyListenerProxy);
            Property.getProperty("device.pbapcalls.placed").
            addListener(propertyListenerProxy); 
            // Created before any Timer, because both the refilter and on-hook timers are built on
            // timerProxy.
            timerProxy =
                (ITimerListener.Proxy) proxy.subscribe(ITimerListener.FAMILY,
                            new ITimerListener.Dispatcher(theTimerListener));   
               
            // We need to know what features are enabled, so save a reference to that Property.
            callFeaturesEnabled = (CallFeaturesProperty) 
                SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
        }
        //Set the default domain to be the new one no matter this is the first time or not:
        if(SystemManager.getPropertyManager().propertyExists("device.settings.config.organizationtopleveldomain")){
         defaultDomain = ((StringProperty)
                 SystemManager.getPropertyManager().getProperty("device.settings.config.organizationtopleveldomain")).getValue();
        }
        // The line type of the dial line decides which call-history source applies, and it
        // defaults to 0 when no line is chosen.
        int line = CallUi.getCallUIModel().getLineIndexToDialWith();
        int lineType = 0;
        if (line > 0)
            lineType =
                    ((LineProperty) Property.getProperty(LineProperty.
                            createPropertyName(line))).getLineType();
        // The cached list is cleared when the line type differs from the last open. It is also
        // cleared when a Bluetooth hands-free unit is connected and the line type is 3, so those
        // records are read again. For example, last type 0 and now 3 clears the list, while 3
        // again with the unit connected also clears it.
        if (lastOpenedLineType != lineType
            || (((BooleanProperty)SystemManager.getPropertyManager()
                        .getProperty("device.accessories.bt.hfuconnected")).getValue()
                    && lineType == 3)) {
            clearUnFilteredList();
        }
        lastOpenedLineType = lineType;   
        // Populates with index 0 selected and then clears the selection, so the window opens with
        // no entry highlighted and softkeys act on typed input.
        setSelectedIndex(0);
        populateList();
        setSelectedIndex(-1);
        
        addSubscriptions();

        // Clears any URI-dial switch left over from a previous session of this cached model.
        offHookSwitchToUriDial = false;  // reset off/on-hook transition
        if (onHookDialMode) {
            // The input is reset when typing starts, so a new keystroke replaces the default text
            // instead of appending to it.
            inputField.setNeedResetOnInputStart(true);
            // One-shot on-hook inactivity timer; setSelectedIndex and inputTextChanged push its
            // expiry back by ONHOOK_TIMER_INTERVAL.
            onHookTimer = new Timer(timerProxy, ONHOOK_TIMER_INTERVAL, 1, ONHOOK_TIME_OUT);     
            //Now in on-hook dialing mode, left right navigation keys will let us edit the default string only
            inputField.enableLeftRightNavigation(true);
            String digit = CallUi.getCallUIModel().getOnHookDigits();
            inputField.setDefaultText(digit);
            // A lone "*" enters edit mode at once and starts the plus-dial timer, so that
            // plusDialTimerFired can turn it into "+".
            if (digit != null && digit.equals("*")) {
              SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy()); 
              SLInputProxy.getInstance(getApplicationProxy().getAppName()).startPlusDialTimer(); 
            }           
            //Clearing the callNumber and callCommandProxy fields
            callNumber = 0;
            callCommandProxy = null;            
            offHookStarted = false;
        } else {
            // Off hook, left and right keys are left to invokeNavigationFeature for line expansion
            // instead of cursor movement.
            inputField.enableLeftRightNavigation(false);
            //no default text in off-hook mode
            inputField.setDefaultText("");
        }
    }
    
    /**
     * Re-enters input mode on every activation so keypad input keeps going to this model's input
     * field.
     */
    protected void activated(int focusElementFlag) {
        super.activated(focusElementFlag);
        SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(this.inputField, this, getApplicationProxy());
    }
    
    /**
     * When the closing child is the speed-dial list opened by handleSpeedDialKey, the dialing
     * window is closed too, without ending the call; any other child gets the default handling.
     */
    public void childRemoved(String name) {
        if (speedDialFeatureInvoked) {
            speedDialFeatureInvoked = false;
            closeFeature(false, true);
        } else super.childRemoved(name);
    }
    
    /**
     * Any real selection in on-hook mode restarts the inactivity timeout and re-enables the media
     * button; clearing the selection with -1 does neither.
     */
    public void setSelectedIndex(int index, boolean updateTitle) {
        super.setSelectedIndex(index, updateTitle);
        if (index != -1) {
        	if(isOnHookDialMode()){
                if(!onHookTimer.equals(Timer.NULL_TIMER)){
                    onHookTimer.setInterval(ONHOOK_TIMER_INTERVAL);
                }
                MediaStimulusManager.enableMediaButton(true);
        	}
        }
    }
    
    /**
     * Returns null for an empty list. Otherwise it returns an array one longer than the list: row
     * 0 is a fixed header, and row i describes list item i-1. For example, 3 items give rows 0 to
     * 3. Items that are not call-history entries leave their row with default fields.
     */
    protected ModeInfoIF.ModeInfoItemData[] getModeInfoData() {
        List modelItems = getListItems();
        
        if (modelItems == null || modelItems.size() == 0) return null;
        int size = modelItems.size()+1;
        ModeInfoIF.ModeInfoItemData[] data = new ModeInfoIF.ModeInfoItemData[size];
        
        data[0] =  new ModeInfoIF.ModeInfoItemData();
        data[0].helpIndex  = "0";
        
        data[0].name =  PhraseTags.getPhraseText(4510);
        data[0].value = "";
        data[0].type  = ListItemType.TYPE_NORMAL;
        
        for(int i = 1; i < size; i ++) {
            data[i] = new ModeInfoIF.ModeInfoItemData();
            Object item = modelItems.get(i-1);
            if (item instanceof CallHistoryItemModel) {
                CallHistoryItemModel itemModel = (CallHistoryItemModel) item;
                // The combined call count is appended directly after the name, with no separator.
                data[i].name = itemModel.getName()+itemModel.getCombinedCallCount();
                Date callTime = itemModel.getCallTime();
                String callTimeStr =
                    TimeFormat.formatRelativeDateString(callTime.getTime(), true, true);
                data[i].value = itemModel.getDn() + ", " + callTimeStr;
            }
        }
        return data;
    }
    
    /**
     * Accumulator for list-focus digit keys; it is reset after every digit, so it only ever holds
     * one digit.
     */
    int digit = 0;
    public void processKeyDown(KeypadKey keyPressed) {
        // Digit keys act as list shortcuts only while the list has focus; all other keys go to the
        // base handling.
        if (getFocusElement() == "LIST") {
            if (Character.isDigit(keyPressed.value)) {
                digit  = digit * 10 + Integer.parseInt(keyPressed.toString());
                //A typed digit selects the list item at index digit - 2
                ListItemModel newSelItem = (ListItemModel) getListItem(digit - 2);
                if (newSelItem != null && newSelItem.getType() != ListItemType.TYPE_BLANK)
                    setSelectedIndex(digit - 2, true);
                digit = 0;
            }
        }
        else {
            super.processKeyDown(keyPressed);
        }        
    }
    
    /**
     * Processes favorite.
     */
    public void processFavorite(){
        // The trimmed input is parsed as a favorite number; non-numeric input is only logged. In
        // range, the favorites are loaded fresh and the stored DN is looked up. An empty DN shows
        // a toast. Otherwise the DN is dialed en bloc on the dial line, but only when no dial is
        // already in progress.
        try{
	    	Integer extension_digitsUserEntered = Integer.valueOf(getInputField().getDataString().trim());
	        // IP phones only support favorites 2-199
	        if (extension_digitsUserEntered.intValue() < 2 || extension_digitsUserEntered.intValue() > 199) {
	            notice("Invalid favorite Value ="+extension_digitsUserEntered.intValue());
	            return;	
	        }
	        else{
                // A new Favorites is built and filled on every call, so edits to favorites are
                // seen at once, at the cost of reloading each time.
                Favorites dps = new Favorites();
                dps.initContacts();
                dps.collectFavoriteList();
	            String dn = dps.getDN(extension_digitsUserEntered);
	            if("".equals(dn)){	            
	            	notice("Unassigned Favorite");	            
                    showUnassignedError(Integer.toString(extension_digitsUserEntered.intValue()));
	                return;
	            }
	            else{
	            	if(!isDialingInProgress) {
	                    dialerReservation.dialEnblocOnLine(CallUi.getCallUIModel().getLineIndexToDialWith(), dn);
	                    // Marks dialing in progress so a repeated press cannot dial again before
	                    // callComplete.
	                    isDialingInProgress = dn.length()>0;
	            	}
	            }
	        }
        }     
    	catch( NumberFormatException e ){ 
    		notice("ignore non-digital input");
    	}           
    }
    
    /**
     * The notifier is looked up on each call. Any exception is swallowed, so a failed toast never
     * interrupts favorite dialing.
     */
    private void showUnassignedError(String feature){
        INotifier notifier = null;                
        try {
            if(notifier == null){
                notifier = (INotifier)SystemManager.getService(INotifier.class)
                    .getInterface(INotifier.class);
            }
            SLNotification slNotification =
                new SLNotification(1, 2000,
                    PhraseTags.FAVORITE_UNASSIGNED.toString(feature), "",
                                   4);
                if(notifier != null){
                    notifier.startToastNotification(slNotification);
                }        
            }
        catch(Exception e){
        }
    }
    
    /**
     * Dispatches on the navigation key and on whether the line list is expanded. LEFT goes to
     * navigateLeftFeature. RIGHT expands the lines when the input is empty or an entry is
     * selected; otherwise it goes to the base handling, and it is ignored when already expanded.
     * SELECT is ignored while expanded. UP and DOWN with data 4 while expanded go to the call UI
     * model for line selection.
     */
    protected void invokeNavigationFeature(Feature feature, int data){
        NavigationFeature navFeature = (NavigationFeature)feature;
        final NavigationKey key = navFeature.getKey();
        final boolean bLineExpanded = CallUi.getCallUIModel().isLineExpandState();
        TraceDefaults.debug(getClass().getName(), "invokeNavigationFeature", "isLineExpanded:" + bLineExpanded);
        
        if (key == NavigationKey.LEFT) {
            navigateLeftFeature(feature, data, bLineExpanded);
            return;
        }else
        if (key == NavigationKey.RIGHT) {
            if(!bLineExpanded){
                // With typed text and no selection, RIGHT is left to the base handling instead of
                // opening the line list.
                if ((getInputField().getDataString().trim().equals("")) || (getSelectedIndex() >= 0)) {
                    setDynamicFeatures(CallUi.getCallUIModel().getHomeFeaturesSet());
                    JniNativeQtApi.setLineExpand(true);
                }
                else {                
                    super.invokeNavigationFeature(feature, data);
                    return;
                }
            }
        }else
        if (key == NavigationKey.SELECT) {
            if(!bLineExpanded)
                super.invokeNavigationFeature(feature, data);
        }
        else
        if (key == NavigationKey.UP) {
            //Handle Up key for line selection
            if (bLineExpanded && data == 4) {
                // The line index is only logged; the call UI model performs the actual line
                // change.
                int lineIndex = QtProvider.getLineIndex();
                TraceDefaults.debug(getClass().getName(), "invokeNavigationFeature", "[Nav-Up key-up] lineIndex:" +  lineIndex);
                CallUi.getCallUIModel().invokeNavigationFeature(feature, data);
                return;
            }
            else super.invokeNavigationFeature(feature, data);
        }
        else
        if (key == NavigationKey.DOWN) {
            //Handle Down key for line selection
            if (bLineExpanded && data == 4) {
                int lineIndex = QtProvider.getLineIndex();
                TraceDefaults.debug(getClass().getName(), "invokeNavigationFeature", "[Nav-Down key-up] lineIndex:" +  lineIndex);
                CallUi.getCallUIModel().invokeNavigationFeature(feature, data);
                return;
            }
            else super.invokeNavigationFeature(feature, data);
        }
    }
    
    /**
     * When expanded, it collapses the lines, leaves the no-active-calls state, and restores the
     * list-entry softkeys or the on-hook set depending on the selection. When collapsed with empty
     * input, it returns to home screen 0 and removes the window. With text, LEFT goes to the base
     * handling.
     */
    private void navigateLeftFeature(Feature feature, int data, boolean bLineExpanded){
        if (bLineExpanded) {
            if (CallUi.getCallUIModel().phoneNoActiveCalls) {
                CallUi.getCallUIModel().setPhoneNoActiveCalls(false);
                CallUi.getCallUIModel().updateFocusOfSelectedLine();
            }
            JniNativeQtApi.setLineExpand(false);
            if (getSelectedIndex() >= 0) {
                // CALL is re-enabled against the current entry before the list softkeys are shown
                // again.
                listItemFeatures[1].setEnabled(isAvailableToCall());
                setDynamicFeatures(listItemFeatures);
            } else {
                setDynamicFeatures(maskSoftkeys(onHookDialingFeatures));
            }
        } else if (getInputField().getDataString().trim().equals("")) {
            CallUi.getCallUIModel().setHomeScreen(0);
            removeMe();
        } else
            super.invokeNavigationFeature(feature, data);      
    }
     
    
    /**
     * Resets per-session state first, so a cached model reopens clean. An uncached model then
     * detaches every listener, timer and proxy. A cached one only pauses the reservation, cancels
     * timers and keeps its listeners for the next initialize. BLF subscriptions are always
     * dropped, and super.dispose runs last.
     */
    protected void dispose() {
          
        isDialingInProgress       = false;
        // The shared dialing flag is cleared too, otherwise dialSelectedListItem in any window
        // would keep refusing to dial.
        DialingProperty.setDialing(false);
        abcmode                   = false;
        callNumber                = 0;
        closeOnNextRefilter       = false;
        offHookSwitchToUriDial    = false;
        
        // Restores an empty, enabled telephone-mode input, undoing showCallInProgress and any
        // alpha mode.
        inputField.setData("");
        inputField.setEnabled(true);
        inputField.setInputMode(KateProperty.KATE_TELEPHONE);
        featureSet = null;
        callCommandProxy = null;
        
        if (isThrobberRunning) {
            stopThrobber();
            isThrobberRunning = false;
        }
        
        if(!isModelCached){
            // Dispose the reservation before removing listeners, reversing the order in which
            // initialize created them.
            dialerReservation.dispose();
            Property.getProperty("device.callhist.missedcallscleared").
            removeListener(propertyListenerProxy);
            Property.getProperty("device.callhist.receivedcallscleared").
            removeListener(propertyListenerProxy);
            Property.getProperty("device.callhist.placedcallscleared").
            removeListener(propertyListenerProxy);
            Property.getProperty("device.callhist.missedcallsprovisioned").
            removeListener(propertyListenerProxy);
            Property.getProperty("device.callhist.placedcallsprovisioned").
            removeListener(propertyListenerProxy);
            Property.getProperty("device.callhist.receivedcallsprovisioned").
            removeListener(propertyListenerProxy);
            Property.getProperty("device.settings.config.vendorconfig.showcallhistoryforselectedline").
            removeListener(propertyListenerProxy);
            Property.getProperty("device.sessionui.activefilter").
            removeListener(propertyListenerProxy);
            Property.getProperty("device.pbapcalls.missed").
            removeListener(propertyListenerProxy);
            Property.getProperty("device.pbapcalls.received").
            removeListener(propertyListenerProxy);
            Property.getProperty("device.pbapcalls.placed").
            removeListener(propertyListenerProxy);
            // Removing the proxy from the queue manager after all properties drop it stops queued
            // property events from reaching the listener.
            getApplicationProxy().getQueueManager().removeProxy(propertyListenerProxy);
            if (refilterTimer != null)
                refilterTimer.cancel();
            refilterTimer = null;
            if (onHookDialMode) {
                onHookTimer.cancel();
                onHookTimer = null;
                offHookStarted = false;
	            offHookSwitchToUriDialPending = false;
            }

            if (timerProxy != null) {
                proxy.unsubscribe(timerProxy);
                timerProxy = null;
            }
        }
        else{
            defaultDomain="";
            dialerReservation.pause();
            MediaStimulusManager.enableMediaButton(true);
            if (refilterTimer != null)
                refilterTimer.cancel();
            refilterTimer = null;
            if (onHookDialMode) {
                onHookTimer.cancel();
                onHookTimer = Timer.NULL_TIMER;
                offHookStarted = false;
	            offHookSwitchToUriDialPending = false;
            }
            opened = false;
        }

        // Called with false on both the cached and uncached paths, before the call UI model
        // auto-collapses.
        blfSubscribeProxy.removeSubscriptions(false);
        
        CallUi.getCallUIModel().autoCollapseOnTimerExpire();
        
        super.dispose();
    }

    /**
     * Reads the per-line setting and the DN and line type of the selected line. An intercom
     * session shows no history: the list is cleared and refiltered. Otherwise records newer than
     * the newest cached one are appended from the missed, received and placed lists, from the SIP
     * properties or, for line type 3, from the PBAP ones. The list is then trimmed to the maximum
     * and refiltered.
     */
    protected void populateList() {
        
        // Call History
        boolean showCallHistoryForLine =
            ((BooleanProperty) Property.getProperty(
                "device.settings.config.vendorconfig.showcallhistoryforselectedline")).getValue();
        String selectedLineDN =
            ((LineProperty) Property.getProperty(LineProperty.
                createPropertyName(getSelectedLine()))).getDn();
        int type =
            ((LineProperty) Property.getProperty(LineProperty.
                createPropertyName(getSelectedLine()))).getLineType();

        // List index that new items go into: 0 for the shared list, or the selected line when
        // history is shown per line.
        int addedLine = 0;
        
        if (callNumber != 0) {
            // Only an existing session for callNumber can mark this as an intercom call; with
            // callNumber 0 the check is skipped.
            SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
            if (session != null) {
                if (CallSessionFilter.isIntercomSession(session)) {
                    clearUnFilteredList();
                    refilter(filter, true);
                    return;
                }
            }
        }
        
        if (showCallHistoryForLine) {
            debug("showCallHistoryForSelectedLine is enable");
            // Check if we added item for this line before. If yes, clear up the
            // list
            addedLine = getSelectedLine();
            // A per-line list built for a different DN, for example after the line was
            // reprovisioned, is cleared so its records do not mix with the new DN's records.
            String oldLineDN = getListDataDn(addedLine);
            if (oldLineDN != null && !oldLineDN.equalsIgnoreCase(selectedLineDN)) {
                clearUnFilteredList(addedLine);
            }
        }       

        // Only records newer than the newest cached one are added.
        long latestTimeStamp = getNewestTimeStamp(getList().get(),  1);
        
        // For non-Bluetooth lines fetch the standard SIP call history records, otherwise the PBAP records.
        if (type != 3) {
        // Find out what call history items are enabled for this call session and add call history
            for (int i = 0; i <= 2; i++) {
                CallHistoryProperty list = null;
                switch (i) {
                    case 0:
                        list = CallHistoryModel.isMissedCallProvisioned() ?
                                (CallHistoryProperty)Property.getProperty("device.calls.missed") : null;
                        break;
                    case 1:
                        list = CallHistoryModel.isReceivedCallProvisioned() ?
                            (CallHistoryProperty)Property.getProperty("device.calls.received") : null;
                        break;
                    case 2:
                        list = CallHistoryModel.isPlacedCallProvisioned() ?
                            (CallHistoryProperty)Property.getProperty("device.calls.placed") : null;
                        break;
                    default:
                        return;
                }
                if(list != null) {
                    int gotNumber = list.getNumberCalls();
                    for (int j = 0; j < gotNumber; j++) {
                        CallHistoryProperty.CallHistoryItem call = list.getCall(j);
                        Date date = new Date(call.getTimestamp());
                        String callName = null;
                        String callNumber = null;
                        String callUri = null;
                        // The loop stops at the first record not newer than latestTimeStamp, so
                        // each list must hold its newest records first; when latestTimeStamp is 0,
                        // every record with a positive timestamp is added.
                        if (call.getTimestamp() <= latestTimeStamp){                        
                            break;
                        }
                        // For placed calls the far end is the called party, and per-line filtering
                        // compares the calling number with the line DN; the other kinds swap the
                        // two roles.
                        if (i == 2) {
                            callName = call.getCalledPartyName();
                            callNumber = call.getCalledPartyNumber();
                            callUri = call.getCalledPartyUri();
                            // are we looking at a shared line?
                            if (showCallHistoryForLine && !selectedLineDN.equals(call.getCallingPartyNumber())
                                || type == 3) {
                                continue;
                            }
                        }
                        else {
                            callName = call.getCallingPartyName(0);      // only show the first calling party.
                            String alternateDn = call.getAlternateCallingPartyNumber(0);
                            // A non-empty alternate calling number is shown instead of the primary
                            // one.
                            if (alternateDn.length() > 0)
                                callNumber = alternateDn;
                            else
                                callNumber = call.getCallingPartyNumber(0);
                            callUri = call.getCallingPartyUri(0);
                            // are we looking at a shared line?
                            if (showCallHistoryForLine && !selectedLineDN.equals(call.getCalledPartyNumber())
                                || type == 3) {
                                continue;
                            }
                        }
                        // An entry with neither name nor number gets a fixed phrase as its name,
                        // so the row is not blank.
                        if (( callName.length() == 0 ) && ( callNumber.length() == 0 )) {
                            callName = PhraseTags.getPhraseText(3995);
                        }
                        CallHistoryItemModel theItem = new CallHistoryItemModel(
                                        callName,
                                        callNumber,
                                        callUri, 
                                        i,
                                        date,
                                        call.getLineIndex(),
                                        call,
                                        new BLFSubscriptionData(call.getDn(), callNumber));                 
                        // The display string keys the entry, so a record whose display string
                        // matches an existing entry replaces it when compareTo returns 0 or less.
                        String item_dn = theItem.getDisplayString();
                        CallHistoryItemModel lastItemOnListModel = (CallHistoryItemModel)getItem(item_dn, addedLine);
                        boolean addIt = false;
                        if (lastItemOnListModel == null)
                            // item not on the list yet
                            addIt = true;
                        else {
                            // See if this new CallHistoryItem is newer
                            int result = theItem.compareTo(lastItemOnListModel);
                            if (result <= 0)
                                // item is on list and has newer timestamp
                                addIt = true;
                        }
                        if (addIt) {
                            // Per-line lists also store the line DN, which getListDataDn reads on
                            // the next populate to detect a DN change.
                            if ( addedLine > 0 )
                                addItem(theItem, addedLine, item_dn, false, selectedLineDN);
                            else
                                addItem(theItem, addedLine, item_dn, false);
                        }
                    }
                }
            }
        } 
        else {
            // Same steps as the SIP branch, but reading the PBAP properties. Because this branch
            // runs only for type 3, the `type != 3` term makes the shared-line tests false, so no
            // PBAP record is skipped by line DN.
            for (int i = 0; i <= 2; i++) {
                PBAPCallHistoryProperty list = null;
                switch (i) {
                    case 0:
                        list = CallHistoryModel.isMissedCallProvisioned() ?
                        PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.missed") : null;
                        break;
                    case 1:
                        list = CallHistoryModel.isReceivedCallProvisioned() ?
                        PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.received") : null;
                        break;
                    case 2:
                        list = CallHistoryModel.isPlacedCallProvisioned() ?
                        PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.placed") : null;
                        break;
                    default:
                        return;
                }
                if(list != null) {
                    int gotNumber = list.getNumberCalls();
                    for (int j = 0; j < gotNumber; j++) {
                        CallHistoryProperty.CallHistoryItem call = list.getCall(j);
                        Date date = new Date(call.getTimestamp());
                        String callName = null;
                        String callNumber = null;
                        String callUri = null;
                        if (call.getTimestamp() <= latestTimeStamp){                        
                            break;
                        }
                        if (i == 2) {
                            callName = call.getCalledPartyName();
                            callNumber = call.getCalledPartyNumber();
                            callUri = call.getCalledPartyUri();
                            // are we looking at a shared line?
                            if (showCallHistoryForLine && !selectedLineDN.equals(call.getCallingPartyNumber())
                                && type != 3) {
                                continue;
                            }
                        }
                        else {
                            callName = call.getCallingPartyName(0);      // only show the first calling party.
                            String alternateDn = call.getAlternateCallingPartyNumber(0);
                            if (alternateDn.length() > 0)
                                callNumber = alternateDn;
                            else
                                callNumber = call.getCallingPartyNumber(0);
                            callUri = call.getCallingPartyUri(0);
                            // are we looking at a shared line?
                            if (showCallHistoryForLine && !selectedLineDN.equals(call.getCalledPartyNumber())
                                && type != 3) {
                                continue;
                            }
                        }
                        
                        if (( callName.length() == 0 ) && ( callNumber.length() == 0 )) {
                            callName = PhraseTags.getPhraseText(3995);
                        }
                        CallHistoryItemModel theItem = new CallHistoryItemModel(
                                        callName,
                                        callNumber,
                                        callUri, 
                                        i,
                                        date,
                                        call.getLineIndex(),
                                        call,
                                        new BLFSubscriptionData(call.getDn(), callNumber));
                        String item_dn = theItem.getDisplayString();
                        CallHistoryItemModel lastItemOnListModel = (CallHistoryItemModel)getItem(item_dn, addedLine);
                        boolean addIt = false;
                        if (lastItemOnListModel == null)
                            // item not on the list yet
                            addIt = true;
                        else {
                            // See if this new CallHistoryItem is newer
                            int result = theItem.compareTo(lastItemOnListModel);
                            if (result <= 0)
                                // item is on list and has newer timestamp
                                addIt = true;
                        }
                        if (addIt) {
                            if ( addedLine > 0 )
                                addItem(theItem, addedLine, item_dn, false, selectedLineDN);
                            else
                                addItem(theItem, addedLine, item_dn, false);
                        }
                    }
                }
            }             
        }
        // The limit is applied to the list just filled before refiltering, so the visible list
        // never shows more than the maximum.
        enforceMaxCallsLimit(addedLine);        
        refilter(filter, true);
        // Lets a cached model take the short path in initialize on the next open.
        isListPopulated = true;
    }
    
    /**
     * Scans from startLine and returns the timestamp of the first entry that is earlier than the
     * current time, skipping entries stamped in the future. It returns 0 when there are none or
     * the list is null. For example, with now = 200 and entries from startLine stamped 500 and
     * 100, it returns 100. Every entry scanned must be a CallHistoryItemModel.
     */
    protected long getNewestTimeStamp(List unfilteredList_ref, int startLine){
        long latestTimeStamp = 0;
        CallHistoryItemModel itemModel = null;
        long cur_time = System.currentTimeMillis();        
        for(int i=startLine; unfilteredList_ref != null && i<unfilteredList_ref.size(); i++){
            itemModel =  (CallHistoryItemModel)unfilteredList_ref.get(i);
            long time_stamp = itemModel.getCallHistoryItem().getTimestamp();
            if(cur_time > time_stamp){
                latestTimeStamp = time_stamp;
                break;
            }
        }
        return latestTimeStamp;
    }    
      
    /**
     * Removes items from the end of the sorted list of the given line until it holds
     * no more than CallHistoryProperty.MAX_NUMBER_CALLS items.
     *  
     * @param index line index of the list
     */    
    protected void enforceMaxCallsLimit(int index) {       
        // The size is rechecked after each removal, so removal stops exactly at the limit. For
        // example, MAX_NUMBER_CALLS + 3 items lose the last 3 entries of the sorted list.
        int items = 0;
        items = getUnfilteredSize(index);
        int max_call_history_size = CallHistoryProperty.MAX_NUMBER_CALLS;
        if (items > max_call_history_size) {
            java.util.List sortedList = getUnfilteredSortedList(index);
            for (int i = sortedList.size() - 1; i >= 0 && getUnfilteredSize(index) > max_call_history_size; i--) {
                removeItem((CallHistoryItemModel) sortedList.get(i), false);
            } // for sortedList
        }
    }    

    // softkey support
    
    protected void endAndRemoveMe() {
        // Ends the call first and then removes the window, so the END command still has this
        // model's callCommandProxy.
        closeFeature(true, false);
        removeMe();
    }
    
    /**
     * Dispatches a softkey press on its data or feature class. Cancel, exit and back leave the
     * window. CALL dials. Backspace edits. URI_DIAL toggles the alpha mode on hook, or switches an
     * off-hook dial to on-hook URI dialing. Call-control features are handled or forwarded to the
     * call. ABBREVIATED_DIAL runs speedDial, and anything else is deferred.
     */
    protected void featureInvoked(Feature feature, int data) {
        
        if (feature.getData().equals(Features.CANCEL)
            || feature.getData().equals(Features.EXIT)
            || feature.getData().equals(Features.BACK)) {
        	        	        	
        	// leave the no-active-calls state before this model is removed
            if(CallUi.getCallUIModel().phoneNoActiveCalls) {
                CallUi.getCallUIModel().setPhoneNoActiveCalls(false);
                CallUi.getCallUIModel().updateFocusOfSelectedLine();
            }
            // On hook there is no call to end: selection returns to index 1 in the call UI and the
            // window is removed. Off hook, the call is ended and the refilter closes the window.
            if (isOnHookDialMode()) {
                CallSessionFilter.itemToSelect = 0;
                CallUi.getCallUIModel().setSelectedIndex(1);
                super.setSelectedIndex(1);
                removeMe();
            }
            else {                
                closeFeature(true, false);
            }
            CallUi.getCallUIModel().changeAppFocus("DialModel.featureInvoked" + feature.getData());
        } else if (feature.getData().equals(Features.CALL)) {
            dialSelectedListItem();
        } else if (feature.getData().equals(Features.BKSP)) {
            backspace();
        } else if (feature.getData().equals(Features.URI_DIAL)) {
            if (isOnHookDialMode()) {
                toggleABC123SwitchKey();
            } else {                
                // The pending flag is set before closeFeature, so softkeys recomputed during the
                // close already hide ABBREVIATED_DIAL. offHookSwitchToUriDial is set after it, and
                // it stops sessionListFiltered from closing the window; callFeatureChanged then
                // reopens on-hook dialing with the typed text once the call goes inactive.
                offHookSwitchToUriDialPending = true;                
                closeFeature(true,false);
                offHookSwitchToUriDial = true; // user requested URI dialing. Keep dialing window open.
            }
                                   
        }else if (feature.getClass() == CallControlFeature.class) { 
            if (feature.equals(CallControlFeature.BACKSPACE)) {
                backspace();
                if (callCommandProxy != null) {
                    callCommandProxy.featureInvoked(feature,data);
                }
            } else if (feature.equals(CallControlFeature.ABBRDIAL)) {
                // The speed-dial child is opened before the feature is forwarded to the call.
                handleSpeedDialKey(feature);
                if (callCommandProxy != null) {
                     callCommandProxy.featureInvoked(feature,data);
                }
            } else if (feature.equals(CallControlFeature.DND)
            		   ||((CallControlFeature) feature).getFeatureId() == 35
            		   ||((CallControlFeature) feature).getFeatureId() == 22) {
                // DND features are deferred
            	deferFeature(feature, data);
            } else {
                // With the line list expanded, the call UI model also receives the feature, in
                // addition to the call.
                if (CallUi.getCallUIModel().isLineExpandState()) {
                    CallUi.getCallUIModel().featureInvoked(feature, data);
                }
                if (callCommandProxy != null) {
                    callCommandProxy.featureInvoked(feature,data);
                }
            }
        } else if (feature.getData().equals(Features.ABBREVIATED_DIAL)) {
            speedDial();
        } else {
            deferFeature(feature, data);
        }
    }
    
    /**
     * Sets the flag that makes childRemoved close this window when the speed-dial list closes. The
     * view is built around the new model before it is added and opened by name.
     */
    private void handleSpeedDialKey(Feature feature) {
        speedDialFeatureInvoked = true;
        SpeedDialModel sdm = new SpeedDialModel(feature, callCommandProxy, callNumber);
        SLListFullDisplay listFD = new SLListFullDisplay("");
        new SLComponentView(sdm, listFD);
        addChild(sdm);
        openChild(sdm.getName());
    }
    
    public void emptyStrDialed() {
    }
    
    /**
     * Empty input gives index 0, and non-numeric input aborts. For example, "12" invokes
     * abbreviated dial 12 on the line list model. The window is removed after the feature is sent.
     */
    private void speedDial() {
        int speedDialIndex = 0;
        String input = inputField.getDataString().trim();
        if (!input.equals("")) {
            try {
                speedDialIndex = Integer.parseInt(input);
            } catch (NumberFormatException nfe) {
                speedDialIndex = -1;
            }
        }

        if (speedDialIndex == -1) return;
        CallUi.getCallUIModel().getLineListModel().featureInvoked(new AbbreviatedDialFeature(speedDialIndex), 0);
        removeMe();
    }

    /**
     * The default action dials only when the CALL conditions hold.
     */
    public void performDefaultAction() {
        if (isAvailableToCall())
           dialSelectedListItem();
    }
    /**
     * In on-hook mode a valid URI is its own key, so it is not changed by the base key handling.
     */
    public String getKey(String item) {
        if(isOnHookDialMode() && DialStringHandler.validURI(item, true)){
            return item;
        }
        return super.getKey(item);
    }        
    /**
     * With an entry selected, CCM mode 0 and an '@' in the display string, it is treated as a URI.
     * Such a URI can be called on hook, with no call yet, or when the session is past OFFHOOK or
     * waiting for digits, except for MLPP dialing with no DN. Other entries need a non-empty DN.
     * With no selection, only on-hook mode checks the typed text plus domain. In every case call
     * features must be enabled.
     */
    protected boolean isAvailableToCall() {
        boolean callEnabled = false;
        boolean isValidUri = false;
        
        CallHistoryItemModel item = (CallHistoryItemModel) getSelectedEntry();
        if (item != null) {
            String dString = item.getDisplayString();

            // URI entries in CCM mode 0
            if (FeatureKeyHandler.getInstance().getCcmMode() == 0 && dString.indexOf('@') >= 0 ) {
                if (isOnHookDialMode() || callNumber == 0) {
                    isValidUri = true;
                }
                else {
                    SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
                    if (session.getCallState() != CallControlState.OFFHOOK.getId() || session.isWaitingForDigits()) {
                        if(session.isMlppOn() && session.isMlppDial() && ((item.getDn() == null) || (item.getDn().length() == 0))){
                            isValidUri = false;
                        }else{
                            isValidUri = true;
                        }
                    }
                }
                callEnabled = isValidUri && callFeaturesEnabled.getValue();
            }
            else {
                callEnabled = item.getDn().length() > 0 && callFeaturesEnabled.getValue();
            }                
        }
        else if (isOnHookDialMode()) {
            // see if valid DN or URI for onhook dialing mode
            String dn = DialStringHandler.updateDialStringWithDomain(inputField.getDataString(), defaultDomain);
            // Must check callFeaturesEnabled property
            if (callFeaturesEnabled.getValue() && (DialStringHandler.validDN(dn) || DialStringHandler.validURI(dn, false)))
                callEnabled = true;
        }
        return callEnabled;
    }
    
    /**
     * Reads the enabled-features property fresh rather than the cached field, so it also works
     * before initialize.
     */
    public boolean enableSpeedDial(String inputStr){
        CallFeaturesProperty callFeaturesEnabled = 
        	(CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
        return FeatureKeyHandler.getInstance().getCcmMode() != 1
               && callFeaturesEnabled.getValue() && DialStringHandler.isAbbrDialStringValid(inputStr);      
    }
    /**
     * The lock on DialingProperty.class, together with DialingProperty.isDialing, makes sure only
     * one window starts a dial at a time. The dial string comes from the selected entry, or from
     * the typed text plus domain, which must be a valid DN or URI. The flags are set before
     * dialing. On hook it dials en bloc. Off hook it dials en bloc on the session line, or sends
     * the remaining characters over the existing call.
     */
    public void dialSelectedListItem() {
        synchronized (DialingProperty.class) {

            boolean dialingValue = false;
            // True once an on-hook window has gone off hook; the typed digits are then redialed en
            // bloc instead of character by character.
            if (offHookStarted && onHookDialMode)
                dialingValue = true;
            boolean askMgrDialing = DialingProperty.isDialing();
            
            TraceDefaults.debug(getClass().getName(), "dialSelectedListItem", "offHookStarted:" + offHookStarted +
                    ", onHookDialMode:" + onHookDialMode + ", isDialingInProgress:" + isDialingInProgress +
                    ", other dialing:" + askMgrDialing);
            
            if (!isDialingInProgress
                    && !askMgrDialing) {                    
                String dialString    = "";
                String displayString = "";
                InputItemModel inputItemModel  =  getInputField();
                String typedDialDigits = "";
                if(inputItemModel.getData() != null){
                	typedDialDigits = inputItemModel.getData().toString();
                }                
                
                if (getSelectedIndex() >= 0) {
                    CallHistoryItemModel item = ((CallHistoryItemModel)getSelectedEntry());
                    if (item == null) {
                        return; // prevent NPE
                    }                    
                    displayString = supportUriDail() 
                                ? item.getDisplayString() 
                                    : item.getDn();  
                    
                    
                    if (isOnHookDialMode() || (CallUi.getCallUIModel().bIsEmbraceLineSelected())) {
                        dialString = displayString;
                    }
                    else {
                        // Off hook, the typed digits were already sent as keypresses, so only the
                        // rest of the entry is dialed. For example, typed "55" and entry "5551234"
                        // dial "51234".
                        dialString = displayString.substring(typedDialDigits.length());
                    }
                    
                    debug("dialSelectedListItem() completeDialString="+displayString
                                +", realDialString="+dialString);
                }else {
                    // Re-enters input mode before dialing typed text, so the input field keeps
                    // receiving keys.
                    SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(this.inputField, this, getApplicationProxy());
                    dialString = DialStringHandler.updateDialStringWithDomain(typedDialDigits, defaultDomain);
                    if (DialStringHandler.validDN(dialString) || DialStringHandler.validURI(dialString, false)){
                         debug("dialSelectedListItem() realDialString="+dialString);
                    }
                    else{
                         debug("Invalid DN or URI["+typedDialDigits+"], ignore handleCall!");
                         return;
                    }
                }
                // An empty dial string leaves both flags false, so later presses can still dial.
                isDialingInProgress = dialString.length()>0;
                DialingProperty.setDialing(isDialingInProgress);
                
                if (isOnHookDialMode()) {
             	   dialerReservation.dialEnblocOnLine(CallUi.getCallUIModel().getLineIndexToDialWith(),dialString);
                }
                else {
                    SessionItemModel session =
                        CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
                    if (session != null) {
                        // En bloc is used only when no session is in WHISPER and either nothing
                        // was typed or an embrace line is selected; otherwise digits go over the
                        // existing call.
                        if ((CallUi.getCallUIModel().getLineListModel().getSessionsByState(CallControlState.WHISPER.getId()).size() == 0)
                            && (((typedDialDigits.length() == 0) || (CallUi.getCallUIModel().bIsEmbraceLineSelected())))) {
                            dialerReservation.dialEnblocOnLine(session.getLineInstance(), dialString);                         
                        } else {                            
                            // otf dialing  off / on hook, if on hook we need to dial from scratch
		                    if (callCommandProxy != null) {
                                ((SessionManagerImpl)SystemManager.getService(SessionManagerImpl.class)).dialToneOff();
		                        if (dialingValue) {
		                            dialerReservation.dialEnblocOnLine(session.getLineInstance(), typedDialDigits);
		                        }
		                        else {
			                        for (int i = 0; i < dialString.length(); i++) {
			                            callCommandProxy.dialCharacter(dialString.charAt(i));
			                        }
		                        }
		                    }
	                    }
                    }
                }
            }
        }
    }
    /**
     * Selecting an entry never opens a child window; it is dialed instead.
     */
    protected SLComponentModel createChildModel(ListItemModel listItemModel) {
        return null;
    }
    /**
     * True only for an on-hook window whose call has not gone off hook; callFeatureChanged flips
     * this by setting offHookStarted.
     */
    protected boolean isOnHookDialMode() {
        return onHookDialMode && !offHookStarted;
    }
    /**
     * 
     * @param uri true if using alpha characters 
     */
    protected void setUriMode(boolean uri) {
    	// Sets the mode explicitly, unlike toggleABC123SwitchKey, which flips it;
    	// callFeatureChanged uses this to force telephone mode.
    	if (uri) {
    		changeInputMode( KateProperty.KATE_ALPHA );
    		abcmode = true;
    	}
    	else {
    		changeInputMode( KateProperty.KATE_TELEPHONE );
    		abcmode = false;
    	}
    }
    
    private void toggleABC123SwitchKey() {
    	if (!abcmode) {
    		changeInputMode( KateProperty.KATE_ALPHA );
    		abcmode = true;
    	}
    	else {
    		changeInputMode( KateProperty.KATE_TELEPHONE );
    		abcmode = false;
    	}
    }
    
    /**
     * The URI_DIAL label names the mode a press switches to: telephone input shows "A B C", and
     * alpha input shows "1 2 3".
     */
    private void changeInputMode(StringEnum type){
        setInputMode(type);
        if (type == KateProperty.KATE_TELEPHONE) {
        	onHookDialingFeatures[3].setLabel("A B C");
        }
        else {
    		onHookDialingFeatures[3].setLabel("1 2 3");            
        }        
    }
    
    /**
     * With a selection, the list softkeys are returned with CALL refreshed. Otherwise on-hook mode
     * and embrace lines get the masked on-hook set, with the URI_DIAL label matching abcmode, and
     * off-hook dialing gets the masked featureSet from the call.
     */
    protected Feature[] getFeatures() {
        if (getSelectedIndex() >= 0) {            
            listItemFeatures[1].setEnabled(isAvailableToCall());  
            return listItemFeatures;
        } else {
            if (isOnHookDialMode()) {
            	if (!abcmode) {
                	onHookDialingFeatures[3].setLabel("A B C");
            	}
            	else {
            		onHookDialingFeatures[3].setLabel("1 2 3");            
            	}
            	return maskSoftkeys(onHookDialingFeatures);
            }
        	else if (CallUi.getCallUIModel().bIsEmbraceLineSelected())
        	{
            	if (!abcmode) {
                	onHookDialingFeatures[3].setLabel("A B C");
            	}
            	else {
            		onHookDialingFeatures[3].setLabel("1 2 3");            
            	}
        		// for embrace line, show the on-hook dialing softkeys
        		return maskSoftkeys(onHookDialingFeatures);
        	}
        	else {
        		return maskSoftkeys(featureSet);
        	}
        }
    }

    /**
         * Enables, relabels or hides the given softkeys for the current dialing state.
         * Hidden softkeys keep their position as null entries.
         */
        public Feature[] maskSoftkeys(Feature[] listSet){        
            // Builds a new array and changes the features' enabled state and labels in place. The
            // typed text plus domain decides most enable states. In on-hook or embrace-line mode
            // only abbreviated dial and CALL are checked, and on an embrace line abbreviated dial
            // is dropped without a null slot, so later softkeys shift left. Off hook, abbreviated
            // dial and feature 100 depend on the current session's attributes. Backspace, call
            // forward, URI dial and the pending URI switch are handled for every mode.
            if (listSet == null) return new Feature[0];
            String dn = DialStringHandler.updateDialStringWithDomain(inputField.getDataString(), defaultDomain);
            // Any typed text, even one that is not a valid DN, enables backspace and feature 100.
            boolean enableFeature = (dn != null && dn.length() > 0);        
            java.util.List newfeatures = new ArrayList();
            
            SessionItemModel session = null;
            
            for (int i=0; i<listSet.length; i++) {
                if (listSet[i] != null) {
                    if (isOnHookDialMode() || (CallUi.getCallUIModel().bIsEmbraceLineSelected())) {
                        if (listSet[i].getData().equals(Features.ABBREVIATED_DIAL)) {
                            if ((FeatureKeyHandler.getInstance().getCcmMode() != 1) && FeatureController.isAbbrDialEnabled()) {
                                listSet[i].setEnabled(DialStringHandler.validDN(dn) && enableSpeedDial(dn));
                            }
                            else {
                                listSet[i].setEnabled(false);       
                            }
                            if (CallUi.getCallUIModel().bIsEmbraceLineSelected())
                                continue;
                        } else if (listSet[i].getData().equals(Features.CALL)) {
                            CallFeaturesProperty callFeaturesEnabled = 
                                (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
                            listSet[i].setEnabled(
                                callFeaturesEnabled.getValue() && (DialStringHandler.validDN(dn) 
                                || DialStringHandler.validURI(dn, false)));
                            if (CallUi.getCallUIModel().bIsEmbraceLineSelected())
                                listSet[i].setEnabled(listSet[i].getEnabled());
                         }
                        
                    }
                    else {
                        // enable or hide the ABBR Dial softkey and feature 100 depending on the current call
                        if(listSet[i].equals(CallControlFeature.ABBRDIAL)){
                            //when CallUI is just launched, there is no session assigned.
                            if (callNumber != 0){
                                session = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
                                if (session != null && session.getCallFeature() != null){
                                    int callAttrs = session.getCallFeature().getCallAttr();
                                    // Abbreviated dial is disabled for CCM mode 1, when the
                                    // feature is off, for MLPP dialing, for call attributes 8, 9
                                    // or 10, and whenever the attribute is not 11 and the session
                                    // is not waiting for digits. Without a callNumber or session,
                                    // its state is left unchanged.
                                    if (FeatureKeyHandler.getInstance().getCcmMode() == 1 
                                        || (!FeatureController.isAbbrDialEnabled())
                                        || session.isMlppDial()
                                        || callAttrs == 8
                                        || callAttrs == 9
                                        || callAttrs == 10
                                        || (callAttrs != 11 && !session.isWaitingForDigits())) {
                                        listSet[i].setEnabled(false);
                                    }else{
                                        listSet[i].setEnabled(true);
                                    }
                                }
                            }
                        }else if((listSet[i].getData() instanceof Integer)&&
                           ((Integer)listSet[i].getData()).intValue() == 100){
                           //check the call state and hide it if it does not apply.
                           if(callNumber != 0){
                               session = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
                               if(session != null && session.getCallFeature() != null){
                                   int callAttrs = session.getCallFeature().getCallAttr();
                                    // Feature 100 is kept only in CCM mode 1 with call attribute
                                    // 10; any other session state replaces it with a null slot.
                                    if (FeatureKeyHandler.getInstance().getCcmMode() == 1 && callAttrs == 10) {
                                       listSet[i].setEnabled(enableFeature);
                                   }else{
                                       newfeatures.add(null);
                                       continue;
                                   }
                               }
                           }
                        }
                    }
                    
                    if (listSet[i].getData().equals(Features.BKSP) || listSet[i].equals(CallControlFeature.BACKSPACE)) {
                        listSet[i].setEnabled(enableFeature);
                    } else if (listSet[i].equals(CallControlFeature.CALL_FWD_ALL)
                               || listSet[i].getData().equals(new Integer(102))) {
                        int lineIndex = getSelectedLine();
                        LineItemModel lineItem = CallUi.getCallUIModel().getLine(lineIndex);
                        // Call forward gets a null slot on any line but 1 unless forwarding on any
                        // line is enabled; the label shows the line's current forward-all state.
                        if(!FeatureController.isCFwdAnyLineEnabled() && lineIndex != 1) {
                            newfeatures.add(null);
                            continue;
                        }
                        if (lineItem != null) 
                        {
                           if(lineItem.isCallForwardAll())
                               listSet[i].setLabel(PhraseTags.getPhraseText(1366));
                           else
                              listSet[i].setLabel(PhraseTags.getPhraseText(105));
                               
                        }
                    } else if (listSet[i].getData().equals(Features.URI_DIAL)) {
                        if (CallUi.getCallUIModel().bIsEmbraceLineSelected()) {
                            newfeatures.add(null);
                            continue;
                        }
                        // Off hook, URI dialing is hidden once the call has a non-zero attribute
                        // or is an MLPP dial. On hook it stays visible but disabled outside CCM
                        // mode 0 or under CME.
                        if (!isOnHookDialMode()) {
                           if (callNumber != 0) {
                                session = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
                                if (session != null)
                                    if (session.getCallFeature() != null)
                                    {
                                        if ((session.getCallFeature().getCallAttr() != 0) || (session.isMlppDial())) {
                                            newfeatures.add(null);
                                            continue;
                                        }
                                    }
                           }
                        }
                        else if (FeatureKeyHandler.getInstance().getCcmMode() != 0
                                   || FeatureController.isCME()) {
                            listSet[i].setEnabled(false);
                        }
                    } else if (offHookSwitchToUriDialPending
                               && listSet[i].getData().equals(Features.ABBREVIATED_DIAL)) {
                        newfeatures.add(null);
                        continue;
                    }
                    newfeatures.add(listSet[i]);
                }
                else{
                    // Null inputs stay null, so softkey positions are kept.
                    newfeatures.add(null);
                }
            }
            return (Feature[])newfeatures.toArray(new Feature[0]);        
        }
    
    
    /**
     * Closes this dialing window.
     *
     * @param closeCall true to end the current call
     * @param removeSelf true to remove this model
     */
    protected void closeFeature(boolean closeCall, boolean removeSelf) {
        // The flag is set first, so the pending refilter timer stops and sessionListFiltered knows
        // a close was requested. END is sent only when asked and a call exists.
        closeOnNextRefilter = true;
        if (closeCall) {
            if (callCommandProxy != null) {
                callCommandProxy.featureInvoked(CallControlFeature.END, 0);
            }
        }            
        if (removeSelf)
            removeMe();
    }
    
    /**
     * On hook, the selected entry's display string becomes the reservation's dial string, so the
     * media button dials that entry.
     */
    protected void onItemSelected(ListItemModel selectedItem) {
        String dn = null;
        if (dialerReservation != null && isOnHookDialMode()){
            dn =((CallHistoryItemModel)getSelectedEntry()).getDisplayString();            
            dialerReservation.setDialString(dn);
            MediaStimulusManager.enableMediaButton(true);
        }
    }
   
    /**
     * After the plus-dial timer turns "*" into "+", releasing the star key sends a PLUS press
     * instead of the star release.
     */
    protected void processKeyUpEvent(KeypadKey key){
        if ( callCommandProxy == null ) {
            debug("processKeyUpEvent callCommandProxy is null, just return");
            return;
        }

        if (key == KeypadKey.STAR && inputField.getDataString().equals("+")) {
            callCommandProxy.keyPressed(KeypadKey.PLUS);
        }
        else {
            callCommandProxy.keyReleased(key);
        }
    }
    protected void processKeyDownEvent(KeypadKey key) {
        if ( callCommandProxy != null )
            callCommandProxy.keyPressed(key);
    }
    /**
     * Stores the filter, then in on-hook mode restarts the inactivity timeout, updates the
     * reservation's dial string and enables the media button only for a valid DN or URI. Softkeys
     * are recomputed for the current mode. The refilter timer is re-armed on each change, so fast
     * typing of "555" refilters once, 200 ms after the last key.
     */
    public void inputTextChanged(String filter) {
        this.filter = filter;
        if (isOnHookDialMode()){
            if(!onHookTimer.equals(Timer.NULL_TIMER)){
                onHookTimer.setInterval(ONHOOK_TIMER_INTERVAL);
            }
            String dialString = DialStringHandler.updateDialStringWithDomain(filter, defaultDomain);
            dialerReservation.setDialString(dialString);
            //enable media button only if dialstring is valid
            MediaStimulusManager.enableMediaButton(DialStringHandler.validDN(dialString) || DialStringHandler.validURI(dialString,false));
        }        
        if(isOnHookDialMode()) {
            setDynamicFeatures(maskSoftkeys(onHookDialingFeatures));        
        } else if (CallUi.getCallUIModel().bIsEmbraceLineSelected() ) {
        		setDynamicFeatures(maskSoftkeys(onHookDialingFeatures));
        }
        else {
            setDynamicFeatures(maskSoftkeys(featureSet));
        }                
        // Restart the refilter timer: refilter and addSubscriptions after FILTER_LOCK_INTERVAL of idle
        if (refilterTimer != null) {
            refilterTimer.setInterval(FILTER_LOCK_INTERVAL);
        } else {
            refilterTimer = new Timer(timerProxy, FILTER_LOCK_INTERVAL, 1,  REFILTER_TIME_OUT);
        }
    }

    private int getSelectedLine(){
        int selLine = CallUi.getCallUIModel().getLineIndexToDialWith();
        if (selLine == 0) // no lines selected, use first line
            selLine = 1;
        return selLine;            
       
    }
    /**
     * @return true to support URI dialing
     */
    private boolean supportUriDail() {
        // Outside CCM mode 0 entries dial by DN. Off hook, an MLPP dial on an MLPP call also
        // forces DN dialing.
        if (FeatureKeyHandler.getInstance().getCcmMode() != 0) 
            return false;
        if (!isOnHookDialMode() && (callNumber != 0)) {
            SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
            if (session.isMlppOn() && session.isMlppDial()) {
                return false;
            }
        }    
        return true;
    }

    /**
     * Each log helper checks the trace level first and logs with "?" as the method name.
     */
    private void debug(String msg) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", msg);
        }
    }

    private void info(String msg) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", msg);
        }
    }

    private void notice(String msg) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?", msg);
        }
    }

    /**
     * Subscriptions are made on the application proxy, so they share its queue.
     */
    public InterfaceProxy subscribe(MessageFamily family, MessageSink sink) {
        return getApplicationProxy().subscribe(family, sink);
    }

    public void unsubscribe(InterfaceProxy proxy) {
        getApplicationProxy().unsubscribe(proxy);
    }
    
    /**
     * Any change to the cleared or provisioned properties throws away the cached list and rebuilds
     * it, refreshing subscriptions. A change to the per-line setting refilters with an empty
     * filter. An active-filter change refilters only when per-line history is on.
     */
    private final class MyPropertyListener implements IPropertyListener {
        public void propertyChanged(Property p) {
        	if (p.getName().equals("device.callhist.missedcallscleared") ||
                  p.getName().equals("device.callhist.receivedcallscleared") ||
                  p.getName().equals("device.callhist.placedcallscleared") ||
                  p.getName().equals("device.callhist.missedcallsprovisioned") ||
                  p.getName().equals("device.callhist.placedcallsprovisioned") ||
                  p.getName().equals("device.callhist.receivedcallsprovisioned")) {
                    clearUnFilteredList();
                    // The second argument follows whether the window is open.
                    refilter(filter, opened);
                    addSubscriptions();
            } else if (p.getName().equals("device.settings.config.vendorconfig.showcallhistoryforselectedline")) {
                  refilter("", false);   
            } else if (p.getName().equals("device.sessionui.activefilter")) {
                  if (((BooleanProperty) Property.getProperty(
                      "device.settings.config.vendorconfig.showcallhistoryforselectedline")).getValue())
                      refilter("", false);
            }
        }
        
        public void propertyAdded(Property p) {
        }
        
        public void propertyRemoved(Property p) {
        }
    }  
    
    /**
     * Call-history entries must have the same call type as the dial line's type, 0 when no line is
     * chosen, before the base filter is applied; other items go straight to the base filter.
     */
    protected boolean matchedCriteria(String filter, Object item) {
        if (item instanceof CallHistoryItemModel) {
            int line = CallUi.getCallUIModel().getLineIndexToDialWith();
            int lineType = 0;
            if (line > 0)
                lineType =
                    ((LineProperty) Property.getProperty(LineProperty.
                        createPropertyName(line))).getLineType();
            if (((CallHistoryItemModel) item).getCallType() != lineType)
                return false;
        }
        return super.matchedCriteria(filter, item);
    }
    
    /**
     * Busy and error both close the window without sending END.
     */
    public void callBusy(Component busy){
        closeFeature(false, true);
    }
    /**
     * Clears both dialing flags so this or another window can dial again.
     */
    public void callComplete() {
        isDialingInProgress = false;
        DialingProperty.setDialing(isDialingInProgress);
    }
    public void callError() {
        closeFeature(false, true);
    }
   
   /**
    * @return true if URI dialing was requested from off-hook dialing
    */
    protected boolean isOffHookSwitchToUriDialPending() {
        return offHookSwitchToUriDialPending;
    }
   
    /**
     * Closes without ending the call; it is a separate method so it can be replaced on its own.
     */
    protected void handleInterDigitTimeout() {
        closeFeature(false, true);
    }
 
    /**
     * Locks the window while a call is set up: no selection, focus on a disabled input field, and
     * a throbber that also makes getListEnabled return false until dispose stops it.
     */
    protected void showCallInProgress(){
      setSelectedIndex(-1);
      setFocusElement("INPUT_FIELD");
      inputField.setEnabled(false);
      notifyUpdateToView(FIELD_INPUT_TEXT);        
      if (!isThrobberRunning) {
          startThrobber();
          isThrobberRunning = true;
      }
      
    }
    
    protected boolean getListEnabled() {
      return !isThrobberRunning; 
    }
    
    /**
     * INACTIVE closes the window for this call and may reopen on-hook URI dialing. RINGOUT or
     * PROCEEDING adopts the call if none is bound and closes the window when it is this call.
     * OFFHOOK either switches an on-hook window to off-hook dialing or handles reorder, interdigit
     * timeout and title for this call, then refreshes softkeys. Any other state closes on-hook
     * windows, or off-hook ones bound to this call.
     */
    public void callFeatureChanged(int id, CallFeature newCallFeature) {
        int state = newCallFeature.getState();
        if (state == CallControlState.INACTIVE.getId()) {
            // Filter and switch state are read before closeFeature, since dispose, if it runs
            // during removal, clears offHookSwitchToUriDial and the input text.
            String myFilter = this.filter;
            boolean bShowOnHook = this.offHookSwitchToUriDial && !isOnHookDialMode();
            if( id == callNumber){
                closeFeature(false, true);
            }
            if (bShowOnHook)
                CallUi.getCallUIModel().openOnHookDialing(true, myFilter);
        } else if (state == CallControlState.RINGOUT.getId()
                  || state == CallControlState.PROCEEDING.getId()) {
            if(callNumber == 0)
                callNumber = id;
            if(id == callNumber){
                 closeFeature(false, true);
            }
        } else if (state == CallControlState.OFFHOOK.getId()) {
        	if (isOnHookDialMode()) {
        		// if this is intercom answer, do not open off hook dialing model in case of on-hook dialing.
        		SessionItemModel curSession = CallUi.getCallUIModel().getLineListModel().getActiveSession();
        		// Answering an intercom call leaves the on-hook window as it is.
        		if (curSession != null && curSession.getCallNumber() == id && curSession.isIntercomCall()) {
        			debug("it is intercom call, ignore call feature changed for onhook dial.");
        		} else {
	        		if (callNumber == 0) {
	        			callNumber = id;
	        		}
	        		// From here isOnHookDialMode returns false; the inactivity timeout is
	        		// cancelled and input goes back to telephone mode without left and right
	        		// editing.
	        		offHookStarted = true;
	        		offHookSwitchToUriDial = false; // prohibit switching pattern from on to off hook dialing
	        		onHookTimer.cancel();
	        		onHookTimer = Timer.NULL_TIMER;
	        		setUriMode(false);
	        		inputField.enableLeftRightNavigation(false);
        		}        		
        	} 
        	else {
        		if( id == callNumber ){
        			if(newCallFeature.isReorder()) {
        				closeFeature(false, true);
        				return;
        			} else if (newCallFeature.isInterdigitTimeout()) {
        				handleInterDigitTimeout();
        				return;
        			} else if ( newCallFeature.getCallAttr() == 10 ) {
        				setTitle(PhraseTags.getPhraseText(4005), true);
        			}
        		}
            	// Softkeys are refreshed only when no entry is selected, since a selection shows
            	// the list softkeys.
            	if (getSelectedIndex() == -1) {
                    if ( CallUi.getCallUIModel().bIsEmbraceLineSelected()) {
            		setDynamicFeatures(getFeatures());                    	
                    }
                    else  {
                	setDynamicFeatures(maskSoftkeys(featureSet));
                    }
            	}
            }
        }
        else {
            if( isOnHookDialMode()){
               SessionItemModel curSession = CallUi.getCallUIModel().getLineListModel().getActiveSession();
               if(curSession != null){
                   // On hook, any active session not in WHISPER closes the window. Whenever an
                   // active session exists, the callNumber check below is skipped.
                   if(curSession.getCallState() != CallControlState.WHISPER.getId()){
                       debug("ready to close onhook dial.");
                       closeFeature(false, true);
                   }
                   return;
               }
            }
            if( id == callNumber ) {
            	closeFeature(false, true);
            }
        }
    }
    /**
     * Events for other calls are ignored. Children implementing CallUiChildIF receive the set;
     * without children, the URI_DIAL label in the given array is set to "A B C", the array is kept
     * as featureSet and shown masked. A null or empty set changes nothing.
     */
    public void selectFeatureSet(int information, Feature[] newfeatureSet) {
        if( information != callNumber )
            return;
        Object[] children = getChildrenObjects();
        if (children.length > 0) {
            for (int i = 0; i < children.length; i++) {
                SLComponentModel model = (SLComponentModel) children[i];
                if (model instanceof CallUiChildIF)
                    ((CallUiChildIF) model).selectFeatureSet(information,
                            newfeatureSet);
            }
        }
        else {
        	if(newfeatureSet == null || newfeatureSet.length == 0) return;
            for (int i=0 ; i<newfeatureSet.length; i++) {
                if (newfeatureSet[i] != null) {
                    if ((newfeatureSet[i].getData().equals(Features.URI_DIAL))) {
                        newfeatureSet[i].setLabel("A B C");
                    }
                }
            }
        	this.featureSet = newfeatureSet;
            setDynamicFeatures(getFeatures());
        }
        
    }

	public void closeFeature(boolean sendEnd) {
		// On hook there is no call, so the window is removed. Off hook, END is optionally sent and
		// the window is left for the refilter to close.
		if (isOnHookDialMode())
			removeMe();
        else
			closeFeature(sendEnd,false);
	}
    public void sessionListFiltered() {
        // Acts only after closeFeature has set closeOnNextRefilter and when no switch to on-hook
        // URI dialing is pending.
        if(closeOnNextRefilter && !offHookSwitchToUriDial) {
            closeFeature(false,false);
        }
    }    
    public boolean sessionKeyEvent(int sessionId, int id) {
        // For the idle new-call session key, on-hook windows close and return false, while
        // off-hook windows return true; every other session key returns false.
        if (sessionId == CallUiConstants.IDLE_SESSION_NEW_CALL_ID) { 
            if (isOnHookDialMode()) {
                closeFeature(false,true);
            } else {
                return true;
            }
        }
        return false;
    }
    public boolean callControlKeyEvent(int keyCode) {
        return false;
    }

    /**
     * Passes the one-second tick on to children implementing CallUiChildIF.
     */
    public void oneSecondTick() {
      	Object[] children = getChildrenObjects();        
      	for(int i=0; i<children.length; i++) {
    		final SLComponentModel model = (SLComponentModel)children[i];
    		if (model instanceof CallUiChildIF) {
    			((CallUiChildIF) model).oneSecondTick();
    		}    		
   		}
    }
    
    public void alertShowing(boolean isShowing) {
        // Logged at error level; the highlight is off while an alert is showing.
        TraceDefaults.traceInterface.error( getClass().getName(), "alertShowing", "isShowing=" + isShowing);
        
        if(isShowing) {
        	highlited = false;
        } else {
        	highlited = true;
        }
    }
    /**
     * Acts only while this model has the keypad and is the active input watcher in edit mode. It
     * replaces the first character with "+", stops DTMF, and sends PLUS to the call if one exists.
     * Any exception is logged so the timer callback does not fail.
     */
    protected void plusDialTimerFired() {
        SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
        if (isModelReceivingKeypad && inputProxy.isEditing()
            && inputProxy.getInputWatcher() == this) {
            debug("plus dial timer fired. change * -> +");
            try {
                // We are 'technically' in edit mode so change character accordingly
                // The character will now be a + 
                inputProxy.replaceChar(0, KeypadKey.PLUS.value);                
                getMediaManager().dtmfOff();
                if ( callCommandProxy != null )
                    callCommandProxy.keyPressed(KeypadKey.PLUS);
            } catch ( Exception e ) {
                TraceDefaults.traceInterface.error(getClass().getName(), "plusDialTimerFired", e.getMessage());
            }
        }
    }    
    
    /**
     * The phrase is wrapped in a bold 24px HTML element before being passed to the toast.
     */
    public void noCallForPickupToast(){
        INotifier notifier = (INotifier)SystemManager
        .getService(INotifier.class).getInterface(INotifier.class);
        StringBuffer htmlMsg = new StringBuffer("<b style='font-size:24px'>");
        htmlMsg.append(PhraseTags.getPhraseText(195));
        notifier.startToastNotification(new SLNotification(
                1, 3000, htmlMsg.toString(), "",
                4));                          
    }

    public void closeWindow() {
        removeMe();
    }
        
    /**
     * Reports this window's flag only, not the shared DialingProperty.
     */
    public boolean isDialing() {
       return isDialingInProgress;
    }

	/**
	 * Handles the list refilter timer and the on-hook dialing timeout.
	 */
	private ITimerListener theTimerListener =
	    new ITimerListener() {
            // The lock is on this anonymous listener, so it orders timer callbacks only and does
            // not block other model methods. The refilter timeout refilters and refreshes
            // subscriptions unless a close is pending. The on-hook timeout closes the window
            // unless an embrace line is selected, returns to home screen 0 when no call is active
            // on any line, and leaves the no-active-calls state.
            public void timerFired(Timer timer) {
                synchronized (this) {
                    if (timer.timerName.equals(REFILTER_TIME_OUT)) {
                        if(closeOnNextRefilter)
                            return;
                        refilter(DialModel.this.filter, true);
                        addSubscriptions();
                    }
                    else if (timer.timerName.equals(ONHOOK_TIME_OUT)){
                        //close CallUI for on hook dialing upon timer expiration when 
                        //line is not embrace.
                        if(!CallUi.getCallUIModel().bIsEmbraceLineSelected()){
                            closeFeature(false, true);
                            // Focus and home screen change only when no call is active on any
                            // line; otherwise the close leaves the active calls shown.
                            if (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0)
                                 {
                                     CallUi.getCallUIModel().changeAppFocus(
                                             "DialModel.timerFired");
                                     CallUi.getCallUIModel().setHomeScreen(
                                             0);
                                     }
                            CallUi.getCallUIModel().setPhoneNoActiveCalls(false);
                        }                        
                    }
                }
            }
            public void timerCanceled(Timer timer){
            }
	    };
    
}
