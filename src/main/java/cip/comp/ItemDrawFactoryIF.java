package cip.comp;

/**
 * <p>Title: </p>
 * <p>Description:
 * This is the interface to the factory
 * that creates various Items
 * </p>
 */
public interface ItemDrawFactoryIF {
    /**
     * ListItemDisplay stores this result as its resourceBundle when it is constructed.
     */
    Object getModeBundle();
}
