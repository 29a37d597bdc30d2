/*
 * Backs the edit-dial dialog. It shows a previously entered dial string in a telephone input
 * field, keeps three softkeys in step with that string, and places the call through a
 * DialReservationProxy. initialize builds the softkeys and the proxy, activated loads the string
 * into the field and starts input mode, and inputTextChanged then updates dialString as the user
 * types. The layout and enabling of the softkeys depend on whether the device model number
 * contains 8821. Call outcomes reported by the proxy either close the dialog, close the
 * application or hand focus back.
 */
package cip.comp;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.KeypadKey;
import cip.callagent.CallFeaturesProperty;
import cip.callhist.CallHistoryExitIf;
import cip.callui.CallUi;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;

/**
 * The EditDialModel model handler for the Edit dial custom dialog. Users can edit a dial string they have previously
 * entered.
 * 
 */
public class EditDialModel extends SLComponentModel implements IPropertyListener, DialReservationIF, CallHistoryExitIf {
    private static final String pageId = "EditDial";
    private static long modelIndex = 0;
    /**
     * Three softkey slots. Slot 1 is always CALL, while slots 0 and 2 hold backspace and BACK, or
     * EXIT and backspace, depending on the model number.
     */
    private Feature[] dynamicFeatureSet = new Feature[3];
    private String dialString = "";
    private DialReservationProxy dialerReservation = null;
    private CallFeaturesProperty callFeaturesProp = null;
    /**
     * Read once per instance from the property manager. A null model number selects the same
     * layout as a model number containing 8821.
     */
    Property theProperty = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
    String modelNumber = ((StringProperty)theProperty).getValue();


    public EditDialModel(Feature caller, String dial) {
        this(caller, dial, false);
    }

    /**
     * Constructs a new EditDialModel.
     * 
     * @param caller The Feature that was selected by the user before they clicked the edit button.
     */
    public EditDialModel(Feature caller, String dial, boolean isNamed) {
        super(pageId, caller);
        dialString = dial;
        inputField = new InputItemModel("EditDialField", 0, KateProperty.KATE_TELEPHONE, null);
        if (isNamed) {
            setName(pageId);
        }
    }

    private static String generateModelName() {
        // Each call consumes the shared static counter, so successive names are XsiEditDial0,
        // XsiEditDial1 and so on.
        return new StringBuffer("XsiEditDial").append(modelIndex++).toString();
    }

    protected void initialize() {
        setTitle(PhraseTags.getPhraseText(3996));
        
        // Fetched before getFeatures runs, because with a non-empty dial string getFeatures reads
        // this property to enable CALL. The listener keeps CALL in step with later changes.
        callFeaturesProp = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
        callFeaturesProp.addListener(this);
        
        dialerReservation = new DialReservationProxy(this, getApplicationProxy());
        dialerReservation.initialize();
        dialerReservation.setDialString(dialString);
        
		// The slots must be filled before getFeatures is called, because it enables and disables
		// them by index.
		if ((modelNumber == null) || (modelNumber.indexOf("8821") != -1)) {
            dynamicFeatureSet[0] = Features.createBackspaceFeature();
            dynamicFeatureSet[1] = Features.createApplicationFeature(Features.CALL, 0);
            dynamicFeatureSet[2] = Features.createApplicationFeature(Features.BACK, 0);
        }
		else {
	        dynamicFeatureSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
	        dynamicFeatureSet[1] = Features.createApplicationFeature(Features.CALL, 0);
	        dynamicFeatureSet[2] = Features.createBackspaceFeature();
		}
        setDynamicFeatures(getFeatures());
        setFocusElement("INPUT_FIELD");
    }

    protected void activated(int state) {
        super.activated(state);
        
        inputField.setData(dialString);
        // A leading plus sign puts the cursor after it, so for "+4912" the cursor starts at 1
        // rather than 0.
        inputField.setCursorPosition(0);
        if (dialString.indexOf(KeypadKey.PLUS.value) == 0) {
            inputField.setCursorPosition(1);
        }
        
        SLInputProxy sli = SLInputProxy.getInstance(getApplicationProxy().getAppName());
        sli.enterInputMode(inputField, this, getApplicationProxy());
    }

    protected void featureInvoked(Feature feature, int eventType) {
        if (feature.getData().equals(Features.EXIT) ||feature.getData().equals(Features.BACK)) {
            removeMe();
        }
        else if (feature.getData().equals(Features.CALL)) {
            openCall();
        }
        else if (feature.getData().equals(Features.BKSP)) {
            backspace();
        }
    }
    
