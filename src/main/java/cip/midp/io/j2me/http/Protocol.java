/*
 * Implements an HTTP client connection for the MIDP Connector framework. open validates the URL
 * and mode, splits the URL into host, port, file, query and ref, and checks permission. Request
 * properties and body bytes stay in memory until connect(), which runs lazily on the first call
 * that needs a response: response code, header lookups, opening the input stream, or flushing the
 * output stream. connect opens a socket to the host or to the microedition.http_proxy address,
 * writes the request line, headers and buffered body, then reads the status line and headers,
 * skipping 100 Continue replies. The opens counter covers the connection plus each opened stream,
 * and the socket is torn down when it falls back to zero.
 */
package cip.midp.io.j2me.http;

import cip.logger.Level;
import cip.logger.TraceDefaults;
import cip.midp.io.DateParser;
import cip.midp.io.j2me.MidpConnectionBase;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.StreamConnection;

/**
 * Each instance serves one request: after close() sets closed, checkClosed makes the
 * connection-level methods throw, though streams already handed out keep working until they are
 * closed.
 */
public class Protocol extends MidpConnectionBase implements HttpConnection {

    private static final int DEFAULT_PORT = 80;

    /**
     * Shared by all instances and wrapped in a synchronized map for that reason; maps a URL string
     * to a WeakReference to the connection that opened a data output stream on it, so the map
     * itself does not keep connections alive.
     */
    private static Map dataOutputStreamConnections = Collections.synchronizedMap(new WeakHashMap());
    
    private String url;
    private String protocol;
    private String host;
    private String file;
    private String ref;
    private String query;
    /**
     * Stays 80 unless parsePort finds an explicit ":<port>" in the URL.
     */
    private int port = DEFAULT_PORT;
    /**
     * Holds -1 until readResponseMessage parses a status line, and disconnect resets it to -1.
     */
    private int responseCode;
    private String responseMsg;
    /**
     * Keys are case-sensitive; every entry is written as one "key: value" line when connect sends
     * the request.
     */
    private Hashtable reqProperties;
    /**
     * Keys are stored lowercased by readHeaders, so name lookups lowercase the requested name
     * first.
     */
    private Hashtable headerFields;
    /**
     * Built lazily from headerFields on the first positional lookup; names and values are two
     * separate enumerations of the same table, so index i pairs a name with its value only while
     * the table is unchanged, which holds once connect has finished.
     */
    private String[] headerFieldNames;
    private String[] headerFieldValues;
    private String method;
    /**
     * Counts the open() of the connection plus each stream opened on it; the socket is closed only
     * when this drops back to zero.
     */
    private int opens;
    /**
     * One of Connector.READ, WRITE or READ_WRITE, checked in open and consulted when streams are
     * opened.
     */
    private int mode;
    private boolean connected;
    private boolean closed = false;
    /**
     * Set only after connect has written the request; PrivateOutputStream.flush checks it so a
     * second flush does not try to connect again.
     */
    private boolean requestSent = false;
    private PrivateInputStream in;
    private PrivateOutputStream out;
    private DataInputStream appDataIn;
    private DataOutputStream appDataOut;
    private StreamConnection streamConnnection;
    private DataOutputStream streamOutput;
    private DataInputStream streamInput;
    /**
     * Scratch buffer shared by readLine and toLowerCase; each clears it before use and returns a
     * new String, so the two must not run at the same time.
     */
    private StringBuffer stringbuffer;
    /**
     * Read from a system property as "host:port"; when set, connect dials this address instead of
     * the target host and sends the absolute URL in the request line.
     */
    private String http_proxy;
    private String http_version = "HTTP/1.1";
    /**
     * Passed to the socket Protocol constructor in connect, so it has to be set before the first
     * connect; -1 is what the socket layer receives when setRecvBufferSize was never called.
     */
    private int rcvbufferSize = -1;


//----------------------------------------------------------------------------
//                              HTTP OVERVIEW
//
// SYNTAX: http://<hostname>:<port>/<file>#<ref>?<query>
//
//----------------------------------------------------------------------------


//----------------------------------------------------------------------------
//                             CONSTRUCTOR
//----------------------------------------------------------------------------

    public Protocol() {
        reqProperties = new Hashtable();
        headerFields = new Hashtable();
        stringbuffer = new StringBuffer(32);
        opens = 0;
        connected = false;
        // GET is used unless setRequestMethod changes it or an output stream forces POST in
        // connect.
        method = "GET";
        responseCode = -1;
        protocol = "http";
        http_proxy = System.getProperty("microedition.http_proxy");
    }


//----------------------------------------------------------------------------
//                           CONNECTION METHODS
//----------------------------------------------------------------------------

