/*
 * Sets up tracing and shell commands for the headset code. It looks up the trace and trace-command
 * services, defines a debug category plus show and set commands, and registers them all in a
 * static block when the class is first used. The shared level field is the threshold that
 * checkLevel compares against, and through it so does every logging helper here and in
 * HeadsetUtils; only the debug listener changes it. The set commands parse and check their
 * argument, then apply it through the HeadsetUtils setters, returning an empty string on success
 * or an error text otherwise. Every show and set command returns an error text when no headset is
 * connected.
 */
package cip.ddp;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults
{

   /**
    * Starts at NOTICE and is replaced whenever the trace manager calls debug_listener.setLevel.
    */
   private static Level level = Level.NOTICE;
   
   /**
    * Static initializers run in textual order, so these service lookups happen before the
    * categories, the listeners and the registration block that uses traceManager.
    */
   static final Service traceManagerService = 
      SystemManager.getService( TraceDefaults.iTraceCmdClass == null ? (TraceDefaults.iTraceCmdClass = classForName( "cip.logger.ITraceCmd" )) : TraceDefaults.iTraceCmdClass );
   static final Service traceService =
      SystemManager.getService( TraceDefaults.iTraceClass == null ? (TraceDefaults.iTraceClass = classForName( "cip.logger.ITrace" )) : TraceDefaults.iTraceClass );
   static final ITraceCmd traceManager = 
      ( ITraceCmd ) traceManagerService.getInterface( TraceDefaults.iTraceCmdClass == null ? (TraceDefaults.iTraceCmdClass = classForName( "cip.logger.ITraceCmd" )) : TraceDefaults.iTraceCmdClass );
   static final ITrace traceInterface =
      ( ITrace ) traceService.getInterface( TraceDefaults.iTraceClass == null ? ( TraceDefaults.iTraceClass = classForName( "cip.logger.ITrace" )) : TraceDefaults.iTraceClass );

   
   /**
    * These strings feed the Category constructors below; the set tooltips state the same ranges
    * that the set listeners enforce.
    */
   static final String TRACE_NAME = "cip.ddp";
   static final String TRACE_DISPLAYNAME = "DDP";
   static final String TRACE_TOOLTIP = "";
   static final String CATEGORY_SET = "set";
   static final String VERSION_TRACE_TOOLTIP="show ddp usb headset version";
   static final String SHOW_TRACE_TOOLTIP="show ddp usb headset settings";
   static final String TUNNING_TRACE_TOOLTIP="set ddp usb headset tunning [0~6]";
   static final String GAIN_TRACE_TOOLTIP="set ddp usb headset gain [0~4]";
   static final String SIDETONE_TRACE_TOOLTIP="set ddp usb headset sidetone [high|low|verylow|off]";
   
   // Debug level tracing category
   static final Category debug_category =
      new Category( TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP );
   /**
    * Each of these command categories is paired with one listener in the static block.
    */
   static final Category show_version_category =
      new Category( TRACE_NAME, "show", "ddp-version", VERSION_TRACE_TOOLTIP,
                    TRACE_TOOLTIP, "" );
   static final Category show_category =
      new Category( TRACE_NAME, "show", "ddp-settings", SHOW_TRACE_TOOLTIP,
                    TRACE_TOOLTIP, "" );
   static final Category settings_tunning_category =
      new Category( TRACE_NAME, "set", "ddp tunning", TUNNING_TRACE_TOOLTIP, TRACE_TOOLTIP, "" );
   static final Category settings_gain_category =
      new Category( TRACE_NAME, "set", "ddp gain", GAIN_TRACE_TOOLTIP, TRACE_TOOLTIP, "" );
   static final Category settings_sidetone_category =
      new Category( TRACE_NAME, "set", "ddp sidetone", SIDETONE_TRACE_TOOLTIP, TRACE_TOOLTIP, "" );
   
   /**
    * setLevel stores the new threshold in the shared field, which changes message filtering for
    * both classes; userRequest always returns null.
    */
   static TraceCmdListenerIF debug_listener =
      new TraceCmdListenerIF() {
         public String userRequest(String timeStr) {
       
            return null;
         }
         public void setLevel( Level newlevel ) {
            level = newlevel;
         }
      };
   /**
    * Ignores its argument and reports only the firmware version property, or an error text when no
    * headset is connected.
    */
   static TraceCmdListenerIF show_version_listener =
      new TraceCmdListenerIF() {
         public String userRequest(String timeStr) {
            
            StringBuffer value = new StringBuffer();
            if(HeadsetUtils.isCiscoUsbHeadsetConnected())
            {
               value.append(HeadsetUtils.getHeadsetCurrentVersion());            
               return value.toString();
            }else return "Error: no support yet";
         }
         public void setLevel( Level newlevel ) {
         }
      };
   /**
    * Builds a tab-aligned report of three lines after a header, such as "Tunning :\t3",
    * "Sidetone:\tLow" and "Gain    :\t2". The sidetone line uses the English form from
    * getReadableUSBHeadsetSidetone(false).
    */
   static TraceCmdListenerIF show_listener =
      new TraceCmdListenerIF() {
         public String userRequest(String timeStr) {
            
            StringBuffer value = new StringBuffer();
            if(HeadsetUtils.isCiscoUsbHeadsetConnected())
            {
               value.append("\n");
               value.append("All cisco wired headset Settings:");
               value.append("\n");
               value.append("Tunning :");
               value.append("\t");
               value.append(HeadsetUtils.getUsbHeadsetTunning());
               value.append("\n");
               value.append("Sidetone:");
               value.append("\t");
               value.append(HeadsetUtils.getReadableUSBHeadsetSidetone(false));
               value.append("\n");
               value.append("Gain    :");
               value.append("\t");
               value.append(HeadsetUtils.getUsbHeadsetGain());
               value.append("\n");
            
               return value.toString();
            }else return "Error: no support yet";
         }
         public void setLevel( Level newlevel ) {
         }
      };
   static TraceCmdListenerIF set_tunning_listener =
      new TraceCmdListenerIF() {
         // Trims the argument, parses it as an integer and applies it when it is in 0..6. For
         // example " 4 " sets level 4 and returns an empty string, while "7" or "abc" returns the
         // usage text. The bounds here are literals, separate from the constants in HeadsetUtils.
         public String userRequest(String timeStr) {
            if(HeadsetUtils.isCiscoUsbHeadsetConnected())
            {
               if(timeStr == null || timeStr.trim().length() == 0){
                  return "Error: usage=> empty equalization value";
               }
               
               int value;
               try {
                  value = Integer.valueOf(timeStr.trim());
               } catch (NumberFormatException e) {
                  return "Error: usage=> equalization value[0~6] is valid";
               }
               if(value >= 0 && value <= 6){
                  HeadsetUtils.setUsbHeadsetTunning(value);
                  return "";
               }else return "Error: usage=> equalization value[0~6] is valid";
            }else return "Error: no support yet";
         }
         public void setLevel( Level newlevel ) {
         }
      };
   static TraceCmdListenerIF set_gain_listener =
      new TraceCmdListenerIF() {
         // Follows the same flow as the tunning command with bounds 0..4: "2" applies gain 2, and
         // "5" returns the usage text.
         public String userRequest(String timeStr) {
            if(HeadsetUtils.isCiscoUsbHeadsetConnected())
            {
               if(timeStr == null || timeStr.trim().length() == 0){
                  return "Error: usage=> empty gain value";
               }
               int value;
               try {
                  value = Integer.valueOf(timeStr.trim());
               } catch (NumberFormatException e) {
                  return "Error: usage=> gain value[0~4] is valid";
               }
               if(value >= 0 && value <= 4){
                  HeadsetUtils.setUsbHeadsetGain(value);
                  return "";
               }else return "Error: usage=> gain value[0~4] is valid";
            }else return "Error: no support yet";
         }
         public void setLevel( Level newlevel ) {
         }
      };
   static TraceCmdListenerIF set_sidetone_listener =
      new TraceCmdListenerIF() {
         // The emptiness check uses the trimmed argument but the name match uses the untrimmed
         // one, so "low" is accepted while " low" maps to -1 and gets the usage text.
         public String userRequest(String timeStr) {
            if(HeadsetUtils.isCiscoUsbHeadsetConnected())
            {
               if(timeStr == null || timeStr.trim().length() == 0){
                  return "Error: usage=> empty sidetone level";
               }
               int value = getSidetoneValue(timeStr);
               
               if(value >= 0){
                  HeadsetUtils.setUsbHeadsetSidetone(value);
                  return "";
               }else return "Error: usage=> sidetone level[High|Low|VeryLow|Off] is valid";
            }else return "Error: no support yet";
         }
         public void setLevel( Level newlevel ) {
         }
         // Matches the four level names case-insensitively; any other text returns -1, which
         // userRequest treats as invalid.
         private int getSidetoneValue ( String timeStr ) 
         {
            if(timeStr.equalsIgnoreCase("High")){
               return HeadsetUtils.USB_HEADSET_SIDETONE_HIGH;
            }else if(timeStr.equalsIgnoreCase("Low")){
               return HeadsetUtils.USB_HEADSET_SIDETONE_LOW;
            }else if(timeStr.equalsIgnoreCase("VeryLow")){
               return HeadsetUtils.USB_HEADSET_SIDETONE_VERYLOW;
            }else if(timeStr.equalsIgnoreCase("Off")){
               return HeadsetUtils.USB_HEADSET_SIDETONE_OFF;
            }else{
               return -1;
            }
         }
      };

   static {
      // Runs only after every field above is initialized, because static initializers execute in
      // order. The debug category is registered as a category and the rest as commands.
      traceManager.registerCategory( debug_category, debug_listener );
      traceManager.registerCmd( show_version_category, show_version_listener);
      traceManager.registerCmd( show_category, show_listener);
      traceManager.registerCmd( settings_tunning_category, set_tunning_listener);
      traceManager.registerCmd( settings_gain_category, set_gain_listener);
      traceManager.registerCmd( settings_sidetone_category, set_sidetone_listener);
   }
         
   // To prevent outsiders from instantiating this object...
   private TraceDefaults() {
   }
   
   /**
    * Returns true for every string, including null.
    */
   static boolean decide( String string )
   {
      return true;
   }
   
   /**
    * The parameter shadows the static field, which is why the threshold is referenced through the
    * class name.
    */
   static boolean checkLevel( Level level )
   {
      return level.isGreaterOrEqual( TraceDefaults.level );
   }
   
   // Handy methods for tracing...
   protected static void debug( Object object, String method, String string )
   {
      // Uses the runtime class name of object as the trace source, so object must not be null.
      if ( TraceDefaults.checkLevel( Level.DEBUG ) )
      {
         TraceDefaults.traceInterface.debug( object.getClass().getName(), method,
                                             string );
      }
   }
   
   protected static void notice( Object object, String method, String string )
   {
      if ( TraceDefaults.checkLevel( Level.NOTICE ) )
      {
         TraceDefaults.traceInterface.notice( object.getClass().getName(), method,
                                              string );
      }
   }

   protected static void warn( Object object, String method, String string )
   {
      if ( TraceDefaults.checkLevel( Level.WARN ) )
      {
         TraceDefaults.traceInterface.warn( object.getClass().getName(), method,
                                            string );
      }
   }

   protected static void error( Object object, String method, String string )
   {
      if ( TraceDefaults.checkLevel( Level.ERROR ) )
      {
         TraceDefaults.traceInterface.error( object.getClass().getName(), method,
                                             string );
      }
   }
   /**
    * Declared without initializers, so they keep the values assigned by the earlier field
    * initializers rather than being reset to null.
    */
   static Class iTraceCmdClass;
   static Class iTraceClass;

   /**
    * Converts ClassNotFoundException into NoClassDefFoundError with the cause kept; thrown during
    * the field initializers, it aborts initialization of TraceDefaults.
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
