package cip.props;

/**
 * Thrown when a property is looked up by a name that is not in the property tree.
 */
public class NoSuchPropertyException extends PropertyException {

    public NoSuchPropertyException() {
        super();
    }

    public NoSuchPropertyException(String name) {
        super(name);
    }
}
