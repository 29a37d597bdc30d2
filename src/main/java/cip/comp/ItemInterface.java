/*
 * Load and unload contract for items; ItemDisplay reports always loaded, no loading support.
 */
package cip.comp;

public interface ItemInterface {
    public boolean unLoad();

    public void load();

    public boolean isLoaded();

    public boolean supportsLoading();
}
