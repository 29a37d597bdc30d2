package cip.app;

/**
 * An App: URI, which asks an external (XML service) application to take or give up the focus,
 * minimize or close:
 * <pre>
 *   App:&lt;action&gt;:&lt;priority&gt;[:&lt;idle time&gt;[:&lt;external application id&gt;]]
 * </pre>
 * The action is RequestFocus, ReleaseFocus, Minimize or Close. The priority is 0 (at once), 1
 * (once the user has been idle for the idle time) or 2 (only if the user is idle then). The idle
 * time is in seconds and defaults to 0. Without an application id the request goes to the
 * external application that is active. The URI also carries its answer (response data and code),
 * set by the application that handles it.
 */
public class AppUri {

    private static final String SCHEME = "App:";
    private static final String[] ACTIONS = { "RequestFocus", "ReleaseFocus", "Minimize", "Close" };

    private static final String RESPONSE_SUCCESS = "Success";
    private static final String RESPONSE_INVALID = "Invalid URI";
    private static final String RESPONSE_UNKNOWN_APP = "Unknown Application";
    private static final String RESPONSE_INACTIVE_APP = "Application is Not Active";

    private final String uri;
    private int priority = 0;
    private long idleTime = 0;
    private String externalAppId = "";

    private String responseData = RESPONSE_INVALID;
    private int responseCode = 1;

    /**
     * @param uri the whole URI, "App:..."; parseUri reads it.
     */
    public AppUri(String uri) {
        this.uri = uri;
    }

    /**
     * Reads the URI. On success the answer is preset to "unknown application", which stands
     * until an application that knows the URI's application answers; on failure the answer is
     * "Invalid URI" (code 1).
     *
     * @return true if the URI is valid.
     */
    public boolean parseUri() {
        if (uri == null || !uri.startsWith(SCHEME)) {
            return false;
        }
        String rest = uri.substring(SCHEME.length());
        int index = rest.indexOf(':');
        if (index == -1) {
            return false;
        }
        String act = rest.substring(0, index);
        boolean known = false;
        for (int i = 0; i < ACTIONS.length; i++) {
            if (ACTIONS[i].equals(act)) {
                known = true;
            }
        }
        if (!known) {
            return false;
        }
        rest = rest.substring(index + 1);

        // priority
        index = rest.indexOf(':');
        String field = (index == -1) ? rest : rest.substring(0, index);
        int prio;
        try {
            prio = Integer.parseInt(field.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        if (prio < 0 || prio > 2) {
            return false;
        }
        long idle = 0;
        String appId = "";
        if (index != -1) {
            rest = rest.substring(index + 1);
            // idle time in seconds; empty means 0
            index = rest.indexOf(':');
            field = (index == -1) ? rest : rest.substring(0, index);
            if (field.trim().length() > 0) {
                try {
                    idle = Long.parseLong(field.trim());
                } catch (NumberFormatException e) {
                    return false;
                }
                if (idle < 0) {
                    return false;
                }
            }
            // the application id is the rest, which may hold ':'
            if (index != -1) {
                appId = rest.substring(index + 1);
            }
        }
        this.priority = prio;
        this.idleTime = idle * 1000;
        this.externalAppId = appId;
        setUnKnownExternalAppResponse();
        return true;
    }

    /**
     * Returns the whole URI.
     */
    public String getUri() {
        return uri;
    }

    /**
     * Returns the priority: 0, 1 or 2.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Returns the idle time in milliseconds.
     */
    public long getIdleTime() {
        return idleTime;
    }

    /**
     * Returns the external application id, or "" for the active external application.
     */
    public String getExternalAppId() {
        return externalAppId;
    }

    public void setSuccessResponse() {
        setResponse(RESPONSE_SUCCESS, 0);
    }

    /**
     * No external application with the URI's id (or no active one) is known.
     */
    public void setUnKnownExternalAppResponse() {
        setResponse(RESPONSE_UNKNOWN_APP, 6);
    }

    /**
     * The external application is known but not active.
     */
    public void setInactiveExternalAppResponse() {
        setResponse(RESPONSE_INACTIVE_APP, 6);
    }

    /**
     * Returns the answer text ("Success", "Application is Not Active", ...).
     */
    public String getResponseData() {
        return responseData;
    }

    /**
     * Returns the answer code, 0 for success.
     */
    public int getResponseCode() {
        return responseCode;
    }

    public boolean isSuccessResponse() {
        return responseCode == 0;
    }

    private void setResponse(String data, int code) {
        this.responseData = data;
        this.responseCode = code;
    }

    public String toString() {
        return uri;
    }
}
