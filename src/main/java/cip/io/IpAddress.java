package cip.io;

import cip.props.Property;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * An IPv4 or IPv6 address (address format 0 or 1), and tests of address text. The phone's own
 * addresses are the properties device.settings.network.hostipaddress and
 * device.settings.network.ipv6hostipaddress.
 */
public class IpAddress
{
    private static final int FORMAT_IPV4 = 0;
    private static final int FORMAT_IPV6 = 1;

    private final int format;

    /** 4 or 16 bytes in network order; null for text that is no address. */
    private final byte[] address;

    /**
     * An IPv4 address whose first byte is the most significant byte of <i>address</i>, as
     * NetUtil.dottedIpToInt gives it.
     */
    public IpAddress(int address)
    {
        this.format = FORMAT_IPV4;
        this.address = new byte[] { (byte)(address >>> 24), (byte)(address >>> 16),
                                    (byte)(address >>> 8), (byte)address };
    }

    /**
     * The address written in <i>text</i>: dotted IPv4, or IPv6 with or without brackets. Other
     * text gives an address that is not valid.
     */
    public IpAddress(String text)
    {
        byte[] v4 = textToNumericFormatV4(text);
        if (v4 != null) {
            format = FORMAT_IPV4;
            address = v4;
        } else {
            format = FORMAT_IPV6;
            address = textToNumericFormatV6(stripBrackets(text));
        }
    }

    /**
     * The address in <i>bytes</i>: format 0 takes the first 4 bytes as an IPv4 address, any
     * other format the first 16 as an IPv6 address.
     */
    public IpAddress(int format, byte[] bytes)
    {
        this.format = format == FORMAT_IPV4 ? FORMAT_IPV4 : FORMAT_IPV6;
        int length = this.format == FORMAT_IPV4 ? 4 : 16;
        if (bytes != null && bytes.length >= length) {
            address = new byte[length];
            System.arraycopy(bytes, 0, address, 0, length);
        } else {
            address = null;
        }
    }

    public boolean isValid()
    {
        return address != null;
    }

    public boolean isIpV6Address()
    {
        return format == FORMAT_IPV6;
    }

    /**
     * Return 0 for IPv4, 1 for IPv6.
     */
    public int getAddressFormat()
    {
        return format;
    }

    /**
     * Return true if the phone has a valid address of this address's family.
     */
    public boolean isAddressSupported()
    {
        return format == FORMAT_IPV4 ? isIpv4AddressValid() : isIpv6AddressValid();
    }

    public boolean isMulticastAddress()
    {
        if (address == null) {
            return false;
        }
        int first = address[0] & 0xFF;
        return format == FORMAT_IPV4 ? (first >= 224 && first <= 239) : first == 0xFF;
    }

