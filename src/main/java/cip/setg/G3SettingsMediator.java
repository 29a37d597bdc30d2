/*
 * Abstract SettingsMediator subtype that adds no members of its own.
 */
package cip.setg;

abstract class G3SettingsMediator extends SettingsMediator {
}//G3SettingsMediator
