package cip.app;

/**
 * Owner of softkeys (an application environment, the dynamic feature manager): told when one of
 * its softkeys is invoked or its feature changes.
 */
public interface FireboxSoftkeyListener {

    /** The softkey was invoked. */
    public void softkeyInvoked(FireboxSoftkey softkey);

    /** The feature of the softkey changed (label, state, enabled flag). */
    public void softkeyChanged(FireboxSoftkey softkey);
}
