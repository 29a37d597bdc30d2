package cip.comp;

/**
 * Provides an interface to allow a component view to gain access
 * to the component widget and its interfaces.
 */
public interface ComponentViewInformation
{
    /**
     * Gives a view access to the widget it shows.
     */
    public ComponentItemInterface getWidget();
}
