package cip.go4;

import cip.callagent.CallAgent;
import cip.callagent.LineInfoIF;

/**
 * Dials a number (Dial:, DialLine: and SendDigits: URIs of XSI services). Its data is a
 * DialerFeatureData: the number, and where and how to dial it.
 */
public final class DialerFeature
				extends
				DialableFeature
{
	/**
	 * What a DialerFeature dials. A line instance other than 0 dials on that line; else a DN
	 * other than "" is dialed; else the number is dialed for the external application.
	 */
	public static final class DialerFeatureData
	{
	    public String dialNumber;
	    public String dn = "";
	    public int lineInstance = 0;
	    public String externalAppId = "";
	    public int useExternalAppUI = 0;
	    public int audibleFeedback = 0;
	    /** True when the number is digits to send into the active call. */
	    public boolean sendDigitsUri = false;

	    DialerFeatureData(String dialNumber)
	    {
	        this.dialNumber = dialNumber;
	    }
	}

	/**
	 * Dials dialNumber.
	 */
	public DialerFeature(String dialNumber)
	{
	    super(dialNumber, true, new DialerFeatureData(dialNumber));
	}

	/**
	 * Dials dialNumber on the line with instance lineInstance, whose DN is dn.
	 */
	public DialerFeature(String dn, String dialNumber, int lineInstance)
	{
	    this(dialNumber);
	    DialerFeatureData data = (DialerFeatureData) getData();
	    data.dn = (dn == null) ? "" : dn;
	    data.lineInstance = lineInstance;
	}

	/**
	 * The number is dialed for the external application externalAppId.
	 */
	public void setExternalAppInfo(String externalAppId, int useExternalAppUI, int audibleFeedback)
	{
	    DialerFeatureData data = (DialerFeatureData) getData();
	    data.externalAppId = externalAppId;
	    data.useExternalAppUI = useExternalAppUI;
	    data.audibleFeedback = audibleFeedback;
	}

	/**
	 * The number is sent as digits into the active call of externalAppId.
	 */
	public void setExternalSendDigitsInfo(String externalAppId, int audibleFeedback)
	{
	    DialerFeatureData data = (DialerFeatureData) getData();
	    data.externalAppId = externalAppId;
	    data.audibleFeedback = audibleFeedback;
	    data.sendDigitsUri = true;
	}

	/**
	 * The DN of the line with the given instance, or "" when there is none.
	 */
	public static String instanceToDn(int lineInstance)
	{
	    LineInfoIF[] lines = CallAgent.getInstance().getAllLines();
	    for (int i = 0; lines != null && i < lines.length; i++)
	    {
	        if (lines[i] != null && lines[i].getLineFeature().getInstance() == lineInstance)
	        {
	            String dn = lines[i].getLineFeature().getDn();
	            return (dn == null) ? "" : dn;
	        }
	    }
	    return "";
	}
}
