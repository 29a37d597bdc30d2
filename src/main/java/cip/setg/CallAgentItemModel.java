/*
 * Shows one entry of the call-agent list property by list index: its label, its value text and its
 * security state. The entry is fetched again on each change, and a missing entry leaves an empty
 * value and the plain base label.
 */
package cip.setg;

import cip.app.Feature;
import cip.callagent.CallAgentListProperty;
import cip.go4.LockFeature;
import cip.props.IPropertyListener;
import cip.props.PropertyException;
import cip.sys.SystemManager;

class CallAgentItemModel extends ItemModel {

    private String baseLabel;
    private int listIndex;
    private CallAgentListProperty.ListItem listItem;
    private CallAgentListProperty list;
    private IPropertyListener theListener;

    CallAgentItemModel(String name, int index, String lbl, Feature parent) {
        // The item is bound to the "device.settings.ccmlist" property; getItemProperty returns it
        // as a CallAgentListProperty.
        super(name, "device.settings.ccmlist", "DeviceConfig", lbl, parent);
        // The parent feature's label is kept as the base, so formLabel can rebuild the label on
        // each change without the type suffix piling up.
        this.baseLabel = parent.getLabel();
        this.listIndex = index;
        list = (CallAgentListProperty) getItemProperty();
        listItem = list.getCcmItem(listIndex);
        if (listItem != null) {
            formLabel();
        }
        processPropertyChanged();
    }

    protected void processPropertyChanged() {
        // Looked up again on each change because the entry at this index may have been replaced or
        // removed; with no entry, the state is left as it was.
        listItem = list.getCcmItem(listIndex);
        if (listItem != null) {
            updateState(listItem.getSecurityLevel());
        }
        formLabel();
        this.setData(getValue());
    }

    public String getValue() {
        String str = "";
        if (listItem != null) {
            // Name and status are joined by two spaces; with no entry the value is empty.
            str = listItem.getName() + "  " + listItem.getStatusString();
        }
        return str;
    }

    private void formLabel() {
        if (listItem != null) {
            String type = "";
            if (listItem.getTypeOrdinal() != 0) {
                // A type ordinal of 0 adds no suffix; otherwise, base "B" with type string "T"
                // gives the label "B T".
                type = " " + listItem.getTypeString();
            }
            this.setLabel(baseLabel + type);
        } else {
            this.setLabel(baseLabel);
        }
    }

    protected Feature getDynamicFeature() {
        return null;
    }

    protected void dispose() {
        super.dispose();
        //remove listener
        try {
            SystemManager.getPropertyManager().removeListener(theListener, "device.settings.ccmlist");
        } catch (PropertyException pex) {
            System.out.println(pex.getMessage());
        }

        // Puts back the base label without the type suffix.
        this.setLabel(this.baseLabel);
    }

    private void updateState(int stateVal) {

        // Security level 1 maps to authenticated, 2 to secured, and any other level to state 0.
        if (stateVal == 1) {
            this.setState(LockFeature.AUTHENTICATED_STATE.getId());
        } else if (stateVal == 2) {
            this.setState(LockFeature.SECURED_STATE.getId());
        } else {
            setState(0);
        }
    }
}
