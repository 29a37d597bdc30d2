package cip.vvm.applayer;

/**
 * The server does not know the message a request names.
 */
public class InvalidMessageIDException extends VMServerException {

    private final String messageID;

    public InvalidMessageIDException(String messageID, int errorCode) {
        super("unknown message " + messageID, errorCode);
        this.messageID = messageID;
    }

    /**
     * @return the id of the message the server does not know.
     */
    public String getMessageID() {
        return messageID;
    }
}
