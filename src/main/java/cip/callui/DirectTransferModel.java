/*
 * Builds the list page used to pick a transfer target or dial from call history. The list holds
 * held sessions, then a telephone-keypad input field, then call history entries that match what
 * has been typed. Each keystroke in the field restarts a short refilter timer and pushes the dial
 * string, completed with the default domain, into a dial reservation. When the timer fires,
 * refilterForSessions rebuilds itemsList from the unfiltered store that populateList fills from
 * the call history properties. Selecting a session and invoking Transfer sends transfer completion
 * to that session; selecting a history entry or typing a valid number dials en bloc on the line
 * that the call UI model chooses. initialize must run before inputTextChanged, featureInvoked or
 * dispose, because it creates the dial reservation, the property and timer proxies and the list.
 * callFeatureChanged then closes the model as the tracked call rings out, fails or ends, and
 * dispose releases those resources unless the model is cached.
 */
package cip.callui;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.app.ModeInfoIF;
import cip.callagent.AbbreviatedDialFeature;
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
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLInputProxy;
import cip.comp.SLListFullDisplay;
import cip.comp.SLMenuModelIF;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.msui.MediaStimulusManager;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sipcc.FeatureKeyHandler;
import cip.snf.BLFSubscriptionData;
import cip.srch.SearchListItemModel;
import cip.srch.SearchListModel;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.StringEnum;
import cip.util.TimeFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.Vector;

public class DirectTransferModel extends SearchListModel implements CallUiChildIF, DialReservationIF, SLMenuModelIF {
   public static final String pageId = "SessionList"; // Model ID
   /**
    * One unfiltered list for each effective line feature plus index 0, which holds the combined
    * history used when per-line history is off; with two line features this gives three lists.
    */
   private static final int LISTS_SUPPORTED = DeviceLines.getEffectiveLineFeatureCount() + 1 ;

   /**
    * Wall-clock time in ms until which further keystrokes only shorten the pending refilter delay
    * instead of opening a new FILTER_LOCK_INTERVAL window.
    */
   private long filterUnlockTime;

   /**
    * Feature id supplied by the creator; callControlKeyEvent completes a transfer only when this
    * equals the TRANSFER feature id.
    */
   private int targetFeature = -1;

   /**
    * Static, so every instance shares these arrays; getFeatures overwrites slot 1 with a fresh
    * TRANSFER copy each time a session is selected.
    */
   protected static Feature []xferFeatures = new Feature[2];
   /**
    * Cancel and Call soft keys for a selected call history entry; getFeatures recomputes whether
    * Call is enabled on every call.
    */
   protected static Feature []listItemFeatures = new Feature[2];
   /**
    * Soft keys shown while the input field is selected; slot 0 is backspace and slot 3 is the URI
    * dial key whose label flips between "A B C" and "1 2 3".
    */
   private static Feature []onHookDialingFeatures = new Feature[5];

   private MyPropertyListener myPropertyListener;
   private IPropertyListener.Proxy propertyListenerProxy;

   /**
    * Starts as NULL_TIMER so that cancel() and getIsRunning() can be called before any refilter
    * timer has been created; inputTextChanged also handles the null value left by a non-cached
    * dispose.
    */
   private Timer refilterTimer = Timer.NULL_TIMER;
   private static final String REFILTER_TIME_OUT = "timer_list_refilter";

   protected DialReservationProxy dialerReservation;

   /**
    * Length in ms of one refilter window; see inputTextChanged for how keystrokes inside a window
    * share it.
    */
   private static final int FILTER_LOCK_INTERVAL = 200;

   private String defaultDomain = ""; // to construct a full URI when domain is missed

   /**
    * Set by the two-argument closeFeature; sessionListFiltered then removes the model, and the
    * refilter timer callback skips refiltering while it is set.
    */
   private boolean closeOnNextRefilter = false; // indicate when the model should remove itself

   protected CallFeaturesProperty callFeaturesEnabled = null;

   private int lastOpenedLineType = -1; // keeps track of the line type last used when opening the call history page
                                        // if the opened line type changes then the data set is cleared, as the
                                        // filtering is not updated.
   public List itemsList = null; // list to feed UI

   /**
    * Read only through isOnHookDialMode, which also needs offHookStarted to be false.
    */
   private boolean onHookDialMode = false;
   private boolean offHookStarted = false;
   private boolean offHookSwitchToUriDial = false;
   /**
    * Set after a non-empty dial string is dialed and blocks further dials until callComplete or
    * dispose clears it.
    */
   private boolean isDialingInProgress = false;
   /**
    * While true, getListEnabled reports the list as disabled; dispose stops a running throbber.
    */
   protected boolean isThrobberRunning = false;
   /**
    * Zero means no call is tracked yet; callCreated sets it, and the RINGOUT, PROCEEDING and
    * OFFHOOK updates adopt the first call number they see.
    */
   protected int callNumber = 0;
   /**
    * Receives forwarded keys and call control features; it is null until callCreated and reset by
    * dispose, so every use checks it first.
    */
   protected ICall callCommandProxy = null;
   /**
    * True while the input field is in alpha mode; it picks the URI dial key label and which mode
    * toggleABC123SwitchKey switches to.
    */
   private boolean abcmode = false;
   private boolean speedDialFeatureInvoked = false;

   /**
    * Static, so it is shared by every instance; featureInvoked sets it when URI dial is pressed
    * off hook, and dispose clears it only when onHookDialMode is true.
    */
   private static boolean offHookSwitchToUriDialPending = false;
   static { // initializing static features for on hook dial call model
      xferFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
      // Filled by getFeatures with a Transfer copy once a session is selected.
      xferFeatures[1] = null;
      listItemFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
      listItemFeatures[1] = Features.createApplicationFeature(Features.CALL);
      onHookDialingFeatures[0] = Features.createBackspaceFeature();
      onHookDialingFeatures[1] = Features.createApplicationFeature(Features.CALL, 1016);
      onHookDialingFeatures[2] = Features.createApplicationFeature(Features.CANCEL, 1016);
      onHookDialingFeatures[3] = Features.createApplicationFeature(Features.URI_DIAL, 1016);
      onHookDialingFeatures[4] = Features.createApplicationFeature(Features.ABBREVIATED_DIAL, 1016);
   }

   /**
    * Session states listed as transfer targets; isAllowedState also accepts CONNECTED when
    * completing a transfer, but connected sessions are not listed.
    */
   private static final int []_allowedStates = {
      CallControlState.LOCALHOLD.getId(),
      CallControlState.REMOTEHOLD.getId(),
      CallControlState.HOLDREVERTED.getId()
   };

   /**
    * Sets the title and prompt from the phrase table and records the target feature. Setting
    * offHookStarted to true makes isOnHookDialMode return false from the start.
    */
   public DirectTransferModel(int targetFeature) {
      super(pageId, LISTS_SUPPORTED);

      setTitle(PhraseTags.getPhraseText(177));

      setPrompt(PhraseTags.getPhraseText(3987));

      this.targetFeature = targetFeature;

      offHookStarted = true;
   }

   /**
    * Pauses this model.
    */
   protected void pauseMe() {
      // The reservation is created only in initialize, so pausing before that does nothing.
      if (dialerReservation != null) {
         dialerReservation.pause();
      }
   }

   /**
    * Registers the reservation again before resuming it, in the same order that initialize uses
    * for a cached model.
    */
   protected final void resumeMe() {
      if (dialerReservation != null) {
         dialerReservation.register();
         dialerReservation.resume();
      }
   }

