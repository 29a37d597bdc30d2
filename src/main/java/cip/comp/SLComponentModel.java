package cip.comp;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.KeypadFeature;
import cip.app.KeypadKey;
import cip.app.ModeInfoIF;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.app.Status;
import cip.callhist.CallHistoryItemModel;
import cip.callui.CallDetailItemModel;
import cip.callui.CallUi;
import cip.cfg.DeviceInputCapabilities;
import cip.go4.Features;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.qt.JniNativeQtApi;
import cip.srvc.XsiModel;
import cip.sys.ITimerListener;
import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.List;
import cip.util.ListIterator;
import cip.util.ListValue;
import cip.util.TimeFormat;

import java.util.Enumeration;
import java.util.Hashtable;

@SuppressWarnings(value={"unchecked"})
public abstract class SLComponentModel implements SLControllerIF,  InputWatcher {
           
  // field ids passed to notifyUpdateToView(int)
  public static final int FIELD_LABEL = 1;
  public static final int FIELD_TITLE = 2;  
  public static final int FIELD_SUB_TITLE = 3;  
  public static final int FIELD_PROMPT = 4;  
  public static final int FIELD_INPUT_TEXT = 5;  
  public static final int FIELD_STATE = 6;
  public static final int FIELD_SELECTED_INDEX = 7;
  public static final int FIELD_LIST = 8;
  public static final int FIELD_REPLACE_LIST = 9;
  public static final int FIELD_RESERVED = 10;
 
  private static final int ALL_FEATURES_DISABLED = 0;

  private static final int ALL_FEATURES_ENABLED = -1; 
  protected Feature[] dynamicFeatureSet = new Feature[0];
  protected Status theStatus;

  private String name = null;
  private IFeatureListener featureListener;
  protected boolean highlited = false;
  protected boolean opened = false;
  protected String highlitedName = null;

  private boolean isInitialized = false;
  private boolean isInputEditingBeforePause = false;
  
  private String label = null;
  private String title  = null;
  private String subTitle = null;
  private String prompt = null;
  private int state = -1;
  private String reservedField = null;
  private boolean isLocked = false;
  protected ListValue theList = null;
  private int selectedIndex = 0;
  protected InputItemModel inputField;
  protected SLTaskModel.ApplicationProxy proxy;
  private SLComponentView view = null;
  private boolean isReceivingFeatureEvents = true;
  protected boolean isModelReceivingKeypad = false;   // receive the keypad event from control model
  protected boolean isReceivingKeypad = true;
  protected boolean isReceivingNavigation = true;

  private SLComponentModel _parent = null;
  private Hashtable _children = null;
  protected String focusElement = LIST;
  private IPropertyListener propertyListener = null;

  private ITimerListener.Dispatcher backTimerListener = null;
  private ITimerListener.Proxy backTimerProxy  = null;
  private Timer backTimer = null; 
  // A BACK press shorter than this many milliseconds counts as BACK. A longer one counts as exit.
  private static final int BACK_TIMER_INTERVAL = 1000;
  private static final String BACK_TIME_OUT = "timer_back_timeout";
  public static final String INPUT_FIELD = "INPUT_FIELD";
  public static final String LIST = "LIST";
  private static final int QT_KEY_DOWN = 0x01000015;
  private static final int QT_KEY_UP   = 0x01000013;
  protected static final int QT_KEY_ENTER = 0x01000005;

  // These initializers run before any constructor body. The model number is read once per
  // instance, and the code using it allows a null value.
  Property theProperty = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");

  String modelNumber = ((StringProperty)theProperty).getValue();

  public IPropertyListener getPropertyListener() {
      return propertyListener;
  }
  /**
   * Constructor with name
   * require: none
   * modifies: none
   * results: none
   *
   * @param a_name the name
   */
  public SLComponentModel(String a_name) {
    this(a_name, new ComponentFeature("", false, 0, null));
  }

  /**
   * Constructor with name
   * require: none
   * modifies: none
   * results: none
   *
   * @param a_name the name 
   */

  public SLComponentModel(String a_name, final Feature feature) {

    // The back timer listener exists only on devices with a nav BACK button.
    if (DeviceInputCapabilities.hasNavBackButton() && backTimerListener == null){
        backTimerListener = new ITimerListener.Dispatcher(new ITimerListener(){
            public void timerFired(Timer timer) {
                // backTimer is cleared before acting, so the key up that follows a long press is
                // not also taken as a short BACK.
                backTimer = null;
                // For an XsiModel a long BACK asks the proxy to close the whole app. Every other
                // model receives an EXIT application feature through its own featureInvoked.
                if(SLComponentModel.this instanceof XsiModel){
                	SLComponentModel.this.getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
                } else {
                    //handle BACK like Exit
                	featureInvoked(Features.createApplicationFeature(Features.EXIT), 0);
                }
            }
            public void timerCanceled(Timer timer) {
                // nothing to do when canceled
            }
        });
    }
    featureListener = new IFeatureListener(){
        public void featureInvoked(Feature feature, int eventType){
            // delegate to the special SLAPI featureInvoked
            SLComponentModel.this.featureInvoked(feature, eventType);
        }
    };
    // This listener keeps list rows in step with their bound properties. The first row whose
    // property has the same name as the changed one is refreshed, both its data and its view row.
    // The dynamic features are reset too if that row is selected.
    propertyListener = new IPropertyListener(){
        public void propertyAdded(Property property){
            //  Don't need to watch for this event   
        }
        public void propertyRemoved(Property property){
            // Don't need to watch for this event
        }
        public void propertyChanged(Property property){
            SLComponentModel.this.debug("component model propertyChanged enter.");
            ListItemModel taget = null;
            if (property != null && theList != null){
                ListIterator li = theList.get().listIterator();
                Object obj = null;
                ListItemModel lim = null;
                while (li.hasNext()) {
                    obj = li.next();
                    if (obj instanceof ListItemModel) {
                        lim = (ListItemModel)obj;
                        // The match is by property name, not by the property object. Only the
                        // first matching row is updated.
                        if (lim.getProperty() != null && lim.getProperty().getName().equals(property.getName())){
                            taget = lim;
                            break;
                        }
                    }
                }
            }
            if (taget != null){
                SLComponentModel.this.debug("property changed for " + property.getName() + ", to update the view");
                taget.setData(taget.getPropertyValue());
                SLComponentModel.this.updateListItem(taget.getIndex());
                if (taget == (ListItemModel)SLComponentModel.this.getSelectedEntry()){
                    // update the dynamic feature if the taget item is the selected entry
                    SLComponentModel.this.setDynamicFeatures(SLComponentModel.this.getFeatures());
                }
            }
        }
    };
    name = a_name;
  }


  /**
   * Get the name of view.
   * require: none
   * modifies: none
   * results: none
   *
   * @return String  the name
   */
  public final String getName() {
    return name;
  }

  /**
   * Set the name 
   * require: none
   * modifies: none
   * results: none
   *
   * @param a_name the name to be set
   */
  public final void setName(String a_name) {
    name = a_name;
  }

  /**
   * Gets the dynamicFeatureSet associated with this component
   * require: none
   * modifies: none
   * results: none
   *
   * @return Feature[]
   */
  public final Feature[] getDynamicFeatures() {
    return dynamicFeatureSet;
  }

  /**
   * Gets the status associated with this component
   * require: none
   * modifies: none
   * results: none
   *
   * @return Status Object
   */
  public final Status getStatus() {
    return theStatus;
  }

  /**
   * Get the SLComponentView
   * require: none
   * modifies: none
   * results: none
   * 
   * @return SLComponentView
   */
  public SLComponentView getView(){
    return view;
  }

  /**
   * Sets the SLComponentView
   * require: none
   * modifies: none
   * results: none
   *
   * @param newView The comprend view to set
   */
  public void setView(SLComponentView newView){
    view = newView;
  }
  
  /**
   * To indicate if this application model wants to receive Navigation events.
   * If so then its featureInvoked will be called for those events.
   *
   * @param flag true if feature listener wants to receive navigation events
   */
  public final void receiveNavigationEvents(boolean flag) {
    isReceivingNavigation = flag;
  }

  /**
   * To indicate if this application model wants to receive keypad events.
   * If so then its featureInvoked will be called for those events.
   *
   * @param flag true if feature listener wants to receive keypad events
   */
  public final void receiveKeypadEvents(boolean flag) {
    isReceivingKeypad = flag;
  }

