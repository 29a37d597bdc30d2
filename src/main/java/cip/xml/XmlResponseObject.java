package cip.xml;

import cip.util.XmlUtil;

import java.util.Vector;

/**
 * The answer to an execute object: one ResponseItem per executed URI, with the URI, the answer
 * text and the answer code (URL, Data and Status attributes), in the order the answers came.
 */
public class XmlResponseObject extends XmlBaseRspObject
{
    private final String rootName;

    /** String[3] items: URL, Data, Status. */
    private final Vector items = new Vector();

    /**
     * @param rootName The root element name of the answer.
     */
    public XmlResponseObject(String rootName)
    {
        this.rootName = rootName;
    }

    /**
     * Add the answer to one URI.
     */
    public synchronized void addResponseItem(String url, String data, String status)
    {
        items.addElement(new String[] { url, data, status });
    }

    public synchronized String xmlToString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append('<').append(rootName).append(">\r\n");
        for (int i = 0; i < items.size(); i++) {
            String[] item = (String[])items.elementAt(i);
            sb.append("<ResponseItem URL=\"").append(XmlUtil.encode(String.valueOf(item[0])))
              .append("\" Data=\"").append(XmlUtil.encode(String.valueOf(item[1])))
              .append("\" Status=\"").append(XmlUtil.encode(String.valueOf(item[2])))
              .append("\"/>\r\n");
        }
        sb.append("</").append(rootName).append(">\r\n");
        return sb.toString();
    }
}
