/*
 * Reacts to changes in device settings properties by matching the property name in propertyChanged
 * and running one branch per name. It closes the Edge/Huron app once the phone is fully registered
 * or the access mode becomes CUCM, and writes status messages for access-mode changes and Edge
 * state changes. It also turns the stored-credentials flag on or off through HEdgeProvider and
 * passes gateway error codes to the running Edge app. The two notify properties are reset to their
 * idle value after handling, so each new notification arrives as a fresh change. The oldMode field
 * carries the previous access mode from one deploymode change to the next.
 */
package cip.edge;

import cip.cfg.DeviceNetworkCapabilities;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;

public class EdgePropertyListener implements IPropertyListener {
    /**
     * Last access mode seen. It is seeded in the constructor and refreshed after each deploymode
     * change, so the "old to new" message names the mode that was active before the switch.
     */
    private int oldMode = 0;

    public EdgePropertyListener() {
        oldMode = DeviceAccessModeProperty.getMode();
    }

    /**
     * Records the Edge/Huron connection state as a status message.
     */
    private void recordStateChangeAsStatusMessage()
    {
        if (DeviceNetworkCapabilities.supportsEdgeHuron())
       {
            // Outside Edge and Huron modes no status message is written, even on devices that
            // support Edge/Huron.
            if (EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode())
            {
                String modeInString = 
                    DeviceAccessModeProperty.deviceAccessModeToString(
                            DeviceAccessModeProperty.getMode(), false);
    
                // Connected and Disconnected indicate Expressway tunnel state, not SIP registration state.
                String connectedOrDisconnected = EdgeUtilities.isEdgeOrHuronConnected()?"connected" : "disconnected";
    
                // Produces text such as "<mode>:connected", with the mode name taken from
                // deviceAccessModeToString.
                String message = modeInString + ":" +connectedOrDisconnected;
    
                StatusProperty.logStatusMessage(message);
            }
        }
    }
    
    public void propertyAdded(Property property) {

    }

    public void propertyChanged(Property property) {

        String pName = property.getName();
        TraceDefaults.traceInterface.debug("EdgePropertyListener", "propertyChanged", pName);
         
        // The cast to BooleanProperty assumes the property registered under this name is boolean.
        if (pName.equals("device.settings.fullyregistered")) {
            boolean registered = ((BooleanProperty) property).getValue();
            
            EdgeUtilities.debug("[EdgePropertyListener] propertyChanged => " + pName + " changed to " + registered
                    +",isLoginWindowRunning:" + EdgeUtilities.isLoginWindowRunning());
                        
            //when the phone got registered, it should close the expressway app as well.
            if (registered && (null != Edge.getInstance())) {
                EdgeUtilities.debug("to close edge/huron application after phone get registered");
                Edge.getInstance().closeEdgeApp();
            }

        } else if (pName.equals("device.settings.config.deploymode")) {
            //if the the device access mode is switched to cucm, the edge application
            //should be closed.
            if (EdgeUtilities.isInCUCMMode() && (null != Edge.getInstance())) {
                EdgeUtilities.debug("to close edge/huron application after the device access mode is changed to cucm");
                Edge.getInstance().closeEdgeApp();
            }
            
            int newMode = DeviceAccessModeProperty.getMode();
            
            // With TFTP bypassed, the message quotes both the old and the new mode; otherwise it
            // names only the new mode.
            if (EdgeUtilities.isTftpBypassed()) {
                String old_mode_in_string = DeviceAccessModeProperty.deviceAccessModeToString(oldMode, false);
                String new_mode_in_string = DeviceAccessModeProperty.deviceAccessModeToString(newMode, false);
                StatusProperty.logStatusMessage("Service-Mode-Change: \"" + old_mode_in_string + "\" to \"" + 
                         new_mode_in_string + "\"");
            } else {
                StatusProperty.logStatusMessage("Service-Mode-Change: " + DeviceAccessModeProperty.deviceAccessModeToString(newMode, false));
            }
            
            // save the old mode
            oldMode = DeviceAccessModeProperty.getMode();
        } else if (pName.equals("device.settings.config.edge.state")) {
        	int state = EdgeStateProperty.getState();
        	// The toast and the state update need a live Edge instance, but the status message
        	// below is recorded either way.
        	if (null != Edge.getInstance()) {
        	    promptEdgeToast(state);
        	    updateEdgeState(state);
        	}
        	recordStateChangeAsStatusMessage();
        } else if (pName.equals("device.settings.config.edge.pwdpersistent")) {
            // remove persistent information along with the activation password.
        	if (((BooleanProperty) property).getValue()) {
        	    HEdgeProvider.persistentEdgeInfo();
        	    HEdgeProvider.setCECredentialsPersistent(1);
                
        	} else {
        	    HEdgeProvider.removePersistentEdgeInfo(false);
        	    HEdgeProvider.setCECredentialsPersistent(0);
        	    
        	}
        } else if (pName.equals("device.settings.istftpavailable")) {
        	BooleanProperty avaProp = (BooleanProperty) Property.getProperty("device.settings.istftpavailable");
        	if (avaProp.getValue()) {
        		EdgeUtilities.notice("tftp changed to available");
        	} else {
        		EdgeUtilities.notice("tftp changed to unavailable");
        	}
        } else if (pName.equals("device.settings.edge.notify")) {
            IntegerProperty property2 = (IntegerProperty) property;
            // EDGE_NOTIFIER_NO_NOTIFIER is the idle value, so only a real error code is handled.
            if (property2.getValue() != Edge.EDGE_NOTIFIER_NO_NOTIFIER) {
                EdgeUtilities.notice("received error:" + property2.getValue() + " from Edge_Gateway");
                // The finally block resets the property even if reading network state or notifying
                // the app throws. If that reset fires this listener again, the new call sees the
                // idle value and does nothing.
                try {
                    boolean isNetWorkReady = IpStacksStateProperty.isNetWorkReady();
                    int edgeState = EdgeStateProperty.getState();
                    EdgeUtilities.debug("***TokenRefresh***: isNetWorkReady=" + isNetWorkReady
                            + ",edgeState=" + edgeState
                            + ", CE/Huron login window running?" + EdgeUtilities.isLoginWindowRunning());
                    // notify user on connect failure if
                    // 1. network is reachable and
                    // 2. the edge app is running
                    if (isNetWorkReady && (null != Edge.getInstance())) {
                        
                        // Huron mode is checked first. If neither mode applies, no error text is
                        // stored, but the state is still set to SERVICE_ERROR and the app is
                        // notified.
                        if (EdgeUtilities.isInHuronMode()) {
                            HEdgeProvider.setHuronErrorMsg(property2.getValue());
                        } else if (EdgeUtilities.isInEdgeMode()) {
                            HEdgeProvider.setCEErrorMsg(property2.getValue());
                        }
                        EdgeStateProperty.setState(EdgeStateProperty.SERVICE_ERROR);
                        Edge.getInstance().notify(1);
                    }
                } finally {
                    EdgeUtilities.notice("reset the EDGE_NOTIFY property to EDGE_NOTIFIER_NO_NOTIFIER");
                    property2.setValue(Edge.EDGE_NOTIFIER_NO_NOTIFIER);
                }
            }
        } else if (pName.equals("device.settings.hedge.notify")) {
            handleStatusMessageNotification();
        } else {
            TraceDefaults.traceInterface.debug("EdgePropertyListener", "propertyChanged", "ignore the property :"
                    + pName);

        }
    }

