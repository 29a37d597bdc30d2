package cip.headset;

import cip.base.PhoneHelper;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Keeps the contact center (cc) agent status of the vendor headset in step with the contact
 * center service that the headset service discovery found (HeadsetServicesManager). After
 * discovery it reads the service's configuration; when the configuration enables the service, it
 * reads the agent status and passes it to the headset (HeadsetController.setAgentStatus). A sync
 * asked for during a call waits until the phone is idle. When a request to the primary node fails,
 * the next goes to the secondary node.
 * <p>
 * The configuration and the status are JSON objects: the configuration holds "status" ("Enable"
 * to enable the sync), the status holds "agentstatus" (AGENT_STATUS_NOT_READY, AGENT_STATUS_READY
 * or AGENT_STATUS_LOGGED_OUT).
 */
public class HeadsetCCManager {

    /** The agent is logged in and not ready. */
    public static final int AGENT_STATUS_NOT_READY = 0;
    /** The agent is logged in and ready. */
    public static final int AGENT_STATUS_READY = 1;
    /** The agent is not logged in (the headset's status before any sync). */
    public static final int AGENT_STATUS_LOGGED_OUT = 2;

    private static final String JSON_TAG_STATUS = "status";
    private static final String JSON_TAG_AGENT_STATUS = "agentstatus";
    private static final String SERVICE_ENABLED = "Enable";

    private static HeadsetCCManager instance;

    private HeadsetController headsetController;

    /** The agent status read last. */
    private static int agentStatus = AGENT_STATUS_LOGGED_OUT;

    /** True when the configuration enables the sync. */
    private boolean configEnabled = false;

    /** True when a sync waits for the phone to be idle. */
    private boolean waitPhoneIdle = false;

    /** The node the requests go to: HeadsetServicesManager.PRIMARY_URL or SECONDARY_URL. */
    private int node = HeadsetServicesManager.PRIMARY_URL;

    private HeadsetCCManager() {
    }

    public static synchronized HeadsetCCManager getInstance() {
        if (instance == null) {
            instance = new HeadsetCCManager();
        }
        return instance;
    }

    /**
     * @return true when the agent status read last says the agent is logged in.
     */
    public static boolean isAgentLogin() {
        return agentStatus != AGENT_STATUS_LOGGED_OUT;
    }

    /**
     * The controller of the headset connected, which the status goes to.
     */
    public void setHeadsetController(HeadsetController headsetController) {
        this.headsetController = headsetController;
    }

    /**
     * @return true when a sync waits for the phone to be idle.
     */
    public boolean isCCWaitPhoneIdle() {
        return waitPhoneIdle;
    }

    /**
     * @return the URL of the agent status on the current node, "" if there is no cc service.
     */
    public String getCcServiceUrl() {
        return HeadsetServicesManager.getInstance().getCcServiceUrl(node);
    }

    /**
     * @return the URL of the configuration on the current node, "" if there is no cc service.
     */
    public String getCcConfigUrl() {
        return HeadsetServicesManager.getInstance().getCcConfigUrl(node);
    }

    /**
     * Discovery is done: the configuration of the cc service is read, from the primary node.
     */
    public void CCRequestOnConfig() {
        if (!HeadsetServicesManager.getInstance().isCcServiceEnabled()) {
            HeadsetUtils.notice(getClass().getName(), "CCRequestOnConfig", "no cc service");
            configEnabled = false;
            return;
        }
        node = HeadsetServicesManager.PRIMARY_URL;
        HeadsetServicesManager.getInstance().httpReq(getCcConfigUrl(), "GET", "", "");
    }

    /**
     * The configuration arrived: an enabled sync reads the agent status.
     */
    public void CCResponseOnConfig(String rawResponse) {
        JSONObject json = parse(rawResponse);
        configEnabled = json != null && SERVICE_ENABLED.equals(json.get(JSON_TAG_STATUS));
        HeadsetUtils.notice(getClass().getName(), "CCResponseOnConfig", "cc sync enabled: " + configEnabled);
        if (configEnabled) {
            syncAgentStatus();
        }
    }

    /**
     * Reads the agent status from the cc service; during a call the sync waits for the phone to
     * be idle.
     */
    public void syncAgentStatus() {
        if (!configEnabled || !HeadsetServicesManager.getInstance().isCcServiceEnabled()) {
            waitPhoneIdle = false;
            return;
        }
        if (!PhoneHelper.isIDLE()) {
            HeadsetUtils.notice(getClass().getName(), "syncAgentStatus", "phone busy, sync when idle");
            waitPhoneIdle = true;
            return;
        }
        waitPhoneIdle = false;
        HeadsetServicesManager.getInstance().httpReq(getCcServiceUrl(), "GET", "", "");
    }

    /**
     * The agent status arrived: it goes to the headset.
     */
    public void CCResponse(String rawResponse) {
        JSONObject json = parse(rawResponse);
        Object value = (json == null) ? null : json.get(JSON_TAG_AGENT_STATUS);
        if (!(value instanceof Number)) {
            HeadsetUtils.error(getClass().getName(), "CCResponse", "no agent status in: " + rawResponse);
            return;
        }
        int status = ((Number) value).intValue();
        if (status != AGENT_STATUS_NOT_READY && status != AGENT_STATUS_READY && status != AGENT_STATUS_LOGGED_OUT) {
            HeadsetUtils.error(getClass().getName(), "CCResponse", "unknown agent status: " + status);
            return;
        }
        agentStatus = status;
        HeadsetUtils.notice(getClass().getName(), "CCResponse", "agent status: " + status);
        if (headsetController != null) {
            headsetController.setAgentStatus(status);
        }
    }

    /**
     * Reading the agent status failed: it is read again from the secondary node, once.
     */
    public void handleServiceHttpErrRsp(HttpRequestContext context) {
        HeadsetUtils.error(getClass().getName(), "handleServiceHttpErrRsp", "failed: " + context.getUrl());
        if (switchToSecondary()) {
            HeadsetServicesManager.getInstance().httpReq(getCcServiceUrl(), "GET", "", "");
        }
    }

    /**
     * Reading the configuration failed: it is read again from the secondary node, once.
     */
    public void handleConfigHttpErrRsp(HttpRequestContext context) {
        HeadsetUtils.error(getClass().getName(), "handleConfigHttpErrRsp", "failed: " + context.getUrl());
        if (switchToSecondary()) {
            HeadsetServicesManager.getInstance().httpReq(getCcConfigUrl(), "GET", "", "");
        } else {
            configEnabled = false;
        }
    }

    /** Moves to the secondary node; false if the requests already go there or it has no URL. */
    private boolean switchToSecondary() {
        if (node == HeadsetServicesManager.SECONDARY_URL) {
            return false;
        }
        node = HeadsetServicesManager.SECONDARY_URL;
        try {
            if (getCcServiceUrl().length() > 0) {
                return true;
            }
            node = HeadsetServicesManager.PRIMARY_URL;
            return false;
        } catch (IndexOutOfBoundsException e) {
            node = HeadsetServicesManager.PRIMARY_URL;
            return false;
        }
    }

    private JSONObject parse(String text) {
        try {
            Object o = new JSONParser().parse(text);
            return (o instanceof JSONObject) ? (JSONObject) o : null;
        } catch (Exception e) {
            HeadsetUtils.error(getClass().getName(), "parse", "bad JSON: " + e.getMessage());
            return null;
        }
    }
}
