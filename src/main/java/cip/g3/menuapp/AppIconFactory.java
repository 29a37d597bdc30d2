/*
 * Registers the locked and unlocked icon resources for the two LockFeature states on initialize,
 * and removes both mappings on dispose.
 */
package cip.g3.menuapp;

import cip.comp.IconFactory;
import cip.g3.r2d.Skin;
import cip.go4.LockFeature;

class AppIconFactory extends IconFactory
{
protected void onInitialize()
{
	addIcon(LockFeature.SECURED_STATE, Skin.RESOURCE_ICON_LOCKED);
	addIcon(LockFeature.UNSECURED_STATE, Skin.RESOURCE_ICON_UNLOCKED);
}

protected void onDispose()
{
	removeIcon(LockFeature.SECURED_STATE);
	removeIcon(LockFeature.UNSECURED_STATE);
}
}
