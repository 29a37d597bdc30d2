package cip.callui.model;

import cip.app.Feature;
import cip.callui.CallComponentFeature;
import cip.callui.CallUiHmvcEvents;
import cip.comp.Component;
import cip.comp.Component2ControlIF;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuView;
import cip.setg.DrawInfo;

/**
 * Obek overview type to display detail information for caller of call.
 */
public final class CallerDetails extends MenuItemFactory
{
    /**
     * Returned by both getName and getNamePrefix, so the factory name and the prefix always match.
     */
    private static final String NAME = "CallerDetails";

    /**
     * Get name of factory.
     *
     * @return factory name.
     */
    public static String getName()
    {
        return NAME;
    }

    /**
     * Get prefix of factory.
     *
     * @return prefix of factory name.
     */
    protected String getNamePrefix()
    {
        return NAME;
    }

    /**
     * Create Obek Component type that will be associated to items in overview.
     *
     * @param items kept in overview.
     * @param name is unique name of Component.
     * @param proxy is system approved access to the Obek core.
     *
     * @return a type of Component.
     */
    public Component createItem(Object items, String name, TaskComponent.ApplicationProxy proxy, ComponentFeature feature)
    {

        // DisplayElement tree creation
        // ----------------------------
        CallerDetailsFullDisplay menuDisplay =  new CallerDetailsFullDisplay(DrawInfo.drawInfo, feature);

        // View handles the aspects of the main screen display
        CallerDetailsView menuView = new CallerDetailsView(new GuiControl(menuDisplay));

        // Model handles the operations
        CallerDetailsModel menuModel = new CallerDetailsModel((MenuItems)items, itemName, name, menuView, feature);
        // The same inherited itemName is passed to the model, the controller and the item display.
        return new Component(menuModel, menuView, new ComponentController(itemName), proxy);
    }

    /**
     * This method creates a specific ComponentDisplay that will be used
     * to paint the information for an item in an overview list on the ListScreen.
     *
     * @return the display item.
     */
    public ListItemDisplay createItemDisplay(DrawFactoryIF dfif, ComponentFeature feature) {
        return new CallerDetailsItemDisplay(itemName, dfif, feature);
    }

        /**
         * View that forwards action CALL_CONTROL to the model as CALL_CONTROL_MODEL with the same data.
         */
        private class CallerDetailsView extends MenuView {

            public CallerDetailsView (Component2ControlIF ccif)
            {
                super(ccif);
            }

            /**
             * This method handles all incoming actions to be processed by this View code.
             * Most of the actions will be automatically processed in ComponentView.
             */
            protected void myPerformAction(int actionCode, Object target, Object data)
            {
                // Any other action code is ignored here and not passed on.
                switch (actionCode)
                {
                    // Forwards the action to the model.
                    case CallUiHmvcEvents.CALL_CONTROL:
                        notifyModel(CallUiHmvcEvents.CALL_CONTROL_MODEL, data);
                        break;
                    default :
                        break;
                }
            }

        }

        /**
         * Data bundle for the caller-details page. Every field is public and may be null or false
         * if the constructor receives those values.
         */
        public static final class MyData {
            public Feature[] featureSet = null;
            public CallComponentFeature ccf  = null;
            public boolean invalidDetails = false;
            public String detailsId = null;

            public MyData(Feature[] featureSet, CallComponentFeature ccf, boolean invalidDetails, String detailsId) {
                this.featureSet = featureSet;
                this.ccf = ccf;
                this.invalidDetails = invalidDetails;
                this.detailsId = detailsId;
            }
        }
}
