/*
 * Builds the parts for one call-history menu entry. createItem puts a CallHistoryFullDisplay
 * inside a GuiControl and a MenuView. It then builds a CallHistoryModel from the MyData passed as
 * the level and joins model, view and a controller named after the item into a Component.
 * createItemDisplay supplies the list row as a CallLineItemDisplay. MyData carries the per-entry
 * settings from whoever builds the menu to the model.
 */
package cip.dir;

import cip.callagent.LineFeature;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.CallHistoryFullDisplay;
import cip.go4.CallLineItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;

public final class CallHistoryMenu extends MenuItemFactory {

	protected String getNamePrefix() { return "CALLHISTORY"; }
	
 	/**
 	 * The level must be a MyData, or the casts throw ClassCastException. Only its lineIndex,
 	 * callHistoryMode and lineFeature reach the model, and the model's second argument is always
 	 * null.
 	 */
 	public Component createItem(Object level, String nextLevel,
		TaskComponent.ApplicationProxy proxy, ComponentFeature feature){
		
		CallHistoryFullDisplay fullDisplay = new CallHistoryFullDisplay(proxy.getDrawInfo(),feature);
		GuiControl control = new GuiControl(fullDisplay);
	
		MenuView view = new MenuView(control);
		
		// create model for new component
		CallHistoryModel model = new CallHistoryModel(itemName,null,
			nextLevel,view,
			((MyData)level).lineIndex,
			((MyData)level).callHistoryMode,
			((MyData)level).lineFeature,feature);
		
		return new Component (
			model,
			view,
			new ComponentController(itemName),
			proxy);
	}	
    
    public ListItemDisplay createItemDisplay(DrawFactoryIF dfif, ComponentFeature level) {
        return new CallLineItemDisplay(itemName, dfif, level);
    }

	/**
	 * Each constructor sets lineIndex, missedNum and lineFeature. The three-argument form leaves
	 * callHistoryMode at 0, and uri stays null unless the five-argument form is used.
	 */
	public static final class MyData {
		public int lineIndex;
		public int callHistoryMode;
		public LineFeature lineFeature;
		public String uri;
		public int missedNum;
		
		public MyData(int lineIndex, int missedNum, LineFeature lineFeature) {
			this.lineIndex = lineIndex;
			this.missedNum = missedNum;
			this.lineFeature = lineFeature; 
			this.callHistoryMode = 0;
		}
		
        public MyData(int lineIndex, int missedNum, LineFeature lineFeature, int showUnseenCalls) {
            this.lineIndex = lineIndex;
            this.missedNum = missedNum;
            this.lineFeature = lineFeature; 
            this.callHistoryMode = showUnseenCalls;
        }
		
		public MyData(int lineIndex, int missedNum, LineFeature lineFeature, int showUnseenCalls, final String uri) {
            this.lineIndex = lineIndex;
            this.missedNum = missedNum;
            this.lineFeature = lineFeature; 
            this.callHistoryMode = showUnseenCalls;
            this.uri = uri;
        }
		
		/**
		 * Returns the uri when one was given; otherwise returns Object's default
		 * class-name-and-hash string.
		 */
		public String toString() {
			if (null != uri) {
				return uri;
			}
			return super.toString();
		}
	}
}