  /**
   * To indicate if this application model wants to receive feature events.
   * If so then its featureInvoked will be called for those events.
   *
   * @param flag true if feature listener wants to receive feature events (menu, home, back, etc)
   */
  public final void receiveFeatureEvents(boolean flag) {
    isReceivingFeatureEvents = flag;
  }

  /**
   * 
   * require: Message
   * modifies: call inputEvent, featureInvoked may be called
   * results: to process all events send to me if I am the focus.
   *
   * @param message cip.sys.Message 
   */

  @SuppressWarnings("unchecked")
  public final void inputEvent(Message message) {

    // A new MyFeatureListener is made for every feature message, and its dispatcher delivers the
    // message back into this model's routing. Messages of any other family go to the parent, so
    // those need a parent to exist.
    final int id = message.getFamily().getID();

    if (id == IFeatureListener.FAMILY.getID()) {
      final MessageSink sink = new MyFeatureListener();

      ((MyFeatureListener)sink).dispatcher.sinkMessage(message);
    } else {

      // delegate to parent for input processing
      getParent().inputEvent(message);
    }
  }

  /**
   * Controller app should override this method for
   * handling feature of keypad routing by default
   *
   * @param feature cip.app.Feature 
   * @param eventType int 
   */

  protected void invokeKeyPadFeature(Feature feature, int eventType) {
    // Event types are 2 for down, 4 for up and 8 for repeat. Any other value is ignored. The
    // feature must be a KeypadFeature.
    switch (eventType) {
      case 2 : 
        processKeyDown(((KeypadFeature)feature).getKey());

        break;

      case 4 : 
        processKeyUp(((KeypadFeature)feature).getKey());

        break;

      case 8 : 
        processKeyRepeat(((KeypadFeature)feature).getKey());

        break;
    }
  }

  /**
   * Controller app should override this method for
   * special handling feature of navigation routing by default
   *
   * @param feature Feature 
   * @param eventType int 
   */

  protected void invokeNavigationFeature(Feature feature, int eventType) {
    // A hold of the nav BACK key is timed. Key down starts a one-shot timer of BACK_TIMER_INTERVAL
    // (1000 ms). If key up comes while it still runs, the timer is cancelled and BACK is invoked.
    // If the key is held for 1000 ms or longer, the timer fires and exits instead, and the later
    // key up finds backTimer null and does nothing. BACK never reaches the view on such devices.
    NavigationKey key = ((NavigationFeature)feature).getKey();

    // start BACK timer on key down, treat a short press as BACK on key up
    if (DeviceInputCapabilities.hasNavBackButton() && key == NavigationKey.BACK) {
        if (eventType == 2) {
            if (backTimerProxy == null) {
                // The timer proxy is subscribed once, on the first BACK press, and kept for later
                // presses. disposeBackTimer unsubscribes it again.
                backTimerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY, backTimerListener);
            }
            backTimer = new Timer(backTimerProxy, BACK_TIMER_INTERVAL, 1, BACK_TIME_OUT);
            // Cancelling this timer must not call back into timerCanceled, so key up can cancel it
            // without side effects.
            backTimer.disableCancelCallBack();
        } else if (eventType == 4) {
            //stop timer and notify controller app
            if (backTimer != null && backTimer.getIsRunning()) {
                backTimer.cancel();
                backTimer = null;
                featureInvoked(Features.createApplicationFeature(Features.BACK), 0);
            }
        }
        return;
    }

    // On a device whose model number contains "8821", while the call UI is in its more-soft-list
    // state, navigation is not seen by this model or its view. Only key up of DOWN, UP and SELECT
    // is turned into a native Qt key event. Every other navigation event is dropped.
    if(modelNumber != null && modelNumber.indexOf("8821") >= 0){

        if(CallUi.getCallUIModel().isMoreSoftListState()){

            if(key == NavigationKey.DOWN){

                if(eventType == 4){
                    JniNativeQtApi.sendKeyEvent(QT_KEY_DOWN);
                }
            }
            else if(key == NavigationKey.UP){

                if(eventType == 4){
                    JniNativeQtApi.sendKeyEvent(QT_KEY_UP);
                }
            }
            else if(key == NavigationKey.SELECT){

                if(eventType == 4){
                    JniNativeQtApi.sendKeyEvent(QT_KEY_ENTER);
                }
            }

            return;
        }else{

            // Outside that state, navigation goes to the input proxy only while this component is
            // the active input watcher and is taking keypad events. It then still falls through to
            // the view. On other model numbers the input proxy is never given navigation from
            // here.
            SLInputProxy slInputProxy = SLInputProxy.getInstance(
                             getApplicationProxy().getAppName());

             //Only if model receiving both Nav keypad
             if (isModelReceivingKeypad &&
                 slInputProxy != null &&
                 slInputProxy.isEditing() &&
                 slInputProxy.getInputWatcher() == this) {

                  slInputProxy.invokeNavigationFeature(key);
              }
        }
    }

    // All remaining navigation ends in the view, so a view must have been set before navigation
    // events arrive.
    view.processNavigationKey(key);
  }
  
  
  /**
   * Handles a keypad key down, routing it to the input proxy or the view.
   *
   * @param key the pressed key
   */
  public void processKeyDown(KeypadKey key) {
       // In the same model-number and more-soft-list state, key down is swallowed, and key up
       // sends the raw key value as a native event instead.
       if(modelNumber != null && modelNumber.indexOf("8821") >= 0 &&
              CallUi.getCallUIModel().isMoreSoftListState()){
            return;
       }

      SLInputProxy slInputProxy = SLInputProxy.getInstance(
                        getApplicationProxy().getAppName());

       //Only if model receiving both Nav keypad
       if (isModelReceivingKeypad &&
            slInputProxy != null &&
            slInputProxy.isEditing() &&
            slInputProxy.getInputWatcher() == this) {

            // While this component is the active input watcher, the input proxy gets the key. When
            // the model is not taking keypad events and useNumeric() is true, the view gets it
            // instead. The model's own processKeyDownEvent hook runs whenever it takes keypad
            // events, so while editing both the proxy and the hook see the key.
            slInputProxy.processKeyDownEvent(key);
       }else if (!isModelReceivingKeypad && useNumeric()) {
          processKeyByView(key, 2);
          
       }

      if (isModelReceivingKeypad){
        processKeyDownEvent(key);
      }
  }

  public void processKeyUp(KeypadKey key) {
      if(modelNumber != null && modelNumber.indexOf("8821") >= 0 &&
              CallUi.getCallUIModel().isMoreSoftListState()){
          JniNativeQtApi.sendKeyEvent(key.value);
          return;
      }

      SLInputProxy slInputProxy = SLInputProxy.getInstance(
                      getApplicationProxy().getAppName());

      //Only if model receiving both Nav keypad
      if (isModelReceivingKeypad &&
              slInputProxy != null &&
              slInputProxy.isEditing() &&
              slInputProxy.getInputWatcher() == this) {

            slInputProxy.processKeyUpEvent(key);
       }else if (!isModelReceivingKeypad && useNumeric()) {
          processKeyByView(key, 4);
      }

      if (isModelReceivingKeypad){
          processKeyUpEvent(key);
      }
  }

  // Repeats reach only the view, never the input proxy or the model hooks, and only when the model
  // is not taking keypad events.
  public void processKeyRepeat(KeypadKey key) {
      if (!isModelReceivingKeypad && useNumeric()){
          processKeyByView(key, 8);
      }
  }

  /**
   * Passes a key event to the view.
   *
   * @param key KeypadKey 
   * @param eventType int (2 down, 4 up, 8 repeat)
   */

  public final void processKeyByView(KeypadKey key, int eventType) {
    switch (eventType) {
      case 2 : 
            view.processKeyDown(key);
  
            break;

      case 4 : 
            view.processKeyUp(key);
  
            break;

      case 8 : 
            view.processKeyRepeat(key);
  
            break;
  }
  }

  /**
   * useNumeric
   *
   *
   * @return boolean
   */
  protected boolean useNumeric() {
    // Returning false keeps keypad keys away from the view whenever the model itself is not taking
    // them.
    return true;
  }

  /**
   * setDynamicFeatures
   *
   * @param features Feature[] 
   */

  protected final void setDynamicFeatures(Feature[] features) {
    // Features are always stored but are pushed to the proxy only while highlighted. Otherwise
    // activated(), highlite() or activate() pushes them later.
    dynamicFeatureSet = features;

    if (highlited) {
      proxy.controlDynamicFeatures(dynamicFeatureSet);
    }
  }
    /**
   * How to show/hide the softkeybar.
   *
   * @param a_show true to show, false to hide. 
   */
  protected final void showSoftkeyBar(boolean a_show)
  {
    if(highlited)
    {
      proxy.showSoftkeyBar(a_show);
    }
  }
  /**
   * setDynamicFeatures
   *
   * @param features Feature[] 
   * @param enabledMask int 
   */

  protected final void setDynamicFeatures(Feature[] features, int enabledMask) {
    dynamicFeatureSet = features;

    setDynamicFeatures(enabledMask);
  }

  /**
   * setDynamicFeatures
   *
   * @param enabledMask int 
   */

  protected final void setDynamicFeatures(int enabledMask) {
    // Bit i of the mask enables feature i and a clear bit disables it. For example, mask 5 (binary
    // 101) enables features 0 and 2 and disables feature 1. ALL_FEATURES_ENABLED (-1) has every
    // bit set and ALL_FEATURES_DISABLED (0) has none. Java shifts an int by i mod 32, so feature
    // 32 follows bit 0 again. Null slots are skipped.
    for (int i = 0; i < dynamicFeatureSet.length; i++) {
      if (dynamicFeatureSet[i] != null) {
        dynamicFeatureSet[i].setEnabled((enabledMask & (1 << i)) != 0);
      }
    }

    if (highlited) {
      proxy.controlDynamicFeatures(dynamicFeatureSet);
    }
  }


 /**
  * Sets the status associated with this component
  * require: none
  * modifies: none
  * results: none
  *
  * @param newStatus The status Object to set
  */
 public void setStatus(Status newStatus)
 {
   theStatus = newStatus;
   if (highlited)
   {
     proxy.controlStatus( theStatus );
   }
 }



 /**
  * Creates a status associated with this component
  * require: none
  * modifies: none
  * results: none
  *
  * @return Status Object
  */
 protected final Status createStatus(String name)
 {
   return proxy.createStatus(name);
 }

 protected void userInteraction() {}
 protected void userInteraction( boolean defer ) {}

 /**
  * processUserinteraction
  *
  * @param defer boolean 
  */
 protected void processUserinteraction( boolean defer )
 {
   if (!defer)
     userInteraction();
   else
     userInteraction(true);

 }



 /**
  * Returns a child SLComponentModel with the given name.
  * require: none
  * modifies: none
  * results: none
  *
  * @param a_name the name
  * @return SLComponentModel
  */
 public final SLComponentModel getChild( String a_name )
 {
   SLComponentModel a_child = null;
   Object[] children = getChildrenObjects();
   for (int i = 0; i < children.length; i++)
   {
     // The search compares each child's own name, not its table key.
     a_child = (SLComponentModel)children[i];
     if (a_child.getName().equals( a_name))
     return a_child;
   }

   return null;
 }

 /**
  * getChildren
  *
  *
  * @return Enumeration
  */
 @SuppressWarnings("unchecked")
