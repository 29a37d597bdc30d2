/*
 * Registers the headset package's trace category and a set of show and set debug commands with the
 * trace command service, and supplies level-filtered logging helpers for the package. Each command
 * pairs a Category with a TraceCmdListenerIF whose userRequest takes the argument text and returns
 * the reply text. A listener first checks which headset or dock is connected and validates and
 * converts its arguments. It then calls HeadsetController setters with a type code (2 on the USB
 * path, 1 on the aux path), or packs a byte payload for processMdTestCmd, which forwards it to the
 * USB native API or to the aux side-car manager. The static level field is shared state:
 * debug_listener writes it and checkLevel reads it for every logging helper.
 */
package cip.headset;

import cip.accessories.AuxDevice;
import cip.base.HeadsetHelper;
import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.PropertyHelper;
import cip.sessionmgr.JniNativeMsApi;
import cip.sidecar.NativeSideCarManager;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;

import java.io.File;

/**
 * Trace settings and debug commands for the cip.headset package.
 */
class TraceDefaults {
    /**
     * Current threshold for the logging helpers, shared by the whole package.
     * debug_listener.setLevel replaces it and checkLevel compares each message's level against it.
     * It holds NOTICE until the trace service pushes a different level through the debug category.
     */
    private static Level level = Level.NOTICE;

    /**
     * These service lookups run once during class initialization. traceManager receives every
     * category and command registration in the static block, and traceInterface is where debug,
     * notice, warn and error end up. They are declared before the static block, so Java's textual
     * initialization order guarantees they are set when registration runs.
     */
    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    static final Service traceService = SystemManager.getService(ITrace.class);
    static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
    static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

    /**
     * Reply strings shared by many listeners. SUCCESS_EXEC is returned after a setter or native
     * call has been issued, the NOT_SUPPORT variants when the required headset or dock is absent,
     * and NO_ACTIVE_CALL when the statistics text comes back empty.
     */
    static final String SUCCESS_EXEC = "Successfully executed the command.\n";
    static final String NOT_SUPPORT = "Error: no active headset or not support yet";
    static final String NOT_SUPPORT_USB = "Error: no active usb headset or not support yet";
    static final String NOT_SUPPORT_AUX = "Error: no active aux headset or not support yet";
    static final String NO_ACTIVE_CALL = "Error: no effective data";

    /**
     * TRACE_NAME is the first argument of every Category built here, which groups all these
     * commands under one trace name. The display name and the empty tooltip are used only by
     * debug_category.
     */
    static final String TRACE_NAME                  = "cip.headset";
    static final String TRACE_DISPLAYNAME           = "HEADSET";
    static final String TRACE_TOOLTIP               = "";

    /**
     * Verb for every command that changes a setting or injects an event; the read-only commands
     * pass the literal verb show instead.
     */
    static final String CATEGORY_SET                       = "set";

    /**
     * Help texts, one per command Category, listing the argument forms a user is expected to type.
     * The ranges actually enforced are decided by the listener and setter code further down.
     */
    static final String VERSION_TRACE_TOOLTIP              = "show cisco headset version";
    static final String SETTINGS_TRACE_TOOLTIP             = "show cisco headset settings";
    static final String INFO_TRACE_TOOLTIP                 = "show cisco headset info";
    static final String CALL_STATISTICS_TRACE_TOOLTIP      = "show cisco headset call-statistics";
    static final String DSPG_DATA_TRACE_TOOLTIP            = "show cisco headset dspg-data";
    static final String TUNING_USB_TRACE_TOOLTIP           = "set cisco headset-usb tuning [0~6]";
    static final String TUNING_AUX_TRACE_TOOLTIP           = "set cisco headset-aux tuning [0~6]";
    static final String GAIN_USB_TRACE_TOOLTIP             = "set cisco headset-usb gain [0~4]";
    static final String GAIN_AUX_TRACE_TOOLTIP             = "set cisco headset-aux gain [0~4]";
    static final String SIDETONE_USB_TRACE_TOOLTIP         = "set cisco headset-usb sidetone [adaptive/high/medium/low/off]";
    static final String SIDETONE_AUX_TRACE_TOOLTIP         = "set cisco headset-aux sidetone [adaptive/high/medium/low/off]";
    static final String VOICEWB_USB_TRACE_TOOLTIP          = "set cisco headset-usb voice-wideband [0~1]";
    static final String VOICEWB_AUX_TRACE_TOOLTIP          = "set cisco headset-aux voice-wideband [0~1]";
    static final String BT_USB_TRACE_TOOLTIP           = "set cisco headset-usb admin-bt [0~1]";
    static final String BT_AUX_TRACE_TOOLTIP           = "set cisco headset-aux admin-bt [0~1]";
    static final String CNF_USB_TRACE_TOOLTIP           = "set cisco headset-usb conference [0~1]";
    static final String CNF_AUX_TRACE_TOOLTIP           = "set cisco headset-aux conference [0~1]";
    static final String RADIO_RANGE_TRACE_TOOLTIP	= "set cisco headset radio-range [0~1]";
    static final String LOGLEVEL_USB_TRACE_TOOLTIP         = "set cisco headset-usb level [DEBUG/NOTICE/ERROR]";
    static final String TEST_GET_INFO_TOOLTIP         = "show cisco headset info";
    static final String TEST_GET_PORTS_TOOLTIP        = "show cisco headset dock-ports";
    static final String TEST_GET_LEDS_TOOLTIP         = "show cisco headset dock-leds";
    static final String TEST_GET_HEADSETS_INFO_TOOLTIP       = "show cisco headset headsets-info";
    static final String TEST_GET_HS_LED_TOOLTIP       = "show cisco headset headset-led [headset index, 1~4]";
    static final String TEST_GET_HS_SETTINGS_TOOLTIP  = "show cisco headset headset-settings [headset 1~4]";
    static final String TEST_SET_BUTTONS_TOOLTIP      = "set cisco headset dock-key [phone/pc/mobile/mute/bt] [single/double/long/longlong]";
    static final String TEST_SET_HS_BUTTONS_TOOLTIP   = "set cisco headset headset-key [headset index, 1~4] [mute/volume_up/volume_down/call] [single/double/long/longlong]";
    static final String TEST_SHOW_EEPROM_TOOLTIP      = "show cisco headset eeprom [offset] [len]";
    static final String TEST_SHOW_SUB_DATA_TOOLTIP    = "show cisco headset sub-data";
    static final String TEST_SHOW_CYW_TOOLTIP         = "show cisco headset cyw [audio-status]";
    static final String TEST_SHOW_DSP_FLOW_TOOLTIP    = "show cisco headset dsp-flow [spk/mic]";
    static final String TEST_SET_REGION_TOOLTIP       = "set cisco headset region [us/eu/la/kr/tw/br/ar/mx]";
    static final String TEST_SHOW_FIRMWARE_SOURCE_TOOLTIP = "show cisco headset firmware-source";


