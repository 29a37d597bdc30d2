/*
 * Drives the call history list screen. It reads the local missed, received and placed call
 * histories and three PBAP histories, and turns each call into a CallHistoryItemModel row that is
 * filtered by line, missed-only mode and typed text. initialize wires property listeners and a
 * dial reservation, then populateList builds the rows; matchedCriteria decides which rows pass the
 * current filter, and createGroupedItems folds a vector of rows into combined entries kept in
 * groupedCallsList, which is looked up by the selected index. updateData recomputes which soft
 * keys are enabled whenever the selection changes, featureInvoked dispatches each soft key to
 * dialing, details, edit dial, delete, clear or contact screens, and MyListener rebuilds or
 * refilters when histories, provisioning flags or the active line filter change. Several fields
 * are static, among them the selected call, the provisioning flags and the soft key arrays, so
 * every instance and the static accessors share them.
 */
package cip.callhist;

import cip.accessories.BTPBAPItem;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.KeypadKey;
import cip.callagent.CallControlState;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallPartyId;
import cip.callagent.LineProperty;
import cip.callui.CallUi;
import cip.callui.LineItemModel;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLines;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.EditDialModel;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.SLMenuFullDisplay;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.localcontacts.ContactNumberTypeModel;
import cip.localcontacts.SearchLocalContacts;
import cip.localcontacts.SearchLocalContactsFullDisplay;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sipcc.FeatureKeyHandler;
import cip.snf.BLFSubscriptionData;
import cip.srch.SearchListModel;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.util.StringEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Implements DialReservationIF so the DialReservationProxy created in initialize can be given this
 * model as its owner; callComplete, callError and callBusy near the end close the screen after a
 * dial attempt.
 */
