package cip.mmgr;
import cip.app.IFeatureListener;
import cip.app.IUserActivityListener;
import cip.app.KeypadKey;
import cip.callagent.CallHandle;
import cip.comp.TaskContainerModel;
import cip.io.FileWriter;
import cip.io.IpAddress;
import cip.logger.Level;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MethodCanceledException;
import cip.sys.ResourceReservation;
import cip.sys.Service;
import cip.util.Endian;
import cip.vieo.IVieo;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableImpl;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MediaManagerModel extends TaskContainerModel
    implements MediaManagerModelInformation, IFeatureListener, IUserActivityListener, XmlFrameable, IVieo, IMediaManager, IMediaManagerMultiMedia, IMediaManagerUserInput, 
    IMediaManagerPrivate, IMediaManagerStreaming, Service
{
    private PropertyManagerServices thePropertyManager;

    private boolean muteState;
    private boolean ringerPlaying = false;
    private ResourceReservation ringerReservation;
    private final SliderFeature sliderFeature = new SliderFeature("", false, 0, null);
    private int streamingStatsTxChannel = -1;
    private ChannelInfo ingressChannels[] = new ChannelInfo[5];
    private ChannelInfo egressChannels[] = new ChannelInfo[5];
    private IVieo mediaVieoInterface;
    private IMediaManager mediaInterface;
    private IMediaManagerMultiMedia mediaMultiMediaInterface;
    private IMediaManagerStreaming mediaStreamingInterface;
    private IMediaManagerUserInput mediaUserInputInterface;
    private final ListenerManager lsnrMgr = new ListenerManager(IMediaManagerListener.class);
    protected VideoCommandIF videoCommandCallBack = null;
    protected PortReqAckIF portRequestCallback = null;

    public int openMultiMediaIngress(int callType, int channel, int mediaType, IpAddress dest, int tele, CallHandle handle, int context[], int streamId, int streamIdContext[], 
            VideoCommandIF videoCallback)
        throws MediaManagerException
    {
        // Only address format 0 is accepted, which the trace and exception text treat as IPv4,
        // because the message below carries a single 32-bit address word. Nothing is sent and no
        // listener is told on rejection.
        if(dest.getAddressFormat() != 0)
        {
            if(TraceDefaults.checkLevel(Level.WARN))
                TraceDefaults.traceInterface.warn(getClass().getName(), "?", (new StringBuffer("OpenMultiMediaChannelMessage rejected - MUST BE AN IPv4 request, ")).append(dest.getAddressFormat()).toString());
            throw new MediaManagerException(-1, "openMultiMediaIngress must have an IPv4 address");
        }
        // The first non-null video callback is kept for good; later calls cannot replace it. Port
        // requests differ: each one overwrites portRequestCallback.
        if(videoCommandCallBack == null)
            videoCommandCallBack = videoCallback;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try
        {
            // Every field except the address goes through Endian.swapInt before DataOutputStream
            // writes it big-endian. The address from getV4Address is written unswapped, so
            // changing either side alters the bytes the receiver sees.
            d.writeInt(Endian.swapInt(8));
            d.writeInt(Endian.swapInt(callType));
            d.writeInt(Endian.swapInt(channel));
            d.writeInt(Endian.swapInt(mediaType));
            d.writeInt(dest.getV4Address());
            d.writeInt(Endian.swapInt(tele));
            d.writeInt(Endian.swapInt(handle.getValue()));
            // context needs at least two entries. streamIdContext may have any length, so the
            // message is 40 bytes plus 4 per entry; two stream ids give 48 bytes.
            d.writeInt(Endian.swapInt(context[0]));
            d.writeInt(Endian.swapInt(context[1]));
            d.writeInt(Endian.swapInt(streamId));
            for(int streamid : streamIdContext)
            {
                d.writeInt(Endian.swapInt(streamid));
            }

            byte dat[] = b.toByteArray();
            // b.size() equals dat.length here, so the length passed always matches the buffer.
            MediaTermination.vieoOutgoingMessage(b.size(), dat);
        }
        catch(IOException e1)
        {
            // An IOException is only traced. Listeners are still told and 0 is still returned, so
            // callers cannot tell whether the message went out.
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(e1);
        }
        Interface mmListeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
        for(int i = 0; i < mmListeners.length; i++)
        {
            IMediaManagerListener mmListener = (IMediaManagerListener) mmListeners[i];
            // Null listener slots are skipped. The stream is reported as unencrypted with no
            // mixing, with the tele value narrowed to short.
            if(mmListener != null)
                mmListener.startStream(handle, 1, 1, "", dest.toString(), (short)0, (short)tele, MediaDefinitions.getMediaType(mediaType, -1, -1), 0, MixingMode.MIXING_NONE.getId(), MixingParty.MIXING_PARTY_NONE.getId(), StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue);
        }

        return 0;
    }

    public int closeMultiMediaIngress(int callType, int channel, CallHandle handle)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try
        {
            // Four words, 16 bytes, with no media type or address; the call handle is enough to
            // identify the stream. Listeners are told to stop even if writing fails.
            d.writeInt(Endian.swapInt(9));
            d.writeInt(Endian.swapInt(callType));
            d.writeInt(Endian.swapInt(channel));
            d.writeInt(Endian.swapInt(handle.getValue()));
            byte dat[] = b.toByteArray();
            MediaTermination.vieoOutgoingMessage(b.size(), dat);
        }
        catch(IOException e1)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(e1);
        }
        Interface mmListeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
        for(int i = 0; i < mmListeners.length; i++)
        {
            IMediaManagerListener mmListener = (IMediaManagerListener) mmListeners[i];
            if(mmListener != null)
                mmListener.stopStream(handle, 1);
        }

        return 0;
    }

    public int requestMultiMediaPort(int callType, CallHandle handle, int channel, int portType, int stream, int requestId, PortReqAckIF callBackInterface)
        throws MediaManagerException
    {
        portRequestCallback = callBackInterface;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try
        {
            // Seven words, 28 bytes. The reply is expected through portRequestCallback, which is
            // set before sending so it is in place when the reply arrives.
            d.writeInt(Endian.swapInt(25));
            d.writeInt(Endian.swapInt(callType));
            d.writeInt(Endian.swapInt(handle.getValue()));
            d.writeInt(Endian.swapInt(channel));
            d.writeInt(Endian.swapInt(portType));
            d.writeInt(Endian.swapInt(stream));
            d.writeInt(Endian.swapInt(requestId));
            byte dat[] = b.toByteArray();
            MediaTermination.vieoOutgoingMessage(b.size(), dat);
        }
        catch(IOException e1)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(e1);
        }
        return 0;
    }

    public int closeMultiMediaPort(int callType, CallHandle handle, int channel, int portType)
        throws MediaManagerException
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try
        {
            // Five words, 20 bytes, in the same field order as the port request minus stream and
            // request id. The stored port callback is left untouched.
            d.writeInt(Endian.swapInt(33));
            d.writeInt(Endian.swapInt(callType));
            d.writeInt(Endian.swapInt(handle.getValue()));
            d.writeInt(Endian.swapInt(channel));
            d.writeInt(Endian.swapInt(portType));
            byte dat[] = b.toByteArray();
            MediaTermination.vieoOutgoingMessage(b.size(), dat);
        }
        catch(IOException e1)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(e1);
        }
        return 0;
    }

    public int miscVideoCommand(int callType, int channel, CallHandle handle, int command, int context[])
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try
        {
            d.writeInt(Endian.swapInt(10));
            d.writeInt(Endian.swapInt(callType));
            d.writeInt(Endian.swapInt(channel));
            d.writeInt(Endian.swapInt(handle.getValue()));
            d.writeInt(Endian.swapInt(command));
            // Exactly nine context words are sent, so context must have at least nine entries or
            // the loop throws ArrayIndexOutOfBoundsException. Extra entries are ignored, and the
            // message is always 56 bytes.
            for(int i = 0; i < 9; i++)
                d.writeInt(Endian.swapInt(context[i]));

            byte dat[] = b.toByteArray();
            MediaTermination.vieoOutgoingMessage(b.size(), dat);
        }
        catch(IOException e1)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(e1);
        }
        return 0;
    }

    public int flowControlNotify(int callType, int channel, int rate, int chancount)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try
        {
            // Unlike the other messages, this one carries no call handle, only type, channel, rate
            // and channel count: 20 bytes.
            d.writeInt(Endian.swapInt(22));
            d.writeInt(Endian.swapInt(callType));
            d.writeInt(Endian.swapInt(channel));
            d.writeInt(Endian.swapInt(rate));
            d.writeInt(Endian.swapInt(chancount));
            byte dat[] = b.toByteArray();
            MediaTermination.vieoOutgoingMessage(b.size(), dat);
        }
        catch(IOException e1)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(e1);
        }
        return 0;
    }

    public int flowControlCommand(int callType, int channel, CallHandle callHandle, int bitRate)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try
        {
            d.writeInt(Endian.swapInt(11));
            d.writeInt(Endian.swapInt(callType));
            d.writeInt(Endian.swapInt(channel));
            d.writeInt(Endian.swapInt(callHandle.getValue()));
            d.writeInt(Endian.swapInt(bitRate));
            byte dat[] = b.toByteArray();
            MediaTermination.vieoOutgoingMessage(b.size(), dat);
        }
        catch(IOException e1)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(e1);
        }
        return 0;
    }

    /**
     * Digits map to their own value, star to 10, pound to 11 and A to D to 12 to 15. Any other key
     * falls back to 11, the same code as POUND.
     */
    private int translateKeypadKey(KeypadKey key)
    {
        if(key.equals(KeypadKey.ONE))
            return 1;
        if(key.equals(KeypadKey.TWO))
            return 2;
        if(key.equals(KeypadKey.THREE))
            return 3;
        if(key.equals(KeypadKey.FOUR))
            return 4;
        if(key.equals(KeypadKey.FIVE))
            return 5;
        if(key.equals(KeypadKey.SIX))
            return 6;
        if(key.equals(KeypadKey.SEVEN))
            return 7;
        if(key.equals(KeypadKey.EIGHT))
            return 8;
        if(key.equals(KeypadKey.NINE))
            return 9;
        if(key.equals(KeypadKey.ZERO))
            return 0;
        if(key.equals(KeypadKey.STAR))
            return 10;
        if(key.equals(KeypadKey.POUND))
            return 11;
        if(key.equals(KeypadKey.A))
            return 12;
        if(key.equals(KeypadKey.B))
            return 13;
        if(key.equals(KeypadKey.C))
            return 14;
        if(key.equals(KeypadKey.D))
            return 15;
        else
            return 11;
    }

    
    /**
     * Returns the direction's own id unless it is one of the three RFC2833-capable directions and
     * the transmit channel has ingress info. AUTO_SELECT and OR_INBAND become PCM_RFC2833 when
     * RFC2833 is on. When it is off, OR_INBAND becomes NETWORK_PCM and AUTO_SELECT stays as it is.
     * RFC2833 keeps its own id either way.
     */
    private int getToneDirectionOrdinal(ToneDirection direction) {
    	int toneOrdinal = direction.getId();
    	if (direction.equals(ToneDirection.PCM_RFC2833_AUTO_SELECT) ||
    			direction.equals(ToneDirection.RFC2833) ||
    			direction.equals(ToneDirection.PCM_RFC2833_OR_INBAND)) {
    		
    		// Only adjust when the current transmit channel has ingress channel info
    		if (streamingStatsTxChannel > -1 && streamingStatsTxChannel < ingressChannels.length &&
    				ingressChannels[streamingStatsTxChannel] != null) {
    			
    			// streamingStatsTxChannel is -1 when no channel is set, and the range check above
    			// also keeps it below the five array slots.
    			int ingressChannel = streamingStatsTxChannel;
    			
    			if (TraceDefaults.checkLevel(Level.INFO)) {
    	            TraceDefaults.traceInterface.info(getClass().getName(), "?", 
    	            		"getToneDirectionOrdinal, ingress channel:" + ingressChannel +
    	                    ", rfc2833enabled:" + ingressChannels[ingressChannel].rfc2833Enabled);
    	        }
    			
    			// Whether RFC2833 is enabled on this ingress channel
    			boolean isRFC2833Enabled = ingressChannels[ingressChannel].rfc2833Enabled;
    			// PCM_RFC2833_AUTO_SELECT or PCM_RFC2833_OR_INBAND
    			if (direction.equals(ToneDirection.PCM_RFC2833_AUTO_SELECT) || 
    					direction.equals(ToneDirection.PCM_RFC2833_OR_INBAND) ) {
    				if (isRFC2833Enabled) {
    					toneOrdinal = ToneDirection.PCM_RFC2833.getId();
    				} else {
    					if (direction.equals(ToneDirection.PCM_RFC2833_OR_INBAND)) {
    						// in band mode with rfc2833 off uses pcm only
    						toneOrdinal = ToneDirection.NETWORK_PCM.getId();
    					}
    				}
    			}
    			else {
    				// RFC2833
    				if (isRFC2833Enabled) {
    					toneOrdinal = ToneDirection.RFC2833.getId();
    				}
    			}
    		} 
    	}
    	return toneOrdinal;
    }
    
    public int dtmfOn(int digit, ToneDirection direction)
    {
        // Unlike the KeypadKey overload, the digit goes through untranslated, PLUS is not filtered
        // and a negative result is returned as is.
        return MediaTermination.dtmfOn(digit, getToneDirectionOrdinal(direction));
    }

    public int dtmfOn(KeypadKey digit, ToneDirection direction)
        throws MediaManagerException
    {
    	// PLUS has no DTMF code, so nothing is played and 0 is reported.
    	if (digit == KeypadKey.PLUS) {
    		return 0;
    	}
    	
    	int result = MediaTermination.dtmfOn(translateKeypadKey(digit), getToneDirectionOrdinal(direction));
    	// Any negative result is replaced by getLastError() so the caller gets the specific error
    	// code.
    	if(result <= -1)
    		result = getLastError();
    	
        return result;
    	
    }

    public int dtmfOff()
        throws MediaManagerException
    {
    	int result = MediaTermination.dtmfOff();
    	if(result <= -1)
    		result = getLastError();
        return result;
    }

    public int dtmfBurst(KeypadKey digit, ToneDirection direction, int duration)
        throws MediaManagerException
    {
    	// Same PLUS rule and error mapping as dtmfOn.
    	if (digit == KeypadKey.PLUS) {
    		return 0;
    	}
    	
        int result =  MediaTermination.dtmfBurst(translateKeypadKey(digit), getToneDirectionOrdinal(direction), duration);
        if(result <= -1)
        	result = getLastError();
        return result;
    }

    public Interface getInterface(Class intf)
    {
        Interface rVal = null;
        if(intf.equals(IMediaManager.class))
        {
            rVal = mediaInterface;
        } else
        if(intf.equals(IMediaManagerStreaming.class))
        {
            TraceDefaults.traceInterface.error("", "", (new StringBuffer("======================= MediaManagerModel.getMMStreamInterface")).append(mediaStreamingInterface == null ? "==null" : "!=null").toString());
            rVal = mediaStreamingInterface;
        } else
        if(intf.equals(IMediaManagerMultiMedia.class))
            rVal = mediaMultiMediaInterface;
        else
        if(intf.equals(IVieo.class))
            rVal = mediaVieoInterface;
        else
        if(intf.equals(IMediaManagerUserInput.class))
            rVal = mediaUserInputInterface;
        // Unrecognised interface classes give null, as does a recognised one whose field is still
        // unset.
        return rVal;
    }

    public int subscribe(IMediaManagerListener intf)
    {
        lsnrMgr.add(intf, IMediaManagerListener.class);
        return 0;
    }

    public int unSubscribe(IMediaManagerListener intf)
    {
        lsnrMgr.remove(intf, IMediaManagerListener.class);
        return 0;
    }

    private final String getHostIpAddress(int opt)
    {
        String rVal = "";
        try
        {
            // opt 0 selects the IPv4 property with "" as default; any other value selects IPv6
            // with "::". The default is set before the lookup, so a PropertyException or a missing
            // property returns it.
            if(opt == 0)
            {
                rVal = "";
                StringProperty hostIP = (StringProperty)thePropertyManager.getProperty("device.settings.network.hostipaddress");
                if(hostIP != null)
                    rVal = hostIP.getValue();
            } else
            {
                rVal = "::";
                StringProperty ipv6hostIP = (StringProperty)thePropertyManager.getProperty("device.settings.network.ipv6hostipaddress");
                if(ipv6hostIP != null)
                    rVal = ipv6hostIP.getValue();
            }
        }
        catch(PropertyException exception)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(exception);
        }
        return rVal;
    }

    private int getVolumeDefault(int audioType)
    {
        int defaultVolume = MediaTermination.getVolumeDefault(audioType);
        String s;
        // -1 marks failure. It is returned unchanged, and the trace only names the audio type and
        // error.
        if(defaultVolume == -1)
        {
            if(TraceDefaults.checkLevel(Level.INFO))
            {
                s = audioTypeToString(audioType);
                TraceDefaults.traceInterface.info(getClass().getName(), "?", (new StringBuffer("MediaTermination.getVolumeDefault( ")).append(s).append(" ) function call failed, error = ").append(MediaTermination.getLastError()).toString());
            }
        }
        return defaultVolume;
    }

    private String audioTypeToString(int audioType)
    {
        String s = "UNKNOWN";
        // Codes 0 to 9 are named; any other value gives "UNKNOWN".
        switch(audioType)
        {
        case 0:
            s = "HANDSET";
            break;

        case 2:
            s = "SPEAKER";
            break;

        case 3:
            s = "RINGER";
            break;

        case 1:
            s = "HEADSET";
            break;

        case 4:
            s = "ALLMIC_INTSPKR";
            break;

        case 5:
            s = "INTMIC_EXTSPKR";
            break;

        case 6:
            s = "ALLMIC_EXTSPKR";
            break;

        case 7:
            s = "NONE";
            break;

        case 8:
            s = "HANDSET_SPEAKER";
            break;

        case 9:
            s = "DIM";
            break;
        }
        return s;
    }

    public void mute(boolean micMute, boolean mute)
    {
        // The new state is the inverse of muted(), so each accepted call toggles. Calls are
        // ignored unless an audio device is in use and mute events are being processed.
        if(isAudioDeviceInUse() && processMuteEvents())
        {
            if(muted())
                muteState = false;
            else
                muteState = true;
            setMute(muteState, micMute, mute);
        }
    }

    public int getPartyID(int channel)
    {
        // channel must be 0 to 4 or the array access throws. An empty slot gives party id 0.
        if(egressChannels[channel] != null)
        {
            System.err.println((new StringBuffer("id = ")).append(egressChannels[channel].partyID).toString());
            return egressChannels[channel].partyID;
        } else
        {
            return 0;
        }
    }

    public boolean setHeadsetAsDefaultAudioPath()
        throws MediaManagerException, MethodCanceledException
    {
        return false;
    }

    public String getCurrentHeadset()
        throws MediaManagerException, MethodCanceledException
    {
        return "";
    }

    public boolean isUsbHeadsetOn()
    {
        return false;
    }

    public int getChannelByStreamId(int streamId)
    {
        // The first egress channel whose partyID matches wins. No match returns 0, which looks the
        // same as a match on channel 0.
        for(int i = 0; i < egressChannels.length; i++)
            if(egressChannels[i] != null && egressChannels[i].partyID == streamId)
            {
                if(TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", (new StringBuffer(" Channel for Stream(")).append(streamId).append(") is ").append(i).toString());
                return i;
            }

        return 0;
    }

    public boolean isRingerPlaying()
    {
        return ringerPlaying;
    }

    public void userActive(Integer level, Integer context, cip.g3.userio.KeyAction keyAction)
    {
        // Releases the ringer reservation request on any activity except media activity with
        // context 4 or 5, and only when the state is 0 and the slider is enabled.
        if(mediaMgrSm.CurState == 0 && sliderFeature.getEnabled())
            if(level.intValue() != IUserActivityListener.ACTIVITY_TYPE_MEDIA.intValue() || context.intValue() != 5 && context.intValue() != 4)
            {
                ringerReservation.setRequested(false);
            }
    }

    public void defaultOffHookProcessing()
    {
    }

    /**
     * Writes a fixed tag name with a single int value for XML framing.
     */
    private class IntegerElement extends XmlFrameableImpl
    {
        private final String tag;
        private final int value;

        public IntegerElement(String tag, int value)
        {
            this.tag = tag;
            this.value = value;
        }

        protected void printValue(FileWriter filewriter)
        {
            filewriter.print(value);
        }

        protected void printTagName(FileWriter filewriter)
        {
            filewriter.print(tag);
        }
    }
}
