/*
 * Handles startup login and the screens that follow it. loginOrGotoLoginScreen logs in with stored
 * credentials when the record store asks to go straight to the message list; otherwise it shows
 * the login screen. login calls the server proxy, and for a locked account or a data-layer error
 * it queues an exit-only alert and reports a fatal result. Once the message list is shown,
 * postMLSDisplayActions runs on a pool thread: it reconnects the trap call, saves login data, and
 * starts session keep-alive and the timeout timer. Shared state is reached through
 * ServiceRegistry.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.NullSessionException;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.data.phone.RecordStoreData;
import cip.vvm.log.Log;
import cip.vvm.threading.AbstractThread;
import cip.vvm.ui.serverproxy.LoginCommand;
import cip.vvm.ui.serverproxy.RetCode;

/**
 * Login/Minimize handler. 
 */
public class LoginHandler {

    public static final String TAG = "LoginHandler";
    
    /**
     * Either performs login or goes to LoginScreen if no login params
     */
    public static void loginOrGotoLoginScreen(boolean inline) {
        boolean finalGoneToMessageListScreen = false;
        boolean fatalError = false;
        UserCredentials finalUserCredentials = null;
        
        ServiceRegistry.get().getPhone().init();
        RecordStoreData recordStoreData = ServiceRegistry.get().getPhone().getCachedRecordStoreData();
        // Auto-login happens only when record store data exists and asks to proceed. Null data
        // leads to the login screen.
        boolean needToProceedToMLSScreen = (recordStoreData != null && recordStoreData.isProceedToMLSScreen());
        Log.d(TAG,"loginOrGotoLoginScreen() needToProceedToMLSScreen= "+needToProceedToMLSScreen);
        
        try {
            if (needToProceedToMLSScreen) {
                // try to login
                finalUserCredentials = recordStoreData.getUserCredentials();
                // Passes keepMeLoggedIn as true, since this login uses the stored credentials.
                RetCode result = login(finalUserCredentials, true);
                if (result.isFatalError()) {
                    fatalError = true;
                } else if (result.isApplicationError()) {
                    // Stored vvm settings are removed for every application error except account
                    // locked and code 371, which keep them. The login screen is shown in every one
                    // of these cases.
                    if(result.getApplicationErrorCode()!=LoginCommand.ERROR_CODE_ACCOUNT_LOCKED && result.getApplicationErrorCode()!=371){
                        SystemManager.getPropertyManager().removeProperties("device.settings.vvm.*");
                    }
                    gotoLoginScreen();
                } else {
                    // If the TUI redirector does not redirect on login, the message list is shown
                    // now. Otherwise the credentials are kept for the login after the redirect,
                    // and finalGoneToMessageListScreen stays false.
                    if (!ServiceRegistry.get().getTuiRedirector().redirectOnLogin()) {
                        finalGoneToMessageListScreen = true;                        
                        gotoMessageListScreenFromLoginScreen(finalUserCredentials);
                    } else {
                        ServiceRegistry.get().getTuiRedirector().setUserCredentialsForPostRedirectLogin(
                                finalUserCredentials);
                    }
                }
            } else {
                // try to go to the start screen
                gotoLoginScreen();
            }
        } finally {
            // A fatal login result skips post-startup actions entirely, leaving whatever alert
            // login queued.
            if (fatalError) {
                return;
            }
            
            if (!inline) {
                // Copies the values into final locals so the anonymous thread can capture them.
                final boolean finalGoneToMessageListScreen_ = finalGoneToMessageListScreen;
                final UserCredentials finalUserCredentials_ = finalUserCredentials;
                AbstractThread thread = new AbstractThread(
                        ServiceRegistry.get().getMidletThreadPool(), "StartupFinally", false) { //$NON-NLS-1$
                    protected void doRunLoop() {
                        postStartupThreadActions(finalGoneToMessageListScreen_, finalUserCredentials_);
                    }
                };
                thread.activateThread();
            } else {
                postStartupThreadActions(finalGoneToMessageListScreen, finalUserCredentials);
            }
        }
    }

    /**
     * Makes the message list the root. Key mappings are set up for it only when the app is not
     * exiting.
     */
    private static void gotoMessageListScreen() {
        final MessageListModel messageListScreenModel = MessageListModel.getInstance();
        final SLComponentView fullDisplayView = new SLComponentView(messageListScreenModel, new MessageFullDisplay("") ); //$NON-NLS-1$

        ServiceRegistry.get().getApplication().setAsRoot(messageListScreenModel);
        
        if(ServiceRegistry.get().getApplication().isAppExiting()){
            return;
        }
        
        // Tell the Key event handler that we have a message list screen
        ServiceRegistry.get().getKeyPressHandlerService().initialiseKeyMappings(false);
    }