public class CallHistoryModel extends SearchListModel
                                 implements DialReservationIF
{
    

    /**
     * The row the user picked. onItemSelected and updateData refresh it, getDialString,
     * isCallEnable and deleteCallRecord read it, and updateData resets it to null when the list is
     * empty or nothing is selected.
     */
    private CallHistoryItemModel selectedDirItem = null;
    /**
     * Static, so the last selection made in any instance is what getSelectedCall hands to other
     * classes; it holds the underlying history record of selectedDirItem, not the row model.
     */
    private static CallHistoryProperty.CallHistoryItem selectedCall = null;
    /**
     * Disposition of the selected row: 0 missed, 1 received, 2 placed, matching how
     * deleteCallRecord maps it to a history. The value 2 switches getDialString and
     * openEditDialDisplay to the called-party fields.
     */
    private static int selectedCallHistory;
    /**
     * Whether the Missed/All Calls toggle key is enabled. initialize and updateCallHistory set it
     * true only when missed calls and at least one of placed or received calls are provisioned.
     * The feature arrays copy its value when they are built, and updateData reapplies it.
     */
    private boolean showMissedKey = true;
    /**
     * Set through setCallMade. When a child closes while it is true, childRemoved clears it and
     * removes this whole screen instead of returning to the list; initialize resets it to false.
     */
    private static boolean callMade = false;

    // Pagename
    private static final String pageId = "CallHistoryList";

    // Max number of call history items to be presented to user.
    private static final int maxSize = 150; 

    // Static arrays used by the overridden
    // getList1Features and getList2Features methods.

    private static Feature [] list1WithMissedCalls = new Feature [7];
    /**
     * The list1 variants hold seven keys for a focused, populated list, the list2 variants four
     * keys for an empty list or input focus, and the list3 variants five keys that add backspace.
     * Because these arrays are static, rebuilding them in one instance replaces the keys every
     * instance returns.
     */
    private static Feature [] list2WithMissedCalls = new Feature [4];
    private static Feature [] list1WithAllCalls = new Feature [7];
    private static Feature [] list2WithAllCalls = new Feature [4];
    /**
     * getList2Features uses these instead of the list2 arrays while showBkspKey is true; slot 3
     * holds the backspace key.
     */
    private static Feature [] list3WithMissedCallsBak = new Feature [5];
    private static Feature [] list3WithAllCallsBak = new Feature [5];
    /**
     * Soft keys returned by getFeatures when enableSoftKeys is true. createFeatureList fills all
     * eight slots from the instance features, and disableFeatureListForNoRecords empties every
     * slot except the back key at index 0.
     */
    private static Feature [] featureList = new Feature [8]; 

    /**
     * The most recently constructed model. Every constructor overwrites it and dispose sets it to
     * null, so getInstance returns null after disposal or before any construction.
     */
    private static CallHistoryModel instance = null;
    /**
     * Queue-backed proxy around myListener, registered on every watched property in initialize.
     * dispose must remove it from each of the same properties and then from the queue manager, so
     * a newly watched property needs both an add and a remove call.
     */
    private IPropertyListener.Proxy propertyListenerProxy;
    private MyListener myListener = new MyListener();
    /**
     * Marks the rows as stale. History and provisioning changes set it, as do a DN change seen by
     * isPopulateNeeded and the clearing of typed text in dispose; updateCallHistory rebuilds when
     * it is set, and both populate methods clear it.
     */
    private boolean isUpdateNeeded = false;
    /**
     * When set, the next populateList or populateListPBAP calls clearUnFilteredList before adding
     * rows, so the rebuild starts from an empty list instead of merging into the existing rows; it
     * is cleared as soon as it is honoured.
     */
    private boolean isCompleteListRefreshNeeded = false;
    /**
     * Created only on the full path of initialize and reused by the cached fast path. It is paused
     * when no row can be dialed and resumed when a callable row is selected while this screen has
     * focus.
     */
    protected DialReservationProxy dialerReservation;

    /**
     * Guards openCall against a second dial. It is set true after dialing and cleared only in
     * dispose, so a model instance dials at most once between disposals.
     */
    private boolean isDialingInProgress = false;


    // Line that was active when the list was last populated or refiltered;
    // a change of the active line triggers a refilter.
    private int selectedLine = 0;
    /**
     * Line type that decides whether the Delete and Clear keys exist; type 3 leaves those slots
     * null. createCallHistoryFeatureSet sets it from the dial line, and matchedCriteria overwrites
     * it with the type of this.line when the list is bound to a line.
     */
    private int selectedLineType = 0;

    /**
     * Selection index saved when the delete prompt opens and again inside deleteCallRecord; it is
     * used to look up the grouped entry and is passed to removeListItem. -1 means none.
     */
    private int selectedIndexForDelete = -1;



    /**
     * Set only by the four-argument constructor. It makes getFeatures return featureList, and
     * makes updateData select the first row when nothing is selected.
     */
    private boolean enableSoftKeys = false;

    private boolean isMissed = false;
    /**
     * -1 for the two-argument constructors, 0 for the all-lines list, or a positive line number
     * that binds titles, missed-count clearing and matchedCriteria to that line.
     */
    private int line = -1;

    // Grouped call entries, one per combined caller
    Vector groupedCallsList = new Vector();
    /**
     * Static and exposed through getMissedCallsOnly. It chooses the missed-only branch of
     * matchedCriteria, the title, the delete prompt wording and the feature arrays. The
     * missedcallonly property, the toggle keys and the provisioning rules all write it.
     */
    private static boolean missedCallsOnly = false;


    /*
    * Create a soft-key driven list for the given line
    */

    public CallHistoryModel(boolean isMissed, int line)
    {
        // Delegates to the four-argument constructor with the default page name and item limit.
        this(pageId, maxSize, isMissed, line);
    }


    /*
    * Create a soft-key driven list with the given page name and size
    */
    public CallHistoryModel(String pageName, int maxItems, boolean isMissed, int line)
    {
        super(pageName, maxItems);
        // refilterForGroupedItem belongs to the superclass; both constructor paths set it before
        // anything else.
        refilterForGroupedItem = true;
        // Each construction replaces the static instance, so getInstance reflects the latest
        // model.
        instance = this;
        this.isMissed = isMissed;
        this.line = line;
        // Only this constructor switches getFeatures to the fixed featureList.
        enableSoftKeys = true;
    }    

    /*
    * Create the list with the default page name and size
    */

    public CallHistoryModel()
    {
        // Default list: line stays -1, isMissed and enableSoftKeys stay false, so getFeatures
        // chooses between the list1 and list2 arrays.
        this(pageId, maxSize);
    }

    /*
    * Constructor that takes a pageId and the
    * maximum number of items as parameters.
    */

    public CallHistoryModel(String pageName, int maxItems)
    {
        super(pageName, maxItems);
        refilterForGroupedItem = true;
        // Unlike the four-argument constructor, this leaves isMissed false, line at -1 and the
        // fixed soft keys off.
        instance = this;

    }    

    /**
     * Returns the static instance, which is null after dispose.
     */
    public static CallHistoryModel getInstance (){
        return instance;
    }


    /**
     * Asks each open child that implements CallHistoryExitIf to run its exit action; the alert
     * models in this class remove themselves there. The walk stops at the first null child.
     */
    public void closeCallHistChildren() {
        Enumeration e = getChildren();
        while (e.hasMoreElements()){
            SLComponentModel child = (SLComponentModel)e.nextElement();
            if (child == null)break;
            if (child instanceof CallHistoryExitIf){
                ((CallHistoryExitIf)child).performExitAction();
            }
        }
    }

    
    protected void activate(){
        super.activate();

        if (!bLineAvailable()){
        }
    }

     
    /**
     * With a usable line, rebuilds the filtered view and refreshes the keys with index -1, then
     * either re-enters text input when the input field holds focus or restores a selection.
     */
    protected void activated (int cause){
        super.activated(cause);
        
        if (bLineAvailable()){
            refilter(filter, true);            
            
            updateData(this, -1);
            
            if(getFocusElement().equals("INPUT_FIELD"))
            {
                SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(getInputField(), this, this.getApplicationProxy());
            }
            else
            {
                // The activation cause is passed straight through as the selection index.
                this.setSelectedIndex(cause);
            }
        }
    }

    /**
     * Full setup runs once per model. When the model is cached and already populated, the fast
     * path only reconnects the dialer and refreshes, relying on the listeners and history
     * properties registered by an earlier full run.
     */
    protected void initialize()
    {
        // Fills the static feature arrays before the superclass initializes; they are rebuilt
        // further down once provisioning has fixed showMissedKey.
        createCallHistoryFeatureSet();
        super.initialize();
        // Starts from the persisted missed-only property; isMissed and the provisioning rules
        // below may override it.
        missedCallsOnly = this.missedCallOnlyProp.getValue();

        if (isMissed){
            missedCallsOnly = true;
        }
        // isReg and oldDN are captured before any rows are built, so a later active filter change
        // can be compared against this starting DN.
        isReg = bLineAvailable();        
        oldDN = getCurrentDN();
        int activeLine = CallUi.getCallUIModel().getLineIndexToDialWith();
        int lType = 0;
        if (activeLine > 0) {

            LineProperty lineProp = (LineProperty)Property.getProperty(LineProperty.createPropertyName(activeLine));
            lType = lineProp.getLineType();
        }

        BooleanProperty connectProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty( "device.accessories.bt.hfuconnected" );
        if (connectProp.getValue()) {

        }


        //::::::::::::::::::: FAST PATH CODE :::::::::::::::::::
        if (isModelCached && isListPopulated){
            // Reuses the reservation made by an earlier full initialize, refreshes the rows and
            // returns to numeric input, skipping the listener registration that is already in
            // place.
            dialerReservation.register();
            dialerReservation.resume();
            updateCallHistory();
            setUriMode(false);  
            return;
        }
        //::::::::::::::::::: END FAST PATH CODE :::::::::::::


        dialerReservation = new DialReservationProxy( this, this.getApplicationProxy());
        // The reservation is created only on this full path, so the fast path depends on a
        // previous full initialize of the same model.
        dialerReservation.initialize();




        //          Initialize CallHist Properties

        // Local call history objects
        this.missedHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.missed");
        this.placedHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.placed");
        this.receivedHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.received");
        // The history properties are assigned here, before populateList runs, because populateList
        // reads them directly.
        this.callFeaturesProp = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty( "device.callagent.callfeaturesenabled");

        // PBAP call history objects
        this.PBAPmissedHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.missed");
        this.PBAPplacedHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.placed");
        this.PBAPreceivedHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.received");

        // add propertyListener
        propertyListenerProxy = (IPropertyListener.Proxy)getApplicationProxy().getQueueManager().createProxy(
            new IPropertyListener.Dispatcher(this.myListener),
            IPropertyListener.FAMILY);
        // Every registration from here on has a matching removal in the non-cached branch of
        // dispose.
        receivedHistory.addListener(propertyListenerProxy);
        placedHistory.addListener(propertyListenerProxy);
        missedHistory.addListener(propertyListenerProxy);
        missedCallOnlyProp.addListener(propertyListenerProxy);
        callFeaturesProp.addListener(propertyListenerProxy);

        this.PBAPreceivedHistory.addListener(propertyListenerProxy);
        this.PBAPplacedHistory.addListener(propertyListenerProxy);
        this.PBAPmissedHistory.addListener(propertyListenerProxy);

        // Provisioning changes only flag the list for a full rebuild; MyListener does not rebuild
        // at once for them.
        Property.getProperty("device.callhist.missedcallsprovisioned").addListener(propertyListenerProxy);
        Property.getProperty("device.callhist.placedcallsprovisioned").addListener(propertyListenerProxy);
        Property.getProperty("device.callhist.receivedcallsprovisioned").addListener(propertyListenerProxy);

        // Changes to the active filter drive the registration check and the DN comparison in
        // MyListener.
        Property.getProperty("device.sessionui.activefilter").addListener(propertyListenerProxy);

        // Listen to the combined PBAP call list
        PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.all").addListener(propertyListenerProxy);



        // A new screen starts with no pending close after a call.
        callMade = false;

        // The "Missed" and "All Calls" softkey is only required if
        // missed calls and at least one other history are provisioned.

        if (missedCallProvisioned && (placedCallProvisioned || receivedCallProvisioned))
        {
            // Example: with missed and received provisioned but placed not, the toggle key shows.
            // With only missed provisioned, the key is hidden and missedCallsOnly is forced on;
            // without missed provisioned, it is forced off whatever the property holds.
            showMissedKey = true;
        }
        else
        {
            showMissedKey = false;
            if (!missedCallProvisioned)
            {
                missedCallsOnly = false;
            }
            else
            {
                missedCallsOnly = true;
            }
        }
        // Update title for now
        if (missedCallsOnly)
        {
            setTitle(PhraseTags.getPhraseText(344));
            setSubTitle(getLineName());
        }
        else
        {
            setTitle(PhraseTags.getPhraseText(4510));
            setSubTitle(getLineName());
        }

        // All-lines list gets its own title
        if (line == 0){
            if (missedCallsOnly){
                setTitle(PhraseTags.HE_MISSED_S.toString(PhraseTags.getPhraseText(1348)));
            }else{
                setTitle(PhraseTags.RECENTS_S.toString(PhraseTags.getPhraseText(1348)));
            }
            setSubTitle("");
        }

        // Rebuilt now that showMissedKey is final for this run, since the list1, list2 and list3
        // arrays copy its value when created.
        createCallHistoryFeatureSet();
        if (line == 0){
            try{
                SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
            }catch(PropertyException e){
                 Enumeration lines = null;
            }
            Map linesMap = CallUi.getCallUIModel().getLinesMap();
            // Lines are numbered from 1 to DeviceLines.getLineCount(). For each line present in
            // the map, the missed count is cleared for its index plus one; for example, index 0
            // clears count 1.
            for (int i = 1; i <= DeviceLines.getLineCount(); i++){

                LineItemModel lineItem = (LineItemModel)linesMap.get(new Integer (i));
                if (lineItem != null){
                    this.iCallHistory.clearMissedCallCount(lineItem.getIndex() + 1);
                }

            }
        }else{
            // A list bound to a line, or the unbound list with line -1, clears by
            // getLineForClearMissedCallCount, which yields 0 for unbound lists and for the
            // all-calls or alerting filters.
            this.iCallHistory.clearMissedCallCount(getLineForClearMissedCallCount());
        }

        // The rows are built first, then BLF subscriptions are added for them.
        populateList();

        addSubscriptions();


    }

    /**
     * Builds the sub-title. It is empty without registration. A positive this.line takes
     * precedence over the dial line. With neither the all-calls nor the alerting filter active,
     * the line label is used, or the DN when the label is empty: label "" and DN "2001" give
     * LINE_VALUE of "2001". The alerting filter gives an empty string, and the all-calls filter
     * gives LINE_COLON of phrase 1348.
     */
    public String getLineName(){
        if (!isReg) return "";

        int line = 0;
        if (this.line > 0){
            line = this.line;
        }else{
            line = CallUi.getCallUIModel().getLineIndexToDialWith();
        }
        String lineName = "";
        if (!CallUi.getCallUIModel().isActiveFilterAllCalls() &&
                !CallUi.getCallUIModel().isActiveFilterAlertingCalls()){
            LineProperty lineProperty = (LineProperty)Property.getProperty(LineProperty.createPropertyName(line));

            String resolvedLabel = lineProperty.getLabel();
            if (resolvedLabel.length() <= 0) {
                resolvedLabel = lineProperty.getDn();
            }
            lineName = PhraseTags.LINE_VALUE.toString(resolvedLabel);

        }else{
            if (CallUi.getCallUIModel().isActiveFilterAlertingCalls()){

            }else{

                lineName = PhraseTags.LINE_COLON.toString(PhraseTags.getPhraseText(1348));
            }
        }
        return lineName;
    }


    /**
     * Returns 0 when the list is not bound to a line, or when the all-calls or alerting filter is
     * active; otherwise it returns the instance number from the LineProperty of this.line.
     */
    public int getLineForClearMissedCallCount(){

        //if the user was on All Calls, then return 0
        //if the user was on Alerting Calls, then return 0
        int ilinenumber = 0;
        if (line <= 0){
            ilinenumber = 0;
        }else{
            if (CallUi.getCallUIModel().isActiveFilterAllCalls() || CallUi.getCallUIModel().isActiveFilterAlertingCalls()){
                ilinenumber = 0;
            }else{
                LineProperty lineProperty = (LineProperty)Property.getProperty(LineProperty.createPropertyName(line));
                ilinenumber = lineProperty.getInstance();
            }
        }
        return ilinenumber;
    }

    /**
     * A cached model only marks itself as not opened, so it can come back through the fast path;
     * otherwise the superclass deactivation runs.
     */
    protected void deactivated() {
        if (isModelCached){
            this.opened = false;
        }else{
            super.deactivated();
        }
    }

    /**
     * Teardown has two modes. A cached model keeps its listeners and histories, pauses the dialer
     * and empties the typed text. Otherwise every listener added in initialize is removed and the
     * references are dropped. In both cases the BLF subscriptions and the denied alert are removed
     * and the static instance is cleared.
     */
    protected void dispose()
    {
        setUriMode(false);

        // Cleared here so a cached model can dial again the next time it opens.
        isDialingInProgress = false;
        blfSubscribeProxy.removeSubscriptions(false);
        
        // remove confirm removal popup
        if (alertModel != null){
            removeChild(alertModel);
            alertModel = null;
        }


        if (isModelCached){
            dialerReservation.pause();
            this.inputField.setData("");
            this.inputField.setCursorPosition(0);
            if( filter.length() != 0 )
            {
                filter = "";
                // The visible rows were filtered by text that is now gone, so the next
                // updateCallHistory rebuilds them.
                isUpdateNeeded = true;
            }
            showBkspKey = false;
            this.opened = false;
        }else{

            dialerReservation.dispose();

            // removeListener

            missedCallOnlyProp.removeListener(propertyListenerProxy);
            callFeaturesProp.removeListener(propertyListenerProxy);
            missedHistory.removeListener(propertyListenerProxy);
            placedHistory.removeListener(propertyListenerProxy);
            receivedHistory.removeListener(propertyListenerProxy);

            this.PBAPreceivedHistory.removeListener(propertyListenerProxy);
            this.PBAPplacedHistory.removeListener(propertyListenerProxy);
            this.PBAPmissedHistory.removeListener(propertyListenerProxy);

            PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.all").removeListener(propertyListenerProxy);

            Property.getProperty("device.callhist.missedcallsprovisioned").removeListener(propertyListenerProxy);
            Property.getProperty("device.callhist.placedcallsprovisioned").removeListener(propertyListenerProxy);
            Property.getProperty("device.callhist.receivedcallsprovisioned").removeListener(propertyListenerProxy);
            Property.getProperty("device.sessionui.activefilter").removeListener(propertyListenerProxy);

            // The proxy is taken off the queue only after every property has dropped it.
            getApplicationProxy().getQueueManager().removeProxy(propertyListenerProxy);
            propertyListenerProxy = null;
            myListener = null;
            iCallHistory = null;

            missedCallOnlyProp = null;
            callFeaturesProp = null;
            missedHistory = null;
            placedHistory = null;
            receivedHistory = null;

            PBAPreceivedHistory = null;
            PBAPplacedHistory = null;
            PBAPmissedHistory = null;

            super.dispose();
        }
        instance = null;

    }


    /**
     * Returns the DN of the line currently chosen for dialing, or an empty string when that index
     * is 0 or negative.
     */
    private String getCurrentDN(){
        String ret = "";
        int line = CallUi.getCallUIModel().getLineIndexToDialWith();
        if (line > 0) {
            LineProperty lineProp = (LineProperty)Property.getProperty(LineProperty.createPropertyName(line));
            ret = lineProp.getDn();
        }
        return ret;
    }

    /**
     * DN seen at the last initialize or active filter change; isPopulateNeeded compares against
     * it.
     */
    private String oldDN = "";
    /**
     * Flags a rebuild when the dial line's DN differs from oldDN, for example when it changes from
     * "2001" to "2002". It does not update oldDN itself; MyListener does that after calling it.
     */
    private void isPopulateNeeded(){

        String currentDN = getCurrentDN();

        if (oldDN != null && !oldDN.equals(currentDN)){
            isUpdateNeeded = true;
        }
    }


    /**
     * Refreshes selection state and the dialer for a newly selected row. A paused dialer is
     * resumed only if the row is callable and this model is the focus component of the focused
     * app; a running one is paused if the row is not callable. The Call and Edit Dial keys then
     * follow callfeaturesenabled and, unless getCcmMode() is 0 and the dial string contains '@',
     * also need a non-empty DN.
     */
    protected void onItemSelected(ListItemModel itemModel)
    {
        selectedDirItem = (CallHistoryItemModel)getSelectedEntry();
        if (selectedDirItem == null) return;
        selectedCall = selectedDirItem.getCallHistoryItem();
        selectedCallHistory = selectedDirItem.getDisposition();
        // Rows without an underlying history record stop here, after selectedDirItem and
        // selectedCallHistory have already been updated.
        if (selectedCall == null) return;
        if (dialerReservation != null)
        {
            boolean isEnabled = isCallEnable();
            if (isEnabled  &&
            dialerReservation.isPaused()){

                if (getApplicationProxy().isAppInFocus()
                        && getApplicationProxy().getTheFocusComponent() == this){
                    dialerReservation.register();
                    dialerReservation.resume();
                }
            }else if (!isEnabled  &&
            !dialerReservation.isPaused()){
                dialerReservation.pause();
            }

            dialerReservation.setDialString(getDialString());

            // URI dial strings are callable without a DN
            if(FeatureKeyHandler.getInstance().getCcmMode() == 0)
            {
                // Example: a dial string containing '@' enables both keys from callfeaturesenabled
                // alone, while "1234" also needs a non-empty DN on the row.
                if(getDialString().indexOf('@') >= 0)
                {
                    callFeature.setEnabled(callFeaturesProp.getValue());
                    editDialFeature.setEnabled(callFeaturesProp.getValue());
                }
                else
                {
                    callFeature.setEnabled(callFeaturesProp.getValue() && (((CallHistoryItemModel)getSelectedEntry()).getDn().length() > 0));
                    editDialFeature.setEnabled(callFeaturesProp.getValue() && (((CallHistoryItemModel)getSelectedEntry()).getDn().length() > 0));
                }
            }
            else
            {
                callFeature.setEnabled(callFeaturesProp.getValue() && (((CallHistoryItemModel)getSelectedEntry()).getDn().length() > 0));
                editDialFeature.setEnabled(callFeaturesProp.getValue() && (((CallHistoryItemModel)getSelectedEntry()).getDn().length() > 0));
            }
        }
    }


    /**
     * Builds the rows from the local histories and then the PBAP histories, then trims them,
     * applies provisioning, refilters and refreshes the keys. Histories are visited in the order
     * missed (0), received (1), placed (2), and that index becomes the row's disposition;
     * histories that are not provisioned are skipped.
     */
    private void populateList(){
      
        // Used both to choose the soft key set and as the list searched for records that already
        // have a row.
        List callHist = getUnfilteredSortedList();
        
        if (isCompleteListRefreshNeeded){
            isCompleteListRefreshNeeded = false;
            clearUnFilteredList();
        }    

        boolean savedMissedProv = missedCallProvisioned;
        boolean savedReceivedProv = receivedCallProvisioned;
        boolean savedPlacedProv = placedCallProvisioned;
        // For the all-lines missed list, the static provisioning flags are forced to missed only.
        // Because they are static, isMissedCallProvisioned and the other getters report these
        // forced values until the end of this method restores them.
        if (line == 0 && isMissed)
        {
            missedCallProvisioned = true;
            receivedCallProvisioned = false;
            placedCallProvisioned = false;
        }
 
        for (int index = 0; index <= 2; index++)
        {
            CallHistoryProperty history = null;
            switch (index) 
            {
            case 0:
                //If no missed calls has been provided Missed Call should not appear in the call list.
                if (missedCallProvisioned)
                {
                    history = this.missedHistory;
                    index = 0;
                }
                break;
            case 1:
                //If no received calls has been provided Received Call should not appear in the call list.
                if (receivedCallProvisioned)
                {
                    history = this.receivedHistory;
                    index = 1;
                }
                break;
            case 2:
                //If no placed calls has been provided Placed Call should not appear in the call list.
                if (placedCallProvisioned)
                {
                    history = this.placedHistory;
                    index = 2;
                }
                break;
            default:        
                return;
            }
            
            // Checked on each pass before that pass adds rows, so featureList reflects the size
            // the list had when the pass began.
            if (callHist.size() == 0)
            {
                disableFeatureListForNoRecords();
            }
            else
            {
                createFeatureList();
            }

            if (history != null)
            {
                for (int i = 0; i < history.getNumberCalls(); i++)
                {
                    CallHistoryProperty.CallHistoryItem item = history.getCall(i);
                    boolean exist = false;
                    for (int k  = 0; (null != callHist) && (k  < callHist.size()); k ++)
                    {

                        // An identity comparison: this exact CallHistoryItem object already has a
                        // row.
                        if ( ((CallHistoryItemModel) callHist.get(k)).getCallHistoryItem() == item)
                        {
                            exist = true;
                            break;
                        }
                    }                
                    // The scan of this history stops at the first call already shown, so only the
                    // calls at lower positions in it are added.
                    if (exist)
                    {
                        break;
                    }
                    Date callTimeDate;
                    if (history == this.placedHistory)
                    {
                        callTimeDate = new Date(item.getTimestamp());
                    }
                    else
                    {
                        callTimeDate = new Date(item.getTimestamp());
                    }
                    String callingName, dialString, dialByUri;
                    // 2: placed calls
                    if (index == 2)
                    {
                        // Placed calls show the called party. Missed and received calls show
                        // caller 0, preferring the alternate number and falling back to the
                        // calling number when the alternate is empty.
                        callingName = item.getCalledPartyName();
                        dialString = item.getCalledPartyNumber();
                        dialByUri = item.getCalledPartyUri();                    
                    }
                    else
                    {
                        callingName = item.getCallingPartyName(0);
                        dialString = item.getAlternateCallingPartyNumber(0);
                        if (dialString.length() <= 0){
                            dialString = item.getCallingPartyNumber(0);
                        }
                        dialByUri = item.getCallingPartyUri(0);
                    }
                    
                    // A row with neither a name nor a number gets phrase 3995 as its name.
                    if((callingName.length() == 0) && (dialString.length() == 0))
                    {
                        callingName = PhraseTags.getPhraseText(3995);
                    }
                    boolean isLabelOff = true;
                    if (DeviceInputCapabilities.supportsTouch())
                    {
                        isLabelOff = (!dialString.equals(""));
                    }
                    // The row currently at position i is compared with history entry i; when that
                    // row's BLF subscribee differs from the new number, its subscription is
                    // dropped before the new row is added.
                    CallHistoryItemModel chi = (CallHistoryItemModel)getListItem(i);
                    if ( (chi != null) &&
                    (!chi.getBLFSubscriptionData().subscribee.equals(dialString))){

                        blfSubscribeProxy.unsubscribeItem(chi);
                    }
                    // BLFSubscriptionData pairs the record's own DN with the number to watch.
                    CallHistoryItemModel callHistoryItem 
                    = new CallHistoryItemModel(
                        callingName, dialString, dialByUri, index,
                        callTimeDate, item.getLineIndex(), item, new BLFSubscriptionData(item.getDn(), dialString));

                    debug("populateList SIP LINE additemcounter ");
                    this.addItem(callHistoryItem, 0, null, false);                    
                }
            }
        }
        
            // The PBAP histories follow the same provisioning flags and index-as-disposition
            // scheme, but nothing stops this scan early; instead each call is checked with
            // getSameRecord.
            for (int index = 0; index <= 2; index++)
            {
                PBAPCallHistoryProperty history = null;
                switch (index) 
                {
                case 0:
                    
                    if (missedCallProvisioned)
                    {
                        history = this.PBAPmissedHistory;
                        index = 0;
                    }
                    break;
                case 1:
                    
                    if (receivedCallProvisioned)
                    {
                        history = this.PBAPreceivedHistory;
                        index = 1;
                    }
                    break;
                case 2:
                    
                    if (placedCallProvisioned)
                    {
                        history = this.PBAPplacedHistory;
                        index = 2;
                    }
                    break;
                default:        
                    return;
                }
                if (history != null)
                {
                    for (int i = 0; i < history.getNumberCalls(); i++)
                    {
                        PBAPCallHistoryProperty.PBAPCallHistoryItem item = (PBAPCallHistoryProperty.PBAPCallHistoryItem)history.getCall(i);
                        Date callTimeDate;
                        if (history == this.PBAPplacedHistory)
                        {
                            callTimeDate = new Date(item.getTimestamp());
                        }
                        else
                        {
                            callTimeDate = new Date(item.getTimestamp());
                        }
                        String callingName, dialString, dialByUri;
                        if (index == 2)
                        {
                            callingName = item.getCalledPartyName();
                            dialString = item.getCalledPartyNumber();
                            dialByUri = item.getCalledPartyUri();                    
                        }
                        else
                        {
                            callingName = item.getCallingPartyName(0);
                            dialString = item.getAlternateCallingPartyNumber(0);
                            if (dialString.length() <= 0){
                                dialString = item.getCallingPartyNumber(0);
                            }
                            dialByUri = item.getCallingPartyUri(0);
                        }

                        if((callingName.length() == 0) && (dialString.length() == 0))
                        {
                            callingName = PhraseTags.getPhraseText(3995);
                        }
                        boolean isLabelOff = true;
                        if (DeviceInputCapabilities.supportsTouch())
                        {
                            isLabelOff = (!dialString.equals(""));
                        }
                        CallHistoryItemModel chi = (CallHistoryItemModel)getListItem(i);
                        if ( (chi != null) &&
                        (!chi.getBLFSubscriptionData().subscribee.equals(dialString))){

                            blfSubscribeProxy.unsubscribeItem(chi);
                        }

                        // skip PBAP records already in the list
                        if (!getSameRecord(item.getTimestamp(), dialString))
                        {
                        // The trailing 3 is the call type that marks PBAP rows;
                        // clearUnFilteredListPBAP, getSameRecord and
                        // deleteAllCallRecordsOneLinePBAP select rows by it.
                        CallHistoryItemModel callHistoryItem 
                        = new CallHistoryItemModel(
                            callingName, dialString, dialByUri, index,
                                callTimeDate, item.getLineIndex(), item, new BLFSubscriptionData(item.getDn(), dialString), 3);
                        this.addItem(callHistoryItem, 0, null, false);

                    }
                }
            }
        }
        // Trimming runs before provisioning removal and before refilter, so the limits count
        // unfiltered rows.
        this.enforceMaxCallsLimit();

        this.enforceCallProvisioning();
        
        // Marks the list as ready for the fast path in initialize and clears the stale flag.
        isListPopulated = true;
        isUpdateNeeded = false;
        // Remembered so updateCallHistory and pauseMe can detect a change of dial line.
        selectedLine = CallUi.getCallUIModel().getLineIndexToDialWith();
        refilter(filter, true);

        // An empty list moves focus to the input field and clears the selection.
        if (getSize() == 0){
            this.setFocusElement("INPUT_FIELD");
            SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(getInputField(), this, this.getApplicationProxy());
            this.setSelectedIndex(-1);
        }
        updateData(this, getSelectedIndex());

        // Restore the provisioning flags changed for the all-lines missed list
        if (this.isMissed)
        {
            if (this.line == 0)
            {
                missedCallProvisioned = savedMissedProv;
                receivedCallProvisioned = savedReceivedProv;
                placedCallProvisioned = savedPlacedProv;
            }
        }
        return;
    }

/**
 * Rebuilds only the PBAP rows, using the same provisioning filter, field choice and getSameRecord
 * check as the PBAP pass of populateList, followed by the same trim, provisioning, refilter and
 * focus steps. Local rows stay as they are unless isCompleteListRefreshNeeded clears the list
 * first.
 */
private void populateListPBAP(){
        if (isCompleteListRefreshNeeded){
            isCompleteListRefreshNeeded = false;
            clearUnFilteredList();
        }    

        for (int index = 0; index <= 2; index++)
        {

            PBAPCallHistoryProperty history = null;
            switch (index) 
            {
            case 0:

                if (missedCallProvisioned)
                {
                    history = this.PBAPmissedHistory;
                    index = 0;
                }
                break;
            case 1:

                if (receivedCallProvisioned)
                {
                    history = this.PBAPreceivedHistory;
                    index = 1;
                }
                break;
            case 2:

                if (placedCallProvisioned)
                {
                    history = this.PBAPplacedHistory;
                    index = 2;
                }
                break;
            default:        
                return;
            }
            

            if (history != null)
            {
                for (int i = 0; i < history.getNumberCalls(); i++)
                {
                    PBAPCallHistoryProperty.PBAPCallHistoryItem item = (PBAPCallHistoryProperty.PBAPCallHistoryItem)history.getCall(i);
                    Date callTimeDate;
                    if (history == this.PBAPplacedHistory)
                    {
                        callTimeDate = new Date(item.getTimestamp());
                    }
                    else
                    {
                        callTimeDate = new Date(item.getTimestamp());
                    }
                    String callingName, dialString, dialByUri;
                    if (index == 2)
                    {
                        callingName = item.getCalledPartyName();
                        dialString = item.getCalledPartyNumber();
                        dialByUri = item.getCalledPartyUri();                    
                    }
                    else
                    {
                        callingName = item.getCallingPartyName(0);
                        dialString = item.getAlternateCallingPartyNumber(0);
                        if (dialString.length() <= 0){
                            dialString = item.getCallingPartyNumber(0);
                        }
                        dialByUri = item.getCallingPartyUri(0);
                    }

                    if((callingName.length() == 0) && (dialString.length() == 0))
                    {
                        callingName = PhraseTags.getPhraseText(3995);
                    }
                    boolean isLabelOff = true;
                    if (DeviceInputCapabilities.supportsTouch())
                    {
                        isLabelOff = (!dialString.equals(""));
                    }
                    CallHistoryItemModel chi = (CallHistoryItemModel)getListItem(i);
                    if ( (chi != null) &&
                    (!chi.getBLFSubscriptionData().subscribee.equals(dialString))){

                        blfSubscribeProxy.unsubscribeItem(chi);
                    }

                    // skip PBAP records already in the list
                    if (!getSameRecord(item.getTimestamp(), dialString))
                    {
                        CallHistoryItemModel callHistoryItem 
                        = new CallHistoryItemModel(
                            callingName, dialString, dialByUri, index,
                            callTimeDate, item.getLineIndex(), item, new BLFSubscriptionData(item.getDn(), dialString), 3);
                        debug("populateList HFU LINE additemcounter ");
                        this.addItem(callHistoryItem, 0, null, false);}
                }
            }
        }

        this.enforceMaxCallsLimit();

        this.enforceCallProvisioning();

        isListPopulated = true;
        isUpdateNeeded = false;
        selectedLine = CallUi.getCallUIModel().getLineIndexToDialWith();
        refilter(filter, true);

        if (getSize() == 0){
            this.setFocusElement("INPUT_FIELD");
            SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(getInputField(), this, this.getApplicationProxy());
            this.setSelectedIndex(-1);
        }
        updateData(this, getSelectedIndex());
        return;
    }

    //=============================================================================================================================
    // This function clear PBAP item from the CallHistoryModel list
    //=============================================================================================================================
    private void clearUnFilteredListPBAP(){
        // Removes rows marked with call type 3 from the unfiltered list and leaves local rows in
        // place.
        int size = getUnfilteredSize(0);
        debug("clearUnFilteredListPBAP: size = " + size);

        List sortedList = getUnfilteredSortedList(0);
        CallHistoryItemModel item;
        for (int i=0; i<sortedList.size(); i++){        
            item = (CallHistoryItemModel)sortedList.get(i);
            
            if (item.getCallType() == 3)
                removeItem(item);
        }
    }

    //=============================================================================================================================
    // This function searches for and avoids displaying same call record when uploading new PBAP list
    //=============================================================================================================================
    private boolean getSameRecord(long ts, String value)
    {
        // A row matches when it has call type 3, its record has timestamp ts, and its DN equals
        // value. For example, a PBAP call at timestamp 1000 with number "1234" is skipped if a
        // type 3 row already holds that timestamp and that DN.
        List sortedList = getUnfilteredSortedList(0);
        CallHistoryItemModel item;
        for (int i=0; i<sortedList.size(); i++)
        {        
            item = (CallHistoryItemModel)sortedList.get(i);
            if (item.getCallType() == 3)
                if (ts == item.getCallHistoryItem().getTimestamp())
                    if (value.equals(item.getDn())) return true;
        }
        
        return false;

    }

    /**
     * Starts at index type and returns the timestamp of the first row stamped earlier than the
     * current time; rows stamped now or later are passed over. It returns 0 for a null list, a
     * start past the end or no earlier row. Example: stamps [future, 500, 300] with type 0 give
     * 500.
     */
    protected long getNewestTimeStamp(List callHist, int type){
        long max = 0;
        Date d = null;
        long now = System.currentTimeMillis();
        for (int k  = type; (null != callHist) && (k  < callHist.size()); k ++){
            CallHistoryProperty.CallHistoryItem item = ((CallHistoryItemModel) callHist.get(k)).getCallHistoryItem();
            if (now > item.getTimestamp()){
                max = item.getTimestamp();
                break;
            }
        }
        return max;
    }


    //
    // Description: Removes the items exceeding the maximum number
    //              of calls kept per call history type.
    //
    protected void enforceMaxCallsLimit()
    {

        // Each history name keeps up to CallHistoryProperty.MAX_NUMBER_CALLS rows, counted in list
        // order, and a list no longer than that limit is left alone. Rows whose history name
        // matches none of the six names are removed.
        int numberCallsInHistory = CallHistoryProperty.MAX_NUMBER_CALLS;
        List callHist = getUnfilteredSortedList();

        if (callHist.size() <= numberCallsInHistory)
        {
            return;
        }
        int i = 0;
        int missedCount = 0;
        int receivedCount = 0;
        int placedCount = 0;
        int pbapMissedCount = 0;
        int pbapReceivedCount = 0;
        int pbapPlacedCount = 0;
        // i advances only past kept rows; after a removal the same index is examined again, so
        // progress depends on the removed row leaving callHist. Example: with a limit of 2 and
        // rows M1 M2 M3 R1, M3 is removed and R1 is counted on its own.
        while (i < callHist.size())
        {

            if (((CallHistoryItemModel)callHist.get(i)).getCallHistoryItem().getCallHistoryName().equals("device.calls.missed"))
            {
                if (missedCount < numberCallsInHistory) 
                {
                    i++;
                    missedCount++;
                    continue;
                }
            }
            else if (((CallHistoryItemModel)callHist.get(i)).getCallHistoryItem().getCallHistoryName().equals("device.calls.received"))
            {
                if (receivedCount < numberCallsInHistory) 
                {
                    i++;
                    receivedCount++;
                    continue;
                }
            }
            else if (((CallHistoryItemModel)callHist.get(i)).getCallHistoryItem().getCallHistoryName().equals("device.calls.placed"))
            {
                if (placedCount < numberCallsInHistory) 
                {
                    i++;
                    placedCount++;
                    continue;
                }
            }
            else if (((CallHistoryItemModel)callHist.get(i)).getCallHistoryItem().getCallHistoryName().equals("device.pbapcalls.missed"))
            {
                if (pbapMissedCount < numberCallsInHistory) 
                {
                    i++;
                    pbapMissedCount++;
                    continue;
                }
            }
            else if (((CallHistoryItemModel)callHist.get(i)).getCallHistoryItem().getCallHistoryName().equals("device.pbapcalls.received"))
            {
                if (pbapReceivedCount < numberCallsInHistory) 
                {
                    i++;
                    pbapReceivedCount++;
                    continue;
                }
            }
            else if (((CallHistoryItemModel)callHist.get(i)).getCallHistoryItem().getCallHistoryName().equals("device.pbapcalls.placed"))
            {
                if (pbapPlacedCount < numberCallsInHistory) 
                {
                    i++;
                    pbapPlacedCount++;
                    continue;
                }
            }
            this.removeItem((ListItemModel)callHist.get(i), false);

        }
    }    

    /**
     * Walks from the end, so the indices of rows not yet visited stay put while rows are removed.
     * A row is dropped when its disposition (0 missed, 2 placed, 1 received) is not provisioned; a
     * row has one disposition, so at most one of the three removals applies to it.
     */
    protected void enforceCallProvisioning()
    {
        int i = 0;
        CallHistoryItemModel item;
        List callHist = getUnfilteredSortedList();
        for (i = callHist.size() - 1; i >= 0; i--)
        {
            item = ((CallHistoryItemModel)callHist.get(i));
            if (item != null)
            {
                int itemHistoryType = item.getDisposition();

                // remove missed calls        
                if ((itemHistoryType == 0) && (!(missedCallProvisioned)))
                {
                    this.removeItem((ListItemModel)callHist.get(i), false);
                }

                // remove placed calls
                if ((itemHistoryType == 2) && (!(placedCallProvisioned)))
                {
                    this.removeItem((ListItemModel)callHist.get(i), false);
                }

                // remove received calls
                if ((itemHistoryType == 1) && (!(receivedCallProvisioned)))
                {
                    this.removeItem((ListItemModel)callHist.get(i), false);
                }
            }
        }
    }
    
    //
    // Description: Returns the soft keys for the current state
    //              of the list.
    //
    protected Feature[] getFeatures(){
        // With enableSoftKeys the eight-slot featureList is used; otherwise an empty list or input
        // focus selects the list2 arrays, and a focused, populated list selects the list1 arrays.
        if (enableSoftKeys){
            return featureList;
        }
        else
        {
            if( this.getSize() == 0 || getFocusElement().equals("INPUT_FIELD") )
            {
                return getList2Features();
            }
            else
            {
                return getList1Features();
            }                
        }
    }

    public void emptyStrDialed()
    {

    }

    //
    // Description: Returns the InputFilter mode appropriate
    //              to the state of the SearchListModel.
    //
    protected Feature[] getValidFilterFeatures(){
        // OK to always use list1:

        return getList1Features();
    }

    //
    // Description: Returns the Features of list1
    //
    protected Feature[] getList1Features()

    {
        // Missed-only mode returns the array whose toggle is ALL_CALLS, and all-calls mode returns
        // the one whose toggle is MISSEDCALL, so slot 2 offers the view not currently shown.
        if (missedCallsOnly)
        {
            return list1WithAllCalls;
        }
        else
        {
            return list1WithMissedCalls;
        }
    }

    //
    // Description: Returns the Features of list2
    //
    protected Feature[] getList2Features()
    {
        // Chooses among four arrays by missed-only mode and showBkspKey, then relabels the
        // URI_DIAL key to name the mode a press switches to: "A B C" while numeric, "1 2 3" while
        // alphabetic. Null slots are skipped because Clear and URI_DIAL may be absent.
        Feature[] bakList = null;
        if (missedCallsOnly)
        {
            if (showBkspKey)
            {
                bakList = list3WithAllCallsBak;
            }
            else
            {
                bakList = list2WithAllCalls;
            }
        }
        else
        {
            if (showBkspKey)
            {
                bakList = list3WithMissedCallsBak;
            }
            else
            {
                bakList = list2WithMissedCalls;
            }
        }
        for (int i = 0; i < bakList.length; i++)
        {
            if (bakList[i]!= null && bakList[i].getData().equals(Features.URI_DIAL))
            {
                if (!abcmode)
                {
                    bakList[i].setLabel("A B C");
                }
                else
                {
                    bakList[i].setLabel("1 2 3");
                }
            }
        }
        return bakList; 
    }

    /**
     * The provisioning flags are static; a change takes effect the next time populateList,
     * updateCallHistory or enforceCallProvisioning reads them.
     */
    public static void setMissedCallProvisioned(boolean missedCallProv){
        missedCallProvisioned = missedCallProv;
    }

    public static void setPlacedCallProvisioned(boolean placedCallProv){
        placedCallProvisioned = placedCallProv;
    }

    public static void setReceivedCallProvisioned(boolean receivedCallProv){
        receivedCallProvisioned = receivedCallProv;
    }
    public static boolean isMissedCallProvisioned(){
        return missedCallProvisioned;
    }

    public static boolean isPlacedCallProvisioned(){
        return placedCallProvisioned;
    }
    public static boolean isReceivedCallProvisioned(){
        return receivedCallProvisioned;
    }
    public static boolean getMissedCallsOnly(){
        return missedCallsOnly;
    }

    /**
     * Returns the last value computed by bLineAvailable in any instance.
     */
    public static boolean getisReg(){
        return isReg;
    }


    //
    // Description: Allows the filter to match anywhere in the list.
    //
    protected boolean allowSearchFromMiddle()
    {
        return true;
    }


    //
    // Description: Determines which items appear in the filtered
    //              list, based on the selected line, the missed-only
    //              mode and the current input filter.
    //
    protected boolean matchedCriteria(String filter, Object item)
    {
        int lineType = 0;

        CallHistoryItemModel callHistoryItem = (CallHistoryItemModel)(item);
        // Rows with incomplete data, and rows with disposition 4, pass regardless of line, mode or
        // text.
        if (callHistoryItem == null 
        || callHistoryItem.getDisposition() == 4
        || callHistoryItem.getDn() == null
        || callHistoryItem.getName() == null
        || callHistoryItem.getCallHistoryItem() == null){
            return true;
        } 
        else if (this.line <= 0 && !missedCallsOnly && filter.length() == 0)
        {
            // With all calls shown and no filter text, a list not bound to a line (0 for all
            // lines, or -1) shows every row.
            CallUi.getCallUIModel().getLineIndexToDialWith();
            return true;
        }

        else
        {
            int line = 0;
            String phoneNumber = "";
            // Only a list bound to a line (this.line above 0) uses that line's DN and type;
            // otherwise phoneNumber stays empty and lineType stays 0.
            if (this.line > 0)
            {
                line = this.line;
            }
            
            if (line > 0)
            {
                LineProperty lineProperty = (LineProperty)Property.getProperty(LineProperty.createPropertyName(line));
                phoneNumber = lineProperty.getDn();
                lineType = lineProperty.getLineType();
                // Records the bound line's type as a side effect, and that value later decides
                // whether the Delete and Clear keys are built.
                selectedLineType = lineType;
            }

            boolean isItMissed = (callHistoryItem.getDisposition() == 0);
            if (missedCallsOnly)
            {
                if (filter.length() == 0)
                {
                    if (this.line < 1)
                    {
                        return isItMissed;
                    }
                    else
                    {
                        // A bound list without filter text needs the record's DN to equal the line
                        // DN, or the line to be type 3, and also the row's call type to equal the
                        // line type. Example: line DN "2001" with type 1; a missed row with DN
                        // "2001" and call type 1 passes, a PBAP row with call type 3 does not.
                        return isItMissed && 
                        ((callHistoryItem.getCallHistoryItem().getDn().equals(phoneNumber)) || (lineType == 3)) &&
                        callHistoryItem.getCallType() == lineType;                    
                    }

                }

                else
                {
                    if (this.line < 1)
                    {
                        return isItMissed &&
                        (callHistoryItem.getDisplayString().startsWith(filter) || callHistoryItem.getName().startsWith(filter));
                    }
                    else
                    {
                        // With filter text, the call type test is replaced by a line instance
                        // test, and the text must prefix either the display string or the name;
                        // for example, filter "Al" matches the name "Alex".
                        return isItMissed && 
                        line == callHistoryItem.getLineInstance() && 
                        ((callHistoryItem.getCallHistoryItem().getDn().equals(phoneNumber)) || (lineType == 3)) &&
                        (callHistoryItem.getDisplayString().startsWith(filter) || callHistoryItem.getName().startsWith(filter));
                    }

                }

            }
            else
            {
                if (filter.length() == 0)
                {
                    if (this.line < 1)
                    {
                        return true;
                    }
                    else
                    {
                        // Same rules as the missed-only branch, without the disposition test.
                        return ((callHistoryItem.getCallHistoryItem().getDn().equals(phoneNumber)) || (lineType == 3)) &&
                        callHistoryItem.getCallType() == lineType;                    
                    }

                }

                else
                {
                    if (this.line < 1)
                    {
                        return callHistoryItem.getDisplayString().startsWith(filter) || callHistoryItem.getName().startsWith(filter);
                    }
                    else
                    {
                        return line == callHistoryItem.getLineInstance() && 
                        ((callHistoryItem.getCallHistoryItem().getDn().equals(phoneNumber)) || (lineType == 3)) &&
                        (callHistoryItem.getDisplayString().startsWith(filter) || callHistoryItem.getName().startsWith(filter));
                    }

                }
            }
        }
    }

    /**
     * Reads the dial line's type into selectedLineType, then rebuilds every static array and
     * featureList from it and from showMissedKey.
     */
    protected void createCallHistoryFeatureSet(){

        int activeLine = CallUi.getCallUIModel().getLineIndexToDialWith();
        if (activeLine > 0) {

            LineProperty lineProp = (LineProperty)Property.getProperty(LineProperty.createPropertyName(activeLine));
            selectedLineType = lineProp.getLineType();

        }
        debug("createCallHistoryFeatureSet: selectedLineType=" +
                selectedLineType);
        createList1WithMissedCalls();
        createList2WithMissedCalls();        
        createList1WithAllCalls();
        createList2WithAllCalls();
        createList3WithMissedCallsBak();
        createList3WithAllCallsBak();
        createFeatureList();
    }

    /**
     * Slot 2 is the Missed toggle, enabled by showMissedKey; slots 5 and 6 are null for line type
     * 3.
     */
    private void createList1WithMissedCalls(){
        list1WithMissedCalls[0] = Features.createApplicationFeature(Features.EXIT,0x03F8);
        list1WithMissedCalls[1] = Features.createApplicationFeature(Features.CALL,0x03F8);
        list1WithMissedCalls[2] = Features.createApplicationFeature(Features.MISSEDCALL,0x03F8);
        list1WithMissedCalls[2].setEnabled(showMissedKey);
        list1WithMissedCalls[3] = Features.createApplicationFeature(Features.DETAILS,0x03F8);
        list1WithMissedCalls[4] = Features.createApplicationFeature(Features.EDIT_DIAL,0x03F8);
        // Delete/Clear are not offered on line type 3
        if (selectedLineType != 3)
        {
            list1WithMissedCalls[5] = Features.createApplicationFeature(Features.DELETE,0x03F8);
            list1WithMissedCalls[6] = Features.createApplicationFeature(Features.CLEAR_LIST,0x03F8);
        }
        else
        {
            list1WithMissedCalls[5] = null;
            list1WithMissedCalls[6] = null;
        }
    }
    /**
     * Slot 3 holds URI_DIAL only when getCcmMode() returns 0; otherwise it is null.
     */
    private void createList2WithMissedCalls(){
        list2WithMissedCalls[0] = Features.createApplicationFeature(Features.EXIT,0x03F8);
        list2WithMissedCalls[1] = Features.createApplicationFeature(Features.MISSEDCALL,0x03F8);
        list2WithMissedCalls[1].setEnabled(showMissedKey);
        // Delete/Clear are not offered on line type 3
        if (selectedLineType != 3)
        {
            list2WithMissedCalls[2] = Features.createApplicationFeature(Features.CLEAR_LIST,0x03F8);
        }
        else
        {
            list2WithMissedCalls[2] = null;
        }
        //ABC Option
        if(FeatureKeyHandler.getInstance().getCcmMode() == 0)
        {
            list2WithMissedCalls[3] = Features.createApplicationFeature(Features.URI_DIAL,0x03F8);
        }
        else
        {
            list2WithMissedCalls[3] = null;
        }
    }
    /**
     * Same layout as list2WithMissedCalls with backspace inserted at slot 3, so URI_DIAL moves to
     * slot 4.
     */
    private void createList3WithMissedCallsBak(){
        list3WithMissedCallsBak[0] = Features.createApplicationFeature(Features.EXIT,0x03F8);
        list3WithMissedCallsBak[1] = Features.createApplicationFeature(Features.MISSEDCALL,0x03F8);
        list3WithMissedCallsBak[1].setEnabled(showMissedKey);
        // Delete/Clear are not offered on line type 3
        if (selectedLineType != 3)
        {
            list3WithMissedCallsBak[2] = Features.createApplicationFeature(Features.CLEAR_LIST,0x03F8);
        }
        else
        {
            list3WithMissedCallsBak[2] = null;
        }
        list3WithMissedCallsBak[3] = Features.createBackspaceFeature();
        //ABC Option
        if(FeatureKeyHandler.getInstance().getCcmMode() == 0)
        {
            list3WithMissedCallsBak[4] = Features.createApplicationFeature(Features.URI_DIAL,0x03F8);
        }
        else
        {
            list3WithMissedCallsBak[4] = null;
        }
    }
    /**
     * Mirror of list1WithMissedCalls with ALL_CALLS as the slot 2 toggle.
     */
    private void createList1WithAllCalls(){
        list1WithAllCalls[0] = Features.createApplicationFeature(Features.EXIT,0x03F8);
        list1WithAllCalls[1] = Features.createApplicationFeature(Features.CALL,0x03F8);
        list1WithAllCalls[2] = Features.createApplicationFeature(Features.ALL_CALLS,0x03F8);
        list1WithAllCalls[2].setEnabled(showMissedKey);
        list1WithAllCalls[3] = Features.createApplicationFeature(Features.DETAILS,0x03F8);
        list1WithAllCalls[4] = Features.createApplicationFeature(Features.EDIT_DIAL,0x03F8);
        // Delete/Clear are not offered on line type 3
        if (selectedLineType != 3)
        {
            list1WithAllCalls[5] = Features.createApplicationFeature(Features.DELETE,0x03F8);
            list1WithAllCalls[6] = Features.createApplicationFeature(Features.CLEAR_LIST,0x03F8);
        }
        else
        {
            list1WithAllCalls[5] = null;
            list1WithAllCalls[6] = null;
        }
    }
    /**
     * Mirror of list2WithMissedCalls with ALL_CALLS as the slot 1 toggle.
     */
    private void createList2WithAllCalls(){
        list2WithAllCalls[0] = Features.createApplicationFeature(Features.EXIT,0x03F8);
        list2WithAllCalls[1] = Features.createApplicationFeature(Features.ALL_CALLS,0x03F8);
        list2WithAllCalls[1].setEnabled(showMissedKey);
        // Delete/Clear are not offered on line type 3
        if (selectedLineType != 3)
        {
            list2WithAllCalls[2] = Features.createApplicationFeature(Features.CLEAR_LIST,0x03F8);
        }
        else
        {
            list2WithAllCalls[2] = null;
        }
        //ABC Option
        if(FeatureKeyHandler.getInstance().getCcmMode() == 0)
        {
            list2WithAllCalls[3] = Features.createApplicationFeature(Features.URI_DIAL,0x03F8);
        }
        else
        {
            list2WithAllCalls[3] = null;
        }
    }
    /**
     * Mirror of list3WithMissedCallsBak with ALL_CALLS as the slot 1 toggle.
     */
    private void createList3WithAllCallsBak(){
        list3WithAllCallsBak[0] = Features.createApplicationFeature(Features.EXIT,0x03F8);
        list3WithAllCallsBak[1] = Features.createApplicationFeature(Features.ALL_CALLS,0x03F8);
        list3WithAllCallsBak[1].setEnabled(showMissedKey);
        // Delete/Clear are not offered on line type 3
        if (selectedLineType != 3)
        {
            list3WithAllCallsBak[2] = Features.createApplicationFeature(Features.CLEAR_LIST,0x03F8);
        }
        else
        {
            list3WithAllCallsBak[2] = null;
        }
        list3WithAllCallsBak[3] = Features.createBackspaceFeature();
        //ABC Option
        if(FeatureKeyHandler.getInstance().getCcmMode() == 0)
        {
            list3WithAllCallsBak[4] = Features.createApplicationFeature(Features.URI_DIAL,0x03F8);
        }
        else
        {
            list3WithAllCallsBak[4] = null;
        }
    }

    /**
     * Copies the instance features into the shared featureList; slots 6 and 7 are null for line
     * type 3. populateList, createGroupedItems and createCallHistoryFeatureSet call it, and
     * disableFeatureListForNoRecords undoes it.
     */
    private void createFeatureList(){
        featureList[0] = this.backFeature;
        featureList[1] = this.callFeature;
        featureList[2] = this.editDialFeature;
        featureList[3] = this.detailsFeature;
        
        featureList[4] = this.createNewLocalContactFeature;
        featureList[5] = this.addToExistingLocalContactFeature;
        
        // Delete/Clear are not offered on line type 3
        if (selectedLineType != 3)
        {
            featureList[6] = this.deleteFeature;
            featureList[7] = this.clearListFeature;
        }
        else
        {
            featureList[6] = null;
            featureList[7] = null;
        }
    }

/**
 * Slot 0 keeps whatever createFeatureList last placed there; the other slots stay empty until
 * createFeatureList runs again.
 */
private void disableFeatureListForNoRecords()
{
    // Only the back key remains
    featureList[1] = null;
    featureList[2] = null;
    featureList[3] = null;
    featureList[4] = null;
    featureList[5] = null;
    featureList[6] = null;
    featureList[7] = null;
}

/**
 * A row is callable when callfeaturesenabled is true and the selected row has a non-empty DN. When
 * getCcmMode() returns 0 and the dial string contains '@', the DN test is dropped.
 */
private boolean isCallEnable()
{
    boolean returnValue = false;
    // URI dial strings are callable without a DN
    if(FeatureKeyHandler.getInstance().getCcmMode() == 0)
    {
        if(getDialString().indexOf('@') >= 0)
        {
            returnValue = callFeaturesProp.getValue();
        }
        else
        {
            returnValue = callFeaturesProp.getValue() && ((selectedDirItem != null)
            && (selectedDirItem.getDn().length() > 0));
        }
    }
    else
    {
        returnValue = callFeaturesProp.getValue() && ((selectedDirItem != null)
        && (selectedDirItem.getDn().length() > 0));
    }
    return returnValue;
}



/**
 * Refreshes key states for a selection index; index -1 or an empty list takes the no-selection
 * path. Because setSelectedIndex(int, boolean) calls this method, every selection change ends
 * here.
 */
protected void updateData(Object bic, int index)
{
    
    if (!isReg){
    }

    // The toggle state is reapplied on every update because the static arrays are shared and may
    // have been rebuilt since.
    list1WithAllCalls[2].setEnabled(showMissedKey);
    list1WithMissedCalls[2].setEnabled(showMissedKey);
    list2WithMissedCalls[1].setEnabled(showMissedKey);
    list2WithAllCalls[1].setEnabled(showMissedKey);
    list3WithAllCallsBak[1].setEnabled(showMissedKey);
    list3WithMissedCallsBak[1].setEnabled(showMissedKey);

    // With no selection or no rows, the Clear keys follow whether rows exist, the dialer pauses
    // and the selection fields are cleared. Example: index -1 with five rows leaves Clear enabled.
    if ((index < 0) || (getSize() <= 0))
    {
        // Clear is only enabled while the list has entries
        if (selectedLineType != 3 && 
                list2WithMissedCalls[2] != null && list2WithAllCalls[2] != null &&
                list3WithAllCallsBak[2] != null && list3WithMissedCallsBak[2] != null)
        {
            boolean blnEnabled = (getSize() != 0);
            list2WithMissedCalls[2].setEnabled(blnEnabled);
            list2WithAllCalls[2].setEnabled(blnEnabled);
            list3WithAllCallsBak[2].setEnabled(blnEnabled);
            list3WithMissedCallsBak[2].setEnabled(blnEnabled);
        }
        
        if( dialerReservation != null ){
            dialerReservation.pause();
        }

        selectedDirItem = null;
        selectedCall = null;

    }
    else
    {
        // A selected row enables Call and Edit Dial in both list1 arrays from isCallEnable and
        // passes the row's dial string to the dialer.
        boolean isEnabled = isCallEnable();
        list1WithAllCalls[1].setEnabled(isEnabled);
        list1WithAllCalls[4].setEnabled(isEnabled);
        list1WithMissedCalls[1].setEnabled(isEnabled);
        list1WithMissedCalls[4].setEnabled(isEnabled);
        if( dialerReservation != null ){
            dialerReservation.setDialString(getDialString());
        }
        if (selectedLineType != 3 && 
                list2WithMissedCalls[2] != null && list2WithAllCalls[2] != null)
        {
            list2WithMissedCalls[2].setEnabled(true);
            list2WithAllCalls[2].setEnabled(true);
        }
    }
    // The recomputed key set is pushed before the fixed soft keys select a row.
    setDynamicFeatures(getFeatures());
    if (enableSoftKeys)
    {
        // With the fixed soft keys, the first row is selected when nothing is, and the selection
        // fields are refreshed from the selected entry.
        if (this.getSelectedIndex() == -1){
            this.setSelectedIndex(0);
        }
        selectedDirItem = (CallHistoryItemModel)getSelectedEntry();
        if (selectedDirItem != null) {
            selectedCall = selectedDirItem.getCallHistoryItem();
        }
    }
}




/**
 * Skipped before initialization. Pauses the dialer and drops the BLF subscriptions, then closes
 * open children if the dial line changed since the rows were last built or refiltered.
 */
protected void pauseMe() 
{
    if ( !isInitialized() )
    {
        return;
    } 

    if ( dialerReservation != null ){
        dialerReservation.pause();
    }
    blfSubscribeProxy.removeSubscriptions(false);

    super.pauseMe();
    if (selectedLine != CallUi.getCallUIModel().getLineIndexToDialWith()){
        closeCallHistChildren();
    }
}


/**
 * Reapplies the provisioning rule used by initialize, clears missed counts the same way and
 * refreshes the title. It then rebuilds the rows when isUpdateNeeded is set, or refilters when the
 * dial line moved, and finally re-adds BLF subscriptions.
 */
protected void updateCallHistory(){

    if (!isReg){

    }

    if (missedCallProvisioned && (placedCallProvisioned || receivedCallProvisioned))
    {
        showMissedKey = true;
    }
    else
    {
        showMissedKey = false;
        if (!missedCallProvisioned)
        {
            missedCallsOnly = false;
        }
        else
        {
            missedCallsOnly = true;
        }
    }

    if (line == 0){
        try{
            SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        }catch(PropertyException e){
             Enumeration lines = null;
        }
        Map linesMap = CallUi.getCallUIModel().getLinesMap();
        for (int i = 1; i <= DeviceLines.getLineCount(); i++){
            LineItemModel lineItem = (LineItemModel)linesMap.get(new Integer (i));
            if (lineItem != null){
                this.iCallHistory.clearMissedCallCount(lineItem.getIndex() + 1);
            }
        }
    }else{
        this.iCallHistory.clearMissedCallCount(getLineForClearMissedCallCount());
    }
    // updateTitle sets a sub-title too; the getLineName value set on the next line replaces it.
    updateTitle();
    setSubTitle(getLineName());

    // Example: the dial line changes from 1 to 2 with no stale flag, so selectedLine becomes 2 and
    // the rows are refiltered without a rebuild.
    if (isUpdateNeeded){
        populateList();

    }else if (selectedLine != CallUi.getCallUIModel().getLineIndexToDialWith()){
        selectedLine = CallUi.getCallUIModel().getLineIndexToDialWith();
        refilter(filter, true);
    }

    addSubscriptions();
}

/**
 * Sends view update codes 2 and 3; MyListener uses this after a missed-only change or a recovered
 * registration.
 */
private void updateToView(){
    notifyUpdateToView(2);
    notifyUpdateToView(3);
}

private void updateTitle(){
    if (getMissedCallsOnly())
    {
        setTitle(PhraseTags.getPhraseText(344));
    }
    else
    {
        setTitle(PhraseTags.getPhraseText(4510));
    }

    if (line == 0){
        if (getMissedCallsOnly()){
            setTitle(PhraseTags.HE_MISSED_S.toString(PhraseTags.getPhraseText(1348)));
        }else{
            setTitle(PhraseTags.RECENTS_S.toString(PhraseTags.getPhraseText(1348)));
        }
    }
    if (getisReg()){
        int line = CallUi.getCallUIModel().getLineIndexToDialWith();
        if (line != 0){
            LineProperty lineProp = (LineProperty)Property.getProperty(LineProperty.createPropertyName(line));
            String resolvedLabel = lineProp.getLabel();
            if (resolvedLabel.length() <= 0) {
                resolvedLabel = lineProp.getDn();
            }
            // Left-to-right override keeps the label direction
            setSubTitle(PhraseTags.LINE_COLON.toString("\u202d" + resolvedLabel));
        }else{
            setSubTitle(PhraseTags.LINE_COLON.toString(PhraseTags.getPhraseText(1348)));
        }
    }else{
        setSubTitle("");
    }
}

/**
 * The dialer is reclaimed only when no child screen is open and a row is selected. With a usable
 * line, the denied alert is dropped, the keys are rebuilt and the rows refreshed before the
 * superclass resumes.
 */
protected void resumeMe() {

    if( !hasChildren() && (dialerReservation != null) && (this.getSelectedIndex() != -1) ){
        dialerReservation.register();
        dialerReservation.resume();
    }

    if (bLineAvailable()){

            if (alertModel != null){
                removeChild(alertModel);
                alertModel = null;
            }
            createCallHistoryFeatureSet();

            updateCallHistory();
    }

    super.resumeMe();
}

/**
 * Only pauses the dialer reservation; no other state changes.
 */
public void updateMe()
{
    dialerReservation.pause();
}

public void childUpdate()
{

}

/**
 * Builds the multi-leg detail screen from the combined calls of the grouped entry at the selected
 * index, then adds it as a child and opens it by name.
 */
public void openMultiLegDetailsDisplay()
{
    
    CallHistoryMultiLegModel multiLegCallText = new  CallHistoryMultiLegModel(((CallHistoryCombinedCall)groupedCallsList.get(getSelectedIndex())).combinedCallsList);
    SLFullDisplay fd = new CallHistoryMultiLegFullDisplay("");
    SLComponentView view = new SLComponentView(multiLegCallText, fd);
    this.addChild(multiLegCallText);
    this.openChild(multiLegCallText.getName());
}

/**
 * Picks the number to prefill. Placed calls use the called number; other calls prefer the
 * alternate calling number, using the indexed form when the record has more than one caller ID,
 * and fall back to the calling number when that is empty. Example: one caller ID, alternate "" and
 * calling "1234" open with "1234". selectedCall must be set.
 */
public void openEditDialDisplay(){
    String number  = "";

    if (selectedCallHistory == 2){
        number = selectedCall.getCalledPartyNumber();
    }else{
        if (selectedCall.getCallerIdCount() > 1){
            number = selectedCall.getAlternateCallingPartyNumber(0);
        }else{
            number = selectedCall.getAlternateCallingPartyNumber();
        }
        
        if (number.equals("")){
            if (selectedCall.getCallerIdCount() > 1){
                number = selectedCall.getCallingPartyNumber(0);
            }else{
                number = selectedCall.getCallingPartyNumber();
            }
        }
    }
        
    ComponentFeature componentFeature = new ComponentFeature(PhraseTags.getPhraseText(3996), true, 1, null);
    componentFeature.setTitle(PhraseTags.getPhraseText(3996));

    EditDialModel callHistoryEditDialModel = new EditDialModel(componentFeature, number );

    SLFullDisplay fd = new SLFullDisplay("");    
    SLComponentView sLComponentView = new SLComponentView(callHistoryEditDialModel, fd);
    this.addChild(callHistoryEditDialModel);
    this.openChild(callHistoryEditDialModel.getName());

}

/**
 * Opens the single-call detail screen for all calls grouped under the selected index.
 */
public void openDetailsDisplay()
{

    debug("Number of elements in Details CombinedCallList for this entry:"+((CallHistoryCombinedCall)groupedCallsList.get(getSelectedIndex())).combinedCallsList.size());
    
    CallHistoryDetailModel detailCallText = new  CallHistoryDetailModel(((CallHistoryCombinedCall)groupedCallsList.get(getSelectedIndex())).combinedCallsList);
    SLFullDisplay fd = new CallHistoryDetailFullDisplay("");
    SLComponentView view = new SLComponentView(detailCallText, fd);
    this.addChild(detailCallText);
    this.openChild(detailCallText.getName());
}




/**
 * Builds the confirmation text from the grouped entry at the selected index. For a group, the loop
 * leaves the last member's name, quoted with a possessive, so members named Ann give 'Ann's'. A
 * single call uses the recents or missed wording, chosen by missedCallsOnly.
 */
private void openDeleteRecordAlert(){
    
    SLFullDisplay fd;
    String title;
    String text;
    SLAlertModel deleteRecordPrompt; 
    String deleteString = "";
    int size = ((CallHistoryCombinedCall)groupedCallsList.get(getSelectedIndex())).combinedCallsList.size();
    String displayContactSubstring;
    selectedIndexForDelete = getSelectedIndex();
    if(size > 1) {     
        String displayContact = "";
        for(int j = 0; j < size;j++){  
            displayContact = ((CallHistoryItemModel)(((CallHistoryCombinedCall)(groupedCallsList.get(selectedIndexForDelete))).combinedCallsList.get(j))).getName();
        }
        displayContactSubstring = "'" + displayContact + "'s" + "'";    
        deleteString = PhraseTags.HE_DEL_GROUPED_CALL_RECORD_MSG.toString(displayContactSubstring);
    } else {

        String displayContact = ((CallHistoryItemModel)(((CallHistoryCombinedCall)(groupedCallsList.get(selectedIndexForDelete))).combinedCallsList.get(0))).getName();
        displayContactSubstring = "'" + displayContact + "'" ;
        if (!missedCallsOnly)
            {
            deleteString = PhraseTags.HE_DEL_RECENTS_CALL_RECORD_MSG.toString(displayContactSubstring);
        } else {
            deleteString = PhraseTags.HE_DEL_MISSED_CALL_RECORD_MSG.toString(displayContactSubstring);
        }
    }
    
    title =PhraseTags.getPhraseText(7245);   
    text = deleteString;
    fd = new SLFullDisplay("");
    deleteRecordPrompt = new DeleteSingleRecordAlertModel(title,text);
    SLComponentView v = new SLComponentView(deleteRecordPrompt, fd);
    this.addChild(deleteRecordPrompt);
    this.openChild(deleteRecordPrompt.getName());
}


////////////////////////////////////////////////////////////////////////////////////
//Create New Local Contact
////////////////////////////////////////////////////////////////////////////////////                                            

private final Feature createNewLocalContactFeature = Features.createApplicationFeature(Features.CREATE_NEW_LOCAL_CONTACT);

/**
 * Both contact features are built per instance and placed in featureList slots 4 and 5.
 */
private final Feature addToExistingLocalContactFeature = Features.createApplicationFeature(Features.ADD_TO_EXISTING_LOCAL_CONTACT);

/**
 * Opens the number type chooser for a new local contact, prefilled with the current dial string;
 * nothing opens when that string is null or empty.
 */
private void openCreateNewLocalContactModel()
{
    String vcardNumber = getDialString();
    if (vcardNumber != null && vcardNumber.length() > 0)
    {
        ContactNumberTypeModel createNewLocalContactModel = new ContactNumberTypeModel(vcardNumber);
        SLFullDisplay fd = new SLMenuFullDisplay("");
        SLComponentView componentView = new SLComponentView(createNewLocalContactModel, fd);
        this.addChild(createNewLocalContactModel);
        this.openChild(createNewLocalContactModel.getName());
    }
}
////////////////////////////////////////////////////////////////////////////////////
//Add To Existing Local Contact
////////////////////////////////////////////////////////////////////////////////////                                            

private void openAddToExistingLocalContactModel()
{
    // Opens a contact search used to add the current dial string to an existing local contact; an
    // empty or null dial string opens nothing.
    String vcardNumber = getDialString();
    if (vcardNumber != null && vcardNumber.length() > 0)
    {
        SearchLocalContacts addToExistingLocalContactModel = new SearchLocalContacts(vcardNumber);
        SLFullDisplay fd = new SearchLocalContactsFullDisplay("");
        SLComponentView componentView = new SLComponentView(addToExistingLocalContactModel, fd);
        this.addChild(addToExistingLocalContactModel);
        this.openChild(addToExistingLocalContactModel.getName());
    }
}

/**
 * This class pops a confirmation dialog asking for Call History record deletion confirmation
 * and initiates deletion for single record on Delete selection.
 */
private SLAlertModel alertModel = null;
/**
 * Confirmation for deleting one row or group. Delete runs deleteCallRecord before the prompt
 * removes itself.
 */
private class DeleteSingleRecordAlertModel extends SLAlertModel implements CallHistoryExitIf {
    public DeleteSingleRecordAlertModel(String aTitle, String aText) {
        super(aTitle,aText);

    }
    /*
     * Define the action performed when the EXIT menu key
     * is selected, which is to close the component
     */
    public void performExitAction(){
        removeMe();
    }
    /**
     * Cancel with mode 0, then Delete.
     */
    protected Feature[] getFeatures() {
        Feature[] list = new Feature[2];
        list[0] = Features.createApplicationFeature(Features.CANCEL);
        list[0].setMode(0);
        list[1] = Features.createApplicationFeature(Features.DELETE);
        return list;

    }

/*
* Override the featureInvoked method
*/    

    protected void featureInvoked (Feature feature, int instance){

        // This version of the SLComponentModel object
        // implements a "Cancel" function.

        if(feature.getData().equals(Features.CANCEL))
                {             
            removeMe();            
        }

        if(feature.getData().equals(Features.DELETE))
                {
            deleteCallRecord();
            removeMe();
        }

    }

}

/**
 * This class pops a confirmation dialog asking for clear Call History record deletion confirmation
 * and initiates deletion for all record on Clear selection.
 */
private class DeleteAllRecordsAlertModel extends SLAlertModel implements CallHistoryExitIf {
    /**
     * Confirmation for clearing every row the list currently passes through its filter.
     */
    public DeleteAllRecordsAlertModel(String aTitle, String aText) {
        super(aTitle,aText);

    }
    /*
     * Define the action performed when the EXIT menu key
     * is selected, which is to close the component
     */
    public void performExitAction(){
        removeMe();
    }
    protected Feature[] getFeatures() {
        Feature[] list = new Feature[2];
        list[0] = Features.createApplicationFeature(Features.CANCEL);
        list[0].setMode(0);
        list[1] = Features.createApplicationFeature(Features.CLEAR);
        return list;

    }

    /*
    * Override the featureInvoked method
    */    

    protected void featureInvoked (Feature feature, int instance){

        // This version of the SLComponentModel object
        // implements a "Cancel" function.

        if(feature.getData().equals(Features.CANCEL))
        {             
            removeMe();            
        }

        if(feature.getData().equals(Features.CLEAR))
        {
            // The prompt is removed first; the rows are then deleted, featureList is emptied and
            // countOfRecords is reset.
            removeMe();
            deleteAllCallRecordsOneLine();
            disableFeatureListForNoRecords();
            countOfRecords = 0;
        }
    }
}

/**
 * Shown by popAlert. Its OK key closes the prompt and asks the application to close with
 * EXIT_INACTIVE.
 */
private class CallHistoryDeniedAlertModel extends SLAlertModel
{
    public CallHistoryDeniedAlertModel(String aTitle, String aText)
    {

        super(aTitle,aText);

    }

    

    protected Feature[] getFeatures()
    {
    
        // Three slots, with slot 0 left empty and OK in slot 1.
        Feature[] features = new Feature[3];
        features[0] = null;
        features[1] = Features.createApplicationFeature(Features.OK);

        features[1].setMode(0);
        return features;
    }

    
    
    
    public void performDefaultAction()
    {
    
    }
    
    


    protected void featureInvoked(Feature feature, int instance)
    {
        // The OK function removes the prompt from the
        // stack, as well as the top-level menu. 
        if(feature.getData().equals(Features.OK))
        {
        
            removeMe();
            
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
            // Clearing alertModel lets popAlert show the prompt again later.
            alertModel = null;
        }

    }


}


/**
 * At most one denied alert exists at a time: alertModel both guards and tracks it, and dispose,
 * resumeMe and MyListener remove it.
 */
private void popAlert(){
    if (alertModel != null){
        return;
    }
    String title = PhraseTags.getPhraseText(4230);
    String text = PhraseTags.getPhraseText(4322);
    alertModel = new CallHistoryDeniedAlertModel(title,text);
    SLComponentView v = new SLComponentView(alertModel, new SLFullDisplay(""));
    this.addChild(alertModel);
    this.openChild(alertModel.getName());
}

/**
 * Makes getList2Features return the list3 arrays that carry a backspace key; dispose resets it for
 * cached models.
 */
private boolean showBkspKey = false;
/**
 * True while input is alphabetic; it decides the URI_DIAL label.
 */
private boolean abcmode = false;
/**
 * Sets an explicit mode; dispose and the fast path pass false to return to numeric input.
 */
protected void setUriMode(boolean uriMode)
{
    if (uriMode)
    {
        changeInputMode(KateProperty.KATE_ALPHA);
        abcmode = true;
    } 
    else 
    {
        changeInputMode(KateProperty.KATE_TELEPHONE);
        abcmode = false;
    }
}

/**
 * Switches to the other input mode from the one abcmode reports.
 */
private void toggleABC123SwitchKey()
{
    if (!abcmode)
    {
        changeInputMode(KateProperty.KATE_ALPHA);
        abcmode = true;
    } 
    else 
    {
        changeInputMode(KateProperty.KATE_TELEPHONE);
        abcmode = false;
    }
}
/**
 * Applies the mode, then relabels URI_DIAL in the array getList2Features returns. getList2Features
 * labels from abcmode, which callers update only after this returns, so this loop overwrites that
 * label with one matching the new mode.
 */
private void changeInputMode(StringEnum stringEnum)
{
    this.setInputMode(stringEnum);
    Feature[] bakList = getList2Features();
    for (int i =0; i < bakList.length; i++)
    {
        if (bakList[i]!= null && bakList[i].getData().equals(Features.URI_DIAL))
        {
            if (stringEnum == KateProperty.KATE_TELEPHONE)
            {
                bakList[i].setLabel("A B C");
            }
            else
            {
                bakList[i].setLabel("1 2 3");
            }
        }
    }
}

    

//=============================================================================================================================
//CUSTOM PROMPT MODULE
//
// This method constructs the menu that will be used to confirm
// Deletion of all the records in the current line.
//
//=============================================================================================================================
    public void openDeleteAllCallsAlert(){
        // The message phrase depends on missed-only mode; the title is phrase 1349.
        String displayString = "";
        if( !missedCallsOnly )
            displayString = PhraseTags.getPhraseText(7241);
        else
            displayString = PhraseTags.getPhraseText(7240);
        SLFullDisplay fd = new SLFullDisplay("");
        DeleteAllRecordsAlertModel confirmPrompt = new DeleteAllRecordsAlertModel(PhraseTags.getPhraseText(1349),displayString);
        SLComponentView confirmView = new SLComponentView(confirmPrompt, fd);
        this.addChild(confirmPrompt);
        this.openChild(confirmPrompt.getName());
    }
        
    //=============================================================================================================================                                                
    //    Delete the selected call record, or all records grouped under it
    //=============================================================================================================================
    private void deleteCallRecord(){
                
        // Deletes the selected row, or every call grouped under it, from the matching history. A
        // group removes each member from its history and list; a single row uses selectedDirItem
        // and selectedCall.
        CallHistoryProperty history = null;
        int size = ((CallHistoryCombinedCall)groupedCallsList.get(getSelectedIndex())).combinedCallsList.size();
        CallHistoryItemModel callHistoryItem = null;
        selectedIndexForDelete = getSelectedIndex();
        
        boolean missed = false;
        boolean received = false;
        boolean placed = false;

        
        // For a group, each member is removed from its history, unsubscribed and collected, and
        // removeGroupedItems drops the collected rows afterwards.
        if(size > 1)
        {
            Vector modelList = new Vector();            
            for(int j = 0; j < size;j++)
            {
                callHistoryItem = (CallHistoryItemModel)(((CallHistoryCombinedCall)(groupedCallsList.get(selectedIndexForDelete))).combinedCallsList.get(j));
                selectedCallHistory = callHistoryItem.getDisposition();
                if (selectedCallHistory == 0)
                {
                    history = missedHistory;
                    missed = true;
            
                }
                else if (selectedCallHistory == 1)
                {
                    history = receivedHistory;
                    received = true;
            
                }
                else if (selectedCallHistory == 2)
                {
                    history = placedHistory;
                    placed = true;
            
                }
                else
                {
                    // A member with an unknown disposition ends the method, leaving earlier
                    // members removed from their histories but their rows still listed.
                    return;
                }
                history.removeCallFromHistory(callHistoryItem.getCallHistoryItem(), false);
                modelList.add(callHistoryItem);
                blfSubscribeProxy.unsubscribeItem(callHistoryItem);
                history.setPropertyChanged();
                // The cleared flags accumulate across the loop, so each later member signals again
                // every history type seen so far.
                if (missed)
                {
                    SystemManager.getPropertyManager().getProperty("device.callhist.missedcallscleared").setPropertyChanged();
                }
                if (received)
                {
                    SystemManager.getPropertyManager().getProperty("device.callhist.receivedcallscleared").setPropertyChanged();
                }
                if (placed)
                {
                    SystemManager.getPropertyManager().getProperty("device.callhist.placedcallscleared").setPropertyChanged();
                }
            }                    
            removeGroupedItems(modelList);
        }
        else if (size == 1)
        {
            callHistoryItem = (CallHistoryItemModel)(((CallHistoryCombinedCall)(groupedCallsList.get(selectedIndexForDelete))).combinedCallsList.get(0));            
        } 
        
        // The single-row path takes the disposition from selectedDirItem rather than from the
        // group member.
        if (size <= 1)
        {
            selectedCallHistory = selectedDirItem.getDisposition();
            if (selectedCallHistory == 0)
            {
                history = missedHistory;
                missed = true;
            
            }
            else if (selectedCallHistory == 1)
            {
                history = receivedHistory;
                received = true;
            
            }
            else if (selectedCallHistory == 2)
            {
                history = placedHistory;
                placed = true;
            
            }
            else
            {
                return;
            }
    
            if (selectedCall != null)
            {
                selectedIndexForDelete = getSelectedIndex();
                history.removeCallFromHistory(selectedCall, false);
                if (callHistoryItem != null)blfSubscribeProxy.unsubscribeItem(callHistoryItem);
            }    
            this.removeItem(selectedDirItem);
            history.setPropertyChanged();
            if (missed)
            {
                SystemManager.getPropertyManager().getProperty("device.callhist.missedcallscleared").setPropertyChanged();
                missed = false;
            }
            if (received)
            {
                SystemManager.getPropertyManager().getProperty("device.callhist.receivedcallscleared").setPropertyChanged();
                received = false;
            }
            if (placed)
            {
                SystemManager.getPropertyManager().getProperty("device.callhist.placedcallscleared").setPropertyChanged();
                placed = false;
            }
        }
        // After either path completes, history is non-null, so the list row is removed using the
        // saved index.
        if (history != null)
        {
            removeListItem(callHistoryItem, true,selectedIndexForDelete);
        
        }
        
        // When nothing remains, grouping is cleared, focus moves to text input, the keys shrink to
        // Back and view update 5 is sent.
        if(this.getSize() == 0) {
            groupedCallsList.clear();            
            InputItemModel theInputField = this.getInputField();
            this.setFocusElement("INPUT_FIELD");
            SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(theInputField, this, this.getApplicationProxy());
            disableFeatureListForNoRecords();
            this.setSelectedIndex(-1, false);
            this.notifyUpdateToView(5);
        
        }
    }

//=============================================================================================================================
// Deletes all records currently shown in the list.
//=============================================================================================================================
    protected void deleteAllCallRecordsOneLine()
    {
        // Deletes every row returned by getFilteredList with empty text, removing each record from
        // the history its disposition names, then refilters.
        CallHistoryItemModel callHistoryItemModel = null;
        CallHistoryProperty.CallHistoryItem callHistoryItem = null;                
        boolean missed = false;
        boolean received = false;
        boolean placed = false;
                
        List deleteList = getFilteredList("");
        debug("Perform deleteAllCallRecordsOneLine(), totalCalls=" + deleteList.size());     
                
        for (int k = 0; k < deleteList.size(); k++)
        {
            
            callHistoryItemModel = ((CallHistoryItemModel)deleteList.get(k));
            callHistoryItem = callHistoryItemModel.getCallHistoryItem();
            if (callHistoryItem != null){
                int disposition = callHistoryItemModel.getDisposition();
                CallHistoryProperty history = null;
                if (disposition == 0)
                {
                    history = missedHistory;
                    missed = true;
                }
                else if (disposition == 1)
                {
                    history = receivedHistory;
                    received = true;
                }
                else if (disposition == 2)
                {
                    history = placedHistory;
                    placed = true;
                }
                
                // Records are removed here without notification; each touched history and its
                // cleared property are signalled once after the loop.
                if (history != null)
                {
                    //tells the CallHistory component to remove this model from call history
                    history.removeCallFromHistorySilently(callHistoryItem);
                }            
            }
            this.removeItem(callHistoryItemModel, false);                        
            
            debug("Remove item from call history list: " + (callHistoryItemModel.getCallHistoryItem()).getCallReference());
        }
        
        if (missed)
        {
            missedHistory.setPropertyChanged();
            SystemManager.getPropertyManager().getProperty("device.callhist.missedcallscleared").setPropertyChanged();
            
        }
        if (received)
        {
            receivedHistory.setPropertyChanged();
            SystemManager.getPropertyManager().getProperty("device.callhist.receivedcallscleared").setPropertyChanged();
        }
        if (placed)
        {
            placedHistory.setPropertyChanged();
            SystemManager.getPropertyManager().getProperty("device.callhist.placedcallscleared").setPropertyChanged();
        }

        // Refilters with the current text after the removals.
        refilter(filter, true);
        if(this.getSize() == 0) {
            groupedCallsList.clear();            
            InputItemModel theInputField = this.getInputField();
            this.setFocusElement("INPUT_FIELD");
            SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(theInputField, this, this.getApplicationProxy());
            this.setSelectedIndex(-1, false);
            this.notifyUpdateToView(5);
        
        }        
    }







    /**
     * PBAP counterpart: only call type 3 rows are removed, from the PBAP history their disposition
     * names, and only the PBAP history properties are signalled.
     */
    public void deleteAllCallRecordsOneLinePBAP(){
        CallHistoryItemModel callHistoryItemModel = null;
        PBAPCallHistoryProperty.PBAPCallHistoryItem callHistoryItem = null;                
        boolean missed = false;
        boolean received = false;
        boolean placed = false;
                
        List deleteList = getFilteredList("");
        debug("Perform deleteAllCallRecordsOneLinePBAP(), totalCalls=" + deleteList.size());     
                
        for (int k = 0; k < deleteList.size(); k++)
        {
            
            callHistoryItemModel = ((CallHistoryItemModel)deleteList.get(k));
            if(callHistoryItemModel.getCallType() == 3){
                callHistoryItem = (PBAPCallHistoryProperty.PBAPCallHistoryItem)callHistoryItemModel.getCallHistoryItem();
                if (callHistoryItem != null){
                    int disposition = callHistoryItemModel.getDisposition();
                    PBAPCallHistoryProperty pbapCallHistory = null;

                    if (disposition == 0)
                    {
                        pbapCallHistory = PBAPmissedHistory;
                        missed = true;
                    }
                    else if (disposition == 1)
                    {
                        pbapCallHistory = PBAPreceivedHistory;
                        received = true;
                    }
                    else if (disposition == 2)
                    {
                        pbapCallHistory = PBAPplacedHistory;
                        placed = true;
                    }

                    if (pbapCallHistory != null)
                    {
                        //tells the CallHistory component to remove this model from call history
                        pbapCallHistory.removeCallFromHistorySilently(callHistoryItem);
                    }
                }


                if(callHistoryItemModel.getCallType() == 3)
                    this.removeItem(callHistoryItemModel, false);

                debug("Remove item from call history list: " + (callHistoryItemModel.getCallHistoryItem()).getCallReference());
            }            
        }
        
        if (missed)
        {
            PBAPmissedHistory.setPropertyChanged();
        }
        if (received)
        {
            PBAPreceivedHistory.setPropertyChanged();
        }
        if (placed)
        {
             PBAPplacedHistory.setPropertyChanged();
        }

        // Instead of refiltering, the list is flagged for a full rebuild on the next update.
        isUpdateNeeded = true;
        isCompleteListRefreshNeeded = true;

        if(this.getSize() == 0) {       
            this.setFocusElement("INPUT_FIELD");
            this.setSelectedIndex(-1, false);

            // Text input is entered only when the app has focus, since MyListener also calls this
            // method.
            if (proxy.isAppInFocus()){
                SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(getInputField(), this, this.getApplicationProxy());
                this.notifyUpdateToView(5);
            }
        
        }        
    
    }


    
       
    //=============================================================================================================================
    //    Delete All Call Records - Performed On All Lines
    //=============================================================================================================================
    public void deleteAllCallRecordsAllLines(){                
        // Clears every row, empties the three local histories and refilters.
        clearUnFilteredList();//removing ALL the filtered list items
        clearCallHistory();        
        refilter(filter, true);                                            
    }   

    /**
     * Clears the missed, received and placed local histories and signals each matching cleared
     * property; it needs no instance.
     */
    public static void clearCallHistory() {
        CallHistoryProperty history = CallHistoryProperty.getCallHistoryProperty("device.calls.missed");
        history.clear();
        SystemManager.getPropertyManager().getProperty("device.callhist.missedcallscleared").setPropertyChanged();
    
        history = CallHistoryProperty.getCallHistoryProperty("device.calls.received");
        history.clear();
        SystemManager.getPropertyManager().getProperty("device.callhist.receivedcallscleared").setPropertyChanged();
    
        history = CallHistoryProperty.getCallHistoryProperty("device.calls.placed");
        history.clear();
        SystemManager.getPropertyManager().getProperty("device.callhist.placedcallscleared").setPropertyChanged();
    }

    
        /**
         * Defers deletion of the selected record until the next childRemoved.
         */
        public static void deleteSelectedCall() {
        deleteCall = true;
    }




/**
 * Returns an empty string without a selection. Placed calls dial the URI when the record was
 * dialed by URI and the URI is non-empty, otherwise the called number. Other calls combine the
 * caller's number and URI through CallPartyId. When getCcmMode() is not 0, the number is dialed
 * regardless.
 */
private String getDialString() {
    String ret = "";

    String dialDn ="";
    String dialUri ="";
    if (getSelectedEntry() == null){
        return ret;
    }
    if (selectedCallHistory == 2){
        dialDn = selectedCall.getCalledPartyNumber();
        dialUri = selectedCall.getCalledPartyUri();
        // Example: a placed record dialed by URI with a non-empty URI returns the URI; one with an
        // empty URI returns the called number.
        if(selectedCall.isDialByUri() && dialUri.length() > 0)
        {
           ret = dialUri;
        }
        else
        {
            ret = dialDn;
        }
    }else{
        if (multiLegCall(selectedCall)) 
        {
            dialDn = selectedCall.getAlternateCallingPartyNumber(0);
            dialUri = selectedCall.getCallingPartyUri(0);	
            if (dialDn.length() <= 0){
                dialDn = selectedCall.getCallingPartyNumber(0);
            }
        }
        else
        {
            dialDn = selectedCall.getAlternateCallingPartyNumber();
            dialUri = selectedCall.getCallingPartyUri();
            if (dialDn.length() <= 0){
                dialDn = selectedCall.getCallingPartyNumber();
            }
        }

        // CallPartyId's display form of the number and URI becomes the dial string.
        CallPartyId callParty = new CallPartyId("",dialDn,"",dialUri);
        ret = callParty.getCallPartyDisplay();
      
    }

    debug("CallHistoryModel::getDialString &&&&  dialDn="+dialDn+" dialUri="+dialUri);
    debug(" dialString="+ret+" isRemote="+selectedCall.isRemote()+" selectedDirItem= "+selectedDirItem.getDn());


    // Only CCM mode 0 dials the display string; other modes dial the number
    if(FeatureKeyHandler.getInstance().getCcmMode() != 0)
    {
        ret = dialDn;
    }

    return ret;
}



// makes call
private void openCall() 
{
    // Dials on the current dial line through the reservation, then blocks further dials until
    // dispose.
    if( !isDialingInProgress )
    {
        
        int lineNumber = CallUi.getCallUIModel().getLineIndexToDialWith();
        dialerReservation.dialEnblocOnLine( lineNumber, getDialString());
        
        isDialingInProgress = true;
    }
}



public void performOneTapDefaultAction(){

}

/**
 * The green dial key behaves like the default action.
 */
public void greenDial(){
    this.performDefaultAction();
}

/**
 * Dials only when a call is selected and isCallEnable allows it.
 */
public void performDefaultAction()
{
     if (selectedCall != null) { 
            if (isCallEnable()) {
                
                openCall();    
            }
    }            
}

/**
 * Opens the multi-leg or single detail screen for the selected call; nothing happens without a
 * selection.
 */
public void handleNavKeyAction(KeypadKey key)
{
    if ( selectedCall != null )    
    {
        if ( multiLegCall(selectedCall) )
            openMultiLegDetailsDisplay();
        else
            openDetailsDisplay();
    }
}


/**
 * A record counts as multi-leg only when it carries exactly two caller IDs.
 */
private boolean multiLegCall(CallHistoryProperty.CallHistoryItem item){
   if (item.getCallerIdCount() == 2){
       return true;
   }
   return false;
}

/*
 * Class-wide event handler 
 */
private final class MyListener implements IPropertyListener{
    /*        
     * Defines notification method invoked by Properties.
     */
    public void propertyChanged(Property property) {
        // Routes by property name. Each branch either flags the list as stale or acts immediately
        // when the app has focus.
        if (property.getName().equals("device.callhist.missedcallonly")){
            missedCallsOnly = missedCallOnlyProp.getValue();
            isUpdateNeeded = true;
            if (getApplicationProxy().isAppInFocus()){
                updateCallHistory();
                updateToView();
            }

        }else if (property.getName().equals("device.callhist.missedcallsprovisioned") ||
                       property.getName().equals("device.callhist.placedcallsprovisioned") ||
                       property.getName().equals("device.callhist.receivedcallsprovisioned")){
            isUpdateNeeded = true;            
            isCompleteListRefreshNeeded = true;
        }else if (property.getName().equals("device.callagent.callfeaturesenabled")){
            // A change in call feature permission only refreshes the keys, with index -1.
            updateData(this, -1);
        
        }else if ( property.getName().equals( "device.calls.missed" ) || property.getName().equals( "device.calls.placed" )
            || property.getName().equals( "device.calls.received" ) || (isPBAPCallProperty(property.getName())) ) 
            {
            isUpdateNeeded = true;
            // If all three local histories are now empty, the next rebuild starts from an empty
            // list.
            if (isDeleteAllCallsAndLinesScenario()) isCompleteListRefreshNeeded = true;
            if (getApplicationProxy().isAppInFocus()) {
                if (isPBAPCallProperty(property.getName()))
                {
                    // PBAP changes rebuild only the PBAP rows; local history changes run the full
                    // populate.
                    populateListPBAP();
                }
                else
                {
                    populateList();
                }
                addSubscriptions();
            }else{
                // Close open prompts when all PBAP calls were cleared in the background
                if(CallUi.getCallUIModel().bIsEmbraceLineSelected()) {
                    if(isPBAPCallProperty(property.getName())) {
                        if (isDeletePBAPAllCallsAndLinesScenario()) {
                            Enumeration e = getChildren();
                            while (e.hasMoreElements()){
                                SLComponentModel child = (SLComponentModel)e.nextElement();
                                if (child == null)break;
                                if (child instanceof CallHistoryExitIf){
                                    ((CallHistoryExitIf)child).performExitAction();
                                }
                            }
                        }
                    }
                }
            }
        }
        else if (property.getName().equals(("device.sessionui.activefilter"))){

            // Recomputes isReg for the new filter and flags a rebuild if the dial line's DN
            // changed.
            bLineAvailable();
            isPopulateNeeded();
            if (getApplicationProxy().isAppInFocus()) {
                // Losing registration closes children and rebuilds with subscriptions removed;
                // regaining it while the denied alert is open removes the alert and refreshes.
                if (!isReg){
                   //don't remove pending alert. 
                    closeCallHistChildren();
                    populateList();
                    blfSubscribeProxy.removeSubscriptions(true);
                }else if (isReg && alertModel != null){
                    
                    removeChild(alertModel);
                    alertModel = null;
                    isPopulateNeeded();
                    updateCallHistory();
                    updateToView();
                }
            }
            // oldDN is updated whether or not the app has focus.
            oldDN = getCurrentDN();
        }
        else if (property.getName().equals("device.pbapcalls.all")){
            debug("PBAP all calls property changed.");

            // PBAP rows are dropped once all three PBAP histories are empty.
            if (isDeletePBAPAllCallsAndLinesScenario()){
                // Clear the PBAP entries once all PBAP histories are empty
                deleteAllCallRecordsOneLinePBAP();
            }
        }
    }
    
    /**
     * Added properties are handled the same way as changes.
     */
    public void propertyAdded(Property property) {
        propertyChanged(property);
    }
    
    public void propertyRemoved(Property property) {
    }
    
    /**
     * True when the missed, placed and received local histories are all empty.
     */
    private boolean isDeleteAllCallsAndLinesScenario(){
        return (
        missedHistory.getNumberCalls() == 0 &&  placedHistory.getNumberCalls() == 0 && receivedHistory.getNumberCalls() == 0
        );
    }
    private boolean isDeletePBAPAllCallsAndLinesScenario(){
        // Check whether all PBAP call histories are empty
        TraceDefaults.traceInterface.info(getClass().getName(),"isDeletePBAPAllCallsAndLinesScenario()","missed call:"+PBAPmissedHistory.getNumberCalls()+",placed call:"+PBAPplacedHistory.getNumberCalls()+",received call:"+PBAPreceivedHistory.getNumberCalls());
        return (
                    PBAPmissedHistory.getNumberCalls() == 0 && PBAPplacedHistory.getNumberCalls() == 0 &&  PBAPreceivedHistory.getNumberCalls() == 0
        );
    }

    /**
     * Matches the three per-type PBAP history names; the combined "device.pbapcalls.all" has its
     * own branch.
     */
    private boolean isPBAPCallProperty(String name)
    {
        if ( name.equals( "device.pbapcalls.received" )||name.equals( "device.pbapcalls.placed" )||
                        name.equals( "device.pbapcalls.missed" ))
        {
            return true;
        }

        return false;

    }
}

/**
 * Static accessor for the last selected record of any instance.
 */
public static CallHistoryProperty.CallHistoryItem getSelectedCall() {
    return selectedCall;
}

/**
 * Static accessor for the disposition of that record.
 */
public static int getSelectedCallHistory() {
    return selectedCallHistory;
}

/**
 * Arms or clears the close-after-call behaviour applied in childRemoved.
 */
public static void setCallMade(boolean b) {
    callMade = b;
}

/**
 * Switches between the missed-only and all-calls views. The property write is bracketed by
 * removing and re-adding the listener, so MyListener does not handle this model's own commit as an
 * outside change; missedCallsOnly is set directly instead.
 */
private void refilter(Feature feature, CallHistoryModel entry, String filter){
    boolean val = feature.getData().equals(Features.MISSEDCALL);

    missedCallOnlyProp.removeListener(propertyListenerProxy);
    missedCallOnlyProp.setValue(val);
    missedCallOnlyProp.commit();
    missedCallOnlyProp.addListener(propertyListenerProxy);
    missedCallsOnly = val;
    refilter(filter, true);
    addSubscriptions();
    updateData(entry, -1);
    if(missedCallsOnly){
        setTitle(PhraseTags.getPhraseText(344));
    }else{
        setTitle(PhraseTags.getPhraseText(4510));
    }
    if (line == 0){
        if (missedCallsOnly){
            setTitle(PhraseTags.HE_MISSED_S.toString(PhraseTags.getPhraseText(1348)));
        }else{
            setTitle(PhraseTags.RECENTS_S.toString(PhraseTags.getPhraseText(1348)));
        }
    }

    // A list that had a selection selects its first row after the switch, or moves to text input
    // when the new view is empty.
    if (getSelectedIndex() >= 0){
        if (getSize() > 0){
            setSelectedIndex(0);
        }else{
            this.setFocusElement("INPUT_FIELD");
            SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(getInputField(), this, this.getApplicationProxy());
            this.setSelectedIndex(-1);
        }
    }
}

/**
 * Number of ungrouped rows passed to the last createGroupedItems call; Clear resets it to 0.
 */
private int countOfRecords = 0;
String call_name = "";
String call_number = "";
String call_uri = "";

/*
* Groups the filtered call history items into combined calls and
* returns one representative item per group.
*/
protected Vector createGroupedItems (Vector previousVector){
	    // Replaces groupedCallsList with combined entries built from the given rows and returns
	    // each entry's representative call, so position i in the result matches groupedCallsList
	    // entry i.
	    groupedCallsList =(new CallHistoryCombinedCall()).createCombinedCallHistoryList(previousVector);
	    countOfRecords = previousVector.size();
        Vector returnVector = new Vector();
	    for(int i = 0; i < groupedCallsList.size(); i++){
		    returnVector.add(((CallHistoryCombinedCall)groupedCallsList.get(i)).call);				
	    }
	    // Only the all-calls view of a list named CallHistoryList restores featureList here, and
	    // only when rows exist.
	    if (!missedCallsOnly && getName().equalsIgnoreCase("CallHistoryList")){
            if (countOfRecords > 1 && countOfRecords <= 99){
            }else if (countOfRecords == 1){
            }else if (countOfRecords > 99){
            }

		    if (countOfRecords != 0){
			    createFeatureList();
		    }
	    }
        return returnVector;
}

/**
 * Dispatches soft keys by their data value; keys that match no branch are ignored.
 */
protected void featureInvoked(Feature feature, int instance){

    if (feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK)){
        removeMe();
    }else if(feature.getData().equals(Features.DETAILS)){
        if (selectedCall != null){
            if(multiLegCall(selectedCall)){
                openMultiLegDetailsDisplay();
            }else{
                openDetailsDisplay();
            }
        }
    
    }else if(feature.getData().equals(Features.DELETE)){
        openDeleteRecordAlert();
    
    }else if(feature.getData().equals(Features.EDIT_DIAL)){
        openEditDialDisplay();
    
    }else if(feature.getData().equals(Features.CLEAR_LIST)){
        openDeleteAllCallsAlert();
    
    }else if(feature.getData().equals(Features.URI_DIAL)){
        toggleABC123SwitchKey();
    }else if   (feature.getData().equals(Features.MISSEDCALL) || feature.getData().equals(Features.ALL_CALLS)){
        refilter(feature, this, filter);
    }else if(feature.getData().equals(Features.CALL)){
        if (selectedCall != null){
            openCall();
        }
    } else if(feature.getData().equals(Features.BKSP)){
        backspace();
    }else if (feature.getData().equals(Features.CREATE_NEW_LOCAL_CONTACT)){
        openCreateNewLocalContactModel();
    }else if (feature.getData().equals(Features.ADD_TO_EXISTING_LOCAL_CONTACT)){
        openAddToExistingLocalContactModel();
    }
}


