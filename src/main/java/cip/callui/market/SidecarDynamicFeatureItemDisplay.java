/*
 * Shows a dynamic-feature key on a sidecar add-on module. setIcon maps the item's state to an icon
 * id and sends the icon and the label to sidecar slot getPosition() + 1. The constructor gets the
 * sidecar interface and subscribes one listener to the online properties of modules 1 and 2. When
 * a module comes online, the listener reads that module's line count and redraws only if this
 * key's slot falls within that module's range. itemDispose removes the listener from both
 * properties.
 */
package cip.callui.market;

import cip.app.Feature;
import cip.callagent.DirectedCallParkStates;
import cip.callagent.DynamicFeature;
import cip.callagent.ProgrammableLineKeyStates;
import cip.callui.TraceDefaults;
import cip.cfg.DeviceLines;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sidecar.ISidecar;
import cip.snf.BLFStates;
import cip.sys.SystemManager;

final class SidecarDynamicFeatureItemDisplay extends DynamicFeatureItemDisplay {

	/**
	 * Read once for the class; the listener treats slots above this count as add-on module slots.
	 */
	private static final int myLineCount = DeviceLines.getLineCount();
	private BooleanProperty module1Online;
	private BooleanProperty module2Online;
	final ISidecar sidecarInterface;
	/**
	 * Both module counts stay 0 until the listener has read them.
	 */
	private int module1LineCount;
	private int module2LineCount;
	/**
	 * Copy of the constructor position, used by the listener's range checks.
	 */
	private int position;

	SidecarDynamicFeatureItemDisplay(final Feature dynFeature, final int pos) {
		// null is passed as the third superclass argument.
		super(dynFeature, pos, null);

		this.sidecarInterface = (ISidecar)SystemManager.
								getService(ISidecar.class).
								getInterface(ISidecar.class);

		this.position = pos;

		module1Online = (BooleanProperty)
						SystemManager.getPropertyManager().getProperty(
							"device.settings.sidecar.online.1");
		module1Online.addListener(thePropertyListener);

		module2Online = (BooleanProperty)
						SystemManager.getPropertyManager().getProperty(
							"device.settings.sidecar.online.2");
		module2Online.addListener(thePropertyListener);

	}

	protected void setIcon()
	{
		
		// -1 means no state matched, and in that case nothing is sent to the sidecar.
		int iconId = -1;
		
		// States are tested in order and the first match wins, so if two state sets shared an id,
		// the earlier branch would decide the icon.
		if (getState() == DynamicFeature.STATE_OFF.getId()) 
		{
			iconId = 8;
		}
		else if (getState() == DynamicFeature.STATE_ON.getId()) 
		{
			iconId = 7;
		}
		else if (getState() == BLFStates.IDLE.getId()) 
		{
			iconId = 11;
		}
		else if (getState() == BLFStates.DND.getId()) 
		{
			iconId = 20;
		} 
		else if (getState() == BLFStates.IN_USE.getId()) 
		{
			iconId = 12;
		} 
		else if (getState() == BLFStates.ALERTING.getId()) 
		{
			iconId = 21;
		} 
		else if (getState() == BLFStates.UNKNOWN.getId()) 
		{
			iconId = 10;
		} 	 
		else if (getState() == DirectedCallParkStates.IDLE.getId()) 
		{
			iconId = 13;	
		} 	
		else if (getState() == DirectedCallParkStates.IN_USE.getId()) 
		{
			iconId = 14;
		} 						 
		else if (getState() == ProgrammableLineKeyStates.PLK_GENERIC_NO_STATE.getId()) 
		{
			iconId = 15;
		} 
		else if (getState() == ProgrammableLineKeyStates.PLK_MOBILITY_NO_STATE.getId()) 
		{
			iconId = 16;
		} 
		else if (getState() == ProgrammableLineKeyStates.PLK_HOLD_NO_STATE.getId()) 
		{
			iconId = 17;
		} 					 			 
		else if (getState() == ProgrammableLineKeyStates.PLK_CONFERENCE_NO_STATE.getId()) 
		{
			iconId = 18;
		} 	 
		else if (getState() == ProgrammableLineKeyStates.PLK_TRANSFER_NO_STATE.getId()) 
		{
			iconId = 19;
		}
		else if (getState() == DynamicFeature.STATE_DEFAULT_CUSTOM_LAMP.getId()) 
		{
			iconId = 102;
		}	
		else if (getState() == DynamicFeature.STATE_ON_CUSTOM_LAMP.getId()) 
		{
			iconId = 100;
		}
		else if (getState() == DynamicFeature.STATE_OFF_CUSTOM_LAMP.getId()) 
		{
			iconId = 101;
		} 
		

		if (iconId >= 0) {
			// The slot is addressed as getPosition() + 1, and the label is sent with all three
			// flags false.
			this.sidecarInterface.setIcon(getPosition() + 1, iconId);
			this.sidecarInterface.setText(getPosition() + 1, getLabel(), false, false, false);
		}
		
	}

