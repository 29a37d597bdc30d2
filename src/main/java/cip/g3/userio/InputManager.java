package cip.g3.userio;

import cip.app.IPatternListener;
import cip.app.IUserActivity;
import cip.app.IUserActivityListener;
import cip.app.PacifierIF;
import cip.app.PatternIF;
import cip.cfg.DeviceLines;
import cip.g3.r2d.R2d;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.props.IntegerProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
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

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * IAS Input Manager
 */
public final class InputManager extends Module implements IKeypadListener.Source, INavigationListener.Source, ISoftKeyListener.Source,
        IFeatureKeyListener.Source, IGo4ButtonListener.Source, ILineKeyListener.Source, IMediaButtonListener.Source, IHookSwitchListener.Source,
        IScreenCtrlListener.Source, IInputListener.Source, IUriListener, Interface {
    private NativeEventThread nativeEventThread;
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
	
    private final ArrayList inputListeners = new ArrayList ();
    private final PatternManager patternManager = new PatternManager();
    private final UserActivityManager userActivityManager = new UserActivityManager();
    private final PacifierService pacifierService = new PacifierService();
    private final static Hashtable URI_KEYPAD_MAP;
    private final ArrayList uriEntries = new ArrayList ();
    private IntegerProperty systemStateProperty = null;
	
    // type and value of the most recently processed event
	private int eventType;
	private int eventValue;
	
	static {
		URI_KEYPAD_MAP = new Hashtable();
		KeypadKey[] keys = {
				KeypadKey.ONE,
				KeypadKey.TWO,
				KeypadKey.THREE,
				KeypadKey.FOUR,
				KeypadKey.FIVE,
				KeypadKey.SIX,
				KeypadKey.SEVEN,
				KeypadKey.EIGHT,
				KeypadKey.NINE,
				KeypadKey.ZERO,
				KeypadKey.STAR,
				KeypadKey.POUND };
		
		for(int i = 0; i < keys.length; i++) {
			// Keyed by each key's uri string. uriFired looks keys up here, so only these twelve
			// keys can be triggered by URI.
			URI_KEYPAD_MAP.put(keys[i].uri, keys[i]);
		}
	}

    /**
     * Checks whether the system state property reports the running state (3).
     * Returns false while the property is not yet available.
     * @return true if the system is running
     */
    private boolean isSystemStateRunning () {
    	return systemStateProperty == null ? false : systemStateProperty.getValue() == SystemManager.SYSTEM_STATE_RUNNING;
    }

    private void trace(String text) {
    	if(TraceDefaults.checkLevel(Level.INFO)) {
    		TraceDefaults.traceInterface.info(this.getClass().getName(), "?", text);
    	}
    }
    
    /**
     * Passes the lamp request to the native layer and returns its result. The call is always
     * written to the trace interface, without a level check.
     */
    public boolean lightLamp(int type,
            int lampId,
            int lampState,
            int lampColor
            ) 
{
	
	
	boolean result = NativeInputManager.lightLamp(type, lampId, lampState, lampColor);
	TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "lightLamp.. type = "+type+" value= "+lampId+" state= "+lampState+" color="+lampColor);
	return result;
}
	
    protected boolean onPreload() {
		
		boolean ret = super.onPreload();
		if (ret) {
			// The trace category is registered before the event thread starts, since the thread
			// and the event path write traces.
			TraceDefaults.traceManager.registerCategory(TraceDefaults.category,TraceDefaults.listener); 
			// nativeEventThread.start() will pick up events from native layer and will forward it to 
			// forwardEvent().
			nativeEventThread = new NativeEventThread();
			// The thread starts before the services are registered, but it forwards nothing until
			// the system state is running, which also needs onLoad to have fetched the property.
			nativeEventThread.start();
			//Start the PatternMatching Listener working
			patternManager.initialize();
			// Register the Manager instances with the SystemManager
			SystemManager.registerService(getClass(), this);
			// Each service is registered under its interface class, resolved lazily, and onUnload
			// unregisters with the same keys.
			SystemManager.registerService(patternIFClass == null ? patternIFClass = classForName("cip.app.PatternIF") : patternIFClass, patternManager);
			SystemManager.registerService(pacifierIFClass == null ? pacifierIFClass = classForName("cip.app.PacifierIF") : pacifierIFClass, pacifierService);
			SystemManager.registerService(userActivityClass == null ? userActivityClass = classForName("cip.app.IUserActivity") : userActivityClass, userActivityManager);
		}
		return ret;
    }
    
    protected boolean onLoad() {
    	// One UriRegistryEntry is created with this as listener for each of the twelve keypad
    	// URIs.
    	for (Enumeration keys = URI_KEYPAD_MAP.keys(); keys.hasMoreElements();) {
    		String key = (String) keys.nextElement();
    		uriEntries.add(new UriRegistryEntry(this, key));
		}
    	// Until this property is fetched, isSystemStateRunning() returns false, which holds back
    	// both the event thread and processEvent.
    	systemStateProperty = (IntegerProperty)IntegerProperty.getProperty("device.system.systemstate");
        return true;
    }

    /**
     * Called by the SystemManager when this module is unloaded.
     */
    protected void onUnload() {
		// stop the NativeEventThread
		if (nativeEventThread != null) {
			nativeEventThread = null;
		}
		//Stop the PatternMatching Listener working
		if (patternManager != null) {
			patternManager.dispose();
		}
		//Stop the UserActivityManager Listener working
		if (userActivityManager != null) {
			userActivityManager.dispose();
		}
		// Unregister the Manager with the SytemManager
		SystemManager.unregisterService(getClass());
		SystemManager.unregisterService(patternIFClass == null ? patternIFClass = classForName("cip.app.PatternIF") : patternIFClass);
		SystemManager.unregisterService(pacifierIFClass == null ? pacifierIFClass = classForName("cip.app.PacifierIF") : pacifierIFClass);
		SystemManager.unregisterService(userActivityClass == null ? userActivityClass = classForName("cip.app.IUserActivity") : userActivityClass);
		for (int n = 0; n < uriEntries.size(); n++) {
			((UriRegistryEntry) uriEntries.get(n)).dispose();
		}
		uriEntries.clear();
		TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
		super.onUnload();
    }
    
    /**
     * Return an interface implemented by this instance.
     * Returns this for the InputManager type, otherwise
     * defers to the base class.
     *
     * @param interfaceType The class of the interface sought.
     * @return A reference to the interface.
     * @see cip.sys.Module#getInterface(Class)
     */
	public Interface getInterface(Class interfaceType) {
	    // Class equality is exact, so only InputManager itself yields this. Every other class,
	    // including the interfaces implemented here, goes to the base class.
	    if (interfaceType.equals(inputManagerClass == null ? inputManagerClass = classForName("cip.g3.userio.InputManager") : inputManagerClass)) {
	        return this;
	    } else {
	        return super.getInterface(interfaceType);
	    }
	}
	
    /**
     * Add a listener of navigation events
     * @param listener the listener to be added
     */
    public void addListener(INavigationListener listener) {
        // Only one listener per kind is kept, and adding replaces the previous one without notice.
        theNavigationListener = listener;
    }

    /**
     * Add a listener of keypad events
     * @param listener the listener to be added
     */
    public void addListener(IKeypadListener listener) {
        theKeypadListener = listener;
    }

    /**
     * Add a listener of soft key events
     * @param listener the listener to be added
     */
    public void addListener(ISoftKeyListener listener) {
        theSoftKeyListener = listener;
    }

    /**
     * Add a listener of Go* button events
     * @param listener the listener to be added
     */
    public void addListener(IGo4ButtonListener listener) {
        theGo4ButtonListener = listener;
    }

    /**
     * Add a listener of media button events
     * @param listener the listener to be added
     */
    public void addListener(IMediaButtonListener listener) {
        theMediaButtonListener = listener;
    }

    /**
     * Add a listener of hook events
     * @param listener the listener to be added
     */
    public void addListener(IHookSwitchListener listener) {
        theHookSwitchListener = listener;
    }

    /**
     * Add a listener of line events
     * @param listener the listener to be added
     */
    public void addListener(ILineKeyListener listener) {
        theLineListener = listener;
    }
    
    /**
     * Add a listener of character events
     * @param listener the listener to be added
     */
    public void addListener(ICharKeyListener listener) {
        theCharKeyListener = listener;
    }
   
    /**
     * Add a listener of display events
     * @param listener the listener to be added
     */
    public void addListener(IScreenCtrlListener listener) {
        theScreenCtrlListener = listener;
    }
    
    /**
     * Add a listener of feature key events
     * @param listener the listener to be added
     */
    public void addListener(IFeatureKeyListener listener) {
        theFeatureKeyListener = listener;
    }
    
    /**
     * Remove a listener of navigation events
     * @param listener the listener to be removed
     */
    public void removeListener(INavigationListener listener) {
        // Removal compares identity and clears the slot only if the given listener is the current
        // one, so removing a listener that was already replaced has no effect.
        if (theNavigationListener == listener) {
            theNavigationListener = null;
        }
    }

    /**
     * Remove a listener of keypad events
     * @param listener the listener to be removed
     */
    public void removeListener(IKeypadListener listener) {
        if (theKeypadListener == listener) {
            theKeypadListener = null;
        }
    }

    /**
     * Remove a listener of soft key events
     * @param listener the listener to be removed
     */
    public void removeListener(ISoftKeyListener listener) {
        if (theSoftKeyListener == listener) {
            theSoftKeyListener = null;
        }
    }

    /**
     * Remove a listener of Go*4 button events
     * @param listener the listener to be removed
     */
    public void removeListener(IGo4ButtonListener listener) {
        if (theGo4ButtonListener == listener) {
            theGo4ButtonListener = null;
        }
    }
    
    /**
     * Remove a listener of line events
     * @param listener the listener to be removed
     */
    public void removeListener(ILineKeyListener listener) {
        if (theLineListener == listener) {
            theLineListener = null;
        }
    }

    /**
     * Remove a listener of media button events
     * @param listener the listener to be removed
     */
    public void removeListener(IMediaButtonListener listener) {
        if (theMediaButtonListener == listener) {
            theMediaButtonListener = null;
        }
    }
    
    /**
     * Remove a listener of hook events
     * @param listener the listener to be removed
     */
    public void removeListener(IHookSwitchListener listener) {
        if (theHookSwitchListener == listener) {
            theHookSwitchListener = null;
        }
    }
    
    /**
     * Remove a listener of character nav events
     * @param listener the listener to be removed
     */
    public void removeListener(ICharKeyListener listener) {
        if (theCharKeyListener == listener) {
            theCharKeyListener = null;
        }
    }

    /**
     * Remove a listener of display nav events
     * @param listener the listener to be removed
     */
    public void removeListener(IScreenCtrlListener listener) {
        if (theScreenCtrlListener == listener) {
            theScreenCtrlListener = null;
        }
    }
    
    /**
     * Remove a listener of feature key events
     * @param listener the listener to be removed
     */
    public void removeListener(IFeatureKeyListener listener) {
        if (theFeatureKeyListener == listener) {
            theFeatureKeyListener = null;
        }
    }
    
    /**
     * Add a general input listener
     * @param listener the listener to be added
     */
    public void addListener(IInputListener listener, int eventFamily) {
    	// The same listener may be added more than once, for the same or different families, and
    	// is then called once per matching entry.
    	EventListener eventListener = new EventListener(listener, eventFamily);
    	inputListeners.add(eventListener);
    }
    
    
    /**
     * Only the first entry whose listener equals the given one is removed. eventFamily is not
     * compared, so a listener registered for several families keeps its later registrations.
     */
    public void removeListener(IInputListener listener, int eventFamily) {
    	for (int i = 0; i < inputListeners.size(); i++) {
    		if (((EventListener)inputListeners.get(i)).listener.equals(listener)) {
    			inputListeners.remove(i);
    			break;
    		}
    	}
    }
    
    /**
     * Registers the listener for the event type given by listenerType.
     * @param listener the listener to be added
     * @param listenerType the listener type to register the listener for
     */
    public void addListener(Interface listener, Class listenerType) {
        // A listenerType matching none of the ten kinds is ignored. A listener that does not
        // implement the named type fails with ClassCastException.
        if (listenerType.equals(navigationListenerClass == null ? navigationListenerClass = classForName("cip.g3.userio.INavigationListener") : navigationListenerClass)) {
            addListener((INavigationListener) listener);
        } else if (listenerType.equals(keypadListenerClass == null ? keypadListenerClass = classForName("cip.g3.userio.IKeypadListener") : keypadListenerClass)) {
            addListener((IKeypadListener) listener);
        } else if (listenerType.equals(softKeyListenerClass == null ? softKeyListenerClass = classForName("cip.g3.userio.ISoftKeyListener") : softKeyListenerClass)) {
            addListener((ISoftKeyListener) listener);
        } else if (listenerType.equals(go4ButtonListenerClass == null ? go4ButtonListenerClass = classForName("cip.g3.userio.IGo4ButtonListener") : go4ButtonListenerClass)) {
            addListener((IGo4ButtonListener) listener);
        } else if (listenerType.equals(lineKeyListenerClass == null ? lineKeyListenerClass = classForName("cip.g3.userio.ILineKeyListener") : lineKeyListenerClass)) {
            addListener((ILineKeyListener) listener);
        } else if (listenerType.equals(mediaButtonListenerClass == null ? mediaButtonListenerClass = classForName("cip.g3.userio.IMediaButtonListener") : mediaButtonListenerClass)) {
            addListener((IMediaButtonListener) listener);
        } else if (listenerType.equals(hookSwitchListenerClass == null ? hookSwitchListenerClass = classForName("cip.g3.userio.IHookSwitchListener") : hookSwitchListenerClass)) {
            addListener((IHookSwitchListener) listener);
        } else if (listenerType.equals(charKeyListenerClass == null ? charKeyListenerClass = classForName("cip.g3.userio.ICharKeyListener") : charKeyListenerClass)) {
            addListener((ICharKeyListener) listener);
        } else if (listenerType.equals(screenCtrlListenerClass == null ? screenCtrlListenerClass = classForName("cip.g3.userio.IScreenCtrlListener") : screenCtrlListenerClass)) {
            addListener((IScreenCtrlListener) listener);
        } else if (listenerType.equals(featureKeyListenerClass == null ? featureKeyListenerClass = classForName("cip.g3.userio.IFeatureKeyListener") : featureKeyListenerClass)) {
            addListener((IFeatureKeyListener) listener);
        } 
    }
    
    /**
     * Unregisters the listener for the event type given by listenerType.
     * @param listener the listener to be removed
     * @param listenerType the listener type the listener was registered for
     */
    public void removeListener(Interface listener, Class listenerType) {
		// As in addListener, an unknown type is ignored and a mismatched listener fails with
		// ClassCastException.
		if (listenerType.equals(navigationListenerClass == null ? navigationListenerClass = classForName("cip.g3.userio.INavigationListener") : navigationListenerClass)) {
		    removeListener((INavigationListener) listener);
		} else if (listenerType.equals(keypadListenerClass == null ? keypadListenerClass = classForName("cip.g3.userio.IKeypadListener") : keypadListenerClass)) {
		    removeListener((IKeypadListener) listener);
		} else if (listenerType.equals(softKeyListenerClass == null ? softKeyListenerClass = classForName("cip.g3.userio.ISoftKeyListener") : softKeyListenerClass)) {
		    removeListener((ISoftKeyListener) listener);
		} else if (listenerType.equals(go4ButtonListenerClass == null ? go4ButtonListenerClass = classForName("cip.g3.userio.IGo4ButtonListener") : go4ButtonListenerClass)) {
		    removeListener((IGo4ButtonListener) listener);
		} else if (listenerType.equals(lineKeyListenerClass == null ? lineKeyListenerClass = classForName("cip.g3.userio.ILineKeyListener") : lineKeyListenerClass)) {
		    removeListener((ILineKeyListener) listener);
		} else if (listenerType.equals(mediaButtonListenerClass == null ? mediaButtonListenerClass = classForName("cip.g3.userio.IMediaButtonListener") : mediaButtonListenerClass)) {
		    removeListener((IMediaButtonListener) listener);
		} else if (listenerType.equals(hookSwitchListenerClass == null ? hookSwitchListenerClass = classForName("cip.g3.userio.IHookSwitchListener") : hookSwitchListenerClass)) {
		    removeListener((IHookSwitchListener) listener);
		} else if (listenerType.equals(charKeyListenerClass == null ? charKeyListenerClass = classForName("cip.g3.userio.ICharKeyListener") : charKeyListenerClass)) {
		    removeListener((ICharKeyListener) listener);
		} else if (listenerType.equals(screenCtrlListenerClass == null ? screenCtrlListenerClass = classForName("cip.g3.userio.IScreenCtrlListener") : screenCtrlListenerClass)) {
		    removeListener((IScreenCtrlListener) listener);
		} else if (listenerType.equals(featureKeyListenerClass == null ? featureKeyListenerClass = classForName("cip.g3.userio.IFeatureKeyListener") : featureKeyListenerClass)) {
		    removeListener((IFeatureKeyListener) listener);
		} 
    }

    /**
     * Process the KeyAndTouchEvents.
     */
	public void processKeyAndTouchEvents(int eventType, int param1, int action, int param2, int param3) {
		// type 9 is an R2D touch event
		if (eventType == 9) {
			// Only touch events get a transfer object. The pixel coordinates in param2 and param3
			// are passed on as the event's param1 and param2, and param1 becomes the event value.
			Object transferObject = R2d.mapPixelCoordinatesToWindow(param2, param3, action);
			processEvent(eventType, param1, action, transferObject, param2, param3);
		} else {
			processEvent(eventType, param1, action, null, param2, param3);
		}
	}

    /**
     * Forward the given native event to interested listeners.
     */
    private void forwardEvent(NativeEvent nativeEvent) {
       processEvent(nativeEvent.getType(), nativeEvent.getValue(), nativeEvent.getAction(),
               nativeEvent.getJValue(), nativeEvent.getParam1(), nativeEvent.getParam2());
    }
    private void processEvent(int eventType, int eventValue, int action, 
            Object jValue, int param1, int param2) {
       
    	// The type and value are recorded before the running check, so the getters also reflect
    	// events that are then dropped.
    	this.eventType = eventType;
    	this.eventValue = eventValue;
       
        // Until the system state property is loaded and reports running, every event is discarded,
        // and no user activity is reported for it.
        if (!isSystemStateRunning()) {
            return;
        }
        // Each event counts as user activity even when its listener is absent. Only hook events
        // narrow this below.
        boolean activity = true;
        KeyAction keyAction = KeyActionFactory.getKeyAction(action);
        switch(eventType) {
            case 2:
                forwardNavigationEvent(eventValue, keyAction);
                trace("Received Navigation: " + eventValue);
                break;
            case 5:
                if (theSoftKeyListener != null) {
                    theSoftKeyListener.processSoftKey(eventValue, keyAction);
                } else if(TraceDefaults.checkLevel(Level.WARN)) {
                	TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "theSoftKeyListener == NULL");
                }
                trace("Received SOFT: " + eventValue);
                break;
            case 1:
                KeypadKey keyPadKey = KeypadKey.getKeypadKey(eventValue);
                keyPadKey.doKeyAction(keyAction);
                forwardKeyEvent(keyPadKey, keyAction);
                trace("Received DTMF: " + eventValue);
                break;
            case 16:
                if (theFeatureKeyListener != null) {
                    theFeatureKeyListener.processFeatureKey(eventValue, keyAction);
                } else if(TraceDefaults.checkLevel(Level.WARN)) {
                	TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "theFeatureKeyListener == NULL");
                }
                trace("Received Feature Key: " + eventValue);
                break;
            case 3:
                if (theLineListener != null) {
                    theLineListener.processLineKey(eventValue, keyAction);
                } else if(TraceDefaults.checkLevel(Level.WARN)) {
                	TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "theLineListener == NULL");
                }
                trace("Received Line: " + eventValue);
                break;
            case 6:
                forwardMediaEvent(eventValue, keyAction);
                trace("Received Media: " + eventValue);
                break;
            case 7:
                // only these hook values count as user activity
                activity = (eventValue == 6
                        || eventValue == 7
                        || eventValue == 8);
                // Hook value 8 counts as activity but has no hook callback. Values 9 and 10 reach
                // the listener but do not count as activity, and any other value does neither.
                forwardHookSwitchEvent(eventValue, keyAction);
                trace("Received HOOK: " + eventValue);
                break;
            case 4:
                forwardGangOfFourEvent(eventValue, keyAction);
                trace("Received GOF4: " + eventValue);
                break;
            case 10:
                if (theScreenCtrlListener != null) {
                    theScreenCtrlListener.display(keyAction);
                } else if(TraceDefaults.checkLevel(Level.WARN)) {
                	TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "theScreenCtrlListener == NULL");
                }
                trace("Received Screen Ctrl: " + eventValue);
                break;
            case 13:
                if (theCharKeyListener != null) {
                	// The value is truncated to a char. Only a backspace goes to backspace();
                	// every other value, including other control characters, goes to
                	// processCharacter.
                	if((char)eventValue == '\b') {
                		theCharKeyListener.backspace();
                	} else {
                        theCharKeyListener.processCharacter((char)eventValue);
                	}
                } else if(TraceDefaults.checkLevel(Level.WARN)) {
                	TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "theCharacterListener == NULL");
                }
                trace("Received Character: " + eventValue);
                break;
            case 9:
            	R2d.notifyEvent(action, jValue, param1, param2);
                trace("Received R2D: " + eventValue);
                break;
            default:
                // General listeners only receive event types that no case above handles. Each
                // entry whose family equals the event type is called, in registration order.
                for(int i = 0; i < inputListeners.size();i++) {
                	if (((EventListener)inputListeners.get(i)).eventFamily == eventType) {
                		((EventListener)inputListeners.get(i)).listener.processInput(eventType, eventValue, keyAction);
                	}
                }
                break;
        }
        if(activity) {
            userActivityManager.userActivity(new Integer(eventType), new Integer(eventValue), keyAction);
        }
    }

    /**
     * Forward  IAS native navigation event to the general navigation listener.
     */
    private void forwardNavigationEvent(int value, KeyAction keyAction) {
        
        if (theNavigationListener == null) {
        	if(TraceDefaults.checkLevel(Level.WARN)) {
        		TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "theNavigationListener == NULL");
        	}
            return;
        }
        
        // Values outside 1 to 9 are ignored without a trace; the Go4 and media switches below
        // likewise ignore values they do not list.
        switch(value) {
	        case 1:
	            theNavigationListener.navUp(keyAction);
	            break;
	        case 2:
	            theNavigationListener.navDown(keyAction);
	            break;
	        case 3:
	            theNavigationListener.navLeft(keyAction);
	            break;
	        case 4:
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
	            theNavigationListener.navSelect(keyAction);
	            break;
        }
    }

    /**
     * Forward IAS native Go4 button event to the Gang of Four listener.
     */
    private void forwardGangOfFourEvent(int value, KeyAction keyAction) {
        if (theGo4ButtonListener == null) {
        	if(TraceDefaults.checkLevel(Level.WARN)) {
        		TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "theGo4ButtonListener == NULL");
        	}
            return;
        }
        
        
        switch(value) {
	        case 1:
	            theGo4ButtonListener.settings(keyAction);
	            break;
	
	        case 2:
	            theGo4ButtonListener.messages(keyAction);
	            break;
	
	        case 3:
	            theGo4ButtonListener.services(keyAction);
	            break;

	        case 4:
	            theGo4ButtonListener.directories(keyAction);
	            break;

	        case 5:
	            theGo4ButtonListener.information(keyAction);
	            break;
        }
    }

    /**
     * Forward IAS native media button event to the media button listener.
     */
    private void forwardMediaEvent(int value, KeyAction keyAction) {
        if (theMediaButtonListener == null) {
        	if(TraceDefaults.checkLevel(Level.WARN)) {
        		TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "theMediaButtonListener == NULL");
        	}
            return;
        }
        
        
        switch(value) {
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
            // This case is reached only when a media button listener is set, because of the early
            // return above. Any exception from the media manager lookup or query is caught and
            // printed, and the event then reaches no general listener.
            try {
				IMediaManager mediaManager = (IMediaManager)SystemManager.getService(mediaManagerClass == null ? mediaManagerClass = classForName("cip.mmgr.IMediaManager") : mediaManagerClass).getInterface(mediaManagerClass == null ? mediaManagerClass = classForName("cip.mmgr.IMediaManager") : mediaManagerClass);
				if(mediaManager.isUsbHeadsetOn()) {
					// notify the general listeners of the last event's family with input type 1, value 15
					for(int i = 0; i < inputListeners.size();i++) {
						int type = 1;
						int value1 = 15;
						// eventType is the field set by processEvent, which is 6 on this path. So
						// only general listeners registered for family 6 get the substituted input
						// of type 1, value 15.
						if (((EventListener)inputListeners.get(i)).eventFamily == eventType) {
							((EventListener)inputListeners.get(i)).listener.processInput(type, value1 , keyAction);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
            break;

        }
    }

    /**
     * Forward IAS native hook switch event to the Hook Switch listener.
     */
    private void forwardHookSwitchEvent(int value, KeyAction keyAction) {
        if (theHookSwitchListener == null) {
        	if(TraceDefaults.checkLevel(Level.WARN)) {
        		TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "theHookSwitchListener == NULL");
        	}
            return;
        }
        switch(value){
	        case 7:
	        case 9:
	            theHookSwitchListener.offHook();
	            break;
	            
	        case 6:
	        case 10:
	            theHookSwitchListener.onHook();
	            break;
        }
    }

    /**
     * Forward IAS native AutoEvent event to the Hook Switch listener.
     */
    public void forwardAutoFlshHookEvent() {
    	if (theHookSwitchListener != null) {
    		theHookSwitchListener.flashHook();
    	} else if(TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "theHookSwitchListener == NULL");
        }
    }
    
    /**
     * Forward IAS native keypad event to the Keypad listener.
     */
    private void forwardKeyEvent(KeypadKey key, KeyAction keyAction) {
        if (theKeypadListener == null) {
        	if(TraceDefaults.checkLevel(Level.WARN)) {
        		TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "theKeypadListener == NULL");
        	}
            return;
        }
        // Pattern matching sees keypad keys only through this method, and only when a keypad
        // listener is set. Without one, neither matching nor forwarding happens.
        patternManager.processKeyPadKey(keyAction , key);
        theKeypadListener.processKeyPadKey(keyAction, key);
    }
    
    public void uriFired(String uri, int priority, PendingElement pendingElement) {
    }
    
    public void uriFired(String appUri, PendingElement pendingElement) {
    	// URIs not starting with "Key:KeyPad" get no response here at all. A known keypad URI
    	// sends a down and an up straight to the keypad path, bypassing processEvent: there is no
    	// running-state check, no KeypadKey.doKeyAction and no user activity notification.
    	boolean success = appUri.startsWith("Key:KeyPad");
    	if (success) {
    		KeypadKey rKey = (KeypadKey) URI_KEYPAD_MAP.get(appUri);
    		
    		if(rKey == null) {
    			success = false;
    		} else {
    			forwardKeyEvent(rKey, KeyAction.DOWN);
    			forwardKeyEvent(rKey, KeyAction.UP);
    		}
    		
    		
   			// "Success" with code 0 is reported whenever the URI is known, even if no keypad
   			// listener took the key. An unknown keypad URI gets "Invalid URI" with code 1.
   			pendingElement.addUriResponse(appUri, success ? "Success" : "Invalid URI", success ? 0 : 1);
    	}
    }
    
    /**
     * Lets callers report activity directly; the type is mapped like an event type, and no
     * running-state check applies.
     */
    public void userActivity(int activityType, int keyValue, KeyAction keyAction) {
        userActivityManager.userActivity(new Integer(activityType), new Integer(keyValue), keyAction);
    }
    
    /**
     * Type of the most recent event passed to processEvent, dropped or not; 0 before any event.
     */
    public int getEventType() {
        return eventType;
    }
    
    public int getEventValue() {
        return eventValue;
    }
    
    public boolean isHookSwitchOnHook() {
        return NativeInputManager.isHookSwitchOnHook();
    }
    
    /**
     * Its calls go straight to the static pacifier switches on KeypadKey, and getInterface returns
     * this for any class.
     */
    private final class PacifierService implements PacifierIF, Service {
        
        /*
         * (non-Javadoc)
         * @see cip.app.PacifierIF#enablePacifier()
         */
        public void enablePacifier() {
            KeypadKey.enablePacifier();
        }
        
        /*
         * (non-Javadoc)
         * @see cip.app.PacifierIF#disablePacifier()
         */
        public void disablePacifier() {
            KeypadKey.disablePacifier();
        }
        
        /*
         * (non-Javadoc)
         * @see cip.sys.Service#getInterface(java.lang.Class)
         */
        public Interface getInterface(Class inter) {
            return this;
        }
    }
    
    
    /**
     * Private static class for keeping track of desired patterns
     */
    private final static class PatternDesc {
        public final static int NO_MATCH = 0;
        public final static int PARTIAL_MATCH = 1;
        public final static int FULL_MATCH = 2;
        
        private final String pattern;
        private final IPatternListener listener;
        private int matchPosition;
        private int matchState;
        
        /**
         *  Creates a pattern description in the reset state.
         * @param pattern
         * @param listener
         */
        private PatternDesc(String pattern, IPatternListener listener) {
            this.pattern = pattern;
            this.listener = listener;
            reset();
        }
        
        /**
         *  Checks the given KeypadKey against the next expected character of
         *  this pattern. A previous full match is reset first.
         *  Returns FULL_MATCH if the key completed the pattern, PARTIAL_MATCH
         *  if it continued it, and NO_MATCH (after a reset) if the key does
         *  not fit the pattern.
         * @param key
         * @return int indication of the state of a match
         */
        private int checkForMatch(KeypadKey key) {
            //If we have a full match then we reset ready for another series of patterns
            if(matchState == FULL_MATCH) {
                // A pattern left at FULL_MATCH while the overlap timer was pending starts over
                // here, so that completed match is discarded once another key is released.
                reset();
            }
            
            // For a non-empty pattern matchPosition stays below the length: reaching
            // the length sets FULL_MATCH, and a reset happens before the next call to
            // String.charAt().
            if(pattern.charAt(matchPosition) == key.applicationKeypadKey.value) {
                matchPosition++;
                if(matchPosition == pattern.length()) {
                    matchState = FULL_MATCH;
                } else {
                    matchState = PARTIAL_MATCH;
                }
            } else {
                //if the key pressed breaks the pattern then reset the pattern
                //to ensure that it can only be matched once again from the start.
                reset();
            }
            
            // A key that breaks the pattern is not tried again as its first character. With
            // pattern "12", the keys 1, 1, 2 give no match, because the second 1 resets and 2 then
            // fails against the first character.
            return matchState;
        }
        
        /**
         * If this pattern is fully matched then execute the patternMatched()
         * method of the listener that registered this pattern.
         */
        private void ifPatternMatchedNotifyListener() {
            if(matchState == FULL_MATCH) {
                // The reset follows the listener call, so a listener that throws leaves this
                // pattern at FULL_MATCH until its next key or reset.
                listener.patternMatched(pattern);
                reset();
            }
        }
        
        private void reset() {
            matchPosition = 0;
            matchState = NO_MATCH;
        }
    }
    
    /**
     * Handles the requests for patterns to be matched
     * given registered patterns and a keypad key code.
     */
    private final class PatternManager implements IKeypadListener, Service, PatternIF, ITimerListener {
        /**
         *  The max time in milliseconds between two key presses for them to be seen
         *  as part of the same pattern. After this time has expired all partial
         *  matches are reset.
         */
        private final static long INTERDIGIT_KEY_TIMEOUT = 2000;
        
        /**
         *  For the case were we have partial and match patterns registered at the same
         *  time we use this value to time out and pick just the full match.
         */
		private final static int OVERLAPPING_PATTERN_CASE_TIMEOUT = 1500;
        
        /**
         *  List of all registered pattern listeners
         */
        private final List registeredPatterns = new DoublyLinkedList();
        
        /**
         *  The time of the last key press and match checking according to
         *  System.currentTimeMillis(). Used for the keypad press timer.
         */
        private long lastKeyTime;
        
		private boolean enabled = true;
		
		private ITimerListener.Proxy timerProxy;
		private Timer theTimer;
        
		/**
		 *  Nothing to set up here; the timer proxy is created on demand.
		 */
		void initialize() {
		}
        
        /**
         *  Clears all the registered pattern listeners from internal
         *  memory. NO listener will be notified after this call is complete.
         *
         */
		void dispose() {
			// After the list is cleared, a pending overlap timer finds no patterns to notify.
			registeredPatterns.clear();
			if (timerProxy != null) {
				getQueueManager().removeProxy(timerProxy);
			}
		}
		
        /*
         * @see cip.sys.Service#getInterface(Class)
         */
		public Interface getInterface(Class inter) {
		    return this;
		}
		
		/**
		 * Method that allows others to register patterns that are 
		 * to be notified to them.
		 * @param pattern the pattern string to register
		 * @param listener the listener object to notify when the pattern is
		 * found.
		 */
		public void registerPattern(String pattern, IPatternListener listener) {
			// Patterns are stored without checks. Duplicates stay as separate entries that are
			// each matched and notified, and an empty string makes charAt throw
			// StringIndexOutOfBoundsException on the first released key.
			registeredPatterns.add(new PatternDesc(pattern , listener));
		}
		
		/**
		 * A method to unregister a pattern that was used for a 
		 * particular listener.
		 * @param pattern the pattern to unregister
		 * @param listener the listener that was to be notified of the matched 
		 * pattern.
		 */
		public void unRegisterPattern(String pattern, IPatternListener listener) {
			//Use list iterator so we can get at the remove function
			ListIterator itr = registeredPatterns.listIterator();
			while(itr.hasNext()) {
				PatternDesc pD = (PatternDesc)itr.next();
				// Every entry with both this pattern and this listener is removed, so duplicate
				// registrations go at once. Nothing happens if none matches.
				if(pD.listener.equals(listener) && pD.pattern.equals(pattern)) {
					itr.remove();
				}
			}
		}
		
		/**
		 * Turns on or off pattern match checking
		 * @param tf boolean turns checking on if true
		 */
		public void patternMatch(boolean tf) {
			enabled = tf;
		}
		
		/**
		 * Checks if pattern matching is on
		 * @return boolean indicating of pattern matching is on
		 */
		public boolean isEnabled() {
			return enabled;
		}
		
		/**
		 * Processes the KeypadKey for each valid pattern. Check each pattern for Full Match.
		 * @param keyAction the KeyAction enum describing a key press in the action sense
		 * @param key the KeypadKey pressed
		 */
		public void processKeyPadKey(KeyAction keyAction , KeypadKey key) {
			// cancel any running overlap timer
			if (theTimer != null && theTimer.getIsRunning()) {
				// Any key event cancels the timer, down as well as up, and even while matching is
				// disabled. This is what lets the next key decide an overlap.
				theTimer.cancel();
			}
			//Only check for matches after the last KeypadKey has been _released_
			if(enabled && keyAction == KeyAction.UP) {
				//System.currentTimeMillis() returns a long
				long currentTime = System.currentTimeMillis();
				//If this isnt the first digit and it has been too long since the
				//last KeypadKey press then we have to reset all the states and dont match this
				//as a new sequence of characters not part of the orignal sequence
				if(currentTime - lastKeyTime > INTERDIGIT_KEY_TIMEOUT) {
					// lastKeyTime starts at 0, so the first released key always resets every
					// pattern. After that, a gap of more than 2000 ms between releases starts all
					// patterns from the beginning again.
					reset();
				}
				
				// While matching is disabled, released keys are neither checked nor timed, so
				// after re-enabling the gap is measured from the last key released while enabled.
				checkForMatch(key);
				
				//Save the time for next checking
				lastKeyTime = currentTime;
			} 
		}
		
		private void reset() {
		    ListIterator itr = registeredPatterns.listIterator();
		    while (itr.hasNext()) {
		        ((PatternDesc)itr.next()).reset();
		    }
		}
		
		private void checkForMatch(KeypadKey key) {
		    int numPartialMatches = 0;
		    int numFullMatches = 0;
			ListIterator itr = registeredPatterns.listIterator();
			while (itr.hasNext()) {
				int matchState = ((PatternDesc)itr.next()).checkForMatch(key);
			    if(matchState == PatternDesc.PARTIAL_MATCH) numPartialMatches++;
			    if(matchState == PatternDesc.FULL_MATCH) numFullMatches++;
			}
	        if(numFullMatches > 0) {
	            // Example with patterns "12" and "123": after keys 1 and 2, the first is a full
	            // match and the second partial, so the timer starts. If 3 is pressed before it
	            // fires, the key-down cancels the timer, "12" is reset and fails on 3, and "123"
	            // is notified at once as the only full match. If no key follows within 1500 ms,
	            // the timer notifies "12" instead.
	            if(numPartialMatches > 0) {
	                /*
	                 *  If there are full matches and one or more partial matches we have a problem.
	                 *  To consider all patterns part of the same match continue typing until there
	                 *  is an interdigit pause and then let only full match listeners get notified.
	                 */
	                startOverlapCaseTimer();
	            } else {
	                // With only full matches, the listeners are notified at once in registration
	                // order, and each pattern is reset right after its own notification.
	                calledMatchedListeners();
	            }
	        }
		}
		
		private void calledMatchedListeners() {
			ListIterator itr = registeredPatterns.listIterator();
			while (itr.hasNext()) {
				((PatternDesc)itr.next()).ifPatternMatchedNotifyListener();
			}			    
		}
		
		private void startOverlapCaseTimer() {
			if (timerProxy == null) {
				timerProxy = (ITimerListener.Proxy) getQueueManager().createProxy(
				        new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
				// Without a proxy no timer is started, so an overlapping full match is not
				// notified and is reset by the next released key.
				if (timerProxy == null) {
				    return;
				}
			}
			if (theTimer == null) {
				// The timer is created on the first overlap and reused afterwards, with its
				// interval set again for each later overlap.
				theTimer = new Timer(timerProxy, (long)OVERLAPPING_PATTERN_CASE_TIMEOUT, 
				1, null);
			} else {
				theTimer.setInterval((long)OVERLAPPING_PATTERN_CASE_TIMEOUT);
			}
		}

        /* (non-Javadoc)
         * @see cip.sys.ITimerListener#timerFired(cip.sys.Timer)
         */
        public void timerFired(Timer theTimer) {
        	// If matching was turned off while the timer ran, the pending full matches are
        	// discarded without notification. Every pattern is reset either way.
        	if(enabled) {
        		calledMatchedListeners();
        	}
        	reset();
        }
        /* (non-Javadoc)
         * @see cip.sys.ITimerListener#timerCanceled(cip.sys.Timer)
         */
        public void timerCanceled(Timer theTimer) {
        }
    }
    
    /**
     * This thread is used to receive UserInputEvents from the native code and forward
     * them onto the interested listeners.
     */
    private class NativeEventThread extends SystemThread {
    	
    	private NativeEvent lastEvent = null;
    	private long lastEventTime = 0L;
    	
        NativeEventThread() {
            super(InputManager.this, "NativeUserInput");
        }
        
        /**
         * Called once to initalize this thread.
         */
        protected boolean onInitialize() {
	        NativeInputManager.initOutput();
	        // Output is initialised before input, and input gets the highest line position from
	        // the device configuration.
	        NativeInputManager.initInput(DeviceLines.getMaxLinePosition());
            return true;
        }
        
        /**
         * Runs this thread which pulls the events from the native queues
         * and passes them on to the appropriate interface.  This thread
         * is paused until the state the system manager enters the Running
         * state, then the events are passed on.
         */
        protected void onRun() {

	        // No event is read until the system state property reports running. The loop polls
	        // every 500 ms and ignores interrupts.
	        while(!isSystemStateRunning()) {
	            try {
	                sleep(500L);
	            } catch (InterruptedException ie) {
	            }
	        }

	        //Raise this thread's priority when the device is up & running.
	        setPriority(Thread.MAX_PRIORITY);
	        
	        while (isRunning()) {
	            NativeEvent nativeEvent = (NativeEvent) NativeInputManager.getEvent();
	            // A null event ends the loop and with it the thread, so no further native input is
	            // delivered after that.
	            if (nativeEvent == null) {
	            	if(TraceDefaults.checkLevel(Level.WARN)) {
	            		TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "Native code returned null event - exiting");
	            	}
	                break;
	            }
	            
	            long currentTime = System.currentTimeMillis();
	            
	            // line key down (type 3), hook value 7 (type 7), media key down (type 6)
	            boolean currentLine = nativeEvent.getType() == 3 && nativeEvent.getAction() == 2;
	            boolean currentHook = nativeEvent.getType() == 7 && nativeEvent.getValue() == 7;
	    	    boolean currentMedia = nativeEvent.getType() == 6 && nativeEvent.getAction() == 2;
	    	    
	            if (lastEvent != null) {
	            	boolean lastLine = lastEvent.getType() == 3 && lastEvent.getAction() == 2;
	            	boolean lastHook = lastEvent.getType() == 7 && lastEvent.getValue() == 7;
	            	boolean lastMedia = lastEvent.getType() == 6 && lastEvent.getAction() == 2;
	            	// A line key going down right after a hook value 7 or a media key going down,
	            	// or either of those right after a line key, counts as a pair. These are the
	            	// only combinations that can be delayed.
	            	boolean processKeysTogether = (lastLine && (currentHook || currentMedia)) || ((lastHook || lastMedia) && currentLine);
	            	if (processKeysTogether) {
	        			// The second event of a pair is held until 200 ms have passed since the
	        			// first. For example, a first event at 1000 ms and a second at 1050 ms
	        			// sleep for 150 ms. An equal or earlier clock reading gives no delay, and
	        			// an interrupt just ends the sleep early.
	        			if(currentTime > lastEventTime && (currentTime - lastEventTime) < 200) {  
	        				try {
					            sleep(200L - (currentTime - lastEventTime));
				        	} catch (InterruptedException ie) {
				        	}
	        				if(TraceDefaults.checkLevel(Level.WARN)) {
	        					// The logged duration is computed again from the times read before
	        					// the sleep, so it shows the requested delay, not the measured
	        					// one.
	        					TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "when process hook/media/line key sequence, sleep for " + (200L - (currentTime - lastEventTime)));
	        				}
	                    }
	            	}
	            }
            	
	            forwardEvent(nativeEvent);
	            // Only line-down, hook 7 and media-down events are remembered, so other events
	            // between the two halves of a pair do not prevent the delay. The stored time is
	            // the one read before any sleep.
	            if(currentLine || currentHook || currentMedia) {
	            	lastEvent = nativeEvent;
	            	lastEventTime = currentTime;
	            }
	        }
        }
        
        /**
         *  Asks the native input layer to shut down.
         */
        protected void provokeShutDown() {
            NativeInputManager.shutDown();
        }
        
    }

	/**
	 * Prints a stack trace carrying the message at the point of the call, without throwing to the
	 * caller.
	 */
	public static void Olala(String message) {
		try {
			throw new Exception(message);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
    /**
     * Holds the user activity listeners and passes each activity to all of them, translating event
     * types first.
     */
    private final class UserActivityManager implements IUserActivityListener.Source, IUserActivity, Service {
        private final ListenerManager listenerManager;
        
        UserActivityManager() {
		    listenerManager = new ListenerManager(userActivityListenerClass == null ?
		            userActivityListenerClass = classForName("cip.app.IUserActivityListener")
		            : userActivityListenerClass);
        }
        
        void initialize() {
        }
        
        /**
         * Removing the listener type drops every user activity listener at once.
         */
        void dispose() {
            listenerManager.removeListenerType(userActivityListenerClass == null ?
		            userActivityListenerClass = classForName("cip.app.IUserActivityListener")
		            : userActivityListenerClass);
        }
        
        /*
         * (non-Javadoc)
         * @see cip.sys.Service#getInterface(java.lang.Class)
         */
        public Interface getInterface(Class inter) {
            return this;
        }

        /* (non-Javadoc)
         * @see cip.app.IUserActivityListener.Source#addListener(cip.app.IUserActivityListener)
         */
        public void addListener(IUserActivityListener listener) {
		    listenerManager.add(listener, userActivityListenerClass == null ?
		            userActivityListenerClass = classForName("cip.app.IUserActivityListener")
		            : userActivityListenerClass);
        }

        /* (non-Javadoc)
         * @see cip.app.IUserActivityListener.Source#removeListener(cip.app.IUserActivityListener)
         */
        public void removeListener(IUserActivityListener listener) {
		    listenerManager.remove(listener, userActivityListenerClass == null ?
		            userActivityListenerClass = classForName("cip.app.IUserActivityListener")
		            : userActivityListenerClass);
        }

        public void addListener(Interface listener, Class listenerType) {
		    listenerManager.add(listener, listenerType);
        }

        public void removeListener(Interface listener, Class listenerType) {
		    listenerManager.remove(listener, listenerType);
        }

        public void userActivity(Integer activityType, Integer keyValue, KeyAction keyAction) {
            // convert the activityType to the IUserActivityListener constant that matches using the switch statement
            Integer type;
            // Raw event types are mapped to listener activity constants. Any other type, such as 9
            // or 13, is passed on unchanged as its own number.
            switch(activityType.intValue()) {
            	case 4: {
        		    type = new Integer(IUserActivityListener.ACTIVITY_TYPE_G04.intValue());
        		    break;
            	}
            	case 5: {
        		    type = new Integer(IUserActivityListener.ACTIVITY_TYPE_SOFTKEY.intValue());
        		    break;
            	}
            	case 7: {
        		    type = new Integer(IUserActivityListener.ACTIVITY_TYPE_HOOK.intValue());
        		    break;
            	}
            	case 10: {
        		    type = new Integer(IUserActivityListener.ACTIVITY_TYPE_DISPLAY.intValue());
        		    break;
            	}
            	case 3: {
        		    type = new Integer(IUserActivityListener.ACTIVITY_TYPE_LINE.intValue());
        		    break;
            	}
            	case 16: {
        		    type = new Integer(IUserActivityListener.ACTIVITY_TYPE_PAGING.intValue());
        		    break;
            	}
            	case 1: {
        		    type = new Integer(IUserActivityListener.ACTIVITY_TYPE_DTMF.intValue());
        		    break;
            	}
            	case 2: {
        		    type = new Integer(IUserActivityListener.ACTIVITY_TYPE_NAV.intValue());
        		    break;
            	}
            	case 6: {
        		    type = new Integer(IUserActivityListener.ACTIVITY_TYPE_MEDIA.intValue());
        		    break;
            	}
            	default: {
            	    type = new Integer(activityType.intValue());
            	}
            }

    		Interface[] listeners = listenerManager.getListeners(userActivityListenerClass == null ?
		            userActivityListenerClass = classForName("cip.app.IUserActivityListener")
		            : userActivityListenerClass);
    		IUserActivityListener listener;
            for (int i = 0; i< listeners.length; i++) {
                listener = (IUserActivityListener)listeners[i];
                // Null entries in the listener array are skipped.
                if (listener != null) {
                    listener.userActive(type, keyValue, toListenerKeyAction(keyAction));
                }
            }
        }
        
    }
    
    /**
     * The user-activity listeners take the key action of cip.userio; the same action of it.
     */
    static cip.userio.KeyAction toListenerKeyAction(KeyAction keyAction) {
        if (keyAction == KeyAction.DOWN) {
            return cip.userio.KeyAction.DOWN;
        } else if (keyAction == KeyAction.UP) {
            return cip.userio.KeyAction.UP;
        } else if (keyAction == KeyAction.REPEAT) {
            return cip.userio.KeyAction.REPEAT;
        } else if (keyAction == KeyAction.RELEASE) {
            return cip.userio.KeyAction.RELEASE;
        }
        return null;
    }

    /**
     * Pairs a general input listener with the event family it listens to.
     */
    class EventListener {
    	public int eventFamily;
    	public IInputListener listener;
    	public EventListener(IInputListener l, int f) {
    		eventFamily = f;
    		listener = l;
    	}
    }

	/**
	 * Class objects resolved on first use by classForName; a concurrent first use only resolves
	 * the same class twice.
	 */
	static Class patternIFClass;
	static Class pacifierIFClass;
	static Class userActivityClass;
	static Class inputManagerClass;
	static Class navigationListenerClass;
	static Class keypadListenerClass;
	static Class softKeyListenerClass;
	static Class go4ButtonListenerClass;
	static Class lineKeyListenerClass;
	static Class mediaButtonListenerClass;
	static Class hookSwitchListenerClass;
	static Class charKeyListenerClass;
	static Class screenCtrlListenerClass;
	static Class featureKeyListenerClass;
	static Class mediaManagerClass;
	static Class userActivityListenerClass;
	
	/**
	 * ClassNotFoundException is turned into NoClassDefFoundError with the original as cause, so
	 * the lazy class lookups can sit inside expressions without a try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
		}
	}
}
