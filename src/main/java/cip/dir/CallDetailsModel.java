/*
 * Drives the details screen for one call history entry: it turns the entry into multi-line display
 * text, offers softkeys for back, call, edit-then-dial and delete, and carries each of them out.
 * When the screen is activated, gainResources takes a DialReservationProxy and registers a
 * listener on the call-features property. releaseResources gives both up on deactivation and
 * disposal, and also before the edit, delete and busy child screens open; resourcesGained stops
 * the reservation from being created twice in one cycle. Deleting opens a Confirmer child, whose
 * softkeys call back into confrimerSoftkeyFeatureInvoked.
 */
package cip.dir;

import cip.app.ApplicationManager;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.comp.Component;
import cip.comp.ComponentApplication;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Skin;
import cip.go4.ConfirmModel;
import cip.go4.Confirmer;
import cip.go4.Features;
import cip.go4.TextAreaIF;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.util.TimeFormat;

import java.util.Calendar;
import java.util.Date;

/**
 * the code for the calldetails screens.
 */
class CallDetailsModel extends ComponentModel implements TextAreaIF, DialReservationIF {
    /**
     * Raw status text, turned into the screen status by createStatus during initialize.
     */
    private String status;
    private String history;
    /**
     * -1 means the item-level getters of callData are used; any other value selects that leg in
     * the per-leg getters.
     */
    private int callLeg;
    /**
     * Chooses the text layout in getValue and the label source in getLabel; only 0, 1 and 2 get
     * their own branches.
     */
    private int callType;
    private CallHistoryProperty.CallHistoryItem callData;
    private String callerId;
    /**
     * Number handed to the dialer and to the edit menu; an empty value hides Call and Edit Dial in
     * getFeatures.
     */
    private String directoryNumber;
    /**
     * Picks the LineCallHistory from which a confirmed delete removes callData.
     */
    private int lineIndex;
    /**
     * Non-null only between gainResources and releaseResources, so dial() works only while the
     * screen is active.
     */
    private DialReservationProxy dialerReservation;
    private IPropertyListener thePropertyListener;
    private boolean resourcesGained = false;
    /**
     * Stays null when the property lookup throws, and then the listener is never registered.
     */
    private CallFeaturesProperty callFeaturesEnabled;

