/*
 * Keeps a conference's PartyIDControlBlock entries in a Hashtable keyed by boxed party ID. The add
 * methods create a party's block the first time it is used and then hand the channel to that
 * block. The remove methods drop a party's block once it reports empty and return how many parties
 * remain. Lookups and removals for an unknown party return -1.
 */
package cip.mmgr;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Conference control block holding the party control blocks of a conference, keyed by party ID
 */
public class ConferenceIDControlBlock {
    /**
     * Integer keys compare by value, so the fresh Integer built on each call still finds the
     * stored entry.
     */
    private final Hashtable partyHashTable = new Hashtable(); /// mapping of (key,value) = (PartyID , PartyIDControlBlock)
    private final int confID;

    /**
     * Constructor creates new ConferenceControlBlock.
     * @param uiConferenceID ConferenceID
     */
    public  ConferenceIDControlBlock(int uiConferenceID){
        super();
        confID = uiConferenceID;
    }

    /**
     * Gets the party control blocks of this conference
     * @return enumeration of the party control blocks
     */
    protected Enumeration GetPartyIds() {
        // Despite the name, this enumerates the stored control blocks (the table's values), not
        // the party ID keys.
        return partyHashTable.elements();
    }

    /**
     * Returns the conference ID passed to the constructor.
     */
    protected int GetGroupId() {
        return confID;
    }

    /**
     * -1 when the party has no block; otherwise whatever the party block returns for recvSsrc.
     */
    public int GetEgressChannel(int pId, int recvSsrc){
        int channel = -1;
        PartyIDControlBlock pIDCB = ((PartyIDControlBlock) partyHashTable.get(new Integer(pId)));
        if (pIDCB == null){
            return channel;
        }
        channel = (pIDCB.getEgressChannel(recvSsrc));
        return channel;
    }

    public int GetIngressChannel(int pId, int recvSsrc) {
        int channel = -1;
        PartyIDControlBlock pIDCB = ((PartyIDControlBlock) partyHashTable.get(new Integer(pId)));
        if (pIDCB == null){
            return channel;
        }
        channel = (pIDCB.getIngressChannel(recvSsrc));
        return channel;
    }

    /**
     * Returns 0 once the channel has been handed to the existing or newly stored block.
     */
    public int addEgressPartyID(int pId, int recvSsrc, int id){
        int numPartys = -1;
        PartyIDControlBlock pIDCB = ((PartyIDControlBlock) partyHashTable.get(new Integer(pId)));
        if (pIDCB == null){
            pIDCB = new PartyIDControlBlock(pId);
            if (pIDCB == null){
                return numPartys;
            } else {
                partyHashTable.put(new Integer(pId),pIDCB);
            }
        }
        pIDCB.addEgressChannel(recvSsrc, id);
        return 0;
    }

    /**
     * For example, with two parties, removing the last channel of one gives 1; if that party still
     * holds other channels the result is 2.
     */
    public int removeEgressPartyID(int pId, int recvSsrc) {
        int numPartys = -1;
        PartyIDControlBlock pIDCB = ((PartyIDControlBlock) partyHashTable.get(new Integer(pId)));
        if (pIDCB == null) {
            return numPartys;
        }
        pIDCB.removeEgressChannel(recvSsrc);
        if (pIDCB.isEmpty()) {
            partyHashTable.remove(new Integer(pId));
        }
        numPartys = partyHashTable.size();
        return numPartys;
    }

    /**
     * Mirrors addEgressPartyID for the ingress direction and shares the same party block.
     */
    public int addIngressPartyID(int pId, int recvSsrc, int id){
        int numPartys = -1;
        PartyIDControlBlock pIDCB = ((PartyIDControlBlock) partyHashTable.get(new Integer(pId)));
        if (pIDCB == null){
            pIDCB = new PartyIDControlBlock(pId);
            if (pIDCB == null){
                return numPartys;
            } else {
                partyHashTable.put(new Integer(pId),pIDCB);
            }
        }
        pIDCB.addIngressChannel(recvSsrc, id);
        return 0;
    }
    
    /**
     * The party is dropped only when its block's isEmpty reports true after this removal.
     */
    public int removeIngressPartyID(int pId, int recvSsrc) {
        int numPartys = -1;
        PartyIDControlBlock pIDCB = ((PartyIDControlBlock) partyHashTable.get(new Integer(pId)));
        if (pIDCB == null) {
            return numPartys;
        }
        pIDCB.removeIngressChannel(recvSsrc);
        if (pIDCB.isEmpty()) {
            partyHashTable.remove(new Integer(pId));
        }
        numPartys = partyHashTable.size();
        return numPartys;
    }
}
