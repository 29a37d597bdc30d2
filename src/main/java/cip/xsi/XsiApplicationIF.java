package cip.xsi;

import cip.app.AppUri;

/**
 * An application that runs external (XML service) applications. The application manager offers
 * it the App: URIs (App:RequestFocus:, App:ReleaseFocus:, App:Minimize:, App:Close:); it acts on
 * the external application the URI names, or on the active one if the URI names none, and sets
 * the answer in the AppUri.
 */
public interface XsiApplicationIF {

    public void processAppRequestFocus(AppUri appUri);

    public void processAppReleaseFocus(AppUri appUri);

    public void processAppMinimize(AppUri appUri);

    public void processAppClose(AppUri appUri);

    /**
     * Returns the id of the external application active in this application, or "" if none is.
     */
    public String getCurrentActiveExternalAppId();
}
