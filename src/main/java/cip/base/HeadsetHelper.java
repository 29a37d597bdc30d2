package cip.base;

import cip.accessories.AccessoryUIHandler;
import cip.accessories.AuxDevice;
import cip.headset.HeadsetController;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.logger.HeadsetUpgradeFailAlarm;
import cip.msui.TraceDefaults;
import cip.props.BooleanProperty;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.prt.PRTDebugCommand;
import cip.push.UriRegistry;
import cip.setg.StatusProperty;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sys.SystemManager;
import cip.util.TimeFormat;

import java.util.ArrayList;
import java.util.Date;

/**
 * Utility class for the headset methods.
 *
 */
public class HeadsetHelper
{
  /**
   * This is not final, because setConstants replaces it with the localized phrase.
   */
  public static String CISCO_WIRELESS_HEADSET = "Cisco Wireless Headset";

  public static final String HEADSET_MODEL_DDP = "ddp";
  public static final String HEADSET_DDP_MODEL_NAME = "Cisco 530";
  public static final String HEADSET_DDPCR_MODEL_NAME = "Cisco 520";
  public static final String HEADSET_MODEL_MD_S = "Standard Base";
  public static final String HEADSET_MODEL_MD_M = "Multibase";
  public static final String HEADSET_MODEL_SUNKIST = "sunkist";
  public static final String HEADSET_MODEL_SUNKIST_DONGLE = "sunkist dongle";

  public static final String HEADSET_PORT_USB = "usb";
  public static final String HEADSET_PORT_AUX = "aux";
 
  /**
   * These port codes are what every portType and port parameter in this class expects.
   */
  public static final int HEADSET_IN_AUX = 1;
  public static final int HEADSET_IN_USB = 2;
  
  public static final int MD_DOCK = 0;
  public static final int MD_HEADSET = 1;
  
  public static final int PRIMARY_HEADSET_INDEX = 0;
  public static final int MAX_HEADSETS = 4;
  
  public static final int MD_DOCK_STAT_AVAILABLE = 0;
  public static final int MD_DOCK_STAT_UPGRADING = 1;
  
  public static final int MD_HEADSET_STAT_UNPAIR = 0;
  public static final int MD_HEADSET_STAT_RANGE_IN = 1;
  public static final int MD_HEADSET_STAT_RANGE_OUT = 2;
  public static final int MD_HEADSET_STAT_UPGRADING = 3;
  
  public static final String MD_HEADSET_UNPAIRED = "unpaired";
  public static final String MD_HEADSET_IN_RANGE = "in_range";
  public static final String MD_HEADSET_OUT_RANGE = "out_range";
  public static final String MD_HEADSET_UPGRADING = "upgrading";
  public static final String MD_HEADSET_STATUS_UNKNOWN = "unknown";

  public static final String UPGRADE_MODEL_DDP = "ddp";
  public static final String UPGRADE_MODEL_MD = "md";
  
  /* Headset connection type */
  public static final String HEADSET_CONNECTION_WIRED = "Wired";
  public static final String HEADSET_CONNECTION_DECT_WIRELESS = "DECT Wireless";
  public static final String HEADSET_CONNECTION_ADAPTER = "Cisco USB HD Adapter";
  public static final String HEADSET_CONNECTED = "connected";
  public static final String HEADSET_DISCONNECTED = "disconnected";
  
  /**
   * These are UI result codes: 0 is success, 1 is no upgrade, and negative values are failures.
   */
  public static final int HEADSET_NO_UPGRADE = 1;
  public static final int HEADSET_UPGRADE_SUCCESS = 0;
  public static final int HEADSET_UPGRADE_FAIL = -1;
  public static final int HEADSET_UPGRADE_IMAGE_INVALID = -2;
  public static final int HEADSET_UPGRADE_IMAGE_TIMEOUT = -3;
  public static final int HEADSET_UPGRADE_ERROR_PORT = -4;
  public static final int HEADSET_UPGRADE_ERROR_FLASH = -5;
  public static final int HEADSET_UPGRADE_CANCEL = -6;
  public static final int HEADSET_UPGRADE_ERROR_UNKNOWN = -7;
  // Headset upgrade error code from service
  public static final int UPG_STATUS_CANCEL = 1;
  public static final int UPG_STATUS_TIMEOUT = 2;
  public static final int UPG_STATUS_ERROR = 3;
  public static final int UPG_STATUS_ERROR_PORT = 4;
  public static final int UPG_STATUS_ERROR_FLASH = 5;
  public static final int UPG_STATUS_ERROR_AUTH = 6;
 
  /**
   * These are shared static state. The results start at HEADSET_NO_UPGRADE and the strings start
   * empty until an upgrade result is recorded.
   */
  public static int ddpUpgradeResult = HEADSET_NO_UPGRADE;
  public static int mdUpgradeResult = HEADSET_NO_UPGRADE;
  public static String ddpUpgradeTime = "";
  public static String mdUpgradeTime = "";
  public static String mdUpgradeSerialNumber = "";
  /* Save usb headset upgrade serial number for MD */
  public static String mdUsbHardwareVersion = "";
  public static String mdUsbUpgradeSerialNumber = "";
  public static String productName = "";

  public static final int HEADSET_RADIO_RANGE_AUTO = 0;
  public static final int HEADSET_RADIO_RANGE_SHORT = 1;
  public static final int HEADSET_RADIO_RANGE_MEDIAN = 2;

  public static final int HEADSET_WIDE_BAND_MODE = 0;
  public static final int HEADSET_NARROW_BAND_MODE = 1;

  public static final int HEADSET_LEVEL_DEBUG = 1;
  public static final int HEADSET_LEVEL_NOTICE = 2;
  public static final int HEADSET_LEVEL_ERROR = 3;
  
  public static final int HEADSET_BT_ENABLE = 1;
  public static final int HEADSET_BT_DISABLE = 0;
  
  public static final int HEADSET_CNF_ENABLE = 1;
  public static final int HEADSET_CNF_DISABLE = 0;
  
  public static final int UNDEFINED_TYPE = 0;
  public static final int DDP_AUX = 1;
  public static final int DDP_USB = 2;
  public static final int MD_S_AUX = 3;
  public static final int MD_S_USB = 4;
  public static final int MD_M_AUX = 5;
  public static final int MD_M_USB = 6;
  public static final int MD_M_BT = 7;
  public static final int SUNKIST_USB = 8;
  public static final int OTHER_TYPE = 9;
  
