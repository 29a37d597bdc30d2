/*
 * Drives a forwarding menu that follows one call on a single line. initialize subscribes a line
 * listener, a line-property listener and a request for the shared line resource; line events then
 * wrap each created call in a CallComponentFeature kept by name, and call events feed dial digits,
 * feature sets and state changes to the display. User features go either to a LineFeature or to
 * the command proxy of newCallFeature, and an END feature or the followed call turning INACTIVE
 * closes the component through removeMe. The pausing flag links pauseMe, resumeMe, dispose and
 * reservationRevoked so that a revoke during a pause keeps the reservation for a later resume.
 */
package cip.callui.model;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.ICall;
import cip.callagent.ICallListener;
import cip.callagent.ILine;
import cip.callagent.ILineListener;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.callagent.SoftKeyFeature;
import cip.callui.CallComponentFeature;
import cip.callui.CallUiHmvcEvents;
import cip.callui.FocusCallInfoIF;
import cip.callui.LineResource;
import cip.callui.TraceDefaults;
import cip.callui.market.OverviewContainer;
import cip.comp.ComponentModel;
import cip.go4.EditDisplayModelInformation;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.IResourceListener;
import cip.sys.InterfaceProxy;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.util.StringEnum;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * ForwardModel Class
 */
public class ForwardModel extends ComponentModel implements EditDisplayModelInformation, IFeatureListener,
		IResourceListener, FocusCallInfoIF
{
/**
 * MyLineListener Class
 */
private final class MyLineListener implements ILineListener
{
	/**
	 * Activation, weight, call order and most other line callbacks are accepted and ignored; only
	 * callCreated and callDisposed do work for this model.
	 */
	public final void activate (final boolean brandingAllowed,
															final int  lineWeight,
															final long weightInitTime)
	{}

	public final void deactivate ()
	{}

	public final void alternate (final int lineWeight, final long weightInitTime)
	{}

	public final void callOrder (final CallOrderArray co, final boolean brandingAllowed)
	{}

	/**
	 * Wraps a new call in a CallComponentFeature with its own call listener, stores it by name and
	 * copies the line's display settings onto it.
	 */
	public final void callCreated (final CallNumberHandle handle, final ICall call)
	{
		// The key is built from the call number, e.g. call number 3 gives "Call-3"; callDisposed
		// and startDigitIntercept look calls up with the same key.
		final String name = getCallName(handle.callNumber);
		// The listener proxy is subscribed to the call and kept inside the CallComponentFeature so
		// callDisposed and dispose can unsubscribe it from both the call and the application
		// proxy.
		final ICallListener.Proxy clproxy = (ICallListener.Proxy)getApplicationProxy().subscribe(ICallListener.FAMILY,
																																								new ICallListener.Dispatcher(new MyCallListener()));

		call.subscribe(clproxy);
		final CallComponentFeature ccf =new CallComponentFeature (name, (ICall.Proxy)call, clproxy,
																																handle.getExternalAppId(), handle.getUseExternalAppUI(), handle);

		// A second call with the same number replaces the earlier entry under that key.
		callFeatureList.put(name, ccf);

		// Only the first created call becomes newCallFeature here; later calls reach it only
		// through startDigitIntercept.
		if (newCallFeature == null)
			newCallFeature = ccf;

		// If the line property cannot be read, the display options of this call are left unset and
		// the error is only traced at debug level.
		try
		{
			final String lineName = LineProperty.createPropertyName(lineInstance);
			LineProperty lineProperty =(LineProperty)(SystemManager.getPropertyManager().getProperty(lineName));
			ccf.setDisplayOptions(	lineProperty.getDisplayOriginalDialedNumber(),
															lineProperty.getDisplayRedirectedDialedNumber(),
															lineProperty.getDisplayCallingLineId(),
															lineProperty.getDisplayCallingNameId());
		}
		catch(PropertyException e)
		{
			if (TraceDefaults.checkLevel(Level.DEBUG))
			{
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
			}
		}
	}

	public final void callDisposed (final CallNumberHandle  handle)
	{
		final String name = getCallName(handle.callNumber);
		// The entry stays in callFeatureList; only its listener subscriptions are dropped, and an
		// unknown name does nothing.
		final CallComponentFeature ccf =(CallComponentFeature)callFeatureList.get(name);

		if (ccf != null)
		{
			ccf.getCallCommandProxy().unsubscribe(ccf.getCallListenerProxy());
			getApplicationProxy().unsubscribe(ccf.getCallListenerProxy());
		}
	}

	public final void callBegin (final CallNumberHandle handle)
	{}

	public final void callEnd (final CallNumberHandle handle, final int numberOfCalls, boolean informConnectedCall)
	{}

	public final void featureChanged (final Feature feat)
	{}

	public void notifyInFocusAppName (String lineAppName)
	{}

	public void setLineWeight (int lineWeight, long weightInitTime) {
	}

	public void crossLineFeature(boolean onHook, int instance) {
	}
}

/**
 * MyCallListener Class
 */
private final class MyCallListener implements ICallListener
{
	/**
	 * Status text, feature lists and authorization requests are ignored by this model.
	 */
	public final void callStatus (final CallNumberHandle handle, final String str)
	{}

	public final void selectFeatureList (final CallNumberHandle handle,
																			 final CallControlFeatureList list)
	{}

	public void presentAuthorizationRequest (CallNumberHandle handle, AuthorizationFeature feature) {}

	/**
	 * Filters the soft-key set of the followed call and hands it to the view as its dynamic
	 * features.
	 */
	public final void selectFeatureSet (final CallNumberHandle handle,
																			final Feature[] list)
	{

        // Feature sets for any call other than the one recorded in callHandle are dropped.
        if(!handle.equals(callHandle))
        {
            //we only get events from the call this model is listening to
            return;
        }

		// The result has the input's length with kept features packed at the front, e.g. four
		// entries with one null and one messages key give two features followed by two empty
		// slots.
		final Feature[] newList = new Feature[list.length];
		int             total   = 0;
        Feature         aBoardRemove    =   null;

		for (int i = 0; i < list.length; i++)
		{
            Feature f = list[i];

			// Null entries and the messages soft key are left out of the menu.
			if(f == null || SoftKeyFeature.MESSAGES_SK_FEATURE.equals(f) )

			{
				continue;
			}

			newList[ total++ ] = f;
		}

		proxy.controlDynamicFeatures (newList);
	}

	/**
	 * Makes the intercepted call the one that receives keypad input and starts key handling with
	 * an empty dial buffer.
	 */
	public final void startDigitIntercept (final CallNumberHandle handle)    // if there must be displayed something in the LWC (speed dial or forwarding menu)
	{
		final String name = getCallName (handle.callNumber);
		CallComponentFeature feat =(CallComponentFeature)callFeatureList.get(name);

		// Switches newCallFeature only when the handle's call is known and differs from the
		// current one.
		if (newCallFeature != null && feat != null && !newCallFeature.equals (feat))
			newCallFeature = feat;

		newCallFeature.setDialBuffer ("", false);

		// The keypad listener is the command proxy of newCallFeature, which stopDigitIntercept
		// later unregisters.
		OverviewContainer.registerKeyPadListener(newCallFeature.getCallCommandProxy());
		OverviewContainer.enablePacifier ();
		startKeyEvents ();
	}

	public final void stopDigitIntercept (final CallNumberHandle handle)    // there must be no outputs in the LWC
	{
		// Unregisters whichever call is newCallFeature at this moment, matching the proxy
		// registered in startDigitIntercept as long as it has not changed since.
		OverviewContainer.unregisterKeyPadListener(newCallFeature.getCallCommandProxy());
		OverviewContainer.disablePacifier ();
	}

	public final void addDialCharacter (final CallNumberHandle handle, final char dialChar)
	{
		// Each digit is kept in dialBuffer and also shown on the display.
		dialBuffer.append (dialChar);
		addCharacter (String.valueOf(dialChar));
	}

	public final void addDialString (final CallNumberHandle handle, final String str)
	{}

	public final void removeDialCharacter (final CallNumberHandle handle)
	{
		// Only the display loses a character; dialBuffer is not shortened.
		backspace ();
	}

	/**
	 * Keeps the latest CallFeature for getFocusCallState and decides which call this model follows
	 * and when it closes.
	 */
	public final void featureChanged(final CallNumberHandle handle, final Feature feat)
	{
		newCallAgentFeature = (CallFeature)feat;

        // The first call reported in OFFHOOK state becomes the followed call; later OFFHOOK
        // reports do not replace it.
        if(callHandle == null && feat.getState() == CallControlState.OFFHOOK.getId())
        {
            //remember the call this model follows
            callHandle = handle;
        }

        // Handles are compared by getValue, so an INACTIVE report for the followed call closes the
        // component even if the handle object differs.
        if(callHandle != null && handle.getValue() == callHandle.getValue() && feat.getState() == CallControlState.INACTIVE.getId())
        {
            //call is Cleared
             removeMe();
        }

	}

	/**
	 * Moving the call to the background needs no action here.
	 */
	public final void activate (final CallNumberHandle handle, final boolean brandingAllowed)
	{}                                                  //the call goes background

}
// END inner class MyCallListener

		/**
		 * Updates the display options of the calls when the line property changes
		 */
		private final class MyPropertyListener implements IPropertyListener
{
			/**
			 * Reapplies the line's display options to every tracked call and marks each changed so
			 * its display refreshes; initialize also calls this once to apply the current
			 * settings.
			 */
			public void propertyChanged(cip.props.Property property)
			{
				if (property.getName().startsWith("device.callagent.lines"))
				{
					// Any property whose name has this prefix is treated as a LineProperty.
					final LineProperty lineProperty = (LineProperty)property;

					final Enumeration list = callFeatureList.elements();

					while (list.hasMoreElements())
					{
						final CallComponentFeature c = (CallComponentFeature)list.nextElement();

						c.setDisplayOptions(lineProperty.getDisplayOriginalDialedNumber(), lineProperty.getDisplayRedirectedDialedNumber(), lineProperty.getDisplayCallingLineId(), lineProperty.getDisplayCallingNameId());

						c.changed();
					}

				}
			}

			/**
			 * Adding or removing properties needs no action.
			 */
			public void propertyAdded(cip.props.Property property) {
			}

			public void propertyRemoved(cip.props.Property property) {
			}
}


/**
 * Subscription for line events, created in initialize and released in dispose.
 */
private InterfaceProxy lineEventProxy;
/**
 * True only between pauseMe and resumeMe or dispose; reservationRevoked reads it to decide whether
 * to keep the reservation.
 */
private boolean pausing = false;

private InterfaceProxy reservationEventProxy;
/**
 * Reservation on the shared line resource, requested in initialize and resumeMe and given up in
 * pauseMe and dispose.
 */
private ResourceReservation lineReservation;
private LineResource lineResource;

/**
 * Line feature subscription, attached to the line resource only while the reservation is granted.
 */
private InterfaceProxy featureEventProxy;
/**
 * Call whose command proxy receives invoked features and keypad input.
 */
protected CallComponentFeature newCallFeature;
/**
 * Latest feature reported for a call; null until the first featureChanged, which makes
 * getFocusCallState report INACTIVE.
 */
protected CallFeature newCallAgentFeature;

private StringBuffer dialBuffer = new StringBuffer(24);
protected String statusText;

/**
 * Tracked calls keyed by getCallName, holding CallComponentFeature values.
 */
protected Hashtable callFeatureList;
protected String editValue = "";

protected IPropertyListener thePropertyListener = new MyPropertyListener();

protected boolean isUseKate = true;

protected final int lineInstance;
protected final ILine lineCommandSink;
/**
 * Null until a call reaches OFFHOOK; afterwards it filters feature sets and detects the end of the
 * followed call.
 */
private CallNumberHandle callHandle;



		/**
		 * Constructor ForwardModel
		 *
		 * @param name
		 * @param text
		 * @param feature
		 * @param lineCommandSink
		 * @param lineInstance
		 */
		public ForwardModel(String name, String text, Feature feature, ILine lineCommandSink, int lineInstance)
{
	super (name, feature);
	this.statusText = text;
	this.lineCommandSink = lineCommandSink;
	this.lineInstance = lineInstance;

	// Created in the constructor so line events arriving after initialize already find the table.
	callFeatureList = new Hashtable();
}

		/**
		 * Method initialize
		 */
		protected void initialize ()
{
	setTitle(PhraseTags.getPhraseText(1413));
	setFullData (this);
	// The feature's data is the value shown, read as a String by getValue.
	setData (getValue());
	setStatus (createStatus(statusText));

	// register with the line command sink
	lineEventProxy= getApplicationProxy().subscribe(ILineListener.FAMILY, new ILineListener.Dispatcher(new MyLineListener()));
	// From here on callCreated and callDisposed fire for calls on this line.
	lineCommandSink.subscribe((ILineListener.Proxy )lineEventProxy);

	try
	{
		final String lineName = LineProperty.createPropertyName(lineInstance);
		Property property = SystemManager.getPropertyManager().getProperty(lineName);
		// The listener is added first and then run once by hand so existing calls start with the
		// current display settings.
		property.addListener(thePropertyListener);
		thePropertyListener.propertyChanged(property);
	}
	catch(PropertyException e)
	{
		if (TraceDefaults.checkLevel(Level.DEBUG))
		{
			TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
		}
	}

	// acquire a handle to the line resource
	// don't subscribe for line feature updates until active so that approvals are not done
	reservationEventProxy= getApplicationProxy().subscribe(IResourceListener.FAMILY, new IResourceListener.Dispatcher(this));
	lineResource= (LineResource )SystemManager.getResource("resource.line");
	lineReservation= lineResource.createReservation((IResourceListener )reservationEventProxy, 15);

	featureEventProxy= getApplicationProxy().subscribe(IFeatureListener.FAMILY, new IFeatureListener.Dispatcher(this));

	lineReservation.setRequested(true);
}

		/**
		 * Method featureInvoked
		 *
		 * @param feat
		 * @param timeout
		 */
		public void featureInvoked(Feature feat, int timeout)
{
	// if is for the line, send through to line
	if ((feat.getData() != null) && (feat.getData() instanceof LineFeature))
	{
		((LineFeature )feat.getData()).invoke(timeout);
		// Line features are run on the line and close the component at once.
		removeMe();
	}
	else
	{
        //system feature but this component doesn't use this value
		newCallFeature.getCallCommandProxy().featureInvoked(feat, 0);

		// END closes the component; other call features leave it open.
		if (feat != null && feat.getData() != null && feat.getData().equals(CallControlFeature.END.getData()))
			removeMe();
	}
}

		/**
		 * ComponentModel method
		 */
		protected void myPerformAction (final int type,
																		 final Object source,
																		 final Object data)
{
	// Only CALL_CONTROL_MODEL is handled; other event types are ignored.
	switch (type)
	{
			case CallUiHmvcEvents.CALL_CONTROL_MODEL:
				// data is cast to CallControlFeature, and the action counts as user interaction.
				featureInvoked((CallControlFeature )data, 0);
				userInteraction();
				break;
	}
}

		/**
		 * Method dispose
		 */
		protected void dispose ()
{
	// Keys are copied to an array first so the table is not walked while listeners are released;
	// every tracked call then loses its listener before the table is cleared.
	Object[] calls = callFeatureList.keySet().toArray();
	CallComponentFeature ccf;

	for (int i = 0; i < calls.length; i++)
	{
		ccf =(CallComponentFeature)callFeatureList.get(calls[i]);
		ccf.getCallCommandProxy().unsubscribe(ccf.getCallListenerProxy());
		getApplicationProxy().unsubscribe(ccf.getCallListenerProxy());
	}

	callFeatureList.clear();

	// unsubscribe from line event controlller
	getApplicationProxy().unsubscribe(lineEventProxy);
	// Line events stop both at the application proxy and at the line sink.
	lineCommandSink.unsubscribe((ILineListener.Proxy )lineEventProxy);

	try
	{
		final String lineName = LineProperty.createPropertyName(lineInstance);
		SystemManager.getPropertyManager().removeListener(thePropertyListener, lineName);
	}
	catch(PropertyException e)
	{
		if (TraceDefaults.checkLevel(Level.DEBUG))
		{
			TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
		}
	}

	// Cleared before yielding so that a later reservationRevoked disposes the reservation instead
	// of keeping it for a resume.
	pausing = false;
	// A granted reservation is only yielded here, leaving disposal and unsubscribing to
	// reservationRevoked if it follows; an ungranted one is disposed and its proxies dropped right
	// away.
	if(lineReservation.isGranted())
	{
		lineReservation.setRequested(false); // yields
	}
	else
	{
		lineReservation.dispose(); // dispose
		getApplicationProxy().unsubscribe(reservationEventProxy);
		getApplicationProxy().unsubscribe(featureEventProxy);
	}
}

		public boolean isPaused()
{
	return pausing;
}

		/**
		 * Method pauseMe
		 */
		protected void pauseMe ()
{
	// Set before yielding so that a revoke during the pause keeps the reservation and its proxies
	// for resumeMe.
	pausing = true;

	// yield
	lineReservation.setRequested(false);
}

		/**
		 * Method resumeMe
		 */
		protected void resumeMe ()
{
	// Requests the line again; reservationGranted then subscribes for line features once more.
	pausing = false;

	// request once again
	lineReservation.setRequested(true);
}

		public boolean useKate ()
{
	return isUseKate;
}

		/**
		 * Method getInputMode
		 *
		 * @return StringEnum
		 */
		public StringEnum getInputMode ()
{
	return KateProperty.KATE_TELEPHONE;
}

		/**
		 * Method getEditedValue
		 *
		 * @return String
		 */
		public String getEditedValue ()
{
	// editValue starts empty and is not changed within this class.
	return editValue;
}

		/**
		 * Method getValue
		 *
		 * @return String
		 */
		public String getValue ()
{
	return((String )getFeature().getData());
}

		/**
		 * Method getCallName
		 *
		 * @param callNumber
		 *
		 * @return String
		 */
		protected static final String getCallName (final int callNumber)
{
	// Turns a call number into the key used for callFeatureList, e.g. 12 becomes "Call-12".
	return "Call-"+callNumber;
}

		/**
		 * Returns string to be used in the title display area
		 *
		 * @return
		 */
		protected String getTitleString()
{
	return "";
}

		/**
		 * IResourceListener
		 *
		 * @param resReservation
		 * @param resource
		 */
		public final void resourceAdded(ResourceReservation resReservation, Resource resource)
{
	// no action
}

		public final void resourceRemoved(ResourceReservation resReservation, Resource resource)
{
	// no action
}

		/**
		 * Line features are subscribed only after the grant, so nothing reaches this model while
		 * it does not hold the line.
		 */
		public final void reservationGranted(ResourceReservation resReservation, Resource resource)
{
	// when we obtain a reservation, subscribe for line features
	((LineResource )resource).subscribe((IFeatureListener )featureEventProxy);
}

		/**
		 * Drops the line feature subscription and yields; when pausing, the reservation and
		 * proxies stay for resumeMe, otherwise they are disposed and unsubscribed.
		 */
		public final void reservationRevoked(ResourceReservation resReservation, Resource resource, boolean force)
{
	((LineResource )resource).unsubscribe();
	lineReservation.yield();

	if(!pausing)
	{
		// if not going to pause, then dispose
		lineReservation.dispose();
		getApplicationProxy().unsubscribe(featureEventProxy);
		getApplicationProxy().unsubscribe(reservationEventProxy);
	}
}

// FocusCallInfoIF
public final CallControlState getFocusCallState()
{
	// return INACTIVE if not instantiated
	if (!opened || newCallAgentFeature == null)
	{
		// Reports INACTIVE while the component is not opened or before any call feature has
		// arrived; otherwise the stored state id is mapped back to a CallControlState.
		return CallControlState.INACTIVE;
	}
	// return the state of the new call
	else
	{
		return CallControlState.getState(newCallAgentFeature.getState());
	}
}
}
