package cip.midp.midlet;

import cip.comp.Component2ControlIF;
import cip.comp.ComponentView;

/**
 * A view component for the MIDlet component.
 *
 */

public class MIDletView extends ComponentView {

    /**
     * Constructor
     *
     * @param   proxy - the control interface of the component.
     */
    public MIDletView(Component2ControlIF proxy) {
        super(proxy);
        // The dispose-all behaviour of the base view is turned off for MIDlet views.
        this.setDisposeAll(false);
    }

    /**
     * Nothing is set up or released here.
     */
    protected void onInitialize() {}

    protected void onDispose() {}	 
    
}
