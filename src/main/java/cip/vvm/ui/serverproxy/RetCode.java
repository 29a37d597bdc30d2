package cip.vvm.ui.serverproxy;

/**
 * The result of a command run on the voicemail server: success, a fatal error (the command could
 * not be run, the user was told), or an application error with its code (the command ran and the
 * server refused it).
 */
public final class RetCode {

    private static final int SUCCESS = 0;
    private static final int FATAL_ERROR = 1;
    private static final int APPLICATION_ERROR = 2;

    public static final RetCode RET_CODE_FATAL_ERROR = new RetCode(FATAL_ERROR, null, 0);

    private final int type;
    private final Command command;
    private final int applicationErrorCode;

    private RetCode(int type, Command command, int applicationErrorCode) {
        this.type = type;
        this.command = command;
        this.applicationErrorCode = applicationErrorCode;
    }

    public static RetCode getSuccessReturnCode(Command command) {
        return new RetCode(SUCCESS, command, 0);
    }

    public static RetCode getApplicationErrorReturnCode(Command command, int applicationErrorCode) {
        return new RetCode(APPLICATION_ERROR, command, applicationErrorCode);
    }

    public boolean isSuccess() {
        return type == SUCCESS;
    }

    public boolean isFatalError() {
        return type == FATAL_ERROR;
    }

    public boolean isApplicationError() {
        return type == APPLICATION_ERROR;
    }

    public int getApplicationErrorCode() {
        return applicationErrorCode;
    }

    public String toString() {
        String name = (command == null) ? "" : command.getClass().getName() + ": ";
        switch (type) {
            case SUCCESS:
                return name + "success";
            case FATAL_ERROR:
                return name + "fatal error";
            default:
                return name + "application error " + applicationErrorCode;
        }
    }
}
