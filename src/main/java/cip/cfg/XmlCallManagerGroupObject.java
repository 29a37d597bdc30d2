/*
 * Maps the callManagerGroup element onto a tree of XmlElement subclasses and flattens it into
 * XmlCallAgentObject values. Each class's getXmlNodeMap adds its own child factories to the
 * inherited ones, so the nesting Members, Member, CallManager and Ports follows the XML path shown
 * above. getCallAgents then walks that tree using the package-private name constants of the nested
 * classes. A constant's text is the tag it matches, so a rename has to change the constant, its
 * factory and getCallAgents together.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlCallAgentObject;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Vector;

/**
 * The callManagerGroup element of the device (or default) configuration: the call managers the
 * phone registers with, as
 * <pre>
 * &lt;callManagerGroup&gt;
 *   &lt;members&gt;
 *     &lt;member priority="0"&gt;
 *       &lt;callManager&gt;
 *         &lt;ports&gt;&lt;ethernetPhonePort&gt;2000&lt;/ethernetPhonePort&gt;&lt;/ports&gt;
 *         &lt;processNodeName&gt;<i>IPv4 address or host name</i>&lt;/processNodeName&gt;
 *         &lt;processNodeNameIPv6&gt;<i>IPv6 address or host name</i>&lt;/processNodeNameIPv6&gt;
 *       &lt;/callManager&gt;
 *     &lt;/member&gt;
 *   &lt;/members&gt;
 * &lt;/callManagerGroup&gt;
 * </pre>
 * A lower priority is tried first; the port defaults to 2000.
 */
public final class XmlCallManagerGroupObject extends XmlElement
{
    /**
     * Child tag names of callManagerGroup; each constant is given both to its factory and to its
     * getter, so changing the text changes the tag both of them use.
     */
    private static final String NAME = "name";
    private static final String MEMBERS = "members";

    public XmlCallManagerGroupObject(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        // Adds a name string and one optional members subtree to the factories that XmlElement
        // already supplies.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new StringValue.ElementFactory(NAME, false, 0, 128, ""),
            new ComplexElementFactory(MEMBERS, Members.class, 0, 1)
        });
    }

    public String getName()
    {
        return getStringElement(NAME);
    }

    /**
     * Returns the call managers, at most Config.MAX_CM_SERVERS, in document order.
     */
    public XmlCallAgentObject[] getCallAgents()
    {
        // Agents are gathered in a Vector first because members without a callManager are skipped,
        // so the final count is known only after the loop.
        Vector found = new Vector();
        XmlElement members = getElement(MEMBERS);
        // With no members element the loop is skipped and an empty array is returned, not null, so
        // callers can iterate without a check.
        if (members != null) {
            Vector all = members.getElements(Members.MEMBER);
            for (int i = 0; i < all.size(); i++) {
                Member member = (Member) all.elementAt(i);
                // A member with only a priority has no callManager child and adds nothing; for
                // example, three members whose second lacks callManager yield a two-element array,
                // in document order and not sorted by priority.
                XmlElement callManager = member.getElement(Member.CALL_MANAGER);
                if (callManager == null) {
                    continue;
                }
                XmlCallAgentObject agent = new XmlCallAgentObject();
                agent.priority = member.getIntegerAttribute(Member.PRIORITY);
                // Both names are trimmed, so whitespace around an address in the XML does not
                // reach the caller; the IPv4 and IPv6 names are read independently, and either may
                // be empty.
                agent.ipv4NodeName = callManager.getStringElement(CallManager.PROCESS_NODE_NAME).trim();
                agent.ipv6NodeName = callManager.getStringElement(CallManager.PROCESS_NODE_NAME_IPV6).trim();
                XmlElement ports = callManager.getElement(CallManager.PORTS);
                // Without a ports element the port falls back to 2000 here; with one, it comes
                // from ethernetPhonePort, whose factory in Ports also carries 2000, so both paths
                // give the same value.
                agent.ethernetPort = ports != null ? ports.getIntegerElement(Ports.ETHERNET_PHONE_PORT) : 2000;
                found.addElement(agent);
            }
        }
        // Sizing the array to found.size() leaves no null slots for callers to skip.
        XmlCallAgentObject[] agents = new XmlCallAgentObject[found.size()];
        found.copyInto(agents);
        return agents;
    }

    /** The members element. */
    static final class Members extends XmlElement
    {
        /**
         * Tag of each call manager entry; its factory's upper bound, Config.MAX_CM_SERVERS, is the
         * cap that the getCallAgents comment names.
         */
        static final String MEMBER = "member";

        /**
         * Instances are built from the class object handed to ComplexElementFactory in the outer
         * map, not through direct calls in this file.
         */
        Members(XmlPathName pathName)
        {
            super(pathName);
        }

        protected XmlNodeFactory[] getXmlNodeMap()
        {
            return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
                new ComplexElementFactory(MEMBER, Member.class, 0, Config.MAX_CM_SERVERS)
            });
        }
    }

    /** A member element: a call manager and its priority. */
    static final class Member extends XmlElement
    {
        /**
         * priority is an XML attribute of member and is read with getIntegerAttribute; callManager
         * is a child element.
         */
        static final String PRIORITY = "priority";
        static final String CALL_MANAGER = "callManager";

        Member(XmlPathName pathName)
        {
            super(pathName);
        }

        protected XmlNodeFactory[] getXmlNodeMap()
        {
            return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
                new IntegerValue.AttributeFactory(PRIORITY, false, 0, Integer.MAX_VALUE, 0),
                new ComplexElementFactory(CALL_MANAGER, CallManager.class, 0, 1)
            });
        }
    }

    /** A callManager element. */
    static final class CallManager extends XmlElement
    {
        /**
         * Child tags of callManager; the IPv6 name sits beside the IPv4 one, not inside ports.
         */
        static final String PORTS = "ports";
        static final String PROCESS_NODE_NAME = "processNodeName";
        static final String PROCESS_NODE_NAME_IPV6 = "processNodeNameIPv6";

        CallManager(XmlPathName pathName)
        {
            super(pathName);
        }

        protected XmlNodeFactory[] getXmlNodeMap()
        {
            return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
                new ComplexElementFactory(PORTS, Ports.class, 0, 1),
                new StringValue.ElementFactory(PROCESS_NODE_NAME, false, 0, 256, ""),
                new StringValue.ElementFactory(PROCESS_NODE_NAME_IPV6, false, 0, 256, "")
            });
        }
    }

    /** The ports element of a call manager. */
    static final class Ports extends XmlElement
    {
        /**
         * The only child of ports; getCallAgents reads it by this constant.
         */
        static final String ETHERNET_PHONE_PORT = "ethernetPhonePort";

        Ports(XmlPathName pathName)
        {
            super(pathName);
        }

        protected XmlNodeFactory[] getXmlNodeMap()
        {
            return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
                new IntegerValue.ElementFactory(ETHERNET_PHONE_PORT, false, 0, 65535, 2000)
            });
        }
    }
}
