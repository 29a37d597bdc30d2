/*
 * Holds a date field's mode, time zone, date and accessor, and marks the item editable.
 * createItemDisplay builds the DateFieldDisplay that shows this data.
 */
package cip.midp.lcdui;

import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;

import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Item;

public class DateFieldData extends ItemData{

    public int        mode;
    public TimeZone   timeZone;
    public Date       date;
    public DateFieldAccessorIF dateFieldAccessor;

    public DateFieldData( String label, DateFieldAccessorIF dateFieldAccessor,
                          int mode, TimeZone timeZone, Item dateField){
        super(dateField, label);
        this.mode = mode;
        this.timeZone = timeZone;
        this.dateFieldAccessor = dateFieldAccessor;
        isEditable = true;
    }

    public FormItemDisplay createItemDisplay(DrawFactoryIF drawFactory) {
        // The ComponentFeature carries this data object, so the display can read the mode, date
        // and time zone back from its feature.
        return new DateFieldDisplay(createItemName("DateField"), drawFactory,
                                    new ComponentFeature(label, true, 0, this) );
    }
}
