package cip.prefs;

import cip.push.PendingElement;
import cip.srvc.XsiRequestor;
import cip.xml.XmlDocument;

/**
 * The personalization handler of the settings, for the pushed requests the preferences serve:
 * it answers the pending request of a push that the preferences turn down.
 */
public class PersonalizationHandler extends cip.setg.PersonalizationHandler
{
    public PersonalizationHandler(XmlDocument theXml, PendingElement thePending, XsiRequestor theRequestor)
    {
        super(theXml, thePending, theRequestor);
    }

    /**
     * Answers <i>pending</i> with a personalization error.
     */
    public static void sendErrorResponse(PendingElement pending, String errorType, String errorData, int errorCode)
    {
        cip.setg.PersonalizationHandler.sendErrorResponse(pending, errorType, errorData, errorCode);
    }
}
