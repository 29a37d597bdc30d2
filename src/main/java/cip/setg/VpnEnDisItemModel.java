/*
 * Model for a menu item that switches VPN on or off through a boolean item property. initialize
 * registers a listener on the VPN mode property so that outside changes refresh the item text, and
 * dispose removes that listener, so the two calls must stay paired. setMinFeatures builds the
 * options menu: an exit entry, plus an enable or disable entry from getDynamicFeature that is
 * active only when VPN is configured and auto network detect is off. featureInvoked writes the
 * chosen value, marks it validated through the mediator, rebuilds the options and refreshes the
 * item. getValue and getDynamicFeature both let a pending provisional value win over the stored
 * one.
 */
package cip.setg;

import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.Provisional;
import cip.sys.SystemManager;

/**
 * This class is the model for VPN items.  Describes what the menu will
 * display and how it will behave.
 */
class VpnEnDisItemModel extends ItemModel
{

    protected IPropertyListener thePropertyListener = new IPropertyListener()
    {
        // @see IPropertyListener#propertyChanged(Property property)
        public void propertyChanged(Property property)
        {
            if (property.getName().equals("device.settings.security.vpn.mode"))
            {
                // Only the VPN mode property triggers a refresh, and the new text comes from
                // getValue, which reads the item's own property or its pending provisional value.
                VpnEnDisItemModel.this.setData(getValue());
            }
        }

        // @see IPropertyListener#propertyAdded(Property pProperty)
        public void propertyAdded(Property pProperty)
        {
        }

        // @see IPropertyListener#propertyRemoved(Property pProperty)
        public void propertyRemoved(Property pProperty)
        {
        }
    };

    /**
     * Constructor
     */
    VpnEnDisItemModel(
           String pName,
           String pMenuItemName,
           String pPropertyName,
           String pUIText,
           Feature pFeature,
           boolean pRequireUnlock)
    {
       super(pName, pMenuItemName, pPropertyName, pUIText, pFeature,
             pRequireUnlock);
    }


    /**
     * @see ItemModel#initialize()
     */
    protected void initialize()
    {
        super.initialize();

       // listen for external changes in VPN enable/disable
       SystemManager.getPropertyManager()
                    .getProperty("device.settings.security.vpn.mode").addListener(thePropertyListener);
    }

    /**
     * @see ItemModel#dispose()
     */
    protected void dispose()
    {
        super.dispose();

       // remove listener for external changes in VPN enabled/disabled
       SystemManager.getPropertyManager()
                    .getProperty("device.settings.security.vpn.mode").removeListener(thePropertyListener);
    }

    /**
     * Get the dynamic features.
     */
    protected Feature getDynamicFeature()
    {
        // Returns null when the item is locked and needs unlocking, or when the mediator says the
        // property cannot be edited; setMinFeatures then leaves the dynamic slot empty.
        if ( (lockProperty.getValue() && requireUnlock)
                    || !SettingsMediatorFactory.getMediator().canBeEditable(getItemProperty().getName()))
        {
            // Locked or not editable
            return null;
        }
        else
        {
            Provisional prop = getItemProperty().getProvisionalIF();
            boolean value;


            // The provisional value wins so that the offered action matches a pending edit: with a
            // stored false and a provisional true, the disable feature is returned.
            if (prop.hasProvisionalValue())
            {
                value = ((Boolean)prop.getProvisionalValue()).booleanValue();
            }
            else
            {
                value = ( (BooleanProperty)
                          getItemProperty()).getValue();
            }

            // The menu always offers the opposite of the current value: true gives the disable
            // feature and false gives the enable feature.
            if (value)
            {
                // Disable:
                return Features
                    .createApplicationFeature(Features.DISABLE,
                                              1276);
            }
            else
            {
                // Enable:
                return Features
                    .createApplicationFeature(Features.ENABLE,
                                              1275);
            }
        }
    }


    /**
     * Set the minumum number of options in the options menu.
     */
    protected void setMinFeatures()
    {
        // Create a new features object
       Feature[] menuFeatures = new Feature[5];

       // Slots 0, 3 and 4 stay null; only slot 1 (dynamic) and slot 2 (exit) are filled below.
       menuFeatures[0] = null;
       menuFeatures[1] = null;
       menuFeatures[2] = null;
       menuFeatures[3] = null;
       menuFeatures[4] = null;

        // cancel button
       menuFeatures[2] = Features
                .createApplicationFeature(Features.EXIT,
                                          1016);
       menuFeatures[2].setEnabled(true);
       Feature dynamicFeature = getDynamicFeature();

       if (null != dynamicFeature)
       {
            // get the dynamic feature
            menuFeatures[1] = dynamicFeature;
            // The action starts inactive and becomes active only when both property checks below
            // pass.
            menuFeatures[1].setEnabled(false);

            // With VPN configured true and autonetdetect false, the entry is enabled. If
            // autonetdetect is true, or VPN is not configured, it stays shown but inactive.
            if (((BooleanProperty) SystemManager.getPropertyManager()
                            .getProperty("device.settings.vpn.configured")).getValue())
            {
                if (!((BooleanProperty) SystemManager.getPropertyManager()
                            .getProperty("device.settings.config.vpngroup.autonetdetect")).getValue())
                {
                    menuFeatures[1].setEnabled(true);
                }
            }

            setDynamicFeatures(menuFeatures);
       }
       else
       {
            // The slot is already null, but setDynamicFeatures is still called so that an
            // exit-only menu is published.
            menuFeatures[1] = null;

            // Now inform anyone who cares through the listener.
            setDynamicFeatures(menuFeatures);
       }

    }


    /**
    * Called when a feature is invoked.
    */
    protected void featureInvoked(Feature pFeature, int eventType)
    {
        if (pFeature.getData().equals(Features.DISABLE) ||
            pFeature.getData().equals(Features.ENABLE))
        {
            if (pFeature.getData().equals(Features.ENABLE))
            {
                // Enable writes true only when the value is currently false; Disable writes false
                // unconditionally.
                if (!((BooleanProperty) getItemProperty()).getValue())
                {
                   ( (BooleanProperty) getItemProperty()).setValue(true);
                }
            }
            else
            {
               ( (BooleanProperty) getItemProperty()).setValue(false);
            }

            // Set Provisional to OK.
            SettingsMediatorFactory.getMediator().validated(getItemProperty());

            // Reset the options (dynamic features only).
            if (dynamicFeatureSet != null)
            {
                // A null dynamicFeatureSet means no options menu has been built yet, so the
                // rebuild is skipped.
                setMinFeatures();
            }

            // Refresh the menu item now (the property has changed).
            setData(getValue());
            setFullData(this);
        }
        else
        {
            // Any other feature, such as exit, is handled by the base class.
            super.featureInvoked(pFeature, eventType);
        }
    }


    /**
     * @see ItemModel#getValue
     */
    public String getValue()
    {
        boolean value;
        Provisional prop = getItemProperty().getProvisionalIF();

        // Same precedence as getDynamicFeature. The casts assume a Boolean provisional value and a
        // BooleanProperty item property; any other type throws ClassCastException.
        if (!prop.hasProvisionalValue())
        {
            value = ( (BooleanProperty)
                      getItemProperty()).getValue();
        }
        else
        {
            value = ( (Boolean)
                      getItemProperty().getProvisionalIF().
                      getProvisionalValue()).booleanValue();
        }

        if (value)
        {
            return PhraseTags.getPhraseText(772);
        }
        else
        {
            return PhraseTags.getPhraseText(773);
        }

    }
}
