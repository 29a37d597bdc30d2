package cip.callagent;

import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * A call history list (device.calls.missed, .received, .placed, .all, ...): the calls that the
 * call history logger recorded, newest first, at most MAX_NUMBER_CALLS. The list is persistent:
 * it writes its calls with its attributes. Each change tells the listeners.
 */
public class CallHistoryProperty extends Property {

    /** The most calls a list keeps; the oldest are dropped. */
    public static final int MAX_NUMBER_CALLS = 100;

    private static final String PREFIX = "device.calls.";

    /** The calls, newest first. */
    private final Vector calls = new Vector();

    /**
     * An empty list (the property manager restores the stored calls into it).
     */
    public CallHistoryProperty() {
    }

    /**
     * The full property name of the list named <i>name</i> ("missed", "intercom", ...).
     */
    public static String getCallHistoryPropertyName(String name) {
        return name.startsWith(PREFIX) ? name : PREFIX + name;
    }

    /**
     * The list with the property name (or short name) <i>name</i>; it is created, empty and
     * persistent, when it does not exist yet.
     */
    public static synchronized CallHistoryProperty getCallHistoryProperty(String name) {
        String propertyName = getCallHistoryPropertyName(name);
        if (!SystemManager.getPropertyManager().propertyExists(propertyName)) {
            SystemManager.getPropertyManager().addProperty(new CallHistoryProperty(), propertyName, true);
        }
        return (CallHistoryProperty) SystemManager.getPropertyManager().getProperty(propertyName);
    }

    /* Reading */

    public synchronized int getNumberCalls() {
        return calls.size();
    }

    /**
     * The call at <i>index</i> (0 is the newest).
     *
     * @throws ArrayIndexOutOfBoundsException for an index outside the list.
     */
    public synchronized CallHistoryItem getCall(int index) {
        return (CallHistoryItem) calls.elementAt(index);
    }

    /**
     * The newest call, null when the list is empty.
     */
    public synchronized CallHistoryItem getLastCall() {
        return calls.isEmpty() ? null : (CallHistoryItem) calls.elementAt(0);
    }

    /** A copy of the calls, newest first. */
    public synchronized CallHistoryItem[] getCalls() {
        CallHistoryItem[] copy = new CallHistoryItem[calls.size()];
        calls.copyInto(copy);
        return copy;
    }

    /**
     * The newest call to each called number, newest first.
     */
    public synchronized List getUniqueCalledList() {
        DoublyLinkedList unique = new DoublyLinkedList();
        Vector numbers = new Vector();
        for (int i = 0; i < calls.size(); i++) {
            CallHistoryItem item = (CallHistoryItem) calls.elementAt(i);
            if (!numbers.contains(item.getCalledPartyNumber())) {
                numbers.addElement(item.getCalledPartyNumber());
                unique.addLast(item);
            }
        }
        return unique;
    }

    /* Changes */

    /**
     * Adds a call as the newest, drops the oldest beyond MAX_NUMBER_CALLS, commits the list and
     * tells the listeners.
     */
    public void addCall(CallHistoryItem item) {
        synchronized (this) {
            item.callHistoryName = getName();
            calls.insertElementAt(item, 0);
            while (calls.size() > MAX_NUMBER_CALLS) {
                calls.removeElementAt(calls.size() - 1);
            }
        }
        changedAndCommit(true);
    }

    /** Removes a call; the listeners are told. */
    public void removeCall(CallHistoryItem item) {
        removeCallFromHistory(item, true);
    }

    /**
     * Removes a call.
     *
     * @param notify whether the listeners are told.
     */
    public void removeCallFromHistory(CallHistoryItem item, boolean notify) {
        boolean removed;
        synchronized (this) {
            removed = calls.removeElement(item);
        }
        if (removed) {
            changedAndCommit(notify);
        }
    }

    /** Removes a call without telling the listeners. */
    public void removeCallFromHistorySilently(CallHistoryItem item) {
        removeCallFromHistory(item, false);
    }

    /** Removes every call. */
    public void clear() {
        synchronized (this) {
            calls.removeAllElements();
        }
        changedAndCommit(true);
    }