  public static final int DOCK_KEY_MUTE = 0;
  public static final int DOCK_KEY_PHONE = 1;
  public static final int DOCK_KEY_PC = 2;
  public static final int DOCK_KEY_MOBILE = 3;
  public static final int DOCK_KEY_BT = 4;
  
  public static final int HS_KEY_MUTE = 0;
  public static final int HS_KEY_VOLUP = 1;
  public static final int HS_KEY_VOLDOWN = 2;
  public static final int HS_KEY_CALL = 3;
  
  public static final int KEY_SINGLE_CLICK  = 0;
  public static final int KEY_DOUBLE_CLICK = 1;
  public static final int KEY_LONG_CLICK = 2;
  public static final int KEY_LONG_LONG_CLICK = 3;
  
  public static final int AUDIP_STATUS = 0;
  
  private static final String SHOW_INFO = "show cisco headset info";
  private static final String SHOW_SETTINGS = "show cisco headset settings";
  private static final String SHOW_CALL_STATISTICS = "show cisco headset call-statistics";
  private static final String SHOW_DSPG_DATA = "show cisco headset dspg-data";
  private static final String SHOW_DOCK_PORTS = "show cisco headset dock-ports";
  private static final String SHOW_DOCK_LEDS = "show cisco headset dock-leds";
  private static final String SHOW_HEADSETS_INFO = "show cisco headset headsets-info";
  private static final String SHOW_SUB_DATA = "show cisco headset sub-data";
  private static final String SHOW_CY_AUDIO_STATUS = "show cisco headset cyw audio-status";
  private static final String SHOW_MD_FIRMWARE_SOURCE = "show cisco headset firmware-source";
  
  /**
   * Get PRT debug commands
   */
  public static ArrayList getCiscoHeadsetPrtCmds()
  {
    ArrayList helpList = new ArrayList();
    // A DDP on USB gets only the info and settings commands. Any MD dock gets the full set, and
    // the audio-status command is added only for the Multibase.
    if(HeadsetHelper.isCiscoUsbHeadsetConnected() &&
       HeadsetHelper.isCiscoDdpHeadset(HeadsetHelper.getUsbHeadsetModelType()) )
    {
      helpList.add(new PRTDebugCommand(SHOW_INFO, 0));
      helpList.add(new PRTDebugCommand(SHOW_SETTINGS, 0));    
    }
    else if (HeadsetHelper.isCiscoMDDockConnected())
    {
      helpList.add(new PRTDebugCommand(SHOW_INFO, 0));
      helpList.add(new PRTDebugCommand(SHOW_SETTINGS, 0));
      helpList.add(new PRTDebugCommand(SHOW_CALL_STATISTICS, 0));
      helpList.add(new PRTDebugCommand(SHOW_DSPG_DATA, 0));
      helpList.add(new PRTDebugCommand(SHOW_DOCK_PORTS, 0));
      helpList.add(new PRTDebugCommand(SHOW_DOCK_LEDS, 0));
      helpList.add(new PRTDebugCommand(SHOW_HEADSETS_INFO, 0));
      helpList.add(new PRTDebugCommand(SHOW_SUB_DATA, 0));
      helpList.add(new PRTDebugCommand(SHOW_MD_FIRMWARE_SOURCE, 0));
      if(HeadsetHelper.isCiscoMD_multi_Connected())
      {
        helpList.add(new PRTDebugCommand(SHOW_CY_AUDIO_STATUS, 0));
      }
    }
    return helpList;
  }

  /**
   * Check the Headset Method
   *
   * @return boolean - used to toggle in/out of headset mode
   */
  public static boolean isHeadsetMode()
  {
    return PropertyHelper.getBooleanPropertyValue("device.settings.isheadsetdefaultaudio");
  }

  /**
   * Checks if the USB headset is connected
   *
   * @return boolean - used to check if USB headset is connected
   */
  public static boolean isUsbHeadsetConnected()
  {
    return PropertyHelper.getBooleanPropertyValue("device.accessories.usb.headsetconnected");
  }

  /**
   * Checks if the AUX headset is connected
   *
   * @return boolean - used to check if AUX headset is connected
   */
  public static boolean isAuxHeadsetConnected()
  {
    return PropertyHelper.getBooleanPropertyValue("device.accessories.aux.headsetconnected");
  }
  /**
   * Checks if the headset is disconnected
   * @return true if neither a USB nor an AUX headset is connected
   */
  public static boolean isHeadsetDisconnected()
  {
    return (!isUsbHeadsetConnected() && !isAuxHeadsetConnected());
  }
  
  /**
   * Checks if the USB headset setting has been done.
   *
   * @return boolean - used to check if USB headset is default audio device
   */
  public static boolean isUsbHeadsetSettingDone()
  {
	  return PropertyHelper.getBooleanPropertyValue("device.settings.mediamanager.usbheadsetsettingdone");
  }
  
  /**
   * Checks if the AUX headset setting has been done.
   *
   * @return boolean - used to check if AUX headset is default audio device
   */
  public static boolean isAuxHeadsetSettingDone()
  {
	  return PropertyHelper.getBooleanPropertyValue("device.settings.mediamanager.auxheadsetsettingdone");
  }
  /**
   * 
   * @return HEADSET_IN_USB OR HEADSET_IN_AUX
   */
  public static int getConnectedPortType()
  {
    // This returns AUX whenever USB is not connected, including when no headset is connected at
    // all.
    return (isUsbHeadsetConnected() ? HEADSET_IN_USB : HEADSET_IN_AUX);
  }
  
  /**
   * Get the USB headset model type
   * @return String -  USB headset model name
   */
  public static String getUsbHeadsetModelType()
  {
    return PropertyHelper.getStringPropertyValue("device.accessories.usb.headsetmodeltype");
  }

  /**
   * Get usb headset vendor ID
   * @return usb headset vendor ID
   */
  public static int getUsbHeadsetVendorId()
  {
    return PropertyHelper.getIntegerPropertyValue("device.accessories.usb.headsetvendorid");
  }
  
