/*
 * Runs a keypad lock screen: a boolean lock-state property records whether the keypad is locked,
 * and a LockScreenModel shown through an OverviewModel is the visible screen. Property-change
 * callbacks drive locking: when the display turns off with auto-lock on and no active or ringing
 * call, and when the phone-idle property changes after a call. Unlocking clears the property and
 * removes the model. While locked, digit keys are matched against a comma-separated
 * special-numbers property to open an emergency dial window, which a repeating no-input timer
 * closes. myAppLoad must run before any lock call, because it creates or fetches the properties
 * the other methods read.
 */
package cip.prefs;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.app.SLApplicationFeature;
import cip.callagent.CallAgent;
import cip.callui.CallUi;
import cip.callui.EmergencyDialModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.qt.JniNativeQtApi;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;
import cip.userio.KeypadKey;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public class LockScreenUI extends SLApplication implements IPropertyListener, LockScreenListener {
    /**
     * Set by each constructor call, so getInstance returns the most recently created object, or
     * null before any exists.
     */
    private static LockScreenUI instance;

    /**
     * The lock screen currently shown, or null when none is; removeLockScreen clears it.
     * unLockKeypad, hideStatusBar, resetStatusBar, launchEmergencyDialWindow and
     * isUnLockedActionTriggered dereference it without a check, so call them only while a lock
     * screen exists.
     */
    private LockScreenModel topItem;

    /**
     * Child of topItem while the emergency dial window is open; null otherwise.
     */
    private EmergencyDialModel eDialModel = null;



	private BooleanProperty displayOffProperty;

	private BooleanProperty lcdDarkStateProperty;

	private BooleanProperty keypadAutoLockProperty;

	/**
	 * Set through setPreviouskeyPadLockState; lockAgainOnIdle re-locks only when it is true, and
	 * the idle task clears it after re-locking.
	 */
	private boolean previouskeyPadLockState = false;

	/**
	 * for emergency dial
	 */
	private StringBuffer dialedDigits = new StringBuffer();

	/**
	 * True from launchEmergencyDialWindow until closeEmergencyDialWindow; while true,
	 * resetStatusBarAndUnlockTimer does nothing.
	 */
	private boolean isEmergencyDialWindowShowing = false;

	private Timer inputTimer = null;

	/**
	 * Repeating re-lock poll; cancelled on unload or before a new poll starts, so at most one runs
	 * from here.
	 */
	private Timer idleTimer = null;

	/**
	 * Rebuilt on every digit check in isEmergencyNumberPattern, so it stays null until the first
	 * digit key; getSpecialNumbers needs it non-null.
	 */
	private ArrayList spcialNumberList = null;


    private BooleanProperty lockStateProperty;

    public LockScreenUI() {
        instance = this;
    }

    public static LockScreenUI getInstance() {
        return instance;
    }

    /* (non-Javadoc)
     * @see cip.go4.SLApplication#setHelpIds()
     */
    protected void setHelpIds() {
    }


	/* (non-Javadoc)
	 * @see cip.go4.SLApplication#getDynamicFeatureBundle()
	 */
	protected Object getDynamicFeatureBundle() {
		return null;
	}

	/* (non-Javadoc)
	 * @see cip.go4.SLApplication#getBundleId()
	 */
	public int getBundleId() {
		return -1;
	}

	/* (non-Javadoc)
	 * @see cip.go4.SLApplication#getResourceName()
	 */
	protected String getResourceName() {
		return null;
	}

	/* (non-Javadoc)
	 * @see cip.go4.SLApplication#getApplicationId()
	 */
	protected String getApplicationId() {
		return "Cisco/LockScreenApp";
	}

	/* (non-Javadoc)
	 * @see cip.go4.SLApplication#getApplicationFeature()
	 */
	protected SLApplicationFeature getApplicationFeature() {
		return null;
	}


	  public boolean onPreload() {
	        if (!super.onPreload())  {
	            return false;
	        }

	        return true;
	    }
	/* (non-Javadoc)
	 * @see cip.go4.SLApplication#myAppLoad()
	 */
	protected final boolean myAppLoad() {
		// The display-off property is only observed, never created here, so displayOffProperty
		// stays null when the platform lacks it. propertyChanged reads it only for events under
		// that name.
		if (Property.propertyExists("device.display.off"))
		{
			displayOffProperty = (BooleanProperty) SystemManager
                .getPropertyManager().getProperty("device.display.off");

			SystemManager.getPropertyManager().addListener(this, "device.display.off");
		}

		// Get-or-create: an existing property is reused so its stored value survives; otherwise it
		// is added with a false value.
		if(!SystemManager.getPropertyManager().propertyExists("device.prefs.lcddarkstate"))
		{
			lcdDarkStateProperty = new BooleanProperty(false);

			SystemManager.getPropertyManager().addProperty(
							lcdDarkStateProperty,
							"device.prefs.lcddarkstate", false);
		} else
		{
			lcdDarkStateProperty = (BooleanProperty) SystemManager.getPropertyManager()
				.getProperty("device.prefs.lcddarkstate");
		}


		if (!SystemManager.getPropertyManager().propertyExists("device.prefs.keypadautolock"))
		{
			keypadAutoLockProperty = new BooleanProperty(false);

			SystemManager.getPropertyManager().addProperty(
							keypadAutoLockProperty,
							"device.prefs.keypadautolock", true);
		} else
		{
			keypadAutoLockProperty = (BooleanProperty) SystemManager.getPropertyManager()
				.getProperty("device.prefs.keypadautolock");
		}


		// Registered unconditionally, unlike display-off; myAppUnload removes it the same way.
		SystemManager.getPropertyManager().addListener(this, "device.callagent.phoneidle");

		// The property name is used as spelled; lockStateProperty must be set before
		// isKeypadLocked, lockKeypad or unLockKeypad run.
		if (!Property.propertyExists("device.prefs.keaypad.lock.state"))
		{
			lockStateProperty = new BooleanProperty(false);
			SystemManager.getPropertyManager() 
		    				.addProperty(lockStateProperty,
		    						"device.prefs.keaypad.lock.state", false);
		}
		else
		{
			lockStateProperty = (BooleanProperty) Property.getProperty("device.prefs.keaypad.lock.state");
		}

		return true;
	}

	protected void myAppUnload() {
		if (topItem != null)
			topItem.dispose();

		// Removal mirrors the conditional registration in myAppLoad.
		if (Property.propertyExists("device.display.off"))
			SystemManager.getPropertyManager().removeListener(this, "device.display.off");

		SystemManager.getPropertyManager().removeListener(this, "device.callagent.phoneidle");

		if (idleTimer != null) {
			idleTimer.cancel();
			idleTimer = null;
		}
	}

	/**
	 * Handles display-off and phone-idle changes
	 * @see cip.props.IPropertyListener#propertyChanged(cip.props.Property)
	 */
	public void propertyChanged(Property property) {
		if (property.getName().equals("device.display.off"))
		{
			TraceDefaults.debug(this.getClass().getName(), "propertyChanged",
					"device.display.off changed to " + displayOffProperty.getValue());
			// Only the change to display-off acts; the display turning back on is ignored here.
			if (displayOffProperty.getValue() == true)
			{

				// Fetched again so the currently registered object is read, not the one cached at
				// load.
				keypadAutoLockProperty = (BooleanProperty) SystemManager.getPropertyManager()
				.getProperty("device.prefs.keypadautolock");

				// Example: display goes off with one active call, so the count is 1 and no lock
				// happens, yet the dark state below is still set.
				if(!lockStateProperty.getValue()
						&& keypadAutoLockProperty.getValue() && !(CallAgent.getInstance().getNumActiveCallsOnAllLines() != 0)
						&& !CallAgent.getInstance().isRinging()){
					lockKeypad();
				}
				// Dark state is set and committed whether or not the keypad was locked.
				lcdDarkStateProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.lcddarkstate");
				lcdDarkStateProperty.setValue(true);
				lcdDarkStateProperty.commit();
				JniNativeQtApi.setTakeAction(false);
			}
		}
		else if(property.getName().equals("device.callagent.phoneidle"))
		{
			// Fires on every change of phone-idle, in either direction; lockAgainOnIdle reads the
			// current value itself.
			lockAgainOnIdle();
		}

	}

	/**
	 * lock keypad upon phone idle 
	 */
	protected void lockAgainOnIdle() {

		// Stays false when the property is missing, so nothing below runs.
		boolean callIdle = false;
		
		if(Property.propertyExists("device.callagent.phoneidle")){
			callIdle = ((BooleanProperty)Property.getProperty("device.callagent.phoneidle")).getValue();
		}
		
		// These flags are read once, when the idle change arrives; the timer task below reads the
		// live call state instead.
		final boolean call = CallAgent.getInstance() != null ? CallAgent.getInstance().isConnected() : false;
		
		boolean ring = CallAgent.getInstance() != null ? CallAgent.getInstance().isRinging() : false;
		
		final boolean hold = CallAgent.getInstance() != null ? CallAgent.getInstance().isHeld() : false;
		
		final boolean park = CallAgent.getInstance() != null ? CallAgent.getInstance().isParked() : false;
		
		boolean statusBar = isStatusBarShowing();
		
		boolean isKeypadLock = isKeypadLocked();
		
		boolean callEmpty = false;
		
		// Holds whether the call UI model has children; it is only used in the trace below.
		if(CallUi.getCallUIModel() != null){
			callEmpty = CallUi.getCallUIModel().hasChildren();
		}
					
		TraceDefaults.debug("LockScreenUI", "lockAgainOnIdle",
				"phoneIsIdle:" + callIdle + ", isConnected:" + call
						+ ", isRinging" + ring
						+ ", isHeld:" + hold + ", isParked:" + park 
						+ ", isKeypadLocked:" + isKeypadLock
						+ ", statusIsShowning:" + statusBar+ ", previouskeyPadLockState:" + previouskeyPadLockState+ ", callUiHasChild:" + callEmpty);
			
		if (callIdle) {
			// Re-lock only if the keypad was locked before it was unlocked for a call and is
			// unlocked now. The task checks the live call state every 150 ms; once no call is
			// connected, held or parked, it locks, clears the flag and stops its timer.
			if (!isKeypadLocked() && previouskeyPadLockState) {
				try {
					// The earlier poll is cancelled so two tasks cannot re-lock at once.
					if (idleTimer != null) {
						idleTimer.cancel();
					}
					// A local final reference lets the task cancel its own timer, even after
					// idleTimer has been replaced.
					final Timer timer = new Timer();
					idleTimer = timer;
					idleTimer.schedule(new TimerTask() {
						public void run() {
							CallAgent agent = CallAgent.getInstance();
							// A missing call agent counts as no call, so the keypad re-locks.
							if(agent == null || (!agent.isConnected() && !agent.isHeld() && !agent.isParked())){
								TraceDefaults.debug("LockScreenUI", "lockAgainOnIdle", "to lock keypad again");
								lockKeypad();
								setPreviouskeyPadLockState(false);
								timer.cancel();
							}							
						}
					}, 150, 150);
				} catch (Exception e) {
					TraceDefaults.traceInterface.debug("",
							"lockAgainOnIdle", "IDLE Timer error: " + e.getMessage());
				}
			}
			else if (isKeypadLock && !statusBar){
				// Reached when already locked and the status bar is hidden. Locks again without
				// the focus and only if the earlier snapshot shows no connected, held or parked
				// call; the status bar is reset either way.
				if(!this.isInFocus() && !call && !hold && !park){
					TraceDefaults.notice(this.getClass().getName(), "lockAgainOnIdle", "to lock keypad without toast");
					getInstance().lockKeypadNoToast();
				}
				resetStatusBar();
			}
		}
	}

	public void propertyAdded(Property property) {
	}

	public void propertyRemoved(Property property) {
	}


	/**
	 * Passes true as doToast and logs any exception instead of throwing it.
	 */
	public void showLockScreenAgin() {
		try {
			createTopModel(true);
		} catch (Exception e) {
			if (TraceDefaults.traceInterface != null)
				TraceDefaults.traceInterface.printStackTrace(e);
		}
	}

	public void showLockScreen() throws MethodCanceledException {
		createTopModel();
	}


	/**
	 * value becomes the doToast flag given to the new LockScreenModel.
	 */
	public void showLockScreen(boolean value) throws MethodCanceledException {
		createTopModel(value);
	}
 

	/**
	 * The dial child is detached first, then topItem leaves the overview. theTaskContainer is
	 * kept, so the next createModel reuses it through setTopComponent.
	 */
	public void removeLockScreen() {
		if (topItem != null) {
			if (topItem.hasChildren() && eDialModel != null
					&& (topItem.getChild(eDialModel.getName())) != null) {
				topItem.removeChild(eDialModel);
				eDialModel = null;
			}
			overviewModel.removeChild(topItem);

			topItem = null;
		}
	}

	/**
	 * Always uses false for doToast.
	 */
	private void createTopModel() {
		createModel(false);
	}

	private void createTopModel(boolean doToast) {

		createModel(doToast);
	}
	/**
	 * Builds a fresh model on every call and resets the call UI home screen to 0. The first call
	 * creates the overview container, its view and name, then initializes and raises it; later
	 * calls only swap the top component and raise.
	 */
	private void createModel(boolean doToast) {
		CallUi.getCallUIModel().setHomeScreen(0);

		topItem = new LockScreenModel(doToast);
		new SLComponentView(topItem,
				new SLMenuFullDisplay(""));

		if (theTaskContainer == null) {
			theTaskContainer = new OverviewModel(this, topItem);
			SLFullDisplay fullDisplay = new SLFullDisplay("");

			overviewView = new OverviewView((OverviewModel)theTaskContainer, fullDisplay);
			overviewModel = (OverviewModel) theTaskContainer;
			overviewModel.setName("LockScreen");
			theTaskContainer.initialize();
			raise();
		} else {
			((OverviewModel) theTaskContainer).setTopComponent(topItem);
			raise();
		}
	}
	/**
	 * lock the keypad
	 * 
	 */
	public void lockKeypad()
	{
		// The lock state is set before the screen is shown; separate try blocks mean a failure
		// setting the property still shows the screen.
		try {
			TraceDefaults.notice(this.getClass().getName(), "lockKeypad", "to lock keypad");
			lockStateProperty.setValue(true);
		} catch (Exception e) {
			if (TraceDefaults.traceInterface != null)
				TraceDefaults.traceInterface.printStackTrace(e);
		}
		try {
			showLockScreen();
		} catch (MethodCanceledException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Like lockKeypad without the trace, but passes true, which reaches LockScreenModel as
	 * doToast.
	 */
	public void lockKeypadNoToast()
	{
		try {
			lockStateProperty.setValue(true);
		} catch (Exception e) {
			if (TraceDefaults.traceInterface != null)
				TraceDefaults.traceInterface.printStackTrace(e);
		}
		try {
			showLockScreen(true);
		} catch (MethodCanceledException e) {
			e.printStackTrace();
		}

	}
	
	
	
	/**
	 * unlock the keypad
	 * 
	 */
	public void unLockKeypad()
	{
		// The toast is removed before the state is cleared and the model dropped, while topItem is
		// still non-null.
		topItem.removeUnlockToast();
		
		
		try {
			TraceDefaults.notice(this.getClass().getName(), "unLockKeypad", "to unlock keypad");
			lockStateProperty.setValue(false);
		} catch (Exception e) {
			if (TraceDefaults.traceInterface != null)
				TraceDefaults.traceInterface.printStackTrace(e);
		}
		removeLockScreen();
	}
	
//add for supporting unlock keypad from the feature
	public void xsiUnlockKeypad(){
		// Routes an UNLOCK feature with action 0 through the model's own handler; does nothing
		// when no lock screen is shown.
		if(topItem!=null){
			topItem.featureInvoked(Features.createApplicationFeature(Features.UNLOCK), 0);		
		}
	}
	/**
	 * determine if the keypad is locked
	 * 
	 * @return true if the keypad is locked
	 */
	public boolean isKeypadLocked()
	{
		return lockStateProperty.getValue();
	}


	public boolean isUnLockedActionTriggered()
	{
		return this.topItem.isUnLockedActionTriggered();
	}

	public void resetStatusBarAndUnlockTimer()
	{
		// Skipped while the dial window is open or a call rings.
		if (!isEmergencyDialWindowShowing && !CallAgent.getInstance().isRinging())
			topItem.resetStatusBarAndUnlockTimer();
	}

	public boolean isPreviouskeyPadLockState()
	{
		return previouskeyPadLockState;
	}

	public void setPreviouskeyPadLockState(boolean previouskeyPadLockState)
	{
		this.previouskeyPadLockState = previouskeyPadLockState;
	}


	/**
	 * @return: true if it's emergency dial pattern
	 */
	public boolean isEmergencyNumberPattern(KeypadKey keyNumber) {
		// Example with special numbers "911,112": pressing 9 gives "9", a prefix of "911", so
		// true; then 1 gives "91", true; then 5 gives "915", no match, so a toast shows (length 3
		// is over 1), digits reset and false. A first digit that matches nothing resets without a
		// toast. Star or pound returns false and shows a toast if digits are pending, but leaves
		// them in place.
		boolean result = false;

		if (!keyNumber.equals(KeypadKey.STAR) && !keyNumber.equals(KeypadKey.POUND))
		{
			String numbers = ((StringProperty) SystemManager.getPropertyManager()
					.getProperty("device.settings.config.vendorconfig.specialnumbers")).getValue();
			StringTokenizer tokenizer = new StringTokenizer(numbers, ",");

			spcialNumberList = new ArrayList();
			while (tokenizer.hasMoreTokens()) {
				spcialNumberList.add(tokenizer.nextToken());
			}

			if (spcialNumberList.size() > 0)
			{
				// An empty list skips this, so result stays false and the digits reset.
				dialedDigits.append(getDTMFDigit(keyNumber));

				ListIterator ite = spcialNumberList.listIterator();

				while (ite.hasNext()){
					// Scanning continues after a match; any prefix match makes the result true.
					if (ite.next().toString().startsWith(dialedDigits.toString())){
						result = true;
					}

				}
			}

			if (!result){
				if (dialedDigits.length() > 1)
					invalidInputToast();

				resetDialedDigits();
			}
			return result;

		}

		if (dialedDigits.length() > 0){
			invalidInputToast();
		}
		return result;

	}

	public void resetDialedDigits(){
		// A new buffer is assigned, so earlier toString copies are unaffected.
		dialedDigits = new StringBuffer();
	}

	public boolean isEmergencyDialWindowShowing(){
		return isEmergencyDialWindowShowing;
	}

	/**
	 * The dial model is seeded with the digits typed so far, added and opened as a child of the
	 * lock screen.
	 */
	public void launchEmergencyDialWindow(){
		topItem.removeUnlockToast();
		
		topItem.hideStatusBar();
		
		eDialModel = new EmergencyDialModel(this, dialedDigits.toString());

		// create the SLComponentView
		new SLComponentView(eDialModel, new SLFullDisplay(""));
		topItem.addChild(eDialModel);
		topItem.openChild(eDialModel.getName());

		isEmergencyDialWindowShowing = true;
	}

	 /**
	  * Digits reset and the input timer stops even when no window is open.
	  */
	 public void closeEmergencyDialWindow(){
		if (eDialModel != null) {

			if (!CallAgent.getInstance().isRinging())
			 	topItem.resetStatusBar();

			topItem.removeChild(eDialModel);

			eDialModel = null;
		}

         resetDialedDigits();

		isEmergencyDialWindowShowing = false;

		if (inputTimer != null){
			inputTimer.cancel();
			inputTimer = null;
		}


	}

	/**
	 * The task compares against the length captured now, every 5000 ms. Example: started at "91"
	 * (length 2), no key within 5 s closes the window; a key making it "915" keeps it open at that
	 * tick. closeEmergencyDialWindow also cancels the Timer from inside its own task.
	 */
	public void startNoInputTimer(){

		 if(inputTimer!=null)
		 {
			 inputTimer.cancel();
			 inputTimer = null;
		 }
		 try{
			 final int txtLength = dialedDigits.length();
			 inputTimer = new Timer();
			 inputTimer.schedule(new TimerTask()
			 {
				public void run() {

					if (txtLength == dialedDigits.length()){
						closeEmergencyDialWindow();
						cancel();
					}
				}
			 }, 5000, 5000 );
		 }catch(Exception e)
		 {
			 TraceDefaults.traceInterface.debug("",
							"", "startNoInputTimer Timer error: " + e.getMessage());
		 }
	}


	/**
	 * Shows the phrase text for tag 7289 as a toast through the INotifier service.
	 */
	private void invalidInputToast(){
		INotifier notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
		StringBuffer toastTxt = new StringBuffer (PhraseTags.getPhraseText(7289));
		notifier.startToastNotification(new SLNotification(1, 3000,  toastTxt.toString(), "", 4));

	}


    /**
     * Maps digit keys to their value; any other key gives -1.
     */
    private int getDTMFDigit(KeypadKey keyNumber) {
		int dtmfDigit = -1;

        if (keyNumber.equals(KeypadKey.ONE)) {
			dtmfDigit = 1;
		} else if (keyNumber.equals(KeypadKey.TWO)) {
            dtmfDigit = 2;
        } else if (keyNumber.equals(KeypadKey.THREE)) {
            dtmfDigit = 3;
        } else if (keyNumber.equals(KeypadKey.FOUR)) {
            dtmfDigit = 4;
        } else if (keyNumber.equals(KeypadKey.FIVE)) {
            dtmfDigit = 5;
        } else if (keyNumber.equals(KeypadKey.SIX)) {
            dtmfDigit = 6;
        } else if (keyNumber.equals(KeypadKey.SEVEN)) {
            dtmfDigit = 7;
        } else if (keyNumber.equals(KeypadKey.EIGHT)) {
            dtmfDigit = 8;
        } else if (keyNumber.equals(KeypadKey.NINE)) {
            dtmfDigit = 9;
        } else if (keyNumber.equals(KeypadKey.ZERO)) {
            dtmfDigit = 0;
        }


        return dtmfDigit;
    }

	public void hideStatusBar(){
		topItem.hideStatusBar();
	}

	public void resetStatusBar(){
		topItem.resetStatusBar();
	}


	public boolean isStatusBarShowing()
	{
		// False when no lock screen exists.
		if(topItem != null)
			return topItem.isStatusBarShowing();
		else
			return false;
	}
	
	public String[] getSpecialNumbers(){
		// Copies the list as strings; valid only after a digit check has built it.
		String[] result = new String[spcialNumberList.size()];
		for(int i=0; i<result.length; i++){
			result[i] = spcialNumberList.get(i).toString();
		}
		return result;
	}
	
	protected void featureInvoked(Feature feature, int action) {

	}
	
	/**
	 * Application listener; it is not registered with the application manager.
	 */
	private IApplicationListener theAppListener = new IApplicationListener() {
		public void applicationRaised(ApplicationEnvironment activeAppEnv, ApplicationEnvironment highLevelAppEnv) {}
		
		public void applicationRegistered(ApplicationEnvironment appenv) {}
		
		public void applicationUnregistered(ApplicationEnvironment appenv) {}
		
		public void applicationActiveStateChanged(ApplicationEnvironment appenv, boolean isActive,
				IApplicationListener.ActiveStateChangeCause cause) {
			if (!isActive && isInFocus() && overviewModel.topComponent instanceof LockScreenModel) {
			}
		}
		
		public void applicationStaysInactive(ApplicationEnvironment appEnv) {}
		
		public void applicationStateChanged(ApplicationEnvironment appActive, int defaultToForeground) {}
	};

}
