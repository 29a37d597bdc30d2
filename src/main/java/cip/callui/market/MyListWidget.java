package cip.callui.market;

import cip.comp.List2DisplayIF;
import cip.comp.ListWidget;

/**
 * MyListWidget displays an ItemDisplay on the WidgetWindow.
 * Methods and fields that overrides those of ListWidget.
 * 
 */
public class MyListWidget extends ListWidget {

    /** Constructor
     * @param inView input - <code>List2DisplayIF</code>
     */
    public MyListWidget(List2DisplayIF inView) {
        super(inView);
    }

    /**
     * Returns whether items in the list should be numbered.
     *
     * @return <code>false</code> always
     */
    protected boolean showItemNumber() {
        // Numbering is turned off for every list built on this widget, whatever the items are.
        return false;
    }

}
