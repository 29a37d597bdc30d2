package cip.g3.r2d;

import cip.callui.TraceDefaults;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.Timer;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The AnimatedGraphic class maintains an animated graphic that can be rendered to multiple
 * surfaces singularly or all at once.  The animation timer is linked to a cip.sys.ITimerListener
 * proxy created by the message queue manager given at the first registration, so the cell
 * changes are delivered on that manager's queue.
 */
public final class AnimatedGraphic implements cip.sys.ITimerListener {

	/** Initial vector size for targetSurfaces */
	private static final int INIT_VECTOR_SIZE = 10;

	/** proxy for the timer callback */
	private InterfaceProxy timerListener;

	/** The timer being used to switch frames */
	private Timer currentTimer;

	/** the surfaces to render to */
	private final Vector targetSurfaces;

	/** The cell strip resource for the bitmap graphic */
	private final Resource cellStrip;

	/** Duration to leave each cell */
	private final int[] durations;

	/** Frames in the graphic */
	private final int cells;

	/** Integral width of cells, the cells lie side by side in the strip */
	private final int cellWidth;

	/** Height of Strip */
	private final int cellHeight;

	/** surface constructor flags */
	private final int surfaceFlags;

	/** bitblt flags */
	private final int bltFlags;

	/** single rect for all of the cells src rect */
	private final Rect targetRect = new Rect(0, 0, 0, 0); // just store once for efficient recalls

	/** temporary rect */
	private final Rect tempRect = new Rect(0, 0, 0, 0);

	/** Current cell being rendered */
	private int currentCell;

	/** If animation is currently enabled */
	private boolean animationEnabled;

	/** Message Queue Manager owning the timerListener proxy */
	private MessageQueueManager queueManager;

	/** A name describing this animated graphic */
	private String name;

	/**
	 * Construct an AnimatedGraphic which uses a single frame resource.
	 * 
	 * @param name
	 *            The name of this graphic for human-readable id
	 */
	public AnimatedGraphic(final String name, final String cellStrip, final int surfaceFlags, final int bltFlags) {
		// A single-cell strip with a duration of 0 never arms the timer, so this graphic stays on
		// its one frame.
		this(name, new Resource(cellStrip), 1, new int[] { 0 }, surfaceFlags, bltFlags);
	}

	/**
	 * Construct an AnimatedGraphic which uses a single frame resource.
	 * 
	 * @param name
	 *            The name of this graphic for human-readable id
	 */
	public AnimatedGraphic(final String name, final Resource cellStrip, final int surfaceFlags, final int bltFlags) {
		this(name, cellStrip, 1, new int[] { 0 }, surfaceFlags, bltFlags);
	}

	/**
	 * Construct an animated graphic. Use construct that takes Resource for multiple instances.
	 * 
	 * @param name
	 *            The name of this AG
	 * @param cellStrip
	 *            The resource name of the CellStrip bitmap
	 * @param cells
	 *            Frames in the graphic
	 * @param durations
	 *            Duration to leave each cell
	 * @param surfaceFlags
	 *            Surface flags
	 * @param bltFlags
	 *            Blt flags
	 */
	public AnimatedGraphic(final String name, final String cellStrip, final int cells, final int[] durations,
			final int surfaceFlags, final int bltFlags) {
		this(name, new Resource(cellStrip), cells, durations, surfaceFlags, bltFlags);
	}

	/**
	 * Construct an animated graphic from an already acquired reource.
	 * 
	 * @param name
	 *            The name of this AG
	 * @param cellStrip
	 *            The CellStrip bitmap resource
	 * @param cells
	 *            Frames in the graphic
	 * @param durations
	 *            Duration to leave each cell
	 * @param surfaceFlags
	 *            Surface flags
	 * @param bltFlags
	 *            Blt flags
	 */
	public AnimatedGraphic(final String name, final Resource cellStrip, final int cells, final int[] durations,
			final int surfaceFlags, final int bltFlags) {

		// set the flags and leave empty the vector
		targetSurfaces = new Vector(INIT_VECTOR_SIZE);
		// Animation starts enabled, so the first registration that has a queue manager arms the
		// timer if the first duration is positive.
		animationEnabled = true;
		this.surfaceFlags = surfaceFlags;
		this.bltFlags = bltFlags;
		// The array is stored by reference and indexed by currentCell, so it must hold at least
		// cells entries. copy() shares the same array.
		this.durations = durations;
		this.cells = cells;
		currentCell = 0;

		// set name and resource
		this.name = name;
		this.cellStrip = cellStrip;

		// setup cell-width and height
		cellWidth = this.cellStrip.getWidth() / cells;
		cellHeight = this.cellStrip.getHeight();

		// setp up source rect
		targetRect.setWidth(cellWidth);
		// Width and height are fixed here; render() only moves x to select the cell.
		targetRect.setHeight(cellHeight);
	}

