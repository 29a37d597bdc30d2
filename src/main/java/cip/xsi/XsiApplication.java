package cip.xsi;

import cip.app.AppUri;
import cip.app.IApplicationListener;
import cip.go4.SLApplication;

/**
 * Base of the applications that show XSI pages (external, XML service applications). Each keeps
 * the id of the external application whose pages it shows ("" while it shows none) and answers
 * the App: URIs the application manager offers it for that external application.
 */
public abstract class XsiApplication extends SLApplication implements XsiApplicationIF {

    /** The id of the external application shown, "" if none. */
    private String externalAppId = "";

    /**
     * @return the id of the external application this application shows, "" if none.
     */
    public String getExternalAppId() {
        return externalAppId;
    }

    /**
     * @param appId the id of the external application this application shows; null is "".
     */
    public void setExternalAppId(String appId) {
        externalAppId = (appId == null) ? "" : appId;
    }

    /**
     * @return true if an external application id is set.
     */
    public boolean isExternalAppIdSet() {
        return externalAppId.length() > 0;
    }

    /**
     * Returns true if the URI names the external application of this application; a URI that
     * names none stands for the active application.
     */
    private boolean isAddressed(AppUri appUri) {
        String id = appUri.getExternalAppId();
        if (id == null || id.length() == 0) {
            return isActive();
        }
        return id.equals(externalAppId);
    }

    /**
     * Raises this application when it shows the named external application.
     */
    public void processAppRequestFocus(AppUri appUri) {
        if (!isAddressed(appUri)) {
            appUri.setUnKnownExternalAppResponse();
        } else if (!isActive()) {
            appUri.setInactiveExternalAppResponse();
        } else {
            raise();
            appUri.setSuccessResponse();
        }
    }

    /**
     * Gives up the focus when this application shows the named external application.
     */
    public void processAppReleaseFocus(AppUri appUri) {
        if (!isAddressed(appUri)) {
            appUri.setUnKnownExternalAppResponse();
        } else if (!isActive()) {
            appUri.setInactiveExternalAppResponse();
        } else {
            requestToLoseFocus(IApplicationListener.ActiveStateChangeCause.URI_INACTIVE);
            appUri.setSuccessResponse();
        }
    }

    /**
     * Minimizes this application when it shows the named external application.
     */
    public void processAppMinimize(AppUri appUri) {
        if (!isAddressed(appUri)) {
            appUri.setUnKnownExternalAppResponse();
        } else if (!isActive()) {
            appUri.setInactiveExternalAppResponse();
        } else {
            requestToMinimize();
            appUri.setSuccessResponse();
        }
    }

    /**
     * Closes this application when it shows the named external application.
     */
    public void processAppClose(AppUri appUri) {
        if (!isAddressed(appUri)) {
            appUri.setUnKnownExternalAppResponse();
        } else if (!isActive()) {
            appUri.setInactiveExternalAppResponse();
        } else {
            requestToClose(IApplicationListener.ActiveStateChangeCause.URI_INACTIVE);
            appUri.setSuccessResponse();
        }
    }

    /**
     * Returns the external application id while this application is active, else "".
     */
    public String getCurrentActiveExternalAppId() {
        return isActive() ? externalAppId : "";
    }
}
