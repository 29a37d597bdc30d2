/*
 * An enable/disable variant of BooleanItemModel. getValue renders the provisional value, or else
 * the stored value, as one of two phrases. getEditFeatures and showValue recover the boolean by
 * comparing that text against phrase 772. The edit soft keys are BACK, DISABLE and ENABLE, flagged
 * to match the current state.
 */
package cip.setg;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;

/**
 * BooleanEnDisItemModel.
 */ 
class BooleanEnDisItemModel extends BooleanItemModel { 
	
	
    /**
     * Constructor for BooleanEnDisItemModel.
     */
    BooleanEnDisItemModel(String model_name, String menu, String propertyName, String menu_locator, Feature theFeature) {
        super(model_name,menu,propertyName,menu_locator, theFeature);
    }

    /**
     * Constructor for BooleanEnDisItemModel.
     * @param cancelModel 
     */
    BooleanEnDisItemModel(String model_name, String menu, 
				 String propertyName, String menu_locator, 
				 Feature theFeature, boolean cancelModel) {
        super (model_name, menu, propertyName, menu_locator, theFeature, cancelModel);
    }
	
	
 
    /**
     * returns the value of the property for this item.
     * String that can be viewed.
     */
    public String getValue() {

        boolean currentValue;

        //  if there's a provisional value, display it
        if (getItemProperty().getProvisionalIF().hasProvisionalValue())
            // get the provisional value
            currentValue = 
                ((Boolean)getItemProperty().getProvisionalIF().getProvisionalValue()).booleanValue();

        else
            currentValue = ((BooleanProperty) getItemProperty()).getValue();
			
        // Phrase 772 stands for true and phrase 773 for false.
        if (currentValue) {
            return PhraseTags.getPhraseText(772);
        }
        else {
            return PhraseTags.getPhraseText(773);				
        }
    }
	
    protected Feature[] getEditFeatures() {
        Feature [] editFeatures;
        Feature enabledFeature;
        Feature disabledFeature;
        boolean isChecked;
		
        editFeatures = new Feature[3];

        // The checked state is recovered by comparing text, so this relies on getValue returning
        // exactly phrase 772 for true.
        isChecked = (getValue().equals(PhraseTags.getPhraseText(772)));
	  	
	  
        editFeatures[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
	
        // Each feature's flag is 1 when it matches the current state. For example, when enabled,
        // DISABLE gets 0 and ENABLE gets 1.
        enabledFeature = new ApplicationFeature (Features.DISABLE.toString(),
                                                 true, 
                                                 isChecked ? 0 : 1, 
                                                 Features.DISABLE, 1069);

        disabledFeature = new ApplicationFeature (Features.ENABLE.toString(),
                                                  true, 
                                                  isChecked ? 1 : 0, 
                                                  Features.ENABLE, 1068);
		
        // The array order is BACK, DISABLE, ENABLE.
        editFeatures[1] = enabledFeature;
        editFeatures[2] = disabledFeature;
        return editFeatures;
    }

    public String showValue() {
        // Phrase 1495 is shown when the value text equals phrase 772 or phrase 583; any other text
        // gives phrase 1496.
        if (getValue().equals(PhraseTags.getPhraseText(772)) ||
            getValue().equals(PhraseTags.getPhraseText(583))) {

            return PhraseTags.getPhraseText(1495); 
        }
        else
            return PhraseTags.getPhraseText(1496); 
    }
	
}
