/*
 * Builds the call-manager details entry, whose component is a CallManagerDetailsModel on a text
 * full display. The title and the call-agent list entry arrive as a MyData item object.
 */
package cip.setg;

import cip.callagent.CallAgentListProperty;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;
import cip.go4.TextFullDisplay;
import cip.l10n.PhraseTags;

public final class CallManagerDetails
extends      MenuItemFactory
{
	protected String getNamePrefix()
	{
		return "CALLMANAGERDETAILS";
	}

	public Component createItem(Object obj, String title, TaskComponent.ApplicationProxy proxy, ComponentFeature parent) {
		TextFullDisplay view = new TextFullDisplay(proxy.getDrawInfo(), parent);
		MenuView tv = new MenuView(new GuiControl(view));
		// obj must be a MyData; the model gets phrase 646 text plus the title and list entry
		// carried in it.
		CallManagerDetailsModel model = new CallManagerDetailsModel(this.itemName, PhraseTags.getPhraseText(646), parent, ((MyData) obj).title, ((MyData) obj).listItem);
		ComponentController cc = new ComponentController(this.itemName);
		return new Component(model, tv, cc, proxy);
	}

	public ListItemDisplay createItemDisplay(DrawFactoryIF drawInfo, ComponentFeature parent)
	{
		return new MenuItemDisplay(this.itemName, drawInfo, parent);
	}


	/**
	 * Immutable carrier of the title and the call-agent list entry that createItem hands to the
	 * details model.
	 */
	protected static final class MyData {
		public final String                          title;
		public final CallAgentListProperty.ListItem  listItem;

		public MyData(String title, CallAgentListProperty.ListItem listItem) {
			this.title		= title;
			this.listItem 	= listItem;
		}
	}
}
