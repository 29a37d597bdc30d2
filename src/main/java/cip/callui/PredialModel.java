package cip.callui;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.callagent.CallHistoryProperty;
import cip.callui.market.OverviewModel;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.comp.DrawFactoryIF;
import cip.comp.ItemComponentInterface;
import cip.dir.DialDirItem;
import cip.dir.DialInputItem;
import cip.dir.DialerModel;
import cip.dir.DirData;
import cip.go4.DialableFeature;
import cip.go4.Features;
import cip.go4.InputDisplayIF;
import cip.go4.InputItem;
import cip.go4.MenuItem;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.ToneType;
import cip.props.PropertyException;
import cip.props.XmlProperty;
import cip.snf.BLFSubscriptionData;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;
import cip.util.StringEnum;

import java.util.Iterator;

//
// PredialModel - This is the model for the MVC for the Dialer Application
//
public class PredialModel extends DialerModel implements ITimerListener {
  private Timer timer;
  private ITimerListener.Proxy timerEventProxy;

  /**
   * Idle timeout in milliseconds; every key press, softkey and highlight restarts it, and expiry
   * closes the dialer.
   */
  private static final int DIALER_TIMEOUT = 10000; // 10 seconds
  private static final int FROM_PROPERTY = 0;
  private static final int MAX_INPUT_CHARACTERS = 32;

  /**
   * Created on the first leading '*' and then reused; it shares timerEventProxy with the idle
   * timer, so timerFired tells them apart by identity.
   */
  private Timer  plusDialTimer = null;
  /**
   * How long '*' must stay held, in milliseconds, before it becomes '+'.
   */
  private static final long holdConvertInterval = 1000;

  // Set while a pre-dial is active
  public static boolean isPreDial = false;

  /**
   * The one item (InputItem) that is always on the menu list for the Dial Input mode.
   * This allows us to keep any user input (i.e. created thru keypad)
   * across HIGHLITE mode changes.
   */
  private MenuItem inputItem = null;

  /**
   * Stays null if reading the placed-call property fails in initialize.
   */
  private List  uniquePlacedCalls;

  /** flag to record whether we need to query the Placed Call history list. */
  private boolean needListPlacedCalls = false;

  /** constructor
  * Creates the instance of the PredialModel by setting up the
  * features of the model.
  * @param modelId String - the id associated with this model
  * @param title String - the title of the model
  * @param phoneView View - the visual item associated with this model
  * @param drawInfo DrawFactoryIF - the draw information for this model
  * @param feature Feature - the parent's associated feature object
  * @param floater boolean - floating operator (used for constructor #2)
  */
  public PredialModel(String  modelId, String  title, ItemComponentInterface  phoneView, DrawFactoryIF  drawInfo, Feature  feature) {
    super(modelId, PhraseTags.getPhraseText(763), title, phoneView, drawInfo, feature);
  }
  public PredialModel(String  modelId, String  title, ItemComponentInterface  phoneView, DrawFactoryIF  drawInfo, Feature  feature, boolean  floater) {
    super(modelId, PhraseTags.getPhraseText(763), title, phoneView, drawInfo, feature, floater);
  }


  /** getFeatures
  * This method returns the array of Feature objects currently
  * valid for this screen.
  * @return Feature[] - the array of valid features
  */
  protected Feature[] getFeatures() {
    Feature[] features = super.getFeatures();
    /* We'll disable the Abbrev. Dial label when the dial string is empty
     */
    if (dialedString.length() == 0 || OverviewModel.isSRST) {
      features[2] = (dialedString.length() != 0) ? Features.createApplicationFeature(Features.NEW_DELETE, 0).setSKType(2) : null;
      features[3] = null;
    }
    else {
      features[2] = Features.createApplicationFeature(Features.ABBREVIATED_DIAL, 8088);
      features[2].setEnabled(callFeaturesEnabled.getValue());
    }
    return features;
  }

