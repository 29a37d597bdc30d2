package cip.setg;

import cip.g3.r2d.R2d;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

/**
 * LCD contrast setting kept within 0 to 31. Out-of-range input falls back to 16 at construction
 * and is ignored afterwards.
 */
public final class ContrastProperty extends LcdProperty {

    public final static String PROPERTY_NAME = "device.settings.contrast";
    public final static int DEFAULT_VALUE = 16;
    public final static int MAX_VALUE = 31;
    public final static int MIN_VALUE = 0;

    public ContrastProperty(int value) {
        super(value);

        // setValue alone would ignore an out-of-range argument and leave whatever the superclass
        // set, so the default 16 is applied explicitly.
        if (value >= MIN_VALUE && value <= MAX_VALUE) {
            setValue(value);
        }
        else {
            setValue(DEFAULT_VALUE);
        }
    }

    public ContrastProperty() {
        super(DEFAULT_VALUE);

        setValue(DEFAULT_VALUE);
    }

    /**
     * Sets the new property value and updates the hardware accordingly.
     * Values outside the valid range are ignored.
     *
     * @param newValue
     *            Property value to be set.
     */
    private void setValue(int newValue) {

        // An accepted value goes to the display at once through R2d.adjustLCD and marks the
        // property changed. A rejected value does neither.
        if (newValue >= MIN_VALUE && newValue <= MAX_VALUE) {

            value = newValue;
            R2d.adjustLCD(0, value);

            // Mark this property as changed
            setPropertyChanged();

        }

    }

    /**
     * Increase this property's current value with the given increment.
     *
     * @param incrementValue
     *            Increment value.
     */
    public void increment(int incrementValue) {
        // Steps past either end are dropped, not clamped. At 30, increment(5) asks for 35 and the
        // value stays 30.
        setValue(getValue() + incrementValue);
    }

    /**
     * Increase this property's current value with 1.
     */
    public void increment() {
        increment(1);
    }

    /**
     * Decreases this property's current value with the given decrement.
     *
     * @param decrementValue
     *            Decrement value.
     */
    public void decrement(int decrementValue) {
        setValue(getValue() - decrementValue);
    }

    /**
     * Decrease this property's current value with 1.
     */
    public void decrement() {
        decrement(1);
    }

    /**
     * A stored value outside 0 to 31 is ignored and the current value is kept.
     */
    public void readAttributes(final DataInput dataInput)
            throws EOFException, IOException {

        setValue(dataInput.readInt());
    }

    public int getClassVersion() {
        return 1;
    }

    public int getMinValue()
    {
        return MIN_VALUE;
    }

    public int getMaxValue()
    {
        return MAX_VALUE;
    }

    public int getDefaultValue()
    {
        return DEFAULT_VALUE;
    }
}