public final Enumeration getChildren()
 {
   if (_children == null)
   {
     _children = new Hashtable();
   }
   return _children.elements();
 }

 /**
  * hasChildren
  *
  *
  * @return boolean
  */
 public final boolean hasChildren()
 {
   if (_children == null)
   {
     return false;
   }
   return (_children.size() > 0);
 }

public final SLTaskModel.ApplicationProxy getApplicationProxy()
 {
   return proxy;
 }

 /**
  * setApplicationProxy
  *
  * @param a_proxy cip.comp.SLTaskModel.ApplicationProxy 
  */
 public final void setApplicationProxy( SLTaskModel.ApplicationProxy a_proxy )
 {
   proxy = a_proxy;
 }


 /**
  * deferFeature
  *
  * @param feature Feature 
  * @param eventType int 
  */

 protected final void deferFeature(Feature feature, int eventType)
 {
   if ( hasParent() == true )
     getParent().featureInvoked(feature, eventType);
 }
 protected final void deferUserInteraction()
 {
   if ( hasParent() == true )
     getParent().processUserinteraction(false);
 }

 /**
  * Close the view.
  * require: none
  * modifies: none
  * results: none
  *
  */
 protected final void closeMe()
 {
   debug("closeMe enter");
   getView().processClose();
   debug("closeMe exit");
 }

 /**
  * Activates a Child of the current view, bring it to foreground
  * require: none
  * modifies: none
  * results: none
  *
  * @param a_name the name
  */
 public final void openChild( String a_name ){
   debug("open child " + a_name + " enter");

   // This component stops being highlighted before the child takes over, so its later feature
   // changes no longer reach the proxy. Input editing owned by this component is ended first.
   highlited = false;

   SLInputProxy slInputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

   if (slInputProxy.isEditing() && slInputProxy.getInputWatcher() == this){
    slInputProxy.escapeInputMode();
   }

   SLComponentModel child = getChild(a_name);

   // A missing child is only logged.
   if (child == null){
     notice("openChild(" + a_name +")", "return caused by NullPointer");
     return;
   }

   child.activate();
   debug("open child " + a_name + " exit");
 }
 
  /**
   * closeChild
   *
   * @param a_name String 
   */
 protected final void closeChild( String a_name )
 {
   debug("close child " + a_name + " enter");
   SLComponentModel child = getChild(a_name);
   child.getView().processClose();
   debug("close child " + a_name + " exit");
 }

 /**
  * Open the view.
  * require: none
  * modifies: none
  * results: none
  *
  */
 protected void openMe()
 {
   debug("openMe enter");
   
   getView().processOpen();
   // The parent's view learns of the opening before the parent model's childOpened hook runs.
   if ( hasParent() == true )
   {
     // notify parent's view that its child is opened.
     getParent().getView().processChildOpened();
     getParent().childOpened(getName());
   }

   debug("openMe exit");
 }


 /**
  * Backspace keyboard action
  * require: none
  * modifies: none
  * results: none
  *
  */
protected final void backspace()
{
     SLInputProxy slInputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

     if (slInputProxy.isEditing() && slInputProxy.getInputWatcher() == this) {
        slInputProxy.backspace();
     }
}

 /**
  * Adds a character to the view and update the view
  * require: none
  * modifies: none
  * results: none
  *
  * @param a_char the character to be added
  */
 protected final void addCharacter(String a_char)
 {
   getView().processAddChar(a_char);
 }


 /**
  * To process the event of selecting the OK softkey.
  * require: none
  * modifies: none
  * results: none
  *
  */
 protected final void forward()
 {
   getView().processForward();
 }

 /**
  * To process the event of selecting the Back softkey.
  * require: none
  * modifies: none
  * results: none
  *
  */
 protected final void backward()
 {
   getView().processBackward();
 }


 /**
  * To process the event of selecting the Clear jsoftkey.
  * require: none
  * modifies: none
  * results: none
  *
  */
 protected final void deleteCharacter()
 {
   getView().processDeleteChar();
 }

 /**
  * notify the view to update the data model
  * require: none
  * modifies: none
  * results: none
  *
  */
 public final void notifyUpdateToView(  )
 {
   getView().update(this);
 }

 /**
  * notify the view to update the data model
  * require: none
  * modifies: none
  * results: none
  *
  * @param field the key id representing the field to be updated 
  */
 public final void notifyUpdateToView( int field )
 {
   getView().update(this, field);
 }

 /**
  * Passes the status bar text to the view.
  * require: String
  * modifies: none
  * results: none
  *
  * @param text the status bar text
  */
 public final void setStatusText(String text)
{
     getView().setStatusText(text);
}

  /**
   * notifyChildUpdate
   */
 protected final void notifyChildUpdate(){}

  /**
   * remove self from the parent
   */
 protected void removeMe()
  {
    if (hasParent() == true)
    {
        getParent().removeChild(this);
    }
  }

  /**
   * startKeyEvents
   */
 public final void startKeyEvents(){
   isModelReceivingKeypad = true;
 }

  /**
 * stopKeyEvents
 */
