/*
 * Maps UI feature states to skin icon resources: onInitialize registers eleven state-to-icon pairs
 * for radio buttons, check boxes, locks, certificates and text input modes, and onDispose removes
 * the same eleven keys.
 */
package cip.setg;

import cip.comp.IconFactory;
import cip.g3.r2d.Skin;
import cip.go4.CheckBoxFeature;
import cip.go4.LockFeature;
import cip.go4.RadioButtonFeature;
import cip.midp.lcdui.InputModeFeature;
import cip.sec.CertificateFeature;

final class AppIconFactory extends IconFactory
{

	protected void onInitialize()
	{
		addIcon(RadioButtonFeature.SELECTED_STATE,
				Skin.RESOURCE_ICON_RB_ON);
		addIcon(RadioButtonFeature.UNSELECTED_STATE,
				Skin.RESOURCE_ICON_RB_OFF);
		addIcon(CheckBoxFeature.CHECKED_STATE,
				Skin.RESOURCE_ICON_CHECKED);
		// An unchecked box shows the generic resource rather than a dedicated unchecked icon.
		addIcon(CheckBoxFeature.UNCHECKED_STATE,
			    Skin.RESOURCE_PLK_GENERIC);
		addIcon(LockFeature.SECURED_STATE,
				Skin.RESOURCE_ICON_LOCKED);
		addIcon(LockFeature.UNSECURED_STATE,
				Skin.RESOURCE_ICON_UNLOCKED);
		addIcon(LockFeature.AUTHENTICATED_STATE,
				Skin.RESOURCE_ICON_AUTHENTICATEDCALLMANAGER);
		addIcon(CertificateFeature.CERTIFIED_STATE,
				Skin.RESOURCE_ICON_CERTIFICATE);
		// The three input-mode states select icons for digit, uppercase Latin and lowercase Latin
		// entry.
		addIcon(InputModeFeature.IS_LATIN_DIGITS_STATE, 
				Skin.RESOURCE_MIDP_INPUT_123);
		addIcon(InputModeFeature.MIDP_UPPERCASE_LATIN_STATE, 
				Skin.RESOURCE_MIDP_INPUT_ABC);
		addIcon(InputModeFeature.MIDP_LOWERCASE_LATIN_STATE, 
				Skin.RESOURCE_MIDP_INPUT_abc);
		
	}

	/**
	 * Removes exactly the keys onInitialize adds, so any new addIcon call needs a matching
	 * removeIcon here.
	 */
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
		removeIcon(InputModeFeature.IS_LATIN_DIGITS_STATE);
		removeIcon(InputModeFeature.MIDP_UPPERCASE_LATIN_STATE);
		removeIcon(InputModeFeature.MIDP_LOWERCASE_LATIN_STATE);
	}
}
