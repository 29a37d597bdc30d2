package cip.callui.model6962;

import cip.callagent.ILine;
import cip.callui.CallComponentFeature;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.EditItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.util.List;

public final class CallList6962Factory extends MenuItemFactory
{
	/**
	 * The name also serves as the item name prefix.
	 */
	private static final String NAME = "Conference";
    private static final String PREFIX = NAME;

    public static String getName()
    {
        return NAME;
    }

    protected String getNamePrefix()
    {
        return PREFIX;
    }    

    /** Data holder for the menu tree factories to create the menu item trees. */
    public static final class MyData
    {
        final List callFeature;
        final CallComponentFeature invokedFeature;
        final ILine lineCommandSink;
        final int lineInstance;
        
        public MyData(List callFeature,
                CallComponentFeature invokedFeature,
                ILine lineCommandSink,
                int lineInstance)
        {
            this.callFeature = callFeature;
            this.invokedFeature = invokedFeature;
            this.lineCommandSink = lineCommandSink;
            this.lineInstance = lineInstance;
        }
    }
    
    /** 
     * Creates instance of the menu item. Creates the model, view, and controller 
     * classes and binds them together. 
     */
    public Component createItem(Object data,
                                String title,
                                TaskComponent.ApplicationProxy applicationProxy,
                                ComponentFeature feature)
    {  

        // the draw info that defines the visual representation of the item
        DrawFactoryIF  dfif = DrawInfo.drawInfo;
        
        // Construct full display component
        CallList6962FullDisplay full =
            new CallList6962FullDisplay(dfif, feature); 
        // The full display is reached only through this GuiControl, which the view wraps.
        GuiControl display = new GuiControl(full);
        
        // create the view instance that provides the "look" for the component
        CallList6962View view = new CallList6962View(display);

        // create the model and bind them together
        CallList6962Model model = 
            new CallList6962Model(itemName, 
                                                title, 
                                                view, 
                                                new MenuItems("6962"),
                                                feature,
                                                ((MyData)data).callFeature,
                                                ((MyData)data).invokedFeature,
                                                ((MyData)data).lineCommandSink,
                                                ((MyData)data).lineInstance);

        // finally create the actual component with the ctrl binding model and view
        return new Component( model,
                              view,
                              new ComponentController(itemName),
                              applicationProxy );

    }
 
    /** Creates the item display necessary for the custom list item view. */
    public ListItemDisplay createItemDisplay(DrawFactoryIF dfif,
                                             ComponentFeature feature)
    {
        // The list entry uses EditItemDisplay under the same itemName as the component.
        return new EditItemDisplay(itemName, dfif, feature);
    }



}
