/*
 * Presents an XSI response as a list component: the model owns one current XsiResponse, forwards
 * lifecycle calls (initialize, activated, deactivated, pauseMe, resumeMe, dispose) and key and
 * feature events to it, and acts on the URIs it fires. In initialize the response receives a
 * ComponentProxy, through which it sets soft keys, prompt, title and list contents, and can swap
 * itself for a response of another display type. uriFired handles the Application:, Dial:,
 * SendDigits:, DialLine:, EditDial: and SoftKey: schemes locally and hands http and https URIs
 * back to the response as requests. When the current response is a directory response, the model
 * keeps BLF subscriptions for a window of items around the visible rows and uses a timer to
 * refresh those rows. The coordinator is looked up in initialize and cleared in dispose, so
 * coordinator-backed handlers expect initialize to have run first.
 */
package cip.srvc;

import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.app.KeypadKey;
import cip.app.XsiAppData;
import cip.callagent.CallAgent;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.cfg.DeviceLines;
import cip.comp.BLFListIF;
import cip.comp.BLFListItemModel;
import cip.comp.BLFSubscribeProxy;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.SLTaskModel;
import cip.go4.DialerFeature;
import cip.go4.EditDialFeature;
import cip.go4.Features;
import cip.logger.Level;
import cip.prefs.LockScreenUI;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.push.PendingElement;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.List;
import cip.util.ListValue;
import cip.xml.XmlDocument;
import cip.xsi.XmlKeyElement;
import cip.xsi.XmlSoftKeyElement;

import java.util.Vector;

public class XsiModel extends SLComponentModel implements BLFListIF {

  public static final int FIELD_IMAGE_DATA = 11;

  /**
   * Static, so one counter is shared by every instance; generateModelName post-increments it,
   * giving "Xsi0", then "Xsi1", and so on.
   */
  private static long modelIndex = 0;
  /**
   * Static counter appended to caller-supplied ids by generatePageId, so "page" yields "page0",
   * then "page1".
   */
  private static long pageIndex = 0;
  private XmlDocument xml = null;
  /**
   * Saved feature array: initialize points it at defaultFeatureSet, and setAlternateFeatures
   * stores the current dynamic features here so clearAlternateFeatures can put them back.
   */
  private Feature[] featureSet = new Feature[0];
  /**
   * Written only through ComponentProxy.setNegativeOneFeature and read back through
   * getNegativeOneFeature.
   */
  private Feature negativeOneFeature = null;
  /**
   * Looked up by module name in initialize and set to null in dispose; every coordinator handler
   * is called with this model as argument.
   */
  private XsiCoordinator coordinator;
  /**
   * Set by uriFired just before an http or https request; onProcessResponse then requests
   * application focus and resets it to false.
   */
  private boolean isPushedRequest = false;
  /**
   * Read in initialize and again whenever setCurrentXsiResponse builds a new full display, so the
   * lock state is reapplied to each new display.
   */
  private BooleanProperty lockProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.https.httpslock");
  /**
   * Three soft key slots: initialize puts the Exit feature in the first and leaves the other two
   * null.
   */
  private final Feature[] defaultFeatureSet = new Feature[3];
  /**
   * Recorded from a child model's external app id in childUpdate; read back through
   * getChildExternalAppId.
   */
  private String childExternalAppId = "";
  /**
   * The response everything is delegated to; replaced through ComponentProxy.setCurrentXsiResponse
   * and set to null in dispose, which is why most methods test it before use.
   */
  protected XsiResponse currentXsiResponse;
  private Vector images;
  private Object data;


  // Directory
  protected BLFSubscribeProxy blfSubscribeProxy;
  /**
   * Starts as the NULL_TIMER placeholder; startUpdateListTimer creates a real timer when this is
   * null or the placeholder, and restarts the existing one otherwise. disposeBLF sets it to null.
   */
  protected Timer updateListTimer = Timer.NULL_TIMER;
  protected ITimerListener.Proxy timerProxy;
  /**
   * Name given to the refresh timer; theTimerListener refreshes rows only for a timer with this
   * name.
   */
  protected static final String UPDATE_BLF_LIST_TIMER = "timer_update_blf_list";
  /**
   * Interval passed to the Timer both when it is created and when setInterval restarts it.
   */
  protected static final int UPDATE_LIST_TIMER_INTEVAL = 400;
  protected static final int UPDATE_LIST_TIMER_REPEAT_COUNT = 2;
  /**
   * Number of extra rows taken on each side of the visible rows when refreshing items and
   * subscribing BLF items.
   */
  protected static final int ITEM_DISPLAY_BUFFER = 4;  

  private Property theProperty =
      SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
  /**
   * Read once at construction; childRemoved and resumeMe compare it by substring against "8821" to
   * decide on selection reset and auto-reload.
   */
  private String modelNumber = ( (StringProperty) this.theProperty).getValue();

  /**
   * The argument selects how the response is built: a Uri or an existing XsiResponse is used
   * directly, an XmlDocument is kept in xml and applied later by activateResponse, and anything
   * else, null included, gets an empty XsiResponse. The model name is generated before any of
   * this.
   */
  public XsiModel(Object o) {
    super(generateModelName());

    if (o instanceof Uri) {
      this.currentXsiResponse = new XsiResponse( (Uri) o);
    }
    else if (o instanceof XsiResponse) {
      this.currentXsiResponse = (XsiResponse) o;
    }
    else if (o instanceof XmlDocument) {
      this.xml = (XmlDocument)o;
      this.currentXsiResponse = new XsiResponse();
    }
    else {
      this.currentXsiResponse = new XsiResponse();
    }

  }

  public static String generateModelName() {
    return "Xsi" + modelIndex++;
  }

  public static String generatePageId(String id) {
    return id + pageIndex++;
  }

  public void setImages(Vector images) {
    this.images = images;
  }

  public Vector getImages() {
    return images;
  }

  /**
   * Returns null, so list items never produce a child model here; children arrive through
   * ComponentProxy.addChild and addChildren instead.
   */
  protected SLComponentModel createChildModel(ListItemModel w) {
    return null;
  }

 
  /**
   * Soft keys come from the dynamic features, which the response sets through
   * ComponentProxy.setDynamicFeatures.
   */
  protected Feature[] getFeatures() {
    return getDynamicFeatures();
  }

  public Feature getNegativeOneFeature() {
    return this.negativeOneFeature;
  }

 
  /**
   * Scans the display object's keys and returns the URL of the first key whose value is "KeyEnd".
   * Returns "" when no key matches, and also, after logging a warning, when there is no response
   * or no display object.
   */
  public String getRedKeyUrl() {
    String redKeyUrl = "";

    if (this.currentXsiResponse == null) {
      TraceDefaults.warn(this.getClass().getName(),
                         "getRedKeyUrl()", "No XSI response present.");
    }
    else if (this.currentXsiResponse.xsiDispObject == null) {
      TraceDefaults.warn(this.getClass().getName(),
                         "getRedKeyUrl()", "No XSI display object present.");
    }
    else {
      XmlKeyElement[] keys = this.currentXsiResponse.xsiDispObject.getKeys();

      for (int i = 0; i < keys.length; i++) {
        if (keys[i].getKeyValue().equals("KeyEnd")) {
          redKeyUrl = keys[i].getUrl();
          break;
        }
      }
    }

    return redKeyUrl;
  }

