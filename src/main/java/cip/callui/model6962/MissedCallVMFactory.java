/*
 * Builds the missed-call and voicemail menu item. createItem wraps a MissedCallVMDisplay in a
 * GuiControl and a MenuView, then joins it to a MissedCallVMModel and a ComponentController named
 * by the inherited itemName. createItemDisplay gives the item's list entry as an editable item
 * display. MyData holds the per-line values the display reads, taken from a line item display.
 */
package cip.callui.model6962;

import cip.callui.market.LineItemDisplay6962;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.debug.utility.WiDebug;
import cip.go4.EditItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;

public final class MissedCallVMFactory extends MenuItemFactory {
		
	private static final String NAME = "MissedCallVM";
	
	public static String getName()
    {
        return NAME;
    }
	
	protected String getNamePrefix()
    {
        return NAME;
    }
	
	public Component createItem(Object lineItems,String itemName,TaskComponent.ApplicationProxy proxy,ComponentFeature feature) {	
					
		WiDebug.log_brian(this,"itemName = "+this.itemName);				
		// Every created display shares the single drawInfo instance and reads its line data from
		// the given feature.
		MissedCallVMDisplay view = new MissedCallVMDisplay(MissedCallVMDrawInfo.drawInfo,feature);				
		MenuView menu = new MenuView(new GuiControl(view));
		MissedCallVMModel model = new MissedCallVMModel(this.itemName, feature);		
		return new Component(model, menu, new ComponentController(this.itemName), proxy);            
    }
	
	public ListItemDisplay createItemDisplay(DrawFactoryIF dfi, ComponentFeature itemFeature) {
			
		return new EditItemDisplay(this.itemName, dfi, itemFeature);        
    }
	
	/**
	 * One entry per line: number, directory number, label text, missed-call and voicemail counts,
	 * and whether voicemail is waiting.
	 */
	public static final class MyData{
		public int line_no ;
	    public String dn;
	    public String name;
	    public String missed_caller_dn;
	    public String missed_caller_id;
	    public int missed_call_cnt;			
		public boolean has_voicemail;
		public int vm_cnt;
		LineItemDisplay6962 itemDisplay;
		
		/**
		 * Copies the line's values at construction, so the int and boolean fields do not follow
		 * later changes to the line item display; missed_caller_dn and missed_caller_id are left
		 * null here.
		 */
		public MyData(int line,LineItemDisplay6962 Display){
			line_no = line;
			dn = Display.getDn();
			name = Display.getDisplayText();
			missed_call_cnt = Display.missed_call;
			vm_cnt = Display.vm_count;
			has_voicemail = Display.hasVoiceMail();
			itemDisplay = Display;			
		}
	}
}