public final void stopKeyEvents(){
   isModelReceivingKeypad = false;
}

  /**
   * make a item to be highlight
   *
   * @param itemname String 
   */
 protected final void notifyHighliteThisToView(String itemname){
    getView().processSelectThis(itemname);
 }

 /**
  * to scroll the list to the beginning
  * 
  */
 protected final void notifyScrollToHomeToView(){
    getView().scrollControlToHome();
 }

  /**
   * Does nothing.
   *
   * @param obj Object 
   */
 protected final void redrawAll(Object obj){
 }

  /**
   * hideApp
   */
 protected final void hideApp(){
   getView().hideApp();
 }

  /**
   * showApp
   */
 protected final void showApp(){
   getView().showApp();
 }

 /**
  * Has a parent or not 
  * require: none
  * modifies: none
  * results: none
  *
  * @return boolean 
  */
 protected boolean hasParent(){
   return (getParent() != null);
 }

 /**
  * Adds a child, it is for internal use only.
  * require: none
  * modifies: none
  * results: none
  *
  * @param child the child view controller 
  */
 public final void addChild(SLComponentModel child)
 {
   processAddChild(child);
 }

 /**
  * addChildren
  *
  * @param toBeAdded cip.comp.SLComponentModel[] 
  */
 protected final void addChildren(SLComponentModel[] toBeAdded)
 {
   processAddChildren(toBeAdded);
 }

 /**
  * processAddChild
  *
  * @param child cip.comp.SLComponentModel 
  */
 @SuppressWarnings("unchecked")
private void processAddChild(SLComponentModel child)
 {
   // Children are keyed by name, and a second child with the same name replaces the first in the
   // table. Proxy and parent are set before initializeControl so that code run during
   // initialization can reach them. updateMe() then lets the parent react.
   String key = child.getName();
   if (_children == null){
     _children = new Hashtable();
   }
   _children.put(key, child);
   child.setApplicationProxy(proxy);
   child.setParent(this);
   child.initializeControl();
   updateMe();
 }

 /**
  * processAddChildren
  *
  * @param toBeAdded cip.comp.SLComponentModel[] 
  */
 private void processAddChildren(SLComponentModel[] toBeAdded)
 {
   // addChild(name, child) does not initialize, so each child is initialized here after it is
   // linked.
   for (int i=0; i<toBeAdded.length; i++)
   {
     addChild(toBeAdded[i].getName(), toBeAdded[i]);
     toBeAdded[i].initializeControl();
   }
   if (toBeAdded.length > 0)
     toBeAdded[0].notifyChildUpdate();

 }

 /**
  * processRemoveChild
  *
  * @param a_name String 
  * @param notifyChild boolean 
  */
 private void processRemoveChild(String a_name, boolean notifyChild)
 {
   if (isChild(a_name) == true)
   {
     SLComponentModel child = getChild(a_name);
     if (_children != null){
         // The parent link is cleared only for a child really removed from the table.
         child = (SLComponentModel)_children.remove(a_name);
         if (child != null) {
              child.setParent(null);
         }
       }
     if (notifyChild) {
         childRemoved(a_name);
     }
   }
 }

  /**
   * Remove all children this controller have
   */
protected final void removeAllChildren(){
     // each child will be notified to dispose itself
     Enumeration children = getChildren();
     while (children.hasMoreElements()) {
             SLComponentModel child = (SLComponentModel)children.nextElement();
             removeChild( child );
     }
}


 /**
  * removeChild
  *
  * @param child cip.comp.SLComponentModel 
  */
 public final void removeChild(SLComponentModel child)
 {
   if (child != null){
     // The child's subtree is disposed before it leaves the table. With notifyChild true, this
     // component then runs childRemoved, which activates it again.
     child.disposeHierarchyControl();
     processRemoveChild(child.getName(), true);
   }
 }

 /**
  * Remove the view including its children
  *
  * @param child SLComponentModel 
  * @param notifyChild boolean 
  */
 public final void removeChild(
   SLComponentModel child, boolean notifyChild)
 {
   if (child != null) {
     child.disposeHierarchyControl();
     processRemoveChild(child.getName(), notifyChild);
   }
 }

  /**
   * remove child from its parent, but not its view
   *
   * @param child SLComponentModel 
   */
public final void removeChildOnly(SLComponentModel child)
{
     if (child != null) {
         // Only the child itself is disposed. Its own children are detached but not disposed, and
         // this component is not re-activated.
         child.disposeMeControl();
         processRemoveChild(child.getName(), false);
     }
}

 /**
  * Adds a child, it is for internal use only.
  * require: none
  * modifies: none
  * results: none
  *
  * @param name the name of the component 
  * @param child the child Component View Controller 
  */
 @SuppressWarnings("unchecked")
public void addChild(String name, SLComponentModel child)
 {
   // Unlike addChild(child), this stores the child under the given key and does not initialize it
   // or call updateMe().
   if ( _children == null )
   {
     _children = new Hashtable();
   }
   _children.put(name, child);

   debug("Adding child " + name + " to parent " + this.name);

   //needed because of addChildren which has a <child,name> array
   child.setParent(this);
   child.setApplicationProxy(proxy);

 }


 /**
  * isChild
  *
  * @param a_name String 
  *
  * @return boolean
  */
 public boolean isChild( String a_name )
 {
   boolean result = false;
   if ( (_children != null) &&
         (_children.get(a_name) != null) )
   result = true;

   return result;
 }

 /**
  * getChildrenByNames
  *
  *
  * @return String names of children
  */
 public String[] getChildrenByNames()
 {
   String[] childrenNames = null;
   if (_children != null)
   {
     childrenNames = new String[_children.size()];

     Enumeration keys = _children.keys();
     int i = 0;
     while (keys.hasMoreElements())
     {
       childrenNames[i] = (String)keys.nextElement();
       i++;
     }
   }
   else
   {
     childrenNames = new String[0];
   }

   return childrenNames;
 }


 /**
  * getChildrenObjects
  *
  *
  * @return Object[] objects of children
  */
 public Object[] getChildrenObjects()
 {
   Object[] childrenObjects = null;
   if (_children != null)
   {
     // This takes a snapshot of the children, so callers may remove children while walking the
     // array. The array grows by one if more elements appear than size() reported.
     childrenObjects = new Object[_children.size()];

     Enumeration values = _children.elements();
     int i = 0;
     while (values.hasMoreElements())
     {
       if (i == childrenObjects.length)
       {
         Object[] copy = childrenObjects;
         childrenObjects = new Object[i + 1];
         System.arraycopy(copy, 0, childrenObjects, 0, i);
       }
       childrenObjects[i] = values.nextElement();
       i++;
     }
   }
   else
   {
     childrenObjects = new Object[0];
   }

   return childrenObjects;
 }

 /**
  * setParent
  * require: SLComponentModel parent
  * modifies: none
  * results: none
  *
  * @param parent The parent of this CIP Controller.
  */
 public void setParent(SLComponentModel parent)
 {
   _parent = parent;
 }


 /**
  * getParent
  * require: none
  * modifies: none
  * results: none
  *
  * @return cip.comp.SLComponentModel
  */
 public SLComponentModel getParent()
 {
   return _parent;
 }

 /**
  * Delete the rows in the given range
  * require: none
  * modifies: list model data
  * results: none
  *
  * @param from the starting index of the rows to be deleted 
  * @param to the ending index of the row to be deleted 
  */
 public final void deleteRows(int from, int to)
 {
   // The range is inclusive: from 2 to 4 removes 3 rows. from > to does nothing. j is not advanced
   // for removed rows, so the first surviving row after the range is renumbered to from, and later
   // rows follow on. Null entries still count as positions.
   if (from > to)
     return;

   ListItemModel ilm;
   int j = 0;
   int rowsToRemove = to + 1 - from;

   ListIterator li = theList.look().listIterator();
   while (li.hasNext()) {
     ilm = (ListItemModel)li.next();
     if (ilm != null && j >= from) {
       if (rowsToRemove > 0)
       {
         theList.look().remove(ilm);
           rowsToRemove--;

           continue;
       }
       ilm.setIndex(j);
     }
     j++;
   }
 }



 /**
  * deleteRow
  *
  * @param ilmdl cip.comp.ListItemModel 
  */
 protected final void deleteRow(ListItemModel ilmdl) {
   if (ilmdl == null)
     return;
   // Only rows after the removed one need new indexes. Removing the last row, where i equals the
   // old size minus 1, skips renumbering.
   int i = ilmdl.getIndex();
   int orgItemNumber = getSize();
   theList.get().remove(ilmdl);
   if (i < orgItemNumber -1){
    ListIterator li = theList.look().listIterator();
    ListItemModel o;
    int j = 0;
    while (li.hasNext()) {
      o = (ListItemModel)li.next();
      if (j >= i) {
        if (o != null)
          o.setIndex( j );
      }
       j++;
    }
  }
 }


 /**
  * removeListItem
  *
  * @param ilmdl cip.comp.ListItemModel 
  * @param updateView boolean 
  */
 protected final void removeListItem(ListItemModel ilmdl, boolean updateView) {
     removeListItem(ilmdl, updateView, -1);
 }

 /**
  * removeListItem
  *
  * @param ilmdl cip.comp.ListItemModel 
  * @param updateView boolean 
  * @param selectIndex int 
  */
 protected final void removeListItem(ListItemModel ilmdl, boolean updateView, 
                                     int selectIndex) {
   if (ilmdl == null)
     return;
   // The index is read before deleteRow renumbers the following rows, so the view deletes the
   // right row.
   int index = ilmdl.getIndex();

   deleteRow(ilmdl);
   if (updateView){
     view.deleteListItem(index);
     int size = getSize();
     // Selection after a removal works like this. An explicit selectIndex is clamped to the last
     // row. With -1, a selection that was on or past the new last row moves to it. For example,
     // selected 4 of 5 rows becomes 3 of the remaining 4. In the other cases setSelectedIndex is
     // not called, so the features are refreshed here instead.
     int currentSelected = selectedIndex;
     if (size > 0){
        // need to handle the focus change when an element of the list is removed.
        if ( selectIndex >= 0){
            // when delete multiple elements on the list, select the one which given in the selectIndex
            if(selectIndex < size){
                setSelectedIndex(selectIndex);
            }else{
              setSelectedIndex(getSize() -1);
            }
        }else if (currentSelected >= size -1){
            // focus is on the last elment, which is removed, move the focus to the new last element
            setSelectedIndex(size-1);
        }else{
            //The dynamic feature has already been set when call setSelectedIndex().
            //Otherwise update the dynamic features after remove a list item
            setDynamicFeatures(getFeatures());
        }
    }else{
        //The dynamic feature has already been set when call setSelectedIndex().
        //Otherwise update the dynamic features after remove a list item
        setDynamicFeatures(getFeatures());
    }
  }
}

   /**
    * Remove all elements from the list
    */
 protected final void removeAllElements(){
        if(theList == null || theList.get() == null)
            theList = new ListValue();

     theList.get().clear();
	
   }

