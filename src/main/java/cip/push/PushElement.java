package cip.push;

/**
 * One push request on its way through the push service: the request, the response that its
 * answers fill, and the listener told when the response is complete.
 */
public class PushElement {

    private final PushRequest pushRequest;
    private final PushResponse pushResponse;
    private final IPushListener pushListener;

    /**
     * @param pushRequest the request, or null (PushThread queues such an element to wake up).
     * @param pushResponse the response to fill.
     * @param pushListener the listener told when the response is complete, or null.
     */
    public PushElement(PushRequest pushRequest, PushResponse pushResponse, IPushListener pushListener) {
        this.pushRequest = pushRequest;
        this.pushResponse = pushResponse;
        this.pushListener = pushListener;
        // The response is named after the kind of object it answers.
        if (pushRequest != null && pushResponse != null && pushRequest.getXmlObject() != null) {
            pushResponse.setRequestName(pushRequest.getXmlObject().getPathName().getName());
        }
    }

    public PushRequest getPushRequest() {
        return pushRequest;
    }

    public PushResponse getPushResponse() {
        return pushResponse;
    }

    /**
     * Returns the listener told when the response is complete, or null.
     */
    public IPushListener getPushListener() {
        return pushListener;
    }
}