    public void open(String url, int mode, boolean timeouts)
                throws IOException {
        // A positive count means open already ran on this instance, and an instance is never
        // reopened.
        if (opens > 0) {
            throw new IOException("already connected");
        } else if (url == null || url.length() == 0 || url.startsWith("///")
                   || hasLineBreak(url)) {
            throw new IllegalArgumentException("Invalid URL : " + url);
        }

        if (!url.startsWith("datagram") && !url.startsWith("socket")) {
            try {
                URL u = new URL(protocol + ":" + url);
            } catch (MalformedURLException e) {
                throw new ConnectionNotFoundException(
                        "Invalid URL : " + url);
            }
        }

        if ((mode != Connector.READ) && (mode != Connector.WRITE) && (mode != Connector.READ_WRITE)) {
            throw new IllegalArgumentException("Invalid Mode : " + mode);
        }

        // Counts the connection itself, so it stays alive until close() even when its streams are
        // closed first.
        opens++;
        this.url = url;
        this.mode = mode;

        // parseURL reads this.url, so url has to be stored before it runs.
        parseURL();
        // throws SecurityException if not allowed
        checkPermission();
    }


    public void close() throws IOException {
        if (opens > 0) {
            // Guarded so an extra close() cannot push the count below zero.
            opens--;
        }
        // While a stream is still open the socket stays up; the last close among connection and
        // streams disconnects.
        if (opens == 0 && connected) {
            disconnect();
        }
        closed = true;
    }


    public InputStream openInputStream() throws IOException {
        checkClosed();

        if (in != null) {
            throw new IOException("already open");
        } else if (opens == 0) {
            throw new IOException("connection is closed");
        } else if ((mode != Connector.READ) && (mode != Connector.READ_WRITE)) {
            throw new IOException("write-only connection");
        }

        // The request must be sent and headers read before the stream exists, because the
        // PrivateInputStream constructor reads transfer-encoding from headerFields and may read
        // the first chunk size from the socket.
        connect();

        // Counts the stream so closing the connection alone does not drop the socket under it.
        opens++;
        in = new PrivateInputStream();
        return (InputStream) in;
    }


    public DataInputStream openDataInputStream() throws IOException {
        checkClosed();

        if (appDataIn != null) {
            throw new IOException("already open");
        }

        if (!connected) {
            WeakReference dataOutputStreamConnectionRef = (WeakReference) dataOutputStreamConnections.get(url);
            if (null != dataOutputStreamConnectionRef && null != (DataOutputStream) dataOutputStreamConnectionRef.get()) {
            }
        }

        // Reuses a raw input stream that is already open instead of opening a second one, which
        // openInputStream would refuse with "already open"; both then read the same bytes.
        if (in == null) {
            openInputStream();
        }
        appDataIn = new DataInputStream((InputStream) in);

        return appDataIn;
    }


    public OutputStream openOutputStream() throws IOException {
        checkClosed();

        if ((mode != Connector.WRITE) && (mode != Connector.READ_WRITE)) {
            throw new IOException("read-only connection");
        } else if (opens == 0) {
            throw new IOException("connection is closed");
        } else if (out != null) {
            throw new IOException("already open");
        }

        // No network I/O happens here; everything written is buffered in PrivateOutputStream until
        // connect sends it.
        opens++;
        out = new PrivateOutputStream();
        return (OutputStream) out;
    }


    public DataOutputStream openDataOutputStream() throws IOException {
        checkClosed();

        if (appDataOut != null) {
            throw new IOException("already open");
        }
        
        // inializing the out buffer wont do any io unless it is not already
        // open.
        if (out == null) {
            openOutputStream();  
        }
        
        appDataOut = new DataOutputStream((OutputStream) out);

        // Save the URL for future reference. 
        dataOutputStreamConnections.put(url, 
                new WeakReference(this));

        return appDataOut;
    }


//----------------------------------------------------------------------------
//                            HTTP CONNECTION FIELDS
//----------------------------------------------------------------------------

    // URL = <protocol>:<hostname>:<port>/<file>?<query>#<ref>
    public String getURL() {
        return protocol + ":" + url;
    }


    public String getProtocol() {
        return protocol;
    }


    public String getHost() {
        // Empty parsed parts are reported as null; getFile, getRef and getQuery follow the same
        // rule.
        return host.length() == 0 ? null : host;
    }


    public String getFile() {
        return file.length() == 0 ? null : file;
    }


    public String getRef() {
        return ref.length() == 0 ? null : ref;
    }


    public String getQuery() {
        return query.length() == 0 ? null : query;
    }


    public int getPort() {
        return port;
    }


    public String getRequestMethod() {
        return method;
    }


