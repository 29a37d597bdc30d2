/*
 * Stand-in for the device's HTTP engine (the IHttp service of the platform), client and server.
 * It really works, with the JDK HTTP classes, on this machine:
 *   - client: each request of an HttpClientConnection is made with java.net.HttpURLConnection
 *     on its own thread; the body is saved to a cache file and the connection is told the
 *     result (requestComplete, requestAuth for a 401, requestFailed).
 *   - server: a web server on 127.0.0.1, port named by the system property cip.http.port
 *     (default 8080). An HTTP POST to /CGI/Execute carries a pushed XML object (as the form
 *     field XML, or as the whole body); it goes to the push service (PushService.pushXml) and
 *     the XML response is sent back. Other paths are served by the micro-servlets registered in
 *     MicroServletRegistry; /FS/<name> gives the file the program links into the cache folder
 *     (the problem report's download link); anything else is answered 404.
 * It keeps what it is told (custom headers, Accept header, language, proxy, server mode ...).
 */
package cip.http;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.push.PushElement;
import cip.push.PushService;
import cip.sys.Interface;
import cip.sys.Service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.Base64;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Handles both directions of HTTP for the program over the JDK classes. Each client request
 * becomes a Request that is kept in requests under its id until it ends, and fetch runs it on a
 * daemon thread. A request answered as unauthorized stays in that table, so doAuthentication can
 * run it again under the same id with Basic credentials. On the server side, each push or servlet
 * call gets an Exchange under a fresh id in exchanges, and the handler thread blocks in await for
 * up to ANSWER_TIMEOUT. It wakes when updateCgiRequest or updateServlet, called with that id, sets
 * the status through complete; replyFile then sends the answer file and deletes it.
 */
public class HttpService implements Service, IHttp {

    /** The path pushes are posted to. */
    static final String PUSH_PATH = "/CGI/Execute";
    static final String FS_PATH = "/FS/";

    /** How long the server waits for the answer of a push or servlet, in milliseconds. */
    private static final long ANSWER_TIMEOUT = 30000;

    private String customHeaders = "";
    private String acceptHeader = "*/*";
    private String langCode = "";
    private String charSet = "";
    private String proxyServer = "";
    private String authUrl = "";
    private String macId = "";
    private int tos = 0;
    private int tlsResumptionTimer = 0;
    private boolean serverEnabled = true;

    /** Client requests in progress (Request), by request id. */
    private final Hashtable requests = new Hashtable();

    /** Server exchanges waiting for their answer (Exchange), by id. */
    private final Hashtable exchanges = new Hashtable();

    private int nextExchangeId = 1;

    private HttpServer server;

