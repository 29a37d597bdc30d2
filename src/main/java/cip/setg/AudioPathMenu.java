/*
 * Factory for the audio path setting: createItem stacks a MenuFullDisplay, a GuiControl and an
 * ItemView, then binds an AudioPathModel to that view inside a Component, while the list row uses
 * an EditItemDisplay.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.EditItemDisplay;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemFactory;

public final class AudioPathMenu extends MenuItemFactory {

    protected String getNamePrefix() {
        return "AUDIOPATH";
    }

    /**
     * Returns true for any data, so a component is always built.
     */
    public boolean needComponent(Object data) {
        return true;
    }
    
    public Component createItem(Object optionData, String itemName, TaskComponent.ApplicationProxy proxy, ComponentFeature feature) {
        
        MenuFullDisplay d=new MenuFullDisplay(proxy.getDrawInfo(), feature);
        GuiControl ct=new GuiControl(d);
        ItemView iview=new ItemView(ct);
        // optionData must be an OptionItemData; its menu and propertyName feed the model, and the
        // itemName argument becomes the model's label.
        return new Component(new AudioPathModel(this.itemName,((OptionItemData) optionData).menu,((OptionItemData) optionData).propertyName,itemName,iview,feature),
        		iview, new ComponentController(this.itemName), proxy);
    
    }
    
    public ListItemDisplay createItemDisplay(DrawFactoryIF d, ComponentFeature feature) {
        return new EditItemDisplay(this.itemName, d, feature);
    }
    
}
