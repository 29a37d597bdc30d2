package cip.srvc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * An http or https URL: "&lt;scheme&gt;://&lt;host&gt;[:&lt;port&gt;]&lt;path&gt;[?&lt;query&gt;]".
 * The query string arguments can be read and added.
 */
public class Url extends Uri {

    /**
     * One argument of the query string, "name=value" (value null when there is no '=').
     */
    public static final class QueryStringArgument {
        private final String name;
        private final String value;

        QueryStringArgument(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /** The URL, with the arguments added since it was made. */
    private String url;

    /**
     * @param url The text of the URL; null is "".
     */
    public Url(String url) {
        super(url);
        this.url = super.getUri();
    }

    /**
     * Returns the URL with the arguments added to it.
     */
    public String getUrl() {
        return url;
    }

    public String getUri() {
        return getUrl();
    }

    /**
     * Returns true if the URL is empty.
     */
    public boolean isEmptyUrl() {
        return getUrl().trim().length() == 0;
    }

    /**
     * Returns true if the host of this URL is a literal IPv6 address ("[...]").
     */
    public boolean containsIPv6LiteralAddress() {
        return getHostWithoutPort(getUrl()).startsWith("[");
    }

    /**
     * Returns the path of this URL, from the first '/' after the host to the query string.
     */
    public String getPath() {
        return getPath(getUrl());
    }

    /**
     * Returns the arguments of the query string, in order; empty if there are none.
     */
    public QueryStringArgument[] getArguments() {
        String text = getUrl();
        int q = text.indexOf('?');
        Vector args = new Vector();
        if (q != -1) {
            String query = text.substring(q + 1);
            int hash = query.indexOf('#');
            if (hash != -1) {
                query = query.substring(0, hash);
            }
            int start = 0;
            while (start <= query.length()) {
                int end = query.indexOf('&', start);
                if (end == -1) {
                    end = query.length();
                }
                String pair = query.substring(start, end);
                if (pair.length() > 0) {
                    int eq = pair.indexOf('=');
                    args.addElement(eq == -1 ? new QueryStringArgument(pair, null)
                                             : new QueryStringArgument(pair.substring(0, eq), pair.substring(eq + 1)));
                }
                start = end + 1;
            }
        }
        QueryStringArgument[] result = new QueryStringArgument[args.size()];
        args.copyInto(result);
        return result;
    }

    /**
     * Adds an argument to the query string.
     *
     * @param name   The argument name.
     * @param value  The argument value.
     * @param encode True to URL-encode the name and value first.
     */
    public void setQueryStringArgument(String name, String value, boolean encode) {
        String n = (name == null) ? "" : name;
        String v = (value == null) ? "" : value;
        if (encode) {
            n = encode(n);
            v = encode(v);
        }
        setQueryStringArgument(n + "=" + v);
    }

    /**
     * Adds text ("name=value", or several joined by '&amp;') to the query string as it is.
     */
    public void setQueryStringArgument(String argument) {
        if (argument == null || argument.length() == 0) {
            return;
        }
        int hash = url.indexOf('#');
        String fragment = (hash == -1) ? "" : url.substring(hash);
        String base = (hash == -1) ? url : url.substring(0, hash);
        char separator = (base.indexOf('?') == -1) ? '?' : (base.endsWith("?") || base.endsWith("&") ? 0 : '&');
        url = base + (separator == 0 ? "" : String.valueOf(separator)) + argument + fragment;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** Returns the index where the host starts, after "scheme://", or 0 if there is none. */
    private static int hostStart(String url) {
        int i = url.indexOf("://");
        return (i == -1) ? 0 : i + 3;
    }

    /** Returns the index where the host and port end. */
    private static int hostEnd(String url) {
        int start = hostStart(url);
        int end = url.length();
        for (int i = start; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                end = i;
                break;
            }
        }
        return end;
    }

    /** Returns "host[:port]" without user information. */
    private static String authority(String url) {
        String authority = url.substring(hostStart(url), hostEnd(url));
        int at = authority.lastIndexOf('@');
        return (at == -1) ? authority : authority.substring(at + 1);
    }

    /**
     * Returns the path of a URL, from the first '/' after the host up to the query string; "" if
     * it has none.
     */
    public static String getPath(String url) {
        if (url == null) {
            return "";
        }
        int start = hostEnd(url);
        int end = url.length();
        int q = url.indexOf('?', start);
        if (q != -1) {
            end = q;
        }
        int hash = url.indexOf('#', start);
        if (hash != -1 && hash < end) {
            end = hash;
        }
        return (start < end && url.charAt(start) == '/') ? url.substring(start, end) : "";
    }

    /**
     * Returns the host of a URL without the port.
     */
    public static String getHostWithoutPort(String url) {
        if (url == null) {
            return "";
        }
        String authority = authority(url);
        if (authority.startsWith("[")) {
            int close = authority.indexOf(']');
            return (close == -1) ? authority : authority.substring(0, close + 1);
        }
        int colon = authority.indexOf(':');
        return (colon == -1) ? authority : authority.substring(0, colon);
    }

    /**
     * Returns the port of a URL as text: the port it names, else the default port of its
     * scheme (443 for https, 80 otherwise).
     */
    public static String getPort(String url) {
        if (url == null) {
            return "80";
        }
        String authority = authority(url);
        int colon = authority.startsWith("[") ? authority.indexOf("]:") + 1 : authority.indexOf(':');
        if (colon > 0 && colon + 1 < authority.length()) {
            return authority.substring(colon + 1);
        }
        return url.toLowerCase().startsWith("https:") ? "443" : "80";
    }

    /**
     * Returns the URL with its host replaced by <i>host</i>; the port and the rest are kept.
     */
    public static String replaceHost(String url, String host) {
        if (url == null) {
            return null;
        }
        int start = hostStart(url);
        int end = hostEnd(url);
        String authority = url.substring(start, end);
        int at = authority.lastIndexOf('@');
        String user = (at == -1) ? "" : authority.substring(0, at + 1);
        String hostPort = authority.substring(at + 1);
        String oldHost = getHostWithoutPort(url);
        String port = hostPort.substring(oldHost.length());
        return url.substring(0, start) + user + host + port + url.substring(end);
    }
}
