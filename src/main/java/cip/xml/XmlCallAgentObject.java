package cip.xml;

/**
 * A call manager of the configuration: its addresses, port and priority (a lower value is
 * tried first).
 */
public class XmlCallAgentObject
{
    public int priority;
    public String ipv4NodeName = "";
    public String ipv6NodeName = "";
    public int ethernetPort;

    public String toString()
    {
        return "priority:" + priority + ", ipv4:" + ipv4NodeName + ", ipv6:" + ipv6NodeName
            + ", port:" + ethernetPort;
    }
}
