package cip.mmgr;

import cip.callagent.CallHandle;
import cip.cfg.DeviceNetworkCapabilities;
import cip.logger.Level;
import cip.modelif.IDaisyManager;
import cip.props.IntegerProperty;
import cip.sys.Interface;
import cip.sys.MethodCanceledException;
import cip.sys.Service;
import java.io.FileInputStream;

/**
 * Media manager model. Channel open and close calls are forwarded to MediaTermination, open
 * regular channels are tracked per interface and key, and IMediaManagerListener listeners are
 * notified only after a successful operation.
 */
public class MediaManagerModel extends cip.comp.TaskContainerModel implements
                                             cip.mmgr.MediaManagerModelInformation,
                                             cip.app.IFeatureListener,
                                             cip.app.IUserActivityListener,
                                             cip.xml.XmlFrameable,
                                             cip.vieo.IVieo,
                                             IMediaManager,
                                             IMediaManagerMultiMedia,
                                             IMediaManagerUserInput,
                                             IMediaManagerPrivate,
                                             IMediaManagerStreaming,
                                             Service{

    private MediaManager theMediaManager;
    private cip.mmgr.MediaRingerRequest ringerReq;


    /**
     * The ring mode 5, ring type 2 request that armed flashOnceTimer.
     */
    private cip.mmgr.MediaRingerRequest cachedRingRequest;


    /**  Indicates if a ringer is currently playing */
    private boolean ringerPlaying = false;

    /**
     * Holds the first egress channel, despite the Rx in its name, and is -1 when none is tracked.
     */
    private int streamingStatsRxChannel = -1;
    /**
     * Holds the first ingress channel, and is -1 when none is tracked.
     */
    private int streamingStatsTxChannel = -1;

    /**
     * Set to -20 when an IDS handle outside 0 to 3 is passed.
     */
    private int lastError;

    /**
     * Set true when a started ringer request asks for LED flash.
     */
    private cip.props.BooleanProperty ringerActiveProperty;
    /**
     * Armed for 1000 ms by a ring mode 5 request with ring type 2.
     */
    private cip.sys.Timer flashOnceTimer;
    
    private cip.setg.IpStacksStateProperty ipStacksStateProp;

    /** The listener manager */
    private final cip.sys.ListenerManager lsnrMgr = new cip.sys.ListenerManager(IMediaManagerListener.class);


    
    /**
     * Return the status of provided IP Type support in the current
     * network configuration.
     * This function will return the status of the IPv4'ness or IPv6'ness 
     * of the current configuration.
     * @param thisIpType 0 for IPv4, any other value for IPv6
     * @return true if provided address type is valid for this configuration, false otherwise
     */
    public boolean getSupportsThisIpStreamFormat(int thisIpType)
    {
        boolean rc = false;
        // Type 0 selects IPv4; any other value, including negative ones, selects IPv6.
        if(thisIpType == 0){
            rc = ipStacksStateProp.isIPv4Valid();
        }else{
            rc = ipStacksStateProp.isIPv6Valid();
        }
        // The level check keeps the trace string from being built when debug is off.
        if(TraceDefaults.checkLevel(cip.logger.Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "MediaManagerModel.getSupportsThisIpStreamFormat() thisIpType=" + thisIpType + " rc=" + rc);
        }
        return rc;
    }

    /**
    * Opens an egress channel. This must be called
    * before any audio data is transmitted.
    * @param interfaceID the interface ID associated with the egress.
    * @param localIDSKey the IDS key used when no call handle is given
    * @param callHandle the ECS-API call handle number
    * @param codecFrameType the media payload type
    * @param packetPeriod the packet period
    * @param localPort the local port
    * @param multicastListenIP the IP address of the stream; its address format selects the host address
    * reported to the listeners
    * @param destinationIPs the destination IP addresses
    * @param numDestinationsIPs the number of destination IP addresses
    * @param streamingEncryptionType the streaming encryption value, see {@link cip.mmgr.StreamingEncryptionTypes}
    * @param destinationPort The destination UDP port to where the RTP data
    * is being sent to in the network.
    * @param destinationRtcpPort The destination UDP port for the RTCP data.
    * @param codecSpecificAdditionalInfo codec specific parameters
    * @param codecMediaSpecificAdditionalInfo specific configuration parameters for
    * the selected codec.
    * @param mixingFlags the MediaManagerConstants mixing modes specified as a bitfield.
    * @param mixingMode One of enumerations {@link cip.mmgr.MixingMode MixingMode.X}. Use MIXING_NONE for non-mixing mode.
    * @param mixingParty One of enumerations {@link cip.mmgr.MixingParty MixingParty.X}. Use MIXING_PARTY_NONE for non-mixed party.
    * @return Returns the media channel handle that is assigned to the requested
    * channel on the successful opening of an egress channel, otherwise the last error.
    * @throws MediaManagerException
    */
    public short openEgressChannel(
        int interfaceID,
        int localIDSKey,
        cip.callagent.CallHandle callHandle,
        int codecFrameType,
        int packetPeriod,
        short localPort,
        cip.io.IpAddress multicastListenIP,
        int destinationIPs[],
        int numDestinationsIPs,
        int streamingEncryptionType,
        short destinationPort,
        short destinationRtcpPort,
        byte[] codecSpecificAdditionalInfo,
        byte[] codecMediaSpecificAdditionalInfo,
        int mixingFlags,
        cip.mmgr.MixingMode mixingMode,
        cip.mmgr.MixingParty mixingParty) throws MediaManagerException{

        // Stays negative unless MediaTermination returns a channel.
        int _ret = -1;
        // The frame time is 2 for payload types 27 to 33 and 1 for every other type, including the
        // offset ones.
        int frameTime = 1;

        if (cip.logger.TraceDefaults.checkLevel(cip.logger.Level.DEBUG) && false)
        {
        }
        // multicastListenIP is null-checked only for the trace text. The calls below dereference
        // it, so it must not be null.
        if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "openEgressChannel, multicastListenIp=" + ((multicastListenIP != null) ? multicastListenIP.toString() : "") + ", localPort="+ localPort + ", mediaPayloadType="+ codecFrameType);
        }


        // Clean up the streaming URIs when a valid IDS key is given.
        if (localIDSKey != -1){
            // This runs only when an IDS key other than -1 is given. The egress open passes (true,
            // false); openIngressChannel passes (false, true).
            cleanUpStreamingUri(true, false);
        }


        switch(codecFrameType) {
              case 27:
              case 28:
              case 29:
              case 30:
              case 31:
              case 32:
              case 33:

                  frameTime = 2;
                  break;

              default:

                  frameTime = 1;
              break;
        }


        // Payload types 39 and 40 are offset before they are passed down
        if (codecFrameType == 39 || codecFrameType == 40){
            // The offset also reaches the listeners and vieoStreamingModeChanged, because
            // codecFrameType is reassigned. For example, 39 becomes 7864359 and 40 becomes
            // 7864360.
            codecFrameType += 7864320;
        }


        // Open the egress channel
        _ret = cip.mmgr.MediaTermination.openEgressChannel(new int[] {
                                                interfaceID,
                                                (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIDSKey : callHandle.getValue()),
                                                frameTime,
                                                codecFrameType,
                                                packetPeriod,
                                                multicastListenIP.getAddressFormat(),
                                                mixingFlags,
                                                mixingMode.getId(),
                                                mixingParty.getId()},
                                                multicastListenIP.toByteStream(),
                                                localPort,
                                                destinationIPs,
                                                numDestinationsIPs,
                                                streamingEncryptionType,
                                                destinationPort,
                                                destinationRtcpPort,
                                                codecSpecificAdditionalInfo,
                                                codecMediaSpecificAdditionalInfo);

        // The int array above is positional: interface, IDS key or call-handle value, frame time,
        // payload type, packet period, address format, mixing flags, mixing mode id, mixing party
        // id. The channel for bookkeeping comes from getLastOpenEgressChannel, not from _ret, so
        // the two checks below are independent of each other.
        int egressChannel = cip.mmgr.MediaTermination.getLastOpenEgressChannel();
        // This just tracks the first EgressChannel
        if (egressChannel >= 0 ) {
            // Only the first egress channel opened while this is -1 is kept. Later channels do not
            // replace it until closeEgressChannel resets it.
            if (streamingStatsRxChannel == -1) streamingStatsRxChannel = egressChannel;

            addEgressChannel(interfaceID, (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIDSKey : callHandle.getValue()), frameTime, egressChannel,
                                     streamingEncryptionType, mixingFlags, multicastListenIP.getAddressFormat());
        }

        // If there is an error set the last error and return to caller
        if ( _ret <= -1 )
        {
            _ret = getLastError();
        } else {
            // notifiy listeners of new connection
            Interface[] listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
            // The address reported as local is chosen from the stream address format and computed
            // once for all listeners.
            String remoteAddr = getHostIpAddress(multicastListenIP.getAddressFormat());
            for (int i = 0; i < listeners.length; i++) {
                IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
                if (listener != null)
                {
                    // Any encryption value other than ENCRYPTED_MEDIA's is reported to listeners
                    // as NON_ENCRYPTED_MEDIA.
                    StreamingEncryptionTypes encTypes = cip.mmgr.StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA;

                    if (streamingEncryptionType == cip.mmgr.StreamingEncryptionTypes.ENCRYPTED_MEDIA.encryptionValue)
                        encTypes = cip.mmgr.StreamingEncryptionTypes.ENCRYPTED_MEDIA;

                    // Egress streams are reported with 2 and ingress streams with 1, and the
                    // matching stopStream calls use the same values. Regular channels pass 1 in
                    // the next argument, while Hoot N Holler channels pass 2.
                    listener.startStream(callHandle,
                                         2,
                                         1,
                                         remoteAddr,
                                         "",
                                         (short)_ret,
                                         (short)0,
                                         codecFrameType,
                                         packetPeriod,
                                         mixingMode.getId(),
                                         mixingParty.getId(),
                                         encTypes.encryptionValue);
                }
            }
        }// valid returned IDS handle

        // The cast keeps only the low 16 bits of either the channel handle or the last error.
        return ((short)_ret);
    }


    /**
     * Updates the packet period of an egress channel. An IDS handle outside 0..3
     * sets the last error to -20 and returns -1.
     */
    public int updateEgressChannelPacketPeriod(
        int interfaceID,
        int localIDSKey,
        cip.callagent.CallHandle callHandle,
        int txIdsHandle,
        int numFramesPerPacket,
        int extendedPacketPeriod) throws MediaManagerException {
        int retCode;
        // The same 0 to 3 range as the close methods applies here. Unlike closeEgressChannel, -1
        // is returned directly rather than passed through getLastError.
        if (txIdsHandle >= 0 && txIdsHandle < 4) {
            retCode = cip.mmgr.MediaTermination.updateEgressChannelPacketPeriod(
                                         interfaceID,   // Interface ID
                                         (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIDSKey : callHandle.getValue()),     // IDS Handle
                                         txIdsHandle,
                                         numFramesPerPacket,
                                         extendedPacketPeriod
                                         );
        } else {
            // Invalid IDSHandle
            lastError = -20;
            retCode = -1;
        }
        return retCode;
    }

    /**
     * Runtime updates to the egress streaming parameters.
     * @param interfaceID the interface ID
     * @param localIdsKey the IDS key used when no call handle is given
     * @param callHandle the ECS-API call handle number
     * @param mediaPayloadType the media payload type
     * @param mediaFramesPerPacket the number of frames per packet
     * @param localPort the local port
     * @param destinationTos the type of service bits
     * @param destinationPort the UDP port to send RTP data
     * @param destinationRtcpPort the UDP port to send RTCP data
     * @param codecSpecificParams codec specific parameters
     * @param codecMediaSpecificParams media specific parameters for the selected codec
     * @param mixingFlags the MediaManagerConstants mixing modes specified as a bitfield.
     * @param mixingMode One of enumerations {@link cip.mmgr.MixingMode MixingMode.X}. Use MIXING_NONE for non-mixing mode.
     * @param mixingParty One of enumerations {@link cip.mmgr.MixingParty MixingParty.X}. Use MIXING_PARTY_NONE for non-mixed party.
     * @return the result of the MediaTermination update
     * @throws MediaManagerException
     * @throws MethodCanceledException
     * @see cip.mmgr.MixingMode
     * @see cip.mmgr.MixingParty
     */
    public int updateEgressChannelAudio(
        int interfaceID,
        int localIdsKey,
        cip.callagent.CallHandle callHandle,
        int mediaPayloadType,
        int mediaFramesPerPacket,
        int localPort,
        int destinationTos,
        short destinationPort,
        short destinationRtcpPort,
        byte[] codecSpecificParams,
        byte[] codecMediaSpecificParams,
        int mixingFlags,
        cip.mmgr.MixingMode mixingMode,
        cip.mmgr.MixingParty mixingParty) throws MediaManagerException, MethodCanceledException{

        // Passes the update straight through. There is no handle range check, no channel
        // bookkeeping and no listener notification. As with the open methods, the IDS key is used
        // only when callHandle equals NO_CALL_HANDLE, and callHandle must not be null.
        return cip.mmgr.MediaTermination.updateEgressChannelAudio(new int[] {
                                                        interfaceID,
                                                        (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIdsKey : callHandle.getValue()),
                                                        mediaPayloadType,
                                                        mediaFramesPerPacket,
                                                        localPort,
                                                        mixingFlags,
                                                        mixingMode.getId(),
                                                        mixingParty.getId()},
                                                        destinationTos,
                                                        destinationPort,
                                                        destinationRtcpPort,
                                                        codecSpecificParams,
                                                        codecMediaSpecificParams
                                                        );

    }

    /**
    * Closes an egress channel.
    * @param interfaceID the interface ID associated with the egress.
    * @param localIDSKey the IDS key used when no call handle is given
    * @param callHandle the ECS-API call handle number
    * @param txIdsHandle the RTP streaming IDS handle that was returned when opening this channel
    * @return the result of the close, or the last error on failure
    * @throws MediaManagerException
    */
    public int closeEgressChannel( int interfaceID,
                                    int localIDSKey,
                                    cip.callagent.CallHandle callHandle,
                                    int txIdsHandle) throws MediaManagerException {
        int _ret = -1;

        // Only IDS handles 0 to 3 are accepted. Other values set lastError to -20 and skip
        // MediaTermination, and then getLastError supplies the result.
        if (txIdsHandle >= 0 && txIdsHandle < 4) {

            // The channel is dropped from the bookkeeping before MediaTermination closes it, so a
            // failed close still forgets it. The stats channel resets to -1 only when the removed
            // channel is the tracked one.
            if(findRemoveEgressChannel(interfaceID, (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIDSKey : callHandle.getValue()), txIdsHandle) == streamingStatsRxChannel ){
                streamingStatsRxChannel = -1;
            }

            _ret = cip.mmgr.MediaTermination.closeEgressChannel(interfaceID,
                                     (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIDSKey : callHandle.getValue()),
                                     txIdsHandle);

        } else{
            // Invalid IDSHandle
            lastError = -20;
            _ret = -1;
        }

        // If there is an error set the last error and return to caller
        if ( _ret <= -1 )
        {
            _ret = getLastError();
        } else {
            // notifiy listeners of removed connection
            Interface[] listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i = 0; i < listeners.length; i++) {
                IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
                if (listener != null)
                {
                    // Listeners are told only after a successful close.
                    listener.stopStream(callHandle,
                                        2);
                }
            }
        }

        return (_ret);
    }

    /** Get Number of Ingress Channels.
     *  Retrieves the number of ingress channels
     *  @param interfaceID the interface ID.
     *  @return the number of ingress channels or the last error on failure.
     *  @throws MediaManagerException
     */
    public int getNumberOfIngressChannels(int interfaceID)
                                                    throws
                                                    MediaManagerException {

        int _ret;

        // A negative count is replaced by getLastError.
        _ret = cip.mmgr.MediaTermination.getNumberOfIngressChannels(interfaceID);

        // If there is an error set the last error and return to caller
        if ( _ret <= -1 )
        {
            _ret = getLastError();
        }

        return (_ret);
    }


    /**
     * Opens an ingress channel.
     * @param interfaceID the interface ID
     * @param localIdsKey the IDS key used when no call handle is given
     * @param callHandle the ECS-API call handle number
     * @param multicastRxIP the remote IP address
     * @param remotePort the remote port
     * @param codecFrameType the media payload type
     * @param mediaFramesPerPacket the number of frames per packet
     * @param multicastHalfSessionFlag the half session flag
     * @param rxRtcpStatisticsFlag the RTCP statistics flag
     * @param streamingEncryptionType the streaming encryption value, see {@link cip.mmgr.StreamingEncryptionTypes}
     * @param localPort the local RTP port
     * @param localRtcpPort the local RTCP port
     * @param codecSpecificAdditionalInfo codec specific parameters
     * @param encryptionAdditionalInfo encryption parameters
     * @param mixingFlags the mixing modes specified as a bitfield
     * @param mixingMode the mixing mode
     * @param mixingParty the mixing party
     * @return the result array of MediaTermination; the first element is the channel, negative on error
     * @throws MediaManagerException
     */
    public int[] openIngressChannel(int interfaceID,
                                   int localIdsKey,
                                   cip.callagent.CallHandle callHandle,
                                   cip.io.IpAddress multicastRxIP,
                                   short remotePort,
                                   int codecFrameType,
                                   int mediaFramesPerPacket,
                                   boolean multicastHalfSessionFlag,
                                   int rxRtcpStatisticsFlag,
                                   int streamingEncryptionType,
                                   short localPort,
                                   short localRtcpPort,
                                   byte[] codecSpecificAdditionalInfo,
                                   byte[] encryptionAdditionalInfo,
                                   int mixingFlags,
                                   cip.mmgr.MixingMode mixingMode,
                                   cip.mmgr.MixingParty mixingParty) throws MediaManagerException{


        int[] _ret;
        int frameTime = 1;

        if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "openIngressChannel, remoteIpAddr=" + ((multicastRxIP != null) ? multicastRxIP.toString() : "") + ", remotePort="+ remotePort + ", mediaPayloadType="+ codecFrameType);
        }

        // Clean up the streaming URIs when a valid IDS key is given.
        if (localIdsKey != -1){
            cleanUpStreamingUri(false, true);
        }

        switch(codecFrameType) {
              case 27:
              case 28:
              case 29:
              case 30:
              case 31:
              case 32:
              case 33:


                  frameTime = 2;

                  break;

              default:

                  frameTime = 1;

              break;
        }


        // Payload types 39 and 40 are offset before they are passed down
        if (codecFrameType == 39 || codecFrameType == 40){
            codecFrameType += 7864320;
        }


        _ret = cip.mmgr.MediaTermination.openIngressChannel(new int[] {
                                                  interfaceID,
                                                  (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIdsKey : callHandle.getValue()),
                                                  frameTime,
                                                  multicastRxIP.getAddressFormat(),
                                                  codecFrameType,
                                                  mediaFramesPerPacket,
                                                  rxRtcpStatisticsFlag,
                                                  mixingFlags,
                                                  mixingMode.getId(),
                                                  mixingParty.getId()},
                                                  multicastRxIP.toByteStream(),
                                                  remotePort,
                                                  multicastHalfSessionFlag,
                                                  streamingEncryptionType,
                                                  localPort,
                                                  localRtcpPort,
                                                  codecSpecificAdditionalInfo,
                                                  encryptionAdditionalInfo);

        // The first element of MediaTermination's array is the ingress channel, so the array must
        // have at least one element.
        int ingressChannel = _ret[0];
        // This just tracks the first IngressChannel
        if (ingressChannel >= 0) {
            // Only the first ingress channel opened while this is -1 is kept, and
            // closeIngressChannel resets it.
            if (streamingStatsTxChannel == -1) streamingStatsTxChannel = ingressChannel;

            addIngressChannel(interfaceID, (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIdsKey : callHandle.getValue()), frameTime, ingressChannel,
                                   streamingEncryptionType, mixingFlags, multicastRxIP.getAddressFormat());
        }

        // This runs whether or not the channel opened, using the possibly offset payload type.
        vieoStreamingModeChanged(true, codecFrameType);

        // If there is an error set the last error and return to caller
        if ( ingressChannel <= -1 )
        {
            // On failure the MediaTermination array is returned as it came, with a negative first
            // element.
            getLastError();
        } else {
            // notifiy listeners of new connection
            Interface[] listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i = 0; i < listeners.length; i++) {
                IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
                if (listener != null)
                {
                    StreamingEncryptionTypes encTypes = cip.mmgr.StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA;

                    if (streamingEncryptionType == cip.mmgr.StreamingEncryptionTypes.ENCRYPTED_MEDIA.encryptionValue)
                        encTypes = cip.mmgr.StreamingEncryptionTypes.ENCRYPTED_MEDIA;

                    // Ingress reports the remote address and remote port. The local slots are left
                    // empty or 0.
                    listener.startStream(callHandle,
                                         1,
                                         1,
                                         "",
                                         multicastRxIP.toString(),
                                         (short)0,
                                         remotePort,
                                         codecFrameType,
                                         mediaFramesPerPacket,
                                         mixingMode.getId(),
                                         mixingParty.getId(),
                                         encTypes.encryptionValue);
                }
            }
        }

        return (_ret);
    }

    /**
    * Closes an ingress channel.
    * @param interfaceID the interface ID associated with the ingress.
    * @param localIDSKey the IDS key used when no call handle is given
    * @param callHandle the ECS-API call handle number
    * @param rxIdsHandle the RTP streaming IDS handle that was returned when opening this channel
    * @return the result of the close, or the last error on failure
    * @throws MediaManagerException
    */
    public int closeIngressChannel(
                                    int interfaceID,
                                    int localIDSKey,
                                    cip.callagent.CallHandle callHandle,
                                    int rxIdsHandle) throws MediaManagerException {
        int _ret = -1;

        if (rxIdsHandle < 0 || rxIdsHandle >= 4) {
            // Invalid IDSHandle
            lastError = -20;
            _ret = -1;
        }

        // Bookkeeping is removed before MediaTermination closes the channel.
        if(findRemoveIngressChannel(interfaceID, (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIDSKey : callHandle.getValue()), rxIdsHandle) == streamingStatsTxChannel ){
            streamingStatsTxChannel = -1;
        }

        // This runs on every close, before the result is known.
        vieoStreamingModeChanged(false, 0);

        _ret = cip.mmgr.MediaTermination.closeIngressChannel(interfaceID,
                                 (callHandle.equals(cip.callagent.CallHandle.NO_CALL_HANDLE) ? localIDSKey : callHandle.getValue()),
                                 rxIdsHandle);

        // If there is an error set the last error and return to caller
        if ( _ret <= -1 )
        {
            _ret = getLastError();
        } else {
            // notifiy listeners of removed connection
            Interface[] listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i = 0; i < listeners.length; i++) {
                IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
                if (listener != null)
                {
                    listener.stopStream(callHandle,
                                        1);
                }
            }
        }

        return (_ret);
    }


    /** Open a Hoot N Holler Egress Channel.
     *  Opens a Hoot N Holler Egress Channel.
     *  @param interfaceId the interface ID.
     *  @param localPort the listening port.
     *  @param codecId the codec to use
     *  @param framesPerPacket the number frames per packet
     *  @param destinationIp the destination Ip.
     *  @param destinationPort the destination port
     *  @param payloadType the payload type
     *  @return the Hoot N Holler egress channel handle or the last error on failure.
     *  @throws MediaManagerException
     */
    public int openHootNHollerEgressChannel(int interfaceId,
                                             int localPort,
                                             int codecId,
                                             int framesPerPacket,
                                             cip.io.IpAddress destinationIp,
                                             short destinationPort,
                                             int payloadType)
                         throws MediaManagerException{

        int _ret;

        // Hoot N Holler channels take no call handle or IDS key, are not tracked in the channel
        // bookkeeping, and are always reported as unencrypted and unmixed.
        _ret = cip.mmgr.MediaTermination.openHootNHollerEgressChannel(interfaceId, localPort, codecId, framesPerPacket, destinationIp.getAddressFormat(), destinationIp.toByteStream(), destinationPort, payloadType);

        // If there is an error set the last error and return to caller
        if ( _ret <= -1 )
        {
            _ret = getLastError();
        } else {
            // notifiy listeners of new connection
            Interface[] listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i = 0; i < listeners.length; i++) {
                IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
                if (listener != null)
                {
                    // This listener call passes the destination port where the regular egress open
                    // passes the channel handle.
                    listener.startStream(CallHandle.NO_CALL_HANDLE,
                                         2,
                                         2,
                                         destinationIp.toString(),
                                         "",
                                         destinationPort,
                                         (short)0,
                                         codecId,
                                         framesPerPacket,
                                         MixingMode.MIXING_NONE.getId(),
                                         MixingParty.MIXING_PARTY_NONE.getId(),
                                         cip.mmgr.StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue);
                }
            }
        }

        return (_ret);
    }

   /** Closes a Hoot N Holler Egress Channel.
    *  @param interfaceId the interface ID.
    *  @param localPort the listening port.
    *  @return the result of the close, or the last error on failure
    *  @throws MediaManagerException
    */
    public int closeHootNHollerEgressChannel(int interfaceId,
                                             int localPort) throws MediaManagerException{
         int _ret;

         _ret = cip.mmgr.MediaTermination.closeHootNHollerEgressChannel(interfaceId, localPort);

        // If there is an error set the last error and return to caller
        if ( _ret <= -1 )
        {
            _ret = getLastError();
        } else {
            // notifiy listeners of removed connection
            Interface[] listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i = 0; i < listeners.length; i++) {
                IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
                if (listener != null)
                {
                    // Uses the same direction value, 2, as the egress open notification.
                    listener.stopStream(CallHandle.NO_CALL_HANDLE, 2);
                }
            }
        }

         return _ret;

     }

    /** Open a Hoot N Holler Ingress Channel.
     *  Opens a Hoot N Holler Ingress Channel.
     *  @param interfaceId the interface ID.
     *  @param localPort the listening port.
     *  @param codecId the codec to use
     *  @param framesPerPacket the number frames per packet
     *  @param remoteIpAddress the remote Ip.
     *  @param remotePort the remote RTP port
     *  @param halfSessionFlag the half session flag
     *  @return the Hoot N Holler ingress channel handle or the last error on failure.
     *  @throws MediaManagerException
     */
     public int openHootNHollerIngressChannel(int interfaceId,
                                               int localPort,
                                               int codecId,
                                               int framesPerPacket,
                                               cip.io.IpAddress remoteIpAddress,
                                               short remotePort,
                                               boolean halfSessionFlag)
                                               throws MediaManagerException{

         int _ret;

         _ret = cip.mmgr.MediaTermination.openHootNHollerIngressChannel(interfaceId,
                                                              localPort,
                                                              codecId,
                                                              framesPerPacket,
                                                              remoteIpAddress.getAddressFormat(),
                                                              remoteIpAddress.toByteStream(),
                                                              remotePort,
                                                              halfSessionFlag);

        // If there is an error set the last error and return to caller
        if ( _ret <= -1 )
        {
            _ret = getLastError();
        } else {
            // notifiy listeners of new connection
            Interface[] listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i = 0; i < listeners.length; i++) {
                IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
                if (listener != null)
                {
                    listener.startStream(CallHandle.NO_CALL_HANDLE,
                                         1,
                                         2,
                                         "",
                                         remoteIpAddress.toString(),
                                         (short)0,
                                         remotePort,
                                         codecId,
                                         framesPerPacket,
                                         MixingMode.MIXING_NONE.getId(),
                                         MixingParty.MIXING_PARTY_NONE.getId(),
                                         cip.mmgr.StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue);
                }
            }
        }

         return _ret;
     }


    /** Closes a Hoot N Holler Ingress Channel.
     *  @param interfaceId the interface ID.
     *  @param localPort the listening port.
     *  @return the result of the close, or the last error on failure
     *  @throws MediaManagerException
     */
    public int closeHootNHollerIngressChannel(int interfaceId,
                                              int localPort)
                                               throws MediaManagerException{

        int _ret;

        _ret = cip.mmgr.MediaTermination.closeHootNHollerIngressChannel(interfaceId, localPort);

        // If there is an error set the last error and return to caller
        if ( _ret <= -1 )
        {
            _ret = getLastError();
        } else {
            // notifiy listeners of removed connection
            Interface[] listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i = 0; i < listeners.length; i++) {
                IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
                if (listener != null)
                {
                    // Uses the same direction value, 1, as the ingress open notification.
                    listener.stopStream(CallHandle.NO_CALL_HANDLE, 1);
                }
            }
        }

        return _ret;

    }



    /** Get the pegs.
     * @param interfaceID the interface ID.
     * @return an array of integers representing the different pegs.
     * @throws MediaManagerException
     */
    public int[] getPegs(int interfaceID)
                        throws
                        MediaManagerException{

        // MediaTermination fills a fixed 118-entry array. Entry 27 is then overwritten with 1 when
        // isActiveStream reports an active stream for the interface, and 0 otherwise.
        int[] pegs = new int[118];
        int _ret;
        // pegs information
        _ret = cip.mmgr.MediaTermination.getPegs(interfaceID, pegs);
        pegs[27] = (isActiveStream(interfaceID) ? 1 : 0);
        // Unlike the channel methods, a pegs failure throws with MediaTermination's code instead
        // of returning getLastError.
        if(_ret <= -1){
            throw new MediaManagerException(_ret, "MediaTermination.getPegs failed");
        }
        return pegs;
    }

    public int[] getPegsByIndex(int interfaceID)
                        throws
                        MediaManagerException{

        int[] pegs = new int[118];
        return pegs;

    }

    /** Clear the pegs.
     * Clears the pegs for the interface specified
     * @param interfaceID the interface ID.
     * @return the result of the clear.
     * @throws MediaManagerException
     */
    public int clearPegs(int interfaceID)
                        throws
                        MediaManagerException{
        int _ret;
        _ret = cip.mmgr.MediaTermination.clearPegs(interfaceID);

        // A negative result throws; any other result is returned as is.
        if(_ret <= -1){
            throw new MediaManagerException(_ret, "MediaTermination.clearPegs failed");
        }
        return _ret;
    }

    /** Get the Codec list from the MediaTermination.
     * @param interfaceID the interface ID.
     * @return the codec list, or the last error on failure.
     * @throws MediaManagerException
     */
    public int getCodecList(int interfaceID)
                            throws
                            MediaManagerException{
        int _ret;
        _ret = cip.mmgr.MediaTermination.getCodecList(interfaceID);
        // If there is an error set the last error and return to caller
        if ( _ret <= -1 )
        {
            // A negative result is replaced by getLastError.
            _ret = getLastError();
        }
        return _ret;
    }

    /**
    * Retrieve the current list of Media Capabilities data structure.<p>
    *
    * @return List of MediaCapabilities data structure elements,. If there is
    *         no list or an error is detected, null is returned.
    */
    public MediaCapabilities.CapabilityList getMediaCapabilityList() throws MediaManagerException{

        // A negative capability count leaves the list null, and null is returned. A count of 0
        // gives an empty list, not null.
        MediaCapabilities.CapabilityList list = null;
        MediaCapabilities.CapabilityElement[] elements = null;

        int retVal;
        int numCapabilities = 0;

        // Retrieve the number of media capabilities contained in the list.
        retVal = cip.mmgr.MediaTermination.getNumMediaCapabilities();

        // If there is an error, get the last error code, otherwise process the media capabilities list
        if (retVal >= 0) {
          numCapabilities = retVal;
          elements = new MediaCapabilities.CapabilityElement[numCapabilities];

          // Populate the media capability list.
          for (int i = 0; i < numCapabilities; i++) {
            // Payload type and max frames per packet are fetched separately for each index from 0
            // to count - 1.
            elements[i] = new MediaCapabilities.CapabilityElement(cip.mmgr.MediaTermination.getMediaCapabilitiesPayloadType(i),
                                                                  cip.mmgr.MediaTermination.getMediaCapabilitiesMaxFramesPerPacket(i));
          }
          list = new MediaCapabilities.CapabilityList(elements);
        } else {
          // The logged error comes straight from MediaTermination, not from getLastError.
          if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.error(getClass().getName(), "?", "getNumMediaCapabilities call failed, error = " + cip.mmgr.MediaTermination.getLastError());
        }

        if(list == null){
            // If there is an error set the last error and return to caller
            retVal = getLastError();
        }

        return list;
    }

    /**
    * Retrieve the current list of VIDEO capabilities <p>
    *
    * @return List of VIDEO capabilities array.
    */
    public int[] getVideoCapabilityList() {

      // Delegates to theMediaManager, which must already be set.
      return theMediaManager.getVideoCapability();
    }

    /** Get information about the currently active ringer
     *  @return The information about the currently active ringer
     */
    public MediaRingerRequest getActiveRinger(){
        // A stored request is returned only while its ringerActive flag is set; otherwise the
        // result is null.
        if (ringerReq != null && ringerReq.ringerActive){
            return ringerReq;
        } else {
            return null;
        }
    }


    /**
     * Start the ringer
     *
     * @param ringerReq specifies the ringer operation to perform
     * @return the MediaTermination result when the ringer is started there, otherwise 0
     */
    public int startRinger(cip.mmgr.MediaRingerRequest ringerReq) throws MediaManagerException{
        // Starts, replaces or stops the ringer described by the request. The result is
        // MediaTermination's code only when the request goes down the voice path, otherwise 0.
        Interface[] listeners;
        int rc = 0;

        // Ring mode 1 means stop. The request is handed to stopRinger and its result returned. The
        // stored request, the LED and the listeners are not touched here.
        if (ringerReq.ringMode == 1) {
            rc = stopRinger(ringerReq);
            return rc;
        }

        // The previous request is marked completed before it is replaced, except when the new
        // request has ring type 2. In that case the old request is replaced without a completion
        // call.
        if (this.ringerReq != null){
            // Last ring completed or was preempted
            if (ringerReq.ringType != 2)
                this.ringerReq.ringerCompleted();
        }

        // The request is stored before the file check, so it becomes the current ringer even if
        // the check below ends the method early.
        this.ringerReq = ringerReq;

        // Test for file based ringers
        if (ringerReq.ringerNumber != 0 &&
            ringerReq.ringerNumber != 1 &&
            ringerReq.ringerNumber != 3 &&
            ringerReq.ringerNumber != 4) {

            // Ringer numbers 0, 1, 3 and 4 skip this check; every other number is treated as file
            // based. A file that yields no byte completes the request and returns 0 with no LED,
            // listener or MediaTermination step. An IOException, including a missing file, is only
            // logged, and the ringer still starts.
            try {
                FileInputStream fin = new FileInputStream(ringerReq.ringerFileName);
                if (fin.read() == -1) {
                    // No data in file
                    ringerReq.ringerCompleted();
                    fin.close();
                    return (rc);
                }
                // Close the file
                fin.close();
            } catch (java.io.IOException e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.error(getClass().getName(), "?", e.getMessage());
            }
        }

        // Light the Ringer LED
        if (ringerReq.LedFlash)
            ringerActiveProperty.setValue(true);

        // Don't send request to Media Termination if ring mode is 5
        if ( !(ringerReq.ringMode == 5) ) {
            // This branch runs for every ring mode except 5. Listeners hear startRinger before
            // MediaTermination is asked to ring, so they are notified even if that call fails. The
            // LED property was set just above only when LedFlash is set; nothing in this method
            // clears it.
            listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i = 0; i < listeners.length; i++) {
                IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
                if (listener != null)
                {
                    listener.startRinger(ringerReq.ringType, ringerReq.ringMode, ringerReq.ringerNumber);
                }
            }
           // Call start ringer using voice path

            rc = MediaTermination.startRinger(ringerReq.ringMode,
                                              ringerReq.ringType == 2,
                                              ringerReq.ringerNumber,
                                              ringerReq.ringerFileName,
                                              ringerReq.userData);
            // This is set whether or not MediaTermination reported success.
            ringerPlaying = true;
            // On daisy devices with role 1, start the voice path as well
            if (DeviceNetworkCapabilities.supportsDaisy()) {
                cip.modelif.IDaisyManager daisyModel;
                cip.props.IntegerProperty prop;

                // On daisy devices the voice path also starts when the integer property
                // device.daisy.role0 equals 1. Both the service lookup and the property must
                // exist, or this throws.
                daisyModel = (cip.modelif.IDaisyManager)cip.sys.SystemManager.getService(IDaisyManager.class).getInterface(IDaisyManager.class);
                prop = (IntegerProperty)cip.sys.SystemManager.getPropertyManager().getProperty("device.daisy.role0");
                if (prop.getValue() == 1) {
                    daisyModel.startVoice();
                }
            }
            // Returning here keeps the trailing notification below from reaching listeners a
            // second time for non-mode-5 requests.
            return (rc);
        } else if (ringerReq.ringMode == 5 && ringerReq.ringType == 2){
            // Set the timer for 1 second
            flashOnceTimer.setInterval(1000L, 1);
            // Since we've set the timer, remember the request
            cachedRingRequest = ringerReq;
        }

        // Notify all MediaManager Clients
        listeners = this.lsnrMgr.getListeners(IMediaManagerListener.class);
        // Only ring mode 5 reaches this point, and for it MediaTermination is never called, so rc
        // stays 0. With ring type 2, flashOnceTimer was armed for 1000 ms and the request kept in
        // cachedRingRequest before this notification.
        for (int i = 0; i < listeners.length; i++) {
            IMediaManagerListener listener = (IMediaManagerListener)listeners[i];
            if (listener != null)
            {
                listener.startRinger(ringerReq.ringType, ringerReq.ringMode, ringerReq.ringerNumber);
            }
        }

        return (rc);
    }


}