    public HttpService() {
        int port = Integer.getInteger("cip.http.port", 8080).intValue();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", new HttpHandler() {
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(new java.util.concurrent.ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "HttpService-server");
                    t.setDaemon(true);
                    return t;
                }
            }));
            server.start();
            trace(Level.NOTICE, "web server on 127.0.0.1:" + port);
        } catch (IOException e) {
            server = null;
            trace(Level.ERROR, "web server not started on port " + port + ": " + e);
        }
    }

    public Interface getInterface(Class iface) {
        return iface == IHttp.class ? this : null;
    }

    private static void trace(Level level, String text) {
        if (TraceDefaults.checkLevel(level)) {
            if (level == Level.ERROR) {
                TraceDefaults.traceInterface.error("HttpService", "?", text);
            } else if (level == Level.WARN) {
                TraceDefaults.traceInterface.warn("HttpService", "?", text);
            } else {
                TraceDefaults.traceInterface.notice("HttpService", "?", text);
            }
        }
    }

    // ------------------------------------------------------------------ settings

    public synchronized void updateUserLocaleCharSet(String lang) {
        charSet = (lang == null) ? "" : lang;
    }

    public synchronized void changeServerMode(int mode) {
        serverEnabled = (mode != HTTP_SERVER_DISABLED);
    }

    public synchronized void updateAuthenticationURL(String url) {
        authUrl = (url == null) ? "" : url;
    }

    public synchronized void updateProxyServerURL(String url) {
        proxyServer = (url == null) ? "" : url;
    }

    public synchronized void updateUserLocaleLangCode(String code) {
        langCode = (code == null) ? "" : code;
    }

    public synchronized void setCustomHttpHeaders(String header) {
        customHeaders = (header == null) ? "" : header;
    }

    public synchronized void updateMacId(String mac) {
        macId = (mac == null) ? "" : mac;
    }

    public synchronized void setTLSResumptionTimer(int time) {
        tlsResumptionTimer = time;
    }

    public synchronized void setAcceptHeader(String header) {
        acceptHeader = (header == null) ? "*/*" : header;
    }

    public synchronized void changeTOS(int tos) {
        this.tos = tos;
    }

    // ------------------------------------------------------------------ client

    /** A client request in progress. */
    private final class Request implements Runnable {
        final HttpClientConnection conn;
        final int id;
        final int method;
        final String uri;
        final String header;
        final String data;
        final String proxy;
        String credentials;
        volatile boolean cancelled;

        Request(HttpClientConnection conn, int id, int method, String uri, String header, String data, String proxy) {
            this.conn = conn;
            this.id = id;
            this.method = method;
            this.uri = uri;
            this.header = header;
            this.data = data;
            this.proxy = proxy;
        }

        public void run() {
            HttpClientResponse response = null;
            int error = 0;
            try {
                response = fetch(this);
            } catch (UnknownHostException e) {
                error = HttpDefs.eWcAbortNoServer;
            } catch (IOException e) {
                error = HttpDefs.eWcAbortConnectionError;
                trace(Level.WARN, "request " + uri + " failed: " + e);
            } catch (IllegalArgumentException e) {
                error = HttpDefs.eWcInvalidRequest;
            }
            if (cancelled) {
                return;
            }
            if (response != null && response.getResultType() == HttpDefs.eWcHttpUnAuthorized) {
                conn.requestAuth(id, response);
                return;
            }
            requests.remove(new Integer(id));
            if (response != null) {
                conn.requestComplete(id, response);
            } else {
                conn.requestFailed(id, error);
            }
        }
    }

    public void makeRequest(HttpClientConnection conn, int id, int method, String uri, String header,
                            int dataLength, String data, String secure) {
        Request request = new Request(conn, id, method, uri, header, data, secure);
        requests.put(new Integer(id), request);
        start(request);
    }

    private static void start(Request request) {
        Thread t = new Thread(request, "HttpService-client");
        t.setDaemon(true);
        t.start();
    }

    public void cancelRequest(int id) {
        Request request = (Request) requests.remove(new Integer(id));
        if (request != null) {
            request.cancelled = true;
        }
    }

    public void closeConnection(int id) {
        cancelRequest(id);
    }

    /**
     * Repeats the request a 401 answered, with the credentials given (authFlag not 0), or ends it
     * as cancelled (authFlag 0).
     */
    public void doAuthentication(HttpClientResponse rsp, int status, int authFlag, String authLogin, String authPw) {
        Request old = (Request) requests.get(new Integer(rsp.getRequestId()));
        if (old == null) {
            return;
        }
        if (authFlag == 0) {
            requests.remove(new Integer(old.id));
            old.conn.requestFailed(old.id, HttpDefs.eWcRequestCancelled);
            return;
        }
        Request again = new Request(old.conn, old.id, old.method, old.uri, old.header, old.data, old.proxy);
        String pair = (authLogin == null ? "" : authLogin) + ":" + (authPw == null ? "" : authPw);
        try {
            again.credentials = Base64.getEncoder().encodeToString(pair.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            again.credentials = Base64.getEncoder().encodeToString(pair.getBytes());
        }
        requests.put(new Integer(old.id), again);
        start(again);
    }

    /** Adds header lines ("Name: value", separated by CR LF) to the connection. */
    private static void addHeaders(HttpURLConnection c, String lines) {
        if (lines == null) {
            return;
        }
        StringTokenizer st = new StringTokenizer(lines, "\r\n");
        while (st.hasMoreTokens()) {
            String line = st.nextToken();
            int colon = line.indexOf(':');
            if (colon > 0) {
                c.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
    }

    private HttpClientResponse fetch(Request r) throws IOException {
        URL url = new URL(r.uri);
        String proxyText;
        String custom;
        String accept;
        String lang;
        synchronized (this) {
            proxyText = (r.proxy != null && r.proxy.length() > 0) ? r.proxy : proxyServer;
            custom = customHeaders;
            accept = acceptHeader;
            lang = langCode;
        }
        HttpURLConnection c;
        java.net.Proxy proxy = toProxy(proxyText);
        c = (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
        c.setConnectTimeout(10000);
        c.setReadTimeout(30000);
        c.setInstanceFollowRedirects(true);
        String method = (r.method == HttpDefs.eWcPost) ? "POST" : (r.method == HttpDefs.eWcHead) ? "HEAD"
                        : (r.method == HttpDefs.eWcPut) ? "PUT" : "GET";
        c.setRequestMethod(method);
        c.setRequestProperty("Accept", accept);
        if (lang.length() > 0) {
            c.setRequestProperty("Accept-Language", lang);
        }
        addHeaders(c, custom);
        addHeaders(c, r.header);
        if (r.credentials != null) {
            c.setRequestProperty("Authorization", "Basic " + r.credentials);
        }
        if (r.data != null && (r.method == HttpDefs.eWcPost || r.method == HttpDefs.eWcPut)) {
            byte[] body = r.data.getBytes("UTF-8");
            c.setDoOutput(true);
            if (c.getRequestProperty("Content-Type") == null) {
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
        }
        int status = c.getResponseCode();
        InputStream in = (status >= 400) ? c.getErrorStream() : c.getInputStream();
        String fileName = FileSystem.CACHE_FILESYSTEM + "httpclient" + (r.id & 0x7FFFFFFF);
        File file = new File(FileSystem.getActualPath(fileName));
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            if (in != null) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
            }
        } finally {
            out.close();
        }
        String contentType = c.getContentType();
        String encoding = charsetOf(contentType);
        long expiration = c.getExpiration();
        String expires = c.getHeaderField("Expires");
        boolean expired = (expires != null) && (expiration == 0 || expiration <= System.currentTimeMillis());
        long refreshTime = 0;
        String refreshUrl = "";
        String refresh = c.getHeaderField("Refresh");
        if (refresh != null) {
            int semi = refresh.indexOf(';');
            try {
                refreshTime = Long.parseLong((semi == -1 ? refresh : refresh.substring(0, semi)).trim()) * 1000;
            } catch (NumberFormatException e) {
                refreshTime = 0;
            }
            if (semi != -1) {
                String rest = refresh.substring(semi + 1).trim();
                if (rest.toLowerCase().startsWith("url=")) {
                    refreshUrl = rest.substring(4).trim();
                }
            }
        }
        return new HttpClientResponse(r.conn, r.id, c.getURL().toString(), status, mimeOf(contentType, r.uri),
                                      fileName, encoding, expired, refreshTime, refreshUrl);
    }

    private static java.net.Proxy toProxy(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        String t = text.trim();
        int scheme = t.indexOf("://");
        if (scheme != -1) {
            t = t.substring(scheme + 3);
        }
        int slash = t.indexOf('/');
        if (slash != -1) {
            t = t.substring(0, slash);
        }
        int colon = t.lastIndexOf(':');
        int port = 80;
        String host = t;
        if (colon != -1) {
            try {
                port = Integer.parseInt(t.substring(colon + 1));
                host = t.substring(0, colon);
            } catch (NumberFormatException e) {
                port = 80;
            }
        }
        return new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            int i = contentType.toLowerCase().indexOf("charset=");
            if (i != -1) {
                String cs = contentType.substring(i + 8).trim();
                int end = cs.indexOf(';');
                if (end != -1) {
                    cs = cs.substring(0, end);
                }
                return cs.replace('"', ' ').trim();
            }
        }
        return "UTF-8";
    }

    /** Returns the HttpDefs.eRpDataType* value of a content type. */
    private static int mimeOf(String contentType, String uri) {
        String type = (contentType == null) ? "" : contentType.toLowerCase();
        if (type.indexOf("xml") != -1) {
            return HttpDefs.eRpDataTypeXml;
        }
        if (type.startsWith("text/vnd.sun.j2me.app-descriptor") || uri.endsWith(".jad")) {
            return HttpDefs.eRpDataTypeJad;
        }
        if (type.startsWith("application/java-archive") || uri.endsWith(".jar")) {
            return HttpDefs.eRpDataTypeJar;
        }
        if (type.startsWith("audio/basic")) {
            return HttpDefs.eRpDataTypeAudioBasic;
        }
        if (type.startsWith("image/png")) {
            return HttpDefs.eRpDataTypeImagePng;
        }
        if (type.startsWith("text/html")) {
            return HttpDefs.eRpDataTypeHtml;
        }
        if (type.startsWith("text/")) {
            return HttpDefs.eRpDataTypeText;
        }
        return -1;
    }

    /** Returns the content type of an HttpDefs.eRpDataType* value. */
    private static String contentTypeOf(int dataType) {
        switch (dataType) {
            case HttpDefs.eRpDataTypeXml:
                return "text/xml; charset=utf-8";
            case HttpDefs.eRpDataTypeText:
                return "text/plain; charset=utf-8";
            case HttpDefs.eRpDataTypeImagePng:
                return "image/png";
            default:
                return "text/html; charset=utf-8";
        }
    }

    // ------------------------------------------------------------------ server

    /** A server exchange waiting for its answer. */
    private static final class Exchange {
        final String fileName;
        HttpPushResponse pushResponse;
        boolean done;
        int httpStatus;
        String contentType = "text/xml; charset=utf-8";
        String[] cookieNames = new String[0];
        String[] cookieValues = new String[0];

        Exchange(String fileName) {
            this.fileName = fileName;
        }
    }

    private synchronized int newExchangeId() {
        int id = nextExchangeId;
        nextExchangeId = (nextExchangeId % 0x7FFFFFF) + 1;
        return id;
    }

    private void serve(HttpExchange http) throws IOException {
        try {
            boolean enabled;
            synchronized (this) {
                enabled = serverEnabled;
            }
            if (!enabled) {
                reply(http, HttpDefs.eWcHttpForbidden, "text/plain", new byte[0]);
                return;
            }
            String path = http.getRequestURI().getPath();
            String method = http.getRequestMethod();
            byte[] body = readAll(http.getRequestBody());
            if (PUSH_PATH.equalsIgnoreCase(path) && "POST".equals(method)) {
                servePush(http, body);
                return;
            }
            File shared = new File(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM), path.substring(path.lastIndexOf('/') + 1));
            if (path.startsWith(FS_PATH) && "GET".equals(method) && shared.isFile()) {
                // a file the program shares by a link in the cache (a problem report archive)
                FileInputStream in = new FileInputStream(shared);
                try {
                    reply(http, HttpDefs.eWcHttpOK, "application/octet-stream", readAll(in));
                } finally {
                    in.close();
                }
                return;
            }
            HttpMicroServlet servlet = MicroServletRegistry.getSingleton().getServlet(path);
            if (servlet == null) {
                reply(http, HttpDefs.eWcHttpObjectNotFound, "text/plain", new byte[0]);
                return;
            }
            serveServlet(http, servlet, method, body);
        } finally {
            http.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange http, int status, String contentType, byte[] body) throws IOException {
        http.getResponseHeaders().set("Content-Type", contentType);
        http.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = http.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Reads form fields ("a=1&b=2", URL-encoded) into the table. */
    private static void parseForm(String text, Hashtable into) {
        if (text == null || text.length() == 0) {
            return;
        }
        StringTokenizer st = new StringTokenizer(text, "&");
        while (st.hasMoreTokens()) {
            String pair = st.nextToken();
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq == -1 ? pair : pair.substring(0, eq), "UTF-8");
                String value = (eq == -1) ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(name, value);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always there
            } catch (IllegalArgumentException e) {
                // not form data
            }
        }
    }

    /** Waits for the answer of an exchange; false on time-out. */
    private static boolean await(Exchange exchange) {
        long end = System.currentTimeMillis() + ANSWER_TIMEOUT;
        synchronized (exchange) {
            while (!exchange.done) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    exchange.wait(left);
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        return true;
    }

    private void servePush(HttpExchange http, byte[] body) throws IOException {
        String text = new String(body, "UTF-8");
        Hashtable form = new Hashtable();
        String xml = text;
        if (!text.trim().startsWith("<")) {
            parseForm(text, form);
            xml = (String) form.get("XML");
            if (xml == null) {
                reply(http, HttpDefs.eWcHttpBadRequest, "text/plain", new byte[0]);
                return;
            }
        }
        final int id = newExchangeId();
        String rspName = "httppush" + id + ".xml";
        Exchange exchange = new Exchange(FileSystem.CACHE_FILESYSTEM + rspName);
        exchanges.put(new Integer(id), exchange);
        try {
            exchange.pushResponse = new HttpPushResponse(id, rspName);
            boolean queued = PushService.pushXml(xml, exchange.pushResponse, new cip.push.IPushListener() {
                public void pushResponse(PushElement pushElement) {
                    ((HttpPushResponse) pushElement.getPushResponse()).updateHttpRequest(id, HttpDefs.PUSH_STATUS_SUCCESS,
                                                                                        HttpDefs.PUSH_NO_ERROR);
                }
            });
            if (!queued) {
                reply(http, HttpDefs.eWcHttpServiceUnavailable, "text/plain", new byte[0]);
                return;
            }
            if (!await(exchange)) {
                reply(http, HttpDefs.eWcHttpGatewayTimeout, "text/plain", new byte[0]);
                return;
            }
            replyFile(http, exchange);
        } finally {
            exchanges.remove(new Integer(id));
        }
    }

    private void serveServlet(HttpExchange http, HttpMicroServlet servlet, String method, byte[] body) throws IOException {
        Hashtable parameters = new Hashtable();
        parseForm(http.getRequestURI().getRawQuery(), parameters);
        if ("POST".equals(method)) {
            parseForm(new String(body, "UTF-8"), parameters);
        }
        int type = "POST".equals(method) ? HttpDefs.eRpPost : "HEAD".equals(method) ? HttpDefs.eRpHead : HttpDefs.eRpGet;
        int id = newExchangeId();
        String rspName = "httpservlet" + id;
        Exchange exchange = new Exchange(FileSystem.CACHE_FILESYSTEM + rspName);
        exchanges.put(new Integer(id), exchange);
        try {
            HttpMicroServletRequest request = new HttpMicroServletRequest(id, type, parameters);
            HttpMicroServletResponse response = new HttpMicroServletResponse(id, rspName, request);
            servlet.service(request, response);
            response.flushBuffer();
            if (!await(exchange)) {
                reply(http, HttpDefs.eWcHttpGatewayTimeout, "text/plain", new byte[0]);
                return;
            }
            for (int i = 0; i < exchange.cookieNames.length && i < exchange.cookieValues.length; i++) {
                http.getResponseHeaders().add("Set-Cookie", exchange.cookieNames[i] + "=" + exchange.cookieValues[i]);
            }
            replyFile(http, exchange);
        } finally {
            exchanges.remove(new Integer(id));
        }
    }

    private static void replyFile(HttpExchange http, Exchange exchange) throws IOException {
        byte[] body = new byte[0];
        File file = new File(FileSystem.getActualPath(exchange.fileName));
        if (file.exists()) {
            InputStream in = new FileInputStream(file);
            try {
                body = readAll(in);
            } finally {
                in.close();
            }
            file.delete();
        }
        reply(http, exchange.httpStatus, exchange.contentType, body);
    }

    /** Completes a server exchange. */
    private void complete(int id, int httpStatus, String contentType, String[] names, String[] values) {
        Exchange exchange = (Exchange) exchanges.get(new Integer(id));
        if (exchange == null) {
            return;
        }
        synchronized (exchange) {
            exchange.httpStatus = httpStatus;
            if (contentType != null) {
                exchange.contentType = contentType;
            }
            if (names != null && values != null) {
                exchange.cookieNames = names;
                exchange.cookieValues = values;
            }
            exchange.done = true;
            exchange.notifyAll();
        }
    }

    /**
     * The answer of a push (HttpPushResponse) or the error of a servlet is in its file.
     */
    public void updateCgiRequest(int id, int status, int error) {
        Exchange exchange = (Exchange) exchanges.get(new Integer(id));
        if (exchange == null) {
            return;
        }
        int httpStatus;
        if (status == HttpDefs.PUSH_STATUS_ERROR || error != HttpDefs.PUSH_NO_ERROR) {
            httpStatus = HttpDefs.eWcHttpInternalServerError;
        } else if (exchange.pushResponse != null) {
            httpStatus = exchange.pushResponse.getHttpStatus();
        } else {
            httpStatus = HttpDefs.eWcHttpOK;
        }
        complete(id, httpStatus, null, null, null);
    }

    /**
     * The answer of a servlet is in its file.
     */
    public void updateServlet(int id, int status, int error, int contentType, String[] cNames, String[] cValues,
                              String saveFileName) {
        int httpStatus = (error == HttpDefs.PUSH_NO_ERROR) ? HttpDefs.eWcHttpOK : HttpDefs.eWcHttpInternalServerError;
        complete(id, httpStatus, contentTypeOf(contentType), cNames, cValues);
    }
}
