/*
 * Builds FAC/CMC entry components for the menu framework. createItem puts a FacCmcFullDisplay
 * inside a GuiControl and a FacCmcView, unpacks MyData into a FacCmcModel, and joins model and
 * view in a Component whose controller is named after itemName. The same keyword serves as both
 * the factory name and the item name prefix.
 */
package cip.callui.model;

import cip.callagent.AuthorizationFeature;
import cip.callui.CallComponentFeature;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.setg.DrawInfo;

public class FacCmcFactory extends MenuItemFactory {
    private static final String FAC_CMC_KEYWORD = "FACCMC";

    /**
     * Carries the call feature and the authorization feature into createItem as its focus object.
     */
    public static final class MyData {
        final CallComponentFeature callFeature;
        final AuthorizationFeature authFeature;

        public MyData(CallComponentFeature callFeature, AuthorizationFeature authFeature) {
            this.callFeature = callFeature;
            this.authFeature = authFeature;
        }
    }

    public static String getName() {
        return FAC_CMC_KEYWORD;
    }

    protected String getNamePrefix() {
        return FAC_CMC_KEYWORD;
    }

    public Component createItem(Object theFocusObject, String name,
            TaskComponent.ApplicationProxy closeButtonTaskCommandSink, ComponentFeature feature) {
        FacCmcFullDisplay theDisplay = new FacCmcFullDisplay(DrawInfo.drawInfo, feature);
        GuiControl guiCtrl = new GuiControl(theDisplay);
        FacCmcView theView = new FacCmcView(guiCtrl);
        // The focus object must be a MyData; any other type makes this cast throw
        // ClassCastException.
        MyData myData = (MyData) theFocusObject;
        FacCmcModel theModel = new FacCmcModel(itemName, myData.callFeature, myData.authFeature, feature);
        return new Component(theModel, theView, new ComponentController(itemName),
                closeButtonTaskCommandSink);
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactory, ComponentFeature displayFeature) {
        // The list entry for this factory is drawn with an empty label.
        return new MenuItemDisplay("", drawFactory, displayFeature);
    }
}
