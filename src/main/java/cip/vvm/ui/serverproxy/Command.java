package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMServerException;

/**
 * A command run on the voicemail server by the CommandHandler.
 */
public abstract class Command {

    /**
     * Runs the command on the server.
     */
    public abstract void run() throws VMServerException;

    /**
     * Runs after the command, whatever its result; a command that holds something releases it
     * here.
     */
    public void doFinally() {
    }

    /**
     * @return whether a failure of the command is not shown to the user (no dialog, no new login).
     */
    public boolean failSilently() {
        return false;
    }

    /**
     * @return the code shown to the user when the command fails.
     */
    public abstract int getUserErrorCode();

    /**
     * @return the application error code for an exception of the command: by default the HTTP
     *         status the server answered with.
     */
    public int getErrorCodeForException(VMServerException exception) {
        return exception.getErrorCode();
    }

    public String toString() {
        return getClass().getName();
    }
}
