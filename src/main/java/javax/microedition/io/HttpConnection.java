/*
 * Declares the HTTP view of a content connection: the parts of its URL, the request method and
 * request headers to set, and the response code, message, dates and header fields to read back.
 */
package javax.microedition.io;

import java.io.IOException;

/**
 * The HTTP connection that {@link Connector} opens for "http:" URLs.
 */
public interface HttpConnection extends ContentConnection {

    /** HTTP Head method. */
    public static final String HEAD = "HEAD";

    /** HTTP Get method. */
    public static final String GET = "GET";

    /** HTTP Post method. */
    public static final String POST = "POST";

    /** 200: the request has succeeded. */
    public static final int HTTP_OK = 200;

    public String getURL();

    public String getProtocol();

    public String getHost();

    public String getFile();

    public String getRef();

    public String getQuery();

    public int getPort();

    public String getRequestMethod();

    public void setRequestMethod(String method) throws IOException;

    public String getRequestProperty(String key);

    public void setRequestProperty(String key, String value) throws IOException;

    /**
     * Compare the result with HTTP_OK (200) to test for success.
     */
    public int getResponseCode() throws IOException;

    public String getResponseMessage() throws IOException;

    public long getExpiration() throws IOException;

    public long getDate() throws IOException;

    public long getLastModified() throws IOException;

    public String getHeaderField(String name) throws IOException;

    /**
     * The def argument is the value returned when the named field is absent or cannot be read as a
     * number or date.
     */
    public int getHeaderFieldInt(String name, int def) throws IOException;

    public long getHeaderFieldDate(String name, long def) throws IOException;

    /**
     * Fields can also be walked by index n, pairing getHeaderFieldKey(n) with getHeaderField(n).
     */
    public String getHeaderField(int n) throws IOException;

    public String getHeaderFieldKey(int n) throws IOException;
}