    /**
     * Reads the notify property by name, skips the idle value, and parses the "code,description"
     * text into a formatted status message. It then resets the property. Because
     * HEdgeNotifyProperty.setValue always marks a change, the guard on the idle value turns any
     * repeat call into a no-op.
     */
    private void handleStatusMessageNotification() {
        HEdgeNotifyProperty property = (HEdgeNotifyProperty)Property.getProperty("device.settings.hedge.notify");
        String value = property.getValue();   
        if(!value.equals(HEdgeNotifyProperty.HEDGE_NOTIFY_INITIAL_VALUE))
        {
            EdgeUtilities.debug("HEdge-notification:" + value);
            
            int code = HEdgeNotifyProperty.getNotificationCode(value);
            String description = HEdgeNotifyProperty.getNotificationDescription(value);
            StatusProperty.logStatusMessage(HEdgeNotifyProperty.getStatusMessage(code, description));
            
            property.setValue(HEdgeNotifyProperty.HEDGE_NOTIFY_INITIAL_VALUE);
        }
        
    }

    public void propertyRemoved(Property property) {

    }

    /**
     * Callers must check that Edge.getInstance() is non-null; the only caller does this first.
     */
    private void updateEdgeState(int state) {
        Edge.getInstance().updateEdgeState(state);
    }

    /**
     * Prompt Edge Toast base on the EdgeState
     * 
     * @param state
     */
    private void promptEdgeToast(int state) {
        // CONNECTING starts toast 1, and CONNECT_ERROR or SERVICE_ERROR start toast 0. CONNECTED
        // and any other state show nothing.
        if (state == EdgeStateProperty.CONNECTING) {
           
            Edge.getInstance().startEdgeToast(1);
           
        } else if (state == EdgeStateProperty.CONNECTED) {
            // no toast
        } else if (state == EdgeStateProperty.CONNECT_ERROR || state == EdgeStateProperty.SERVICE_ERROR) {
            Edge.getInstance().startEdgeToast(0);

        }

    }
}