	/**
	 * Make an indetical copy of this AnimatedGraphic. This is recommended for multiple copies.
	 * 
	 * @return Copy of this AnimatedGraphic
	 */
	public AnimatedGraphic copy() {
		// The copy gets a new Resource built from the strip's name and starts with no queue
		// manager, so it can be registered on a different one.
		return new AnimatedGraphic(name + "-copy", cellStrip.getName(), cells, durations, surfaceFlags, bltFlags);
	}

	/**
	 * event fired when timer canceled method needed to impelement cip.sys.ITimerListener but not
	 * used in this implementation
	 * 
	 * @param timer
	 *            The Timer that was cancelled
	 */
	@Override
	public void timerCanceled(final Timer timer) {
	}

	/**
	 * event fired when timer fired method needed to impelement cip.sys.ITimerListener or direct
	 * callback for nextCell
	 * 
	 * @param timer
	 *            The Timer that fired
	 */
	@Override
	public void timerFired(final Timer timer) {
		// Reached through the proxy, so it runs on the queue of the manager from the first
		// registration.
		nextCell();
	}

	/**
	 * Forcefully goto the next cell in the graphic
	 */
	public void nextCell() {
		// Wraps around. With 4 cells the index runs 0, 1, 2, 3, 0.
		if (++currentCell >= cells) {
			currentCell = 0;
		}
		render();
	}

	/**
	 * Debugging help
	 * 
	 * @return Description of this
	 */
	@Override
	public String toString() {
		return "AG: " + name;
	}

	/**
	 * Enable or disable the animation for this graphic
	 * 
	 * @param enable
	 *            False to stop animation, true to restart the interval
	 */
	public void enableAnimation(final boolean enable) {

		// if want on either start timer, or restart at current durration
		if (enable) {
			// The timer is re-armed only when coming out of the disabled state, so repeated
			// enables do not restart the interval. currentCell was kept, so the animation resumes
			// on the same cell.
			if (!animationEnabled) {
				if (durations[currentCell] > 0 && currentTimer != null) {
					currentTimer.setInterval(durations[currentCell], 1 /*run once*/);
				}
			}
			animationEnabled = true;
		} else { // stop
			// currentCell is left unchanged while disabled.
			animationEnabled = false;
			if (currentTimer != null) {
				currentTimer.cancel();
			}
		}
	}

