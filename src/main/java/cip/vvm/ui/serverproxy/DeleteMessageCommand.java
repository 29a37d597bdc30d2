package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Deletes a message from the user's mailbox on the voicemail server.
 */
public class DeleteMessageCommand extends Command {

    private final String messageID;

    public DeleteMessageCommand(String messageID) {
        this.messageID = messageID;
    }

    public void run() throws VMServerException {
        VMAppFactory.getServer().deleteMessage(messageID);
    }

    public int getUserErrorCode() {
        return 874003;
    }
}
