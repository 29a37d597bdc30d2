package cip.help;

import cip.app.ModeInfoIF;
import cip.sys.Interface;

/**
 * Listener of the help manager: an application that gives help for its own context.
 */
public interface IInfoListener extends Interface {

    /**
     * The help manager, which applications register with.
     */
    public static interface Source {

        public void addListener(IInfoListener listener);

        public void removeListener(IInfoListener listener);

        /** Returns true while a help request waits for the user to pick the item to explain. */
        public boolean isHelpPending();
    }

    /**
     * Asks the listener for the help information of its current screen.
     *
     * @param modeInfo the receiver that the listener fills in.
     */
    public void getModeInfo(ModeInfoIF modeInfo);
}
