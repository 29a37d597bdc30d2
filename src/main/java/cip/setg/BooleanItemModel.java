package cip.setg;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.Provisional;

/**
 * Sub-class for boolean type items, has a binary toggle feature
 * base (local/network) item that allows the user to toggle between two values
 */
class BooleanItemModel extends networkItemModel {
    /**
     * Constructor for BooleanItemModel.
     * @param theFeature 
     */
    BooleanItemModel(String model_name, String menu_locator, String propertyName, String menu, 
                     Feature theFeature) {
        super(model_name, menu_locator, propertyName, menu, theFeature);



    }
    /**
     * Constructor for BooleanItemModel.
     * @param theFeature 
     * @param cancellable 
     */

    BooleanItemModel(String model_name, String menu_locator, String propertyName, String menu, Feature theFeature,
                     boolean cancellable) {
        super(model_name, menu_locator, propertyName, menu, theFeature,  cancellable);



    }

    /**
     * Function can be used by sub-classes to return different associated features.
     * @return Feature
     */
    protected Feature getDynamicFeature() {
	
        // A locked property that needs unlocking offers no key.
        if (lockProperty.getValue() && requireUnlock)
            return null;

        // The mediator decides editability by property name; a non-editable item gets no key.
        if (SettingsMediatorFactory.getMediator().canBeEditable(getItemProperty().getName())) {
            Feature associatedFeature;
            Provisional pi = getItemProperty().getProvisionalIF();

            boolean port0Data = false;

            // A pending provisional value takes precedence over the stored value.
            if (pi.hasProvisionalValue()) {
                port0Data = ((Boolean)pi.getProvisionalValue()).booleanValue();
            } else {
                port0Data = 
                    ((BooleanProperty) getItemProperty()).getValue();
            }


            // Offers the opposite of the current value: NO when true, YES when false.
            if (port0Data) {
                associatedFeature = 
                    Features.createApplicationFeature(Features.NO, 1069);
            } else {

                associatedFeature = 
                    Features.createApplicationFeature(Features.YES, 1068);
            }
            return associatedFeature;
        }
        return null;
    }



    /**
     * Signals that a dynamic (right soft key) feature has been invoked
     * @param theFeature
     * @param theMessageType
     */
    protected void featureInvoked(Feature theFeature, int theMessageType) {
	
        // YES, NO, ENABLE and DISABLE all lead to the same provisional toggle.
        if (theFeature.getData().equals(Features.YES) || 
            theFeature.getData().equals(Features.NO) || 
            theFeature.getData().equals(Features.ENABLE) || 
            theFeature.getData().equals(Features.DISABLE)) {
		
		
            // toggle value
            // inform parent of data change
		    
            boolean isChecked = (getValue().equals(PhraseTags.getPhraseText(772)) ||
                                 getValue().equals(PhraseTags.getPhraseText(583)));

		    
            // do nothing if trying to go to on if it's already on, and vice versa
            if ((theFeature.getData().equals(Features.YES) && isChecked) ||
                (theFeature.getData().equals(Features.ENABLE) && isChecked) ||
                (theFeature.getData().equals(Features.NO) && !isChecked) ||
                (theFeature.getData().equals(Features.DISABLE) && !isChecked)) {
                // Checked means the text is phrase 772 or 583. A key asking for the state already
                // in place returns here without toggling or notifying.
                return;
            }





            ((BooleanProperty)getItemProperty()).toggleProvisionalValue();
	
            // new value is ready for validation
            SettingsMediatorFactory.getMediator().modified(true);
            // After the provisional toggle, the mediator is told modified before being asked to
            // validate this property.
            SettingsMediatorFactory.getMediator().validated(getItemProperty());

		
            // Edit keys are rebuilt from the toggled value and pushed to the proxy before the
            // display data is refreshed.
            dynamicFeatureSet = getEditFeatures();
            proxy.controlDynamicFeatures(dynamicFeatureSet);

            // inform parent / table display of data changed
            setData(getValue());
            setFullData(this);

        } else if (theFeature.getData().equals(Features.BACK) && opened) {
            // BACK closes when opened; when not opened it is deferred instead of going to the
            // superclass.
            closeMe();
        } else if (theFeature.getData().equals(Features.BACK)) {
            deferFeature(theFeature, theMessageType);
        } else super.featureInvoked(theFeature, theMessageType);

    }

    /**
     * returns the value of the property for this item
     */
    public String getValue() {

        // Without a provisional value the stored value's localized text is shown; with one, phrase
        // 583 for true or 584 for false.
        if (!getItemProperty().getProvisionalIF().hasProvisionalValue())
            return ((BooleanProperty) getItemProperty()).toLocalizedString();

        if (((Boolean)getItemProperty().getProvisionalIF().getProvisionalValue()).booleanValue())
            return PhraseTags.getPhraseText(583);
        else
            return PhraseTags.getPhraseText(584);
    }

    /**
     * Any toggled value is accepted.
     */
    protected boolean validate() {
        return true;
    }

    protected Feature[] getEditFeatures() {
        Feature [] editFeatures;
        Feature yesFeature;
        Feature noFeature;
        boolean isChecked;
		
        editFeatures = new Feature[3];

        // Checked only when the text equals phrase 583; text from toLocalizedString counts only if
        // it matches that phrase.
        isChecked = (getValue().equals(PhraseTags.getPhraseText(583)));
	  
        editFeatures[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
	
        // When checked, NO gets 0 and YES 1; unchecked reverses them.
        noFeature = new ApplicationFeature (Features.NO.toString(),
                                            true, 
                                            isChecked ?  0 : 1, 
                                            Features.NO, 1069);

        yesFeature = new ApplicationFeature (Features.YES.toString(),
                                             true,
                                             isChecked ? 1 : 0, 
                                             Features.YES, 1068);
		
        editFeatures[1] = noFeature;
        editFeatures[2] = yesFeature;
        return editFeatures;
    }

    /*
     *  String that can be viewed for this item.
     */
	
    public String showValue() {
        // Phrase 1332 for an on text (772 or 583), otherwise 1333.
        if (getValue().equals(PhraseTags.getPhraseText(772)) ||
            getValue().equals(PhraseTags.getPhraseText(583))) {

            return PhraseTags.getPhraseText(1332);
        }
        else {
            return PhraseTags.getPhraseText(1333);

        }
    }
}