  /**
   * getApplicationButtonUrl
   * Gets the Url of this application key so its values can be shown.
   *
   * @return String
   */
  public String getApplicationButtonUrl() {
    // Same scan as getRedKeyUrl but for the "PushToTalk" key; the first match wins and "" is
    // returned when nothing matches.
    String applicationButtonUrl = "";

    if (this.currentXsiResponse == null) {
      TraceDefaults.warn(this.getClass().getName(),
                         "getApplicationButtonUrl()", "No XSI response present.");
    } else if (this.currentXsiResponse.xsiDispObject == null) {
      TraceDefaults.warn(this.getClass().getName(),
                         "getApplicationButtonUrl()", "No XSI display object present.");
    } else {
      XmlKeyElement[] keys = this.currentXsiResponse.xsiDispObject.getKeys();

      for (int i = 0; i < keys.length; i++) {
        if (keys[i].getKeyValue().equals("PushToTalk")) {
          applicationButtonUrl = keys[i].getUrl();
          break;
        }
      }
    }

    return applicationButtonUrl;
  }

  /**
   * getApplicationButtonUrlDown
   * Gets the Url of this application key so its values can be shown.
   *
   * @return String
   */
  public String getApplicationButtonUrlDown() {
    // Like getApplicationButtonUrl, but returns the key's down URL from getUrlDown rather than its
    // plain URL.
    String applicationButtonUrlDown = "";
    if (this.currentXsiResponse == null) {
      TraceDefaults.warn(this.getClass().getName(),
                         "getApplicationButtonUrlDown()",
                         "No XSI response present.");
    } else if (this.currentXsiResponse.xsiDispObject == null) {
      TraceDefaults.warn(this.getClass().getName(),
                         "getApplicationButtonUrlDown()",
                         "No XSI display object present.");
    } else {
      XmlKeyElement[] keys = this.currentXsiResponse.xsiDispObject.getKeys();

      for (int i = 0; i < keys.length; i++) {
        if (keys[i].getKeyValue().equals("PushToTalk")) {
          applicationButtonUrlDown = keys[i].getUrlDown();
          break;
        }
      }
    }
    return applicationButtonUrlDown;
  }

  public Object getData() {
    return this.data;
  }

  public void setData(Object data) {
    this.data = data;
  }

  /**
   * This and the next two methods return true; ComponentProxy exposes them so the response can ask
   * whether to show errors, accept a response type, or let content expire.
   */
  public boolean displayErrors() {
    return true;
  }

  public boolean isValidResponseType(int type) {
    return true;
  }

  public boolean allowExpiration() {
    return true;
  }

  /**
   * Looks through the response's own features for the first soft key whose URL equals
   * "SoftKey:Update", ignoring case, and invokes it with key mask 0. Null entries and features not
   * carrying an XmlSoftKeyElement are skipped; with no match only the exit trace is written.
   */
  public void tryUpdate(){
    TraceDefaults.debug(this.getClass().getName(), "XsiModel::tryUpdate", "enter");

    Feature[] strFeatures = currentXsiResponse.getFeatures();
    boolean hasUpdateSoftkey = false;
    Feature updateFeature = null;
    if (strFeatures != null) {
      for (int i = 0; i < strFeatures.length; i++) {
        Feature feature = strFeatures[i];
        if(feature!=null){
          if(feature.getData() instanceof XmlSoftKeyElement){
            String url = ((XmlSoftKeyElement)feature.getData()).getUrl();
            if(url!=null && url.equalsIgnoreCase("SoftKey:Update")){
              hasUpdateSoftkey = true;
              updateFeature = feature;
              break;
            }
          }
        }
      }
    }
    
    if(hasUpdateSoftkey){
      TraceDefaults.debug(this.getClass().getName(), "XsiModel::tryUpdate", "update uri exists");
      currentXsiResponse.featureInvoked(updateFeature,0);
      return;
    }
    else{
        TraceDefaults.debug(this.getClass().getName(), "XsiModel::tryUpdate", "exit");
    }
  };
  /**
   * Refuses only for a personal directory; every other case, including when the app data cannot be
   * read, allows the reload.
   */
  public boolean canAutoReload(){
    if (isPersonalDirectory()) {
      TraceDefaults.notice(this.getClass().getName(),
                         "canAutoReload",
                         "can not auto-reload Personal Directory");
      return false;
    }
   else
      return true;
  }
  
  /**
   * Asks the application's XsiAppData; any other app data type gives false, and any exception,
   * such as a missing application proxy, is traced at debug level and also gives false.
   */
  protected boolean isPersonalDirectory(){
    boolean personalDirectory = false;
    try {
      SLTaskModel.ApplicationProxy appProxy = this.getApplicationProxy();
      ApplicationDataIF dataif = appProxy.getAppData();
      if(dataif instanceof XsiAppData){
        XsiAppData xsiAppData = (XsiAppData)this.getApplicationProxy().getAppData();
        personalDirectory = xsiAppData.isPersonalDirectory();
      }
    }
    catch (Exception ex) {
      TraceDefaults.debug(this.getClass().getName(),
                          "isPersonalDirectory",
                       "Exception:"+ex.getMessage());
    }
    return personalDirectory;
  }

  /**
   * Same lookup as isPersonalDirectory, but reads the cooperate-directory flag from XsiAppData;
   * failures give false.
   */
  protected boolean isCooperatorDirectory(){
    boolean cooperatorDirectory = false;
    try {
      SLTaskModel.ApplicationProxy appProxy = this.getApplicationProxy();
      ApplicationDataIF dataif = appProxy.getAppData();
      if(dataif instanceof XsiAppData){
        XsiAppData xsiAppData = (XsiAppData)this.getApplicationProxy().getAppData();
        cooperatorDirectory = xsiAppData.isCoperateDirectory();
      }
    }
    catch (Exception ex) {
      TraceDefaults.debug(this.getClass().getName(),
                          "isCooperatorDirectory",
                       "Exception:"+ex.getMessage());
    }
    return cooperatorDirectory;
  }

  /**
   * Reloads by invoking a freshly created UPDATE application feature on the response with key mask
   * 0; the from string appears only in the trace.
   */
  public void autoReload(String from){
    if(canAutoReload()){
      TraceDefaults.debug(this.getClass().getName(), "\"" + from + "\" => XsiModel::autoReload", "enter");
      currentXsiResponse.featureInvoked(Features.createApplicationFeature(Features.UPDATE),0);
      TraceDefaults.debug(this.getClass().getName(), "\"" + from + "\" => XsiModel::autoReload", "exit");
    }
  }
  
  /**
   * Called when a child model goes away. If the child was "HttpAuth", the last action was Back and
   * the response never got a display object, this model removes itself instead of coming back.
   * Otherwise the response is reactivated, registered and resumed before the model reopens; with a
   * model number containing "8821" the selection resets to the first row before this and an
   * auto-reload follows.
   */
  public void childRemoved(String name) {
    coordinator.removeChild();
    if(name.equals("HttpAuth")){
      if(proxy.getLastAction().equals(Features.BACK.toString()) && currentXsiResponse!=null &&
            currentXsiResponse.xsiDispObject == null){ 
            removeMe();
            return;
        }
    }
    if (modelNumber != null && modelNumber.indexOf("8821") >= 0)
      setSelectedIndex(0);
    currentXsiResponse.activate();
    currentXsiResponse.register();
    currentXsiResponse.resumeMe();
    openMe();
    if(modelNumber != null && modelNumber.indexOf("8821") >= 0){
      TraceDefaults.debug(this.getClass().getName(), "XsiModel::childRemoved", "returned within one app, try to auto-reload");
      autoReload("childRemoved");
    }
  }

