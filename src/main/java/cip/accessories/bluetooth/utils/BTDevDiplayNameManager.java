package cip.accessories.bluetooth.utils;

import cip.accessories.AccDevDataIF;
import cip.accessories.AccessoryData;
import cip.accessories.TraceDefaults;
import cip.io.FileSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * The instance of this class will manage the mapping of bluetooth devices to user defined names.
 * This helps to associate meaningful names to the bluetooth device, for ex. the owner's phone name.
 * This will be displayed as label instead of Bluetooth Generic on bluetooth accessory screens.
 */
public class BTDevDiplayNameManager  {

	/**
	 * Display names persist across restarts in this properties file, keyed by the decimal device
	 * id.
	 */
	private final String DISPLAY_NAME_TO_DEVICE_ID_FILE = FileSystem.getActualPath("DispNameToBTDevMap");
	
	private FileInputStream fileInputStream = null;
	private FileOutputStream fileOutputStream = null;
	
	private Properties dispNameToBTDevMap = new Properties();
	/**
	 * List of bluetooth device ids reported from the accessory manager.
	 */
	private List btDeviceIDs = null;
	
	private static  BTDevDiplayNameManager btDevDispNameMan = null; 
	
	private BTDevDiplayNameManager() {
      init();
	}
	
	/**
	 * This will initialise the bluetooth device data structures and loads the data from
	 * persistent storage.
	 */
	private void init() { 
		try {
        // On first run the file is absent and the map starts empty. A load failure is logged, and
        // any entries read before it stay in the map.
        if(new File(DISPLAY_NAME_TO_DEVICE_ID_FILE).exists()) {
		   fileInputStream = new FileInputStream(DISPLAY_NAME_TO_DEVICE_ID_FILE);
		   dispNameToBTDevMap.load(fileInputStream);
        }
 		}catch(Exception e) {
			 TraceDefaults.traceInterface.error(this.getClass().getName(),"cip.accessories.bluetooth.utils.BTDevDisplayNAmeMAnager.init","Exception - " + e.getMessage());
 		}finally {
            if(fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					TraceDefaults.traceInterface.error(this.getClass().getName(),"cip.accessories.bluetooth.utils.BTDevDisplayNAmeMAnager.init","Exception - " + e.getMessage());
				}
            }
		}
	}
	
	/**
	 * Retrieves the device display name from the persisted storage associated with bluetooth device id.
	 * @param bluetoothDeviceId - The input parameter that holds the bluetooth deviceid reported by accessory.
	 * @return - The bluetooth name associated with the device ID.
	 */
	public String getDeviceDisplayName(int bluetoothDeviceId) {
 		String displayName = "";
		  try{
		   // Keys are always String.valueOf of the int id, so setting, removing and refreshing
		   // must build keys the same way.
		   displayName = dispNameToBTDevMap.getProperty(String.valueOf(bluetoothDeviceId));
		   // An unmapped id yields "" rather than null, so callers need no null check.
		   if(displayName == null) displayName = "";
	    }catch(Exception e) {
		 TraceDefaults.traceInterface.error(this.getClass().getName(),"cip.accessories.bluetooth.utils.BTDevDisplayNAmeMAnager.getDeviceDisplayName","Exception - " + e.getMessage());
	    }
				
	    return displayName;
	}
	
	/**
	 * Maps bluetooth device id to the display name and persists.
	 * @param bluetoothDeviceId - The input parameter that holds the bluetooth deviceid reported by accessory.
	 * @param dispNameStr - The input parameter that holds the user set display name associated with device.
	 */
	public void setDeviceDisplayName(int bluetoothDeviceId,String dispNameStr) {
		// A null name changes nothing and writes nothing. An empty name deletes the mapping
		// instead of storing "".
		if(dispNameStr != null) {
			if(dispNameStr.length() > 0) {
		     dispNameToBTDevMap.setProperty(String.valueOf(bluetoothDeviceId),dispNameStr);
			}else {
			 //If the disp name string is empty, then remove mapping for the device ID
			 removeMapping(bluetoothDeviceId);
		    }
            persistDevMapProps();
		}
		
	}	
	
	/**
	 * Stores the data into the persistent storage file.
	 */
	private void persistDevMapProps() {
        try{
           // Each change truncates and rewrites the whole file from the in-memory map.
           fileOutputStream = new FileOutputStream(DISPLAY_NAME_TO_DEVICE_ID_FILE);
		   dispNameToBTDevMap.store(fileOutputStream,null);
        }catch(Exception e) {
 		 TraceDefaults.traceInterface.error(this.getClass().getName(),"cip.accessories.bluetooth.utils.BTDevDisplayNAmeMAnager.persistDevMapProps","Exception - " + e.getMessage());
 		}finally {
 		  if(fileOutputStream != null) {
 			try{
				  fileOutputStream.close();
		      }catch(IOException e) {
				 TraceDefaults.traceInterface.error(this.getClass().getName(),"cip.accessories.bluetooth.utils.BTDevDisplayNAmeMAnager.persistDevMapProps","Exception - " + e.getMessage());
 			}
 		 }	
		}
	}
	
	/**
	 * This helps to remove the association between display name and bluetooth device id.
	 * @param bluetoothDeviceId - The input parameter to disassociate the from map.
	 */
	public void removeMapping(int bluetoothDeviceId) {
      dispNameToBTDevMap.remove(String.valueOf(bluetoothDeviceId));
      persistDevMapProps();
	}
	
	public void refreshBTDevDispNameMap() {
		btDeviceIDs = new ArrayList(); 
		AccDevDataIF devData = null;
		
		for(int i=0;i < AccessoryData.getDeviceListSize();i++) {
			devData = AccessoryData.getDeviceAt(i);
	        // device type 8 is a bluetooth device
	        if(devData != null && devData.getDeviceType() == 8) {
	           btDeviceIDs.add(new Integer(devData.getDeviceId()));
	        }
		}		
		
		// Removing through the keySet iterator removes the entry from the Properties itself. Any
		// id not reported right now loses its name, so a device absent at refresh time is
		// forgotten.
		Iterator devDispNameItr = dispNameToBTDevMap.keySet().iterator();
		while(devDispNameItr.hasNext()) {
			try {
				// Keys are parsed back to Integer so contains() compares by value against the
				// list. A non-numeric key is logged and kept.
				Integer devId = new Integer((String) devDispNameItr.next());
				if(!btDeviceIDs.contains(devId)) {
				   devDispNameItr.remove();
				}
			 }catch(NumberFormatException nfe) {
				 TraceDefaults.traceInterface.error(this.getClass().getName(),"cip.accessories.bluetooth.utils.BTDevDisplayNAmeMAnager.refreshBTDevDispNameMap","Exception - " + nfe.getMessage());
			}
		}
		
		// This write happens even when nothing was removed.
		persistDevMapProps();
		btDeviceIDs.clear();
		btDeviceIDs = null;
 	}
	
	/**
	 * The file is read once, when the first caller creates the single instance. Later changes to
	 * the file on disk are not reloaded.
	 */
	public static synchronized BTDevDiplayNameManager getInstance() {
		if(btDevDispNameMan == null) {
			//create instance of BTDevDispNameManager
			btDevDispNameMan = new BTDevDiplayNameManager();
		}
		
		return btDevDispNameMan;
	}
   
}
