/*
 * Reports whether either USB port is shut down by checking the usb1status and then the usb2status
 * vendor-config properties, and returns true at the first port that reports shutdown.
 */
package cip.accessories;

import cip.props.PropertyManagerServices;
import cip.setg.USBPortStatusProperty;
import cip.sys.SystemManager;

public class AccessoryUtils {

    public static boolean isUSBShutdown() {
        PropertyManagerServices pm;
        pm = SystemManager.getPropertyManager();
        // Each property is checked for existence before it is cast and read, so a port with no
        // property counts as not shut down.
        if (pm.propertyExists("device.settings.config.vendorconfig.usb1status")) {
            if (((USBPortStatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.usb1status"))
                    .isShutdown())
                return true;
        }
        if (pm.propertyExists("device.settings.config.vendorconfig.usb2status")) {
            if (((USBPortStatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.usb2status"))
                    .isShutdown())
                return true;
        }
        return false;
    }

}