    public CallDetailsModel(String name,
                            String status,
                            ItemComponentInterface inputModel,
                            Feature activationData,
                            CallHistoryProperty.CallHistoryItem data,
                            int callLeg,
                            String dn,
                            String history,
                            int calltype,
                            String callerId,
                            int lineIndex)    {
        super(name, activationData);
        this.status = status;
        this.callData = data;
        this.callLeg = callLeg;
        this.directoryNumber = dn;
        this.history = history;
        this.callType = calltype;
        this.callerId = callerId;
        this.lineIndex = lineIndex;

        setFullData(this);

        // The listener reads callFeaturesEnabled when an event arrives, not when it is built, so
        // assigning the field after this point is fine; it reacts only to that property by
        // rebuilding the softkeys.
        thePropertyListener = new IPropertyListener() {
                public void propertyChanged(Property p) {
                    if (p.getName().equals(callFeaturesEnabled.getName())){
                        setDynamicFeatures(getFeatures());
                    }
                }
                public void propertyRemoved(Property p) {
                }
                public void propertyAdded(Property p) {
                }
        };

        try
        {
            // Both the listener and this property must exist before gainResources runs, because
            // gainResources registers one on the other.
            callFeaturesEnabled = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
        }
        catch (PropertyException e)
        {
            // property not available
        }
    }
    /**
     * handles BACK, CALL, EDIT_DIAL and DEL_CALL; all other
     * features are deferred.
     */
    public void featureInvoked(Feature aFeature, int anIndex) {
        if (aFeature.getData().equals(Features.BACK)) {
            removeMe();
        }
        else if (aFeature.getData().equals(Features.CALL)){
            dial();
        }
        else if (aFeature.getData().equals(Features.EDIT_DIAL)){
            editDial();
        }
        else if (aFeature.getData().equals(Features.DEL_CALL)){
            delCall();
        }
        else{
            deferFeature(aFeature,anIndex);
        }
    }
    /**
     * Slot 0 is always Back. With nothing to dial, only slot 1 (Delete) is filled and slots 2 and
     * 3 stay null; otherwise all four slots are filled.
     */
    protected Feature[] getFeatures() {
        Feature[] features = new Feature[4];
        features[0] = Features.createApplicationFeature(Features.BACK).setSKType(1);

        // Phrase 879 is also the text getValue puts in place of an empty number, so a caller id
        // equal to it counts as not dialable, just like an empty directory number.
        if (directoryNumber.equals("") || callerId.equals(PhraseTags.getPhraseText(879))){
            // if no digits could be dialed show in addition to BACK only
            // the delete feature
            features[1]=Features.createApplicationFeature(Features.DEL_CALL);
        }
        else{
            // else show all features: BACK, CALL, EDIT_DIAL, DELETE
            features[1]=Features.createApplicationFeature(Features.CALL);
            features[2]=Features.createApplicationFeature(Features.EDIT_DIAL);
            features[3]=Features.createApplicationFeature(Features.DEL_CALL);
        }
        return features;
    }
    /**
     * Offers Call and Edit Dial even when nothing can be dialed; this set lasts only until
     * activated replaces it with the result of getFeatures.
     */
    protected void setMinFeatures() {
        Feature[] feats = new Feature[4];
        feats[0] = Features.createApplicationFeature(Features.BACK).setSKType(1);
        // minimal set of features is shown even if no callable number
        // exists.
        feats[1]= Features.createApplicationFeature(Features.CALL);
        feats[2]=Features.createApplicationFeature(Features.EDIT_DIAL);
        feats[3]=Features.createApplicationFeature(Features.DEL_CALL);

        setDynamicFeatures(feats);
    }
    protected void initialize() {
        setTitle(PhraseTags.getPhraseText(861));
        setMinFeatures();
        setStatus(createStatus(status));

    }
    /**
     * The reservation is taken before the softkeys are rebuilt and before the superclass
     * activation runs, so Call is usable as soon as the screen becomes active.
     */
    protected final void activated(int reason)	{
        gainResources();
        setDynamicFeatures(getFeatures());
        super.activated(reason);
    }
    /**
     * Stops notification 1, the same id that editDial and delCall stop, then drops the reservation
     * and the listener; the next activation takes them again.
     */
    protected final void deactivated(){
        super.deactivated();
        getApplicationProxy().stopNotification(1);
        releaseResources();

    }
    protected void dispose(){
        releaseResources();
    }
    /**
     * Calling this twice does no harm: the reservation is null-checked and then nulled, and
     * clearing resourcesGained lets the next gainResources run again.
     */
    private void releaseResources() {
        if(dialerReservation != null)    {
            dialerReservation.dispose();
            dialerReservation = null;
        }
        if (callFeaturesEnabled != null) {
            callFeaturesEnabled.removeListener(thePropertyListener);
        }
        resourcesGained = false;
    }
    /**
     * The flag check keeps repeated activations from making a second reservation or adding the
     * listener twice.
     */
    private void gainResources(){
        if(resourcesGained == false)	{
            dialerReservation = new DialReservationProxy(this, getApplicationProxy());
            dialerReservation.initialize();

            // set this dialString as number to dial at once
            // when call key is pressed.
            dialerReservation.setDialString(directoryNumber);
            if (callFeaturesEnabled != null) {
                callFeaturesEnabled.addListener(thePropertyListener);
            }
            resourcesGained = true;
        }
    }
    /**
     * The old Dialstring is transferred to the CallHistoryItemMenu.
     */
	protected void editDial() {
        // free G3 resources
        releaseResources();
        getApplicationProxy().stopNotification(1);
        // call history entry has only one field and no callerId information is saved
        CallHistoryData data = new CallHistoryData(directoryNumber, "", -1, null);
        ComponentFeature feature = new ComponentFeature("", false, 0, null);
        Component historyItemMenu = new CallHistoryItemMenu().createItem(data, "", getApplicationProxy(),  feature);
        addChild(historyItemMenu);
        openChild(historyItemMenu.getName());
    }

