/*
 * Full-screen login view, like InputFullDisplay but with a PwdInputItemWidget, no prompt handling
 * and no lock icon; drawContent only shows the window. It paints the background and title-bar
 * resource and draws the title text. Keypad, navigation and feature events are switched on in
 * fullOpen and off in fullClose, and backspace goes to the selected item's PwdInputItemDisplay.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.Point;
import cip.g3.r2d.Skin;

public class LoginFullDisplay extends FireboxFullDisplay {
    private int itemCount;
    private PwdInputItemDisplay pwdInputDisplayItems[];

	public LoginFullDisplay( DrawFactoryIF factory, Feature feature )
	{
		super( factory, feature );
        // Must follow super; backspace reads the selected entry from this widget.
        theWidget = new PwdInputItemWidget(this);
	}

    @Override
	protected boolean showTitle()
	{
		return true;
	}

    @Override
    protected boolean showIcon() {
        return true;
    }

	@Override
	public void drawContent() {
		window.show();
	}



	@Override
	protected void drawTitle()
	{
		if ( showTitle() )
		{
			title.get();
			titleWidget.setText( getTitle() );
			titleWidget.show();
			titleWidget.render();
        }
	}

	@Override
	protected void drawBackground()
	{
		backGroundResource.render( windowSurface, Point.ORIGIN );
		if ( fullDisplayResource != null )
		{
			fullDisplayResource.render( Skin.RECT_MODE_TITLE_BAR, windowSurface, Point.ORIGIN, 0 );
		}
		window.invalidate(); // full update
	}

    @Override
	public void setFullData( Object data )
	{
		setTitleIconBackground( fullDisplayResource );
	}

    @Override
	protected void fullInitialize()
	{
	}

    @Override
	protected void fullDispose()
	{
        int i;
		// Disposes the first itemCount entries, then zeroes the count so a repeat call does
		// nothing.
		for ( i = 0; i < itemCount; i++ )
		{
            pwdInputDisplayItems[i].dispose();
		}
        itemCount = 0;
	}

    @Override
	protected void fullOpen()
	{
        theComponent.receiveKeypadEvents(true);
        theComponent.receiveNavigationEvents(true);
        theComponent.receiveFeatureEvents(true);
	}

    @Override
	protected void fullClose() {
        theComponent.receiveKeypadEvents(false);
        theComponent.receiveNavigationEvents(false);
        theComponent.receiveFeatureEvents(false);
	}

    @Override
	protected void fullHide()
	{
	}

    @Override
	protected void fullShow()
	{
	}

    public void backspace() {
        PwdInputItemDisplay inputItemDisplay;
        int i = theWidget.getSelectedEntry();
        // The selected entry must be a MenuItem whose display is a PwdInputItemDisplay, or the
        // cast throws ClassCastException.
        inputItemDisplay = (PwdInputItemDisplay) (((MenuItem) theWidget.getItem(i))
                .getItemDisplay());


        inputItemDisplay.backspace();
    }
}
