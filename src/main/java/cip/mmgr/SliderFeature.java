package cip.mmgr;

/**
 * The volume slider: its range, its current value and the volume it stands for.
 */
public class SliderFeature extends MediaFeature {

    private int minValue;
    private int maxValue;
    private int currentValue;

    public SliderFeature(String label, boolean enabled, int state, Object data) {
        super(label, enabled, state, data);
    }

    /**
     * Sets the range and value, enables the slider and shows it.
     *
     * @param volumeType the volume shown (the slider's state).
     */
    public void setValues(int min, int max, int current, int volumeType) {
        setValuesOnly(min, max, current);
        setState(volumeType, false);
        setEnabled(true, false);
        changed();
    }

    /** Sets the range and value without showing them. */
    public void setValuesOnly(int min, int max, int current) {
        minValue = min;
        maxValue = max;
        currentValue = current;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getCurrentValue() {
        return currentValue;
    }
}
