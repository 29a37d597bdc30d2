package cip.dir;

import cip.app.NavigationKey;
import cip.callui.CallUiHmvcEvents;
import cip.callui.InputModeProperty;
import cip.comp.Component2ControlIF;
import cip.comp.ComponentView;
import cip.sys.SystemManager;

public final class DialerView extends ComponentView {

	public DialerView(Component2ControlIF model) {
		super(model);
	}

	/**
	 * Both calls always report success and do nothing else.
	 */
	public boolean openWindow() {
		return true;
	}

	public boolean closeWindow() {
		return true;
	}

	/**
	 * implement component dispose method
	 */
	protected void onDispose() {}

	protected void onInitialize() {}

	/**
	 * Reads the dial input mode property on every call.
	 */
	public boolean useNumeric() {
		InputModeProperty prop = (InputModeProperty)SystemManager.getPropertyManager().
			getProperty("device.system.modules.callui.dialinputmode");
		return prop.isNumeric();
	}

	/**
     * Process incoming navigation key events.<p>
     * Overrides the default <code>processNavigationKey(NavigationKey)
     * </code> method so as to check for SELECT and notify the model.
     *
     * @param   key The NavigationKey pressed by the user.
     */ 
    protected void processNavigationKey(NavigationKey key) {
        if (key == NavigationKey.SELECT) {
            // SELECT reaches the model as this event code, bypassing the default key handling.
            notifyModel(CallUiHmvcEvents.ON_HOOK_DIAL);
        }  else  {
            super.processNavigationKey(key);
        }
    }
}