    public void setRequestMethod(String requestMethod) throws IOException {
        if (connected) {
            throw new IOException("connection already open");
        }
        // Once an output stream exists the call is silently ignored, and connect forces POST in
        // that case anyway.
        if (out != null) {
            return;
        }

        if (requestMethod.equals("HEAD") || requestMethod.equals("GET") ||
            requestMethod.equals("POST")) {
            // Only the exact upper-case names HEAD, GET and POST are accepted.
            method = new String(requestMethod);
        } else {
            throw new IOException("unsupported method: " + requestMethod);
        }
    }


    public String getRequestProperty(String key) {
        return (String) reqProperties.get(key);
    }


    public void setRequestProperty(String key, String value)
                        throws IOException {
        if (connected) {
            throw new IOException("connection already open");
        }
        // Also silently ignored after an output stream was opened.
        if (out != null) {
            return;
        }
        // Each property becomes one "key: value\r\n" line, so a line break in either part would
        // inject extra header lines.
        if (hasLineBreak(key) || hasLineBreak(value)) {
            throw new IOException("invalid request property");
        }
        // A later value for the same key replaces the earlier one; connect only checks the exact
        // key "Content-Length" when deciding whether to add its own.
        reqProperties.put(key, value);
    }

    private static boolean hasLineBreak(String s) {
        // A null string counts as having no line break.
        return s != null && (s.indexOf('\r') >= 0 || s.indexOf('\n') >= 0);
    }


//----------------------------------------------------------------------------
//                             HTTP RESPONSES
//----------------------------------------------------------------------------

    public int getResponseCode() throws IOException {
        checkClosed();
        
        // Sends the request on the first call; later calls return the stored code without more
        // I/O.
        connect();
        return responseCode;
    }


    public String getResponseMessage() throws IOException {
        checkClosed();
        
        connect();
        return responseMsg;
    }


//----------------------------------------------------------------------------
//                           HTTP HEADER FIELDS
//----------------------------------------------------------------------------

    public long getLength() {
        try {
            connect();
            // Gives -1 when connecting fails or the header is missing or not a number.
            return getHeaderFieldInt("content-length", -1);
        } catch (IOException e) {
            return -1;
        }
    }


    public String getType() {
        try {
            connect();
            return getHeaderField("content-type");
        } catch (IOException e) {
            return null;
        }
    }


    public String getEncoding() {
        try {
            connect();
            return getHeaderField("content-encoding");
        } catch (IOException e) {
            return null;
        }
    }


    public long getExpiration() throws IOException {
        // Yields 0 when the header is missing, unparseable or the connection fails; the two
        // methods below behave the same way.
        return getHeaderFieldDate("expires", 0L);
    }


    public long getDate() throws IOException {
        return getHeaderFieldDate("date", 0L);
    }


    public long getLastModified() throws IOException {
        return getHeaderFieldDate("last-modified", 0L);
    }


    public String getHeaderField(String name) throws IOException {
        checkClosed();
        
        // A failed connect is reported as a missing header rather than as an exception.
        try {
            connect();
        } catch (IOException e) {
            return null;
        }
        // Lowercasing the name makes lookups case-insensitive; since readHeaders skips response
        // content-type lines, the only content-type entry is one connect takes from the query
        // string.
        return (String) headerFields.get(toLowerCase(name));
    }


    public String getHeaderField(int position) throws IOException {
        checkClosed();
        
        try {
            connect();
        } catch (IOException e) {
            return null;
        }

        if (headerFieldValues == null) {
            makeHeaderFieldValues();
        }

        // Positions past the last header give null instead of an exception.
        if (position >= headerFieldValues.length) {
            return null;
        } else {
            return headerFieldValues[position];
        }
    }


    public String getHeaderFieldKey(int position) throws IOException {
        checkClosed();
        
        try {
            connect();
        } catch (IOException e) {
            return null;
        }

        if (headerFieldNames == null) {
            makeHeaderFields();
        }

        if (position >= headerFieldNames.length) {
            return null;
        } else {
            return headerFieldNames[position];
        }
    }


    private void makeHeaderFields() {
        int index = 0;
        headerFieldNames = new String[headerFields.size()];
        // The loop body is empty; the increment clause copies each key into the array.
        for (Enumeration e = headerFields.keys();
                         e.hasMoreElements();
                         headerFieldNames[index++] = (String) e.nextElement());
    }
    
    private void makeHeaderFieldValues() {
        headerFieldValues = new String[headerFields.size()];
        int index = 0;
        // Walks the keys afresh and fetches each value, keeping the same order as makeHeaderFields
        // for an unchanged table.
        for (Enumeration e = headerFields.keys();
                         e.hasMoreElements();
                         headerFieldValues[index++] = 
                            (String) headerFields.get(e.nextElement()));
    }


