package cip.setg;

/**
 * This is a non object utility class containing constants representing the
 * possible states and values of variables that are of native language type
 * (non-object) but also impact other settings menu items in a way other than
 * what that item is present to the user as.
 */

public final class NativePropertyValues
{

  /**
   * reset network settings to default
   */
  static final int RESET_NETWORK_SETTINGS = -100;

  /**
   * inhibits any change to the dhcp enabled or disabled state, for the next set
   */
  static final int DHCP_NOT_CHANGED = RESET_NETWORK_SETTINGS + 1;

  /**
   * disables dhcp
   */
  static final int SET_DHCP_DISABLED = -1;

  /**
   * initiates dhcp with quick timeout
   */
  static final int SET_DHCP_FAST = 0;

  /**
   * dhcp is currently bound
   */
  static final int STATE_DHCP_BOUND = SET_DHCP_FAST + 1;

  /**
   * DHCP is currently disabled
   */
  public static final int STATE_DHCP_DISABLED = SET_DHCP_FAST + 2;

  /**
   * CDP init
   */
  static final int STATE_CDP_INIT = SET_DHCP_FAST + 3;

  /**
   * rebinding with the previously aquired ipaddr
   */
  static final int STATE_DHCP_RESYNC = SET_DHCP_FAST + 4;

  /**
   * initing
   */
  static final int STATE_DHCP_INIT = SET_DHCP_FAST + 5;

  /**
   * rebooting
   */
  static final int STATE_DHCP_REBOOT = SET_DHCP_FAST + 6;

  /**
   * requesting an ip
   */
  static final int STATE_DHCP_REQUESTING = SET_DHCP_FAST + 7;

  /**
   * lease renewal
   */
  static final int STATE_DHCP_RENEWING = SET_DHCP_FAST + 8;

  /**
   * lease rebinding
   */
  static final int STATE_DHCP_REBINDING = SET_DHCP_FAST + 9;

  /**
   * invalid state
   */
  static final int STATE_DHCP_INVALID = SET_DHCP_FAST + 10;

  /**
   * unrecognized state
   */
  static final int STATE_DHCP_UNRECOGNIZED = SET_DHCP_FAST + 11;

  /**
   * waiting for a quick timeout before retrying dhcp
   */
  static final int STATE_DHCP_WAITING_COLDBOOT_TIMEOUT = SET_DHCP_FAST + 12;

  /**
   * CDP bound
   */
  static final int STATE_CDP_BOUND = SET_DHCP_FAST + 13;

  /**
   * initiates dhcp at a slower pace
   */
  static final int SET_DHCP_COLDBOOT = SET_DHCP_FAST + 14;

  /**
   * disabled by ip address already in use
   */
  static final int STATE_DHCP_DISABLED_DUP_IP = SET_DHCP_FAST + 15;

  /**
   * Power priority values.
   *
   * Power priority unknown.
   */
  static final int POWER_PRIORITY_UNKNOWN = STATE_DHCP_DISABLED_DUP_IP + 1;

  /**
   * Priorities follow STATE_DHCP_DISABLED_DUP_IP, which is 15: UNKNOWN 16, LOW 17, HIGH 18,
   * CRITICAL 19. They share one int space with the DHCP states, so renumbering the states above
   * shifts these values too.
   */
  static final int POWER_PRIORITY_LOW = STATE_DHCP_DISABLED_DUP_IP + 2;

  static final int POWER_PRIORITY_HIGH = STATE_DHCP_DISABLED_DUP_IP + 3;

  static final int POWER_PRIORITY_CRITICAL = STATE_DHCP_DISABLED_DUP_IP + 4;

  /**
   * STATE_DHCP_TIMEOUT equals 20. The IPv4 DHCP values run 0 to 20 and then 99. The IPv6 values
   * run 100 to 125, then 199 and 200. Each value must stay distinct across these ranges.
   */
  static final int STATE_DHCP_TIMEOUT = STATE_DHCP_DISABLED_DUP_IP + 5;

  /**
   * IPv4 stack is turned off.
   */
  static final int STATE_DHCP_IPV4_STACK_TURNED_OFF = 99;

  /**
   * This is the start of the DHCPv6 Stateless states.
   *
   * DHCPv6 initializing
   */
  static final int STATE_DHCP6S_INIT = 100;

  /**
   * DHCPv6 sending a Solicit packet on the IPv6 network
   * looking for infoServers
   */
  static final int STATE_DHCP6S_SOLICIT = 101;

  /**
   * DHCPv6 requesting its server for its settings
   */
  static final int STATE_DHCP6S_REQUEST = 102;

  /**
   * DHCPv6 renewing its binding with its server
   */
  static final int STATE_DHCP6S_RENEW = 103;

