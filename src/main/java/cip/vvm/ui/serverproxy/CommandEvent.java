package cip.vvm.ui.serverproxy;

/**
 * Told the result of a command run on a thread of its own.
 */
public interface CommandEvent {

    /**
     * @param result the result of the command.
     */
    public void event(RetCode result);
}
