/*
 * Wraps one RTP media stream as a session object. Lifecycle calls (realize, allocate, start,
 * pause, resume, deallocate, close) go straight to the native session API, keyed by the session
 * id. updateSession decodes native event bytes into the object's fields and moves its state
 * between idle, active and retired. The native media session handle and mcap id, filled in through
 * the protected setters, tie this object to the MsProvider, which supplies per-stream statistic
 * arrays. updateMediaIPPort reads ports and address families from those arrays, and
 * mediaIpTypeInUse then reports whether both ends use a given family.
 */
package cip.sessionmgr.impl.msprovider;

import cip.logger.Level;
import cip.sessionmgr.JniNativeSessionApi;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.EventManager;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.TraceDefaults;

import com.cisco.sessionapi.RTPSessionEvent;
import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.StreamStatistics;

public class RTPSession extends AVSession {
    public RTPSession(Integer sid) {
        super(sid);
    }
    
    
    /* Media stream states */
    public static final int MEDIA_STREAM_RETIRED = 0;
    public static final int MEDIA_STREAM_IDLE    = 1;
    public static final int MEDIA_STREAM_ACTIVE  = 2;

    /**
     * Native media session handle. It stays -1 until setSessionHandle is called, and it is the key
     * for every MsProvider statistics lookup in this class.
     */
    private int mSessionHandle = -1;
    /**
     * Starts idle. updateSession sets it active on events 1 and 101, retired on event 2 and idle
     * on event 102.
     */
    private int state = MEDIA_STREAM_IDLE;
    private int mMcap_id = -1;
    private int group_id = -1;
    private int stream_id = -1;
    private int call_id = -1;
    private int refcount = 0;
    private boolean muted = false;
    private int mediaDirection = 0;
    /**
     * Media type codes stored in mediaType. Of these, only RAW_RTP is tested here, by isRawRTP.
     */
    public static final int STYPE_INVALID = 0;
    public static final int CALL_RTP = 1;
    public static final int FILE_PLAYER = 2;
    public static final int RAW_RTP = 3;
    public static final int CAPTURE = 4; 
    public static final int TONE = 5;

    private int mediaType = CALL_RTP;
    private String localIPAddress = null;
    private String remoteIPAddress = null;
    // 0 = IPv4, 1 = IPv6
    private int localIPAddressType = 0;
    private int remoteIPAddressType = 0;
    private int localPort = 0;
    private int remotePort = 0;
    
    public boolean getMuteState(){
        return this.muted;
    }
    
    public void setMuteState(boolean muted){
        this.muted = muted ;
    }
    
    /**
     * True only when mediaType equals RAW_RTP. The field starts as CALL_RTP until setMediaType
     * changes it.
     */
    public boolean isRawRTP() {
        if(mediaType == RAW_RTP)
            return true ;
        else
            return  false ;
    }
    
    public void setState(int state) {
        this.state = state;
    }
    
    
    public String[] getSupportedProtocols(String contentType) {
        return null;
    }

    
    public String[] getSupportedContentTypes(String protocol) {
        return null;
    }
    
    /**
     * Returns the session id without calling the native layer.
     */
    public int prefetch() {
        return this.sid;
    }

    /**
     * Builds a one-element array. Its pegs are the raw statistic ints MsProvider returns for this
     * session's handle, and its type is the mcap id.
     */
    public StreamStatistics[] getStreamStatistics() {
        StreamStatistics stat[] = new StreamStatistics[1] ;

        MsProvider msProvider = (MsProvider)SessionManagerImpl.getInstance().getProvider("MSPROVIDER");
        int stats[] = msProvider.getMediaStatistics(this.mSessionHandle);

        stat[0] = new StreamStatistics() ;
        stat[0].setPegs(stats);
        stat[0].setType(mMcap_id);

        return stat ;
    }

    public int realize() {
        return JniNativeSessionApi.realizeSession(this.sid);
    }

