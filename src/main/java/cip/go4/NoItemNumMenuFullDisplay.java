package cip.go4;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;

/**
 * The NoItemNumMenuFullDisplay is an extension of the MenuFullDisplay that shows the title with a leading space.
 */
public class NoItemNumMenuFullDisplay extends MenuFullDisplay {

    public NoItemNumMenuFullDisplay(DrawFactoryIF dfif, Feature feature) {
        super(dfif, feature);
    }

    /**
     * This method sets the TitleLine. The title is shown with a leading space and the display is redrawn if it changed.
     * @param title the new title
     */
    public void setTitle(String title) {
        // The title holder takes even null; only a non-null title unequal to the widget text
        // updates the widget and redraws.
        this.title.set(title);
        if (title != null && (!title.equals(titleWidget.getText()))) {
            titleWidget.setText(" " + title);
            draw();
        }
    }

}
