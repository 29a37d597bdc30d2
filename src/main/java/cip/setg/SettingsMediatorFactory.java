package cip.setg;

/**
 * Gives the one settings mediator of the phone. The SIP mediator is the only concrete one; it is
 * created on first use, and the callers run its initialize before they rely on the call agent
 * state.
 */
public class SettingsMediatorFactory {

	private static SettingsMediator mediator;

	private SettingsMediatorFactory() {
	}

	/**
	 * Returns the settings mediator, creating it on the first call.
	 */
	public static synchronized SettingsMediator getMediator() {
		if (mediator == null) {
			mediator = new SipSettingsMediator();
		}
		return mediator;
	}

}//SettingsMediatorFactory
