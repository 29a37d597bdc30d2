/*
 * Holds a choice group's entries, list type and fit policy, and builds the ChoiceGroupDisplay that
 * draws it.
 */
package cip.midp.lcdui;

import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;

import java.util.Vector;

import javax.microedition.lcdui.Item;

public class ChoiceGroupData extends ItemData {

    public Vector listItems;
    public int listType;
    public int fitPolicy;

    public ChoiceGroupData(Item item, String label, int listType) {
        super(item, label);
        // Starts empty, so entries can be added at once.
        this.listItems = new Vector();
        this.listType = listType;
        this.isEditable = true;
    }

    public FormItemDisplay createItemDisplay(DrawFactoryIF dfif) {
        // The feature carries this object, so the display reads listItems and listType back
        // through getFeature().getData().
        return new ChoiceGroupDisplay(createItemName("ChoiceGroup"), dfif, new ComponentFeature(label, true, 0, this));
    }
}
