package cip.mmgr;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFactory;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.TaskComponent;

/**
 *  Component factory class for the types of component supported by <code>CallStatistics</code> item
 */
public final class CallStatsItem extends ComponentFactory {

    /**
     * Gets the name prefix for this type of component
     *
     * @return the name prefix
     */
    protected String getNamePrefix() {
       return "CallStats";
    }

    /**
     * Creates a component as defined by this <code>ComponentFactory</code>
     *
     * @param featureData The data in the Feature sense should be a valid Object
     * @param titleText String containing the title text for the component
     * @param theApp the <code>ApplicationProxy</code> for the component to be used
     *
     * @param theFeature the feature for which the component is being created
     */
    public Component createItem(Object featureData, String titleText, TaskComponent.ApplicationProxy theApp, ComponentFeature theFeature) {
        // The draw factory comes from the application proxy and is handed to the full display.
        DrawFactoryIF theDF = theApp.getDrawInfo();
        //
        // Create a view
        //
        CallStatsView theView = new CallStatsView(new GuiControl(new CallStatsFullDisplay(theDF, theFeature)));
        //
        // Create the model
        //
        CallStatsModel theModel = new CallStatsModel(getNamePrefix(), theFeature, titleText);
        //
        // Create the controller
        //
        ComponentController theController = new ComponentController(getNamePrefix());
        //
        // Finally, return the composite new View-Controller-Model
        //
        return new Component(theModel, theView, theController, theApp);
    }
}
