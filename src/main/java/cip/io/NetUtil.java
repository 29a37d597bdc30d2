package cip.io;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Network helpers: IPv4 text to number, reserved address tests and host name lookups.
 * <p>
 * A lookup sets the DNS error that getLastDNSError returns (and, for an IPv6 lookup, the status
 * getDnsv6ResolutionStatus returns): 0 when the name gave an address of the family asked for,
 * DNS_ERROR_OTHER_FAMILY when it gave only addresses of the other family, DNS_ERROR_NOT_FOUND
 * when it gave none.
 */
public final class NetUtil
{
    private static final int DNS_OK = 0;
    private static final int DNS_ERROR_NOT_FOUND = -2;
    private static final int DNS_ERROR_OTHER_FAMILY = -3;

    private static final String NO_IPV4_ADDRESS = "0.0.0.0";
    private static final String NO_IPV6_ADDRESS = "::";

    private static int lastDnsError = DNS_OK;
    private static int lastDnsv6Status = DNS_OK;

    /** The IP addressing mode the phone runs (device.settings.config.ipaddressingmode). */
    private static int ipAddressingMode;

    private NetUtil()
    {
    }

    /**
     * Return the dotted IPv4 address <i>text</i> as a number whose most significant byte is the
     * first part; 0 for empty text, -1 for text that is no dotted address.
     */
    public static int dottedIpToInt(String text)
    {
        if (text == null || text.trim().length() == 0) {
            return 0;
        }
        byte[] b = IpAddress.textToNumericFormatV4(text);
        if (b == null) {
            return -1;
        }
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    /**
     * Return true if <i>text</i> is a dotted IPv4 address no host may have: in 0.0.0.0/8 (but
     * not 0.0.0.0 itself, which stands for no address), in the loopback range 127.0.0.0/8, or
     * from 224.0.0.0 up (multicast, reserved and broadcast).
     */
    public static boolean isReservedAddress(String text)
    {
        int address = dottedIpToInt(text);
        if (address == 0 || IpAddress.textToNumericFormatV4(text) == null) {
            return false;
        }
        int first = address >>> 24;
        return first == 0 || first == 127 || first >= 224;
    }

    /**
     * Return true if the IPv4 address <i>address</i> (as dottedIpToInt gives it) is a multicast
     * address, 224.0.0.0 to 239.255.255.255.
     */
    public static boolean isMulticastMediaRequest(int address)
    {
        int first = address >>> 24;
        return first >= 224 && first <= 239;
    }

    /**
     * Return true if the IPv6 address <i>address</i> (16 bytes) is one no host may have: the
     * unspecified address, the loopback address or a multicast address.
     */
    public static boolean isIPv6ReservedAddress(byte[] address)
    {
        return isIPv6AnyLocalAddress(address) || isIPv6LoopbackAddress(address)
            || isIPv6MulticastAddress(address);
    }

    /**
     * Return true for the unspecified IPv6 address (::).
     */
    public static boolean isIPv6AnyLocalAddress(byte[] address)
    {
        if (address == null || address.length != 16) {
            return false;
        }
        for (int i = 0; i < 16; i++) {
            if (address[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return true for the IPv6 loopback address (::1).
     */
    public static boolean isIPv6LoopbackAddress(byte[] address)
    {
        if (address == null || address.length != 16 || address[15] != 1) {
            return false;
        }
        for (int i = 0; i < 15; i++) {
            if (address[i] != 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean isIPv6MulticastAddress(byte[] address)
    {
        return address != null && address.length == 16 && (address[0] & 0xFF) == 0xFF;
    }

    /**
     * Return true if <i>text</i> is an IPv6 address.
     */
    public static boolean isIpv6Address(String text)
    {
        return IpAddress.isIpv6Address(text);
    }

    /**
     * Set the IP addressing mode the phone runs.
     */
    public static void setIPAddressingMode(int mode)
    {
        ipAddressingMode = mode;
    }

    /**
     * Return the IP addressing mode last set.
     */
    public static int getIPAddressingMode()
    {
        return ipAddressingMode;
    }

    /**
     * Return the dotted IPv4 address of <i>host</i> (a dotted address is returned as it is), or
     * 0.0.0.0 if it has none.
     *
     * @param checked passed by the callers; the name is looked up the same way either way.
     */
    public static String getIPv4HostByName(String host, boolean checked)
    {
        if (IpAddress.isIpv4Address(host)) {
            lastDnsError = DNS_OK;
            return host.trim();
        }
        Vector found = lookup(host, false);
        return found.isEmpty() ? NO_IPV4_ADDRESS : (String)found.firstElement();
    }

    /**
     * Return every IPv4 address of <i>host</i>; empty if it has none.
     */
    public static Vector getAllIPv4HostsByName(String host)
    {
        if (IpAddress.isIpv4Address(host)) {
            lastDnsError = DNS_OK;
            Vector one = new Vector();
            one.addElement(host.trim());
            return one;
        }
        return lookup(host, false);
    }

    /**
     * Return the IPv6 address of <i>host</i> (an IPv6 address is returned as it is), or :: if
     * it has none.
     *
     * @param checked passed by the callers; the name is looked up the same way either way.
     */
    public static String getIPv6HostByName(String host, boolean checked)
    {
        if (IpAddress.isIpv6Address(host)) {
            lastDnsError = DNS_OK;
            lastDnsv6Status = DNS_OK;
            return host.trim();
        }
        Vector found = lookup(host, true);
        return found.isEmpty() ? NO_IPV6_ADDRESS : (String)found.firstElement();
    }

    /**
     * Return the DNS error of the last lookup.
     */
    public static int getLastDNSError()
    {
        return lastDnsError;
    }

    /**
     * Return the DNS error of the last IPv6 lookup.
     */
    public static int getDnsv6ResolutionStatus()
    {
        return lastDnsv6Status;
    }

    private static synchronized Vector lookup(String host, boolean ipv6)
    {
        Vector found = new Vector();
        boolean otherFamily = false;
        if (host != null && host.trim().length() > 0) {
            try {
                InetAddress[] all = InetAddress.getAllByName(host.trim());
                for (int i = 0; i < all.length; i++) {
                    if (ipv6 ? all[i] instanceof Inet6Address : all[i] instanceof Inet4Address) {
                        String text = all[i].getHostAddress();
                        int scope = text.indexOf('%');
                        found.addElement(scope == -1 ? text : text.substring(0, scope));
                    } else {
                        otherFamily = true;
                    }
                }
            } catch (UnknownHostException e) {
                // no address
            }
        }
        lastDnsError = !found.isEmpty() ? DNS_OK : (otherFamily ? DNS_ERROR_OTHER_FAMILY : DNS_ERROR_NOT_FOUND);
        if (ipv6) {
            lastDnsv6Status = lastDnsError;
        }
        return found;
    }
}
