/*
 * A boolean option item for EAP authentication whose edit softkey is enabled only while a vendor
 * integer control property is absent or holds 0. initialize looks up that property and subscribes
 * a listener that re-evaluates the enabled state whenever it changes. It then sets the initial
 * state before running the superclass initialization. Both softkey builders apply the same check
 * to the edit key, and dispose removes the listener.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItems;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.SystemManager;

/**
 * This class inherits from BooleanOptionItemModel
 */
public final class EapAuthenticationModel extends BooleanOptionItemModel
{
    /**
     * May be null if the property manager has no such property. Every use checks for null.
     */
    private IntegerProperty eapAuthenticationControl;
    private IPropertyListener theEapPropertyListener;
    /**
     * Only this value leaves editing to the user. Any other value disables the edit feature.
     */
    private final int EAP_AUTHENTICATION_USER_CONTROLLED = 0;

    EapAuthenticationModel(String propertyName, MenuItems menu, String property, String description, 
            ItemComponentInterface model, Feature feature, boolean requireUnlock)
    {
        super(propertyName, menu, property, description, model, feature, requireUnlock);
    }

    protected void initialize()
    {
        // Looks up the vendor control property by name and casts it to IntegerProperty.
        eapAuthenticationControl = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.eapauthentication");

        theEapPropertyListener = new IPropertyListener()
            {
                public void propertyChanged(Property p)
                {
                    // update the feature's enabled state when the control property changes
                    if(p.equals(eapAuthenticationControl))
                    {
                        // Reacts only to the control property. Changes reported for any other
                        // property are ignored.
                        getFeature().setEnabled(isEnabled(), false);
                    }
                }

                public void propertyRemoved(Property p) {};
                public void propertyAdded(Property p) {};
            };

        // The listener is registered only when the property exists. Otherwise isEnabled stays
        // true.
        if(eapAuthenticationControl != null)
        {
            eapAuthenticationControl.addListener(theEapPropertyListener);
        }
        
        // The enabled state is set before super.initialize runs.
        getFeature().setEnabled(isEnabled());
        
        super.initialize();
    }
    
    /**
     * True when the control property is absent or holds 0.
     */
    private boolean isEnabled()
    {
        return ((eapAuthenticationControl == null || (eapAuthenticationControl.getValue()) == EAP_AUTHENTICATION_USER_CONTROLLED) ?
            true : false);
    }
    
    /**
     * Overrides the setMaxFeatures method to enable or disable the edit button
     */
    protected void setMaxFeatures()
    {
        Feature features[] = { null, null };
        features[0] = Features.createApplicationFeature(Features.EXIT, 1016);
        features[1] = Features.createApplicationFeature(Features.EDIT, 1015);
        // The edit key is always present here, but it is enabled only under the control-property
        // rule.
        features[1].setEnabled(isEnabled());
        setDynamicFeatures(features);
    }
    /**
     * Overrides the setMinFeatures method to enable or disable the edit button
     */
    protected void setMinFeatures()
    {
        Feature features[] = { null, null };
        features[0] = Features.createApplicationFeature(Features.EXIT, 1016);
        // The edit key appears only when the lock is off or unlocking is not required. When it
        // appears, its enabled state follows the control property.
        if(!lockProperty.getValue() || !requireUnlock)
        {
            features[1] = Features.createApplicationFeature(Features.EDIT, 1015);
            features[1].setEnabled(isEnabled());
        }
        setDynamicFeatures(features);
    }

    protected void dispose()
    {
        super.dispose();
        // Guarded because the control property may never have been found, in which case no
        // listener was added.
        if(eapAuthenticationControl != null)
        {
            eapAuthenticationControl.removeListener(theEapPropertyListener);
        }
    }
}
