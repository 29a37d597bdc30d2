// Stand-in for com.sun.midp.io.Properties of the MIDP reference implementation (outside code that
// no registry serves): an ordered list of key/value pairs, with the members its callers use.
package com.sun.midp.io;

import java.util.HashMap;
import java.util.Vector;

/**
 * An ordered list of key/value pairs. Keys may repeat when pairs are added with addProperty;
 * getProperty returns the value of the first pair with the key.
 */
public class Properties {

    private final Vector keys = new Vector();
    private final Vector values = new Vector();

    public Properties() {
    }

    /**
     * Append a pair, even if the key is already present.
     */
    public synchronized void addProperty(String key, String value) {
        keys.addElement(key);
        values.addElement(value);
    }

    /**
     * Replace the value of the first pair with the key, or append a pair.
     *
     * @return the previous value, or null
     */
    public synchronized String setProperty(String key, String value) {
        int i = keys.indexOf(key);
        if (i < 0) {
            addProperty(key, value);
            return null;
        }
        String old = (String) values.elementAt(i);
        values.setElementAt(value, i);
        return old;
    }

    /**
     * @return the value of the first pair with the key, or null
     */
    public synchronized String getProperty(String key) {
        int i = keys.indexOf(key);
        return (i < 0) ? null : (String) values.elementAt(i);
    }

    public synchronized int size() {
        return keys.size();
    }

    public synchronized String getKeyAt(int index) {
        return (String) keys.elementAt(index);
    }

    public synchronized String getValueAt(int index) {
        return (String) values.elementAt(index);
    }

    /**
     * @return a map of every key to its value (the first value of a repeated key)
     */
    public synchronized HashMap getProperties() {
        HashMap map = new HashMap();
        for (int i = keys.size() - 1; i >= 0; i--) {
            map.put(keys.elementAt(i), values.elementAt(i));
        }
        return map;
    }
}
