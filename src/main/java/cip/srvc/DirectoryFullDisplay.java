package cip.srvc;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.comp.ListWidget;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.go4.LockFeature;
import cip.go4.MenuFullDisplay;

/**
 * Full screen directory display. Items are shown over two rows and an
 * encrypted icon is shown in the title when the feature is secured.
 */
public class DirectoryFullDisplay extends MenuFullDisplay
{
    private Feature feature;

    /**
     * Constructor.
     * @param dfif The DrawFactory needed for initializing base display.
     * @param feature The feature needed for determining icon information.
     */
    public DirectoryFullDisplay(DrawFactoryIF dfif, Feature feature)
    {
        super(dfif, feature);
        this.feature = feature;
    }
    
    /**
     * Determines if an item may be presented over multiple rows.
     * @return True.
     */
    protected boolean showMultiLineItem()
    {
        return true;
    }
    
    protected void drawTitle()
    {
        if (showTitle())
        {
            title.get( );
            
            titleWidget.setText( getTitle() );
            titleWidget.show( );
            titleWidget.render( );
            
            // The encrypted icon appears only when the feature is in the secured state. A null
            // feature never shows it.
            if( feature != null && feature.getState() == LockFeature.SECURED_STATE.getId())
            {
                iconWidget.setRelativeLocation( new Point( 372, 0 ) );
                iconWidget.setGraphic( Skin.RESOURCE_ICON_ENCRYPTED );
                iconWidget.show( );
                iconWidget.render( );
            }
        }
    }
    
    /**
     * Items always use two rows. The prompt flag is added only when a prompt is shown, so the
     * initial LIST_NO_FLAG is always replaced.
     */
    public void drawContent()
    {
        int flags = ListWidget.LIST_NO_FLAG;
        if (showPrompt())
        {
            flags = ListWidget.LIST_WITH_PROMPT | ListWidget.LIST_WITH_TWO_ROW;
        }
        else
        {
        	flags = ListWidget.LIST_WITH_TWO_ROW;
        }
        Rect targetRect = getStartingLocation();
        theWidget.showElements(
                new DrawInformation(targetRect, window),
                theWidget.getFirstDisplayed(), flags);
    }
    
    public void draw ()
	{
		if (isVisible && isInitialized())
		{
			drawPromptWithAniIcon();

			drawTitle();

			drawIcon();

			drawStateIcon();

            drawPrompt();

			// While an animated-icon prompt is shown, the title and icons are still drawn, but the
			// list and touch widget are skipped.
			if (promptWithAniIconStr.equals( "" ) == false)
				return;

            // List content is not drawn while error text is shown.
            if (!withErrorText)
            {
                if (supportsTouch()) {
                	// ensure that the touch widget is visible
                    if(!touchWidget.getVisible()){
                    	touchWidget.show();
                    }
                }

            	drawContent();
            }
		}
	}
}