    /**
     * Menu responses get the first chance at a feature; only when menuFeatureInvoked returns false
     * does the response's general featureInvoked handle it.
     */
    protected void featureInvoked(Feature feature, int keyMask){
        if(currentXsiResponse instanceof MenuIF){
            if(!((MenuIF)currentXsiResponse).menuFeatureInvoked(feature,keyMask))
              currentXsiResponse.featureInvoked(feature,keyMask);
        }
        else
          currentXsiResponse.featureInvoked(feature,keyMask);
    }
  /**
   * Only XsiModel children are handled: the child's external app id is stored first, so the
   * coordinator can read it when childUpdateHandler runs. Nothing reaches the coordinator when
   * there is no current response.
   */
  public void childUpdate(Object o) {
    if (o instanceof XsiModel) {
      XsiModel ourChild = (XsiModel) o;
      TraceDefaults.debug(this.getClass().getName(), "?",
                          "XsiModel::childUpdate--(Name:"+ getName()+
                          ",thread:" + Thread.currentThread().getName() +
                          ",ourChildModel:" + ourChild +
                          ",ourChildExternalAppId:" + ourChild.getExternalAppId() +
                          ")\n");
      this.setChildExternalAppId(ourChild.getExternalAppId());
      if (currentXsiResponse != null)
        coordinator.childUpdateHandler(this);
    }
  }
  
  /**
   * Tears down BLF state in order: subscriptions are removed before the subscribe proxy is
   * disposed, the timer is cancelled, and the timer listener is unsubscribed from the application
   * proxy. Leaving updateListTimer null makes updateList treat the timer as not running and
   * startUpdateListTimer create a fresh one.
   */
  private void disposeBLF(){
    if (blfSubscribeProxy!=null){
      blfSubscribeProxy.removeSubscriptions(false);
      blfSubscribeProxy.dispose();
      blfSubscribeProxy = null;
    }
    
    if (updateListTimer != null){
      updateListTimer.cancel();
      updateListTimer = null;
    }
    
    if(timerProxy != null){
      proxy.unsubscribe(timerProxy);
      timerProxy = null;
    }
  }
  
  /**
   * Each part is created only when missing, so repeated calls keep the existing subscribe proxy
   * and timer subscription. The timer subscription dispatches to theTimerListener.
   */
  private void initializeBLF(){
    if(blfSubscribeProxy == null){
      blfSubscribeProxy = new BLFSubscribeProxy(this,getApplicationProxy());
      blfSubscribeProxy.initialize();
    }
    if(timerProxy == null){
      timerProxy = (ITimerListener.Proxy)proxy.subscribe(ITimerListener.FAMILY,
          new ITimerListener.Dispatcher(theTimerListener));
    }
  }
  /**
   * Does nothing when the response object is unchanged. Otherwise BLF state is always torn down
   * and rebuilt only for a directory response; initialize passes null, so any non-null response
   * counts as changed there.
   */
  private void reevaluateXsiResponse(XsiResponse old){
    if(old == currentXsiResponse)
      return;
     else{
       disposeBLF();
       if(currentXsiResponse instanceof XsiDirectoryResponse){
         initializeBLF();
       }
     }
  }

  /**
   * The response is initialized with a new ComponentProxy before the coordinator is looked up and
   * before activateResponse runs. The default Exit-only soft keys are installed only when the
   * keypad is unlocked and the response has not already supplied features during activation.
   */
  protected void initialize() {
    if (this.currentXsiResponse != null) {
      this.currentXsiResponse.initialize(new ComponentProxy());
    }
    reevaluateXsiResponse(null);
    coordinator = XsiCoordinator.getInstance(this.getApplicationProxy().getModuleName());
    this.setTitle(getLabel());
    this.setPrompt(getDefaultPrompt());
    setLockState(lockProperty.getValue());
    TraceDefaults.notice(getClass().getName(),
                      "initialize",
            "keypad locked?" + LockScreenUI.getInstance().isKeypadLocked());
    activateResponse();

    if (this.currentXsiResponse instanceof XsiDirectoryResponse){
      addSubscriptions();
    }

    // initialize the default feature set
    this.defaultFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
    this.defaultFeatureSet[1] = null;
    this.defaultFeatureSet[2] = null;
    this.featureSet = this.defaultFeatureSet;
    // getFeatures reads the dynamic features, so soft keys that the activated response already set
    // keep priority over the default set.
    if(!LockScreenUI.getInstance().isKeypadLocked() && (getFeatures() == null || getFeatures().length == 0)) {
      TraceDefaults.notice(getClass().getName(),
                   "initialize",
                       "key pad is not locked, to show Exit softkey only");
      setDynamicFeatures(this.featureSet);
    }

  }

  /**
   * The base model is disposed first, then BLF state, then the response; xml and coordinator are
   * cleared last, so later coordinator-backed calls find nothing to notify.
   */
  public void dispose() {
    super.dispose();

    disposeBLF();

    if (this.currentXsiResponse != null) {
      this.currentXsiResponse.dispose();
      this.currentXsiResponse = null;
    }
    this.xml = null;
    this.coordinator = null;
  }

  /**
   * allowAlternateFeatures returns false in this class, so alternates are ignored unless a
   * subclass enables them. The current dynamic features are saved into featureSet before the
   * alternates replace them.
   */
  private void setAlternateFeatures(Feature [] strAlternateFeatures) {
    if (allowAlternateFeatures()) {
      this.featureSet = getDynamicFeatures();
      setXsiDynamicFeatures(strAlternateFeatures);
    }
  }

  /**
   * Restores the features saved by setAlternateFeatures, under the same allowAlternateFeatures
   * rule.
   */
  private void clearAlternateFeatures() {
    if (allowAlternateFeatures()) {
      setXsiDynamicFeatures(this.featureSet);
    }
  }

  protected boolean allowAlternateFeatures() {
    return false;
  }

  protected boolean allowNewFeatures() {
    return true;
  }

  protected boolean allowNotifications() {
    return true;
  }

  protected boolean allowNewStatus() {
    return true;
  }

  /**
   * An XmlDocument given to the constructor is handed to the response; without one the response
   * activates from whatever it was built with.
   */
  protected void activateResponse() {
    if (currentXsiResponse != null && xml != null) {
      currentXsiResponse.activate(xml);
    }
    else if (currentXsiResponse != null) {
      currentXsiResponse.activate();
    }
  }

  protected void activate() {
    openMe();
  }

  /**
   * Only menu responses accept a selection index; for any other response this does nothing.
   */
  protected void activate(int selection) {
    if (this.currentXsiResponse instanceof MenuIF) {
      ((MenuIF) this.currentXsiResponse).activate(selection);
    }
  }

  /**
   * needToActivate is one-shot per display object, so the coordinator's activatedHandler runs only
   * the first time a display gains focus, while the response's own activated runs every time.
   */
  protected void activated(int internalIndex) {
    super.activated(internalIndex);
    if (this.currentXsiResponse != null) {
      if (needToActivate())
        coordinator.activatedHandler(this);
      this.currentXsiResponse.activated();
    }
  }

  /**
   * The coordinator and the response are told first, then every list element is removed, so rows
   * are rebuilt on the next activation.
   */
  protected void deactivated() {
    super.deactivated();

    if (this.currentXsiResponse != null) {
      coordinator.deactivatedHandler(this);
      this.currentXsiResponse.deactivated();
    }
    removeAllElements();
  }

