/*
 * Runs the emergency dial window opened from the keypad lock, showing the special numbers supplied
 * by the lock listener above a telephone-mode input field. The constructor only stores the
 * listener and the starting text. initialize() builds the input field, the list and the dial
 * reservation, activated() enters input mode, and dispose() releases the reservation and resets
 * the field. On CALL the typed number is checked against the comma-separated special-numbers
 * property. A match is dialled through the reservation, after which the window closes and the
 * keypad is unlocked; a miss shows a toast and closes the window.
 */
package cip.callui;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.comp.Component;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLInputProxy;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.msui.TraceDefaults;
import cip.notif.SLNotification;
import cip.prefs.LockScreenListener;
import cip.props.StringProperty;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.StringTokenizer;

/**
 * class EmergencyDialModel
 *
 * This class shows the emergency dial window with the list of special numbers
 *
 */
public class EmergencyDialModel extends SLComponentModel implements DialReservationIF {
	
    final static String pageId = "EmergencyDial";
    
    public static final String INPUT_FIELD = "INPUT_FIELD";
    
    protected static Feature [] listItemFeatures = new Feature [2];
    private ListItemModel lmodel = null;
    private String inputText;
    protected DialReservationProxy dialerReservation;
    private LockScreenListener lockListener;

    /**
     * Builds new CANCEL and CALL features on each call and writes them into the static array, so
     * all instances share the latest pair.
     */
    protected Feature [] getFeatures() {

        listItemFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
        listItemFeatures[1] = Features.createApplicationFeature(Features.CALL);
        return listItemFeatures;
    }

    
    public EmergencyDialModel(LockScreenListener listener, String inputText) {
    	
        super(pageId);
        
        this.lockListener = listener;
        this.inputText = inputText;
        
    }

    /**
     * initialize.
     */
    protected void initialize() {
    	
        inputField = new InputItemModel(INPUT_FIELD, 0, 
        		KateProperty.KATE_TELEPHONE, null, true);
                

        // The counter j advances together with i, so for two special numbers the second item gets
        // id "specialnumbers1" and counter value 1.
        List specialNumbersList = new DoublyLinkedList();
        int j = 0;
        String[] HardCodedcoll = lockListener.getSpecialNumbers();		

        for(int i =0 ; i< HardCodedcoll.length; i++)
        {
            lmodel = new ListItemModel(ListItemType.TYPE_NORMAL,
                "specialnumbers"+j,
                j++,
                HardCodedcoll[i],
                "",
                null,
                true,
                true);
            specialNumbersList.add(lmodel);
        }
        dialerReservation = new DialReservationProxy(this, getApplicationProxy());
        //register interface
        dialerReservation.initialize();
    	// A paused reservation is registered and resumed before use, and its dial string is
    	// cleared so the page starts empty.
    	if (dialerReservation != null){
    	    if(dialerReservation.isPaused())    {    
    	        dialerReservation.register();
    	        dialerReservation.resume();
    	    }
    	    dialerReservation.setDialString("");
    	}

        setList(specialNumbersList);
        setDynamicFeatures(getFeatures());
        setFocusElement(INPUT_FIELD);   
        notifyUpdateToView(FIELD_INPUT_TEXT);
        notifyUpdateToView(FIELD_REPLACE_LIST);

        

    }
    