  /** featureInvoked
  * This is the method that is invoked whenever a feature is actuated
  * by the user through either softkey selection.
  * @param feature Feature - the object corresponding to what softkey
  *        was pressed by the user
  * @param keyId int - the id of the key pressed by the user
  */
  public void featureInvoked(Feature  feature, int  keyId) {
    Object  featureData = feature.getData();

    if (featureData.equals(Features.ABBREVIATED_DIAL)) {
      notifyParentModel(CallUiHmvcEvents.SPEED_DIAL_INVOKE, dialedString);
    }
    else if (featureData.equals(Features.NEW_DELETE)) {
      backspace();
    }
    else {
      super.featureInvoked(feature, keyId);
    }
    // Every softkey, including those handled by the parent, restarts the idle timeout.
    timer.setInterval(DIALER_TIMEOUT);    // Reset the timer
  }

  /** initialize
  * This method is called in the constructor and is used to do any
  * initialization needed after the object is set up.
  */
  protected void initialize() {
    super.initialize();

    // The idle timer and the plus-dial timer both report through this proxy, so it must exist
    // before either timer is created.
    timerEventProxy = (ITimerListener.Proxy)subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(this));
    timer = new Timer( timerEventProxy, DIALER_TIMEOUT, 1, "DialerModel.initialize");
    dialerReservation.setDialString(dialedString);
    // Paired with the release in dispose.
    getApplicationProxy().reserveIdleToken(true);

    // using try{}catch{} to prevent throwing the PropertyException
    try {
      CallHistoryProperty callRecord = (CallHistoryProperty)
        SystemManager.getPropertyManager().getProperty("device.calls.placed");
      uniquePlacedCalls = callRecord.getUniqueCalledList();
    } catch (PropertyException e) {
      if(TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.debug (this.getClass().getName(), "?", e.getMessage());
      }
    }