    public int getHeaderFieldInt(String name, int def) throws IOException {
        checkClosed();
        
        try {
            connect();
        } catch (IOException e) {
            return def;
        }
        try {
            // A missing header makes getHeaderField return null and parseInt throw, so it falls
            // back to def; "Content-Length: 512" gives 512, while "abc" gives def.
            return Integer.parseInt(getHeaderField(name));
        } catch (Throwable e) {
            return def;
        }
    }


    public long getHeaderFieldDate(String name, long def) throws IOException {
        checkClosed();
        
        try {
            connect();
        } catch (IOException e) {
            return def;
        }
        
        try {
            // Any failure from DateParser, including a missing header, yields def.
            return DateParser.parse(getHeaderField(name));
        } catch (Throwable e) {
            return def;
        }
    }


    /**
     * Gathers every response header whose stored (already lowercase) key contains "cookie", such
     * as "set-cookie"; returns the shared immutable empty map when there is none and allocates a
     * HashMap only on the first match.
     */
    private Map getCookiesFromResponseHeader() {
        Map cookies = Collections.EMPTY_MAP;
        for (Enumeration e = headerFields.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            key.toLowerCase();
            int idx = key.indexOf("cookie");
            if (idx >= 0) {
                if (Collections.EMPTY_MAP == cookies)
                    cookies = new HashMap();

                cookies.put(key, headerFields.get(key));
            }
        }
        return cookies;
    }


//----------------------------------------------------------------------------
//                            HTTP CONNECTION
//----------------------------------------------------------------------------

    protected void connect() throws IOException {
        // Repeated calls return at once; only the first sends the request.
        if (connected) {
            return;
        }

        // Without a proxy the socket goes straight to host:port; otherwise to the proxy, which
        // receives the full URL in the request line.
        if (http_proxy == null) {
            streamConnnection = (StreamConnection) 
                                (new cip.midp.io.j2me.socket.Protocol(rcvbufferSize)).
                                openPrimInternal("//" + host + ":" + port, Connector.READ_WRITE, 
                                true);
        } else {
            streamConnnection = (StreamConnection) 
                                (new cip.midp.io.j2me.socket.Protocol(rcvbufferSize)).
                                openPrimInternal("//" + http_proxy, Connector.READ_WRITE, 
                                true);
        }

        // This call will disconnect from server in case if 
        // the connection is already closed by the client.
        if (closed) {
        	disconnect();
        	throw new IOException("The connection has already closed by client");
        }
        
        // Set before the request is written, so from here on setRequestMethod and
        // setRequestProperty throw.
        connected = true;

        // Has an effect only when the socket layer returned its own Protocol class.
        setKeepAlive(true);
        streamOutput = streamConnnection.openDataOutputStream();

        // Added only when the caller did not set it: "0" with no body, otherwise the buffered byte
        // count, e.g. 12 bytes written gives "12".
        if (getRequestProperty("Content-Length") == null) {
			reqProperties.put("Content-Length",
					out == null ? "0" : "" + out.size());
		}
        
        // Content-Type may be given as part of the query string in the
        // form Content-Type=<type>+<rest_of_the_query_string>
        
        String queryString = getQuery();
        // With the query "Content-Type=text/xml+a=1", sPos is 0, typeLen 13, the '+' is at 21, so
        // the type is substring(13, 21) = "text/xml"; without a '+' the rest of the query is
        // taken. The query itself is still sent unchanged.
        if (null!=queryString) {
            int typeLen = "Content-Type=".length();
    
            int sPos = queryString.indexOf("Content-Type=");
            if (sPos >= 0) {
                String contentType = null;
                int endPos = queryString.indexOf("+",(sPos+typeLen));
                if (endPos >= 0) {
                    contentType = queryString.substring(
                            (sPos+typeLen), (endPos));
                } else {
                    contentType = queryString.substring((sPos+typeLen));
                }
                reqProperties.put("Content-Type", contentType);
                // Stored as a response field too, so getType and getHeaderField("content-type")
                // return this value.
                headerFields.put(toLowerCase("Content-Type"), contentType);
            }
        }
        
        // Any output stream turns the request into a POST, overriding HEAD or GET.
        if (out != null) {
            method = "POST";
        }

        // send the request
        String request = "";
        if (http_proxy == null) {
            request = method + " " + getFile() +
                (getRef() == null ? "" : "#" + getRef()) + 
                (getQuery() == null ? "" : "?" + getQuery()) + 
                " " + http_version + "\r\n";
        } else {
            request = method + " " + "http://" + host + ":" +  port +
                    getFile() + (getRef() == null ? "" : "#" + getRef()) + 
                    (getQuery() == null ? "" : "?" + getQuery()) + 
                    " " + http_version + "\r\n";
        }

        streamOutput.write(request.getBytes());
        // Always overwrites any caller value and always includes the port, even 80; it is put in
        // before the loop below so it is sent with the other headers.
        reqProperties.put("Host", host + ":" + port );
        
        // Headers can be appended to the request using 
        // setRequestProperty(String,String)
        
        Enumeration enumKeys = reqProperties.keys();
        // Headers go out in Hashtable enumeration order, not in the order they were set.
        while(enumKeys.hasMoreElements()) {
            String key = (String) enumKeys.nextElement();
            String request2 = key + ": " + reqProperties.get(key) + "\r\n"; 
            streamOutput.write(request2.getBytes());
        }

        // The blank line ends the header block; the body must follow directly.
        streamOutput.write("\r\n".getBytes());

        if (out != null) {
            // The whole buffered body is sent in one write, matching the Content-Length computed
            // above.
            streamOutput.write(out.toByteArray());
        }
        streamOutput.flush();

        // get response message and headers
        streamInput = streamConnnection.openDataInputStream();
        // This local shadows the field; readResponseMessage also writes the field, so both end up
        // with the final code.
        int responseCode;

        // Skip any 100 Continue responses (with their headers) and stop at
        // the first other response.
        do {
            // Each pass consumes one status line and its headers; headers of a 100 reply land in
            // the same headerFields table as the final ones, joined with ";" on repeats.
            responseCode = readResponseMessage(streamInput);

            // get headers
            readHeaders(streamInput);

            if (responseCode == 100) {
                if ( TraceDefaults.checkLevel(Level.DEBUG) ) {
                    TraceDefaults.traceInterface.debug("HTTPProtocol", "connect()-2", "Received 100 continue...");
                }
            } else {
                break;
            }
        } while (true);

        if ( TraceDefaults.checkLevel(Level.DEBUG) ) {
            TraceDefaults.traceInterface.debug("HTTPProtocol", "connect()-1", "Did not received 100 continue...");
        }

        // requestSent stops PrivateOutputStream.flush from connecting again once the request is
        // out.
        connected = true;
        requestSent = true;
    }



