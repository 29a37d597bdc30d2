package cip.http;

/**
 * The result of an HTTP client request, as the HTTP engine gives it: the URL asked for, the
 * HTTP status, the type of the body (HttpDefs.eRpDataType*), the file the body was saved to and
 * its character encoding, whether the page has expired (Expires), and the refresh the server
 * asked for (Refresh: seconds and URL).
 */
public class HttpClientResponse {

    private final HttpClientConnection connection;
    private final int requestId;
    private final String url;
    private final int resultType;
    private final int mime;
    private final String responseFileName;
    private final String encoding;
    private final boolean expired;
    private final long refreshTime;
    private final String refreshPath;

    /**
     * @param connection       The connection the request was made on, or null.
     * @param requestId        The id of the request on the connection.
     * @param url              The URL asked for.
     * @param resultType       The HTTP status.
     * @param mime             The type of the body, an HttpDefs.eRpDataType* value.
     * @param responseFileName The file the body was saved to (a cip.io.FileSystem name).
     * @param encoding         The character encoding of the body.
     * @param expired          True if the page expired on arrival.
     * @param refreshTime      The refresh interval in milliseconds, 0 for none.
     * @param refreshPath      The URL to refresh with, "" for the page's own.
     */
    public HttpClientResponse(HttpClientConnection connection, int requestId, String url, int resultType, int mime,
                              String responseFileName, String encoding, boolean expired, long refreshTime,
                              String refreshPath) {
        this.connection = connection;
        this.requestId = requestId;
        this.url = (url == null) ? "" : url;
        this.resultType = resultType;
        this.mime = mime;
        this.responseFileName = (responseFileName == null) ? "" : responseFileName;
        this.encoding = (encoding == null || encoding.length() == 0) ? "UTF-8" : encoding;
        this.expired = expired;
        this.refreshTime = refreshTime;
        this.refreshPath = (refreshPath == null) ? "" : refreshPath;
    }

    public HttpClientConnection getConnection() {
        return connection;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the HTTP status (200, 404 ...).
     */
    public int getResultType() {
        return resultType;
    }

    /**
     * Returns the type of the body, an HttpDefs.eRpDataType* value.
     */
    public int getMime() {
        return mime;
    }

    public String getResponseFileName() {
        return responseFileName;
    }

    public String getEncoding() {
        return encoding;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean haveRefreshTimer() {
        return refreshTime > 0;
    }

    /**
     * Returns the refresh interval in milliseconds.
     */
    public long getRefreshTime() {
        return refreshTime;
    }

    public boolean haveRefreshUrl() {
        return refreshPath.length() > 0;
    }

    public String getRefreshPath() {
        return refreshPath;
    }
}
