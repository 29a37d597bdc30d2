package cip.callui.model;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.go4.MenuFullDisplay;

/**
 * This class defines the FullDisplay, what means house and
 * drawing of the main display.
 */
public class CallerDetailsFullDisplay extends MenuFullDisplay
{
    public CallerDetailsFullDisplay(DrawFactoryIF dfif, Feature f)    {
        super(dfif, f);
    }

    /**
     * This method sets the text that is assigned as the Title.
     *
     * @param newTitle the new title text.
     */
    public void setTitle(String newTitle) {
        // The new title is stored before the comparison, even when it is null.
        title.set(newTitle);
        // Redraws only for a non-null title that differs from the widget text. A null title leaves
        // the widget as it is.
        if ((newTitle != null) && (!newTitle.equals(titleWidget.getText()))) {
            titleWidget.setText(newTitle);
            // Redraw the title
            draw();
        }
    }

}