    /**
     * returns the softkey features for the delete call confirmation
     */
    private Feature[] getConfirmFeatureSet(){
        Feature[] activations = new Feature[2];
        activations[0] = (Feature) Features.createApplicationFeature(Features.CANCEL);
        activations[1] = (Feature) Features.createApplicationFeature(Features.DELETE);
        return activations;
    }
    /**
     * Called by the Confirmer opened in delCall. Cancel only closes the dialog; Delete removes the
     * entry, closes the dialog, and then either tells the parent or closes this screen.
     */
    public void confrimerSoftkeyFeatureInvoked(Feature aFeature, int anIndex, ComponentModel argModel){
        if (aFeature.getData().equals(Features.CANCEL)) {
            ((ConfirmModel) argModel).myRemoveMe();
        }
        else if (aFeature.getData().equals(Features.DELETE)) {
            // The entry is matched by callData together with callType inside the history of
            // lineIndex.
            LineCallHistory lch  = new LineCallHistory(lineIndex);
            lch.removeCall(callData, callType);

            ((ConfirmModel) argModel).myRemoveMe();

            // When the parent is a CallHistoryDetailsModel, the parent is sent notification
            // 6291472 and this screen is not removed here; otherwise this screen closes itself.
            if (getParent().getModel() instanceof CallHistoryDetailsModel){
                notifyParentModel(6291472, this, null);
            } else {
                removeMe();
            }
        }
    }
    protected void delCall(){
        String label = PhraseTags.getPhraseText(1338);
        String text = PhraseTags.getPhraseText(1339);
        // create Data parameter object for Confirmer
        Confirmer.MyData confirmData = new Confirmer.MyData(Skin.RESOURCE_ICON_ALERT,
                                                            null,
                                                            null,
                                                            text,
                                                            null);
        // free G3 resources
        releaseResources();
        getApplicationProxy().stopNotification(1);

        // Passing this model as the listener is what routes the dialog's Cancel and Delete back to
        // confrimerSoftkeyFeatureInvoked.
        Confirmer newComp = new Confirmer(getApplicationProxy(),
                                          label,
                                          getConfirmFeatureSet(),
                                          confirmData,
                                          this);
        addChild(newComp);
        openChild(newComp.getName());
    }
	/**
	 * If the application named appmenu is active, it is asked to close before the number is dialed
	 * as one block.
	 */
	public final void dial(){
        ApplicationManager applicationManager = SystemManager.getApplicationManager();
        if (applicationManager != null){
            // if menuApplication is active
            if ((applicationManager.getApplicationByName("appmenu")).isActive()){
                // close menu application
                ((ComponentApplication)applicationManager.getApplicationByName("appmenu")).requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
            }
        }
        // Needs dialerReservation to be set by gainResources; after releaseResources this field is
        // null.
        dialerReservation.dialEnbloc(directoryNumber);
    }
    public final void dial(String dialString){
        // The stored directory number is passed together with the given dial string.
        dialerReservation.dialEnbloc(directoryNumber, dialString);
    }
	/**
	 * The reservation is released before the busy component is shown as a child of this screen.
	 */
	public final void callBusy(Component model)	{
        // free G3 resources
        releaseResources();

        // display busy screen
        addChild(model);
        openChild((model).getName());
	}
	/**
	 * Shows phrase 532 as notification 3000 with 0, then asks for the application to lose focus.
	 */
	public final void callError()	{
        // display error message and leave application
        getApplicationProxy().startNotification(PhraseTags.getPhraseText(532), 3000, 0);
        getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.DIAL_FEATURE_INACTIVE);
	}
	/**
	 * On completion the whole application is asked to close, not just this screen.
	 */
	public final void callComplete(){
        // close application
        getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
    }
    /**
     * An empty dial string places no call.
     */
    public final void emptyStrDialed(){
    }
    /**
     * Subscriptions go through the application proxy, so they live on the owning application and
     * not on this model.
     */
    public final InterfaceProxy subscribe(MessageFamily family, MessageSink publicationSink){
        return getApplicationProxy().subscribe(family, publicationSink);
    }
    public final void unsubscribe(InterfaceProxy publicationProxy){
        getApplicationProxy().unsubscribe(publicationProxy);
    }

    /**
     * returns the label field depending on the call type.
     * label returns the called party name for call type 2,
     * otherwise the calling party name.
     * @return  label
     */
    private String getLabel(CallHistoryProperty.CallHistoryItem callHistoryItem){
        String label;
        String callType;
        int charLRE     = 8234;
        int charPDF     = 8236;

        // For call type 2 the called party name is used; for other types the calling party name is
        // used, per leg when callLeg is set.
        if(this.callType == 2) {
            label = callHistoryItem.getCalledPartyName();
            callType = callHistoryItem.getCalledPartyNumber();
        }
		else {
            if(callLeg != -1) {
                label = callHistoryItem.getCallingPartyName(callLeg);
            } else {
                label = callHistoryItem.getCallingPartyName();
            }

            String alternateDN;

            if(callLeg != -1) {
                alternateDN = callHistoryItem.getAlternateCallingPartyNumber(callLeg);
            } else {
                alternateDN = callHistoryItem.getAlternateCallingPartyNumber();
            }

            // The calling number, taken from the alternate number when that is non-empty, is
            // worked out here but never becomes part of the returned label.
            if(alternateDN != null && !alternateDN.equals("")) {
                callType = alternateDN;
            } else {
                if(callLeg != -1) {
                    callType = callHistoryItem.getCallingPartyNumber(callLeg);
                } else {
                    callType = callHistoryItem.getCallingPartyNumber();
                }
            }
        }

		// On a reversed layout, a non-empty label that R2d.getDisplayString leaves unchanged is
		// wrapped in Unicode left-to-right embedding (8234) and pop directional formatting (8236)
		// marks, so it keeps its order.
		if (Skin.isUserInterfaceReversed() && !label.equals("") && R2d.getDisplayString(label).equals(label)){
		  label = (char)charLRE + label + (char) charPDF;
		}
        return label;
    }
    /**
     * Builds the text in this order: an optional label line, then lines chosen by callType, then
     * "time,date", then a duration line for types 1 and 2 unless the duration is "hidden". Each
     * line ends with a newline except the last.
     */
    public String getValue(){
        boolean cpnReversed = false;
        boolean cpnameReversed = false;
        StringBuffer valueCallerId = new StringBuffer();
        String cpname;
        String cpn;

        if(callLeg != -1) {
            cpname = callData.getCallingPartyName(callLeg);
            cpn = callData.getCallingPartyNumber(callLeg);
        } else {
            cpname = callData.getCallingPartyName();
            cpn = callData.getCallingPartyNumber();
        }

        // An empty calling or called number is shown as phrase 879.
        if (cpn.equals("")){
            cpn = PhraseTags.getPhraseText(879);
        }
        // Hunt pilot values decide the number line for call types 0 and 1 below.
        String hpName = callData.getHuntPilotName();
        String hpNumber = callData.getHuntPilotNumber();

        String alternateCPN;

        if(callLeg != -1) {
            alternateCPN = callData.getAlternateCallingPartyNumber(callLeg);
        } else {
            alternateCPN = callData.getAlternateCallingPartyNumber();
        }

        String cdpname = callData.getCalledPartyName();
        String cdpn = callData.getCalledPartyNumber();

        if (cdpn.equals("")){
            cdpn = PhraseTags.getPhraseText(879);
        }
        String dn = callData.getLineLabel();
        callData.getCallType();
        int charLRE     = 8234;
        int charPDF     = 8236;

        if (Skin.isUserInterfaceReversed()){
          String cdpnRTL = R2d.getDisplayString(cdpname);
          String cpnRTL = R2d.getDisplayString(cpname);
          if (cdpnRTL.equals(cdpname)){
            cpnReversed = true;
          }
          if (cpnRTL.equals(cpname)){
            cpnameReversed = true;
          }
        }
        // begin init-Set calledParty/callingParty depending on UserInterace Direction
        String calledParty;
		if (cdpname.equals("")){
		  calledParty = cdpn;
		}
		else{
          calledParty = (cpnReversed ? ((char)charLRE + cdpname + (char) charPDF) : cdpname);
          calledParty += (Skin.isUserInterfaceReversed() ? ((char)charLRE + " (" + cdpn + ")" + (char) charPDF) : (" (" + cdpn + ")"));
        }
        String direction;
        if (cpname.equals("")){
		  direction = cpn;
		}
		else{
          direction = (cpnameReversed ? ((char)charLRE + cpname + (char) charPDF) : cpname);
          direction += (Skin.isUserInterfaceReversed() ? ((char)charLRE + " (" + cpn + ")" + (char) charPDF) : (" (" + cpn + ")"));
        }
        // end init-Set calledParty/callingParty depending on UserInterace Direction
        if (dn.equals("")){
          dn = callData.getDn();
        }
        String label = null;

        // change timeStamp into time and date string
        Calendar cal = Calendar.getInstance();
        // The timestamp is set first and the time zone after it, so the same instant is shown in
        // the zone from TimeFormat; the date part is formatted from a new Date.
        cal.setTime(new Date(callData.getTimestamp()));
        cal.setTimeZone(TimeFormat.getTimeZone());
        String time = TimeFormat.formatTimeString(cal, false, true);

        String timeDate = time +
            ","+TimeFormat.formatDateString(new Date(callData.getTimestamp()));

        String alternateCPNLabel;

        // A label that is empty after trimming adds no line at all.
        String cl = getLabel(callData).trim();

        if(cl.equals("") == false) {
            valueCallerId.append(cl + "\n");
        }

        // Type 2 shows the called number, then phrase 1344 when the disposition is 6 and phrase
        // 1358 otherwise.
        if(this.callType == 2) {
            if(callData.getCallDisposition() == 6) {
                valueCallerId.append(cdpn + "\n");
                alternateCPNLabel = PhraseTags.getPhraseText(1344);
                valueCallerId.append(alternateCPNLabel + "\n");
            } else {
                valueCallerId.append(cdpn + "\n");
                alternateCPNLabel = PhraseTags.getPhraseText(1358);
                valueCallerId.append(alternateCPNLabel + "\n");
            }
            // "hidden" suppresses the duration line; any other value must have the form parsed
            // below.
            if (callData.getCallDuration().equals("hidden")){
                label = null;
            } else {
                label = callData.getCallDuration();
            }
        } else if(this.callType == 0) {
            // With no hunt pilot data the calling number is shown. With a name "Sales" and number
            // "5000", "Sales 5000" goes through PhraseTags.Fors; a number alone goes through it by
            // itself.
            if (hpName.equals("") && hpNumber.equals("")){
              label = cpn;
            }
            else{
              if (hpName.equals("")){
                label = PhraseTags.Fors.toString(hpNumber);
              }
              else{
                label = PhraseTags.Fors.toString(hpName + " " + hpNumber);
              }
            }
            valueCallerId.append(label + "\n");

            // An alternate number adds the line "phrase 1340: number".
            if (alternateCPN != null && !alternateCPN.equals("")) {
                alternateCPNLabel = PhraseTags.getPhraseText(1340);
                alternateCPNLabel += ": " + alternateCPN;
                valueCallerId.append(alternateCPNLabel + "\n");
            }

			alternateCPNLabel = PhraseTags.getPhraseText(1360);
            valueCallerId.append(alternateCPNLabel + "\n");
            // Type 0 never shows a duration, because label is cleared after use.
            label = null;
        } else if(this.callType == 1) {
            if (hpName.equals("") && hpNumber.equals("")){
              label = cpn;
            }
            else{
              if (hpName.equals("")){
                label = PhraseTags.Fors.toString(hpNumber);
              }
              else{
                label = PhraseTags.Fors.toString(hpName + " " + hpNumber);
              }
            }
            valueCallerId.append(label + "\n");

            if (alternateCPN != null && !alternateCPN.equals("")) {
                alternateCPNLabel = PhraseTags.getPhraseText(1340);
                alternateCPNLabel += ": " + alternateCPN;
                valueCallerId.append(alternateCPNLabel + "\n");
            }

            // Disposition 5 picks phrase 1345 and any other disposition phrase 1359; type 1 then
            // shows the duration like type 2.
            if(callData.getCallDisposition() == 5) {
                alternateCPNLabel = PhraseTags.getPhraseText(1345);
                 valueCallerId.append(alternateCPNLabel + "\n");
            } else {
                alternateCPNLabel = PhraseTags.getPhraseText(1359);
                valueCallerId.append(alternateCPNLabel + "\n");
			}

            if (callData.getCallDuration().equals("hidden")){
              label = null;
            }
            else{
              label = callData.getCallDuration();
            }
        }

        // The time and date line always ends the text unless a duration line follows it.
        valueCallerId.append(timeDate);

        // Any other callType leaves label null, so then only the caller line and the time stay.
        if (label != null){
          valueCallerId.append("\n");
          // The duration is read as "hh:mm:ss" by fixed positions, which needs at least six
          // characters. For example, "00:00:42" becomes "phrase 877 42", "00:05:09" becomes
          // "phrase 877 05:09", and "01:05:09" stays "phrase 877 01:05:09".
          String hour = label.substring(0,2);
          String min = label.substring(3,5);
          String sec = label.substring(6);
          if (hour.equals("00")){
            if (min.equals("00")){
              valueCallerId.append(PhraseTags.getPhraseText(877) + " " + sec);
            }
            else{
              valueCallerId.append(PhraseTags.getPhraseText(877) + " " + min + ":" + sec);
            }
          }
          else{
            valueCallerId.append(PhraseTags.getPhraseText(877) + " " + hour + ":" + min + ":" + sec);
          }
        }

        return valueCallerId.toString();
    }
    /**
     * The text area shows the same string that getValue builds, rebuilt on each call.
     */
    public String getText(){
      return getValue();
    }
    protected boolean validate() {
        return true;
    }
    /**
     * Does nothing while no reservation is held.
     */
    public void pauseMe(){
        if (dialerReservation != null){
            dialerReservation.pause();
        }
    }
    /**
     * The reservation is registered again before it resumes; does nothing while no reservation is
     * held.
     */
    public void resumeMe(){
        if (dialerReservation != null){
            dialerReservation.register();
            dialerReservation.resume();
        }
    }
    public void myRemoveMe(){
        removeMe();
    }
}
