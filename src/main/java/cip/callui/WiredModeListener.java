package cip.callui;

import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.qt.JniNativeQtApi;
import cip.setg.PortConfigProperty;
import cip.sys.SystemManager;

/**
 * Listens to the active network interface, address and IP stacks of the phone and sets the network
 * icon of the header: full (5) on a wired link, else the signal of the wireless network.
 */
public class WiredModeListener implements IPropertyListener
{
    public void propertyChanged(Property property)
    {
        PortConfigProperty linkState = (PortConfigProperty) SystemManager.getPropertyManager()
            .getProperty("device.settings.network.swportstatus");
        if (linkState != null && !linkState.isNoLink())
        {
            JniNativeQtApi.setHeaderWifiState(5);
        }
        else if (SystemManager.getPropertyManager().propertyExists("device.settings.wlan.signal"))
        {
            JniNativeQtApi.setHeaderWifiState(((IntegerProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.wlan.signal")).getValue());
        }
    }

    public void propertyAdded(Property property)
    {
    }

    public void propertyRemoved(Property property)
    {
    }
}
