package cip.callui.model;

import cip.callagent.ILine;
import cip.callui.CallComponentFeature;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.ConfTransFullDisplay;
import cip.go4.ConfTransView;
import cip.go4.EditItemDisplay;
import cip.go4.MenuItemFactory;
import cip.setg.DrawInfo;
import cip.util.List;

/**
 * This factory creates the Transfer component from menu input. The factory can create
 * an appropriate ListItemDisplay for the related menu item.
 */
public final class TransferFactory extends MenuItemFactory {

    /**
     * Holds the data used to create the Transfer component.
     */
    public static final class MyData {

        /**
         * These fields are package-private and final. createItem reads them once to build the
         * TransferModel.
         */
        final List callFeature;
        final CallComponentFeature invokedFeature;
        final ILine lineCommandSink;
        final int lineInstance;
        final boolean isReactivate;
		final ILine lineCommandSinkRollover;

        /**
         * Creates a MyData
         * @param callFeature The saved call information for the active call.
         * @param invokedFeature The call feature the transfer operates on.
         * @param lineCommandSink The line command sink passed to the model.
         * @param lineInstance The line instance of the active call.
         * @param isReactivate True if the model is reactivated from an existing call.
         * @param lineCommandSinkRollover The line command sink for the rollover call.
         */
        public MyData(List callFeature, CallComponentFeature invokedFeature, ILine lineCommandSink, int lineInstance,
                boolean isReactivate,ILine lineCommandSinkRollover) {
            this.callFeature = callFeature;
            this.invokedFeature = invokedFeature;
            this.lineCommandSink = lineCommandSink;
            this.lineInstance = lineInstance;
            this.isReactivate = isReactivate;
            this.lineCommandSinkRollover = lineCommandSinkRollover;
        }
    }

    /**
     * getName and getNamePrefix both return NAME, so the public name and the prefix of created
     * items stay the same.
     */
    public static String getName() {
        return NAME;
    }

    protected String getNamePrefix() {
        return NAME;
    }

    /**
     * Creates the Transfer component.
     * @param data The component data corresponding to MyData.
     * @param name The full name of the component.
     * @param environment The application specific proxy (various ILines and ICipApplication).
     * @throws ClassCastException If the data is not MyData.
     */
    public Component createItem(Object data, String name, TaskComponent.ApplicationProxy environment, ComponentFeature feature) {
        // The full display draws with DrawInfo.drawInfo. TransferInfo builds its display from
        // TransferDrawInfo.drawInfo instead.
        final ConfTransFullDisplay fullDisplay = new ConfTransFullDisplay(DrawInfo.drawInfo,feature);
        final GuiControl control = new GuiControl(fullDisplay);
        final ConfTransView view = new ConfTransView(control);
        // Every argument casts data to MyData. If data is another type, ClassCastException is
        // thrown here, after the display, control and view have already been built. If data is
        // null, NullPointerException is thrown. The model gets itemName as its name and the full
        // component name as its type.
        final TransferModel model = new TransferModel(itemName,
                                         name,
                                         view,
                                         feature,
                                         ((MyData)data).callFeature,
                                         ((MyData)data).invokedFeature,
                                         ((MyData)data).lineCommandSink,
                                         ((MyData)data).lineInstance,
                                         ((MyData)data).isReactivate,
                                         ((MyData)data).lineCommandSinkRollover);
        // The controller is registered under itemName, not under the full name passed in.
        return new Component(model,
                             view,
                             new ComponentController(itemName),
                             environment);
    }

    /**
     * Creates the default item display for the Transfer component.
     * @param displayIF The draw information for the display.
     * @param feature The feature shown by the display.
     */
    public ListItemDisplay createItemDisplay(DrawFactoryIF displayIF, ComponentFeature feature) {
        // The list entry uses the same itemName as the controller of the component created by
        // createItem.
        return new EditItemDisplay(itemName, displayIF,feature);
    }

    private static final String NAME = "Transfer";


}
