/*
 * Full-screen menu display built on FireboxFullDisplay that always shows title, icon and list,
 * never fades, and shows the prompt only when one is set. setTitle picks the title text from the
 * phrase, an external-page refresh flag and the list size, then calls draw(); drawTitle renders
 * that text and adds an encrypted icon for secured features. fullOpen and fullClose switch the
 * component's event reception on and off; both need theComponent, which fullDispose clears.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.comp.ListWidget;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.l10n.PhraseTags;

/**
 * Full display used for menus.
 */
public class MenuFullDisplay extends FireboxFullDisplay {
	/**
	 * Only the third constructor sets this; when false, drawTitle replaces the text built by
	 * setTitle with getTitle().
	 */
	private boolean titleWithItem = true;
	private Feature feature;
	/**
	 * Constructor for the MenuFullDisplay object
	 */
	public MenuFullDisplay(DrawFactoryIF drawInfo , Feature feature, int offsetY) {
		super(drawInfo, feature, offsetY);
		this.feature = feature;
	}

	public MenuFullDisplay(DrawFactoryIF drawInfo , Feature feature) {
		super(drawInfo, feature);
		this.feature = feature;
	}

	public MenuFullDisplay(DrawFactoryIF drawInfo , Feature feature, boolean titleWithItem) {
        super(drawInfo, feature);
        this.feature = feature;
        this.titleWithItem = titleWithItem;
	}

	protected boolean doFade() {
		return false;
	}

	protected boolean showTitle(){
		return true;
	}

	protected boolean showIcon(){
		return true;
	}

	protected boolean showList(){
		return true;
	}

	protected boolean showPrompt(){
		// An empty prompt string makes drawContent draw nothing.
		return !promptStr.equals("");
	}

	/**
	 * This method is called to draw the background.
	 */
	protected void drawBackground() {
		backGroundResource.render(windowSurface, Point.ORIGIN);

		// The title bar is drawn over the background only when a full display resource exists.
		if (fullDisplayResource != null)  {
			fullDisplayResource.render(Skin.RECT_MODE_TITLE_BAR, windowSurface, Point.ORIGIN, 0);
		}

		window.invalidate();
	}

	protected void drawTitle(){
		if (!showTitle())
			return;

		title.get();
		if(!titleWithItem) {
			titleWidget.setText(getTitle());
		}
		titleWidget.show();
		titleWidget.render();
		// Secured items show the encrypted icon in the title bar
		if (feature != null && feature.getState() == LockFeature.SECURED_STATE.getId()) {
			iconWidget.setRelativeLocation(new Point(372,0));
			iconWidget.setGraphic(Skin.RESOURCE_ICON_ENCRYPTED);
			iconWidget.show();
			iconWidget.render();
		}
	}

	/**
	 * Draws the list elements together with the prompt, if a prompt is set.
	 */
	public void drawContent () {
		if(showPrompt()) {
			Rect startingLocation = getStartingLocation();
			theWidget.showElements(new DrawInformation(startingLocation, window), theWidget.getFirstDisplayed(), ListWidget.LIST_WITH_PROMPT);
		}
	}

	public void setTitle(String title) {
		this.title.set(title);
		// The stored title is updated before this check, so an early return still changes it;
		// "Inbox" against widget text " Inbox" differs, so it does not return.
		if(title == null || title.equals(titleWidget.getText())) {
			return;
		}
    	// Titles matching these three phrases get the plain " " + title form.
    	if (!this.title.get().equals(PhraseTags.getPhraseText(559)) &&
    		!this.title.get().equals(PhraseTags.getPhraseText(558)) &&
    		!this.title.get().equals(PhraseTags.getPhraseText(1451))) {

    		// The external page flag wins over the special phrase and the item count.
    		if ((getRefreshTitleFlag() & ComponentFeature.REFRESH_TITLE_BY_EXT_CME_PAGE) != 0) {
    			// We have an external CME page, we don't want to append it to the title
    			titleWidget.setText(" " + title);
    		} else if (this.title.get().equals(PhraseTags.getPhraseText(1299))) {
    			setHeader(PhraseTags.getPhraseText(1299), cip.g3.r2d.Skin.AG_THROBBER_WHITE.copy());
    		} else if (showList() && (theWidget.getListSize() > 0)) {
    			// For title "Inbox" and 5 list items, the phrase is filled with {"Inbox", "5"}.
    			String itemTitle = PhraseTags.TITLE_WITH_ITEM.toString(new String[] { title, String.valueOf(theWidget.getListSize()) });
    			// Right-to-left embedding around the title for reversed UI
    			titleWidget.setText(reverseUI ? ('\u202b' + itemTitle + '\u202c') : itemTitle);
    		} else {
    			titleWidget.setText(" " + title);
    		}
    	} else {
    			titleWidget.setText(" " + title);
    	}
    	// Redraws the whole display after the title widget text changes.
    	draw();
	}

	public void setFullData(Object data) {
	}

	protected void fullInitialize() {
	}

	protected void fullDispose() {
		theComponent = null;
	}

	protected void fullOpen() {
        theComponent.receiveKeypadEvents(true);
        theComponent.receiveNavigationEvents(true);
        theComponent.receiveFeatureEvents(true);
	}

	/**
	 * Keypad, navigation and feature events are turned off; fullOpen turns them on again.
	 */
	protected void fullClose() {
        theComponent.receiveKeypadEvents(false);
        theComponent.receiveNavigationEvents(false);
        theComponent.receiveFeatureEvents(false);
	}

	protected void fullHide() {
	}

	protected void fullShow() {
	}
}