  /**
   * DHCPv6 rebinding
   */
  static final int STATE_DHCP6S_REBIND = 104;

  /**
   * DHCPv6 releasing its binding
   */
  static final int STATE_DHCP6S_RELEASING = 105;

  /**
   * DHCPv6 released its binding
   */
  static final int STATE_DHCP6S_RELEASED = 106;

  /**
   * DHCPv6 is bound
   */
  static final int STATE_DHCP6S_BOUND = 107;

  /**
   * DHCPv6 is shutting down
   */
  static final int STATE_DHCP6S_DISABLING = 108;

  /**
   * DHCPv6 is disabled
   */
  public static final int STATE_DHCP6S_DISABLED = 109;

  /**
   * DHCPv6 is sending a Decline command
   */
  static final int STATE_DHCP6S_DECLINING = 110;

  /**
   * DHCPv6 received a duplicate address error
   */
  static final int STATE_DHCP6S_DECLINED = 111;

  /**
   * DHCPv6 is sending an "information request"
   * this only happens in "stateless" mode
   */
  static final int STATE_DHCP6S_INFOREQ = 112;

  /**
   * DHCPv6 it has received the information
   * that it requested before
   */
  static final int STATE_DHCP6S_INFOREQ_DONE = 113;

  /**
   * DHCPv6 is in an invalid state
   */
  static final int STATE_DHCP6S_INVALID = 114;

  /**
   * DHCPv6 is in an unknown state
   */
  static final int STATE_DHCP6S_UNRECOGNIZED = 115;

  /**
   * DHCPv6 declined because of a duplicate ip address.
   */
  static final int STATE_DHCP6S_DECLINED_DUP_IP = 116;

  /*
   * This is the beginning of the IPv6 AUTOCONFIG states.
   */

  /**
   * Address added from router
   */
  static final int STATE_AUTOCONFIG_ROUTER_IP_ADDR_GOOD = 117;

  /**
   * Possible duplicate address from router
   */
  static final int STATE_AUTOCONFIG_ROUTER_IP_ADDR_BAD = 118;

  /**
   * Router state invalid
   */
  static final int STATE_AUTOCONFIG_ROUTER_STATE_INVALID = 119;

  /**
   * Router disregarded.
   */
  static final int STATE_AUTOCONFIG_ROUTER_STATE_DISREGARD = 120;

  /**
   * DHCPv6 waiting for coldboot timeout
   */
  static final int STATE_DHCP6S_WAITING_COLDBOOT_TIMEOUT = 121;
  
  /**
   * Timeout about using flash values as DHCP not able to give an address.
   */
  static final int STATE_DHCP6S_TIMEOUT_USING_FLASH_VALUES = 122;

  /**
   * Timeout about NOT using flash values as DHCP not able to give an address.
   */
  static final int STATE_DHCP6S_TIMEOUT_NO_FLASH_VALUES = 123;
  
  /**
   * Router disregarded: duplicate IP.
   */
  static final int STATE_AUTOCONFIG_ROUTER_STATE_DUP_IP = 124;

  /**
   * DHCPv6 is performing Duplicate Address Detection (DAD)
   */
  static final int STATE_DHCP6S_DADING = 125;

  /**
   * IPv6 stack is turned off.
   */
  static final int STATE_DHCP6S_IPV6_STACK_TURNED_OFF = 199;

  /**
   * DHCPv6 is disabled due to duplicate ip address.
   */
  static final int STATE_DHCP6S_DISABLED_DUP_IP = 200;

  /**
   * Values for the USB port state: enabled, disabled, shutdown,
   * re-enable and unknown.
   */
  static final int USB_PORT_ENABLED = 210;

  /**
   * The USB port states run 210 to 214, above the highest IPv6 value of 200.
   */
  static final int USB_PORT_DISABLED = 211;

  static final int USB_PORT_SHUTDOWN = 212;

  static final int USB_PORT_RE_ENABLE = 213;

  static final int USB_PORT_UNKNOWN = 214;

  /**
   * Constants for the numbers of the wireless profiles.
   */
  static final int WLAN_PROFILE_ZERO = 0;

  /**
   * Profile numbers 0 to 3 reuse the values of SET_DHCP_FAST and the first DHCP states, so a
   * profile number and a state cannot be told apart by value alone.
   */
  static final int WLAN_PROFILE_ONE = 1;

  static final int WLAN_PROFILE_TWO = 2;
  
  static final int WLAN_PROFILE_THREE = 3;

  /**
   * Put a private constructor here to ensure that this is a non instantiable
   * type class.
   */
  private NativePropertyValues()
  {
  }
}
