package cip.callagent;

/**
 * One party of a call as the call control reports it: name, number, alternate number and URI.
 */
public final class CallPartyId {

    public static final CallPartyId NULL_CALL_PARTY = new CallPartyId("", "");

    public final String partyName;
    public final String partyNumber;
    public final String alternatePartyNumber;
    public final String partyUri;

    public CallPartyId(String partyName, String partyNumber) {
        this(partyName, partyNumber, "", "");
    }

    public CallPartyId(String partyName, String partyNumber, String alternatePartyNumber) {
        this(partyName, partyNumber, alternatePartyNumber, "");
    }

    /**
     * Null texts are kept as empty strings.
     */
    public CallPartyId(String partyName, String partyNumber, String alternatePartyNumber, String partyUri) {
        this.partyName = partyName == null ? "" : partyName;
        this.partyNumber = partyNumber == null ? "" : partyNumber;
        this.alternatePartyNumber = alternatePartyNumber == null ? "" : alternatePartyNumber;
        this.partyUri = partyUri == null ? "" : partyUri;
    }

    /**
     * The address to show and dial for the party: its URI when it has one, else its number.
     */
    public String getCallPartyDisplay() {
        if (partyUri.length() > 0) {
            return partyUri;
        }
        return partyNumber;
    }

    public boolean equals(Object o) {
        if (!(o instanceof CallPartyId)) {
            return false;
        }
        CallPartyId p = (CallPartyId) o;
        return partyName.equals(p.partyName) && partyNumber.equals(p.partyNumber)
                && alternatePartyNumber.equals(p.alternatePartyNumber) && partyUri.equals(p.partyUri);
    }

    public int hashCode() {
        return partyNumber.hashCode() ^ partyName.hashCode();
    }

    public String toString() {
        return new StringBuffer().append(partyName).append(" <").append(getCallPartyDisplay()).append('>').toString();
    }
}
