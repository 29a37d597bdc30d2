/*
 * Shows a URI item on an attached sidecar module: onDraw sends the item's label and an icon to the
 * sidecar service at its position plus one. One listener, registered in the constructor and
 * removed in itemDispose, watches the online flags of modules 1 and 2. When a module comes online
 * it re-reads that module's line count and redraws only if this item lies within that module's
 * lines, counted after the phone's display lines.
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

public final class SidecarUriItemDisplay extends MyItemDisplay {

	static Class sidecarClass;
	/**
	 * Static, so the display line count is read once when the class loads and shared by every
	 * instance.
	 */
	private static final int myLineCount = DeviceLines.getDisplayLineCount();
	/**
	 * Caches the sidecar interface class in sidecarClass on first use, then fetches that service's
	 * interface.
	 */
	final ISidecar sidecarInterface = (ISidecar)SystemManager.getService( sidecarClass==null ? (sidecarClass=classForName("cip.sidecar.ISidecar")) : sidecarClass).getInterface( sidecarClass==null ? (sidecarClass=classForName("cip.sidecar.ISidecar")) : sidecarClass);

    private BooleanProperty module1Online;
    private BooleanProperty module2Online;
    private int module1LineCount;
    private int module2LineCount;
    private int position;

    public SidecarUriItemDisplay(Feature feature, int position) {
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
	 * Created by a field initializer, which runs before the constructor body registers it on both
	 * flags.
	 */
	private IPropertyListener thePropertyListener = new IPropertyListener()
	{
		public void propertyChanged(Property property)
		{
			String propertyName = property.getName();

			// Redraw when the sidecar module holding this item comes online
			if (propertyName.equals("device.settings.sidecar.online.1"))
			{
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
					// With 6 display lines and a 14-line module 1, positions 6 to 19 redraw, since
					// position+1 must be 7 to 20.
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
					} catch(PropertyException e) {
						if(TraceDefaults.checkLevel(Level.DEBUG)) {
							TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
						}
					}
					// Module 1's count here is whatever its last online event stored, 0 if none;
					// with 6, 10 and 12, position+1 of 17 to 28 redraws.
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
    	sidecarInterface.setText(getPosition()+1, getLabel(), false, false, false);
		sidecarInterface.setIcon(getPosition()+1, 9);
    }

    protected void onSetLocation() {
    }

    protected final void itemInitialize() {
    	super.itemInitialize();
    }

    /**
     * Detaches the listener from both online flags so module events stop redrawing this item.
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

	static Class classForName(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
		}
	}
}