	/**
	 * Add a surface to the rendering set of this AG. If this is the initial surface, the current
	 * cell is rendered to all targets.
	 * 
	 * @param rp
	 *            Render pair for both what to render and where
	 * @param qman
	 *            Synchronized message queue manager for timers
	 * @return The handle of the render pair, 0 if it could not be registered
	 */
	public int registerInstance(final RenderPair rp, final MessageQueueManager qman) {

		// get key for this RenderPair
		final int rpHashCode = rp.hashCode();

		// a zero key can't be used as a handle
		if (rpHashCode == 0) {
			// Callers use handle 0 to mean "not registered", so a pair hashing to 0 cannot be
			// stored.
			TraceDefaults.traceInterface.error(getClass().getName(), "?", "rp.hashCode value is zero.!!!");
			return 0;
		}

		// first registration sets the queue manager
		if (queueManager == null) {
			// The first registration fixes the manager. A null manager leaves this field null, so
			// a later registration with a non-null manager still creates the timer.
			queueManager = qman;

			// if a non-null manager was given, alloc local vars
			if (qman != null) {
				timerListener = qman.createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
				currentTimer = new Timer((ITimerListener.Proxy) timerListener, "AnimatedGraphic"); // callback to nextCell
				currentTimer.disableCancelCallBack();
			} else { // otherwise no timer is used
				timerListener = null;
				currentTimer = null;
			}
		}

		// if queueManager already set, and is a different one, illegal arg, not supported
		else if (queueManager != qman) {
			// There is one timer posting to one queue, so every registration must pass the same
			// manager. Use copy() for another.
			throw new IllegalArgumentException("AnimatedGraphic(" + name
					+ ") doesn't support multi-threaded rendering -- use copy()");
		}

		synchronized (targetSurfaces) {
			targetSurfaces.addElement(rp);
		}

		// if positive duration and enabled, restart timer
		if (durations[currentCell] > 0 && animationEnabled && currentTimer != null) {
			// Every registration restarts the current cell's full duration.
			currentTimer.setInterval(durations[currentCell], 1 /*run once*/);
		}

		// if this is the first surface to be added, render once
		if (targetSurfaces.size() == 1) {
			// Only the first surface triggers render(), which draws all targets and sets
			// targetRect's x for the current cell.
			render();
		}

		// set the target rect
		rp.rr = rp.isRelative ? new Rect(rp.p.getX() + rp.rp.getX(), rp.p.getY() + rp.rp.getY(), targetRect.getSize()
				.getX(), targetRect.getSize().getY()) : new Rect(rp.p, targetRect.getSize());

		// Render the bck first
		if (rp.crr == null) {
			// The background is drawn before the cell so the cell lands on top. crr, when set,
			// takes the place of rr.
			rp.r.render(rp.rr, rp.s, rp.p, rp.rp, bltFlags);
		} else {
			rp.r.render(rp.crr, rp.s, rp.p, rp.rp, bltFlags);
		}

		// targetRect still holds the x last set in render().
		cellStrip.draw(targetRect, rp.s, rp.p, rp.rp, bltFlags);

		// return the handle
		return rpHashCode;
	}

	/**
	 * Remove a surface from the rendering set of this AG, restoring its background. If this was
	 * the LAST surface, the animation is reset and the timer cancelled.
	 * 
	 * @param rpHashCode
	 *            Hash code of rp to remove
	 */
	public void unregisterInstance(final int rpHashCode) {
		unregisterInstance(rpHashCode, true);
	}

	/**
	 * Remove a surface from the rendering set of this AG. If this was the LAST surface, the
	 * animation is reset and the timer cancelled.
	 * 
	 * @param rpHashCode
	 *            Hash code of rp to remove
	 * @param restore
	 *            True to restore the background
	 */
	public void unregisterInstance(final int rpHashCode, final boolean restore) {

		// remove the render pair found with the given key
		synchronized (targetSurfaces) {
			for (int i = 0; i < targetSurfaces.size(); i++) {
				final RenderPair rp = (RenderPair) targetSurfaces.elementAt(i);
				// Handles are hash codes, so if two pairs share a hash only the first one is
				// removed.
				if (rp.hashCode() == rpHashCode) {

					// restore the original background
					if (restore && rpHashCode != 0) {
						rp.r.render(rp.rr, rp.s, rp.p, rp.rp, bltFlags);
					}
					targetSurfaces.removeElementAt(i);
					break;

				} // if hashCode matches
			} // for all render pairs
		} // synchronized

		// if the target list is empty, reset the animation
		if (targetSurfaces.isEmpty()) {
			// Once no surfaces remain, the next registration starts again from cell 0.
			currentCell = 0;
			if (currentTimer != null) {
				currentTimer.cancel();
			}
		}
	}

	/**
	 * Method to render onto any bitmap (offscreen, fb, etc.)
	 * 
	 * @param rpHashCode
	 *            Handle of RenderPair to render to
	 */
	public void renderInstance(final int rpHashCode) {

		for (int i = 0; i < targetSurfaces.size(); i++) {
			final RenderPair rp = (RenderPair) targetSurfaces.elementAt(i);
			if (rp.hashCode() == rpHashCode) {

				// Render the bck first
				if (rp.crr == null) {
					// Redraws this one pair at the current cell without advancing it.
					rp.r.render(rp.rr, rp.s, rp.p, rp.rp, bltFlags);
				} else {
					rp.r.render(rp.crr, rp.s, rp.p, rp.rp, bltFlags);
				}
				cellStrip.draw(targetRect, rp.s, rp.p, rp.rp, bltFlags);

				// if positive duration and enabled, restart timer
				if (durations[currentCell] > 0 && animationEnabled && currentTimer != null) {
					currentTimer.setInterval(durations[currentCell], 1 /*run once*/);
				}
				break;
			} // if hashCode matches
		} // for all render pairs
	}

