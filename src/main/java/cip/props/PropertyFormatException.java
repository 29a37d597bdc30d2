package cip.props;

/**
 * Thrown when a text cannot be turned into a property's value (Property.fromString).
 */
public class PropertyFormatException extends PropertyException {

    public PropertyFormatException() {
        super();
    }

    public PropertyFormatException(String message) {
        super(message);
    }
}
