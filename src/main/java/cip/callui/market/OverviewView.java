/*
 * Runs the call UI's overview screen. It reacts to the events passed into myPerformAction, adding
 * or removing line, speed, dynamic-feature and 6962-line items in both the LineKeyManager and the
 * OverviewFullDisplay. The control is initialized lazily by the first REGISTERED or ADD_LINE
 * event, using initLock and hasInitialize, and is disposed on UNREGISTERED. UNREGISTERED also
 * clears the flag, so the next of those events initializes the control again. Opening and resuming
 * the view reapply the keypad and navigation help indices before the superclass runs, and the UP
 * and DOWN navigation keys send PREDIAL to the model.
 */
package cip.callui.market;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.callui.CallUiHmvcEvents;
import cip.callui.TraceDefaults;
import cip.cfg.DeviceLines;
import cip.comp.Component2ControlIF;
import cip.comp.TaskContainerView;
import cip.debug.utility.WiDebug;
import cip.logger.Level;

public class OverviewView extends TaskContainerView
{

	/**
	 * Every add, set and remove event is applied here as well as to the full display, so the two
	 * stay in step.
	 */
	private final LineKeyManager lineKeyManager;
	/**
	 * True once theControl.initialize() has run for the current registration; it is read and
	 * written only while holding initLock.
	 */
	private boolean hasInitialize = false;
	/**
	 * Monitor that makes checking and setting hasInitialize one step, so two events cannot both
	 * initialize the control.
	 */
	Object initLock = new java.lang.Object();

	/** Standard constructor. */
	public OverviewView(final Component2ControlIF componentControl, final LineKeyManager lineKM)
	{
		super(componentControl);
		this.lineKeyManager = lineKM;
	}

	public final void onInitialize()
	{
	}

	public final void onDispose()
	{
	}

	@Override
	protected final void processResume()
	{
		// Help indices are reapplied on each resume, before the superclass resume runs.
		setHelpIds();
		super.processResume();
	}

	@Override
	public final void openApp() {
		// Opening the app runs exactly the processOpen sequence.
		processOpen();
	}

	@Override
	protected final void processOpen()
	{
		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info(getClass().getName(),
					"?", "<== Overview View: processOpen ");
		WiDebug.print(this);
		System.out.println("theControl.getName() = "+theControl.getName());
		// The view is selected by the control's name first, then help ids are set, then the
		// superclass opens, and the onProcessOpen hook runs last.
		select(true,theControl.getName());
		setHelpIds();
		super.processOpen();
		onProcessOpen();
	}

	@Override
	protected final void processClose()
	{
		// The superclass closes first, and the onProcessClose hook runs after it.
		super.processClose();
		onProcessClose();
	}

	protected final void onChildOpened()
	{
		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info(getClass().getName(),
					"?", "<== Overview View: processChildOpened remove");
	}

	@Override
	protected final void processNavigationKey(final NavigationKey key)
	{
		// Every navigation key is handed to onNavigationKey, which is not final, so subclasses can
		// change the reaction.
		onNavigationKey(key);
	}

	protected final void setHelpIds()
	{
		setKeypadHelpIds();
		setNavigationHelpIds();
	}

