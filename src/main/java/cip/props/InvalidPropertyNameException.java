package cip.props;

/**
 * Thrown when a property name is null, empty, or holds a blank or a wildcard.
 */
public class InvalidPropertyNameException extends PropertyException {

    public InvalidPropertyNameException() {
        super();
    }

    public InvalidPropertyNameException(String name) {
        super(name);
    }
}
