/*
 * Factory that builds the caller list component. createItem wires a MyMenuFullDisplay into a
 * GuiControl and a CallerListView, and builds a CallerListModel from the data, which must be
 * MenuItems. It then joins model, view and controller into one Component. Menu entries for this
 * factory are drawn with NoItemExtMenuItemDisplay.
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
public final class CallerList extends MenuItemFactory{
	
	/**
	 * The same text is returned by getNamePrefix.
	 */
	private static final String NAME = "CallerList";

	public static String getName(){
		return NAME;
	}

	protected String getNamePrefix(){
		return "CallerList";
	}
	
    /**
     * The data argument is cast to MenuItems, so any other type throws ClassCastException. The
     * model and controller are both named after itemName.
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

        CallerListModel pm = new CallerListModel(
			(MenuItems)data,itemName,parentName,v,invokedFeature);

        ComponentController cc = new ComponentController(itemName);

        return new Component(pm, v, cc, applicationProxy);
    } 

	public ListItemDisplay createItemDisplay(
		DrawFactoryIF drawFactory,
		ComponentFeature invokedFeature){

		// The parent menu's entry for this factory is drawn by NoItemExtMenuItemDisplay.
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
		 * ic is stored as ListState, linePos as linePosition and label as lineLabel.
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
