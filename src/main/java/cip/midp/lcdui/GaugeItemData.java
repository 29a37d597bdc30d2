/*
 * Holds a gauge's state and builds its display: the interactive flag becomes isEditable, the range
 * maxValue and the default value, while editValue, visualElements, steps and approximating keep
 * Java defaults.
 */
package cip.midp.lcdui;

import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;

import javax.microedition.lcdui.Item;

public class GaugeItemData extends ItemData {
    public int value, maxValue, editValue;
    public int visualElements, steps;
    public boolean approximating;

    public GaugeItemData(String label, boolean isInteractive, int numRange,
                         int defaultValue, Item theItem)
    {
        super(theItem, label);
        isEditable = isInteractive;
        maxValue = numRange;
        value = defaultValue;
    }

    /**
     * The display's feature carries this object as its data.
     */
    public FormItemDisplay createItemDisplay(final DrawFactoryIF drawfactory)
    {
        return new GaugeItemDisplay(createItemName("Gauge"),
                                    drawfactory,
                                    new ComponentFeature(label, true, 0, this));
    }
}