    private int readResponseMessage(InputStream in) throws IOException {
        // Clearing the fields first means a thrown IOException leaves code -1 and no message.
        String responseLine = readLine(in);
        responseCode = -1;
        responseMsg = null;
        if (responseLine != null) {
            int spacePos = responseLine.indexOf(' ');
            if (spacePos >= 0) {
                String versionNo = responseLine.substring(0, spacePos);
                if ( TraceDefaults.checkLevel(Level.DEBUG) ) {
                    TraceDefaults.traceInterface.debug("HTTPProtocol", "readResponseMessage()", "HTTP Version = " + versionNo);
                }
                // For "HTTP/1.1 200 OK": spacePos is 8, the rest after it is "200 OK" with its
                // space at 3, so codeEnd is 12, the code is substring(9, 12) = "200" and the
                // message is substring(13) = "OK".
                if (versionNo.startsWith("HTTP") && responseLine.length() > spacePos) {
                    int codeEnd = responseLine.substring(spacePos + 1).indexOf(' ');
                    // A status line with no space after the code, such as "HTTP/1.1 200", is
                    // rejected as malformed; every other bad shape, including end of stream,
                    // throws the same IOException.
                    if (codeEnd >= 0) {
                        codeEnd += spacePos + 1;
                        if (responseLine.length() > codeEnd) {
                            try {
                                responseCode = Integer.parseInt(responseLine.substring(spacePos + 1, codeEnd));
                                if ( TraceDefaults.checkLevel(Level.DEBUG) ) {
                                    TraceDefaults.traceInterface.debug("HTTPProtocol", "readResponseMessage()", "HTTP Response Code = " + responseCode);
                                }
                            } catch (NumberFormatException nfe) {
                                throw new IOException("malformed response message");
                            }
                            responseMsg = responseLine.substring(codeEnd + 1);
                            if ( TraceDefaults.checkLevel(Level.DEBUG) ) {
                                TraceDefaults.traceInterface.debug("HTTPProtocol", "readResponseMessage()", "HTTP Message = " + responseMsg);
                            }
                        } else {
                            throw new IOException("malformed response message");
                        }
                    } else {
                        throw new IOException("malformed response message");
                    }
                } else {
                    throw new IOException("malformed response message");
                }
            } else {
                throw new IOException("malformed response message");
            }
        } else {
            throw new IOException("malformed response message");
        }
        return responseCode;
    }



