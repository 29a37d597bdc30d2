/*
 * Factory for the linear graph settings entry: createItem builds a component from a
 * GraphicFullDisplay under a GuiControl, a LinearGraphView and a LinearGraphModel with a localized
 * header, bound to the property named in the data passed in.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.ExtMenuItemDisplay;
import cip.go4.GraphicFullDisplay;
import cip.go4.MenuItemFactory;
import cip.l10n.PhraseTags;

public class LinearGraph extends MenuItemFactory
{
	protected String getNamePrefix()
	{
		return "LINEARGRAPH";
	}

	public Component createItem(
		Object data,
		String text,
		TaskComponent.ApplicationProxy app,
		ComponentFeature feature)
	{
	
		GraphicFullDisplay menuDisplay =
			new GraphicFullDisplay(DrawInfo.drawInfo, feature);
		GuiControl guiControl = new GuiControl(menuDisplay);

		// data must be an EditItem.MyData; its propertyName picks the property the model shows.
		return new Component(
			new LinearGraphModel(
				//NAME Linear graph header
				PhraseTags.getPhraseText(778),
				((EditItem.MyData) data).propertyName,
				text,
				feature),
			new LinearGraphView(guiControl),
			new ComponentController(itemName),		
			app);
	}

	public ListItemDisplay createItemDisplay(
		DrawFactoryIF drawFactory,
		ComponentFeature feature)
	{
		return new ExtMenuItemDisplay(itemName, drawFactory, feature);
	}

}