/**
 * Get the item indicated by the string id from the list
 * require: none
 * modifies: none
 * results: none
 *
 * @param id the id of the item model to be retrieved 
 *
 * @return The ListItemModel retrieved
 */
public final Object getListItem(String id){

    ListIterator li = getList().look().listIterator();
    Object o;
    while (li.hasNext()) {
        o = li.next();
        if (o instanceof ListItemModel) {            
            if (((ListItemModel)o).getId().equals(id))
                return o;
        }
    }
    return null;
}



/**
 * Get the list item indexed by the int row
 * require: none
 * modifies: none
 * results: none
 *
 * @param index the index of the item model to be retrieved 
 *
 * @return The object retrieved or null if there is no object associated with the index 
 */
public final Object getListItem(int index){
    // Any index outside the list, including negative ones, gives null.
    try {
        return getList().get().get(index);
    } catch(IndexOutOfBoundsException e) {
        return null;
    }    
}



/**
 * Get the list based on the current data model
 * require: none
 * modifies: none
 * results: the list based on the current data model
 *
 * @return the list model
 */
public final ListValue getList(){
        // The list is created on first use, so getList() never returns null.
        if(theList == null)
            theList = new ListValue();
        return theList;
 }
  /**
   * Get the List size
   *
   *
   * @return int
   */
   public final int getSize(){
       return getList().get().size();
   }

   /**
    * Get the position of the item indicated by the string id in the list
    * require: none
    * modifies: none
    * results: none
    *
    * @param id the id of the item model to be retrieved 
    *
    * @return -1 if there is no object associated with the id 
    */
   protected final int getListItemNumber(String id){
       Object o = null;
       ListIterator li = getList().look().listIterator();
       int i = 0;
       while (li.hasNext()) {
           o = li.next();
           if (o instanceof ListItemModel) {
               // Every entry counts toward the position, so the result matches the list index even
               // when some entries are not ListItemModel.
               if(((ListItemModel)o).getId().equals(id)) {
                     return i;
               }
           }
           i++;
       }
       return -1;
   }

   /**
    * Nake current SLItemListModel become the list specified by the parameter
    * require: List the list used to set
    * modifies: the current data model
    * results: none
    *
    * @param list cip.util.List 
    * @param notifyView boolean 
    */
 protected final void setList(List list, boolean notifyView){
    if ( theList == null) {
         theList = new ListValue();
    }
    // Every ListItemModel bound to a property starts notifying propertyListener. The selection is
    // clamped into the new list: index 7 on a 3-row list becomes 2. An empty list resets it to 0
    // without calling setSelectedIndex.
    if (theList.get() != null) {
        ListIterator oldLi = theList.get().listIterator();
        while (oldLi.hasNext()) {
            Object oldObj = oldLi.next();
            if (oldObj instanceof ListItemModel && ((ListItemModel)oldObj).getProperty() != null) {
                ((ListItemModel)oldObj).getProperty().removeListener(propertyListener);
            }
        }
    }
    theList.set(list);
    ListItemModel lim;
    ListIterator li = list.listIterator();
    Object obj = null;
    while (li.hasNext()) {
        obj = li.next();
        if (obj instanceof ListItemModel) {
            lim = (ListItemModel)obj;
            if (lim.getProperty() != null) {
                lim.getProperty().addListener(propertyListener);
            }
       }
     }

     if ( list.size() > 0)
     {
         if ( selectedIndex >= list.size())
            selectedIndex = list.size() -1;

         setSelectedIndex(selectedIndex);
     }
     else
     {
        selectedIndex = 0;
     }

     if ( notifyView)
     {
         notifyUpdateToView(FIELD_LIST);
     }
 }

 /**
  * setList
  *
  * @param list cip.util.List 
  */
 protected final void setList( List list ){
   // if the intialization is going on, do not notify
   // the binding view untill controller is done with model change
   if ( isInitialized == true)
     setList( list, true);
   else
     setList( list, false);
 }
 

 /**
  * Insert a row
  * require: none
  * modifies: none
  * results: none
  *
  * @param ilmdl the ListItemModel to be inserted
  * @param index the row number to be inserted
  */
 public final void insertRow(ListItemModel ilmdl, int index){
     // Inserting at the end appends without setting any index. A middle insert renumbers only the
     // rows after index, leaving the inserted row's own index as the caller set it.
     if (index == getSize()){
        getList().get().add(ilmdl);
     }
     else {
         theList.get().add(index, ilmdl);

         ListItemModel ilm;
         int j = 0;
         ListIterator li = theList.look().listIterator();

         while (li.hasNext()) {
             ilm = (ListItemModel)li.next();
             if (j > index) {
                 if (ilm != null)
                    ilm.setIndex( j );
             }
             j++;
         }
     }
 }

 /**
  * addListItem
  *
  * @param ilmdl cip.comp.ListItemModel 
  */
protected final void addListItem(ListItemModel ilmdl){
         getList().get().add(ilmdl);
         if (ilmdl.getProperty() != null){
             ilmdl.getProperty().addListener(propertyListener);
         }
         view.addListItem(ilmdl);
         // The index is set after the add, so size - 1 is the new row's position.
         ilmdl.setIndex(getSize() - 1);
         
}

 /**
  * addListItem
  *
  * @param ilmdl cip.comp.ListItemModel 
  * @param index int 
  */
protected final void addListItem(ListItemModel ilmdl, int index){
         insertRow(ilmdl, index);
         if (ilmdl.getProperty() != null){
             ilmdl.getProperty().addListener(propertyListener);
         }

         view.addListItem(ilmdl, index);
}


protected final void setListItem(int index, ListItemModel ilmdl){
    ListItemModel target = (ListItemModel)getListItem(index);
    if (target != null){
        // The target takes every copied field, including the source's index and property. Only
        // rows that already exist are replaced, and an out-of-range index is ignored.
        copyItem(ilmdl, target);
        view.updateEntry(index);
    }
}

  /**
   * Update a specified item of the list
   *
   * @param index
   */
