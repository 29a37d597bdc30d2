/*
 * Holds one call-history record as values fixed once in the constructor and read back through
 * getters. Nothing checks them, so itemType may be any int rather than only the three kinds, and
 * the strings may be null. The URI, alternate-number and hunt-pilot getters return empty strings
 * whatever was passed in, so callers always get a non-null value from those.
 */
package cip.accessories;

import cip.callagent.CallType;

/**
 * One call of a mobile phone's call history as phone book access reads it: its kind (incoming,
 * missed, outgoing; 0 for none) and the parties of the call.
 */
public class BTPBAPItem {

    /**
     * These are the kinds a caller may pass as itemType; getItemType hands back whatever was
     * passed, unchecked.
     */
    public static final int PBAP_INCOMING_CALL = 1;
    public static final int PBAP_MISSED_CALL = 2;
    public static final int PBAP_OUTGOING_CALL = 3;

    private final int itemType;
    private final String calledPartyName;
    private final String calledPartyNumber;
    private final String callingPartyName;
    private final String callingPartyNumber;
    private final String dn;
    private final String lineLabel;
    private final CallType callType;

    /**
     * The called party's name and number come before the calling party's, so swapping the
     * arguments silently swaps the parties.
     */
    public BTPBAPItem(int itemType, String calledPartyName, String calledPartyNumber, String callingPartyName,
            String callingPartyNumber, String dn, String lineLabel, CallType callType) {
        this.itemType = itemType;
        this.calledPartyName = calledPartyName;
        this.calledPartyNumber = calledPartyNumber;
        this.callingPartyName = callingPartyName;
        this.callingPartyNumber = callingPartyNumber;
        this.dn = dn;
        this.lineLabel = lineLabel;
        this.callType = callType;
    }

    public int getItemType() {
        return itemType;
    }

    public String getCalledPartyName() {
        return calledPartyName;
    }

    public String getCalledPartyNumber() {
        return calledPartyNumber;
    }

    /** A phone book entry has no URI. */
    public String getCalledPartyUri() {
        return "";
    }

    public String getCallingPartyName() {
        return callingPartyName;
    }

    public String getCallingPartyNumber() {
        return callingPartyNumber;
    }

    public String getCallingPartyUri() {
        return "";
    }

    /**
     * This is always empty, because the record has no field for a second caller number.
     */
    public String getAlternateCallingPartyNumber() {
        return "";
    }

    public String getDN() {
        return dn;
    }

    public String getLineLabel() {
        return lineLabel;
    }

    public CallType getCallType() {
        return callType;
    }

    /** A mobile phone's call has no hunt pilot. */
    public String getHuntPilotName() {
        return "";
    }

    public String getHuntPilotNumber() {
        return "";
    }

    public String getHuntPilotUri() {
        return "";
    }
}
