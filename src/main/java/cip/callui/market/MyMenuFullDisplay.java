package cip.callui.market;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.Point;
import cip.g3.r2d.Resource;
import cip.g3.r2d.Skin;
import cip.go4.MenuFullDisplay;

public class MyMenuFullDisplay extends MenuFullDisplay
{

    // should the itemNumber be displayed in the list
    private boolean showItemNumberInList;

    // should the itemNumber be displayed in the titlebar
    private boolean showItemNumberInTitle;

    // should we display an 'alert' icon in the headerbar
    private boolean showHeaderIcon;
    
    public MyMenuFullDisplay(DrawFactoryIF     draw,
							 Feature MyMenuLauncher,
							 boolean showItemNumberInList,
							 boolean showItemNumberInTitle,
							 boolean showHeaderIcon)
    {

		super(draw,MyMenuLauncher);

		this.showItemNumberInList = showItemNumberInList;
		this.showItemNumberInTitle = showItemNumberInTitle;
		this.showHeaderIcon = showHeaderIcon;

		if (!showItemNumberInList)
		{
			// Replaces the list widget made by the superclass only when item numbers are hidden in
			// the list.
			theWidget =  new MyListWidget(this);
		}
		    
    }

    public void setTitle(final String newTitle)
    {
		if (showItemNumberInTitle)
		{
			super.setTitle(newTitle);
		}
		else // we don't need the item number in the title
		{

			// The title is always stored. The widget text, with a leading space, and the redraw
			// change only when the new text differs.
			title.set (newTitle);

			if (newTitle != null && !newTitle.equals(titleWidget.getText()))
			{
				titleWidget.setText(" " + newTitle);
				draw();
			}
		}
    }


    /** Draws the title, with an 'alert' icon when showHeaderIcon is set */
    protected void drawTitle ()
    {

		if (showHeaderIcon)
		{
			if (showTitle())
				{
					// With the icon option set, nothing is drawn unless showTitle() is true.
					setHeader (title.get(), Skin.RESOURCE_ICON_ALERT, 0);
				}
		}
		else  // no icon show just the text
		{
			super.drawTitle();
		}


    }

    /**
     * This function will set both the header text and icon simultaneously.
     *
     * @param   text     Text to set.
     * @param   r        If non-null, then this describes the resource
     *                   to show as the icon.
     * @param   t        0 moves the text right of the icon, 1 moves the
     *                   icon to the right; otherwise the positions are
     *                   left unchanged.
     */

    public final void setHeader (final String text,
                                 final Resource r,
                                 final int t)
    {
		if (text != null && !text.equals(titleWidget.getText()))
		{
			title.set (text);

			// The text moves 22 px right only when an icon is given and t is 0.
			if (r != null)
				if (0 == t)
					titleWidget.setRelativeLocation(new Point(22,0));

			titleWidget.setText(" " + text);
			titleWidget.show();
			titleWidget.render();
		}

		// The icon is set even when the text was unchanged; t of 1 first moves it to x 372.
		if (r != null)
		{
			if (1 == t)
				iconWidget.setRelativeLocation(new Point(372,0));

			iconWidget.setGraphic(r);
			iconWidget.show();
			iconWidget.render();

		}
    }

}
