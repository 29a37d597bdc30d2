package cip.xml;

import cip.props.Property;
import cip.props.StringProperty;
import cip.srvc.Services;
import cip.sys.SystemManager;
import cip.util.XmlUtil;

/**
 * The answer to a device capabilities push: the model of the phone and the size, depth and
 * colour of the display pages are drawn on (the values the phone also sends with each HTTP
 * request of an XML service).
 */
public class XmlDeviceCapsResponseObject extends XmlBaseRspObject
{
    public String xmlToString()
    {
        String model = "";
        Property property = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
        if (property instanceof StringProperty && ((StringProperty) property).getValue() != null)
        {
            model = ((StringProperty) property).getValue();
        }
        boolean small = model.indexOf("8821") >= 0;
        StringBuffer sb = new StringBuffer();
        sb.append("<deviceCapsResponse model=\"").append(XmlUtil.encode(model)).append("\">\r\n");
        sb.append("<display width=\"").append(small ? Services.XSI_8821_DISPLAY_WIDTH : Services.XSI_DISPLAY_WIDTH)
          .append("\" height=\"").append(small ? Services.XSI_8821_DISPLAY_HEIGHT : Services.XSI_DISPLAY_HEIGHT)
          .append("\" depth=\"").append(Services.DISPLAY_COLOR_DEPTH)
          .append("\" color=\"").append(Services.DISPLAY_IS_COLOR).append("\"/>\r\n");
        sb.append("</deviceCapsResponse>\r\n");
        return sb.toString();
    }
}