    // Placed calls are listed if there is no services property at all, or if it names the
    // PlacedCalls service. A property that parses to null or lacks that URL leaves the list off.
    if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
      XmlProperty prop = (XmlProperty) SystemManager.getPropertyManager().getProperty( "device.settings.config.phoneservices");
      XmlServicesObject svcObj = (XmlServicesObject) prop.getParsedItem();
      if (svcObj != null) {
        Iterator iter = svcObj.getServiceIter();
        for (; iter.hasNext();) {
          XmlServiceObject svc = (XmlServiceObject) iter.next();
          if (svc.getUrl().equals("Application:Cisco/PlacedCalls")) {
            needListPlacedCalls = true;
            break;
          } // if svc.getUrl().equals..
        } // for iter...
      } // if svcObj != null
    } // if SystemManager...
    else {
      needListPlacedCalls = true;
    } // if SystemManager...
  }
  /** activate
  * This method is responsible for re-establishing the state of the
  * object so that it may be reused.
  */
  protected void activate() {
    super.activate();
    PredialModel.isPreDial = true;  // Signal that this is a pre-dial
    // A single-digit string arrives from the idle screen. A lone '*' starts the hold-to-'+' timer
    // as if the key had just gone down.
    if (dialedString != null && !dialedString.equals("") && dialedString.length() == 1) {
      if (dialedString.toCharArray()[0] == '*' ) {  // Star dial
        startPlusDialTimer();
      }
      // Need to set the focus to the input item
      super.addCharacter(dialedString);
    }

  }

  /** dispose
  * This method is responsible for freeing up the resources used by this
  * object.
  */
  protected void dispose() {
    super.dispose();
    inputItem = null;
    // The timer must be disabled or else it will keep resetting
    timer.cancel();
    PredialModel.isPreDial = false;
    if ( plusDialTimer != null) {
      plusDialTimer.cancel();
    }
    unsubscribe(timerEventProxy);
    getApplicationProxy().reserveIdleToken(false);
  }

  /** timerFired
  * This method is called when a timer fires.
  * When the dialer timer expires, the user is sent back to the Home mode screen.
  * When the plus dial timer expires, the '*' digit is converted to '+'.
  * @param theTimer Timer - the object associated with the timer
  *        that expired
  */
  public void timerFired(Timer  theTimer) {
    // Is this the global timer that is set for all modes
    if (theTimer.equals(timer)) {
      // Exit the Dial mode and go back to the HOME mode
      isPreDial = false;
      // Idle timeout: report the exit to the parent, then remove this mode.
      notifyParentModel(CallUiHmvcEvents.MISSEDCALLVMPAGE_CHECK, this, getName());
      removeMe();
    }
    else if ( theTimer.equals(plusDialTimer)) {
      // This triggers the * -> + dial.
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.info("PredialModel", "timerFired","Plus dial timer fired.");
      }
      // Drop the held '*' (for example "*" becomes "") and re-enter it as PLUS through the normal
      // key-down path, which also restarts the idle timeout.
      dialedString = dialedString.substring(0, dialedString.length()-1); //backup the '*' digit.
      backspace();  // handle downlevel.
      processKeyDownEvent(KeypadKey.PLUS);
    }
  }
  /** timerCanceled
  * This method is a part of the ITimerListener interface.
  * It's used to notify the user that the timer has been
  * canceled.
  * @param timer Timer - the object associated with the timer
  *        that was canceled
  */
  public void timerCanceled(Timer timer) {
            // ignore
      }


  public void pauseMe() {
    super.pauseMe();
    // Pre-dial does not survive a pause; it is removed rather than resumed.
    removeMe(); // Get out of predial
  }

  private IMediaManagerStreaming getMediaManagerStreaming() {
    return (IMediaManagerStreaming) SystemManager.getService(IMediaManagerStreaming.class).getInterface(IMediaManagerStreaming.class);
  }

  private void startPlusDialTimer() {
    if (TraceDefaults.checkLevel(Level.DEBUG)) {
      TraceDefaults.traceInterface.debug("PredialModel", "startPlusDialTimer", "Starting the timer for '*' -> '+' convert.");
    }
    // Called before initialize or after the proxy was lost, no timer can be built, so the
    // conversion is skipped.
    if ( timerEventProxy == null) {
      TraceDefaults.traceInterface.error("PredialModel", "startPlusDialTimer", "Start timer fail! timerProxy is null!");
      return;
    }
    if ( plusDialTimer ==  null ) {
      plusDialTimer =  new Timer( timerEventProxy, holdConvertInterval,
                                  1, null);

    }
    else {
      plusDialTimer.setInterval( holdConvertInterval);
    }
  }

  private void cancelPlusDialTimer() {
    if (TraceDefaults.checkLevel(Level.DEBUG)) {
      TraceDefaults.traceInterface.debug("PredialModel", "cancelPlusDialTimer", "Cancel the Plus dial timer.");
    }
    if (plusDialTimer !=  null) {
      plusDialTimer.cancel();
    }
  }

  protected void processKeyUpEvent(KeypadKey key) {
    // Releasing '*' before holdConvertInterval elapses cancels the conversion, so only a held '*'
    // turns into '+'.
    if (key.equals(KeypadKey.STAR)) {
      if (plusDialTimer !=  null && plusDialTimer.getIsRunning() ) {
        cancelPlusDialTimer();
      }
    }
  }

  protected void processKeyDownEvent(KeypadKey key) {

    // Only a '*' typed as the first character can become '+'; any other key while the timer runs
    // cancels it.
    if (key.equals(KeypadKey.STAR) && getDialString().length() == 0) {  // Star dial
      try
      {
        getMediaManagerStreaming().stopTone(ToneType.STOP, 0);
      }
      catch (Exception e)
      {
        TraceDefaults.traceInterface.error("PredialModel", "processKeyDownEvent", e.getMessage());
      }
      startPlusDialTimer();
    }
    else if (plusDialTimer !=  null && plusDialTimer.getIsRunning() ) {
      cancelPlusDialTimer();
    }
    addCharacter(key.toString());
    timer.setInterval(DIALER_TIMEOUT);    // Reset the timer
  }


  /** updateData
  * This method is called by the keyPress methods after the dial string has
  * been modified in the display.
  * @param data Object - InputItem info related to key pressed
  * @param type int - type of key pressed (number or character or backspace))
  */
  protected void updateData(Object  data, int  type) {
    // The display's value is the source of truth; the model copy follows it.
    dialedString = ((InputDisplayIF)data).getValue();

    if ((((InputDisplayIF)data).getCommittedValue()).equals(dialedString)) {
    }
    // Keep the dial reservation in sync with the dial string
    dialerReservation.setDialString(getDialString());
    // Softkeys depend on whether the string is empty, so they are rebuilt after each edit.
    dynamicFeatureSet = getFeatures();
    proxy.controlDynamicFeatures(dynamicFeatureSet);
  }
  /** getDialString
  * This method returns the String currently used as the dial string
  * by the model.
  * @return String - the dial string used by the model
  */
  protected String getDialString() {
    return dialedString;
  }

  /**
   * This function is used to determine which dialInputMode to use,
   * based on the configured dial input mode property.
   * The list of possible modes can be found in KateProperty.
   * Returns the possible values for DIAL input field.
   */
  private StringEnum getDialMode() {
    // A numeric dial-input property selects telephone entry; anything else allows letters.
    if (((InputModeProperty) SystemManager.getPropertyManager().getProperty("device.system.modules.callui.dialinputmode")).isNumeric()) {
      return KateProperty.KATE_TELEPHONE;
      }
    else {
      return KateProperty.KATE_ALPHA;
      }
     }

    /** highlite
    * This method is called to inform the model that a different
    * menu item has been highlited for a mode that displays a menu list.
    * @param label String - the label now associated with the item
    *        that has been highilited
    */
   protected void highlite(String  label) {
    highlited = true;
    highlitedName = label;
    // Keep the dial reservation in sync with the dial string
    dialerReservation.setDialString(getDialString());
    timer.setInterval(DIALER_TIMEOUT);

    Feature[]  features = getDynamicFeatures();
    if (features[2] != null) {
      // Slot 2 stays enabled only while the input item, at index 0, is highlighted.
      if (getListItemNumber(label) == 0)
        features[2].setEnabled(callFeaturesEnabled.getValue());
      else
      {
        features[2].setEnabled(false);
      }
      }
    setDynamicFeatures(features);
   }

  /**
  * This method builds the input item and the items matching the
  * dial string.
  * The list will start out empty and the user will input digits
  * to narrow down the possible choices.
  * This mode displays the InputItem on the HomeWindow screen
  * as an editable item.
  * @param fromProperty int, if = FROM_PROPERTY, use the placed call history
  *           otherwise, filter the current menu list
  */
  private void buildList( int fromProperty) {
    String         dn;
    MenuItem     item;
    MenuItem     nextItem = null;
    String      label = null;
    List  itemList = null;
    List  newList = new DoublyLinkedList();
    ListIterator iter = null;

    // FROM_PROPERTY rebuilds from placed-call history. Any other value filters the current list,
    // whose first entry is the input item and is removed so it is neither filtered nor disposed.
    if ( fromProperty == FROM_PROPERTY) {
      itemList = uniquePlacedCalls;
    }
    else {
      itemList = theMenu.itemMenuList;
      itemList.removeFirst();
    }

    // Built once and always put first, so typed text survives rebuilding.
    if ( inputItem == null) {
      inputItem = new MenuItem( 0, "", new InputItem.MyData("", "",
                  getDialMode(), dialedString, false, MAX_INPUT_CHARACTERS),
                  DialInputItem.class, "???",
                  drawFactory, 2080, 0 );
      inputItem.getFeature().setEnabled(callFeaturesEnabled.getValue());
    }

    newList.add(inputItem);

     if ( !needListPlacedCalls) {
       TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "The Placed Calls phone service is disabled, ignore the placed call histories.");
       theMenu.itemMenuList = newList;
       return;
     }

    iter = itemList.listIterator();

    // Walk the current menu list (skipping the input item) to reuse existing items
    ListIterator menuIter = theMenu.itemMenuList.listIterator();

    if ( menuIter.hasNext()) {
      menuIter.next();
      if (menuIter.hasNext())
        nextItem = (MenuItem)menuIter.next();
    }

    while (iter.hasNext() ) {
      if ( fromProperty ==  FROM_PROPERTY) {
        CallHistoryProperty.CallHistoryItem callItem = (CallHistoryProperty.CallHistoryItem) iter.next();
        label = callItem.getCalledPartyNumber() + " " + callItem.getCalledPartyName();
        dn = callItem.getCalledPartyNumber();
        // Prefix match: with "55", "5551" and "5552" are kept and "600" is dropped; an empty
        // string keeps every call.
        if (dn.startsWith(dialedString)) {
          // An existing item is reused only when it matches the next kept call in order; any
          // mismatch creates a new item and leaves nextItem waiting.
          if ( nextItem !=  null && (((DirData)nextItem.getFeature().getData()).directoryNumber).equals(dn) ) {
            item = nextItem;
            if ( menuIter.hasNext()) {
              nextItem = (MenuItem)menuIter.next();
            }
            else {
              nextItem = null;
            }
          }
          else {
            item = new MenuItem( DialableFeature.DIAL_STATE.getId(), label,
                                 new DirData(dn, "", new BLFSubscriptionData(callItem.getDn(), callItem.getCalledPartyNumber())),
                                 DialDirItem.class, "???",
                                 drawFactory, 2066, 0 );
            item.getFeature().setEnabled(callFeaturesEnabled.getValue());
          }

          newList.add(item);
        } // if dn.startsWith
      }
      else {
        item = (MenuItem) iter.next();
        if ( (item.feature.getLabel()).startsWith(dialedString)) {
            newList.add(item);
        }
        else {
          // Items failing the label prefix match are disposed, not just dropped.
          item.dispose();
        }
      }
    } // while iter.hasNext

    theMenu.itemMenuList = newList;
  }

  /**
  * This method is called from the predial(active) to pare the list
  * down to a manageable size and to keep the screen from flashing.
  */
