package cip.callui.market;

import cip.app.IFeatureListener;
import cip.app.NavigationKey;
import cip.callui.CallUiHmvcEvents;
import cip.callui.InputModeProperty;
import cip.comp.Component2ControlIF;
import cip.comp.ComponentView;
import cip.sys.SystemManager;

public class LineView extends ComponentView {
	
	/**
	 * Fetched once per view at construction. The cast fails with a ClassCastException if the
	 * property is not an InputModeProperty.
	 */
	private InputModeProperty inputModeProperty = (InputModeProperty) SystemManager.getPropertyManager().
	getProperty("device.system.modules.callui.dialinputmode");
	
	public LineView(Component2ControlIF cif) {
		super(cif);
	}

	/**
	 * Opening is always acceptable
	 */
	protected final boolean openWindow() {

		return true;
	}
	
	/**
	 * A LineView cannot be closed while the call ended view is being shown.
	 */
	protected final boolean closeWindow() {
		// Refusing the close keeps the line view up for as long as OverviewModel reports the
		// call-ended view.
		if ( OverviewModel.isShowingCallEnded() ) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Line View will not hide itself on open.
	 */
	protected final boolean hideItemOnOpen() {
		return false;
	}
	
	/**
	 * Nothing to do
	 */
	protected final void onDispose() {

	}

	/**
	 * Nothing to do
	 */
	protected final void onInitialize() {

	}

	/**
	 * This is final, so subclasses customise opening through onProcessOpen and
	 * getNavigationHelpId. Help indices are set after the superclass open and before the hook
	 * runs.
	 */
	protected final void processOpen() {
		super.processOpen();
		getApplicationProxy().getNavigationFeature(NavigationKey.UP).
			setHelpIndex( getNavigationHelpId(NavigationKey.UP));
		getApplicationProxy().getNavigationFeature(NavigationKey.DOWN).
			setHelpIndex( getNavigationHelpId(NavigationKey.DOWN));
		
		onProcessOpen();
		
	}

	protected final void processClose() {
		super.processClose();
		onProcessClose();
		
	}

	/**
	 * Only command CALL_CONTROL is acted on. It is forwarded to the model as CALL_CONTROL_MODEL with the data. The
	 * customer argument is ignored, and so are all other commands.
	 */
	protected final void myPerformAction(int command, Object customer, Object data) {
		switch (command ) {
		case CallUiHmvcEvents.CALL_CONTROL:
			notifyModel(CallUiHmvcEvents.CALL_CONTROL_MODEL, data);
			break;
		default:
			break;
		}
	}

	public IFeatureListener getFeatureListener() {
		return featureListener;
	}
	
	public boolean useNumeric() {
		return inputModeProperty.isNumeric();
	}

	protected void onProcessOpen() {}

	protected void onProcessClose() {}
	
	/**
	 * Every direction other than UP gets the second id. A null direction throws here.
	 */
	protected int getNavigationHelpId(NavigationKey direction) {
		if ( direction.equals(NavigationKey.UP) ) {
			return 8084;
		} else {
			return 8085;
		}
	}
	
	public boolean isOpen() {
		if (isOpen)
			return true;
		else
			return false;
	}


}