    /**
     * Return true for the unspecified address (all zero).
     */
    public boolean isAnyLocalAddress()
    {
        if (address == null) {
            return false;
        }
        for (int i = 0; i < address.length; i++) {
            if (address[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return an IPv4 address as the number IpAddress(int) takes; 0 for an IPv6 or invalid
     * address.
     */
    public int getV4Address()
    {
        if (format != FORMAT_IPV4 || address == null) {
            return 0;
        }
        return ((address[0] & 0xFF) << 24) | ((address[1] & 0xFF) << 16) | ((address[2] & 0xFF) << 8)
            | (address[3] & 0xFF);
    }

    /**
     * Return the address as 16 bytes in network order, an IPv4 address in the first 4.
     */
    public byte[] toByteStream()
    {
        byte[] bytes = new byte[16];
        if (address != null) {
            System.arraycopy(address, 0, bytes, 0, address.length);
        }
        return bytes;
    }

    /**
     * Return the address as text: dotted IPv4 or IPv6; empty if it is not valid.
     */
    public String toString()
    {
        if (address == null) {
            return "";
        }
        if (format == FORMAT_IPV4) {
            return (address[0] & 0xFF) + "." + (address[1] & 0xFF) + "." + (address[2] & 0xFF) + "."
                + (address[3] & 0xFF);
        }
        try {
            return Inet6Address.getByAddress(null, address, -1).getHostAddress();
        } catch (UnknownHostException e) {
            return "";
        }
    }

    /**
     * Return the address as written in a URI: an IPv6 address in brackets.
     */
    public String toStringForUri()
    {
        return format == FORMAT_IPV6 ? "[" + toString() + "]" : toString();
    }

    /**
     * Return the phone's address of <i>format</i> (0 IPv4, else IPv6), or null if it has none.
     */
    public static IpAddress getLocalAddress(int format)
    {
        IpAddress local = new IpAddress(format == FORMAT_IPV4 ? localIpv4Text() : localIpv6Text());
        return local.isValid() && !local.isAnyLocalAddress() && local.getAddressFormat() == format
            ? local : null;
    }

    /**
     * Return true if the phone has an IPv4 address.
     */
    public static boolean isIpv4AddressValid()
    {
        return getLocalAddress(FORMAT_IPV4) != null;
    }

    /**
     * Return true if the phone has an IPv6 address.
     */
    public static boolean isIpv6AddressValid()
    {
        return getLocalAddress(FORMAT_IPV6) != null;
    }

    /**
     * Return true if <i>text</i> is a dotted IPv4 address.
     */
    public static boolean isIpv4Address(String text)
    {
        return textToNumericFormatV4(text) != null;
    }

    /**
     * Return true if <i>text</i> is an IPv6 address, with or without brackets.
     */
    public static boolean isIpv6Address(String text)
    {
        return textToNumericFormatV6(stripBrackets(text)) != null;
    }

    /**
     * Return true if no IPv4 address is given: null, empty or 0.0.0.0.
     */
    public static boolean isEmptyIPv4Addr(String text)
    {
        return text == null || text.trim().length() == 0 || text.trim().equals("0.0.0.0");
    }

    /**
     * Return true if no IPv6 address is given: null, empty or the unspecified address (::).
     */
    public static boolean isEmptyIPv6Addr(String text)
    {
        if (text == null || text.trim().length() == 0) {
            return true;
        }
        IpAddress a = new IpAddress(FORMAT_IPV6, textToNumericFormatV6(stripBrackets(text.trim())));
        return a.isValid() && a.isAnyLocalAddress();
    }

    /**
     * Return the 16 bytes of the IPv6 address written in <i>text</i>, or null if it is none.
     */
    public static byte[] textToNumericFormatV6(String text)
    {
        if (text == null || text.indexOf(':') == -1) {
            return null;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.digit(c, 16) < 0 && c != ':' && c != '.') {
                return null;
            }
        }
        try {
            // Text holding a ':' is taken as an address literal, never looked up by name.
            InetAddress a = InetAddress.getByName(text);
            if (a instanceof Inet6Address) {
                return a.getAddress();
            }
            // an IPv4-mapped address comes back as IPv4
            byte[] v4 = a.getAddress();
            byte[] v6 = new byte[16];
            v6[10] = (byte)0xFF;
            v6[11] = (byte)0xFF;
            System.arraycopy(v4, 0, v6, 12, 4);
            return v6;
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * Return true if <i>a</i> and <i>b</i> are the same IPv6 address, however written.
     */
    public static boolean compareIPv6Address(String a, String b)
    {
        byte[] first = textToNumericFormatV6(stripBrackets(a));
        return first != null && Arrays.equals(first, textToNumericFormatV6(stripBrackets(b)));
    }

    /**
     * Return the 4 bytes of the dotted IPv4 address written in <i>text</i>, or null.
     */
    static byte[] textToNumericFormatV4(String text)
    {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("\\.", -1);
        if (parts.length != 4) {
            return null;
        }
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            if (parts[i].length() == 0 || parts[i].length() > 3) {
                return null;
            }
            int value = 0;
            for (int j = 0; j < parts[i].length(); j++) {
                int d = Character.digit(parts[i].charAt(j), 10);
                if (d < 0) {
                    return null;
                }
                value = value * 10 + d;
            }
            if (value > 255) {
                return null;
            }
            bytes[i] = (byte)value;
        }
        return bytes;
    }

    private static String stripBrackets(String text)
    {
        if (text != null) {
            text = text.trim();
            if (text.startsWith("[") && text.endsWith("]")) {
                return text.substring(1, text.length() - 1);
            }
        }
        return text;
    }

    private static String localIpv4Text()
    {
        return propertyText("device.settings.network.hostipaddress");
    }

    private static String localIpv6Text()
    {
        return propertyText("device.settings.network.ipv6hostipaddress");
    }

    private static String propertyText(String name)
    {
        try {
            if (Property.propertyExists(name)) {
                Object value = Property.getProperty(name).getPersistentValue();
                if (value instanceof String) {
                    return (String)value;
                }
            }
        } catch (RuntimeException e) {
            // no property tree yet
        }
        return "";
    }
}
