/*
 * Runs voicemail server commands through CommandRunner, either blocking on the caller's thread
 * (runBlockingCommand, runBlockingCommandQuietly) or on a new thread via Job, which hands the
 * resulting RetCode to a CommandEvent callback. Each of these paths calls the command's doFinally
 * after the run, even when the run throws. doCommand turns each server exception into a RetCode
 * and a reaction: one re-login on an invalid session, failover to a second server for a
 * LoginCommand, blocking error alerts, or dropping an invalid message ID from the message list.
 * Once displayBlockingError sets the shared blockAllServerCommands flag, later commands on this
 * handler return a fatal error without running.
 */
package cip.vvm.ui.serverproxy;

import cip.app.Feature;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.GeneralDataLayerException;
import cip.vvm.applayer.InvalidMessageIDException;
import cip.vvm.applayer.InvalidSessionException;
import cip.vvm.applayer.MessageStoreUnavailableException;
import cip.vvm.applayer.NullSessionException;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;
import cip.vvm.applayer.VMServerInactiveException;
import cip.vvm.applayer.VMServerUnavailableException;
import cip.vvm.log.Log;
import cip.vvm.threading.AbstractThread;
import cip.vvm.ui.LoginHandler;
import cip.vvm.ui.LoginModel;
import cip.vvm.ui.list.MessageList;

/**
 * Runs server commands, either blocking on the calling thread or on a new
 * thread, and handles the errors the server reports.
 */
class CommandHandler
{
    public static final String TAG = "CommandHandler";

    /**
     * Volatile because command threads started by runCommand read it and any of them may set it.
     * Only displayBlockingError writes it, and nothing in this class sets it back to false.
     */
    private volatile boolean blockAllServerCommands = false;

    /**
     * Skips re-login, failover and every dialog; any server failure becomes an application error
     * with code -1. The finally block makes doFinally run even when the command throws an
     * unchecked exception.
     */
    RetCode runBlockingCommandQuietly(final Command cmd)
    {
        CommandRunner runner = new CommandRunner(cmd);
        try
        {
            return runner.doCommandQuietly();
        }
        finally
        {
             cmd.doFinally();
        }
    }

    /**
     * Both flags start true, so the command may re-login once and, if it is a LoginCommand, fail
     * over to the second server.
     */
    RetCode runBlockingCommand(final Command cmd)
    {
        CommandRunner runner = new CommandRunner(cmd);
        try
        {
            return runner.doCommand(true, true);
        }
        finally
        {
             cmd.doFinally();
        }
    }

    /**
     * Spawns a new thread Job to run the given command.
     *
     * Note that this method does not have synchronized protection;
     * concurrent threads with the same command are not checked for.
     *
     * @param event a callback run with the result after the command is executed.
     * @param cmd the command to be run.
     */
    void runCommand(final CommandEvent event, final Command cmd)
    {
        // The Job builds its own CommandRunner, so nothing is shared with the caller except this
        // handler's flag.
        Job job = new Job(event, cmd);
        Thread cmdThread = new Thread(job, "Commmand-" + cmd.getUserErrorCode());
        cmdThread.start();
    }

    /** Runs the command on the invoking thread. */
    class CommandRunner
    {
        private Command command;
        public CommandRunner(Command command)
        {
            this.command = command;
        }

        /**
         * Runs the command on the current thread without any error handling
         * beyond printing the stack trace.
         *
         * @return success when the command runs without server exception,
         *         else an application error with code -1.
         */
        private RetCode doCommandQuietly()
        {
            // Same check as runCommandOnServer, repeated because this path does not go through it.
            if (blockAllServerCommands)
            {
                Log.d(TAG, "runCommandOnServer() blockAllServerCommands true, returning");
                return RetCode.RET_CODE_FATAL_ERROR;
            }
            try
            {
                command.run();
                return RetCode.getSuccessReturnCode(command);
            }
            catch (VMServerException vmsaEx)
            {
                // Only VMServerException and its subclasses are caught here; any other unchecked
                // exception reaches the caller after doFinally runs.
                vmsaEx.printStackTrace();
                return  RetCode.getApplicationErrorReturnCode(command, -1);
            }
        }

