package cip.setg;

/**
 * Indicates the types of 802.1x client certificate that WLAN can support. 
 */
public final class WlanClientCertType {
	
	/**
	 * Marks no usable certificate type. The valid types are 0 and 1.
	 */
	static final int WLAN_CLIENT_CERT_INVALID = -1;
	
	/**
	 * MIC client certificates installed through file
	 * system.
	 */
	static final int WLAN_CLIENT_CERT_MIC = 0;

	/**
	 * Client certificates downloaded by the user from
	 * a CA
	 */
	static final int WLAN_CLIENT_CERT_USER = 1;
	
	
}
