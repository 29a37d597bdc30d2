/*
 * Menu item factory for an informational prompt shown for a conference or transfer across lines.
 * createItem builds a MyMenuFullDisplay with only its last flag true, wraps it in a GuiControl and
 * MenuView, and pairs the view with a CrossLinePromptsModel that reads the feature's MyData. Rows
 * use a plain MenuItemDisplay.
 */
package cip.callui.market;

import cip.callui.model.LineModelAreaIF;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuView;
import cip.setg.DrawInfo;

public class CrossLinePrompts extends MenuItemFactory {
    private static final String NAME = "CrossLinePrompts";

    public static String getName() {
        return NAME;
    }

    protected String getNamePrefix() {
        return CrossLinePrompts.NAME;
    }

    public Component createItem(Object theMenu,
                                String theName,
                                TaskComponent.ApplicationProxy app,
                                ComponentFeature theFeature) {
        MyMenuFullDisplay fullDisplay = new MyMenuFullDisplay(DrawInfo.drawInfo,
                                                              theFeature,
                                                              false,
                                                              false,
                                                              true);
        GuiControl control = new GuiControl(fullDisplay);
        MenuView view = new MenuView(control);
        // theMenu must be a MenuItems, and the feature data must be a CrossLinePrompts.MyData for
        // the model to read.
        CrossLinePromptsModel model = new CrossLinePromptsModel((MenuItems)theMenu,
                                                          itemName,
                                                          theName,
                                                          view,
                                                          theFeature);
        return new Component(model,
                             view,
                             new ComponentController(itemName),
                             app);
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactory,
                                             ComponentFeature theFeature) {
        return new MenuItemDisplay(itemName, drawFactory, theFeature);
    }


    /**
     * Carries the line model and prompt type to the model. Any type other than CONFERENCE, not
     * only TRANSFER, gets the transfer title.
     */
    public static final class MyData {
        public static final int CONFERENCE = 1;
        public static final int TRANSFER = 2;
        final int type;
        LineModelAreaIF lineModel;

        public MyData(LineModelAreaIF model, int type) {
            this.lineModel = model;
            this.type = type;

        }
    }
}