protected void updateListItem(int index) {
	   view.updateItem(index);
}
  /**
   * update the item for leaf node without style change
   *
   * @param index
   */
protected void updateListItemNoJason(int index) {
    view.updateEntry(index);
}
protected void updateListItems(int index1, int index2) {
 	   view.updateListItems(index1, index2);
}

 private void copyItem(ListItemModel from, ListItemModel to){
   to.setId(from.getId());
   to.setIndex(from.getIndex());
   to.setLabel(from.getLabel());
   to.setLabelValue(from.getLabelValue());
   to.setEditable(from.isEditable());
   to.setEnabled(from.isEnabled());
   to.setProperty(from.getProperty());
 }
 

protected void getModelData()
{

}
  /**
   * Gets the feature listener that forwards features to featureInvoked.
   *
   * @return cip.app.IFeatureListener
   */
     public final IFeatureListener getFeatureListener()
{
    return featureListener;
}

  /**
   * processInitialize
  * require: none
  * modifies: none
  * results: none 
   */
   protected final void processInitialize(){
       // initialize() runs at most once until a dispose clears the flag.
       if (!isInitialized){   
           //To be overriden by the controller to handle initialization of its view.
           initialize();
           notifyChildUpdate();
           isInitialized = true;
       }
   }
   
    /**
     * Gets the label associated with the view of this controller
     * require: none
     * modifies: none
     * results: none
     *
     * @return String
     */
    public final String getLabel()
    {
        return label;
    }
    
    /**
     * Gets the title associated with the view of this controller
     * require: none
     * modifies: none
     * results: none
     *
     * @return String
     */
    public final String getTitle()
    {
        return title;
    }

  /**
   * Gets the subTitle associated with the view of this controller
   * require: none
   * modifies: none
   * results: none
   *
   * @return String
   */
  public final String getSubTitle()
  {
    return subTitle;
  }

  /**
   * getPrompt
   *
   *
   * @return String
   */
  public final String getPrompt()
  {
    return prompt;
  }

  /**
   * getState
   *
   *
   * @return int
   */
  public final int getState()
  {
    return state;
  }

  /**
   * The page's own value text (for example a level such as "3/10"); null until set.
   *
   * @return String
   */
  public final String getReservedField()
  {
    return reservedField;
  }

  /**
   * getListEnabled
   *
   *
   * @return boolean
   */
  protected boolean getListEnabled()
  {
    return true;
  }

    /**
     * Sets the label associated with the view of this controller
     * require: none
     * modifies: none
     * results: none
     *
     * @param newLabel The new label string to set
     */
    public final void setLabel(String newLabel)
    {
      setLabel(newLabel, false);
    }

  /**
   * setTitle
   *
   * @param newTitle String 
   */
  public final void setTitle(String newTitle)
  {
    setTitle(newTitle, false);
  }

  /**
   * setSubTitle
   *
   * @param newSubTitle String 
   */
  public final void setSubTitle(String newSubTitle)
  {
    setSubTitle(newSubTitle, false);
  }

  /**
   * setPrompt
   *
   * @param newPrompt String 
   */
  public final void setPrompt(String newPrompt)
  {
    setPrompt(newPrompt, false);
  }

  /**
   * setState
   *
   * @param newState int 
   */
  public final void setState(int newState)
  {
    setState(newState, false);
  }

    /**
     * Sets the label associated with the view of this controller
     * require: none
     * modifies: none
     * results: none
     *
     * @param newLabel The new label string to set
     */
    public final void setLabel(
    String newLabel,
    boolean passToView)
    {
        label = newLabel;
        // The one-argument setters never notify. Even with passToView set, nothing reaches the
        // view before initialization.
        if (isInitialized && passToView) notifyUpdateToView(FIELD_LABEL);
    }

  /**
   * setTitle
   *
   * @param newTitle String 
   * @param passToView boolean 
   */
  public final void setTitle(
  String newTitle,
  boolean passToView)
  {
    title = newTitle;
    if (isInitialized && passToView) notifyUpdateToView(FIELD_TITLE);
  }

  /**
   * setSubTitle
   *
   * @param newSubTitle String 
   * @param passToView boolean 
   */
  public final void setSubTitle(
  String newSubTitle,
  boolean passToView)
  {
    subTitle = newSubTitle;
    if (isInitialized && passToView) notifyUpdateToView(FIELD_SUB_TITLE);
  }

  /**
   * setPrompt
   *
   * @param newPrompt String 
   * @param passToView boolean 
   */
  public final void setPrompt(
  String newPrompt,
  boolean passToView)
  {
    prompt = newPrompt;
    if (isInitialized && passToView) notifyUpdateToView(FIELD_PROMPT);
  }

  /**
   * setState
   *
   * @param newState int 
   * @param passToView boolean 
   */
  protected final void setState(
  int newState,
  boolean passToView)
  {
    state = newState;
    if (isInitialized && passToView) notifyUpdateToView(FIELD_STATE);
  }

  /**
   * setReservedField
   *
   * @param newValue String 
   * @param passToView boolean 
   */
  protected final void setReservedField(
  String newValue,
  boolean passToView)
  {
    reservedField = newValue;
    if (isInitialized && passToView) notifyUpdateToView(FIELD_RESERVED);
  }

  protected void startThrobber()
  {
    setState(3, true);
  }

  /**
   * stopThrobber
   */
  protected void stopThrobber()
  {
    // After the throbber (state 3) stops, the state returns to 1 when locked and 0 otherwise.
    setState(isLocked ? 1 : 0, true);
  }

  /**
   * setLockState
   *
   * @param lockState boolean 
   */
  public void setLockState(boolean lockState)
  {
    this.isLocked = lockState;
    // The lock state goes to the view directly, not through a FIELD_STATE update.
    setState(isLocked ? 1 : 0, false);

    // Notify the view being locked / unlocked
    view.setLockState(lockState);
  }

  protected void deactivated()
  {
    debug("SLComponent.deactivated()..." + getName());
    highlited = false;
    opened = false;
  }

  /**
   * Marks the component as highlighted and opened and pushes its status
   * and dynamic features to the proxy.
   * require: none
   * modifies: none
   * results: none
   *
   */
  protected void activated(int state)
  {
    debug("activated entry:" + state + " enter");
    highlited = true;
    proxy.controlStatus( theStatus );
    proxy.controlDynamicFeatures(dynamicFeatureSet);
    opened = true;
    debug("activated entry:" + state + " exit");
  }

  // Marks this component highlighted and pushes its status and dynamic features.
  protected void highlite(String itemName)
  {
    highlited = true;
    proxy.controlStatus( theStatus );
    proxy.controlDynamicFeatures(dynamicFeatureSet);
    highlitedName = itemName;
  }

  protected void unhighlite(String itemName)
  {
    highlited = false;
    // Clear highlited item just in case
    highlitedName = "";
  }

  /**
   * Parameterized activate for entry to select item
   * Override if needed
   *
   * @param entry int 
   */
  protected void activate(int entry)
  {
    activate();
  }

  /**
   * Activates the view, default behavior is to put it on front
   * require: none
   * modifies: none
   * results: none
   *
   */
  protected void activate()
  {
    debug("activate enter");
    // activate() pushes status and features but does not set highlited. Later setDynamicFeatures
    // or setStatus calls reach the proxy only after activated() or highlite().
    proxy.showSoftkeyBar(true);
    
    
    proxy.controlStatus( theStatus );
    proxy.controlDynamicFeatures(dynamicFeatureSet);
    // notify the view, it has been opened      
    openMe();
    debug("activate exit");
  }

  /**
   * Controller is getting an update.
   * require: none
   * modifies: none
   * results: none
   *
   */
  public void childUpdate(){}
  /**
   * Update the view
   * require: none
   * modifies: none
   * results: none
   */
  public void updateMe(){}
             
  /**
   * childRemoved
   *
   * @param child String name of the removed child
   */
   public void childRemoved(String child){
       // Features and status came from the removed child, so this component activates itself to
       // take them back.
       debug("childRemoved child:" + child);
       // activate the parent again since the child which was
       // handling the feature events is removed
       activate();
   }

  /**
   * childOpened
   *
   * @param child String name of the opened child
   */
  protected void childOpened( String child )
  {
    debug("childOpened child:" + child);
  }

  /**
   * isInitialized
   *
   *
   * @return boolean
   */
  protected final boolean isInitialized()
  {
    return isInitialized;
  }

  /**
   * performKeyPadAclrAction
   */
  public void performKeyPadAclrAction()
  {
     // perform default action by default
     performDefaultAction();
  }
  
  /**
   * performDefaultAction
   */
