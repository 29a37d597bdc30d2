package cip.g3.r2d;

import cip.comp.RingToneWidget2DisplayIF;
import cip.sys.ITimerListener;
import cip.sys.Timer;

/** RingToneBarWidget Implementation file. The class RingToneBarWidget is a short time control bar
 *  that fills step by step on a timer to give the user a visual notification.
 *  This widget does not respond to key presses; it keeps only a certain time period
 *  in a particular state.
 *
 */
public class RingToneBarWidget extends Widget implements ITimerListener {

	/**
	 * DEFAULT_MAX.
	 */
	public static int DEFAULT_MAX = 2;

	/**
	 * DEFAULT_INTERVAL.
	 */
	public static long DEFAULT_INTERVAL = 1000;

	/**
	 * shaftPortionRect.
	 */
	private Rect shaftPortionRect;

	/**
	 * dynPortionRect.
	 */
	private Rect dynPortionRect;



	/**
	 * Maximum display state that this ring tone bar can be.
	 */
	private int max = DEFAULT_MAX;

	/**
	 * Current display state.
	 */
	private int current = 0;

 /**
  * pUpperLeft.
  *
  */
	private Point pUpperLeft;

	/**
	 * timerProxy.
	 */
	private ITimerListener.Proxy timerProxy = null;

	/**
	 * currentTimer.
	 */
	private Timer currentTimer = null;

	/**
	 * Time interval of invalidation.
	 */
	private long timeInterval = DEFAULT_INTERVAL;

	/**
	 * if Bar is Rendering.
	 */
	private boolean isRendering = false;

	/** RingToneBarWidget Constructor.
	 *
	 * @param widgetDisplay The input RingTone Widget Display paased in to the
	 *  RingToneBarWidget instance when it is constructed.
	 * @param window The window of the RingTone Bar Widget.
	 * @param rect Rect of the RingTone Bar Widget.
	 * @param background BackgroundIF of the RingTone Bar Widget.
	 * @param relativeLocation RelativeLocation of the RingTone Bar Widget.
	 */
	public RingToneBarWidget(RingToneWidget2DisplayIF widgetDisplay, WidgetWindow window, Rect rect,
			BackgroundIF background, Point relativeLocation) {
		super(widgetDisplay, window, rect, background, relativeLocation);

		// Fresh Rect objects are built from the skin values, so this widget keeps its own
		// rectangles apart from the skin's. dynPortionRect holds the full fill width that render()
		// scales from.
		shaftPortionRect =
			new Rect(Skin.RESOURCE_RINGTONE_BAR_SHAFT.getRect().getX(),
			    Skin.RESOURCE_RINGTONE_BAR_SHAFT.getRect().getY(),
			    Skin.RESOURCE_RINGTONE_BAR_SHAFT.getRect().getWidth(),
			    Skin.RESOURCE_RINGTONE_BAR_SHAFT.getRect().getHeight());
		dynPortionRect =
			new Rect(Skin.RESOURCE_RINGTONE_BAR_DYN.getRect().getX(),
			    Skin.RESOURCE_RINGTONE_BAR_DYN.getRect().getY(),
			    Skin.RESOURCE_RINGTONE_BAR_DYN.getRect().getWidth(),
			    Skin.RESOURCE_RINGTONE_BAR_DYN.getRect().getHeight());

		// render() overwrites x and y on every call, so the value set here only matters until the
		// first render.
		pUpperLeft= new Point(rect.getUpperLeft(), relativeLocation);

		current = 0;
	}

	/** The method render() is to paint the ring tone bar with a certain dynamic rendering state.
	 * The base plate of the ring tone bar is painted here in addition to its rendering state graphics.
	 *
	 * This render method calls render(boolean) with invalidation of the parent.
	 * @see #render(boolean)
	 */

	public void render() {
		render(true);
	}

	/** The method render(boolean) is to paint the ring tone bar with a certain dynamic rendering state.
	 * The base plate of the ring tone bar is painted here in addition to its rendering state graphics.
	 * @param invalidateParent Boolean value passed into the render method to tell the processor if the
	 *  invalidate operation needs to paint the parent window again.
	 */
	public void render(boolean invalidateParent) {

		if (getVisible()) {
			super.renderBackground();

			// The position is reset from rect and relativeLocation each time because the reversed
			// layout branch below shifts x. Without the reset that shift would pile up across
			// renders.
			pUpperLeft.x = rect.getX() + relativeLocation.getX();
			pUpperLeft.y = rect.getY() + relativeLocation.getY();

			// Draw Bar Shape here.
			Skin.RESOURCE_RINGTONE_BAR_SHAFT.draw(shaftPortionRect, parent
					.getSurface(), pUpperLeft, 0);

			// Draw Bar Dynamic Portion
			float dynWidth = ((float) dynPortionRect.getWidth());

			// Float division keeps partial fills. For example, current 1, max 4 and width 100 give
			// 25, where integer division would give 0. setMax keeps max at 1 or more, so the
			// divisor is never zero. current can equal max here, which draws the full width.
			int dynLength = (int) (((float) current / max) * dynWidth);

			Rect dynPortionDyn =
				new Rect(dynPortionRect.getX(), dynPortionRect.getY(), dynLength, dynPortionRect.getHeight());

			if (Skin.isUserInterfaceReversed()) {
				// In reversed layouts the fill grows from the right edge. With width 100 and
				// dynLength 25, x moves right by 75. When current equals max the shift would be 0,
				// so it is skipped.
				if (current < max) {
					// right-align the filled part for reversed layouts
					pUpperLeft.x = (int) (pUpperLeft.x + (dynWidth - dynLength));
				}
			}
			Skin.RESOURCE_RINGTONE_BAR_DYN.draw(dynPortionDyn, parent.getSurface(),
					pUpperLeft, 0);

			if (invalidateParent) {
				parent.invalidate(rect, relativeLocation);
			}
		}
	}

