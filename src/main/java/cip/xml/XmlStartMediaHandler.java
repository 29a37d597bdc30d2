package cip.xml;

import cip.io.IpAddress;
import cip.push.PendingElement;
import cip.util.XmlUtil;

/**
 * Reads a start-media push (XmlStartMediaObject) for the media manager, checks it against the
 * streams already active, and is the answer to it: the id of the stream started
 * ("&lt;mode&gt;:&lt;stream id&gt;").
 */
public class XmlStartMediaHandler extends XmlBaseRspObject
{
    /** Codec names and the payload types that stand for them. */
    private static final String[] CODEC_NAMES = { "G.711u", "G.711a", "G.722", "G.729" };
    private static final int[] CODEC_TYPES = { 0, 8, 9, 18 };

    private final XmlDocument document;
    private final PendingElement pendingElement;

    private String mode = "";
    private String codec = "";
    private String address = "";
    private int port = 0;
    private int receivedVolume = -1;
    private String notifyUrl = "";
    private IpAddress ipAddress = new IpAddress(0);

    private boolean multicastRxActive;
    private boolean rxActive;
    private boolean multicastTxActive;
    private boolean txActive;

    private short usedIpPort = -1;
    private int streamId = -1;

    /**
     * @param document The pushed XmlStartMediaObject.
     * @param pe       The pending element of the push.
     */
    public XmlStartMediaHandler(XmlDocument document, PendingElement pe)
    {
        this.document = document;
        this.pendingElement = pe;
    }

    /**
     * Reads the stream the push asks for.
     */
    public void setMediaStreamInfo()
    {
        if (!(document instanceof XmlStartMediaObject))
        {
            return;
        }
        XmlStartMediaObject.MediaStream stream = ((XmlStartMediaObject) document).getMediaStream();
        if (stream == null)
        {
            return;
        }
        mode = stream.getMode();
        codec = stream.getCodec();
        address = stream.getAddress();
        port = stream.getPort();
        receivedVolume = stream.getReceiveVolume();
        notifyUrl = stream.getOnStopped();
        ipAddress = (address.length() > 0) ? new IpAddress(address) : new IpAddress(0);
    }

    /**
     * Tells the handler which streams are active: multicast receive, receive, multicast send,
     * send.
     */
    public void setMediaStatusFlags(boolean multicastRxActive, boolean rxActive, boolean multicastTxActive, boolean txActive)
    {
        this.multicastRxActive = multicastRxActive;
        this.rxActive = rxActive;
        this.multicastTxActive = multicastTxActive;
        this.txActive = txActive;
    }

    /**
     * Checks the request; an invalid one is answered with an error here.
     *
     * @return true if the stream may be opened.
     */
    public boolean validateRequest()
    {
        if (!isOpenReceiveChannelRequest() && !isOpenSendChannelRequest())
        {
            sendErrorResponse(pendingElement, "InvalidRequest", "Unknown mode " + mode, 400);
            return false;
        }
        if (getCodecType() == -1)
        {
            sendErrorResponse(pendingElement, "InvalidRequest", "Unsupported codec " + codec, 400);
            return false;
        }
        if ((isOpenSendChannelRequest() || isMulticastMediaRequest()) && !ipAddress.isValid())
        {
            sendErrorResponse(pendingElement, "InvalidRequest", "Invalid address " + address, 400);
            return false;
        }
        if ((isOpenReceiveChannelRequest() && (rxActive || multicastRxActive))
            || (isOpenSendChannelRequest() && (txActive || multicastTxActive)))
        {
            sendErrorResponse(pendingElement, "ResourceBusy", "Media stream already active", 409);
            return false;
        }
        return true;
    }

    public boolean isOpenReceiveChannelRequest()
    {
        return mode.equals("receive");
    }

    public boolean isOpenSendChannelRequest()
    {
        return mode.equals("send");
    }

    /**
     * Returns true if the address is a multicast group.
     */
    public boolean isMulticastMediaRequest()
    {
        return address.length() > 0 && ipAddress.isValid() && ipAddress.isMulticastAddress();
    }

    /**
     * Returns the payload type of the codec, -1 if it is not supported.
     */
    public int getCodecType()
    {
        for (int i = 0; i < CODEC_NAMES.length; i++)
        {
            if (CODEC_NAMES[i].equalsIgnoreCase(codec))
            {
                return CODEC_TYPES[i];
            }
        }
        return -1;
    }

    public IpAddress getIpAddress()
    {
        return ipAddress;
    }

    public int getPort()
    {
        return port;
    }

    /**
     * Returns the volume asked for, -1 if none.
     */
    public int getReceivedVolume()
    {
        return receivedVolume;
    }

    public String getNotifyUrl()
    {
        return notifyUrl;
    }

    /**
     * Records the channel the stream was opened on.
     */
    public void setUsedIpPort(short usedIpPort)
    {
        this.usedIpPort = usedIpPort;
    }

    public void setStreamID(int streamId)
    {
        this.streamId = streamId;
    }

    /**
     * Answers the push with an error.
     */
    public void sendErrorResponse(PendingElement pe, String type, String text, int httpStatus)
    {
        pe.addXmlRspObject(new XmlPersonalizationErrRsp(type, text), 3, httpStatus);
    }

    public String xmlToString()
    {
        return "<startMediaResponse>\r\n<mediaStream id=\"" + XmlUtil.encode(mode + ":" + streamId) + "\"/>\r\n"
               + "</startMediaResponse>\r\n";
    }
}