public void performDefaultAction(){
  	debug("performDefaultAction enter");
        
        int index =  getSelectedIndex();
        // An empty list or index -1 does nothing. An input item starts editing unless editing is
        // already in progress. Any other list item may produce a child model, which is then added
        // and brought to the front. A null child means the item opens nothing.
        if (getList().get().size() == 0 || index == -1) { return;}
        Object listItem = getListItem(index);

        SLInputProxy slInputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
        
        if (listItem != null && listItem instanceof InputItemModel &&
            !(slInputProxy.isEditing())) {
            slInputProxy.enterInputMode((InputItemModel)listItem, this, getApplicationProxy());

        }else if(listItem != null && listItem instanceof ListItemModel){
            
        	SLComponentModel scm = createChildModel((ListItemModel)listItem);
            if(scm != null){
            	addChild(scm);
            	openChild(scm.getName());
            }
        }
        debug("performDefaultAction exit");
}

    public void handleNavKeyAction(KeypadKey key) {
        // does nothing by default
    }

  /**
   * performOneTapDefaultAction
   */
  public void performOneTapDefaultAction(){
    }
  
  /**
     * Return either selected ListItemModel or InputModel.
     * @return selected entry (may be null).
     */
    public Object getSelectedEntry()
    {
        // by default the selected entry is the list item @ index specified by selectedIndex
        // override this method for a different behavior
        
        return getListItem( getSelectedIndex() );
    }
    
    /**
     * Getter for property selectedIndex.
     * @return Value of property selectedIndex.
     */
    public int getSelectedIndex()
    {
        return selectedIndex;
    }    
    
    /**
     * Setter for property selectedIndex without performing the default action.
     * @param aSelectedIndex New value of property selectedIndex.
     */
    public void setSelectedIndex(int aSelectedIndex)
    {
      setSelectedIndex(aSelectedIndex, false);
    }
    
    /**
     * Setter for property selectedIndex.
     * This call will get passed on to the view and cause it to highlight and
     * focus on the object given by setSelectedIndex parameter
     * @param a_selectedIndex New value of property selectedIndex.
     */
    public void setSelectedIndex(
    int a_selectedIndex,
    boolean performAction)
    {   
      // The index is stored even when out of range or negative. Selection callbacks and the
      // default action run only for an index inside the list. Features are recomputed, and the
      // view is told once initialized, in every case.
      this.selectedIndex = a_selectedIndex;
        
      // set the index of the selected list entry
      
      if (( a_selectedIndex < getList().get().size()) && ( a_selectedIndex >=0))
    {

        ListItemModel selectedItemModel = (ListItemModel)getSelectedEntry();
        // some times we only want to change the highlight by not x or ok
        if ( performAction == true)
        {
          // The default action runs only for menu-like item types and only when performAction is
          // true.
          if (canInvokeBySelect(selectedItemModel))
          {
            performDefaultAction();
          }
        }
        onItemSelected(selectedItemModel);
    }
        
      setDynamicFeatures(getFeatures());
    
      // Only update view if SLControl initialially
      if( isInitialized )
        notifyUpdateToView(FIELD_SELECTED_INDEX);
    }

  /**
   * getFirstVisibleIndex
   *
   *
   * @return int
   */
  public int getFirstVisibleIndex(){
        return view.getFirstVisibleIndex();
  }
  
    /**
     * Called when the view is fully opened.
     */
    protected void processFullyOpened(){
        //To be overriden by the controller to which it fits. 
    }

  /**
   * processKeyUpEvent
   *
   * @param key cip.app.KeypadKey 
   */

  protected void processKeyUpEvent(KeypadKey key){}

  /**
   * processKeyDownEvent
   *
   * @param key cip.app.KeypadKey 
   */
  protected void processKeyDownEvent(KeypadKey key){}
  
  /**
   * processAddCharEvent
   *
   * @param charC String 
   */
  protected void processAddCharEvent(String charC){}

  /**
   * initializeControl (hierarchy)
   */
 public final void initializeControl()
 {
     debug("isInitialized:" + isInitialized);
   // The view is initialized with this name before the model's initialize() runs.
   if (isInitialized == false)
   {
     getView().initialize(name);
     processInitialize();
     isInitialized = true;
   }
 }

 /**
  * disposeMeControl - releases the resources owned by this component
  * and detaches its children without notifying the parent.
  */
 public final void disposeMeControl()
 {
   // The order here is: leave input mode, clear the flag so a re-entrant call does nothing, detach
   // the children without disposing them or telling this parent, stop the back timer, then dispose
   // the model and then the view.
   if (isInitialized)
   {
       SLInputProxy slInputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
       
       if(slInputProxy.isEditing() && slInputProxy.getInputWatcher() == this) {
        slInputProxy.escapeInputMode();
       }
       
       isInitialized = false;
       Object[] children = getChildrenObjects();
       // don't notify our parent that our children changed
       for (int i = 0; i < children.length; i++)
       {
         processRemoveChild(
         ((SLComponentModel)children[i]).getName(), false);
       }
       disposeBackTimer();
       dispose();
       getView().dispose();
   }
 }

 /**
  * disposeControl - this routine will release all resources
  * owned by this component and inform the PARENT that this
  * component has been removed.
  * 
  */
 public final void disposeControl()
 {
   // The flag is tested before disposeMeControl clears it. The parent is then told by name, and
   // its childRemoved re-activates it.
   if (isInitialized) {
       disposeMeControl();
       if (hasParent() == true){
          getParent().childRemoved(getName());
       }
       isInitialized = false;
   }
 }



/**
 * disposeHierarchyControl - this routine will release all resources
 * owned by this component and dispose ALL children recursively.
 */
 public final void disposeHierarchyControl(){
   if (isInitialized)
   {
       SLInputProxy slInputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
       
       if(slInputProxy.isEditing() && slInputProxy.getInputWatcher() == this) {
           slInputProxy.escapeInputMode();
       }
   
       isInitialized = false;
       Object[] children = getChildrenObjects();
       
       // remove each child 
       for (int i = 0; i < children.length; i++){
         removeChild(((SLComponentModel)children[i]), false);
       }
       disposeBackTimer();
       dispose();
       getView().dispose();
   }
 }

 
 /**
  * getFocusElement
  *
  *
  * @return String
  */