    public int allocate() {
        return JniNativeSessionApi.allocateSession(this.sid);
    }

    public int start() {
        return JniNativeSessionApi.startSession(this.sid);
    }

    /**
     * Pausing stops the native session. resume restarts it with the same startSession call that
     * start uses.
     */
    public int pause() {
        return JniNativeSessionApi.stopSession(this.sid);
    }

    public int resume() {
        return JniNativeSessionApi.startSession(this.sid);
    }

    public int deallocate() {
        return JniNativeSessionApi.deallocateSession(this.sid);
    }

    /**
     * Dispatches an RTPSessionEvent with id 2 before the native close. This is the same id that
     * updateSession treats as retirement, so listeners hear of the close before the native session
     * goes away.
     */
    public int close() {
        RTPSessionEvent e = new RTPSessionEvent(2);
        e.setSession(this);

        EventManager.sessionOnCall(e);

        return JniNativeSessionApi.closeSession(this.sid);
    }
    
    
    public void updateFeature(){
        
    }

    /**
     * Decodes the event payload into this object, adjusts state and endpoint data by event id,
     * optionally dispatches the event, and always ends with update(e) when decoding succeeded.
     */
    public void updateSession(int eventID, byte[] event) {
        try {
            // If decoding throws, the stack trace is printed and the method returns, so no state
            // change, dispatch or update happens for that event.
            RTPSessionObject.decodeCallSession(eventID, event, this);
        } catch (Exception e) {
            e.printStackTrace();
            return ;
        }

        RTPSessionEvent e = new RTPSessionEvent(eventID);
        e.setSession(this);

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(
                "RTPSession", "updateSession", 
                new StringBuffer()
                .append("RTPSession:updateSession:sid[").append(this.getSid())
                .append("], event=").append(RTPSessionEvent.getEvent(eventID))
                .toString()
            );
        }   

        // Only ids 1, 2, 105 and 106 are passed to EventManager. For example, event 101 marks the
        // stream active and refreshes ports silently, and an unknown id such as 50 reaches only
        // update(e).
        switch (eventID) {
            case 1: {
                state = MEDIA_STREAM_ACTIVE;
                EventManager.sessionOnCall(e);
                break;
            }

            case 2: {
                state = MEDIA_STREAM_RETIRED;
                EventManager.sessionOnCall(e);
                break;
            }

            case 101: {
                state = MEDIA_STREAM_ACTIVE;
                updateMediaIPPort();
                break;
            }

            case 102: {
                state = MEDIA_STREAM_IDLE;
                break;
            }

            case 103: {
                updateMediaIPPort();
                break;
            }

            case 104: {
                updateMediaIPPort();
                break;
            }

            case 105: {
                EventManager.sessionOnCall(e);
                break;
            }

            case 106: {
                EventManager.sessionOnCall(e);
                break;
            }

            default: {
                break;
            }
        }

