package cip.midp.pushregistry;

import cip.midp.midletsuite.MIDletSuiteIF;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Abstract a Registry Connection
 */
abstract public class RegistryEntry {

    static final String CR_LF = "\r\n";

    /**
     * Set by setParent. getMIDletSuite and removeMe both dereference it, so the entry must be
     * attached first.
     */
    private MIDletSuitePushRegistry parent;

    /**
     * Set the RegistryEntry's parent
     */
    void setParent(MIDletSuitePushRegistry registry) {
        this.parent = registry;
    }

    /**
     * Get whatever MIDlet suite the connection belongs to
     */
    MIDletSuiteIF getMIDletSuite() {
        return parent.getMIDletSuite();
    }

    /**
     * Self-deletion - removes this entry from its parent registry
     */
    protected void removeMe() {
        // This only removes the entry from its parent. It does not call deactivate.
        parent.removeEntry(this);
    }

    /**
     * Call custom entry serialize method
     */
    abstract void save(DataOutputStream os) throws IOException;

    /**
     * Call custom entry deserialize method
     */
    abstract void load(DataInputStream is) throws IOException;

    /**
     * Return the class name to launch if a message arrives for this entry
     */
    abstract String getMIDletClassName();

    /**
     * Start listening for messages for this entry
     */
    abstract boolean activate(Object midletSuitePushRegistryImpl)
            throws Exception;

    /**
     * Stop listening for messages for this entry
     */
    abstract void deactivate();

    /**
     * Return whether the abstract entry is active
     */
    abstract boolean isActive();
}
