/*
 * Builds a read-only list of five firmware rows: the phone load ID cut at ".loads", the
 * last-upgrade time or a status phrase, the boot load, and the WLAN driver and firmware IDs with a
 * space put before each '('. initialize looks up the call-agent list, IP addressing mode and four
 * host-address properties, registers this as listener on each, and subscribes to the upgrade
 * service. Any of those events leads to updateInfo, which clears and refills the list and tells
 * the view the list was replaced. pauseMe drops every registration and resumeMe restores them and
 * rebuilds; dispose drops them for good.
 */
package cip.appmenu;

import cip.accessories.TraceDefaults;
import cip.app.Feature;
import cip.callagent.CallAgentListProperty;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.util.TimeFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Menu page that shows the firmware related versions of the phone
 * (load, last upgrade time, boot version and WLAN driver/firmware versions).
 */
public class FirmwareInfoModel extends SLMenuModel implements IUpgradeListener,IPropertyListener
{
	/**
	 * Page identifier handed to the superclass constructor; every instance uses the same one.
	 */
	static final String pageId="FirmwareVersions";
	
    CallAgentListProperty callAgentListProperty;
    /**
     * Resolved when the object is constructed, before initialize runs, so the service must already
     * be registered with SystemManager at that point.
     */
    IUpgradeService upgradeService = (IUpgradeService) SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class);

    IPAddressingModeProperty ipAddressModeProp;
    StringProperty ipv4AddressProp,ipv6AddressProp;
    StringProperty wipv4AddressProp,wipv6AddressProp;

    /**
     * Only slot 0 is ever filled by getFeatures, with the BACK feature.
     */
    private Feature[] myFeatureSet = new Feature[2];
    /**
     * Skips the trace call unless DEBUG is enabled; the message text is still built by the caller
     * before the check.
     */
    private void debug(String buf)
    {
    	if(TraceDefaults.checkLevel(Level.DEBUG))
    		TraceDefaults.traceInterface.debug("FirmwareInfoModel", "?", buf);
    }
    private void info(String buf)
    {
    	if(TraceDefaults.checkLevel(Level.INFO))
    		TraceDefaults.traceInterface.info("FirmwareInfoModel", "?", buf);
    }

    public FirmwareInfoModel(String pageTitle, Feature feature) 
    {
        super(pageId,feature);
    }

    /**
     * Properties are fetched by name and cast to their expected types, so a property registered
     * under another type fails here with a ClassCastException. Every field set here is used by
     * propertyChanged, resumeMe, pauseMe and dispose, so initialize has to run before any of them.
     */
    protected void initialize() 
    {        
    	//we need to know when the active call agent changes
        callAgentListProperty = (CallAgentListProperty) Property.getProperty("device.settings.ccmlist");
        callAgentListProperty.addListener(this);
        ipAddressModeProp = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
        ipAddressModeProp.addListener(this);
        
        ipv4AddressProp = (StringProperty)Property.getProperty("device.settings.network.hostipaddress");
        ipv4AddressProp.addListener(this);
        wipv4AddressProp = (StringProperty)Property.getProperty("device.settings.wlan.network.hostipaddress");
        wipv4AddressProp.addListener(this);
        ipv6AddressProp = (StringProperty)Property.getProperty("device.settings.network.ipv6hostipaddress");
        ipv6AddressProp.addListener(this);
        wipv6AddressProp = (StringProperty)Property.getProperty("device.settings.wlan.network.ipv6hostipaddress");
        wipv6AddressProp.addListener(this);
        
        upgradeService.subscribe(this);  //subscribe to firmware upgrade status updates
        // Must be assigned before updateInfo, because getInfo appends each new row to theList.
        theList = getList();
        updateInfo();
        // Set after the first rebuild, so the page shows its rows and its BACK key together.
        setDynamicFeatures(getFeatures());
    }

    /**
     * Builds a fresh BACK feature on every call and returns the same array each time.
     */
    protected Feature[] getFeatures() 
    {
    	myFeatureSet[0] = Features.createApplicationFeature(Features.BACK);
    	return myFeatureSet;
    }

    /**
     * Only BACK is handled, by removing this page; any other feature and the key code are ignored.
     */
    protected void featureInvoked( Feature feat, int keyCode )
	{
		if (feat.getData().equals(Features.BACK))
	    	removeMe();
	}
        
    /**
     * Whenever a property of interest changes,
     * the model will refresh it's information and
     * notify the view of any changes.
     * @param prop The changed property.
     */
    public void propertyChanged(Property prop) 
    {
    	// Each recognised name leads to the same full rebuild; the branches differ only in what
    	// they trace, and any other name is ignored.
    	String name=prop.getName();
    	info("FirmwareInfoModel => propertyChanged for "+name);
        if ( name.equals( "device.settings.ccmlist" ) )
        {
        	updateInfo();
        }
        else if ( name.equals( "device.settings.config.ipaddressingmode") ) {
        	// The value is fetched for the trace message only; the rebuild re-reads every value
        	// itself.
        	debug("FirmwareInfoModel => propertyChanged for "+name+", value:"+((IPAddressingModeProperty)prop).toString());
        	updateInfo();
        	
        }
        else if ( name.equals( "device.settings.network.hostipaddress") || name.equals( "device.settings.wlan.network.hostipaddress")){
        	debug("PhoneInfoModel => propertyChanged for "+name+", value:"+((StringProperty)prop).getValue());
        	updateInfo();
        }
       
        else if ( name.equals( "device.settings.network.ipv6hostipaddress") || name.equals("device.settings.wlan.network.ipv6hostipaddress")){
        	debug("FirmwareInfoModel => propertyChanged for "+name+", value:"+((StringProperty)prop).getValue());
        	updateInfo();
        }
    }

    /**
     * Synchronized so that a property callback, an upgrade status callback and a resume cannot
     * interleave the clear and the refill done in getInfo.
     */
    private synchronized void updateInfo()
    {
        getInfo();
    	// FIELD_REPLACE_LIST tells the view the whole list was replaced, not a single row.
    	notifyUpdateToView(FIELD_REPLACE_LIST);
    }	
    
    public void propertyRemoved(Property p)
    {
    	 //do nothing
    }
    
    public void propertyAdded(Property p)
    {
     	 //do nothing
    }	
	@Override
	public void statusChanged(UpgradeStatusIF upgradeStatus) {
		// Logs the raw status number at NOTICE level before the page is rebuilt.
		if(TraceDefaults.checkLevel(Level.NOTICE))
			TraceDefaults.traceInterface.notice(getClass().getName(),"?","Firmware .statusChanged(): receive UpgradeStatusIF update. status="+upgradeStatus.getStatus());
		refreshUpgradeStatus();
	}
	/**
	 * Resets the dynamic features and then rebuilds the rows, so both follow a new upgrade status.
	 */
	private void refreshUpgradeStatus()
	{
		setDynamicFeatures( getFeatures() ); //refresh the status
    	updateInfo();
	}

    /*
     * Rebuilds the menu items from the current names and values.
     */
	public void getInfo()
    {
		// getNames and getValues must return the same number of entries in matching order, because
		// index i pairs a label with its value.
		List names = getNames();
		List values = getValues();
	    try
	    {
	    	// Clearing first keeps a rebuild from appending a second copy of every row.
	    	removeAllElements();
	    	for(int i=0; i < names.size(); i++)
	    	{
	    		String name = names.get(i).toString();
	    		String value = values.get(i).toString();
	    		
	    		Property module=null;
	    		// The row key and position both come from i, so the third row gets key
	    		// "phoneinfo2" and index 2; no property is bound to a row.
	    		ListItemModel model = new ListItemModel(ListItemType.TYPE_VALUEMENU, "phoneinfo"+i, i, name, value, module, true, false);
                theList.addLast(model);
	    	}
	    }
	    catch ( Throwable th )
	    {
	        th.printStackTrace();
	    }
    }
    
    /**
     * Labels are localized phrase texts, in the same order as the values built in getValues.
     */
    private List getNames(){
    	List list = new ArrayList();
    	list.add( PhraseTags.getPhraseText(1457));
    	list.add( PhraseTags.getPhraseText(1459));
    	list.add( PhraseTags.getPhraseText(594));
    	list.add( PhraseTags.getPhraseText(7014));
    	list.add( PhraseTags.getPhraseText(7015));

    	
    	return list;
    }

    private List getValues(){
        // Each value is the toString of the property object looked up through the property
        // manager.
        String bootLoadName = SystemManager.getPropertyManager().getProperty("device.settings.bootload").toString();
        String phoneLoadID = SystemManager.getPropertyManager().getProperty("device.settings.loadid").toString();
        String wlanDriverID = SystemManager.getPropertyManager().getProperty("device.settings.wlan.driver.id").toString();
        String wlanFirmwareID = SystemManager.getPropertyManager().getProperty("device.settings.wlan.fimware.id").toString();
        
        // Keeps only the text before the first ".loads", so "abc12.loads" becomes "abc12"; an ID
        // without it is shown unchanged.
        if(phoneLoadID.indexOf(".loads")!= -1){
        	phoneLoadID=phoneLoadID.substring(0, phoneLoadID.indexOf(".loads"));
        }
        
        wlanDriverID = parseFirmwareInfo(wlanDriverID);
        wlanFirmwareID = parseFirmwareInfo(wlanFirmwareID);
        
        // Fetches the service afresh instead of using the upgradeService field.
        UpgradeStatusIF  upgradeStatus = ((IUpgradeService)SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class)).getUpgradeStatus();
        // This default phrase stays for any status outside 0 to 4.
        String upgradeTimeString = PhraseTags.getPhraseText(7199);
        int status = upgradeStatus.getStatus();
        switch (status)
        {
	        case 0:
	        	upgradeTimeString = PhraseTags.getPhraseText(1365);
	        	break;
	        case 1:
	        case 3:
	        case 4:
	        	// For statuses 1, 3 and 4 the stored last-upgrade value is read as milliseconds
	        	// since the epoch and formatted as date and time.
	        	LongProperty lastUpgradeTimeProp = (LongProperty)Property.getProperty("device.settings.lastupgradetime");
	        	Date d = new Date( lastUpgradeTimeProp.getValue() );
	        	upgradeTimeString=TimeFormat.formatDateTimeString( d, false );
	        	break;
	        case 2:
	        	upgradeTimeString = PhraseTags.getPhraseText(1364);
	        	break;
	    }
        if(TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info(getClass().getName(),"?","Firmware UpgradeStatus.getStatus="+status);
     
		// Order here must match getNames: load, upgrade time, boot load, WLAN driver, WLAN
		// firmware.
		List values = new Vector();
		values.add( phoneLoadID );
		values.add( upgradeTimeString );
		values.add( bootLoadName );
		values.add(wlanDriverID);
		values.add(wlanFirmwareID);
		return values;
    }
    /**
     * Re-registers everything pauseMe removed and then rebuilds, because changes made while paused
     * were never delivered.
     */
    protected void resumeMe()
    {
    	upgradeService.subscribe(this);
 	   	callAgentListProperty.addListener(this);
 	   	ipAddressModeProp.addListener(this);
 	   	ipv4AddressProp.addListener(this);
 	   	wipv4AddressProp.addListener(this);
 	   	ipv6AddressProp.addListener(this); 
 	    wipv6AddressProp.addListener(this); 	   	
    	refreshUpgradeStatus(); //update the status when the application is resumed
    }
    
    /**
     * Removes exactly the registrations made in initialize, so no callbacks reach this page while
     * it is paused.
     */
    protected void pauseMe()
    {
 	   	upgradeService.unsubscribe(this);
 	   	callAgentListProperty.removeListener(this);
 	   	ipAddressModeProp.removeListener(this);
 	   	ipv4AddressProp.removeListener(this);
 	   	wipv4AddressProp.removeListener(this);
 	   	ipv6AddressProp.removeListener(this);
 	   	wipv6AddressProp.removeListener(this); //IPV6
    } 
    
    /**
     * Drops the same registrations as pauseMe.
     */
    protected void dispose()
    {
  	   upgradeService.unsubscribe(this);
  	   callAgentListProperty.removeListener(this);
  	   ipAddressModeProp.removeListener(this);
  	   ipv4AddressProp.removeListener(this);
  	   wipv4AddressProp.removeListener(this);
  	   ipv6AddressProp.removeListener(this);
  	   wipv6AddressProp.removeListener(this); //IPV6
    }
    
    
    /**
     * Formats a firmware info string by inserting a space before every '('.
     * Returns "" for null and the input unchanged if it contains no '('.
     */
    private static String parseFirmwareInfo(String info){
    	if(info == null){
    		return "";
    	}
    	if(info.indexOf("(") == -1){ //nothing to format
    		return info;
    	}
    	
    	StringBuffer sb = new StringBuffer(""); 
    	for(int i=0; i<info.length(); i++){
    		if(info.charAt(i)== '('){
    			sb.append(' ');
    		}
    		sb.append(info.charAt(i));
    	}
    	return sb.toString();
    }
    
}
