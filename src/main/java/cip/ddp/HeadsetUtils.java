/*
 * Static helpers that read and write USB headset settings held as named properties in the system
 * property manager, and push each change to the native media layer. They also wrap the native
 * record and play calls. Each audio setter writes its property first and then calls the matching
 * JniNativeMsApi function. The range checks are separate is...Valid methods that the setters do
 * not call. The firmware path requests a file from the TFTP service, parses a downloaded XML file
 * for a version, and compares that version with the stored one through isUpgradeHeadset. Logging
 * goes through TraceDefaults, whose first use also registers its shell commands.
 */
package cip.ddp;

import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.StringProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.xml.NewXmlCiscoHeadsetElement;
import cip.xml.NewXmlCiscoHeadsetsObject;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

class HeadsetUtils
{
   /**
    * -1 sits below the 0..4 range used by the documented headset states.
    */
   public static final int WIRED_HEADSET_STATE_UNKNOWN = -1;
   /** Cisco headset is plugged in*/   
   public static final int WIRED_HEADSET_STATE_DETECTED = 0;
   /** Cisco headset is upgrading*/   
   public static final int WIRED_HEADSET_STATE_UPGRADING = 1;
   /** Cisco headset is upgraded*/
   public static final int WIRED_HEADSET_STATE_UPGRADED = 2;
   /** Cisco headset is configuring*/   
   public static final int WIRED_HEADSET_STATE_CONFIGING = 3;
   /** Cisco headset is configed*/
   public static final int WIRED_HEADSET_STATE_CONFIGED = 4;
   
   /**
    * Inclusive ranges for the validity checks: equalization runs 0..6 with default 3, and gain
    * runs 0..4 with default 2; USB_HEADSET_SETTINGS_MIN is the lower bound for both.
    */
   public static final int USB_HEADSET_EQUALIZATION_MAX = 6;
   public static final int USB_HEADSET_EQUALIZATION_DEFAULT = 3;
   public static final int USB_HEADSET_GAIN_MAX = 4;
   public static final int USB_HEADSET_GAIN_DEFAULT = 2;
   public static final int USB_HEADSET_SETTINGS_MIN = 0;
   
   /**
    * Sidetone levels rise from off=0 to high=3; the default of 2 is the same value as
    * USB_HEADSET_SIDETONE_LOW.
    */
   public static final int USB_HEADSET_SIDETONE_HIGH = 3;
   public static final int USB_HEADSET_SIDETONE_LOW = 2;
   public static final int USB_HEADSET_SIDETONE_VERYLOW = 1;
   public static final int USB_HEADSET_SIDETONE_OFF = 0;
   public static final int USB_HEADSET_SIDETONE_DEFAULT = 2;
   
   public static final int USB_HEADSET_TEST_PLAY_CASE = 0;
   public static final int USB_HEADSET_EQUALIZATION_PLAY_CASE = 1;
   
   public static final int USB_HEADSET_UPGRADE_DEFAULT = 5;
   public static final int USB_HEADSET_UPGRADE_SUCCESS = 0;
   public static final int USB_HEADSET_UPGRADE_FAIL = -1;
   public static final int USB_HEADSET_NO_UPGRADE = -2;
   
   /**
    * Device selectors passed to the native calls: headsetStartRec uses INPUT_HEADSET_USB and
    * headsetStartPlay uses OUTPUT_HEADSET_USB.
    */
   public static final int INPUT_HEADSET_ANALOG = 258;
   public static final int INPUT_HEADSET_USB = 259;
   public static final int OUTPUT_HEADSET_ANALOG = 2;
   public static final int OUTPUT_HEADSET_USB = 4;
   /**
    * Inclusive bounds that GetHeadsetInputLev enforces on the native input level.
    */
   public static final int AUDIO_INPUT_MIN_LEVEL = 0;
   public static final int AUDIO_INPUT_MAX_LEVEL = 15;
   
