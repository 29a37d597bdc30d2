/*
 * Shows a line key on a sidecar add-on module. The constructor subscribes to both modules' online
 * properties, and for a module that is already online it commits and notifies the property, so the
 * listener sees that module. The listener sets kemIndex to 1 or 2 when this line's slot lies on
 * the module that came online. When that module goes offline, the listener resets kemIndex and the
 * cached pre* values. onDraw does nothing while kemIndex is 0; otherwise it sends text and state
 * only when they differ from the cached values.
 */
package cip.callui.market;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callui.TraceDefaults;
import cip.cfg.DeviceLines;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sidecar.ISidecar;
import cip.sys.SystemManager;

public final class SidecarLineItemDisplay extends LineItemDisplay {

	/**
	 * Display line count; the listener treats slots above it as add-on module slots.
	 */
	private static final int myLineCount = DeviceLines.getDisplayLineCount();
	private BooleanProperty module1Online;
	private BooleanProperty module2Online;
	final ISidecar sidecarInterface;
	private int module1LineCount;
	private int module2LineCount;
	private int position;
	/**
	 * preText and the three pre* ints are the values last sent to the sidecar. They start as ""
	 * and -1, so the first draw sends the real values unless those happen to match.
	 */
	private String preText = "";
	private int preState = -1;
	private int preLineType = -1;
	private int preMessageState = -1;
	/**
	 * 0 means the line is not on an online module; 1 or 2 names the module that holds this line.
	 */
	private int kemIndex = 0;

	public SidecarLineItemDisplay(final Feature displayLineFeature, final Feature longLabelFeature, final int lineNumber) {
		super(displayLineFeature, longLabelFeature, lineNumber);
		this.sidecarInterface = (ISidecar)SystemManager.
								getService(ISidecar.class).
								getInterface(ISidecar.class);
		this.position = lineNumber;

		this.module1Online = (BooleanProperty)
						SystemManager.getPropertyManager().getProperty(
							"device.settings.sidecar.online.1");
		this.module1Online.addListener(thePropertyListener);
		// Committing an already-online property triggers the listener, so kemIndex can be set
		// during construction.
		if (this.module1Online.getValue())
			this.module1Online.commitPropertyAndNotify();

		this.module2Online = (BooleanProperty)
						SystemManager.getPropertyManager().getProperty(
							"device.settings.sidecar.online.2");
		this.module2Online.addListener(thePropertyListener);
		if (this.module2Online.getValue())
			this.module2Online.commitPropertyAndNotify();

	}

	protected void onDraw() {
		if (kemIndex == 0)
			return;

		// With an empty label the DN is shown with the first two flags true; otherwise the label
		// is shown with them false. Focus is always passed as the last flag.
		if (getLabel().equals("")) {
			// The text is resent only when it changes; for example, drawing label "A" twice makes
			// a single setText call.
			if (!preText.equals(getDn())) {
				preText = getDn();
				sidecarInterface.setText(getPosition() + 1, preText, true, true, haveFocus());
			}
		} else {
			if (!preText.equals(getLabel())) {
				preText = getLabel();
				sidecarInterface.setText(getPosition() + 1, preText, false, false, haveFocus());
			}
		}
		// A change in any one of state, message state or line type resends all three and drives
		// the LED from the new state.
		if (preState != getState() || preMessageState != getMessageState() || preLineType != lineType) {
			preState = getState();
			preMessageState = getMessageState();
			preLineType = lineType;

			sidecarInterface.setState(getPosition() + 1, 
									  CallControlState.getState(preState), 
									  preMessageState,
									  preLineType);
			controlLed(preState);
		}
	}

	protected void onSetLocation() {}

	/**
	 * Pausing and resuming do nothing for a sidecar line.
	 */
	public void pauseMe() {}

	public void resumeMe() {}

	private IPropertyListener thePropertyListener = new IPropertyListener()
		{
			public void propertyChanged(final Property property)
			{
				String name = property.getName();
				if (name.equals("device.settings.sidecar.online.1"))
				{
					boolean value = ((BooleanProperty)property).getValue();
					if (value)
					{
						try
						{
							// Example: with myLineCount 6 and 20 lines on module 1, position 6
							// gives slot 7, which is inside the range 7 to 26, so kemIndex becomes
							// 1.
							module1LineCount = ((IntegerProperty)SystemManager.getPropertyManager().getProperty(
								"device.settings.sidecar.addonmodule1.deviceline")).getValue();
						}
						catch (PropertyException e)
						{
							if (TraceDefaults.checkLevel(Level.DEBUG))
								TraceDefaults.traceInterface.debug(getClass().getName(),
									"?", e.getMessage());
						}
						// this line lies on the first add-on module
						if (position + 1 > myLineCount && position + 1 < myLineCount + 1 + module1LineCount) 
						{
							kemIndex = 1;
							onDraw();
						}
					} else if (!value && kemIndex == 1) {
						// module went offline: forget the cached state so it is redrawn later
						preText = "";
						preState = -1;
						preLineType = -1;
						preMessageState = -1;
						kemIndex = 0;
					}
				}
				else if  (name.equals("device.settings.sidecar.online.2"))
				{
					boolean value = ((BooleanProperty)property).getValue();
					if (value)
					{
						try
						{
							// Module 2's range starts after module 1's, so both counts are read. A
							// failure leaves the counts not yet read at their earlier values.
							module1LineCount = ((IntegerProperty)SystemManager.getPropertyManager().getProperty(
								"device.settings.sidecar.addonmodule1.deviceline")).getValue();
							module2LineCount = ((IntegerProperty)SystemManager.getPropertyManager().getProperty(
								"device.settings.sidecar.addonmodule2.deviceline")).getValue();
						}
						catch (PropertyException e)
						{
							if (TraceDefaults.checkLevel(Level.DEBUG))
								TraceDefaults.traceInterface.debug(getClass().getName(),
									"?", e.getMessage());
						}
						// this line lies on the second add-on module
						if (position + 1 > myLineCount + module1LineCount && position + 1 < myLineCount + module1LineCount + module2LineCount + 1) 
						{
							kemIndex = 2;
							onDraw();
						}
					} else if (!value && kemIndex == 2) {
						preText = "";
						preState = -1;
						preLineType = -1;
						preMessageState = -1;
						kemIndex = 0;
					}
				}
			}
			public void propertyRemoved(final Property property)
			{
			}
			public void propertyAdded(final Property property)
			{
			}
		};

	/**
	 * Does nothing, and the superclass initialization is not called.
	 */
	protected final void itemInitialize()
	{
	}

	protected void itemDispose()
	{
		// The superclass is disposed first, then the listener is detached from both module
		// properties if they were obtained.
		super.itemDispose();
		if(module1Online != null)
			module1Online.removeListener(thePropertyListener);

		if(module2Online != null)
			module2Online.removeListener(thePropertyListener);
	}

}