	/** This method setMax() is to set the upper bound of the max member.
	 *
	 * @param max The input max passed into this setMax() method.
	 * This value indicates the upper bound of the dynamic state rendering
	 *  part of the RingTone bar.
	 */
	public void setMax(int max) {
		// Values below 1 fall back to DEFAULT_MAX, which keeps the divisor in render() above zero.
		if (max < 1) {
			this.max = DEFAULT_MAX;
		} else {
			this.max = max;
		}
	}

	/** This method getMax() is to get the upper bound of the max member.
	 *
	 * @return int The return max value is the upper bound of the dynamic state rendering
	 *  part of the RingTone bar.
	 */
	public int getMax() {
		return max;
	}

	/** This method setTimeInterval() is to set the repaint frequency,
	 *  i.e. time interval for repaintType.
	 *
	 * @param timeInterval The input time interval passed into the setTimeInterval() method
	 */
	public void setTimeInterval(long timeInterval) {
		// Values below 1 fall back to DEFAULT_INTERVAL, so the timer never gets a zero or negative
		// interval.
		if (timeInterval < 1) {
			this.timeInterval = DEFAULT_INTERVAL;
		} else {
			this.timeInterval = timeInterval;
		}
	}

	/** This method getTimeInterval() is get the time interval for repaintType.
	 *
	 * @return long The time interval that previously set by setTimerInterval() method.
	 */
	public long getTimeInterval() {
		return timeInterval;
	}

	/** This method setCurrent() is to set the current dynamic rendering state.
	 *
	 * @param current The input current is the current dynamic rendering state of the rendering bar.
	 */
	public void setCurrent(int current) {
		if ((current < 0) || (current >= max)) {
			this.current = 0;
		} else {
			this.current = current;
		}
	}

	/** This method getCurrent() is to get the current dynamic rendering state.
	 *
	 * @return int The return value current is the current dynamic rendering state of the rendering bar.
	 */
	public int getCurrent() {
		return current;
	}

	/** This method startRender() is to start the rendering bar with setMax and getTimerInterval initialized values.
	 *  Note that timeInterval must be more than 0 and the max must be more than zero.
	 *  The comment kind of the timer constructed durning this startRender() method
	 *   is "RingToneBar start".
	 */
	public void startRender() {
		// The flag is set before the first paint and stays true until stopRender(), even after the
		// timer has ended on its own.
		isRendering = true;
		render();

		// The proxy is created once and reused by later starts. stopRender() and dispose() remove
		// it, and the next start builds a new one.
		if (timerProxy == null) {
			timerProxy = (Proxy)display.getQueueManager().createProxy(
					new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
		}

		if (currentTimer == null) {
			// Starting from current 0, timerFired needs max + 1 firings to reach its cancel. With
			// max 2, firings 1 and 2 paint the bar and firing 3 pushes current to 3 and cancels.
			currentTimer = new Timer(timerProxy, timeInterval, max + 1,
					"RingToneBar start");
			currentTimer.disableCancelCallBack();
		} else {
			// An existing timer is re-armed with the current interval and max instead of creating
			// a second timer on the same proxy.
			currentTimer.setInterval(timeInterval, max + 1);
		}
	}

	/** This method stopRender() is to stop the rendering bar.
	 * It cancels the timer, removes the timer proxy, resets the current state
	 *  and hides the bar.
	 */
	public void stopRender() {
		if (currentTimer != null) {
			currentTimer.cancel();
			currentTimer = null;
		}
		// The proxy is removed only when a queue manager exists. Otherwise timerProxy keeps its
		// value and the next start reuses it.
		if (display.getQueueManager() != null && timerProxy != null) {
			display.getQueueManager().removeProxy(timerProxy);
			timerProxy = null;
		}
		// current goes back to 0 only here, so the next startRender() fills from empty.
		current = 0;
		hide(false);
		parent.invalidate(rect, relativeLocation);
		isRendering = false;
	}

	/**
	 * @see cip.g3.r2d.Widget#dispose()
	 */
	public void dispose() {
		// The timer and proxy are released the same way as in stopRender(), but the bar is not
		// hidden and current is left as it is.
		super.dispose();

		if (currentTimer != null) {
			currentTimer.cancel();
			currentTimer = null;
		}

		if (display.getQueueManager() != null && timerProxy != null) {
			display.getQueueManager().removeProxy(timerProxy);
			timerProxy = null;
		}
	}

	/**
	 * @see cip.sys.ITimerListener#timerCanceled(Timer)
	 */
	public void timerCanceled(Timer t) {
		//empty
	}

	/**
	 * @see cip.sys.ITimerListener#timerFired(Timer)
	 */
	public void timerFired(Timer t) {
		// current is not reset when the timer ends. Only stopRender() returns it to 0.
		current++;

		// When current equals max, the full bar is painted. The next firing cancels without
		// painting, so the full bar stays until stopRender(). currentTimer is cleared so the next
		// startRender() builds a new timer.
		if (current > max) {
			if (currentTimer != null) {
				currentTimer.cancel();
				currentTimer = null;
			}
		} else {
			render();
		}
	}

	public boolean isRendering() {
		return isRendering;
	}
}