   /**
    * Shared mutable flag returned by isUpgradeHeadset; it is set to true there and is not reset
    * anywhere in this class.
    */
   public static boolean IS_UPGRADE = false;
  
   public static final String HEADSET_FIRMWARE_CONFIG_FILE= "ciscoheadsetfirmware.xml" ;
   /**
    * The paths are built by plain concatenation of the cache filesystem prefix and the file name,
    * with no separator inserted.
    */
   public static final String HEADSET_FIRMWARE_CONFIG_PATH= FileSystem.CACHE_FILESYSTEM + HEADSET_FIRMWARE_CONFIG_FILE ;
   public static final String HEADSET_FIRMWARE_FILE = "Cisco_Creek_Patch.ptc";
   public static final String HEADSET_FIRMWARE_PATH      = FileSystem.CACHE_FILESYSTEM + HEADSET_FIRMWARE_FILE;
   
   /**
    * Forwards the message only when checkLevel accepts the level against the threshold held in
    * TraceDefaults. The first call also triggers initialization of TraceDefaults and its command
    * registrations.
    */
   protected static void debug( String className, String method, String string )
   {
      if ( TraceDefaults.checkLevel( Level.DEBUG ) )
      {
         TraceDefaults.traceInterface.debug( className, method,
                                             string );
      }
   }
   
   protected static void notice( String className, String method, String string )
   {
      if ( TraceDefaults.checkLevel( Level.NOTICE ) )
      {
         TraceDefaults.traceInterface.notice( className, method,
                                              string );
      }
   }

   protected static void warn( String className, String method, String string )
   {
      if ( TraceDefaults.checkLevel( Level.WARN ) )
      {
         TraceDefaults.traceInterface.warn( className, method,
                                            string );
      }
   }

   protected static void error( String className, String method, String string )
   {
      if ( TraceDefaults.checkLevel( Level.ERROR ) )
      {
         TraceDefaults.traceInterface.error( className, method,
                                             string );
      }
   }
   
   /**
    * Dispatches on the case-insensitive property name: the equalization and gain properties go
    * through their setters, which also apply the value natively. Any other name is ignored, and no
    * range check is made here.
    */
   protected static void installProperty( IntegerProperty property ,
                                      int i)
   {
      if( property.getName().equalsIgnoreCase( "device.settings.mediamanager.usbheadsetequalizationlevel" )){
         setUsbHeadsetTunning( i );
      }else if( property.getName().equalsIgnoreCase( "device.settings.mediamanager.usbheadsetgainlevel" )){
         setUsbHeadsetGain( i );
      }
   }
   
   /**
    * The cast requires the property to exist and to be a BooleanProperty.
    */
   protected static boolean isCiscoUsbHeadsetConnected()
   {
      return ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.usb.cisco.headsetconnected")).getValue();
   }
   
   protected static int getUsbHeadsetState()
   {
      return ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.accessories.usb.cisco.headset.state")).getValue();
   }
   
   /**
    * Only records the state in the property; unlike the audio setters, nothing is sent to the
    * native layer.
    */
   protected static void setUsbHeadsetState( int state )
   {
      ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.accessories.usb.cisco.headset.state")).setValue(state);
   }
   
   protected static int getUsbHeadsetTunning()
   {
      return ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.usbheadsetequalizationlevel")).getValue();
   }
   
   /**
    * Stores the level in its property, then applies it to the headset through the native
    * equalization call; the value is used as given, with no range check.
    */
   protected static void setUsbHeadsetTunning( int equalization )
   {
      ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.usbheadsetequalizationlevel")).setValue(equalization);
      JniNativeMsApi.usbHeadsetAdjustEq(equalization);
   }
   
   protected static boolean isUsbHeadsetTunningValid( int equalization )
   {
      // Inclusive bounds: 0 and 6 pass, while -1 and 7 fail.
      if( equalization >= USB_HEADSET_SETTINGS_MIN && equalization <= USB_HEADSET_EQUALIZATION_MAX){
       return true;
      }
      return false;
   }
   
