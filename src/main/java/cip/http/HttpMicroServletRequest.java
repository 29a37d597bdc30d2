package cip.http;

import java.util.Hashtable;

/**
 * A request the phone's web server received for a micro-servlet: its type (HttpDefs.eRpGet or
 * eRpPost), its connection id and its parameters (query string and form fields).
 */
public class HttpMicroServletRequest {

    private final int id;
    private final int requestType;
    private final Hashtable parameters;

    /**
     * @param id          The id of the connection the request came in.
     * @param requestType HttpDefs.eRpGet, eRpHead or eRpPost.
     * @param parameters  The parameter values (String) by name.
     */
    public HttpMicroServletRequest(int id, int requestType, Hashtable parameters) {
        this.id = id;
        this.requestType = requestType;
        this.parameters = (parameters == null) ? new Hashtable() : parameters;
    }

    public int getId() {
        return id;
    }

    public int getRequestType() {
        return requestType;
    }

    /**
     * Returns the value of the named parameter, or null if it was not given.
     */
    public String getParameter(String name) {
        return (String) parameters.get(name);
    }
}
