package cip.headset;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One HTTP request of the headset managers and its result: the URL, the method (GET or POST),
 * the content type and body of a POST, the credentials to send with basic authentication, and
 * once answered the status and the body of the response.
 * <p>
 * The native headset manager asks for requests as text (create) and gets the result as text
 * (toString): a JSON object with the members "url", "method", "contentType", "body",
 * "username" and "password" (all optional but the URL; a text that is no JSON object is a URL to
 * GET), answered with "url", "method", "status" and "response".
 */
public class HttpRequestContext {

    private static final String URL = "url";
    private static final String METHOD = "method";
    private static final String CONTENT_TYPE = "contentType";
    private static final String BODY = "body";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String STATUS = "status";
    private static final String RESPONSE = "response";

    private final String url;
    private final String requestMethod;
    private final String contentType;
    private final String body;
    private String username = "";
    private String password = "";

    /** The status of the response, or the failure reason; 0 until answered. */
    private int status = 0;
    /** The body of the response, "" until answered. */
    private String response = "";

    /**
     * @param url           The URL.
     * @param requestMethod "GET" or "POST".
     * @param contentType   The content type of the body, "" for none.
     * @param body          The body of a POST, "" for none.
     */
    public HttpRequestContext(String url, String requestMethod, String contentType, String body) {
        this.url = (url == null) ? "" : url;
        this.requestMethod = (requestMethod == null) ? "GET" : requestMethod;
        this.contentType = (contentType == null) ? "" : contentType;
        this.body = (body == null) ? "" : body;
    }

    /**
     * Returns the request the text describes, or null for an empty text.
     */
    public static HttpRequestContext create(String uri) {
        if (uri == null || uri.trim().length() == 0) {
            return null;
        }
        String text = uri.trim();
        if (!text.startsWith("{")) {
            return new HttpRequestContext(text, "GET", "", "");
        }
        try {
            JSONObject json = (JSONObject) new JSONParser().parse(text);
            HttpRequestContext context = new HttpRequestContext(getString(json, URL), getString(json, METHOD).length() > 0
                    ? getString(json, METHOD) : "GET", getString(json, CONTENT_TYPE), getString(json, BODY));
            context.username = getString(json, USERNAME);
            context.password = getString(json, PASSWORD);
            return context;
        } catch (ParseException e) {
            HeadsetUtils.error(HttpRequestContext.class.getName(), "create", "bad request: " + e);
            return null;
        } catch (ClassCastException e) {
            HeadsetUtils.error(HttpRequestContext.class.getName(), "create", "bad request: " + e);
            return null;
        }
    }

    private static String getString(JSONObject json, String key) {
        Object value = json.get(key);
        return (value == null) ? "" : value.toString();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the URL with the user name and password in it ("scheme://user:password@host..."),
     * or the URL as it is when there is no user name.
     */
    public String getUrlWithBasicAuth() {
        int start = url.indexOf("://");
        if (username.length() == 0 || start == -1) {
            return url;
        }
        start += 3;
        return url.substring(0, start) + encode(username) + ":" + encode(password) + "@" + url.substring(start);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getContentType() {
        return contentType;
    }

    public String getBody() {
        return body;
    }

    /**
     * Records the result of the request.
     *
     * @param status   The HTTP status, or the failure reason.
     * @param response The body of the response, "" for none.
     */
    public void setResponse(int status, String response) {
        this.status = status;
        this.response = (response == null) ? "" : response;
    }

    /**
     * Returns the request and its result as a JSON object (without the credentials).
     */
    public String toString() {
        JSONObject json = new JSONObject();
        json.put(URL, url);
        json.put(METHOD, requestMethod);
        json.put(STATUS, new Integer(status));
        json.put(RESPONSE, response);
        return json.toJSONString();
    }
}
