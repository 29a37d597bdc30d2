/*
 * Shows one line's call history as a softkey menu and dials numbers from it. initialize hooks a
 * queued listener to the all, missed and placed call lists, the call-features setting and line
 * properties. propertyChanged then reloads the LineCallHistory and either prepends one item
 * through incrementMenu or rebuilds the whole list through createMenuList. A DialReservationProxy,
 * created in gainResources and disposed in releaseResources, carries the highlighted item's number
 * and is paused while the list is empty or the menu is paused. Delete and clear open a Confirmer
 * child whose softkeys come back to confrimerSoftkeyFeatureInvoked.
 */
package cip.dir;

import cip.app.ApplicationManager;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallHistoryProperty.CallHistoryItem;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.comp.Component;
import cip.comp.ComponentApplication;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.comp.TaskComponent;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Skin;
import cip.go4.ConfirmModel;
import cip.go4.Confirmer;
import cip.go4.DialableFeature;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.snf.BLFSubscriptionData;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;
import cip.util.TimeFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

/**
 * This class is responsible for showing the Call History of a line. The call
 * history items are sorted by timestamp, newest first. A new call is added at
 * the top of the list; once the list holds the maximum number of calls, the
 * last item in the list is deleted before the new item is added.
 * 
 */
class CallHistoryModel extends MenuModel implements DialReservationIF,
		IPropertyListener {

	/**
	 * Notification priorities owned by this menu: every path that leaves or unhighlights the list
	 * stops both, so a line label or relative time is not left on screen.
	 */
	private static final int MY_PRIORITY = 1;
	private static final int MY_PRIORITY_LOW = 2;

	// The line call history object
    private LineCallHistory history;
	
	/**
	 * Kept so dispose can remove from each the same listener proxy that initialize added.
	 */
	private CallHistoryProperty allCallHistory;
	private CallHistoryProperty missedHistory;
	private CallHistoryProperty placedHistory;
	
	// These are property strings to really know the property from the type of
	// history.
	private String allCallPropertyName;
	/**
	 * The received name is not listened to; it is used only by getCallType to classify an item.
	 */
	private String missedCallPropertyName;
	private String receivedCallPropertyName;
	private String placedCallPropertyName;

	
	// Current call history type shown including missed, placed, received, or
	// all calls
	private int callHistoryMode = 0;

	/**
	 * Non-null only between gainResources and releaseResources, which also keep resourcesGained in
	 * step with it.
	 */
	private DialReservationProxy dialerReservation;

	// To show whether a resource has been gained
	private boolean resourcesGained = false;
	/**
	 * Cached once in initialize and used by highlite; getFeatures queries isMultiLinePhone afresh
	 * instead.
	 */
	private boolean multiLinePhone = false;

	// To show whether the menu has been paused
	private boolean menuPaused = false;
	/**
	 * Set when a list change arrives while menuPaused is true, so resumeMe rebuilds the menu once
	 * instead of per change.
	 */
	private boolean propertyChangedWhilePaused = false;
	/**
	 * Set by updateMenuModel while a child is open; childRemoved clears it after the deferred
	 * rebuild.
	 */
	private boolean menuChangedWhenChildOpened = false;

	private final String callFeaturesEnabledName = "device.callagent.callfeaturesenabled";
	private CallFeaturesProperty callFeaturesEnabled;
	/**
	 * Queue proxy that delivers property callbacks on the application's queue; created in
	 * initialize and removed in dispose.
	 */
	private IPropertyListener.Proxy thePropertyListener;

	// The line index of this call history object.
	private int lineIndex = 0;
	
	// The type of calls to be shown in this call history
	private int showCallType = 1;

	// The LineFeature of this call history model
	private LineFeature lineFeature = null;

	/**
	 * Loaded only in mode 0; allCalls and missedCalls write it, and their MISSED and ALL_CALLS
	 * softkeys are offered only in mode 0.
	 */
	private IntegerProperty showModeProperty;

	/**
	 * Lazily created by linePropertyChange; it drives MyTimerListener through timerProxy, so
	 * initialize must subscribe timerProxy first.
	 */
	private Timer theTimer;
	private ITimerListener.Proxy timerProxy;
	private static final int THREE_SECOND = 3 * 1000;
	private boolean reRegisterDialReservation = false;
	
	/**
	 * Pairs a call with its type at the moment delete is pressed, so the confirmation later
	 * removes that entry even if the list has moved on.
	 */
	class DelFeature {
		final CallHistoryItem callItem;
		final int callType;

		DelFeature(CallHistoryItem type, int callType) {
			this.callItem = type;
			this.callType = callType;
		}
	}

	CallHistoryModel(String name, MenuItems features,
					String feature_description,
					ItemComponentInterface parent,
					int lineIndex,
					int callHistoryMode,
					LineFeature myFeature,
					Feature openFeature) {
		// The two integers are passed straight to MenuModel and are not used elsewhere in this
		// class.
		super(name,
				features,
				feature_description,
				parent,
				openFeature,
				2057,
				2058);
		this.lineIndex = lineIndex;
		this.allCallPropertyName = "device.calls.all";
		this.missedCallPropertyName = "device.calls.missed";
		this.receivedCallPropertyName = "device.calls.received";
		this.placedCallPropertyName = "device.calls.placed";
		// Mode 0 takes the shown call type from the stored history-mode setting; mode 1 forces 2
		// and mode 2 forces 0; any other mode keeps the field's default of 1.
		this.callHistoryMode = callHistoryMode;
		this.lineFeature = myFeature;
		this.callFeaturesEnabled = (CallFeaturesProperty)Property.getProperty(callFeaturesEnabledName);
		if(this.callHistoryMode == 0){
			this.showModeProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.historymode");
			this.showCallType = showModeProperty.getValue();
		}else if(this.callHistoryMode == 1) {
			this.showCallType = 2;
		}else if(this.callHistoryMode == 2) {
			this.showCallType = 0;
		}
		
	}

	/**
	 * Responds to a notification that the property has changed. Sends a command
	 * to the model to update itself; property is the property that has changed
	 */
	public void propertyChanged(Property property) {
	    // If it is one of the call list that we care updates, then update screen parts
		if( ( property.getName().equals( allCallPropertyName ) ) || 
		     ( property.getName().equals( missedCallPropertyName ) ) ||
		       ( property.getName().equals( placedCallPropertyName ) )
		   ) {            
		    
		    // Reload first so the count checks below see the new list.
		    history.updataLineCallHistory();
		    
		    // An emptied list must not leave a stale number armed in the dial reservation.
		    if( ( history.getNumberCalls() == 0 ) && ( resourcesGained ) ) {
			      dialerReservation.setDialString( "" );
		    }
		    if (!menuPaused) {
			    	// Decide to do incremental update or not.
			    	int currNumber = getList().look().size();
			    	// Incremental only when exactly one call was added: with 5 items shown and 6
			    	// calls now, incrementMenu prepends one; a deletion to 4 or a jump to 7 takes
			    	// the full rebuild.
			    	if( (currNumber + 1 ) == history.getNumberCalls() ) {
			    	    incrementMenu();
			    	} else {
			    	    updateMenuModel();
			    	}		        
		        propertyChangedWhilePaused = false;
		    } else {
		        propertyChangedWhilePaused = true;
		    }
		} else {
		    if (property.getName().equals(callFeaturesEnabledName)) {
		        // While a child is open its own softkeys are on screen, so the refresh is skipped.
		        if (!hasChildren()) {
		            // Updates the menu to allow feature change to show
		            setDynamicFeatures(getFeatures());
		        }
		    }
		}
	}
	
	public void propertyRemoved(Property property) {
	}
	
	public void propertyAdded(Property property) {
	    // Any added line property can change the multi-line test behind the BACK or EXIT choice,
	    // so the softkeys are refreshed later by the timer.
	    if (property.getName().startsWith("device.callagent.lines")) {
	        linePropertyChange();
	    }
	}
	
	// Starts or restarts the timer that refreshes the softkeys after a line change.
    private void linePropertyChange() {
        // Takes 3 seconds
        if (theTimer != null) {
            // Reuses the existing timer by setting its interval again rather than creating a
            // second one; each timer ends in MyTimerListener.timerFired.
            theTimer.setInterval(THREE_SECOND, 1);
        } else {
            theTimer = new Timer(timerProxy, THREE_SECOND, 1, "CallHistoryLineModel");
        }
    }
    
    /**
     * Increments the call list for an addition to the list
     */
    private void incrementMenu() {
        // Works on the live list and puts it back with setList at the end.
        List list = getList().look();
        
        // Check the size of the list and remove the last entry
        if( list.size() >= history.getMaxCalls() ) {
            // Keeps the shown list within the history's maximum: at the limit the oldest entry, at
            // the tail, is removed and disposed before the new one goes in.
            MenuItem lastItem = (MenuItem)list.getLast();
            list.remove( lastItem );
            lastItem.dispose();
        }            
        
        // Add the new call history item to the Link List
        CallHistoryItem item = history.getLastCall();
        // getLastCall is taken as the newest call, which belongs at index 0 of a newest-first
        // list.
        MenuItem newItem = createNewMenuItem( 0, item );
        
        if( list.size() == 0 ) {
            list.add( newItem );
        } else {
            list.add( 0, newItem );
        }
        
        // Notify the model of the new item number for each item
        for( int i = 0; i < list.size(); i++ ) {
            // Every item shifts down by one, so each item's itemNumber is rewritten to its new
            // index; highlite uses that number to index the history.
            CallHistoryData data = 
                (CallHistoryData)( (MenuItem)list.get( i ) ).getFeature().getData();
            data.itemNumber = i;
        }
        
        // Highlite the previously highlited item if it still exists, else
        // highlite the item at the end of the list
        MenuItem mi = getMenuItem( highlitedName );        
        // Keeps the user's highlight on the same call when it survived; otherwise the last item is
        // highlighted.
        if( mi != null ) {
            notifyHighliteThisToView( mi.getName() );
        } else {
            notifyHighliteThisToView( ( (MenuItem)list.getLast() ).getName() );
        }
        
        // Set the modified link list to the menu
        setList( list );
        setStatus(createStatus(PhraseTags.dRecords.toString(history.getNumberCalls())));        
        // Title shows the view's phrase and the count, for example the missed phrase followed by
        // "(7)" for seven items; the same three-way choice appears in createMenuList.
        if( showCallType == 1 ) {
		    setTitle(PhraseTags.CALL_HISTORY_S.toString(PhraseTags.getPhraseText(1348) + " " + "(" + list.size() + ")"));
		} else if( showCallType == 0 ) {
		    setTitle(PhraseTags.CALL_HISTORY_S.toString(PhraseTags.getPhraseText(1342) + " " + "(" + list.size() + ")"));
		} else if( showCallType == 2 )
    	{
			setTitle(PhraseTags.CALL_HISTORY_S.toString(PhraseTags.getPhraseText(1341) + " " + "(" + list.size() + ")"));
    	}
    }


    /**
	 * Builds the softkey features of the call history menu.
	 */
	protected Feature[] getFeatures() {
		//Create the feature list
		Feature[] list = { null, null, null, null, null, null, null };
		// Fills up to seven slots in order, leaving unused ones null; with calls, mode 0 and shown
		// type 1 the slots are exit, call, MISSED, DETAILS, edit, CLEAR, DEL_CALL.
		int i = 0;
		if (history.getNumberCalls() > 0) {
			if (callHistoryMode == 0) {
			    // Mode 0 on a phone with two or more lines of type 1 shows BACK instead of EXIT.
			    if (isMultiLinePhone()) {
					list[i++] = Features.createApplicationFeature(Features.BACK).setSKType(1);
				} else {	
					list[i++] = Features.createApplicationFeature(Features.EXIT);
				}				
			} else {
				list[i++] = Features.createApplicationFeature(Features.EXIT);
			}
			
			//add dial
            int dial;
            // Reserves the call slot now so its position stays fixed; it is filled or nulled once
            // the highlighted item is known.
            dial = i++;
            
			if (callHistoryMode == 0) {
				// Offers the opposite view: type 1 gets a MISSED key, type 0 an ALL_CALLS key, and
				// type 2 gets neither, so later keys move left by one.
				if( showCallType == 1 ) {
					list[i++] = Features.createApplicationFeature(Features.MISSED);
				} else if( showCallType == 0 ) {
					list[i++] = Features.createApplicationFeature(Features.ALL_CALLS);
				}
			}

            //add details
            list[i++] = Features.createApplicationFeature(Features.DETAILS);
            // Reserves the edit-dial slot next to DETAILS, filled together with the call slot
            // below.
            int edit = i++;
            
			//add clear
			list[i++] = Features.createApplicationFeature(Features.CLEAR);
			//add delete
			list[i++] = Features.createApplicationFeature(Features.DEL_CALL);
			
			MenuItem menuItem = (MenuItem)getListItem(highlitedName);
			// An item without a number, or whose caller id is the placeholder phrase that
			// getCallerId substitutes when nothing is known, cannot be dialed, so both dial keys
			// are removed.
			if ((menuItem != null) && (((CallHistoryData)menuItem.data).directoryNumber.equals(""))) {
				list[dial] = null;
			    list[edit] = null;
			} else if ((menuItem != null) && (((CallHistoryData)menuItem.data).callerId.equals(PhraseTags.getPhraseText(879)))) {
				list[dial] = null;
			    list[edit] = null;
			} else {
				// Also taken when nothing is highlighted, so call and edit-dial stay available.
				list[dial] = Features.createApplicationFeature(Features.CALL);
			    list[edit] = Features.createApplicationFeature(Features.EDIT_DIAL);
			}
		} else {
			if (callHistoryMode == 0) {	
				if (isMultiLinePhone()) {
				    list[i++] = Features.createApplicationFeature(Features.BACK).setSKType(1);
			    } else {
			        list[i++] = Features.createApplicationFeature(Features.EXIT);
			    }
			} else {
			    list[i++] = Features.createApplicationFeature(Features.EXIT);
			}

			if (callHistoryMode == 0) {
	            if (showCallType == 1) {
	                // Writes slot 1 directly because exactly one slot, the back or exit key, has
	                // been filled in this branch.
	                list[1] = Features.createApplicationFeature(Features.MISSED);
	            } else if (showCallType == 0) {
	                list[1] = Features.createApplicationFeature(Features.ALL_CALLS);
	            }			    
			}
		}
		return list;
	}

	/**
	 * Initialize the call history model
	 */
	final protected void initialize() {
	    // Steps run in order: the listener proxy must exist before it is added, timerProxy before
	    // any line event can start the timer, and history before any callback reaches
	    // propertyChanged.
	    menuPaused = false;
	    
	    thePropertyListener = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
	    
	    allCallHistory = (CallHistoryProperty) CallHistoryProperty.getProperty(allCallPropertyName);
	    allCallHistory.addListener(thePropertyListener);

	    missedHistory = (CallHistoryProperty) CallHistoryProperty.getProperty(missedCallPropertyName);
	    missedHistory.addListener(thePropertyListener);

	    placedHistory = (CallHistoryProperty) CallHistoryProperty.getProperty(placedCallPropertyName);
	    placedHistory.addListener(thePropertyListener);
	    
	    // Wildcard subscription to every line property; propertyAdded reacts only to these names.
	    SystemManager.getPropertyManager().addListener(thePropertyListener, "device.callagent.lines.*");
	    
	    timerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher( new MyTimerListener()));
	    
	    history = new LineCallHistory( lineIndex, lineFeature );
	    // The call type is set before the first load so the history holds the chosen view from the
	    // start.
	    history.setShowCallType( showCallType );
	    history.updataLineCallHistory();
	    
	    callFeaturesEnabled.addListener(thePropertyListener);
	    
	    // Must run after the property manager is reachable; the result is cached for highlite.
	    multiLinePhone = isMultiLinePhone();
	}
	
	// Returns true if the phone has more than one line of type 1
    private boolean isMultiLinePhone() {
        // Counts type-1 lines but stops at the second one; for types 1, 2, 1 the count reaches 2
        // at the third line, the loop breaks, and the result is true.
        int multiLineCount = 0;
	    try {
            Enumeration lines = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
            while (lines.hasMoreElements()) {
                LineProperty lineProperty = (LineProperty)lines.nextElement();
                if (lineProperty.getLineType() == 1) {
                    if (multiLineCount++ >= 1) {
                        break;
                    }
                }
            }
        } catch (PropertyException e) {
            if ( TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(),"?", e.getMessage() );
            }
            // A property lookup failure is traced at WARN and treated as a single-line phone.
            return false;
        } 
        return (multiLineCount > 1);
    }
	
	/**
	 * Disposes of the call history model
	 */
	final protected void dispose() {
		// Removes the listeners initialize added before the proxy itself is removed from the queue
		// manager.
		allCallHistory.removeListener(thePropertyListener);
		missedHistory.removeListener(thePropertyListener);
		placedHistory.removeListener(thePropertyListener);
        callFeaturesEnabled.removeListener(thePropertyListener);
		getApplicationProxy().getQueueManager().removeProxy(thePropertyListener);
		thePropertyListener = null;
		// Drops the dial reservation before the timer and the superclass are torn down.
		releaseResources();
		//Unsubscribe from subscribing timer
        getApplicationProxy().unsubscribe(timerProxy);
        timerProxy = null;
        if (theTimer != null) {
            theTimer.cancel();
            theTimer = null;
        }
		super.dispose();
	}

	public void childRemoved(int p_childIndex, Object p_child, Object p_childData) {
				
		// A child model has removed itself. Refresh the menu if it changed
		// while the child was open.
	    super.childRemoved(p_childIndex, p_child, p_childData);
	    
		// A rebuild deferred by updateMenuModel runs only once the last child has gone.
		if (menuChangedWhenChildOpened && !hasChildren()) {
            updateMenuModel();
            menuChangedWhenChildOpened = false;
		}
	}
	
	/**
	 * Update the status field and the menu, and pause or resume digit tracking
	 * depending on whether there are calls.
	 */
	final protected void updateMenuModel() {
	    // While a child is open the rebuild is deferred to childRemoved; only digit tracking is
	    // resumed when calls exist.
	    if (hasChildren()) {
	        menuChangedWhenChildOpened = true;
	        if (history.getNumberCalls() > 0) {
	            if (resourcesGained) {
	                dialerReservation.resume();
	            }
	        }
	        return;
	    }
		//Set the status field
		if (history.getNumberCalls() > 0){
			// Status reads as a record count when calls exist and as phrase 353 when the list is
			// empty.
			setStatus(createStatus(PhraseTags.dRecords.toString(history.getNumberCalls())));
			if (resourcesGained) {
				//resume tracking digits
			    dialerReservation.resume();
			}
		} else {
			setStatus(createStatus(PhraseTags.getPhraseText(353)));
			if (resourcesGained) {
				//pause tracking digits
			    dialerReservation.pause();
			}			
		}
		
		// An empty history bypasses the superclass: the list is rebuilt and the reduced softkey
		// set is pushed straight to the view proxy.
		if (history.getNumberCalls() == 0) {
			//regenerate the menu list
			createMenuList();
			//clean up the features
			dynamicFeatureSet = this.getFeatures();
			proxy.controlDynamicFeatures(dynamicFeatureSet);
		} else {
			super.updateMenuModel();
		}
	}

	/**
	 * Called when an item in this menu is chosen
	 */
	final protected void activate(int p_itemNumber) {
        // Resolves the item by the name of the item at p_itemNumber and ignores entries without a
        // number.
        MenuItem menuItem = (MenuItem)getListItem(((MenuItem)getListItem(p_itemNumber)).getName());
        if (((CallHistoryData)menuItem.data).directoryNumber.equals("")) {
            return;
        }
        ApplicationManager appMan = SystemManager.getApplicationManager();
        if (appMan != null) {
            // An active application named appmenu is asked to close before the call is placed.
            if (appMan.getApplicationByName("appmenu").isActive()) {
                ((ComponentApplication)appMan.getApplicationByName("appmenu")).requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
            }
        }
        // The number goes to the dial reservation in one block; this needs gainResources to have
        // run.
        dialerReservation.dialEnbloc(((CallHistoryData)menuItem.data).directoryNumber);
    }

	/**
	 * Perform certain actions when this menu is activated
	 */
	final protected void activated(int p_itemNumber) {
		//gain the resources for tracking digits
		gainResources();
		//prepare the tap features
		setDynamicFeatures(getFeatures());
		
		// Resources and softkeys are prepared before the superclass activation runs.
		super.activated(p_itemNumber);
	}

	/**
	 * Perform certain actions when this menu is deactivated
	 * 
	*/
	final protected void deactivated() {
		//release the resources used to track dialing
		releaseResources();
		
		// Stop any notifications started by this menu
		TaskComponent.ApplicationProxy applicationProxy = getApplicationProxy();
		if (applicationProxy != null) {
			applicationProxy.stopNotification(MY_PRIORITY);
			applicationProxy.stopNotification(MY_PRIORITY_LOW);
		}
		
		super.deactivated();
	}

	/**
	 * Keeps the list newest first: the new item goes before the first entry with an older
	 * timestamp, after any equal ones; for 300, 200, 100, inserting 250 stops at 200, steps back
	 * and lands between 300 and 200, while 50 finds nothing older and is appended.
	 */
	private final void DescendingInsert(List list, CallHistoryItem newData) {
        if (list.size() == 0) {
            list.add(newData);
            return;
        }
        boolean found = false;
        ListIterator iter = list.listIterator();
        while (iter.hasNext()) {
            CallHistoryItem currentData = (CallHistoryItem) iter.next();
            if (currentData.getTimestamp() < newData.getTimestamp()) {
                found = true;
                break;
            }
        }
        if (found) {

            if (iter.hasPrevious()) {
                iter.previous();
                iter.add(newData);
            } else {
                list.listIterator().add(newData);
            }
        } else {
            // oldest item, append at the end
            iter.add(newData);
        }
    }

    private final List sortCallHistoryItems(CallHistoryItem[] array) {
    	// Rebuilds a sorted copy on each call, so the history array itself is left in its order.
    	List items = new DoublyLinkedList();
    	for(int i = 0; i < array.length; i++) {
    		DescendingInsert(items, array[i]);
    	}
    	return (items);
    }

	protected void createMenuList() {
        // Add the list of menu items to the menu list
        List list = new DoublyLinkedList();
        // Menu items are numbered by sorted position, and that number is later used to index the
        // history.
        List sortedList = sortCallHistoryItems( history.getCalls() );
        for (int i = 0; i < sortedList.size(); i++) {
            MenuItem item = createNewMenuItem(i, (CallHistoryItem)sortedList.get(i) );
            list.add( item );
        }
        // The old items are cleared before the new list is set.
        clearList();
	    setList( list );
		if( showCallType == 1 ) {
		    setTitle(PhraseTags.CALL_HISTORY_S.toString(PhraseTags.getPhraseText(1348) + " " + "(" + list.size() + ")"));
		} else if( showCallType == 0 ) {
		    setTitle(PhraseTags.CALL_HISTORY_S.toString(PhraseTags.getPhraseText(1342) + " " + "(" + list.size() + ")"));
		} else if( showCallType == 2)
		{
			setTitle(PhraseTags.CALL_HISTORY_S.toString(PhraseTags.getPhraseText(1341) + " " + "(" + list.size() + ")"));
		}
	}

	private final MenuItem createNewMenuItem(int p_itemNumber, CallHistoryItem p_callinfo) {
		MenuItem item;

		// Each field of the row is derived from the call's direction at this index, which selects
		// the called party for outgoing calls and the calling party otherwise.
		String number = getNumber(p_callinfo, p_itemNumber);
		String lineLabel = getValue(p_callinfo, p_itemNumber);
		int plm = getCallType(p_callinfo, p_itemNumber);
		String name = getCallerId(p_callinfo, p_itemNumber);
		String timestamp = getTimeStamp(p_callinfo);
		// The item's name joins the caller text and timestamp; getListItem and highlitedName find
		// items by this name.
		String l = name + "," + timestamp;	
		CallHistoryData data = new CallHistoryData(plm, name, timestamp, number, lineLabel, p_itemNumber, new BLFSubscriptionData(p_callinfo.getDn(), getSubscribee(p_callinfo, p_itemNumber)));
		
		// Outgoing calls get icon 2067 and incoming calls icon 2066.
		item = new MenuItem(DialableFeature.DIAL_STATE.getId(), l, data, CallHistoryItemMenu.class,			
				PhraseTags.getPhraseText(762), DrawInfo.drawInfo, direction(p_itemNumber) == 0 ? 2067 : 2066, 0);

		item.supportsLoading();
		item.setApplicationProxy(getApplicationProxy());
		item.setMenu(this);
		item.register(theComponent);
		return item;
	}
	
	/**
	 * Falls back to the directory number when the call carries no line label.
	 */
	private String getLineLabel(CallHistoryItem item) {
        String label = item.getLineLabel();
	    if (label.equals("")) {
	    	label = item.getDn();            
        }
        return label;
	}
	
	/**
	 * For incoming calls with several caller ids the first entry is used, and the alternate number
	 * is preferred over the calling number.
	 */
	private String getCallerId(CallHistoryItem item, int itemNumber) {
	    String callerId = "";
	    String calleeId = "";
	    // Check to get the valid calling information
	    if (direction(itemNumber) == 0) {
	        callerId = item.getCalledPartyName();
	        calleeId = item.getCalledPartyNumber();
	    } else {
	        callerId = (item.getCallerIdCount() > 1) ? item.getCallingPartyName(0) : item.getCallingPartyName();		
	        calleeId = (item.getCallerIdCount() > 1) ? item.getAlternateCallingPartyNumber(0) : item.getAlternateCallingPartyNumber();	        
	        if (calleeId == null || calleeId.equals("")) {
	            calleeId = (item.getCallerIdCount() > 1) ? item.getCallingPartyNumber(0) : item.getCallingPartyNumber();	            	            
	        }
	    }
	    
	    // On a reversed layout, a name that R2d.getDisplayString leaves unchanged is wrapped in
	    // the Unicode left-to-right embedding and pop-directional marks so it keeps its order.
	    if (Skin.isUserInterfaceReversed() &&!callerId.equals("") && R2d.getDisplayString(callerId).equals(callerId) ) {
            callerId = new StringBuffer().append('\u202A').append(callerId).append('\u202C').toString();
	    }
	    
	    // Without a hunt pilot the result is the name, else the number, else phrase 879 when blank
	    // after trimming; with one, a name "Desk" and number "1234" yield "Desk (1234)".
	    String result = "";
	    
	    // Calls through a hunt pilot show both the name and the number
        if (item.getHuntPilotName().equals("") && item.getHuntPilotNumber().equals("")) {
            result = callerId;
	        if (callerId.equals("")) {
	            result = calleeId;
	        }
	        if (result.trim().equals("")) {
	            result = PhraseTags.getPhraseText(879);
	        }
	    } else if (callerId.equals("") && calleeId.equals("")) {
            result = PhraseTags.getPhraseText(879);
	    } else if (callerId.equals("")) {
	        result = calleeId;
	    } else {
	        String calleeSubstring;
	        // Right-to-left layouts keep the number embedded left-to-right
            if (Skin.isUserInterfaceReversed()) {
                calleeSubstring = calleeId.equals("") ? "" : "\u202A" + " (" + calleeId + ")" + '\u202C';
            }
            else {
                calleeSubstring = calleeId.equals("") ? "" : " (" + calleeId + ")";
            }
	        result = new StringBuffer().append(callerId).append(calleeSubstring).toString();
	    }
	    return result;
	}
	
	/**
	 * The time is formatted in TimeFormat's time zone and joined with the date by a comma.
	 */
	private String getTimeStamp(CallHistoryItem item) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(item.getTimestamp()));
		cal.setTimeZone( TimeFormat.getTimeZone() );
		String timestamp = TimeFormat.formatTimeString( cal, false, true );        
		return new StringBuffer().append(timestamp).append(",").append(TimeFormat.formatDateString(new Date(item.getTimestamp()))).toString();
	}

	/**
	 * Same selection as getCallerId's number: called number for outgoing calls, else alternate
	 * then calling number.
	 */
	private String getNumber(CallHistoryItem item, int itemNumber) {
	    
	    // Check to get the valid calling information
	    String number = "";
	    if (direction(itemNumber) == 0) {
	        number = item.getCalledPartyNumber();
	    } else {
	        number = (item.getCallerIdCount() > 1) ? item.getAlternateCallingPartyNumber(0) : item.getAlternateCallingPartyNumber();
	        if (number == null || number.equals("")) {
	            number = (item.getCallerIdCount() > 1) ? item.getCallingPartyNumber(0) : item.getCallingPartyNumber();	            
	        }
	    }

	    return number;
	}
	// Number used for the BLF subscription of the item.
	private String getSubscribee(CallHistoryItem item, int itemNumber) {
		String number = "";
		if (direction(itemNumber) == 0) {
			number = item.getCalledPartyNumber();
		} else {
			number = (item.getCallerIdCount() > 1) ? item.getAlternateCallingPartyNumber(0) : item.getAlternateCallingPartyNumber();
			if(number == null || number.equals("")) {
			    number = (item.getCallerIdCount() > 1) ? item.getCallingPartyNumber(0) : item.getCallingPartyNumber(); 
			}
		}
		return number;
	}

	
	/**
	 * Second label line: with no hunt pilot, the number appears only when a name took the first
	 * line; with a hunt pilot it shows the pilot name, else the pilot number, else phrase 319,
	 * through the Fors phrase.
	 */
	private String getValue(CallHistoryItem item, int itemNumber) {
	    String number = "";
	    String name = "";
	    // Check to get the valid calling information
	    if (direction(itemNumber) == 0) {
	        name = item.getCalledPartyName();
	        number = item.getCalledPartyNumber();
	    } else {
	        name = (item.getCallerIdCount() > 1) ? item.getCallingPartyName(0) : item.getCallingPartyName();		
	        number = (item.getCallerIdCount() > 1) ? item.getAlternateCallingPartyNumber(0) : item.getAlternateCallingPartyNumber();
	        if (number == null || number.equals("")) {
	            number = (item.getCallerIdCount() > 1) ? item.getCallingPartyNumber(0) : item.getCallingPartyNumber();	            
	        }
	    }
	    
	    String name2 = item.getHuntPilotName();
	    String number2 = item.getHuntPilotNumber();
	    String lineLabel = "";
	    
	    // If call is associated with a Hunt Pilot, show the pilot name or number
        if (name2.equals("") && number2.equals("")) {
            if (name.equals("")) {
                lineLabel = "";
            } else {
                lineLabel = number;
            }
        } else {
            if (!name2.equals("") && Skin.isUserInterfaceReversed() && R2d.getDisplayString(name2).equals(name2)) {
                name2 = new StringBuffer().append('\u202A').append(name2).append('\u202C').toString();
            }
            lineLabel = PhraseTags.Fors.toString(name2.equals("") ?   (number2.equals("") ? PhraseTags.getPhraseText(319) : number2) : name2);
        }
	    return lineLabel;
	}

	/**
	 * Maps the list name an item came from to 0, 1 or 2; an unrecognised name also gives 0.
	 */
	private int getCallType(CallHistoryItem item, int itemNumber) {
	    if (item.getCallHistoryName().equals(missedCallPropertyName)) {
	        return 0;
	    } else if (item.getCallHistoryName().equals(receivedCallPropertyName)) {
	        return 1;
	    } else if (item.getCallHistoryName().equals(placedCallPropertyName)){
	        return 2;
	    }
	    return 0;
	}
	
	private final void allCalls() {
		// Persists the choice in the history-mode setting so the next open starts in the same
		// view, then rebuilds and scrolls back to the top.
		showCallType = 1;
		history.setShowCallType( showCallType );
		history.updataLineCallHistory();
        showModeProperty.setValue(1);
        showModeProperty.commit();
		updateMenuModel();
		notifyScrollToHomeToView();
	}

	private final void missedCalls() {
		showCallType = 0;
		history.setShowCallType( showCallType );
		history.updataLineCallHistory();
        showModeProperty.setValue(0);
        showModeProperty.commit();
		updateMenuModel();
		notifyScrollToHomeToView();
	}

	private Feature[] getConfirmFeatureSet() {
		// The confirmer has two keys, CANCEL and DELETE, which come back to
		// confrimerSoftkeyFeatureInvoked.
		Feature[] list = new Feature[2];
		list[0] = Features.createApplicationFeature(Features.CANCEL);
		list[1] = Features.createApplicationFeature(Features.DELETE);
		return list;
	}

	public void confrimerSoftkeyFeatureInvoked(Feature key, int number, ComponentModel childModel) {
		if (key.getData().equals(Features.CANCEL)) {
			((ConfirmModel) childModel).myRemoveMe();
		} else if (key.getData().equals(Features.DELETE)) {
		    
			// objData is null for a clear request and a DelFeature for a single delete, matching
			// what clear and delete pass.
			Object obj = ((Confirmer.MyData) childModel.getFeature().getData()).objData;
			// A separate history object with the current call type performs the removal, leaving
			// the shown one untouched.
			LineCallHistory callHistory = new LineCallHistory(lineIndex, lineFeature);
			callHistory.setShowCallType( showCallType );

			if( obj != null ){
			    DelFeature f = (DelFeature) obj;
			    callHistory.removeCall( f.callItem, f.callType );
			} else {
			    callHistory.clear();
			}
			((ConfirmModel) childModel).myRemoveMe();
		}
	}

	/**
	 * Controls feature when clear was invoked at this menu level
	 */
	private final void clear() {
		String description = PhraseTags.getPhraseText(1349);
		String message = PhraseTags.getPhraseText(1350);
		
		// Dial tracking and notifications stop before the confirmer opens on top of the list.
		releaseResources();
		
		getApplicationProxy().stopNotification(MY_PRIORITY);
		getApplicationProxy().stopNotification(MY_PRIORITY_LOW);

		Confirmer confirmer = new Confirmer(getApplicationProxy(),
				description,
				getConfirmFeatureSet(),
				new Confirmer.MyData(Skin.RESOURCE_ICON_ALERT,
						null,
						null, 
						message,
						null),
						this);

		addChild(confirmer);
		openChild(confirmer.getName());
	}

	/**
	 * Controls feature delete at this menu level
	 */
	private final void delete(int itemNo) {
		String description = PhraseTags.getPhraseText(1338);
		String message = PhraseTags.getPhraseText(1339);
		
		releaseResources();
		
		getApplicationProxy().stopNotification(MY_PRIORITY);
		getApplicationProxy().stopNotification(MY_PRIORITY_LOW);

		// The call and its type are captured now by index in the history.
		Confirmer confirmer = new Confirmer(getApplicationProxy(),
				description,
				getConfirmFeatureSet(),
				new Confirmer.MyData(Skin.RESOURCE_ICON_ALERT,
				                     null,
				                     null, 
				                     message,
				                     new DelFeature(history.getCall(itemNo), history.getCallType(itemNo))),
				this);

		addChild(confirmer);
		openChild(confirmer.getName());
	}
	
	
	public final void dial() {
		ApplicationManager appMan = SystemManager.getApplicationManager();
        if (appMan != null) {
            if (appMan.getApplicationByName("appmenu").isActive()) {
                ((ComponentApplication)appMan.getApplicationByName("appmenu")).requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
            }
        }
		// Does nothing when no item is highlighted.
		MenuItem menuItem = (MenuItem)getListItem(highlitedName);
		if (menuItem != null) {
			dialerReservation.dialEnbloc(((CallHistoryData)menuItem.data).directoryNumber);
		}
	}

	public final void dial(String number) {
		MenuItem menuItem = (MenuItem)getListItem(highlitedName);
		// Places the highlighted number together with the given string.
		dialerReservation.dialEnbloc(((CallHistoryData)menuItem.data).directoryNumber, number);
	}


	private final void callDetails(int itemNumber) {
		releaseResources();
		getApplicationProxy().stopNotification(MY_PRIORITY);
		getApplicationProxy().stopNotification(MY_PRIORITY_LOW);
		Component comp;
		// Calls with more than one caller id open the multi-party details view; others open the
		// single-call view with the number and caller text worked out here.
		if (history.getCall(itemNumber).getCallerIdCount() > 1) {
		    ComponentFeature feature = new ComponentFeature( "", false, 0, null );
			comp = ( new CallHistoryDetails() ).createItem( new CallHistoryDetails.MyData( history.getCall( itemNumber ), direction( itemNumber ), lineIndex ), "", getApplicationProxy(), feature );
			addChild(comp);
			openChild(comp.getName());
			reRegisterDialReservation = false;
		}
		else {
		    String number = getNumber(history.getCall(itemNumber), itemNumber);
		    ComponentFeature feature = new ComponentFeature( "", false, 0, null );	
            String callerId = getCallerId(history.getCall(itemNumber), itemNumber);
		    comp = ( new CallDetails() ).createItem( new CallDetails.MyData( history.getCall( itemNumber ), number, history.getName(itemNumber), history.getCallType(itemNumber), callerId, lineIndex ), "", getApplicationProxy(), feature );
		    addChild(comp);
		    openChild(comp.getName());
			reRegisterDialReservation = false;
		}
	}

	public final void callBusy( Component errorMessage ) {
	    releaseResources();
	    addChild( errorMessage );
	    openChild( errorMessage.getName() );
	}
	
	public final void callError() {
	    // Shows phrase 532 for 3000 ms, then gives up application focus.
	    getApplicationProxy().startNotification(PhraseTags.getPhraseText(532), 3000, 0);
	    getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.DIAL_FEATURE_INACTIVE);
	}	

	public final void callComplete() {
	    getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	}

	/**
	 * An empty dial string places no call; the list stays as it is.
	 */
	public final void emptyStrDialed() {
	}
	
	/**
	 * Returns the direction of the call
	 */
	private int direction(int p_index) {
		// Missed and received calls count as incoming, direction 1; any other type counts as
		// outgoing, 0.
		if (history.getCallType(p_index) == 0) {	// Missed
			return 1;						// In coming call
		} else if (history.getCallType(p_index) == 1) {	// Received
			return 1;						// In coming call
		} else {									// Dialed (== 2)
			return 0;						//	Out going call
		}
	}

	/**
	 * Controls menu feature activations.
	 */
	protected void featureInvoked(Feature feature, int p_itemNumber) {
	    // BACK and EXIT close the menu only while it is open.
	    if (feature.getData().equals(Features.BACK) && opened) {
	        removeMe();	        
	    } else if ((feature.getData().equals(Features.EXIT)) && opened) {
	        removeMe();
		} else if (feature.getData().equals(Features.CALL)) {
			MenuItem menuItem = (MenuItem)getListItem(highlitedName);
			// Dialing is blocked only for a highlighted item without a number.
			if ((menuItem == null) || !((CallHistoryData)menuItem.data).directoryNumber.equals("")) {
				dial();
			}
		} else if (feature.getData().equals(Features.MISSED)) {
			missedCalls();
		} else if (feature.getData().equals(Features.ALL_CALLS)) {
			allCalls();
		} else if (feature.getData().equals(Features.DETAILS)) {
			callDetails(getListItemNumber(highlitedName));
		} else if (feature.getData().equals(Features.EDIT_DIAL)) {
			MenuItem menuItem = (MenuItem)getListItem(highlitedName);
			if ((menuItem == null) || !((CallHistoryData)menuItem.data).directoryNumber.equals("")) {
				int itemNumber = getListItemNumber(highlitedName);
				// Dial tracking and notifications stop before the superclass opens the highlighted
				// item.
				releaseResources();
				getApplicationProxy().stopNotification(MY_PRIORITY);
				getApplicationProxy().stopNotification(MY_PRIORITY_LOW);
				super.activate(itemNumber);
			}
		} else if (feature.getData().equals(Features.CLEAR)) {
			clear();
		} else if (feature.getData().equals(Features.DEL_CALL)) {
			delete(getListItemNumber(highlitedName));
		} else {
			// Any feature not handled here goes to deferFeature.
			deferFeature(feature,p_itemNumber);
		}
	}

	/**
	 * Set the dial string to the highlited item's number and show the line
	 * and the relative time of the call.
	 */
	final protected void highlite(String p_itemName) {
		MenuItem menuItem = (MenuItem)getListItem(p_itemName);
		if (menuItem != null) {
			if (dialerReservation != null) {
				// Arms the dial reservation with this item's number, if one exists.
				dialerReservation.setDialString(((CallHistoryData)menuItem.data).directoryNumber);
			}
			int n = ((CallHistoryData)menuItem.data).itemNumber;
			if (n >= 0) {
				long l = history.getCall(n).getTimestamp();
				// Multi-line phones show the line label for 5 s and the relative call time for 15
				// s at the lower priority; single-line phones show only the time, for 10 s.
				if ( multiLinePhone ) {
					getApplicationProxy().startNotification(PhraseTags.ON_S.toString(getLineLabel(history.getCall(n))), 5000, MY_PRIORITY);
					getApplicationProxy().startNotification(TimeFormat.formatRelativeDateString(l), 3 * 5000, MY_PRIORITY_LOW);					
				} else {
					getApplicationProxy().startNotification(TimeFormat.formatRelativeDateString(l), 5000 * 2, MY_PRIORITY);
				}

				super.highlite(p_itemName);
			}
		}
	}

	/**
	 * When the item is unhighlighted stop the notifications shown for it.
	 */
	final protected void unhighlite(String p_itemName) {
	    // Skipped before initialization or for a name no longer in the list.
	    if (( !isInitialized() ) || (getListItemNumber(p_itemName) < 0 )) {
	        return ;
	    }
		super.unhighlite(p_itemName);
		getApplicationProxy().stopNotification(MY_PRIORITY);
		getApplicationProxy().stopNotification(MY_PRIORITY_LOW);
	}

	/**
	 * Release the resources for tracking calls.
	 */
	private void releaseResources() {
		// Safe to call repeatedly: it acts only while resources are held and resets the flag.
		if (resourcesGained) {
			if (dialerReservation != null) {
			    dialerReservation.dispose();
				dialerReservation = null;
			}
			resourcesGained = false;
		}
	}

	/**
	 * Grab the resources for tracking dialing
	 */
	private void gainResources() {
		// Creates and initializes the reservation on first gain; a held one is registered again
		// only when reRegisterDialReservation is set.
		if (!resourcesGained){
			dialerReservation = new DialReservationProxy(this, getApplicationProxy());
			dialerReservation.initialize();
            resourcesGained = true;
		} else if (reRegisterDialReservation) {
		    dialerReservation.register();
		    reRegisterDialReservation = false;
		}
		
		//registering the details for tracking
		if( history.getNumberCalls() > 0 ) {
		    // With calls, digit tracking resumes and the highlighted item's number is armed; an
		    // empty list pauses tracking.
		    dialerReservation.resume();
		    MenuItem menuItem = getMenuItem(highlitedName);
		    dialerReservation.setDialString(((CallHistoryData)menuItem.data).directoryNumber);
		} else {
		    dialerReservation.pause();
		}
		
	}

	protected final void pauseMe() {
        // While paused, propertyChanged only records changes; resumeMe applies them.
        menuPaused = true;
	    
        // A child model has been opened and we  want to stop our dial reservation.
        TaskComponent.ApplicationProxy applicationProxy = getApplicationProxy();
		applicationProxy.stopNotification(MY_PRIORITY);
		applicationProxy.stopNotification(MY_PRIORITY_LOW);
			
		if( resourcesGained ) {
		    //stop tracking digits
			dialerReservation.pause();
		}
	}
	
	protected final void resumeMe() {
		menuPaused = false;
		// A change recorded during the pause triggers a full rebuild, which also sets digit
		// tracking.
		if( propertyChangedWhilePaused ) {
		    updateMenuModel();
		} else {
		    //resume tracking digits		
		    if( resourcesGained && ( history.getNumberCalls() > 0 ) ) {
		        dialerReservation.resume();
			}
		}
		// The reservation is registered again whenever one is held.
		if (dialerReservation != null) {
		    dialerReservation.register();
		}
	}
	
	public final InterfaceProxy subscribe(MessageFamily messageFamily,MessageSink messageSink) {
       // Forwarded to the application proxy so the dial reservation subscribes on this menu's
       // queue.
       return getApplicationProxy().subscribe(messageFamily,messageSink);
    }
    public final void unsubscribe(InterfaceProxy proxy) {
       getApplicationProxy().unsubscribe(proxy);
    }
    
    // Refreshes the softkeys once the line properties have settled
    private final class MyTimerListener implements ITimerListener {
        /**
         * Refreshes softkeys after line properties change, unless a child's keys are showing.
         */
        public final void timerFired(Timer timer) {
            if (!hasChildren()) {
                setDynamicFeatures(getFeatures());
            }
        }

        public final void timerCanceled(Timer timer) {
        }
    }
}