        /**
         * Runs the command on the server.
         *
         * If the command fails, because of expired session, and the flag is set,
         * then try to login again and if successful then try to run the command again.
         *
         * @param firstAttempt - if true, then if  commandFailedDueToInvalidSession
         *              then try to get a new session for the user
         * @param firstServer - true while the command runs against the first server
         * @return the result of the command
         */
        private RetCode doCommand(final boolean firstAttempt, final boolean firstServer)
        {
            Log.d(TAG, "doCommand() firstAttempt: " + String.valueOf(firstAttempt)
                       + ", firstServer: " + String.valueOf(firstServer));
            RetCode result;

            try
            {
                // Returns either success or, when commands are blocked, RET_CODE_FATAL_ERROR;
                // every failure of the command itself arrives as an exception.
                result = runCommandOnServer(command);
                // Checked after a successful run as well, so a command that finishes while the
                // application exits still reports a fatal error to its caller.
                if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting())
                {
                    Log.d(TAG, "doCommand() Midlet exiting. return RET_CODE_FATAL_ERROR");
                    return RetCode.RET_CODE_FATAL_ERROR;
                }
                else if (result.isSuccess())
                {
                    return RetCode.getSuccessReturnCode(command);
                }
                // The only non-success result reaching here is the fatal error from a blocked
                // handler.
                return result;
            }
            catch (NullSessionException nsEx)
            {
                // No dialog and no retry for a missing session.
                Log.d(TAG, "Session is null");
                return RetCode.RET_CODE_FATAL_ERROR;
            }
            catch (InvalidSessionException isEx)
            {
                // Each handler below, up to InvalidMessageIDException, returns quietly while the
                // application exits, so no dialog or redirect is started then.
                if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting())
                {
                    return RetCode.RET_CODE_FATAL_ERROR;
                }
                Log.d(TAG, "Command " + command.toString() + " failed due to "
                      + "InvalidSessionException");
                // Trace: doCommand(true, true) hits an invalid session, loginUserAgain succeeds,
                // doCommand(false, true) hits it again, and displayServerUnavailableMsg(false)
                // shows error 874001 for a non-login command.
                if (firstAttempt)
                {
                    if (loginUserAgain()) //try to login again and then try to run command again
                     {
                        // The recursive call has its own finally block, so a retry adds a second
                        // 50 ms pause.
                        return doCommand(false, firstServer);
                     }
                }
                else
                {
                    displayServerUnavailableMsg(!firstServer);
                }
                // When loginUserAgain returns false it has already shown its alert, or stayed
                // quiet because the command fails silently.
                return RetCode.RET_CODE_FATAL_ERROR;
            }
            catch (MessageStoreUnavailableException msuEx)
            {
                if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting())
                {
                    return RetCode.RET_CODE_FATAL_ERROR;
                }
                Log.d(TAG, "Command " + command.toString() + " failed due to "
                      + "MessageStoreUnavailableException");
                ServiceRegistry.get().getTuiRedirector().redirectMsgStoreUnavailable();
                return RetCode.RET_CODE_FATAL_ERROR;

            }
            catch (VMServerInactiveException siEx)
            {
                if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting())
                {
                    return RetCode.RET_CODE_FATAL_ERROR;
                }
                Log.d(TAG, "Command " + command.toString() + " failed due to "
                    + "VMServerInactiveExceptionException");
                if (command.failSilently())
                {
                    return RetCode.RET_CODE_FATAL_ERROR;
                }
                // Only a LoginCommand on the first server fails over; a failure while on the
                // second server passes !firstServer as true, which picks the message for both
                // servers failing.
                if (firstServer && command instanceof LoginCommand)
                {
                    switchToSecondServerOnLogin();
                }
                else
                {
                    displayServerUnavailableMsg(!firstServer);
                }
                return RetCode.RET_CODE_FATAL_ERROR;
            }
            catch (VMServerUnavailableException vmsaEx)
            {
                if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting())
                {
                    return RetCode.RET_CODE_FATAL_ERROR;
                }
                Log.d(TAG, "Command " + command.toString() + " failed due to "
                    + "VMServerUnavailableException");
                // Same handling as VMServerInactiveException above.
                if (command.failSilently())
                {
                    return RetCode.RET_CODE_FATAL_ERROR;
                }
                if (firstServer && command instanceof LoginCommand)
                {
                    switchToSecondServerOnLogin();
                }
                else
                {
                    displayServerUnavailableMsg(!firstServer);
                }
                return RetCode.RET_CODE_FATAL_ERROR;
            }
            catch (final InvalidMessageIDException msgIDEx)
            {
                if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting())
                {
                    return RetCode.RET_CODE_FATAL_ERROR;
                }
                // A delete of a message ID the server rejects is reported as success, and the
                // message list is left unchanged.
                if(command instanceof DeleteMessageCommand)
                {
                    Log.d(TAG, "InvalidMessageIDException, command is DeleteMessageCommand, returning success");
                    return RetCode.getSuccessReturnCode(command);
                }
                Log.d(TAG, "InvalidMessageIDException, removing message from cache : " +
                      msgIDEx.getMessageID());

                // The list update runs on a pool thread while this method returns at once;
                // ServerLock is released in finally so an exception in updateInvalidMsgID cannot
                // leave it held.
                new AbstractThread(ServiceRegistry.get().getMidletThreadPool(), "InvalidMsgIDEx", false)
                {
                    protected void doRunLoop()
                    {
                        ServerLock.getServerLock().waitForLock();
                        try
                        {
                            MessageList.getInstance().updateInvalidMsgID(msgIDEx.getMessageID());
                        }
                        finally
                        {
                            ServerLock.getServerLock().unlock();
                        }
                    }
                }.activateThread();

                // The command chooses the application error code for this exception.
                return RetCode.getApplicationErrorReturnCode(command,
                                                              command.getErrorCodeForException(msgIDEx));
            }
            catch (GeneralDataLayerException gdlEx)
            {
                // This handler and the next run even while the application exits, and show no
                // dialog; the command's own error code is returned.
                Log.error(TAG, "GeneralDataLayerException Verify the server URL is correct and " +
                          "accessible");
                int applicationErrorCode;
                applicationErrorCode = command.getErrorCodeForException(gdlEx);
                Log.d(TAG, "GeneralDataLayerException applicationErrorCode: " + applicationErrorCode);
                return RetCode.getApplicationErrorReturnCode(command, applicationErrorCode);
            }
            catch (final VMServerException vmsaEx)
            {
                Log.d(TAG, "VMServerApplicationException: " + vmsaEx.getMessage());
                int applicationErrorCode = command.getErrorCodeForException(vmsaEx);
                return RetCode.getApplicationErrorReturnCode(command,
                                                              applicationErrorCode);
            }
            finally
            {
                // Runs on every exit from doCommand, including the early returns and the
                // exceptions handled above.
                Log.d(TAG, "finally");
                // short pause after each command
                try
                {
                    // wait needs the runner's monitor, hence the synchronized block; nothing in
                    // this class notifies it, so the pause lasts about 50 ms. The
                    // InterruptedException is swallowed, which leaves the thread's interrupt
                    // status cleared.
                    synchronized (this)
                    {
                        wait(50L);
                    }
                }
                catch (InterruptedException ie)
                {
                    //do nothing.
                }
            }
        }

        /**
         * Login user again.
         * @return true if login success, false otherwise
         */
        private boolean loginUserAgain()
        {
            // A silent command gets neither a login attempt nor an alert.
            if (command.failSilently())
            {
                return false;
            }
            Log.d(TAG, "loginUserAgain()");
            // try to get a new session for the user
            UserCredentials userCredentials
                = VMAppFactory.getServer().getLoggedInUser();
            // With no logged-in user the method goes straight to ending the session and showing
            // the alert.
            if (userCredentials != null)
            {
                Command loginCommand = new LoginCommand(userCredentials);
                // The login runs with full handling, so its own invalid-session retry or failover
                // to the second server may happen inside this call, and its doFinally runs there.
                RetCode loginResult = CommandHandler.this.runBlockingCommand(loginCommand);
                if (loginResult.isSuccess())
                {
                    return true;
                }
            }
            // close session
            VMAppFactory.getServer().endSession();

            // present dialog to go back to login screen
            String title = PhraseTags.getPhraseText(4601);
            String errorMsg = PhraseTags.getPhraseText(4690);

            SLAlertModel alertModel = new SLAlertModel(title, errorMsg)
            {
                protected Feature[] getFeatures()
                {
                    // Slot 0 stays empty, slot 1 holds OK with mode 0 and slot 2 holds EXIT.
                    Feature features[] = new Feature[3];

                    features[0] = null;

                    Feature retryFeature = Features.createApplicationFeature(Features.OK);
                    retryFeature.setMode(0);
                    features[1] = retryFeature;

                    features[2] = Features.createApplicationFeature(Features.EXIT);

                    return features;
                }

                public void performDefaultAction()
                {
                    // Replaces the application root with a new login screen.
                    ServiceRegistry.get().getApplication().setAsRoot(new LoginModel());
                }

                protected void featureInvoked(Feature feature, int index)
                {
                    // OK and BACK both lead to the login screen, EXIT quits, and any other feature
                    // is ignored.
                    if (feature.getData().equals(Features.OK) ||
                        feature.getData().equals(Features.BACK))
                    {
                        performDefaultAction();
                    }
                    else if (feature.getData().equals(Features.EXIT))
                    {
                        ServiceRegistry.get().getApplication().exitApp();
                    }
                }
            };
            alertModel.setView(new SLComponentView(alertModel, new SLFullDisplay("")));
            // The alert is queued and the method returns false without waiting for the user's
            // choice.
            ServiceRegistry.get().getApplication().appendToTail(alertModel);

            return false;
        }

        /**
         * Run a command on the VM server.
         *
         * Processing is made on the current thread.
         *
         * @param cmd The command to execute.
         * @return success when the command runs without server exception, or a
         *         fatal error when all server commands are blocked.
         * @throws NullPointerException if cmd is null.
         */
        private RetCode runCommandOnServer(Command cmd)
            throws VMServerUnavailableException,
                   InvalidSessionException,
                   MessageStoreUnavailableException,
                   VMServerInactiveException,
                   VMServerException
        {
            // An explicit exception with a message, rather than a failure later inside the call
            // chain.
            if (cmd == null)
            {
                throw new NullPointerException("Invalid Argument cmd == null");
            }

            // The blocked state returns a fatal error instead of throwing, so doCommand passes it
            // straight back to its caller.
            if (blockAllServerCommands)
            {
                Log.d(TAG, "runCommandOnServer() blockAllServerCommands true, returning");
                return RetCode.RET_CODE_FATAL_ERROR;
            }

            Log.d(TAG, "runCommandOnServer() command: " + cmd.getClass().getName());

            cmd.run();
            return RetCode.getSuccessReturnCode(cmd);
        }

        /**
         * Switch to Second Server on Login failure.
         * If successful login then goes on to the message list.
         * <br>
         * If unsuccessful login attempt, display an error or return to the login screen.
         */
        private void switchToSecondServerOnLogin()
        {
            Log.d(TAG, "switchToSecondServerOnLogin()");

            try
            {
                // This IllegalStateException is not caught by the NullSessionException clause
                // below, so it leaves the method.
                if (!(command instanceof LoginCommand))
                {
                    throw new IllegalStateException("switchToSecondServerOnLogin() can only be called for Login Command");
                }
                // With no other host to switch to, the unavailable message for a second-server
                // failure is shown.
                if (!ServiceRegistry.get().getFailoverService().switchServerHost())
                {
                    displayServerUnavailableMsg(true);
                    return;
                }

                // firstServer is false, so a further unavailable or inactive error does not fail
                // over again. Trace: first server down, switch, second server down, then
                // displayServerUnavailableMsg(true), which for a LoginCommand shows error 874009.
                CommandRunner runner = new CommandRunner((LoginCommand) command);
                RetCode result = runner.doCommand(true, false);
                UserCredentials userCredentials = ((LoginCommand)command).getUserCredentials();
                // Any dialog for a fatal error was already shown by the nested doCommand, so only
                // a log line remains.
                if (result.isFatalError())
                {
                    Log.d(TAG, "switchToSecondServerOnLogin() fatal error");
                }
                else if (result.isApplicationError())
                {
                    Log.d(TAG, "switchToSecondServerOnLogin() application error: " +
                          result.getApplicationErrorCode());

                    // A locked account raises a blocking error, which also blocks every later
                    // command on this handler.
                    if (result.getApplicationErrorCode()
                            == LoginCommand.ERROR_CODE_ACCOUNT_LOCKED)
                    {
                        displayBlockingError(PhraseTags.getPhraseText(4636),
                                           PhraseTags.ACCOUNT_LOKED_FOR.toString(userCredentials.toString()),
                                           874010);
                    }
                    else
                    {
                        Log.d(TAG, "return to login screen");
                        ServiceRegistry.get().getApplication().setAsRoot(new LoginModel());
                    }
                }
                else
                {
                    Log.d(TAG, "Successfully Logged in to Second Server");
                    // Success on the second server moves straight on to the message list with the
                    // same credentials.
                    LoginHandler.gotoMessageListScreenFromLoginFailover(userCredentials);
                }
            }
            catch (NullSessionException nsEx)
            {
                // A NullSessionException reaching this point is treated like the second server
                // failing.
                displayServerUnavailableMsg(true);
            }
        }

        /**
         * Blocks all further server commands and displays an error. The user gets
         * the option to check the details and to exit.
         * @param errorCode logged error code
         */
        private void displayBlockingError(final String message, String details, final int errorCode)
        {
            Log.d(TAG, "displayBlockingError() setting blockAllServerCommands = true");
            // The flag holds until leaving the client drops this handler's proxy
            // (FailoverService.endSession): doCommandQuietly and runCommandOnServer return a
            // fatal error without running anything.
            blockAllServerCommands = true;

            Log.error(TAG, "displayErrorPlusDetailsAndExit() message: " + message);
            Log.error(TAG, "displayErrorPlusDetailsAndExit() details: " + details);
            Log.error(TAG, "displayErrorPlusDetailsAndExit() errorCode: " + errorCode);

            // A final copy so the anonymous alert class can capture the details text.
            final String detailsFinal = details;

            SLAlertModel alertModel = new SLAlertModel(PhraseTags.getPhraseText(556), message)
            {
                protected Feature[] getFeatures()
                {
                    Feature features[] = new Feature[3];

                    features[0] = null;

                    features[1] = Features.createApplicationFeature(Features.EXIT);

                    // Slot 2 stays null unless there is detail text, so Details is offered only
                    // when it has something to show.
                    if (detailsFinal != null && !detailsFinal.equals(""))
                    {
                        Feature detailsFeature = Features.createApplicationFeature(Features.DETAILS);
                        features[2] = detailsFeature;
                    }

                    return features;
                }

                protected void featureInvoked(Feature feature, int index)
                {
                    if (feature.getData().equals(Features.DETAILS))
                    {
                        // The details alert has only OK in slot 2, and any invoked feature removes
                        // it, leaving the error alert beneath.
                        final SLAlertModel slam = new SLAlertModel(PhraseTags.getPhraseText(556), detailsFinal)
                        {
                            protected Feature[] getFeatures()
                            {
                                Feature features[] = new Feature[3];
                                features[0] = null;
                                features[1] = null;
                                features[2] = Features.createApplicationFeature(Features.OK);
                                return features;
                            }

                            protected void featureInvoked(Feature feature, int index)
                            {
                                removeMe();
                            }
                        };

                        slam.setView(new SLComponentView(slam, new SLFullDisplay("")));
                        ServiceRegistry.get().getApplication().appendToTail(slam);
                    }
                    else if (feature.getData().equals(Features.EXIT) ||
                             feature.getData().equals(Features.BACK))
                    {
                        ServiceRegistry.get().getApplication().exitApp();
                    }
                }
            };
            alertModel.setView(new SLComponentView(alertModel, new SLFullDisplay("")));
            ServiceRegistry.get().getApplication().appendToTail(alertModel);
        }

        /**
         * Displays a blocking server unavailable error for the current command.
         * @param switchedToSecondServer true if the second server failed as well
         */
        private void displayServerUnavailableMsg(boolean switchedToSecondServer)
        {
            Log.d(TAG, "displayServerUnavailableMsg() switchedToSecondServer = "
                    + String.valueOf(switchedToSecondServer));

            // Cleared before the alert is queued, so these settings change even if the user quits
            // from the alert straight away.
            ServiceRegistry.get().getPhone().saveKeepMeLoggedIn(0);

            ServiceRegistry.get().setSignOutOnExit(false);

            // A login failure shows error 874009 with the user's extension and the current server
            // name in the details.
            if (command != null && command instanceof LoginCommand)
            {
                displayBlockingError(PhraseTags.getPhraseText(4632) + "\n"
                        + PhraseTags.getPhraseText(4633),
                                   PhraseTags.SERVER_UNAVAILABLE_ERROR.toString(((LoginCommand)command).getUserCredentials().getExtension()) + "\n"
                                        + PhraseTags.SERVER_NAME.toString(ServiceRegistry.get().getVoicemailServerProxy().getCurrentServer()),
                                        874009);
            }
            else
            {
                // A non-login command shows 874017 after the second server failed too, otherwise
                // 874001; both include the command's user error code.
                if (switchedToSecondServer)
                {
                    String message = PhraseTags.getPhraseText(4638);
                    displayBlockingError(message, PhraseTags.PRIMARY_REDUNDANCY_SERVERS_FAILD
                                         .toString(command.getUserErrorCode()),
                                         874017);
                }
                else
                {
                    displayBlockingError(PhraseTags.getPhraseText(4638),
                                         PhraseTags.SERVER_FAILED_ON_COMMAND.toString(command.getUserErrorCode()),
                                         874001);
                }
            }
        }
    }

    /**
     * Runs a command in a thread. On Completion the call back event is runned.
     */
    class Job implements Runnable
    {
        Command command;
        CommandEvent event;
        /**
         * Built in the constructor from the same command, so the thread runs it with full error
         * handling.
         */
        CommandRunner commandRunner;

        Job(CommandEvent event, Command command)
        {
            this.event = event;
            this.command = command;
            this.commandRunner = new CommandRunner(command);
        }

        public void run()
        {
            Log.d(TAG, "Job::run(): Start of doRunLoop for command : " + this.commandRunner.command);
            {
                try
                {
                    RetCode result;
                    // Re-login and failover are allowed, just as in runBlockingCommand.
                    result = this.commandRunner.doCommand(true, true);
                    // The callback runs only when doCommand returns normally; an exception skips
                    // it, doFinally still runs, and the thread ends with that exception.
                    this.event.event(result);
                }
                finally
                {
                    this.command.doFinally();
                }
            }
            Log.d(TAG, "Job:run(): End of doRunLoop for command : " + this.commandRunner.command);
        }
    }
}
