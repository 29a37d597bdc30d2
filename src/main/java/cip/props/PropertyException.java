package cip.props;

/**
 * Base of the property errors: a property that cannot be found, added or converted. It is
 * unchecked, so a caller catches it only where it can do something about the error.
 */
public class PropertyException extends RuntimeException {

    public PropertyException() {
        super();
    }

    public PropertyException(String message) {
        super(message);
    }
}
