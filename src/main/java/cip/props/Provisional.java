package cip.props;

/**
 * The provisional (edited, not yet committed) value of a property, as Property.getProvisionalIF
 * gives it. The value has the type of the property's value (Boolean, Integer, String ...).
 */
public interface Provisional {

    /** Returns true while a provisional value is set. */
    boolean hasProvisionalValue();

    /** Returns the provisional value, or the property's value when none is set. */
    Object getProvisionalValue();

    /**
     * Sets the provisional value after the property's validator accepts it.
     *
     * @return false if the validator refused the value; the property then holds the reason
     *         (getValidateError).
     */
    boolean setProvisionalValue(Object value);

    /** Drops the provisional value. */
    void revertProvisionalValue();

    /** Makes the provisional value the property's value and commits it. */
    void commitProvisionalValue();
}
