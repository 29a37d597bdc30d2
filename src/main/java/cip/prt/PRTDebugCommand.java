package cip.prt;

/**
 * A debug shell command whose output goes into a problem report, and the seconds to wait before
 * it runs.
 */
public class PRTDebugCommand {

    private final String cmd;
    private final int delay;

    public PRTDebugCommand(String cmd, int delay) {
        this.cmd = cmd;
        this.delay = delay;
    }

    public String getCmd() {
        return cmd;
    }

    public int getDelay() {
        return delay;
    }
}
