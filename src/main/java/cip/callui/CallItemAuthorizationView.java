package cip.callui;

import cip.comp.Component2ControlIF;
import cip.go4.MenuView;

/**
 * Menu view whose close request is never refused. Dispose-all is switched off when it is
 * constructed.
 */
public class CallItemAuthorizationView extends MenuView {

    public CallItemAuthorizationView(Component2ControlIF c2c) {
        super(c2c);
        setDisposeAll(false);
    }
    
    /**
     * Overridden to always allow this window to be closed
     *
     * @return <b>true</b> if ok to remove this window object
     */
    protected boolean closeWindow() {
        return true;
    }
}
