package cip.callui;

import cip.callagent.CallControlState;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Picks the sessions the session list shows for a filter (a line instance, all calls, alerting
 * calls or idle) and the entry to select. The results of the last pass are left in the static
 * fields itemToSelect, filterPrority and sizeBeforeIdleSessions.
 */
public class CallSessionFilter
{
    /** The list position to select after the last pass, or -1 for none (focus on the header). */
    public static int itemToSelect = -1;

    /** The highest priority (lowest SimpleFilterState value) of the sessions of the last filter. */
    public static int filterPrority = SimpleFilterState.STATE_ONHOOK;

    /** The number of call sessions the last pass put in the list. */
    public static int sizeBeforeIdleSessions = 0;

    private CallSessionFilter()
    {
    }

    /**
     * Fills filteredSessions (call number to session, in list order) with the sessions of the
     * filter and sets the static results.
     *
     * @param filter a line instance, or CallUiConstants.SESSION_FILTER_ALL, _ALERTING or _IDLE.
     * @param selectedIndex the list position selected before the pass, or -1.
     * @param targetCallNumber the call number to select, or 0 for none.
     * @param phoneIdle whether the phone was idle before the pass.
     * @param allSessions every session of every line.
     * @param filteredSessions the map to fill.
     */
    public static void filterSessionList(int filter, int selectedIndex, int targetCallNumber, boolean phoneIdle,
                                         List allSessions, Map filteredSessions)
    {
        Integer selectedCall = null;
        synchronized (filteredSessions)
        {
            int pos = 0;
            for (Iterator it = filteredSessions.keySet().iterator(); it.hasNext(); pos++)
            {
                Integer key = (Integer) it.next();
                if (pos == selectedIndex)
                {
                    selectedCall = key;
                }
            }
            filteredSessions.clear();
        }

        List shown = new ArrayList();
        int priority = SimpleFilterState.STATE_ONHOOK;
        synchronized (allSessions)
        {
            for (int i = 0; i < allSessions.size(); i++)
            {
                SessionItemModel session = (SessionItemModel) allSessions.get(i);
                if (session.getCallState() == CallControlState.INACTIVE.getId() || !isInFilter(session, filter))
                {
                    continue;
                }
                int p = SimpleFilterState.mapCallStateToPriority(session.getCallState(), isIntercomSession(session),
                    session.getVideoAvail());
                if (p < priority)
                {
                    priority = p;
                }
                if ((isConsultationCall(session) || session.isPrivate()) && !session.isFacCmcEnabled())
                {
                    continue;
                }
                shown.add(session);
            }
        }
        Collections.sort(shown);

        int target = -1;
        int previous = -1;
        int alerting = -1;
        synchronized (filteredSessions)
        {
            for (int i = 0; i < shown.size(); i++)
            {
                SessionItemModel session = (SessionItemModel) shown.get(i);
                Integer key = new Integer(session.getCallNumber());
                filteredSessions.put(key, session);
                if (targetCallNumber != 0 && session.getCallNumber() == targetCallNumber)
                {
                    target = i;
                }
                if (key.equals(selectedCall))
                {
                    previous = i;
                }
                if (alerting < 0 && SimpleFilterState.mapCallStateToPriority(session.getCallState(), false, 0)
                    == SimpleFilterState.STATE_ALERTING)
                {
                    alerting = i;
                }
            }
        }

        filterPrority = priority;
        sizeBeforeIdleSessions = shown.size();
        if (shown.size() == 0)
        {
            itemToSelect = -1;
        }
        else if (target >= 0)
        {
            itemToSelect = target;
        }
        else if (previous >= 0 && !phoneIdle)
        {
            itemToSelect = previous;
        }
        else if (alerting >= 0)
        {
            itemToSelect = alerting;
        }
        else
        {
            itemToSelect = 0;
        }
    }

    /**
     * @return whether the session belongs to the filter.
     */
    private static boolean isInFilter(SessionItemModel session, int filter)
    {
        if (filter == CallUiConstants.SESSION_FILTER_ALL)
        {
            return true;
        }
        if (filter == CallUiConstants.SESSION_FILTER_ALERTING)
        {
            return SimpleFilterState.mapCallStateToPriority(session.getCallState(), false, 0)
                == SimpleFilterState.STATE_ALERTING;
        }
        if (filter == CallUiConstants.SESSION_FILTER_IDLE)
        {
            return false;
        }
        if (filter == 1 && isAllCallsOnPrimary())
        {
            return !isIntercomSession(session) || session.getLineInstance() == 1;
        }
        return session.getLineInstance() == filter;
    }

    /**
     * @return whether the primary line shows the calls of all lines
     *         (device.settings.config.vendorconfig.allcallsonprimary).
     */
    public static boolean isAllCallsOnPrimary()
    {
        String name = "device.settings.config.vendorconfig.allcallsonprimary";
        if (!SystemManager.getPropertyManager().propertyExists(name))
        {
            return false;
        }
        return ((BooleanProperty) SystemManager.getPropertyManager().getProperty(name)).getValue();
    }

    public static boolean isIntercomSession(SessionItemModel session)
    {
        return session != null && session.isIntercomCall();
    }

    /**
     * @return whether the state is one of a call in talk (connected or whisper).
     */
    public static boolean isConnectedSession(int callState)
    {
        return callState == CallControlState.CONNECTED.getId() || callState == CallControlState.WHISPER.getId();
    }

    /**
     * @return whether the session is consulted for a transfer or a conference.
     */
    public static boolean isConsultationCall(SessionItemModel session)
    {
        return session.getCallHandle().isTrsfConsulted() || session.getCallHandle().isConfConsulted();
    }

    /**
     * @return whether the session is in a state the user brought about by starting a call.
     */
    public static boolean isUserInvokedState(SessionItemModel session)
    {
        int state = session.getCallState();
        return state == CallControlState.OFFHOOK.getId() || state == CallControlState.DIALING.getId()
            || state == CallControlState.PROCEEDING.getId() || state == CallControlState.RINGOUT.getId();
    }

    /**
     * @return whether the session takes two entries of the list; a call session takes one.
     */
    public static boolean isExpandedSession(SessionItemModel session)
    {
        return session != null && session.isExpandedBottom();
    }
}
