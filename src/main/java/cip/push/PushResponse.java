package cip.push;

import cip.xml.XmlBaseRspObject;
import cip.xml.XmlResponseObject;

/**
 * The response to a push request: the XML object sent back, and the HTTP status it goes with.
 * A response of type 0 lists one response item per executed URI (an XmlResponseObject); other
 * types carry a response object that the answering listener built.
 */
public class PushResponse {

    /**
     * The XML object sent back, or null while nothing answered.
     */
    public XmlBaseRspObject responseObject = null;

    private int responseType;
    private int httpStatus = 200;

    /** The root element name of the request, which the item list is named after. */
    private String requestName = null;

    /**
     * @param responseType the type of the response; 0 is a list of response items.
     */
    public PushResponse(int responseType) {
        this.responseType = responseType;
    }

    /**
     * Adds the answer to one URI to the item list (created here if the response holds none).
     *
     * @param responseType the type of the response, 0 for an item list.
     * @param url the URI answered.
     * @param data the answer text.
     * @param status the answer code as text ("0" is success).
     */
    public synchronized void addResponseItem(int responseType, String url, String data, String status) {
        if (!(responseObject instanceof XmlResponseObject)) {
            responseObject = new XmlResponseObject(getItemListName());
        }
        this.responseType = responseType;
        ((XmlResponseObject) responseObject).addResponseItem(url, data, status);
    }

    /**
     * Replaces the response with an object the answering listener built.
     */
    synchronized void setResponseObject(XmlBaseRspObject responseObject, int responseType, int httpStatus) {
        this.responseObject = responseObject;
        this.responseType = responseType;
        this.httpStatus = httpStatus;
    }

    /**
     * Returns the type of the response; 0 is a list of response items.
     */
    public synchronized int getResponseType() {
        return responseType;
    }

    /**
     * Returns the HTTP status the response goes with (200 unless an answer set another).
     */
    public synchronized int getHttpStatus() {
        return httpStatus;
    }

    /**
     * Returns the XML text of the response, "" while nothing answered.
     */
    public synchronized String getXmlObjectString() {
        return (responseObject == null) ? "" : responseObject.xmlToString();
    }

    final synchronized void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    /**
     * The item list answering an execute object is named like the request, with "Response" in
     * place of "Execute"; without a request name it is named "Response".
     */
    private String getItemListName() {
        if (requestName == null || requestName.length() == 0) {
            return "Response";
        }
        if (requestName.endsWith("Execute")) {
            return requestName.substring(0, requestName.length() - "Execute".length()) + "Response";
        }
        return requestName + "Response";
    }
}
