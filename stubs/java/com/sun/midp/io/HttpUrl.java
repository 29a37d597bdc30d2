// Stand-in for com.sun.midp.io.HttpUrl of the MIDP reference implementation (outside code that no
// registry serves), with the members its callers use.
package com.sun.midp.io;

/**
 * A parsed URL: scheme://authority/path?query#fragment. The authority gives host and port; a
 * host name (not an IP address) gives machine (the first label) and domain (the rest).
 */
public class HttpUrl {

    public String scheme;
    public String authority;
    public String path;
    public String query;
    public String fragment;
    public String host;
    public int port = -1;
    public String machine;
    public String domain;

    /**
     * Parse an absolute or relative URL.
     */
    public HttpUrl(String url) {
        String rest = url;

        int hash = rest.indexOf('#');
        if (hash >= 0) {
            fragment = rest.substring(hash + 1);
            rest = rest.substring(0, hash);
        }

        int colon = rest.indexOf(':');
        if (colon > 0 && isScheme(rest.substring(0, colon))) {
            scheme = rest.substring(0, colon);
            rest = rest.substring(colon + 1);
        }

        if (rest.startsWith("//")) {
            rest = rest.substring(2);
            int end = rest.length();
            int slash = rest.indexOf('/');
            int question = rest.indexOf('?');
            if (slash >= 0) {
                end = slash;
            }
            if (question >= 0 && question < end) {
                end = question;
            }
            setAuthority(rest.substring(0, end));
            rest = rest.substring(end);
        }

        int question = rest.indexOf('?');
        if (question >= 0) {
            query = rest.substring(question + 1);
            rest = rest.substring(0, question);
        }
        if (rest.length() > 0) {
            path = rest;
        }
    }

    /**
     * Make a relative URL absolute against a base URL (RFC 2396 resolution).
     */
    public void addBaseUrl(String baseUrl) {
        if (scheme != null) {
            return;
        }
        HttpUrl base = new HttpUrl(baseUrl);
        scheme = base.scheme;
        if (authority != null) {
            return;
        }
        authority = base.authority;
        host = base.host;
        port = base.port;
        machine = base.machine;
        domain = base.domain;

        if (path == null) {
            path = base.path;
            if (query == null) {
                query = base.query;
            }
            return;
        }
        if (path.startsWith("/")) {
            path = normalize(path);
            return;
        }
        String dir = "/";
        if (base.path != null) {
            dir = base.path.substring(0, base.path.lastIndexOf('/') + 1);
            if (dir.length() == 0) {
                dir = "/";
            }
        }
        path = normalize(dir + path);
    }

    public String toString() {
        StringBuffer url = new StringBuffer();
        if (scheme != null) {
            url.append(scheme).append(':');
        }
        if (authority != null) {
            url.append("//").append(authority);
        }
        if (path != null) {
            url.append(path);
        }
        if (query != null) {
            url.append('?').append(query);
        }
        if (fragment != null) {
            url.append('#').append(fragment);
        }
        return url.toString();
    }

    private void setAuthority(String auth) {
        authority = auth;
        String hostPort = auth.substring(auth.lastIndexOf('@') + 1);
        int portColon;
        if (hostPort.startsWith("[")) {
            int close = hostPort.indexOf(']');
            host = hostPort.substring(0, close + 1);
            portColon = hostPort.indexOf(':', close);
        } else {
            portColon = hostPort.indexOf(':');
            host = (portColon >= 0) ? hostPort.substring(0, portColon) : hostPort;
        }
        if (portColon >= 0 && portColon + 1 < hostPort.length()) {
            try {
                port = Integer.parseInt(hostPort.substring(portColon + 1));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("invalid port in " + auth);
            }
        }
        if (host.length() == 0) {
            host = null;
            return;
        }
        if (host.startsWith("[") || isIPv4(host)) {
            return;
        }
        int dot = host.indexOf('.');
        if (dot < 0) {
            machine = host;
        } else {
            machine = host.substring(0, dot);
            domain = host.substring(dot + 1);
        }
    }

    private static boolean isScheme(String s) {
        if (!Character.isLetter(s.charAt(0))) {
            return false;
        }
        for (int i = 1; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '+' && c != '-' && c != '.') {
                return false;
            }
        }
        return true;
    }

    private static boolean isIPv4(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '.' && (c < '0' || c > '9')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Remove "." and "name/.." segments from an absolute path.
     */
    private static String normalize(String p) {
        java.util.Vector segs = new java.util.Vector();
        int start = 1;
        while (start <= p.length()) {
            int slash = p.indexOf('/', start);
            String seg = (slash < 0) ? p.substring(start) : p.substring(start, slash);
            boolean last = (slash < 0);
            if (seg.equals("..")) {
                if (!segs.isEmpty()) {
                    segs.removeElementAt(segs.size() - 1);
                }
                if (last) {
                    segs.addElement("");
                }
            } else if (seg.equals(".")) {
                if (last) {
                    segs.addElement("");
                }
            } else {
                segs.addElement(seg);
            }
            if (last) {
                break;
            }
            start = slash + 1;
        }
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < segs.size(); i++) {
            out.append('/').append(segs.elementAt(i));
        }
        return out.length() == 0 ? "/" : out.toString();
    }
}
