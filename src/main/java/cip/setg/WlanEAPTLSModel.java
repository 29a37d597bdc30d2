package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLEditMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * The model class for the options for EAP TLS
 * One of them could be selected and saved
 * 0 - Manufactoring installed, or 1 - User installed
 *  
 */
public class WlanEAPTLSModel extends SLEditMenuModel implements IPropertyListener {

    /** page Id */
    static final String pageId = "EapTlsConfig";
    
    /**
     * Instance of the array of Features for this model
     */
    private Feature[] featureSet = new Feature[4];  // cancel, save, unused, unused
    /**
     *  property object
     */
    IntegerProperty itemProperty = null;
    /**
     * Constructor
     * @param property the property object of this model
     */
    public WlanEAPTLSModel(Property property) {
        // The cast requires an IntegerProperty; any other Property type throws ClassCastException
        // here. The listener added on the next line is removed again in dispose().
        super(pageId);
        itemProperty = (IntegerProperty) property;
        itemProperty.addListener(this);

    }
    /**
     * Dispose is called when the destructor is called
     */
    protected void dispose() {
        // Unregister before super.dispose() so that property changes no longer reach this model
        // once it is torn down.
        itemProperty.removeListener(this);
        super.dispose();
    }
     protected void processBack(Feature f) {
         // Leaving without saving discards the staged choice. Otherwise the provisional value
         // would outlive the page and still count as pending.
         if(itemProperty.getProvisionalIF().hasProvisionalValue())
         {
            itemProperty.getProvisionalIF().revertProvisionalValue();
         }
         removeMe();
     }
    /**
     * Process Select
     */
    protected void processSelect() {
        ListItemModel model = (ListItemModel)getSelectedEntry();
        if (itemProperty == null)
        {
            return;
        }
        Object propObj = null;
        // Compare against the pending value when there is one, else the stored value, so choosing
        // the item already shown changes nothing.
        if (itemProperty.getProvisionalIF().hasProvisionalValue())
        {
            propObj = itemProperty.getProvisionalIF().getProvisionalValue();
        }
        else
        {
            propObj = itemProperty.getPersistentValue();
        }
        if (!model.getData().equals(propObj)) {
            // The choice is only staged, not committed. Rebuilding the features enables Save,
            // because getFeatures() checks for a pending value.
            itemProperty.getProvisionalIF().setProvisionalValue(model.getData());
            setSelection();
            setDynamicFeatures(getFeatures());
            notifyUpdateToView(FIELD_LIST);
        }
    }
    /**
     * Handles the save operation
     */
    protected void processSave() {
        // Save this item
        if(itemProperty.getProvisionalIF().hasProvisionalValue())
        {
           // Commit only when something is staged. The features are rebuilt afterwards, so Save
           // reads as disabled again.
           itemProperty.getProvisionalIF().commitProvisionalValue();
        }
        setDynamicFeatures(getFeatures());
        removeMe();
    }
    /**
     * Handles the invoked feature
     * @param feature the feature invoked
     * @param runStyle the type of feature 
     */
    protected void featureInvoked(Feature feature, int eventType) {
        if (feature.getData().equals(Features.CANCEL)) {
            processBack();
        } else  if (feature.getData().equals(Features.SAVE)) {
            processSave();
        } else {
            super.featureInvoked(feature, eventType);
        }
    }
    /**
     * Perform default action
     *
     */
    public void performDefaultAction() {
        int selectedIndex = getSelectedIndex();
        // With an empty list or no selection (-1) there is nothing to act on.
        if ((getList().get().size() == 0) || (selectedIndex == -1))
        {
            return;
        }
        Object obj = getListItem(selectedIndex);
        if ((obj != null) && (obj instanceof ListItemModel))
        {
            processSelect();
        }
    }
    /**
     * The initialization for this model
     */
    protected void initialize() {
        List list = new DoublyLinkedList();
        ListItemModel item;
        // The data objects 0 and 1 are what isSelected() compares with the property value. The
        // labels are display only.
        item = new ListItemModel(ListItemType.TYPE_NORMAL, "Manufacturing installed", 0,
                                 PhraseTags.getPhraseText(3735), "Manufacturing installed", null,
                                 false, true);
        item.setData(new Integer(0));
        list.add(item);
        item = new ListItemModel(ListItemType.TYPE_NORMAL, "User installed", 1,
                                 PhraseTags.getPhraseText(3736),  "User installed", null, true, true);
        item.setData(new Integer(1));
        list.add(item);
        setList(list);
        // Must run after setList(), because it walks the list just installed to mark the current
        // value.
        setSelection();
        setDynamicFeatures(getFeatures());
    }
    /**
     * Returns the array of features at this level
     * @return the array of features at this level
     */
    protected Feature[] getFeatures() {
        // Feature objects are recreated on every call. Cancel is always enabled, and Save is
        // enabled only while a provisional value is pending. Slots 2 and 3 stay null.
        featureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
        featureSet[0].setEnabled(true);
        featureSet[1] = Features.createApplicationFeature(Features.SAVE, 0);
        featureSet[1].setEnabled(itemProperty.getProvisionalIF().hasProvisionalValue());
        featureSet[2] = null;
        featureSet[3] = null;
        return featureSet;
    }
    /**
     * Sets the enabled flag for the list items based on the property value
     */
    public void setSelection() {
        // The enabled flag serves as the selection mark: only the item whose data equals the
        // current value is enabled. getSelectedItemLabel() relies on this.
        List list = getList().get();
        for (int i = 0; i < list.size(); i++) {
            ListItemModel model = (ListItemModel) list.get(i);
            if (isSelected(model)) {
                model.setEnabled(true);
            } else {
                model.setEnabled(false);
            }
            updateListItem(model.getIndex());
        }
    }
    /**
     *  The helper method that compares the propery value with the list item data
     *  object to determine the selection
     */
    private boolean isSelected(ListItemModel model) {
        boolean retVal = false;
        Object value = null;
        IntegerProperty itemProp = null;
        // A pending value is wrapped in a temporary IntegerProperty so that it is compared the
        // same way as the real property. The cast assumes the provisional value is an Integer.
        if(itemProperty.getProvisionalIF().hasProvisionalValue())
        {
            Object obj = itemProperty.getProvisionalIF().getProvisionalValue();
            int pvalue = ((Integer)obj).intValue();
            itemProp = new IntegerProperty(pvalue);
        }
        else
        {
            itemProp = itemProperty;
        }
        if (itemProp.isEqual(model.getData())) {
            retVal = true;
        }
        return retVal;
    }
    /**
     * Return the label of/the selected item
     * 
     * @return the label of/the selected item
     */
    public String getSelectedItemLabel() {
        ListItemModel model = null;
        List list = getList().get();
        for (int i = 0; i < list.size(); i++) {
            // Returns the first enabled item, which is the one marked as current, or an empty
            // string when no item matches.
            if (((ListItemModel) list.get(i)).isEnabled()) {
                model = (ListItemModel) list.get(i);
                break;
            }
        }
        if (model == null) {
            return ("");
        }
        return (model.getLabel());
    }
    /**
     * Process the property events 
     * @param property property object
     */
    public void propertyChanged(Property property) {
            // Any change of the watched property refreshes the selection marks.
            setSelection();
    }
    /**
     * property added event process
     *
     */
    public void propertyAdded(Property property) {
        
    }
    /**
     * property removed event process
     */
	public void propertyRemoved(Property property) {		
	}


}