    private void readHeaders(InputStream in) throws IOException {
        do {
            String line = readLine(in);
            // An empty line ends the header block; null means the stream ended or failed, which
            // also ends it quietly.
            if (line == null || line.equals("")) {
                return;
            }
            int colonPos;
            if ((colonPos = line.indexOf(':')) < 0) {
                throw new IOException("malformed header field");
            }
            String key = line.substring(0, colonPos);
            if (key.length() == 0) {
                throw new IOException("malformed header field");
            }
            String value = "";
            // Skips the colon and exactly one following space: "Host: a" gives "a", while "Key:"
            // alone gives "".
            if (line.length() > colonPos + 2) {
                value = line.substring(colonPos + 2);
            }
            // content-type headers of the response are not stored
            if (key.equalsIgnoreCase("content-type"))
                continue;

            // Repeated headers are merged, e.g. two Set-Cookie lines "a=1" and "b=2" become
            // "a=1;b=2".
            if (headerFields.containsKey(toLowerCase(key))) {
                String oldValue = (String) headerFields.get(toLowerCase(key));
                if (oldValue != null) {
                    value = new StringBuffer(oldValue).append
                                (";").append(value).toString();
                }
            }
            headerFields.put(toLowerCase(key), value);


            if ( TraceDefaults.checkLevel(Level.DEBUG) ) {
                TraceDefaults.traceInterface.debug("HTTPProtocol", "readHeaders()",
                        "key=" + toLowerCase(key) + ",value=" + value);
            }
        } while (true);
    }


    /**
     * Reads one byte at a time and maps each byte straight to one char; CR is dropped wherever it
     * appears and LF ends the line.
     */
    private String readLine(InputStream in) {
        stringbuffer.setLength(0);
        do {
            int c = 0;
            try {
                c = in.read();
            } catch (IOException e) {
                return null;
            }
            // At end of stream any partial line already buffered is discarded and null is
            // returned; an IOException is also turned into null.
            if (c < 0) {
                return null;
            } else if (c == '\r') {
                continue;
            } else if (c == '\n') {
                return stringbuffer.toString();
            } else {
                stringbuffer.append((char) c);
            }
        } while (true);
    }


    protected void disconnect() throws IOException {
        // Nothing to close when connect never opened a socket; afterwards a fresh connect would
        // open a new one.
        if (streamConnnection != null) {
            streamInput.close();
            streamOutput.close();
            streamConnnection.close();
            streamConnnection = null;
        }
        responseCode = -1;
        responseMsg = null;
        connected = false;
    }


//----------------------------------------------------------------------------
//                          PARSING MEHTODS
//----------------------------------------------------------------------------
    private int index;  // url parsing current index


    private String parseProtocol() throws IOException {
        // Expects the scheme at the start of url, e.g. "http:", and leaves index just past the
        // colon.
        int colon = url.indexOf(':');
        if (colon <= 0) {
            throw new IOException("malformed URL");
        }

        String prot =  url.substring(0, colon);
        if (!prot.equals("http")) {
            throw new IOException("protocol must be 'http'");
        }

        index = colon + 1;
        return prot;
    }


    private String parseHostname() throws IOException {
        // Consumes an optional leading "//", then takes the host up to the first ':' or, if none,
        // the first '/', else to the end; "//example.com:8080/a" gives "example.com" with index
        // left at the ':' (13).
        String authority = url.substring(index);
        if (authority.startsWith("//")) {
            authority = authority.substring(2);
            index += 2;
        }
        
        int endPos;
        if ((endPos = authority.indexOf(':')) < 0 &&
            (endPos = authority.indexOf('/')) < 0) {
            endPos = authority.length();
        }
        String host = authority.substring(0, endPos);
        index += endPos;
        return host;
    }


    private int parsePort() throws IOException {
        // Without a leading ':' nothing is consumed and port 80 is used.
        String sport = url.substring(index);
        if (!sport.startsWith(":")) {
            return DEFAULT_PORT;
        }
        sport = sport.substring(1);
        index++;
        
        int endPos;
        if ((endPos = sport.indexOf('/')) < 0) {
            endPos = sport.length();
        }
        
        int port = 0;
        try {
            // ":8080/a" gives 8080 and leaves index at the '/'; zero, negative or non-numeric text
            // throws "invalid port".
            port = Integer.parseInt(sport.substring(0, endPos));
            if (port <= 0) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            throw new IOException("invalid port");
        }
        index += endPos;
        return port;
    }


