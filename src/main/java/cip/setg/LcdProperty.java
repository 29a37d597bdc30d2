package cip.setg;

import cip.props.Property;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Base of the display settings that keep a level within a range (contrast, brightness). A
 * subclass sets <i>value</i> within its range, drives the display and reads the stored level
 * (readAttributes); the level is written here.
 */
public abstract class LcdProperty extends Property {

    /** The current level. */
    protected int value;

    protected LcdProperty() {
    }

    protected LcdProperty(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void writeAttributes(DataOutput dataOutput) throws IOException {
        dataOutput.writeInt(value);
    }

    public String toString() {
        return Integer.toString(value);
    }

    public abstract void increment();

    public abstract void increment(int step);

    public abstract void decrement();

    public abstract void decrement(int step);

    public abstract int getMinValue();

    public abstract int getMaxValue();

    public abstract int getDefaultValue();
}
