package cip.comp;

/**
 * Marks the controller of a page: the SLComponentModel that owns the data of a full display and
 * handles the features and keys of the page.
 */
public interface SLControllerIF {
}