	/** Render the current cell onto the target surfaces */
	private void render() {

		// if enable
		if (animationEnabled) {

			// if there are targets
			if (targetSurfaces.size() != 0) {
				synchronized (targetSurfaces) {

					// for all render pairs
					for (final Enumeration e = targetSurfaces.elements(); e.hasMoreElements();) {

						// render new cell on surface
						final RenderPair rp = (RenderPair) e.nextElement();

						// The cell's x offset in the strip. With 33-pixel cells, cell 2 starts at
						// x 66.
						targetRect.setX(cellWidth * currentCell);

						// set tempRect from rp.ref
						tempRect.setX(rp.p.getX());
						tempRect.setY(rp.p.getY());
						tempRect.setWidth(targetRect.getWidth());
						tempRect.setHeight(targetRect.getHeight());

						// Render the bck first
						if (rp.crr == null) {
							// The same background rect that registerInstance stores in rr.
							rp.r.render(rp.isRelative ? new Rect(rp.p.getX() + rp.rp.getX(), rp.p.getY()
									+ rp.rp.getY(), targetRect.getSize().getX(), targetRect.getSize().getY())
									: new Rect(rp.p, targetRect.getSize()), rp.s, rp.p, rp.rp, bltFlags);
						} else {
							rp.r.render(rp.crr, rp.s, rp.p, rp.rp, bltFlags);
						}
						cellStrip.draw(targetRect, rp.s, rp.p, rp.rp, bltFlags);
					}
				}
			}

			// if positive duration, restart timer
			if (durations[currentCell] > 0 && currentTimer != null) {
				// The timer runs once, so each render arms the next step. A duration of 0 or less
				// ends the chain on that cell.
				currentTimer.setInterval(durations[currentCell], 1 /*run once*/);
			}
		}
	}

	/**
	 * The getSize method returns the size of a single cell.
	 * 
	 * @return The size.
	 */
	public Size getSize() {
		return new Size(cellWidth, cellHeight);
	}

	/**
	 * The getWidth method returns the integral width of this AG's single cell.
	 * 
	 * @return The width.
	 */
	public int getWidth() {
		return cellWidth;
	}

	/**
	 * The getHeight method returns the integral height of this AG.
	 * 
	 * @return The height.
	 */
	public int getHeight() {
		return cellHeight;
	}

	/**
	 * The getResourceName method returns cell-strip array's name.
	 * 
	 * @return The name of the CellStrip.
	 */
	public String getResourceName() {
		return cellStrip.getName();
	}

	/** dispose method. */
	public void dispose() {

		// tear down timer and callbacks
		if (currentTimer != null) {
			// The timer is cancelled before its proxy is removed from the manager.
			currentTimer.cancel();
		}

		// undefine callbacks or ignore
		if (queueManager != null) {
			queueManager.removeProxy(timerListener);
			queueManager = null;
		}
		// The strip resource is disposed even if copies built from its name are still in use.
		cellStrip.dispose();

		// delete vector
		targetSurfaces.removeAllElements();
	}

	/**
	 * Whether animation is enabled for this graphic.
	 * 
	 * @return true if animation is enabled, false otherwise
	 */
	public boolean isAnimationEnabled() {
		return animationEnabled;
	}

	/**
	 * return the queue manager managing this Animation. It is set at the first registration of a
	 * renderpair; later registrations must use the same manager.
	 * 
	 * @return Queue managing this animation
	 */
	public MessageQueueManager getQueueManager() {
		return queueManager;
	}

	/**
	 * Set the queue manager managing this Animation class.
	 * 
	 * @param manager
	 *            The queue manager
	 */
	public void setQueureManager(final MessageQueueManager manager) {
		// Replaces the manager. An existing proxy and timer are moved to the new manager.
		if (timerListener != null && queueManager != null && queueManager != manager) {
			currentTimer.cancel();
			queueManager.removeProxy(timerListener);
			timerListener = null;
			currentTimer = null;
			if (manager != null) {
				timerListener = manager.createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
				currentTimer = new Timer((ITimerListener.Proxy) timerListener, "AnimatedGraphic"); // callback to nextCell
				currentTimer.disableCancelCallBack();
				if (durations[currentCell] > 0 && animationEnabled && !targetSurfaces.isEmpty()) {
					currentTimer.setInterval(durations[currentCell], 1 /*run once*/);
				}
			}
		}
		queueManager = manager;
	}
}
