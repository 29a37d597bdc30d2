package cip.xml;

/**
 * The error object the phone answers a push with when it cannot carry it out: an error number
 * (1 the object does not parse, 4 a request is pending, 6 the phone is busy with a call) in the
 * Number attribute.
 */
public class XmlErrorObject extends XmlBaseRspObject
{
    private final int number;

    /**
     * @param number The error number.
     */
    public XmlErrorObject(int number)
    {
        this.number = number;
    }

    /**
     * Returns the error number.
     */
    public int getNumber()
    {
        return number;
    }

    public String xmlToString()
    {
        return "<CiscoIPPhoneError Number=\"" + number + "\"/>\r\n";
    }
}
