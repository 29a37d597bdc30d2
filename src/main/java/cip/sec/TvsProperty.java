/*
 * Holds the settings for up to three TVS servers (an IPv4 address, an IPv6 address and a port
 * each), plus an IP mode, an IP preference mode and a DSCP value, and pushes them to
 * NativeSecurity. setValue resolves hostnames to addresses according to the IP mode and compares
 * the result with the stored fields. Only when something differs does it store the new values,
 * pass them to NativeSecurity.setTvsServer and setTos, and mark the property changed. A hostname
 * that fails to resolve is stored as given, so setValueAgain can feed the stored fields back
 * through setValue to retry the lookup. readAttributes and writeAttributes persist the same fields
 * in one fixed order.
 */
package cip.sec;

import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.logger.Level;
import cip.props.Property;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class TvsProperty extends Property
{
	public static final String PROPERTY_NAME = "device.settings.tvs";
	private static final int PROPERTY_VERSION = 2;

	/**
	 * Number of servers held; getTvsServers sizes its array at three entries per server, so 3
	 * gives 9 slots.
	 */
	private static final int TVS_MAXIMUM_NUM = 3;

	public static final int SEC_IP_MODE_IPV4  = 0;
	public static final int SEC_IP_MODE_IPV6  = 1;
	public static final int SEC_IP_MODE_DUAL   = 2;
	
	public static final int SEC_IP_PREFERENCE_MODE_IPV4 = 0;
    public static final int SEC_IP_PREFERENCE_MODE_IPV6 = 1;
    
	/**
	 * Each address field holds either a resolved address or, when resolution failed, the text that
	 * was passed in; an empty string marks the slot as unset, and setValue does not try to resolve
	 * it.
	 */
	private String tvs1Ipv4Address;
	private String tvs1Ipv6Address;
	private int tvs1Port;
	private String tvs2Ipv4Address;
	private String tvs2Ipv6Address;
	private int tvs2Port;
	private String tvs3Ipv4Address;
	private String tvs3Ipv6Address;
	private int tvs3Port;
	/**
	 * ipMode decides which address family setValue resolves and keeps; the other family is stored
	 * as empty.
	 */
	private int ipMode;
	private int ipPreferenceMode;
	private int dscpValue;
	private boolean updateNative = true;

	/**
	 * On a freshly built instance these are also the values ipPreferenceMode and dscpValue keep if
	 * readAttributes finds the stream ending after ipMode.
	 */
	public TvsProperty()
	{
		this.tvs1Ipv4Address = "";
		this.tvs1Ipv6Address = "";
		this.tvs1Port = 0;

		this.tvs2Ipv4Address = "";
		this.tvs2Ipv6Address = "";
		this.tvs2Port = 0;

		this.tvs3Ipv4Address = "";
		this.tvs3Ipv6Address = "";
		this.tvs3Port = 0;
		
		this.ipMode = SEC_IP_MODE_DUAL;
		
        this.ipPreferenceMode = SEC_IP_PREFERENCE_MODE_IPV4;
        
        this.dscpValue = 0;
	}

	/**
	 * Resets every field through setValue, so the native layer is updated only if something other
	 * than the defaults was stored, then calls commit.
	 */
	public void clear()
	{
		setValue("", "", 0, "", "", 0, "", "", 0, SEC_IP_MODE_DUAL, SEC_IP_PREFERENCE_MODE_IPV4, 0);
		commit();
	}
	
	/**
	 * The caller builds the message before the level check, so the check only skips the trace call
	 * itself.
	 */
	protected void debug(String s) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) 
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", s);
    }
	
    protected void notice(String s){
        if (TraceDefaults.checkLevel(Level.NOTICE))
         TraceDefaults.traceInterface.notice(getClass().getName(), "?", s);
    }
    
    protected void error(String s){
        if (TraceDefaults.checkLevel(Level.ERROR))
        	TraceDefaults.traceInterface.error(getClass().getName(), "?", s);
    }


	/**
	 * Calling twice with the same arguments does nothing the second time: resolved addresses,
	 * ports and modes are compared with the stored ones, and the method returns before any native
	 * call or change flag.
	 */
	public void setValue(String TVSserverIp1, String TVSserverIp1Ipv6, int TVSserverPort1, 
	                     String TVSserverIp2, String TVSserverIp2Ipv6, int TVSserverPort2,
	                     String TVSserverIp3, String TVSserverIp3Ipv6, int TVSserverPort3,
	                     int ipMode, int ipPreferenceMode, int dscp)
	{
		debug("TVS-1 IPv4@:" + TVSserverIp1 +  ", TVS-1 IPv6@:" + TVSserverIp1Ipv6 + ", TVS-1 Port:" + TVSserverPort1 +
		        ", TVS-2 IPv4@:" + TVSserverIp2 +  ", TVS-2 IPv6@:" + TVSserverIp2Ipv6 + ", TVS-2 Port:" + TVSserverPort2 +
		        ", TVS-3 IPv4@:" + TVSserverIp3 +  ", TVS-3 IPv6@:" + TVSserverIp3Ipv6 + ", TVS-3 Port:" + TVSserverPort3 + 
		        ", IP Address Mode:" + ipMode + ", IP Preference Mode:" + ipPreferenceMode + ", DSCP: " + dscp);
		String tvs1Ipv4 = "";
		String tvs2Ipv4 = "";
		String tvs3Ipv4 = "";
		String tvs1Ipv6 = "";
		String tvs2Ipv6 = "";
		String tvs3Ipv6 = "";
		
		// The default branch covers SEC_IP_MODE_DUAL and any unknown mode and resolves both
		// families. The IPv4 case leaves the three IPv6 locals empty and the IPv6 case leaves the
		// IPv4 locals empty, so switching from dual to IPv4 clears the stored IPv6 addresses.
		switch (ipMode) {
		    default:
		        tvs1Ipv4 = resolveTvsIpv4WithHostname(TVSserverIp1);
		        tvs2Ipv4 = resolveTvsIpv4WithHostname(TVSserverIp2);
		        tvs3Ipv4 = resolveTvsIpv4WithHostname(TVSserverIp3);
                tvs1Ipv6 = resolveTvsIpv6WithHostname(TVSserverIp1Ipv6);
                tvs2Ipv6 = resolveTvsIpv6WithHostname(TVSserverIp2Ipv6);
                tvs3Ipv6 = resolveTvsIpv6WithHostname(TVSserverIp3Ipv6);
		        break;
		    case SEC_IP_MODE_IPV4:
		        tvs1Ipv4 = resolveTvsIpv4WithHostname(TVSserverIp1);
                tvs2Ipv4 = resolveTvsIpv4WithHostname(TVSserverIp2);
                tvs3Ipv4 = resolveTvsIpv4WithHostname(TVSserverIp3);
                break;
		    case SEC_IP_MODE_IPV6:
		        tvs1Ipv6 = resolveTvsIpv6WithHostname(TVSserverIp1Ipv6);
                tvs2Ipv6 = resolveTvsIpv6WithHostname(TVSserverIp2Ipv6);
                tvs3Ipv6 = resolveTvsIpv6WithHostname(TVSserverIp3Ipv6);
		}
              
        // The comparison uses the resolved values, so a hostname that now resolves to the address
        // already stored counts as unchanged.
        if( tvs1Ipv4.equals(this.tvs1Ipv4Address) && 
            tvs2Ipv4.equals(this.tvs2Ipv4Address) &&
            tvs3Ipv4.equals(this.tvs3Ipv4Address) &&
            tvs1Ipv6.equals(this.tvs1Ipv6Address) && 
            tvs2Ipv6.equals(this.tvs2Ipv6Address) &&
            tvs3Ipv6.equals(this.tvs3Ipv6Address) &&
            this.tvs1Port == TVSserverPort1 && 
            this.tvs2Port == TVSserverPort2 && 
            this.tvs3Port == TVSserverPort3 &&
            this.ipMode == ipMode &&
            this.ipPreferenceMode == ipPreferenceMode &&
            this.dscpValue == dscp)
        {
            return;
        }
        else
        {
			this.tvs1Ipv4Address = tvs1Ipv4;
			this.tvs1Ipv6Address = tvs1Ipv6;
			this.tvs1Port = TVSserverPort1;

			this.tvs2Ipv4Address  = tvs2Ipv4;
            this.tvs2Ipv6Address  = tvs2Ipv6;
			this.tvs2Port = TVSserverPort2;

            this.tvs3Ipv4Address  = tvs3Ipv4;
            this.tvs3Ipv6Address  = tvs3Ipv6;
			this.tvs3Port = TVSserverPort3;
			
			this.ipMode = ipMode;
			
			this.ipPreferenceMode = ipPreferenceMode;
			
			this.dscpValue = dscp;	
				
			// The native calls happen only on this changed path and after the fields are updated,
			// so the native side receives exactly the stored values.
			NativeSecurity.setTvsServer(this.tvs1Ipv4Address, this.tvs1Ipv6Address, this.tvs1Port, 
			                            this.tvs2Ipv4Address, this.tvs2Ipv6Address, this.tvs2Port,
			                            this.tvs3Ipv4Address, this.tvs3Ipv6Address, this.tvs3Port,
			                            this.ipPreferenceMode);
			
            NativeSecurity.setTos(0, this.dscpValue);
			// Marks the property changed only after both native calls have been made.
			setPropertyChanged();
		}
	}
	
	/**
	 * A failed lookup leaves the hostname itself in the field, so this repeats the lookup; if
	 * everything resolves to the stored values, setValue returns without effect.
	 */
	public void setValueAgain()
	{
	    notice("Try to resolve TVS server name again!");
	    // try to resolve the TVS server name again	    
	    setValue(tvs1Ipv4Address, tvs1Ipv6Address, tvs1Port, 
                tvs2Ipv4Address, tvs2Ipv6Address, tvs2Port,
                tvs3Ipv4Address, tvs3Ipv6Address, tvs3Port,
                ipMode, ipPreferenceMode, dscpValue);
	}

	/**
	 * Field order must match writeAttributes: six address strings alternating IPv4 and IPv6 per
	 * server, then three ports, then ipMode, ipPreferenceMode and dscpValue. Reading does not call
	 * the native layer.
	 */
	public void readAttributes(DataInput dataInput) throws EOFException, IOException
	{
		this.tvs1Ipv4Address = dataInput.readUTF();
        this.tvs1Ipv6Address = dataInput.readUTF();
		this.tvs2Ipv4Address = dataInput.readUTF();
        this.tvs2Ipv6Address = dataInput.readUTF();
        this.tvs3Ipv4Address = dataInput.readUTF();
        this.tvs3Ipv6Address = dataInput.readUTF();
        this.tvs1Port = dataInput.readInt();
		this.tvs2Port = dataInput.readInt();
		this.tvs3Port = dataInput.readInt();
		this.ipMode = dataInput.readInt();
		// A stream that ends after ipMode is tolerated: the exception is printed, and any field
		// not yet read keeps its current value.
		try
        {
            this.ipPreferenceMode = dataInput.readInt();
            this.dscpValue = dataInput.readInt();
        } catch(Throwable e)
        {
            e.printStackTrace();
        }
		
	}

	/**
	 * Always writes all twelve fields, including the two that readAttributes treats as optional.
	 */
	public void writeAttributes(DataOutput dataOutput) throws IOException
	{
	    dataOutput.writeUTF(this.tvs1Ipv4Address);
        dataOutput.writeUTF(this.tvs1Ipv6Address);
	    dataOutput.writeUTF(this.tvs2Ipv4Address);
        dataOutput.writeUTF(this.tvs2Ipv6Address);
        dataOutput.writeUTF(this.tvs3Ipv4Address);
        dataOutput.writeUTF(this.tvs3Ipv6Address);
        dataOutput.writeInt(this.tvs1Port);
		dataOutput.writeInt(this.tvs2Port);
		dataOutput.writeInt(this.tvs3Port);
		dataOutput.writeInt(this.ipMode);
		dataOutput.writeInt(this.ipPreferenceMode);
		dataOutput.writeInt(this.dscpValue);
	}

	public int getClassVersion()
	{
		return PROPERTY_VERSION;
	}

	/**
	 * Returns nine strings, three per server, in the order IPv4 address, IPv6 address, decimal
	 * port; an unset port appears as "0".
	 */
	public String[] getTvsServers()
	{
		String[] sTvsIpPorts = new String[TVS_MAXIMUM_NUM * 3];
		sTvsIpPorts[0] = this.tvs1Ipv4Address;
		sTvsIpPorts[1] = this.tvs1Ipv6Address;
		sTvsIpPorts[2] = (Integer.toString(this.tvs1Port) == null) ? "" : Integer.toString(this.tvs1Port);

		sTvsIpPorts[3] = this.tvs2Ipv4Address;
		sTvsIpPorts[4] = this.tvs2Ipv6Address;
		sTvsIpPorts[5] = (Integer.toString(this.tvs2Port) == null) ? "" : Integer.toString(this.tvs2Port);
		
		sTvsIpPorts[6] = this.tvs3Ipv4Address;
		sTvsIpPorts[7] = this.tvs3Ipv6Address;
        sTvsIpPorts[8] = (Integer.toString(this.tvs3Port) == null) ? "" : Integer.toString(this.tvs3Port);
		
		return sTvsIpPorts;
	}
	
	private String resolveTvsIpv4WithHostname(String hostname)
    {
	    if (hostname == null || hostname.equals("")) {
	        return hostname;// Do nothing
	    }
	    
        IPAddressingModeProperty ipAddressingModeProperty = 
            (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty)
            SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");

        String resolvedIpv4 = NetUtil.getIPv4HostByName(hostname, 
                ipAddressingModeProperty.ipV4ModeValid() && ipStacksStateProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid());
        
        if (resolvedIpv4.equals("") || resolvedIpv4.equals("0.0.0.0")) {
            error("Failed to resolve Tvs Ipv4 Address with hostname " + hostname);
        } else {
            notice("Resolve Tvs Ipv4 Address to " + resolvedIpv4 + " from hostname " + hostname);
            hostname = resolvedIpv4;
        }
        return hostname;
    }
	
	/**
	 * Follows the same steps as the IPv4 variant, but uses the IPv6 validity checks and treats ""
	 * or :: as failure.
	 */
	private String resolveTvsIpv6WithHostname(String hostname)
    {
        if (hostname == null || hostname.equals("")) {
            return hostname;// Do nothing
        }
        
        IPAddressingModeProperty ipAddressingModeProperty = 
            (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty)
            SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");

        String resolvedIpv6 = NetUtil.getIPv6HostByName(hostname, 
                ipAddressingModeProperty.ipV6ModeValid() && ipStacksStateProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid());
        
                
        if (resolvedIpv6.equals("")  || resolvedIpv6.equals("::")) {
            error("Failed to resolve Tvs Ipv6 Address with hostname " + hostname);
        } else {
            notice("Resolve Tvs Ipv6 Address to " + resolvedIpv6 + " from hostname " + hostname);
            hostname = resolvedIpv6;
        }
        return hostname;
    }

    public int getIpMode()
    {
        return ipMode;
    }
    
    public int getIpPreferenceMode()
    {
        return ipPreferenceMode;
    }
    
    public int getDscpValue()
    {
        return dscpValue;
    }
}