    /**
     * Does nothing while the app is exiting. Otherwise it shows the message list and starts the
     * background post-display work, passing the extension as the username. userCredentials must be
     * non-null.
     */
    public static void gotoMessageListScreenFromLoginScreen(UserCredentials userCredentials) {
        if(ServiceRegistry.get().getApplication().isAppExiting()){
            return;
        }
        gotoMessageListScreen();

        postMLSDisplayActions(userCredentials, userCredentials.getExtension());
    }
    
    /**
     * Show the login screen as the new root.
     */
    private static void gotoLoginScreen() {
        final LoginModel loginModel = new LoginModel( );
        final SLComponentView fullDisplayView = new SLComponentView(loginModel, new SLMenuFullDisplay("") ); //$NON-NLS-1$

        ServiceRegistry.get().getApplication().setAsRoot(loginModel);
    }
    
    /**
     * Used after a failover login. Without a redirect, it shows the message list and runs
     * post-startup actions inline. With a redirect, it only stores the credentials for later.
     */
    public static void gotoMessageListScreenFromLoginFailover(UserCredentials userCredentials) {
        Log.d(TAG,"gotoMessageListScreenFromLoginFailover() ");
        if (!ServiceRegistry.get().getTuiRedirector().redirectOnLogin()) {       
            gotoMessageListScreenFromLoginScreen(userCredentials);
            postStartupThreadActions(true, userCredentials);
        } else {
            ServiceRegistry.get().getTuiRedirector().setUserCredentialsForPostRedirectLogin(userCredentials);
        }
    }
    
    /**
     * Returns a fatal result in three cases: the app is exiting, the server reports a fatal error,
     * or the account is locked or a data-layer error occurs (after an exit alert is queued). Other
     * application errors are returned unchanged. The keep-me-logged-in preference is set before
     * the attempt, whatever the outcome.
     */
    static RetCode login(UserCredentials userCredentials, boolean keepMeLoggedIn) {
        RetCode result;      
        Log.d(TAG,"login()");
        if(ServiceRegistry.get().getApplication().isAppExiting()){
            Log.d(TAG,"login() Midlet exiting, return: "+ServiceRegistry.get().getApplication().isAppExiting());
            return RetCode.RET_CODE_FATAL_ERROR;
        }
        ServiceRegistry.get().getUserPrefs().setKeepMeLoggedIn(keepMeLoggedIn);
        result = ServiceRegistry.get().getVoicemailServerProxy().login(userCredentials);
        Log.d(TAG,"login() event: "+result);
        if (result.isFatalError()) {
            return result;
        } 
        else if (result.isApplicationError()) {
            // The alert offers only EXIT, in the third slot, and both EXIT and BACK end the
            // application.
            if (result.getApplicationErrorCode() == LoginCommand.ERROR_CODE_ACCOUNT_LOCKED) {
                // alert the user and exit on confirmation
                SLAlertModel alert = new SLAlertModel(PhraseTags.getPhraseText(556), 
                        PhraseTags.getPhraseText(4636)) {
                    protected Feature[] getFeatures() {
                        Feature[] features = new Feature[3];
                        features[0] = null;
                        features[1] = null;
                        features[2] = Features.createApplicationFeature(Features.EXIT);
                        features[2].setMode(0);
                        return features; 
                } 
                
                public void performDefaultAction() {
                    ServiceRegistry.get().getApplication().exitApp();
                }
                
                protected void featureInvoked(Feature feature, int mode) {
                    if (feature.getData().equals(Features.EXIT) ||
                            feature.getData().equals(Features.BACK)) {
                        performDefaultAction();
                    }
                }
            };
            
                SLComponentView view = new SLComponentView(alert, new SLFullDisplay(""));//$NON-NLS-1$ 
                alert.setView(view);
                // The alert is appended to the tail of the screen stack rather than made the root.
                ServiceRegistry.get().getApplication().appendToTail(alert);
                // Mapping this to a fatal result makes loginOrGotoLoginScreen skip the login
                // screen and post-startup actions, so the alert stays on screen.
                return RetCode.RET_CODE_FATAL_ERROR;
            }
            else if(result.getApplicationErrorCode()==LoginCommand.ERROR_GENERAL_DATA_LAYER){
                SLAlertModel alert = new SLAlertModel(PhraseTags.getPhraseText(556), 
                        PhraseTags.getPhraseText(4638)) {
                    protected Feature[] getFeatures() {
                        Feature[] features = new Feature[3];
                        features[0] = null;
                        features[1] = null;
                        features[2] = Features.createApplicationFeature(Features.EXIT);
                        features[2].setMode(0);
                        return features; 
                    } 
                    
                    public void performDefaultAction() {
                        ServiceRegistry.get().getApplication().exitApp();
                    }
                    
                    protected void featureInvoked(Feature feature, int mode) {
                        if (feature.getData().equals(Features.EXIT) ||
                                feature.getData().equals(Features.BACK)) {
                            // Unlike the locked-account alert, this one calls exitApp directly
                            // instead of going through performDefaultAction, with the same effect.
                            ServiceRegistry.get().getApplication().exitApp();
                        }
                    }
                };
                SLComponentView view = new SLComponentView(alert, new SLFullDisplay(""));//$NON-NLS-1$ 
                alert.setView(view);
                ServiceRegistry.get().getApplication().appendToTail(alert);
                return RetCode.RET_CODE_FATAL_ERROR;
            }
            return result;
        }
        
        // successful; check line state once you are successfully logged in and store details
        ServiceRegistry.get().checkLoginLine(userCredentials.getExtension());
        
        ServiceRegistry.get().getUserPrefs().setLoggedInUserCredentials(userCredentials);
        
        return result;
    }

