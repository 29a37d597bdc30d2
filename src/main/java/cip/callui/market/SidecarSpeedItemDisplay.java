/*
 * Shows a speed-dial item on an attached sidecar module: onDraw sends the item's label and an icon
 * to the sidecar service at its position plus one. The constructor subscribes one shared listener
 * to the online flags of modules 1 and 2, and itemDispose unsubscribes it. When a module reports
 * online, the listener re-reads that module's line count and redraws only if this item falls
 * inside that module's lines, which are counted after the phone's own lines.
 */
package cip.callui.market;

import cip.app.Feature;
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

final class SidecarSpeedItemDisplay extends SpeedItemDisplay {

	static Class sidecarClass;
	private final int myLineCount = DeviceLines.getLineCount();
    /**
     * Resolves the sidecar interface class once into the static sidecarClass, then asks the system
     * manager for that service's interface; the second conditional finds the class already cached.
     */
    final ISidecar sidecarInterface = (ISidecar)SystemManager.getService( sidecarClass==null ? (sidecarClass=classForName("cip.sidecar.ISidecar")) : sidecarClass).getInterface( sidecarClass==null ? (sidecarClass=classForName("cip.sidecar.ISidecar")) : sidecarClass);

    private BooleanProperty module1Online;
    private BooleanProperty module2Online;
    private int module1LineCount;
    private int module2LineCount;
    private int position;

    SidecarSpeedItemDisplay(Feature feature, int position) {
        super(feature, position);
        this.position = position;
        module1Online =
        (BooleanProperty)SystemManager.
        getPropertyManager().
        getProperty("device.settings.sidecar.online.1");
        module1Online.addListener(thePropertyListener);

        module2Online =
        (BooleanProperty)SystemManager.
        getPropertyManager().
        getProperty("device.settings.sidecar.online.2");
        module2Online.addListener(thePropertyListener);
    }

	/**
	 * Instance field initializers run before the constructor body, so this listener already exists
	 * when the constructor registers it.
	 */
	private IPropertyListener thePropertyListener = new IPropertyListener()
	{
		public void propertyChanged(Property property)
		{
			String propertyName = property.getName();

			// Redraw when the sidecar module holding this item comes online
			if (propertyName.equals("device.settings.sidecar.online.1"))
			{
				// A module going offline triggers nothing, and the stored line count is kept.
				if(((BooleanProperty)property).getValue())
				{
					try {
						module1LineCount = ((IntegerProperty) SystemManager.getPropertyManager().
							getProperty("device.settings.sidecar.addonmodule1.deviceline")).getValue();
					} catch(PropertyException e) {
						if(TraceDefaults.checkLevel(Level.DEBUG)) {
							TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
						}
					}
					// Module 1 covers the lines just past the phone's own: with myLineCount 6 and
					// module1LineCount 14, position+1 must be 7 to 20, that is positions 6 to 19.
					if((position+1 > myLineCount) && (position+1 < (myLineCount+1+module1LineCount))) {
						onDraw();
					}
				}
			}
			else if (propertyName.equals("device.settings.sidecar.online.2"))
			{
				if(((BooleanProperty)property).getValue())
				{
					try {
						module2LineCount = ((IntegerProperty) SystemManager.getPropertyManager().
							getProperty("device.settings.sidecar.addonmodule2.deviceline")).getValue();
						if(module1Online.getValue()) {
							module1LineCount = ((IntegerProperty) SystemManager.getPropertyManager().
								getProperty("device.settings.sidecar.addonmodule1.deviceline")).getValue();
						}
					} catch(PropertyException e) {
						if(TraceDefaults.checkLevel(Level.DEBUG)) {
							TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
						}
					}
					// Module 2 starts after module 1's lines, using module1LineCount, re-read above
					// while module 1 is online (0 if it was never read). With 6, 14 and 14, lines 21 to 34 belong
					// to module 2.
					if((position+1 > (myLineCount + module1LineCount)) && (position+1 < (myLineCount+module1LineCount+module2LineCount+1))) {
						onDraw();
					}
				}
			}
		}

		public void propertyRemoved(Property property)
		{
		}

		public void propertyAdded(Property property)
		{
		}
	};

	protected void onDraw() {
    	// The sidecar calls take the position plus one, the same one-based numbering the
    	// listener's range checks use.
    	sidecarInterface.setText(getPosition()+1, getLabel(), false, false, false);
    	sidecarInterface.setIcon(getPosition()+1, 6);
    }

    protected void onSetLocation() {
    }

    protected final void itemInitialize() {
    	super.itemInitialize();
    }

    /**
     * Removes the listener from both flags so a disposed item is no longer redrawn when a module
     * comes online.
     */
    protected void itemDispose() {
        super.itemDispose();
        if(module1Online != null) {
            module1Online.removeListener(thePropertyListener);
        }
        if(module2Online != null) {
            module2Online.removeListener(thePropertyListener);
        }
    }

	/**
	 * Turns a missing class into a NoClassDefFoundError that carries the original exception as its
	 * cause.
	 */
	static Class classForName(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
		}
	}
}
