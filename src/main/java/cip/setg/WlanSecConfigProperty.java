/*
 * Wraps an integer security mode in a property that can test its value against the seven mode
 * codes 0 to 6 and render it as display text. Each isSec method compares getValue with one
 * constant; getConfiguredValue walks those tests to pick a phrase or a literal label, and toString
 * returns that label.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * The constants repeat the codes in WlanSecurityMode, so a value stored through either class reads
 * the same.
 */
public final class WlanSecConfigProperty extends IntegerProperty{
	public static final int WLAN_SECURITY_MODE_NONE = 0;
    public static final int WLAN_SECURITY_MODE_WEP = 1;
    public static final int WLAN_SECURITY_MODE_PSK = 2;
    public static final int WLAN_SECURITY_MODE_EAP_FAST = 3;
    public static final int WLAN_SECURITY_MODE_PEAP_MSCHAPV2 = 4;
    public static final int WLAN_SECURITY_MODE_PEAP_GTC = 5;
    public static final int WLAN_SECURITY_MODE_EAP_TLS = 6;
    
    /**
     * The no-argument form starts at WLAN_SECURITY_MODE_NONE, code 0.
     */
    public WlanSecConfigProperty()
    {
        this(0);
    }
    
    public WlanSecConfigProperty(int newSecMode)
    {
        super(newSecMode);
    }
    
    /**
     * Unboxes its argument, so a null Integer fails here with a NullPointerException.
     */
    public WlanSecConfigProperty(Integer newSecMode)
    {
        super(newSecMode.intValue());
    }
    
    public boolean isSecNONE()
    {
        if (getValue() == WLAN_SECURITY_MODE_NONE)
        	return true;
        else
        	return false;
    }
    public boolean isSecWEP()
    {
        if (getValue() == WLAN_SECURITY_MODE_WEP)
        	return true;
        else
        	return false;
    }
    public boolean isSecPSK()
    {
        if (getValue() == WLAN_SECURITY_MODE_PSK)
        	return true;
        else
        	return false;
    }
    public boolean isSecEAPFast()
    {
        if (getValue() == WLAN_SECURITY_MODE_EAP_FAST)
        	return true;
        else
        	return false;
    }
    public boolean isSecPEAP()
    {
        if (getValue() == WLAN_SECURITY_MODE_PEAP_MSCHAPV2)
        	return true;
        else
        	return false;
    }
    public boolean isSecPEAPGTC()
    {
        if (getValue() == WLAN_SECURITY_MODE_PEAP_GTC)
        	return true;
        else
        	return false;
    }
    
    public boolean isSecEAPTLS(){
	    if (getValue() == WLAN_SECURITY_MODE_EAP_TLS)
	    	return true;
	    else
	    	return false;
	}
    
    
    /**
     * Returns phrase lookups for most modes, fixed strings for PEAP-GTC and EAP-TLS, and an empty
     * string for any value outside 0 to 6; for example, 7 gives "".
     */
    public String getConfiguredValue()
    {
    	String rs= "";
        if (isSecWEP())
        	rs = PhraseTags.getPhraseText(3658);
        else if (isSecEAPFast())
        	rs = PhraseTags.getPhraseText(3660);
        else if (isSecNONE())
        	rs = PhraseTags.getPhraseText(3657);
        else if (isSecPSK())
        	rs = PhraseTags.getPhraseText(3659);
        else if (isSecPEAP())
        	rs = PhraseTags.getPhraseText(3661);
        else if (isSecPEAPGTC()) 
        	rs ="PEAP-GTC";
        else if (isSecEAPTLS())
        	rs = "EAP-TLS";
        TraceDefaults.traceInterface.debug("WlanSecConfigProperty::getConfiguredValue", "?", "rs="+rs);
        return rs;
    }

    public final int getClassVersion() {
        return 1;
    }
    
    /**
     * Shows the mode as its label rather than its number.
     */
    public String toString()
    {
        return getConfiguredValue();
    }

}
