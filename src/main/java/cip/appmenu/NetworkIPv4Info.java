/*
 * Shows the phone's IPv4 network settings as a list of name/value rows and keeps them current by
 * listening to every related device property. initialize looks up each property, registers this
 * model as its listener, then builds the list once; each later value change arrives in
 * propertyChanged, which logs it and calls updateInfo to rebuild the whole list and tell the view
 * to replace it. getNames and getValues return two lists that getInfo pairs by index. getValues
 * chooses between the WLAN and the non-WLAN property set on each rebuild. dispose removes the
 * listeners that initialize added, so it relies on initialize having run first.
 */
package cip.appmenu;

import cip.accessories.TraceDefaults;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NetworkIPv4Info extends SLMenuModel implements IPropertyListener
{
    /**
     * Page identifier handed to the parent model by the constructor.
     */
    static final String pageId = "NetworkIPv4Menu";

    /**
     * Each property field is looked up and subscribed in initialize and unsubscribed in dispose;
     * the wlan and ip pairs read the same setting under the device.settings.wlan.network and
     * device.settings.network key prefixes, while the address, load server, CDP and GARP fields
     * have a single key each.
     */
    private Property ipStackStateProp = null;
    private Property ipAddressModeProp = null;
    private Property ipAddressProp = null;
    private Property wlanSubnetMaskProp = null;
    private Property ipSubnetMaskProp = null;
    private Property wlanDomainNameProp = null;
    private Property ipDomainNameProp = null;
    private Property wlanDhcpServerProp = null;
    private Property ipDhcpServerProp = null;
    private Property wlanDefaultRouterProp = null;
    private Property ipDefaultRouterProp = null;
    private Property wlanDNSServer1Prop = null;
    private Property ipDNSServer1Prop = null;
    private Property wlanDNSServer2Prop = null;
    private Property ipDNSServer2Prop = null;
    private Property wlanDNSServer3Prop = null;
    private Property ipDNSServer3Prop = null;
    private Property wlanAltTftpProp = null;
    private Property ipAltTftpProp = null;
    private Property wlanTftpServer1Prop = null;
    private Property ipTftpServer1Prop = null;
    private Property wlanTftpServer2Prop = null;
    private Property ipTftpServer2Prop = null;
    private Property ipLoadServerProp = null;
    private Property wlanBootpServerProp = null;
    private Property ipBootpServerProp = null;
    private Property swCdpProp = null;
    private Property ipGarpProp = null;
    
    /**
     * Set by getValues to either the WLAN or the non-WLAN alternate TFTP and BOOTP properties, or
     * left null when the IPv4 fields stay blank; getInfo makes the matching rows toggles bound to
     * these properties only while they are non-null.
     */
    private Property myAltTftp = null;
    private Property myBootpServer = null;
	
    /** Dynamic set of Features */
    private Feature[] myFeatureSet = new Feature[3];
    
	/**
	 * Sends msg to the trace interface only when DEBUG is enabled; the caller has already built
	 * the message string either way.
	 */
	private void debug(String msg)
	{
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug("NetworkIPv4Info", "?", msg);
	}

    /**
     * Same pattern as debug, at INFO level.
     */
    private void info(String msg)
    {
        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info("NetworkIPv4Info", "?", msg);
    }

   /** 
     * Creates and populates the Model
     * @param  title model title (unused, the title is set here)
     * @param  f feature passed to the parent model
     **/ 
    public NetworkIPv4Info(String title, Feature f)
    {
        super(pageId, f);
        setTitle(PhraseTags.getPhraseText(7297));
    }

    /**
     * @see cip.comp.SLComponentModel#initialize()
     */
    protected void initialize()
    {
        // Get props
        ipStackStateProp = Property.getProperty("device.settings.network.ipstacksstate");
        // Registering before the first build means any later change to these properties reaches
        // propertyChanged and triggers a full rebuild.
        ipStackStateProp.addListener(this);
        ipAddressModeProp = Property.getProperty("device.settings.config.ipaddressingmode");
        ipAddressModeProp.addListener(this);
        
        ipAddressProp = Property.getProperty("device.settings.network.activeipaddress");
        ipAddressProp.addListener(this);
   
        // Both WLAN and non-WLAN variants are watched because getValues picks between them on
        // every rebuild, so a change on either side can switch which set is shown.
        wlanSubnetMaskProp = Property.getProperty("device.settings.wlan.network.subnetmask");
        wlanSubnetMaskProp.addListener(this);
        ipSubnetMaskProp = Property.getProperty("device.settings.network.subnetmask");
        ipSubnetMaskProp.addListener(this);
        wlanDomainNameProp = Property.getProperty("device.settings.wlan.network.domainname");
        wlanDomainNameProp.addListener(this);
        ipDomainNameProp = Property.getProperty("device.settings.network.domainname");
        ipDomainNameProp.addListener(this);
        
        wlanDhcpServerProp = Property.getProperty("device.settings.wlan.network.dhcpserver");
        wlanDhcpServerProp.addListener(this);
        ipDhcpServerProp = Property.getProperty("device.settings.network.dhcpserver");
        ipDhcpServerProp.addListener(this);
        
        wlanDefaultRouterProp = Property.getProperty("device.settings.wlan.network.defaultgateway1");
        wlanDefaultRouterProp.addListener(this);
        ipDefaultRouterProp = Property.getProperty("device.settings.network.defaultgateway1");
        ipDefaultRouterProp.addListener(this);
        
		wlanDNSServer1Prop = Property.getProperty("device.settings.wlan.network.dnsserver1");
        wlanDNSServer1Prop.addListener(this);
        ipDNSServer1Prop = Property.getProperty("device.settings.network.dnsserver1");
        ipDNSServer1Prop.addListener(this);
        
		wlanDNSServer2Prop = Property.getProperty("device.settings.wlan.network.dnsserver2");
        wlanDNSServer2Prop.addListener(this);
        ipDNSServer2Prop = Property.getProperty("device.settings.network.dnsserver2");
        ipDNSServer2Prop.addListener(this);
        
		wlanDNSServer3Prop = Property.getProperty("device.settings.wlan.network.dnsserver3");
        wlanDNSServer3Prop.addListener(this);
        ipDNSServer3Prop = Property.getProperty("device.settings.network.dnsserver3");
        ipDNSServer3Prop.addListener(this);
        
		wlanAltTftpProp = Property.getProperty("device.settings.wlan.network.alternatetftp");
        wlanAltTftpProp.addListener(this);
        ipAltTftpProp = Property.getProperty("device.settings.network.alternatetftp");
        ipAltTftpProp.addListener(this);
        
		wlanTftpServer1Prop = Property.getProperty("device.settings.wlan.network.tftpaddress1");
        wlanTftpServer1Prop.addListener(this);
        ipTftpServer1Prop = Property.getProperty("device.settings.network.tftpaddress1");
        ipTftpServer1Prop.addListener(this);
        
		wlanTftpServer2Prop = Property.getProperty("device.settings.wlan.network.tftpaddress2");
        wlanTftpServer2Prop.addListener(this);
        ipTftpServer2Prop = Property.getProperty("device.settings.network.tftpaddress2");
        ipTftpServer2Prop.addListener(this);
        
        // Load server, CDP and GARP have no WLAN variant and are shown whatever the stack state or
        // addressing mode.
        ipLoadServerProp = Property.getProperty("device.settings.config.vendorconfig.loadserver");
        ipLoadServerProp.addListener(this);
        
        wlanBootpServerProp = Property.getProperty("device.settings.wlan.network.bootp");
        wlanBootpServerProp.addListener(this);
        ipBootpServerProp = Property.getProperty("device.settings.network.bootp");
        ipBootpServerProp.addListener(this);
        
		swCdpProp = Property.getProperty("device.settings.config.vendorconfig.cdpenabledswport");
		swCdpProp.addListener(this);
        ipGarpProp = Property.getProperty("device.settings.config.vendorconfig.garpenable2");
        ipGarpProp.addListener(this);

        // theList must be assigned before updateInfo, because getInfo clears it and appends each
        // row to it with addLast.
        theList = getList();
        updateInfo();

        // The feature bar is set only after the first list build.
        setDynamicFeatures(getFeatures());
    }
    
   /** Add features to this component **/ 
    protected Feature[] getFeatures()
    {
        // Only slot 0 is filled, with the back feature; the same three-slot array is returned on
        // every call.
        myFeatureSet[0] = Features.createApplicationFeature(Features.BACK);
        return myFeatureSet;
    }

    /**
     * Called when user selects a feature  
     */        
    protected void featureInvoked (Feature f, int eventType)
    {    
        // handle supported features
        if (f.getData().equals(Features.BACK)) removeMe();    	
    }
    
	// Property Listener callback.
    public void propertyChanged(Property p)
    {	
    	// The property's identity chooses which subclass cast logs its value: addressing mode and
    	// stack state have their own types, the alternate TFTP, BOOTP, CDP and GARP properties are
    	// read as BooleanProperty, and every other watched property is read as StringProperty.
    	String propFullName = p.getName();
    	info("NetworkIPv4Info => propertyChanged for "+propFullName);
   	 
   	 
    	if(p == ipAddressModeProp)
    	{
    		debug("NetworkIPv4Info => propertyChanged for "+propFullName+", value:"
    				+((IPAddressingModeProperty)p).toString());
    	}
    	else if(p == ipStackStateProp)
    	{
    		debug("NetworkIPv4Info => propertyChanged for "+propFullName+", value:"
    				+((IpStacksStateProperty)p).toString());
    	}
    	else if((p == wlanAltTftpProp)||(p == ipAltTftpProp)||
    			(p == wlanBootpServerProp)||(p == ipBootpServerProp)||
    			(p == swCdpProp)||(p == ipGarpProp))
    	{
         	debug("NetworkIPv4Info => propertyChanged for "+propFullName+", value:"
        		  +((BooleanProperty)p).getValue());       			
    	}
    	else
    	{
    		debug("NetworkIPv4Info => propertyChanged for "+propFullName+", value:"
      				+((StringProperty)p).getValue());
    	}

   		// Whatever property changed, the whole list is rebuilt, since the stack state, the
   		// addressing mode or the WLAN subnet mask can change which values every row shows.
   		updateInfo();

    }
    
    
    /**
     * Add and remove notifications are ignored; only value changes lead to a rebuild.
     */
    public void propertyRemoved(Property prop) 
    {  
    
    }
    
    public void propertyAdded(Property prop) 
    {
    
    }
        
    // Rebuild the list and notify the View to repaint. 
    private synchronized void updateInfo()
    {
    	// Rebuilds that go through this synchronized method run one at a time, so a listener
    	// callback cannot interleave its clearing and refilling of theList with another rebuild.
    	getInfo();
    	// FIELD_REPLACE_LIST tells the view to take the rebuilt list as a whole.
    	notifyUpdateToView(FIELD_REPLACE_LIST);
    	
    }    
    
    /**
     * Resets the feature bar and rebuilds the list, the same steps initialize ends with.
     */
    private void refreshUpgradeStatus()
    {
        setDynamicFeatures(getFeatures());    
        
        updateInfo();
    }
    
    /**
     * Create the shown Info page.
     */
    public void getInfo()
    {	
        // Get the names for each list item.
		List<?> nameList = getNames();
		
		// Get the values.
        List<?> valueList = getValues();
        
        // Logs the addressing mode and both list sizes; with the current getNames and getValues
        // both sizes are 17.
        info("getInfo() ipAddressModeProp="+ipAddressModeProp+"("+((IPAddressingModeProperty)ipAddressModeProp).getValue()+")"+
        		",name-size:"+nameList.size()+",values.size():"+valueList.size());
        
		// When the sizes differ, every name and value is traced at INFO so the mismatch can be
		// seen; the build below still runs and pairs the two lists by index.
		if(nameList.size() != valueList.size())
		{
			// Show the names list.
			for (int i = 0; i < nameList.size(); i++) 
			{
    			if (TraceDefaults.checkLevel(Level.INFO))
					TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "getInfo() names["+i+"]="+nameList.get(i).toString());
			}

			// Show the values list.
			for (int i = 0; i < valueList.size(); i++) 
			{
    			if (TraceDefaults.checkLevel(Level.INFO))
					TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "getInfo() values["+i+"]="+valueList.get(i).toString());
			}
		}
		
		
		// Any exception or error during the build is caught and printed; rows added before it stay
		// in the list, and updateInfo still notifies the view.
		try 
		{
			// Clearing first makes each rebuild replace the rows instead of appending a second
			// copy.
			removeAllElements();

			// Loops over the names and reads the value at the same index; if valueList were
			// shorter, get would throw and the catch would end the build with only the earlier
			// rows.
			for (int i = 0; i < nameList.size(); i++) 
			{
				String name = nameList.get(i).toString();
				String value = valueList.get(i).toString();

            	ListItemModel lim;

    			// Alternate TFTP and BOOTP items become toggles when a prop is tied to them
    			if((name.equals(PhraseTags.getPhraseText(483))) && myAltTftp != null)
            	{
                	// Phrase 483 is the name at index 10, which getValues pairs with altTftp, so
                	// that row becomes a toggle bound to myAltTftp whenever getValues has set it.
                	lim = new ListItemModel(
                            ListItemType.TYPE_TOGGLE,
                            "ipinfo"+i, i,
                            name,
                            value,
                            myAltTftp,
                            true,
                            false);
    			}
    			else if((name.equals(PhraseTags.getPhraseText(604))) && myBootpServer != null)
            	{
                	// Phrase 604 is at index 14, paired with bootpServer, and likewise becomes a
                	// toggle bound to myBootpServer.
                	lim = new ListItemModel(
                            ListItemType.TYPE_TOGGLE,
                            "ipinfo"+i, i,
                            name,
                            value,
                            myBootpServer,
                            true,
                            false);
    			}
    			else
    			{
                	// Every other row is a value row with no bound property; ids run from ipinfo0
                	// to ipinfo16, with the index also passed as the position.
                	lim = new ListItemModel(
                            ListItemType.TYPE_VALUEMENU,
                            "ipinfo"+i, i,
                            name,
                            value,
                            null,
                            true,
                            false);
    			}

				theList.addLast(lim);
			}
		}
		catch (Throwable e) 
		{
			e.printStackTrace();
		}
    }


    private List<?> getNames()
    {
        // Build the list:
        List<String> lst = new ArrayList<String>();
   		// Order must match the value order in getValues exactly, because getInfo pairs the two
   		// lists by position; there are 17 entries, and the last two are literal labels.
   		lst.add(PhraseTags.getPhraseText(201));
        lst.add(PhraseTags.getPhraseText(202));        
        lst.add(PhraseTags.getPhraseText(203));
        lst.add(PhraseTags.getPhraseText(603));
        lst.add(PhraseTags.getPhraseText(204));
        lst.add(PhraseTags.getPhraseText(205));
        lst.add(PhraseTags.getPhraseText(207));
        lst.add(PhraseTags.getPhraseText(212));
        lst.add(PhraseTags.getPhraseText(213));
        lst.add(PhraseTags.getPhraseText(214));
        lst.add(PhraseTags.getPhraseText(483));
        lst.add(PhraseTags.getPhraseText(206));
		lst.add(PhraseTags.getPhraseText(562));
		lst.add(PhraseTags.getPhraseText(7145));
		lst.add(PhraseTags.getPhraseText(604));
		lst.add("CDP");
		lst.add("GARP");
		

        // Return the list:
        return lst;
    }


    private List<?> getValues()
    {
        // Get values for the remaining fields.
        String mac = SystemManager.getPropertyManager().getProperty("device.settings.network.macaddress").toString();
        String hostname = SystemManager.getPropertyManager().getProperty("device.settings.network.hostname").toString();
        IpStacksStateProperty pSS = (IpStacksStateProperty)ipStackStateProp;
		// Traces both the IPv4 and the IPv6 stack state, with their validity flags, on each
		// rebuild.
		debug("[NetworkIPv4Info getValues] ip-stack-state:"+pSS.IPv4StatetoString()+" ("+pSS.isIPv4Valid()+")"+
				", ipv6-stack-state:"+pSS.IPv6StatetoString()+" ("+pSS.isIPv6Valid()+")");
        
        // Every field from domain through bootpServer starts empty and stays empty unless the IPv4
        // branch below fills it.
        String domain = "";
        String dhcp ="";
        String ipAddress="";
        String subnetMask = "";
        String defRouter = "";
        String dns1 = "";
        String dns2 = "";
        String dns3 = "";
        String altTftp = "";
        String tftpServer1 = "";
        String tftpServer2 = "";
        String loadServer = "";
        String bootpServer = "";
        String CdpState = "";
        String garpState = "";
        
        // Reset on every rebuild so the two toggle rows appear only when the branch below picks a
        // property set.
        myAltTftp = null;
        myBootpServer = null;

        int addressmode = ((IPAddressingModeProperty)ipAddressModeProp).getValue();
        
        // Fields are filled only if the IPv4 stack is valid and the addressing mode is 0 or 2; for
        // example mode 1, or an invalid IPv4 stack, leaves domain through bootpServer empty and
        // the two toggle rows as plain value rows.
        if(pSS.isIPv4Valid() && 
           ((0 == addressmode)||(2 == addressmode))) 
        {
            // The address comes from the one active-address key in both branches.
            ipAddress = SystemManager.getPropertyManager()
                .getProperty("device.settings.network.activeipaddress").toString();
            // The WLAN subnet mask is read first and chooses the branch: a non-empty value means
            // the WLAN keys are used for every remaining field and for the two toggle properties.
            subnetMask = SystemManager.getPropertyManager()
                .getProperty("device.settings.wlan.network.subnetmask").toString();
            if(!subnetMask.equals("")) // WLAN 
            {
                dhcp = SystemManager.getPropertyManager()
                    .getProperty("device.settings.wlan.network.dhcpserver").toString();
                domain = SystemManager.getPropertyManager()
                    .getProperty("device.settings.wlan.network.domainname").toString();
                defRouter = SystemManager.getPropertyManager()
                    .getProperty("device.settings.wlan.network.defaultgateway1").toString();
                dns1 = SystemManager.getPropertyManager()
                    .getProperty("device.settings.wlan.network.dnsserver1").toString();
                dns2 = SystemManager.getPropertyManager()
                    .getProperty("device.settings.wlan.network.dnsserver2").toString();
                dns3 = SystemManager.getPropertyManager()
                    .getProperty("device.settings.wlan.network.dnsserver3").toString();
                altTftp = SystemManager.getPropertyManager()
                    .getProperty("device.settings.wlan.network.alternatetftp").toString();
                tftpServer1 = SystemManager.getPropertyManager()
                    .getProperty("device.settings.wlan.network.tftpaddress1").toString();
                tftpServer2 = SystemManager.getPropertyManager()
                    .getProperty("device.settings.wlan.network.tftpaddress2").toString();
                bootpServer = SystemManager.getPropertyManager()
                    .getProperty("device.settings.wlan.network.bootp").toString();
                myAltTftp = wlanAltTftpProp;
                myBootpServer = wlanBootpServerProp;
            }
            else
            {
                // Otherwise the mask is read again from the non-WLAN key, and the non-WLAN
                // properties back the remaining fields and toggles.
                subnetMask = SystemManager.getPropertyManager()
                    .getProperty("device.settings.network.subnetmask").toString();
                dhcp = SystemManager.getPropertyManager()
                    .getProperty("device.settings.network.dhcpserver").toString();
                domain = SystemManager.getPropertyManager()
                    .getProperty("device.settings.network.domainname").toString();
                defRouter = SystemManager.getPropertyManager()
                    .getProperty("device.settings.network.defaultgateway1").toString();
                dns1 = SystemManager.getPropertyManager()
                    .getProperty("device.settings.network.dnsserver1").toString();
                dns2 = SystemManager.getPropertyManager()
                    .getProperty("device.settings.network.dnsserver2").toString();
                dns3 = SystemManager.getPropertyManager()
                    .getProperty("device.settings.network.dnsserver3").toString();
                altTftp = SystemManager.getPropertyManager()
                    .getProperty("device.settings.network.alternatetftp").toString();
                tftpServer1 = SystemManager.getPropertyManager()
                    .getProperty("device.settings.network.tftpaddress1").toString();
                tftpServer2 = SystemManager.getPropertyManager()
                    .getProperty("device.settings.network.tftpaddress2").toString();
                bootpServer = SystemManager.getPropertyManager()
                    .getProperty("device.settings.network.bootp").toString();
                myAltTftp = ipAltTftpProp;
                myBootpServer = ipBootpServerProp;
            }
        }
        // Read whatever the stack state or addressing mode, like the MAC address and hostname.
        loadServer = SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.loadserver").toString();
        // The boolean flag becomes the text of phrase 772 when true and phrase 773 when false;
        // GARP below uses the same pair.
        CdpState = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.cdpenabledswport")).getValue() ? 
                	PhraseTags.getPhraseText(772) :
                	PhraseTags.getPhraseText(773);
        garpState = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.garpenable2")).getValue() ? 
            	PhraseTags.getPhraseText(772) :
            	PhraseTags.getPhraseText(773);

        // Added in the same order as getNames, so a new row needs an entry at the same position in
        // both lists.
        List<String> values = new Vector<String>();
		values.add(mac);
        values.add(hostname);
        values.add(domain);
        values.add(dhcp);
        values.add(ipAddress);
        values.add(subnetMask);
        values.add(defRouter);
        values.add(dns1);
        values.add(dns2);
        values.add(dns3);
        values.add(altTftp);
        values.add(tftpServer1);
        values.add(tftpServer2);
        values.add(loadServer);
        values.add(bootpServer);
        values.add(CdpState);
        values.add(garpState);

        return values;
    }
 

    protected void dispose()
    {
        // Removes each listener registered in initialize; every field is null until initialize has
        // run.
        ipStackStateProp.removeListener(this);
        ipAddressModeProp.removeListener(this);
        ipAddressProp.removeListener(this);
        wlanSubnetMaskProp.removeListener(this);
        ipSubnetMaskProp.removeListener(this);
        wlanDomainNameProp.removeListener(this);
        ipDomainNameProp.removeListener(this);
        wlanDhcpServerProp.removeListener(this);
        ipDhcpServerProp.removeListener(this);
        wlanDefaultRouterProp.removeListener(this);
        ipDefaultRouterProp.removeListener(this);
        wlanDNSServer1Prop.removeListener(this);
        ipDNSServer1Prop.removeListener(this);
        wlanDNSServer2Prop.removeListener(this);
        ipDNSServer2Prop.removeListener(this);
        wlanDNSServer3Prop.removeListener(this);
        ipDNSServer3Prop.removeListener(this);
        wlanAltTftpProp.removeListener(this);
        ipAltTftpProp.removeListener(this);
        wlanTftpServer1Prop.removeListener(this);
        ipTftpServer1Prop.removeListener(this);
        wlanTftpServer2Prop.removeListener(this);
        ipTftpServer2Prop.removeListener(this);
        ipLoadServerProp.removeListener(this);
        wlanBootpServerProp.removeListener(this);
        ipBootpServerProp.removeListener(this);
        swCdpProp.removeListener(this);
        ipGarpProp.removeListener(this);

        // Parent cleanup runs only after this model has stopped listening to all its properties.
        super.dispose();
    }
    
}