  /**
   * Get usb headset product ID
   * @return usb headset product ID
   */
  public static int getUsbHeadsetProductId()
  {
    return PropertyHelper.getIntegerPropertyValue("device.accessories.usb.headsetproductid");
  }
  
  /**
   * Get the AUX headset model type
   *
   * @return String -  AUX headset model name
   */
  public static String getAuxHeadsetModelType()
  {
    return PropertyHelper.getStringPropertyValue("device.accessories.aux.headsetmodeltype");
  }
  
  /**
   * Get Latest AUX/USB headset model type
   * return String - headset model type
   */
  public static String getLatestHeadsetModelType()
  {
    return PropertyHelper.getStringPropertyValue("device.accessories.latest.headsetmodeltype");
  }

  /**
   * Checks if the USB headset is connected and model is Cisco
   *
   * @return boolean - used to check if USB headset is connected and model is Cisco
   */
  public static boolean isCiscoUsbHeadsetConnected()
  {
    return (isUsbHeadsetConnected() && isCiscoUsbHeadset());
  }

  /**
   * Checks if the AUX headset is connected and model is Cisco
   *
   * @return boolean - used to check if AUX headset is connected and model is Cisco
   */
  public static boolean isCiscoAuxHeadsetConnected()
  {
    return (isAuxHeadsetConnected() && isCiscoAuxHeadset());

  }
  
  /**
   * 
   * @return true if DDP is connected
   */
  public static boolean isCiscoDDPHeadsetConnected()
  {
    return (isCiscoUsbHeadsetConnected() && isCiscoDdpHeadset(getUsbHeadsetModelType()));
  }
  
  /**
   * 
   * @return true if any MD is connected
   */
  public static boolean isCiscoMDDockConnected()
  {
    String md = "";
    // When a USB headset is connected only its model is checked, so a dock on AUX is not seen
    // while any USB headset is present.
    md = (isUsbHeadsetConnected() ? getUsbHeadsetModelType() : getAuxHeadsetModelType());
    return isCiscoDockHeadset(md);
  }
  
  /**
   * Returns true if Cisco Dock Headset is connected and headset is paired with base-station
   * @return
   */
  public static boolean isCiscoMDDockHeadsetConnected()
  {
    return (isCiscoMDDockConnected() && isCiscoMDHeadsetPaired()); 
  }

  public static boolean isCiscoMDHeadsetPaired()
  {
    boolean ret = false;
    // This is empty when no MD dock is connected, so no pairing status matches in that case.
    String pairingStatus = getMDHeadsetPairingStatus();
    TraceDefaults.traceInterface.debug("HeadsetHelper",  "isCiscoMDHeadsetPaired",
                                       "pairingStatus: " + pairingStatus);    
    /*
     * If headset is in RANGE then it is paired with the base-station.
     * For a dock on USB, an empty pairingStatus with a non-empty serialNumber
     * is also treated as paired.
     */
    if(pairingStatus.equals(MD_HEADSET_IN_RANGE))
    {
      ret = true;
    }
    else
    {
      // The fallback applies only to a dock on USB. An AUX dock counts as paired only through
      // MD_HEADSET_IN_RANGE.
      if(isCiscoMDDockConnected() && isCiscoUsbHeadsetConnected()) // Workaround
      {
        String headsetPairingStatus = PropertyHelper.getStringPropertyValue("device.accessories.usb.headsetpairingstatus");
        String serialNumber = PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbheadsetserialnumber");
        TraceDefaults.traceInterface.debug("HeadsetHelper",  "isCiscoMDHeadsetPaired",
                                           "pairingStatus: " + headsetPairingStatus + 
                                           ", serialNumber: " + serialNumber);
        if(headsetPairingStatus.equals("") && !serialNumber.equals(""))
        {
          ret = true; // pairingStatus is empty and serialNumber is not empty.
          TraceDefaults.traceInterface.debug("HeadsetHelper", "isCiscoMDHeadsetPaired", 
                                             "workaround match"); 
        }
      }
    }
      
    TraceDefaults.traceInterface.debug("HeadsetHelper", "isCiscoMDHeadsetPaired", 
                                       "return: " + ret);    
    return ret;
  }

  
  public static boolean isCiscoMD_multi_Connected()
  {
    String md = "";
    // USB takes precedence over AUX here, as in isCiscoMDDockConnected.
    md = (isUsbHeadsetConnected() ? getUsbHeadsetModelType() : getAuxHeadsetModelType());
    
    return HEADSET_MODEL_MD_M.equals(md);
  }
  
  /**
   *
   * @return Returns true if the USB headset model type is not empty
   */
  public static boolean isUsbHeadset()
  {
    boolean ret;
    String usbModelType = getUsbHeadsetModelType();

    TraceDefaults.traceInterface.debug("HeadsetHelper", "isUsbHeadset",
                                       "model type " + usbModelType);
    
    // An empty model type means no USB headset model has been reported.
    ret = !usbModelType.equals("");
    return ret;
  }

  /**
   *
   * @return Returns true if the AUX headset model type is not empty
   */
  public static boolean isAuxHeadset()
  {
    boolean ret;
    String auxModelType = getAuxHeadsetModelType();
    
    TraceDefaults.traceInterface.debug("HeadsetHelper", "isAuxHeadset",
                                       "model type " + auxModelType);
    
    ret = !auxModelType.equals("");
    return ret;
  }
  
  /**
   *
   * @return Returns true if the any headset model type is Cisco
   */
  public static boolean isCiscoHeadset()
  {
    return (isCiscoUsbHeadset()|| isCiscoAuxHeadset());
  }



  /**
   *
   * @return Returns true if the USB headset is Cisco
   * This method checks the USB headset vendor ID.
   */
  public static boolean isCiscoUsbHeadset()
  {
    // Only the vendor ID is compared. The model type is not consulted.
    return (getUsbHeadsetVendorId() == 0x5a6);
  }
  
  /**
   *
   * @return Returns true if current usb headset is 500 series.
   *
   * This method checks the USB headset product ID.
   */
  public static boolean isCisco500SeriesUsbHeadset() 
  {
    int productId = getUsbHeadsetProductId();
    // The product IDs accepted here are 0x17, 0x18 and 0x19. The Cisco check also passes for a
    // dock on AUX.
    return (isCiscoHeadset()
         && (productId == 0x17 || productId == 0x19 || productId == 0x18)
       ); 
  }

