package cip.callui.model;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.EditItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;

/**
 * This factory creates the transfer information component from menu input. The factory
 * can create an appropriate ListItemDisplay for the related menu item.
 */
public final class TransferInfo extends MenuItemFactory {
    private static final String NAME = "TransInfo";

    /**
     * The prefix and the public name are the same constant.
     */
    protected String getNamePrefix() {
        return NAME;
    }

    public static String getName() {
        return NAME;
    }

    /**
     * Creates the transfer/conference information component.
     * @param environment The application specific proxy (various I-Lines and ICipApplication).
     */
    public Component createItem(Object data, String name, TaskComponent.ApplicationProxy environment, ComponentFeature feature) {

        // The display is sized from Skin.WINDOW_TRANSFER through the shared TransferDrawInfo
        // instance.
        final TransInfoFullDisplay fullDisplay = new TransInfoFullDisplay(TransferDrawInfo.drawInfo, feature);
        final GuiControl control = new GuiControl(fullDisplay);
        final MenuView view = new MenuView(control);
        // The model is named with the NAME constant, while the controller below uses itemName. The
        // data argument is not used.
        final TransInfoModel model = new TransInfoModel(
                                             NAME,
                                             feature);

        return new Component(model,
                             view,
                             new ComponentController(itemName),
                             environment);

    }

    /**
     * Creates the default item display for the transfer/conference information component.
     * @param displayIF The draw information for the display.
     * @param feature The feature shown by the display.
     */
    public ListItemDisplay createItemDisplay(DrawFactoryIF displayIF, ComponentFeature feature) {
        // The menu entry shares itemName with the component's controller.
        return new EditItemDisplay(itemName, displayIF,feature);
    }


}
