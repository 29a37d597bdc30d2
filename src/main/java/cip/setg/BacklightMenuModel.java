/*
 * Toggles the backlight on or off through the boolean property "device.settings.backlight".
 * initialize fetches the property and installs a minimal soft key set. activated then installs
 * BACK, ON and OFF, with flags that reflect the current value. Choosing ON or OFF writes the
 * property, adjusts the LCD and touch state, commits, and rebuilds the soft keys. Leaving while
 * closed drops the soft keys back to BACK only.
 */
package cip.setg;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.comp.ComponentModel;
import cip.g3.r2d.R2d;
import cip.go4.Features;
import cip.go4.FullDisplayModelInformation;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.PropertyException;
import cip.sys.SystemManager;

public class BacklightMenuModel extends ComponentModel 
    implements FullDisplayModelInformation {

    /**
     * Stays null until initialize fetches it. getFeatures, featureInvoked and getValue all
     * dereference it, so they rely on that fetch having succeeded.
     */
    private BooleanProperty backlight = null;

    /**
     * Constructor for BacklightMenuModel.
     * @param experimentMenu 
     * @param theFeature 
     */
    
    
    public BacklightMenuModel(String experimentMenu, Feature theFeature) {
        super(experimentMenu, theFeature);
    }

    protected void pauseMe() {
    }
	
    protected void resumeMe() {
    }
	
    protected Feature[] getFeatures() {
        Feature [] theFeatures = new Feature[3];
		
        theFeatures[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
	
        // The third argument is 1 on whichever of ON or OFF matches the current backlight value
        // and 0 on the other. For example, with the backlight on, ON gets 1 and OFF gets 0.
        theFeatures[1] = new ApplicationFeature (Features.ON.toString(),
                                                 true, 
                                                 backlight.getValue()?1:0 ,
                                                 Features.ON, 1069);

        theFeatures[2] = new ApplicationFeature (Features.OFF.toString(),
                                                 true,
                                                 backlight.getValue()?0:1, 
                                                 Features.OFF, 1068);
        return theFeatures;
	

    }

    /**
     * The reduced set used while the item is not opened: only BACK.
     */
    protected void setMinFeatures() {
        Feature [] theMinFeatures = new Feature[1];
		
        theMinFeatures[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
		
        // set the min features
        setDynamicFeatures(theMinFeatures);


    }
	
    protected void featureInvoked(Feature theFeature, int theId) {
	
        // BACK removes the component outright rather than closing it.
        if (theFeature.getData().equals(Features.BACK)) {
            removeMe();
        }
        else if (theFeature.getData().equals(Features.ON)) { 
            // The order is: update the property, adjust the hardware, commit, then rebuild the
            // soft keys so their 1/0 flags follow the new value, and finally refresh the full
            // display.
            backlight.setValue(true);
            R2d.adjustLCD (1, 1);
            R2d.setTouchState(true);
            backlight.commit();
            setDynamicFeatures(getFeatures());
            setFullData(this);

        } else if (theFeature.getData().equals(Features.OFF)) {
            // OFF switches touch input off before changing the LCD, which is the reverse of the ON
            // order.
            backlight.setValue(false);
            R2d.setTouchState(false);
            R2d.adjustLCD (1, 0);
            backlight.commit();
            setDynamicFeatures(getFeatures());
            setFullData(this);

        }

    }


    protected void deactivated() {
        // Falls back to the minimal soft keys only when the item is closed and already
        // initialized; otherwise the current set stays.
        if (!opened && isInitialized()) {
            setMinFeatures();
	
        }
		
        super.deactivated();
    }

    protected void initialize() {
        setTitle(getLabel());
        setFullData(this);
        setMinFeatures();

        // The hook runs before the property is fetched, so an override cannot read backlight yet.
        onInitialize();

        try {
            backlight = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.backlight");
        } catch (PropertyException e) {
            // On failure only a message is printed, and backlight stays null.
            System.out.println("### Failed to get BacklightProperty excep: " + e.getMessage());
        }
    }
 
    protected void onInitialize() {}

    /**
     * Activation marks the item highlighted and opens it at once.
     */
    protected void activate() {
        highlited = true;
        openMe();
    }

    protected void activate(int theData) {
    }

    protected void activated(int transIn) {
        setDynamicFeatures(getFeatures());
        super.activated(transIn);
    }

    protected void dispose() {}

    /**
     * Returns the value.
     * @return String
     */
    public String getValue() {
        
        // Phrase 1454 is shown when the backlight is on and phrase 1455 when it is off.
        if (backlight.getValue())
            return PhraseTags.getPhraseText(1454);
        return PhraseTags.getPhraseText(1455);

    }

    /**
     * Every data update rebuilds the soft keys from the current property value.
     */
    protected void updateData(Object theProviderData, int theMessageType) {
	
        setDynamicFeatures(getFeatures());
	
    }
	
	
	

}
