/*
 * Presents a boolean property as a two-option menu. getValue renders the stored value as phrase
 * 772 or 773. isSelectedItem marks the option whose Boolean feature data matches the provisional
 * value, or the stored value when there is no provisional one. activate with data opens the item
 * only if it is not already opened.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;

/**
 * BooleanOptionItemModel.
 */ 
class BooleanOptionItemModel extends OptionItemModel { 
	
	
	
    /**
     * Constructor for BooleanOptionItemModel.
     * @param cancelModel 
     */
    BooleanOptionItemModel(String model_name, MenuItems items, 
                           String propertyName, String menu_locator, 
                           
                           ItemComponentInterface itemInterface, Feature theFeature, boolean cancelModel) {
        super(model_name, items, "", propertyName, menu_locator,itemInterface,theFeature, cancelModel);
    }

    public String getValue() {
        // Reads only the stored value and ignores any provisional one, so while a provisional
        // value exists the text can differ from the selected option.
        BooleanProperty prop = (BooleanProperty) this.getItemProperty();
		
        return (prop.getValue() ? PhraseTags.getPhraseText(772) :
                PhraseTags.getPhraseText(773));
		
    }

    /**
     * Checks for equality between the given menu item and the property.  
     * If equal it means it is the selected one in the menu item.
     * @param menuItem 
     */ 
    protected boolean isSelectedItem(MenuItem menuItem) {

        boolean selected;

        // The provisional value takes precedence. For example, stored true with provisional false
        // selects the item whose feature data is Boolean false. Menu item feature data must be a
        // Boolean.
        if (getItemProperty().getProvisionalIF().hasProvisionalValue()) {
            selected = ((Boolean) getItemProperty().getProvisionalIF().getProvisionalValue()).booleanValue() ==
                ((Boolean)menuItem.getFeature().getData()).booleanValue();
        }
        else {
            selected = ((BooleanProperty) getItemProperty()).getValue() ==
                ((Boolean)menuItem.getFeature().getData()).booleanValue();
        }

        return selected;
    }

    protected void activate(int theData) {
        // theData is ignored, and activation happens only while the item is not opened.
        if (!opened) {
            this.activate();
        }
    }
}
