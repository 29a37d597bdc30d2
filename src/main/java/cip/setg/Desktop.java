/*
 * Creates desktop list components from a MyData bundle: createItem puts a MenuFullDisplay inside a
 * GuiControl, builds a DesktopItemView that is told whether full navigation is allowed, and gives
 * a DesktopListModel the property name, directory name, view, name and feature before wrapping
 * them all in a Component. List rows use a MenuItemDisplay.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;

public final class Desktop extends MenuItemFactory {

    public Desktop()
    {
    	super(); 
    }
    
    protected String getNamePrefix() {
        return "DESKTOP";
    }

    public Component createItem(final Object data, final String name, final TaskComponent.ApplicationProxy proxy, final ComponentFeature iav) {

        MenuFullDisplay notewriter = new MenuFullDisplay(proxy.getDrawInfo(), iav, 2);
        
        /* 
         * Create the GuiControl 
         */
        GuiControl guiDisplay = new GuiControl(notewriter);

        /* Create a view for this model */
        DesktopItemView view = new DesktopItemView(guiDisplay, ((MyData)data).allowFullNavigation);

        // data must be a MyData, otherwise each cast here throws ClassCastException; itemName
        // names both the model and the controller.
        final DesktopListModel model = new DesktopListModel(itemName, ((MyData)data).propertyName, ((MyData)data).directoryName, view, name, iav);
        
        /* 
         * Create the Component
         */
        return new Component(model, view, new ComponentController(itemName), proxy);
    }

    public ListItemDisplay createItemDisplay(final DrawFactoryIF drawFactory, final ComponentFeature feature) {
        return new MenuItemDisplay(itemName, drawFactory, feature);
    }

    /**
     * Class to contain additional information to be used when creating
     * and initializing the Desktop component model.
     */
    static final class MyData
    {
        /**
         * These fields are final and package-visible, set once by the constructors and read by
         * createItem.
         */
        final String propertyName;
        final String directoryName;
        final boolean allowFullNavigation;
        
        /**
         * Constructor.
         */
        public MyData(final String data, final String directory, final boolean allowFullNavigation)
        {
            propertyName = data;
            directoryName = directory;
            this.allowFullNavigation = allowFullNavigation;
        }
        
        /**
         * Defaults allowFullNavigation to true, so new MyData(p, d) behaves like new MyData(p, d,
         * true).
         */
        public MyData(final String data, final String directory) {
            this(data, directory, true);
        }
    }
}