   /**
    * Applies level 3 through the normal setter, so both the property and the native layer change.
    */
   protected static void setDefaultUsbHeadsetTunning()
   {
      setUsbHeadsetTunning( USB_HEADSET_EQUALIZATION_DEFAULT );
   }
   
   protected static int getUsbHeadsetGain()
   {
      return ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.usbheadsetgainlevel")).getValue();
   }
   
   /**
    * Writes the gain property, then sends the same value to the native microphone gain call; no
    * range check is made.
    */
   protected static void setUsbHeadsetGain( int gain )
   {
      ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.usbheadsetgainlevel")).setValue(gain);
      JniNativeMsApi.usbHeadsetMicGain(gain);
   }
   
   protected static boolean isUsbHeadsetGainValid( int gain )
   {
      // Inclusive bounds: for example 4 passes and 5 fails.
      if( gain >= USB_HEADSET_SETTINGS_MIN && gain <= USB_HEADSET_GAIN_MAX)
      {
         return true;
      }
      return false;
   }
   
   protected static void setDefaultUsbHeadsetGain()
   {
      setUsbHeadsetGain( USB_HEADSET_GAIN_DEFAULT );
   }
   
   protected static int getUsbHeadsetSidetone()
   {
      return ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.usbheadsetsidetonelevel")).getValue();
   }
   
   /**
    * Persists the sidetone level, then pushes it to the native layer.
    */
   protected static void setUsbHeadsetSidetone( int sidetone )
   {
      ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.usbheadsetsidetonelevel")).setValue(sidetone);
      JniNativeMsApi.usbHeadsetSetSidetoneLevel(sidetone);
   }
   
   protected static boolean isUsbHeadsetSidetoneValid( int sidetone )
   {
      // Accepts 0 through 3 inclusive, which covers the four named levels.
      if( sidetone <= USB_HEADSET_SIDETONE_HIGH && sidetone >= USB_HEADSET_SIDETONE_OFF )
      {
       return true;
      }
      return false;
   }
   
   protected static void setDefaultUsbHeadsetSidetone()
   {
      setUsbHeadsetSidetone( USB_HEADSET_SIDETONE_DEFAULT );
   }
   
   /**
    * Maps the stored sidetone level to text. With isLocal true it returns a localized phrase from
    * PhraseTags, otherwise a fixed English word. A stored value outside 0..3 yields an empty
    * string.
    */
   protected static String  getReadableUSBHeadsetSidetone(boolean isLocal)
   {
      switch(getUsbHeadsetSidetone()){
         case USB_HEADSET_SIDETONE_HIGH:                    
            return isLocal ? PhraseTags.getPhraseText( 4363 ): "High";         
         case USB_HEADSET_SIDETONE_LOW:                             
            return isLocal ? PhraseTags.getPhraseText( 4365 ): "Low";     
         case USB_HEADSET_SIDETONE_VERYLOW:                                  
            return isLocal ? PhraseTags.getPhraseText( 4366 ): "VeryLow";
         case USB_HEADSET_SIDETONE_OFF:                                  
            return isLocal ? PhraseTags.getPhraseText( 4367 ): "Off";
         default:
             return "";
      }
   }

