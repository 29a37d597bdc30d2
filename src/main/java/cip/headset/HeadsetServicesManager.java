/*
 * Discovers headset services from a broker URL and routes each HTTP reply to discovery, boarding
 * or cc handling by matching the request URL. One shared instance owns three HttpRequestors, one
 * for each kind of request, each subscribed to this listener on Headset.moduleQueue.
 * discoverHeadsetServices builds the discovery URL from a property template, sends a GET and sets
 * discoverInProgress. The JSON reply becomes boarding and cc service records, whose getters expose
 * the boarding and cc URLs. httpReq sends a URL only if it matches the discovery URL or a URL held
 * by HeadsetBoardingManager or HeadsetCCManager. Error replies and failures either clear the
 * discovery flag or notify the matching manager.
 */
package cip.headset;

import cip.callagent.CallAgentListProperty;
import cip.edge.EdgeUtilities;
import cip.http.HttpClientResponse;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.srvc.Url;
import cip.sys.SystemManager;
import cip.util.StringUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Headset Service Manager class, it helps to do the service discovery, store the service information and manage Boarding and CC
 */
public class HeadsetServicesManager implements ClientContextListener
{

    // Singleton Instance
    private static HeadsetServicesManager headsetServicesManager;
    /**
     * Taken from SystemManager once, at construction. It is then used to read the discovery
     * template, the CCM list and the host name.
     */
    private PropertyManagerServices propertyManager;

    /**
     * Holds the last assembled discovery URL, and isDiscoveryUrl compares every reply's URL
     * against it. Until the first discovery it is the empty string.
     */
    private String discoveryUrl = "";

    /**
     * Set when a discovery GET is sent. Cleared on any discovery response, or on httpFailed,
     * httpAuth or httpRefresh for that URL.
     */
    private boolean discoverInProgress = false;

    /**
     * Replaced on each discovery reply that lists the service, and null until then. The boarding
     * record is also set to null when the discovery URL cannot be assembled.
     */
    private HeadsetBoardingService boardingService;
    private HeadsetCcService ccService;


    // Requestors for discovery, boarding and cc requests
    HttpRequestor requestorForDiscovery;
    /**
     * Each requestor keeps its own request context. The cc service and cc config requests share
     * one requestor, so a discovery, a boarding and a cc request each have their own.
     */
    HttpRequestor requestorForBoarding;
    HttpRequestor requestorForCc;

    // Service name defined by service broker in JSON response
    private static final String SERVICE_BOARDING = "onboarding";
    private static final String SERVICE_CC = "cc";

    // Built-in parameter
    private static final String URL_PARAM_CUCM = "{cucm}";
    /**
     * Placeholders in the discovery URL template. They are replaced by the active CCM's URI
     * address and by the device host name.
     */
    private static final String URL_PARAM_DEVICE = "{devicename}";

    // JSON related
    private static final String JSON_TAG_SERVICES = "services";
    /**
     * Keys read from each entry of the "services" array. "resources" is an array of objects, and
     * each of those holds a "resource" path and an "operations" list.
     */
    private static final String JSON_TAG_SERVICECLASS = "serviceclass";
    private static final String JSON_TAG_STATUS = "status";
    private static final String JSON_TAG_NODES = "nodes";
    private static final String JSON_TAG_RESOURCES = "resources";
    private static final String JSON_TAG_RESOURCE = "resource";
    private static final String JSON_TAG_OPERATIONS = "operations";

    // Index for primary and secondary url
    public static final int PRIMARY_URL = 0;
    /**
     * Index into a cc service's nodes list, so a secondary URL needs at least two nodes.
     */
    public static final int SECONDARY_URL = 1;

