package cip.dir;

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
import cip.go4.MenuView;

/**
 *  LineMenu
 *  component builder for creating Line menu items.
 */

public final class CallHistoryLineMenu extends MenuItemFactory
{

    /**
     * Returns the name prefix of this type of item.
     */
    protected String getNamePrefix()
    {
        return "CALLHISTORY";
    }

    /**
     * The createItem method of this class simply creates an ordinary
     * Component, wrapping the application implemented Run task.
     */
    public Component createItem(Object value, String name, TaskComponent.ApplicationProxy proxy, ComponentFeature feature)
    {

        // This setTitle override always stores the title, but it redraws only when the title is
        // non-null and differs from the text already shown, which avoids a needless draw.
        MenuFullDisplay full = new MenuFullDisplay(proxy.getDrawInfo(), feature)
        {
            public void setTitle(String title)
            {
                this.title.set(title);
                if (title == null || title.equals(titleWidget.getText()))
                {
                    return;
                }
                titleWidget.setText(title);
                draw();
            }
        };
        GuiControl inter = new GuiControl(full);
        MenuView itemView = new MenuView(inter);
        // value must be a DirItemData; its url and menu configure the line model.
        CallHistoryLineModel itemModel = new CallHistoryLineModel(itemName, ((DirItemData) value).url, ((DirItemData) value).menu, itemView, feature);
        return new Component(itemModel, itemView, new ComponentController(itemName), proxy);
    }

    /**
     * Creates an item display for given context managed by the presentation component
     */
    public ListItemDisplay createItemDisplay(DrawFactoryIF drawInfo, ComponentFeature feature)
    {
        // Line entries use the plain menu item display, not CallHistoryItemDisplay.
        MenuItemDisplay menuItemDisplay = new MenuItemDisplay(itemName, drawInfo, feature);
        return menuItemDisplay;
    }
}
