package cip.vvm.ui.list;

import cip.vvm.applayer.Message;

import java.util.Vector;

/**
 * The client's copy of the user's mailbox, in the order the server gave.
 */
public final class MessageList {

    private static final MessageList instance = new MessageList();

    private final Vector messages = new Vector();

    private MessageList() {
    }

    public static MessageList getInstance() {
        return instance;
    }

    /**
     * Replaces the copy with the messages the server gave (Message).
     */
    public synchronized void setMessages(Vector newMessages) {
        messages.removeAllElements();
        for (int i = 0; i < newMessages.size(); i++) {
            messages.addElement(newMessages.elementAt(i));
        }
    }

    /**
     * @return the messages (Message), a copy.
     */
    public synchronized Vector getMessages() {
        return (Vector) messages.clone();
    }

    /**
     * Drops the message the server does not know.
     */
    public synchronized void updateInvalidMsgID(String messageID) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (((Message) messages.elementAt(i)).getMessageID().equals(messageID)) {
                messages.removeElementAt(i);
            }
        }
    }
}
