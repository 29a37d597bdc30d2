/*
 * Builds plain directory entries. It works like the dial entry factory but uses the XSI prefix, an
 * EditDialFullDisplay with third argument 0, a DirView, and a DirItemDisplay row. needComponent
 * returns false for every level.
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

public final class DirItem extends MenuItemFactory {

    protected String getNamePrefix() { return "XSI"; }
	
	/**
	 * False for every level, whatever its type.
	 */
	public boolean needComponent(Object level) {
		return false;
	}
	
	public boolean supportsLoading() { return true; }

	public Component createItem(Object level, String nextLevel,
                        TaskComponent.ApplicationProxy proxy, 
                        ComponentFeature feature){
		DrawFactoryIF drawFactory = proxy.getDrawInfo();
		EditDialFullDisplay fullDisplay = new EditDialFullDisplay(drawFactory,feature,0);
        fullDisplay.setApplicationProxy(proxy);

		DirView view = new DirView(new GuiControl(fullDisplay));
		DirItemModel dirItemModel = new DirItemModel(itemName,nextLevel,view,((DirData) level).directoryNumber,feature);
		return new Component(dirItemModel,view, new ComponentController(itemName), proxy);
	}

    public ListItemDisplay createItemDisplay(DrawFactoryIF dfif, ComponentFeature level) {
        // mhi is true only when the entry's itemNumber is not -1.
        boolean mhi = ((DirData) level.getData()).itemNumber != -1;
		ListItemDisplay ret = new DirItemDisplay(itemName, dfif, level,mhi);
		ret.featureChanged(level);
		return ret;
    }
}
