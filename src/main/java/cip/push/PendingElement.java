package cip.push;

import cip.logger.Level;
import cip.xml.XmlBaseRspObject;
import cip.xml.XmlDocument;
import cip.xsi.XmlExecuteItemElement;
import cip.xsi.XmlExecuteObject;

import java.util.Vector;

/**
 * The answers still awaited for one push request. The push service creates it with the number
 * of answers the request needs (one per URI of an execute object, one for any other object) and
 * hands it to each listener it fires; each listener answers through it. When the last answer
 * arrives the response is complete and the request's IPushListener is told. A further answer
 * for an execute item already answered is added to the response but answers no other item.
 */
public class PendingElement {

    private final PushElement pushElement;
    private final int expectedResponses;
    private int responses = 0;
    private boolean notified = false;
    /** The URIs of the execute items, and those of them not answered yet. */
    private final Vector items = new Vector();
    private final Vector unanswered = new Vector();

    /**
     * @param pushElement the request answered.
     * @param expectedResponses the number of answers that complete the response.
     */
    public PendingElement(PushElement pushElement, int expectedResponses) {
        this.pushElement = pushElement;
        this.expectedResponses = expectedResponses;
        XmlDocument request = pushElement.getPushRequest().getXmlObject();
        if (request instanceof XmlExecuteObject) {
            XmlExecuteItemElement[] executeItems = ((XmlExecuteObject) request).getExecuteItems();
            for (int i = 0; i < executeItems.length; i++) {
                items.addElement(executeItems[i].getUrl());
                unanswered.addElement(executeItems[i].getUrl());
            }
        }
    }

    /**
     * Answers one URI: adds a response item to the response.
     *
     * @param uri the URI answered.
     * @param data the answer text, such as "Success".
     * @param code the answer code, 0 for success.
     */
    public void addUriResponse(String uri, String data, int code) {
        synchronized (this) {
            pushElement.getPushResponse().addResponseItem(0, uri, data, String.valueOf(code));
            if (unanswered.removeElement(uri) || !items.contains(uri)) {
                responses++;
            }
        }
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("PendingElement", "addUriResponse", uri + ": " + data + " (" + code + ")");
        }
        checkComplete();
    }

    /**
     * Answers the request with an XML object sent back with HTTP status 200.
     */
    public void addXmlResponse(XmlBaseRspObject responseObject) {
        addXmlResponse(responseObject, 200);
    }

    /**
     * Answers the request with an XML object and the HTTP status it goes with.
     */
    public void addXmlResponse(XmlBaseRspObject responseObject, int httpStatus) {
        PushResponse response = pushElement.getPushResponse();
        addXmlRspObject(responseObject, response.getResponseType(), httpStatus);
    }

    /**
     * Answers the request with an XML object of the given response type and the HTTP status it
     * goes with.
     */
    public void addXmlRspObject(XmlBaseRspObject responseObject, int responseType, int httpStatus) {
        synchronized (this) {
            pushElement.getPushResponse().setResponseObject(responseObject, responseType, httpStatus);
            responses++;
        }
        checkComplete();
    }

    /**
     * Returns true if the request came over HTTP from outside the phone, false if the phone
     * made it itself (UriRegistry.executeUri).
     */
    public boolean isHttpRequest() {
        PushRequest request = pushElement.getPushRequest();
        return request != null && !request.isInternalRequest;
    }

    /**
     * Returns true once all the answers the request needs have arrived.
     */
    public synchronized boolean isResponseComplete() {
        return responses >= expectedResponses;
    }

    /**
     * Tells the request's listener, once, when the response is complete.
     */
    private void checkComplete() {
        synchronized (this) {
            if (notified || responses < expectedResponses) {
                return;
            }
            notified = true;
        }
        IPushListener listener = pushElement.getPushListener();
        if (listener != null) {
            listener.pushResponse(pushElement);
        }
    }
}
