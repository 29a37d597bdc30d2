package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

/**
 * WideBandBooleanOptionItemModel is the boolean option item model for the
 * wideband handset and headset settings. When the UI control of the setting
 * is off, the item is disabled and shows the administrative value.
 */
public final class WideBandBooleanOptionItemModel
    extends BooleanOptionItemModel
{
    /**
     * WideBand UI Control property for the Headset
     */
    private BooleanProperty widebandHeadsetUIControl;

    /**
     * WideBand UI Control property for the Handset
     */
    private BooleanProperty widebandHandsetUIControl;

    /**
     * WideBand Administarative property for the Handset
     */
    private WideBandAdminHandsetProperty adminHandsetWideband;

    /**
     * WideBand Administarative property for the Headset
     */
    private BooleanProperty adminHeadsetWideband;

    /**
     * Holds a listener on the Wideband UI Settings Properties.
     * The current value of the property will be notifed when it changes.
     */
    private IPropertyListener theWideBandSettingsPropertyListener;

    /**
     * Constructor.
     * @param pName The name
     * @param pMenuItemName The menu item
     * @param pPropertyName The propertyName
     * @param pUIText The text to display in the item
     * @param pItemComponent The UI handler
     * @param pFeature The parent feature
     * @param pRequireUnlock True if the model is lockable
     */
    WideBandBooleanOptionItemModel(
        String pName,
        MenuItems pMenuItemName,
        String pPropertyName,
        String pUIText,
        ItemComponentInterface pItemComponent,
        Feature pFeature,
        boolean pRequireUnlock)
    {
        super(pName,
              pMenuItemName,
              pPropertyName,
              pUIText,
              pItemComponent,
              pFeature,
              pRequireUnlock);

    }

    /**
     * @see ItemModel#initialize()
     */
    protected void initialize()
    {
        // The properties are fetched here, not in the constructor. They must be set before
        // addPropertyListeners and isEnabled use them below. The casts throw if a property has
        // another type.
        widebandHeadsetUIControl = (BooleanProperty)
                SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.headsetwidebanduicontrol");
        widebandHandsetUIControl = (BooleanProperty)
                SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.handsetwidebanduicontrol");
        adminHandsetWideband = (WideBandAdminHandsetProperty)
                SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.handsetwidebandenable");
        adminHeadsetWideband = (BooleanProperty)
                SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.headsetwidebandenable");

        // One listener serves all four properties. Any change recomputes the enabled state and the
        // shown text.
        theWideBandSettingsPropertyListener = new IPropertyListener()
        {
          // @see IPropertyListener#propertyChanged(Property property)
          public void propertyChanged(Property property)
          {
            if (property.getName().equals("device.settings.config.vendorconfig.headsetwidebanduicontrol")||
                property.getName().equals("device.settings.config.vendorconfig.handsetwidebanduicontrol")||
                property.getName().equals("device.settings.config.vendorconfig.handsetwidebandenable")||
                property.getName().equals("device.settings.config.vendorconfig.headsetwidebandenable"))
            {
              getFeature().setEnabled(isEnabled(),false);
              WideBandBooleanOptionItemModel.this.setData(getValue());
            }
          }

          // @see IPropertyListener#propertyRemoved(Property property)
           public void propertyRemoved(Property property)
          {
          }

          // @see IPropertyListener#propertyAdded(Property property)
          public void propertyAdded(Property property)
          {
          }
        };

       // Listeners and the enabled state are set up before the base class initializes.
       addPropertyListeners();
       getFeature().setEnabled(isEnabled());

       super.initialize();
    }

   /**
    * Add listeners for property change notification.
    *
    */
    private void addPropertyListeners()
    {
        // Only the two wideband menu names get listeners. A null menu or any other name registers
        // none. These name checks must match removePropertyListeners, so that every added listener
        // is removed.
        if (theMenu != null)
        {
            if (theMenu.name.equals("Wideband Handset"))
            {
                widebandHandsetUIControl.addListener(theWideBandSettingsPropertyListener);
                adminHandsetWideband.addListener(theWideBandSettingsPropertyListener);
            }
            else if (theMenu.name.equals("Wideband Headset"))
            {
                widebandHeadsetUIControl.addListener(theWideBandSettingsPropertyListener);
                adminHeadsetWideband.addListener(theWideBandSettingsPropertyListener);
            }
        }
    }

   /**
    * Remove listeners for property change notification.
    *
    */
    private void removePropertyListeners()
    {
        if (theMenu != null)
        {
            if (theMenu.name.equals("Wideband Handset"))
            {
                widebandHandsetUIControl.removeListener(theWideBandSettingsPropertyListener);
                adminHandsetWideband.removeListener(theWideBandSettingsPropertyListener);
            }
            else if (theMenu.name.equals("Wideband Headset"))
            {
                widebandHeadsetUIControl.removeListener(theWideBandSettingsPropertyListener);
                adminHeadsetWideband.removeListener(theWideBandSettingsPropertyListener);
            }
        }
    }

    /**
    * Checks if the wideband uicontrol boolean is enabled.
    *
    */
    private boolean isEnabled()
    {
        // With no menu or an unknown name, the item counts as enabled and getValue falls back to
        // the base value.
        if (theMenu != null)
        {
            if (theMenu.name.equals("Wideband Handset"))
            {
                return widebandHandsetUIControl.getValue();
            }
            else if (theMenu.name.equals("Wideband Headset"))
            {
                return widebandHeadsetUIControl.getValue();
            }
        }

        return true;
    }

    /**
     * Set the maximum number of options in the options menu.
     */
    protected void setMaxFeatures()
    {
       // Create a new features object
       Feature[] menuFeatures = new Feature[1];

       menuFeatures[0] = null;
       // setMaxFeatures and setMinFeatures build the same single-entry list holding only the exit
       // feature, so no toggle is offered in the options menu.
       menuFeatures[0] = Features.createApplicationFeature(Features.EXIT,
               1016);

       // Now inform anyone who cares through the listener.
       setDynamicFeatures(menuFeatures);
    }

    /**
     * Set the minumum number of options in the options menu.
     */
    protected void setMinFeatures()
    {
       // Create a new features object
       Feature[] menuFeatures = new Feature[1];

       menuFeatures[0] = null;

       menuFeatures[0] = Features.createApplicationFeature(Features.EXIT,
               1016);


       // Now inform anyone who cares through the listener.
       setDynamicFeatures(menuFeatures);
    }

    /**
     * Get the wideband properties
     * @return The value
     */
    public String getValue()
    {
        // When the UI control is off, the administrative value is shown instead of the user
        // setting: phrase 772 for true, 773 for false.
        if (isEnabled())
        {
            return super.getValue();
        }
        else
        {
          // isEnabled returns false only when theMenu is non-null and its name matches one of the
          // two wideband names, so theMenu is not null here.
          if (theMenu.name.equals("Wideband Handset"))
          {
              if (adminHandsetWideband.isAdminWidebandHandsetEnabled())
              {
                  return PhraseTags.getPhraseText(772);
              }
              else
              {
                  return PhraseTags.getPhraseText(773);
              }
          }
          else if (theMenu.name.equals("Wideband Headset"))
          {
              if (adminHeadsetWideband.getValue())
              {
                  return PhraseTags.getPhraseText(772);
              }
              else
              {
                  return PhraseTags.getPhraseText(773);
              }
          }
        }

        return super.getValue();
    }

    /**
     * Dispose the model
     */
    protected void dispose()
    {
		// The menu name must still be the one seen at initialize, or the listeners added then are
		// not removed.
		super.dispose();
        removePropertyListeners();
    }
}