   /**
    * Records from the USB headset input; the native return code is passed back unchanged.
    */
   public static int headsetStartRec()
   {
      return JniNativeMsApi.headsetStartRec( INPUT_HEADSET_USB );
   }
   public static int headsetStopRec()
   {
      return JniNativeMsApi.headsetStopRec();
   }
   /**
    * Plays on the USB headset output with the caller's mixer tag; the native result is returned
    * unchanged.
    */
   public static int headsetStartPlay( int mixerTag )
   {
      return JniNativeMsApi.headsetStartPlay(OUTPUT_HEADSET_USB, mixerTag);
   }
   public static int headsetStopPlay()
   {
      return JniNativeMsApi.headsetStopPlay();
   }
   public static boolean headsetIsPlayStopped()
   {
      return JniNativeMsApi.headsetIsPlayStopped();
   }
   /**
    * Out-of-range readings become the minimum rather than the nearest bound: a native value of 9
    * is returned as 9, while 16 or -1 becomes 0.
    */
   public static int GetHeadsetInputLev()
   {
      int level = JniNativeMsApi.headsetGetInputLev();
      if( level >= AUDIO_INPUT_MIN_LEVEL && level <= AUDIO_INPUT_MAX_LEVEL)
      {
         return level;
      }
      return AUDIO_INPUT_MIN_LEVEL;
   }
   
   /**
    * Resolves the ITftp class once and caches it in iTftpClass. It then fetches that service's
    * interface and requests remote into local, passing the listener along.
    */
   public static void requestHeadsetUpgradeFile( String remote, String local, ITftpListener listener )
   {
      ( ( ITftp )SystemManager.getService( iTftpClass == null ? (iTftpClass = classForName( "cip.tftp.ITftp" )) : iTftpClass ).getInterface( iTftpClass == null ? (iTftpClass = classForName( "cip.tftp.ITftp" )) : iTftpClass ) ).tftpRequest( remote, local, listener, false );
   }

	/**
	 * Parses the file with a parser that maps the ciscoheadsets root to NewXmlCiscoHeadsetsObject.
	 * The result is an empty string when the file is missing, parsing fails, the document has
	 * another class, or it holds no headset elements.
	 */
	public static String getHeadsetUpgradeVersion( String filename )
   {
      String version = "";
     
      XmlParserIF xpif = XmlParserFactory.createParser( new XmlDocumentFactory( "ciscoheadsets",newXmlCiscoHeadsetsObjectClass ==null ? (newXmlCiscoHeadsetsObjectClass = classForName( "cip.xml.NewXmlCiscoHeadsetsObject" )) : newXmlCiscoHeadsetsObjectClass));
      
      FileInputStream fis = null;
      XmlDocument xmlDoc;
      try
      {
			// getActualPath turns the logical name into the path that is opened; a
			// FileNotFoundException leads straight to the empty result.
			fis = new FileInputStream( FileSystem.getActualPath( filename ) );

         xmlDoc  = xpif.parse(fis,true); //handling headset upgrade
         // The class comparison is exact, so a document of a subclass is not read.
         if(xmlDoc.getClass() == (newXmlCiscoHeadsetsObjectClass == null ? (newXmlCiscoHeadsetsObjectClass = classForName( "cip.xml.NewXmlCiscoHeadsetsObject" )) : newXmlCiscoHeadsetsObjectClass))
         {
            Iterator iter = ((NewXmlCiscoHeadsetsObject)xmlDoc).getCiscoHeadsetIter();
            
            // Each element overwrites version, so with several headset entries only the last one
            // counts.
            while(iter.hasNext()){
               NewXmlCiscoHeadsetElement elem = ( NewXmlCiscoHeadsetElement ) iter.next();//all the elemets are same type. so cast is ok.
               version = elem.getCiscoHeadsetVerison();
            }
            
            xpif.clearCaches();
            
            closestream(fis);

         } 
      }
      catch ( XmlParserException e )
      {
        closestream(fis);

      }
      catch ( FileNotFoundException e )
      {
      }
      finally
      {
         if ( fis != null )
         {
            closestream( fis );
         }
      }
		return version;
	}

	/**
    * Close given InputStream.
    * 
    * It's silently ignore in case of IOException.
    * 
    * @return void.
    *   
    */
   private static void closestream( InputStream is )
   {
      try
      {
         is.close();
      }
      catch ( IOException e )
      {
      }
   }
   
