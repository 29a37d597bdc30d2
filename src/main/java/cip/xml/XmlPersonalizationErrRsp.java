package cip.xml;

import cip.util.XmlUtil;

/**
 * The answer to a background or ring tone push that failed: the kind of error (type attribute)
 * and what it concerns (data attribute).
 */
public class XmlPersonalizationErrRsp extends XmlBaseRspObject
{
    private String errorType;
    private String errorData;

    /**
     * @param errorType The kind of error.
     * @param errorData What the error concerns.
     */
    public XmlPersonalizationErrRsp(String errorType, String errorData)
    {
        this.errorType = (errorType == null) ? "" : errorType;
        this.errorData = (errorData == null) ? "" : errorData;
    }

    /** Changes the kind of error and what it concerns. */
    public void setErrorData(String errorType, String errorData)
    {
        this.errorType = (errorType == null) ? "" : errorType;
        this.errorData = (errorData == null) ? "" : errorData;
    }

    public String xmlToString()
    {
        return "<errorResponse type=\"" + XmlUtil.encode(errorType) + "\" data=\""
               + XmlUtil.encode(errorData) + "\"/>\r\n";
    }
}