    private static void saveLoginDataToPhone(UserCredentials userCredentials, String username) {
        try {

            boolean keepMeLoggedIn = ServiceRegistry.get().getUserPrefs().isKeepMeLoggedIn();
            // Sign-out on exit is set to the opposite of keep-me-logged-in. Mode 2 is passed when
            // the user stays logged in, and 0 otherwise.
            ServiceRegistry.get().setSignOutOnExit(!keepMeLoggedIn);

            int keepMeLoggedInMode = keepMeLoggedIn ? 2 : 0;

            Log.d(TAG,"saveLoginDataToPhone() keepMeLoggedIn="+keepMeLoggedInMode);
            // getPartnerServer is evaluated as an argument before saveLoginInfoToPhone runs. If it
            // throws NullSessionException, nothing is saved, but the sign-out flag above has
            // already been set.
            ServiceRegistry.get().getPhone().saveLoginInfoToPhone(
                    userCredentials, 
                    ServiceRegistry.get().getVoicemailServerProxy().isPasswordCacheEnabled(), 
                    keepMeLoggedInMode,
                    ServiceRegistry.get().getVoicemailServerProxy().getCurrentServer(),
                    ServiceRegistry.get().getFailoverService().getPartnerServer(),
                    CallControlProperties.VMSERVER_IS_UNITY_CONNECTION
                    );
            
        } catch (NullSessionException e) {
            Log.error(TAG,"saveLoginDataToPhone() Session is null");
        }
    }


    private static void postStartupThreadActions(boolean goneToMessageListScreen, UserCredentials userCredentials) {
    }

    /**
    * Reinitialise the messages after minimise.
    */
    public static void reinitialiseMessagesAfterMinimiseDuringLogin() {
    
    }
    
    /**
     * Re-connect the preemptive trap call and refresh the message list if it is displayed.
     */
    private static void connectTrapCallAndDoFullUpdate() {
        // The trap call is skipped while the app is exiting, but the list refresh below still runs
        // if the list is displayed.
        if(!ServiceRegistry.get().getApplication().isAppExiting()){
            Log.d(TAG,"connectTrapCallAndDoFullUpdate() Connect a premptive trap call");
            ServiceRegistry.get().getVoicemailServerProxy().connectPreemptiveTrapCall();
        }

        // full update
        if (MessageListModel.getInstance().isDisplayed()) {
            MessageListModel.getInstance().updateView(UpdateType.UPDATE_NOW_IN_BACKGROUND);
        }
    }
    
    /**
     * To be performed when MessageListScreen is displayed after login.
     * Runs as an asynchronous operation.
     */
    private static void postMLSDisplayActions(
            final UserCredentials userCredentials, final String username) {
        // Runs in a fixed order: trap call and refresh, saving login data, session keep-alive,
        // then the timeout timer. It runs on a pool thread, so the caller returns at once.
        AbstractThread thread = new AbstractThread(
                ServiceRegistry.get().getMidletThreadPool(), "postMLSDisplayActions", false) { //$NON-NLS-1$
            protected void doRunLoop() {
                connectTrapCallAndDoFullUpdate();
                
                // save credentials and keep-me-logged-in flag into RMS
                saveLoginDataToPhone(userCredentials, username);
                
                // start session keep-alive timer
                ServiceRegistry.get().getVoicemailServerProxy().getServer().startSessionKeepAlive();

                //start timeout service timer
                ServiceRegistry.get().getTimeoutService().startTimeout();
            }
        };
        thread.activateThread();
    }
}
