package cip.srvc;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.InputFullDisplay;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.http.HttpClientResponse;

/**
 * Creates an authentication dialog.
 *
 *
 */
public final class Authentication
    extends MenuItemFactory
{

    /**
     * Gets a contribution to the name prefix.
     *
     * @see MenuItemFactory#getNamePrefix
     */
    protected String getNamePrefix()
    {
        // A fixed prefix, not combined with the base class prefix.
        return "HttpAuthentication";
    }

    /**
     * Creates the authentication dialog component for the given
     * HTTP response.
     */
    public Component createItem( Object data,
                                 String uiText,
                                 TaskComponent.ApplicationProxy theTaskComponent,
                                 ComponentFeature feature )
    {
        // Create the UI handler
        GuiControl guiControl = new GuiControl(
            new InputFullDisplay(cip.setg.DrawInfo.drawInfo, feature));

        // Create the component's view
        XsiView itemView = new XsiView(guiControl);

        // Create the component's model
        HttpAuthenticationModel model =
            new HttpAuthenticationModel(
            itemName,
            itemView,
            (HttpClientResponse)data,
            uiText,
            feature,
            theTaskComponent);

        // data must be an HttpClientResponse, or the cast throws ClassCastException. The full
        // display draws with the shared cip.setg.DrawInfo.drawInfo, not the task component's draw
        // info.
        return new Component(model, itemView, new ComponentController(itemName),
            theTaskComponent);
    }

    /**
     * Creates the list item display for this item.
     */
    public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactory,
                                             ComponentFeature feature)
    {
        // The list entry is drawn as a plain menu item under itemName.
        return new MenuItemDisplay(itemName, drawFactory, feature);
    }
}