   /**
    * {@inheritDoc}
    */
   protected void initialize() {
      // A cached model whose list is already populated keeps its listeners, proxies and
      // reservation and only re-registers and resumes dialing. Any other model creates all of them
      // here, and the matching non-cached dispose path removes them.
      super.initialize();

      if (isModelCached && isListPopulated) {
         // set transfer model dialing mode to pre-dialing mode
         dialerReservation.register();
         dialerReservation.resume();
         MediaStimulusManager.enableMediaButton(true);
      } else {
         itemsList = new DoublyLinkedList();

         this.myPropertyListener = new MyPropertyListener();
         // Property changes reach MyPropertyListener as queued messages through this proxy, and
         // dispose must remove this same proxy from each property and from the queue manager.
         this.propertyListenerProxy = (IPropertyListener.Proxy)getApplicationProxy().getQueueManager()
               .createProxy(new IPropertyListener.Dispatcher(myPropertyListener), IPropertyListener.FAMILY);

         dialerReservation = new DialReservationProxy(this, getApplicationProxy());
         dialerReservation.initialize();
         dialerReservation.setDialString(""); // set transfer model dialing mode to pre-dialing mode

         // call history properties whose changes trigger a refilter of the call history list
         Property.getProperty("device.callhist.missedcallscleared").addListener(propertyListenerProxy);
         Property.getProperty("device.callhist.receivedcallscleared").addListener(propertyListenerProxy);
         Property.getProperty("device.callhist.placedcallscleared").addListener(propertyListenerProxy);
         Property.getProperty("device.callhist.missedcallsprovisioned").addListener(propertyListenerProxy);
         Property.getProperty("device.callhist.placedcallsprovisioned").addListener(propertyListenerProxy);
         Property.getProperty("device.callhist.receivedcallsprovisioned").addListener(propertyListenerProxy);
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

         // Refilter timers created in inputTextChanged report to this proxy, so it must exist
         // before the first keystroke.
         this.timerProxy = (ITimerListener.Proxy)proxy.subscribe(ITimerListener.FAMILY, 
               new ITimerListener.Dispatcher(theTimerListener));
         // Read only on the non-cached path; a cached model keeps the property fetched when it was
         // first built.
         this.callFeaturesEnabled = (CallFeaturesProperty) SystemManager.getPropertyManager().
               getProperty("device.callagent.callfeaturesenabled");
         
      }

      // Read again on every open, because the cached dispose path resets defaultDomain to "".
      if (SystemManager.getPropertyManager().propertyExists("device.settings.config.organizationtopleveldomain")) {
         defaultDomain = ((StringProperty)SystemManager.getPropertyManager().
               getProperty("device.settings.config.organizationtopleveldomain")).getValue();
      } 

      // A line index of 0 or less means no line is selected, and lineType then stays 0.
      int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();      
      int lineType = 0;
      
      if (lineIndex > 0) {
         lineType = ((LineProperty)Property.getProperty(LineProperty.createPropertyName(lineIndex))).getLineType(); 
      }
      // The unfiltered store is cleared when the line type changed since the last open, and also
      // on every open while the device.accessories.bt.hfuconnected property is true and the line
      // type is 3.
      if ( (lastOpenedLineType != lineType) || ((((BooleanProperty)SystemManager.getPropertyManager().getProperty(
            "device.accessories.bt.hfuconnected")).getValue()) && lineType == 3) ) {
         clearUnFilteredList();
      }
      lastOpenedLineType = lineType;

      // use telephone keypad for the search data
      inputField = createInputItem("EditDialField", 0, "", "",
            KateProperty.KATE_TELEPHONE, null, true, true);
      inputField.enableLeftRightNavigation(false);
      inputField.setDefaultText("");
      // Push the held sessions and then the input field onto the list
      LineListModel lineList = CallUi.getCallUIModel().getLineListModel();
      // Collects sessions from every allowed state into one list so they can be sorted together.
      java.util.List lst = new ArrayList();
      if (lineList != null) {
         for(int ndx = 0; ndx < _allowedStates.length; ndx++) {
            java.util.List sessions =
                  lineList.getSessionsByState(_allowedStates[ndx]);
            for (int sessionNdx = 0; sessionNdx < sessions.size(); sessionNdx++) {
               // do not add the parked call to the transfer list
               if (((SessionItemModel)sessions.get(sessionNdx)).getCallFeature().getCallCause() != 14) {
                  lst.add(sessions.get(sessionNdx));
               }
            }
         }
      }
      // Sorting uses the sessions' own compareTo, so the final order does not follow the order of
      // _allowedStates.
      Collections.sort(lst);
      itemsList = new DoublyLinkedList();
      for(int ndx = 0; ndx < lst.size(); ndx++) {
         itemsList.add(lst.get(ndx));
      }
      // The input field goes after the sessions; populateList and getNewestTimeStamp depend on
      // this, because they read history entries starting just after the field.
      itemsList.add(inputField);
      // populateList appends new history entries and then calls refilterForSessions, which
      // rebuilds itemsList, so setList below installs the refiltered list.
      populateList();
      addSubscriptions();
      setList(itemsList);
      notifyUpdateToView(FIELD_REPLACE_LIST);
      // Focus and selection go to the input field, so typed digits go straight into the search;
      // updateListItems then refreshes the whole visible range.
      this.setFocusElement("INPUT_FIELD");
      inputField.setEnabled(true);
      this.setSelectedIndex(itemsList.indexOf(inputField)); 
      this.updateListItems(0, theList.get().size());
   }

   /**
    * Records the call that this model dials on; later keys and call control features are forwarded
    * to command.
    */
   protected void callCreated(int callNumber, ICall command) {
      this.callNumber = callNumber;
      this.callCommandProxy = command;
   }

   /**
    * Builds help rows: row 0 is a fixed header, and each row after it describes one list item, so
    * three items give an array of four. Entries that are not call history keep only a fresh data
    * object with no name or value; an empty or null list returns null.
    */
   protected ModeInfoIF.ModeInfoItemData []getModeInfoData() {
      List items = getListItems();
      if (items != null && items.size() != 0) {
         int size = items.size() + 1;
         ModeInfoIF.ModeInfoItemData [] data = new ModeInfoIF.ModeInfoItemData[size];

         data[0] = new ModeInfoIF.ModeInfoItemData();
         data[0].helpIndex = "0";
         data[0].name = PhraseTags.getPhraseText(4510);
         data[0].value = "";
         data[0].type = ListItemType.TYPE_NORMAL;

         for (int ndx = 1; ndx < size; ndx++) {
            data[ndx] = new ModeInfoIF.ModeInfoItemData();
            Object listItem = items.get(ndx-1);
            if (listItem instanceof CallHistoryItemModel) {
               CallHistoryItemModel item = (CallHistoryItemModel)listItem;
               // The combined call count string is appended directly after the name.
               data[ndx].name = item.getName() + item.getCombinedCallCount();
               String timeString = TimeFormat.formatRelativeDateString(
                     item.getCallTime().getTime(), true, true);
               data[ndx].value = item.getDn() + ", " + timeString;
            }
         }
         return data;
      } else {
         return null;
      }
   }


   /**
    * {@inheritDoc}
    */
   protected void dispose() {
      // Per-open state is reset on both paths, so a cached model reopens with an empty, enabled
      // input field in telephone mode and with no tracked call.
      isDialingInProgress = false;
      abcmode =false;
      callNumber = 0;
      closeOnNextRefilter = false;
      offHookSwitchToUriDial = false;
      inputField.setData("");
      inputField.setEnabled(true);
      inputField.setInputMode(KateProperty.KATE_TELEPHONE);
      callCommandProxy = null;
      if(isThrobberRunning) {
         stopThrobber();
         isThrobberRunning = false;
      }
      // A non-cached model releases everything that initialize created. refilterTimer is set to
      // null, and inputTextChanged checks for null, so it creates a new timer if typing ever
      // reaches this instance again.
      if (!isModelCached) {
         dialerReservation.dispose();
         Property.getProperty("device.callhist.missedcallscleared").removeListener(propertyListenerProxy);
         Property.getProperty("device.callhist.receivedcallscleared").removeListener(propertyListenerProxy);
         Property.getProperty("device.callhist.placedcallscleared").removeListener(propertyListenerProxy);
         Property.getProperty("device.callhist.missedcallsprovisioned").removeListener(propertyListenerProxy);
         Property.getProperty("device.callhist.placedcallsprovisioned").removeListener(propertyListenerProxy);
         Property.getProperty("device.callhist.receivedcallsprovisioned").removeListener(propertyListenerProxy);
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
         // Removes the same proxy that was added to each property listener list, after it has been
         // detached from all of them.
         getApplicationProxy().getQueueManager().removeProxy(propertyListenerProxy);
         refilterTimer.cancel();
         refilterTimer = null;
         // clear flag after model delete
         if (onHookDialMode ==true){
           offHookStarted = false;
      	   offHookSwitchToUriDialPending=false;
         }
         
         if(timerProxy != null) {
        	 proxy.unsubscribe(timerProxy);
        	 timerProxy = null;
         }
      } else {
         // The cached path keeps its listeners and proxies for reuse, and only pauses dialing and
         // resets the timer to NULL_TIMER so that the next cancel() is harmless.
         defaultDomain = "";
         dialerReservation.pause();
         MediaStimulusManager.enableMediaButton(true);
         refilterTimer.cancel();
         refilterTimer = Timer.NULL_TIMER;
         // clear flag after model delete
         if (onHookDialMode ==true){
         offHookStarted = false;
      	 offHookSwitchToUriDialPending=false;
         }
         // Clearing opened makes MyPropertyListener refilter without notifying the view while the
         // page is closed.
         opened = false;
      }
      // BLF subscriptions are dropped on both paths, and addSubscriptions restores them after the
      // next refilter.
      blfSubscribeProxy.removeSubscriptions(false);
      super.dispose();
   }