/**
 * The force argument is ignored and the superclass always receives false; every selection change
 * then refreshes keys and selection state through updateData.
 */
public void setSelectedIndex(int aNdx, boolean force) {
    super.setSelectedIndex(aNdx, false);
    updateData(this, aNdx);
}

/**
 * Static, so deleteSelectedCall in any context arms the next childRemoved of whichever instance
 * runs it.
 */
private static boolean deleteCall = false;
/**
 * A pending delete runs first. Then, if a call was made, this screen removes itself instead of
 * passing the removal on to the superclass.
 */
public void childRemoved(String path) {
    if (deleteCall) {
        deleteCall = false;
        deleteCallRecord();
    }
    if (callMade){
        callMade = false;
        this.removeMe();
    }else{
        super.childRemoved(path);
    }
}
/**
 * Sets and returns isReg: true only when the line properties can be read, the device reports full
 * registration, at least one line has type 1 and the dial line index is 0 or more; a lookup
 * failure gives false.
 */
private boolean bLineAvailable(){

    // Registered when fully registered and at least one line of type 1 exists.

    Enumeration line;
    boolean lineAvailable = false;

    try{
        line = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
    }catch(PropertyException e){
        isReg = false;
        return isReg;
    }

    boolean registered = false;
    try{
        registered = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered")).getValue();
    }catch(PropertyException e){
        isReg = false;
        return isReg;
    }

    if(line != null && line.hasMoreElements()
    ){
        while( line.hasMoreElements() ){
            int lineType = ((LineProperty)line.nextElement()).getLineType();
            if(lineType == 1){
                lineAvailable = true;
                break;
            }
        }
    }

    isReg = (registered && lineAvailable && CallUi.getCallUIModel().getLineIndexToDialWith() >= 0);

    return isReg;
}


