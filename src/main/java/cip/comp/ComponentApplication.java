package cip.comp;

import cip.app.Application;
import cip.app.ApplicationEnvironment;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.ModeInfoIF;
import cip.logger.Level;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;

/**
 * Applications derive from this base class.  This class handles the
 * duplicative work of controlling focus.
 */
public abstract class ComponentApplication extends Application
{

    /**
     * Can be null; every use here checks for that.
     */
    protected SLTaskModel theTaskContainer;
    private boolean requestToLoseFocus = false;
    protected boolean closeAppOnRequestToLoseFocus;
    protected IApplicationListener.ActiveStateChangeCause closeCause;

    private boolean requestToShutdown = false;

    /**
     * Returns the message sink for the given family.
     *
     * @return Message sink of feature messages for the feature family,
     *      otherwise the inherited sink.
     */
    public MessageSink getGlobalSink(MessageFamily family)
    {
        // Feature messages go to the local sink, which forwards them to the task container; every
        // other family uses the inherited routing.
        if (family.equals(IFeatureListener.FAMILY))
        {
            return messageSink;
        }

        return super.getGlobalSink(family);
    }

    /**
     * This message sink delivers events from the UI thread to the current
     * view model.
     */
    private final MessageSink messageSink = new MessageSink()
    {
        /**
         * Receives messages and forwards them on to the current model.
         *
         * @param msg Message to send.
         */
        public void sinkMessage(Message msg)
        {
            // With no task container the message is dropped and neither hook runs; both hooks run
            // only after delivery.
            if (theTaskContainer != null)
            {
                theTaskContainer.sinkMessage(msg);

                onFocusMessage();
                userInteractionOccurred();
            }
        }
    };

//----------------------------------------------------------------------------
// App -> UI Messages

    /**
     * Shutdown the application.
     */
    protected final synchronized void requestToShutdown()
    {
        // The flag must be set before lostFocus, so that loseFocusComplete unloads the application
        // once focus is gone. Context 1 always releases focus.
        if (isInFocus())
        {
            // Force the foreground application to release focus.
            requestToShutdown = true;
            this.lostFocus(this.getEnvironment(), 1);
        }
        else
        {
            // Unload the main application.
            this.unloaded();
        }
    }

    /**
     * Request to lose focus.
     * @param closeCause reason for losing focus
     */
    public final synchronized void requestToLoseFocus(IApplicationListener.ActiveStateChangeCause closeCause)
    {
        // Both flags are set before lowering, so onLostFocus gets closing = false.
        requestToLoseFocus = true;
        closeAppOnRequestToLoseFocus = false;
        this.closeCause = closeCause;
        if (isInFocus())
        {
            lower();
        }
        else
        {
            lower();
            lostFocus(this.getEnvironment(), 1);
        }
    }

    /**
     * Request to lose focus and close the application.
     * @param closeCause reason for closing
     */
    public final synchronized void requestToClose(IApplicationListener.ActiveStateChangeCause closeCause)
    {
        TraceDefaults.notice(
            this.getClass().getName(),
            "requestToClose",
            "closeAppOnRequestToLoseFocus:" + closeAppOnRequestToLoseFocus +
                ",requestToLoseFocus:" + requestToLoseFocus + "" +
                ", isInFocus:" + isInFocus());

        // The old flag is read before it is overwritten. If a close is already pending, a repeated
        // request only updates the cause and the being-closed mark and does not lower again.
        boolean tmpCloseAppOnRequestToLoseFocus = closeAppOnRequestToLoseFocus;
        requestToLoseFocus = true;
        closeAppOnRequestToLoseFocus = true;
        this.closeCause = closeCause;

        // Marked as being closed before lowering, so the environment already shows the close while
        // focus is released.
        getEnvironment().setBeingClosed(true);

        if(!tmpCloseAppOnRequestToLoseFocus)
        {
            if (isInFocus())
            {
                TraceDefaults.notice(
                       this.getClass().getName(),
                       "requestToClose",
                       "to lowerFully in-focus app-env:" + getEnvironment());
                lowerFully();
            }
            else
            {
                TraceDefaults.notice(
                    this.getClass().getName(),
                    "requestToClose",
                    "to lowerFully un-focused app-env:" + getEnvironment());
                lowerFully();
                TraceDefaults.notice(
                    this.getClass().getName(),
                    "requestToClose",
                    "to lostFocus:" + getEnvironment());
                lostFocus(this.getEnvironment(), 1);
            }
        }
    }

    /**
     * Request minimize.
     */
    public final synchronized void requestToMinimize()
    {
        // Minimizing is never a close, so the close flag is cleared.
        requestToLoseFocus = true;
        closeAppOnRequestToLoseFocus = false;
        minimize();
    }