    private String parseFile() throws IOException {
        String file = "";
        String path = url.substring(index);
        // An empty remainder means no path; the request line then uses getFile(), which reports it
        // as null.
        if (path.length() == 0) {
            return file;
        } else if (!path.startsWith("/")) {
            throw new IOException("invalid path");
        }

        int hPos = path.indexOf('#');
        int qPos = path.indexOf('?');
        // The file ends at whichever of '#' or '?' comes first: for "/a/b?x=1#r", '?' at 4
        // precedes '#' at 8, so the file is "/a/b".
        if (hPos < 0 && qPos < 0) {
            hPos = path.length();
        } else if (hPos < 0 ||
                   (qPos > 0 && qPos < hPos)) {
            hPos = qPos;
        }
        file = path.substring(0, hPos);
        index += hPos;
        return file;
    }


    private String parseRef() throws IOException {
        String ref = "";
        String fragment = url.substring(index);
        // A leading '?' means the query did not consume the rest (it does so only when a '#'
        // follows), so there is no ref here.
        if (fragment.length() == 0 || fragment.charAt(0) == '?') {
            return ref;
        } else if (!fragment.startsWith("#")) {
            throw new IOException("invalid ref");
        }

        int endPos;
        if ((endPos = fragment.indexOf('?')) < 0) {
            endPos = fragment.length();
        }
        // "#r?x" gives "r", and index stops at the '?'.
        ref = fragment.substring(1, endPos);
        index += endPos;
        return ref;
    }


    private String parseQuery() throws IOException {
        String query = "";
        String param = url.substring(index);
        if (param.length() == 0) {
            return query;
        } else if (!param.startsWith("?")) {
            return query;
        }

        query = param.substring(1);
        // "?x=1#r" gives "x=1" and moves index to the '#' for parseRef; without a '#', index stays
        // put and parseRef sees the leading '?' and returns "".
        int hPos = param.indexOf('#');
        if (hPos > 0) {
            query = param.substring(1, hPos);
            index += hPos;
        }
        return query;
    }


    protected synchronized void parseURL() throws IOException {
        // Each parser consumes from the shared index left by the previous one, so the order host,
        // port, file, query, ref is required; the synchronization guards that shared index.
        index = 0;
        host = parseHostname();
        port = parsePort();
        file = parseFile();
        query = parseQuery();
        ref = parseRef();
    }


    private String toLowerCase(String s) {
        stringbuffer.setLength(0);
        // Goes through the shared stringbuffer, so it must not run during readLine.
        for (int i = 0; i < s.length(); i++) {
            stringbuffer.append(Character.toLowerCase(s.charAt(i)));
        }
        return stringbuffer.toString();
    }

    private void checkClosed() throws IOException {
      if ( closed ) {
				throw new IOException("Action not allowed on " +
																					"closed connections");
      }
    }

		protected String getPermissionName() {
      return "javax.microedition.io.Connector.http";
		}

		public boolean isSupportedPushConnection(String protocolName) {
      /**
       * SMS, MMS or similar API should override this method.
       * This implementation of HTTP protocol does not support the Push functionality.
       */
       return false;
		}
    
    
    class PrivateOutputStream extends OutputStream {

        private ByteArrayOutputStream output = new ByteArrayOutputStream();


        public PrivateOutputStream() {
        }


        public void write(int b) throws IOException {
            output.write(b);
        }


        public void flush() throws IOException {
            // The first flush sends the request with every byte buffered so far; once requestSent
            // is set, later flushes do nothing, so all body bytes must be written before the first
            // flush.
            if (!requestSent && !closed) {
                connect();
            }
        }


        public byte[] toByteArray() {
            return output.toByteArray();
        }


        public int size() {
            return output.size();
        }


        /**
         * Flushing first makes sure the request is sent before this stream's share of opens is
         * released.
         */
        public void close() throws IOException {
            flush();
            if (opens > 0) {
                opens--;
            }
            // The socket is only dropped when the connection and every other stream are closed as
            // well.
            if (opens == 0 && connected) {
                disconnect();
            }
        }
    }

    
    class PrivateInputStream extends InputStream {
        /**
         * Counts the bytes left in the current chunk; available() reports this counter.
         */
        int bytesleft = 0;
        boolean chunked = false;
        boolean eof = false;

        PrivateInputStream() throws IOException {
            String transfer_encoding = (String) headerFields.get("transfer-encoding");
            // The stored key is lowercase, and the value must equal "chunked" exactly.
            if (transfer_encoding != null && transfer_encoding.equals("chunked")) {
                chunked = true;
                // The first size line follows the headers directly; a size of 0 means an empty
                // body.
                bytesleft = readChunkSize();
                eof = (bytesleft == 0);
            }
        }


        public int available() throws IOException {
            if(connected)
                return bytesleft;
            throw new IOException("connection is not open");
        }

