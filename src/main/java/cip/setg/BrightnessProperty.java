/*
 * Holds a display brightness level and pushes every accepted change to R2d. Each way of setting
 * the level (construction, increment, decrement, reading from a DataInput) goes through setValue.
 * setValue clamps the level to a range whose upper end comes from R2d.getMaxBrightness, using the
 * full-power flag. That flag is read from a BooleanProperty looked up lazily and cached in a
 * static field.
 */
package cip.setg;

import cip.g3.r2d.R2d;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

public final class BrightnessProperty extends LcdProperty {

    public static final String PROPERTY_NAME = "device.settings.brightness";
    public static final int DEFAULT_VALUE = 10;
    public static final int MAX_VALUE = 15;
    public static final int MIN_VALUE = 0;

    /**
     * Shared by all instances and filled on first successful lookup; it stays null while the
     * lookup keeps failing.
     */
    private static BooleanProperty fullPowerProperty;

    /**
     * Creates a new instance of BrightnessProperty
     */
    public BrightnessProperty(int value) {
        setValue(value);
    }

    public BrightnessProperty() {
        setValue(DEFAULT_VALUE);
    }

    private void setValue(int val) {

        // Defaults to full power when the full-power property cannot be obtained.
        boolean fullPowerCheck = true;
        if (getFullPowerProperty() != null) {
            fullPowerCheck = getFullPowerProperty().getValue();
        }

        int maxValue = R2d.getMaxBrightness(fullPowerCheck);

        // Clamps rather than rejects, e.g. -3 becomes MIN_VALUE 0, and anything above the R2d
        // maximum becomes that maximum.
        if (val < MIN_VALUE || val > maxValue) {
            if (val < MIN_VALUE) {
                val = MIN_VALUE;
            } else if (val > maxValue) {
                val = maxValue;
            }
        }

        // Only a real change reaches R2d.setBrightness and setPropertyChanged, so repeated equal
        // values cause no device update or listener notification.
        if (val != value) {
            value = val;

            R2d.setBrightness(value);
            setPropertyChanged();
        }
    }

    public void increment() {
        setValue(getValue() + 1);
    }

    public void increment(int fastFactor) {
        ;
    }

    public void decrement() {
        setValue(getValue() - 1);
    }

    public void decrement(int fastFactor) {
        ;
    }

    public void readAttributes(DataInput in) throws EOFException, IOException {

        // Reads one int, which is clamped like any other value.
        setValue(in.readInt());
    }

    public int getClassVersion() {
        return 1;
    }

    public int getMinValue() {
        return MIN_VALUE;
    }

    public int getMaxValue() {
        return MAX_VALUE;
    }

    public int getDefaultValue() {
        return DEFAULT_VALUE;
    }

    static BooleanProperty getFullPowerProperty() {
        // A failed lookup leaves the field null, so the next call tries again.
        if (fullPowerProperty == null) {
            try {
                fullPowerProperty =
                        (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullpowermode");
            } catch (PropertyException pex) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error("BrightnessProperty", "?",
                            "Failed to get property: device.settings.fullpowermode");
                }
            }
        }
        return fullPowerProperty;
    }
}
