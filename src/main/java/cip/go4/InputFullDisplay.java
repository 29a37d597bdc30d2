/*
 * Full-screen input view built on the firebox full display. The constructor installs an
 * InputItemWidget as the list widget, and backspace reaches the selected InputItemDisplay through
 * it. Drawing paints the background image and title-bar resource, then a title with a lock icon
 * when the feature is in the secured state; the item list is drawn only when a prompt string is
 * set. fullOpen and fullClose switch keypad, navigation and feature events on and off together.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.comp.ListWidget;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;

public class InputFullDisplay extends FireboxFullDisplay {
    private int itemCount;

    private InputItemDisplay inputDisplayItems[];

    private Feature feature;

	public InputFullDisplay( DrawFactoryIF factory, Feature feature )
	{
		super( factory, feature );
        this.feature = feature;
        // Must run after super; drawContent, drawPromptWithAniIcon and backspace all use this
        // widget.
        theWidget = new InputItemWidget(this);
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
    protected boolean showPrompt() {
        // An empty prompt string turns the prompt off; promptStr must be non-null or equals throws
        // NullPointerException.
        return !promptStr.equals("");
    }

	@Override
	public void drawContent() {
		if(showPrompt()) {
			Rect r = getStartingLocation();
			// Items are laid out from the starting location only in prompt mode; without a prompt
			// only the window is shown.
			theWidget.showElements(new DrawInformation(r, this.window), theWidget.getFirstDisplayed(), ListWidget.LIST_WITH_PROMPT);
		}
		window.show();
	}

	@Override
	public void drawPromptWithAniIcon() {
		// A non-empty string redraws the background, starts the animated icon, shows the text and
		// hides the selected item; an empty string stops the animation, clears and hides the text
		// and shows the selected item again.
		if (!promptWithAniIconStr.equals(""))
		{
			drawBackground();

			this.promptIconWidget.setAnimationEnabled(true);
			promptIconWidget.show();
			promptIconWidget.render(false);

			promptWithAniIconWidget.setText(promptWithAniIconStr);
			promptWithAniIconWidget.show();
			promptWithAniIconWidget.render();
            // Both branches check for a missing selected item before hiding or showing it.
            if (theWidget.getSelectedItem() != null) {
                theWidget.getSelectedItem().hide();
            }
        } else {
			this.promptIconWidget.setAnimationEnabled(false);
			promptIconWidget.hide(false);
			promptWithAniIconWidget.setText("");
			promptWithAniIconWidget.hide(false);
            if (theWidget.getSelectedItem() != null) {
                theWidget.getSelectedItem().show();
            }
        }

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

            // show a lock icon in the title area when the feature is secured
            if(feature != null && feature.getState() == LockFeature.SECURED_STATE.getId()) {
                this.iconWidget.setRelativeLocation(new Point(372,0));
                this.iconWidget.setGraphic(Skin.RESOURCE_ICON_ENCRYPTED);
                this.iconWidget.show();
                iconWidget.render();
            }
        }
	}

	@Override
	protected void drawBackground()
	{
		// The full background goes down first and the title-bar resource over it, then the whole
		// window is invalidated, not just a region.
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
		// The data argument is ignored; only the title icon background is refreshed from
		// fullDisplayResource.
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
		// Disposes the first itemCount entries, then zeroes the count so a repeat call disposes
		// nothing.
		for ( i = 0; i < itemCount; i++ )
		{
            inputDisplayItems[i].dispose();
		}
        itemCount = 0;
	}

    @Override
	protected void fullOpen()
	{
        // Enables the same three event streams that fullClose disables, so the two methods must
        // stay paired.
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
        InputItemDisplay inputItemDisplay;
        // The selected entry must be a MenuItem whose display is an InputItemDisplay, or the casts
        // throw ClassCastException.
        int i = theWidget.getSelectedEntry();
        inputItemDisplay = (InputItemDisplay) (((MenuItem) theWidget.getItem(i))
                .getItemDisplay());


        inputItemDisplay.backspace();
    }
}