public String getFocusElement() {
  	return focusElement;
}
 
  /**
   * setFocusElement
   *
   * @param fField String the focus element (LIST or INPUT_FIELD)
   */
  public void setFocusElement(String fField) {
    focusElement = fField;  
  }


  /**
   * Override to get more control or disallow pausing appliction
   * during input editing
   */ 
  protected void pauseMe() {
    // if editing then escape
    
    SLInputProxy slInputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
    
    if(slInputProxy.isEditing() && slInputProxy.getInputWatcher() == this) {
        // Editing is remembered only when this component owned the input, so resumeMe re-enters
        // input mode only for that case.
        isInputEditingBeforePause = slInputProxy.isEditing();
        slInputProxy.escapeInputMode();
    }
  }

  /**
   * Override to get more control or disallow pausing appliction
   * during input editing
   */ 
  protected void resumeMe() {
    // With LIST focus, a selected input row is preferred over inputField. Otherwise inputField is
    // used if it is set.
    if( isInputEditingBeforePause)
    {
      InputItemModel element = getInputField();
    
      //Lets see which field we were on before paused
    
      if( getFocusElement().equals(SLComponentModel.LIST)) {
          int index = getSelectedIndex();
        if ( index < getList().get().size()){
          ListItemModel object = (ListItemModel)getListItem(index);
    
          if( object instanceof InputItemModel )
            element = (InputItemModel)object;
        }
      }
    
      if( element != null) {
        SLInputProxy slInputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
        slInputProxy.enterInputMode(element, this, getApplicationProxy());
      }
    
      isInputEditingBeforePause = false;
    }
  }

  protected abstract void initialize();
  
  // Property listeners are detached from every bound row before the list is cleared, so a later
  // property change does not refresh rows that are gone.
  protected void dispose() { // to be overriden as needed

      deactivated();

      if(theList != null) {
          ListIterator li = theList.get().listIterator();
          Object obj = null;
          ListItemModel lim = null;
          while (li.hasNext()) {
              obj = li.next();
              if (obj instanceof ListItemModel) {
                  lim = (ListItemModel)obj;
                  if (lim.getProperty() != null) {
                      lim.getProperty().removeListener(propertyListener);
                  }
              }
          }
      }

      removeAllElements();
  }

  private void disposeBackTimer()
  {
    // Shutdown timer if running
      if(DeviceInputCapabilities.hasNavBackButton() && backTimer != null){
          backTimer.cancel();
          backTimer = null;
    }
    // Unsubscribe proxy if subscribed
    if(DeviceInputCapabilities.hasNavBackButton() && backTimerProxy != null){
      proxy.unsubscribe(backTimerProxy);
      backTimerProxy = null;
    }
  }
  protected abstract void featureInvoked( Feature feature, int eventType );

  protected abstract SLComponentModel createChildModel(ListItemModel ilmdl);
  
  protected abstract Feature[] getFeatures();

     /**
     * Called by IInputWatcher interface
     * @return Return the InputItemModel associated to this InputWatcher
     */
    public InputItemModel getInputField(){
         return inputField;
    }

    /**
     * Called when the inputItem String representation has changed
     */
    public void inputTextChanged(String text){
    
    }
    
    /**
     * Called when the input changes its editing state
     */
    public void inputStateChanged(boolean isEditing){
        // While editing, the model takes keypad events, and the key handlers then route keys to
        // the input proxy and model hooks instead of the view.
        if(isEditing){
            startKeyEvents();
        } else{
            stopKeyEvents();
        }
        
        onInputStateChanged(isEditing);
    }
        
    public void onInputStateChanged(boolean isEditing){
    
    }


/**
 * notifyInputUpdate
 */
  public void notifyInputUpdate(){

        debug("==! notify Input update, field=" + getFocusElement());
        if(getFocusElement().equals(INPUT_FIELD)) {              
            notifyUpdateToView(FIELD_INPUT_TEXT);  
        }else if (getFocusElement().equals(LIST)){
            // need to update the corresponding item on the list if it is an input item model
            updateListItem(getSelectedIndex());
        } 
    }

  // Only these item types let a selection trigger the default action.
  protected boolean canInvokeBySelect(ListItemModel ilmdl)
  {

    return ( ilmdl.getType() == ListItemType.TYPE_MENU ||
             ilmdl.getType() == ListItemType.TYPE_APPMENU ||
             ilmdl.getType() == ListItemType.TYPE_VALUEMENU ||
             ilmdl.getType() == ListItemType.TYPE_ICONMENUITEM ||
             ilmdl.getType() == ListItemType.TYPE_ICONTOGGLEITEM);
  }

  protected void onItemSelected(
  ListItemModel itemModel)
  {

  }
  
    protected String getTitleText()
    {
         
        String titleText = getTitle();
        if(titleText == null || titleText.length() == 0) {
            titleText = QtProvider.getPageInfo(name, 1);
        }

        return titleText;
    }

  protected String getPromptText()
  {
    // A set input field always supplies the prompt, even when its display value is empty.
    if (inputField != null) {
        return inputField.getDisplayValue();
    }
    String promptText = getPrompt();
    if(promptText == null || promptText.length() == 0) {
        promptText = QtProvider.getPageInfo(name, 2);
    }

    return promptText;
  }

  public void getModeInfo(ModeInfoIF mii)
  {
        String title = getTitleText();
        String prompt = getPromptText();
        debug(" " + " tittle=" + title + " "
                     + " prompt=" + prompt + " class=" + this.getClass().getName());
        ModeInfoIF.ModeInfoItemData[] data = getModeInfoData();
      // With no mode data, the counts are 0 and the item array is null.
      if (data != null && data.length > 0) {
            mii.modeInfoRequest(title, prompt, 0, data.length, data.length, data);
        } else {
            mii.modeInfoRequest(title, prompt, 0, 0, 0, null);
        }
  }
  
  public List getListItems()
  {
      
    if (theList != null) {
        return theList.get();
    }

    return null;
    
  }
  protected ModeInfoIF.ModeInfoItemData[] getModeInfoData()
  {
      
    List list = getListItems();
    if (list != null) {
        int len = list.size();
        ModeInfoIF.ModeInfoItemData[] data = null;
        if (list != null && len > 0) {
            data = new ModeInfoIF.ModeInfoItemData[len];
            for (int i = 0; i < len; i++) {
                data[i] = new ModeInfoIF.ModeInfoItemData();
                Object o = list.get(i);
                if (o instanceof ListItemModel) {
                    ListItemModel item = (ListItemModel)o;
                    data[i].helpIndex = "0";
                    data[i].name = item.getDisplayName();
                    data[i].value = item.getDisplayValue();
                    data[i].type = item.getType();
                    // Call history rows show name plus combined count, and number plus relative
                    // time. Call detail rows show description, and duration plus date.
                    if (o instanceof CallHistoryItemModel) {
                        CallHistoryItemModel chItem = (CallHistoryItemModel)o;
                        data[i].name = chItem.getName() + chItem.getCombinedCallCount();
                        String time = TimeFormat.formatRelativeDateString(chItem.getCallTime().getTime(), true, true);
                        data[i].value = chItem.getDn() + ", " + time;
                    } else if (o instanceof CallDetailItemModel) {
                      CallDetailItemModel calldetailItem = (CallDetailItemModel)o;
                      data[i].name = calldetailItem.getDescription();
                      data[i].value = calldetailItem.getCallDuration() + ", " +
                                     calldetailItem.getFormatedDateString();
                    }
                } else if (o instanceof ModeInfoIF.ModeInfoItemData) {
                    data[i] = (ModeInfoIF.ModeInfoItemData)o;
                }
                 else if( o != null) {
                   debug("getModeInfoData obj.class=" + o.getClass().getName());
                 }
            }
        }
        return data;
    }
      return null;
  }
   
  /**
    * debug
    *
    * @param msg String the trace message
    */
   @SuppressWarnings("unused")
  private void debug(String msg)
   {
   	TraceDefaults.debug(getClass().getName(), "?", msg);
   }

  /**
    * notice
    *
    * @param aMethod String the method name
    * @param msg String the trace message
    */
  private void notice(String aMethod, String msg )
  {
    TraceDefaults.notice(getClass().getName(), aMethod, msg);
  }

   // This listener routes each feature by its exact class: getClass() ==, not instanceof. A
   // subclass of KeypadFeature or NavigationFeature is treated as a plain feature. A feature this
   // model does not take is handed on through the inner proxy. One it does take counts as user
   // interaction.
   private final class MyFeatureListener implements IFeatureListener, MessageSink {

       final IFeatureListener.Dispatcher dispatcher =
       new IFeatureListener.Dispatcher(this);

       /**
        * This field shadows the outer proxy. Inside this class "proxy" is the
        * IFeatureListener.Proxy, not the application proxy.
        */
       private final IFeatureListener.Proxy proxy = new IFeatureListener.Proxy(this);
    
    /**
     * featureInvoked
     *
     * @param feature cip.app.Feature 
     * @param eventType int 
     */

      public void featureInvoked(Feature feature, int eventType) {
           boolean handleByModel = false;

          if(feature.getClass() == KeypadFeature.class){
              // send a keypad feature to keypad processing method
              if (isReceivingKeypad){
                  handleByModel = true;
                  invokeKeyPadFeature(feature, eventType);
              }
          }else if(feature.getClass() == NavigationFeature.class){
              // send a navigation feature to navigation processing method
              if (isReceivingNavigation){
                  handleByModel = true;
                  invokeNavigationFeature(feature, eventType);
              }
          }else{ // feature

              if (isReceivingFeatureEvents)
              {
                  handleByModel = true;
                  featureListener.featureInvoked(feature, eventType);
              }
          }

          if (!handleByModel) {
              proxy.featureInvoked(feature, eventType);
          }  else {
              processUserinteraction( false );
          }

      }
   /**
     * sinkMessage
     *
     * @param message cip.sys.Message 
     */
    public void sinkMessage(Message message) {
          getParent().inputEvent(message);
    }
  }
}
