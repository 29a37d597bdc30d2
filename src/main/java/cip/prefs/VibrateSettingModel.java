/*
 * Builds a two-item toggle menu for vibrating on ring and in silent mode, each item bound to a
 * boolean property ("device.prefs.viberate" and "device.prefs.silent"). initialize creates the
 * items, attaches localListener to both properties and seeds each label as "1" or "0". Selecting
 * an item, ON and OFF all go to performDefaultAction, which flips the selected property, commits
 * it and redraws the menu. getFeatures offers ON when the selected item's property is false and
 * OFF when it is true, so the soft key follows the selection. The listener stays attached until
 * BACK detaches it, and then the menu removes itself.
 */
package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/** 
 * 
 * Creates the Vibrate Setting Menu for the name of the menu item  
 * 
 */
public class VibrateSettingModel extends SLMenuModel {
    static final String pageId = "Vibrate";

    /**
     * Shared listener for both toggle properties. A change to either one refreshes the whole menu,
     * so labels track edits made here or elsewhere. Exceptions raised during the refresh are
     * printed and swallowed, so they never reach the code that fired the change.
     */
    private IPropertyListener localListener = new IPropertyListener() {

        public void propertyAdded(Property prop) {
        }

        public void propertyRemoved(Property prop) {
        }

        public void propertyChanged(Property prop) {

            if (prop == null) return;

            try {
                // update current view when property name equal to
                // device.prefs.viberate or device.prefs.silent
                if (("device.prefs.viberate").equals(prop.getName())) {
                    updateWholeMenu();
                } else if (("device.prefs.silent").equals(prop.getName())) {
                    updateWholeMenu();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    public VibrateSettingModel() {
        super(pageId);

        setTitle(PhraseTags.getPhraseText(7000));
    }

    /**
     * Template method for initialization.
     * 
     */
    protected void initialize() {
        List lItems = new DoublyLinkedList();
        int nextIndex = 0;

        ListItemModel li = createListItem(ListItemType.TYPE_TOGGLE, "vibrateOnRing", nextIndex++, PhraseTags.getPhraseText(7044),
            "", "device.prefs.viberate", true, true);
        // The listener is attached through the item's own property. featureInvoked detaches it on
        // BACK by looking up the same property by name in the property manager.
        li.getProperty().addListener(localListener);

        BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.viberate");
        prop.setValue(Boolean.valueOf(prop.getValue()));
        // The label mirrors the boolean: true gives "1" and false gives "0", which the toggle item
        // shows as its state.
        String value = new String();
        if (prop.getValue()) {
            value = "1";
        } else {
            value = "0";
        }

        li.setLabelValue(value);
        lItems.add(li);
       
        li = createListItem(ListItemType.TYPE_TOGGLE, "vibrateOnSilent", nextIndex++, PhraseTags.getPhraseText(7045),
            "", "device.prefs.silent", true, true);
        
        li.getProperty().addListener(localListener);

        prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.silent");
        prop.setValue(Boolean.valueOf(prop.getValue()));

        if (prop.getValue())
            value = "1";
        else
            value = "0";

        li.setLabelValue(value);
        lItems.add(li);

        

        // Installs the items, computes the soft keys from the current selection (which may be
        // empty), and tells the view to replace its whole list.
        setList(lItems);
        setDynamicFeatures(getFeatures());
        notifyUpdateToView(FIELD_REPLACE_LIST);

    }

    protected SLComponentModel createChildModel(ListItemModel selectedLIM) {
        return super.createChildModel(selectedLIM);
    }

    protected Feature[] getFeatures() {
        // Slot 0 is always BACK. Slot 1 stays null when nothing is selected or when the selected
        // id matches neither toggle.
        Feature features[] = new Feature[2];

        features[0] = Features.createApplicationFeature(Features.BACK);

        ListItemModel liModel = (ListItemModel) getSelectedEntry();

        if (liModel != null) {
            BooleanProperty prop;
            if (liModel.getId().equals("vibrateOnRing")) {    
                prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.viberate");

                // Offers the opposite of the current state; for example, vibrate-on-ring currently
                // true yields OFF.
                if (prop.getValue() == false)
                    features[1] = Features.createApplicationFeature(Features.ON, 0);
                else
                    features[1] = Features.createApplicationFeature(Features.OFF, 0);
            } else if (liModel.getId().equals("vibrateOnSilent")) {
                 prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.silent");

                if (prop.getValue() == false)
                    features[1] = Features.createApplicationFeature(Features.ON, 0);
                else
                    features[1] = Features.createApplicationFeature(Features.OFF, 0);                
             
            }
        }

        return features;
    }

    protected void featureInvoked(Feature feature, int key) {

        ListItemModel liModel = (ListItemModel) getSelectedEntry();

        // ON and OFF do not set a fixed value. Like SELECT, they toggle the selected property,
        // which is why getFeatures labels the key with the opposite state.
        if (feature.getData().equals(Features.SELECT) || feature.getData().equals(Features.ON) || feature.getData().equals(Features.OFF)) {

            if (liModel != null && liModel instanceof ListItemModel) {
                performDefaultAction();
            }
        } else if (feature.getData().equals(Features.BACK)) {
            // Detaches the listener before removal, so property changes after this menu is gone no
            // longer call updateWholeMenu.
            SystemManager.getPropertyManager().getProperty("device.prefs.viberate").removeListener(
                localListener);
            SystemManager.getPropertyManager().getProperty("device.prefs.silent").removeListener(
                localListener);
            removeMe();
        } else {
            // Any feature not handled here is passed up to the superclass.
            super.deferFeature(feature, key);
        }

    }

    protected void updateWholeMenu() {

        // A property change can arrive before initialize has built the list, so the view is only
        // notified once a list exists.
        if (theList != null) notifyUpdateToView(FIELD_REPLACE_LIST);
        super.updateWholeMenu();
    }

    /*
     * pressSelect action
     */
    public void performDefaultAction() {
        ListItemModel itemModel = (ListItemModel) this.getSelectedEntry();
        String value = new String();

        if (itemModel.getId() == "vibrateOnRing") {
            BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.viberate");
            // Flips the stored value, copies it to the item label as "1" or "0", then commits the
            // property. Committing can fire localListener, which also redraws the menu.
            prop.setValue(!prop.getValue());
            if (prop.getValue())

                value = "1";

            else

                value = "0";

            itemModel.setLabelValue(value);

            prop.commit();
        }  else if (itemModel.getId() == "vibrateOnSilent") {
            BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.silent");
            prop.setValue(!prop.getValue());
            if (prop.getValue())

                value = "1";

            else

                value = "0";

            itemModel.setLabelValue(value);

            prop.commit();

        }
        // Redraws the menu with the new label before handing on to the superclass default action.
        updateWholeMenu();
        super.performDefaultAction();
    }
}
