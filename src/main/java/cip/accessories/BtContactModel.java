package cip.accessories;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callui.CallUi;
import cip.comp.Component;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLMenuModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;

import java.util.List;

/**
 * The list of a mobile phone's contacts: those of the phone connected now, or the saved ones. A
 * row shows the name and the number of a contact; Dial calls the selected number on the line the
 * call screen dials with.
 */
public class BtContactModel extends SLMenuModel implements DialReservationIF {

    private final boolean saved;
    private DialReservationProxy dialerReservation;

    /** @param saved true for the saved contacts, false for the connected phone's. */
    public BtContactModel(boolean saved) {
        super(saved ? "SavedBtContacts" : "BtContacts");
        this.saved = saved;
    }

    protected void initialize() {
        dialerReservation = new DialReservationProxy(this, getApplicationProxy());
        dialerReservation.initialize();
        BtContactProperty property = saved ? BtContactProperty.getBtSavedContactProperty()
                : BtContactProperty.getBtContactProperty();
        setTitle(saved ? property.getSavedName() : AccessoryData.getConnectedPhoneName());
        removeAllElements();
        List contacts = property.getContact();
        for (int i = 0; i < contacts.size(); i++) {
            String[] contact = (String[]) contacts.get(i);
            getList().addLast(new ListItemModel(ListItemType.TYPE_VALUE, "btcontact" + i, i, contact[0], contact[1],
                    null, true, false));
        }
        notifyUpdateToView(9);
        setDynamicFeatures(getFeatures());
    }

    protected Feature[] getFeatures() {
        Feature[] features = new Feature[2];
        features[0] = Features.createApplicationFeature(Features.DIAL);
        features[1] = Features.createApplicationFeature(Features.BACK, 0);
        return features;
    }

    protected void featureInvoked(Feature feature, int index) {
        if (feature.getData().equals(Features.BACK) || feature.getData().equals(Features.EXIT)) {
            removeMe();
        } else if (feature.getData().equals(Features.DIAL) && getSelectedEntry() != null) {
            dialerReservation.dialEnblocOnLine(CallUi.getCallUIModel().getLineIndexToDialWith(),
                    ((ListItemModel) getSelectedEntry()).getLabelValue());
        }
    }

    protected void dispose() {
        dialerReservation.dispose();
        super.dispose();
    }

    public InterfaceProxy subscribe(MessageFamily family, MessageSink sink) {
        return getApplicationProxy().subscribe(family, sink);
    }

    public void unsubscribe(InterfaceProxy proxy) {
        getApplicationProxy().unsubscribe(proxy);
    }

    public void emptyStrDialed() {
    }

    /** A call placed closes the whole application, as the other contact lists do. */
    public void callComplete() {
        getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
    }

    public void callBusy(Component caller) {
        removeMe();
    }

    public void callError() {
        removeMe();
    }

    protected SLComponentModel createChildModel(ListItemModel item) {
        return null;
    }
}
