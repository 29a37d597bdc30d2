package cip.headset;

import cip.headsetmgr.NativeHeadSetManager;
import cip.http.HttpClientResponse;
import cip.io.FileUtil;
import cip.srvc.Url;

import java.io.IOException;

/**
 * Manager to make remote configuration requests and process their responses
 */
public class HeadsetRemoteConfigManager implements ClientContextListener
{

    /**
     * Create a new instance
     * 
     * @return the new manager
     */
    public static HeadsetRemoteConfigManager create()
    {
        return new HeadsetRemoteConfigManager();
    }


    /** Default constructor - do nothing */
    private HeadsetRemoteConfigManager()
    {
        // noop
    }

    /**
     * Submit a request to the HTTP service; the response is passed on to the native headset manager
     * 
     * @param httpContext
     *            the context of the HTTP request
     */
    public void submitRequest(HttpRequestContext httpContext)
    {
        HeadsetUtils.notice(this.getClass().getName(), "submitRequest", "context: " + httpContext.toString());

        // A fresh requestor is made for each request and carries this request's context. Its
        // result comes back to httpRsp or httpFailed here.
        HttpRequestor httpRequestor = HttpRequestor.createHttpRequestor("Headset-Mgmt App");
        httpRequestor.setRequestContext(httpContext);

        String method = httpContext.getRequestMethod();

        // GET uses the plain URL, while POST uses the URL from getUrlWithBasicAuth. Any other
        // method, including null, is only logged, and no response reaches the native headset
        // manager.
        if ("GET".equals(method))
        {
            getFrom(httpContext.getUrl(), httpRequestor);
        }
        else if ("POST".equals(method))
        {
            HeadsetUtils.notice(this.getClass().getName(), "submitRequest", "POST:" + httpContext.getUrl());
            post(httpContext.getUrlWithBasicAuth(), httpContext.getBody(), httpRequestor);
        }
        else
        {
            HeadsetUtils.error(this
                    .getClass()
                    .getName(), "submitRequest",
                    "unrecognized method: " + ((method == null) ? "null" : method));
        }
    }

    /**
     * Get a page from the URL specified and notify when the page is collected
     * 
     * @param url
     *            the url to get the page from
     * @param httpRequestor
     *            the requestor to use via the URL specified
     */
    public void getFrom(String url, HttpRequestor httpRequestor)
    {

        // A null or empty URL is dropped with a warning only, and the native headset manager is
        // not notified.
        if ((url != null) && (url.length() != 0))
        {
            // The requestor is initialised on the module queue and subscribed here on every call,
            // before the request is made.
            httpRequestor.initialize(Headset.moduleQueue);
            httpRequestor.subscribe(this);
            httpRequestor.makeHttpRequest(new Url(url));
        }
        else
        {
            HeadsetUtils.warn(this.getClass().getName(), "getFrom", "NULL/Empty URL - request rejected");
        }
    }

    /**
     * POST a set of values to the URL specified and notify when the response is collected
     * 
     * @param url
     *            the url to get the page from
     * @param values
     *            the values to be posted
     * @param httpRequestor
     *            the requestor to use via the URL specified
     */
    public void post(String url, String values, HttpRequestor httpRequestor)
    {

        // Same URL rule as getFrom: a null or empty URL is only logged.
        if ((url != null) && (url.length() != 0))
        {
            httpRequestor.initialize(Headset.moduleQueue);
            httpRequestor.subscribe(this);
            httpRequestor.makeHttpRequest(new Url(url), 1, values);
        }
        else
        {
            HeadsetUtils.warn(this.getClass().getName(), "post", "NULL/Empty URL - request rejected");
        }
    }

    /**
     * Copy the contents of a response file to the Ram File System.
     * 
     * @param fileName
     *            the name of the file that has the response
     * @param contextID
     *            the context ID of the connection's context
     */
    private String copyRespToFile(String fileName, String contextID)
    {
        String outFileName = FileUtil.createRamFileName(contextID);
        try
        {
            FileUtil.fileCopy(fileName, outFileName);
            // delete the response file in the real file system...
            FileUtil.deleteFile(fileName);
        }
        catch (IOException ex)
        {
            HeadsetUtils.printStackTrace(this.getClass().getName(), "copyRespToFile", ex);
        }
        return outFileName;
    }

    /**
     * httpRsp - HTTP response available
     * 
     * @param rsp
     *            the HTTP Response
     * @param context
     *            the Client Context
     * 
     */
    public void httpRsp(HttpClientResponse rsp, HttpRequestContext context)
    {

        // Only a 200 carries a body, which is read from the response file into the context. Any
        // other result code is passed on with an empty body.
        if (rsp.getResultType() == 200)
        {
            String actualResponseFileName = HeadsetUtils.getActualPath(rsp.getResponseFileName());

            context.setResponse(200, FileUtil.getContents(actualResponseFileName, true));

        }
        else
        {
            HeadsetUtils.warn(this.getClass().getName(), "httpRsp", "response type: " + rsp.getResultType());
            context.setResponse(rsp.getResultType(), "");

        }
        // Both outcomes end here. The context, serialized by toString, goes to the native manager
        // under the HEADSET device id.
        NativeHeadSetManager.onHttpResponse(HEADSET, context.toString());
    }

    /**
     * httpFailed - Indicate to the client that the HTTP request could not be serviced
     * 
     * @param reason
     *            the reason the request failed
     * @param context
     *            the Client Context
     */
    public void httpFailed(int reason, HttpRequestContext context)
    {
        HeadsetUtils.warn(this.getClass().getName(), "httpFailed", "error code: " + reason);

        // The failure reason takes the place of an HTTP status, so the native side gets the same
        // response shape as from httpRsp.
        context.setResponse(reason, "");

        NativeHeadSetManager.onHttpResponse(HEADSET, context.toString());
    }

    /**
     * Authentication challenge - ignored, the request is abandoned
     * 
     * @param rsp
     *            HTTP response available
     * @param context
     *            the Client Context
     */
    public void httpAuth(HttpClientResponse rsp, HttpRequestContext context)
    {
        // No response is sent to the native headset manager for a challenge.
        HeadsetUtils.warn(this.getClass().getName(), "httpAuth", "ignoring challenge - abort request");
    }

    /**
     * Refresh notification - ignored
     * 
     * @param context
     *            the Client Context
     */
    public void httpRefresh(HttpRequestContext context)
    {
        // not implemented
    }



    private final static int HEADSET = 1; // device id: HEADSET = 1
}
