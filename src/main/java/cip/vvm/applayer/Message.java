package cip.vvm.applayer;

/**
 * A voicemail message in the user's mailbox on the server: its id and its sender.
 */
public class Message {

    private final String messageID;
    private final String sender;

    public Message(String messageID, String sender) {
        this.messageID = messageID;
        this.sender = sender == null ? "" : sender;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getSender() {
        return sender;
    }

    public String toString() {
        return messageID + " from " + sender;
    }
}
