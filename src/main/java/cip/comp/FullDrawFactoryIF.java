package cip.comp;

/**
 * This interface provides for the return of information needed by a full
 * screen transient to determine the drawing semantics associated with a
 * given list.
 */
public interface FullDrawFactoryIF {
    /**
     * Retrieves a column length capacity object. 
     */
    Object getDrawInformation();
  /**
   * Retrieves a mode bundle.
   */
    Object getModeBundle();
    /**
     * Returns a dynamic feature bundle whose type implementations decide.
     */
    Object getDynamicFeatureBundle();
}
