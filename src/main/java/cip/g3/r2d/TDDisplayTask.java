/*
 * Sets up the contrast and refresh-rate properties for a display task and applies the refresh rate
 * to the LCD. createDisplayProperties registers a contrast property with value 16 if none exists,
 * and myFactoryReset removes it. myLoad makes sure the refresh-rate property exists (78 by
 * default), subscribes to it and applies its current value at once; myUnload unsubscribes. Every
 * value goes through propertyChanged, which allows only 68 or 78.
 */
package cip.g3.r2d;

import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.setg.ContrastProperty;
import cip.setg.DisplayRefreshRateProperty;
import cip.sys.SystemManager;

public final class TDDisplayTask extends DisplayTask implements IPropertyListener {
    @Override // cip.g3.r2d.DisplayTask
    protected void createDisplayProperties() {
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.contrast")) {
            try {
                // An error from adding the property is only logged at error level; creation goes
                // on.
                SystemManager.getPropertyManager().addProperty(new ContrastProperty(16), "device.settings.contrast", true);
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(getClass().getName(), "?", e.toString());
                }
            }
        }
    }

    @Override // cip.g3.r2d.DisplayTask
    void myFactoryReset() {
        try {
            // A failed removal is only logged at info level.
            SystemManager.getPropertyManager().removeProperty("device.settings.contrast");
        } catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "Failed to remove property: device.settings.contrast");
            }
        }
    }

    @Override // cip.g3.r2d.DisplayTask
    boolean supportsDisplayUri() {
        return false;
    }

    @Override // cip.g3.r2d.DisplayTask
    void myLoad() {
        Property p;
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        if (!pm.propertyExists("device.settings.config.displayrefreshrate")) {
            p = new DisplayRefreshRateProperty(78);
            pm.addProperty(p, "device.settings.config.displayrefreshrate", true);
        } else {
            p = pm.getProperty("device.settings.config.displayrefreshrate");
        }
        // Subscribes before the direct propertyChanged call, so the current value is applied now
        // and later changes arrive through the listener.
        p.addListener(this);
        propertyChanged(p);
    }

    @Override // cip.g3.r2d.DisplayTask
    void myUnload() {
        try {
            // Any failure, including a missing property, is logged at notice level instead of
            // propagating.
            SystemManager.getPropertyManager().getProperty("device.settings.config.displayrefreshrate").removeListener(this);
        } catch (Exception e) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?", e.getMessage());
        }
    }

    @Override // cip.props.IPropertyListener
    public void propertyAdded(Property property) {
    }

    @Override // cip.props.IPropertyListener
    public void propertyRemoved(Property property) {
    }

    @Override // cip.props.IPropertyListener
    public void propertyChanged(Property property) {
        // The cast holds because this listener is registered only on the refresh-rate property.
        // Any value other than 68 becomes 78, so 60 is sent as 78.
        int fps = ((DisplayRefreshRateProperty) property).getValue();
        if (fps != 68) {
            fps = 78;
        }
        R2d.adjustLCD(2, fps);
    }
}
