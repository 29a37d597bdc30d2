/*
 * Drives a PIN entry item that is edited in the alphanumeric input mode. While editing it offers
 * BACK, SUBMIT and a delete key. On SUBMIT it adds and opens a child confirmer that shows an alert
 * whose only soft key is BACK. The confirmer reports its soft keys back through
 * confrimerSoftkeyFeatureInvoked, which removes it on BACK or CANCEL. Validation hands the typed
 * editValue to the property's provisional interface.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.Component;
import cip.comp.ComponentModel;
import cip.g3.r2d.Skin;
import cip.go4.ConfirmModel;
import cip.go4.Confirmer;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.util.StringEnum;

/**
 * BTEnterPINModel.
 */ 
/*package*/ class BTEnterPINModel extends OpenableItemModel { 

	
    /**
     * Constructor for BTEnterPINModel.
     */

    /*package*/ BTEnterPINModel(String name, String title, String propertyName, String key, Feature theFeature) {
        super(name,title,propertyName,key, theFeature);
    }


    /**
     * Three soft keys in a fixed order: BACK gets soft key type 1, delete gets type 2, and SUBMIT
     * keeps the default type.
     */
    protected Feature[] getEditFeatures() {
        Feature features[] = new Feature[3];

        features[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
        features[1] = Features.createApplicationFeature(Features.SUBMIT, 1015);
        features[2] = Features.createApplicationFeature(Features.NEW_DELETE, 1015).setSKType(2);

        return features;
    }
	
    public StringEnum getInputMode(){
        return KateProperty.KATE_ALPHA;
    }
	
    /**
     * The result is whatever the provisional interface reports when it stores editValue, so a
     * value it rejects fails validation.
     */
    protected boolean validate() {
        return getItemProperty().getProvisionalIF().setProvisionalValue(editValue);

    }

    public boolean useKate (){
        return true;
    }
    protected Feature[] getValidateFeatures (){
        Feature []myFeature = null;
        myFeature = new Feature[1];
        myFeature[0] = null;
        myFeature[0] =Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
        return myFeature;
    }
    
    /**
     * Only BACK or CANCEL remove the confirmer, and any other feature leaves it open. theConfirmer
     * must be a ConfirmModel or the cast throws.
     */
    public void confrimerSoftkeyFeatureInvoked(Feature theFeature, int confirmed, ComponentModel theConfirmer) {
        if (theFeature.getData().equals(Features.CANCEL) || theFeature.getData().equals(Features.BACK)) {
             
             ((ConfirmModel)theConfirmer).myRemoveMe();
        }
    }

    protected void featureInvoked(Feature theFeature, int theId) {
        // BACK closes the item only while it is opened. A BACK that arrives while closed falls
        // through to the last branch and reaches the superclass.
        if (theFeature.getData().equals(Features.BACK) && opened) {
            closeMe();
        
        } else if (theFeature.getData().equals(Features.SUBMIT)) {
            // The confirmer is added as a child first and then opened by its own name.
            Component confirmer = new Confirmer(getApplicationProxy(),
                                                "Confirm", getValidateFeatures(),
                                                new Confirmer.MyData(Skin.RESOURCE_ICON_ALERT, null, null, "The PIN code is wrong. Please try again."),this);
            addChild(confirmer);           
            openChild(confirmer.getName());
        } else {
            super.featureInvoked(theFeature, theId);
        }
        
    }


}
