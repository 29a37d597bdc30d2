/*
 * Holds the network settings for a VPN session as one immutable value: the constructor stores each
 * argument in a final field, and each getter returns one field unchanged. Addresses, the mask and
 * DNS servers are kept as long values, while the times, MTU, hasSsl, hasDtls and the return code
 * are int values.
 */
package cip.vpn;

/**
 * <p>Network Information received from VPN send has been converted to a object</p>
 */
public class NetInfoObject {

   private final long ipV4Address;
   private final long subnetMask;
   private final int leaseTime;
   private final int maxConnTime;
   private final long defaultGatewayIp;
   private final long secureGatewayIp;
   private final int mtu;
   private final int hasSsl;
   private final int hasDtls;
   private final long dns1;
   private final long dns2;
   private final long dns3;
   /**
    * Stored as passed; the constructor does no null check, so getDomainName can return null.
    */
   private final String domainName;
   private final int returnCode;

   /**
    * Arguments are positional and many share a type, so swapping two neighbours, such as dns1 and
    * dns2 or leaseTime and maxConnTime, still compiles but stores the wrong data; the returncode
    * parameter fills the returnCode field.
    */
   public NetInfoObject(long ipV4Address, long subnetMask,
                        int leaseTime, int maxConnTime, long defaultGatewayIp,
                        long secureGatewayIp, int mtu, int hasSsl, int hasDtls,
                        long dns1, long dns2, long dns3, String domainName, int returncode) {

      this.ipV4Address = ipV4Address;
      this.subnetMask = subnetMask;
      this.leaseTime = leaseTime;
      this.maxConnTime = maxConnTime;
      this.defaultGatewayIp = defaultGatewayIp;
      this.secureGatewayIp = secureGatewayIp;
      this.mtu = mtu;
      this.hasSsl = hasSsl;
      this.hasDtls = hasDtls;
      this.dns1 = dns1;
      this.dns2 = dns2;
      this.dns3 = dns3;
      this.domainName = domainName;
      this.returnCode = returncode;
   }

   public long getipV4Address() {
      return ipV4Address;
   }

   public long getSubnetMask() {
      return subnetMask;
   }

   public int getLeaseTime() {
      return leaseTime;
   }

   public int getMaxConnTime() {
      return maxConnTime;
   }

   public long getDefaultGatewayIp() {
      return defaultGatewayIp;
   }

   public long getSecureGatewayIp() {
      return secureGatewayIp;
   }

   public int getMtu() {
      return mtu;
   }

   public int getHasSsl() {
      return hasSsl;
   }

   public int getHasDtls() {
      return hasDtls;
   }

   public long getDns1() {
      return dns1;
   }

   public long getDns2() {
      return dns2;
   }

   public long getDns3() {
      return dns3;
   }

   public String getDomainName() {
      return domainName;
   }

   public int getReturnCode() {
      return returnCode;
   }
}