    /** Default private constructor as part of Singleton solution */
    private HeadsetServicesManager()
    {
        // All three requestors are initialized and subscribed once, here, and each is reused for
        // every request of its kind until dispose.
        propertyManager = SystemManager.getPropertyManager();
        requestorForDiscovery = HttpRequestor.createHttpRequestor("Discovery");
        requestorForDiscovery.initialize(Headset.moduleQueue);
        requestorForDiscovery.subscribe(this);

        requestorForBoarding = HttpRequestor.createHttpRequestor("Boarding");
        requestorForBoarding.initialize(Headset.moduleQueue);
        requestorForBoarding.subscribe(this);

        requestorForCc = HttpRequestor.createHttpRequestor("Cc");
        requestorForCc.initialize(Headset.moduleQueue);
        requestorForCc.subscribe(this);
    }

    /**
     * Get the one and only instance
     * 
     * @return the instance
     */
    public static HeadsetServicesManager getInstance()
    {
        // Created on the first call. Later calls return the same object, even after dispose.
        if (headsetServicesManager == null)
        {
            headsetServicesManager = new HeadsetServicesManager();
        }

        return headsetServicesManager;
    }



    /**
     * Dispose
     */
    public void dispose()
    {
        // Releases the three requestors; the singleton reference itself is kept.
        requestorForDiscovery.dispose();
        requestorForBoarding.dispose();
        requestorForCc.dispose();
    }

    /**
     * To discover all the services available
     */
    public void discoverHeadsetServices()
    {
        // Stored before the empty check, so an empty result also becomes the value that
        // isDiscoveryUrl compares against.
        discoveryUrl = assembleDiscoveryUrl();
        if (discoveryUrl.equals(""))
        {
            HeadsetUtils.warn(this.getClass().getName(), "discoverHeadsetServices", "discoveryUrl is empty, abandon discoverHeadsetServices");
            // Drops any boarding record from an earlier discovery so that isBoardingServiceEnabled
            // reports false; the cc record is left as it was.
            boardingService = null;
            return;
        }
        HeadsetUtils.notice(this.getClass().getName(), "discoverHeadsetServices", "send http GET request to: " + discoveryUrl);
        // Set before sending. isDiscoverInProgress then reports true until httpRsp, httpFailed,
        // httpAuth or httpRefresh for this URL clears it.
        discoverInProgress = true;
        httpReq(discoveryUrl, "GET", "", "");
    }

    /**
     * Make http request
     * 
     * @param url - url send request to
     * @param reqMethod - what kind of http request will be sent
     * @param cType - content type
     * @param jsonFormat - json body
     */
    public void httpReq(String url, String reqMethod, String cType, String jsonFormat)
    {
        HeadsetUtils.debug(this.getClass().getName(), "httpReq", "reqMethod: " + reqMethod + ", url: " + url + ", body: " + jsonFormat);

        HttpRequestor requestor;
        // Checked in order. A URL equal to the discovery URL always uses the discovery requestor,
        // even if a manager also holds that URL.
        if (isDiscoveryUrl(url))
        {
            requestor = requestorForDiscovery;
        }
        else if (isBoardingUrl(url))
        {
            requestor = requestorForBoarding;
        }
        else if (isCcServiceUrl(url) || isCcConfigUrl(url))
        {
            requestor = requestorForCc;
        }
        else
        {
            // A URL that none of the matchers knows is dropped with only a debug log. No request
            // is made, so no listener callback follows.
            HeadsetUtils.debug(this.getClass().getName(), "httpReq", "unkown url");
            return;
        }
        // The context keeps the plain URL. The reply handlers read it back with getUrl to route
        // the reply.
        HttpRequestContext httpContext = new HttpRequestContext(url, reqMethod, cType, jsonFormat);
        requestor.setRequestContext(httpContext);

        Url target;
        // Only outside CUCM mode is the target built from getUrlWithBasicAuth. The context still
        // holds the plain URL, so routing by getUrl works the same in both modes.
        if (EdgeUtilities.isInCUCMMode())
        {
            target = new Url(url);
        }
        else
        {
            target = new Url(httpContext.getUrlWithBasicAuth());
        }
        // equals is called on reqMethod, so it must be non-null. Only "GET" and "POST", in exact
        // case, lead to a request.
        if (reqMethod.equals("GET"))
        {
            requestor.makeHttpRequest(target);
        }
        else if (reqMethod.equals("POST"))
        {
            // POST passes jsonFormat as the request body through the three-argument
            // makeHttpRequest.
            requestor.makeHttpRequest(target, 1, jsonFormat);
        }
        else
        {
            HeadsetUtils.error(this.getClass().getName(), "httpReq", "unrecognized method: " + reqMethod);
        }
    }

