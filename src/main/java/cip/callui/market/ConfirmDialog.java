/*
 * Menu item factory for a yes/no confirmation dialog that completes a conference or transfer, or
 * resumes a call held remotely. createItem builds a MyMenuFullDisplay with all three flags false,
 * wraps it in a GuiControl and MenuView, and pairs that view with a ConfirmDialogModel. The model
 * reads the feature's MyData to pick its title and its action. Every row uses an
 * ExtMenuItemDisplay, whatever the dialog type.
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
import cip.go4.ExtMenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuView;
import cip.setg.DrawInfo;

public class ConfirmDialog extends MenuItemFactory {
    private static final String NAME = "ConfirmDialog";

    public static String getName() {
        return NAME;
    }

    protected String getNamePrefix() {
        return ConfirmDialog.NAME;
    }

    public Component createItem(Object theMenu,
                                String theName,
                                TaskComponent.ApplicationProxy app,
                                ComponentFeature theFeature) {
        MyMenuFullDisplay fullDisplay = new MyMenuFullDisplay(DrawInfo.drawInfo,
                                                              theFeature,
                                                              false,
                                                              false,
                                                              false);
        GuiControl control = new GuiControl(fullDisplay);
        MenuView view = new MenuView(control);
        // theMenu must be a MenuItems; any other type throws ClassCastException here.
        ConfirmDialogModel model = new ConfirmDialogModel((MenuItems)theMenu,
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
        ListItemDisplay display = null;
        display = new ExtMenuItemDisplay(itemName, drawFactory, theFeature);
        return display;
    }


    /**
     * Here REMOTE_RESUME is 3, while in CandidateCallsList.MyData 3 means LOCAL_RESUME. Type codes
     * must not be passed from one MyData to the other.
     */
    public static final class MyData {
        public static final int CONFERENCE = 1;
        public static final int TRANSFER = 2;
        public static final int REMOTE_RESUME = 3;
        final LineModelAreaIF lineModel;
        final int listType;

        public MyData(LineModelAreaIF model, int type) {
            lineModel = model;
            listType = type;
        }
    }
}
