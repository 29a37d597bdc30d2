package cip.callui.model;

import cip.comp.Component2ControlIF;
import cip.comp.ComponentView;

/**
 * View with no window handling of its own; all drawing is done by the full display.
 */
public class CallEndedView extends ComponentView {

    public CallEndedView(Component2ControlIF ccif){
        super(ccif);
    }
    
    /**
     * A FullDisplay handles the main screen real estate. Give the View
     * an opportunity to restore it when the (View's) Component is about
     * to be focused for input.
     *
     * @return true - if this was successful, false - otherwise
     */
    public boolean openWindow(){
        return true;
    }
    
    /**
     * A FullDisplay handles the main screen real estate. Give the View
     * an opportunity to close the window when the (View's) Component
     * loses focus.
     *
     * @return true - if this was successful, false - otherwise
     */
    public boolean closeWindow(){
        // Always returns false, and nothing is closed here.
        return false;
    }

    /**
     * Called to set-up fonts, widgets and window for this
     * Component's ComponentDisplay(s).
     */
    protected void onInitialize(){
        // No-op
    }
    
    /**
     * A method called to clean up and leave no traces
     * when DisplayElement trees are no longer needed.
     */
    protected void onDispose(){
        // No-op
    }
}
