/*
 * Holds gateway notifications as comma-separated text, where the first field is an integer code
 * and the second is an optional description. Static helpers pull out these two parts and turn them
 * into a status line. getStatusMessage maps each known code to fixed text and appends the
 * description when it is not blank. setValue always marks the property changed, so sending the
 * same notification twice still counts as a change.
 */
package cip.edge;

import cip.props.StringProperty;
import cip.util.StringUtil;

/**
 * Edge Notifier property definition
 * 
 */
public class HEdgeNotifyProperty extends StringProperty {

    /**
     * Codes 1 to 14 each have their own text in getStatusMessage; any other value falls to
     * "Gateway-Unknown-Error:<code>".
     */
    public static final int GWAY_CE_DNSSRV_FAILED = 1;
    public static final int GWAY_HURON_DNS_FAILED = 2;
    public static final int GWAY_CE_AUTH_FAILED = 3;
    public static final int GWAY_CERT_AUTH_FAILED = 4;
    public static final int GWAY_CERT_HOST_MISMATCH = 5;
    public static final int GWAY_CERT_TIME_ERR = 6; // cert validity error
    public static final int GWAY_EDGE_DOWNLOAD_FAILED = 7;
    public static final int GWAY_EDGE_PARSE_FAILED = 8;
    public static final int GWAY_HURON_AUTH_FAILED = 9;
    public static final int GWAY_SELF_PROV_FAILED = 10;
    public static final int GWAY_EDGE_PARSE_NO_V4_ADDR = 11;
    public static final int GWAY_TOKEN_REFRESH_FAILED = 12;
    public static final int GWAY_TOKEN_REFRESH_RETRY = 13;
    public static final int GWAY_SERVER_CONNECT_FAILED = 14;
    
    /**
     * Idle marker that listeners compare against before handling a notification and write back
     * afterwards.
     */
    public static final String HEDGE_NOTIFY_INITIAL_VALUE = "";

    public HEdgeNotifyProperty() {
        super(HEDGE_NOTIFY_INITIAL_VALUE);
    }

    /**
     * setPropertyChanged runs even when super.setValue reports no change, so rewriting an
     * identical string still flags a change. The return value is still super's result.
     */
    public boolean setValue(String propValue) {
        boolean changed = super.setValue(propValue);
        super.setPropertyChanged();
        return changed;
    }

    /**
     * Returns 0 for null or blank input and when the first field is not a number; the parse
     * failure is only logged as a warning. Code 0 ends in the unknown-error branch of
     * getStatusMessage.
     */
    public static int getNotificationCode(String notification) {
        if((notification != null) && notification.trim().length() != 0 ) {
            Integer code = new Integer(0);
            String[] strs = StringUtil.split(notification, ',');
            String statusCode = "";
            if (strs.length > 0) {
                statusCode = strs[0];
                try {
                    code = Integer.valueOf(statusCode);
                } catch (NumberFormatException e) {
                    EdgeUtilities.warn(e);
                }
                
            }
            return code;
        }
        
        return 0;
    }
    
    /**
     * Returns "" for null or blank input and when there is no second field, so the message gets no
     * ":" suffix.
     */
    public static String getNotificationDescription(String notification)
    {
        if((notification != null) && notification.trim().length() != 0 ){
            String description ="";
            String[] strs = StringUtil.split(notification, ',');
            if (strs.length > 1) {
                description = strs[1];
            }
            return description;
        }
        return "";
    }
    
    public static String getStatusMessage(int code, String description)
    {
        String message ="";
        switch(code)
        {
            case GWAY_CE_DNSSRV_FAILED:
                String serviceDomain = HEdgeProvider.getServiceDomain();
                
                // For a DNS SRV failure, the service domain is appended only when there is no
                // description and the domain is non-empty. With a description, the description is
                // appended at the end instead.
                if( (description != null && description.length() != 0 )|| serviceDomain.length() <= 0)
                    message = "MRA service not-found";
                else
                    message ="MRA service not-found:" + serviceDomain;
                break;
            case GWAY_HURON_DNS_FAILED:
                message = "Address resolution failure";
                break;
            case GWAY_CE_AUTH_FAILED:
                message = "User authentication failure";
                break;
            case GWAY_CERT_AUTH_FAILED:
                message = "Invalid server certificate";
                break;
            case GWAY_CERT_HOST_MISMATCH:
                message = "Invalid server certificate hostname";
                break;
            case GWAY_CERT_TIME_ERR:
                message = "Invalid server certificate validity period";
                break;
            case GWAY_EDGE_DOWNLOAD_FAILED:
                message = "MRA Config download failure";
                break;
            case GWAY_EDGE_PARSE_FAILED:
                message = "MRA Config processing failure";
                break;
            case GWAY_HURON_AUTH_FAILED:
                message = "Activation code auth failure";
                break;
            case GWAY_SELF_PROV_FAILED:
                message = "Self-provisioning failure";
                break;
            case GWAY_EDGE_PARSE_NO_V4_ADDR:
                message = "MRA-no-IPv4@";
                break;
            case GWAY_TOKEN_REFRESH_FAILED:
                message = "Token refresh failure";
                break;
            case GWAY_TOKEN_REFRESH_RETRY:
                message = "Token refresh retry";
                break;
            case GWAY_SERVER_CONNECT_FAILED:
                message = "Connection failure";
                break;
            default:
                message = "Gateway-Unknown-Error:" + code;
                break;
        }
        
        // For example, code 14 with description "timeout" gives "Connection failure:timeout",
        // while a blank description gives just "Connection failure".
        if(description != null && description.trim().length() > 0  )
            return message + ":" +  description;
        else
            return message;
    }

}
