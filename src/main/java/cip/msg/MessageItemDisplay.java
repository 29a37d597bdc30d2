package cip.msg;

import cip.app.Feature;
import cip.callagent.MessageFeature;
import cip.comp.DrawInformation;
import cip.comp.ItemDisplay;
import cip.g3.userio.InputManager;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;

/**
 * Handle mechanics of displaying the messages application.
 * This ItemDisplay controls the LED in the message key.
 */
public class MessageItemDisplay extends ItemDisplay implements IPropertyListener {

	private final InputManager inputManager;
	private boolean hasMessages = false;
	private boolean ringerActive = false;

	/**
	 * Construct a message display and start listening to the ringer active property.
	 */
	public MessageItemDisplay() {
		// The input manager is resolved once here; every lamp call goes through it.
		inputManager = (InputManager) SystemManager.getService(inputManagerClass == null ? (inputManagerClass = classForName("cip.g3.userio.InputManager")) : inputManagerClass).getInterface(inputManagerClass == null ? (inputManagerClass = classForName("cip.g3.userio.InputManager")) : inputManagerClass);
		try {
			// The listener is added before the value is read, so a change after registration still
			// reaches propertyChanged. If the property cannot be fetched, the exception is only
			// traced, no listener is registered, and ringerActive stays false.
			BooleanProperty ringerProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.mediamanager.ringeractive");
			ringerProperty.addListener(this);
			ringerActive = ringerProperty.getValue();
		}
		catch( PropertyException e ) {
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
		}
	}

	protected void onDraw() {
		controlLed();
	}

	private void setHasMessages(boolean aValue) {
		hasMessages = aValue;
	}

	/**
	 * Sets the lamp by precedence: ringer first, then waiting messages, then upgrade status.
	 */
	private void controlLed() {
		// The upgrade service is fetched again on every call rather than cached.
		IUpgradeService theUpgradeService = (IUpgradeService) SystemManager.getService(upgradeServiceClass == null ? (upgradeServiceClass = classForName("cip.sys.IUpgradeService")) : upgradeServiceClass).getInterface(upgradeServiceClass == null ? (upgradeServiceClass = classForName("cip.sys.IUpgradeService")) : upgradeServiceClass);
		UpgradeStatusIF upgradeStatus = theUpgradeService.getUpgradeStatus();

		if ( ringerActive ) {
			inputManager.lightLamp( 8, 0, 7, 0 );
		}
		else if ( hasMessages ) {
			inputManager.lightLamp( 8, 0, 2, 0 );  
		}
		// otherwise the lamp reflects the upgrade status
		else if (0 == upgradeStatus.getStatus()) {
    		inputManager.lightLamp(8, 0, 1, 0);
		}
		else if (3 == upgradeStatus.getStatus()) {
    		inputManager.lightLamp(8, 0, 1, 1);
		}
		else if ((2 == upgradeStatus.getStatus()) || ((4 == upgradeStatus.getStatus()) && (!upgradeStatus.getLoadId().equals("")))) {
    		inputManager.lightLamp(8, 0, 1, 1);
		}
		else {
		    inputManager.lightLamp( 8, 0, 1, 0 ); 
		}
	}
	static Class inputManagerClass;
	static Class upgradeServiceClass;
	static Class messageFeatureClass;

    /**
     * Callback to display applications whenever a message feature
     * state is changed.
     *
     * @param activatedFeature the <code>MessageFeature</code> containing the
     *								  new state.
     */
	protected void onFeatureChanged(Feature activatedFeature) {
		// Exact class match, so subclasses of MessageFeature are ignored. Any matching feature
		// makes the item visible, whatever its state.
		if (activatedFeature.getClass() == (messageFeatureClass == null ? (messageFeatureClass = classForName("cip.callagent.MessageFeature")) : messageFeatureClass)) {
			setIsVisible(true);
			// The lamp is not redrawn here; the new value shows on the next onDraw or ringer
			// change.
			if (((MessageFeature)activatedFeature).getState() == MessageFeature.STATE_ACTIVE.getId()) {
				setHasMessages(true);
			} else {
				setHasMessages(false);
			}
		}
	}

	protected void onSetLocation() {
		// DO NOTHING FOR NOW
	}

	public DrawInformation getDrawCompleteInformation() {
		return getDrawInformation();
	}

	protected final void itemInitialize() {
		// Nothing special needed here.
	}

	/**
	 * controlLed still applies ringer and upgrade state. The following call then sets the lamp to
	 * the idle-branch pattern, and that pattern is what remains.
	 */
	protected final void itemDispose() {
		// Ensure that if we went inactive, the messages led turns off.
		hasMessages = false;
		controlLed();
		inputManager.lightLamp( 8, 0, 1, 0 );
	}

	/**
	 * Handle notifications when the ringer active property is added. This
	 * method will ultimately control the message key lamp indicator.
	 * 
	 * @param aProperty The ringer active property.
	 */
	public void propertyAdded( Property aProperty ) {
		// An added property is handled like a value change.
		propertyChanged( aProperty );
	}

	/**
	 * Handle notifications when the ringer active property changes value.
	 * This method will ultimately control the message key lamp indicator.
	 * 
	 * @param aProperty The ringer active property.
	 */
	public void propertyChanged( Property aProperty ) {
		// Only the ringer property registers this listener, so the cast holds for it.
		ringerActive = ( (BooleanProperty)aProperty ).getValue();
		controlLed();
	}

	/**
	 * Handle notifications when the ringer active property is removed.
	 * Nothing is done here.
	 * 
	 * @param aProperty The ringer active property.
	 */
	public void propertyRemoved( Property aProperty ) {
	}

    static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
    }
}