    /**
     * httpRsp - HTTP response available
     * 
     * @param rsp the HTTP Response
     * @param context the Client Context
     * 
     */
    public void httpRsp(HttpClientResponse rsp, HttpRequestContext context)
    {
        // The stored URL is compared against the discovery, boarding and cc URLs as they stand
        // when the reply arrives, not when the request was sent.
        String url = context.getUrl();
        // A result code other than 200 ends a discovery in progress. Below 400 it is otherwise only
        // logged, and no manager is told. From 400 up, only the boarding and cc handlers are notified.
        if (rsp.getResultType() != 200)
        {
            HeadsetUtils.error(this.getClass().getName(), "httpRsp", "response code not 200 ok, but is: " + rsp.getResultType());
            if (isDiscoveryUrl(url))
            {
                discoverInProgress = false;
            }
            // handle error codes of 400 and above
            if (rsp.getResultType() >= 400)
            {
                if (isBoardingUrl(url))
                {
                    HeadsetBoardingManager.getInstance().boardingErrorResponse(context);
                }
                else if (isCcServiceUrl(url))
                {
                    HeadsetCCManager.getInstance().handleServiceHttpErrRsp(context);
                }
                else if (isCcConfigUrl(url))
                {
                    HeadsetCCManager.getInstance().handleConfigHttpErrRsp(context);
                }
            }
        }
        else
        {
            // The stored response file name is first mapped to its real path, and the whole body
            // is then read as text.
            String responseFile = FileSystem.getActualPath(rsp.getResponseFileName());
            String rawResponse = FileUtil.getContents(responseFile, true);
            String encoding = rsp.getEncoding();

            HeadsetUtils.notice(this.getClass().getName(), "httpRsp", "response encoding: " + encoding + ", corresponding url: " + url + ", responseFile: " + responseFile + ", rawResponse: " + rawResponse);

            // Parsing comes first, so the service records are already updated when the boarding
            // and cc managers are called below.
            if (isDiscoveryUrl(url))
            {
                parseServicesInJson(rawResponse);
                discoverInProgress = false;
                // Boarding resumes only if the boarding manager reports that it was waiting for
                // discovery. The cc config request is made in every case.
                if (HeadsetBoardingManager.getInstance().isBoardingWaitDiscoverDone())
                {
                    HeadsetBoardingManager.getInstance().boardingRequest();
                }
                HeadsetCCManager.getInstance().CCRequestOnConfig();
            }
            else if (isBoardingUrl(url))
            {
                HeadsetBoardingManager.getInstance().boardingResponse(rsp, rawResponse);
            }
            else if (isCcServiceUrl(url))
            {
                HeadsetCCManager.getInstance().CCResponse(rawResponse);
            }
            else if (isCcConfigUrl(url))
            {
                HeadsetCCManager.getInstance().CCResponseOnConfig(rawResponse);
            }
            else
            {
                // A 200 reply whose URL matches none of the four kinds is logged and dropped.
                HeadsetUtils.error(this.getClass().getName(), "httpRsp", "unrecognized url: " + url);
            }
        }
    }

