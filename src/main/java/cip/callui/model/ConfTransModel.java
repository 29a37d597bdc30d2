package cip.callui.model;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallPrecedence;
import cip.callagent.CallType;
import cip.callagent.ICall;
import cip.callagent.ICallListener;
import cip.callagent.ILine;
import cip.callagent.ILineListener;
import cip.callagent.LineProperty;
import cip.callagent.SoftKeyFeature;
import cip.callui.CallComponentFeature;
import cip.callui.CallControlFeatureListUI;
import cip.callui.CallItemAuthorizationUI;
import cip.callui.CallUiHmvcEvents;
import cip.callui.FocusCallInfoIF;
import cip.callui.LineResource;
import cip.callui.TraceDefaults;
import cip.callui.market.LineModel;
import cip.callui.market.LineModel6962;
import cip.callui.market.OverviewContainer;
import cip.callui.market.OverviewModel;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.g3.r2d.Skin;
import cip.go4.EditDisplayModelInformation;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.setg.DrawInfo;
import cip.sipcc.FeatureController;
import cip.sys.IResourceListener;
import cip.sys.InterfaceProxy;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;
import cip.util.StringEnum;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * ConfTransModel is the baseclass for setting up conference and transfer features.
 *
 */
public abstract class ConfTransModel extends ComponentModel
	implements	EditDisplayModelInformation,															
				IFeatureListener,
				IResourceListener,
				FocusCallInfoIF {
	// Class attributes
	//***********************************************
	// text to be displayed in edit state mode 
    protected String		statusText;
	
    /**
     * empty string
     */
	protected String		editValue = ""; 

	/**
	 * This boolean will be true if the access to this feature is through 
	 * kate otherwise false.
	 */
	protected boolean        isUseKate = true ;

	/**
	 * CallFeatureList structure to where we keep active calls.
	 */
	protected Hashtable callFeatureList;

	/**
	 * Static, so it outlives any one model. initialize() and onCallBegin() empty it. dispose()
	 * copies this model's call table into it when not reactivated.
	 */
	protected static Hashtable preCallFeatureList = new Hashtable() ;

	/**
	 * Listener to be notified of property changes. The interesting ones to this
	 * model are those that control caller id display.
	 */
	protected IPropertyListener thePropertyListener = new MyPropertyListener();

	/**
	 * Instance of the line which initiated this transaction (transfer or conf).
	 * Used for access to the line via subscription of proxy.
	 */
	protected final int lineInstance;

	protected final ILine	lineCommandSink;

	/**
	 * Shared list of available call features.
	 */
	protected final List callFeature;
	
	/**
	 * The invoking call feature.
	 */
	protected final CallComponentFeature invokedFeature;

	/**
	 * ItemComponent to be replaced when action has completed.
	 */
	protected final ItemComponentInterface theComponent;
    
	/**
	 * preexisting menu whose contents to be destroyed.
	 */
	protected final MenuItems theMenu;

	/**
	 * Subscription proxy for line commands.
	 */
	private InterfaceProxy lineEventProxy;

	/**
	 * Subscription proxy for line commands for rollover.
	 */
	private InterfaceProxy lineEventProxyRollover;

	/**
	 * Pause indicator.
	 */
	private boolean pausing = false;

	/**
	 * Subscription proxy for line resource reservation events.
	 */
	private InterfaceProxy reservationEventProxy;

	/**
	 * The line resource reservation sink.
	 */
	private ResourceReservation lineReservation;

	/**
	 * The line resource.
	 */
	private LineResource lineResource;

	/**
	 * Subscription proxy for feature changes.
	 */
	private InterfaceProxy featureEventProxy;

	/**
	 * Last reported state of the new call; null until the new call has
	 * reported a state.
	 */
	protected CallControlState saveNewCallState = null;

	/**
	 * The new call feature, call handle, state, and AgentFeature i.e. call handle of
	 * party we are joining or transferring to.
	 */
	protected CallComponentFeature 	newCallFeature;
	protected CallNumberHandle		newCallHandle;
	protected CallControlState		newCallState;
	protected CallFeature			newCallAgentFeature;

	/**
	 * The saved feature, call handle, state and agentFeature of the call that
	 * initiated the action. Static so they outlive this ConfTransModel.
	 */
	protected static CallComponentFeature	invokedCallFeature;
	/**
	 * Set by onCallBegin() and the invoked call's feature changes, and read by the state logic and
	 * getFocusCallState().
	 */
	protected static CallNumberHandle		invokedCallHandle;
	protected static CallControlState		invokedCallState;
	protected static CallFeature			invokedCallAgentFeature;

	/**
	 * The focus feature and focus call handle. It will keep track of focus
	 * when each calls change.
	 */
	protected CallComponentFeature	focusCallFeature;
	protected CallNumberHandle		focusCallHandle;

	private StringBuffer dialBuffer = new StringBuffer(24);

	/**
	 * True until the new call first reaches the connected state; the
	 * invoked/new call menu is built only then.
	 */
	protected boolean firstConnected = true;

	
	/**
	 * Indices into theList. They hold because newCallRingOut() and newCallConnected() always add
	 * the invoked call item first and the new call item second.
	 */
	static final int INVOKED_CALL = 0;
	static final int NEW_CALL = 1;

	// rollover call
	protected ILine lineCommandSinkRollover = null;

	/**
	 * Set when the model is reactivated for an existing new call.
	 */
	protected boolean isReactivate = false;

	/**
	 * Dynamic connected features
	 */
	protected Feature[] savedConnectedFeature;

	// Cached class of the menu items, loaded on first use
	static Class confTransItemClass;

	public ConfTransModel(String name, String statusText, ItemComponentInterface theComponent,
		MenuItems theMenu, Feature feature, List callFeature, CallComponentFeature invokedFeature,
		ILine lineCommandSink, int lineInstance)
	{
		super(name, feature);
		this.statusText = statusText;
		this.callFeature = callFeature;
		this.invokedFeature = invokedFeature;
		this.lineCommandSink = lineCommandSink;
		this.lineInstance = lineInstance;
		this.theComponent = theComponent;
		this.theMenu = theMenu;
		callFeatureList = new Hashtable();
	}

	//*********************************************************
	//* Model config
	
	/**
	 * Get model item minimum features, produce list supplied to
	 * <code>setDynamicFeatures</code>
	 */
	protected void setMinFeatures()
	{
	// Same pair as the fallback in onSelectFeatureSet() when the call agent sends no features.
	Feature[] feature = new Feature[2];
	
	feature[0] = Features.createApplicationFeature(Features.REDIAL); // index=0
	feature[1] = Features.createApplicationFeature(Features.CANCEL); // index=1
		
	setDynamicFeatures(feature);
	}

	/**
	 * Get model item features when showing no feature dial pad (kate),
	 * produce list supplied to <code>setDynamicFeatures</code>
	 */

	protected Feature[] getEditFeatures()
	{
		Feature[] feature = new Feature[2];
		
		feature[0] = Features.createApplicationFeature(Features.NEW_DELETE).setSKType(2);
		feature[1] = Features.createApplicationFeature(Features.CANCEL);

		return feature;
	}

	/**
	 * Get model item features while the new call rings out.
	 * @return feature[]
	 */

	protected Feature[] getRingOutFeatures()
	{
		Feature[] feature = {null};

		feature[0] = Features.createApplicationFeature(Features.CANCEL);

		return feature;
	}

	/**
	 * Get model item features when call connected,
	 * produce list supplied to <code>setDynamicFeatures</code>
	 */
	protected Feature[] getConnectedFeatures()
	{
		// Without swap, slot 1 stays null, so consumers of this array must accept null entries.
		Feature[] feature = {null, null};

		feature[0] = Features.createApplicationFeature(Features.ENDCALL);
		if (FeatureController.isSwapEnabled())
			feature[1] = Features.createApplicationFeature(Features.SWAP);
		
		return feature;
	}

	protected void initialize()
	{
		// Initialize the model
		setFullData(this);

		// Set handler, title and status
		if (! isReactivate)
		{
			if (! preCallFeatureList.isEmpty()) preCallFeatureList.clear();
			setData(getValue());
		}
		else
			newCallRingOut((Feature)invokedFeature.getData());

		setStatus(createStatus(statusText));

		// Set static feature set
		setMinFeatures();

		// Add a subscription on the interface to the CCG ILineListener
		lineEventProxy = getApplicationProxy().subscribe(
			ILineListener.FAMILY, new ILineListener.Dispatcher(new MyLineListener()));
		lineCommandSink.subscribe((ILineListener.Proxy)lineEventProxy);

		// If rollover call is configured to enable, add a subscription for listening the event.
		if (((BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.newcallrollover")).getValue() && lineCommandSinkRollover != null)
		{
			lineEventProxyRollover = getApplicationProxy().subscribe(
                ILineListener.FAMILY, new ILineListener.Dispatcher(new MyLineListener()));
			lineCommandSinkRollover.subscribe((ILineListener.Proxy)lineEventProxyRollover);
		}

		// Add a subscription for line specific property changes.
		try
		{
			Property lineProperty = SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(lineInstance));
			lineProperty.addListener(thePropertyListener);

			// Notify our listener to update initial states.
			thePropertyListener.propertyChanged(lineProperty);
		}
		catch (PropertyException e)
		{
			if( TraceDefaults.checkLevel(Level.DEBUG) )
			{
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
				 e.getMessage());
			}
		}

		/*
		 * Claim the line resource.
		 */
		reservationEventProxy = getApplicationProxy().
				subscribe(IResourceListener.FAMILY, new IResourceListener.Dispatcher(this));
		lineResource = (LineResource)SystemManager.getResource("resource.line");
		lineReservation = lineResource.createReservation(
			(IResourceListener)reservationEventProxy, 15);

		/*
		 * Wait to be notified that we have the line resource, at which point
		 * subscribe to the feature interface to watch features on the line.
		 */
		featureEventProxy = getApplicationProxy().
								subscribe(IFeatureListener.FAMILY,
											new IFeatureListener.Dispatcher(this));

		// featureEventProxy is subscribed before the request is raised, so reservationGranted()
		// already has a proxy to hand to the line resource whenever the grant arrives.
		lineReservation.setRequested(true);
	}

	public void featureInvoked(Feature feature, int data)
	{
	}

	protected void myPerformAction(int index, Object target, Object data)
	{
		switch(index)
		{
			/*
			 * Activate the selected item.
			 */
			case CallUiHmvcEvents.CALL_CONTROL_MODEL:
				
				// inform base model the feature & index pressed
				featureInvoked((CallControlFeature)data, 0);
				
				userInteraction();

				break;
		}
	}
	//*********************************************************
	//* Model tear down

	protected void dispose()
	{
		CallComponentFeature callListenerProxy ;

		// Reactivated models always leave the static table empty. Otherwise it takes this model's
		// table only when that table has calls.
		if (! isReactivate)
		{
			preCallFeatureList.clear() ;
			if (! callFeatureList.isEmpty()) preCallFeatureList.putAll(callFeatureList);
		}
		else
			preCallFeatureList.clear() ;


		// A snapshot of the keys is taken so the loop walks a fixed array while entries are read.
		Object CallKey[] = callFeatureList.keySet().toArray() ;
		for (int i=0; i<CallKey.length; i++)
		{
			callListenerProxy = (CallComponentFeature) callFeatureList.get(CallKey[i]);
			// unsubscribe the callListenerProxy
			if (callListenerProxy != null)
			{
				// Each call is unsubscribed from its command proxy first, then the listener proxy
				// is released, the same order as callDisposed().
				callListenerProxy.getCallCommandProxy().unsubscribe(callListenerProxy.getCallListenerProxy());
				getApplicationProxy().unsubscribe(callListenerProxy.getCallListenerProxy());
			}
		}
		callFeatureList.clear();

		// Remove the subscription from the calls.
		getApplicationProxy().unsubscribe(lineEventProxy);
		lineCommandSink.unsubscribe((ILineListener.Proxy)lineEventProxy);
		if (lineEventProxyRollover != null && lineCommandSinkRollover != null)
		{
			getApplicationProxy().unsubscribe(lineEventProxyRollover);
			lineCommandSinkRollover.unsubscribe((ILineListener.Proxy)lineEventProxyRollover);
		}

		// Remove line property listener
		try
		{
			SystemManager.getPropertyManager().removeListener(thePropertyListener, LineProperty.createPropertyName(lineInstance));
		}
		catch (PropertyException e) 
		{
			if( TraceDefaults.checkLevel(Level.DEBUG) )
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
		}

		// pausing is reset before the reservation is released so that any later
		// reservationRevoked() disposes the reservation and drops both proxies instead of keeping
		// them for a resume.
		pausing = false;
		// A granted reservation is only un-requested here, and its teardown is left to
		// reservationRevoked(). One never granted has no revocation to wait for, so it and its
		// proxies are released now.
		if (lineReservation.isGranted())
			lineReservation.setRequested(false);
		else
		{
			lineReservation.dispose();
			getApplicationProxy().unsubscribe(reservationEventProxy);
			getApplicationProxy().unsubscribe(featureEventProxy);
		}
		
		// Dispose the menu items.
		clearList();
	}

	//*********************************************************
	//* OverviewUI support

	// Override
	protected void activate()
	{
		this.highlited = true;
		this.openMe();
	}

	//*********************************************************
	//* Model interaction
	protected void clearList()
	{
		// Reads through the look() view and clears through get(). Each MenuItem is disposed
		// display first, then component, then item. Other entries are only dropped by the clear.
		ListIterator iterator = theList.look().listIterator();
		while (iterator.hasNext())
		{
			Object obj = iterator.next();
			if(obj instanceof MenuItem)
			{
				MenuItem menu = (MenuItem)obj;
				menu.getItemDisplay().dispose();
				menu.clearComponent();
				menu.dispose();
			}
		}
		theList.get().clear();
	}

	public boolean isPaused()
	{
		return pausing;
	}

	/**
	 * While pausing is true, reservationRevoked() keeps the reservation and its proxies, so
	 * resumeMe() can simply request the line again.
	 */
	protected void pauseMe()
	{
		pausing = true;
		lineReservation.setRequested(false);
	}

	protected void resumeMe()
	{
		pausing = false;
		lineReservation.setRequested(true);
	}

	public boolean useKate()
	{
		return isUseKate;
	}

	public StringEnum getInputMode()
	{
		return KateProperty.KATE_TELEPHONE;
	}

    public String getEditedValue()
    {
		return this.editValue;
    }
    
	public String getValue()
	{
	    String getValue;

	    // The feature's data must be a String, or the cast fails.
	    getValue = (String)getFeature().getData();
	    return getValue;
	}


	
	//*****************************************************************
	//* MenuItem callback implementation

	/**
	 * Create a call item name string from call number
	 *
	 * @param callNumber The call number (callHandle.callNumber)
	 * @return The Call-# String
	 */
	protected static final String getCallName(final int callNumber)
	{
		// Example: call number 3 gives "Call-3". This string is the key of callFeatureList.
		return new StringBuffer().append("Call-").append(callNumber).toString();
	}

	protected String getTitleString()
	{
		return "" ;
	}

	/**
	 * Get the remote party's name, or its number when no name is to be
	 * shown, for display in the call item.
	 */
	final protected String getCallParty(CallFeature feat)
	{
		String name = "";
		String number = "";
		String party = "";
		String label = "";

		CallType type = feat.getCallType();

		// get calling party
		if (type == CallType.INBOUND || type == CallType.FORWARD)
		{
			number = feat.getCallInfo().callingParty.partyNumber;
			name = feat.getCallInfo().callingParty.partyName;
		}
		else if (type == CallType.OUTBOUND || type == CallType.UNKNOWN)
		{
			number = feat.getCallInfo().calledParty.partyNumber;
			name = feat.getCallInfo().calledParty.partyName;
		}

		//* CMC setting
		String facCmcText = feat.getCalDisplayText();

		// prepare name&number
		party = "";

		if(!name.equals("") && (facCmcText.equals("") || name.equals(PhraseTags.getPhraseText(152))))
		{
			party = name;
		}
		else if(!number.equals(""))
		{
			party = number;
		}

		label = party;

		return label;
	}

	private boolean isInvokedCall(final ICall proxy)
	{
		// Identity comparison: only the exact proxy object of the invoked feature matches.
		if( proxy != invokedFeature.getCallCommandProxy())
			return false;
		else
			return true;
	}
	
	//***************************************************************************
	//* MyCallListener callbacks. Override to add customized stuffs.

	protected void onCallCreated(CallNumberHandle callHandle, ICall callCommandProxy,
		ICallListener.Proxy callListenerProxy, CallComponentFeature callFeature) {}

	protected void onCallBegin(CallNumberHandle callHandle)
	{
		if (! preCallFeatureList.isEmpty()) preCallFeatureList.clear();
		
		String callName = getCallName(callHandle.callNumber);
		CallComponentFeature callCompFeat =
				(CallComponentFeature) callFeatureList.get(callName);
		
		// Update feature, callHandle & callAgentFeature.
		if (callCompFeat != null &&
			isInvokedCall(callCompFeat.getCallCommandProxy()))
		{
			// The invoked call is recognised by the identity of its call command proxy, not by
			// call number. These static fields are shared by every ConfTransModel.
			invokedCallFeature = callCompFeat;
			invokedCallHandle = callHandle;
		}
	}

	protected void onSelectFeatureSet(CallNumberHandle callHandle, Feature[] featureSet)
	{
		// Cannot override the active menu while a confirmation dialog or
		// cross-line prompt is showing
		if (OverviewModel.isShowingConfirmDialog() || OverviewModel.isShowingCrossLinePrompts())
		{
			if( TraceDefaults.checkLevel(Level.DEBUG) )
			TraceDefaults.traceInterface.debug(getClass().getName(), "onSelectFeatureSet", "cannot override active dialog!");
			return;
		} // end if

		// Check for correct CallHandle
		if(!callHandle.equals(focusCallHandle)) return;

		// Filter out messages, application and contact softkeys
		int cMaxIndex = -1;
		int myIndex = featureSet.length;
		// One spare slot beyond the input length leaves room for the SWAP feature appended below.
		// For example, 4 incoming features with one MESSAGES key give 3 kept, SWAP at index 3 and
		// a null at index 4. Trailing slots stay null.
		Feature[] newFeatureSet = new Feature[myIndex + 1];
		int counter = 0;
		for (int index = 0; index < myIndex; index++)
		{
			if( (featureSet[index] != null) &&
				(featureSet[index] != SoftKeyFeature.MESSAGES_SK_FEATURE) &&
				(featureSet[index] != SoftKeyFeature.APP_SK_FEATURE) &&
				(featureSet[index] != SoftKeyFeature.CONTACT_SK_FEATURE) )
			{
				newFeatureSet[counter++] = featureSet[index];
				
				if( (newFeatureSet[counter-1] != null) && (newFeatureSet[counter-1].getLabel().equals("<<")))
				{
					// Set the label and type
					newFeatureSet[counter-1].setSKType(2).setLabel(PhraseTags.getPhraseText(1466));
				}
				
				// If several entries carry this label, the last one wins.
				if( (newFeatureSet[counter-1] != null) && (newFeatureSet[counter-1].getLabel().equals(PhraseTags.getPhraseText(586))))
					cMaxIndex = counter-1;
			}
		}

		// fix the feature set for the new call during connected state
		if(newCallState == CallControlState.CONNECTED)
		{
			if (FeatureController.isSwapEnabled())
				newFeatureSet[counter++] = Features.createApplicationFeature(Features.SWAP);

			// change CMAX label
			if( cMaxIndex != -1 )
			{
				newFeatureSet[cMaxIndex].setLabel(PhraseTags.getPhraseText(787));
			}

			// save selected created call feature
			savedConnectedFeature = new Feature[newFeatureSet.length];
			for (int x=0; x< newFeatureSet.length; x++)
				savedConnectedFeature[x] = newFeatureSet[x];
		}

		// Once a connected set has been saved, it replaces whatever the call agent sent for as
		// long as the invoked call is connected. It is never reset in this class.
		if(invokedCallState == CallControlState.CONNECTED && savedConnectedFeature != null)
		{
			// if the newCall is still existing, set called call specified feature list
			newFeatureSet = new Feature[savedConnectedFeature.length];
			for (int x=0; x< savedConnectedFeature.length; x++)
				newFeatureSet[x] = savedConnectedFeature[x];
		}

		// Make sure at least something comes up!
		if( featureSet.length == 0 )
		{
			if( TraceDefaults.checkLevel(Level.DEBUG) )
				TraceDefaults.traceInterface.debug(getClass().getName(), "onSelectFeatureSet", "newFeatureSet is empty. set the minimum featureset");

			newFeatureSet = new Feature[2];
			newFeatureSet[0] = Features.createApplicationFeature(Features.REDIAL);
			newFeatureSet[1] = Features.createApplicationFeature(Features.CANCEL);
		}
			

		setDynamicFeatures(newFeatureSet);
	}

	protected void onStartDigitIntercept(CallNumberHandle callHandle)
	{
		// Only the new call drives the keypad and pacifier. Start and stop calls for other calls
		// are ignored, which keeps register and unregister paired.
		if (callHandle.equals(newCallHandle))
		{
			newCallFeature.setDialBuffer("", false);

			// Register to listen for key events. Turn on the hourglass.
			OverviewContainer.registerKeyPadListener(
				newCallFeature.getCallCommandProxy());
			OverviewContainer.enablePacifier();

			startKeyEvents();
		}
	}

	protected void onStopDigitIntercept(CallNumberHandle callHandle)
	{
		if (callHandle.equals(newCallHandle))
		{
			// Stop listening for key events. Turn off the hourglass.
			OverviewContainer.unregisterKeyPadListener(
				newCallFeature.getCallCommandProxy());
			OverviewContainer.disablePacifier();
		}
	}

	protected void onAddDialCharacter(CallNumberHandle callHandle, char dialCharacter)
	{
		if (callHandle.equals(newCallHandle))
		{
			dialBuffer.append(dialCharacter);
			addCharacter(String.valueOf(dialCharacter));
		}
    }

	protected void onAddDialString(CallNumberHandle callHandle, String dialString) {}

	protected void onRemoveDialCharacter(CallNumberHandle callHandle)
	{
		if (callHandle.equals(newCallHandle))
			backspace();
    }

	protected void newCallRingOut(Feature feature)
	{
		isUseKate = false;

		getFeature().setFullData(null, false);
		getFeature().setTitle(getTitleString(),false);

		// get new call item display
		String newCallItem = getCallParty((CallFeature)feature) ;
		if (newCallItem.equals("")) newCallItem = PhraseTags.getPhraseText(879);

		// get invoked call item display
		String invokedCallItem = getCallParty(invokedCallAgentFeature) ;
		if (invokedCallItem.equals("")) invokedCallItem = PhraseTags.getPhraseText(879);

		// clear the menu
		theMenu.itemMenuList.clear();

		// 2 items only - active call & new call
		boolean precedenceCall = (isPrecedenceCall(invokedCallAgentFeature) || isPrecedenceCall((CallFeature)feature));
		//active call
        MenuItem activeMenu = new MenuItem(CallControlState.LOCALHOLD,
		            invokedCallItem, new MyCallFeature(invokedCallAgentFeature, precedenceCall),
		            confTransItemClass == null ? (confTransItemClass = classForName("cip.callui.model.ConfTransItem")) : confTransItemClass,
		            "",
		            DrawInfo.drawInfo);

		theMenu.itemMenuList.add(activeMenu);
		
		//new call        
        MenuItem newCallMenu = new MenuItem(CallControlState.RINGOUT,
					  newCallItem, new MyCallFeature((CallFeature)feature, precedenceCall),
					  confTransItemClass == null ? (confTransItemClass = classForName("cip.callui.model.ConfTransItem")) : confTransItemClass,
					  "",
					  DrawInfo.drawInfo);
		

		theMenu.itemMenuList.add(newCallMenu);

        /*
		* update the display to see what's in the menu.
		*/
		ListIterator iterator;
		MenuItem mItem;
		// This disposes the MenuItems currently displayed in theList. theMenu.itemMenuList has
		// just been refilled and is left alone.
		clearList();

		iterator = theMenu.itemMenuList.listIterator();
		List myList = new DoublyLinkedList();
		
		while(iterator.hasNext())
		{
			mItem = (MenuItem)iterator.next();
			// prepare the menuitems.
			mItem.setApplicationProxy(this.getApplicationProxy());
			mItem.setMenu(this);
			mItem.register(theComponent);

			// add it to list for display.
		    myList.add(mItem);
		}
		setList(myList);
	}

	protected void newCallConnected()
	{
		isUseKate = false;

		getFeature().setFullData(null, false);
		getFeature().setTitle(getTitleString(),false);

		// Only two calls in conf transmodel... invoked & new call.
		String newCallItem = getCallParty(newCallAgentFeature) ;
		if (newCallItem.equals("")) newCallItem = PhraseTags.getPhraseText(879);
		
		String invokedCallItem = getCallParty(invokedCallAgentFeature) ;
		if (invokedCallItem.equals("")) invokedCallItem = PhraseTags.getPhraseText(879);

		// This local shadows the newCallState field, which keeps the value set in
		// newCallFeatureChanged().
		CallControlState newCallState = CallControlState.CONNECTED;

		boolean precedenceCall = (isPrecedenceCall(invokedCallAgentFeature) || isPrecedenceCall(newCallAgentFeature));
        
		// Reset the menu
		theMenu.itemMenuList.clear();

		//active call item    
        MenuItem activeMenu = new MenuItem(CallControlState.LOCALHOLD,
		            invokedCallItem, new MyCallFeature(invokedCallAgentFeature, precedenceCall),
		            confTransItemClass == null ? (confTransItemClass = classForName("cip.callui.model.ConfTransItem")) : confTransItemClass,
		            "",
		            DrawInfo.drawInfo);
		theMenu.itemMenuList.add(activeMenu);
		
		//new call item:        
        MenuItem newCallMenu = new MenuItem(newCallState,
					  newCallItem, new MyCallFeature(newCallAgentFeature, precedenceCall),
					  confTransItemClass == null ? (confTransItemClass = classForName("cip.callui.model.ConfTransItem")) : confTransItemClass,
					  "",
					  DrawInfo.drawInfo);
		theMenu.itemMenuList.add(newCallMenu);

        /*
		* update the display to see what's in the menu.
		*/
		clearList();

		if(theMenu != null && theMenu.getMenuList().size() > 0)
		{
    		theMenu.itemMenuList.listIterator(); 
	    	List myList = new DoublyLinkedList();
		    
		    ListIterator iterator = theMenu.itemMenuList.listIterator();
		    
		    while(iterator.hasNext())
		    {
		        MenuItem mItem = (MenuItem)iterator.next();
		        
		        mItem.setApplicationProxy(this.getApplicationProxy());
		        mItem.setMenu(this);
		        mItem.register(theComponent);
		       
		        myList.add(mItem);
		    }
    		setList(myList);	    
    	}	
	}


	/*
	 * update the label or the state of either the newCall or invokedCall menuitem
	 * w/in a conftrans menuitem component.
	 */
	protected void itemStateChange(final int active, final Feature feature)
	{
        // check inorder not cause cast class exception/ null pointer
        List iList = theList.look();
        // Before either menu has been built, theList is empty, so state changes for either call
        // are dropped here.
        if(iList.size() <= 0 || active >= iList.size())
        {
            return;
        }
        
		MenuItem menu = (MenuItem)iList.get(active);
		if(menu != null)
		{
			final CallControlState state = CallControlState.getState(feature.getState());
			final String label = getCallParty((CallFeature)feature);

			menu.setState(state);
			menu.setLabel(!label.equals("") ? label : PhraseTags.getPhraseText(879));
		}
	}

	protected void newCallFeatureChanged(final Feature feature)
	{
		// Get new call state and feature.
		newCallState = CallControlState.getState(feature.getState());
		newCallAgentFeature = (CallFeature) feature;

		// check if the invoked call has ended
		if (invokedCallState == CallControlState.INACTIVE)
		{
			// cancel immediately
			removeMe();
			return;
		}

		// Set feature field,,no update yet
		newCallFeature.setLabel(newCallAgentFeature.getLabel(), false);
		newCallFeature.setState(newCallAgentFeature.getState(), false);
		newCallFeature.setData(newCallAgentFeature, false);
		newCallFeature.changed();

        if(newCallState == CallControlState.RINGOUT)
  		{
			newCallRingOut(feature);
        }
        else if(newCallState == CallControlState.CONNECTED)
        {
			// The full two-item menu is built only on the first CONNECTED. Later CONNECTED reports
			// only patch item NEW_CALL, so the menu objects survive swaps and holds.
			if(firstConnected)
			{
				//replace invoked call & create new call
				newCallConnected();
				firstConnected = false;
			}
        	else
         {
          		// Change menu state for new call.
				itemStateChange(NEW_CALL, feature);
			}
			// focus determination
			focusCallFeature = newCallFeature;
			focusCallHandle = newCallHandle;
		}
		else if(newCallState == CallControlState.LOCALHOLD)
		{
			// change menu state for the new call
			itemStateChange(NEW_CALL, feature);
		}
		else if(newCallState == CallControlState.INACTIVE)
		{
			// check if a call was created or not otherwise dont remove the model
			if (saveNewCallState != null)
			{
				//remove model
				removeMe();
			}
		}

		// save new call state
		saveNewCallState = newCallState;
	}

	protected void invokedCallFeatureChanged(final Feature feature)
	{
		// Get invoke call state, feature and callhandle
		invokedCallState = CallControlState.getState(feature.getState());
		invokedCallAgentFeature = (CallFeature) feature;

		if(invokedCallState == CallControlState.INACTIVE)
		{
			// add condition newcall state connected, ringout or hold
			if (newCallState == CallControlState.CONNECTED ||
				newCallState == CallControlState.RINGOUT ||
				newCallState == CallControlState.LOCALHOLD)
			{
				// cancel immediately
				removeMe();
			}

			return;
		}
        else
        if(invokedCallState == CallControlState.CONNECTED)
        {
      		// Change menu state for invoked call.
			itemStateChange(INVOKED_CALL, feature);

			// focus determination
			focusCallFeature = invokedCallFeature;
			focusCallHandle = invokedCallHandle;
		}
		else if(invokedCallState == CallControlState.LOCALHOLD)
		{
      		// Change menu state for invoked call.
			itemStateChange(INVOKED_CALL, feature);
		}
	}
	//***************************************************************************
	//* MyCallListener callbacks. Override to add customized stuffs.

	// Override to provide custom behaviour.
	protected void onFeatureChanged(CallNumberHandle callHandle, final Feature feature)
	{

		final String callName = getCallName(callHandle.callNumber);
		final CallComponentFeature callCompFeat = (CallComponentFeature)callFeatureList.get(callName);
		final CallControlState state = CallControlState.getState(feature.getState());

		// The first call to reach OFFHOOK after this model starts, with no new call yet, becomes
		// the new call, and it takes focus.
		if(newCallHandle == null)
		{
			if( state == CallControlState.OFFHOOK )
			{
				// update feature handles
				newCallFeature = callCompFeat;
				newCallHandle = callHandle;

				// Focus determination
				focusCallFeature = callCompFeat;
				focusCallHandle = callHandle;

				// Only a conference model, whose name starts with the conference factory name,
				// sends this notification, and only when OverviewModel.isSRST is set.
				if (OverviewModel.isSRST && getName().startsWith(ConferenceFactory.getName()))
					notifyParentModel(CallUiHmvcEvents.OPEN_CONFERENCE_MODEL_IN_SRST);
			}
		}

		// Check for call feature.
		if (callHandle.equals(newCallHandle))
		{
			// New Call
			newCallFeatureChanged(feature);
		}
		else
		if (callHandle.equals(invokedCallHandle) )
		{
			// invoked Call
			invokedCallFeatureChanged(feature);
		}

		// forward the change to the fac/cmc ui
		if (callCompFeat != null && callCompFeat.isFacCmcStarted())
		{
			Component facChild = getChildByName(FacCmcFactory.getName());
			if (facChild != null)
				notifyChildModel(CallUiHmvcEvents.FACCMC_CODE_CHANGED, this, feature, facChild.getName());
		}
	}

	// Note that featureList can be null.
	public void onSelectFeatureList(CallNumberHandle callHandle, CallControlFeatureList features)
	{
		final String callName = getCallName(callHandle.callNumber);
		final CallComponentFeature callCompFeat = (CallComponentFeature)callFeatureList.get(callName);

		// Add the feature field as the one reponsible for feature list ui
		if ((callCompFeat != null) && opened)
		{
			// A null list or feature set is traced and ignored. Nothing is added as a child.
			if (features == null)
			{
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
					"LineModel: selectFeatureList: featureList is null");
				return;
			}

			if (features.getFeatureSet() == null)
			{
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
					"LineModel: selectFeatureList: feature set is null");
				return;
			}

			CallControlFeatureListUI searchList = new CallControlFeatureListUI();
			// The search feature takes the list's label and no data.
			ComponentFeature searchFeat = new ComponentFeature(features.getLabel(), true, 0, null);	
			final Component theItem = searchList.createItem(features, getApplicationProxy(), searchFeat, callHandle,callCompFeat);

			//** initialization needed done within createItem - dispose as well.
			addChild(theItem);

			//* force display in menu.
			openChild(theItem.getName());
		}
	}

	// Display a list of call authorization requests.
	public void onPresentAuthorizationRequest(	CallNumberHandle callHandle,
												AuthorizationFeature feature)
	{
		final String callName = getCallName(callHandle.callNumber);
		final CallComponentFeature callCompFeat = (CallComponentFeature)callFeatureList.get(callName);
		if (callCompFeat == null) return;	// insulate

		// allow only one auth window
		if (opened && (	feature.getAuthType() ==  AuthorizationFeature.FAC_AUTH_TYPE ||
						feature.getAuthType() ==  AuthorizationFeature.CMC_AUTH_TYPE) )
		{
			Component facChild = getChildByName(FacCmcFactory.getName());
			if (facChild != null)
				removeChild(facChild);	// allow only one fac/cmc ui
			else
			if (highlited)	// non-menuitem selected conftrans ui?
			{
				// save the dialed number from the topKate
				if (Skin.SNOOPY_MODEL != 6162)
					((LineModel) getParent().getModel()).
							getCall(callHandle).saveDialNumberFacCmc();
				else
					((LineModel6962) getParent().getModel()).
							getCall(callHandle).saveDialNumberFacCmc();
			}

			//		Create UI
			//=====================
			FacCmcFactory facFactory = new FacCmcFactory();
			ComponentFeature searchFeat 
				= new ComponentFeature(FacCmcFactory.getName(), true, 0, "");
			
			// The new component is given both the call feature and the authorization request.
			final Component theItem = facFactory.createItem(new FacCmcFactory.MyData(callCompFeat, feature),
													"", getApplicationProxy(),
													searchFeat);

			//** initialization needed done within createItem - dispose as well.
			addChild(theItem);
			//* force display in menu.
			openChild(theItem.getName());
			// update auth ui started flag
			callCompFeat.setFacCmcStarted(true);
		}
		else
		if (feature.getAuthType() == AuthorizationFeature.FAC_AUTH_NONE)
		{
			callCompFeat.setFacCmcStarted(false);

			Component facChild = getChildByName(FacCmcFactory.getName());
			if (facChild != null)
			{
				// The model is torn down only if the call never got past OFFHOOK or PROCEEDING.
				// The line id is then stored so the matching transfer or conference model can be
				// reactivated.
				if ((CallControlState.getState(callCompFeat.getState()) ==
					CallControlState.OFFHOOK) ||
					(CallControlState.getState(callCompFeat.getState()) ==
					CallControlState.PROCEEDING) )	
				{
					// remove the auth component and cancel the whole model.
					removeChild(facChild);

					// Hides the window used by the FAC/CMC component just removed.
					Skin.WINDOW_MODE.hide();

					removeMe();

					if (this instanceof TransferModel)
						OverviewModel.setLineIdOfReActivateTransModel(lineInstance);
					else
					if (this instanceof ConferenceModel)
						OverviewModel.setLineIdOfReActivateConfModel(lineInstance);
				}
			}
		}
		else	// Present an authorization request UI(other feature authorization)
		if(opened)
		{
			CallItemAuthorizationUI authUI = new CallItemAuthorizationUI();
			ComponentFeature searchFeat = new ComponentFeature(feature.getLabel(), true, 0, null);
			final Component authItem = authUI.createItem(feature, feature.getSatusLine(), getApplicationProxy(), searchFeat, callHandle, callCompFeat);

			addChild(authItem);
			openChild(authItem.getName());
		}
	}
	
	public CallPrecedence getNewCallPrecedence()
	{ 
		if (newCallAgentFeature == null) return null;
		
		return newCallAgentFeature.getCallPrecedence();
	}
	
	//*********************************************************
	//* ResourceCallback implementaions
	public final void resourceAdded(ResourceReservation reservation, Resource resource)
	{
	}

	public final void resourceRemoved(ResourceReservation reservation, Resource resource)
	{
	}

	/**
	 * The line resource is subscribed to feature events only once the reservation is granted.
	 */
	public final void reservationGranted(ResourceReservation reservation, Resource resource)
	{
		((LineResource)resource).subscribe(
			(IFeatureListener)this.featureEventProxy);
	}

	public final void reservationRevoked(	ResourceReservation reservation,
											Resource resource,
											boolean immediate)
	{
		((LineResource)resource).unsubscribe();
		// The reservation is always yielded. It is disposed and unsubscribed only when not paused,
		// because a paused model must be able to request the same reservation again in resumeMe().
		lineReservation.yield();
		if (pausing == false)
		{
			lineReservation.dispose();
			getApplicationProxy().unsubscribe(featureEventProxy);
			getApplicationProxy().unsubscribe(reservationEventProxy);
		}
	}
	
	/**
	 * INACTIVE while closed or when the focus handle matches neither call. With no focus handle,
	 * the new call's state is used if one exists.
	 */
	public final CallControlState getFocusCallState()
	{
		CallControlState retVal = CallControlState.INACTIVE;
		
		if (opened == true)
		{		
			if (focusCallHandle != null)
			{
				if (focusCallHandle.equals(newCallHandle))
				{
					retVal = CallControlState.getState(newCallAgentFeature.getState());
				}
				else if (focusCallHandle.equals(invokedCallHandle))
				{
					retVal =
						CallControlState.getState(invokedCallAgentFeature.getState());
				}
			}
			else
			{
			 	if (newCallAgentFeature != null)
			 	{
					retVal = CallControlState.getState(newCallAgentFeature.getState());
			 	}
			}
		}

		
		return retVal;
	}
	
	//* overridden to properly display highlite
	protected void highlite(String hlitedComponent)
	{
		this.highlited = true;
		// Pushes the current status to the proxy before recording which component is highlighted.
		proxy.controlStatus(theStatus);
		this.highlitedName = hlitedComponent;
	}

	public boolean isPrecedenceCall(CallFeature callFeature)
	{
		if(callFeature == null)
			return false;
		
		CallPrecedence callPrecedence = callFeature.getCallPrecedence();
		
		if(callPrecedence != null)
		{
			// Only these five precedence levels count. A null feature or a null precedence is not
			// a precedence call.
			if	(	(callPrecedence == CallPrecedence.PRIORITY ) ||
					(callPrecedence == CallPrecedence.OVERRIDE ) ||
					(callPrecedence == CallPrecedence.FLASH ) ||
					(callPrecedence == CallPrecedence.FLASH_OVERRIDE) ||
					(callPrecedence == CallPrecedence.EXEC_OVERRIDE) )
				return true;
		}
		
		return false;
	}
	
	
	public void childRemoved(int index, Object from, Object child)
	{
		String childName = ((String)child);

		if( TraceDefaults.checkLevel(Level.DEBUG) ) 
			TraceDefaults.traceInterface.debug(getClass().getName(), "childRemoved", "child name = "+childName);

		// Prefix match, as in getChildByName(). A FAC/CMC child is removed and the window hidden
		// before the base class handles the removal.
		if (childName.startsWith(FacCmcFactory.getName()))
		{
			removeChild(childName);
			Skin.WINDOW_MODE.hide();
		}

		super.childRemoved(index, from, child);
	}

	/**
	 * Returns the first child whose name starts with the given prefix, or null if none does.
	 */
	private Component getChildByName(String name)
	{
		Enumeration enumer = getChildren();
		while(enumer.hasMoreElements())
		{
			Component comp = (Component)enumer.nextElement();

			if (comp.getName().startsWith(name))
				return comp;
		}

		return null;
	}

	// abstract us to initialize depending on the feature name
	protected abstract void init();

	public CallComponentFeature getInvokedFeature()
	{
	    return invokedFeature;
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class becomes an Error carrying the original exception as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
	
	public final class MyCallFeature
	{
		public CallFeature callFeature;
		public boolean isPrecedenceList;
		
		public MyCallFeature(CallFeature callFeature)
		{
			this(callFeature, false);
		}
		
		public MyCallFeature(CallFeature callFeature, boolean isPrecedenceList)
		{
			this.callFeature = callFeature;
			this.isPrecedenceList = isPrecedenceList;
		}
	}
	
	// Inner class for line property changes. 
	private final class MyPropertyListener implements IPropertyListener
	{
		public void propertyChanged(Property property)
		{
			// Only line properties are handled. Display options are pushed to every tracked call,
			// and each is redrawn.
			if ( property.getName().startsWith("device.callagent.lines") )
			{
				LineProperty lineProp = (LineProperty) property;
				
				for( Enumeration e = callFeatureList.elements() ; e.hasMoreElements() ; )
				{
					CallComponentFeature callComponentFeature = (CallComponentFeature) e.nextElement();
					callComponentFeature.setDisplayOptions(
						lineProp.getDisplayOriginalDialedNumber(), 
						lineProp.getDisplayRedirectedDialedNumber(), 
						lineProp.getDisplayCallingLineId(), 
						lineProp.getDisplayCallingNameId());
					// update
					callComponentFeature.changed();
				}
			}
		}

		public void propertyRemoved(Property property) {}
		public void propertyAdded(Property property) {}
	}

	// Inner class for call listener to passes calls to outer class methods as necessary.
	private final class MyCallListener implements ICallListener
	{
		public final void callStatus(CallNumberHandle callHandle, String status)
		{
			String callName = getCallName(callHandle.callNumber);

			CallComponentFeature callCompFeat = (CallComponentFeature) callFeatureList.get(callName);
			if (callCompFeat != null && callCompFeat.isFacCmcStarted())
			{
				Component uiComp = getChildByName(FacCmcFactory.getName());
				if (uiComp != null)
					notifyChildModel(CallUiHmvcEvents.FACCMC_CALL_STATUS, this, status, uiComp.getName());
			}
		}

		public final void selectFeatureSet(CallNumberHandle callHandle, Feature[] featureList)
		{
			// not allowed to update featureset while the candidate calls list is showing
			if (!OverviewModel.isShowingCandidateCallsList())
				onSelectFeatureSet(callHandle, featureList);
			else
			if( TraceDefaults.checkLevel(Level.DEBUG) )
				TraceDefaults.traceInterface.debug(getClass().getName(), "selectFeatureSet", "cannot override active dialog!");
			
		}

		public final void startDigitIntercept(CallNumberHandle callHandle)
		{
			onStartDigitIntercept(callHandle);
		}

		public final void stopDigitIntercept(CallNumberHandle callHandle)
		{
			onStopDigitIntercept(callHandle);
		}
	
		public final void addDialCharacter(CallNumberHandle callHandle, char dialCharacter) 
		{
			onAddDialCharacter(callHandle, dialCharacter);
		}

		public final void addDialString(CallNumberHandle callHandle, String dialString)
		{
			onAddDialString(callHandle, dialString);
		}

		public final void removeDialCharacter(CallNumberHandle callHandle)
		{
			onRemoveDialCharacter(callHandle);	
		}
		
		public final void featureChanged(CallNumberHandle callHandle, Feature feature)
		{
			onFeatureChanged(callHandle, feature);
		}

		public final void activate(CallNumberHandle handle, boolean activeFocus) 
		{
		}

		public final void selectFeatureList(CallNumberHandle callHandle, CallControlFeatureList features)
		{
			onSelectFeatureList(callHandle, features);
		}

		public final void presentAuthorizationRequest(CallNumberHandle callHandle, AuthorizationFeature feature)
		{
			onPresentAuthorizationRequest(callHandle, feature);
		}
		
	}

	// Inner class for line listener to passes calls to outer class methods as necessary.
	private final class MyLineListener implements ILineListener
	{
		public final void activate(boolean activeFocus, int cause, long appId) 
		{
		}

		public final void deactivate() 
		{
		}
    
		public final void alternate(int cause, long appId) 
		{
		}
		
		public final void callOrder(CallOrderArray callOrderArray, boolean logicalReorder) {}

		public final void featureChanged(Feature feature) 
		{
		}
		
		public final void callCreated(CallNumberHandle callHandle, ICall callCommandProxy) 
		{
			final String callName = getCallName(callHandle.callNumber);

			// Create a call listener proxy (which passes events back to outer class as necessary).
			final ICallListener.Proxy callListenerProxy;
			callListenerProxy =(ICallListener.Proxy)getApplicationProxy().
				subscribe( ICallListener.FAMILY, 
					new ICallListener.Dispatcher(new MyCallListener()));
			callCommandProxy.subscribe(callListenerProxy);
			
			final CallComponentFeature callCompFeat = new CallComponentFeature(callName,
				(ICall.Proxy)callCommandProxy, callListenerProxy,
				callHandle.getExternalAppId(), callHandle.getUseExternalAppUI(),callHandle);
						
			// add to callfeaturelist
			callFeatureList.put(callName, callCompFeat);
			
			// The subclass hook runs before display options are applied, so the feature it
			// receives has no options set yet.
			onCallCreated(callHandle, callCommandProxy, callListenerProxy, callCompFeat);

			try
			{
				LineProperty lineProp = (LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(lineInstance));
			
				callCompFeat.setDisplayOptions(
					lineProp.getDisplayOriginalDialedNumber(), 
					lineProp.getDisplayRedirectedDialedNumber(), 
					lineProp.getDisplayCallingLineId(),
					lineProp.getDisplayCallingNameId());
			}
			catch (PropertyException e) 
			{
				if( TraceDefaults.checkLevel(Level.DEBUG) )
					TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
			}
		}
		
		/**
		 * Call disposed. 
		 */
		public final void callDisposed(CallNumberHandle callHandle) 
		{
			String callName = getCallName(callHandle.callNumber);

			// The listener is unsubscribed, but the entry stays in callFeatureList until dispose()
			// clears it.
			CallComponentFeature callCompFeat = (CallComponentFeature) callFeatureList.get(callName);
			// unsubscribe the callListenerProxy
			if (callCompFeat != null)
			{
				callCompFeat.getCallCommandProxy().unsubscribe(
					callCompFeat.getCallListenerProxy());
				getApplicationProxy().unsubscribe(callCompFeat.getCallListenerProxy());
			}
		}

		/**
		 * Call begin. 
		 */
		public final void callBegin(CallNumberHandle callHandle) 
		{
			onCallBegin(callHandle);
		}
		
		public final void callEnd(CallNumberHandle callHandle, int cause, 
			boolean removeFocus) 
		{
		}

		// Cross Line overview methods
		/////////////////////////////////////////////
		public void notifyInFocusAppName(String appFriendlyName)	
		{
		}
			
		public void crossLineFeature(boolean show, int index)
		{
		}
		
		public void setLineWeight(int weight, long handle)
		{
		}
	} // end of class MyLineListener
}