        // Runs for every id, including those the switch ignores.
        this.update(e);
    }

    protected void setSessionHandle(int sessionHandle) {
        this.mSessionHandle = sessionHandle;
    }
    
    public int getSessionHandle() {
        return this.mSessionHandle;
    }

    protected void setMcapId(int mcapId) {
        this.mMcap_id = mcapId;
    }

    public int getMcapId() {
        return this.mMcap_id;
    }

    protected void setGroupId(int groupId) {
        this.group_id = groupId;
    }

    public int getGroupId() {
        return this.group_id;
    }

    protected void setStreamId(int streamId) {
        this.stream_id = streamId;
    }

    public int getStreamId() {
        return this.stream_id;
    }

    protected void setCallId(int callId) {
        this.call_id = callId;
    }

    public int getCallId() {
        return this.call_id;
    }

    protected void setRefCount(int refCount) {
        this.refcount = refCount;
    }

    public int getRefCount() {
        return this.refcount;
    }

    public int getState() {
        return this.state;
    }

    protected void setDirection(int dir) {
        this.mediaDirection = dir;
    }

    public int getDirection() {
        return this.mediaDirection;
    }

    protected void setMediaType(int type) {
        this.mediaType = type;
    }

    public int getMediaType() {
        return this.mediaType;
    }

    /**
     * The mcap id separates audio (0) from video (1). Any other value, including the initial -1,
     * makes both isAudio and isVideo false.
     */
    public boolean isAudio() {
        if (mMcap_id == 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isVideo() {
        if (mMcap_id == 1) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * The copy carries only the sid, the session handle and the mcap id. Its state, ids,
     * direction, media type and ports start from their defaults.
     */
    public com.cisco.sessionapi.Session Clone(){
        RTPSession session = new RTPSession(this.getSid()) ;
        session.setSessionHandle(this.getSessionHandle()) ;
        session.setMcapId(this.getMcapId()) ;

        return session ;
    }
    
    /**
     * Refreshes local and remote ports and address families from MsProvider statistics, but only
     * when this handle appears among the provider's RTP sessions.
     */
    public void updateMediaIPPort() {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(
                "RTPSession", "updateMediaIPPort", 
                new StringBuffer()
                .append("for rtp session:")
                .append(this.getSid())
                .append(", msession id:")
                .append(mSessionHandle)
                .toString()
            );
        }   

        boolean foundSession = false;
        int []stats = null;

        MsProvider msProv = (MsProvider)SessionManagerImpl.getInstance().getProvider("MSPROVIDER");

        int[] rtpSessions = msProv.getRTPSessions();

        // Scans only the first six entries of getRTPSessions, so that array must hold at least six
        // elements. A handle in a later slot is treated as not found.
        for(int i=0 ; i< 6; i++)
            if(this.mSessionHandle == rtpSessions[i]) {
                stats = msProv.getMediaStatistics(this.mSessionHandle);
                foundSession = true;
                break ;
            }
        
        if(foundSession == true) {

            // Fixed positions in the statistics array hold the endpoint data: index 17 is the
            // remote port, index 22 the local port, and indices 19 and 14 decide the local and
            // remote address family.
            if (stats != null) {
                remotePort = stats[17];
                localPort = stats[22];

                // A value of -1 at index 19 means IPv4 (type 0). Any other value means IPv6 (type
                // 1). Index 14 is read the same way for the remote side.
                if(stats[19] == -1){
                    this.localIPAddressType = 0 ;
                }
                else{
                    this.localIPAddressType = 1 ;                  
                }

                if(stats[14] == -1){
                    this.remoteIPAddressType = 0 ;
                }
                else{
                    this.remoteIPAddressType = 1 ;                 
                }               
            }

            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(
                    "RTPSession", "updateMediaIPPort", 
                    new StringBuffer()
                      .append("for rtp session:")
                      .append(this.getSid())
                      .append(", msession id:")
                      .append(mSessionHandle)
                      .append(", local-ip:")
                      .append(localIPAddress)
                      .append(", localIPAddressType: ")
                      .append(localIPAddressType == 0 ? "IPv4" : "IPv6")
                      .append(", local-port:")
                      .append(localPort)
                      .append(", remote-ip:")
                      .append(remoteIPAddress)
                      .append(", remoteIPAddressType: ")                    
                      .append(remoteIPAddressType == 0 ? "IPv4" : "IPv6")
                      .append(", remote-port:")
                      .append(remotePort)
                      .toString()
                );
            }   
        }
    }
  
    /**
     * True only when both local and remote types equal IPtype. For example, local 0 with remote 1
     * gives false for both 0 and 1, and any IPtype other than 0 or 1 gives false.
     */
    public boolean mediaIpTypeInUse(int IPtype) {
        if(IPtype == 0){
            if(this.localIPAddressType == 0 && this.remoteIPAddressType == 0){
                return true ;
            }
        }
        else if(IPtype == 1){
            if(this.localIPAddressType == 1 && this.remoteIPAddressType == 1){
                return true ;
            }
        }
        
        return false ;
    }
}
