/*
 * Factory for the conference component. createItem takes a MyData bundle and hands its six fields,
 * together with a ConfTransView built over a ConfTransFullDisplay, to a new ConferenceModel. The
 * model and view are then wrapped with a controller into one Component. EditItemDisplay draws this
 * factory's entry in its parent menu.
 */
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
 * Factory that creates the conference component.
 */
public final class ConferenceFactory extends MenuItemFactory{
	
	private static final String NAME = "Conference";

	public static String getName(){
		return NAME;
	}

	protected String getNamePrefix(){
		return "Conference";
	}
	
    /**
     * The data must be a ConferenceFactory.MyData, or the casts throw ClassCastException. The
     * invokedFeature argument and MyData.invokedFeature are two separate values, and both are
     * passed to the model.
     */
    public Component createItem(
        Object   data,
        String   parentName,
        TaskComponent.ApplicationProxy applicationProxy,
        ComponentFeature invokedFeature)
    {	
	    
	    ConfTransFullDisplay dataDisplay = new ConfTransFullDisplay
		    (DrawInfo.drawInfo, invokedFeature);

		GuiControl dataGui = new GuiControl(dataDisplay);

        ConfTransView v = new ConfTransView(dataGui);

        ConferenceModel pm = new ConferenceModel(
        	itemName,
        	parentName,
        	v,
        	invokedFeature,
        	((MyData)data).callFeature,
        	((MyData)data).invokedFeature,
			((MyData)data).lineCommandSink,
			((MyData)data).lineInstance,
			((MyData)data).isReactivate,
			((MyData)data).lineCommandSinkRollover
			);
        
        ComponentController cc = new ComponentController(itemName);

        return new Component(pm, v, cc, applicationProxy);
    } 
    
 	public ListItemDisplay createItemDisplay(
 		DrawFactoryIF drawFactory,
 		ComponentFeature invokedFeature){

 		// The conference entry is drawn in its parent menu with EditItemDisplay.
 		return new EditItemDisplay(itemName,drawFactory,invokedFeature);
 	}
 	
 	
 	/**
 	 * Final fields holding the call list, the invoking call feature, the main line and rollover
 	 * line sinks, the line instance and the reactivate flag.
 	 */
 	public static final class MyData{
 		final List callFeature;
		final CallComponentFeature invokedFeature;
		final ILine lineCommandSink;
		final int lineInstance;
		final boolean isReactivate;
		final ILine lineCommandSinkRollover;
 			
 		/**
 		 * Stores each argument unchanged in the field of the same name.
 		 */
 		public MyData(
 			List callFeature,
 			CallComponentFeature invokedFeature,
	 		ILine lineCommandSink,
	 		int lineInstance,
			boolean isReactivate,
			ILine lineCommandSinkRollover
 		){
 			this.callFeature=callFeature;
 			this.invokedFeature=invokedFeature;
	 		this.lineCommandSink=lineCommandSink;
	 		this.lineInstance=lineInstance;
	 		this.isReactivate=isReactivate;
	 		this.lineCommandSinkRollover=lineCommandSinkRollover;
 		}
 	} 		
}
