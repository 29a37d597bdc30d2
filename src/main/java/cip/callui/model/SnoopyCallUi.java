package cip.callui.model;

import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.app.Feature;
import cip.callui.CallUi;
import cip.callui.CallUiHmvcEvents;
import cip.callui.SessionItemModel;
import cip.callui.TraceDefaults;
import cip.g3.userio.IInputListener;
import cip.g3.userio.InputManager;
import cip.g3.userio.KeyAction;
import cip.props.IntegerProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;

/**
 * Call UI that maps keys of family 15 and the Key:Hold URI to hold, resume, transfer and
 * conference on the focus call.
 */
public final class SnoopyCallUi extends CallUi implements IInputListener {
	private static final int CALLUI_FAMILY = 15;
	private static final int HOLD_RESUME_KEY = 1;
	private static final String HOLD_KEY_URI = "Key:Hold";

	// Listener proxy registered at the userio service
 	IInputListener inputListener;

    private InputManager inputManager;
    
    /**
     * The uri listener interface
     */
    private IUriListener theListener = new IUriListener(){
        // The URI toggles hold: held states resume and CONNECTED holds. Unlike the key, it does
        // not check the holdresumekey setting.
        public void uriFired(String uri, PendingElement pending) {
        	if(getFocusCallState() == CallControlState.LOCALHOLD  ||
        			getFocusCallState() == CallControlState.REMOTEHOLD ||
        			getFocusCallState() == CallControlState.HOLDREVERTED)
        		sendHmvcToFocusCall(CallUiHmvcEvents.CALL_CONTROL, CallControlFeature.RESUME);
        	else if(getFocusCallState() == CallControlState.CONNECTED)
        		sendHmvcToFocusCall(CallUiHmvcEvents.CALL_CONTROL, CallControlFeature.HOLD);
        	// A response carrying the focus call state is added on every firing, even when no
        	// command was sent.
        	pending.addUriResponse(uri, getFocusCallState().toString(), 0);

        }

		// The state argument is ignored.
		public void uriFired(String uri, int state, PendingElement pending) {
			this.uriFired(uri, pending);
		}
    };
    
    /**
     * Uri handle for Hold Key
     */
    private final UriRegistryEntry myUri = new UriRegistryEntry(theListener, HOLD_KEY_URI);

	/**
	 * This method is where the CallUi sets up for the first time.
	 * The lights are initialized here.
	 * @return boolean true if ok, false otherwise.
	 *
	 */
	protected boolean onCallUiLoad() {
        // Access the Input Service
		inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);
   		// Key events reach this object through a queue-manager proxy. onCallUiUnload must remove
   		// this same proxy.
   		inputListener = (IInputListener) getQueueManager().createProxy(new IInputListener.Dispatcher(this), IInputListener.FAMILY);
        inputManager.addListener(inputListener, CALLUI_FAMILY);
        // initialize the lights
        inputManager.lightLamp(CALLUI_FAMILY, HOLD_RESUME_KEY, 1, 0);
		return true;
	}

	/**
	 * This method is where the CallUi cleans up before it's killed.
	 *
	 */
	protected void onCallUiUnload() {
        // Access the Userio Service
		InputManager inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);
        try {
            // A failed removal is only traced, so the proxy below is still removed from the queue
            // manager.
            inputManager.removeListener(inputListener, CALLUI_FAMILY);
        } catch(Exception e) {			
			// If we fail to remove the listener there is nothing we can do
			TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", e.getMessage());
		}
        getQueueManager().removeProxy((InterfaceProxy)inputListener);
	}


	/**
	 * This method is called when a key is invoked.
	 * @param familyID int
     * @param keyID int
     * @param keyAction KeyAction
	 */
	public void processInput(int familyID, int keyID, KeyAction keyAction) {
		// Only key-down events act. Key 1 toggles hold and resume, while keys 3 and 4 send their
		// feature whatever the call state.
		if (familyID == CALLUI_FAMILY && keyID == HOLD_RESUME_KEY && keyAction == KeyAction.DOWN) {
	        	// code to switch call states
	        	if(getFocusCallState() == CallControlState.LOCALHOLD  ||
	        			getFocusCallState() == CallControlState.REMOTEHOLD ||
	        			getFocusCallState() == CallControlState.HOLDREVERTED ) {
	        		// resume only when the holdresumekey setting is 0
	        		if( ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.holdresumekey")).getValue() == 0 ) {
	        			sendHmvcToFocusCall(CallUiHmvcEvents.CALL_CONTROL, CallControlFeature.RESUME);	        			 
	        		}
	        	} else if(getFocusCallState() == CallControlState.CONNECTED) {
	        		sendHmvcToFocusCall(CallUiHmvcEvents.CALL_CONTROL, CallControlFeature.HOLD);
	        	}
	        }
		if (familyID == CALLUI_FAMILY && keyID == 3 && keyAction == KeyAction.DOWN) {
	        	// code to transfer call
	        		sendHmvcToFocusCall(CallUiHmvcEvents.CALL_CONTROL, CallControlFeature.TRANSFER);
	        }
		if (familyID == CALLUI_FAMILY && keyID == 4 && keyAction == KeyAction.DOWN) {
	        	// code to conference
	        		sendHmvcToFocusCall(CallUiHmvcEvents.CALL_CONTROL, CallControlFeature.CONFERENCE);
	    }

	}


	/**
	 * Returns the state of the focus call: the call UI's active session, INACTIVE when there is none.
	 * @return CallControlState of the focus call
	 */
	public CallControlState getFocusCallState() {
		SessionItemModel item = getCallUIModel().getLineListModel().getActiveSession();
		return item == null ? CallControlState.INACTIVE : CallControlState.getState(item.getCallState());
	}

	/**
	 * Sends a call control event (CALL_CONTROL) with its feature to the focus call, which invokes the feature.
	 * @param event int
	 * @param feature Feature
	 */
	public void sendHmvcToFocusCall(int event, Feature feature) {
		SessionItemModel item = getCallUIModel().getLineListModel().getActiveSession();
		if (event == CallUiHmvcEvents.CALL_CONTROL && item != null) {
			item.getCallCommandProxy().featureInvoked(feature, 0);
		}
	}

    
}