  /***
  * Bluetooth admin settings are available only on the Multibase.
  */
  public static boolean isCiscoHeadsetSupportBtAdmin()
  {
    return isCiscoMD_multi_Connected();
  }

  public static boolean isCiscoUsbHeadsetSupportAdminSetting()
  {
      // This accepts a subset of the 500-series IDs, 0x18 and 0x19, and not 0x17.
      int productID = getUsbHeadsetProductId();
      return (isCiscoUsbHeadset() 
              &&(productID == 0x19 ||  productID == 0x18 ));
  }
  
  public static boolean isCiscoAuxHeadsetSupportAdminSetting()
  {
    String modelType = getAuxHeadsetModelType();
    return (isCiscoAuxHeadset() && isCiscoDockHeadset(modelType));
  }
  
  /**
   *
   * @return Returns true if the AUX headset is Cisco
   */
  public static boolean isCiscoAuxHeadset()
  {
    String modelType = getAuxHeadsetModelType();
    return (isCiscoDockHeadset(modelType));
  }

  /**
   * 
   * @param modelType
   * @return true if modelType is DDP
   */
  public static boolean isCiscoDdpHeadset(String modelType)
  {
    // modelType must not be null, since equals is called on it. The match is case-sensitive.
    return modelType.equals(HEADSET_MODEL_DDP);
  }
  
  /**
   * 
   * @param modelType 
   * @return true if modelType is Standard Base or Multibase
   */
  public static boolean isCiscoDockHeadset(String modelType)
  {
    // The constants are the receivers, so a null modelType just returns false.
    return (HEADSET_MODEL_MD_S.equals(modelType) || HEADSET_MODEL_MD_M.equals(modelType));
  }
  
  /**
   * 
   * @param modelType
   * @return true if modelType is Sunkist
   */
  public static boolean isCiscoSunkistHeadset(String modelType)
  {
    return modelType.equals(HEADSET_MODEL_SUNKIST);
  }
  
  /**
   * 
   * @return true if Sunkist is connected
   */
  public static boolean isCiscoSunkistHeadsetConnected()
  {
    return (isCiscoUsbHeadsetConnected() && isCiscoSunkistHeadset(getUsbHeadsetModelType()));
  }
  
  /**
   * 
   * @return true if the USB product ID is the Sunkist dongle
   */
  public static boolean isCiscoSunkistDongle()
  {
    // Only the product ID is checked here. isCiscoSunkistDongleConnected adds the vendor and
    // connection checks.
    return getUsbHeadsetProductId() == 0x1c;
  }
  
  /**
   * 
   * @return true if the Sunkist dongle is connected
   */
  public static boolean isCiscoSunkistDongleConnected()
  {
    return (isCiscoUsbHeadsetConnected() && isCiscoSunkistDongle());
  }
  

  
  /**
   * 
   * @return true if dongle is connected and sunkist headset is paired
   */
  public static boolean isCiscoSunkistDongleHeadsetPaired()
  {
    boolean result = false;
    String paringStatus = PropertyHelper.getStringPropertyValue("device.accessories.usb.headsetpairingstatus");
    String modelName = PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbheadsetmodelname");
    // All three must hold: the dongle is connected, the status is in range, and a model name has
    // been reported.
    if (HeadsetHelper.isCiscoSunkistDongleConnected() && MD_HEADSET_IN_RANGE.equals(paringStatus) && !modelName.equals(""))
    {
      result = true;
    }
    return result;
  }

  /**
   * 
   * @return true if current connection headset support 
   * sync DND with phone. 
   */
  public static boolean isCiscoDNDSyncSupportUSBHeadset() 
  {
    int productId = getUsbHeadsetProductId();
    return (isCiscoHeadset() 
         && (productId == 0x1a)
         );
  }
  /**
   * 
   * @return true if any headset is connected
   */
  public static boolean isCiscoHeadsetConnected()
  {
    // A Cisco vendor ID on USB or a dock on AUX is enough. No pairing is required, unlike
    // isCiscoHeadsetConnected2.
    return (isCiscoUsbHeadsetConnected() || isCiscoAuxHeadsetConnected());
  }
  
  /**
   * 
   * @return true if a paired MD headset, a DDP or a Sunkist headset is connected
   */
  public static boolean isCiscoHeadsetConnected2()
  {
    // An MD dock counts only with a paired headset, while DDP and Sunkist need only to be
    // connected on USB.
    return (isCiscoMDDockHeadsetConnected() || isCiscoDDPHeadsetConnected() || isCiscoSunkistHeadsetConnected());
  } 

