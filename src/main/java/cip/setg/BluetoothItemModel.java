/*
 * Backs the Bluetooth option list with an integer property. An option counts as selected when its
 * feature data equals the provisional value if one exists, or the stored value otherwise. The item
 * offers no dynamic soft key, ignores invoked features, always validates, and reverts its property
 * when it loses focus.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.props.IntegerProperty;

final class BluetoothItemModel extends OptionItemModel {

    BluetoothItemModel(String name, 
                       MenuItems theMenu, 
                       String propertyName, 
                       String theKey, 
                       ItemComponentInterface itemInterface,
                       Feature theFeature) {

        super(name, theMenu,"",propertyName, theKey, itemInterface, theFeature, false);
    }


    /**
     * returns null
     */
    protected Feature getDynamicFeature() {
        // No right soft key feature is offered for this item.
        return null;
    }

    /**
     * Ignores all invoked features.
     */
    public void featureInvoked(Feature theFeature, int theMessageType) {}

    /**
     * Every value passes validation.
     */
    protected boolean validate() {
        return true;
    }


    protected void activated(int transIn) {

        super.activated(transIn);
    }
	
    /** 
     * Reverts the property when focus is lost.
     */

    protected void deactivated() {
        super.deactivated();
        // The property is reverted only after the superclass has handled deactivation.
        getItemProperty().revert();
    }

    protected void pauseMe()  {
        super.pauseMe();
    }

    protected void resumeMe()  {
        super.resumeMe();
    }


    protected boolean isSelectedItem(MenuItem item) {
        boolean selected;


        // A provisional value takes precedence over the stored one, so the selection follows an
        // uncommitted choice. For example, with stored 0 and provisional 2, the item whose feature
        // data is 2 is selected. Both values and the item's feature data must be Integer.
        if (getItemProperty().getProvisionalIF().hasProvisionalValue()) {
            selected = ((Integer) getItemProperty().getProvisionalIF().getProvisionalValue()).intValue() ==
                ((Integer)item.getFeature().getData()).intValue();
        } else {
            selected = ((IntegerProperty) getItemProperty()).getValue() ==
                ((Integer)item.getFeature().getData()).intValue();
        }
        return selected;
    }

}
