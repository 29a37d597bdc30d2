package cip.props;

/**
 * Checks the provisional values of the properties it is set on (Property.setValidator).
 */
public interface ValidatorIF {

    /**
     * Returns true if <i>value</i> may become the provisional value of <i>property</i>. On
     * false the validator may leave a message with property.setValidateError.
     */
    boolean isValid(Property property, Object value);

    /**
     * Called after a value that isValid accepted became the provisional value of
     * <i>property</i>.
     */
    void validated(Property property);
}