    /**
     * httpFailed - Indicate to the client that the HTTP request could not be serviced
     * 
     * @param reason the reason the request failed
     * @param context the Client Context
     */
    public void httpFailed(int reason, HttpRequestContext context)
    {
        // All three non-reply callbacks go through handleHttpErrRsp; only the log text differs.
        handleHttpErrRsp(context, "httpFailed, reason code: " + reason);
    }

    /**
     * @param rsp HTTP response available
     * @param context the Client Context
     */
    public void httpAuth(HttpClientResponse rsp, HttpRequestContext context)
    {
        handleHttpErrRsp(context, "httpAuth not expected");
    }

    /**
     * @param context the Client Context
     */
    public void httpRefresh(HttpRequestContext context)
    {
        handleHttpErrRsp(context, "httpRefresh not exepcted");
    }

    /**
     * Handle all the error HTTP responses
     * 
     * @param context the Client Context
     * @param errInfo description of the error
     */
    private void handleHttpErrRsp(HttpRequestContext context, String errInfo)
    {
        HeadsetUtils.error(this.getClass().getName(), "handleHttpErrRsp", "errInfo: " + errInfo);

        String url = context.getUrl();
        // Each URL kind is treated as in httpRsp for a code of 400 or more: discovery only clears
        // its flag, and boarding and cc go to their manager's error handler.
        if (isDiscoveryUrl(url))
        {
            discoverInProgress = false;
        }
        else if (isBoardingUrl(url))
        {
            HeadsetBoardingManager.getInstance().boardingErrorResponse(context);
        }
        else if (isCcServiceUrl(url))
        {
            HeadsetCCManager.getInstance().handleServiceHttpErrRsp(context);
        }
        else if (isCcConfigUrl(url))
        {
            HeadsetCCManager.getInstance().handleConfigHttpErrRsp(context);
        }
    }

    /**
     * Parse service information in the json format
     * 
     * @param jsonData - json format data
     */
    private void parseServicesInJson(String jsonData)
    {
        // A parse or cast failure, a missing key or a missing list is caught below and logged.
        // Services parsed before the failure keep their new records, and later ones keep their old
        // records.
        try
        {
            JSONParser parser = new JSONParser();
            JSONObject jobj = (JSONObject) parser.parse(jsonData);

            // Expected shape:
            // {"services":[{"serviceclass":"onboarding","status":"Enable","nodes":[...],"resources":[{"resource":...,"operations":[...]}]}]}.
            JSONArray services = (JSONArray) jobj.get(JSON_TAG_SERVICES);
            int size = services.size();
            for (int i = 0; i < size; i++)
            {
                JSONObject service = (JSONObject) services.get(i);
                String serviceClass = (String) service.get(JSON_TAG_SERVICECLASS);
                String status = (String) service.get(JSON_TAG_STATUS);
                // The cast to ArrayList works because json-simple's JSONArray extends ArrayList.
                ArrayList nodes = (ArrayList) service.get(JSON_TAG_NODES);
                JSONArray resourcesArray = (JSONArray) service.get(JSON_TAG_RESOURCES);
                // resources and operations are parallel lists: entry j of each comes from element
                // j of resourcesArray.
                ArrayList resources = new ArrayList();
                ArrayList operations = new ArrayList();
                for (int j = 0; j < resourcesArray.size(); j++)
                {
                    JSONObject resourceSegment = (JSONObject) resourcesArray.get(j);
                    resources.add((String) (resourceSegment.get(JSON_TAG_RESOURCE)));
                    operations.add((ArrayList) (resourceSegment.get(JSON_TAG_OPERATIONS)));
                }

                HeadsetUtils.debug(this.getClass().getName(), "parseServicesInJson", "serviceClass: " + serviceClass + ", status: " + status + ", nodes: " + nodes.toString() + ", resources: " + resources.toString() + ", operations: " + operations.toString());

                // Service classes other than "onboarding" and "cc" are skipped. A class that
                // appears twice keeps the record from its last entry.
                if (serviceClass.equals(SERVICE_BOARDING))
                {
                    boardingService = new HeadsetBoardingService(serviceClass, status, nodes, resources, operations);
                    HeadsetUtils.notice(this.getClass().getName(), "parseServicesInJson", "boarding service created");
                }
                else if (serviceClass.equals(SERVICE_CC))
                {
                    ccService = new HeadsetCcService(serviceClass, status, nodes, resources, operations);
                    HeadsetUtils.notice(this.getClass().getName(), "parseServicesInJson", "cc service created");
                    if (isCcServiceEnabled())
                    {
                    }
                }
            }
        }
        catch (Exception e)
        {
            HeadsetUtils.error(this.getClass().getName(), "parseServicesInJson", "exception happen: " + e.getMessage());
            TraceDefaults.traceInterface.printStackTrace(e);
        }
    }

