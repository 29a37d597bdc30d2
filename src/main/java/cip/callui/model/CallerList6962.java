/*
 * Factory for the 6962 caller list. It builds the same display, GuiControl and CallerListView
 * chain as CallerList, but creates a CallerList6962Model, and it registers under the name and
 * prefix "6962CallerList". createItem requires the data to be MenuItems. NoItemExtMenuItemDisplay
 * draws this factory's entry in its parent menu.
 */
package cip.callui.model;

import cip.callagent.CallControlFeature;
import cip.callui.market.MyMenuFullDisplay;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.CallerListView;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.setg.DrawInfo;
import cip.util.List;

/**
 * Factory that creates the application that renders the caller list
 * Component.
 */
public final class CallerList6962 extends MenuItemFactory{
	
	/**
	 * getNamePrefix returns the same text.
	 */
	private static final String NAME = "6962CallerList";

	public static String getName(){
		return NAME;
	}

	protected String getNamePrefix(){
		return "6962CallerList";
	}
	
    /**
     * The data is cast to MenuItems, so any other type throws ClassCastException. Each call builds
     * a new display, view, model and controller.
     */
    public Component createItem(
        Object   data,
        String   parentName,
        TaskComponent.ApplicationProxy applicationProxy,
        ComponentFeature invokedFeature)
    {	
	    MyMenuFullDisplay dataDisplay = new MyMenuFullDisplay
	    (DrawInfo.drawInfo, invokedFeature,false,false,false);

		GuiControl dataGui = new GuiControl(dataDisplay);

        CallerListView v = new CallerListView(dataGui);

        CallerList6962Model pm = new CallerList6962Model(
			(MenuItems)data,itemName,parentName,v,invokedFeature);

        ComponentController cc = new ComponentController(itemName);

        return new Component(pm, v, cc, applicationProxy);
    } 

	public ListItemDisplay createItemDisplay(
		DrawFactoryIF drawFactory,
		ComponentFeature invokedFeature){

		// The entry is drawn with NoItemExtMenuItemDisplay, the same display used by CallerList.
		return new NoItemExtMenuItemDisplay(itemName,drawFactory,invokedFeature);
	}

    /**
     * Data definition class for caller list data.
     */
    public final static class MyData{

		final CallControlFeature ListState;
		final List callList;
		final int inputType, linePosition;
		final String  lineLabel;

		/**
		 * The constructor maps ic to ListState, linePos to linePosition and label to lineLabel.
		 */
		public MyData(
			CallControlFeature ic,
			List callList,
			int inputType,
			int linePos,
			String label){
				
				ListState=ic;
				this.callList=callList;
				this.inputType=inputType;
				linePosition=linePos;
				lineLabel=label;		
		}
    }	
}
