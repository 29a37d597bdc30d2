/*
 * Builds dial directory entries. createItem wraps an EditDialFullDisplay (third argument -1) in an
 * ItemView and pairs it with a DirItemModel for the DirData's directoryNumber. createItemDisplay
 * makes the list row as a DialDirItemDisplay.
 */
package cip.dir;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemFactory;
import cip.setg.ItemView;

public final class DialDirItem extends MenuItemFactory {

    protected String getNamePrefix() {
        return "DIALITEM";
    }

	public boolean supportsLoading() { return true; }

	public Component createItem(Object level, String nextLevel,
                        TaskComponent.ApplicationProxy proxy,
                        ComponentFeature feature) {
		DrawFactoryIF drawFactory = proxy.getDrawInfo();
		EditDialFullDisplay fullDisplay = new EditDialFullDisplay(drawFactory,feature,-1);
        fullDisplay.setApplicationProxy(proxy);

		ItemView view = new ItemView(new GuiControl(fullDisplay));
		// The level here must itself be a DirData; createItemDisplay instead reads DirData from
		// the feature's getData().
		DirItemModel dirItemModel = new DirItemModel(itemName,nextLevel,view,((DirData) level).directoryNumber,feature);
		return new Component(dirItemModel,view, new ComponentController(itemName), proxy);
	}

    public ListItemDisplay createItemDisplay(DrawFactoryIF dfif, ComponentFeature level) {
        // Item numbers are shown only when the entry has one; an itemNumber of -1 means none, so
        // mhi is false.
        boolean mhi = ((DirData) level.getData()).itemNumber != -1;
		ListItemDisplay ret = new DialDirItemDisplay(itemName, dfif, level,mhi);
		ret.featureChanged(level);
		return ret;
    }
}
