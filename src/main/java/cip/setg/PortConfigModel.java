/*
 * Offers a single-choice list of port speed and duplex modes for one port-configuration property,
 * and stages the chosen value as a provisional value on that property. initialize builds six rows,
 * each carrying an Integer code, and setSelection enables only the row that matches the property's
 * current provisional or persistent value. SELECT and the default action both reach processSelect,
 * but only after the settings mediator confirms the property is editable. processApply commits the
 * staged value and closes, processRevert discards it and re-marks the selection, and processBack
 * warns when changes are unsaved.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLEditMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Base class for managing port configuration menu. The port
 * configuration menu contains the various port configuration options
 * available to a user. The options are;
 * 1. Auto
 * 2. 10 Half Duplex
 * 3. 10 Full Duplex
 * 4. 100 Half Duplex
 * 5. 100 Full Duplex
 * 6. 1000 FULL Duplex
 *
 */
public class PortConfigModel extends SLEditMenuModel {
    /**
     * Property edited by this page; isSelected casts it to PortConfigProperty when no provisional
     * value is staged.
     */
    Property itemProperty = null;
    /**
     * One SELECT feature shared by every row through getFeatureByItem.
     */
    Feature selectFeature = Features.createApplicationFeature(Features.SELECT);

    protected void featureInvoked(Feature feature, int eventType) {
        // The editable check comes first, so a non-editable property blocks every feature,
        // including those handed to the superclass.
        if (!SettingsMediatorFactory.getMediator().isEditable(itemProperty.getName()) ) {
            displayDisabledAlert();
            return;
        }
        if (feature.getData().equals(Features.SELECT)) {
            Object item = getSelectedEntry();
            if (item != null && item instanceof ListItemModel) {
                processSelect();
            }
        }
        else
        {
            super.featureInvoked(feature,eventType);
        }
    }

    /**
     * Constructor for the base port configuration model class
     * @param phraseID The tag of the application label. 
     * @param item Port configuration property
     */
    public PortConfigModel(String phraseID, Property item)
    {
        super(phraseID);
        itemProperty = item;
    }

    /**
     * Called to initialize the the base class.
     */
    protected void initialize()
    {
        // Row order and stored codes differ: tenfull stores 3 and hunhalf stores 2. Each code is
        // what processSelect stages and isSelected later decodes through a new PortConfigProperty,
        // so codes cannot be derived from row positions.
        List items = new DoublyLinkedList();
        ListItemModel entry;
        entry = new ListItemModel(ListItemType.TYPE_NORMAL, "auto",
                                  0,
                                  PhraseTags.getPhraseText(665),
                                  PhraseTags.getPhraseText(7095),
                                  null,
                                  true, false);
        // The auto row passes true where the other five rows pass false in the same argument.
        entry.setData(new Integer(0));
        items.add(entry);
        entry = new ListItemModel(ListItemType.TYPE_NORMAL, "tenhalf",
                                  1,
                                  ("10 " +
                                   PhraseTags.getPhraseText(432)),
                                  PhraseTags.getPhraseText(7090),
                                  null,
                                  false, false);
        entry.setData(new Integer(1));
        items.add(entry);
        entry = new ListItemModel(ListItemType.TYPE_NORMAL, "tenfull",
                                  2,
                                  ("10 " +
                                   PhraseTags.getPhraseText(431)),
                                  PhraseTags.getPhraseText(7092),
                                  null,
                                  false, false);
        entry.setData(new Integer(3));
        items.add(entry);
        entry = new ListItemModel(ListItemType.TYPE_NORMAL, "hunhalf",
                                  3,
                                  ("100 " +
                                   PhraseTags.getPhraseText(432)),
                                  PhraseTags.getPhraseText(7091),
                                  null,
                                  false, false);
        entry.setData(new Integer(2));
        items.add(entry);
        entry = new ListItemModel(ListItemType.TYPE_NORMAL, "hunfull",
                                  4,
                                  ("100 " +
                                   PhraseTags.getPhraseText(431)),
                                  PhraseTags.getPhraseText(7093),
                                  null,
                                  false, false);
        entry.setData(new Integer(4));
        items.add(entry);
        entry = new ListItemModel(ListItemType.TYPE_NORMAL, "thafull",
                                  5,
                                  ("1000 " +
                                   PhraseTags.getPhraseText(431)),
                                  PhraseTags.getPhraseText(7094),
                                  null,
                                  false, false);
        entry.setData(new Integer(15));
        items.add(entry);
        // setList must run before setSelection, which reads the rows back through getList.
        setList(items, false);
        setSelection();
        notifyUpdateToView(FIELD_LIST);
        setDynamicFeatures(getFeatures ());
    }
    
