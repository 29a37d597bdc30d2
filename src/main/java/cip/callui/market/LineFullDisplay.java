package cip.callui.market;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.callagent.LineFeature;
import cip.callui.CallItemDisplay;
import cip.callui.InputModeProperty;
import cip.callui.TraceDefaults;
import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.comp.ListItemInterface;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.logger.Level;
import cip.sys.SystemManager;

/**
 * The full-screen component for displaying call lines.
 * <p>
 * The responsibilities of a full display are:
 * <ul>
 *   <li>The <code>LineFullDisplay</code> is the renderer for all call displays and call line 
 *   states</li>
 *   <li>Implement graphics context and repainting</li>
 *   <li>Contain a List instance which is used to display a list of CallItemDisplays</li>
 * </ul>
 * <p>
 * <b>INTERFACES:</b>
 * <ul>
 *   <li>The <code>LineFullDisplay</code>'s base class, the cip.g3.r2d package contains the
 *   base class for all displays, the FireboxFullDisplay.
 * </ul>
 */
public final class LineFullDisplay
	extends FireboxFullDisplay
{

	// true when number of calls exceeds 1 on this line, this is used to tell
	// if we should display the held calls on the line item or not
	private boolean isThresholdExceeded = false;

	/**
	 * Create a new LineFullDisplay object.
	 * @param p the draw factory.
	 * @param f the feature.
	 */
	public LineFullDisplay(DrawFactoryIF p, Feature f)
	{
		super(p, f);
	}

	/**
	 * No fading for this display.
	 */
	protected boolean doFade()
	{
		return false;
	}

	/**
	 * The CallItemDisplays draw themselves, so we do not have to do anything.
	 */
	public void drawContent()
	{

	}

	/**
	 * Set the title icon background if a full display resource is present.
	 * 
	 * @param d the data
	 */
	public void setFullData(Object d)
	{
		if (fullDisplayResource != null)
			setTitleIconBackground(fullDisplayResource);
	}


	/**
	 * Mirrors a Rect.
	 * @param rect a non-null Rect
	 * @return the mirrored Rect
	 */
	protected Rect mirrorRect(Rect rect)
	{
		// Only X is mirrored, within the title bar width less 11. For example, a 320-wide bar
		// gives tileW 309. Y and size are kept.
		int tileW = Skin.RECT_LINE_TITLE_BAR.getWidth() - 11;
		int X = Skin.mirrorX(rect.getX(), rect.getWidth(), tileW, 11);
		return new Rect(X, rect.getY(), rect.getWidth(), rect.getHeight());
	}

	/**
	 * Set-up the background and title components.
	 */
	protected void drawBackground()
	{
		// The full background is painted first so the title bar drawn next stays on top of it.
		backGroundResource.render(windowSurface, Point.ORIGIN);

		// Paint the title bar background
		if (fullDisplayResource != null)
		{
			fullDisplayResource.render(Skin.RECT_LINE_TITLE_BAR,
					windowSurface, Point.ORIGIN, 0);
		}
	}

	/**
	 * Set the title area.
	 */
	protected void fullInitialize()
	{
		setTitleRect(verifyRect(Skin.RECT_LINE_TITLE));
	}

	/**
	 * Hide the window when the display is disposed.
	 */
	protected void fullDispose()
	{
		window.hide();

	}

	/**
	 * Nothing to do on open.
	 */
	protected void fullOpen()
	{

	}


	/**
	 * Nothing to do on close.
	 */
	protected void fullClose()
	{

	}


	/**
	 * Method to allow this object to hide itself (typically gets called when some
	 * object is pushed on top of this Displayable
	 */
	protected void fullHide()
	{
		window.hide();
	}


	/**
	 * Method to allow this object to show itself (typically gets called when some
	 * object which is pushed on top of this Displayable is popped off)
	 */
	protected void fullShow()
	{
		window.show(true);
	}

	/**
	 * Line is non-interruptable so this must return <code>false</code>.
	 * <p>
	 * @return <code>false</code> always.
	 */
	protected boolean closeWhenPause()
	{
		return false;
	}

	/**
	 * Override this function so that a the state icon is not shown when the full display is open.
	 */
	protected boolean showStateIcon()
	{
		return false;
	}

	/**
	 * Don't show the title bar.
	 */
	protected boolean showTitle()
	{
		return false;
	}

	/**
	 * Override this so we don't show the icon when the full display is open.
	 */
	protected boolean showIcon()
	{
		return false;
	}

	/**
	 * Process KeyDown button press.
	 * @param key the KeypadKey for the button press.
	 */
	public void processKeyDown(KeypadKey key)
	{
		ListItemInterface item = theWidget.getSelectedItem();

		// Keys are not forwarded on lines of type 2, or when the selected item is not a
		// CallItemDisplay. The feature data must be a LineFeature.
		if (((LineFeature)getFeature().getData()).getLineType() != 2
			&& item instanceof CallItemDisplay)
		{
			((CallItemDisplay)item).processKeyDown(key);
		}
	}

	/**
	 * Process keyUp button press.
	 * @param key the KeypadKey for the button press.
	 */
	public void processKeyUp(KeypadKey key)
	{
		ListItemInterface item = theWidget.getSelectedItem();

		if (((LineFeature)getFeature().getData()).getLineType() != 2
			&& item instanceof CallItemDisplay)
		{
			((CallItemDisplay)item).processKeyUp(key);
		}
	}

	/**
	 * Nothing to do for next key press.
	 */
	protected void next()
	{
	}

	/**
	 * Nothing to do for previous key press.
	 */
	protected void previous()
	{
	}

	/**
	 * Call item display method for left key press.
	 */
	protected void left()
	{
		ListItemInterface item = theWidget.getSelectedItem();

		// Left and right are ignored in numeric dial mode. Otherwise the item handles the key
		// first, then a LEFT navigation feature with press type 0 is reported to the view's
		// listener. theComponent must be a LineView.
		if (item instanceof CallItemDisplay && !useNumeric())
		{
			((CallItemDisplay)item).left();
			((LineView)theComponent).getFeatureListener().featureInvoked(
				new NavigationFeature(NavigationKey.LEFT),
				0);
		}

	}

	/**
	 * Call call item display method for right key press.
	 */
	protected void right()
	{
		ListItemInterface item = theWidget.getSelectedItem();

		if (item instanceof CallItemDisplay && !useNumeric())
		{
			((CallItemDisplay)item).right();
			((LineView)theComponent).getFeatureListener().featureInvoked(
				new NavigationFeature(NavigationKey.RIGHT),
				0);
		}
	}

	/**
	 * Call call item display method for backspace key press.
	 */
	public void backspace()
	{
		ListItemInterface item = theWidget.getSelectedItem();

		if (item instanceof CallItemDisplay)
		{
			((CallItemDisplay)item).backspace();
		}
	}

	/**
	 * Is the numeric brick enabled.
	 * @return true if the numeric brick is enabled, false if not.
	 */
	public boolean useNumeric()
	{
		// The property is read on every call and must be an InputModeProperty.
		return (
			(InputModeProperty)SystemManager.getPropertyManager().getProperty(
				"device.system.modules.callui.dialinputmode")).isNumeric();
	}

	/**
	 * Route the featureChange to the super class and then process some custom
	 * code.
	 * @param f the new feature
	 */
	public void featureChanged(Feature f)
	{
		super.featureChanged(f);
		// Runs after the superclass has handled the change.
		updateHeldCallDisplay();
	}

	/**
	 * Determine whether any items on screen need updating and then update those items.
	 */
	private final void updateHeldCallDisplay()
	{
		boolean thresholdModified = false;
		int listSize = theWidget.getListSize();

		// A negative size is only logged, and the threshold flag is left as it was.
		if (listSize < 0)
		{
			if (TraceDefaults.checkLevel(Level.WARN))
				TraceDefaults.traceInterface.warn(
					getClass().getName(),
					"?",
					"\n***LineFullDisplay::updateHeldCallDisplay--(this:"
						+ this
						+ ",listSize < 0"
						+ ")\n");
			return;
		}

		// If we have more than 1 call on this line...
		if (isThresholdExceeded == false && listSize >= 2)
		{
			isThresholdExceeded = true;
			thresholdModified = true;
		}
		else if (isThresholdExceeded == true && listSize < 2)
		{
			isThresholdExceeded = false;
			thresholdModified = true;
		}

		// only do calculations if the threshold has changed
		if (thresholdModified)
		{
			for (int i = 0; i < listSize; i++)
			{
				Object o = theWidget.getItem(i);
				if (o == null)
				{
					if (TraceDefaults.checkLevel(Level.WARN))
						TraceDefaults.traceInterface.warn(
							getClass().getName(),
							"?",
							"\n***LineFullDisplay::updateHeldCallDisplay--(this:"
								+ this
								+ ",theWidget.getItem("
								+ i
								+ ")"
								+ "returned NULL"
								+ ")\n");
					continue;
				}

				// Exact class match: subclasses of CallItemDisplay are not updated.
				if (o.getClass() == CallItemDisplay.class)
				{
					((CallItemDisplay)o).setThresholdExceeded(
						isThresholdExceeded);
				}
			}
			// (Re)Draw the display
			listChanged = true;
			// listChanged forces the list to be laid out again on this draw.
			draw();
		}
	}

	/**
	 * Don't do anything with the draw information, because the CallItemDisplays
	 * are on the main display.
	 */
	public void listDrawComplete(DrawInformation drawInfo)
	{

	}

	/**
	 * Don't use the scroll bar.
	 */
	public void listDrawScrollBar()
	{

	}

	/**
	 * Determine whether the display is at capacity.
	 */
	public boolean isScreenAtCapacity(DrawInformation drawInfo)
	{
		// Check to see whether or not the next item will fit on the screen
		Rect itemLoc = (Rect)drawInfo.location;
		// The line position must be a valid index into Skin.getLineLocations().
		Rect lineLoc =
			Skin.getLineLocations()[
				((LineFeature)getFeature().getData()).getPosition()];

		// An item is out when its top is at or below the line's bottom edge. For a line at y 40
		// with height 30, that means items at y 70 or more. isOffScreen uses the same test, so
		// keep the two in step.
		return itemLoc.getY() >= lineLoc.getHeight() + lineLoc.getY();
	}

	/**
	 * Do not show the call items that are offscreen.
	 */
	public boolean isOffScreen(DrawInformation drawInfo)
	{
		Rect itemLoc = (Rect)drawInfo.location;
		Rect lineLoc =
			Skin.getLineLocations()[
				((LineFeature)getFeature().getData()).getPosition()];

		return itemLoc.getY() >= lineLoc.getHeight() + lineLoc.getY();

	}

}