    /**
     * Each command Category is built from the trace name, a verb (show or set), the command words,
     * a tooltip and two empty strings. debug_category uses the four-argument form because it is
     * registered through registerCategory rather than registerCmd.
     */
    static final Category debug_category      = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP);
    static final Category show_version_category           = new Category(TRACE_NAME, "show", "cisco headset version", VERSION_TRACE_TOOLTIP, "", "");
    static final Category show_settings_category          = new Category(TRACE_NAME, "show", "cisco headset settings", SETTINGS_TRACE_TOOLTIP, "", "");
    static final Category show_call_statistics_category   = new Category(TRACE_NAME, "show", "cisco headset call-statistics", CALL_STATISTICS_TRACE_TOOLTIP, "", "");
    static final Category show_dspg_data_category         = new Category(TRACE_NAME, "show", "cisco headset dspg-data", DSPG_DATA_TRACE_TOOLTIP, "", "");
    static final Category settings_tuning_usb_category    = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-usb tuning", TUNING_USB_TRACE_TOOLTIP, "", "");
    static final Category settings_tuning_aux_category    = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-aux tuning", TUNING_AUX_TRACE_TOOLTIP, "", "");
    static final Category settings_gain_usb_category      = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-usb gain", GAIN_USB_TRACE_TOOLTIP, "", "");
    static final Category settings_gain_aux_category      = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-aux gain", GAIN_AUX_TRACE_TOOLTIP, "", "");
    static final Category settings_sidetone_usb_category  = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-usb sidetone", SIDETONE_USB_TRACE_TOOLTIP, "", "");
    static final Category settings_sidetone_aux_category  = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-aux sidetone", SIDETONE_AUX_TRACE_TOOLTIP, "", "");
    static final Category settings_voiceWb_usb_category   = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-usb voice-wideband", VOICEWB_USB_TRACE_TOOLTIP, "", "");
    static final Category settings_voiceWb_aux_category   = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-aux voice-wideband", VOICEWB_AUX_TRACE_TOOLTIP, "", "");
    static final Category settings_bt_aux_category        = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-aux admin-bt", BT_AUX_TRACE_TOOLTIP, "", "");
    static final Category settings_bt_usb_category        = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-usb admin-bt", BT_USB_TRACE_TOOLTIP, "", "");
    static final Category settings_cnf_aux_category       = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-aux conference", CNF_AUX_TRACE_TOOLTIP, "", "");
    static final Category settings_cnf_usb_category       = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-usb conference", CNF_USB_TRACE_TOOLTIP, "", "");
    static final Category settings_radio_range_category   = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset radio-range", RADIO_RANGE_TRACE_TOOLTIP, "", "");
    static final Category settings_level_usb_category     = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-usb level", LOGLEVEL_USB_TRACE_TOOLTIP, "", "");
    /**
     * The upgrade and apply commands carry an empty tooltip. Instead, the upgrade listeners print
     * their own usage text when arguments are missing or malformed.
     */
    static final Category reqUpg_usb_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-usb upgrade", "", "", "");
    static final Category reqUpg_aux_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-aux upgrade", "", "", "");
    static final Category reqApply_usb_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-usb apply", "", "", "");
    static final Category reqApply_aux_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-aux apply", "", "", "");

    /**
     * Commands that drive dock and headset test functions. Most of their listeners validate
     * arguments, build a byte payload and hand it to processMdTestCmd. The info and
     * firmware-source commands reply from other sources.
     */
    static final Category test_show_info_category         	  = new Category(TRACE_NAME, "show", "cisco headset info", TEST_GET_INFO_TOOLTIP, "", "");
    static final Category test_show_ports_category            = new Category(TRACE_NAME, "show", "cisco headset dock-ports", TEST_GET_PORTS_TOOLTIP, "", "");
    static final Category test_show_leds_category             = new Category(TRACE_NAME, "show", "cisco headset dock-leds", TEST_GET_LEDS_TOOLTIP, "", "");
    static final Category test_show_headsets_info_category     = new Category(TRACE_NAME, "show", "cisco headset headsets-info", TEST_GET_HEADSETS_INFO_TOOLTIP, "", "");
    static final Category test_show_hs_led_category       = new Category(TRACE_NAME, "show", "cisco headset headset-led", TEST_GET_HS_LED_TOOLTIP, "", "");
    static final Category test_show_hs_settings_category  = new Category(TRACE_NAME, "show", "cisco headset headset-settings", TEST_GET_HS_SETTINGS_TOOLTIP, "", "");
    static final Category test_set_buttons_category       = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset dock-key", TEST_SET_BUTTONS_TOOLTIP, "", "");
    static final Category test_set_hs_buttons_category    = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset headset-key", TEST_SET_HS_BUTTONS_TOOLTIP, "", "");
    static final Category test_show_eeprom_category       = new Category(TRACE_NAME, "show", "cisco headset eeprom", TEST_SHOW_EEPROM_TOOLTIP, "", "");
    static final Category test_show_sub_data_category     = new Category(TRACE_NAME, "show", "cisco headset sub-data", TEST_SHOW_SUB_DATA_TOOLTIP, "", "");
    static final Category test_show_cyw_category          = new Category(TRACE_NAME, "show", "cisco headset cyw", TEST_SHOW_CYW_TOOLTIP, "", "");
    static final Category test_show_dsp_flow_category     = new Category(TRACE_NAME, "show", "cisco headset dsp-flow", TEST_SHOW_DSP_FLOW_TOOLTIP, "", "");
    static final Category test_set_region_category        = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset region", TEST_SET_REGION_TOOLTIP, "", "");
    static final Category test_show_firmware_source_category = new Category(TRACE_NAME, "show", "cisco headset firmware-source", TEST_SHOW_FIRMWARE_SOURCE_TOOLTIP, "", "");

    /**
     * First byte of each test payload sent through processMdTestCmd, selecting the operation; any
     * bytes after it are arguments. Examples are the headset index for TEST_GET_HS_LED_CMD_ID, or
     * the key code and press type for TEST_SET_BUTTONS_CMD_ID.
     */
    static final byte TEST_GET_DOCK_INFO_CMD_ID = 0x00;
    static final byte TEST_GET_PORTS_CMD_ID = 0x01;
    static final byte TEST_GET_LEDS_CMD_ID = 0x02;
    static final byte TEST_SET_BUTTONS_CMD_ID = 0x03;
    static final byte TEST_GET_HS_LED_CMD_ID = 0x04;
    static final byte TEST_SET_HS_BUTTONS_CMD_ID = 0x05;
    static final byte TEST_GET_EEPROM_DATA_CMD_ID = 0x06;
    static final byte TEST_GET_HEADSETS_INFO_CMD_ID = 0x07;
    static final byte TEST_GET_HS_SETTINGS_CMD_ID = 0x08;
    static final byte TEST_GET_VERSION_CMD_ID = 0x09;
    static final byte TEST_SUBSCRIBE_REQ_CMD_ID = 0x0A;
    /**
     * The second group of IDs starts at 0x30. show_dspg_data_listener sends the decimal literal
     * 48, which is the same value as TEST_GET_DSPG_DATA_CMD_ID.
     */
    static final byte TEST_GET_DSPG_DATA_CMD_ID = 0x30;
    static final byte TEST_GET_SUB_DATA_CMD_ID = 0x31;
    static final byte TEST_CYW_DEBUG_CMD_ID = 0x32;
    static final byte TEST_GET_DSP_FLOW_CMD_ID = 0x33;
    static final byte TEST_SET_REGION_CMD_ID = 0x34;
    static final byte TEST_GET_HS_FIRMWARE_SOURCE = 0x35;

    // Listeners
    static TraceCmdListenerIF debug_listener = new TraceCmdListenerIF() {
        // Stores the level pushed by the trace service into the shared field so that later
        // checkLevel calls use it. This category carries no command text of its own, so
        // userRequest replies null.
        public void setLevel(Level newLevel) { level = newLevel; }
        public String userRequest(String request) { return null; }
    };

    /**
     * This is the listener for processing show version command
     */
    static TraceCmdListenerIF show_version_listener = new TraceCmdListenerIF() {

        // Command listeners ignore level changes; only debug_listener updates the shared
        // threshold.
        public void setLevel(Level newLevel) {}

        // Builds one section per connected interface, USB first and then aux, each produced by
        // showHeadsetVersion. If a headset is reported connected but neither interface check is
        // true, the reply is an empty string rather than NOT_SUPPORT.
        public String userRequest(String trimmedCmd) {
            StringBuffer stringBuffer = new StringBuffer();
            if( HeadsetHelper.isCiscoHeadsetConnected()){
                if( HeadsetHelper.isCiscoUsbHeadsetConnected()){
                    // Type code 2 selects the USB headset controller. The extra newline separates
                    // the USB section from a following aux section.
                    stringBuffer.append( showHeadsetVersion( 2));
                    stringBuffer.append( "\n");
                }

                if( HeadsetHelper.isCiscoAuxHeadsetConnected()){
                    stringBuffer.append( showHeadsetVersion( 1));
                }
            }
            else{
                stringBuffer.append( NOT_SUPPORT);
            }

            return stringBuffer.toString();
        }
    };

    /**
     * This is the listener for processing show info command
     */
    static TraceCmdListenerIF show_info_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        // Picks one source only. A USB headset that passes the DDP check gets controller-based
        // info. Otherwise a connected MD dock is queried with a one-byte test payload and its
        // serial number is appended. When neither applies, the reply is empty.
        public String userRequest(String trimmedCmd) {

            if( !HeadsetHelper.isCiscoHeadsetConnected()){
                return NOT_SUPPORT;
            }

            StringBuffer stringBuffer = new StringBuffer();
            // The single zero byte has the same value as TEST_GET_DOCK_INFO_CMD_ID, so this
            // queries the dock's info block.
            byte[] parms = new byte[1];
            parms[0] = 0;
            if( HeadsetHelper.isCiscoUsbHeadsetConnected() && HeadsetHelper.isCiscoDdpHeadset( HeadsetHelper.getUsbHeadsetModelType())){
                stringBuffer.append( "\n");
                stringBuffer.append( showDdpHeadsetInfo());
                stringBuffer.append( "\n");
            }else if(HeadsetHelper.isCiscoMDDockConnected()){
                // processMdTestCmd ends its text with a newline, so the serial-number label starts
                // on its own line; the serial number itself is not followed by a newline.
                stringBuffer.append( processMdTestCmd( parms ,true));
                stringBuffer.append( "Dock SN: ");
                stringBuffer.append( getMDDockSN());
            }
            return stringBuffer.toString();
        }
    };

    /**
     * This is the listener for processing show settings command
     */
    static TraceCmdListenerIF show_settings_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        // Unlike show version, both sections can appear together, each produced by
        // showHeadsetSettings. They are separated only by the newlines that helper already writes.
        public String userRequest(String trimmedCmd) {

            StringBuffer stringBuffer = new StringBuffer();
            if( HeadsetHelper.isCiscoHeadsetConnected()){
                if( HeadsetHelper.isCiscoUsbHeadsetConnected()){
                    stringBuffer.append( showHeadsetSettings( 2));
                }
                if( HeadsetHelper.isCiscoAuxHeadsetConnected()){
                    stringBuffer.append( showHeadsetSettings( 1));
                }
            }
            else{
                stringBuffer.append( NOT_SUPPORT);
            }

            return stringBuffer.toString();
        }

    };

    /**
     * This is the listener for processing show call statistic command
     */
    static TraceCmdListenerIF show_call_statistics_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {

            StringBuffer stringBuffer = new StringBuffer();
            if( HeadsetHelper.isCiscoHeadsetConnected()){
                // Only headset type codes 3 through 7 get call statistics. Any other code replies
                // NOT_SUPPORT, even though a headset is connected.
                switch( HeadsetHelper.getHeadsetType()){
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        stringBuffer.append( showHeadsetCallStatistics());
                        break;
                        
                    default:
                        stringBuffer.append( NOT_SUPPORT);
                        break;
                }
            }
            else{
                stringBuffer.append( NOT_SUPPORT);
            }

            return stringBuffer.toString();
        }
    };

    /**
     * This is the listener for processing show dspg data command
     */
    static TraceCmdListenerIF show_dspg_data_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {

            if( !HeadsetHelper.isCiscoMDDockConnected()){
                return NOT_SUPPORT;
            }

            StringBuffer stringBuffer = new StringBuffer();

            // 48 is TEST_GET_DSPG_DATA_CMD_ID written in decimal. A reply is requested, so the
            // dock's answer text is what the user sees.
            stringBuffer.append( processMdTestCmd( new byte[]{48} ,true));
            return stringBuffer.toString();
        }
    };

    /**
     * This is the listener for processing set tuning command for usb headset
     */
    static TraceCmdListenerIF set_tuning_usb_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        // Checks only the USB connection, then passes the raw argument text with type code 2 to
        // setHeadsetTuning. That method validates the range and produces the usage or error text
        // itself.
        public String userRequest(String trimmedCmd) {
            String response = "";

            if( HeadsetHelper.isCiscoUsbHeadsetConnected()){
                response = setHeadsetTuning( trimmedCmd, 2);
            }
            else{
                response = NOT_SUPPORT_USB;
            }

            return response;
        }
    };

    /**
     * This is the listener for processing set tuning command for aux headset
     */
    static TraceCmdListenerIF set_tuning_aux_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        // Same as the USB variant, but gated on the aux connection and passing type code 1.
        public String userRequest(String trimmedCmd) {
            String response = "";

            if( HeadsetHelper.isCiscoAuxHeadsetConnected()){
                response = setHeadsetTuning( trimmedCmd, 1);
            }
            else{
                response = NOT_SUPPORT_AUX;
            }

            return response;
        }
    };

    /**
     * This is the listener for processing set sidetone command for usb headset
     */
    static TraceCmdListenerIF set_sidetone_usb_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        // Sidetone words are validated inside setHeadsetSidetone; this listener only chooses the
        // USB controller through type code 2.
        public String userRequest(String trimmedCmd) {
            String response = "";

            if( HeadsetHelper.isCiscoUsbHeadsetConnected()){
                response = setHeadsetSidetone( trimmedCmd, 2);
            }
            else{
                response = NOT_SUPPORT_USB;
            }

            return response;
        }
    };

    /**
     * This is the listener for processing set sidetone command for aux headset
     */
    static TraceCmdListenerIF set_sidetone_aux_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {
            String response = "";

            if( HeadsetHelper.isCiscoAuxHeadsetConnected()){
                response = setHeadsetSidetone( trimmedCmd, 1);
            }
            else{
                response = NOT_SUPPORT_AUX;
            }

            return response;
        }
    };

    /**
     * This is the listener for processing set gain command for usb headset
     */
    static TraceCmdListenerIF set_gain_usb_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        // Gain range checking happens in setHeadsetGain; this listener only gates on the USB
        // connection and passes type code 2.
        public String userRequest(String trimmedCmd) {
            String response = "";

            if( HeadsetHelper.isCiscoUsbHeadsetConnected()){
                response = setHeadsetGain( trimmedCmd, 2);
            }
            else{
                response = NOT_SUPPORT_USB;
            }

            return response;
        }
    };

    /**
     * This is the listener for processing set gain command for aux headset
     */
    static TraceCmdListenerIF set_gain_aux_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {
            String response = "";

            if( HeadsetHelper.isCiscoAuxHeadsetConnected()){
                response = setHeadsetGain( trimmedCmd, 1);
            }
            else{
                response = NOT_SUPPORT_AUX;
            }

            return response;
        }
    };

    /**
     * This is the listener for processing set voiceWb command for usb headset
     */
    static TraceCmdListenerIF set_voiceWb_usb_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {
            String response = "";

            // The USB variant refuses headsets that pass the DDP check and replies NOT_SUPPORT_USB
            // for them, while the aux variant has no such check.
            if( HeadsetHelper.isCiscoUsbHeadsetConnected() && !HeadsetHelper.isCiscoDdpHeadset( HeadsetHelper.getUsbHeadsetModelType())){
                response = setHeadsetVoiceWb( trimmedCmd, 2);
            }
            else{
                response = NOT_SUPPORT_USB;
            }

            return response;
        }
    };

    /**
     * This is the listener for processing set voiceWb command for aux headset
     */
    static TraceCmdListenerIF set_voiceWb_aux_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {
            String response = "";

            if( HeadsetHelper.isCiscoAuxHeadsetConnected()){
                response = setHeadsetVoiceWb( trimmedCmd, 1);
            }
            else{
                response = NOT_SUPPORT_AUX;
            }

            return response;
        }
    };

   /**
     * This is the listener for processing set bt command for usb headset
     */
    static TraceCmdListenerIF set_bt_usb_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {
            String response = "";

            // As with voice-wideband, a USB headset passing the DDP check is refused here, and the
            // argument is validated by setHeadsetAdminBT.
            if( HeadsetHelper.isCiscoUsbHeadsetConnected() && !HeadsetHelper.isCiscoDdpHeadset( HeadsetHelper.getUsbHeadsetModelType())){
                response = setHeadsetAdminBT( trimmedCmd, 2);
            }
            else{
                response = NOT_SUPPORT_USB;
            }

            return response;
        }
    };

    /**
      * This is the listener for processing set radio-range command for headset
      */
     static TraceCmdListenerIF set_radio_range_listener = new TraceCmdListenerIF() {

         public void setLevel(Level newLevel) {
         }

         public String userRequest(String trimmedCmd) {
             String response = "";

             // Prefers a USB headset that fails the DDP check, using type code 2, and otherwise
             // falls back to aux with type code 1. An aux headset is therefore also used when the
             // connected USB headset passes the DDP check. The generic NOT_SUPPORT message is used
             // because either interface could have served.
             if( HeadsetHelper.isCiscoUsbHeadsetConnected() && !HeadsetHelper.isCiscoDdpHeadset( HeadsetHelper.getUsbHeadsetModelType())){
                 response = setHeadsetRadioRange( trimmedCmd, 2);
             }else if(HeadsetHelper.isCiscoAuxHeadsetConnected()){
                 response = setHeadsetRadioRange( trimmedCmd, 1);
             }else{
                 response = NOT_SUPPORT;
             }
             return response;
         }
     };    

    /**
     * This is the listener for processing set bt command for aux headset
     */
    static TraceCmdListenerIF set_bt_aux_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {
            String response = "";

            if( HeadsetHelper.isCiscoAuxHeadsetConnected()){
                response = setHeadsetAdminBT( trimmedCmd, 1);
            }
            else{
                response = NOT_SUPPORT_AUX;
            }

            return response;
        }
    };

    /**
     * This is the listener for processing set log level command
     */
    static TraceCmdListenerIF set_level_usb_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {
            String response = "";

            // Only non-DDP USB headsets accept a log level. The type code passed on is not used by
            // setHeadsetLogLevel, which calls the USB native API directly.
            if( HeadsetHelper.isCiscoUsbHeadsetConnected() && !HeadsetHelper.isCiscoDdpHeadset( HeadsetHelper.getUsbHeadsetModelType())){
                response = setHeadsetLogLevel( trimmedCmd, 2);
            }
            else{
                response = NOT_SUPPORT_USB;
            }

            return response;
        }
    };

    /**
     * This is the listener for processing set CNF command for usb headset
     */
    static TraceCmdListenerIF set_cnf_usb_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {
            String response = "";

            // Conference changes follow the same USB gating as voice-wideband and admin-bt, with
            // setHeadsetConfFeature doing the 0 or 1 check.
            if( HeadsetHelper.isCiscoUsbHeadsetConnected() && !HeadsetHelper.isCiscoDdpHeadset( HeadsetHelper.getUsbHeadsetModelType())){
                response = setHeadsetConfFeature( trimmedCmd, 2);
            }
            else{
                response = NOT_SUPPORT_USB;
            }

            return response;
        }
    };

    /**
     * This is the listener for processing set CNF command for aux headset
     */
    static TraceCmdListenerIF set_cnf_aux_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {
            String response = "";

            if( HeadsetHelper.isCiscoAuxHeadsetConnected()){
                response = setHeadsetConfFeature( trimmedCmd, 1);
            }
            else{
                response = NOT_SUPPORT_AUX;
            }

            return response;
        }
    };

    /**
     * This is the listener for processing usb upgrade command (go upgrade stage)
     */
    static TraceCmdListenerIF reqUpg_usb_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {

            String response = "";

            // Rejects a missing or blank path with usage text, then checks that the path resolved
            // by FileSystem.getActualPath exists. The native upgrade call receives the argument
            // text as typed, not the resolved path.
            if( HeadsetHelper.isCiscoUsbHeadsetConnected()){
                if( trimmedCmd == null || trimmedCmd.trim().length() == 0){
                    response = "usage: set cisco headset-usb upgrade filepath\n";
                }
                else{
                    File updFile = new File(FileSystem.getActualPath(trimmedCmd));
                    if( updFile.exists()){
                        // The reply is SUCCESS_EXEC once the native call returns; no outcome of
                        // the upgrade is read here.
                        JniNativeMsApi.usbHeadsetUpgrade( trimmedCmd);
                        response = SUCCESS_EXEC;
                    }
                    else{
                        response = "bad arguments!\n";
                    }
                }
            }
            else{
                response = NOT_SUPPORT_USB;
            }

            return response;
        }
    };
    
    /**
     * This is the listener for processing aux upgrade command (go upgrade stage)
     */
    static TraceCmdListenerIF reqUpg_aux_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {

            String response = "";

            if( HeadsetHelper.isCiscoAuxHeadsetConnected()){
                if( trimmedCmd == null || trimmedCmd.trim().length() == 0){
                    response = "usage: set cisco headset-aux upgrade version filepath\n";
                }
                else{
                    // Requires exactly two tokens, version first and file path second. For example
                    // "ver /data/fw.bin" gives paramArray[0] = "ver" and paramArray[1] =
                    // "/data/fw.bin". One token or three tokens produce the usage text, and the
                    // file's existence is not checked here.
                    String [] paramArray = StringUtil.split( trimmedCmd, ' ');
                    if( paramArray.length == 2){
                        // The module index from the AuxDevice singleton picks the side-car module
                        // that receives the request. A negative return is reported as bad
                        // arguments; zero or more counts as success.
                        if( NativeSideCarManager.requestUpgrade( AuxDevice.getInstance().getModuleIndex(), paramArray[0], paramArray[1]) < 0){
                            response = "bad arguments!\n";
                        }
                        else{
                            response = SUCCESS_EXEC;
                        }
                    }
                    else{
                        response = "usage: set cisco headset-aux upgrade version filepath\n";
                    }

                }
            }
            else{
                response = NOT_SUPPORT_AUX;
            }

            return response;
        }
    };

    /**
     * This is the listener for processing usb apply command (apply upgrade stage)
     */
    static TraceCmdListenerIF reqApply_usb_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {
            // No connection check is made and the argument text is ignored; the reply is
            // SUCCESS_EXEC whatever the native side does.
            JniNativeMsApi.usbHeadsetApply();
            return SUCCESS_EXEC;
        }
    };

    /**
     * This is the listener for processing aux apply command (apply upgrade stage)
     */
    static TraceCmdListenerIF reqApply_aux_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {

            // Uses the same AuxDevice module index as reqUpg_aux_listener, so the apply goes to
            // the module that received the upgrade request. There is no connection check or
            // argument parsing, and the reply is always SUCCESS_EXEC.
            NativeSideCarManager.requestApply( AuxDevice.getInstance().getModuleIndex());
            return SUCCESS_EXEC;
        }
    };


    /**
     * This is the listener for processing dock get ports command
     */
    static TraceCmdListenerIF test_show_ports_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {

            // The dock test commands require the MD dock. Without this check, processMdTestCmd
            // would still forward the payload to any connected USB or aux headset.
            if( !HeadsetHelper.isCiscoMDDockConnected()){
                return NOT_SUPPORT;
            }

            StringBuffer stringBuffer = new StringBuffer();

            // One-byte payload with a reply requested; the reply comes back with a trailing
            // newline appended by processMdTestCmd.
            stringBuffer.append( processMdTestCmd( new byte[]{TEST_GET_PORTS_CMD_ID} , true));
            return stringBuffer.toString();
        }
    };

    /**
     * This is the listener for processing dock get leds command
     */
    static TraceCmdListenerIF test_show_leds_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {

            if( !HeadsetHelper.isCiscoMDDockConnected()){
                return NOT_SUPPORT;
            }
            
            StringBuffer stringBuffer = new StringBuffer();
            // Same shape as the ports query, but selecting the LED state operation.
            stringBuffer.append( processMdTestCmd( new byte[]{TEST_GET_LEDS_CMD_ID} , true));
            return stringBuffer.toString();
        }
    };

    /**
     * This is the listener for processing show headsets info command
     */
    static TraceCmdListenerIF test_show_headsets_info_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {

            if( !HeadsetHelper.isCiscoMDDockConnected()){
                return NOT_SUPPORT;
            }

            StringBuffer stringBuffer = new StringBuffer();
            // Reads information about all headsets known to the dock, so no index argument is
            // needed.
            stringBuffer.append( processMdTestCmd( new byte[]{TEST_GET_HEADSETS_INFO_CMD_ID} , true));
            return stringBuffer.toString();
        }

    };

    /**
     * This is the listener for processing headset get led command
     */
    static TraceCmdListenerIF test_show_hs_led_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {

            // Validation runs in this order: dock present, argument text present, at least one
            // token, a decimal integer, then the range 1 to 4. Each failure returns the same
            // command-failed text followed by the usage line. Tokens after the index are ignored.
            if( !HeadsetHelper.isCiscoMDDockConnected()){
                return NOT_SUPPORT;
            }
            else if( trimmedCmd == null){
                return "\ncommand failed\nshow cisco headset headset-led [headset index, 1~4]";
            }
            
            String[] paramArray = StringUtil.split( trimmedCmd, ' ');

            if( paramArray.length < 1){
                return "\ncommand failed\nshow cisco headset headset-led [headset index, 1~4]";
            }
            int headsetIndex = 0;
            
            try{
                headsetIndex = Integer.parseInt( paramArray[0]);
            }
            catch( NumberFormatException nfe){
                return "\ncommand failed\nshow cisco headset headset-led [headset index, 1~4]";
            }
            
            if( ((headsetIndex < 1) ||
                 (headsetIndex > 4))){
                return "\ncommand failed\nshow cisco headset headset-led [headset index, 1~4]";
            }
            
            StringBuffer stringBuffer = new StringBuffer();
            // For input "3" the payload is {0x04, 3}, the command ID followed by the headset index
            // as one byte. The byte cast keeps the value exactly because the index is already
            // within 1 to 4.
            stringBuffer.append( processMdTestCmd( new byte[]{TEST_GET_HS_LED_CMD_ID, (byte) headsetIndex} , true));
            return stringBuffer.toString();
        }

    };

    /**
     * This is the listener for processing show headsets settings command
     */
    static TraceCmdListenerIF test_show_hs_settings_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {

            if( !HeadsetHelper.isCiscoMDDockConnected()){
                return NOT_SUPPORT;
            }
            else if( trimmedCmd == null){
                return "\ncommand failed\nshow cisco headset headset-settings [headset 1~4]";
            }
            
            // Parsing matches show headset-led: the first token must be a decimal index from 1 to
            // 4. For example "2" sends {0x08, 2} with a reply requested.
            String[] paramArray = StringUtil.split( trimmedCmd, ' ');
            if( paramArray.length < 1){
                return "\ncommand failed\nshow cisco headset headset-settings [headset 1~4]";
            }

            int headsetIndex = 0;
            try{
                headsetIndex = Integer.parseInt( paramArray[0]);
            }
            catch( NumberFormatException nfe){
                return "\ncommand failed\nshow cisco headset headset-settings [headset 1~4]";
            }

            if( ((headsetIndex < 1) ||
                 (headsetIndex > 4))){
                return "\ncommand failed\nshow cisco headset headset-settings [headset 1~4]";
            }

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append( processMdTestCmd( new byte[]{TEST_GET_HS_SETTINGS_CMD_ID, (byte) headsetIndex} , true));
            return stringBuffer.toString();
        }

    };

    /**
     * This is the listener for processing set dock buttons command
     */
    static TraceCmdListenerIF test_set_buttons_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {

            if( !HeadsetHelper.isCiscoMDDockConnected()){
                return NOT_SUPPORT;
            }
            else if( trimmedCmd == null){
                return "\ncommand failed\nset cisco headset dock-key [phone/pc/mobile/mute/bt] [single/double/long/longlong]";
            }
            
            // Needs a key name and a press type. getDockKeyCode and getKeyPressType match them
            // case-insensitively, and -1 from either means unknown. The -1 test matters because
            // mute and single both map to 0.
            String[] paramArray = StringUtil.split( trimmedCmd, ' ');
            if( paramArray.length < 2){
                return "\ncommand failed\nset cisco headset dock-key [phone/pc/mobile/mute/bt] [single/double/long/longlong]";
            }

            int key_code = getDockKeyCode( paramArray[0]);

            if( -1 == key_code){
                return "\ncommand failed\nset cisco headset dock-key [phone/pc/mobile/mute/bt] [single/double/long/longlong]";
            }

            int press_type = getKeyPressType( paramArray[1]);

            if( -1 == press_type){
                return "\ncommand failed\nset cisco headset dock-key [phone/pc/mobile/mute/bt] [single/double/long/longlong]";
            }

            StringBuffer stringBuffer = new StringBuffer();

            // needReply is false and the return value is discarded, so the reply is built here
            // from the codes. For "pc double" the payload is {0x03, 2, 1} and the reply reads
            // "pressed dock, key=2, event=1".
            processMdTestCmd( new byte[]{TEST_SET_BUTTONS_CMD_ID, (byte) key_code, (byte) press_type} , false);
            stringBuffer.append( "pressed dock, key=" + key_code + ", event=" + press_type);

            return stringBuffer.toString();
        }
    };

    /**
     * This is the listener for processing set headset buttons command
     */
    static TraceCmdListenerIF test_set_hs_buttons_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {

            if( !HeadsetHelper.isCiscoMDDockConnected()){
                return NOT_SUPPORT;
            }
            else if( trimmedCmd == null){
                return "\ncommand failed\nset cisco headset headset-key [headset index, 1~4] [mute/volume_up/volume_down/call] [single/double/long/longlong]";
            }
            
            String[] paramArray = StringUtil.split( trimmedCmd, ' ');

            // Needs headset index, key name and press type, checked in that order so the first bad
            // token decides the failure.
            if( paramArray.length < 3){
                return "\ncommand failed\nset cisco headset headset-key [headset index, 1~4] [mute/volume_up/volume_down/call] [single/double/long/longlong]";
            }

            int headsetIndex = 0;
            
            try{
                headsetIndex = Integer.parseInt( paramArray[0]);
            }
            catch( NumberFormatException nfe){
                return "\ncommand failed\nset cisco headset headset-key [headset index, 1~4] [mute/volume_up/volume_down/call] [single/double/long/longlong]";
            }

            if( ((headsetIndex < 1) ||
                 (headsetIndex > 4))){
                return "\ncommand failed\nset cisco headset headset-key [headset index, 1~4] [mute/volume_up/volume_down/call] [single/double/long/longlong]";
            }

            int key_code = getHeadsetKeyCode( paramArray[1]);

            if( -1 == key_code){
                return "\ncommand failed\nset cisco headset headset-key [headset index, 1~4] [mute/volume_up/volume_down/call] [single/double/long/longlong]";
            }

            int press_type = getKeyPressType( paramArray[2]);

            if( -1 == press_type){
                return "\ncommand failed\nset cisco headset headset-key [headset index, 1~4] [mute/volume_up/volume_down/call] [single/double/long/longlong]";
            }

            StringBuffer stringBuffer = new StringBuffer();

            // For "2 volume_up long" the payload is {0x05, 2, 1, 2}: command ID, headset index,
            // key code from getHeadsetKeyCode, then press type from getKeyPressType. No reply is
            // requested.
            processMdTestCmd( new byte[]{TEST_SET_HS_BUTTONS_CMD_ID, (byte) headsetIndex, (byte) key_code, (byte) press_type} , false);
            stringBuffer.append( "pressed headset<" + headsetIndex + ">, key=" + key_code + ", event=" + press_type);
            return stringBuffer.toString();
        }

    };

    /**
     * This is the listener for processing show eeprom data command
     */
    static TraceCmdListenerIF test_show_eeprom_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {

            if( !HeadsetHelper.isCiscoMDDockConnected()){
                return NOT_SUPPORT;
            }
            else if( trimmedCmd == null){
                return "\ncommand failed\nshow cisco headset eeprom [offset] [len]";
            }
            
            String[] paramArray = StringUtil.split( trimmedCmd, ' ');

            if( paramArray.length < 2){
                return "\ncommand failed\nshow cisco headset eeprom [offset] [len]";
            }

            int offset = 0;
            int len = 0;

            // The offset accepts plain decimal or hex with a 0x or 0X prefix, so "0x1234" gives
            // 4660 and "100" gives 100. The length is always decimal, and any parse failure
            // returns the usage text.
            try{
                if( paramArray[0].startsWith( "0x") || paramArray[0].startsWith("0X")){
                    offset = Integer.parseInt( paramArray[0].substring( 2), 16);
                }
                else{
                    offset = Integer.parseInt( paramArray[0]);
                }
                len = Integer.parseInt( paramArray[1]);
            }
            catch( NumberFormatException nfe){
                return "\ncommand failed\nshow cisco headset eeprom [offset] [len]";
            }

            StringBuffer stringBuffer = new StringBuffer();

            // Payload order is command ID, length, offset low byte, offset high byte. For offset
            // 0x1234 and length 16 the payload is {0x06, 16, 0x34, 0x12}. Only the low 16 bits of
            // the offset are sent.
            stringBuffer.append( processMdTestCmd( new byte[]{TEST_GET_EEPROM_DATA_CMD_ID, (byte) len, (byte)(offset&0xff), (byte)((offset>>8)&0xff)} , true));
            return stringBuffer.toString();
        }
    };

    /**
     * This is the listener for processing get sub data command
     */
    static TraceCmdListenerIF test_show_sub_data_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {
            if( !HeadsetHelper.isCiscoMDDockConnected()){
                return NOT_SUPPORT;
            }

            StringBuffer stringBuffer = new StringBuffer();

            // Takes no arguments; any argument text is ignored and a one-byte payload is sent with
            // a reply requested.
            stringBuffer.append( processMdTestCmd( new byte[]{TEST_GET_SUB_DATA_CMD_ID} , true));
            
            return stringBuffer.toString();
        }
    };

    /**
     * This is the listener for processing cyw debug command
     */
    static TraceCmdListenerIF test_show_cyw_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {
            // Gated on the multi connection check instead of the dock check that the other test
            // commands use.
            if( !HeadsetHelper.isCiscoMD_multi_Connected()){
                return NOT_SUPPORT;
            }
            String[] paramArray = StringUtil.split( trimmedCmd, ' ');

            if( paramArray.length < 1){
                return "\ncommand failed\nshow cisco headset cyw [audio-status]";
            }

            StringBuffer stringBuffer = new StringBuffer();
            byte[] cmd = new byte[]{TEST_CYW_DEBUG_CMD_ID, (byte) 0};

            // Only the exact, case-sensitive word audio-status is accepted; it sets sub-command
            // byte 0, giving the payload {0x32, 0}. Any other first token returns usage text
            // before anything is sent.
            if( paramArray[0].equals("audio-status")){
                cmd[1] = (byte) 0;
            }
            else{
                return "\ncommand failed\nshow cisco headset cyw [audio-status]";
            }

            stringBuffer.append( processMdTestCmd( cmd, true));
            
            return stringBuffer.toString();
        }
    };
    /**
     * This is the listener for processing dsp flow debug command
     */
    static TraceCmdListenerIF test_show_dsp_flow_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {
            if( !HeadsetHelper.isCiscoMDDockConnected()){
                return NOT_SUPPORT;
            }
            String[] paramArray = StringUtil.split( trimmedCmd, ' ');

            if( paramArray.length < 1){
                return "\ncommand failed\nshow cisco headset dsp-flow [spk/mic]";
            }

            StringBuffer stringBuffer = new StringBuffer();
            byte[] cmd = new byte[]{TEST_GET_DSP_FLOW_CMD_ID, (byte) 0};

            // Matching is case-sensitive: spk sends {0x33, 0} and mic sends {0x33, 1}. Anything
            // else, including SPK, returns usage text.
            if( paramArray[0].equals("spk")){
                cmd[1] = (byte) 0;
            }
            else if( paramArray[0].equals("mic")){
                cmd[1] = (byte) 1;
            }
            else{
                return "\ncommand failed\nshow cisco headset dsp-flow [spk/mic]";
            }

            stringBuffer.append( processMdTestCmd( cmd, true));
            
            return stringBuffer.toString();
        }
    };
    
    /**
     * This is the listener for set region
     */
    static TraceCmdListenerIF test_set_region_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {
            if( !HeadsetHelper.isCiscoMDDockConnected()){
                return NOT_SUPPORT;
            }
            String[] paramArray = StringUtil.split( trimmedCmd, ' ');

            if( paramArray.length < 1){
                return "\ncommand failed\nset cisco headset region [us/eu/la/kr/tw/br/ar/mx]";
            }

            // Region words are matched case-sensitively and mapped to the second payload byte, for
            // example eu gives {0x34, 2}. No accepted word produces 4. The initial 0 never goes
            // out, because the only branch that leaves it returns early.
            byte[] cmd = new byte[]{TEST_SET_REGION_CMD_ID, (byte) 0};
            if( paramArray[0].equals("us")){
                cmd[1] = (byte) 1;
            }
            else if( paramArray[0].equals("eu")){
                cmd[1] = (byte) 2;
            }
            else if( paramArray[0].equals("la")){
                cmd[1] = (byte) 3;
            }
            else if( paramArray[0].equals("kr")){
                cmd[1] = (byte) 5;
            }
            else if( paramArray[0].equals("tw")){
                cmd[1] = (byte) 6;
            }
            else if( paramArray[0].equals("br")){
                cmd[1] = (byte) 7;
            }
            else if( paramArray[0].equals("ar")){
                cmd[1] = (byte) 8;
            }
            else if( paramArray[0].equals("mx")){
                cmd[1] = (byte) 9;
            }
            else{
                return "\ncommand failed\nset cisco headset region [us/eu/la/kr/tw/br/ar/mx]";
            }
            StringBuffer stringBuffer = new StringBuffer();
            // No reply is requested. Whatever text processMdTestCmd returns, plus its newline, is
            // passed back unchanged.
            stringBuffer.append( processMdTestCmd( cmd ,false));
            
            return stringBuffer.toString();
        }
    };

    /**
     * Replies with a single "Firmware Source:" line whose text is chosen by a boolean device
     * property rather than read from the device.
     */
    static TraceCmdListenerIF test_show_firmware_source_listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {}

        public String userRequest(String trimmedCmd) {
            // Replies NOT_SUPPORT only when both connection checks fail, so either device type is
            // enough.
            if( !HeadsetHelper.isCiscoMDDockConnected() && !HeadsetHelper.isCiscoSunkistHeadsetConnected()){
                return NOT_SUPPORT;
            }

            StringBuffer stringBuffer = new StringBuffer();

            // The property picks one of two localized phrases, phrase 5510 when true and phrase
            // 5509 when false. The reply then ends with a newline.
            boolean usbCustomFW = PropertyHelper.getBooleanPropertyValue("device.settings.config.vendorconfig.headsetupgrademethod");
            String upgHeadsetViaCmd = usbCustomFW ? PhraseTags.getPhraseText(5510)
                                                  : PhraseTags.getPhraseText(5509);
            stringBuffer.append("Firmware Source: ");
            stringBuffer.append(upgHeadsetViaCmd);
            stringBuffer.append("\n");

            return stringBuffer.toString();
        }
    };


    static {

        // Runs once, when the class is loaded. It sits after all field initializers because Java
        // runs static initialization in textual order, so every category and listener already
        // exists here. debug_category goes through registerCategory, and every command goes
        // through registerCmd.
        traceManager.registerCategory( debug_category, debug_listener);
        traceManager.registerCmd( show_version_category, show_version_listener );
        traceManager.registerCmd( show_settings_category, show_settings_listener);
        traceManager.registerCmd( test_show_info_category, show_info_listener);
        traceManager.registerCmd( show_call_statistics_category, show_call_statistics_listener);
        traceManager.registerCmd( show_dspg_data_category, show_dspg_data_listener);
        traceManager.registerCmd( settings_tuning_usb_category, set_tuning_usb_listener);
        traceManager.registerCmd( settings_tuning_aux_category, set_tuning_aux_listener);
        traceManager.registerCmd( settings_gain_usb_category, set_gain_usb_listener);
        traceManager.registerCmd( settings_gain_aux_category, set_gain_aux_listener);
        traceManager.registerCmd( settings_sidetone_usb_category, set_sidetone_usb_listener);
        traceManager.registerCmd( settings_sidetone_aux_category, set_sidetone_aux_listener);
        traceManager.registerCmd( settings_voiceWb_usb_category, set_voiceWb_usb_listener);
        traceManager.registerCmd( settings_voiceWb_aux_category, set_voiceWb_aux_listener);
        traceManager.registerCmd( settings_bt_usb_category, set_bt_usb_listener);
        traceManager.registerCmd( settings_bt_aux_category, set_bt_aux_listener);
        traceManager.registerCmd( settings_cnf_usb_category, set_cnf_usb_listener);
        traceManager.registerCmd( settings_cnf_aux_category, set_cnf_aux_listener);
        traceManager.registerCmd( settings_radio_range_category, set_radio_range_listener);
        traceManager.registerCmd( settings_level_usb_category, set_level_usb_listener);
        
        // The upgrade, apply and dock test commands are registered the same way. Each category is
        // paired with the listener of matching purpose, so adding a command needs both a field and
        // a line here.
        traceManager.registerCmd( reqUpg_usb_category, reqUpg_usb_listener);
        traceManager.registerCmd( reqUpg_aux_category, reqUpg_aux_listener);
        traceManager.registerCmd( reqApply_usb_category, reqApply_usb_listener);
        traceManager.registerCmd( reqApply_aux_category, reqApply_aux_listener);
        traceManager.registerCmd( test_show_ports_category, test_show_ports_listener);
        traceManager.registerCmd( test_show_leds_category, test_show_leds_listener);
        traceManager.registerCmd( test_show_headsets_info_category, test_show_headsets_info_listener);
        traceManager.registerCmd( test_show_hs_led_category, test_show_hs_led_listener);
        traceManager.registerCmd( test_show_hs_settings_category, test_show_hs_settings_listener);
        traceManager.registerCmd( test_set_buttons_category, test_set_buttons_listener);
        traceManager.registerCmd( test_set_hs_buttons_category, test_set_hs_buttons_listener);
        traceManager.registerCmd( test_show_eeprom_category, test_show_eeprom_listener);
        traceManager.registerCmd( test_show_sub_data_category, test_show_sub_data_listener);
        traceManager.registerCmd( test_show_cyw_category, test_show_cyw_listener);
        traceManager.registerCmd( test_show_dsp_flow_category, test_show_dsp_flow_listener);
        traceManager.registerCmd( test_set_region_category, test_set_region_listener);
        traceManager.registerCmd( test_show_firmware_source_category, test_show_firmware_source_listener);
    }

    /**
     * Default constructor
     */
    private TraceDefaults() {
    }

    /**
     * Reads the dock serial number through a HeadsetController built for USB (type code 2) when
     * that headset is connected, otherwise for aux (type code 1). With neither connected, the
     * result is the empty string.
     */
    static String getMDDockSN(){
        String sn = "";
        
        // Both connection states are read once at the start, and USB takes priority when both are
        // true.
        boolean usbHeadsetConnected = HeadsetHelper.isCiscoUsbHeadsetConnected();
        boolean auxHeadsetConnected = HeadsetHelper.isCiscoAuxHeadsetConnected();
        
        HeadsetController mdHeadsetCtrlr = null;
        
        if(usbHeadsetConnected){
            mdHeadsetCtrlr = new HeadsetController( 2);
        }
        else if(auxHeadsetConnected){
            mdHeadsetCtrlr = new HeadsetController( 1);
        }
        
        if ( null != mdHeadsetCtrlr )
        {
            sn = mdHeadsetCtrlr.getDockSerialNumber();
        }
  
        return sn;
    }    
    
    /**
     * Decide  which domain the message belongs to
     * @param domain  trace domain
     * @return always true
     */
    static boolean decide(String domain) {
        // The domain argument is ignored, so every domain is accepted.
        return true;
    }

    /**
     * Determine if debug statements should be logged.
     * @param level
     *            level of the statement to check
     * @return true when level is greater or equal than the current trace level, otherwise false
     */
    static boolean checkLevel(Level level) {
        // The parameter shadows the static field, so the class-qualified name is needed to read
        // the stored threshold. An unqualified name would compare the level with itself and always
        // pass.
        return level.isGreaterOrEqual(TraceDefaults.level);
    }

    /**
     * Each helper checks the shared threshold before calling the trace service and uses obj's
     * class name as the source tag, so obj must be non-null. notice, warn and error follow the
     * same pattern with their own levels.
     */
    protected static void debug(Object obj, String name, String msg) {
        if(checkLevel(Level.DEBUG)) { traceInterface.debug(obj.getClass().getName(), name, msg); }
    }
    
    protected static void notice(Object obj, String name, String msg) {
        if(checkLevel(Level.NOTICE)) { traceInterface.notice(obj.getClass().getName(), name, msg); }
    }
    
    protected static void warn(Object obj, String name, String msg) {
        if(checkLevel(Level.WARN)) { traceInterface.warn(obj.getClass().getName(), name, msg); }
    }

    protected static void error(Object obj, String name, String msg) {
        if(checkLevel(Level.ERROR)) { traceInterface.error(obj.getClass().getName(), name, msg); }
    }


    /**
     * This method would get headset version
     *
     * @param headsetType
     * @return version string
     */
    private static String showHeadsetVersion( int headsetType){
        // The block is a leading newline, then the port and the firmware version separated by a
        // tab, then a newline. A new controller is built for the requested type code on every
        // call.
        StringBuffer stringBuffer = new StringBuffer();

        HeadsetController headsetCtrlr = new HeadsetController( headsetType);

        stringBuffer.append( "\n");
        stringBuffer.append( headsetCtrlr.getHeadsetPort());
        stringBuffer.append( "\t");
        stringBuffer.append( headsetCtrlr.getFirmwareVersion());
        stringBuffer.append( "\n");

        return stringBuffer.toString();
    }

    /**
     * This method would get headset Settings
     *
     * @param headsetType
     * @return headset Settings string
     */
    private static String showHeadsetSettings( int headsetType){
        // A header line names the port, followed by the four settings lines from
        // combineHeadsetSettings. A closing newline is added because that helper ends without one.
        StringBuffer stringBuffer = new StringBuffer();

        HeadsetController headsetCtrlr = new HeadsetController( headsetType);
        stringBuffer.append( "\n");
        stringBuffer.append( headsetCtrlr.getHeadsetPort());
        stringBuffer.append( " cisco headset Settings");
        stringBuffer.append( "\n");
        stringBuffer.append( combineHeadsetSettings( headsetCtrlr));
        stringBuffer.append( "\n");

        return stringBuffer.toString();
    }


    /**
     * This method would get headset call statistics
     * @return headset call statistics string
     */
    private static String showHeadsetCallStatistics(){
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append( "\n");
        stringBuffer.append( "cisco headset Call Statistics");
        stringBuffer.append( "\n");

        // Statistics come from the shared HeadsetStatisticsMgr instance with argument false. An
        // empty result is replaced by NO_ACTIVE_CALL, so the block is never just a title.
        HeadsetStatisticsMgr hdstMgr = HeadsetStatisticsMgr.getInstance();
        String callStatisticsDetail = hdstMgr.collectHeadsetStatistics( false);

        if( 0 != callStatisticsDetail.length()){
            stringBuffer.append( callStatisticsDetail);
        }
        else{
            stringBuffer.append( NO_ACTIVE_CALL);
        }

        stringBuffer.append( "\n");

        return stringBuffer.toString();
    }

    private static String processMdTestCmd(byte[] parms, boolean needReply){
        String resultStr = "";
        StringBuffer sb = new StringBuffer();
        // USB takes priority over aux, so with both connected only the USB native API receives the
        // payload. With neither connected nothing is sent and the empty string is returned,
        // without the trailing newline the other paths add.
        if( HeadsetHelper.isCiscoUsbHeadsetConnected()){
            resultStr = JniNativeMsApi.mdTestCMD( parms, needReply);
            sb.append(resultStr);
            sb.append("\n");
        }
        else if( HeadsetHelper.isCiscoAuxHeadsetConnected()){

            // On the aux path the payload goes to the side-car module whose index AuxDevice
            // reports.
            resultStr = NativeSideCarManager.mdTestCMD(AuxDevice.getInstance().getModuleIndex(), parms, needReply);
            sb.append(resultStr);
            sb.append("\n");
        }
        return sb.toString();
    }

    private static String showDdpHeadsetInfo(){
        StringBuffer stringBuffer = new StringBuffer();

        // Type code 2 is fixed because show_info_listener calls this only for a USB headset that
        // passes the DDP check.
        HeadsetController headsetCtrlr = new HeadsetController( 2);

        stringBuffer.append( "Headset version:");
        stringBuffer.append( headsetCtrlr.getFirmwareVersion());
        stringBuffer.append( "\n");
        stringBuffer.append( combineHeadsetSettings( headsetCtrlr));
        stringBuffer.append( "\n");

        return stringBuffer.toString();
    }

    /**
     * This method would help combining headset settings
     * @param headsetCtrlr headset controller
     * @return headset settings in string
     */
    private static String combineHeadsetSettings( HeadsetController headsetCtrlr){
        // Builds four label, tab and value lines: equalizer, sidetone, microphone gain and speaker
        // volume. The last line has no trailing newline, so both callers append one.
        StringBuffer stringBuffer = new StringBuffer();

        //equalizer
        stringBuffer.append( "Equalizer:");
        stringBuffer.append( "\t");
        stringBuffer.append( headsetCtrlr.getReadableHeadsetEqualizer());
        stringBuffer.append( "\n");
        //sidetone
        stringBuffer.append( "Sidetone:");
        stringBuffer.append( "\t");
        stringBuffer.append( headsetCtrlr.getReadableHeadsetSidetone( false));
        stringBuffer.append( "\n");
        //microphone gain
        stringBuffer.append( "Microphone Gain:");
        stringBuffer.append( "\t");
        stringBuffer.append( headsetCtrlr.getReadableHeadsetMicGain());
        stringBuffer.append( "\n");
        //speaker volume
        stringBuffer.append( "Speaker Volume:");
        stringBuffer.append( "\t");
        stringBuffer.append( headsetCtrlr.getVolume());

        return stringBuffer.toString();
    }
    
    /**
     * Parses a decimal integer, giving -1 when the text is not a number.
     */
    private static int parseIntOrInvalid( String text){
        // -1 works as the failure value because every caller accepts only values from 0 upwards.
        // Unparseable text and an explicit -1 both land in the caller's error branch.
        try{
            return Integer.parseInt( text);
        }
        catch( NumberFormatException nfe){
            return -1;
        }
    }

    /**
     * This method would set headset tuning
     *
     * @param value (0~6)
     * @return result string
     */
    private static String setHeadsetTuning( String value, int headsetType){
        String resultStr = "";

        // Null or blank text gives the usage line. Otherwise the trimmed text must parse to 0
        // through 6: " 3 " becomes 3 and calls setTuningType(3), while "7" or "abc" gives the
        // error message. A fresh controller for the given type code carries out the change.
        if( value == null || value.trim().length() == 0){
            resultStr = "usage: set cisco headset-[usb|aux] tuning [0~6]\n";
        }
        else{
            int tuningValue = parseIntOrInvalid( value.trim());

            if( tuningValue < 0 ||
                tuningValue > 6){

                resultStr = "Error: equalization value[0~6] is valid";
            }
            else{
                HeadsetController headsetCtrlr = new HeadsetController( headsetType);
                headsetCtrlr.setTuningType( tuningValue);

                resultStr = SUCCESS_EXEC;
            }
        }

        return resultStr;
    }


    /**
     * This method would set headset gain
     *
     * @param value (0~4)
     * @return result string
     */
    private static String setHeadsetGain( String value, int headsetType){
        String resultStr = "";

        // Same flow as setHeadsetTuning with the range 0 to 4. For example "4" calls
        // setMicGain(4), while "5" or "x" gives the error text.
        if( value == null || value.trim().length() == 0){
            resultStr = "set cisco headset-[usb|aux] gain [0~4]\n";
        }
        else{
            int micGain = parseIntOrInvalid( value.trim());

            if( micGain < 0 ||
                micGain > 4){

                resultStr = "Error: gain value[0~4] is valid";
            }
            else{
                HeadsetController headsetCtrlr = new HeadsetController( headsetType);
                headsetCtrlr.setMicGain( micGain);

                resultStr = SUCCESS_EXEC;
            }
        }

        return resultStr;
    }

    /**
     * This method would set headset sidetone
     *
     * @param value (Adaptive|High|Medium|Low|Off)
     * @return result string
     */
    private static String setHeadsetSidetone(String value, int headsetType){
        String resultStr = "";

        if( value == null || value.trim().length() == 0){
            resultStr = "usage: set cisco headset-[usb|aux] sidetone [adaptive|high|medium|low|off]\n";
        }
        else{
            // The text is matched without trimming, unlike the numeric setters, so it must already
            // be free of surrounding spaces. A negative value from getSidetoneValue means no word
            // matched.
            int sidetoneValue = getSidetoneValue( value);

            if( sidetoneValue < 0){
                resultStr = "Error: sidetone [Adaptive|High|Medium|Low|Off] is valid";
            }
            else{
                HeadsetController headsetCtrlr = new HeadsetController( headsetType);
                headsetCtrlr.setSidetoneLevel( sidetoneValue);

                resultStr = SUCCESS_EXEC;
            }
        }

        return resultStr;
    }

    /**
     * This method would get sidetone value
     *
     * @param value 'adaptive|high|medium|low|off'
     * @return related sidetone value, or -1 if unknown
     */
    private static int getSidetoneValue( String value){
        // Case-insensitive mapping from word to level: Adaptive 4, High 3, Medium 2, Low 1, Off 0.
        // value must be non-null, which setHeadsetSidetone guarantees before calling.
        if( value.equalsIgnoreCase( "Adaptive")){
            return 4;
        }
        else if( value.equalsIgnoreCase( "High")){
            return 3;
        }
        else if( value.equalsIgnoreCase( "Medium")){
            return 2;
        }
        else if( value.equalsIgnoreCase( "Low")){
            return 1;
        }
        else if( value.equalsIgnoreCase( "Off")){
            return 0;
        }
        else{
            return -1;
        }
    }
    
    /**
     * This method would set headset voiceWb
     *
     * @param value (0 or 1)
     * @return result string
     */
    private static String setHeadsetVoiceWb(String value, int headsetType){
        String resultStr = "";

        if( value == null || value.trim().length() == 0){
            resultStr = "usage: set cisco headset-[usb|aux] voice-wideband [0~1]\n";
        }
        else{
            // Only exactly 0 or 1 passes. "1" calls setVoiceBandwidth(1), while "2", or
            // unparseable text that parseIntOrInvalid turns into -1, gives the error.
            int wbValue = parseIntOrInvalid( value.trim());

            if( wbValue != 0 && wbValue != 1){
                resultStr = "Error: voice wide-band [0~1] is valid";
            }
            else{
                HeadsetController headsetCtrlr = new HeadsetController( headsetType);
                headsetCtrlr.setVoiceBandwidth( wbValue);

                resultStr = SUCCESS_EXEC;
            }
        }

        return resultStr;
    }

    /**
      * This method would set headset radio range
      *
      * @param value (0 or 1 or 2)
      * @return result string
      */
     private static String setHeadsetRadioRange(String value, int headsetType){
       String resultStr = "";

       if( value == null || value.trim().length() == 0){
         resultStr = "usage: set cisco headset radio-range [0~1~2]\n";
       }
       else{
         // Accepts 0, 1 or 2; anything else, including text that parseIntOrInvalid maps to -1,
         // gives the error. The type code chooses which controller receives setRadioRange.
         int radioRange = parseIntOrInvalid(value.trim());

         if( radioRange != 0 && radioRange != 1 && radioRange != 2){
             resultStr = "Error: radio range [0~1~2] is valid";
         }
         else{
             HeadsetController headsetCtrlr = new HeadsetController( headsetType);
             headsetCtrlr.setRadioRange( radioRange);
             resultStr = SUCCESS_EXEC;
         }
       }
       return resultStr;
     }

    /**
     * This method would set headset bt
     *
     * @param value (0 or 1)
     * @return result string
     */
    private static String setHeadsetAdminBT(String value, int headsetType){
        String resultStr = "";

        if( value == null || value.trim().length() == 0){
            resultStr = "usage: set cisco headset-[usb|aux] admin-bt [0~1]\n";
        }
        else{
            // Only 0 or 1 passes before setBTAdmin is called. Despite its name, wbValue holds the
            // admin-bt value here.
            int wbValue = parseIntOrInvalid( value.trim());

            if( wbValue != 1 && wbValue != 0){
                resultStr = "Error: admin-bt [0~1] is valid";
            }
            else{
                HeadsetController headsetCtrlr = new HeadsetController( headsetType);
                headsetCtrlr.setBTAdmin( wbValue);

                resultStr = SUCCESS_EXEC;
            }
        }

        return resultStr;
    }
    
    /**
     * This method would set headset CNF feature
     *
     * @param value (0 or 1)
     * @return result string
     */
    private static String setHeadsetConfFeature( String value, int headsetType){
        String resultStr = "";

        if( value == null || value.trim().length() == 0){
            resultStr = "usage: set cisco headset-[usb|aux] conference [0~1]\n";
        }
        else{
            // Only 0 or 1 passes before setCNFFeature is called; other numbers and unparseable
            // text give the error.
            int cnfValue = parseIntOrInvalid( value.trim());

            if( cnfValue != 1 && cnfValue != 0){
                resultStr = "Error: conference [0~1] is valid";
            }
            else{
                HeadsetController headsetCtrlr = new HeadsetController( headsetType);
                headsetCtrlr.setCNFFeature(cnfValue);

                resultStr = SUCCESS_EXEC;
            }
        }

        return resultStr;
    }
    
    /**
     * This method would set headset log level
     *
     * @param value
     * @return result string
     */
    private static String setHeadsetLogLevel(String value, int headsetType){
        String resultStr = "";

        if( value == null || value.trim().length() == 0){
            resultStr = "usage: set cisco headset-usb level [DEBUG|NOTICE|ERROR]\n";
        }
        else{
            // getLogLevel yields 1 to 3 for a known name or -1 otherwise, so the less-than-1 test
            // rejects exactly the unknown names. For example "notice" sends 2 to the native USB
            // log-level call.
            int logLevel = getLogLevel( value);

            if( logLevel < 1){
                resultStr = "Error: level [DEBUG|NOTICE|ERROR] is valid";
            }
            else{
                JniNativeMsApi.usbHeadsetSetLogLevel(logLevel);
                resultStr = SUCCESS_EXEC;
            }
        }

        return resultStr;
    }
    
    /**
     * This method would get related log level
     *
     * @param value log level name
     * @return log level value, or -1 if unknown
     */
    private static int getLogLevel( String value){
        // Case-insensitive: DEBUG gives 1, NOTICE 2, ERROR 3, and anything else -1. The text is
        // compared as given, with no trimming.
        if( value.equalsIgnoreCase( "DEBUG")){
            return 1;
        }
        else if( value.equalsIgnoreCase( "NOTICE")){
            return 2;
        }
        else if( value.equalsIgnoreCase( "ERROR")){
            return 3;
        }
        else{
            return -1;
        }
    }
    /**
     * This method would get the dock key code
     *
     * @param key dock key name
     * @return key code, or -1 if unknown
     */

    private static int getDockKeyCode( String key){
        // Case-insensitive mapping to dock key codes: mute 0, phone 1, pc 2, mobile 3, bt 4, and
        // -1 for anything else. Because mute maps to 0, callers compare against -1 rather than 0
        // to detect unknown names.
        if( key.equalsIgnoreCase( "phone")){
            return 0x1;
        }
        else if( key.equalsIgnoreCase( "pc")){
            return 0x2;
        }
        else if( key.equalsIgnoreCase( "mobile")){
            return 0x3;
        }
        else if( key.equalsIgnoreCase( "mute")){
            return 0x0;
        }        
        else if( key.equalsIgnoreCase( "bt")){
            return 0x4;
        }        
        else{
            return -1;
        }
    }

    /**
     * Maps headset key names case-insensitively: mute 0, volume_up 1, volume_down 2, call 3.
     * Anything else gives -1, which test_set_hs_buttons_listener turns into usage text.
     */
    private static int getHeadsetKeyCode( String key){
        if( key.equalsIgnoreCase( "mute")){
            return 0x0;
        }
        else if( key.equalsIgnoreCase( "volume_up")){
            return 0x1;
        }
        else if( key.equalsIgnoreCase( "volume_down")){
            return 0x2;
        }
        else if( key.equalsIgnoreCase( "call")){
            return 0x3;
        }
        else{
            return -1;
        }
    }
    
    /**
     * Maps press types case-insensitively: single 0, double 1, long 2, longlong 3, and -1
     * otherwise. The dock key and headset key commands share it, so a change here alters both
     * payloads.
     */
    private static int getKeyPressType( String press_type){
        if( press_type.equalsIgnoreCase( "single")){
            return 0x0;
        }
        else if( press_type.equalsIgnoreCase( "double")){
            return 0x1;
        }
        else if( press_type.equalsIgnoreCase( "long")){
            return 0x2;
        }
        else if( press_type.equalsIgnoreCase( "longlong")){
            return 0x3;
        }
        else{
            return -1;
        }
    }

}