    /**
     * Handles the loss of focus.  The focus is released when the context is 1
     * or when grantFocus() allows it; otherwise the focus is kept.
     *
     * @param environment Focused environment.
     * @param context Context of original message.
     */
    protected final  synchronized void lostFocus(ApplicationEnvironment environment, int context)
    {
        // Context 1 always releases focus; any other context releases it only when grantFocus()
        // returns true. closing is true only between requestToClose and the next
        // gainFocusComplete.
        if (context == 1 || grantFocus())
        {
            try
            {
                TraceDefaults.notice(
                    this.getClass().getName(),
                    "lostFocus",
                    "requestToLoseFocus:" + requestToLoseFocus +
                        ",closeAppOnRequestToLoseFocus:" + closeAppOnRequestToLoseFocus);
                onLostFocus(environment, requestToLoseFocus && closeAppOnRequestToLoseFocus);
            }
            catch (Exception e)
            {
                // Catch all the exception
                yieldFocus();
                // Focus is still yielded when onLostFocus throws, so the application never keeps
                // it after a failure.
                if (TraceDefaults.checkLevel(Level.ERROR))
                {
                    TraceDefaults.traceInterface.error(ComponentApplication.class.getName(),
                                                       "lostFocus",
                                                       "Error when lostFocus");
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
            return;
        }

        // Focus is kept and the loss is refused.
        noYieldFocus();
    }

    public void gotFocus(ApplicationEnvironment environment)
    {
        setHelpIds();

        onGotFocus(environment);

        super.gotFocus(environment);
    }

    /**
     * This method is called after an app has completed its loseFocus action.
     */
    public final synchronized void loseFocusComplete()
    {
        // Features are reset only when the application is no longer active; a still-active
        // application keeps its task state.
        if (!isActive())
        {
            // Destroy the active tasks.
            if (this.theTaskContainer != null)
            {
                // Tell the task container models that focus is lost.
                this.theTaskContainer.resetFeatures();
                this.theTaskContainer.theFocusModel = null;
            }
        }

        // Focus has been completely lost.
        yieldFocus();

        // The flag is cleared before unloading, so a later loseFocusComplete does not unload
        // again.
        if (requestToShutdown)
        {
            requestToShutdown = false;

            // Unload the main application.
            this.unloaded();
        }
    }

    /**
     * This method is called after an app has completed its gainFocus action.
     */
    protected final synchronized void gainFocusComplete()
    {
        // Gaining focus ends any pending lose or close request, so the next lostFocus does not
        // count as a close.
        requestToLoseFocus = false;
        closeAppOnRequestToLoseFocus = false;

        if (theTaskContainer != null)
        {
            theTaskContainer.enableFeatures();
        }
    }

    /**
     * This event occurs when the application is minimized.
     */
    protected final synchronized void minimized(ApplicationEnvironment environment)
    {
        onMinimized(environment);
    }

    /**
     * Called when information on the feature mode which is currently selected is to be displayed.
     */
    public final synchronized void selectedInfo()
    {
        // Ignored unless the application has focus and a task container exists.
        if (isInFocus())
        {
            if(theTaskContainer != null)
            {
                theTaskContainer.selectedInfo();
            }
        }
    }

    /**
     * Fills in the mode info from the main task container.
     */
    public void getModeInfo(ModeInfoIF miif)
    {
        // Use the main task container model to get the info.
        if (theTaskContainer != null)
        {
            theTaskContainer.getModeInfo(miif);
        }
    }

    /**
     * Event triggered when the focus model receives a message.
     */
    protected void onFocusMessage()
    {
    }

    /**
     * Event triggered after the user interacts with the UI.
     */
    protected void userInteractionOccurred()
    {
    }

//----------------------------------------------------------------------------
// Overrideable methods to customized behavior

    /**
     * Overrideable method to grant focus when lostFocus is invoked.
     *
     * @return <b>TRUE</b> to grant focus.  Otherwise, <b>FALSE</b> to
     *      the default focus handling is executed.
     */
    protected boolean grantFocus()
    {
        return false;
    }

    /**
     * Called when the system is gaining focus.
     *
     * @param environment Focused environment.
     */
    protected abstract void onGotFocus(ApplicationEnvironment environment);

    /**
     * Called when the system has lost focus.
     *
     * @param environment Focused environment.
     * @param closing TRUE if the system is being permanently closed.
     */
    protected abstract void onLostFocus(ApplicationEnvironment environment, boolean closing);

    /**
     * This event occurs when the application is minimized.
     *
     * @param environment Focused environment.
     */
    protected abstract void onMinimized(ApplicationEnvironment environment);

    /**
     * Set the context-sensitive top help page ids with the system indicating which
     * help page should be displayed.
     */
    protected abstract void setHelpIds();

    /**
     * Forced control interface to be designed null.  Calls to the active
     * task container features should be made via the task container feature
     * handler.
     *
     * @return Always null.
     */
    public final Component2ControlIF getControl()
    {
        // Always null; feature calls go through the task container.
        return null;
    }

    public IApplicationListener.ActiveStateChangeCause getCloseCause()
    {
        return this.closeCause;
    }

    /**
     * Get the Task container
     * @return Task container.
     */
    public final SLTaskModel getTaskContainer()
    {
        return this.theTaskContainer;
    }

    /**
     * Get status of the closeAppOnRequestToLoseFocus flag, to test if it is a request to close the app or not.
     * @return true: it is a request to close the app;
     *         false: it is not a request to close the app.
     */
    public synchronized boolean isRequestToCloseApp()
    {
        // True from requestToClose until requestToLoseFocus, requestToMinimize or
        // gainFocusComplete clears it.
        return this.closeAppOnRequestToLoseFocus;
    }
}