   /**
    * Debounces refiltering. A key at t=1000 opens a window to 1200 with a 200 ms delay; a key at
    * t=1050 only shortens the running timer to the remaining 150 ms, so both keys cause one
    * refilter near 1200; a key at t=1300 opens a new window to 1500.
    */
   public void inputTextChanged(String text) {
	   this.filter = text;
	   
	   // delay the refilter until the lock interval has passed
	   long now = System.currentTimeMillis();
	   long nextInterval = 0;
	   if (now < filterUnlockTime) {
	      nextInterval = filterUnlockTime - now;
	   } else {
	      nextInterval = FILTER_LOCK_INTERVAL;
	      filterUnlockTime = now + nextInterval;
	   }
	   
	   // A running timer is reused with the new interval; otherwise, including the NULL_TIMER and
	   // null cases, a new timer named REFILTER_TIME_OUT is created on timerProxy.
	   if((refilterTimer != null) && (refilterTimer.getIsRunning())) {
		   refilterTimer.setInterval(nextInterval);
	   } else {
		   refilterTimer = new Timer(timerProxy, nextInterval, 1,
		         REFILTER_TIME_OUT);
	   }
	   // The dial string is built from the filter and defaultDomain, which is the same
	   // transformation that dialSelectedListItem and isAvailableToCall apply to typed text.
	   String str = DialStringHandler.updateDialStringWithDomain(filter, defaultDomain);
	   dialerReservation.setDialString(str);

	   //Enable (Disable) media button
	   MediaStimulusManager.enableMediaButton(DialStringHandler.validDN(str) || DialStringHandler.validURI(str, false));
   }

   /**
    * Puts the shared input proxy into editing mode on the field whenever the page becomes active,
    * so keypad input goes to the search.
    */
   protected void activated(int index) {
      super.activated(index);
      SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(this.inputField, this, getApplicationProxy());
   }

   /**
    * Chooses soft keys from the selected entry: Cancel and Transfer for a session, Cancel and Call
    * for a history entry, and the dialing keys for anything else. The last case also refocuses and
    * re-enables the input field and sets it to telephone mode each time it runs.
    */
   public Feature[] getFeatures() {
      Feature[] features = xferFeatures;

      // A session entry offers Transfer, a call history entry offers Call,
      // otherwise the on hook dialing soft keys are shown
      ListItemModel selectedEntry =  (ListItemModel) getSelectedEntry();
      if (selectedEntry instanceof SessionItemModel) {
         xferFeatures[1] = CallControlFeature.TRANSFER.copy();
         xferFeatures[1].setEnabled(true);
         features= xferFeatures;
      } else if(selectedEntry instanceof CallHistoryItemModel) {
         listItemFeatures[1].setEnabled(isAvailableToCall());
         features = listItemFeatures;
      } else {
         setFocusElement("INPUT_FIELD");
         inputField.setEnabled(true);
         inputField.setInputMode(KateProperty.KATE_TELEPHONE);
         if(!abcmode) {
            onHookDialingFeatures[3].setLabel("A B C");
         } else {
            onHookDialingFeatures[3].setLabel("1 2 3");
         }
         // Backspace is disabled while the field is empty, so it cannot act on an empty string.
         if((inputField.getDataString().length() <= 0)) {
            onHookDialingFeatures[0].setEnabled(false);
            onHookDialingFeatures[0].getDisabledIcon();
         } else {
            onHookDialingFeatures[0].setEnabled(true);
         }
         features = onHookDialingFeatures;
      }
      return features;
   }

   /**
    * Accepts the three listed hold states and also CONNECTED; every other state refuses transfer
    * completion.
    */
   private boolean isAllowedState(int state) {
      boolean allowedState = false;
      if (state == CallControlState.LOCALHOLD.getId() ||
            state == CallControlState.REMOTEHOLD.getId() ||
            state == CallControlState.HOLDREVERTED.getId() ||
            state == CallControlState.CONNECTED.getId()) {
         allowedState = true;
      }
      return allowedState;
   }

   /**
    * Linear scan of the visible list; returns the index of the first session with the given call
    * number, or -1 if there is none.
    */
   private int lookForSession(int callNumber) {
      int foundIndex = -1;
      for(int ndx = 0; ndx < getSize(); ndx++){
         if (getListItem(ndx) instanceof SessionItemModel) {
            if (callNumber == ((SessionItemModel)getListItem(ndx)).getCallNumber()) {
               foundIndex = ndx;
               break;
            }
         }
      }
      return foundIndex;
   }

   /**
    * If the list would otherwise be left with a single item, the model is removed instead; the
    * one-argument closeFeature ignores its argument and does not end the call.
    */
   private void removedSession(int index) {
      // session removed from line list model - remove from this list
      if (index >= 0) {
         if (getSize() == 1) {
            closeFeature(true);
         } else {
            if (getListItem(index) instanceof SessionItemModel) {
               removeListItem((SessionItemModel)getListItem(index), true);
            }
            notifyUpdateToView(FIELD_REPLACE_LIST);
         }
      }
   }

   /**
    * Casts the selection to CallHistoryItemModel, so callers must ensure that the selection is a
    * history entry or empty. In CCM mode 0, a display string containing '@' is treated as a URI
    * and is checked against the session state; other entries need a non-empty DN.
    */
   protected boolean isAvailableToCall() {
      CallHistoryItemModel chItm  = (CallHistoryItemModel) getSelectedEntry();
      if (chItm != null) {     
         String dn = chItm.getDisplayString();
         if (FeatureKeyHandler.getInstance().getCcmMode() == 0 && dn.indexOf('@') >= 0) {
            // Without a tracked call, or in on-hook mode, there is no session to check, so only
            // the call features flag decides.
            if(isOnHookDialMode() || callNumber == 0) {
                return callFeaturesEnabled.getValue();
            }
            SessionItemModel session  = CallUi.getCallUIModel().getLineListModel().
                  getSession(new Integer(callNumber));
            
            // An off-hook session that is no longer waiting for digits cannot take a new dial
            // string.
            if (session.getCallState() == CallControlState.OFFHOOK.getId() && !session.isWaitingForDigits()) {
               return false;
            }
            // During an MLPP dial, an entry without a DN is refused even though it has a URI.
            if (session.isMlppOn() && session.isMlppDial() && (chItm.getDn() == null || chItm.getDn().length() == 0)) {
                return false;
             }            
            return callFeaturesEnabled.getValue();
         }         
         return chItm.getDn().length() > 0 && callFeaturesEnabled.getValue();
      } else if (isOnHookDialMode()) {
    	  String dialString = DialStringHandler.updateDialStringWithDomain(inputField.getDataString(), defaultDomain);
          if (callFeaturesEnabled.getValue() && (DialStringHandler.validDN(dialString) || DialStringHandler.validURI(dialString, false))) {
             return true;
          }
      }
      return false;
   }

