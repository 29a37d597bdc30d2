package cip.midp.lcdui;

import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;

import javax.microedition.lcdui.Item;

public class CustomItemData extends ItemData {
    // Link back to the CustomItem so the display can forward events to it
    public CustomItemAccessorIF customItemAccessor = null;

    // Content area of the custom item
    public int contentX, contentY, contentWidth, contentHeight;

    // Constructor
    public CustomItemData(String label, CustomItemAccessorIF customItemAccessor, Item owner) {
        super(owner, label);
        this.customItemAccessor = customItemAccessor;
    }

    // Creates the display for this item
    public FormItemDisplay createItemDisplay(DrawFactoryIF displayIF) {
        // The feature carries the label and this data object to the new display.
        return new CustomItemDisplay(createItemName("CustomItem"),
                    displayIF,
                    new ComponentFeature(label, true, 0, this));
    }
}