    /**
     * @return true if discover is in progress, otherwise false
     */
    public boolean isDiscoverInProgress()
    {
        return discoverInProgress;
    }

    /**
     * @return true if boarding service is enabled and available, otherwise false
     */
    public boolean isBoardingServiceEnabled()
    {
        // False until a discovery reply lists the service, and false when its status is anything
        // other than exactly "Enable".
        return (boardingService != null) && boardingService.isServiceEnabled();
    }

    /**
     * @return true if cc service is enabled and available, otherwise false
     */
    public boolean isCcServiceEnabled()
    {
        return (ccService != null) && ccService.isServiceEnabled();
    }

    /**
     * @return boarding service url
     */
    public String getBoardingServiceUrl()
    {
        // Returns the empty string, not null, when no boarding service is known, so callers can
        // compare the result with equals.
        return boardingService != null ? boardingService.getServiceUrl() : "";
    }

    /**
     * @param index - primary (PRIMARY_URL) or secondary (SECONDARY_URL) url
     * @return cc service url
     */
    public String getCcServiceUrl(int index)
    {
        // index is a position in the cc service's nodes list; an index past the end throws from
        // ArrayList.get.
        return ccService != null ? ccService.getccServiceUrl(index) : "";
    }

    /**
     * @param index - primary (PRIMARY_URL) or secondary (SECONDARY_URL) url
     * @return cc configuration url
     */
    public String getCcConfigUrl(int index)
    {
        return ccService != null ? ccService.getccConfigUrl(index) : "";
    }

    private boolean isDiscoveryUrl(String url)
    {
        // Exact, case-sensitive match against the last assembled discovery URL.
        return url.equals(discoveryUrl);
    }

    private boolean isBoardingUrl(String url)
    {
        // Both the boarding URL and the refresh URL route to boarding handling.
        return url.equals(HeadsetBoardingManager.getInstance().getBoardingUrl()) || url.equals(HeadsetBoardingManager.getInstance().getRefreshUrl());
    }

    private boolean isCcServiceUrl(String url)
    {
        return url.equals(HeadsetCCManager.getInstance().getCcServiceUrl());
    }

    private boolean isCcConfigUrl(String url)
    {
        return url.equals(HeadsetCCManager.getInstance().getCcConfigUrl());
    }