   /**
    * Completes the transfer to the selected session if its state allows it.
    *
    * @return true if the transfer completion was invoked.
    */
   private boolean handleConsultFeature() {
      // Casts the selection to SessionItemModel, so it must only be reached while a session is
      // selected; with no selection (index -1) it returns false.
      boolean processed = false;
      if (getSelectedIndex() >= 0) {
         SessionItemModel entry = (SessionItemModel) getSelectedEntry();
         if (isAllowedState(entry.getCallState())) {
            // Completion is sent to the selected session's own command proxy, not to
            // callCommandProxy.
            entry.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_TRSF, 0);
            processed = true;
         }
      }
      return processed;
   }

   /**
    * Sessions respond only in LOCALHOLD, which is stricter than isAllowedState, and history
    * entries dial when isAvailableToCall allows it. With the input field selected, nothing
    * happens.
    */
   public void performDefaultAction() {
      Object selectedEntry = getSelectedEntry();
      if (selectedEntry != null && selectedEntry instanceof SessionItemModel) {
         if (((SessionItemModel)selectedEntry).getCallState() ==
               CallControlState.LOCALHOLD.getId()) {
            if (handleConsultFeature()) {
               closeFeature(false);
            }
         }
      } else if (selectedEntry != null && selectedEntry instanceof CallHistoryItemModel) {
         if (isAvailableToCall()) {
           dialSelectedListItem();
         }
      }
   }

   private int getSelectedLine() {
      int selectedLine = CallUi.getCallUIModel().getLineIndexToDialWith();
      // Use line 1 if no line is selected
      if (selectedLine == 0) {
         selectedLine = 1;
      }

      return selectedLine;
   }

   /**
    * Turns the call history properties into CallHistoryItemModel entries for the unfiltered store
    * and itemsList. It reads the PBAP properties when the selected line's type is 3 and
    * device.calls otherwise. Only entries newer than the newest one already shown are added, the
    * store is then trimmed to the maximum, and the list is refiltered without notifying the view.
    */
   protected void populateList() {

      // non-grouped population is needed if choose to show the call history for selected line.
      boolean showConfigurableCallHistoryForSelectedLine = ((BooleanProperty)
            Property.getProperty("device.settings.config.vendorconfig.showcallhistoryforselectedline")).getValue();
      
      // determine the dn and line type of the selected line
      String selectedLineDn = ((LineProperty)Property.getProperty(LineProperty.createPropertyName(getSelectedLine()))).
            getDn();
      int callType = ((LineProperty)Property.getProperty(LineProperty.createPropertyName(getSelectedLine()))).
            getLineType();
      int lineIdx = 0; // list index, match this to the array index
      CallHistoryItemModel cmi = null; // CallHistoryItemModel
      // With an intercom session tracked, the store is cleared and refiltered and the method
      // returns early, so isListPopulated is not set on this path.
      if (callNumber != 0) {
         SessionItemModel sessionItemModel = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(this.callNumber));
         if (sessionItemModel != null) {
            // an intercom session only clears the unfiltered list and refilters
            if (CallSessionFilter.isIntercomSession(sessionItemModel)) {
               clearUnFilteredList();
               refilterForSessions(filter, true);
               return;
            }
         }
      }
      // With per-line history on, lineIdx becomes the selected line (1 or more) and entries go to
      // that line's store; otherwise they go to store 0.
      if (showConfigurableCallHistoryForSelectedLine) {
         lineIdx = getSelectedLine();
         // a different line has been selected for the same call type so clear the unfiltered lists, then refilter.
         String dataDn = getListDataDn(lineIdx);
         // A null DN means nothing is stored for that line yet, so nothing is cleared.
         if ((dataDn != null) && (!dataDn.equalsIgnoreCase(selectedLineDn))) {
            clearUnFilteredList(lineIdx);
         }
      }

      // Starts just after the input field, so the held sessions and the input field are never read.
      // Every entry from there up to the first one in the past must be a CallHistoryItemModel, or the cast fails.
      List shownList = getList().get();
      // Suppose the entries after the field have timestamps 5000 and 4000 and the time now is
      // 10000: the newest timestamp is 5000, a property entry at 6000 is added, and the loop stops
      // at the first entry at or below 5000.
      long newestTimeStamp = getNewestTimeStamp(shownList,
            (shownList == null) ? 0 : shownList.indexOf(inputField) + 1);

      // Line type 3 reads the PBAP call lists below; every other type reads the device.calls
      // properties.
      if(callType != 3) {
      // go through all requested call types to see which ones are provisioned, then filter those into the dataArray
      // call history property fields
      CallHistoryProperty callHistoryProperty = null;
      // Types 0, 1 and 2 are missed, received and placed, and the same number is stored in each
      // item as its call history type; a list that is not provisioned leaves the property null and
      // is skipped.
      for(int callHistoryType = 0;
         callHistoryType <= 2;
         callHistoryType++) {

         switch (callHistoryType) {
         case 0:
            // missed
            if (CallHistoryModel.isMissedCallProvisioned()) {
               callHistoryProperty = (CallHistoryProperty)Property.getProperty("device.calls.missed");
            } else {
               callHistoryProperty = null;
            }
            break;

         case 1:
            // received
            if (CallHistoryModel.isReceivedCallProvisioned()) {
               callHistoryProperty = (CallHistoryProperty)Property.getProperty("device.calls.received");
            } else {
               callHistoryProperty = null;
            }
            break;

         case 2:
            // placed
            if (CallHistoryModel.isPlacedCallProvisioned()) {
               callHistoryProperty = (CallHistoryProperty)Property.getProperty("device.calls.placed");
            } else {
               callHistoryProperty = null;
            }
            break;

         default:
            // Not reached, because the loop only visits 0 to 2.
            return;
         }

         // don't bother filling call history unless there is some call history
         if (callHistoryProperty != null) {

            // Scans from index 0 and stops at the first entry not newer than newestTimeStamp,
            // which relies on each property listing its calls newest first.
            int numCalls = callHistoryProperty.getNumberCalls();
            for (int callHistIdx = 0; callHistIdx < numCalls; callHistIdx++) {

               CallHistoryProperty.CallHistoryItem curItem = callHistoryProperty.getCall(callHistIdx);
               Date callTime = new Date(curItem.getTimestamp());
               String callerName = null;
               String callerNumber = null;
               String callerUri = null;

               // Don't populate the call history list until the timestamp of the history item is less recent
               // than the newest timestamp in the current call history list
               // This allows previously displayed call history items to be redisplayed upon a server restart, also
               // acts as an appropriate update due to the call history property change.
               if (curItem.getTimestamp() > newestTimeStamp) {
                  //for placed calls dial the called party, for other types dial calling party or alternate calling party
                  if (callHistoryType == 2) {
                     // Placed calls show and dial the called party; the selected-line filter then
                     // compares the calling party, which is this phone's own number.
                     callerName = curItem.getCalledPartyName();
                     callerNumber = curItem.getCalledPartyNumber();
                     callerUri = curItem.getCalledPartyUri();
                     //Property for displaying call history for selected line(i.e 1 or 2) 
                     // Placed call History
                     // Skip the item unless its calling party number equals the selected line
                     if(showConfigurableCallHistoryForSelectedLine && !selectedLineDn.equals(curItem.getCallingPartyNumber())) {
                        continue;
                     }
                     // Don't show created call history
                     if (callType == 3 ) {
                    	 continue;
                     }
                  } else {
                     // Missed and received calls use the first calling party, and prefer the
                     // alternate number when it is non-empty.
                     callerName = curItem.getCallingPartyName(0);
                     String altCallerNumber = curItem.getAlternateCallingPartyNumber(0);
                     if (altCallerNumber.length() > 0) {
                        callerNumber = altCallerNumber;
                     } else {
                        callerNumber = curItem.getCallingPartyNumber(0);
                     }
                     callerUri = curItem.getCallingPartyUri(0);
                     //Property for displaying call history for selected line(i.e 1 or 2) 
                     //Missed and Received call history
                     // Skip the item unless its called party number equals the selected line
                     if(showConfigurableCallHistoryForSelectedLine && !selectedLineDn.equals(curItem.getCalledPartyNumber())) {
                        continue;
                     }
                     // Don't show created call history
                     if (callType == 3 ) {
                    	 continue;
                     }
                  }

                  // When both name and number are empty, a phrase from the phrase table is used as
                  // the name, so the entry still has a label.
                  if((callerName.length() == 0) && (callerNumber.length() == 0)) {
                     callerName = PhraseTags.getPhraseText(3995);
                  }

                  // make the new history item
                  cmi = new CallHistoryItemModel(callerName, callerNumber, callerUri, callHistoryType, callTime,
                        curItem.getLineIndex(), curItem, new BLFSubscriptionData(curItem.getDn(), callerNumber));

                  // The display string is the store key, so each line store holds one item per
                  // display string. A new item is added only when no item has that key or when it
                  // compares less than or equal to the stored one.
                  String key = cmi.getDisplayString();
                  CallHistoryItemModel existingItem = (CallHistoryItemModel)getItem(key, lineIdx);
               // If the item does not already exist or is less recent, add it

                  if ((null == existingItem) || (cmi.compareTo(existingItem) <= 0)) {

                     // Stores for individual lines use the addItem overload that also takes the
                     // selected line's DN; store 0 does not.
                     if (lineIdx > 0) {
                        // push the new item on to the array
                        addItem(cmi, lineIdx, key, false, selectedLineDn);
                        itemsList.add(cmi);
                     } else {
                        // add to main array
                        addItem(cmi, lineIdx, key, false);
                        itemsList.add(cmi);
                     }
                  }
               } else {
                  // can stop checking this call, since the rest will be older
                  break;
               }
            }
         } // if (callHistoryProperty != null)
      }
      }
      else {
         // go through all requested call types to see which ones are provisioned, then filter those into the dataArray
      PBAPCallHistoryProperty pbapCallHistoryProperty = null;
      // Same scan over the PBAP lists. Because this branch runs only when callType is 3, the last
      // operand of the selected-line checks below is false, so no PBAP entry is skipped by them.
      for (int callHistoryType = 0;
            callHistoryType <= 2;
            callHistoryType++) {

         switch (callHistoryType) {
         case 0:
            // missed
            if (CallHistoryModel.isMissedCallProvisioned()) {
               pbapCallHistoryProperty = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.missed");
            } else {
               pbapCallHistoryProperty = null;
            }
            break;

         case 1:
            // received
            if (CallHistoryModel.isReceivedCallProvisioned()) {
               pbapCallHistoryProperty = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.received");
            } else {
               pbapCallHistoryProperty = null;
            }
            break;

         case 2:
            // placed
            if (CallHistoryModel.isPlacedCallProvisioned()) {
               pbapCallHistoryProperty = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.placed");
            } else {
               pbapCallHistoryProperty = null;
            }
            break;

         default:
            return;
         }

         // don't bother filling call history unless there is some call history
         if (pbapCallHistoryProperty != null) {

            int numCalls = pbapCallHistoryProperty.getNumberCalls();
            for (int callHistIdx = 0; callHistIdx < numCalls; callHistIdx++) {

               CallHistoryProperty.CallHistoryItem curItem = pbapCallHistoryProperty.getCall(callHistIdx);
               Date callTime = new Date(curItem.getTimestamp());
               String callerName = null;
               String callerNumber = null;
               String callerUri = null;

               // Don't populate the call history list until the timestamp of the history item is less recent
               // than the newest timestamp in the current call history list
               // This allows previously displayed call history items to be redisplayed upon a server restart, also
               // acts as an appropriate update due to the call history property change.
               if (curItem.getTimestamp() > newestTimeStamp) {
                  //for placed calls dial the called party, for other types dial calling party or alternate calling party
                  if (callHistoryType == 2) {
                     // Placed entries use the called party, as in the non-PBAP branch.
                     callerName = curItem.getCalledPartyName();
                     callerNumber = curItem.getCalledPartyNumber();
                     callerUri = curItem.getCalledPartyUri();
                     //Property for displaying call history for selected line(i.e 1 or 2) 
                     // Placed call History
                     // Skip the item unless its calling party number equals the selected line
                     if (showConfigurableCallHistoryForSelectedLine && !selectedLineDn.equals(curItem.getCallingPartyNumber()) && (!(callType == 3 ))) {
                        continue;
                     }

                  } else {
                     // Other types use the first calling party and prefer its alternate number
                     // when present.
                     callerName = curItem.getCallingPartyName(0);
                     String altCallerNumber = curItem.getAlternateCallingPartyNumber(0);
                     if (altCallerNumber.length() > 0) {
                        callerNumber = altCallerNumber;
                     } else {
                        callerNumber = curItem.getCallingPartyNumber(0);
                     }
                     callerUri = curItem.getCallingPartyUri(0);
                     //Property for displaying call history for selected line(i.e 1 or 2) 
                     //Missed and Received call history
                     // Skip the item unless its called party number equals the selected line
                     if (showConfigurableCallHistoryForSelectedLine && !selectedLineDn.equals(curItem.getCalledPartyNumber()) && (!(callType == 3 ))) {
                        continue;
                     }
                  }

                  // Same fallback name as above when name and number are both empty.
                  if((callerName.length() == 0) && (callerNumber.length() == 0)) {
                     callerName = PhraseTags.getPhraseText(3995);
                  }

                  // make the new history item
                  cmi = new CallHistoryItemModel(callerName, callerNumber, callerUri,callHistoryType,  callTime,
                        curItem.getLineIndex(), curItem, new BLFSubscriptionData(curItem.getDn(), callerNumber));

                  // Same key and replacement rule as in the non-PBAP branch.
                  String key = cmi.getDisplayString();
                  CallHistoryItemModel existingItem = (CallHistoryItemModel)getItem(key, lineIdx);
                  // If the item does not already exist or is less recent, add it
                  if ((null == existingItem) || (cmi.compareTo(existingItem) <= 0)) {
                     if (lineIdx > 0) {
                        // push the new item on to the array
                        addItem(cmi, lineIdx, key, false, selectedLineDn);
                        itemsList.add(cmi);
                     } else {
                        // add to main array
                        addItem(cmi, lineIdx, key, false);
                        itemsList.add(cmi);
                     }
                  }

               } else {
                  // can stop checking this call, since the rest will be older
                  break;
               }
            }
         } // if (pbapCallHistoryProperty != null)


      }


      }

      // The store is trimmed before refiltering so the refiltered list never shows entries that
      // are about to be dropped; the view is not notified here because the callers do it.
      enforceMaxCallsLimit(lineIdx);

      refilterForSessions(filter, false);

      // A cached model checks this flag together with isModelCached to skip rebuilding on the next
      // initialize.
      isListPopulated = true;
   }

   /**
    * Intentionally does nothing when an empty string is dialed.
    */
   public void emptyStrDialed() {
   }

   /**
    * Returning false makes the filters in refilterForSessions accept every item from the prefix
    * range without calling matchedCriteria.
    */
   protected boolean allowSearchFromMiddle() {
      return false;
   }

   /**
    * Walks the sorted store from its last element and removes items until the size is within
    * MAX_NUMBER_CALLS; a store three over the limit loses its last three items in sort order.
    */
   protected void enforceMaxCallsLimit(int lineIdx) {
      // Check if there are more items in an array than the maximum
      // call history limit.
      if(getUnfilteredSize(lineIdx) > CallHistoryProperty.MAX_NUMBER_CALLS) {
         java.util.List sortedList = getUnfilteredSortedList(lineIdx);
         for (int ndx = sortedList.size() - 1;
         ndx >= 0 && getUnfilteredSize(lineIdx) > CallHistoryProperty.MAX_NUMBER_CALLS; ndx--) {
            removeItem((CallHistoryItemModel)sortedList.get(ndx), false);
      }
      }
   }

   /**
    * Returns the timestamp of the first entry, at or after startIndex, that is earlier than now,
    * or 0 when the list is null or no such entry exists. Entries stamped in the future are
    * skipped, and every entry visited must be a CallHistoryItemModel.
    */
   protected long getNewestTimeStamp(List list, int startIndex) {
      long timestamp = 0;

      CallHistoryItemModel callHistoryItemModel = null;

      long currentTime = System.currentTimeMillis();

      for (int callIdx = startIndex; (null != list) && (callIdx < list.size()); callIdx++) {

         callHistoryItemModel = (CallHistoryItemModel)list.get(callIdx);
         long potentialTimestamp = callHistoryItemModel.getCallHistoryItem().getTimestamp();

         if (currentTime > potentialTimestamp) {
            timestamp = potentialTimestamp;
            break;
         }

      }

      return timestamp;

   }

   /**
    * The trimmed field is parsed as the speed-dial index, and empty text gives 0. Text that is not
    * a number, or that overflows an int, becomes -1 and returns without dialing, and so does the
    * literal "-1". For example, "12" invokes abbreviated dial 12 on the line list model and then
    * removes this model.
    */
   private void speedDial() {
      String backspaced = inputField.getDataString().trim();
      int fieldDialed = 0;
      if(!backspaced.equals("")) {
         try {
            fieldDialed = Integer.parseInt(backspaced);
         } catch (NumberFormatException e) {
            fieldDialed = -1;
         }
      } else {
         fieldDialed = 0;
      }
      if(fieldDialed == -1) {
         return;
      }
      CallUi.getCallUIModel().getLineListModel().featureInvoked(new AbbreviatedDialFeature(fieldDialed), 0);
      removeMe();
   }

   /**
    * The checks run in this order, so Cancel and Back win over everything else. closeFeature(true)
    * here is the one-argument overload, which only removes the model.
    */
   public void featureInvoked(Feature invokedFeature, int featureFlags) {
      if (invokedFeature.getData().equals(Features.CANCEL) || invokedFeature.getData().equals(Features.BACK)) {
         closeFeature(true);
      } else if (invokedFeature.equals(CallControlFeature.TRANSFER)) {
         // Completes the transfer to the selected session and removes the model only if completion
         // was sent.
         if (handleConsultFeature()) {
             closeFeature(false);
          }
       } else if(invokedFeature.getData().equals(Features.CALL)) {
          dialSelectedListItem();
          return;
       } else if(invokedFeature.getData().equals(Features.BKSP)) {
          backspace();
       } else if(invokedFeature.getData().equals(Features.URI_DIAL)) {
          if(isOnHookDialMode()) {
             toggleABC123SwitchKey();
          } else {
             // Off hook, URI dial ends the current call but keeps the model;
             // offHookSwitchToUriDial then makes callFeatureChanged reopen on-hook dialing with
             // the current filter once the call is INACTIVE, and stops sessionListFiltered from
             // closing the model first.
             offHookSwitchToUriDialPending = true;
             closeFeature(true, false);
             offHookSwitchToUriDial = true;
          }
       }  else if (invokedFeature.getClass() == CallControlFeature.class) {
          if (invokedFeature.equals(CallControlFeature.BACKSPACE)) {
             // Deletes locally and also forwards to the call, so the local field and the call's
             // dial string stay in step.
             backspace();
             if (callCommandProxy != null) {
                callCommandProxy.featureInvoked(invokedFeature, featureFlags);
             }
          } else if (invokedFeature.equals(CallControlFeature.ABBRDIAL)) {
             // Opens the speed dial child and also forwards the key to the call.
             handleSpeedDialKey(invokedFeature);
             if (callCommandProxy != null) {
                callCommandProxy.featureInvoked(invokedFeature, featureFlags);
             }
          } else if (invokedFeature.equals(CallControlFeature.DND) || ((CallControlFeature) invokedFeature).getFeatureId() == 35 ||
                ((CallControlFeature) invokedFeature).getFeatureId() == 22) {
             // DND and feature ids 35 and 22 are deferred rather than sent to the call.
             deferFeature(invokedFeature, featureFlags);
          } else {
             if (callCommandProxy != null) {
                callCommandProxy.featureInvoked(invokedFeature, featureFlags);
             }
          }
       }
       else if (invokedFeature.getData().equals(Features.ABBREVIATED_DIAL)) {
          speedDial();
       } else {
          deferFeature(invokedFeature, featureFlags);
       }
   }

   /**
    * Rebuilds the visible list from the unfiltered store. It remembers the selected index, takes
    * all stored values for an empty filter or the key range from newFilter to toKey(newFilter)
    * otherwise, sorts them, and appends them after the current held sessions and the input field.
    * If dataArray or the chosen store is null, the list stays cleared and itemsList is not
    * rebuilt.
    */
   public synchronized void refilterForSessions(String newFilter, boolean notify) {
      int selIdx = getSelectedIndex();
      this.filter = newFilter;
      filteredItemListBeforeGrouping.clear();
      removeAllElements();

      if (dataArray != null) {

            // identify if the properties for Showing call history of selected line is set
            boolean showConfigurableCallHistoryForSelectedLine = ((BooleanProperty)
                   Property.getProperty("device.settings.config.vendorconfig.showcallhistoryforselectedline")).getValue();
            // now get the selected line's unfiltered index
            int widgetIndex =  CallUi.getCallUIModel().getLineIndexToDialWith();
            if (widgetIndex <= 0) { // There is no selected line, choose line 1
               widgetIndex = 1;
            }

         // Store 0 is used unless per-line history is on and the refilter is not for grouped
         // items, in which case the selected line's store is used.
         int unfilteredIndex = 0;
         if (showConfigurableCallHistoryForSelectedLine && !refilterForGroupedItem) {
            unfilteredIndex = widgetIndex;
         }

         if((dataArray[unfilteredIndex].items) != null) {
            java.util.List entries = null;

            // create the part of the list that matches the filter text
            if(newFilter.equals("")) {
               entries = new ArrayList(((SortedMap)dataArray[unfilteredIndex].items).values());
            } else {
               // The sub-map values are copied into an array-backed list, because the values view
               // cannot be sorted in place.
               entries = Arrays.asList(
                     ((SortedMap)dataArray[unfilteredIndex].items).subMap(newFilter, toKey(newFilter)).values().toArray());
            }
          // the held sessions are added first, then the input (search) item,
          // then the matching call history items.
          Collections.sort(entries);
          Iterator listItems = entries.iterator();

            // Sessions are gathered again on every refilter, so held sessions that changed state
            // since initialize are shown correctly.
            LineListModel lineList = CallUi.getCallUIModel().getLineListModel();
            java.util.List lst = new ArrayList();
            if (lineList != null) {
                for(int ndx = 0; ndx < _allowedStates.length; ndx++) {
                   java.util.List sessions =
                         lineList.getSessionsByState(_allowedStates[ndx]);
                   for (int sessionNdx = 0; sessionNdx < sessions.size(); sessionNdx++) {
                    // do not add the parked call to the transfer list
                    if (((SessionItemModel)sessions.get(sessionNdx)).getCallFeature().getCallCause() != 14) {
                     lst.add(sessions.get(sessionNdx));
                  }
                }
            }
            }
            Collections.sort(lst);
            itemsList = new DoublyLinkedList();
            for(int ndx = 0; ndx < lst.size(); ndx++) {
               itemsList.add(lst.get(ndx));
              }
              itemsList.add(inputField);

            if (refilterForGroupedItem) {
               while (listItems.hasNext()) {
                  SearchListItemModel curItem = (SearchListItemModel) listItems.next();

                  if(curItem != null) {
                     if (((allowSearchFromMiddle()) && (matchedCriteria(newFilter, curItem)))
                           || !allowSearchFromMiddle()) {
                        filteredItemListBeforeGrouping.add(curItem);
                  }
               }
            }
               if (!filteredItemListBeforeGrouping.isEmpty()) {

                 // Grouped mode merges the matching items through createGroupedItems before
                 // appending them.
                 Vector filteredMissedCallGrpItemList = createGroupedItems(filteredItemListBeforeGrouping);
                  for(int nGroupedItemIndex = 0; nGroupedItemIndex < filteredMissedCallGrpItemList.size() ; nGroupedItemIndex++ ){

                     getList().addLast(filteredMissedCallGrpItemList.get(nGroupedItemIndex));
                     itemsList.add(filteredMissedCallGrpItemList.get(nGroupedItemIndex));
                  }
               }
               } else {
                  while(listItems.hasNext()) {
                     SearchListItemModel curItem = (SearchListItemModel) listItems.next();
                     if((curItem != null)) {
                        if (((allowSearchFromMiddle()) && (matchedCriteria(newFilter, curItem))) || !allowSearchFromMiddle()) {
                         getList().addLast(curItem);
                         itemsList.add(curItem);
                     }
               }
               }
               }
            // Replaces the visible list with the rebuilt itemsList.
            setList(itemsList);
         } 
       
      }

      // see whether the selected index needs to be adjusted
      if (notify) {
         notifyUpdateToView(FIELD_REPLACE_LIST);
      }
      // The old selection is clamped to the new size: index 7 with four items becomes 3, while an
      // empty list gives -1 and the selection is left unset.
      if (selIdx >= getSize() ) {
         selIdx = getSize() - 1;
      }
      if (selIdx >= 0) {
         setSelectedIndex(selIdx);
      }
   }

   /**
    * Key events go to the call only; while the field holds exactly "+", releasing STAR is sent as
    * a PLUS press instead of a STAR release.
    */
   protected void processKeyUpEvent(KeypadKey key) {
      if(callCommandProxy != null) {
         if((key == KeypadKey.STAR) && (inputField.getDataString().equals("+"))) {
            callCommandProxy.keyPressed(KeypadKey.PLUS);
         } else {
            callCommandProxy.keyReleased(key);
         }
      }
   }

   /**
    * Key presses reach the call only when one is tracked.
    */
   protected void processKeyDownEvent(KeypadKey key) {
      if(callCommandProxy != null) {
         callCommandProxy.keyPressed(key);
      }
   }

   /**
    * Sets the alpha or telephone input mode and keeps abcmode and the URI dial key label in step
    * with it.
    */
   protected void setUriMode(boolean uriMode) {
      if(uriMode) {
         changeInputMode(KateProperty.KATE_ALPHA);
         abcmode = true; 
      } else {
         changeInputMode(KateProperty.KATE_TELEPHONE);
         abcmode = false;
      }

   }

   /**
    * Opens a SpeedDialModel child bound to the current call, with a full-screen list view;
    * selectFeatureSet and oneSecondTick then go to it, since the child is a CallUiChildIF.
    */
   private void handleSpeedDialKey(Feature invokedFeature) {
      speedDialFeatureInvoked = true;
      SpeedDialModel model = new SpeedDialModel(invokedFeature, callCommandProxy, callNumber);
      SLListFullDisplay view = new SLListFullDisplay("");
      new SLComponentView(model, view);
      addChild(model);
      openChild(model.getName());
   }

   /**
    * True only when on-hook dialing is enabled and no off-hook state has been reached.
    */
   protected boolean isOnHookDialMode(){
      return onHookDialMode && !offHookStarted;
   }

   /**
    * Switches to the opposite input mode; the URI dial key calls this in on-hook mode.
    */
   private void toggleABC123SwitchKey() {
      if(!abcmode) {
         changeInputMode(KateProperty.KATE_ALPHA);
         abcmode = true; 
      } else {
         changeInputMode(KateProperty.KATE_TELEPHONE);
         abcmode = false;
      }
   }

   /**
    * The label names the mode that the key switches to, so telephone mode offers "A B C".
    */
   private void changeInputMode(StringEnum inputMode) {
      setInputMode(inputMode);
      if (inputMode == KateProperty.KATE_TELEPHONE) {
         onHookDialingFeatures[3].setLabel("A B C");
      } else {
         onHookDialingFeatures[3].setLabel("1 2 3");
      }
   }

   /**
    * In on-hook mode the selected entry's display string becomes the dial string and the media
    * button is enabled; the cast expects the selection to be a history entry.
    */
   protected void onItemSelected(ListItemModel selectedItem) {
      if (dialerReservation != null) {
         if(isOnHookDialMode()) {
            String dialString =  ((CallHistoryItemModel)getSelectedEntry()).getDisplayString();
            dialerReservation.setDialString(dialString);
            MediaStimulusManager.enableMediaButton(true);
         }

      }
   }

   /**
    * For a history entry, the display string is dialed when URI dialing is supported and the DN
    * otherwise. Off hook on a line that is not an embrace line, the characters already typed are
    * removed first, so input "55" with "5551234" dials "51234". Other selections dial the typed
    * text completed with the domain, and the method returns if that is neither a valid DN nor a
    * valid URI.
    */
   public void dialSelectedListItem() {

      ListItemModel listItem = (ListItemModel) getSelectedEntry();
      if (isDialingInProgress) {
         return;
      }
      String dialString = "";

      InputItemModel dialInput = getInputField();
      String inputStr = "";
      if (dialInput.getData() != null) {
         inputStr= dialInput.getData().toString();
      }
      if(listItem instanceof CallHistoryItemModel) {
         CallHistoryItemModel item = (CallHistoryItemModel) getSelectedEntry();
         String displayString = (supportUriDail()) ? item.getDisplayString():item.getDn(); 

         if (isOnHookDialMode() || CallUi.getCallUIModel().bIsEmbraceLineSelected()) {
            dialString = displayString;
         } else {
            dialString = displayString.substring(inputStr.length());
         }
      } else {
          SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
          dialString = DialStringHandler.updateDialStringWithDomain(inputStr, defaultDomain);
          if (!DialStringHandler.validDN(dialString) && !DialStringHandler.validURI(dialString, false)) {
         	  return;
          }
      }
       
      // On hook, the dial goes to the line that the call UI model selects; off hook, the dial
      // string is reset first and then dialed on the currently active line.
      if (isOnHookDialMode()) {
         int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
         dialerReservation.dialEnblocOnLine(lineIndex, dialString);
      } else {

         CallUi.getCallUIModel().getLineListModel().getSession(
               new Integer(this.callNumber));
         // reset the dial string before dialing
         dialerReservation.setDialString(dialString);

         // Reference the currently active line from CallUIModel rather than using the calling line from the callCommandProxy
         int activeLine = CallUi.getCallUIModel().getLineIndexToDialWith();

        dialerReservation.dialEnblocOnLine(activeLine, dialString);
      }
      // Only a non-empty dial string marks dialing as in progress, so an empty one leaves further
      // dials allowed.
      isDialingInProgress = (dialString.length() > 0);
   }

   /**
    * URI dialing is allowed only in CCM mode 0, and is refused there only while the tracked
    * session is on an MLPP dial.
    */
   private boolean supportUriDail() {
	    
	   if (FeatureKeyHandler.getInstance().getCcmMode() == 0) {
        if(isOnHookDialMode() || callNumber == 0) {
           return true;
      }
        SessionItemModel session  = CallUi.getCallUIModel().getLineListModel().getSession(
              new Integer(callNumber));
        if (session.isMlppOn() && session.isMlppDial()) {
           return false;
        }
        return true;
	   }
	   return false;
   }

   /**
    * Marks the model for removal on the next session list refilter, sends END only when asked and
    * a call proxy exists, and removes the model now only when removeMe is true.
    */
   protected void closeFeature(boolean endCall, boolean removeMe) {
      // remove this model on the next session list refilter
      closeOnNextRefilter = true;
      if (endCall && callCommandProxy != null) {
         callCommandProxy.featureInvoked(CallControlFeature.END,0);
      }
      if(removeMe) {
         removeMe();
      }
   }

   /**
    * Reacts to state changes of calls: the tracked call going INACTIVE, ringing out or proceeding
    * removes the model, OFFHOOK moves on-hook dialing to off hook, and any other state removes the
    * model for the tracked call.
    */
   public void callFeatureChanged(int callNumber, CallFeature callFeatures) {
      int newState = callFeatures.getState();

      if (newState == CallControlState.INACTIVE.getId()) {
         // Both values are read before the model is closed, so the reopen decision and its filter
         // reflect the state from before closing; the reopen happens even when another call went
         // inactive.
         String switchPendingFilter = filter;
         boolean reopenUriDialMode = offHookSwitchToUriDial && !isOnHookDialMode();
         if(callNumber == this.callNumber) {
            closeFeature(false, true);
         }
         if(reopenUriDialMode) {
            CallUi.getCallUIModel().openOnHookDialing(true, switchPendingFilter);
         }
      } else if (newState == CallControlState.RINGOUT.getId()  || 
            newState == CallControlState.PROCEEDING.getId()) {
         // A model that has no call yet adopts the first call that starts ringing out, and then
         // closes because dialing is under way.
         if(this.callNumber == 0) {
            this.callNumber = callNumber;
         }
         if (callNumber == this.callNumber) {
            closeFeature(false, true);
         }
      } else if (newState == CallControlState.OFFHOOK.getId()) {
         // In on-hook mode an intercom active session is ignored; any other call is adopted and
         // moves the model off hook in telephone mode.
         if(isOnHookDialMode()) {
            SessionItemModel sessionItemModel = 
               CallUi.getCallUIModel().getLineListModel().getActiveSession();
            if (sessionItemModel != null && sessionItemModel.getCallNumber() == callNumber &&
                  sessionItemModel.isIntercomCall()) {
               return;
            }
            if(this.callNumber == 0) {
               this.callNumber = callNumber;
            }
            offHookStarted = true;
            offHookSwitchToUriDial = false;
            setUriMode(false);
            inputField.enableLeftRightNavigation(false);
         } else {
            if (callNumber == this.callNumber) {
               // For the tracked call, reorder closes the model, an interdigit timeout leaves
               // everything as it is, and call attribute 10 changes the title.
               if (callFeatures.isReorder()) {
                  closeFeature(false, true);
                  return;
               }
               if (callFeatures.isInterdigitTimeout()) {
                  return;
               }
               if (callFeatures.getCallAttr() == 10) {
                  setTitle(PhraseTags.getPhraseText(4005), true);
               }
            }
            // With nothing selected, the soft keys are refreshed: an embrace line gets the
            // computed set, and any other line gets the transfer set.
            if (getSelectedIndex() == -1) {
               if(CallUi.getCallUIModel().bIsEmbraceLineSelected()) {
                  setDynamicFeatures(getFeatures());
               } else {
                  setDynamicFeatures(xferFeatures);
               }
            }
         }
      } else {
         // In on-hook mode with an active session, the model closes unless that session is in
         // WHISPER, and returns either way without checking the call number.
         if(isOnHookDialMode()) {
            SessionItemModel sessionItemModel = 
               CallUi.getCallUIModel().getLineListModel().getActiveSession();
            if(sessionItemModel != null) {
               if(sessionItemModel.getCallState() != CallControlState.WHISPER.getId()) {
               closeFeature(false, true);
               }
               return;
            }
         }
         if(callNumber == this.callNumber) {
            closeFeature(false, true);
         }
      }
   }

   /**
    * The list accepts input only while no throbber runs.
    */
   protected boolean getListEnabled(){
      return !isThrobberRunning;
   }

   /**
    * Acts only for the tracked call. Children that are CallUiChildIF receive the features instead
    * of this model; otherwise the URI dial labels in the given array are reset to "A B C", and the
    * soft keys shown still come from getFeatures.
    */
   public void selectFeatureSet(int callNumber, Feature []features)
   {
      cip.logger.TraceDefaults.traceInterface.info(this.getClass().getName(), "featureInvoked():selectFeatureSet==========", 
            features != null ? "setLength:" + features.length : "null");
      if(callNumber == this.callNumber)  {
         // check for a child model
         Object[] childObjs = getChildrenObjects();

         if(childObjs.length > 0) {
            for(int ndx = 0; ndx < childObjs.length; ndx++) {
               SLComponentModel model = (SLComponentModel) childObjs[ndx];
               if(model instanceof CallUiChildIF) {
                  ((CallUiChildIF)model).selectFeatureSet(callNumber, features);
               }
            }
         } else {
            if(features == null || features.length == 0) {
               return;
            }
            for (int ndx = 0; ndx < features.length; ndx++) {
               // reset the label of the URI dial feature
               if (features[ndx] != null && features[ndx].getData().equals(Features.URI_DIAL)) {
                  features[ndx].setLabel("A B C");
               }
            }
            setDynamicFeatures(getFeatures());
         }
      }
   }

   /**
    * The argument is ignored: the model is removed, no END is sent, and closeOnNextRefilter is not
    * set.
    */
   public void closeFeature(boolean wait) {
      removeMe();
   }

   /**
    * Completes a close deferred by closeFeature, unless an off-hook switch to URI dial is waiting
    * for the call to go inactive.
    */
   public void sessionListFiltered() {
      if(closeOnNextRefilter && !offHookSwitchToUriDial) {
         closeFeature(false, true);
      }
   }

   /**
    * Selecting the new-call entry of the idle session removes this model without ending the call;
    * the method always returns false.
    */
   public boolean sessionKeyEvent(int sessionId, int id) {
      if(sessionId == CallUiConstants.IDLE_SESSION_NEW_CALL_ID) {
         closeFeature(true);
      }
      return false;
   }

   /**
    * Key id 1 completes the transfer only when this model was opened for TRANSFER; the method
    * always returns true.
    */
   public boolean callControlKeyEvent(int keyId) {
      if (keyId == 1 && targetFeature == CallControlFeature.TRANSFER.getFeatureId()) {
         if (handleConsultFeature()) {
            closeFeature(false);
         }
      }
      return true;
   }

   /**
    * Passes the tick on to every child that is a CallUiChildIF.
    */
   public void oneSecondTick() {
      Object[] children = getChildrenObjects();
      for(int ndx = 0; ndx < children.length; ndx++) {
         SLComponentModel model = (SLComponentModel)children[ndx];
         if(model instanceof CallUiChildIF) {
            ((CallUiChildIF)model).oneSecondTick();
         }
      }
   }
   
   
   /**
    * The row highlight is turned off while an alert is showing and on again when it goes away.
    */
   public void alertShowing(boolean isShowing) {
      if(isShowing) {
         highlited = false;
      } else {
         highlited = true;
      }
   }

  	/**
  	 * SLMenuModelIF callbacks that this model does not use return null or do nothing.
  	 */
  	public Property getProperty(String name) {
		 return null;
	}
	
	public ListItemModel createListItem(int listItemId, String labelString, int labelCharSet, String displayString, String symbolString, String unitString, boolean isEditable, boolean needRefresh)	{
		return null;
	}
	
	/**
	 * Returns the existing input field unchanged and ignores every argument.
	 */
	public InputItemModel createInputItem(String inputId, int kateMode, String data, String dataCharSet, StringEnum allowedCharSet, String message, boolean resetOnInputStart, boolean reverseUpDirection) {
		return inputField;
	}
	
	public void setMenuItems(Object items[]) {
	}

	public void setMenuItems(List list) {
	}
	
  	public void updateWholeMenu() {
	}	
	
	public SLComponentModel createChildModel(ListItemModel listItemmodel) {
		return null;
	}
	
	/**
	 * Subscriptions and unsubscriptions go through the application proxy.
	 */
	public InterfaceProxy subscribe(MessageFamily messagefamily,
			MessageSink messagesink) {
		return getApplicationProxy().subscribe(messagefamily, messagesink);
	}

	public void unsubscribe(InterfaceProxy interfaceproxy) {
		getApplicationProxy().unsubscribe(interfaceproxy);
	}
	
	/**
	 * A busy result removes the model without ending the call.
	 */
	public void callBusy(Component comp) {
     closeFeature(false, true);
	}

	/**
	 * Clears the dialing guard so the next open can dial, then removes the model.
	 */
	public void callComplete() {
	    isDialingInProgress = false;
	   closeFeature(false, true);
  }

	/**
	 * An error removes the model without ending the call.
	 */
	public void callError() {
		closeFeature(false, true);
	}
	
	protected boolean isOffHookSwitchToUriDialPending() {
		return offHookSwitchToUriDialPending;
	}
	
	/**
	 * Runs only while this model receives the keypad and is the active input watcher of an editing
	 * input proxy. It replaces the first character with PLUS, stops DTMF and forwards a PLUS press
	 * to the call; exceptions are logged and not rethrown.
	 */
	protected void plusDialTimerFired() {
	      SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
	      if (isModelReceivingKeypad && 
	            inputProxy.isEditing() && 
	            inputProxy.getInputWatcher() == this) {
	         try {
	            inputProxy.replaceChar(0, KeypadKey.PLUS.value);
	            getMediaManager().dtmfOff();
                if (callCommandProxy != null) {
                   callCommandProxy.keyPressed(KeypadKey.PLUS);
                }
	         } catch (Exception e) {
	            cip.logger.TraceDefaults.traceInterface.error(getClass().getName(), "plusDialTimerFired", e.getMessage());
	         }
	      }
	   }
	
	/**
	 * History entries must have the same call type as the selected line's type, which is 0 when no
	 * line is selected; other items go to the inherited match.
	 */
	protected boolean matchedCriteria(String targetStr, Object objItem) {
      if(objItem instanceof CallHistoryItemModel) {
         int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
         int lineType = 0;
         if (lineIndex > 0) {
            lineType = ((LineProperty)Property.getProperty(LineProperty.createPropertyName(lineIndex))).
                  getLineType(); 
         }
         if (((CallHistoryItemModel)objItem).getCallType() != lineType) {
            return false;
         }
		}
      return super.matchedCriteria(targetStr, objItem);
	}

   /**
    * The nine-argument variant returns null.
    */
   public InputItemModel createInputItem(String inputId, int kateMode, String data, String dataCharSet, StringEnum allowedCharSet, String message, boolean resetOnInputStart, boolean reverseUpDirection,
         boolean autoSelectAllOnInputStart) {
      return null;
   }
	
   /**
    * Handles the call history properties registered in initialize.
    */
   private final class MyPropertyListener implements IPropertyListener {

      public void propertyChanged(Property property) {
         // Clearing or reprovisioning a history type empties the store and refilters against it,
         // notifying the view only while the page is open, and then restores the BLF
         // subscriptions.
         if ( property.getName().equals("device.callhist.missedcallscleared") ||
               property.getName().equals("device.callhist.receivedcallscleared") ||
               property.getName().equals("device.callhist.placedcallscleared") ||
               property.getName().equals("device.callhist.missedcallsprovisioned") ||
               property.getName().equals("device.callhist.placedcallsprovisioned") ||
               property.getName().equals("device.callhist.receivedcallsprovisioned")) {

            clearUnFilteredList();
            refilterForSessions(filter, opened);
            addSubscriptions();
         } else if (property.getName().equals(
         "device.settings.config.vendorconfig.showcallhistoryforselectedline")) {
         // Changing the per-line history setting refilters with an empty filter and does not
         // notify the view.
         refilterForSessions("", false);
         } else if (property.getName().equals(
         "device.sessionui.activefilter")) {
         // A change to the active session filter matters only when per-line history is on.
         boolean showConfigurableCallHistoryForSelectedLine = ((BooleanProperty)
            Property.getProperty("device.settings.config.vendorconfig.showcallhistoryforselectedline")).getValue();
         if (showConfigurableCallHistoryForSelectedLine) {
            refilterForSessions("", false);
         }
      }
   }

      public void propertyAdded(Property property) {
      }

      public void propertyRemoved(Property property) {
      }
   }

   /**
    * Reports refilter timer events through timerProxy.
    */
   private ITimerListener theTimerListener = new ITimerListener() {

      public void timerFired(cip.sys.Timer timer) {
         synchronized (this) {
            // The timer refilters with the latest filter and notifies the view, unless the model
            // is already waiting to be removed; BLF subscriptions are then restored for the new
            // list.
            if(timer.timerName.equals(REFILTER_TIME_OUT) && !closeOnNextRefilter) {
               refilterForSessions(filter, true);
               addSubscriptions();
            }
         }
      }

      public void timerCanceled(cip.sys.Timer timer) {
      }
   };

   
}
