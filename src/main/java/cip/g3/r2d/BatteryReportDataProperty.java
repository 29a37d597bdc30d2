package cip.g3.r2d;

import cip.props.BooleanProperty;
import cip.props.Property;

/**
 * This property helps notify battery daemon to update battery report data
 */
public final class BatteryReportDataProperty extends BooleanProperty {
    
    /**
     * Name of property.
     */
    public static final String NAME = "device.settings.battery.report.data";

    /**
     * Notify the battery daemon to trigger to gather battery data and update battery information.
     */
    public static void notifyBatteryDToUpdateData() {
        // Reset to default value to trigger to update battery capacity data.
        BatteryCapacityProperty.triggerToUpdate();

        // Setting the property to true triggers the update; it is cleared first so that
        // setting it to true is always a change.
        BatteryReportDataProperty reportDataProp = (BatteryReportDataProperty) Property
                .getProperty(BatteryReportDataProperty.NAME);
        
        if (reportDataProp.getValue()) {
            reportDataProp.setValue(false);
        }
        
        reportDataProp.setValue(true);
        // Only the final true value is committed, after the capacity was already reset to -1
        // above.
        reportDataProp.commit();
    }
}
