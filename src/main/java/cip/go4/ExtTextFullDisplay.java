/*
 * Shows one read-only text value in a full-screen display with a title area. setFullData stores
 * the value from a FullDisplayModelInformation, and the first drawContent builds the text widget
 * through privateInit using that value. Later calls to setFullData do not change the widget's
 * text, because drawContent only shows and renders it. fullOpen enables key, navigation and
 * feature events and turns pattern matching off. Close, hide and dispose turn pattern matching
 * back on, and show turns it off again; key presses are ignored.
 */
package cip.go4;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.app.PatternIF;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.sys.SystemManager;

//! The Graphical User Interface (GUI) for displaying a read-only text value in full display mode.
public class ExtTextFullDisplay extends FireboxFullDisplay {

	/**
	 * Text handed to the widget when it is built, so setFullData must run before the first draw.
	 */
	private String value = "";
	private String title = "";
	private TextWidget newValue;
	/**
	 * Guards the lazy creation of newValue; fullDispose clears it so the next draw rebuilds the
	 * widget.
	 */
	private boolean editFullInitialized = false;
	private BackgroundIF myResource;
	private PatternIF patternManager;
	private boolean reverseUI = false;

	public ExtTextFullDisplay(final DrawFactoryIF rFactory, final Feature feature)	{
		super(rFactory, feature);
		reverseUI = Skin.isUserInterfaceReversed();
	}

	protected boolean showTitle() {
		return true;
	}

	protected boolean showIcon() {
		return true;
	}

	@Override
	protected void drawBackground() {
		if (showTitle()) {
			fullDisplayResource.render(windowSurface, Point.ORIGIN);
		} else {
			backGroundResource.render(windowSurface, Point.ORIGIN);
		}
		window.invalidate();
	}

	@Override
	public void drawContent() {
		// The widget is created here rather than in the empty fullInitialize, so it picks up the
		// value stored by setFullData.
		if (!editFullInitialized) {
			privateInit();
		}
		newValue.show();
		newValue.render(false);
		window.invalidate();
	}

	@Override
	public void setFullData(final Object data) {

		System.out.println(this.getClass().getName() + " data " + data.getClass().getName());
		value = ((FullDisplayModelInformation) data).getValue();
		title = getTitle();

		setTitleIconBackground(titleBackground());

		System.out.println(this.getClass().getName() + " data value  " + value);
	}

	@Override
	protected void fullInitialize() {
	}

	private void privateInit() {
		Rect rect;
		if (showTitle()) {
			myResource = fullDisplayResource;
			rect = new Rect(Skin.RECT_MODE_TITLE);
			// Copying the title rectangle and moving y down by its own height puts the text
			// directly below the title. A title 30 pixels high gives y = 30, then 32 after the
			// margin below.
			rect.setY(rect.getHeight());
		} else {
			myResource = backGroundResource;
			rect = new Rect(window.getClientRect());
		}
		// +2 Pixel to leave some space to edge of the display
		rect.setX(1);
		rect.setY(rect.getY() + 2);

		Rect editRect = new Rect(verifyRect(Skin.RECT_MODE_TEXT), rect.getUpperLeft());

		// Height grows by two text-line heights, so a 20-pixel text rectangle becomes 60 pixels
		// tall.
		editRect.setHeight(editRect.getHeight() + 2 * (Skin.RECT_MODE_TEXT.getHeight()));
		System.out.println("EditFullDisplay Value" + value);
		Skin.showGraficPara("EditFullDisplay editRect", editRect);
		// The fifth argument is 0 when the interface is reversed and 1 otherwise.
		newValue = new TextWidget(this, window, editRect, value, reverseUI ? 0 : 1, 0, PaletteEntry.BLACK,
				Skin.FONT_TEXT);
		newValue.setBackground(myResource);

		newValue.hide(false);
		editFullInitialized = true;
	}

	@Override
	protected void fullDispose() {
		if (editFullInitialized) {
			// Relies on fullOpen having fetched patternManager before the widget was built.
			patternManager.patternMatch(true);
			newValue.dispose();
			editFullInitialized = false;
		}
	}

	@Override
	protected void fullOpen() {
		theComponent.set(this);

		theComponent.receiveKeypadEvents(true);
		theComponent.receiveNavigationEvents(true);
		theComponent.receiveFeatureEvents(true);

		patternManager = (PatternIF) SystemManager.getService(PatternIF.class).getInterface(PatternIF.class);
		patternManager.patternMatch(false);
	}

	@Override
	protected void fullClose() {
		theComponent.receiveKeypadEvents(false);
		theComponent.receiveNavigationEvents(false);
		theComponent.receiveFeatureEvents(false);

		patternManager.patternMatch(true);
	}

	@Override
	protected boolean showList() {
		return false;
	}

	@Override
	protected void fullHide() {
		if (editFullInitialized) {
			newValue.hide(false);
			patternManager.patternMatch(true);
		}
	}

	@Override
	protected void fullShow() {
		if (editFullInitialized) {
			patternManager.patternMatch(false);
		}
	}

	public void processKeyDown(final KeypadKey key) {
	}

	public void processKeyUp(final KeypadKey key) {
	}

	public boolean hasMaxChars() {
		return false;
	}

	public boolean supportsTouch() {
		return false;
	}

}
