package cip.comp;

import cip.app.State;
import cip.sys.Interface;

/**
 * Icon cache service keyed by State. IconFactory looks it up once through
 * SystemManager.getService. Icons can also be fetched by index, and removal can optionally dispose
 * the icon in the same call.
 */
public interface IconManagerIF extends Interface {
    
    /**
     * Add an icon to the internal cache.
     * @param state Unique state used to identify the icon
     * @param icon Icon to store
     */
    public void addIcon(final State state, final Object icon);
    
    /**
     * Remove the icon associated with the given state from the internal cache.
     * @param state Unique state of the object we wish to remove
     */
    public void removeIcon(final State state);
    
    /**
     * Remove the icon associated with the given state from the internal cache.
     * @param state Unique state of the object we wish to remove
     * @param disposeIt Indicates whether or not to also dispose of the icon
     *         during the same call.
     */
    public void removeIcon(final State state, final boolean disposeIt);
    
    /**
     * Retrieve the icon for the given state.
     * @param state Unique state of the icon we wish to obtain
     * @return Icon
     */
    public Object getIcon(final State state);
    
    /**
     * Retrieve the icon for the given index.
     * @param index Index of the icon we wish to obtain
     * @return Icon
     */
    public Object getIcon(final int index);
    
    /**
     * Disposes of the given icon.
     * @param icon Icon to be disposed.
     */
    public void disposeIcon( final Object icon );

}
