/*
 * Base factory for menu item components. Each instance is named from the subclass prefix and a
 * class-wide counter, and subclasses supply the component and its list display. Controls are plain
 * GuiControl objects, and loading and event-driven component creation are turned off.
 */
package cip.go4;

import cip.comp.Component;
import cip.comp.Component2ControlIF;
import cip.comp.ComponentFactory;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;

public abstract class MenuItemFactory extends ComponentFactory {
    /**
     * Shared by every subclass, so suffixes are unique across all prefixes.
     */
    private static int nextOrd = 0;
    protected final String itemName;

    protected abstract String getNamePrefix();

    protected MenuItemFactory() {
    	// The class lock stops two constructions from taking the same number; getNamePrefix runs
    	// here, before subclass field initialisers.
    	synchronized(MenuItemFactory.class) {
	        // The first factory gets its prefix plus -1, the next its prefix plus -2, whatever the
	        // prefixes.
	        itemName = getNamePrefix() + "-" + (++nextOrd);
    	}
    }


    /* (non-Javadoc)
     * @see cip.comp.ComponentFactory#createControl(java.lang.String)
     */
    public Component2ControlIF createControl(String name) {
        // return a control of some sort
        return new GuiControl();
    }


    /* (non-Javadoc)
     * @see cip.comp.ComponentFactory#supportsLoading()
     */
    public boolean supportsLoading() {
        return false;
    }

    /* (non-Javadoc)
     * @see cip.comp.ComponentFactory#needComponent(java.lang.Object)
     */
    public boolean needComponent(Object event) {

        return false;
    }


    /**
     * Creates the component for a menu item.
     */
    public abstract Component createItem(Object context, String name,
           TaskComponent.ApplicationProxy applicationProxy, ComponentFeature feature);


    /* (non-Javadoc)
     * @see cip.comp.ComponentFactory#createItemDisplay()
     */
    public abstract ListItemDisplay createItemDisplay(DrawFactoryIF factory, ComponentFeature feature);
}