        public int read() throws IOException {
            if (eof) {
                if ( TraceDefaults.checkLevel(Level.DEBUG) ) {
                   TraceDefaults.traceInterface.debug("HTTPProtocol", "PrivateInputStream.read()-1", "EOF, returning -1");
                }
                return -1;
            }
            // At the end of a chunk the CRLF after its data is consumed before the next size line;
            // a size of 0 ends the stream, and any trailer lines are left unread.
            if (bytesleft <= 0 && chunked) {
                readCRLF();
                bytesleft = readChunkSize();
                if (bytesleft == 0) {
                    eof = true;
                    if ( TraceDefaults.checkLevel(Level.DEBUG) ) {
                       TraceDefaults.traceInterface.debug("HTTPProtocol", "PrivateInputStream.read()-2", "EOF, returning -1");
                    }
                    return -1;
                }
            }
            // Without chunking, bytes are read until the socket reports end of stream;
            // Content-Length does not bound the read.
            int data = streamInput.read();
            if ( data == -1 && TraceDefaults.checkLevel(Level.DEBUG) ) {
               TraceDefaults.traceInterface.debug("HTTPProtocol", "PrivateInputStream.read()-3", "EOF, returning -1");
            }
            eof = (data == -1);
            bytesleft--;
            return data;
        }


        public int read(byte[] b, int off, int len) throws IOException {
            int count;
            if (chunked) {
                // The default InputStream implementation calls read() per byte, so chunk
                // boundaries are honoured; unchunked reads go to the socket in bulk.
                count = super.read(b, off, len);
            } else {
                count = streamInput.read(b, off, len);
            }
            if ( TraceDefaults.checkLevel(Level.DEBUG) ) {
                TraceDefaults.traceInterface.debug("HTTPProtocol", "PrivateInputStream.read(" + b.length + "," + off + "," + len + ")", "BytesRead=" + count);
           }
            return count;
        }


        private int readChunkSize() throws IOException {
            int size = -1;
            try {

                String sizeLine = readLine(streamInput);
                if (sizeLine != null) {
                    int pos;
                    // Stops at the first non-hex character, so "1a;ext=x" parses as 0x1a = 26; a
                    // line with no hex digits makes parseInt fail and raises "Bogus chunk size".
                    for (pos = 0; pos < sizeLine.length(); pos++) {
                        if (Character.digit(sizeLine.charAt(pos), 16) == -1) {
                            break;
                        }
                    }
                    size = Integer.parseInt(sizeLine.substring(0, pos), 16);
                } else {
                    throw new IOException("No Chunk Size");
                }
            } catch (NumberFormatException nfe) {
                throw new IOException("Bogus chunk size");
            }
            if ( TraceDefaults.checkLevel(Level.DEBUG) ) {
                TraceDefaults.traceInterface.debug("HTTPProtocol", "readChunkSize()-1", "Chunk Size = " + size);
            }
            return size;
        }


        private void readCRLF() throws IOException {
            // Chunk data must be followed by exactly CR then LF.
            if (streamInput.read() != '\r') {
                throw new IOException("missing CRLF");
            } else if (streamInput.read() != '\n') {
                throw new IOException("missing CRLF");
            }
        }
        
        
        public void close() throws IOException {
            // Closing this stream does not set closed on the connection; it only releases its
            // share of opens.
            if (opens > 0) {
                opens--;
            }
            if (opens == 0 && connected) {
                disconnect();
            }
        }
    }  // end of PrivateInputStream class
  

    /**
     * Turns the keep-alive option of the underlying socket on or off.
     * @param value true to enable keep-alive, false to disable it
     */
    private void setKeepAlive(boolean value) throws java.io.IOException {
        // When the socket layer returned a different connection type, nothing is set.
        if (streamConnnection instanceof cip.midp.io.j2me.socket.Protocol) {
            cip.midp.io.j2me.socket.Protocol socketConnection = 
                (cip.midp.io.j2me.socket.Protocol) streamConnnection;
            
            if ( TraceDefaults.checkLevel(Level.DEBUG) ) {
                TraceDefaults.traceInterface.debug("HTTPProtocol ", "SetKeepAlive ", "value " + value); 
            }
            
            if (value) {
                // enables keepalive
                socketConnection.setSocketOption((byte) 2, 1); 
            } else {
                // disable keepalive
                socketConnection.setSocketOption((byte) 2, 0);
            }
        } 
    }
    
    /**
     * @param size the bufferSize for the incoming data. 
     */
    public void setRecvBufferSize(int size) {
        // Has an effect only if called before connect creates the socket.
        rcvbufferSize = size;
    }
 
}
