/*
 * Holds the setting key strings for four WLAN profiles as public static String arrays, each with
 * four entries addressed by profile number 0 to 3. Code picks a key by array and profile index,
 * for example WLAN_SSID[2] gives device.settings.wlan.profile2.ssid. There are no methods, and no
 * state apart from the arrays themselves. An index outside 0 to 3 throws
 * ArrayIndexOutOfBoundsException.
 */
package cip.setg;

/**
 * Keys mostly take one of two shapes, device.settings.wlan.profileN.field or
 * device.settings.profileN.wlan.network.field, but WLAN_IPV6_ALT_TFTP and WLAN_IPV6_DHCP_RELEASED
 * use profileN.network.wlan, so copy keys rather than build them from a pattern.
 * WLAN_LOCAL_ON_OFF, WLAN_USER_SIGNIN, WLAN_KEY_STYLE, WLAN_KEY_INDEX, WEP keys 2 to 4 and all
 * four key-length arrays repeat one key in every slot, so every profile index reaches the same
 * setting: WLAN_WEP_KEY2[0] and WLAN_WEP_KEY2[3] are both device.settings.wlan.wepkey2, while
 * WLAN_WEP_KEY1 differs per profile.
 */
public class WlanConstants {

	/* WLAN CALL POWER SAVE */
	public static final String CALL_POWER_SAVE[] = { "device.settings.wlan.profile0.powersaveoncall",
			"device.settings.wlan.profile1.powersaveoncall", "device.settings.wlan.profile2.powersaveoncall",
			"device.settings.wlan.profile3.powersaveoncall" };
	/* WLAN PROFILE NAME */
	public static final String[] WLAN_PROFILE_NAME = { "device.settings.wlan.profile0.name",
			"device.settings.wlan.profile1.name", "device.settings.wlan.profile2.name",
			"device.settings.wlan.profile3.name" };
	/* WLAN PROFILE CLEAR */
	public static final String[] WLAN_PROFILE_CLEAR = { "device.settings.wlan.profile0.clear",
			"device.settings.wlan.profile1.clear", "device.settings.wlan.profile2.clear",
			"device.settings.wlan.profile3.clear" };
	/*WLAN NETWORK PROFILE CLEAR*/
	public static final String[] NETWORK_PROFILE_CLEAR = {"device.settings.profile0.wlan.network.clear", 
			"device.settings.profile1.wlan.network.clear", "device.settings.profile2.wlan.network.clear", 
			"device.settings.profile3.wlan.network.clear"};
	/* WLAN LOCAL ON/OFF */
	public static final String[] WLAN_LOCAL_ON_OFF = { "device.settings.wlan.onoff", "device.settings.wlan.onoff",
			"device.settings.wlan.onoff", "device.settings.wlan.onoff" };
	/* WLAN USER SIGNIN */
	public static final String[] WLAN_USER_SIGNIN = { "device.settings.wlan.signin", "device.settings.wlan.signin",
			"device.settings.wlan.signin", "device.settings.wlan.signin" };
	/* WLAN SSID */
	public static final String[] WLAN_SSID = { "device.settings.wlan.profile0.ssid", "device.settings.wlan.profile1.ssid",
			"device.settings.wlan.profile2.ssid", "device.settings.wlan.profile3.ssid" };
	/* WLAN 802.11 Mode */
	public static final String[] WLAN_80211_MODE = { "device.settings.wlan.profile0.80211mode",
			"device.settings.wlan.profile1.80211mode", "device.settings.wlan.profile2.80211mode",
			"device.settings.wlan.profile3.80211mode" };
	/* WLAN SECURITY MODE */
	public static final String[] WLAN_SECURITY_MODE = { "device.settings.wlan.profile0.securitymode",
			"device.settings.wlan.profile1.securitymode", "device.settings.wlan.profile2.securitymode",
			"device.settings.wlan.profile3.securitymode" };
	/* WLAN CREDENTIALS EXPORTABLE */
	public static final String[] CREDENTIALS_EXPORTABLE = { "device.settings.wlan.profile0.credentialexportable",
			"device.settings.wlan.profile1.credentialexportable", "device.settings.wlan.profile2.credentialexportable",
			"device.settings.wlan.profile3.credentialexportable" };
	/* WLAN USER NAME */
	public static final String[] WLAN_USER_NAME = { "device.settings.wlan.profile0.username",
			"device.settings.wlan.profile1.username", "device.settings.wlan.profile2.username", 
			"device.settings.wlan.profile3.username" };
	/* WLAN PASSWD */
	public static final String[] WLAN_PASSWD = { "device.settings.wlan.profile0.passwd",
			"device.settings.wlan.profile1.passwd", "device.settings.wlan.profile2.passwd", 
			"device.settings.wlan.profile3.passwd" };
	/* WLAN PASSPHRASE */
	public static final String[] WLAN_PASS_PHRASE = { "device.settings.wlan.profile0.passphrase",
			"device.settings.wlan.profile1.passphrase", "device.settings.wlan.profile2.passphrase",
			"device.settings.wlan.profile3.passphrase" };
	/* WLAN KEYSTYLE */
	public static final String[] WLAN_KEY_STYLE = { "device.settings.wlan.keystyle",
			"device.settings.wlan.keystyle", "device.settings.wlan.keystyle", 
			"device.settings.wlan.keystyle" };
	/* WLAN KEY INDEX */
	public static final String[] WLAN_KEY_INDEX = { "device.settings.wlan.keyindex",
			"device.settings.wlan.keyindex", "device.settings.wlan.keyindex", 
			"device.settings.wlan.keyindex" };
	/* WLAN WEP KEY1 */
	public static final String[] WLAN_WEP_KEY1 = { "device.settings.wlan.profile0.wepkey1",
			"device.settings.wlan.profile1.wepkey1", "device.settings.wlan.profile2.wepkey1",
			"device.settings.wlan.profile3.wepkey1" };
	/* WLAN WEP KEY2 */
	public static final String[] WLAN_WEP_KEY2 = { "device.settings.wlan.wepkey2",
			"device.settings.wlan.wepkey2", "device.settings.wlan.wepkey2", "device.settings.wlan.wepkey2" };
	/* WLAN WEP KEY3 */
	public static final String[] WLAN_WEP_KEY3 = { "device.settings.wlan.wepkey3",
			"device.settings.wlan.wepkey3", "device.settings.wlan.wepkey3", "device.settings.wlan.wepkey3" };
	/* WLAN WEP KEY4 */
	public static final String[] WLAN_WEP_KEY4 = { "device.settings.wlan.wepkey4",
			"device.settings.wlan.wepkey4", "device.settings.wlan.wepkey4", "device.settings.wlan.wepkey4" };
	/* WLAN WEP KEY1 LENGTH */
	public static final String[] WLAN_WEP_KEY1_LEN = { "device.settings.wlan.wepkey1length",
			"device.settings.wlan.wepkey1length", "device.settings.wlan.wepkey1length", 
			"device.settings.wlan.wepkey1length" };
	/* WLAN WEP KEY2 LENGTH */
	public static final String[] WLAN_WEP_KEY2_LEN = { "device.settings.wlan.wepkey2length",
			"device.settings.wlan.wepkey2length", "device.settings.wlan.wepkey2length", 
			"device.settings.wlan.wepkey2length" };
	/* WLAN WEP KEY3 LENGTH */
	public static final String[] WLAN_WEP_KEY3_LEN = { "device.settings.wlan.wepkey3length",
			"device.settings.wlan.wepkey3length", "device.settings.wlan.wepkey3length", 
			"device.settings.wlan.wepkey3length" };
	/* WLAN WEP KEY4 LENGTH */
	public static final String[] WLAN_WEP_KEY4_LEN = { "device.settings.wlan.wepkey4length",
			"device.settings.wlan.wepkey4length", "device.settings.wlan.wepkey4length", 
			"device.settings.wlan.wepkey4length" };
	/*WLAN PROFILE UPDATE*/
	public static final String[] WLAN_PROFILE_UPDATE = {"device.settings.wlan.profile0.update", 
			"device.settings.wlan.profile1.update", "device.settings.wlan.profile2.update", 
			"device.settings.wlan.profile3.update"};
	/*WLAN PROFILE NETWORK UPDATE*/
	public static final String[] WLAN_PROFILE_UPDATE_NETWORK_CONFIG = 
			{"device.settings.wlan.profile0.networkconfig", "device.settings.wlan.profile1.networkconfig", 
			"device.settings.wlan.profile2.networkconfig", "device.settings.wlan.profile3.networkconfig"};
	/*WLAN PROFILE ENABLED*/
	public static final String[] WLAN_PROFILE_ENABLED = {"device.settings.wlan.profile0.enabled", 
			"device.settings.wlan.profile1.enabled", "device.settings.wlan.profile2.enabled", 
			"device.settings.wlan.profile3.enabled"};
	/*WLAN PROFILE LOCKED*/
	public static final String[] WLAN_PROFILE_LOCKED = {"device.settings.wlan.profile0.status", 
			"device.settings.wlan.profile1.status", "device.settings.wlan.profile2.status", 
			"device.settings.wlan.profile3.status"};
	/*WLAN CLIENT CERT TYPE*/
	public static final String[] WLAN_CLIENT_CERT_TYPE = {"device.settings.wlan.profile0.clientcerttype", 
			"device.settings.wlan.profile1.clientcerttype", "device.settings.wlan.profile2.clientcerttype", 
			"device.settings.wlan.profile3.clientcerttype"};
	/*WLAN NETWORK MAC ADDRESS*/
	public static final String[] WLAN_MAC_ADDRESS = {"device.settings.profile0.wlan.network.macAddress", 
			"device.settings.profile1.wlan.network.macAddress", "device.settings.profile2.wlan.network.macAddress", 
			"device.settings.profile3.wlan.network.macAddress"};
	/*WLAN HOSTNAME*/
	public static final String[] WLAN_HOST_NAME = {"device.settings.profile0.wlan.network.hostname", 
			"device.settings.profile1.wlan.network.hostname", "device.settings.profile2.wlan.network.hostname", 
			"device.settings.profile3.wlan.network.hostname"};
	/*WLAN DHCP ENABLED*/
	public static final String[] WLAN_DHCP_ENABLE = {"device.settings.profile0.wlan.network.dhcpenabled", 
		    "device.settings.profile1.wlan.network.dhcpenabled", "device.settings.profile2.wlan.network.dhcpenabled", 
		    "device.settings.profile3.wlan.network.dhcpenabled"};
	/*WLAN HOST IP*/
	public static final String[] WLAN_HOST_IP = {"device.settings.profile0.wlan.network.hostipAddress",
		    "device.settings.profile1.wlan.network.hostipAddress", "device.settings.profile2.wlan.network.hostipAddress", 
		    "device.settings.profile3.wlan.network.hostipAddress"};
	/*WLAN SUBNET MASK*/
	public static final String[] WLAN_SUBNET_MASK = {"device.settings.profile0.wlan.network.subnetMask", 
		    "device.settings.profile1.wlan.network.subnetMask", "device.settings.profile2.wlan.network.subnetMask", 
		    "device.settings.profile3.wlan.network.subnetMask"};
	/*WLAN TFTP1 SERVER*/
	public static final String[] WLAN_TFTP1_ADDRESS = {"device.settings.profile0.wlan.network.tftpAddress1", 
		    "device.settings.profile1.wlan.network.tftpAddress1", "device.settings.profile2.wlan.network.tftpAddress1", 
		    "device.settings.profile3.wlan.network.tftpAddress1"};
	/*WLAN TFTP2 SERVER*/
	public static final String[] WLAN_TFTP2_ADDRESS = {"device.settings.profile0.wlan.network.tftpAddress2", 
		    "device.settings.profile1.wlan.network.tftpAddress2", "device.settings.profile2.wlan.network.tftpAddress2", 
		    "device.settings.profile3.wlan.network.tftpAddress2"};
	/*WLAN ALT TFTP*/
	public static final String[] WLAN_ALT_TFTP = {"device.settings.profile0.wlan.network.alternatetftp", 
			"device.settings.profile1.wlan.network.alternatetftp", "device.settings.profile2.wlan.network.alternatetftp", 
		    "device.settings.profile3.wlan.network.alternatetftp"};
	/*WLAN DOMAIN NAME*/
	public static final String[] WLAN_DOMAIN_NAME = {"device.settings.profile0.wlan.network.domainname", 
			"device.settings.profile1.wlan.network.domainname", "device.settings.profile2.wlan.network.domainname", 
		    "device.settings.profile3.wlan.network.domainname"};
	/*WLAN IPV6 DHCP ENABLE*/
	public static final String[] WLAN_IPV6_DHCP_ENABLE = {"device.settings.profile0.wlan.network.ipv6dhcpenabled", 
			"device.settings.profile1.wlan.network.ipv6dhcpenabled", "device.settings.profile2.wlan.network.ipv6dhcpenabled", 
		    "device.settings.profile3.wlan.network.ipv6dhcpenabled"};
	/*WLAN IPV6 ALT TFTP*/
	public static final String[] WLAN_IPV6_ALT_TFTP = {"device.settings.profile0.network.wlan.ipv6alternatetftp", 
			"device.settings.profile1.network.wlan.ipv6alternatetftp", "device.settings.profile2.network.wlan.ipv6alternatetftp", 
		    "device.settings.profile3.network.wlan.ipv6alternatetftp"};
	/*WLAN DEFAULT GATEWAY 1*/
	public static final String[] WLAN_DEFAULT_GATEWAY_1 = {"device.settings.profile0.wlan.network.defaultGateway1", 
			"device.settings.profile1.wlan.network.defaultGateway1", "device.settings.profile2.wlan.network.defaultGateway1", 
		    "device.settings.profile3.wlan.network.defaultGateway1"};
	/*WLAN DNS SERVER 1*/
	public static final String[] WLAN_DNS_SERVER_1 = {"device.settings.profile0.wlan.network.dnsServer1", 
			"device.settings.profile1.wlan.network.dnsServer1", "device.settings.profile2.wlan.network.dnsServer1", 
		    "device.settings.profile3.wlan.network.dnsServer1"};
	/*WLAN DNS SERVER 2*/
	public static final String[] WLAN_DNS_SERVER_2 = {"device.settings.profile0.wlan.network.dnsServer2", 
			"device.settings.profile1.wlan.network.dnsServer2", "device.settings.profile2.wlan.network.dnsServer2", 
		    "device.settings.profile3.wlan.network.dnsServer2"};
	/*WLAN DNS SERVER 3*/
	public static final String[] WLAN_DNS_SERVER_3 = {"device.settings.profile0.wlan.network.dnsServer3", 
			"device.settings.profile1.wlan.network.dnsServer3", "device.settings.profile2.wlan.network.dnsServer3", 
		    "device.settings.profile3.wlan.network.dnsServer3"};
	/*WLAN DHCP RELEASED*/
	public static final String[] WLAN_DHCP_RELEASED = {"device.settings.profile0.wlan.network.dhcpaddressreleased", 
			"device.settings.profile1.wlan.network.dhcpaddressreleased", "device.settings.profile2.wlan.network.dhcpaddressreleased", 
		    "device.settings.profile3.wlan.network.dhcpaddressreleased"};
	/*WLAN IPV6 HOST IP*/
	public static final String[] WLAN_IPV6_HOST_IP = {"device.settings.profile0.wlan.network.ipv6hostipaddress", 
			"device.settings.profile1.wlan.network.ipv6hostipaddress", "device.settings.profile2.wlan.network.ipv6hostipaddress", 
		    "device.settings.profile3.wlan.network.ipv6hostipaddress"};
	/*WLAN IPV6 PREFIX LENGTH*/
	public static final String[] WLAN_IPV6_PREFIX_LENGTH = {"device.settings.profile0.wlan.network.ipv6prefixlength", 
			"device.settings.profile1.wlan.network.ipv6prefixlength", "device.settings.profile2.wlan.network.ipv6prefixlength", 
		    "device.settings.profile3.wlan.network.ipv6prefixlength"};
	/*WLAN IPV6 DNS SERVER 1*/
	public static final String[] WLAN_IPV6_DNS_SERVER_1 = {"device.settings.profile0.wlan.network.ipv6dnsserver1", 
			"device.settings.profile1.wlan.network.ipv6dnsserver1", "device.settings.profile2.wlan.network.ipv6dnsserver1", 
		    "device.settings.profile3.wlan.network.ipv6dnsserver1"};
	/*WLAN IPV6 DNS SERVER 2*/
	public static final String[] WLAN_IPV6_DNS_SERVER_2 = {"device.settings.profile0.wlan.network.ipv6dnsserver2", 
			"device.settings.profile1.wlan.network.ipv6dnsserver2", "device.settings.profile2.wlan.network.ipv6dnsserver2", 
		    "device.settings.profile3.wlan.network.ipv6dnsserver2"};
	/*WLAN IPV6 TFTP1*/
	public static final String[] WLAN_IPV6_TFTP_ADDRESS_1 = {"device.settings.profile0.wlan.network.ipv6tftpaddress1", 
			"device.settings.profile1.wlan.network.ipv6tftpaddress1", "device.settings.profile2.wlan.network.ipv6tftpaddress1", 
		    "device.settings.profile3.wlan.network.ipv6tftpaddress1"};
	/*WLAN IPV6 TFTP2*/
	public static final String[] WLAN_IPV6_TFTP_ADDRESS_2 = {"device.settings.profile0.wlan.network.ipv6tftpaddress2", 
			"device.settings.profile1.wlan.network.ipv6tftpaddress2", "device.settings.profile2.wlan.network.ipv6tftpaddress2", 
		    "device.settings.profile3.wlan.network.ipv6tftpaddress2"};
	/*WLAN IPV6 DHCP RELEASED*/
	public static final String[] WLAN_IPV6_DHCP_RELEASED = {"device.settings.profile0.network.wlan.ipv6dhcpaddressreleased", 
			"device.settings.profile1.network.wlan.ipv6dhcpaddressreleased", "device.settings.profile2.network.wlan.ipv6dhcpaddressreleased", 
		    "device.settings.profile3.network.wlan.ipv6dhcpaddressreleased"};
	/*WLAN IPV6 DEFAULT GW1*/
	public static final String[] WLAN_IPV6_DEFAULT_GW_1 = {"device.settings.profile0.wlan.network.ipv6defaultgateway1", 
			"device.settings.profile1.wlan.network.ipv6defaultgateway1", "device.settings.profile2.wlan.network.ipv6defaultgateway1", 
		    "device.settings.profile3.wlan.network.ipv6defaultgateway1"};
	/*WLAN DEVICE TYPE*/
	public static final String[] WLAN_DEVICE_TYPE = {"device.settings.profile0.wlan.network.devicetype", 
			"device.settings.profile1.wlan.network.devicetype", "device.settings.profile2.wlan.network.devicetype", 
		    "device.settings.profile3.wlan.network.devicetype"};
	/*WLAN IP VALID*/
	public static final String[] WLAN_IP_VALID = {"device.settings.profile0.wlan.network.ipvalid2", 
			"device.settings.profile1.wlan.network.ipvalid2", "device.settings.profile2.wlan.network.ipvalid2", 
		    "device.settings.profile3.wlan.network.ipvalid2"};
	/*WLAN SECURITY VALID*/
	public static final String[] WLAN_SECURITY_VALID = {"device.settings.profile0.wlan.network.secvalid", 
			"device.settings.profile1.wlan.network.secvalid", "device.settings.profile2.wlan.network.secvalid", 
		    "device.settings.profile3.wlan.network.secvalid"};
	/*WLAN DHCP SERVER*/
	public static final String[] WLAN_DHCP_SERVER = {"device.settings.profile0.wlan.network.dhcpserver", 
			"device.settings.profile1.wlan.network.dhcpserver", "device.settings.profile2.wlan.network.dhcpserver", 
		    "device.settings.profile3.wlan.network.dhcpserver"};
	/*WLAN BOOTP*/
	public static final String[] WLAN_BOOTP = {"device.settings.profile0.wlan.network.bootp", 
			"device.settings.profile1.wlan.network.bootp", "device.settings.profile2.wlan.network.bootp", 
		    "device.settings.profile3.wlan.network.bootp"};
	/*WLAN OP VLAN*/
	public static final String[] WLAN_OP_VLAN = {"device.settings.profile0.wlan.network.opvlan", 
			"device.settings.profile1.wlan.network.opvlan", "device.settings.profile2.wlan.network.opvlan", 
		    "device.settings.profile3.wlan.network.opvlan"};
	/*WLAN ADMIN VLAN*/
	public static final String[] WLAN_ADMIN_VLAN = {"device.settings.profile0.wlan.network.adminvlan", 
			"device.settings.profile1.wlan.network.adminvlan", "device.settings.profile2.wlan.network.adminvlan", 
		    "device.settings.profile3.wlan.network.adminvlan"};
	/*WLAN SWPORTCONFIG*/
	public static final String[] WLAN_SWPORT_CONFIG = {"device.settings.profile0.wlan.network.swportconfig", 
			"device.settings.profile1.wlan.network.swportconfig", "device.settings.profile2.wlan.network.swportconfig", 
		    "device.settings.profile3.wlan.network.swportconfig"};
	/*WLAN PCPORTCONFIG*/
	public static final String[] WLAN_PCPORT_CONFIG = {"device.settings.profile0.wlan.network.pcportconfig", 
			"device.settings.profile1.wlan.network.pcportconfig", "device.settings.profile2.wlan.network.pcportconfig", 
		    "device.settings.profile3.wlan.network.pcportconfig"};
	/*WLAN LDAP SERVER*/
	public static final String[] WLAN_LDAP_SERVER = {"device.settings.profile0.wlan.network.ldapServer", 
			"device.settings.profile1.wlan.network.ldapServer", "device.settings.profile2.wlan.network.ldapServer", 
		    "device.settings.profile3.wlan.network.ldapServer"};
	/*WLAN ERASECONFIGURATION*/
	public static final String[] WLAN_ERASE_CONFIGURATION = {"device.settings.profile0.wlan.network.eraseconfiguration", 
			"device.settings.profile1.wlan.network.eraseconfiguration", "device.settings.profile2.wlan.network.eraseconfiguration", 
		    "device.settings.profile3.wlan.network.eraseconfiguration"};
	/*WLAN PCVLAN*/
	public static final String[] WLAN_PC_VLAN = {"device.settings.profile0.wlan.network.pcvlan", 
			"device.settings.profile1.wlan.network.pcvlan", "device.settings.profile2.wlan.network.pcvlan", 
		    "device.settings.profile3.wlan.network.pcvlan"};
	/*WLAN SWPORT STATUS*/
	public static final String[] WLAN_SWPORT_STATUS = {"device.settings.profile0.wlan.network.swportstatus", 
			"device.settings.profile1.wlan.network.swportstatus", "device.settings.profile2.wlan.network.swportstatus", 
		    "device.settings.profile3.wlan.network.swportstatus"};
	/*WLAN PCPORT STATUS*/
	public static final String[] WLAN_PCPORT_STATUS = {"device.settings.profile0.wlan.network.pcportstatus", 
			"device.settings.profile1.wlan.network.pcportstatus", "device.settings.profile2.wlan.network.pcportstatus", 
		    "device.settings.profile3.wlan.network.pcportstatus"};
}