  /**
   * Selecting an item invokes it only for these eight item types; any other type does not invoke
   * on select.
   */
  protected boolean canInvokeBySelect(ListItemModel aItem) {
    return (aItem.getType() == ListItemType.TYPE_TEXTFILED ||
            aItem.getType() == ListItemType.TYPE_MENU ||
            aItem.getType() == ListItemType.TYPE_VALUE ||
            aItem.getType() == ListItemType.TYPE_VALUEMENU ||
            aItem.getType() == ListItemType.TYPE_ICONITEM ||
            aItem.getType() == ListItemType.TYPE_ICONMENUITEM ||
            aItem.getType() == ListItemType.TYPE_XSIMENU ||
            aItem.getType() == ListItemType.TYPE_BLFITEM);
  }

  /**
   * An input item runs performDefaultAction, which enters input mode; other items go to a menu
   * response, and a directory response then refreshes its BLF subscriptions because the rows may
   * have changed.
   */
  protected void onItemSelected(ListItemModel aItem) {
    if (aItem instanceof InputItemModel) {
      performDefaultAction();
    }
    else if (this.currentXsiResponse instanceof MenuIF) {
      ((MenuIF) this.currentXsiResponse).onItemSelected(aItem);
      if (this.currentXsiResponse instanceof XsiDirectoryResponse){
        addSubscriptions();
      }
    }
  }

  /**
   * Opens the model if needed, then requests focus when the application is in the background or
   * when the response answers a request pushed through uriFired, clearing that flag.
   */
  protected void onProcessResponse() {
    if (!opened) {
      openMe();
    }

    if (!this.getApplicationProxy().isApplicationActive() || this.isPushedRequest) {
      this.getApplicationProxy().requestAppFocus();
      this.isPushedRequest = false;
    }
    
    if (currentXsiResponse instanceof XsiDirectoryResponse) {
      addSubscriptions();
    }
  }

  /**
   * Only a menu response has an activated item; any other response gives null.
   */
  protected final ListItemModel getActiveItem() {
    if (this.currentXsiResponse instanceof MenuIF) {
      return ((MenuIF) this.currentXsiResponse).getActivatedItem();
    }
    return null;
  }

  protected final ListItemModel getMenuItem(String name) {
    return (ListItemModel) getListItem(name);
  }

