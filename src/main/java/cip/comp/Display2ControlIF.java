package cip.comp;

/**
 * The interface from the display object to its controller. 
 * 'Display to Controller' (Display2Control)
 * 
 * @see ItemDisplay
 * @see FullDisplay
 *  
 */
public interface Display2ControlIF extends ItemDisplayInfoIF
{
}
