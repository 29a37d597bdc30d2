package cip.vvm.ui.serverproxy;

import cip.callagent.ICti;
import cip.sys.SystemManager;
import cip.vvm.applayer.NullSessionException;
import cip.vvm.applayer.VMServer;
import cip.vvm.applayer.VMServerException;
import cip.vvm.log.Log;

/**
 * What the screens of the client ask of the voicemail server: each request runs as a command
 * through the CommandHandler, which handles the errors (new login, fail-over, dialogs).
 */
public class VoicemailServerProxy {

    public static final String TAG = "VoicemailServerProxy";

    /** The external application id the trap call is placed under. */
    public static final String APPLICATION_ID = "Cisco/VisualVoiceMail";

    private final VMServer server;
    private final CommandHandler commandHandler = new CommandHandler();

    public VoicemailServerProxy(VMServer server) {
        this.server = server;
    }

    public VMServer getServer() {
        return server;
    }

    /**
     * Logs the user in, on the calling thread.
     */
    public RetCode login(cip.vvm.applayer.UserCredentials userCredentials) {
        return commandHandler.runBlockingCommand(new LoginCommand(userCredentials));
    }

    /**
     * Logs the user out, without telling the user of a failure.
     */
    public RetCode logout() {
        return commandHandler.runBlockingCommandQuietly(new Command() {
            public void run() throws VMServerException {
                server.logout();
            }

            public boolean failSilently() {
                return true;
            }

            public int getUserErrorCode() {
                return 874002;
            }
        });
    }

    /**
     * Runs a command on a thread of its own; the event is told the result.
     */
    public void runCommand(CommandEvent event, Command command) {
        commandHandler.runCommand(event, command);
    }

    public boolean isUserLoggedIn() {
        return server.hasSession();
    }

    public String getPartnerServer() throws NullSessionException {
        return server.getPartnerServer();
    }

    /**
     * @return the URL of the server in use.
     */
    public String getCurrentServer() {
        return server.getServerParams().getHost();
    }

    public void setCurrentServer(String host) {
        server.getServerParams().setHost(host);
    }

    public boolean isPasswordCacheEnabled() {
        return server.isPasswordCacheEnabled();
    }

    /**
     * Calls the number the server gave for playing messages (the trap call), as a call of this
     * application, so the messages can be played at once.
     */
    public void connectPreemptiveTrapCall() {
        String trapNumber = server.getTrapNumber();
        if (trapNumber == null || trapNumber.length() == 0) {
            Log.d(TAG, "connectPreemptiveTrapCall() no trap number");
            return;
        }
        ICti cti = (ICti) SystemManager.getService(ICti.class).getInterface(ICti.class);
        cti.externalAppCall(trapNumber, APPLICATION_ID, 1, 0);
    }
}
