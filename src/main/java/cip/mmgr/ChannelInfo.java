package cip.mmgr;

/**
 * Container for channel-specific information used by CipMMgr.
 */
public class ChannelInfo {
    protected int channelType;
    protected int partyID; // one party per channel as in duplex transport channel
    protected int groupID; // One group can hold multiple channels
    protected boolean active;
    protected boolean rfc2833Enabled;
    protected StreamingEncryptionTypes encryptionType;
    protected int ipAddrType;
    /**
     * Constructor creates new ChannelInfo.
     */
    public ChannelInfo(StreamingEncryptionTypes encryptWith) {
        // -1 marks type, party and group as unassigned; the channel starts inactive with RFC 2833
        // off. Encryption is fixed at construction.
        channelType = -1;
        partyID = -1; // Use a value that won't collide with a real party ID.
        groupID = -1; // Use a value that won't collide with a real group ID.
        active = false;
        rfc2833Enabled = false;
        encryptionType = encryptWith;
        ipAddrType = 0;
    }
}