    /**
     * Removes the calls of line <i>lineIndex</i>, and the calls of other lines with the same
     * directory number <i>dn</i>.
     */
    public void clearLine(int lineIndex, String dn) {
        synchronized (this) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                CallHistoryItem item = (CallHistoryItem) calls.elementAt(i);
                if (item.lineIndex == lineIndex || (dn != null && dn.length() > 0 && dn.equals(item.dn))) {
                    calls.removeElementAt(i);
                }
            }
        }
        changedAndCommit(true);
    }

    private void changedAndCommit(boolean notify) {
        setPropertyChanged(true);
        if (notify) {
            notifyChanged();
        }
        commit();
    }

    /* Persistence */

    public synchronized void readAttributes(DataInput input) throws EOFException, IOException {
        calls.removeAllElements();
        int count = input.readInt();
        for (int i = 0; i < count; i++) {
            CallHistoryItem item = CallHistoryItem.read(input);
            item.callHistoryName = getName();
            calls.addElement(item);
        }
    }

    public synchronized void writeAttributes(DataOutput output) throws IOException {
        output.writeInt(calls.size());
        for (int i = 0; i < calls.size(); i++) {
            ((CallHistoryItem) calls.elementAt(i)).write(output);
        }
    }

    public int getClassVersion() {
        return 1;
    }

    public String toString() {
        return getNumberCalls() + " calls";
    }

    /**
     * One party of a call that the history shows: the caller of an inbound call, the called
     * party of an outbound one. A call that went through two parties (a redirected call) has two.
     */
    public static final class CallerId {
        public final String callingPartyName;
        public final String callingPartyNumber;
        public final String alternateCallingPartyNumber;
        public final String callingPartyUri;
        /** The number the party was reached at (the called number of this leg). */
        public final String calledPartyNumber;

        public CallerId(String callingPartyName, String callingPartyNumber, String alternateCallingPartyNumber,
                String callingPartyUri, String calledPartyNumber) {
            this.callingPartyName = callingPartyName == null ? "" : callingPartyName;
            this.callingPartyNumber = callingPartyNumber == null ? "" : callingPartyNumber;
            this.alternateCallingPartyNumber = alternateCallingPartyNumber == null ? "" : alternateCallingPartyNumber;
            this.callingPartyUri = callingPartyUri == null ? "" : callingPartyUri;
            this.calledPartyNumber = calledPartyNumber == null ? "" : calledPartyNumber;
        }
    }

    /**
     * One call of a call history list.
     */
    public static class CallHistoryItem {

        /** The parties of the call (one, or two for a call that went through two). */
        public final CallerId[] callerId;
        private final String calledPartyName;
        private final String calledPartyNumber;
        private final String calledPartyUri;
        private final String huntPilotName;
        private final String huntPilotNumber;
        private final int lineIndex;
        private final String dn;
        private final String lineLabel;
        private final long timestamp;
        private final String callDuration;
        private final int callDisposition;
        private final CallType callType;
        private final int callState;
        private final int callReference;
        private final boolean dialByUri;
        private final boolean remote;
        /** The property name of the list holding the call. */
        private String callHistoryName = "";

        /**
         * @param callerId the parties of the call, at least one.
         * @param calledPartyName the called party's name.
         * @param calledPartyNumber the called party's number.
         * @param calledPartyUri the called party's URI.
         * @param huntPilotName the hunt pilot the call came through, "" for none.
         * @param huntPilotNumber its number.
         * @param lineIndex the line instance of the call.
         * @param dn the line's directory number.
         * @param lineLabel the line's label.
         * @param timestamp when the call began (ms since 1970).
         * @param callDuration the call's duration as shown.
         * @param callDisposition how the call went (the id of its CallType, or what the call
         *        control reported).
         * @param callType the type of the call.
         * @param callState the id of the call's last state before it ended.
         * @param callReference the call's reference.
         * @param dialByUri whether the call was dialed by URI.
         * @param remote whether the call was taken on another phone sharing the line.
         */
        public CallHistoryItem(CallerId[] callerId, String calledPartyName, String calledPartyNumber,
                String calledPartyUri, String huntPilotName, String huntPilotNumber, int lineIndex, String dn,
                String lineLabel, long timestamp, String callDuration, int callDisposition, CallType callType,
                int callState, int callReference, boolean dialByUri, boolean remote) {
            this.callerId = callerId;
            this.calledPartyName = nonNull(calledPartyName);
            this.calledPartyNumber = nonNull(calledPartyNumber);
            this.calledPartyUri = nonNull(calledPartyUri);
            this.huntPilotName = nonNull(huntPilotName);
            this.huntPilotNumber = nonNull(huntPilotNumber);
            this.lineIndex = lineIndex;
            this.dn = nonNull(dn);
            this.lineLabel = nonNull(lineLabel);
            this.timestamp = timestamp;
            this.callDuration = nonNull(callDuration);
            this.callDisposition = callDisposition;
            this.callType = callType == null ? CallType.UNKNOWN : callType;
            this.callState = callState;
            this.callReference = callReference;
            this.dialByUri = dialByUri;
            this.remote = remote;
        }

        private static String nonNull(String s) {
            return s == null ? "" : s;
        }

        public int getCallerIdCount() {
            return callerId.length;
        }

        public String getCallingPartyName() {
            return getCallingPartyName(0);
        }

        public String getCallingPartyName(int index) {
            return callerId[index].callingPartyName;
        }

        public String getCallingPartyNumber() {
            return getCallingPartyNumber(0);
        }

        public String getCallingPartyNumber(int index) {
            return callerId[index].callingPartyNumber;
        }

        public String getAlternateCallingPartyNumber() {
            return getAlternateCallingPartyNumber(0);
        }

        public String getAlternateCallingPartyNumber(int index) {
            return callerId[index].alternateCallingPartyNumber;
        }

        public String getCallingPartyUri() {
            return getCallingPartyUri(0);
        }

        public String getCallingPartyUri(int index) {
            return callerId[index].callingPartyUri;
        }

        public String getCalledPartyName() {
            return calledPartyName;
        }

        public String getCalledPartyNumber() {
            return calledPartyNumber;
        }

        public String getCalledPartyUri() {
            return calledPartyUri;
        }

        public String getHuntPilotName() {
            return huntPilotName;
        }

        public String getHuntPilotNumber() {
            return huntPilotNumber;
        }

        public int getLineIndex() {
            return lineIndex;
        }

        public String getDn() {
            return dn;
        }

        public String getLineLabel() {
            return lineLabel;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getCallDuration() {
            return callDuration;
        }

        public int getCallDisposition() {
            return callDisposition;
        }

        /** The call type's name (CallType.toString()). */
        public String getCallType() {
            return callType.toString();
        }

        public CallControlState getCallState() {
            return CallControlState.getState(callState);
        }

        public int getCallReference() {
            return callReference;
        }

        public boolean isDialByUri() {
            return dialByUri;
        }

        public boolean isRemote() {
            return remote;
        }

        public String getCallHistoryName() {
            return callHistoryName;
        }

        void write(DataOutput output) throws IOException {
            output.writeInt(callerId.length);
            for (int i = 0; i < callerId.length; i++) {
                output.writeUTF(callerId[i].callingPartyName);
                output.writeUTF(callerId[i].callingPartyNumber);
                output.writeUTF(callerId[i].alternateCallingPartyNumber);
                output.writeUTF(callerId[i].callingPartyUri);
                output.writeUTF(callerId[i].calledPartyNumber);
            }
            output.writeUTF(calledPartyName);
            output.writeUTF(calledPartyNumber);
            output.writeUTF(calledPartyUri);
            output.writeUTF(huntPilotName);
            output.writeUTF(huntPilotNumber);
            output.writeInt(lineIndex);
            output.writeUTF(dn);
            output.writeUTF(lineLabel);
            output.writeLong(timestamp);
            output.writeUTF(callDuration);
            output.writeInt(callDisposition);
            output.writeInt(callType.getId());
            output.writeInt(callState);
            output.writeInt(callReference);
            output.writeBoolean(dialByUri);
            output.writeBoolean(remote);
        }

        static CallHistoryItem read(DataInput input) throws IOException {
            int count = input.readInt();
            CallerId[] ids = new CallerId[count];
            for (int i = 0; i < count; i++) {
                ids[i] = new CallerId(input.readUTF(), input.readUTF(), input.readUTF(), input.readUTF(),
                        input.readUTF());
            }
            String calledName = input.readUTF();
            String calledNumber = input.readUTF();
            String calledUri = input.readUTF();
            String pilotName = input.readUTF();
            String pilotNumber = input.readUTF();
            int line = input.readInt();
            String lineDn = input.readUTF();
            String label = input.readUTF();
            long time = input.readLong();
            String duration = input.readUTF();
            int disposition = input.readInt();
            int type = input.readInt();
            CallType theType = type == CallType.INBOUND.getId() ? CallType.INBOUND
                    : type == CallType.OUTBOUND.getId() ? CallType.OUTBOUND
                    : type == CallType.FORWARD.getId() ? CallType.FORWARD : CallType.UNKNOWN;
            int state = input.readInt();
            int reference = input.readInt();
            boolean uri = input.readBoolean();
            boolean isRemote = input.readBoolean();
            return new CallHistoryItem(ids, calledName, calledNumber, calledUri, pilotName, pilotNumber, line,
                    lineDn, label, time, duration, disposition, theType, state, reference, uri, isRemote);
        }
    }
}
