package cip.setg;

/**
 * Reports a slider's current value and the bounds of its range as ints.
 */
public interface SliderIF {

    public int getCurrentValue();
    
    public int getMaxValue();
    
    public int getMinValue();
}
