/*
 * Settings mediator that decides which SIP call-feature settings the user may edit.
 * onCanBeEditable returns true for a fixed set of six keys and false for any other, while
 * onIsEditable answers for the same keys by reading a companion usermodifiable BooleanProperty
 * from the system property manager. The other callbacks accept any input, allow no erasing, return
 * empty strings and do nothing on save, revert, validation or factory reset. main only constructs
 * an instance.
 */
package cip.setg;

import cip.props.BooleanProperty;
import cip.props.Property;
import cip.sys.SystemManager;

/**
 *  Settings mediator for the SIP call feature settings.
 */
public class SipSettingsMediator extends G3SettingsMediator {

	public static void main(String[] args)
	{
		new SipSettingsMediator();
	}

	public boolean onIsEditable(String arg)
	{
		// Each branch maps a setting key to its companion flag key and returns the flag's current
		// value; an unlisted key returns false, and a null key throws NullPointerException here.
		// Each flag property must be a BooleanProperty for the cast to succeed.
		if (arg.equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
		{
			BooleanProperty dndocntrol_usermodifiable = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.sipprofile.sipcallfeatures.dndcontrol_usermodifiable");
			return (dndocntrol_usermodifiable.getValue());
		}
		else if (arg.equals("device.settings.config.sipprofile.sipcallfeatures.calleridblocking"))
		{
			BooleanProperty callerIdBlockingUserModifiable = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.sipprofile.sipcallfeatures.calleridblocking_usermodifiable");
			return (callerIdBlockingUserModifiable.getValue());
		}
		else if (arg.equals("device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock"))
		{
			BooleanProperty reg33Compliance_userModifiable = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock_usermodifiable");
			return (reg33Compliance_userModifiable.getValue());
		}
		else if (arg.equals("device.settings.config.sipprofile.sipcallfeatutures.callholdringback"))
		{
			BooleanProperty reg45Compliance_userModifiable = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.sipprofile.sipcallfeatutures.callholdringback_usermodifiable");
			return (reg45Compliance_userModifiable.getValue());
		}
		else if (arg.equals("device.settings.config.sipprofile.stuttermsgwaiting"))
		{
			BooleanProperty userModifiable = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.sipprofile.stuttermsgwaiting_usermodifiable");
			return (userModifiable.getValue());
		}
		else if (arg.equals("device.config.blfenabled"))
		{
			// Unlike the other keys, whose flags share their own prefix, device.config.blfenabled
			// is gated by a flag under the commonprofile branch.
			BooleanProperty userModifiable = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.commonprofile.calllogblfenabled_usermodifiable");
			return (userModifiable.getValue());
		}
		else
		{
			return (false);
		}
	}

	public void onValidated(Property property) {
	}

	public String onErase(String key, String newValue) {
		return "";
	}

	public void onFactoryReset() {
	}

	public void onSettingsReverted(String key) {
	}

	public void onSettingsSaved(String key) {
	}

	/**
	 * The same six keys as onIsEditable return true here whatever their flags hold, so a key can
	 * pass this check while onIsEditable still reports false.
	 */
	public boolean onCanBeEditable(String key) {
		if (key.equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
		{
			return (true);
		}
		else if (key.equals("device.settings.config.sipprofile.sipcallfeatures.calleridblocking"))
		{
			return (true);
		}
		else if (key.equals("device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock"))
		{
			return (true);
		}
		else if (key.equals("device.settings.config.sipprofile.sipcallfeatutures.callholdringback"))
		{
			return (true);
		}
		else if (key.equals("device.settings.config.sipprofile.stuttermsgwaiting"))
		{
			return (true);
		}
		else if (key.equals("device.config.blfenabled"))
		{
			return (true);
		}
		else
		{
			return (false);
		}
	}

	/**
	 * No key is ever erasable.
	 */
	public boolean onIsErasable(String key) {
		return false;
	}

	/**
	 * Any input is accepted for any property.
	 */
	public boolean onIsValid(Property property, Object userInput) {
		return true;
	}

	public String onCanCommit(String key) {
		return "";	
	}

}