    protected void activated(int from) {
    	// The default text must be set before input mode starts so the field opens with the stored
    	// text, either from the constructor or from the last inputTextChanged().
    	inputField.setDefaultText(inputText);
        super.activated(from);
        SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());

    }
    
    
    
    /**
	 * Called when the application is disposed.
	 */
    protected void dispose() {
    	
    	// Releases the reservation and puts the shared input field back to empty, enabled and
    	// telephone mode for the next user.
    	dialerReservation.dispose();
        inputField.setData("");
        inputField.setEnabled(true);
        inputField.setInputMode(KateProperty.KATE_TELEPHONE);
        super.dispose();
    }

    
    /**
     * Execute menu item selection and the feature specific code
     * for them.
     * @param feature feature selected
     * @param flags   modifier for the feature
     */
    protected void featureInvoked(Feature feature, int flags) {
    	
        if (feature.getData().equals(Features.CANCEL)) {
            cancelEmergencyDialing();   
        } else if (feature.getData().equals(Features.CALL)){
        	callEmergencyNumber();
        } 
    }
    
    private void cancelEmergencyDialing(){
    	lockListener.closeEmergencyDialWindow();
    }
 
    /**
     * Manages performing the default action for the page.
     */
    public void performDefaultAction() {
       
    }
    
    
    public String getKey(String id){
        return null;
    }
    
    protected boolean isAvailableToCall(){
        
        return true;
    }
    
    public void inputTextChanged(String text) {
         this.inputText = text;
    }
      
    protected void invokeNavigationFeature(Feature feature, int state) {
        NavigationKey key = ((NavigationFeature)feature).getKey();
        // RIGHT or DOWN shows the invalid-input toast and closes the window; other navigation keys
        // do nothing here.
        if (key == NavigationKey.RIGHT || key == NavigationKey.DOWN) {
            invalidInputToast();
            cancelEmergencyDialing();   
        } 
        
    }
        
    protected void callEmergencyNumber(){
    	
    	// Validation reads the input field's data, but the dial uses inputText, which
    	// inputTextChanged() keeps updated. After dialling, the window closes, the previous
    	// keypad-lock state is recorded as true, and the keypad is unlocked.
    	if(validateEmergencyNumber())
    	{
    		dialerReservation.setDialString(inputText);
    		dialerReservation.dialEnblocOnLine(0,inputText);
    	    cancelEmergencyDialing();  
    	    lockListener.setPreviouskeyPadLockState(true);
    	    lockListener.unLockKeypad();             
    	}
   	
    	
    }
    
    private int getSelectedLine() {
        
        // use the last used line to initiate the call
        int lineIdx = CallUi.getCallUIModel().getLineIndexToDialWith();
        
        //If none of the lines are selected then default to line 1.
        if (0 == lineIdx) {
            lineIdx = 1;
        }
        return lineIdx;
    
    }
    

    private boolean validateEmergencyNumber()
    {
    	
    	boolean isValid=false;
    	String phoneCommaSeperated = ((StringProperty)SystemManager.getPropertyManager().
                getProperty("device.settings.config.vendorconfig.specialnumbers")).getValue();
    	// StringTokenizer skips empty tokens, so "112,,911" yields two numbers, but spaces are
    	// kept, so " 911" does not match the input "911".
    	StringTokenizer st = new StringTokenizer( phoneCommaSeperated, "," ); 
    	ArrayList specialNumbers = new ArrayList();
    	
        while(st.hasMoreTokens()) {
        	specialNumbers.add(st.nextToken());
        	
        }  
    	
        if(specialNumbers.size() > 0) {
            ListIterator iter = specialNumbers.listIterator();
      
            String inputText ="";
            // Null field data is compared as "", which cannot equal any token because tokens are
            // never empty. Matching is exact and case-sensitive.
            InputItemModel pmodel = getInputField();
            if (pmodel.getData() !=null)
            	inputText = pmodel.getData().toString();    
            	while(iter.hasNext())
            	{
            		if(iter.next().toString().equals(inputText))
            		{
            			isValid=true;
            			break;
            		}
            	
            	}
      }
        // On failure this method shows the toast and closes the window itself, so
        // callEmergencyNumber() only handles success.
        if (isValid == false)
        { 
        	invalidInputToast();
        	lockListener.closeEmergencyDialWindow(); 
        }
	
		return isValid;
      	
    }
    
    /**
     * Each trace helper checks its level first, so the message is passed on only when that level
     * is enabled.
     */
    private void debug(String msg){
         if(TraceDefaults.checkLevel(Level.DEBUG))
         	TraceDefaults.traceInterface.debug(getClass().getName(), "?",  msg);
    }

    private void info(String msg){
         if(TraceDefaults.checkLevel(Level.INFO))
         	TraceDefaults.traceInterface.info(getClass().getName(),  "?", msg);
    }
    
    private void notice(String msg){
         if(TraceDefaults.checkLevel(Level.NOTICE))
         	TraceDefaults.traceInterface.notice(getClass().getName(),  "?", msg);
    }

	
	public void setEmergencyNumbers(java.util.List emergencyNumbers) {
		
		
	}

	public void alertShowing(boolean doingShowing) {

		 if(doingShowing)
		 {            
		     highlited = false;
		 }
		 else
		 {            
		     highlited = true;
		 }
	}
	
	public void invalidInputToast() {
		
		  // Looks up the notifier service on every call and shows phrase 7289 as a toast.
		  INotifier notifier = (INotifier)SystemManager.getService(
                  INotifier.class).getInterface(INotifier.class);     
		  
		  String phrase = PhraseTags.getPhraseText(7289);
		  SLNotification sln = new SLNotification(1, 3000, phrase.toString(), "", 4);
		  notifier.startToastNotification(sln);	
	  }

	public void emptyStrDialed() {
		
	}
	
	 public InterfaceProxy subscribe( MessageFamily messageFamily,
             MessageSink sink)
	{
		// Subscriptions for the dial reservation are delegated to this page's application proxy.
		return getApplicationProxy().subscribe(messageFamily, sink);
	}
	
	public void unsubscribe(InterfaceProxy interfaceProxy)
	{
		getApplicationProxy().unsubscribe(interfaceProxy);
	}

	public void callBusy(Component caller) {
		
		removeMe();
	}

	/**
	 * A completed call closes the whole application rather than just this page, while busy and
	 * error results only remove the page.
	 */
	public void callComplete() {
		
		getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	}

	public void callError() {
		
		removeMe();
	}
	protected SLComponentModel createChildModel(ListItemModel item)
    {
        // Returning null means list items open no child page.
        return (null);
    }
	
}
