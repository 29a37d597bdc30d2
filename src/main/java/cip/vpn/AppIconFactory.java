/*
 * Maps radio-button, check-box, lock and certificate feature states to skin icon resources when
 * the factory initializes, and removes those same mappings when it is disposed.
 */
package cip.vpn;

import cip.comp.IconFactory;
import cip.g3.r2d.Skin;
import cip.go4.CheckBoxFeature;
import cip.go4.LockFeature;
import cip.go4.RadioButtonFeature;
import cip.sec.CertificateFeature;

/**
 * Registers the state icons used by the VPN application.
 *
 */
final class AppIconFactory extends IconFactory
{
   /**
    * Registers eight state-to-icon pairs; every key added here has a matching removeIcon call in
    * onDispose, so a new state needs entries in both methods.
    */
   protected void onInitialize()
   {
      addIcon(RadioButtonFeature.SELECTED_STATE, Skin.RESOURCE_ICON_RB_ON);
      addIcon(RadioButtonFeature.UNSELECTED_STATE, Skin.RESOURCE_ICON_RB_OFF);

      addIcon(CheckBoxFeature.CHECKED_STATE, Skin.RESOURCE_ICON_CB_CHECKED);
      addIcon(CheckBoxFeature.UNCHECKED_STATE, Skin.RESOURCE_ICON_CB_UNCHECKED);

      addIcon(LockFeature.SECURED_STATE, Skin.RESOURCE_ICON_LOCKED);
      addIcon(LockFeature.UNSECURED_STATE, Skin.RESOURCE_ICON_UNLOCKED);
      // The lock feature has a third state besides secured and unsecured, shown with the
      // authenticated call manager icon.
      addIcon(LockFeature.AUTHENTICATED_STATE, Skin.RESOURCE_ICON_AUTHENTICATEDCALLMANAGER);

      addIcon(CertificateFeature.CERTIFIED_STATE, Skin.RESOURCE_ICON_CERTIFICATE);
   }

   protected void onDispose()
   {
      removeIcon(RadioButtonFeature.SELECTED_STATE);
      removeIcon(RadioButtonFeature.UNSELECTED_STATE);

      removeIcon(CheckBoxFeature.CHECKED_STATE);
      removeIcon(CheckBoxFeature.UNCHECKED_STATE);

      removeIcon(LockFeature.SECURED_STATE);
      removeIcon(LockFeature.UNSECURED_STATE);
      removeIcon(LockFeature.AUTHENTICATED_STATE);

      removeIcon(CertificateFeature.CERTIFIED_STATE);
   }
}