	protected void onSetLocation() {}

	private IPropertyListener thePropertyListener = new IPropertyListener()
		{
			public void propertyChanged(final Property property)
			{
				String name = property.getName();
				if (name.equals("device.settings.sidecar.online.1"))
				{
					boolean value = ((BooleanProperty)property).getValue();
					// A module going offline (false) changes nothing for this key.
					if (value)
					{
						try
						{
							// Example: with myLineCount 6 and module1LineCount 20, slots 7 to 26
							// redraw. If the read fails, the earlier count, 0 before any read, is
							// used instead.
							module1LineCount = ((IntegerProperty)SystemManager.getPropertyManager().getProperty(
								"device.settings.sidecar.addonmodule1.deviceline")).getValue();
						}
						catch (PropertyException e)
						{
							if (TraceDefaults.checkLevel(Level.DEBUG))
								TraceDefaults.traceInterface.debug(getClass().getName(),
									"?", e.getMessage());
						}
						// redraw only when this key lies on the first add-on module
						if (position + 1 > myLineCount && position + 1 < myLineCount + 1 + module1LineCount) 
						{
							onDraw();
						}
					}
				}
				else if  (name.equals("device.settings.sidecar.online.2"))
				{
					boolean value = ((BooleanProperty)property).getValue();
					if (value)
					{
						try
						{
							// module1LineCount is read again here, since module 1 may have come
							// online before this item was built. Example: 6 + 20 + 20 gives
							// position+1 from 27 to 46.
							module2LineCount = ((IntegerProperty)SystemManager.getPropertyManager().getProperty(
								"device.settings.sidecar.addonmodule2.deviceline")).getValue();
							module1LineCount = ((IntegerProperty)SystemManager.getPropertyManager().getProperty(
								"device.settings.sidecar.addonmodule1.deviceline")).getValue();
						}
						catch (PropertyException e)
						{
							// A failed read leaves the counts that were not yet read at their
							// earlier values.
							if (TraceDefaults.checkLevel(Level.DEBUG))
								TraceDefaults.traceInterface.debug(getClass().getName(),
									"?", e.getMessage());
						}
						// redraw only when this key lies on the second add-on module
						if (position + 1 > myLineCount + module1LineCount && position + 1 < myLineCount + module1LineCount + module2LineCount + 1) 
						{
							onDraw();
						}
					}
				}
			}
			// Removed and added property events are ignored.
			public void propertyRemoved(final Property property)
			{
			}
			public void propertyAdded(final Property property)
			{
			}
		};

	protected final void itemInitialize()
	{
		// Initialization is left entirely to the superclass.
		super.itemInitialize();
	}

	protected void itemDispose()
	{
		// The superclass is disposed first, then the listener is detached from whichever module
		// properties were obtained.
		super.itemDispose();
		if(module1Online != null)
			module1Online.removeListener(thePropertyListener);

		if(module2Online != null)
			module2Online.removeListener(thePropertyListener);
	}

}