protected void clearMyList() {
  MenuItem   item;
  ListIterator iter;
  boolean first = true;

  iter = theList.look().listIterator();

  while ( iter.hasNext()) {
     Object newItem = iter.next();

     if ( newItem instanceof MenuItem) {
        item = (MenuItem) newItem;
        // The first MenuItem is kept undisposed; every later one has its display and itself
        // disposed before the whole list is emptied.
        if ( first == false) {
          item.getItemDisplay().dispose();
          item.dispose();
        }
        else {
          first = false;
        }
     }
   }
  theList.get().clear();
}

  public void callComplete() {
    removeMe();
  }

  public void callError() {
    // Show the notification for 3000 ms, then leave pre-dial.
    getApplicationProxy().startNotification(PhraseTags.getPhraseText(532), 3000, 0);
    removeMe();
  }

  /** userInteraction
  * This method is called when user interaction with the screen takes place.
  * It is responsible for 'resetting' the screen timer.
  */
  protected final void userInteraction() {
    deferUserInteraction();  // Reset the screen timer
  }

  /** myPerformAction
  * Method implementation to carry out the request specified by the
  * <i>label</i>.
  * @param label int - the label identifying the action
  * @param arg2 Object - optional string associated with the action
  * @param arg3 Object - optional object associated with the action
  */
  protected void myPerformAction(int  label, Object  arg2, Object  arg3) {
    // Only the dial action is handled; other labels are ignored.
    switch (label) {
    case CallUiHmvcEvents.ON_HOOK_DIAL: // dial
      dial();
      break;
    default:
      break;
    }
  }

} // end class PredialModel