  /**
   * Dispatches on the URI scheme; a URI that is not http: or https: and matches none of the
   * prefixes is ignored. Failures are reported through pendingElement when one is given: "Invalid
   * URI" with code 1, "No Active Call for Application" with code 6, and "BusyError" or
   * "CallFeatures disabled" with code 0.
   */
  public void uriFired(String uri, PendingElement pendingElement) {

    if (!uri.startsWith("http:") && !uri.startsWith("https:")) {
      if (uri.startsWith("Application:")) {
        ApplicationDataIF appData = AppDataRepository.getInternalAppFromUrl(uri);

        // Application: URIs that map to no internal application are ignored.
        if (appData != null)
          appData.launchApp(1);
      }
      else if (uri.startsWith("Dial:")) {

        DialUri dialUri = new DialUri(uri);

        if (!dialUri.parseUri()) {
          TraceDefaults.warn(this.getClass().getName(), "XsiModel::uriFired",
                             "DialURI parse Failed:" + uri +
                             ")\n");
          if(pendingElement !=null)
            pendingElement.addUriResponse(uri, "Invalid URI", 1);
          return;
        }

        // The dial sequence and the external app details come from the parsed URI and go through
        // the same featureInvoked path as a pressed soft key.
        DialerFeature feature = new DialerFeature(dialUri.getDialSequence());
      
        feature.setExternalAppInfo(dialUri.getExternalAppId(),
                                   dialUri.getUseExternalAppUI(),
                                   dialUri.getAudibleFeedback());

        featureInvoked(feature, 0);
      }
      else if (uri.startsWith("SendDigits:")) {

        SendDigitsUri sendDigitUri = new SendDigitsUri(uri);

        if (!sendDigitUri.parseUri()) {
          TraceDefaults.warn(this.getClass().getName(), "XsiModel::uriFired",
                             "SendDigitUri parse Failed--" + uri +
                             ")\n");
          if(pendingElement !=null)
            pendingElement.addUriResponse(uri, "Invalid URI", 1);
          return;
        }
        //check for valid session active for the passed externalAppId
        String currentActiveExternalAppId = SystemManager.getApplicationManager().
            getCurrentActiveExternalAppId();
        // An empty app id places no restriction; any other id must equal the app that currently
        // has the active external session, otherwise the digits are refused with code 6.
        String extAppIdPassed = sendDigitUri.getExternalAppId();

        if (!extAppIdPassed.equals("") &&
            !extAppIdPassed.equals(currentActiveExternalAppId)) {
          TraceDefaults.warn(this.getClass().getName(), "XsiModel::uriFired",
                             "SendDigitUri No active call for passed Application--" +
                             uri + ")\n");
          if(pendingElement !=null)
            pendingElement.addUriResponse(uri, "No Active Call for Application", 6);
          return;
        }
        // Sent digits reuse DialerFeature, with the external send-digits details set instead of
        // the dial details.
        DialerFeature feature = new DialerFeature(sendDigitUri.getSendDigitsSequence());

        feature.setExternalSendDigitsInfo(sendDigitUri.getExternalAppId(),
                                          sendDigitUri.getAudibleFeedback());

        featureInvoked(feature, 0);
      }
      else if (uri.startsWith("DialLine:")) {
        // Expects "DialLine:<line>:<dn>". For "DialLine:2:1001" the colons are at 8 and 10, so the
        // line id is "2" and the dn is "1001". A non-numeric id or a URI with a single colon is
        // reported as "Invalid URI" with code 1.
        String lineDn = uri.substring(uri.lastIndexOf(':') + 1);
        int lineId;
        try {
          lineId = Integer.parseInt(uri.substring(uri.indexOf(':') + 1,
              uri.indexOf(':', uri.lastIndexOf(':') - 1)));
        }
        catch (RuntimeException e) {
          TraceDefaults.warn(this.getClass().getName(), "XsiModel::uriFired",
                             "DialLineUri parse Failed--" + uri +
                             ")\n");
          if(pendingElement !=null)
            pendingElement.addUriResponse(uri, "Invalid URI", 1);
          return;
        }
      
        // The line id comes from the parse above; a line that cannot dial now ends with
        // "BusyError" before the call features setting is checked.
        if (!CallAgent.getInstance().isDialingAllowed(lineId)) {
          if(pendingElement !=null)
            pendingElement.addUriResponse(uri, "BusyError", 0);
          return;
        }
        
        CallFeaturesProperty callFeaturesProperty =
            (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
        if (!callFeaturesProperty.getValue()) {
          TraceDefaults.notice(this.getClass().getName(), "XsiModel::uriFired",
                             "CallFeatures disabled ("+ uri + ")." +
                             " Either speaker or headset could be disabled.");
          if(pendingElement !=null)
            pendingElement.addUriResponse(uri, "CallFeatures disabled", 0);
          return;
        }

        // The feature carries the line's directory number from instanceToDn, the dialed number and
        // the line id; it is invoked with key mask 4, where Dial and SendDigits use 0.
        DialerFeature feature = new DialerFeature(DialerFeature.instanceToDn(lineId), lineDn, lineId);
        featureInvoked(feature, 4);
      }
      else if (uri.startsWith("EditDial:")) {
        // Everything after the prefix is the number, so "EditDial:5551234" gives "5551234" and a
        // bare "EditDial:" gives an empty one.
        String phoneNumber = uri.substring("EditDial:".length());
        featureInvoked(new EditDialFeature(phoneNumber), 0);
      }
      else if (uri.startsWith("SoftKey:")) {
        // The whole URI, prefix included, goes to the response to interpret.
        currentXsiResponse.processSoftkeyUri(uri);
      }
    }
    else {

      // The flag is set before the request so that onProcessResponse, when the answer arrives,
      // asks for application focus.
      isPushedRequest = true;
      currentXsiResponse.makeHttpRequest(uri, true);
    }
  }

  protected String getDefaultPrompt() {
    return "";
  }

  /**
   * When the selected row is an input item, each backspace soft key, found either by the label
   * "<<" or by the soft key URL "SoftKey:<<", is enabled only if the input text is not empty. The
   * array is changed in place and then installed; null entries are skipped.
   */
  protected void setXsiDynamicFeatures(Feature [] strFeatures) {
    Object item = this.getSelectedEntry();
    if (item != null && (item instanceof InputItemModel)) {
      InputItemModel inputItem = (InputItemModel) item;

      if (inputItem != null) {
        boolean enableBackspace = !inputItem.getDataString().equals("");

        for (int i = 0; i < strFeatures.length; i++) {
          if (strFeatures[i] != null) {
            if (strFeatures[i].getLabel().equals("<<")) {
              strFeatures[i].setEnabled(enableBackspace);
            }
            else { // Could still check if this is the XSI backspace soft key
              Object data = strFeatures[i].getData();

              if (data != null && (data instanceof XmlSoftKeyElement) &&
                  "SoftKey:<<".equals(((XmlSoftKeyElement) data).getUrl())) {
                strFeatures[i].setEnabled(enableBackspace);
              }
            }
          }
        }
      }
    }

    this.setDynamicFeatures(strFeatures);
  }

  /**
   * On entering input, the backspace state is recomputed from the current text; leaving input
   * changes nothing.
   */
  public void onInputStateChanged(boolean active) {
    if (active) {
      Object item = this.getSelectedEntry();

      if (item != null && (item instanceof InputItemModel)) {
        inputTextChanged(((InputItemModel) item).getDataString());
      }
    }
  }
/**
 *
 * <p>Description: Enables the backspace soft key when the input text is not empty</p>
 * @param changedText changed input text
 */
  public void inputTextChanged(String changedText) {
    // Turn on/off the backspace key, based on input item text length
    if (this.currentXsiResponse instanceof XsiInputResponse) {
      // Works only for input responses. The backspace keys are found the same two ways as in
      // setXsiDynamicFeatures; "" disables them and "a" enables them, and the changed array is
      // reinstalled.
      boolean enableBackspace = !changedText.equals("");
      Feature [] features = getDynamicFeatures();

      for (int i = 0; i < features.length; i++) {
        if (features[i] != null) {
          if (features[i].getLabel().equals("<<")) {
            features[i].setEnabled(enableBackspace);
          }
          else { // Could still check if this is the XSI backspace soft key
            Object data = features[i].getData();

            if (data != null && (data instanceof XmlSoftKeyElement) &&
                "SoftKey:<<".equals(((XmlSoftKeyElement) data).getUrl())) {
              features[i].setEnabled(enableBackspace);
            }
          }
        }
      }
        setDynamicFeatures(features);
    }
  }
 /**
  * 
  * <p>Description: Edit selected List Item</p>
  */
  public void requestEditForSelectedListItem() {
    // Does nothing on an empty list or when no row is selected (index -1), and only input items
    // enter input mode.
    int index = getSelectedIndex();

    if (getList().get().size() != 0 && index != -1) {
      Object model = this.getListItem(index);

      if (model != null && (model instanceof InputItemModel)) {
        SLTaskModel.ApplicationProxy appProxy = this.getApplicationProxy();
        SLInputProxy.getInstance(appProxy.getAppName()).enterInputMode((InputItemModel) model,
            this, appProxy);
      }
    }
  }
  /**
   * Input is stopped only when the disposed response is an input response and this model is the
   * watcher of the application's current editing session.
   */
  public void notifyResponseDispose(XsiResponse response){
    SLInputProxy proxy = SLInputProxy.getInstance(this.getApplicationProxy().getAppName());

    if(response instanceof XsiInputResponse && proxy.isEditing() &&
       proxy.getInputWatcher() == this)
       proxy.stopInput(true);
  }

  /**
   * A directory response also drops its BLF subscriptions, with argument false, while paused;
   * resumeMe adds them back.
   */
  public void pauseMe() {
    super.pauseMe();

    if (this.currentXsiResponse != null) {
      this.currentXsiResponse.pauseMe();
      if(this.currentXsiResponse instanceof XsiDirectoryResponse)
        blfSubscribeProxy.removeSubscriptions(false);
    }
  }

  /**
   * With a model number containing "8821", the model auto-reloads only when the application is
   * active and this model holds focus. The response is resumed only when no child models are open;
   * otherwise childRemoved resumes it later.
   */
  public void resumeMe() {
    super.resumeMe();

    boolean componetFocused = this.getApplicationProxy().getTheFocusComponent() != null &&
        this.getApplicationProxy().getTheFocusComponent() == this;
    boolean appActived = this.getApplicationProxy() != null &&
        this.getApplicationProxy().isApplicationActive();

    if (modelNumber != null && modelNumber.indexOf("8821") >= 0 && appActived && componetFocused) {
       TraceDefaults.debug(this.getClass().getName(), "resumeMe",
            "returned from another app, going to do auto reloading focusmodel");
       autoReload("resumeMe");
    }

    if (this.currentXsiResponse != null && !hasChildren()) {
      this.currentXsiResponse.resumeMe();
      if(this.currentXsiResponse instanceof XsiDirectoryResponse)
        addSubscriptions();
    }
  }

  protected boolean retainFocus() {
    return false;
  }

  protected boolean allowReplacement() {
    return true;
  }

  /**
   * The coordinator is null before initialize and after dispose, so the interaction is dropped
   * then.
   */
  public void userInteraction() {
    if (coordinator != null)
      coordinator.userInteraction();
  }

  /**
   * Redirect the external application event request to currentXsiResponse's
   * handler method.
   *
   * @param ExternalAppEvent event type
   */
  public void onExternalAppEventHandler(int ExternalAppEvent) {
    if (this.currentXsiResponse != null){
      this.currentXsiResponse.onExternalAppEventHandler(ExternalAppEvent);
    }
   
  }

  /**
   * CompareExternalAppId
   *
   * @param AppId String
   * @return boolean - true  if if the AppId passed in is
   * the same as currentXsiResponse.xsiDispObject's AppId.
   */
  public boolean compareExternalAppId(String AppId) {
    // Only an XsiResponseAdapter with a display object can match; every other case gives false.
    boolean retval = false;

    if (this.currentXsiResponse instanceof XsiResponseAdapter){
      XsiResponseAdapter xsiResponseAdapter = (XsiResponseAdapter)
          this.currentXsiResponse;
      if (xsiResponseAdapter.xsiDispObject != null &&
        xsiResponseAdapter.xsiDispObject.getAppId().equals(AppId)){
        retval = true;
      }
    }
    return retval;
  }

  /**
   * getExternalAppId
   *
   * @return externalAppId String - returns
   * currentXsiResponse.xsiDispObject.appId.
   */
  public final String getExternalAppId() {
    // Gives "" for responses that are not adapters or have no display object yet.
    String externalAppId = "";

    if (this.currentXsiResponse instanceof XsiResponseAdapter){
      XsiResponseAdapter xsiResponseAdapter = (XsiResponseAdapter)
          this.currentXsiResponse;
      if (xsiResponseAdapter.xsiDispObject != null)
        externalAppId = xsiResponseAdapter.xsiDispObject.getAppId();
    }
    return externalAppId;
  }

  /**
   * setChildExternalAppId
   * Sets the AppId of the child
   * of the model that's requesting the app focus.
   *
   * @params AppId String
   */
  public void setChildExternalAppId(String AppId) {
    this.childExternalAppId = AppId;
  }

  /**
   * getChildExternalAppId
   *
   * @return String - the current childExternalAppId's value.
   */
  public final String getChildExternalAppId() {
    return this.childExternalAppId;
  }

  /**
   * Has a side effect: it marks the display object as having gained focus, so the first call
   * returns true and later calls for the same display object return false.
   */
  public final boolean needToActivate() {
    if (this.currentXsiResponse != null && this.currentXsiResponse.
        xsiDispObject != null &&
        !this.currentXsiResponse.xsiDispObject.getAppFocusGained()) {
      this.currentXsiResponse.xsiDispObject.setAppFocusGained(true);
      return true;
    }
    else
      return false;
  }

  /**
   * The response sees the key first, and only when it has a display object; a key it does not
   * consume goes to the view with code 2, unless this model is the watcher of the application's
   * active editing session.
   */
  protected void processKeyDownEvent( KeypadKey keypadkey ) {

    boolean eventConsumed = false;
    SLInputProxy editor;

    if (this.currentXsiResponse != null && this.currentXsiResponse.
        xsiDispObject != null) {
      eventConsumed = this.currentXsiResponse.processKeyDownEvent(keypadkey);
    }

    // The editor is looked up by application name, so editing sessions of other applications do
    // not block the view here.
    editor = SLInputProxy.getInstance(getApplicationProxy().getAppName());

    // Keystrokes go to the view only when not consumed and not being edited here
    if(!eventConsumed && (!editor.isEditing() || editor.getInputWatcher() != this)) {
      super.processKeyByView(keypadkey, 2);
    }
  }

  /**
   * Same routing as processKeyDownEvent, but the response's key-up handler is used and the view is
   * called with code 4.
   */
  protected void processKeyUpEvent( KeypadKey keypadkey ) {

    boolean eventConsumed = false;
    SLInputProxy editor;

    if (this.currentXsiResponse != null && this.currentXsiResponse.
        xsiDispObject != null) {
      eventConsumed = this.currentXsiResponse.processKeyUpEvent(keypadkey);
    }

    editor = SLInputProxy.getInstance(getApplicationProxy().getAppName());

    // Keystrokes go to the view only when not consumed and not being edited here
    if(!eventConsumed && (!editor.isEditing() || editor.getInputWatcher() != this)) {
      super.processKeyByView(keypadkey, 4);
    }
  }

  /**
   * Each of the four call history application URIs maps to one call history property that is
   * cleared; any other URI is only logged. A PropertyException prints its stack trace only when
   * debug tracing is enabled.
   */
  protected void clearCallHistory(String uri) {
    try {
      if (uri.equals("Application:Cisco/MissedCalls")) {
        CallHistoryProperty cHistProp =
            (CallHistoryProperty) SystemManager.getPropertyManager().getProperty(
                "device.calls.missed");
        cHistProp.clear();
      }
      else if (uri.equals("Application:Cisco/PlacedCalls")) {
        CallHistoryProperty cHistProp =
            (CallHistoryProperty) SystemManager.getPropertyManager().getProperty(
                "device.calls.placed");
        cHistProp.clear();
      }
      else if (uri.equals("Application:Cisco/ReceivedCalls")) {
        CallHistoryProperty cHistProp =
            (CallHistoryProperty) SystemManager.getPropertyManager().getProperty(
                "device.calls.received");
        cHistProp.clear();
      }
      else if (uri.equals("Application:Cisco/IntercomCalls")) {
        CallHistoryProperty cHistProp =
            (CallHistoryProperty) SystemManager.getPropertyManager().getProperty(
                "device.calls.intercom");
        cHistProp.clear();
      }
      else {
        TraceDefaults.warn(this.getClass().getName(),
            "XsiModel::clearCallHistory",
                           "Cannot Clear CallHistory for Name:" + uri + ")\n");
      }
    } catch (PropertyException ex) {
      if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.traceInterface.printStackTrace(ex);
    }
  }

  /**
   * The intercom URI counts only when DeviceLines reports intercom support; the missed, received
   * and placed URIs always count.
   */
  protected boolean isCallHistoryItem(String uri) {
    if (uri.startsWith("Application:") && (uri.equals("Application:Cisco/MissedCalls") ||
          uri.equals("Application:Cisco/ReceivedCalls") ||
          uri.equals("Application:Cisco/PlacedCalls") ||
          (uri.equals("Application:Cisco/IntercomCalls") && DeviceLines.supportsIntercom()))){
      return true;
    }
    return false;
  }

  /**
   * This and the next two methods are empty in this class.
   */
  protected void setClearSoftKey() {

  }

  protected void resetClearSoftKey() {

  }

  protected void preSetList(List aList){
    
  }
  /**
   * A pushed document is shown by activating it on the current response; without a response it is
   * dropped.
   */
  public void xmlPushed(XmlDocument xmlDoc){
    if(currentXsiResponse!=null){
      TraceDefaults.debug(this.getClass().getName(),
          "xmlPushed",
          "to active/show the pushed xml");
      currentXsiResponse.activate(xmlDoc);
    }
  }
  
  /**
   * Returns true, after running the default action, only for a menu response with a selected
   * dialable row inside a personal or cooperate directory; every other case returns false so the
   * caller can handle the key.
   */
  public boolean greenDial(){
    if (this.currentXsiResponse instanceof MenuIF) {
      int selection = getSelectedIndex();
      if (getList().get().size() == 0 || selection == -1)
        return false;
      if(((MenuIF)currentXsiResponse).isDialableItemSelected(selection) && 
            (isPersonalDirectory() || isCooperatorDirectory())){
        TraceDefaults.debug(this.getClass().getName(),
            "greenDial",
            "to dial on green key pressed on PD/CD dialable number");
        performDefaultAction();
        return true;
      }
    }
    return false;
  }
  
  
  /**
   * For a non-menu response, the method searches the dynamic features for an update key, either a
   * soft key whose URL is exactly "SoftKey:Update" (case matters here, unlike tryUpdate) or a
   * feature whose data is Features.UPDATE. If one is found, a new UPDATE application feature is
   * invoked rather than the found one.
   */
  public void performDefaultAction() {

    if(!(this.currentXsiResponse instanceof MenuIF)){
      
      Feature[] strFeatures = getDynamicFeatures();
      int retval = -1;
      String name="";
      for (int i = 0; i < strFeatures.length; i++) {
        Feature feature = strFeatures[i];
        if(feature!=null){
          if(feature.getData() instanceof XmlSoftKeyElement){
            XmlSoftKeyElement softkey = (XmlSoftKeyElement)feature.getData();
            String url = softkey.getUrl();
            if (url.startsWith("SoftKey:")){
              name = url.substring("SoftKey:".length(),url.length());
              if(name.equals("Update")){
                retval = i;
                break;
              }
            }
          }
          else{
            Object data = feature.getData();
            if(data==Features.UPDATE){
              retval = i;
              break;
            }
          }
        }
      }

      if(retval!=-1){
        currentXsiResponse.featureInvoked(Features.createApplicationFeature(Features.UPDATE),0);
      }
      return;
    }

    // For a menu response a valid selection is needed; an input row first enters input mode, and
    // every selected row is then activated on the response.
    int selection = getSelectedIndex();
    if (getList().get().size() ==0 || selection == -1)
      return;
    Object model = this.getListItem(selection);
    if (model != null && (model instanceof InputItemModel)) {
       
        SLTaskModel.ApplicationProxy appProxy = this.getApplicationProxy();
        SLInputProxy.getInstance(appProxy.getAppName()).enterInputMode(
            (InputItemModel) model,
            this, appProxy);
    }
    
    ((MenuIF) this.currentXsiResponse).activate(selection);
  }

  /**
   * The model's own list is used when it has rows; otherwise the response's mode info items are
   * returned, and null when there is no response.
   */
  public List getListItems() {
    if (this.theList != null && this.theList.get() != null &&
        this.theList.get().size() > 0) {
      return this.theList.get();
    }
    else if (currentXsiResponse != null) {
      return currentXsiResponse.getModeInfoItemsList();
    }
    return null;
  }
  
  /**
   * Refreshes the visible rows plus a buffer on each side. With the first visible row 10 and 30
   * rows, idx is 13, then first becomes 6 and idx 18, so updateListItems(6, 18). With 12 rows, idx
   * starts at 11 and its 16 is clamped to 12. A first index of -1 is treated as 0.
   */
  private void updateItems(){
       if (getView() == null)
	   return;
       int first = getFirstVisibleIndex();
       if (first == -1)
	   first = 0;
       int idx;
       if (getSize() < first + ITEM_DISPLAY_BUFFER)
	   idx = getSize() - 1;
       else
	   idx = first + ITEM_DISPLAY_BUFFER - 1;
       first -= ITEM_DISPLAY_BUFFER;
       idx += ITEM_DISPLAY_BUFFER+1;
       if (first < 0)
	   first = 0;
       if (idx > getSize())
	   idx = getSize();
       updateListItems(first, idx);
  }

  
 /**
  * Refreshes directly only for a directory response and only while no update timer is running;
  * while the timer runs, its firings do the refresh.
  */
 public void updateList(){
    if(currentXsiResponse!=null && currentXsiResponse instanceof XsiDirectoryResponse
        && (updateListTimer==null || !updateListTimer.getIsRunning())){
      updateItems();
    }
 }

  /**
   * Every row is cast to BLFListItemModel, so a directory response must fill the list with such
   * items. Enabling resubscribes the visible window; disabling removes subscriptions with argument
   * true.
   */
  public void enableBlf(boolean enable){

    if(currentXsiResponse!=null && currentXsiResponse instanceof XsiDirectoryResponse){

      for(int i=0;i<getSize();i++){
         ((BLFListItemModel)getListItem(i)).setBlfEnabled(enable);
      }
      if(enable)
        addSubscriptions();
      else
        blfSubscribeProxy.removeSubscriptions(true);
    }
  }
  
  
  /**
   * Runs only when BLF is enabled on the subscribe proxy, and returns before starting the timer
   * for an empty list. With first visible row 10 and 30 rows, lastIdx is 13, so rows 6 to 17 are
   * subscribed, and rows 0 to 5 and 18 to 29 are unsubscribed. A RuntimeException stops the
   * subscribe loop, but both unsubscribe loops still run.
   */
  private void addSubscriptions(){

    if(blfSubscribeProxy!=null && blfSubscribeProxy.isBlfEnabled()){
      if(getSize()==0)
        return;

      startUpdateListTimer();
      int firstIdx = getFirstVisibleIndex();
      if (firstIdx == -1)
        firstIdx = 0;

      int lastIdx;

      if (getSize() < firstIdx+ITEM_DISPLAY_BUFFER)
        lastIdx = getSize() - 1;
      else
        lastIdx = firstIdx + ITEM_DISPLAY_BUFFER -1;
      try{
        for(int i=firstIdx-ITEM_DISPLAY_BUFFER; i<=lastIdx+ITEM_DISPLAY_BUFFER && i< getSize(); i++){
        if(i<0)
          continue;
          BLFListItemModel item = (BLFListItemModel)getListItem(i);
            blfSubscribeProxy.subscribeItem(item);
        }
      }
      catch(RuntimeException e){
       TraceDefaults.error(this.getClass().getName(),
         "?",
          "addSubscriptions    transaction Id unavailable");
      }

      for(int i=0;i<firstIdx-ITEM_DISPLAY_BUFFER; i++){
        BLFListItemModel item = (BLFListItemModel)getListItem(i);
        blfSubscribeProxy.unsubscribeItem(item);
      }

      for(int i=lastIdx+ITEM_DISPLAY_BUFFER+1;i<getSize(); i++){
        BLFListItemModel item = (BLFListItemModel)getListItem(i);
        blfSubscribeProxy.unsubscribeItem(item);
      }
    }
  }
  
  /**
   * An existing real timer triggers an immediate refresh and is restarted with a repeat count of
   * 1. Otherwise a new timer is created on timerProxy with repeat count 2 and the BLF timer name,
   * so its firings reach theTimerListener.
   */
  private void startUpdateListTimer()
  {
     if (updateListTimer != null && updateListTimer != Timer.NULL_TIMER) {
        updateItems();
	updateListTimer.setInterval(UPDATE_LIST_TIMER_INTEVAL, 1);
     }
     else {
        updateListTimer = new Timer(timerProxy, UPDATE_LIST_TIMER_INTEVAL, UPDATE_LIST_TIMER_REPEAT_COUNT, UPDATE_BLF_LIST_TIMER);
     }
  }

  /**
   * Handed to the response in initialize as its only route back into this model. Most methods
   * forward to the enclosing model; some apply its policy hooks first, and the sendEvent,
   * sendParentEvent, getHighlitedName and getFeature methods do nothing or return fixed values.
   */
  final class ComponentProxy {
    SLTaskModel.ApplicationProxy getApplicationProxy() {
    return XsiModel.this.getApplicationProxy();
       }

    void setData(Object data) {
    XsiModel.this.setData(data);
       }

    InterfaceProxy subscribe(MessageFamily family, MessageSink messageSink) {
      return XsiModel.this.getApplicationProxy().subscribe(family,
          messageSink);
    }

    void unsubscribe(InterfaceProxy proxy) {
      XsiModel.this.getApplicationProxy().unsubscribe(proxy);
    }


    /**
     * Inside this class the unqualified setPrompt is ComponentProxy.setPrompt, so every
     * notification goes through the allowNewStatus check; priority, duration and id are ignored.
     */
    void startNotificationNoTimeout(String text, int priority) {
      // Notifications are shown as the status prompt
      setPrompt(text);
    }


    void startNotification(String text, int priority, int duration)
    {
      // Notifications are shown as the status prompt
      setPrompt(text);
    }

    void startNotification(String text, int priority, int duration, int id)
    {
      // Notifications are shown as the status prompt
      setPrompt(text);
    }

    void startNotificationNoTimeout(String text, int id, int priority)
    {
      // Notifications are shown as the status prompt
      setPrompt(text);
    }

    /**
     * Clears the prompt whatever the id, so it also removes a prompt set by another notification.
     */
    void stopNotification(int id){
      setPrompt("");
    }

    /**
     * Features are dropped when allowNewFeatures is false; otherwise they pass through
     * setXsiDynamicFeatures so the backspace state is applied.
     */
    void setDynamicFeatures(Feature[] features) {
      if (allowNewFeatures()) {
        XsiModel.this.setXsiDynamicFeatures(features);
      }
    }

    Feature[] getDynamicFeatures() {
      return XsiModel.this.getDynamicFeatures();
    }

    /**
     * The only writer of negativeOneFeature.
     */
    void setNegativeOneFeature(Feature f) {
      XsiModel.this.negativeOneFeature = f;
    }

    void setAlternateFeatures(Feature[] features) {
      XsiModel.this.setAlternateFeatures(features);
    }

    void setSelectedIndex(int index){
      XsiModel.this.setSelectedIndex(index);
    }

    int getSelectedIndex(){
      return XsiModel.this.getSelectedIndex();
    }

    void clearAlternateFeatures() {
      XsiModel.this.clearAlternateFeatures();
    }

    /**
     * Gated by allowNewStatus, unlike setStatus, which sets the prompt directly.
     */
    void setPrompt(String text) {
      if (allowNewStatus()) {
        XsiModel.this.setPrompt(text, true);
      }
    }

    void setLockState(boolean lockState) {
      XsiModel.this.setLockState(lockState);
    }

    void setTitle(String text) {
      XsiModel.this.setTitle(text, true);
    }

    void sendUpdateEvent() {
      XsiModel.this.notifyUpdateToView();
    }


    void addChildren(SLComponentModel[] models) {
      XsiModel.this.addChildren(models);
      }

      /**
       * Unlike addChildren, this also notifies the coordinator of the new child; childRemoved
       * makes the matching removeChild call.
       */
      void addChild(SLComponentModel c) {
      XsiModel.this.addChild(c);
      XsiModel.this.coordinator.addChild();
     }

    void sendRemoveMeEvent() {
      XsiModel.this.removeMe();
      }

    /**
     * This and the next three sendEvent and sendParentEvent variants do nothing.
     */
    void sendEvent(String featureUrl) {
    }

     void sendEvent(String featureUrl, Object o)
    {
    }

    void sendParentEvent(String featureUrl, Object o)
    {
    }

    void sendParentEvent(String featureUrl)
    {
    }

    String getLabel() {
    return XsiModel.this.getLabel();
       }

    ListItemModel getSelectedEntry() {
    return (ListItemModel) XsiModel.this.getSelectedEntry();
       }

    ListItemModel getListItem(int index) {
    return (ListItemModel) XsiModel.this.getListItem(index);
    }

    void updateListItem(int index) {
    XsiModel.this.updateListItem(index);
       }

    String getHighlitedName() {
      return "";
    }
    
    void setList(List list, boolean preserveIndex) {
    XsiModel.this.setList(list, preserveIndex);
    }

    ListValue getList(){
      return XsiModel.this.getList();
    }

    void clearList() {
      XsiModel.this.removeAllElements();
    }

     Object getMenuObject(String uri) {
     return XsiModel.this.getListItem(uri);
    }

    ListItemModel getMenuItem(String uri) {
    return XsiModel.this.getMenuItem(uri);
    }

    XsiResponse getCurrentXsiResponse() {
      return XsiModel.this.currentXsiResponse;
    }

    boolean retainFocus() {
      return XsiModel.this.retainFocus();
    }

    boolean allowReplacement() {
      return XsiModel.this.allowReplacement();
    }

    void uriFired(String uri,PendingElement acceptPending) {
      XsiModel.this.uriFired(uri,acceptPending);
    }
    
    /**
     * Requires a view whose full display is an XsiFullDisplay; it is marked to close directly and
     * then disposed.
     */
    private void closeOldDisplayDirectly()
    {
        final XsiFullDisplay oldFullDisplay = (XsiFullDisplay) XsiModel.this.getView().getFullDisplay();
        oldFullDisplay.setCloseDirectly("true");
        oldFullDisplay.dispose(true);
        final XsiFullDisplay xsiFullDisplay = null;
    }

      /**
       * When a response of a different type replaces a non-null current one, the old display is
       * closed, a new one is built by FullDisplayFactory for the new response, and the lock state
       * is reapplied. A response of the same type keeps the display. The old response is kept so
       * reevaluateXsiResponse can rebuild BLF state when the object changes.
       */
      void setCurrentXsiResponse(XsiResponse response) {

      if ( XsiModel.this.currentXsiResponse != null && 
			  XsiModel.this.currentXsiResponse.getResponseType() !=
			  response.getResponseType() ) {

            closeOldDisplayDirectly();
            SLFullDisplay fd = FullDisplayFactory.createFullDisplay( response, XsiModel.this, 
                    this.getApplicationProxy());
            XsiModel.this.getView().setFullDisplay( fd );
            setLockState(XsiModel.this.lockProperty.getValue());
            
      }

      XsiResponse temp = XsiModel.this.currentXsiResponse;

      XsiModel.this.currentXsiResponse = response;

      reevaluateXsiResponse(temp);
    }

    boolean isOpened() {
      return XsiModel.this.opened;
    }

    boolean displayErrors() {
      return XsiModel.this.displayErrors();
    }

    boolean isValidResponseType(int type) {
    return XsiModel.this.isValidResponseType(type);
    }

    boolean allowExpiration() {
      return XsiModel.this.allowExpiration();
    }

    void openChild(String uri) {
     XsiModel.this.openChild(uri);
    }

    void openMe() {
      XsiModel.this.openMe();
    }

    void deferFeature(Feature feature, int keymask) {
    XsiModel.this.deferFeature(feature, keymask);
    }

    void backspace() {
       XsiModel.this.backspace();
    }

    void onProcessResponse() {
      XsiModel.this.onProcessResponse();
    }

    Feature getFeature(){
      return null;
    }

    String getName(){
      return XsiModel.this.getName();
    }

    /**
     * This and the next three handlers reach the coordinator only while a response exists;
     * activatedHandler also needs needToActivate to return true, which happens once per display
     * object.
     */
    public void deactivatedHandler() {
      if (currentXsiResponse != null)
        coordinator.deactivatedHandler(XsiModel.this);
    }

    public void activatedHandler() {
      if (currentXsiResponse != null && needToActivate())
        coordinator.activatedHandler(XsiModel.this);
    }

    public void oldReplacementHandler() {
      if (currentXsiResponse != null)
        coordinator.oldReplacementHandler(XsiModel.this);
    }

    public void newReplacementHandler() {
      if (currentXsiResponse != null)
        coordinator.newReplacementHandler(XsiModel.this);
    }

    public void startKeyEvents() {
        XsiModel.this.startKeyEvents();
    }

    public void stopKeyEvents() {
        XsiModel.this.stopKeyEvents();
    }

    /**
     * Bypasses allowNewStatus, unlike setPrompt.
     */
    void setStatus(String status) {
        XsiModel.this.setPrompt(status);
    }

    void startThrobber() {
       XsiModel.this.startThrobber();
    }

    void stopThrobber() {
       XsiModel.this.stopThrobber();
    }

     public void notifyUpdateToView(int column) {
       XsiModel.this.notifyUpdateToView(column);
     }
    /**
     * Appends straight to the model's list value without going through setList.
     */
    void add(Object o) {
      XsiModel.this.getList().addLast(o);
    }

    void setImages(Vector images) {
      XsiModel.this.setImages(images);
    }

    void notifyResponseDispose(XsiResponse res) {
      XsiModel.this.notifyResponseDispose(res);
    }

    void requestEditForSelectedListItem() {
      XsiModel.this.requestEditForSelectedListItem();
    }

    boolean allowAlternateFeatures(){
      return XsiModel.this.allowAlternateFeatures();
    }
  }

  // ITimerListener impl, refreshes the BLF list items when the update timer fires
  private ITimerListener theTimerListener = new ITimerListener()
  {
    // Only the timer named UPDATE_BLF_LIST_TIMER refreshes the rows; the lock is this listener
    // object, so firings do not overlap each other.
    public void timerFired( Timer timer )
    {
      synchronized( this )
      {
        if ( timer.timerName.equals( UPDATE_BLF_LIST_TIMER ) )
        {
    	    	 updateItems();
        }
      }
    }

    // Cancellation needs no action because the rows were already refreshed when the timer fired.
    public void timerCanceled( Timer timer )
    {
    }
  };
}