//=============================================================================================================================
    // Event Logs        
    //=============================================================================================================================
    private void debug(String msg) {
        TraceDefaults.debug(this.getClass().getName(), "?", msg);
    }   
    
    /**
     * Writes a notice-level trace tagged with the class name.
     */
    private void notice(String msg) {
        TraceDefaults.notice(this.getClass().getName(), "?",msg);
    }    

    /**
     * No child screen is created for a row.
     */
    protected SLComponentModel createChildModel(ListItemModel lvModel)
    {
        return null;
    }




    // Local call history objects
    private ICallHistory iCallHistory =(ICallHistory) SystemManager.getService(ICallHistory.class).getInterface(ICallHistory.class);
    /**
     * Read at construction, so initialize can use the missed-only value; dispose releases it for
     * non-cached models.
     */
    private BooleanProperty missedCallOnlyProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callhist.missedcallonly");
    private CallFeaturesProperty callFeaturesProp = null;
    /**
     * Static result of bLineAvailable, read by getLineName, updateTitle and the listener.
     */
    private static boolean isReg = false;
    private CallHistoryProperty missedHistory, placedHistory, receivedHistory;
    // PBAP call history objects
    private PBAPCallHistoryProperty  PBAPmissedHistory, PBAPplacedHistory, PBAPreceivedHistory;
    /**
     * Static provisioning flags shared by all instances and set from outside through the static
     * setters.
     */
    private static boolean missedCallProvisioned;
    private static boolean placedCallProvisioned;
    private static boolean receivedCallProvisioned;

    /**
     * Instance keys that createFeatureList copies into featureList; updateData and onItemSelected
     * change their enabled state.
     */
    private final Feature backFeature = Features.createApplicationFeature(Features.BACK);
    private final Feature editDialFeature = Features.createApplicationFeature(Features.EDIT_DIAL);
    private final Feature callFeature = Features.createApplicationFeature(Features.CALL,0x03F8);
    private final Feature detailsFeature = Features.createApplicationFeature(Features.DETAILS,0x03F8);
    private final Feature deleteFeature = Features.createApplicationFeature(Features.DELETE,0x03F8);
    private final Feature clearListFeature = Features.createApplicationFeature(Features.CLEAR_LIST,0x03F8);


    // Close call history once the call has been dialed out
    public void callComplete() {
        // Asks the application to close with FEATURE_INACTIVE once the dial completes.
        notice("to close call history after dialed out");
        getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
    }
    /**
     * A failed dial removes this screen.
     */
    public void callError(){
            removeMe();
    }

    public void callBusy( Component component )
    {
        removeMe();
    }


    /**
     * Subscriptions are made through the application proxy.
     */
    public InterfaceProxy subscribe(MessageFamily family, MessageSink sink){
        return getApplicationProxy().subscribe(family, sink);
    }
    public void unsubscribe(InterfaceProxy proxy){
        getApplicationProxy().unsubscribe(proxy);
    }

    /**
     * Type 0 is ignored; incoming, missed and outgoing items go into the received, missed and
     * placed PBAP histories. The Bluetooth stack calls it for each call it reads from the mobile
     * phone, whether or not a call history screen is open.
     */
    public static void addPBAPItem(BTPBAPItem btPBAPItem) {
        if (btPBAPItem.getItemType() == 0) return;
        // The item is built from the Bluetooth record's fields, routed by item type to the
        // received, missed or placed PBAP history, and added there; the property change then
        // reaches any open list through MyListener.
        PBAPCallHistoryProperty.PBAPCallHistoryItem callHistoryItem = new PBAPCallHistoryProperty.PBAPCallHistoryItem(
                    2,
                    btPBAPItem.getCalledPartyName(),
                    btPBAPItem.getCalledPartyNumber(),
                    btPBAPItem.getCalledPartyUri(),
                    btPBAPItem.getCallingPartyName(),
                    btPBAPItem.getCallingPartyNumber(),
                    btPBAPItem.getCallingPartyUri(),
                    btPBAPItem.getAlternateCallingPartyNumber(),
                    new Integer( -1 ),
                    CallControlState.INACTIVE, btPBAPItem.getDN(), btPBAPItem.getLineLabel(), 
                    btPBAPItem.getCallType(),btPBAPItem.getHuntPilotName(),btPBAPItem.getHuntPilotNumber() , btPBAPItem.getHuntPilotUri());

        if ( btPBAPItem.getItemType() == BTPBAPItem.PBAP_INCOMING_CALL ) {
           callHistoryItem.callHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.received");
        }else if ( btPBAPItem.getItemType() == BTPBAPItem.PBAP_MISSED_CALL ) {
           callHistoryItem.callHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.missed");
        }else if ( btPBAPItem.getItemType() == BTPBAPItem.PBAP_OUTGOING_CALL ) {
           callHistoryItem.callHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.placed");
        }
        callHistoryItem.callHistory.addCall(callHistoryItem);
    }
    
    /**
     * 12-hour time with an AM/PM marker. SimpleDateFormat keeps mutable state, so these shared
     * instances must be used from one thread at a time.
     */
    public static final SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("hh:mm a");
    /**
     * Month, day and two-digit year separated by slashes.
     */
    public static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("MM/dd/yy");
}
