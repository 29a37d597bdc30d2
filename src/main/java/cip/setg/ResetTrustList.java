/*
 * Factory for a menu entry named with the RESETTRUSTLIST prefix: its list row is an
 * ExtMenuItemDisplay, and createItem wires a ResetSettingsFullDisplay through a GuiControl and
 * MenuView to a ResetTrustListModel inside a new Component.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.ExtMenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuView;
import cip.go4.ResetSettingsFullDisplay;

public class ResetTrustList extends MenuItemFactory
{
    protected String getNamePrefix()
    {
        return "RESETTRUSTLIST";
    }

    /**
     * data is cast to MenuItems, so callers must pass null or a MenuItems; the title and feature
     * are passed on to the model, and the feature also to the display.
     */
    public Component createItem(Object data, String title,
                                TaskComponent.ApplicationProxy applicationProxy,
                                ComponentFeature feature)
    {
        ResetSettingsFullDisplay display =
            new ResetSettingsFullDisplay(applicationProxy.getDrawInfo(),
                                         feature);
        GuiControl control = new GuiControl(display);
        MenuView view = new MenuView(control);
        ResetTrustListModel model = 
            new ResetTrustListModel(itemName, (MenuItems)data, title,
                                    view, feature);
        Component component =
            new Component(model, view, new ComponentController(itemName),
                          applicationProxy);
        return component;
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF drawInfo,
                                             ComponentFeature feature)
    {
        return new ExtMenuItemDisplay(itemName, drawInfo, feature);
    }

    /**
     * Payload holding a prompt string; this factory does not read it itself.
     */
    public static final class MyData
    {
        public final String prompt_str;

        public MyData(String prompt_str)
        {
            this.prompt_str = prompt_str;
        }
    }
}
