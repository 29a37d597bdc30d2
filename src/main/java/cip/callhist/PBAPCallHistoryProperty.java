package cip.callhist;

import cip.callagent.CallControlState;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallType;
import cip.sys.SystemManager;

/**
 * A call history list of a mobile phone connected over Bluetooth (device.pbapcalls.missed,
 * .received, .placed, and .all for the whole history), as phone book access reads it. The lists
 * are not stored: they are read again each time the mobile phone connects. Clearing the whole
 * history clears the missed, received and placed lists with it.
 */
public class PBAPCallHistoryProperty extends CallHistoryProperty
{
    static final String ALL_CALLS = "device.pbapcalls.all";
    private static final String[] LISTS = {"device.pbapcalls.missed", "device.pbapcalls.received",
        "device.pbapcalls.placed"};

    public PBAPCallHistoryProperty()
    {
        super();
    }

    /**
     * @return the list with the property name <i>name</i>; it is created, empty, when it does
     *         not exist yet.
     */
    public static synchronized PBAPCallHistoryProperty getPBAPCallHistoryProperty(String name)
    {
        if (!SystemManager.getPropertyManager().propertyExists(name))
        {
            SystemManager.getPropertyManager().addProperty(new PBAPCallHistoryProperty(), name, false);
        }
        return (PBAPCallHistoryProperty) SystemManager.getPropertyManager().getProperty(name);
    }

    /**
     * Removes every call; the whole history takes the missed, received and placed lists with it.
     */
    public void clear()
    {
        if (ALL_CALLS.equals(getName()))
        {
            for (int i = 0; i < LISTS.length; i++)
            {
                if (SystemManager.getPropertyManager().propertyExists(LISTS[i]))
                {
                    getPBAPCallHistoryProperty(LISTS[i]).clear();
                }
            }
        }
        super.clear();
    }

    /**
     * One call of the history of the mobile phone, in the list it was read into. A call read from
     * the mobile phone has one caller and takes the time it was read as its time.
     */
    public static class PBAPCallHistoryItem extends CallHistoryProperty.CallHistoryItem
    {
        /** The list the call is in. */
        public PBAPCallHistoryProperty callHistory;

        /**
         * @param lineIndex the line instance of the call.
         * @param callReference the reference of the call (-1 for none).
         * @param state the last state of the call.
         * @param huntPilotUri the URI of the hunt pilot, which the list does not keep.
         */
        public PBAPCallHistoryItem(int lineIndex, String calledPartyName, String calledPartyNumber,
                                   String calledPartyUri, String callingPartyName, String callingPartyNumber,
                                   String callingPartyUri, String alternateCallingPartyNumber, Integer callReference,
                                   CallControlState state, String dn, String lineLabel, CallType callType,
                                   String huntPilotName, String huntPilotNumber, String huntPilotUri)
        {
            super(new CallHistoryProperty.CallerId[] {new CallHistoryProperty.CallerId(callingPartyName,
                      callingPartyNumber, alternateCallingPartyNumber, callingPartyUri, calledPartyNumber)},
                  calledPartyName, calledPartyNumber, calledPartyUri, huntPilotName, huntPilotNumber, lineIndex, dn,
                  lineLabel, System.currentTimeMillis(), "", callType == null ? 0 : callType.getId(), callType,
                  state.getId(), callReference == null ? -1 : callReference.intValue(), false, false);
        }
    }
}
