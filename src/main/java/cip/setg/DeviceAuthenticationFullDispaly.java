package cip.setg;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Rect;
import cip.go4.EditFullDisplay;

/**
 * Edit display whose title line shows the title followed by the current value.
 */
public class DeviceAuthenticationFullDispaly extends EditFullDisplay
{
    /**
     * Constructor passing in the DrawInfo and the input options
     * @param drawInfo the DrawInfo to draw.
     * @param inputOptions the associated feature.
     */
    public DeviceAuthenticationFullDispaly(DrawFactoryIF drawInfo, Feature inputOptions)
    {
        super(drawInfo, inputOptions);
    }

    /**
     * Draws the title.
     */
    protected void drawTitle()
    {
        if(showTitle())
        {
            //clear the title area.
            window.getSurface().fill(PaletteEntry.BLACK, new Rect(0,0,396,25), 0);
            
            //String to be shown in the title
            String titleText;
            // In a reversed UI, the text is wrapped in U+202B (right-to-left embedding) and U+202C
            // (pop directional formatting). This keeps the title and value laid out as one
            // right-to-left run.
            if (reverseUI)
            {
                titleText = '\u202b' + getTitle() + ": " + value +'\u202c' ;
            }
            else
            {
                titleText = getTitle() + ": " + value;
            }
            //Set the title string.
            titleWidget.setText( titleText);
            
            //Show the Text widget.
            titleWidget.show();
            
            //Paint the new title onto the surface.
            titleWidget.render();
        }
    }
}