  public static void syncDNDFromUsbHeadset(int value) 
  {

      // An out-of-range value is only logged. It then matches neither toggle condition below, so
      // DND is left unchanged.
      if(value !=0 && value != 1)
      {
          TraceDefaults.traceInterface.notice("HeadsetHelper", 
              "synFromUsbHeadset", "invalid value : " + value);
      }
      // Only a Cisco headset with product ID 0x1a takes part in DND sync.
      if(isCiscoDNDSyncSupportUSBHeadset()) 
      {
        //Check sync DND menu option has been enable
        PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
          // If the sync option property was never created, no sync happens.
          if(propertyManager.propertyExists("device.settings.mediamanager.usbheadsetdndsync")) 
          {
            boolean dndSync = ((BooleanProperty)propertyManager.getProperty
              ("device.settings.mediamanager.usbheadsetdndsync")).getValue();
            if(dndSync)
            {
              BooleanProperty dnd = (BooleanProperty)SystemManager.getPropertyManager().getProperty
                                      ("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
              // The native call only toggles DND. It runs only when the headset's value disagrees
              // with the phone: 0 while phone DND is on, or 1 while it is off. This keeps an
              // already matching state from being inverted.
              if((value == 0 && dnd.getValue()) || (value == 1 && !dnd.getValue()))
              {
                TraceDefaults.traceInterface.notice("HeadsetHelper", "syncDNDFromUsbHeadset", "value = " + value);
                NativeCCAPIDeviceJni.CCAPIDevicetoggleDND(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
              }
            }
          }
      }
  }
  
  /**
   * Returns whether some Cisco headset is upgrading or not.
   * @return true if the AUX or USB headset is upgrading
   */
  
   public static boolean isCiscoHeadsetUpgrading()
   {
       
       boolean isAuxUpgrading = PropertyHelper.getBooleanPropertyValue("device.accessories.aux.headsetupgrading");
       boolean isUsbUpgrading = PropertyHelper.getBooleanPropertyValue("device.accessories.usb.headsetupgrading");
    
       return (isAuxUpgrading||isUsbUpgrading);
   }
   
   
  
  /**
   * Parses the error reason for headset upgrade failure and dispays on a toast 
   * also writes to the status messages history
   * Upgrade error codes from service
   * UPG_STATUS_CANCEL       =   1,
   * UPG_STATUS_TIMEOUT      =   2,
   * UPG_STATUS_ERROR        =   3,
   * UPG_STATUS_ERROR_PORT   =   4,
   * UPG_STATUS_ERROR_FLASH  =   5,
   * UPG_STATUS_ERROR_AUTH   =   6,
   * @param upgradeCode
   */
  public static void parseHeadsetUpgradeError(int upgradeCode, int portType, String firmware)
  {
    String upgradeTime = TimeFormat.formatDateTimeString(new Date(System.currentTimeMillis()), true);
    // The code is remapped before it is stored or switched on, because the stored results and the
    // cases below use the UI codes. After the remap no positive code is left, so 1 from the
    // service becomes -6 (cancel), not HEADSET_NO_UPGRADE.
    upgradeCode = upgradeStatusMapping(upgradeCode);
    
    //get MD used port or connected port
    if(portType == HeadsetHelper.HEADSET_IN_USB &&
        getUsbHeadsetModelType().equalsIgnoreCase(HeadsetHelper.HEADSET_MODEL_DDP))
    {
      setDdpUpgradeInfo(upgradeCode, upgradeTime);
    }
    else
    {
      setMdUpgradeInfo(upgradeCode, upgradeTime, portType);
    }
    
    StatusProperty statProp = (StatusProperty)SystemManager.
    getPropertyManager().getProperty("device.settings.status.messages");
    String upgradeStatus = "";
    int alarmCode = 0;
    // This is the default toast text, replaced only for a cancel.
    String disReason = PhraseTags.getPhraseText(5357);
    
    // After the remap only 0 (success) skips the status message, toast and alarm. Every other code
    // reaches one of the failure cases.
    if(upgradeCode < 0)
    {
      switch(upgradeCode)
      {
        case HEADSET_UPGRADE_FAIL:
          upgradeStatus = PhraseTags.getPhraseText(5399);
          alarmCode = 3;
          break;
        case HEADSET_UPGRADE_IMAGE_INVALID:
          upgradeStatus = PhraseTags.getPhraseText(710);
          alarmCode = 5;
          break;
        case HEADSET_UPGRADE_IMAGE_TIMEOUT:
          upgradeStatus = PhraseTags.getPhraseText(923);
          alarmCode = 19;
          break;
        case HEADSET_UPGRADE_ERROR_PORT:
          upgradeStatus = PhraseTags.getPhraseText(4865)+ " "+ PhraseTags.getPhraseText(556);
          alarmCode = 3;
          break;
        case HEADSET_UPGRADE_ERROR_FLASH:
          upgradeStatus = PhraseTags.getPhraseText(5438);
          alarmCode = 4;
          break;
        case HEADSET_UPGRADE_CANCEL:
          upgradeStatus = PhraseTags.getPhraseText(5356)+ " "+ PhraseTags.getPhraseText(586);
          alarmCode =  20;
          // Cancel is the only case that replaces the default toast text.
          disReason = PhraseTags.getPhraseText(5521);
          break;
        default:
          upgradeStatus = PhraseTags.getPhraseText(879);
          alarmCode = 3;
      }
      // write to status messages
      statProp.persistValue(upgradeStatus);
      // popup a toast to notify user
      AccessoryUIHandler.genToast(disReason, 3000);
      sendUpgradeFailAlarm(firmware,alarmCode);
    }
    
    TraceDefaults.traceInterface.debug("HeadsetHelper", "parseHeadsetUpgradeError", 
        "upgradeStatus: " + upgradeCode + " upgradeTime: " + upgradeTime + " failReason: "+ upgradeStatus + " portType: " + portType);  
  }

   /**
   * Executes the headset upgrade URI for the given port.
   * @param   portType
   */
  public static void notifyUpgrade(int portType)
  {
    String uri = "";
    // Any port other than HEADSET_IN_AUX selects the USB URI.
    uri = portType == HEADSET_IN_AUX ? "Headeset:Upgrade:AUX"
                    : "Headeset:Upgrade:USB";
    TraceDefaults.traceInterface.notice("HeadsetHelper", "notifyUpgrade", 
        "uri: " + uri);    

    UriRegistry.executeUri(uri);
  }
  
  /**
   * Converts int headset pairing status to string 
   */
  public static String toStringPairingStatus(int status)
  {
    // This is returned for any status outside 0-3.
    String pairingStatus = HeadsetHelper.MD_HEADSET_STATUS_UNKNOWN;
    switch (status)
    {
      case HeadsetHelper.MD_HEADSET_STAT_UNPAIR:
        pairingStatus = HeadsetHelper.MD_HEADSET_UNPAIRED;
        break;
      case HeadsetHelper.MD_HEADSET_STAT_RANGE_IN:
        pairingStatus = HeadsetHelper.MD_HEADSET_IN_RANGE;
        break;
      case HeadsetHelper.MD_HEADSET_STAT_RANGE_OUT:
        pairingStatus = HeadsetHelper.MD_HEADSET_OUT_RANGE;
        break;
      case HeadsetHelper.MD_HEADSET_STAT_UPGRADING:
        pairingStatus = HeadsetHelper.MD_HEADSET_UPGRADING;
        break;
    }
    return pairingStatus;
  }
  
  /**
   * Updates the upgrading, pairing and connection properties from a dock or headset state report.
   * @param port
   * @param module
   * @param value headset index in bits 8-15, state in bits 0-7
   */
  public static void notifyHeadsetState(int port, int module, int value)
  {
    // The packed value carries the headset index in bits 8-15 and the state in bits 0-7. For
    // example, 0x0201 gives headset_index 2 and state 1.
    int headset_index = (value >> 8) & 0xFF;
    int state = value & 0xFF;
    TraceDefaults.traceInterface.debug("HeadsetHelper", "notifyHeadsetState", 
                                       "port:" + port + ", module:" + module + ", headset_index:" + headset_index+ ", state:" + state);  
    if(module == HeadsetHelper.MD_DOCK)
    {
      // Any dock state other than 1 clears the upgrading flag.
      boolean isUpgrading = (state == HeadsetHelper.MD_DOCK_STAT_UPGRADING);
      TraceDefaults.traceInterface.debug("HeadsetHelper", "notifyHeadsetState", 
          "dock isUpgrading: " + isUpgrading);  
      // Any port value other than HEADSET_IN_AUX is treated as USB.
      if(port == HeadsetHelper.HEADSET_IN_AUX)
      { 
        PropertyHelper.setBooleanPropertyValue("device.accessories.aux.headsetupgrading", isUpgrading); 
      }
      else      
      {
        PropertyHelper.setBooleanPropertyValue("device.accessories.usb.headsetupgrading", isUpgrading);
      }
    }
    else if(module == HeadsetHelper.MD_HEADSET)
    {
      // Only the primary headset (index 0) drives the upgrading flag and the pairing status. Its
      // state byte uses the MD_HEADSET_STAT_* codes.
      if(headset_index == PRIMARY_HEADSET_INDEX)
      {
        boolean isUpgrading = (state == HeadsetHelper.MD_HEADSET_STAT_UPGRADING);
        TraceDefaults.traceInterface.debug("HeadsetHelper", "notifyHeadsetState", 
                                           "headset isUpgrading: " + isUpgrading);  
        // Unlisted states become "unknown", and an upgrading headset gets "upgrading" as its
        // pairing status.
        String pairingStatus = toStringPairingStatus(state);
        if(port == HeadsetHelper.HEADSET_IN_AUX)
        {
          PropertyHelper.setBooleanPropertyValue("device.accessories.aux.headsetupgrading", isUpgrading);
          PropertyHelper.createStringProperty("device.accessories.aux.headsetpairingstatus", pairingStatus, true, false);
        }
        else      
        {
          PropertyHelper.setBooleanPropertyValue("device.accessories.usb.headsetupgrading", isUpgrading);
          PropertyHelper.createStringProperty("device.accessories.usb.headsetpairingstatus", pairingStatus, true, false);                    
        }
      }
      else
      {
        // Non-primary headsets report only connected or not, and only state 1 counts as connected.
        // The index becomes a suffix of the property name, so index 2 on USB writes
        // device.accessories.usb.headsetconnected2.
        boolean isConnected = (state == 1);
        TraceDefaults.traceInterface.debug("HeadsetHelper", "notifyHeadsetState", 
                                           "headset "+ (headset_index + 1) +" isConnected: " + isConnected);  
        if(port == HeadsetHelper.HEADSET_IN_AUX)
          PropertyHelper.setBooleanPropertyValue("device.accessories.aux.headsetconnected" + headset_index, isConnected);
        else
          PropertyHelper.setBooleanPropertyValue("device.accessories.usb.headsetconnected" + headset_index, isConnected);                    
      }
    }
  }
  
  /**
   * Gets connected headset type 
   * 
   * @return
   */
  public static int getHeadsetType()  {
    int hs_type = HeadsetHelper.UNDEFINED_TYPE;
    // AUX is evaluated first and USB afterwards, so when both are connected the USB type wins.
    if (HeadsetHelper.isAuxHeadsetConnected())
    {
      if(HeadsetHelper.getAuxHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_MD_S)) {
        hs_type = HeadsetHelper.MD_S_AUX;
      } else if(HeadsetHelper.getAuxHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_MD_M)) {
        hs_type = HeadsetHelper.MD_M_AUX;
      } else {
        hs_type = HeadsetHelper.OTHER_TYPE;
      }
    }
    // An unlisted USB model, the Sunkist dongle included, gives OTHER_TYPE.
    if(HeadsetHelper.isUsbHeadsetConnected()) {
      if(HeadsetHelper.getUsbHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_DDP)) {
        hs_type = HeadsetHelper.DDP_USB;
      } else if(HeadsetHelper.getUsbHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_MD_S)) {
        hs_type = HeadsetHelper.MD_S_USB;
      } else if(HeadsetHelper.getUsbHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_MD_M)) {
        hs_type = HeadsetHelper.MD_M_USB;
      } else if(HeadsetHelper.getUsbHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_SUNKIST)) {
        hs_type = HeadsetHelper.SUNKIST_USB;
      } else {
        hs_type = HeadsetHelper.OTHER_TYPE;
      }
    }
    return hs_type;
  }
  
  public static void setUpgradeInfoDefault(int port)
  {
    // Only a USB DDP or Sunkist is reset. AUX ports and MD docks keep their last recorded result.
    if(port == HeadsetHelper.HEADSET_IN_USB)
    {
      if((HeadsetHelper.getUsbHeadsetModelType().equalsIgnoreCase(HeadsetHelper.HEADSET_MODEL_DDP)) || 
          (HeadsetHelper.getUsbHeadsetModelType().equalsIgnoreCase(HeadsetHelper.HEADSET_MODEL_SUNKIST)))
        setDdpUpgradeInfo(HeadsetHelper.HEADSET_NO_UPGRADE, "");
    }
  }
  
  public static String getHeadsetFullName(int port)
  {
    String model = "";
    // if headset connected to USB port
    if (port == HeadsetHelper.HEADSET_IN_USB)
    {      
      // An unlisted USB model, or a non-dock model on AUX, returns "".
      if(HeadsetHelper.getUsbHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_DDP))
      {
        model = PhraseTags.getPhraseText(5361);
      }
      else if(HeadsetHelper.getUsbHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_MD_S))
      {
        model = PhraseTags.getPhraseText(5362);
      }
      else if(HeadsetHelper.getUsbHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_MD_M))
      {
        model = PhraseTags.getPhraseText(5363);
      }
      else if(HeadsetHelper.getUsbHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_SUNKIST))
      {
        model = PhraseTags.getPhraseText(5498);
      }
    }
    else 
    {
      if(HeadsetHelper.getAuxHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_MD_S))
      {
        model = PhraseTags.getPhraseText(5362);
      }
      else if(HeadsetHelper.getAuxHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_MD_M))
      {
        model = PhraseTags.getPhraseText(5363);
      }
    }
    
    return model;
  }
  
  /**
   * Get the headset connection informaton
   */
  public static String getHeadsetConnectionType()
  {
    String connectType = "Unknown";
    // Unlike getHeadsetType, AUX wins here. A non-dock AUX model stays "Unknown" even if a USB
    // headset is also connected.
    if(HeadsetHelper.isAuxHeadsetConnected()) 
    {
      if(HeadsetHelper.getAuxHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_MD_S)
          || HeadsetHelper.getAuxHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_MD_M)) {
        connectType = HeadsetHelper.HEADSET_CONNECTION_DECT_WIRELESS;
      }
    }
    else if(HeadsetHelper.isUsbHeadsetConnected()) 
    {
      if(HeadsetHelper.getUsbHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_SUNKIST_DONGLE)) {
        connectType = HeadsetHelper.HEADSET_CONNECTION_ADAPTER;
      } else if(HeadsetHelper.getUsbHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_DDP) 
          || HeadsetHelper.getUsbHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_SUNKIST)) {
        connectType = HeadsetHelper.HEADSET_CONNECTION_WIRED;
      } else if(HeadsetHelper.getUsbHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_MD_S)
               || HeadsetHelper.getUsbHeadsetModelType().equals(HeadsetHelper.HEADSET_MODEL_MD_M)) {
        connectType = HeadsetHelper.HEADSET_CONNECTION_DECT_WIRELESS;
      }
    }
    else 
    {
       if(HeadsetHelper.getLatestHeadsetModelType().equals(HEADSET_MODEL_SUNKIST_DONGLE)) {
        connectType = HeadsetHelper.HEADSET_CONNECTION_ADAPTER;
       } else if(HeadsetHelper.getLatestHeadsetModelType().equals(HEADSET_MODEL_MD_S) || 
               HeadsetHelper.getLatestHeadsetModelType().equals(HEADSET_MODEL_MD_M)) {
        connectType = HeadsetHelper.HEADSET_CONNECTION_DECT_WIRELESS;
      } else if(HeadsetHelper.getLatestHeadsetModelType().equals(HEADSET_MODEL_DDP) || 
          HeadsetHelper.getLatestHeadsetModelType().equals(HEADSET_MODEL_SUNKIST)) {
        connectType = HeadsetHelper.HEADSET_CONNECTION_WIRED;
      } 
    } 
    return connectType;
  }
  
  //Private Methods
  private static void setDdpUpgradeInfo(int result, String time)
  {
    ddpUpgradeResult = result;
    ddpUpgradeTime = time;
  }
  
  /** 
   * Updates MD upgrade info and headset serial number used for upgrading
   * @param result
   * @param time
   * @param port
   */
  private static void setMdUpgradeInfo(int result, String time, int port)
  {
    mdUpgradeResult = result;
    mdUpgradeTime = time;
    // For USB the serial comes from mdUsbUpgradeSerialNumber, which must be set before the result
    // is recorded. For AUX it is read from the device at this moment.
    if(port == HeadsetHelper.HEADSET_IN_USB)
    {
      mdUpgradeSerialNumber  = mdUsbUpgradeSerialNumber;
    }
    else
    {
      mdUpgradeSerialNumber = AuxDevice.getInstance().getHeadsetSerialNum();
    }
  }
  
  /**
   * Checks whether the MD upgrade recorded for the headset on the given port has finished
   */
  public static boolean isMdUpgradeComplete(int port)
  {
    boolean isComplete = false;
    // A result counts only if a serial was recorded and a result other than HEADSET_NO_UPGRADE was
    // stored. Serials are compared ignoring case.
    if(mdUpgradeSerialNumber.length() > 0 && mdUpgradeResult != HeadsetHelper.HEADSET_NO_UPGRADE)
    {
      // Any port other than USB or AUX never completes.
      if(port == HeadsetHelper.HEADSET_IN_USB && mdUpgradeSerialNumber.equalsIgnoreCase(mdUsbUpgradeSerialNumber))
      {
        isComplete = true;
      }
      else if(port == HeadsetHelper.HEADSET_IN_AUX)
      {
        String headsetSerial = AuxDevice.getInstance().getHeadsetSerialNum();
        if(mdUpgradeSerialNumber.equalsIgnoreCase(headsetSerial))
        {
          isComplete = true;
        }
      }
    }
    return isComplete;
  }
  
  /**
   * Get the upgrade headset model
   */
  public static String getUpgradeModel(String modelType)
  {
    
    String upgradeType = "";
    // Any other model, Sunkist included, returns "".
    if(modelType.equals(HeadsetHelper.HEADSET_MODEL_MD_S)|| modelType.equals(HeadsetHelper.HEADSET_MODEL_MD_M))
    {
      upgradeType = HeadsetHelper.UPGRADE_MODEL_MD;
    }
    else if(modelType.equals(HeadsetHelper.HEADSET_MODEL_DDP))
    {
      upgradeType = HeadsetHelper.UPGRADE_MODEL_DDP;
    }
    return upgradeType;
  }

  /**
   * Maps the upgrade status from the service to integer value in phone UI
   * 
   * @param status
   * @return
   */
  private static int upgradeStatusMapping(int status)
  {
    // Only positive codes are treated as service codes and remapped into the negative UI codes.
    // Zero and negative inputs pass through unchanged. For example, 6 (auth) becomes -2 (image
    // invalid), and an unlisted code such as 7 becomes -7.
    if(status > HeadsetHelper.HEADSET_UPGRADE_SUCCESS)
    {
      switch (status)
      {
        case UPG_STATUS_CANCEL:
          status = HEADSET_UPGRADE_CANCEL;
          break;
        case UPG_STATUS_TIMEOUT:
          status = HEADSET_UPGRADE_IMAGE_TIMEOUT;
          break;
        case UPG_STATUS_ERROR:
          status = HEADSET_UPGRADE_FAIL;
          break;
        case UPG_STATUS_ERROR_PORT:
          status = HEADSET_UPGRADE_ERROR_PORT;
          break;
        case UPG_STATUS_ERROR_FLASH:
          status = HEADSET_UPGRADE_ERROR_FLASH;
          break;
        case UPG_STATUS_ERROR_AUTH:
          status = HEADSET_UPGRADE_IMAGE_INVALID;
          break;
        default:
          status = HEADSET_UPGRADE_ERROR_UNKNOWN;
          break;
      }
    }
    return status;
  }

  /**
   * Gets MD model name and module number for "details page" based on model names
   * @param dockModelName
   * @return
   */
  public static String getMdNameForDetailsPage(String dockModelName, String moduleModelName)
  {
    String retModel = CISCO_WIRELESS_HEADSET;

    // With an empty dock name the result stays CISCO_WIRELESS_HEADSET.
    if (dockModelName.equals(""))
    {
      TraceDefaults.traceInterface.error("HeadsetHelper", "getMdName", 
          "DOCK MODEL NAME is empty!");
    }
    else
    {
      try
      {
        // This value is used when moduleModelName is empty.
        String hsType = "560";     
        if(! moduleModelName.equals("") )
        {
          // This takes the three characters at indices 9-11 of the module name. A module name
          // shorter than 12 characters throws, the catch below handles it, and retModel keeps
          // CISCO_WIRELESS_HEADSET.
          hsType = moduleModelName.substring(9,12);
        }
        
        
        // The 14th character (index 13) picks the base type: 'S' gives Standard Base and anything
        // else gives Multibase. A dock name shorter than 14 characters throws, and the default
        // name is kept.
        if (dockModelName.charAt(13) == 'S')
        {
          retModel = "Cisco " + 
                                  hsType +" "+ HEADSET_MODEL_MD_S;
        }
        else
        {
          retModel = "Cisco " + 
                                  hsType +" "+HEADSET_MODEL_MD_M;
        }
      }
      catch (Exception ex)
      {
        TraceDefaults.traceInterface.error("USBDevData", 
            "getMdName", ex.toString());
      }
    }
    return retModel;

  }
  
  /**
   * Parse MD module name based on the dock model name
   * @param dockModelName
   * @return
   */
  public static String parseMdModuleName(String dockModelName)
  {
    String retModel = HEADSET_MODEL_MD_S;

    // An empty dock name falls back to Standard Base.
    if (dockModelName.equals(""))
    {
      TraceDefaults.traceInterface.error("HeadsetHelper", "parseMdModuleName", 
          "DOCK MODEL NAME is empty!");
    }
    else
    {
        // The same index-13 rule applies as in getMdNameForDetailsPage, but there is no catch
        // here. A non-empty name shorter than 14 characters throws StringIndexOutOfBoundsException
        // to the caller.
        if (dockModelName.charAt(13) == 'S')
        {
          retModel = HEADSET_MODEL_MD_S;
        }
        else
        {
          retModel = HEADSET_MODEL_MD_M;
        }
    }
    return retModel;

  }

  /**
   * set the product(headset) name returned in upgrade image
   * 
   * @param name
   */
  public static void setProductName(String name)
  {
    productName = name;
    TraceDefaults.traceInterface.debug("HeadsetHelper", "setProductName", getProductName());
  }

  /**
   * get the product(headset) name returned in upgrade image
   * 
   * @return
   */
  public static String getProductName()
  {
    TraceDefaults.traceInterface.debug("HeadsetHelper", "getProductName", productName);
    return productName;
  }
  /**
   * Sends a headset upgrade failure alarm with upgrade reason
   * @param firmware
   * @param alarmReason
   */
  public static void sendUpgradeFailAlarm(String firmware, int alarmReason)
  {
    boolean usbHeadsetConnected = isCiscoUsbHeadsetConnected();
    boolean auxHeadsetConnected = isCiscoAuxHeadsetConnected();
    HeadsetController control = null;
    // This is the firmware file name as passed in, cleaned below into the model reported in the
    // alarm.
    String headsetModel = firmware;
    String headsetVersion = "";
    String serialNo = "";
    String dockSerialNo = "";
    if (control == null)
    {
      // USB is preferred when both ports hold a Cisco headset. With neither connected, the version
      // and serial numbers are sent as empty strings.
      if (usbHeadsetConnected)
      {
        control = new HeadsetController(HeadsetHelper.HEADSET_IN_USB);
      }
      else if (auxHeadsetConnected)
      {
        control = new HeadsetController(HeadsetHelper.HEADSET_IN_AUX);
      }
      
      if (control != null)
      {
        headsetVersion = control.getFirmwareVersion();
        serialNo = control.getHeadsetSerialNumber();
        dockSerialNo = control.getDockSerialNumber();
      }
    }

    // clean headset model
    if (headsetModel.endsWith(".bin"))
    {
      // This cuts at the first ".bin", not necessarily the suffix. For example, "x.y.bin" becomes
      // "x.y".
      headsetModel = headsetModel.substring(0,
          headsetModel.indexOf(".bin"));    
    }
    // Everything up to and including the first dot is dropped, so "x.y" becomes "y". A name that
    // starts with a dot (dotPos 0) or has no dot is kept whole.
    int dotPos = headsetModel.indexOf(".");
    if (dotPos > 0)
    {
      headsetModel = headsetModel.substring(dotPos+1);
    }      
    Alarmer.alarm(new HeadsetUpgradeFailAlarm(headsetModel, headsetVersion,
        alarmReason, serialNo, dockSerialNo));
  }
  
  public static void setConstants()
  {
    // "???" is taken to mean the phrase is missing, in which case the English default is kept.
    if(!PhraseTags.getPhraseText(5365).equals("???")){
      CISCO_WIRELESS_HEADSET = PhraseTags.getPhraseText(5365);
    }
  }
  
  /**
   * Get headset pairing status
   */  
  public static String getMDHeadsetPairingStatus() 
  {
    String pairingStatus = "";
    // Without a connected MD dock the result is "". Otherwise the USB status is read when a Cisco
    // USB headset is connected, and the AUX status is read in every other case.
    if (HeadsetHelper.isCiscoMDDockConnected())
    {
    pairingStatus = HeadsetHelper.isCiscoUsbHeadsetConnected() ?
        PropertyHelper.getStringPropertyValue("device.accessories.usb.headsetpairingstatus") :
          PropertyHelper.getStringPropertyValue("device.accessories.aux.headsetpairingstatus");    
    }
    return pairingStatus;
  }

}
