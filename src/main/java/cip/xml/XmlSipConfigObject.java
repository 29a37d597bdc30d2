package cip.xml;

/**
 * The device configuration of a SIP phone.
 */
public class XmlSipConfigObject extends XmlConfigObject
{
    /** The device protocol the configuration names. */
    public final String deviceProtocol;

    /** The SIP transport layer protocol. */
    public final byte transportLayerProtocol;

    public XmlSipConfigObject(int securityMode, int dscpForCmToDevice, int dscpForPhoneConfig,
                              int dscpForPhoneServices, int blfValue, String deviceProtocol,
                              byte transportLayerProtocol, int connectionMonitorDuration)
    {
        super(securityMode, dscpForCmToDevice, dscpForPhoneConfig, dscpForPhoneServices, blfValue,
              connectionMonitorDuration);
        this.deviceProtocol = deviceProtocol;
        this.transportLayerProtocol = transportLayerProtocol;
    }
}
