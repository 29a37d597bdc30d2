package cip.push;

import cip.xml.XmlDocument;

/**
 * A request to the push service: the parsed XML object that was pushed (an execute object or
 * another object), or null when the pushed XML did not parse.
 */
public class PushRequest {

    private final XmlDocument xmlObject;

    /**
     * True for requests the phone made itself (UriRegistry.executeUri). They may execute URIs
     * whose entries do not allow external requests.
     */
    public final boolean isInternalRequest;

    /**
     * @param xmlObject the pushed object, or null if it did not parse.
     * @param isInternalRequest true if the phone made the request itself.
     */
    public PushRequest(XmlDocument xmlObject, boolean isInternalRequest) {
        this.xmlObject = xmlObject;
        this.isInternalRequest = isInternalRequest;
    }

    /**
     * Returns the pushed object, or null if it did not parse.
     */
    public XmlDocument getXmlObject() {
        return xmlObject;
    }
}
