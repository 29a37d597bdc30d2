package cip.mmgr;

import cip.comp.Component2ControlIF;
import cip.comp.ComponentView;

/**
 * Implements the view for the CallStatistics item
 */
public class CallStatsView extends ComponentView {

    /**
     * Instantiates a <code>CallStatsView</code>
     *
     * @param theControl a <code>Component2ControlIF</code> instance
     */
    public CallStatsView(Component2ControlIF theControl) {
        super(theControl);
        setDisposeAll(false);
    }

    /**
     * Empty call
     */
    protected final void onInitialize() {
    }

    /**
     * Does nothing
     */
    protected void onDispose() {
    }

    /**
     * Hides the control before opening.
     */
    protected void processOpen() {
        // Hiding comes before the superclass open, so opening starts from a hidden control.
        theControl.hide();
        super.processOpen();
    }
}