    public void greenDial() {
        openCall();
    }

    /**
     * The current text is pushed to the proxy before dialing, because inputTextChanged only
     * forwards it when the model number contains 8821.
     */
    private void openCall(){
        if (dialString != null) {
        	dialerReservation.setDialString(dialString);
            int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
            dialerReservation.dialEnblocOnLine(lineIndex, dialString);
        }   	
    }

    protected SLComponentModel createChildModel(ListItemModel item) {
        return null;
    }

    /**
     * Only whether dialString is empty matters here. Empty on a non-8821 model: EXIT stays on,
     * while CALL and backspace turn off. Empty otherwise: backspace and CALL turn off and BACK
     * stays on. Non-empty: CALL follows the call-features property and slot 2 is on.
     */
    protected Feature[] getFeatures() {
        dynamicFeatureSet[0].setEnabled(true);
        if (dialString.length() <= 0){
            if ((modelNumber != null) && (modelNumber.indexOf("8821") == -1)) {
                dynamicFeatureSet[1].setEnabled(false);
                dynamicFeatureSet[2].setEnabled(false);
            }
        	else {
                dynamicFeatureSet[0].setEnabled(false);
                dynamicFeatureSet[0].getDisabledIcon();
                dynamicFeatureSet[1].setEnabled(false);
           }
        }else{
            dynamicFeatureSet[1].setEnabled(callFeaturesProp.getValue());
            dynamicFeatureSet[2].setEnabled(true);
        	if ((modelNumber != null) && (modelNumber.indexOf("8821") >= 0)) {
                dynamicFeatureSet[0].setEnabled(true);     
        	}
        }
        return dynamicFeatureSet;
    }

    /**
     * Dials only when CALL is enabled, so an empty string or disabled call features makes this do
     * nothing.
     */
    public void performDefaultAction() {
        if (dynamicFeatureSet[1].getEnabled()) {
        	   openCall();
        }
    }

    /**
     * After this the proxy and the property are null, which is why pauseMe and resumeMe check the
     * proxy first.
     */
    protected void dispose() {
        super.dispose();
        callFeaturesProp.removeListener(this);
        callFeaturesProp = null;
        dialerReservation.dispose();
        dialerReservation = null;
        dialString = null;
    }

    protected void pauseMe() {
        if (dialerReservation != null) {
            dialerReservation.pause();
        }
        super.pauseMe();
    }

    protected void resumeMe() {
        if (dialerReservation != null) {
            dialerReservation.register();
            dialerReservation.resume();
        }
        super.resumeMe();
    }

    /**
     * Only the call-features property triggers a softkey refresh, and getFeatures re-reads its
     * value for CALL.
     */
    public void propertyChanged(Property prop) {
        if (prop.getName().equals("device.callagent.callfeaturesenabled")) {
            setDynamicFeatures(getFeatures());
        }
    }

    public void propertyAdded(Property prop) {
        propertyChanged(prop);
    }

    public void propertyRemoved(Property prop) {
    }
    
    /**
     * Message subscriptions requested through DialReservationIF are routed to the application
     * proxy.
     */
    public InterfaceProxy subscribe(MessageFamily family, MessageSink sink) {
        return getApplicationProxy().subscribe(family, sink);
    }

    public void unsubscribe(InterfaceProxy ref) {
        getApplicationProxy().unsubscribe(ref);
    }

    /**
     * A busy or failed call closes only this dialog, whereas callComplete asks to close the whole
     * application.
     */
    public void callBusy(Component caller) {
        removeMe();
    }

    public void callComplete() {
        getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
    }

    public void emptyStrDialed() {
        getApplicationProxy().gainFocusComplete();
    }

    public void callError() {
        removeMe();
    }
    
    public void inputTextChanged(String input) {
        dialString = input;
        // Enabled states change only between empty and non-empty, so refreshing at lengths 0 and 1
        // is enough. Typing "5" refreshes, "55" does not, and deleting back to "" refreshes again.
        if(dialString.length() < 2){
            setDynamicFeatures(getFeatures());
        }
        if(dialString.length() > 0){
        	if ((modelNumber != null) && (modelNumber.indexOf("8821") >= 0)) {
            dialerReservation.setDialString(dialString);
          }
        }
    }
    
    public void performExitAction() {
        removeMe();
    }

    public String getDialString() {
        return dialString;
    }
}