	/**
	 * Dispatches on eventId and never reads dblock. The type of valueIn depends on the event: an
	 * item display for the ADD cases, a Feature for the SET and REMOVE cases, and any payload for
	 * CALL_CONTROL. Ids that are not listed fall to default and are ignored.
	 */
	protected final void myPerformAction(
			final int eventId,
			final Object dblock,
			final Object valueIn
	)
	{
		switch (eventId)
		{
		case CallUiHmvcEvents.REGISTERED: // registered
		{
			WiDebug.print(this, "############# : REGISTERED");
			// Checking and setting the flag under the lock makes initialize run once per
			// registration, even if ADD_LINE does the same check. processResume then reapplies the
			// help ids.
			synchronized (initLock) {
				if (!hasInitialize) {
					theControl.initialize();
					hasInitialize = true;
				}
			}
			processResume();
			break;
		}
		case CallUiHmvcEvents.UNREGISTERED: // unregistered
		{
			WiDebug.print(this, "############# : UNREGISTERED");
			// Clearing the flag lets a later REGISTERED or ADD_LINE initialize the control again
			// after the dispose below.
			synchronized (initLock) {
				hasInitialize = false;
			}
			// The key manager and the display's vertical line are cleared before the control is
			// disposed.
			lineKeyManager.removeAll();
			((OverviewFullDisplay)theControl.getFullDisplay()).hideVerticalLine();
			theControl.dispose(false, null);
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(),
					"?", "UE INFO CallUI - UNREGISTERED" );
			break;
		}
		case CallUiHmvcEvents.ADD_LINE: // add line
		{
			System.out.println("--->[OverviewView] ADD_LINE");
			// ADD_LINE also initializes the control lazily, in case it arrives before REGISTERED;
			// the other ADD cases do not.
			synchronized (initLock) {
				if (!hasInitialize) {
					theControl.initialize();
					hasInitialize = true;
				}
			}
			// The item is registered in the key manager and placed in the full display at its own
			// position.
			LineItemDisplay ld = (LineItemDisplay)valueIn;
			lineKeyManager.add(ld);
			((OverviewFullDisplay)theControl.getFullDisplay()).add(ld.getPosition(), ld);
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(),
					"?", "UE INFO CallUI - add() Line, position:" + ld.getPosition());
			break;
		}
		case CallUiHmvcEvents.ADD_SPEED: // add speed
		{
			SpeedItemDisplay sd = (SpeedItemDisplay)valueIn;
			lineKeyManager.add(sd);
			((OverviewFullDisplay)theControl.getFullDisplay()).add(sd.getPosition(), sd);
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(),
					"?", "CallUI - add() Speed");
			break;
		}
		case CallUiHmvcEvents.ADD_DYNAMIC_FEATURE: // add dynamic feature
		{
			System.out.println("--->[OverviewView] ADD_DYNAMIC_FEATURE");
			MyItemDisplay fd = (MyItemDisplay)valueIn;
			// Only items placed below the maximum line count register with this view. For example,
			// with a maximum of 6, positions 0 to 5 register, while position 6 or above is only
			// added to the manager and the display.
			if(fd.getPosition() < DeviceLines.getMaxLineCount())
				fd.register(this);
			lineKeyManager.add(fd);
			((OverviewFullDisplay)theControl.getFullDisplay()).add(fd.getPosition(), fd);
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(),
					"?", "CallUI - add() Dynamic");
			break;
		}
		case CallUiHmvcEvents.ADD_LINE_6962: // add 6962 line
		{
			System.out.println("--->[OverviewView] ADD_LINE 6962");
			LineItemDisplay6962 ld6962 = (LineItemDisplay6962)valueIn;
			lineKeyManager.add(ld6962);
			((OverviewFullDisplay)theControl.getFullDisplay()).add(
					ld6962.getPosition(), ld6962);
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(),
					"?", "CallUI - add() Line" );
			break;
		}
		case CallUiHmvcEvents.SET_LINE_FEATURE: // set line feature
			// The SET events only update the key manager's features; the full display is not
			// touched.
			lineKeyManager.setLineFeature((Feature)valueIn);
			break;
		case CallUiHmvcEvents.SET_SPEED_FEATURE: // set speed feature
			lineKeyManager.setSpeedFeature((Feature)valueIn);
			break;
		case CallUiHmvcEvents.SET_DYNAMIC_FEATURE: // set dynamic feature
			lineKeyManager.setDynamicFeature((Feature)valueIn);
			break;
		case CallUiHmvcEvents.REMOVE_LINE: // remove line
		{
			// Removal is done by Feature, in both the key manager and the full display.
			Feature lineFeature = (Feature)valueIn;
			lineKeyManager.removeLine(lineFeature);
			((OverviewFullDisplay)theControl.getFullDisplay()).remove(lineFeature);
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(),
					"?", "UE INFO CallUI - REMOVE_LINE, lineFeature:" + lineFeature.getLabel() );
			break;
		}
		case CallUiHmvcEvents.REMOVE_SPEED: // remove speed
		{
			Feature speedFeature = (Feature)valueIn;
			lineKeyManager.removeSpeed(speedFeature);
			((OverviewFullDisplay)theControl.getFullDisplay()).remove(speedFeature);
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(),
					"?", "UE INFO CallUI - REMOVE_SPEED, speedFeature:" + speedFeature.getLabel() );
			break;
		}
		case CallUiHmvcEvents.REMOVE_DYNAMIC_FEATURE: // remove dynamic feature
		{
			Feature dynamicFeature = (Feature)valueIn;
			lineKeyManager.removeDynamicFeature(dynamicFeature);
			((OverviewFullDisplay)theControl.getFullDisplay()).remove(dynamicFeature);
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(),
					"?", "UE INFO CallUI - REMOVE_DYNAMIC_FEATURE, dynamicFeature:" + dynamicFeature.getLabel() );
			break;
		}
		case CallUiHmvcEvents.CALL_CONTROL: // forwarded to the model
		{
			// Passed on to the model unchanged, under id CALL_CONTROL_MODEL.
			notifyModel(CallUiHmvcEvents.CALL_CONTROL_MODEL, valueIn);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Keypad keys 0 to 9, pound and star get consecutive help indices from 8000 to 8011.
	 */
	protected void setKeypadHelpIds()
	{
		this.getApplicationProxy().getKeypadFeature(KeypadKey.ZERO).setHelpIndex(
			8000);
		this.getApplicationProxy().getKeypadFeature(KeypadKey.ONE).setHelpIndex(
			8001);
		this.getApplicationProxy().getKeypadFeature(KeypadKey.TWO).setHelpIndex(
			8002);
		this.getApplicationProxy().getKeypadFeature(KeypadKey.THREE).setHelpIndex(
			8003);
		this.getApplicationProxy().getKeypadFeature(KeypadKey.FOUR).setHelpIndex(
			8004);
		this.getApplicationProxy().getKeypadFeature(KeypadKey.FIVE).setHelpIndex(
			8005);
		this.getApplicationProxy().getKeypadFeature(KeypadKey.SIX).setHelpIndex(
			8006);
		this.getApplicationProxy().getKeypadFeature(KeypadKey.SEVEN).setHelpIndex(
			8007);
		this.getApplicationProxy().getKeypadFeature(KeypadKey.EIGHT).setHelpIndex(
			8008);
		this.getApplicationProxy().getKeypadFeature(KeypadKey.NINE).setHelpIndex(
			8009);
		this.getApplicationProxy().getKeypadFeature(KeypadKey.POUND).setHelpIndex(
			8010);
		this.getApplicationProxy().getKeypadFeature(KeypadKey.STAR).setHelpIndex(
			8011);
	}
	/**
	 * UP and DOWN share one help index, while LEFT and RIGHT each get their own.
	 */
	protected void setNavigationHelpIds()
	{
		this.getApplicationProxy().getNavigationFeature(NavigationKey.UP).setHelpIndex(
			8087 );
		this.getApplicationProxy().getNavigationFeature(NavigationKey.DOWN).setHelpIndex(
			8087 );
		this.getApplicationProxy().getNavigationFeature(NavigationKey.LEFT).setHelpIndex(
			8164 );
		this.getApplicationProxy().getNavigationFeature(NavigationKey.RIGHT).setHelpIndex(
			8165 );
	}
	protected void onNavigationKey(final NavigationKey key)
	{
		// Only vertical navigation notifies the model; LEFT and RIGHT are ignored here.
		if (key.equals(NavigationKey.UP) ||
			key.equals(NavigationKey.DOWN))
			notifyModel(CallUiHmvcEvents.PREDIAL);
	}

	/**
	 * Empty hook that processOpen calls after the superclass open.
	 */
	protected void onProcessOpen()
	{
	}

	/**
	 * Empty hook that processClose calls after the superclass close.
	 */
	protected void onProcessClose()
	{
	}

}