	/**
	 * Returns the firmware version property's value, or an empty string when the property manager
	 * reports that name as absent.
	 */
	public static String getHeadsetCurrentVersion()
   {
      StringProperty version = (StringProperty)SystemManager.getPropertyManager().getProperty( "device.settings.mediamanager.usbheadsetfirmwareversion");
      
      if(SystemManager.getPropertyManager().propertyExists(version.getName()))
      {
         return version.getValue();
      }else
      {
         return "";
      }      
	}
   
   /**
    * Only stores the status code in its property; nothing native is called.
    */
   public static void setHeadsetUpgradeStatus(int status)
   {
      ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.usbheadsetupgradestatus")).setValue(status);
   }
   
   /**
    * Persists a status message made of the config file name, a space and a localized phrase, for
    * example "ciscoheadsetfirmware.xml " followed by the phrase text.
    */
   public static void setFileNotFoundStatusMessages()
   {
      ((StatusProperty)SystemManager.getPropertyManager().getProperty( "device.settings.status.messages" )).persistValue(
                  new StringBuffer().append(HeadsetUtils.HEADSET_FIRMWARE_CONFIG_FILE).append(" ").append(PhraseTags.getPhraseText( 467 ))
                  .toString());
   }

	/**
	 * Returns true when latest is strictly newer than cur; if either string is empty, the
	 * comparison is skipped. Because IS_UPGRADE is only ever set to true, once any call has found
	 * an upgrade, later calls with equal or older versions still return true.
	 */
	public static boolean isUpgradeHeadset(String latest, String cur)
   {
      if(latest.length() > 0 && cur.length() > 0)
      {
         // Dash-separated parts are compared numerically from left to right, e.g. latest "1-2-4"
         // against current "1-2-3" is an upgrade. Any other non-digit character makes parseInt
         // throw NumberFormatException.
         if(compareVersions(latest, cur) > 0)
         {
            IS_UPGRADE = true;
         }
      }
      return IS_UPGRADE;
	}
   
   /**
    * Compares the dash-separated numeric parts pairwise and returns -1, 0 or 1. The split limit of
    * -1 keeps empty parts, and a missing or empty part counts as 0, so "1-2" equals "1-2-0" and
    * "1--3" equals "1-0-3".
    */
   private static int compareVersions( String a, String b )
   {
      String[] pa = a.split( "-", -1 );
      String[] pb = b.split( "-", -1 );
      for ( int i = 0; i < Math.max( pa.length, pb.length ); i++ )
      {
         int va = ( i < pa.length && pa[i].length() > 0 ) ? Integer.parseInt( pa[i] ) : 0;
         int vb = ( i < pb.length && pb[i].length() > 0 ) ? Integer.parseInt( pb[i] ) : 0;
         if ( va != vb )
         {
            return va < vb ? -1 : 1;
         }
      }
      return 0;
   }

   public static String getHeadsetFirmwareConfigFile()
   {
      return HEADSET_FIRMWARE_CONFIG_FILE;
   }
   
   public static String getHeadsetFirmwareConfigPath()
   {
      return HEADSET_FIRMWARE_CONFIG_PATH;
   }
   public static String getHeadsetFirmwareFile()
   {
      return HEADSET_FIRMWARE_FILE;
   }   
   public static String getHeadsetFirmwarePath()
   {
      return HEADSET_FIRMWARE_PATH ;
   }
   /**
    * Lazily cached Class objects that stay null until the first inline lookup in
    * requestHeadsetUpgradeFile or getHeadsetUpgradeVersion fills them.
    */
   static Class iTftpClass;
   static Class newXmlCiscoHeadsetsObjectClass;

   /**
    * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError that keeps the
    * original as its cause, so the inline lookups need no try block.
    */
   static Class classForName( String name )
   {
      try
      {
         return Class.forName( name );
      }
      catch ( ClassNotFoundException e )
      {
         throw ( NoClassDefFoundError )new NoClassDefFoundError().initCause( e );
      }
   }
}
