/*
 * Service module that keeps per-line missed-call counters in a static array and passes each change
 * to registered ICallHistoryListener objects. onPreload registers tracing, builds an IPC proxy and
 * registers the service. onLoad then subscribes to the provisioning flag and the missed-call list
 * and records the list's current size; it must run before any change event, because
 * propertyChanged reads missedCallProvisioned. propertyChanged compares the new list size with the
 * previous one to decide whether to clear all lines, bump one line, or just republish a count.
 * Other callers clear or shift array slots directly.
 */
package cip.callhist;

import cip.callagent.CallHistoryProperty;
import cip.callagent.CallHistoryProperty.CallHistoryItem;
import cip.callui.CallUi;
import cip.cfg.DeviceLines;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryMgr extends Module implements ICallHistory, IPropertyListener, Service
{
    private ICallHistory callHistoryIF;
    /**
     * Loops use indices 1 to the line count, and the two extra slots keep lineinstance+1 in bounds
     * when moveMissedCallBackward is called with the last line.
     */
    public static int[] numberMissedCalls = new int [DeviceLines.getEffectiveLineFeatureCount()+2];
    private List missedCallEventListener = new ArrayList();
    /**
     * Static and updated after each handled missed-list event.
     */
    private static int previousMissedCallCount = 0;
    /**
     * Lets propertyChanged drop a repeated event for the same last call.
     */
    private CallHistoryItem theLastCallHistory = null;
    private BooleanProperty missedCallProvisioned = null;

    public boolean onPreload()
    {
        if (super.onPreload())
        {
            //init the tracing
            TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.clearhistory, TraceDefaults.listener_clearhistory);

            // Create ipc stub to access the interface remotely
            callHistoryIF = (ICallHistory) getQueueManager().createProxy(new ICallHistory.Dispatcher(this), ICallHistory.FAMILY);

            // Register ourselves
            SystemManager.registerService(callHistoryClass == null ? (callHistoryClass = classForName("cip.callhist.ICallHistory")) : callHistoryClass, this);

            return true;
        }
        return false;
    }

    public boolean onLoad()
    {
        if (super.onLoad())
        {
            SystemManager.getPropertyManager().addListener(this, "device.callhist.missedcallsprovisioned");
            missedCallProvisioned = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callhist.missedcallsprovisioned");
            //add the callHistory as a listener
            CallHistoryProperty missedCallProp = (CallHistoryProperty) SystemManager.getPropertyManager().getProperty("device.calls.missed");
            missedCallProp.addListener(this);
            // Seeding from the current size means the first event is compared against real data
            // rather than 0.
            previousMissedCallCount = missedCallProp.getNumberCalls();
            return true;
        }
        return false;
    }

    // Return the ICallHistory proxy, otherwise defer to Module
    public Interface getInterface(Class intface)
    {
        if (intface.equals(callHistoryClass == null ? (callHistoryClass = classForName("cip.callhist.ICallHistory")) : callHistoryClass))
            return callHistoryIF;

        return super.getInterface(intface);
    }

    // callback when some property change occurred
    public void propertyChanged(Property property)
    {
        if (property.getName().equals("device.calls.missed"))
        {
            int numberCalls;
            CallHistoryProperty callHistProp = (CallHistoryProperty) property;
            numberCalls = callHistProp.getNumberCalls();

            // A size of 0 means the list was emptied, so every line is zeroed and its listeners
            // told.
            if (numberCalls == 0)
            {
                // missed call list was cleared
                for (int i=1; i<=DeviceLines.getEffectiveLineFeatureCount(); i++)
                {
                    numberMissedCalls[i] = 0;
                    updateMissedCall(i,numberMissedCalls[i]);
                }
            }
            else
            {
                // someone missed call
                if (previousMissedCallCount <= numberCalls)
                {
                    CallHistoryItem lastCall = callHistProp.getLastCall();
                    if(theLastCallHistory != null && theLastCallHistory.equals(lastCall))
                    {
                        TraceDefaults.traceInterface.warn(getClass().getName(), "propertyChanged()", "meet redundant PropertyChanged event");
                        return;
                    }
                    else
                        theLastCallHistory = lastCall;
                    int lineIndex = lastCall.getLineIndex();
                    // When provisioning is off the line is forced to 0. If the size is unchanged,
                    // it increments only while the size exceeds the line's count: size 5 with
                    // count 3 becomes 4, and count 5 stays 5. Growth of any amount adds exactly
                    // one.
                    if (!missedCallProvisioned.getValue())
                        numberMissedCalls[lineIndex] = 0;
                    else if (previousMissedCallCount == numberCalls)
                    {
                        if (numberCalls > numberMissedCalls[lineIndex])
                            numberMissedCalls[lineIndex]++;
                    }
                    else
                        numberMissedCalls[lineIndex]++;

                    updateMissedCall(lineIndex,numberMissedCalls[lineIndex]);
                }
                else
                {
                    // When the list shrinks, no counter is decremented; the line chosen for
                    // dialing is republished with negatives clamped to 0.
                    int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
                    if (numberMissedCalls[lineIndex] <= 0)
                        numberMissedCalls[lineIndex] = 0;
                    updateMissedCall(lineIndex,numberMissedCalls[lineIndex]);
                }
            }
            // The early return for a redundant event skips this update.
            previousMissedCallCount = numberCalls;
        }
        else if (property.getName().equals("device.callhist.missedcallsprovisioned"))
        {
            // Turning provisioning off zeros and republishes every line.
            if ( !missedCallProvisioned.getValue() )
                for (int i=1; i<=DeviceLines.getEffectiveLineFeatureCount(); i++)
                {
                    numberMissedCalls[i] = 0;
                    updateMissedCall(i,numberMissedCalls[i]);
                }
        }
    }

    public void propertyAdded(Property property) {}

    public void propertyRemoved(Property property) {}

    public void clear() {}

    public void missedCallNotify()
    {
        // Only non-zero counts are resent.
        for (int i=1; i<=DeviceLines.getEffectiveLineFeatureCount(); i++)
            if (numberMissedCalls[i] > 0)
                updateMissedCall(i,numberMissedCalls[i]);
    }

	public void removeCall(Integer id)
	{}

    public void clearMissedCallCount(int lineindex)
    {
        // Unlike clearMissedCall, this also notifies listeners.
        numberMissedCalls[lineindex] = 0;
        updateMissedCall(lineindex,0);
    }

    public void addCallHistoryListener(ICallHistoryListener listener)
    {
        missedCallEventListener.add(listener);
    }

    public void removeCallHistoryListener(ICallHistoryListener listener)
    {
        // remove drops only the first occurrence, so a listener added twice stays registered once.
        if (missedCallEventListener.contains(listener))
            missedCallEventListener.remove(listener);
    }

    private void updateMissedCall(int line,int count)
    {
        if(missedCallEventListener != null)
        {
            for (int i = 0; i < missedCallEventListener.size(); i++)
            {
                ICallHistoryListener listener = (ICallHistoryListener)missedCallEventListener.get(i);
                listener.missedCallUpdate(line, count);
            }
        }
    }

    public void clearMissedCall(int lineinstance)
    {
        // Zeros the slot without notifying listeners.
        numberMissedCalls[lineinstance] = 0;
    }

    public void moveMissedCallBackward(int lineinstance)
    {
       // Copies into the next slot rather than swapping, so both slots keep the same value; no
       // listener is notified.
       numberMissedCalls[lineinstance+1] = numberMissedCalls[lineinstance];
    }

    public void moveMissedCallForward(int lineinstance)
    {
       // Copies from the next slot, leaving that slot unchanged.
       numberMissedCalls[lineinstance] = numberMissedCalls[lineinstance+1];
    }

    //Custom method for returning a class for a given class name.
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // Wrapping the checked exception in an Error lets the lazy class lookups run inside
            // expressions without try blocks.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class callHistoryClass;
}