    /**
     * Called when the user performs a default action.
     */
    public void performDefaultAction() {

        if (!SettingsMediatorFactory.getMediator().isEditable(itemProperty.getName()) ) {
            displayDisabledAlert();
            return;
        }

        int selectedEntry = getSelectedIndex();
        List list = getList().get();
        // An empty list, or no selection (-1), does nothing.
        if (list.size() == 0 || selectedEntry == -1) {
            return;
        }
        Object entry =  getListItem(selectedEntry);
        if (entry != null && entry instanceof ListItemModel) {
            processSelect();
        }
    }
    
    /**
     * Retrieves the appropriate feature object for the given item.
     * @param item
     *
     * @return The select feature object.
     */
    protected Feature getFeatureByItem(ListItemModel item) {
        return selectFeature;
    }

    protected void processApply(){
        // Commits only when a value is staged; either way the page is marked unmodified and
        // closed.
        if (itemProperty != null && itemProperty.getProvisionalIF ().hasProvisionalValue ()) {
            itemProperty.getProvisionalIF ().commitProvisionalValue ();
            
        }
        setModified(false);
        removeMe();
    }

    protected void processRevert() {
        if (itemProperty != null) {
            // Drops the staged value, so isSelected falls back to the persistent property and the
            // enabled row moves back to it.
            itemProperty.getProvisionalIF ().revertProvisionalValue ();
            setSelection();
        }

        setModified(false);
        notifyUpdateToView(FIELD_LIST);
    }

    protected void processBack()
    {
        // Leaving with a staged, unapplied choice shows an alert instead of closing.
        if (isModified())
        {
            displayUnsavedAlert();
        }
        else
        {
            removeMe();
        }
    }

    /**
     * Called to process a Select feature invoked.
     */
    private void processSelect()
    {
        ListItemModel selectedEntry = (ListItemModel)getSelectedEntry();
        if (itemProperty != null) {
            Object  currentValue;

            // The comparison uses the staged value if present, so choosing the already-staged row
            // does nothing. Example: with the property holding Integer 0, selecting the 10 half
            // row with code 1 stages 1, marks the page modified and re-enables the rows.
            if(itemProperty.getProvisionalIF ().hasProvisionalValue ())
                currentValue = itemProperty.getProvisionalIF ().getProvisionalValue ();
            else
                currentValue = itemProperty.getPersistentValue ();


            if(!selectedEntry.getData().equals(currentValue))
            {
                itemProperty.getProvisionalIF ().setProvisionalValue (selectedEntry.getData());
                setModified(true);
                setSelection();
                notifyUpdateToView(FIELD_LIST);
            }
        }
    }
    /**
     * Varies the state of the selected entry through a refresh.
     */
    public void setSelection ()
    {
        //enable only the selected entry.
        List list = getList().get();
        ListItemModel item = null;
        // Exactly the rows for which isSelected holds stay enabled; every other row is disabled on
        // each refresh.
        for(int index=0; index < list.size(); index++)
        {
            item = (ListItemModel)list.get(index);
            if(isSelected(item))
                item.setEnabled(true);
            else
                item.setEnabled(false);
        }
    }
    /**
     * Returns a boolean indicator on whether the item is the currently
     * selected entry.
     * @return true if the item is the selected entry, false otherwise
     */
    private boolean isSelected(ListItemModel item)
    {
        PortConfigProperty configproperty;
        boolean retval = false;
        Object value =null;

        // A staged value must be an Integer code; it is wrapped in a new PortConfigProperty, so
        // staged and stored values are decoded by the same methods.
        if (itemProperty.getProvisionalIF ().hasProvisionalValue ()) {
            value = itemProperty.getProvisionalIF ().getProvisionalValue ();
            configproperty = new PortConfigProperty (((Integer)value).intValue());
        } else {
            configproperty = (PortConfigProperty) itemProperty;
        }

        // Auto mode takes precedence: while it holds, only the auto row matches, whatever
        // isTenHalf and the other fixed-mode checks would report.
        if("auto".equals (item.getId()))
        {
            if(configproperty.isInAutoMode())
                retval= true;
        }
        else if("tenhalf".equals (item.getId()))
        {
            if(!configproperty.isInAutoMode())
            {
                if(configproperty.isTenHalf())
                    retval =true;
            }
        }
        else if("tenfull".equals (item.getId()))
        {
            if(!configproperty.isInAutoMode())
            {
                if(configproperty.isTenFull())
                    retval=true;
            }
        }
        else if("hunhalf".equals (item.getId()))
        {
            if(!configproperty.isInAutoMode())
            {
                if(configproperty.isHundredHalf())
                    retval= true;
            }
        }

        else if("hunfull".equals (item.getId()))
        {
            if(!configproperty.isInAutoMode())
            {
                if(configproperty.isHundredFull())
                    retval= true;
            }
        }
        else if("thafull".equals (item.getId())) {
            if(!configproperty.isInAutoMode())
            {
                if(configproperty.isThousandFull())
                    retval = true;
            }
        }

        // Row ids matching none of the six names return false.
        return retval;
    }
}
