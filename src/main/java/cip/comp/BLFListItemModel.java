package cip.comp;

import cip.snf.BLFStates;
import cip.snf.BLFSubscriptionData;

/**
 * A list item for a number whose busy lamp field (BLF) state is shown: the subscription data name
 * the number, the state is the id of a BLFStates state, set by the BLFSubscribeProxy.
 */
public class BLFListItemModel extends ListItemModel {

    protected static final int FIELD_BLF = 0x100;

    private final BLFSubscriptionData subscriptionData;
    private boolean blfEnabled = false;
    private int state = BLFStates.UNKNOWN.getId();

    /**
     * @param subscriptionData what is subscribed to for the state of the item.
     */
    public BLFListItemModel(int type, String id, int index, String label, String labelValue,
                            BLFSubscriptionData subscriptionData) {
        super(type, id, index, label, labelValue, null, true, false);
        this.subscriptionData = subscriptionData;
    }

    public BLFSubscriptionData getBLFSubscriptionData() {
        return subscriptionData;
    }

    public boolean isBlfEnabled() {
        return blfEnabled;
    }

    public void setBlfEnabled(boolean enabled) {
        blfEnabled = enabled;
        changeMask |= FIELD_BLF;
    }

    /**
     * @return the id of the BLF state.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        changeMask |= FIELD_BLF;
    }
}