    /**
     * @return the assembled discovery url, with the active CUCM address and the device host name filled in
     */
    private String assembleDiscoveryUrl()
    {
        // A missing property and an empty value both return "", which discoverHeadsetServices
        // treats as no discovery.
        if (!propertyManager.propertyExists("device.settings.config.headset.discoveryurl"))
        {
            HeadsetUtils.warn(this.getClass().getName(), "assembleDiscoveryUrl", "discoveryUrl property doesn't exist");
            return "";
        }
        String templateUrl = ((StringProperty) propertyManager.getProperty("device.settings.config.headset.discoveryurl")).getValue();
        HeadsetUtils.debug(this.getClass().getName(), "assembleDiscoveryUrl", "templateUrl: " + templateUrl);
        if (templateUrl.equals(""))
        {
            HeadsetUtils.warn(this.getClass().getName(), "assembleDiscoveryUrl", "templateUrl is empty");
            return "";
        }

        String ipAddressForUri = "";
        // If no active valid CCM is found, {cucm} is replaced with an empty string and the URL is
        // still built.
        CallAgentListProperty ccmListProperty = (CallAgentListProperty) propertyManager.getProperty("device.settings.ccmlist");
        CallAgentListProperty.ListItem ccmLink = ccmListProperty.getActiveValidCcm();
        if (ccmLink != null)
        {
            ipAddressForUri = ccmLink.getIpAddressForUri();
        }
        String deviceName = ((StringProperty) propertyManager.getProperty("device.settings.network.hostname")).getValue();
        HeadsetUtils.debug(this.getClass().getName(), "assembleDiscoveryUrl", "cucmName: " + ipAddressForUri + ", deviceName: " + deviceName);
        String[] params = {URL_PARAM_CUCM, URL_PARAM_DEVICE};
        String[] values = {ipAddressForUri, deviceName};
        // Example: the template a/{cucm}/b/{devicename}, with CCM address X and host name Y,
        // becomes a/X/b/Y.
        String assembledUrl = StringUtil.replaceMultipleText(templateUrl, params, values);
        HeadsetUtils.debug(this.getClass().getName(), "assembleDiscoveryUrl", "the url after assembled: " + assembledUrl);

        return assembledUrl;
    }

    /**
     * Holds one parsed entry of the services array. The constructor stores the given lists
     * themselves rather than copies.
     */
    private static class HeadsetService
    {

        // Service state as defined by service broker in JSON response
        private static final String SERVICE_ENABLED = "Enable";
        private static final String SERVICE_DISABLED = "Disable";

        protected String serviceClass;
        protected String status;
        protected ArrayList nodes;
        protected ArrayList resource;
        protected ArrayList operations;

        public HeadsetService(String serviceClass, String status, ArrayList nodes, ArrayList resource, ArrayList operations)
        {
            this.serviceClass = serviceClass;
            this.status = status;
            this.nodes = nodes;
            this.resource = resource;
            this.operations = operations;
        }

        public boolean isServiceEnabled()
        {
            // Case-sensitive match on "Enable"; any other status, including "Disable", counts as
            // not enabled.
            return status.equals(SERVICE_ENABLED);
        }

        public String getServiceClass()
        {
            return serviceClass;
        }

        public ArrayList getNodes()
        {
            return nodes;
        }

        public ArrayList getResource()
        {
            return resource;
        }

        public ArrayList getOperations()
        {
            return operations;
        }
    }

    private static class HeadsetBoardingService extends HeadsetService
    {
        public HeadsetBoardingService(String serviceClass, String status, ArrayList nodes, ArrayList resources, ArrayList operations)
        {
            super(serviceClass, status, nodes, resources, operations);
        }

        public String getServiceUrl()
        {
            // Joins the first node directly to the first resource path, with no separator added.
            // For example, nodes [h/] and resources [svc] give h/svc.
            return nodes.get(0).toString() + resource.get(0).toString();
        }
    }

    private static class HeadsetCcService extends HeadsetService
    {
        public HeadsetCcService(String serviceClass, String status, ArrayList nodes, ArrayList resources, ArrayList operations)
        {
            super(serviceClass, status, nodes, resources, operations);
        }

        public String getccConfigUrl(int index)
        {
            // The config URL uses resource 0 after the node at index. For example, nodes [n0, n1]
            // and resources [/cfg, /svc] with index 1 give n1/cfg.
            return nodes.get(index).toString() + resource.get(0).toString();
        }

        public String getccServiceUrl(int index)
        {
            // The service URL uses resource 1, so a cc entry needs at least two resources. With
            // the same example lists and index 1, the result is n1/svc.
            return nodes.get(index).toString() + resource.get(1).toString();
        }
    }
}
