/*
 * Property that keeps two int values in memory, an EM state and a log state, both starting at 0.
 * The stream methods read and write nothing, and the class version is 0. The name constant holds
 * the property key.
 */
package cip.callui.model;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class EMProperty extends Property {
    private int state = 0;
    private int log = 0;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public int getClassVersion() {
        return 0;
    }

    public void writeAttributes(DataOutput out) throws IOException {
    }

    public void readAttributes(DataInput in) throws EOFException, IOException {
    }

    public void setLogState(int state) {
        log = state;
    }

    public int getLogState() {
        return log;
    }

    public static final String name = "device.settings.em";
}
