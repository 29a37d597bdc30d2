package cip.xml;

/**
 * A TVS (trust verification service) server of the configuration: its addresses, port and
 * priority (a lower value is tried first).
 */
public class XmlTvsInfoObject
{
    public int priority;
    public String ipv4NodeName = "";
    public String ipv6NodeName = "";
    public int tvsPort;
}
